/*
 * Lets the user edit which newsgroups are subscribed on the selected server, in a window with an
 * available-groups list on the left and the subscribed list on the right. Each constructor builds,
 * lays out, styles and sizes the components in that order, shows the window and starts a thread
 * whose run fills both lists from files under "server" plus settings.selectedServer. Groups move
 * between the lists through the arrow buttons or a double-click, and Search and Next walk the left
 * list by substring. Done writes the subscribed list and any missing per-group files, refreshes
 * the main window and disposes, while Cancel only disposes.
 */
package galnedor;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

/**
 * Serves as its own button listener, mouse listener and thread target, so actionPerformed,
 * mouseClicked and run all work on the same fields.
 */
public class Subscriber extends JFrame implements ActionListener, MouseListener, Runnable {
	// reference to main GUI
	    GUI gui;
	// reference to screen dimensions
	    Dimension screenSize;
	// reference to settings object
	    Configuration settings;
	// a GridBagConstraints and GridBagLayout object to handle layout
	    GridBagConstraints constr;
	    GridBagLayout layout;
	// a thread to load the group lists off the main thread
	    Thread thread;
	// a Vector of newly added newsgroups on a server
	    Vector newNewsgroups;
	// a flag that marks the end of interaction with Subscriber
	    boolean subscribing = true;
	// components
	    JPanel upPanel;
	    JLabel searchLabel, groupsLabel, spaceLabel, subGroupsLabel;
	    JTextField searchField;
	    JButton searchButton, nextButton, doneButton, cancelButton, addButton, removeButton;
	    /**
	     * groupsList gets its model from setListData when a loader runs, while subGroupsList keeps
	     * the DefaultListModel set in buildComponents so entries can be added and removed in
	     * place.
	     */
	    JList groupsList, subGroupsList;
	// a Vector to hold the value of newly added JLists contents
	    Vector vector;
	// a JList model for subscribed groups
	    DefaultListModel subGroupsModel;
	// an int values indicating items in a JList
	    int itemsNumber;
	// an int value the search position in the All Groups JList
	    int searchPosition;
	// scroll panes for the lists
	    JScrollPane groupsListPane, subGroupsListPane;

	/**
	 * All-groups mode: newNewsgroups stays null, so run fills the left list from ".newsgroups".
	 * resizeComponents reads the frame size that addComponents set, so it must follow it and come
	 * before pack, which then sizes the window around the preferred sizes.
	 */
	public Subscriber(final GUI gui, final Dimension screenSize, final Configuration settings) {
		super("Subscribe / Unsubscribe");
		// Closing the window frees it without calling saveAndClose().
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.setResizable(false);
		this.gui = gui;
		this.screenSize = screenSize;
		this.settings = settings;
		this.buildComponents(false);
		this.addComponents();
		this.applyPreferences();
		this.resizeComponents();
		this.pack();
		this.setVisible(true);
		// Loading runs on its own thread started after the window is visible, so the constructor
		// returns before any file is read.
		this.thread = new Thread(this);
		this.thread.start();
	}

	/**
	 * New-groups mode: run only tests the Vector for null and then fills the left list from
	 * ".newgroups" instead; its elements are never read in this class.
	 */
	public Subscriber(final GUI gui, final Dimension screenSize, final Configuration settings, final Vector newNewsgroups) {
		super("Subscribe / Unsubscribe");
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.setResizable(false);
		this.gui = gui;
		this.screenSize = screenSize;
		this.settings = settings;
		this.newNewsgroups = newNewsgroups;
		this.buildComponents(true);
		this.addComponents();
		this.applyPreferences();
		this.resizeComponents();
		this.pack();
		this.setVisible(true);
		this.thread = new Thread(this);
		this.thread.start();
	}

