/*
 * Checks getting messages, browsing, reading and threads on one group of three articles, two
 * topics and a reply to the first, posted once for the whole class, beside a second group that
 * stays empty. Before each test the working folder is emptied and a window opened and subscribed
 * to both groups, so each test does its own download; after each test the window is closed.
 * Helpers find a row by subject and drive the header table with synthetic mouse clicks and key
 * presses.
 */
package galnedor;

import static galnedor.Harness.*;
import static org.junit.Assert.*;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J7 get messages, J9 browse, J10 read, J11 threads: a group with two topics and a reply to the
 * first, downloaded from the news server by the program.
 */
public class ReadingTest
{
  static String group, other;
  GUI gui;

  @BeforeClass
  public static void postArticles() throws Exception
  {
    group = newGroup("read");
    other = newGroup("readother");
    String first = post(group, "First topic", "", "Body of the first.");
    post(group, "Second topic", "", "Body of the second.");
    post(group, "Re: First topic", "References: "+first+"\n", "Body of the reply.");
  }

  @Before
  public void openWindow() throws Exception
  {
    cleanWorkingFolder();
    write("server1/.newsgroups", group+"\n"+other+"\n.\n");
    gui = open(settings());
    subscribe(gui, group, other);
  }

  @After
  public void closeWindow()
  {
    close();
  }

  /**
   * Subjects are trimmed because replies are indented by two spaces in the table; returns -1 when
   * no row matches.
   */
  private int row(String subject)
  {
    for (int i = 0; i < gui.headerModel.getRowCount(); i++)
      if (((String)gui.headerModel.getValueAt(i, 2)).trim().equals(subject))
        return i;
    return -1;
  }

  @Test
  public void getMessagesStoresArticlesAndListsTheirHeaders() throws Exception
  {
    run(gui, "Get Messages in Selected Group");

    String articles = read("server1/"+group);
    assertTrue(articles.contains("Subject: First topic") && articles.contains("Body of the reply."));
    String[] index = read("server1/."+group+".index").split("\n");
    // The index starts with the number 3, followed by one record per article, each beginning with
    // false and a form feed.
    assertEquals("3", index[0]);
    int records = 0;
    for (String line : index)
      if (line.startsWith("false\f"))
        records++;
    assertEquals(3, records);
    // the reply is hidden under its thread
    assertEquals(2, gui.headerModel.getRowCount());
    assertEquals(0, row("First topic"));
    assertEquals(1, row("Second topic"));
  }

  @Test
  public void browsingAGroupShowsThreadsUnreadIconsAndStatus() throws Exception
  {
    run(gui, "Get Messages in Selected Group");
    SwingUtilities.invokeAndWait(() -> gui.groupList.setSelectedIndex(1));
    settle(gui);
    // The empty second group shows no rows; selecting the first again rebuilds its table.
    assertEquals(0, gui.headerModel.getRowCount());
    SwingUtilities.invokeAndWait(() -> gui.groupList.setSelectedIndex(0));
    settle(gui);

    // The settings count groups from one, so list index 0 is stored as 1.
    assertEquals(1, gui.settings.selectedGroup);
    assertSame(gui.expandIcon, gui.headerModel.getValueAt(0, 1));
    assertEquals(1, gui.jpNewsgroup.hiddenMessageVector.size());
    // the first row is shown on selection; its thread keeps the unread icon for the reply
    assertSame(gui.unreadMessageIcon, gui.headerModel.getValueAt(0, 0));
    assertSame(gui.unreadMessageIcon, gui.headerModel.getValueAt(1, 0));
    // Of the three articles, First topic was read when shown on selection, leaving 2 unread.
    assertEquals(group+": 3 messages, 2 unread", gui.statusLabel.getText());
  }

