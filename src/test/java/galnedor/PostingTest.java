/*
 * Composes, queues, edits and sends messages through the main window, Composer and Outbox, then
 * reads the posted articles back from the news server with articles to compare headers and bodies.
 * Each test starts from a cleaned folder with server 1 subscribed to two groups that are created
 * once for the class. sendAndReadBack runs Send Unsent Messages and waits for the outbox record's
 * second field to become "true " and for the dialog to close. It then finds the article by its
 * subject. FakeServer takes the news server's place where a test must hold a POST open or drop the
 * connection, and useServer points server 1 at it.
 */
package galnedor;

import static galnedor.Harness.*;
import static org.junit.Assert.*;

import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;

import javax.mail.internet.MimeMessage;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J18 new message, J19 reply, J20 outbox, J21 send unsent, posting to the news server and reading
 * the articles back; and the faults of those paths.
 */
public class PostingTest
{
  /**
   * Created once for the class. group is the one selected in the main window and used for posting,
   * and other gives the composer a second group to add.
   */
  static String group, other;
  GUI gui;

  @BeforeClass
  public static void makeGroups() throws Exception
  {
    group = newGroup("post");
    other = newGroup("postother");
  }

  @Before
  public void openWindow() throws Exception
  {
    cleanWorkingFolder();
    write("server1/.newsgroups", group+"\n"+other+"\n.\n");
    gui = open(settings());
    // Both groups are subscribed through the subscription window, so group is first in the list
    // and selected.
    subscribe(gui, group, other);
  }

  @After
  public void closeWindow()
  {
    close();
  }

  private Composer composer() throws Exception
  {
    // The composer opens from another thread's click, so this waits for its window and then for
    // the program's threads.
    Composer composer = (Composer)window("Compose Message");
    settle(gui);
    return composer;
  }

  /**
   * Chooses an item of the composer's group add or remove menu.
   */
  private void popup(Composer composer, boolean add, int item) throws Exception
  {
    // The button is clicked first. Then, in a separate event-thread task, the chosen item is
    // clicked and the menu hidden by hand so that it does not stay open over the composer.
    SwingUtilities.invokeAndWait((add ? composer.groupAddButton : composer.groupRemoveButton)::doClick);
    SwingUtilities.invokeAndWait(() -> {
      javax.swing.JPopupMenu menu = add ? composer.groupAddMenu : composer.groupRemoveMenu;
      ((JMenuItem)menu.getComponent(item)).doClick();
      menu.setVisible(false);
    });
  }

  private String sendAndReadBack(String subject) throws Exception
  {
    click(gui, "Send Unsent Messages");
    waitFor("sent", () -> {
      try
      {
        // A record's second field becomes "true " once it has been posted. A failed read counts as
        // not sent yet and is tried again on the next poll.
        return read("server1/.outbox.index").contains("\ftrue \f"+subject+"\f");
      }
      catch (Exception e)
      {
        return false;
      }
    });
    waitFor("transfer dialog closed", () -> !showing("Sending Messages..."));
    // The subject is matched as a whole header line, so "Re: Question" and "Question" are told
    // apart.
    for (String article : articles(group))
      if (article.contains("\nSubject: "+subject+"\n"))
        return article;
    throw new AssertionError("article not on the server: "+subject);
  }

  private void show(String subject) throws Exception
  {
    // Column 2 of the header table holds the subject.
    for (int i = 0; i < gui.headerModel.getRowCount(); i++)
      if (gui.headerModel.getValueAt(i, 2).equals(subject))
      {
        int row = i;
        SwingUtilities.invokeAndWait(() -> gui.headerTable.setRowSelectionInterval(row, row));
        settle(gui);
        return;
      }
    throw new AssertionError("no row "+subject);
  }

  private static String body(String article)
  {
    // articles joins the lines with \n, so the first empty line ends the headers.
    return article.substring(article.indexOf("\n\n")+2);
  }

