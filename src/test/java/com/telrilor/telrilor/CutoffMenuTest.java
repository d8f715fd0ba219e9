/*
 * Drives the cut-off menu in its AllCutoff mode and checks where each quota entry leads, which
 * extras it passes on, and which preferences a tap or long-press writes. Each test seeds database
 * rows and preferences through the inherited helpers, opens a new menu with menu(), then taps or
 * long-presses a view. It then inspects either the intent the tap returns or the dialog the tap
 * raised. Dialog spinners are found by walking the dialog's view tree, so the index given to pick
 * follows their order in that tree. Tests that open several menus rely on rows and preferences
 * written earlier in the same test.
 */
package com.telrilor.telrilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;


import com.telrilor.telrilor.data.DBContract.CategoryTable;
import com.telrilor.telrilor.data.DBContract.CutoffTable;
import com.telrilor.telrilor.data.DBContract.PGCutoffTable;
import com.telrilor.telrilor.data.DBContract.StateTable;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class CutoffMenuTest extends AppTest {

    /**
     * Every menu is opened with Mode set to AllCutoff, and the AIQ entry is expected to pass that
     * same Mode on.
     */
    private CutoffMenuActivity menu() {
        return start(CutoffMenuActivity.class, "Mode", "AllCutoff");
    }

    /**
     * Clicks the view and returns what next reports for the activity. Tests that expect a dialog
     * instead of a new screen assert that this result is null.
     */
    private Intent tap(Activity a, int id) {
        click(a, id);
        return next(a);
    }

    /**
     * Walks the view tree depth-first and collects spinners in child order. A Spinner is added
     * without descending into it, and a plain view adds nothing.
     */
    private static List<Spinner> spinners(View v) {
        List<Spinner> found = new ArrayList<>();
        if (v instanceof Spinner) found.add((Spinner) v);
        else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) found.addAll(spinners(((ViewGroup) v).getChildAt(i)));
        return found;
    }

    /**
     * Selects item in the index-th spinner of the current dialog, counting in the depth-first
     * order of spinners(). If several entries equal item, the last one wins because the loop keeps
     * going; if none does, the selection stays as it was. It idles before returning, so the
     * caller's assertions see what the selection set off.
     */
    private static Spinner pick(int index, String item) {
        Spinner sp = spinners(dialog().getWindow().getDecorView()).get(index);
        for (int i = 0; i < sp.getCount(); i++) if (sp.getItemAtPosition(i).equals(item)) sp.setSelection(i);
        idle();
        return sp;
    }

    /**
     * Seeds the least the state-quota entry needs: state 17 named Kerala and one SQ cut-off row
     * for college 501 in that state.
     */
    private void keralaWithStateQuota() {
        row(StateTable.TABLE_NAME, StateTable.COLUMN_SID, 17, StateTable.COLUMN_NAME, "Kerala");
        row(CutoffTable.TABLE_NAME, CutoffTable.COLUMN_SID, 17, CutoffTable.COLUMN_CID, 501, CutoffTable.COLUMN_QUOTA, "SQ",
                CutoffTable.COLUMN_CATEGORY, "SM", CutoffTable.COLUMN_YEAR, 2023);
    }

    /** CutoffMenu J1: all-India quota cut-offs open the state picker for AIQ. */
    @Test
    public void allIndiaQuotaOpensStatePicker() {
        // The tap keeps the menu's Mode and adds Quota AIQ for the state picker.
        Intent i = tap(menu(), R.id.cmenu_text_aiq);
        assertEquals(StateActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("AllCutoff", i.getStringExtra("Mode"));
        assertEquals("AIQ", i.getStringExtra("Quota"));
    }

    /** CutoffMenu J2: open-quota cut-offs open the state picker for OPQ. */
    @Test
    public void openQuotaOpensStatePicker() {
        Intent i = tap(menu(), R.id.cmenu_text_opq);
        assertEquals(StateActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("OPQ", i.getStringExtra("Quota"));
    }

    /** CutoffMenu J3: state-quota cut-offs open the colleges of the user's state (UG) or the state picker (PG). */
    @Test
    public void stateQuotaOpensCollegesOfTheUsersState() {
        // With Kerala saved and SQ data for state 17, the UG path resolves the saved name to SID
        // 17 and goes straight to that state's colleges.
        keralaWithStateQuota();
        prefs().saveState("Kerala");
        Intent i = tap(menu(), R.id.cmenu_text_sq);
        assertEquals(CollegeActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("StateList", i.getStringExtra("Mode"));
        assertEquals("SQ", i.getStringExtra("Quota"));
        assertEquals(17, i.getIntExtra("SID", 0));
        // The PG level needs its own SQ row in the PG cut-off table. With it, the same tap opens
        // the state picker instead of the colleges.
        prefs().saveLevel("PG");
        row(PGCutoffTable.TABLE_NAME, PGCutoffTable.COLUMN_SID, 17, PGCutoffTable.COLUMN_QUOTA, "SQ");
        i = tap(menu(), R.id.cmenu_text_sq);
        assertEquals(StateActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("SQ", i.getStringExtra("Quota"));
    }

    /** CutoffMenu J3 rules: with no state saved the tap asks for it (and saves the pick); with no SQ data for the state the entry is hidden. */
    @Test
    public void stateQuotaAsksForTheStateAndHidesWithoutData() {
        // No state is saved here, so the SQ tap raises the state and category dialog instead of
        // starting a screen.
        keralaWithStateQuota();
        // This OBC row for state 17 is what fills the second spinner once Kerala is picked.
        row(CategoryTable.TABLE_NAME, CategoryTable.COLUMN_SID, 17, CategoryTable.COLUMN_CAT, "OBC");
        CutoffMenuActivity a = menu();
        assertNull(tap(a, R.id.cmenu_text_sq));
        assertEquals("Select Your State & Category", title());
        pick(0, "Kerala");
        // The category spinner starts with a prompt entry, followed by the state's categories.
        assertEquals(Arrays.asList("Select Your Reservation", "OBC"), items(pick(1, "OBC")));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Kerala", prefs().getState());
        assertEquals("OBC", prefs().getRCategory());
        // Once both picks are saved, the same tap goes to the colleges without asking again.
        assertEquals(CollegeActivity.class.getName(), tap(a, R.id.cmenu_text_sq).getComponent().getClassName());
        // Goa has no state row and no SQ cut-off, so a new menu hides the SQ entry.
        prefs().saveState("Goa");
        assertFalse(shown(menu(), R.id.cmenu_text_sq));
    }

    /**
     * Lists every adapter item of the spinner in order, the prompt entry included.
     */
    private static List<Object> items(Spinner sp) {
        List<Object> l = new ArrayList<>();
        for (int i = 0; i < sp.getCount(); i++) l.add(sp.getItemAtPosition(i));
        return l;
    }

    /** CutoffMenu J4: management-quota cut-offs open the state picker for MQ; every 5th tap is reported. */
    @Test
    public void managementQuotaOpensStatePickerAndReportsEveryFifthTap() {
        // Starting the counter at 4 makes this tap the fifth, which is the count that gets
        // reported.
        prefs().saveMgmtCount(4);
        // Marks the number of requests to the notify endpoint before the tap. awaitAction then
        // looks past this mark for the MgmtQuotaClicked report, whose duration field carries the
        // new count, 5.
        int before = requests("notify-action.php");
        Intent i = tap(menu(), R.id.cmenu_text_mq);
        assertEquals("MQ", i.getStringExtra("Quota"));
        assertEquals("5", awaitAction("MgmtQuotaClicked", before).get("duration"));
        assertEquals(5, prefs().getMgmtCount());
    }

    /** CutoffMenu J5: NRI-quota cut-offs open the state picker for NRI and count the tap. */
    @Test
    public void nriQuotaOpensStatePicker() {
        Intent i = tap(menu(), R.id.cmenu_text_nq);
        assertEquals(StateActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("NRI", i.getStringExtra("Quota"));
        // A single tap leaves the NRI counter at 1.
        assertEquals(1, prefs().getNRICount());
    }

    /** CutoffMenu J6: study MBBS abroad shows the qualifying cut-offs, and Explore opens the country picker. */
    @Test
    public void abroadExploreOpensCountryPicker() {
        CutoffMenuActivity a = menu();
        int before = requests("notify-action.php");
        // The abroad entry first shows a dialog; only its positive button starts the country
        // picker, which is StateActivity with Mode set to Country.
        assertNull(tap(a, R.id.cmenu_text_abq));
        assertEquals("Study MBBS Abroad", title());
        press(DialogInterface.BUTTON_POSITIVE);
        Intent i = next(a);
        assertEquals(StateActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("Country", i.getStringExtra("Mode"));
        // The AbroadClicked report names the page CutoffMenu-Abroad.
        assertEquals("CutoffMenu-Abroad", awaitAction("AbroadClicked", before).get("page"));
    }

    /** CutoffMenu J7: long-pressing AIQ changes the user's state. */
    @Test
    public void longPressOnAllIndiaChangesMyState() {
        // The long-press is performed on the view itself because tap only clicks, and idle lets
        // the state dialog appear.
        menu().findViewById(R.id.cmenu_text_aiq).performLongClick();
        idle();
        assertEquals("Select Your State", title());
        pick(0, "Tamil Nadu");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Tamil Nadu", prefs().getState());
        // Picking a state through the long-press also records the customer type Counselor.
        assertEquals("Counselor", prefs().getCustType());
    }

    /** CutoffMenu J8: long-pressing MQ changes the reservation category, from the categories of the user's state. */
    @Test
    public void longPressOnManagementChangesMyCategory() {
        // Kerala (sid 17) gets two categories and is saved as the user's state. The reservation
        // spinner lists them after its prompt, in the order EZ, MU.
        row(StateTable.TABLE_NAME, StateTable.COLUMN_SID, 17, StateTable.COLUMN_NAME, "Kerala");
        row(CategoryTable.TABLE_NAME, CategoryTable.COLUMN_SID, 17, CategoryTable.COLUMN_CAT, "EZ");
        row(CategoryTable.TABLE_NAME, CategoryTable.COLUMN_SID, 17, CategoryTable.COLUMN_CAT, "MU");
        prefs().saveState("Kerala");
        menu().findViewById(R.id.cmenu_text_mq).performLongClick();
        idle();
        assertEquals(Arrays.asList("Select Your Reservation", "EZ", "MU"), items(pick(0, "MU")));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("MU", prefs().getRCategory());
    }

    /** CutoffMenu J9: the course thumbnail asks for a rating first (once a day), then opens the video courses. */
    @Test
    public void courseThumbnailAsksRatingThenOpensCourses() {
        CutoffMenuActivity a = menu();
        // The first thumbnail tap shows the rating dialog instead of opening the courses.
        assertNull(tap(a, R.id.r_thumbnail_private));
        assertEquals("Rate MBBBSCouncil to Watch this video", title());
        // Declining stores today's day of month as the last review day, and with that day stored
        // the next tap goes straight to the course list.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), prefs().getLastDayReview());
        assertEquals(CourseListActivity.class.getName(), tap(a, R.id.r_thumbnail_private).getComponent().getClassName());
        // Resetting the stored day to 0 brings the dialog back. Accepting it marks the review as
        // asked and fires an ACTION_VIEW intent.
        prefs().saveLastDayReview(0);
        tap(a, R.id.r_thumbnail_private);
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(prefs().askedReview());
        assertEquals(Intent.ACTION_VIEW, next(a).getAction());
        // Once the review has been asked, taps go to the course list.
        assertEquals(CourseListActivity.class.getName(), tap(a, R.id.r_thumbnail_private).getComponent().getClassName());
    }

    /** CutoffMenu rule: SS keeps only AIQ and MQ; PG loses only abroad. */
    @Test
    public void levelDecidesTheQuotasOffered() {
        prefs().saveLevel("SS");
        CutoffMenuActivity a = menu();
        for (int id : new int[]{R.id.cmenu_text_opq, R.id.cmenu_text_sq, R.id.cmenu_text_nq, R.id.cmenu_text_abq})
            assertFalse(shown(a, id));
        assertTrue(shown(a, R.id.cmenu_text_aiq) && shown(a, R.id.cmenu_text_mq));
        // Each level check opens a new menu, since the entries shown follow the level saved before
        // the screen opens.
        prefs().saveLevel("PG");
        a = menu();
        assertFalse(shown(a, R.id.cmenu_text_abq));
        assertTrue(shown(a, R.id.cmenu_text_opq) && shown(a, R.id.cmenu_text_sq) && shown(a, R.id.cmenu_text_nq));
    }
}
