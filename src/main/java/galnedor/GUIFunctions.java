package galnedor;

import java.awt.Dimension;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Runs one GUI action per thread start; setThreadCommand picks it beforehand with a code from 1 to
 * 17.
 */
public class GUIFunctions implements Runnable
{
  private Configuration settings;
  private Dimension     screenSize;
  private GUI           gui;
  private int           command, insertingRow, messageRow;
  private File          file, file2;
  private String        temp;
  private FileInputStream     is;
  private RandomAccessFile    raf, raf2;
  private Object              content;
  private MimeMultipart       multiPart;
  private JPMessage           currentMessage;
  protected int               rowToExpand, rowToCollapse;
  boolean               canChangeGroup, threadAlive;

  public GUIFunctions(Configuration settings, Dimension screenSize, GUI gui)
  {
    // .temp holds the raw article last shown; decode reads the same file.
    this.file2          = new File(".temp");
    this.canChangeGroup = true;
    this.threadAlive    = false;
    this.settings       = settings;
    this.screenSize     = screenSize;
    this.gui            = gui;
  }

  protected final void setThreadCommand(int command)
  {
    this.command = command;
  }

  public void run()
  {
    threadAlive = true;
    executeCommand();
    threadAlive = false;
    // threadAlive is cleared before the GUI is told the thread has ended.
    gui.stopgThread();
  }

  /**
   * Synchronized so two thread runs never interleave commands that share messageRow,
   * currentMessage and the file fields. Unknown codes do nothing.
   */
  private final synchronized void executeCommand()
  {
    if (command == 1)
    {
      changeGroup();
    }
    else if (command == 2)
    {
      expandThread();
    }
    else if (command == 3)
    {
      collapseThread();
    }
    else if (command == 4)
    {
      gui.gThread.setPriority(Thread.MIN_PRIORITY);
      
      showMessageBody();
      
      gui.gThread.setPriority(Thread.NORM_PRIORITY);
    }
    else if (command == 5)
    {
      decode();
    }
    else if (command == 6)
    {
      decodeMime();
    }
    else if (command == 7)
    {
      newMessage();
    }
    else if (command == 8)
    {
      reply();
    }
    else if (command == 9)
    {
      openOutbox();
    }
    else if (command == 10)
    {
      nextUnread();
    }
    else if (command == 11)
    {
      previousUnread();
    }
    else if (command == 12)
    {
      markAllRead();
    }
    else if (command == 13)
    {
      markAllUnread();
    }
    else if (command == 14)
    {
      expandAllThreads();
    }
    else if (command == 15)
    {
      // buildHeadersList indexes groupModel at selectedGroup-1, so it needs at least one group.
      if (gui.groupModel.size() > 0) 
        buildHeadersList();
    }
    else if (command == 16)
    {
      showHelp();
    }
    else if (command == 17)
    {
      showAboutBox();
    }
  }

  private final void showAboutBox()
  {
    AboutBox aboutBox = new AboutBox(screenSize, gui);
    aboutBox.show();
  }

  private final void showHelp()
  {
    HelpViewer helpViewer = new HelpViewer(screenSize, gui);
    helpViewer.show();
  }

  /**
   * Scans backwards from the row above messageRow. A hit leaves messageRow on it, so nextUnread
   * finds it immediately and does the selecting and expanding. With no hit, messageRow is clamped
   * to 0.
   */
  private final void previousUnread()
  {
    if (gui.headerModel.getRowCount() > 0)
    {
      messageRow--;
      while (messageRow >= 0)
      {
        if (gui.headerModel.getValueAt(messageRow, 0) == gui.unreadMessageIcon)
        {
          //nextUnread selects (and expands) the row found
          nextUnread();
          return;
        }
        messageRow--;
      }
    }
    if (messageRow < 0)
      messageRow = 0;
  }

  /**
   * Scans forward from messageRow itself, inclusive. A collapsed unread thread is expanded; if its
   * root is already read, the scan continues into the rows just inserted.
   */
  private final void nextUnread()
  {
    int rowCount = gui.headerModel.getRowCount();
    if (rowCount > 0)
    {
      while (messageRow < rowCount)
      {
        if (gui.headerModel.getValueAt(messageRow, 0) == gui.unreadMessageIcon)
        {
          if (gui.headerModel.getValueAt(messageRow, 1) == gui.expandIcon)
          {
            rowToExpand = messageRow;
            expandThread();
            rowCount = gui.headerModel.getRowCount();
            if (! ((JPMessage)gui.jpNewsgroup.messageVector.elementAt(messageRow)).read )
              break;
          }
          else
            break;
        }

        messageRow++;
      }

      // No unread row found: the first group from the selected one onward that is flagged unread
      // is handed over through gui.indexFlag. Otherwise messageRow steps back to the last row and
      // nothing is selected.
      if (messageRow == rowCount)
      {
        int selectedGroup = gui.groupList.getSelectedIndex();

        for (int i = selectedGroup; i < gui.groupModel.getSize(); i++)
        {
          if (((Boolean)gui.groupsUnreadMessages.elementAt(i)).booleanValue())
          {
            gui.indexFlag = i;
            return;
          }
        }
        messageRow--;
        return;
      }
    }
    if (rowCount <= 0 || messageRow > rowCount)
      return;

    //porta la riga selezionata nell' area visibile
    int imageY = gui.headerTable.getCellRect(messageRow, 0, false).y + 16;
    int currentPos = gui.headerPane.getVerticalScrollBar().getValue();
    int startPos = gui.headerPort.getViewRect().y;
    int endPos = startPos + gui.headerPort.getViewRect().height;
    if (imageY > endPos)
      gui.headerPane.getVerticalScrollBar().setValue(currentPos + (imageY - endPos));
    else if (imageY - 16 < startPos)
      gui.headerPane.getVerticalScrollBar().setValue(currentPos - (startPos - imageY) - 16);
    gui.headerTable.setRowSelectionInterval(messageRow, messageRow);
    gui.headerTable.paintImmediately(gui.headerPort.getViewRect());
    gui.headerTable.repaint();
    gui.headerPort.repaint();
    gui.headerPane.getVerticalScrollBar().repaint();
    gui.headerTable.requestFocus();
  }

