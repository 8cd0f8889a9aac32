/*
 * ViewPager subclass that can be created from code or from an XML layout through the attribute-set
 * constructor. Its onMeasure ends by handing the width and height specs to ViewPager's own
 * measuring.
 */
package com.core.ads.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class NativeViewPager extends ViewPager {

    public NativeViewPager(Context context) {
        super(context);
    }

    public NativeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() < 0) {
            int h = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(widthMeasureSpec,
                        MeasureSpec.makeMeasureSpec(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED));
                int currentHeight = child.getMeasuredHeight();
                if (currentHeight > h) {
                    h = currentHeight;
                }
            }
            // The tallest child's height becomes an exact height spec for the pager.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
