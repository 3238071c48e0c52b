/*
 * Runs the newsreader's background jobs on a worker thread. The GUI stores a numeric command with
 * setThreadCommand and starts this object as a Runnable; run hands the number to executeCommand,
 * which calls one job, and then calls gui.stopThread. The download jobs fetch new articles over
 * NNTP and parse each article's header lines from the group's article file. They append one record
 * per article to the group's .index file, whose first line holds the last article number stored.
 * Other jobs rewrite or extend the server's .newsgroups list, flag messages as deleted in the
 * index, send the outbox, compact the database, or save the settings and quit. All jobs share
 * settings, whose selectedServer and selectedGroup choose the serverN directory and the file names
 * inside it.
 */
package galnedor;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * One instance serves every command. newsClient, dialog, dialogThread and threadCommand are fields
 * rather than locals, so each command replaces what the previous one left there.
 */
public class NonGUIFunctions implements Runnable {
  Configuration settings;   // configuration
  Dimension screenSize;     // current screen size
  GUI gui;                  // main class
  /**
   * Replaced by each download method. Its canContinue flag is checked between steps to decide
   * whether the next step runs.
   */
  NNTPClient newsClient;    // NNTP client
  /**
   * Read by executeCommand: 1 full groups list, 2 selected group, 3 all listed groups, 4 send
   * outbox, 5 delete selection, 6 new groups, 7 compact after a prompt, 8 compact without a
   * prompt, 9 exit, 10 switch server. Any other value runs nothing.
   */
  int threadCommand;        // holds command to be executed when thread is started
  /**
   * Progress dialog shared by the two download methods. getGroupsList2 and getNewGroups2 declare a
   * local one with the same name instead.
   */
  JPDialog dialog;
  Thread dialogThread;      // thread for modal dialog
  /**
   * True only while run is inside executeCommand. It is set back to false before gui.stopThread is
   * called.
   */
  boolean threadAlive = false;

  /*
   * Constructor
   */
  public NonGUIFunctions(Configuration settings, Dimension screenSize, GUI gui) {
    this.settings = settings;
    this.screenSize = screenSize;
    this.gui = gui;
  }

  /*
   * Sets threadCommand
   */
  protected final void setThreadCommand (int threadCommand) {
    // run uses whatever value is stored here when executeCommand starts, so this must be set
    // before the thread is started.
    this.threadCommand = threadCommand;
  }
  
  /*
   * run method
   */
  public void run () {
    threadAlive = true;
    executeCommand();

    threadAlive = false;
    // Reached whenever the command method returns, including its early error returns. exit never
    // gets here, because System.exit ends the process first.
    gui.stopThread();
  }
  
  /*
   * ExecuteCommand method. Executes specified command
   */
  private final synchronized void executeCommand () {

    // getGroupsList
    if (threadCommand == 1) {
      getGroupsList();
      return;
    }
    // getMessagesInSelected
    if (threadCommand == 2) {
      getMessagesInSelected();
      return;
    }
    // getMessagesInSubscribed
    if (threadCommand == 3) {
      getMessagesInSubscribed();
      return;
    }
    // sendUnsentMessages
    if (threadCommand == 4) {
      sendUnsentMessages();
      return;
    }
    // deleteSelectedMessages
    if (threadCommand == 5) {
      deleteSelectedMessages();
      return;
    }
    // getNewGroups
    if (threadCommand == 6) {
      getNewGroups();
      return;
    }
    // compactDatabase
    if (threadCommand == 7) {
      compactDatabase();
      return;
    }
    // compactDBWithoutPrompt
    if (threadCommand == 8) {
      compactDBWithoutPrompt();
      return;
    }
    // exit
     if (threadCommand == 9) {
      exit();
      return;
    }
    // setServer
    if (threadCommand == 10) {
      // While the server switch runs, the priority of gui.thread is raised, then it is set back to
      // normal. An exception in setSelectedServer would skip that reset.
      gui.thread.setPriority(Thread.MAX_PRIORITY);
      setSelectedServer(settings.selectedServer);
      gui.thread.setPriority(Thread.NORM_PRIORITY);
      return;
    }
  }
  
  /*
   * sendUnsentMessages method
   */
  protected final void sendUnsentMessages () {
    // A new Outbox bound to the selected server is built for each call. This method neither reads
    // nor reports its outcome.
    new Outbox(gui, settings, settings.selectedServer).sendUnsentMessages();
  }
  
