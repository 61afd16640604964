package com.renberio.huajunfpv;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
