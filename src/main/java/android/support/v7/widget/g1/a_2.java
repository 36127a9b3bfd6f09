package android.support.v7.widget.g1;

import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Adds nothing to ItemTouchHelper except a public getter for its callback (the helper's own field is package-private).
 */
public class a_2 extends ItemTouchHelper
{
    private final ItemTouchHelper.Callback m;

    public a_2(final ItemTouchHelper.Callback f) {
        super(f);
        m = f;
    }

    public ItemTouchHelper.Callback d() {
        return m;
    }
}
