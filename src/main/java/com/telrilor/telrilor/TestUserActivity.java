/*
 * Runs a ten-question multiple-choice quiz on counselling topics inside one activity. onCreate
 * turns the four option buttons into a selection screen. The first three buttons pick Government,
 * Private or Both, and that choice is stored in type and saved to preferences. From then on, every
 * click on any option button is forwarded to setMCQ with the button's current text. setMCQ picks
 * one of six question tables by the stored level (PG or UG) and by type, scores the previous
 * answer by comparing the clicked text with that row's answer column, shows the next row and
 * advances pos. After the tenth answer, showResultDialog sends the score through notifyMarks and
 * offers to open the course list or the main screen.
 */
package com.telrilor.telrilor;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.telrilor.telrilor.util.DataSender;
import com.telrilor.telrilor.util.NetworkApi;
import com.telrilor.telrilor.util.SharedPrefManager;
import com.telrilor.telrilor.util.Util;

import java.util.HashMap;

/**
 * All quiz progress lives in instance fields and nothing is written to the saved-state Bundle, so
 * a new instance of this activity starts with pos 0, mark 0 and an empty type.
 */
public class TestUserActivity extends AppCompatActivity {

    Button[] btn= new Button[4];
    int[] btn_id={R.id.opt1,R.id.opt2,R.id.opt3,R.id.opt4};
    /**
     * Index of the next row to show. The selection click shows row 0 and sets pos to 1, so each
     * answer click scores row pos-1 and then shows row pos. After the click that shows row 9, pos
     * is 10, and each further click raises it by one more.
     */
    int pos=0;
    Button o1,o2,o3,o4;
    TextView qen;
    Context context;
    /**
     * Count of correct answers, from 0 to 10. Only the answer branches of setMCQ raise it, and
     * showResultDialog reports it over a fixed 10.
     */
    int mark =0;
    /**
     * Holds "Government", "Private" or "Both" once a selection button is clicked. setMCQ uses it
     * to choose the table and to recognise the selection click.
     */
    String type="";
    /**
     * UG table for type Both. Each row holds the question at index 0, four option labels at 1 to
     * 4, and at index 5 the exact text of the correct option. Scoring is a case-sensitive equals
     * between index 5 and the clicked button's text, so index 5 must match one option label
     * character for character.
     */
    String Both[][]={
            {"For which type of medical colleges 3rd round cut off is higher than the 2nd round cut off?","AIQ","State Govt Counselling","Deemed University","State Private Counselling","Deemed University"},
            {"Can NRI student participate in Govt College of AIQ and State Counselling?","Yes for both AIQ and SQ","No for both AIQ and SQ","Only For AIQ","Only For SQ","Yes for both AIQ and SQ"},
            {"How many colleges can be filled during AIQ choice filling?","10","25","100","No Limit","No Limit"},
            {"How much penalty to be paid to avoid compulsary rural service?","Rs 10 Lakhs","Rs 5 Lakhs","Full Course Fees","Depends on State","Depends on State"},
            {"Which of these college details cannot be used to judge quality of medical college?","Average Patients/Day","Total PG Courses","Campus Area","Total Beds","Campus Area"},
            {"How many rounds of counselling are conducted for AIIMS?","2","3","4","5","4"},
            {"Which Govt College charges the highest tuition fees?","Kerala Govt Colleges","Raja Muthiah Medical College","Maharashtra Govt Colleges","Karnataka Govt Colleges","Maharashtra Govt Colleges"},
            {"Which is the top most private medical college?","KMC Manipal","CMC Vellore","St Johns Bangalore","Symbiosis Pune","CMC Vellore"},
            {"Which is the best Ranking that can be used during choice filling","NIRF","QS World University Rankings","All India Medical Ranking","Last Year Preference Ranking","Last Year Preference Ranking"},
            {"Private College which charges the lowest tuition fees?","CMC Vellore","St Johns Bangalore","Symbiosis Pune","IIMSR Jalna","CMC Vellore"}

    };
    /**
     * UG table for type Government, in the same six-column layout. setMCQ reads rows 0 to 9, so
     * each table needs at least ten rows.
     */
    String GovtQuestions[][]={
            {"How much money will be lost if I do not join allotted college in 2nd round","Rs 2 Lakhs","Rs 0","Rs 1 Lakh","Rs 10000","Rs 10000"},
            {"How many AIIMS are more than 6 years old?","18","8","6","12","8"},
            {"Which Govt College charges the highest tuition fees?","Kerala Govt Colleges","Raja Muthiah Medical College","Maharashtra Govt Colleges","Karnataka Govt Colleges","Maharashtra Govt Colleges"},
            {"For which types of colleges fresh registrations are allowed during Mopup-Round Counselling?","Only For Deemed","Only For AIIMS/BHU/AMU/ESI","For Both AIQ Govt and Deemed","All Except AIQ Govt","For Both AIQ Govt and Deemed"},
            {"What is the cut off score for Unreserved Category for NEET 2022 AIQ","550","580","600","630","600"},
            {"If You are from Telangana. Which of the following College Will be your first option in AIQ choice filling?","AIIMS Bibinagar","Osmania Medical College","St. Johns Medical College","UCMS Delhi","UCMS Delhi"},
            {"Which college pay the maximum stipend during clinical internship ","Rajasthan","Delhi","Karnataka","Uttar Pradesh","Karnataka"},
            {"Which last year cut off gives best accuracy while predicting college?","Community Rank","All India Rank","NEET Score","State Rank","Community Rank"},
            {"In Which Counselling mutual transfer is allowed?","AIIMS","All India Quota","State Quota","None of above","None of above"},
            {"Which State Medical Colleges are most preferred by Toppers through All India Quota?","Karnataka","Rajasthan","Delhi","Kerala","Delhi"}
    };

