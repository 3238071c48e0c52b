/*
 * Paints each list entry as an opaque label with the configured text font, using the selection
 * colours when selected and the normal ones otherwise; one instance is reused for every cell of
 * its list.
 */
package galnedor;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class SubscriberGroupRenderer extends JLabel implements ListCellRenderer {
	// a Configuration object for local prefs info
	    Configuration settings;

	public SubscriberGroupRenderer(final Configuration settings) {
		this.settings = settings;
		// Opacity is needed for the per-cell background colour to be painted.
		this.setOpaque(true);
	}

	public Component getListCellRendererComponent(final JList list, final Object value, final int index, final boolean isSelected, final boolean cellHasFocus) {
		this.setText(value.toString());
		this.setFont(this.settings.textFont);
		this.setBackground((isSelected ? this.settings.selectionColor : this.settings.backgroundColor));
		this.setForeground((isSelected ? this.settings.selectedTextColor : this.settings.textColor));
		return this;
	}
}
