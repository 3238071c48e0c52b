/*
 * Runs the attachment jobs of the main window against articles posted once to a fresh group: a
 * uuencoded text file, a multipart article with an inline text part and three attachments (gif,
 * plain text, html), and a multipart article with text only. Before each test, the working folder
 * is cleaned, a one-group list is written for server1, and the window is opened, subscribed and
 * loaded. The tests address the articles as header rows 0, 1 and 2, in the order they were posted.
 * The attachment list, Viewer and Save dialog are driven through the Harness helpers and Swing
 * calls on the event thread.
 */
package galnedor;

import static galnedor.Harness.*;
import static org.junit.Assert.*;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.mail.util.UUEncoderStream;

/**
 * J16 uudecode and J17 MIME attachments of articles downloaded by the program: the Attachments
 * window, its Viewer and Save As.
 */
public class AttachmentTest
{
  static String group;
  static byte[] gif;
  GUI gui;

  @BeforeClass
  public static void postArticles() throws Exception
  {
    group = newGroup("attach");
    // The same bytes are compared with the decoded pic.gif, and the Viewer is expected to show the
    // image 16 pixels wide.
    gif = Files.readAllBytes(new File("galnedor/images/gif.gif").toPath());
    ByteArrayOutputStream encoded = new ByteArrayOutputStream();
    // Closing the stream at the end of the try block finishes the encoded block before it is read
    // out below.
    try (OutputStream out = new UUEncoderStream(encoded, "notes.txt"))
    {
      out.write("Encoded notes.\n".getBytes());
    }
    // ISO-8859-1 maps each encoded byte to one character, so the uuencoded text is posted
    // unchanged.
    post(group, "Uuencoded", "", "See the file.\n"+encoded.toString("ISO-8859-1"));
    // The MIME encoder breaks lines with CRLF. Removing the CR leaves LF lines like the rest of
    // the body.
    String b64 = Base64.getMimeEncoder().encodeToString(gif).replace("\r", "");
    // The text/plain part without a Content-Disposition is expected as the body. The three parts
    // with filenames are expected in the list.
    post(group, "Mime parts", "MIME-Version: 1.0\nContent-Type: multipart/mixed; boundary=\"b1\"\n",
         "--b1\nContent-Type: text/plain\n\nInline text.\n"+
         "--b1\nContent-Type: image/gif\nContent-Disposition: attachment; filename=pic.gif\nContent-Transfer-Encoding: base64\n\n"+b64+"\n"+
         "--b1\nContent-Type: text/plain\nContent-Disposition: attachment; filename=list.txt\n\nListed text.\n"+
         "--b1\nContent-Type: text/html\nContent-Disposition: attachment; filename=page.html\n\n<html><body>Page text</body></html>\n"+
         "--b1--\n");
    post(group, "Text parts", "MIME-Version: 1.0\nContent-Type: multipart/mixed; boundary=\"b2\"\n",
         "--b2\nContent-Type: text/plain\n\nOnly text.\n--b2--\n");
  }

  @Before
  public void openWindow() throws Exception
  {
    cleanWorkingFolder();
    write("server1/.newsgroups", group+"\n.\n");
    gui = open(settings());
    subscribe(gui, group);
    // Downloads the three posted articles into the header table.
    run(gui, "Get Messages in Selected Group");
  }

  @After
  public void closeWindow()
  {
    close();
  }

  private void show(int row) throws Exception
  {
    // Selecting the row through the table fires ListenerHeaders, which shows the article, before
    // settle is called.
    SwingUtilities.invokeAndWait(() -> gui.headerTable.setRowSelectionInterval(row, row));
    settle(gui);
  }

  private static JList list(Shower shower)
  {
    // The Attachments window holds a scroll pane around its JList as its first content component.
    return (JList)((JScrollPane)shower.getContentPane().getComponent(0)).getViewport().getView();
  }

  private static Shower shower() throws Exception
  {
    Shower shower = (Shower)window("Attachments");
    return shower;
  }

  /**
   * Opens the attachment at index in the Viewer and returns what the Viewer shows.
   */
  private static Object view(Shower shower, int index) throws Exception
  {
    SwingUtilities.invokeAndWait(() -> list(shower).setSelectedIndex(index));
    press("Attachments", "Open");
    JDialog viewer = (JDialog)window("Viewer");
    Object shown = viewer.getContentPane().getComponent(0);
    // Text and html open in a JEditorPane inside a scroll pane, and images as a JLabel icon. The
    // method returns the text in the first case and the icon width in the second.
    if (shown instanceof JScrollPane)
    {
      JEditorPane page = (JEditorPane)((JScrollPane)shown).getViewport().getView();
      // The editor's document may still be empty when the window appears, so the text is read only
      // once it has content.
      waitFor("page loaded", () -> page.getDocument().getLength() > 0);
      shown = page.getDocument().getText(0, page.getDocument().getLength());
    }
    else
      shown = ((JLabel)shown).getIcon().getIconWidth();
    // Disposed so that the next call finds a new Viewer rather than this one.
    SwingUtilities.invokeAndWait(viewer::dispose);
    return shown;
  }

