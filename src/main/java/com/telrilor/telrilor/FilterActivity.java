/*
 * Lets the user build a college filter from text fields, spinners and per-factor sort and
 * condition icons, then queries DbHelper and shows the matches in a list. Each time the screen is
 * created, checkLimit counts the opening against a daily limit kept in SharedPrefManager; once the
 * limit is reached, the user is sent to subscriptions instead. The sort and condition icons write
 * into static lists and arrays in Util, and the filter button's listener reads those when it
 * builds the query. The plan subtype decides whether only government colleges are kept and whether
 * the reveal button shows. In mycols mode the filter runs by itself, colleges above the launch
 * score are dropped, and the buttons that refilter are hidden.
 */
package com.telrilor.telrilor;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.telrilor.telrilor.data.DbHelper;
import com.telrilor.telrilor.data.FilterListAdapter;
import com.telrilor.telrilor.util.Filter;
import com.telrilor.telrilor.util.SharedPrefManager;
import com.telrilor.telrilor.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;

public class FilterActivity extends AppCompatActivity {

    /**
     * The factors spinner only picks which hidden input row to reveal; the other spinners supply
     * query values.
     */
    Spinner state, course, quota, cat, factors, round, fees;
    /**
     * Fee ceiling sent to the query, kept as a decimal string; this default holds until the fees
     * spinner reports a selection.
     */
    String feesValue = "10000000";
    TextView beds, bond, pats, penalty, air, stipend;
    String level,subtype;
    Button filter;
    ScrollView filter_layout;
    TextView txt_filter,heading;
    ListView listView;
    LinearLayout list_layout;
    FilterListAdapter filterAdapter;
    TextView sr, age, cr, score;
    private ArrayList<Filter> filterList = new ArrayList<>();
    /**
     * Static, so it is shared by every instance and overwritten from the intent on each onCreate.
     */
    public static boolean mycols;
    public Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        context = this;
        Intent intent = getIntent();
        mycols = intent.getBooleanExtra("mycols", false);
        // Used only in mycols mode to drop colleges scoring above it; 720 applies when the extra
        // is absent.
        int launchScore = getIntent().getIntExtra("score", 720);
        beds = findViewById(R.id.beds_input);
        bond = findViewById(R.id.service_input);
        pats = findViewById(R.id.patients_input);
        penalty = findViewById(R.id.penalty_input);
        air = findViewById(R.id.air_input);
        stipend = findViewById(R.id.stipend_input);
        sr = findViewById(R.id.sr_input);
        age = findViewById(R.id.est_input);
        cr = findViewById(R.id.cr_input);
        course = findViewById(R.id.courses_input);
        score = findViewById(R.id.score_input);
        quota = findViewById(R.id.quota_input);
        state = findViewById(R.id.state_input);
        cat = findViewById(R.id.category_input);
        factors = findViewById(R.id.filter_factors);
        round = findViewById(R.id.round_input);
        fees = findViewById(R.id.fees_input);
        filter = findViewById(R.id.filter_btn);
        txt_filter = findViewById(R.id.filter_txtbutton);
        filter_layout = findViewById(R.id.filter_layout);
        listView = findViewById(R.id.filter_list);
        list_layout = findViewById(R.id.list_layout);
        heading = findViewById(R.id.filter_head);
        // Level picks the PG or UG course and quota lists; subtype drives the Gold filtering and
        // the reveal button.
        level = SharedPrefManager.getInstance(context).getLevel();
        subtype = SharedPrefManager.getInstance(context).getSubType();
        DbHelper dbHelper = new DbHelper(context);

