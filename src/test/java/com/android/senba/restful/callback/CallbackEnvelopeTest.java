/*
 * Checks how each REST callback sorts a reply into success, empty or failure. The app's Retrofit
 * factory is pointed at an in-process HTTP server that answers every path with the current body.
 * Each check sets that body, makes one call with this test as the listener, and idles the main
 * looper until a callback records its outcome as a string. Stopping the server and clearing the
 * active network cover request and network failures.
 */
package com.android.senba.restful.callback;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.android.senba.R;
import com.android.senba.common.RestApiInterfaceFactory;
import com.android.senba.config.AppConfig;
import com.android.senba.model.ExpertModel;
import com.android.senba.restful.BabyTimeRestful;
import com.android.senba.restful.ExpertRestful;
import com.android.senba.restful.UserCenterRestful;
import com.android.senba.restful.resultdata.BaseRestfulListResultData;
import com.android.senba.restful.resultdata.BaseRestfulResultData;
import com.android.senba.restful.resultdata.UserInfoResultData;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

/** The callbacks' envelope rules, through the app's Retrofit factory against a local server. */
@RunWith(RobolectricTestRunner.class)
public class CallbackEnvelopeTest implements RestfulResultCallback {

    /**
     * Binds to loopback on port 0, so the system picks a free port.
     */
    private HttpServer server;
    /**
     * Written on the test thread and read on the server's handler thread, hence volatile.
     */
    private volatile String body;
    /**
     * null means no callback has arrived yet; await polls on it.
     */
    private String result;
    private final Map<String, String> params = new HashMap<String, String>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Every request gets this body with status 200, whatever its path.
            byte[] bytes = body.getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // The order matters: set the API URL property, apply the config, then switch the factory's
        // environment so later APIs target this server.
        System.setProperty(AppConfig.API_URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        AppConfig.applyEnvironment(RuntimeEnvironment.getApplication());
        RestApiInterfaceFactory.newInstance().changeEnvironment();
    }

    @After
    public void stopServer() {
        server.stop(0);
        // Cleared so later tests do not inherit this server's URL.
        System.clearProperty(AppConfig.API_URL_PROPERTY);
    }

    private <T> T api(Class<T> c) {
        return RestApiInterfaceFactory.newInstance().createApiInterface(c);
    }

    /**
     * Sets the reply, runs the call, then idles the main looper for up to 10 seconds. It returns
     * null on timeout, which fails the caller's assertEquals.
     */
    private String await(String reply, Runnable call) {
        body = reply;
        result = null;
        call.run();
        long end = System.currentTimeMillis() + 10000;
        while (result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        return result;
    }

    @Test
    public void baseCallback() {
        Runnable call = () -> api(UserCenterRestful.class).getUserPermission(params, new BaseCallback<>(7, this));
        // status 1 with data reaches onSuccess, and the nickname shows the body was parsed into
        // UserInfoResultData.
        assertEquals("success 7 Mia", await("{\"status\":1,\"code\":0,\"msg\":\"\",\"data\":{\"nickname\":\"Mia\"}}", call));
        // status 1 without a data field counts as empty, not success.
        assertEquals("empty 7", await("{\"status\":1,\"code\":0,\"msg\":\"\"}", call));
        // status 0 gives EROOR_DATA with the server's own code and msg.
        assertEquals("fail 7 EROOR_DATA 1001 验证码错误", await("{\"status\":0,\"code\":1001,\"msg\":\"验证码错误\"}", call));

        server.stop(0);
        Context app = RuntimeEnvironment.getApplication();
        // With the server stopped the call fails as a request error; with no active network it
        // fails earlier as ERROR_NETWORK, each with its own string.
        assertEquals("fail 7 ERROR_REQUEST 0 " + app.getString(R.string.network_not_available), await("", call));
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("fail 7 ERROR_NETWORK 0 " + app.getString(R.string.network_unavailable), await("", call));
    }

    @Test
    public void noDataCallBack() {
        Runnable call = () -> api(BabyTimeRestful.class).deleteBabyTime("5", params, new NoDataCallBack<>(3, this));
        // Success with null data; the object matches neither branch of onSuccess, so the text
        // stays "null".
        assertEquals("success 3 null", await("{\"status\":1,\"code\":0,\"msg\":\"\",\"data\":null}", call));
        assertEquals("fail 3 EROOR_DATA 2 已删除", await("{\"status\":0,\"code\":2,\"msg\":\"已删除\"}", call));
    }

    @Test
    public void listDataCallBack() {
        Runnable call = () -> api(ExpertRestful.class).getExpertList("audio", params, new ListDataCallBack<>(4, this));
        assertEquals("success 4 a,b", await("{\"status\":1,\"data\":[{\"sourceID\":\"a\"},{\"sourceID\":\"b\"}]}", call));
        assertEquals("empty 4", await("{\"status\":1}", call));
        assertEquals("fail 4 EROOR_DATA 5 无", await("{\"status\":0,\"code\":5,\"msg\":\"无\"}", call));
        server.stop(0);
        // For a failed request the list callback passes an empty message, unlike BaseCallback.
        assertEquals("fail 4 ERROR_REQUEST 0 ", await("", call));
    }

    @Override
    public void onSuccess(int id, BaseRestfulResultData object) {
        // Turns the reply into comparable text: a nickname, comma-joined list ids, or "null" for
        // anything else.
        String text = "null";
        if (object instanceof UserInfoResultData) {
            text = ((UserInfoResultData) object).getNickname();
        } else if (object instanceof BaseRestfulListResultData) {
            StringBuilder ids = new StringBuilder();
            for (Object o : ((BaseRestfulListResultData<?>) object).getList()) {
                // Casts each list element to ExpertModel, since the only list API used here
                // returns experts.
                ids.append(ids.length() > 0 ? "," : "").append(((ExpertModel) o).sourceID);
            }
            text = ids.toString();
        }
        result = "success " + id + " " + text;
    }

    @Override
    public void onFail(int id, ErrorType t, int code, String message) {
        result = "fail " + id + " " + t + " " + code + " " + message;
    }

    @Override
    public void onEmpty(int id) {
        result = "empty " + id;
    }
}
