package galnedor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * Test helper: the working folder, the INN news server on this machine, and the windows of the
 * running program (menu clicks, modal dialogs answered by their buttons).
 */
class Harness
{
  static final String HOST = "127.0.0.1";
  static final int PORT = 119;
  static final String RUN = Long.toString(System.currentTimeMillis(), 36);

  //----------------------------------------------------------------
  // working folder
  //----------------------------------------------------------------
  static void cleanWorkingFolder() throws Exception
  {
    for (String name : new File(".").list())
    {
      if (name.startsWith(".") || name.startsWith("server") || name.equals("attach") || name.equals("galnedor.config"))
        delete(new File(name));
    }
    for (int i = 1; i <= 4; i++)
      new File("server"+i).mkdir();
    new File("attach").mkdir();
  }

  static void delete(File file)
  {
    if (file.isDirectory())
      for (File child : file.listFiles())
        delete(child);
    file.delete();
  }

  static String read(String path) throws Exception
  {
    return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.ISO_8859_1);
  }

  static void write(String path, String text) throws Exception
  {
    Files.write(new File(path).toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
  }

  /**
   * Settings of a configured user with server 1 on the local news server.
   */
  static Configuration settings()
  {
    Configuration settings = new Configuration();
    settings.active1 = true;
    settings.host1 = HOST;
    settings.port1 = PORT;
    settings.email1 = "tester@example.com";
    settings.replyTo1 = "tester@example.com";
    settings.name1 = "Tester";
    settings.configured = true;
    settings.update();
    return settings;
  }

  //----------------------------------------------------------------
  // the program
  //----------------------------------------------------------------
  static GUI open(Configuration settings) throws Exception
  {
    GUI gui = new GUI(Toolkit.getDefaultToolkit().getScreenSize(), settings);
    gui.show();
    settle(gui);
    return gui;
  }

  static void close()
  {
    for (Window window : Window.getWindows())
      SwingUtilities.invokeLater(window::dispose);
  }

  /**
   * Waits until the program's worker threads have ended and stayed ended for a while.
   */
  static void settle(GUI gui) throws Exception
  {
    int quiet = 0;
    long end = System.currentTimeMillis() + 60000;
    while (quiet < 3)
    {
      if (System.currentTimeMillis() > end)
      {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet())
          System.out.println(thread.getKey()+" "+java.util.Arrays.toString(thread.getValue()).replace(", ", "\n  "));
        throw new AssertionError("the program did not settle");
      }
      Thread g = gui.gThread, n = gui.thread;
      Thread.sleep(150);
      if (g.isAlive() || n.isAlive() || g != gui.gThread || n != gui.thread || busyWaiter(gui))
        quiet = 0;
      else
        quiet++;
      SwingUtilities.invokeAndWait(() -> {});
    }
  }

  private static boolean busyWaiter(GUI gui)
  {
    Thread waiting = gui.listenerHeaders.waitingThread;
    return waiting != null && waiting.isAlive();
  }

  /**
   * Clicks the main window's menu item with this text, on the event thread, without waiting.
   */
  static void click(GUI gui, String text)
  {
    JMenuItem item = menuItem(gui.getJMenuBar(), text);
    if (item == null)
      throw new AssertionError("no menu item "+text);
    SwingUtilities.invokeLater(item::doClick);
  }

  /**
   * Clicks the menu item and waits until its command has ended.
   */
  static void run(GUI gui, String text) throws Exception
  {
    click(gui, text);
    Thread.sleep(300);
    settle(gui);
  }

  static JMenuItem menuItem(JMenuBar bar, String text)
  {
    for (int i = 0; i < bar.getMenuCount(); i++)
    {
      JMenu menu = bar.getMenu(i);
      for (int j = 0; j < menu.getItemCount(); j++)
        if (menu.getItem(j) != null && menu.getItem(j).getText().equals(text))
          return menu.getItem(j);
    }
    return null;
  }

  /**
   * A private field of the program's object.
   */
  @SuppressWarnings("unchecked")
  static <T> T field(Object owner, String name)
  {
    try
    {
      java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
      field.setAccessible(true);
      return (T)field.get(owner);
    }
    catch (ReflectiveOperationException e)
    {
      throw new AssertionError(e);
    }
  }

  /**
   * Collects the exceptions that end the program's worker threads from now on (the event thread
   * left out).
   */
  static List<Throwable> uncaught()
  {
    List<Throwable> thrown = new java.util.concurrent.CopyOnWriteArrayList<Throwable>();
    Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
      if (!(error instanceof ThreadDeath) && !SwingUtilities.isEventDispatchThread())
        thrown.add(error);
    });
    return thrown;
  }

  static void waitFor(String what, BooleanSupplier condition) throws Exception
  {
    long end = System.currentTimeMillis() + 30000;
    while (!condition.getAsBoolean())
    {
      if (System.currentTimeMillis() > end)
        throw new AssertionError("timed out waiting for "+what);
      Thread.sleep(100);
    }
  }

  /**
   * The showing window whose title is this, or which holds a label or button with this text.
   */
  static Window window(String text) throws Exception
  {
    Window[] found = new Window[1];
    waitFor("window "+text, () -> {
      for (Window window : Window.getWindows())
        if (window.isShowing() && (text.equals(title(window)) || find(window, text) != null))
        {
          found[0] = window;
          return true;
        }
      return false;
    });
    return found[0];
  }

  static boolean showing(String text)
  {
    for (Window window : Window.getWindows())
      if (window.isShowing() && (text.equals(title(window)) || find(window, text) != null))
        return true;
    return false;
  }

  static String title(Window window)
  {
    if (window instanceof Frame)
      return ((Frame)window).getTitle();
    if (window instanceof Dialog)
      return ((Dialog)window).getTitle();
    return null;
  }

  /**
   * Presses the button with this text in the window showing that text.
   */
  static void press(String windowText, String button) throws Exception
  {
    Component found = find(window(windowText), button);
    if (!(found instanceof AbstractButton))
      throw new AssertionError("no button "+button+" in "+windowText);
    // A dialog that has just shown may still reset its answer (JOptionPane does, once its
    // showing is dispatched): the button is pressed a moment later, as a person would.
    Thread.sleep(300);
    SwingUtilities.invokeAndWait(() -> {});
    SwingUtilities.invokeLater(((AbstractButton)found)::doClick);
  }

  static Component find(Container container, String text)
  {
    for (Component component : container.getComponents())
    {
      if (component instanceof AbstractButton && text.equals(((AbstractButton)component).getText()))
        return component;
      if (component instanceof javax.swing.JLabel && text.equals(((javax.swing.JLabel)component).getText()))
        return component;
      if (component instanceof JMenu)
      {
        for (Component item : ((JMenu)component).getMenuComponents())
          if (item instanceof AbstractButton && text.equals(((AbstractButton)item).getText()))
            return item;
      }
      if (component instanceof Container)
      {
        Component inner = find((Container)component, text);
        if (inner != null)
          return inner;
      }
    }
    return null;
  }

  /**
   * The subscription window showing this text, once it has read its lists.
   */
  static Subscriber subscriber(String text) throws Exception
  {
    Subscriber subscriber = (Subscriber)window(text);
    waitFor("groups read", () -> subscriber.thread != null && !subscriber.thread.isAlive());
    return subscriber;
  }

  /**
   * Subscribes server 1 to the groups through the program's subscription window.
   */
  static void subscribe(GUI gui, String... groups) throws Exception
  {
    click(gui, "Subscribe / Unsubscribe...");
    Subscriber subscriber = subscriber("Subscribe / Unsubscribe");
    SwingUtilities.invokeAndWait(() -> {
      for (String group : groups)
        subscriber.subGroupsModel.addElement(group);
    });
    press("Subscribe / Unsubscribe", "Done");
    settle(gui);
  }

  /**
   * Opens the window with server 1 subscribed to the groups, all downloaded.
   */
  static GUI openWith(String... groups) throws Exception
  {
    write("server1/.newsgroups", String.join("\n", groups)+"\n.\n");
    GUI gui = open(settings());
    subscribe(gui, groups);
    run(gui, "Get Messages in Subscribed Groups");
    return gui;
  }

  /**
   * Selects a header row and waits until it is shown.
   */
  static void selectRow(GUI gui, int row) throws Exception
  {
    SwingUtilities.invokeAndWait(() -> gui.headerTable.setRowSelectionInterval(row, row));
    settle(gui);
  }

  /**
   * The records of a group's .index on server 1, its header left out.
   */
  static String[] records(String group) throws Exception
  {
    return read("server1/."+group+".index").replaceAll("^[0-9]*\n+", "").split("\n");
  }

  /**
   * Opens a new message in the selected group with this subject and body.
   */
  static Composer compose(GUI gui, String subject, String body) throws Exception
  {
    click(gui, "New Message");
    Composer composer = (Composer)window("Compose Message");
    settle(gui);
    SwingUtilities.invokeAndWait(() -> {
      composer.subjectField.setText(subject);
      composer.bodyArea.setText(body);
    });
    return composer;
  }

  /**
   * Sends the message to the outbox and waits until the composer has closed.
   */
  static void queue(Composer composer) throws Exception
  {
    SwingUtilities.invokeLater(composer.messageOutbox::doClick);
    waitFor("composer closed", () -> !composer.isDisplayable());
  }

  //----------------------------------------------------------------
  // the news server
  //----------------------------------------------------------------
  static String newGroup(String name) throws Exception
  {
    String group = "local."+RUN+"."+name;
    Process p = new ProcessBuilder("su", "news", "-s", "/bin/sh", "-c", "/usr/lib/news/bin/ctlinnd newgroup "+group+" y")
        .redirectErrorStream(true).start();
    if (p.waitFor() != 0)
      throw new AssertionError("cannot create group "+group);
    return group;
  }

  /**
   * Posts an article (headers, empty line, body; lines split by \n) and returns its Message-ID.
   */
  static String post(String group, String subject, String headers, String body) throws Exception
  {
    String id = "<"+Long.toString(System.nanoTime(), 36)+"."+RUN+"@test.example>";
    String article = "From: Poster <poster@example.com>\nNewsgroups: "+group+"\nSubject: "+subject+
                     "\nMessage-ID: "+id+"\n"+headers+"\n"+body;
    List<String> reply = talk(new String[] { "POST" }, article);
    if (!reply.get(reply.size()-1).startsWith("240"))
      throw new AssertionError("post refused: "+reply);
    return id;
  }

  /**
   * The articles of a group on the server, each as its lines joined with \n, dots unstuffed.
   */
  static List<String> articles(String group) throws Exception
  {
    List<String> articles = new ArrayList<String>();
    try (Socket socket = new Socket(HOST, PORT))
    {
      BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
      OutputStream out = socket.getOutputStream();
      in.readLine();
      out.write(("GROUP "+group+"\r\n").getBytes(StandardCharsets.ISO_8859_1));
      String[] status = in.readLine().split(" ");
      for (long n = Long.parseLong(status[2]); n <= Long.parseLong(status[3]); n++)
      {
        out.write(("ARTICLE "+n+"\r\n").getBytes(StandardCharsets.ISO_8859_1));
        if (!in.readLine().startsWith("220"))
          continue;
        StringBuilder text = new StringBuilder();
        String line;
        while (!(line = in.readLine()).equals("."))
          text.append(line.startsWith(".") ? line.substring(1) : line).append("\n");
        articles.add(text.toString());
      }
      out.write("QUIT\r\n".getBytes(StandardCharsets.ISO_8859_1));
    }
    return articles;
  }

  private static List<String> talk(String[] commands, String article) throws Exception
  {
    List<String> replies = new ArrayList<String>();
    try (Socket socket = new Socket(HOST, PORT))
    {
      BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
      OutputStream out = socket.getOutputStream();
      replies.add(in.readLine());
      for (String command : commands)
      {
        out.write((command+"\r\n").getBytes(StandardCharsets.ISO_8859_1));
        replies.add(in.readLine());
      }
      StringBuilder text = new StringBuilder();
      for (String line : article.split("\n", -1))
        text.append(line.startsWith(".") ? "." : "").append(line).append("\r\n");
      text.append(".\r\n");
      out.write(text.toString().getBytes(StandardCharsets.ISO_8859_1));
      replies.add(in.readLine());
      out.write("QUIT\r\n".getBytes(StandardCharsets.ISO_8859_1));
    }
    return replies;
  }
}
