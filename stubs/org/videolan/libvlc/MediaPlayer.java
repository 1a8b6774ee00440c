// Stand-in for LibVLC's MediaPlayer: keeps the media it was told to play, its aspect ratio and
// whether it plays; it decodes and renders nothing.
package org.videolan.libvlc;

import org.videolan.libvlc.interfaces.IVLCVout;

public class MediaPlayer {
    public static class Event {
        public static final int EndReached = 0x109;
        public static final int EncounteredError = 0x10a;
        public final int type;

        public Event(int type) {
            this.type = type;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    private final IVLCVout vout = new IVLCVout();
    private EventListener listener;
    private Media media;
    private String aspectRatio;
    private boolean playing;

    public MediaPlayer(LibVLC libVLC) {
    }

    /**
     * The listener is stored but never called here, so no EndReached or EncounteredError event
     * ever arrives; LibVLC sends such events during playback.
     */
    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public IVLCVout getVLCVout() {
        return vout;
    }

    public void setMedia(Media media) {
        this.media = media;
    }

    public Media getMedia() {
        return media;
    }

    public void setAspectRatio(String aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public String getAspectRatio() {
        return aspectRatio;
    }

    public void play() {
        playing = media != null;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void stop() {
        playing = false;
    }

    public void release() {
        playing = false;
    }
}
