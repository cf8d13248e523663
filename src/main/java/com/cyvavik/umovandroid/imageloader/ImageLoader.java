/*
 * Loads one media item's bitmap into an ImageView, and can run without a view, reporting only
 * through the listener. The shared memory cache is checked first on the calling thread. On a miss,
 * a shared fixed thread pool tries the network (when the links service requires a download), then
 * the memory cache, the disk and the network. The view's tag holds its latest loader, so an older
 * loader for the same view is cancelled and does not overwrite it. The static cache, pool,
 * download mode and per-identifier lock table are shared by all instances. View updates and
 * listener events always reach the main looper.
 */
package com.cyvavik.umovandroid.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.cyvavik.umovandroid.service.MultimediaLinksService;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
    public final Bitmap placeholderBitmap;
    public final Context context;
    public final ImageView targetView;
    public final String mediaId;
    public final String mediaUrl;
    public final String mediaType;
    public final MultimediaLinksService linksService;
    public final boolean fullSize;
    public final int width;
    public final int height;
    /**
     * Shared by every loader and keyed by identifier plus requested width and height;
     * setMemoryCacheSize replaces the whole object, so entries cached before the call are no
     * longer found.
     */
    public static BitmapMemoryCache memoryCache = new BitmapMemoryCache(30);
    /**
     * Created lazily by getThreadPool with threadPoolSize threads and set back to null by
     * setThreadPoolSize, so the next load builds a pool of the new size.
     */
    public static ExecutorService threadPool;
    public static int threadPoolSize = 6;
    /**
     * Static, so a mode change applies to every download started afterwards, including downloads
     * by loaders built earlier.
     */
    public static ImageDownloadMode downloadMode = ImageDownloadMode.SAVE_WHILE_DOWNLOADING;
    public boolean memoryCacheEnabled = true;
    public ImageLoaderDelegate delegate = new DefaultImageLoaderDelegate();
    /**
     * Maps an image identifier to the monitor that loads for that identifier synchronize on;
     * identifierLockUsers counts holders and waiters so the entry can be removed when the last one
     * leaves. Both maps are only touched while holding the class object's monitor.
     */
    public static final HashMap<String, Object> identifierLocks = new HashMap<String, Object>();
    private static final HashMap<String, Integer> identifierLockUsers = new HashMap<String, Integer>();
    public ImageLoaderListener listener;
    /**
     * Set by cancel(); read before loading starts and again on the main thread just before the
     * bitmap is applied.
     */
    public boolean cancelled;

    public ImageLoader(final Context context,
                       final String mediaId,
                       final String mediaType,
                       final String mediaUrl,
                       final boolean fullSize,
                       final Bitmap placeholderBitmap,
                       final ImageView targetView,
                       final int width,
                       final int height,
                       final MultimediaLinksService multimediaLinksService
    ) {
        this.context = context;
        this.mediaId = mediaId;
        this.mediaType = mediaType;
        this.mediaUrl = mediaUrl;
        this.fullSize = fullSize;
        this.placeholderBitmap = placeholderBitmap;
        this.targetView = targetView;
        this.width = width;
        this.height = height;
        linksService = multimediaLinksService;
    }

    /**
     * Only the context is required, because identifiers, main-thread posting and the delegate
     * calls all go through it.
     */
    private boolean validateData() {
        if (context == null) return false;
        return true;
    }

    /**
     * A background load needs a non-empty URL; null or "" skips the thread and fires only the
     * error event, after the placeholder is shown.
     */
    private boolean validateLoadData() {

        if (mediaUrl != null && mediaUrl.length() > 0) return true;
        return false;
    }


    private void log(String text) {
        return;
    }

    public void loadImageIntoImageViewAsync() {
        if (!validateData())
            return;

        // Runs before the cache lookup, so even a cache hit cancels the view's previous loader and
        // claims the tag.
        checkReuseableView();
        Bitmap bitmap = loadFromMemoryCache();
        if (bitmap != null) {
            fireOnLoadStartedEvent();
            setImageOnViewOnUIThread(bitmap);
            fireOnLoadSuccessEvent();
            return;
        }


        // Sets the view directly rather than posting, so this path assumes the caller is on the
        // main thread.
        if (placeholderBitmap != null && targetView != null) {
            targetView.setImageBitmap(placeholderBitmap);
        }

        if (validateLoadData()) {
            startLoadThread();
        } else {
            fireOnLoadErrorEvent();
        }
    }

    private void checkReuseableView() {
        if (targetView == null) return;
        Object object = targetView.getTag();
        if (object != null
                && object instanceof ImageLoader) {
            ImageLoader loader = (ImageLoader) object;
            loader.cancel();
        }
        targetView.setTag(this);
    }

    private void startLoadThread() {
        try {
            // If the pool rejects the task, the failure is printed and the error event fires.
            getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (lockIdentifier()) {
                        try {
                            loadImageIntoImageView();
                        } catch (Exception ex) {
                            fireOnLoadErrorEvent();
                        } finally {
                            unlockIdentifier();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            fireOnLoadErrorEvent();
        }
    }

    /**
     * Synchronized so that two concurrent first loads cannot each create a pool.
     */
    private static synchronized ExecutorService getThreadPool() {
        if (threadPool == null) {
            threadPool = Executors.newFixedThreadPool(threadPoolSize);
        }
        return threadPool;

    }

    /**
     * Example: the first loader for id "x" creates the monitor with count 1; a second loader
     * arriving while it works gets the same object, raises the count to 2 and blocks on it. If
     * computing the identifier throws, a fresh object is returned, which serializes nothing.
     */
    private Object lockIdentifier() {

        synchronized (this.getClass()) {
            try {
                String id = getImageIdentifier();
                if (!identifierLocks.containsKey(id)) {
                    identifierLocks.put(id, new Object());
                    identifierLockUsers.put(id, 0);
                }
                identifierLockUsers.put(id, identifierLockUsers.get(id) + 1);
                return identifierLocks.get(id);
            } catch (Exception e) {
                return new Object();
            }
        }
    }

    /**
     * Count 2 drops to 1 and the monitor is kept for the remaining user; a count of 1 or a missing
     * entry removes both map entries, so the tables hold only identifiers in use.
     */
    private void unlockIdentifier() {
        synchronized (this.getClass()) {
            try {
                String id = getImageIdentifier();
                Integer users = identifierLockUsers.get(id);
                if (users == null || users <= 1) {
                    identifierLocks.remove(id);
                    identifierLockUsers.remove(id);
                } else {
                    identifierLockUsers.put(id, users - 1);
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Runs synchronously on the calling thread, which is the pool thread when started by
     * loadImageIntoImageViewAsync. When mustDownloadMedia is true the network goes first, and a
     * null result falls through to the memory cache, disk and network in turn.
     */
    public void loadImageIntoImageView() {
        if (cancelled)
            return;

        fireOnLoadStartedEvent();
        Bitmap bitmap = null;
        if (mustDownloadMedia())
            bitmap = loadFromNetwork();
        if (bitmap == null) {
            // Checked again here because another loader that held the same identifier's monitor
            // may have filled the cache while this one waited.
            bitmap = loadFromMemoryCache();
        }
        if (bitmap == null) {
            bitmap = loadFromDisk();
        }


        if (bitmap == null) {
            bitmap = loadFromNetwork();
        }

        if (bitmap == null) {
            log("image " + getImageIdentifier() + " can't be retrieved.");
            fireOnLoadErrorEvent();
            return;
        } else {
            setImageOnViewOnUIThread(bitmap);
        }
        fireOnLoadSuccessEvent();
    }

    private boolean mustDownloadMedia() {
        // A null linksService throws here; on the async path the worker's catch turns that into an
        // error event.
        return linksService.mustDownloadMedia(mediaId, fullSize,
                mediaType);
    }

    public static void setImageDownloadMode(ImageDownloadMode mode) {
        downloadMode = mode;
    }

    private Bitmap loadFromNetwork() {
        String identifier = getImageIdentifier();

        // A downloaded bitmap is cached under this loader's width and height, so a later request
        // with other dimensions looks up a different entry.
        Bitmap bitmap = this.delegate.downloadImage(context, mediaUrl, identifier, downloadMode, targetView);
        if (bitmap != null) {
            log("image " + identifier + " retrieved by download.");
            addToMemoryCache(bitmap);
        }
        return bitmap;
    }

    private Bitmap loadFromDisk() {

        String identifier = getImageIdentifier();
        Bitmap bitmap = null;
        // The disk is only tried when there is a target view; without one the chain falls through
        // to the network.
        if (targetView != null)
            bitmap = delegate.loadImageFromDisk(context, mediaUrl, identifier, targetView, null);
        if (bitmap != null) {
            log("image " + identifier + " retrieved from disk cache.");

            addToMemoryCache(bitmap);

        }
        return bitmap;
    }

    private void addToMemoryCache(Bitmap bitmap) {
        if (memoryCacheEnabled)
            memoryCache.addObject(bitmap, getImageIdentifier(), width, height);
    }

    private Bitmap loadFromMemoryCache() {
        if (memoryCacheEnabled) {
            String identifier = getImageIdentifier();
            Bitmap bitmap = memoryCache.getObject(identifier, width, height);
            if (bitmap != null) {
                log("image " + identifier + " retrieved from memory cache.");
            }
            return bitmap;
        } else {
            return null;
        }
    }


    /**
     * Stops neither a running download nor the listener events of a load already under way. It
     * only skips a load that has not started and the final setImageOnView.
     */
    public void cancel() {
        cancelled = true;
    }

    private void setImageOnView(Bitmap bitmap) {
        // Checked when the posted runnable runs, so a loader cancelled after its bitmap was posted
        // still leaves the view alone.
        if (!cancelled && targetView != null) {
            delegate.setImageOnView(context, bitmap, targetView);
        }
    }

    private void setImageOnViewOnUIThread(final Bitmap bitmap) {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                setImageOnView(bitmap);
            }
        });
    }

    public static void setMemoryCacheSize(int maxCacheSize) {
        memoryCache = new BitmapMemoryCache(maxCacheSize);
    }

    /**
     * shutdown() lets tasks already submitted to the old pool finish; the next getThreadPool call
     * creates a pool with the new size.
     */
    public static synchronized void setThreadPoolSize(int size) {
        threadPoolSize = size;
        if (threadPool != null) {
            threadPool.shutdown();
            threadPool = null;
        }

    }

    private void runOnUIThread(Runnable runnable) {
        // Runs inline when already on the main thread, otherwise posts to the main looper. Posted
        // runnables run in posting order, so started precedes success or error.
        if (context.getMainLooper().getThread() == Thread.currentThread()) {
            runnable.run();
        } else {
            new Handler(context.getMainLooper()).post(runnable);
        }
    }

    public void setMemoryCacheEnabled(boolean memoryCacheEnabled) {
        this.memoryCacheEnabled = memoryCacheEnabled;
    }

    private String getImageIdentifier() {
        // Every cache lookup, disk read and lock goes through this key, so replacing the delegate
        // changes the keys used from then on.
        return delegate.generateImageIdentifier(context, mediaUrl);
    }


    public void setDelegate(ImageLoaderDelegate delegate) {
        this.delegate = delegate;
    }

    public void setListener(ImageLoaderListener listener) {
        this.listener = listener;
    }

    private void fireOnLoadErrorEvent() {
        if (getListener() != null) {
            runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    getListener().onLoadError();
                }
            });
        }
    }

    private void fireOnLoadStartedEvent() {
        if (getListener() != null) {
            runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    getListener().onLoadStarted();
                }
            });
        }
    }

    private void fireOnLoadSuccessEvent() {
        if (getListener() != null) {
            runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    getListener().onLoadSuccess();
                }
            });
        }
    }


    public ImageLoaderListener getListener() {
        return listener;
    }
}
