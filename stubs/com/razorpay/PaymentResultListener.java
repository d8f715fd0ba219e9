/*
 * Stand-in for Razorpay's PaymentResultListener (not rebuilt here), implemented by the paying
 * Activity. The stand-in Checkout only ever calls onPaymentError.
 */
package com.razorpay;

public interface PaymentResultListener {
    void onPaymentSuccess(String razorpayPaymentId);

    void onPaymentError(int code, String description);
}
