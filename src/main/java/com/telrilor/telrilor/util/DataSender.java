/*
 * Posts a map of form parameters to a URL on a background thread and passes the server's reply to
 * whichever screens were registered through the setters. A caller builds it with the parameter
 * map, calls one or more set...Activity methods, then executes it with the URL as the first
 * argument. doInBackground hands that URL and the map to sendData, which encodes the body with
 * getPostDataString. Every non-null screen field receives the same reply text. sendData also
 * returns the reply, so it can be called directly and does the same screen dispatch.
 */
package com.telrilor.telrilor.util;

import android.os.AsyncTask;
import android.util.Log;

import com.telrilor.telrilor.ACollegeDetailsActivity;
import com.telrilor.telrilor.BuyActivity;
import com.telrilor.telrilor.ChatActivity;
import com.telrilor.telrilor.GalleryActivity;
import com.telrilor.telrilor.PhoneAuthActivity;
import com.telrilor.telrilor.RegisterActivity;
import com.telrilor.telrilor.StudentActionActivity;
import com.telrilor.telrilor.StudentDetailsActivity;
import com.telrilor.telrilor.StudentListActivity;
import com.telrilor.telrilor.TimeLineActivity;
import com.telrilor.telrilor.ToolsActivity;
import com.telrilor.telrilor.ToolsMenuActivity;
import com.telrilor.telrilor.TypeRegisterActivity;
import com.telrilor.telrilor.WelcomeActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

// These routines send data to server and get the response
public class DataSender extends AsyncTask<String, Void, String> {
    /**
     * Holds the reply from the last doInBackground run. It is empty before that and empty again
     * when the request failed, because sendData then returns "".
     */
    String response = "";
    /**
     * Form parameters sent as the POST body. The map is read when the task runs, so entries added
     * before execute are included.
     */
    HashMap<String, String> map;
    /**
     * Each screen field starts null and is set by its matching setter. After a good reply sendData
     * calls every one that is non-null, in declaration order, so registering two screens sends the
     * same text to both.
     */
    WelcomeActivity wActivity = null;
    PhoneAuthActivity phoneAuthActivity = null;
    RegisterActivity rActivity = null;
    TypeRegisterActivity trActivity = null;
    ACollegeDetailsActivity acActivity = null;
    GalleryActivity gActivity = null;
    StudentListActivity slActivity = null;
    StudentActionActivity slActActivity = null;
    StudentDetailsActivity sdActivity = null;
    BuyActivity bActivity = null;
    ToolsActivity toolsActivity = null;
    ToolsMenuActivity toolsMenuActivity = null;
    ChatActivity chatActivity = null;
    TimeLineActivity timeLineActivity = null;
    /**
     * Payment gateway name that picks which buy-screen method gets the reply. It is compared
     * case-insensitively with "paytm".
     */
    String gateway;

    public DataSender(HashMap<String, String> map) {
        this.map = map;
    }

    public void setRegisterActivity(RegisterActivity rActivity) {
        this.rActivity = rActivity;
    }

    /**
     * This setter stores the buy screen and its gateway together, so the gateway is set whenever
     * the buy screen was registered here.
     */
    public void setBuyActivity(BuyActivity bActivity, String gw) {
        this.bActivity = bActivity;
        this.gateway = gw;
    }

    public void setWelcomeActivity(WelcomeActivity wActivity) {
        this.wActivity = wActivity;
    }

    public void setPhoneAuthActivity(PhoneAuthActivity phoneAuthActivity) {
        this.phoneAuthActivity = phoneAuthActivity;
    }

    public void setTypeRegisterActivity(TypeRegisterActivity trActivity) {
        this.trActivity = trActivity;
    }

    public void setGalleryActivity(GalleryActivity gActivity) {
        this.gActivity = gActivity;
    }

    public void setAbrDetailsActivity(ACollegeDetailsActivity acActivity) {
        this.acActivity = acActivity;
    }

    public void setStudentListActivity(StudentListActivity slActivity) {
        this.slActivity = slActivity;
    }

    public void setStudentActionActivity(StudentActionActivity slActActivity) {
        this.slActActivity = slActActivity;
    }

    public void setStudentDetailsActivity(StudentDetailsActivity sdActivity) {
        this.sdActivity = sdActivity;
    }

    public void setToolsActivity(ToolsActivity ta) {
        this.toolsActivity = ta;
    }

    public void setToolsMenuActivity(ToolsMenuActivity ta) {
        this.toolsMenuActivity = ta;
    }

    public void setChatActivity(ChatActivity chatActivity) {
        this.chatActivity = chatActivity;
    }

