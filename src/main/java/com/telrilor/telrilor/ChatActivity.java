/*
 * Shows a private or group chat stored under one Firebase Realtime Database node, lets the user
 * send messages and reply to earlier ones, and sends each outgoing message as an FCM push to the
 * recipient's device token. onCreate reads the recipient from the intent and the sender from
 * SharedPrefManager, picks the node, wires the views, binds a FirebaseListAdapter through
 * displayChatMessage, and attaches the listeners that onDestroy removes. A long press or drag on a
 * row sets the reply state (isReply, replyName, replyMessage); the send button writes that state
 * into the new message and then resets it. A separate path, sendMessage then getMessage then
 * loadMessages, posts to and reads from a chat-history server through DataSender and refills the
 * list from DbHelper. getMessage casts the static thisContext to ChatActivity, so an instance must
 * have run onCreate first.
 */
package com.telrilor.telrilor;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.firebase.ui.database.FirebaseListAdapter;
import com.firebase.ui.database.FirebaseListOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.telrilor.telrilor.data.DbHelper;
import com.telrilor.telrilor.data.NotificationListAdapter;
import com.telrilor.telrilor.util.CustomNotification;
import com.telrilor.telrilor.util.DataSender;
import com.telrilor.telrilor.util.Model_Chat;
import com.telrilor.telrilor.util.NetworkApi;
import com.telrilor.telrilor.util.SharedPrefManager;
import com.telrilor.telrilor.util.Util;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.Timer;

public class ChatActivity extends AppCompatActivity {

    FirebaseAuth mAuth;
    /**
     * mChatData is the chat node that every write, listener and the list adapter use; mUserData is
     * the node named by the signed-in user's uid.
     */
    DatabaseReference mChatData,mUserData;
    LinearLayout replyLayoutaboveEdittext;
    TextView name_reply, message_reply;
    ImageView clear_reply, send, clear, home,grpLogo;
    TextView messageE,grpTitle;
    ListView listview;
    /**
     * In a group chat, to is both the shown title and the node name; in a private chat tocustid
     * and custid are parsed as ints, so both must be numeric strings.
     */
    String name, to, tocustid, from, message, vid="",myToken,toToken,replyName,replyMessage,custid;
    Context context;
    public Timer chatTimer;
    /**
     * Static and overwritten by each onCreate, so it always points at the most recently created
     * instance; getMessage reads it instead of its own parameter.
     */
    public static Context thisContext;
    /**
     * Set to name in onCreate; the send button only writes when it is non-null.
     */
    String username="null";
    private ArrayList<CustomNotification> notifyList=new ArrayList<>();
    NotificationListAdapter notifyAdapter;
    /**
     * Reply state shared by the row listeners, the send button and the clear button; isReply also
     * goes into every pushed Model_Chat.
     */
    boolean isReply=false,isGroup;
    /**
     * Holds the highest local chat id, refreshed on each getMessage call and sent as the request's
     * "id".
     */
    public static String id="0";
    /**
     * Kept as fields so onDestroy can detach the exact listener objects registered in onCreate.
     */
    ValueEventListener userListener, chatListener;
    ChildEventListener chatChildListener;

    /**
     * Clears the inside-chat flag before leaving, then opens ChatGroupActivity and finishes, so
     * back does not return to this screen.
     */
    @Override
    public void onBackPressed() {
        SharedPrefManager.getInstance(context).saveInsideChat(false);
        startActivity(new Intent(ChatActivity.this, ChatGroupActivity.class));
        finish();
    }

