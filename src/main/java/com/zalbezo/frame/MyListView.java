package com.zalbezo.frame;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class MyListView extends ListView {
    public MyListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    // Measure with a large AT_MOST height so the list expands to show all items
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Same measure as MyGridView: Integer.MAX_VALUE >> 2 is the largest 30-bit size, and the
        // incoming height spec is discarded.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
    }
}