    /**
     * UG table for type Private. It has ten rows, and the trailing comma after the last row adds
     * no row in Java.
     */
    String PvtQuestions[][]={
            {"How many states allow other state students to participate in managment quota counselling?","3","6","12","20","12"},
            {"Which state charges lowest private college tuition fees?","Tamil Nadu","Kerala","Maharasthra","West Bengal","Kerala"},
            {"How many years Tuition Fees need to be paid for private medical colleges?","4.5","5","5.5","4.5 or 5","4.5 or 5"},
            {"NRI Seats are not available in which of these below colleges","Indira Gandhi Medical College Puducherry","Aligarh Muslim University","Govt Medical College Kota","Christian Medical College Vellore","Christian Medical College Vellore"},
            {"How much tuition fees to be paid for Deemed stray round counselling?","Management Quota Fees","NRI Quota Fees","State Govt Quota Fees","Depends on College","NRI Quota Fees"},
            {"What will be the tuition fees for minority quota MBBS seats?","Govt Quota Fees","Management Quota Fees","NRI Quota Fees","Little Above Govt Quota Fees","Management Quota Fees"},
            {"Which is the top most private medical college?","KMC Manipal","CMC Vellore","St Johns Bangalore","Symbiosis Pune","CMC Vellore"},
            {"Which is the best Ranking that can be used during choice filling","NIRF","QS World University Rankings","All India Medical Ranking","Last Year Preference Ranking","Last Year Preference Ranking"},
            {"Private College which charges the lowest tuition fees?","CMC Vellore","St Johns Bangalore","Symbiosis Pune","IIMSR Jalna","CMC Vellore"},
            {"Which of the following colleges should be avoided in choice selection?","Charges High Fees","Has 100 MBBS Seats","Has Debarment History","less than 10 years old","Has Debarment History"},
            
    };


