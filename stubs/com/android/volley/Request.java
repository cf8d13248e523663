// Stand-in for Volley (Request): an HTTP request whose response the subclass parses.
package com.android.volley;

import java.util.Collections;
import java.util.Map;

public abstract class Request<T> implements Comparable<Request<T>> {
    public interface Method { int GET = 0; int POST = 1; int PUT = 2; int DELETE = 3; }

    private final int method;
    private final String url;
    private final Response.ErrorListener errorListener;
    private RetryPolicy retryPolicy = new DefaultRetryPolicy();
    private volatile boolean canceled;
    private Object tag;
    int sequence;

    public Request(int method, String url, Response.ErrorListener listener) {
        this.method = method;
        this.url = url;
        this.errorListener = listener;
    }

    public int getMethod() { return method; }
    public String getUrl() { return url; }
    public Request<?> setRetryPolicy(RetryPolicy retryPolicy) { this.retryPolicy = retryPolicy; return this; }
    public RetryPolicy getRetryPolicy() { return retryPolicy; }
    public int getTimeoutMs() { return retryPolicy.getCurrentTimeout(); }
    public Request<?> setTag(Object tag) { this.tag = tag; return this; }
    public Object getTag() { return tag; }
    public void cancel() { canceled = true; }
    public boolean isCanceled() { return canceled; }
    public Map<String, String> getHeaders() { return Collections.emptyMap(); }
    public byte[] getBody() { return null; }
    public String getBodyContentType() { return "application/x-www-form-urlencoded; charset=UTF-8"; }

    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);
    protected abstract void deliverResponse(T response);

    public void deliverError(VolleyError error) { if (errorListener != null) errorListener.onErrorResponse(error); }

    /**
     * Orders only by the sequence that RequestQueue.add assigns, whereas Volley compares priority
     * first and uses the sequence only to break ties.
     */
    @Override public int compareTo(Request<T> other) { return sequence - other.sequence; }
}
