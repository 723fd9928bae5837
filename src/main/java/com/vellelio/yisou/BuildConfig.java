package com.vellelio.yisou;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
