package galnedor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.io.Serializable;
import java.util.Hashtable;

// ============================================================================
// ==================== CONFIGURATION
// ============================================================================
/**
 * This object contains the program configuration.
 */
public class Configuration implements Serializable {

  /**
   * Constructor. Just sets up a default configuration.
   */
  public Configuration() {

    // default window placements
    composerLocation = new Point(10, 10);
    composerSize     = new Dimension(500, 450);
    mainDividerLocation = 150;
    bottomDividerLocation = 150;

    // default colors
    backgroundColor = new Color(176, 184, 200);
    objectColor = new Color(200, 200, 200);
    textColor = new Color(0, 0, 0);
    selectedTextColor = new Color(255, 255, 0);
    selectionColor = new Color(0, 0, 200);

    // default fonts
    textFont = new Font("SansSerif", Font.PLAIN, 12);
    menuFont = new Font("SansSerif", Font.BOLD, 12);
    messageFont = new Font("SansSerif", Font.PLAIN, 12);

    // by default there are no NNTP servers at all !
    active1 = false; active2 = false; active3 = false; active4 = false;
    // Every server field family is numbered 1 to 4, and adding a slot means adding its keys in
    // update() as well. Blank strings, not null, keep update() from throwing, so code that clears
    // these fields should also use "".
    host1 = ""; host2 = ""; host3 = ""; host4 = "";
    // 119 is the standard NNTP port, and it is set even for inactive slots.
    port1 = 119; port2 = 119; port3 = 119; port4 = 119;
    login1 = false; login2 = false; login3 = false; login4 = false; 
    username1 = ""; username2 = ""; username3 = ""; username4 = ""; 
    password1 = ""; password2 = ""; password3 = ""; password4 = "";
    email1 = "";    email2 = "";    email3 = "";    email4 = "";
    replyTo1 = "";    replyTo2 = "";    replyTo3 = "";    replyTo4 = "";
    name1 = "";    name2 = "";    name3 = "";    name4 = "";
    organization1 = ""; organization2 = ""; organization3 = ""; organization4 = "";
    signature1 = "";    signature2 = "";    signature3 = "";    signature4 = "";

    // update the servers hashtable
    update();

    // a selected server and group
    selectedServer = 1;
    selectedGroup = 1;
    selectedMessage = 1;

    // extra predefined properties
    extraProperties = new Hashtable();
  }

  // is the object configured?
  boolean configured = false;

  /**
   * The position of the main window. Default to (10, 10)
   */
  Point mainWindowLocation = new Point(10, 10);

  /**
   * The position of the composer window. Default to (10,10)
   */
  Point composerLocation;

  /**
   * The size of the main window. Default is (600, 400)
   */
  Dimension mainWindowSize = new Dimension(600, 400);

  /**
   * The site of the composer window. Default is (500, 450)
   */
  Dimension composerSize;

  /**
   * The position of the main divider.
   */
  int mainDividerLocation;

  /**
   * The position of the divider in the bottom panel.
   */
  int bottomDividerLocation;

  /**
   * The background color.
   */
  Color backgroundColor;

  /**
   * The color of objects.
   */
  Color objectColor;

  /**
   * The text color.
   */
  Color textColor;

  /**
   * The selected text color.
   */
  Color selectedTextColor;

  /**
   *  The color for selection.
   */
  Color selectionColor;

  /**
   * The font of the text.
   */
  Font textFont, menuFont;

  /**
   * The font used in messages.
   */
  Font messageFont;

  /**
   * Is the first NNTP server active?
   */
  boolean active1;

  /**
   * Is the second NNTP server active?
   */
  boolean active2;

  /**
   * Is the third NNTP server active?
   */
  boolean active3;

  /**
   * Is the fourth NNTP server active?
   */
  boolean active4;

  /**
   *  The Internet address (or name) of the first NNTP server.
   */
  String host1;

  /**
   * The Internet address (or name) of the second NNTP server.
   */
  String host2;

  /**
   * The Internet address (or name) of the third NNTP server.
   */
  String host3;

  /**
   * The Internet address (or name) of the fourth NNTP server.
   */
  String host4;

  /**
   * The port number of the 1st NNTP server.
   */
  int port1;

  /**
   * The port number of the 2nd NNTP server.
   */
  int port2;

  /**
   * The port number of the 3rd NNTP server.
   */
  int port3;

  /**
   * The port number of the 4th NNTP server.
   */
  int port4;
  
  /**
   * If true the connection can be established only if user and password match.
   */
  boolean login1;

  /**
   * If true the connection can be established only if user and password match.
   */
  boolean login2;

  /**
   * If true the connection can be established only if user and password match.
   */
  boolean login3;

  /**
   * If true the connection can be established only if user and password match.
   */
  boolean login4;

