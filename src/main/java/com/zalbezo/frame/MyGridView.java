package com.zalbezo.frame;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class MyGridView extends GridView {
    public MyGridView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    public MyGridView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public MyGridView(Context context) {
        super(context);
    }

    // Measure with a large AT_MOST height so the grid expands to show all items
    @Override
    public void onMeasure(int i, int i2) {
        // MeasureSpec keeps the mode in the top two bits and the size in the lower 30. 536870911
        // is Integer.MAX_VALUE >> 2, the largest size that fits. The parent's height spec i2 is
        // ignored.
        super.onMeasure(i, View.MeasureSpec.makeMeasureSpec(536870911, Integer.MIN_VALUE));
    }
}