    public void setTimeLineActivity(TimeLineActivity timeLineActivity) {
        this.timeLineActivity = timeLineActivity;
    }



    @Override
    protected String doInBackground(String... uri) {
        // Only the first argument is used and any extra URLs are ignored. Calling execute with no
        // arguments makes uri[0] throw ArrayIndexOutOfBoundsException.
        response = sendData(uri[0], map);
        return response;
    }

    protected void onPostExecute(Void result) {

    }


    /**
     * Opens a POST connection, writes the encoded map as the body and, on HTTP 200, reads the
     * whole reply. Lines are joined with no separator, so a body "ok\nyes" comes back as "okyes".
     * Any other status, or any exception, leaves the result empty. Exceptions are logged, not
     * rethrown, and the connection is disconnected in all cases.
     */
    public String sendData(String Url, HashMap<String, String> map) {

        String result = "";
        URL url = null;
        HttpURLConnection conn = null;
        try {
            url = new URL(Url);
            Log.i(Util.TAG, "SendData Request " + Url);


            conn = (HttpURLConnection) url.openConnection();
            // Connect and read waits are each capped at 5000 ms. A slow server ends in a timeout
            // exception, which the catch below turns into an empty result.
            conn.setReadTimeout(5000 /* milliseconds */);
            conn.setConnectTimeout(5000 /* milliseconds */);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            // Output must be enabled before getOutputStream is called, because that is what lets
            // the request carry a body.
            conn.setDoOutput(true);
            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));

            // The writer is flushed and closed before the response code is requested, so the whole
            // body is sent before the reply is read.
            writer.write(getPostDataString(map));
            writer.flush();
            writer.close();
            os.close();

            // Blocks until the server's status line arrives, sending the request first if it has
            // not gone out yet.
            int responseCode = conn.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {
                String line;
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                while ((line = br.readLine()) != null) {
                    result += line;
                }

                Log.e(Util.TAG, "SendData Response:" + result);


                // Hand the response to whichever screen registered for it
                if (!result.contains("Error")) {
                    // A reply that contains "Error" anywhere, with that exact case, skips every
                    // screen callback but is still returned to the caller. A reply containing only
                    // "error" in lower case still goes to the screens.
                    if (rActivity != null) {
                        rActivity.registerLocal(result);
                    }
                    if (wActivity != null) {
                        wActivity.registerLocal(result);
                    }
                    if (phoneAuthActivity != null) {
                        phoneAuthActivity.registerLocal(result);
                    }
                    if (trActivity != null) {
                        trActivity.verifyOTP(result);
                    }
                    if (acActivity != null) {
                        acActivity.setDoctorAndCounselorList(result);
                    }
                    if (gActivity != null) {
                        gActivity.setGalleryList(result);
                    }
                    if (slActivity != null) {
                        slActivity.setStudentList(result);
                    }
                    if (slActActivity != null) {
                        slActActivity.setStudentActionList(result);
                    }
                    if (sdActivity != null) {
                        sdActivity.setStudentDetails(result);
                    }
                    if (toolsActivity != null) {
                        toolsActivity.showResult(result);
                    }
                    if (toolsMenuActivity != null) {
                        toolsMenuActivity.showResult(result);
                    }
                    if (chatActivity != null) {
                        chatActivity.loadMessages(result);
                    }
                    if (timeLineActivity != null) {
                        timeLineActivity.loadList(result);
                    }
                    if (bActivity != null) {
                        // A gateway of "PayTM" sends the reply to getChecksum. Any other value,
                        // such as "razorpay", sends it to showRazorPayment.
                        if (gateway.equalsIgnoreCase("paytm")) {
                            bActivity.getChecksum(result);
                        } else {
                            bActivity.showRazorPayment(result);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Network, encoding and screen-callback exceptions all end up here. If a callback
            // throws, the full reply has already been read and is still returned.
            e.printStackTrace();
            Log.i(Util.TAG, " Data Sender Error " + e);
        } finally {
            // conn is still null if the URL was malformed, which is why this check is needed.
            if (conn != null) {
                conn.disconnect();
            }
        }

        return result;

    }

    /**
     * Builds a form-urlencoded string: each key and value is UTF-8 encoded and the pairs are
     * joined by '&'. For {name="a b", q="1&2"} it gives name=a+b&q=1%262, but pair order follows
     * HashMap iteration and is not fixed. An empty map gives "". A null value makes URLEncoder
     * throw, and sendData's catch turns that into an empty result.
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        Log.e(Util.TAG, "PARAMS " + params.size());
        // first suppresses the separator before the first pair, so the string never starts with
        // '&'.
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first) {
                first = false;
            } else {
                result.append("&");
            }
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }

}
