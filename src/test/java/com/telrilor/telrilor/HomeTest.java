/*
 * Checks the home screen: the screen and key extra each entry opens, the first-launch flag and
 * import notice, the unread notification count, the banner and news feed, and the quota dialog's
 * input checks. The entries table pairs a view id with the expected activity and, for some
 * entries, one extra name and value. A single loop clicks every entry in turn on the same home
 * instance. Dialog fields are gathered by walking the dialog's view tree in child order, so the
 * first EditText is taken as rank and the second as score.
 */
package com.telrilor.telrilor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.telrilor.telrilor.data.DBContract.NotificationTable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class HomeTest extends AppTest {

    /** Issue 8: each home entry opens its screen with the extras that screen reads. */
    @Test
    public void homeEntriesOpenTheirScreens() {
        // Counselor is saved first so that the counsellor entry is shown and can be clicked with
        // the rest.
        prefs().saveCustType("Counselor");
        MainActivity home = start(MainActivity.class);
        // Each row holds the id and class, optionally followed by an extra's key and its expected
        // value; two-element rows check no extra.
        Object[][] entries = {
                {R.id.home_cutoff, CutoffMenuActivity.class, "Mode", "AllCutoff"}, {R.id.home_details, DetailMenuActivity.class},
                {R.id.home_search, SearchMenuActivity.class}, {R.id.home_location, LocationActivity.class},
                {R.id.home_predictor, PredictInputActivity.class, "Mode", "Predictor"},
                {R.id.home_ranking, CollegeRankingActivity.class, "Mode", "UGRanker"}, {R.id.home_filter, FilterActivity.class},
                {R.id.home_tools, ToolsMenuActivity.class, "LEVEL", "UG"}, {R.id.home_timelines, TimeLineListActivity.class},
                {R.id.home_guide, Step7GuideActivity.class}, {R.id.home_courses, CourseListActivity.class},
                {R.id.home_ebooks, EbookListActivity.class}, {R.id.home_images, GalleryActivity.class, "Mode", "Image"},
                {R.id.home_videos, GalleryActivity.class, "Mode", "Video"}, {R.id.home_notifications, NotificationActivity.class},
                {R.id.home_chat, ChatGroupActivity.class}, {R.id.home_oneonone, OneOnOneActivity.class},
                {R.id.home_plans, SubscriptionsActivity.class, "mode", "services"}, {R.id.home_quiz, TestUserActivity.class},
                {R.id.home_counselor, CounselorMenuActivity.class}};
        for (Object[] e : entries) {
            assertTrue(shown(home, (int) e[0]));
            click(home, (int) e[0]);
            Intent i = next(home);
            assertEquals(((Class<?>) e[1]).getName(), i.getComponent().getClassName());
            // Every row longer than two has four elements here, with the key at index 2 and the
            // value at index 3.
            if (e.length > 2) assertEquals(e[3], i.getStringExtra((String) e[2]));
        }
        shadowOf(home).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), next(home).getComponent().getClassName());
    }

    /** Issue 8: the first home visit clears the first-launch flag and tells of the running import. */
    @Test
    public void firstVisitClearsFirstLaunchAndShowsImportNotice() {
        // With the cut-off loading flag cleared, the DataLoading extra shows the import notice on
        // first setup, and a pause and resume hides it.
        prefs().setCutOffLoading(false);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("DataLoading", "true")).setup();
        assertFalse(prefs().isFirstTimeLaunch());
        assertTrue(shown(c.get(), R.id.home_loading));
        c.pause().resume();
        assertFalse(shown(c.get(), R.id.home_loading));
    }

    /** Issue 8: home counts the unread notifications and hides the counsellor entry from students. */
    @Test
    public void homeCountsUnreadNotificationsAndHidesCounsellorEntry() {
        // Three stored notices against a saved count of 1 gives 2 new.
        for (int n = 0; n < 3; n++) row(NotificationTable.TABLE_NAME, "title", "Notice " + n, "message", "m", "video", "", "attime", "2024-07-20 10:00:00");
        prefs().saveNotifCount(1);
        MainActivity home = start(MainActivity.class);
        assertEquals("Notifications (2 new)", text(home, R.id.home_notifications));
        // No counselor type is saved in this test, so the entry stays hidden.
        assertFalse(shown(home, R.id.home_counselor));
    }

    /** Issue 8: the banner shows the promotions and the news feed opens a notice. */
    @Test
    public void bannerAndNewsFeedOpenNotice() {
        MainActivity home = start(MainActivity.class);
        assertEquals(3, ((RecyclerView) home.findViewById(R.id.home_banner)).getAdapter().getItemCount());
        RecyclerView news = home.findViewById(R.id.home_news);
        // The test waits until the news adapter is attached before reading it.
        waitUntil(() -> news.getAdapter() != null);
        assertEquals(3, news.getAdapter().getItemCount());
        View item = news.getChildAt(0);
        // Clicking the first item's title opens the notice in the ebook viewer, with its link
        // passed as bookLink.
        item.findViewById(R.id.news_text_title).performClick();
        Intent i = next(home);
        assertEquals(EbookActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("https://notices.example/aiq-r1.pdf", i.getStringExtra("bookLink"));
    }

    /** Issue 8: the quota dialog checks rank and score before it saves them and opens the quota predictor. */
    @Test
    public void quotaDialogChecksBothFieldsThenOpensQuotaPredictor() {
        MainActivity home = start(MainActivity.class);
        click(home, R.id.home_quota);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        List<EditText> f = fields(d.getWindow().getDecorView(), new ArrayList<>());
        EditText rank = f.get(0), score = f.get(1);
        assertEquals(View.VISIBLE, rank.getVisibility());
        // Three tries: empty rank, empty score, then both filled. The dialog must stay open for
        // the first two and close only on the third. t != tries[2] compares references, which is
        // enough because each row is a separate array.
        String[][] tries = {{"", "610"}, {"15234", ""}, {"15234", "610"}};
        for (String[] t : tries) {
            rank.setText(t[0]);
            score.setText(t[1]);
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals(t != tries[2], d.isShowing());
        }
        // Only the valid pair is saved, and it is passed on as strings.
        assertEquals("15234|610", prefs().getAIR() + "|" + prefs().getSCORE());
        Intent i = next(home);
        assertEquals(ToolsActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("Quota|15234|610", i.getStringExtra("Mode") + "|" + i.getStringExtra("quotaPredictor") + "|" + i.getStringExtra("quotaPredictorScore"));
    }

    /**
     * Adds every EditText found depth-first into out and returns that same list.
     */
    private static List<EditText> fields(View v, List<EditText> out) {
        if (v instanceof EditText) out.add((EditText) v);
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) fields(((ViewGroup) v).getChildAt(i), out);
        return out;
    }
}
