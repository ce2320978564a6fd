/*
 * Builds a fixed list of dangerous permission groups from two string arrays and a parallel icon
 * array, and shows it through PermissionsAdapter. The same index picks each row's title,
 * description and icon, so the three sources must stay in the same order. The back button, the
 * action bar up arrow, entering the screen and leaving it each log an analytics event. Both
 * buttons then go through onBackPressed.
 */
package com.evmero.redgreen.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.evmero.redgreen.R;
import com.evmero.redgreen.adapter.PermissionsAdapter;
import com.evmero.redgreen.applog.RedGreenGoogleAnalytics;
import com.evmero.redgreen.constants.Constants;
import com.evmero.redgreen.model.AppBasedPermissions;

import java.util.ArrayList;

/*
 * Lists the dangerous permission groups
 */
public class DangerPermissionsActivity extends AppCompatActivity {

    // Declaration of Objects
    private ListView permissionsListView;

    /**
     * Eight icons, matched by position to the entries of securiy_options; reordering either side
     * mislabels the rows.
     */
    private Integer[] permissionIcons = {R.drawable.contact,R.drawable.location_services,R.drawable.camera,
            R.drawable.calender,R.drawable.call_log,R.drawable.storage,R.drawable.sensor,R.drawable.sms};

    /**
     * Filled once in onCreate, one entry per title.
     */
    private ArrayList<AppBasedPermissions> permissionList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_danger_permissions);

        // Getting id of tool bar
        Toolbar toolbar = (Toolbar) findViewById(R.id.data_security_tool_bar);


        // Logs its own event before going back, the same steps as the action bar up arrow in
        // onOptionsItemSelected.
        Button backButton = (Button) findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(),getResources().getString(R.string.ds),getString(R.string.ds_dangerous_permissions_back_button_clicked),getString(R.string.te_ds_dangerous_permissions_back_button_clicked));

                onBackPressed();

            }
        });

        // Getting id of list from activity_danger_permissions layout file
        permissionsListView = (ListView) findViewById(R.id.ds_dangerous_permissions_recycler_list);

        // Setting tool bar and setting title of action bar
        setSupportActionBar(toolbar);

        // getSupportActionBar returns the toolbar only because setSupportActionBar ran just above;
        // these calls must stay after it.
        getSupportActionBar().setTitle(getResources().getString(R.string.ds_dangerous_permissions_desc));
        // Displaying logo in action bar
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Enabling back button of action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Displaying title of action bar
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        final String[] permissionsTitleStringArray = getResources().getStringArray(R.array.securiy_options);
        final String[] permissionsDescStringArray = getResources().getStringArray(R.array.securiy_options_desc);

        // The title array sets the row count, so the description array and permissionIcons need at
        // least as many entries. A ninth title would overrun the eight icons.
        for (int j = Constants.ZERO; j < permissionsTitleStringArray.length; j++) {
            AppBasedPermissions appPermissions = new AppBasedPermissions();
            appPermissions.setPermissionName(permissionsTitleStringArray[j]);
            appPermissions.setPermissionDesc(permissionsDescStringArray[j]);
            appPermissions.setPermissionIcon(getResources().getDrawable(permissionIcons[j]));
            permissionList.add(appPermissions);

        }

        PermissionsAdapter permissionslistAdapter = new PermissionsAdapter(getApplicationContext(),permissionList,getResources().getString(R.string.activity_dp));

        // Setting permissions adapter to the list view
        permissionsListView.setAdapter(permissionslistAdapter);


    }


    /*
     * Action that are performed when a action item is clicked
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean onOptionsItemSelected;
        // Only the home item is handled here, and it reports the event as consumed; every other
        // item goes to the superclass.
        switch (item.getItemId()) {
            //to handle the up arrow in the action bar
            case (android.R.id.home):
                RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(),getResources().getString(R.string.ds),getString(R.string.ds_dangerous_permissions_actionbar_back_button_clicked),getString(R.string.te_ds_dangerous_permissions_action_bar_back_button_clicked));

                onBackPressed();
                return true;

            default:
                onOptionsItemSelected = super.onOptionsItemSelected(item);
        }
        return onOptionsItemSelected;
    }

    /*
     * Logs the exit from the dangerous permissions screen
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Together with onResume, each visit logs one enter and one exit event, including when
        // another activity covers this screen.
        RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(), getResources().getString(R.string.ds), getString(R.string.ds_dangerous_permissions_exited),getString(R.string.te_dangerous_permissions_exited));


    }

    @Override
    protected void onResume() {
        super.onResume();
        RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(), getResources().getString(R.string.ds), getString(R.string.ds_dangerous_permissions_entered),getString(R.string.te_ds_dangerous_permissions_entered));


    }


}
