/*
 * Exercises the main window's reading jobs end to end: each test posts articles to its own groups
 * on the news server, opens a window on them, drives menu actions through the Harness helpers, and
 * then checks both the index and info files under server1 and the window's group list, header
 * table and body. The working folder is emptied before each test and the window closed after it,
 * so no test sees another's files or window. Several tests pin down one particular sequence, such
 * as a download while another group is shown or deleting a collapsed thread, and assert the state
 * that sequence must leave.
 */
package galnedor;

import static galnedor.Harness.*;
import static org.junit.Assert.*;

import java.awt.Window;
import java.io.File;

import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * J8, J12 to J15, J22, J25 to J27 on the main window, and the faults of their code paths.
 */
public class ReadingJobsTest
{
  GUI gui;

  @Before
  public void cleanFolder() throws Exception
  {
    // Runs before every test so that index and info files from an earlier test cannot change the
    // record counts read here.
    cleanWorkingFolder();
  }

  @After
  public void closeWindow()
  {
    close();
  }

  /**
   * A negative group leaves the group list alone and only picks a header row; settle runs between
   * the two steps so the row is chosen from the new group's headers, not the old one's.
   */
  private void select(int group, int row) throws Exception
  {
    if (group >= 0)
    {
      // Swing components are changed on the event dispatch thread, and invokeAndWait blocks until
      // the change is made.
      SwingUtilities.invokeAndWait(() -> gui.groupList.setSelectedIndex(group));
      settle(gui);
    }
    selectRow(gui, row);
  }

  @Test
  public void getMessagesInSubscribedGroupsFillsEveryGroup() throws Exception
  {
    String one = newGroup("subone"), two = newGroup("subtwo");
    post(one, "In one", "", "one");
    post(two, "In two", "", "two a");
    post(two, "In two again", "", "two b");
    gui = openWith(one, two);

    // Opening with both groups is expected to have downloaded each of them: one record for the
    // first and two for the second, with the first group selected and its single header shown.
    assertEquals(1, records(one).length);
    assertEquals(2, records(two).length);
    assertTrue(read("server1/"+two).contains("two b"));
    assertEquals(0, gui.groupList.getSelectedIndex());
    assertEquals(1, gui.headerModel.getRowCount());
  }

  // fault: the loop selected each group, and the old group's row was read into the next group
  @Test
  public void getMessagesInSubscribedGroupsChangesNoOtherGroupsFile() throws Exception
  {
    String one = newGroup("keepone"), two = newGroup("keeptwo");
    post(one, "One a", "", "one a");
    post(one, "One b", "", "one b");
    post(two, "Two a", "", "two a");
    post(two, "Two b", "", "two b");
    gui = openWith(one, two);
    // Shows the second group and reads its row 1, so the download below starts with the second
    // group selected and a row of it read.
    select(1, 1);
    // Snapshot of the first group's index; the job must leave it byte for byte as it was.
    String before = read("server1/."+one+".index");

    run(gui, "Get Messages in Subscribed Groups");
    assertEquals(before, read("server1/."+one+".index"));
    assertEquals(1, gui.groupList.getSelectedIndex());
    assertEquals(2, gui.headerModel.getRowCount());
    assertEquals("Two a", gui.headerModel.getValueAt(0, 2));
  }

  // fault: clearing the group list during a download fell back to the first group
  @Test
  public void getMessagesInSelectedGroupKeepsTheGroupShown() throws Exception
  {
    String one = newGroup("selone"), two = newGroup("seltwo"), three = newGroup("selthree");
    post(one, "First group", "", "x");
    gui = openWith(one, two, three);
    // The second group is shown before its articles are posted, so the download below is the one
    // that fetches them.
    SwingUtilities.invokeAndWait(() -> gui.groupList.setSelectedIndex(1));
    settle(gui);
    post(two, "New in two", "", "y");
    post(two, "Newer in two", "", "z");

    run(gui, "Get Messages in Selected Group");
    assertEquals(1, gui.groupList.getSelectedIndex());
    // The settings count groups from one, so list index 1 is expected to be stored as 2.
    assertEquals(2, gui.settings.selectedGroup);
    assertEquals(2, gui.headerModel.getRowCount());
    assertEquals("New in two", gui.headerModel.getValueAt(0, 2));
  }

