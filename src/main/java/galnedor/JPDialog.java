package galnedor;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/********************************************************************************************************************************
* 																																*
*  															class JPDialog  													*
*																																*
*********************************************************************************************************************************
* Class that creates the 'downloading' dialog that pops up when we are downloading and also the 'downloaded' dialog that appears*
* when we have downloaded, or the warning, or the errors (those are JDialog's too)												*
*																																*
*********************************************************************************************************************************/

public class JPDialog extends JDialog implements ActionListener, Runnable
  {
/* java-thread */
    public void run()
      {
        // When the dialog is modal, show() blocks until the dialog is disposed, so calling it from
        // this thread keeps that wait off the thread that started it.
        show();
      }


/* private variables */
    private Dimension screenSize;		// we use that to position the dialog in the screen...
    private Configuration settings;		// we use that to load settings...
    private GUI gui;
    private GridBagLayout layout = new GridBagLayout();
    private GridBagConstraints constr = new GridBagConstraints();

/* protected and package variables */
    protected JLabel label;						// used to show the message
    protected JButton button;						// used to cancel the download or close the dialog
    /**
     * False by default, so any button press only disposes the dialog unless package code sets this
     * to true for a download.
     */
    boolean isDownloading = false;


/********************************************************************************************************************************
* 												constructor for JDIalog during download 															*
*********************************************************************************************************************************
* We use some of the properties of the GUI class by passing them as parameters										*
********************************************************************************************************************************/
    public JPDialog (boolean modal, GUI gui, String message, Dimension screenSize, Configuration settings)
      {
        // This constructor never calls show(); the caller has to show the dialog, for instance by
        // starting a thread on run().
        super (gui, modal);
        this.gui = gui;
        this.screenSize = screenSize;
        this.settings = settings;
        // The window's close button does nothing, so the dialog can only be ended through its
        // button and actionPerformed.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        getContentPane().setLayout(layout);
        getContentPane().setBackground(this.settings.objectColor);
        getContentPane().setForeground(this.settings.textColor);
        label = new JLabel(message);
        label.setFont(this.settings.menuFont);
        label.setForeground(this.settings.textColor);
        // With a fixed 350x30 preferred size, the pack() in setLabelText keeps the dialog the same
        // size for any message. The Ok dialogs set no size, so they fit their text.
        label.setPreferredSize(new Dimension(350, 30));
        label.setHorizontalAlignment(SwingConstants.CENTER);
        buildConstraints(constr, 0, 0, 1, 1, 0, 0, GridBagConstraints.BOTH, GridBagConstraints.WEST, 0, 0);
        // setConstraints stores a copy of constr, which is why the same object can be refilled for
        // the button.
        layout.setConstraints(label, constr);
        getContentPane().add(label);
        // No action command is set, so JButton reports its text "Cancel", which is the string
        // actionPerformed matches.
        button = new JButton("Cancel");
        button.setBackground(this.settings.objectColor);
        button.setForeground(this.settings.textColor);
        button.setFont(this.settings.menuFont);
        button.addActionListener(this);
        buildConstraints(constr, 0, 1, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.CENTER, 0, 0);
        layout.setConstraints(button, constr);
        getContentPane().add(button);
        pack();
        // Centres the dialog on the screen: on a 1024x768 screen, a 360x80 dialog goes to
        // (512-180, 384-40) = (332, 344).
        setLocation(this.screenSize.width/2 - getSize().width/2, this.screenSize.height/2 - getSize().height/2);
      }	// constructor


/********************************************************************************************************************************
* 								constructor for JDIalogs after download, warnings or errors												*
*********************************************************************************************************************************
* Those dialogs have a button called "Ok" instead of a "Cancel" button													*
********************************************************************************************************************************/
    public JPDialog (Frame frame, String message, Dimension screenSize, Configuration settings)
      {
        // Always modal. gui is never assigned in this constructor, so this dialog relies on
        // isDownloading staying false, since actionPerformed reads gui only when it is true.
        super (frame, true);
        this.screenSize = screenSize;
        this.settings = settings;
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        getContentPane().setLayout(layout);
        getContentPane().setBackground(this.settings.objectColor);
        getContentPane().setForeground(this.settings.textColor);
        label = new JLabel(message);
        label.setFont(this.settings.menuFont);
        label.setForeground(this.settings.textColor);
        label.setHorizontalAlignment(SwingConstants.CENTER);
        buildConstraints(constr, 0, 0, 1, 1, 0, 0, GridBagConstraints.BOTH, GridBagConstraints.WEST, 0, 0);
        layout.setConstraints(label, constr);
        getContentPane().add(label);
        button = new JButton("Ok");
        button.setActionCommand("Ok");
        button.setBackground(this.settings.objectColor);
        button.setForeground(this.settings.textColor);
        button.setFont(this.settings.menuFont);
        button.addActionListener(this);
        buildConstraints(constr, 0, 1, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.CENTER, 0, 0);
        layout.setConstraints(button, constr);
        getContentPane().add(button);
        pack();
        setLocation(this.screenSize.width/2 - getSize().width/2, this.screenSize.height/2 - getSize().height/2);
        // Because the dialog is modal, this call blocks the constructor until the Ok button
        // disposes the dialog.
        show();
      } //constructor


/********************************************************************************************************************************
* 										method used to change the text of the label showing infos												*
*********************************************************************************************************************************
********************************************************************************************************************************/
    final protected void setLabelText(String newText)
      {
        label.setText (newText);
        // pack() resizes the window after the text changes and repaint() redraws it.
        pack();
        repaint();
      } // setLabelText


/********************************************************************************************************************************
* 									method invoked each time the user presses on one of the buttons										*
*********************************************************************************************************************************
********************************************************************************************************************************/
    public void actionPerformed(ActionEvent e)
      {
        String command = e.getActionCommand();
        if (isDownloading)
          {
            // While downloading, Ok disposes the dialog held in gui.NGF and stops
            // gui.NGF.dialogThread. Nothing after stop() runs if that is the current thread.
            if (command.equals("Ok"))
              {
                gui.NGF.dialog.dispose();
                gui.NGF.dialogThread.stop(); // kill yourself... :(
              } // if
            if (command.equals("Cancel"))
              {
                // Cancel only clears a flag that the news client reads, so the dialog stays open.
                // The button is disabled so a second press cannot repeat the cancel.
                gui.NGF.newsClient.canContinue = false; // we cancel connection with usenet server
                button.setEnabled(false);
              } // if
          } //if
        else
          {
            // Outside a download, every button just closes this dialog.
            dispose();
          } // else
      } // actionPerformed


/********************************************************************************************************************************
* 									method used to add and set values to constraints objects of GridBagLayout						*
*********************************************************************************************************************************
* This method is used to set the layout of components going to be added in the dialog												*
********************************************************************************************************************************/
    void buildConstraints(GridBagConstraints gbc, int x, int y, int w, int h, int wx, int wy, int fill, int anchor, int ipadx, int ipady)
      {
        // Fills every field the layout reads, so a reused GridBagConstraints keeps nothing from
        // the component it was set for before.
        gbc.gridx = x;
        gbc.gridy = y;
        gbc.gridwidth = w;
        gbc.gridheight = h;
        gbc.weightx = wx;
        gbc.weighty = wy;
        gbc.fill = fill;
        gbc.anchor = anchor;
        gbc.ipadx = ipadx;
        gbc.ipady = ipady;
      } // buildConstraints
  } // class JPDialog