  /*
   * getChilds method
   * Gets a vector with all the childs of the messages passed as parameter
   * and adds them to vector
   */
  private final void getChilds(String messageID, Vector vector) {
    // hiddenFatherIdVector and hiddenMessageVector are used as parallel vectors: position pos
    // names the same message in both.
    int pos;
    int offset = 0;
    JPMessage message;
    // indexOf restarts at pos + 1 to find the next message whose father id equals messageID. Each
    // match is added and its own descendants follow it before the next sibling. Example: if A has
    // replies B and C, and B has reply D, then getChilds(A) adds B, D, C in that order.
    while ((pos = gui.jpNewsgroup.hiddenFatherIdVector.indexOf(messageID, offset)) != -1) {
      message = (JPMessage)gui.jpNewsgroup.hiddenMessageVector.elementAt(pos);
      vector.addElement(message);
      getChilds(message.messageID, vector);
      offset = pos + 1;
    }
  }
  /*
   * deleteSelectedMessages method
   */
  private final void deleteSelectedMessages () {
    File indexFile;
    String command;             // confirmation command.
    int i,c;
    int[] selectedRows;         // selected rows in headerTable
    JPMessage message;          // some message
    Vector toBeDeleted = null;  // vector used to hold the children of the message

    // Delete Selected Messages
    command = "Delete Selected Messages?";

    // Only a Yes answer goes on. No, Cancel or closing the dialog leaves the file and the table
    // unchanged.
    if (JOptionPane.showConfirmDialog(gui, command) == JOptionPane.YES_OPTION) {
      selectedRows = gui.headerTable.getSelectedRows();
      if (selectedRows.length > 0) {
        // The path is server<N>/.<group>.index. groupModel counts from 0 while selectedGroup
        // counts from 1, hence the -1. Example: selectedServer 2 with selectedGroup 3 uses
        // groupModel.elementAt(2).
        indexFile = new File(new StringBuffer("server").append(settings.selectedServer).append(System.getProperty("file.separator")).append(".").append(gui.groupModel.elementAt(settings.selectedGroup - 1)).append(".index").toString());
        try {
          RandomAccessFile indexWriter = new RandomAccessFile(indexFile, "rw");
          for (i = 0; i < selectedRows.length; i++) {
            message = (JPMessage)gui.jpNewsgroup.messageVector.elementAt(selectedRows[i]);
            // The download methods write a record's first field as "false" followed by \f. "true "
            // has the same five bytes, so the flag changes in place and no later record moves.
            indexWriter.seek(message.linePointer);
            indexWriter.writeBytes("true ");
            // A row whose column 1 holds gui.expandIcon also flags every descendant that getChilds
            // finds in the hidden vectors, at any depth.
            if (gui.headerTable.getValueAt(selectedRows[i], 1) == gui.expandIcon) {
              // A fresh vector is used for each such row, so descendants collected for an earlier
              // row are not written again.
              toBeDeleted = new Vector();
              getChilds(message.messageID, toBeDeleted);
              for (c = 0; c < toBeDeleted.size(); c++) {
                indexWriter.seek(((JPMessage)toBeDeleted.elementAt(c)).linePointer);
                indexWriter.writeBytes("true ");
              }
            }
          }
          indexWriter.close();
          // Rows are removed from the highest selected index down, because removing a lower row
          // first would shift the indices of the rows still waiting. This relies on
          // getSelectedRows giving them in ascending order. The selection goes first, as in
          // JPNewsgroup, or it would move onto rows about to go and show their messages.
          gui.headerTable.clearSelection();
          for (i = selectedRows.length - 1; i >= 0; i--) {
            gui.jpNewsgroup.removeRow(selectedRows[i]);
          }
          // The groups list is refreshed only once the table is empty. Otherwise the remaining
          // rows stay as they are.
          if (gui.headerTable.getRowCount() <= 0) {
            gui.GF.updateGroupsList();
          }
        }
        catch (IOException exception) {
          // An IOException part way leaves the flags already written in the file, while the table
          // keeps every row, because rows are removed only after close.
          new JPDialog(gui, new StringBuffer("Unable to write to file ").append(indexFile.getAbsolutePath()).toString(), screenSize, settings);
          return;
        }
      }
    }
  }

