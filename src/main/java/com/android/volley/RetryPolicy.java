package com.android.volley;

/**
 * Timeout and retry budget of one request.
 */
public class RetryPolicy {
    public int timeoutMs;
    /**
     * The number of retries made so far.
     */
    public int retryCount;
    public final int maxRetries;
    public final float backoff;

    public RetryPolicy(int timeoutMs, int maxRetries, float backoff) {
        this.timeoutMs = timeoutMs;
        this.maxRetries = maxRetries;
        this.backoff = backoff;
    }

    /**
     * Counts a retry and lengthens the timeout; throws the error when the budget is spent.
     */
    public void retry(VolleyError error) throws VolleyError {
        retryCount++;
        timeoutMs += (int) (timeoutMs * backoff);
        if (retryCount > maxRetries) {
            throw error;
        }
    }
}
