package com.telrilor.telrilor.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.telrilor.telrilor.FirebaseConfig;
import com.telrilor.telrilor.R;
import com.telrilor.telrilor.data.DbHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * App-wide constants, spinner lists, the Filter screen's shared state, and small helpers: plan
 * checks, dialogs, FCM topic names and the notices posted to notify-action.php.
 */
public class Util {

    public static final String TAG = "TelriLor";
    // Cut-off years; the bundled raw files are cut2023/pgcut2023
    public static final String CURRENT_YEAR = "2023";
    public static final String PREVIOUS_YEAR = "2022";
    public static final String PRE_PREVIOUS_YEAR = "2021";
    // Placeholder: the stand-in YouTube player ignores the key
    public static final String YOUTUBE_API_KEY = "YOUR_YOUTUBE_API_KEY";
    // Placeholder YouTube id of the intro video, used when remote config gives none
    public static final String INTRO_VIDEO = "INTRO_VIDEO_ID";
    // Product id of the "overview" course (deep link "overview")
    public static final String OVERVIEW_COURSE_ID = "1001";
    // Title prefix of chat pushes ("New Message From <name>")
    public static final String MESSAGE_ARRIVED = "New Message From";
    // Placeholder helpline number until the owner's number is set
    private static final String HELPLINE = "0000000000";
    // Counsellor id meaning "no counsellor" (also SharedPrefManager.getAppID's default)
    private static final String NO_COUNSELOR = "1";

    public static String[] states = {"Select Your State", "Andaman and Nicobar Islands", "Andhra Pradesh",
            "Arunachal Pradesh", "Assam", "Bihar", "Chandigarh", "Chhattisgarh",
            "Dadra and Nagar Haveli and Daman and Diu", "Delhi", "Goa", "Gujarat", "Haryana", "Himachal Pradesh",
            "Jammu and Kashmir", "Jharkhand", "Karnataka", "Kerala", "Ladakh", "Lakshadweep", "Madhya Pradesh",
            "Maharashtra", "Manipur", "Meghalaya", "Mizoram", "Nagaland", "Odisha", "Puducherry", "Punjab",
            "Rajasthan", "Sikkim", "Tamil Nadu", "Telangana", "Tripura", "Uttar Pradesh", "Uttarakhand",
            "West Bengal"};
    // Filter screen: states with "All States" in place of the prompt
    public static String[] statesF = withFirst("All States", states);
    public static String[] custTypes = {"Select User Type", "Student", "Parent", "Counselor"};
    // Counsellor's admission stages of a student
    public static String[] stages = {"New", "Contacted", "Interested", "Paid", "Choice Filling", "Allotted",
            "Joined", "Not Interested"};
    // Counsellor's student filter by interest (the customer tags of upgradeCustomer)
    public static String[] filters = {"All", "Private", "Abroad"};
    public static String[] collegefilter = {"All", "Govt", "Private", "Deemed"};
    // Positions above 2 need Platinum or higher
    public static String[] predictQuota = {"AIQ", "SQ", "OPQ", "MQ", "OPMQ", "MNQ", "NRI"};
    public static String[] predictPGQuota = {"AIQ", "SQ", "DNBQ", "OPMQ", "MNQ", "NRI"};
    public static String[] predictRound = {"All Rounds", "Round 1", "Round 2", "Round 3", "Round 4"};
    public static String[] predictPGRound = predictRound;
    // Rank types by position: all India rank, state rank, community rank, score
    public static String[] predictASCRS = {"AIR", "State Rank", "Community Rank", "Score"};
    public static String[] ugCourses = {"MBBS", "BDS"};
    // Ranking factors, named as the ranker actions of CollegeRankingActivity; position 0 is the
    // prompt. Full list: positions above 4 rank within a state. Free list: position 2 needs a state.
    public static String[] cr_ranks = {"Select Ranking Factor", "AllIndiaRank", "CollegeAge", "MBBSSeats",
            "Courses", "StateRank", "TotalBeds", "OPPerDay", "GovtFees", "StateQuotaFees", "MgmtQuotaFees"};
    public static String[] cr_ranksPoor = {"Select Ranking Factor", "AllIndiaRank", "StateRank", "CollegeAge",
            "MBBSSeats"};

