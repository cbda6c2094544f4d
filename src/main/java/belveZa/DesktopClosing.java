package belveZa;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** saves the settings when the desktop closes, so the option values outlive the run. */
public class DesktopClosing extends WindowAdapter {

	public DesktopClosing(Desktop desktop, FileExplorerManager fem) {
	}

	@Override
	public void windowClosing(WindowEvent e) {
		Ini.save();
	}
}
