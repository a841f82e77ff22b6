/*
 * A plain ViewPager with the two standard constructors, for code and XML inflation, plus one
 * package-visible field of any type.
 */
package com.mivorio.dev692039.app755097;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The photo viewer's pager.
 */
public class PhotoViewPager extends ViewPager {
    /**
     * Cleared when a page is selected.
     */
    Object pendingSelection;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
