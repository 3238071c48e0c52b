package galnedor;

import static galnedor.Harness.*;
import static org.junit.Assert.*;

import java.io.File;

import org.junit.Test;

/**
 * J1 start and J2 configure: the first start asks for the settings before the main window, the
 * exit saves them and the next start reads them.
 */
public class StartTest
{
  @Test
  public void firstStartConfiguresAndTheNextStartReadsTheSettings() throws Exception
  {
    cleanWorkingFolder();
    for (String folder : new String[] { "server1", "server2", "server3", "server4", "attach" })
      delete(new File(folder));

    assertEquals(0, ChildProgram.run("configure"));
    Configuration saved = new Configurator().readSettings("galnedor.config");
    assertTrue(saved.configured);
    assertTrue(saved.active1);
    assertFalse(saved.active2);
    assertEquals(HOST, saved.host1);
    assertEquals(PORT, saved.port1);
    assertEquals("replies@example.com", saved.replyTo1);
    assertEquals("Testers", saved.organization1);
    assertEquals("-- \nTester", saved.signature1);
    // fault: the settings file stayed open after reading
    for (File fd : new File("/proc/self/fd").listFiles())
      assertFalse(fd.getCanonicalPath().endsWith("galnedor.config"));

    assertEquals(0, ChildProgram.run("start"));
  }
}
