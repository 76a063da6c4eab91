/*
 * Calls getOrderPdf on the shared ApiUtils with an order of two books and checks both outcomes of
 * the callback: a base64 PDF receipt on success and onError when the server answers 500.
 */
package com.bellarel.booksdreams.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bellarel.booksdreams.DeviceTest;
import com.bellarel.booksdreams.models.Status;
import com.bellarel.booksdreams.response.OrderPdfCallback;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Date;

import okhttp3.ResponseBody;

public class ApiUtilsTest extends DeviceTest {

    @Test
    public void getOrderPdfHandsTheCallerTheOrdersPdfReceiptOrAnError() throws IOException {
        OrderConfirmationBody body = new OrderConfirmationBody(signUp("Lou Grant"), order("12", new Date(), Status.Unpaid, 2));
        // One-element array so that the anonymous callback can write its result; null means no
        // answer yet.
        String[] pdf = new String[1];

        OrderPdfCallback callback = new OrderPdfCallback() {
            @Override
            public void onSuccess(ResponseBody pdfBase64) throws IOException {
                // ISO-8859-1 maps each decoded byte to one char, so the PDF bytes can be checked
                // as text.
                pdf[0] = new String(Base64.getDecoder().decode(pdfBase64.string()), StandardCharsets.ISO_8859_1);
            }

            @Override
            public void onError() {
                pdf[0] = "error";
            }
        };

        ApiUtils.getInstance(RuntimeEnvironment.getApplication()).getOrderPdf(body, callback);
        await(() -> pdf[0] != null);
        assertTrue(pdf[0], pdf[0].startsWith("%PDF-1.4\n") && pdf[0].endsWith("%%EOF\n"));
        // Quantity 2 at 12.50 gives $25.00; parentheses inside a PDF string are escaped, and the
        // ISBN is shown in its 10-digit form.
        assertTrue(pdf[0], pdf[0].contains("(Order #12) Tj T*\n(2 x Measuring Signals \\(0306406152\\) $25.00) Tj T*\n(Total: $25.00) Tj"));

        pdf[0] = null;
        // While the server answers 500, the same call must end in onError.
        whileTheServerAnswers(500, () -> {
            ApiUtils.getInstance(RuntimeEnvironment.getApplication()).getOrderPdf(body, callback);
            await(() -> pdf[0] != null);
        });
        assertEquals("error", pdf[0]);
    }
}
