/*
 * Immutable two-value holder with value equality.
 */
package com.qw7277.sdk;

public final class Pair<A, B> {

    public final A first;
    public final B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        // Exact class match rather than instanceof.
        if (Pair.class != o.getClass()) {
            return false;
        }
        Pair<?, ?> other = (Pair<?, ?>) o;
        // A null component equals only null, so Pair(null, x) equals Pair(null, x).
        if (first == null) {
            if (other.first != null) return false;
        } else if (!first.equals(other.first)) return false;
        if (second == null) {
            if (other.second != null) return false;
        } else if (!second.equals(other.second)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // 31-based hash with null counting as 0; e.g. Pair("a","b") gives 31*(31+97)+98 = 4066.
        result = prime * result + (first == null ? 0 : first.hashCode());
        result = prime * result + (second == null ? 0 : second.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "first = " + first + " , second = " + second;
    }
}
