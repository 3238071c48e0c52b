/*
 * Compacts the per-server newsgroup store on disk while a modal progress dialog is shown. go()
 * shows the dialog and runs the work on a background thread. computeProgressBarStep first scans
 * each active server's directory, "server1" to "server4", and fills five hashtables keyed by the
 * server number as a string. The four later passes read those tables in order: delete unsubscribed
 * groups, rewrite indexes and article files without entries marked true, trim groups to a message
 * limit, and compact outboxes. Each rewrite builds ".jagui_new" copies, deletes the originals and
 * renames the copies into place, while the bar advances by a shared step per finished item.
 */
package galnedor;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Acts as its own thread body through run(), and as the filter for dir.list, which picks out group
 * index files.
 */
class DBCleaner extends JDialog implements Runnable, FilenameFilter
{
	GUI gui;
	Configuration settings;
	Thread thread;
	/**
	 * When true, run() ends by calling gui.exit() instead of restoring the selected server and
	 * disposing the dialog.
	 */
	boolean mustQuitSystem = false;
	
	GridBagLayout layout;
	GridBagConstraints constr;
	JLabel label;
	JLabel label2;
	JProgressBar bar;
	
	/**
	 * Each table maps a server number such as "2" to a Vector of group names (for outboxes, of the
	 * server number as an Integer); unscanned servers have no entry, so every pass checks for
	 * null.
	 */
	Hashtable groupsToRemoveHash = new Hashtable();
	Hashtable groupsToCompactHash = new Hashtable();
	Hashtable groupsToCutHash = new Hashtable();
	/**
	 * Holds, per server, a Vector of Integer limits in the same positions as the names in
	 * groupsToCutHash, so element i of one belongs to element i of the other.
	 */
	Hashtable groupsToCutMsgToKeepHash = new Hashtable();
	Hashtable outboxesToCompactHash = new Hashtable();
	/**
	 * Amount added to the progress bar per finished item, set by computeProgressBarStep before any
	 * pass runs.
	 */
	int step;
	
	protected DBCleaner(Frame source, Configuration settings)
	{
		super(source, "Compacting Database...", true);
		gui = (GUI)source;
		this.settings = settings;
		// Closing from the window frame does nothing, so the dialog stays up until run() hides it
		// after the last pass.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);					
		
		buildComponents();
		applyPreferences();
		addComponents();		
		pack();
		// Centres the dialog: on a 1280x1024 screen a 400x120 dialog gets its corner at (640-200,
		// 512-60) = (440, 452).
		setLocation(Toolkit.getDefaultToolkit().getScreenSize().width / 2 - getSize().width / 2,
			Toolkit.getDefaultToolkit().getScreenSize().height / 2 - getSize().height / 2);
	 }//end constructor
	
	protected final void go()
	{
		thread = new Thread(this);
		thread.setPriority(Thread.MIN_PRIORITY);
		// The modal dialog is shown and hidden on the event thread, where hiding it always ends
		// its modal loop (a hide from another thread can come before that loop starts, and the
		// showing thread then waits for ever); the caller waits for the compaction instead.
		SwingUtilities.invokeLater(new Runnable() { public void run() { setVisible(true); } });
		thread.start();
		// join() blocks the caller until run() returns; an interrupt just ends the wait early.
		try { thread.join(); } catch(InterruptedException e) { }
	 }//end go()
	
	public void run()
	{
		compactDatabase();
		thread.setPriority(Thread.MAX_PRIORITY);
		// Hiding the dialog ends the modal loop that go() started.
		SwingUtilities.invokeLater(new Runnable() { public void run() { setVisible(false); } });
		// After the work, either the whole program exits or the server selection is restored
		// through gui.NGF and the dialog is released.
		if(mustQuitSystem)gui.exit();
		else
		{
			gui.NGF.setSelectedServer(settings.selectedServer);
			dispose();
		 }//end else
	 }//end run()
	
