/*
 * Stores the app's per-user settings, subscription tier, progress flags and cached lists in one
 * private SharedPreferences file named by SHARED_PREF_NAME, reached through a process-wide
 * singleton. Nearly every method opens that file from the static context. It then either reads one
 * key with a fixed default, or writes one or more keys with apply(), which updates the in-memory
 * copy at once and writes to disk later. Comma-separated strings hold bought products and watched
 * videos, and Gson turns the college and chat lists into JSON strings. loadStudentData posts the
 * stored student id to the server and, when the reply arrives, rewrites tier, cutoff limit, expiry
 * and profile fields. Readers such as getSubType, getCutoffLimit and getContacts see those server
 * values only after that reply has been handled.
 */
package com.telrilor.telrilor.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrilor.telrilor.MainActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.json.JSONObject;

public class SharedPrefManager{
	/**
	 * Every key constant below names an entry inside this one preferences file. Changing a key's
	 * string makes values saved under the old string unreachable, because readers fall back to
	 * their defaults.
	 */
	public static final String SHARED_PREF_NAME="NLSP";
	public static final String KEY_TRAIL_DATE="TRAIL_DATE";
	public static final String KEY_TRAIL_Dial_DATE="KEY_TRAIL_Dial_DATE";
	public static final String KEY_TRAIL_FLAG="TRAIL_FLAG";
	public static final String KEY_HFEES_COUNT = "KEY_HFEES_COUNT";
	public static final String KEY_LSCORE_COUNT = "KEY_LSCORE_COUNT";
	public static final String KEY_ADM_TYPE = "KEY_ADM_TYPE";
	public static final String KEY_MGMT_COUNT = "KEY_MGMT_COUNT";
	public static final String KEY_NRI_COUNT = "KEY_NRI_COUNT";
	public static final String KEY_PARTNERNAME = "KEY_PARTNERNAME";
	public static final String KEY_APPID = "KEY_APPID";
	public static final String KEY_RAZORID = "KEY_RAZORID";
    public static final String KEY_TRAIL_EXPIRIED = "KEY_TRAIL_EXPIRIED";
    public static final String KEY_LASTDAYREVIEW = "KEY_LASTDAY_REVIEW";
    public static final String KEY_LASTDAY_UPDATES = "KEY_LASTDAY_UPDATES";
	public static final String KEY_LASTDAYCUTOFF = "KEY_LASTDAY_CUTOFF";
	public static final String KEY_APP_STATUS = "KEY_APP_STATUS";
	public static final String KEY_DISCOUNT= "KEY_DISCOUNT";
	public static final String KEY_QP_SCORE= "KEY_QP_SCORE";
	public static final String KEY_DIAMOND_TRIALED= "KEY_DIAMOND_TRIALED";
	public static final String KEY_TOKEN="KEY_TOKEN";
	public static final String KEY_NOTIFICATION_COUNT="KEY_NOTIFICATION_COUNT";
	/**
	 * This flag is written as a side effect of getSubType rather than by a setter of its own, so
	 * it reflects the tier string as of the last getSubType call.
	 */
	public static final String RUBY_FLAG ="KEY_RUBY_FLAG";
	public static final String KEY_INSIDE_CHAT="KEY_INSIDE_CHAT";
	public static final String KEY_CHAT_SUB="KEY_CHAT_SUB";
	public static final String KEY_CHAT_GROUP="KEY_CHAT_GROUP";
	public static final String KEY_CHAT_NUM="KEY_CHAT_NUM";
	public static final String KEY_CUTOFF_LOADING="KEY_CUTOFF_LOADING";
	public static final String KEY_CUTOFF_LOADED="KEY_CUTOFF_LOADED";
	public static final String KEY_ALLOTMENT_LOADING="KEY_ALLOTMENT_LOADING";
	public static final String KEY_ALLOTMENT_LOADED="KEY_ALLOTMENT_LOADED";
	public static final String KEY_ISNEWS="KEY_ISNEWS";
	public static final String KEY_RELOAD="KEY_RELOAD";
	public static final String KEY_COUNSELOR_CUSTID="KEY_COUNSELOR_CUSTID";
	public static final String KEY_COUNSELOR_TYPE="KEY_COUNSELOR_TYPE";
	public static final String KEY_GSON="KEY_GSON";
	public static final String KEY_ISTUTORIAL="KEY_ISTUTORIAL";
	public static final String KEY_ISENGAGEDTDY="KEY_ISENGAGEDTDY";
	/**
	 * Used as a prefix with the task number appended, so task 3 is stored under "KEY_GOAL_TASKS3".
	 * isTaskComplete checks tasks 1 through 7 under this prefix.
	 */
	public static final String KEY_GOAL_TASKS="KEY_GOAL_TASKS";
	/**
	 * Also a prefix plus task number, used by the tutorial status methods in the same way as the
	 * goal tasks.
	 */
	public static final String KEY_TUTORIAL_TASKS="KEY_TUTORIAL_TASKS";
	public static final String KEY_USER_TYIN="KEY_USER_TYIN";
	public static final String KEY_RESET_COUNT = "KEY_RESET_COUNT";
	public static final String KEY_CUTOFFCOUNT = "KEY_CUTOFF_COUNT";
	public static final String KEY_SRV_VERSION="KEY_SRV_VERSION";
	/**
	 * The stored value is a comma-separated list of product ids. addProduct appends to it, and
	 * loadStudentData may replace it wholesale with the server's list.
	 */
	public static final String KEY_BOUGHT_PRODUCTS="BOUGHT_PRODUCTS";
	public static final String KEY_CUTOFFLIMIT = "KEY_CUTOFF_LIMIT";
	public static final String KEY_WATCHED_VIDEOS = "WATCHED_VIDEOS";
	public static final String KEY_FIRST_TIME_LAUNCH = "FIRST_TIME_LAUNCH";
	public static final String KEY_NEET_ROLLNO="neet_roll_no";
	public static final String KEY_AIR="neet_air";
	public static final String KEY_SCORE="neet_score";
	public static final String KEY_MAIL="user_mail";
	public static final String KEY_LEVEL="level";
	public static final String KEY_RCAT="KEY_RCAT";
	public static final String KEY_STATE="KEY_STATE";
	public static final String KEY_DIST="KEY_DIST";
	public static final String KEY_MDN="KEY_MDN";
	public static final String KEY_CTYPE="KEY_CTYPE";
	public static final String KEY_USER_TYPE="KEY_USER_TYPE";
	public static final String KEY_SID="KEY_SID";
	public static final String KEY_NAME="KEY_NAME";
	public static final String KEY_ASKED_BUY_FEEDBACK="BUY_FEEDBACK";
	public static final String KEY_ASKEDREVIEW="KEY_ASKED_REVIEW";
	public static final String KEY_REFERID="KEY_REFERID";
	public static final String KEY_SUBTYPE="KEY_SUBTYPE";
	public static final String KEY_REFERRALS="KEY_REFERRALS";
	public static final String KEY_SUBEXPIRY="KEY_SUBEXPIRY";
	public static final String KEY_CONTACTS="KEY_CONTACTS";
	/**
	 * Single shared instance, created lazily by getInstance.
	 */
	private static SharedPrefManager mInstance;
    /**
     * The context is static, so every method and the network callbacks in loadStudentData use the
     * context captured when the singleton was first built.
     */
    private static Context mCtx;
	
