/*
 * Receives the shipping label strings, or an error without details.
 */
package com.bellarel.booksdreams.response;

import java.util.ArrayList;

public interface ShippingLabelCallback {
	void onSuccess(ArrayList<String> labels);
	
	void onError();
}
