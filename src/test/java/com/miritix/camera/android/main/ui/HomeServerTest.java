/*
 * Runs the home list against an HttpServer the test opens on the loopback address, port 8765,
 * answering from a path-to-body map each test fills and changes between loads. Before each test
 * the stored taps are cleared and the server bound; after it, the server stops at once. launch
 * waits for the first tab set, and load reruns one loader and waits until the tabs are rebuilt or
 * hidden.
 */
package com.miritix.camera.android.main.ui;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.miritix.camera.android.TestApp;
import com.miritix.camera.android.database.store.DbStoreBean;
import com.miritix.camera.android.main.HomeActivity;
import com.miritix.camera.android.util.PrefsUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

/** The home screen against the test's own server on the app's address: answers, else 500. */
@RunWith(RobolectricTestRunner.class)
public class HomeServerTest {

    private static final String TYPES = "/v1/flows/getType";
    private static final String FLOWS = "/v1/flows";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Concurrent because the server's handler thread reads it while the test thread edits it; a
     * missing or empty entry answers 500.
     */
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        NewMainFragmentTest.clearTaps();
        // Retries while the port is held: 101 attempts with 100 ms sleeps between them, about 10
        // s, then the BindException is rethrown.
        for (int tries = 0; server == null; tries++) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8765), 0);
            } catch (BindException stubStopping) {
                if (tries == 100) {
                    throw stubStopping;
                }
                Thread.sleep(100);
            }
        }
        server.createContext("/", exchange -> {
            String body = answers.getOrDefault(exchange.getRequestURI().getPath(), "");
            // The length is the UTF-8 byte count, which differs from length() for non-ASCII text;
            // -1 sends the 500 with no body.
            exchange.sendResponseHeaders(body.isEmpty() ? 500 : 200, body.isEmpty() ? -1 : body.getBytes(UTF_8).length);
            exchange.getResponseBody().write(body.getBytes(UTF_8));
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Starts the app and waits for the server's tabs. */
    private static NewMainFragment launch() throws Exception {
        HomeActivity home = TestApp.launch();
        NewMainFragment main = (NewMainFragment) home.mVpMain.getAdapter().instantiateItem(home.mVpMain, 0);
        NewMainFragmentTest.settleUntil(() -> main.pagerAdapter != null);
        return main;
    }

    /** Runs a load and waits until it has built the tabs again or hidden them. */
    private static void load(NewMainFragment main, Runnable load) throws Exception {
        // The adapter is captured first so a rebuild shows as a new object; settleUntil stops
        // quietly at its limit, leaving the asserts that follow to fail.
        Object tabs = main.pagerAdapter;
        load.run();
        NewMainFragmentTest.settleUntil(() -> main.pagerAdapter != tabs || main.resourceTabLayout.getVisibility() == View.GONE);
    }

    private static String flows(int code, String... beans) {
        // flows(200, bean(1, "Server", 20)) gives
        // {"code":200,"data":[{"id":1,"name":"Server","package":"p.Server","type":[{"id":20}]}]}.
        return "{\"code\":" + code + ",\"data\":[" + String.join(",", beans) + "]}";
    }

    private static String bean(int id, String name, int... types) {
        return "{\"id\":" + id + ",\"name\":\"" + name + "\",\"package\":\"p." + name + "\",\"type\":["
                + Arrays.stream(types).mapToObj(type -> "{\"id\":" + type + "}").collect(Collectors.joining(",")) + "]}";
    }

    private static List<String> names(List<DbStoreBean> beans) {
        return beans.stream().map(DbStoreBean::getName).collect(Collectors.toList());
    }

    @Test
    public void flowsComeFromServerElseCacheElseBundledData() throws Exception {
        answers.put(TYPES, "{\"code\":200,\"data\":[{\"id\":20,\"name\":\"Hot\"}]}");
        answers.put(FLOWS, flows(200, bean(1, "Server", 20)));
        NewMainFragment main = launch();
        assertEquals(Arrays.asList("Server"), names(main.items));

        // A code of 500 inside an HTTP 200 reply leaves the list as it was.
        answers.put(FLOWS, flows(500, bean(2, "Bad", 20)));
        load(main, main::loadFlows);
        assertEquals("an invalid answer is not cached", Arrays.asList("Server"), names(main.items));

        // With the cache emptied and the flows path answering 500, the list falls back to one
        // whose first item is Rainbow2, while the served type still gives the second title.
        PrefsUtil.putString("FLOW_CACHE", "");
        answers.remove(FLOWS);
        load(main, main::loadFlows);
        assertEquals("Rainbow2", main.items.get(0).getName());
        assertEquals(Arrays.asList("全部", "Hot"), main.tabTitles);

        answers.remove(TYPES);
        load(main, main::loadTypes);
        assertEquals(View.GONE, main.resourceTabLayout.getVisibility());
    }

    @Test
    public void buildTabsGivesEachTypeItsItemsAndFillsTheFunctionLists() throws Exception {
        answers.put(TYPES, "{\"code\":200,\"data\":[{\"id\":1,\"name\":\"Frames\",\"unique_notice\":10001},"
                + "{\"id\":2,\"name\":\"Hair\",\"unique_notice\":10004}]}");
        answers.put(FLOWS, flows(200, bean(8, "B", 2)));
        NewMainFragment main = launch();
        // Items are replaced by hand so buildTabs runs on a known set: A under types 1 and 2, B
        // under type 2.
        main.items.clear();
        main.items.add(new Gson().fromJson(bean(7, "A", 1, 2), DbStoreBean.class));
        main.items.add(new Gson().fromJson(bean(8, "B", 2), DbStoreBean.class));
        main.buildTabs();
        assertEquals(Arrays.asList("全部", "Frames", "Hair"), main.tabTitles);
        // Idling lets the pages create their views before their RecyclerViews are read.
        NewMainFragmentTest.idle();
        // Rows per page: the first tab holds both items, Frames only A, Hair A and B.
        int[] counts = {2, 1, 2};
        for (int page = 0; page < counts.length; page++) {
            assertEquals(counts[page], ((RecyclerView) main.pagerAdapter.getItem(page).getView()).getAdapter().getItemCount());
        }
        // buildTabs also fills the static lists: the 10001 type's gets A, the 10004 type's gets A
        // and B.
        assertEquals(Arrays.asList("A"), names(NewMainFragment.frameStoreList));
        assertEquals(Arrays.asList("A", "B"), names(NewMainFragment.hairStoreList));

        main.items.clear();
        main.buildTabs();
        assertEquals(View.GONE, main.resourceViewPager.getVisibility());
    }
}
