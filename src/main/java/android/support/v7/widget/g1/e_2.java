package android.support.v7.widget.g1;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Moves the view only through translation. a(View) resets it to zero, and b(View) and the second
 * draw hook do nothing.
 */
class e_2 implements c_2 {
    public void a(View view) {
        view.setTranslationX(0.0f);
        view.setTranslationY(0.0f);
    }

    public void b(View view) {
    }

    public void a(Canvas c, RecyclerView recyclerView, View view, float dX, float dY, int actionState,
            boolean isCurrentlyActive) {
        // Translation shifts only where the view is drawn, not its layout position, so a(View)
        // fully undoes it.
        view.setTranslationX(dX);
        view.setTranslationY(dY);
    }

    public void b(Canvas c, RecyclerView recyclerView, View view, float dX, float dY, int actionState,
            boolean isCurrentlyActive) {
    }
}
