// Stands in for the chart library: a chart that draws each data set as a polyline.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import d1.g_2;
import d1.l_2;

import l1.f_2;

public class LineChart extends Chart implements g1.d_2 {
    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawSets(Canvas canvas) {
        for (Object o : c_4.sets) {
            l_2 set = (l_2) o;
            f_2 t = transformer(set);
            Path path = new Path();
            float firstX = 0, lastX = 0;
            boolean first = true;
            for (g_2 e : set.entries) {
                if (!Float.isFinite(e.x) || !Float.isFinite(e.y))
                    continue;
                lastX = t.x(e.x);
                if (first)
                    path.moveTo(firstX = lastX, t.y(e.y));
                else
                    path.lineTo(lastX, t.y(e.y));
                first = false;
            }
            if (first)
                continue;
            if (set.A) {
                float level = t.y(set.H != null ? set.H.a(set, this) : axis(set).lo);
                Path area = new Path(path);
                area.lineTo(lastX, level);
                area.lineTo(firstX, level);
                area.close();
                fill.setColor(set.x);
                fill.setAlpha(85);
                canvas.drawPath(area, fill);
            }
            line.setColor(set.color(0));
            line.setStrokeWidth(l1.g_2.d(set.lineWidth));
            canvas.drawPath(path, line);
            fill.setColor(set.color(0));
            for (g_2 e : set.entries) {
                float x = t.x(e.x), y = t.y(e.y);
                if (set.j)
                    canvas.drawCircle(x, y, l1.g_2.d(3), fill);
                if (e.d != null) {
                    int w = e.d.getIntrinsicWidth() / 2, h = e.d.getIntrinsicHeight() / 2;
                    e.d.setBounds((int) x - w, (int) y - h, (int) x + w, (int) y + h);
                    e.d.draw(canvas);
                }
            }
        }
    }
}
