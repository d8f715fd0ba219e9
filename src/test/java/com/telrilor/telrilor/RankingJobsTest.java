/*
 * Drives CollegeRankingActivity and CollegeRankListActivity under Robolectric and checks the
 * intents they start, the dialogs and toasts they show, and the ranked list each subscription plan
 * sees. Tests pick spinner items and click buttons through the helpers at the end and those of
 * AppTest, then read the next started intent. A null intent means no screen opened. seed() stores
 * five colleges with bed counts but no founding year, so ranking by beds gives a known order and
 * ranking by age finds nothing.
 */
package com.telrilor.telrilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.telrilor.telrilor.data.DBContract.CourseTypeTable;
import com.telrilor.telrilor.data.DBContract.PGCollegeDetailsTable;
import com.telrilor.telrilor.data.DBContract.PGRank;
import com.telrilor.telrilor.data.DBContract.StateTable;
import com.telrilor.telrilor.util.College;
import com.telrilor.telrilor.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class RankingJobsTest extends AppTest {

    @Before
    public void noRankChosenYet() {
        // Both flags are static and keep their value from earlier tests unless cleared here.
        CollegeRankingActivity.factorRank = false;
        CollegeRankingActivity.courseRank = false;
    }

    /** J1 (CollegeRankingActivity): rank colleges of a state by a factor button. */
    @Test
    public void ranksByAFactorButton() {
        level("UG");
        // Counted before the activity starts, so awaitRequest waits for a request made after this
        // point.
        int before = requests("notify-action.php");
        CollegeRankingActivity a = start(CollegeRankingActivity.class, "Mode", "UGRanker");
        pick(a, R.id.cr_statelist, "Kerala");
        click(a, R.id.cr_button_beds);
        Intent i = next(a);
        assertEquals(CollegeRankListActivity.class.getName(), i.getComponent().getClassName());
        // The list receives the mode, the factor, MBBS as the UG course and the picked state, with
        // mycolls false.
        assertEquals("UGRanker|TotalBeds|MBBS|Kerala|false", extras(i, "Mode", "Action", "Course", "State")
                + "|" + i.getBooleanExtra("mycolls", false));
        // The report may arrive after the click, so the test waits for it instead of reading it at
        // once.
        Map<String, String> r = awaitRequest("notify-action.php", before);
        assertEquals("CollegeRanking UGRanker", r.get("action") + " " + r.get("page"));
    }

    /** J1+J2 (CollegeRankingActivity): the PG ranker sends the chosen course, a course ranking sends "Rank", and a factor button afterwards its own factor. */
    @Test
    public void pgRankerRanksACourse() {
        level("PG");
        row(CourseTypeTable.TABLE_NAME, "id", 7, "name", "MS Ortho", "level", "PG");
        row(CourseTypeTable.TABLE_NAME, "id", 8, "name", "MD Radiology", "level", "PG");
        // Only MD Radiology has a ranking row.
        row(PGRank.TABLE_NAME, "cid", 201, "couid", 8, "rank", 1);
        CollegeRankingActivity a = start(CollegeRankingActivity.class, "Mode", "PGRanker");
        // Both PG courses are listed, MD Radiology first, and the My Colleges box is hidden in PG
        // mode.
        assertEquals("[MD Radiology, MS Ortho]", items(a, R.id.cr_courselist).toString());
        assertFalse(shown(a, R.id.savedcolls));
        pick(a, R.id.cr_courselist, "MS Ortho");
        click(a, R.id.cr_button_air);
        // A factor button sends the course picked in the course list.
        assertEquals("AllIndiaRank|MS Ortho", extras(next(a), "Action", "Course"));
        // In PG mode the ranking spinner lists Select Course, then only courses that have ranking
        // rows.
        assertEquals("[Select Course, MD Radiology]", items(a, R.id.cr_ranks_or_course).toString());
        click(a, R.id.cr_button_Rank);
        pick(a, R.id.cr_ranks_or_course, "MD Radiology");
        Intent r = next(a);
        assertEquals("PGRanker|Rank|MD Radiology", extras(r, "Mode", "Action", "Course"));
        // The list opened from the course ranking shows a dialog whose positive button starts a
        // new ranking screen, which is followed here.
        CollegeRankListActivity l = follow(r);
        press(DialogInterface.BUTTON_POSITIVE);
        CollegeRankingActivity b = follow(next(l));
        click(b, R.id.cr_button_air);
        // The new screen's factor button sends MD Radiology, the course of the earlier course
        // ranking, not the MS Ortho picked before.
        assertEquals("AllIndiaRank|MD Radiology", extras(next(b), "Action", "Course"));
    }

    /** J2 (CollegeRankingActivity): the free factor list needs a state for StateRank; Platinum gets every factor. */
    @Test
    public void ranksByThePreferenceList() {
        level("UG");
        CollegeRankingActivity a = start(CollegeRankingActivity.class, "Mode", "UGRanker");
        click(a, R.id.cr_button_Rank);
        // In UG mode the Rank button shows the factor spinner and hides the course list.
        assertTrue(shown(a, R.id.cr_ranks_or_course) && !shown(a, R.id.cr_courselist));
        // Without a saved plan the spinner holds the short list Util.cr_ranksPoor.
        assertEquals(List.of(Util.cr_ranksPoor), items(a, R.id.cr_ranks_or_course));
        pick(a, R.id.cr_ranks_or_course, "StateRank");
        assertEquals("Please Select State", ShadowToast.getTextOfLatestToast());
        // StateRank without a state puts the spinner back to its first entry and opens nothing,
        // while AllIndiaRank needs no state.
        assertEquals(0, ((Spinner) a.findViewById(R.id.cr_ranks_or_course)).getSelectedItemPosition());
        assertNull(next(a));
        pick(a, R.id.cr_ranks_or_course, "AllIndiaRank");
        assertEquals("AllIndiaRank", next(a).getStringExtra("Action"));

        prefs().saveSubType("Platinum");
        a = start(CollegeRankingActivity.class, "Mode", "UGRanker");
        click(a, R.id.cr_button_Rank);
        // Platinum gets the full list Util.cr_ranks; GovtFees also needs a state, and once Kerala
        // is picked the same factor opens the list.
        assertEquals(List.of(Util.cr_ranks), items(a, R.id.cr_ranks_or_course));
        pick(a, R.id.cr_ranks_or_course, "GovtFees");
        assertNull(next(a));
        pick(a, R.id.cr_statelist, "Kerala");
        pick(a, R.id.cr_ranks_or_course, "GovtFees");
        assertEquals("GovtFees|Kerala", extras(next(a), "Action", "State"));
    }

    /** J3 (CollegeRankingActivity): rank only My Colleges; without saved colleges a popup asks to uncheck and no list opens. */
    @Test
    public void ranksMyColleges() {
        level("UG");
        CollegeRankingActivity a = start(CollegeRankingActivity.class, "Mode", "UGRanker", "fromGuide", true);
        // Coming from the guide checks the My Colleges box at start.
        assertTrue(((CheckBox) a.findViewById(R.id.savedcolls)).isChecked());
        click(a, R.id.cr_button_age);
        assertEquals("Colleges Not Saved", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertNull(next(a));
        // Only cid is set on the saved college; having a saved list is what lets the next click go
        // through.
        College saved = new College();
        saved.cid = 201;
        prefs().saveBMColleges(new ArrayList<>(List.of(saved)));
        pick(a, R.id.cr_statelist, "Kerala");
        click(a, R.id.cr_button_age);
        Intent i = next(a);
        // With My Colleges on, the state sent is Select Your State even though Kerala was picked,
        // and mycolls is true.
        assertEquals("CollegeAge|MBBS|Select Your State|true", extras(i, "Action", "Course", "State") + "|"
                + i.getBooleanExtra("mycolls", false));
    }

    /** J4 (CollegeRankingActivity): the help video and the helper menu play their videos. */
    @Test
    public void playsTheRankingHelp() {
        CollegeRankingActivity a = start(CollegeRankingActivity.class, "Mode", "UGRanker");
        // Starting the screen sets tutorial status 2 to true.
        assertTrue(prefs().getTutorialStatus(2));
        click(a, R.id.gov_thumbnail_factors);
        // Both help entries start an intent whose data is a video page address.
        assertEquals("https://www.youtube.com/watch?v=tjRrO1xDH0M", next(a).getDataString());
        shadowOf(a).clickMenuItem(R.id.action_helper);
        assertEquals("https://www.youtube.com/watch?v=cgu-6jCSmGo", next(a).getDataString());
    }

    /** J1 (CollegeRankListActivity): a state's colleges by beds; unpaid plans see three names, Platinum all. */
    @Test
    public void listsRankedColleges() {
        seed();
        CollegeRankListActivity a = rank("TotalBeds", "Kerala");
        // Kerala beds order is Beta 2700, Gamma 1500, Delta 1200, Alpha 900; the default plan
        // shows three names and masks the fourth, and Goa Govt is absent as it is in Goa.
        assertEquals("[1:Beta Pvt, 2:Gamma Govt, 3:Delta Pvt, 4:XXXXXXXXX]", names(a).toString());
        ListView l = a.findViewById(R.id.listCollegeRankView);
        // Each row also shows the factor and its value, here Beta's 2700 beds.
        assertEquals("TotalBeds:2700", ((TextView) l.getAdapter().getView(0, null, l).findViewById(R.id.rnk_value))
                .getText().toString());
        prefs().saveSubType("Platinum");
        assertEquals("[1:Beta Pvt, 2:Gamma Govt, 3:Delta Pvt, 4:Alpha Govt]", names(rank("TotalBeds", "Kerala")).toString());
    }

    /** J1 (CollegeRankListActivity): Gold sees government colleges only, renumbered, and no reveal. */
    @Test
    public void goldSeesGovernmentCollegesOnly() {
        seed();
        prefs().saveSubType("Gold");
        CollegeRankListActivity a = rank("TotalBeds", "Kerala");
        // Gold keeps only Govt colleges, Gamma 1500 then Alpha 900, numbered again from 1.
        assertEquals("[1:Gamma Govt, 2:Alpha Govt]", names(a).toString());
        assertFalse(shown(a, R.id.cr_button_reveal));
    }

    /** J2 (CollegeRankListActivity): a ranked college opens its details; a hidden one opens nothing. */
    @Test
    public void opensARankedCollege() {
        seed();
        CollegeRankListActivity a = rank("TotalBeds", "Kerala");
        // Position 3 is the masked fourth college and opens nothing; position 1 is Gamma, cid 203.
        tap(a, 3);
        assertNull(next(a));
        tap(a, 1);
        Intent i = next(a);
        assertEquals(CollegeDetailsActivity.class.getName(), i.getComponent().getClassName());
        // The details screen gets mode StateList, the numbered name as shown in the list, and the
        // college id.
        assertEquals("StateList|2:Gamma Govt|203", extras(i, "Mode", "CName") + "|" + i.getIntExtra("CID", 0));
    }

    /** J3 (CollegeRankListActivity): the reveal button opens the plans. */
    @Test
    public void revealOpensPlans() {
        seed();
        CollegeRankListActivity a = rank("TotalBeds", "Kerala");
        click(a, R.id.cr_button_reveal);
        assertEquals("revealrank", next(a).getStringExtra("mode"));
    }

    /** J1 (CollegeRankListActivity): no ranked college offers another factor; at the daily limit the plans open. */
    @Test
    public void emptyRankingAndDailyLimit() {
        seed();
        // seed() stores no founding year, so ranking by CollegeAge finds no college.
        CollegeRankListActivity a = rank("CollegeAge", "Kerala");
        assertEquals("Empty Results", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's positive button returns to the ranking screen in the same mode.
        Intent i = next(a);
        assertEquals(CollegeRankingActivity.class.getName() + " UGRanker", i.getComponent().getClassName() + " "
                + i.getStringExtra("Mode"));
        // Today's day of year with a count of 3 puts the user at the daily limit, so the next
        // ranking opens the plans in limitcutoff mode instead of a list.
        prefs().saveDayCutoff(Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
        prefs().saveCutoffCount(3);
        assertEquals("limitcutoff", next(rank("TotalBeds", "Kerala")).getStringExtra("mode"));
    }

    /**
     * Kerala is sid 1 and Goa sid 2; colleges 201 to 205 carry only name, type, state and beds,
     * typed Govt when the name contains Govt, and only the fifth is in Goa.
     */
    private void seed() {
        row(StateTable.TABLE_NAME, "sid", 1, "name", "Kerala");
        row(StateTable.TABLE_NAME, "sid", 2, "name", "Goa");
        String[] names = {"Alpha Govt", "Beta Pvt", "Gamma Govt", "Delta Pvt", "Goa Govt"};
        int[] beds = {900, 2700, 1500, 1200, 5000};
        for (int c = 0; c < 5; c++)
            row(PGCollegeDetailsTable.TABLE_NAME, "cid", 201 + c, "name", names[c], "type",
                    names[c].contains("Govt") ? "Govt" : "Private", "state", c < 4 ? "Kerala" : "Goa", "st", c < 4 ? 1 : 2,
                    "beds", beds[c]);
    }

    /**
     * Writes the level both into the default shared preferences file and through the app's
     * preference store; commit() writes at once, so the activity started next reads it.
     */
    private void level(String level) {
        app.getSharedPreferences("com.telrilor.telrilor_preferences", 0).edit().putString("level", level).commit();
        prefs().saveLevel(level);
    }

    /**
     * Opens the ranked list directly in UG mode for MBBS, with the extras the ranking screen
     * sends.
     */
    private CollegeRankListActivity rank(String action, String state) {
        return start(CollegeRankListActivity.class, "Mode", "UGRanker", "Action", action, "Course", "MBBS", "State", state);
    }

    /**
     * Reads the displayed names from the adapter items, including the number prefix and masked
     * names.
     */
    private static List<String> names(CollegeRankListActivity a) {
        ListView l = a.findViewById(R.id.listCollegeRankView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < l.getAdapter().getCount(); i++) names.add(((College) l.getAdapter().getItem(i)).getName());
        return names;
    }

    /**
     * Clicks a row using its own view and its position as id, then idles so any activity it starts
     * is recorded before next() checks.
     */
    private static void tap(CollegeRankListActivity a, int position) {
        ListView l = a.findViewById(R.id.listCollegeRankView);
        l.performItemClick(l.getAdapter().getView(position, null, l), position, position);
        idle();
    }

    /**
     * Spinner entries as strings in display order; pick() selects by their index.
     */
    private static List<String> items(Activity a, int id) {
        Spinner s = a.findViewById(id);
        List<String> items = new ArrayList<>();
        for (int p = 0; p < s.getCount(); p++) items.add(s.getItemAtPosition(p).toString());
        return items;
    }

    /**
     * Selects without animation, then idles so the selection listener has run before the test
     * checks toasts or intents.
     */
    private static void pick(Activity a, int id, String item) {
        Spinner s = a.findViewById(id);
        s.setSelection(items(a, id).indexOf(item), false);
        idle();
    }

}
