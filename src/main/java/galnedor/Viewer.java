/*
 * Shows a file in a modal dialog centred on the screen. Images become a label icon, HTML and text
 * files load into an editor pane from a file URL, and any other file is read line by line into a
 * styled text area. One constructor picks the view from the file name's extension through go, the
 * other from a content-type string through go2. Each constructor fills the content pane, then
 * packs, centres and shows the dialog, in that order. Closing the window disposes it through the
 * listener methods.
 */
package galnedor;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

//========================
//=== Class: Viewer    ===
//========================
public class Viewer
                extends JDialog
                implements WindowListener              {

           /**
            * Gives the colours and fonts for the text area and the fallback label, and is passed
            * on to JPDialog when an error is reported.
            */
           Configuration    settings;
           GUI              gui;
           String           fileName;
           /**
            * Set only by the second constructor and read only by go2, which needs it non-null. go
            * works out its own local type instead.
            */
           String           type;
           /**
            * Used to centre the dialog and passed to JPDialog.
            */
           Dimension        screenSize;

//------------------------
//--- Constructor: load form file --------------------------------------------
//------------------------

public Viewer(Dimension screenSize, GUI gui, Configuration settings,String fileName){
        // Modal, owned by gui, with the title "Viewer".
        super(gui,"Viewer",true);
        this.screenSize = screenSize;
        this.gui = gui;
        this.settings = settings;
        this.fileName = fileName;
        // Registered before the dialog is shown, so closing the window reaches windowClosing and
        // disposes the dialog.
        addWindowListener(this);
        // The content must be added before pack, because pack sizes the dialog to what go placed
        // in it.
        go();
        pack();
        // Centres the packed dialog. For example, on a 1280x1024 screen with a 420x340 dialog:
        // 640-210=430 and 512-170=342.
        setLocation(screenSize.width / 2 - getSize().width / 2,
        screenSize.height / 2 - getSize().height / 2);
        // Because the dialog is modal, this call blocks until the dialog is disposed, so the
        // constructor only returns after the user closes it.
        show();
        }

//------------------------
//--- Constructor: load file with a given content type ------------------------
//------------------------

public Viewer(Dimension screenSize, GUI gui, Configuration settings,
              String fileName, String type){
        super(gui,"Viewer",true);
        this.screenSize = screenSize;
        this.gui = gui;
        this.settings = settings;
        this.fileName = fileName;
        this.type = type;
        addWindowListener(this);
        // Same sequence as the first constructor, except the view is chosen from the content type
        // rather than the extension.
        go2();
        pack();
        setLocation(screenSize.width / 2 - getSize().width / 2,
        screenSize.height / 2 - getSize().height / 2);
        show();
        }

//------------------------
//--- Create viewer from local file----------------------------------------------
//------------------------

private final void go(){
        // Takes the text after the last dot. "notes.TXT" gives "TXT", which matches ignoring case.
        // "a.tar.gz" gives "gz". A name with no dot gives -1+1=0, so the whole name is used.
        String type = fileName.substring(fileName.lastIndexOf(".")+1);

//--- Is gif or jpg -----

        if(type.equalsIgnoreCase("gif")
         || type.equalsIgnoreCase("jpg")
         || type.equalsIgnoreCase("jpeg")){
         // The label takes the image's own size, so pack fits the dialog to the picture.
         final ImageIcon image = new ImageIcon(fileName);
         final JLabel label = new JLabel(image);
         getContentPane().add(label);
          return;
         }

//--- Is html or txt ----

        if(type.equalsIgnoreCase("htm")
         || type.equalsIgnoreCase("html")
         || type.equalsIgnoreCase("text")
         || type.equalsIgnoreCase("txt")){
         final JEditorPane message = new JEditorPane();
          message.setEditable(false);
         final JComponent scroll = new JScrollPane(message);
          // A fixed preferred size makes pack give a 400x300 viewport however long the document
          // is.
          scroll.setPreferredSize(new Dimension(400,300));
          try{
              // The path is turned into a file URL. If loading fails, the error is shown and
              // nothing is added, so the dialog packs to an empty window.
              final String url = "file:" + fileName;
              message.setPage(new URL(url));
              getContentPane().add(scroll);
              }
          catch (Exception e){
              new JPDialog(gui,"Cannot read file "+fileName,screenSize,settings);
              }
          return;
         }

//--- Unknown type -------

        final JTextArea message = new JTextArea();
        // Files with any other extension, or none, are read as plain text.
        message.setEditable(false);
        message.setMargin(new Insets(2,2,2,2));
        message.setForeground(settings.textColor);
        message.setBackground(settings.backgroundColor);
        message.setSelectedTextColor(settings.selectedTextColor);
        message.setSelectionColor(settings.selectionColor);
        message.setFont(settings.messageFont);
        final JComponent scroll = new JScrollPane(message);
        scroll.setPreferredSize(new Dimension(400,300));
          try{
           String line;
           final InputStreamReader isr = new FileReader(fileName);
           final BufferedReader br = new BufferedReader(isr);
           // readLine drops line terminators, so "\n" is added back. CRLF files therefore show
           // plain line breaks.
           while((line=br.readLine())!= null){
                message.append(line+"\n");
               }
           br.close();
           isr.close();
           // The scroll pane is added only after the whole file has been read. If an exception
           // occurs part way through, the text read so far is dropped and the label below is shown
           // instead.
           getContentPane().add(scroll);
           }
        catch(Exception e){
           // Any exception while reading, including a missing file, leads to this message.
           final JComponent message2 =
              new JLabel("Sorry: no viewer available for this type of file.");
           message2.setFont(settings.menuFont);
           message2.setBackground(settings.objectColor);
           message2.setForeground(settings.textColor);
           getContentPane().add(message2);
           }
        }

//------------------------
//--- Create viewer from file by content type ----------------------------------
//------------------------

private final void go2(){

//--- Is gif or jpg -----

        if(type.equals("image/gif")
         || type.equals("image/jpg")
         || type.equals("image/jpeg")){
         // Only the exact, case-sensitive types "image/gif", "image/jpg" and "image/jpeg" take
         // this branch. Any other type string goes on to the later checks.
         final ImageIcon image = new ImageIcon(fileName);
         // The label sizes itself to the image, and pack then fits the dialog to it.
         final JLabel label = new JLabel(image);
         getContentPane().add(label);
          return;
         }

//--- Is html or txt ----

        if(type.equals("text/html")
         || type.equals("text/plain")){
         // Both "text/html" and "text/plain" go through the editor pane, loaded from a file URL
         // built from the path.
         final JEditorPane message = new JEditorPane();
          message.setEditable(false);
         final JComponent scroll = new JScrollPane(message);
          scroll.setPreferredSize(new Dimension(400,300));
          try{
              final String url = "file:" + fileName;
              message.setPage(new URL(url));
              getContentPane().add(scroll);
              }
          catch (Exception e){
              // On failure nothing is added, so the dialog packs to an empty window.
              new JPDialog(gui,"Cannot read file "+fileName,screenSize,settings);
              }
          return;
         }

//--- Unknown type -------

        final JTextArea message = new JTextArea();
        // Every content type not matched above, such as "application/octet-stream", is read as
        // plain text.
        message.setEditable(false);
        message.setMargin(new Insets(2,2,2,2));
        message.setForeground(settings.textColor);
        message.setBackground(settings.backgroundColor);
        message.setSelectedTextColor(settings.selectedTextColor);
        message.setSelectionColor(settings.selectionColor);
        message.setFont(settings.messageFont);
        final JComponent scroll = new JScrollPane(message);
        scroll.setPreferredSize(new Dimension(400,300));
          try{
           String line;
           final InputStreamReader isr = new FileReader(fileName);
           final BufferedReader br = new BufferedReader(isr);
           while((line=br.readLine())!= null){
                message.append(line+"\n");
               }
           br.close();
           isr.close();
           // Added only after a full read. A failure part way through shows the fallback label
           // instead.
           getContentPane().add(scroll);
           }
        catch(Exception e){
           final JComponent message2 =
              new JLabel("Sorry: no viewer available for this type of file.");
           message2.setFont(settings.menuFont);
           message2.setBackground(settings.objectColor);
           message2.setForeground(settings.textColor);
           getContentPane().add(message2);
           }
        }

//------------------------
//---  EXIT -------------------------------------------------------------------
//------------------------

private final void exit(){
        // Disposing ends the modal show call, so the constructor that opened the dialog can
        // return.
        dispose();
        }

//------------------------
//--- Window Listener Interface Methods --------------------------------------
//------------------------

public void windowActivated(WindowEvent e){       }
public void windowClosed(WindowEvent e){          }
/**
 * Closing is the only window event that does anything. All the others are empty.
 */
public void windowClosing(WindowEvent e){ exit(); }
public void windowDeactivated(WindowEvent e){     }
public void windowDeiconified(WindowEvent e){     }
public void windowIconified(WindowEvent e){       }
public void windowOpened(WindowEvent e){          }

       }
//=====================
//=== END: Viewer   ===
//=====================
