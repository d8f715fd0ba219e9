/*
 * Shows one image and its caption, both named by extras of the launching intent, with the same app
 * bar menu as the other screens. onCreate puts the caption in place at once and hands the image to
 * a DownloadImageTask, so the picture shows up once its download finishes.
 */
package com.telrilor.telrilor;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.telrilor.telrilor.util.DownloadImageTask;

/**
 * Shows one gallery image full size ("url" extra) with its description ("desc" extra).
 */
public class SingleImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_image);

        // Both views come from activity_single_image, so setContentView has to run before these
        // lookups.
        ImageView imageView = findViewById(R.id.img_single);
        TextView descView = findViewById(R.id.txt_single_desc);

        descView.setText(getIntent().getStringExtra("desc"));
        // Loaded the same way as the gallery grid (GalleryListAdapter).
        new DownloadImageTask(imageView).execute(getIntent().getStringExtra("url"));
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
            // finishAffinity closes the open screens of this task first, and then MainActivity
            // starts as the only one left, so Back cannot go back to them.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            finishAffinity();
            startActivity(intent);
        } else if (id == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        }

        // The superclass result is returned for every item, including the two handled above.
        return super.onOptionsItemSelected(item);
    }
}
