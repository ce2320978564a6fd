/*
 * Shows the apps held in AppData with counts of allowed and denied apps, which are read from
 * shared preferences each time the screen resumes. The adapter reports taps through the
 * DataSecurityListener methods. A tap gathers the app's permissions into one string and opens
 * AppBasedPermissionsActivity, or shows an alert when the app has none.
 * updateAllowDenyAppsCountOnHeader refreshes the header from sets supplied by the caller. onPause
 * posts the counts once whenever Constants.isAWSDataSecurityScreen has been set and a network is
 * available.
 */
package com.evmero.redgreen.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.evmero.redgreen.R;
import com.evmero.redgreen.adapter.DataSecureAppBasedAdapter;
import com.evmero.redgreen.applog.RedGreenGoogleAnalytics;
import com.evmero.redgreen.awsmodels.DataSecurityAWSDataModel;
import com.evmero.redgreen.awspostdata.AWSRGPost;
import com.evmero.redgreen.constants.Constants;
import com.evmero.redgreen.global.AppData;
import com.evmero.redgreen.listeners.DataSecurityListener;
import com.evmero.redgreen.model.DataTypeListItem;
import com.evmero.redgreen.utility.Utility;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/*
 * Data Security Activity
 */
public class DataSecurityActivity extends AppCompatActivity implements DataSecurityListener {

    // Declaration of Objects
    private RecyclerView appsRecyclerView;
    private TextView allowAppsText;
    private TextView denyAppsText;
    private TextView totalAppsText;
    /**
     * Public static field set to the newest instance in onCreate, so code outside this class can
     * reach its click and header callbacks.
     */
    public static DataSecurityListener listener;
    /**
     * Uses AppData's list when present, so the positions given to securityListener index that same
     * list.
     */
    private List<DataTypeListItem> dataTypeList = new ArrayList<>();
    private DataSecureAppBasedAdapter appsAdapter;
    private DataSecurityAWSDataModel dataSecurityModel;
    /**
     * Reused for each tap and emptied before each build.
     */
    private StringBuffer permissionsBuffer = new StringBuffer();

