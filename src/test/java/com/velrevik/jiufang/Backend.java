package com.velrevik.jiufang;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.velrevik.jiufang.util.ShareManager;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import stub.server.StubServer;

/**
 * Test helper: the backend stand-in (stubs/server) in-process, and the app pointed at it.
 * <p>
 * Every Robolectric test class that runs app code must call {@link #start()} from a
 * {@code @BeforeClass} (or a static initializer): UrlConfig reads {@code jiufang.host}/{@code jiufang.host2}
 * once per sandbox, when the class is first used. The server started by the first caller serves the whole
 * JVM (Robolectric reloads classes per sandbox, so the property, not a field, says it runs).
 * State checks go through {@link #call} (plain HTTP), never through the server's classes.
 */
public class Backend {

    public static void start() {
        // The property acts as the run-once flag for every sandbox. The server is never stopped or
        // restarted for the rest of the JVM.
        if (System.getProperty("jiufang.host") != null) return;
        try {
            // The URLs are built from the port the server reports, not from the 0 passed in.
            int port = StubServer.start(0).getPort();
            // Both bases end in "/" because call() appends the path with no separator.
            System.setProperty("jiufang.host", "http://127.0.0.1:" + port + "/api/v1/");
            System.setProperty("jiufang.host2", "http://127.0.0.1:" + port + "/api/");
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Idles the main looper every 10 ms until cond holds; fails after 30 s (the machine may be busy). */
    public static void await(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // The looper is idled before each check, so await(() -> true) is a single idle pass
            // that runs posted work.
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            // The deadline is checked after the condition, so a condition that holds at the last
            // pass still succeeds.
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met within 30 s");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** POSTs key/value pairs to HOST + path as the given token and returns the reply body. */
    public static String call(String path, String token, String... keyValues) {
        // This lets call() work even from a class that never called start().
        start();
        try {
            StringBuilder form = new StringBuilder();
            // Pairs are read two at a time, so an odd trailing key is dropped.
            for (int i = 0; i + 1 < keyValues.length; i += 2)
                form.append(i == 0 ? "" : "&").append(URLEncoder.encode(keyValues[i], "UTF-8"))
                        .append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("jiufang.host") + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The token is sent unencoded as the "token" cookie, which is how the server tells
            // users apart.
            c.setRequestProperty("cookie", "token=" + token);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            // An HTTP error status makes getInputStream throw, which fails the test through the
            // catch below.
            return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Stores the token where the app reads it (ShareManager "user", key "token"). */
    public static void login(Context c, String token) {
        new ShareManager(c, "user").setShare("token", token);
    }
}
