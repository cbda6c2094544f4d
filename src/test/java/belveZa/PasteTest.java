/*
 * Exercises marking and pasting end to end: files go on the system clipboard, are marked through
 * the status bar's popup menu, and are pasted by an explorer window's Paste button, which runs on
 * its own thread. The tests check the status line, the copied bytes and the byte counters, the
 * overwrite and speed-limit options, moving with deletion, and that the shareware wait comes
 * before any copying.
 */
package belveZa;

import static belveZa.Started.button;
import static belveZa.Started.edt;
import static belveZa.TransferOptions.CommandOptions.OVERWRITE;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;

import org.junit.jupiter.api.Test;

class PasteTest {

	Desktop d;
	File src;
	File dst;

	void start() throws Exception {
		d = Started.start("en");
		File home = new File(System.getProperty("user.home"));
		// Sources and targets are fresh temporary folders under the home folder, so tests don't
		// collide.
		src = Files.createTempDirectory(home.toPath(), "src").toFile();
		dst = Files.createTempDirectory(home.toPath(), "dst").toFile();
	}

	static File write(File folder, String name, byte[] content) throws Exception {
		File f = new File(folder, name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), content);
		return f;
	}

	static byte[] random(int size) {
		byte[] b = new byte[size];
		// Seeding with the size makes random(n) return the same bytes each time, so a test can
		// rebuild the expected content, e.g. random(1000) for inner.bin.
		new Random(size).nextBytes(b);
		return b;
	}

	static byte[] read(File f) throws Exception {
		return Files.readAllBytes(f.toPath());
	}

	/** Puts the files on the system clipboard, as another program does, and chooses the popup item of the status bar. */
	void mark(String item, File... files) throws Exception {
		// Offers only the Java file-list flavor, the form a file manager's copy takes.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new Transferable() {
			@Override
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { DataFlavor.javaFileListFlavor };
			}

			@Override
			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return DataFlavor.javaFileListFlavor.equals(flavor);
			}

			@Override
			public Object getTransferData(DataFlavor flavor) {
				return Arrays.asList(files);
			}
		}, null);
		edt(() -> {
			Container bar = d.statusText.getParent();
			// A right-button press with the popup trigger set opens the status bar's popup, which
			// then heads the selected menu path.
			bar.dispatchEvent(new MouseEvent(bar, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 5, 5, 1, true, MouseEvent.BUTTON3));
			JPopupMenu popup = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
			button(popup, JMenuItem.class, item).doClick();
		});
	}

	/** Clicks Paste in an explorer window on the folder and waits for the transfer. */
	String paste(File folder) throws Exception {
		// A one-element array lets the lambda hand the new frame out.
		FileExplorerFrame[] f = new FileExplorerFrame[1];
		edt(() -> {
			d.addExplorer();
			f[0] = d.FEM.explorerFrames.get(d.FEM.explorerFrames.size() - 1);
			f[0].showFolder(folder);
			button(f[0].getContentPane(), JButton.class, "Paste").doClick();
		});
		// join waits for the paste thread off the event thread; paste posts its status and refresh
		// through invokeLater, so the empty block after it lets them run before the status text is
		// read.
		f[0].pasteThread.join();
		edt(() -> {});
		return d.statusText.getText();
	}

	@Test
	void markingFromTheSystemClipboard() throws Exception {
		start();
		File a = write(src, "a.txt", new byte[] { 1 });
		File b = write(src, "b.txt", new byte[] { 2 });
		mark("Copy from system clipboard", a, b);
		assertEquals("Marked to copy 2 entries: a.txt, b.txt", d.statusText.getText());
		// The marks keep the files in clipboard order.
		assertEquals(List.of(a, b), FileExplorer.clipBoard);
		assertFalse(FileExplorer.clipBoardMove);

		mark("Move from system clipboard", a, write(dst, "c.txt", new byte[] { 3 }));
		// Files from two folders are refused, and the earlier marks stay.
		assertTrue(d.statusText.getText().startsWith("The files in the system clipboard lie in different folders"));
		assertEquals(List.of(a, b), FileExplorer.clipBoard);
	}

	@Test
	void copyVerifiesAndCountsTheBytes() throws Exception {
		start();
		File a = write(src, "a.bin", random(70000));
		write(src, "dir/inner.bin", random(1000));
		mark("Copy from system clipboard", a, new File(src, "dir"));
		// A folder counts as one entry, so a.bin and dir give 2.
		assertEquals("Copied: 2, skipped: 0", paste(dst));
		assertArrayEquals(read(a), read(new File(dst, "a.bin")));
		assertArrayEquals(random(1000), read(new File(dst, "dir/inner.bin")));
		assertTrue(a.exists());
		// A copy leaves the marks in place; only a move clears them.
		assertEquals(2, FileExplorer.clipBoard.size());
		// 70000 + 1000 bytes copied plus the same amount verified gives 142000; with VERIFY off,
		// the next paste adds only the 71000 copied, giving 213000.
		assertEquals(2 * 71000L, d.FEM.bytzTrnsf.bytezTransferedLong());

		edt(() -> d.setOption(TransferOptions.CommandOptions.VERIFY, false));
		assertEquals("Copied: 2, skipped: 0", paste(Files.createTempDirectory(src.toPath(), "again").toFile()));
		assertEquals(3 * 71000L, d.FEM.bytzTrnsf.bytezTransferedLong());
	}

	@Test
	void moveDeletesTheSourcesAndClearsTheMarks() throws Exception {
		start();
		File a = write(src, "a.bin", random(5000));
		File inner = write(src, "dir/inner.bin", random(10));
		mark("Move from system clipboard", a, inner.getParentFile());
		assertEquals("Moved: 2, skipped: 0", paste(dst));
		assertFalse(a.exists());
		assertFalse(inner.getParentFile().exists());
		assertArrayEquals(random(5000), read(new File(dst, "a.bin")));
		assertArrayEquals(random(10), read(new File(dst, "dir/inner.bin")));
		// The move cleared the marks, so a second paste finds nothing.
		assertEquals("Nothing marked", paste(dst));
	}

	@Test
	void existingTargetsAreReplacedOnlyWithOverwrite() throws Exception {
		start();
		File a = write(src, "a.txt", "new".getBytes());
		File old = write(dst, "a.txt", "old".getBytes());
		mark("Copy from system clipboard", a);
		// With OVERWRITE off, the existing a.txt is skipped and keeps "old".
		assertEquals("Copied: 0, skipped: 1", paste(dst));
		assertEquals("old", Files.readString(old.toPath()));

		edt(() -> d.setOption(OVERWRITE, true));
		assertEquals("Copied: 1, skipped: 0", paste(dst));
		assertEquals("new", Files.readString(old.toPath()));
		// onto itself
		assertEquals("Copied: 0, skipped: 1", paste(src));
		// Pasting into the source folder makes the target equal the source, so it is skipped even
		// with OVERWRITE on.
		assertEquals("new", Files.readString(a.toPath()));
	}

	@Test
	void speedLimitOneHoldsTwoMegabytesToASecond() throws Exception {
		start();
		File big = write(src, "big.bin", random(2000000));
		// One up click from "inf" sets 1 megabyte per second.
		edt(() -> OptionsTest.arrow(d.spinners.get(TransferOptions.CommandOptions.SPEEDLIMIT), "Spinner.nextButton").doClick(0));
		mark("Copy from system clipboard", big);
		long begin = System.nanoTime();
		assertEquals("Copied: 1, skipped: 0", paste(dst));
		// limitSpeed holds the last chunk until startTime plus 2000000 * 1000 / 1048576, which is
		// 1907 ms, so the paste lasts at least a second.
		assertTrue(System.nanoTime() - begin >= 1000000000L);
		assertArrayEquals(read(big), read(new File(dst, "big.bin")));
	}

	@Test
	void sharewareWaitComesFirst() throws Exception {
		start();
		// 630,000,000,000 bytes give a wait of one second
		d.FEM.bytzTrnsf.addBytezCopied(630000000000L);
		List<String> shown = new ArrayList<String>();
		// Every status text is recorded, because the result replaces the wait message before paste
		// returns.
		edt(() -> d.statusText.addPropertyChangeListener("text", e -> shown.add((String) e.getNewValue())));
		mark("Copy from system clipboard", write(src, "a.txt", new byte[] { 1 }));
		long begin = System.nanoTime();
		assertEquals("Copied: 1, skipped: 0", paste(dst));
		assertTrue(System.nanoTime() - begin >= 1000000000L);
		// The wait message gives the seconds computed from the preset counter, here 1.
		assertTrue(shown.contains("Shareware: waiting seconds: 1"), shown.toString());
		assertTrue(new File(dst, "a.txt").exists());
	}
}