  private final void openOutbox()
  {
    Outbox outbox = new Outbox(gui, settings, settings.selectedServer);
    outbox.showOutbox();
  }

  private final void newMessage()
  {
    // Acts only when the selected server is active and a group is selected.
    if (((Boolean)settings.servers.get("active"+settings.selectedServer)).booleanValue() &&
        gui.groupList.getSelectedIndex() != -1)
    {
      Composer composer = new Composer(gui, settings);
      Object []groups = new Object[gui.groupModel.getSize()];
      gui.groupModel.copyInto(groups);
      composer.newMessage(settings.selectedServer, (String)gui.groupList.getSelectedValue(), groups);
    }
  }

  private final void reply()
  {
    if (((Boolean)settings.servers.get("active"+settings.selectedServer)).booleanValue() &&
        gui.groupList.getSelectedIndex() != -1)
    {
      Object []groups = new Object[gui.groupModel.getSize()];
      gui.groupModel.copyInto(groups);
      Composer composer = new Composer(gui, settings);

      // gui.message is the message parsed by the last showMessageBody.
      composer.reply(settings.selectedServer, (String)gui.groupList.getSelectedValue(), groups, gui.message);
    }
  }


  //----------------------------------------------------------------
  // display the selected article body
  //----------------------------------------------------------------
  private final void showMessageBody()
  {
    // messageRow tracks the shown row, so next/previous unread start from here.
    messageRow = gui.headerTable.getSelectedRow();

    currentMessage = (JPMessage)gui.jpNewsgroup.messageVector.elementAt(messageRow);

    gui.bodyButton.setText(currentMessage.subject.trim());

    //carica l' articolo e l' headers corretti nel file .temp
    file = new File("server"+settings.selectedServer+gui.fileSeparator+gui.groupModel.elementAt(settings.selectedGroup-1));
    try
    {
      // "rw" does not truncate, so deleting first keeps a shorter article from keeping the tail of
      // the previous one in .temp.
      file2.delete();
      raf = new RandomAccessFile(file, "r");
      raf2 = new RandomAccessFile(file2, "rw");
      raf.seek(currentMessage.filePointer);
      // An article in the group file ends at a line holding only "."; reaching end of file first
      // makes readLine return null, and the exception is reported through the dialog below.
      // A line that the server sent with a doubled leading dot is shown with one.
      while (! (temp=raf.readLine()).equals("."))
        raf2.writeBytes((temp.startsWith(".") ? temp.substring(1) : temp)+"\n");
      raf.close();
      raf2.close();
      raf = null;
      raf2 = null;
    }
    catch (Exception e)
    {
      try { raf.close(); raf2.close(); } catch (Exception closeError) {}
      // the parts of the article shown before are not this one's
      gui.bodyButton.setIcon(null);
      new JPDialog(gui, "Cannot read file "+file.getAbsolutePath(), screenSize, settings);
      return;
    }

    //MIME support
    try
    {
      is = new FileInputStream(file2);
      gui.message = new MimeMessage(null, is);

      content = gui.message.getContent();

      // The icon of the article shown before goes; a part of this one may set it again.
      gui.bodyButton.setIcon(null);
      if (content instanceof String)
      {
        gui.bodyArea.setText((String) content);
        gui.bodyPane.getVerticalScrollBar().setValue(0);
      }
      else if (content instanceof InputStream)
      {
        gui.bodyArea.setText(null);
        InputStream in = (InputStream) content;
        int c;

        while ((c = in.read()) != -1) 
          gui.bodyArea.append(String.valueOf( (char) c ));
      }
      else if (content instanceof MimeMultipart)
      {
        gui.bodyArea.setText(null);
        // multiPart is kept in a field: decodeMime works on the parts of the message shown last.
        multiPart = (MimeMultipart) content;
        MimeBodyPart part;

        for (int j = 0; j < multiPart.getCount(); j++)
        {
          try
          {
            part = (MimeBodyPart)multiPart.getBodyPart(j);

            if (part.getDisposition() != null) //utente ha esplicitato quali parti inserire nel corpo del messaggio
            {
              if ((part.getContentType().indexOf("text/plain") != -1) && (part.getDisposition().indexOf("inline") != -1))
              {
                //prendi il testo da eventuali parti inline e lo inserisce nel corpo mail
                gui.bodyArea.append((String)part.getContent()+"\n\n");
              }

              else //siamo con un allegato: facciamo apparire l' icona
              {
                //carica icona nel body
                gui.bodyButton.setIcon(gui.attachIcon);
              }
            }
            else //qui niente s' e' fissato circa il MIME
            {
              //se e' puro testo lo faccio apparire altrimenti mostro l' icona
              if (part.getContentType().indexOf("text/plain") != -1)
                gui.bodyArea.append((String)part.getContent()+"\n\n");
              else
                //carica icona nel body
                gui.bodyButton.setIcon(gui.attachIcon);
            }
          }
          catch (MessagingException e)
          {
            e.printStackTrace(System.out);
          }
        }
      }
 
      is.close();
    }
    catch (Exception e)
    {
      gui.bodyButton.setIcon(null);
      gui.bodyButton.setText(" ");
      gui.bodyArea.setText(null);

      e.printStackTrace(System.out);
    }

    //flagga il messaggio come letto
    if (! currentMessage.read)
    {
      file = new File("server"+settings.selectedServer+gui.fileSeparator+
                      "."+gui.groupModel.elementAt(settings.selectedGroup-1)+".index");
      try
      {
        raf = new RandomAccessFile(file, "rw");
        // The read flag is the second \f-separated field, which starts at byte 6 of the line when
        // the first field is the 5-character "false". Writing exactly 5 bytes ("true " padded with
        // a space) replaces it in place without shifting the rest of the line.
        raf.seek(currentMessage.linePointer+6);
        raf.writeBytes("true ");
        raf.close();

        ((JPMessage)gui.jpNewsgroup.messageVector.elementAt(messageRow)).read = true;
        int messageIDIndex;
        // Hidden copies of the message are kept in step with the visible one.
        if ((messageIDIndex = gui.jpNewsgroup.hiddenMessageIDVector.indexOf(currentMessage.messageID)) != -1)
          ((JPMessage)gui.jpNewsgroup.hiddenMessageVector.elementAt(messageIDIndex)).read = true;

      }
      catch (IOException e)
      {
        new JPDialog(gui, "Cannot write file "+file.getAbsolutePath(), screenSize, settings);
        // The message stays unread, and so do the counts.
        return;
      }

      //imposta icona
      // A collapsed thread keeps its icon, because hidden replies may still be unread.
      if (gui.headerTable.getValueAt(messageRow, 1) != gui.expandIcon)
        gui.headerTable.setValueAt(null, messageRow, 0);

      gui.jpNewsgroup.unreadMessages--;
      gui.updateStatusLabel();

      if (gui.jpNewsgroup.unreadMessages <= 0)
      {
        // Group indexes in groupsUnreadMessages are 0-based, while settings.selectedGroup is
        // 1-based.
        gui.groupsUnreadMessages.setElementAt(new Boolean(false), settings.selectedGroup-1);
        gui.groupList.repaint();
      }
    }
  }

