package com.telrilor.telrilor;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.razorpay.PaymentResultListener;
import com.telrilor.telrilor.util.RazorPayment;
import com.telrilor.telrilor.util.SharedPrefManager;
import com.telrilor.telrilor.util.Util;

/**
 * Payment screen driven by DataSender's callbacks: getChecksum for the "paytm" gateway,
 * showRazorPayment for any other. It sells the product "PID" at the amount "AMT" (rupees) through
 * util.RazorPayment and hands Razorpay's result back to it.
 */
public class BuyActivity extends AppCompatActivity implements PaymentResultListener {

    String productID, amount;
    RazorPayment razorPayment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy);

        productID = getIntent().getStringExtra("PID");
        amount = getIntent().getStringExtra("AMT");

        TextView buyText = findViewById(R.id.buy_text);
        buyText.setText(productID + " : Rs. " + amount);
    }

    /**
     * Called by DataSender on its background thread with the server reply (gateway "paytm").
     */
    public void getChecksum(String reply) {
        Log.i(Util.TAG, "Paytm checksum reply " + reply);
        runOnUiThread(() -> Toast.makeText(this, "Paytm payment is not available", Toast.LENGTH_LONG).show());
    }

    /**
     * Called by DataSender on its background thread with the server reply (any other gateway).
     */
    public void showRazorPayment(String reply) {
        Log.i(Util.TAG, "Razorpay reply " + reply);
        runOnUiThread(() -> {
            razorPayment = new RazorPayment(this);
            // A plan name as PID ("Gold", ...) buys that plan, anything else the product.
            razorPayment.processRazorPayment(SharedPrefManager.getInstance(this).getMDN(), amount, false,
                    this, productID, productID);
        });
    }

    @Override
    public void onPaymentSuccess(String s) {
        razorPayment.onPaymentSuccess(s);
    }

    @Override
    public void onPaymentError(int i, String s) {
        razorPayment.onPaymentError(i, s);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.app_bar_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_home) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            finishAffinity();
            startActivity(intent);
        } else if (id == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        }

        return super.onOptionsItemSelected(item);
    }
}
