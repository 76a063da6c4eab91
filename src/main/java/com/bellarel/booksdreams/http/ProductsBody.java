package com.bellarel.booksdreams.http;

/**
 * A Data class that represents the request body for the API method getProducts
 */
public class ProductsBody {

    /**
     * The field name becomes the JSON key "isbns"; the constructor is package-private, so only
     * this package builds bodies.
     */
    private String isbns;

    /**
     * Constructor
     *
     * @param value The ISBNs of the books
     */
    ProductsBody(String value) {
        this.isbns = value;
    }
}
