package galnedor;

import static galnedor.Harness.*;
import static org.junit.Assert.*;

import java.awt.Dimension;
import java.io.File;

import org.junit.Test;

/**
 * J24 exit, in a child JVM as the exit ends the JVM.
 */
public class ExitTest
{
  @Test
  public void exitDeletesTheTemporaryFilesAndSavesTheSettings() throws Exception
  {
    cleanWorkingFolder();
    new Configurator().saveSettings(settings());
    write("server1/.newsgroups", ".\n");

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
}
