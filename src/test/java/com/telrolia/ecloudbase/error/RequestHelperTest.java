/*
 * Checks how RequestHelper's transformers turn server answers and network failures into errors,
 * toasts and dialogs. Each test starts a local HttpServer whose reply depends on the request path.
 * It fetches that reply through ApiClient's Retrofit service on the io scheduler, composes one
 * RequestHelper transformer, and waits in await, which also runs the main looper so that toasts
 * and dialogs posted there appear. The hits counter records how many requests reached the server,
 * so a test can tell whether a call was retried.
 */
package com.telrolia.ecloudbase.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.telrolia.dialog.MaterialDialog;
import com.telrolia.ecloudbase.api.ApiClient;
import com.telrolia.ecloudbase.api.bean.BaseHttpBean;
import com.telrolia.ecloudbase.error.exception.InvalidUsernameException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.TestSubscriber;
import retrofit2.HttpException;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * RequestHelper's rules, on answers of a local HTTP server fetched through the app's ApiClient.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestHelperTest {
    interface EnvelopeApi {
        @GET
        Flowable<BaseHttpBean> get(@Url String url);
    }

    private HttpServer server;
    /**
     * Atomic because the server's handler thread increments it while the test thread reads it;
     * JUnit makes a new instance for every test, so each test starts at zero.
     */
    private final AtomicInteger hits = new AtomicInteger();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which fetch reads back through getAddress; the
        // backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            String path = exchange.getRequestURI().getPath();
            // The path picks the case: /unauthorized gets status 401, /invalid keeps 200 but error
            // code 21000, and any other path, such as /fail, gets 200 with code 1001; every body
            // has success false.
            int status = path.equals("/unauthorized") ? 401 : 200;
            int code = path.equals("/invalid") ? 21000 : 1001;
            String text = status == 401 ? "登录已失效" : "验证码错误";
            byte[] body = ("{\"success\":false,\"error\":{\"errorCode\":" + code + ",\"errorText\":\"" + text + "\"}}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The length passed is the UTF-8 byte count, not the character count, because the
            // error text uses multi-byte characters.
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Builds an absolute URL on the server's port; subscribeOn moves the request off the test
     * thread.
     */
    private Flowable<BaseHttpBean> fetch(String path) {
        return ApiClient.getInstance().getService(EnvelopeApi.class)
                .get("http://127.0.0.1:" + server.getAddress().getPort() + path)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Polls at most 500 times 10 ms, about 5 s, and idles the main looper on each pass. The final
     * idle runs anything the terminal event posted, such as a toast or a dialog. A timeout does
     * not fail here; the caller's assertions do.
     */
    private static <T> TestSubscriber<T> await(Flowable<T> flow) throws InterruptedException {
        TestSubscriber<T> subscriber = flow.test();
        for (int i = 0; i < 500 && !subscriber.isTerminated(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return subscriber;
    }

    @Test
    public void failedEnvelopeShowsTheServersTextOnceWithoutRetry() throws Exception {
        // /fail answers 200 with code 1001: the error carries the server's text, the same text is
        // toasted, and a hit count of 1 shows that the failed envelope was not requested again.
        TestSubscriber<BaseHttpBean> subscriber = await(fetch("/fail")
                .compose(RequestHelper.<BaseHttpBean>transformForContext(RuntimeEnvironment.getApplication())));

        subscriber.assertError(error -> "验证码错误".equals(error.getMessage()));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(1, hits.get());
    }

    @Test
    public void invalidUsernameCodeOpensTheInvalidUsernameDialog() throws Exception {
        // A real set-up activity supplies the fragment manager in which the dialog is looked up by
        // the tag "MaterialDialog".
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TestSubscriber<BaseHttpBean> subscriber = await(fetch("/invalid")
                .compose(RequestHelper.<BaseHttpBean>transformForActivity(activity)));

        subscriber.assertError(InvalidUsernameException.class);
        MaterialDialog dialog = (MaterialDialog) activity.getSupportFragmentManager().findFragmentByTag("MaterialDialog");
        TextView content = dialog.getView().findViewById(com.telrolia.dialog.R.id.dialoglib_content);
        assertEquals(activity.getString(com.telrolia.ecloudbase.R.string.base_invalid_username), content.getText().toString());
    }

    @Test
    public void unauthorizedIsPassedOnWithoutMessage() throws Exception {
        TestSubscriber<BaseHttpBean> subscriber = await(fetch("/unauthorized")
                .compose(RequestHelper.<BaseHttpBean>transformForContext(RuntimeEnvironment.getApplication())));

        // A 401 stays a Retrofit HttpException with its code, and the server's text is never
        // toasted.
        subscriber.assertError(error -> error instanceof HttpException && ((HttpException) error).code() == 401);
        assertFalse(ShadowToast.showedToast("登录已失效"));
    }

    @Test
    public void connectionAndTimeoutErrorsBecomeTheirMessages() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // With the server stopped the real request cannot connect, and while a network is still
        // reported this gives one message.
        server.stop(0);
        TestSubscriber<BaseHttpBean> refused = await(fetch("/fail")
                .compose(RequestHelper.<BaseHttpBean>transformForContext(app)));
        refused.assertError(error -> "服务器开小差，请稍后重试".equals(error.getMessage()));

        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, a ConnectException is expected to give a different message, so
        // the mapping depends on the connectivity state and not only on the exception type.
        shadowOf(manager).setActiveNetworkInfo(null);
        await(Flowable.<BaseHttpBean>error(new ConnectException("refused")).compose(RequestHelper.transformForContext(app)))
                .assertError(error -> "网络连接异常，请检查网络设置".equals(error.getMessage()));
        // Timeouts are fed in directly as Flowable.error and pass through transformRaw instead of
        // transformForContext.
        await(Flowable.<BaseHttpBean>error(new SocketTimeoutException()).compose(RequestHelper.transformRaw(app)))
                .assertError(error -> "服务器忙，请稍后重试".equals(error.getMessage()));
    }
}
