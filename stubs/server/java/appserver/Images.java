// Stand-in for the app server's picture storage: small generated PNGs, one colour per name.
package appserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Draws a 160x120 PNG whose two colours come from the name's hash, and caches its bytes per name
 * under the class lock.
 */
class Images {
	private static final Map<String, byte[]> cache = new HashMap<String, byte[]>();

	static synchronized byte[] png(String name) {
		byte[] b = cache.get(name);
		if (b == null) {
			BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			int h = name.hashCode();
			g.setColor(Color.getHSBColor((h & 0xff) / 255f, 0.5f, 0.9f));
			g.fillRect(0, 0, 160, 120);
			g.setColor(Color.getHSBColor(((h >> 8) & 0xff) / 255f, 0.6f, 0.6f));
			g.fillOval(40, 20, 80, 80);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				ImageIO.write(img, "png", out);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			cache.put(name, b = out.toByteArray());
		}
		return b;
	}
}
