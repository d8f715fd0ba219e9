/*
 * Exercises the notification inbox, the list of counselling timelines and the timeline of events
 * under Robolectric. Notices either come from getAllNotificationFromServer or are written straight
 * into the notification table by notice. NotificationActivity is then started, and both its
 * ListView adapter and its first drawn row are checked. A plan type saved before start switches
 * features such as the more button and the WhatsApp long-press. Timeline tests start
 * TimeLineActivity with url and state extras, wait for its RecyclerView to be shown and read bound
 * rows; the Student test serves its own JSON sheet from a local HttpServer. The reused helper and
 * getView calls with a recycled row bind one view first to one item and then to another, so state
 * left from the first binding shows up in the checks.
 */
package com.telrilor.telrilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.MaskFilterSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.telrilor.telrilor.data.DBContract.NotificationTable;
import com.telrilor.telrilor.data.DbHelper;
import com.telrilor.telrilor.util.CustomNotification;
import com.telrilor.telrilor.util.NetworkApi;
import com.telrilor.telrilor.util.Video;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class NoticeJobsTest extends AppTest {

    /**
     * Writes one notice with a fixed time directly into the table, bypassing the push service;
     * tests pass an empty video for notices without a video.
     */
    private void notice(String title, String message, String video) {
        row(NotificationTable.TABLE_NAME, NotificationTable.COLUMN_TITLE, title, NotificationTable.COLUMN_MESSAGE, message,
                NotificationTable.COLUMN_VIDEO, video, NotificationTable.COLUMN_AT, "2023-08-01 10:00:00");
    }

    /**
     * Reads titles from the adapter rather than from drawn rows, so it covers items off screen and
     * reflects the current search filter.
     */
    private static List<String> titles(NotificationActivity a) {
        ListView lv = a.findViewById(R.id.notifylistView);
        List<String> l = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) l.add(((CustomNotification) lv.getAdapter().getItem(i)).getTitle());
        return l;
    }

    private static View firstRow(NotificationActivity a) {
        // Lets the ListView lay out its rows first; child 0 is the topmost drawn row, which is
        // item 0 only while the list is unscrolled.
        idle();
        return ((ListView) a.findViewById(R.id.notifylistView)).getChildAt(0);
    }

    /** NotificationActivity J1, J2: read the notifications imported on first run, newest first (marked read), and search them. */
    @Test
    public void readsAndSearchesTheNotifications() {
        // Fills the table with the six notices the checks below expect; the list shows them newest
        // first, so index 0 is the latest and index 5 the oldest.
        new DbHelper(app).getAllNotificationFromServer();
        NotificationActivity a = start(NotificationActivity.class);
        List<String> all = titles(a);
        assertEquals(6, all.size());
        assertEquals("Round 2 Choice Filling Tips", all.get(0));
        assertEquals("NEET UG 2023 Results Declared", all.get(5));
        // A saved count of 6 after opening shows the inbox records every listed notice as seen.
        assertEquals(6, prefs().getNotifCount());
        assertEquals("Round 2 Choice Filling Tips", ((TextView) firstRow(a).findViewById(R.id.text_view_title_notification)).getText().toString());
        type(a, R.id.inputNotifySearch, "round 1");
        // "AIQ Round 1 Result" matches the lowercase query, so matching ignores case, and "Round 2
        // Choice Filling Tips" matches without "round 1" in its title, so message text is searched
        // too.
        assertEquals(Arrays.asList("Round 2 Choice Filling Tips", "AIQ Round 1 Result", "MCC AIQ Round 1 Registration Open"), titles(a));
        type(a, R.id.inputNotifySearch, "no such notice");
        assertEquals(0, titles(a).size());
    }

    /** NotificationActivity J3: Pearl users load 100 more notifications; others have no such button. */
    @Test
    public void pearlLoadsAHundredMoreNotifications() {
        // 105 notices are one page of 100 plus five, which is what the more button must add.
        for (int i = 1; i <= 105; i++) notice("Notice " + i, "Message " + i, "");
        // Without the Pearl plan the more button is not shown at all.
        assertFalse(shown(start(NotificationActivity.class), R.id.morebtn));
        prefs().saveSubType("Pearl");
        NotificationActivity a = start(NotificationActivity.class);
        assertEquals(100, titles(a).size());
        click(a, R.id.morebtn);
        assertEquals(105, titles(a).size());
        // "Notice 1", inserted first, sits last at index 104, so the most recently inserted notice
        // comes first.
        assertEquals("Notice 1", titles(a).get(104));
    }

    /** NotificationActivity J4: play a notification's video; the watch time is reported on return. */
    @Test
    public void playsTheAttachedVideoAndReportsTheWatchTime() {
        notice("Choice filling video", "Watch before Round 2", "NTLmBDnXK2w");
        // The controller is kept so the activity can be recreated later, which is what sends the
        // watch-time report.
        ActivityController<NotificationActivity> c = Robolectric.buildActivity(NotificationActivity.class).setup();
        NotificationActivity a = c.get();
        View thumb = firstRow(a).findViewById(R.id.thumbnail_notification);
        assertEquals(View.VISIBLE, thumb.getVisibility());
        thumb.performClick();
        // The thumbnail opens the YouTube watch URL built from the notice's video id.
        assertEquals("https://www.youtube.com/watch?v=NTLmBDnXK2w", next(a).getDataString());
        int before = requests("mc-notifywatch.php");
        // Waits until a second has passed since videoStartMillis, so the reported duration can be
        // asserted to be at least 1.
        waitUntil(() -> System.currentTimeMillis() - a.videoStartMillis >= 1000);
        // Recreating takes the activity through stop and restart, as returning from the player
        // does, and that is when the report is sent.
        c.recreate();
        Map<String, String> f = awaitRequest("mc-notifywatch.php", before);
        // The report carries the video id in vid and the notice title in notes.
        assertEquals("NTLmBDnXK2w Choice filling video", f.get("vid") + " " + f.get("notes"));
        assertTrue(Integer.parseInt(f.get("duration")) >= 1);
    }

    /** NotificationActivity J5, J6: copy a message by long-press; a Pearl user's long-press on the logo chats on WhatsApp to the number in it. */
    @Test
    public void copiesAMessageAndPearlChatsToItsNumber() {
        // The message holds "mobile=" followed by ten digits, which the Pearl long-press turns
        // into the WhatsApp number.
        notice("Call back request", "Student wants a call: mobile=9876543210", "");
        NotificationActivity a = start(NotificationActivity.class);
        firstRow(a).findViewById(R.id.text_view_body_notification).performLongClick();
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Student wants a call: mobile=9876543210", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Details Copied to Clipboard", ShadowToast.getTextOfLatestToast());
        // Before the plan is Pearl, a long-press on the logo starts nothing.
        firstRow(a).findViewById(R.id.notification_logo).performLongClick();
        assertNull(next(a));
        prefs().saveSubType("Pearl");
        firstRow(a).findViewById(R.id.notification_logo).performLongClick();
        // The ten digits are sent with the country prefix +91.
        assertEquals("https://api.whatsapp.com/send?phone=+919876543210", next(a).getDataString());
    }

    /** NotificationActivity J1, J4: a row reused for another sender's notice with a video shows the video, left, with the logo. */
    @Test
    public void reusedNoticeRowShowsItsVideoAndSender() {
        // Registers the user as Asha, so the notice titled "Asha" is bound as the user's own
        // message before the row is reused.
        prefs().registerUser("", "Asha", "9800000000", "7000", "", "", "");
        notice("Asha", "My question", "");
        notice("Choice filling video", "Watch before Round 2", "NTLmBDnXK2w");
        NotificationActivity a = start(NotificationActivity.class);
        ListView lv = a.findViewById(R.id.notifylistView);
        // Passing null builds a fresh row for the user's own notice, and passing that row back
        // makes the adapter rebind the same view for the video notice.
        View own = lv.getAdapter().getView(titles(a).indexOf("Asha"), null, lv);
        View row = lv.getAdapter().getView(titles(a).indexOf("Choice filling video"), own, lv);
        assertEquals(View.VISIBLE, row.findViewById(R.id.thumbnail_notification).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.videoFrame).getVisibility());
        // Only the horizontal bits are compared, since the gravity can also carry vertical bits.
        assertEquals(Gravity.LEFT, ((LinearLayout) row.findViewById(R.id.notification_text_linear_layout)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        // getCreatedFromResId tells which drawable resource the logo view was given.
        assertEquals(R.drawable.logo, shadowOf(((ImageView) row.findViewById(R.id.notification_logo)).getDrawable()).getCreatedFromResId());
    }

    /** NotificationActivity J6: a Pearl user's long-press on the logo of a message without a number opens nothing. */
    @Test
    public void pearlLongPressOnAMessageWithoutANumberOpensNothing() {
        prefs().saveSubType("Pearl");
        // The message has a key and a number but no mobile number, so the long-press must find
        // nothing to open.
        notice("Seat matrix", "See page=2", "");
        NotificationActivity a = start(NotificationActivity.class);
        firstRow(a).findViewById(R.id.notification_logo).performLongClick();
        assertNull(next(a));
    }

    /** TimeLineListActivity J1: pick the counselling body of the user's level to see its timeline. */
    @Test
    public void picksACounsellingTimelineOfTheLevel() {
        TimeLineListActivity a = start(TimeLineListActivity.class);
        ListView lv = a.findViewById(R.id.listtTimelineView);
        // Twenty counselling bodies are listed, with Tamil Nadu at index 15.
        assertEquals(20, lv.getAdapter().getCount());
        assertEquals("Tamil Nadu", ((Video) lv.getAdapter().getItem(15)).getName());
        idle();
        lv.getChildAt(0).findViewById(R.id.timelinestate).performClick();
        Intent i = next(a);
        assertEquals(TimeLineActivity.class.getName(), i.getComponent().getClassName());
        // With the default level the first row opens the UG sheet id plus the AIQ tab, and the
        // body's full name travels as state.
        assertEquals("UG_TIMELINE_SHEET_ID/AIQ All India Quota (MCC)", i.getStringExtra("url") + " " + i.getStringExtra("state"));
        // Switching the level to PG makes the same first row use the PG sheet id.
        prefs().saveLevel("PG");
        a = start(TimeLineListActivity.class);
        idle();
        ((ListView) a.findViewById(R.id.listtTimelineView)).getChildAt(0).findViewById(R.id.timelinestate).performClick();
        assertEquals("PG_TIMELINE_SHEET_ID/AIQ", next(a).getStringExtra("url"));
    }

    /**
     * Rows are read only after the list is shown, which happens once the sheet's events have
     * loaded.
     */
    private static RecyclerView events(TimeLineActivity a) {
        RecyclerView rv = a.findViewById(R.id.activity_timeline_recycler_view);
        waitUntil(() -> rv.getVisibility() == View.VISIBLE);
        return rv;
    }

    private static View event(RecyclerView rv, int pos) {
        // Scrolling first makes sure the position has a bound holder, since
        // findViewHolderForAdapterPosition returns null for positions that are not laid out.
        rv.scrollToPosition(pos);
        idle();
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** A new row of the list bound to one event, then reused for another. */
    @SuppressWarnings("unchecked")
    private static View reused(RecyclerView rv, int first, int then) {
        // The raw cast lets the helper call createViewHolder and onBindViewHolder with a plain
        // ViewHolder.
        RecyclerView.Adapter<RecyclerView.ViewHolder> ad = (RecyclerView.Adapter<RecyclerView.ViewHolder>) rv.getAdapter();
        RecyclerView.ViewHolder h = ad.createViewHolder(rv, ad.getItemViewType(first));
        ad.onBindViewHolder(h, first);
        ad.onBindViewHolder(h, then);
        return h.itemView;
    }

    private static String title(View event) {
        return ((TextView) event.findViewById(R.id.text_timeline_title)).getText().toString();
    }

    /** TimeLineActivity J1, J2: see the events from the backend's sheet and open an event's document. */
    @Test
    public void showsTheEventsAndOpensTheirDocuments() {
        TimeLineActivity a = start(TimeLineActivity.class, "url", "UG_TIMELINE_SHEET_ID/AIQ", "state", "All India Quota (MCC)");
        assertEquals("All India Quota (MCC) Counseling Events", text(a, R.id.timeline_heading));
        RecyclerView rv = events(a);
        // The AIQ sheet yields three events.
        assertEquals(3, rv.getAdapter().getItemCount());
        View first = event(rv, 0);
        assertEquals("AIQ Round 1 registration opens", title(first));
        assertEquals("2024-07-20", ((TextView) first.findViewById(R.id.text_timeline_date)).getText().toString());
        // The second event has no document, so its download button is gone.
        assertEquals(View.GONE, event(rv, 1).findViewById(R.id.dwnld_btn).getVisibility());
        event(rv, 0).findViewById(R.id.dwnld_btn).performClick();
        Intent doc = next(a);
        assertEquals(EbookActivity.class.getName(), doc.getComponent().getClassName());
        assertEquals("https://notices.example/aiq-r1.pdf", doc.getStringExtra("bookLink"));
    }

    /** TimeLineActivity J2: a row reused after an event without a document opens the next event's document. */
    @Test
    public void reusedEventRowOpensItsDocument() {
        TimeLineActivity a = start(TimeLineActivity.class, "url", "UG_TIMELINE_SHEET_ID/AIQ", "state", "All India Quota (MCC)");
        // The row is bound first to event 1, whose button is gone, then to event 0; the button
        // must show again and open event 0's PDF.
        View button = reused(events(a), 1, 0).findViewById(R.id.dwnld_btn);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        assertEquals("https://notices.example/aiq-r1.pdf", next(a).getStringExtra("bookLink"));
    }

    /** TimeLineActivity J1: a Student sees the first 11 events; the later ones are blurred and open the plans. */
    @Test
    public void aStudentSeesElevenEventsAndThePlansBeyond() throws Exception {
        JSONArray rows = new JSONArray();
        // Twelve rows are one more than the eleven a Student sees, so exactly the last one should
        // be blurred.
        for (int i = 1; i <= 12; i++) rows.put(new JSONObject().put("Date", "2024-08-" + (10 + i)).put("Title", "Event " + i));
        byte[] body = rows.toString().getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port, read back through getAddress().getPort().
        HttpServer sheet = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The "/" context answers every path, so the Kerala sheet path is served as well.
        sheet.createContext("/", ex -> {
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        sheet.start();
        try {
            // Points the sheet requests at the local server, so the twelve rows above are what the
            // screen loads.
            NetworkApi.base_sheet_url = "http://127.0.0.1:" + sheet.getAddress().getPort() + "/";
            prefs().saveSubType("Student");
            TimeLineActivity a = start(TimeLineActivity.class, "url", "UG_TIMELINE_SHEET_ID/KL", "state", "Kerala");
            RecyclerView rv = events(a);
            assertEquals(12, rv.getAdapter().getItemCount());
            TextView eleventh = event(rv, 10).findViewById(R.id.text_timeline_title);
            TextView twelfth = event(rv, 11).findViewById(R.id.text_timeline_title);
            // Titles such as "Event 11" are eight characters, so the span check covers the whole
            // title; the eleventh must carry no MaskFilterSpan.
            assertFalse(eleventh.getText() instanceof Spanned && ((Spanned) eleventh.getText()).getSpans(0, 8, MaskFilterSpan.class).length > 0);
            assertEquals(1, ((Spanned) twelfth.getText()).getSpans(0, 8, MaskFilterSpan.class).length);
            eleventh.performClick();
            assertNull(next(a));
            // A row bound to the blurred twelfth event and then reused for the eleventh must not
            // keep the click that opens the plans.
            reused(rv, 11, 10).findViewById(R.id.text_timeline_title).performClick();
            assertNull(next(a));
            twelfth.performClick();
            Intent buy = next(a);
            // Tapping a blurred event opens the plans in the "buy_events" mode.
            assertEquals(SubscriptionsActivity.class.getName() + " buy_events", buy.getComponent().getClassName() + " " + buy.getStringExtra("mode"));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            sheet.stop(0);
        }
    }
}
