/*
 * Downloads an image from a URL on a background thread and shows it in the ImageView given to the
 * constructor. The URL's host text is rewritten, the response stream is decoded into a Bitmap, and
 * onPostExecute puts that Bitmap on the view on the UI thread.
 */
package com.telrilor.telrilor.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
    ImageView imageView;

    public DownloadImageTask(ImageView imageView) {
        this.imageView = imageView;
    }

    protected Bitmap doInBackground(String... urls) {
        String imageUrl = urls[0];
        // Images are served from the CDN host instead of the main site
        imageUrl = imageUrl.replace("portal.example","cdn.example");
        Log.e(Util.TAG, "Image URL in DownloadImageTask:"+imageUrl);
        Bitmap bitmap = null;
        try {
            URLConnection connection = new URL(imageUrl).openConnection();
            connection.setUseCaches(true);
            InputStream input = connection.getInputStream();
            // decodeStream returns null for bytes it cannot decode, and any exception also leaves
            // bitmap null. In both cases the view receives null.
            bitmap = BitmapFactory.decodeStream(input);
            input.close();
        } catch (Exception e) {
            Log.e("Error", e.toString());
            e.printStackTrace();
        }
        return bitmap;
    }

    protected void onPostExecute(Bitmap result) {
        imageView.setImageBitmap(result);


    }
}
