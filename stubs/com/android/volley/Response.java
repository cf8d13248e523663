// Stand-in for Volley (Response).
package com.android.volley;

public class Response<T> {
    public interface Listener<T> { void onResponse(T response); }
    public interface ErrorListener { void onErrorResponse(VolleyError error); }

    public final T result;
    public final VolleyError error;

    private Response(T result, VolleyError error) { this.result = result; this.error = error; }

    /**
     * Takes no cache entry, unlike Volley's success(result, cacheEntry).
     */
    public static <T> Response<T> success(T result) { return new Response<>(result, null); }
    public static <T> Response<T> error(VolleyError error) { return new Response<>(null, error); }
    public boolean isSuccess() { return error == null; }
}
