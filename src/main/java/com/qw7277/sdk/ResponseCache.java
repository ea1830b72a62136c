package com.qw7277.sdk;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Answers kept by cache key.
 */
public interface ResponseCache {
    Entry get(String key);

    void put(String key, Entry entry);

    /**
     * Runs on the cache thread before the first get.
     */
    void initialize();

    class Entry {
        public byte[] data;
        public String etag;
        public long serverDate;
        public long lastModified;
        /**
         * Epoch ms after which the entry may no longer be used.
         */
        public long ttl;
        /**
         * Epoch ms after which the entry is used but refreshed from the network.
         */
        public long softTtl;
        public Map<String, String> responseHeaders = Collections.emptyMap();
        public List<HttpHeader> allResponseHeaders;

        public boolean isExpired() {
            return ttl < System.currentTimeMillis();
        }

        public boolean refreshNeeded() {
            return softTtl < System.currentTimeMillis();
        }
    }
}
