/*
 * Opens a college's web page inside the app, using the URL and title taken from the launching
 * intent, and adds the shared home and settings menu. The WebView runs JavaScript and uses its own
 * client, so links followed on the page load in this screen and not in another app. The URL is
 * logged before it loads.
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
 * In-app browser for a college's "Know more" page: loads the "URL" extra, titled with "CName".
 */
public class WebviewActivity extends AppCompatActivity {

    /**
     * Set in onCreate; every page loads into this one view.
     */
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        String url = getIntent().getStringExtra("URL");
        setTitle(getIntent().getStringExtra("CName"));
        Log.i(Util.TAG, "Webview URL " + url);

        webView = findViewById(R.id.webView);
        // JavaScript is turned on so that pages which build their content with scripts still show
        // it.
        webView.getSettings().setJavaScriptEnabled(true);
        // With a plain WebViewClient set, a link tapped on the page loads here rather than in an
        // external browser.
        webView.setWebViewClient(new WebViewClient());
        // A null URL (ACollegeDetailsActivity can send one) loads nothing.
        webView.loadUrl(url);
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
            // The screens in this task are closed before MainActivity starts, so it becomes the
            // only one and Back does not return to this page.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            finishAffinity();
            startActivity(intent);
        } else if (id == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        }

        return super.onOptionsItemSelected(item);
    }
}
