/*
 * Non-modal dialog that shows an HTML help page from disk in a read-only scrolling editor pane,
 * sized 400 by 500 and centred on the screen. Of its WindowListener methods, only windowClosing
 * does anything: it disposes the dialog.
 */
package galnedor;

import java.awt.Dimension;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.net.URL;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

public class HelpViewer extends JDialog implements WindowListener

{
Dimension screenSize;
GUI gui;


	public HelpViewer(Dimension screenSize, GUI gui) {
		// false makes it non-modal, so the main window stays usable while help is open.
		super(gui,"GalneDor Help", false);
		this.gui = gui;
		this.screenSize = screenSize;
		this.addWindowListener(this);
		
		this.setSize(400,500); //it should be a good size

		// Centred from the 400x500 size: on a 1200x900 screen the corner lands at (400, 200).
		this.setLocation(
			this.
				screenSize.width /2 -
					this.getSize().width/2,
			this.screenSize.height/2 -
				this.getSize().height/2);

//The help file is looked up relative to the working directory.
		JEditorPane jEditorPane = new JEditorPane();
		jEditorPane.setEditable(false);
		JComponent sp = new JScrollPane(jEditorPane);
		sp.setPreferredSize(new Dimension(400, 500));

		URL helpURL = null;
		File file = new File("./galnedor/galnedor_help.html");
		
		// setPage takes a URL, so the absolute path gets the file: scheme prefix.
		String s = "file:" + file.getAbsolutePath();
		try {
			helpURL = new URL(s);
			jEditorPane.setPage(helpURL);
			// The pane is added only after the page loads; on failure the stack trace goes to
			// standard output and the dialog stays empty.
			this.getContentPane().add(sp);
		} catch (Exception e) {
			e.printStackTrace(System.out);
		}
  	}
	private final void exit(){
		this.dispose();
  	}

	public void windowActivated (WindowEvent e) {}
	public void windowClosed (WindowEvent e) {}
	public void windowClosing (WindowEvent e) {
		exit();
	}
	public void windowDeactivated (WindowEvent e) {}
	public void windowDeiconified (WindowEvent e) {}
	public void windowIconified (WindowEvent e) {}
	public void windowOpened (WindowEvent e) {}
	

}
