package belveZa;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** an explorer's folder, and the program's one clipboard of marked entries. */
public class FileExplorer {

	File folder;

	static List<File> clipBoard = new ArrayList<File>();
	static boolean clipBoardMove = false;

	public void changeFolder(File folder) {
		this.folder = folder;
	}

	/** @return the folder's entries, sorted */
	File[] entries() {
		File[] files = folder.listFiles();
		if (files == null) {
			files = new File[0];
		}
		Arrays.sort(files);
		return files;
	}

	/**
	 * Starts a new set of marks in this folder.
	 *
	 * @param move
	 *            true to move, false to copy
	 */
	public void filesClipBoardNew(boolean move) {
		clipBoard = new ArrayList<File>();
		clipBoardMove = move;
	}

	/** @return the name of the marked entry, for the status line */
	public String filesClipBoardAdd(File file) {
		clipBoard.add(new File(folder, file.getName()));
		return file.getName();
	}
}