	protected final void compactDatabase()
	{
		label.setText("Inspecting database...");
		// The scan must come first because it fills the hashtables and step that every later pass
		// reads; compacting precedes cutting, and cutGroups recounts the compacted index, so
		// entries dropped as true no longer count toward a limit.
		step = computeProgressBarStep();
		removeUnsubscribedGroups();
		compactGroups();
		cutGroups();
		compactOutboxes();
	 }//end compactDatabase()
	
	private final void compactOutboxes()
	{
		label.setText("Compacting outboxes...");
		label2.setText("   ");
		
		// Each of the four servers is visited and the bar advances once per server, whether or not
		// its outbox needed work.
		for(int ID = 1; ID <= 4; ID++)
		{
			// The vector holds the server number only when the scan found a line starting with
			// "true " in the outbox index.
			Vector v = (Vector)outboxesToCompactHash.get(String.valueOf(ID));
			if(v != null && v.size() > 0)
			{
				label2.setText((String)settings.servers.get("host" + ID));				
				File file = new File("server" + ID + gui.fileSeparator + ".outbox.index");
				File xFile = new File("server" + ID + gui.fileSeparator + ".outbox.index.jagui_new");
				// RandomAccessFile in "rw" mode does not truncate an existing file, so leftover
				// copies are deleted first to make the new files start empty.
				xFile.delete();
				File fileObx = new File("server" + ID + gui.fileSeparator + "outbox");
				File xFileObx = new File("server" + ID + gui.fileSeparator + ".jagui_new.outbox");
				xFileObx.delete();
				try
				{
					// Index files hold one byte per character, as RandomAccessFile reads and writes
					// them, so they are read back as ISO-8859-1.
					BufferedReader input = new BufferedReader(new InputStreamReader(new FileInputStream(file), "ISO-8859-1"));
					String tempLine = "";
					RandomAccessFile raf = new RandomAccessFile(xFile, "rw");
					RandomAccessFile rafDB = new RandomAccessFile(fileObx, "rw");
					RandomAccessFile rafxDB = new RandomAccessFile(xFileObx, "rw");
					long pointer = -1;
					while((tempLine = input.readLine()) != null)
					{
						// Only entries starting with "false" are carried over; entries marked true
						// and any other lines are left out of the new index, and their text is not
						// copied.
						if(tempLine.startsWith("false"))//add the message
						{
							StringTokenizer tokenizer = new StringTokenizer(tempLine, "\f", false);
							// Fields are separated by form feeds; the sixth field is the byte
							// offset of the message in the outbox file, so five are skipped.
							for(int i = 0; i <= 4; i++)tokenizer.nextToken();
							pointer = Long.parseLong(tokenizer.nextToken());
							rafDB.seek(pointer);
							
							//write the actual article
							rafxDB.writeBytes("\n" + "\f" + "\n");
							long startPointer = rafxDB.getFilePointer();
							String text = "";
							// Lines are copied up to the line holding only a form feed, which ends
							// a message in the outbox file.
							while(!(text = rafDB.readLine()).equals("\f"))
							{
								rafxDB.writeBytes(text + "\n");
							 }//end while
							rafxDB.writeBytes("\f" + "\n");
							
							//write the index
							String tempstr1 = tempLine.substring(tempLine.substring(0, tempLine.length() -1)
								.lastIndexOf("\f"), tempLine.length());
							String tempstr2 = tempLine.substring(0, tempLine.substring(0, tempLine.length() -1)
								.lastIndexOf("\f"));
							tempstr2 = tempstr2.substring(0, tempstr2.substring(0, tempstr2.length() -1)
								.lastIndexOf("\f"));
							tempLine = tempstr2 + "\f" + startPointer + tempstr1;
							raf.writeBytes(tempLine + "\n");
						 }//end if
					 }//end while
					input.close();
					raf.close();
					rafDB.close();
					rafxDB.close();
					
					// The originals are deleted only after all streams are closed and every kept
					// message was copied; an exception before this point leaves them in place
					// beside the partial .jagui_new files.
					file.delete();
					fileObx.delete();
					xFile.renameTo(file);
					xFileObx.renameTo(fileObx);
				 }//end try
				catch(Exception exc){
				exc.printStackTrace(System.out);
				 }//end catch
			 }//end if
			increaseProgressBar();
		 }//end for(int ID = 1; ID <= 4; ID++)
	 }//end compactOutboxes()
	
