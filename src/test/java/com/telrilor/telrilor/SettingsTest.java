/*
 * Tests the settings screen under Robolectric: each test seeds database rows or preferences,
 * drives one of the screen's widgets, then checks the stored preferences, the latest toast, a
 * dialog or the next launched intent. The helpers open a fresh settings screen, list what the
 * state picker shows for the AIQ cut-off drill, and press a reload button, then wait for its
 * completion toast. The level spinner is checked only indirectly, by reopening the state picker
 * after each selection, so the picker has to read the level again each time it starts.
 */
package com.telrilor.telrilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;


import com.telrilor.telrilor.data.DBContract.CourseTypeTable;
import com.telrilor.telrilor.data.DBContract.CutoffTable;
import com.telrilor.telrilor.data.DBContract.DistrictTable;
import com.telrilor.telrilor.data.DBContract.PGCollegeDetailsTable;
import com.telrilor.telrilor.data.DBContract.StateTable;
import com.telrilor.telrilor.util.State;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SettingsTest extends AppTest {

    /**
     * Each call starts a new activity instance, so a test that calls it again sees only what was
     * persisted, not widget state left by an earlier instance.
     */
    private SettingsActivity settings() {
        return start(SettingsActivity.class);
    }

    /**
     * Opens the state picker in AllCutoff mode for the AIQ quota and collects the row names in
     * adapter order, leaving out the counts so the assertions compare plain names.
     */
    private List<String> stateScreenRows() {
        StateActivity a = start(StateActivity.class, "Mode", "AllCutoff", "Quota", "AIQ");
        ListView lv = a.findViewById(R.id.listStateView);
        List<String> l = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) l.add(((State) lv.getAdapter().getItem(i)).getName());
        return l;
    }

    private String toastAfter(SettingsActivity a, int button) {
        // Clearing the toast record first means the returned text can only come from this click.
        ShadowToast.reset();
        click(a, button);
        // Waits until a toast ending in "Loaded" appears, so a toast shown before the reload
        // completes is never returned.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().endsWith("Loaded"));
        return ShadowToast.getTextOfLatestToast();
    }

    /** Settings: choosing the level UG/PG/SS changes what the state picker lists. */
    @Test
    public void levelChangesWhatStatePickerLists() {
        // Kerala gets one college with an AIQ cut-off, which is what the UG list needs; the two
        // course-type rows are what the PG and SS levels list instead, so Kerala should appear
        // only at UG.
        row(StateTable.TABLE_NAME, StateTable.COLUMN_SID, 17, StateTable.COLUMN_NAME, "Kerala");
        row(PGCollegeDetailsTable.TABLE_NAME, PGCollegeDetailsTable.COLUMN_CID, 501, PGCollegeDetailsTable.COLUMN_SID, 17);
        row(CutoffTable.TABLE_NAME, CutoffTable.COLUMN_CID, 501, CutoffTable.COLUMN_QUOTA, "AIQ");
        row(CourseTypeTable.TABLE_NAME, CourseTypeTable.COLUMN_ID, 1, CourseTypeTable.COLUMN_CTYPE, "Clinical",
                CourseTypeTable.COLUMN_NAME, "MD Medicine", CourseTypeTable.COLUMN_LEVEL, "PG");
        row(CourseTypeTable.TABLE_NAME, CourseTypeTable.COLUMN_ID, 2, CourseTypeTable.COLUMN_CTYPE, "Super Speciality",
                CourseTypeTable.COLUMN_NAME, "DM Cardiology", CourseTypeTable.COLUMN_LEVEL, "SS");
        Spinner level = settings().findViewById(R.id.settings_level);
        // The assertions fix the spinner order: position 1 stores PG, position 0 stores UG, and
        // position 2 makes the picker list the SS course type.
        level.setSelection(1);
        // Lets the spinner's selection listener run before the preference is read.
        idle();
        assertEquals("PG", prefs().getLevel());
        assertEquals(Arrays.asList("Clinical"), stateScreenRows());
        level.setSelection(2);
        idle();
        assertEquals(Arrays.asList("Super Speciality"), stateScreenRows());
        level.setSelection(0);
        idle();
        assertEquals("UG", prefs().getLevel());
        assertEquals(Arrays.asList("Kerala"), stateScreenRows());
    }

    /** Settings: the news switch unsubscribes and subscribes the news topic. */
    @Test
    public void newsSwitchUnsubscribesAndSubscribes() {
        Switch news = settings().findViewById(R.id.settings_news);
        // A fresh install starts with the switch on, meaning subscribed.
        assertTrue(news.isChecked());
        news.performClick();
        assertFalse(prefs().isSubscribedtoNews());
        // Reopening the screen proves the switch is restored from the stored preference, not just
        // left as clicked.
        Switch again = settings().findViewById(R.id.settings_news);
        assertFalse(again.isChecked());
        again.performClick();
        assertTrue(prefs().isSubscribedtoNews());
    }

    /** Settings: Reload Cutoff runs, says so, and is refused a second time the same day. */
    @Test
    public void reloadCutoffRunsOnceADay() {
        SettingsActivity a = settings();
        assertEquals("Cutoff Loaded", toastAfter(a, R.id.settings_reload_cutoff));
        // Once the reload finishes, the reloaded-today flag is set and the loading flag is cleared
        // again.
        assertTrue(prefs().isCutoffReloadedToday());
        assertFalse(prefs().isCutOffLoading());
        // The refusal toast is checked right after the click with no wait, so the same-day check
        // happens before any loading starts.
        click(a, R.id.settings_reload_cutoff);
        assertEquals("Cutoff already reloaded today. Try again tomorrow.", ShadowToast.getTextOfLatestToast());
    }

    /** Settings: Reload Allotment runs, says so, and is refused a second time the same day. */
    @Test
    public void reloadAllotmentRunsOnceADay() {
        SettingsActivity a = settings();
        assertEquals("Allotment Loaded", toastAfter(a, R.id.settings_reload_allot));
        assertTrue(prefs().isAllotReloadedToday());
        assertFalse(prefs().isAllotLoading());
        click(a, R.id.settings_reload_allot);
        assertEquals("Allotment already reloaded today. Try again tomorrow.", ShadowToast.getTextOfLatestToast());
    }

    /** Settings: the NEET profile (roll number, rank, score, email) is stored. */
    @Test
    public void profileFieldsAreStored() {
        SettingsActivity a = settings();
        type(a, R.id.settings_rollno, "2301234567");
        type(a, R.id.settings_rank, "15400");
        type(a, R.id.settings_score, "612");
        type(a, R.id.settings_email, "anu@mail.example");
        click(a, R.id.settings_save_profile);
        assertEquals("Profile saved", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("2301234567", "15400", "612", "anu@mail.example"),
                Arrays.asList(prefs().getRollNo(), prefs().getAIR(), prefs().getSCORE(), prefs().getGmail()));
        // A new settings screen fills the rank field from the saved preference.
        assertEquals("15400", text(settings(), R.id.settings_rank));
    }

    /** Settings rule: an empty or non-numeric rank is refused and nothing is stored. */
    @Test
    public void emptyOrNonNumericRankIsRefused() {
        SettingsActivity a = settings();
        // The stored rank is captured first so the test can prove the failed saves left it
        // unchanged.
        String air = prefs().getAIR();
        // A valid score goes in alongside the bad rank; because the score also stays unsaved, a
        // bad rank must abort the whole save, not just skip the rank.
        type(a, R.id.settings_score, "612");
        // Both an empty field and digits mixed with a letter must raise the same field error.
        for (String bad : new String[]{"", "15k"}) {
            type(a, R.id.settings_rank, bad);
            click(a, R.id.settings_save_profile);
            assertEquals("Enter your NEET rank in numbers", ((EditText) a.findViewById(R.id.settings_rank)).getError().toString());
        }
        // Neither attempt may show the "Profile saved" toast.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(air, prefs().getAIR());
        assertFalse("612".equals(prefs().getSCORE()));
    }

    /** Settings: refer friends shares the referral link; unregistered users are told to register first. */
    @Test
    public void referFriendsSharesReferralLink() {
        SettingsActivity a = settings();
        // With no student id stored, the refer button only shows a toast.
        click(a, R.id.settings_refer);
        assertEquals("You can refer only after registration", ShadowToast.getTextOfLatestToast());
        // A saved student id is enough to pass the registration check for referring.
        prefs().saveStudentId("4321");
        click(a, R.id.settings_refer);
        Intent share = next(a);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is itself a URL; its "link" query parameter carries the referral
        // address, with referid set to the saved student id 4321.
        assertEquals("https://www.referrals.example/mc/refer.php?referid=4321",
                Uri.parse(share.getStringExtra(Intent.EXTRA_TEXT)).getQueryParameter("link"));
    }

    /** Settings: rate the app opens its store page. */
    @Test
    public void rateAppOpensStorePage() {
        SettingsActivity a = settings();
        click(a, R.id.settings_rate);
        Intent i = next(a);
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        // The view intent targets the store listing for this app's package name.
        assertEquals("https://play.google.com/store/apps/details?id=com.telrilor.telrilor", i.getDataString());
    }

    /** Settings: reset (after confirming) clears the app and returns to sign-up. */
    @Test
    public void resetClearsTheApp() {
        // A registered user past the first launch gives reset something to clear.
        prefs().registerUser("Student", "Anu", "9800000000", "4321", "Kerala", "Ernakulam", "GN");
        prefs().setFirstTimeLaunch(false);
        SettingsActivity a = settings();
        click(a, R.id.settings_reset);
        // Cancelling the confirmation must leave the registration in place.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(prefs().registered());
        click(a, R.id.settings_reset);
        // Confirming opens phone sign-up, clears registration, sets the first-launch flag again
        // and blanks the student id.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(PhoneAuthActivity.class.getName(), next(a).getComponent().getClassName());
        assertFalse(prefs().registered());
        assertTrue(prefs().isFirstTimeLaunch());
        assertEquals("", prefs().getStudentId());
    }

    /** Settings: the district is chosen among the state's districts (asked for the state first). */
    @Test
    public void chooseMyDistrict() {
        SettingsActivity a = settings();
        // With no state saved, the district button only asks for the state.
        click(a, R.id.settings_district_btn);
        assertEquals("Select your state first", ShadowToast.getTextOfLatestToast());
        row(StateTable.TABLE_NAME, StateTable.COLUMN_SID, 17, StateTable.COLUMN_NAME, "Kerala");
        // Kollam is inserted before Ernakulam and with the lower id, yet Ernakulam is listed
        // first, so the districts are sorted by name.
        row(DistrictTable.TABLE_NAME, DistrictTable.COLUMN_DID, 1, DistrictTable.COLUMN_NAME, "Kollam", DistrictTable.COLUMN_SID, 17);
        row(DistrictTable.TABLE_NAME, DistrictTable.COLUMN_DID, 2, DistrictTable.COLUMN_NAME, "Ernakulam", DistrictTable.COLUMN_SID, 17);
        prefs().saveState("Kerala");
        click(a, R.id.settings_district_btn);
        ListView items = dialog().getListView();
        assertEquals("Ernakulam", items.getAdapter().getItem(0));
        assertEquals(2, items.getAdapter().getCount());
        // Position 1 in the sorted list is Kollam.
        items.performItemClick(null, 1, 1);
        idle();
        assertEquals("Kollam", prefs().getDistrict());
        // The state summary text is refreshed right away with the chosen district.
        assertTrue(text(a, R.id.settings_state_text).endsWith("District: Kollam"));
    }
}
