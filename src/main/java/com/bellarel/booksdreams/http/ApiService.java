/*
 * Declares the Retrofit endpoints of the Booksdreams API as four POST calls, each sending a JWT in
 * the x-auth-token header and a JSON body. getProducts sends ISBNs and parses a QuoteResponse. The
 * other three take an OrderConfirmationBody and return, in turn, an untyped object, a list of
 * strings, or a raw response body.
 */
package com.bellarel.booksdreams.http;

import com.bellarel.booksdreams.response.QuoteResponse;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Streaming;

/**
 * Interface that contains the methods needed to make requests from the Booksdreams API
 */
public interface ApiService {
    @Headers("Content-type: application/json")
    @POST("/api/products")
    Call<QuoteResponse> getProducts(@Header("x-auth-token") String jwt, @Body ProductsBody products);

    @POST("/api/orders/send-confirmation")
    Call<Object> sendConfirmationMailToCustomer(@Header("x-auth-token") String jwt,@Body OrderConfirmationBody orderConfirmationBody);

    @POST("/api/shipping/labels")
    Call<ArrayList<String>> getShippingLabels(@Header("x-auth-token") String jwt,@Body OrderConfirmationBody orderConfirmationBody);

    @POST("/api/orders/pdf")
    @Streaming
    Call<ResponseBody> getOrderPdf(@Header("x-auth-token") String jwt,@Body OrderConfirmationBody orderConfirmationBody);
}
