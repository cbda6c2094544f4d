/*
 * Checks that each transfer option's desktop controls stay in step with each other and with the
 * stored value, and that closing the window saves them so that a new start reads them back. It
 * also walks the speed-limit spinner across its whole range and checks the step it ends on
 * survives a restart.
 */
package belveZa;

import static belveZa.Started.all;
import static belveZa.Started.edt;
import static belveZa.TransferOptions.CommandOptions.OVERWRITE;
import static belveZa.TransferOptions.CommandOptions.SPEEDLIMIT;
import static belveZa.TransferOptions.CommandOptions.VERIFY;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JSpinner;

import org.junit.jupiter.api.Test;

class OptionsTest {

	/**
	 * A window-closing event sent on the event thread takes the same path as the user closing the
	 * desktop, which is where the settings get saved.
	 */
	static void close(Desktop d) throws Exception {
		edt(() -> d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING)));
	}

	@Test
	void booleanOptionsStayInStepAndOutliveARestart() throws Exception {
		Desktop d = Started.start("en");
		edt(() -> {
			JCheckBox north = d.checkBoxesN.get(VERIFY);
			JCheckBoxMenuItem item = d.checkBoxMenuItemsN.get(VERIFY);
			// VERIFY defaults to true, so both controls start out selected.
			assertTrue(north.isSelected() && item.isSelected());
			north.doClick();
			assertFalse(item.isSelected());
			assertEquals(false, d.ui.toptions.getOptionValue(VERIFY));
			item.doClick();
			assertTrue(north.isSelected());
			// The third click leaves VERIFY off, which is the value the saved file must hold.
			north.doClick();
			d.setOption(OVERWRITE, true);
			assertTrue(d.checkBoxMenuItemsN.get(OVERWRITE).isSelected());
			assertEquals(true, d.ui.toptions.getOptionValue(OVERWRITE));
		});
		close(d);
		Properties saved = Started.saved();
		assertEquals("false", saved.getProperty("VERIFY"));
		assertEquals("true", saved.getProperty("OVERWRITE"));

		Desktop again = Started.start("en");
		edt(() -> {
			assertFalse(again.checkBoxesN.get(VERIFY).isSelected());
			assertFalse(again.checkBoxMenuItemsN.get(VERIFY).isSelected());
			assertTrue(again.checkBoxMenuItemsN.get(OVERWRITE).isSelected());
			assertEquals(true, again.ui.toptions.getOptionValue(OVERWRITE));
		});
	}

	/**
	 * Finds a spinner arrow by its component name, and throws AssertionError naming the arrow when
	 * none matches.
	 */
	static JButton arrow(JSpinner s, String name) {
		for (JButton b : all(s, JButton.class)) {
			if (name.equals(b.getName())) {
				return b;
			}
		}
		throw new AssertionError(name);
	}

	@Test
	void speedLimitSpinnerStepsByItsLeadingDigitAndIsStored() throws Exception {
		Desktop d = Started.start("en");
		List<Object> expectedUp = new ArrayList<Object>();
		// Up steps go by the leading digit of each decade, 1 to 9, 10 to 90 and 100 to 900, which
		// makes 27 values.
		for (int decade = 1; decade < 1000; decade *= 10) {
			for (int digit = 1; digit < 10; digit++) {
				expectedUp.add(digit * decade);
			}
		}
		// 1000 is the maximum, so the two extra clicks both stay at 1000.
		expectedUp.add(1000);
		expectedUp.add(1000);
		// Down from 1000 the first click gives 900 and the walk ends at 1; below that the spinner
		// shows "inf", and it stays there on a further click.
		List<Object> expectedDown = new ArrayList<Object>(expectedUp.subList(0, 27));
		Collections.reverse(expectedDown);
		expectedDown.add("inf");
		expectedDown.add("inf");
		edt(() -> {
			JSpinner s = d.spinners.get(SPEEDLIMIT);
			List<Object> up = new ArrayList<Object>();
			List<Object> down = new ArrayList<Object>();
			for (int i = 0; i < expectedUp.size(); i++) {
				arrow(s, "Spinner.nextButton").doClick(0);
				up.add(s.getValue());
			}
			for (int i = 0; i < expectedDown.size(); i++) {
				arrow(s, "Spinner.previousButton").doClick(0);
				down.add(s.getValue());
			}
			assertEquals(expectedUp, up);
			assertEquals(expectedDown, down);
			// From "inf", two up steps give 1 and then 2, the value the saved file and the restart
			// must show.
			arrow(s, "Spinner.nextButton").doClick(0);
			arrow(s, "Spinner.nextButton").doClick(0);
		});
		close(d);
		assertEquals("2", Started.saved().getProperty("SPEEDLIMIT"));
		Desktop again = Started.start("en");
		edt(() -> assertEquals(2, again.spinners.get(SPEEDLIMIT).getValue()));
	}
}
