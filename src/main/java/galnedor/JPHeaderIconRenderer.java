/*
 * Renders table cells as a single reused, opaque label that shows the cell's value as an icon. The
 * label is always painted on the configured background colour, selected or not. Its text colour is
 * set once when the renderer is built.
 */
package galnedor;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/********************************************************************************************************************************
* 																																*
*  												class JPHeaderIconRenderer  													*
*																																*
*********************************************************************************************************************************
* We use this class as a renderer from the CellRenderer interface in order to show differently the icons (expand and collapse). *
********************************************************************************************************************************/

public class JPHeaderIconRenderer extends JLabel implements TableCellRenderer
  {
    Configuration settings;


/* constructor */
    public JPHeaderIconRenderer(Configuration settings)
      {
        this.settings = settings;
        // A JLabel paints no background unless opaque, so this is what makes the setBackground
        // call below take effect.
        setOpaque(true);
        setForeground(this.settings.textColor);
      }	// constructor


/********************************************************************************************************************************
* 												getTableCellRendererComponent																	*
*********************************************************************************************************************************
********************************************************************************************************************************/
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean isFocused, int row, int coloumn)
      {
        // Only an ImageIcon or null may arrive here, or the cast fails. Null removes the icon the
        // label held from the last cell it drew.
        setIcon((ImageIcon)value);
        // Selection and focus are ignored; every cell in this column looks the same whether or not
        // its row is selected.
        setBackground(settings.backgroundColor);
        return this;
      } // getTableCellRendererComponent
  } // class JPHeaderIconRenderer
