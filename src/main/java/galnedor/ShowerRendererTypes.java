/*
 * Draws each row like ShowerRenderer, but first looks up the row's type in a vector shared with
 * Shower and picks the icon from a few exact type strings. Other types fall back to the file
 * extension. The vector's indices must match the list rows, which Shower keeps true by removing
 * missing entries from both vectors.
 */
package galnedor;

import java.awt.Component;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class ShowerRendererTypes extends JLabel implements ListCellRenderer {

	/**
	 * Same icon order as ShowerRenderer; the type and extension checks refer to these positions by
	 * index.
	 */
	String[]    iconNames={"bmp.gif","doc.gif","exe.gif","gif.gif","gz.gif",
			      "jpg.gif","tar.gif","txt.gif","zip.gif","html.gif",
			      "default.gif"};

	ImageIcon[] icons=new ImageIcon[iconNames.length];

	Configuration settings;

	String      type,
		    ext;

	Vector      types;

	public ShowerRendererTypes(Configuration settings,Vector types) {
		this.settings=settings;

		this.types=types;

		setOpaque(true);

		for(int i=0;i<iconNames.length;i++)
			icons[i]=new ImageIcon("galnedor"+System.getProperty("file.separator")+"images"+System.getProperty("file.separator")+iconNames[i]);
		}

	public Component getListCellRendererComponent(JList list,Object value,int index,boolean isSelected,boolean cellHasFocus) {
		setText(value.toString());

		setFont(settings.menuFont);
		setBackground(isSelected?settings.selectionColor:settings.backgroundColor);
		setForeground(isSelected?settings.selectedTextColor:settings.textColor);

		// The row index reads from the shared vector, so it needs an entry for every row.
		type=(String)types.elementAt(index);

		// The MIME type decides first; otherwise fall back to the file extension
		     if(type.equals("image/gif")) setIcon(icons[3]);
		else if(type.equals("image/jpg")) setIcon(icons[5]);
		else if(type.equals("text/plain"))setIcon(icons[7]);
		else if(type.equals("text/html")) setIcon(icons[9]);
		else {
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
			}

		return this;
		}

	}
