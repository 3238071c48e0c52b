/*
 * Builds the main newsreader window and turns each menu choice into a numbered command run on one
 * of two worker objects: GF for window jobs and NGF for network and file jobs. Every command runs
 * in a new Thread wrapping the same GF or NGF object, so setThreadCommand must come before start.
 * runGF waits for the previous GF thread before starting another. runNGF shows a wait cursor that
 * stays until NGF calls stopThread. Both workers receive this GUI and read its settings, message,
 * indexFlag and components directly.
 */
package galnedor;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

import javax.mail.internet.MimeMessage;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * The main window: the subscribed groups of the selected server on the left, the headers of the
 * shown group above the shown article on the right, a menu for every job and a status line. GUI
 * actions run on gThread (GUIFunctions), network and file jobs on thread (NonGUIFunctions).
 */
public class GUI extends JFrame implements ActionListener, WindowListener
{
  /**
   * Passed unchanged to GF and NGF.
   */
  Dimension         screenSize;
  /**
   * Separator used to build the image paths relative to the working folder.
   */
  String            fileSeparator;
  /**
   * Shared with GF, NGF and the renderers. applyPreferences and buildServerMenu read it again each
   * time they run, so edits made by Configure show up once those methods are called again.
   */
  Configuration     settings;

  /**
   * Each command runs in a fresh Thread around one of these two objects. The command number is
   * kept on the object, so two threads must not run the same object with different commands.
   */
  GUIFunctions      GF;
  NonGUIFunctions   NGF;
  /**
   * Hold the thread started last. runGF replaces gThread only after joining it; runNGF replaces
   * thread without waiting.
   */
  Thread            gThread, thread;

  /**
   * The article shown last, parsed by GF.showMessageBody; reply quotes it.
   */
  MimeMessage       message;
  /**
   * Set by GF.nextUnread to the group it hands over, -1 when there is none.
   */
  int               indexFlag = -1;

  /**
   * Loaded once: the header cells are compared with these by reference.
   */
  ImageIcon         unreadMessageIcon, expandIcon, collapseIcon, attachIcon;

  DefaultListModel  groupModel;
  JList             groupList;
  Vector            groupsUnreadMessages;
  JScrollPane       groupPane;

  DefaultTableModel headerModel;
  JTable            headerTable;
  JViewport         headerPort;
  JScrollPane       headerPane;
  JPHeaderIconRenderer headerIconRenderer;
  JPHeaderRenderer  headerRenderer;
  ListenerHeaders   listenerHeaders;
  /**
   * Holds the rows of the shown group: messageVector, hiddenMessageVector and unreadMessages,
   * which updateStatusLabel counts.
   */
  JPNewsgroup       jpNewsgroup;

  JButton           bodyButton;
  JTextArea         bodyArea;
  JScrollPane       bodyPane;
  JPanel            bodyPanel, statusPanel;
  JLabel            statusLabel, serverLabel;

  /**
   * mainWindow puts the groups on the left of bottomWindow. bottomWindow puts the headers above
   * bodyPanel.
   */
  JSplitPane        mainWindow, bottomWindow;

  private JMenuBar  menuBar;
  private JMenu     fileMenu, serverMenu, groupsMenu, messageMenu, helpMenu;

  public GUI(Dimension screenSize, Configuration settings)
  {
    super("GalneDor");
    this.screenSize = screenSize;
    this.settings = settings;
    fileSeparator = System.getProperty("file.separator");

    // The path is relative, so the icons load only when the program runs from the folder that
    // contains galnedor, for example "galnedor/images/unread.gif" on Unix.
    String images = "galnedor"+fileSeparator+"images"+fileSeparator;
    unreadMessageIcon = new ImageIcon(images+"unread.gif");
    expandIcon = new ImageIcon(images+"expand.gif");
    collapseIcon = new ImageIcon(images+"collapse.gif");
    attachIcon = new ImageIcon(images+"attach.gif");

    GF = new GUIFunctions(settings, screenSize, this);
    NGF = new NonGUIFunctions(settings, screenSize, this);
    // Neither thread is started here: join and isAlive on them return at once.
    gThread = new Thread(GF);
    thread = new Thread(NGF);

    // The order matters. addComponents creates mainWindow, bodyPanel and statusPanel, and
    // applyPreferences styles them, so swapping these calls would dereference null fields.
    buildComponents();
    addComponents();
    applyPreferences();

    // The stored size is enlarged by 20 by 33 before use, so a saved size is not the frame size
    // set here.
    setSize(settings.mainWindowSize.width + 20, settings.mainWindowSize.height + 33);
    setLocation(settings.mainWindowLocation);
    // Divider locations are set only after addComponents has created both split panes.
    mainWindow.setDividerLocation(settings.mainDividerLocation);
    bottomWindow.setDividerLocation(settings.bottomDividerLocation);
    // Closing does nothing by itself. windowClosing routes through closeWindow, so NGF decides
    // between compacting first or exiting directly.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    addWindowListener(this);

    // shows the groups of the selected server and offers to download its group list
    runNGF(10);
  }

