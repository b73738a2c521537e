package com.zenvilio.followme_fcmy;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
