/*
 * Scales a design height by a ratio: for example, 0.75 × 400 gives 300.0.
 */
package tsou.lib.util;

public class AdapterUtils {

	/** 按屏幕宽度比例换算图片高度 */
	public static double getImageHeight(double scaleRate, int baseHeight) {
		return scaleRate * baseHeight;
	}
}
