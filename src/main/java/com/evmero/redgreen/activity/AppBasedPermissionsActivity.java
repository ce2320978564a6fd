/*
 * Shows, for one app picked from the shared data-security app list, the permissions it uses and a
 * pair of allow/deny buttons. onCreate reads a comma-separated permission string and a list
 * position from the intent extras. It matches each name case-insensitively against the security
 * options string array to build icon rows for PermissionsAdapter, and closes at once if the
 * position is outside the list. Each allow or deny click moves the app's package name between two
 * string sets kept in the Constants.REDGREEN_PREFS preferences and logs an analytics event.
 * Resume, pause and the action-bar back button log their own events.
 */
package com.evmero.redgreen.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evmero.redgreen.R;
import com.evmero.redgreen.adapter.PermissionsAdapter;
import com.evmero.redgreen.applog.RedGreenGoogleAnalytics;
import com.evmero.redgreen.constants.Constants;
import com.evmero.redgreen.global.AppData;
import com.evmero.redgreen.listeners.DataSecurityItemListener;
import com.evmero.redgreen.model.AppBasedPermissions;
import com.evmero.redgreen.model.DataTypeListItem;
import com.evmero.redgreen.utility.Utility;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppBasedPermissionsActivity extends AppCompatActivity implements DataSecurityItemListener {
    private ImageView allowImage;
    /**
     * Package names the user allowed; onCreate replaces it with a copy of the stored set, and
     * every click saves it whole.
     */
    private Set<String> allowApps;
    private ImageView appIconView;
    private TextView appTitleText;
    private ImageView denyImage;
    /**
     * Package names the user denied; a click moves the app's name into one set and out of the
     * other, so after a click it is in exactly one.
     */
    private Set<String> denyApps;
    private TextView listSizeText;
    /**
     * Index into appsList; it stays 0 when there are no extras, and getInt gives 0 when the key is
     * absent.
     */
    private int position;
    private SharedPreferences prefs;
    /**
     * One editor serves every click, and each put is committed on its own.
     */
    private SharedPreferences.Editor prefsEditor;
    private ListView permissionList;
    private PermissionsAdapter permissionsAdapter;
    private ArrayList<AppBasedPermissions> permissionItems = new ArrayList<>();
    /**
     * Icons run parallel to the security options array by index: option i shows
     * permissionIcons[i]. The last two entries share the same drawable.
     */
    private Integer[] permissionIcons = {R.drawable.contact, R.drawable.location_services, R.drawable.camera,
            R.drawable.calender, R.drawable.call_log, R.drawable.storage,
            R.drawable.sms, R.drawable.sms};
    /**
     * Stays empty without extras; split then yields one empty name, which matches only an option
     * that is itself empty.
     */
    private String permissionNames = "";
    private List<DataTypeListItem> appsList = new ArrayList<>();
    private DataSecurityItemListener itemListener;

    /**
     * Selections reported through DataSecurityItemListener are ignored by this screen.
     */
    @Override
    public void ItemListener(String selectedName, int selectedIndex) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appbased_permission);
        Toolbar toolbar = (Toolbar) findViewById(R.id.data_security_tool_bar);
        this.appTitleText = (TextView) findViewById(R.id.appTitle);
        this.appIconView = (ImageView) findViewById(R.id.appIcon);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.app_permissions));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.permissionNames = extras.getString(Constants.Permissions);
            this.position = extras.getInt(Constants.position);
        }
        // Without a list in AppData the empty list is kept, and the position check below then
        // closes the screen.
        if (AppData.getInstance().getDataSecurityAppsList() != null) {
            this.appsList = AppData.getInstance().getDataSecurityAppsList();
        }
        this.itemListener = this;
        // The option order decides which icon each match gets.
        String[] securityOptions = getResources().getStringArray(R.array.securiy_options);
        // String.split treats Constants.COMMA as a regular expression and drops trailing empty
        // names.
        String[] permissions = this.permissionNames.split(Constants.COMMA);
        this.permissionList = (ListView) findViewById(R.id.app_permission_list);
        this.listSizeText = (TextView) findViewById(R.id.data_security_inner_list_size);
        this.prefs = getSharedPreferences(Constants.REDGREEN_PREFS, Context.MODE_PRIVATE);
        this.prefsEditor = this.prefs.edit();
        // The null default lets a missing key be told apart, so that a fresh set can be made.
        this.denyApps = this.prefs.getStringSet(Constants.DENY_APPS_KEY, null);
        if (this.denyApps == null) {
            this.denyApps = new HashSet<>();
        }
        this.allowApps = this.prefs.getStringSet(Constants.ALLOW_APPS_KEY, null);
        if (this.allowApps == null) {
            this.allowApps = new HashSet<>();
        }
        // Copies: changing the instances getStringSet returns would make the puts below look
        // unchanged, and the choice would never reach the disk.
        this.allowApps = new HashSet<>(this.allowApps);
        this.denyApps = new HashSet<>(this.denyApps);
        if (!(permissions == null || permissions.length <= 0 || securityOptions == null || securityOptions.length <= 0)) {
            // Every requested name is tested against every option, so items follow the order of
            // the request, and a name given twice adds two rows.
            for (String p : permissions) {
                for (int i = 0; i < securityOptions.length; i++) {
                    if (p.equalsIgnoreCase(securityOptions[i])) {
                        AppBasedPermissions permissionsItem = new AppBasedPermissions();
                        permissionsItem.setPermissionName(securityOptions[i]);
                        // Options past the end of the icon array still get a row, just without an
                        // icon.
                        if (this.permissionIcons.length > i) {
                            permissionsItem.setPermissionIcon(getResources().getDrawable(this.permissionIcons[i]));
                        }
                        this.permissionItems.add(permissionsItem);
                    }
                }
            }
        }
        this.allowImage = (ImageView) findViewById(R.id.app_img_allow);
        this.denyImage = (ImageView) findViewById(R.id.app_img_deny);
        // A position outside appsList (empty, for example, after the process was recreated) leaves
        // nothing to show, so the screen closes.
        if (this.appsList.size() <= this.position) {
            finish();
            return;
        }
        // Both click listeners capture this name, so every click acts on the app shown here.
        String appPackageName = this.appsList.get(this.position).getPackageName();
        // An app in neither set starts with deny highlighted, the same as a denied one.
        if (this.allowApps.contains(appPackageName)) {
            this.allowImage.setBackgroundColor(getResources().getColor(R.color.greenColor));
            this.denyImage.setBackgroundColor(getResources().getColor(R.color.powered_by));
        } else {
            this.denyImage.setBackgroundColor(getResources().getColor(R.color.redColor));
            this.allowImage.setBackgroundColor(getResources().getColor(R.color.powered_by));
        }
        this.allowImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // v is allowImage itself, so it turns green while deny goes to the powered_by
                // colour.
                v.setBackgroundColor(AppBasedPermissionsActivity.this.getResources().getColor(R.color.greenColor));
                AppBasedPermissionsActivity.this.denyImage.setBackgroundColor(AppBasedPermissionsActivity.this.getResources().getColor(R.color.powered_by));
                AppBasedPermissionsActivity.this.allowApps.add(appPackageName);
                // Removing a name the set lacks does nothing, so a repeat click leaves the sets
                // unchanged.
                AppBasedPermissionsActivity.this.denyApps.remove(appPackageName);
                // Both sets are written each time, so neither keeps a stale copy of this package
                // name.
                AppBasedPermissionsActivity.this.prefsEditor.putStringSet(Constants.ALLOW_APPS_KEY, AppBasedPermissionsActivity.this.allowApps);
                AppBasedPermissionsActivity.this.prefsEditor.commit();
                AppBasedPermissionsActivity.this.prefsEditor.putStringSet(Constants.DENY_APPS_KEY, AppBasedPermissionsActivity.this.denyApps);
                AppBasedPermissionsActivity.this.prefsEditor.commit();
                // The event label and description carry the app's name, so each app gets its own
                // event text.
                RedGreenGoogleAnalytics.redGreenGoogleAnalytics(AppBasedPermissionsActivity.this.getApplicationContext(), AppBasedPermissionsActivity.this.getResources().getString(R.string.ds), AppBasedPermissionsActivity.this.getResources().getString(R.string.ds_apps_perm_allow_clk) + " for " + AppBasedPermissionsActivity.this.appsList.get(AppBasedPermissionsActivity.this.position).getAppName() + " app", AppBasedPermissionsActivity.this.getResources().getString(R.string.ds_apps_perm_allow_clk_desc) + " for " + AppBasedPermissionsActivity.this.appsList.get(AppBasedPermissionsActivity.this.position).getAppName() + " app");
            }
        });
        this.denyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setBackgroundColor(AppBasedPermissionsActivity.this.getResources().getColor(R.color.redColor));
                // Runs on every deny click, whatever permissions this app lists.
                Utility.blockCamera(false, AppBasedPermissionsActivity.this);
                AppBasedPermissionsActivity.this.allowImage.setBackgroundColor(AppBasedPermissionsActivity.this.getResources().getColor(R.color.powered_by));
                AppBasedPermissionsActivity.this.allowApps.remove(appPackageName);
                AppBasedPermissionsActivity.this.denyApps.add(appPackageName);
                AppBasedPermissionsActivity.this.prefsEditor.putStringSet(Constants.ALLOW_APPS_KEY, AppBasedPermissionsActivity.this.allowApps);
                AppBasedPermissionsActivity.this.prefsEditor.commit();
                AppBasedPermissionsActivity.this.prefsEditor.putStringSet(Constants.DENY_APPS_KEY, AppBasedPermissionsActivity.this.denyApps);
                AppBasedPermissionsActivity.this.prefsEditor.commit();
                RedGreenGoogleAnalytics.redGreenGoogleAnalytics(AppBasedPermissionsActivity.this.getApplicationContext(), AppBasedPermissionsActivity.this.getResources().getString(R.string.ds), AppBasedPermissionsActivity.this.getResources().getString(R.string.ds_apps_perm_deny_clk) + " for " + AppBasedPermissionsActivity.this.appsList.get(AppBasedPermissionsActivity.this.position).getAppName() + " app", AppBasedPermissionsActivity.this.getResources().getString(R.string.ds_apps_perm_deny_clk_desc) + " for " + AppBasedPermissionsActivity.this.appsList.get(AppBasedPermissionsActivity.this.position).getAppName() + " app");
            }
        });
        if (this.appsList != null && this.appsList.size() > this.position) {
            this.appTitleText.setText(this.appsList.get(this.position).getAppName());
            this.appIconView.setImageDrawable(this.appsList.get(this.position).getAppIcon());
        }
        if (this.permissionItems != null) {
            // The count shown is the number of rows built, duplicates included.
            this.listSizeText.setText("" + this.permissionItems.size());
        } else {
            this.listSizeText.setText("0");
        }
        this.permissionsAdapter = new PermissionsAdapter(getApplicationContext(), this.permissionItems, Constants.activity);
        this.permissionList.setAdapter(this.permissionsAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true shows the options menu; nothing is inflated into it here.
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the rows handed to the adapter.
        this.permissionItems.clear();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Logs the back tap before onBackPressed, which closes the screen.
                RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(), getResources().getString(R.string.ds), getString(R.string.ds_appbased_perm_actionbar_back_clk), getString(R.string.te_ds_appbased_perm_actionbar_back_clk));
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Logged on every pause, and onResume logs on every resume, so leaving and coming back
        // records an exit and entry pair each time.
        RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(), getResources().getString(R.string.ds), getResources().getString(R.string.ds_apps_perm_exit), getResources().getString(R.string.ds_apps_perm_exit_desc));
    }

    @Override
    protected void onResume() {
        super.onResume();
        RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(), getResources().getString(R.string.ds), getResources().getString(R.string.ds_apps_perm_entered), getResources().getString(R.string.ds_apps_perm_entered_desc));
    }
}
