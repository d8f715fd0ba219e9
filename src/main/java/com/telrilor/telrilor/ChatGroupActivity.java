/*
 * Shows the user's chat contacts, which are stored through SharedPrefManager, in a ListView. The
 * list can change in three ways: a dialog that looks up a typed customer ID on the server and adds
 * the result, a long press that removes a row, and a fetch of the counselor contact that succeeds
 * only once. Every change runs in the same order: read the whole list from prefs, change it, write
 * it back with addContacts, then set a new ChatUsersListAdapter on the ListView. Both lookups POST
 * the ID as "custid" to get_chat_contact.php through Volley and read a JSON object with the keys
 * Name, ToCustid and ToToken.
 */
package com.telrilor.telrilor;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.telrilor.telrilor.data.ChatUsersListAdapter;
import com.telrilor.telrilor.util.Model_Chat;
import com.telrilor.telrilor.util.NetworkApi;
import com.telrilor.telrilor.util.SharedPrefManager;
import com.telrilor.telrilor.util.Util;
import com.paytm.pgsdk.easypay.OnSwipeTouchListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Chat contacts screen; onCreate wires every listener, and auto_add_counselor runs last so its
 * contact lands in a list that is already bound.
 */
public class ChatGroupActivity extends AppCompatActivity{
    ListView contact_list ;
    TextView  group_name ;
    ImageView add_customer ;
    Context context;
    /**
     * Never updated in place: each add or delete builds a fresh adapter over the list just written
     * to prefs and swaps it into contact_list.
     */
    ChatUsersListAdapter chatUsersListAdapter ;
    private Vibrator vibrate;
    LinearLayout emerLayout, goldLayout, diamLayout, platLayout ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_group);
        context = this ;
        // Used only by the long-press handler, which vibrates before deleting a contact.
        vibrate = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        TextView heading_text = findViewById(R.id.hi_user); //Support for user chat group
        // The greeting upper-cases the stored name, so getName must not return null here or
        // onCreate throws.
        String header_text = "Hi, "+SharedPrefManager.getInstance(context).getName().toUpperCase()+"\n Clear all your doubts here..."; // Set the header based on the user's name
        heading_text.setText(header_text);
        // Only this layout field is bound; tapping the view with id goldGroup opens
        // NotificationActivity.
        emerLayout = findViewById(R.id.goldGroup);
        emerLayout.setOnClickListener((view) -> {
            startActivity(new Intent(this, NotificationActivity.class));
        });
        int height = findViewById(R.id.main_layout_chatgroup).getHeight();
        Log.i(Util.TAG, height + " ");
        LinearLayout profile = findViewById(R.id.profilr_layout);
        // The swipe handler is attached only on API 23 and above; on older devices the profile
        // card never slides away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            profile.setOnTouchListener(new OnSwipeTouchListener(ChatGroupActivity.this) {
                public void onSwipeTop() {
                    // A swipe up moves the profile card up by its own height and shifts the chat
                    // list by the same amount. The list is then resized to the full screen height
                    // minus 150 pixels. For example, with a 400 px card on a 1920 px screen, both
                    // views move up 400 px and the list becomes 1770 px tall.
                    findViewById(R.id.profile_card_layout).animate().translationY(-findViewById(R.id.profile_card_layout).getHeight());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Resources.getSystem().getDisplayMetrics().heightPixels - 150);
                    RelativeLayout chatlist = findViewById(R.id.contacts_list_layot);
                    chatlist.animate().translationY(-findViewById(R.id.profile_card_layout).getHeight());
                    chatlist.setLayoutParams(params);

                    super.onSwipeTop();
                }
            });
        }
        contact_list  = findViewById(R.id.chatUsersList);
        ArrayList<Model_Chat> users_list = SharedPrefManager.getInstance(context).getContacts(); //Get the list of users
        // With no stored contacts no adapter is set and the list stays blank; the first added
        // contact then sets one.
        if(!users_list.isEmpty()){
            /** Show the chat list only if there are users **/
            chatUsersListAdapter = new ChatUsersListAdapter(context, R.layout.chat_users_list_item, users_list);
            contact_list.setItemsCanFocus(false);
            contact_list.setClickable(false);
            contact_list.setAdapter(chatUsersListAdapter);
        }
        add_customer  = findViewById(R.id.add_customer_chat_fab);
        // Opens a dialog holding one numeric EditText; the typed ID is looked up only when "Add"
        // is pressed.
        add_customer.setOnClickListener((view)->{
                AlertDialog.Builder alert = new AlertDialog.Builder(context);
                alert.setTitle("Add Contact");
                alert.setIcon(R.drawable.logo);
                final EditText input = new EditText(context);
                input.setHint("Enter CustomerID to add Contact");
                // Number-only input restricts the keyboard but not the length, so an empty string
                // can still be sent as the ID.
                input.setInputType(InputType.TYPE_CLASS_NUMBER);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                LinearLayout background = new LinearLayout(context);
                background.setLayoutParams(lp);
                background.setOrientation(LinearLayout.VERTICAL);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    background.setBackground(context.getDrawable(R.drawable.box));
                }
                // Padding values are raw pixels, not dp, so the inset looks different on screens
                // of different density.
                background.setPadding(60, 5, 60, 5);
                background.addView(input);
                alert.setView(background);
                alert.setPositiveButton("Add", (dialog, whichButton) -> {
                    // The text is read when "Add" is pressed, not when the dialog opens, so the
                    // request carries the final typed value.
                    final String  custid_input = input.getText().toString();
                    String url = NetworkApi.base_srv_url+"get_chat_contact.php";  //current URL
                    Response.Listener<String> r_listener = response -> {
                        try {
                            Log.i(Util.TAG, "Response from server:"+response);
                            // Any body that contains "Error" anywhere counts as a failure. Any
                            // other body must parse as a JSON object with the three string keys,
                            // or the catch below reports the contact as not found.
                            if (!response.contains("Error")) {
                                Log.i(Util.TAG, "getContact response :" + response);
                                JSONObject contact = new JSONObject(response);
                                Model_Chat user = new Model_Chat();
                                user.setName(contact.getString("Name"));
                                user.setTo(contact.getString("ToCustid"));
                                user.setToToken(contact.getString("ToToken"));
                                // The list is read again from prefs instead of reusing users_list,
                                // so contacts added or deleted since onCreate are kept. Nothing
                                // checks for duplicates: adding the same ID twice stores two rows.
                                ArrayList<Model_Chat> to_add = SharedPrefManager.getInstance(context).getContacts(); //Get the list of users
                                to_add.add(user);
                                SharedPrefManager.getInstance(context).addContacts(to_add); //Save it in prefs
                                //Refresh the list
                                to_add = SharedPrefManager.getInstance(context).getContacts(); //Get the list of users from Prefs
                                chatUsersListAdapter = new ChatUsersListAdapter(context, R.layout.chat_users_list_item, to_add);
                                contact_list.setAdapter(chatUsersListAdapter);
                            } else {
                                Toast.makeText(context, "Error retrieving information. Check Internet", Toast.LENGTH_SHORT).show();
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                            Log.e(Util.TAG, "Contact not found for the entered CustomerID");
                            Toast.makeText(context, "Contact not found for the entered CustomerID", Toast.LENGTH_SHORT).show();
                        }
                    };
                    // Volley
                    Response.ErrorListener e_listener = error -> {
                        error.printStackTrace();
                        Toast.makeText(context, "Error retrieving information. Check Internet", Toast.LENGTH_SHORT).show();
                    };
                    // getParams is overridden because Volley sends its returned map as the
                    // form-encoded body of a POST.
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, url, r_listener, e_listener) {
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("custid", custid_input);
                            return params;
                        }
                    };
                    //Making the request
                    if (context != null) {
                        // Each request builds its own RequestQueue, stopped once the request is done.
                        RequestQueue requestQueue = Volley.newRequestQueue(context);
                        // stop() ends the queue's dispatcher threads. Since the queue only ever
                        // holds this one request, stopping it when that request finishes cuts
                        // nothing else short.
                        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
                        // With caching off, every lookup goes to the server instead of replaying
                        // an earlier reply for the same URL.
                        stringRequest.setShouldCache(false);
                        requestQueue.add(stringRequest);
                    }
                });
                alert.setNegativeButton("Cancel", (dialog, whichButton) -> {
                    dialog.cancel();
                });
                alert.show();
        });
        // The add button is shown only when the subscription type equals "Pearl" exactly; the
        // comparison is case-sensitive.
        if(!SharedPrefManager.getInstance(context).getSubType().equals("Pearl")){
            add_customer.setVisibility(View.GONE);
        }
        // The clicked position is used as an index into a fresh read of prefs, so the rows on
        // screen must follow the stored order. The list is saved and rebound after the removal,
        // and returning false leaves the long press unconsumed.
        contact_list.setOnItemLongClickListener((parent,view,position,id)->{
            vibrate.vibrate(100);   //Vibrate and delete the contact
            ArrayList<Model_Chat> to_delete = SharedPrefManager.getInstance(context).getContacts(); //Get the list of users
            Log.i(Util.TAG, " Name : to Delete : "+position+" "+to_delete.size());
            to_delete.remove(position);
            SharedPrefManager.getInstance(context).addContacts(to_delete); //Save it in prefs
            //Refresh the list
            chatUsersListAdapter = new ChatUsersListAdapter(context, R.layout.chat_users_list_item, to_delete);
            contact_list.setAdapter(chatUsersListAdapter);
            return false;
        });
        // Called on every onCreate, but the method returns at once after a counselor ID has been
        // saved.
        auto_add_counselor();
    } //Oncreate end
    /**
     * Adds the counselor as a chat contact, but only while no counselor ID has been saved; the ID is
     * saved once the counselor is added.
     */
    public void auto_add_counselor()
    {
       if((!SharedPrefManager.getInstance(context).isCounselorID())) //if no counselor set
       {
               // A returned value of "1" is treated as no counselor: nothing is requested, and the
               // same check runs again on the next launch.
               String counselorID = Util.getCounselorID(context); // Try to find counselor
               if(!counselorID.equals("1")) //Counselor Found
               {
                   String url = NetworkApi.base_srv_url+"get_chat_contact.php";  //current URL
                   Response.Listener<String> r_listener = response -> {
                       try {
                          Log.i(Util.TAG, "Response from server:"+response);
                          if (!response.contains("Error")) {
                              Log.i(Util.TAG, "getContact response :" + response);
                              JSONObject contact = new JSONObject(response);
                              Model_Chat user = new Model_Chat();
                              // " Counselor" is added to the server name so this row stands apart
                              // from contacts the user added by hand.
                              user.setName(contact.getString("Name")+" Counselor");
                              user.setTo(contact.getString("ToCustid"));
                              user.setToToken(contact.getString("ToToken"));
                              ArrayList<Model_Chat> to_add = SharedPrefManager.getInstance(context).getContacts(); //Get the list of users
                              to_add.add(user);
                              SharedPrefManager.getInstance(context).addContacts(to_add); //Save it in prefs
                              //Refresh the list
                              to_add = SharedPrefManager.getInstance(context).getContacts(); //Get the list of users from Prefs
                              chatUsersListAdapter = new ChatUsersListAdapter(context, R.layout.chat_users_list_item, to_add);
                              contact_list.setAdapter(chatUsersListAdapter);
                              // Saved only now, so a failed fetch is tried again on a later launch.
                              SharedPrefManager.getInstance(context).saveCounselorID(counselorID);
                          } else {
                              Toast.makeText(context, "Error retrieving information. Check Internet", Toast.LENGTH_SHORT).show();
                          }
                      }catch(Exception e){
                          e.printStackTrace();
                          Log.e(Util.TAG, "Contact not found for the entered CustomerID");
                       }
                };
                // Volley
                Response.ErrorListener e_listener = error -> {
                    error.printStackTrace();
                    Toast.makeText(context, "Error retrieving information. Check Internet", Toast.LENGTH_SHORT).show();
                };
                StringRequest stringRequest = new StringRequest(Request.Method.POST, url, r_listener, e_listener) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("custid", counselorID);
                        return params;
                    }
                };
                //Making the request
                if (context != null) {
                    // Uses the same one-request queue pattern as the Add dialog, stopped once its
                    // request finishes.
                    RequestQueue requestQueue = Volley.newRequestQueue(context);
                    requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
                    stringRequest.setShouldCache(false);
                    requestQueue.add(stringRequest);
                }
            }
       }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.app_bar_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each case starts a new activity and this one stays open; the call to super still runs
        // afterwards.
        switch(item.getItemId()){
            case R.id.action_home: startActivity(new Intent(this, MainActivity.class));break;
            case R.id.action_settings: startActivity(new Intent(this, SettingsActivity.class));break;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        // This will not exit the activity
        SharedPrefManager.getInstance(context).saveInsideChat(false);
        Intent home = new Intent(this, MainActivity.class);
        startActivity(home);
    }
}