  /**
   * Returns true if any hidden descendant of messageID is unread. Element 0 of childVector is
   * messageID itself, so the scan starts at 1.
   */
  private final boolean hasUnreadChild(String messageID)
  {
    boolean unread = false;
    Vector childVector = new Vector();
    String messageIDstring;

    //return true: unread child found
    //return false: no unread child found
    childVector.addElement(messageID);

    getChilds(childVector, 0);

    for (int i=1; i<childVector.size(); i++)
    {
      messageIDstring = (String)childVector.elementAt(i);

      unread = ! ((JPMessage)gui.jpNewsgroup.hiddenMessageVector.elementAt(gui.jpNewsgroup.hiddenMessageIDVector.indexOf(messageIDstring))).read;

      if (unread)
        return true;
    }

    return false;

  }

  /**
   * Appends every hidden message whose father is the ID at index, each followed at once by its own
   * descendants (depth-first). lastIndex++ resumes the search after the match just handled.
   */
  private final void getChilds(Vector childVector, int index)
  {
    int lastIndex = 0;
    String messageIDstring = (String)childVector.elementAt(index);

    while ((lastIndex = gui.jpNewsgroup.hiddenFatherIdVector.indexOf(messageIDstring, lastIndex)) != -1)
    {
      childVector.addElement(((JPMessage)gui.jpNewsgroup.hiddenMessageVector.elementAt(lastIndex)).messageID);

      getChilds(childVector, childVector.size()-1);

      lastIndex++;
    }
  }


