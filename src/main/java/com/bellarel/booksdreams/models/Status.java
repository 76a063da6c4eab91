/*
 * Payment state of an order: unpaid, paid or voided.
 */
package com.bellarel.booksdreams.models;

public enum Status {
	Unpaid,
	Paid,
	Void,
}
