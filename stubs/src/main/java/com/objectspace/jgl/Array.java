/*
 * Replacement for the JGL library's Array, which no package registry serves. Only what this
 * project calls: add, contains and the reading methods, all handed on to java.util.ArrayList.
 */
package com.objectspace.jgl;

import java.util.ArrayList;

public class Array extends ArrayList {
}
