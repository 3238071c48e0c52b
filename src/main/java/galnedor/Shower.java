/*
 * Shows the attachment files of one item in a modal list dialog. The user can open one in a Viewer
 * or copy it to a path chosen in a save dialog. Closing the window deletes the files under the
 * "attach" directory. One constructor takes names with a one-character prefix that resolve under
 * "attach"; the other takes full paths plus a parallel vector of types. Whether types is null
 * decides the mode for the renderer, open and saveAs. Each row index matches the same index in
 * files and types, because missing entries are removed from the caller's vectors in place.
 */
package galnedor;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

/**
 * The dialog is its own listener for menu actions, window closing and list double-clicks.
 */
public class Shower extends JDialog implements ActionListener,WindowListener,MouseListener {

	GUI          gui;
	Dimension    screenSize;
	Configuration settings;

	/**
	 * files and, in the second mode, types are the caller's vectors, edited in place; types stays
	 * null in the first mode.
	 */
	Vector    files,
		  types;

	/**
	 * Scratch field reused by buildList, buildList2 and exit; it holds only the last file touched.
	 */
	File         file;

	String       fileName;

	RandomAccessFile raf;

	private JMenuBar         menuBar;
        private JMenu            fileMenu;
        private JMenuItem        fileOpen,
                                 fileSave;

	private JScrollPane      listPane;

	private JViewport        listPort;

	private JList            list;

	private DefaultListModel listModel;

	private ShowerRenderer   listRenderer;
	private ShowerRendererTypes listRendererTypes;

	/**
	 * First mode: entries are prefixed names of files under "attach".
	 */
	public Shower(Dimension screenSize,GUI gui,Configuration settings,Vector files) {
		super(gui,"Attachments",true);
		
		this.gui=gui;

		this.screenSize=screenSize;

		this.settings=settings;

		this.files=files;

		addWindowListener(this);

		// applyPreferences styles the menu bar, list and pane, so it must run after
		// buildComponents creates them; buildList needs listModel from there too.
		buildComponents();
		applyPreferences();

		buildList();

		// pack sets the size first so centering can use it, e.g. a 1280x1024 screen and a 316x260
		// dialog give location (482,382).
		pack();
		setLocation(this.screenSize.width/2-getSize().width/2,
			    this.screenSize.height/2-getSize().height/2);

		// The dialog is modal, so this call blocks the caller until the window is closed.
		setVisible(true);
		}

	/**
	 * Second mode: entries are full paths, and types holds one type string per path.
	 */
	public Shower(Dimension screenSize,GUI gui,Configuration settings,Vector files,Vector types) {
		super(gui,"Attachments",true);
		
		this.gui=gui;

		this.screenSize=screenSize;

		this.settings=settings;

		this.files=files;

		// types must be set before buildComponents, which checks it to choose the typed renderer.
		this.types=types;

		addWindowListener(this);

		buildComponents();
		applyPreferences();

		buildList2();

		pack();
		setLocation(this.screenSize.width/2-getSize().width/2,
			    this.screenSize.height/2-getSize().height/2);

		setVisible(true);
		}

	// Entries carry a one-character prefix that is stripped to get the name inside "attach"
	private final void buildList() {
		// An empty entry makes substring(1) throw. Files that do not exist get no row, and leave
		// files, so that rows and entries keep the same index.
		for(int i=0;i<files.size();i++) {
			// For example, entry "xreport.txt" with separator "/" becomes attach/report.txt, and
			// the row shows "report.txt".
			file=new File("attach"+gui.fileSeparator+((String)files.elementAt(i)).substring(1));
			if(file.exists())
				listModel.addElement(file.getName());
			else
				files.removeElementAt(i--);
			}
		}

