// Stand-in for androidx.viewpager (PagerAdapter as this SDK's pages use it); not the real library.
package androidx.viewpager.widget;

import android.view.View;
import android.view.ViewGroup;

/** Supplies the pages of a ViewPager: instantiateItem adds a page's view to the container. */
public abstract class PagerAdapter {
    private ViewPager viewPager;

    public abstract int getCount();

    public abstract boolean isViewFromObject(View view, Object object);

    public Object instantiateItem(ViewGroup container, int position) {
        throw new UnsupportedOperationException("instantiateItem(ViewGroup, int) must be overridden");
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        throw new UnsupportedOperationException("destroyItem(ViewGroup, int, Object) must be overridden");
    }

    /** Rebuilds the page the attached ViewPager shows. */
    public void notifyDataSetChanged() {
        // Unlike androidx, which asks getItemPosition first, this always rebuilds the current
        // page.
        if (viewPager != null) {
            viewPager.onDataSetChanged();
        }
    }

    void attach(ViewPager pager) {
        viewPager = pager;
    }
}