  @Test
  public void nextAndPreviousUnreadMoveWithinAndIntoTheNextGroup() throws Exception
  {
    String one = newGroup("nextone"), two = newGroup("nexttwo");
    post(one, "A1", "", "a1");
    post(one, "A2", "", "a2");
    post(one, "A3", "", "a3");
    post(two, "B1", "", "b1");
    post(two, "B2", "", "b2");
    gui = openWith(one, two);
    // Reads A3. A1 was already read when the group opened, since the first row is shown on
    // selection, so A2 is the only unread row left in the first group.
    select(-1, 2);

    run(gui, "Previous Unread");
    assertEquals(1, gui.headerTable.getSelectedRow());
    assertTrue(gui.bodyArea.getText().contains("a2"));

    // From row 1 the first group has nothing unread, so the job must move into the second group
    // and show B1, leaving only B2 unread.
    run(gui, "Next Unread");
    assertEquals(1, gui.groupList.getSelectedIndex());
    assertEquals(0, gui.headerTable.getSelectedRow());
    assertTrue(gui.bodyArea.getText().contains("b1"));
    assertEquals(1, gui.jpNewsgroup.unreadMessages);
  }

  // fault: the scan stopped at the row count from before the thread was expanded
  @Test
  public void nextUnreadGoesOnIntoAnExpandedThread() throws Exception
  {
    String group = newGroup("expandnext");
    post(group, "S1", "", "s1");
    post(group, "S2", "", "s2");
    String s3 = post(group, "S3", "", "s3");
    post(group, "Re: S3", "References: "+s3+"\n", "s4");
    gui = openWith(group);
    // With S1 shown on opening and S2 and S3 read here, the only unread article is S4, hidden
    // under the collapsed thread of S3.
    select(-1, 1);
    select(-1, 2);

    run(gui, "Next Unread");
    // The thread of S3 must be expanded, growing the table from 3 to 4 rows, and the scan must
    // reach the new row 3.
    assertEquals(4, gui.headerModel.getRowCount());
    assertEquals(3, gui.headerTable.getSelectedRow());
    assertTrue(gui.bodyArea.getText().contains("s4"));
  }

  // fault: the rebuilt list was scanned from the row shown in the list before
  @Test
  public void nextUnreadAfterARebuiltListStartsInTheNewList() throws Exception
  {
    String group = newGroup("rebuilt");
    String root = post(group, "R1", "", "r1");
    post(group, "Re: R1", "References: "+root+"\n", "r2");
    post(group, "Re: R1 again", "References: "+root+"\n", "r3");
    gui = openWith(group);
    // The two replies become rows 1 and 2; row 2 is then read, so the scan below would start near
    // the end if it kept the old row.
    run(gui, "Expand All Threads");
    select(-1, 2);

    run(gui, "Mark All Unread");
    run(gui, "Next Unread");
    // After the rebuild every article is unread again, so the first unread is R1 at the top row.
    assertEquals(0, gui.headerTable.getSelectedRow());
    assertTrue(gui.bodyArea.getText().contains("r1"));
  }

  // also the fault: the group's unread flag was left as it was
  @Test
  public void markAllReadAndUnreadMarkTheGroupAndItsFlag() throws Exception
  {
    String one = newGroup("markone"), two = newGroup("marktwo");
    post(one, "M1", "", "m1");
    post(one, "M2", "", "m2");
    post(two, "N1", "", "n1");
    gui = openWith(one, two);

    run(gui, "Mark All Read");
    // The test expects every record to begin with false, a form feed and true followed by a space
    // once the whole group is read.
    for (String record : records(one))
      assertTrue(record.startsWith("false\ftrue "));
    // A read row shows no icon in the first column.
    assertNull(gui.headerModel.getValueAt(1, 0));
    assertFalse((Boolean)gui.groupsUnreadMessages.elementAt(0));

    run(gui, "Mark All Unread");
    for (String record : records(one))
      assertTrue(record.startsWith("false\ffalse"));
    assertSame(gui.unreadMessageIcon, gui.headerModel.getValueAt(0, 0));
    assertTrue((Boolean)gui.groupsUnreadMessages.elementAt(0));

    // a read group is not handed over by next unread
    run(gui, "Mark All Read");
    // Reading N1 in the second group and going back leaves both groups fully read, so the next
    // unread job has nowhere to move and group 0 stays selected.
    select(1, 0);
    select(0, 0);
    run(gui, "Next Unread");
    assertEquals(0, gui.groupList.getSelectedIndex());
  }

  // fault: with no group, the exception ended the worker
  @Test
  public void markAllReadWithoutAGroupEndsQuietly() throws Exception
  {
    // A newsgroups file holding only the terminating line gives a window with no group at all.
    write("server1/.newsgroups", ".\n");
    gui = open(settings());
    // The list returned by uncaught is expected to stay empty through the job.
    java.util.List<Throwable> thrown = uncaught();
    run(gui, "Mark All Read");
    assertTrue(thrown.isEmpty());
  }

