package galnedor;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;

// ============================================================================
// ==================== ABOUT BOX
// ============================================================================
/**
 * The about box.
 *
 * Purely self contained.
 */
public class AboutBox extends JDialog {

  Dimension screenSize;
  GUI gui;
  
  /*	 Constructor			 */

  public AboutBox(Dimension screenSize, GUI aGui) {
    // Modal and owned by the main window, so showing it blocks input to that window until the
    // dialog is disposed.
    super(aGui, true);
    this.gui = aGui;
    this.screenSize = screenSize;

    // make the dialog ready to quit when clicked
    addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent evt) { exit(); }
    });
     
    // plop the image in the center
    JLabel l =new JLabel(new ImageIcon("galnedor"+gui.fileSeparator+"images"+gui.fileSeparator+"logo.jpg"));
    // The logo path is relative to the working directory; the label is added before pack() so the
    // dialog sizes itself to the image.
    getContentPane().add(l);

    // pack
    pack();

    // center once packed
    setLocation((screenSize.width / 2) - (getSize().width / 2), (screenSize.height / 2) - (getSize().height / 2));
  }

  /*	 exit			 */

  final void exit() { 
    dispose();
  }    

}
