/*
 * Replacement for the JGL library's Pair, which no package registry serves: two values, both
 * readable.
 */
package com.objectspace.jgl;

public class Pair {
    public Object first;
    public Object second;

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