    /**
     * Loaded from preferences in onResume; onPause reads their sizes.
     */
    private Set<String> allowedApps;
    private Set<String> deniedApps;
    /**
     * Replaced on each tap by the set that Utility.getAppPermissions returns.
     */
    private Set<String> selectedPermissions = new HashSet<>();

    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private TextView dangerPermissionsHeader;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_security);

        // Getting id of tool bar
        Toolbar toolbar = (Toolbar) findViewById(R.id.data_security_tool_bar);
        // Setting tool bar and setting title of action bar
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.datasecurity));
        // Displaying logo in action bar
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Enabling back button of action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Displaying title of action bar
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        // Getting id of list from activity_data_security layout file
        appsRecyclerView = (RecyclerView) findViewById(R.id.data_security_apps_recycler_list);
        totalAppsText = (TextView) findViewById(R.id.ds_totalApps);
        allowAppsText = (TextView) findViewById(R.id.allowApps);
        denyAppsText = (TextView) findViewById(R.id.denyApps);
        dangerPermissionsHeader = (TextView) findViewById(R.id.danger_permissions_header_footer_text);
        // The HTML underlines only the words "Dangerous Permissions"; tapping the text opens
        // DangerPermissionsActivity.
        dangerPermissionsHeader.setText(Html.fromHtml("Apps with <u>Dangerous Permissions</u>"));

        dangerPermissionsHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(), getResources().getString(R.string.ds), getResources().getString(R.string.ds_dangerous_permissions_text_clk),getResources().getString(R.string.te_ds_dangerous_permissions_text_clk));

                DataSecurityActivity.this.startActivity(new Intent(DataSecurityActivity.this,DangerPermissionsActivity.class));

            }
        });

        // An activity is implementing the DataSecurityListener interface
        listener = this;

        // Preferences holding the allowed and denied app sets
        prefs = getSharedPreferences(Constants.REDGREEN_PREFS, Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // Without data in AppData, the list stays empty and the screen shows zero apps.
        if (AppData.getInstance().getDataSecurityAppsList() != null) {
            dataTypeList = AppData.getInstance().getDataSecurityAppsList();
        }

        appsAdapter = new DataSecureAppBasedAdapter(getApplicationContext(), dataTypeList, listener);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());

        // Setting layout manager to list recyclerView
        appsRecyclerView.setLayoutManager(linearLayoutManager);

        // Setting data security adapter to  list recyclerView
        appsRecyclerView.setAdapter(appsAdapter);

        // The total starts as the number of listed apps; updateAllowDenyAppsCountOnHeader later
        // replaces it with allowed plus denied.
        totalAppsText.setText("" + dataTypeList.size());

    }

    /*
    * Creates the options menu without adding items
    */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // Returning true keeps the menu, though this screen adds no items to it.
        return true;
    }

    /*
     * Action that are performed when a action item is clicked
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean onOptionsItemSelected;
        switch (item.getItemId()) {
            //to handle the up arrow in the action bar
            case (android.R.id.home):
                RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(), getResources().getString(R.string.ds), getString(R.string.ds_actionbar_back_clk),getString(R.string.te_ds_actionbar_back_clk));

                onBackPressed();
                return true;

            default:
                onOptionsItemSelected = super.onOptionsItemSelected(item);
        }
        return onOptionsItemSelected;
    }

    /*
     * Perform action when user exit from Data Security
     * and posts data to AWS
     */
    @Override
    protected void onPause() {
        super.onPause();

        // Reporting the allow/deny counts when the screen flag is set
        if (prefs != null && Constants.isAWSDataSecurityScreen) {
            // The flag is cleared before posting, so each time it is set yields at most one post,
            // even when no network is available.
            Constants.isAWSDataSecurityScreen = false;
            dataSecurityModel = new DataSecurityAWSDataModel();
            dataSecurityModel.setAllowedAppsCount(allowedApps.size());
            dataSecurityModel.setDeniedAppsCount(deniedApps.size());
            // The total is the sum of the two sets; for example, 4 allowed and 2 denied apps post
            // a total of 6.
            dataSecurityModel.setTotalAppsCount(deniedApps.size() + allowedApps.size());
            // Checking whether internet connection exits or not
            if (Utility.isNetworkAvailable(this)) {
                // Posting user data to AWS
                new AWSRGPost(this, Constants.AWS_DATASECURITYDETAILS).dataSecurityData(dataSecurityModel);

            }
        }
        RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(), getResources().getString(R.string.ds), getResources().getString(R.string.ds_exit),getResources().getString(R.string.ds_exit_desc));
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Reading again on every resume picks up changes saved while AppBasedPermissionsActivity
        // was in front.
        prefs = getSharedPreferences(Constants.REDGREEN_PREFS, Context.MODE_PRIVATE);
        deniedApps = prefs.getStringSet(Constants.DENY_APPS_KEY, null);
        allowedApps = prefs.getStringSet(Constants.ALLOW_APPS_KEY, null);
        allowAppsText.setText("" + allowedApps.size());
        denyAppsText.setText("" + deniedApps.size());
        // Redraws the rows so their allow or deny state matches the newly loaded sets.
        appsAdapter.notifyDataSetChanged();

        RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(), getResources().getString(R.string.ds), getResources().getString(R.string.ds_entered),getResources().getString(R.string.ds_entered_desc));

    }

    /*
     * @Param position as int
     * @Interface callback
     * Performs actions when app item is clicked
     */
    @Override
    public void securityListener(int position) {
        // Empties the set left by the previous tap before the new result replaces it, and resets
        // the buffer.
        selectedPermissions.clear();
        permissionsBuffer.setLength(Constants.ZERO);
        // A negative position, such as -1, is ignored and nothing happens.
        if (position >= Constants.ZERO) {
            selectedPermissions = Utility.getAppPermissions(dataTypeList.get(position).getPackageName(), getApplicationContext());
            if (selectedPermissions!=null && !selectedPermissions.isEmpty()) {

                for (String permission : selectedPermissions) {
                    // Each permission is followed by Constants.COMMA, so the string ends with a
                    // separator; for two permissions A and B it is A, separator, B, separator, in
                    // the set's iteration order.
                    permissionsBuffer.append(permission + Constants.COMMA);
                }
                Intent permissionsIntent = new Intent(getApplicationContext(), AppBasedPermissionsActivity.class);
                permissionsIntent.putExtra(Constants.Permissions, permissionsBuffer.toString());
                permissionsIntent.putExtra(Constants.position, position);
                startActivity(permissionsIntent);

                RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(), getResources().getString(R.string.ds), getResources().getString(R.string.ds_apps_list_clk),getResources().getString(R.string.ds_apps_list_clk_desc));


            } else {
                // When the app has no permissions, an alert appears instead of the permissions
                // screen.
                Utility.showUserAlertDialog(this, getResources().getString(R.string.no_selected_data_security_options));
            }

        }
    }

    /*
    * @Param allowList and denyList
    * Updates allow and deny text in header
    * Also updates App Adapter
    */
    @Override
    public void updateAllowDenyAppsCountOnHeader(Set<String> allowList, Set<String> denyList) {
        // Counts come from the sets passed in rather than from the fields loaded in onResume; the
        // total becomes their sum, for example 5 + 3 = 8.
        allowAppsText.setText("" + allowList.size());
        denyAppsText.setText("" + denyList.size());
        totalAppsText.setText("" + (allowList.size() + denyList.size()));
        appsAdapter.notifyDataSetChanged();

    }

}
