package net.alvatix.noootefree;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