	private final void cutGroups()
	{
		label.setText("Deleting old messages...");
		label2.setText("   ");
		
		for(int ID = 1; ID <= 4; ID++)
		{
			Vector v = (Vector)groupsToCutHash.get(String.valueOf(ID));
			if(v != null)
			{
				for(int i = 0; i < v.size(); i++)
				{
					String str = (String)v.elementAt(i);
					label2.setText(str);
					// The limit comes from the parallel vector at the same position i.
					int keep = ((Integer)((Vector)groupsToCutMsgToKeepHash
						.get(String.valueOf(ID))).elementAt(i)).intValue();
					
					File file = new File("server" + ID + gui.fileSeparator + "." + str + ".index"); 
					File xFile = new File("server" + ID + gui.fileSeparator + "." + str + ".index.jagui_new");
					xFile.delete();
					File fileArticle = new File("server" + ID + gui.fileSeparator + str);
					File xFileArticle = new File("server" + ID + gui.fileSeparator + ".jagui_new." + str);
					xFileArticle.delete();
					
					try
					{
						BufferedReader input = new BufferedReader(new InputStreamReader(new FileInputStream(file), "ISO-8859-1"));
						RandomAccessFile rafArticle = new RandomAccessFile(fileArticle, "rw");
						RandomAccessFile xRaf = new RandomAccessFile(xFile, "rw");
						RandomAccessFile xRafArticle = new RandomAccessFile(xFileArticle, "rw");
						String tempLine = input.readLine();
						String firstLine = tempLine;
						// Lines before the first entry (starting with "fals" or "true") are
						// header; only the first of them is remembered in firstLine.
						while(tempLine != null &&
							!tempLine.startsWith("fals") &&
							!tempLine.startsWith("true"))
						{
							tempLine = input.readLine();
						 }//end while
						int msgNum = 0;
						// msgNum counts all entries, kept and marked true alike; if it does not
						// exceed keep, nothing is rewritten.
						while(tempLine != null)
						{
							if(tempLine.startsWith("fals") || tempLine.startsWith("true"))
								msgNum++;
							tempLine = input.readLine();
						 }//end while
						if(msgNum > keep)//cut messages
						{
							input.close();
							input = new BufferedReader(new InputStreamReader(new FileInputStream(file), "ISO-8859-1"));
							tempLine = input.readLine();
							firstLine = tempLine;
							while(tempLine != null &&
								!tempLine.startsWith("fals") &&
								!tempLine.startsWith("true"))
							{
								tempLine = input.readLine();
							 }//end while
							// skip the oldest messages so that only "keep" of them remain
							for(int j = 1; j < msgNum - keep; j++)
								input.readLine();
							// With msgNum 10 and keep 3: the header loop already consumed entry 1,
							// the loop reads entries 2 to 7, and this read yields entry 8, so
							// entries 8 to 10 are copied.
							tempLine = input.readLine();
							
							long pointer = -1;
							// Of the header, only the first line is kept, followed by the line breaks
							// that keep room for the number to grow.
							xRaf.writeBytes(NonGUIFunctions.indexHeader(firstLine));					
							while(tempLine != null)
							{
								if(tempLine.startsWith("false"))//add the message
								{
									StringTokenizer tokenizer = new StringTokenizer(tempLine, "\f", false);
									// Group index entries carry the article's byte offset in the
									// eleventh form-feed field, so ten are skipped.
									for(int j = 0; j < 10; j++)tokenizer.nextToken();
									pointer = Long.parseLong(tokenizer.nextToken());
									rafArticle.seek(pointer);
									
									//write the actual article
									xRafArticle.writeBytes("\n###<JAGUI>###$$$BEGIN%%%ARTICLE_1_$$$\n");
									long startPointer = xRafArticle.getFilePointer();
									String text = "";
									// An article ends at a line holding a single period, which is
									// copied too.
									while(!(text = rafArticle.readLine()).equals("."))
									{
										xRafArticle.writeBytes(text + "\n");
									 }//end while
									xRafArticle.writeBytes("." + "\n");									
									
									//write the index
									String tempstr1 = tempLine.substring(0, tempLine.substring
										(0, tempLine.length() -1).lastIndexOf("\f"));
									tempLine = tempstr1 + "\f" + startPointer;
									xRaf.writeBytes(tempLine + "\n");
								 }//end if
								tempLine = input.readLine();
							 }//end while(tempLine != null)
							input.close();
							xRaf.close();
							rafArticle.close();
							xRafArticle.close();
							file.delete();
							fileArticle.delete();
							xFile.renameTo(file);
							xFileArticle.renameTo(fileArticle);
						 }//end if(msgNum > keep)
						else//only delete new index
						{
							// Opening in "rw" mode already created the two .jagui_new files, so
							// they are removed when no cut is needed; the originals stay as they
							// are.
							input.close();
							rafArticle.close();
							xRaf.close();
							xRafArticle.close();
							xFile.delete();
							xFileArticle.delete();
						 }//end else
					 }//end try
					catch(Exception exc){
					exc.printStackTrace(System.out);
					 }//end catch
					increaseProgressBar();
				 }//end for
			 }//end if(v != null)
		 }//end for(int ID = 1; ID <= 4; ID++)			
	 }//end cutGroups()
	
