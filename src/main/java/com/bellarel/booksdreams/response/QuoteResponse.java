/*
 * Groups a quote's results into three lists: priced books, books not for sale and identifiers that
 * were not found, each read through its own getter.
 */
package com.bellarel.booksdreams.response;

import com.bellarel.booksdreams.models.Book;

import java.util.ArrayList;

public class QuoteResponse {
	private ArrayList<Book> resultsWithPrices;
	private ArrayList<Book> notForSaleFinal;
	private ArrayList<String> asinsNotFoundFinal;
	
	public QuoteResponse() {}
	
	public QuoteResponse(ArrayList<Book> resultsWithPrices, ArrayList<Book> notForSaleFinal, ArrayList<String> asinsNotFoundFinal) {
		this.resultsWithPrices = resultsWithPrices;
		this.notForSaleFinal = notForSaleFinal;
		this.asinsNotFoundFinal = asinsNotFoundFinal;
	}
	
	/**
	 * All three getters work alike: an empty stored list is replaced by a new empty one, so adding
	 * to the returned list changes this response only when it already had entries.
	 */
	public ArrayList<Book> getResultsWithPrices() {
		if (resultsWithPrices.size() > 0) return resultsWithPrices;
		return new ArrayList<>();
	}
	
	public ArrayList<Book> getNotForSaleFinal() {
		if (notForSaleFinal.size() > 0) return notForSaleFinal;
		return new ArrayList<>();
	}
	
	public ArrayList<String> getAsinsNotFoundFinal() {
		if (asinsNotFoundFinal.size() > 0) return asinsNotFoundFinal;
		return new ArrayList<>();
	}
}
