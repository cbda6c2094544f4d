package belveZa;

import java.util.Locale;
import java.util.ResourceBundle;

/** the program's texts in its language, English or German. */
public class Text {

	private static ResourceBundle bundle;

	/**
	 * The language is fixed at the first call. The bundle keeps each text as one String, so every
	 * call for a key returns the same instance, which the == comparisons of commands need.
	 */
	public static synchronized String t(String key) {
		if (bundle == null) {
			bundle = ResourceBundle.getBundle("belveZa.Text", new Locale(Ini.getString("lang", ""), Ini.getString("country", "")),
					ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES));
		}
		return bundle.getString(key);
	}
}
