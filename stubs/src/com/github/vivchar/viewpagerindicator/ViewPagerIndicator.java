// Stand-in for the ViewPagerIndicator library (com.github.vivchar.viewpagerindicator), which no registry here serves: only the members this app calls.
package com.github.vivchar.viewpagerindicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots, one per page of the ViewPager it is set up with; the current page's dot is
 * filled and larger. It follows page changes, adapter swaps and adapter data changes.
 */
public class ViewPagerIndicator extends View {

    private ViewPager viewPager;
    private PagerAdapter adapter;
    private int pageCount;
    private int current;

    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            current = position;
            invalidate();
        }
    };

    private final ViewPager.OnAdapterChangeListener adapterListener = new ViewPager.OnAdapterChangeListener() {
        @Override
        public void onAdapterChanged(ViewPager pager, PagerAdapter oldAdapter, PagerAdapter newAdapter) {
            watchAdapter(newAdapter);
        }
    };

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            refresh();
        }
    };

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Here attrs reach only View. The library's own XML attributes for dot size, spacing and
        // tint are not read, so radius(), spacing() and both dot colours stay fixed.
        density = getResources().getDisplayMetrics().density;
    }

    public void setupWithViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
            viewPager.removeOnAdapterChangeListener(adapterListener);
        }
        viewPager = pager;
        viewPager.addOnPageChangeListener(pageListener);
        viewPager.addOnAdapterChangeListener(adapterListener);
        watchAdapter(viewPager.getAdapter());
    }

    private void watchAdapter(PagerAdapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(dataObserver);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        refresh();
    }

    private void refresh() {
        pageCount = adapter == null ? 0 : adapter.getCount();
        current = viewPager == null ? 0 : viewPager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    private float radius() {
        return 3 * density;
    }

    private float spacing() {
        return 12 * density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (pageCount * spacing()) + getPaddingLeft() + getPaddingRight();
        int height = (int) (4 * radius()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageCount <= 0) {
            return;
        }
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float x = getPaddingLeft() + (contentWidth - pageCount * spacing()) / 2f + spacing() / 2f;
        for (int i = 0; i < pageCount; i++) {
            if (i == current) {
                paint.setColor(0xFFFFFFFF);
                canvas.drawCircle(x, cy, radius() * 1.5f, paint);
            } else {
                paint.setColor(0x80FFFFFF);
                canvas.drawCircle(x, cy, radius(), paint);
            }
            x += spacing();
        }
    }
}
