/*
 * Runs an HTTP GET on a shared cached thread pool and hands the result back on the main looper.
 * request posts a task that calls get. get percent-encodes the URL with encode, opens the
 * connection, rejects status codes of 400 and above, and reads the body as UTF-8. At most one
 * listener is called per request: success with the body, or error with the exception text. Either
 * listener may be null, which drops that outcome.
 */
package com.zenbefen.android.factory.util;

import android.os.Handler;
import android.os.Looper;

import com.zenbefen.android.util.HGLNet;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求: an HTTP GET off the main thread; the body, or the error, comes back on the main looper.
 */
public class DataRequestUtil {

    /**
     * A cached pool makes threads as requests arrive and reuses idle ones, so parallel requests do
     * not queue behind each other.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public void request(final String url, final HGLNet.SuccessResponseListener successListener,
                        final HGLNet.ErrorResponseListener errorListener) {
        // The handler is made on the caller's thread but bound to the main looper, so the
        // callbacks run on the main thread whichever thread calls request.
        final Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String body = null;
                String error = null;
                try {
                    body = get(url);
                } catch (Exception e) {
                    // Any failure becomes the exception's toString text for the error listener: a
                    // bad URL, a timeout or the status check below.
                    error = e.toString();
                }
                final String response = body;
                final String failure = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null && successListener != null) {
                            successListener.successResponse(response);
                        } else if (failure != null && errorListener != null) {
                            errorListener.errorResponse(failure);
                        }
                    }
                });
            }
        });
    }

    private static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(encode(url)).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(15000);
        try {
            // Status 400 and up becomes the error "HTTP <code>", so the body of an error page
            // never reaches the success listener.
            if (connection.getResponseCode() >= 400) {
                throw new Exception("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Percent-encodes (UTF-8) what a URL may not hold: spaces, controls, non-ASCII and unsafe signs.
     */
    private static String encode(String url) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : url.getBytes("UTF-8")) {
            int c = b & 0xff;
            // Bytes 0x00 to 0x20 (controls and space) are escaped, as are 0x7f and up (DEL and
            // every byte of a multibyte UTF-8 character) and the listed signs. '%' is kept, so an
            // already encoded "%20" passes unchanged. Example: "a b é" becomes "a%20b%20%C3%A9".
            if (c <= 0x20 || c >= 0x7f || "\"<>\\^`{|}".indexOf(c) >= 0) {
                sb.append('%').append(String.format("%02X", c));
            } else {
                sb.append((char) c);
            }
        }
        return sb.toString();
    }
}