  /**
   * The username for the 1st server.
   */
  String username1;

  /**
   * The username for the 2nd server.
   */
  String username2;

  /**
   * The username for the 3rd server.
   */
  String username3;

  /**
   * The username for the 4th server.
   */
  String username4;

  /**
   * The password for the 1st server.
   */
  String password1;

  /**
   * The password for the 2nd server.
   */
  String password2;

  /**
   * The password for the 3rd server.
   */
  String password3;

  /**
   * The password for the 4th server.
   */
  String password4;

  /**
   * The email address for the 1st server.
   */
  String email1;

  /**
   * The email address for the 2nd server.
   */
  String email2;

  /**
   * The email address for the 3rd server.
   */
  String email3;

  /**
   * The email address for the 4th server.
   */
  String email4;

  /**
   * The replyTo address for the 1st server.
   */
  String replyTo1;

  /**
   * The replyTo address for the 2nd server.
   */
  String replyTo2;

  /**
   * The replyTo address for the 3rd server.
   */
  String replyTo3;

  /**
   * The replyTo address  for the 4th server.
   */
  String replyTo4;

  /**
   * The name for the 1st server.
   */
  String name1;

  /**
   * The name for the 2nd server.
   */
  String name2;

  /**
   * The name for the 3rd server.
   */
  String name3;

  /**
   * The name for the 4th server.
   */
  String name4;

  /**
   * The organization for the 1st server.
   */
  String organization1;

  /**
   * The organization for the 2nd server.
   */
  String organization2;

  /**
   * The organization for the 3rd server.
   */
  String organization3;

  /**
   * The organization for the 4th server.
   */
  String organization4;

  /**
   * The signature for the 1st server.
   */
  String signature1;

  /**
   * The signature for the 2nd server.
   */
  String signature2;

  /**
   * The signature for the 3rd server.
   */
  String signature3;

  /**
   * The signature for the 4th server.
   */
  String signature4;

  /**
   * The server that is selected by default.
   */
  int selectedServer;

  /**
   * The group that is selected by default.
   */
  int selectedGroup;

  /**
   * The message that is selected by default.
   */
  int selectedMessage;

  /**
   * The configured servers. This is a shadow !
   */
  Hashtable servers;

  /**
   * Extra properties
   */
  Hashtable extraProperties;

  /**
   * Update the servers hashtable
   */
  public final void update() {
    // A fresh table is built on every call, so it is a snapshot: later edits to the fields show up
    // only after update() runs again. Each key is the field name with its slot number, e.g. the
    // host3 field is stored under "host3".
    servers = new Hashtable();
    // Booleans and ints are boxed because a Hashtable holds only objects, so readers must cast the
    // values back to Boolean or Integer.
    servers.put("active1", new Boolean(active1));
    servers.put("active2", new Boolean(active2));
    servers.put("active3", new Boolean(active3));
    servers.put("active4", new Boolean(active4));
    servers.put("host1", host1);
    servers.put("host2", host2);
    servers.put("host3", host3);
    servers.put("host4", host4);
    servers.put("login1", new Boolean(login1));
    servers.put("login2", new Boolean(login2));
    servers.put("login3", new Boolean(login3));
    servers.put("login4", new Boolean(login4));
    servers.put("username1", username1);
    servers.put("username2", username2);
    servers.put("username3", username3);
    servers.put("username4", username4);
    servers.put("password1", password1);
    servers.put("password2", password2);
    servers.put("password3", password3);
    servers.put("password4", password4);
    servers.put("email1", email1);
    servers.put("email2", email2);
    servers.put("email3", email3);
    servers.put("email4", email4);
    servers.put("replyTo1", replyTo1);
    servers.put("replyTo2", replyTo2);
    servers.put("replyTo3", replyTo3);
    servers.put("replyTo4", replyTo4);
    servers.put("name1", name1);
    servers.put("name2", name2);
    servers.put("name3", name3);
    servers.put("name4", name4);
    servers.put("organization1", organization1);
    servers.put("organization2", organization2);
    servers.put("organization3", organization3);
    servers.put("organization4", organization4);
    servers.put("signature1", signature1);
    servers.put("signature2", signature2);
    servers.put("signature3", signature3);
    servers.put("signature4", signature4);
    // Ports go in as Integer, e.g. "port1" maps to 119 by default.
    servers.put("port1", new Integer(port1));
    servers.put("port2", new Integer(port2));
    servers.put("port3", new Integer(port3));
    servers.put("port4", new Integer(port4));
  }   

  /**
   * Make a new property.
   */
  protected final void makeNewProperty(String name, Object obj) {
    // Hashtable throws NullPointerException on a null name or value. An existing name is replaced
    // without notice.
    extraProperties.put(name, obj);
  }
}
