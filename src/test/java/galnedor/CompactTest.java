/*
 * Drives the main window's Compact Database command against groups posted to the local news
 * server, then checks the group files, the outbox files and what the window shows afterwards. Each
 * test starts from a cleaned working folder and ends with every window disposed, so the tests
 * share only the news server, where newGroup makes names that differ on each run. deleteRow,
 * deleteQueued and compact put the database into a known state, and compact returns only once the
 * progress window has gone and the worker threads have settled.
 */
package galnedor;

import static galnedor.Harness.*;
import static org.junit.Assert.*;

import java.io.File;
import java.io.RandomAccessFile;

import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * J23 compact database, and the faults of DBCleaner.
 */
public class CompactTest
{
  /**
   * Set by each test through openWith. closeWindow disposes every window rather than this one.
   */
  GUI gui;

  @Before
  public void cleanFolder() throws Exception
  {
    cleanWorkingFolder();
  }

  @After
  public void closeWindow()
  {
    close();
  }

  private void deleteRow(int row) throws Exception
  {
    selectRow(gui, row);
    click(gui, "Delete Selected Messages");
    press("Delete Selected Messages?", "Yes");
    // Waits for the worker threads so that the next step sees the deletion already written to the
    // group's .index.
    settle(gui);
  }

  /**
   * Marks the outbox entry on this line deleted, as the Outbox's Delete does.
   */
  private static void deleteQueued(int line) throws Exception
  {
    try (RandomAccessFile index = new RandomAccessFile("server1/.outbox.index", "rw"))
    {
      for (int i = 0; i < line; i++)
        index.readLine();
      index.writeBytes("true ");
    }
  }

  private void compact() throws Exception
  {
    click(gui, "Compact Database");
    press("Do you want to compact database now?", "Yes");
    // The pause gives the progress window time to appear. Without it the wait below could pass
    // before compaction has begun.
    Thread.sleep(500);
    waitFor("compacted", () -> !showing("Compacting Database..."));
    settle(gui);
  }

  @Test
  public void compactingRemovesDeletedAndUnsubscribedAndCutsToTheKeepNumber() throws Exception
  {
    String group = newGroup("compact"), dropped = newGroup("dropped");
    for (int i = 1; i <= 5; i++)
      post(group, "C"+i, "", "Text of C"+i+".");
    post(dropped, "D1", "", "d");
    gui = openWith(group, dropped);
    deleteRow(0);
    selectRow(gui, 1);
    // Written straight into the group's .info while row 1 is selected. With override on and
    // keepnumber 3, the group is cut to three messages.
    write("server1/."+group+".info", "override=true\nmaxnumber=0\nkeepnumber=3\n");
    click(gui, "Subscribe / Unsubscribe...");
    Subscriber subscriber = subscriber("Subscribe / Unsubscribe");
    // openWith subscribed the groups in order, so index 1 is the dropped group. Removing it leaves
    // one entry, which is what the wait below checks.
    SwingUtilities.invokeAndWait(() -> subscriber.subGroupsList.setSelectedIndex(1));
    press("Subscribe / Unsubscribe", "<--");
    waitFor("unsubscribed", () -> subscriber.subGroupsModel.getSize() == 1);
    press("Subscribe / Unsubscribe", "Done");
    settle(gui);
    queue(compose(gui, "Keep me", "kept text"));
    queue(compose(gui, "Drop me", "dropped text"));
    deleteQueued(1);
    long before = new File("server1/"+group).length();

    compact();
    assertFalse(new File("server1/"+dropped).exists());
    assertFalse(new File("server1/."+dropped+".index").exists());
    assertFalse(new File("server1/."+dropped+".info").exists());
    String[] records = records(group);
    assertEquals(3, records.length);
    // Worked through: C1 is deleted, which leaves C2 to C5, and keepnumber 3 keeps the newest, C3
    // to C5. C3 was row 1, selected before compaction, so its second field is "true "; C5 was
    // never shown and still has "false".
    assertTrue(records[0].startsWith("false\ftrue \f") && records[0].contains("\fC3\f"));
    assertTrue(records[2].startsWith("false\ffalse\f") && records[2].contains("\fC5\f"));
    assertFalse(read("server1/"+group).contains("Text of C2."));
    assertTrue(new File("server1/"+group).length() < before);

    assertEquals(3, gui.headerModel.getRowCount());
    // each row is selected afresh, so that its message is shown now
    SwingUtilities.invokeAndWait(() -> gui.headerTable.clearSelection());
    // Rows 0 to 2 hold C3, C4 and C5, so row+3 gives the subject's number.
    for (int row = 0; row < 3; row++)
    {
      selectRow(gui, row);
      assertEquals("Text of C"+(row+3)+".\n", gui.bodyArea.getText());
    }
    // Showing C5 in the loop set its second field to "true ". Before the loop that field was
    // "false".
    assertTrue(records(group)[2].startsWith("false\ftrue \f"));

    String[] outbox = read("server1/.outbox.index").split("\n");
    assertEquals(1, outbox.length);
    assertTrue(outbox[0].startsWith("false\ffalsn\fKeep me\f"));
    assertFalse(read("server1/outbox").contains("dropped text"));
    click(gui, "Outbox");
    Outbox box = (Outbox)window("Outbox: "+HOST);
    javax.swing.JTable table = field(box, "headerTable");
    // Opening the kept message from the Outbox shows that its record still leads to its own text
    // in the rewritten outbox file.
    SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
    press("Outbox: "+HOST, "Open");
    Composer composer = (Composer)window("Compose Message");
    assertEquals("kept text\n", composer.bodyArea.getText());
  }

