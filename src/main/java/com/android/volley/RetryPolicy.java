package com.android.volley;

/**
 * Timeout and retry budget of one request. {@code b} is the number of retries made so far.
 */
public class RetryPolicy {
    public int timeoutMs;
    public int b;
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
        b++;
        timeoutMs += (int) (timeoutMs * backoff);
        if (b > maxRetries) {
            throw error;
        }
    }
}