        // checkLimit also counts this opening. When it returns true, none of the adapters or
        // listeners below are set up before the activity closes.
        if (checkLimit()) {
            Intent subscriptions = new Intent(this, SubscriptionsActivity.class);
            subscriptions.putExtra("mode", "limitcutoff");
            startActivity(subscriptions);
            // finishAffinity also finishes the activities beneath this one in the task, so back
            // cannot return to them.
            finishAffinity();
            finish();
        } else {
            ArrayAdapter<String> opAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, Util.filterPaid);
            factors.setAdapter(opAdapter);
            factors.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Positions 0 to 9 are open to everyone. For example, position 10 shows the
                    // unlock popup for a non-premium user, while position 9 reveals its row.
                    if(!Util.isPremiumUser(context) && position > 9){
                        Util.popuper("Update to Unlock","Complete All Goals or Update to Platinum or Higher Plan to Unlock All Factors",context);
                    }else{
                        // filterPaidResIDs is indexed by the same position as the Util.filterPaid
                        // entries, so the two arrays must stay parallel.
                        setVisible(Util.filterPaidResIDs[position]);
                        findViewById(Util.filterPaidResIDs[position]).requestFocus();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // Image tint lists need API 21, so below that the sort icons get no listeners.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                for (int i = 0; i < Util.filterSortResIDs.length; i++) {
                    // A zero id marks a factor that has no sort icon.
                    if (Util.filterSortResIDs[i] != 0) {
                        ImageView sortImg = findViewById(Util.filterSortResIDs[i]);
                        int finalI = i;
                        sortImg.setOnClickListener(v1 -> {
                            // An untinted icon at rotation 0 switches to DESC. A rotated icon, or
                            // one tinted by a long press, switches to ASC. On API 24 and up, the
                            // old entry for this factor is removed first, leaving one entry per
                            // factor; below that, entries accumulate.
                            if (sortImg.getRotation() == 0 && sortImg.getImageTintList() == null) {
                                sortImg.setRotation(180);
                                sortImg.setImageTintList(null);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    Util.filterSortList.removeIf(s1 -> s1[0].equals(Integer.toString(finalI)));
                                }
                                // Each entry holds the factor index, the column name taken from
                                // the icon's tag, and the direction, for example {"4", tag,
                                // "DESC"}.
                                String[] sort = {Integer.toString(finalI), sortImg.getTag().toString(), "DESC"};
                                Util.filterSortList.add(sort);
                            } else {
                                sortImg.setRotation(0);
                                sortImg.setImageTintList(null);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    Util.filterSortList.removeIf(s1 -> s1[0].equals(Integer.toString(finalI)));
                                }
                                String[] sort = {Integer.toString(finalI), sortImg.getTag().toString(), "ASC"};
                                Util.filterSortList.add(sort);
                            }
                        });

