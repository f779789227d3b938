package com.talmelix.activity;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
