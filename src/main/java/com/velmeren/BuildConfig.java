package com.velmeren;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