    // Filter screen (activity_filter). Factor i of filterPaid shows the input row filterPaidResIDs[i];
    // positions above 9 need a premium user.
    public static String[] filterPaid = {"State", "Course", "Quota", "NEET Score", "Hospital Beds", "Category",
            "All India Rank", "Established Year", "State Rank", "Community Rank", "Patients per Day", "Stipend",
            "Bond Penalty", "Bond Years", "Round", "Tuition Fees"};
    public static int[] filterPaidResIDs = {R.id.state_row, R.id.courses_row, R.id.quota_row, R.id.score_row,
            R.id.beds_row, R.id.category_row, R.id.air_row, R.id.est_row, R.id.sr_row, R.id.cr_row,
            R.id.patients_row, R.id.stipend_row, R.id.penalty_row, R.id.service_row, R.id.round_row, R.id.fees_row};
    // Sort icons by column, same positions as filterPaid; 0 = column not sortable
    public static int[] filterSortResIDs = {0, 0, 0, R.id.score_sort, R.id.beds_sort, 0, R.id.air_sort,
            R.id.est_sort, R.id.sr_sort, R.id.cr_sort, R.id.patients_sort, R.id.stipend_sort, R.id.penalty_sort,
            R.id.service_sort, 0, R.id.fees_sort};
    // Condition slots as FilterActivity passes them to getFilterColleges: slot i is factor i of
    // filterPaid, and slot 17 is the fee cap (always "<="). 0 = no condition icon.
    public static int[] filterCondResIDs = {0, 0, 0, R.id.score_cond, R.id.beds_cond, 0, R.id.air_cond,
            R.id.est_cond, R.id.sr_cond, R.id.cr_cond, R.id.patients_cond, R.id.stipend_cond, R.id.penalty_cond,
            R.id.service_cond, 0, 0, 0, 0};
    public static String[] filterCondValues = {"==", "==", "==", "<=", ">=", "==", ">=", "<=", ">=", ">=", ">=",
            ">=", "<=", "<=", "==", "==", "==", "<="};
    // Chosen sorts {column, view tag, "ASC"|"DESC"}, kept across launches
    public static ArrayList<String[]> filterSortList = new ArrayList<>();
    public static String[] filterRound = predictRound;
    public static String[] filterFees = {"Any Fees", "Below 1 Lakh", "Below 5 Lakhs", "Below 10 Lakhs",
            "Below 25 Lakhs", "Below 50 Lakhs"};
    public static int[] filterFeesValues = {10000000, 100000, 500000, 1000000, 2500000, 5000000};

    // CategoryActivity's category-filtered cut-offs, read by its year filter
    public static ArrayList<Cutoff> cList = new ArrayList<>();

    // Counselling timelines: {name, opensheet path "<sheet id>/<tab>"}; the sheet ids are placeholders
    private static final String[][] TIMELINE_TABS = {{"All India Quota (MCC)", "AIQ"}, {"Andhra Pradesh", "AP"},
            {"Assam", "AS"}, {"Chandigarh", "CH"}, {"Delhi", "DL"}, {"Gujarat", "GJ"}, {"Haryana", "HR"},
            {"Jammu and Kashmir", "JK"}, {"Jharkhand", "JH"}, {"Karnataka", "KA"}, {"Kerala", "KL"},
            {"Madhya Pradesh", "MP"}, {"Maharashtra", "MH"}, {"Puducherry", "PY"}, {"Punjab", "PB"},
            {"Tamil Nadu", "TN"}, {"Telangana", "TS"}, {"Uttar Pradesh", "UP"}, {"Uttarakhand", "UK"},
            {"West Bengal", "WB"}};
    public static String[][] ugtimelines = timelineRows("UG_TIMELINE_SHEET_ID");
    public static String[][] pgtimelines = timelineRows("PG_TIMELINE_SHEET_ID");

    // Default chat groups of Pearl users: {name, to, to-token, reply flag (opens as a group chat)}
    public static String[][] contacts_group_list = {{"Pearl Group", "Pearl", "/topics/Pearl", "true"}};

