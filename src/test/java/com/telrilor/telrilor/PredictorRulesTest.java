/*
 * Checks the DbHelper queries that predict, rank and filter colleges against a small fixture,
 * asserting both which colleges come back and in what order. The @Before method seeds two states
 * and four PG college rows, cid 201 to 204, named A to D. That lets letters() or filter() reduce
 * any result list to a string of letters. Each test then adds its own cutoff, course, bond or rank
 * rows through cut() and the row() helper from AppTest. Static flags on FilterActivity and
 * CollegeRankListActivity, and the static Util.filterSortList, change what the queries return, so
 * tests set them right before the calls they affect.
 */
package com.telrilor.telrilor;

import static org.junit.Assert.assertEquals;

import com.telrilor.telrilor.data.DBContract.BondTable;
import com.telrilor.telrilor.data.DBContract.CategoryTable;
import com.telrilor.telrilor.data.DBContract.CollegeDetailsTable;
import com.telrilor.telrilor.data.DBContract.CourseTable;
import com.telrilor.telrilor.data.DBContract.CourseTypeTable;
import com.telrilor.telrilor.data.DBContract.CutoffTable;
import com.telrilor.telrilor.data.DBContract.PGCollegeDetailsTable;
import com.telrilor.telrilor.data.DBContract.PGCutoffTable;
import com.telrilor.telrilor.data.DBContract.PGRank;
import com.telrilor.telrilor.data.DBContract.StateTable;
import com.telrilor.telrilor.data.DBContract.UGRank;
import com.telrilor.telrilor.data.DbHelper;
import com.telrilor.telrilor.util.College;
import com.telrilor.telrilor.util.Filter;
import com.telrilor.telrilor.util.Util;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PredictorRulesTest extends AppTest {
    /**
     * Created fresh for each test in colleges(), after the static flags are cleared.
     */
    private DbHelper db;

    @Before
    public void colleges() {
        // Both My Colleges flags are static and tests below set them true, so they are cleared
        // first or a later test would see only saved colleges.
        FilterActivity.mycols = false;
        CollegeRankListActivity.mycolls = false;
        db = new DbHelper(app);
        row(StateTable.TABLE_NAME, "sid", 1, "name", "Kerala");
        row(StateTable.TABLE_NAME, "sid", 2, "name", "Goa");
        // Columns per college A to D: estd, avgp, beds, pats; for example D has the most beds
        // (5000), which the beds orders starting with D rely on.
        int[][] v = {{1950, 3000, 900, 300}, {1990, 1000, 2700, 100}, {1970, 2000, 1500, 200}, {1960, 500, 5000, 400}};
        // Index c gives cid 201+c and the letter at position c of ABCD; even indexes (A, C) are
        // Govt, and only D, at c = 3, is in Goa with st 2.
        for (int c = 0; c < 4; c++)
            row(PGCollegeDetailsTable.TABLE_NAME, "cid", 201 + c, "name", "ABCD".substring(c, c + 1), "type",
                    c % 2 == 0 ? "Govt" : "Private", "state", c < 3 ? "Kerala" : "Goa", "st", c < 3 ? 1 : 2, "estd", v[c][0],
                    "avgp", v[c][1], "beds", v[c][2], "pats", v[c][3]);
    }

    /** Predictor: each rank type reaches a closing value at its boundary and not one step past it. */
    @Test
    public void predictorComparesEachRankTypeAtItsBoundary() {
        // One closing row for A: AIR 5000, score 600, state rank 800 and community rank 300, so
        // each case below sits exactly on or one step past one of them.
        cut(CutoffTable.TABLE_NAME, 201, 1, "AIQ", "GN", 1, 5000, 600, 2023, "sr", 800, "cr", 300);
        // Ranks pass when the user's value is at most the closing one (5000 in, 5001 out), while
        // Score passes at or above it (600 in, 599 out).
        Object[][] cases = {{"AIR", "5000", 1}, {"AIR", "5001", 0}, {"Score", "600", 1}, {"Score", "599", 0},
                {"State Rank", "800", 1}, {"State Rank", "801", 0}, {"Community Rank", "300", 1}, {"Community Rank", "301", 0}};
        // The message names the failing rank type and value; the expected size is 1 or 0 because
        // only one cutoff row exists.
        for (Object[] c : cases)
            assertEquals(c[0] + " " + c[1], c[2], db.getPredictColleges("AIQ", "Kerala", (String) c[1], "GN", "All Rounds",
                    "Platinum", (String) c[0]).size());
    }

    /** Predictor: quota, state, category prefix, round and current year, best first; PG by course or score. */
    @Test
    public void predictorKeepsQuotaStateCategoryRoundAndYear() {
        // Rows: A in rounds 1 and 2 under GN, B in round 2 under OBC, C only for 2022, D in Goa
        // under MQ; an AIR of 1000 beats every closing rank, so only the other filters decide.
        cut(CutoffTable.TABLE_NAME, 201, 1, "AIQ", "GN", 1, 5000, 600, 2023);
        cut(CutoffTable.TABLE_NAME, 201, 1, "AIQ", "GN", 2, 6000, 590, 2023);
        cut(CutoffTable.TABLE_NAME, 202, 1, "AIQ", "OBC", 2, 3000, 620, 2023);
        cut(CutoffTable.TABLE_NAME, 203, 1, "AIQ", "GN", 1, 4000, 610, 2022);
        cut(CutoffTable.TABLE_NAME, 204, 2, "MQ", "MQ", 1, 8000, 500, 2023);
        // BAA lists B (3000) before A's two rows (5000, 6000), so results run from the lowest
        // closing rank and a college repeats once per matching round; C never appears as its only
        // row is from 2022, GN keeps out B's OBC row, Round 2 keeps B and A's 6000 row, and AIQ in
        // Goa finds nothing because D's row is MQ.
        String[][] cases = {{"BAA", "AIQ", "Select Your State", "", "All Rounds"}, {"AA", "AIQ", "Kerala", "GN", "All Rounds"},
                {"BA", "AIQ", "Select Your State", "", "Round 2"}, {"", "AIQ", "Goa", "", "All Rounds"},
                {"D", "MQ", "Goa", "MQ", "All Rounds"}, {"", "NRI", "Select Your State", "", "All Rounds"}};
        for (String[] c : cases)
            assertEquals(String.join(" ", c), c[0], letters(db.getPredictColleges(c[1], c[2], "1000", c[3], c[4], "Platinum", "AIR")));
        // Run only to fill db.chkcollegeList, which getPossibilityCount reads next; the three rows
        // it matches, A twice and B, give a count of 2.
        db.getPredictColleges("AIQ", "Kerala", "1000", "", "All Rounds", "Platinum", "AIR");
        assertEquals(2, db.getPossibilityCount(db.chkcollegeList));
        // PG rows: A offers MD Radiology closing at 900 with score 500, C offers MS Ortho closing
        // at 1200 with score 450.
        cut(PGCutoffTable.TABLE_NAME, 201, 1, "AIQ", "GN", 1, 900, 500, 2023, "cou", "MD Radiology");
        cut(PGCutoffTable.TABLE_NAME, 203, 1, "AIQ", "GN", 1, 1200, 450, 2023, "cou", "MS Ortho");
        // The last column is the rank-type argument: a course name keeps that course's rows and
        // compares the rank, so 800 reaches A but 1000 misses A's 900; AIR keeps both courses, A
        // first; Score 480 reaches only C's 450.
        String[][] pg = {{"A", "800", "MD Radiology"}, {"AC", "800", "AIR"}, {"C", "480", "Score"}, {"", "1000", "MD Radiology"}};
        for (String[] c : pg)
            assertEquals(c[2], c[0], letters(db.getPredictPGColleges("AIQ", "Select Your State", c[1], "GN", "All Rounds", "Gold", c[2])));
    }

    /** Quota predictor: all-India quotas anywhere, the others in the user's state; category codes; rank or score. */
    @Test
    public void quotaPredictorRules() {
        prefs().saveState("Kerala");
        prefs().saveRCategory("EZ");
        // The user is in Kerala with category EZ, which this category row maps to OBC for AIQ.
        row(CategoryTable.TABLE_NAME, "sid", 1, "category", "EZ", "sterm", "EZ", "aiq", "OBC");
        Object[][] cuts = {{"AIQ", 2, "OBC", 3000, 2023}, {"AIQ", 2, "GN", 9000, 2023}, {"OPQ", 1, "OBC", 3000, 2023},
                {"SQ", 1, "EZ", 3000, 2023}, {"SQ", 1, "GN", 9000, 2023}, {"SQ", 2, "EZ", 9000, 2023}, {"MNQ", 2, "MNQ", 3000, 2023},
                {"MQ", 1, "MQ", 3000, 2023}, {"NRI", 2, "NRI", 9000, 2022}};
        // Every row is for college 201, round 1; closing rank 3000 goes with score 600 and 9000
        // with score 700, so any 9000 row that counted would let 3001 reach it.
        for (Object[] c : cuts)
            cut(CutoffTable.TABLE_NAME, 201, (int) c[1], (String) c[0], (String) c[2], 1, (int) c[3], (int) c[3] > 3000 ? 700 : 600,
                    (int) c[4]);
        String reached = "[AIQ, MNQ, MQ, OPQ, SQ]";
        // Reached at 3000: AIQ through the OBC row, OPQ, SQ through EZ in Kerala, MQ, and MNQ
        // although its row is in sid 2; each quota appears once, in alphabetical order.
        assertEquals(reached, db.predictQuota(3000, true).toString());
        // Nothing at 3001 shows the 9000 rows never count: AIQ under GN, SQ under GN, SQ in sid 2
        // and the 2022 NRI row.
        assertEquals("[]", db.predictQuota(3001, true).toString());
        // false compares scores instead, with the same quotas reached at 600 and none at 599.
        assertEquals(reached, db.predictQuota(600, false).toString());
        assertEquals("[]", db.predictQuota(599, false).toString());
        // PG rows all close at 900 for college 201 and differ only in quota, state, category and
        // course.
        Object[][] pg = {{"DNBQ", 1, "OBC", "MD Radiology"}, {"AIQ", 2, "OBC", "MS Ortho"}, {"SQ", 1, "GN", "MD Radiology"},
                {"SQ", 2, "GN", "MD Radiology"}, {"AIQ", 2, "GN", "MD Radiology"}};
        for (Object[] c : pg)
            cut(PGCutoffTable.TABLE_NAME, 201, (int) c[1], (String) c[0], (String) c[2], 1, 900, 500, 2023, "cou", c[3]);
        // For MD Radiology, DNBQ counts through its OBC row and SQ through its Kerala GN row,
        // while the AIQ GN row does not; the AIQ OBC row is for MS Ortho.
        assertEquals("[DNBQ, SQ]", db.predictQuotaPG(900, true, "MD Radiology").toString());
        // All Courses adds AIQ through that MS Ortho OBC row.
        assertEquals("[AIQ, DNBQ, SQ]", db.predictQuotaPG(900, true, "All Courses").toString());
        assertEquals("[]", db.predictQuotaPG(901, true, "All Courses").toString());
    }

    /** Ranker: each factor's order in a state, without colleges lacking a value; any state; My Colleges. */
    @Test
    public void rankerOrdersEachFactor() {
        // Per college A to C: seats, govtfees, mgmtfees, sfees, aiqrank, sqrank; A's mgmtfees of 0
        // keeps A out of the MgmtQuotaFees order.
        int[][] k = {{100, 20000, 0, 10000, 5, 2}, {250, 900000, 2400000, 50000, 1, 3}, {150, 15000, 1800000, 5000, 3, 1}};
        for (int c = 0; c < 3; c++) {
            row(CourseTable.TABLE_NAME, "college", 201 + c, "course", "MBBS", "seats", k[c][0], "govtfees", k[c][1],
                    "mgmtfees", k[c][2]);
            row(CollegeDetailsTable.TABLE_NAME, "cid", 201 + c, "sfees", k[c][3]);
            row(UGRank.TABLE_NAME, "cid", 201 + c, "aiqrank", k[c][4], "sqrank", k[c][5]);
        }
        // These course rows give C two PG courses, A one and B none, which sets the Courses order
        // CA.
        row(CourseTypeTable.TABLE_NAME, "id", 8, "name", "MD Radiology", "level", "PG");
        row(CourseTypeTable.TABLE_NAME, "id", 7, "name", "MS Ortho", "level", "PG");
        for (Object[] c : new Object[][]{{201, "MD Radiology"}, {203, "MD Radiology"}, {203, "MS Ortho"}})
            row(CourseTable.TABLE_NAME, "college", c[0], "course", c[1]);
        // Seats, beds and OP per day run highest first (beds B 2700, C 1500, A 900), age oldest
        // first (1950, 1970, 1990), fees and ranks lowest first (GovtFees C 15000, A 20000, B
        // 900000); D is absent as it is in Goa.
        String[][] orders = {{"CollegeAge", "ACB"}, {"MBBSSeats", "BCA"}, {"Courses", "CA"}, {"OPPerDay", "ACB"},
                {"TotalBeds", "BCA"}, {"GovtFees", "CAB"}, {"MgmtQuotaFees", "CB"}, {"StateQuotaFees", "CAB"},
                {"AllIndiaRank", "BCA"}, {"StateRank", "CAB"}};
        for (String[] o : orders) assertEquals(o[0], o[1], letters(db.getRankedColleges(o[0], "Kerala", "Platinum")));
        // Without a state D joins and leads with 5000 beds.
        assertEquals("DBCA", letters(db.getRankedColleges("TotalBeds", "Select Your State", "Platinum")));
        // Index 2 of the Kerala beds order BCA is A, which becomes the only saved college.
        prefs().saveBMColleges(new ArrayList<>(List.of(db.getRankedColleges("TotalBeds", "Kerala", "Platinum").get(2))));
        CollegeRankListActivity.mycolls = true;
        // With mycolls set, only saved colleges are ranked even when no state is chosen.
        assertEquals("A", letters(db.getRankedColleges("TotalBeds", "Select Your State", "Platinum")));
    }

    /** PG ranker: closing rank of the course by quota, the PG course ranking, and only colleges offering the course. */
    @Test
    public void pgRankerRanksCollegesOfTheCourse() {
        row(CourseTypeTable.TABLE_NAME, "id", 8, "name", "MD Radiology", "level", "PG");
        // B does not offer the course, so its cutoff and rank rows are left out of every order
        // below.
        for (int cid : new int[]{201, 203, 204}) row(CourseTable.TABLE_NAME, "college", cid, "course", "MD Radiology");
        // D's row is from 2022, so D is absent from the closing-rank order though it offers the
        // course; B's AIQ 50 would lead if B were counted.
        Object[][] cuts = {{201, "AIQ", 900}, {203, "AIQ", 400}, {201, "SQ", 100}, {203, "SQ", 300}, {202, "AIQ", 50},
                {204, "AIQ", 10, 2022}};
        for (Object[] c : cuts)
            cut(PGCutoffTable.TABLE_NAME, (int) c[0], 1, (String) c[1], "GN", 1, (int) c[2], 500, c.length > 3 ? 2022 : 2023,
                    "cou", "MD Radiology");
        // Course ranking for course id 8: A 1, B 2, C 3.
        for (int[] r : new int[][]{{201, 1}, {202, 2}, {203, 3}}) row(PGRank.TABLE_NAME, "cid", r[0], "couid", 8, "rank", r[1]);
        // Ascending closing AIQ rank: C 400, then A 900.
        assertEquals("CA", letters(db.getRankedPGAIRColleges("AllIndiaRank", "MD Radiology", "Select Your State", "Diamond")));
        // State quota closing ranks: A 100, then C 300.
        assertEquals("AC", letters(db.getRankedPGColleges("StateRank", "MD Radiology", "Kerala", "Diamond")));
        // Rank follows the PGRank rows, A 1 before C 3, with B dropped.
        assertEquals("AC", letters(db.getRankedPGColleges("Rank", "MD Radiology", "Select Your State", "Diamond")));
        // Beds order D 5000, C 1500, A 900; D is included because a beds order does not depend on
        // cutoff rows.
        assertEquals("DCA", letters(db.getRankedPGColleges("TotalBeds", "MD Radiology", "Select Your State", "Diamond")));
        // A prompt entry, then MD Radiology, the only course with ranking rows.
        assertEquals("[Select Course, MD Radiology]", db.getAllCourseRank().toString());
    }

    /** Filter: each number under <=, >= and ==, each choice, the sort list, My Colleges and no rows. */
    @Test
    public void filterAppliesEachConditionChoiceAndSort() {
        // Per college A to D: air, score, sr, cr, round, govtfees, ugyears, ugpenalty, ugstipend;
        // D's fee and bond values are never stored because of the c < 3 check below.
        int[][] v = {{1000, 680, 10, 5, 1, 20000, 2, 1000000, 20000}, {2000, 660, 20, 15, 1, 900000, 1, 500000, 25000},
                {3000, 640, 30, 25, 2, 15000, 3, 2000000, 15000}, {4000, 620, 40, 35, 2, 0, 0, 0, 0}};
        for (int c = 0; c < 4; c++) {
            // A to C are in Kerala and D in Goa; A and B are GN, C and D OBC; C and D close in
            // round 2.
            cut(CutoffTable.TABLE_NAME, 201 + c, c < 3 ? 1 : 2, "AIQ", c < 2 ? "GN" : "OBC", v[c][4], v[c][0], v[c][1], 2023,
                    "sr", v[c][2], "cr", v[c][3], "cou", "MBBS");
            // Only A to C get an MBBS course row and a bond row, so D fails every fee, stipend,
            // penalty and bond condition.
            if (c < 3) {
                row(CourseTable.TABLE_NAME, "college", 201 + c, "course", "MBBS", "govtfees", v[c][5]);
                row(BondTable.TABLE_NAME, "cid", 201 + c, "ugyears", v[c][6], "ugpenalty", v[c][7], "ugstipend", v[c][8]);
            }
        }
        // A's SQ row is what the quota SQ case finds; B's extra row is from 2022.
        cut(CutoffTable.TABLE_NAME, 201, 1, "SQ", "GN", 1, 500, 690, 2023, "cou", "MBBS");
        cut(CutoffTable.TABLE_NAME, 202, 1, "AIQ", "GN", 1, 100, 700, 2022, "cou", "MBBS");
        // Each case is expected letters, key, value and operator, with <= when none is given; beds
        // 1500 keeps B, C, D under >= (2700, 1500, 5000), A and C under <=, and only C under ==;
        // age compares estd, so <= 1970 keeps A 1950, C 1970 and D 1960.
        String[][] cases = {{"ABCD"}, {"BCD", "beds", "1500", ">="}, {"AC", "beds", "1500", "<="}, {"C", "beds", "1500", "=="},
                {"BCD", "air", "2000", ">="}, {"CD", "score", "650", "<="}, {"ACD", "age", "1970", "<="}, {"AB", "sr", "20", "<="},
                {"CD", "cr", "25", ">="}, {"ACD", "pats", "200", ">="}, {"AB", "stipend", "20000", ">="},
                {"AB", "penalty", "1000000", "<="}, {"AB", "bond", "2", "<="}, {"AC", "fees", "100000", "<="},
                {"ABC", "state", "Kerala"}, {"A", "quota", "SQ"}, {"CD", "cat", "OBC"}, {"CD", "round", "Round 2"},
                {"", "course", "BDS"}};
        for (String[] c : cases) assertEquals(String.join(" ", c), c[0], filter(c));
        // A sort entry is number, column and direction: beds descending gives D 5000, B 2700, C
        // 1500, A 900.
        Util.filterSortList.add(new String[]{"4", "beds", "DESC"});
        assertEquals("DBCA", filter());
        // set replaces that entry instead of adding a second key; estd ascending gives 1950, 1960,
        // 1970, 1990, hence ADCB.
        Util.filterSortList.set(0, new String[]{"7", "estd", "ASC"});
        assertEquals("ADCB", filter());
        // The Goa beds ranking holds only D, so D becomes the one saved college and, with mycols
        // set, the only filter result.
        prefs().saveBMColleges(new ArrayList<>(db.getRankedColleges("TotalBeds", "Goa", "Platinum")));
        FilterActivity.mycols = true;
        assertEquals("D", filter());
    }

    /**
     * Builds the column and value pairs shared by UG and PG cutoff rows in parameter order, then
     * appends extra pairs such as sr, cr or cou.
     */
    private void cut(String table, int cid, int sid, String quota, String cat, int round, int air, int score, int year,
                     Object... more) {
        Object[] values = {"col", cid, "st", sid, "quo", quota, "cat", cat, "rnd", round, "air", air, "sco", score, "year", year};
        // Copying into one flat array lets row() take all pairs as a single varargs list.
        Object[] all = new Object[values.length + more.length];
        System.arraycopy(values, 0, all, 0, values.length);
        System.arraycopy(more, 0, all, values.length, more.length);
        row(table, all);
    }

    /**
     * Arguments are expected letters, then optionally key, value and operator; c[0] is not read
     * here.
     */
    private String filter(String... c) {
        // quota AIQ and course MBBS are defaults a case can override, as the SQ and BDS cases do;
        // Map.of is immutable, so it is copied into a HashMap.
        Map<String, String> m = new HashMap<>(Map.of("quota", "AIQ", "course", "MBBS"));
        if (c.length > 1) m.put(c[1], c[2]);
        String op = c.length > 3 ? c[3] : "<=";
        // Keys a case leaves out are passed as null, which the no-condition case shows lets every
        // college through; the one operator goes to all eleven operator parameters.
        List<Filter> rows = db.getFilterColleges(m.get("beds"), m.get("state"), m.get("air"), m.get("age"), m.get("sr"),
                m.get("cr"), m.get("quota"), m.get("cat"), m.get("pats"), m.get("penalty"), m.get("stipend"), m.get("bond"),
                m.get("course"), m.get("score"), m.get("round"), m.get("fees"), op, op, op, op, op, op, op, op, op, op, op);
        StringBuilder s = new StringBuilder();
        // Keeps the piece after the first dot of each name, one letter per result, in list order.
        for (Filter f : rows) s.append(f.getName().split("\\.")[1]);
        return s.toString();
    }

    /**
     * Keeps the piece after the first colon of each name, one letter per college, in list order.
     */
    private static String letters(List<College> colleges) {
        StringBuilder s = new StringBuilder();
        for (College c : colleges) s.append(c.getName().split(":")[1]);
        return s.toString();
    }
}