    /**
     * PG table for type Both. Rows follow the same question, four options, answer layout, and the
     * answer text must equal one option exactly to be scored.
     */
    String PGBoth[][]={
            {"For which type of medical colleges 3rd round cut off is higher than the 2nd round cut off?","AIQ","State Govt Counselling","Deemed University","State Private Counselling","Deemed University"},
            {"Can NRI student participate in Govt College of AIQ and State Counselling?","Yes for both AIQ and SQ","No for both AIQ and SQ","Only For AIQ","Only For SQ","Yes for both AIQ and SQ"},
            {"How many colleges can be filled during AIQ choice filling?","10","25","100","No Limit","No Limit"},
            {"How much penalty to be paid to avoid compulsary rural service?","Rs 10 Lakhs","Rs 25 Lakhs","Full Course Fees","Depends on State","Depends on State"},
            {"Which of these college details cannot be used to judge quality of medical college?","Average Patients/Day","Total SS Courses","Campus Area","Total Beds","Campus Area"},
            {"How many rounds of counselling are conducted for AIQ?","2","3","4","5","4"},
            {"Which Govt College charges the highest tuition fees?","ESI Colleges","Punjab Govt Colleges","Maharashtra Govt Colleges","Karnataka Govt Colleges","ESI Colleges"},
            {"Which is the top most private medical college?","KMC Manipal","CMC Vellore","St Johns Bangalore","Symbiosis Pune","CMC Vellore"},
            {"Which is the best Ranking that can be used during choice filling","NIRF","QS World University Rankings","All India Medical Ranking","Last Year Preference Ranking","Last Year Preference Ranking"},
            {"Private College which charges the lowest tuition fees?","CMC Vellore","St Johns Bangalore","Symbiosis Pune","IIMSR Jalna","CMC Vellore"}

    };


    /**
     * PG table for type Government. Some answers, such as "0.8", are plain labels compared as
     * strings, not as numbers.
     */
    String PGGovt[][]={
            {"How much money will be lost if I do not join allotted college in 2nd round","Rs 2 Lakhs","Rs 0","Rs 1 Lakh","Rs 25000","Rs 25000"},
            {"Which medical college do not have internal Quota?","ESI Colleges","Aligarh Muslim University","Indraprastha University","King George Medical University","King George Medical University"},
            {"Which Govt College charges the highest tuition fees?","ESI Colleges","Punjab Govt Colleges","Maharashtra Govt Colleges","Karnataka Govt Colleges","ESI Colleges"},
            {"For which types of colleges fresh registrations are allowed during Mopup-Round Counselling?","Only For Deemed","Only For AIIMS/BHU/AMU/ESI","For Both AIQ Govt and Deemed","All Except AIQ Govt","For Both AIQ Govt and Deemed"},
            {"What is the cut off score for MD GENERAL MEDICINE Unreserved Category for NEET 2022 AIQ Round 2?","555","585","605","525","555"},
            {"How much percentage of seats are vacated by candidates after Ist Round AIQ counselling?","0.1","0.3","0.5","0.8","0.8"},
            {"Which college pay the maximum stipend during PG course","King George Medical University","Osmania Medical College","Madras Medical College","Grant Medical College","King George Medical University"},
            {"Which last year cut off gives best accuracy while predicting college?","General Rank","All India Rank","NEET Score","State Rank","State Rank"},
            {"In Which Counselling mutual transfer is allowed?","Internal Quota","All India Quota","State Quota","None of above","None of above"},
            {"Which State Medical Colleges are most preferred by Toppers through All India Quota?","Karnataka","Rajasthan","Delhi","Kerala","Delhi"}

    };

