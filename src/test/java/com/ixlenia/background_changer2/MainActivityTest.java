/*
 * Tests MainActivity against a real HTTP server on a free local port, with WSGetApps.serviceUrl
 * pointed at that server before each test. Each test sets list to the JSON body the server should
 * return. Icon paths get a fixed PNG, and list requests are counted so a test can detect a second
 * fetch. app builds one list entry whose icon URL points at the same server.
 */
package com.ixlenia.background_changer2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

/** The start screen's tap and the app list against a local server. */
public class MainActivityTest extends AppTestCase {

    private HttpServer server;
    /**
     * Counts only list fetches, not icon downloads. The server thread updates it while the test
     * thread reads it.
     */
    private final AtomicInteger listRequests = new AtomicInteger();
    private String list;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the URLs.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final byte[] icon = Files.readAllBytes(Paths.get("stubs/app-list/icons/one.png"));
        server.createContext("/", exchange -> {
            // Paths ending in .png get the icon bytes, and every other path gets the current list.
            byte[] body = exchange.getRequestURI().getPath().endsWith(".png") ? icon : list.getBytes(StandardCharsets.UTF_8);
            if (!exchange.getRequestURI().getPath().endsWith(".png")) {
                listRequests.incrementAndGet();
            }
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Set before MainActivity starts, so its fetch goes to this server.
        WSGetApps.serviceUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/apps.json";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String app(String name, String id, boolean primary) {
        return "{\"app_name\":\"" + name + "\",\"app_image\":\"http://127.0.0.1:" + server.getAddress().getPort()
                + "/" + id + ".png\",\"app_url\":\"https://store.example/details?id=" + id + "\",\"is_primary\":" + primary + "}";
    }

    @Test
    public void tapOpensStartUpThroughTheClosedInterstitial() {
        // With a failed list, no app tiles are shown on the start screen.
        list = "{\"status\":false}";
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.imgTap).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Start_Up.class.getName(), next.getComponent().getClassName());
        boolean tapSent = false;
        // The tap must also have logged a "Tap On Start" event under the Tracker tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker")) {
            tapSent |= item.msg.contains("Tap On Start");
        }
        assertTrue(tapSent);
    }

    @Test
    public void primaryAppsFillTheGridAndTheOthersTheExitDialog() throws Exception {
        // Two primary entries followed by one non-primary entry, in that order.
        list = "{\"status\":true,\"apps\":[" + app("Frames", "com.example.frames", true) + ","
                + app("Collage", "com.example.collage", true) + "," + app("Blur", "com.example.blur", false) + "]}";
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        final GridView grid = activity.findViewById(R.id.grid);
        // Waits until the fetch has finished, the adapter is set and both tiles are laid out and
        // visible.
        waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == 2
                && grid.getChildAt(0).getVisibility() == android.view.View.VISIBLE);

        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("Frames", ((AppModel) grid.getAdapter().getItem(0)).getAppName());
        assertEquals("Collage", ((AppModel) grid.getAdapter().getItem(1)).getAppName());

        grid.getChildAt(1).performClick();
        assertEquals("market://details?id=com.example.collage",
                shadowOf(activity).getNextStartedActivity().getData().toString());

        // Because a non-primary app is present, back shows the exit dialog, which lists only that
        // app.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListAdapter others = ((GridView) dialog.findViewById(R.id.grid)).getAdapter();
        assertEquals(1, others.getCount());
        assertEquals("Blur", ((AppModel) others.getItem(0)).getAppName());
        dialog.findViewById(R.id.tvCancel).performClick();
        // Cancel closes the dialog and keeps the activity running, while Exit below finishes it.
        assertTrue(!dialog.isShowing() && !activity.isFinishing());

        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvExit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedListKeepsNothingAndTheNextResumeAsksAgain() throws Exception {
        // status false discards the apps array even though it is present.
        list = "{\"status\":false,\"apps\":[" + app("Frames", "com.example.frames", true) + "]}";
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // A resume fetches again only once the failed fetch has finished, so resume until it does.
        waitFor(() -> {
            controller.pause().resume();
            return listRequests.get() >= 2;
        });
        // No adapter is ever set after a failed list.
        assertEquals(null, ((GridView) controller.get().findViewById(R.id.grid)).getAdapter());

        controller.get().onBackPressed();
        // With nothing fetched, back finishes the activity directly and shows no dialog.
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertTrue(controller.get().isFinishing());
    }
}
