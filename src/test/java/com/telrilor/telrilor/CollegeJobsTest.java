/*
 * Robolectric tests of the college profile screen (CollegeDetailsActivity). They seed one college
 * in Tamil Nadu with a UG course, a PG course and a bond, then check which profile fields each
 * plan masks. They also cover the daily view limit, the video watch-time report, the "Know more"
 * browser page, the reveal button and the menu items. Every open counts toward the daily limit, so
 * plan preferences are saved before the screen is opened again.
 */
package com.telrilor.telrilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.telrilor.telrilor.data.DBContract.BondTable;
import com.telrilor.telrilor.data.DBContract.CourseTable;
import com.telrilor.telrilor.data.DBContract.CourseTypeTable;
import com.telrilor.telrilor.data.DBContract.DistrictTable;
import com.telrilor.telrilor.data.DBContract.PGCollegeDetailsTable;
import com.telrilor.telrilor.data.DBContract.StateTable;
import com.telrilor.telrilor.util.Course;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

public class CollegeJobsTest extends AppTest {

    /**
     * Seeds college 501 with MBBS (250 seats, government fee 13600, management fee 900000) and one
     * PG course with no fees, whose course type is level PG, so the PG count is 1. The bond has 2
     * UG years and -1 for PG and super speciality; the Gold test shows only the UG line for it.
     */
    private void college() {
        row(StateTable.TABLE_NAME, StateTable.COLUMN_SID, 1, StateTable.COLUMN_NAME, "Tamil Nadu");
        row(DistrictTable.TABLE_NAME, DistrictTable.COLUMN_DID, 12, DistrictTable.COLUMN_NAME, "Madurai", DistrictTable.COLUMN_SID, 1);
        row(PGCollegeDetailsTable.TABLE_NAME, PGCollegeDetailsTable.COLUMN_CID, 501, PGCollegeDetailsTable.COLUMN_NAME, "Madurai Medical College",
                PGCollegeDetailsTable.COLUMN_TYPE, "Government", PGCollegeDetailsTable.COLUMN_SID, 1, PGCollegeDetailsTable.COLUMN_DID, 12,
                PGCollegeDetailsTable.COLUMN_BEDS, "2400", PGCollegeDetailsTable.COLUMN_OUR_URL, "madurai-mc");
        row(CourseTypeTable.TABLE_NAME, CourseTypeTable.COLUMN_NAME, "MD General Medicine", CourseTypeTable.COLUMN_LEVEL, "PG");
        row(CourseTable.TABLE_NAME, CourseTable.COLUMN_COLLEGE, 501, CourseTable.COLUMN_COURSE, "MBBS", CourseTable.COLUMN_SEATS, 250,
                CourseTable.COLUMN_GOVFEES, 13600, CourseTable.COLUMN_MGMTFEES, 900000);
        row(CourseTable.TABLE_NAME, CourseTable.COLUMN_COLLEGE, 501, CourseTable.COLUMN_COURSE, "MD General Medicine", CourseTable.COLUMN_SEATS, 12);
        row(BondTable.TABLE_NAME, BondTable.COLUMN_CID, 501, BondTable.COLUMN_UGYEARS, 2, BondTable.COLUMN_PGYEARS, -1, BondTable.COLUMN_SSYEARS, -1);
    }

    private CollegeDetailsActivity open(String mode) {
        // Mode is the screen the profile was opened from: "StateList" for state lists, "Cutoff"
        // for the predictor.
        return start(CollegeDetailsActivity.class, "Mode", mode, "CID", 501, "CName", "Madurai Medical College", "CType", "Government");
    }