	private final void compactGroups()
	{
		label.setText("Compacting newsgroups...");
		label2.setText("   ");
		
		for(int ID = 1; ID <= 4; ID++)
		{
			Vector v = (Vector)groupsToCompactHash.get(String.valueOf(ID));
			if(v != null)
			{
				for(int i = 0; i < v.size(); i++)
				{
					String str = (String)v.elementAt(i);
					label2.setText(str);					
					File file = new File("server" + ID + gui.fileSeparator + "." + str + ".index"); 
					File xFile = new File("server" + ID + gui.fileSeparator + "." + str + ".index.jagui_new");
					xFile.delete();
					File fileArticle = new File("server" + ID + gui.fileSeparator + str);
					File xFileArticle = new File("server" + ID + gui.fileSeparator + ".jagui_new." + str);
					xFileArticle.delete();
					try
					{
						BufferedReader input = new BufferedReader(new InputStreamReader(new FileInputStream(file), "ISO-8859-1"));
						RandomAccessFile rafArticle = new RandomAccessFile(fileArticle, "rw");
						RandomAccessFile xRaf = new RandomAccessFile(xFile, "rw");
						RandomAccessFile xRafArticle = new RandomAccessFile(xFileArticle, "rw");
						String tempLine = input.readLine();
						String firstLine = tempLine;
						while(tempLine != null &&
							!tempLine.startsWith("fals") &&
							!tempLine.startsWith("true"))
						{
							tempLine = input.readLine();
						 }//end while
						long pointer = -1;
						// Unlike cutGroups, every entry after the header is considered: all
						// entries starting with "false" are kept and only those marked true are
						// dropped.
						xRaf.writeBytes(NonGUIFunctions.indexHeader(firstLine));					
						while(tempLine != null)
						{
							if(tempLine.startsWith("false"))//add the message
							{
								StringTokenizer tokenizer = new StringTokenizer(tempLine, "\f", false);
								for(int j = 0; j < 10; j++)tokenizer.nextToken();
								pointer = Long.parseLong(tokenizer.nextToken());
								rafArticle.seek(pointer);
								
								//write the actual article
								xRafArticle.writeBytes("\n###<JAGUI>###$$$BEGIN%%%ARTICLE_1_$$$\n");
								long startPointer = xRafArticle.getFilePointer();
								String text = "";
								while(!(text = rafArticle.readLine()).equals("."))
								{
									xRafArticle.writeBytes(text + "\n");
								 }//end while
								xRafArticle.writeBytes("." + "\n");									
								
								//write the index
								String tempstr1 = tempLine.substring(0, tempLine.substring(0, tempLine.length() -1)
									.lastIndexOf("\f"));
								tempLine = tempstr1 + "\f" + startPointer;
								xRaf.writeBytes(tempLine + "\n");
							 }//end if
							tempLine = input.readLine();
						 }//end while(tempLine != null)
						input.close();
						rafArticle.close();
						xRaf.close();
						xRafArticle.close();
						file.delete();
						fileArticle.delete();
						xFile.renameTo(file);
						xFileArticle.renameTo(fileArticle);
					 }//end try
					catch(Exception exc){
					exc.printStackTrace(System.out);
					 }//end catch
					increaseProgressBar();
				 }//end for
			 }//end if(v != null)
		 }//end for(int ID = 1; ID <= 4; ID++)			
	 }//end compactGroups()
	
