// Stand-in for Fotoapparat (FotoapparatBuilder).
package io.fotoapparat;

import android.content.Context;

import io.fotoapparat.configuration.CameraConfiguration;
import io.fotoapparat.exception.camera.CameraException;
import io.fotoapparat.parameter.LensPosition;
import io.fotoapparat.view.CameraView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class FotoapparatBuilder {
    private final Context context;
    private CameraView view;
    private Function1<Iterable<? extends LensPosition>, LensPosition> lensPosition = io.fotoapparat.selector.LensPositionSelectorsKt.back();
    private CameraConfiguration configuration = CameraConfiguration.standard();
    private Function1<CameraException, Unit> errorCallback = e -> Unit.INSTANCE;

    FotoapparatBuilder(Context context) { this.context = context; }

    public FotoapparatBuilder into(CameraView view) { this.view = view; return this; }
    public FotoapparatBuilder lensPosition(Function1<Iterable<? extends LensPosition>, LensPosition> selector) { lensPosition = selector; return this; }
    public FotoapparatBuilder cameraConfiguration(CameraConfiguration configuration) { this.configuration = configuration; return this; }
    public FotoapparatBuilder cameraErrorCallback(Function1<CameraException, Unit> callback) { errorCallback = callback; return this; }

    public Fotoapparat build() {
        if (view == null) throw new IllegalStateException("CameraRenderer is mandatory.");
        return new Fotoapparat(context, view, lensPosition, configuration, errorCallback);
    }
}
