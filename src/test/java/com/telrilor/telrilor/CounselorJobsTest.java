/*
 * Exercises the counsellor screens (menu, student list, student details and student actions)
 * against the backend whose requests the base class counts. Students and actions are created up
 * front by posting forms through DataSender to endpoints under NetworkApi.base_srv_url, and
 * registering a counsellor in prefs supplies the id the screens send as counid. Because loading
 * happens asynchronously, tests take a request count before acting, then wait with waitUntil or
 * awaitRequest and compare the form fields the app sent. Some cases rely on students the backend
 * already knows, such as sid 2002 and 2003.
 */
package com.telrilor.telrilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.telrilor.telrilor.util.DataSender;
import com.telrilor.telrilor.util.NetworkApi;
import com.telrilor.telrilor.util.Student;
import com.telrilor.telrilor.util.StudentAction;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CounselorJobsTest extends AppTest {

    private void counsellor(String id) {
        // The id argument is what later requests carry as counid, as the paging and stage tests
        // assert.
        prefs().registerUser("Counselor", "Kavya Raman", "9000000001", id, "Tamil Nadu", "Chennai", "");
    }

    /**
     * Arguments alternate field name and value; an odd count throws ArrayIndexOutOfBoundsException
     * at kv[i + 1], and a repeated name keeps its last value. The response body is returned as is,
     * and newStudent's result is used as the new student's SID.
     */
    private static String post(String path, String... kv) {
        HashMap<String, String> f = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) f.put(kv[i], kv[i + 1]);
        return new DataSender(f).sendData(NetworkApi.base_srv_url + path, f);
    }

    private static String newStudent(String name, String mobile, String counsellor) {
        return post("mc-reg-user.php", "name", name, "mobile", mobile, "referid", counsellor);
    }

    /**
     * A pre-order, depth-first walk, so matches are collected in layout order:
     * inDialog(EditText.class, 0) is the first edit field in the dialog's view tree.
     */
    private static <V extends View> List<V> views(View v, Class<V> type, List<V> into) {
        if (type.isInstance(v)) into.add(type.cast(v));
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views(((ViewGroup) v).getChildAt(i), type, into);
        return into;
    }

    private static <V extends View> V inDialog(Class<V> type, int index) {
        // Reads the most recent dialog only; an index beyond the views found throws
        // IndexOutOfBoundsException.
        return views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), type, new ArrayList<>()).get(index);
    }

    /**
     * Clicks OK and then idles so the toast or intent the button handler causes exists before the
     * caller asserts.
     */
    private static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static List<String> names(ListView list) {
        List<String> l = new ArrayList<>();
        // A list with no adapter yet yields an empty list instead of failing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
            l.add(((Student) list.getAdapter().getItem(i)).getName());
        return l;
    }

    private static void assertOpened(Intent i, Class<?> screen, String... extras) {
        assertEquals(screen.getName(), i.getComponent().getClassName());
        // Extras alternate name and expected string; an extra that is absent reads as null and
        // fails unless null is expected.
        for (int k = 0; k < extras.length; k += 2) assertEquals(extras[k + 1], i.getStringExtra(extras[k]));
    }

    /** CounselorMenuActivity J1, J3, J4, J6: the list buttons open the students in their mode, Events my actions. */
    @Test
    public void menuButtonsOpenTheStudentListsAndMyEvents() {
        counsellor("1001");
        CounselorMenuActivity a = start(CounselorMenuActivity.class);
        assertEquals("Counselor:Kavya Raman", text(a, R.id.text_counselor_name));
        click(a, R.id.btn_counselor_latest);
        // The plain list modes are expected to send an empty Search extra.
        assertOpened(next(a), StudentListActivity.class, "Mode", "Latest", "Search", "");
        click(a, R.id.btn_mgmt_interested);
        assertOpened(next(a), StudentListActivity.class, "Mode", "Private", "Search", "");
        click(a, R.id.btn_abroad_interested);
        assertOpened(next(a), StudentListActivity.class, "Mode", "Abroad", "Search", "");
        click(a, R.id.btn_events);
        assertOpened(next(a), StudentActionActivity.class, "SID", "1001", "filter", "Events");
    }

    /** CounselorMenuActivity J2: search students by name; under two characters is refused. */
    @Test
    public void searchesStudentsByNameWithAtLeastTwoCharacters() {
        CounselorMenuActivity a = start(CounselorMenuActivity.class);
        click(a, R.id.btn_counselor_search);
        inDialog(EditText.class, 0).setText("R");
        ok();
        assertEquals("Enter atleast two characters to search", ShadowToast.getTextOfLatestToast());
        // A one-character search shows the toast and starts no screen, so next(a) returns null.
        assertNull(next(a));
        click(a, R.id.btn_counselor_search);
        inDialog(EditText.class, 0).setText("Rahul");
        ok();
        assertOpened(next(a), StudentListActivity.class, "Mode", "Search", "Search", "Rahul");
    }

    /** CounselorMenuActivity J5: filter students by stage and interest. */
    @Test
    public void filtersStudentsByStageAndType() {
        CounselorMenuActivity a = start(CounselorMenuActivity.class);
        click(a, R.id.btn_filter_stage);
        // The first spinner is the stage and the second the interest: positions 2 and 1 are
        // expected to produce "Interested--Private", stage and type joined by a double dash.
        inDialog(Spinner.class, 0).setSelection(2);
        inDialog(Spinner.class, 1).setSelection(1);
        ok();
        assertOpened(next(a), StudentListActivity.class, "Mode", "Filter", "Search", "Interested--Private");
    }

    /**
     * Button 0 means a first load: the wait is only for an adapter to appear. Otherwise the
     * current adapter is captured before the click, and the wait is for a different adapter
     * object, so each page load must install a new adapter.
     */
    private ListView page(Activity a, int button) {
        ListView list = a.findViewById(a instanceof StudentListActivity ? R.id.listStudentView : R.id.listStudentActView);
        Object shown = button == 0 ? null : list.getAdapter();
        if (button != 0) click(a, button);
        waitUntil(() -> list.getAdapter() != shown);
        return list;
    }

    /**
     * The request checked is the one numbered before counted from the start of the run, and its
     * start field must equal the left side of the range label; for example, "25-50" gives "25".
     */
    private void assertPage(StudentListActivity a, int button, int rows, String range, int before) {
        assertEquals(rows, page(a, button).getAdapter().getCount());
        assertEquals(range, text(a, R.id.txt_lst_range));
        assertEquals(range.split("-")[0], awaitRequest("get-students.php", before).get("start"));
    }

    /** StudentListActivity J1: page through students 25 at a time (next, previous, last, first). */
    @Test
    public void pagesThroughStudentsTwentyFiveAtATime() {
        // Thirty students, Pagetest 10 to Pagetest 39; the search below is in lower case but
        // matches them, so the lookup is expected to ignore case.
        for (int i = 10; i < 40; i++) newStudent("Pagetest " + i, "96000000" + i, "1002");
        counsellor("1002");
        int before = requests("get-students.php");
        StudentListActivity a = start(StudentListActivity.class, "Mode", "Search", "Search", "pagetest");
        // The first page holds 25 of the 30 rows.
        assertPage(a, 0, 25, "0-25", before);
        Map<String, String> r = awaitRequest("get-students.php", before);
        assertEquals("1002", r.get("counid"));
        assertEquals("Search", r.get("mode"));
        // The count label shows all 30 matches, not just the rows on this page.
        assertEquals("30", text(a, R.id.txt_lst_count));
        // Newest first: the last student created heads the first page.
        assertEquals("Pagetest 39", names(a.findViewById(R.id.listStudentView)).get(0));
        // Next shows the remaining 5 rows but labels them 25-50, while Last below labels the same
        // rows 25-30, so the label depends on how the page was reached.
        assertPage(a, R.id.img_stu_list_next, 5, "25-50", before + 1);
        assertEquals("Pagetest 10", names(a.findViewById(R.id.listStudentView)).get(4));
        // Each button is expected to send exactly one request, which is why the expected request
        // index rises by one per step.
        assertPage(a, R.id.img_stu_list_prev, 25, "0-25", before + 2);
        assertPage(a, R.id.img_stu_list_last, 5, "25-30", before + 3);
        assertPage(a, R.id.img_stu_list_first, 25, "0-25", before + 4);
    }

    /** StudentListActivity J1: Previous on the first page stays there; with 50 students the last page is 25-50. */
    @Test
    public void pageButtonsKeepWithinTheStudents() {
        for (int i = 10; i < 60; i++) newStudent("Fifty " + i, "96100000" + i, "1001");
        counsellor("1001");
        int before = requests("get-students.php");
        StudentListActivity a = start(StudentListActivity.class, "Mode", "Search", "Search", "fifty");
        assertPage(a, 0, 25, "0-25", before);
        // Previous on the first page still sends a request, again with start 0.
        assertPage(a, R.id.img_stu_list_prev, 25, "0-25", before + 1);
        // With exactly 50 students, Last lands on a full second page starting at 25.
        assertPage(a, R.id.img_stu_list_last, 25, "25-50", before + 2);
    }

    /** StudentListActivity J2: open a listed student; a search without hits lists none. */
    @Test
    public void opensAListedStudentAndListsNoneForAnUnknownSearch() {
        counsellor("1001");
        // Searching by mobile number is expected to find the student.
        StudentListActivity a = start(StudentListActivity.class, "Mode", "Search", "Search", "9100000002");
        ListView list = page(a, 0);
        assertEquals(List.of("Rahul Prakash"), names(list));
        list.performItemClick(null, 0, 0);
        assertOpened(next(a), StudentDetailsActivity.class, "SID", "2002", "filter", "");
        StudentListActivity none = start(StudentListActivity.class, "Mode", "Search", "Search", "no such student");
        // A search with no hits still installs an adapter, with zero rows, and shows a count of 0.
        assertEquals(0, page(none, 0).getAdapter().getCount());
        assertEquals("0", text(none, R.id.txt_lst_count));
    }

    private StudentDetailsActivity details(String sid) {
        StudentDetailsActivity a = start(StudentDetailsActivity.class, "SID", sid, "filter", "");
        // The name label gets its " Name:" prefix once the record has loaded, so this wait marks
        // the end of loading.
        waitUntil(() -> text(a, R.id.stud_name).startsWith(" Name:"));
        return a;
    }

    /** StudentDetailsActivity J1: view a student's record. */
    @Test
    public void showsTheStudentsRecord() {
        StudentDetailsActivity a = details("2002");
        assertEquals(" Name: Rahul Prakash", text(a, R.id.stud_name));
        assertEquals(" Contact: 9100000002", text(a, R.id.stud_mobile));
        assertEquals(" District: Coimbatore", text(a, R.id.stud_dist));
        assertEquals(" NEET Score: 448", text(a, R.id.stud_score));
        assertEquals(" Filter: Private Colleges", text(a, R.id.stud_filter));
        assertEquals(" Asked about management quota fees", text(a, R.id.stud_notes));
    }

    /** StudentDetailsActivity J2: change the admission stage; the details then show it. */
    @Test
    public void changesTheStageSeenInTheDetails() {
        String sid = newStudent("Stage Test", "9381700001", "1001");
        counsellor("1001");
        StudentDetailsActivity a = details(sid);
        assertEquals(" Stage: New", text(a, R.id.stud_stage));
        int before = requests("change-student.php");
        click(a, R.id.button_stud_stage);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        Map<String, String> r = awaitRequest("change-student.php", before);
        // Comparing the whole map also checks that no other fields are sent.
        assertEquals(Map.of("counid", "1001", "sid", sid, "what", "Stage", "newval", "Interested"), r);
        assertEquals("Stage Updated.", ShadowToast.getTextOfLatestToast());
        // A fresh details screen is loaded so the new stage is read back from the backend, not
        // from the old view.
        assertEquals(" Stage: Interested", text(details(sid), R.id.stud_stage));
    }

    /** StudentDetailsActivity J3: set the NEET score; an empty score sends nothing. */
    @Test
    public void setsTheNeetScoreButNotAnEmptyOne() {
        String sid = newStudent("Score Test", "9381700002", "1001");
        counsellor("1001");
        StudentDetailsActivity a = details(sid);
        int before = requests("change-student.php");
        click(a, R.id.button_stud_score);
        ok();
        // OK on an empty score field is expected to show no toast and send nothing.
        assertNull(ShadowToast.getTextOfLatestToast());
        click(a, R.id.button_stud_score);
        inDialog(EditText.class, 0).setText("540");
        ok();
        Map<String, String> r = awaitRequest("change-student.php", before);
        // Exactly one request since before, which also proves the empty attempt sent none.
        assertEquals(before + 1, requests("change-student.php"));
        assertEquals("Score", r.get("what"));
        assertEquals("540", r.get("newval"));
        assertEquals("Score Updated", ShadowToast.getTextOfLatestToast());
        assertEquals(" NEET Score: 540", text(details(sid), R.id.stud_score));
    }

    /** StudentDetailsActivity J4: add call notes. */
    @Test
    public void addsCallNotes() {
        String sid = newStudent("Notes Test", "9381700003", "1001");
        counsellor("1001");
        StudentDetailsActivity a = details(sid);
        int before = requests("change-student.php");
        click(a, R.id.button_stud_add_notes);
        inDialog(EditText.class, 0).setText("Call back after round 1");
        ok();
        Map<String, String> r = awaitRequest("change-student.php", before);
        assertEquals("Notes", r.get("what"));
        assertEquals("Call back after round 1", r.get("newval"));
        assertEquals("Added Call Notes", ShadowToast.getTextOfLatestToast());
        assertEquals(" Call back after round 1", text(details(sid), R.id.stud_notes));
    }

    /** StudentDetailsActivity J5: open the student's activity. */
    @Test
    public void opensTheStudentsActivity() {
        StudentDetailsActivity a = start(StudentDetailsActivity.class, "SID", "2003", "filter", "");
        click(a, R.id.button_stud_events);
        assertOpened(next(a), StudentActionActivity.class, "SID", "2003", "filter", "");
    }

    private static String action(ListView list, int i) {
        return ((StudentAction) list.getAdapter().getItem(i)).getAction();
    }

    /** StudentActionActivity J1: page through a student's actions 25 at a time. */
    @Test
    public void pagesThroughTheStudentsActions() {
        String sid = newStudent("Action Test", "9381700004", "1001");
        // Twenty-seven actions, Act10 to Act36, so the first page holds 25 and the second 2.
        for (int i = 10; i < 37; i++) post("notify-action.php", "sid", sid, "action", "Act" + i, "page", "Tools", "notes", "n", "duration", "1");
        int before = requests("get-actions.php");
        StudentActionActivity a = start(StudentActionActivity.class, "SID", sid, "filter", "");
        assertEquals(25, page(a, 0).getAdapter().getCount());
        // The whole form is compared, so only the student id, the filter and the start offset are
        // sent.
        assertEquals(Map.of("stuid", sid, "filter", "", "start", "0"), awaitRequest("get-actions.php", before));
        ListView list = page(a, R.id.btn_stu_act_list_next);
        assertEquals(2, list.getAdapter().getCount());
        // Newest first: the second page holds Act11 and then Act10.
        assertEquals("Act10", action(list, 1));
        assertEquals("25", awaitRequest("get-actions.php", before + 1).get("start"));
        assertEquals(25, page(a, R.id.btn_stu_act_list_start).getAdapter().getCount());
        assertEquals("0", awaitRequest("get-actions.php", before + 2).get("start"));
    }

    /** StudentActionActivity J1: Previous on the first page stays there. */
    @Test
    public void previousOnTheFirstActionPageStaysThere() {
        int before = requests("get-actions.php");
        StudentActionActivity a = start(StudentActionActivity.class, "SID", "2002", "filter", "");
        page(a, 0);
        // As on the student list, Previous on the first page re-requests start 0, which is the
        // second request since before.
        page(a, R.id.btn_stu_act_list_prev);
        assertEquals("0", awaitRequest("get-actions.php", before + 1).get("start"));
    }

    /** StudentActionActivity J2: tapping an action copies the student's mobile number; no number, no copy. */
    @Test
    public void copiesTheMobileNumberOfATappedAction() {
        String sid = newStudent("Copy Test", "9381700005", "1001");
        post("notify-action.php", "sid", sid, "action", "Called", "page", "Tools", "notes", "no answer", "duration", "1");
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // This student's action is expected to copy nothing and show no toast, even though a
        // mobile number was registered for the student.
        StudentActionActivity none = start(StudentActionActivity.class, "SID", sid, "filter", "");
        page(none, 0).performItemClick(null, 0, 0);
        assertNull(ShadowToast.getTextOfLatestToast());
        // The clipboard must still be empty before the second screen is tried, so the later clip
        // can only come from that tap.
        assertFalse(clip.hasPrimaryClip());
        StudentActionActivity a = start(StudentActionActivity.class, "SID", "2002", "filter", "");
        page(a, 0).performItemClick(null, 0, 0);
        // For the known student 2002, tapping the first action copies the number as plain text.
        assertEquals("9100000002", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Student Contact 9100000002 copied to clipboard", ShadowToast.getTextOfLatestToast());
    }
}
