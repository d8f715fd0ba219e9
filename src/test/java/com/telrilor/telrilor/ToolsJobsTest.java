/*
 * Robolectric tests for the tools menu, the AIR, quota and state-rank predictors in ToolsActivity,
 * and the seven-step guide. Each test sets up StateTable and cut-off rows and preferences, starts
 * a screen, types and taps through the AppTest helpers, then checks what came out. That output is
 * the next started intent (its class and extras), a dialog, a toast, visible cards, or the form
 * fields sent to server paths such as mc-get-pair.php. The helpers at the end do three jobs: seed
 * sets up the quota data, cards reads which quota result cards are visible, and texts walks a
 * dialog's views.
 */
package com.telrilor.telrilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.telrilor.telrilor.data.DBContract.CourseTypeTable;
import com.telrilor.telrilor.data.DBContract.CutoffTable;
import com.telrilor.telrilor.data.DBContract.PGCutoffTable;
import com.telrilor.telrilor.data.DBContract.StateTable;
import com.telrilor.telrilor.util.College;
import com.telrilor.telrilor.util.Util;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ToolsJobsTest extends AppTest {

    /** J1, J2, J5, J6 (ToolsMenuActivity): the cards open the AIR and quota predictors, the quiz and the timelines. */
    @Test
    public void cardsOpenTheirTools() {
        ToolsMenuActivity a = start(ToolsMenuActivity.class, "LEVEL", "UG");
        int[] cards = {R.id.pair_img, R.id.pquota_img, R.id.ready_card_tools, R.id.timelinemenu_card};
        // Each entry joins the short class name and the Mode extra, so "null" means the intent
        // carries no Mode, because concatenating a null String gives "null".
        String[] opened = {".ToolsActivity AIR", ".ToolsActivity Quota", ".TestUserActivity null", ".TimeLineListActivity null"};
        for (int k = 0; k < cards.length; k++) {
            click(a, cards[k]);
            Intent i = next(a);
            assertEquals(opened[k], i.getComponent().getShortClassName() + " " + i.getStringExtra("Mode"));
        }
    }

    /** J3 (ToolsMenuActivity): My Colleges needs a saved list, then filters it by the quota predictor's score. */
    @Test
    public void myCollegesNeedASavedList() {
        ToolsMenuActivity a = start(ToolsMenuActivity.class, "LEVEL", "UG");
        click(a, R.id.mycols_img);
        // Before any list is saved, the tap must start no screen and must put up the "Make List
        // First !" dialog instead.
        assertNull(next(a));
        assertEquals("Make List First !", title());
        College c = new College();
        c.cid = 101;
        prefs().saveBMColleges(new ArrayList<>(List.of(c)));
        // The score saved here is the one expected back in the "score" extra below, so the filter
        // screen gets the quota predictor's saved rank.
        prefs().saveqpScore(2500);
        click(a, R.id.mycols_img);
        Intent i = next(a);
        assertEquals(".FilterActivity true 2500", i.getComponent().getShortClassName() + " "
                + i.getBooleanExtra("mycols", false) + " " + i.getIntExtra("score", 0));
    }

    /** J4 (ToolsMenuActivity): the SR & CR predictor opens only for a state the server has ranks of. */
    @Test
    public void srAndCrPredictorOpensForStatesWithRanks() {
        // Two states: TN gets the PredictSRCR screen and GA only the "Please Wait" dialog, so the
        // test expects the server to have ranks for the first and not the second.
        row(StateTable.TABLE_NAME, "sid", 1, "name", "Tamil Nadu", "abr", "TN");
        row(StateTable.TABLE_NAME, "sid", 2, "name", "Goa", "abr", "GA");
        prefs().saveState("Tamil Nadu");
        ToolsMenuActivity a = start(ToolsMenuActivity.class, "LEVEL", "UG");
        int before = requests("mc-is-psrcr.php");
        click(a, R.id.srcr_card);
        // The state is sent as the StateTable abbreviation ("TN"), not the saved name "Tamil
        // Nadu".
        assertEquals("TN", awaitRequest("mc-is-psrcr.php", before).get("state"));
        // The screen opens only after the server answers, so the test waits until a start is
        // queued before reading it.
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals("PredictSRCR", next(a).getStringExtra("Mode"));
        prefs().saveState("Goa");
        click(a, R.id.srcr_card);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Please Wait", title());
        assertNull(next(a));
        // A freshly started PG menu hides the SR & CR card altogether.
        assertFalse(shown(start(ToolsMenuActivity.class, "LEVEL", "PG"), R.id.srcr_card));
    }

    /** J1 (ToolsActivity): the AIR predictor shows each year's rank range the server gives for the score. */
    @Test
    public void predictsAirFromTheScore() {
        ToolsActivity a = start(ToolsActivity.class, "Mode", "AIR");
        int before = requests("mc-get-pair.php");
        type(a, R.id.predictedAIR, "640");
        click(a, R.id.find_btn);
        Map<String, String> r = awaitRequest("mc-get-pair.php", before);
        // The level field carries "UG" even though only Mode was passed to this screen.
        assertEquals("640 UG", r.get("score") + " " + r.get("level"));
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        // Expected order: the dialog title, the header row, then one row per year, newest first,
        // each with its minimum and maximum rank.
        assertEquals("[Result, Year     MinRank     MaxRank,  2023    4500   12000,  2022    2300    7000,  2021    1700    5500]",
                texts(ShadowDialog.getLatestDialog()).toString());
        // The score sent is not always the typed one: 720 goes out as 715, and awaitRequest with
        // before + 1 reads this second request.
        type(a, R.id.predictedAIR, "720");
        click(a, R.id.find_btn);
        assertEquals("715", awaitRequest("mc-get-pair.php", before + 1).get("score"));
    }

    /** J1 (ToolsActivity): an empty or non-numeric score asks for a correct value, and nothing is sent. */
    @Test
    public void airPredictorAsksForANumberScore() {
        ToolsActivity a = start(ToolsActivity.class, "Mode", "AIR");
        int before = requests("mc-get-pair.php");
        // An empty field and a non-numeric one both lead to the same toast.
        for (String score : new String[]{"", "six hundred"}) {
            type(a, R.id.predictedAIR, score);
            click(a, R.id.find_btn);
            assertEquals("Please Enter Correct Value to Predict AIR", ShadowToast.getTextOfLatestToast());
        }
        // The count is taken only after sendersDone, and it must still equal the count from before
        // the taps, so neither attempt reached mc-get-pair.php.
        sendersDone();
        assertEquals(before, requests("mc-get-pair.php"));
    }

    /** J2 (ToolsActivity): the quota predictor shows the quotas the rank reaches; a quota opens its colleges. */
    @Test
    public void predictsQuotasFromTheRank() {
        seed();
        ToolsActivity a = start(ToolsActivity.class, "Mode", "Quota");
        type(a, R.id.predictedAIR, "2500");
        type(a, R.id.predictedSCORE, "600");
        click(a, R.id.find_btn);
        // The saved QP score is the typed rank, 2500, not the typed score, 600.
        assertEquals(2500, prefs().getQPScore());
        // With seed's rows, rank 2500 shows AIQ (3000), NRI (9000) and SQ (4000 and 9000), but not
        // MQ, whose only closing AIR, 1000, is below 2500. The list is in cards' alphabetical
        // order.
        assertEquals("[aiqfees, nrifees, sqfees]", cards(a).toString());
        click(a, R.id.sqfees);
        Intent i = next(a);
        // Score carries the rank (2500), not the typed 600. The empty slot between "All Rounds"
        // and "AIR" means course is an empty string, since a null would print "null".
        assertEquals(".CollegePredictList PGPredictor|Kerala|SQ|2500|2500|All Rounds||AIR|true|true",
                i.getComponent().getShortClassName() + " " + String.join("|", i.getStringExtra("Mode"),
                        i.getStringExtra("State"), i.getStringExtra("Quota"), i.getStringExtra("AIR"), i.getStringExtra("Score"),
                        i.getStringExtra("Round"), i.getStringExtra("course"), i.getStringExtra("ASC"))
                        + "|" + i.getBooleanExtra("isCompare", false) + "|" + i.getBooleanExtra("FROM_QP", false));
        click(a, R.id.aiqfees);
        // Unlike SQ, the AIQ card does not pass the saved state "Kerala"; it passes the
        // placeholder "Select Your State".
        assertEquals("Select Your State", next(a).getStringExtra("State"));
    }

    /** J2 (ToolsActivity): a rank and score passed by the home screen run the quota predictor at once. */
    @Test
    public void passedRankRunsTheQuotaPredictor() {
        seed();
        ToolsActivity a = start(ToolsActivity.class, "Mode", "Quota", "quotaPredictor", "3500", "quotaPredictorScore", "580");
        // For rank 3500, AIQ's 3000 is too low while NRI's 9000 and SQ's 4000 and 9000 still
        // reach, hence two cards.
        assertEquals("[nrifees, sqfees]", cards(a).toString());
    }

    /** J2 (ToolsActivity): rank and score are required, numbers only; PG needs a course and predicts by it. */
    @Test
    public void quotaPredictorRefusesMissingValues() {
        seed();
        ToolsActivity a = start(ToolsActivity.class, "Mode", "Quota");
        type(a, R.id.predictedAIR, "2500");
        click(a, R.id.find_btn);
        // A rank without a score is refused with the "Predict Quota" toast.
        assertEquals("Please Enter Correct Value to Predict Quota", ShadowToast.getTextOfLatestToast());
        // "25OO" ends in two letter Os. With a score present it gives a different toast, and no
        // result card is shown.
        type(a, R.id.predictedAIR, "25OO");
        type(a, R.id.predictedSCORE, "600");
        click(a, R.id.find_btn);
        assertEquals("Some Error Occured. Try Later", ShadowToast.getTextOfLatestToast());
        assertFalse(shown(a, R.id.resultcard));

        // A PG student needs a PG course type and a PG cut-off: MD Radiology, DNBQ quota, closing
        // AIR 900.
        prefs().saveLevel("PG");
        row(CourseTypeTable.TABLE_NAME, "id", 8, "name", "MD Radiology", "level", "PG");
        row(PGCutoffTable.TABLE_NAME, "st", 1, "col", 1, "cou", "MD Radiology", "cat", "GN", "air", 900, "quo", "DNBQ",
                "year", 2023);
        a = start(ToolsActivity.class, "Mode", "Quota");
        type(a, R.id.predictedAIR, "800");
        type(a, R.id.predictedSCORE, "500");
        click(a, R.id.find_btn);
        // Rank and score alone are not enough at PG: until a course is chosen, no result card
        // shows.
        assertFalse(shown(a, R.id.resultcard));
        ((Spinner) a.findViewById(R.id.predictedcourseselect)).setSelection(1, false);
        // After the spinner is set to position 1, the same search shows the DNBQ card, since rank
        // 800 is within the 900 cut-off.
        click(a, R.id.find_btn);
        assertEquals("[dnbqfees]", cards(a).toString());
        click(a, R.id.dnbqfees);
        // The chosen course travels to the college list in the "course" extra.
        assertEquals("MD Radiology", next(a).getStringExtra("course"));
    }

    /** J3 (ToolsActivity): state and community rank ranges for a NEET rank, by the user's state and category. */
    @Test
    public void predictsStateAndCommunityRank() {
        row(StateTable.TABLE_NAME, "sid", 1, "name", "Tamil Nadu", "abr", "TN");
        prefs().saveState("Tamil Nadu");
        prefs().saveRCategory("BC");
        ToolsActivity a = start(ToolsActivity.class, "Mode", "PredictSRCR");
        int before = requests("mc-get-psrcr.php");
        type(a, R.id.predictedAIR, "20000");
        click(a, R.id.find_btn);
        Map<String, String> r = awaitRequest("mc-get-psrcr.php", before);
        // The score field carries the rank, the category comes from the saved reservation
        // category, and the state is sent as its abbreviation.
        assertEquals("20000 BC TN", r.get("score") + " " + r.get("cat") + " " + r.get("state"));
        waitUntil(() -> shown(a, R.id.predict_srcr_card));
        // Years are joined with "; ", newest first. Community ranks are also labelled with the
        // category.
        assertEquals("State Rank: 2023: 1500; 2022: 1300", text(a, R.id.rr1_text));
        assertEquals("Community Rank: 2023 (BC): 520; 2022 (BC): 450", text(a, R.id.rr2_text));
        // Once the result card appears, the input card is hidden.
        assertFalse(shown(a, R.id.findcard));
    }

    /** J1 (Step7GuideActivity): the seven steps read in English, Tamil and Hindi. */
    @Test
    public void readsTheGuideInThreeLanguages() {
        Step7GuideActivity a = start(Step7GuideActivity.class);
        // texts[lang] holds {questions, answers}, and its index matches the spinner position: 0
        // English, 1 Tamil, 2 Hindi.
        String[][][] texts = {{Util.guide_questions_english, Util.guide_answers_english},
                {Util.guide_questions_tamil, Util.guide_answers_tamil}, {Util.guide_questions_hindi, Util.guide_answers_hindi}};
        // Counting down from Hindi makes each selection a change from the previous one, and it
        // ends by coming back to English.
        for (int lang = 2; lang >= 0; lang--) {
            ((Spinner) a.findViewById(R.id.language_spinner)).setSelection(lang, false);
            // Spinner selection callbacks run through the main looper, so it is drained before the
            // labels are read.
            idle();
            // Only the first question and the seventh answer are checked per language, which
            // covers both arrays end to end.
            assertEquals(texts[lang][0][0], text(a, R.id.gQn1));
            assertEquals(texts[lang][1][6], text(a, R.id.gAns7));
        }
    }

    /** J2 (Step7GuideActivity): each step, its question and the start button open the step's screen. */
    @Test
    public void jumpsFromEachStep() {
        Step7GuideActivity a = start(Step7GuideActivity.class);
        int[] answers = {R.id.ansLayout1, R.id.ansLayout2, R.id.ansLayout3, R.id.ansLayout4, R.id.ansLayout5,
                R.id.ansLayout6, R.id.ansLayout7};
        int[] questions = {R.id.qbtn1, R.id.qbtn2, R.id.qbtn3, R.id.qbtn4, R.id.qbtn5, R.id.qbtn6, R.id.qbtn7};
        String[] opened = {".ToolsActivity Quota", ".PredictInputActivity PGPredictor", ".CollegeRankingActivity PGRanker",
                ".StateActivity CollegeDetails", ".EbookListActivity null", ".OneOnOneActivity null",
                ".NotificationActivity null"};
        for (int k = 0; k < 7; k++) {
            // For each step, both the answer layout and the question button are tapped, and each
            // must open the same screen.
            for (int id : new int[]{answers[k], questions[k]}) {
                click(a, id);
                Intent i = next(a);
                assertEquals(opened[k], i.getComponent().getShortClassName() + " " + i.getStringExtra("Mode"));
            }
        }
        click(a, R.id.start_btn);
        // The start button opens the quota predictor, the same screen as step one.
        assertEquals("Quota", next(a).getStringExtra("Mode"));
    }

    /**
     * Kerala (sid 1) is the saved state, and Goa (sid 2) holds the other-state rows.
     */
    private void seed() {
        row(StateTable.TABLE_NAME, "sid", 1, "name", "Kerala");
        row(StateTable.TABLE_NAME, "sid", 2, "name", "Goa");
        prefs().saveState("Kerala");
        // Each row is {quota, state id, closing AIR}. The MBBS, GN, round-1, score-500 and 2023
        // columns are fixed for every row.
        Object[][] cuts = {{"AIQ", 2, 3000}, {"SQ", 1, 4000}, {"SQ", 2, 9000}, {"MQ", 1, 1000}, {"NRI", 2, 9000}};
        for (Object[] c : cuts)
            row(CutoffTable.TABLE_NAME, "st", c[1], "col", 1, "cou", "MBBS", "cat", "GN", "rnd", 1, "air", c[2], "sco", 500,
                    "quo", c[0], "year", 2023);
    }

    private static List<String> cards(Activity a) {
        List<String> shown = new ArrayList<>();
        // The names are alphabetical, so the returned list is too. Every "<name>fees" id must
        // exist in the layout, because getIdentifier gives 0 for a missing one and findViewById
        // then returns null.
        for (String q : new String[]{"aiq", "dnbq", "mnq", "mq", "nri", "opmq", "opq", "sq"}) {
            View v = a.findViewById(a.getResources().getIdentifier(q + "fees", "id", a.getPackageName()));
            if (v.getVisibility() == View.VISIBLE) shown.add(q + "fees");
        }
        return shown;
    }

    private static List<String> texts(Dialog d) {
        List<String> texts = new ArrayList<>();
        // A mutable copy is needed because the loop removes from the list and appends to it as a
        // queue.
        List<View> views = new ArrayList<>(List.of(d.getWindow().getDecorView()));
        while (!views.isEmpty()) {
            // Taking from the front makes the walk breadth-first, so texts come out by depth and
            // then in child order.
            View v = views.remove(0);
            // Only the view's own visibility is checked, and Buttons are TextViews too, so visible
            // button labels would be collected as well.
            if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).length() > 0)
                texts.add(((TextView) v).getText().toString());
            if (v instanceof ViewGroup)
                for (int c = 0; c < ((ViewGroup) v).getChildCount(); c++) views.add(((ViewGroup) v).getChildAt(c));
        }
        return texts;
    }
}
