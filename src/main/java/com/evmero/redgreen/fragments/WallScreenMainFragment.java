/*
 * Runs a swipeable tutorial of image pages with dot indicators, a skip/done label and a next
 * arrow, and leaves for HomeActivity. onViewCreated builds the pager, then finds the views, then
 * attaches the page and dot listeners. The page count depends on the API level: five pages on API
 * 22 and below, four above. Page changes go through onPageSelected, which greys all dots and calls
 * selectPage to whiten the current dot, recolour the bottom bar and set the label. Skip and arrow
 * clicks on pages 0 to 3 log an analytics event for the current page before moving on or opening
 * HomeActivity.
 */
package com.evmero.redgreen.fragments;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmero.redgreen.R;
import com.evmero.redgreen.activity.HomeActivity;
import com.evmero.redgreen.applog.RedGreenGoogleAnalytics;

public class WallScreenMainFragment extends Fragment {


    /**
     * Set in initViewPager; the skip and arrow listeners read its current item to choose the
     * analytics event and the next step.
     */
    private ViewPager viewPager;
    private ImagePagerAdapter pagerAdapter;

    /**
     * Indicators for page indexes 0 to 3, in order; they are null until initViews runs.
     */
    private ImageView dot1, dot2, dot3, dot4;
    private ImageView arrowView;
    private TextView skipView;

    private RelativeLayout bottomLayout;
    /**
     * Indicator for page index 4, which exists only when the adapter has five pages.
     */
    private ImageView dot5;

