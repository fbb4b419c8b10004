package com.peltetra.miguel.canariasvistaapp.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that reports a tap on its current page to an OnItemClickListener, with
 * getCurrentItem() as the position. Swipes still page as usual.
 */
public class ClickableViewPager extends ViewPager {

    private OnItemClickListener mOnItemClickListener;
    private GestureDetector tapGestureDetector;

    public ClickableViewPager(Context context) {
        super(context);
        setup(context);
    }

    public ClickableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    /**
     * Both constructors call this, so the detector exists before the first touch; without it
     * dispatchTouchEvent would throw NullPointerException.
     */
    private void setup(Context context) {
        tapGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(getCurrentItem());
                }
                // dispatchTouchEvent ignores this result, so a tap still reaches the page and the
                // pager as normal.
                return true;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event of the gesture passes here, whether a page or the pager itself handles it.
        tapGestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
