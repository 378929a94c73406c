package it.fi.appstyx.nametheworld;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
