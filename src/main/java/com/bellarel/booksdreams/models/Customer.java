/*
 * Holds a customer's identity, contact, address and payment details, read back through getters
 * only, since no field has a setter.
 */
package com.bellarel.booksdreams.models;

import com.google.firebase.firestore.Exclude;

import java.util.HashMap;

public class Customer {
	private String id;
	private String fullName;
	private String email;
	private String street;
	private String city;
	private String state;
	private String zip;
	private String phone;
	private String paymentUsername;
	private String paymentMethod;
	
	public Customer() {
	}
	
	/**
	 * Each field is copied from the map key of the same name; a missing key leaves that field
	 * null, and keys not listed here are ignored.
	 */
	public Customer(final HashMap<String, String> map) {
		this.id = map.get("id");
		this.fullName = map.get("fullName");
		this.email = map.get("email");
		this.street = map.get("street");
		this.city = map.get("city");
		this.state = map.get("state");
		this.zip = map.get("zip");
		this.phone = map.get("phone");
		this.paymentUsername = map.get("paymentUsername");
		this.paymentMethod = map.get("paymentMethod");
	}
	
	/**
	 * Excluded from Firestore object mapping, so the id is neither written nor read as a document
	 * field even though the object carries it.
	 */
	@Exclude
	public String getId() {
		return this.id;
	}
	
	public String getFullName() {
		return this.fullName;
	}
	
	public String getEmail() {
		return this.email;
	}
	
	public String getStreet() {
		return this.street;
	}
	
	public String getCity() {
		return this.city;
	}
	
	public String getState() {
		return this.state;
	}
	
	public String getZip() {
		return this.zip;
	}
	
	public String getPhone() {
		return this.phone;
	}
	
	public String getPaymentUsername() {
		return this.paymentUsername;
	}
	
	public String getPaymentMethod() {
		return this.paymentMethod;
	}
}
