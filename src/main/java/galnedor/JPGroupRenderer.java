/*
 * Draws each row of a newsgroup list as one reused, opaque label. The row's value gives the text,
 * and the settings give the font and colours, which swap when the row is selected. A per-row flag
 * held by the GUI chooses between an unread-message icon and a blank left inset.
 */
package galnedor;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.border.EmptyBorder;

/********************************************************************************************************************************
* 									  class JPGroupRenderer															*
*																																*
*********************************************************************************************************************************
* We use this class as a renderer from the CellRenderer interface in order to show differently the group names   			*
********************************************************************************************************************************/

public class JPGroupRenderer extends JLabel implements ListCellRenderer
  {
    /**
     * Read on every call rather than cached, so each row is drawn with whatever font and colours
     * this object holds at that moment.
     */
    Configuration settings;
    GUI gui;
    /**
     * Built once in the constructor and reused for every row that has no unread icon.
     */
    EmptyBorder border;

/* constructor */
    public JPGroupRenderer(Configuration settings, GUI gui)
      {
        this.settings = settings;
        this.gui = gui;
        // A JLabel is transparent by default; without this, the selection and background colours
        // set per row would never be painted.
        setOpaque(true);
        border = (EmptyBorder) BorderFactory.createEmptyBorder(0, 18, 0, 0);
      }	// constructor


/********************************************************************************************************************************
* 												getListCellRendererComponent																	*
*********************************************************************************************************************************
* We override that method in order to change the behaiviour of the class												*
********************************************************************************************************************************/
    public Component getListCellRendererComponent (JList list, Object value, int index, boolean isSelected, boolean isFocused)
      {
        setText(value.toString());
        setFont(settings.textFont);
        setBackground(isSelected ? settings.selectionColor : settings.backgroundColor);
        setForeground(isSelected ? settings.selectedTextColor : settings.textColor);
        // groupsUnreadMessages is indexed in step with the list rows and must hold a Boolean at
        // each row index. For example, row 2 gets the icon only when element 2 is Boolean.TRUE.
        if(((Boolean)gui.groupsUnreadMessages.elementAt(index)).booleanValue())
          {
            setIcon(gui.unreadMessageIcon);
            // Icon and border are both set in each branch because the same label draws every row;
            // leaving either one unset would carry the previous row's icon or inset into this one.
            setBorder(null);
          } // if
        else
          {
            setIcon(null);
            // With no icon, the text is shifted 18 pixels from the left edge instead.
            setBorder(border);
          } // else
        return this;
      }	// getListCellRendererComponent
  } //class JPGroupRenderer
