/*
 * Provides a Swing window for writing a newsgroup article or e-mail and placing it in an outbox
 * queue. One of newMessage, reply or openMessage fills the header fields, newsgroup list,
 * attachment list and body, then builds the add and remove newsgroup popups and shows the window.
 * After that, actionPerformed dispatches every menu, button and popup command by its action
 * command string. sendToOutbox validates the input through checkData, assembles a MimeMessage from
 * the fields and hands it to an Outbox together with the chosen send mode. It then calls exit,
 * which writes the window geometry back into the shared Configuration and disposes the frame. When
 * a queued message is being edited, fromOutbox, outboxMessage and outboxOriginalAttachs carry its
 * existing attachment parts through to the re-send.
 */
package galnedor;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.InputStream;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimePart;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The frame is its own window, action and document listener, so every menu item, button and popup
 * item is routed through actionPerformed and the body document through insertUpdate.
 */
public class Composer extends JFrame implements WindowListener, ActionListener, DocumentListener {
  /**
   * Shared configuration that supplies colours, fonts and per-server values, and that saveSettings
   * writes the window size and location back into.
   */
  Configuration settings;
  GUI gui;
  
  /**
   * Suffix appended to keys such as "replyTo", "signature", "name", "email" and "organization"
   * when reading settings.servers; for example, server 2 reads "signature2".
   */
  int serverNumber;
  /**
   * Set only by openMessage; it makes exit release the outbox flag and makes sendToOutbox enqueue
   * into the given Outbox instead of constructing a new one.
   */
  boolean fromOutbox = false;
  /**
   * The queued message being edited; openMessage strips its inline text parts so that what remains
   * can be copied back as attachments on send.
   */
  MimeMessage outboxMessage;
  /**
   * File names of attachment parts already inside outboxMessage; sendToOutbox skips these names
   * when reading files from disk, because those parts are copied from outboxMessage instead.
   */
  Vector outboxOriginalAttachs = new Vector();
  /**
   * References header for the outgoing message; reply sets it, and while it is null sendToOutbox
   * writes no References header.
   */
  String references;
  
  Outbox outbox;
  
  JMenuBar menuBar;
  JMenu messageMenu, sendToMenu, optionMenu;
  JMenuItem messageOutbox, messageCancel;
  ButtonGroup sendToGroup;
  JRadioButtonMenuItem sendToNewsgroup, sendToAuthor, sendToBoth;
  JCheckBoxMenuItem optionWordWrap;
  /**
   * One of "newsgroup", "author" or "both", set by the three send-mode methods; checkData and
   * sendToOutbox branch on it, and it is passed to Outbox.enqueue.
   */
  String sendCommand;
  
  JLabel subjectLabel, newsgroupsLabel, emailToLabel, followupToLabel, replyToLabel;
  JTextField subjectField, emailToField, replyToField;
  JComboBox followupToCombo;
  
  JTabbedPane tabbedPane; // Newsgroups e Attachments
  JPanel groupPanel, attachPanel;
  GridBagLayout groupLayout, attachLayout;
  
  DefaultListModel groupModel, attachModel;
  JList groupList, attachList;
  JViewport groupPort, attachPort;
  JScrollPane groupPane, attachPane;
  JButton groupAddButton, groupRemoveButton;
  JButton attachAddButton, attachRemoveButton;
  
  JTextArea bodyArea;
  JViewport bodyPort;
  JScrollPane bodyPane;
  /**
   * Counts body insertions so that insertUpdate repaints the text area on every third one.
   */
  int digits;
  
  JPopupMenu groupAddMenu, groupRemoveMenu;
  JPopupMenu attachRemoveMenu;

  /**
   * Newsgroup names offered by the add popup; groupPopupBuild casts each one to String and omits
   * those already in groupModel.
   */
  Object[] subscribedGroups;

  public Composer(GUI mainGUI, Configuration config) {
    super("Compose Message");
    
    settings = config;
    gui = mainGUI;
    
    setSize(settings.composerSize);
    setLocation(settings.composerLocation);
    // Closing is left to windowClosing, which calls exit so the geometry is saved and the outbox
    // flag is released.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    addWindowListener(this);
    
    buildComponents();
    addComponents();
    applyPreferences();
    resizeComponents();
    
    // pack recomputes the frame size from the preferred sizes that resizeComponents has just set.
    pack();
  }
  
  /**
   * Starts a fresh post to a single group, with Reply-To and signature taken from this server's
   * settings.
   */
  protected final void newMessage(int server, String groupName, Object[] groups) {
    serverNumber = server;
    subscribedGroups = groups;
    
    // The group goes into both the list and the Followup-To combo, so the combo's choices mirror
    // the list.
    groupModel.addElement(groupName);
    followupToCombo.addItem(groupName);
    
    replyToField.setText((String)settings.servers.get("replyTo"+serverNumber));
    bodyArea.setText((String)settings.servers.get("signature"+serverNumber));
    
    // The popups are built after the list is filled, because the add popup leaves out groups that
    // are already listed.
    groupPopupBuild();
    removeGroupPopupBuild();
    // Fires the Post to Newsgroup action, which enables the group controls and sets sendCommand to
    // "newsgroup".
    this.sendToNewsgroup.doClick();
    show();
  }
  
