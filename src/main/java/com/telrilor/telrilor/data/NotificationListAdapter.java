/*
 * Binds each CustomNotification in the constructor's list onto one inflated row, keeping a
 * NotificationWrapper in the row's tag so recycled rows skip the view lookups. getView fills the
 * text fields, restyles the row when the stored preferences say the user is inside a chat, aligns
 * it by comparing the title with the stored user name, and shows a video thumbnail only when the
 * notice carries a usable video value. The thumbnail tap writes into pActivity and starts the
 * player from it, so setActivity must be called before a thumbnail is tapped. The cast in getView
 * also requires the context to be an Activity.
 */
package com.telrilor.telrilor.data;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.telrilor.telrilor.NotificationActivity;
import com.telrilor.telrilor.R;
import com.telrilor.telrilor.util.CustomNotification;
import com.telrilor.telrilor.util.DownloadImageTask;
import com.telrilor.telrilor.util.SharedPrefManager;
import com.telrilor.telrilor.util.Util;

import java.util.ArrayList;

public class NotificationListAdapter extends ArrayAdapter<CustomNotification>{
    int layoutResourceId;
    Context context;
    ArrayList<CustomNotification> notices = new ArrayList<>();
    /**
     * Shared by every getView call and overwritten at the start of each, so the listeners below
     * read from their own view, its tags or the captured notice rather than from this field.
     */
    NotificationWrapper noticeWrapper = null;
    /**
     * Null until setActivity is called; the thumbnail click writes the start time, video id and
     * title into it before launching the player.
     */
    NotificationActivity pActivity;


    public NotificationListAdapter(Context context, int layoutResourceId, ArrayList<CustomNotification> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.notices = data;
    }

    public void setActivity(NotificationActivity activity){
        this.pActivity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A non-null convertView is a recycled row whose tag already holds its wrapper, so only
        // the else branch runs for it.
        View row = convertView;
        if (row == null) {
            LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
            row = layoutInflater.inflate(layoutResourceId, parent,false);

            noticeWrapper = new NotificationWrapper();

            noticeWrapper.at = (TextView) row.findViewById(R.id.text_view_at_notification);
            noticeWrapper.number = (TextView) row.findViewById(R.id.no_of_notification);
            noticeWrapper.title = (TextView) row.findViewById(R.id.text_view_title_notification);
            noticeWrapper.message = (TextView) row.findViewById(R.id.text_view_body_notification);
            noticeWrapper.thumbnail = (ImageView) row.findViewById(R.id.thumbnail_notification);
            noticeWrapper.frame = (FrameLayout) row.findViewById(R.id.videoFrame);
            // Starts empty and is overwritten with the notice's video value on every bind further
            // down.
            noticeWrapper.videourl = "";
            noticeWrapper.txtLayout = (LinearLayout) row.findViewById(R.id.notification_text_linear_layout);
            noticeWrapper.logo = row.findViewById(R.id.notification_logo);
            noticeWrapper.status = row.findViewById(R.id.text_view_status_notification);

            row.setTag(noticeWrapper);
        } else {
            noticeWrapper = (NotificationWrapper) row.getTag();
        }

        CustomNotification notice = notices.get(position);
        noticeWrapper.title.setText(notice.getTitle());
        noticeWrapper.at.setText(notice.getAt());
        // A count of 5 shows as "Notification: 5".
        noticeWrapper.number.setText("Notification: " + notice.getCnt());
        // The message is parsed as HTML, so markup in it is rendered rather than shown as text.
        noticeWrapper.message.setText(Html.fromHtml(notice.getMessage()));

        // Chat mode enlarges the message, recolours both texts, hides the time and count fields
        // and moves the time into the status line.
        if (SharedPrefManager.getInstance(context).isInsideChat()){
            noticeWrapper.title.setTextSize(15);
            noticeWrapper.title.setTextColor(Color.parseColor("#004aad"));
            noticeWrapper.message.setTextColor(Color.BLACK);
            noticeWrapper.message.setTextSize(20);
            // Keeps the text from the first space onward, space included: "Mon 10:30" gives "
            // 10:30". getAt must contain a space, since indexOf returns -1 otherwise and
            // substring(-1) throws.
            noticeWrapper.status.setText("\u2714\ufe0f "+notice.getAt().substring(notice.getAt().indexOf(" ")));
            noticeWrapper.at.setVisibility(View.GONE);
            noticeWrapper.number.setVisibility(View.GONE);
        }

        // A row whose title equals the stored user name is aligned right with the user's avatar;
        // any other row is set back to the left and the logo, as a recycled row may have either.
        if(notice.getTitle().equals(SharedPrefManager.getInstance(context).getName())){
            noticeWrapper.txtLayout.setGravity(Gravity.RIGHT);
            // Context.getDrawable(int) exists from API 21, so the avatar is set only on those
            // versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                noticeWrapper.logo.setImageDrawable(context.getDrawable(R.drawable.user_avatar));
            }

        } else {
            noticeWrapper.txtLayout.setGravity(Gravity.LEFT);
            noticeWrapper.logo.setImageResource(R.drawable.logo);
        }

