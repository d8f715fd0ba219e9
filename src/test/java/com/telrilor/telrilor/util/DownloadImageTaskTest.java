/*
 * Serves a small PNG from a local HttpServer and checks that DownloadImageTask puts the downloaded
 * bitmap into an ImageView. It also checks that a download that fails leaves the view with no
 * drawable.
 */
package com.telrilor.telrilor.util;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class DownloadImageTaskTest {

    private static Bitmap load(String url) throws Exception {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // The view starts with a 1×1 bitmap, so a null result afterwards shows that the task
        // cleared it.
        view.setImageBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // get() blocks until the background work is done. AsyncTask delivers the result on the
        // main looper, so idle() is needed for the view to change.
        new DownloadImageTask(view).execute(url).get();
        shadowOf(Looper.getMainLooper()).idle();
        BitmapDrawable d = (BitmapDrawable) view.getDrawable();
        return d == null ? null : d.getBitmap();
    }

    @Test
    public void promoImageIsShownAndAFailedDownloadClearsTheView() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 asks for a free port, which is read back from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only /promo.png has a context, so any other path, such as /missing.png, gets a 404 from
        // HttpServer.
        server.createContext("/promo.png", ex -> {
            ex.sendResponseHeaders(200, png.size());
            ex.getResponseBody().write(png.toByteArray());
            ex.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            Bitmap shown = load(base + "/promo.png");
            assertNotNull(shown);
            assertNull(load(base + "/missing.png"));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
