// Stand-in for androidx.core:core (FileProvider): hands out content:// URIs for files under the roots declared in the
// provider's android.support.FILE_PROVIDER_PATHS meta-data (content://<authority>/<root name>/<path below that root>,
// the most specific root taken) and opens them again. The external storage root (external-path) is taken as
// Environment.getExternalStoragePublicDirectory(""): on a device that is getExternalStorageDirectory(), and on this host
// it is the one that holds the app's external files (getExternalFilesDir), as a device's external storage does.
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * attachInfo is not overridden, so nothing is checked at install; androidx's FileProvider throws
 * SecurityException if the provider is exported or does not grant URI permissions.
 */
public class FileProvider extends ContentProvider {
    public FileProvider() {}

    /** The declared roots by name: files-path, cache-path, external-path, external-files-path, external-cache-path. */
    private static Map<String, File> roots(Context context, String authority) {
        // The meta-data is parsed again on every call; androidx parses it once per authority and
        // caches the roots.
        Map<String, File> roots = new HashMap<>();
        PackageManager pm = context.getPackageManager();
        ProviderInfo info = pm.resolveContentProvider(authority, PackageManager.GET_META_DATA);
        if (info == null) throw new IllegalArgumentException("Couldn't find meta-data for provider with authority " + authority);
        try (XmlResourceParser in = info.loadXmlMetaData(pm, "android.support.FILE_PROVIDER_PATHS")) {
            if (in == null) throw new IllegalArgumentException("Missing android.support.FILE_PROVIDER_PATHS meta-data");
            for (int type; (type = in.next()) != XmlPullParser.END_DOCUMENT; ) {
                if (type != XmlPullParser.START_TAG) continue;
                File base;
                switch (in.getName()) {
                    case "files-path": base = context.getFilesDir(); break;
                    case "cache-path": base = context.getCacheDir(); break;
                    case "external-path": base = Environment.getExternalStoragePublicDirectory(""); break;
                    case "external-files-path": base = context.getExternalFilesDir(null); break;
                    case "external-cache-path": base = context.getExternalCacheDir(); break;
                    // Other tags, such as external-media-path, which androidx accepts, are skipped
                    // here, so files below them get no URI.
                    default: continue;
                }
                String path = in.getAttributeValue(null, "path");
                // A missing or empty name is stored as its key; androidx throws
                // IllegalArgumentException for an empty name.
                if (base != null) roots.put(in.getAttributeValue(null, "name"), new File(base, path == null ? "" : path).getCanonicalFile());
            }
        } catch (IOException | XmlPullParserException e) {
            throw new IllegalArgumentException("Failed to parse android.support.FILE_PROVIDER_PATHS meta-data", e);
        }
        return roots;
    }

    public static Uri getUriForFile(Context context, String authority, File file) {
        String path;
        try {
            path = file.getCanonicalPath();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
        }
        Map.Entry<String, File> root = null;
        for (Map.Entry<String, File> candidate : roots(context, authority).entrySet()) {
            String rootPath = candidate.getValue().getPath();
            if ((path.equals(rootPath) || path.startsWith(rootPath + "/")) && (root == null || rootPath.length() > root.getValue().getPath().length())) root = candidate;
        }
        if (root == null) throw new IllegalArgumentException("Failed to find configured root that contains " + path);
        path = path.substring(Math.min(path.length(), root.getValue().getPath().length() + 1));
        return new Uri.Builder().scheme("content").authority(authority).encodedPath(Uri.encode(root.getKey()) + "/" + Uri.encode(path, "/")).build();
    }

    private File fileForUri(Uri uri) {
        String path = uri.getEncodedPath();
        int split = path == null ? -1 : path.indexOf('/', 1);
        File root = split < 0 ? null : roots(getContext(), uri.getAuthority()).get(Uri.decode(path.substring(1, split)));
        if (root == null) throw new IllegalArgumentException("Unable to find configured root for " + uri);
        File file = new File(root, Uri.decode(path.substring(split + 1)));
        try {
            file = file.getCanonicalFile();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
        }
        if (!file.getPath().startsWith(root.getPath())) throw new SecurityException("Resolved path jumps beyond configured root");
        return file;
    }

    @Override public boolean onCreate() { return true; }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file = fileForUri(uri);
        if (projection == null) projection = new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
        MatrixCursor cursor = new MatrixCursor(projection, 1);
        Object[] row = new Object[projection.length];
        // A column that is neither DISPLAY_NAME nor SIZE stays in the cursor with a null value;
        // androidx drops such columns from the result.
        for (int i = 0; i < projection.length; i++) {
            if (OpenableColumns.DISPLAY_NAME.equals(projection[i])) row[i] = file.getName();
            else if (OpenableColumns.SIZE.equals(projection[i])) row[i] = file.length();
        }
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        File file = fileForUri(uri);
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (dot >= 0) {
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
            if (mime != null) return mime;
        }
        return "application/octet-stream";
    }

    @Override public Uri insert(Uri uri, ContentValues values) { throw new UnsupportedOperationException("No external inserts"); }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { throw new UnsupportedOperationException("No external updates"); }
    @Override public int delete(Uri uri, String selection, String[] selectionArgs) { return fileForUri(uri).delete() ? 1 : 0; }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(fileForUri(uri), ParcelFileDescriptor.parseMode(mode));
    }
}