  // fault: with no subscribed list, every group was taken for unsubscribed and removed
  @Test
  public void compactingWithoutASubscribedListRemovesNoGroup() throws Exception
  {
    String group = newGroup("unlisted");
    post(group, "U1", "", "u");
    gui = openWith(group);
    // Removed after subscribing, so compaction runs with groups on disk and no subscribed list.
    new File("server1/.subscribed").delete();
    compact();
    assertTrue(new File("server1/"+group).exists());
    assertEquals(1, records(group).length);
  }

  // fault: the index files were read back in the platform charset
  @Test
  public void compactingKeepsEveryByteOfTheIndexes() throws Exception
  {
    String group = newGroup("charset");
    post(group, "Gone", "", "gone");
    // The posted subject and the queued one below are written in different forms, yet both must
    // read back as the same string. Any change of charset while the indexes are rewritten would
    // therefore show here.
    post(group, "Caf\u00c3\u00a9 1", "", "utf-8 subject");
    gui = openWith(group);
    deleteRow(0);
    queue(compose(gui, "Caf\u00e9 1", "queued"));
    queue(compose(gui, "Gone too", "gone"));
    deleteQueued(1);

    compact();
    // the program stores the UTF-8 subject one byte per character
    assertEquals("Caf\u00e9 1", records(group)[0].split("\f")[4]);
    assertEquals("Caf\u00e9 1", gui.headerModel.getValueAt(0, 2));
    assertTrue(read("server1/.outbox.index").startsWith("false\ffalsn\fCaf\u00e9 1\f"));
    click(gui, "Outbox");
    Outbox box = (Outbox)window("Outbox: "+HOST);
    DefaultTableModel model = field(box, "headerModel");
    assertEquals("Caf\u00e9 1", model.getValueAt(0, 1));
    SwingUtilities.invokeAndWait(box::dispose);
  }

  // fault: compaction wrote the index header back without its room
  @Test
  public void compactingKeepsTheRoomOfTheIndexHeader() throws Exception
  {
    String group = newGroup("room");
    post(group, "R1", "", "r1");
    post(group, "R2", "", "r2");
    gui = openWith(group);
    deleteRow(0);

    compact();
    String index = read("server1/."+group+".index");
    // The index must begin with exactly the header that indexHeader builds for "2", followed at
    // once by the surviving R2 record with its deleted flag still "false".
    assertTrue(index, index.startsWith(NonGUIFunctions.indexHeader("2")+"false\f"));
    assertEquals(1, gui.headerModel.getRowCount());
  }
}