    /**
     * Each dot jumps straight to its page. It needs initViews to have run first, or the dots are
     * still null. When the page changes, onPageSelected greys all five dots and calls selectPage,
     * so the white image set here is applied again there.
     */
    private void setDotListeners() {
        dot1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dot1.setImageResource(R.drawable.fill_circle_white_color);
                viewPager.setCurrentItem(0);
            }
        });
        dot2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dot2.setImageResource(R.drawable.fill_circle_white_color);
                viewPager.setCurrentItem(1);
            }
        });
        dot3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dot3.setImageResource(R.drawable.fill_circle_white_color);
                viewPager.setCurrentItem(2);
            }
        });
        dot4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dot4.setImageResource(R.drawable.fill_circle_white_color);
                viewPager.setCurrentItem(3);
            }
        });
        dot5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dot5.setImageResource(R.drawable.fill_circle_white_color);
                viewPager.setCurrentItem(4);
            }
        });
    }

    /**
     * Only whitens one dot and never greys the others, so callers grey all five first. Example:
     * pageIndex 3 on API 23 whitens dot4, uses the app lock colour and shows "done", because page
     * 3 is the last of four. An index outside 0 to 4 changes nothing.
     */
    private void selectPage(int pageIndex) {
        switch (pageIndex) {
            case 0:
                dot1.setImageResource(R.drawable.fill_circle_white_color);
                bottomLayout.setBackgroundColor(getResources().getColor(R.color.tutorialSpeedBooster));
                viewPager.setCurrentItem(0);
                skipView.setText(getResources().getString(R.string.skip));
                break;
            case 1:
                dot2.setImageResource(R.drawable.fill_circle_white_color);
                bottomLayout.setBackgroundColor(getResources().getColor(R.color.tutorialSaveBattery));
                viewPager.setCurrentItem(1);
                skipView.setText(getResources().getString(R.string.skip));
                break;
            case 2:
                dot3.setImageResource(R.drawable.fill_circle_white_color);
                bottomLayout.setBackgroundColor(getResources().getColor(R.color.tutorialAppManager));
                viewPager.setCurrentItem(2);
                skipView.setText(getResources().getString(R.string.skip));
                break;
            case 3:
                dot4.setImageResource(R.drawable.fill_circle_white_color);
                bottomLayout.setBackgroundColor(getResources().getColor(R.color.tutorialApplock));
                viewPager.setCurrentItem(3);
                // On API 22 and below a fifth page follows, so this one is not the last
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    skipView.setText(getResources().getString(R.string.skip));
                } else {
                    skipView.setText(getResources().getString(R.string.done));
                }
                break;

            case 4:
                dot5.setImageResource(R.drawable.fill_circle_white_color);
                // The bar colour for page 4 is set only where that fifth page exists.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    bottomLayout.setBackgroundColor(getResources().getColor(R.color.tutorialDataSecurity));
                }
                // When reached from onPageSelected, this is the page already shown. From the arrow
                // listener it moves the pager, which then fires onPageSelected.
                viewPager.setCurrentItem(4);
                skipView.setText(getResources().getString(R.string.done));
                break;
        }
    }

    private void initViewPager() {
        // getView is non-null only after onCreateView has returned, which is why this runs from
        // onViewCreated.
        viewPager = (ViewPager) getView().findViewById(R.id.imageviewPager);
        // The pages are this fragment's own (child fragments from API 17), so they are restored
        // with its view and go with it.
        pagerAdapter = new ImagePagerAdapter(getActivity(), Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                ? getChildFragmentManager() : getFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Page 0 is shown first, matching the white dot1 that initViews sets.
        viewPager.setCurrentItem(0);
        // Must come before setPageChangeListener and setDotListeners, since both dereference the
        // views found here.
        initViews();
    }

    private void setPageChangeListener() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // All five are reset because selectPage only whitens the newly selected dot.
                dot1.setImageResource(R.drawable.fill_circle_aash_color);
                dot2.setImageResource(R.drawable.fill_circle_aash_color);
                dot3.setImageResource(R.drawable.fill_circle_aash_color);
                dot4.setImageResource(R.drawable.fill_circle_aash_color);
                dot5.setImageResource(R.drawable.fill_circle_aash_color);
                selectPage(position);

            }

        });
    }

    private void initViews() {
        dot1 = (ImageView) getView().findViewById(R.id.btn1);
        // Marks page 0 up front, because no page-selected event arrives for the initial item.
        dot1.setImageResource(R.drawable.fill_circle_white_color);
        dot2 = (ImageView) getView().findViewById(R.id.btn2);
        dot3 = (ImageView) getView().findViewById(R.id.btn3);
        dot4 = (ImageView) getView().findViewById(R.id.btn4);
        dot5 = (ImageView) getView().findViewById(R.id.btn5);
        // The fifth dot is made visible only alongside the fifth page; otherwise it keeps the
        // visibility given in the layout.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            dot5.setVisibility(View.VISIBLE);
        }
        arrowView = (ImageView) getView().findViewById(R.id.arrowImageView);
        bottomLayout = (RelativeLayout) getView().findViewById(R.id.bottomLayout);
        skipView = (TextView) getView().findViewById(R.id.skipTextView);
        // Logs a skip event named after the current page for pages 0 to 3, with nothing logged on
        // page 4, then opens HomeActivity from any page.
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (viewPager.getCurrentItem() == 0) {
                    RedGreenGoogleAnalytics.redGreenGoogleAnalytics(
                            getActivity(),
                            getResources().getString(R.string.tutorial_screen),
                            getString(R.string.speed_booster_skip_click),
                            getResources().getString(R.string.te_speedbooster_tutorial_skip_clicked));
                } else if (viewPager.getCurrentItem() == 1) {
                    RedGreenGoogleAnalytics.redGreenGoogleAnalytics(
                            getActivity(),
                            getResources().getString(R.string.tutorial_screen),
                            getString(R.string.save_battery_skip_click),
                            getResources().getString(R.string.te_save_battery_tutorial_skip_clicked));
                } else if (viewPager.getCurrentItem() == 2) {
                    RedGreenGoogleAnalytics.redGreenGoogleAnalytics(
                            getActivity(),
                            getResources().getString(R.string.tutorial_screen),
                            getString(R.string.app_manager_skip_click),
                            getResources().getString(R.string.te_app_manager_tutorial_skip_clicked));
                } else if (viewPager.getCurrentItem() == 3) {
                    RedGreenGoogleAnalytics.redGreenGoogleAnalytics(
                            getActivity(),
                            getResources().getString(R.string.tutorial_screen),
                            getString(R.string.app_lock_skip_click),
                            getResources().getString(R.string.te_app_lock_tutorial_skip_clicked));
                }
                startActivity(new Intent(getActivity(), HomeActivity.class));
            }
        });
        // Greys every dot, then advances one page through selectPage, logging an arrow event for
        // pages 0 to 3. On the last page (3 on API 23 and up, 4 on API 22 and below) it opens
        // HomeActivity instead.
        arrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dot1.setImageResource(R.drawable.fill_circle_aash_color);
                dot2.setImageResource(R.drawable.fill_circle_aash_color);
                dot3.setImageResource(R.drawable.fill_circle_aash_color);
                dot4.setImageResource(R.drawable.fill_circle_aash_color);
                dot5.setImageResource(R.drawable.fill_circle_aash_color);

                if (viewPager.getCurrentItem() == 0) {
                    RedGreenGoogleAnalytics.redGreenGoogleAnalytics(
                            getActivity(),
                            getResources().getString(R.string.tutorial_screen),
                            getString(R.string.speed_booster_arrow_click),
                            getResources().getString(R.string.te_speedbooster_tutorial_arrow_clicked));
                    selectPage(1);
                } else if (viewPager.getCurrentItem() == 1) {
                    RedGreenGoogleAnalytics.redGreenGoogleAnalytics(
                            getActivity(),
                            getResources().getString(R.string.tutorial_screen),
                            getString(R.string.save_battery_arrow_click),
                            getResources().getString(R.string.te_save_battery_tutorial_arrow_clicked));
                    selectPage(2);
                } else if (viewPager.getCurrentItem() == 2) {
                    RedGreenGoogleAnalytics.redGreenGoogleAnalytics(
                            getActivity(),
                            getResources().getString(R.string.tutorial_screen),
                            getString(R.string.app_manager_arrow_click),
                            getResources().getString(R.string.te_app_manager_tutorial_arrow_clicked));
                    selectPage(3);
                } else if (viewPager.getCurrentItem() == 3) {
                    RedGreenGoogleAnalytics.redGreenGoogleAnalytics(
                            getActivity(),
                            getResources().getString(R.string.tutorial_screen),
                            getString(R.string.app_lock_arrow_click),
                            getResources().getString(R.string.te_app_lock_tutorial_arrow_clicked));
                    // Page 3 is the last page only above API 22; below that the arrow moves on to
                    // the fifth page.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                        selectPage(4);
                    } else {
                        startActivity(new Intent(getActivity(), HomeActivity.class));

                    }
                } else if (viewPager.getCurrentItem() == 4) {
                    // No analytics event is logged for the arrow on the fifth page.
                    startActivity(new Intent(getActivity(), HomeActivity.class));
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        return inflater.inflate(R.layout.wall_scree_viewpager, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: the pager and views must exist before either listener is set.
        initViewPager();
        setPageChangeListener();
        setDotListeners();
    }

    /**
     * Supplies one WallScreenImageFragment per page, telling each which image set to show through
     * the "images" argument. FragmentPagerAdapter calls getItem only when it has no fragment for
     * that position yet.
     */
    class ImagePagerAdapter extends FragmentPagerAdapter {
        private Context context;
        /**
         * Replaced in the constructor: 5 on API 22 and below, 4 otherwise. getCount returns it, so
         * it bounds the positions that getItem receives.
         */
        public int pageCount = 5;


        public ImagePagerAdapter(Context context, FragmentManager fm) {
            super(fm);
            this.context = context;
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                pageCount = 5;
            } else {
                pageCount = 4;
            }
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Fragment getItem(int position) {
            // For a position above 4 this plain Fragment is returned with an empty bundle.
            Fragment fragment = new Fragment();
            Bundle bundle = new Bundle();
            switch (position) {
                case 0:
                    bundle.putInt("images", 0);
                    fragment = new WallScreenImageFragment();
                    break;
                case 1:
                    bundle.putInt("images", 1);
                    fragment = new WallScreenImageFragment();
                    break;
                case 2:
                    bundle.putInt("images", 2);
                    fragment = new WallScreenImageFragment();
                    break;
                case 3:
                    bundle.putInt("images", 3);
                    fragment = new WallScreenImageFragment();
                    break;
                case 4:
                    bundle.putInt("images", 4);
                    fragment = new WallScreenImageFragment();
                    break;

            }

            // The arguments are set before the fragment is returned and attached, so the page can
            // read its "images" index when it is created.
            fragment.setArguments(bundle);
            return fragment;
        }
    }
}
