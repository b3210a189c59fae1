package com.mivorio.dev678369.app715652;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager that remembers the page asked for until the viewer reports it selected.
 */
public class PhotoViewPager extends ViewPager {
    Integer pendingSelection;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        pendingSelection = item;
        super.setCurrentItem(item, smoothScroll);
    }
}
