/*
 * Exercises server switching, the group list download, the subscription window, the new-groups
 * listing and the colour setting against the local news server. One group is created for the whole
 * class. Each test cleans the working folder itself, writes the .newsgroups and .subscribed files
 * it needs and opens a fresh main window, which closeWindow disposes afterwards. answerLater
 * answers a dialog that comes up while the window is still opening, and size reads a list's length
 * on the event thread.
 */
package galnedor;

import static galnedor.Harness.*;
import static org.junit.Assert.*;

import java.io.File;

import java.awt.Color;
import java.awt.event.WindowEvent;

import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J3 switch server, J4 group list, J5 subscribe, J6 new groups.
 */
public class GroupListTest
{
  /**
   * Created once before any test, so every test here uses the same group name.
   */
  static String group;
  GUI gui;

  @BeforeClass
  public static void makeGroup() throws Exception
  {
    group = newGroup("list");
  }

  @After
  public void closeWindow()
  {
    close();
  }

  /**
   * Presses from its own thread, so the answer can be given while the test thread is still inside
   * open; press itself waits for the dialog to show. An exception ends only this thread.
   */
  static void answerLater(String question, String answer)
  {
    new Thread(() -> {
      try
      {
        press(question, answer);
      }
      catch (Exception e)
      {
        throw new RuntimeException(e);
      }
    }).start();
  }

  /**
   * The one-element array carries the size out of the lambda, which runs on the event thread
   * through invokeAndWait.
   */
  static int size(JList list) throws Exception
  {
    int[] size = new int[1];
    SwingUtilities.invokeAndWait(() -> size[0] = list.getModel().getSize());
    return size[0];
  }

  @Test
  public void switchingServerShowsItsGroupsAndLabel() throws Exception
  {
    cleanWorkingFolder();
    Configuration settings = settings();
    settings.active2 = true;
    settings.host2 = "localhost";
    settings.email2 = "tester@example.com";
    settings.replyTo2 = "tester@example.com";
    settings.name2 = "Tester";
    settings.update();
    write("server1/.newsgroups", ".\n");
    write("server2/.newsgroups", group+"\n.\n");
    write("server2/.subscribed", group+"\n.\n");
    gui = open(settings);
    assertEquals(0, gui.groupModel.getSize());
    // only the active servers are offered
    assertNull(menuItem(gui.getJMenuBar(), ""));

    // The menu item named after server 2's host switches to that server. The list then shows
    // server 2's only subscribed group, with it selected.
    run(gui, "localhost");
    assertEquals(2, gui.settings.selectedServer);
    assertEquals("localhost", gui.serverLabel.getText().trim());
    assertEquals(1, gui.groupModel.getSize());
    assertEquals(group, gui.groupModel.elementAt(0));
    assertEquals(0, gui.groupList.getSelectedIndex());
  }

  @Test
  public void groupListIsDownloadedAndOfferedForSubscription() throws Exception
  {
    cleanWorkingFolder();
    // Registered before open, because the question is asked while the window opens and this test
    // has written no .newsgroups file. "No" leaves the download to the menu item below.
    answerLater("Download the list of newsgroups for \""+HOST+"\" now?", "No");
    gui = open(settings());

    click(gui, "Get Newsgroups List");
    Subscriber subscriber = subscriber("Subscribe / Unsubscribe");
    // fault: the modal progress dialog stayed over the subscription window and took its input
    assertFalse(showing("Writing List to Disk..."));
    String list = read("server1/.newsgroups");
    assertTrue(list.contains("\n"+group+"\n"));
    assertTrue(list.endsWith("\n.\n"));
    // The saved list ends with a "." line, which is not a group, so the window offers one entry
    // fewer than the file has lines.
    assertEquals(list.split("\n").length-1, size(subscriber.groupsList));
    // The list job is still running while the window waits for an answer. It ends only after
    // Cancel, as checked below.
    assertTrue(gui.NGF.threadAlive);

    press("Subscribe / Unsubscribe", "Cancel");
    settle(gui);
    assertFalse(gui.thread.isAlive());
  }

