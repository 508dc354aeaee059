/*
 * Exercises two parts of the app under Robolectric. The first is the messaging service the
 * manifest declares for MESSAGING_EVENT, fed data messages whose picture comes from a local HTTP
 * server. The second is the main screen's search button with its ScrollFabBehaviour. The server
 * counts finished requests in served so tests can wait for a fetch, and the After method stops it.
 * Notification checks read what NotificationManager was given under id 121.
 */
package com.raldatra.videostatus;

import static com.raldatra.videostatus.AppTestSupport.idleUntil;
import static com.raldatra.videostatus.AppTestSupport.useTree;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class NotificationAndSearchButtonTest {
    private HttpServer server;
    /**
     * Incremented after each response is closed, so a count of n means n fetches were fully
     * answered. JUnit makes a new instance per test, so each test starts from 0.
     */
    private final AtomicInteger served = new AtomicInteger();

    @After
    public void stopServer() {
        // Only some tests start a server.
        if (server != null) {
            server.stop(0);
        }
    }

    /** Serves a 6x4 PNG at /pic.png and 404 elsewhere; returns the server's base URL. */
    private String startServer() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 6 by 4 picture lets the test recognise this image in the notification by its size.
        Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] body = png.toByteArray();
        // Port 0 takes any free port; the real one is read back when the URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/pic.png");
            // A length of -1 sends no body, which is how the 404 answers.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (found) {
                    out.write(body);
                }
            }
            served.incrementAndGet();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Hands a message with these string pairs to the service the manifest names for MESSAGING_EVENT. */
    private static void receive(String... pairs) {
        Context app = RuntimeEnvironment.getApplication();
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        // Looking the service up through the package manager checks that the manifest routes this
        // action to MyFirebaseMessagingService, not only that the class works.
        String declared = app.getPackageManager().queryIntentServices(event, 0).get(0).serviceInfo.name;
        assertEquals(MyFirebaseMessagingService.class.getName(), declared);
        Bundle data = new Bundle();
        // Arguments alternate key and value, so ("title", "A", "message", "B") gives title=A and
        // message=B. An odd count throws.
        for (int i = 0; i < pairs.length; i += 2) {
            data.putString(pairs[i], pairs[i + 1]);
        }
        // create runs the service's onCreate before the message is delivered.
        Robolectric.buildService(MyFirebaseMessagingService.class, event).create().get()
                .onMessageReceived(new RemoteMessage(data));
    }

    private static ShadowNotificationManager notifications() {
        Context app = RuntimeEnvironment.getApplication();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void dataMessagePostsNotificationWithPictureThatOpensSplash() throws Exception {
        receive("title", "New video", "message", "Watch it", "image_url", startServer() + "/pic.png");
        // The notification can be posted after onMessageReceived returns, so the test polls for
        // it.
        idleUntil(() -> notifications().size() == 1);

        Notification posted = notifications().getNotification(121);
        assertEquals("New video", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Watch it", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // A size of 6 by 4 shows the picture is the server's PNG.
        Bitmap picture = posted.extras.getParcelable(Notification.EXTRA_PICTURE);
        assertEquals(6, picture.getWidth());
        assertEquals(4, picture.getHeight());
        // Opening the notification must start SplashActivity, the normal launch path.
        Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
        assertTrue(shadowOf(posted.contentIntent).isActivityIntent());
        assertEquals(SplashActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void secondMessageReplacesTheFirst() throws Exception {
        String url = startServer() + "/pic.png";
        receive("title", "First", "message", "one", "image_url", url);
        idleUntil(() -> notifications().size() == 1);
        receive("title", "Second", "message", "two", "image_url", url);
        // Waiting on served == 2 as well ensures the second fetch finished before counting.
        idleUntil(() -> served.get() == 2 && notifications().getNotification(121).extras
                .getCharSequence(Notification.EXTRA_TITLE).toString().equals("Second"));

        // A count of 1 shows the second post reused id 121 instead of adding another notification.
        assertEquals(1, notifications().size());
        assertEquals("Second", notifications().getNotification(121).extras
                .getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void messageWithoutDataPostsNothingAndOneWhosePictureFailsPostsWithoutIt() throws Exception {
        // A message with no pairs at all, which must post nothing, since only one notification is
        // expected below.
        receive();
        String base = startServer();
        receive("title", "Broken", "message", "no picture", "image_url", base + "/missing.png");
        idleUntil(() -> served.get() == 1);
        // The extra half second of idling gives any late post time to appear before counting.
        final long until = System.currentTimeMillis() + 500;
        idleUntil(() -> System.currentTimeMillis() > until);

        assertEquals(1, notifications().size());
        Notification posted = notifications().getNotification(121);
        assertEquals("Broken", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The notification still posts, only without a picture.
        assertNull(posted.extras.getParcelable(Notification.EXTRA_PICTURE));
    }

    private static MainActivity mainScreen() throws Exception {
        // An empty tree keeps every list empty, so only the button is under test.
        useTree("{}");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void searchButtonCarriesScrollBehaviourAndOpensSearch() throws Exception {
        MainActivity main = mainScreen();
        View fab = main.findViewById(R.id.fab_search);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) fab.getLayoutParams();
        assertTrue(params.getBehavior() instanceof ScrollFabBehaviour);

        fab.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void listStepConsumingNothingHidesButtonAndScrollingDownShowsIt() throws Exception {
        MainActivity main = mainScreen();
        View fab = main.findViewById(R.id.fab_search);
        RecyclerView recent = main.findViewById(R.id.recylerView_video_recent);

        // The behaviour must accept a vertical touch scroll, or startNestedScroll returns false
        // and no step reaches it.
        assertTrue(recent.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH));
        // The arguments are dx consumed, dy consumed, dx unconsumed and dy unconsumed. Here 0 px
        // of vertical movement was consumed and -20 px was left over, and this step hides the
        // button.
        recent.dispatchNestedScroll(0, 0, 0, -20, null, ViewCompat.TYPE_TOUCH);
        assertEquals(View.INVISIBLE, fab.getVisibility());
        // A step with 30 consumed downward pixels brings the button back.
        recent.dispatchNestedScroll(0, 30, 0, 0, null, ViewCompat.TYPE_TOUCH);
        assertEquals(View.VISIBLE, fab.getVisibility());
        recent.stopNestedScroll(ViewCompat.TYPE_TOUCH);
    }

    @Test
    public void scrollOnBothAxesIsNotFollowed() throws Exception {
        MainActivity main = mainScreen();
        View fab = main.findViewById(R.id.fab_search);
        RecyclerView recent = main.findViewById(R.id.recylerView_video_recent);

        int both = ViewCompat.SCROLL_AXIS_VERTICAL | ViewCompat.SCROLL_AXIS_HORIZONTAL;
        // When both axes are requested, the behaviour declines. The same step that hid the button
        // above therefore leaves it visible.
        assertFalse(recent.startNestedScroll(both, ViewCompat.TYPE_TOUCH));
        recent.dispatchNestedScroll(0, 0, 0, -20, null, ViewCompat.TYPE_TOUCH);
        assertEquals(View.VISIBLE, fab.getVisibility());
    }
}
