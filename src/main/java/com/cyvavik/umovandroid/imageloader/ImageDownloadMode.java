/*
 * Chooses whether a downloaded image is only decoded or also saved to disk, with numeric
 * identifiers that map back through getByIdentifier.
 */
package com.cyvavik.umovandroid.imageloader;

public enum ImageDownloadMode {

        DOWNLOAD_ONLY(0),
        SAVE_WHILE_DOWNLOADING(1);

        public final int identifier;

        ImageDownloadMode(int identifier) {
            this.identifier = identifier;
        }

        /**
         * Unknown identifiers fall back to SAVE_WHILE_DOWNLOADING, so 5 gives that mode.
         */
        public static ImageDownloadMode getByIdentifier(int identifier) {
            for(final ImageDownloadMode imageDownloadMode : values()) {
                if(imageDownloadMode.identifier == identifier)
                    return imageDownloadMode;
            }
            return ImageDownloadMode.SAVE_WHILE_DOWNLOADING;
        }

    }
