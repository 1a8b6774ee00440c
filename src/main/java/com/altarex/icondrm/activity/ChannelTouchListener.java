/*
 * Adds nothing to SwipeTouchListener; its constructor only passes the context up to the parent.
 */
package com.altarex.icondrm.activity;

import android.content.Context;

import app.touch.SwipeTouchListener;

public final class ChannelTouchListener extends SwipeTouchListener {
    public ChannelTouchListener(Context context) {
        super(context);
    }
}
