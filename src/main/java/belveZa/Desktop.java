/*
 * Builds the main window: a top bar of option controls and window-arranging buttons generated from
 * the CommandOptions values, a desktop pane hosting explorer frames, and a bottom bar with a
 * new-explorer button and a status label. Every control sends its events to one
 * DesktopUserCommands instance, which calls back into the arrange, clipboard and option methods
 * here. The constructor fills three maps keyed by CommandOptions, and setOptionUI and setOption
 * read them to keep the several controls of one option in step. Resizing recomputes the padded
 * title and refits the last status text.
 */
package belveZa;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.HashMap;
import java.util.List;

import javax.swing.DefaultDesktopManager;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import galveRio.Ra;
import belveZa.TransferOptions.CommandOptions;

import t.X;

/** mdi desktop. */
public class Desktop extends JFrame implements ComponentListener {
	private static final long serialVersionUID = -7786386972483135240L;

	private String version = "";
	public static int DESKTOPDEFAULTWIDTH = 1000;
	public static int DESKTOPDEFAULTHEIGHT = 800;
	public static int DESKTOPDEFAULTX = 10;
	public static int DESKTOPDEFAULTY = 10;

	public static int CHILDDEFAULTWIDTH = 500;
	public static int CHILDDEFAULTHEIGHT = 550;

	final static int CASCADEWIDTH = 30;
	final static int MINIMIZEGAP = 30;
	final static int WINDOWRIGHTINDENT = 16;

	/**
	 * Created in a field initializer, so it exists before the constructor body calls
	 * setupInputVariables and reads toptions and buttonNames from it.
	 */
	DesktopUserInput ui = new DesktopUserInput(this);

	/**
	 * One listener for all buttons, menu items and check boxes, and for mouse events on the bottom
	 * bar.
	 */
	private DesktopUserCommands DCommands = new DesktopUserCommands(this);

	JDesktopPane desk;
	JLabel statusText;
	FileExplorerManager FEM;

	/**
	 * Full text of the last status message, kept so componentResized can refit it to a new width.
	 */
	private String statusTextText = "";

	private JMenu mainMenu;

	public boolean sharWareMode;

	/**
	 * Holds one menu item per option. An option flagged for both the switch and the options menu
	 * ends up mapped to its options-menu item, because that put runs second.
	 */
	public HashMap<CommandOptions, JCheckBoxMenuItem> checkBoxMenuItemsN
	= new HashMap<TransferOptions.CommandOptions, JCheckBoxMenuItem>();

	public HashMap<CommandOptions, JCheckBox> checkBoxesN
	= new HashMap<TransferOptions.CommandOptions, JCheckBox>();

	public HashMap<CommandOptions, JSpinner> spinners
	= new HashMap<TransferOptions.CommandOptions, JSpinner>();