  @Test
  public void newMessageIsCheckedQueuedAndPosted() throws Exception
  {
    File attachment = new File("note.txt").getAbsoluteFile();
    write(attachment.getPath(), "attached text\n");
    Composer composer = compose(gui, "", "");
    // The composer starts with the main window's selected group and with the configured Reply-To
    // address.
    assertEquals(group, composer.groupModel.elementAt(0));
    assertEquals("tester@example.com", composer.replyToField.getText());

    // each check in turn
    popup(composer, false, 0);
    assertEquals(0, composer.groupModel.getSize());
    // Each attempt to queue the message is refused by one check at a time: no group, no subject, a
    // bad Reply-To, then an empty body. Each message must be dismissed before the next attempt.
    SwingUtilities.invokeLater(composer.messageOutbox::doClick);
    press("Please select at least 1 newsgroup", "Ok");
    popup(composer, true, 0);
    assertEquals(group, composer.groupModel.elementAt(0));
    SwingUtilities.invokeLater(composer.messageOutbox::doClick);
    press("Please insert subject", "Ok");
    SwingUtilities.invokeAndWait(() -> {
      composer.subjectField.setText("Composed");
      composer.replyToField.setText("not an address");
    });
    SwingUtilities.invokeLater(composer.messageOutbox::doClick);
    press("Invalid Reply to address", "Ok");
    SwingUtilities.invokeAndWait(() -> composer.replyToField.setText("tester@example.com"));
    SwingUtilities.invokeLater(composer.messageOutbox::doClick);
    press("The message body is empty", "Ok");

    // a second group, added and removed, Followup-To, an attachment, wrap off
    popup(composer, true, 0);
    assertEquals(2, composer.groupModel.getSize());
    // Item 1 of the remove menu drops the second group, leaving only group, as the size check
    // below confirms.
    popup(composer, false, 1);
    SwingUtilities.invokeAndWait(() -> {
      composer.followupToCombo.setSelectedItem(group);
      composer.optionWordWrap.doClick();
      composer.bodyArea.setText("The body.\n");
    });
    assertEquals(1, composer.groupModel.getSize());
    assertFalse(composer.bodyArea.getLineWrap());
    SwingUtilities.invokeLater(composer.attachAddButton::doClick);
    Window open = window("Open");
    // The JFileChooser is reached three containers up from its own Open button.
    JFileChooser chooser = (JFileChooser)find(open, "Open").getParent().getParent().getParent();
    SwingUtilities.invokeAndWait(() -> {
      chooser.setSelectedFile(attachment);
      chooser.approveSelection();
    });
    waitFor("attachment listed", () -> composer.attachModel.getSize() == 1);
    queue(composer);
    // The queued record holds "false", then "falsn" until it is sent, the subject, the group and a
    // 00/00/0000 field.
    assertTrue(read("server1/.outbox.index").startsWith("false\ffalsn\fComposed\f"+group+"\f00/00/0000\f"));

    String article = sendAndReadBack("Composed");
    assertTrue(article.contains("\nFollowup-To: "+group+"\n"));
    assertTrue(article.contains("\nNewsgroups: "+group+"\n"));
    assertTrue(article.contains("The body."));
    assertTrue(article.contains("filename=note.txt"));
    assertTrue(article.contains("attached text"));
  }

  @Test
  public void replyQuotesTheArticleAndReferencesIt() throws Exception
  {
    // The article already has a Followup-To, which makes Reply ask first, and a References header,
    // which the reply must extend.
    String id = post(group, "Question", "Followup-To: "+group+"\nReferences: <earlier@test.example>\n", "Line one.\n\nLine two.");
    run(gui, "Get Messages in Selected Group");
    show("Question");

    click(gui, "Reply");
    press("This message has a Followup-To newsgroup", "Ok");
    Composer composer = composer();
    assertEquals("Re: Question", composer.subjectField.getText());
    // The article's own Message-ID is appended after its existing References.
    assertEquals("<earlier@test.example> "+id, composer.references);
    // Each quoted line is prefixed with "> ", and the empty line between them stays empty.
    assertEquals("> Line one.\n\n> Line two.\n", composer.bodyArea.getText());
    queue(composer);

    String article = sendAndReadBack("Re: Question");
    assertTrue(article.contains("\nReferences: <earlier@test.example> "+id+"\n"));
    assertTrue(body(article).startsWith("> Line one.\n\n> Line two.\n"));
  }