	private final void removeUnsubscribedGroups()
	{
		label.setText("Deleting unsubscribed newsgroups...");
		label2.setText("   ");
		
		for(int ID = 1; ID <= 4; ID++)
		{
			Vector v = (Vector)groupsToRemoveHash.get(String.valueOf(ID));
			if(v != null)
			{
				for(int i = 0; i < v.size(); i++)
				{
					String str = (String)v.elementAt(i);
					label2.setText(str);
					
					File file;
					// The article file, its index and its info file are deleted; File.delete
					// returns false for a missing file, so a group lacking one of them is still
					// handled.
					file = new File("server" + ID + gui.fileSeparator + str);
					file.delete();
					file = new File("server" + ID + gui.fileSeparator + "." + str + ".index"); 
					file.delete();
					file = new File("server" + ID + gui.fileSeparator + "." + str + ".info"); 
					file.delete();
					increaseProgressBar();
				 }//end for(int i = 0; i < v.size(); i++)
			 }//end if(v != null)
		 }//end for(int ID = 1; ID <= 4; ID++)
	 }//end removeUnsubscribedGroups()
	
	private final int computeProgressBarStep()
	{
		int counter1 = 0;
		int counter2 = 0;
		int counter3 = 0;
		int counter4 = 0;
		
		for(int ID = 1; ID <= 4; ID++)
		{
			// Only active servers whose directory exists are scanned; others get no hashtable
			// entries and are skipped by every pass.
			if(((Boolean)settings.servers.get("active" + ID)).booleanValue())
			{
				label2.setText((String)settings.servers.get("host" + ID));				
				Vector subscribed = new Vector();
				Vector remove = new Vector();
				Vector compact = new Vector();
				Vector cut = new Vector();
				Vector msgCount = new Vector();
				Vector obx = new Vector();
				boolean subscribedRead = false;
				// Server-wide message limit, used for groups whose own info file does not set one;
				// stays 100 when the server info file is missing or unreadable.
				int keep = 100;
				
				File dir = new File("server" + ID);
				
				if(dir.isDirectory())
				{
					try
					{
						File file = new File("server" + ID + gui.fileSeparator + ".subscribed");
						BufferedReader input = new BufferedReader(new FileReader(file));
						String next;
						// The subscribed list ends at a line holding a single period; a file
						// without one makes readLine return null, the equals call throws, and
						// subscribedRead stays false.
						while(!(next = input.readLine()).equals("."))
						{
							subscribed.addElement(next);
						 }//end while(!next.equals("."))
						input.close();
						subscribedRead = true;
					 }//end try
					catch(Exception exc){exc.printStackTrace(System.out);}
					
					try
					{
						File fileInf = new File("server" + ID + gui.fileSeparator + ".info");
						BufferedReader input2 = new BufferedReader(new FileReader(fileInf));
						StringTokenizer tokenizer = null;
						// The limit is the value after "=" on the second line of the server's
						// .info file; the first line is read and discarded.
						String tempLine = input2.readLine();
						tempLine = input2.readLine();
						tokenizer = new StringTokenizer(tempLine, "=", false);
						tokenizer.nextToken();
						
						try
						{
							keep = Integer.parseInt(tokenizer.nextToken());
						 }
						catch(NumberFormatException exc)
						{
							exc.printStackTrace(System.out);
							keep = 100;
						 }//end catch	

						input2.close();
					 }//end try
					catch(Exception exc){exc.printStackTrace(System.out);}
					
					// dir.list(this) uses accept(), so only group index files such as
					// ".comp.lang.java.index" are returned, and substring strips the leading dot
					// and the ".index" suffix to give "comp.lang.java".
					String[] names = dir.list(this);
					for(int i = 0; i < names.length; i++)
					{
						String groupName = names[i].substring(1, names[i].lastIndexOf("."));
						// Without a whole subscribed list, no group is taken for unsubscribed.
						if(subscribedRead && !subscribed.contains(groupName))
						{
							remove.addElement(groupName);
							counter1++;
						} 
						else//test for compacting and cutting groups
						{
							try
							{
								File file = new File("server" + ID + gui.fileSeparator + names[i]);
								BufferedReader input = new BufferedReader(new FileReader(file));
								boolean exists = false;
								int counter = 0;
								String tempLine;
								// This loop stops at the first entry line and leaves it in
								// tempLine, so the next loop counts it.
								while((tempLine = input.readLine()) != null)
								{
									if(tempLine.startsWith("fals") || tempLine.startsWith("true"))
										break;
								 }//end while
								// counter counts every line from the first entry to the end of
								// file; the group is queued for compaction once, on the first line
								// starting with "true ".
								while(tempLine != null)
								{
									if(!exists && tempLine.startsWith("true "))
									{
										compact.addElement(groupName);
										exists = true;
										counter2++;
									 }//end if
									counter++;
									tempLine = input.readLine();
								 }//end while
								input.close();
								
								int index = keep;
								// test whether group has msg count local index = true or false
								File fileInf = new File("server" + ID + gui.fileSeparator +
									"." + groupName + ".info");
								BufferedReader input2 = new BufferedReader(new FileReader(fileInf));
								StringTokenizer tokenizer = null;
								tempLine = input2.readLine();
								tokenizer = new StringTokenizer(tempLine, "=", false);
								tokenizer.nextToken();
								// If the first line of the group's info file has the value "true",
								// the group's own limit is read from its third line; otherwise the
								// server limit keep applies.
								if(tokenizer.nextToken().equals("true"))
								{
									tempLine = input2.readLine();
									tempLine = input2.readLine();
									tokenizer = new StringTokenizer(tempLine, "=", false);
									tokenizer.nextToken();
									
									try
									{
										index = Integer.parseInt(tokenizer.nextToken());
									 }
									catch(NumberFormatException exc)
									{
										exc.printStackTrace(System.out);
										index = keep;
									 }//end catch	
								 }//end if
								input2.close();
								
								// Groups with more lines than their limit are queued for cutting
								// with that limit; a group can be queued for both compaction and
								// cutting.
								if(counter > index)
								{	
									cut.addElement(groupName);
									msgCount.addElement(new Integer(index));
									counter3++;								
								 }//end if
							 }//end try
							catch(Exception exc){exc.printStackTrace(System.out);}
						 }//end else
					 }//end for(int i = 0; i < names.length; i++)
					
					try
					{
						File file = new File("server" + ID + gui.fileSeparator + ".outbox.index");
						BufferedReader input = new BufferedReader(new FileReader(file));
						String next = "";
						while((next = input.readLine()) != null)
						{
							// One entry marked "true " is enough to queue the outbox, so the scan
							// stops there.
							if(next.startsWith("true "))
							{
								obx.addElement(new Integer(ID));
								counter4++;
								break;		
							 }//end if
						 }//end while
						input.close();
					 }//end try
					catch(Exception exc)
					{
						// a missing outbox index is not an error
					 }//end catch	
					
					groupsToRemoveHash.put(String.valueOf(ID), remove);
					groupsToCompactHash.put(String.valueOf(ID), compact);
					groupsToCutHash.put(String.valueOf(ID), cut);
					groupsToCutMsgToKeepHash.put(String.valueOf(ID), msgCount);					
					outboxesToCompactHash.put(String.valueOf(ID), obx);
				 }//end if
			 }//end if
		 }//end for(int ID = 1; ID <= 4; ID++)
		// Items from all four queues share the bar's range of 1000: with 8 items each adds 125;
		// with none, length becomes 1 to avoid dividing by zero; above 1000 items the step stays
		// at 1.
		int length = counter1 + counter2 + counter3 + counter4;
		if(length == 0)length = 1;
		int increase = 1000 / length;
		if(increase < 1)increase = 1;
		return increase;
	 }//end computeProgressBarStep()
	
