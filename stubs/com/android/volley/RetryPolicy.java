// Stand-in for Volley (RetryPolicy).
package com.android.volley;

public interface RetryPolicy {
    int getCurrentTimeout();
    int getCurrentRetryCount();
    void retry(VolleyError error) throws VolleyError;
}
