// Stands in for the chart library: a View that keeps a chart's data, axes, description, legend and highlight and draws them plainly.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import c1.b_2;
import c1.h_2;
import c1.i_2;

import d1.e_2;
import d1.g_2;

import f1.c_2;

import l1.f_2;

public abstract class Chart extends View {
    /** The data shown; null shows nothing. */
    public d1.h_2<?> c_4;
    /** Whether the margins around the content were worked out for the current data and size. */
    public boolean A;
    /** The highlighted values, or null. */
    public c_2[] B;
    /** Turns taps into highlights. */
    public final Touch o = new Touch();

    public final h_2 xAxis = new h_2();
    public final i_2 leftAxis = new i_2(), rightAxis = new i_2();
    public c1.c_2 description = new c1.c_2();
    public final b_2 legend = new b_2();
    public boolean drawGridBackground;
    public i1.d_2 listener;

    protected final RectF content = new RectF();
    protected final f_2 leftT = new f_2(), rightT = new f_2();
    protected final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG), line = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float pad = l1.g_2.d(4);

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        fill.setTextSize(l1.g_2.d(10));
        line.setStyle(Paint.Style.STROKE);
        setOnTouchListener(o);
    }

    public h_2 getXAxis() {
        return xAxis;
    }

    public i_2 getAxisLeft() {
        return leftAxis;
    }

    public i_2 getAxisRight() {
        return rightAxis;
    }

    public c1.c_2 getDescription() {
        return description;
    }

    public void setDescription(c1.c_2 description) {
        this.description = description;
    }

    public b_2 getLegend() {
        return legend;
    }

    public void setDrawGridBackground(boolean draw) {
        drawGridBackground = draw;
    }

    /** This stand-in does not zoom. */
    public void setScaleEnabled(boolean enabled) {
    }

    public void setOnChartValueSelectedListener(i1.d_2 listener) {
        this.listener = listener;
    }

    public d1.h_2<?> getData() {
        return c_4;
    }

    public void setData(d1.h_2<?> data) {
        c_4 = data;
        A = false;
    }

    /** Highlights the value (null: none) if its data set has an entry at its x; tells the listener if asked. */
    public void i(c_2 highlight, boolean callListener) {
        g_2 entry = null;
        if (highlight != null && c_4 != null && c_4.d(highlight.dataSet) != null)
            for (g_2 e : ((e_2) c_4.d(highlight.dataSet)).entries)
                if (e.x == highlight.x)
                    entry = e;
        B = entry == null ? null : new c_2[] {highlight};
        if (callListener && listener != null) {
            if (entry == null)
                listener.b();
            else
                listener.a(entry, highlight);
        }
        invalidate();
    }

    /** Highlights the value nearest to a tap; d is the last one tapped, and a second tap on it clears the highlight. */
    public final class Touch implements OnTouchListener {
        public c_2 d;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() != MotionEvent.ACTION_UP || c_4 == null)
                return true;
            c_2 h = null;
            float best = Float.MAX_VALUE;
            for (int i = 0; i < c_4.sets.size(); i++) {
                e_2 set = (e_2) c_4.sets.get(i);
                for (g_2 e : set.entries)
                    if (set.e && Math.abs(leftT.x(e.x) - event.getX()) < best) {
                        best = Math.abs(leftT.x(e.x) - event.getX());
                        h = new c_2(e.x, i, 0);
                    }
            }
            if (h != null && d != null && h.x == d.x && h.dataSet == d.dataSet)
                h = null;
            d = h;
            i(h, true);
            return true;
        }
    }

    /** Width of the bars in x units; 0 for a chart without bars. */
    protected float barWidth() {
        return c_4 instanceof d1.a_2 ? ((d1.a_2) c_4).j : 0;
    }

    protected i_2 axis(e_2 set) {
        return set.d == i_2.a_2.RIGHT ? rightAxis : leftAxis;
    }

    protected f_2 transformer(e_2 set) {
        return set.d == i_2.a_2.RIGHT ? rightT : leftT;
    }

    protected abstract void drawSets(Canvas canvas);

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        A = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (c_4 == null)
            return;
        float bar = barWidth(), text = fill.getTextSize();
        xAxis.fit(c_4.xMin - bar / 2, c_4.c + bar / 2);
        fit(leftAxis, i_2.a_2.LEFT);
        fit(rightAxis, i_2.a_2.RIGHT);
        if (!A) {
            content.set(pad + labelWidth(leftAxis), pad + (legend.a ? text + pad : 0),
                getWidth() - pad - labelWidth(rightAxis), getHeight() - pad - (xAxis.a && xAxis.s ? text + pad : 0));
            A = true;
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
        line.setStrokeWidth(l1.g_2.d(1));
        if (B != null)
            for (c_2 h : B)
                if (bar > 0)
                    canvas.drawRect(leftT.x(h.x - bar / 2), content.top, leftT.x(h.x + bar / 2), content.bottom, fill);
                else
                    canvas.drawLine(leftT.x(h.x), content.top, leftT.x(h.x), content.bottom, line);
        canvas.restore();
        fill.setTextAlign(Paint.Align.LEFT);
        float x = content.left;
        if (legend.a)
            for (Object o : c_4.sets) {
                e_2 set = (e_2) o;
                if (set.c_4 == null || set.c_4.isEmpty())
                    continue;
                fill.setColor(set.color(0));
                canvas.drawRect(x, pad + text * 0.2f, x + text * 0.8f, pad + text, fill);
                fill.setColor(legend.e);
                canvas.drawText(set.c_4, x + text, pad + text, fill);
                x += 2 * text + fill.measureText(set.c_4);
            }
        if (description.a && !description.f.isEmpty()) {
            fill.setColor(description.e);
            fill.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.f, content.right - pad, content.bottom - pad, fill);
        }
    }

    /** Fits the axis to the sets scaled by it, or to all sets when none is. */
    private void fit(i_2 axis, i_2.a_2 side) {
        float lo = Float.MAX_VALUE, hi = -Float.MAX_VALUE;
        for (Object o : c_4.sets) {
            e_2 set = (e_2) o;
            if (set.d == side) {
                lo = Math.min(lo, set.yMin);
                hi = Math.max(hi, set.yMax);
            }
        }
        axis.fit(lo > hi ? c_4.yMin : lo, lo > hi ? c_4.yMax : hi);
    }

    private float labelWidth(i_2 axis) {
        float width = 0;
        if (axis.a && axis.s)
            for (float v : axis.ticks())
                width = Math.max(width, fill.measureText(axis.f.b(v)) + pad);
        return width;
    }

    /** Draws grid lines, labels and the zero line of the x axis (side 0) or the left (1) or right (2) y axis. */
    private void drawAxis(Canvas canvas, c1.a_2 axis, f_2 t, int side) {
        if (!axis.a)
            return;
        float text = fill.getTextSize();
        line.setStrokeWidth(1);
        fill.setTextAlign(side == 0 ? Paint.Align.CENTER : side == 1 ? Paint.Align.RIGHT : Paint.Align.LEFT);
        for (float v : axis.ticks()) {
            float p = side == 0 ? t.x(v) : t.y(v);
            line.setColor(0xFFD0D0D0);
            if (axis.q && side == 0)
                canvas.drawLine(p, content.top, p, content.bottom, line);
            else if (axis.q)
                canvas.drawLine(content.left, p, content.right, p, line);
            fill.setColor(axis.e);
            if (axis.s && side == 0)
                canvas.drawText(axis.f.b(v), p, content.bottom + pad + text, fill);
            else if (axis.s)
                canvas.drawText(axis.f.b(v), side == 1 ? content.left - pad : content.right + pad, p + text / 3, fill);
        }
        if (axis instanceof i_2 && ((i_2) axis).E && axis.lo <= 0 && 0 <= axis.hi) {
            line.setColor(((i_2) axis).F);
            line.setStrokeWidth(((i_2) axis).G);
            canvas.drawLine(content.left, t.y(0), content.right, t.y(0), line);
        }
    }
}
