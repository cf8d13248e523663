/*
 * Copies the database file byte for byte into a debug folder under the app's external files
 * directory, then puts a share chooser for a URI to that copy in the action's result. When the
 * copy fails, the result carries an error message instead and no intent is set.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.util.UMovUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The debug menu entry (shown when the settings enable it): copies the app's database to the
 * external files folder and offers it to be shared, so that its data can be examined.
 */
public class ActionDebug extends LinkedAction {

    public static final String DATABASE_NAME = "UMOV.db";
    public static final String DEBUG_DIRECTORY = "debug";

    public ActionDebug(Activity activity, boolean showProcessingDialog) {
        super(activity, showProcessingDialog);
    }

    @Override
    public void doAction() {
        File database = getActivity().getDatabasePath(DATABASE_NAME);
        File copy = new File(new File(getActivity().getExternalFilesDir(null), DEBUG_DIRECTORY), DATABASE_NAME);
        try {
            // Each run overwrites the previous copy, because FileOutputStream truncates an
            // existing target file.
            copyFile(database, copy);
        } catch (IOException e) {
            getResult().setMessage(getActivity().getString(R.string.fileSaveError) + "\n" + e.getMessage());
            // Returning here keeps a partial or missing copy from being offered for sharing.
            return;
        }

        // The copy is shared through a URI rather than a plain file path; the read-permission flag
        // below lets the receiving app open it.
        Uri uri = new UMovUtils(getActivity()).getUriForFile(getActivity(), copy);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("application/octet-stream");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        getResult().setIntent(Intent.createChooser(share, getActivity().getString(R.string.share)));
    }

    private void copyFile(File source, File target) throws IOException {
        File directory = target.getParentFile();
        // mkdirs also creates missing parents; its failure becomes an IOException, so doAction
        // reports it just like a failed copy.
        if (directory != null && !directory.exists() && !directory.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
        // Try-with-resources closes both streams even when reading or writing throws.
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 only at end of stream, and only the bytes just read are written, so
            // a 10000-byte file goes out as 8192 then 1808 bytes.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    @Override
    public void undoAction() {
    }

    @Override
    public void saveStateForRestore() {
    }
}
