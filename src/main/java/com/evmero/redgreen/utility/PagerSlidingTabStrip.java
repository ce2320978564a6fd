/*
 * Builds its tabs once, in setViewPager, from the adapter the pager already has, so that call
 * needs the adapter set first, and later changes to the page count are not picked up. Scroll
 * callbacks store a page position and fraction that onDraw uses to slide the indicator between two
 * neighbouring tabs. Selection callbacks set selectedPosition, which only updateTabStyles reads to
 * recolour the text. Every pager callback reaches the delegate after the strip's own state is
 * updated.
 */
package com.evmero.redgreen.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of equal-width text tabs, one per page of the bound ViewPager, with an indicator line under
 * the current tab that follows the pager's scrolling. Tapping a tab selects its page. A page whose
 * adapter title is null (SaveBattery's) is shown by its number, starting at 1. The strip listens
 * to the pager itself and forwards every callback to the listener given to
 * setOnPageChangeListener.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private static final int TEXT_COLOR = Color.parseColor("#757575");
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;
    private int indicatorColor = Color.parseColor("#4CAF50");
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegateListener;
    private int currentPosition;
    private int selectedPosition;
    private float currentPositionOffset;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; without this the indicator would never be painted.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        // Three density-independent pixels, cut down to whole pixels: at density 2.0 the line is 6
        // px tall, at 1.5 it is 4 px.
        indicatorHeight = (int) (3 * getResources().getDisplayMetrics().density);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The pager reports the page left of the visible gap plus a fraction from 0 up to
                // 1 toward the next page: position 1 with offset 0.25 means a quarter of the way
                // from page 1 to page 2.
                currentPosition = position;
                currentPositionOffset = positionOffset;
                invalidate();
                if (delegateListener != null) {
                    delegateListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                // Zeroing the fraction snaps the indicator onto the selected tab until the next
                // scroll callback moves it.
                currentPositionOffset = 0f;
                selectedPosition = position;
                updateTabStyles();
                if (delegateListener != null) {
                    delegateListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (delegateListener != null) {
                    delegateListener.onPageScrollStateChanged(state);
                }
            }
        });
        tabsContainer.removeAllViews();
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            final int position = i;
            CharSequence title = pager.getAdapter().getPageTitle(i);
            TextView tab = new TextView(getContext());
            // With null titles the three tabs of a three-page adapter read "1", "2" and "3".
            tab.setText(title != null ? title : String.valueOf(i + 1));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PagerSlidingTabStrip.this.pager.setCurrentItem(position);
                }
            });
            // Zero width with weight 1 splits the container's width evenly, and fillViewport
            // stretches the container to the strip's width, so the tabs fill the row.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // Starting from the pager's current item makes the indicator and the bold tab right before
        // the pager sends any callback.
        currentPosition = pager.getCurrentItem();
        currentPositionOffset = 0f;
        selectedPosition = currentPosition;
        updateTabStyles();
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        // updateTabStyles also invalidates, so the indicator is repainted in the new colour along
        // with the selected text.
        updateTabStyles();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegateListener = listener;
    }

    /**
     * The selected tab's text takes the indicator colour in bold; the others are grey.
     */
    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextColor(i == selectedPosition ? indicatorColor : TEXT_COLOR);
            tab.setTypeface(null, i == selectedPosition ? Typeface.BOLD : Typeface.NORMAL);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before setViewPager there are no tabs, and a position past the last tab has nothing to
        // draw under.
        if (tabsContainer.getChildCount() == 0 || currentPosition >= tabsContainer.getChildCount()) {
            return;
        }
        View tab = tabsContainer.getChildAt(currentPosition);
        float left = tab.getLeft();
        float right = tab.getRight();
        // On the last tab there is no next tab to move toward, so the indicator stays on it.
        if (currentPositionOffset > 0f && currentPosition < tabsContainer.getChildCount() - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            // Each edge moves its share of the way to the next tab's edge: tab 1 at 100 to 200 and
            // tab 2 at 200 to 300 with offset 0.25 give an indicator from 125 to 225.
            left += currentPositionOffset * (next.getLeft() - left);
            right += currentPositionOffset * (next.getRight() - right);
        }
        indicatorPaint.setColor(indicatorColor);
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }
}
