/*
 * Checks how OKGoUtils' request helpers treat replies. A success reaches the callback and its
 * effect shows on the server. A refused reply is dropped, and excuteGet3 shows its msg as a toast.
 * Replies that are not JSON or lack code are dropped. reply is a one-slot array so that the
 * callback lambdas can store the result the test polls for; the third test swaps OkGo's client for
 * one that answers locally and restores the real one in finally.
 */
package com.velrevik.jiufang.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.velrevik.jiufang.Backend;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Dispatcher;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.ResponseBody;

/** OKGoUtils against the backend stand-in: what reaches the callback, what is dropped, what is shown. */
@RunWith(RobolectricTestRunner.class)
public class OKGoUtilsTest {
    private Context context;
    private final String[] reply = new String[1];

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    private static JsonObject data(String json) {
        return new Gson().fromJson(json, JsonObject.class).getAsJsonObject("data");
    }

    @Test
    public void successReplyReachesTheCallbackAndTheServerKeepsTheReport() {
        Backend.login(context, "okgo-ok");
        HttpParams params = new HttpParams();
        params.put("gold", 100);
        params.put("is_double", 0);
        // The callback runs asynchronously, so the test polls reply[0] and only then reads gold
        // 100 back from data.
        OKGoUtils.excutePost(context, "idiom/idiom", params, 1, json -> reply[0] = json);
        Backend.await(() -> reply[0] != null);
        assertEquals(100, data(reply[0]).get("gold").getAsInt());
        // the token went along as the cookie: that user's level now counts the answer
        assertEquals(1, data(Backend.call("idiom/index", "okgo-ok")).get("accumulated_times").getAsInt());

        // excutePost2 goes to the second host
        final boolean[] opened = new boolean[1];
        // Only reaching the callback is checked here, through a one-slot flag.
        OKGoUtils.excutePost2(context, "app/open", new HttpParams(), 1, json -> opened[0] = true);
        Backend.await(() -> opened[0]);
    }

    @Test
    public void refusedReplyIsDroppedAndExcuteGet3ShowsItsMsg() {
        Backend.login(context, "okgo-poor");
        HttpParams params = new HttpParams();
        params.put("type", 2);
        // transfer/create with type 2 is refused for this account: excuteGet3 toasts the server
        // msg and never calls back, and transfer/index still lists no transfer for the token.
        OKGoUtils.excuteGet3(context, "transfer/create", params, 1, json -> reply[0] = json);
        Backend.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        assertNull(reply[0]);
        assertTrue(Backend.call("transfer/index", "okgo-poor").contains("\"list\":[]"));
    }

    @Test
    public void aReplyThatIsNoJsonOrLacksCodeIsDroppedAndOneWithoutMsgIsRead() throws Exception {
        Backend.login(context, "okgo-odd");
        Map<String, String> bodies = new HashMap<>();          // what a proxy or a terse server may send
        bodies.put("page", "<html><body>502 Bad Gateway</body></html>");
        bodies.put("report", "{\"msg\":\"ok\"}");
        bodies.put("refused", "{\"code\":400,\"msg\":null}");
        bodies.put("terse", "{\"code\":200,\"data\":{}}");
        // OkGo's private okHttpClient field is reached by reflection. The copy gets a
        // single-thread dispatcher, so the calls run one after another, and an interceptor that
        // returns a 200 reply whose body is picked from the map without going to the network.
        Field field = OkGo.class.getDeclaredField("okHttpClient");
        field.setAccessible(true);
        OkHttpClient real = (OkHttpClient) field.get(OkGo.getInstance());
        ExecutorService inOrder = Executors.newSingleThreadExecutor();
        field.set(OkGo.getInstance(), real.newBuilder().dispatcher(new Dispatcher(inOrder)).addInterceptor(chain ->
                new okhttp3.Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                        .body(ResponseBody.create(MediaType.get("text/html"), bodies.get(last(chain.request())))).build()).build());
        try {
            OKGoUtils.excutePost(context, "error/page", new HttpParams(), 1, json -> reply[0] = json);
            OKGoUtils.excutePost2(context, "ad/report", new HttpParams(), 1, json -> reply[0] = json);
            OKGoUtils.excuteGet3(context, "user/refused", new HttpParams(), 1, json -> reply[0] = json);
            // The HTML page and the code-less report are dropped without a toast, so the refused
            // reply from excuteGet3 brings the one toast the test waits for, and no callback has
            // run.
            Backend.await(() -> ShadowToast.shownToastCount() == 1);
            assertNull(reply[0]);
            // A code 200 reply that lacks msg is still read: excuteGet and excuteGet3 both pass it
            // on.
            OKGoUtils.excuteGet(context, "user/terse", new HttpParams(), 1, json -> reply[0] = json);
            Backend.await(() -> reply[0] != null);
            final String[] third = new String[1];
            OKGoUtils.excuteGet3(context, "user/terse", new HttpParams(), 1, json -> third[0] = json);
            Backend.await(() -> third[0] != null);
        } finally {
            field.set(OkGo.getInstance(), real);
            inOrder.shutdown();
        }
    }

    private static String last(okhttp3.Request request) {
        // For user/terse this returns terse, which is the key that picks the body.
        List<String> segments = request.url().pathSegments();
        return segments.get(segments.size() - 1);
    }
}