  // also the fault: while the rows went, the selection moved onto a row about to go
  @Test
  public void deletingACollapsedThreadDeletesItsReplies() throws Exception
  {
    String group = newGroup("delete");
    String root = post(group, "Root", "", "root");
    post(group, "Re: Root", "References: "+root+"\n", "reply");
    post(group, "Other", "", "other");
    post(group, "Kept", "", "kept");
    gui = openWith(group);
    // The reply is hidden under its root, so the four articles give three rows: the thread, Other
    // and Kept.
    assertEquals(3, gui.headerModel.getRowCount());
    // Selects the collapsed thread and Other; deleting them must also delete the hidden reply.
    SwingUtilities.invokeAndWait(() -> gui.headerTable.setRowSelectionInterval(0, 1));
    settle(gui);
    boolean[] selected = new boolean[1];
    // Records whether any selection change during the deletion left a row selected.
    gui.headerTable.getSelectionModel().addListSelectionListener(e -> selected[0] |= gui.headerTable.getSelectedRow() != -1);

    click(gui, "Delete Selected Messages");
    press("Delete Selected Messages?", "Yes");
    settle(gui);
    String[] records = records(group);
    // Records follow posting order: root, reply and Other must be flagged deleted and only Kept
    // left.
    assertTrue(records[0].startsWith("true "));
    assertTrue(records[1].startsWith("true "));
    assertTrue(records[2].startsWith("true "));
    assertTrue(records[3].startsWith("false"));
    assertEquals(1, gui.headerModel.getRowCount());
    assertEquals("Kept", gui.headerModel.getValueAt(0, 2));
    assertFalse(selected[0]);
  }

  @Test
  public void saveMessageAsWritesTheBodyText() throws Exception
  {
    String group = newGroup("save");
    post(group, "Saved", "", "Text to keep.\nSecond line.");
    gui = openWith(group);
    // Removed first so that the wait below can only succeed once this save has written the file.
    File saved = new File("saved.txt").getAbsoluteFile();
    saved.delete();

    click(gui, "Save Message As...");
    // Climbs from the chooser's Save button up three parents to the JFileChooser that holds it;
    // the number of levels follows the look and feel's layout of the chooser.
    JFileChooser chooser = (JFileChooser)find(window("Save"), "Save").getParent().getParent().getParent();
    SwingUtilities.invokeAndWait(() -> {
      chooser.setSelectedFile(saved);
      chooser.approveSelection();
    });
    waitFor("file saved", saved::exists);
    settle(gui);
    // The saved file must match the body text exactly, not just contain the posted lines.
    assertEquals(gui.bodyArea.getText(), read(saved.getPath()));
    assertTrue(read(saved.getPath()).contains("Text to keep.\nSecond line."));
  }

  @Test
  public void propertiesSetTheNumberOfArticlesToDownload() throws Exception
  {
    String group = newGroup("props");
    for (int i = 1; i <= 4; i++)
      post(group, "P"+i, "", "p"+i);
    write("server1/.newsgroups", group+"\n.\n");
    gui = open(settings());
    // The group is subscribed only after opening, so no articles have been downloaded yet when the
    // properties are set.
    subscribe(gui, group);

    click(gui, "Default Properties...");
    DefaultProperties defaults = (DefaultProperties)window("Default Properties");
    SwingUtilities.invokeAndWait(() -> {
      defaults.maxField.setText("3");
      defaults.keepField.setText("50");
    });
    press("Default Properties", "Ok");
    settle(gui);
    // Default properties are written to the server folder's info file as two key and value lines.
    assertEquals("maxnumber=3\nkeepnumber=50\n", read("server1/.info"));

    click(gui, "Group Properties...");
    GroupProperties properties = (GroupProperties)window("Properties of "+group);
    SwingUtilities.invokeAndWait(() -> {
      properties.overrideCheckBox.doClick();
      properties.maxField.setText("1");
      properties.keepField.setText("10");
    });
    press("Properties of "+group, "Ok");
    settle(gui);
    // The group's own info file adds override=true ahead of its numbers.
    assertEquals("override=true\nmaxnumber=1\nkeepnumber=10\n", read("server1/."+group+".info"));

    run(gui, "Get Messages in Selected Group");
    // With the override's max number 1, only the newest of the four articles, P4, is downloaded.
    assertEquals(1, records(group).length);
    assertEquals("P4", gui.headerModel.getValueAt(0, 2));
  }

