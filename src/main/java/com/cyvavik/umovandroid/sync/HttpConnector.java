/*
 * Performs HTTP(S) requests for the sync code and reports each outcome as an HttpConnectorResult
 * rather than by throwing. Every public connect variant masks credentials in the logged URL, turns
 * its payload into bytes and calls doConnection. doConnection opens the connection, applies
 * timeouts, headers and method, checks SSL pinning, writes the body, and then reads the status,
 * body and headers. Settings such as encoding, timeout, gzip and byte-array mode are instance
 * fields that persist across calls, so request properties and flags must be set before connecting.
 * The alreadyExecuted flag rejects a call that starts while another call on the same instance is
 * still running.
 */
package com.cyvavik.umovandroid.sync;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.sslpinning.SSLPinningService;
import com.cyvavik.umovandroid.util.UMovUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class HttpConnector {

	/**
	 * The charset used both to encode string payloads and to decode response bodies. It defaults
	 * to ISO-8859-1 in the constructor.
	 */
	public String encoding;
	public final Context context;
	public final HashMap<String, String> requestProperties;
	/**
	 * Set on entry to doConnection and cleared in closeConnection, so it only blocks overlapping
	 * calls on the same instance.
	 */
	public boolean alreadyExecuted;
	public boolean gzipEnabled;
	public boolean responseAsByteArray;
	public String requestMethod;
	/**
	 * Allows exactly one automatic retry. mustRetrySyncConnectionOnException clears it the first
	 * time it fires.
	 */
	public boolean retryPending = true;
	public boolean keepAlive;
	/**
	 * Milliseconds. A value of 0 or less leaves the HttpURLConnection defaults, and the read
	 * timeout is set to twice this value.
	 */
	public int timeOut;
	public boolean forceByPassSslPinning;
	/**
	 * Only the host/port connect variant stores its result here. The other variants just return
	 * theirs.
	 */
	public HttpConnectorResult result;

	static {
		try {
			setupToTrustSelfSignedCertificate();
		} catch (Exception e) {
			Log.e("MobileApp", e.toString());
		}
	}

	public HttpConnector(Context context, int timeOutConnection) {
		this.encoding = "ISO-8859-1";
		this.context = context;
		this.timeOut = timeOutConnection;
		this.gzipEnabled = false;
		this.responseAsByteArray = false;
		this.requestProperties = new HashMap<String, String>();
	}

	public HttpConnector(Context context) {
		// The timeout comes from system parameters and is passed on unchanged as milliseconds.
		this(context, new SystemParametersService(context).getSystemParameters().getTimeTimeOutConnection());
	}

	/**
	 * Executa a conexão HTTP com uma URL e um conteúdo a ser enviado
	 *
	 * @param url
	 * @param data
	 *            Conteúdo a ser enviado
	 * @return Resultado da requisição caso ela ocorra com sucesso. Caso ocorra
	 *         um erro, inclui isso no resultado, junto a uma mensagem de erro.
	 */
	public HttpConnectorResult connect(String url, String data) {
		Log.i("MobileApp", hideUrlCredentials(url));
		if (!TextUtils.isEmpty(data)) {
			Log.i("MobileApp", data);
		}
		// Null or empty data is turned into bytes by UMovUtils. doConnection later picks POST or
		// GET by whether those bytes are non-empty.
		return doConnection(url, UMovUtils.getEncodedData(data, this.encoding));
	}

	public HttpConnectorResult connect(String urlStr, String data, String encoding) {
		// The new encoding stays on the instance, so it is also used to decode this response and
		// later requests.
		this.encoding = encoding;
		Log.i("MobileApp", hideUrlCredentials(urlStr));

		if (!TextUtils.isEmpty(data)) {
			Log.i("MobileApp", data);
		}

		return doConnection(urlStr, UMovUtils.getEncodedData(data, this.encoding));
	}

	/**
	 * Executa a conexão HTTP com uma URL e um conteúdo a ser enviado
	 *
	 * @param url
	 * @param data
	 *            Conteúdo a ser enviado
	 * @return Resultado da requisição caso ela ocorra com sucesso. Caso ocorra
	 *         um erro, inclui isso no resultado, junto a uma mensagem de erro.
	 */
	@SuppressWarnings("unused")
	public HttpConnectorResult connect(String url, byte[] data) {
		Log.i("MobileApp", hideUrlCredentials(url));
		return doConnection(url, data);
	}

	/**
	 * Executa a conexão HTTP sem enviar conteúdo
	 *
	 * @param url
	 * @return Resultado da requisição caso ela ocorra com sucesso. Caso ocorra
	 *         um erro, inclui isso no resultado, junto a uma mensagem de erro.
	 */
	public HttpConnectorResult connectAndGetResponseAsByteArray(String url) {
		Log.i("MobileApp", hideUrlCredentials(url));
		// The flag stays set, so every later request on this instance also returns its body as
		// bytes instead of a string.
		this.responseAsByteArray = true;
		return doConnection(url, null);
	}

	/**
	 * Requests http(s)://host:port/subUrl without a body. The timeout is in seconds. The result is
	 * also kept for getResult.
	 */
	public HttpConnectorResult connect(String host, String subUrl, int port, int connectTimeoutSeconds, boolean isHttps) {
		String url = (isHttps ? "https://" : "http://") + host + ":" + port + (subUrl.startsWith("/") ? "" : "/") + subUrl;
		Log.i("MobileApp", hideUrlCredentials(url));
		this.timeOut = connectTimeoutSeconds * 1000;
		this.result = doConnection(url, null);
		return this.result;
	}

	/**
	 * Result of the last connect(host, subUrl, port, timeout, https); null before it.
	 */
	public HttpConnectorResult getResult() {
		return this.result;
	}

	@SuppressWarnings("unused")
	public HttpConnectorResult connectWithoutEncodingData(String urlStr, String data) {
		Log.i("MobileApp", hideUrlCredentials(urlStr));

		if (!TextUtils.isEmpty(data)) {
			Log.i("MobileApp", data);
		}

		// Uses String.getBytes with the platform default charset, not the encoding field. Null
		// data sends no body, which makes the request a GET.
		return doConnection(urlStr, data != null ? data.getBytes() : null);
	}

	public HttpConnectorResult connect(String urlStr, String data, int timeOut, boolean gzipEnabled) {
		Log.i("MobileApp", hideUrlCredentials(urlStr));

		if (data != null) {
			Log.i("MobileApp", data);
		}

		// Here the timeout is taken in milliseconds as given, unlike the host/port variant, which
		// multiplies seconds by 1000.
		this.timeOut = timeOut;
		this.gzipEnabled = gzipEnabled;

		return doConnection(urlStr, UMovUtils.getEncodedData(data, this.encoding));
	}

	// Replaces the user info of the URL authority so credentials are not logged
	private static String hideUrlCredentials(String url) {
		if (url == null) {
			return null;
		}
		int authorityStart = url.indexOf("://");
		int atIndex = url.indexOf('@');
		if (authorityStart == -1 || atIndex < authorityStart) {
			return url;
		}
		int pathStart = url.indexOf('/', authorityStart + 3);
		if (pathStart != -1 && pathStart < atIndex) {
			return url;
		}
		return url.substring(0, authorityStart + 3) + "***" + url.substring(atIndex);
	}

	public void addRequestProperty(String key, String value) {
		requestProperties.put(key, value);
	}

	private void closeConnection(HttpURLConnection connection) {
		if (connection != null) {
			connection.disconnect();
		}
		// Clearing the flag here in finally lets the same instance be used again once a call has
		// finished.
		this.alreadyExecuted = false;
	}

	private void configureConnection(HttpURLConnection connection, byte[] data) throws ProtocolException {
		// keep-alive is only set when the retry path has fired. Otherwise each request asks the
		// server to close the connection.
		if (this.keepAlive) {
			connection.setRequestProperty("Connection", "keep-alive");
		} else {
			connection.setRequestProperty("Connection", "close");
		}
		connection.setDoInput(true);
		addConnectionProperties(connection);

		setRequestMethod(connection, data);
	}

	private void addConnectionProperties(HttpURLConnection connection) {
		HashMap<String, String> p = this.requestProperties;
		for (String key : p.keySet()) {
			connection.setRequestProperty(key, p.get(key));
		}
	}

	/**
	 * Each stage catches its own exception, records a stage-specific localized message in result
	 * and rethrows. The outer catch then either retries or falls through and returns the failed
	 * result. The finally block always disconnects and clears alreadyExecuted.
	 */
	private HttpConnectorResult doConnection(String urlStr, byte[] data) {
		checkAlreadyExecuted();
		HttpConnectorResult result = new HttpConnectorResult();
		HttpURLConnection con = null;
		try {
			URL url;
			try {
				url = new URL(urlStr);
			} catch (MalformedURLException ex) {
				String message = LanguageService.getValue(context, "connection.error.url");
				configureGeneralMessageError(result, message, ex);
				throw ex;
			}

			// This must run before configureConnection, so the Basic Authorization header is
			// already in requestProperties when they are copied onto the connection.
			setUrlAuthorization(url);

			try {
				con = (HttpURLConnection) url.openConnection();
			} catch (IOException ex) {
				String message = LanguageService.getValue(context, "connection.error.openConnection");
				configureGeneralMessageError(result, message, ex);
				throw ex;
			}
			setTimeOutConnection(con);
			try {
				configureConnection(con, data);
				con.connect();

				// Pinning is checked after connect() and before any body is written, so a rejected
				// server never receives the payload. forceByPassSslPinning skips the check.
				if ( this.forceByPassSslPinning || new SSLPinningService(this.context).validate(con,con.getURL().toString())) {
					if (sendData(con, data) == false) {
						String message = LanguageService.getValue(context, "connection.error.sendData");
						result.setSuccess(false);
						result.setMessage(message);
						return result;
					}
				} else {
					String message = context.getResources().getString(R.string.certificateErrorMessage);
					setConnectionError(result, message);
					result.setSslPinningError(true);
				// The pinning failure returns with sslPinningError set so callers can tell it
				// apart from network errors. finally still disconnects.
				return result;
				}
			} catch (IOException ex) {
				String message = LanguageService.getValue(context, "connection.error.sendData");
				configureGeneralMessageError(result, message, ex);
				throw ex;
			}
			try {
				result.setResponseCode(con.getResponseCode());
			}catch (IOException ex) {
				String message = LanguageService.getValue(context, "connection.error.responseCode");
				configureGeneralMessageError(result, message, ex);
				throw ex;
			}

			try {
				receiveData(con, result);
			} catch (Exception ex) {
				// On a read failure the error stream body is still captured, so callers can see
				// the server's explanation, for example with a 4xx status.
				readErrorData(con, result);
				String message = LanguageService.getValue(context, "connection.error.receiveData");
				configureGeneralMessageError(result, message, ex);
				throw ex;
			}
			result.setResponseHeaders(con.getHeaderFields());
			result.setSuccess(true);

		} catch (Exception ex) {

			// On any failure, URLs containing this host fragment are retried once with keep-alive.
			// The retry's result replaces this one, and the first connection is closed only after
			// the retry returns.
			if (mustRetrySyncConnectionOnException(urlStr)) {
				return this.doConnection(urlStr, data);
			}
		} finally {
			closeConnection(con);
		}

		return result;
	}

	private boolean mustRetrySyncConnectionOnException(String urlStr) {
		final String chatURLPart = "sync.vendor.example";

		if (this.retryPending && urlStr.contains(chatURLPart)) {
			this.retryPending = false;
			this.keepAlive = true;
			this.alreadyExecuted = false;

			return true;
		}
		return false;
	}

	@SuppressWarnings("unused")
	public HttpURLConnection getConnection(String urlAddress) {
		HttpURLConnection connection = null;

		try {
			URL url = new URL(urlAddress);
			connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);

			int response = connection.getResponseCode();
			if (response == HttpURLConnection.HTTP_OK) {
				return connection;
			} else if (response == HttpURLConnection.HTTP_MOVED_PERM || response == HttpURLConnection.HTTP_MOVED_TEMP) {
				String location = connection.getHeaderField("Location");
				if (TextUtils.isEmpty(location)) {
					throw new Exception();
				}
				connection.disconnect();
				return getConnection(location);
			} else {
				throw new Exception();
			}
		} catch (Exception e) {
			if (connection != null) {
				connection.disconnect();
			}
			return null;
		}
	}

	private boolean hasDataToSend(byte[] data) {
		return data != null && data.length > 0;
	}

	/**
	 * contentLength only sizes the buffer; a value of -1 or 0 falls back to the default size. The
	 * stream is read to its end in 1024-byte chunks whatever the header says.
	 */
	private byte[] readDataFromStream(DataInputStream dis, int contentLength) throws Exception {
		ByteArrayOutputStream baos = null;
		if (contentLength > 0) {
			baos = new ByteArrayOutputStream(contentLength);
		} else
		{
			baos = new ByteArrayOutputStream();
		}
		byte[] chunk = new byte[1024];

		int qtd = -1;
		while (true) {
			qtd = dis.read(chunk);

			if (qtd == -1) {
				break;
			}
			baos.write(chunk, 0, qtd);
		}

		return baos.toByteArray();
	}

	private void readErrorData(HttpURLConnection connection, HttpConnectorResult result) {
		try {
			// Any failure while reading the error body is only logged, so the stage message set by
			// the caller still describes the result.
			try (DataInputStream dis = new DataInputStream(connection.getErrorStream())) {

				byte[] data = readDataFromStream(dis, connection.getContentLength());

				result.setReceivedDataStringFormat(UMovUtils.getDecodedData(data, encoding));
			}
		} catch (Exception erroStreamException) {
			Log.i("MobileApp", "Error while error data.");
		}

	}

	private void receiveData(HttpURLConnection connection, HttpConnectorResult result) throws Exception {

		try (DataInputStream dis = new DataInputStream(connection.getInputStream())) {

			byte[] data = readDataFromStream(dis, connection.getContentLength());

			// The body is decompressed only when gzipEnabled is set, not according to the response
			// headers. An empty body skips decompression.
			if ((this.gzipEnabled) && (data.length > 0)) {
				ByteArrayInputStream bais = new ByteArrayInputStream(data);

				InputStream gis = new GZIPInputStream(bais);

				int onebyte = 0;

				ByteArrayOutputStream baos = new ByteArrayOutputStream();

				while ((onebyte = gis.read()) != -1) {
					baos.write(onebyte);
				}

				if (this.responseAsByteArray) {
					result.setReceivedDataByteArrayFormat(baos.toByteArray());
				} else {
					result.setReceivedDataStringFormat(UMovUtils.getDecodedData(baos.toByteArray(), encoding));
				}

			} else {
				if (this.responseAsByteArray) {
					result.setReceivedDataByteArrayFormat(data);
				} else {
					result.setReceivedDataStringFormat(UMovUtils.getDecodedData(data, encoding));
				}
			}
		}
	}

	/**
	 * Returns true when there is nothing to send, and false on any write failure or when the
	 * timeout is exceeded. The controller gets seconds (30000 ms gives 30) and is checked after
	 * each byte, so a slow upload stops partway through.
	 */
	private boolean sendData(HttpURLConnection connection, byte[] data) {

		if ((data != null) && (data.length > 0)) {
            OutputStream os = null;
			TimeOutController timeOutControl = new TimeOutController(this.timeOut / 1000);

			if (this.timeOut > 0) {
				timeOutControl.start();
			}
			try {
				os = new BufferedOutputStream(connection.getOutputStream(), data.length);

				for(byte b : data) {
					os.write(b);

					if (timeOutControl.wasTimeOutExceeded()) {
						throw new SocketTimeoutException();
					}
				}

				os.flush();
			} catch (Exception e) {
				return false;
			} finally {
				if (timeOutControl != null) {
					timeOutControl.stop();
				}
				if (os != null) {
					try {
						os.close();
					} catch (IOException e) {
						Log.e("MobileApp", e.toString());
					}
				}
			}
		}
		return true;
	}

	public void setRequestMethod(String m) {
		this.requestMethod = m;
	}

	/**
	 * An explicit requestMethod takes precedence. Otherwise the request is POST with a body and
	 * GET without one. Fixed-length streaming sends a Content-Length equal to the body size.
	 */
	private void setRequestMethod(HttpURLConnection connection, byte[] data) throws ProtocolException {
		boolean hasDatatoSend = this.hasDataToSend(data);

		if (TextUtils.isEmpty(this.requestMethod)) {
			if (hasDatatoSend) {
				connection.setRequestMethod("POST");
			} else {
				connection.setRequestMethod("GET");
			}
		} else {
			connection.setRequestMethod(this.requestMethod);
		}

		if (hasDatatoSend) {
			connection.setDoOutput(true);
			connection.setFixedLengthStreamingMode(data.length);
		}
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	private void setConnectionError(HttpConnectorResult result, String messageError) {
		result.setSuccess(false);
		result.setMessage(messageError);
	}

	private void setTimeOutConnection(HttpURLConnection con) {
		if (this.timeOut > 0) {
			con.setConnectTimeout(this.timeOut);
			// Example: a timeOut of 15000 gives a 15 s connect timeout and a 30 s read timeout.
			con.setReadTimeout(this.timeOut * 2);
		}
	}

	private static void setupToTrustSelfSignedCertificate() throws NoSuchAlgorithmException, KeyManagementException {
		SSLContext sc = SSLContext.getInstance("TLS");

		HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
	}

	/**
	 * Any user info before "@" in the URL authority is sent as a Basic Authorization header
	 * containing the Base64 of that text, without line wrapping.
	 */
	private void setUrlAuthorization(URL url) {
		String authority = url.getAuthority();

		if (authority.contains("@")) {
			int atIndex = authority.indexOf('@');
			String toLogin = authority.substring(0, atIndex);
			addRequestProperty("Authorization", "Basic " + Base64.encodeToString(toLogin.getBytes(), Base64.NO_WRAP));
		}
	}

	/**
	 * Marks the result as failed. The localized stage message is what remains as the result's
	 * message.
	 */
	private void configureGeneralMessageError( HttpConnectorResult result,  String messageErrorExecution, String exceptionString){
		setConnectionError(result, exceptionString);
		result.setMessage( messageErrorExecution + "");
	}	

	/**
	 * Throws if a call is already in progress on this instance. Otherwise it marks the instance
	 * busy until closeConnection runs.
	 */
	private void checkAlreadyExecuted() {
		if ( this.alreadyExecuted ) {
			throw new IllegalStateException( "HttpConnector was already used, create a new instance to use it again." );
		}
		this.alreadyExecuted = true;
	}	

	private void configureGeneralMessageError( HttpConnectorResult result, String messageErrorExecution, Exception exception){
		// A null exception is treated as an empty message string.
		String exceptionString = exception != null ? exception.getMessage() : "";
		configureGeneralMessageError(result, messageErrorExecution, exceptionString);
	}

    public void setForceByPassSslPinning(boolean forceByPassSslPinning) {
        this.forceByPassSslPinning = forceByPassSslPinning;
    }
}