  @Test
  public void outboxListsOpensForEditingAndDeletes() throws Exception
  {
    queue(compose(gui, "First queued", "one"));
    queue(compose(gui, "Second queued", "two"));

    click(gui, "Outbox");
    Outbox outbox = (Outbox)window("Outbox: "+HOST);
    // The Outbox keeps one row per live outbox record, so two queued messages give two rows.
    java.util.Vector rows = field(outbox, "headerVector");
    assertEquals(2, rows.size());
    selectFirst(outbox);
    press("Outbox: "+HOST, "Open");
    Composer composer = (Composer)window("Compose Message");
    assertEquals("First queued", composer.subjectField.getText());
    assertEquals("one\n", composer.bodyArea.getText());
    // fault: a second Open, rightly ignored, made the edit replace the message opened second
    SwingUtilities.invokeAndWait(() -> ((javax.swing.JTable)field(outbox, "headerTable")).setRowSelectionInterval(1, 1));
    press("Outbox: "+HOST, "Open");
    // An empty event-thread task lets the ignored second Open finish before the subject is edited.
    SwingUtilities.invokeAndWait(() -> {});
    SwingUtilities.invokeAndWait(() -> composer.subjectField.setText("First edited"));
    queue(composer);
    // The edit is saved as a new third record, and the old first record is marked deleted. The
    // table therefore has two rows, with the edited message second.
    waitFor("old entry deleted", () -> {
      javax.swing.table.DefaultTableModel model = field(outbox, "headerModel");
      return model.getRowCount() == 2 && model.getValueAt(1, 1).equals("First edited");
    });
    String[] index = read("server1/.outbox.index").split("\n");
    assertTrue(index[0].startsWith("true \ffalsn\fFirst queued\f"));
    assertTrue(index[1].startsWith("false\ffalsn\fSecond queued\f"));
    assertTrue(index[2].startsWith("false\ffalsn\fFirst edited\f"));

    selectFirst(outbox);
    press("Outbox: "+HOST, "Delete");
    press("Delete Message?", "Yes");
    waitFor("entry deleted", () -> ((javax.swing.table.DefaultTableModel)field(outbox, "headerModel")).getRowCount() == 1);
    assertTrue(read("server1/.outbox.index").split("\n")[1].startsWith("true \ffalsn\fSecond queued\f"));
    SwingUtilities.invokeAndWait(outbox::dispose);
    settle(gui);
  }

  @Test
  public void sendUnsentPostsToEveryActiveServerAndShowsErrors() throws Exception
  {
    // The port comes from a socket that is closed at the end of this block, so nothing listens
    // there and server 2's connection fails.
    try (ServerSocket closed = new ServerSocket(0))
    {
      gui.settings.active2 = true;
      gui.settings.host2 = "localhost";
      gui.settings.port2 = closed.getLocalPort();
      gui.settings.update();
    }
    queue(compose(gui, "To server one", "one"));
    // Queued straight into server 2's outbox, which the composer here cannot reach.
    new Outbox(gui, gui.settings, 2).enqueue(message("To server two"), "newsgroup");

    click(gui, "Send Unsent Messages");
    TransferDialog dialog = (TransferDialog)window("Sending Messages...");
    waitFor("errors shown", () -> dialog.bodyArea != null && dialog.bodyArea.getText().contains("---- localhost ----"));
    assertTrue(dialog.bodyArea.getText().contains("---- localhost ----\n  Unable to connect"));
    String line = read("server1/.outbox.index");
    // Worked through, the whole index is one line: not deleted, "true " once sent, the subject,
    // the group with its dots escaped for the regex, a dd/dd/dddd date, a number, then @null@.
    assertTrue(line.matches("false\ftrue \fTo server one\f"+group.replace(".", "\\.")+"\f[0-9]{2}/[0-9]{2}/[0-9]{4}\f[0-9]+\f@null@\f\n"));
    // Server 2's message stays unsent because its connection failed.
    assertTrue(read("server2/.outbox.index").startsWith("false\ffalsn\f"));
    boolean posted = false;
    for (String article : articles(group))
      posted |= article.contains("\nSubject: To server one\n");
    assertTrue(posted);
  }