  @Test
  public void readingAnArticleShowsItAndWritesTheReadFlag() throws Exception
  {
    run(gui, "Get Messages in Selected Group");
    int unread = gui.jpNewsgroup.unreadMessages;
    // Reading Second topic must lower the unread count by one, clear its icon and set the read
    // flag in its index record.
    SwingUtilities.invokeAndWait(() -> gui.headerTable.setRowSelectionInterval(1, 1));
    settle(gui);

    assertTrue(gui.bodyArea.getText().contains("Body of the second."));
    assertEquals("Second topic", gui.bodyButton.getText());
    assertNull(gui.headerModel.getValueAt(1, 0));
    assertEquals(unread-1, gui.jpNewsgroup.unreadMessages);
    assertTrue(gui.statusLabel.getText().endsWith((unread-1)+" unread"));
    boolean flagged = false;
    for (String line : read("server1/."+group+".index").split("\n"))
      if (line.contains("Second topic"))
        flagged = line.startsWith("false\ftrue \f");
    assertTrue(flagged);
  }

  @Test
  public void threadsExpandAndCollapseByClickAndKeys() throws Exception
  {
    run(gui, "Get Messages in Selected Group");
    // Expanding the thread inserts the reply as row 1, three rows in all.
    clickIcon(0);
    assertEquals(3, gui.headerModel.getRowCount());
    assertSame(gui.collapseIcon, gui.headerModel.getValueAt(0, 1));
    assertEquals("  Re: First topic", gui.headerModel.getValueAt(1, 2));
    SwingUtilities.invokeAndWait(() -> gui.headerTable.setRowSelectionInterval(1, 1));
    settle(gui);
    // With First topic and its reply read, only Second topic is unread.
    assertEquals(group+": 3 messages, 1 unread", gui.statusLabel.getText());

    pressKey(KeyEvent.VK_LEFT);
    assertEquals(2, gui.headerModel.getRowCount());
    assertSame(gui.expandIcon, gui.headerModel.getValueAt(0, 1));

    pressKey(KeyEvent.VK_RIGHT);
    assertEquals(3, gui.headerModel.getRowCount());

    pressKey(KeyEvent.VK_LEFT);
    // Selects Second topic at row 1, so expanding all inserts the reply at that row and pushes the
    // selected row down to 2.
    selectRow(gui, 1);
    run(gui, "Expand All Threads");
    assertEquals(3, gui.headerModel.getRowCount());
    // fault: the reply inserted at the selected row was selected with it, and shown
    assertFalse(gui.headerTable.isRowSelected(1));
  }

  // fault: the icons came from the message shown last
  @Test
  public void theIconOfAThreadFollowsItsOwnMessages() throws Exception
  {
    run(gui, "Get Messages in Selected Group");
    run(gui, "Mark All Unread");
    // Reading Second topic makes the last shown message a read one, while the thread at row 0
    // still has unread articles.
    selectRow(gui, 1);
    clickIcon(0);
    assertSame(gui.unreadMessageIcon, gui.headerModel.getValueAt(0, 0));
    clickIcon(0);
    assertSame(gui.unreadMessageIcon, gui.headerModel.getValueAt(0, 0));
  }

  /**
   * Clicks the expand or collapse icon of the row, leaving the selection as it is.
   */
  private void clickIcon(int row) throws Exception
  {
    // Only a MOUSE_CLICKED event is sent, with no press or release; a JTable changes its selection
    // on mouse press.
    SwingUtilities.invokeAndWait(() -> {
      Rectangle cell = gui.headerTable.getCellRect(row, 1, false);
      // The click lands at the center of the row's column 1 cell, where the expand or collapse
      // icon is drawn.
      gui.headerTable.dispatchEvent(new MouseEvent(gui.headerTable, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
                                                   0, cell.x+cell.width/2, cell.y+cell.height/2, 1, false));
    });
    settle(gui);
  }

  private void pressKey(int key) throws Exception
  {
    SwingUtilities.invokeAndWait(() -> {
      // Row 0 is selected first, so the left and right keys act on the first thread.
      gui.headerTable.setRowSelectionInterval(0, 0);
      gui.headerTable.dispatchEvent(new KeyEvent(gui.headerTable, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
                                                 0, key, KeyEvent.CHAR_UNDEFINED));
    });
    settle(gui);
  }
}
