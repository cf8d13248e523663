/*
 * Keeps downloaded media files on external storage, plus a static cache that maps each media id to
 * the URL its file was fetched from, so a URL is downloaded again only when it changes. Ids come
 * from getMultimediaId: the last path segment for recognised URLs, otherwise a hash of the URL.
 * Files are named id plus extension, in the compilations or original_image directory. Saving runs
 * saveMultimedia, then saveFile, then saveMultimediaLinks, then createOrUpdate, which refreshes
 * the map that mustDownloadMedia reads. createDirectories must run before any path method, and
 * loadMultimediaLinks fills the map from storage.
 */
package com.cyvavik.umovandroid.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cyvavik.umovandroid.dao.MultimediaLinksDAO;
import com.cyvavik.umovandroid.imageloader.DefaultImageLoaderDelegate;
import com.cyvavik.umovandroid.imageloader.ImageDownloadMode;
import com.cyvavik.umovandroid.imageloader.ImageLoader;
import com.cyvavik.umovandroid.imageloader.ImageLoaderListener;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.MediaHistorical;
import com.cyvavik.umovandroid.model.MultimediaLinks;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.settingsproperties.SettingsProperties;
import com.cyvavik.umovandroid.sync.HttpConnector;
import com.cyvavik.umovandroid.util.BitmapSingletonIcons;
import com.cyvavik.umovandroid.util.ExternalStorageAnalyzer;
import com.cyvavik.umovandroid.util.RecyclingBitmapDrawable;
import com.cyvavik.umovandroid.util.UMovUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Hashtable;
import java.util.List;
import java.util.Objects;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class MultimediaLinksService extends CrudService<MultimediaLinks> {

	/**
	 * These fields are null until createDirectories runs, and every path-building method
	 * dereferences them, so that call must come first. Layout: the root, root/<apkName> for scaled
	 * media, and its original_image and logos subfolders.
	 */
	public static File rootDirectory;
	public static File compilationsDirectory;
	public static File originalImageDirectory;
	public static File logosDirectory;
    /**
     * Static map, shared by all instances, from cache key (the id, plus "_original" for full-size
     * files) to the URL the stored file came from. createOrUpdate and loadMultimediaLinks fill it
     * and deleteAllMultimediaFiles clears it. mustDownloadMedia and mediaExistsOnCompilationPath
     * read it without touching the disk.
     */
    public static final Hashtable<String, String> multimediaUrls = new Hashtable<>();

	/**
	 * Placeholder set through setDefaultDrawableImage; when it is null, getDefaultImageBitmap
	 * falls back to the shared default icon.
	 */
	public Bitmap defaultBitmap;
	public final UMovUtils utils;
	public final FeatureToggle featureToggle;
    /**
     * Set only when the constructor receives an Activity. showToastMessage, the failure path of
     * externalStorageIsOk and downloadOthersMediaTypes post to it, so they need an Activity-backed
     * service.
     */
    public Activity activity;

	/**
	 * Result of getMultimediaId. valid is false only when id extraction threw, and then
	 * multimediaId is null. As an inner class, it can only be created with an enclosing service
	 * instance.
	 */
	public class MultimediaIdResult {
		public final boolean valid;
		public final String multimediaId;
		public MultimediaIdResult(final boolean valid, final String multimediaId) {
			this.valid = valid;
			this.multimediaId = multimediaId;
		}
		public String getMultimediaId() {
			// Null or empty ids come back as an empty string, so keys and paths can be built from
			// any result without a null check.
			return TextUtils.isEmpty(multimediaId) ? "" : multimediaId;
		}
		public boolean isValidMultimediaId(){

			return valid;
		}
	}
	
	public MultimediaLinksService(Context context) {

        super(new MultimediaLinksDAO(context));
        if (context instanceof Activity) {
            this.activity = (Activity) getContext();
        }
        final SystemParametersService systemParametersService = new SystemParametersService(context);
        systemParametersService.getSystemParameters();
        utils = new UMovUtils(context);
        featureToggle = new FeatureToggleService(context).getFeatureToggle();
    }

	/**
	 * Picks the decode scale as a power of two from the bounds-only pass. Example: a 4000x3000
	 * image with a 1000x750 request gives half sizes 2000x1500. The loop doubles the scale to 2,
	 * then stops because 1500/2 = 750 is not above 750, so the bitmap decodes at 2000x1500. Images
	 * already within the request stay at 1.
	 */
	private int calculateInSampleSize(final BitmapFactory.Options options, int reqWidth, int reqHeight) {
		
	    final int height = options.outHeight;
	    final int width = options.outWidth;
	    int inSampleSize = 1;

	    if (height > reqHeight || width > reqWidth) {

	        final int halfHeight = height / 2;
	        final int halfWidth = width / 2;

	        // Calculate the largest inSampleSize value that is a power of 2 and keeps both
	        // height and width larger than the requested height and width.
	        while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
	            inSampleSize *= 2;
	        }
	    }

	    return inSampleSize;
	}

    /**
     * Chooses the target directory from the size flag: original-size files live in original_image,
     * the others directly in the compilations directory.
     */
    private boolean createDirectory(final boolean isOriginalImage) {
		return createDirectory(isOriginalImage ? originalImageDirectory : compilationsDirectory);
	}
	
	/**
	 * Builds the File object for id plus extension without writing anything. It returns null when
	 * storage is not mounted, the directory cannot be made, or any exception is thrown.
	 */
	private File createFile(final String multimediaId, final boolean isOriginalImage, final String mediaType) {
		
		File file = null;
		
		try {
			if (externalStorageIsOk()) {
				if (createDirectory(isOriginalImage)) {
					String filePath = isOriginalImage ? 
			        		mountFilePath(multimediaId, originalImageDirectory.getAbsolutePath(), mediaType) : 
			        		mountFilePath(multimediaId, compilationsDirectory.getAbsolutePath(), mediaType);
				        
					file = new File(filePath);	
				}else{
					showToastMessage(LanguageService.getValue(getContext(), "message.createUmovDirectoryError"));
				}
			}
		} catch (final Exception e) {

		}
		return file;
	}
	
	private String configureImageUrlIfNecessary(final String urlImage) {
		String processedUrl = urlImage;
		if (!TextUtils.isEmpty(urlImage)) {
			if (!urlImage.startsWith("https") && urlImage.contains("media.example")) {
				processedUrl = urlImage.replaceFirst("^http", "https");
			}
		}
		
		return processedUrl;
	}

	/**
	 * If the settings cannot be read, the exception is printed and the fields keep their previous
	 * values, which are null on first use.
	 */
	public static void createDirectories(final Context context) {
		try {
			final SettingsPropertiesService settingsPropertiesService = SettingsPropertiesService.getInstance();
			SettingsProperties settingsProperties = settingsPropertiesService.getSettingsProperties();
			final String apkName = settingsProperties.getApkName();
			final String baseDirectory = getRootPath(context);
			
			rootDirectory = new File(baseDirectory);
			compilationsDirectory = new File(baseDirectory + File.separator + apkName);
			originalImageDirectory = new File(compilationsDirectory.getAbsolutePath() + File.separator + "original_image");
			logosDirectory = new File(compilationsDirectory.getAbsolutePath() + File.separator + "logos");
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * True when the directory already exists or mkdirs created it along with any missing parents.
	 */
	private boolean createDirectory(final File directory) {
		if (!directory.exists()) {
			return directory.mkdirs();
		}
		return true;	
	}
    /**
     * Only URLs the utility recognises as coming from its own environment are rewritten for the
     * screen density and size flag; any other URL is returned as given.
     */
    private String formatUrlWithScreenDensity(final String url, final boolean original, final int screenDensity) {
        String urlToProcess = url;
        boolean fromUMov = utils.isUrlFromUMovEnvironment(urlToProcess);
        if (fromUMov) {
            urlToProcess = utils.getUrlIconDownloadWithScreenDensity(urlToProcess, getContext(), original, screenDensity);
        }
        return urlToProcess;
    }

    /**
     * The root sits in a fixed subfolder of the app-specific external files directory. When that
     * directory is unavailable, requireNonNull throws and the method falls back to an empty path.
     */
    public static String getRootPath(final Context context) {
        try {
            
            File file = context.getExternalFilesDir(null);
            return Objects.requireNonNull(file).getAbsolutePath() + File.separator + "FieldApp";
        } catch (Exception e) {

        }
        return "";
    }
	
	/**
	 * Reads the bundled logo named in settings: LOGO_1 (case-insensitive) selects logo1, and any
	 * other type selects logo2. The resource is read from the classpath at /logo/<name>.png, one
	 * byte at a time. A missing resource yields an empty array rather than null; null comes back
	 * only if reading throws.
	 */
	private byte[] loadWhiteLabelLogoFromResource(final String logoType) {
        SettingsPropertiesService settingsPropertiesService = SettingsPropertiesService.getInstance();
        SettingsProperties settingsProperties = settingsPropertiesService.getSettingsProperties();
        String logoName;
        if(logoType.equalsIgnoreCase("LOGO_1")){
            logoName = settingsProperties.getLogo1();
        } else {
            logoName = settingsProperties.getLogo2();
        }
		byte[] result = null;
		InputStream inputStream = null;
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
			String logoFileName = "/logo/" + logoName + ".png";
            inputStream = getClass().getResourceAsStream(logoFileName);
			int nextByteRead;
			
			if (inputStream != null) {
				while((nextByteRead = inputStream.read()) != -1) {
					byteArrayOutputStream.write(nextByteRead);
				}
			}	
			
			result = byteArrayOutputStream.toByteArray();	
		} catch (Exception e) {
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			try {
				byteArrayOutputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return result;		
	}
	
	/**
	 * Copies the stream to id plus extension in 10 KB chunks and only then records the link, so a
	 * copy that throws adds no cache entry and returns null. Both streams are closed in finally,
	 * which means the caller's stream is consumed and closed here.
	 */
	private File saveFile(final InputStream inputStream, final String multimediaId, final boolean isOriginalImage, final String urlKey, final String mediaType) {
		int nextByteRead = 0;
		String filePath;
		File file = null;
		FileOutputStream outputStream = null;
		try {
			 
			filePath = isOriginalImage ? 
					mountFilePath(multimediaId, originalImageDirectory.getAbsolutePath(), mediaType) : 
					mountFilePath(multimediaId, compilationsDirectory.getAbsolutePath(), mediaType);
          
			outputStream = new FileOutputStream(filePath.toString());
			byte[] bytes = new byte[1024 * 10];
			while ((nextByteRead = inputStream.read(bytes)) != -1) {
				outputStream.write(bytes, 0, nextByteRead);
			}

			// The link's id is derived again from urlKey. It names the same file only when
			// multimediaId came from getMultimediaId on that URL.
			saveMultimediaLinks(urlKey, isOriginalImage, mediaType);
			
			file = new File(filePath);	
		} catch (Exception e) {
			file = null;
		} finally {
			
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		return file;
	}
	
	@Override
	public DataResult<MultimediaLinks> createOrUpdate(final MultimediaLinks multimediaLinks) {
		
        // After a successful store, the row is mirrored into multimediaUrls so mustDownloadMedia
        // sees the new URL without a reload. A failed store leaves the map as it was.
        final DataResult<MultimediaLinks> dataResult = super.createOrUpdate(multimediaLinks);
        if (dataResult.isOk()) {
            final String multimediaKey = createMultimediaKey(multimediaLinks.getId(), multimediaLinks.isOriginalImageSize());
            final String multimediaUrl = multimediaLinks.getUrl();
            multimediaUrls.put(multimediaKey, multimediaUrl);
        }
		return dataResult;
	}
	
	/**
	 * Writes the logo bytes to logos/<logoType>.jpg, the same path getLogoFile builds. Write
	 * errors are only printed, and nothing reports failure to the caller.
	 */
	public void saveLogo(final byte[] logo, final String logoType) {
		
		if (externalStorageIsOk()) {
			
			if (createDirectory(logosDirectory)) {

				InputStream inputStream = null;
				FileOutputStream outputStream = null;
				try {
					int nextByteRead = 0;
					StringBuilder filePath = new StringBuilder(logosDirectory.getAbsolutePath() + File.separator + logoType + ".jpg");
					inputStream = new ByteArrayInputStream(logo);
					outputStream = new FileOutputStream(filePath.toString());
					byte[] bytes = new byte[1024 * 10];
					while ((nextByteRead = inputStream.read(bytes)) != -1) {
						outputStream.write(bytes, 0, nextByteRead);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (outputStream != null) {
						try { outputStream.close(); } catch (Exception e) { e.printStackTrace(); }
					}
					if (inputStream != null) {
						try { inputStream.close(); } catch (Exception e) { Log.e("FieldApp", e.toString()); }
					}
				}
			}else{
				showToastMessage(LanguageService.getValue(getContext(), "message.createUmovDirectoryError"));
			}
		}
	}

    /**
     * Synchronized on this instance, like the connection overload, so saves through one service
     * run one at a time. The shared static map is a Hashtable and synchronizes on its own.
     * mediaType is null here, so files get .jpg.
     */
    synchronized public File saveMultimedia(final InputStream inputStream, final String multimediaId, final boolean isOriginalImage, final String urlKey) {
		
		File file = null;

		try {
			if (externalStorageIsOk()) {
				if (createDirectory(isOriginalImage)) {
					file = saveFile(inputStream, multimediaId, isOriginalImage, urlKey, null);
				}else{
					showToastMessage(LanguageService.getValue(getContext(), "message.createUmovDirectoryError"));
				}
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return file;
	}

    /**
     * disconnect runs in finally whether or not the save worked. getInputStream may throw
     * IOException, which is printed and yields null.
     */
    synchronized public File saveMultimedia(final HttpURLConnection urlConnection, final String multimediaId, final boolean isOriginalImage, final String urlKey, final String mediaType) {
		
		File file = null;

		try {
			if (externalStorageIsOk()) {
				if (createDirectory(isOriginalImage)) {
					file = saveFile(urlConnection.getInputStream(), multimediaId, isOriginalImage, urlKey, mediaType);
				}else{
					showToastMessage(LanguageService.getValue(getContext(), "message.createUmovDirectoryError"));
				}
			}
		} catch (final IOException e) {
			e.printStackTrace();
		} finally {
			urlConnection.disconnect();
		}
		return file;
	}

    /**
     * Stores a row whose timestamp is the current epoch time in milliseconds as a string;
     * createOrUpdate then updates the in-memory map as well.
     */
    private void saveMultimediaLinks(final String urlKey, final boolean isOriginalImage, final String mediaType) {
		
		final MultimediaIdResult multimediaIdResult = getMultimediaId(urlKey);
		String multimediaId = multimediaIdResult.getMultimediaId();
		final MultimediaLinks mMultimediaLinks = new MultimediaLinks();
		mMultimediaLinks.setId(multimediaId);
		mMultimediaLinks.setUrl(urlKey);
		mMultimediaLinks.setDateTime(String.valueOf(System.currentTimeMillis()));
		mMultimediaLinks.setOriginalImageSize(isOriginalImage);
        mMultimediaLinks.setMediaType(mediaType);
		createOrUpdate(mMultimediaLinks);
	}

    /**
     * A maximum of zero or less turns cleanup off. Example: usage 92 with maximum 90 gives true;
     * usage 92 with maximum 0 gives false.
     */
    private boolean stillMustDeleteMultimedia(final int athualUsageStoragePercentage, final int maxValueToExternalStorageUsagePercentage) {
        return maxValueToExternalStorageUsagePercentage > 0 && athualUsageStoragePercentage > maxValueToExternalStorageUsagePercentage;
    }

    /**
     * Deletes stored media in the order retrieveAll returns the rows, measuring usage again after
     * each one. It stops when usage is at or below the configured maximum or the list runs out. A
     * row is deleted only when its file was actually removed; either way the row leaves the
     * working list, so the loop always advances.
     */
    public void cleanOldestMultimedia() {
        ExternalStorageAnalyzer externalStorageAnalyzer = new ExternalStorageAnalyzer();
        SystemParametersService systemParametersService = new SystemParametersService(getContext());
        int maxValueToExternalStorageUsagePercentage = systemParametersService.getSystemParameters().getMaxPercentageExternalStorageUsage();
        if (stillMustDeleteMultimedia(externalStorageAnalyzer.getExternalUsagePercentage(), maxValueToExternalStorageUsagePercentage)) {

            final DataResult<MultimediaLinks> dataResult = getDAO().retrieveAll();
            List<MultimediaLinks> multimediaLinksList = dataResult.getQueryResult();
            if (!multimediaLinksList.isEmpty()) {
                while (stillMustDeleteMultimedia(externalStorageAnalyzer.getExternalUsagePercentage(), maxValueToExternalStorageUsagePercentage)
                        && !multimediaLinksList.isEmpty()) {
                    MultimediaLinks multimediaLinks = multimediaLinksList.get(0);
                    File fileToDelete = getFile(multimediaLinks.getId(), multimediaLinks.isOriginalImageSize(), multimediaLinks.getMediaType());
                    final boolean deleted = fileToDelete.delete();
                    if (deleted) {
                        delete(multimediaLinks);
                    }
                    multimediaLinksList.remove(0);
                }
            }
        }
    }

    /**
     * Pushes system parameters into ImageLoader through static setters, so they apply at class
     * level rather than to one loader.
     */
    public void configureGlobalImageLoaderSettings() {
		SystemParametersService systemParametersService = getServiceProvider().getService(SystemParametersService.class);
		SystemParameters systemParameters = systemParametersService.getSystemParameters();
		ImageLoader.setMemoryCacheSize(systemParameters.getImageMemoryCacheSize());
		ImageLoader.setThreadPoolSize(systemParameters.getImageLoaderThreadPoolSize());
		ImageLoader.setImageDownloadMode(ImageDownloadMode.getByIdentifier(systemParameters.getImageDownloadMode()));
	}

	/**
	 * A null progress bar gives a null listener, which setImageByUrlOrDefaultImage hands to the
	 * loader through setListener.
	 */
	public ImageLoaderListener createImageLoaderListener(final ProgressBar progressBar) {
		if (progressBar == null) {
			return null;
		}

		return new ProgressBarLoaderListener(progressBar);
	}
	
	/**
	 * The key is the id alone for scaled files and the id plus "_original" for full-size ones, for
	 * example abc and abc_original. The id must be non-null, because the StringBuilder constructor
	 * throws on null.
	 */
	public String createMultimediaKey(final String multimediaId, final boolean originalSize) {
		final String keyToReturn = new StringBuilder(multimediaId).append(originalSize ? "_original" : "").toString();
		return keyToReturn;
	}

    /**
     * With both bounds positive, it decodes twice: a bounds-only pass fills outWidth and
     * outHeight, then a subsampled decode runs. Otherwise it decodes at full size. BitmapFactory
     * returns null for files it cannot decode.
     */
    public Bitmap decodeBitmap(final File file, final int maxWidth, final int maxHeight) {
        Bitmap result;
        if (maxWidth > 0 && maxHeight > 0) {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // First decode with inJustDecodeBounds=true to check dimensions
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), options);
            options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight);
            // This must be reset, or the second decode would again return only dimensions and no
            // bitmap.
            options.inJustDecodeBounds = false;
            result = BitmapFactory.decodeFile(file.getPath(), options);
        } else {
            result = BitmapFactory.decodeFile(file.getPath());
        }
        return result;
    }

    /**
     * Same two-pass scheme as the file overload, applied to a drawable resource.
     */
    public Bitmap decodeBitmap(final Resources resources, final int resourceId, final int maxWidth, final int maxHeight) {
        Bitmap result;
        if (maxWidth > 0 && maxHeight > 0) {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // First decode with inJustDecodeBounds=true to check dimensions
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(resources, resourceId, options);
            options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight);
            options.inJustDecodeBounds = false;
            result = BitmapFactory.decodeResource(resources, resourceId, options);
        } else {
            result = BitmapFactory.decodeResource(resources, resourceId);
        }
        return result;
    }

    /**
     * Removes the background image and both logos, then every file listed in storage, and finally
     * the root directory. File.delete removes a directory only when it is empty, so the root
     * survives if anything is left in it. The in-memory map is cleared, and the results of the
     * deletes are ignored.
     */
    public void deleteAllMultimediaFiles() {
        final DataResult<MultimediaLinks> dataResult = getDAO().retrieveAll();
        List<MultimediaLinks> multimediaLinksList = dataResult.getQueryResult();
        // This path resolves to original_image/BACKGROUND_IMAGE.jpg.
        File fileToDelete = getFile("BACKGROUND_IMAGE");
        fileToDelete.delete();
        fileToDelete = getLogoFile("LOGO_1");
        fileToDelete.delete();
        fileToDelete = getLogoFile("LOGO_2");
        fileToDelete.delete();
        for (MultimediaLinks multimediaLinks : multimediaLinksList) {
            fileToDelete = getFile(multimediaLinks.getId(), multimediaLinks.isOriginalImageSize(), multimediaLinks.getMediaType());
            fileToDelete.delete();
        }
        rootDirectory.delete();
        multimediaUrls.clear();
    }

    /**
     * Registers the URL as an original-size link, then copies the historical media file into
     * original_image/<id>.jpg so later loads of that URL find it locally.
     */
    public void doImageRetroalimentation(final String urlToExtractMultimediaId, final MediaHistorical mediaHistorical) {
        saveMultimediaLinks(urlToExtractMultimediaId, true, null);
        String multimediaId = extractMultimediaIdFromUrl(urlToExtractMultimediaId);
        File originalFile = new File(mediaHistorical.getFileNameWithPath());
        File newFile = createFile(multimediaId, true, null);
        utils.copyFile(originalFile, newFile);
    }

    /**
     * Network I/O runs on the calling thread, so Android requires this method to be called off the
     * main thread. Type P goes to the compilations directory, and every other type is stored as
     * original size. Exceptions are printed, not rethrown.
     */
    public void downloadMultimediaSectionFieldContentAfterSync(String multimediaUrl, String mediaType) {

        try {
            final boolean originalImageSize = !("P".equals(mediaType));
            final MultimediaIdResult multimediaIdResult = getMultimediaId(multimediaUrl);
            // A download is needed when there is no cached entry or the cached URL differs
            // ignoring case; an identical URL skips the network.
            final boolean mustDownload = mediaExistsOnCompilationPath(multimediaIdResult.getMultimediaId(), originalImageSize) ? mustDownloadMedia(multimediaIdResult.getMultimediaId(), originalImageSize, multimediaUrl)
                    : true;
            if (mustDownload) {
                final HttpConnector httpConnector = new HttpConnector(getContext());
                HttpURLConnection urlConnection = httpConnector.getConnection(multimediaUrl);
                saveMultimedia(urlConnection, multimediaIdResult.getMultimediaId(), originalImageSize, multimediaUrl , mediaType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks only the scaled cache key. A needed download runs DownloadMultimediaTask on a new
     * thread, which reports through the callback. Otherwise the existing file is posted to
     * onDownloadSuccess on the UI thread. An empty URL does nothing, and the callback is never
     * called.
     */
    public void downloadOthersMediaTypes(final String multimediaUrl, final String mediaType, final MediaDownloadCallback callback) {
        if (!TextUtils.isEmpty(multimediaUrl)) {
            final MultimediaIdResult multimediaIdResult = getMultimediaId(multimediaUrl);
            final boolean mustDownload = mediaExistsOnCompilationPath(multimediaIdResult.getMultimediaId(), false) ? mustDownloadMedia(multimediaIdResult.getMultimediaId(), false, multimediaUrl) : true;
            if (mustDownload) {
                final Thread t = new Thread(new DownloadMultimediaTask(this, callback, multimediaUrl, multimediaIdResult, mediaType));
                t.start();
            } else {
                final Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        callback.onDownloadSuccess(getFile(multimediaIdResult.getMultimediaId(), false, mediaType));
                    }
                };
                activity.runOnUiThread(runnable);
            }
        }
    }

    /**
     * The memory cache is on only for scaled images with both bounds positive; for example, width
     * 200 with height 0 turns it off.
     */
    public void enableMemoryCacheOnlyForNoOriginalImageAndImageWithWidthAndHeight(final ImageLoader imageLoader, final boolean loadOriginalFile, final int width, final int height) {
        if (loadOriginalFile || width <= 0 || height <= 0) {
            imageLoader.setMemoryCacheEnabled(false);
        } else {
            imageLoader.setMemoryCacheEnabled(true);
        }
    }

    /**
     * Only MEDIA_MOUNTED counts, so read-only media also fails. On failure it calls
     * showToastMessage, which posts to the activity, before returning false.
     */
    public boolean externalStorageIsOk() {

        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        showToastMessage(LanguageService.getValue(getContext(), "message.sdCardError"));
        return false;
    }

    public String extractMultimediaIdFromUrl(final String url) {
        final MultimediaIdResult multimediaIdResult = getMultimediaId(url);
        return multimediaIdResult.getMultimediaId();
    }

    public RecyclingBitmapDrawable getBitmapDrawable(final File file, final int maxWidth, final int maxHeight) {
        return new RecyclingBitmapDrawable(getContext().getResources(), decodeBitmap(file, maxWidth, maxHeight));
    }

    /**
     * The drawable always uses this service's context resources; the resources argument only
     * chooses where to decode from.
     */
    public RecyclingBitmapDrawable getBitmapDrawable(final Resources resources, int resourceId, final int maxWidth, final int maxHeight) {
        return new RecyclingBitmapDrawable(getContext().getResources(), decodeBitmap(resources, resourceId, maxWidth, maxHeight));
    }

    public String getCompilationsDirectoryPath() {
        return compilationsDirectory.getAbsolutePath();
    }

    public String getCompilationsDirectoryWithOriginalImagePath() {
        return originalImageDirectory.getAbsolutePath();
    }

    public Bitmap getDefaultImageBitmap() {
        Bitmap bitmapToReturn = defaultBitmap;
        if (bitmapToReturn == null) {
            bitmapToReturn = BitmapSingletonIcons.getInstance().getIconDefaultPlaceholder();
        }
        return bitmapToReturn;
    }

    /**
     * P (case-sensitive) maps to .pdf, and the other recognised type, matched ignoring case, maps
     * to .umov. Anything else, including null, V and A, maps to .jpg.
     */
    public String getExtensionByMediaType(final String mediaType) {

        if ("P".equals(mediaType)){
            return ".pdf";
        }
        else if("umov".equalsIgnoreCase(mediaType)){
            return ".umov";
        }
        return ".jpg";
    }

    /**
     * Builds the path only; the file may not exist.
     */
    public File getFile(final String multimediaId, final boolean isOriginalImage, final String mediaType) {
        return new File(isOriginalImage ?
                mountFilePath(multimediaId, originalImageDirectory.getAbsolutePath(), mediaType) :
                mountFilePath(multimediaId, compilationsDirectory.getAbsolutePath(), mediaType));
    }

    public File getFile(final String multimediaId) {
        return new File(mountFilePath(multimediaId, originalImageDirectory.getAbsolutePath(), null));
    }

    /**
     * Uses the original-image directory with the media type's extension;
     * renameLogoFilesToJPGExtension uses it to find the old logo files.
     */
    public File getFile(final String multimediaId, final String mediaType) {
        return new File(mountFilePath(multimediaId, originalImageDirectory.getAbsolutePath(), mediaType));
    }

	/**
	 * Prefers a downloaded logo in the logos directory, otherwise the bundled one. Any exception,
	 * or bytes BitmapFactory cannot decode, yields null.
	 */
	public Bitmap getLogo(final String logoType) {
		Bitmap bitmap = null;
		try {
			final File logoFile = getLogoFile(logoType);
			if (logoFile.exists()) {
				bitmap = BitmapFactory.decodeFile(logoFile.getPath());			
			} else {

				final byte[] byteBitmap = loadWhiteLabelLogoFromResource(logoType);
				if (byteBitmap != null) {
					bitmap = BitmapFactory.decodeByteArray(byteBitmap, 0, byteBitmap.length);
				}				
			}			
		} catch (Exception e) {
		}
		
		return bitmap;
	}

    public File getLogoFile(final String logoType) {
        return new File(mountFilePath(logoType, logosDirectory.getAbsolutePath(), null));
    }

    public  MultimediaIdResult getMultimediaId(final String url) {
        MultimediaIdResult multimediaIdResult;
        try {
            if (utils.isUrlFromUMovEnvironment(url)) {
                final int lastIndex = url.lastIndexOf('/');
                final int lastQuestionMarkIndex = url.lastIndexOf('?');
                String idToReturn = url.substring(lastIndex + 1, lastQuestionMarkIndex);
                multimediaIdResult = new MultimediaIdResult(true, idToReturn);
            } else {
                if (TextUtils.isEmpty(url)) {
                    throw new Exception();
                }
                final String idToReturn = utils.createMD5(url);
                if (TextUtils.isEmpty(idToReturn)) {
                    throw new Exception();
                }
                multimediaIdResult = new MultimediaIdResult(true, idToReturn);
            }
        } catch (Exception e) {
            multimediaIdResult = new MultimediaIdResult(false, null);
        }
        return multimediaIdResult;
    }

    /**
     * Rebuilds multimediaUrls from every stored row. The map is cleared only after a successful
     * query, so a failed query keeps the previous contents.
     */
    public void loadMultimediaLinks() {
        final DataResult<MultimediaLinks> dataResult = retrieveAll();
        if (dataResult.isOk()) {
            multimediaUrls.clear();
            List<MultimediaLinks> multimediaLinksList = dataResult.getQueryResult();
            for (MultimediaLinks mMultimediaLinks : multimediaLinksList) {
                final String multimediaKey = createMultimediaKey(mMultimediaLinks.getId(), mMultimediaLinks.isOriginalImageSize());
                multimediaUrls.put(multimediaKey, mMultimediaLinks.getUrl());
            }
        }
	}

    /**
     * Looks in the original-image directory and uses the argument directly as the file's base
     * name, without extracting an id.
     */
    public synchronized boolean mediaBackgroundImageExistsOnRootPath(final String urlToExtractMultimediaId, final String mediaType) {
        String path = mountFilePath(urlToExtractMultimediaId, originalImageDirectory.getAbsolutePath(), mediaType);
        File targetFileOnCompilationPath = new File(path);
        return targetFileOnCompilationPath.exists() ;
    }

    /**
     * Consults only the scaled key in the in-memory map. The disk is not checked, so a file
     * removed elsewhere still counts as present.
     */
    public synchronized boolean mediaExistsOnCompilationPath(final String urlToExtractMultimediaId) {
        MultimediaIdResult multimediaIdResult = getMultimediaId(urlToExtractMultimediaId);
        return multimediaUrls.containsKey(createMultimediaKey(multimediaIdResult.getMultimediaId(), false));
    }

    public synchronized boolean mediaExistsOnCompilationPath(final String multimediaId, final boolean originalImageSize) {
        final boolean existsOnCompilationPath = multimediaUrls.containsKey(createMultimediaKey(multimediaId, originalImageSize));
        return existsOnCompilationPath;
    }

    /**
     * Example: id abc, directory /d and type P give /d/abc.pdf.
     */
    public String mountFilePath(final String multimediaId, final String absolutePath, final String mediaType) {
        return new StringBuilder(absolutePath)
                .append(File.separator).append(multimediaId)
                .append(getExtensionByMediaType(mediaType)).toString();
    }

    /**
     * True when there is no entry, the stored URL is empty, or it differs from urlKey ignoring
     * case; a stored ...?v=1 against a new ...?v=2 forces a new download.
     */
    public synchronized boolean mustDownloadMedia(final String multimediaId, final boolean isOriginalImage, final String urlKey) {

        boolean mustDownloadMedia;
        final String multimediaKey = createMultimediaKey(multimediaId, isOriginalImage);
        if (multimediaUrls.containsKey(multimediaKey)) {
            final String currentUrl = multimediaUrls.get(multimediaKey);
            if (!TextUtils.isEmpty(currentUrl)) {
                mustDownloadMedia = !currentUrl.equalsIgnoreCase(urlKey);
            } else {
                mustDownloadMedia = true;
            }
        } else {
            mustDownloadMedia = true;
        }
        return mustDownloadMedia;
    }

    /**
     * P, V and A set a content URI with a PDF, video or audio MIME type. Any other type leaves the
     * intent without data, and a null type throws in the string switch. setFlags replaces all
     * flags before the read and write grants are added.
     */
    public void openMultimediaFile(File file, final String bodyWindowTitle, String mediaType) {

        UMovUtils util = new UMovUtils(getContext());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        switch (mediaType){
            case "P": intent.setDataAndType(util.getUriForFile(getContext(), file), "application/pdf"); break;
            case "V": intent.setDataAndType(util.getUriForFile(getContext(), file), "video/*"); break;
            case "A": intent.setDataAndType(util.getUriForFile(getContext(), file), "audio/*"); break;
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        getContext().startActivity(Intent.createChooser(intent, bodyWindowTitle));
    }

    /**
     * Moves LOGO_1.umov and LOGO_2.umov from original_image into logos as .jpg files; the results
     * of renameTo are ignored.
     */
    public void renameLogoFilesToJPGExtension() {
        createDirectory(logosDirectory);
        File logo1File = getFile("LOGO_1", "umov");
        if (logo1File.exists()) {
            File dest = new File(logosDirectory.getAbsolutePath(), "LOGO_1.jpg");
            logo1File.renameTo(dest);
        }
        File logo2File = getFile("LOGO_2", "umov");
        if (logo2File.exists()) {
            File dest = new File(logosDirectory.getAbsolutePath(), "LOGO_2.jpg");
            logo2File.renameTo(dest);
        }
    }

    public void setDefaultDrawableImage(final Bitmap defaultIconBitmap) {
		defaultBitmap = defaultIconBitmap;
	}

    public void setImageByUrlOrDefaultImage(final String defaultUrl, final String url, final ImageView imageView, final boolean isOriginalImageSize,
                                            final ImageLoaderListener imageLoaderListener, final int screenDensity, final int maxWidth, final int maxHeight, final Callback picassoCallback) {
        // Delegates with isFromDefaultImage set to true, so the loader receives the default
        // bitmap.
        setImageByUrlOrDefaultImage(defaultUrl, url, imageView, isOriginalImageSize, imageLoaderListener, screenDensity, maxWidth, maxHeight, picassoCallback, true);

    }

    public void setImageByUrlOrDefaultImage(final String defaultUrl, final String url, final ImageView imageView, final boolean isOriginalImageSize,
                                            final ImageLoaderListener imageLoaderListener, final int screenDensity, final int maxWidth, final int maxHeight, final Callback picassoCallback, boolean isFromDefaultImage) {

        // Normalises the URL, falls back to defaultUrl when it is empty, and loads at full size
        // when either the feature toggle or the flag asks for it.
        String multimediaUrl = configureImageUrlIfNecessary(url);
        multimediaUrl = TextUtils.isEmpty(multimediaUrl) ? defaultUrl : multimediaUrl;
        boolean loadOriginalFile = featureToggle.isEnableDownloadOriginalEntityImages() || isOriginalImageSize;
        final String formattedUrl = formatUrlWithScreenDensity(multimediaUrl, loadOriginalFile,  screenDensity);
        // The id comes from the URL before density formatting, so the cached file name does not
        // depend on screen density.
        final String multimediaId = extractMultimediaIdFromUrl(multimediaUrl);

        // The Picasso path records no multimedia link and saves no file through this service.
        if (featureToggle.isEnableSoftTransitionOnImages()) {
            setImageByUrlOrDefaultImageWithPicasso(formattedUrl, imageView, picassoCallback);
            return;
        }

        final ImageLoader imageLoader = new ImageLoader(
                getContext() ,
                multimediaId,
                multimediaUrl,
                formattedUrl,
                loadOriginalFile,
                isFromDefaultImage ? getDefaultImageBitmap() : null,
                imageView, maxWidth, maxHeight, this);
        imageLoader.setListener(imageLoaderListener);
        enableMemoryCacheOnlyForNoOriginalImageAndImageWithWidthAndHeight(imageLoader, loadOriginalFile, maxWidth, maxHeight);
        // multimediaUrl is reassigned above, so the anonymous class needs final copies to capture.
        final String finalUrl = multimediaUrl;
        final boolean finalLoadOriginalFile = loadOriginalFile;
        final String finalMultimediaId1 = multimediaId;
        imageLoader.setDelegate(new DefaultImageLoaderDelegate() {
            @Override
            public Bitmap downloadImage(Context context, String url, String fileNameWithPath, ImageDownloadMode loadOnlyIfNotExistsOnFileSystem, ImageView imageView) {
                Bitmap bitmap = super.downloadImage(context, url, fileNameWithPath, loadOnlyIfNotExistsOnFileSystem, imageView);
                // A link is recorded only when a bitmap came back, so failed downloads leave the
                // map unchanged.
                if(bitmap != null){
                    saveMultimediaLinksFor(MultimediaLinksService.this, finalLoadOriginalFile, finalUrl);
                }
                return bitmap;
            }

            @Override
            public File createFileToSaveOrLoad(Context context, String url, String fileNameWithPath) {
                // Ignores fileNameWithPath and uses this service's id-based .jpg path in the
                // directory that matches the size flag. It returns null when storage is
                // unavailable.
                return createFileForService(MultimediaLinksService.this, finalLoadOriginalFile, finalMultimediaId1);
            }
        });

        imageLoader.loadImageIntoImageViewAsync();

    }

    public void setImageByUrlOrDefaultImageWithPicasso(String url, ImageView imageView, Callback picassoCallback) {
        if (!TextUtils.isEmpty(url)) {
            // The shared Picasso instance is created on first use. A whitespace-only URL passes
            // the outer check but throws in load; into must be called on the main thread.
            Picasso.with(getContext()).load(url).into(imageView, picassoCallback);
        }
    }

    /**
     * Called on the UI thread, by the notifier runnables that DownloadMultimediaTask posts and by
     * downloadOthersMediaTypes when the file is already current.
     */
    public interface MediaDownloadCallback {
        void onDowloadProgress();
        void onDownloadError();
        void onDownloadSuccess(File file);
    }

    /**
     * Static bridges to the private createFile and saveMultimediaLinks with mediaType null, so
     * files handled through the image loader's delegate use .jpg.
     */
    public static File createFileForService(final MultimediaLinksService multimediaLinksService, final boolean isOriginalImage, final String multimediaId) {
       return multimediaLinksService.createFile(multimediaId, isOriginalImage, null);
    }

    public static void saveMultimediaLinksFor(final MultimediaLinksService multimediaLinksService, final boolean isOriginalImage, final String urlKey) {
        multimediaLinksService.saveMultimediaLinks(urlKey, isOriginalImage, null);
    }

    /**
     * Posts a NoOpRunnable to the activity's UI thread; with a null activity this throws.
     */
    private void showToastMessage(String message){
         Runnable mToast = new NoOpRunnable();
         activity.runOnUiThread(mToast);
    }

    /**
     * Shortest overload: no listener, no Picasso callback, and the default image enabled.
     */
    public void setImageByUrlOrDefaultImage(final String defaultUrl, final String url, final ImageView imageView, final boolean isOriginalImageSize,
                                            final int screenDensity, final int maxWidth, final int maxHeight) {
        setImageByUrlOrDefaultImage(defaultUrl, url, imageView, isOriginalImageSize, null, screenDensity, maxWidth, maxHeight, null);
    }
}
