/*
 * Groups fixed strings by use: Firestore path segments, REST API route paths and alert texts, each
 * in its own nested interface, such as Constants.ApiRoutes.ORDERS.
 */
package com.bellarel.booksdreams.utils;

public interface Constants {

    /**
     * Util.getTotalOrders joins ROOT, ENVIRONMENT, ANALYTICS and ORDERS in that order to reach
     * mode/production/analytics/orders.
     */
    interface FirestorePath {
        String ROOT = "mode";
        String ENVIRONMENT = "production";
        String ANALYTICS = "analytics";
        String ORDERS = "orders";
        String CUSTOMERS = "students";
    }

    interface ApiRoutes {
        String PRODUCTS = "/api/products";
        String SHIPPING = "/api/shipping";
        String ORDERS = "/api/orders";
    }

    interface Alert {
        String SCANNED_TITLE = "Already scanned";
        String SCANNED_MESSAGE = "If you have more, add it to quantity";
        String NOT_FOUND = "Not found";
        String NOT_FOR_SALE = "We are currently not buying";
        String MIN_TOTAL_PRICE = "The total price must be at least $10";
    }
}