  private final void buildComponents()
  {
    // Each JMenuItem's action command defaults to its label. actionPerformed matches these exact
    // strings, so renaming an item also needs its branch there changed.
    menuBar = new JMenuBar();

    fileMenu = new JMenu("File");
    addMenuItem(fileMenu, "Configure...", 0, 0);
    addMenuItem(fileMenu, "Save Message As...", KeyEvent.VK_S, KeyEvent.CTRL_MASK);
    fileMenu.addSeparator();
    addMenuItem(fileMenu, "Compact Database", 0, 0);
    fileMenu.addSeparator();
    addMenuItem(fileMenu, "Exit", KeyEvent.VK_Q, KeyEvent.CTRL_MASK);
    menuBar.add(fileMenu);

    // filled by buildServerMenu with the active servers
    serverMenu = new JMenu("Server");
    menuBar.add(serverMenu);

    groupsMenu = new JMenu("Newsgroups");
    addMenuItem(groupsMenu, "Get Newsgroups List", 0, 0);
    addMenuItem(groupsMenu, "Get New Newsgroups", 0, 0);
    addMenuItem(groupsMenu, "Subscribe / Unsubscribe...", 0, 0);
    groupsMenu.addSeparator();
    addMenuItem(groupsMenu, "Get Messages in Selected Group", KeyEvent.VK_G, KeyEvent.CTRL_MASK);
    // Shares the G key with the item above and is told apart by the Shift modifier. The Unread and
    // Mark pairs below follow the same scheme.
    addMenuItem(groupsMenu, "Get Messages in Subscribed Groups", KeyEvent.VK_G, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK);
    groupsMenu.addSeparator();
    addMenuItem(groupsMenu, "Refresh Headers", KeyEvent.VK_F5, 0);
    addMenuItem(groupsMenu, "Expand All Threads", KeyEvent.VK_E, KeyEvent.CTRL_MASK);
    addMenuItem(groupsMenu, "Mark All Read", KeyEvent.VK_M, KeyEvent.CTRL_MASK);
    addMenuItem(groupsMenu, "Mark All Unread", KeyEvent.VK_M, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK);
    groupsMenu.addSeparator();
    addMenuItem(groupsMenu, "Group Properties...", 0, 0);
    addMenuItem(groupsMenu, "Default Properties...", 0, 0);
    menuBar.add(groupsMenu);

    messageMenu = new JMenu("Message");
    addMenuItem(messageMenu, "New Message", KeyEvent.VK_N, KeyEvent.CTRL_MASK);
    addMenuItem(messageMenu, "Reply", KeyEvent.VK_R, KeyEvent.CTRL_MASK);
    messageMenu.addSeparator();
    addMenuItem(messageMenu, "Next Unread", KeyEvent.VK_U, KeyEvent.CTRL_MASK);
    addMenuItem(messageMenu, "Previous Unread", KeyEvent.VK_U, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK);
    messageMenu.addSeparator();
    addMenuItem(messageMenu, "Decode Attachments", 0, 0);
    addMenuItem(messageMenu, "Open Attachments", 0, 0);
    messageMenu.addSeparator();
    addMenuItem(messageMenu, "Delete Selected Messages", KeyEvent.VK_DELETE, 0);
    messageMenu.addSeparator();
    addMenuItem(messageMenu, "Outbox", KeyEvent.VK_O, KeyEvent.CTRL_MASK);
    addMenuItem(messageMenu, "Send Unsent Messages", KeyEvent.VK_F, KeyEvent.CTRL_MASK);
    menuBar.add(messageMenu);

    helpMenu = new JMenu("Help");
    addMenuItem(helpMenu, "Help", KeyEvent.VK_F1, 0);
    addMenuItem(helpMenu, "About GalneDor", 0, 0);
    menuBar.add(helpMenu);

    groupModel = new DefaultListModel();
    groupsUnreadMessages = new Vector();
    groupList = new JList(groupModel);
    groupList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    groupList.setCellRenderer(new JPGroupRenderer(settings, this));
    groupList.addListSelectionListener(new ListenerGroups(this));
    groupPane = new JScrollPane(groupList);
    groupPane.setMinimumSize(new Dimension(1, 1));

    // Columns in the order JPNewsgroup fills a row: unread icon, expand/collapse icon, Subject,
    // From, Date. The cells are never edited.
    headerModel = new DefaultTableModel()
    {
      public boolean isCellEditable(int row, int column) { return false; }
    };
    headerModel.addColumn(" ");
    headerModel.addColumn("  ");
    headerModel.addColumn("Subject");
    headerModel.addColumn("From");
    headerModel.addColumn("Date");
    headerTable = new JTable(headerModel);
    headerTable.setShowGrid(false);
    headerTable.setIntercellSpacing(new Dimension(0, 0));
    headerTable.setColumnSelectionAllowed(false);
    headerIconRenderer = new JPHeaderIconRenderer(settings);
    headerRenderer = new JPHeaderRenderer(settings);
    // The two icon columns are fixed at 18 pixels. This matches the minimum row height of 18 set
    // in applyPreferences.
    for (int i = 0; i < 2; i++)
    {
      headerTable.getColumnModel().getColumn(i).setMinWidth(18);
      headerTable.getColumnModel().getColumn(i).setMaxWidth(18);
    }
    headerTable.getColumnModel().getColumn(0).setCellRenderer(headerIconRenderer);
    headerTable.getColumnModel().getColumn(1).setCellRenderer(new JPHeaderIconExpandRenderer(settings));
    for (int i = 2; i < 5; i++)
      headerTable.getColumnModel().getColumn(i).setCellRenderer(headerRenderer);
    listenerHeaders = new ListenerHeaders(this);
    headerTable.getSelectionModel().addListSelectionListener(listenerHeaders);
    headerTable.addMouseListener(listenerHeaders);
    headerTable.addKeyListener(listenerHeaders);
    // The viewport is created separately and kept in a field so that applyPreferences can give it
    // the background colour.
    headerPort = new JViewport();
    headerPort.setView(headerTable);
    headerPane = new JScrollPane();
    headerPane.setDoubleBuffered(true);
    headerPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    headerPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    headerPane.setMinimumSize(new Dimension(1, 1));
    headerPane.setViewport(headerPort);
    jpNewsgroup = new JPNewsgroup(this, settings);

    // The button shows the subject of the shown article, and attachIcon when it has MIME
    // attachments; clicking it then opens them.
    bodyButton = new JButton(" ");
    // The click goes through the same actionPerformed branch as the menu item, which acts only
    // while attachIcon is shown.
    bodyButton.setActionCommand("Open Attachments");
    bodyButton.addActionListener(this);
    bodyArea = new JTextArea();
    bodyArea.setEditable(false);
    bodyArea.setMargin(new Insets(3, 3, 3, 3));
    bodyPane = new JScrollPane(bodyArea);
    bodyPane.setMinimumSize(new Dimension(1, 1));

    statusLabel = new JLabel(" ");
    serverLabel = new JLabel(" ");
  }

