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
    public void onMeasure(int i, int i2) {
        // Same measure as MyGridView: 536870911 is the largest 30-bit size, and the incoming
        // height spec is discarded.
        super.onMeasure(i, View.MeasureSpec.makeMeasureSpec(536870911, Integer.MIN_VALUE));
    }
}
