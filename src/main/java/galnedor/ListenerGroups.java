package galnedor;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/********************************************************************************************************************************
* 																																*
*  													class ListenerGroups 													*
*																																*
*********************************************************************************************************************************
********************************************************************************************************************************/

public class ListenerGroups implements ListSelectionListener
  {
/* package variables */
    GUI gui;

/* constructor */
    public ListenerGroups(GUI gui)
      {
        this.gui = gui;
      } // constructor


/********************************************************************************************************************************
* 												valueChanged																							*
*********************************************************************************************************************************
* A new group has been selected: we load its messages and select the first one													*
********************************************************************************************************************************/
    public void valueChanged(ListSelectionEvent e)
      {
        // Events sent while the selection is still changing are ignored, so only the final choice
        // loads a group.
        if(e.getValueIsAdjusting() == false)
          {
/* thread handling */
            gui.waitForGF();						// before modifying the vectors, be positive no thread is using them
            // A Thread can be started only once, so a new one is made for every selection.
            gui.gThread = new Thread(gui.GF);	// prepare a thread
/* we send a valueChanged command to the GF object */
            gui.GF.setThreadCommand(1);
            gui.gThread.start();				// now we have our fresh messages loaded in the newsgroup but nothing is shown
            // Waiting for the thread just started makes the load finish before the rows are
            // checked, and this call blocks the event thread meanwhile.
            gui.waitForGF();
            // An empty group leaves nothing selected; setRowSelectionInterval(0, 0) would throw on
            // a table with no rows.
            if (gui.headerModel.getRowCount() > 0)      // we select the first message in the newsgroup
              {
                gui.headerTable.setRowSelectionInterval(0, 0);
                gui.headerTable.requestFocus();
              } //if
          } // if	
     } // valueChanged
  } // class ListenerGroups
