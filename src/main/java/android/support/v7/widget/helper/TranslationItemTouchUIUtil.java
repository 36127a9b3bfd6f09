package android.support.v7.widget.helper;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Moves the view only through translation. clearView(View) resets it to zero, and onSelected(View)
 * and onDrawOver do nothing.
 */
class TranslationItemTouchUIUtil implements ItemTouchUIUtil {
    public void clearView(View view) {
        view.setTranslationX(0.0f);
        view.setTranslationY(0.0f);
    }

    public void onSelected(View view) {
    }

    public void onDraw(Canvas c, RecyclerView recyclerView, View view, float dX, float dY, int actionState,
            boolean isCurrentlyActive) {
        // Translation shifts only where the view is drawn, not its layout position, so
        // clearView(View) fully undoes it.
        view.setTranslationX(dX);
        view.setTranslationY(dY);
    }

    public void onDrawOver(Canvas c, RecyclerView recyclerView, View view, float dX, float dY, int actionState,
            boolean isCurrentlyActive) {
    }
}