  /*
   * getMessagesInSubscribed method
   */
  protected final void getMessagesInSubscribed () {
    int i;
    int a;
    long c;
    File infoFile;                    // info file
    File articleFile;                 // articles file
    File indexFile;                   // index file
    int finished,selectedIndex;
    Vector pointers;                  // vector for pointers to messages
    Vector articleNumbers;            // vector for article numbers
    RandomAccessFile infoReader;      // raf for info file
    RandomAccessFile indexWriter;     // raf for index file
    RandomAccessFile articleReader;   // raf for articles file
    String line;
    String[] headers;
    long f;
    long highestArticle;              // highest article
    long lastArticleNumber;           // last article number
    long lowWater = 0;                // low water mark for the group
    StringTokenizer tokenizer;

    // Cleared for the whole download. The error paths that end with an Ok button, and the normal
    // end, set it back to true.
    gui.GF.canChangeGroup = false;

    newsClient = new NNTPClient(settings);
    newsClient.canContinue = true;
    // The dialog runs on its own thread so this thread can keep changing its label while it works.
    // It starts with a label of blanks.
    dialog = new JPDialog(true, gui, "                                        ", screenSize, settings);
    dialog.isDownloading = true;
    dialogThread = new Thread(dialog);
    dialogThread.start();

    // Open connection
    if (newsClient.canContinue) {
      dialog.setLabelText(new StringBuffer("Opening Connection to ").append(settings.servers.get(new StringBuffer("host").append(settings.selectedServer).toString())).append("...").toString());

      // openConnection reports success with the exact string "true". Any other string is shown as
      // the error, followed by the host. Host and port are read from the servers map under hostN
      // and portN.
      String response = newsClient.openConnection((String)settings.servers.get(new StringBuffer("host").append(settings.selectedServer).toString()), ((Integer)settings.servers.get(new StringBuffer("port").append(settings.selectedServer).toString())));

      // problem opening connection
      if (!response.equals("true")) {
        dialog.button.setText("Ok");
        dialog.setLabelText(new StringBuffer(response).append(": ").append(settings.servers.get(new StringBuffer("host").append(settings.selectedServer).toString())).toString());
        gui.GF.canChangeGroup = true;
        return;
      }
     
      // if needed, log in
      if (newsClient.canContinue == true) {
        // loginN decides whether to log in. usernameN and passwordN supply the credentials, and
        // logIn uses the same "true" convention as openConnection.
        if(((Boolean)settings.servers.get(new StringBuffer("login").append(settings.selectedServer).toString())).booleanValue()) {
          dialog.setLabelText("Logging in...");

          response = newsClient.logIn((String)settings.servers.get(new StringBuffer("username").append(settings.selectedServer).toString()), (String)settings.servers.get(new StringBuffer("password").append(settings.selectedServer).toString()));

          // problem logging in
          if (!response.equals("true")) {
            dialog.button.setText("Ok");
            dialog.setLabelText(new StringBuffer(response).append(": ").append(settings.servers.get(new StringBuffer("host").append(settings.selectedServer).toString())).toString());
            gui.GF.canChangeGroup = true;
            newsClient.closeConnection();
            return;
          }
        }
        // The shown group's list index is kept so that settings.selectedGroup can be restored to
        // it after the loop.
        selectedIndex = gui.groupList.getSelectedIndex();
        // canContinue is tested before each group, so once it turns false no further group is
        // started.
        for (i=0; i < gui.groupModel.getSize() && newsClient.canContinue; i++) {

          // Each group in turn is named by settings.selectedGroup, which counts from 1, because
          // the file names below are built from it. The list selection stays on the shown group.
          settings.selectedGroup = i + 1;
          dialog.setLabelText("Reading settings...");
          // check if there's an index file for the group, if not, create it
          indexFile = new File(new StringBuffer("server").append(settings.selectedServer).append(System.getProperty("file.separator")).append(".").append(gui.groupModel.elementAt(settings.selectedGroup - 1)).append(".index").toString());
          // An existing index gives the starting point. A missing one is created with a header of
          // "0", so that group is downloaded from article 0 upward.
          if (indexFile.exists()) {
            try {
              indexWriter = new RandomAccessFile(indexFile, "r");
              // The header's first line is the last article number stored, and +1 asks only for
              // newer ones. Example: a first line "1523" gives lastArticleNumber 1524. The
              // header's padding newlines form separate empty lines, so readLine returns only the
              // digits.
              lastArticleNumber = Long.parseLong(indexWriter.readLine()) + 1;
              indexWriter.close();
            }
            catch (IOException exception) {
              dialog.button.setText("Ok");
              dialog.setLabelText(new StringBuffer("Unable to read file ").append(indexFile.getAbsolutePath()).toString());
              gui.GF.canChangeGroup = true;
              newsClient.closeConnection();
              return;
            }
            catch (NumberFormatException exception) {
              dialog.button.setText("Ok");
              dialog.setLabelText(new StringBuffer("Error reading file ").append(indexFile.getAbsolutePath()).toString());
              gui.GF.canChangeGroup = true;
              newsClient.closeConnection();
              return;
            }
          }
          else {
            try {
              indexWriter = new RandomAccessFile(indexFile, "rw");
              // A new index holds "0" as the last article number, followed by the line breaks
              // that keep room for it to grow. Message records are appended after this.
              indexWriter.writeBytes(indexHeader("0"));
              indexWriter.close();
              lastArticleNumber = 0;
            }
            catch (IOException exception) {
              dialog.button.setText("Ok");
              dialog.setLabelText(new StringBuffer("Unable to create file ").append(indexFile.getAbsolutePath()).toString());
              gui.GF.canChangeGroup = true;
              newsClient.closeConnection();
              return;
            }
          }

          // The group's own .info is tried first. Its first line is split at "="; when the value
          // after the "=" is "true", the value on its second line is highestArticle.
          infoFile = new File(new StringBuffer("server").append(settings.selectedServer).append(System.getProperty("file.separator")).append(".").append(gui.groupModel.elementAt(settings.selectedGroup - 1)).append(".info").toString());
          try {
            infoReader = new RandomAccessFile(infoFile, "r");
            tokenizer = new StringTokenizer(infoReader.readLine(), "=", false);
            tokenizer.nextToken();
            // Otherwise highestArticle is the value on the first line of the server-wide
            // server<N>/.info. Example: a second line "x=8000" in the group's file gives 8000. A
            // non-numeric value ends in the NumberFormatException handler below.
            if (tokenizer.nextToken().equals("true")) {
              tokenizer = new StringTokenizer(infoReader.readLine(), "=", false);
              tokenizer.nextToken();
              highestArticle = Long.parseLong(tokenizer.nextToken());
            }
            else {
              infoFile = new File(new StringBuffer("server").append(settings.selectedServer).append(System.getProperty("file.separator")).append(".info").toString());
              infoReader.close();
              infoReader = new RandomAccessFile(infoFile, "r");
              tokenizer = new StringTokenizer(infoReader.readLine(), "=", false);
              tokenizer.nextToken();
              highestArticle = Long.parseLong(tokenizer.nextToken());
            }
            infoReader.close();
          }
          catch (IOException exception) {
            dialog.button.setText("Ok");
            dialog.setLabelText(new StringBuffer("Unable to read file ").append(infoFile.getAbsolutePath()).toString());
            gui.GF.canChangeGroup = true;
            newsClient.closeConnection();
            return;
          }
          catch (NumberFormatException exception) {
            dialog.button.setText("Ok");
            dialog.setLabelText(new StringBuffer("Error reading file ").append(infoFile.getAbsolutePath()).toString());
            gui.GF.canChangeGroup = true;
            newsClient.closeConnection();
            return;
          }

          // retrieve articles
          if (newsClient.canContinue) {
            // retrieveArticlesInSelectedGroup is asked for articles from lowWater up to
            // highestArticle. It returns their numbers and fills pointers; the code below uses
            // pointers.elementAt(a) as the byte offset, in the group's article file, of the
            // article numbered articleNumbers.elementAt(a).
            lowWater = lastArticleNumber;
            dialog.setLabelText("Retrieving Articles...");
            pointers = new Vector();
            articleNumbers = newsClient.retrieveArticlesInSelectedGroup(pointers, lowWater, highestArticle, dialog, gui);

            // save articles to disk
            if (articleNumbers.size() > 0) {
              lowWater = ((Long)articleNumbers.elementAt(0)).longValue();
              // The last number returned becomes the new header value. An empty result leaves the
              // index untouched.
              lastArticleNumber = ((Long)articleNumbers.elementAt(articleNumbers.size() - 1)).longValue();

              dialog.setLabelText("Updating Database...");
              indexFile = new File(new StringBuffer("server").append(settings.selectedServer).append(System.getProperty("file.separator")).append(".").append(gui.groupModel.elementAt(settings.selectedGroup - 1)).append(".index").toString());
              try {
                indexWriter = new RandomAccessFile(indexFile, "rw");

                // write the new last article number; a longer one takes the place of line breaks of the header
                int antOld = indexWriter.readLine().length();
                int antNew = String.valueOf(lastArticleNumber).length();
                indexWriter.seek(0);
                indexWriter.writeBytes(String.valueOf(lastArticleNumber));
                // Example: old line "1523" and new number 12345. The five digits cover bytes 0 to
                // 4, taking the place of the first padding newline, and one "\n" is written at
                // byte 5 to end the line. The records, which start after the 20-byte header, stay
                // untouched.
                for (int x = antOld; x < antNew; x++) {
                  indexWriter.writeBytes("\n");
                }

                // New records always go at the end of the file, after any records from earlier
                // downloads.
                indexWriter.seek(indexWriter.length());
                // The article file has no leading dot: server<N>/<group>, next to its .index and
                // .info.
                articleFile = new File(new StringBuffer("server").append(settings.selectedServer).append(System.getProperty("file.separator")).append(gui.groupModel.elementAt(settings.selectedGroup - 1)).toString());
                articleReader = new RandomAccessFile(articleFile, "r");
                headers = new String[11];
                for (a = 0; a < articleNumbers.size(); a++){
                  c = ((Long)articleNumbers.elementAt(a)).longValue();
                  articleReader.seek(((Long)pointers.elementAt(a)).longValue());
                  // A fresh array per article means a header missing from this article is written
                  // as the text "null", since String.valueOf turns a null element into "null";
                  // nothing carries over from the article before.
                  headers = new String[11];
                  // Field 9 is the article number, and field 10 is the offset just sought to,
                  // where this article's header lines begin.
                  headers[9] = String.valueOf(c);
                  headers[10] = String.valueOf(articleReader.getFilePointer());
                  // Fields 0 and 1 start as "false"; deleteSelectedMessages later overwrites field
                  // 0 in place.
                  headers[0] = "false";
                  headers[1] = "false";
                  finished = 0;
                  // Header lines are read until the first empty line, which ends the header block.
                  // That empty line still goes through the checks below but matches none of them.
                  while (finished == 0) {
                    line = articleReader.readLine();
                    if (line.equals("")) {
                      finished = 1;
                    }
                    // Each substring skips the header name, its colon and one space. Example:
                    // "Subject: Hello" passes substring(9) and gives "Hello". If a header occurs
                    // twice, the later line wins.
                    if (line.startsWith("Message-ID:")) {
                      headers[2] = line.substring(12);
                    }
                    if (line.startsWith("References:")) {
                      headers[3] = line.substring(12);
                    }
                    if (line.startsWith("Subject:")) {
                      headers[4] = line.substring(9);
                    }
                    if (line.startsWith("From:")) {
                      headers[5] = line.substring(6);
                    }
                    if (line.startsWith("Date:")) {
                      headers[6] = line.substring(6);
                    }
                    if (line.startsWith("Followup-To:")) {
                      headers[7] = line.substring(13);
                    }
                    if (line.startsWith("Reply-To:")) {
                      headers[8] = line.substring(10);
                    }
                  }
                  // Record layout: 11 fields, each followed by \f, then \n. The order is two
                  // flags, Message-ID, References, Subject, From, Date, Followup-To, Reply-To,
                  // article number and article offset.
                  for(f = 0; f < headers.length; f++) {
                    indexWriter.writeBytes(new StringBuffer(String.valueOf(headers[(int)f])).append("\f").toString());
                  }
                  indexWriter.writeBytes("\n");
                }
                indexWriter.close();
                articleReader.close();
              }
              catch (IOException exception) {
                dialog.button.setText("Ok");
                dialog.setLabelText(new StringBuffer("Unable to write file ").append(indexFile.getAbsolutePath()).toString());
                gui.GF.canChangeGroup = true;
                newsClient.closeConnection();
                return;
              }
            }
          }
          else {
            // canContinue turned false while this group's files were read, so the loop ends here.
            // The connection is still closed and the groups list refreshed below.
            break;
          }
        }
      }
      else {
        // If logging in or connecting turned canContinue false, the dialog is closed and the
        // method returns. The headers and groups are not refreshed.
        dialog.dispose();
        dialogThread.stop();
        newsClient.closeConnection();
        return;
      }
    }
    else {
      dialog.dispose();
      dialogThread.stop();
      return;
    }

    // close connection
    newsClient.closeConnection();

    // Reached only after every group finished, or after the loop stopped through canContinue or
    // the break above.
    dialog.setLabelText("Building Headers List...");
    gui.GF.canChangeGroup = true;
    // Restore the group that was shown before the loop moved through all groups; the refreshed
    // list selects it and shows its headers.
    settings.selectedGroup = selectedIndex + 1;
    gui.GF.updateGroupsList();

    dialog.dispose();
    dialogThread.stop();
  }

