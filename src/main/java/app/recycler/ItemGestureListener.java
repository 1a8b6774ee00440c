/*
 * Supplies the GestureDetector callbacks for RecyclerTouchListener. Returning true from
 * onSingleTapUp is what lets that class's onInterceptTouchEvent report a tap with the row
 * position, while a long press over a row calls onLongItemClick without a position.
 */
package app.recycler;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Inner gesture implementation for tap/long-press behavior per row. */
final class ItemGestureListener extends GestureDetector.SimpleOnGestureListener {
    private final RecyclerView recyclerView;
    private final RecyclerTouchListener.OnItemClickListener clickListener;

    ItemGestureListener(RecyclerView recyclerView,
                        RecyclerTouchListener.OnItemClickListener clickListener) {
        this.recyclerView = recyclerView;
        this.clickListener = clickListener;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // A long press over empty space between rows finds no child and triggers nothing.
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (child != null && clickListener != null) {
            recyclerView.getChildPosition(child);
            clickListener.onLongItemClick();
        }
    }
}
