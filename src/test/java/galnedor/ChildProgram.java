package galnedor;

import static galnedor.Harness.*;

import java.awt.Frame;
import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Runs the program (Main) in a JVM of its own, as the exit ends the JVM, while a script acts on
 * its windows. Any failure of the script ends the JVM with status 3.
 */
public class ChildProgram
{
  /**
   * Starts this class in a child JVM in the working folder and returns its exit status.
   */
  static int run(String script) throws Exception
  {
    Process process = new ProcessBuilder(System.getProperty("java.home")+"/bin/java", "-cp",
                                         System.getProperty("java.class.path"), ChildProgram.class.getName(), script)
        .inheritIO().start();
    if (!process.waitFor(120, TimeUnit.SECONDS))
    {
      process.destroyForcibly();
      return -1;
    }
    return process.exitValue();
  }

  public static void main(String[] args) throws Exception
  {
    Thread script = new Thread(() -> {
      try
      {
        if (args[0].equals("configure"))
          configure();
        else if (args[0].equals("start"))
          start();
        else if (args[0].equals("exit"))
          exitWithTempFiles();
      }
      catch (Throwable e)
      {
        e.printStackTrace();
        System.exit(3);
      }
    });
    script.setDaemon(true);
    script.start();
    Main.main(new String[0]);
  }

  static GUI gui() throws Exception
  {
    GUI[] found = new GUI[1];
    waitFor("main window", () -> {
      for (Frame frame : Frame.getFrames())
        if (frame instanceof GUI && frame.isShowing())
          found[0] = (GUI)frame;
      return found[0] != null;
    });
    return found[0];
  }

  private static void check(boolean condition, String what)
  {
    if (!condition)
      throw new AssertionError(what);
  }

  private static void set(Object owner, String field, Object value) throws Exception
  {
    Field f = owner.getClass().getDeclaredField(field);
    f.setAccessible(true);
    Object component = f.get(owner);
    SwingUtilities.invokeAndWait(() -> {
      if (component instanceof JCheckBox)
        ((JCheckBox)component).setSelected((Boolean)value);
      else
        ((JTextComponent)component).setText((String)value);
    });
  }

  // J1 and J2: the first start shows the Configurator before the main window
  static void configure() throws Exception
  {
    Configurator configurator = (Configurator)window("Configure GalneDor");
    for (Frame frame : Frame.getFrames())
      check(!(frame instanceof GUI && frame.isShowing()), "main window before the Configurator");
    check(new File("server1").isDirectory() && new File("attach").isDirectory(), "working folders made");
    set(configurator, "serverNameField1", HOST);
    set(configurator, "portField1", String.valueOf(PORT));
    set(configurator, "emailField1", "tester@example.com");
    set(configurator, "replyToField1", "replies@example.com");
    set(configurator, "fullNameField1", "Tester");
    set(configurator, "organizationField1", "Testers");
    set(configurator, "signatureArea1", "-- \nTester");
    press("Configure GalneDor", "Ok");
    GUI gui = gui();
    check(menuItem(gui.getJMenuBar(), HOST) != null, "server item");
    check(menuItem(gui.getJMenuBar(), "Get Newsgroups List") != null, "menus");
    Thread.sleep(500);
    click(gui, "Exit");
  }

  // J2: a start with saved settings shows the main window at once, and offers the group list
  static void start() throws Exception
  {
    press("Download the list of newsgroups for \""+HOST+"\" now?", "No");
    GUI gui = gui();
    check(!showing("Configure GalneDor"), "no Configurator");
    check(gui.settings.email1.equals("tester@example.com") && gui.serverLabel.getText().trim().equals(HOST), "settings read");
    Thread.sleep(500);
    click(gui, "Exit");
  }

  // J24: exit deletes the temporary files and saves the window's settings
  static void exitWithTempFiles() throws Exception
  {
    GUI gui = gui();
    write(".temp", "x");
    write(".tempMessage", "x");
    write("attach/file.txt", "x");
    SwingUtilities.invokeAndWait(() -> gui.setSize(700, 500));
    Thread.sleep(500);
    click(gui, "Exit");
  }
}