  //----------------------------------------------------------------
  // decode an attachment
  //----------------------------------------------------------------
  private final void decode()
  {
    JPDialog waitDialog = new JPDialog(true, gui, "                                        ", screenSize, settings);
    Thread waitThread = new Thread(waitDialog);
    waitThread.start();

    FileOutputStream fos;
    RandomAccessFile raf;
    Vector attachVector = new Vector();

    InputStream is2;

    if (gui.headerTable.getSelectedRow() == -1)
    {
      waitDialog.setLabelText("No Message Selected");
    }
    else
      //uuencoding support
      {
	waitDialog.setLabelText("Decoding...");
	temp = " ";
	File file = new File(".temp");
	try
	{
	  raf = new RandomAccessFile(file, "r");
	  String attachName;
	  RandomAccessFile attachRaf;
	  while (temp != null)
	  {
	    while (! temp.startsWith("begin"))
	    {
	      temp = raf.readLine();
	      if (temp == null)
	        break;
	    }
	    if (temp == null)
	      break;

	    // Takes everything after the first 10 characters, e.g. "begin 644 pic.gif" gives
	    // "pic.gif". The leading "." keeps the encoded copy apart from the decoded file written
	    // later.
	    attachName = "."+baseName(temp.substring(10));
	    attachRaf = new RandomAccessFile(attachName, "rw");
	    if (temp == null)
	      break;
	    // Copies the block through its "end" line. A block with no end line reaches end of file,
	    // and the resulting exception is reported as "Nothing to decode".
	    while (! (temp.startsWith("end")) && (temp != null) )
	    {
	      attachRaf.writeBytes(temp+"\n");
	      temp=raf.readLine();
 	    }
	    attachRaf.writeBytes(temp+"\n");
	    attachVector.addElement(attachName);
	    attachRaf.close();
	    temp=raf.readLine();
	  }
	  raf.close();


	}
	catch (IOException e)
	{
	  waitDialog.setLabelText("Unable to read file "+file.getAbsolutePath());
	  // Returning here skips the dispose below, so the dialog stays up showing this text.
	  return;
	}
	catch (Exception e)
	{
	  waitDialog.setLabelText("Nothing to decode");
	  return;
	}

	if (attachVector.size() <= 0)
	{
	  waitDialog.setLabelText("Nothing to decode");
	  return;
	}

	try
	{
	  for (int i=0; i<attachVector.size(); i++)
	  {
	    file = new File((String)attachVector.elementAt(i));
	    FileInputStream is = new FileInputStream(file);
	    try
	    {
	      // On a decode failure the encoded copy is deleted and the other attachments still
	      // proceed.
	      is2 = MimeUtility.decode(is, "uuencode");
	    }
	    catch (Exception e)
	    {
	      System.out.println(e.getMessage());
	      is.close();
	      file.delete();
	      continue;
	    }
	    // The decoded file is written under attach with the leading "." removed, e.g. ".pic.gif"
	    // becomes attach/pic.gif.
	    fos = new FileOutputStream("attach"+gui.fileSeparator+((String)attachVector.elementAt(i)).substring(1));

	    int c;
	    while ((c=is2.read()) != -1)
              fos.write(c);

	    is.close();
	    fos.close();
	    is2.close();

	    file.delete();
	  }
	}
	catch (IOException e)
	{
	  waitDialog.setLabelText("Error reading file "+file.getAbsolutePath());
	  file.delete();
	  System.out.println(e.getMessage());
	}
      }

      waitDialog.dispose();

      waitThread.stop();

      showBinaries(attachVector);
  }


  //----------------------------------------------------------------
  // mime decode and registration of attachments
  // a differenza di decode() non bisogna uuencodare a mano tutto
  // ma ci siamo gia' con le parti da scaricare mime-codificate
  //----------------------------------------------------------------
  private final void decodeMime()
  {
    Vector attachVector = new Vector();
    Vector attachTypesVector = new Vector();
    File attachFile;
    InputStream is2;
    FileOutputStream FOS;

    try
    {
      for (int j = 0; j < multiPart.getCount(); j++)
      {
	try
	{
	  MimeBodyPart part = (MimeBodyPart)multiPart.getBodyPart(j);
          //Se singole parti sono categorizzate come inline e hanno text/plain compaiono nel body.
          //Se non sono inline e hanno text/plain NON compaiono nel body e vengono pseudotrattate come attachment
          //cosi' che l' utente possa salvarle o visualizzarle
          if ((part.getContentType().indexOf("text/plain") != -1) && (part.getContentType().indexOf("text/plain")==-1 || part.getDisposition()==null || (part.getDisposition().indexOf("inline")!=-1) ))
	    continue; //Text MIME already loaded in body

          //Create file if it's not a text/plain/inline part
	  attachFile = new File("attach"+gui.fileSeparator+baseName(part.getFileName()));

	  try
	  {
	    FOS = new FileOutputStream(attachFile);
	    
	    is2 = part.getInputStream(); //connessione al content MIME
	    int c;
	    
	    while ( (c = is2.read()) != -1 )
	      FOS.write(c);

	    // Path and type are added together, only after a full copy; an IOException adds neither,
	    // so the two vectors stay index-aligned.
	    attachVector.addElement(attachFile.getAbsolutePath());

	    if (part.isMimeType("image/jpeg"))
	    {
	      // The label stored is "image/jpg", not the MIME name.
	      attachTypesVector.addElement("image/jpg");
	    }
	    else if (part.isMimeType("image/gif"))
	    {
	      attachTypesVector.addElement("image/gif");
	    }
	    else if (part.isMimeType("text/html"))
	    {
	      attachTypesVector.addElement("text/html");
	    }
	    else if (part.isMimeType("text/plain"))
	    {
	      attachTypesVector.addElement("text/plain");
	    }
	    else //default = save as
	    {
	      attachTypesVector.addElement("default");
	    }


	    is2.close();
	    FOS.close();

	  }
	  catch (IOException e)
	  {
	    new JPDialog(gui, "Cannot write file "+attachFile.getAbsolutePath(), screenSize, settings);
	  }

	}
	catch (MessagingException e)
	{
	  System.out.println(e.getMessage());
	}
      }
	  
    }
    catch (MessagingException e)
    {
      System.out.println(e.getMessage());
    }
    
    showBinaries(attachVector, attachTypesVector);

  }

