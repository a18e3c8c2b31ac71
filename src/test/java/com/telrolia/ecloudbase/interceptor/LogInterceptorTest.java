/*
 * Checks that HTTP calls made through LogInitializer's interceptor are written to the netlog table
 * of AppDatabase. The first test POSTs to a local echo server and reads back the only row's
 * columns. The second signs in, makes an app call through LoginModel and reads the userName of the
 * newest row. The network call and the queries run on a worker thread, and their results come back
 * through Future.get, which also rethrows any assertion that fails inside as an
 * ExecutionException.
 */
package com.telrolia.ecloudbase.interceptor;

import android.app.Application;
import android.database.Cursor;

import com.sun.net.httpserver.HttpServer;
import com.telrolia.ecloudbase.common.LogTags;
import com.telrolia.log.AppDatabase;
import com.telrolia.log.LogInitializer;
import com.telrolia.module_login.login.LoginModel;
import com.telrolia.testutil.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Okio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * An HTTP call through the interceptor that LogInitializer hands out leaves one netlog row, naming the signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class LogInterceptorTest {

    @Test
    public void httpCallLeavesNetlogRow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LogInitializer.init(app);
        // Port 0 gives a free port, read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            // Echoes the request body inside JSON, so both the logged request and the logged
            // response have known values.
            String got = Okio.buffer(Okio.source(exchange.getRequestBody())).readUtf8();
            byte[] body = ("{\"got\":\"" + got + "\"}").getBytes(StandardCharsets.UTF_8);
            // Status 201 rather than 200 shows that the logged respCode is the real status, which
            // is compared as the string "201".
            exchange.sendResponseHeaders(201, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";
            String[] row = Executors.newSingleThreadExecutor().submit(() -> {
                // The response body is read only after the interceptor has run, which shows that
                // logging leaves it readable to the caller.
                OkHttpClient client = new OkHttpClient.Builder().addInterceptor(LogInitializer.createInterceptor()).build();
                Request request = new Request.Builder().url(url).header("User-Agent", "ecloud-test")
                        .post(RequestBody.create(MediaType.parse("text/plain"), "hello")).build();
                try (Response response = client.newCall(request).execute()) {
                    assertEquals("{\"got\":\"hello\"}", response.body().string());
                }
                // Columns are read by their index in the select: 6 is createdTime, 7 is endTime
                // and 8 is appId. A count of 1 means that exactly one row is written per call.
                try (Cursor cursor = AppDatabase.getInstance().query("select method, resource, request, response, respCode, userAgent, createdTime, endTime, appId from netlog", null)) {
                    assertEquals(1, cursor.getCount());
                    cursor.moveToFirst();
                    // The end time must not be earlier than the start time.
                    assertTrue(cursor.getLong(7) >= cursor.getLong(6));
                    // Hands the values to the test thread in the order method, resource (the full
                    // URL), request body, response body, respCode, userAgent, appId, which the
                    // indexes below follow.
                    return new String[]{cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(8)};
                }
            }).get();
            assertEquals("POST", row[0]);
            assertEquals(url, row[1]);
            assertEquals("hello", row[2]);
            assertEquals("{\"got\":\"hello\"}", row[3]);
            assertEquals("201", row[4]);
            assertEquals("ecloud-test", row[5]);
            assertEquals(LogTags.APP_ID, row[6]);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void signedInCallNamesTheLoginPhone() throws Exception {
        // Signs in with the phone number that the row is later expected to carry as userName.
        SignIn.as("13800000002", "123456", "tl-a");
        // blockingFirst waits until the call on the io scheduler finishes, so its netlog row
        // exists before the query runs.
        new LoginModel().getOrgConfig("tl-a").subscribeOn(Schedulers.io()).blockingFirst();
        String userName = Executors.newSingleThreadExecutor().submit(() -> {
            // The highest id is the row this call left.
            try (Cursor cursor = AppDatabase.getInstance().query("select userName from netlog order by id desc limit 1", null)) {
                cursor.moveToFirst();
                return cursor.getString(0);
            }
        }).get();
        assertEquals("13800000002", userName);
    }
}
