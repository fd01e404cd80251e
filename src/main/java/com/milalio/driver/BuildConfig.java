package com.milalio.driver;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
