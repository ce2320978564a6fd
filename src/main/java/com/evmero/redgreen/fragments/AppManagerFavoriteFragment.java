/*
 * Lists the apps the database marks as not to be deleted, lets the user check rows, and either
 * uninstalls the checked apps through the system uninstall screen or moves them back out of that
 * list. The shared state is the apps list, the running checkedSize in bytes and the stored
 * totalAppSize. Row taps, select-all, uninstall results and moves all update these values. Then
 * updateButtonStates enables or disables the action buttons from the checked-size label. onResume
 * and runOnResume reload the list from DatabaseHandler, reset the selection, rebuild the adapter
 * and reapply the sort order saved in SharedPreferences. The static listener field lets another
 * fragment trigger runOnResume on this instance.
 */
package com.evmero.redgreen.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.text.BidiFormatter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evmero.redgreen.R;
import com.evmero.redgreen.activity.AppManager;
import com.evmero.redgreen.adapter.AppManagerAdapter;
import com.evmero.redgreen.applog.RedGreenGoogleAnalytics;
import com.evmero.redgreen.applog.RedGreenToast;
import com.evmero.redgreen.constants.Constants;
import com.evmero.redgreen.db.DatabaseHandler;
import com.evmero.redgreen.global.AppData;
import com.evmero.redgreen.listeners.AppManagerItemClickListener;
import com.evmero.redgreen.listeners.RecyclerTouchListener;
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
 * Implements AppManagerItemClickListener so row clicks from elsewhere reach onItemClick, and
 * runOnResume can be invoked through the static listener.
 */
public class AppManagerFavoriteFragment extends Fragment implements View.OnClickListener, AppManagerItemClickListener {

	RecyclerView recyclerView;
	private TextView totalSizeView, checkedSizeView;
	private TextView uninstallButton, favoriteButton;
	private TextView emptyView;
	private CheckedTextView selectAllCheckBox;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	private String totalSizeText;
	private String totalAppSize;
	/**
	 * Reassigned to a fresh list from the database on every reload, and each reload path then
	 * builds a new AppManagerAdapter around the new list.
	 */
	private List<CleanAppDB> apps = new ArrayList<CleanAppDB>();
	private boolean allToggled;
	/**
	 * Running sum in bytes of getApp_size over checked rows. A tap adds or subtracts one row's
	 * size, select-all sets it to the stored total, and reloads set it to 0.
	 */
	private long checkedSize = 0;
	/**
	 * Maps each uninstall request code, which is the row index when the intent was launched, to
	 * its package name so onActivityResult can find the package to drop from the database.
	 */
	private HashMap<Integer, String> pendingUninstalls = new HashMap<Integer, String>();
	/**
	 * Set only by a cancelled uninstall. It makes the next onResume skip its reload, and onResume
	 * clears it again.
	 */
	private boolean uninstallPending;
	private BidiFormatter bidiFormatter;
	/**
	 * -1 sorts by name and 1 sorts by last used. Read from preferences in onCreateView and when
	 * the sorting dialog opens.
	 */
	private int sortType = -1;
	private boolean ascending = true;
	private Dialog sortingDialog;
	private DatabaseHandler dbHandler;
	private ProgressDialog progressDialog;
	/**
	 * Static reference set to the most recently created instance in onCreateView.
	 */
	public static AppManagerItemClickListener listener;

	/**
	 * Sets the label displaying the total checked size.
	 * 
	 * @param size size in bytes
	 */
	private void setCheckedSizeLabel(long size) {
		checkedSizeView.setText(Utility.readableFileSize(size));
	}

