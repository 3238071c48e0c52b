/*
 * Draws table cells as one reused, opaque label holding the value's text in the configured text
 * font. Selected rows get the selection and selected-text colours, and all other rows get the
 * normal background and text colours.
 */
package galnedor;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/********************************************************************************************************************************
* 																																*
*  											        class JPHeaderRenderer  													*
*																																*
*********************************************************************************************************************************
* We use this class as a renderer from the CellRenderer interface in order to show differently the heads of the table. 			*
********************************************************************************************************************************/

public class JPHeaderRenderer extends JLabel implements TableCellRenderer
  {
    Configuration settings;
    public JPHeaderRenderer (Configuration settings)
      {
        this.settings = settings;
        // Without this the label is transparent and the background set for each cell would not
        // show.
        setOpaque(true);
      }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean isFocused, int row, int coloumn)
      {
        // The text comes from value.toString(), so a null cell value throws NullPointerException
        // here.
        setText(value.toString());
        setFont(settings.textFont);
        // Both colours are set on every call, because the same label is reused for every cell.
        setBackground(isSelected ? settings.selectionColor : settings.backgroundColor);
        setForeground(isSelected ? settings.selectedTextColor : settings.textColor);
        return this;
      } // getTableCellRendererComponent
  }	// class JPHeaderRenderer
