/*
 * Resets the app to a fresh state before each Robolectric test and gives the tests helpers that
 * act as a user would. Setup clears ZemProfile's static state and carryNum and resets
 * StandInSipServer. It then registers the contacts provider, grants the contacts and audio
 * permissions, and starts a loopback HTTP server. That server answers from pages and counts every
 * request in hits. Tests store settings and pages before start(), as startWithBalance does, and
 * then drive the screens with click, call and screenOf. idle and waitFor advance the paused main
 * looper so that posted and background work lands.
 */
package com.zalletro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.android.providers.contacts.ContactsProvider;
import com.sun.net.httpserver.HttpServer;
import com.zalletro.activity.CallActivity;
import com.zalletro.activity.MainActivity;
import com.zalletro.engine.CallService;
import com.zalletro.engine.ZemProfile;
import com.zalletro.utils.StaticVars;
import com.zalletro.utils.UserDefaults;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.pjsip.pjsua2.StandInSipServer;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Starts each test from a new install: no settings, no SIP library, an empty stand-in server
 * holding 1001/secret, the stand-in contacts provider, and an HTTP server on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * The Robolectric application; each test gets its own, taken again in newInstall.
     */
    protected android.app.Application app;
    protected HttpServer http;
    /** Path to the body that the HTTP server answers with 200; any other path gets 404. */
    protected final Map<String, String> pages = new HashMap<>();
    /**
     * Request count per path, 404s included; JUnit makes a new instance per test, so it starts
     * empty each time.
     */
    protected final Map<String, Integer> hits = new HashMap<>();

    @Before
    public void newInstall() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Static fields can outlive a single test, so the ZemProfile singleton is cleared through
        // reflection, because the field is not accessible from here.
        java.lang.reflect.Field instance = ZemProfile.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ZemProfile.app = null;
        ZemProfile.currentCall = null;
        StaticVars.carryNum = "";
        // The server is emptied and given one account, 1001 with password secret, which
        // settings("1001", "secret") lets the app register with.
        StandInSipServer.reset();
        StandInSipServer.addUser("1001", "secret");
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        // With these granted, the permission check goes to onGranted; ContactsTest denies
        // READ_CONTACTS to reach onDenied.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.RECORD_AUDIO);

        // Port 0 lets the system pick a free port, and link reads the chosen port back. A backlog
        // of 0 means the system default.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // The first request to a path stores 1, and each later one adds 1.
            hits.merge(path, 1, Integer::sum);
            String body = pages.get(path);
            // A missing page answers 404 with the body "not found". The length sent is the exact
            // byte count, e.g. 7 for "12.50\r\n".
            byte[] bytes = (body == null ? "not found" : body).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
            exchange.getResponseBody().write(bytes);
            // Closing ends the exchange; without it the client would wait for more of the body.
            exchange.close();
        });
        http.start();
    }

    @After
    public void stopHttp() {
        // stop(0) closes at once without waiting for open exchanges.
        http.stop(0);
    }

    protected String link(String path) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + path;
    }

    /** Stores settings as LoginActivity's Save does: user, password, server 127.0.0.1. */
    protected UserDefaults settings(String user, String password) {
        UserDefaults userDefaults = new UserDefaults(app);
        userDefaults.setUserName(user);
        userDefaults.setPassword(password);
        userDefaults.setSipServer("127.0.0.1");
        userDefaults.save();
        return userDefaults;
    }

    /** Starts with 1001/secret and a balance link answered "12.50", once the dialer shows it. */
    protected MainActivity startWithBalance() throws InterruptedException {
        // Only /balance/1001 has a page, so the wait below passes only if the app puts the user
        // name in place of ##user## and drops the trailing CRLF.
        pages.put("/balance/1001", "12.50\r\n");
        UserDefaults defaults = settings("1001", "secret");
        defaults.setBalanceLink(link("/balance/##user##"));
        // A second save is needed because the link is set after settings() has already saved.
        defaults.save();
        MainActivity main = start().get();
        // The balance arrives from background work, so the main looper is pumped until the label
        // shows it.
        waitFor(() -> text(main, R.id.balance_text).equals("Balance: 12.50"));
        return main;
    }

    /** The app's start, as Android launches it, with the stand-in server's answers delivered. */
    protected ActivityController<MainActivity> start() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // 100 ms of looper time lets replies posted during setup, such as registration, run before
        // the test reads the screen.
        idle(100);
        return main;
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds, for background work such as AsyncTask. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 10 ms of real time, about 5 seconds. Background threads run in real
        // time, while posted results run only when the looper is idled. On timeout the assertion
        // fails without a message.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // The click listener runs at once; the idle runs whatever it posted.
        idle(100);
    }

    protected void addContact(String name, String number) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Contacts.DISPLAY_NAME, name);
        values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
        // The provider keeps the name and number together as one contact row.
        app.getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, values);
    }

    /** Types number on the dialer, presses Call, and opens the call screen that CallService starts. */
    protected CallActivity call(MainActivity main, String number) {
        ((TextView) main.findViewById(R.id.phonedialpad)).setText(number);
        // The number is set as text, not typed with the keys, so no tones play before Call is
        // pressed.
        click(main, R.id.make_call_button);
        Intent service = shadowOf(app).getNextStartedService();
        // Pressing Call must start CallService. getNextStartedService takes the oldest recorded
        // start, so an earlier unread start would fail this check.
        assertTrue(service.getComponent().getClassName().equals(CallService.class.getName()));
        // Robolectric only records started services, so the service is built from that intent and
        // given onStartCommand with flags 0 and start id 1. The call screen it starts is taken
        // next.
        Robolectric.buildService(CallService.class, service).create().startCommand(0, 1);
        return screenOf(shadowOf(app).getNextStartedActivity());
    }

    protected CallActivity screenOf(Intent intent) {
        // The recorded intent is built into a real activity run through its whole start-up;
        // Robolectric does not start activities by itself.
        CallActivity screen = Robolectric.buildActivity(CallActivity.class, intent).setup().get();
        idle(100);
        return screen;
    }

    /** The view of the main screen's tab of that fragment class; call log and contacts share ids. */
    protected static View tab(MainActivity main, Class<? extends Fragment> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // The first fragment of that class wins.
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type + " is not on the main screen");
    }

    protected static boolean shown(Activity activity, int id) {
        // INVISIBLE and GONE both count as not shown; only the view's own flag is read, not its
        // parents'.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
