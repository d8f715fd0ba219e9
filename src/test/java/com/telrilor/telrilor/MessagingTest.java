/*
 * Drives the push-message service under Robolectric by building MyAndroidFirebaseMsgService and
 * calling its handlers directly with hand-built RemoteMessage data. Each test then checks the
 * notification it posted, the intent that notification opens, the notification table and the
 * preferences. The receive helper returns the saved intent of the first posted notification, or
 * null when none is posted, so one call checks both where a message leads and whether it is kept
 * quiet. Preferences saved before a message, such as the plan type or the inside-chat flag, steer
 * the routing under test.
 */
package com.telrilor.telrilor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.telrilor.telrilor.data.DbHelper;
import com.telrilor.telrilor.util.CustomNotification;
import com.telrilor.telrilor.util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessagingTest extends AppTest {

    private Intent receive(String title, String body) {
        // Every payload carries the video id "vid01", which the stored-notice test reads back from
        // the table.
        Map<String, String> data = new HashMap<>();
        data.put("title", title);
        data.put("body", body);
        data.put("video", "vid01");
        // A fresh service instance is created for each message, and onMessageReceived is called
        // without any real Firebase delivery.
        Robolectric.buildService(MyAndroidFirebaseMsgService.class).create().get().onMessageReceived(new RemoteMessage(data));
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Only the first notification the manager holds is read, so a notification left by an
        // earlier call in the same test would be read instead of the new one.
        return shown.isEmpty() ? null : shadowOf(shown.get(0).contentIntent).getSavedIntent();
    }

    /** J1: a pushed notice is stored and shown, opening the notifications inbox. */
    @Test
    public void pushedNoticeIsStoredAndOpensInbox() {
        Intent i = receive("Round 2 results", "AIQ round 2 results are out.");
        assertEquals(NotificationActivity.class.getName(), i.getComponent().getClassName());
        CustomNotification n = new DbHelper(app).getAllNotifications(0).get(0);
        assertEquals("Round 2 results|AIQ round 2 results are out.|vid01", n.getTitle() + "|" + n.getMessage() + "|" + n.getVideo());
    }

    /** J1: a chat message opens the chat with its sender, who joins the contacts once; it is not stored as a notice. */
    @Test
    public void chatMessageOpensChatWithSender() {
        // The sections between the "split---here" markers become the message and then the To,
        // ToName and Token extras checked below: "1001", "Kavya Raman" and "tok-1001".
        String body = "Hellosplit---here1001split---hereKavya Ramansplit---heretok-1001";
        Intent i = receive(Util.MESSAGE_ARRIVED + " Kavya", body);
        assertEquals(ChatActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("1001|Kavya Raman|tok-1001|false", i.getStringExtra("To") + "|" + i.getStringExtra("ToName")
                + "|" + i.getStringExtra("Token") + "|" + i.getBooleanExtra("isGroup", true));
        // The same sender arrives a second time, so a single contact afterwards shows the sender
        // is added only once.
        receive(Util.MESSAGE_ARRIVED + " Kavya", body);
        assertEquals(1, prefs().getContacts().size());
        assertEquals("Kavya Raman", prefs().getContacts().get(0).getName());
        // A count of zero shows that chat messages are kept out of the notification table.
        assertEquals(0, new DbHelper(app).getNotificationsCount());
    }

    /** J1: a group message goes to the plan's group chat, and chat messages stay silent while the chat is open. */
    @Test
    public void groupMessageOpensPlanGroupAndChatIsSilentInsideChat() {
        // The saved plan names the group chat: To becomes "Platinum" and Token the topic
        // "/topics/Platinum".
        prefs().saveSubType("Platinum");
        Intent i = receive(Util.MESSAGE_ARRIVED + " Platinum group", "Webinar at 6 pm");
        assertEquals("Platinum|/topics/Platinum|true", i.getStringExtra("To") + "|" + i.getStringExtra("Token") + "|" + i.getBooleanExtra("isGroup", false));
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        prefs().saveInsideChat(true);
        assertNull(receive(Util.MESSAGE_ARRIVED + " Kavya", "Hisplit---here1001split---hereKavyasplit---heret"));
        // An ordinary notice is still shown while the inside-chat flag is set.
        assertNotNull(receive("Round 3 dates", "Announced"));
    }

    /** J2: a new messaging token is saved for sign-up. */
    @Test
    public void newTokenIsSaved() {
        // The token arrives through onNewToken directly, as the messaging library would hand it
        // over.
        Robolectric.buildService(MyAndroidFirebaseMsgService.class).create().get().onNewToken("token-2");
        assertEquals("token-2", prefs().getDeviceToken());
    }
}
