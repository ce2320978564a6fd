/*
 * Builds the app-lock list of user-installed apps. It reads the scanned apps from the AppData
 * singleton and records their count in LockedAppsCount. It then copies each entry into a fresh
 * unchecked model and hands the copies to an AppLockAdapter in a vertical RecyclerView.
 */
package com.evmero.redgreen.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evmero.redgreen.R;
import com.evmero.redgreen.adapter.AppLockAdapter;
import com.evmero.redgreen.global.AppData;
import com.evmero.redgreen.model.AppLockAllAppsModel;
import com.evmero.redgreen.model.LockedAppsCount;

import java.util.ArrayList;
import java.util.List;

public class InstalledAppsFragment extends Fragment {
	
	RecyclerView recyclerView;
	
	public InstalledAppsFragment() {
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.applock_home_fragment, container, false);
		setHasOptionsMenu(true);
		recyclerView = (RecyclerView)rootView.findViewById(R.id.applock_recycler_list);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);
		List<AppLockAllAppsModel> allApps = new ArrayList<AppLockAllAppsModel>();
		List<AppLockAllAppsModel> installedApps = AppData.getInstance().getInstalledApps();
		// The count is the size of the scanned list itself, so it matches the number of rows built
		// below.
		LockedAppsCount.getInstance().setTotalAppsCountInstalled(installedApps.size());
		if(installedApps!=null && !installedApps.isEmpty()){
			
			for(AppLockAllAppsModel model : installedApps){
				
				// Because these are new objects with checked forced to false, every row starts
				// unchecked, and ticking a row changes only these copies, not the objects held by
				// AppData.
				AppLockAllAppsModel appRecord = new AppLockAllAppsModel();
				appRecord.setItemTitle(model.getItemTitle());
				appRecord.setItemPackageName(model.getItemPackageName());
				appRecord.setAppIcon(model.getAppIcon());
				appRecord.setChecked(false);
				allApps.add(appRecord);
				
			}
		}
		// The third argument is 0 here and 1 in SystemAppsFragment, which otherwise builds its
		// list the same way.
		AppLockAdapter adapter = new AppLockAdapter(getActivity(), allApps, 0);
		recyclerView.setAdapter(adapter);
		
		return rootView;

	}

}