  // fault: a text part without a disposition ended the sending in an exception, and a last line
  // without its line break was left out
  @Test
  public void aTextPartWithoutDispositionIsPostedWhole() throws Exception
  {
    MimeMessage message = message("Part without disposition");
    javax.mail.internet.MimeMultipart parts = new javax.mail.internet.MimeMultipart();
    javax.mail.internet.MimeBodyPart text = new javax.mail.internet.MimeBodyPart();
    // The text has no trailing line break, and the part has no Content-Disposition.
    text.setText("First line.\nLast line.");
    parts.addBodyPart(text);
    message.setContent(parts);
    message.saveChanges();
    new Outbox(gui, gui.settings, 1).enqueue(message, "newsgroup");

    assertTrue(sendAndReadBack("Part without disposition").contains("\nFirst line.\nLast line.\n"));
  }

  // fault: an article that could not be read was left unended and not reported
  @Test
  public void aQueuedArticleThatCannotBeReadIsReported() throws Exception
  {
    // The multipart body contains no boundary line, so the message cannot be read as parts when it
    // is sent.
    MimeMessage message = new MimeMessage(null, new java.io.ByteArrayInputStream(
        ("Newsgroups: "+group+"\nSubject: Unreadable parts\nContent-Type: multipart/mixed; boundary=b9\n\nno parts here\n").getBytes()));
    new Outbox(gui, gui.settings, 1).enqueue(message, "newsgroup");

    click(gui, "Send Unsent Messages");
    TransferDialog dialog = (TransferDialog)window("Sending Messages...");
    waitFor("error shown", () -> dialog.bodyArea != null && dialog.bodyArea.getText().contains("---- "+HOST+" ----\n  "));
    // The record stays unsent after the error is reported.
    assertTrue(read("server1/.outbox.index").startsWith("false\ffalsn\f"));
  }

  // fault: with its form feed not on a line of its own, the last message could not be opened
  @Test
  public void theLastQueuedMessageOpensWithoutItsLineBreak() throws Exception
  {
    MimeMessage message = message("No line break");
    // The body has no final line break, and this message is the last record in the outbox file.
    message.setText("last text");
    assertTrue(openQueued(message).bodyArea.getText().startsWith("last text"));
  }

  /**
   * Queues the message for server 1 and opens it from the Outbox, as the first row.
   */
  private Composer openQueued(MimeMessage message) throws Exception
  {
    new Outbox(gui, gui.settings, 1).enqueue(message, "newsgroup");
    click(gui, "Outbox");
    selectFirst((Outbox)window("Outbox: "+HOST));
    press("Outbox: "+HOST, "Open");
    return (Composer)window("Compose Message");
  }

  private MimeMessage message(String subject) throws Exception
  {
    MimeMessage message = new MimeMessage((javax.mail.Session)null);
    message.setFrom(new javax.mail.internet.InternetAddress("tester@example.com"));
    message.setHeader("Newsgroups", group);
    message.setSubject(subject);
    message.setText("text\n");
    return message;
  }