    // 7-step counselling guide; step i leads to the i-th screen of Step7GuideActivity
    public static String[] guide_questions_english = {
            "Step 1: Which quota can I get?",
            "Step 2: Which colleges can I get?",
            "Step 3: How do I order my choices?",
            "Step 4: How do I check a college?",
            "Step 5: How does counselling work?",
            "Step 6: Can I talk to an expert?",
            "Step 7: How do I not miss any date?"};
    public static String[] guide_answers_english = {
            "Enter your NEET score or rank in the Quota Predictor to see the quotas (All India, State, Management, NRI) where you have a chance of a seat.",
            "Enter your rank, quota and category in the College Predictor to list the colleges whose last cut-off matches your rank.",
            "Rank colleges in College Ranking by fees, beds, patients and past ranks, and use that order for choice filling.",
            "Open College Details to see seats, fees, bond, stipend, hospital beds and the cut-offs of past years.",
            "Read our e-books: they explain registration, choice filling, documents and reporting, step by step.",
            "Book a one-on-one consultation and a counsellor will guide you for your rank and budget.",
            "Keep notifications on to get round schedules, results and reporting deadlines on time."};
    public static String[] guide_questions_tamil = {
            "படி 1: எனக்கு எந்த ஒதுக்கீடு (Quota) கிடைக்கும்?",
            "படி 2: எனக்கு எந்தக் கல்லூரிகள் கிடைக்கும்?",
            "படி 3: என் விருப்பங்களை எப்படி வரிசைப்படுத்துவது?",
            "படி 4: ஒரு கல்லூரியை எப்படிச் சரிபார்ப்பது?",
            "படி 5: கலந்தாய்வு எப்படி நடக்கிறது?",
            "படி 6: நிபுணரிடம் பேச முடியுமா?",
            "படி 7: எந்தத் தேதியையும் தவறவிடாமல் இருப்பது எப்படி?"};
    public static String[] guide_answers_tamil = {
            "உங்கள் NEET மதிப்பெண் அல்லது தரவரிசையை Quota Predictor-ல் உள்ளிட்டு, இடம் கிடைக்க வாய்ப்புள்ள ஒதுக்கீடுகளை (அகில இந்திய, மாநில, நிர்வாக, NRI) அறியுங்கள்.",
            "உங்கள் தரவரிசை, ஒதுக்கீடு, பிரிவு ஆகியவற்றை College Predictor-ல் உள்ளிட்டு, கடந்த கட்-ஆஃப் உங்கள் தரவரிசைக்குப் பொருந்தும் கல்லூரிகளைப் பாருங்கள்.",
            "College Ranking-ல் கட்டணம், படுக்கைகள், நோயாளிகள், கடந்த தரவரிசை ஆகியவற்றின்படி கல்லூரிகளை வரிசைப்படுத்தி, அதே வரிசையில் Choice Filling செய்யுங்கள்.",
            "College Details-ல் இடங்கள், கட்டணம், பத்திரம் (Bond), உதவித்தொகை, மருத்துவமனைப் படுக்கைகள், முந்தைய ஆண்டுகளின் கட்-ஆஃப் ஆகியவற்றைப் பாருங்கள்.",
            "எங்கள் மின்புத்தகங்களைப் படியுங்கள்: பதிவு, Choice Filling, ஆவணங்கள், கல்லூரியில் சேருதல் ஆகியவற்றைப் படிப்படியாக விளக்குகின்றன.",
            "தனிப்பட்ட ஆலோசனைக்கு (One-on-One) முன்பதிவு செய்யுங்கள்; உங்கள் தரவரிசை, பட்ஜெட்டுக்கு ஏற்ப ஆலோசகர் வழிகாட்டுவார்.",
            "அறிவிப்புகளை இயக்கத்தில் வைத்திருங்கள்; சுற்று அட்டவணை, முடிவுகள், சேருவதற்கான கடைசி தேதிகள் உடனுக்குடன் கிடைக்கும்."};
    public static String[] guide_questions_hindi = {
            "चरण 1: मुझे कौन-सा कोटा मिल सकता है?",
            "चरण 2: मुझे कौन-से कॉलेज मिल सकते हैं?",
            "चरण 3: अपनी पसंद का क्रम कैसे तय करूँ?",
            "चरण 4: किसी कॉलेज की जानकारी कैसे जाँचूँ?",
            "चरण 5: काउंसलिंग कैसे होती है?",
            "चरण 6: क्या मैं किसी विशेषज्ञ से बात कर सकता हूँ?",
            "चरण 7: कोई भी तारीख़ न छूटे, इसके लिए क्या करूँ?"};
    public static String[] guide_answers_hindi = {
            "Quota Predictor में अपना NEET स्कोर या रैंक डालें और देखें कि किन कोटा (ऑल इंडिया, राज्य, मैनेजमेंट, NRI) में आपको सीट मिलने की संभावना है।",
            "College Predictor में अपनी रैंक, कोटा और श्रेणी डालें और वे कॉलेज देखें जिनका पिछला कट-ऑफ आपकी रैंक से मेल खाता है।",
            "College Ranking में कॉलेजों को फीस, बेड, मरीज़ों और पिछली रैंक के आधार पर क्रम दें और उसी क्रम में चॉइस फिलिंग करें।",
            "College Details में सीटें, फीस, बॉन्ड, स्टाइपेंड, अस्पताल के बेड और पिछले वर्षों के कट-ऑफ देखें।",
            "हमारी ई-बुक पढ़ें: इनमें रजिस्ट्रेशन, चॉइस फिलिंग, दस्तावेज़ और रिपोर्टिंग चरण-दर-चरण समझाए गए हैं।",
            "वन-ऑन-वन परामर्श बुक करें; काउंसलर आपकी रैंक और बजट के अनुसार आपका मार्गदर्शन करेंगे।",
            "नोटिफ़िकेशन चालू रखें, ताकि राउंड का शेड्यूल, परिणाम और रिपोर्टिंग की अंतिम तिथियाँ समय पर मिलें।"};

