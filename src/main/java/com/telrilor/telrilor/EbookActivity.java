/*
 * Reads the "bookLink" extra from the starting intent and loads it into a JavaScript-enabled
 * WebView. Its app-bar menu leads either back to a fresh home screen or to Settings.
 */
package com.telrilor.telrilor;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.telrilor.telrilor.util.Util;

/**
 * Shows the e-book or document at the "bookLink" extra in an in-app WebView.
 */
public class EbookActivity extends AppCompatActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ebook);

        String bookLink = getIntent().getStringExtra("bookLink");
        Log.i(Util.TAG, "Ebook link " + bookLink);

        webView = findViewById(R.id.webEbook);
        // JavaScript is turned on before the load so that pages needing scripts work from the
        // first render.
        webView.getSettings().setJavaScriptEnabled(true);
        // Keeps links opened from the book inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(bookLink);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.app_bar_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home closes every activity of this task with finishAffinity, then starts MainActivity,
        // so Back from home never returns here.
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
