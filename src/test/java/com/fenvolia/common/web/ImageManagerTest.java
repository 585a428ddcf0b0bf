/*
 * Checks image loading through ImageGetterTask, ImageManager, ImageManagerKt and
 * ImageContentGetterTask, partly against a loopback server that serves one generated 100×400 PNG
 * and counts its downloads. Images are generated in memory with ImageIO, so every size is known
 * exactly. The cases are a web image scaled into a box and then loaded whole from the cache, a
 * local file and an app resource, and a cached download exposed through a content URI whose bytes
 * must match what was served.
 */
package com.fenvolia.common.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ImageManagerTest {
    private HttpServer server;
    private String base;
    /**
     * Reset for each test because JUnit makes a new instance per test; the cache assertion relies
     * on it staying at 1 across both loads.
     */
    private final AtomicInteger downloads = new AtomicInteger();
    private byte[] tallPng;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws IOException {
        // Generated before the server starts, so the handler always has bytes to send.
        tallPng = png(100, 400);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/tall.png", exchange -> {
            downloads.incrementAndGet();
            exchange.sendResponseHeaders(200, tallPng.length);
            exchange.getResponseBody().write(tallPng);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static byte[] png(int width, int height) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The pixels are left at their default; only the dimensions matter to the tests.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        // The stream is closed here because the content-resolver test opens it and does not close
        // it itself.
        in.close();
        return out.toByteArray();
    }

    /**
     * Null width and height ask for the image at its own size, as the second load below shows.
     */
    private Bitmap getThroughTask(String url, Integer width, Integer height) throws Exception {
        ImageGetterTask.ImageGetterArguments args = new ImageGetterTask.ImageGetterArguments();
        args.context = app;
        args.url = url;
        args.width = width;
        args.height = height;
        return new ImageGetterTask(new ImageGetterTask.ImageGetter(args)).getWithExceptions();
    }

    @Test
    public void webImageIsDownloadedOnceAndFittedIntoTheBox() throws Exception {
        // A 100×400 image fitted into a 100×100 box keeps its aspect ratio: the scale is
        // min(100/100, 100/400) = 0.25, which gives 25×100.
        Bitmap fitted = getThroughTask(base + "/tall.png", 100, 100);
        assertEquals(25, fitted.getWidth());
        assertEquals(100, fitted.getHeight());

        Bitmap whole = getThroughTask(base + "/tall.png", null, null);
        assertEquals(100, whole.getWidth());
        assertEquals(400, whole.getHeight());
        // The full-size second result with still only one download shows that the cache keeps the
        // original image, not the scaled copy.
        assertEquals("the second load comes from the cache", 1, downloads.get());
    }

    @Test
    public void fileAndResourceImagesLoad() throws Exception {
        File file = File.createTempFile("wide", ".png");
        Files.write(file.toPath(), png(300, 100));
        // A plain file path is accepted in place of a URL.
        Bitmap fromFile = ImageManager.getImage(app, file.getAbsolutePath());
        assertEquals(300, fromFile.getWidth());
        assertEquals(100, fromFile.getHeight());

        // An android.resource URI naming a drawable, decoded to exactly the 12×12 size requested.
        Bitmap fromResource = ImageManagerKt.loadImage("android.resource://" + app.getPackageName() + "/drawable/ic_launcher", 0, null, 12, 12);
        assertNotNull(fromResource);
        assertEquals(12, fromResource.getWidth());
        assertEquals(12, fromResource.getHeight());
    }

    @Test
    public void cachedImageIsServedByTheContentProvider() throws Exception {
        ImageContentGetterTask.ImageGetterArguments args = new ImageContentGetterTask.ImageGetterArguments();
        args.context = app;
        args.url = base + "/tall.png";
        // fileName becomes the last path segment of the content URI, whose authority is the
        // package name.
        args.fileName = "served.png";
        Uri uri = new ImageContentGetterTask(new ImageContentGetterTask.ImageGetter(args)).getWithExceptions();
        assertEquals("content://" + app.getPackageName() + "/served.png", uri.toString());
        // The provider must serve the downloaded bytes unchanged, not a re-encoded bitmap.
        assertArrayEquals(tallPng, readAll(app.getContentResolver().openInputStream(uri)));
    }
}