  // fault: one article more than the max number was downloaded
  @Test
  public void aLaterDownloadGetsAtMostTheMaxNumber() throws Exception
  {
    String group = newGroup("maxnumber");
    post(group, "Q1", "", "q1");
    gui = openWith(group);
    // The smaller max number takes effect only after the first download, which fetched Q1.
    write("server1/."+group+".info", "override=true\nmaxnumber=2\nkeepnumber=10\n");
    for (int i = 2; i <= 4; i++)
      post(group, "Q"+i, "", "q"+i);

    run(gui, "Get Messages in Selected Group");
    // Q1 plus at most two of the three new articles gives 3 records; the two newest, Q3 and Q4,
    // are taken, so Q2 must not appear.
    assertEquals(3, records(group).length);
    assertFalse(read("server1/."+group+".index").contains("Q2"));
  }

  // fault: a longer last article number ran into the first record
  @Test
  public void theIndexHeaderHasRoomForALongerLastArticleNumber() throws Exception
  {
    String group = newGroup("header");
    for (int i = 1; i <= 10; i++)
      post(group, "H"+i, "", "h");
    gui = openWith(group);
    // After the first download the index header holds the two digit number 10.
    write("server1/."+group+".info", "override=true\nmaxnumber=1\nkeepnumber=10\n");
    for (int i = 11; i <= 100; i++)
      post(group, "H"+i, "", "h");

    run(gui, "Get Messages in Selected Group");
    String index = read("server1/."+group+".index");
    // After the second download the header holds the three digit 100, with the ten old records
    // plus only H100 kept: 11 records, and H1 still readable as the first row.
    assertTrue(index.startsWith("100\n"));
    assertEquals(11, records(group).length);
    assertEquals(11, gui.headerModel.getRowCount());
    assertEquals("H1", gui.headerModel.getValueAt(0, 2));
  }

  @Test
  public void refreshRebuildsTheShownGroup() throws Exception
  {
    String group = newGroup("refresh");
    String root = post(group, "Topic", "", "t");
    post(group, "Re: Topic", "References: "+root+"\n", "r");
    gui = openWith(group);
    run(gui, "Expand All Threads");
    // Expanding shows the reply under its topic, two rows in all.
    assertEquals(2, gui.headerModel.getRowCount());

    // Refreshing must rebuild the table with the thread collapsed again.
    run(gui, "Refresh Headers");
    assertEquals(1, gui.headerModel.getRowCount());
    assertSame(gui.expandIcon, gui.headerModel.getValueAt(0, 1));
  }

  // the login branch: 127.0.0.2 is the news server's address for logging in
  @Test
  public void aServerWithLoginIsReadWithUserAndPassword() throws Exception
  {
    String group = newGroup("login");
    post(group, "Behind login", "", "l");
    Configuration settings = settings();
    settings.host1 = "127.0.0.2";
    settings.login1 = true;
    settings.username1 = "tester";
    settings.password1 = "secret";
    settings.update();
    write("server1/.newsgroups", group+"\n.\n");
    gui = open(settings);
    subscribe(gui, group);

    run(gui, "Get Messages in Selected Group");
    assertEquals(1, records(group).length);
    assertEquals("Behind login", gui.headerModel.getValueAt(0, 2));

    gui.settings.password1 = "wrong";
    gui.settings.update();
    // Clicked rather than run because the login failure opens a dialog that must be answered
    // before the job ends.
    click(gui, "Get Messages in Selected Group");
    press("Unable to log in: 127.0.0.2", "Ok");
    settle(gui);
  }

  @Test
  public void helpShowsTheHelpPage() throws Exception
  {
    write("server1/.newsgroups", ".\n");
    gui = open(settings());

    click(gui, "Help");
    Window help = window("GalneDor Help");
    // The help dialog's first component is a scroll pane whose viewport view is the editor pane
    // showing the page.
    JEditorPane page = (JEditorPane)((javax.swing.JScrollPane)((javax.swing.JDialog)help).getContentPane().getComponent(0)).getViewport().getView();
    // The page text is polled until it holds a heading known to be in it.
    waitFor("help page", () -> page.getText().contains("Get Newsgroups List"));
  }

  @Test
  public void aboutShowsTheLogo() throws Exception
  {
    write("server1/.newsgroups", ".\n");
    gui = open(settings());

    click(gui, "About GalneDor");
    waitFor("about box", () -> {
      // Searches every window for a showing AboutBox and checks the width of the icon on its first
      // component.
      for (Window window : Window.getWindows())
        if (window instanceof AboutBox && window.isShowing())
          return ((JLabel)((AboutBox)window).getContentPane().getComponent(0)).getIcon().getIconWidth() == 320;
      return false;
    });
  }
}
