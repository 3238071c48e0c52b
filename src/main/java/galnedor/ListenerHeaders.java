package galnedor;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/********************************************************************************************************************************
* 																																*
*  													class ListenerHeaders 													*
*																																*
*********************************************************************************************************************************
* Listens to selections, mouse clicks and key presses on the headers' table													*
********************************************************************************************************************************/

public class ListenerHeaders implements Runnable, ListSelectionListener, MouseListener, KeyListener
  {
    /* package variables */
    GUI gui;
    /**
     * These fields are shared between calls. command must be set before waitingThread starts,
     * because run reads it.
     */
    Point p;
    int column;
    int row;
    Thread waitingThread;
    int command;


/* constructor */
    public ListenerHeaders(GUI gui)
      {
        this.gui = gui;
      } // contructor


/********************************************************************************************************************************
* 										run																						*
*********************************************************************************************************************************
* This is the run of the thread (waitingThread) we use to listen to selecting new rows of the table. We wait until the GF	 *
* thread stops and then show the selected message																			*
********************************************************************************************************************************/
  public void run()
    {
      // The wait happens on waitingThread so the event thread is not blocked during it.
      gui.waitForGF();		// waits for the GF thread to finish
      // Only command 1 leads to any action, and valueChanged is the only place that sets command.
      if (command == 1)
        doValueChanged();
      // stop() ends this thread itself; waitingThread may already hold the thread of a newer
      // selection, which must go on to show its message.
      Thread.currentThread().stop();	// kill yourself
    }	// run


/********************************************************************************************************************************
* 									valueChanged																			*
*********************************************************************************************************************************
* We have selected a new message, we thus start a thread wich waits for the GF thread. When that would stop running		    *
* this one is going to execute doValueChanged							*
********************************************************************************************************************************/
    public void valueChanged(ListSelectionEvent e)
      {
        // Intermediate events from a selection still being made are skipped, and so is a
        // selection that rows taken out of the table have emptied.
        if(e.getValueIsAdjusting() == false && gui.headerTable.getSelectedRow() != -1)
          {
/* create thread that waits for the GF finishing and then reads a new message */
            command = 1;
            // A new thread is made for every selection because a Thread cannot be restarted.
            waitingThread = new Thread(this);
            waitingThread.start();
          } // if
    }	// valueChanged


/********************************************************************************************************************************
* 										doValueChanged																			*
*********************************************************************************************************************************
* Triggers the GF thread informing it that a new message must be shown													*
********************************************************************************************************************************/
    private final void doValueChanged()
      {
        // gThread is replaced only after run has waited in waitForGF.
        gui.gThread = new Thread(gui.GF);	// prepare a thread
/* we send a valueChanged command to the GF object */
        gui.GF.setThreadCommand(4);
        gui.gThread.start();
      } //doValueChanged


/********************************************************************************************************************************
* 										mouseClicked																			*
*********************************************************************************************************************************
* We are requiring the headers' list to expand or collapse a message									*
********************************************************************************************************************************/
    public void mouseClicked(MouseEvent e)
      {
        // The click point is copied before columnAtPoint and rowAtPoint read it.
        p = new Point(e.getPoint());
        column = gui.headerTable.columnAtPoint(p);
        // Column 1 is where JPNewsgroup places the expand and collapse icons.
        if (column == 1)		// we are in the column of the icons
          {
            row = gui.headerTable.rowAtPoint(p);
            // The cell is compared by reference, so it must hold the same object as
            // gui.expandIcon; an equal but different icon does not match.
            if (gui.headerTable.getValueAt(row, column) == gui.expandIcon)
              {
                try
                  {
                    // Any exception, such as a null gThread or an interrupt, is ignored and the
                    // new thread starts anyway.
                    gui.gThread.join();		// wait for the current thread to stop ( this one performed after does not collide with others )
                  } // try
                catch (Exception error){}	// this thread probably finished its job or stopped
                // The row is set before the thread starts so that the thread sees it.
                gui.GF.rowToExpand = row;
                gui.gThread = new Thread(gui.GF);
                gui.GF.setThreadCommand(2);
                gui.gThread.start();
              } // if
            else if (gui.headerTable.getValueAt(row, column) == gui.collapseIcon)
              {
                try
                  {
                    gui.gThread.join();		// wait for the current thread to stop ( this one performed after does not collide with others )
                  } // try
                catch (Exception error){}
                // Same order as expanding: set the row, then start a new thread with command 3.
                gui.GF.rowToCollapse = row;
                gui.gThread = new Thread(gui.GF);
                gui.GF.setThreadCommand(3);
                gui.gThread.start();
              } // else if
          } // if
    } // mouseClicked


/* unimplemented methods of MouseListener */
    public void mousePressed(MouseEvent e){}
    public void mouseReleased(MouseEvent e){}
    public void mouseEntered(MouseEvent e){}
    public void mouseExited(MouseEvent e){}


/* unimplemented method of KeyListener */
    public void keyReleased(KeyEvent e){}
    public void keyTyped(KeyEvent e){}


/********************************************************************************************************************************
* 										keyPressed																				*
*********************************************************************************************************************************
* Method that Listen to the action of the user pressing on certain arrows (expanding or collapsing messages with arrows)		*
********************************************************************************************************************************/
    public void keyPressed (KeyEvent e)
      {
        // Right arrow expands and left arrow collapses the selected row, and only when its icon
        // cell holds that exact icon.
        if (e.getKeyCode() == KeyEvent.VK_RIGHT)		//  user has preesed the Right arrow
          {
            if (gui.headerTable.getRowCount() > 0)
              {
                // Unlike mouseClicked, this waits with waitForGF on the event thread.
                gui.waitForGF();						// we wait until we can perform the thread
                // rowToExpand is written before the check, so it is left at -1 when no row is
                // selected.
                gui.GF.rowToExpand = gui.headerTable.getSelectedRow();
                if (gui.GF.rowToExpand == -1)			// no row is selected
                  return;
                if (gui.headerTable.getValueAt(gui.GF.rowToExpand, 1) == gui.expandIcon)
                  {
                    gui.gThread = new Thread(gui.GF);
                    gui.GF.setThreadCommand(2);
                    gui.gThread.start();
                  } // if
              } //if
          } // if
        else if (e.getKeyCode() == KeyEvent.VK_LEFT)			// user has pressed the Left arrow
          {
            if (gui.headerTable.getRowCount() > 0)
              {
                gui.waitForGF();
                // rowToCollapse is likewise left at -1 when there is no selection.
                gui.GF.rowToCollapse = gui.headerTable.getSelectedRow();
                if (gui.GF.rowToCollapse == -1)
                  return;
                if (gui.headerTable.getValueAt(gui.GF.rowToCollapse, 1) == gui.collapseIcon)
                  {
                    gui.gThread = new Thread(gui.GF);
                    gui.GF.setThreadCommand(3);
                    gui.gThread.start();
                  } // if
              } //if
          } // if
      } // KeyPressed
  } // class ListenerHeaders
