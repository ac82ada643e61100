/*
 * Main screen that shows the stored crescendo settings and run count, opens the preferences screen
 * from a button or the options menu, shows an about dialog, and lists store entries built from
 * string-array resources. The figures come from the default shared preferences, which the
 * preferences screen and the service also write, and they are read again on every resume, so
 * values changed elsewhere appear when the user comes back.
 */
package alrera.volumebooster.Services;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import alrera.volumebooster.App_Adapter.AppList_Adapter_splash1;
import alrera.volumebooster.R;

public class CrescendoVolumeActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // setup the UI
        setContentView(R.layout.main);
        Log.d("Crescendo", "Pornit");

        // attach a listener to the SETTINGS button
        Button id_settings_button = findViewById(R.id.id_settings_button);
        id_settings_button.setOnClickListener(new View.OnClickListener() {

                                                  public void onClick(View v) {


                                                          // Opens the same preferences screen as the
                                                          // menu_settings item in the options menu.
                                                          startActivity(new Intent(CrescendoVolumeActivity.this, PrefsActivity.class));



                                                  }
                                              }
        );

        // attach a listener to the ABOUT button
        Button id_about_button = findViewById(R.id.id_about_button);
        id_about_button.setOnClickListener(new View.OnClickListener() {
                                               public void onClick(View v) {
                                                   // A null listener on the OK button means a tap only
                                                   // dismisses the dialog.
                                                   new AlertDialog.Builder(CrescendoVolumeActivity.this).setTitle(R.string.app_name)
                                                           .setMessage(R.string.about_text).setPositiveButton(android.R.string.ok, null).show();
                                               }
                                           }
        );

        // show the store list below the buttons
        RecyclerView appList = findViewById(R.id.id_app_list);
        appList.setLayoutManager(new LinearLayoutManager(this));
        // The arrays are passed as links, icons, names to match the adapter constructor; app_links
        // sets the row count, so the other two arrays need at least as many entries.
        appList.setAdapter(new AppList_Adapter_splash1(this, stringList(R.array.app_links), stringList(R.array.app_icons), stringList(R.array.app_names)));
    }

    /**
     * Copies the resource array into a new ArrayList, so the adapter gets a growable list instead
     * of the fixed-size view returned by Arrays.asList.
     */
    private ArrayList<String> stringList(int arrayId) {
        return new ArrayList<String>(Arrays.asList(getResources().getStringArray(arrayId)));
    }

    /**
     * Runs on first display and on each return from the preferences screen, which keeps the
     * figures in step with what was saved there.
     */
    @Override
    protected void onResume()
    {
        // call the UpdateMainUI method with the updated user preferences
        updateMainUI();

        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_settings:
                // launch the PrefsActivity
                startActivity(new Intent(CrescendoVolumeActivity.this, PrefsActivity.class));
                break;

        }
        // Returns true for every item, so the event counts as handled even for an id the switch
        // does not match.
        return true;
    }

    /**
     * Each stored number is passed as the single format argument to its string resource; for
     * example vol_min stored as 2 fills the main_id_vol_min template with 2.
     */
    private void updateMainUI()
    {
        // get user preferences
        SharedPreferences myPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        int vol_min = myPreferences.getInt("vol_min", 1);
        int vol_max = myPreferences.getInt("vol_max", 1);
        // Shown in seconds as stored; the service multiplies this value by 1000 to get
        // milliseconds, so 12 means a 12000 ms ramp.
        int time_crescendo = myPreferences.getInt("time_crescendo", 12);
        // The service adds one to execution_times each time it is created and schedules its timer,
        // so this counts crescendo runs, test runs included.
        int execution_times = myPreferences.getInt("execution_times", 0);

        // get UI elements
        TextView text_vol_max = findViewById(R.id.id_vol_max);
        TextView text_crescendo_time = findViewById(R.id.id_crescendo_time);
        TextView text_nr_of_executions = findViewById(R.id.id_execution_times);

        // fixing text
        TextView id_vol_min = findViewById(R.id.id_vol_min);
        id_vol_min.setText(String.format(getResources().getString(R.string.main_id_vol_min), vol_min));
        text_vol_max.setText(String.format(getResources().getString(R.string.main_id_vol_max), vol_max));
        text_crescendo_time.setText(String.format(getResources().getString(R.string.main_id_crescendo_time), time_crescendo));
        text_nr_of_executions.setText(String.format(getResources().getString(R.string.main_id_execution_times), execution_times));
    }
}
