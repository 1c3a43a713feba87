/*
 * Holds one shared image-saving helper that callers reach through a static field.
 */
package tsou.lib.tools;

public class TsouConstants {

	public static AsyncImageLoaderToFileSoftReference asynImageLoaderCouponList = new AsyncImageLoaderToFileSoftReference();
}