    /**
     * PG table for type Private, read only when the stored level is "PG".
     */
    String PGPrivate[][]={
            {"How many states allow other state students to participate in managment quota counselling?","3","6","12","20","12"},
            {"Which state charges lowest private college management quota tuition fees?","Tamil Nadu","Andhra Pradesh","Maharasthra","Punjab","Punjab"},
            {"Which medical college increases tuition fees every year?","Private Colleges","Minority Colleges","Private University Affiliated Colleges","Deemed University Affiliated Colleges","Deemed University Affiliated Colleges"},
            {"Incentive Marks are considered for Which Quota in Private College","State Quota","Management Quota","Open Management Quota","Both State and Management Quota","Both State and Management Quota"},
            {"How much tuition fees to be paid for stray round counselling in Deemed Universities?","Management Quota Fees","NRI Quota Fees","State Govt Quota Fees","Depends on College","Depends on College"},
            {"What will be the tuition fees for minority quota NEET PG seats?","Govt Quota Fees","Management Quota Fees","NRI Quota Fees","Little Above Govt Quota Fees","Management Quota Fees"},
            {"Which is the top most private medical college?","KMC Manipal","CMC Vellore","St Johns Bangalore","MS Ramaiah Medical College","CMC Vellore"},
            {"Which is the best Ranking that can be used during choice filling","NIRF","QS World University Rankings","All India Medical Ranking","Last Year Preference Ranking","Last Year Preference Ranking"},
            {"Private College which charges the lowest tuition fees?","CMC Vellore","St Johns Bangalore","Symbiosis Pune","IIMSR Jalna","CMC Vellore"},
            {"Which of the following colleges should be avoided in choice selection?","Charges High Fees","DNB Hospitals","Has Debarment History","less than 10 years old","less than 10 years old"}

    };

