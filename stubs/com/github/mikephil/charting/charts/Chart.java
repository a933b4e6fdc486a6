// Stands in for the chart library: a View that keeps a chart's data, axes, description, legend and highlight and draws them plainly.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BaseEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;

/**
 * A plain View that fits its axes and margins on each draw and has subclasses paint the sets;
 * unlike the library, it has no zoom, drag or animation.
 */
public abstract class Chart extends View {
    /** The data shown; null shows nothing. */
    public ChartData<?> data;
    /** Whether the margins around the content were worked out for the current data and size. */
    public boolean offsetsCalculated;
    /** The highlighted values, or null. */
    public Highlight[] indicesToHighlight;
    /** Turns taps into highlights. */
    public final Touch chartTouchListener = new Touch();

    public final XAxis xAxis = new XAxis();
    public final YAxis leftAxis = new YAxis(), rightAxis = new YAxis();
    public Description description = new Description();
    public final ComponentBase legend = new ComponentBase();
    public boolean drawGridBackground;
    public OnChartValueSelectedListener listener;

    protected final RectF content = new RectF();
    protected final Transformer leftT = new Transformer(), rightT = new Transformer();
    protected final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG), line = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float pad = Utils.convertDpToPixel(4);

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        fill.setTextSize(Utils.convertDpToPixel(10));
        line.setStyle(Paint.Style.STROKE);
        setOnTouchListener(chartTouchListener);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return leftAxis;
    }

    public YAxis getAxisRight() {
        return rightAxis;
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public ComponentBase getLegend() {
        return legend;
    }

    public void setDrawGridBackground(boolean draw) {
        drawGridBackground = draw;
    }

    /** This stand-in does not zoom. */
    public void setScaleEnabled(boolean enabled) {
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    public ChartData<?> getData() {
        return data;
    }

    public void setData(ChartData<?> data) {
        this.data = data;
        offsetsCalculated = false;
    }

    /** Highlights the value (null: none) if its data set has an entry at its x; tells the listener if asked. */
    public void highlightValue(Highlight highlight, boolean callListener) {
        BaseEntry entry = null;
        if (highlight != null && data != null && data.getDataSetByIndex(highlight.dataSet) != null)
            for (BaseEntry e : ((DataSet) data.getDataSetByIndex(highlight.dataSet)).entries)
                if (e.x == highlight.x)
                    entry = e;
        indicesToHighlight = entry == null ? null : new Highlight[] {highlight};
        if (callListener && listener != null) {
            if (entry == null)
                listener.onNothingSelected();
            else
                listener.onValueSelected(entry, highlight);
        }
        invalidate();
    }

    /** Highlights the value nearest to a tap; lastHighlighted is the last one tapped, and a second tap on it clears the highlight. */
    public final class Touch implements OnTouchListener {
        public Highlight lastHighlighted;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() != MotionEvent.ACTION_UP || data == null)
                return true;
            Highlight h = null;
            float best = Float.MAX_VALUE;
            for (int i = 0; i < data.sets.size(); i++) {
                DataSet set = (DataSet) data.sets.get(i);
                for (BaseEntry e : set.entries)
                    if (set.highlightEnabled && Math.abs(leftT.x(e.x) - event.getX()) < best) {
                        best = Math.abs(leftT.x(e.x) - event.getX());
                        h = new Highlight(e.x, i, 0);
                    }
            }
            if (h != null && lastHighlighted != null && h.x == lastHighlighted.x && h.dataSet == lastHighlighted.dataSet)
                h = null;
            lastHighlighted = h;
            highlightValue(h, true);
            return true;
        }
    }

    /** Width of the bars in x units; 0 for a chart without bars. */
    protected float barWidth() {
        return data instanceof BarData ? ((BarData) data).barWidth : 0;
    }

    protected YAxis axis(DataSet set) {
        return set.axisDependency == YAxis.AxisDependency.RIGHT ? rightAxis : leftAxis;
    }

    protected Transformer transformer(DataSet set) {
        return set.axisDependency == YAxis.AxisDependency.RIGHT ? rightT : leftT;
    }

    protected abstract void drawSets(Canvas canvas);

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        offsetsCalculated = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without data nothing is drawn here, where the library shows its no-data text instead.
        if (data == null)
            return;
        float bar = barWidth(), text = fill.getTextSize();
        // The x range always widens by half a bar on each side, which the library does only after
        // setFitBars(true).
        xAxis.fit(data.xMin - bar / 2, data.xMax + bar / 2);
        fit(leftAxis, YAxis.AxisDependency.LEFT);
        fit(rightAxis, YAxis.AxisDependency.RIGHT);
        if (!offsetsCalculated) {
            // The legend row is reserved at the top and the x labels at the bottom, while by
            // default the library puts its legend below the chart and its x axis at the top.
            content.set(pad + labelWidth(leftAxis), pad + (legend.enabled ? text + pad : 0),
                getWidth() - pad - labelWidth(rightAxis), getHeight() - pad - (xAxis.enabled && xAxis.drawLabels ? text + pad : 0));
            offsetsCalculated = true;
        }
        leftT.set(xAxis.lo, xAxis.hi, leftAxis.lo, leftAxis.hi, content);
        rightT.set(xAxis.lo, xAxis.hi, rightAxis.lo, rightAxis.hi, content);
        if (drawGridBackground) {
            fill.setColor(0xFFF0F0F0);
            canvas.drawRect(content, fill);
        }
        drawAxis(canvas, xAxis, leftT, 0);
        drawAxis(canvas, leftAxis, leftT, 1);
        drawAxis(canvas, rightAxis, rightT, 2);
        canvas.save();
        canvas.clipRect(content);
        drawSets(canvas);
        fill.setColor(0x60000000);
        line.setColor(0x60000000);
        line.setStrokeWidth(Utils.convertDpToPixel(1));
        // Line charts get only a vertical line here; by default the library also draws a
        // horizontal one through the highlighted value.
        if (indicesToHighlight != null)
            for (Highlight h : indicesToHighlight)
                if (bar > 0)
                    canvas.drawRect(leftT.x(h.x - bar / 2), content.top, leftT.x(h.x + bar / 2), content.bottom, fill);
                else
                    canvas.drawLine(leftT.x(h.x), content.top, leftT.x(h.x), content.bottom, line);
        canvas.restore();
        fill.setTextAlign(Paint.Align.LEFT);
        float x = content.left;
        if (legend.enabled)
            for (Object o : data.sets) {
                DataSet set = (DataSet) o;
                if (set.label == null || set.label.isEmpty())
                    continue;
                fill.setColor(set.color(0));
                canvas.drawRect(x, pad + text * 0.2f, x + text * 0.8f, pad + text, fill);
                fill.setColor(legend.textColor);
                canvas.drawText(set.label, x + text, pad + text, fill);
                x += 2 * text + fill.measureText(set.label);
            }
        if (description.enabled && !description.text.isEmpty()) {
            fill.setColor(description.textColor);
            fill.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.text, content.right - pad, content.bottom - pad, fill);
        }
    }

    /** Fits the axis to the sets scaled by it, or to all sets when none is. */
    private void fit(YAxis axis, YAxis.AxisDependency side) {
        float lo = Float.MAX_VALUE, hi = -Float.MAX_VALUE;
        for (Object o : data.sets) {
            DataSet set = (DataSet) o;
            if (set.axisDependency == side) {
                lo = Math.min(lo, set.yMin);
                hi = Math.max(hi, set.yMax);
            }
        }
        // The y range is the exact data range, without the ten percent top and bottom space that
        // the library's y axes add by default.
        axis.fit(lo > hi ? data.yMin : lo, lo > hi ? data.yMax : hi);
    }

    private float labelWidth(YAxis axis) {
        float width = 0;
        if (axis.enabled && axis.drawLabels)
            for (float v : axis.ticks())
                width = Math.max(width, fill.measureText(axis.valueFormatter.getFormattedValue(v)) + pad);
        return width;
    }

    /** Draws grid lines, labels and the zero line of the x axis (side 0) or the left (1) or right (2) y axis. */
    private void drawAxis(Canvas canvas, AxisBase axis, Transformer t, int side) {
        if (!axis.enabled)
            return;
        float text = fill.getTextSize();
        line.setStrokeWidth(1);
        fill.setTextAlign(side == 0 ? Paint.Align.CENTER : side == 1 ? Paint.Align.RIGHT : Paint.Align.LEFT);
        for (float v : axis.ticks()) {
            float p = side == 0 ? t.x(v) : t.y(v);
            line.setColor(0xFFD0D0D0);
            if (axis.drawGridLines && side == 0)
                canvas.drawLine(p, content.top, p, content.bottom, line);
            else if (axis.drawGridLines)
                canvas.drawLine(content.left, p, content.right, p, line);
            fill.setColor(axis.textColor);
            if (axis.drawLabels && side == 0)
                canvas.drawText(axis.valueFormatter.getFormattedValue(v), p, content.bottom + pad + text, fill);
            else if (axis.drawLabels)
                canvas.drawText(axis.valueFormatter.getFormattedValue(v), side == 1 ? content.left - pad : content.right + pad, p + text / 3, fill);
        }
        if (axis instanceof YAxis && ((YAxis) axis).drawZeroLine && axis.lo <= 0 && 0 <= axis.hi) {
            line.setColor(((YAxis) axis).zeroLineColor);
            line.setStrokeWidth(((YAxis) axis).zeroLineWidth);
            canvas.drawLine(content.left, t.y(0), content.right, t.y(0), line);
        }
    }
}
