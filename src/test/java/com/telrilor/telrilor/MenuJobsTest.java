package com.telrilor.telrilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Map;

public class MenuJobsTest extends AppTest {

    private void assertOpens(Intent next, Class<?> screen, String mode, String quota) {
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(mode, next.getStringExtra("Mode"));
        assertEquals(quota, next.getStringExtra("Quota"));
    }

    /** DetailMenu J1: browse colleges by fee band; every tenth tap on a high band is reported and tags the user PVT. */
    @Test
    public void browseCollegesByFeeBand() {
        DetailMenuActivity a = start(DetailMenuActivity.class);
        click(a, R.id.dmenu_text_lowest);
        assertOpens(next(a), StateActivity.class, "Details", "Lowest");
        prefs().saveHFeesCount(9);
        int before = requests("notify-action.php");
        click(a, R.id.dmenu_text_vhf);
        assertOpens(next(a), StateActivity.class, "Details", "VeryHigh");
        Map<String, String> report = awaitAction("HighFeesClicked", before);
        assertEquals("10", report.get("duration"));
        assertEquals("Private-CollegeDetails", report.get("page"));
        awaitAction("UpgradePVT", before);
        assertEquals(10, prefs().getHFeesCount());
    }

    /** DetailMenu J2: the consulting banner first asks for a rating once a day, then opens 1-on-1 consulting. */
    @Test
    public void consultingBannerAsksRatingThenOpensOneOnOne() {
        DetailMenuActivity a = start(DetailMenuActivity.class);
        click(a, R.id.rd_thumbnail_private);
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        assertNull(next(a));
        rate.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), prefs().getLastDayReview());
        click(a, R.id.rd_thumbnail_private);
        assertEquals(OneOnOneActivity.class.getName(), next(a).getComponent().getClassName());
    }

    /** SearchMenu J1: search a college by name and search type; under three characters is refused. */
    @Test
    public void searchCollegeByName() {
        SearchMenuActivity a = start(SearchMenuActivity.class);
        type(a, R.id.search_college_name, "Ma");
        click(a, R.id.search_college);
        assertEquals("Enter minimum three valid characters to search college.", ShadowToast.getTextOfLatestToast());
        assertNull(next(a));
        type(a, R.id.search_college_name, "Madurai");
        ((Spinner) a.findViewById(R.id.search_type)).setSelection(1);
        click(a, R.id.search_college);
        Intent next = next(a);
        assertOpens(next, CollegeActivity.class, "SearchName", "Madurai");
        assertEquals("Cutoff", next.getStringExtra("Stype"));
    }

    /** SearchMenu J2: find colleges for a score band; every tenth low-score tap is reported. */
    @Test
    public void findCollegesForScoreBand() {
        SearchMenuActivity a = start(SearchMenuActivity.class);
        click(a, R.id.smenu_text_601);
        assertOpens(next(a), StateActivity.class, "Search", "601");
        prefs().saveLScoreCount(9);
        int before = requests("notify-action.php");
        click(a, R.id.smenu_text_107);
        assertOpens(next(a), StateActivity.class, "Search", "107");
        assertEquals("10", awaitAction("LowScoreClicked", before).get("duration"));
    }

    /** SearchMenu J3: the banner opens the video courses. */
    @Test
    public void bannerOpensVideoCourses() {
        SearchMenuActivity a = start(SearchMenuActivity.class);
        click(a, R.id.image_neetlab_search);
        assertEquals(CourseListActivity.class.getName(), next(a).getComponent().getClassName());
    }

    /** Location J1–J3: government, private and abroad colleges open the state/country picker in their mode. */
    @Test
    public void pickCollegeCategory() {
        LocationActivity a = start(LocationActivity.class);
        click(a, R.id.btn_icolleges);
        assertOpens(next(a), StateActivity.class, "Government", null);
        click(a, R.id.btn_pcolleges);
        assertOpens(next(a), StateActivity.class, "Private", null);
        click(a, R.id.btn_acolleges);
        assertOpens(next(a), StateActivity.class, "Country", null);
    }
}