    /**
     * Removes each listener from the same reference it was added to, and stops the timer before
     * the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        mUserData.removeEventListener(userListener);
        mChatData.removeEventListener(chatListener);
        mChatData.removeEventListener(chatChildListener);
        chatTimer.cancel();
        super.onDestroy();
    }

    /**
     * Assignment order matters: the intent extras, mChatData and listview must be set before
     * displayChatMessage binds the adapter to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        this.context=this;
        thisContext=this;
        tocustid = getIntent().getStringExtra("To");
        to = getIntent().getStringExtra("ToName");
        toToken = getIntent().getStringExtra("Token");
        isGroup = getIntent().getBooleanExtra("isGroup",false);
        custid = SharedPrefManager.getInstance(context).getStudentId();
        myToken=SharedPrefManager.getInstance(context).getDeviceToken();
        mAuth=FirebaseAuth.getInstance();
        name = SharedPrefManager.getInstance(context).getName();
        mAuth.getCurrentUser().getEmail();
        username = name;
        // A group's messages live in a node named by the group name itself.
        if (isGroup) {
            mChatData = FirebaseDatabase.getInstance().getReference().child(to);
        } else {
            // A private chat's node names both ids, the smaller first, so each pair has its own node.
            int me = Integer.parseInt(custid), other = Integer.parseInt(tocustid);
            if (SharedPrefManager.getInstance(context).getSubType().equals("Pearl")) {
                // For ids 42 and 7 both sides compute min 7 and max 42, giving node "7-42"
                // whichever user opens the chat.
                mChatData = FirebaseDatabase.getInstance().getReference().child(Math.min(me, other) + "-" + Math.max(me, other));
            } else {
                mChatData = FirebaseDatabase.getInstance().getReference().child(Math.min(me, other) + "-" + Math.max(me, other));
            }
        }
        // requireNonNull throws NullPointerException when FirebaseAuth has no current uid.
        mUserData= FirebaseDatabase.getInstance().getReference().child(Objects.requireNonNull(mAuth.getUid()));
        chatTimer = new Timer();
        getSupportActionBar().hide();
        // Marks the user as inside a chat; the back button and the home button set it to false
        // again.
        SharedPrefManager.getInstance(context).saveInsideChat(true);
        grpLogo = findViewById(R.id.groupLogo);
        grpTitle = findViewById(R.id.groupName);
        send = findViewById(R.id.send_btn);

        clear = findViewById(R.id.clear_btn);
        home = findViewById(R.id.home_btn);
        messageE = findViewById(R.id.msg_txt);
        // Single-line text input that capitalises the first letter of each sentence.
        messageE.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        replyLayoutaboveEdittext = findViewById(R.id.message_reply_layout_chat_above_edittext);
        name_reply = findViewById(R.id.text_view_reply_title_chat_above_edittext);
        message_reply = findViewById(R.id.text_view_reply_body_chat_above_edittext);
        clear_reply = findViewById(R.id.text_view_reply_clear);

        listview=findViewById(R.id.chatList);
        grpLogo.setImageResource(R.drawable.user_avatar);
        grpTitle.setText(to);
        displayChatMessage();

        // Reads the text and the sender id on each click, so profile changes made while the screen
        // is open are picked up.
        send.setOnClickListener(view -> {
            message = messageE.getText().toString();
            from=SharedPrefManager.getInstance(context).getStudentId();
            Log.i(Util.TAG,"Chat:  "+message);
            // getText().toString() never returns null, so in practice this only skips empty input.
            if (message != null && !message.equals("") && username != null) {
                // push() adds a child with a generated, time-ordered key, which the list adapter
                // and both chat listeners then receive.
                mChatData.push().setValue(new Model_Chat(message,
                        name,
                        System.currentTimeMillis(),
                        from,to,toToken,isReply,replyMessage,replyName));
                // The reply state is cleared only after the write, so the message just sent still
                // carries it but the next one does not.
                messageE.setText("");
                replyMessage=null;
                replyName=null;
                isReply=false;
                replyLayoutaboveEdittext.setVisibility(View.GONE);
                // Copied into an effectively final local because the lambda needs one and the
                // message field can change on the next click.
                String sent = message;
                // The HTTP call runs off the main thread, which Android requires for network I/O.
                new Thread(() -> {
                    try {
                        String tokenSend = toToken;
                        String messageSend = sent;
                        if(!isGroup) {
                            // The first message to a contact also carries the sender's id, name and token
                            ArrayList<Model_Chat> contacts = SharedPrefManager.getInstance(context).getContacts();
                            // Only the contact whose id matches tocustid and whose reply flag is
                            // still false gets the suffix, and its flag is then set so later sends
                            // skip it.
                            for (int i = 0; i < contacts.size(); i++) {
                                if (tocustid.equals(contacts.get(i).getTo())) {
                                    if (!contacts.get(i).isReply()) {
                                        // For "hi" sent by id 7 named Ann with token T, the body
                                        // becomes "hisplit---here7split---hereAnnsplit---hereT".
                                        messageSend += "split---here" + custid + "split---here" + name + "split---here" + myToken;
                                        contacts.get(i).setReply(true);
                                    }
                                }
                            }
                        }

                        // JSONObject.quote adds the surrounding quotes and escapes quotes and
                        // backslashes, so any token, name or message text yields valid JSON; the
                        // payload is data-only with an empty video field.
                        sendAndroidPush("{\"to\":" + JSONObject.quote(tokenSend) + ",\"data\":{\"title\":" + JSONObject.quote(Util.MESSAGE_ARRIVED + " " + name) + ",\"body\":" + JSONObject.quote(messageSend) + ",\"video\":\"\"}}");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }).start();
            }
        });
        // Cancels a pending reply without touching the typed text.
        clear_reply.setOnClickListener(view -> {
            replyMessage=null;
            replyName=null;
            isReply=false;
            replyLayoutaboveEdittext.setVisibility(View.GONE);
        });

        // Same flag reset as back, but it goes to MainActivity; cancelling the timer again later
        // in onDestroy is harmless, since Timer.cancel ignores repeat calls.
        home.setOnClickListener(view -> {
            SharedPrefManager.getInstance(context).saveInsideChat(false);
            chatTimer.cancel();
            startActivity(new Intent(ChatActivity.this, MainActivity.class));
            finish();
        });

        // Both callbacks are empty; the listener is kept only so onDestroy can remove it.
        userListener = mUserData.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // A value listener fires once on attach and again on every change under the node,
        // including the user's own sends, so the tone plays each time.
        chatListener = mChatData.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A new MediaPlayer is created for each event and released when playback
                // completes, so overlapping tones do not share one player.
                MediaPlayer mp = MediaPlayer.create(ChatActivity.this.context, R.raw.chat_new_message_tone);
                mp.setOnCompletionListener(mediaPlayer -> {
                    mediaPlayer.reset();
                    mediaPlayer.release();
                });
                mp.start();
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // All callbacks are empty; the listener is stored only for removal in onDestroy.
        chatChildListener = mChatData.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {

            }
            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot){

            }
            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String previousChildName) {

            }
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Posts the user's id, name, message and subscription type to the history server, then
     * immediately calls getMessage to fetch newer entries.
     */
    public static void sendMessage(String message,Context context) {
        String url = NetworkApi.base_srv_url_neetlab+"put-chat-history.php";
        String uid = SharedPrefManager.getInstance(context).getStudentId();
        String user_name= SharedPrefManager.getInstance(context).getName();

        String chat_group=SharedPrefManager.getInstance(context).getSubType();
        HashMap<String, String> postData = new HashMap<String, String>();

        postData.put("uid", uid);
        postData.put("name", user_name);
        postData.put("msg", message);
        postData.put("group", chat_group);

        DataSender sender = new DataSender(postData);
        sender.execute(url);
        getMessage(context);
    }