  /*
   * getMessagesInSelected method
   */
  protected final void getMessagesInSelected () {
    // Nothing happens when no group is selected in groupList. Unlike getMessagesInSubscribed, the
    // local files are read before connecting, so a file error returns without any network traffic
    // and canChangeGroup is never touched.
    if (gui.groupList.getSelectedIndex() != -1) {
      int a;
      long c;
      File infoFile;                    // info file
      File articleFile;                 // articles file
      File indexFile;
      int finished;
      Vector pointers;                  // vector for pointers to messages
      Vector articleNumbers;            // vector for article numbers
      RandomAccessFile infoReader;      // raf for info file
      RandomAccessFile indexWriter;     // raf for index file
      RandomAccessFile articleReader;   // raf for articles file
      String line;
      String[] headers;
      long f;
      long highestArticle;
      long lastArticleNumber;
      long lowWater = 0;
      StringTokenizer tokenizer;

      newsClient = new NNTPClient(settings);
      newsClient.canContinue = true;
      dialog = new JPDialog(true, gui, "                                        ", screenSize, settings);
      dialog.isDownloading = true;
      dialogThread = new Thread(dialog);
      dialogThread.start();

      //check if there as an index file for the group, if not, create it.
      dialog.setLabelText("Reading settings...");
      // The group comes from settings.selectedGroup, counted from 1, not from the list selection
      // index tested above.
      indexFile = new File("server" + settings.selectedServer + System.getProperty("file.separator") + "." + gui.groupModel.elementAt(settings.selectedGroup - 1) + ".index");
      if (indexFile.exists()) {
        try {
          indexWriter = new RandomAccessFile(indexFile, "r");
          // Same rule as in getMessagesInSubscribed: header value plus 1 is the first article to
          // request, and a non-numeric header ends in the NumberFormatException handler.
          lastArticleNumber = Long.parseLong(indexWriter.readLine()) + 1;
          indexWriter.close();
        }
        catch (IOException exception) {
          dialog.button.setText("Ok");
          dialog.setLabelText("Unable to read file " + indexFile.getAbsolutePath());
          return;
        }
        catch (NumberFormatException exception) {
          dialog.button.setText("Ok");
          dialog.setLabelText("Error reading file " + indexFile.getAbsolutePath());
          return;
        }
      }
      else {
        try {
          indexWriter = new RandomAccessFile(indexFile, "rw");
          indexWriter.writeBytes(indexHeader("0"));
          indexWriter.close();
          lastArticleNumber = 0;
        }
        catch (IOException exception) {
          dialog.button.setText("Ok");
          dialog.setLabelText("Unable to create file " + indexFile.getAbsolutePath());
          return;
        }
      }

      //get the total number of available articles in the group
      infoFile = new File("server" + settings.selectedServer + System.getProperty("file.separator") + "." + gui.groupModel.elementAt(settings.selectedGroup - 1) + ".info");
      // Same two-step lookup as in getMessagesInSubscribed: the group's .info when its first value
      // is "true", otherwise the server-wide .info.
      try {
        infoReader = new RandomAccessFile(infoFile, "r");
        tokenizer = new StringTokenizer(infoReader.readLine(), "=", false);
        tokenizer.nextToken();
        if (tokenizer.nextToken().equals("true")) {
          tokenizer = new StringTokenizer(infoReader.readLine(), "=", false);
          tokenizer.nextToken();
          highestArticle = Long.parseLong(tokenizer.nextToken());
        }
        else {
          infoFile = new File("server" + settings.selectedServer + System.getProperty("file.separator") + ".info");
          infoReader.close();
          infoReader = new RandomAccessFile(infoFile, "r");
          tokenizer = new StringTokenizer(infoReader.readLine(), "=", false);
          tokenizer.nextToken();
          highestArticle = Long.parseLong(tokenizer.nextToken());
        }
        infoReader.close();
      }
      catch (IOException exception) {
        dialog.button.setText("Ok");
        dialog.setLabelText("Unable to read file " + infoFile.getAbsolutePath());
        return;
      }
      catch (NumberFormatException exception) {
        dialog.button.setText("Ok");
        dialog.setLabelText("Error reading file " + infoFile.getAbsolutePath());
        return;
      }


      //open connection
      if (newsClient.canContinue) {
        // Connecting, logging in and the error texts follow the same "true" convention as in
        // getMessagesInSubscribed.
        dialog.setLabelText(new StringBuffer("Opening Connection to ").append(settings.servers.get(new StringBuffer("host").append(settings.selectedServer).toString())).append("...").toString());

        String response = newsClient.openConnection((String)settings.servers.get(new StringBuffer("host").append(settings.selectedServer).toString()), ((Integer)settings.servers.get(new StringBuffer("port").append(settings.selectedServer).toString())));

        //problem opening connection
        if (!response.equals("true")) {
          dialog.button.setText("Ok");
          dialog.setLabelText(new StringBuffer(response).append(": ").append(settings.servers.get(new StringBuffer("host").append(settings.selectedServer).toString())).toString());
          return;
        }

        //login if needed
        if (newsClient.canContinue == true) {
          if(((Boolean)settings.servers.get(new StringBuffer("login").append(settings.selectedServer).toString())).booleanValue()) {
            dialog.setLabelText("Logging in...");

          response = newsClient.logIn((String)settings.servers.get(new StringBuffer("username").append(settings.selectedServer).toString()), (String)settings.servers.get(new StringBuffer("password").append(settings.selectedServer).toString()));

            //problem logging in
            if (!response.equals("true")) {
              dialog.button.setText("Ok");
              dialog.setLabelText(new StringBuffer(response).append(": ").append(settings.servers.get(new StringBuffer("host").append(settings.selectedServer).toString())).toString());
              newsClient.closeConnection();
              return;
            }
          }

          //retrieve articles
          lowWater = lastArticleNumber;
          dialog.setLabelText("Retrieving Articles...");
          pointers = new Vector();
          // pointers and the returned numbers are paired by position, as in
          // getMessagesInSubscribed. The index is rewritten only when at least one article came
          // back.
          articleNumbers = newsClient.retrieveArticlesInSelectedGroup(pointers, lowWater, highestArticle, dialog, gui);

          // save articles to disk
          if (articleNumbers.size() > 0) {
            lowWater = ((Long)articleNumbers.elementAt(0)).longValue();
            lastArticleNumber = ((Long)articleNumbers.elementAt(articleNumbers.size() - 1)).longValue();

            dialog.setLabelText("Updating Database...");
            indexFile = new File("server" + settings.selectedServer + System.getProperty("file.separator") + "." + gui.groupModel.elementAt(settings.selectedGroup - 1) + ".index");
            try {
              indexWriter = new RandomAccessFile(indexFile, "rw");

              // write the new last article number; a longer one takes the place of line breaks of the header
              int antOld = indexWriter.readLine().length();
              int antNew = String.valueOf(lastArticleNumber).length();
              indexWriter.seek(0);
              indexWriter.writeBytes(String.valueOf(lastArticleNumber));
              for (int x = antOld; x < antNew; x++) {
                indexWriter.writeBytes("\n");
              }

              indexWriter.seek(indexWriter.length());
              articleFile = new File(new StringBuffer("server").append(settings.selectedServer).append(System.getProperty("file.separator")).append(gui.groupModel.elementAt(settings.selectedGroup - 1)).toString());
              articleReader = new RandomAccessFile(articleFile, "r");
              headers = new String[11];
              // Records are built and appended exactly as in getMessagesInSubscribed, so both
              // download paths leave the same index format.
              for(a = 0; a < articleNumbers.size(); a++){
                c = ((Long)articleNumbers.elementAt(a)).longValue();
                articleReader.seek(((Long)pointers.elementAt(a)).longValue());
                headers = new String[11];
                headers[9] = String.valueOf(c);
                headers[10] = String.valueOf(articleReader.getFilePointer());
                headers[0] = "false";
                headers[1] = "false";
                finished = 0;
                while(finished == 0){
                  line = articleReader.readLine();
                  if (line.equals("")) {
                    finished = 1;
                  }
                  if (line.startsWith("Message-ID:")) {
                    headers[2] = line.substring(12);
                  }
                  if (line.startsWith("References:")) {
                    headers[3] = line.substring(12);
                  }
                  if (line.startsWith("Subject:")) {
                    headers[4] = line.substring(9);
                  }
                  if (line.startsWith("From:")) {
                    headers[5] = line.substring(6);
                  }
                  if (line.startsWith("Date:")) {
                    headers[6] = line.substring(6);
                  }
                  if (line.startsWith("Followup-To:")) {
                    headers[7] = line.substring(13);
                  }
                  if (line.startsWith("Reply-To:")) {
                    headers[8] = line.substring(10);
                  }
                }
                for(f = 0; f < headers.length; f++) {
                  indexWriter.writeBytes(new StringBuffer(String.valueOf(headers[(int)f])).append("\f").toString());
                }
                indexWriter.writeBytes("\n");
              }
              indexWriter.close();
              articleReader.close();
            }
            catch (IOException exception) {
              dialog.button.setText("Ok");
              dialog.setLabelText(new StringBuffer("Unable to write file ").append(indexFile.getAbsolutePath()).toString());
              newsClient.closeConnection();
              return;
            }
          }
        }
        else {
          // canContinue turned false while opening the connection, so the dialog is closed and the
          // index is not touched.
          dialog.dispose();
          dialogThread.stop();
          newsClient.closeConnection();
          return;
        }
      }
      else {
        dialog.dispose();
        dialogThread.stop();
        return;
      }

      //close connection
      newsClient.closeConnection();

      dialog.setLabelText("Building Headers List...");
      // The headers list is rebuilt from the updated index before the groups list is refreshed.
      gui.GF.buildHeadersList();
      gui.GF.updateGroupsList();

      dialog.dispose();
      dialogThread.stop();
    }
  }

