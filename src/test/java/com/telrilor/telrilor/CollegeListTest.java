/*
 * Drives the college list screen under Robolectric against rows written into the local database.
 * It checks which colleges appear for a state, quota and college type, what the title says, and
 * which screen and extras a tapped row opens. college() writes a matching details row and cut-off
 * row, so one call yields a college with a cut-off for exactly one quota. stateList() stores the
 * level preference before starting the activity. shown() and tapRow() read back the adapter's
 * College items and the intent that was started next.
 */
package com.telrilor.telrilor;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.telrilor.telrilor.data.DBContract.CutoffTable;
import com.telrilor.telrilor.data.DBContract.PGCollegeDetailsTable;
import com.telrilor.telrilor.util.College;
import com.telrilor.telrilor.util.Util;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CollegeListTest extends AppTest {

    /**
     * Both rows share cid and sid, and the cut-off row fixes category GN and a single year. A
     * college therefore enters a quota list only through the quota passed here: college(502, ...,
     * 17, "AIQ") gives state 17 a college with no SQ cut-off.
     */
    private void college(int cid, String name, String type, int sid, String quota) {
        row(PGCollegeDetailsTable.TABLE_NAME, PGCollegeDetailsTable.COLUMN_CID, cid, PGCollegeDetailsTable.COLUMN_NAME, name,
                PGCollegeDetailsTable.COLUMN_TYPE, type, PGCollegeDetailsTable.COLUMN_SID, sid);
        row(CutoffTable.TABLE_NAME, CutoffTable.COLUMN_SID, sid, CutoffTable.COLUMN_CID, cid, CutoffTable.COLUMN_QUOTA, quota,
                CutoffTable.COLUMN_CATEGORY, "GN", CutoffTable.COLUMN_YEAR, 2023);
    }

    private CollegeActivity stateList() {
        // The level is committed synchronously before start so the activity already finds "UG"
        // stored; openCollegeCutoffs expects that value forwarded as the Level extra.
        app.getSharedPreferences("com.telrilor.telrilor_preferences", 0).edit().putString("level", "UG").commit();
        // State id 17 is the state every test college uses unless it is meant to be left out;
        // colleges with sid 10 act as the other state.
        return start(CollegeActivity.class, "Mode", "StateList", "Quota", "SQ", "SID", 17, "SName", "Kerala", "Course", "MBBS");
    }

    private static List<String> shown(CollegeActivity a) {
        ListView lv = a.findViewById(R.id.listCollegeView);
        List<String> names = new ArrayList<>();
        // Counts through the adapter rather than the child views, so rows that are not laid out
        // are still included; each item must be a College or the cast fails.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) names.add(((College) lv.getAdapter().getItem(i)).getName());
        return names;
    }

    private Intent tapRow(CollegeActivity a, int position) {
        ((ListView) a.findViewById(R.id.listCollegeView)).performItemClick(null, position, position);
        return next(a);
    }

    /** College J1: the colleges of the state with cut-offs of the quota, and the daily count in the title. */
    @Test
    public void listsCollegesOfStateWithQuotaCutoffs() {
        college(501, "Kozhikode MC", "Govt", 17, "SQ");
        college(502, "Amrita", "Private", 17, "AIQ");
        college(601, "Goa MC", "Govt", 10, "SQ");
        CollegeActivity a = stateList();
        // Only 501 qualifies: 502 is in the state but its cut-off is AIQ, not SQ, and 601 belongs
        // to sid 10.
        assertEquals(Arrays.asList("Kozhikode MC"), shown(a));
        assertEquals("TelriLor - Pick (0/3)-Kerala", a.getTitle().toString());
    }

    /** College J2: the college-type filter re-queries and keeps only that type. */
    @Test
    public void typeFilterKeepsOnlyThatType() {
        college(501, "Kozhikode MC", "Govt", 17, "SQ");
        college(502, "Amrita", "Private", 17, "SQ");
        college(503, "Kochi Deemed", "Deemed University", 17, "SQ");
        college(504, "Thrissur Aided", "Govt-Aided", 17, "SQ");
        CollegeActivity a = stateList();
        Spinner filter = a.findViewById(R.id.ctypefilter);
        // All four types are listed before any selection, so the spinner's initial entry is
        // expected not to filter.
        assertEquals(4, shown(a).size());
        // The position is looked up by label in Util.collegefilter, so reordering that array does
        // not break the test; idle() lets the re-query finish before reading the list.
        filter.setSelection(Arrays.asList(Util.collegefilter).indexOf("Private"));
        idle();
        assertEquals(Arrays.asList("Amrita"), shown(a));
        filter.setSelection(Arrays.asList(Util.collegefilter).indexOf("Deemed"));
        idle();
        assertEquals(Arrays.asList("Kochi Deemed"), shown(a));
        // "Govt" is expected to keep both the "Govt" and "Govt-Aided" colleges, and "Deemed" above
        // matched "Deemed University", so the filter is not an exact comparison with the type
        // column.
        filter.setSelection(Arrays.asList(Util.collegefilter).indexOf("Govt"));
        idle();
        assertEquals(Arrays.asList("Kozhikode MC", "Thrissur Aided"), shown(a));
    }

    /** College J3: a college of a quota list opens its cut-offs. */
    @Test
    public void openCollegeCutoffs() {
        college(501, "Kozhikode MC", "Govt", 17, "SQ");
        Intent i = tapRow(stateList(), 0);
        assertEquals(CategoryActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("StateList", i.getStringExtra("Mode"));
        assertEquals("UG", i.getStringExtra("Level"));
        assertEquals("SQ", i.getStringExtra("Quota"));
        assertEquals(501, i.getIntExtra("CID", 0));
        assertEquals("Kozhikode MC", i.getStringExtra("CName"));
        assertEquals("Govt", i.getStringExtra("CType"));
        assertEquals("MBBS", i.getStringExtra("Course"));
    }

    /** College J4: a college of a government list opens its details. */
    @Test
    public void openCollegeDetails() {
        // In Government mode the type column reads "Government"; the private college with the same
        // sid and quota must be left out.
        college(501, "Kozhikode MC", "Government", 17, "SQ");
        college(502, "Amrita", "Private", 17, "SQ");
        CollegeActivity a = start(CollegeActivity.class, "Mode", "Government", "SID", 17, "SName", "Kerala", "Course", "MBBS");
        assertEquals(Arrays.asList("Kozhikode MC"), shown(a));
        Intent i = tapRow(a, 0);
        assertEquals(CollegeDetailsActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(501, i.getIntExtra("CID", 0));
        assertEquals("Kozhikode MC", i.getStringExtra("CName"));
    }

    /** College J4: after a college of a private list was opened, the type filter still filters the private list. */
    @Test
    public void typeFilterAfterOpeningCollegeKeepsTheList() {
        college(502, "Amrita", "Private", 17, "SQ");
        college(503, "Kochi Deemed", "Deemed University", 17, "SQ");
        // Private mode is started without Quota or Course extras.
        CollegeActivity a = start(CollegeActivity.class, "Mode", "Private", "SID", 17, "SName", "Kerala");
        // Even from the private list, a tapped row is expected to open with Mode "StateList"; the
        // filter step below then checks that the tap did not change which list the screen
        // re-queries.
        assertEquals("StateList", tapRow(a, 0).getStringExtra("Mode"));
        ((Spinner) a.findViewById(R.id.ctypefilter)).setSelection(Arrays.asList(Util.collegefilter).indexOf("Deemed"));
        idle();
        assertEquals(Arrays.asList("Kochi Deemed"), shown(a));
    }

    /** College rule: no college for the state says "Data Not Available" and OK goes to the cut-off menu. */
    @Test
    public void noCollegeLeadsToCutoffMenu() {
        // The only college belongs to sid 10, so the list for state 17 is empty and the dialog is
        // expected as soon as the screen starts.
        college(601, "Goa MC", "Govt", 10, "SQ");
        CollegeActivity a = stateList();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // The title view is found through the appcompat alertTitle id because the dialog is an
        // androidx AlertDialog.
        assertEquals("Data Not Available", ((TextView) d.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent i = next(a);
        assertEquals(CutoffMenuActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("AllCutoff", i.getStringExtra("Mode"));
    }
}
