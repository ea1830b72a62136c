package com.qw7277.sdk;

import java.util.Comparator;

/**
 * The key order of the request signature: plain ascending string order.
 */
public class KeyComparator implements Comparator<String> {
    @Override
    public int compare(String a, String b) {
        return a.compareTo(b);
    }
}