  /*
   * indexHeader method
   * The header of a group's .index: the last article number on the first line, then line breaks
   * up to 20 bytes, so that the number grows in place to 19 digits without reaching the records.
   */
  static final String indexHeader (String lastArticleNumber) {
    // Example: indexHeader("0") gives "0" plus 19 newlines, 20 bytes in all. A value of 20 or more
    // characters comes back unchanged, with no newline after it.
    StringBuffer header = new StringBuffer(lastArticleNumber);
    while (header.length() < 20) {
      header.append("\n");
    }
    return header.toString();
  }

  /*
   * setSelectedServer
   */
  protected final void setSelectedServer (int server) {
    // Switching happens only when activeN is true for the requested server; otherwise settings and
    // the window stay as they were.
    if (((Boolean)settings.servers.get(new StringBuffer("active").append(server).toString())).booleanValue()) {
      settings.selectedServer = server;
      // The new server always opens at its first group, since selectedGroup counts from 1.
      settings.selectedGroup = 1;
      // the body is cleared before the refreshed list shows the first article of the group
      gui.bodyArea.setText("");
      gui.bodyButton.setText(" ");
      gui.bodyButton.setIcon(null);
      gui.GF.updateGroupsList();
      gui.updateServerLabel();
      gui.GF.autoGetGroupList();
    }
  }
  