  /**
   * Keeps the text after the last '/' or '\', e.g. "a\b/c.txt" gives "c.txt". A name ending in a
   * separator gives "", and null passes through.
   */
  private static final String baseName(String name)
  {
    if (name == null)
      return null;
    int sep = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
    return name.substring(sep + 1);
  }

  private final void showBinaries(Vector attachVector, Vector attachTypesVector)
  {
     new Shower(screenSize, gui, settings, attachVector, attachTypesVector);
  }
  private final void showBinaries(Vector attachVector)
  {
     new Shower(screenSize, gui, settings, attachVector);
  }





  private final void collapseThread()
  {
    gui.headerTable.setValueAt(gui.expandIcon, rowToCollapse, 1);
    int currentRow = rowToCollapse + 1;


    try
    {
      // Removes the following rows while they are indented (thread replies). Reaching the end of
      // the vector throws, which ends the loop.
      while ( ((JPMessage)gui.jpNewsgroup.messageVector.elementAt(currentRow)).indentingLevel > 0)
        gui.jpNewsgroup.removeRow(currentRow);
    }
    catch (ArrayIndexOutOfBoundsException arrE) { }

    gui.gThread.setPriority(Thread.MIN_PRIORITY);

    // The icon depends on the thread's root message, and on whether any of its hidden
    // descendants are unread.
    JPMessage rootMessage = (JPMessage)gui.jpNewsgroup.messageVector.elementAt(rowToCollapse);
    if (rootMessage.read)
    {
      if (hasUnreadChild(rootMessage.messageID))
        gui.headerTable.setValueAt(gui.unreadMessageIcon, rowToCollapse, 0);
      else
        gui.headerTable.setValueAt(null, rowToCollapse, 0);
    }
    else
    {
      gui.headerTable.setValueAt(gui.unreadMessageIcon, rowToCollapse, 0);
    }

    gui.gThread.setPriority(Thread.NORM_PRIORITY);

  }

  private final void expandThread()
  {
    gui.headerTable.setValueAt(gui.collapseIcon, rowToExpand, 1);
    insertingRow = rowToExpand+1;

    addChilds(rowToExpand);

    gui.gThread.setPriority(Thread.MIN_PRIORITY);

    // The read state comes from the row's own message.
    JPMessage msg = (JPMessage)gui.jpNewsgroup.messageVector.elementAt(rowToExpand);
    if (msg != null && msg.read)
      gui.headerTable.setValueAt(null, rowToExpand, 0);

    gui.gThread.setPriority(Thread.NORM_PRIORITY);

  }

  private final void expandAllThreads()
  {
    // Rows inserted at a selected row would be selected with it, and the first of them shown.
    gui.headerTable.clearSelection();
    //Per ogni riga 
    rowToExpand = 0;
    while (rowToExpand < gui.headerTable.getRowCount())
    {
      if (gui.headerTable.getValueAt(rowToExpand, 1) == gui.expandIcon) //e' da espandere
      {
        expandThread();
        // insertingRow is now the first row after the expanded thread. Its inserted rows are
        // already fully expanded, so they are not rechecked.
        rowToExpand = insertingRow; //prossima icona da controllare e' quella indicante l' ultimo inserimento
        continue;
      }
      rowToExpand++;
    }
  }


  /**
   * Inserts hidden descendants of row depth-first: each child goes at insertingRow, with its own
   * children right below it. On return, insertingRow is one past the last inserted row.
   */
  private final void addChilds(int row)
  {
    int indexGen=0, index;

    //recupero l' id del messaggio in fase di espansione
    String parentID = (String)gui.jpNewsgroup.messageIDVector.elementAt(row);

    //aggiungo i figli
    //cerco i messaggi nascosti il cui padre e' parentID

    while ( (index =  gui.jpNewsgroup.hiddenFatherIdVector.indexOf(parentID, indexGen)) != -1)
    {
      gui.jpNewsgroup.insertMessage(index, insertingRow, parentID);

      insertingRow++;

      //vado a vedere generazione successiva

      addChilds(insertingRow-1);

      indexGen = index + 1;

    }

  }


