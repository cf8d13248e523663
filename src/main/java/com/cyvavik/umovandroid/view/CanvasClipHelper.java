package com.cyvavik.umovandroid.view;

import android.graphics.Canvas;
import android.graphics.Path;

/**
 * Essa classe encapsula a chamada a {@link Canvas#clipOutPath(Path)}.
 */
public final class CanvasClipHelper {

   /**
    * Canvas.clipOutPath exists only from API level 26; callers must check first.
    */
   public static void clipOutPath(Canvas canvas, Path circlePath) {
      canvas.clipOutPath(circlePath);
   }
}