	private final void buildList2() {
		// A path that does not exist gets no row and is taken out of files and types, as in buildList.
		for(int i=0;i<files.size();i++) {
			file=new File((String)files.elementAt(i));
			if(file.exists())
				listModel.addElement(file.getName());
			else {
				// Both vectors drop the same index, and i steps back so the entry that shifts into
				// slot i is still checked.
				files.removeElementAt(i);
				types.removeElementAt(i--);
				}
			}
		}

	private final void buildComponents() {
		fileMenu = new JMenu("File");

		fileSave = new JMenuItem("Save As...");
		// A plain S key press, with no modifiers, triggers Save As.
		fileSave.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,0));
		fileSave.addActionListener(this);

		fileMenu.add(fileSave);

		fileOpen = new JMenuItem("Open");
		// Enter opens the selected row, and a double-click reaches the same item through doClick.
		fileOpen.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0));
		fileOpen.addActionListener(this);

		fileMenu.add(fileOpen);

		menuBar = new JMenuBar();

		menuBar.add(fileMenu);

		setJMenuBar(menuBar);

		listModel = new DefaultListModel();

		list = new JList(listModel);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.addMouseListener(this);

		// In the first constructor types is still null here, so the plain extension-based renderer
		// is used.
		if(types==null) {
			listRenderer = new ShowerRenderer(settings);
			list.setCellRenderer(listRenderer);
		} else {
			listRendererTypes = new ShowerRendererTypes(settings,types);
			list.setCellRenderer(listRendererTypes);
		}

		listPort = new JViewport();
		listPort.setView(list);
		// The 300x200 view extent matches the pane's preferred size, so pack opens the list at
		// that size.
		listPort.setExtentSize(new Dimension(300,200));

		listPane = new JScrollPane();
		listPane.setDoubleBuffered(true);
		listPane.setMinimumSize(new Dimension(1,1));
		listPane.setViewport(listPort);
		listPane.setPreferredSize(new Dimension(300,200));

		getContentPane().add(listPane);
	}

	private final void applyPreferences() {
                this.getContentPane().setBackground(settings.objectColor);
                this.getContentPane().setForeground(settings.textColor);

		menuBar.setBackground(settings.objectColor);
                menuBar.setFont(settings.menuFont);
                menuBar.setForeground(settings.textColor);

                // Walks every menu and every item in it so each gets the configured colors and
                // font.
                for(int i=0;i<menuBar.getMenuCount();i++) {
                        menuBar.getMenu(i).setBackground(settings.objectColor);
                        menuBar.getMenu(i).setFont(settings.menuFont);
                        menuBar.getMenu(i).setForeground(settings.textColor);
                        for(int i1=0;i1<menuBar.getMenu(i).getItemCount();i1++) {
                                menuBar.getMenu(i).getItem(i1).setBackground(settings.objectColor);
                                menuBar.getMenu(i).getItem(i1).setFont(settings.menuFont);
                                menuBar.getMenu(i).getItem(i1).setForeground(settings.textColor);
				}
			}

		list.setBackground(settings.backgroundColor);

		listPane.setBackground(settings.objectColor);

		listPane.getHorizontalScrollBar().setBackground(settings.objectColor);
		listPane.getHorizontalScrollBar().setForeground(settings.textColor);
		// Only the first two child components of each scroll bar are recolored, along with the bar
		// itself.
		listPane.getHorizontalScrollBar().getComponent(0).setBackground(settings.objectColor);
		listPane.getHorizontalScrollBar().getComponent(0).setForeground(settings.textColor);
		listPane.getHorizontalScrollBar().getComponent(1).setBackground(settings.objectColor);
		listPane.getHorizontalScrollBar().getComponent(1).setForeground(settings.textColor);

		listPane.getVerticalScrollBar().setBackground(settings.objectColor);
                listPane.getVerticalScrollBar().setForeground(settings.textColor);
                listPane.getVerticalScrollBar().getComponent(0).setBackground(settings.objectColor);
                listPane.getVerticalScrollBar().getComponent(0).setForeground(settings.textColor);
                listPane.getVerticalScrollBar().getComponent(1).setBackground(settings.objectColor);
                listPane.getVerticalScrollBar().getComponent(1).setForeground(settings.textColor);
		}

	// Removes the extracted attachments when the dialog is closed
	private final void exit() {
		file=new File("attach");

		// Only entries directly inside "attach" are deleted; the directory itself is kept.
		String[] files=file.list();

		// With no "attach" directory, list gives null and there is nothing to delete.
		for(int i=0;files!=null && i<files.length;i++)
			(new File("attach"+gui.fileSeparator+files[i])).delete();
		}

	/**
	 * Nothing happens when no row is selected (index -1); otherwise the path is rebuilt the same
	 * way as when the list was built.
	 */
	private final void open() {
		if(types==null) {
			if(list.getSelectedIndex()!=-1) {
				String file="attach"+gui.fileSeparator+((String)files.elementAt(list.getSelectedIndex())).substring(1);

				new Viewer(screenSize,gui,settings,file);
				}
		} else {
			if(list.getSelectedIndex()!=-1) {
				String fileName=(String) files.elementAt(list.getSelectedIndex());

				// The typed Viewer constructor receives the type stored at the same index as the
				// path.
				new Viewer(screenSize,gui,settings,fileName,(String)types.elementAt(list.getSelectedIndex()));
				}
			}
		}

	/**
	 * Copies the selected attachment byte by byte to a file the user picks; failure to read or
	 * write shows a JPDialog naming the target path.
	 */
	private final void saveAs() {
		if(list.getSelectedIndex()!=-1) {
			if(types==null) {
				fileName="attach"+gui.fileSeparator+((String)files.elementAt(list.getSelectedIndex())).substring(1);
			} else {
				fileName=(String) files.elementAt(list.getSelectedIndex());
				}

			File 	     file=new File(fileName);
			JFileChooser fc=new JFileChooser();

			// Preselecting the source makes the chooser start in its directory with its name
			// filled in.
			fc.setSelectedFile(file);

			if(fc.showSaveDialog(this)==JFileChooser.APPROVE_OPTION) {
				File rFile=fc.getSelectedFile();
				
				try {
					FileInputStream  fi=new FileInputStream(file);
					FileOutputStream fo=new FileOutputStream(rFile);

					int       i;

					// read returns one byte as 0–255, or -1 at end of stream, which ends the copy.
					while((i=fi.read())!=-1)
						fo.write(i);
					fi.close();
					fo.close();
				} catch(IOException e) {new JPDialog(gui,"Cannot write file "+rFile.getAbsolutePath(),screenSize,settings);}
				}
			}
		}

	/**
	 * The action command is the item's text, so renaming a menu item means changing the string
	 * matched here too.
	 */
	public void actionPerformed(ActionEvent ae) {
		String actionCommand=ae.getActionCommand();

		if(actionCommand.equals("Open")) {open(); return;}
		if(actionCommand.equals("Save As...")) {
			saveAs();
			return;
			}
		}

	public void windowActivated(WindowEvent e) {}

	public void windowClosed(WindowEvent e) {}

	/**
	 * Cleanup runs on windowClosing, when the user closes the window.
	 */
	public void windowClosing(WindowEvent e) {
		exit();
		}

	public void windowDeactivated(WindowEvent e) {}

	public void windowDeiconified(WindowEvent e) {}

	public void windowIconified(WindowEvent e) {}

	public void windowOpened(WindowEvent e) {}

	/**
	 * A double-click goes through fileOpen.doClick so it takes the same path as the menu and the
	 * Enter key.
	 */
	public void mouseClicked(MouseEvent e) {
		if(e.getClickCount()==2)
			fileOpen.doClick();
		}

	public void mouseEntered(MouseEvent e) {}

	public void mouseExited(MouseEvent e) {}

	public void mousePressed(MouseEvent e) {}

	public void mouseReleased(MouseEvent e) {}

	}
