package belveZa;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;

/** platform helpers. */
public class Os {

	public static boolean isWindoof = System.getProperty("os.name").startsWith("Windows");

	/**
	 * @return the image of a class-path resource, null when there is none
	 */
	public static Image getImage(String path, Object requester) {
		URL url = requester.getClass().getResource(path);
		if (url == null) {
			return null;
		}
		return Toolkit.getDefaultToolkit().getImage(url);
	}
}
