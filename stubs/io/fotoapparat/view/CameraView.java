// Stand-in for Fotoapparat (CameraView): the FrameLayout the camera preview is shown in.
package io.fotoapparat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.FrameLayout;

public class CameraView extends FrameLayout {
    private final SurfaceView surfaceView;

    public CameraView(Context context) { this(context, null); }
    public CameraView(Context context, AttributeSet attrs) { this(context, attrs, 0); }
    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public SurfaceView getSurfaceView() { return surfaceView; }
}