    // Text testimonials {customer info with "&" between lines, feedback}: sample entries, not quotes of real people
    private static final String[][] TESTIMONIALS = {
            {"Sample entry 1&NEET UG aspirant", "Sample testimonial: the cut-off lists and the college predictor helped plan choice filling."},
            {"Sample entry 2&NEET PG aspirant", "Sample testimonial: the counselling timelines and notifications kept every round's dates in view."},
            {"Sample entry 3&Parent of an MBBS aspirant", "Sample testimonial: one-on-one counselling explained fees, bonds and quotas."}};

    private static String[] withFirst(String first, String[] list) {
        String[] out = list.clone();
        out[0] = first;
        return out;
    }

    private static String[][] timelineRows(String sheetId) {
        String[][] rows = new String[TIMELINE_TABS.length][];
        for (int i = 0; i < rows.length; i++)
            rows[i] = new String[]{TIMELINE_TABS[i][0], sheetId + "/" + TIMELINE_TABS[i][1]};
        return rows;
    }

    // ---- plan checks: they read only the plan and purchases the app stores ----

    private static String plan(Context context) {
        return SharedPrefManager.getInstance(context).getSubType();
    }

    // Any paid plan (Guest, Student and Extended are free)
    public static boolean isPaidUser(Context context) {
        return Arrays.asList("Silver", "Gold", "Titanium", "Platinum", "Pearl", "Diamond", "Emerald")
                .contains(plan(context));
    }

    // All goals done, or Platinum or a higher plan
    public static boolean isPremiumUser(Context context) {
        return SharedPrefManager.getInstance(context).isTaskComplete()
                || Arrays.asList("Platinum", "Pearl", "Diamond", "Emerald").contains(plan(context));
    }

    // Platinum unlocks all-India data, so it is offered in every state (false would make the
    // cut-off screens treat every college as Govt)
    public static boolean isPlatinumForState(Context context) {
        return true;
    }

    // Diamond and Emerald coach for the user's own state counselling: offered once the state is known
    public static boolean isDiamondForState(Context context) {
        return hasState(context);
    }

    public static boolean isEmeraldForState(Context context) {
        return hasState(context);
    }

    private static boolean hasState(Context context) {
        String state = SharedPrefManager.getInstance(context).getState();
        return state != null && state.length() > 0 && !state.equals(states[0]);
    }

    // Bought, or covered by the plans that include every course and e-book
    public static boolean boughtVideo(Context context, String productId) {
        return Arrays.asList("Diamond", "Emerald", "Pearl").contains(plan(context))
                || SharedPrefManager.getInstance(context).boughtProduct(productId);
    }

