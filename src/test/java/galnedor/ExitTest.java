/*
 * Runs the program's exit path in a child JVM through ChildProgram.run, because the exit ends the
 * JVM, and then inspects the files that are left. The first test checks the temporary files, the
 * second server folder and the saved settings. The second test stores shutdownCount as 4 so that
 * the child's exit compacts, and then checks that the counter is back at 0.
 */
package galnedor;

import static galnedor.Harness.*;
import static org.junit.Assert.*;

import java.awt.Dimension;
import java.io.File;

import org.junit.Test;

/**
 * J24 exit, in a child JVM as the exit ends the JVM; every fifth exit compacts the database.
 */
public class ExitTest
{
  @Test
  public void exitDeletesTheTemporaryFilesAndSavesTheSettings() throws Exception
  {
    cleanWorkingFolder();
    // The child program starts from galnedor.config, so the settings must be saved before it runs.
    new Configurator().saveSettings(settings());
    write("server1/.newsgroups", ".\n");

    // The child's exit status must be 0.
    assertEquals(0, ChildProgram.run("exit"));
    assertFalse(new File(".temp").exists());
    assertFalse(new File(".tempMessage").exists());
    assertFalse(new File("attach/file.txt").exists());
    assertFalse(new File("server2").exists());
    assertTrue(new File("server1/.newsgroups").exists());
    Configuration saved = new Configurator().readSettings("galnedor.config");
    assertEquals(new Dimension(680, 467), saved.mainWindowSize);
    assertEquals(0, saved.extraProperties.get("shutdownCount"));
  }

  @Test
  public void everyFifthExitCompactsTheDatabaseFirst() throws Exception
  {
    cleanWorkingFolder();
    String group = newGroup("exitcompact");
    post(group, "Deleted", "", "d");
    post(group, "Kept", "", "k");
    write("server1/.newsgroups", group+"\n.\n");
    GUI gui = open(settings());
    subscribe(gui, group);
    run(gui, "Get Messages in Selected Group");
    click(gui, "Delete Selected Messages");
    press("Delete Selected Messages?", "Yes");
    settle(gui);
    close();
    // The deleted record is still in the index before the exit, so its absence afterwards comes
    // from the child's compaction.
    assertTrue(read("server1/."+group+".index").contains("\ntrue \f"));
    gui.settings.makeNewProperty("shutdownCount", 4);
    new Configurator().saveSettings(gui.settings);

    assertEquals(0, ChildProgram.run("exit"));
    String index = read("server1/."+group+".index");
    assertFalse(index.contains("\ntrue \f"));
    assertTrue(index.contains("\fKept\f"));
    assertFalse(read("server1/"+group).contains("Subject: Deleted"));
    assertEquals(0, new Configurator().readSettings("galnedor.config").extraProperties.get("shutdownCount"));
  }
}
