package com.android.senba;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
