/*
 * Keeps a per-server queue of outgoing messages in two files and shows it in a dialog table.
 * enqueue appends each message's headers and body to the outbox file and appends a form-feed
 * separated line to the index file that records the message's byte offset. fillTable lists only
 * index lines still starting with "false" and keeps, for each table row, the parsed fields plus
 * the line's own offset in headerVector, so table row numbers and headerVector positions always
 * match. Deleting, whether from the menu or after the composer handles an opened message,
 * overwrites the line's "false" flag with "true " in place, then rebuilds the table.
 */
package galnedor;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.table.DefaultTableModel;

public class Outbox extends JDialog implements ActionListener, MouseListener,
											   KeyListener, Runnable
{
	/**
	 * The parent passed to the constructor is cast to GUI, so it must be one; its icons,
	 * renderers, group list and screen size are used throughout.
	 */
	GUI gui;
	Configuration settings;
	String fileSeparator;
	/**
	 * Scratch buffer shared by every method that reads or writes lines; no method relies on its
	 * value from an earlier call.
	 */
	String line;
	
	int serverNumber;
	/**
	 * Row index, among live entries, of the message handed to the composer; checkMessage later
	 * marks this entry deleted.
	 */
	int openedMessageIndex = -1;

	/**
	 * Read and cleared by the polling loop in checkMessage.
	 */
	boolean messageModified = false;
	boolean messageOpened = false;

	Thread thread;

	/**
	 * One Vector per table row, in row order, holding deleted flag, kind, subject, newsgroups,
	 * date, header offset as a String, to, and the index line's start offset as a Long at position
	 * 7.
	 */
	private Vector headerVector;
	
	private JMenuBar menuBar = new JMenuBar();

	private JMenu messageMenu;

	private JMenuItem open;
	private JMenuItem sendUnsent;
	private JMenuItem delete;

	private DefaultTableModel headerModel;
	private JTable headerTable;
	private JViewport headerPort;
	private JScrollPane headerPane;
	
	public Outbox(Frame parent, Configuration settings, int serverNumber)
	{
		// The title uses the "host" entry for this server number, so server 2 reads its host from
		// key "host2".
		super(parent, "Outbox: " + settings.servers.get("host" + serverNumber), Dialog.ModalityType.DOCUMENT_MODAL);
		gui = (GUI)parent;
		this.settings = settings;
		fileSeparator = System.getProperty("file.separator");
		this.serverNumber = serverNumber;
	}

	public void run()
	{
		checkMessage();
	}

	// Polls until the opened message has been handled by the composer, then marks it deleted
	private final void checkMessage()
	{
		while(true)
		{
			try
			{
				Thread.sleep(200);
			}
			catch(Exception ex)
			{
			}
			// The flag is checked every 200 ms, so handling happens up to that long after it is
			// set.
			if(messageModified == true)
			{
				messageModified = false;
				// The index is updated before the rebuild so the new listing no longer shows the
				// handled message.
				setMessageDeleted(openedMessageIndex);
				rebuildHeadersList();
				try
				{
					// thread is the thread running this loop, started in openMessage, so stop is
					// called on the current thread.
					thread.stop();
				}
				catch(Exception ex)
				{
				}
			}
		}
	}
	
	protected final void rebuildHeadersList()
	{
		int i;
		// Rows are removed from the front j times; j is read once beforehand because getRowCount
		// shrinks with each removal.
		int j = headerModel.getRowCount();
		
		for(i=1 ; i<=j ; i++)
		{
			headerModel.removeRow(0);
		}
		
		headerTable.repaint();
		// Reset here as well, since fillTable makes a new vector only when the index file exists.
		headerVector = new Vector();
		fillTable();
	}

	/**
	 * Maps a table row back to its index line: rows list only "false" lines, so the method counts
	 * those from the file start until the count reaches number. Example: lines live, deleted, live
	 * with number 1 give i = 0 after the first line, still 0 after the second, 1 after the third,
	 * leaving pos at the third line's start. number must be below the count of live lines.
	 */
	private final void setMessageDeleted(int number)
	{
		int i;
		long pos = 0;
		File indexFile;
		RandomAccessFile indexReader;
		
		i = -1;
		indexFile = new File("server" + serverNumber + fileSeparator + ".outbox.index");
		try
		{
			indexReader = new RandomAccessFile(indexFile, "rw");
			while(i < number)
			{
				// The offset is taken before readLine, so pos is the start of the line just
				// counted.
				pos = indexReader.getFilePointer();
				line = indexReader.readLine();
				if(line.startsWith("false"))
				{
					i++;
				}
			}
			indexReader.seek(pos);
			// "true " has the same five bytes as "false", so the rest of the line and every later
			// offset stay unchanged.
			indexReader.writeBytes("true ");
			indexReader.close();
		}
		catch(IOException ex)
		{
			new JPDialog(gui, "Can't write to file " + indexFile.getAbsolutePath(),
						 gui.screenSize, settings);
		}
	}
	
	protected final void showOutbox()
	{
		// The order matters: components must be built before they are added, styled and sized, and
		// the table must exist before fillTable adds rows.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setSize(settings.composerSize);
		setLocation(settings.composerLocation);
		
		buildComponents();
		addComponents();
		applyPreferences();
		resizeComponents();

		fillTable();
		// resizeComponents set the pane's preferred size to the size from setSize, so pack sizes
		// the dialog around that.
		pack();
		headerTable.requestFocus();
		show();
	}

	private final void buildComponents()
	{
		messageMenu = new JMenu("Message");
		// The menu labels double as the action commands matched in actionPerformed, so a label
		// change must be made in both places.
		open = new JMenuItem("Open");
		open.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
		open.addActionListener(this);
		messageMenu.add(open);
		delete = new JMenuItem("Delete");
		delete.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D,
													 KeyEvent.CTRL_MASK));
		delete.addActionListener(this);
		messageMenu.add(delete);
		sendUnsent = new JMenuItem("Send Unsent Messages");
		sendUnsent.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F,
														 KeyEvent.CTRL_MASK));
		sendUnsent.addActionListener(this);
		messageMenu.add(sendUnsent);

		menuBar = new JMenuBar();
		menuBar.add(messageMenu);
		
		headerModel = new DefaultTableModel();
		// Column names are also used as keys in getColumn below.
		headerModel.addColumn(" ");
		headerModel.addColumn("Subject");
		headerModel.addColumn("To");
		headerModel.addColumn("Sent Date");
		headerTable = new JTable(headerModel);
		headerTable.addMouseListener(this);
		headerTable.addKeyListener(this);
		headerTable.setShowGrid(false);
		headerTable.setIntercellSpacing(new Dimension(0,0));
		headerTable.getColumn(" ").setMinWidth(15);
		headerTable.getColumn(" ").setMaxWidth(15);
		headerTable.getColumn(" ").setPreferredWidth(1);
		headerTable.getColumn(" ").setCellRenderer(gui.headerIconRenderer);
		headerTable.getColumn("Subject").setCellRenderer(gui.headerRenderer);
		headerTable.getColumn("To").setCellRenderer(gui.headerRenderer);
		headerTable.getColumn("Sent Date").setCellRenderer(gui.headerRenderer);
		headerTable.setCellEditor(null);
		headerTable.setColumnSelectionAllowed(false);
		headerTable.setCellSelectionEnabled(false);
		// With no default or column editor left, the table has no editor for any cell, so cells
		// are not edited in place.
		headerTable.setDefaultEditor(headerTable.getColumnClass(0), null);
		headerTable.setDefaultEditor(headerTable.getColumnClass(1), null);
		headerTable.setDefaultEditor(headerTable.getColumnClass(2), null);
		headerTable.setDefaultEditor(headerTable.getColumnClass(3), null);
		headerTable.getColumn(" ").setCellEditor(null);
		headerTable.getColumn("Subject").setCellEditor(null);
		headerTable.getColumn("To").setCellEditor(null);
		headerTable.getColumn("Sent Date").setCellEditor(null);
		headerPort = new JViewport();
		headerPort.setView(headerTable);
		headerPane = new JScrollPane();
		headerPane.setDoubleBuffered(true);
		headerPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		headerPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);		
		headerPane.setMinimumSize(new Dimension(1, 1));
		headerPane.setViewport(headerPort);
	}

	private final void addComponents()
	{
		setJMenuBar(menuBar);
		getContentPane().add(headerPane);
	}

	private final void applyPreferences()
	{
		int i,j;

		getContentPane().setBackground(settings.objectColor);
		getContentPane().setForeground(settings.textColor);

		menuBar.setBackground(settings.objectColor);
		menuBar.setFont(settings.menuFont);
		menuBar.setForeground(settings.textColor);
		for(i=0 ; i<menuBar.getMenuCount() ; i++)
		{
			menuBar.getMenu(i).setBackground(settings.objectColor);
			menuBar.getMenu(i).setFont(settings.menuFont);
			menuBar.getMenu(i).setForeground(settings.textColor);
			for(j=0 ; j<menuBar.getMenu(i).getItemCount() ; j++)
			{
				menuBar.getMenu(i).getItem(j).setBackground(settings.objectColor);
				menuBar.getMenu(i).getItem(j).setFont(settings.menuFont);
				menuBar.getMenu(i).getItem(j).setForeground(settings.textColor);
			}
		}

		headerTable.setForeground(settings.textColor);
		headerTable.getTableHeader().setBackground(settings.objectColor);
		headerTable.getTableHeader().setForeground(settings.textColor);
		headerTable.getTableHeader().setFont(settings.textFont);
		headerPane.setFont(settings.textFont);
		headerPane.setBackground(settings.objectColor);
		headerPane.getHorizontalScrollBar().setBackground(settings.objectColor);
		headerPane.getHorizontalScrollBar().setForeground(settings.textColor);
		headerPane.getHorizontalScrollBar().getComponent(0).setBackground(settings.objectColor);
		headerPane.getHorizontalScrollBar().getComponent(0).setForeground(settings.textColor);
		headerPane.getHorizontalScrollBar().getComponent(1).setBackground(settings.objectColor);
		headerPane.getHorizontalScrollBar().getComponent(1).setForeground(settings.textColor);
		headerPane.getVerticalScrollBar().setBackground(settings.objectColor);
		headerPane.getVerticalScrollBar().setForeground(settings.textColor);
		headerPane.getVerticalScrollBar().getComponent(0).setBackground(settings.objectColor);
		headerPane.getVerticalScrollBar().getComponent(0).setForeground(settings.textColor);
		headerPane.getVerticalScrollBar().getComponent(1).setBackground(settings.objectColor);
		headerPane.getVerticalScrollBar().getComponent(1).setForeground(settings.textColor);
	}

	private final void resizeComponents()
	{
		// Widths follow the dialog size: a 600 pixel wide dialog gives Subject 300 and To 200.
		headerTable.getColumn("Subject").setPreferredWidth(this.getSize().width / 2);
		headerTable.getColumn("To").setPreferredWidth(this.getSize().width / 3);
		headerPort.setExtentSize(this.getSize());
		headerPane.setPreferredSize(this.getSize());
	}

	private final void fillTable()
	{
		File indexFile;
		Long pos;
		RandomAccessFile indexReader;
		String deletedFlag,kind,subject,newsgroups,date,headerOffset,to,toColumn,separator;
		Vector row,indexEntry;
		StringTokenizer st;
		
		indexFile = new File("server" + serverNumber + fileSeparator + ".outbox.index");
		if(indexFile.exists() == true)
		{
			headerVector = new Vector();
			try
			{
				indexReader = new RandomAccessFile(indexFile, "r");
				// offset of the current index line, kept so the entry can be marked deleted later
				pos = new Long(indexReader.getFilePointer());
				// pos always holds the start of the line being read, because it is refreshed after
				// every line, live or not.
				while((line = indexReader.readLine()) != null)
				{
					if(line.startsWith("false"))
					{
						// Fields are separated by form feeds in the order enqueue writes them:
						// flag, kind, subject, newsgroups, date, header offset, to.
						st = new StringTokenizer(line, "\f", false);
						deletedFlag = st.nextToken();
						kind = st.nextToken();
						subject = st.nextToken();
						newsgroups = st.nextToken();
						date = st.nextToken();
						headerOffset = st.nextToken();
						to = st.nextToken();
						
						indexEntry = new Vector();
						indexEntry.addElement(deletedFlag);
						indexEntry.addElement(kind);
						indexEntry.addElement(subject);
						indexEntry.addElement(newsgroups);
						indexEntry.addElement(date);
						indexEntry.addElement(headerOffset);
						indexEntry.addElement(to);
						indexEntry.addElement(pos);
						
						row = new Vector();
						// Every kind enqueue writes ("false", "falsm", "falsn") starts with
						// "fals", so those rows get the icon and an empty date; only another kind
						// shows its date.
						if(kind.startsWith("fals") == true)
						{
							row.addElement(gui.unreadMessageIcon);
						}
						else
						{
							row.addElement(null);
						}
						
						toColumn = "";
						separator = "";
						row.addElement(subject);
						// "@null@" marks an absent field. Example: to "a@b" and newsgroups
						// "comp.x" give "a@b - comp.x"; with to absent it is "comp.x", and with
						// newsgroups absent it is "a@b".
						if(to.equals("@null@") != true)
						{
							toColumn = toColumn + to;
							separator = " - ";
						}
						if(newsgroups.equals("@null@") != true)
						{
							toColumn = toColumn + separator + newsgroups;
						}
						row.addElement(toColumn);
						if(kind.startsWith("fals") != true)
						{
							row.addElement(date);
						}
						else
						{
							row.addElement("");
						}
						headerModel.addRow(row);
						headerVector.addElement(indexEntry);
					}
					pos = new Long(indexReader.getFilePointer());
				}
				indexReader.close();
			}
			catch(Exception ex)
			{
				new JPDialog(gui, "Unable to read file " + indexFile.getAbsolutePath(),
							 gui.screenSize, settings);
			}
		}
	}

	protected final boolean enqueue(MimeMessage message, String nsOnly)
	{
		long headerPointer;
		byte b[];
		int z;
		Enumeration e;
		InputStream msgText;
		File indexFile, outboxFile;
		RandomAccessFile indexWriter, outboxWriter;

		outboxFile = new File("server" + serverNumber + fileSeparator + "outbox");
		try
		{
			e = message.getAllHeaderLines();
			msgText = message.getInputStream();
			outboxWriter = new RandomAccessFile(outboxFile, "rw");
			// Writing starts at the end of the file, so existing records and their stored offsets
			// stay valid.
			outboxWriter.seek(outboxWriter.length());
			outboxWriter.writeBytes("\n\f\n");
			// The stored offset is just past the "\n\f\n" separator, at the first header line,
			// which is where openMessage starts reading.
			headerPointer = outboxWriter.getFilePointer();
			while(e.hasMoreElements() == true)
			{
				line = (String)e.nextElement();
				b = line.getBytes();
				for(z=0 ; z<b.length ; z++)
				{
					outboxWriter.write(b[z]);
				}
				outboxWriter.writeBytes("\n");
			}
			// The blank line ends the header block before the body, the layout MimeMessage parses
			// when openMessage reads the record back.
			outboxWriter.writeBytes("\n");
			while((z = msgText.read()) != -1)
			{
				outboxWriter.write(z);
			}
			outboxWriter.writeBytes("\f\n");
			outboxWriter.close();
		}
		catch(Exception ex)
		{
			return(false);
		}

		try
		{
			indexFile = new File("server" + serverNumber + fileSeparator + ".outbox.index");
			indexWriter = new RandomAccessFile(indexFile, "rw");
			indexWriter.seek(indexWriter.length());
			// Every new entry starts live, with the same five-byte "false" flag that deletion
			// overwrites.
			indexWriter.writeBytes("false\f");
			// nsOnly decides the kind and which address fields are filled: "author" gives kind
			// falsm and newsgroups "@null@", "newsgroup" gives falsn and to "@null@", "both" gives
			// false and fills both.
			if(nsOnly.equals("author") == true)
			{
				indexWriter.writeBytes("falsm\f");
			}
			else if(nsOnly.equals("newsgroup") == true)
			{
				indexWriter.writeBytes("falsn\f");
			}
			else if(nsOnly.equals("both") == true)
			{
				indexWriter.writeBytes("false\f");
			}
			indexWriter.writeBytes(message.getSubject() + "\f");
			if(nsOnly.equals("author") == true)
			{
				indexWriter.writeBytes("@null@\f");
			}
			else
			{
				indexWriter.writeBytes(message.getHeader("Newsgroups", null) + "\f");
			}
			// A fixed date placeholder is stored; fillTable shows no date for these kinds anyway.
			indexWriter.writeBytes("00/00/0000\f");
			indexWriter.writeBytes(headerPointer + "\f");
			if(nsOnly.equals("newsgroup") == true)
			{
				indexWriter.writeBytes("@null@\f\n");
			}
			else
			{
				indexWriter.writeBytes(message.getHeader("To", null) + "\f\n");
			}
			indexWriter.close();
		}
		catch(Exception ex)
		{
			return(false);
		}

		return(true);
	}

	private final void openMessage()
	{
		int selectedRow;
		Object groupList[];
		File tempOutboxFile, outboxFile;
		RandomAccessFile outboxReader, tempOutboxWriter;
		FileInputStream tempIn;
		Composer composer;
		MimeMessage message;

		selectedRow = headerTable.getSelectedRow();
		// Only one message can be open at a time, and nothing happens when no row is selected.
		if((messageOpened == false) && (selectedRow != -1))
		{
			openedMessageIndex = selectedRow;
			// A copy of the GUI's group list is handed to the composer.
			groupList = new Object[gui.groupModel.getSize()];
			gui.groupModel.copyInto(groupList);
			tempOutboxFile = new File(".tempOutboxMsg");
			outboxFile = new File("server" + serverNumber + fileSeparator + "outbox");
			try
			{
				// The temp file is removed first because opening it in "rw" mode does not truncate
				// it, so a longer earlier message would leave trailing bytes.
				tempOutboxFile.delete();
				tempOutboxWriter = new RandomAccessFile(tempOutboxFile, "rw");
				outboxReader = new RandomAccessFile(outboxFile, "r");
				// Element 5 of the row's entry is the header offset written by enqueue, so reading
				// starts at this message's first header line.
				outboxReader.seek(Long.parseLong((String)((Vector)headerVector.elementAt(selectedRow)).elementAt(5)));
				// The last message ends at the end of the file if its form feed is not on a line
				// of its own.
				while((line = outboxReader.readLine()) != null && line.equals("\f") != true)
				{
					tempOutboxWriter.writeBytes(line + "\n");
				}
				tempOutboxWriter.close();
				outboxReader.close();
				tempIn = new FileInputStream(tempOutboxFile);
				// The message is parsed from the copied headers and body with no mail session.
				message = new MimeMessage(null, tempIn);
				tempIn.close();
				composer = new Composer(gui, settings);
				composer.openMessage(serverNumber, groupList, message, this);
				messageOpened = true;
				// The polling thread waits for the composer to finish with the message; see
				// checkMessage.
				thread = new Thread(this);
				thread.start();
			}
			catch(IOException ex)
			{
				new JPDialog(gui, "Cannot write file " + tempOutboxFile.getAbsolutePath(),
							 gui.screenSize, settings);
			}
			catch(MessagingException me)
			{
				new JPDialog(gui, "Error opening message", gui.screenSize, settings);
			}
		}
	}

	protected final void sendUnsentMessages()
	{
		// The client is started on its own thread with command 1 and given this outbox; fromGui is
		// set only when this dialog is not on screen.
		NNTPClient client = new NNTPClient(settings);
		if(isShowing() != true)
		{
			client.fromGui = true;
		}
		client.gui = gui;
		client.outbox = this;
		client.threadCommand = 1;
		new Thread(client).start();
	}

	private final void deleteMessage()
	{
		int k, selectedRows[];
		File indexFile;
		RandomAccessFile indexWriter;
		
		// Only a Yes answer deletes; No, Cancel or closing the prompt leaves the index untouched.
		k = JOptionPane.showConfirmDialog(this, "Delete Message?");
		if(k == JOptionPane.YES_OPTION)
		{
			indexFile = new File("server" + serverNumber + fileSeparator + ".outbox.index");
			selectedRows = headerTable.getSelectedRows();
			try
			{
				indexWriter = new RandomAccessFile(indexFile, "rw");
				for(k=0 ; k<selectedRows.length ; k++)
				{
					// Element 7 is the index line's start offset, so each selected row's flag is
					// overwritten directly without rescanning the file.
					indexWriter.seek(((Long)((Vector)headerVector.elementAt(selectedRows[k])).elementAt(7)).longValue());
					indexWriter.writeBytes("true ");
				}
				indexWriter.close();
			}
			catch(IOException ex)
			{
				new JPDialog(gui, "Cannot write file " + indexFile.getAbsolutePath(),
							 gui.screenSize, settings);
			}
			// The table is rebuilt even after a write error, so it shows what the index file
			// actually holds.
			rebuildHeadersList();
		}
	}

	public void actionPerformed(ActionEvent event)
	{
		// The action command is the menu item's label, so these strings must match those in
		// buildComponents.
		String sourceLabel = event.getActionCommand();
		
		if(sourceLabel.equals("Open") == true)
		{
			openMessage();
		}
		else if(sourceLabel.equals("Send Unsent Messages") == true)
		{
			sendUnsentMessages();
		}
		else if(sourceLabel.equals("Delete") == true)
		{
			deleteMessage();
		}
	}
	
	public void mouseClicked(MouseEvent event)
	{
		if(event.getClickCount() == 2)
		{
			// A double click goes through the Open menu item, so it follows the same path as the
			// menu.
			open.doClick();
		}
	}

	public void mouseEntered(MouseEvent event)
	{
	}

	public void mouseExited(MouseEvent event)
	{
	}

	public void mousePressed(MouseEvent event)
	{
	}

	public void mouseReleased(MouseEvent event)
	{
	}

	public void keyPressed(KeyEvent event)
	{
		if(event.getKeyCode() == KeyEvent.VK_ENTER)
		{
			// Enter in the table also triggers Open through the menu item.
			open.doClick();
		}
	}
	
	public void keyReleased(KeyEvent event)
	{
	}
	
	public void keyTyped(KeyEvent event)
	{
	}
}
