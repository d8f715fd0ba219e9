/*
 * Robolectric tests for the college predictor. They cover the input form's range checks, tier
 * gates and help video. They also cover the result list's ranking, tier filtering, name masking,
 * daily limit and navigation. Most result tests first call seed, which writes one state and five
 * colleges with evenly spaced closing ranks. They then open the list through predict with a chosen
 * rank, so the expected colleges follow from the seeded numbers. Small helpers select spinner
 * entries, tap list rows and read dialog text.
 */
package com.telrilor.telrilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;


import com.telrilor.telrilor.data.DBContract.CutoffTable;
import com.telrilor.telrilor.data.DBContract.PGCollegeDetailsTable;
import com.telrilor.telrilor.data.DBContract.PGCutoffTable;
import com.telrilor.telrilor.data.DBContract.StateTable;
import com.telrilor.telrilor.data.CollegePredictListAdapter;
import com.telrilor.telrilor.util.College;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class PredictorJobsTest extends AppTest {

    /** J1 (PredictInputActivity): predict colleges from state, quota, round and the profile's All India Rank. */
    @Test
    public void predictsCollegesFromTheForm() {
        // The saved AIR is prefilled in the form, and the chosen state and round reach the
        // intent's extras.
        prefs().saveState("Kerala");
        prefs().saveAIR("5000");
        PredictInputActivity a = start(PredictInputActivity.class, "Mode", "Predictor");
        assertEquals("5000", text(a, R.id.txt_cust_air));
        pick(a, R.id.cp_statelist, "Kerala");
        pick(a, R.id.predict_round, "Round 2");
        click(a, R.id.predict_college);
        Intent i = next(a);
        assertEquals(CollegePredictList.class.getName(), i.getComponent().getClassName());
        // Score 720 and quota AIQ are not chosen by the test, so they come from the form itself;
        // course and ASC both carry AIR.
        assertEquals("Predictor|Kerala|AIQ|5000|720|Round 2|AIR|AIR", extras(i, "Mode", "State", "Quota", "AIR", "Score",
                "Round", "course", "ASC"));
    }

    /** J1 (PredictInputActivity): score 100..800, rank 1..900000, and no AIR for Tamil Nadu's state quota. */
    @Test
    public void formRefusesScoresAndRanksOutOfRange() {
        // The state is Tamil Nadu so that the state-quota check at the end applies.
        prefs().saveState("Tamil Nadu");
        PredictInputActivity a = start(PredictInputActivity.class);
        String rank = "Enter Valid Rank to proceed...", score = "Enter Valid Score to proceed...";
        // Each case is rank type, input, expected outcome. Null means accepted, so an intent
        // starts. An empty string means refused with no message checked. Any other value is the
        // expected dialog message. Inputs 1, 900000, 100 and 800 pass; 0, 900001, 99 and 801 fail.
        String[][] cases = {{"AIR", "0", rank}, {"AIR", "900001", rank}, {"AIR", "1", null}, {"AIR", "900000", null},
                {"AIR", "", ""}, {"Score", "99", score}, {"Score", "801", score}, {"Score", "100", null}, {"Score", "800", null}};
        for (String[] c : cases) {
            pick(a, R.id.predict_ascr, c[0]);
            type(a, c[0].equals("AIR") ? R.id.txt_cust_air : R.id.txt_cust_score, c[1]);
            // Clearing dialogs before each click keeps message() from reading a dialog left over
            // from an earlier case.
            ShadowDialog.reset();
            click(a, R.id.predict_college);
            Intent i = next(a);
            // The input is used as the assertion message, so a failure names the failing case.
            assertEquals(c[1], c[2] == null, i != null);
            if (c[2] != null) assertEquals(c[2], c[2].isEmpty() ? "" : message());
        }
        pick(a, R.id.predict_ascr, "AIR");
        // With quota SQ, an AIR is refused and the dialog asks for the state rank instead.
        pick(a, R.id.predict_quota, "SQ");
        type(a, R.id.txt_cust_air, "5000");
        click(a, R.id.predict_college);
        assertNull(next(a));
        assertEquals("Error - Incorrect Values: Please Choose and Enter Your State Rank Instead of All India Rank", dialogText());
    }

    /** J1 (PredictInputActivity): state rank and quotas past OPQ need Platinum; Platinum predicts by state rank. */
    @Test
    public void rankTypesAndQuotasNeedPlatinum() {
        prefs().saveState("Kerala");
        PredictInputActivity a = start(PredictInputActivity.class);
        // Without Platinum, each choice shows a dialog and the spinners go back to AIR and AIQ, as
        // checked just below.
        pick(a, R.id.predict_ascr, "State Rank");
        assertEquals("Platinum Subscription: You need to be on Platinum subscription to Predict using State Rank", dialogText());
        pick(a, R.id.predict_quota, "MQ");
        assertEquals("Platinum Subscription: You need to be on Platinum subscription to Predict using MQ Quota", dialogText());
        assertEquals("AIR AIQ", selected(a, R.id.predict_ascr) + " " + selected(a, R.id.predict_quota));

        // On Platinum the same choices are kept, and the typed 300 is sent as the rank with type
        // State Rank.
        prefs().saveSubType("Platinum");
        a = start(PredictInputActivity.class);
        pick(a, R.id.predict_ascr, "State Rank");
        pick(a, R.id.predict_quota, "MQ");
        type(a, R.id.txt_cust_air, "300");
        click(a, R.id.predict_college);
        assertEquals("MQ|300|State Rank", extras(next(a), "Quota", "AIR", "ASC"));
    }

    /** J2 (PredictInputActivity): the help video plays once the rate prompt is cancelled for the day. */
    @Test
    public void playsThePredictorHelpAfterTheRatePrompt() {
        prefs().saveState("Kerala");
        PredictInputActivity a = start(PredictInputActivity.class, "Mode", "PGPredictor");
        // The first tap on the help thumbnail asks for a rating and starts nothing.
        click(a, R.id.predict_thumbnail_private);
        assertTrue(dialogText().startsWith("Rate MBBBSCouncil to Watch this video: "));
        assertNull(next(a));
        // The negative button dismisses the prompt, and the second tap then opens the video.
        press(DialogInterface.BUTTON_NEGATIVE);
        click(a, R.id.predict_thumbnail_private);
        assertEquals("https://www.youtube.com/watch?v=iLtJ1CLdLLU", next(a).getDataString());
    }

    /** J1 (CollegePredictList): colleges whose closing rank the AIR reaches, best first; the AIR is reported. */
    @Test
    public void listsPredictedCollegesAndReportsTheRank() {
        seed();
        int before = requests("notify-air-v2.php");
        // Seeded closing ranks are 1000 × c for c from 1 to 5, so AIR 2500 reaches c = 3, 4 and 5:
        // Govt C, Pvt D and Govt E, numbered from 1.
        CollegePredictList a = predict("Predictor", "2500", "AIR");
        assertEquals("[1:Govt C, 2:Pvt D, 3:Govt E]", names(a).toString());
        Map<String, String> r = awaitRequest("notify-air-v2.php", before);
        assertEquals("Kerala 2500 720 AIQ AIR", r.get("state") + " " + r.get("air") + " " + r.get("score") + " "
                + r.get("quota") + " " + r.get("asctype"));
        // Task 5 is marked as done once a prediction is shown.
        assertTrue(prefs().getTaskStatus(5));
    }

    /** J1+J2 (CollegePredictList): PG predictor lists the course's colleges and opens one as StateList. */
    @Test
    public void predictsPGCollegesAndOpensOne() {
        seed();
        // The level is written directly to the default shared preferences as PG.
        app.getSharedPreferences("com.telrilor.telrilor_preferences", 0).edit().putString("level", "PG").commit();
        // Two PG rows both close at 900: MD Radiology at college 102 and MS Ortho at 103. Rank 800
        // with course MD Radiology keeps only 102, which is Pvt B.
        row(PGCutoffTable.TABLE_NAME, "st", 1, "col", 102, "cou", "MD Radiology", "cat", "GN", "rnd", 1, "air", 900,
                "quo", "AIQ", "year", 2023);
        row(PGCutoffTable.TABLE_NAME, "st", 1, "col", 103, "cou", "MS Ortho", "cat", "GN", "rnd", 1, "air", 900,
                "quo", "AIQ", "year", 2023);
        CollegePredictList a = predict("PGPredictor", "800", "MD Radiology");
        assertEquals("[1:Pvt B]", names(a).toString());
        tap(a, 0);
        assertEquals("StateList|1:Pvt B", extras(next(a), "Mode", "CName"));
    }

    /** J1 (CollegePredictList): a list given to updateData is shown, with its own count. */
    @Test
    public void updatedPredictionListIsShown() {
        seed();
        ListView l = predict("Predictor", "2500", "AIR").findViewById(R.id.listCollegePredictView);
        CollegePredictListAdapter ad = (CollegePredictListAdapter) l.getAdapter();
        // Replacing the data with just the third item leaves one row, whose name view must show
        // 3:Govt E.
        ad.updateData(new ArrayList<>(List.of(ad.getItem(2))));
        idle();
        assertEquals(1, l.getAdapter().getCount());
        assertEquals("3:Govt E", ((TextView) l.getChildAt(0).findViewById(R.id.predict_txtCollegeName)).getText().toString());
    }

    /** J2 (CollegePredictList): a predicted college opens its cut-offs. */
    @Test
    public void opensAPredictedCollege() {
        seed();
        CollegePredictList a = predict("Predictor", "2500", "AIR");
        // Position 1 of the AIR 2500 list is Pvt D, college 104, of type Private.
        tap(a, 1);
        Intent i = next(a);
        assertEquals(CollegeDetailsActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("Cutoff|2:Pvt D|Private|104", extras(i, "Mode", "CName", "CType") + "|" + i.getIntExtra("CID", 0));
    }

    /** J1+J2 (CollegePredictList): names past the third are hidden from unpaid plans and open nothing; Platinum sees all. */
    @Test
    public void unpaidPlansSeeThreeNamesOnly() {
        seed();
        // AIR 500 reaches all five colleges. For a Guest, names from the fourth on are replaced
        // with X's, and tapping one starts nothing.
        CollegePredictList a = predict("Predictor", "500", "AIR");
        assertEquals("[1:Govt A, 2:Pvt B, 3:Govt C, 4:XXXXXXXXX, 5:XXXXXXXXX]", names(a).toString());
        tap(a, 3);
        assertNull(next(a));
        prefs().saveSubType("Platinum");
        assertEquals("[1:Govt A, 2:Pvt B, 3:Govt C, 4:Pvt D, 5:Govt E]", names(predict("Predictor", "500", "AIR")).toString());
    }

    /** J1 (CollegePredictList): Gold sees government colleges only, renumbered. */
    @Test
    public void goldSeesGovernmentCollegesOnly() {
        seed();
        prefs().saveSubType("Gold");
        // Odd-numbered seeded colleges are Govt, so Gold's list keeps A, C and E, renumbered 1 to
        // 3.
        assertEquals("[1:Govt A, 2:Govt C, 3:Govt E]", names(predict("Predictor", "500", "AIR")).toString());
    }

    /** J1 (CollegePredictList): a Student from the quota predictor gets the number of colleges, then plans. */
    @Test
    public void studentFromQuotaPredictorGetsACount() {
        seed();
        prefs().saveSubType("Student");
        // Coming from the quota predictor, a Student gets no list adapter, only a count dialog;
        // rank 500 reaches all five colleges.
        CollegePredictList a = start(CollegePredictList.class, "Mode", "PGPredictor", "State", "Select Your State",
                "Quota", "AIQ", "AIR", "500", "Score", "500", "Round", "All Rounds", "course", "", "isCompare", true,
                "ASC", "AIR", "FROM_QP", true);
        assertNull(((ListView) a.findViewById(R.id.listCollegePredictView)).getAdapter());
        assertEquals("Congrats..!: You have possibilities in 5 colleges", dialogText());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(SubscriptionsActivity.class.getName(), next(a).getComponent().getClassName());
    }

    /** J3 (CollegePredictList): the quota predictor's list is saved as My Colleges and filtered by the saved score. */
    @Test
    public void savesTheListAsMyColleges() {
        seed();
        prefs().saveSubType("Platinum");
        // The saved quota-predictor score, 2500, is what FilterActivity must receive.
        prefs().saveqpScore(2500);
        // The save button is hidden when the list did not come from the quota predictor.
        assertFalse(shown(predict("Predictor", "2500", "AIR"), R.id.bookmark_fab));
        CollegePredictList a = start(CollegePredictList.class, "Mode", "PGPredictor", "State", "Select Your State",
                "Quota", "AIQ", "AIR", "2500", "Score", "2500", "Round", "All Rounds", "course", "", "isCompare", true,
                "ASC", "AIR", "FROM_QP", true);
        click(a, R.id.bookmark_fab);
        Intent i = next(a);
        assertEquals(FilterActivity.class.getName(), i.getComponent().getClassName());
        assertTrue(i.getBooleanExtra("mycols", false));
        assertEquals(2500, i.getIntExtra("score", 0));
        List<Integer> saved = new ArrayList<>();
        for (College c : prefs().getBMColleges()) saved.add(c.getCid());
        // Rank 2500 reaches colleges 103 to 105, and their ids are saved in that order.
        assertEquals("[103, 104, 105]", saved.toString());
    }

    /** J4 (CollegePredictList): unpaid plans are offered the reveal; paid plans do not see it. */
    @Test
    public void revealOpensPlans() {
        seed();
        CollegePredictList a = predict("Predictor", "500", "AIR");
        // For a Guest, the reveal button opens plans in revealrank mode; a Titanium user is not
        // shown the button.
        click(a, R.id.coll_predict_button_reveal);
        assertEquals("revealrank", next(a).getStringExtra("mode"));
        prefs().saveSubType("Titanium");
        assertFalse(shown(predict("Predictor", "500", "AIR"), R.id.coll_predict_button_reveal));
    }

    /** M-LIMIT (CollegePredictList): each open counts; at the plan's limit the plans screen opens instead. */
    @Test
    public void dailyLimitSendsToPlans() {
        seed();
        // Today's count starts at 2. The first open shows the list and raises the count to 3. The
        // second open goes to plans in limitdetails mode and leaves the count at 3, so a refused
        // open is not counted.
        prefs().saveDayCutoff(Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
        prefs().saveCutoffCount(2);
        assertEquals(3, names(predict("Predictor", "2500", "AIR")).size());
        assertEquals(3, prefs().getCutoffCount());
        Intent i = next(predict("Predictor", "2500", "AIR"));
        assertEquals(SubscriptionsActivity.class.getName() + " limitdetails", i.getComponent().getClassName() + " "
                + i.getStringExtra("mode"));
        assertEquals(3, prefs().getCutoffCount());
    }

    /** J1 (CollegePredictList): no college for the rank offers the predictor again. */
    @Test
    public void noCollegeForTheRankReturnsToTheForm() {
        seed();
        // Rank 6000 is beyond the largest seeded closing rank, 5000, so nothing is found; OK then
        // returns to the form in the same mode.
        CollegePredictList a = predict("Predictor", "6000", "AIR");
        assertEquals("No Colleges For this Rank/Score: No colleges found under this quota for the given Rank/Score."
                + " Try another Quota(SQ/MNQ/MQ)", dialogText());
        press(DialogInterface.BUTTON_POSITIVE);
        Intent i = next(a);
        assertEquals(PredictInputActivity.class.getName() + " Predictor", i.getComponent().getClassName() + " "
                + i.getStringExtra("Mode"));
    }

    /**
     * Writes state Kerala with id 1 and five colleges with ids 101 to 105, typed Govt for odd c
     * and Private for even c. Each gets one MBBS, GN, round-1, AIQ cut-off that scales with c:
     * score 700 - 20c, air 1000c, sr 100c and cr 50c. For c = 3 those are 640, 3000, 300 and 150.
     */
    private void seed() {
        row(StateTable.TABLE_NAME, "sid", 1, "name", "Kerala", "abr", "KL");
        String[] names = {"Govt A", "Pvt B", "Govt C", "Pvt D", "Govt E"};
        for (int c = 1; c <= 5; c++) {
            row(PGCollegeDetailsTable.TABLE_NAME, "cid", 100 + c, "name", names[c - 1], "type",
                    c % 2 == 1 ? "Govt" : "Private", "state", "Kerala", "st", 1);
            row(CutoffTable.TABLE_NAME, "st", 1, "col", 100 + c, "cou", "MBBS", "cat", "GN", "rnd", 1, "sco", 700 - 20 * c,
                    "air", 1000 * c, "quo", "AIQ", "year", 2023, "sr", 100 * c, "cr", 50 * c);
        }
    }

    /**
     * Opens the result list for Kerala, AIQ, score 720 and all rounds, with the given mode and
     * rank. The same value goes to both course and ASC, so callers pass a rank type such as AIR,
     * or a course name in PG mode.
     */
    private CollegePredictList predict(String mode, String air, String asc) {
        return start(CollegePredictList.class, "Mode", mode, "State", "Kerala", "Quota", "AIQ", "AIR", air, "Score", "720",
                "Round", "All Rounds", "course", asc, "ASC", asc);
    }

    /**
     * Reads each adapter item as a College and collects its displayed name, including the position
     * prefix and any masking.
     */
    private static List<String> names(CollegePredictList a) {
        ListView l = a.findViewById(R.id.listCollegePredictView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < l.getAdapter().getCount(); i++) names.add(((College) l.getAdapter().getItem(i)).getName());
        return names;
    }

    /**
     * Clicks a result row the same way pick clicks a dialog row: with an adapter-made view and the
     * position as id, then runs pending work.
     */
    private static void tap(CollegePredictList a, int position) {
        ListView l = a.findViewById(R.id.listCollegePredictView);
        l.performItemClick(l.getAdapter().getView(position, null, l), position, position);
        idle();
    }

    /**
     * Selects the spinner entry equal to item, without animation, and runs pending work so the
     * selection listener fires. If nothing matches, the selection is left as it was; if several
     * entries match, the last one wins.
     */
    private void pick(Activity a, int id, String item) {
        Spinner s = a.findViewById(id);
        for (int p = 0; p < s.getCount(); p++)
            if (s.getItemAtPosition(p).equals(item)) s.setSelection(p, false);
        idle();
    }

    private static String selected(Activity a, int id) {
        return ((Spinner) a.findViewById(id)).getSelectedItem().toString();
    }

    /**
     * Text of the newest dialog's standard message view.
     */
    private static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Title and message of the newest dialog joined by a colon and a space, the form the expected
     * strings use.
     */
    private static String dialogText() {
        return title() + ": " + message();
    }

}