  // fault: wrapped lines lost characters
  @Test
  public void wrappingOnlyInsertsLineBreaks() throws Exception
  {
    // Worked through: the first 74 characters, up to the second "seventy-eight", fit, and adding "
    // column" would make 81, which is over 78, so the line breaks at that space. The 103-character
    // solid line has no space and is split at 78, leaving 25.
    String spaced = "This line is longer than the seventy-eight characters of the seventy-eight column limit.";
    String solid = "x".repeat(50)+"y".repeat(53);
    queue(compose(gui, "Wrapped", spaced+"\n"+solid));

    String body = body(sendAndReadBack("Wrapped"));
    assertEquals("This line is longer than the seventy-eight characters of the seventy-eight\ncolumn limit.\n"+
                 solid.substring(0, 78)+"\n"+solid.substring(78)+"\n", body);
  }

  // fault: only a line that was exactly "." was doubled, and a read one kept its doubled dot
  @Test
  public void linesStartingWithADotArePostedAndShownAsWritten() throws Exception
  {
    // ".signature" and a lone "." must both arrive and show as written. The last line gains a line
    // break.
    queue(compose(gui, "Dots", "Body\n.signature\n.\nlast"));
    assertEquals("Body\n.signature\n.\nlast\n", body(sendAndReadBack("Dots")));

    run(gui, "Get Messages in Selected Group");
    show("Dots");
    assertEquals("Body\n.signature\n.\nlast\n", gui.bodyArea.getText());
  }

  // fault: an InputStream content was shown as decimal numbers
  @Test
  public void aBodyOfAnotherTypeIsShownAsCharacters() throws Exception
  {
    // A body with a non-plain text type must be shown as its characters, both when read from the
    // server and when opened from the Outbox.
    post(group, "Diff", "Content-Type: text/x-diff\n", "Hi");
    run(gui, "Get Messages in Selected Group");
    show("Diff");
    assertEquals("Hi\n", gui.bodyArea.getText());

    MimeMessage message = message("Queued diff");
    message.setDataHandler(new javax.activation.DataHandler(new javax.mail.util.ByteArrayDataSource("Hi there\n", "text/x-diff")));
    message.saveChanges();
    Composer composer = openQueued(message);
    waitFor("body shown", () -> composer.bodyArea.getText().equals("Hi there\n"));
    // The composer's outbox field is disposed too, so no Outbox window stays open after the test.
    SwingUtilities.invokeAndWait(() -> { composer.dispose(); composer.outbox.dispose(); });
    settle(gui);
  }

  // fault: the Composer started by the Outbox's Open took no input while the Outbox was open
  @Test
  public void theComposerOpenedFromTheOutboxTakesInput() throws Exception
  {
    queue(compose(gui, "Typed", "text"));
    click(gui, "Outbox");
    Outbox outbox = (Outbox)window("Outbox: "+HOST);
    selectFirst(outbox);
    press("Outbox: "+HOST, "Open");
    Composer composer = (Composer)window("Compose Message");
    Thread.sleep(500);

    // Real mouse and key events are used rather than setText, so the test checks that the composer
    // takes user input. The click lands 5 pixels from the field's right edge, which puts the caret
    // after "Typed", and the typed x gives "Typedx".
    Robot robot = new Robot();
    Point[] at = new Point[1];
    SwingUtilities.invokeAndWait(() -> {
      at[0] = composer.subjectField.getLocationOnScreen();
      at[0].translate(composer.subjectField.getWidth()-5, composer.subjectField.getHeight()/2);
    });
    robot.mouseMove(at[0].x, at[0].y);
    robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
    robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    robot.delay(300);
    robot.keyPress(KeyEvent.VK_X);
    robot.keyRelease(KeyEvent.VK_X);
    robot.waitForIdle();
    waitFor("typed", () -> composer.subjectField.getText().equals("Typedx"));

    queue(composer);
    // read0 returns an empty string when the read fails, so the wait keeps polling instead of
    // throwing.
    waitFor("old entry deleted", () -> read0().startsWith("true \ffalsn\fTyped\f"));
    assertTrue(read("server1/.outbox.index").split("\n")[1].startsWith("false\ffalsn\fTypedx\f"));
    SwingUtilities.invokeAndWait(outbox::dispose);
    settle(gui);
  }

