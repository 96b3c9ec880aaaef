/*
 * Checks ImageLoader.load against a local JDK HttpServer that serves a 4 by 4 blue PNG. serve
 * starts the server on a free loopback port and returns its base URL, and each handled request,
 * found or not, increments answered so the tests know when the loader has finished with the
 * server. The main looper is idled by hand to let the loaded result reach the ImageView, and stop
 * shuts the server down after each test.
 */
package com.dorvalia.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.dorvalia.common.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Network images: the placeholder first, the downloaded picture once it is there.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {

    private HttpServer server;
    private final AtomicInteger answered = new AtomicInteger();

    @After
    public void stop() {
        // server is set in serve, and stop(0) closes it without waiting for exchanges to finish.
        server.stop(0);
    }

    private String serve() throws Exception {
        // The 4 by 4 picture is erased to blue and encoded as PNG once, so any pixel later read
        // from the loaded bitmap must be blue.
        Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system pick a free port, and getAddress().getPort() reports which one it
        // chose.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            if (exchange.getRequestURI().getPath().equals("/logo.png")) {
                // Only /logo.png gets the image with its exact length, and any other path gets
                // 404, where the length -1 means no body.
                exchange.sendResponseHeaders(200, png.size());
                exchange.getResponseBody().write(png.toByteArray());
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
            // The counter rises only after the exchange is closed, that is, once the response has
            // been sent.
            answered.incrementAndGet();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Runs the main thread's work until the image is no longer the placeholder, 5 s at most. */
    private static void waitForDownload(ImageView image) throws InterruptedException {
        // Up to 250 rounds of 20 ms plus an idle make about 5 s, and the loop stops early once a
        // BitmapDrawable is set. It ends silently on timeout, and the test's cast then fails.
        for (int i = 0; i < 250 && !(image.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void showsThePlaceholderThenTheDownloadedPicture() throws Exception {
        String host = serve();
        ImageView image = new ImageView(Robolectric.buildActivity(Activity.class).create().get());

        ImageLoader.load(host + "/logo.png", image, R.drawable.common_ic_close);
        // Right after load the view holds the placeholder, not a bitmap.
        assertTrue(!(image.getDrawable() instanceof BitmapDrawable));
        waitForDownload(image);

        assertEquals(Color.BLUE, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(1, 1));
    }

    @Test
    public void viewHandedANewUrlIgnoresTheOldPictureAndKeepsThePlaceholderOnFailure() throws Exception {
        String host = serve();
        ImageView image = new ImageView(Robolectric.buildActivity(Activity.class).create().get());

        ImageLoader.load(host + "/logo.png", image, R.drawable.common_ic_close);
        // The second load on the same view replaces the first URL, and both requests reach the
        // server. The first picture arrives but must not be shown, and the 404 leaves the
        // placeholder in place.
        ImageLoader.load(host + "/missing.png", image, R.drawable.common_ic_close);
        // Waits up to 5 s for both answers, then 200 ms more for the loader to post its results
        // before the main looper runs them.
        for (int i = 0; i < 250 && answered.get() < 2; i++) {
            Thread.sleep(20);
        }
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, answered.get());
        assertTrue(!(image.getDrawable() instanceof BitmapDrawable));
    }
}
