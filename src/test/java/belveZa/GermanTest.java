/*
 * Starts the program with no language set, answers the language dialog with Deutsch, and then
 * checks the saved setting, the German labels, and that the side-by-side button lays out two new
 * explorer windows.
 */
package belveZa;

import static belveZa.Started.button;
import static belveZa.Started.edt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.Window;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;

import org.junit.jupiter.api.Test;

/** A run of its own: Text fixes the language once per run. */
class GermanTest {

	@Test
	void dialogChoiceDeutschGivesGermanLabelsAndAlignButtonsAct() throws Exception {
		// no language set: main asks first
		Started.main();
		// The dialog is modal, so this block runs in its nested event loop and clicks Deutsch in
		// whichever JDialog is showing.
		edt(() -> {
			// runs in the event loop of the modal dialog
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					button(((JDialog) w).getContentPane(), JButton.class, "Deutsch").doClick();
				}
			}
		});
		// This empty block lets the work queued after the choice run before the saved file is
		// read.
		edt(() -> {});
		Properties saved = Started.saved();
		assertEquals("de", saved.getProperty("lang"));

		Desktop d = Started.desktop();
		edt(() -> {
			assertTrue(d.getTitle().contains("Shareware - bitte registrieren"));
			button(d.getContentPane(), JCheckBox.class, "Pr\u00fcfen");
			button(d.getContentPane(), JButton.class, "Neuer Explorer").doClick();
			button(d.getContentPane(), JButton.class, "Neuer Explorer").doClick();
			button(d.getContentPane(), JButton.class, "Nebeneinander").doClick();
			// Each frame gets half of the width left after the right indent, e.g. a width W gives
			// (W - WINDOWRIGHTINDENT) / 2.
			int w = (d.getWidth() - Desktop.WINDOWRIGHTINDENT) / 2;
			int h = d.desk.getHeight() - Desktop.MINIMIZEGAP;
			assertEquals(new Rectangle(0, 0, w, h), d.FEM.explorerFrames.get(0).getBounds());
			assertEquals(new Rectangle(w, 0, w, h), d.FEM.explorerFrames.get(1).getBounds());
		});
	}
}
