/*
 * Shows one tutorial page chosen by the integer "images" argument. Values 1 to 4 set the
 * background drawable, header text and footer text for the battery saver, app manager, app lock
 * and data security pages. It extends the framework Fragment rather than the support library one
 * used by the other fragments.
 */
package com.evmero.redgreen.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmero.redgreen.R;

public class WallScreenImageFragment extends Fragment {
    private TextView headerView;
    private TextView footerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout containing a title and body text.
        View rootView = inflater
                .inflate(R.layout.wall_screen_image_fragment, container, false);
        // The fragment must be created with arguments, and a missing key reads as 0. A value of 0,
        // or any value outside 1 to 4, matches no branch and leaves the inflated layout's own
        // background and texts.
        int image = getArguments().getInt("images");
        RelativeLayout relativeLayout = (RelativeLayout)rootView.findViewById(R.id.relativeLayout);
		headerView = (TextView) rootView.findViewById(R.id.tutorialHeader);
		footerView = (TextView) rootView.findViewById(R.id.tutorialFooter);
		// The checks are separate ifs, but each tests a different value, so at most one of them
		// runs.
		if (image == 1) {
			relativeLayout.setBackgroundResource(R.drawable.tutorial_savebattery);
			headerView.setText(getResources().getString(
					R.string.tutorial_savebattery_title));
			footerView.setText(getResources().getString(
					R.string.tutorial_savebattery_desc));
		}
		if (image == 2) {
			relativeLayout.setBackgroundResource(R.drawable.tutorial_appmanager);
			headerView.setText(getResources().getString(
					R.string.tutorial_appmanager_title));
			footerView.setText(getResources().getString(
					R.string.tutorial_appmanager_desc));
		}
		if (image == 3) {
			relativeLayout.setBackgroundResource(R.drawable.tutorial_applock);
			headerView.setText(getResources().getString(
					R.string.tutorial_applock_title));
			footerView.setText(getResources().getString(
					R.string.tutorial_applock_desc));
		}
		if (image == 4) {
			relativeLayout
					.setBackgroundResource(R.drawable.tutorial_data_security);
			headerView.setText(getResources().getString(
					R.string.tutorial_datasecurity_title));
			footerView.setText(getResources().getString(
					R.string.tutorial_datasecurity_desc));
		}
        return rootView;
    }
}
