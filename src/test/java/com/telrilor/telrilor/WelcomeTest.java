package com.telrilor.telrilor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;

import androidx.viewpager.widget.ViewPager;

import com.telrilor.telrilor.data.DBContract.*;
import com.telrilor.telrilor.data.DbHelper;
import com.telrilor.telrilor.util.SharedPrefManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

public class WelcomeTest extends AppTest {

    private void pick(Activity a, int spinner, String item) {
        Spinner s = a.findViewById(spinner);
        for (int i = 0; i < s.getCount(); i++)
            if (s.getItemAtPosition(i).toString().equals(item)) s.setSelection(i);
        assertEquals(item, s.getSelectedItem().toString());
    }

    /** Taps a pager button and lets the page scroll settle, as the screen's frames do. */
    private void tap(WelcomeActivity a, int button) {
        click(a, button);
        ViewPager pager = a.findViewById(R.id.view_pager);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pager.computeScroll();
        pager.computeScroll();
        idle();
    }

    private int page(WelcomeActivity a) {
        return ((ViewPager) a.findViewById(R.id.view_pager)).getCurrentItem();
    }

    private WelcomeActivity welcome() {
        return welcomeScreen().get();
    }

    private ActivityController<WelcomeActivity> welcomeScreen() {
        ActivityController<WelcomeActivity> a = Robolectric.buildActivity(WelcomeActivity.class).setup();
        waitUntil(() -> !prefs().isCutOffLoading());
        row(StateTable.TABLE_NAME, "sid", 17, "name", "Kerala", "abr", "KL");
        row(DistrictTable.TABLE_NAME, "did", 1701, "name", "Ernakulam", "sid", 17);
        row(CategoryTable.TABLE_NAME, "sid", 17, "category", "State Merit", "sterm", "SM", "aiq", "GN");
        row(ClosingCutoffTable.TABLE_NAME, "st", 17, "quo", "AIQ", "cat", "GN", "sco", 640, "air", 2100, "rnd", 1);
        row(ClosingCutoffTable.TABLE_NAME, "st", 17, "quo", "SQ", "cat", "SM", "sco", 598, "air", 9800, "rnd", 1);
        return a;
    }

    private void profile(WelcomeActivity a, String name, String userType) {
        if (page(a) == 0) tap(a, R.id.sp1Skip);
        type(a, R.id.name, name);
        pick(a, R.id.typeSpinner, "MBBS");
        pick(a, R.id.stateSpinner, "Kerala");
        pick(a, R.id.uTypeSpinner, userType);
        tap(a, R.id.setNamebtn);
    }