  private static File saveAs(Shower shower, int index, File target) throws Exception
  {
    SwingUtilities.invokeAndWait(() -> list(shower).setSelectedIndex(index));
    press("Attachments", "Save As...");
    Window save = window("Save");
    // Walks up three parents from the Save button to the chooser, so it relies on how the chooser
    // nests its buttons.
    JFileChooser chooser = (JFileChooser)find(save, "Save").getParent().getParent().getParent();
    SwingUtilities.invokeAndWait(() -> {
      // Approving the selection acts as a click on Save with the target file chosen.
      chooser.setSelectedFile(target);
      chooser.approveSelection();
    });
    return target;
  }

  @Test
  public void uuencodedFilesAreDecodedListedOpenedAndSaved() throws Exception
  {
    show(0);
    click(gui, "Decode Attachments");
    Shower shower = shower();
    // The decoded file is written into the attach folder under the name carried in the begin line.
    assertEquals("Encoded notes.\n", read("attach/notes.txt"));
    DefaultListModel model = (DefaultListModel)list(shower).getModel();
    assertEquals(1, model.getSize());
    assertEquals("notes.txt", model.getElementAt(0));
    // No dot-prefixed copy of the file is left in the working folder.
    assertFalse(new File(".notes.txt").exists());

    assertTrue(((String)view(shower, 0)).contains("Encoded notes."));
    File saved = saveAs(shower, 0, new File("saved-notes.txt").getAbsoluteFile());
    // "Encoded notes.\n" is 7 + 1 + 6 + 1 = 15 bytes, so the check waits until the whole file is
    // written.
    waitFor("saved", () -> saved.exists() && saved.length() == 15);
    assertEquals("Encoded notes.\n", read(saved.getPath()));
    saved.delete();
  }

  @Test
  public void mimeAttachmentsAreListedWithTheirTypesAndOpened() throws Exception
  {
    show(1);
    // The inline part is shown with a blank line after it.
    assertEquals("Inline text.\n\n", gui.bodyArea.getText());
    assertSame(gui.attachIcon, gui.bodyButton.getIcon());

    // invokeLater, so that this method goes on to find the window the click opens instead of
    // waiting for the click to return.
    SwingUtilities.invokeLater(gui.bodyButton::doClick);
    Shower shower = shower();
    DefaultListModel model = (DefaultListModel)list(shower).getModel();
    assertEquals(3, model.getSize());
    assertEquals("pic.gif", model.getElementAt(0));
    assertEquals("list.txt", model.getElementAt(1));
    assertEquals("page.html", model.getElementAt(2));
    // types runs parallel to the list model, one content type per listed name.
    Vector types = shower.types;
    assertEquals("image/gif", types.elementAt(0));
    assertEquals("text/plain", types.elementAt(1));
    assertEquals("text/html", types.elementAt(2));
    // Listing the parts writes them into the attach folder, byte for byte.
    assertArrayEquals(gif, Files.readAllBytes(new File("attach/pic.gif").toPath()));

    assertEquals(16, view(shower, 0));
    assertTrue(((String)view(shower, 1)).contains("Listed text."));
    assertTrue(((String)view(shower, 2)).contains("Page text"));
  }

  // fault: an article without attachments kept the icon of the article shown before
  @Test
  public void theAttachmentIconGoesWithItsArticle() throws Exception
  {
    show(1);
    // The row switches from an article with attachments to one with only a text part.
    show(2);
    assertEquals("Only text.\n\n", gui.bodyArea.getText());
    assertNull(gui.bodyButton.getIcon());
  }

  // fault: without the attach folder, the list threw on closing and stayed
  @Test
  public void theListClosesWithoutTheAttachFolder() throws Exception
  {
    show(0);
    // The attach folder is removed after the article is shown and before the decode.
    delete(new File("attach"));
    click(gui, "Decode Attachments");
    Shower shower = shower();
    assertEquals(0, list(shower).getModel().getSize());
    // A WINDOW_CLOSING event is sent, as a click on the close box would send.
    SwingUtilities.invokeAndWait(() -> shower.dispatchEvent(new java.awt.event.WindowEvent(shower, java.awt.event.WindowEvent.WINDOW_CLOSING)));
    assertFalse(shower.isShowing());
    // Recreated so that the folder exists again after this test.
    new File("attach").mkdir();
  }

  // fault: a failed write was reported with the last file listed, not the file written
  @Test
  public void aFailedSaveNamesTheFileThatFailed() throws Exception
  {
    show(1);
    SwingUtilities.invokeLater(gui.bodyButton::doClick);
    Shower shower = shower();
    // The parent folder does not exist, so the write fails.
    File target = new File("no-such-folder/out.gif").getAbsoluteFile();
    saveAs(shower, 0, target);
    // A message window titled with the path of the file that failed is expected.
    window("Cannot write file "+target.getPath());
  }
}
