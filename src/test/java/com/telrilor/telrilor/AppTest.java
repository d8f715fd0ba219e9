package com.telrilor.telrilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;
import com.telrilor.telrilor.data.DbHelper;
import com.telrilor.telrilor.util.SharedPrefManager;
import com.telrilor.telrilor.util.Util;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * Shared set-up of the tests: a fresh app state, the backend replacement on a loopback port, and helpers
 * to put rows in the app's database, start screens as their callers do and wait for background work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static Backend backend;
    protected Application app;

    @Before
    public void freshApp() {
        app = RuntimeEnvironment.getApplication();
        // The preferences singleton keeps the first context it was given: each test starts with its own.
        ReflectionHelpers.setStaticField(SharedPrefManager.class, "mInstance", null);
        Util.filterSortList.clear();
        FirebaseAuth.getInstance().signOut();
        // As FCM does on a device, the messaging service is handed the device token at install.
        Robolectric.buildService(MyAndroidFirebaseMsgService.class).create().get()
                .onNewToken(FirebaseInstanceId.getInstance().getToken());
        if (backend == null) backend = Backend.start();
        backend.pointApp();
    }

    protected SharedPrefManager prefs() {
        return SharedPrefManager.getInstance(app);
    }

    /** Inserts one row through DbHelper's own database: row(Table.TABLE_NAME, "column", value, ...). */
    protected void row(String table, Object... columnsAndValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < columnsAndValues.length; i += 2)
            values.put((String) columnsAndValues[i], String.valueOf(columnsAndValues[i + 1]));
        new DbHelper(app).getWritableDatabase().insertOrThrow(table, null, values);
    }

    /** Starts a screen with the extras its caller sends: start(X.class, "Key", value, ...). */
    protected <T extends Activity> T start(Class<T> screen, Object... extras) {
        Intent intent = new Intent(app, screen);
        for (int i = 0; i < extras.length; i += 2) {
            Object v = extras[i + 1];
            if (v instanceof Integer) intent.putExtra((String) extras[i], (int) (Integer) v);
            else if (v instanceof Boolean) intent.putExtra((String) extras[i], (boolean) (Boolean) v);
            else intent.putExtra((String) extras[i], (Serializable) v);
        }
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts the screen that an intent names, as the system does. */
    protected <T extends Activity> T follow(Intent i) {
        @SuppressWarnings("unchecked")
        T a = (T) Robolectric.buildActivity((Class<T>) classOf(i), i).setup().get();
        idle();
        return a;
    }

    private static Class<?> classOf(Intent i) {
        try {
            return Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The next screen the activity started, or null. */
    protected Intent next(Activity activity) {
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    protected void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected boolean shown(Activity activity, int id) {
        View v = activity.findViewById(id);
        return v != null && v.getVisibility() == View.VISIBLE;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background tasks post their results to it). */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }

    /** Waits for the next form the backend receives on a path, and returns it. */
    protected Map<String, String> awaitRequest(String path, int before) {
        waitUntil(() -> backend.requests(path).size() > before);
        List<Map<String, String>> all = backend.requests(path);
        return all.get(all.size() - 1);
    }

    protected int requests(String path) {
        return backend.requests(path).size();
    }


    protected static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    protected static String title() {
        return ((TextView) dialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    protected static void press(int which) {
        dialog().getButton(which).performClick();
        idle();
    }

    /** The first text view below v that contains the text, or null. */
    protected static TextView findText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return (TextView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        return null;
    }

    protected static void assertOpens(Class<?> screen, Intent i, String... extras) {
        assertEquals(screen.getName(), i.getComponent().getClassName());
        for (int k = 0; k < extras.length; k += 2) assertEquals(extras[k + 1], i.getStringExtra(extras[k]));
    }

    /** The string extras of an intent, joined by "|". */
    protected static String extras(Intent i, String... keys) {
        List<String> values = new ArrayList<>();
        for (String k : keys) values.add(i.getStringExtra(k));
        return String.join("|", values);
    }

    /** Waits until DataSender's tasks queued so far have run. */
    protected static void sendersDone() {
        AtomicBoolean done = new AtomicBoolean();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        waitUntil(done::get);
    }

    /** Waits for a notify-action.php notice of that action after the first before, and returns it. */
    protected Map<String, String> awaitAction(String action, int before) {
        waitUntil(() -> backend.requests("notify-action.php").stream().skip(before).anyMatch(f -> action.equals(f.get("action"))));
        return backend.requests("notify-action.php").stream().skip(before).filter(f -> action.equals(f.get("action"))).findFirst().get();
    }

    protected static <T> List<T> list(Iterable<T> items) {
        List<T> l = new ArrayList<>();
        for (T t : items) l.add(t);
        return l;
    }
}
