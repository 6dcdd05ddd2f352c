package com.selvalio.mplayer;

/**
 * The native library loader.
 */
public interface ULibLoader {
    /**
     * Load library.
     *
     * @param libName the lib name
     * @throws UnsatisfiedLinkError the unsatisfied link error
     * @throws SecurityException    the security exception
     */
    public void loadLibrary(String libName)
            throws UnsatisfiedLinkError, SecurityException;
}
