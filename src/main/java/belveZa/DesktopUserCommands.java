/*
 * Receives the desktop's action, item and mouse events and turns them into calls on Desktop, Ini
 * and the shared TransferOptions. Actions are told apart by their action command string, option
 * changes by the name of the source component. Every mouse event may open the clipboard popup.
 */
package belveZa;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import belveZa.TransferOptions.CommandOptions;

/* Handles the user commands of the desktop */
public class DesktopUserCommands implements
ItemListener, ActionListener, MouseListener {

	private Desktop desktop;

	public DesktopUserCommands(Desktop desktop) {

		this.desktop = desktop;

	}

	// ----------------------------------------------------------------------
	// event handling
	// ----------------------------------------------------------------------

	/** Handles menu and button actions. */

	@Override
	public void actionPerformed(final ActionEvent e) {

		String cmd = e.getActionCommand();

		// Both clipboard items go to one method, which picks copy or move by comparing cmd again.
		if (cmd == Text.t("COPYFROMSYSTEMCLIPBOARD") || cmd == Text.t("MOVEFROMSYSTEMCLIPBOARD")) {
			desktop.copyFromSystemClipboard(cmd);
		}

		if (cmd == Text.t("BUTTONNEWEXPLORER")) {
			desktop.addExplorer();
		}
		if (cmd == Text.t("BUTTONHORIZONTAL")) {
			desktop.alignWindowsHorizontal();
		}
		if (cmd == Text.t("BUTTONVERTICAL")) {
			desktop.alignWindowsVertical();
		}
		if (cmd == Text.t("BUTTONCASCADED")) {
			desktop.alignWindowsCascaded();
		}

		if (cmd == "Language") {
			// Clears and saves the stored language and country; as the message says, this only
			// takes effect at the next start.
			Ini.setString("lang", "");
			Ini.setString("country", "");
			Ini.save();

			desktop.printStatus("Please restart application to set language / Bitte Programm neu starten um die Sprache neu zu w\u00e4hlen");

		}

	}

	// ----------------------------------------------------------------------
	// implementing of item state listener
	// ----------------------------------------------------------------------
	/** Handles option check box changes. */

	@Override
	public void itemStateChanged(final ItemEvent e) {
		boolean choice = (e.getStateChange() == ItemEvent.SELECTED);
		String name = ((Component) e.getSource()).getName();

		// Sources whose name is not an option are ignored.
		if (desktop.ui.toptions.hasOption(name)) {

			// Order: update the other controls first, then save under the option's save key, then
			// set the shared value.
			CommandOptions co = desktop.ui.toptions.getOptionByName(name);
			desktop.setOptionUI(co, choice);

			Ini.setBoolean(co.getSaveText(), choice);

			desktop.ui.toptions.setOptionValue(co, choice);

		}

	}

	@Override
	public void mouseEntered(MouseEvent e) {

	}

	@Override
	public void mouseExited(MouseEvent e) {

	}

	@Override
	public void mouseClicked(MouseEvent e) {
		desktop.checkPopupMenuDesktop(e);
	}

	@Override
	public void mousePressed(MouseEvent e) {
		desktop.checkPopupMenuDesktop(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		desktop.checkPopupMenuDesktop(e);
	}

}
