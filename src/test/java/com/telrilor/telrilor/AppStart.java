package com.telrilor.telrilor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.iid.FirebaseInstanceId;
import com.telrilor.telrilor.util.SharedPrefManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;

/**
 * The start command of the README (mvn -B test -Dtest=AppStart; the normal test run skips it):
 * starts the app under Robolectric, its host, against the stand-in backend on a loopback port.
 * It signs up through the manifest's launcher activity (an empty form first), follows the app to
 * its home screen and opens each home entry in turn. Every screen reached is printed (its visible
 * texts, hints in brackets) and drawn to a PNG under target/start/ (or ${buildDir}/start/).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    final File out = new File(System.getProperty("buildDir", "target"), "start");
    int shots, toasts;
    Dialog lastDialog;

    @Test
    public void start() throws Exception {
        out.mkdirs();
        Backend backend = Backend.start().pointApp();
        System.out.println("Backend at " + backend.url());
        try {
            Application app = RuntimeEnvironment.getApplication();
            // Firebase's part on a device's first start: it hands the app its messaging token.
            Robolectric.setupService(MyAndroidFirebaseMsgService.class).onNewToken(FirebaseInstanceId.getInstance().getToken());
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            ActivityController<Activity> launcher = open(launch, "sign-up");
            if (launcher == null) throw new AssertionError("the launcher activity did not start");
            Activity signUp = launcher.get();

            signUp.findViewById(R.id.signup_button_pauth).performClick();
            settle(500);
            Intent next = shadowOf(signUp).getNextStartedActivity();
            System.out.println(next == null ? "\nEmpty form refused: still on the sign-up form" : "\nEmpty form accepted: " + next);
            show("sign-up, empty form tapped", signUp.getWindow().getDecorView());

            ((EditText) signUp.findViewById(R.id.cus_name)).setText("Asha Verma");
            ((EditText) signUp.findViewById(R.id.mobile_number_signup)).setText("9876543210");
            signUp.findViewById(R.id.signup_button_pauth).performClick();
            settle(1000);
            next = shadowOf(signUp).getNextStartedActivity();
            if (next == null) throw new AssertionError("sign-up started no screen");
            ActivityController<Activity> home = open(next, "home after sign-up");
            if (home == null) throw new AssertionError("home screen did not start");

            // The launcher imports the bundled data on a thread of its own; wait for it (bounded).
            SharedPrefManager spm = SharedPrefManager.getInstance(app);
            for (long end = System.currentTimeMillis() + 120_000; spm.isCutOffLoading() && System.currentTimeMillis() < end; )
                settle(500);
            System.out.println("\nData import " + (spm.isCutOffLoading() ? "still running after 120 s" : "done")
                    + "; signed up as " + spm.getName() + ", " + spm.getMDN() + ", student id " + spm.getStudentId());
            home.pause().resume();
            settle(500);
            show("home", home.get().getWindow().getDecorView());

            for (TextView entry : entries(home.get().findViewById(android.R.id.content), new ArrayList<>())) {
                String label = entry.getText().toString();
                home.pause();
                entry.performClick();
                settle(500);
                Dialog dialog = newDialog(label);
                follow(home.get(), label);
                if (dialog instanceof AlertDialog) answer((AlertDialog) dialog, home.get(), label);
                if (dialog != null) dialog.dismiss();
                home.resume();
                settle(200);
            }
            show("home, back again", home.get().getWindow().getDecorView());
        } finally {
            backend.stop();
        }
    }

    /** A dialog with fields: Predict with the fields empty (it should stay open), then with values. */
    void answer(AlertDialog dialog, Activity owner, String label) throws Exception {
        List<EditText> fields = new ArrayList<>();
        for (TextView t : texts(dialog.getWindow().getDecorView(), new ArrayList<>()))
            if (t instanceof EditText) fields.add((EditText) t);
        if (fields.isEmpty()) return;
        for (EditText f : fields) f.setText("");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(200);
        show(label + " (empty fields tapped, " + (dialog.isShowing() ? "still open" : "closed") + ")", dialog.getWindow().getDecorView());
        for (EditText f : fields)
            f.setText(String.valueOf(f.getHint()).toLowerCase().contains("rank") ? "1500" : "650");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(500);
        follow(owner, label + " (filled)");
    }

    /** Starts the screen that from asked for, prints and draws it, and closes it again. */
    void follow(Activity from, String label) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) return;
        ActivityController<Activity> screen = open(intent, label);
        if (screen == null) return;
        Intent forward = shadowOf(screen.get()).getNextStartedActivity();
        if (forward != null) System.out.println("  (it went on to " + forward.getComponent().getShortClassName() + ")");
        screen.pause().stop().destroy();
        settle(100);
    }

    ActivityController<Activity> open(Intent intent, String label) throws Exception {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        try {
            ActivityController<Activity> c = Robolectric.buildActivity((Class<Activity>) screen, intent).setup();
            settle(1500);
            show(label + ": " + screen.getSimpleName(), c.get().getWindow().getDecorView());
            newDialog(label + ": " + screen.getSimpleName());
            return c;
        } catch (Throwable e) {
            System.out.println("\n== " + label + ": " + screen.getSimpleName() + " failed to start: " + e);
            for (Throwable c = e.getCause(); c != null; c = c.getCause()) System.out.println("   caused by " + c);
            return null;
        }
    }

    /** A dialog opened since the last look, printed and drawn; null if none. */
    Dialog newDialog(String label) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || dialog == lastDialog || !dialog.isShowing()) return null;
        lastDialog = dialog;
        show(label + " (dialog)", dialog.getWindow().getDecorView());
        return dialog;
    }

    /** Prints the visible texts of a window and draws it into a phone-sized PNG. */
    void show(String label, View root) throws Exception {
        DisplayMetrics m = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        root.measure(View.MeasureSpec.makeMeasureSpec(m.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(m.heightPixels, root.getLayoutParams() != null
                        && root.getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT ? View.MeasureSpec.AT_MOST : View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        String file = String.format("%02d-%s.png", ++shots, label.replaceAll("[^A-Za-z0-9]+", "-").replaceAll("^-|-$", ""));
        System.out.println("\n== " + label + "  [" + file + "]");
        for (TextView t : texts(root, new ArrayList<>())) {
            CharSequence s = t.getText();
            System.out.println("  " + (s.length() > 0 ? s : "[" + t.getHint() + "]") + (t.getError() != null ? "  (error: " + t.getError() + ")" : ""));
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getMeasuredWidth(), Math.max(1, root.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream(new File(out, file))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }

    /** Visible TextViews (buttons and fields too) with a text or a hint, top to bottom. */
    static List<TextView> texts(View v, List<TextView> into) {
        if (v.getVisibility() != View.VISIBLE) return into;
        if (v instanceof TextView && (((TextView) v).getText().length() > 0 || ((TextView) v).getHint() != null))
            into.add((TextView) v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), into);
        return into;
    }

    /** The home entries: visible texts that react to a tap. */
    static List<TextView> entries(View root, List<TextView> into) {
        for (TextView t : texts(root, new ArrayList<>()))
            if (t.hasOnClickListeners()) into.add(t);
        return into;
    }

    /** Runs the main looper and gives background work (AsyncTask, Volley, threads) time to answer. */
    static void settle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