  @Test
  public void subscribingWritesTheGroupFilesAndRefreshesTheList() throws Exception
  {
    cleanWorkingFolder();
    write("server1/.newsgroups", "local.other\n"+group+"\nlocal.more.list\n.\n");
    gui = open(settings());

    click(gui, "Subscribe / Unsubscribe...");
    Subscriber subscriber = subscriber("Subscribe / Unsubscribe");
    // Worked through: the list is local.other, then the group, then local.more.list. Search finds
    // the group at index 1 and Next finds index 2. That group is added and removed again, and a
    // fresh Search selects index 1. Only the group is subscribed in the end.
    SwingUtilities.invokeAndWait(() -> subscriber.searchField.setText(".list"));
    press("Subscribe / Unsubscribe", "Search");
    waitFor("group found", () -> subscriber.groupsList.getSelectedIndex() == 1);
    press("Subscribe / Unsubscribe", "Next");
    waitFor("next group found", () -> subscriber.groupsList.getSelectedIndex() == 2);
    press("Subscribe / Unsubscribe", "-->");
    waitFor("group added", () -> subscriber.subGroupsModel.getSize() == 1);
    SwingUtilities.invokeAndWait(() -> subscriber.subGroupsList.setSelectedIndex(0));
    press("Subscribe / Unsubscribe", "<--");
    waitFor("group removed", () -> subscriber.subGroupsModel.getSize() == 0);
    press("Subscribe / Unsubscribe", "Search");
    waitFor("group found again", () -> subscriber.groupsList.getSelectedIndex() == 1);
    press("Subscribe / Unsubscribe", "-->");
    waitFor("group added", () -> subscriber.subGroupsModel.getSize() == 1);
    press("Subscribe / Unsubscribe", "Done");
    settle(gui);

    assertEquals(group+"\n.\n", read("server1/.subscribed"));
    // A newly subscribed group gets an .info with override off and empty limits. Its mbox file is
    // created, and its .index starts with a 0 header line.
    assertEquals("override=false\nmaxnumber=\nkeepnumber=\n", read("server1/."+group+".info"));
    assertTrue(new File("server1/"+group).exists());
    assertTrue(read("server1/."+group+".index").startsWith("0\n"));
    assertEquals("maxnumber=0\nkeepnumber=100\n", read("server1/.info"));
    assertEquals(1, gui.groupModel.getSize());
    assertEquals(group, gui.groupModel.elementAt(0));
    assertFalse(subscriber.isDisplayable());
  }

  // fault: a list without its "." line ended the reading in an exception
  @Test
  public void aSubscribedListWithoutItsEndLineIsRead() throws Exception
  {
    cleanWorkingFolder();
    write("server1/.newsgroups", "local.other\n"+group+"\n.\n");
    // This .subscribed has no "." end line.
    write("server1/.subscribed", group+"\n");
    gui = open(settings());
    assertEquals(1, gui.groupModel.getSize());

    click(gui, "Subscribe / Unsubscribe...");
    Subscriber subscriber = subscriber("Subscribe / Unsubscribe");
    assertEquals(1, subscriber.subGroupsModel.getSize());
    // Both groups of the .newsgroups list are offered on the left, including the subscribed one.
    assertEquals(2, size(subscriber.groupsList));
  }

  @Test
  public void newGroupsListsTheGroupsCreatedSinceTheLastList() throws Exception
  {
    cleanWorkingFolder();
    write("server1/.newsgroups", ".\n");
    gui = open(settings());
    click(gui, "Get Newsgroups List");
    Subscriber all = subscriber("Subscribe / Unsubscribe");
    press("Subscribe / Unsubscribe", "Cancel");
    settle(gui);
    // The pause makes the group's creation fall after the time the full list was fetched, which is
    // the span the new-groups request covers.
    Thread.sleep(2000);
    String created = newGroup("created");

    click(gui, "Get New Newsgroups");
    Subscriber subscriber = subscriber("New Groups:");
    assertEquals(1, size(subscriber.groupsList));
    assertEquals(created, subscriber.groupsList.getModel().getElementAt(0));
    // The new group is written to .newgroups and also added to .newsgroups just before its "."
    // line.
    assertEquals(created+"\n.\n", read("server1/.newgroups"));
    assertTrue(read("server1/.newsgroups").endsWith("\n"+created+"\n.\n"));
    press("New Groups:", "Cancel");
    settle(gui);
  }

  // fault: closing the window with its title bar left the NGF thread waiting for ever
  @Test
  public void closingTheSubscriptionWindowEndsTheGroupListJob() throws Exception
  {
    cleanWorkingFolder();
    write("server1/.newsgroups", ".\n");
    gui = open(settings());
    click(gui, "Get Newsgroups List");
    Subscriber subscriber = subscriber("Subscribe / Unsubscribe");

    // Sends WINDOW_CLOSING as the title bar's close button would, rather than pressing Cancel.
    SwingUtilities.invokeAndWait(() -> subscriber.dispatchEvent(new WindowEvent(subscriber, WindowEvent.WINDOW_CLOSING)));
    settle(gui);
    assertFalse(gui.thread.isAlive());
    assertFalse(showing("Writing List to Disk..."));
  }

  // fault: Cancel in the colour chooser made the colour null
  @Test
  public void cancellingTheColourChooserKeepsTheColour() throws Exception
  {
    cleanWorkingFolder();
    write("server1/.newsgroups", ".\n");
    gui = open(settings());
    // Kept so that it can be compared after the chooser's Cancel, both in the settings and as the
    // window background.
    Color objects = gui.settings.objectColor;

    click(gui, "Configure...");
    press("Configure GalneDor", "Objects Color...");
    press("Choose Color", "Cancel");
    waitFor("chooser closed", () -> !showing("Choose Color"));
    press("Configure GalneDor", "Ok");
    waitFor("configured", () -> !showing("Configure GalneDor"));
    settle(gui);
    assertEquals(objects, gui.settings.objectColor);
    assertEquals(objects, gui.getContentPane().getBackground());
  }
}