  //----------------------------------------------------------------
  // cambia il newsgroup selezionato
  //----------------------------------------------------------------
  protected final void changeGroup()
  {
    if (canChangeGroup)
    {
      // selectedGroup is 1-based; with nothing selected (the list is being refilled) the group
      // stays as it was. messageRow resets so nextUnread starts at the top.
      int selected = gui.groupList.getSelectedIndex();
      if (selected == -1)
        return;
      settings.selectedGroup = selected+1;
      gui.bodyArea.setText(" ");
      gui.bodyButton.setText(" ");
      gui.bodyButton.setIcon(null);

      buildHeadersList();

      gui.updateStatusLabel();

      messageRow = 0;
    }
  }


  //----------------------------------------------------------------
  // carica le intestazioni del newsgroup selezionato nella tabella
  //----------------------------------------------------------------
  protected final void buildHeadersList()
  {
    gui.jpNewsgroup = new JPNewsgroup(gui, settings);
    // The rows of the old list are gone: next/previous unread start from the top of the new one.
    messageRow = 0;

    String index="";
    RandomAccessFile RAF;
    StringTokenizer st;
    long linePointer=0;
    String[] m = new String[12];
    //strutture gerarchiche riferimenti
    int i, tempIndex;
    Vector vectorHash;
    String itemHash;
    Boolean af_matched;

    File indexFile = new File("server"+settings.selectedServer+System.getProperty("file.separator")+"."+gui.groupModel.elementAt(settings.selectedGroup-1)+".index");
    if (indexFile.exists())
    {
      try
      {
        RAF = new RandomAccessFile(indexFile, "r");
        //salto fino alla prima riga che inizia con true o false
        index="";
        // Header lines are skipped up to the first line starting with true or false. linePointer
        // is saved before each read, so it always marks the start of the line just read.
        while (!index.startsWith("true") && !index.startsWith("false"))
        {
          linePointer = RAF.getFilePointer();
          index=RAF.readLine();
          // an index with no records still closes and updates the status
          if (index == null)
	    break;
        }
        //mi sono posizionato al primo elemento d' interesse
        while (index != null)
        {
          // Only lines whose first field is "false" become messages; any other line after the
          // header is skipped but still advances linePointer.
          if (! index.startsWith("false"))
          {
            linePointer = RAF.getFilePointer();
            index=RAF.readLine();
            continue;
          }

          st = new StringTokenizer(index, "\f", false);

          for (i=0; i<11; i++)
            m[i] = st.nextToken();
          // m[11] carries the byte offset where this line starts; it becomes the message's
          // linePointer, which showMessageBody uses to flip the read flag in place.
          m[11] = linePointer+"";

          if (m[3].equals("null"))
            gui.jpNewsgroup.addMessage(m);
          else
          {

            st = new StringTokenizer(m[3], " ", false);
            vectorHash = new Vector();
            while (st.hasMoreTokens())
              vectorHash.addElement(st.nextToken());

            //assumo messaggio non inserito nel jpnewsgroup
            af_matched = false;

            // References are tried from the last one backwards, and the first ID that is found
            // wins. Because lines are handled in file order, a parent is matched only if its line
            // came earlier.
            for (i=vectorHash.size()-1; i>=0; i--)
            {
              itemHash = (String)vectorHash.elementAt(i);

              //cerco itemHash in messageIDVector (jpnewsgroup)
              //poi in hiddenMessageIDVector (!af_matched)
              if ( !af_matched && (tempIndex = gui.jpNewsgroup.messageIDVector.indexOf(itemHash)) != -1)
              {
                // Matching a visible row turns that row into a collapsed thread; the new message
                // is stored hidden under it.
                gui.headerTable.setValueAt(gui.expandIcon, tempIndex, 1);

                gui.jpNewsgroup.addHiddenMessage(m, tempIndex);

                af_matched = true;

              }
              //non era in messageIDVector : non sottomesso ancora al livello superiore o nascosto
              else if (! af_matched && (tempIndex = gui.jpNewsgroup.hiddenMessageIDVector.indexOf(itemHash)) != -1 )
              {
                // A match among hidden messages nests this one deeper; it stays hidden until its
                // ancestors are expanded.
                gui.jpNewsgroup.addHiddenMessage(m, tempIndex, true); //nascondi il messaggio
                af_matched = true;
              }
            }

            //nessun riferimento trovato: il messaggio va al livello superiore
            if (!af_matched)
            {
              gui.jpNewsgroup.addMessage(m);
            }

          }

          linePointer = RAF.getFilePointer();
          index=RAF.readLine();
        }
        RAF.close();
      }
      catch (IOException e)
      {
        new JPDialog(gui, "Cannot read file "+indexFile.getAbsolutePath(), screenSize, settings);
      }
    }

    gui.updateStatusLabel();

    int row;

    // Priority is touched only while the worker thread is running, since this method can also run
    // outside it.
    if (gui.gThread.isAlive())
        gui.gThread.setPriority(Thread.MIN_PRIORITY);

    // After loading, a collapsed thread whose root is read still gets the unread icon if any
    // hidden descendant is unread.
    for (row=0; row<gui.headerTable.getRowCount(); row++)
    {
      if ((gui.headerTable.getValueAt(row, 1) == gui.expandIcon) && (! (gui.headerTable.getValueAt(row, 0) == gui.unreadMessageIcon)))
      {
        if (hasUnreadChild((String)gui.jpNewsgroup.messageIDVector.elementAt(row)))
          gui.headerTable.setValueAt(gui.unreadMessageIcon, row, 0);
      }
    }

    if (gui.gThread.isAlive())
        gui.gThread.setPriority(Thread.NORM_PRIORITY);
  }


