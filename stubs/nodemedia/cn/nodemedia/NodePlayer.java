package cn.nodemedia;

import android.content.Context;

/**
 * Stand-in for the RTMP sound player library, which cannot be had here. It keeps the settings
 * that the app gives it and records start and stop; it plays nothing.
 */
public class NodePlayer {

    private NodePlayerView playerView;
    private NodePlayerDelegate delegate;
    private String inputUrl;
    private int bufferTime;
    private int maxBufferTime;
    private boolean playing;

    public NodePlayer(Context context) {
    }

    public void setPlayerView(NodePlayerView playerView) {
        this.playerView = playerView;
    }

    public void setNodePlayerDelegate(NodePlayerDelegate delegate) {
        this.delegate = delegate;
    }

    public void setBufferTime(int bufferTime) {
        this.bufferTime = bufferTime;
    }

    public void setMaxBufferTime(int maxBufferTime) {
        this.maxBufferTime = maxBufferTime;
    }

    public void setInputUrl(String inputUrl) {
        this.inputUrl = inputUrl;
    }

    public void start() {
        playing = true;
    }

    public void stop() {
        playing = false;
    }

    /** What start and stop recorded: true after start until stop. */
    public boolean isPlaying() {
        return playing;
    }
}