  /*
   * getGroupsList method
   */
  protected final void getGroupsList () {
    // Nothing runs for a server whose activeN setting is false.
    if (((Boolean)settings.servers.get(new StringBuffer("active").append(settings.selectedServer).toString())).booleanValue()) {
      getGroupsList2();
    }
  }

  /*
   * getGroupsList2 method
   */
  private final void getGroupsList2 () {
    // The local dialog hides the field of the same name and is started on its own thread, like the
    // download dialog.
    JPDialog dialog = new JPDialog(true, gui, "                                        ", screenSize, settings);
    Thread thread = new Thread(dialog);
    thread.start();
    dialog.setLabelText(new StringBuffer("Opening Connection to ").append(settings.servers.get(new StringBuffer("host").append(settings.selectedServer).toString())).append("...").toString());
    NNTPClient client = new NNTPClient(settings);
    String response = client.openConnection((String)settings.servers.get(new StringBuffer("host").append(settings.selectedServer).toString()), ((Integer)settings.servers.get(new StringBuffer("port").append(settings.selectedServer).toString())));

    // problem opening connection
    if (!response.equals("true")) {
      dialog.button.setText("Ok");
      dialog.setLabelText(new StringBuffer(response).append(": ").append(settings.servers.get(new StringBuffer("host").append(settings.selectedServer).toString())).toString());
      return;
    }

    // if needed, log in
    if (((Boolean)settings.servers.get(new StringBuffer("login").append(settings.selectedServer).toString())).booleanValue()) {
      dialog.setLabelText("Logging in...");

      response = client.logIn((String)settings.servers.get(new StringBuffer("username").append(settings.selectedServer).toString()), (String)settings.servers.get(new StringBuffer("password").append(settings.selectedServer).toString()));

      // problem logging in
      if (!response.equals("true")) {
        dialog.button.setText("Ok");
        dialog.setLabelText(new StringBuffer(response).append(": ").append(settings.servers.get(new StringBuffer("host").append(settings.selectedServer).toString())).toString());
        client.closeConnection();
        return;
      }
    }
    dialog.setLabelText("Retrieving Newsgroups List...");
    Vector groups = new Vector();
    // The groups returned are written to disk only after retrieveGroupsList returns; nothing is
    // written while it runs.
    client.retrieveGroupsList(groups, dialog);
    dialog.setLabelText("Writing List to Disk...");
    // One entry per line, ended by a line holding only ".". getNewGroups2 depends on that last
    // line being exactly ".\n".
    File file = new File(new StringBuffer("server").append(settings.selectedServer).append(System.getProperty("file.separator")).append(".newsgroups").toString());
    try {
      // RandomAccessFile in "rw" mode does not shorten an existing file, so the old list is
      // deleted first. A shorter new list then leaves no old bytes at its end.
      file.delete();
      RandomAccessFile writer = new RandomAccessFile(file, "rw");
      for (int c = 0; c < groups.size(); c++) {
        writer.writeBytes(new StringBuffer(String.valueOf(groups.elementAt(c))).append("\n").toString());
      }
      writer.writeBytes(".\n");
      writer.close();
    } 
    catch (IOException exception) {
      new JPDialog(gui, new StringBuffer("Unable to write to file ").append(file.getAbsolutePath()).toString(), screenSize, settings);
      dialog.button.setText("Ok");
      dialog.setLabelText(new StringBuffer("Unable to write to file ").append(file.getAbsolutePath()).toString());
      client.closeConnection();
      return;
    }
    client.closeConnection();
    // The timestamp is stored only after the list was written; connect, login and write failures
    // all return before this.
    setLastNewsgroupsDate();
    // The modal progress dialog is closed before the subscriber window opens, which it would
    // otherwise block.
    dialog.dispose();
    thread.stop();
    // The subscriber window is opened only after the progress dialog is gone.
    Subscriber subscriber = new Subscriber(gui, screenSize, settings);
    // Poll every 100 ms until the subscriber window finishes.
    while (subscriber.subscribing) {
      try {
        Thread.sleep(100);
      } 
      catch (InterruptedException e) {
      }
    }
    dialog = null;
    subscriber = null;
  }

