package belveZa;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.FileReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/** Starts the program as main does, in a home folder and settings file of the test class's own. */
class Started {

	static {
		try {
			System.setProperty("user.home", Files.createTempDirectory(Path.of(System.getProperty("user.home")), "home").toString());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	interface EdtWork {
		void run() throws Exception;
	}

	/** Runs the work on the event thread and waits for it. */
	static void edt(EdtWork work) throws Exception {
		Exception[] thrown = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				work.run();
			} catch (Exception e) {
				thrown[0] = e;
			}
		});
		if (thrown[0] != null) {
			throw thrown[0];
		}
	}

	/** Starts the program; called through this class, the home folder is set first. */
	static void main() {
		FileExplorerManager.main(new String[0]);
	}

	/** @return the open desktop, after main ran with the language set */
	static Desktop start(String lang) throws Exception {
		Ini.setString("lang", lang);
		main();
		edt(() -> {});
		return desktop();
	}

	/** @return the settings as saved in the file */
	static Properties saved() throws IOException {
		Properties saved = new Properties();
		try (FileReader r = new FileReader(Ini.file)) {
			saved.load(r);
		}
		return saved;
	}

	/** @return the button with the text below the container */
	static <T extends AbstractButton> T button(Container c, Class<T> type, String text) {
		for (T b : all(c, type)) {
			if (b.getText().equals(text)) {
				return b;
			}
		}
		throw new AssertionError("no " + text);
	}

	/** @return the newest open desktop */
	static Desktop desktop() {
		Desktop newest = null;
		for (Frame f : Frame.getFrames()) {
			if (f instanceof Desktop && f.isDisplayable()) {
				newest = (Desktop) f;
			}
		}
		return newest;
	}

	/** @return every component of the type below the container */
	static <T> List<T> all(Container c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Container) {
				found.addAll(all((Container) child, type));
			}
		}
		return found;
	}
}