    /**
     * Sends the highest chat id stored in DbHelper plus the group, and gives DataSender this
     * activity through setChatActivity so the response can reach it.
     */
    public static void getMessage(Context context){
        String url = NetworkApi.base_srv_url_neetlab+"get-chat-history.php";
        id=new DbHelper(thisContext).getMaxChatID();
        String chat_group=SharedPrefManager.getInstance(thisContext).getSubType();
        HashMap<String, String> postData = new HashMap<String, String>();
        postData.put("id", id);
        postData.put("cgroup", chat_group);
        DataSender sender = new DataSender(postData);
        sender.setChatActivity((ChatActivity) thisContext);
        sender.execute(url);
    }
    /**
     * Runs on the UI thread because it replaces the list adapter; a response of "[]" leaves the
     * current list unchanged.
     */
    public void loadMessages(String message) {
        runOnUiThread(() -> {
            try {
                if (!message.equals("[]")) {
                    Log.i(Util.TAG, "Load Message Called;");
                    DbHelper mydb = new DbHelper(this.context);
                    // The server rows are stored first; the list is then rebuilt from all chats in
                    // the local database, not just the new rows.
                    mydb.getAllChatsFromServer(message);
                    notifyList = mydb.getChats();
                    listview = findViewById(R.id.chatList);
                    notifyAdapter = new NotificationListAdapter(ChatActivity.this, R.layout.notification_list_item, notifyList);
                    listview.setItemsCanFocus(false);
                    // This replaces whatever adapter the list had, including the Firebase one set
                    // in displayChatMessage.
                    listview.setAdapter(notifyAdapter);
                    // Saves the new maximum so the next request starts after it.
                    SharedPrefManager.getInstance(this.context).saveChatMaxID(mydb.getMaxChatID());
                }
            } catch (Exception e) {
                // Any failure is only logged, and the list keeps its previous adapter.
                Log.i(Util.TAG, "Problem " + e);
            }
        });
    }
    /**
     * setLifecycleOwner makes FirebaseUI start listening when the activity starts and stop when it
     * stops, so this adapter needs no manual cleanup.
     */
    private void displayChatMessage() {
        Log.e("Chat App", " Inside Display Messages");
        ListView listOfMessage = listview;
        DatabaseReference query = mChatData;

        FirebaseListOptions<Model_Chat> options = new FirebaseListOptions.Builder<Model_Chat>()
                .setQuery(query, Model_Chat.class)
                .setLayout(R.layout.chat_list_item)
                .setLifecycleOwner(this)
                .build();
        FirebaseListAdapter<Model_Chat> adapter = new FirebaseListAdapter<Model_Chat>(options) {
            @Override
            protected void populateView(@NonNull View v, @NonNull Model_Chat model, int position) {
                TextView messageText = v.findViewById(R.id.text_view_title_chat);
                TextView messageBody = v.findViewById(R.id.text_view_body_chat);
                TextView messageReplyText = v.findViewById(R.id.text_view_reply_title_chat);
                TextView messageReplyBody = v.findViewById(R.id.text_view_reply_body_chat);
                TextView messageReplier = v.findViewById(R.id.replier_name_chat);
                TextView messageTime = v.findViewById(R.id.text_view_at_chat);
                LinearLayout root_layout=v.findViewById(R.id.root_message_layout_chat);
                LinearLayout wholemsgLayout=v.findViewById(R.id.message_layout_chat);
                LinearLayout wholeReplymsgLayout=v.findViewById(R.id.message_reply_layout_chat);
                LinearLayout wholeLayout=v.findViewById(R.id.whole_chat_layout);
                ImageView user_avatar_chat=v.findViewById(R.id.user_avatar_chat);
                ImageView other_user_avatar_chat=v.findViewById(R.id.other_user_avatar_chat);

                // A row counts as the user's own when its sender name equals this user's display
                // name; own rows align right with the user's avatar, others align left.
                if(model.getName().equals(ChatActivity.this.name)) {
                    root_layout.setGravity(Gravity.RIGHT);
                    other_user_avatar_chat.setVisibility(View.GONE);
                    user_avatar_chat.setVisibility(View.VISIBLE);
                }
                else {
                    root_layout.setGravity(Gravity.LEFT);
                    user_avatar_chat.setVisibility(View.GONE);
                    other_user_avatar_chat.setVisibility(View.VISIBLE);
                }

                // Layout params are reset on every bind because rows are recycled; text longer
                // than 25 characters, in the message or the quoted reply, adds weight 1.0 so the
                // bubble stretches.
                wholeLayout.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                if(model.getMessage().length()>25||(model.getReplyMessage()!=null&&model.getReplyMessage().length()>25)){
                    wholeLayout.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            1.0f));
                }

                // Clears any reply background left on a recycled row; reply rows set their own
                // below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    wholeLayout.setBackground(new ColorDrawable(Color.TRANSPARENT));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        wholeLayout.setBackgroundTintList(ColorStateList.valueOf(Color.TRANSPARENT));
                    }
                }
                v.setOnClickListener(view -> {
                    Toast.makeText(ChatActivity.this.context,"Long Press and hold on a message to Reply",Toast.LENGTH_LONG).show();
                });
                // A drag does exactly what a long press does; returning false leaves the event
                // unconsumed.
                v.setOnDragListener((view, dragEvent) -> {
                    isReply=true;
                    replyName=model.getName();
                    replyMessage=model.getMessage();
                    messageE.setFocusableInTouchMode(true);
                    messageE.requestFocus();
                    messageE.performClick();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    replyLayoutaboveEdittext.setVisibility(View.VISIBLE);
                    name_reply.setText(replyName);
                    message_reply.setText(replyMessage);
                    return false;
                });
                // Loads the row's name and text as the reply target, focuses the input, forces the
                // keyboard and shows the reply preview.
                v.setOnLongClickListener(view -> {
                    isReply=true;
                    replyName=model.getName();
                    replyMessage=model.getMessage();
                    messageE.setFocusableInTouchMode(true);
                    messageE.requestFocus();
                    messageE.performClick();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    replyLayoutaboveEdittext.setVisibility(View.VISIBLE);
                    name_reply.setText(replyName);
                    message_reply.setText(replyMessage);
                    return false;
                });
                String messageFinal= model.getMessage();
                // Escapes HTML before turning newlines into <br>, so "a<b\nc" shows literally as
                // "a<b" and "c" on two lines.
                messageBody.setText(Html.fromHtml(TextUtils.htmlEncode(messageFinal).replace("\n", "<br>")));
                // Upper-cases the first letter and lower-cases the rest, so "aNN" shows "Ann";
                // substring(0, 1) needs a non-empty name.
                messageText.setText(model.getName().substring(0, 1).toUpperCase() + model.getName().substring(1).toLowerCase());
                // Shows the timestamp as day-month-year with the time in brackets, followed by a
                // check mark.
                messageTime.setText(DateFormat.format("dd-MM-yyyy (HH:mm:ss)", model.getTimestamp()) + "    \u2714 ");
                // Every bind first resets to the plain layout, because a recycled view may still
                // show an earlier reply.
                wholeReplymsgLayout.setVisibility(View.GONE);
                messageReplier.setVisibility(View.GONE);
                messageText.setVisibility(View.VISIBLE);
                // Reply rows get a box background tinted light blue on API 23 and up.
                if (model.isReply()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        wholeLayout.setBackground(getDrawable(R.drawable.box));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            wholeLayout.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#DAEAFF")));
                        }
                    }
                    // Only when the quoted user is known does the row show the quote, and the
                    // sender's name moves from the title to messageReplier.
                    if (model.getReplyUser() != null) {
                        wholeReplymsgLayout.setVisibility(View.VISIBLE);
                        messageReplier.setVisibility(View.VISIBLE);
                        String messageReplyFinal= model.getReplyMessage();
                        messageReplyBody.setText(Html.fromHtml(TextUtils.htmlEncode(messageReplyFinal).replace("\n", "<br>")));
                        messageReplyText.setText(model.getReplyUser().substring(0, 1).toUpperCase() + model.getReplyUser().substring(1).toLowerCase());
                        messageText.setVisibility(View.GONE);
                        messageReplier.setText(model.getName().substring(0, 1).toUpperCase() + model.getName().substring(1).toLowerCase());
                    }
                }
            }
        };

        listOfMessage.setAdapter(adapter);

        listOfMessage.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }
    /**
     * Posts the given JSON to the FCM send endpoint and returns true only for HTTP 200; any
     * exception before a code is read leaves it at 0, so the result is false.
     */
    public boolean sendAndroidPush(String message) {

        URL url;
        StringBuffer response = new StringBuffer();
        int responseCode = 0;
        try {
            url = new URL("https://fcm.googleapis.com/fcm/send");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("Authorization", "key=YOUR_FCM_SERVER_KEY");
            conn.setDoOutput(true);
            // Send the message
            OutputStream os = conn.getOutputStream();
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            os.write(message.getBytes());
            // Close streams
            os.flush();
            os.close();
            // Get server's response
            responseCode = conn.getResponseCode();
            System.out.println("\nSending 'POST' request to URL : " + url);
            System.out.println("Post parameters : " + message);
            System.out.println("Response Code : " + responseCode);
            // For an error status getInputStream throws; the catch keeps the code already read, so
            // a 401 still returns false.
            BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String output;

            while ((output = in.readLine()) != null) {
                response.append(output);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Logs the body, which is empty when the request or the read failed.
        Log.e(Util.TAG, response.toString());
        return responseCode == 200;
    }
}