  /*
   * getNewGroups method
   */
  protected final void getNewGroups () {
    // Nothing runs for a server whose activeN setting is false.
    if (((Boolean)settings.servers.get(new StringBuffer("active").append(settings.selectedServer).toString())).booleanValue()) {
      getNewGroups2();
    }
  }

  /*
   * getNewGroups2 method
   */
  private final void getNewGroups2 () {
    // Connecting and logging in follow the same steps as getGroupsList2.
    JPDialog dialog = new JPDialog(true, gui, "                                        ", screenSize, settings);
    Thread thread = new Thread(dialog);
    thread.start();
    dialog.setLabelText(new StringBuffer("Opening Connection to ").append(settings.servers.get(new StringBuffer("host").append(settings.selectedServer).toString())).append("...").toString());
    NNTPClient client = new NNTPClient(settings);
    String response = client.openConnection((String)settings.servers.get(new StringBuffer("host").append(settings.selectedServer).toString()), ((Integer)settings.servers.get(new StringBuffer("port").append(settings.selectedServer).toString())));

    // problem opening connection
    if (!response.equals("true")) {
      dialog.button.setText("Ok");
      dialog.setLabelText(new StringBuffer(response).append(": ").append(settings.servers.get(new StringBuffer("host").append(settings.selectedServer).toString())).toString());
      return;
    }

    // if needed, log in
    if (((Boolean)settings.servers.get(new StringBuffer("login").append(settings.selectedServer).toString())).booleanValue()) {
      dialog.setLabelText("Logging in...");

      response = client.logIn((String)settings.servers.get(new StringBuffer("username").append(settings.selectedServer).toString()), (String)settings.servers.get(new StringBuffer("password").append(settings.selectedServer).toString()));

      // problem logging in
      if (!response.equals("true")) {
        dialog.button.setText("Ok");
        dialog.setLabelText(new StringBuffer(response).append(": ").append(settings.servers.get(new StringBuffer("host").append(settings.selectedServer).toString())).toString());
        client.closeConnection();
        return;
      }
    }
    dialog.setLabelText("Retrieving New Newsgroups...");
    Vector groups = new Vector();
    // Only the groups returned by retrieveNewGroups are handled; the full list is not downloaded
    // again.
    client.retrieveNewGroups(groups, dialog);
    dialog.setLabelText("Writing List to Disk...");
    File file = new File(new StringBuffer("server").append(settings.selectedServer).append(System.getProperty("file.separator")).append(".newsgroups").toString());
    File newFile = new File(new StringBuffer("server").append(settings.selectedServer).append(System.getProperty("file.separator")).append(".newgroups").toString());
    try {
      RandomAccessFile writer = new RandomAccessFile(file, "rw");
      // Seeking to length minus 2 lands on the final ".\n", so the new groups overwrite that end
      // line and a fresh ".\n" follows them. Example: a file ending "alt.x\n.\n" ends as
      // "alt.x\nalt.new\n.\n". With fewer than 2 bytes the seek position is negative, seek throws
      // an IOException, and the catch below handles it.
      writer.seek(writer.length() - 2);
      // .newgroups is deleted first, so it holds only this batch, in the same line format with the
      // same "." end line.
      newFile.delete();
      RandomAccessFile newWriter = new RandomAccessFile(newFile, "rw");
      for (int c = 0; c < groups.size(); c++) {
        writer.writeBytes(new StringBuffer(String.valueOf(groups.elementAt(c))).append("\n").toString());
        newWriter.writeBytes(new StringBuffer(String.valueOf(groups.elementAt(c))).append("\n").toString());
      }
      writer.writeBytes(".\n");
      newWriter.writeBytes(".\n");
      writer.close();
      newWriter.close();
    } 
    catch (IOException exception) {
      new JPDialog(gui, new StringBuffer("Unable to write to file ").append(file.getAbsolutePath()).toString(), screenSize, settings);
      dialog.button.setText("Ok");
      dialog.setLabelText(new StringBuffer("Unable to write to file ").append(file.getAbsolutePath()).toString());
      client.closeConnection();
      return;
    }
    client.closeConnection();
    setLastNewsgroupsDate();
    dialog.dispose();
    thread.stop();
    // The Subscriber receives only the new groups vector, unlike the full-list call in
    // getGroupsList2.
    Subscriber subscriber = new Subscriber(gui, screenSize, settings, groups);
    while (subscriber.subscribing) {
      try {
        Thread.sleep(100);
      } 
      catch (InterruptedException e) {
      }
    }
    subscriber = null;
  }

