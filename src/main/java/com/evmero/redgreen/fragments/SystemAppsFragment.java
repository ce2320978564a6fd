/*
 * Builds the app-lock list of system apps. It takes the scanned system apps from AppData and
 * stores their count in LockedAppsCount. It then copies each into a new unchecked model and gives
 * the copies to an AppLockAdapter with 1 as its third argument.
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

public class SystemAppsFragment extends Fragment {
	 
	/**
	 * Used only as the loop's working object; after onCreateView it refers to the last row built.
	 */
	private AppLockAllAppsModel systemAppModel;

	public SystemAppsFragment() {

	}
 
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
        View rootView = inflater.inflate(R.layout.applock_home_fragment, container, false);
        setHasOptionsMenu(true);

        RecyclerView recyclerView = (RecyclerView)rootView.findViewById(R.id.applock_recycler_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
		List<AppLockAllAppsModel> systemApps = new ArrayList<AppLockAllAppsModel>();
		List<AppLockAllAppsModel> scannedSystemApps = AppData.getInstance().getSystemApps();
		// This count is the size of the scanned list, so it equals the number of rows added below.
		LockedAppsCount.getInstance().setTotalAppsCountSystem(scannedSystemApps.size());
		if(scannedSystemApps!=null && !scannedSystemApps.isEmpty()){
			
			for(AppLockAllAppsModel model : scannedSystemApps){
					// New objects keep the checked flags toggled in the list separate from the
					// models AppData holds, and every row starts unchecked.
					systemAppModel = new AppLockAllAppsModel();
					systemAppModel.setItemTitle(model.getItemTitle());
					systemAppModel.setAppIcon(model.getAppIcon());
					systemAppModel.setItemPackageName(model.getItemPackageName());
					systemAppModel.setChecked(false);
					systemApps.add(systemAppModel);
			}
		}
		AppLockAdapter adapter = new AppLockAdapter(getActivity(), systemApps, 1);
		recyclerView.setAdapter(adapter);
        return rootView;

    }
}