    // Registered and past the gate screen (the first launch ends there)
    public static boolean isRegistered(Context context) {
        SharedPrefManager spm = SharedPrefManager.getInstance(context);
        return spm.registered() && !spm.isFirstTimeLaunch();
    }

    // Razorpay key for a course or e-book: sold by the app itself, so the app's key
    public static String getEbookRazorID(String productId, Context context) {
        return new FirebaseConfig().getRazorPayId(context);
    }

    // ---- small helpers ----

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // Whole days from the date to today; a date that does not parse gives 0
    public static long getDateDiff(SimpleDateFormat format, String date) {
        try {
            return TimeUnit.MILLISECONDS.toDays(new Date().getTime() - format.parse(date).getTime());
        } catch (Exception e) {
            return 0;
        }
    }

    // General FCM topic every user subscribes to
    public static String getFCMSubTopic() {
        return "all";
    }

    // FCM topic of a state: characters not allowed in topic names become "_"
    public static String getStateTopic(String state) {
        return "state_" + (state == null ? "" : state.trim().replaceAll("[^a-zA-Z0-9\\-_.~%]", "_"));
    }

    /**
     * Decodes nothing. The bundled data files (R.raw) and some server replies are encrypted to hide
     * them from a reader; by the owner's rule they are not decoded and no decoder is written here.
     * It always throws, which NetworkApi's callers treat as a failed load.
     */
    public static String decrypt(byte[] data) throws Exception {
        throw new Exception("Encrypted data is not decoded in this build");
    }

    // Human text of a student's stored filter code (customer tags of upgradeCustomer)
    public static String getFilterString(String code) {
        if (code == null || code.trim().isEmpty() || code.equals("null"))
            return "None";
        return code.replace("PVT", "Private Colleges").replace("ABR", "Study Abroad");
    }

    public static ArrayList<Video> getTimelines(String[][] timelines) {
        ArrayList<Video> list = new ArrayList<>();
        for (String[] row : timelines) {
            Video video = new Video();
            video.name = row[0];
            video.url = row[1];
            list.add(video);
        }
        return list;
    }

    public static ArrayList<String[]> getTestimonials() {
        return new ArrayList<>(Arrays.asList(TESTIMONIALS));
    }

    // HTML page playing a Vimeo video, for WebView.loadData
    public static String createPromoVideoData(String vimeoId) {
        return "<div id='made-in-ny'></div>\n" +
                "<script src='https://player.vimeo.com/api/player.js'></script>\n" +
                "<script>\n" +
                "    var options = {\n" +
                "        id: " + vimeoId + ",\n" +
                "        autoplay: true,\n" +
                "        responsive: true,\n" +
                "        loop: false\n" +
                "    };\n" +
                "    var player = new Vimeo.Player('made-in-ny', options);\n" +
                "</script>";
    }

