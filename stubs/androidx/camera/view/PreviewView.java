// Stand-in for androidx.camera:camera-view (PreviewView): the view a camera preview is shown in; with no camera stream it stays IDLE and gives no bitmap.
package androidx.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.camera.core.Preview;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public final class PreviewView extends FrameLayout {
    public enum StreamState { IDLE, STREAMING }
    public enum ScaleType { FILL_START, FILL_CENTER, FILL_END, FIT_START, FIT_CENTER, FIT_END }
    public enum ImplementationMode { PERFORMANCE, COMPATIBLE }

    private final MutableLiveData<StreamState> streamState = new MutableLiveData<>(StreamState.IDLE);
    private ScaleType scaleType = ScaleType.FILL_CENTER;
    private ImplementationMode implementationMode = ImplementationMode.PERFORMANCE;
    /**
     * Requests passed to this provider are dropped without a surface, while the real PreviewView
     * gives each request a Surface to draw the preview into.
     */
    private final Preview.SurfaceProvider surfaceProvider = request -> {};

    public PreviewView(Context context) { super(context); }
    public PreviewView(Context context, AttributeSet attrs) { super(context, attrs); }
    public PreviewView(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

    public Preview.SurfaceProvider getSurfaceProvider() { return surfaceProvider; }
    public LiveData<StreamState> getPreviewStreamState() { return streamState; }
    public void setScaleType(ScaleType scaleType) { this.scaleType = scaleType; }
    public ScaleType getScaleType() { return scaleType; }
    public void setImplementationMode(ImplementationMode mode) { implementationMode = mode; }
    public ImplementationMode getImplementationMode() { return implementationMode; }

    /** The last preview frame, or null while nothing is streaming. */
    public Bitmap getBitmap() { return null; }
}
