/*
 * Gathers general helpers. Static methods work only on their arguments: colour and density maths,
 * Android version checks, charset conversion, text cleanup and private file writing. Instance
 * methods use the Context given to the constructor to reach system services and the app's own
 * services, for example the section size limits in SystemParametersService and the feature
 * toggles. WebView setup wires a download listener to two private helpers: one opens PDFs in an
 * external viewer and one enqueues every other download. Most failures are caught and turned into
 * a log entry or a null, false or empty result rather than thrown.
 */
package com.cyvavik.umovandroid.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.FileProvider;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.lib.util.NumberFormatter;
import com.cyvavik.umovandroid.lib.util.StringUtils;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.ReadBytesResult;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.settingsproperties.SettingsProperties;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.MultimediaLinksService;
import com.cyvavik.umovandroid.service.PhoneParametersService;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;
import com.cyvavik.umovandroid.service.SystemParametersService;

import org.joda.time.DateTimeComparator;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Instances need a Context, because the instance methods that reach services or system services
 * read the stored one. The static methods ignore it.
 */
public class UMovUtils {

	/**
	 * Read by the download helper, the size checks, the connectivity check, the sound player, the
	 * task check and the icon URL builder.
	 */
	private final Context context;

	public UMovUtils(Context context) {
		this.context = context;
	}

    /**
     * Only the alpha channel is scaled, and it is rounded to the nearest int. For example, alpha
     * 128 with factor 0.5 becomes round(64.0) = 64, while red, green and blue stay unchanged.
     */
    public static int adjustAlpha(int color, float factor) {
		int alpha = Math.round(Color.alpha(color) * factor);
		int red = Color.red(color);
		int green = Color.green(color);
		int blue = Color.blue(color);
		return Color.argb(alpha, red, green, blue);
	}

	/**
	 * Type 1 asks the PackageManager for matching services and type 0 asks for matching
	 * activities. Any other type skips both queries and returns true. MATCH_DEFAULT_ONLY limits
	 * activity matches to those that accept CATEGORY_DEFAULT. The static synchronized modifier
	 * serializes all calls on the class object.
	 */
	static synchronized public boolean applicationExistsOnDevice(
            Context context, Intent intent, int type) {

		boolean isInstantiated = true;
		if(type == 1) // Service
			isInstantiated = !context.getPackageManager()
                    .queryIntentServices(intent,
                            PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
		else if (type == 0) // Activity
			isInstantiated = !context.getPackageManager()
                    .queryIntentActivities(intent,
                            PackageManager.MATCH_DEFAULT_ONLY).isEmpty();

		return isInstantiated;
	}

    public static int convertDpToPixel(Context context, float dp) {
        // densityDpi / 160 is the scale relative to the 160 dpi baseline, and the cast truncates.
        // For example, 480 dpi with 10 dp gives 3.0 * 10 = 30 px, and 420 dpi with 1 dp gives
        // 2.625, which becomes 2.
        return (int) (context.getResources().getDisplayMetrics().densityDpi / 160f * dp);
    }

    /**
     * Hands the URL to the system DownloadManager, so the transfer keeps running outside the app.
     * The returned download id is discarded, so the app cannot track the download later.
     */
    private void downloadContentByUrl(String url) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.allowScanningByMediaScanner();
        // Shows the notification while the download runs and keeps it after completion, so the
        // user can open the file.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        dm.enqueue(request);
    }

	/**
	 * “yyyyMMddHHmmss”
	 */
	@SuppressLint("SimpleDateFormat")
    public static String getCurrentTime(){

		// A new formatter is built on every call because SimpleDateFormat is not thread-safe. The
		// result is a 14-digit string, year first, in the device's default time zone.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

		Date date = new Date();
		return dateFormat.format(date);
	}


	
	/**
	 * Decodes byte arrays into String
	 * 
	 * @param data
	 *            - byte array to be decoded as String
	 * @param charCode
	 *            - charset code to decode
	 * @return String - decoded String
	 * */
	synchronized public static String getDecodedData(byte[] data, String charCode) {
		try {
			// An unknown charset name or a null array throws, and the catch turns either case into
			// null.
			return new String(data, charCode);
		}
		catch (Exception exc) {
			return null;
		}
	}

