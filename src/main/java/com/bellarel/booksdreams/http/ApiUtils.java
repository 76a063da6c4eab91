package com.bellarel.booksdreams.http;

import android.content.Context;
import android.util.Log;

import com.bellarel.booksdreams.response.OrderPdfCallback;
import com.bellarel.booksdreams.response.QuoteCallback;
import com.bellarel.booksdreams.response.QuoteResponse;
import com.bellarel.booksdreams.response.ShippingLabelCallback;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The class that contains the methods that interact and use the Booksdreams API
 */
public class ApiUtils {
    public static final String BASE_URL = System.getProperty("booksdreams.api.url", "https://functions.example");
    String TAG = "ApiUtils";
    private static ApiUtils INSTANCE;
    private Context context;
    private String token = null;
    private ApiService mApiService = null;

    private ApiUtils(Context context) {
        this.context = context;

    }

    /**
     * A method that creates and returns a singleton based instance of ApiUtils
     *
     * @param context The current context (Activity)
     * @return A singleton instance of ApiUtils
     */
    public static ApiUtils getInstance(Context context) {
        // Only the application context of the first call is stored, so no Activity is kept alive;
        // later calls return the same instance and ignore their argument.
        if (INSTANCE == null) {
            INSTANCE = new ApiUtils(context.getApplicationContext());
        }
        return INSTANCE;
    }

    /**
     * @return an instance of the interface ApiService which contains the API methods
     */
    private ApiService getAPIService() {
        // The service is created once and then reused, because each API method stores the result
        // in mApiService.
        return mApiService != null ? mApiService : RetrofitClient.getClient(BASE_URL).create(ApiService.class);
    }

    /**
     * A method that gets the quote for the user order by making an API call
     * and returning it in the callback through the QuoteCallback interface
     *
     * @param isbns    The ISBN string which contains all the books ISBNs from the user order
     * @param callback The QuoteCallback interface which is used to pass the http response of the API call
     */
    public void getProducts(String isbns, QuoteCallback callback) {
        mApiService = getAPIService();
        token = getJsonWebToken();
        mApiService.getProducts(token, new ProductsBody(isbns)).enqueue(new Callback<QuoteResponse>() {
            @Override
            public void onResponse(Call<QuoteResponse> call, Response<QuoteResponse> response) {

                // Any non-2xx status goes to onError with no details about the failure.
                if (response.isSuccessful()) {
                    Log.i(TAG, "getProducts = post submitted to API." + response.body());
                    callback.onSuccess(response.body());
                } else {
                    callback.onError();
                }
            }

            @Override
            public void onFailure(Call<QuoteResponse> call, Throwable t) {
                Log.e(TAG, "getProducts = Unable to submit post to API. " + t.getMessage());
                callback.onError();
            }

        });
    }

    /**
     * A method that asks the API to send an order confirmation mail to the customer
     *
     * @param data     The order data which should be a product of OrderConfirmationBody
     * @param callback The Callback interface which is used to pass the http response of the API call
     */
    public void sendConfirmationMailToCustomer(OrderConfirmationBody data, Callback<Object> callback) {
        mApiService = getAPIService();
        token = getJsonWebToken();
        mApiService.sendConfirmationMailToCustomer(token, data).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // Both successful and HTTP error responses are forwarded, so the caller must check
                // isSuccessful().
                Log.d(TAG, "sendMailConfirmation " + response.body());
                callback.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                Log.d(TAG, "onFailure: " + t.getMessage());
                callback.onFailure(call, t);

            }
        });
    }

    /**
     * A method that makes an API call which returns the shipping labels for the given order
     *
     * @param data     The order data which should be a product of OrderConfirmationBody
     * @param callback The ShippingLabelCallback interface which is used to pass the http response of the API call
     */
    public void getShippingLabels(OrderConfirmationBody data, ShippingLabelCallback callback) {
        mApiService = getAPIService();
        token = getJsonWebToken();
        mApiService.getShippingLabels(token, data).enqueue(new Callback<ArrayList<String>>() {
            @Override
            public void onResponse(Call<ArrayList<String>> call, Response<ArrayList<String>> response) {
                // Any non-2xx status goes to onError, as a failed request does.
                if (response.isSuccessful()) {
                    Log.d(TAG, "getLabels " + response.body());
                    callback.onSuccess(response.body());
                } else {
                    callback.onError();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<String>> call, Throwable t) {
                callback.onError();
            }
        });
    }

    /**
     * A method that is used to get an order pdf receipt
     *
     * @param data     The order data which should be a product of OrderConfirmationBody
     * @param callback The OrderPdfCallback which is used to pass the http response of the API call
     */
    public void getOrderPdf(OrderConfirmationBody data, OrderPdfCallback callback) {
        mApiService = getAPIService();
        token = getJsonWebToken();
        mApiService.getOrderPdf(token, data).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!response.isSuccessful()) {
                    callback.onError();
                    return;
                }
                Log.d(TAG, "getOrderPdf " + response.body().contentType());
                // An IOException while the callback reads the body goes to onError too.
                try {
                    callback.onSuccess(response.body());
                } catch (IOException e) {
                    e.printStackTrace();
                    callback.onError();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d(TAG, "onFailure: " + t.getMessage());
                callback.onError();
            }
        });
    }

    private String getJsonWebToken() {
        return "token";
    }

}
