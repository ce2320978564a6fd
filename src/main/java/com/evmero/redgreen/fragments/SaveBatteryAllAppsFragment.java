/*
 * Shows the background apps that AppData lists for battery saving, with their count in the header
 * and the CPU temperature label hidden. The list object returned by AppData is passed straight to
 * a SaveBatteryAdapter. onResume redraws the rows, so changes made to that list while the fragment
 * was paused appear when it returns.
 */
package com.evmero.redgreen.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evmero.redgreen.R;
import com.evmero.redgreen.adapter.SaveBatteryAdapter;
import com.evmero.redgreen.global.AppData;
import com.evmero.redgreen.model.SaveBatteryModel;

import java.util.ArrayList;
import java.util.List;

public class SaveBatteryAllAppsFragment extends Fragment {
	private TextView totalSizeView;
	private TextView cpuTempView;
	RecyclerView recyclerView;
	private List<SaveBatteryModel> saveBatteryApps = new ArrayList<SaveBatteryModel>();

	public SaveBatteryAllAppsFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.savebattery_fragment,
				container, false);
		setHasOptionsMenu(true);
		recyclerView = (RecyclerView) rootView
				.findViewById(R.id.applock_recycler_list);
		totalSizeView = (TextView) rootView.findViewById(R.id.total_size);
		cpuTempView = (TextView) rootView.findViewById(R.id.tv_cpu_temp);
		cpuTempView.setVisibility(View.INVISIBLE);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);

		saveBatteryApps = AppData.getInstance().getSaveBatteryBackgroundApps();
		if(saveBatteryApps!=null){
			// The count is shown in parentheses after the title, e.g. 5 apps gives " (5)"; if
			// AppData returns null, the text stays as laid out.
			totalSizeView.setText(" (" + saveBatteryApps.size() + ")");
		}
		SaveBatteryAdapter adapter = new SaveBatteryAdapter(getActivity(),
				saveBatteryApps, 0);
		recyclerView.setAdapter(adapter);

		return rootView;

	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Only a fragment still on screen when detached removes itself, using a new transaction on
		// the activity's support fragment manager.
		if (isVisible()) {
			getActivity().getSupportFragmentManager().beginTransaction()
					.remove(this).commit();
		}
		
	}

	
	@Override
	public void onResume() {
		super.onResume();
		recyclerView.getAdapter().notifyDataSetChanged();
	}
}
