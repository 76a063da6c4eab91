package com.bellarel.booksdreams.models;

import com.bellarel.booksdreams.utils.Isbn;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;

public class Book implements Serializable {
	private String isbn;
	private String title;
	private String authors;
	private int rank;
	private int price;
	private int quantity = 1;
	private float weight;
	private String image;
	
	/**
	 * A Book item that has an isbn, title,
	 * authors of the book, rank
	 * and price in cents
	 */
	public Book() {
	}
	
	/**
	 * Unboxing casts: a missing rank, price, weight or quantity key throws NullPointerException,
	 * and weight must be stored as a Float, not a Double, or the cast throws ClassCastException.
	 */
	public Book(Map<String, Object> map) {
		
		this.isbn = (String) map.get("isbn");
		this.title = (String) map.get("title");
		this.authors = (String) map.get("authors");
		this.rank = (Integer) map.get("rank");
		this.price = (Integer) map.get("price");
		this.weight = (Float) map.get("weight");
		this.quantity = (Integer) map.get("quantity");
		this.image = (String) map.get("image");
	}
	
	public String getIsbn() {
		return this.getIsbn("10");
	}
	
	public String getIsbn13() {
		return this.getIsbn("13");
	}
	
	/**
	 * A stored value starting with "978" is treated as ISBN-13 and anything else as ISBN-10; a
	 * "979" ISBN-13, which has no ISBN-10, is returned unchanged for either version. Any
	 * version other than "10" or "13" returns the stored value unchanged, and a null isbn throws.
	 */
	public String getIsbn(String version) {
		if (version.equals("10")) {
			if (isbn.startsWith("978")) {
				return Isbn.to10(this.isbn);
			}
			return this.isbn;
		} else if (version.equals("13")) {
			if (isbn.startsWith("978") || isbn.startsWith("979")) {
				return this.isbn;
			}
			return Isbn.to13(this.isbn);
		}
		return this.isbn;
	}
	
	public String getTitle() {
		return title;
	}
	
	public int getRank() {
		return rank;
	}
	
	public String getAuthors() {
		return authors;
	}
	
	public void setQuantity(final int quantity) {
		this.quantity = quantity;
	}
	
	public int getQuantity() {
		return quantity;
	}
	
	public int getPrice() {
		return price;
	}
	
	public String formattedPrice() {
		// Price is in cents, so 1999 formats as "19.99". The default locale may use a comma as the
		// decimal separator.
		return String.format("%.2f",(float)this.getPrice() / 100);
	}
	
	public float getWeight() {
		return weight;
	}
	
	/**
	 * Total is in cents: quantity 3 at 1999 gives 5997, shown as "59.97". The int product can
	 * overflow.
	 */
	public int getTotalPrice() {
		return this.quantity * this.price;
	}
	
	public String formattedTotalPrice() {
		return String.format("%.2f", (float) this.getTotalPrice() / 100);
	}
	
	public String getImage() {
		return image;
	}
	
	private float roundTo2Decs(final float value) {
		BigDecimal bigDecimal = new BigDecimal(value);
		bigDecimal = bigDecimal.setScale(2, RoundingMode.HALF_UP);
		return bigDecimal.floatValue();
	}
	
	@Override
	public String toString() {
		return "Book{" +
				"isbn='" + isbn + '\'' +
				", title='" + title + '\'' +
				", authors='" + authors + '\'' +
				", rank=" + rank +
				", price=" + price +
				", quantity=" + quantity +
				", image='" + image + '\'' +
				'}';
	}
}
