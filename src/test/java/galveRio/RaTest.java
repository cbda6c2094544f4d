/*
 * Redirects System.out into a buffer and restores it in finally. Checks that Ra.p prints a text
 * with its tag and Ra.pp prints a value with its argument's class name.
 */
package galveRio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class RaTest {

	@Test
	void printsTheTextAndItsTag() {
		PrintStream systemOut = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			Ra.p("text", "tag");
			Ra.pp(5, new StringBuilder());
		} finally {
			System.setOut(systemOut);
		}
		assertEquals("text    .. (tag)" + System.lineSeparator() + "5    .. (java.lang.StringBuilder)", printed.toString());
	}
}