    /**
     * Checks that row 0 is MBBS, then builds it with no recycled view and returns its management
     * fee label.
     */
    private String courseRowMgmtFees(CollegeDetailsActivity a) {
        ListView list = a.findViewById(R.id.listCollegeCourseView);
        assertEquals("MBBS", ((Course) list.getAdapter().getItem(0)).getCourse());
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txtMgmtFees)).getText().toString();
    }

    /** J1: view a college's profile as an unpaid user: course counts, beds, bond and management fees masked. */
    @Test
    public void viewCollegeProfileMasksPaidFieldsForUnpaidPlan() {
        college();
        CollegeDetailsActivity a = open("StateList");
        assertEquals("Madurai Medical College", text(a, R.id.coll_name));
        assertEquals("State: Tamil Nadu", text(a, R.id.coll_state));
        assertEquals("District: Madurai", text(a, R.id.coll_dist));
        assertEquals("MBBS Seats: 250", text(a, R.id.coll_seats));
        // The government fee is shown even unpaid; only the management fee is masked.
        assertTrue(text(a, R.id.coll_fees).contains("Govt Quota Fees:₹ 13600\nMgmt Quota Fees:₹ XXXXXXX"));
        assertEquals("PG Courses: XX", text(a, R.id.coll_pg));
        // The super speciality count of 0 is shown unmasked, while the PG count is masked.
        assertEquals("Super Speciality Courses: 0", text(a, R.id.coll_ss));
        assertEquals("Total Beds: XXX", text(a, R.id.coll_beds));
        assertEquals("Bond Details: XXX", text(a, R.id.coll_bond));
        assertEquals("MgmtFees:XXXXXXXX", courseRowMgmtFees(a));
        assertTrue(shown(a, R.id.button_detail_reveal));
    }

    /** J1: view a college's profile with a plan: Gold sees counts, beds and bond; only Platinum also sees management fees. */
    @Test
    public void viewCollegeProfileShowsPaidFieldsByPlan() {
        college();
        prefs().saveSubType("Gold");
        CollegeDetailsActivity a = open("StateList");
        assertEquals("PG Courses: 1", text(a, R.id.coll_pg));
        assertEquals("Total Beds: 2400", text(a, R.id.coll_beds));
        // Only the UG bond is listed; the PG and super speciality values of -1 produce no line.
        assertEquals("Bond Details: \nUG Bond: 2 Years", text(a, R.id.coll_bond).trim());
        assertTrue(text(a, R.id.coll_fees).contains("Mgmt Quota Fees:₹ XXXXXXX"));
        // Gold still shows the reveal button, since only Platinum unmasks the management fee.
        assertTrue(shown(a, R.id.button_detail_reveal));
        prefs().saveSubType("Platinum");
        a = open("StateList");
        assertTrue(text(a, R.id.coll_fees).contains("Mgmt Quota Fees:₹ 900000"));
        assertEquals("MgmtFees:900000", courseRowMgmtFees(a));
        assertFalse(shown(a, R.id.button_detail_reveal));
    }

    /** J1: a course row reused after a course without fees shows the next course's fee. */
    @Test
    public void reusedCourseRowShowsTheFee() {
        college();
        ListView list = open("StateList").findViewById(R.id.listCollegeCourseView);
        // Row 1 is the PG course without fees; reusing its view for row 0 checks that the fee
        // label is made visible again with MBBS's fee.
        View row = list.getAdapter().getView(1, null, list);
        TextView fee = list.getAdapter().getView(0, row, list).findViewById(R.id.txtGovtFees);
        assertEquals(View.VISIBLE, fee.getVisibility());
        assertEquals("GovtFees:13600", fee.getText().toString());
    }

    /** J1: a college opened from the predictor (mode Cutoff) shows its seats, course counts and bond. */
    @Test
    public void viewCollegeProfileOpenedFromPredictor() {
        college();
        // The predictor mode masks the same paid fields as the state list for an unpaid user.
        CollegeDetailsActivity a = open("Cutoff");
        assertEquals("MBBS Seats: 250", text(a, R.id.coll_seats));
        assertEquals("PG Courses: XX", text(a, R.id.coll_pg));
        assertEquals("Total Beds: XXX", text(a, R.id.coll_beds));
        assertEquals("Bond Details: XXX", text(a, R.id.coll_bond));
    }

    /** M-LIMIT: an unpaid user sees three colleges a day, the fourth opens Subscriptions "limitdetails"; a plan raises the quota. */
    @Test
    public void dailyViewLimitSendsUnpaidUserToSubscriptions() {
        college();
        for (int i = 1; i <= 3; i++)
            assertEquals("CollegeGuide - Details (" + i + "/3)", open("StateList").getTitle().toString());
        // The fourth open goes to the plans screen instead of the profile.
        Intent next = next(open("StateList"));
        assertEquals(SubscriptionsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("limitdetails", next.getStringExtra("mode"));
        prefs().saveSubType("Platinum");
        // Platinum raises the limit to 200; the count continues at 4.
        assertEquals("CollegeGuide - Details (4/200)", open("StateList").getTitle().toString());
    }

    /** J2: watch the college video; the time spent in the player is reported when the screen comes back. */
    @Test
    public void watchCollegeVideoReportsWatchTime() {
        college();
        // Built through a controller so the activity can be recreated later; no CType extra is
        // passed.
        Intent intent = new Intent(app, CollegeDetailsActivity.class).putExtra("Mode", "StateList").putExtra("CID", 501)
                .putExtra("CName", "Madurai Medical College");
        ActivityController<CollegeDetailsActivity> c = Robolectric.buildActivity(CollegeDetailsActivity.class, intent).setup();
        click(c.get(), R.id.image_thumbnail);
        assertEquals("https://www.youtube.com/watch?v=q67M-JseK54", next(c.get()).getDataString());
        int before = requests("notify-action.php");
        // Moving the start time back 45000 ms makes the player appear to have run for 45 seconds.
        c.get().videoStartMillis -= 45000;
        // Recreating the activity brings the screen back, which sends the watch report.
        c.recreate();
        Map<String, String> watch = awaitRequest("notify-action.php", before);
        assertEquals("WatchedVideo", watch.get("action"));
        // The page field joins "GovtCollege", the video id and the college name with hyphens.
        assertEquals("GovtCollege-q67M-JseK54-Madurai Medical College", watch.get("page"));
        // The reported duration must be within 5 seconds of 45, allowing for time spent during the
        // test.
        assertTrue(watch.get("duration"), Integer.parseInt(watch.get("duration")) - 45 < 5);
    }

    /** J3: "Know more" opens the college's listing page in the in-app browser, titled with its name. */
    @Test
    public void knowMoreOpensCollegeListingPage() {
        college();
        CollegeDetailsActivity a = open("StateList");
        click(a, R.id.button_collegeshow);
        Intent next = next(a);
        assertEquals(WebviewActivity.class.getName(), next.getComponent().getClassName());
        // Opens the browser with the extras the profile passed, to check its title and loaded
        // page.
        WebviewActivity web = start(WebviewActivity.class, "URL", next.getStringExtra("URL"), "CName", next.getStringExtra("CName"));
        assertEquals("Madurai Medical College", web.getTitle().toString());
        // The loaded page is built from the college's URL slug plus tracking parameters.
        assertEquals("https://collegeguide.example/listing/madurai-mc/amp/?utm_source=collegeguideapp&utm_medium=knowmore&utm_campaign=collegeguide",
                shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /** J4: "Reveal all details" opens the plans screen in mode "revealdetails". */
    @Test
    public void revealDetailsOpensPlans() {
        college();
        CollegeDetailsActivity a = open("StateList");
        click(a, R.id.button_detail_reveal);
        Intent next = next(a);
        assertEquals(SubscriptionsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("revealdetails", next.getStringExtra("mode"));
    }

    /** M-MENU: the helper item plays the screen's help video; Home returns to the home screen. */
    @Test
    public void menuPlaysHelpVideoAndGoesHome() {
        college();
        CollegeDetailsActivity a = open("StateList");
        // The helper item opens this screen's help video; Home opens MainActivity and finishes the
        // profile.
        shadowOf(a).clickMenuItem(R.id.action_helper);
        assertEquals("https://www.youtube.com/watch?v=mF4fqYIPJNo", next(a).getDataString());
        shadowOf(a).clickMenuItem(R.id.action_home);
        assertEquals(MainActivity.class.getName(), next(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
