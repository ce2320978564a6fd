/*
 * Shows the apps that DatabaseHandler returns in a RecyclerView and lets the user check rows. The
 * checked apps can then be uninstalled through the system delete screen or moved out of this list
 * with dontDeleteApps. The static appList is the shared model: onCreateView loads it and hands it
 * to an AppManagerAdapter, and onResume, runOnResume, onActivityResult and the notification task
 * reload, trim or replace it, then notify or rebuild the adapter. checkedSize sums getApp_size
 * over the checked rows and feeds the checked-size label, whose text then enables or disables the
 * Uninstall and favorite buttons. Sort order and auto-clean settings come from two dialogs and are
 * kept in SharedPreferences, which onCreateView opens along with the views and database handler,
 * so it must run before the click, menu and listener callbacks.
 */
package com.evmero.redgreen.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.text.BidiFormatter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmero.redgreen.R;
import com.evmero.redgreen.activity.AppManager;
import com.evmero.redgreen.adapter.AppManagerAdapter;
import com.evmero.redgreen.applog.RedGreenGoogleAnalytics;
import com.evmero.redgreen.applog.RedGreenToast;
import com.evmero.redgreen.awsexceptionbuildfactory.AWSExceptionDataBuild;
import com.evmero.redgreen.constants.Constants;
import com.evmero.redgreen.db.DatabaseHandler;
import com.evmero.redgreen.global.AppData;
import com.evmero.redgreen.listeners.AppManagerItemClickListener;
import com.evmero.redgreen.model.AppManagerNotificationModel;
import com.evmero.redgreen.model.CleanAppDB;
import com.evmero.redgreen.model.ComparatorMethod;
import com.evmero.redgreen.utility.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * This fragment implementation is used to displays all the Installed Applications in Recycler view along with its details 
 * those can be uninstall them.
 */
public class AppManagerInstalledAppsFragment extends Fragment implements View.OnClickListener,AppManagerItemClickListener{
	/**
	 * Loaded in onCreateView from ASK_BEFORE_DELETE_INSTALLED with default true, and written under
	 * ASK_BEFORE_DELETE each time the auto-clean switch is toggled.
	 */
	public static boolean isAskbeforeSelection;
	/**
	 * The auto-clean interval in days: 7, 15 or 30 from the settings dialog. onCreateView reads it
	 * with default -1, while the dialog reads it with default 30.
	 */
	public static int dialogSettings;
	/**
	 * Running total of the checked rows' getApp_size values. onItemClick adds or subtracts one
	 * row, while onResume and runOnResume recount it from scratch.
	 */
	private long checkedSize=0;
	RecyclerView  recyclerView;
	private DatabaseHandler dbHandler;
	private TextView totalSizeView,emptyView,checkedSizeView,uninstallButton,favoriteButton;
	/**
	 * uninstallPending is set when an uninstall is cancelled, so the next onResume skips its
	 * reload; onResume then clears it. ascending and sortType are the working sort choice that
	 * sortApps reads.
	 */
	private boolean toggled,uninstallPending,ascending=true,allToggled;
	private CheckedTextView selectAllCheckBox;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	private BidiFormatter mBidiFormatter;
	/**
	 * Static so that the static hideHeader can reach it; onCreateView rebinds it for each new
	 * view.
	 */
	private static RelativeLayout headerLayout;
	private AppManagerAdapter installedAdapter;
	private String totalAppSize;
	public static AppManagerItemClickListener listener;
	private Dialog sortingDialog;
	/**
	 * sortType -1 means by name and 1 means by last-used time. autoCleanType 0, 1 and 2 match the
	 * week, days and month radio options.
	 */
	private int sortType = -1,autoCleanType=-1;
	/**
	 * Static and shared by every instance. Adapters hold the list object itself, so when this
	 * field is pointed at a new list, the adapter has to be replaced or it keeps showing the old
	 * one.
	 */
	private static List<CleanAppDB> appList = new ArrayList<>();
	/**
	 * Maps each request code, which is the row's position in appList when Uninstall was pressed,
	 * to that row's package name. onActivityResult uses it to find which package to delete from
	 * the database.
	 */
	private HashMap<Integer,String> pendingUninstalls=new HashMap<>();
	String  totalSizeText;
	/**
	 * Never reassigned in this class; it is passed to cleanAppSettingsDialog so that the settings
	 * dialog is always placed at the density-based offset.
	 */
	private boolean positionDialog=true;

	/**
	 * Method is used setting Checked Size  Label
	 * @param checkedAppsSize
	 */
	private void setCheckedSizeLabel(long checkedAppsSize) {
		// updateActionButtons compares this label's text with "0 B", so this label, not
		// checkedSize, decides whether the buttons are enabled.
		checkedSizeView.setText(Utility.readableFileSize(checkedAppsSize));
	}

