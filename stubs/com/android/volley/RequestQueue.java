// Stand-in for Volley (RequestQueue): runs each request over HttpURLConnection on worker threads and delivers on the main thread.
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class RequestQueue {
    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE"};
    private final ExecutorService workers;
    private final Handler delivery = new Handler(Looper.getMainLooper());
    private final AtomicInteger sequence = new AtomicInteger();

    public RequestQueue(int threads) { workers = Executors.newFixedThreadPool(threads); }

    /**
     * Does nothing, because add hands each request straight to the thread pool; in Volley, start
     * launches the cache and network dispatcher threads that take requests from the queue.
     */
    public void start() {}
    public void stop() { workers.shutdownNow(); }

    public <T> Request<T> add(final Request<T> request) {
        request.sequence = sequence.incrementAndGet();
        workers.execute(() -> perform(request));
        return request;
    }

    private <T> void perform(Request<T> request) {
        while (true) {
            if (request.isCanceled()) return;
            try {
                NetworkResponse nr = execute(request);
                // Any status outside 200 to 299 fails at once as a plain VolleyError with no
                // retry, whereas Volley gives typed errors such as ServerError and retries 401 and
                // 403 through the retry policy.
                if (nr.statusCode < 200 || nr.statusCode > 299) throw new VolleyError(nr);
                Response<T> response = request.parseNetworkResponse(nr);
                if (response.isSuccess()) {
                    delivery.post(() -> { if (!request.isCanceled()) request.deliverResponse(response.result); });
                } else {
                    fail(request, response.error);
                }
                return;
            } catch (IOException e) {
                try {
                    request.getRetryPolicy().retry(new VolleyError(e));
                } catch (VolleyError error) {
                    fail(request, error);
                    return;
                }
            } catch (VolleyError error) {
                fail(request, error);
                return;
            }
        }
    }

    private void fail(Request<?> request, VolleyError error) {
        delivery.post(() -> { if (!request.isCanceled()) request.deliverError(error); });
    }

    private NetworkResponse execute(Request<?> request) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        c.setConnectTimeout(request.getTimeoutMs());
        c.setReadTimeout(request.getTimeoutMs());
        c.setRequestMethod(METHODS[Math.max(0, Math.min(3, request.getMethod()))]);
        for (Map.Entry<String, String> h : request.getHeaders().entrySet()) c.setRequestProperty(h.getKey(), h.getValue());
        byte[] body = request.getBody();
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", request.getBodyContentType());
            try (OutputStream os = c.getOutputStream()) { os.write(body); }
        }
        int code = c.getResponseCode();
        Map<String, String> headers = new HashMap<>();
        for (Map.Entry<String, List<String>> e : c.getHeaderFields().entrySet()) {
            if (e.getKey() != null && !e.getValue().isEmpty()) headers.put(e.getKey(), e.getValue().get(0));
        }
        InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream is = in) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = is.read(buf)) > 0) out.write(buf, 0, n);
            }
        }
        c.disconnect();
        return new NetworkResponse(code, out.toByteArray(), headers);
    }
}
