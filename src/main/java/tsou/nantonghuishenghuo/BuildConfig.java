package tsou.nantonghuishenghuo;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
