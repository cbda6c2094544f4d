/*
 * Keeps the program's settings as string properties that are read lazily from one file in the
 * user's home folder and written back whole by save. Every getter and setter goes through props(),
 * which loads the file on its first call, so values set later stay in memory until save runs.
 */
package belveZa;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/** settings: key=value lines in one file in the user's home folder, read at first use. */
public class Ini {

	static File file = new File(System.getProperty("user.home"), ".belveZa.ini");

	private static Properties props;

	/**
	 * Only the first call reads the file, so later edits to the file during a run are not seen.
	 */
	private static Properties props() {
		if (props == null) {
			props = new Properties();
			// A missing or unreadable file leaves every key unset.
			try (Reader r = new FileReader(file, StandardCharsets.UTF_8)) {
				props.load(r);
			} catch (IOException e) {
			}
		}
		return props;
	}

	public static String getString(String key, String unset) {
		return props().getProperty(key, unset);
	}

	public static boolean getBoolean(String key, boolean unset) {
		// parseBoolean gives true only for "true" in any case, so a stored "yes" reads as false.
		return Boolean.parseBoolean(getString(key, String.valueOf(unset)));
	}

	public static int getInteger(String key, int unset) {
		// A missing key parses the default's own text, e.g. 0 becomes "0" and then 0; a stored
		// non-number makes parseInt throw NumberFormatException.
		return Integer.parseInt(getString(key, String.valueOf(unset)));
	}

	public static void setString(String key, String value) {
		props().setProperty(key, value);
	}

	public static void setBoolean(String key, boolean value) {
		setString(key, String.valueOf(value));
	}

	public static void setInteger(String key, int value) {
		setString(key, String.valueOf(value));
	}

	public static void save() {
		try (Writer w = new FileWriter(file, StandardCharsets.UTF_8)) {
			props().store(w, "BelveZa");
		} catch (IOException e) {
			System.err.println("settings not saved: " + e);
		}
	}
}