        // Copies the displayed, HTML-rendered text rather than the raw message, and returns true
        // so the long-press is consumed.
        noticeWrapper.message.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                TextView tv = (TextView) v;

                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Copied Text", tv.getText());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(context,"Details Copied to Clipboard",Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        noticeWrapper.videourl = notice.getVideo();
        // A null value, or one shorter than 3 characters such as "" or "ab", counts as no video
        // and hides both the thumbnail and the frame.
        if(notice.getVideo() == null){
            noticeWrapper.thumbnail.setVisibility(View.GONE);
            noticeWrapper.frame.setVisibility(View.GONE);
        }else if(notice.getVideo() != null && notice.getVideo().length() < 3){
            noticeWrapper.thumbnail.setVisibility(View.GONE);
            noticeWrapper.frame.setVisibility(View.GONE);
        }else {
            // Shown again, as a recycled row may have hidden them for a notice without video.
            noticeWrapper.thumbnail.setVisibility(View.VISIBLE);
            noticeWrapper.frame.setVisibility(View.VISIBLE);
            // A value of up to 12 characters is treated as a YouTube id and turned into its
            // thumbnail URL; a longer one, such as a full image address, is used as the URL
            // directly.
            String url="https://img.youtube.com/vi/"+notice.getVideo()+"/sddefault.jpg";
            if(notice.getVideo().length() > 12) {
                url = notice.getVideo();
            }
            new DownloadImageTask(noticeWrapper.thumbnail)
                    .execute(url);
            // The id and title are stored on the view itself so the click handler reads the values
            // of the row as currently bound.
            noticeWrapper.thumbnail.setTag(R.string.videoId, notice.getVideo());
            noticeWrapper.thumbnail.setTag(R.string.videotitle, notice.getTitle());
            noticeWrapper.thumbnail.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // Start a YouTubeStandalonePlayer using the object's video ID (v found in a YouTube web browser search).
                                pActivity.videoStartMillis = System.currentTimeMillis();
                                pActivity.videoId = (String) view.getTag(R.string.videoId);
                                pActivity.notes = (String) view.getTag(R.string.videotitle);
                                // The event is logged before the intent is built; if no app can
                                // handle the intent, startActivity throws and the catch shows a
                                // toast instead.
                                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                                mFirebaseAnalytics.logEvent("VideoNotify", null);
                                // Starts at 0 ms with autoplay on and lightbox mode off.
                                Intent intent = YouTubeStandalonePlayer.createVideoIntent(
                                        pActivity, Util.YOUTUBE_API_KEY,
                                        pActivity.videoId, 0, true, false);
                                pActivity.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                Toast toast = Toast.makeText(context, "Install Youtube App to play video", Toast.LENGTH_LONG);
                                toast.show();
                            }
                        }
                    }
            );
        }

        noticeWrapper.logo.setOnLongClickListener(view -> {
            // Only for the "Pearl" subscription type: takes the 10 characters after the last '='
            // in the message (the first 10 when it has none) as a phone number and opens a WhatsApp
            // chat with the +91 prefix; with fewer than 10 characters there is no number to open.
            if(SharedPrefManager.getInstance(context).getSubType().equals("Pearl")
                    && notice.getMessage().length() >= notice.getMessage().lastIndexOf("=") + 11){
                // For "x=0123456789" the '=' is at index 1, so substring(2, 12) yields
                // "0123456789".
                String ph = notice.getMessage().substring(notice.getMessage().lastIndexOf("=") + 1, notice.getMessage().lastIndexOf("=") + 11);
                String url = "https://api.whatsapp.com/send?phone="+"+91"+ph  ;
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                context.startActivity(i);
            }
            // Returning false leaves the long-press unconsumed even after the chat is opened.
            return false;
        });

        return row;
    }

    /**
     * Holds one row's view references; it is stored in the row's tag at inflation.
     */
    static class NotificationWrapper {
        TextView title;
        TextView at;
        TextView number;
        TextView message;
        TextView status;
        ImageView thumbnail;
        FrameLayout frame;
        String videourl;
        LinearLayout txtLayout;
        ImageView logo;
    }
}
