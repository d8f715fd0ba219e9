/*
 * Tests the chat screens: the contact list of ChatGroupActivity and the conversation of
 * ChatActivity, on AppTest's fresh app state and loopback backend. Helpers put contacts into the
 * preferences, read names and messages out of list adapters, open a chat as a signed-in user and
 * send typed text. The tests then check the intents started, the forms the backend received, the
 * toasts, the stored contacts and the app's chat table. The chat field keeps the controller of the
 * last chat opened through chat(), so a test can drive that chat's lifecycle afterwards.
 */
package com.telrilor.telrilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.telrilor.telrilor.data.ChatUsersListAdapter;
import com.telrilor.telrilor.data.DbHelper;
import com.telrilor.telrilor.data.NotificationListAdapter;
import com.telrilor.telrilor.util.CustomNotification;
import com.telrilor.telrilor.util.Model_Chat;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChatJobsTest extends AppTest {

    /**
     * Takes flat triples of id, name and token, so contacts("1001", "Kavya Raman", "token-1001")
     * stores one contact. A count of arguments that is not a multiple of three runs past the array
     * and throws.
     */
    private void contacts(String... idNameToken) {
        ArrayList<Model_Chat> l = new ArrayList<>();
        for (int i = 0; i < idNameToken.length; i += 3) {
            Model_Chat c = new Model_Chat();
            c.setTo(idNameToken[i]);
            c.setName(idNameToken[i + 1]);
            c.setToToken(idNameToken[i + 2]);
            l.add(c);
        }
        prefs().addContacts(l);
    }

    /**
     * The adapter is checked on every pass, so a list with no adapter yet gives an empty list;
     * waitUntil can therefore poll this before the screen has filled the list.
     */
    private static List<String> names(ListView list) {
        List<String> l = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
            l.add(((Model_Chat) list.getAdapter().getItem(i)).getName());
        return l;
    }

    /**
     * Builds a new row with no view to reuse, so the row is not attached to the list. Clicks on it
     * reach only the listeners that getView set on it.
     */
    private static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    /**
     * Set by each chat() call; backEndsTheChatWithItsListeners uses it to pause, stop and destroy
     * that chat.
     */
    private ActivityController<ChatActivity> chat;

    /**
     * Signs in and registers the user with id 7000, which the tests later expect as the sender id
     * and in the chat key. Robolectric's media player shadow is given a duration of 100 and a
     * preparation delay of 0 for the message tone's resource URI, so the tone can be prepared. The
     * token extra is "tok-" plus the To id.
     */
    private ChatActivity chat(String to, String toName, boolean group) {
        FirebaseAuth.getInstance().signIn("+919800000000", "a@b.example");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/"
                + R.raw.chat_new_message_tone), new ShadowMediaPlayer.MediaInfo(100, 0));
        prefs().registerUser("", "Asha", "9800000000", "7000", "", "", "");
        chat = Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class).putExtra("To", to)
                .putExtra("ToName", toName).putExtra("Token", "tok-" + to).putExtra("isGroup", group)).setup();
        idle();
        return chat.get();
    }

    /**
     * Assumes the chat list has an adapter of Model_Chat items. The history test swaps in another
     * adapter and so does not call this after the swap.
     */
    private static List<Model_Chat> messages(ChatActivity a) {
        Adapter ad = ((ListView) a.findViewById(R.id.chatList)).getAdapter();
        List<Model_Chat> l = new ArrayList<>();
        for (int i = 0; i < ad.getCount(); i++) l.add((Model_Chat) ad.getItem(i));
        return l;
    }

    /**
     * click() runs the main looper, so the list reflects the send when this returns.
     */
    private void send(ChatActivity a, String text) {
        type(a, R.id.msg_txt, text);
        click(a, R.id.send_btn);
    }

    /** ChatGroupActivity J1: see the stored contacts and open a chat with one. */
    @Test
    public void showsStoredContactsAndOpensTheChatOfATappedContact() {
        contacts("1001", "Kavya Raman", "token-1001", "1002", "Arjun Shetty", "token-1002");
        ChatGroupActivity a = start(ChatGroupActivity.class);
        ListView list = a.findViewById(R.id.chatUsersList);
        // Names come back in the order the contacts were stored.
        assertEquals(List.of("Kavya Raman", "Arjun Shetty"), names(list));
        row(list, 1).findViewById(R.id.chat_user_list_layout).performClick();
        Intent i = next(a);
        assertEquals(ChatActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("1002", i.getStringExtra("To"));
        assertEquals("Arjun Shetty", i.getStringExtra("ToName"));
        assertEquals("token-1002", i.getStringExtra("Token"));
        // The default here is true, so a false result shows that the intent really carried
        // isGroup=false.
        assertFalse(i.getBooleanExtra("isGroup", true));
    }

    /** ChatGroupActivity J1: as the contact list changes, a reused row shows and opens the contact now at its place, and the list grows. */
    @Test
    public void changedContactsShowInReusedRowsAndTheListGrows() {
        contacts("1001", "Kavya Raman", "token-1001", "1002", "Arjun Shetty", "token-1002");
        ChatGroupActivity a = start(ChatGroupActivity.class);
        ListView list = a.findViewById(R.id.chatUsersList);
        ChatUsersListAdapter ad = (ChatUsersListAdapter) list.getAdapter();
        View first = row(list, 0);
        // Removing the first contact moves Arjun to position 0. Handing the old first row back as
        // the view to reuse checks that the adapter rebinds both the name and the tap target to
        // the new item.
        ad.remove(ad.getItem(0));
        View reused = ad.getView(0, first, list);
        assertEquals("Arjun Shetty", ((TextView) reused.findViewById(R.id.chat_user_name_list)).getText().toString());
        reused.findViewById(R.id.chat_user_list_layout).performClick();
        assertEquals("1002", next(a).getStringExtra("To"));
        for (String name : new String[]{"Meera Nair", "Ravi Kumar", "Divya Menon"}) {
            Model_Chat c = new Model_Chat();
            c.setName(name);
            // Each added contact has only a name. The looper runs after each add so the list lays
            // out the new rows.
            ad.add(c);
            idle();
        }
        assertEquals(List.of("Arjun Shetty", "Meera Nair", "Ravi Kumar", "Divya Menon"), names(list));
        // getChildAt reads the row the ListView itself laid out, not one built by row().
        assertEquals("Ravi Kumar", ((TextView) list.getChildAt(2).findViewById(R.id.chat_user_name_list)).getText().toString());
    }

    /** ChatGroupActivity J1 (Pearl): the default groups come before the contacts and open as a group chat. */
    @Test
    public void pearlSeesTheDefaultGroupFirstAndOpensItAsAGroup() {
        // The subtype is saved before the screen starts, so "Pearl Group" is placed before the
        // stored contact.
        prefs().saveSubType("Pearl");
        contacts("1001", "Kavya Raman", "token-1001");
        ChatGroupActivity a = start(ChatGroupActivity.class);
        ListView list = a.findViewById(R.id.chatUsersList);
        assertEquals(List.of("Pearl Group", "Kavya Raman"), names(list));
        row(list, 0).findViewById(R.id.chat_user_list_layout).performClick();
        Intent i = next(a);
        assertEquals("Pearl Group", i.getStringExtra("ToName"));
        // A group chat's token is a topic path built from the subtype, here "/topics/Pearl".
        assertEquals("/topics/Pearl", i.getStringExtra("Token"));
        assertTrue(i.getBooleanExtra("isGroup", false));
    }

    /** ChatGroupActivity J2: my counsellor is added once, through get_chat_contact.php. */
    @Test
    public void addsMyCounsellorAsAContactOnlyOnce() {
        prefs().saveAppID("1001");
        int before = requests("get_chat_contact.php");
        ChatGroupActivity a = start(ChatGroupActivity.class);
        assertEquals("1001", awaitRequest("get_chat_contact.php", before).get("custid"));
        ListView list = a.findViewById(R.id.chatUsersList);
        waitUntil(() -> list.getAdapter() != null);
        // The backend answers for id 1001 with this counsellor and token-1001, and the contact is
        // stored in the preferences as well as shown.
        assertEquals(List.of("Kavya Raman Counselor"), names(list));
        assertEquals("token-1001", prefs().getContacts().get(0).getToToken());
        start(ChatGroupActivity.class);
        // The second visit sends no new request, so the count stays at one more than before.
        assertEquals(before + 1, requests("get_chat_contact.php"));
    }

    /** ChatGroupActivity J2: when my counsellor cannot be fetched, the next visit asks again. */
    @Test
    public void asksForMyCounsellorAgainAfterAFailedFetch() {
        prefs().saveAppID("999999");
        int before = requests("get_chat_contact.php");
        start(ChatGroupActivity.class);
        awaitRequest("get_chat_contact.php", before);
        // The toast marks the end of the failed fetch; the visit after it waits for a second
        // request, with before + 1 as the new starting count.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        start(ChatGroupActivity.class);
        assertEquals("999999", awaitRequest("get_chat_contact.php", before + 1).get("custid"));
    }

    /** ChatGroupActivity J3: adding a contact by customer id is refused without Pearl (no button). */
    @Test
    public void addContactButtonIsHiddenWithoutPearl() {
        assertFalse(shown(start(ChatGroupActivity.class), R.id.add_customer_chat_fab));
    }

    /**
     * Taps the add button, writes the id into the first EditText of the latest dialog and presses
     * its positive button.
     */
    private void addContact(ChatGroupActivity a, String id) {
        click(a, R.id.add_customer_chat_fab);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        findEdit(d.getWindow().getDecorView()).setText(id);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Depth-first, returns the first EditText found, or null if the tree has none.
     */
    private static EditText findEdit(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = findEdit(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        return null;
    }

    /** ChatGroupActivity J3 (Pearl): add a contact by customer id; an unknown id adds nothing. */
    @Test
    public void pearlAddsAContactByCustomerId() {
        prefs().saveSubType("Pearl");
        ChatGroupActivity a = start(ChatGroupActivity.class);
        ListView list = a.findViewById(R.id.chatUsersList);
        int before = requests("get_chat_contact.php");
        addContact(a, "1002");
        assertEquals("1002", awaitRequest("get_chat_contact.php", before).get("custid"));
        waitUntil(() -> names(list).size() == 2);
        // The default group stays first and the fetched contact follows it.
        assertEquals(List.of("Pearl Group", "Arjun Shetty"), names(list));
        addContact(a, "999999");
        awaitRequest("get_chat_contact.php", before + 1);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Error retrieving information. Check Internet", ShadowToast.getTextOfLatestToast());
        // The failed lookup leaves the stored count at two.
        assertEquals(2, prefs().getContacts().size());
    }

    /** ChatGroupActivity J4: delete a contact with a long press, down to none. */
    @Test
    public void deletesAContactWithALongPress() {
        contacts("1001", "Kavya Raman", "token-1001", "1002", "Arjun Shetty", "token-1002");
        ChatGroupActivity a = start(ChatGroupActivity.class);
        ListView list = a.findViewById(R.id.chatUsersList);
        // Calls the long-press listener directly at position 0; the same call a second time
        // deletes the last contact.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
        assertEquals(List.of("Arjun Shetty"), names(list));
        assertEquals("Arjun Shetty", prefs().getContacts().get(0).getName());
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
        assertEquals(List.of(), names(list));
        assertTrue(prefs().getContacts().isEmpty());
    }

    /** ChatGroupActivity J5: the support group opens the notifications; Back and Home lead home. */
    @Test
    public void opensSupportNotificationsAndGoesHome() {
        ChatGroupActivity a = start(ChatGroupActivity.class);
        click(a, R.id.goldGroup);
        assertEquals(NotificationActivity.class.getName(), next(a).getComponent().getClassName());
        // The flag is set by hand so that the next assertion shows Back cleared it.
        prefs().saveInsideChat(true);
        a.onBackPressed();
        assertEquals(MainActivity.class.getName(), next(a).getComponent().getClassName());
        assertFalse(prefs().isInsideChat());
        shadowOf(a).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), next(a).getComponent().getClassName());
    }

    /** ChatActivity J1: messages of the chat are read live from the chat database. */
    @Test
    public void showsTheMessagesOfTheChatLive() {
        // Messages live under the key "7000-610001": the user's id from registerUser, a dash, then
        // the To id. The first message is written before the chat opens.
        FirebaseDatabase.getInstance().getReference().child("7000-610001").push()
                .setValue(new Model_Chat("Hello Asha", "Kavya", 1L, "610001", "Asha", "t", false, null, null));
        ChatActivity a = chat("610001", "Kavya", false);
        assertEquals("Kavya", text(a, R.id.groupName));
        FirebaseDatabase.getInstance().getReference().child("7000-610001").push()
                .setValue(new Model_Chat("Round 2 opens", "Kavya", 2L, "610001", "Asha", "t", false, null, null));
        // Running the looper delivers the second message to the open chat's listener.
        idle();
        List<Model_Chat> m = messages(a);
        assertEquals(2, m.size());
        assertEquals("Round 2 opens", m.get(1).getMessage());
        ListView list = a.findViewById(R.id.chatList);
        assertEquals("Round 2 opens", ((TextView) row(list, 1).findViewById(R.id.text_view_body_chat)).getText().toString());
    }

    /** ChatActivity J1: a private chat is its pair's own; a pair whose ids add up the same does not see it. */
    @Test
    public void privateChatIsNotSeenByAPairWithTheSameIdSum() {
        // Both pairs add up to the same total: 7000 + 610010 = 617010 and 7001 + 610009 = 617010.
        // The second user registers as 7001 and opens a chat with 610009, which must come up
        // empty.
        send(chat("610010", "Kavya", false), "My rank is 4120");
        prefs().registerUser("", "Ravi", "9800000001", "7001", "", "", "");
        ChatActivity other = start(ChatActivity.class, "To", "610009", "ToName", "Arjun", "Token", "tok-610009", "isGroup", false);
        assertTrue(messages(other).isEmpty());
    }

    /** ChatActivity J2: send a message to the chat; an empty text is not sent. */
    @Test
    public void sendsATypedMessageAndIgnoresAnEmptyOne() {
        ChatActivity a = chat("610002", "Kavya", false);
        // An empty text adds no message.
        send(a, "");
        assertTrue(messages(a).isEmpty());
        send(a, "Which round for AIQ?");
        List<Model_Chat> m = messages(a);
        assertEquals(1, m.size());
        assertEquals("Which round for AIQ?", m.get(0).getMessage());
        assertEquals("Asha", m.get(0).getName());
        assertEquals("7000", m.get(0).getFrom());
        // The To field holds the chat partner's name from ToName, not the id 610002.
        assertEquals("Kavya", m.get(0).getTo());
        assertFalse(m.get(0).isReply());
        assertEquals("", text(a, R.id.msg_txt));
    }

    /** ChatActivity J3: reply to a message after a long press, and clear a reply. */
    @Test
    public void repliesToALongPressedMessageAndClearsAReply() {
        ChatActivity a = chat("T6 Reply Group", "T6 Reply Group", true);
        send(a, "Is the cut-off out?");
        ListView list = a.findViewById(R.id.chatList);
        // A long press on the first row fills the reply bar above the text field with that
        // message's body.
        list.getChildAt(0).performLongClick();
        assertTrue(shown(a, R.id.message_reply_layout_chat_above_edittext));
        assertEquals("Is the cut-off out?", text(a, R.id.text_view_reply_body_chat_above_edittext));
        send(a, "Yes, today");
        Model_Chat reply = messages(a).get(1);
        assertTrue(reply.isReply());
        assertEquals("Is the cut-off out?", reply.getReplyMessage());
        assertEquals("Asha", reply.getReplyUser());
        // Sending the reply hides the reply bar again.
        assertFalse(shown(a, R.id.message_reply_layout_chat_above_edittext));
        assertTrue(row(list, 1).findViewById(R.id.message_reply_layout_chat).getVisibility() == View.VISIBLE);
        // The same long press again, then the clear button, so the next message must go out as a
        // plain one with no reply text.
        list.getChildAt(0).performLongClick();
        click(a, R.id.text_view_reply_clear);
        assertFalse(shown(a, R.id.message_reply_layout_chat_above_edittext));
        send(a, "Thanks");
        assertFalse(messages(a).get(2).isReply());
        assertNull(messages(a).get(2).getReplyMessage());
    }

    /** ChatActivity J4: Home opens the home screen, Back the contacts; both leave the chat. */
    @Test
    public void homeAndBackLeaveTheChat() {
        ChatActivity a = chat("610004", "Kavya", false);
        assertTrue(prefs().isInsideChat());
        click(a, R.id.home_btn);
        assertEquals(MainActivity.class.getName(), next(a).getComponent().getClassName());
        assertFalse(prefs().isInsideChat());
        // The flag is set again so the Back check does not rest on Home having cleared it.
        prefs().saveInsideChat(true);
        a.onBackPressed();
        assertEquals(ChatGroupActivity.class.getName(), next(a).getComponent().getClassName());
        assertFalse(prefs().isInsideChat());
    }

    /** ChatActivity J4: Back ends the chat, and its database listeners with it. */
    @Test
    public void backEndsTheChatWithItsListeners() {
        // Counts the database's listener registrations before the chat opens. After Back and
        // destroy, the count must be back to that number.
        int listeners = registrations();
        ChatActivity a = chat("610005", "Kavya", false);
        a.onBackPressed();
        assertTrue(a.isFinishing());
        chat.pause().stop().destroy();
        assertEquals(listeners, registrations());
    }

    private static int registrations() {
        // Reads the database instance's private registrations list by reflection.
        List<?> r = ReflectionHelpers.getField(FirebaseDatabase.getInstance(), "registrations");
        return r.size();
    }

    /** ChatActivity history: put-chat-history.php then get-chat-history.php gives back the stored message. */
    @Test
    public void chatHistoryRoundTripShowsTheStoredMessage() {
        // The subtype is sent as the group of the stored message.
        prefs().saveSubType("Student");
        ChatActivity a = chat("T6 History", "T6 History", true);
        int puts = requests("put-chat-history.php"), gets = requests("get-chat-history.php");
        ChatActivity.sendMessage("When is round 2?", a);
        Map<String, String> put = awaitRequest("put-chat-history.php", puts);
        assertEquals("7000", put.get("uid"));
        assertEquals("Student", put.get("group"));
        // The first history fetch asks from id "0".
        assertEquals("0", awaitRequest("get-chat-history.php", gets).get("id"));
        ListView list = a.findViewById(R.id.chatList);
        // The chat list's adapter is replaced with a NotificationListAdapter once the history rows
        // are loaded from the app's table.
        waitUntil(() -> list.getAdapter() instanceof NotificationListAdapter);
        ArrayList<CustomNotification> rows = new DbHelper(app).getChats();
        CustomNotification last = rows.get(rows.size() - 1);
        assertEquals("When is round 2?", last.getMessage());
        assertEquals("Asha", last.getTitle());
        assertEquals(rows.size(), list.getAdapter().getCount());
        String max = new DbHelper(app).getMaxChatID();
        // A second fetch asks from the highest stored chat id. The row count stays the same
        // afterwards, so no message was stored twice.
        ChatActivity.getMessage(a);
        assertEquals(max, awaitRequest("get-chat-history.php", gets + 1).get("id"));
        assertEquals(rows.size(), new DbHelper(app).getChats().size());
    }
}
