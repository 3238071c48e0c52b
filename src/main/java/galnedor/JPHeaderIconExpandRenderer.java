/*
 * Draws a table cell as an opaque label that shows the cell's value as an icon and no text. The
 * background is the configured background colour whether or not the row is selected. The text
 * colour is fixed once, at construction.
 */
package galnedor;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/********************************************************************************************************************************
* 																																*
*  											        class JPHeaderIconExpandRenderer  										*
*																																*
*********************************************************************************************************************************
* We use this class as a renderer from the CellRenderer interface in order to show differently the icons (expand). 				*
********************************************************************************************************************************/

public class JPHeaderIconExpandRenderer extends JLabel implements TableCellRenderer
  {
    Configuration settings;


/* constructor */
    public JPHeaderIconExpandRenderer(Configuration settings)
      {
        this.settings = settings;
        // Needed for the background colour to be painted at all, since a JLabel is transparent by
        // default.
        setOpaque(true);
        setForeground(this.settings.textColor);
      }	// constructor


/********************************************************************************************************************************
* 												getTableCellRendererComponent																	*
*********************************************************************************************************************************
********************************************************************************************************************************/
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean isFocused, int row, int coloumn)
      {
        // The cell value must be an ImageIcon or null; any other type throws ClassCastException
        // here. A null value clears the icon, so nothing left over from the previously drawn cell
        // stays on this reused label.
        setIcon((ImageIcon)value);
        // isSelected is never consulted, so selected rows keep the plain background in this
        // column.
        setBackground(settings.backgroundColor);
        return this;
      } // getTableCellRendererComponent
  } // class JPHeaderIconExpandRenderer
