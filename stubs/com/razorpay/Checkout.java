/*
 * Stand-in for Razorpay's Checkout (a billing service; not rebuilt here). It takes no payment and
 * always answers unpaid: open() posts to the main thread a call of the activity's (a
 * PaymentResultListener's) onPaymentError. It never calls onPaymentSuccess and has no way to be
 * made to. The key id and the options are ignored; nothing is shown and no network is used.
 */
package com.razorpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Checkout {
    private static final int ERROR_CODE = 0;
    private static final String ERROR_DESCRIPTION = "Payment not completed: no payment service is available";

    public void setKeyID(String keyId) {
    }

    public void open(Activity activity, JSONObject options) {
        if (!(activity instanceof PaymentResultListener)) return;
        final PaymentResultListener listener = (PaymentResultListener) activity;
        new Handler(Looper.getMainLooper()).post(() -> listener.onPaymentError(ERROR_CODE, ERROR_DESCRIPTION));
    }
}