  private static void selectFirst(Outbox outbox) throws Exception
  {
    javax.swing.JTable table = field(outbox, "headerTable");
    SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
  }

  private static String read0()
  {
    try
    {
      return read("server1/.outbox.index");
    }
    catch (Exception e)
    {
      return "";
    }
  }

  /**
   * A news server on this machine that answers a first POST only when released, and drops the
   * connection after a POST when told to.
   */
  static class FakeServer extends Thread
  {
    /**
     * Port 0 lets the system pick a free port, which useServer then gives to server 1.
     */
    final ServerSocket socket = new ServerSocket(0);
    /**
     * A CountDownLatch at zero never blocks again, so after one countDown every later POST is
     * answered at once.
     */
    final CountDownLatch release = new CountDownLatch(1);
    final boolean reset;
    /**
     * Counted on the server thread and polled by the tests.
     */
    int posts;

    FakeServer(boolean reset) throws Exception
    {
      this.reset = reset;
      setDaemon(true);
      start();
    }

    public void run()
    {
      // Accepts a single connection. Leaving run closes it and ends the thread, and the daemon
      // flag keeps the thread from holding the JVM open.
      try (Socket client = socket.accept())
      {
        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.ISO_8859_1));
        OutputStream out = client.getOutputStream();
        out.write("200 fake ready\r\n".getBytes());
        String line;
        while ((line = in.readLine()) != null)
        {
          if (line.equalsIgnoreCase("post"))
          {
            posts++;
            // The 340 reply is held back until release, which leaves the client waiting inside its
            // first POST.
            release.await();
            out.write("340 send it\r\n".getBytes());
            while (!in.readLine().equals("."));
            // With SO_LINGER set to 0, the close made by the try block resets the connection
            // instead of ending it normally.
            if (reset)
            {
              client.setSoLinger(true, 0);
              return;
            }
            out.write("240 posted\r\n".getBytes());
          }
          else if (line.equalsIgnoreCase("quit"))
            return;
        }
      }
      catch (Exception e) {}
    }
  }

  private void useServer(FakeServer server) throws Exception
  {
    gui.settings.port1 = server.socket.getLocalPort();
    gui.settings.update();
  }

  // fault: Cancel did nothing while sending
  @Test
  public void cancelStopsTheSending() throws Exception
  {
    queue(compose(gui, "One of two", "one"));
    queue(compose(gui, "Two of two", "two"));
    FakeServer server = new FakeServer(false);
    useServer(server);

    click(gui, "Send Unsent Messages");
    // Cancel is pressed while the first POST waits for its 340 reply, and only then is the server
    // released. The first message completes, and the second is never posted.
    waitFor("first post", () -> server.posts == 1);
    press("Sending Messages...", "Cancel");
    Thread.sleep(300);
    server.release.countDown();
    waitFor("sending ended", () -> !showing("Sending Messages..."));
    assertEquals(1, server.posts);
    String[] index = read("server1/.outbox.index").split("\n");
    assertTrue(index[0].startsWith("false\ftrue \f"));
    assertTrue(index[1].startsWith("false\ffalsn\f"));
  }

  // fault: a connection dropped after POST showed no reason
  @Test
  public void aDroppedConnectionIsShownWithItsReason() throws Exception
  {
    queue(compose(gui, "Dropped", "text"));
    FakeServer server = new FakeServer(true);
    // Released before sending, so the reset comes right after the article's end line.
    server.release.countDown();
    useServer(server);

    click(gui, "Send Unsent Messages");
    TransferDialog dialog = (TransferDialog)window("Sending Messages...");
    waitFor("errors shown", () -> dialog.bodyArea != null && dialog.bodyArea.getText().contains("----"));
    // (?s) lets .* span the dialog's lines, so the reason may appear anywhere after the server's
    // heading.
    assertTrue(dialog.bodyArea.getText().matches("(?s).*---- "+HOST+" ----\n  .*reset.*"));
  }
}