	/**
	 * Shows the wait cursor while loading and then restores the default one. The
	 * subscribed list always loads first, whichever mode is used.
	 */
	public void run() {
		this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		// An interruption of this short pause is ignored and loading goes on.
		try {
			Thread.sleep(100);
		}
		catch (final Exception e) {
			
		}
		if (this.newNewsgroups == null) {
			this.addSubscribedGroups();
			this.addAllGroups();
		}
		else {
			this.addSubscribedGroups();
			this.addNewGroups();
		}
		this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Reads "server" + selectedServer + separator + ".newsgroups", for server 2 on a Unix path
	 * "server2/.newsgroups", one group name per line up to a line holding only ".". A missing file
	 * leaves the list empty and itemsNumber at 0, so searches find nothing. After a read error the
	 * dialog is shown and the lines read so far are still listed.
	 */
	private final void addAllGroups() {
		this.vector = new Vector();
		final File allGroupsFile = new File(new StringBuffer().append("server").append(this.settings.selectedServer).append(System.getProperty("file.separator")).append(".newsgroups").toString());
		if (allGroupsFile.exists()) {
			try {
				// RandomAccessFile.readLine turns each byte into one char, so names are read as
				// single-byte text.
				final RandomAccessFile reader = new RandomAccessFile(allGroupsFile, "r");
				String line;
				do {
					line = reader.readLine();
					if (!line.equals(".")) {
						this.vector.addElement(line);
						continue;
					}
					break;
				}
				while (true);
				reader.close();
			}
			catch (IOException e) {
				new JPDialog(this.gui, new StringBuffer().append("Cannot read file ").append(allGroupsFile.getAbsolutePath()).toString(), this.screenSize, this.settings);
			}
			try {
				Thread.sleep(300);
			}
			catch (final Exception e) {
				
			}
			this.groupsList.setListData(this.vector);
			// searchGroups uses this count as its upper bound.
			this.itemsNumber = this.vector.size();
		}
	}

	/**
	 * Same line format and handling as addAllGroups, but read from ".newgroups"; it also replaces
	 * vector and resets itemsNumber.
	 */
	private final void addNewGroups() {
		this.vector = new Vector();
		final File newGroupsFile = new File(new StringBuffer().append("server").append(this.settings.selectedServer).append(System.getProperty("file.separator")).append(".newgroups").toString());
		if (newGroupsFile.exists()) {
			try {
				final RandomAccessFile reader = new RandomAccessFile(newGroupsFile, "r");
				String line;
				do {
					line = reader.readLine();
					if (!line.equals(".")) {
						this.vector.addElement(line);
						continue;
					}
					break;
				}
				while (true);
				reader.close();
			}
			catch (IOException e) {
				new JPDialog(this.gui, new StringBuffer().append("Cannot read file ").append(newGroupsFile.getAbsolutePath()).toString(), this.screenSize, this.settings);
			}
			try {
				Thread.sleep(300);
			}
			catch (final Exception e) {
				
			}
			this.groupsList.setListData(this.vector);
			this.itemsNumber = this.vector.size();
		}
	}

	/**
	 * Appends to subGroupsModel without clearing it, which relies on run calling it once on a
	 * fresh window; duplicate lines in the file are kept, unlike in addGroups.
	 */
	private final void addSubscribedGroups() {
		final File subscribedFile = new File(new StringBuffer().append("server").append(this.settings.selectedServer).append(System.getProperty("file.separator")).append(".subscribed").toString());
		if (subscribedFile.exists()) {
			try {
				final RandomAccessFile reader = new RandomAccessFile(subscribedFile, "r");
				String line;
				do {
					line = reader.readLine();
					// a list that lacks its "." line ends at the end of the file
					if (line != null && !line.equals(".")) {
						this.subGroupsModel.addElement(line);
						continue;
					}
					break;
				}
				while (true);
				reader.close();
			}
			catch (IOException e) {
				new JPDialog(this.gui, new StringBuffer().append("Cannot read file ").append(subscribedFile.getAbsolutePath()).toString(), this.screenSize, this.settings);
			}
		}
	}

	/**
	 * Copies each selected left-hand group to the subscribed list in ascending index order,
	 * skipping names already present by equals; e.g. selecting "a" and "b" when "a" is subscribed
	 * adds only "b". Both selections are then cleared so a second click adds nothing new.
	 */
	private final void addGroups() {
		final int[] selectionIndices = this.groupsList.getSelectedIndices();
		if (selectionIndices != null) {
			for (int i = 0; i < selectionIndices.length; ++i) {
				final String group = (String) this.groupsList.getModel().getElementAt(selectionIndices[i]);
				if (!this.subGroupsModel.contains(group)) {
					this.subGroupsModel.addElement(group);
				}
			}
			this.groupsList.clearSelection();
			this.subGroupsList.clearSelection();
		}
	}

	/**
	 * removeElement drops the first matching entry for each selected value; the left list is
	 * untouched, so a removed group can be added again.
	 */
	private final void removeGroups() {
		final Object[] values = this.subGroupsList.getSelectedValues();
		if (values != null) {
			for (int i = 0; i < values.length; ++i) {
				this.subGroupsModel.removeElement(values[i]);
			}
		}
	}

	/**
	 * Search passes true to restart at index 0, Next passes false to resume at searchPosition,
	 * which is left one past the last hit. With entries "a.x", "b.x", "c" and text "x": Search
	 * selects 0 and leaves position 1, Next selects 1 and leaves 2, a further Next scans 2 without
	 * a match, leaves 3 and keeps the old selection; later Next calls do nothing until Search.
	 */
	private final void searchGroups(final boolean searchAction) {
		final String text = this.searchField.getText();
		if (searchAction) {
			this.searchPosition = 0;
		}
		boolean found = false;
		while (!found && this.searchPosition < this.itemsNumber) {
			// Plain case-sensitive substring test; an empty search text matches the first entry
			// scanned.
			if (((String) this.groupsList.getModel().getElementAt(this.searchPosition)).indexOf(text) != -1) {
				this.groupsList.ensureIndexIsVisible(this.searchPosition);
				this.groupsList.clearSelection();
				this.groupsList.setSelectedIndex(this.searchPosition);
				found = true;
			}
			++this.searchPosition;
		}
	}

	/**
	 * Writes the subscribed names in list order followed by a "." line, the format
	 * addSubscribedGroups reads back, and for each kept group creates any missing ".<group>.info",
	 * "<group>" and ".<group>.index" files plus the server-wide ".info". The main window is
	 * refreshed and this one disposed even when the save fails.
	 */
	private final void saveAndClose() {
		// itemsNumber is reused here for the subscribed count; the search count it held is no
		// longer needed because the window closes.
		this.itemsNumber = this.subGroupsModel.getSize();
		final File subscribedFile = new File(new StringBuffer().append("server").append(this.settings.selectedServer).append(System.getProperty("file.separator")).append(".subscribed").toString());
		// The list is written to a new file that replaces ".subscribed" once it is whole, so a
		// failed save keeps the old subscriptions.
		final File newFile = new File(subscribedFile.getPath() + ".new");
		// RandomAccessFile in "rw" mode does not truncate, so a leftover ".new" is deleted first;
		// otherwise the tail of a longer old list would trail after the new "." line.
		if (newFile.exists()) {
			newFile.delete();
		}
		try {
			final RandomAccessFile writer = new RandomAccessFile(newFile, "rw");
			for (int i = 0; i <= this.itemsNumber - 1; ++i) {
				final File infoFile = new File(new StringBuffer().append("server").append(this.settings.selectedServer).append(System.getProperty("file.separator")).append(".").append(this.subGroupsModel.elementAt(i)).append(".info").toString());
				final File groupFile = new File(new StringBuffer().append("server").append(this.settings.selectedServer).append(System.getProperty("file.separator")).append(this.subGroupsModel.elementAt(i)).toString());
				final File indexFile = new File(new StringBuffer().append("server").append(this.settings.selectedServer).append(System.getProperty("file.separator")).append(".").append(this.subGroupsModel.elementAt(i)).append(".index").toString());
				// A group whose name would place any of its three files outside the server folder,
				// such as one containing "../", is skipped and not written to the list.
				// getCanonicalPath may throw IOException, which ends the whole save in the catch
				// below.
				if (!this.isInServerFolder(infoFile) || !this.isInServerFolder(groupFile) || !this.isInServerFolder(indexFile)) {
					continue;
				}
				writer.writeBytes(new StringBuffer().append(this.subGroupsModel.elementAt(i)).append("\n").toString());
				// New per-group settings start with override=false and empty limits.
				if (!infoFile.exists()) {
					final RandomAccessFile writer2 = new RandomAccessFile(infoFile, "rw");
					writer2.writeBytes("override=false\n");
					writer2.writeBytes("maxnumber=\n");
					writer2.writeBytes("keepnumber=\n");
					writer2.close();
				}
				final File serverInfoFile = new File(new StringBuffer().append("server").append(this.settings.selectedServer).append(System.getProperty("file.separator")).append(".info").toString());
				// The server-wide defaults are only written when the file is absent, so in
				// practice on the first kept group; an empty list writes only the "." line and
				// creates none of these files.
				if (!serverInfoFile.exists()) {
					final RandomAccessFile writer2 = new RandomAccessFile(serverInfoFile, "rw");
					writer2.writeBytes("maxnumber=0\n");
					writer2.writeBytes("keepnumber=100\n");
					writer2.close();
				}
				if (!groupFile.exists()) {
					final RandomAccessFile writer2 = new RandomAccessFile(groupFile, "rw");
					writer2.close();
				}
				if (!indexFile.exists()) {
					final RandomAccessFile writer2 = new RandomAccessFile(indexFile, "rw");
					// A new index starts with the header NonGUIFunctions builds for "0".
					writer2.writeBytes(NonGUIFunctions.indexHeader("0"));
					writer2.close();
				}
			}
			writer.writeBytes(".\n");
			writer.close();
			// The old file is deleted before renaming because File.renameTo can fail when the
			// target already exists on some platforms.
			subscribedFile.delete();
			newFile.renameTo(subscribedFile);
		}
		catch (final IOException e) {
			new JPDialog(this.gui, new StringBuffer().append("Cannot write to file ").append(subscribedFile.getAbsolutePath()).toString(), this.screenSize, this.settings);
		}
		// Runs after both a successful and a failed save, then dispose clears subscribing and
		// closes the window.
		this.gui.GF.updateGroupsList();
		this.dispose();
	}

	/**
	 * Closing the window (Done, Cancel or its title bar) ends the subscribing that the NGF thread
	 * waits for.
	 */
	public void dispose() {
		this.subscribing = false;
		super.dispose();
	}

	/**
	 * Compares canonical paths, which resolve ".." and links, against the server folder plus a
	 * trailing separator; the separator keeps "server10/x" from passing as inside "server1". For
	 * server 1, a group named "../x" gives "server1/../x", whose canonical path lies beside the
	 * folder, so false is returned.
	 */
	private final boolean isInServerFolder(final File file) throws IOException {
		final String base = new File(new StringBuffer().append("server").append(this.settings.selectedServer).toString()).getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * newGroups only chooses the left label text; every other component is the same in both modes.
	 * Each button's action command is its label, which actionPerformed matches on.
	 */
	private final void buildComponents(final boolean newGroups) {
		this.searchLabel = new JLabel("Search:");
		if (newGroups) {
			this.groupsLabel = new JLabel("New Groups:");
		}
		else {
			this.groupsLabel = new JLabel("All Groups:");
		}
		this.spaceLabel = new JLabel(" ");
		this.subGroupsLabel = new JLabel("Subscribed Groups:");
		this.searchButton = new JButton("Search");
		this.searchButton.addActionListener(this);
		this.nextButton = new JButton("Next");
		this.nextButton.addActionListener(this);
		this.doneButton = new JButton("Done");
		this.doneButton.addActionListener(this);
		this.cancelButton = new JButton("Cancel");
		this.cancelButton.addActionListener(this);
		this.addButton = new JButton("-->");
		this.addButton.addActionListener(this);
		this.removeButton = new JButton("<--");
		this.removeButton.addActionListener(this);
		this.searchField = new JTextField(25);
		this.groupsList = new JList();
		this.groupsList.addMouseListener(this);
		// addGroups and removeGroups act on several entries at once.
		this.groupsList.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		this.groupsList.setCellRenderer(new SubscriberGroupRenderer(this.settings));
		this.groupsListPane = new JScrollPane(this.groupsList);
		this.subGroupsList = new JList();
		this.subGroupsList.addMouseListener(this);
		this.subGroupsList.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		this.subGroupsList.setCellRenderer(new SubscriberGroupRenderer(this.settings));
		this.subGroupsList.setModel(new DefaultListModel());
		this.subGroupsModel = (DefaultListModel) this.subGroupsList.getModel();
		this.subGroupsListPane = new JScrollPane(this.subGroupsList);
	}

	/**
	 * Lays out a grid: row 0 holds the toolbar across five columns, columns 0-1 rows 2-5 the left
	 * list, column 2 a spacer above the arrow buttons, columns 3-4 the subscribed list. The frame
	 * is first sized to the screen divided by 1.2 and centred, e.g. 1280x1024 gives 1066x853 at
	 * (107, 86); pack later changes the size but not this location.
	 */
	private final void addComponents() {
		this.constr = new GridBagConstraints();
		this.layout = new GridBagLayout();
		this.getContentPane().setLayout(this.layout);
		this.setSize((int) (this.screenSize.width / 1.2), (int) (this.screenSize.height / 1.2));
		this.setLocation(this.screenSize.width / 2 - this.getSize().width / 2, this.screenSize.height / 2 - this.getSize().height / 2);
		this.upPanel = new JPanel();
		this.upPanel.add(this.searchLabel);
		this.upPanel.add(this.searchField);
		this.upPanel.add(this.searchButton);
		this.upPanel.add(this.nextButton);
		this.upPanel.add(this.doneButton);
		this.upPanel.add(this.cancelButton);
		this.buildConstraints(this.constr, 0, 0, 5, 1, 0, 0, GridBagConstraints.BOTH, GridBagConstraints.WEST, 0, 0);
		this.layout.setConstraints(this.upPanel, this.constr);
		this.getContentPane().add(this.upPanel);
		this.buildConstraints(this.constr, 0, 1, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0);
		this.layout.setConstraints(this.groupsLabel, this.constr);
		this.getContentPane().add(this.groupsLabel);
		this.buildConstraints(this.constr, 0, 2, 2, 4, 0, 0, GridBagConstraints.BOTH, GridBagConstraints.CENTER, 0, 0);
		this.layout.setConstraints(this.groupsListPane, this.constr);
		this.getContentPane().add(this.groupsListPane);
		// The spacer's internal height padding, the frame height divided by 3.5 (243 for 853),
		// pushes the arrow buttons down toward the middle of the lists.
		this.buildConstraints(this.constr, 2, 2, 1, 1, 0, 0, GridBagConstraints.VERTICAL, GridBagConstraints.SOUTH, 0, (int) (this.getSize().height / 3.5));
		this.layout.setConstraints(this.spaceLabel, this.constr);
		this.getContentPane().add(this.spaceLabel);
		this.buildConstraints(this.constr, 2, 3, 1, 1, 0, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, 0, 0);
		this.layout.setConstraints(this.addButton, this.constr);
		this.getContentPane().add(this.addButton);
		this.buildConstraints(this.constr, 2, 4, 1, 1, 0, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, 0, 0);
		this.layout.setConstraints(this.removeButton, this.constr);
		this.getContentPane().add(this.removeButton);
		this.buildConstraints(this.constr, 3, 1, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0);
		this.layout.setConstraints(this.subGroupsLabel, this.constr);
		this.getContentPane().add(this.subGroupsLabel);
		this.buildConstraints(this.constr, 3, 2, 2, 4, 0, 0, GridBagConstraints.BOTH, GridBagConstraints.CENTER, 0, 0);
		this.layout.setConstraints(this.subGroupsListPane, this.constr);
		this.getContentPane().add(this.subGroupsListPane);
	}

	/**
	 * Only colours and fonts are set here; both the content pane and upPanel get the object colour
	 * because the panel is opaque over the content pane.
	 */
	private final void applyPreferences() {
		this.getContentPane().setBackground(this.settings.objectColor);
		this.getContentPane().setForeground(this.settings.textColor);
		this.upPanel.setBackground(this.settings.objectColor);
		this.upPanel.setForeground(this.settings.textColor);
		this.searchLabel.setFont(this.settings.menuFont);
		this.searchLabel.setForeground(this.settings.textColor);
		this.groupsLabel.setFont(this.settings.menuFont);
		this.groupsLabel.setForeground(this.settings.textColor);
		this.subGroupsLabel.setFont(this.settings.menuFont);
		this.subGroupsLabel.setForeground(this.settings.textColor);
		this.searchButton.setBackground(this.settings.objectColor);
		this.searchButton.setForeground(this.settings.textColor);
		this.searchButton.setFont(this.settings.menuFont);
		this.nextButton.setBackground(this.settings.objectColor);
		this.nextButton.setForeground(this.settings.textColor);
		this.nextButton.setFont(this.settings.menuFont);
		this.doneButton.setBackground(this.settings.objectColor);
		this.doneButton.setForeground(this.settings.textColor);
		this.doneButton.setFont(this.settings.menuFont);
		this.cancelButton.setBackground(this.settings.objectColor);
		this.cancelButton.setForeground(this.settings.textColor);
		this.cancelButton.setFont(this.settings.menuFont);
		this.addButton.setBackground(this.settings.objectColor);
		this.addButton.setForeground(this.settings.textColor);
		this.addButton.setFont(this.settings.menuFont);
		this.removeButton.setBackground(this.settings.objectColor);
		this.removeButton.setForeground(this.settings.textColor);
		this.removeButton.setFont(this.settings.menuFont);
		this.searchField.setForeground(this.settings.textColor);
		this.searchField.setBackground(this.settings.backgroundColor);
		this.searchField.setSelectedTextColor(this.settings.selectedTextColor);
		this.searchField.setSelectionColor(this.settings.selectionColor);
		this.searchField.setFont(this.settings.textFont);
		this.groupsList.setBackground(this.settings.backgroundColor);
		this.groupsListPane.setBackground(this.settings.objectColor);
		this.groupsListPane.getHorizontalScrollBar().setBackground(this.settings.objectColor);
		this.groupsListPane.getHorizontalScrollBar().setForeground(this.settings.textColor);
		this.groupsListPane.getHorizontalScrollBar().getComponent(0).setBackground(this.settings.objectColor);
		this.groupsListPane.getHorizontalScrollBar().getComponent(0).setForeground(this.settings.textColor);
		this.groupsListPane.getHorizontalScrollBar().getComponent(1).setBackground(this.settings.objectColor);
		this.groupsListPane.getHorizontalScrollBar().getComponent(1).setForeground(this.settings.textColor);
		this.groupsListPane.getVerticalScrollBar().setBackground(this.settings.objectColor);
		this.groupsListPane.getVerticalScrollBar().setForeground(this.settings.textColor);
		this.groupsListPane.getVerticalScrollBar().getComponent(0).setBackground(this.settings.objectColor);
		this.groupsListPane.getVerticalScrollBar().getComponent(0).setForeground(this.settings.textColor);
		this.groupsListPane.getVerticalScrollBar().getComponent(1).setBackground(this.settings.objectColor);
		this.groupsListPane.getVerticalScrollBar().getComponent(1).setForeground(this.settings.textColor);
		this.subGroupsList.setBackground(this.settings.backgroundColor);
		this.subGroupsListPane.setBackground(this.settings.objectColor);
		this.subGroupsListPane.getHorizontalScrollBar().setBackground(this.settings.objectColor);
		this.subGroupsListPane.getHorizontalScrollBar().setForeground(this.settings.textColor);
		this.subGroupsListPane.getHorizontalScrollBar().getComponent(0).setBackground(this.settings.objectColor);
		this.subGroupsListPane.getHorizontalScrollBar().getComponent(0).setForeground(this.settings.textColor);
		this.subGroupsListPane.getHorizontalScrollBar().getComponent(1).setBackground(this.settings.objectColor);
		this.subGroupsListPane.getHorizontalScrollBar().getComponent(1).setForeground(this.settings.textColor);
		this.subGroupsListPane.getVerticalScrollBar().setBackground(this.settings.objectColor);
		this.subGroupsListPane.getVerticalScrollBar().setForeground(this.settings.textColor);
		this.subGroupsListPane.getVerticalScrollBar().getComponent(0).setBackground(this.settings.objectColor);
		this.subGroupsListPane.getVerticalScrollBar().getComponent(0).setForeground(this.settings.textColor);
		this.subGroupsListPane.getVerticalScrollBar().getComponent(1).setBackground(this.settings.objectColor);
		this.subGroupsListPane.getVerticalScrollBar().getComponent(1).setForeground(this.settings.textColor);
	}

	/**
	 * Each list pane asks for width/2.2 by height/1.2 of the current frame size, e.g. 484x710 for
	 * 1066x853; pack then fits the window around these.
	 */
	private final void resizeComponents() {
		this.groupsListPane.setPreferredSize(new Dimension((int) (this.getSize().width / 2.2), (int) (this.getSize().height / 1.2)));
		this.subGroupsListPane.setPreferredSize(new Dimension((int) (this.getSize().width / 2.2), (int) (this.getSize().height / 1.2)));
	}

	public void actionPerformed(final ActionEvent event) {
		// Commands are the button labels; the checks are separate ifs but the labels differ, so
		// one branch runs per event.
		final String command = event.getActionCommand();
		if (command.equals("Cancel")) {
			this.dispose();
		}
		if (command.equals("Done")) {
			this.saveAndClose();
		}
		if (command.equals("-->")) {
			this.addGroups();
		}
		if (command.equals("<--")) {
			this.removeGroups();
		}
		if (command.equals("Search")) {
			this.searchGroups(true);
		}
		if (command.equals("Next")) {
			this.searchGroups(false);
		}
	}

	public void mouseClicked(final MouseEvent event) {
		// A double-click goes through doClick, so it takes the same actionPerformed path as the
		// arrow buttons and acts on the selection the first click made.
		if (event.getClickCount() == 2) {
			if (event.getComponent() == this.groupsList) {
				this.addButton.doClick();
			}
			else if (event.getComponent() == this.subGroupsList) {
				this.removeButton.doClick();
			}
		}
	}

	/**
	 * The other MouseListener methods are required by the interface and do nothing.
	 */
	public void mouseEntered(final MouseEvent event) {
		
	}

	public void mouseExited(final MouseEvent event) {
		
	}

	public void mousePressed(final MouseEvent event) {
		
	}

	public void mouseReleased(final MouseEvent event) {
		
	}

	/**
	 * Zero weights leave extra space unassigned.
	 */
	void buildConstraints(final GridBagConstraints gbc, final int gx, final int gy, final int gw, final int gh, final int wx, final int wy, final int fill, final int anchor, final int padx, final int pady) {
		gbc.gridx = gx;
		gbc.gridy = gy;
		gbc.gridwidth = gw;
		gbc.gridheight = gh;
		gbc.weightx = wx;
		gbc.weighty = wy;
		gbc.fill = fill;
		gbc.anchor = anchor;
		// ipadx and ipady add internal padding to the component's minimum size; the spacer label
		// relies on ipady.
		gbc.ipadx = padx;
		gbc.ipady = pady;
	}
}
