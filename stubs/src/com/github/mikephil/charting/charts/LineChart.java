// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), which no registry here serves: only the members this app calls.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A line chart view: draws its LineData (linear or stepped lines, optional fill, circles and
 * values) over the axis labels, grid lines and border as set, and on a tap selects the entry
 * nearest to the tapped x.
 */
public class LineChart extends View {

    private LineData data;
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private OnChartValueSelectedListener listener;

    private boolean touchEnabled = true;
    private String noDataText = "No chart data available.";
    private boolean drawGridBackground = false;
    private boolean drawBorders = false;
    private int borderColor = 0xFF000000;
    private float borderWidth = 1f;
    private int maxVisibleValueCount = 100;
    private boolean autoScaleMinMax = false;
    private boolean pinchZoom = false;
    private boolean doubleTapToZoom = true;

    private float phaseX = 1f;
    private ValueAnimator animator;
    private Entry highlighted;
    private LineDataSet highlightedSet;

    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // Ranges and content area, worked out from the data and the view size before drawing or
    // reading a tap.
    private float xMin, xMax, yMin, yMax;
    private final RectF content = new RectF();

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                getResources().getDisplayMetrics()));
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    public void setBorderColor(int color) {
        borderColor = color;
    }

    public void setBorderWidth(float width) {
        borderWidth = width;
    }

    /** Values are written beside the points only while there are fewer entries than this. */
    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
    }

    /** Stored only: the chart does not zoom, so the y range always covers every entry. */
    public void setAutoScaleMinMaxEnabled(boolean enabled) {
        // In MPAndroidChart, turning this on rescales the y axis to the entries in view after each
        // zoom or scroll.
        autoScaleMinMax = enabled;
    }

    /** Stored only: the chart does not zoom. */
    public void setPinchZoom(boolean enabled) {
        // In MPAndroidChart, turning this on makes a pinch zoom both axes together.
        pinchZoom = enabled;
    }

    /** Stored only: the chart does not zoom. */
    public void setDoubleTapToZoomEnabled(boolean enabled) {
        // In MPAndroidChart, a double tap zooms in while this is on.
        doubleTapToZoom = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        listener = l;
    }

    public void setData(LineData data) {
        this.data = data;
        highlighted = null;
        highlightedSet = null;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    public void clear() {
        data = null;
        highlighted = null;
        highlightedSet = null;
        invalidate();
    }

    /** Reveals the data from left to right over the given time. */
    public void animateX(int durationMillis, Easing.EasingFunction easing) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(easing);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseX = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    private boolean hasData() {
        return data != null && data.getEntryCount() > 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_UP:
                // Tapping the selected entry again selects it again here, whereas MPAndroidChart
                // clears the selection and calls onNothingSelected.
                selectNearest(event.getX());
                return true;
            default:
                return true;
        }
    }

    /** Selects the entry whose x is nearest to the tapped pixel column. */
    private void selectNearest(float pixelX) {
        if (!hasData()) {
            highlighted = null;
            highlightedSet = null;
            invalidate();
            if (listener != null) {
                listener.onNothingSelected();
            }
            return;
        }
        computeBounds();
        float value = xMin;
        if (content.width() > 0) {
            value = xMin + (pixelX - content.left) / content.width() * (xMax - xMin);
        }
        Entry nearest = null;
        LineDataSet nearestSet = null;
        for (LineDataSet set : data.getDataSets()) {
            for (Entry e : set.getEntries()) {
                // Only the x distance counts here, whereas MPAndroidChart also weighs the y
                // distance to choose among sets at that x.
                if (nearest == null || Math.abs(e.getX() - value) < Math.abs(nearest.getX() - value)) {
                    nearest = e;
                    nearestSet = set;
                }
            }
        }
        highlighted = nearest;
        highlightedSet = nearestSet;
        invalidate();
        if (listener != null) {
            listener.onValueSelected(nearest, new Highlight(nearest.getX(), nearest.getY()));
        }
    }

    /** Works out the data ranges (with the left axis' spaces and minimum) and the content area. */
    private void computeBounds() {
        xMin = Float.MAX_VALUE;
        xMax = -Float.MAX_VALUE;
        yMin = Float.MAX_VALUE;
        yMax = -Float.MAX_VALUE;
        for (LineDataSet set : data.getDataSets()) {
            for (Entry e : set.getEntries()) {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        if (xMax <= xMin) {
            xMax = xMin + 1f;
        }
        // Both y axes share this one range, built from the left axis alone, whereas MPAndroidChart
        // gives each y axis its own range from the sets that depend on it.
        if (axisLeft.isAxisMinimumCustom()) {
            yMin = axisLeft.getAxisMinimum();
            if (yMax <= yMin) {
                yMax = yMin + 1f;
            }
            yMax += (yMax - yMin) * axisLeft.getSpaceTop() / 100f;
        } else {
            if (yMax <= yMin) {
                yMax = yMin + 1f;
            }
            float range = yMax - yMin;
            yMax += range * axisLeft.getSpaceTop() / 100f;
            yMin -= range * axisLeft.getSpaceBottom() / 100f;
        }

        float gap = 6 * density;
        float textHeight = textPaint.getFontSpacing();
        float left = getPaddingLeft() + gap;
        float right = getWidth() - getPaddingRight() - gap;
        float top = getPaddingTop() + gap;
        float bottom = getHeight() - getPaddingBottom() - gap;
        if (axisLeft.isEnabled()) {
            left += yLabelWidth(axisLeft) + gap;
        }
        if (axisRight.isEnabled()) {
            right -= yLabelWidth(axisRight) + gap;
        }
        if (xAxis.isEnabled()) {
            // Any position other than TOP puts the labels below the content here, whereas
            // MPAndroidChart also draws BOTH_SIDED labels on both edges and the inside positions
            // within the content area.
            if (xAxis.getPosition() == XAxis.XAxisPosition.TOP) {
                top += textHeight + gap;
            } else {
                bottom -= textHeight + gap;
            }
        }
        if (legend.isEnabled()) {
            bottom -= textHeight + gap;
        }
        content.set(left, top, Math.max(left, right), Math.max(top, bottom));
    }

    private float yLabelWidth(YAxis axis) {
        float width = 0;
        for (float v : labelValues(axis, yMin, yMax)) {
            width = Math.max(width, textPaint.measureText(axis.getFormattedLabel(v)));
        }
        return width;
    }

    /** Label positions: spread evenly when forced, otherwise on round steps inside the range. */
    private List<Float> labelValues(AxisBase axis, float min, float max) {
        List<Float> values = new ArrayList<>();
        int count = axis.getLabelCount();
        float range = max - min;
        if (axis.isForceLabelsEnabled()) {
            for (int i = 0; i < count; i++) {
                values.add(min + range * i / (count - 1));
            }
            return values;
        }
        double raw = range / count;
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double normal = raw / magnitude;
        double step = (normal <= 1 ? 1 : normal <= 2 ? 2 : normal <= 5 ? 5 : 10) * magnitude;
        for (double v = Math.ceil(min / step) * step; v <= max + step * 1e-4; v += step) {
            values.add((float) v);
        }
        return values;
    }

    private float toPixelX(float x) {
        return content.left + (x - xMin) / (xMax - xMin) * content.width();
    }

    private float toPixelY(float y) {
        return content.bottom - (y - yMin) / (yMax - yMin) * content.height();
    }

    private void setLinePaint(int color, float widthDp, float[] dash, float phase) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(widthDp * density);
        if (dash != null) {
            paint.setPathEffect(new DashPathEffect(new float[] {dash[0] * density, dash[1] * density}, phase));
        }
    }

    /**
     * The description is never drawn here, whereas MPAndroidChart writes an enabled description's
     * text in the lower right corner.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasData()) {
            if (noDataText != null && !noDataText.isEmpty()) {
                textPaint.setColor(0xFFF7BD51);
                textPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
            }
            return;
        }
        computeBounds();

        if (drawGridBackground) {
            paint.reset();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFF0F0F0);
            canvas.drawRect(content, paint);
        }

        List<Float> xLabels = labelValues(xAxis, xMin, xMax);
        List<Float> yLabels = labelValues(axisLeft, yMin, yMax);

        // Grid lines, then the zero line and the axis lines.
        if (xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled()) {
            setLinePaint(xAxis.getGridColor(), 1f, xAxis.getGridDash(), xAxis.getGridDashPhase());
            for (float v : xLabels) {
                float px = toPixelX(v);
                canvas.drawLine(px, content.top, px, content.bottom, paint);
            }
        }
        if (axisLeft.isEnabled() && axisLeft.isDrawGridLinesEnabled()) {
            setLinePaint(axisLeft.getGridColor(), 1f, axisLeft.getGridDash(), axisLeft.getGridDashPhase());
            for (float v : yLabels) {
                float py = toPixelY(v);
                canvas.drawLine(content.left, py, content.right, py, paint);
            }
            // This zero line is drawn whenever zero lies in the range, whereas MPAndroidChart
            // draws it only after setDrawZeroLine(true).
            if (yMin <= 0 && yMax >= 0) {
                setLinePaint(axisLeft.getZeroLineColor(), 1f, null, 0);
                float py = toPixelY(0);
                canvas.drawLine(content.left, py, content.right, py, paint);
            }
        }
        if (xAxis.isEnabled() && xAxis.isDrawAxisLineEnabled()) {
            // The axis line takes the grid colour here, whereas MPAndroidChart uses the axis' own
            // axis line colour.
            setLinePaint(xAxis.getGridColor(), 1f, null, 0);
            float py = xAxis.getPosition() == XAxis.XAxisPosition.TOP ? content.top : content.bottom;
            canvas.drawLine(content.left, py, content.right, py, paint);
        }
        if (axisLeft.isEnabled() && axisLeft.isDrawAxisLineEnabled()) {
            setLinePaint(axisLeft.getGridColor(), 1f, null, 0);
            canvas.drawLine(content.left, content.top, content.left, content.bottom, paint);
        }
        // The right axis gets no grid lines here, though in MPAndroidChart it draws them the same
        // way as the left axis.
        if (axisRight.isEnabled() && axisRight.isDrawAxisLineEnabled()) {
            setLinePaint(axisRight.getGridColor(), 1f, null, 0);
            canvas.drawLine(content.right, content.top, content.right, content.bottom, paint);
        }

        // The data, revealed from the left as far as the animation phase.
        canvas.save();
        canvas.clipRect(content.left - borderWidth * density, 0,
                content.left + content.width() * phaseX + borderWidth * density, getHeight());
        for (LineDataSet set : data.getDataSets()) {
            drawDataSet(canvas, set);
        }
        canvas.restore();

        if (highlighted != null && highlightedSet != null && highlightedSet.isHighlightEnabled()) {
            setLinePaint(highlightedSet.getHighLightColor(), 1f, null, 0);
            float px = toPixelX(highlighted.getX());
            float py = toPixelY(highlighted.getY());
            canvas.drawLine(px, content.top, px, content.bottom, paint);
            canvas.drawLine(content.left, py, content.right, py, paint);
        }

        // Labels.
        textPaint.setStyle(Paint.Style.FILL);
        if (xAxis.isEnabled()) {
            textPaint.setColor(xAxis.getTextColor());
            textPaint.setTextAlign(Paint.Align.CENTER);
            float gap = 6 * density;
            float py = xAxis.getPosition() == XAxis.XAxisPosition.TOP
                    ? content.top - gap - textPaint.descent()
                    : content.bottom + gap - textPaint.ascent();
            for (float v : xLabels) {
                // The first and last labels are kept inside the view.
                String label = xAxis.getFormattedLabel(v);
                float half = textPaint.measureText(label) / 2f;
                // In MPAndroidChart, the end labels are kept in view only after
                // setAvoidFirstLastClipping(true).
                float px = Math.max(half, Math.min(getWidth() - half, toPixelX(v)));
                canvas.drawText(label, px, py, textPaint);
            }
        }
        float yTextOffset = -(textPaint.ascent() + textPaint.descent()) / 2f;
        if (axisLeft.isEnabled()) {
            textPaint.setColor(axisLeft.getTextColor());
            textPaint.setTextAlign(Paint.Align.RIGHT);
            for (float v : yLabels) {
                canvas.drawText(axisLeft.getFormattedLabel(v), content.left - 6 * density,
                        toPixelY(v) + yTextOffset, textPaint);
            }
        }
        if (axisRight.isEnabled()) {
            textPaint.setColor(axisRight.getTextColor());
            textPaint.setTextAlign(Paint.Align.LEFT);
            for (float v : labelValues(axisRight, yMin, yMax)) {
                canvas.drawText(axisRight.getFormattedLabel(v), content.right + 6 * density,
                        toPixelY(v) + yTextOffset, textPaint);
            }
        }

        if (drawBorders) {
            setLinePaint(borderColor, borderWidth, null, 0);
            canvas.drawRect(content, paint);
        }

        if (legend.isEnabled()) {
            float box = textPaint.getTextSize();
            float x = getPaddingLeft() + 6 * density;
            float y = getHeight() - getPaddingBottom() - 6 * density;
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setColor(0xFF000000);
            for (LineDataSet set : data.getDataSets()) {
                paint.reset();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor());
                canvas.drawRect(x, y - box, x + box, y, paint);
                x += box + 4 * density;
                String label = set.getLabel() == null ? "" : set.getLabel();
                canvas.drawText(label, x, y, textPaint);
                x += textPaint.measureText(label) + 12 * density;
            }
        }
    }

    private void drawDataSet(Canvas canvas, LineDataSet set) {
        List<Entry> entries = set.getEntries();
        if (entries.isEmpty()) {
            return;
        }
        Path line = new Path();
        float firstX = toPixelX(entries.get(0).getX());
        float prevY = toPixelY(entries.get(0).getY());
        float lastX = firstX;
        line.moveTo(firstX, prevY);
        for (int i = 1; i < entries.size(); i++) {
            float px = toPixelX(entries.get(i).getX());
            float py = toPixelY(entries.get(i).getY());
            // Every mode other than STEPPED is drawn as straight segments here, whereas
            // MPAndroidChart draws its bezier modes as curves.
            if (set.getMode() == LineDataSet.Mode.STEPPED) {
                line.lineTo(px, prevY);
            }
            line.lineTo(px, py);
            prevY = py;
            lastX = px;
        }

        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(line);
            // The fill always reaches the bottom of the content area and uses the line colour,
            // whereas MPAndroidChart by default fills down to zero when the set crosses it and
            // uses the set's separate fill colour.
            fill.lineTo(lastX, content.bottom);
            fill.lineTo(firstX, content.bottom);
            fill.close();
            paint.reset();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getColor());
            paint.setAlpha(set.getFillAlpha());
            canvas.drawPath(fill, paint);
        }

        setLinePaint(set.getColor(), set.getLineWidth(), null, 0);
        canvas.drawPath(line, paint);

        if (set.isDrawCirclesEnabled()) {
            paint.reset();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getColor());
            for (Entry e : entries) {
                canvas.drawCircle(toPixelX(e.getX()), toPixelY(e.getY()), 4 * density, paint);
            }
        }

        // Each set's own entry count is compared here, whereas MPAndroidChart compares the entries
        // of all sets, scaled by the zoom, and also checks whether the set draws values.
        if (entries.size() < maxVisibleValueCount) {
            textPaint.setColor(set.getValueTextColor());
            textPaint.setTextAlign(Paint.Align.CENTER);
            for (Entry e : entries) {
                canvas.drawText(formatValue(e.getY()), toPixelX(e.getX()),
                        toPixelY(e.getY()) - 5 * density, textPaint);
            }
        }
    }

    private static String formatValue(float value) {
        if (value == Math.round(value)) {
            return String.valueOf(Math.round(value));
        }
        return String.valueOf(Math.round(value * 10f) / 10f);
    }
}
