/*
 * Robolectric tests for the paid screens: booking a 1-on-1, buying a course or a plan, comparing
 * plans, testimonials, referral and rating. No real payment service answers here. Tests either
 * read the unpaid answer from the order-error request and the payment-issue dialog, or call
 * onPaymentSuccess themselves. In that case they check the order-razor and notify-action requests,
 * the saved purchase and the move home. Before acting, each network check records a request count,
 * so awaitRequest waits for the request made after that point. Shared helpers find the newest
 * dialog, click a row of its list, and list the plan buttons a screen shows.
 */
package com.telrilor.telrilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.telrilor.telrilor.util.DataSender;
import com.telrilor.telrilor.util.NetworkApi;
import com.telrilor.telrilor.util.Util;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlanJobsTest extends AppTest {
    /**
     * The estr value the tests expect when no payment service is available. When the user picks a
     * reason, it comes after that reason and a colon, as in "My Bank is Not Listed:" followed by
     * this text.
     */
    private static final String UNPAID = "Payment not completed: no payment service is available";

    /**
     * Returns the newest dialog Robolectric recorded, after asserting that it is showing and that
     * its view tree holds the given title text, which also serves as the assertion message. The
     * cast fails if the newest dialog is not an AppCompat AlertDialog.
     */
    private static AlertDialog dialog(String title) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertNotNull(title, findText(d.getWindow().getDecorView(), title));
        return (AlertDialog) d;
    }

    /**
     * Clicks a row of the dialog's list. It builds that row's view from the adapter and passes it
     * to performItemClick, with the position used as both position and id. It then runs pending
     * work, so the handler's requests and follow-up dialogs exist before the caller checks them.
     */
    private static void pick(AlertDialog d, int item) {
        ListView lv = d.getListView();
        lv.performItemClick(lv.getAdapter().getView(item, null, lv), item, item);
        idle();
    }

    /**
     * Opens the plans screen in services mode, the mode the comparison tests use.
     */
    private SubscriptionsActivity plans() {
        return start(SubscriptionsActivity.class, "mode", "services");
    }

    /**
     * Joins, in the fixed order Silver, Gold, Titanium, Platinum, Diamond, Emerald, the text of
     * each of those plan buttons that is shown, separated by spaces. With only Gold and Platinum
     * visible the result is "Gold Platinum"; with none visible it is an empty string.
     */
    private String offered(Activity a) {
        List<String> l = new ArrayList<>();
        int[] ids = {R.id.silverbtn, R.id.goldbtn, R.id.titaniumbtn, R.id.platinumbtn, R.id.diamondbtn, R.id.emeraldbtn};
        for (int id : ids) if (shown(a, id)) l.add(text(a, id));
        return String.join(" ", l);
    }

    /** OneOnOneActivity J1: booking a 1-on-1 answers unpaid; the reason picked is reported with the order. */
    @Test
    public void bookingAOneOnOneAnswersUnpaidAndReportsTheReason() {
        OneOnOneActivity a = start(OneOnOneActivity.class);
        // The count is taken before the click so awaitRequest waits for the order-error request
        // this click causes, not an earlier one.
        int before = requests("order-error.php");
        click(a, R.id.btn1on1zoom);
        // Item 1 is the reason reported as "My Bank is Not Listed", the prefix expected in estr
        // below.
        pick(dialog("Are You Facing Payment Issue?"), 1);
        Map<String, String> f = awaitRequest("order-error.php", before);
        assertEquals("980", f.get("txnamt"));
        assertEquals("My Bank is Not Listed:" + UNPAID, f.get("estr"));
        // The reported orderid must be the one the activity itself holds.
        assertEquals(a.orderid, f.get("orderid"));
    }

    /** OneOnOneActivity J1: a 1-on-1 payment that succeeds (answered by the test, as Razorpay would) is recorded, then home. */
    @Test
    public void aPaidOneOnOneIsRecordedAndLeadsHome() {
        // Registering supplies the mobile number and state that appear in the notify notes checked
        // below.
        prefs().registerUser("Student", "Asha", "9876500002", "", "Kerala", "", "");
        OneOnOneActivity a = start(OneOnOneActivity.class);
        click(a, R.id.btn1on1);
        int orders = requests("order-razor.php"), notices = requests("notify-action.php");
        // Calls the success callback directly, as the payment service would after a completed
        // payment.
        a.onPaymentSuccess("pay_1on1");
        Map<String, String> f = awaitRequest("order-razor.php", orders);
        // Four fields are joined into one string, so a mismatch shows all of them in the failure
        // message.
        assertEquals("pay_1on1 480 TXN_SUCCESS YOUR_RAZORPAY_KEY_ID_2",
                f.get("orderid") + " " + f.get("txnamt") + " " + f.get("status") + " " + f.get("fullstr"));
        f = awaitRequest("notify-action.php", notices);
        assertEquals("Booked1On1", f.get("action"));
        assertEquals("Mobile=9876500002 State:Kerala", f.get("notes"));
        // The order and the notice go out before the Payment Status dialog; only its positive
        // button leads home.
        dialog("Payment Status").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertOpens(MainActivity.class, next(a));
    }

    /** OneOnOneActivity J2: leaving without buying asks why and reports it, once the feedback is not yet given. */
    @Test
    public void leavingTheOneOnOneScreenAsksWhy() {
        OneOnOneActivity a = start(OneOnOneActivity.class);
        int before = requests("notify-action.php");
        // First visit: back asks why. Item 3 is reported as "Could Not Afford To Buy" with page
        // Book1On1, and the screen closes.
        a.onBackPressed();
        pick(dialog("What made you return back?"), 3);
        Map<String, String> f = awaitRequest("notify-action.php", before);
        assertEquals("BuyVisit Book1On1", f.get("action") + " " + f.get("page"));
        assertTrue(f.get("notes").endsWith(":Could Not Afford To Buy"));
        assertTrue(a.isFinishing());
        // Second visit: the home menu item asks the same question, and after picking item 0 the
        // main screen opens.
        a = start(OneOnOneActivity.class);
        shadowOf(a).clickMenuItem(R.id.action_home);
        pick(dialog("What made you return back?"), 0);
        assertOpens(MainActivity.class, next(a));
        // Once feedback is marked as given, back closes the screen without asking.
        prefs().setBuyFeedback();
        a = start(OneOnOneActivity.class);
        // Clearing recorded dialogs first makes the null check below apply only to this back
        // press.
        ShadowDialog.reset();
        a.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(a.isFinishing());
    }

    /** SubscriptionsActivity J1: buying a course directly answers unpaid: the failure and the reason are reported, nothing is bought. */
    @Test
    public void buyingACourseDirectlyAnswersUnpaid() {
        // The count is taken before start because buycourse mode tries the payment as the screen
        // opens, and reports the bare failure first.
        int before = requests("order-error.php");
        SubscriptionsActivity a = start(SubscriptionsActivity.class, "mode", "buycourse", "PID", "1002", "AMT", "499");
        Map<String, String> f = awaitRequest("order-error.php", before);
        assertEquals("499 1002 " + UNPAID, f.get("txnamt") + " " + f.get("subtype") + " " + f.get("estr"));
        // Picking item 2 sends a second order-error request, so this wait goes past before + 1.
        pick(dialog("Are You Facing Payment Issue?"), 2);
        assertEquals("I Will Buy Later:" + UNPAID, awaitRequest("order-error.php", before + 1).get("estr"));
        // Nothing is recorded: the course is not bought and the tier stays Guest.
        assertFalse(prefs().boughtProduct("1002"));
        assertEquals("Guest", prefs().getSubType());
    }

    /** SubscriptionsActivity J1: a course payment that succeeds (answered by the test) records the course as bought. */
    @Test
    public void aPaidCourseIsRecordedAsBought() {
        SubscriptionsActivity a = start(SubscriptionsActivity.class, "mode", "buycourse", "PID", "1002", "AMT", "499");
        int before = requests("order-razor.php");
        a.onPaymentSuccess("pay_C1");
        Map<String, String> f = awaitRequest("order-razor.php", before);
        // For a course, duration carries the product id, here 1002, where a plan purchase carries
        // the plan name.
        assertEquals("pay_C1 499 1002", f.get("orderid") + " " + f.get("txnamt") + " " + f.get("duration"));
        assertTrue(prefs().boughtProduct("1002"));
        // Buying a course leaves the subscription tier unchanged.
        assertEquals("Guest", prefs().getSubType());
        assertOpens(MainActivity.class, next(a));
    }

    /** SubscriptionsActivity J2: compare plans: a plan's features fill the table; the plans offered follow tier, state and level. */
    @Test
    public void comparesThePlansOfferedToEachTier() {
        SubscriptionsActivity a = plans();
        // A Guest with no saved state is offered only Gold and Platinum.
        assertEquals("Gold Platinum", offered(a));
        click(a, R.id.goldbtn);
        // Clicking Gold fills the five feature cells; they are joined with | so one assertion
        // covers all of them.
        assertEquals(" ✅ | Govt ✅ | Govt ✅ | ❌ | 200 ", text(a, R.id.feeval) + "|" + text(a, R.id.scval) + "|"
                + text(a, R.id.rcval) + "|" + text(a, R.id.waval) + "|" + text(a, R.id.limitval));
        assertEquals("Buy Gold Plan\n₹ 996 \uD83D\uDC48", text(a, R.id.buybtn));
        // The same click also opens the Gold benefits dialog.
        dialog("Gold Benefits");
        // From here on, each step changes one saved setting and reopens the screen. Saving a state
        // adds Diamond and Emerald.
        prefs().saveState("Kerala");
        assertEquals("Gold Platinum Diamond Emerald", offered(plans()));
        // A start date eight days back (8 × 86,400,000 ms before now, written dd/MM/yyyy) adds
        // Titanium.
        prefs().saveTrailDate(new SimpleDateFormat("dd/MM/yyyy").format(new Date(System.currentTimeMillis() - 8 * 86400000L)));
        assertEquals("Gold Titanium Platinum Diamond Emerald", offered(plans()));
        // A Platinum user is offered only Diamond and Emerald; an Emerald user is offered nothing.
        prefs().saveSubType("Platinum");
        assertEquals("Diamond Emerald", offered(plans()));
        prefs().saveSubType("Emerald");
        assertEquals("", offered(plans()));
        // The tier Pearl is offered all six buttons.
        prefs().saveSubType("Pearl");
        assertEquals("Silver Gold Titanium Platinum Diamond Emerald", offered(plans()));
        // Back to Guest with level SS: Silver stays hidden and Diamond and Emerald drop out, while
        // Gold, Titanium and Platinum remain.
        prefs().saveSubType("Guest");
        prefs().saveLevel("SS");
        assertEquals("Gold Titanium Platinum", offered(plans()));
    }

    /** SubscriptionsActivity J3, J6: buying a plan from its benefits video answers unpaid and the plan stays. */
    @Test
    public void buyingAPlanAnswersUnpaidAndThePlanStays() {
        prefs().saveState("Kerala");
        SubscriptionsActivity a = plans();
        // Diamond is only offered once a state is saved, which is why Kerala is set first.
        click(a, R.id.diamondbtn);
        AlertDialog benefits = dialog("Diamond Benefits");
        // The benefits dialog's embedded WebView must have loaded data containing that id.
        assertTrue(shadowOf(findWebView(benefits.getWindow().getDecorView())).getLastLoadData().data.contains("id: 744920248,"));
        int before = requests("order-error.php");
        // The positive button starts the purchase; with no payment service the attempt reports
        // 6960 for Diamond, and the payment-issue dialog follows.
        benefits.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Map<String, String> f = awaitRequest("order-error.php", before);
        assertEquals("6960 Diamond " + UNPAID, f.get("txnamt") + " " + f.get("subtype") + " " + f.get("estr"));
        dialog("Are You Facing Payment Issue?");
        assertEquals("Guest", prefs().getSubType());
    }

    /**
     * Depth-first search of a view tree that returns the first WebView found, or null if there is
     * none. It lets a test reach a dialog's WebView through the dialog's decor view.
     */
    private static WebView findWebView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        return null;
    }

    /**
     * Records how many requests for json/<prefix><year>.js have been made so far, for the current,
     * previous and pre-previous year constants, keyed by year. With prefix "cut" and year y, the
     * path is "json/cut" + y + ".js".
     */
    private Map<String, Integer> cutoffGets(String prefix) {
        Map<String, Integer> m = new HashMap<>();
        for (String y : new String[]{Util.CURRENT_YEAR, Util.PREVIOUS_YEAR, Util.PRE_PREVIOUS_YEAR})
            m.put(y, requests("json/" + prefix + y + ".js"));
        return m;
    }

    /**
     * Shared by the two cut-off tests. It taps Platinum's buy button and answers success directly.
     * It then checks the order fields (amount 1996, duration Platinum), the saved tier and the
     * move to the main screen.
     */
    private void buyPlatinumAndSucceed() {
        SubscriptionsActivity a = plans();
        click(a, R.id.platBuyBtn);
        int before = requests("order-razor.php");
        a.onPaymentSuccess("pay_P1");
        Map<String, String> f = awaitRequest("order-razor.php", before);
        assertEquals("pay_P1 1996 Platinum", f.get("orderid") + " " + f.get("txnamt") + " " + f.get("duration"));
        assertEquals("Platinum", prefs().getSubType());
        assertOpens(MainActivity.class, next(a));
    }

    /** SubscriptionsActivity J3: a plan payment that succeeds (answered by the test) saves the plan and downloads the cut-offs again. */
    @Test
    public void aPaidPlanIsSavedAndTheCutoffsDownloadedAgain() {
        Map<String, Integer> ug = cutoffGets("cut");
        buyPlatinumAndSucceed();
        // Each of the three UG cut-off files must be requested exactly once more after the
        // purchase.
        for (String y : ug.keySet()) assertEquals(y, ug.get(y) + 1, requests("json/cut" + y + ".js"));
    }

    /** Issue 12c: a plan bought at PG level downloads the PG cut-offs of all three years, and no UG ones. */
    @Test
    public void aPlanBoughtAtPGLevelDownloadsThePGCutoffsOfThreeYears() {
        // Level PG makes the purchase download pgcut files instead of cut files.
        prefs().saveLevel("PG");
        Map<String, Integer> ug = cutoffGets("cut"), pg = cutoffGets("pgcut");
        buyPlatinumAndSucceed();
        for (String y : pg.keySet()) {
            assertEquals(y, pg.get(y) + 1, requests("json/pgcut" + y + ".js"));
            // The UG counts must stay as recorded. Casting to Integer makes both arguments
            // Integer, so the Object overload of assertEquals is used.
            assertEquals(y, ug.get(y), (Integer) requests("json/cut" + y + ".js"));
        }
    }

    /** SubscriptionsActivity J4: the Ruby plan and the helpline call the counsellor. */
    @Test
    public void theRubyPlanCallsTheCounsellor() {
        SubscriptionsActivity a = plans();
        // The expected number comes from the app's own lookup rather than a fixed value.
        String number = Util.getCounselorMobileNumber(a);
        assertEquals("Admission HelpLine : " + number, text(a, R.id.helpline));
        // Ruby's buy button opens the dialer with the counsellor's number instead of starting a
        // payment.
        click(a, R.id.rubyBuyBtn);
        Intent call = next(a);
        assertEquals(Intent.ACTION_DIAL + " tel:" + number, call.getAction() + " " + call.getData());
        // The helpline text dials the same number.
        click(a, R.id.helpline);
        assertEquals("tel:" + number, next(a).getData().toString());
    }

    /** SubscriptionsActivity J5: watch the state's testimonial videos, the next one, and open them all. */
    @Test
    public void watchesTestimonialsAndOpensThemAll() {
        prefs().saveState("Kerala");
        SubscriptionsActivity a = plans();
        String first = shadowOf((WebView) a.findViewById(R.id.testimonial)).getLastLoadData().data;
        // With state Kerala, the first testimonial may be either of two ids, so both are accepted.
        assertTrue(first.contains("id: 602485127,") || first.contains("id: 741365128,"));
        click(a, R.id.nextVideobtn);
        // After next, any nine-digit id is accepted; the (?s) flag lets .* match across line
        // breaks in the loaded data.
        assertTrue(shadowOf((WebView) a.findViewById(R.id.testimonial)).getLastLoadData().data.matches("(?s).*id: \\d{9},.*"));
        click(a, R.id.viewallbtn);
        assertOpens(TestimonialActivity.class, next(a));
    }

    /** SubscriptionsActivity J7: refer friends shares the user's referral link; unregistered users are refused. */
    @Test
    public void refersFriendsWithTheReferralLink() {
        SubscriptionsActivity a = plans();
        click(a, R.id.referbtn);
        // Before registration the button only shows a toast and starts nothing.
        assertEquals("You can refer only after registration", ShadowToast.getTextOfLatestToast());
        assertNull(next(a));
        // The fourth registration value, 4242, is the one expected as referid in the shared link.
        prefs().registerUser("Student", "Asha", "9876500003", "4242", "", "", "");
        click(a, R.id.referbtn);
        Intent share = next(a);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is parsed as a URI, and its link query parameter is compared.
        assertEquals("https://www.referrals.example/mc/refer.php?referid=4242",
                Uri.parse(share.getStringExtra(Intent.EXTRA_TEXT)).getQueryParameter("link"));
    }

    /** SubscriptionsActivity J8: rate the app in the store. */
    @Test
    public void ratesTheAppInTheStore() {
        SubscriptionsActivity a = plans();
        click(a, R.id.ratebtn);
        Intent rate = next(a);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Only the end of the store address, with the package id, is checked.
        assertTrue(rate.getDataString().endsWith("details?id=com.telrilor.telrilor"));
    }

    /** SubscriptionsActivity: each mode explains why the plans are shown; leaving reports the visit, a Student after a week is offered Silver. */
    @Test
    public void explainsTheModeAndOffersSilverToAStudentLeavingAfterAWeek() {
        // Modes limitcutoff and buy_events each put a different explanation in buytext; buy_events
        // is checked with a Student tier.
        assertTrue(text(start(SubscriptionsActivity.class, "mode", "limitcutoff"), R.id.buytext).startsWith("Your current Subscription allows you to check 3 College"));
        prefs().saveSubType("Student");
        assertTrue(text(start(SubscriptionsActivity.class, "mode", "buy_events"), R.id.buytext).contains("full event timeline"));
        SubscriptionsActivity a = plans();
        // A plain back press from services mode reports a BuyVisit and goes home.
        int before = requests("notify-action.php");
        a.onBackPressed();
        assertEquals("BuyVisit", awaitRequest("notify-action.php", before).get("action"));
        assertOpens(MainActivity.class, next(a));
        // With tasks 1 to 7 done and a start date eight days back, the next back press offers
        // Silver instead of leaving.
        for (int i = 1; i <= 7; i++) prefs().saveTaskStatus(true, i);
        prefs().saveTrailDate(new SimpleDateFormat("dd/MM/yyyy").format(new Date(System.currentTimeMillis() - 8 * 86400000L)));
        a = plans();
        a.onBackPressed();
        before = requests("order-error.php");
        // Accepting the offer tries to buy Silver at 396. The attempt reports unpaid, so the tier
        // stays Student.
        dialog("Try Silver").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Map<String, String> f = awaitRequest("order-error.php", before);
        assertEquals("396 Silver", f.get("txnamt") + " " + f.get("subtype"));
        assertEquals("Student", prefs().getSubType());
    }

    /** TestimonialActivity J1: eight video testimonials play in a strip, above the text testimonials. */
    @Test
    public void showsTheVideoAndTextTestimonials() {
        TestimonialActivity a = start(TestimonialActivity.class);
        RecyclerView videos = a.findViewById(R.id.video_testimonials);
        // The video strip holds eight items.
        assertEquals(8, videos.getAdapter().getItemCount());
        // The first video's WebView is reached through the holder the RecyclerView laid out at
        // position 0.
        WebView first = videos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.testimonial_webview);
        assertTrue(shadowOf(first).getLastLoadData().data.contains("id: 602485973,"));
        RecyclerView texts = a.findViewById(R.id.text_testimonials);
        // Three text testimonials sit below the videos; the first one's bio view shows two lines.
        assertEquals(3, texts.getAdapter().getItemCount());
        View sample = texts.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Sample entry 1\nNEET UG aspirant", ((TextView) sample.findViewById(R.id.customer_bio)).getText().toString());
    }

    /**
     * Drives BuyActivity the way DataSender does. It opens the activity with a product id and
     * amount, then posts a Buy notice to notify-action.php with page set to that id. The activity
     * is handed to the sender under "razorpay" so the sender starts the payment. The helper waits
     * until a dialog appears and returns the activity, so a test can answer the payment.
     */
    private BuyActivity payThroughDataSender(String pid, String amount) {
        BuyActivity b = start(BuyActivity.class, "PID", pid, "AMT", amount);
        HashMap<String, String> form = new HashMap<>();
        form.put("sid", "");
        form.put("action", "Buy");
        form.put("page", pid);
        form.put("notes", "");
        form.put("duration", "0");
        DataSender sender = new DataSender(form);
        sender.setBuyActivity(b, "razorpay");
        sender.execute(NetworkApi.base_srv_url + "notify-action.php");
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        return b;
    }

    /** BuyActivity (issue 10): the payment DataSender starts answers unpaid; the reason is reported and the plan stays. */
    @Test
    public void buyActivityPaymentAnswersUnpaidAndThePlanStays() {
        // Gold at 996 fails as unpaid; item 3 below is reported as "Just Exploring. Not Interested
        // To Buy".
        payThroughDataSender("Gold", "996");
        int before = requests("order-error.php");
        pick(dialog("Are You Facing Payment Issue?"), 3);
        Map<String, String> f = awaitRequest("order-error.php", before);
        assertEquals("996 Just Exploring. Not Interested To Buy:" + UNPAID, f.get("txnamt") + " " + f.get("estr"));
        assertEquals("Guest", prefs().getSubType());
    }

    /** Issue 12b: a course paid through BuyActivity (success answered by the test, as Razorpay would) is recorded under its id. */
    @Test
    public void aCoursePaidThroughBuyActivityIsRecordedUnderItsId() {
        BuyActivity b = payThroughDataSender("1002", "499");
        int before = requests("order-razor.php");
        // boughtProduct is checked before the order request is awaited, so the purchase is already
        // saved when onPaymentSuccess returns.
        b.onPaymentSuccess("pay_B1");
        assertTrue(prefs().boughtProduct("1002"));
        Map<String, String> f = awaitRequest("order-razor.php", before);
        assertEquals("pay_B1 499 1002", f.get("orderid") + " " + f.get("txnamt") + " " + f.get("duration"));
    }
}