  /*
   * setLastNewsgroupsDate method
   */
  private final void setLastNewsgroupsDate () {
    // Builds a timestamp in the form YYMMDD HHMMSS, the form the NNTP NEWGROUPS command takes.
    Calendar c = new GregorianCalendar();
    c.setTime(new Date());
    String nDate = "";
    // substring(2) keeps the last two digits of a four-digit year.
    nDate = nDate + (String.valueOf(c.get(Calendar.YEAR))).substring(2);
    // Calendar.MONTH counts from 0, so 1 is added and the zero pad is needed for indexes below 9.
    // Index 8 prints as "09", index 9 as "10".
    if (c.get(Calendar.MONTH) < 9) {
      nDate = nDate + "0" + String.valueOf(c.get(Calendar.MONTH) + 1);
    }
    else {
      nDate = nDate + String.valueOf(c.get(Calendar.MONTH) + 1);
    }
    if (c.get(Calendar.DAY_OF_MONTH) < 10) {
      nDate = nDate + "0" + String.valueOf(c.get(Calendar.DAY_OF_MONTH));
    }
    else {
      nDate = nDate + String.valueOf(c.get(Calendar.DAY_OF_MONTH));
    }
    nDate = nDate + " ";
    if (c.get(Calendar.HOUR_OF_DAY) < 10) {
      nDate = nDate + "0" + String.valueOf(c.get(Calendar.HOUR_OF_DAY));
    }
    else {
      nDate = nDate + String.valueOf(c.get(Calendar.HOUR_OF_DAY));
    }
    if (c.get(Calendar.MINUTE) < 10) {
      nDate = nDate + "0" + String.valueOf(c.get(Calendar.MINUTE));
    }
    else {
      nDate = nDate + String.valueOf(c.get(Calendar.MINUTE));
    }
    if (c.get(Calendar.SECOND) < 10) {
      nDate = nDate + "0" + String.valueOf(c.get(Calendar.SECOND));
    }
    else {
      nDate = nDate + String.valueOf(c.get(Calendar.SECOND));
    }
    // The value is stored per server under newsDateN. The old entry is removed from
    // extraProperties before makeNewProperty adds the new one.
    settings.extraProperties.remove(new StringBuffer("newsDate").append(settings.selectedServer).toString());
    settings.makeNewProperty(new StringBuffer("newsDate").append(settings.selectedServer).toString(), nDate);
  }
  
  /*
   * compactDatabase method
   */
  protected final void compactDatabase () {
    String command = "Compacting database could not be a short operation.\nDo you want to compact database now?";
    // Only a Yes answer starts the DBCleaner; any other answer leaves the database as it is.
    if (JOptionPane.showConfirmDialog(gui, command) == JOptionPane.YES_OPTION) {
      new DBCleaner(gui, settings).go();
    }
  }
  
  /*
   * compactDBWithoutPrompt method
   */
  protected final void compactDBWithoutPrompt () {
    // Same cleaner as compactDatabase, without the prompt; mustQuitSystem is set before go runs.
    DBCleaner dbc = new DBCleaner(gui, settings);
    dbc.mustQuitSystem = true;
    dbc.go();
  }

  /*
   * needCompactingDB method
   */
  protected final boolean needCompactingDB () {
    int count;
    // The first call only creates shutdownCount as 0 and returns false. Later calls add 1 and
    // return false, until a call finds 4 or more; that call stores 0 and returns true. With the
    // stored count going 0, 1, 2, 3, 4, true therefore comes on every fifth call after the first.
    if (!settings.extraProperties.containsKey("shutdownCount")) {
      count = 0;
      settings.makeNewProperty("shutdownCount", new Integer(count));
      return false;
    }
    else {
      count = ((Integer)settings.extraProperties.get("shutdownCount")).intValue();
      if (count >= 4) {
        count = 0;
        settings.makeNewProperty("shutdownCount", new Integer(count));
        return true;
      }
      count++;
      settings.makeNewProperty("shutdownCount", new Integer(count));
      return false;
    }
  }  
  
  /*
   * exit method
   */
  protected final void exit () {
    int i;
    File temp;
    String[] list;

    // delete temp files
    temp = new File(".temp");
    // The three temp files in the working directory are deleted first; a missing file is simply
    // skipped by File.delete.
    temp.delete();
    temp = new File(".tempMessage");
    temp.delete();
    temp = new File(".tempOutboxMsg");
    temp.delete();

    // delete server directories, if needed
    if (settings.active1 == false) {
      // For a server whose activeN is false, the files in its directory are deleted first, because
      // File.delete removes only an empty directory.
      list = new File("server1").list();
      for (i = 0; i < list.length; i++) {
        temp = new File(new StringBuffer("server1").append(gui.fileSeparator).append(list[i]).toString());
        temp.delete();
      }
      temp = new File("server1");
      temp.delete();
    }
    if (settings.active2 == false) {
      list = new File("server2").list();
      for (i = 0; i < list.length; i++) {
        temp = new File(new StringBuffer("server2").append(gui.fileSeparator).append(list[i]).toString());
        temp.delete();
      }
      temp = new File("server2");
      temp.delete();
    }
    if (settings.active3 == false) {
      list = new File("server3").list();
      for (i = 0; i < list.length; i++) {
        temp = new File(new StringBuffer("server3").append(gui.fileSeparator).append(list[i]).toString());
        temp.delete();
      }
      temp = new File("server3");
      temp.delete();
    }
    if (settings.active4 == false) {
      list = new File("server4").list();
      for (i = 0; i < list.length; i++) {
        temp = new File(new StringBuffer("server4").append(gui.fileSeparator).append(list[i]).toString());
        temp.delete();
      }
      temp = new File("server4");
      temp.delete();
    }

    //delete attach files, if any
    list = new File("attach").list();
    // The files inside attach are deleted, but the attach directory itself is kept.
    for (i = 0; i < list.length; i++) {
      temp = new File(new StringBuffer("attach").append(gui.fileSeparator).append(list[i]).toString());
      temp.delete();
    }

    // delete hidden files in the working directory
    list = new File(".").list();
    // Every name starting with "." in the working directory is deleted, which includes anything
    // above that was left behind.
    for (i = 0; i < list.length; i++) {
      if (list[i].startsWith(".")) {
        temp = new File(list[i]);
        temp.delete();
      }
    }

    //save configuration and exit
    settings.mainWindowLocation = gui.getLocation();
    // Window location, size and both divider positions are copied into settings so saveSettings
    // writes them with the rest.
    settings.mainWindowSize = new Dimension(gui.getSize().width - 20, gui.getSize().height - 33);
    settings.mainDividerLocation = gui.mainWindow.getDividerLocation();
    settings.bottomDividerLocation = gui.bottomWindow.getDividerLocation();
    new Configurator().saveSettings(settings);
    // The process ends here, so run never reaches threadAlive = false or gui.stopThread for this
    // command.
    System.exit(0);
  }

}
