/*
 * Replacement for the JGL library's BinaryPredicate, which no package registry serves: a test on
 * two objects.
 */
package com.objectspace.jgl;

public interface BinaryPredicate {
    boolean execute(Object first, Object second);
}
