/*
 * Copies a document picked through a content URI into an app-private "documents" folder and
 * records the copy's path as the answer of a document field. createDirectory must run first,
 * because it sets the static documentsDirectory that the path builder and the bulk delete both
 * read. onPickUpDocument names the copy from the section field id and the current time, streams it
 * across in 1 KB chunks, then rejects it if it is too large. It reports the outcome through a
 * GeneralStatusMessageAndData instead of throwing.
 */
package com.cyvavik.umovandroid.service;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.component.TTDocument;
import com.cyvavik.umovandroid.model.GeneralStatusMessageAndData;
import com.cyvavik.umovandroid.util.UMovUtils;
import com.cyvavik.umovandroid.view.lib.FieldsPagesManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class DocumentService {

    public final Context context;
    public final UMovUtils utils;
    /**
     * Static and assigned only by createDirectory; it stays null until that runs, so
     * getAbsolutePath on it in the path builder would throw before then.
     */
    public static File documentsDirectory;

    public DocumentService(Context context){
        this.context = context;
        this.utils = new UMovUtils(context);
    }

    public static void createDirectory(Context context){
        try {
            // Builds the path as the app files directory plus "documents". mkdir creates only this
            // last level, and its parent is supplied by the platform.
            documentsDirectory = new File(context.getFilesDir().getAbsolutePath() + File.separator + "documents");
            if (!documentsDirectory.exists())
                documentsDirectory.mkdir();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void deleteAllDocumentFiles(){
        utils.deleteDirectory(documentsDirectory);
    }

    public String getSectionFieldDocumentFileNameWithPath(long sectionFieldId){
        // Example: section field id 42 at millisecond time 1000 gives ".../documents/42_1000.pdf".
        // The timestamp keeps repeated picks for one field apart. The ".pdf" extension is fixed
        // whatever the picked content is.
        return documentsDirectory.getAbsolutePath() + File.separator +  String.valueOf(sectionFieldId) + "_" + System.currentTimeMillis() + ".pdf";
    }

    public GeneralStatusMessageAndData onPickUpDocument(ContentResolver contentResolver, Uri contentUri, TTDocument field){
        String docFileNameWithPath = getSectionFieldDocumentFileNameWithPath(field.getSectionField().getId());
        InputStream input = null;
        FileOutputStream out = null;
        int totalBytes = 0;
        // Starts as success with an empty message; each failure path below flips it to false and
        // sets the text.
        GeneralStatusMessageAndData result = new GeneralStatusMessageAndData(true, "");
        try{
            input = contentResolver.openInputStream(contentUri);
            out = new FileOutputStream(docFileNameWithPath);
            byte[] buffer = new byte[1024];
            // read returns -1 at end of stream, which ends the loop. totalBytes counts exactly the
            // bytes written to the copy.
            int read = input.read(buffer);
            while (read > 0){
                totalBytes += read;
                out.write(buffer, 0, read);
                read = input.read(buffer);
            }

            // Checked on the bytes copied, since a stream may tell nothing of its size before it
            // is read. An oversized pick has its copy deleted and the field answer stays unchanged.
            if (utils.documentExceedsSize(totalBytes)){
                new File(docFileNameWithPath).delete();
                result.setOk(false);
                result.setMessage(context.getString(R.string.mediaExceedsSize));
                return result;
            }

            // The answer is set only after the size check passes, and the pages manager is then
            // told that the user changed a value.
            field.setAnswer(docFileNameWithPath);
            FieldsPagesManager.getInstance().onValueChangedByUser();
        } catch (Exception e) {
            result.setOk(false);
            result.setMessage(e.toString());
        } finally {
            // Both streams are closed here, including after the early return for an oversized
            // file; errors on close are only printed.
            if (input != null){
                try {
                    input.close();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            if (out != null){
                try {
                    out.close();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

}
