/*
 * Before each test: takes one snapshot of AppConfig's static fields, makes background tasks run on
 * the calling thread, gives every MediaPlayer source a 2-minute track, and points the online
 * settings at a server that answers 404. After each test: stops every server the test started,
 * writes the snapshot back into AppConfig, and clears AnalyticsTrackers' private instance. The
 * static helpers start the list as a launcher would and open a lesson by tapping its row, idling
 * the main looper so posted results have landed when they return.
 */
package english.tonyjet.dailyenglishconversation;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Gives each test what a new process gives the app on a device: AppConfig's and
 * AnalyticsTrackers' statics as they start, background tasks run in place, a 2-minute track for
 * the player, and servers on 127.0.0.1 for what the app fetches (no online settings by default).
 */
public class FreshProcess extends ExternalResource {
    /**
     * 120000 ms displays as "2:00". LessonScreenTest computes seek and repeat positions from it.
     */
    static final int TRACK_MS = 120000;
    /**
     * Filled only on the first before() that finds it null. Every after() restores it, so each
     * test begins from values no test has changed.
     */
    private static Map<Field, Object> appConfigStart;
    private final List<HttpServer> servers = new ArrayList<HttpServer>();

    @Override
    protected void before() throws Exception {
        if (appConfigStart == null) {
            appConfigStart = new HashMap<Field, Object>();
            // getDeclaredFields includes private fields, but no setAccessible is called. get here,
            // and set in after(), only succeed when each static field is reachable from this
            // package and not final.
            for (Field f : AppConfig.class.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers())) {
                    appConfigStart.put(f, f.get(null));
                }
            }
        }
        // execute() then runs the task body before it returns. Results delivered through the main
        // looper still need an idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The data source is ignored, so every track lasts TRACK_MS. The second argument of 0
        // means prepare completes without delay.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(TRACK_MS, 0));
        // Tests that want settings assign a different url before startApp. Because this goes
        // through serve, the server is stopped in after().
        AppConfig.onlineConfigUrl = serve(404, "Not found".getBytes());
    }

    @Override
    protected void after() {
        stopServers();
        try {
            // Restores every static the test may have changed, such as freeLessonLimit,
            // configLoaded and interstitialCounter.
            for (Map.Entry<Field, Object> e : appConfigStart.entrySet()) {
                e.getKey().set(null, e.getValue());
            }
            // Sets the private static named instance to null, so no AnalyticsTrackers object made
            // during this test is left for the next one.
            Field instance = AnalyticsTrackers.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A reflective failure is turned into a test failure.
            throw new AssertionError(e);
        }
    }

    /** Serves body with the given status at every path of a new server on 127.0.0.1. */
    String serve(int status, byte[] body) throws IOException {
        // Port 0 makes the system pick a free port, so tests never clash over a fixed one.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A body length of 0, as with the empty 404, makes this server use chunked encoding.
            // close() then ends the empty response.
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        servers.add(server);
        // Every path reaches the one handler, so the app may add anything after the trailing
        // slash.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    void stopServers() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
    }

    /** Starts the launcher activity as a launcher does and lets the lesson list load. */
    static MainActivity startApp() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        MainActivity list = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /** Taps a row of the list and opens the screen that the tap starts. */
    static WebViewActivity openLesson(MainActivity list, int position) {
        return openLessonScreen(list, position).get();
    }

    /** As openLesson, keeping the screen's controller to take it through its lifecycle. */
    static ActivityController<WebViewActivity> openLessonScreen(MainActivity list, int position) {
        android.widget.ListView listView = list.findViewById(R.id.list_phrase);
        listView.performItemClick(null, position, position);
        // getNextStartedActivity hands over the intent and removes it from the queue. The tapped
        // row must start an activity for the lesson screen to be built.
        Intent started = shadowOf(list).getNextStartedActivity();
        // setup() takes the screen through create, start and resume, and the idle lets its posted
        // work run.
        ActivityController<WebViewActivity> screen = Robolectric.buildActivity(WebViewActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }
}