  /**
   * Builds a follow-up to msg: header values come from msg, while the quoted text is taken from
   * the main window's body area, gui.bodyArea.
   */
  protected final void reply(int server, String groupName, Object[] groups, MimeMessage msg) {
    serverNumber = server;
    subscribedGroups = groups;
    
    // Any exception in this block closes the window through exit and returns without building the
    // popups or showing the window.
    try {
      String followupTo = msg.getHeader("Followup-To", null);
      references = msg.getHeader("References", null);
      String subject = msg.getHeader("Subject", null);
      
      // If the original names a Followup-To group, that group is used instead of the current one,
      // is preselected in the combo, and a dialog tells the user.
      if(followupTo == null) {
        groupModel.addElement(groupName);
        followupToCombo.addItem(groupName);
      } else {
        groupModel.addElement(followupTo);
        followupToCombo.addItem(followupTo);
        followupToCombo.setSelectedItem(followupTo);
        new JPDialog(gui, "This message has a Followup-To newsgroup", gui.screenSize, settings);
      }
      // Extends the References chain with the original's Message-ID; for example, existing "<a@x>"
      // and ID "<b@y>" give "<a@x> <b@y>". With no References header, the chain is the ID alone.
      if(references == null) references = msg.getMessageID();
      else references += " "+msg.getMessageID();
      
      replyToField.setText((String)settings.servers.get("replyTo"+serverNumber));
      
      // Adds "Re: " unless the subject already starts with one of the six listed prefixes; for
      // example, "Hello" becomes "Re: Hello" while "RE: Hello" is kept.
      if(!subject.startsWith("Re:") && !subject.startsWith("RE:") && !subject.startsWith("re:")
      && !subject.startsWith("Ri:") && !subject.startsWith("RI:") && !subject.startsWith("ri:"))
        subjectField.setText("Re: "+subject);
      else subjectField.setText(subject);

      // body quote
      StringTokenizer tokenizer = new StringTokenizer(gui.bodyArea.getText(), "\n", true);
      // The tokenizer returns the "\n" delimiters as tokens, so blank lines can be detected by
      // comparing each token with the previous one.
      String current = "", old = "";

      // Each text line is appended as "> line\n", and a "\n" that follows another "\n" adds a bare
      // blank line; a single "\n" after text is dropped because the quoted line already ended. For
      // example, "a\n\nb" gives "> a\n", "\n", "> b\n".
      while(tokenizer.hasMoreTokens()) {
        current = tokenizer.nextToken();
        
        if(old.equals("\n") && current.equals("\n")) bodyArea.append("\n");
        else if(!current.equals("\n")) bodyArea.append("> "+current+"\n");
        
        old = current;
      }

      // The signature is appended after the quote.
      bodyArea.append((String)settings.servers.get("signature"+serverNumber));
      
    } catch(Exception ex) { exit(); return; }
    
    groupPopupBuild();
    removeGroupPopupBuild();
    this.sendToNewsgroup.doClick();
    show();
  }
  
  /**
   * Reopens a queued message for editing; fromOutbox and outboxMessage stay set until the message
   * is re-sent or the window is closed.
   */
  protected final void openMessage(int server, Object[] groups, MimeMessage msg, Outbox outbox) {
    this.outbox = outbox;
    fromOutbox = true;
    outboxMessage = msg;
    
    serverNumber = server;
    subscribedGroups = groups;
    
    // Any exception while reading headers or content closes the window through exit and returns
    // before the popups are built.
    try {
      String followupTo = msg.getHeader("Followup-To", null);
      references = msg.getHeader("References", null);
      String subject = msg.getHeader("Subject", null);
      String replyTo = msg.getHeader("Reply-To", null);
      String newsgroups = msg.getHeader("Newsgroups", null);
      String to = msg.getHeader("To", null);

      // The send mode is chosen from which of Newsgroups and To are present, and a To value is
      // copied into the e-mail field.
      if(newsgroups != null && to != null) {
        sendToBoth.doClick();
        emailToField.setText(to);
      } else if(newsgroups != null) {
        sendToNewsgroup.doClick();
      } else if(to != null) {
        sendToAuthor.doClick();
        emailToField.setText(to);
      }
   
      // Newsgroups is comma-separated; each name goes into both the list and the combo. Tokens are
      // not trimmed, so "a.b, c.d" yields " c.d" with its leading space.
      if(newsgroups != null) {
        StringTokenizer tokenizer = new StringTokenizer(newsgroups, ",", false);
        while(tokenizer.hasMoreTokens()) {
          String token = tokenizer.nextToken();
          
          groupModel.addElement(token);
          followupToCombo.addItem(token);
        }
      }
      // A non-editable JComboBox ignores setSelectedItem for an item it does not contain, so
      // Followup-To is preselected only if it is one of the listed groups.
      if(followupTo != null) followupToCombo.setSelectedItem(followupTo);
      
      subjectField.setText(subject);
      replyToField.setText(replyTo);
      // all headers processed
      
      Object contentObject = msg.getContent();
      
      // A String body is used directly. An InputStream is read one byte at a time, and each byte
      // is cast to a char, so only single-byte text comes through unchanged.
      if(contentObject instanceof String) bodyArea.setText((String)contentObject);
      else if(contentObject instanceof InputStream) {
        InputStream in = (InputStream)contentObject;
        int value;
        
        while((value = in.read()) != -1) bodyArea.append(String.valueOf((char)value));
      } else if(contentObject instanceof MimeMultipart) {
        Vector inlineText = new Vector();
        MimeMultipart content = (MimeMultipart)contentObject;
        
        for(int x = 0; x < content.getCount(); x++) {
          MimeBodyPart part = (MimeBodyPart)content.getBodyPart(x);

          // A part counts as body text when its type contains text/plain and it has no disposition
          // or an inline one; every other part is listed as an attachment by file name.
          if(part.getContentType().indexOf("text/plain") != -1 && (part.getDisposition() == null || part.getDisposition().indexOf("inline") != -1)) {
            // inline text part (a text part with no disposition is inline)
            bodyArea.append((String)part.getContent());
            
            inlineText.addElement(new Integer(x));
          } else {
            // attachment part
            attachModel.addElement(part.getFileName());
            outboxOriginalAttachs.addElement(part.getFileName());
          }
        }
        
        // The recorded inline parts are removed and the content is stored back, so outboxMessage
        // is meant to hold only attachment parts when sendToOutbox copies them.
        for(int x = 0; x < inlineText.size(); x++) {
          content.removeBodyPart(((Integer)inlineText.elementAt(x)).intValue());
          System.out.println("removing "+x);
        }
        
        outboxMessage.setContent(content);
        outboxMessage.saveChanges();
      }
    } catch(Exception ex) { exit(); return; }
    
    groupPopupBuild();
    removeGroupPopupBuild();
    show();
  }
  
  /**
   * Newsgroup-only mode: enables the group list and its buttons and disables the e-mail field.
   */
  private final void postToNewsgroup() {
    groupList.setEnabled(true);
    emailToLabel.setEnabled(false);
    emailToField.setEnabled(false);
    groupAddButton.setEnabled(true);
    groupRemoveButton.setEnabled(true);
    
    sendCommand = "newsgroup";
  }
  
