package android.support.v7.widget.g1;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Callbacks for a moved item view. Two take only the view; the other two also get the canvas, the
 * offsets and the drag state.
 */
public interface c_2 {
    void a(View view);

    void a(Canvas canvas, RecyclerView recyclerView, View view, float dX, float dY, int actionState,
            boolean isCurrentlyActive);

    void b(Canvas canvas, RecyclerView recyclerView, View view, float dX, float dY, int actionState,
            boolean isCurrentlyActive);

    void b(View view);
}
