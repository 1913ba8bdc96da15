package com.solnonia.minkspayaepslibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager for the registration steps. Swiping is switched off, so the pages change only through
 * setCurrentItem, when a step's next or back button is pressed.
 */
public class NonSwipeableViewPager extends ViewPager {

    public NonSwipeableViewPager(Context context) {
        super(context);
    }

    /**
     * Layout XML inflates the pager through this constructor, so it must stay.
     */
    public NonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Never steal the touch from the form fields of the page.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Never move the page with a finger.
        return false;
    }
}
