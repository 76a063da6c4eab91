/*
 * Receives a parsed quote response, or an error without details.
 */
package com.bellarel.booksdreams.response;

public interface QuoteCallback {
	void onSuccess(QuoteResponse response);
	
	void onError();
}
