// Stand-in for the WindView library (com.github.ahmadnemati.wind), which no registry here serves: only the members this app calls.
package com.github.ahmadnemati.wind;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.ahmadnemati.wind.enums.TrendType;

/**
 * A wind gauge: a half-circle dial whose needle points at the wind speed (0 to 120), the speed
 * and its unit written under it, and the pressure with its unit and trend arrow.
 */
public class WindView extends View {

    private static final float MAX_SPEED = 120f;

    private float pressure;
    private String pressureUnit = "";
    private float windSpeed;
    private String windSpeedUnit = "";
    private TrendType trendType = TrendType.UP;
    // Share of the needle's way to the speed; start() sweeps it from 0 to 1.
    private float needlePhase = 1f;
    private ValueAnimator animator;

    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WindView(Context context) {
        this(context, null);
    }

    public WindView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(0xFF37474F);
    }

    public void setPressure(float pressure) {
        this.pressure = pressure;
        invalidate();
    }

    public void setPressureUnit(String pressureUnit) {
        this.pressureUnit = pressureUnit;
        invalidate();
    }

    public void setWindSpeed(float windSpeed) {
        this.windSpeed = windSpeed;
        invalidate();
    }

    public void setWindSpeedUnit(String windSpeedUnit) {
        this.windSpeedUnit = windSpeedUnit;
        invalidate();
    }

    public void setTrendType(TrendType trendType) {
        this.trendType = trendType;
        invalidate();
    }

    /** Sweeps the needle from zero up to the wind speed. */
    public void start() {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                needlePhase = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize((int) (160 * density), widthMeasureSpec),
                resolveSize((int) (130 * density), heightMeasureSpec));
    }

    private static String number(float value) {
        if (value == Math.round(value)) {
            return String.valueOf(Math.round(value));
        }
        return String.valueOf(value);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float big = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        float small = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());

        // Dial: a half circle above the texts.
        float textRoom = big + small + 12 * density;
        float radius = Math.max(1f, Math.min(width / 2f, height - textRoom) - 6 * density);
        float cx = left + width / 2f;
        float cy = top + 6 * density + radius;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(6 * density);
        paint.setColor(0xFFB0BEC5);
        RectF arc = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(arc, 180, 180, false, paint);

        // Needle from the centre towards the speed, 0 on the left and 120 on the right.
        float share = Math.max(0f, Math.min(windSpeed, MAX_SPEED)) / MAX_SPEED * needlePhase;
        double angle = Math.PI + Math.PI * share;
        float length = radius - 10 * density;
        paint.setStrokeWidth(3 * density);
        paint.setColor(0xFFFF7043);
        canvas.drawLine(cx, cy, cx + (float) (Math.cos(angle) * length), cy + (float) (Math.sin(angle) * length), paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx, cy, 5 * density, paint);

        // Speed and unit.
        textPaint.setTextSize(big);
        float y = cy + 6 * density + big;
        canvas.drawText(number(windSpeed) + windSpeedUnit, cx, y, textPaint);

        // Pressure, unit and trend arrow.
        textPaint.setTextSize(small);
        y += small + 4 * density;
        String text = number(pressure) + " " + pressureUnit;
        canvas.drawText(text, cx, y, textPaint);
        float ax = cx + textPaint.measureText(text) / 2f + 4 * density;
        float half = small / 3f;
        float mid = y - small / 3f;
        Path arrow = new Path();
        if (trendType == TrendType.DOWN) {
            arrow.moveTo(ax, mid - half);
            arrow.lineTo(ax + 2 * half, mid - half);
            arrow.lineTo(ax + half, mid + half);
        } else {
            arrow.moveTo(ax, mid + half);
            arrow.lineTo(ax + 2 * half, mid + half);
            arrow.lineTo(ax + half, mid - half);
        }
        arrow.close();
        paint.setColor(textPaint.getColor());
        canvas.drawPath(arrow, paint);
    }
}