                        // A long press tints the icon black and removes the factor's sort entry.
                        // Returning true consumes the event, so no click follows, and the tint
                        // makes the next click choose ASC.
                        sortImg.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                // Context.getColorStateList needs API 23; on older devices a long
                                // press does nothing but consume the event.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    sortImg.setImageTintList(getColorStateList(R.color.black));

                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        Util.filterSortList.removeIf(strings -> strings[0].equals(Integer.toString(finalI)));
                                    }
                                }
                                return true;
                            }
                        });
                    }
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                for (int i = 0; i < Util.filterCondResIDs.length; i++) {
                    if (Util.filterCondResIDs[i] != 0) {
                        ImageView condImg = findViewById(Util.filterCondResIDs[i]);
                        int finalI = i;
                        condImg.setOnClickListener(v1 -> {
                            // Condition icons work like the sort icons but write an operator into
                            // Util.filterCondValues at the factor index. A plain click toggles
                            // between ">=" and "<="; a click on a long-pressed, tinted icon sets
                            // "<=".
                            if (condImg.getRotation() == 0 && condImg.getImageTintList() == null) {
                                condImg.setRotation(180);
                                condImg.setImageTintList(null);
                                Util.filterCondValues[finalI] = ">=";
                            } else {
                                condImg.setRotation(0);
                                condImg.setImageTintList(null);
                                Util.filterCondValues[finalI] = "<=";
                            }
                        });

                        condImg.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    condImg.setImageTintList(getColorStateList(R.color.black));
                                    // "==" is stored only when the tint could be applied, that is
                                    // on API 23 and up.
                                    Util.filterCondValues[finalI] = "==";
                                }
                                return true;
                            }
                        });
                    }
                }
            }


            ArrayAdapter<String> stateAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, Util.statesF);
            state.setAdapter(stateAdapter);

            // PG courses come from the database; any other level uses the fixed Util.ugCourses
            // list.
            if (level.equalsIgnoreCase("PG")) {
                ArrayList<String> allPGCourses = dbHelper.getAllPGCourses("PG");
                ArrayAdapter<String> courseAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, allPGCourses);
                course.setAdapter(courseAdapter);
            } else {
                ArrayAdapter<String> courseAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, Util.ugCourses);
                course.setAdapter(courseAdapter);
            }

            ArrayAdapter<String> quotaAdapter;
            if (level.equalsIgnoreCase("PG")) {
                quotaAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, Util.predictPGQuota);
            } else {
                quotaAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, Util.predictQuota);
            }

            quota.setAdapter(quotaAdapter);
            quota.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Categories depend on both the selected state and quota, so this listener
                    // also serves the state spinner.
                    ArrayList<String> allCategory = dbHelper.getAllCategory(level, state.getSelectedItem().toString(), quota.getSelectedItem().toString());
                    // Replacing the adapter resets the category selection to its first item
                    // whenever the state or quota changes.
                    ArrayAdapter<String> spinnerAdapter = new ArrayAdapter(FilterActivity.this, android.R.layout.simple_spinner_dropdown_item, allCategory);
                    cat.setAdapter(spinnerAdapter);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // The same listener instance serves both spinners, so changing either one reloads the
            // categories from both current selections.
            state.setOnItemSelectedListener(quota.getOnItemSelectedListener());


            ArrayAdapter<String> roundAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, Util.filterRound);
            round.setAdapter(roundAdapter);

            ArrayAdapter<String> feesAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, Util.filterFees);
            fees.setAdapter(feesAdapter);

            fees.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes Util.filterFeesValues, which must stay parallel to the
                    // labels in Util.filterFees.
                    feesValue = Integer.toString(Util.filterFeesValues[position]);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            filter.setOnClickListener(v -> {

                for (String val : Util.filterCondValues) {
                    Log.i(Util.TAG, " " + Arrays.asList(Util.filterCondValues).indexOf(val) + " " + val);
                }

                // Every input starts as null so the query call below compiles even when the try
                // block stops early.
                String bedsInput = null, bondInput = null, patsInput = null, penaltyInput = null, airInput = null,
                        stipendInput = null, ageInput = null, srInput = null, crInput = null, courseInput = null,
                        scoreInput = null, quotaInput = null, stateInput = null, catInput = null, roundInput = null;
                try {
                    bedsInput = beds.getText().toString();
                    patsInput = pats.getText().toString();
                    ageInput = age.getText().toString();
                    bondInput = bond.getText().toString();
                    penaltyInput = penalty.getText().toString();
                    stipendInput = stipend.getText().toString();
                    airInput = air.getText().toString();
                    srInput = sr.getText().toString();
                    crInput = cr.getText().toString();
                    scoreInput = score.getText().toString();
                    courseInput = course.getSelectedItem().toString();
                    quotaInput = quota.getSelectedItem().toString();
                    stateInput = state.getSelectedItem().toString();
                    catInput = cat.getSelectedItem().toString();
                    roundInput = round.getSelectedItem().toString();
                } catch (NullPointerException e) {
                    // inputs from the failing one onwards stay null
                }
                // Each operator is picked from Util.filterCondValues by factor index and passed by
                // position. Reordering these arguments changes which factor gets which comparison.
                filterList = dbHelper.getFilterColleges(bedsInput, stateInput, airInput, ageInput, srInput, crInput,
                        quotaInput, catInput, patsInput, penaltyInput, stipendInput, bondInput, courseInput, scoreInput,
                        roundInput, feesValue,Util.filterCondValues[4],Util.filterCondValues[6],Util.filterCondValues[7],
                                Util.filterCondValues[8],Util.filterCondValues[9],Util.filterCondValues[10],
                                Util.filterCondValues[12],Util.filterCondValues[11],Util.filterCondValues[13],
                                Util.filterCondValues[3],Util.filterCondValues[17]);
                // Gold plan only keeps government colleges
                if(subtype.equals("Gold")){
                    // Iterator.remove lets entries be dropped during the walk without a
                    // ConcurrentModificationException.
                    Iterator<Filter> collegeIterator = filterList.iterator();
                    while (collegeIterator.hasNext()) {
                        if (!collegeIterator.next().getType().contains("Govt")) {
                            collegeIterator.remove();
                        }
                    }
                }
                // In mycols mode, colleges whose score is above the launch score (default 720) are
                // dropped, before the list, its count and the empty-result dialog are shown.
                if (mycols) {
                    Iterator<Filter> scoreIterator = filterList.iterator();
                    while (scoreIterator.hasNext()) {
                        if (scoreIterator.next().getScore() > launchScore) {
                            scoreIterator.remove();
                        }
                    }
                }
                // A new adapter is built on every run, over the list after both the plan and score
                // filters.
                filterAdapter = new FilterListAdapter(this, R.layout.filter_list_item, filterList);
                listView.setAdapter(filterAdapter);
                // The heading shows the count after filtering, so it matches the rows shown.
                heading.setText("Results Found - "+filterList.size());
                // The form is hidden and the list shown below even when nothing matched; the
                // dialog's OK button reverses that.
                if(filterList.size() == 0){
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("No Colleges Found For Your Factors");
                    builder.setMessage("No colleges found under the given Factors. Try other Factors");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog,int which){
                            filter_layout.setVisibility(View.VISIBLE);
                            list_layout.setVisibility(View.GONE);
                        }
                    });
                    builder.show();
                }
                // An event is logged on every run, empty results included, with the partner name
                // as its source.
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(FilterActivity.this.context);
                String source = SharedPrefManager.getInstance(context).getPartnerName();
                Bundle bundle = new Bundle();
                bundle.putString("source", source);
                mFirebaseAnalytics.logEvent("FilterColleges", bundle);
                slideDown(filter_layout);
                slideUp(list_layout);
            });

            if (mycols) {
                // performClick runs the click listener synchronously; it drops the colleges above
                // the launch score before it shows the list.
                filter.performClick();
            }

            // The text button switches back from the results to the form, the reverse of what the
            // filter button does.
            txt_filter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    slideDown(list_layout);
                    slideUp(filter_layout);
                }
            });

            if (mycols) {
                // With both buttons gone, the mycols results from the automatic run cannot be
                // refined here.
                filter.setVisibility(View.GONE);
                txt_filter.setVisibility(View.GONE);
            }

            Button revealRankBtn = findViewById(R.id.filter_reveal_all_btn);
            revealRankBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent subscriptions = new Intent(FilterActivity.this, SubscriptionsActivity.class);
                    subscriptions.putExtra("mode", "revealrank");
                    startActivity(subscriptions);
                }
            });

            // Only these exact subtype strings hide the button; any other value leaves it visible.
            if(subtype.equals("Pearl") || subtype.equals("Gold") || subtype.equals("Platinum")|| subtype.equals("Titanium") || subtype.equals("Diamond") || subtype.equals("Emerald")){
                revealRankBtn.setVisibility(View.GONE);
            }

        }
    }

    /**
     * The view is made visible first, then animated up from one view height below its place over
     * 500 ms. A view not yet laid out has height 0, so it just appears.
     */
    public void slideUp(View view) {
        view.setVisibility(View.VISIBLE);
        TranslateAnimation animate = new TranslateAnimation(
                0,
                0,
                view.getHeight(),
                0);
        animate.setDuration(500);
        view.startAnimation(animate);
    }

    /**
     * The view moves down by its height plus 1000 pixels over 500 ms, and its visibility is set to
     * GONE right after the animation starts.
     */
    public void slideDown(View view) {
        TranslateAnimation animate = new TranslateAnimation(
                0,
                0,
                0,
                view.getHeight() + 1000);
        animate.setDuration(500);
        view.startAnimation(animate);
        view.setVisibility(View.GONE);
    }

    /**
     * Shows the input row that belongs to the chosen factor.
     */
    public void setVisible(int id){
        findViewById(id).setVisibility(View.VISIBLE);
    }

    /**
     * A zero id is ignored. Otherwise a click clears the view's background tint on API 21 and up.
     */
    public void setSort(int id) {
        if (id != 0) {
            findViewById(id).setOnClickListener(v1 -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    findViewById(id).setBackgroundTintList(null);
                }
            });
        }
    }

    /**
     * Returns true when the daily limit is used up and otherwise records this opening. Only the
     * day of year is compared, so the year is not part of the check. Example: same day, limit 5,
     * count 5 returns true; count 3 saves 4 and returns false. On a new day it reloads student
     * data, stores today and restarts the count at 1.
     */
    private boolean checkLimit() {
        int day = SharedPrefManager.getInstance(this).getDayCutoff();
        int today = java.util.Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        if (day == today) {
            int limit = SharedPrefManager.getInstance(this).getCutoffLimit();
            int count = SharedPrefManager.getInstance(this).getCutoffCount();
            if (count >= limit) {
                return true;
            } else {
                SharedPrefManager.getInstance(this).saveCutoffCount(count + 1);
            }
        } else {
            SharedPrefManager.getInstance(this).loadStudentData();
            SharedPrefManager.getInstance(this).saveDayCutoff(today);
            SharedPrefManager.getInstance(this).saveCutoffCount(1);
        }
        return false;
    }

    /**
     * Builds a usage label such as "3/10" for today, or "0/10" when the stored day is not today.
     */
    private String getLimitString() {
        int day = SharedPrefManager.getInstance(this).getDayCutoff();
        int limit = SharedPrefManager.getInstance(this).getCutoffLimit();
        int count = SharedPrefManager.getInstance(this).getCutoffCount();
        int today = java.util.Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        if (day == today) {
            return count + "/" + limit;
        } else {
            return "0/" + limit;
        }
    }


    /**
     * A zero id is ignored; otherwise the view's background tint is cleared.
     */
    public void setCondition(int id) {
        if (id != 0)
            findViewById(id).setBackgroundTintList(null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the shared app bar menu that onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.app_bar_menu, menu);
        menu.findItem(R.id.action_helper);
        invalidateOptionsMenu();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Three items are handled here; every item, handled or not, still goes to the superclass
        // below.
        switch (item.getItemId()) {
            case R.id.action_settings:
                startActivity(new Intent(this,SettingsActivity.class));
                break;

            case R.id.action_home:
                // CLEAR_TOP plus finishAffinity leaves the main screen as the only activity in the
                // task.
                Intent intent = new Intent(this,MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                finishAffinity();
                startActivity(intent);
                break;

            case R.id.action_helper:
                Util.createHelper(this,"");
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * In mycols mode, back goes straight to the tools menu and closes this screen. Otherwise a
     * dialog asks the user to confirm before leaving.
     */
    @Override
    public void onBackPressed() {
        // In mycols mode, back opens the tools menu directly instead of asking for confirmation,
        // and leaves this screen.
        if(mycols){
            startActivity(new Intent(this,ToolsMenuActivity.class));
            finish();
        }else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Exit ! ! !");
            builder.setMessage("Are You Sure, Want to Exit From Filter...");
            builder.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only the Exit button runs the default back behaviour, which finishes this
                    // screen.
                    FilterActivity.super.onBackPressed();
                }
            });

            builder.setNegativeButton("Stay", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    // The simulated click on the text button slides the results away and shows the
                    // form again.
                    txt_filter.performClick();
                }
            });
            builder.show();
        }
    }

}
