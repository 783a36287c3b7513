/*
 * Checks how WelcomeActivity.queryLc reacts to the remote config answer by serving canned
 * responses from a local MockWebServer. setUp swaps OkGo's client for one that sends each
 * request's path to that server and runs calls on the calling thread. Once queryLc returns, only
 * the main looper needs idling to deliver the posted callback. A started intent means a page was
 * opened; no intent plus a second shown dialog means the usual path was taken.
 */
package com.raltara.app.translation.trext.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.google.common.util.concurrent.MoreExecutors;
import com.lzy.okgo.OkGo;
import com.raltara.app.translation.trext.R;
import com.raltara.app.translation.trext.util.TimeUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class QueryLcTest {

    private static final String PAGE = "https://example.org/page";

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        // the config host is rewritten to the local server; calls run on the caller's thread
        OkGo.getInstance().setOkHttpClient(new OkHttpClient.Builder()
                .dispatcher(new Dispatcher(MoreExecutors.newDirectExecutorService()))
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .url(server.url(chain.request().url().encodedPath())).build()))
                .build());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Starts the splash on a first start (dialog shown), runs queryLc against the answer, returns what it started. */
    private Intent queryLc(MockResponse answer) {
        // Each queryLc call queues exactly one answer, so several calls in one test consume the
        // answers in order.
        server.enqueue(answer);
        // Clearing the recorded dialogs makes the count in assertUsualPath cover only this start.
        ShadowDialog.reset();
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        activity.queryLc();
        // GetRequest posts the callback to the main looper, and Robolectric's paused looper runs
        // it only when idled here.
        shadowOf(Looper.getMainLooper()).idle();
        // Null when nothing was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static MockResponse config(String isShow, String start, String end, String url) {
        return new MockResponse().setBody("{\"is_show\":\"" + isShow + "\",\"start_time\":\"" + start
                + "\",\"end_time\":\"" + end + "\",\"web_url\":\"" + url + "\"}");
    }

    private static void assertUsualPath(Intent started) {
        assertNull(started);
        // Two dialogs: the one shown on this first start and one more shown on the usual path.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void showOneOpensPageInsideApp() throws Exception {
        Intent started = queryLc(config("1", "", "", PAGE));
        RecordedRequest request = server.takeRequest();
        assertEquals("GET", request.getMethod());
        // The interceptor keeps only the path, so this checks the method and path, not the config
        // host.
        assertEquals("/mock/YOUR_PROJECT_ID/od/boguanlixt", request.getPath());
        assertEquals(Mh5webActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(PAGE, started.getStringExtra("url"));

        // Building the page from the started intent checks that the url extra also reaches the
        // WebView.
        Mh5webActivity page = Robolectric.buildActivity(Mh5webActivity.class, started).setup().get();
        assertEquals(PAGE, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void showTwoOpensBrowser() {
        Intent started = queryLc(config("2", "", "", PAGE));
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(PAGE, started.getDataString());
    }

    @Test
    public void unusableAnswersTakeUsualPath() {
        assertUsualPath(queryLc(config("0", "", "", PAGE)));
        assertUsualPath(queryLc(config("3", "", "", PAGE)));
        assertUsualPath(queryLc(config("", "", "", PAGE)));
        // is_show 1 with an empty url also takes the usual path.
        assertUsualPath(queryLc(config("1", "", "", "")));
        assertUsualPath(queryLc(new MockResponse().setBody("")));
        assertUsualPath(queryLc(new MockResponse().setBody("not json")));
        // A 500 reaches onError through the stub, while empty and non-JSON bodies with status 200
        // reach onSuccess; all of them must fall back.
        assertUsualPath(queryLc(config("1", "", "", PAGE).setResponseCode(500)));
    }

    /** Now shifted by the given hours, as HH:mm. */
    private static String at(int hours) {
        // Example: at 14:20, at(-1) is 13:20 and at(1) is 15:20; the shift wraps past midnight, so
        // at 23:30 at(1) is 00:30.
        return TimeUtils.getDateFormat("HH:mm").format(TimeUtils.getNowMills() + hours * 3600_000L);
    }

    @Test
    public void timeWindowDecidesWhetherPageOpens() {
        // Now lies between an hour ago and an hour ahead, so the browser opens.
        assertEquals(PAGE, queryLc(config("2", at(-1), at(1), PAGE)).getDataString());
        // A window that starts an hour from now has not begun yet.
        assertUsualPath(queryLc(config("2", at(1), at(2), PAGE)));
        // windows over midnight (the end hour before the start hour)
        assertEquals(PAGE, queryLc(config("2", at(2), at(1), PAGE)).getDataString());
        // Start after end means the window wraps midnight. From +2h round to +1h it covers all but
        // the hour between them, so now is inside and the page opens. From +1h round to -1h it
        // leaves out exactly the two hours around now, so nothing opens.
        assertUsualPath(queryLc(config("2", at(1), at(-1), PAGE)));
    }
}