	Desktop(final FileExplorerManager Fem, String version, final boolean sharewareMode) {
		this.version = version;
		ui.setupInputVariables();

		try {
			// The length check keeps substring(0, 7) from throwing on short os.name values. Any
			// exception from the look-and-feel change is swallowed and the default stays.
			if (System.getProperty("os.name").length() > 6) {
				if (System.getProperty("os.name").substring(0, 7).equals("Windows")) {
					UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
				}
			}

			SwingUtilities.updateComponentTreeUI(this);
		} catch (Exception e) {
		}

		this.sharWareMode = sharewareMode;

		this.FEM = Fem;
		desk = new JDesktopPane();

		setIconImage(Os.getImage("/BelveZa.gif", this));

		int dWidth = getScreenSizeWidth();
		int dHeight = getScreenSizeHeight() - 60;

		desk.setDesktopManager(new DefaultDesktopManager());

		int w = DESKTOPDEFAULTWIDTH;
		if (dWidth < DESKTOPDEFAULTWIDTH) {
			w = dWidth;
		}

		int h = DESKTOPDEFAULTHEIGHT;
		if (dHeight < DESKTOPDEFAULTHEIGHT) {
			h = dHeight;
		}

		// Centres horizontally and splits the spare height 1:3 above and below. For a 1280x1024
		// screen, dHeight is 964, w is 1000 and h is 800, so the frame starts at x 140, y 41.
		setBounds((dWidth - w) / 2, (dHeight - h) / 4, w, h);

		Container p2 = new Container();

		p2.setLayout(new FlowLayout());

		// Menue

		mainMenu = new JMenu(Text.t("MAINMENU"));
		JMenu switchMenu = new JMenu(Text.t("FLAGMENU"));
		JMenu optionsMenu = new JMenu(Text.t("OPTIONSMENU"));
		JMenuBar menuBar = new JMenuBar();
		menuBar.add(mainMenu);
		p2.add(menuBar);

		JCheckBoxMenuItem jcbmi;

		// Checkboxes

		for (CommandOptions co : CommandOptions.values()) {

			// Menue Switches

			if (co.showpropsHas(CommandOptions.DISPROPS.SHOWSWITCHMENU)) {

				jcbmi = new JCheckBoxMenuItem(co.getLabelText(), (Boolean) ui.toptions.getOptionValue(co));
				// The component name is the option's enum name; itemStateChanged uses it to find
				// the option again.
				jcbmi.setName(co.name());
				switchMenu.add(jcbmi);
				jcbmi.addItemListener(DCommands);

				checkBoxMenuItemsN.put(co, jcbmi);

			}
			// Menue Options

			if (co.showpropsHas(CommandOptions.DISPROPS.SHOWOPTIONSMENU)) {

				jcbmi = new JCheckBoxMenuItem(co.getLabelText(), (Boolean) ui.toptions.getOptionValue(co));
				jcbmi.setName(co.name());
				optionsMenu.add(jcbmi);
				jcbmi.addItemListener(DCommands);

				checkBoxMenuItemsN.put(co, jcbmi);

			}

			// Checkboxes etc. in part2

			if (co.showpropsHas(CommandOptions.DISPROPS.SHOWNNORTH)) {

				Component jc = null;

				// Only BOOLEAN and INT options may carry SHOWNNORTH. For any other type jc stays
				// null, and setName below would throw.
				switch (co.getOptionType()) {

				case BOOLEAN:
					jc = new JCheckBox(co.getLabelText(), (Boolean) ui.toptions.getOptionValue(co));
					((JCheckBox) jc).addItemListener(DCommands);
					checkBoxesN.put(co, (JCheckBox) jc);
					break;

				case INT:
					// INT options get a spinner whose model reads and writes the value directly in
					// ui.toptions.
					jc = new JSpinner(new ExpSpinModel(co, ui.toptions));
					spinners.put(co, (JSpinner) jc);

					break;

				default:
					break;
				}
				jc.setName(co.name());
				p2.add(jc);
			}

		}

		mainMenu.add(optionsMenu);

		// Buttons

		JButton[] btn = new JButton[ui.buttonNames.length];

		JMenuItem jmi;

		JMenu alignWinMenu = new JMenu(Text.t("ALIGNWINDOWS"));

		// Each label gets both a top-bar button and an item in the align-windows menu. Both carry
		// the index as name and the label as action command, which DesktopUserCommands matches
		// against the arrange texts.
		for (int i = 0; i < ui.buttonNames.length; i++) {
			btn[i] = new JButton(ui.buttonNames[i]);

			jmi = new JMenuItem(ui.buttonNames[i]);
			jmi.setName(i + "");
			jmi.addActionListener(DCommands);

			alignWinMenu.add(jmi);

			btn[i].setName(i + "");

			p2.add(btn[i]);

			btn[i].addActionListener(DCommands);
		}

		add(p2, BorderLayout.NORTH);

		Container p3 = new Container();
		// Mouse events on the bottom bar go to DCommands, which may open the clipboard popup from
		// there.
		p3.addMouseListener(DCommands);
		p3.setLayout(new FlowLayout(FlowLayout.LEFT));

		JButton newExplorerBtn = new JButton(Text.t("BUTTONNEWEXPLORER"));
		newExplorerBtn.addActionListener(DCommands);

		// Its action command is the literal "Language", which DesktopUserCommands compares
		// against.
		jmi = new JMenuItem("Language");
		jmi.addActionListener(DCommands);

		// langmenue

		mainMenu.add(alignWinMenu);
		mainMenu.add(switchMenu);
		mainMenu.add(jmi);

		p3.add(newExplorerBtn);

		statusText = new JLabel("...");
		p3.add(statusText);

		add(p3, BorderLayout.SOUTH);

		this.desk.setBackground(Color.white);

		add(this.desk, BorderLayout.CENTER);

		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		this.addComponentListener(this);

		setTitle();

		this.addWindowListener(new DesktopClosing(this, Fem));

		setVisible(true);

		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		// Because of DISPOSE_ON_CLOSE, windowClosed fires once the frame is disposed, and
		// X.cleanupDestroy runs at that point.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(final WindowEvent e) {

				X.cleanupDestroy();

			}
		});

	}

	/**
	 * Builds the caption from version and mode, then inserts spaces before the trailing ww text,
	 * more of them the wider the frame is.
	 */
	private void setTitle() {
		// set title and padding if necessary
		String tt;
		String padd = "";
		int paddlength = 4;

		if (sharWareMode) {
			tt = "BelveZa " + version + " - " + Text.t("SHAREWARE") + " - " + Text.t("PLEASEREGISTER");
		} else {
			tt = "BelveZa " + version + " FULL";
		}
		int widthnow = getWidth();

		String ww = "  vendor.example";

		try {
			Font font = (Font) Toolkit.getDefaultToolkit().getDesktopProperty("win.frame.captionFont");
			FontMetrics metrics = this.getFontMetrics(font);

			// Get the bounds for the String using its current
			// Font settings
			double ttwidth = metrics.getStringBounds(tt, this.getGraphics()).getWidth();

			// Get the bounds of one character using the current Font
			// settings

			double padchwidth = metrics.getStringBounds(" ", this.getGraphics()).getWidth();

			double wwwidth = metrics.getStringBounds("vendor.example", this.getGraphics()).getWidth();

			// Example: a frame 1000 wide, a caption 300 wide, ww text 100 wide and a space 4 wide
			// give (1000 - 200) / 4 - 131 = 69 spaces.
			paddlength = (int) ((widthnow - (ttwidth - wwwidth)) / padchwidth - 131);

			// the whole title is limited to 255 characters
			int newllength =  (tt.length() + ww.length());
			// Keeps the whole title within 255 characters. Any exception while measuring leaves
			// the default of 4 spaces.
			if (newllength + paddlength > 255)  {
				paddlength = 255 - newllength ;
			}

		} catch (Exception ee) {
			;
		}

		// A negative padding length leaves this loop empty, so no spaces are added.
		for (int i = 0; i < paddlength; i++) {
			padd = padd + " ";
		}

		setTitle(tt + padd + ww);

	}

	int getScreenSizeHeight() {
		return getToolkit().getScreenSize().height;
	}

	int getScreenSizeWidth() {
		return getToolkit().getScreenSize().width;
	}

	/**
	 * Adds an internal frame to the desktop and shows it.
	 *
	 */
	public void addExplorer(FileExplorerFrame f1) {

		// Frames go into the desktop pane, but the arrange methods read them from
		// FEM.explorerFrames, not from the pane.
		this.desk.add(f1);

		f1.setVisible(true);

	}

	/**
	 * Displays status in the Label of the desktop.
	 *
	 * @param str
	 * status
	 */
	public void printStatus(String str) {
		this.statusTextText = str;
		String strToShow = str;
		// Space left for the label: bottom bar width minus 10, minus the width of its first
		// component, the new-explorer button.
		int width = this.statusText.getParent().getWidth() - 10 - this.statusText.getParent().getComponent(0).getWidth();
		this.statusText.setForeground(new Color(0, 0, 0));
		// After the full text is shown, the loop below cuts characters off its end one at a time
		// until it fits the width or is empty. An empty message skips the loop.
		this.statusText.setText(strToShow);

		// fit to width

		for (int i = str.length(); this.statusText.getFontMetrics(this.statusText.getFont())
				.stringWidth(this.statusText.getText()) > width && i > 0; i--) {
			strToShow = "";
			if (i > 0) {
				strToShow = str.substring(0, i);
			}

			this.statusText.setText(strToShow);
		}

	}

	@Override
	public void componentResized(ComponentEvent e) {

		// Re-pads the title and refits the stored status text to the new size.
		setTitle();

		printStatus(statusTextText);
	}

	@Override
	public void componentMoved(ComponentEvent e) {
	}

	@Override
	public void componentShown(ComponentEvent e) {
	}

	@Override
	public void componentHidden(ComponentEvent e) {
	}

	public void addExplorer() {
		FEM.addExplorer();
	}

	/**
	 * Lays the non-iconified frames side by side across the frame width less WINDOWRIGHTINDENT,
	 * each as tall as the desk less MINIMIZEGAP. With a width of 1016 and three frames, each is
	 * 333 wide at x 0, 333 and 666. With no visible frames the second loop sets nothing, so its
	 * division is never reached.
	 */
	void alignWindowsHorizontal() {
		int windowCounter = 0;

		// get FileExplorerFrame == Window also detect iconified!

		for (int i = 0; i < FEM.explorerFrames.size(); i++) {
			if (FEM.explorerFrames.get(i).iconifiedFlag == false) {
				windowCounter++;
			}
		}

		int c = 0;

		for (int i = 0; i < FEM.explorerFrames.size(); i++) {
			if (FEM.explorerFrames.get(i).iconifiedFlag == false) {
				FEM.explorerFrames.get(i)
						.setBounds((this.getWidth() - WINDOWRIGHTINDENT) * c++ / windowCounter, 0,
								(this.getWidth() - WINDOWRIGHTINDENT) / windowCounter, this.desk.getHeight() - MINIMIZEGAP);
			}
		}
	}

	/**
	 * Counts frames the same way but stacks them top to bottom, each getWidth() - 16 wide and
	 * (desk height - 30) / n tall.
	 */
	public void alignWindowsVertical() {
		int windowCounter = 0;

		// get FileExplorerFrame == Window also detec iconified!

		for (int i = 0; i < FEM.explorerFrames.size(); i++) {
			if (FEM.explorerFrames.get(i).iconifiedFlag == false) {
				windowCounter++;
			}
		}

		int c = 0;

		for (int i = 0; i < FEM.explorerFrames.size(); i++) {
			if (FEM.explorerFrames.get(i).iconifiedFlag == false) {
				FEM.explorerFrames.get(i)
						.setBounds(0, (this.desk.getHeight() - MINIMIZEGAP) * c++ / windowCounter,
								this.getWidth() - WINDOWRIGHTINDENT, (this.desk.getHeight() - MINIMIZEGAP) / windowCounter);
			}
		}
	}

	public void alignWindowsCascaded() {
		int windowCounter = 0;

		// get FileExplorerFrame == Window also detect iconified!

		for (int i = 0; i < FEM.explorerFrames.size(); i++) {
			if (FEM.explorerFrames.get(i).iconifiedFlag == false) {
				windowCounter++;
			}
		}

		// After the decrement, windowCounter is the largest offset index, and every frame shrinks
		// by that many steps. With three frames the offsets are 0, 30 and 60, all frames are
		// getWidth() - 16 - 60 wide, and the last one ends at getWidth() - 16.
		windowCounter--;

		int c = 0;

		for (int i = 0; i < FEM.explorerFrames.size(); i++) {
			if (FEM.explorerFrames.get(i).iconifiedFlag == false) {
				FEM.explorerFrames.get(i).setBounds(c * CASCADEWIDTH, c++ * CASCADEWIDTH,
						this.getWidth() - WINDOWRIGHTINDENT - windowCounter * CASCADEWIDTH,
						this.desk.getHeight() - MINIMIZEGAP - windowCounter * CASCADEWIDTH);
			}
		}
	}

	/**
	 * @param str
	 * @return true if copy from systemclipboard was made
	 */
	public boolean copyFromSystemClipboard(String str) {
		// Accepts the clipboard files only if all share the first file's parent folder. In that
		// case it opens a new FileExplorer on that folder, starts its clipboard in move mode when
		// str is the move label, adds each file and reports the entries. Returns true only then;
		// mixed folders print a warning, and an absent file list does nothing.
		List<?> list = getSystemClipboardFiles();

		if (list != null) {
			boolean itemsdifferentpath = false;
			FileExplorer FE = new FileExplorer();

			for (int i = 0; i < list.size(); i++) {
				if (!((File) list.get(i)).getParentFile().equals(((File) list.get(0)).getParentFile())) {
					itemsdifferentpath = true;
				}
			}

			if (!itemsdifferentpath) {
				FE.changeFolder(((File) list.get(0)).getParentFile());

				FE.filesClipBoardNew(str == Text.t("MOVEFROMSYSTEMCLIPBOARD")); // true for operation = move

				String Txt;

				Txt = Text.t("ENTRY");
				if (list.size() > 1) {
					Txt = Text.t("ENTRIES");
				}
				Txt = " " + Txt + ": ";

				for (int i = 0; i < list.size(); i++) {
					Txt += FE.filesClipBoardAdd((File) list.get(i)) + ", ";
				}
				// Removes the trailing ", " left by the loop.
				Txt = Txt.substring(0, Txt.length() - 2);

				String Txt2 = Text.t("TOCOPY") + " ";
				if (str == Text.t("MOVEFROMSYSTEMCLIPBOARD")) {
					Txt2 = Text.t("TOMOVE") + " ";
				}

				printStatus(Text.t("MARKED") + " " + Txt2 + list.size() + Txt);

				return true;
			} else {
				printStatus(Text.t("SYSTEMCLIPBOARDINCONSISTANT"));
			}
		}

		return false;
	}

	/**
	 * get fileslist from systemclipboard
	 *
	 * @return files or null
	 */
	public static List<?> getSystemClipboardFiles() {
		// A file list is returned only when the clipboard offers javaFileListFlavor. No content,
		// other flavors or any exception give null.
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

		Transferable object = clipboard.getContents(null);


		try {
			if ((object != null) && object.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
				return (List<?>) object.getTransferData(DataFlavor.javaFileListFlavor);
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * popup menu if contains files
	 *
	 * @param e
	 */
	public void checkPopupMenuDesktop(final MouseEvent e) {
		// Called for click, press and release because the event that counts as the popup trigger
		// differs by platform. The menu appears only while the clipboard holds files.
		if (e.isPopupTrigger() && (getSystemClipboardFiles() != null)) {
			JPopupMenu popup = new JPopupMenu();
			JMenuItem m1 = new JMenuItem(Text.t("COPYFROMSYSTEMCLIPBOARD"));
			m1.addActionListener(DCommands);
			popup.add(m1);

			m1 = new JMenuItem(Text.t("MOVEFROMSYSTEMCLIPBOARD"));
			m1.addActionListener(DCommands);
			popup.add(m1);

			popup.show(e.getComponent(), e.getX(), e.getY());
		}
	}

	public void setOptionUI(CommandOptions co, Object obj) {
		// Brings each BOOLEAN control of the option to obj's state; spinners are left alone.
		// setSelected fires an item event only on a real change, so when itemStateChanged calls
		// this, only the other controls fire, and the repeated calls stop once all of them agree.
		Ra.p("setting " + co.name() + " to " + String.valueOf(obj), this);
		// set options

		if (co.showpropsHas(CommandOptions.DISPROPS.SHOWNNORTH)) {
			switch (co.getOptionType()) {

			case BOOLEAN:
				checkBoxesN.get(co).setSelected((Boolean) obj);
				break;

			default:
				break;
			}

		}
		if (co.showpropsHas(CommandOptions.DISPROPS.SHOWSWITCHMENU)) {
			switch (co.getOptionType()) {

			case BOOLEAN:
				checkBoxMenuItemsN.get(co).setSelected((Boolean) obj);
				break;
			default:
				break;
			}
		}
		if (co.showpropsHas(CommandOptions.DISPROPS.SHOWOPTIONSMENU)) {

			switch (co.getOptionType()) {

			case BOOLEAN:
				checkBoxMenuItemsN.get(co).setSelected((Boolean) obj);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * set option and ui
	 *
	 * @param co
	 *            option
	 * @param verbose
	 *            desired state
	 */
	public void setOption(CommandOptions co, boolean verbose) {
		// set option

		JCheckBoxMenuItem t = checkBoxMenuItemsN.get(co);
		// doClick acts as a user click, so the item listener saves and spreads the change. The
		// option must have a menu item, or get returns null.
		if (t.isSelected() != verbose) {
			t.doClick();
		}
	}

}