    // Opens the help video of a screen; "" plays the app's intro video
    public static void createHelper(Activity activity, String videoId) {
        if (videoId == null || videoId.isEmpty())
            videoId = new FirebaseConfig().getIntroVideoID(activity);
        if (videoId == null || videoId.trim().isEmpty())
            videoId = INTRO_VIDEO;
        try {
            activity.startActivity(YouTubeStandalonePlayer.createVideoIntent(activity, YOUTUBE_API_KEY, videoId, 0, true, false));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "Install Youtube App to play video", Toast.LENGTH_LONG).show();
        }
    }

    // Helpline number; the app keeps none of its own, so the default
    public static String getCounselorMobileNumber(Context context) {
        return HELPLINE;
    }

    // Counsellor's customer id: the one saved, else the partner the user came through ("1" = none)
    public static String getCounselorID(Context context) {
        SharedPrefManager spm = SharedPrefManager.getInstance(context);
        if (spm.isCounselorID()) {
            SharedPreferences sp = context.getSharedPreferences(SharedPrefManager.SHARED_PREF_NAME, Context.MODE_PRIVATE);
            return sp.getString(SharedPrefManager.KEY_COUNSELOR_CUSTID, NO_COUNSELOR);
        }
        return spm.getAppID();
    }

    // ---- dialogs ----

    public static void popuper(String title, String message, Context context) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    public static void popuperwithRedirect(String title, String message, Context context, Class<?> target, String button) {
        popuperwithRedirect(title, message, context, target, button, null);
    }

    // The button opens target; mode, when given, goes along as extra "mode"
    public static void popuperwithRedirect(String title, String message, final Context context, final Class<?> target,
                                           String button, final String mode) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(button, (dialog, which) -> {
                    Intent intent = new Intent(context, target);
                    if (mode != null)
                        intent.putExtra("mode", mode);
                    context.startActivity(intent);
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    // Asks for the state and reservation category and saves them
    public static void getStateandRC(Context context) {
        stateAndRCDialog(context, false);
    }

    // Same, from the predictor: OK reopens it with the saved state, Cancel leaves it
    public static void getStateandRCfromPredict(Context context) {
        stateAndRCDialog(context, true);
    }

    private static void stateAndRCDialog(final Context context, final boolean fromPredict) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        final Spinner stateSpinner = new Spinner(context);
        stateSpinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, states));
        stateSpinner.setPadding(2, 15, 2, 15);
        layout.addView(stateSpinner);
        final Spinner catSpinner = new Spinner(context);
        catSpinner.setPadding(2, 15, 2, 15);
        layout.addView(catSpinner);
        // The categories follow the chosen state; the list starts with a prompt
        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<String> categories = new DbHelper(context).getAllCategories(states[position]);
                catSpinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, categories));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        int saved = Arrays.asList(states).indexOf(SharedPrefManager.getInstance(context).getState());
        if (saved > 0)
            stateSpinner.setSelection(saved);

        new AlertDialog.Builder(context)
                .setTitle("Select Your State & Category")
                .setMessage("Your state and reservation category decide the cut-offs shown to you.")
                .setView(layout)
                .setPositiveButton("OK", (dialog, which) -> {
                    if (stateSpinner.getSelectedItemPosition() > 0)
                        SharedPrefManager.getInstance(context).saveState(stateSpinner.getSelectedItem().toString());
                    if (catSpinner.getSelectedItemPosition() > 0)
                        SharedPrefManager.getInstance(context).saveRCategory(catSpinner.getSelectedItem().toString());
                    if (fromPredict && context instanceof Activity)
                        ((Activity) context).recreate();
                })
                .setNegativeButton("Cancel", (dialog, which) -> {
                    if (fromPredict && context instanceof Activity)
                        ((Activity) context).finish();
                })
                .show();
    }

    // ---- notices to the server ----

    // User summary sent as "notes" with every notice
    public static String getNotes(Context context) {
        SharedPrefManager spm = SharedPrefManager.getInstance(context);
        return "Name:" + spm.getName() + " Mobile:" + spm.getMDN() + " State:" + spm.getState()
                + " Level:" + spm.getLevel() + " Plan:" + spm.getSubType() + " Partner:" + spm.getPartnerName();
    }

    private static void notifyAction(Context context, String action, String page) {
        HashMap<String, String> params = new HashMap<>();
        params.put("sid", SharedPrefManager.getInstance(context).getStudentId());
        params.put("action", action);
        params.put("page", page);
        params.put("notes", getNotes(context));
        params.put("duration", "0");
        new DataSender(params).execute(NetworkApi.base_srv_url + "notify-action.php");
    }

    // Tags the customer as interested in "PVT" (private colleges) or "ABR" (abroad)
    public static void upgradeCustomer(Context context, String type) {
        notifyAction(context, "Upgrade" + type, "Upgrade-" + type);
    }

    // A tap on the promo banner: reports the promo, and abroad promos tag the customer
    public static void handleAdvertisement(Context context) {
        FirebaseConfig config = new FirebaseConfig();
        String action = config.getPromoAction(context);
        notifyAction(context, action, "Advertisement-" + config.getPromoText(context));
        if (action.equals("AbroadGuidance"))
            upgradeCustomer(context, "ABR");
    }

    // Posts the user's intent ("I am Looking for" choice) and type; "null" marks one not given
    public static void registerUserTypeOrIntent(Context context, String intent, String type) {
        notifyAction(context, "UserTypeOrIntent", "Intent:" + intent + " Type:" + type);
    }
}
