package belveZa;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import belveZa.TransferOptions.CommandOptions;

/** explorer window: lists one FileExplorer's folder and pastes the marked entries into it. */
public class FileExplorerFrame extends JInternalFrame {
	private static final long serialVersionUID = 1L;

	/** true exactly while the frame is iconified */
	boolean iconifiedFlag = false;

	FileExplorer explorer = new FileExplorer();

	private FileExplorerManager fem;

	private JList<String> list = new JList<String>();

	/** the entry behind each line of the list */
	private List<File> shown = new ArrayList<File>();

	Thread pasteThread;

	// state of the running paste
	private TransferOptions toptions;
	private List<String> failed;
	private long startTime;
	private long written;

	FileExplorerFrame(final FileExplorerManager fem, File folder) {
		super("", true, true, true, true);
		this.fem = fem;

		JButton pasteBtn = new JButton(Text.t("PASTE"));
		pasteBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// a thread of its own keeps the window usable
				pasteThread = new Thread(new Runnable() {
					@Override
					public void run() {
						paste();
					}
				});
				pasteThread.start();
			}
		});
		add(pasteBtn, BorderLayout.NORTH);
		add(new JScrollPane(list), BorderLayout.CENTER);

		list.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				int i = list.locationToIndex(e.getPoint());
				if (e.getClickCount() == 2 && i >= 0 && shown.get(i).isDirectory()) {
					showFolder(shown.get(i));
				}
			}
		});

		addInternalFrameListener(new InternalFrameAdapter() {
			@Override
			public void internalFrameIconified(InternalFrameEvent e) {
				iconifiedFlag = true;
			}

			@Override
			public void internalFrameDeiconified(InternalFrameEvent e) {
				iconifiedFlag = false;
			}

			@Override
			public void internalFrameClosed(InternalFrameEvent e) {
				fem.explorerFrames.remove(FileExplorerFrame.this);
			}
		});

		showFolder(folder);
	}

	/** Changes into a folder and lists ".." for its parent, then its entries, folders in brackets. */
	void showFolder(File folder) {
		explorer.changeFolder(folder);
		setTitle(folder.getPath());
		shown.clear();
		DefaultListModel<String> model = new DefaultListModel<String>();
		if (folder.getParentFile() != null) {
			shown.add(folder.getParentFile());
			model.addElement("..");
		}
		for (File f : explorer.entries()) {
			shown.add(f);
			model.addElement(f.isDirectory() ? "[" + f.getName() + "]" : f.getName());
		}
		list.setModel(model);
	}

	/** Copies or moves the marked entries into this window's folder, with the transfer options. */
	void paste() {
		if (FileExplorer.clipBoard.isEmpty()) {
			status(Text.t("NOTHINGMARKED"));
			return;
		}
		toptions = fem.desktop.ui.toptions;
		failed = new ArrayList<String>();
		boolean move = FileExplorer.clipBoardMove;
		int done = 0;
		int skipped = 0;
		try {
			long seconds = fem.bytzTrnsf.sharewareseconds();
			if (fem.desktop.sharWareMode && seconds > 0) {
				status(Text.t("SHAREWAREWAIT") + " " + seconds);
				Thread.sleep(seconds * 1000);
			}
			startTime = System.currentTimeMillis();
			written = 0;
			for (File source : new ArrayList<File>(FileExplorer.clipBoard)) {
				File target = new File(explorer.folder, source.getName());
				if (target.equals(source) || (target.exists() && !(Boolean) toptions.getOptionValue(CommandOptions.OVERWRITE))) {
					skipped++;
					continue;
				}
				try {
					// a source is deleted only after its copy and verification succeeded
					if (copy(source, target)) {
						if (move) {
							delete(source);
						}
						done++;
					}
				} catch (IOException e) {
					failed.add(source.getName());
				}
			}
		} catch (InterruptedException e) {
			return;
		}
		if (move) {
			FileExplorer.clipBoard.clear();
		}
		String msg = Text.t(move ? "MOVED" : "COPIED") + " " + done + ", " + Text.t("SKIPPED") + " " + skipped;
		if (!failed.isEmpty()) {
			msg += ", " + Text.t("FAILED") + " " + String.join(", ", failed);
		}
		status(msg);
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				for (FileExplorerFrame frame : fem.explorerFrames) {
					frame.showFolder(frame.explorer.folder);
				}
			}
		});
	}

	/**
	 * Copies a file byte for byte, or a folder with all its content.
	 *
	 * @return false when a copied file differs from its source
	 */
	private boolean copy(File source, File target) throws IOException, InterruptedException {
		if (source.isDirectory()) {
			// listed before the target is made, so a folder pasted into itself is not copied again
			String[] names = source.list();
			if (names == null) {
				throw new IOException(source.getPath());
			}
			Files.createDirectories(target.toPath());
			boolean ok = true;
			for (String name : names) {
				ok &= copy(new File(source, name), new File(target, name));
			}
			return ok;
		}
		byte[] buf = new byte[65536];
		long bytes = 0;
		try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
				bytes += n;
				limitSpeed(n);
			}
		}
		fem.bytzTrnsf.addBytezCopied(bytes);
		if ((Boolean) toptions.getOptionValue(CommandOptions.VERIFY)) {
			// read back and compared with the source
			boolean same = Files.mismatch(source.toPath(), target.toPath()) == -1;
			fem.bytzTrnsf.addBytezVerified(target.length());
			if (!same) {
				failed.add(source.getName());
				return false;
			}
		}
		return true;
	}

	/** Waits while more is written than SPEEDLIMIT megabytes per second allow; 0 is no limit. */
	private void limitSpeed(int n) throws InterruptedException {
		written += n;
		int limit = (Integer) toptions.getOptionValue(CommandOptions.SPEEDLIMIT);
		if (limit > 0) {
			long wait = startTime + written * 1000 / (limit * 1048576L) - System.currentTimeMillis();
			if (wait > 0) {
				Thread.sleep(wait);
			}
		}
	}

	/** Deletes a file, or a folder with its content; a link is deleted, not followed. */
	private void delete(File file) throws IOException {
		String[] names = Files.isSymbolicLink(file.toPath()) ? null : file.list();
		if (names != null) {
			for (String name : names) {
				delete(new File(file, name));
			}
		}
		Files.delete(file.toPath());
	}

	private void status(final String str) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				fem.desktop.printStatus(str);
			}
		});
	}
}
