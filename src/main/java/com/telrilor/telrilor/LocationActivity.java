/*
 * Offers three college categories, each opening StateActivity with a different "Mode" extra:
 * "Government", "Private" or "Country". The buttons get their teal colour and white text in code,
 * which overrides any colour set in the layout. The action-bar menu leads to the home or settings
 * screens.
 */
package com.telrilor.telrilor;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.telrilor.telrilor.util.SharedPrefManager;

public class LocationActivity extends AppCompatActivity {
    private Button btnIndia,btnPrivate,btnAbroad;
    private String studid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        btnIndia = findViewById(R.id.btn_icolleges);
        // rgb(0,140,180) is applied to all three buttons so they look the same.
        btnIndia.setBackgroundColor(Color.rgb(0,140,180));
        btnIndia.setTextColor(Color.WHITE);
        btnPrivate = findViewById(R.id.btn_pcolleges);
        btnPrivate.setBackgroundColor(Color.rgb(0,140,180));
        btnPrivate.setTextColor(Color.WHITE);
        btnAbroad = findViewById(R.id.btn_acolleges);
        btnAbroad.setBackgroundColor(Color.rgb(0,140,180));
        btnAbroad.setTextColor(Color.WHITE);
        studid = SharedPrefManager.getInstance(this).getStudentId();

        btnIndia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iCollege = new Intent(LocationActivity.this,StateActivity.class);
                // StateActivity reads "Mode" to decide which kind of list to show.
                iCollege.putExtra("Mode","Government");
                startActivity(iCollege);
            }
        });
        btnPrivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pCollege = new Intent(LocationActivity.this,StateActivity.class);
                pCollege.putExtra("Mode","Private");
                startActivity(pCollege);
            }
        });
        btnAbroad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent aCollege = new Intent(LocationActivity.this,StateActivity.class);
                aCollege.putExtra("Mode","Country");
                startActivity(aCollege);
            }
        });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.app_bar_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        if (id == R.id.action_home) {
            Intent intent;
            intent = new Intent(this,MainActivity.class);
            // finishAffinity closes this task's activities before MainActivity starts, and
            // CLEAR_TOP asks the system to reuse an existing MainActivity instance if one is still
            // there.
            intent.addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.finishAffinity();
            startActivity(intent);
        }
        else if (id == R.id.action_settings) {
            Intent intent;
            intent = new Intent(this,SettingsActivity.class);
            startActivity(intent);
        }
        // The superclass result is returned whichever item was picked, so other handlers still see
        // the event.
        return super.onOptionsItemSelected(item);
    }
}
