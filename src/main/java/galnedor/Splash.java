/*
 * Builds a borderless white window with a logo above a status label and shows it only when run is
 * called. setInfoLabelText replaces the status text at any time after construction. Both
 * components are placed with one GridBagConstraints object that buildConstraints fully resets
 * before each use.
 */
package galnedor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;

public class Splash extends JWindow implements Runnable {

	private Dimension screenSize;

	private GridBagLayout layout;

	private GridBagConstraints constr;

	private JLabel  logo,
			infoLabel;

	public Splash(Dimension screenSize) {
		this.screenSize=screenSize;

		layout=new GridBagLayout();
		constr=new GridBagConstraints();

		getContentPane().setLayout(layout);
		getContentPane().setBackground(Color.white);

		String file_separator=System.getProperty("file.separator");

		// The image path is relative to the working directory.
		logo=new JLabel(new ImageIcon("galnedor"+file_separator+"images"+file_separator+"logo.jpg"));
		buildConstraints(constr,0,0,1,1,0,0,GridBagConstraints.NONE,
				 GridBagConstraints.CENTER,0,0);
		layout.setConstraints(logo,constr);
		getContentPane().add(logo);

		// A single space rather than empty text gives the label a line's height when the window is
		// packed.
		infoLabel=new JLabel(" ");
		infoLabel.setForeground(Color.black);
		infoLabel.setFont(new Font("SansSerif",Font.BOLD,12));
		// Row 1, anchored east, with ipady 10 adding ten pixels to the label's height.
		buildConstraints(constr,0,1,1,1,0,0,GridBagConstraints.NONE,
				 GridBagConstraints.EAST,0,10);
		layout.setConstraints(infoLabel,constr);
		getContentPane().add(infoLabel);
		}

	public final void setInfoLabelText(String text) {
		infoLabel.setText(text);
		}

	/**
	 * Sizes, centers and shows the window; the layout is already complete from the constructor.
	 */
	public void run() {
		pack();
		setLocation(screenSize.width/2-getSize().width/2,
		    	    screenSize.height/2-getSize().height/2);

		setVisible(true);
		}

	/**
	 * Sets all ten fields it takes on every call, so no value from the previous component carries
	 * over into the next.
	 */
	void buildConstraints(GridBagConstraints gbc,int gx,int gy,int gw,int gh,int wx,int wy,int fill,int anchor,int ipadx,int ipady) {
		gbc.gridx=gx;
		gbc.gridy=gy;
		gbc.gridwidth=gw;
		gbc.gridheight=gh;
		gbc.weightx=wx;
		gbc.weighty=wy;
		gbc.fill=fill;
		gbc.anchor=anchor;
		gbc.ipadx=ipadx;
		gbc.ipady=ipady;
		}

	}
