// Stand-in for androidx.viewpager (ViewPager as this SDK's pages use it); not the real library.
package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows the adapter's current page, filling the pager; no swiping, no offscreen pages. Only the
 * current page is instantiated; it is destroyed when another page is chosen.
 */
public class ViewPager extends ViewGroup {
    private PagerAdapter adapter;
    private int currentItem;
    private Object currentPage;
    private int currentPagePosition = -1;

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter newAdapter) {
        if (adapter != null) {
            destroyCurrentPage();
            adapter.attach(null);
        }
        adapter = newAdapter;
        currentItem = 0;
        if (adapter != null) {
            adapter.attach(this);
            populate();
        }
    }

    /** Ignored while there is no adapter or it has no pages; otherwise clamped to the pages. */
    public void setCurrentItem(int item) {
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }
        currentItem = Math.max(0, Math.min(item, adapter.getCount() - 1));
        populate();
    }

    void onDataSetChanged() {
        destroyCurrentPage();
        populate();
    }

    private void populate() {
        int count = adapter.getCount();
        if (count <= 0) {
            destroyCurrentPage();
            currentItem = 0;
            return;
        }
        currentItem = Math.min(currentItem, count - 1);
        if (currentPage != null && currentPagePosition == currentItem) {
            return;
        }
        destroyCurrentPage();
        // Unlike androidx ViewPager, no startUpdate, setPrimaryItem or finishUpdate calls surround
        // this.
        currentPage = adapter.instantiateItem(this, currentItem);
        currentPagePosition = currentItem;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Other pages are hidden with GONE here, whereas androidx lays pages side by side at
            // scroll offsets.
            child.setVisibility(adapter.isViewFromObject(child, currentPage) ? VISIBLE : GONE);
        }
        requestLayout();
    }

    private void destroyCurrentPage() {
        if (currentPage != null) {
            adapter.destroyItem(this, currentPagePosition, currentPage);
            currentPage = null;
            currentPagePosition = -1;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int childHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.layout(getPaddingLeft(), getPaddingTop(),
                        getPaddingLeft() + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            }
        }
    }
}
