/*
 * Checks how the lookup screens choose rows from the seeded tables: the category filter by
 * reservation codes, PG and SS cut-off lists, empty lists, fee and score bands on the state
 * picker, and name search. cutoff() and college() write rows with state 17 and round 1 fixed, and
 * cutoffs() opens the category screen for college 501. rows() reads any list adapter back into
 * strings, giving cut-offs as quota-category-course and states and colleges by name, so each
 * assertion compares plain lists.
 */
package com.telrilor.telrilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;


import com.telrilor.telrilor.data.DBContract.CategoryTable;
import com.telrilor.telrilor.data.DBContract.CourseTable;
import com.telrilor.telrilor.data.DBContract.CutoffTable;
import com.telrilor.telrilor.data.DBContract.PGCollegeDetailsTable;
import com.telrilor.telrilor.data.DBContract.PGCutoffTable;
import com.telrilor.telrilor.data.DBContract.SSCutoffTable;
import com.telrilor.telrilor.data.DBContract.StateTable;
import com.telrilor.telrilor.util.College;
import com.telrilor.telrilor.util.Cutoff;
import com.telrilor.telrilor.util.State;
import com.telrilor.telrilor.util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LookupRulesTest extends AppTest {

    private void cutoff(String table, int cid, String quota, String category, String course, int score) {
        // The column names come from CutoffTable even when table names the PG cut-off table.
        row(table, CutoffTable.COLUMN_SID, 17, CutoffTable.COLUMN_CID, cid, CutoffTable.COLUMN_QUOTA, quota,
                CutoffTable.COLUMN_CATEGORY, category, CutoffTable.COLUMN_COURSE, course, CutoffTable.COLUMN_ROUND, 1,
                CutoffTable.COLUMN_SCORE, score, CutoffTable.COLUMN_YEAR, 2023);
    }

    private void college(int cid, String name, int sid, int mbbsFees) {
        // Every college seeded here is Govt and gets an MBBS fee row at the given amount.
        row(PGCollegeDetailsTable.TABLE_NAME, PGCollegeDetailsTable.COLUMN_CID, cid, PGCollegeDetailsTable.COLUMN_NAME, name,
                PGCollegeDetailsTable.COLUMN_TYPE, "Govt", PGCollegeDetailsTable.COLUMN_SID, sid);
        row(CourseTable.TABLE_NAME, CourseTable.COLUMN_COLLEGE, cid, CourseTable.COLUMN_COURSE, "MBBS",
                CourseTable.COLUMN_GOVFEES, mbbsFees);
    }

    private CategoryActivity cutoffs(String level, String quota, String course) {
        // Fixes college 501, Kozhikode MC, in StateList mode; only level, quota and course vary.
        return start(CategoryActivity.class, "Mode", "StateList", "Level", level, "Quota", quota, "CID", 501,
                "CName", "Kozhikode MC", "CType", "Govt", "Course", course);
    }

    private static List<String> rows(Activity a, int listId) {
        ListView lv = a.findViewById(listId);
        List<String> l = new ArrayList<>();
        // A missing adapter gives an empty list. Any item that is neither a Cutoff nor a State is
        // cast to College.
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            Object o = lv.getAdapter().getItem(i);
            if (o instanceof Cutoff) l.add(((Cutoff) o).getQuota() + "-" + ((Cutoff) o).getCategory() + "-" + ((Cutoff) o).getCourse());
            else if (o instanceof State) l.add(((State) o).getName());
            else l.add(((College) o).getName());
        }
        return l;
    }

    /** The state picker's help entry, which names no video of its own, plays the app's intro video. */
    @Test
    public void helpEntryWithoutItsOwnVideoPlaysTheIntro() {
        StateActivity a = start(StateActivity.class, "Mode", "Government");
        shadowOf(a).clickMenuItem(R.id.action_helper);
        // The help item opens a view intent to the YouTube watch address of the intro video.
        assertEquals("https://www.youtube.com/watch?v=" + Util.INTRO_VIDEO, next(a).getDataString());
    }

    /** The category filter keeps, once each, the general categories and those starting with the user's state (SQ) or all-India (AIQ) code; with no stored codes the category is its own code. */
    @Test
    public void categoryFilterKeepsGeneralAndMyCodes() {
        row(StateTable.TABLE_NAME, StateTable.COLUMN_SID, 17, StateTable.COLUMN_NAME, "Kerala");
        // Kerala's OBC maps to the state code BH and the all-India code OBC-NCL.
        row(CategoryTable.TABLE_NAME, CategoryTable.COLUMN_SID, 17, CategoryTable.COLUMN_CAT, "OBC",
                CategoryTable.COLUMN_STERM, "BH", CategoryTable.COLUMN_AIQ, "OBC-NCL");
        prefs().saveState("Kerala");
        prefs().saveSubType("Platinum");
        for (String category : new String[]{"GN", "OBC-NCL", "EWS", "SC"}) cutoff(CutoffTable.TABLE_NAME, 501, "AIQ", category, "", 600);
        for (String category : new String[]{"SM", "BH", "EZ", "SC"}) cutoff(CutoffTable.TABLE_NAME, 501, "SQ", category, "", 600);
        // With no category saved, AIQ keeps only the general GN row.
        assertEquals(Arrays.asList("AIQ-GN-"), rows(cutoffs("UG", "AIQ", "MBBS"), R.id.listCategoryView));
        prefs().saveRCategory("OBC");
        // Saving OBC adds OBC-NCL under AIQ. Under SQ, BH joins the general SM in sorted order,
        // while EZ and SC drop out.
        assertEquals(Arrays.asList("AIQ-GN-", "AIQ-OBC-NCL-"), rows(cutoffs("UG", "AIQ", "MBBS"), R.id.listCategoryView));
        assertEquals(Arrays.asList("SQ-BH-", "SQ-SM-"), rows(cutoffs("UG", "SQ", "MBBS"), R.id.listCategoryView));
        prefs().saveRCategory("SC");
        // SC has no stored codes for Kerala, so SC serves as its own code, and SQ keeps SC and SM.
        assertEquals(Arrays.asList("SQ-SC-", "SQ-SM-"), rows(cutoffs("UG", "SQ", "MBBS"), R.id.listCategoryView));
    }

    /** PG cut-offs are those of the chosen course; SS shows every row, with no year buttons and no allotments. */
    @Test
    public void pgCutoffsKeepTheCourseAndSsShowsAll() {
        cutoff(PGCutoffTable.TABLE_NAME, 501, "AIQ", "GN", "MD Medicine", 500);
        cutoff(PGCutoffTable.TABLE_NAME, 501, "AIQ", "GN", "MS Ortho", 500);
        // Of the two PG rows for college 501, only the chosen course survives.
        assertEquals(Arrays.asList("AIQ-GN-MD Medicine"), rows(cutoffs("PG", "AIQ", "MD Medicine"), R.id.listCategoryView));
        for (String course : new String[]{"DM Cardiology", "MCh Neuro"})
            row(SSCutoffTable.TABLE_NAME, SSCutoffTable.COLUMN_CID, 501, SSCutoffTable.COLUMN_QUOTA, "AIQ",
                    SSCutoffTable.COLUMN_EXAM, "NEET-SS", SSCutoffTable.COLUMN_COURSE, course, SSCutoffTable.COLUMN_ROUND, 1);
        CategoryActivity ss = cutoffs("SS", "AIQ", "");
        // SS rows show the exam in the category slot, and every course is listed.
        assertEquals(Arrays.asList("AIQ-NEET-SS-DM Cardiology", "AIQ-NEET-SS-MCh Neuro"), rows(ss, R.id.listCategoryView));
        assertFalse(shown(ss, R.id.current_year) || shown(ss, R.id.pre_year) || shown(ss, R.id.allotment_page_btn));
    }

    /** A college with no cut-off of the user's category shows an empty list, and unpaid users are offered the plans. */
    @Test
    public void noCutoffForMyCategoryShowsEmptyList() {
        cutoff(CutoffTable.TABLE_NAME, 501, "SQ", "SC", "", 600);
        CategoryActivity a = cutoffs("UG", "SQ", "MBBS");
        // The only row is SC, which the user's category does not match, so the list is empty.
        assertTrue(rows(a, R.id.listCategoryView).isEmpty());
        assertEquals("Upgrade to Premium", title());
    }

    /** Fee and score bands list the states having colleges in the band. */
    @Test
    public void feeAndScoreBandsListTheirStates() {
        row(StateTable.TABLE_NAME, StateTable.COLUMN_SID, 17, StateTable.COLUMN_NAME, "Kerala");
        row(StateTable.TABLE_NAME, StateTable.COLUMN_SID, 10, StateTable.COLUMN_NAME, "Goa");
        college(501, "Kozhikode MC", 17, 300000);
        college(601, "Goa MC", 10, 1500000);
        cutoff(CutoffTable.TABLE_NAME, 501, "SQ", "GN", "MBBS", 620);
        cutoff(CutoffTable.TABLE_NAME, 501, "SQ", "SC", "MBBS", 550);
        cutoff(CutoffTable.TABLE_NAME, 601, "SQ", "GN", "MBBS", 650);
        // The Low band lists Kerala, whose college fee is 300000, and the High band lists Goa at
        // 1500000.
        assertEquals(Arrays.asList("Kerala"), rows(start(StateActivity.class, "Mode", "Details", "Quota", "Low"), R.id.listStateView));
        assertEquals(Arrays.asList("Goa"), rows(start(StateActivity.class, "Mode", "Details", "Quota", "High"), R.id.listStateView));
        // In Search mode the Quota extra is a number sent as a string; 501 lists only Kerala and
        // 601 only Goa.
        assertEquals(Arrays.asList("Kerala"), rows(start(StateActivity.class, "Mode", "Search", "Quota", "501"), R.id.listStateView));
        assertEquals(Arrays.asList("Goa"), rows(start(StateActivity.class, "Mode", "Search", "Quota", "601"), R.id.listStateView));
    }

    /** A search by name lists the matching colleges, and their cut-offs cover every quota. */
    @Test
    public void nameSearchFindsCollegeAndAllItsQuotas() {
        college(501, "Kozhikode MC", 17, 0);
        // Kochi MC shares the state but does not contain kozhi, so it is left out.
        college(502, "Kochi MC", 17, 0);
        cutoff(CutoffTable.TABLE_NAME, 501, "AIQ", "GN", "", 600);
        cutoff(CutoffTable.TABLE_NAME, 501, "SQ", "GN", "", 580);
        // The search text is lower case while the name is capitalised, so the match ignores case.
        CollegeActivity a = start(CollegeActivity.class, "Mode", "SearchName", "Quota", "kozhi", "Stype", "Cutoff");
        assertEquals(Arrays.asList("Kozhikode MC"), rows(a, R.id.listCollegeView));
        ((ListView) a.findViewById(R.id.listCollegeView)).performItemClick(null, 0, 0);
        Intent i = next(a);
        // Clicking the hit passes Quota search, which lets the category screen list every quota.
        assertEquals("search", i.getStringExtra("Quota"));
        // Builds the category screen from the captured intent, so it reads the same extras the
        // click set.
        CategoryActivity c = Robolectric.buildActivity(CategoryActivity.class, i).setup().get();
        assertEquals(Arrays.asList("AIQ-GN-", "SQ-GN-"), rows(c, R.id.listCategoryView));
    }
}
