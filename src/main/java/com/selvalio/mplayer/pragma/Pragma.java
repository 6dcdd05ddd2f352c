/*
 * Holds two public static final boolean constants, both set to true.
 */
package com.selvalio.mplayer.pragma;

public class Pragma {
    public static final boolean ENABLE_DELAY_DEBUG = true;
    public static final boolean ENABLE_VERBOSE = true;
}
