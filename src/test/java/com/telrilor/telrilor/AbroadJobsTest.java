/*
 * Robolectric tests that drive the abroad-study screens: country facts, the country's college
 * list, abroad college details, the image and video gallery, and the ebook viewer. Each test seeds
 * rows with russia() and opens a screen with intent extras. It then checks the text shown, the
 * intent the screen launches next, or the form fields the backend recorded. Video watch time is
 * tested without waiting: videoStartMillis is moved back 30 seconds while the screen is stopped,
 * so the report on return should carry about 30. A request count taken before an action is the
 * offset from which later requests are checked.
 */
package com.telrilor.telrilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.telrilor.telrilor.data.DBContract.AbrCollegeDetailsTable;
import com.telrilor.telrilor.data.DBContract.CountryTable;
import com.telrilor.telrilor.data.DBContract.DistrictTable;
import com.telrilor.telrilor.util.College;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class AbroadJobsTest extends AppTest {

    /**
     * Seeds country 7 and three colleges, two in Russia and one in Georgia. It also seeds district
     * 12 in state 1 and saves Madurai as the user's district.
     */
    private void russia() {
        row(CountryTable.TABLE_NAME, CountryTable.COLUMN_CID, 7, CountryTable.COLUMN_NAME, "Russia", CountryTable.COLUMN_CONT, "Europe",
                CountryTable.COLUMN_CAPITAL, "Moscow", CountryTable.COLUMN_TMIN, "300000", CountryTable.COLUMN_TMAX, "600000",
                CountryTable.COLUMN_MCI, "58", CountryTable.COLUMN_VURL, "vidrussia01");
        row(AbrCollegeDetailsTable.TABLE_NAME, AbrCollegeDetailsTable.COLUMN_CID, 902, AbrCollegeDetailsTable.COLUMN_NAME, "Kazan Federal University",
                AbrCollegeDetailsTable.COLUMN_COUNTRY, "Russia", AbrCollegeDetailsTable.COLUMN_TYPE, "Government", AbrCollegeDetailsTable.COLUMN_FEES1, 4000,
                AbrCollegeDetailsTable.COLUMN_FEEST, 24000, AbrCollegeDetailsTable.COLUMN_SEATS, "300", AbrCollegeDetailsTable.COLUMN_OURURL, "kazan-fu",
                AbrCollegeDetailsTable.COLUMN_VURL, "vidkazan01");
        // Kazan (902) has a listing slug, while Altai (901) has "-" as its listing and its own web
        // URL; the Know more test relies on this difference.
        row(AbrCollegeDetailsTable.TABLE_NAME, AbrCollegeDetailsTable.COLUMN_CID, 901, AbrCollegeDetailsTable.COLUMN_NAME, "Altai State Medical University",
                AbrCollegeDetailsTable.COLUMN_COUNTRY, "Russia", AbrCollegeDetailsTable.COLUMN_OURURL, "-", AbrCollegeDetailsTable.COLUMN_WEBURL, "https://asmu.example");
        row(AbrCollegeDetailsTable.TABLE_NAME, AbrCollegeDetailsTable.COLUMN_CID, 903, AbrCollegeDetailsTable.COLUMN_NAME, "Tbilisi State Medical University",
                AbrCollegeDetailsTable.COLUMN_COUNTRY, "Georgia");
        // The district name matches the saved "Madurai", so requests that carry the user's
        // district are expected to send did 12 and stid 1.
        row(DistrictTable.TABLE_NAME, DistrictTable.COLUMN_DID, 12, DistrictTable.COLUMN_NAME, "Madurai", DistrictTable.COLUMN_SID, 1);
        prefs().saveDistrict("Madurai");
    }

    /**
     * Returns the controller rather than the activity, so a test can drive pause, stop, restart
     * and recreate itself. setup() takes the screen through create, start and resume before idle()
     * runs.
     */
    private <T extends Activity> ActivityController<T> build(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent.setClass(app, screen)).setup();
        idle();
        return c;
    }

    /**
     * backend.requests keeps the recorded field maps in order, so skip(before) leaves only later
     * calls. For example, with before 3 and five notify-action calls recorded, only the last two
     * are checked for a matching action.
     */
    private long count(String action, int before) {
        return backend.requests("notify-action.php").stream().skip(before).filter(f -> action.equals(f.get("action"))).count();
    }

    /**
     * Opens college 902 with the same CID and CName extras that the country list passes when a
     * college is clicked.
     */
    private ACollegeDetailsActivity kazan() {
        return start(ACollegeDetailsActivity.class, "CID", 902, "CName", "Kazan Federal University");
    }

    /** Country J1: view a country's facts as the country picker opens it. */
    @Test
    public void viewCountryFacts() {
        russia();
        CountryActivity a = start(CountryActivity.class, "Mode", "Country", "SID", 7, "SName", "Russia");
        assertEquals("Study MBBS In Russia", text(a, R.id.cou_name));
        assertEquals("Capital: Moscow", text(a, R.id.cou_capital));
        // Tuition is the TMIN and TMAX columns joined by a dash after "Rs ".
        assertEquals("Tuition Fees: Rs 300000-600000", text(a, R.id.cou_tfees));
        assertEquals("MCI Approved Colleges: 58", text(a, R.id.cou_mci));
    }

    /** Country J2: list the country's colleges and open one. */
    @Test
    public void listCountryCollegesAndOpenOne() {
        russia();
        CountryActivity a = start(CountryActivity.class, "Mode", "Country", "SID", 7, "SName", "Russia");
        ListView list = a.findViewById(R.id.listCouCollegeView);
        // Only the two Russian rows are listed; Tbilisi is dropped because its country is Georgia.
        // In this seed, position 1 holds Kazan.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Kazan Federal University", ((College) list.getAdapter().getItem(1)).getName());
        // Clicks position 1 with a null view and an id of 0.
        list.performItemClick(null, 1, 0);
        Intent next = next(a);
        assertEquals(ACollegeDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(902, next.getIntExtra("CID", 0));
        assertEquals("Kazan Federal University", next.getStringExtra("CName"));
        // The country screen finishes itself when it opens a college.
        assertTrue(a.isFinishing());
    }

    /** Country J3: ask for a callback about the country. */
    @Test
    public void requestCountryCallback() {
        russia();
        CountryActivity a = start(CountryActivity.class, "Mode", "Country", "SID", 7, "SName", "Russia");
        // Snapshot of the notify-action count, so the awaits below only see requests made by the
        // click.
        int before = requests("notify-action.php");
        click(a, R.id.button_cou_clarify);
        assertEquals("You will get callback shortly to clear your doubts", ShadowToast.getTextOfLatestToast());
        // One click is expected to send two notify-action requests: AbroadClarifyClicked with the
        // page "AbroadCountry-" plus the country name, and UpgradeABR.
        assertEquals("AbroadCountry-Russia", awaitAction("AbroadClarifyClicked", before).get("page"));
        awaitAction("UpgradeABR", before);
    }

    /** Country J4: watch the country video; the watch time is reported on return. */
    @Test
    public void watchCountryVideoReportsWatchTime() {
        russia();
        ActivityController<CountryActivity> c = build(CountryActivity.class, new Intent().putExtra("Mode", "Country").putExtra("SID", 7).putExtra("SName", "Russia"));
        click(c.get(), R.id.image_thumbnail);
        assertEquals("https://www.youtube.com/watch?v=vidrussia01", next(c.get()).getDataString());
        int before = requests("notify-action.php");
        // Stopping stands for leaving to YouTube. Moving the start time back 30000 ms fakes 30
        // seconds of watching, and restart then resume triggers the report.
        c.pause().stop();
        c.get().videoStartMillis -= 30000;
        c.restart().resume();
        Map<String, String> watch = awaitAction("WatchedVideo", before);
        assertEquals("Abroad-vidrussia01-Russia", watch.get("page"));
        // Duration is in seconds. The failure message is the reported value, so a bad duration
        // shows up in the test output.
        assertTrue(watch.get("duration"), Integer.parseInt(watch.get("duration")) - 30 < 5);
    }

    /** ACollegeDetails J1: view an abroad college; counsellors are asked for the user's district and its state. */
    @Test
    public void viewAbroadCollegeDetails() {
        russia();
        int before = requests("get-counselors.php");
        ACollegeDetailsActivity a = kazan();
        assertEquals("Country:Russia", text(a, R.id.acoll_country));
        assertEquals("MBBS Seats:300", text(a, R.id.acoll_seats));
        // Both fee lines sit in one TextView, so contains is used instead of equality.
        assertTrue(text(a, R.id.acoll_yfees).contains("1st Year Fees: $ 4000"));
        assertTrue(text(a, R.id.acoll_yfees).contains("Total Tuition Fees: $ 24000"));
        Map<String, String> ask = awaitRequest("get-counselors.php", before);
        assertEquals("902", ask.get("collid"));
        // did and stid come from the district row found by the saved district name.
        assertEquals("12", ask.get("did"));
        assertEquals("1", ask.get("stid"));
    }

    /** ACollegeDetails J2: "Know more" opens the college's listing, else its own site. */
    @Test
    public void knowMoreOpensAbroadCollegePage() {
        russia();
        ACollegeDetailsActivity a = kazan();
        click(a, R.id.button_acollegeshow);
        Intent next = next(a);
        assertEquals(WebviewActivity.class.getName(), next.getComponent().getClassName());
        // The URL extra is the listing slug as stored, not a full address.
        assertEquals("kazan-fu", next.getStringExtra("URL"));
        assertEquals("Kazan Federal University", next.getStringExtra("CName"));
        // College 901 has "-" as its listing, so Know more should send its own web URL instead.
        a = start(ACollegeDetailsActivity.class, "CID", 901, "CName", "Altai State Medical University");
        click(a, R.id.button_acollegeshow);
        assertEquals("https://asmu.example", next(a).getStringExtra("URL"));
    }

    /** ACollegeDetails J3: ask for a callback (button and "We will call you" button). */
    @Test
    public void requestAbroadCollegeCallback() {
        russia();
        ACollegeDetailsActivity a = kazan();
        int before = requests("notify-action.php");
        click(a, R.id.button_acollegeclarify);
        assertEquals("You will get callback shortly to clear your doubts", ShadowToast.getTextOfLatestToast());
        assertEquals("AbroadCollege-Kazan Federal University", awaitAction("AbroadCollegeClarify", before).get("page"));
        // The floating button posts a CallBackClicked action, checked from the same snapshot.
        click(a, R.id.ac_fab);
        awaitAction("CallBackClicked", before);
    }

    /** ACollegeDetails J4: watch the college video; the watch is reported once on return. */
    @Test
    public void watchAbroadCollegeVideoReportsWatchOnce() {
        russia();
        ActivityController<ACollegeDetailsActivity> c = build(ACollegeDetailsActivity.class, new Intent().putExtra("CID", 902).putExtra("CName", "Kazan Federal University"));
        click(c.get(), R.id.aimage_thumbnail);
        assertEquals("https://www.youtube.com/watch?v=vidkazan01", next(c.get()).getDataString());
        int before = requests("notify-action.php");
        c.pause().stop();
        c.get().videoStartMillis -= 30000;
        c.restart().resume();
        Map<String, String> watch = awaitAction("WatchedVideo", before);
        assertEquals("Abroad-vidkazan01-Kazan Federal University", watch.get("page"));
        assertTrue(watch.get("duration"), Integer.parseInt(watch.get("duration")) - 30 < 5);
        // A second stop and resume without a new video click must not report again. The clarify
        // request is awaited next as a later marker, so the count below is taken after the second
        // resume had its chance to send.
        c.pause().stop().restart().resume();
        click(c.get(), R.id.button_acollegeclarify);
        awaitAction("AbroadCollegeClarify", before);
        assertEquals(1, count("WatchedVideo", before));
    }

    /** Gallery J1: browse the images of the user's state, fetched for the saved district. */
    @Test
    public void browseImageGallery() {
        russia();
        int before = requests("get-gallery.php");
        GalleryActivity a = start(GalleryActivity.class, "Mode", "Image");
        Map<String, String> ask = awaitRequest("get-gallery.php", before);
        assertEquals("12", ask.get("did"));
        assertEquals("1", ask.get("stid"));
        GridView grid = a.findViewById(R.id.grid_view);
        // The adapter is set only after the gallery fetch returns, so the test waits for it.
        waitUntil(() -> grid.getAdapter() != null);
        assertEquals(1, grid.getAdapter().getCount());
        // getView with a null convertView builds a fresh row, from which the caption is read.
        assertEquals("Counselling seminar, Chennai", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.txt_gallery_item)).getText().toString());
    }

    /** Gallery J2: open an image full size with its description. */
    @Test
    public void openGalleryImage() {
        russia();
        GalleryActivity a = start(GalleryActivity.class, "Mode", "Image");
        GridView grid = a.findViewById(R.id.grid_view);
        waitUntil(() -> grid.getAdapter() != null);
        grid.performItemClick(null, 0, 0);
        Intent next = next(a);
        assertEquals(SingleImageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://images.example/gallery/seminar-tn.jpg", next.getStringExtra("url"));
        // Starts the image screen with the url and desc extras the gallery sent, as the gallery's
        // own launch would.
        SingleImageActivity image = start(SingleImageActivity.class, "url", next.getStringExtra("url"), "desc", next.getStringExtra("desc"));
        assertEquals("Counselling seminar, Chennai", text(image, R.id.txt_single_desc));
    }

    /** Gallery J3: play a gallery video; the watch time is reported once when the screen comes back, rebuilt or not. */
    @Test
    public void playGalleryVideoReportsWatchTime() {
        russia();
        ActivityController<GalleryActivity> c = build(GalleryActivity.class, new Intent().putExtra("Mode", "Video"));
        GridView grid = c.get().findViewById(R.id.grid_view);
        waitUntil(() -> grid.getAdapter() != null);
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        assertEquals("https://www.youtube.com/watch?v=vidseminar1", next(c.get()).getDataString());
        // Gallery videos are reported to notify-watch.php with vid, notes and duration fields, not
        // as a notify-action.
        int before = requests("notify-watch.php");
        // The start time is moved back before recreate. The report is expected from the rebuilt
        // screen, so the time must survive recreation.
        c.get().videoStartMillis -= 30000;
        c.recreate();
        Map<String, String> watch = awaitRequest("notify-watch.php", before);
        // vid is "AbroadGallery-" plus the video id; notes is "AbroadCollege-" plus the item's
        // caption.
        assertEquals("AbroadGallery-vidseminar1", watch.get("vid"));
        assertEquals("AbroadCollege-Seminar recording, Chennai", watch.get("notes"));
        assertTrue(watch.get("duration"), Integer.parseInt(watch.get("duration")) - 30 < 5);
        // recreate builds a new activity with new views, so the grid is looked up again.
        GridView rebuilt = c.get().findViewById(R.id.grid_view);
        waitUntil(() -> rebuilt.getAdapter() != null);
        rebuilt.performItemClick(null, 0, 0);
        c.pause().stop();
        c.get().videoStartMillis -= 30000;
        c.restart().resume();
        // Index before+1 waits for the second report, made by the same instance after a plain stop
        // and restart.
        awaitRequest("notify-watch.php", before + 1);
        // A return with no new play must not report. After sendersDone(), the total must be
        // exactly two past the snapshot.
        c.pause().stop().restart().resume();
        sendersDone();
        assertEquals(before + 2, requests("notify-watch.php"));
    }

    /** Ebook J1: read the book at the given link in the in-app viewer. */
    @Test
    public void readEbookAtLink() {
        EbookActivity a = start(EbookActivity.class, "bookLink", "https://books.example/ug-handbook.pdf");
        // The bookLink extra is expected to load into the WebView unchanged.
        assertEquals("https://books.example/ug-handbook.pdf", shadowOf((WebView) a.findViewById(R.id.webEbook)).getLastLoadedUrl());
    }
}