	/**
	 * Method is used for Uninstalling the App
	 * @param packageName , requestCode
	 */
	private void uninstallApp(String packageName, int requestCode) {
		// ACTION_DELETE with a package: URI opens the system uninstall prompt. EXTRA_RETURN_RESULT
		// asks it to report RESULT_OK or RESULT_CANCELED to onActivityResult along with this
		// request code.
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE);
		uninstallIntent.setData(Uri.parse("package:" + packageName));
		uninstallIntent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
		startActivityForResult(uninstallIntent, requestCode);
	}

	/**
	 * Method is used for loading total size of applications
	 * @param appList
	 */
	private void loadTotalSize(List<CleanAppDB> appList) {
		// totalAppSize keeps the sum as a decimal string so the select-all and item-click paths
		// can parse it back into a number.
		totalAppSize = "";
		Long sizeTotal = 0L;
		if (appList != null && !appList.isEmpty()) {
			for (int i = 0; i < appList.size(); i++) {
				// A row whose size fails to parse is logged and skipped while the sum goes on;
				// sizes "100", "abc" and "50" give 150.
				try 
				{
					sizeTotal = sizeTotal + Long.parseLong(appList.get(i).getApp_size());
				} catch (Exception e) 
				{
					AWSExceptionDataBuild.exceptionDesc(Log.getStackTraceString(e));
					e.printStackTrace();
				}
			}
			totalAppSize = String.valueOf(sizeTotal);
		}
		if(totalAppSize!=null){
			// The formatted total follows a slash and sits beside the checked label, so the header
			// reads as checked / total. totalSizeText is also copied into the checked label when
			// every row is selected.
			totalSizeText=Utility.readableFileSize(sizeTotal);
			totalSizeView.setText("/"+totalSizeText);
		}
	}

	/**
	 * Method is used for hiding the Header
	 */
	public static void hideHeader() {
		// The header is hidden only when the shared list field is null; an empty list still shows
		// it.
		if (appList == null) {
			headerLayout.setVisibility(View.GONE);
		} else {
			headerLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Method is used for Showing the Sorting Dialog
	 */
	private void showSortingDialog() {
		// A new dialog is built on every call; the Done handler drops the reference again.
		sortingDialog = new Dialog(getActivity());
		sortingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		sortingDialog.setContentView(R.layout.cleanapp_sorting_dialog);
		TextView okBtn = (TextView) sortingDialog.findViewById(R.id.button_done);
		RadioGroup cleanAppsSortingGroup = (RadioGroup) sortingDialog.findViewById(R.id.app_setting_grp);
		RadioButton usageTypeRb = (RadioButton) sortingDialog.findViewById(R.id.last_used);
		usageTypeRb.setVisibility(View.VISIBLE);
		RadioGroup cleanAppsSortingTypeGroup = (RadioGroup) sortingDialog.findViewById(R.id.ask_bfore_grp);
		// The window attributes are changed before show() so that the gravity and per-density
		// offsets apply. Densities not listed here keep the default x and y.
		LayoutParams params = sortingDialog.getWindow().getAttributes();
		params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		switch (getResources().getDisplayMetrics().densityDpi) {
		case DisplayMetrics.DENSITY_LOW: 
			params.x = 560;
			params.y = 30;
			break;
		case DisplayMetrics.DENSITY_MEDIUM: 
			params.x = 560;
			params.y = 50;
			break;
		case DisplayMetrics.DENSITY_HIGH: 
			params.x =160;
			params.y = 60;
			break;
		case DisplayMetrics.DENSITY_XHIGH: 
			params.x = 220;
			params.y = 80;
			break;
		case DisplayMetrics.DENSITY_XXHIGH: 
			params.x = 450;
			params.y = 120;
			break;
		case DisplayMetrics.DENSITY_XXXHIGH: 
			params.x = 160;
			params.y = 220;
			break;
		}
		sortingDialog.show();
		// The saved values are read back into the fields, so the radio groups open on the stored
		// choice and Done saves them unchanged if the user picks nothing.
		sortType = prefs.getInt(getResources().getString(R.string.cleanAppSortingInstalledType), sortType);
		if (sortType == -1) {
			cleanAppsSortingGroup.check(R.id.name);
		} else if (sortType == 1) {
			cleanAppsSortingGroup.check(R.id.last_used);
		}
		ascending = prefs.getBoolean(getResources().getString(R.string.cleanAppInstalledSorting), ascending);
		if (ascending) {
			cleanAppsSortingTypeGroup.check(R.id.ascending);
		} else {
			cleanAppsSortingTypeGroup.check(R.id.decending);
		}
		// The listeners are attached after the initial check() calls, so restoring the saved
		// choice does not log analytics or reassign the fields.
		cleanAppsSortingGroup.setOnCheckedChangeListener
		(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Picking an option only changes the fields. Nothing is stored or re-sorted until
				// Done is pressed.
				switch (checkedId) {
				case R.id.name:
					sortType = -1;
					RedGreenGoogleAnalytics.redGreenGoogleAnalytics(AppManagerInstalledAppsFragment.this.getActivity(),getResources().getString(R.string.app_manager),getString(R.string.app_manager_sorting_done_name_installed),getResources().getString(R.string.te_appmanager_sorting_name_installed));
					break;
				case R.id.last_used:
					sortType = 1;
					RedGreenGoogleAnalytics.redGreenGoogleAnalytics(AppManagerInstalledAppsFragment.this.getActivity(),getResources().getString(R.string.app_manager),getString(R.string.app_manager_sorting_done_lastused_time_installed),getResources().getString(R.string.te_appmanager_sorting_lastused_installed));
					break;
				default:
					break;
				}
			}
		});
		cleanAppsSortingTypeGroup.setOnCheckedChangeListener
		(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.ascending:
					ascending = true;
					RedGreenGoogleAnalytics.redGreenGoogleAnalytics(AppManagerInstalledAppsFragment.this.getActivity(),getResources().getString(R.string.app_manager),getString(R.string.app_manager_sorting_done_ascending_installed),getResources().getString(R.string.te_appmanager_sorting_ascending_installed));
					break;
				case R.id.decending:
					ascending = false;
					RedGreenGoogleAnalytics.redGreenGoogleAnalytics(AppManagerInstalledAppsFragment.this.getActivity(),getResources().getString(R.string.app_manager),getString(R.string.app_manager_sorting_done_descending_installed),getResources().getString(R.string.te_appmanager_sorting_descending_installed));
					break;
				default:
					break;
				}
			}
		});
		sortingDialog.show();
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RedGreenGoogleAnalytics.redGreenGoogleAnalytics(AppManagerInstalledAppsFragment.this.getActivity(), getResources().getString(R.string.app_manager), getString(R.string.app_manager_sorting_done_button_clicked_installed), getResources().getString(R.string.te_appmanager_sorting_done_installed));
				// Both choices go to preferences, which onCreateView reads back on the next
				// creation. sortApps then applies them to the current list.
				prefsEditor.putBoolean(getResources().getString(R.string.cleanAppInstalledSorting), ascending);
				prefsEditor.commit();
				prefsEditor.putInt(getResources().getString(R.string.cleanAppSortingInstalledType), sortType);
				prefsEditor.commit();
				sortingDialog.dismiss();
				sortingDialog=null;
				sortApps();
			}
		});
	}

	/**
	 * Method is used for enabling or disabling the action buttons depending on whether any app is checked
	 */
	private void updateActionButtons(){

		// The label text "0 B" disables both buttons and any other text enables them. isAdded
		// guards the getActivity() calls made once the fragment is detached.
		if(checkedSizeView.getText().toString().equalsIgnoreCase("0 B")){
			if(isAdded()){
				favoriteButton.setTextColor(getActivity().getResources().getColor(R.color.btn_disable));
				uninstallButton.setTextColor(getActivity().getResources().getColor(R.color.btn_disable));
				favoriteButton.setEnabled(false);
				uninstallButton.setEnabled(false);
			}
		}
		else{
			if(isAdded()){
				favoriteButton.setTextColor(getActivity().getResources().getColor(R.color.white));
				favoriteButton.setEnabled(true);
				uninstallButton.setEnabled(true);
				uninstallButton.setTextColor(getActivity().getResources().getColor(R.color.white));
			}
		}
	}

	/**
	 * Method is used for sorting apps according to the order
	 */
	private void sortApps(){
		// sortType -1 sorts by name and 1 by last-used time. Any other sortType leaves the
		// order as it is but still refreshes the adapter.
		if (ascending && sortType == -1) {
			// The name orders use ComparatorMethod helpers that take the activity, and the
			// last-used orders use Collections.sort. Either way the shared list is reordered in
			// place, so notifying the adapter that holds it is enough.
			ComparatorMethod.packageAscMethod(getActivity(),appList);
		} else if (!ascending && sortType == -1) {
			ComparatorMethod.packageDescMethod(getActivity(),appList);
		} else if (ascending && sortType == 1) {
			Collections.sort(appList,ComparatorMethod.lastUsedAscComparator);
		} else if (!ascending && sortType == 1) {
			Collections.sort(appList,ComparatorMethod.lastUsedDescComparator);
		}
		recyclerView.getAdapter().notifyDataSetChanged();
	}

	/**
	 * Method will is used for showing Dialogue settings
	 * @param context , positionDialog
	 */
	public void cleanAppSettingsDialog(final Context context,final boolean positionDialog){
		// The dialog cannot be cancelled by a touch outside or by back, so the Ok button is the
		// only way to close it.
		final Dialog dialog=new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.clean_app_settings_dlg);
		final TextView ok=(TextView) dialog.findViewById(R.id.btn_ok);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		// autoCleanType 0, 1 and 2 map to the week (7), days (15) and month (30) options. 2 is the
		// default when nothing is stored, and dialogSettings is read with it, 30 by default.
		autoCleanType=prefs.getInt(Constants.SAVED_AUTOCLEAN, 2); 
		dialogSettings=prefs.getInt(Constants.DIALOG_SETTING,30);
		// When positionDialog is set, the window is pinned to the top centre at an offset chosen
		// by screen density; otherwise it keeps the default placement.
		if(positionDialog){
			LayoutParams params =dialog.getWindow().getAttributes();
			params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			switch(getResources().getDisplayMetrics().densityDpi)
			{ 
			case DisplayMetrics.DENSITY_LOW:
				params.x = 560;
				params.y = 30;
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				params.x = 560;
				params.y = 50;
				break;
			case DisplayMetrics.DENSITY_HIGH:
				params.x = 560;
				params.y = 60;
				break;
			case DisplayMetrics.DENSITY_XHIGH:
				params.x = 560;
				params.y = 80;
				break;
			case DisplayMetrics.DENSITY_XXHIGH:
				params.x = 560;
				params.y = 120;
				break;
			case DisplayMetrics.DENSITY_XXXHIGH:
				params.x = 560;
				params.y = 200;
				break;
			}}
		final RadioGroup autoCleanSettingsGroup=(RadioGroup)dialog.findViewById(R.id.app_setting_grp);
		final CheckBox autoCleanSwitch=(CheckBox)dialog.findViewById(R.id.clenmemory_switch);
		// The switch starts from CLEANAPP_SWITCH, and it defaults to on when nothing is stored.
		autoCleanSwitch.setChecked(prefs.getBoolean(Constants.CLEANAPP_SWITCH, true));
		dialog.setCanceledOnTouchOutside(false);
		ok.setEnabled(true);
		ok.setTextColor(Color.WHITE);
		// A stored autoCleanType outside 0 to 2 leaves no option checked.
		if(autoCleanType==0){
			autoCleanSettingsGroup.check(R.id.week);
		}
		else if(autoCleanType==1){
			autoCleanSettingsGroup.check(R.id.days);
		}
		else if(autoCleanType==2){
			autoCleanSettingsGroup.check(R.id.month);
		}
		// With the switch off, the selection is cleared and every option is disabled, so the group
		// never shows an active interval while auto-clean is off.
		if(autoCleanSwitch.isChecked()){
			for(int i=0;i<autoCleanSettingsGroup.getChildCount();i++){
				autoCleanSettingsGroup.getChildAt(i).setEnabled(true);
			}
		}
		else{
			autoCleanSettingsGroup.clearCheck();
			for(int i=0;i<autoCleanSettingsGroup.getChildCount();i++){
				autoCleanSettingsGroup.getChildAt(i).setEnabled(false);
			}
		}
		// Each option sets both the type index and its day count. For example, month gives
		// autoCleanType 2 and dialogSettings 30. clearCheck calls this with -1, which falls to
		// default and leaves both fields unchanged.
		autoCleanSettingsGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.week:
					autoCleanType = 0;
					dialogSettings=7;
					RedGreenGoogleAnalytics.redGreenGoogleAnalytics(AppManagerInstalledAppsFragment.this.getActivity(),getResources().getString(R.string.app_manager),getString(R.string.app_manager_auto_setting_repeat_week),getResources().getString(R.string.te_appmanager_autouninstall_1week));
					break;
				case R.id.days:
					dialogSettings=15;
					autoCleanType = 1;
					RedGreenGoogleAnalytics.redGreenGoogleAnalytics(AppManagerInstalledAppsFragment.this.getActivity(),getResources().getString(R.string.app_manager),getString(R.string.app_manager_auto_setting_repeat_biweek),getResources().getString(R.string.te_appmanager_autouninstall_15days));
					break;
				case R.id.month:
					dialogSettings=30;
					autoCleanType = 2;
					RedGreenGoogleAnalytics.redGreenGoogleAnalytics(AppManagerInstalledAppsFragment.this.getActivity(),getResources().getString(R.string.app_manager),getString(R.string.app_manager_auto_setting_repeat_month),getResources().getString(R.string.te_appmanager_autouninstall_1month));
					break;
				default:
					break;
				}
			}
		});
		dialog.show();
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RedGreenGoogleAnalytics.redGreenGoogleAnalytics(AppManagerInstalledAppsFragment.this.getActivity(), getResources().getString(R.string.app_manager), getString(R.string.app_manager_auto_setting_dialogue_done_button_clicked), getResources().getString(R.string.te_appmanager_settings_done));
				// Only with the switch on are the interval, the type and CLEANAPP_STATE written on
				// Ok. With it off, Ok writes nothing, and the off state was already stored by the
				// switch listener.
				if(autoCleanSwitch.isChecked()){
					prefsEditor.putInt(Constants.SAVED_AUTOCLEAN,autoCleanType);
					// A stored dialogSettings of 0 or below falls back to 7 days.
					if(dialogSettings <=0)
					{ 
						dialogSettings =7;
					}
					prefsEditor.putInt(Constants.DIALOG_SETTING,dialogSettings);
					prefsEditor.putBoolean(Constants.CLEANAPP_STATE,true);
					prefsEditor.putBoolean(Constants.CLEANAPP_SWITCH,autoCleanSwitch.isChecked());
					prefsEditor.commit();
				}
				dialog.dismiss();
			}
		});
		// Each toggle writes the switch state at once, independent of Ok, and re-enables Ok.
		autoCleanSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				dialog.setCanceledOnTouchOutside(false);
				ok.setEnabled(true);
				ok.setTextColor(Color.WHITE);
				if(autoCleanSwitch.isChecked()){
					RedGreenGoogleAnalytics.redGreenGoogleAnalytics(AppManagerInstalledAppsFragment.this.getActivity(), getResources().getString(R.string.app_manager), getString(R.string.app_manager_auto_setting_dialogue_switch_on), getResources().getString(R.string.te_appmanager_automatically_uninstallapps_switch_on));
					for(int i=0;i<autoCleanSettingsGroup.getChildCount();i++){
						// Checking the child at index 2 fires the group listener, which sets
						// autoCleanType and dialogSettings for whichever option that child is.
						autoCleanSettingsGroup.getChildAt(i).setEnabled(true);
						((RadioButton)autoCleanSettingsGroup.getChildAt(2)).setChecked(true);
					}	
				}
				else{
					RedGreenGoogleAnalytics.redGreenGoogleAnalytics(AppManagerInstalledAppsFragment.this.getActivity(), getResources().getString(R.string.app_manager), getString(R.string.app_manager_auto_setting_dialogue_switch_off), getResources().getString(R.string.te_appmanager_automatically_uninstallapps_switch_off));
					for(int i=0;i<autoCleanSettingsGroup.getChildCount();i++){
						autoCleanSettingsGroup.getChildAt(i).setEnabled(false);
						autoCleanSettingsGroup.clearCheck();
					}	
				}
				// Each toggle also stores the current isAskbeforeSelection under
				// ASK_BEFORE_DELETE, together with the switch state.
				prefsEditor.putBoolean(Constants.ASK_BEFORE_DELETE,isAskbeforeSelection);
				prefsEditor.putBoolean(Constants.CLEANAPP_SWITCH,autoCleanSwitch.isChecked());
				prefsEditor.commit();
			}
		});
	}

	/**
	 * Method will is used as call Back for uninstalled/Canceled Apps
	 */
	@Override
	public void onActivityResult(final int requestCode, final int resultCode,final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On cancel, the pending entry is dropped and uninstallPending is set, so the onResume
		// that follows keeps the current list and its checks instead of reloading.
		if(resultCode==Activity.RESULT_CANCELED)
		{
			pendingUninstalls.remove(requestCode);
			uninstallPending=true;
		}
		else if(resultCode==Activity.RESULT_OK)
		{ 
			uninstallPending=false;
			// The request code is also the row's position, and the package is read before its
			// entry is removed. For example, if the third row was checked, code 2 removes
			// appList.get(2) and that row's package is deleted from the database.
			String packagename=pendingUninstalls.get(requestCode);
			pendingUninstalls.remove(requestCode);
			if(appList != null )
			{
				// A code past the current end skips the list removal, but the database delete and
				// adapter notifications still run.
				if(appList.size()>requestCode)
				{
					appList.get(requestCode).setChecked(false);
					appList.remove(requestCode);
				}
			}
			dbHandler.deleteApp(packagename);
			recyclerView.getAdapter().notifyItemRemoved(requestCode);
			recyclerView.getAdapter().notifyItemRangeChanged(requestCode, appList.size());
			recyclerView.getAdapter().notifyDataSetChanged();
			((AppManager)getActivity()).updateInstalledAppsCountOnHeader(true,-1);
		}
	}


	/**
	 * Method is used for implementing the Click actions
	 */
	@Override
	public void onClick(View view) { 
		switch (view.getId()) {
		case R.id.tv_uninstall:
			RedGreenGoogleAnalytics.redGreenGoogleAnalytics(AppManagerInstalledAppsFragment.this.getActivity(), getResources().getString(R.string.app_manager), getString(R.string.app_manager_uninstall_button_clicked), getResources().getString(R.string.te_appmanager_uninstall));
			// counter is each row's position in appList, counted over every row, checked or not.
			// Each checked row starts its own uninstall request with that position as the request
			// code, so checking rows 0 and 3 starts two prompts with codes 0 and 3.
			int counter=0;
			if (appList != null && !appList.isEmpty()) 
			{
				for (final CleanAppDB appItem : appList) 
				{
					if (appItem.isChecked()) 
					{
						appItem.setChecked(true);
						pendingUninstalls.put(counter,appItem.getPackageName());
						uninstallApp(appItem.getPackageName(),counter);
					}
					counter++;
				}
			}
			// Asks the favorite fragment's static listener to reload its list.
			AppManagerFavoriteFragment.listener.runOnResume();
			updateActionButtons();
			break;
		case R.id.allCheckedTextView:
			// A CheckedTextView does not toggle itself on click, so the handler reads the state
			// from before the click and sets the opposite.
			if (!selectAllCheckBox.isChecked()) 
			{
				RedGreenGoogleAnalytics.redGreenGoogleAnalytics(AppManagerInstalledAppsFragment.this.getActivity(), getResources().getString(R.string.app_manager), getString(R.string.app_manager_installed_apps_checked),getResources().getString(R.string.te_appmanager_installed_apps_checked));
				if (appList != null && !appList.isEmpty()) 
				{
					for (CleanAppDB appItem : appList) 
					{
						appItem.setChecked(true);
					}
				}
				selectAllCheckBox.setChecked(true);
				// Selecting all copies the formatted total into the checked label and parses
				// totalAppSize into checkedSize; a total of "2048" gives 2048. If parsing fails,
				// checkedSize keeps its old value.
				checkedSizeView.setText(totalSizeText);
				try
				{
					checkedSize=Long.parseLong(totalAppSize);
				}catch(Exception e)
				{
					AWSExceptionDataBuild.exceptionDesc(Log.getStackTraceString(e));
					e.printStackTrace();
				}
				// Both branches here and in the deselect path flip allToggled.
				if(!allToggled){
					allToggled=true;
				}else{
					allToggled=!allToggled;
				}
			} 
			else
			{
				RedGreenGoogleAnalytics.redGreenGoogleAnalytics(AppManagerInstalledAppsFragment.this.getActivity(), getResources().getString(R.string.app_manager), getString(R.string.app_manager_installed_apps_unchecked),getResources().getString(R.string.te_appmanager_installed_apps_unchecked));
				if (appList != null && !appList.isEmpty()) 
				{
					for (CleanAppDB appItem : appList) 
					{
						appItem.setChecked(false);
					}
				}
				selectAllCheckBox.setChecked(false);
				// Deselecting sets the label to "0 B", which disables the buttons through
				// updateActionButtons.
				checkedSizeView.setText("0 B");
				if(allToggled){
					allToggled=false;
				}else{
					allToggled=true;
				}
				checkedSize=0L;
			}
			recyclerView.getAdapter().notifyDataSetChanged();
			updateActionButtons();
			break;
		case R.id.tv_favorite:
			// Counts the rows moved, for the toast and the header count.
			int updateAppcount=0;
			RedGreenGoogleAnalytics.redGreenGoogleAnalytics(AppManagerInstalledAppsFragment.this.getActivity(), getResources().getString(R.string.app_manager), getString(R.string.app_manager_movetodonot_delete_button_clicked),getString(R.string.te_appmanager_movetoinstalledapps_button));
			if (appList != null && !appList.isEmpty()) 
			{
				// An explicit iterator is used so rows can be removed while iterating; removing
				// inside a for-each loop would throw ConcurrentModificationException.
				Iterator<CleanAppDB> iterator = appList.iterator();
				while (iterator.hasNext()) 
				{
					CleanAppDB appItem= iterator.next();
					if (appItem.isChecked()) 
					{
						updateAppcount=updateAppcount+1;
						// Calls dontDeleteApps with 1 for the package, drops the row from this
						// list and resets checkedSize and its label to zero.
						dbHandler.dontDeleteApps(1,appItem.getPackageName());
						iterator.remove();
						checkedSize=0L;
						setCheckedSizeLabel(checkedSize);
					}
					// The database is queried again for every iterated row, not once after the
					// loop. An empty result hides the list, the totals and the buttons and shows
					// the empty text.
					if (dbHandler.getAllApps(getActivity().getPackageManager()).size()==0) {
						selectAllCheckBox.setChecked(false);
						selectAllCheckBox.setEnabled(false);
						recyclerView.setVisibility(View.GONE);
						totalSizeView.setVisibility(View.GONE);
						checkedSizeView.setVisibility(View.GONE);
						uninstallButton.setVisibility(View.GONE);
						favoriteButton.setVisibility(View.GONE);
						selectAllCheckBox.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);
						emptyView.setText(getResources().getString(R.string.installed_list_empty));
					}else{
						emptyView.setVisibility(View.GONE);
						recyclerView.setVisibility(View.VISIBLE);
						totalSizeView.setVisibility(View.VISIBLE);
						checkedSizeView.setVisibility(View.VISIBLE);
						uninstallButton.setVisibility(View.VISIBLE);
						favoriteButton.setVisibility(View.VISIBLE);
						selectAllCheckBox.setVisibility(View.VISIBLE);
					}
				}
			}
		    // The toast shows the moved count before the string, such as "3 " followed by the
		    // message.
		    RedGreenToast.redGreenToast(updateAppcount+" "+getActivity().getResources().getString(R.string.apps_moved_to_fav), getActivity());
			// The total is recomputed from the remaining rows before the adapter and the header
			// count are refreshed.
			loadTotalSize(appList);
			recyclerView.getAdapter().notifyDataSetChanged();
			((AppManager)getActivity()).updateInstalledAppsCountOnHeader(true,updateAppcount);
			updateActionButtons();
			AppManagerFavoriteFragment.listener.runOnResume();
			break;
		default:
			break;
		}
	}

	/**
	 * Method is used for CreateView in Fragment
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The order matters here: preferences open before any setting is read, views are bound
		// before loadTotalSize writes totalSizeView, and the adapter is set before sortApps calls
		// recyclerView.getAdapter().
		View view = inflater.inflate(R.layout.appmanager_home_fragment, container, false);
		setHasOptionsMenu(true);
		prefs = getActivity().getSharedPreferences(Constants.REDGREEN_PREFS, Context.MODE_PRIVATE);
		prefsEditor=prefs.edit();
		// NOTIFY_INSTALLED is set to true on every creation of the view.
		prefsEditor.putBoolean(Constants.NOTIFY_INSTALLED,true);
		prefsEditor.commit();
		// dialogSettings defaults to -1 here, unlike the 30 used by the settings dialog.
		dialogSettings=prefs.getInt(Constants.DIALOG_SETTING,-1);
		isAskbeforeSelection=prefs.getBoolean(Constants.ASK_BEFORE_DELETE_INSTALLED, true);
		sortType = prefs.getInt(getResources().getString(R.string.cleanAppSortingInstalledType), sortType);
		ascending = prefs.getBoolean(getResources().getString(R.string.cleanAppInstalledSorting), ascending);
		recyclerView = (RecyclerView)view.findViewById(R.id.applock_recycler_list);
		selectAllCheckBox=(CheckedTextView)view.findViewById(R.id.allCheckedTextView);
		headerLayout=(RelativeLayout)view.findViewById(R.id.header_item);
		totalSizeView=(TextView)view.findViewById(R.id.total_size);
		checkedSizeView=(TextView)view.findViewById(R.id.checked_size);
		uninstallButton=(TextView)view.findViewById(R.id.tv_uninstall);
		favoriteButton=(TextView)view.findViewById(R.id.tv_favorite);
		emptyView=(TextView)view.findViewById(R.id.tv_list_empty);
		selectAllCheckBox.setOnClickListener(this);
		uninstallButton.setOnClickListener(this);
		favoriteButton.setOnClickListener(this);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		mBidiFormatter = BidiFormatter.getInstance();	
		dbHandler = new DatabaseHandler(getActivity());
		appList = dbHandler.getAllApps(getActivity().getPackageManager());	
		loadTotalSize(appList);
		// An empty list leaves nothing to select, so the select-all box is disabled.
		if(appList.size()==0) {
			selectAllCheckBox.setEnabled(false);  
		}
		// A static hook through which other screens call runOnResume and onItemClick on the latest
		// instance.
		listener=this;
		checkedSizeView.setText("0 B");
		// The adapter gets the shared list object, so the in-place sort that follows shows up
		// through notifyDataSetChanged.
		installedAdapter=new AppManagerAdapter(getActivity(), appList,0);
		recyclerView.setAdapter(installedAdapter);
		sortApps();
		toggled = !toggled;
		return view;
	}

	/**
	 * Method is used for implementing the Click actions in Menu
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Both menu items only open a dialog, and every item then falls through to the superclass.
		switch (item.getItemId()) {
		case R.id.menu_auto_clean:
			RedGreenGoogleAnalytics.redGreenGoogleAnalytics(AppManagerInstalledAppsFragment.this.getActivity(), getResources().getString(R.string.app_manager), getString(R.string.app_manager_installed_setting_dialogue_displayed), getResources().getString(R.string.te_appmanager_installed_setting));
			cleanAppSettingsDialog(getActivity(),positionDialog);
			break;	
		case R.id.action_sort:
			RedGreenGoogleAnalytics.redGreenGoogleAnalytics(AppManagerInstalledAppsFragment.this.getActivity(), getResources().getString(R.string.app_manager), getString(R.string.app_manager_installed_sorting_dialogue_displayed), getResources().getString(R.string.te_appmanager_installed_sorting));
			showSortingDialog();
			break;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Method is used for onResume operations
	 */
	@Override
	public void onResume() {
		super.onResume();
		// The reload is skipped while AppData reports the locked state, or when the last uninstall
		// was cancelled.
		if(!AppData.getInstance().isLockedState() && !uninstallPending){
			appList.clear();
			appList = dbHandler.getAllApps(getActivity().getPackageManager());
			// A select-all box that is already checked stays checked, and every reloaded row is
			// checked to match it.
			if(selectAllCheckBox.isChecked()){
				selectAllCheckBox.setChecked(true);
				if (appList != null && !appList.isEmpty()) 
				{
					for (CleanAppDB checkApp : appList) 
					{
						checkApp.setChecked(true);
					}
				}
			}
			if(appList.size()==0) {
				selectAllCheckBox.setEnabled(false);  
			}
			sortApps();
		}	
		// A cancelled uninstall keeps the list for this one resume only.
		uninstallPending=false;
		// The checked size is counted again from the rows' checks, which a reload or an
		// uninstall result may have changed.
		checkedSize=0;
		// For example, checked rows of size "100" and "300" give 400.
		for (CleanAppDB checkApp : appList) {
			if (checkApp.isChecked()) checkedSize=checkedSize+Long.parseLong(checkApp.getApp_size());
		}
		setCheckedSizeLabel(checkedSize);
		// A non-empty list shows the list, totals and buttons and re-enables select-all; an empty
		// one hides them all and shows the empty text.
		if(!appList.isEmpty()){
			selectAllCheckBox.setEnabled(true);
			emptyView.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);
			totalSizeView.setVisibility(View.VISIBLE);
			checkedSizeView.setVisibility(View.VISIBLE);
			uninstallButton.setVisibility(View.VISIBLE);
			favoriteButton.setVisibility(View.VISIBLE);
			selectAllCheckBox.setVisibility(View.VISIBLE);
		}
		else{
			recyclerView.setVisibility(View.GONE);
			totalSizeView.setVisibility(View.GONE);
			checkedSizeView.setVisibility(View.GONE);
			uninstallButton.setVisibility(View.GONE);
			favoriteButton.setVisibility(View.GONE);
			selectAllCheckBox.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setText(getResources().getString(R.string.installed_list_empty));
		}
		// A list handed over once by the auto-uninstall prompt's Uninstall replaces the reloaded one. The checked label then
		// comes from the notification model, not from checkedSize.
		if(AppManagerNotificationModel.getInstance().isNotificationApp()){
			AppManagerNotificationModel.getInstance().setNotificationApp(false);
			appList=AppManagerNotificationModel.getInstance().getNotificationAppsList();
			setCheckedSizeLabel(AppManagerNotificationModel.getInstance().getCheckedNotificationAppsSize());
		}
		// A new adapter is built because appList may now refer to a different list object than the
		// previous adapter holds.
		recyclerView.setAdapter(new AppManagerAdapter(getActivity(), appList,0));
		((AppManager)getActivity()).updateInstalledAppsCountOnHeader(false,-1);
		updateActionButtons();
		// The total is computed last, from whichever list ended up in appList, including the one
		// taken from the notification model.
		loadTotalSize(appList);
	}

	/**
	 * Method is used for handling the click on a list item
	 */
	@Override
	public void onItemClick(View v, int position) {
		// Tapping a row toggles its check and moves checkedSize by that row's size. Starting at
		// 500, tapping an unchecked row of 200 gives 700, and tapping it again gives 500.
		if (appList != null && !appList.isEmpty()) 
		{
			CleanAppDB appItem = appList.get(position);
			if (!appItem.isChecked())
			{ 
				appItem.setChecked(true);
				try 
				{
					checkedSize = Long.parseLong(appItem.getApp_size())+checkedSize;
					setCheckedSizeLabel(checkedSize);
				} catch (Exception e)
				{
					AWSExceptionDataBuild.exceptionDesc(Log.getStackTraceString(e));
					e.printStackTrace();
				}
			} else
			{   
				// When a row is unchecked while checkedSize is zero or less, checkedSize is first
				// seeded from the notification model's checked size. That is the value the label
				// shows after onResume takes the model's list.
				if(checkedSize <= 0L){
					checkedSize=AppManagerNotificationModel.getInstance().getCheckedNotificationAppsSize();
				}
				appItem.setChecked(false);
				try 
				{
					checkedSize = checkedSize - Long.parseLong(appItem.getApp_size());
					setCheckedSizeLabel(checkedSize);
				} catch (Exception e)
				{
					AWSExceptionDataBuild.exceptionDesc(Log.getStackTraceString(e));
					e.printStackTrace();
				}
			}
		}
		// The select-all box follows whether checkedSize reaches the parsed total. With a total of
		// 1000, a checked size of 1000 checks the box and 999 clears it; a parse failure leaves
		// the box as it was.
		if(totalAppSize!=null){
			try
			{
				if(checkedSize>=Long.parseLong(totalAppSize)){
					selectAllCheckBox.setChecked(true);
				}
				else{
					selectAllCheckBox.setChecked(false);	
				}
			}catch (Exception e) 
			{
				AWSExceptionDataBuild.exceptionDesc(Log.getStackTraceString(e));
				e.printStackTrace();
			}}
		// The rows are redrawn so their check marks match the changed model.
		recyclerView.getAdapter().notifyDataSetChanged();
		updateActionButtons();
	}

	/**
	 * Method is used for onResume call back
	 */
	@Override
	public void runOnResume() {
		// Unlike onResume, this reloads unconditionally. The checked size is counted again from
		// the reloaded rows' checks.
		appList.clear();
		appList = dbHandler.getAllApps(getActivity().getPackageManager());
		// A checked select-all box carries over, so every reloaded row is checked too.
		if(selectAllCheckBox.isChecked()){
			selectAllCheckBox.setChecked(true);
			if (appList != null && !appList.isEmpty()) 
			{
				for (CleanAppDB checkApp : appList) 
				{
					checkApp.setChecked(true);	
				}
			}
		}
		// An empty list disables select-all here, and the branch below re-enables it only when the
		// list has rows.
		if(appList.size()==0) {
			selectAllCheckBox.setEnabled(false);  
		}
		if(!appList.isEmpty()){
			selectAllCheckBox.setEnabled(true);
			emptyView.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);
			totalSizeView.setVisibility(View.VISIBLE);
			checkedSizeView.setVisibility(View.VISIBLE);
			uninstallButton.setVisibility(View.VISIBLE);
			favoriteButton.setVisibility(View.VISIBLE);
			selectAllCheckBox.setVisibility(View.VISIBLE);
		}
		else{
			recyclerView.setVisibility(View.GONE);
			totalSizeView.setVisibility(View.GONE);
			checkedSizeView.setVisibility(View.GONE);
			uninstallButton.setVisibility(View.GONE);
			favoriteButton.setVisibility(View.GONE);
			selectAllCheckBox.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setText(getResources().getString(R.string.installed_list_empty));
		}
		// For example, checked rows of size "100" and "300" give 400.
		checkedSize=0;
		for (CleanAppDB checkApp : appList) {
			if (checkApp.isChecked()) {
				checkedSize=checkedSize+Long.parseLong(checkApp.getApp_size());
			}
		}
		setCheckedSizeLabel(checkedSize);
		// sortApps notifies the adapter that is still attached, and the new adapter created next
		// receives the list that has already been sorted.
		sortApps();
		recyclerView.setAdapter(new AppManagerAdapter(getActivity(), appList,0));
		((AppManager)getActivity()).updateInstalledAppsCountOnHeader(false,-1);
		updateActionButtons();
		loadTotalSize(appList);
	}	

	/**
	 * Background task that reloads the installed applications from the DB and checks those chosen from notifications
	 */
	public class AppManagerNotificationsInsertTask extends AsyncTask<Void,Void,Void>{
		/**
		 * The reloaded rows, read off the main thread and handed to appList on it.
		 */
		private List<CleanAppDB> reloadedApps;
		@Override
		protected Void doInBackground(Void... params) {
			// This runs off the main thread and calls getActivity() from there. It only reads the
			// database: appList, which the shown adapter reads, is replaced in onPostExecute.
			reloadedApps = dbHandler.getAllApps(getActivity().getPackageManager());
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			// onPostExecute runs on the main thread, so replacing appList and touching the views
			// is done here.
			super.onPostExecute(result);
			appList.clear();
			appList = reloadedApps;
			if(appList!=null){
				// Only the counts are compared. If the number of notified packages equals the
				// number of rows, every row is checked. Otherwise only the rows whose package is
				// in the notified set are checked, so 2 notified out of 5 rows leaves those 2
				// checked.
				if(AppManagerNotificationModel.getInstance().getNotifiedPackages().size()==appList.size()){
					selectAllCheckBox.setChecked(true);
					if (appList != null && !appList.isEmpty()) 
					{
						for (CleanAppDB checkApp : appList) 
						{
							checkApp.setChecked(true);
						}
					}
					// Flips allToggled whenever the counts match.
					allToggled=!allToggled;
				}
				else{
					selectAllCheckBox.setChecked(false);
					if (appList != null && !appList.isEmpty()) 
					{
						for (int i=0;i<appList.size();i++) 
						{
							if(AppManagerNotificationModel.getInstance().getNotifiedPackages().contains(appList.get(i).getPackageName())){
								appList.get(i).setChecked(true);
							}
							else{
								appList.get(i).setChecked(false);
							}
						}
					}	
				}}
			// The label is taken from the model's checked size, not summed from the rows.
			// checkedSize is left unchanged until onItemClick seeds it.
			recyclerView.setAdapter(new AppManagerAdapter(getActivity(), appList,0));
			setCheckedSizeLabel(AppManagerNotificationModel.getInstance().getCheckedNotificationAppsSize());
			updateActionButtons();
		}
		@Override
		protected void onPreExecute() {
			// No setup is done before the background load.
			super.onPreExecute();
		}
	}

}
