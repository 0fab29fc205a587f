/*
 * Keeps a list of page views that are already built and shows them in a ViewPager. addPage appends
 * a view and tells the pager to refresh. instantiateItem attaches the stored view to the container
 * and returns it as the page key, and destroyItem detaches it again. A view therefore must have no
 * other parent when its page is shown.
 */
package com.zalbezo.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the gift dialog, in the order they are added.
 */
public class GiftPagerAdapter extends PagerAdapter {
    private final List<View> pages = new ArrayList<>();

    public GiftPagerAdapter(Activity activity) {
    }

    public void addPage(View page) {
        pages.add(page);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the view itself, so an identity comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pages.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
