// Stand-in for androidx.activity:activity (PickVisualMediaRequest).
package androidx.activity.result;

import androidx.activity.result.contract.ActivityResultContracts;

public final class PickVisualMediaRequest {
    private ActivityResultContracts.PickVisualMedia.VisualMediaType mediaType = ActivityResultContracts.PickVisualMedia.ImageAndVideo.INSTANCE;

    public PickVisualMediaRequest() {}

    /** What the library's PickVisualMediaRequest(mediaType) function makes. */
    public PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.VisualMediaType mediaType) { this.mediaType = mediaType; }

    public ActivityResultContracts.PickVisualMedia.VisualMediaType getMediaType() { return mediaType; }

    public static final class Builder {
        private ActivityResultContracts.PickVisualMedia.VisualMediaType mediaType = ActivityResultContracts.PickVisualMedia.ImageAndVideo.INSTANCE;
        public Builder setMediaType(ActivityResultContracts.PickVisualMedia.VisualMediaType mediaType) { this.mediaType = mediaType; return this; }
        public PickVisualMediaRequest build() {
            PickVisualMediaRequest r = new PickVisualMediaRequest();
            r.mediaType = mediaType;
            return r;
        }
    }
}