	/**
	 * Decides from the label text rather than from checkedSize. Both buttons are disabled only
	 * when the label reads exactly "0 B" (ignoring case). Any other label, including the formatted
	 * output of setCheckedSizeLabel, enables them.
	 */
	private void updateButtonStates() {
		if (checkedSizeView.getText().toString().equalsIgnoreCase("0 B")) {
			favoriteButton.setTextColor(getActivity().getResources().getColor(R.color.btn_disable));
			uninstallButton.setTextColor(getActivity().getResources().getColor(R.color.btn_disable));
			favoriteButton.setEnabled(false);
			uninstallButton.setEnabled(false);
		} else {
			favoriteButton.setTextColor(getActivity().getResources().getColor(R.color.white));
			favoriteButton.setEnabled(true);
			uninstallButton.setEnabled(true);
			uninstallButton.setTextColor(getActivity().getResources().getColor(R.color.white));
		}
	}

	/**
	 * Loads the total app size from the database and shows it in the label.
	 */
	private void loadTotalSize() {
		// The stored total comes back as a string of bytes. A null result also resets totalAppSize
		// to null but leaves totalSizeText and the label showing the previous value.
		totalAppSize = dbHandler.getAppSize(1);
		if (totalAppSize != null) {

            // Long.parseLong throws NumberFormatException if the stored value is not a plain
            // integer.
            totalSizeText = Utility.readableFileSize(Long.parseLong(totalAppSize));
			totalSizeView.setText("/" + totalSizeText);
		}
	}

