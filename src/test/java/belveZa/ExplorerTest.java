/*
 * Drives explorer windows through the desktop's buttons and menu on the event thread. One test
 * opens windows on the home folder and navigates by double-clicks; the other checks the bounds
 * each align command gives to the windows that are neither iconified nor closed.
 */
package belveZa;

import static belveZa.Started.all;
import static belveZa.Started.button;
import static belveZa.Started.edt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.ListModel;

import org.junit.jupiter.api.Test;

class ExplorerTest {

	/**
	 * Reads the display lines of the frame's first JList in model order, e.g. ".." and then the
	 * bracketed folder names and file names.
	 */
	static List<String> lines(FileExplorerFrame f) {
		ListModel<?> model = all(f.getContentPane(), JList.class).get(0).getModel();
		List<String> lines = new ArrayList<String>();
		for (int i = 0; i < model.getSize(); i++) {
			lines.add((String) model.getElementAt(i));
		}
		return lines;
	}

	static void doubleClick(FileExplorerFrame f, String line) {
		JList<?> list = all(f.getContentPane(), JList.class).get(0);
		int i = lines(f).indexOf(line);
		Rectangle cell = list.getCellBounds(i, i);
		// A synthetic click with a click count of 2, two pixels inside the cell of the matching
		// line, reaches the list's mouse listener as a double-click.
		list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, cell.x + 2, cell.y + 2, 2, false,
				MouseEvent.BUTTON1));
	}

	@Test
	void newExplorerListsTheHomeFolderAndDoubleClicksNavigate() throws Exception {
		Desktop d = Started.start("en");
		File home = new File(System.getProperty("user.home"));
		// mkdirs and createNewFile leave existing entries in place, so a rerun finds the same
		// folders.
		new File(home, "sub/deeper").mkdirs();
		new File(home, "sub/b.txt").createNewFile();
		edt(() -> {
			JButton newExplorer = button(d.getContentPane(), JButton.class, "New explorer");
			newExplorer.doClick();
			newExplorer.doClick();
			assertEquals(2, d.FEM.explorerFrames.size());
			FileExplorerFrame f = d.FEM.explorerFrames.get(1);
			assertTrue(f.isShowing());
			assertEquals(home.getPath(), f.getTitle());
			assertTrue(lines(f).containsAll(List.of("..", "[sub]")));
			doubleClick(f, "[sub]");
			assertEquals(new File(home, "sub").getPath(), f.getTitle());
			// ".." comes first, then the entries sorted as File paths, so "b.txt" comes before
			// "deeper"; only the folder gets brackets.
			assertEquals(List.of("..", "b.txt", "[deeper]"), lines(f));
			doubleClick(f, "b.txt");
			// Double-clicking a file changes nothing, because only folders are opened.
			assertEquals(new File(home, "sub").getPath(), f.getTitle());
			doubleClick(f, "..");
			assertEquals(home.getPath(), f.getTitle());
		});
	}

	@Test
	void alignLeavesOutIconifiedAndClosedFrames() throws Exception {
		Desktop d = Started.start("en");
		edt(() -> {
			for (int i = 0; i < 4; i++) {
				d.addExplorer();
			}
			List<FileExplorerFrame> frames = new ArrayList<FileExplorerFrame>(d.FEM.explorerFrames);
			frames.get(1).setIcon(true);
			// Closing fires internalFrameClosed, which removes the frame from explorerFrames.
			frames.get(2).doDefaultCloseAction();
			assertFalse(d.FEM.explorerFrames.contains(frames.get(2)));
			Rectangle iconBounds = frames.get(1).getBounds();
			FileExplorerFrame a = frames.get(0);
			FileExplorerFrame b = frames.get(3);
			// w and h are the area shared out; with the two open frames side by side, w of 1000
			// gives x of 0 and 500, each 500 wide.
			int w = d.getWidth() - Desktop.WINDOWRIGHTINDENT;
			int h = d.desk.getHeight() - Desktop.MINIMIZEGAP;

			button(d.getContentPane(), JButton.class, "Side by side").doClick();
			assertEquals(new Rectangle(0, 0, w / 2, h), a.getBounds());
			assertEquals(new Rectangle(w / 2, 0, w / 2, h), b.getBounds());

			// The second item of the first menu is taken as the align submenu, and its item 1
			// stacks the frames one above the other.
			JMenu align = (JMenu) all(d.getContentPane(), JMenu.class).get(0).getMenuComponent(1);
			((JMenuItem) align.getMenuComponent(1)).doClick();
			assertEquals(new Rectangle(0, 0, w, h / 2), a.getBounds());
			assertEquals(new Rectangle(0, h / 2, w, h / 2), b.getBounds());

			button(d.getContentPane(), JButton.class, "Cascaded").doClick();
			// Both frames are w-30 by h-30, and the second is shifted 30 pixels right and down.
			assertEquals(new Rectangle(0, 0, w - 30, h - 30), a.getBounds());
			assertEquals(new Rectangle(30, 30, w - 30, h - 30), b.getBounds());
			// The iconified frame keeps its icon bounds through every layout.
			assertEquals(iconBounds, frames.get(1).getBounds());

			frames.get(1).setIcon(false);
			((JMenuItem) align.getMenuComponent(0)).doClick();
			// Deiconified, it joins as the second of three side-by-side frames, so x is w/3.
			assertEquals(new Rectangle(w / 3, 0, w / 3, h), frames.get(1).getBounds());
		});
	}
}
