/*
 * Builds a blank white background image for a draw or signature field, optionally with wrapped
 * text drawn above it. The image is encoded to JPEG, saved as the field's image, set as the
 * field's answer, and then opened in the photo editor. run chooses the canvas orientation, picks a
 * text or no-text composition, and hands the bytes to loadDefaultDrawBackgroundImage.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.model.WriteFileResult;
import com.cyvavik.umovandroid.service.ImageService;
import com.cyvavik.umovandroid.util.ImageUtils;
import com.cyvavik.umovandroid.view.lib.FieldsPagesManager;

public class ActionOpenDraw extends ActionBehavior {

    private final TTComponent component;
    private final String textToDrawOnCanvas;
    private final boolean mustOpenSigantureOrDrawFieldOnLandscapeMode;

    public ActionOpenDraw(Activity activity, TTComponent component, boolean mustDoCallbackImmediately, String textToDrawOnCanvas, boolean mustOpenSigantureOrDrawFieldOnLandscapeMode) {
        super(activity, mustDoCallbackImmediately);
        this.component = component;
        this.textToDrawOnCanvas = textToDrawOnCanvas;
        this.mustOpenSigantureOrDrawFieldOnLandscapeMode = mustOpenSigantureOrDrawFieldOnLandscapeMode;
    }

    @Override
    public void run() {

        Bitmap bitmap;

        // Landscape gives 1920x1080 and portrait gives 1080x1920; both are ARGB_8888.
        if (mustOpenSigantureOrDrawFieldOnLandscapeMode) {
            bitmap = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        }

        if (hasTexToDrawOnCanvas()) {
            bitmap = getBitmapWithValueFormula(bitmap);
        } else {
            bitmap = getBitmapWithoutValueFormula(bitmap);
        }

        byte[] defaultDrawBackgroundImage = ImageUtils.convertBitmapToJpeg(getActivity(), bitmap);

        loadDefaultDrawBackgroundImage(defaultDrawBackgroundImage, component);

    }

    /**
     * StaticLayout wraps the text to the bitmap's width, and the result grows taller by the text
     * block's height. For example, a landscape 1920x1080 canvas with 120 px of text becomes
     * 1920x1200, with the text at the top and the blank area drawn from y=120.
     */
    private Bitmap getBitmapWithValueFormula(Bitmap bitmap) {

        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(getActivity().getResources().getDimension(R.dimen.font_size));
        textPaint.setColor(Color.BLACK);

        StaticLayout staticLayout = new StaticLayout(textToDrawOnCanvas, textPaint, bitmap.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);

        int compoundWidthHeightLayout = staticLayout.getHeight();

        int originalBitmapWidth = bitmap.getWidth();
        int originalBitmapHeight = bitmap.getHeight();

        Bitmap compoundImageBitmap = Bitmap.createBitmap(originalBitmapWidth, compoundWidthHeightLayout + originalBitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(compoundImageBitmap);
        canvas.drawColor(Color.WHITE);

        staticLayout.draw(canvas);

        canvas.drawBitmap(bitmap, 0F, compoundWidthHeightLayout, textPaint);

        return compoundImageBitmap;
    }

    /**
     * Produces a same-size bitmap painted white, with the source drawn over it, so the output
     * background is opaque white.
     */
    private Bitmap getBitmapWithoutValueFormula(Bitmap bitmap) {

        Bitmap bmOverlay = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bmOverlay);

        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0F, 0F, null);

        return bmOverlay;

    }

    /**
     * The answer, value-change notification and editor happen only after a successful save. An
     * exception in those steps is caught and printed, so the answer may already be set even if the
     * editor never opens.
     */
    private void loadDefaultDrawBackgroundImage(byte[] defaultDrawBackgroundImage, TTComponent component) {
        ImageService imageService = new ImageService(getActivity());
        WriteFileResult result = imageService.saveSectionFieldImage(defaultDrawBackgroundImage, component.getSectionField().getId());

        if (result.isSuccess()) {
            try {
                component.setAnswer(result.getFileNameWithPath());
                FieldsPagesManager.getInstance().onValueChangedByExpressionValue();
                imageService.showPhotoEditor(getActivity(), component);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Null and empty text both count as no text and take the no-text path.
     */
    private boolean hasTexToDrawOnCanvas() {
        return !TextUtils.isEmpty(textToDrawOnCanvas);
    }
}
