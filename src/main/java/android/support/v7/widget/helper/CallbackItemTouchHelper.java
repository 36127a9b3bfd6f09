package android.support.v7.widget.helper;

/**
 * Adds nothing to ItemTouchHelper except a public getter for its callback (the helper's own field is package-private).
 */
public class CallbackItemTouchHelper extends ItemTouchHelper
{
    private final ItemTouchHelper.Callback callback;

    public CallbackItemTouchHelper(final ItemTouchHelper.Callback callback) {
        super(callback);
        this.callback = callback;
    }

    public ItemTouchHelper.Callback getCallback() {
        return callback;
    }
}
