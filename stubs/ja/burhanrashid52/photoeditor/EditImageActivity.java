// Stand-in for PhotoEditor (EditImageActivity): the editing screen; it shows the image of PATH_IMAGE_FOR_EDIT and, when confirmed, returns RESULT_OK with the path unchanged and RESULT_FROM_PHOTO_EDITOR (something drawn) as ALREADY_HAVE_SOMETHING_DRAWN came.
package ja.burhanrashid52.photoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;

public class EditImageActivity extends Activity {
    public static final String EXTRA_PATH = "PATH_IMAGE_FOR_EDIT";
    private PhotoEditorView editorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        editorView = new PhotoEditorView(this);
        String path = getIntent().getStringExtra(EXTRA_PATH);
        if (path != null) editorView.getSource().setImageBitmap(BitmapFactory.decodeFile(path));
        setContentView(editorView);
    }

    public PhotoEditorView getEditorView() { return editorView; }

    /** What the confirm button does: hands the image path back, and whether something is drawn on it. */
    public void confirm() {
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_PATH, getIntent().getStringExtra(EXTRA_PATH))
                .putExtra("RESULT_FROM_PHOTO_EDITOR", getIntent().getBooleanExtra("ALREADY_HAVE_SOMETHING_DRAWN", false)));
        finish();
    }
}
