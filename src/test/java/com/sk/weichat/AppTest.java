/*
 * Tests extend this class and drive real screens under Robolectric against a local HTTP server.
 * Network callbacks arrive through the main looper, so after a click a test calls settle, or until
 * when it waits on a condition, before it looks at the screen. login chains those steps through
 * the SMS code screen. next follows the intents a screen started, and the other helpers find views
 * by text or type and feed the location manager.
 */
package com.sk.weichat;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.sk.weichat.config.AppConfig;
import com.sk.weichat.server.StandInServer;
import com.sk.weichat.ui.account.AuthCodeActivity;
import com.xuan.xuanhttplibrary.okhttp.OkHttpClientManager;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * Base of the app's tests: one stand-in server for the whole run, and the app's server setting
 * pointed at it before each test.
 */
public abstract class AppTest {
    /**
     * Static and started on the first test, so every later test of the run shares it.
     */
    protected static StandInServer server;

    @Before
    public void pointAppAtServer() {
        // FileProvider keeps the file roots of the first app it served; each test has a new app.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        // Started with port 0; the URL below uses whatever port() reports.
        if (server == null) {
            server = StandInServer.start(0);
        }
        // commit writes synchronously, so the setting is in place before the test body runs; the
        // trailing slash lets paths be appended directly.
        context().getSharedPreferences(AppConfig.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(AppConfig.KEY_SERVER_URL, "http://127.0.0.1:" + server.port() + "/").commit();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Lets the HTTP calls in flight finish and their callbacks run on the main looper.
     */
    protected static void settle() {
        // Requests made through OkHttpClientManager share this dispatcher, so its running-call
        // count tells whether any is still in flight.
        okhttp3.Dispatcher dispatcher = OkHttpClientManager.getInstance().getOkHttpClient().dispatcher();
        // Stops after five passes in a row with no running call, or after 400 passes of 20 ms,
        // about 8 seconds. A call starting midway resets the quiet count, so a callback that
        // starts another request is waited for too.
        for (int quiet = 0, i = 0; quiet < 5 && i < 400; i++) {
            ShadowLooper.idleMainLooper();
            quiet = dispatcher.runningCallsCount() == 0 ? quiet + 1 : 0;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last idle runs anything posted after the final check.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Lets background work (uploads, image loads) and the main looper run until done.
     */
    protected static void until(BooleanSupplier done) throws InterruptedException {
        // Polls at most 100 times, each a 50 ms sleep plus a settle, then fails the test if the
        // condition still does not hold.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            settle();
        }
        ShadowLooper.idleMainLooper();
        assertTrue(done.getAsBoolean());
    }

    /** Calls the server as the logged-in user (the HTTP client adds the access token). */
    protected static String call(String path, String... params) throws Exception {
        // Params come as alternating name and value, so an odd count throws on the last name.
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < params.length; i += 2) {
            form.add(params[i], params[i + 1]);
        }
        // The request runs synchronously on the test thread, with no callback or looper involved.
        return OkHttpClientManager.getInstance().getOkHttpClient().newCall(new Request.Builder()
                .url("http://127.0.0.1:" + server.port() + "/" + path).post(form.build()).build()).execute().body().string();
    }

    /**
     * Logs in through the login screen with the SMS code the stand-in server sent, and returns
     * the screen the login routed to.
     */
    protected static Activity login(String phone) throws Exception {
        // setup takes the activity through create, start, resume and visible, as a launched screen
        // would be.
        AuthCodeActivity screen = Robolectric.buildActivity(AuthCodeActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.phone_numer_edit)).setText(phone);
        // The code-send request must finish before the server has a code to report, hence the
        // settle.
        screen.findViewById(R.id.send_again_btn).performClick();
        settle();
        ((EditText) screen.findViewById(R.id.auth_code_edit)).setText(server.lastSmsCode(phone));
        screen.findViewById(R.id.login_btn).performClick();
        settle();
        // The login callback starts the next screen, and next builds that screen from the intent.
        return next(screen);
    }

    /**
     * Starts the next screen of this app that was started, as Android would; intents for other
     * apps (album, camera, cropper) are passed over.
     */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from) throws ClassNotFoundException {
        // Consumes started intents oldest first until one names a class under a package starting
        // with com. outside com.android.camera; when none is left, the test fails and quotes the
        // last toast to show why.
        for (Intent intent; (intent = Shadows.shadowOf(from).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().startsWith("com.")
                    && !intent.getComponent().getPackageName().equals("com.android.camera")) {
                Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
                // The original intent is passed on so the new screen sees the same extras.
                return Robolectric.buildActivity(type, intent).setup().get();
            }
        }
        throw new AssertionError("no screen was started; toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /**
     * Clicks the shown view whose text is the given one.
     */
    protected static void clickText(Activity activity, String text) {
        View view = withText(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no view shows " + text + " in " + visibleTexts(activity.getWindow().getDecorView()));
        }
        view.performClick();
    }

    /**
     * Depth-first in child order, returning the first shown TextView, buttons included, whose text
     * equals the given one exactly.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Pre-order walk that includes root itself when it matches; hidden views are included.
     */
    protected static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(views(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    /** Gives the device a GPS fix at the place. */
    protected static void fix(double lat, double lon) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        // The provider is enabled and given both a last known fix and a live update, so code that
        // reads either sees this place.
        ShadowLocationManager locations = Shadows.shadowOf(context().getSystemService(LocationManager.class));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        locations.simulateLocation(fix);
        // Moves the main looper's clock two seconds so delayed location work runs, lets any
        // requests it started finish, then advances one more second for their follow-up.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        settle();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    protected static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view's whole subtree is skipped, since isShown is false for every child of a
        // hidden parent.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
