/*
 * Covers PhoneAuthActivity under Robolectric: the first-run data import, returning users, the
 * sign-up form and its mc-reg-user.php request, and deep links carried as query parameters on the
 * launch intent. launch starts the screen with an optional link, next or started reads the intents
 * it opens, and importDone waits until the background cut-off import flag clears. Most tests end
 * with importDone so a running import does not spill into the next test. Some tests write table
 * rows with row and follow the started intents into home, menus, college details or category
 * screens to check what those screens show.
 */
package com.telrilor.telrilor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import android.widget.ListView;

import com.android.volley.NetworkDispatcher;
import com.telrilor.telrilor.data.DBContract.*;
import com.telrilor.telrilor.data.DbHelper;
import com.telrilor.telrilor.util.Cutoff;
import com.telrilor.telrilor.util.SharedPrefManager;
import com.telrilor.telrilor.util.State;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class OnboardingTest extends AppTest {

    private PhoneAuthActivity launch(String link) {
        Intent intent = new Intent(app, PhoneAuthActivity.class);
        if (link != null) intent.setData(Uri.parse("https://telrilor.example/" + link));
        PhoneAuthActivity a = Robolectric.buildActivity(PhoneAuthActivity.class, intent).setup().get();
        idle();
        return a;
    }

    private List<Intent> started(Activity a) {
        idle();
        List<Intent> l = new ArrayList<>();
        // Each getNextStartedActivity call removes one intent, so looping until null collects
        // every start and lets a test count them.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) l.add(i);
        return l;
    }

    private void importDone() {
        waitUntil(() -> !prefs().isCutOffLoading());
    }

    /** J1: the first run wipes the local data and imports the bundled data in the background. */
    @Test
    public void firstRunReimportsDataInBackground() {
        // A state row written before launch; a state count of zero afterwards shows the first run
        // wiped the local data.
        row(StateTable.TABLE_NAME, "sid", 17, "name", "Kerala", "abr", "KL");
        launch(null);
        importDone();
        DbHelper db = new DbHelper(app);
        assertEquals(0, db.getStateCount());
        // Six notices after the import come from the bundled data.
        assertEquals(6, db.getNotificationsCount());
    }

    /** J1: turning the screen while the first-run import runs starts no second import. */
    @Test
    public void turningDuringTheFirstRunImportStartsNoSecondImport() throws InterruptedException {
        synchronized (SharedPrefManager.class) { // the import waits for the preferences, so it is still running
            ActivityController<PhoneAuthActivity> a = Robolectric.buildActivity(PhoneAuthActivity.class).setup();
            // WelcomeTest.imports counts the imports started for PhoneAuthActivity; once it
            // reaches one, recreating the screen must not raise it.
            waitUntil(() -> WelcomeTest.imports(PhoneAuthActivity.class) == 1);
            a.recreate();
            // The pause gives a second import time to start, if one were triggered, before the
            // count is read again.
            Thread.sleep(300);
            assertEquals(1, WelcomeTest.imports(PhoneAuthActivity.class));
        }
        // Leaving the synchronized block releases the lock, so the blocked import can finish.
        importDone();
    }

    /** J2: a returning user skips sign-up. */
    @Test
    public void returningUserSkipsToHome() {
        // Clearing the first-launch flag makes this launch a returning user.
        prefs().setFirstTimeLaunch(false);
        PhoneAuthActivity a = launch(null);
        List<Intent> s = started(a);
        assertEquals(1, s.size());
        assertEquals(MainActivity.class.getName(), s.get(0).getComponent().getClassName());
        // The sign-up screen finishes itself after opening home.
        assertTrue(a.isFinishing());
    }

    /** J3, then the home's cut-offs: after a launcher sign-up, AIQ lists the states with UG (MBBS) cut-offs. */
    @Test
    public void signUpThenAllIndiaCutoffsListUgStates() {
        PhoneAuthActivity a = launch(null);
        type(a, R.id.cus_name, "Asha Verma");
        click(a, R.id.signup_button_pauth);
        Intent home = next(a);
        // Registration completes after the backend replies, so the test waits for it before
        // writing rows.
        waitUntil(() -> prefs().registered());
        importDone();
        // A state, a government college in it and an AIQ MBBS cut-off for that college are what
        // let Kerala appear in the AIQ state list.
        row(StateTable.TABLE_NAME, StateTable.COLUMN_SID, 17, StateTable.COLUMN_NAME, "Kerala");
        row(PGCollegeDetailsTable.TABLE_NAME, PGCollegeDetailsTable.COLUMN_CID, 501, PGCollegeDetailsTable.COLUMN_NAME, "Kozhikode MC",
                PGCollegeDetailsTable.COLUMN_TYPE, "Government", PGCollegeDetailsTable.COLUMN_SID, 17);
        row(CutoffTable.TABLE_NAME, CutoffTable.COLUMN_SID, 17, CutoffTable.COLUMN_CID, 501, CutoffTable.COLUMN_QUOTA, "AIQ",
                CutoffTable.COLUMN_COURSE, "MBBS", CutoffTable.COLUMN_CATEGORY, "GN", CutoffTable.COLUMN_SCORE, 600, CutoffTable.COLUMN_YEAR, 2023);
        // Each follow and next pair walks from home to the cut-off menu and then to the state list
        // through the intents the screens start.
        Activity main = follow(home);
        click(main, R.id.home_cutoff);
        Activity menu = follow(next(main));
        click(menu, R.id.cmenu_text_aiq);
        ListView states = follow(next(menu)).findViewById(R.id.listStateView);
        assertEquals("Kerala", ((State) states.getAdapter().getItem(0)).getName());
    }

    /** J3: sign up with a name and a mobile number. */
    @Test
    public void signUpWithNameAndMobileRegistersAndOpensHome() {
        PhoneAuthActivity a = launch(null);
        int before = requests("mc-reg-user.php");
        type(a, R.id.cus_name, "Asha Verma");
        type(a, R.id.mobile_number_signup, "9876500001");
        click(a, R.id.signup_button_pauth);
        assertEquals(MainActivity.class.getName(), next(a).getComponent().getClassName());
        Map<String, String> form = awaitRequest("mc-reg-user.php", before);
        // The token sent is the device token saved in the preferences.
        assertEquals("Asha Verma|9876500001|" + prefs().getDeviceToken(), form.get("name") + "|" + form.get("mobile") + "|" + form.get("token"));
        waitUntil(() -> prefs().registered());
        assertEquals("Asha Verma|9876500001", prefs().getName() + "|" + prefs().getMDN());
        assertFalse(prefs().getStudentId().isEmpty());
        // The trial date is stored as today in dd/MM/yyyy form.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), prefs().getTrailDate());
        importDone();
    }

    /** J3: a name alone signs up, as the form asks for a name or a mobile number. */
    @Test
    public void signUpWithNameOnly() {
        PhoneAuthActivity a = launch(null);
        int before = requests("mc-reg-user.php");
        type(a, R.id.cus_name, "Ravi");
        click(a, R.id.signup_button_pauth);
        assertEquals(MainActivity.class.getName(), next(a).getComponent().getClassName());
        // With no number typed, the mobile field is still sent, as an empty string.
        assertEquals("", awaitRequest("mc-reg-user.php", before).get("mobile"));
        importDone();
    }

    /** J3: an empty form is refused. */
    @Test
    public void emptySignUpFormIsRefused() {
        PhoneAuthActivity a = launch(null);
        int before = requests("mc-reg-user.php");
        click(a, R.id.signup_button_pauth);
        assertNull(next(a));
        assertFalse(a.isFinishing());
        // An unchanged request count shows the refused form sent nothing.
        assertEquals(before, requests("mc-reg-user.php"));
        importDone();
    }

    /** J4: the privacy link opens the privacy policy in the browser. */
    @Test
    public void privacyLinkOpensPolicy() {
        PhoneAuthActivity a = launch(null);
        click(a, R.id.privacypolicylink);
        Intent i = next(a);
        importDone();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("https://app-site.example/privacy-policy/", i.getDataString());
    }

    /** J5: deep links open the linked course purchase, services, video courses and MCQ test. */
    @Test
    public void deepLinksOpenLinkedContent() {
        // Each row holds the link value, the expected activity's short name, the extra to check
        // and its value; a null extra name skips that check.
        String[][] links = {{"overview", "SubscriptionsActivity", "mode", "buycourse"},
                {"service", "SubscriptionsActivity", "mode", "services"},
                {"courses", "CourseListActivity", "Mode", "VideoCategory"}, {"mcq", "TestUserActivity", null, null}};
        for (String[] l : links) {
            Intent i = next(launch("?link=" + l[0]));
            importDone();
            // getShortClassName drops the package and keeps a leading dot, which substring(1)
            // removes.
            assertEquals(l[1], i.getComponent().getShortClassName().substring(1));
            if (l[2] != null) assertEquals(l[3], i.getStringExtra(l[2]));
        }
    }

    /** J5: the overview link offers the course only to those who have not bought it. */
    @Test
    public void overviewLinkSkipsPurchaseOfBoughtCourse() {
        // Owning product 1001 makes the overview link open nothing.
        prefs().addProduct("1001");
        PhoneAuthActivity a = launch("?link=overview");
        importDone();
        assertNull(next(a));
    }

    /** J5: a college-details link shows the college, as a guest when not registered. */
    @Test
    public void collegeDetailLinkOpensCollegeDetails() {
        prefs().saveSubType("Platinum");
        // Saving Platinum first shows that the link resets an unregistered user to Guest.
        Intent i = next(launch("?colldetailid=101"));
        importDone();
        assertEquals(CollegeDetailsActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("Guest", prefs().getSubType());
        // The college row is written after the link is handled but before the details screen is
        // built, which is when it reads the table.
        row(PGCollegeDetailsTable.TABLE_NAME, "cid", 101, "name", "Madras Medical College", "type", "Govt");
        CollegeDetailsActivity d = Robolectric.buildActivity(CollegeDetailsActivity.class, i).setup().get();
        assertEquals("Madras Medical College", text(d, R.id.coll_name));
    }

    /** J5 (issue 12a): a college cut-off link opens the college's cut-offs. */
    @Test
    public void collegeCutoffLinkShowsCollegeCutoffs() {
        prefs().setFirstTimeLaunch(false);
        row(CollegeDetailsTable.TABLE_NAME, "cid", 101, "name", "Madras Medical College", "type", "Govt");
        row(CutoffTable.TABLE_NAME, "col", 101, "quo", "AIQ", "cat", "GN", "cou", "MBBS", "rnd", 1, "sco", 612, "air", 1450, "year", "2023");
        // "101-AIQ" is split into the college id 101 and the quota AIQ, as the extras below show.
        Intent i = started(launch("?collcutoffid=101-AIQ")).get(0);
        assertEquals(CategoryActivity.class.getName(), i.getComponent().getClassName());
        // CType "Govt" is taken from the college row's type.
        assertEquals("101|AIQ|Cutoff|UG|Govt", i.getIntExtra("CID", 0) + "|" + i.getStringExtra("Quota") + "|"
                + i.getStringExtra("Mode") + "|" + i.getStringExtra("Level") + "|" + i.getStringExtra("CType"));
        CategoryActivity c = Robolectric.buildActivity(CategoryActivity.class, i).setup().get();
        assertEquals("Madras Medical College", text(c, R.id.text_cutoff_cname));
        Cutoff shown = (Cutoff) ((ListView) c.findViewById(R.id.listCategoryView)).getAdapter().getItem(0);
        assertEquals("AIQ GN 612 1450", shown.quota + " " + shown.category + " " + shown.score + " " + shown.air);
    }

    /** J6: a referral link's id goes with the sign-up. */
    @Test
    public void referralLinkIsSentWithSignUp() {
        PhoneAuthActivity a = launch("?referid=1001");
        int before = requests("mc-reg-user.php");
        type(a, R.id.cus_name, "Kiran");
        type(a, R.id.mobile_number_signup, "9876500002");
        click(a, R.id.signup_button_pauth);
        assertEquals("1001", awaitRequest("mc-reg-user.php", before).get("referid"));
        importDone();
    }

    /** J6: a partner link grants the partner's plan, tags the sign-up, and home loads the partner's details. */
    @Test
    public void partnerLinkAttributesSignUpAndLoadsPartnerDetails() {
        PhoneAuthActivity a = launch("?appid=7");
        // The partner link grants the Gold plan before any sign-up.
        assertEquals("Gold", prefs().getSubType());
        int before = requests("mc-reg-user.php");
        type(a, R.id.cus_name, "Lata");
        type(a, R.id.mobile_number_signup, "9876500003");
        click(a, R.id.signup_button_pauth);
        Intent home = next(a);
        assertEquals("7", awaitRequest("mc-reg-user.php", before).get("appid"));
        waitUntil(() -> prefs().registered());
        importDone();
        // Building home from the sign-up intent loads the partner's name and payment key, which
        // arrive asynchronously and are therefore awaited.
        Robolectric.buildActivity(MainActivity.class, home).setup();
        waitUntil(() -> prefs().getPartnerName().equals("Bright Path Academy"));
        waitUntil(() -> prefs().getRazorID().equals("rzp_test_partner7"));
        assertEquals("7", prefs().getAppID());
    }

    /** J6: a link of an unknown partner keeps the partner's name and key when the backend answers "Error". */
    @Test
    public void unknownPartnerLinkKeepsPartnerDetails() {
        prefs().setFirstTimeLaunch(false);
        int before = requests("partner-info.php");
        launch("?appid=150");
        // One launch sends two partner-info requests, and both are counted before the preferences
        // are read.
        waitUntil(() -> requests("partner-info.php") == before + 2);
        assertEquals("150", awaitRequest("partner-info.php", before).get("partner_id"));
        // Waiting for Volley to go idle ensures the "Error" reply was handled, so the unchanged
        // values below cannot pass merely because no reply has arrived yet.
        volleyDone();
        assertEquals("150", prefs().getAppID());
        assertEquals("AcmePartners", prefs().getPartnerName());
        assertEquals("YOUR_RAZORPAY_KEY_ID", prefs().getRazorID());
    }

    /** Waits until Volley's network threads are idle again, their replies posted to the main looper. */
    private static void volleyDone() {
        waitUntil(() -> {
            List<Thread> d = new ArrayList<>();
            for (Thread t : Thread.getAllStackTraces().keySet()) if (t instanceof NetworkDispatcher) d.add(t);
            // Volley's NetworkDispatcher threads block in WAITING while their queue is empty;
            // requiring at least one dispatcher keeps the check from passing before Volley has
            // started.
            return !d.isEmpty() && d.stream().allMatch(t -> t.getState() == Thread.State.WAITING);
        });
    }
}
