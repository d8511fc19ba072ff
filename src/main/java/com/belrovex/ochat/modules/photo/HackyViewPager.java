package com.belrovex.ochat.modules.photo;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that swallows IllegalArgumentException thrown while intercepting
 * touch events and treats it as not intercepting.
 */

public class HackyViewPager extends ViewPager {
  public HackyViewPager (Context context) {
    super(context);
  }

  public HackyViewPager (Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Returning false on the exception lets the touch go to child views instead of ending the
   * gesture with a crash; the trace is still printed.
   */
  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    boolean ret = false;
    
    try {
      ret = super.onInterceptTouchEvent(ev);
    } 
    catch (IllegalArgumentException e) {
      e.printStackTrace();
    }
    
    return ret;
  }
}
