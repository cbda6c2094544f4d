/*
 * Tests the debug printer X by capturing System.out and matching its lines with multiline regexes,
 * then tests its time, date, string and config-file helpers and its stage tracker. Each printed
 * line starts with a TIME stamp; for calls made in debugPrinting it ends with the CALLER location
 * after space padding.
 */
package t;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class XTest {

	static final String TIME = "\\d\\d\\.\\d\\d\\.\\d{3}  ";
	static final String CALLER = "t\\.XTest\\.debugPrinting\\(XTest\\.java:\\d+\\)";

	/**
	 * MULTILINE lets ^ and $ anchor at every line, so each count is per printed line.
	 */
	static int count(String text, String regex) {
		Matcher m = Pattern.compile(regex, Pattern.MULTILINE).matcher(text);
		int n = 0;
		while (m.find()) {
			n++;
		}
		return n;
	}

	@Test
	void debugPrinting() throws Exception {
		PrintStream systemOut = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		X.enableDebugging();
		// logging.txt is read back at the end; each of its lines must also appear in the output,
		// indented by two spaces.
		X.initLoggingTxt();
		X.Xdebug.printXtoFile = true;
		try {
			X.p("plain text");
			X.p("x".repeat(150));
			X.pB("with trace");
			X.major("big news");
			X.p(Map.of("k", "v"));
			X.p(List.of("a", List.of("b1", "b2")));
			X.pSingle("once");
			X.pSingle("once");
			// a repeat prints again only after a second
			Thread.sleep(1100);
			X.pSingle("once");
			X.measureA();
			X.measureB();
			X.measureP("step");
			X.measureTimeShow(X.measureTimeStart(), "timed");
			X.setForbiddenEmblemsList(List.of("db"));
			X.p("db", "hidden db");
			X.p("net", "shown net");
			X.setAllowedEmblemsList(List.of("net"));
			X.p("other", "hidden other");
			X.p("net", "allowed net");
			X.cleanupDestroy();
			// X is a Thread; joining each live one waits until its lines, ending with the
			// server-ended line, are printed.
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				if (t instanceof X) {
					t.join();
				}
			}
		} finally {
			System.setOut(systemOut);
		}
		String out = printed.toString();

		assertEquals(1, count(out, "^" + TIME + "plain text {95}" + CALLER + "$"), out);
		// 150 x's wrap: 104 and a backslash on one line, then the other 46 indented by two on the
		// next line.
		assertEquals(1, count(out, "^" + TIME + "x{104}  \\\\\n" + TIME + "  x{46} {57}" + CALLER + "$"));
		assertEquals(1, count(out, "^" + TIME + "with trace {95}" + CALLER + "\n(" + TIME + " {105}\\S.*\n)+" + TIME + " {105}-+$"));
		assertEquals(3, count(out, "^" + TIME + " -#(\\+#){10}-#(\\+#){10} big news +" + CALLER + "$"));
		assertEquals(1, count(out, "HashMap +" + CALLER + "\n.*\\[ +" + CALLER + "\n.*  \\[k, v\\] +" + CALLER + "\n.*\\] +" + CALLER));
		assertEquals(1, count(out, "list .*\n.*\\[ .*\n.*  a .*\n.*, .*\n.*\\[ .*\n.*  b1 .*\n.*  b2 .*\n.*\\] .*\n.*\\] "));
		// Two, not three: the immediate repeat was dropped.
		assertEquals(2, count(out, "SINGLEP once "));
		assertEquals(1, count(out, "step took \\d+ milliseconds\\. "));
		assertEquals(1, count(out, "timed: \\d+ ms\\. "));
		// db was forbidden, and once an allowed list held net, other emblems were hidden too.
		assertEquals(0, count(out, "hidden"));
		assertEquals(1, count(out, "shown net "));
		assertEquals(1, count(out, "allowed net "));
		assertTrue(out.endsWith("X server ended\n"));

		List<String> logged = Files.readAllLines(new File("logging.txt").toPath());
		assertTrue(logged.size() > 20);
		for (String line : logged) {
			assertTrue(out.contains("  " + line + "\n"), line);
		}
	}

	@Test
	void formatting() {
		// 125.5 s is 2 min 5.5 s; 3725.25 s is 1 h 2 min 5.25 s, shown as 5.2, and false leaves
		// the hours out.
		assertEquals("02:05.5", X.toHumanReadableTime(125.5f));
		assertEquals("01:02:05.2", X.toHumanReadableTime(3725.25f));
		assertEquals("02:05.2", X.toHumanReadableTime(3725.25f, false));
		assertEquals("null", X.toHumanReadableTimeAndDate(null));
		// Date fields are not zero-padded: month, day, hour, minute and second print as 3, 5, 9, 5
		// and 0.
		assertEquals("2026-3-5_9:5:0", X.toHumanReadableTimeAndDate(new GregorianCalendar(2026, Calendar.MARCH, 5, 9, 5, 0).getTimeInMillis()));
		assertEquals("1st space : 2nd space : 3rd space : after comma. after comma , after comma. After comma.",
				X.singleSpacesOnlyInString("1st space :  2nd space :   3rd space : after comma.  after comma ,  after comma. After comma."));
		// Each cell is six wide: the text is cut to at most five characters, then padded with
		// spaces.
		assertEquals("abc   abcde ", X.stringArrayToStringRow(new Object[] { "abc", "abcdefgh" }, 6));
		assertTrue(X.isStringNumericInteger("123"));
		assertTrue(X.isStringNumericInteger("-12"));
		assertFalse(X.isStringNumericInteger("12a"));
		assertFalse(X.isStringNumericInteger("+1"));
		assertEquals(List.of(1, 2, 3), X.asSortedList(Set.of(3, 1, 2)));
	}

	/**
	 * Validates against a bare key verbose and a key port whose value must be an int.
	 */
	static boolean valid(String content) throws Exception {
		File f = File.createTempFile("config", ".txt", new File("."));
		Files.writeString(f.toPath(), content);
		return X.validateConfigFile(f, new String[][] { { "verbose" }, { "port", "int" } });
	}

	@Test
	void validateConfigFile() throws Exception {
		assertTrue(valid("# a comment, with port x\nverbose\nport 80\n"));
		assertFalse(valid("verbose\nloud\n"));
		assertFalse(valid("port eighty\n"));
	}

	@Test
	void stagesAndCrash() {
		X.debugStage("one");
		X.debugStage("two");
		String shown = X.debugStageShow();
		assertTrue(shown.startsWith("2 at "), shown);
		// Count, latest stage with the previous in parentheses, caller location, then all stages
		// in braces.
		assertTrue(shown.contains(" say two(one)[t.XTest.stagesAndCrash(XTest.java:"), shown);
		assertTrue(shown.endsWith(")]{one, two}"), shown);
		X.debugStageEnded();
		assertEquals(" - ", X.debugStageShow());
		assertEquals("You told me to crash.", assertThrows(UnsupportedOperationException.class, () -> X.crash()).getMessage());
		assertEquals("why", assertThrows(UnsupportedOperationException.class, () -> X.crash("why")).getMessage());
	}
}
