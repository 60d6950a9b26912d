package ee.milarel.rehvikalkulaator;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
