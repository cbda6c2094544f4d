package belveZa;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** starts the program; keeps its desktop and explorer windows. */
public class FileExplorerManager {

	public static final String VERSION = "1.0";

	Desktop desktop;

	List<FileExplorerFrame> explorerFrames = new ArrayList<FileExplorerFrame>();

	/** counts the bytes copied and verified for the shareware wait */
	BytzTrnsf bytzTrnsf = new BytzTrnsf();

	FileExplorerManager() {
		// this code holds no registration: it always runs in shareware mode
		desktop = new Desktop(this, VERSION, true);
	}

	/** Opens an explorer window on the user's home folder. */
	void addExplorer() {
		FileExplorerFrame frame = new FileExplorerFrame(this, new File(System.getProperty("user.home")));
		frame.setSize(Desktop.CHILDDEFAULTWIDTH, Desktop.CHILDDEFAULTHEIGHT);
		explorerFrames.add(frame);
		desktop.addExplorer(frame);
	}

	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// without a language the program asks for one; Text fixes it at its first call
				if (Ini.getString("lang", "").isEmpty()) {
					int choice = JOptionPane.showOptionDialog(null, "Language / Sprache", "BelveZa", JOptionPane.DEFAULT_OPTION,
							JOptionPane.QUESTION_MESSAGE, null, new String[] { "English", "Deutsch" }, "English");
					Ini.setString("lang", choice == 1 ? "de" : "en");
					Ini.setString("country", choice == 1 ? "DE" : "GB");
					Ini.save();
				}
				new FileExplorerManager();
			}
		});
	}
}