	/**
	 * Opens uninstall intent for specified package.
	 * 
	 * @param packageName package for uninstalling
	 * @param requestCode request code, also the app's index in the list
	 */
	private void uninstallApp(String packageName, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_DELETE);
		intent.setData(Uri.parse("package:" + packageName));
		// EXTRA_RETURN_RESULT makes the system uninstaller report RESULT_OK or RESULT_CANCELED
		// back to onActivityResult under this request code.
		intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
		startActivityForResult(intent, requestCode);

	}

	/**
	 * Handles one result per launched uninstall. On success it looks up the package by request
	 * code, subtracts that row's size from checkedSize, removes the row, deletes the package from
	 * the database and lowers the header count by one.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On a cancel the pending entry is dropped, and
		// uninstallPending is set so the next onResume does not reload the list and discard the
		// current selection.
		if (resultCode == Activity.RESULT_CANCELED) {
			pendingUninstalls.remove(requestCode);
			uninstallPending = true;
		} else if (resultCode == Activity.RESULT_OK) {
			uninstallPending = false;
			RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getActivity(),
					getResources().getString(R.string.app_manager),
					getString(R.string.app_manager_fav_app_uninstall_popup_ok_button),
					getResources().getString(R.string.te_app_manager_fav_app_uninstall_popup_ok_button));
			String appPackage = pendingUninstalls.get(requestCode);
			pendingUninstalls.remove(requestCode);
			// The index guard skips the list update when the list no longer reaches that position,
			// for example after a reload. The database delete below still runs.
			if (apps != null && apps.size() > requestCode) {
				        checkedSize -= Long.parseLong(apps.get(requestCode).getApp_size());
				        setCheckedSizeLabel(checkedSize);
				        apps.get(requestCode).setChecked(false);
				        apps.remove(requestCode);
			}
			dbHandler.deleteApp(appPackage);
			 // The removal notification animates the row out, the range change refreshes the
			 // positions of the rows after it, and the final full change redraws everything.
			 recyclerView.getAdapter().notifyItemRemoved(requestCode);
		        recyclerView.getAdapter().notifyItemRangeChanged(requestCode, apps.size());
		        recyclerView.getAdapter().notifyDataSetChanged();
			((AppManager) getActivity()).updateInstalledAppsCountOnHeader(true, -1);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the uninstall and move buttons are routed here, because select-all gets its own
		// listener further down.
		switch (v.getId()) {
		case R.id.tv_uninstall:
			// Each checked row launches its own uninstall intent with its index as the request
			// code. For example, with rows 0 to 3 and rows 1 and 3 checked, pendingUninstalls
			// becomes {1: pkg1, 3: pkg3} and two uninstall screens are started with codes 1 and 3.
			int position = 0;
			if (apps != null && !apps.isEmpty()) {
				for (CleanAppDB app : apps) {
					if (app.isChecked()) {
						pendingUninstalls.put(position, app.getPackageName());
						uninstallApp(app.getPackageName(), position);
					}
					position++;
				}
			}
			// Reloads the other fragment through its static listener. This runs right after the
			// uninstall screens are launched, before any result comes back.
			AppManagerInstalledAppsFragment.listener.runOnResume();
			updateButtonStates();
			break;
		// Moves every checked app out of this list. Buttons are disabled and a progress dialog
		// shown, and all the work below runs synchronously inside this click.
		case R.id.tv_favorite:
			favoriteButton.setTextColor(getActivity().getResources().getColor(R.color.btn_disable));
			uninstallButton.setTextColor(getActivity().getResources().getColor(R.color.btn_disable));
			favoriteButton.setEnabled(false);
			uninstallButton.setEnabled(false);
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setMessage("Processing...");
			progressDialog.setProgressStyle(R.style.ProgressBarTextSize);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(false);
			progressDialog.setIndeterminateDrawable(this.getResources().getDrawable(R.drawable.green_progress));
			progressDialog.show();

			RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getActivity(),
					getResources().getString(R.string.app_manager),
					getString(R.string.app_manager_moveto_installed_apps_button_clicked),
					getString(R.string.te_appmanager_movetodontdltapps_button));
			int moveToInstalledApps = 0;
			if (apps != null && !apps.isEmpty()) {
				// An explicit iterator is needed because removing from the list inside a for-each
				// loop would throw ConcurrentModificationException.
				Iterator<CleanAppDB> iterator = apps.iterator();
				while (iterator.hasNext()) {
					CleanAppDB app = iterator.next();
					if (app.isChecked()) {
						moveToInstalledApps++;
						// Writing 0 through dontDeleteApps takes the package out of the set that
						// getDontDeleteApps returns.
						dbHandler.dontDeleteApps(0, app.getPackageName());
						iterator.remove();
						// Resetting to 0 instead of subtracting is sound here because every
						// checked row gets removed, so no checked rows remain after the loop.
						checkedSize = 0;
						setCheckedSizeLabel(checkedSize);
					}
				}
			}

			// Whether the list is empty is decided by a fresh database query, not by the in-memory
			// apps list.
			if (dbHandler.getDontDeleteApps(getActivity().getPackageManager()).size() == 0) {
				selectAllCheckBox.setChecked(false);
				selectAllCheckBox.setEnabled(false);
				recyclerView.setVisibility(View.GONE);
				totalSizeView.setVisibility(View.GONE);
				checkedSizeView.setVisibility(View.GONE);
				uninstallButton.setVisibility(View.GONE);
				favoriteButton.setVisibility(View.GONE);
				selectAllCheckBox.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
				emptyView.setText(getResources().getString(R.string.favorite_list_empty));

			} else {
				emptyView.setVisibility(View.GONE);
				recyclerView.setVisibility(View.VISIBLE);
				totalSizeView.setVisibility(View.VISIBLE);
				checkedSizeView.setVisibility(View.VISIBLE);
				uninstallButton.setVisibility(View.VISIBLE);
				favoriteButton.setVisibility(View.VISIBLE);
				selectAllCheckBox.setVisibility(View.VISIBLE);
			}

			loadTotalSize();
			recyclerView.getAdapter().notifyDataSetChanged();
			((AppManager) getActivity()).updateInstalledAppsCountOnHeader(true, moveToInstalledApps);
			updateButtonStates();
			// The toast with the moved count, for example "2 " followed by the moved-to-installed
			// text, appears only if the dialog was still showing when it was dismissed.
			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
					RedGreenToast.redGreenToast(moveToInstalledApps + " "
							+ getActivity().getResources().getString(R.string.apps_moved_to_installed),
							getActivity());
				}
			}
			// Reloads the other fragment so the moved apps show up there.
			AppManagerInstalledAppsFragment.listener.runOnResume();
			break;

		default:
			break;
		}
	}

	/**
	 * Inflates the layout, reads the saved sort settings, binds views and listeners, loads the
	 * list from the database, sets the adapter and sorts. Visibility of the empty state is left to
	 * onResume.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.appmanager_home_fragment, container, false);
		setHasOptionsMenu(true);
		prefs = getActivity().getSharedPreferences(Constants.REDGREEN_PREFS,
				getActivity().MODE_PRIVATE);
		prefsEditor = prefs.edit();
		prefsEditor.putBoolean(Constants.NOTIFY, true);
		prefsEditor.commit();
		bidiFormatter = BidiFormatter.getInstance();
		// The current field values act as defaults, so the first run sorts by name (-1) in
		// ascending order.
		sortType = prefs.getInt(getResources().getString(R.string.cleanAppSortingType), sortType);
		ascending = prefs.getBoolean(getResources().getString(R.string.cleanAppSorting), ascending);
		
		
		recyclerView = (RecyclerView) rootView.findViewById(R.id.applock_recycler_list);
		
		selectAllCheckBox = (CheckedTextView) rootView.findViewById(R.id.allCheckedTextView);
		totalSizeView = (TextView) rootView.findViewById(R.id.total_size);
		checkedSizeView = (TextView) rootView.findViewById(R.id.checked_size);
		uninstallButton = (TextView) rootView.findViewById(R.id.tv_uninstall);
		favoriteButton = (TextView) rootView.findViewById(R.id.tv_favorite);
		emptyView = (TextView) rootView.findViewById(R.id.tv_list_empty);

		favoriteButton.setText(getActivity().getResources().getString(R.string.appmanager_move_to_installed));

		selectAllCheckBox.setOnClickListener(this);
		uninstallButton.setOnClickListener(this);
		favoriteButton.setOnClickListener(this);
		// listener is static, so this assignment publishes this instance to other classes.
		this.listener = this;

		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		dbHandler = new DatabaseHandler(getActivity());
		apps = dbHandler.getDontDeleteApps(getActivity().getPackageManager());
		loadTotalSize();
		// An empty list only disables select-all here. onResume later hides the list views and
		// shows the empty message.
		if (apps.size() == 0) {
			selectAllCheckBox.setEnabled(false);
		}
		// The literal "0 B" matches the text that updateButtonStates checks, so both buttons start
		// disabled.
		checkedSizeView.setText("0 B");

		recyclerView.setAdapter(new AppManagerAdapter(getActivity(), apps, 1));
		sortApps();
		// Toggles the tapped row and adjusts checkedSize by that row's size. For example, with
		// rows of 1000 and 3000 bytes and a stored total of 4000, tapping both gives 4000, which
		// is at least 4000, so select-all shows checked.
		recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView, new RecyclerTouchListener.ClickListener() {
			@Override
			public void onClick(View view, final int position) {
				if (apps != null) {
					CleanAppDB app = apps.get(position);
					if (!app.isChecked()) {
						app.setChecked(true);
						checkedSize = checkedSize + Long.parseLong(app.getApp_size());
						setCheckedSizeLabel(checkedSize);
					} else {
						app.setChecked(false);
						checkedSize -= Long.parseLong(app.getApp_size());
						setCheckedSizeLabel(checkedSize);
					}
				}

					// Select-all is shown as checked once the checked sum reaches the stored
					// total, even when the selection was built by tapping rows one at a time.
					// Without a stored total it is shown unchecked.
					if (totalAppSize != null && checkedSize >= Long.parseLong(totalAppSize)) {
						selectAllCheckBox.setChecked(true);
					} else {
						selectAllCheckBox.setChecked(false);
					}
				recyclerView.getAdapter().notifyDataSetChanged();
				updateButtonStates();
			}

		}));
		// Replaces the listener set on select-all above. It reads the box's state before flipping
		// it: unchecked means check every row, and checked means clear every row.
		selectAllCheckBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!selectAllCheckBox.isChecked()) {
					RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getActivity(),
							getResources().getString(R.string.app_manager),
							getString(R.string.app_manager_fav_apps_checked),
							getResources().getString(R.string.te_appmanager_fav_apps_checked));
					if (apps != null && !apps.isEmpty()) {
						for (CleanAppDB app : apps) {
							app.setChecked(true);
						}
					}
					selectAllCheckBox.setChecked(true);
					// The label is given the preformatted total text, and checkedSize takes the
					// database total rather than a sum over the rows.
					checkedSizeView.setText(totalSizeText);

					checkedSize = Long.parseLong(totalAppSize);
					allToggled = !allToggled;
				} else {
					RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getActivity(),
							getResources().getString(R.string.app_manager),
							getString(R.string.app_manager_fav_apps_unchecked),
							getResources().getString(R.string.te_appmanager_fav_apps_unchecked));

					if (apps != null && !apps.isEmpty()) {
						for (CleanAppDB app : apps) {
							app.setChecked(false);
						}
					}
					selectAllCheckBox.setChecked(false);
					// Writing the literal "0 B" makes updateButtonStates disable both buttons.
					checkedSizeView.setText("0 B");
					allToggled = !allToggled;
					checkedSize = 0;
				}
				recyclerView.getAdapter().notifyDataSetChanged();
				updateButtonStates();
			}
		});
		return rootView;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the sort action is handled. Every item still passes to the superclass for the
		// return value.
		switch (item.getItemId()) {
		case R.id.action_sort:
			RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getActivity(),
					getResources().getString(R.string.app_manager),
					getString(R.string.app_manager_fav_sorting_dialogue_displayed),
					getResources().getString(R.string.te_appmanager_fav_sorting));
			showSortingDialog();
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Builds the sort dialog, positions it, preselects the radios from the saved preferences and
	 * wires the listeners. Radio changes update sortType and ascending at once, but only Done
	 * sorts the list and saves both values. Reopening the dialog rereads the preferences, which
	 * overwrites any unsaved change.
	 */
	private void showSortingDialog() {

		sortingDialog = new Dialog(getActivity());
		sortingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		sortingDialog.setContentView(R.layout.cleanapp_sorting_dialog);
		TextView doneButton = (TextView) sortingDialog.findViewById(R.id.button_done);
		RadioGroup radioGroup = (RadioGroup) sortingDialog.findViewById(R.id.app_setting_grp);
		RadioButton lastUsedButton = (RadioButton) sortingDialog.findViewById(R.id.last_used);
		
			lastUsedButton.setVisibility(View.VISIBLE);
		RadioGroup ascendingGroup = (RadioGroup) sortingDialog.findViewById(R.id.ask_bfore_grp);

		WindowManager.LayoutParams layoutParams = sortingDialog.getWindow().getAttributes();
		// The x and y values are offsets from the top-centre gravity position, chosen per screen
		// density bucket. Densities not listed keep the window's default offsets.
		layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		// use x,y coordinates for positioning the dialog per screen density
		switch (getResources().getDisplayMetrics().densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			layoutParams.x = 560;
			layoutParams.y = 30;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			layoutParams.x = 560;
			layoutParams.y = 50;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			layoutParams.x = 160;
			layoutParams.y = 60;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			layoutParams.x = 220;
			layoutParams.y = 80;
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			layoutParams.x = 450;
			layoutParams.y = 120;
			break;
		case DisplayMetrics.DENSITY_XXXHIGH:
			layoutParams.x = 160;
			layoutParams.y = 220;
			break;
		default:
		}

		sortingDialog.show();
		sortType = prefs.getInt(getResources().getString(R.string.cleanAppSortingType), sortType);
		// Only -1 and 1 map to a radio button, so any other stored value leaves neither sort-type
		// option checked.
		if (sortType == -1) {
			// These check calls run before the change listeners are attached, so preselecting
			// fires no analytics and changes no fields.
			radioGroup.check(R.id.name);
		} else if (sortType == 1) {
			radioGroup.check(R.id.last_used);
		}
		ascending = prefs.getBoolean(getResources().getString(R.string.cleanAppSorting), ascending);

		if (ascending) {
			ascendingGroup.check(R.id.ascending);
		} else {
			ascendingGroup.check(R.id.decending);
		}

		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.name:
					sortType = -1;
					RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getActivity(), getResources()
							.getString(R.string.app_manager),
							getString(R.string.app_manager_sorting_done_name_fav),
							getResources().getString(R.string.te_appmanager_sorting_name_fav));
					break;
				case R.id.last_used:
					sortType = 1;
					RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getActivity(), getResources()
							.getString(R.string.app_manager),
							getString(R.string.app_manager_sorting_done_lastused_time_fav),
							getResources().getString(R.string.te_appmanager_sorting_lastused_fav));
					break;
				default:
					break;
				}
			}
		});

		ascendingGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.ascending:
					ascending = true;
					RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getActivity(), getResources()
							.getString(R.string.app_manager),
							getString(R.string.app_manager_sorting_done_ascending_fav),
							getResources().getString(R.string.te_appmanager_sorting_ascending_fav));
					break;
				case R.id.decending:
					ascending = false;
					RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getActivity(), getResources()
							.getString(R.string.app_manager),
							getString(R.string.app_manager_sorting_done_descending_fav),
							getResources().getString(R.string.te_appmanager_sorting_descending_fav));
					break;
				default:
					break;
				}
			}

		});

		sortingDialog.show();
		doneButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getActivity(),
						getResources().getString(R.string.app_manager),
						getString(R.string.app_manager_sorting_done_button_clicked_fav),
						getResources().getString(R.string.te_appmanager_sorting_done_fav));
				// The list is sorted before the settings are saved, and each value is committed
				// separately.
				sortApps();
				prefsEditor.putBoolean(getResources().getString(R.string.cleanAppSorting), ascending);
				prefsEditor.commit();
				prefsEditor.putInt(getResources().getString(R.string.cleanAppSortingType), sortType);
				prefsEditor.commit();
				recyclerView.getAdapter().notifyDataSetChanged();
				sortingDialog.dismiss();
				sortingDialog = null;
			}
		});

	}

	/**
	 * Picks one of four orderings from sortType and ascending. Name orders go through
	 * ComparatorMethod helpers that take the context, and last-used orders use its comparators. A
	 * sortType other than -1 or 1 leaves the order unchanged.
	 */
	private void sortApps() {
		if (ascending && sortType == -1) {
			ComparatorMethod.packageAscMethod(getActivity(), apps);
		} else if (!ascending && sortType == -1) {
			ComparatorMethod.packageDescMethod(getActivity(), apps);
		} else if (ascending && sortType == 1) {
			Collections.sort(apps, ComparatorMethod.lastUsedAscComparator);
		} else if (!ascending && sortType == 1) {
			Collections.sort(apps, ComparatorMethod.lastUsedDescComparator);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// While AppData reports the locked state, or right after a cancelled uninstall, the
		// current list and selection are kept. Otherwise the list is reloaded and the selection
		// cleared.
		if (!AppData.getInstance().isLockedState() && !uninstallPending) {
				apps.clear();
				apps = dbHandler.getDontDeleteApps(getActivity().getPackageManager());
				loadTotalSize();
				if (apps.size() == 0) {
					selectAllCheckBox.setEnabled(false);
				}
				if (selectAllCheckBox.isChecked()) {
					selectAllCheckBox.setChecked(false);
				}
				
				checkedSize = 0;
				checkedSizeView.setText("0 B");
			
		}
		// A cancelled uninstall keeps the list for this one resume only.
		uninstallPending = false;
		// Chooses between the empty message and the list controls from the list as it stands after
		// the optional reload.
		if (apps.isEmpty()) {
				recyclerView.setVisibility(View.GONE);
				totalSizeView.setVisibility(View.GONE);
				checkedSizeView.setVisibility(View.GONE);
				uninstallButton.setVisibility(View.GONE);
				favoriteButton.setVisibility(View.GONE);
				selectAllCheckBox.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
				emptyView.setText(getResources().getString(R.string.favorite_list_empty));
			
		} else {
			// Re-enables select-all, which an earlier empty list may have disabled.
			selectAllCheckBox.setEnabled(true);
			emptyView.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);
			totalSizeView.setVisibility(View.VISIBLE);
			checkedSizeView.setVisibility(View.VISIBLE);
			uninstallButton.setVisibility(View.VISIBLE);
			favoriteButton.setVisibility(View.VISIBLE);
			selectAllCheckBox.setVisibility(View.VISIBLE);

		}

		// A new adapter is built on every resume, and the sort runs afterwards on the same list.
		recyclerView.setAdapter(new AppManagerAdapter(getActivity(), apps, 1));
		((AppManager) getActivity()).updateInstalledAppsCountOnHeader(false, -1);
		sortApps();
		updateButtonStates();
	}

	/**
	 * Same toggle as the row touch listener, with two differences. When unchecking while
	 * checkedSize is 0 or below, checkedSize is first seeded from AppManagerNotificationModel. For
	 * example, a seed of 5000 and a row of 2000 leaves 3000. Also, without a stored total the
	 * select-all box is left as it is.
	 */
	@Override
	public void onItemClick(View view, int position) {

		if (apps != null && !apps.isEmpty()) {
			CleanAppDB app = apps.get(position);
			if (!app.isChecked()) {
				app.setChecked(true);
                checkedSize += Long.parseLong(app.getApp_size());
				setCheckedSizeLabel(checkedSize);
			} else {
				if (checkedSize <= 0) {
					checkedSize = AppManagerNotificationModel.getInstance().getCheckedNotificationAppsSize();
				}
				app.setChecked(false);
                checkedSize -= Long.parseLong(app.getApp_size());
				setCheckedSizeLabel(checkedSize);
			}
		}

		if (totalAppSize != null) {
			if (checkedSize >= Long.parseLong(totalAppSize)) {
				selectAllCheckBox.setChecked(true);
			} else {
				selectAllCheckBox.setChecked(false);
			}
		}
		recyclerView.getAdapter().notifyDataSetChanged();
		updateButtonStates();
	}

	/**
	 * Reloads like onResume but without its conditions. It ignores the locked state and
	 * uninstallPending, leaves uninstallPending unchanged, and always clears the selection.
	 */
	@Override
	public void runOnResume() {

		
		 apps.clear();
			apps = dbHandler.getDontDeleteApps(getActivity().getPackageManager());
			loadTotalSize();
			if (apps.size() == 0) {
				selectAllCheckBox.setEnabled(false);
			}
			if (selectAllCheckBox.isChecked()) {
				selectAllCheckBox.setChecked(false);
			}
			if (apps.isEmpty()) {
				recyclerView.setVisibility(View.GONE);
				totalSizeView.setVisibility(View.GONE);
				checkedSizeView.setVisibility(View.GONE);
				uninstallButton.setVisibility(View.GONE);
				favoriteButton.setVisibility(View.GONE);
				selectAllCheckBox.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
				emptyView.setText(getResources().getString(R.string.favorite_list_empty));
				
			} else {
				selectAllCheckBox.setEnabled(true);
				emptyView.setVisibility(View.GONE);
				recyclerView.setVisibility(View.VISIBLE);
				totalSizeView.setVisibility(View.VISIBLE);
				checkedSizeView.setVisibility(View.VISIBLE);
				uninstallButton.setVisibility(View.VISIBLE);
				favoriteButton.setVisibility(View.VISIBLE);
				selectAllCheckBox.setVisibility(View.VISIBLE);

			}

		 // The selection is reset after the visibility choice, so the buttons end up disabled by
		 // updateButtonStates below.
		 checkedSize = 0;
			checkedSizeView.setText("0 B");
		
		recyclerView.setAdapter(new AppManagerAdapter(getActivity(), apps,1));
		((AppManager)getActivity()).updateInstalledAppsCountOnHeader(false,-1);
		sortApps();
		updateButtonStates();
	}
	
}