  //----------------------------------------------------------------
  // mostra le proprieta' di default dei newsgroup
  //----------------------------------------------------------------
  protected final void configureDefaultProperties()
  {
    if (gui.groupList.getSelectedIndex() != -1)
         new DefaultProperties(gui, settings, screenSize);
  }

  //----------------------------------------------------------------
  // mostra la finestra delle proprieta'
  //----------------------------------------------------------------
  protected final void configureProperties()
  {
    if (gui.groupList.getSelectedIndex() != -1)
      new GroupProperties(gui, settings, screenSize);
  }


  //----------------------------------------------------------------
  // aggiorna la lista dei newsgroup sottoscritti
  //----------------------------------------------------------------
  protected final void updateGroupsList()
  {
     //per ogni newsgroup in .subscribed controlla il .index
     // e segna se contiene messaggi non letti

    // The headers go first, so that the group list, once cleared, has no row to select.
    gui.jpNewsgroup = new JPNewsgroup(gui, settings);

    gui.groupModel.clear();
    gui.groupsUnreadMessages = new Vector();

    String group;
    File file;
    boolean unread;

    file = new File("server"+settings.selectedServer+System.getProperty("file.separator")+".subscribed");
    if (file.exists())
    {
      RandomAccessFile RAF = null;
      try
      {
        RAF = new RandomAccessFile(file, "r");

        // a list that lacks its "." line ends at the end of the file
        while ((group = RAF.readLine()) != null && ! group.equals("."))
        {
          String leggo="";
          unread=false;

          File indexFile = new File("server"+settings.selectedServer+gui.fileSeparator+"."+group+".index");
          if (indexFile.exists())
          {
            try
            {
              RandomAccessFile indexRAF = new RandomAccessFile(indexFile, "r");

              while (!leggo.startsWith("true") && !leggo.startsWith("false"))
                if ((leggo=indexRAF.readLine()) == null)
                  break;
              //leggo in prima posizione sicuramente true o false
              if (leggo != null)
              {
                do
                {
                  StringTokenizer st = new StringTokenizer(leggo, "\f", false);
                  // A group counts as having unread messages if any line's first two \f fields are
                  // both "false".
                  if (st.nextToken().equals("false"))
                    if (st.nextToken().equals("false"))
                    {
                      unread = true;
                      break;
                    }
                }
                while ((leggo=indexRAF.readLine()) != null);
              }
              indexRAF.close();
            }
            catch (IOException e)
            {
              new JPDialog(gui, "Cannot read file "+indexFile.getAbsolutePath(), screenSize, settings);
            }
          }

          // Flags and names are appended in the same order, so their indexes match.
          gui.groupsUnreadMessages.addElement(new Boolean(unread));
          gui.groupModel.addElement(group);
        }

        RAF.close();

      }
      catch (IOException e)
      {
        new JPDialog(gui, "Cannot read file "+file.getAbsolutePath(), screenSize, settings);
      }
    }

    // selectedGroup is 1-based; the previous selection is restored by index.
    if (gui.groupModel.size() > 0)
      gui.groupList.setSelectedIndex(settings.selectedGroup-1);

    gui.updateStatusLabel();
  }

  //----------------------------------------------------------------
  // apre la finestra di sottoscrizione dei newsgroup
  //----------------------------------------------------------------
  protected final void subscribeGroups()
  {
    new Subscriber(gui, screenSize, settings);
  }


  //----------------------------------------------------------------
  //segna tutti i messaggi del newsgroup selezionato come letti
  //----------------------------------------------------------------