  /**
   * E-mail-only mode: enables the address field and disables the group list and its buttons.
   */
  private final void emailToAuthor() {
    emailToLabel.setEnabled(true);
    emailToField.setEnabled(true);
    groupList.setEnabled(false);
    groupAddButton.setEnabled(false);
    groupRemoveButton.setEnabled(false);
    
    sendCommand = "author";
  }
  
  /**
   * Both mode: enables the group controls and the address field together; checkData then requires
   * both a group and a valid address.
   */
  private final void sendToBoth() {
    emailToLabel.setEnabled(true);
    emailToField.setEnabled(true);
    groupList.setEnabled(true);
    groupAddButton.setEnabled(true);
    groupRemoveButton.setEnabled(true);
    
    sendCommand = "both";
  }
  
  private final void setWrapLines() {
    if(optionWordWrap.isSelected()) bodyArea.setLineWrap(true);
    else bodyArea.setLineWrap(false);
  }
  
  /**
   * The popup is rebuilt from scratch on each call so that it reflects the current list. Its items
   * share the "popup" command with the remove popup, and updateGroupList toggles a group by name,
   * so one handler serves both popups.
   */
  private final void groupPopupBuild() {
    // building group add popup menu
    groupAddMenu = new JPopupMenu();
    groupAddMenu.setBackground(settings.objectColor);
    groupAddMenu.setFont(settings.menuFont);
    groupAddMenu.setForeground(settings.textColor);
    groupAddMenu.setInvoker(groupAddButton);

    for(int x = 0; x < subscribedGroups.length; x++) {
      // DefaultListModel.contains compares with equals, so a subscribed name is skipped only when
      // it equals a String already in the list.
      if(groupModel.contains(subscribedGroups[x])) continue;

      JMenuItem popupMenuItem = new JMenuItem((String)subscribedGroups[x]);
      popupMenuItem.setBackground(settings.objectColor);
      popupMenuItem.setFont(settings.menuFont);
      popupMenuItem.setForeground(settings.textColor);
      popupMenuItem.setActionCommand("popup");
      popupMenuItem.addActionListener(this);
      
      groupAddMenu.add(popupMenuItem);
    }
  }
  
  /**
   * Lists every group currently in groupModel; choosing one removes it through updateGroupList.
   */
  private final void removeGroupPopupBuild() {
    // building group remove popup menu
    groupRemoveMenu = new JPopupMenu();
    groupRemoveMenu.setBackground(settings.objectColor);
    groupRemoveMenu.setFont(settings.menuFont);
    groupRemoveMenu.setForeground(settings.textColor);
    groupRemoveMenu.setInvoker(groupRemoveButton);
    
    for(int x = 0; x < groupModel.size(); x++) {
      JMenuItem popupMenuItem = new JMenuItem((String)groupModel.get(x));
      popupMenuItem.setBackground(settings.objectColor);
      popupMenuItem.setFont(settings.menuFont);
      popupMenuItem.setForeground(settings.textColor);
      popupMenuItem.setActionCommand("popup");
      popupMenuItem.addActionListener(this);

      groupRemoveMenu.add(popupMenuItem);
    }
  }
  
  /**
   * The popup is made visible before it is positioned, because placement uses its width: the right
   * edge lines up with the button's right edge, just below it. For example, a button at x=500 with
   * width 60 and a popup of width 200 gives x=360.
   */
  private final void groupPopupShow() {
    groupAddMenu.setVisible(true);

    groupAddMenu.setLocation(
    (groupAddButton.getLocationOnScreen().x - groupAddMenu.getWidth()) + groupAddButton.getWidth(),
    groupAddButton.getLocationOnScreen().y + groupAddButton.getHeight());
  }
  
  private final void removeGroupPopupShow() {
    groupRemoveMenu.setVisible(true);

    groupRemoveMenu.setLocation(
    (groupRemoveButton.getLocationOnScreen().x - groupRemoveMenu.getWidth()) + groupRemoveButton.getWidth(),
    groupRemoveButton.getLocationOnScreen().y + groupRemoveButton.getHeight());
  }
  
  /**
   * Stores the absolute path; sendToOutbox later opens the file from that path but names the MIME
   * part with the file name only.
   */
  private final void addAttachment() {
    JFileChooser fileChooser = new JFileChooser();
    
    if(fileChooser.showOpenDialog(this) == fileChooser.APPROVE_OPTION) {
      File file = fileChooser.getSelectedFile();
      
      attachModel.addElement(file.getAbsolutePath());
    }
  }
  
  /**
   * Rebuilt on every click from attachModel; each item carries the "removeAttachPopup" command,
   * and the popup is placed right-aligned under the button, as for the group popups.
   */
  private final void removeAttachment() {
    attachRemoveMenu = new JPopupMenu();
    attachRemoveMenu.setBackground(settings.objectColor);
    attachRemoveMenu.setFont(settings.menuFont);
    attachRemoveMenu.setForeground(settings.textColor);
    attachRemoveMenu.setInvoker(attachRemoveButton);

    for(int x = 0; x < attachModel.size(); x++) {
      JMenuItem popItem = new JMenuItem((String)attachModel.get(x));
      popItem.setBackground(settings.objectColor);
      popItem.setFont(settings.menuFont);
      popItem.setForeground(settings.textColor);
      popItem.setActionCommand("removeAttachPopup");
      popItem.addActionListener(this);
      
      attachRemoveMenu.add(popItem);
    }
    attachRemoveMenu.setVisible(true);
    
    attachRemoveMenu.setLocation(
    (attachRemoveButton.getLocationOnScreen().x - attachRemoveMenu.getWidth()) + attachRemoveButton.getWidth(),
    attachRemoveButton.getLocationOnScreen().y + attachRemoveButton.getHeight());
  }
  
