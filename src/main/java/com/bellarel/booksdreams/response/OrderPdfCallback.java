/*
 * Receives an order PDF response body, or an error without details.
 */
package com.bellarel.booksdreams.response;

import java.io.IOException;

import okhttp3.ResponseBody;

public interface OrderPdfCallback {
	void onSuccess(ResponseBody pdfBase64) throws IOException;
	
	void onError();
}
