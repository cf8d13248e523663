package com.cyvavik.umovandroid.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;

/**
 * Finds the file behind a Uri: a file Uri, a Uri of the app's own FileProvider (the roots of
 * res/xml/file_provider_paths), or a Uri of another content provider such as the gallery, which is
 * asked for its data column.
 */
public class UriUtils {

    private static final String FILE_PROVIDER_AUTHORITY = "com.cyvavik.gorgulho.provider";

    private final Context context;

    public UriUtils(Context context) {
        this.context = context;
    }

    /**
     * Returns null when the Uri is null or no path is known for it.
     */
    public String getPathByUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || "file".equalsIgnoreCase(scheme)) {
            return uri.getPath();
        }
        if (!"content".equalsIgnoreCase(scheme)) {
            return null;
        }
        if (FILE_PROVIDER_AUTHORITY.equals(uri.getAuthority())) {
            return getPathFromFileProviderUri(uri);
        }
        return getDataColumn(uri);
    }

    /**
     * A FileProvider Uri is content://authority/name/relative-path, where name is one of the
     * configured roots.
     */
    private String getPathFromFileProviderUri(Uri uri) {
        String path = uri.getPath();
        if (path == null) {
            return null;
        }
        int separator = path.indexOf('/', 1);
        String name = separator < 0 ? path.substring(1) : path.substring(1, separator);
        String relativePath = separator < 0 ? "" : path.substring(separator + 1);

        File root;
        switch (name) {
            case "internal_files":
                root = context.getFilesDir();
                break;
            case "cache":
                root = context.getCacheDir();
                break;
            case "external_files":
                root = Environment.getExternalStorageDirectory();
                break;
            case "external_cache":
                root = context.getExternalCacheDir();
                break;
            default:
                return null;
        }
        return root == null ? null : new File(root, relativePath).getPath();
    }

    private String getDataColumn(Uri uri) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (column >= 0) {
                    return cursor.getString(column);
                }
            }
        } catch (Exception e) {
            Log.e("uMov", e.toString());
        }
        return null;
    }
}
