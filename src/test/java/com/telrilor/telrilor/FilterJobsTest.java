/*
 * Exercises the college filter through its spinners, inputs and buttons, checking the listed
 * names, the result-count header, and the dialogs and screens it leads to. These depend on the
 * subscription type, the completed tasks and the daily usage saved in preferences. seed() lays out
 * five colleges across Kerala and Goa, and the expected name lists follow from its numbers.
 * Util.filterCondValues is static state that the screen changes when a condition is toggled, so a
 * copy taken when the test object is built is written back after each test.
 */
package com.telrilor.telrilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;


import com.telrilor.telrilor.data.DBContract.CourseTable;
import com.telrilor.telrilor.data.DBContract.CutoffTable;
import com.telrilor.telrilor.data.DBContract.PGCollegeDetailsTable;
import com.telrilor.telrilor.data.DBContract.StateTable;
import com.telrilor.telrilor.util.College;
import com.telrilor.telrilor.util.Util;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FilterJobsTest extends AppTest {
    /**
     * JUnit builds a new instance for each test, so this copy holds the condition values in force
     * before that test ran.
     */
    private final String[] conditions = Util.filterCondValues.clone();

    @After
    public void restoreConditions() {
        // Copies back into the same array object in place, so any code holding a reference to
        // Util.filterCondValues also sees the restored values.
        System.arraycopy(conditions, 0, Util.filterCondValues, 0, conditions.length);
    }

    /** J1: filter colleges of a state by beds, switch the condition and sort by beds. */
    @Test
    public void filtersCollegesByFactors() {
        seed();
        FilterActivity a = start(FilterActivity.class);
        pick(a, R.id.filter_factors, "Hospital Beds");
        assertTrue(shown(a, R.id.beds_row));
        // With Kerala chosen and the default condition, 1200 keeps Amrita (2000), Cochin (1500)
        // and Deccan (1200), so the default includes equality. Bharat (800) drops out, and Goa
        // Govt is left out by its state.
        type(a, R.id.beds_input, "1200");
        pick(a, R.id.state_input, "Kerala");
        click(a, R.id.filter_btn);
        assertEquals("[1.Amrita Govt, 2.Cochin Govt, 3.Deccan Pvt]", names(a).toString());
        assertEquals("Results Found - 3", text(a, R.id.filter_head));
        // filter_txtbutton returns to the form. Toggling beds_cond flips the comparison, leaving
        // Bharat (800) and Deccan (1200), with Deccan kept again at the boundary.
        click(a, R.id.filter_txtbutton);
        click(a, R.id.beds_cond);
        click(a, R.id.filter_btn);
        assertEquals("[1.Bharat Pvt, 2.Deccan Pvt]", names(a).toString());
        click(a, R.id.filter_txtbutton);
        // beds_sort reorders by beds: Deccan (1200) before Bharat (800) is descending order, and
        // the numbering restarts from 1.
        click(a, R.id.beds_sort);
        click(a, R.id.filter_btn);
        assertEquals("[1.Deccan Pvt, 2.Bharat Pvt]", names(a).toString());
    }

    /** J1: factors past the tenth need all goals or Platinum. */
    @Test
    public void premiumFactorsNeedPlatinum() {
        FilterActivity a = start(FilterActivity.class);
        // A user without a plan or tasks gets the unlock dialog, and the factor's row stays
        // hidden.
        pick(a, R.id.filter_factors, "Patients per Day");
        assertEquals("Update to Unlock", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertFalse(shown(a, R.id.patients_row));
        // Completing tasks 1 to 7 unlocks the factor without any plan.
        for (int task = 1; task <= 7; task++) prefs().saveTaskStatus(true, task);
        a = start(FilterActivity.class);
        pick(a, R.id.filter_factors, "Patients per Day");
        assertTrue(shown(a, R.id.patients_row));
        // With task 7 undone, the Platinum plan alone unlocks Bond Penalty.
        prefs().saveTaskStatus(false, 7);
        prefs().saveSubType("Platinum");
        a = start(FilterActivity.class);
        pick(a, R.id.filter_factors, "Bond Penalty");
        assertTrue(shown(a, R.id.penalty_row));
    }

    /** J1: lower plans see the first three names, Gold sees government colleges only, Platinum all. */
    @Test
    public void plansDecideTheNamesShown() {
        seed();
        // Without a plan, an empty form lists all five colleges in cid order, naming the first
        // three and masking the rest.
        assertEquals("[1.Amrita Govt, 2.Bharat Pvt, 3.Cochin Govt, 4.XXXXXXXXXX, 5.XXXXXXXXXX]", names(filter()).toString());
        prefs().saveSubType("Gold");
        // Gold lists only the government colleges, and they keep their positions 1, 3 and 5 in the
        // full list.
        assertEquals("[1.Amrita Govt, 3.Cochin Govt, 5.Goa Govt]", names(filter()).toString());
        prefs().saveSubType("Platinum");
        assertEquals("[1.Amrita Govt, 2.Bharat Pvt, 3.Cochin Govt, 4.Deccan Pvt, 5.Goa Govt]", names(filter()).toString());
    }

    /** J1: Gold's count and empty-result dialog follow the government colleges it is shown. */
    @Test
    public void goldCountsTheCollegesItSees() {
        seed();
        prefs().saveSubType("Gold");
        // Gold's header counts its three government colleges, not all five.
        assertEquals("Results Found - 3", text(filter(), R.id.filter_head));
        FilterActivity a = start(FilterActivity.class);
        pick(a, R.id.filter_factors, "Hospital Beds");
        type(a, R.id.beds_input, "1200");
        pick(a, R.id.state_input, "Kerala");
        // Kerala with at most 1200 beds matches only Bharat (800) and Deccan (1200), both private.
        // Gold therefore sees nothing and gets the empty-result dialog.
        click(a, R.id.beds_cond);
        click(a, R.id.filter_btn);
        assertEquals("Results Found - 0", text(a, R.id.filter_head));
        assertEquals("No Colleges Found For Your Factors", title());
    }

    /** J2: My Colleges lists the saved colleges up to the passed score, without the form; Back goes to the tools. */
    @Test
    public void myCollegesListsSavedCollegesUpToTheScore() {
        seed();
        ArrayList<College> saved = new ArrayList<>();
        // The saved colleges carry only their cid.
        for (int cid : new int[]{301, 303, 305}) {
            College c = new College();
            c.cid = cid;
            saved.add(c);
        }
        prefs().saveBMColleges(saved);
        // Against the score 650, Amrita (680) drops out while Cochin (640) and Goa (600) stay;
        // Bharat and Deccan were never saved.
        FilterActivity a = start(FilterActivity.class, "mycols", true, "score", 650);
        assertEquals("[2.Cochin Govt, 3.Goa Govt]", names(a).toString());
        assertFalse(shown(a, R.id.filter_btn) || shown(a, R.id.filter_txtbutton));
        // From My Colleges, Back leads to the tools menu instead of the exit prompt.
        a.onBackPressed();
        assertEquals(ToolsMenuActivity.class.getName(), next(a).getComponent().getClassName());
    }

    /** J3: a result opens the college's details or its cut-offs. */
    @Test
    public void resultOpensDetailsOrCutoffs() {
        seed();
        FilterActivity a = filter();
        ListView l = a.findViewById(R.id.filter_list);
        // The first result row is built through the adapter, and its buttons are clicked directly.
        l.getAdapter().getView(0, null, l).findViewById(R.id.filter_college_btn).performClick();
        Intent i = next(a);
        // The details intent carries the numbered display name as CName, together with Mode
        // StateList and the college's type and id.
        assertEquals(".CollegeDetailsActivity StateList 1.Amrita Govt Govt 301", i.getComponent().getShortClassName() + " "
                + i.getStringExtra("Mode") + " " + i.getStringExtra("CName") + " " + i.getStringExtra("CType") + " "
                + i.getIntExtra("CID", 0));
        // The cut-off button passes the plain name, with AIQ quota, UG level and the MBBS course,
        // to the category screen.
        l.getAdapter().getView(0, null, l).findViewById(R.id.filter_cutoff_btn).performClick();
        i = next(a);
        assertEquals(".CategoryActivity AIQ Amrita Govt UG MBBS 301", i.getComponent().getShortClassName() + " "
                + i.getStringExtra("Quota") + " " + i.getStringExtra("CName") + " " + i.getStringExtra("Level") + " "
                + i.getStringExtra("Course") + " " + i.getIntExtra("CID", 0));
    }

    /** J4: reveal opens the plans (hidden for Platinum); Back asks before leaving the filter. */
    @Test
    public void revealAndExitConfirmation() {
        FilterActivity a = start(FilterActivity.class);
        click(a, R.id.filter_reveal_all_btn);
        assertEquals("revealrank", next(a).getStringExtra("mode"));
        // Back only raises a confirmation; the activity finishes once the positive button is
        // pressed.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
        prefs().saveSubType("Platinum");
        assertFalse(shown(start(FilterActivity.class), R.id.filter_reveal_all_btn));
    }

    /** J1: no college for the factors returns to the form; at the daily limit the plans open. */
    @Test
    public void emptyResultAndDailyLimit() {
        seed();
        FilterActivity a = start(FilterActivity.class);
        pick(a, R.id.filter_factors, "Hospital Beds");
        // 9000 beds is more than any seeded college has, so nothing matches.
        type(a, R.id.beds_input, "9000");
        click(a, R.id.filter_btn);
        assertEquals("Results Found - 0", text(a, R.id.filter_head));
        // Dismissing the empty-result dialog shows the form again and hides the list.
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(shown(a, R.id.filter_layout) && !shown(a, R.id.list_layout));
        // A count of 3 saved against today's cut-off day puts the user at the daily limit, so the
        // next filter opens the plans in limitcutoff mode straight away.
        prefs().saveDayCutoff(Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
        prefs().saveCutoffCount(3);
        assertEquals("limitcutoff", next(start(FilterActivity.class)).getStringExtra("mode"));
    }

    /**
     * Seeds cids 301 to 305: the first four in Kerala (sid 1) and the fifth in Goa (sid 2), with
     * the type taken from the name. Each college gets an AIQ GN round-1 MBBS cut-off with rank
     * 1000*(c+1) and score 680-20*c, so 301 has rank 1000 and score 680 and 305 has rank 5000 and
     * score 600. Each also gets an MBBS fee row of 50000.
     */
    private void seed() {
        row(StateTable.TABLE_NAME, "sid", 1, "name", "Kerala");
        row(StateTable.TABLE_NAME, "sid", 2, "name", "Goa");
        String[] names = {"Amrita Govt", "Bharat Pvt", "Cochin Govt", "Deccan Pvt", "Goa Govt"};
        int[] beds = {2000, 800, 1500, 1200, 2500};
        for (int c = 0; c < 5; c++) {
            row(PGCollegeDetailsTable.TABLE_NAME, "cid", 301 + c, "name", names[c], "type",
                    names[c].contains("Govt") ? "Govt" : "Private", "state", c < 4 ? "Kerala" : "Goa", "st", c < 4 ? 1 : 2,
                    "beds", beds[c]);
            row(CutoffTable.TABLE_NAME, "st", c < 4 ? 1 : 2, "col", 301 + c, "cou", "MBBS", "cat", "GN", "rnd", 1,
                    "air", 1000 * (c + 1), "sco", 680 - 20 * c, "quo", "AIQ", "year", 2023);
            row(CourseTable.TABLE_NAME, "college", 301 + c, "course", "MBBS", "govtfees", 50000);
        }
    }

    /**
     * Opens the filter and submits the untouched form, which gives the full result list for the
     * current plan.
     */
    private FilterActivity filter() {
        FilterActivity a = start(FilterActivity.class);
        click(a, R.id.filter_btn);
        return a;
    }

    /**
     * Builds each adapter row to read the college text it shows, including the position prefix and
     * any masking.
     */
    private static List<String> names(FilterActivity a) {
        ListView l = a.findViewById(R.id.filter_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < l.getAdapter().getCount(); i++)
            names.add(((TextView) l.getAdapter().getView(i, null, l).findViewById(R.id.filter_college)).getText().toString());
        return names;
    }

    /**
     * Selects on the activity's own spinner without animation. If no item matches, the spinner
     * keeps its current selection.
     */
    private static void pick(Activity a, int id, String item) {
        Spinner s = a.findViewById(id);
        for (int p = 0; p < s.getCount(); p++)
            if (s.getItemAtPosition(p).equals(item)) s.setSelection(p, false);
        idle();
    }

}