  private final void markAllRead()
  {
    // as in markAllUnread, there is nothing to mark without a group
    if (gui.groupModel.size() <= 0)
      return;
    RandomAccessFile RAF;
    String index;
    long linePointer=0;

    File file = new File("server"+settings.selectedServer+gui.fileSeparator+"."+
                         (String)gui.groupModel.elementAt(settings.selectedGroup-1)+".index");

    index=""; linePointer = 0;

    try
    {
      RAF = new RandomAccessFile(file, "rw");
        //recupero la posizione iniziale
        //salto fino alla prima riga che inizia con true o false
      while (!index.startsWith("true") && !index.startsWith("false"))
        {
          linePointer = RAF.getFilePointer();
          index=RAF.readLine();
          if (index == null)
            break;
        }
        while (index!=null)
        {
          // linePointer is the start of the current line, so +6 lands on the read flag; "true "
          // and "false" are both 5 bytes, so the line length never changes.
          RAF.seek(linePointer+6);
          RAF.writeBytes("true "); //"true " occupa 5 caratteri come "false"
          // After the 5-byte write the pointer sits mid-line; this readLine consumes the rest so
          // linePointer below is the start of the next line. Example: a line at offset 200 is
          // written at 206..210, and the pointer then moves past its line end.
          RAF.readLine();
          linePointer = RAF.getFilePointer();
          index = RAF.readLine();
        }
        RAF.close();
    }
    catch (IOException e)
    {
      new JPDialog(gui, "Cannot write file "+file.getAbsolutePath(), screenSize, settings);
      return;
    }

    buildHeadersList();
    gui.groupsUnreadMessages.setElementAt(new Boolean(gui.jpNewsgroup.unreadMessages > 0), settings.selectedGroup-1);
    gui.groupList.repaint();
  }


  //----------------------------------------------------------------
  //segna tutti i messaggi del newsgroup selezionato come non letti
  //----------------------------------------------------------------
  private final void markAllUnread()
  {
    if (gui.groupModel.size() > 0)
    {
      RandomAccessFile RAF;
      String index;
      long linePointer=0;

      File file = new File("server"+settings.selectedServer+gui.fileSeparator+"."+
                           (String)gui.groupModel.elementAt(settings.selectedGroup-1)+".index");

      index=""; linePointer = 0;

      try
      {
        RAF = new RandomAccessFile(file, "rw");
          //recupero la posizione iniziale
          //salto fino alla prima riga che inizia con true o false
        while (!index.startsWith("true") && !index.startsWith("false"))
        {
          linePointer = RAF.getFilePointer();
          index=RAF.readLine();
          if (index == null)
              break;
        }
        while (index!=null)
        {
          RAF.seek(linePointer+6);
          // Same in-place rewrite as in markAllRead: 5 bytes at line start + 6, on every line from
          // the first one starting with true or false.
          RAF.writeBytes("false");
          RAF.readLine();
          linePointer = RAF.getFilePointer();
          index = RAF.readLine();
        }
        RAF.close();
      }
      catch (IOException e)
      {
        new JPDialog(gui, "Cannot write file "+file.getAbsolutePath(), screenSize, settings);
        return;
      }

      buildHeadersList();
      gui.groupsUnreadMessages.setElementAt(new Boolean(gui.jpNewsgroup.unreadMessages > 0), settings.selectedGroup-1);
      gui.groupList.repaint();
    }
  }


  //----------------------------------------------------------------
  //salva il messaggio con un nome arbitrario
  //----------------------------------------------------------------
  protected final void saveMessageAs()
  {
    int ret;

    if (gui.headerTable.getSelectedRow() != -1)
    {
      JFileChooser sPicker = new JFileChooser();
      ret = sPicker.showSaveDialog(gui);
      if (ret == JFileChooser.APPROVE_OPTION)
      {
        File sFile = sPicker.getSelectedFile();

        //Scrive il testo body nel file
        try
        {
          OutputStreamWriter osw = new FileWriter(sFile);
          // Only the body text shown is saved, not the headers or attachments.
          gui.bodyArea.write(osw);
          osw.close();

        }
        catch (IOException e)
        {
          new JPDialog(gui, "Cannot write file "+sFile.getAbsolutePath(), screenSize, settings);
        }
      }
    }
  }

  //----------------------------------------------------------------
  //-> apertura finestra configurazione
  //----------------------------------------------------------------
  protected final void configure()
  {
    (new Configurator(gui, "Configure GalneDor", true, screenSize, settings)).show();
    gui.applyPreferences();
    gui.setVisible(false);
    gui.setVisible(true);
    settings.update();
  }


  //----------------------------------------------------------------
  //se manca la lista dei newsgroup chiede se scaricarla
  //----------------------------------------------------------------
  protected final void autoGetGroupList()
  {
    // Asks only for an active server with no .newsgroups file yet.
    if (((Boolean)settings.servers.get("active"+settings.selectedServer)).booleanValue())
    {
      file = new File("server"+settings.selectedServer+gui.fileSeparator+".newsgroups");
      if (! file.exists())
      {
        temp = "Download the list of newsgroups for \""+settings.servers.get("host"+settings.selectedServer)+"\" now?";
        int invokeResponse = JOptionPane.showConfirmDialog(gui, temp, "Question", JOptionPane.YES_NO_OPTION,
				                       JOptionPane.QUESTION_MESSAGE);
        if (invokeResponse == JOptionPane.YES_OPTION)
          gui.NGF.getGroupsList();
      }
    }
  }
}
