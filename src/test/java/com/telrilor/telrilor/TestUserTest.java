package com.telrilor.telrilor;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;


public class TestUserTest extends AppTest {
    private static final int[] OPTIONS = {R.id.opt1, R.id.opt2, R.id.opt3, R.id.opt4};

    /** Taps the option whose text is the answer (or, when wrong, the first other option). */
    private void answer(TestUserActivity a, String[][] set, int q, boolean right) {
        for (int id : OPTIONS)
            if (text(a, id).equals(set[q][5]) == right) {
                click(a, id);
                return;
            }
    }

    /** J1: the chosen counselling type is saved and its questions start. */
    @Test
    public void chosenCounsellingTypeIsSavedAndQuizStarts() {
        TestUserActivity a = start(TestUserActivity.class);
        assertEquals("Government|Private|Both", text(a, R.id.opt1) + "|" + text(a, R.id.opt2) + "|" + text(a, R.id.opt3));
        click(a, R.id.opt2);
        assertEquals("Private", app.getSharedPreferences("NLSP", Context.MODE_PRIVATE).getString("User_Type", ""));
        assertEquals(a.PvtQuestions[0][0], text(a, R.id.question));
        assertEquals(a.PvtQuestions[0][4], text(a, R.id.opt4));
    }

    /** J2, J3: ten answers are scored, the score is reported and "Learn Now" opens the video courses. */
    @Test
    public void quizScoresAnswersAndLearnNowOpensCourses() {
        TestUserActivity a = start(TestUserActivity.class);
        int before = requests("notify-action.php");
        click(a, R.id.opt1);
        for (int q = 0; q < 10; q++) answer(a, a.GovtQuestions, q, q != 4);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) d.findViewById(android.R.id.message)).getText().toString().startsWith("You Scored 9 / 10."));
        waitUntil(() -> requests("notify-action.php") >= before + 2);
        assertTrue(backend.requests("notify-action.php").stream().anyMatch(f -> "LookingFor-Government:Score-9/10".equals(f.get("notes"))));
        assertTrue(prefs().getTaskStatus(3));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(CourseListActivity.class.getName(), next(a).getComponent().getClassName());
    }

    /** J2, J3: a PG student's quiz uses the PG set, and "Later" goes home. */
    @Test
    public void pgQuizScoresPgAnswersAndLaterGoesHome() {
        prefs().saveLevel("PG");
        TestUserActivity a = start(TestUserActivity.class);
        click(a, R.id.opt3);
        assertEquals(a.PGBoth[0][0], text(a, R.id.question));
        for (int q = 0; q < 10; q++) answer(a, a.PGBoth, q, q < 3);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) d.findViewById(android.R.id.message)).getText().toString().startsWith("You Scored 3 / 10."));
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(MainActivity.class.getName(), next(a).getComponent().getClassName());
    }

    /** J2: a level with no question set starts no quiz. */
    @Test
    public void levelWithoutQuestionsStartsNoQuiz() {
        prefs().saveLevel("SS");
        TestUserActivity a = start(TestUserActivity.class);
        String q = text(a, R.id.question);
        click(a, R.id.opt1);
        assertEquals(q, text(a, R.id.question));
        assertEquals("Government", text(a, R.id.opt1));
    }
}