	/**
	 * Encode data with any charCode
	 * 
	 *@param data
	 *            - data String to be encoded
	 *@param charCode as character set code
	 * @return encoded data
	 */
	static synchronized public byte[] getEncodedData(final String data, final String charCode) {
		// Null input returns null before the charset is looked up. An unknown charset also yields
		// null.
		if (data == null)
			return null;
		else
			try {
				return data.getBytes(charCode);
			}
			catch (final Exception exc) {
				return null;
			}
	}


    /**
     * Obtém o tamanho "real" de uma dimensão em pixels, o tamanho corrigido da densidade dpi
     */
    public static float getRealDimensionSize(Context context, int dimen) {

        float factor = context.getResources().getDisplayMetrics().density;
        float dp = context.getResources().getDimension(dimen);
        // getDimension already returns pixels scaled by density, so dividing by density gives dp
        // back. For example, a 16dp dimension on a density-2.0 screen gives 32 px / 2 = 16.
        return dp / factor;
    }


	/**
	 * Check if it is Android 10 version or higher. Condition may have 29 as condition, but the Android devs say that is an
	 * better deal use codenames
	 */
	public static boolean isAndroid10OrHigherVersion() {
		return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
	}

	/**
	 * Check if it is Android 11 version or higher. Condition may have 30 as condition, but the Android devs say that is an
	 * better deal use codenames
	 */
	public static boolean isAndroid11OrHigherVersion() {
		return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
	}