    /** J1: the first run imports the bundled data in the background; a returning user goes home. */
    @Test
    public void firstRunImportsDataAndReturningUserGoesHome() {
        start(WelcomeActivity.class);
        waitUntil(() -> !prefs().isCutOffLoading());
        assertEquals(6, new DbHelper(app).getNotificationsCount());
        prefs().setFirstTimeLaunch(false);
        WelcomeActivity again = start(WelcomeActivity.class);
        assertEquals(MainActivity.class.getName(), next(again).getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    /** The live threads that run a screen's first-launch import. */
    static long imports(Class<?> screen) {
        return Thread.getAllStackTraces().entrySet().stream().filter(t -> t.getKey() != Thread.currentThread()
                && Arrays.stream(t.getValue()).anyMatch(f -> f.getClassName().startsWith(screen.getName()))).count();
    }

    /** J1: turning the screen while the first-run import runs starts no second import. */
    @Test
    public void turningDuringTheFirstRunImportStartsNoSecondImport() throws InterruptedException {
        synchronized (SharedPrefManager.class) { // the import waits for the preferences, so it is still running
            ActivityController<WelcomeActivity> a = Robolectric.buildActivity(WelcomeActivity.class).setup();
            waitUntil(() -> imports(WelcomeActivity.class) == 1);
            a.recreate();
            Thread.sleep(300);
            assertEquals(1, imports(WelcomeActivity.class));
        }
        waitUntil(() -> !prefs().isCutOffLoading());
    }

    /** J2: Next and Skip lead through the intro slides to the profile form. */
    @Test
    public void introSlidesLeadToProfileForm() {
        WelcomeActivity a = welcome();
        tap(a, R.id.sp1Next);
        assertEquals(1, page(a));
        tap(a, R.id.sp2Skip);
        assertEquals(3, page(a));
    }

    /** J3: the profile form refuses placeholders; a two-letter name is saved but does not advance. */
    @Test
    public void profileFormRefusesPlaceholdersAndShortName() {
        WelcomeActivity a = welcome();
        tap(a, R.id.sp1Skip);
        tap(a, R.id.setNamebtn);
        assertEquals("Fill Correct Details to Know Your State Cut off", ShadowToast.getTextOfLatestToast());
        profile(a, "As", "Student");
        assertEquals(3, page(a));
        assertEquals("Student", prefs().getUserType());
        assertEquals("UG", app.getSharedPreferences("com.telrilor.telrilor_preferences", 0).getString("level", ""));
    }

    /** J3 after the screen turned on the profile form: the state's cut-off page is still filled. */
    @Test
    public void turnedProfileFormStillFillsTheCutoffPage() {
        ActivityController<WelcomeActivity> c = welcomeScreen();
        tap(c.get(), R.id.sp1Skip);
        WelcomeActivity a = c.recreate().get();
        assertEquals(3, page(a));
        profile(a, "Asha", "Parent");
        assertEquals("Kerala AIQ GN Cutoff", text(a, R.id.statehead));
    }

    /** J3–J6 (issue 12b): registration after the cut-off teasers stores the user type and category, then opens the gate. */
    @Test
    public void registrationStoresUserTypeAndCategoryAndOpensGate() {
        WelcomeActivity a = welcome();
        profile(a, "Asha", "Parent");
        assertEquals("Kerala AIQ GN Cutoff|Score : 640 | AIR : 2100", text(a, R.id.statehead) + "|" + text(a, R.id.statecut));
        pick(a, R.id.distSpinner, "Ernakulam");
        pick(a, R.id.catSpinner, "State Merit");
        tap(a, R.id.set2btn);
        assertEquals("Kerala SM SQ Cut off|Score : 598 | AIR : 9800", text(a, R.id.catcut_text) + "|" + text(a, R.id.catcut));
        type(a, R.id.mobile_number, "9876500011");
        pick(a, R.id.uIntentSpinner, "Private College");
        int before = requests("mc-reg-user.php");
        tap(a, R.id.registerbtn);
        Map<String, String> f = awaitRequest("mc-reg-user.php", before);
        assertEquals("Asha|Kerala|UG|Ernakulam|State Merit|91", f.get("name") + "|" + f.get("state") + "|" + f.get("type")
                + "|" + f.get("district") + "|" + f.get("category") + "|" + f.get("otp"));
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(GateActivity.class.getName(), next(a).getComponent().getClassName());
        assertEquals("Parent|State Merit|Kerala|Ernakulam", prefs().getCustType() + "|" + prefs().getRCategory()
                + "|" + prefs().getState() + "|" + prefs().getDistrict());
    }

    /** J4, J6: the district page refuses its placeholders; the mobile page refuses a bad number and an unchosen intent. */
    @Test
    public void districtAndMobilePagesRefuseIncompleteAnswers() {
        WelcomeActivity a = welcome();
        profile(a, "Asha", "Student");
        tap(a, R.id.set2btn);
        assertEquals("Fill Correct Details to know your Reservation Category Cut off", ShadowToast.getTextOfLatestToast());
        assertEquals(4, page(a));
        pick(a, R.id.distSpinner, "Ernakulam");
        pick(a, R.id.catSpinner, "State Merit");
        tap(a, R.id.set2btn);
        int before = requests("mc-reg-user.php");
        type(a, R.id.mobile_number, "12345");
        pick(a, R.id.uIntentSpinner, "Private College");
        tap(a, R.id.registerbtn);
        type(a, R.id.mobile_number, "9876500012");
        pick(a, R.id.uIntentSpinner, "I am Looking for");
        tap(a, R.id.registerbtn);
        sendersDone();
        assertEquals(before, requests("mc-reg-user.php"));
        assertFalse(prefs().registered());
    }

    /** Gate J1–J3: Buy opens the service plans, Try and Free open home; each ends the first launch and is reported. */
    @Test
    public void gateChoicesOpenPlansOrHome() {
        Object[][] choices = {{R.id.gold_btn, SubscriptionsActivity.class, "Buy"},
                {R.id.silver_btn, MainActivity.class, "TryApp"}, {R.id.free_btn, MainActivity.class, "GetFree"}};
        for (Object[] c : choices) {
            prefs().setFirstTimeLaunch(true);
            GateActivity g = start(GateActivity.class);
            int before = requests("notify-action.php");
            click(g, (int) c[0]);
            Intent i = next(g);
            assertEquals(((Class<?>) c[1]).getName(), i.getComponent().getClassName());
            if (c[1] == SubscriptionsActivity.class) assertEquals("services", i.getStringExtra("mode"));
            assertFalse(prefs().isFirstTimeLaunch());
            Map<String, String> f = awaitRequest("notify-action.php", before);
            assertEquals("Login|" + c[2], f.get("page") + "|" + f.get("action"));
        }
    }

    /** Gate J4: Exit closes the app and is reported. */
    @Test
    public void gateExitClosesApp() {
        GateActivity g = start(GateActivity.class);
        int before = requests("notify-action.php");
        click(g, R.id.exit_btn);
        assertTrue(g.isFinishing());
        assertEquals("Exit", awaitRequest("notify-action.php", before).get("action"));
    }

    /** Gate: the free offer is for UG students only, and a registered user goes straight home. */
    @Test
    public void gateOffersFreeOnlyToUgAndSendsRegisteredUserHome() {
        prefs().saveLevel("PG");
        GateActivity g = start(GateActivity.class);
        assertFalse(shown(g, R.id.get_free));
        assertNull(next(g));
        prefs().registerUser("Student", "Asha", "9876500013", "2001", "Kerala", "Ernakulam", "State Merit");
        prefs().setFirstTimeLaunch(false);
        GateActivity home = start(GateActivity.class);
        assertEquals(MainActivity.class.getName(), next(home).getComponent().getClassName());
        assertTrue(home.isFinishing());
    }
}
