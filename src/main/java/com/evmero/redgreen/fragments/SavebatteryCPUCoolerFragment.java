/*
 * Shows the CPU temperature passed in the "CPUTEMP" argument above the cooler app list from
 * AppData, and hides the total and checked counters. onCreateView reads the raw temperature and
 * wires up the list. onResume reads the unit preference each time, formats the temperature in
 * Celsius or Fahrenheit and refreshes the rows.
 */
package com.evmero.redgreen.fragments;

import android.content.Context;
import android.content.SharedPreferences;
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
import com.evmero.redgreen.awsmodels.SavebatteryAWSDataModel;
import com.evmero.redgreen.constants.Constants;
import com.evmero.redgreen.global.AppData;
import com.evmero.redgreen.model.SaveBatteryModel;

import java.util.ArrayList;
import java.util.List;

public class SavebatteryCPUCoolerFragment extends Fragment {
	private TextView totalSizeView;
	private TextView checkedSizeView;
	private TextView cpuTempView;
	private SaveBatteryAdapter adapter;
	/**
	 * Public; holds the Celsius reading rounded to two decimals once onResume has run, and 0
	 * before that.
	 */
	public double roundedCpuTemp;

	RecyclerView recyclerView;
	private SharedPreferences prefs;
	private List<SaveBatteryModel> coolerApps = new ArrayList<SaveBatteryModel>();
	private double cpuTemp;
	private boolean useFahrenheit = true;

	public SavebatteryCPUCoolerFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.savebattery_fragment,
				container, false);
		setHasOptionsMenu(true);
		// The fragment must be created with an arguments bundle; a missing key reads as 0.0.
		cpuTemp = getArguments().getDouble("CPUTEMP");
		recyclerView = (RecyclerView) rootView
				.findViewById(R.id.applock_recycler_list);
		totalSizeView = (TextView) rootView.findViewById(R.id.total_size);
		checkedSizeView = (TextView) rootView.findViewById(R.id.checked_size);
		cpuTempView = (TextView) rootView.findViewById(R.id.tv_cpu_temp);
		totalSizeView.setVisibility(View.INVISIBLE);
		checkedSizeView.setVisibility(View.INVISIBLE);
		LinearLayoutManager layoutManager = new LinearLayoutManager(
				getActivity());
		recyclerView.setLayoutManager(layoutManager);

		coolerApps = AppData.getInstance().getSaveBatteryCPUCooler();
		adapter = new SaveBatteryAdapter(getActivity(), coolerApps, 2);
		recyclerView.setAdapter(adapter);

		return rootView;

	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (isVisible()) {
			getActivity().getSupportFragmentManager().beginTransaction()
					.remove(this).commit();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		prefs = getActivity().getSharedPreferences(Constants.REDGREEN_PREFS,
				Context.MODE_PRIVATE);
		// Read on every resume, so a changed unit setting is applied when the user comes back;
		// with no stored value the display is Fahrenheit.
		useFahrenheit = prefs.getBoolean(
				getString(R.string.batterysetting), true);
		// Rounds to hundredths: for example, 45.678 becomes 4568 here and 45.68 after the
		// division.
		double temp = Math.round(cpuTemp*100);
		roundedCpuTemp = temp/100;
			if(!useFahrenheit){
				cpuTempView.setText(temp/100 + " °C");
			}else{
				// Converts the already rounded Celsius value and then truncates rather than
				// rounds: 45.68 gives 114.224, which shows as 114.22 °F.
				double fahren = (roundedCpuTemp * 1.8)+32;
				cpuTempView.setText(Math.floor(fahren*100)/100 + " °F");
			}
		SavebatteryAWSDataModel cpuCooler = new SavebatteryAWSDataModel();
		cpuCooler.setCpuTemp(cpuTempView.getText().toString());
		recyclerView.getAdapter().notifyDataSetChanged();

	}

}
