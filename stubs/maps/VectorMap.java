// Stand-in for the map renderer's map: its layers, position and viewport; work posted to it runs on the UI thread.
package maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import gestures.MapPosition;
import renderer.Viewport;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VectorMap {
    public final View view;
    public final Viewport viewport = new Viewport();
    public final MapPosition position = viewport.position;
    // drawn first to last, the map's own gesture layer (its position) first; copy-on-write as
    // tracks may be added off the UI thread while it draws
    public final List<Object> layers = new CopyOnWriteArrayList<>();
    public final Handler handler = new Handler(Looper.getMainLooper());

    public VectorMap(View view) {
        this.view = view;
        layers.add(position);
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    public void updateMap(boolean redraw) {
        view.postInvalidate();
    }

    public void render(long delay) {
        view.postInvalidateDelayed(delay);
    }
}
