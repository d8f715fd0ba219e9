/*
 * Covers the video course list, a course's chapter list, the video player screen and the ebook
 * list. Courses are fetched from the backend JSON when none are stored, and tests add rows to the
 * video table and change prefs (state, plan, bought products, watched videos, goal status and
 * level) to steer each case into the free, paid, bought or plan-covered path. rowView() and
 * tapRow() idle first so list rows exist, then return a row or the intent a tap started. Started
 * screens are rebuilt by hand from that intent with Robolectric.buildActivity when a test
 * continues inside them. Chapter watches and ebook previews are checked through the
 * notify-action.php forms.
 */
package com.telrilor.telrilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.telrilor.telrilor.data.DBContract.VideoTable;
import com.telrilor.telrilor.util.Video;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class CourseJobsTest extends AppTest {

    /**
     * Each item is cast to Video; the ebook list is read the same way, so its items are Video
     * objects too.
     */
    private List<String> names(Activity a, int listId) {
        ListView lv = a.findViewById(listId);
        List<String> l = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) l.add(((Video) lv.getAdapter().getItem(i)).getName());
        return l;
    }

    /**
     * Idling lets the ListView lay out its children; getChildAt counts laid-out children only, so
     * pos matches the adapter position only while the list is not scrolled.
     */
    private View rowView(Activity a, int listId, int pos) {
        idle();
        return ((ListView) a.findViewById(listId)).getChildAt(pos);
    }

    private Intent tapRow(Activity a, int listId, int pos) {
        ListView lv = a.findViewById(listId);
        // Unlike a click with no view, the real row view and its item id are passed, so handlers
        // that read the clicked view receive one.
        lv.performItemClick(rowView(a, listId, pos), pos, lv.getItemIdAtPosition(pos));
        return next(a);
    }

    private CourseListActivity courses() {
        return start(CourseListActivity.class, "Quota", "Course", "Mode", "VideoCategory");
    }

    /**
     * Chapter 1202 sits at position 2 of category "1002", the paid course priced 499, and its vid
     * is the VID later expected when that chapter plays.
     */
    private void secondChapterOfThePaidCourse() {
        row(VideoTable.TABLE_NAME, "id", 1202, "name", "Round by round", "description", "", "url", "vidchoice02",
                "thumbnail", "", "duration", "18", "price", 499, "category", "1002", "vid", "700001202", "type", "Video", "pos", 2);
    }

    /** CourseListActivity J1: list the video courses, fetched from the backend when none are stored. */
    @Test
    public void listsTheVideoCoursesFetchedFromTheBackend() {
        int before = requests("json/allvideos4.js");
        assertEquals(Arrays.asList("NEET Counselling Basics", "Choice Filling Masterclass"), names(courses(), R.id.listCourseView));
        // Exactly one fetch for the list screen above.
        assertEquals(before + 1, requests("json/allvideos4.js"));
        // This row's category holds a state name instead of a course id, and the course is
        // expected to appear only after the same state is saved in prefs.
        row(VideoTable.TABLE_NAME, "id", 1003, "name", "TN Counselling", "description", "", "url", "", "thumbnail", "",
                "duration", "30", "price", 0, "category", "Tamil Nadu", "vid", "", "type", "Course", "pos", 3);
        assertFalse(names(courses(), R.id.listCourseView).contains("TN Counselling"));
        prefs().saveState("Tamil Nadu");
        assertTrue(names(courses(), R.id.listCourseView).contains("TN Counselling"));
    }

    /** CourseListActivity J2: entering a free course, or a paid one the plan covers, opens its chapters. */
    @Test
    public void enteringACourseOpensItsChapters() {
        CourseListActivity a = courses();
        Intent play = tapRow(a, R.id.listCourseView, 0);
        assertOpens(VideoActivity.class, play, "Quota", "Course", "CourseID", "1001", "CourseName", "NEET Counselling Basics");
        // The extra myJson carries the chosen course as JSON, including its id.
        assertTrue(play.getStringExtra("myJson").contains("\"id\":1001"));
        // With the Diamond plan, the paid course 1002 opens its chapters instead of a purchase.
        prefs().saveSubType("Diamond");
        assertOpens(VideoActivity.class, tapRow(a, R.id.listCourseView, 1), "CourseID", "1002");
    }

    /** CourseListActivity J2, J3: a paid course not bought shows its price and opens its purchase, from the row or its Buy button. */
    @Test
    public void aPaidCourseNotBoughtOpensItsPurchase() {
        CourseListActivity a = courses();
        // The row view is kept so its Buy button can be clicked after the row tap.
        View paid = rowView(a, R.id.listCourseView, 1);
        assertEquals("Pay \u20b9 499 for access", textOf(paid, R.id.coursePrice));
        assertOpens(SubscriptionsActivity.class, tapRow(a, R.id.listCourseView, 1), "mode", "buycourse", "PID", "1002", "AMT", "499");
        paid.findViewById(R.id.buyCourse).performClick();
        assertOpens(SubscriptionsActivity.class, next(a), "mode", "buycourse", "PID", "1002", "AMT", "499");
    }

    /** Issue 12a: a bought course entered from its thumbnail reaches VideoActivity with the course, and its second chapter plays. */
    @Test
    public void aBoughtCourseEnteredFromItsThumbnailPlaysItsSecondChapter() {
        CourseListActivity a = courses();
        secondChapterOfThePaidCourse();
        // Marking product 1002 as bought is what lets the thumbnail open the chapters instead of
        // the purchase.
        prefs().addProduct("1002");
        rowView(a, R.id.listCourseView, 1).findViewById(R.id.courseImage).performClick();
        Intent play = next(a);
        assertOpens(VideoActivity.class, play, "CourseID", "1002");
        // The next screen is not started automatically, so VideoActivity is built from the
        // captured intent.
        VideoActivity v = Robolectric.buildActivity(VideoActivity.class, play).setup().get();
        // Row 1 is the chapter added at position 2, and its vid is forwarded as VID.
        assertOpens(VimeoActivity.class, tapRow(v, R.id.listVideoView, 1), "VID", "700001202", "CourseID", "1002");
    }

    /** VideoActivity J1: list a course's chapters with their watched marks, and record the watch time of a chapter played. */
    @Test
    public void listsTheChaptersAndRecordsTheWatchTime() {
        Intent play = tapRow(courses(), R.id.listCourseView, 0);
        // The watched mark is stored before VideoActivity is built, so chapter 1101 shows a check
        // mark and 1102 a cross.
        prefs().addWatchedVideo("1101");
        ActivityController<VideoActivity> c = Robolectric.buildActivity(VideoActivity.class, play).setup();
        VideoActivity v = c.get();
        assertEquals(Arrays.asList("How AIQ rounds work", "State quota explained"), names(v, R.id.listVideoView));
        assertEquals("Course-NEET Counselling Basics", text(v, R.id.textVideoTopic));
        assertEquals("12 mins \u2022 Watched:\u2714", textOf(rowView(v, R.id.listVideoView, 0), R.id.textVideoInfo));
        assertEquals("15 mins \u2022 Watched:\u2718", textOf(rowView(v, R.id.listVideoView, 1), R.id.textVideoInfo));
        tapRow(v, R.id.listVideoView, 1);
        int before = requests("notify-action.php");
        // Waits until at least one second has passed since videoStartMillis, the start time kept
        // for the chapter being played.
        waitUntil(() -> System.currentTimeMillis() - v.videoStartMillis >= 1000);
        // Pausing and resuming stands in for returning from the player, and the watch report is
        // expected on that return; 1102 is then recorded as watched.
        c.pause().resume();
        Map<String, String> f = awaitRequest("notify-action.php", before);
        assertEquals("WatchVideo", f.get("action"));
        assertEquals("NEET Counselling Basics - State quota explained", f.get("page"));
        assertTrue(prefs().getWatchedVideos().contains("1102"));
    }

    /** VideoActivity J1: each return from a chapter reports its watch once, also when the screen was rebuilt meanwhile. */
    @Test
    public void eachReturnReportsTheWatchOnce() {
        ActivityController<VideoActivity> c = Robolectric.buildActivity(VideoActivity.class, tapRow(courses(), R.id.listCourseView, 0)).setup();
        int before = requests("notify-action.php");
        tapRow(c.get(), R.id.listVideoView, 1);
        // Moving the start time back 30 seconds gives a 30-second watch without sleeping.
        c.get().videoStartMillis -= 30000;
        c.pause().stop().restart().resume();
        // A second return after the same tap must not report again.
        c.pause().stop().restart().resume();
        tapRow(c.get(), R.id.listVideoView, 1);
        c.get().videoStartMillis -= 30000;
        // The screen is rebuilt while the second watch is pending, and that watch must still be
        // reported once.
        c.recreate();
        // All pending sends finish before counting, so the total is final.
        sendersDone();
        // skip(before) drops earlier requests; one tap per return cycle gives exactly 2 WatchVideo
        // reports.
        assertEquals(2, backend.requests("notify-action.php").stream().skip(before).filter(f -> "WatchVideo".equals(f.get("action"))).count());
    }

    /** VideoActivity J2: in a paid course previewed, the first chapter plays; the others open its purchase unless the plan covers it. */
    @Test
    public void laterChaptersOfAPaidCourseNeedItBought() {
        CourseListActivity a = courses();
        secondChapterOfThePaidCourse();
        View paid = rowView(a, R.id.listCourseView, 1);
        // The Show Course button of a paid course opens a preview of its chapters.
        assertEquals("Show Course", textOf(paid, R.id.previewCourse));
        paid.findViewById(R.id.previewCourse).performClick();
        VideoActivity v = Robolectric.buildActivity(VideoActivity.class, next(a)).setup().get();
        assertOpens(VimeoActivity.class, tapRow(v, R.id.listVideoView, 0), "VID", "700001201", "CourseName", "Choice Filling Masterclass",
                "VideoName", "Building a choice list");
        // In the preview, the second chapter opens the purchase of the whole course at the course
        // price.
        assertOpens(SubscriptionsActivity.class, tapRow(v, R.id.listVideoView, 1), "mode", "buycourse", "PID", "1002", "AMT", "499");
        // The Emerald plan is expected to cover the course, and the same VideoActivity honours it
        // on the next tap without being rebuilt.
        prefs().saveSubType("Emerald");
        assertOpens(VimeoActivity.class, tapRow(v, R.id.listVideoView, 1), "VID", "700001202");
    }

    private VimeoActivity vimeo() {
        return start(VimeoActivity.class, "VID", "700001101", "CourseID", "1001", "CourseName", "NEET Counselling Basics",
                "VideoName", "How AIQ rounds work");
    }

    /** VimeoActivity J1: watch a chapter in the player; the first one completes goal 6. */
    @Test
    public void playsTheChapterAndCompletesTheVideoGoal() {
        int before = requests("notify-action.php");
        VimeoActivity a = vimeo();
        // The player page loaded into the WebView is expected to embed the VID as "id: <VID>,".
        assertTrue(shadowOf((WebView) a.findViewById(R.id.webVimeolayer)).getLastLoadData().data.contains("id: 700001101,"));
        // Opening the player alone completes goal 6 and reports it as a Goal Task.
        assertTrue(prefs().getTaskStatus(6));
        Map<String, String> f = awaitRequest("notify-action.php", before);
        assertEquals("Goal Task", f.get("action"));
        assertTrue(f.get("notes").endsWith("Goal 6: Video Course Task Completed"));
    }

    private static String textOf(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search returning the first EditText found, or null when there is none, as the
     * offline dialog expects.
     */
    private static EditText editText(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = editText(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        return null;
    }

    private void suggest(VimeoActivity a, String text) {
        click(a, R.id.image_video_suggest);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(d.getWindow().getDecorView()).setText(text);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** VimeoActivity J2: send a suggestion tagged with the video; a short text or no connection is refused. */
    @Test
    public void sendsASuggestionAboutTheVideo() {
        prefs().registerUser("Student", "Asha", "9876500001", "", "", "", "");
        VimeoActivity a = vimeo();
        int before = requests("suggest.php");
        // A short, space-padded text is refused with a toast; the count checked after the next
        // send shows nothing was sent for it.
        suggest(a, "  hello ");
        assertEquals("Enter Valid Suggestions", ShadowToast.getTextOfLatestToast());
        suggest(a, "Audio is too low");
        Map<String, String> f = awaitRequest("suggest.php", before);
        // The suggestion is prefixed with "Video:" and the VID, and the registered mobile number
        // is sent as mdn.
        assertEquals("Video:700001101:Audio is too low", f.get("text"));
        assertEquals("9876500001", f.get("mdn"));
        assertEquals(before + 1, requests("suggest.php"));
        // A null active network stands in for no connection; the dialog then shows the message and
        // has no input field.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(a, R.id.image_video_suggest);
        assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Check Data Connection"));
        assertEquals(null, editText(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
    }

    /** EbookListActivity J1: list the level's ebooks from the backend; the goal planner only once all goals are done. */
    @Test
    public void listsTheLevelsEbooksWithTheGoalPlannerOnceAllGoalsAreDone() {
        assertEquals(Arrays.asList("UG Counselling Handbook"), names(start(EbookListActivity.class), R.id.listEbookView));
        // The goal planner entry appears only once goals 1 to 7 are all marked done.
        for (int i = 1; i <= 7; i++) prefs().saveTaskStatus(true, i);
        assertEquals(Arrays.asList("UG Counselling Handbook", "Goal Planner"), names(start(EbookListActivity.class), R.id.listEbookView));
        // Switching the level to PG swaps the handbook for the PG one.
        prefs().saveLevel("PG");
        assertEquals(Arrays.asList("PG Counselling Handbook"), names(start(EbookListActivity.class), R.id.listEbookView));
    }

    /** EbookListActivity J2: open a free ebook, or the preview of a paid one (reported to the server). */
    @Test
    public void opensAFreeEbookOrThePreviewOfAPaidOne() {
        for (int i = 1; i <= 7; i++) prefs().saveTaskStatus(true, i);
        EbookListActivity a = start(EbookListActivity.class);
        // Row 1 is the goal planner, which opens directly as a free book.
        assertOpens(EbookActivity.class, tapRow(a, R.id.listEbookView, 1), "bookLink", "https://books.example/goal-planner.pdf");
        int before = requests("notify-action.php");
        View paid = rowView(a, R.id.listEbookView, 0);
        // The Chapters button on a paid ebook opens its preview link and reports an Ebook action
        // naming the book.
        assertEquals("Chapters", textOf(paid, R.id.previewCoursebook));
        paid.findViewById(R.id.previewCoursebook).performClick();
        assertOpens(EbookActivity.class, next(a), "bookLink", "https://books.example/ug-handbook-preview.pdf");
        Map<String, String> f = awaitRequest("notify-action.php", before);
        assertEquals("Ebook", f.get("action"));
        assertEquals("UG Counselling Handbook", f.get("page"));
    }

    /** EbookListActivity J3: a paid ebook not bought opens its purchase, from the row or its Buy button; Diamond opens it directly. */
    @Test
    public void aPaidEbookOpensItsPurchaseUnlessThePlanCoversIt() {
        EbookListActivity a = start(EbookListActivity.class);
        // A paid ebook not bought opens the purchase with its product id, price and the payment
        // key extra.
        assertOpens(SubscriptionsActivity.class, tapRow(a, R.id.listEbookView, 0), "mode", "buycourse", "PID", "3001", "AMT", "199",
                "razorid", "YOUR_RAZORPAY_KEY_ID");
        rowView(a, R.id.listEbookView, 0).findViewById(R.id.buyCoursebook).performClick();
        assertOpens(SubscriptionsActivity.class, next(a), "PID", "3001", "razorid", "YOUR_RAZORPAY_KEY_ID");
        prefs().saveSubType("Diamond");
        // The screen is started again after the plan changes.
        a = start(EbookListActivity.class);
        // Under Diamond, the price label becomes an open prompt and a tap opens the full book
        // instead of the purchase.
        assertEquals("Click to Open Book", textOf(rowView(a, R.id.listEbookView, 0), R.id.coursePrice));
        assertOpens(EbookActivity.class, tapRow(a, R.id.listEbookView, 0), "bookLink", "https://books.example/ug-handbook.pdf");
    }
}
