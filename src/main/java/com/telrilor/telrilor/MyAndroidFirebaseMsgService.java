/*
 * Receives Firebase Cloud Messaging tokens and data messages. A new token is saved to shared
 * preferences. For each data message, onMessageReceived stores the title, body and video in the
 * local database unless it is a chat message. It then shows a system notification, except when the
 * chat screen is open and the message is the user's own or a chat message. sendNotification
 * chooses the tap target: a chat message opens ChatActivity with the sender's details and adds the
 * sender to the saved contacts if they are new; any other message opens NotificationActivity.
 */
package com.telrilor.telrilor;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.telrilor.telrilor.data.DbHelper;
import com.telrilor.telrilor.util.Model_Chat;
import com.telrilor.telrilor.util.SharedPrefManager;
import com.telrilor.telrilor.util.Util;

import java.util.ArrayList;
import java.util.Map;

public class MyAndroidFirebaseMsgService extends FirebaseMessagingService {

    private static final String TAG = "TelriLor:";
    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token");

        // save this token locally
        SharedPrefManager.getInstance(getApplicationContext()).saveDeviceToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        String title;
        String text;
        // Messages without a data payload are ignored entirely.
        if (remoteMessage.getData().size() > 0) {
            Map<String, String> data = remoteMessage.getData();
            title = remoteMessage.getData().get("title");
            text = remoteMessage.getData().get("body");
            String video = data.get("video");
            // Chat messages are kept out of the stored notification list.
            if (!remoteMessage.getData().get("title").startsWith(Util.MESSAGE_ARRIVED)) {
                addNotification(title, text, video);
            }
            // Own or chat messages are not shown while the chat screen is open
            if (((remoteMessage.getData().get("title").equalsIgnoreCase(SharedPrefManager.getInstance(this).getName()))
                    || (remoteMessage.getData().get("title").startsWith(Util.MESSAGE_ARRIVED)))
                    && SharedPrefManager.getInstance(this).isInsideChat()) {
                return;
            }
            sendNotification(title, text);
            Log.i(Util.TAG, title + " " + text);
        }
    }
    /**
     * Storage errors are caught and dropped, so a failed insert does not stop the system
     * notification from showing.
     */
    public void addNotification(String title,String text,String video) {
        try {
            DbHelper dbHelper = new DbHelper(this);
            dbHelper.setContext(this);
            dbHelper.addNotification(title, text,video);
        } catch (Exception e) {
        }
    }
    public void sendNotification(String title, String text) {
        String CHANNEL_ID = "fcm-channel";
        Intent intent;
        intent = new Intent(this, NotificationActivity.class);
        if (title.startsWith(Util.MESSAGE_ARRIVED)) {
            intent = new Intent(this, ChatActivity.class);
            try {
                // A chat body holds four parts: the text, the sender id, the sender name and the
                // sender token. For example "Hi" + sep + "s42" + sep + "N" + sep + "t" gives To
                // "s42", ToName "N", Token "t" and the shown text "Hi".
                String[] parts = text.split("split---here");
                intent.putExtra("To", parts[1]);
                intent.putExtra("ToName", parts[2]);
                intent.putExtra("Token", parts[3]);
                intent.putExtra("isGroup", false);
                // The text is replaced only after all three extras are read, so a short body keeps
                // its full text and falls through to the group chat in the catch block.
                text = parts[0];
                boolean add = true;
                ArrayList<Model_Chat> cons = SharedPrefManager.getInstance(getApplicationContext()).getContacts();
                // The contact is added only if no saved contact already has this sender id.
                for (int i = 0; i < cons.size(); i++) {
                    Log.i(Util.TAG, cons.get(i).getTo() + " :To:");
                    if (cons.get(i).getTo().equals(parts[1])) {
                        add = false;
                    }
                }
                if (add) {
                    Log.i(Util.TAG, " :inside Add Contact:");
                    Model_Chat chat = new Model_Chat();
                    chat.setName(parts[2]);
                    chat.setTo(parts[1]);
                    chat.setToToken(parts[3]);
                    // The saved contacts are read again and the new entry is appended to that list
                    // before it is saved.
                    ArrayList<Model_Chat> cons1 = SharedPrefManager.getInstance(getApplicationContext()).getContacts();
                    cons1.add(chat);
                    SharedPrefManager.getInstance(getApplicationContext()).addContacts(cons1);
                }
            } catch(Exception e) {
                // The group chat uses the subscription type as its id and name, and "/topics/"
                // plus that type as its token.
                intent.putExtra("To", SharedPrefManager.getInstance(getApplicationContext()).getSubType());
                intent.putExtra("ToName", SharedPrefManager.getInstance(getApplicationContext()).getSubType());
                intent.putExtra("Token", "/topics/" + SharedPrefManager.getInstance(getApplicationContext()).getSubType());
                intent.putExtra("isGroup", true);
            }
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 0 and notification id 0 are fixed, so each new notification replaces the
        // last one; FLAG_ONE_SHOT means the tap intent can be used only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist from Android O onward, and the channel is created only if it
        // is not already there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
                notificationManager.createNotificationChannel(
                        new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT)
                );
            }
        }


        Uri notificationSoundURI = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setSmallIcon(R.mipmap.icon)
                        .setContentTitle(title)
                        .setContentText(text)
                        .setAutoCancel(true)
                        .setSound(notificationSoundURI)
                        .setContentIntent(pendingIntent);


        notificationManager.notify(0, notificationBuilder.build());
    }

}