  /**
   * A key of 0 means no accelerator. Every item gets this frame as its listener.
   */
  private final void addMenuItem(JMenu menu, String label, int key, int modifiers)
  {
    JMenuItem item = new JMenuItem(label);
    if (key != 0)
      item.setAccelerator(KeyStroke.getKeyStroke(key, modifiers));
    item.addActionListener(this);
    menu.add(item);
  }

  private final void addComponents()
  {
    // One constraints object is reused. GridBagLayout.setConstraints keeps a copy, so each later
    // buildConstraints call leaves earlier components unaffected.
    GridBagConstraints constr = new GridBagConstraints();
    GridBagLayout layout;

    setJMenuBar(menuBar);

    bodyPanel = new JPanel();
    layout = new GridBagLayout();
    bodyPanel.setLayout(layout);
    // The button row has vertical weight 0 and the text pane weight 100, so the pane takes all the
    // extra height and the button keeps its own height.
    buildConstraints(constr, 0, 0, 1, 1, 100, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 0, 0);
    layout.setConstraints(bodyButton, constr);
    bodyPanel.add(bodyButton);
    buildConstraints(constr, 0, 1, 1, 1, 100, 100, GridBagConstraints.BOTH, GridBagConstraints.CENTER, 0, 0);
    layout.setConstraints(bodyPane, constr);
    bodyPanel.add(bodyPane);

    bottomWindow = new JSplitPane(JSplitPane.VERTICAL_SPLIT, headerPane, bodyPanel);
    mainWindow = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, groupPane, bottomWindow);