    /**
     * Check if it is Android 12 version or higher. Condition may have 31 as condition, but the Android devs say that is an
     * better deal use codenames
     */
    public static boolean isAndroid12OrHigherVersion() {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    /**
     * Check if it is Android 13 version or higher. Condition may have 33 as condition, but the Android devs say that is an
     * better deal use codenames
     */
    public static boolean isAndroid13OrHigherVersion() {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    /**
     * Same check as the other version helpers, against the API 35 codename.
     */
    public static boolean isAndroid15OrHigherVersion() {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 request no extra data, because only the lookup result matters. On Android 11
            // and later, a package that this app's manifest queries cannot see also throws
            // NameNotFoundException and so reads as not installed.
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

	/**
	 * Check if it is OREO version or higher. Condition may have 26 as condition, but the Android devs says that is an
	 * deal use codenames
	 */
	public static boolean isOreoOrHigherVersion() {
		return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
	}


	public static boolean isXLargeScreen(Context context) {
		// The mask keeps only the size bits of screenLayout. XLARGE is the largest size constant,
		// so only xlarge screens pass, and undefined, small, normal and large screens all give
		// false.
		return (context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK)
				>= Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}

    private static void startLocationSourceSettings(Activity activity) {
        // Request code 0 sends the result back to this activity's onActivityResult. This method is
        // reached only through the Runnable from goToLocationSourceSettings.
        Intent settings = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.startActivityForResult(settings, 0);
    }


	public static String removeNonNumericChars(String str)
	{
		// Null and "" both return "". For example, "(51) 9-1234" becomes "5191234".
		if(TextUtils.isEmpty(str)) {
			return "";
		}
		else {
			return str.replaceAll("[^0-9]", "");
		}
	}

	public static String removeUnprintableCharactersButKeepEnterTabAndReturn(String originalString) {
		if(originalString == null)
			return null;
		else
			// Removes control characters but keeps tab, break line and return. Written with \p{Cntrl}
			// and an intersection, which both the JVM's regex and Android's ICU regex read alike
			// (the POSIX "[:print:]" form is only understood by ICU).
			return originalString.replaceAll("[\\p{Cntrl}&&[^\\r\\n\\t]]", "");
	}

	private void showPDFFileOnViewer(String url, WebView webView) {
		// Uses the WebView's context rather than the stored one. If no app handles PDFs, the
		// ActivityNotFoundException is caught by the download listener that calls this.
		Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "application/pdf");
		webView.getContext().startActivity(intent);
	}

    public static void sleep(long secs) {
		try {
			// The argument goes to Thread.sleep unchanged, so it is read as milliseconds.
			Thread.sleep(secs);
		} catch (InterruptedException e) {
			Log.e("uMov", e.toString());
		}
	}
	/**
	 * @return <b>true</b> - if the OS is older than Android 7<br>
	 *         <b>false</b> - in other cases<br>
	 */
	static public boolean versionIsMinorThanAndroid7() {
		// True only below API 24.
		return android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.N;
	}

	/**
	 * Writes a new file on SO in specific directory.
	 * 
	 * @param nameFile
	 *            - file name.
	 * @param textoArquivo
	 *            - file text
	 * @param context
	 *            - activity context
	 */
	static public void writeFile(String nameFile, String textoArquivo,
                                 Context context) {

		OutputStream os = null;

		try {

			// MODE_PRIVATE writes to the app's internal files directory and replaces any file with
			// the same name. getBytes uses the platform default charset.
			os = context.openFileOutput(nameFile, Context.MODE_PRIVATE);
			os.write(textoArquivo.getBytes());

		} catch (Exception io) {

			Log.e("uMov", io.toString());

		} finally {
			try {

				// os stays null when openFileOutput itself failed, so the guard keeps close from
				// throwing a NullPointerException.
				if (os != null)
					os.close();

			} catch (Exception io) {

				Log.e("uMov", io.toString());
			}
		}

	}

	public void addSettingsOnWebView(WebView webView, WebViewClient callBack, WebChromeClient webChromeClient) {
        // Defaults to clearing the cache, history and cookies.
        addSettingsOnWebView(webView, callBack, webChromeClient, true);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void addSettingsOnWebView(WebView webView, WebViewClient callBack, WebChromeClient webChromeClient, boolean isToClearCacheAndHistory) {

        // CookieManager is a single process-wide instance, so accepting cookies here and removing
        // them below affect every WebView in the app.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        if(callBack != null)
        	webView.setWebViewClient(callBack);

        if(webChromeClient != null)
            webView.setWebChromeClient(webChromeClient);

        if(isToClearCacheAndHistory) {
            // Passing true also deletes the disk cache, not only the in-memory one.
            webView.clearCache(true);
            webView.clearHistory();
            // removeAllCookies runs asynchronously with no callback. flush then asks for the
            // cookie store to be persisted.
            cookieManager.removeAllCookies(null);
            cookieManager.flush();
        }

		// Each download request is routed by MIME type. PDFs open in an external viewer and
		// everything else goes to DownloadManager, and any exception, such as a null mimetype or a
		// missing viewer, is only logged. Afterwards the client's onPageFinished is called with
		// the download URL, so a WebViewClient that waits for a page to end is also notified when
		// the navigation became a download.
		webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {

            try {
				if(mimetype.equals("application/pdf")) {
					showPDFFileOnViewer(url, webView);
				} else {
					downloadContentByUrl(url);

				}

			} catch (Exception exc) {
                Log.e("uMov", exc.toString());
			}

            if(callBack != null)
                callBack.onPageFinished(webView, url);
        });


       WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        // LOAD_CACHE_ELSE_NETWORK uses any cached copy, even an expired one, before going to the
        // network.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // Compatibility mode lets some insecure subresources, such as images, load on secure pages
        // while blocking others.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    public boolean checkIfValueHasHoursMinutesAndSeconds(String value) {
		StringUtils stringUtils = new StringUtils();
		// The check is true when splitting on ':' yields exactly three pieces, as for "08:15:00",
		// while "08:15" gives two pieces and false. How empty pieces are counted depends on the
		// flags passed to StringUtils.split.
		String[] values = stringUtils.split(value, ":", false, false, false);
		return (values.length == 3);
	}

	/**
     * Close the device keyboard.
     *
     * @param activity - Activty view
     */
    public void closeKeyboard(View activity) {
        try {
			UMovApplication app = (UMovApplication)
                    UMovApplication.getInstance();
            // The InputMethodManager comes from the application singleton rather than the view's
            // context. A null view or a failed cast lands in the catch below.
            InputMethodManager imm = (InputMethodManager)
                    app.getSystemService(
					Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(activity.getApplicationWindowToken(), 0);
			}
		} catch (Exception exception) {
            Log.e("uMov", exception.toString());
		}
	}

	/**
	 * Copies file from source path to destination path
	 * 
	 * @param src
	 *            - source path.
	 * @param dst
	 *            - destination path.
	 */
	public void copyFile(File src, File dst) {
        // Streams and channels are declared outside the try so that finally can close whatever was
        // opened before a failure.
        FileInputStream fIn = null;
        FileOutputStream fOut = null;
        FileChannel fCIn = null;
        FileChannel fCOut = null;
		try {

			fIn = new FileInputStream(src);
			fOut = new FileOutputStream(dst);

			fCIn = fIn.getChannel();
			fCOut = fOut.getChannel();

			// Copies the whole source into dst through the channels in one call, replacing dst's
			// previous contents.
			fCIn.transferTo(0, fCIn.size(), fCOut);

		} catch (Exception e) {
			Log.e("uMov", e.toString());
		} finally {
            // Each close has its own try, so one failure does not skip the others. Closing a file
            // stream also closes its channel, so the later channel closes have nothing left to do.
            try {
                if(fIn != null)
                    fIn.close();
            } catch (Exception e) {
                Log.e("uMov", e.toString());
            }

            try {
                if(fOut != null)
                    fOut.close();
            } catch (Exception e) {
                Log.e("uMov", e.toString());
            }

            try {
                if(fCIn != null)
                    fCIn.close();
            } catch (Exception e) {
                Log.e("uMov", e.toString());
            }

            try {
                if(fCOut != null)
                    fCOut.close();
            } catch (Exception e) {
                Log.e("uMov", e.toString());
            }
        }
    }

	/**
	 * Obtains md5 from string
	 *
	 * @param text
	 * @return string encoded with md5
	 */
	public String createMD5(String text) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// Hashes the UTF-8 bytes, so the digest for a given text does not depend on the
			// platform charset. A null text throws here and the method returns "".
			byte[] digestedBytes = md.digest(text.getBytes(StandardCharsets.UTF_8));
			// Signum 1 reads the digest as an unsigned number, so the value is never negative.
			// toString(16) writes no leading zeros, so the result can be shorter than 32 hex
			// characters.
			BigInteger bigInt = new BigInteger(1, digestedBytes);
			return bigInt.toString(16);

		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Delete directory
	 * 
	 * @param directory
	 */
	synchronized public void deleteDirectory(File directory) {

        if (directory.exists()) {
            try {
                // exec starts an external rm process and returns without waiting. The directory
                // may therefore still exist when this method returns, and the process's exit
                // status is never checked.
                Runtime.getRuntime().exec(new String[] {"rm", "-r", directory.getAbsolutePath()});
            } catch (Exception e) {
                Log.e("uMov", e.toString());
            }
        }
    }

	/**
	 * Delete file
	 *
	 * @param path
	 */
	public boolean deleteFile(String path){

		// A path that does not exist counts as deleted and returns true. A delete that fails, or
		// an exception reported to Crashlytics, returns false.
		boolean isDeleted = false;

		try {
			if (new File(path).exists())
				isDeleted = new File(path).delete();
			else
				isDeleted = true;

		} catch (Exception exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
		}

		return isDeleted;
	}

	/**
	 * Excludes only files from a directory
	 *
	 * @param path
	 */
	synchronized public void deleteOnlyFilesOnDirectory(String path) {

		// listFiles returns null when the path is not a readable directory, and in that case
		// nothing happens.
		File[] files = new File(path).listFiles();

		if (null != files) {

			for (File file : files) {

				// Only direct children that are files are removed. Subdirectories and their
				// contents stay, and a failed delete is ignored.
				if (file.isFile())
					file.delete();
			}
		}
	}

	/**
	 * Delete uMov Directory
	 *
	 * @param context
	 */
	synchronized public void deleteUMovDirectoryFully(Context context) {

        MultimediaLinksService mediaLinksService = new MultimediaLinksService(context);
        // The stored media link records are cleared first, then the directory at the root path is
        // removed. The removal goes through deleteDirectory, so it may still be running when this
        // returns.
        mediaLinksService.deleteAll();
        String pathToDelete = MultimediaLinksService.getRootPath(context);
        deleteDirectory(new File(pathToDelete));
    }

	public boolean documentExceedsSize(int size) {

		SystemParametersService systParamService =	new SystemParametersService(context);
		SystemParameters systemParameters = systParamService.getSystemParameters();		

		// A limit of 0 or less means no limit. Otherwise size / 1024 (integer division) is
		// compared with the limit. For example, with a limit of 500, a size of 512000 gives 500,
		// which does not exceed the limit, while 513024 gives 501, which does.
		return ((systemParameters.getDocumentSectionFieldMaxSize() > 0) && (systemParameters.getDocumentSectionFieldMaxSize() < size / 1024));
	}

	/**
	 * Get from file byte array
	 *
	 * @param path
	 * @return ReadBytesResult
	 */
	public ReadBytesResult getBytesFromFile(String path) {

        ReadBytesResult readBytesResult = new ReadBytesResult();

        File file = new File(path);

		// A missing file yields success false with no message set.
		if (file.exists()) {

			FileInputStream fileIn_s = null;
			BufferedInputStream buffer_s = null;

			try {

				// The buffer is sized from the file length cast to int, and then one read call
				// fills it.
				int len = (int) file.length();
				byte[] data = new byte[len];
				fileIn_s = new FileInputStream(file);
				buffer_s = new BufferedInputStream(fileIn_s);
				buffer_s.read(data, 0, len);

				readBytesResult.setSuccess(true);
				readBytesResult.setData(data);

			}
			catch (Exception exc) {
				readBytesResult.setSuccess(false);
				readBytesResult.setMessage(exc.toString());

			} finally {

                try {
                	// Closing the buffered stream also closes fileIn_s, so the second close has
                	// nothing left to do.
                	if (null != buffer_s)
                        buffer_s.close();

                    if (null != fileIn_s)
                        fileIn_s.close();
                } catch (Exception exc) {
                    Log.e("uMov", exc.toString());
                }
            }
        }
		else{
			readBytesResult.setSuccess(false);
		}

		return  readBytesResult;
	}

	public Uri getUriForFile (Context context, File outFile) {
		// The authority must match a FileProvider declared in the manifest, and outFile must lie
		// under that provider's configured paths, or FileProvider throws IllegalArgumentException.
		return FileProvider.getUriForFile(context, "com.cyvavik.gorgulho.provider", outFile);
	}


    /**
	 * Makes download URL with screen density
	 *
	 * @param linkIconSize
	 * @param context
	 * @param isOriginalSize
	 * @return URL with screen density
	 */
	public String getUrlIconDownloadWithScreenDensity(String linkIconSize, Context context, boolean isOriginalSize, int iconRequiredSize) {

		String iconSize;

		// Uses the stored this.context; the context parameter is not read. The services are built
		// and the system parameters are loaded even when isOriginalSize is true.
		PhoneParametersService phoneParamService = new PhoneParametersService(this.context);
		SystemParametersService systParamService = new SystemParametersService(this.context);		
		SystemParameters systemParameters = systParamService.getSystemParameters();
		
		// The size is chosen in this order: empty when the original size is wanted, then
		// iconRequiredSize when it is positive, and otherwise the maximum icon size for the screen
		// density.
		if (isOriginalSize)
			iconSize =  "";
		else {

			if (iconRequiredSize > 0)
				iconSize = String.valueOf(iconRequiredSize);
			else
				iconSize = String.valueOf(phoneParamService.getImageMaxSizeIconByScreenDensity(systemParameters));
		}

		try {

			// An empty size returns linkIconSize unchanged, including when it is null.
			if (TextUtils.isEmpty(iconSize))
				return linkIconSize;
			else{

				// The size becomes a new path segment before the last one. For example,
				// "a/b/icon.png" with size 96 gives "a/b/" + "96" + "/icon.png" =
				// "a/b/96/icon.png". With no '/' the index is -1, substring(-1) throws, and the
				// catch returns "".
				int lastIndexOf = linkIconSize.lastIndexOf('/');

				StringBuilder modifiedUrl = new StringBuilder();
				modifiedUrl.append(linkIconSize.substring(0, lastIndexOf + 1));
				modifiedUrl.append(iconSize);
				modifiedUrl.append(linkIconSize.substring(lastIndexOf));

				return modifiedUrl.toString();
			}
		}
        catch (Exception exc) {
            return "";
        }
    }


    public Runnable goToLocationSourceSettings(Activity activity) {

		// The lambda captures the activity, and the settings screen opens only when the Runnable
		// is run.
		return () -> startLocationSourceSettings(activity);
    }

	public boolean hasActiveInternetConnection() {
		// Reading the active network needs the ACCESS_NETWORK_STATE permission.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

			if(cm != null) {
			    Network activeNetwork = cm.getActiveNetwork();
			    if(activeNetwork != null) {
                    NetworkCapabilities actNetCapabilities = cm.getNetworkCapabilities(activeNetwork);

                    // INTERNET means the network claims internet access, and VALIDATED means the
                    // system's connectivity check actually passed. A captive portal or a Wi-Fi
                    // network without an uplink therefore gives false.
                    return actNetCapabilities != null
                            && actNetCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                            && actNetCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
                }
			}

		return false;
	}

	/**
	 * Check se a dateTime (in internal format) is expired.
	 * @param dateTime - Date and time in internal format
	 * @param minutes - limit minutes
	 *
	 * @return boolean - true if expirated
	 */
	public boolean isExpiredDateAndTime(String dateTime, int minutes) {

		boolean isExpirated = false;

		// An empty dateTime or a limit of 0 minutes counts as expired at once. Negative minutes
		// are not rejected; they move the limit into the past.
		if (TextUtils.isEmpty(dateTime) || (minutes == 0))
			isExpirated = true;
		else {
			long millisOnMinutes = 60 * 1000;
			// millisOnMinutes is a long, so the multiplication runs in long and cannot overflow
			// int. For example, 30 minutes gives 1800000 ms.
			long minutesToMillis = minutes * millisOnMinutes;

			try {

				DateFormatter dateFormatter = new DateFormatter();

				Date dateRecord = dateFormatter.convertStringInternalFormatToDateAndTime(dateTime);
				long dateRecordTimeInMilliseconds = dateRecord.getTime();

				long limitDateTimeInMilliseconds = dateRecordTimeInMilliseconds + minutesToMillis;
				Date limitDateTime = new Date(limitDateTimeInMilliseconds);

				Calendar today = Calendar.getInstance();
				Calendar limitCalendarDate = Calendar.getInstance();
				limitCalendarDate.setTime(limitDateTime);

				// Expired only when now is strictly after the limit. For example, a record at
				// 10:00 with 30 minutes gives a limit of 10:30, so 10:31 is expired and exactly
				// 10:30 is not.
				isExpirated = today.after(limitCalendarDate);

			} catch (Exception exc) {
				Log.e("uMov", exc.toString());
				FirebaseCrashlytics.getInstance().recordException(exc);
				// A dateTime that cannot be parsed is logged, reported, and treated as expired.
				isExpirated = true;
			}
		}

        return isExpirated;
    }

	public boolean isToday(Date date) {
		// The date-only comparator ignores the time of day and compares calendar days in the
		// default zone. Joda treats a null argument as now, so a null date gives true.
		return DateTimeComparator.getDateOnlyInstance().compare(new Date(), date) == 0;
	}

	public boolean isUrlFromUMovEnvironment(String url) {

		boolean isUrlFromUMov = false;

		if(!TextUtils.isEmpty(url)) {
			// The marker may appear anywhere in the URL, in the path or the query, and the host is
			// not checked.
			if(url.contains("/media/show/")) {
				isUrlFromUMov = true;
			}
		}

		return isUrlFromUMov;
	}

	public boolean mustOpenSignatureOrDrawFieldOnLandscapeMode(int fieldType) {

		boolean isToOpenOnLandscapeMode = false;

		//Signature type
		if(fieldType == 6) {
			isToOpenOnLandscapeMode = true;
		}
		//Drawing type and if is to use this
		else if(fieldType == 3) {
			FeatureToggleService serv = new FeatureToggleService(context);
			// For type 3 the result comes from the feature toggle loaded through the stored
			// context. Every type other than 6 and 3 stays false.
			isToOpenOnLandscapeMode = serv.getFeatureToggle().isEnableOpenSignatureFieldOnLandscapeMode();
		}

		return isToOpenOnLandscapeMode;
	}


	/**
	 * A money amount as typed or stored ("12,50", "12.5", "1234") in cents, rounded half up. An
	 * empty or unreadable amount gives 0.
	 */
	public long convertToCents(String value) {
		String normalizedValue = new NumberFormatter(value).value;
		if (TextUtils.isEmpty(normalizedValue)) {
			return 0;
		}
		// Moving the point two places turns units into cents, and HALF_UP then rounds away any
		// extra digits. For example, "12.505" gives 1250.5, which rounds to 1251, and "12.5" gives
		// 1250.
		return new BigDecimal(normalizedValue).movePointRight(2).setScale(0, RoundingMode.HALF_UP).longValue();
	}

	/**
	 * Convert currency value to BigDecimal
	 *
	 * @param field
	 * @param currencyValue
	 */
	public BigDecimal parseToBigDecimal(Field field, String currencyValue) {

		// Removes the field's currency symbol characters, commas, dots and whitespace, so the
		// remaining digits are read as a count of the smallest unit.
		currencyValue = currencyValue.replaceAll("["+ field.getFormattedCurrencySymbol() + ",.\\s]", "");

		BigDecimal result = null;

		// The divisor is 10 raised to the decimal size. For example, decimal size 2 gives 100,
		// which a double holds exactly.
		double exp = Math.pow(10, field.getDecimalSize());

		BigDecimal index = new BigDecimal(exp);

		try {

			// For example, "1.234,56" with decimal size 2 becomes "123456", then 123456.00, then
			// divided by 100 gives 1234.56, since the quotient keeps the dividend's scale. A
			// string that still is not numeric gives null.
			result = new BigDecimal(currencyValue).setScale(field.getDecimalSize(), BigDecimal.ROUND_FLOOR).divide(index, BigDecimal.ROUND_FLOOR);

		} catch (Exception exc) {
		    result = null;
		}

		return result;
    }

	public boolean photoExceedsSize(int size) {

		SystemParametersService systParamService =	new SystemParametersService(context);
		SystemParameters systemParameters = systParamService.getSystemParameters();

		// Same rule as documentExceedsSize, using the photo limit.
		return ((systemParameters.getPhotoSectionFieldMaxSize() > 0) && (systemParameters.getPhotoSectionFieldMaxSize() < size / 1024));
	}

	public void playNotificationSound() {

		final int UPDATE_SOUND = RingtoneManager.TYPE_NOTIFICATION;

		try {

			Uri uInstallSound = RingtoneManager.getDefaultUri(UPDATE_SOUND);
			Ringtone instalRT = RingtoneManager.getRingtone(context, uInstallSound);
			// Any failure, such as getRingtone returning null when no default sound exists, is
			// caught and logged.
			instalRT.play();

		} catch (Exception exc) {
			Log.e("uMov", exc.toString());
		}
	}

    public void recycleBitmapAndCallAsyncSystemGC(Bitmap obj) {

        if(obj != null) {
            // recycle frees the pixel memory, so the caller must not draw or read the bitmap
            // afterwards.
            obj.recycle();
            // The garbage collection request runs on a new thread, so the caller is not blocked
            // while it runs.
            new Thread(System::gc).start();
        }
    }

	/**
	 * Verifica dentro da pilha de atividades do Android se existe alguma
	 * atividade iniciada do uMov me.
	 *
	 * @return Boolean - true, Existe uma atividade do uMov Me
	 */
	public boolean thereIsUMovMeActivityOnAndroidActivityStack() {

		SettingsPropertiesService settingsPropertiesService = SettingsPropertiesService.getInstance();
		SettingsProperties settingsProperties = settingsPropertiesService.getSettingsProperties();

		boolean thereIsUMovActivityOnStack = false;

		ActivityManager am = (ActivityManager) context.getSystemService(
				Context.ACTIVITY_SERVICE);

		// Looks at up to 30 tasks. Since API 21 this call returns only the caller's own tasks, and
		// possibly the home screen.
		List<ActivityManager.RunningTaskInfo> alltasks = am.getRunningTasks(30);

		for (ActivityManager.RunningTaskInfo aTask : alltasks) {
			// A task matches when its top activity's package equals the package name in the stored
			// settings, and the loop stops at the first match.
			if ((aTask.topActivity).getPackageName().equals(
                    settingsProperties.getPackageName())) {
				thereIsUMovActivityOnStack = true;
				break;
			}
		}

		return thereIsUMovActivityOnStack;
	}

	public boolean videoExceedsSize(long videoArquivoSize) {

		SystemParametersService systParamService =	new SystemParametersService(context);
		SystemParameters systemParameters = systParamService.getSystemParameters();

		// Same rule as documentExceedsSize, using the video limit, and the size is a long so large
		// video files do not overflow.
		return ((systemParameters.getVideoSectionFieldMaxSize() > 0) && (systemParameters.getVideoSectionFieldMaxSize() < videoArquivoSize / 1024));
	}

}
