/*
 * Tests StateActivity, the list screen that, depending on the Mode extra and the stored level,
 * shows states, countries, PG course types and courses, or video categories, each with a count,
 * and opens the next screen when a row is tapped. Each test seeds rows, starts the activity with
 * its extras, reads the rows through shown, which renders State rows as name(count) and other rows
 * by name, then taps a position with pick and inspects the resulting intent or follows it into the
 * next screen. The level is written straight into the app's default shared preferences before the
 * activity starts. The last tests cover the banner, watch-time reporting after the activity is
 * recreated, and the dialog shown when the list is empty.
 */
package com.telrilor.telrilor;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Adapter;
import android.widget.ListView;


import com.telrilor.telrilor.data.DBContract.AbrCollegeDetailsTable;
import com.telrilor.telrilor.data.DBContract.CountryTable;
import com.telrilor.telrilor.data.DBContract.CourseTypeTable;
import com.telrilor.telrilor.data.DBContract.CutoffTable;
import com.telrilor.telrilor.data.DBContract.PGCollegeDetailsTable;
import com.telrilor.telrilor.data.DBContract.PGCutoffTable;
import com.telrilor.telrilor.data.DBContract.StateTable;
import com.telrilor.telrilor.data.DBContract.VideoTable;
import com.telrilor.telrilor.util.College;
import com.telrilor.telrilor.util.State;
import com.telrilor.telrilor.util.Video;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class StatePickerTest extends AppTest {

    /**
     * commit writes the value synchronously, so the activity started next reads the new level.
     */
    private void level(String level) {
        app.getSharedPreferences("com.telrilor.telrilor_preferences", 0).edit().putString("level", level).commit();
    }

    private void college(int cid, String name, String type, int sid) {
        row(PGCollegeDetailsTable.TABLE_NAME, PGCollegeDetailsTable.COLUMN_CID, cid, PGCollegeDetailsTable.COLUMN_NAME, name,
                PGCollegeDetailsTable.COLUMN_TYPE, type, PGCollegeDetailsTable.COLUMN_SID, sid);
    }

    /**
     * Every cut-off row gets state id 17 and category GN; the table parameter lets the same helper
     * fill the UG and PG cut-off tables, both using CutoffTable's column names.
     */
    private void cutoff(String table, int cid, String quota, String course, int score) {
        row(table, CutoffTable.COLUMN_SID, 17, CutoffTable.COLUMN_CID, cid, CutoffTable.COLUMN_QUOTA, quota,
                CutoffTable.COLUMN_COURSE, course, CutoffTable.COLUMN_CATEGORY, "GN", CutoffTable.COLUMN_SCORE, score,
                CutoffTable.COLUMN_YEAR, 2023);
    }

    /**
     * Kerala has id 17 and Goa id 10; Goa sorts first by name, which the position-based taps rely
     * on.
     */
    private void states() {
        row(StateTable.TABLE_NAME, StateTable.COLUMN_SID, 17, StateTable.COLUMN_NAME, "Kerala");
        row(StateTable.TABLE_NAME, StateTable.COLUMN_SID, 10, StateTable.COLUMN_NAME, "Goa");
    }

    private static ListView list(Activity a, int id) {
        return a.findViewById(id);
    }

    private static List<String> shown(ListView lv) {
        List<String> names = new ArrayList<>();
        Adapter ad = lv.getAdapter();
        // A list with no adapter yields an empty result instead of failing.
        for (int i = 0; ad != null && i < ad.getCount(); i++) {
            Object o = ad.getItem(i);
            // Any row that is neither a State nor a Video is cast to College, so this helper only
            // suits lists made of these three types.
            names.add(o instanceof State ? ((State) o).getName() + "(" + ((State) o).getCnt() + ")" : o instanceof Video ? ((Video) o).getName() : ((College) o).getName());
        }
        return names;
    }

    private Intent pick(Activity a, int listId, int position) {
        ListView lv = list(a, listId);
        // The tap passes no view and uses the position as the row id too; next then returns the
        // intent the tap launched.
        lv.performItemClick(null, position, position);
        return next(a);
    }

    private Intent pickState(Activity a, int position) {
        return pick(a, R.id.listStateView, position);
    }

    /** State J1: Government colleges: the states having them, and a tap opens that state's college list. */
    @Test
    public void pickStateOpensItsGovernmentColleges() {
        states();
        college(501, "Kozhikode MC", "Government", 17);
        college(502, "Amrita", "Private", 17);
        college(601, "Goa MC", "Government", 10);
        college(602, "Goa Deemed", "Deemed University", 10);
        StateActivity a = start(StateActivity.class, "Mode", "Government");
        // Only Government colleges count: each state has one of its two, and the name order puts
        // Kerala at position 1.
        assertEquals(Arrays.asList("Goa(1)", "Kerala(1)"), shown(list(a, R.id.listStateView)));
        Intent i = pickState(a, 1);
        assertEquals(CollegeActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("Government", i.getStringExtra("Mode"));
        assertEquals(17, i.getIntExtra("SID", 0));
        assertEquals("Kerala", i.getStringExtra("SName"));
        // Government mode passes MBBS as the course to the college list.
        assertEquals("MBBS", i.getStringExtra("Course"));
    }

    /** State J2: MBBS abroad: the countries (with their colleges), and a tap opens the country. */
    @Test
    public void pickCountryOpensIt() {
        row(CountryTable.TABLE_NAME, CountryTable.COLUMN_CID, 3, CountryTable.COLUMN_NAME, "Russia");
        row(CountryTable.TABLE_NAME, CountryTable.COLUMN_CID, 5, CountryTable.COLUMN_NAME, "Georgia");
        row(AbrCollegeDetailsTable.TABLE_NAME, AbrCollegeDetailsTable.COLUMN_CID, 1, AbrCollegeDetailsTable.COLUMN_COUNTRY, "Russia");
        StateActivity a = start(StateActivity.class, "Mode", "Country");
        // Georgia is listed with no colleges at all; Russia's count matches the abroad college by
        // country name, since the college id 1 and the country id 3 differ.
        assertEquals(Arrays.asList("Georgia(0)", "Russia(1)"), shown(list(a, R.id.listStateView)));
        Intent i = pickState(a, 1);
        assertEquals(CountryActivity.class.getName(), i.getComponent().getClassName());
        // The SID extra carries the country's own id, 3.
        assertEquals(3, i.getIntExtra("SID", 0));
        assertEquals("Russia", i.getStringExtra("SName"));
    }

    /** State J1 (score band): the "Abroad" row of the search list goes on to the countries. */
    @Test
    public void abroadRowOfScoreSearchGoesToCountries() {
        states();
        college(501, "Kozhikode MC", "Government", 17);
        cutoff(CutoffTable.TABLE_NAME, 501, "AIQ", "MBBS", 640);
        row(AbrCollegeDetailsTable.TABLE_NAME, AbrCollegeDetailsTable.COLUMN_CID, 1, AbrCollegeDetailsTable.COLUMN_COUNTRY, "Russia");
        row(CountryTable.TABLE_NAME, CountryTable.COLUMN_CID, 3, CountryTable.COLUMN_NAME, "Russia");
        // In Search mode Kerala is counted through its college's 640 cut-off, Goa has no cut-off
        // and is left out, and an Abroad row with the abroad college count follows the states.
        StateActivity a = start(StateActivity.class, "Mode", "Search", "Quota", "601");
        assertEquals(Arrays.asList("Kerala(1)", "Abroad(1)"), shown(list(a, R.id.listStateView)));
        Intent i = pickState(a, 1);
        assertEquals(StateActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("Country", i.getStringExtra("Mode"));
        // follow starts the launched activity, which here lists the countries, Russia with its one
        // college.
        assertEquals(Arrays.asList("Russia(1)"), shown(list(follow(i), R.id.listStateView)));
    }

    /** State J3 (UG): the states with MBBS cut-offs of the quota, then that state's colleges. */
    @Test
    public void ugCutoffDrillPicksStateThenColleges() {
        level("UG");
        states();
        college(501, "Kozhikode MC", "Government", 17);
        college(601, "Goa MC", "Government", 10);
        cutoff(CutoffTable.TABLE_NAME, 501, "AIQ", "MBBS", 600);
        // Goa's only cut-off is under SQ, so the AIQ list drops Goa.
        cutoff(CutoffTable.TABLE_NAME, 601, "SQ", "MBBS", 500);
        StateActivity a = start(StateActivity.class, "Mode", "AllCutoff", "Quota", "AIQ");
        assertEquals(Arrays.asList("Kerala(1)"), shown(list(a, R.id.listStateView)));
        Intent i = pickState(a, 0);
        // The college screen receives the StateList mode with the quota and MBBS as course.
        assertEquals("StateList", i.getStringExtra("Mode"));
        assertEquals("AIQ", i.getStringExtra("Quota"));
        assertEquals("MBBS", i.getStringExtra("Course"));
        CollegeActivity c = follow(i);
        assertEquals(Arrays.asList("Kozhikode MC"), shown(list(c, R.id.listCollegeView)));
    }

    /** State J3 (PG): course type, then course, then state, then the colleges with that course's cut-offs. */
    @Test
    public void pgCutoffDrillPicksCourseTypeCourseAndState() {
        level("PG");
        states();
        row(CourseTypeTable.TABLE_NAME, CourseTypeTable.COLUMN_ID, 1, CourseTypeTable.COLUMN_CTYPE, "Clinical",
                CourseTypeTable.COLUMN_NAME, "MD Medicine", CourseTypeTable.COLUMN_LEVEL, "PG");
        row(CourseTypeTable.TABLE_NAME, CourseTypeTable.COLUMN_ID, 2, CourseTypeTable.COLUMN_CTYPE, "Clinical",
                CourseTypeTable.COLUMN_NAME, "MS Ortho", CourseTypeTable.COLUMN_LEVEL, "PG");
        row(CourseTypeTable.TABLE_NAME, CourseTypeTable.COLUMN_ID, 3, CourseTypeTable.COLUMN_CTYPE, "Pre-Clinical",
                CourseTypeTable.COLUMN_NAME, "MD Anatomy", CourseTypeTable.COLUMN_LEVEL, "PG");
        college(501, "Kozhikode MC", "Government", 17);
        college(502, "Amrita", "Private", 17);
        cutoff(PGCutoffTable.TABLE_NAME, 501, "AIQ", "MD Medicine", 500);
        cutoff(PGCutoffTable.TABLE_NAME, 502, "AIQ", "MS Ortho", 500);
        StateActivity a = start(StateActivity.class, "Mode", "AllCutoff", "Quota", "AIQ");
        // Course types are counted by their PG courses, Clinical 2 and Pre-Clinical 1, whatever
        // cut-offs exist.
        assertEquals(Arrays.asList("Clinical(2)", "Pre-Clinical(1)"), shown(list(a, R.id.listStateView)));
        StateActivity courses = follow(pickState(a, 0));
        assertEquals("MD Medicine", ((State) list(courses, R.id.listStateView).getAdapter().getItem(0)).getName());
        StateActivity stateList = follow(pickState(courses, 0));
        // Both colleges are in Kerala, but only 501 has an MD Medicine cut-off, so Kerala counts
        // 1.
        assertEquals(Arrays.asList("Kerala(1)"), shown(list(stateList, R.id.listStateView)));
        Intent i = pickState(stateList, 0);
        assertEquals("StateList", i.getStringExtra("Mode"));
        assertEquals("MD Medicine", i.getStringExtra("Course"));
        assertEquals(17, i.getIntExtra("SID", 0));
        // Amrita is left out because its only cut-off is for MS Ortho.
        assertEquals(Arrays.asList("Kozhikode MC"), shown(list(follow(i), R.id.listCollegeView)));
    }

    /** State J3 (PG): a state picked on the second PG cut-off screen opens its colleges with the chosen course. */
    @Test
    public void pgCutoffLevelTwoSendsTheCourse() {
        states();
        college(501, "Kozhikode MC", "Government", 17);
        cutoff(CutoffTable.TABLE_NAME, 501, "AIQ", "MBBS", 600);
        // At this second PG level the row tap forwards Mode, Course and Quota unchanged; extras
        // joins the three values with "|".
        StateActivity a = start(StateActivity.class, "PGFlag", "true", "Course", "MD Medicine", "Mode", "PGCutoffLevel2", "Quota", "AIQ");
        assertEquals("PGCutoffLevel2|MD Medicine|AIQ", extras(pickState(a, 0), "Mode", "Course", "Quota"));
    }

    /** State J3 rule: a state list keeps its own quota when another state list opens with a different one. */
    @Test
    public void eachStateListKeepsItsQuota() {
        level("UG");
        states();
        college(501, "Kozhikode MC", "Government", 17);
        cutoff(CutoffTable.TABLE_NAME, 501, "AIQ", "MBBS", 600);
        StateActivity a = start(StateActivity.class, "Mode", "AllCutoff", "Quota", "AIQ");
        // A second state list opened with SQ must not change the quota used by the first, so the
        // quota has to be held by each screen.
        start(StateActivity.class, "Mode", "AllCutoff", "Quota", "SQ");
        assertEquals("AIQ", pickState(a, 0).getStringExtra("Quota"));
    }

    /** State J3 rule: PG state quota skips the state list and uses the user's own state. */
    @Test
    public void pgStateQuotaSkipsTheStatePicker() {
        level("PG");
        states();
        prefs().saveState("Kerala");
        row(CourseTypeTable.TABLE_NAME, CourseTypeTable.COLUMN_ID, 1, CourseTypeTable.COLUMN_CTYPE, "Clinical",
                CourseTypeTable.COLUMN_NAME, "MD Medicine", CourseTypeTable.COLUMN_LEVEL, "PG");
        // In CourseList mode with the SQ quota, tapping a course goes straight to the college
        // list, using the saved state Kerala for SID 17 and SName.
        StateActivity a = start(StateActivity.class, "CourseTypeFlag", "true", "CourseType", "Clinical", "Mode", "CourseList",
                "Quota", "SQ");
        Intent i = pickState(a, 0);
        assertEquals(CollegeActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("SQ", i.getStringExtra("Quota"));
        assertEquals("MD Medicine", i.getStringExtra("Course"));
        assertEquals(17, i.getIntExtra("SID", 0));
        assertEquals("Kerala", i.getStringExtra("SName"));
    }

    /** State J4: the home's video categories entry, pick a category: only its videos are listed, and any of them plays. */
    @Test
    public void pickVideoCategoryThenPlayAChapter() {
        // Two Campus videos and one Admission video; the categories come out Campus first,
        // following the seeded rows rather than the alphabet.
        row(VideoTable.TABLE_NAME, VideoTable.COLUMN_ID, 1, VideoTable.COLUMN_NAME, "Campus tour", VideoTable.COLUMN_URL, "vid1",
                VideoTable.COLUMN_CAT, "Campus", VideoTable.COLUMN_TYPE, "Gallery", VideoTable.COLUMN_POS, 1);
        row(VideoTable.TABLE_NAME, VideoTable.COLUMN_ID, 2, VideoTable.COLUMN_NAME, "Hostel", VideoTable.COLUMN_URL, "vid2",
                VideoTable.COLUMN_CAT, "Campus", VideoTable.COLUMN_TYPE, "Gallery", VideoTable.COLUMN_POS, 2);
        row(VideoTable.TABLE_NAME, VideoTable.COLUMN_ID, 3, VideoTable.COLUMN_NAME, "Reporting day", VideoTable.COLUMN_URL, "vid3",
                VideoTable.COLUMN_CAT, "Admission", VideoTable.COLUMN_TYPE, "Gallery", VideoTable.COLUMN_POS, 3);
        MainActivity home = start(MainActivity.class);
        click(home, R.id.home_video_categories);
        StateActivity a = follow(next(home));
        assertEquals(Arrays.asList("Campus(2)", "Admission(1)"), shown(list(a, R.id.listStateView)));
        Intent i = pickState(a, 0);
        assertEquals(VideoActivity.class.getName(), i.getComponent().getClassName());
        VideoActivity v = follow(i);
        assertEquals(Arrays.asList("Campus tour", "Hostel"), shown(list(v, R.id.listVideoView)));
        // Tapping position 1 plays Hostel, whose url value vid2 becomes the v query parameter of a
        // view intent.
        Intent play = pick(v, R.id.listVideoView, 1);
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("vid2", play.getData().getQueryParameter("v"));
    }

    /** State J5: the banner opens one-on-one counselling; in Country mode it plays the guide video after the rating ask, and the watch is reported. */
    @Test
    public void bannerOpensCounsellingOrPlaysGuideVideo() {
        states();
        college(501, "Kozhikode MC", "Government", 17);
        StateActivity g = start(StateActivity.class, "Mode", "Government");
        // Outside Country mode the banner opens one-on-one counselling.
        click(g, R.id.rs_thumbnail_private);
        assertEquals(OneOnOneActivity.class.getName(), next(g).getComponent().getClassName());
        row(CountryTable.TABLE_NAME, CountryTable.COLUMN_CID, 3, CountryTable.COLUMN_NAME, "Russia");
        StateActivity a = start(StateActivity.class, "Mode", "Country");
        click(a, R.id.rs_thumbnail_private);
        // In Country mode the first banner tap shows the rating request dialog, not the video.
        assertEquals("Rate MBBBSCouncil to Watch this video", title());
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // After the rating dialog is dismissed with its negative button, the next tap plays the
        // guide video directly.
        click(a, R.id.rs_thumbnail_private);
        assertEquals("85lLc38ME3s", next(a).getData().getQueryParameter("v"));
        // The bundle acts as saved state: a start time 5000 ms in the past and the video id, which
        // the recreated activity reports as a watched video.
        Bundle saved = new Bundle();
        saved.putLong("starttime", System.currentTimeMillis() - 5000);
        saved.putString("videoId", "85lLc38ME3s");
        // Earlier requests are counted so only the ones sent after recreation are examined.
        int before = requests("notify-action.php");
        Robolectric.buildActivity(StateActivity.class, a.getIntent()).setup(saved);
        waitUntil(() -> backend.requests("notify-action.php").stream().skip(before)
                .anyMatch(r -> "WatchedVideo".equals(r.get("action"))));
        Map<String, String> sent = backend.requests("notify-action.php").stream().skip(before)
                .filter(r -> "WatchedVideo".equals(r.get("action"))).findFirst().get();
        assertEquals("StateListMenu-85lLc38ME3s", sent.get("page"));
        // The page is "StateListMenu-" plus the video id, and the 5000 ms gap is reported as 5
        // seconds.
        assertEquals("5", sent.get("duration"));
    }

    /** State rule: an empty list says "Data Not Available" and OK goes to the cut-off menu. */
    @Test
    public void emptyStateListLeadsToCutoffMenu() {
        // Nothing is seeded, so the Government list is empty.
        StateActivity a = start(StateActivity.class, "Mode", "Government");
        assertEquals("Data Not Available", title());
        assertEquals("Uninstall and Reinstall TelriLor App to get college details...", ShadowToast.getTextOfLatestToast());
        // OK on the empty-list dialog opens the cut-off menu in AllCutoff mode.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent i = next(a);
        assertEquals(CutoffMenuActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("AllCutoff", i.getStringExtra("Mode"));
    }
}