	private final void increaseProgressBar()
	{
		// Rounding down in the step can leave the bar short of its maximum: 3 items of 333 reach
		// 999.
		bar.setValue(bar.getValue() + step);
	 }//end increaseProgressBar()
	
	private final void buildComponents()
	{
		layout = new GridBagLayout();
		constr = new GridBagConstraints();
		getContentPane().setLayout(layout);
		label = new JLabel("Compacting Database...");
		label2 = new JLabel("   ");
		bar = new JProgressBar();
		bar.setMinimum(0);
		// The range 0 to 1000 matches the 1000 that computeProgressBarStep divides among the
		// queued items.
		bar.setMaximum(1000);
	 }//end buildComponents()
	
	private final void applyPreferences()
	{
		getContentPane().setBackground(settings.objectColor);
		label.setFont(settings.menuFont);
		label.setForeground(settings.textColor);
		label2.setFont(settings.menuFont);
		label2.setForeground(settings.textColor);
		bar.setBackground(settings.backgroundColor);
		bar.setForeground(settings.textColor);
		// The bar's fixed 350x20 preferred size sets the width pack() gives the dialog, since the
		// labels are sized from their texts at that time.
		bar.setPreferredSize(new Dimension(350, 20));
	 }//end applyPreferences()
	
	private final void addComponents()
	{
		// The one constraints object is reused for every row; GridBagLayout.setConstraints stores
		// a copy, so refilling it for the next row does not change earlier ones.
		buildConstraints(constr, 0, 0, 1, 1, 100, 50, GridBagConstraints.NONE, 
			GridBagConstraints.CENTER, new Insets(10, 10, 10, 10), 0, 0);
		layout.setConstraints(label, constr);
		getContentPane().add(label);
		
		buildConstraints(constr, 0, 1, 1, 1, 100, 0, GridBagConstraints.NONE, 
			GridBagConstraints.CENTER, new Insets(0, 0, 0, 0), 0, 0);
		layout.setConstraints(label2, constr);
		getContentPane().add(label2);
		
		// The first and third rows get vertical weight 50 and the middle row 0, so extra height is
		// split above and below the middle label.
		buildConstraints(constr, 0, 2, 1, 1, 100, 50, GridBagConstraints.NONE, 
			GridBagConstraints.CENTER, new Insets(10, 10, 10, 10), 0, 0);
		layout.setConstraints(bar, constr);
		getContentPane().add(bar);
	 }//end addComponents()
	
	/**a method which moves the values of the parameters into the appropriate fields of the <i>GridBagConstraints</i> object */
	final void buildConstraints(
			GridBagConstraints gbc, 
			int gx, 
			int gy, 
			int gw, 
			int gh, 
			int wx, 
			int wy, 
			int fl,
			int ac,
			Insets i, 
			int ix, 
			int iy 
	)
	{
		gbc.gridx = gx;
		gbc.gridy = gy;
		gbc.gridwidth = gw;
		gbc.gridheight = gh;
		gbc.weightx = wx;
		gbc.weighty = wy;
		gbc.fill = fl;
		gbc.anchor = ac;
		gbc.insets = i;
		gbc.ipadx = ix;
		gbc.ipady=  iy;
	 }//end buildConstraints()
	
	public boolean accept(File dir, String name)
	{
		// Accepts names that start with a dot and end with ".index", except the outbox index, so
		// ".subscribed", ".info" and ".index.jagui_new" copies are excluded.
		if(!name.startsWith(".") || !name.endsWith(".index") ||
			name.equals(".outbox.index")) return false;
		else return true;
	 }//end accept()
 }//end class DBCleaner
