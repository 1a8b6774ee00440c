package app.recycler;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lightweight recycler click adapter using simple tap + long-press callbacks.
 */
public final class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    /** Callback contract for row interactions. */
    public interface OnItemClickListener {
        /** Single tap callback passes the row's adapter position. */
        void onItemClick(int position);

        /** Long press callback; no position is passed. */
        void onLongItemClick();
    }

    public GestureDetector gestureDetector;
    public OnItemClickListener itemListener;

    public RecyclerTouchListener(Context context, RecyclerView recyclerView, final OnItemClickListener itemListener) {
        this.itemListener = itemListener;
        this.gestureDetector = new GestureDetector(context, new ItemGestureListener(recyclerView, itemListener));
    }

    /** Intercept RecyclerView touch stream and dispatch callback on tap. */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

        View child = rv.findChildViewUnder(e.getX(), e.getY());

        if (child != null && itemListener != null && gestureDetector.onTouchEvent(e)) {
            itemListener.onItemClick(rv.getChildPosition(child));
        }

        return false;
    }

    /** Required by interface; no event pass-through logic needed. */
    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    /** Required by interface; unused in this implementation. */
    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