    statusPanel = new JPanel();
    layout = new GridBagLayout();
    statusPanel.setLayout(layout);
    // The status text takes the extra width. The server label keeps its preferred width at the
    // east edge.
    buildConstraints(constr, 0, 0, 1, 1, 100, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 4, 4);
    layout.setConstraints(statusLabel, constr);
    statusPanel.add(statusLabel);
    buildConstraints(constr, 1, 0, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.EAST, 4, 4);
    layout.setConstraints(serverLabel, constr);
    statusPanel.add(serverLabel);

    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(mainWindow, BorderLayout.CENTER);
    getContentPane().add(statusPanel, BorderLayout.SOUTH);
  }

  //----------------------------------------------------------------
  // one item for each active server, labelled with its host
  //----------------------------------------------------------------
  private final void buildServerMenu()
  {
    // Configure changes the server fields: the servers table is built anew from them first.
    settings.update();
    // Emptied first so that repeated calls from applyPreferences do not pile up duplicate items.
    serverMenu.removeAll();
    // The ButtonGroup lets only one server item be checked at a time.
    ButtonGroup serverGroup = new ButtonGroup();
    // Servers are numbered 1 to 4 and looked up under the keys "active"+n and "host"+n.
    for (int n = 1; n <= 4; n++)
    {
      if (((Boolean)settings.servers.get("active"+n)).booleanValue())
      {
        JRadioButtonMenuItem item = new JRadioButtonMenuItem((String)settings.servers.get("host"+n), n == settings.selectedServer);
        // For example, "server3" is parsed back to 3 by substring(6) in actionPerformed.
        item.setActionCommand("server"+n);
        item.addActionListener(this);
        serverGroup.add(item);
        serverMenu.add(item);
      }
    }
    updateServerLabel();
  }

  //----------------------------------------------------------------
  // colours and fonts from the settings on every part of the window
  //----------------------------------------------------------------
  protected final void applyPreferences()
  {
    int i, j;

    // Rebuilt before the styling loop below, so the new server items also get the colours and
    // font.
    buildServerMenu();

    getContentPane().setBackground(settings.objectColor);
    getContentPane().setForeground(settings.textColor);

    menuBar.setBackground(settings.objectColor);
    menuBar.setFont(settings.menuFont);
    menuBar.setForeground(settings.textColor);
    for (i = 0; i < menuBar.getMenuCount(); i++)
    {
      menuBar.getMenu(i).setBackground(settings.objectColor);
      menuBar.getMenu(i).setFont(settings.menuFont);
      menuBar.getMenu(i).setForeground(settings.textColor);
      for (j = 0; j < menuBar.getMenu(i).getItemCount(); j++)
      {
        // separators are null items
        if (menuBar.getMenu(i).getItem(j) == null)
          continue;
        menuBar.getMenu(i).getItem(j).setBackground(settings.objectColor);
        menuBar.getMenu(i).getItem(j).setFont(settings.menuFont);
        menuBar.getMenu(i).getItem(j).setForeground(settings.textColor);
      }
    }

    mainWindow.setBackground(settings.objectColor);
    bottomWindow.setBackground(settings.objectColor);
    bodyPanel.setBackground(settings.objectColor);
    statusPanel.setBackground(settings.objectColor);
    statusLabel.setFont(settings.textFont);
    statusLabel.setForeground(settings.textColor);
    serverLabel.setFont(settings.menuFont);
    serverLabel.setForeground(settings.textColor);

    groupList.setBackground(settings.backgroundColor);
    groupPane.setBackground(settings.objectColor);

    headerTable.setBackground(settings.backgroundColor);
    headerTable.setForeground(settings.textColor);
    headerTable.getTableHeader().setBackground(settings.objectColor);
    headerTable.getTableHeader().setForeground(settings.textColor);
    headerTable.getTableHeader().setFont(settings.textFont);
    // Rows are at least 18 pixels high to fit the icon columns. A font 15 pixels high gives 18,
    // and one 22 pixels high gives 22.
    headerTable.setRowHeight(Math.max(18, getFontMetrics(settings.textFont).getHeight()));
    headerPort.setBackground(settings.backgroundColor);
    headerPane.setFont(settings.textFont);
    headerPane.setBackground(settings.objectColor);

    bodyButton.setBackground(settings.objectColor);
    bodyButton.setForeground(settings.textColor);
    bodyButton.setFont(settings.menuFont);
    bodyArea.setForeground(settings.textColor);
    bodyArea.setBackground(settings.backgroundColor);
    bodyArea.setSelectedTextColor(settings.selectedTextColor);
    bodyArea.setSelectionColor(settings.selectionColor);
    bodyArea.setFont(settings.messageFont);
    bodyPane.setBackground(settings.objectColor);

    // The scroll bars of all three panes get the object and text colours.
    JScrollPane[] panes = { groupPane, headerPane, bodyPane };
    for (i = 0; i < panes.length; i++)
    {
      panes[i].getHorizontalScrollBar().setBackground(settings.objectColor);
      panes[i].getHorizontalScrollBar().setForeground(settings.textColor);
      panes[i].getVerticalScrollBar().setBackground(settings.objectColor);
      panes[i].getVerticalScrollBar().setForeground(settings.textColor);
    }

    repaint();
  }

  //----------------------------------------------------------------
  // status line of the shown group
  //----------------------------------------------------------------
  protected final void updateStatusLabel()
  {
    // the hidden messages and the top rows; the rows of an expanded thread are hidden ones
    int messages = jpNewsgroup.hiddenMessageVector.size();
    // For example, 2 hidden messages plus 5 rows at indenting level 0 makes 7 messages.
    for (int i = 0; i < jpNewsgroup.messageVector.size(); i++)
      if (((JPMessage)jpNewsgroup.messageVector.elementAt(i)).indentingLevel == 0)
        messages++;
    // selectedGroup counts from 1, so group 3 of a 3-group list is element 2. A value of 0, or one
    // past the list size, shows a blank line.
    if (groupModel.getSize() >= settings.selectedGroup && settings.selectedGroup > 0)
      statusLabel.setText(groupModel.elementAt(settings.selectedGroup-1)+": "+messages+
                          " messages, "+jpNewsgroup.unreadMessages+" unread");
    else
      statusLabel.setText(" ");
  }

  protected final void updateServerLabel()
  {
    // The host of the selected server followed by one space.
    serverLabel.setText(settings.servers.get("host"+settings.selectedServer)+" ");
  }

  //----------------------------------------------------------------
  // returns once the GF thread has ended, however it ended
  //----------------------------------------------------------------
  protected final void waitForGF()
  {
    // A listener can run on the GF thread itself, which must not wait for its own end.
    if (gThread != Thread.currentThread())
    {
      try
      {
        // If the waiting thread is interrupted, the wait is dropped and nothing is rethrown.
        gThread.join();
      }
      catch (InterruptedException e) {}
    }
  }

  //----------------------------------------------------------------
  // called by the GF thread when its command ends
  //----------------------------------------------------------------
  protected final void stopgThread()
  {
    // GF.nextUnread found no unread message below and handed over a group: it is shown from the
    // top (also when it is the shown group), then the next unread message of it is selected.
    if (indexFlag != -1)
    {
      int group = indexFlag;
      // Cleared before the new thread starts, so that run does not hand over the same group again.
      indexFlag = -1;
      // Selecting the group selects its first row; that row is not read here, as nextUnread
      // selects the row to read.
      headerTable.getSelectionModel().removeListSelectionListener(listenerHeaders);
      groupList.clearSelection();
      groupList.setSelectedIndex(group);
      headerTable.clearSelection();
      headerTable.getSelectionModel().addListSelectionListener(listenerHeaders);
      // The ending GF thread starts its successor directly. Command 10 is the one Next Unread
      // runs.
      gThread = new Thread(GF);
      GF.setThreadCommand(10);
      gThread.start();
    }
  }

  //----------------------------------------------------------------
  // called by the NGF thread when its command ends
  //----------------------------------------------------------------
  protected final void stopThread()
  {
    // Restores the cursor that runNGF set.
    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
  }

  private final void runGF(int command)
  {
    // Called from actionPerformed on the event thread. The window therefore stays blocked until
    // the earlier GF command ends, and two GF commands never run together.
    waitForGF();
    gThread = new Thread(GF);
    GF.setThreadCommand(command);
    gThread.start();
  }

  private final void runNGF(int command)
  {
    // The wait cursor stays until NGF calls stopThread.
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    thread = new Thread(NGF);
    NGF.setThreadCommand(command);
    thread.start();
  }

  //----------------------------------------------------------------
  // ends the program through NGF's exit; DBCleaner calls it after compacting
  //----------------------------------------------------------------
  protected final void exit()
  {
    runNGF(9);
  }

  // every fifth exit compacts the database first, then exits
  private final void closeWindow()
  {
    runNGF(NGF.needCompactingDB() ? 8 : 9);
  }

  /**
   * GF and NGF number their commands separately. For example, 10 is Next Unread for GF but showing
   * the server's groups for NGF. The Configure, Save, Subscribe and Properties items call GF
   * directly on the event thread instead of through a thread.
   */
  public void actionPerformed(ActionEvent event)
  {
    String command = event.getActionCommand();

    if (command.startsWith("server"))
    {
      // For example, "server2" gives 2. The groups of that server are then shown, as at start.
      settings.selectedServer = Integer.parseInt(command.substring(6));
      runNGF(10);
    }
    else if (command.equals("Configure..."))
      GF.configure();
    else if (command.equals("Save Message As..."))
      GF.saveMessageAs();
    else if (command.equals("Compact Database"))
      runNGF(7);
    else if (command.equals("Exit"))
      closeWindow();
    else if (command.equals("Get Newsgroups List"))
      runNGF(1);
    else if (command.equals("Get New Newsgroups"))
      runNGF(6);
    else if (command.equals("Subscribe / Unsubscribe..."))
      GF.subscribeGroups();
    else if (command.equals("Get Messages in Selected Group"))
      runNGF(2);
    else if (command.equals("Get Messages in Subscribed Groups"))
      runNGF(3);
    else if (command.equals("Refresh Headers"))
      runGF(15);
    else if (command.equals("Expand All Threads"))
      runGF(14);
    else if (command.equals("Mark All Read"))
      runGF(12);
    else if (command.equals("Mark All Unread"))
      runGF(13);
    else if (command.equals("Group Properties..."))
      GF.configureProperties();
    else if (command.equals("Default Properties..."))
      GF.configureDefaultProperties();
    else if (command.equals("New Message"))
      runGF(7);
    else if (command.equals("Reply"))
    {
      // reply quotes the article shown
      if (message != null)
        runGF(8);
    }
    else if (command.equals("Next Unread"))
      runGF(10);
    else if (command.equals("Previous Unread"))
      runGF(11);
    else if (command.equals("Decode Attachments"))
      runGF(5);
    else if (command.equals("Open Attachments"))
    {
      // only the article shown has its MIME parts at hand
      if (bodyButton.getIcon() == attachIcon)
        runGF(6);
    }
    else if (command.equals("Delete Selected Messages"))
      runNGF(5);
    else if (command.equals("Outbox"))
      runGF(9);
    else if (command.equals("Send Unsent Messages"))
      runNGF(4);
    else if (command.equals("Help"))
      runGF(16);
    else if (command.equals("About GalneDor"))
      runGF(17);
  }

  public void windowClosing(WindowEvent e)
  {
    // Takes the same path as the Exit menu item.
    closeWindow();
  }

  public void windowActivated(WindowEvent e) {}
  public void windowClosed(WindowEvent e) {}
  public void windowDeactivated(WindowEvent e) {}
  public void windowDeiconified(WindowEvent e) {}
  public void windowIconified(WindowEvent e) {}
  public void windowOpened(WindowEvent e) {}

  /**
   * Sets every field except insets, which stay at the values the object already holds. The integer
   * weights are stored as doubles.
   */
  void buildConstraints(GridBagConstraints gbc, int x, int y, int w, int h, int wx, int wy, int fill, int anchor, int ipadx, int ipady)
  {
    gbc.gridx = x;
    gbc.gridy = y;
    gbc.gridwidth = w;
    gbc.gridheight = h;
    gbc.weightx = wx;
    gbc.weighty = wy;
    gbc.fill = fill;
    gbc.anchor = anchor;
    gbc.ipadx = ipadx;
    gbc.ipady = ipady;
  }
}
