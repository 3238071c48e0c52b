/*
 * Draws each attachment row as a label showing the file name, with font and colors from settings
 * and an icon picked from the name's extension. The eleven icons are loaded once in the
 * constructor from galnedor/images relative to the working directory. The same label is
 * reconfigured and returned for every row.
 */
package galnedor;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class ShowerRenderer extends JLabel implements ListCellRenderer {

	/**
	 * Array positions are fixed: the extension chain refers to them by index, and the last one is
	 * the fallback.
	 */
	String[]    iconNames={"bmp.gif","doc.gif","exe.gif","gif.gif","gz.gif",
			      "jpg.gif","tar.gif","txt.gif","zip.gif","html.gif",
			      "default.gif"};

	ImageIcon[] icons=new ImageIcon[iconNames.length];

	Configuration settings;

	String      ext;

	int	    index;

	public ShowerRenderer(Configuration settings) {
		this.settings=settings;

		// Opaque is needed for the background color to be painted behind the text.
		setOpaque(true);

		for(int i=0;i<iconNames.length;i++)
			icons[i]=new ImageIcon("galnedor"+System.getProperty("file.separator")+"images"+System.getProperty("file.separator")+iconNames[i]);
		}

	public Component getListCellRendererComponent(JList list,Object value,int index,boolean isSelected,boolean cellHasFocus) {
		setText(value.toString());

		setFont(settings.menuFont);
		setBackground(isSelected?settings.selectionColor:settings.backgroundColor);
		setForeground(isSelected?settings.selectedTextColor:settings.textColor);

		// Uses the text after the last dot, e.g. "a.tar.gz" gives "gz" and icons[4]; "README" has
		// no dot, and "x." gives an empty extension, so both get the fallback icon.
		int lastIndex=getText().lastIndexOf(".");

		if(lastIndex!=-1) {
			ext=getText().substring(lastIndex+1);

			     if(ext.equalsIgnoreCase("bmp")) setIcon(icons[0]);
			else if(ext.equalsIgnoreCase("doc")) setIcon(icons[1]);
			else if(ext.equalsIgnoreCase("exe")) setIcon(icons[2]);
			else if(ext.equalsIgnoreCase("gif")) setIcon(icons[3]);
			else if(ext.equalsIgnoreCase("gz"))  setIcon(icons[4]);
			else if(ext.equalsIgnoreCase("tgz")) setIcon(icons[4]);
			else if(ext.equalsIgnoreCase("jpg")) setIcon(icons[5]);
			else if(ext.equalsIgnoreCase("jpeg"))setIcon(icons[5]);
			else if(ext.equalsIgnoreCase("tar")) setIcon(icons[6]);
			else if(ext.equalsIgnoreCase("txt")) setIcon(icons[7]);
			else if(ext.equalsIgnoreCase("zip")) setIcon(icons[8]);
			else if(ext.equalsIgnoreCase("html"))setIcon(icons[9]);
			else if(ext.equalsIgnoreCase("htm")) setIcon(icons[9]);
			else				     setIcon(icons[10]);
		} else setIcon(icons[10]);

		return this;
		}

	}
