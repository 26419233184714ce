package cn.nodemedia;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the sound player library's view (see NodePlayer): an empty layout that keeps the
 * modes it is given and shows nothing.
 */
public class NodePlayerView extends FrameLayout {

    public enum RenderType { SURFACEVIEW }

    public enum UIViewContentMode { ScaleAspectFit }

    private RenderType renderType;
    private UIViewContentMode contentMode;

    public NodePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRenderType(RenderType renderType) {
        this.renderType = renderType;
    }

    public void setUIViewContentMode(UIViewContentMode contentMode) {
        this.contentMode = contentMode;
    }
}
