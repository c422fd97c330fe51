/*
 * Horizontal row of equal-width text tabs that mirrors a ViewPager. setViewPager builds one tab
 * per adapter page, tapping a tab switches pages, and a page-change listener recolors the tabs so
 * the current one is green and the rest grey. The pager's adapter must be set before setViewPager
 * is called.
 */
package com.zenrotor.sdkmaster.ui.view.newloginview;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrotor.sdkmaster.utils.MetricUtil;

/**
 * 标签栏：每页一个标签，标题取自适配器，点击切换页面，当前页标签高亮
 */
public class ViewPagerTabHead extends LinearLayout {

    /**
     * Defaults to 16sp; setTextSize changes the existing tabs and any tabs created later.
     */
    private float textSize = 16;
    private ViewPager viewPager;

    public ViewPagerTabHead(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public void setTextSize(float size) {
        textSize = size;
        // The cast to TextView holds as long as only setViewPager adds children.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextSize(size);
        }
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int pad = MetricUtil.getDip(getContext(), 8);
        for (int i = 0; i < adapter.getCount(); i++) {
            // Copied into a final local so each click listener keeps its own page index.
            final int page = i;
            String title = String.valueOf(adapter.getPageTitle(i));
            TextView tab = new TextView(getContext());
            tab.setText(title);
            tab.setContentDescription(title);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(textSize);
            tab.setPadding(0, pad, 0, pad);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(page);
                }
            });
            // Width 0 with weight 1 splits the row evenly among the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mark(position);
            }
        });
        // Highlights the starting page now, because onPageSelected fires only on later page
        // changes.
        mark(pager.getCurrentItem());
    }

    private void mark(int current) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == current);
            tab.setTextColor(Color.parseColor(i == current ? "#83af28" : "#999999"));
        }
    }

    public interface IOnItemClickListener {
        public void onItemClick(int position);
    }
}
