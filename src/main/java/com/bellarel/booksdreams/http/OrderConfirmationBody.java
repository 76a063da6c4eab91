package com.bellarel.booksdreams.http;

import com.bellarel.booksdreams.models.Customer;
import com.bellarel.booksdreams.models.Order;

/**
 * A Data class that represents the request body for the API method sendConfirmationMailToCustomer, getShippingLabels, getOrderPdf
 */
public class OrderConfirmationBody {

    /**
     * Gson serialises these private fields by name, so renaming them changes the JSON keys
     * "customer" and "order".
     */
    private Customer customer;
    private Order order;

    public OrderConfirmationBody(Customer customer, Order order) {
        this.customer = customer;
        this.order = order;
    }
}
