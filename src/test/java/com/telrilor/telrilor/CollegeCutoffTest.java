/*
 * Robolectric tests of the cut-off screen (CategoryActivity) and the allotment screen
 * (AllotmentActivity). Each test seeds database rows through row() and user state through prefs(),
 * then starts the activity with intent extras. It then checks the adapter's list, the masked row
 * texts, dialog titles, toasts and the next intent the screen started. Plan and day-count
 * preferences are saved before each open, because the tests reopen the screen after saveSubType to
 * see a plan take effect. Every open also counts toward the daily view limit that the titles show.
 */
package com.telrilor.telrilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;


import com.telrilor.telrilor.data.AllotmentListAdapter;
import com.telrilor.telrilor.data.CategoryListAdapter;
import com.telrilor.telrilor.data.DBContract.CategoryTable;
import com.telrilor.telrilor.data.DBContract.CutoffTable;
import com.telrilor.telrilor.data.DBContract.MCAllotFullTable;
import com.telrilor.telrilor.data.DBContract.MCAllotPGTable;
import com.telrilor.telrilor.data.DBContract.MCAllotTable;
import com.telrilor.telrilor.data.DBContract.StateTable;
import com.telrilor.telrilor.util.Cutoff;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class CollegeCutoffTest extends AppTest {

    /**
     * Inserts one cut-off row for state 17 and college 501, round 1, with fixed numbers (score
     * 600, AIR 12000, SR 150, CR 40); only category, year and quota vary, and the masking test
     * expects exactly these numbers.
     */
    private void cutoff(String category, int year, String quota) {
        row(CutoffTable.TABLE_NAME, CutoffTable.COLUMN_SID, 17, CutoffTable.COLUMN_CID, 501, CutoffTable.COLUMN_QUOTA, quota,
                CutoffTable.COLUMN_CATEGORY, category, CutoffTable.COLUMN_ROUND, 1, CutoffTable.COLUMN_SCORE, 600,
                CutoffTable.COLUMN_AIR, 12000, CutoffTable.COLUMN_SR, 150, CutoffTable.COLUMN_CR, 40, CutoffTable.COLUMN_YEAR, year);
    }

    /**
     * Seeds Kerala as state 17 and maps reserved category OBC to the short term BH. It then adds
     * five cut-offs: GN, BH and SC for SQ 2023, GN for AIQ 2023 and GN for SQ 2022. The default
     * view keeps just SQ-BH-2023 and SQ-GN-2023, so the SC, AIQ and 2022 rows are the ones the
     * filters must drop.
     */
    private void keralaCutoffs() {
        row(StateTable.TABLE_NAME, StateTable.COLUMN_SID, 17, StateTable.COLUMN_NAME, "Kerala");
        row(CategoryTable.TABLE_NAME, CategoryTable.COLUMN_SID, 17, CategoryTable.COLUMN_CAT, "OBC",
                CategoryTable.COLUMN_STERM, "BH", CategoryTable.COLUMN_AIQ, "OBC");
        prefs().saveState("Kerala");
        prefs().saveRCategory("OBC");
        cutoff("GN", 2023, "SQ");
        cutoff("BH", 2023, "SQ");
        cutoff("SC", 2023, "SQ");
        cutoff("GN", 2023, "AIQ");
        cutoff("GN", 2022, "SQ");
    }

    /**
     * Opens the cut-off screen for quota SQ, state 17 and college 501, matching the seeded rows;
     * ctype ("Govt" or "Private") changes which numbers are masked.
     */
    private CategoryActivity open(String ctype) {
        return start(CategoryActivity.class, "Mode", "StateList", "Level", "UG", "Quota", "SQ", "SID", 17, "SName", "Kerala",
                "CID", 501, "CName", "Kozhikode MC", "CType", ctype, "Course", "MBBS");
    }

    /**
     * Turns the adapter's items into strings: the name for the allotment list, otherwise
     * "quota-category-year", e.g. "SQ-BH-2023". The loop re-checks the adapter, so a list with no
     * adapter yields an empty list instead of failing.
     */
    private static List<String> rows(Activity a, int listId) {
        ListView lv = a.findViewById(listId);
        List<String> l = new ArrayList<>();
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            Cutoff c = (Cutoff) lv.getAdapter().getItem(i);
            l.add(listId == R.id.allotlistview ? c.getName() : c.getQuota() + "-" + c.getCategory() + "-" + c.getYear());
        }
        return l;
    }

    /**
     * Builds the row view at the given position with no recycled view and reads its five labels in
     * order: name, score, AIR, SR and CR. The name label shows quota, category and round, e.g.
     * "SQ-BH-1".
     */
    private static List<String> texts(CategoryActivity a, int position) {
        ListView lv = a.findViewById(R.id.listCategoryView);
        View row = lv.getAdapter().getView(position, null, lv);
        List<String> l = new ArrayList<>();
        for (int id : new int[]{R.id.textCategoryName, R.id.textCategoryScore, R.id.textCategoryAIR, R.id.textCategorySR,
                R.id.textCategoryCR})
            l.add(((TextView) row.findViewById(id)).getText().toString());
        return l;
    }

    private static String screen(Intent i) {
        // Strips the package prefix, so "com.telrilor.telrilor.SubscriptionsActivity" becomes
        // "SubscriptionsActivity".
        return i.getComponent().getClassName().replace("com.telrilor.telrilor.", "");
    }

    /** Category J1: a college's current cut-offs of the quota, kept to the general and the user's own category. */
    @Test
    public void viewCollegeCutoffsOfMyCategory() {
        keralaCutoffs();
        CategoryActivity a = open("Govt");
        assertEquals(Arrays.asList("SQ-BH-2023", "SQ-GN-2023"), rows(a, R.id.listCategoryView));
        assertEquals("Kozhikode MC", text(a, R.id.text_cutoff_cname));
        // The first view of the day is counted as 1 of an unpaid limit of 3.
        assertEquals("TelriLor - Cutoff (1/3)", a.getTitle().toString());
    }

    /** Category J1 masking: unpaid users see no numbers of a private college and no SR/CR; a plan set by the test shows them. */
    @Test
    public void numbersAreMaskedForUnpaidPlans() {
        keralaCutoffs();
        // Unpaid on a private college masks all four numbers; on a government college score and
        // AIR are shown, while SR and CR stay masked.
        assertEquals(Arrays.asList("SQ-BH-1", "NEET Score: XXX", "AIR: XXXXXXX", "SR: XXXXX", "CR: XXXX"), texts(open("Private"), 0));
        assertEquals(Arrays.asList("SQ-BH-1", "NEET Score:600", "AIR:12000", "SR: XXX", "CR: XXXX"), texts(open("Govt"), 0));
        prefs().saveSubType("Gold");
        // Gold still masks a private college's score; the next assertion shows that only Platinum
        // reveals SR and CR as well.
        assertEquals("NEET Score: XXX", texts(open("Private"), 0).get(1));
        prefs().saveSubType("Platinum");
        assertEquals(Arrays.asList("SQ-BH-1", "NEET Score:600", "AIR:12000", "SR:150", "CR:40"), texts(open("Private"), 0));
    }

    /** Category J1: a list given to updateData is shown, with its own count. */
    @Test
    public void updatedCutoffListIsShown() {
        keralaCutoffs();
        ListView lv = open("Govt").findViewById(R.id.listCategoryView);
        CategoryListAdapter ad = (CategoryListAdapter) lv.getAdapter();
        // Item 1 is the GN row, since BH sorts first; the new list holds only that row.
        ad.updateData(new ArrayList<>(Arrays.asList(ad.getItem(1))));
        // Lets the list lay out again, so child 0 exists for the check below.
        idle();
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("SQ-GN-1", ((TextView) lv.getChildAt(0).findViewById(R.id.textCategoryName)).getText().toString());
    }

    /** Category J2: earlier years are refused to unpaid users (upgrade offer) and shown, only that year's rows, with a plan. */
    @Test
    public void switchYearNeedsAPlan() {
        keralaCutoffs();
        CategoryActivity a = open("Govt");
        // Unpaid, the previous-year button only raises the upgrade dialog and leaves the two
        // current rows in place.
        click(a, R.id.pre_year);
        assertEquals("Upgrade to Premium", title());
        assertEquals(2, rows(a, R.id.listCategoryView).size());
        press(DialogInterface.BUTTON_POSITIVE);
        Intent i = next(a);
        assertEquals("SubscriptionsActivity", screen(i));
        // The mode extra tells the plans screen which feature was asked for.
        assertEquals("last_year_cutoff", i.getStringExtra("mode"));
        prefs().saveSubType("Platinum");
        a = open("Govt");
        click(a, R.id.pre_year);
        // With Platinum, only the 2022 SQ row of the shown categories remains.
        assertEquals(Arrays.asList("SQ-GN-2022"), rows(a, R.id.listCategoryView));
    }

    /** Category J2 rule: a year with no stored cut-offs offers a reload of that year, which runs and returns to the cut-off menu. */
    @Test
    public void missingYearOffersReloadOfThatYear() {
        keralaCutoffs();
        prefs().saveSubType("Platinum");
        CategoryActivity a = open("Govt");
        // No 2021 rows are stored, so the screen empties the list and offers a reload instead.
        click(a, R.id.pre_pre_year);
        assertEquals("Reload Cutoff", title());
        assertTrue(rows(a, R.id.listCategoryView).isEmpty());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("CutoffMenuActivity", screen(next(a)));
        assertEquals("Cutoff Loaded", ShadowToast.getTextOfLatestToast());
        // The reload marks itself done for today and clears its loading flag.
        assertTrue(prefs().isCutoffReloadedToday());
        assertFalse(prefs().isCutOffLoading());
        // The 2021 row is SC, outside the GN and BH categories shown, so the year still has
        // nothing to show, and this time the dialog is "No Cutoff Available" rather than another
        // reload.
        cutoff("SC", 2021, "SQ");
        click(open("Govt"), R.id.pre_pre_year);
        assertEquals("No Cutoff Available", title());
    }

    /** Category J3: searching within the list keeps the matching rows; clearing the search brings the others back. */
    @Test
    public void searchWithinCutoffs() {
        keralaCutoffs();
        CategoryActivity a = open("Govt");
        // Lowercase "bh" matches the BH row, so the search ignores case.
        type(a, R.id.searchbox, "bh");
        assertEquals(Arrays.asList("SQ-BH-2023"), rows(a, R.id.listCategoryView));
        type(a, R.id.searchbox, "");
        assertEquals(Arrays.asList("SQ-BH-2023", "SQ-GN-2023"), rows(a, R.id.listCategoryView));
    }

    /** Category J4: unpaid users get "Click To Reveal All Cutoff", which offers the plans; a plan hides it. */
    @Test
    public void revealAllCutoffOffersPlans() {
        keralaCutoffs();
        CategoryActivity a = open("Govt");
        LinearLayout reveal = a.findViewById(R.id.button_cutoff_reveal);
        // The first child labels the user's short category with the reserved one from
        // CategoryTable, "BH(OBC)"; the second child is the reveal button.
        assertEquals("Your Category:BH(OBC)", ((TextView) reveal.getChildAt(0)).getText().toString());
        reveal.getChildAt(1).performClick();
        Intent i = next(a);
        assertEquals("SubscriptionsActivity", screen(i));
        assertEquals("revealcutoff", i.getStringExtra("mode"));
        prefs().saveSubType("Platinum");
        // With Platinum the reveal layout is left with no children.
        assertEquals(0, ((LinearLayout) open("Govt").findViewById(R.id.button_cutoff_reveal)).getChildCount());
    }

    /** Category J5: see the allotments of this college. */
    @Test
    public void openAllotmentsOfCollege() {
        keralaCutoffs();
        CategoryActivity a = open("Govt");
        // The allotment button forwards every extra the cut-off screen was opened with.
        click(a, R.id.allotment_page_btn);
        Intent i = next(a);
        assertEquals("AllotmentActivity", screen(i));
        assertEquals(501, i.getIntExtra("CID", 0));
        assertEquals("SQ", i.getStringExtra("Quota"));
        assertEquals("Kozhikode MC", i.getStringExtra("CName"));
        assertEquals("UG", i.getStringExtra("Level"));
        assertEquals("StateList", i.getStringExtra("Mode"));
        assertEquals("Govt", i.getStringExtra("CType"));
        assertEquals("MBBS", i.getStringExtra("Course"));
    }

    /** M-LIMIT: the daily view quota refuses the opening over the limit (plans offered); a plan set by the test raises it. */
    @Test
    public void dailyCutoffQuotaRefusesOverLimit() {
        keralaCutoffs();
        // Stores today's day of year with two views already used, so the next open is the third of
        // three.
        prefs().saveDayCutoff(Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
        prefs().saveCutoffCount(2);
        assertEquals("TelriLor - Cutoff (3/3)", open("Govt").getTitle().toString());
        CategoryActivity refused = open("Govt");
        // The fourth open is refused: the activity finishes and sends the user to the plans
        // screen.
        assertTrue(refused.isFinishing());
        Intent i = next(refused);
        assertEquals("SubscriptionsActivity", screen(i));
        assertEquals("limitcutoff", i.getStringExtra("mode"));
        // The refused open is not counted, so the count stays 3.
        assertEquals(3, prefs().getCutoffCount());
        prefs().saveSubType("Platinum");
        CategoryActivity a = open("Govt");
        assertFalse(a.isFinishing());
        assertEquals("TelriLor - Cutoff (4/200)", a.getTitle().toString());
    }

    /** Goal 2: the first cut-off view reports the goal task (notify-action.php); an unfinished cut-off load is warned of. */
    @Test
    public void firstCutoffViewReportsGoal() {
        keralaCutoffs();
        // Pretends a cut-off load was left unfinished, which triggers the warning toast.
        prefs().setCutOffLoading(true);
        // awaitRequest waits for a request beyond this count, so earlier notify-action calls are
        // ignored.
        int before = requests("notify-action.php");
        open("Govt");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Cutoff is not loaded properly."));
        Map<String, String> sent = awaitRequest("notify-action.php", before);
        assertEquals("Goal Task", sent.get("action"));
        assertEquals("Trial", sent.get("page"));
        assertTrue(sent.get("notes").endsWith(" Goal 2: Cut off Task Completed"));
        assertTrue(prefs().getTaskStatus(2));
    }

    /**
     * Uses MCAllotTable's column names for whichever table is given; the category (GN), AIR (9000)
     * and year (2022) are fixed.
     */
    private void allot(String table, String name, String quota) {
        row(table, MCAllotTable.COLUMN_CID, 501, MCAllotTable.COLUMN_QUOTA, quota, MCAllotTable.COLUMN_NAME, name,
                MCAllotTable.COLUMN_CATEGORY, "GN", MCAllotTable.COLUMN_AIR, 9000, MCAllotTable.COLUMN_YEAR, 2022);
    }

    private AllotmentActivity allotments(String level) {
        // UG sends no course; PG sends "MD Medicine", which the PG test matches against its course
        // column.
        return start(AllotmentActivity.class, "CID", 501, "Quota", "SQ", "CName", "Kozhikode MC", "Level", level,
                "Mode", "StateList", "CType", "Govt", "Course", "UG".equals(level) ? null : "MD Medicine");
    }

    /** Allotment J1: the app users who got this college in the quota. */
    @Test
    public void appUsersAllotments() {
        allot(MCAllotTable.TABLE_NAME, "Anu", "SQ");
        allot(MCAllotTable.TABLE_NAME, "Ravi", "AIQ");
        allot(MCAllotFullTable.TABLE_NAME, "Meera", "SQ");
        // Only the SQ row of the app-users table shows; the AIQ row and the full-table row are
        // left out.
        assertEquals(Arrays.asList("Anu"), rows(allotments("UG"), R.id.allotlistview));
    }

    /** Allotment J1: a list given to updateData is shown, with its own count. */
    @Test
    public void updatedAllotmentListIsShown() {
        allot(MCAllotTable.TABLE_NAME, "Anu", "SQ");
        allot(MCAllotTable.TABLE_NAME, "Ravi", "SQ");
        AllotmentActivity a = allotments("UG");
        ListView lv = a.findViewById(R.id.allotlistview);
        AllotmentListAdapter ad = (AllotmentListAdapter) lv.getAdapter();
        // The name is read before updateData replaces the adapter's items.
        String second = ad.getItem(1).getName();
        ad.updateData(new ArrayList<>(Arrays.asList(ad.getItem(1))));
        idle();
        assertEquals(Arrays.asList(second), rows(a, R.id.allotlistview));
        assertEquals(second, ((TextView) lv.getChildAt(0).findViewById(R.id.alloted_student_name)).getText().toString());
    }

    /** Allotment J2: all students' allotments are refused to unpaid users (plans offered) and shown with a plan. */
    @Test
    public void allStudentsAllotmentsNeedAPlan() {
        allot(MCAllotTable.TABLE_NAME, "Anu", "SQ");
        allot(MCAllotFullTable.TABLE_NAME, "Meera", "SQ");
        AllotmentActivity a = allotments("UG");
        // Unpaid, the all-students button raises the upgrade dialog and the list keeps the
        // app-users rows.
        click(a, R.id.allot_full);
        assertEquals("Upgrade to Premium", title());
        assertEquals(Arrays.asList("Anu"), rows(a, R.id.allotlistview));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("full_allotment", next(a).getStringExtra("mode"));
        prefs().saveSubType("Gold");
        a = allotments("UG");
        click(a, R.id.allot_full);
        // Gold switches the list to the full table's rows.
        assertEquals(Arrays.asList("Meera"), rows(a, R.id.allotlistview));
    }

    /** Allotment J3: with a plan and no allotments stored, the reload runs, says so and returns to the cut-off menu. */
    @Test
    public void reloadAllotmentsWhenNoneStored() {
        prefs().saveSubType("Platinum");
        AllotmentActivity a = allotments("UG");
        // With a plan but no stored allotments, the button offers a reload.
        click(a, R.id.allot_full);
        assertEquals("Reload Allotment", title());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("CutoffMenuActivity", screen(next(a)));
        // The allotment reload shows the same "Cutoff Loaded" toast as the cut-off reload.
        assertEquals("Cutoff Loaded", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs().isAllotReloadedToday());
        assertFalse(prefs().isAllotLoading());
        // This row is AIQ, not SQ, so after today's reload the screen reports the allotment as
        // unavailable.
        allot(MCAllotFullTable.TABLE_NAME, "Meera", "AIQ");
        click(allotments("UG"), R.id.allot_full);
        assertEquals("Allotment Unavailable", title());
    }

    /** Allotment rule: PG shows the course's allotments with a plan, and a blank list without one. */
    @Test
    public void pgAllotmentsNeedAPlan() {
        // Two PG rows differ only by course, and only "Dev" matches "MD Medicine".
        prefs().saveLevel("PG");
        row(MCAllotPGTable.TABLE_NAME, MCAllotPGTable.COLUMN_CID, 501, MCAllotPGTable.COLUMN_QUOTA, "SQ",
                MCAllotPGTable.COLUMN_NAME, "Dev", MCAllotPGTable.COLUMN_YEAR, 2022, MCAllotPGTable.COLUMN_COUID, "MD Medicine");
        row(MCAllotPGTable.TABLE_NAME, MCAllotPGTable.COLUMN_CID, 501, MCAllotPGTable.COLUMN_QUOTA, "SQ",
                MCAllotPGTable.COLUMN_NAME, "Ortho", MCAllotPGTable.COLUMN_YEAR, 2022, MCAllotPGTable.COLUMN_COUID, "MS Ortho");
        AllotmentActivity a = allotments("PG");
        // Unpaid on PG, no adapter is set and the app-users tab is hidden.
        assertNull(((ListView) a.findViewById(R.id.allotlistview)).getAdapter());
        assertFalse(shown(a, R.id.allot_user_tab));
        prefs().saveSubType("Diamond");
        assertEquals(Arrays.asList("Dev"), rows(allotments("PG"), R.id.allotlistview));
    }
}
