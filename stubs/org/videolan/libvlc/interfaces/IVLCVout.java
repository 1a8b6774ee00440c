// Stand-in for LibVLC's video output: keeps the view, window size and callbacks it is given.
package org.videolan.libvlc.interfaces;

import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

public class IVLCVout {
    public interface Callback {
        void onSurfacesCreated(IVLCVout vlcVout);

        void onSurfacesDestroyed(IVLCVout vlcVout);
    }

    public interface OnNewVideoLayoutListener {
        void onNewVideoLayout(IVLCVout vlcVout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen);
    }

    public final List<Callback> callbacks = new ArrayList<>();
    public SurfaceView videoView;
    public int width, height;
    public boolean attached;

    public void setVideoView(SurfaceView videoView) {
        this.videoView = videoView;
    }

    public void setWindowSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    /**
     * Only the no-argument attachViews is here; LibVLC's IVLCVout also has one taking an
     * OnNewVideoLayoutListener, which this stub never calls.
     */
    public void attachViews() {
        attached = true;
        for (Callback callback : new ArrayList<>(callbacks)) callback.onSurfacesCreated(this);
    }

    public void detachViews() {
        attached = false;
        for (Callback callback : new ArrayList<>(callbacks)) callback.onSurfacesDestroyed(this);
    }
}
