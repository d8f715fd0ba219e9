package com.telrilor.telrilor.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Loads one image off the main thread and sets it on the given view when done.
 */
public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
    ImageView bmImage;

    public DownloadImageTask(ImageView bmImage) {
        this.bmImage = bmImage;
    }

    protected Bitmap doInBackground(String... urls) {
        String urldisplay = urls[0];
        // Images are served from the CDN host instead of the main site
        urldisplay = urldisplay.replace("portal.example","cdn.example");
        Log.e("TelriLor","Image URL in DownloadImageTask:"+urldisplay);
        Bitmap mIcon11 = null;
        try {
            URLConnection connection = new URL(urldisplay).openConnection();
            connection.setUseCaches(true);
            InputStream input = connection.getInputStream();
            // Returns null when the stream is not a decodable image.
            mIcon11 = BitmapFactory.decodeStream(input);
            input.close();
        } catch (Exception e) {
            Log.e("Error", e.toString());
            e.printStackTrace();
        }
        return mIcon11;
    }

    protected void onPostExecute(Bitmap result) {
        // A failed download passes null, which clears the view.
        bmImage.setImageBitmap(result);


    }
}