	/**
	 * Only getInstance calls this private constructor, so the static context is assigned once per
	 * process.
	 */
	private SharedPrefManager(Context context) {
		mCtx = context;
		
	}

	/**
	 * Synchronized so two threads making the first call together still create only one instance.
	 * The context passed on later calls is ignored, because the instance, and with it mCtx,
	 * already exists.
	 */
	public static synchronized SharedPrefManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new SharedPrefManager(context);
		}
		return mInstance;
	}
	//before using this mehtod ensure that getString return null if no value 
	// public method to get all products bought by customer
    public String  getAllProducts(){
    	// The default is the empty string, not null. Callers therefore get "" when nothing has
    	// been bought.
    	SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
    	return sharedPreferences.getString(KEY_BOUGHT_PRODUCTS, "");
    }

    //public method to add products bought by customer
    public boolean addProduct(String pid){
		// Appends without checking for duplicates. getAllProducts returns "" when nothing is
		// stored, so the null branch is not taken and the first call stores ",P1", then ",P1,P2"
		// on a second call. boughtProduct's tokenizer skips that leading empty item, so lookups
		// still work. The return value is always true.
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		String products=getAllProducts();
		if(products!=null){
			products=products+","+pid;
		}
		else{
			products=pid;
		}
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(KEY_BOUGHT_PRODUCTS, products);
    	editor.apply();
    	return true;
    }

    //public method to check product bought by customer
    public boolean boughtProduct(String pid){
		// The result of this call is not used. The lookup below goes through getAllProducts, which
		// opens the same file.
		mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
    	String products=getAllProducts();
    	
    	if(products==null)
    		return false;
    	
    	// A blank or empty list means no products have been recorded, so no tokenizing is needed.
    	if(products.trim().equals(""))
    		return false;
    	
    	// StringTokenizer drops empty tokens, so a leading comma or ",," adds no blank entries.
    	// Each token is trimmed before the compare but pid is not, so an argument with surrounding
    	// spaces never matches.
    	StringTokenizer st=new StringTokenizer(products,",");
    	while(st.hasMoreTokens()){
    		String pcode=st.nextToken();
    		// Logs every token compared, so a long product list produces one log line per entry.
    		Log.i(Util.TAG," Product List:"+pcode+"/"+pid);
    		if(pcode.trim().equals(pid)){
    			Log.i(Util.TAG," Video bought by customer:"+pid);
    			return true;
    		}
    	}
		return false;	
    }
    
    //public method to get  list of watched videos
    public String  getWatchedVideos(){
    	SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
    	// Unlike getAllProducts, this returns null when nothing is stored, which lets
    	// addWatchedVideo tell an empty history from an existing one.
    	return sharedPreferences.getString(KEY_WATCHED_VIDEOS, null);
    }
    
    //public method to add video into watched list for currnet user
    public boolean addWatchedVideo(String videoid){
		// Keeps the list free of duplicates with a linear scan using exact, untrimmed equality.
		// With "V1,V2" stored, adding V2 returns true without writing, and adding V3 stores
		// "V1,V2,V3". The very first call stores just "V3", with no leading comma, because the
		// null branch is taken.
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		String videos=getWatchedVideos();
		if(videos!=null){
			StringTokenizer st=new StringTokenizer(videos,",");
			while(st.hasMoreTokens()){
				String vidToken=st.nextToken();
				if(vidToken.equals(videoid))
					return true; // already exist in watched list
			}
			videos=videos+","+videoid;
		}
		else{
			videos=videoid;
		}
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(KEY_WATCHED_VIDEOS, videos);
    	editor.apply();
    	return true;
    }
	public boolean saveDeviceToken(String token) {

		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(KEY_TOKEN, token);
		editor.apply();
		return true;
	}

	/**
	 * The key is the prefix plus the number, so saveTaskStatus(true, 4) writes "KEY_GOAL_TASKS4".
	 * Numbers outside 1 to 7 are stored but never counted by isTaskComplete.
	 */
	public boolean saveTaskStatus(boolean flag,int taskno) {

		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(KEY_GOAL_TASKS+taskno, flag);
		editor.apply();
		return true;
	}
    /**
     * Both keys go through one editor, so the subscription flag and its group name are applied
     * together.
     */
    public boolean saveChatSubscription(boolean subscribed,String group) {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_CHAT_SUB, subscribed);
        editor.putString(KEY_CHAT_GROUP, group);
        editor.apply();
        return true;
    }
	public boolean saveInsideChat(boolean inside) {
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(KEY_INSIDE_CHAT, inside);
		editor.apply();
		return true;
	}
	/**
	 * A task that has never been saved reads as not done.
	 */
	public boolean getTaskStatus(int taskno){
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean(KEY_GOAL_TASKS+taskno, false);
	}
	/**
	 * Uses the same prefix-plus-number scheme as saveTaskStatus, but under the tutorial prefix, so
	 * goal and tutorial numbers never collide.
	 */
	public boolean saveTutorialStatus(boolean flag,int taskno) {

		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(KEY_TUTORIAL_TASKS+taskno, flag);
		editor.apply();
		return true;
	}
	public boolean getTutorialStatus(int taskno){
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean(KEY_TUTORIAL_TASKS+taskno, false);
	}
	public boolean getChatSubscription(){
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean(KEY_CHAT_SUB, false);
	}
	public boolean isInsideChat(){
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean(KEY_INSIDE_CHAT, false);
	}
	/**
	 * Returns "free" until saveChatSubscription has stored a group name.
	 */
	public String getChatSubChannel(){
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getString(KEY_CHAT_GROUP, "free");
	}
    /**
     * The id is kept as a string and defaults to "0", so callers must parse it if they need a
     * number.
     */
    public String getChatMaxID(){
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_CHAT_NUM, "0");
    }
    public boolean saveChatMaxID(String id) {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(KEY_CHAT_NUM, id).apply();
        Log.i(Util.TAG,"CHAT MAX ID CALLED AND VALUE IS "+id);
        return true;
    }

	/**
	 * Reads flags 1 through 7 and returns true only if every one is true. A task that was never
	 * saved defaults to false and so blocks completion. Example: tasks 1 to 6 set and task 7
	 * missing gives false.
	 */
	public boolean isTaskComplete(){
		ArrayList<Boolean> alcheck=new ArrayList<>();
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		for(int i=1;i<=7;i++)
		alcheck.add(sharedPreferences.getBoolean(KEY_GOAL_TASKS+i, false));
	if(alcheck.contains(false))
		return false;
	else return true;
	}
	public boolean saveTYIN(String tyin) {
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(KEY_USER_TYIN, tyin);
		editor.apply();
		return true;
	}
	/**
	 * The default is the literal string "null", so both an absent key and a stored "null" count as
	 * not set, while any other value, even "", counts as set.
	 */
	public boolean isUSERTYIN(){
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		return !sharedPreferences.getString(KEY_USER_TYIN, "null").equals("null");
	}
	/**
	 * Same rule as isUSERTYIN: absent or literally "null" means no counselor id.
	 */
	public boolean isCounselorID(){
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		return !sharedPreferences.getString(KEY_COUNSELOR_CUSTID, "null").equals("null");
	}
	public boolean saveCounselorID(String id) {
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(KEY_COUNSELOR_CUSTID, id);
		editor.apply();
		return true;
	}
    public int getNotifCount(){
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(KEY_NOTIFICATION_COUNT, 0);
    }
    /**
     * Stored as an int and read back by getQPScore with a default of 0.
     */
    public boolean saveqpScore(int val){
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(KEY_QP_SCORE, val);
		editor.apply();
		return true;
	}
    public boolean saveNotifCount(int val){
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(KEY_NOTIFICATION_COUNT, val);
        editor.apply();
        return true;
    }
	public int getQPScore(){
	    SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getInt(KEY_QP_SCORE, 0);
	}
    public int getDayCutoff(){
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(KEY_LASTDAYCUTOFF, 0);
    }
    /**
     * The default is 1, so the app counts as active until a 0 is stored. Any nonzero value,
     * including negatives, also counts as active. loadStudentData writes the server's app_status
     * here.
     */
    public boolean isAPPActive(){
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
    	return sharedPreferences.getInt(KEY_APP_STATUS, 1)!=0;
    }
    /**
     * Stores a day number read back by getDayCutoff, which defaults to 0 when nothing is saved.
     */
    public boolean saveDayCutoff(int day){
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(KEY_LASTDAYCUTOFF, day);
		editor.apply();
		return true;
	}
    public boolean saveAPPStatus(int val){
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(KEY_APP_STATUS, val);
		editor.apply();
		return true;
	}
	/**
	 * The trial date is kept as an opaque string. getTrailDate returns "" until one is saved.
	 */
	public boolean saveTrailDate(String date){
		
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = sharedPreferences.edit();
    	editor.putString(KEY_TRAIL_DATE, date);
    	editor.apply();
    	return true;
    }
    public String getTrailDate(){

		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
    	return sharedPreferences.getString(KEY_TRAIL_DATE, "");
    }
	public void saveTrailDiamond(boolean val){
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(KEY_DIAMOND_TRIALED, val);
		editor.apply();
	}
	/**
	 * Defaults to true, so before anything is saved the diamond trial reads as already used.
	 */
	public boolean getTrailDiamond(){

		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean(KEY_DIAMOND_TRIALED, true);
	}
	/**
	 * The trial flag and the expired flag are separate keys, and setting one does not change the
	 * other.
	 */
	public boolean getTrailFlag(){
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean(KEY_TRAIL_FLAG, false);
	}
	public boolean getTrailEXPIRED(){
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean(KEY_TRAIL_EXPIRIED, false);
	}
	public boolean setTrailFlag(boolean val){
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(KEY_TRAIL_FLAG, val);
		editor.apply();
		return true;
	}
	public boolean setTrailEXPIRED(boolean val){
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(KEY_TRAIL_EXPIRIED, val);
		editor.apply();
		return true;
	}

    /**
     * Stores a day number read by getLastDayReview, which defaults to 0.
     */
    public boolean saveLastDayReview(int day){
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(KEY_LASTDAYREVIEW, day);
        editor.apply();
        return true;
    }
	public boolean getDiscountFlag(){
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean(KEY_DISCOUNT, false);
	}
	public boolean setDiscountFlag(boolean val){
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(KEY_DISCOUNT, val);
		editor.apply();
		return true;
	}
	/**
	 * Set to true by loadStudentData when the server returns custid 0. reset() clears it along
	 * with every other key.
	 */
	public boolean getReloadFlag(){
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean(KEY_RELOAD, false);
	}
    public int getLastDayReview(){

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(KEY_LASTDAYREVIEW, 0);
    }
    public int getMgmtCount(){
    	SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(KEY_MGMT_COUNT, 0);
    }
    public int getNRICount(){
    	SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(KEY_NRI_COUNT, 0);
    }
    public int getHFeesCount(){
    	SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(KEY_HFEES_COUNT, 0);
    }
    public int getLScoreCount(){
    	SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(KEY_LSCORE_COUNT, 0);
    }
    /**
     * Defaults to 1 when no admission type has been saved.
     */
    public int getAdmType(){
    	SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(KEY_ADM_TYPE, 1);
    }
    /**
     * Defaults to "1". loadStudentData compares the server's partner_id against this value to
     * decide whether to refetch partner details.
     */
    public String getAppID(){
    	SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_APPID, "1");
    }
    public boolean saveAppID(String id){

		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(KEY_APPID, id);
		editor.apply();
		return true;
	}
    /**
     * Returns a fixed default string until saveRazorID stores a real id.
     */
    public String getRazorID(){
    	SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_RAZORID, "YOUR_RAZORPAY_KEY_ID");
    }
    public boolean saveRazorID(String id){

		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(KEY_RAZORID, id);
		editor.apply();
		return true;
	}
    /**
     * Returns a fixed default name until savePartnerName stores one.
     */
    public String getPartnerName(){
    	SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_PARTNERNAME, "AcmePartners");
    }
    public boolean savePartnerName(String name){

		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(KEY_PARTNERNAME, name);
		editor.apply();
		return true;
	}
    public boolean saveMgmtCount(int c){

		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(KEY_MGMT_COUNT, c);
		editor.apply();
		return true;
	}

	public boolean saveNRICount(int c){

		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(KEY_NRI_COUNT, c);
		editor.apply();
		return true;
	}
	public boolean saveHFeesCount(int c){

		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(KEY_HFEES_COUNT, c);
		editor.apply();
		return true;
	}
	public boolean saveLScoreCount(int c){

		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(KEY_LSCORE_COUNT, c);
		editor.apply();
		return true;
	}
	public boolean saveAdmType(int type){

		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(KEY_ADM_TYPE, type);
		editor.apply();
		return true;
	}

	/**
	 * Stores the reset counter read back by getResetCount, which defaults to 0.
	 */
	public boolean saveResetCount(int count) {
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(KEY_RESET_COUNT, count);
		editor.apply();
		return true;
	}
	public int getResetCount() {
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getInt(KEY_RESET_COUNT, 0);
	}
	public boolean saveCutoffCount(int type) {
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(KEY_CUTOFFCOUNT, type);
		editor.apply();
		return true;
	}
	public int getCutoffCount() {
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getInt(KEY_CUTOFFCOUNT, 0);
	}

	/**
	 * Stores an int under the dialog-date key. getTrailDialogDate defaults to 0 when it is absent.
	 */
	public boolean saveTrailDialogDate(int date){

		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(KEY_TRAIL_Dial_DATE, date);
		editor.apply();
		return true;
	}
	public int getTrailDialogDate(){
			SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
			return sharedPreferences.getInt(KEY_TRAIL_Dial_DATE, 0);
	}
	/**
	 * The limit saved here, and the one loadStudentData saves, sit under KEY_CUTOFFLIMIT.
	 * getCutoffLimit below does not read that key.
	 */
	public boolean saveCutoffLimit(int limit) {
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(KEY_CUTOFFLIMIT, limit);
		editor.apply();
		return true;
	}
	/**
	 * Derives the limit from the stored tier string using case-sensitive compares, ignoring
	 * KEY_CUTOFFLIMIT. Examples: "" or "Guest" gives 3, "Student" 5, "Extended" 10, "Silver" 20,
	 * "Ruby" 200, and an unlisted value such as "Bronze" stays at 1. The raw value is read here,
	 * so a stored "Ruby" still maps to 200 even though getSubType reports it as "Emerald".
	 */
	public int getCutoffLimit() {
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		int limit=1;//used for unknown subscription types
		try {
			String subtype = sharedPreferences.getString(KEY_SUBTYPE, "");
			if(subtype.equals("")||subtype.equals("Guest")){
				limit=3;
			}
			else if(subtype.equals("Student")){
				limit=5;
			}
			else if(subtype.equals("Extended")){
				limit=10;
			}
			else if(subtype.equals("Silver")||subtype.equals("Titanium")){
				limit=20;
			}else if(subtype.equals("Gold")||subtype.equals("Platinum")||subtype.equals("Pearl")||subtype.equals("Diamond")||subtype.equals("Emerald")||subtype.equals("Ruby")){
				limit=200;
			}
		}catch (Exception e){limit=1;}
		return limit;
	}
	public boolean saveReferID(String referid){
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(KEY_REFERID, referid);
		editor.apply();
		return true;
	}
	/**
	 * Writes the raw tier string that getSubType, getCutoffLimit and getContacts all read.
	 */
	public boolean saveSubType(String subtype){
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(KEY_SUBTYPE, subtype);
		editor.apply();
		return true;
	}
	/**
	 * The expiry is stored as given. loadStudentData writes the server's yyyy-MM-dd string here.
	 */
	public boolean saveExpiryDate(String date){
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(KEY_SUBEXPIRY, date);
		editor.apply();
		return true;
	}
	/**
	 * Only ever writes true, so askedReview can rely on the key's presence alone.
	 */
	public boolean saveReviewAsked(){
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(KEY_ASKEDREVIEW, true);
		editor.apply();
		return true;
	}
	/**
	 * Tests presence rather than value. The key appears only through saveReviewAsked, so presence
	 * means a review was asked, and reset() makes it false again.
	 */
	public boolean askedReview(){
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		if(sharedPreferences.contains(KEY_ASKEDREVIEW)){
			return true;
		}
		else{
			return false;
		}
	}
	public String getReferID(){
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getString(KEY_REFERID, "0");
	}


	/**
	 * Returns 1 both when the key is absent and, through the getInt default, as a fallback.
	 * loadStudentData forces 1 when a subscription has expired.
	 */
	public int getCounselorType(){
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		if(sharedPreferences.contains(KEY_COUNSELOR_TYPE)){
			return sharedPreferences.getInt(KEY_COUNSELOR_TYPE, 1);
		}
		else{
			return 1;
		}
	}
	/**
	 * False until setBuyFeedback has stored true.
	 */
	public boolean getBuyFeedback(){
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		if(sharedPreferences.contains(KEY_ASKED_BUY_FEEDBACK)){
			return sharedPreferences.getBoolean(KEY_ASKED_BUY_FEEDBACK, false);
		}
		else{
			return false;
		}
	}
	public void setBuyFeedback(){
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(KEY_ASKED_BUY_FEEDBACK, true);
		editor.apply();
	}
	/**
	 * The version is stored as a string. A non-numeric stored value makes Integer.parseInt throw
	 * NumberFormatException to the caller, and an absent key gives 1.
	 */
	public int getServerQuestionVersion(){
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		if(sharedPreferences.contains(KEY_SRV_VERSION)){
			String ver=sharedPreferences.getString(KEY_SRV_VERSION, "1");
			return Integer.parseInt(ver);
		}
		else{
			return 1;
		}
	}
	public boolean saveCounselorType(int type){
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(KEY_COUNSELOR_TYPE, type);
		editor.apply();
		return true;
	}
	public boolean saveState(String state) {
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(KEY_STATE, state);
		editor.apply();
		return true;
	}

	public boolean saveDistrict(String district) {
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(KEY_DIST, district);
		editor.apply();
		return true;
	}

	/**
	 * Writes the same KEY_RCAT that registerUser fills. getRCategory reads it with a default of
	 * "GN".
	 */
	public boolean saveRCategory(String cat) {
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(KEY_RCAT, cat);
		editor.apply();

		return true;
	}
	/**
	 * This getter checks for a null static context, returning 0 instead of failing when the
	 * singleton was built with null.
	 */
	public int getLastDayUpdates(){
		if(mCtx!=null) {
			SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
			return sharedPreferences.getInt(KEY_LASTDAY_UPDATES, 0);
		}
		else return 0;
	}
	/**
	 * Logs at error level on every call, whichever value is stored.
	 */
	public boolean setCutOffLoading(boolean flag){
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(KEY_CUTOFF_LOADING, flag);
		editor.apply();
		Log.e(Util.TAG,"Cutoff Flag Called");
		return true;
	}
	/**
	 * Defaults to true, so cutoff loading counts as in progress until setCutOffLoading(false) has
	 * been stored.
	 */
	public boolean isCutOffLoading(){
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean(KEY_CUTOFF_LOADING, true);
	}
	public boolean setAllotLoading(boolean flag){
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(KEY_ALLOTMENT_LOADING, flag);
		editor.apply();
		return true;
	}
	/**
	 * Like isCutOffLoading, this defaults to true until a value is stored.
	 */
	public boolean isAllotLoading(){
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean(KEY_ALLOTMENT_LOADING, true);
	}
	/**
	 * loadStudentData sets this to false at its start, before any network work.
	 */
	public boolean setCutoffReloadedToday(boolean flag){
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(KEY_CUTOFF_LOADED, flag);
		editor.apply();
		return true;
	}
	public boolean isCutoffReloadedToday(){
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean(KEY_CUTOFF_LOADED, false);
	}
	public boolean setAllotReloadedToday(boolean flag){
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(KEY_ALLOTMENT_LOADED, flag);
		editor.apply();
		return true;
	}
	public boolean isAllotReloadedToday(){
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean(KEY_ALLOTMENT_LOADED, false);
	}
	public boolean setSubscribetoNews(boolean value){
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(KEY_ISNEWS, value);
		editor.apply();
		return true;
	}
	/**
	 * News subscription defaults to on until setSubscribetoNews(false) is stored.
	 */
	public boolean isSubscribedtoNews(){
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean(KEY_ISNEWS, true);
	}
	/**
	 * Returns null, not "", when no token has been saved, so callers must check for null.
	 */
	public String getDeviceToken(){
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getString(KEY_TOKEN, null);
	}
	/**
	 * Defaults to "UG". registerUser does not write this key; only saveLevel does.
	 */
	public String getLevel() {
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getString(KEY_LEVEL, "UG");
	}
	public String getMDN(){
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getString(KEY_MDN, "");
	}
	public String getState(){
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getString(KEY_STATE, "");
	}
	public String getDistrict(){
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getString(KEY_DIST, "");
	}
	public String getStudentId(){
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getString(KEY_SID, "");
	}
	public String getNumReferrals(){
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getString(KEY_REFERRALS, "");
	}
	public String getSubExpiry(){
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getString(KEY_SUBEXPIRY, "");
	}
	// Ruby is reported as Emerald; the Ruby flag keeps track of the real tier
	public String getSubType(){
		// Every call also writes RUBY_FLAG through its own apply, so simply reading the tier
		// refreshes the flag. getRubyFlag is current only after getSubType has run since the last
		// tier change. The compare is case-sensitive, and the default is "Guest" when no tier is
		// stored.
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String sub=sharedPreferences.getString(KEY_SUBTYPE, "Guest");
		SharedPreferences.Editor editor = sharedPreferences.edit();
		if(sub.equals("Ruby")){
			editor.putBoolean(RUBY_FLAG, true);
			editor.apply();
			sub="Emerald";
		}
		else{
			editor.putBoolean(RUBY_FLAG, false);
			editor.apply();
		}
		return sub;
	}
	public String getRCategory() {
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getString(KEY_RCAT, "GN");
	}
	/**
	 * Returns the value last written by getSubType, or false if getSubType has never run.
	 */
	public Boolean getRubyFlag() {
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean(RUBY_FLAG, false);
	}
	/**
	 * A roll number of "0" or "null", in any letter case, counts as unset, and so does an absent
	 * key. An empty string counts as set, while getRollNo returns "" for an absent key, so the two
	 * methods use different defaults.
	 */
	public Boolean isRollnoset(){
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		String rollno=sharedPreferences.getString(KEY_NEET_ROLLNO, "0");
		if(rollno.equalsIgnoreCase("0")){
			return false;
		}
		if(rollno.equalsIgnoreCase("null")){
			return false;
		}
		return true;
	}
	/**
	 * Same rules as isRollnoset, applied to the stored rank string.
	 */
	public Boolean isAIRnoset(){
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		String air=sharedPreferences.getString(KEY_AIR, "0");
		if(air.equalsIgnoreCase("0")){
			return false;
		}
		if(air.equalsIgnoreCase("null")){
			return false;
		}
		return true;
	}
	public boolean saveNeetRollno(String rollno){

		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(KEY_NEET_ROLLNO,rollno);
		editor.apply();
		return true;
	}
	public boolean saveAIR(String air){

		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(KEY_AIR,air);
		editor.apply();
		return true;
	}
	public boolean saveNeetScore(String score){

		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(KEY_SCORE,score);
		editor.apply();
		return true;
	}
	public boolean saveGmail(String mail){

		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(KEY_MAIL,mail);
		editor.apply();
		return true;
	}

	/**
	 * Absent, "0" or "null" in any case means no mail is set. Any other value, including "",
	 * counts as set.
	 */
	public Boolean isMailSet(){
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		String mail=sharedPreferences.getString(KEY_MAIL, "0");
		if(!(mail.equalsIgnoreCase("0")||mail.equalsIgnoreCase("null")||mail.equalsIgnoreCase("NULL"))){
			return true;
		}
		return false;
	}
	public String getGmail() {
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getString(KEY_MAIL,"");
	}

	public String getRollNo() {
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getString(KEY_NEET_ROLLNO,"");
	}

	public String getAIR() {
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getString(KEY_AIR,"");
	}
	public String getSCORE() {
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getString(KEY_SCORE,"");
	}
	/**
	 * Returns "" until registerUser stores a name.
	 */
	public String getName(){
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getString(KEY_NAME, "");
	}
	/**
	 * Defaults to "Guest". registerUser and saveCustType write this key.
	 */
	public String getCustType() {
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getString(KEY_CTYPE, "Guest");
	}
	public boolean saveCustType(String type){

		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(KEY_CTYPE, type);
		editor.apply();
		return true;
	}
	public String getUserType() {
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getString(KEY_USER_TYPE, "Guest");
	}
	public boolean saveUserType(String type){

		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(KEY_USER_TYPE, type);
		editor.apply();
		return true;
	}
	public boolean saveLevel(String level){

		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(KEY_LEVEL,level);
		editor.apply();
		return true;
	}
	
	/**
	 * Registration is judged only by whether the mobile number key exists, which registerUser
	 * writes. A stored empty number still counts as registered.
	 */
	public boolean registered() {

		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		if (sharedPreferences.contains(KEY_MDN)) {
			return true;
		}
		Log.i(Util.TAG," Not Registered");
		return false;
	}

	/**
	 * Defaults to true, so a fresh install reports a first launch until setFirstTimeLaunch(false)
	 * is stored.
	 */
	public boolean isFirstTimeLaunch() {
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean(KEY_FIRST_TIME_LAUNCH, true);
	}

	public void setFirstTimeLaunch(boolean isFirstTime) {

		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(KEY_FIRST_TIME_LAUNCH, isFirstTime);
		editor.apply();
	}
	/**
	 * Defaults to true before any value has been stored.
	 */
	public boolean isTutorialPlayed() {
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean(KEY_ISTUTORIAL, true);
	}
	public void setisTutorialPlayed(boolean value) {

		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(KEY_ISTUTORIAL, value);
		editor.apply();
	}
	/**
	 * Also defaults to true until setEngaged stores a value.
	 */
	public boolean isEngaged() {
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean(KEY_ISENGAGEDTDY, true);
	}
	public void setEngaged(boolean val) {

		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(KEY_ISENGAGEDTDY, val);
		editor.apply();
	}
	/**
	 * Clears every key in the file, including token, tier, products and cached lists. It uses
	 * commit(), so the clear is written to disk before this returns, unlike the apply() writes
	 * elsewhere.
	 */
	public void reset() {
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		sharedPreferences.edit().clear().commit();


	}
	/**
	 * All seven fields go through one editor and one apply, so they become visible together.
	 * Writing KEY_MDN here is what makes registered() return true.
	 */
	public boolean registerUser(String custType,String name,String mdn,String sid,String state,String district,String category){
		
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(KEY_CTYPE, custType);
		editor.putString(KEY_NAME, name);
		editor.putString(KEY_MDN,mdn);
		editor.putString(KEY_SID, sid);
		editor.putString(KEY_DIST,district);
		// The category argument is stored under KEY_RCAT, which getRCategory reads. KEY_LEVEL is not
		// touched by this method.
		editor.putString(KEY_RCAT,category);
		editor.putString(KEY_STATE,state);
		editor.apply();
		return true;
	}
    public boolean saveStudentId(String id){
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(KEY_SID, id);
		editor.apply();
		return true;
    }
	/**
	 * Serializes the whole list to one JSON string under KEY_GSON, replacing any earlier list
	 * rather than merging with it.
	 */
	public boolean saveBMColleges(ArrayList<College> bmcolleges){
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		Gson gson = new Gson();
		String json = gson.toJson(bmcolleges);
		editor.putString(KEY_GSON, json);
		editor.apply();
		return true;
	}

	/**
	 * The "[]" default yields an empty list when nothing is saved. For a List type, Gson builds an
	 * ArrayList, which is returned as the declared ArrayList.
	 */
	public ArrayList<College> getBMColleges(){
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		Gson gson = new Gson();
		String json = sharedPreferences.getString(KEY_GSON, "[]");
		return gson.fromJson(json, new TypeToken<List<College>>(){}.getType());

	}
	/**
	 * Replaces the stored contact list with the given one. Nothing is appended to earlier entries.
	 */
	public boolean addContacts(ArrayList<Model_Chat> chats){
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		Gson gson = new Gson();
		String json = gson.toJson(chats);
		editor.putString(KEY_CONTACTS, json);
		editor.apply();
		return true;
	}
	/**
	 * Decodes the saved contacts and, for the "Pearl" tier only, may place fixed group rows from
	 * Util.contacts_group_list ahead of them. The result is a new list with the group rows first
	 * and the saved contacts after them.
	 */
	public ArrayList<Model_Chat> getContacts(){
		SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		Gson gson = new Gson();
		String json = sharedPreferences.getString(KEY_CONTACTS, "[]");
		ArrayList<Model_Chat> contacts = gson.fromJson(json, new TypeToken<List<Model_Chat>>(){}.getType());
		ArrayList<Model_Chat> groups=new ArrayList<>();
		// getSubType returns "Emerald" for a stored "Ruby", so only a stored "Pearl" enters this
		// branch. The call also rewrites RUBY_FLAG as a side effect.
		if(SharedPrefManager.getInstance(mCtx).getSubType().equals("Pearl")){
			// With no saved contacts, every group row is added.
			if(contacts.isEmpty()){
				// Each row is read by column: name, recipient, token, then the reply flag as text.
				// Boolean.parseBoolean gives true only for "true" in any case, and false
				// otherwise.
				for(int i=0; i< Util.contacts_group_list.length; i++) {
					Model_Chat chat=new Model_Chat();
					chat.setName(Util.contacts_group_list[i][0]);
					chat.setTo(Util.contacts_group_list[i][1]);
					chat.setToToken(Util.contacts_group_list[i][2]);
					chat.setReply(Boolean.parseBoolean(Util.contacts_group_list[i][3]));
					groups.add(chat);
				}
			}
			else if(!contacts.get(0).getTo().equals("Pearl")){
				for(int i=0; i< Util.contacts_group_list.length; i++) {
					Model_Chat chat=new Model_Chat();
					chat.setName(Util.contacts_group_list[i][0]);
					chat.setTo(Util.contacts_group_list[i][1]);
					chat.setToToken(Util.contacts_group_list[i][2]);
					chat.setReply(Boolean.parseBoolean(Util.contacts_group_list[i][3]));
					groups.add(chat);
				}
			}
		}
		// Saved contacts follow any group rows, keeping the group rows at the top of the result.
		groups.addAll(contacts);
		return groups;
	}
	/**
	 * Refreshes profile and subscription data from the server without blocking. The method returns
	 * right after queueing the request, and the stored values change only when the response
	 * callback runs on Volley's delivery thread.
	 */
	public void loadStudentData() {
        // Clears the reloaded-today flag before anything else, so it is reset even when the
        // request is skipped below.
        SharedPrefManager.getInstance(mCtx).setCutoffReloadedToday(false);
        // Without a stored student id there is nothing to look up, so no request is sent.
        if(SharedPrefManager.getInstance(mCtx).getStudentId().equals("")){
            return;
        }
        String url = NetworkApi.base_srv_url + "cust-info.php";

            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {

                                Log.i(Util.TAG,"Response from server:" + response);
                                // Any reply containing "Error", with that exact case, is treated
                                // as a failure before JSON parsing, so none of the fields below
                                // are touched.
                                if(response.contains("Error")){
                                    Toast.makeText(mCtx, "Error retrieving information. Check Internet",
                                            Toast.LENGTH_SHORT).show();
                                }
                                else{
                                    Log.i(Util.TAG, "loadStudentData response :"+response);
                                    JSONObject obj = new JSONObject(response);
                                    // This editor collects tier, limit, products, reload flag and
                                    // expiry. None of those reach the preferences unless control
                                    // gets to the single apply at the end.
                                    SharedPreferences.Editor editor = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).edit();
                                    String subtype=obj.getString("subtype");
                                    String expiry=obj.getString("expiry");
                                    String pids=obj.getString("pids");
                                    // Unlike the editor writes, this save applies at once. A
                                    // non-numeric app_status makes parseInt throw, which jumps to
                                    // the catch and skips everything after this line.
                                    SharedPrefManager.getInstance(mCtx).saveAPPStatus(Integer.parseInt(obj.getString("app_status")));



									// The server's literal "null" leaves the existing local value
									// in place, so a missing roll number, score, rank or mail
									// never overwrites one already saved.
									if(!obj.getString("neetrollno").equals("null")){
										SharedPrefManager.getInstance(mCtx).saveNeetRollno(obj.getString("neetrollno"));}
									if(!obj.getString("neetscore").equals("null")){
										SharedPrefManager.getInstance(mCtx).saveNeetScore(obj.getString("neetscore"));}
									if(!obj.getString("neetair").equals("null")){
										SharedPrefManager.getInstance(mCtx).saveAIR(obj.getString("neetair"));}
									if(!obj.getString("email").equals("null")){
										SharedPrefManager.getInstance(mCtx).saveGmail(obj.getString("email"));}

									// update partner id in app

                                    if(!obj.getString("partner_id").equals("null") && !obj.getString("partner_id").equals("0") && !obj.getString("partner_id").equals("1"))
                                    if(!SharedPrefManager.getInstance(mCtx).getAppID().equals(obj.getString("partner_id"))) {
                                        // The new partner id is saved before the two MainActivity
                                        // fetches run. It changes only when the server's id is not
                                        // "null", "0" or "1" and differs from the stored one.
                                        SharedPrefManager.getInstance(mCtx).saveAppID(obj.getString("partner_id"));
                                        MainActivity.getRazorDetails(mCtx, obj.getString("partner_id"));
                                        MainActivity.getPartnerDetails(mCtx, obj.getString("partner_id"));
                                    }
									// A non-empty server list replaces the locally kept product
									// list as a whole, dropping products that were only added
									// locally. An empty list leaves the local value unchanged.
									if(pids.length()>0) {
                                        editor.putString(KEY_BOUGHT_PRODUCTS, pids);
                                    }
									// getInt throws if custid is missing or not an int, which
									// skips the rest of this handler.
									if(obj.getInt("custid")==0){
										editor.putBoolean(KEY_RELOAD,true);
									}

                                    Log.i("TelriLor", "subscription type:" + subtype+" expiry date:"+obj.getString("expiry"));
                                     FirebaseAnalytics  mFirebaseAnalytics=FirebaseAnalytics.getInstance(mCtx);
                                    // The tier is matched case-insensitively but stored in a fixed
                                    // spelling, with its cutoff limit alongside. For example,
                                    // "silver" is stored as "Silver" with limit 20. The "Extended"
                                    // branch sets no analytics property.
                                    if(subtype.equalsIgnoreCase("Gold")){
                                        editor.putString(KEY_SUBTYPE, "Gold");
                                        editor.putInt(KEY_CUTOFFLIMIT, 200);
										mFirebaseAnalytics.setUserProperty("sub_type","Gold");
                                    }else if(subtype.equalsIgnoreCase("Silver")){
                                        editor.putString(KEY_SUBTYPE, "Silver");
                                        editor.putInt(KEY_CUTOFFLIMIT, 20);
										mFirebaseAnalytics.setUserProperty("sub_type","Silver");
                                    }else if(subtype.equalsIgnoreCase("Extended")){
                                        editor.putString(KEY_SUBTYPE, "Extended");
                                        editor.putInt(KEY_CUTOFFLIMIT, 10);
                                    }else if(subtype.equalsIgnoreCase("Platinum")){
                                        editor.putString(KEY_SUBTYPE, "Platinum");
                                        editor.putInt(KEY_CUTOFFLIMIT, 200);
										mFirebaseAnalytics.setUserProperty("sub_type","Platinum");
                                    }else if(subtype.equalsIgnoreCase("Titanium")){
                                        editor.putString(KEY_SUBTYPE, "Titanium");
                                        editor.putInt(KEY_CUTOFFLIMIT, 20);
										mFirebaseAnalytics.setUserProperty("sub_type","Titanium");
                                    }else if(subtype.equalsIgnoreCase("Pearl")){
                                        editor.putString(KEY_SUBTYPE, "Pearl");
                                        editor.putInt(KEY_CUTOFFLIMIT, 200);
										mFirebaseAnalytics.setUserProperty("sub_type","Pearl");
                                    }else if(subtype.equalsIgnoreCase("Diamond")){
                                        editor.putString(KEY_SUBTYPE, "Diamond");
                                        editor.putInt(KEY_CUTOFFLIMIT, 200);
										mFirebaseAnalytics.setUserProperty("sub_type","Diamond");
									}
									else if(subtype.equalsIgnoreCase("Emerald")){
										editor.putString(KEY_SUBTYPE, "Emerald");
										editor.putInt(KEY_CUTOFFLIMIT, 200);
										mFirebaseAnalytics.setUserProperty("sub_type","Emerald");
									}
                                    else if(subtype.equalsIgnoreCase("Ruby")){
                                        editor.putString(KEY_SUBTYPE, "Ruby");
                                        editor.putInt(KEY_CUTOFFLIMIT, 200);
                                        mFirebaseAnalytics.setUserProperty("sub_type","Ruby");
                                    }

                                    else {
                                        // Any unlisted tier, including an empty one, is stored as
                                        // "Student" with limit 5 and reported to analytics as
                                        // "Free".
                                        editor.putString(KEY_SUBTYPE, "Student");
                                        editor.putInt(KEY_CUTOFFLIMIT, 5);
                                        mFirebaseAnalytics.setUserProperty("sub_type","Free");
                                    }

                                    // An empty expiry skips both the downgrade check and the
                                    // expiry write, so the previous stored expiry remains.
                                    if(!expiry.equals("")){
                                        SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd");
                                        // A string that does not match yyyy-MM-dd makes parse
                                        // throw ParseException, which lands in the catch and
                                        // discards every editor change.
                                        Date d1 = sdformat.parse(expiry);
                                        Date d2 = new Date();
                                        // The parsed date falls at midnight, which is before the
                                        // current time on that same day. An expiry equal to
                                        // today's date therefore already counts as expired.
                                        if(d1.before(d2)){
                                            Log.i("TelriLor","Expired so downgraded "+expiry);
                                            // These puts go to the same editor as the tier chosen
                                            // above, and the later put wins. An expired
                                            // subscription is stored as "Extended" with limit 10
                                            // and counselor type 1.
                                            editor.putString(KEY_SUBTYPE, "Extended");
                                            mFirebaseAnalytics.setUserProperty("sub_type","Free");
                                            editor.putInt(KEY_CUTOFFLIMIT, 10);
											editor.putInt(KEY_COUNSELOR_TYPE, 1);

                                        }
                                        // The expiry string is stored whether or not it has
                                        // passed.
                                        editor.putString(KEY_SUBEXPIRY,obj.getString("expiry"));
                                    }
                                    // One apply commits every editor change together, after all
                                    // parsing has succeeded.
                                    editor.apply();
                                }

                            } catch (Exception e) {
                                // Any exception above ends up here. The editor's pending changes
                                // are dropped, but saves that already applied earlier in the
                                // handler, such as app status and roll number, stay in place.
                                e.printStackTrace();
                                Log.e("TelriLor", "Key(subscription data) not found in response");
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network or HTTP failures only log and show a toast, so all stored
                            // values keep what they held before.
                            error.printStackTrace();
                            Toast.makeText(mCtx, "Error retrieving information. Check Internet",
                                    Toast.LENGTH_SHORT).show();
                        }
                    })
            {
                @Override
                protected Map<String,String> getParams(){
                    // Volley calls this when it builds the request body, so the student id is read
                    // again when the request is sent.
                    Map<String,String> params = new HashMap<>();
                    String id = SharedPrefManager.getInstance(mCtx).getStudentId();
					String version="";
					try {
						// The version name goes to the server with the id. If the package lookup
						// fails, an empty string is sent instead.
						PackageInfo pInfo = mCtx.getPackageManager().getPackageInfo(mCtx.getPackageName(), 0);
						version = pInfo.versionName;
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
                    params.put("cid", id);
                    params.put("version", version);

                    return params;
                }

            };
            // The request is queued only when a context exists, since creating a queue needs one.
            if (mCtx!=null) {
            // The queue is stopped once its request is done, so its threads do not pile up.
            RequestQueue requestQueue = Volley.newRequestQueue(mCtx);
            requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
            // Caching is turned off so each call fetches fresh data from the server instead of
            // reusing an earlier response.
            requestQueue.add(stringRequest.setShouldCache(false));
            }

    }

}
