/*
 * Checks the desktop window the program opens in English. Started.start sets the language, runs
 * main and returns the newest displayable Desktop. Each check then walks that window's components
 * on the event thread through all and edt. One test reads the unregistered title, menus, check
 * box, spinner and buttons. The other clicks the fourth menu item, then reads the settings file
 * back once the event-thread work has returned.
 */
package belveZa;

import static belveZa.Started.all;
import static belveZa.Started.edt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSpinner;

import org.junit.jupiter.api.Test;

class StartTest {

	/**
	 * Casts each component to AbstractButton to read its text, so a component that is not a button
	 * throws ClassCastException.
	 */
	static List<String> texts(Component[] items) {
		List<String> texts = new ArrayList<String>();
		for (Component c : items) {
			texts.add(((AbstractButton) c).getText());
		}
		return texts;
	}

	@Test
	void startOpensTheDesktopUnregistered() throws Exception {
		Desktop d = Started.start("en");
		edt(() -> {
			assertTrue(d.isShowing());
			assertTrue(d.sharWareMode);
			assertTrue(d.getTitle().startsWith("BelveZa " + FileExplorerManager.VERSION + " - Shareware - please register"), d.getTitle());
			JMenu main = all(d.getContentPane(), JMenu.class).get(0);
			assertEquals(List.of("Options", "Align windows", "Switches", "Language"), texts(main.getMenuComponents()));
			assertEquals("Verify", all(d.getContentPane(), JCheckBox.class).get(0).getText());
			assertEquals(1, all(d.getContentPane(), JSpinner.class).size());
			// Buttons whose parent is a JSpinner are the spinner's own arrow buttons; filtering
			// them out leaves the four named buttons in component order.
			assertEquals(List.of("Side by side", "Stacked", "Cascaded", "New explorer"), texts(all(d.getContentPane(), JButton.class)
					.stream().filter(b -> !(b.getParent() instanceof JSpinner)).toArray(Component[]::new)));
			assertTrue(d.statusText.isShowing());
		});
	}

	@Test
	void languageItemClearsTheLanguageAndAsksForRestart() throws Exception {
		Desktop d = Started.start("en");
		edt(() -> {
			JMenu main = all(d.getContentPane(), JMenu.class).get(0);
			((JMenuItem) main.getMenuComponent(3)).doClick();
			assertTrue(d.statusText.getText().startsWith("Please restart application"));
		});
		Properties saved = Started.saved();
		assertEquals("", saved.getProperty("lang"));
		assertEquals("", saved.getProperty("country"));
	}
}
