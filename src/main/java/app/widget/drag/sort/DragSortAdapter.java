package app.widget.drag.sort;

/**
 * An adapter whose rows can be reordered by dragging: the list asks it to swap two rows.
 */
public interface DragSortAdapter {
    void swapItems(int frompos, int topos);
}
