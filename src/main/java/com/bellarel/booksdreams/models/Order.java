/*
 * An order built from a map or by the no-argument constructor, exposing its items, status, total
 * in cents, shipment id and labels. The firestoreId is kept apart from the stored fields and
 * supplied afterwards through setFirestoreId.
 */
package com.bellarel.booksdreams.models;

import android.util.Log;

import com.google.firebase.firestore.Exclude;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

/**
 * An order with an id, a date, its book items, a total in cents,
 * a status, a shipment id and shipping labels.
 */
public class Order implements Serializable {
	/**
	 * Excluded from Firestore mapping, so it is never stored as a document field.
	 */
	@Exclude
	private String firestoreId;
	private String id;
	private Date date;
	private ArrayList<Book> items;
	private int total;
	private Status status;
	private String shipmentId;
	private ArrayList<String> labels;
	
	@SuppressWarnings("unused")
	public Order() {
	}
	
	public Order(Map<String, Object> map) {
		this.id = (String) map.get("id");
		this.firestoreId = (String) map.get("firestoreId");
		this.date = (Date) map.get("date");
		this.items = (ArrayList<Book>) map.get("items");
		// The map value must be an Integer: a missing total throws NullPointerException on
		// unboxing and another number type throws ClassCastException.
		this.total = (Integer) map.get("total");
		Log.d("Order", "Order: total " + total);
		this.status = (Status) map.get("status");
		this.shipmentId = (String) map.get("shipmentId");
		this.labels = (ArrayList<String>) map.get("labels");
	}
	
	public String getId() {
		return id;
	}
	
	public void setFirestoreId(final String firestoreId) {
		this.firestoreId = firestoreId;
	}
	
	@Exclude
	public String getFirestoreId() {
		return firestoreId;
	}
	
	public ArrayList<Book> getItems() {
		return items;
	}
	
	public Status getStatus() {
		return status;
	}
	
	public Date getDate() {
		return date;
	}
	
	/**
	 * The int is widened to float but stays in cents, so 1299 comes back as 1299.0.
	 */
	public float getTotal() {
		Log.d("Order", "getTotal: " + total);
		return total;
	}
	
	/**
	 * Divides cents by 100 and prints two decimals in the default locale, so 1299 gives "12.99",
	 * or "12,99" where a comma is the decimal mark.
	 */
	public String formattedTotal() {
		return String.format("%.2f", (float) total / 100);
	}
	
	public String getShipmentId() {
		return shipmentId;
	}
	
	public ArrayList<String> getLabels() {
		return labels;
	}
}
