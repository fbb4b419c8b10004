// Stand-in for the Flashbar library (com.andrognito.flashbar), which no registry here serves: only the members this app calls.
package com.andrognito.flashbar;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.andrognito.flashbar.anim.FlashAnim;

/**
 * A bar with a title and a message laid over the activity's content, at its top or bottom:
 * show() adds it and slides it in, dismiss() slides it out and removes it.
 */
public class Flashbar {

    public enum Gravity {
        TOP,
        BOTTOM
    }

    private final Activity activity;
    private final Gravity gravity;
    private final FlashAnim.BarAnim enterAnim;
    private final FlashAnim.BarAnim exitAnim;
    private final LinearLayout bar;

    private Flashbar(Builder builder) {
        activity = builder.activity;
        gravity = builder.gravity;
        enterAnim = builder.enterAnimation;
        exitAnim = builder.exitAnimation;

        float density = activity.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);
        bar = new LinearLayout(activity);
        bar.setOrientation(LinearLayout.VERTICAL);
        bar.setPadding(pad, pad, pad, pad);
        bar.setClickable(true);
        if (builder.backgroundColorRes != 0) {
            bar.setBackgroundColor(ContextCompat.getColor(activity, builder.backgroundColorRes));
        } else {
            bar.setBackgroundColor(0xFF323232);
        }

        TextView title = new TextView(activity);
        title.setText(builder.title);
        title.setTextColor(0xFFFFFFFF);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setVisibility(builder.title == null || builder.title.isEmpty() ? View.GONE : View.VISIBLE);
        bar.addView(title);

        TextView message = new TextView(activity);
        message.setText(builder.message);
        message.setTextColor(0xFFFFFFFF);
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        message.setVisibility(builder.message == null || builder.message.isEmpty() ? View.GONE : View.VISIBLE);
        bar.addView(message);
    }

    private ViewGroup container() {
        return (ViewGroup) activity.findViewById(android.R.id.content);
    }

    /** Distance that puts the bar just outside its edge of the content. */
    private float offScreen(ViewGroup parent) {
        int widthSpec = parent.getWidth() > 0
                ? View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        bar.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        float height = bar.getMeasuredHeight();
        return gravity == Gravity.BOTTOM ? height : -height;
    }

    public void show() {
        ViewGroup parent = container();
        if (parent == null || bar.getParent() != null) {
            return;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                gravity == Gravity.BOTTOM ? android.view.Gravity.BOTTOM : android.view.Gravity.TOP);
        parent.addView(bar, params);
        if (enterAnim != null) {
            bar.setTranslationY(offScreen(parent));
            bar.setAlpha(enterAnim.isAlpha() ? 0f : 1f);
            bar.animate()
                    .translationY(0f)
                    .alpha(1f)
                    .setDuration(enterAnim.getDuration())
                    .setInterpolator(enterAnim.getInterpolator())
                    .start();
        }
    }

    public void dismiss() {
        final ViewGroup parent = (ViewGroup) bar.getParent();
        if (parent == null) {
            return;
        }
        bar.animate().cancel();
        if (exitAnim == null) {
            parent.removeView(bar);
            return;
        }
        bar.animate()
                .translationY(offScreen(parent))
                .alpha(exitAnim.isAlpha() ? 0f : 1f)
                .setDuration(exitAnim.getDuration())
                .setInterpolator(exitAnim.getInterpolator())
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        parent.removeView(bar);
                    }
                })
                .start();
    }

    public static class Builder {
        private final Activity activity;
        private Gravity gravity = Gravity.BOTTOM;
        private String title;
        private String message;
        private int backgroundColorRes;
        private FlashAnim.BarAnim enterAnimation;
        private FlashAnim.BarAnim exitAnimation;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder gravity(Gravity gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder backgroundColorRes(int colorRes) {
            this.backgroundColorRes = colorRes;
            return this;
        }

        public Builder enterAnimation(FlashAnim.BarAnim animation) {
            this.enterAnimation = animation;
            return this;
        }

        public Builder exitAnimation(FlashAnim.BarAnim animation) {
            this.exitAnimation = animation;
            return this;
        }

        public Flashbar build() {
            return new Flashbar(this);
        }
    }
}
