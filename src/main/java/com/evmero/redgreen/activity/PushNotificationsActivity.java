/*
 * Shows the stored push notifications in a list, newest first, and lets the user open notification
 * settings or clear them all. On creation it reads the launching intent and dismisses the system
 * notification named by its push_id extra. It then builds the list from the database through
 * refreshList, which onResume and the broadcast receiver call again. The receiver is created in
 * onCreate but is registered only between onStart and onStop, so reloads on "REQUEST_PROCESSED"
 * happen only while the screen is started. The Splash extra decides whether back opens
 * HomeActivity instead of returning to the previous screen.
 */
package com.evmero.redgreen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.evmero.redgreen.R;
import com.evmero.redgreen.adapter.PushNotificationAdapter;
import com.evmero.redgreen.applog.RedGreenGoogleAnalytics;
import com.evmero.redgreen.applog.RedGreenToast;
import com.evmero.redgreen.db.DatabaseHandler;
import com.evmero.redgreen.model.ComparatorMethod;
import com.evmero.redgreen.model.PushNotificationData;
import com.evmero.redgreen.utility.Utility;

import java.util.Collections;
import java.util.List;

public class PushNotificationsActivity extends AppCompatActivity implements View.OnClickListener {

  private RecyclerView recyclerView;
  private PushNotificationAdapter adapter;
  private TextView emptyView;
  /**
   * Shared by refreshList, onResume, clearNotifications and the clear_all handler; it stays null
   * until the database returns a non-null list, and the adapter is then built with null.
   */
  private List<PushNotificationData> notificationList;
  private DatabaseHandler databaseHandler;
  private BroadcastReceiver receiver;
  private boolean newNotificationReceived = false;
  /**
   * Holds the "Splash" extra: any non-empty value makes onBackPressed open HomeActivity, while
   * only "Splash" (in any case) logs the entry analytics event.
   */
  private String splashSource;
  /**
   * Holds the push_id extra, or -1 when the intent has none.
   */
  private int pushId;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_push_notifications);

    // Set Toolbar
    Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
    setSupportActionBar(toolbar);

    // Toolbar
    getSupportActionBar().setLogo(R.drawable.redgreen_txt);
    getSupportActionBar().setTitle("");
    getSupportActionBar().setDisplayShowHomeEnabled(true);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowTitleEnabled(true);

    recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    emptyView = (TextView) findViewById(R.id.notificationsEmpty);

    RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
    // Logs the settings click to analytics before opening PushNotificationSettingsActivity.
    titleLayout.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(),
            getResources().getString(R.string.push_notific_screen),
            getResources().getString(R.string.notification_settings_clicked),
            getResources().getString(R.string.te_notification_settings_clicked));
        startActivity(new Intent(PushNotificationsActivity.this, PushNotificationSettingsActivity.class));
      }
    });

    if (getIntent() != null) {
      splashSource = getIntent().getStringExtra("Splash");
      pushId = getIntent().getIntExtra("push_id", -1);
      if (splashSource != null && splashSource.equalsIgnoreCase("Splash")) {
        // Google analytics
        RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(),
            getString(R.string.push_notific_screen),
            getString(R.string.notific_screen_entered_push_notific),
            getResources().getString(R.string.te_notific_entered_push_notific));
      }
      // Runs whenever an intent exists, even when push_id was missing and -1 is passed.
      Utility.clearSinglePushNotification(this, pushId);
    }
    // Builds the list once here; onResume, which follows onCreate, calls refreshList again.
    refreshList();

    // Listens for "REQUEST_PROCESSED" only between onStart and onStop, and reloads the list.
    receiver = new BroadcastReceiver() {
      @Override public void onReceive(Context context, Intent intent) {
        newNotificationReceived = true;
        RedGreenToast.redGreenToast("New notification updated", getApplicationContext());
        refreshList();
        // refreshList has just made the recycler view visible, so the not-found message is hidden
        // to match.
        emptyView.setVisibility(View.GONE);
      }
    };
  }

  // Refresh list
  private void refreshList() {

    // Recreates the layout manager, animator, DatabaseHandler and adapter on every call, so each
    // refresh replaces the whole adapter instead of updating the old one.
    LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
    recyclerView.setVisibility(View.VISIBLE);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    adapter = null;

    // load notifications from the database
    databaseHandler = new DatabaseHandler(getApplicationContext());
    // getAllData is called twice: once for the null check and once for the list that is kept and
    // then sorted in place, newest date first.
    if (databaseHandler.getAllData() != null) {
      notificationList = databaseHandler.getAllData();
      Collections.sort(notificationList, ComparatorMethod.dateDescComparator);
    } else {
      emptyView.setVisibility(View.GONE);
    }
    adapter = new PushNotificationAdapter(notificationList, this);
    recyclerView.setAdapter(adapter);

    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
  }

  /**
   * Empties only the in-memory list; the clear_all handler deletes the database rows separately,
   * before calling this.
   */
  public void clearNotifications() {
    if (notificationList != null) {
      notificationList.clear();
    }
  }

  /**
   * Switches to the not-found message when the given list is null or empty; a non-empty list
   * leaves both views unchanged.
   */
  public void dbListEmptyCheck(List<PushNotificationData> datalist) {
    if (datalist == null || datalist.isEmpty()) {
      recyclerView.setVisibility(View.GONE);
      emptyView.setVisibility(View.VISIBLE);
      emptyView.setText(getResources().getString(R.string.notifications_not_found));
    }
  }

  @Override public void onClick(View view) {

  }

  @Override public void onBackPressed() {
    // Any non-empty Splash extra, not only "Splash", sends back to HomeActivity with a
    // fromPushNotification marker instead of the default back behaviour.
    if (splashSource != null && !splashSource.isEmpty()) {
      Intent intent = new Intent(this, HomeActivity.class);
      intent.putExtra("fromPushNotification", "fromPushNotification");
      startActivity(intent);
    } else {
      super.onBackPressed();
    }
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.menu_main, menu);
    // Reuses the shared main menu and hides the other items so that only clear_all stays visible.
    menu.findItem(R.id.menu_settings).setVisible(false);
    menu.findItem(R.id.menu_save_battery_settings).setVisible(false);
    menu.findItem(R.id.menu_auto_speed_setting).setVisible(false);
    menu.findItem(R.id.item1).setVisible(false);
    menu.findItem(R.id.menu_auto_clean).setVisible(false);
    menu.findItem(R.id.action_sort).setVisible(false);
    menu.findItem(R.id.menu_auto_clean).setVisible(false);
    menu.findItem(R.id.clear_all).setVisible(true);
    return true;
  }

  // On option menu item select
  @Override public boolean onOptionsItemSelected(MenuItem item) {
    // Only the home case sets handled, so clear_all returns false.
    boolean handled = false;
    switch (item.getItemId()) {
    // Go back screen
      case android.R.id.home:
        onBackPressed();
        handled = true;
        break;
      case R.id.clear_all:
        // System notifications are cleared even when the list is null.
        Utility.clearPushNotifications(getApplicationContext());
        if (notificationList != null) {
          // An empty list shows the nothing-to-clear toast but still goes on to clear the database
          // and show the empty view.
          if (notificationList.isEmpty()) {
            RedGreenToast.redGreenToast(getResources().getString(R.string.no_notifications_to_clear),
                getApplicationContext());
          }
          databaseHandler.clearAllNotifications();
          if (adapter != null) {
            clearNotifications();
            adapter.notifyDataSetChanged();
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(getResources().getString(R.string.notifications_not_found));

            // Google analytics
            RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(),
                getResources().getString(R.string.push_notific_screen),
                getResources().getString(R.string.notification_clear_all_clicked),
                getResources().getString(R.string.te_notification_clear_all_clicked));
          }
        } else {
          RedGreenToast.redGreenToast(getResources().getString(R.string.no_notifications_to_clear),
              getApplicationContext());
        }
        break;
    }
    return handled;
  }

  @Override protected void onPause() {
    super.onPause();
    // Google Analytics
    RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(),
        getResources().getString(R.string.push_notific_screen),
        getResources().getString(R.string.push_notific_screen_exited),
        getResources().getString(R.string.te_push_notific_screen_exited));
  }

  @Override protected void onResume() {
    super.onResume();
    // Google Analytics
    RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(),
        getResources().getString(R.string.push_notific_screen),
        getResources().getString(R.string.push_notific_screen_entered),
        getResources().getString(R.string.te_push_notific_screen_entered));

    // If the adapter reports fewer items than the list holds, the list is reloaded from the
    // database and sorted; refreshList below rebuilds the adapter in every case and sets the
    // recycler view visible again.
    if (notificationList != null && !notificationList.isEmpty()) {
      if (adapter != null) {
        int noOfNotifications = adapter.getItemCount();
        if (noOfNotifications < notificationList.size()) {
          adapter = null;
          notificationList = databaseHandler.getAllData();
          Collections.sort(notificationList, ComparatorMethod.dateDescComparator);
        }
      }
    } else {
      recyclerView.setVisibility(View.GONE);
      emptyView.setVisibility(View.VISIBLE);
      emptyView.setText(getResources().getString(R.string.notifications_not_found));
    }
    refreshList();
  }

  @Override protected void onStart() {
    super.onStart();
    EasyTracker.getInstance(this).activityStart(this);
    // Registered here and unregistered in onStop, so the receiver is active only while the
    // activity is started.
    LocalBroadcastManager.getInstance(this)
        .registerReceiver(receiver, new IntentFilter("REQUEST_PROCESSED"));
  }

  @Override protected void onStop() {
    // Unregisters before super.onStop, keeping it paired with the registration in onStart.
    LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    super.onStop();
    EasyTracker.getInstance(this).activityStop(this);
  }
}