  /**
   * Creates all widgets, menus and listeners. Only the newsgroup send-mode item is registered with
   * this listener; the author and both items are created disabled.
   */
  private final void buildComponents() {
    menuBar = new JMenuBar();
    
    messageMenu = new JMenu("Message");
    
    // Items without an explicit action command use their label, so "Send To Outbox", "Cancel" and
    // the send-mode labels are matched by text in actionPerformed; renaming one breaks its
    // dispatch.
    messageOutbox = new JMenuItem("Send To Outbox");
    messageOutbox.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK));
    messageOutbox.addActionListener(this);
    messageMenu.add(messageOutbox);
    
    messageCancel = new JMenuItem("Cancel");
    messageCancel.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
    messageCancel.addActionListener(this);
    messageMenu.add(messageCancel);
    
    sendToMenu = new JMenu("Send To");
    
    sendToGroup = new ButtonGroup();
    
    sendToNewsgroup = new JRadioButtonMenuItem("Post to Newsgroup");
    sendToNewsgroup.addActionListener(this);
    sendToGroup.add(sendToNewsgroup);
    sendToMenu.add(sendToNewsgroup);
    
    sendToAuthor = new JRadioButtonMenuItem("E-Mail to Author");
    sendToAuthor.setEnabled(false);
    sendToGroup.add(sendToAuthor);
    sendToMenu.add(sendToAuthor);
    
    sendToBoth = new JRadioButtonMenuItem("Both");
    sendToBoth.setEnabled(false);
    sendToGroup.add(sendToBoth);
    sendToMenu.add(sendToBoth);
    
    optionMenu = new JMenu("Option");
    
    // Starts selected, to match setLineWrap(true) on the body area below.
    optionWordWrap = new JCheckBoxMenuItem("Wrap Lines", true);
    optionWordWrap.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, ActionEvent.CTRL_MASK));
    optionWordWrap.setActionCommand("Wrap");
    optionWordWrap.addActionListener(this);
    optionMenu.add(optionWordWrap);
    
    menuBar.add(messageMenu);
    menuBar.add(sendToMenu);
    menuBar.add(optionMenu);
    // menubar created!
    
    subjectLabel = new JLabel("Subject: ");
    
    subjectField = new JTextField();
    
    newsgroupsLabel = new JLabel("Newsgroups: ");
    
    emailToLabel = new JLabel("E-Mail to: ");
    
    emailToField = new JTextField();
    
    followupToLabel = new JLabel("Followup to: ");
    
    followupToCombo = new JComboBox();
    // The single-space item means "no Followup-To"; sendToOutbox writes the header only when
    // another item is selected.
    followupToCombo.addItem(" ");
    
    replyToLabel = new JLabel("Reply to: ");
    
    replyToField = new JTextField();
    
    groupModel = new DefaultListModel();
    groupList = new JList(groupModel);
    groupPort = new JViewport();
    groupPort.setView(groupList);
    groupPane = new JScrollPane();
    groupPane.setDoubleBuffered(true);
    groupPane.setViewport(groupPort);
    
    groupAddButton = new JButton("Add");
    groupAddButton.setMargin(new Insets(0, 0, 0, 0));
    groupAddButton.setActionCommand("addGroup");
    groupAddButton.addActionListener(this);
    
    groupRemoveButton = new JButton("Remove");
    groupRemoveButton.setMargin(new Insets(0, 0, 0, 0));
    groupRemoveButton.setActionCommand("removeGroup");
    groupRemoveButton.addActionListener(this);
    
    attachModel = new DefaultListModel();
    attachList = new JList(attachModel);
    attachPort = new JViewport();
    attachPort.setView(attachList);
    attachPane = new JScrollPane();
    attachPane.setDoubleBuffered(true);
    attachPane.setViewport(attachPort);
    
    attachAddButton = new JButton("Add");
    attachAddButton.setMargin(new Insets(0, 0, 0, 0));
    attachAddButton.setActionCommand("addAttach");
    attachAddButton.addActionListener(this);
    
    attachRemoveButton = new JButton("Remove");
    attachRemoveButton.setMargin(new Insets(0, 0, 0, 0));
    attachRemoveButton.setActionCommand("removeAttach");
    attachRemoveButton.addActionListener(this);
    
    bodyArea = new JTextArea();
    // Feeds insertUpdate, which throttles repaints of the body.
    bodyArea.getDocument().addDocumentListener(this);
    bodyArea.setDoubleBuffered(true);
    bodyArea.setColumns(65);
    bodyArea.setLineWrap(true);
    bodyArea.setWrapStyleWord(true);
    bodyArea.setMargin(new Insets(3, 3, 3, 3));
    
    bodyPort = new JViewport();
    bodyPort.setView(bodyArea);
    
    bodyPane = new JScrollPane();
    bodyPane.setDoubleBuffered(true);
    bodyPane.setViewport(bodyPort);
    bodyPane.setVerticalScrollBarPolicy(bodyPane.VERTICAL_SCROLLBAR_ALWAYS);
  }
  
  /**
   * Lays out the content pane in one GridBagLayout: the tab pane sits at the top, label and field
   * rows follow at rows 3 to 6, and the body fills row 7. Inside each tab, the list spans three
   * rows in column 0 with the two buttons stacked in column 1.
   */
  private final void addComponents() {
    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    
    Container cP = getContentPane();
    cP.setLayout(gridbag);
    
    setJMenuBar(menuBar);

    groupPanel = new JPanel();
    groupLayout = new GridBagLayout();
    groupPanel.setLayout(groupLayout);
    
    // The same gbc object is reused for every component; buildConstraints overwrites the ten
    // fields it sets, and all other fields such as insets keep whatever value they already had.
    buildConstraints(gbc, 0, 0, 1, 3, 100, 0,
                     GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, 0, 0);
    groupLayout.setConstraints(groupPane, gbc);
    groupPanel.add(groupPane);
    
    buildConstraints(gbc, 1, 0, 1, 1, 0, 0,
                     GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0);
    groupLayout.setConstraints(groupAddButton, gbc);
    groupPanel.add(groupAddButton);
    
    buildConstraints(gbc, 1, 1, 1, 1, 0, 0,
                     GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0);
    groupLayout.setConstraints(groupRemoveButton, gbc);
    groupPanel.add(groupRemoveButton);
    
    
    attachPanel = new JPanel();
    attachLayout = new GridBagLayout();
    attachPanel.setLayout(attachLayout);
    
    buildConstraints(gbc, 0, 0, 1, 3, 100, 0,
                     GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, 0, 0);
    attachLayout.setConstraints(attachPane, gbc);
    attachPanel.add(attachPane);
    
    buildConstraints(gbc, 1, 0, 1, 1, 0, 0,
                     GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0);
    attachLayout.setConstraints(attachAddButton, gbc);
    attachPanel.add(attachAddButton);
    
    buildConstraints(gbc, 1, 1, 1, 1, 0, 0,
                     GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0);
    attachLayout.setConstraints(attachRemoveButton, gbc);
    attachPanel.add(attachRemoveButton);
    
    
    tabbedPane = new JTabbedPane();
    tabbedPane.add("Newsgroups", groupPanel);
    tabbedPane.add("Attachments", attachPanel);
    
    buildConstraints(gbc, 0, 0, 3, 3, 0, 0,
                     GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, 0, 0);
    gridbag.setConstraints(tabbedPane, gbc);
    cP.add(tabbedPane);
    
    // Labels sit in column 0, anchored east so they hug their fields, and each field spans columns
    // 1 and 2.
    buildConstraints(gbc, 0, 3, 1, 1, 0, 0,
                     GridBagConstraints.NONE, GridBagConstraints.EAST, 0, 0);
    gridbag.setConstraints(subjectLabel, gbc);
    cP.add(subjectLabel);
    
    buildConstraints(gbc, 1, 3, 2, 1, 0, 0,
                     GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, 0, 0);
    gridbag.setConstraints(subjectField, gbc);
    cP.add(subjectField);
    
    buildConstraints(gbc, 0, 4, 1, 1, 0, 0,
                     GridBagConstraints.NONE, GridBagConstraints.EAST, 0, 0);
    gridbag.setConstraints(emailToLabel, gbc);
    cP.add(emailToLabel);
    
    buildConstraints(gbc, 1, 4, 2, 1, 0, 0,
                     GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, 0, 0);
    gridbag.setConstraints(emailToField, gbc);
    cP.add(emailToField);
    
    buildConstraints(gbc, 0, 5, 1, 1, 0, 0,
                     GridBagConstraints.NONE, GridBagConstraints.EAST, 0, 0);
    gridbag.setConstraints(followupToLabel, gbc);
    cP.add(followupToLabel);
    
    buildConstraints(gbc, 1, 5, 2, 1, 0, 0,
                     GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, 0, 0);
    gridbag.setConstraints(followupToCombo, gbc);
    cP.add(followupToCombo);
    
    buildConstraints(gbc, 0, 6, 1, 1, 0, 0,
                     GridBagConstraints.NONE, GridBagConstraints.EAST, 0, 0);
    gridbag.setConstraints(replyToLabel, gbc);
    cP.add(replyToLabel);
    
    buildConstraints(gbc, 1, 6, 2, 1, 0, 0,
                     GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, 0, 0);
    gridbag.setConstraints(replyToField, gbc);
    cP.add(replyToField);
    
    // Only the body pane has non-zero weights in both directions, so it takes all extra space when
    // the window grows.
    buildConstraints(gbc, 0, 7, 3, 1, 100, 100,
                     GridBagConstraints.BOTH, GridBagConstraints.CENTER, 0, 0);
    gridbag.setConstraints(bodyPane, gbc);
    cP.add(bodyPane);
  }
  
  /**
   * objectColor and menuFont are used for chrome such as panels, menus, buttons and scroll bars;
   * backgroundColor and textFont are used for the editable fields and lists.
   */
  protected final void applyPreferences() {
    getContentPane().setBackground(settings.objectColor);
    getContentPane().setForeground(settings.textColor);
    
    groupPanel.setBackground(settings.objectColor);
    groupPanel.setForeground(settings.textColor);
    
    attachPanel.setBackground(settings.objectColor);
    attachPanel.setForeground(settings.textColor);
    
    tabbedPane.setBackground(settings.objectColor);
    tabbedPane.setForeground(settings.textColor);
    
    menuBar.setBackground(settings.objectColor);
    menuBar.setFont(settings.menuFont);
    menuBar.setForeground(settings.textColor);
    // Covers every item of every menu, so the menus must be fully built before this runs.
    for(int x = 0; x < menuBar.getMenuCount(); x++) {
      menuBar.getMenu(x).setBackground(settings.objectColor);
      menuBar.getMenu(x).setFont(settings.menuFont);
      menuBar.getMenu(x).setForeground(settings.textColor);
      
      for(int y = 0; y < menuBar.getMenu(x).getItemCount(); y++) {
        menuBar.getMenu(x).getItem(y).setBackground(settings.objectColor);
        menuBar.getMenu(x).getItem(y).setFont(settings.menuFont);
        menuBar.getMenu(x).getItem(y).setForeground(settings.textColor);
      }
    }
    
    subjectLabel.setFont(settings.menuFont);
    subjectLabel.setForeground(settings.textColor);
    
    newsgroupsLabel.setFont(settings.menuFont);
    newsgroupsLabel.setForeground(settings.textColor);
    
    emailToLabel.setFont(settings.menuFont);
    emailToLabel.setForeground(settings.textColor);
    
    followupToLabel.setFont(settings.menuFont);
    followupToLabel.setForeground(settings.textColor);
    
    replyToLabel.setFont(settings.menuFont);
    replyToLabel.setForeground(settings.textColor);
    
    subjectField.setForeground(settings.textColor);
    subjectField.setBackground(settings.backgroundColor);
    subjectField.setSelectedTextColor(settings.selectedTextColor);
    subjectField.setSelectionColor(settings.selectionColor);
    subjectField.setFont(settings.textFont);
    
    emailToField.setForeground(settings.textColor);
    emailToField.setBackground(settings.backgroundColor);
    emailToField.setSelectedTextColor(settings.selectedTextColor);
    emailToField.setSelectionColor(settings.selectionColor);
    emailToField.setFont(settings.textFont);
    
    followupToCombo.setForeground(settings.textColor);
    followupToCombo.setBackground(settings.backgroundColor);
    followupToCombo.setFont(settings.textFont);
    
    replyToField.setForeground(settings.textColor);
    replyToField.setBackground(settings.backgroundColor);
    replyToField.setSelectedTextColor(settings.selectedTextColor);
    replyToField.setSelectionColor(settings.selectionColor);
    replyToField.setFont(settings.textFont);
    
    bodyArea.setForeground(settings.textColor);
    bodyArea.setBackground(settings.backgroundColor);
    bodyArea.setSelectedTextColor(settings.selectedTextColor);
    bodyArea.setSelectionColor(settings.selectionColor);
    bodyArea.setFont(settings.textFont);
    
    groupAddButton.setBackground(settings.objectColor);
    groupAddButton.setForeground(settings.textColor);
    groupAddButton.setFont(settings.menuFont);
    
    groupRemoveButton.setBackground(settings.objectColor);
    groupRemoveButton.setForeground(settings.textColor);
    groupRemoveButton.setFont(settings.menuFont);
    
    attachAddButton.setBackground(settings.objectColor);
    attachAddButton.setForeground(settings.textColor);
    attachAddButton.setFont(settings.menuFont);
    
    attachRemoveButton.setBackground(settings.objectColor);
    attachRemoveButton.setForeground(settings.textColor);
    attachRemoveButton.setFont(settings.menuFont);
    
    groupList.setForeground(settings.textColor);
    groupList.setBackground(settings.backgroundColor);
    groupList.setSelectionForeground(settings.selectedTextColor);
    groupList.setSelectionBackground(settings.selectionColor);
    groupList.setFont(settings.textFont);
    
    attachList.setForeground(settings.textColor);
    attachList.setBackground(settings.backgroundColor);
    attachList.setSelectionForeground(settings.selectedTextColor);
    attachList.setSelectionBackground(settings.selectionColor);
    attachList.setFont(settings.textFont);
    
    groupPane.setBackground(settings.objectColor);
    groupPane.getHorizontalScrollBar().setBackground(settings.objectColor);
    groupPane.getHorizontalScrollBar().setForeground(settings.textColor);
    // getComponent(0) and getComponent(1) are the scroll bar's first two child components; this
    // requires the installed look and feel to give each scroll bar at least two.
    groupPane.getHorizontalScrollBar().getComponent(0).setBackground(settings.objectColor);
    groupPane.getHorizontalScrollBar().getComponent(0).setForeground(settings.textColor);
    groupPane.getHorizontalScrollBar().getComponent(1).setBackground(settings.objectColor);
    groupPane.getHorizontalScrollBar().getComponent(1).setForeground(settings.textColor);
    groupPane.getVerticalScrollBar().setBackground(settings.objectColor);
    groupPane.getVerticalScrollBar().setForeground(settings.textColor);
    groupPane.getVerticalScrollBar().getComponent(0).setBackground(settings.objectColor);
    groupPane.getVerticalScrollBar().getComponent(0).setForeground(settings.textColor);
    groupPane.getVerticalScrollBar().getComponent(1).setBackground(settings.objectColor);
    groupPane.getVerticalScrollBar().getComponent(1).setForeground(settings.textColor);
    
    attachPane.setBackground(settings.objectColor);
    attachPane.getHorizontalScrollBar().setBackground(settings.objectColor);
    attachPane.getHorizontalScrollBar().setForeground(settings.textColor);
    attachPane.getHorizontalScrollBar().getComponent(0).setBackground(settings.objectColor);
    attachPane.getHorizontalScrollBar().getComponent(0).setForeground(settings.textColor);
    attachPane.getHorizontalScrollBar().getComponent(1).setBackground(settings.objectColor);
    attachPane.getHorizontalScrollBar().getComponent(1).setForeground(settings.textColor);
    attachPane.getVerticalScrollBar().setBackground(settings.objectColor);
    attachPane.getVerticalScrollBar().setForeground(settings.textColor);
    attachPane.getVerticalScrollBar().getComponent(0).setBackground(settings.objectColor);
    attachPane.getVerticalScrollBar().getComponent(0).setForeground(settings.textColor);
    attachPane.getVerticalScrollBar().getComponent(1).setBackground(settings.objectColor);
    attachPane.getVerticalScrollBar().getComponent(1).setForeground(settings.textColor);
    
    bodyPane.setBackground(settings.objectColor);
    bodyPane.getHorizontalScrollBar().setBackground(settings.objectColor);
    bodyPane.getHorizontalScrollBar().setForeground(settings.textColor);
    bodyPane.getHorizontalScrollBar().getComponent(0).setBackground(settings.objectColor);
    bodyPane.getHorizontalScrollBar().getComponent(0).setForeground(settings.textColor);
    bodyPane.getHorizontalScrollBar().getComponent(1).setBackground(settings.objectColor);
    bodyPane.getHorizontalScrollBar().getComponent(1).setForeground(settings.textColor);
    bodyPane.getVerticalScrollBar().setBackground(settings.objectColor);
    bodyPane.getVerticalScrollBar().setForeground(settings.textColor);
    bodyPane.getVerticalScrollBar().getComponent(0).setBackground(settings.objectColor);
    bodyPane.getVerticalScrollBar().getComponent(0).setForeground(settings.textColor);
    bodyPane.getVerticalScrollBar().getComponent(1).setBackground(settings.objectColor);
    bodyPane.getVerticalScrollBar().getComponent(1).setForeground(settings.textColor);
  }
  
  /**
   * Sizes the viewports from the current frame size: each list area is 150 narrower than the frame
   * and 80 high, and the body is full width and 200 shorter. For example, a 700x600 frame gives
   * lists of 550x80 and a body of 700x400.
   */
  private final void resizeComponents() {
    groupPort.setExtentSize(new Dimension((getSize().width) - 150, 80));
    groupPort.setSize(new Dimension((getSize().width) - 150, 80));
    groupPort.setPreferredSize(new Dimension((getSize().width) - 150, 80));
    groupPort.setMinimumSize(new Dimension((getSize().width) - 150, 80));
    groupPane.setPreferredSize(groupPort.getExtentSize());
    groupPane.setSize(groupPort.getExtentSize());
    groupPane.setMinimumSize(groupPort.getExtentSize());
    
    attachPort.setExtentSize(new Dimension((getSize().width) - 150, 80));
    attachPort.setSize(new Dimension((getSize().width) - 150, 80));
    attachPort.setPreferredSize(new Dimension((getSize().width) - 150, 80));
    attachPort.setMinimumSize(new Dimension((getSize().width) - 150, 80));
    attachPane.setPreferredSize(attachPort.getExtentSize());
    attachPane.setSize(attachPort.getExtentSize());
    attachPane.setMinimumSize(attachPort.getExtentSize());
    
    bodyPort.setExtentSize(new Dimension((getSize().width), (getSize().height) - 200));
    bodyPort.setSize(new Dimension((getSize().width), (getSize().height) - 200));
    bodyPort.setPreferredSize(new Dimension((getSize().width), (getSize().height) - 200));
    bodyPane.setPreferredSize(bodyPort.getExtentSize());
    bodyPane.setSize(bodyPort.getExtentSize());
    
    // no minimumSize for bodyPane
  }
  
  /**
   * The stored size is 12 narrower and 41 shorter than the frame; for example, a 712x641 window
   * stores 700x600, which the constructor then passes to setSize.
   */
  private final void saveSettings() { // saves composerSize and composerLocation settings
    settings.composerSize = new Dimension(this.getSize().width - 12, this.getSize().height - 41);
    settings.composerLocation = this.getLocation();
  }
  
  /**
   * The single shutdown path, used by Cancel, window closing, sendToOutbox and the failure
   * branches of reply and openMessage.
   */
  private final void exit() {
    saveSettings(); // saves window size and location in the settings
    
    if(fromOutbox) outbox.messageOpened = false; // allowing that Outbox work with a message
    
    dispose();
  }
  
  private final boolean checkData() { // check constraints
    if((sendCommand.equals("newsgroup") || sendCommand.equals("both")) && groupModel.getSize() == 0) new JPDialog(this, "Please select at least 1 newsgroup", gui.screenSize, settings);
    else if((sendCommand.equals("author") || sendCommand.equals("both")) && 
             (emailToField.getText().indexOf(" ") != -1 || 
              emailToField.getText().indexOf("@") == -1 ||
              emailToField.getText().indexOf(".") == -1 || 
              emailToField.getText().indexOf("@.") != -1 || 
              emailToField.getText().indexOf(".@") != -1 ||
              emailToField.getText().endsWith("@") || 
              emailToField.getText().startsWith("@") ||
              emailToField.getText().startsWith(".") || 
              emailToField.getText().endsWith("."))) 
              
    new JPDialog(this, "Invalid e-mail address", gui.screenSize, settings);
    else if(subjectField.getText().equals("")) new JPDialog(this, "Please insert subject", gui.screenSize, settings);
    else if(replyToField.getText().indexOf(" ") != -1 || 
            replyToField.getText().indexOf("@") == -1 || 
            replyToField.getText().indexOf(".") == -1 || 
            replyToField.getText().indexOf("@.") != -1 || 
            replyToField.getText().indexOf(".@") != -1 ||
            replyToField.getText().endsWith("@") || 
            replyToField.getText().startsWith("@") ||
            replyToField.getText().startsWith(".") || 
            replyToField.getText().endsWith(".")) 
            
    new JPDialog(this, "Invalid Reply to address", gui.screenSize, settings);
    else if(bodyArea.getText().equals("")) new JPDialog(this, "The message body is empty", gui.screenSize, settings);
    
    else return true; // returns true if all tests are ok
    
    return false;
  }
  
  /**
   * Builds the message only after checkData passes; each failure path shows a dialog and returns,
   * leaving the window open.
   */
  private final void sendToOutbox() {
    if(checkData()) { // checkData() method returns true if all user choices are good
      String bodyText = bodyArea.getText()+"\n";
      
      // The message is built without a mail session.
      MimeMessage msg = new MimeMessage((Session)null);
      
      try {
        msg.setFrom(new InternetAddress(settings.servers.get("name"+serverNumber)+"<"+
                                        settings.servers.get("email"+serverNumber)+">"));
        
                                        // set newsgroup header
        if(sendCommand.equals("newsgroup") || sendCommand.equals("both")) {
          // Groups are joined with commas and no spaces, for example "a.b,c.d", which is the same
          // form that openMessage splits.
          String newsgroups = "";
          
          for(int x = 0; x < groupModel.getSize(); x++) {
            if(x > 0) newsgroups += ","; // newsgroups header can support more that 1 newsgroup
            newsgroups += groupModel.elementAt(x);
          }
          
          msg.setHeader("Newsgroups", newsgroups);
        }
        if(sendCommand.equals("author") || sendCommand.equals("both")) msg.setHeader("To", emailToField.getText());
        
        msg.setSubject(subjectField.getText());
        // An unparsable Reply-To makes parse throw an AddressException, which is a
        // MessagingException, so it lands in the general error dialog below.
        msg.setReplyTo(InternetAddress.parse(replyToField.getText()));

        if(references != null) msg.setHeader("References", references);
        
        if(!"".equals(settings.servers.get("organization"+serverNumber))) msg.setHeader("Organization", (String)settings.servers.get("organization"+serverNumber));
        
        msg.setHeader("X-Newsreader", "GalneDor 0.1 beta");
        
        // The single-space placeholder means no Followup-To header is written.
        if(!followupToCombo.getSelectedItem().equals(" ")) msg.setHeader("Followup-To", (String)followupToCombo.getSelectedItem());
        
        // With attachments the message becomes multipart: an inline text part first, then new
        // files read from disk, then, when editing from the outbox, every part still left in
        // outboxMessage. Without attachments the body is set as plain text.
        if(attachModel.getSize() > 0) {
          // Any failure while reading files or copying parts shows a dialog and returns without
          // enqueuing.
          try {
            Multipart msgMultipart = new MimeMultipart();
            
            MimeBodyPart textPart = new MimeBodyPart();
            textPart.setContent(bodyText, "text/plain");
            textPart.setDisposition(MimePart.INLINE);
            
            msgMultipart.addBodyPart(textPart);
            
            for(int x = 0; x < attachModel.getSize(); x++) {
              // Names that came from the original message are not re-read from disk; their parts
              // are copied from outboxMessage below.
              if(outboxOriginalAttachs.contains(attachModel.elementAt(x))) continue;
              // pass for loop if attachment already in outbox
              
              File attachment = new File((String)attachModel.elementAt(x));
              
              DataHandler handler = new DataHandler(new FileDataSource(attachment));
              MimeBodyPart attachPart = new MimeBodyPart();
              attachPart.setDataHandler(handler);
              attachPart.setFileName(attachment.getName());
              
              msgMultipart.addBodyPart(attachPart);
            }
            
            // The copied parts are those left after openMessage removed the inline text and
            // updateAttachList removed any deleted attachments.
            if(fromOutbox && outboxOriginalAttachs.size() > 0 && outboxMessage.getContent() instanceof MimeMultipart) {
              // re-adding original attachments
              MimeMultipart content = (MimeMultipart)outboxMessage.getContent();
              for(int x = 0; x < content.getCount(); x++) msgMultipart.addBodyPart(content.getBodyPart(x));
            }
            
            msg.setContent(msgMultipart);
            
            msg.saveChanges();
            
          } catch(Exception ioException) {
            new JPDialog(this, "Error attaching files!", gui.screenSize, settings);
            return;
          }
        } else msg.setText(bodyText);
        
      } catch(MessagingException ex) {
        new JPDialog(this, "Error! Please control preferences.", gui.screenSize, settings);
        return;
      }
      
      // An edited message goes back into the Outbox it came from, which is flagged modified and
      // released; a new message gets a new Outbox built for this server.
      if(fromOutbox) {
        outbox.enqueue(msg, sendCommand);
        
        outbox.messageModified = true;
        outbox.messageOpened = false;
      } else {
        outbox = new Outbox(gui, settings, serverNumber);
        outbox.enqueue(msg, sendCommand);
      }
      
      exit(); // breaks message connection and close composer
    }
  }
  
  /**
   * Toggles membership: a name that is absent is added to the list and combo, and a name that is
   * present is removed from both. The add and remove popups both rely on this.
   */
  private final void updateGroupList(String name) {
    if(groupModel.indexOf(name) == -1) { // if the groupModel doesnt't contain the newsgroup name
      groupModel.addElement(name);
      followupToCombo.addItem(name);
    } else {
      groupModel.removeElement(name);
      followupToCombo.removeItem(name);
    }
    
    // updating menus
    groupPopupBuild();
    removeGroupPopupBuild();
  }
  
  /**
   * For an edited message, the first part whose file name equals name is removed from
   * outboxMessage and dropped from outboxOriginalAttachs, so sendToOutbox will not copy it back.
   * The name is then removed from the visible list.
   */
  private final void updateAttachList(String name) {
    if(fromOutbox) {
      try {
        Object contentObject = outboxMessage.getContent();
        
        if(!(contentObject instanceof MimeMultipart)) return;
        
        MimeMultipart content = (MimeMultipart)contentObject;
        boolean deleted = false;
        
        // The deleted flag stops the scan after the first match, so of two parts with the same
        // file name only one is removed.
        for(int x = 0; x < content.getCount() && deleted == false; x++) {
          MimeBodyPart bodyPart = (MimeBodyPart)content.getBodyPart(x);
          
          if(bodyPart.getFileName() != null && bodyPart.getFileName().equals(name)) {
            content.removeBodyPart(x);
            
            outboxMessage.setContent(content);
            outboxMessage.saveChanges();
            
            outboxOriginalAttachs.removeElement(name);
            
            deleted = true;
          }
        }
        
        // removing from attachModel even if the attachment is not from outbox
        attachModel.removeElement(name);
      } catch(Exception ex) { new JPDialog(gui, "Can't remove attachment!", gui.screenSize, settings); }
    } else attachModel.removeElement(name);
  }
  
  /**
   * Dispatches by action command: explicit commands for buttons and popup items, and labels for
   * menu items that have none.
   */
  public void actionPerformed(ActionEvent evt) {
    String action = evt.getActionCommand();
    
    if(action.equals("Cancel")) exit();
    else if(action.equals("Send To Outbox")) sendToOutbox();
    
    else if(action.equals("addGroup")) groupPopupShow();
    else if(action.equals("removeGroup")) removeGroupPopupShow();
    else if(action.equals("popup")) { // addGroup and removeGroup menu items
      // The clicked item's text is the group name; the same branch serves both the add and the
      // remove popup.
      JMenuItem menuItem = (JMenuItem)evt.getSource();
      updateGroupList(menuItem.getText());
    }

    else if(action.equals("addAttach")) addAttachment();
    else if(action.equals("removeAttach")) removeAttachment();
    else if(action.equals("removeAttachPopup")) {
      // The item's text is the path or file name exactly as shown in attachModel, which is what
      // updateAttachList matches against.
      JMenuItem popItem = (JMenuItem)evt.getSource();
      updateAttachList(popItem.getText());
    }
    
    else if(action.equals("Post to Newsgroup")) postToNewsgroup();
    else if(action.equals("E-Mail to Author")) emailToAuthor();
    else if(action.equals("Both")) sendToBoth();
    
    else if(action.equals("Wrap")) setWrapLines();
  }
  
  public void windowActivated(WindowEvent evt) {}
  
  public void windowClosed(WindowEvent evt) {}
  
  /**
   * Routes the close button through exit, since the default close operation is disabled in the
   * constructor.
   */
  public void windowClosing(WindowEvent evt) {
    exit();
  }
  
  public void windowDeactivated(WindowEvent evt) {}
  
  public void windowDeiconified(WindowEvent evt) {}
  
  public void windowIconified(WindowEvent evt) {}
  
  public void windowOpened(WindowEvent evt) {}
  
  /**
   * Repaints the body on every third insertion: digits goes 1, 2, 3, is then reset to 0, and the
   * area is repainted.
   */
  public final void insertUpdate(DocumentEvent evt) {
    digits++;
    if(digits == 3) {
      digits = 0;
      bodyArea.repaint();
    }
  }
  
  public final void removeUpdate(DocumentEvent evt) {}
  
  public final void changedUpdate(DocumentEvent evt) {}
  
  /**
   * Sets ten fields of the shared constraints object; the integer weights widen to the double
   * fields weightx and weighty.
   */
  void buildConstraints(GridBagConstraints gbc, int x, int y, int w, int h, int wx, int wy, int fill, int anchor, int padx, int pady) {
    gbc.gridx = x;
    gbc.gridy = y;
    gbc.gridwidth = w;
    gbc.gridheight = h;
    gbc.weightx = wx;
    gbc.weighty = wy;
    gbc.fill = fill;
    gbc.anchor = anchor;
    gbc.ipadx = padx;
    gbc.ipady = pady;
  }
}
