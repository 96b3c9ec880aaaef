package com.bytedance.pangle.util;

/**
 * An immutable pair of two values.
 */
public final class Pair<F, S> {
    public final F first;
    public final S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }
}