    /**
     * Builds the selection screen by reusing the quiz widgets. The question view shows a prompt,
     * o1 to o3 carry the three type labels, and o4 is hidden until setMCQ makes it visible, so o4
     * cannot be clicked before a type is chosen.
     */
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testuser);
        // Kept so the click handlers and setMCQ can hand the activity to SharedPrefManager.
        context = this;

        qen=findViewById(R.id.question);
        o1=findViewById(R.id.opt1);
        o2=findViewById(R.id.opt2);
        o3=findViewById(R.id.opt3);
        o4=findViewById(R.id.opt4);

        qen.setText("Select the type of college counselling to check your knowledge?");
        o1.setText("Government");
        o2.setText("Private");
        o3.setText("Both");
        o4.setVisibility(View.GONE);

        // One listener serves both screens. On the selection screen, o1 reads "Government", so the
        // type is set and saved before setMCQ runs. During the quiz, o1 reads an option label and
        // only forwards that text.
        o1.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Text equality is the only thing that tells the selection click from an
                        // answer click. No option label may be exactly "Government", "Private" or
                        // "Both", or that click would be handled as a selection and its answer
                        // would not be scored. None of the six tables contains such a label.
                        if (o1.getText().toString().equals("Government")){
                            type = "Government";
                            saveUserType();

                        }
                        setMCQ(o1.getText().toString());
                    }
                }
        );
        o2.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same selection test as o1, for the Private label.
                        if (o2.getText().toString().equals("Private")){
                            type = "Private";
                            saveUserType();
                        }
                        setMCQ(o2.getText().toString());
                    }
                }
        );

        o3.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same selection test as o1, for the Both label.
                        if (o3.getText().toString().equals("Both")){
                            type = "Both";
                            saveUserType();
                        }
                        setMCQ(o3.getText().toString());
                    }
                }
        );

        // o4 is visible only once setMCQ has run, so this listener only ever forwards an answer
        // and never changes type.
        o4.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setMCQ(o4.getText().toString());
                    }
                }
        );


    }

    /**
     * Writes the chosen type under User_Type in the NLSP preferences file. commit writes
     * synchronously, so the value is stored before setMCQ shows the first question. Each selection
     * click overwrites the previous value.
     */
    public void saveUserType(){
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("NLSP", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("User_Type", type);
        editor.commit();

    }

    /**
     * Advances the quiz by one click, where bText is the clicked button's text. If bText equals
     * the selection label for the current type, row 0 of the chosen table is shown and pos becomes
     * 1. Otherwise bText is an answer. With pos 1 to 9, the answer to row pos-1 is scored, row pos
     * is shown, and the trailing pos++ moves on. At pos 10, the answer to row 9 is scored and the
     * result dialog opens, and pos becomes 11. Clicks after that score nothing and only open the
     * dialog again.
     */
    public void setMCQ(String bText){

        // Set on every call because the selection screen hides the fourth button and every
        // question needs four options.
        o4.setVisibility(View.VISIBLE);
        // The level is read from SharedPrefManager on each click. If it is neither "PG" nor "UG",
        // no branch runs, pos stays at 0 and the selection prompt stays on screen.
        if(SharedPrefManager.getInstance(context).getLevel().equals("PG")) {

            // The three type branches follow one pattern and differ only in the table they read. A
            // change to the flow has to be made in all six copies across both levels.
            if(type.equals("Government")) {

                if (bText.equals("Government")){
                    qen.setText(PGGovt[pos][0]);
                    o1.setText(PGGovt[pos][1]);
                    o2.setText(PGGovt[pos][2]);
                    o3.setText(PGGovt[pos][3]);
                    o4.setText(PGGovt[pos][4]);
                    pos++;
                    // Returning here skips the shared pos++ at the end of the PG block. Without
                    // the return, pos would reach 2 and row 1 would never be shown.
                    return;
                }else
                {
                    // pos is at least 1 here because the selection click has already run. Values 1
                    // to 9 mean row pos has not been shown yet.
                    if (pos <= 9) {
                        Log.e(Util.TAG," Btn Text "+bText+" Answer:"+PGGovt[pos-1][5]);

                        // Scores the row that was on screen when the button was clicked, which is
                        // row pos-1 because pos already points past it.
                        if (bText.equals(PGGovt[pos - 1][5]))
                            mark++;

                        // Shows the next row. pos itself is advanced by the pos++ after the type
                        // branches.
                        qen.setText(PGGovt[pos][0]);
                        o1.setText(PGGovt[pos][1]);
                        o2.setText(PGGovt[pos][2]);
                        o3.setText(PGGovt[pos][3]);
                        o4.setText(PGGovt[pos][4]);
                    } else {
                        // score the answer to the last question
                        if (pos == 10 && bText.equals(PGGovt[pos - 1][5]))
                            mark++;
                        // The pos == 10 test above limits scoring to the click that answers row 9.
                        // Later clicks reach this line with pos 11, 12 and so on and only reopen
                        // the dialog, so mark cannot exceed 10.
                        showResultDialog();
                    }
                }
            }
            else if(type.equals("Private")) {
                // Same selection check and first-row display as the Government branch, using the
                // PG private table.
                if (bText.equals("Private")){
                    qen.setText(PGPrivate[pos][0]);
                    o1.setText(PGPrivate[pos][1]);
                    o2.setText(PGPrivate[pos][2]);
                    o3.setText(PGPrivate[pos][3]);
                    o4.setText(PGPrivate[pos][4]);
                    pos++;
                    return;
                }else
                {
                    if (pos <= 9) {
                        Log.e(Util.TAG," Btn Text "+bText+" Answer:"+PGPrivate[pos-1][5]);

                        // For example, if row 3 of this table is on screen, pos is 4, and clicking
                        // the button labelled "Both State and Management Quota" raises mark by
                        // one.
                        if (bText.equals(PGPrivate[pos - 1][5]))
                            mark++;

                        qen.setText(PGPrivate[pos][0]);
                        o1.setText(PGPrivate[pos][1]);
                        o2.setText(PGPrivate[pos][2]);
                        o3.setText(PGPrivate[pos][3]);
                        o4.setText(PGPrivate[pos][4]);
                    } else {
                        // Same last-row scoring as the Government branch. Once pos is past 10,
                        // nothing is added.
                        if (pos == 10 && bText.equals(PGPrivate[pos - 1][5]))
                            mark++;
                        showResultDialog();
                    }
                }
            }
            else if(type.equals("Both")) {

                // Same flow for type Both at PG level, reading the PG mixed table.
                if (bText.equals("Both")){
                    qen.setText(PGBoth[pos][0]);
                    o1.setText(PGBoth[pos][1]);
                    o2.setText(PGBoth[pos][2]);
                    o3.setText(PGBoth[pos][3]);
                    o4.setText(PGBoth[pos][4]);
                    pos++;
                    return;
                }else
                {
                    if (pos <= 9) {
                        Log.e(Util.TAG," Btn Text "+bText+" Answer:"+PGBoth[pos-1][5]);

                        if (bText.equals(PGBoth[pos - 1][5]))
                            mark++;

                        qen.setText(PGBoth[pos][0]);
                        o1.setText(PGBoth[pos][1]);
                        o2.setText(PGBoth[pos][2]);
                        o3.setText(PGBoth[pos][3]);
                        o4.setText(PGBoth[pos][4]);
                    } else {
                        if (pos == 10 && bText.equals(PGBoth[pos - 1][5]))
                            mark++;
                        showResultDialog();
                    }
                }
            }

            // Shared advance for every PG answer click, including clicks that open the dialog,
            // which is why pos moves past 10 after the last answer.
            pos++;
        }
        else if(SharedPrefManager.getInstance(context).getLevel().equals("UG")) {

            if(type.equals("Government")) {

                // UG Government flow. Row 0 is shown on the selection click, and the early return
                // keeps pos at 1.
                if (bText.equals("Government")){
                    qen.setText(GovtQuestions[pos][0]);
                    o1.setText(GovtQuestions[pos][1]);
                    o2.setText(GovtQuestions[pos][2]);
                    o3.setText(GovtQuestions[pos][3]);
                    o4.setText(GovtQuestions[pos][4]);
                    pos++;
                    return;
                }else
                {
                    if (pos <= 9) {
                        Log.e(Util.TAG," Btn Text "+bText+" Answer:"+GovtQuestions[pos-1][5]);

                        if (bText.equals(GovtQuestions[pos - 1][5]))
                            mark++;

                        qen.setText(GovtQuestions[pos][0]);
                        o1.setText(GovtQuestions[pos][1]);
                        o2.setText(GovtQuestions[pos][2]);
                        o3.setText(GovtQuestions[pos][3]);
                        o4.setText(GovtQuestions[pos][4]);
                    } else {
                        if (pos == 10 && bText.equals(GovtQuestions[pos - 1][5]))
                            mark++;
                        showResultDialog();
                    }
                }
            }
            else if(type.equals("Private")) {
                // UG Private flow, reading the UG private table.
                if (bText.equals("Private")){
                    qen.setText(PvtQuestions[pos][0]);
                    o1.setText(PvtQuestions[pos][1]);
                    o2.setText(PvtQuestions[pos][2]);
                    o3.setText(PvtQuestions[pos][3]);
                    o4.setText(PvtQuestions[pos][4]);
                    pos++;
                    return;
                }else
                {
                    if (pos <= 9) {
                        Log.e(Util.TAG," Btn Text "+bText+" Answer:"+PvtQuestions[pos-1][5]);

                        if (bText.equals(PvtQuestions[pos - 1][5]))
                            mark++;

                        qen.setText(PvtQuestions[pos][0]);
                        o1.setText(PvtQuestions[pos][1]);
                        o2.setText(PvtQuestions[pos][2]);
                        o3.setText(PvtQuestions[pos][3]);
                        o4.setText(PvtQuestions[pos][4]);
                    } else {
                        // Only the click made while pos is exactly 10 scores the last UG private
                        // row.
                        if (pos == 10 && bText.equals(PvtQuestions[pos - 1][5]))
                            mark++;
                        showResultDialog();
                    }
                }
            }
            else if(type.equals("Both")) {

                // UG Both flow, reading the UG mixed table.
                if (bText.equals("Both")){
                    qen.setText(Both[pos][0]);
                    o1.setText(Both[pos][1]);
                    o2.setText(Both[pos][2]);
                    o3.setText(Both[pos][3]);
                    o4.setText(Both[pos][4]);
                    pos++;
                    return;
                }else
                {
                    if (pos <= 9) {
                        Log.e(Util.TAG," Btn Text "+bText+" Answer:"+Both[pos-1][5]);

                        if (bText.equals(Both[pos - 1][5]))
                            mark++;

                        qen.setText(Both[pos][0]);
                        o1.setText(Both[pos][1]);
                        o2.setText(Both[pos][2]);
                        o3.setText(Both[pos][3]);
                        o4.setText(Both[pos][4]);
                    } else {
                        if (pos == 10 && bText.equals(Both[pos - 1][5]))
                            mark++;
                        showResultDialog();
                    }
                }
            }

            // Shared advance for UG answer clicks, with the same effect as the PG one.
            pos++;
        }
    }

    /**
     * Reports the result and shows the score dialog. The first notice's notes read, for example,
     * "LookingFor-Private:Score-7/10", using type and mark at the moment of the call. Because
     * later clicks reopen this method, each reopening sends the score notice again.
     */
    private void showResultDialog(){

        notifyMarks("MCQSCore","HomePage-TestMenu","LookingFor-"+type+":Score-"+mark+"/10");
        // Task 3 is saved as done and announced only when its stored status is false. Later
        // finished quizzes send just the score notice.
        if(!SharedPrefManager.getInstance(context).getTaskStatus(3)) {
            SharedPrefManager.getInstance(context).saveTaskStatus(true, 3);
            notifyMarks("Goal Task", "MCQ Test", "Goal 3: MCQ Test Task Completed");
        }
        // Neither dialog button finishes this activity. Each one starts another screen from this
        // activity.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder( this);

        // on pressing Learn Now button
        alertDialog.setPositiveButton("Learn Now",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {

                // Learn Now opens the course list activity.
                Intent intent=new Intent(TestUserActivity.this, CourseListActivity.class);
                startActivity(intent);

                return;

            }
        });

        // on pressing cancel button
        alertDialog.setNegativeButton("Later",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // Later returns to the main activity.
                Intent intent=new Intent(TestUserActivity.this, MainActivity.class);
                startActivity(intent);

                return;
            }
        });

        // The denominator is fixed at 10 to match the ten rows read from each table.
        alertDialog.setMessage("You Scored "+mark+" / "+"10. Learn NEET Counselling Procedure and College Selection Tips from MedGuide Video Courses.");
        // The title appends the user name stored in SharedPrefManager.
        alertDialog.setTitle("Congrats... "+ SharedPrefManager.getInstance(this).getName());


        AlertDialog alert = alertDialog.create();
        // Showing Alert Message first: getButton returns null before the dialog is shown.
        alert.show();
        Button nbutton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
        if(nbutton!=null)
            nbutton.setBackgroundColor(Color.BLUE);
        // Colouring is applied only after show(), for the same reason as the negative button, and
        // is skipped if the button is absent.
        Button pbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        if(pbutton!=null)
            pbutton.setBackgroundColor(Color.BLACK);

    }

    /**
     * Builds one action record and hands it to DataSender for the notify-action.php endpoint under
     * NetworkApi.base_srv_url. The record holds the student id from SharedPrefManager, the given
     * action, page and notes strings, and a duration of "0". DataSender is built with the map and
     * started with the url.
     */
    private void notifyMarks(String action,String page, String notes){
        String url = NetworkApi.base_srv_url+"notify-action.php";
        HashMap<String, String> data = new HashMap<>();
        data.put("sid",SharedPrefManager.getInstance(this).getStudentId());
        data.put("action", action);
        data.put("page",page);
        data.put("notes",notes);
        // These quiz events carry no time, so duration is sent as the constant "0".
        data.put("duration","0");

        DataSender dataSender = new DataSender(data);
        dataSender.execute(url);
    }

    /**
     * Adds the shared app bar menu to this screen and returns the superclass result.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.app_bar_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Settings and home open their screens with a new intent each time. Every item, handled or
     * not, is still passed to the superclass, and its result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        switch (id) {
            case R.id.action_settings:
                Intent settingsIntent = new Intent(TestUserActivity.this, SettingsActivity.class);
                startActivity(settingsIntent);
                break;

            case R.id.action_home:
                Intent mainIntent = new Intent(TestUserActivity.this, MainActivity.class);
                startActivity(mainIntent);
                break;

            // Any other item does nothing here and falls through to the superclass call.
            default:

        }

        return super.onOptionsItemSelected(item);
    }

}
