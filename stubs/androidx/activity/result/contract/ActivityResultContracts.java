// Stand-in for androidx.activity:activity (ActivityResultContracts): the contracts that the app registers.
package androidx.activity.result.contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.PickVisualMediaRequest;

public final class ActivityResultContracts {
    private ActivityResultContracts() {}

    public static final class StartActivityForResult extends ActivityResultContract<Intent, ActivityResult> {
        @Override public Intent createIntent(Context context, Intent input) { return input; }
        @Override public ActivityResult parseResult(int resultCode, Intent intent) { return new ActivityResult(resultCode, intent); }
    }

    public static class TakePicture extends ActivityResultContract<Uri, Boolean> {
        @Override public Intent createIntent(Context context, Uri input) {
            return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, input);
        }
        @Override public Boolean parseResult(int resultCode, Intent intent) { return resultCode == Activity.RESULT_OK; }
    }

    public static class GetContent extends ActivityResultContract<String, Uri> {
        @Override public Intent createIntent(Context context, String input) {
            return new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType(input);
        }
        @Override public Uri parseResult(int resultCode, Intent intent) {
            return intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
        }
    }

    /**
     * There is no synchronous result when the permission is already granted; the library returns
     * true without launching anything.
     */
    public static final class RequestPermission extends ActivityResultContract<String, Boolean> {
        @Override public Intent createIntent(Context context, String input) {
            return new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")
                    .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", new String[]{input});
        }
        @Override public Boolean parseResult(int resultCode, Intent intent) {
            if (intent == null || resultCode != Activity.RESULT_OK) return false;
            int[] grants = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
            return grants != null && grants.length > 0 && grants[0] == 0;
        }
    }

    public static class PickVisualMedia extends ActivityResultContract<PickVisualMediaRequest, Uri> {
        public interface VisualMediaType {}
        public static final class ImageOnly implements VisualMediaType { public static final ImageOnly INSTANCE = new ImageOnly(); }
        public static final class VideoOnly implements VisualMediaType { public static final VideoOnly INSTANCE = new VideoOnly(); }
        public static final class ImageAndVideo implements VisualMediaType { public static final ImageAndVideo INSTANCE = new ImageAndVideo(); }
        public static final class SingleMimeType implements VisualMediaType {
            private final String mimeType;
            public SingleMimeType(String mimeType) { this.mimeType = mimeType; }
            public String getMimeType() { return mimeType; }
        }

        /**
         * Only API 33 counts here; the library also accepts Android 11 and 12 devices that have a
         * recent enough SDK extension.
         */
        public static boolean isPhotoPickerAvailable(Context context) { return android.os.Build.VERSION.SDK_INT >= 33; }

        static String mimeTypeOf(VisualMediaType t) {
            if (t instanceof ImageOnly) return "image/*";
            if (t instanceof VideoOnly) return "video/*";
            if (t instanceof SingleMimeType) return ((SingleMimeType) t).getMimeType();
            return null;
        }

        /**
         * This always uses the system picker action; the library falls back to a document picker
         * when the photo picker is unavailable.
         */
        @Override public Intent createIntent(Context context, PickVisualMediaRequest input) {
            Intent intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
            String type = mimeTypeOf(input.getMediaType());
            if (type != null) intent.setType(type);
            return intent;
        }
        /**
         * This reads only getData; the library also takes the first ClipData item.
         */
        @Override public Uri parseResult(int resultCode, Intent intent) {
            return intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
        }
    }
}
