// Stands in for the chart library: a chart that draws each data set as a polyline.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BaseEntry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;

/**
 * Strokes each set as one straight polyline with an optional translucent fill, dots and entry
 * icons; unlike the library, it draws no value labels or circle holes and has no cubic or stepped
 * mode.
 */
public class LineChart extends Chart implements LineDataProvider {
    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawSets(Canvas canvas) {
        for (Object o : data.sets) {
            LineDataSet set = (LineDataSet) o;
            Transformer t = transformer(set);
            Path path = new Path();
            float firstX = 0, lastX = 0;
            boolean first = true;
            for (BaseEntry e : set.entries) {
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
            if (set.drawFilled) {
                float level = t.y(set.fillFormatter != null ? set.fillFormatter.getFillLinePosition(set, this) : axis(set).lo);
                Path area = new Path(path);
                area.lineTo(lastX, level);
                area.lineTo(firstX, level);
                area.close();
                fill.setColor(set.fillColor);
                fill.setAlpha(85);
                canvas.drawPath(area, fill);
            }
            line.setColor(set.color(0));
            line.setStrokeWidth(Utils.convertDpToPixel(set.lineWidth));
            canvas.drawPath(path, line);
            fill.setColor(set.color(0));
            for (BaseEntry e : set.entries) {
                float x = t.x(e.x), y = t.y(e.y);
                if (set.drawCircles)
                    canvas.drawCircle(x, y, Utils.convertDpToPixel(3), fill);
                if (e.icon != null) {
                    int w = e.icon.getIntrinsicWidth() / 2, h = e.icon.getIntrinsicHeight() / 2;
                    e.icon.setBounds((int) x - w, (int) y - h, (int) x + w, (int) y + h);
                    e.icon.draw(canvas);
                }
            }
        }
    }
}
