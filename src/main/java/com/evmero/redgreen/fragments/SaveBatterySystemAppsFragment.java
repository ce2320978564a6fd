/*
 * Lists fixed system settings for battery saving rather than apps, with the header row hidden.
 * Titles come from a string-array resource and icons from iconResIds, paired by index into
 * SaveBatteryModel objects that a SaveBatteryAdapter shows. onCreateView clears the model list and
 * then calls populateBatteryApps, which fills the list only while it is empty.
 */
package com.evmero.redgreen.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evmero.redgreen.R;
import com.evmero.redgreen.adapter.SaveBatteryAdapter;
import com.evmero.redgreen.model.SaveBatteryModel;

import java.util.ArrayList;
import java.util.List;

public class SaveBatterySystemAppsFragment extends Fragment {
	
  private String[] appTitles;
  /**
   * Order matters: the icon at index i is drawn next to the title at index i of
   * list_of_savebatteryapps.
   */
  private int[] iconResIds = {R.drawable.bluetooth,R.drawable.brightness,R.drawable.screen_timeout};
  private List<SaveBatteryModel> batteryModels = new ArrayList<SaveBatteryModel>();
  private RelativeLayout headerItem;
  
  RecyclerView recyclerView;

  public SaveBatterySystemAppsFragment() {

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
       Bundle savedInstanceState) {

    View rootView = inflater.inflate(R.layout.savebattery_fragment, container, false);
    setHasOptionsMenu(true);
    recyclerView = (RecyclerView)rootView.findViewById(R.id.applock_recycler_list);
    headerItem = (RelativeLayout)rootView.findViewById(R.id.header_item);
    headerItem.setVisibility(View.INVISIBLE);
    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
    recyclerView.setLayoutManager(layoutManager);
    
    // populateBatteryApps adds nothing to a non-empty list, so this clear makes each new view
    // rebuild the rows instead of keeping those from an earlier view.
    batteryModels.clear();
    populateBatteryApps();
    // The adapter receives 1 as its third argument, where the all-apps list passes 0 and the
    // cooler list passes 2.
    SaveBatteryAdapter adapter = new SaveBatteryAdapter(getActivity(), batteryModels, 1);
    recyclerView.setAdapter(adapter);
    
    return rootView;

  }
  

@Override
public void onDetach() {
    super.onDetach();
    if(isVisible()){
	    getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }
}

private void populateBatteryApps() {
	// The title array decides how many rows are built; the loop reads iconResIds at the same index
	// for each title.
	appTitles = getResources().getStringArray(R.array.list_of_savebatteryapps);
	if(batteryModels.isEmpty()){
		
		for(int i=0; i<appTitles.length;i++){
			SaveBatteryModel batteryModel = new SaveBatteryModel();
			batteryModel.setAppTitle(appTitles[i]);
			batteryModel.setAppIcon(getResources().getDrawable(iconResIds[i]));
			batteryModels.add(batteryModel);
		}
	}
}
}
