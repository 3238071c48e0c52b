/*
 * Modal dialog for editing two per-server numbers: a per-session download limit and how many
 * messages to keep. Both are stored as name=value lines in a .info file inside the selected
 * server's directory. The constructor builds the widgets, colours them from Configuration, fills
 * the fields from the file, lays them out, then sizes, places and shows the dialog. Ok rewrites
 * the file and closes only if both fields parse as integers; Cancel closes without writing.
 * Failures are reported through JPDialog rather than thrown.
 */
package galnedor;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Create a dialog frame for the Default Properties.
 */

public class DefaultProperties extends JDialog implements ActionListener {
	/**
	 * Supplies the colours and fonts, and selectedServer, the number that picks the directory
	 * holding the .info file.
	 */
	Configuration settings;
	/**
	 * Owner of this modal dialog and parent of every JPDialog message it raises.
	 */
	GUI gui;
	Dimension screenSize;

//Components
	JLabel maxLabel;
	/**
	 * Blank label in row 0 of the grid, leaving space above the first input row.
	 */
	JLabel vLabel;
	JLabel spaceLabel;
	JLabel maxLabel2;
	JLabel keepLabel;
	JLabel keepLabel2;

	JTextField maxField;
	JTextField keepField;
	
	JButton okButton;
	JButton cancelButton;

//Implement the Dialog Window Constructor
	public DefaultProperties (GUI gui,Configuration settings,Dimension screenSize){
		// Modal, so the owner window is blocked until this dialog is disposed.
		super(gui,"Default Properties", true);
		this.settings = settings;
		this.gui = gui;
		// The calls below depend on their order: setValues and applyPreferences use fields that
		// buildComponents creates, and addComponents places them.
		this.screenSize = screenSize;
//Build components.
		buildComponents();
//Set colors and fonts
		applyPreferences();
//set values from files
		setValues();
//build/parsing Components constraints and put them in
//Frame
		addComponents();
//display components
		setSize(this.screenSize.width /3,
			this.screenSize.height/3);
		// The position comes from the one-third size just set: a 1200x900 screen gives 400x300, so
		// x = 600 - (int)(400/1.5) = 334 and y = 450 - 150 = 300. pack then resizes to the
		// layout's preferred size, keeping this corner.
		setLocation(
			this.screenSize.width /2 -
				(int)(this.getSize().width/1.5),
			this.screenSize.height/2 -
				this.getSize().height/2);
		pack();
		show();
	}
	private final void buildComponents(){
		vLabel=new JLabel(" ");
		maxLabel = new JLabel("Max n° of Messages to Download each Session:");
		maxField = new JTextField(5);
		maxLabel2 = new JLabel(" (0 = no limits)");
		spaceLabel = new JLabel("                                   ");
		keepLabel = new JLabel("Keep only the latest ");
		keepLabel2 = new JLabel(" messages");
		keepField = new JTextField(5);

		okButton = new JButton("Ok");
		// actionPerformed compares against this exact string.
		okButton.setActionCommand("Ok");
		okButton.addActionListener(this);
		
		cancelButton = new JButton("Cancel");
		cancelButton.setActionCommand("Cancel");
		cancelButton.addActionListener(this);
	}

//Apply the preferences for the config variables
	private final void applyPreferences() {

//First apply to frame
		this.getContentPane().setBackground(settings.
							objectColor);
		this.getContentPane().setForeground(settings.
							textColor);


//		vLabel
		vLabel.setFont(settings.
						textFont);
		vLabel.setForeground(settings.
						textColor);


//		maxLabel
		maxLabel.setFont(settings.
						textFont);
		maxLabel.setForeground(settings.
						textColor);

//		maxField

		maxField.setForeground(settings.
						textColor);
		maxField.setBackground(settings.
						backgroundColor);
		maxField.setSelectedTextColor(settings.
						selectedTextColor);
		maxField.setSelectionColor(settings.
						selectionColor);
		maxField.setFont(settings.
						textFont);
//      spaceLabel
		spaceLabel.setFont(settings.
						textFont);
		spaceLabel.setForeground(settings.
						textColor);
//		maxLabel2
		maxLabel2.setFont(settings.textFont);
		maxLabel2.setForeground(settings.textColor);

//		keepLabel
		keepLabel.setFont(settings.
						textFont);
		keepLabel.setForeground(settings.
						textColor);
//		keepLabel2
		keepLabel2.setFont(settings.
						textFont);
		keepLabel2.setForeground(settings.
						textColor);

//		keepField
		keepField.setForeground(settings.
						textColor);
		keepField.setBackground(settings.
						backgroundColor);
		keepField.setSelectedTextColor(settings.
						selectedTextColor);
		keepField.setSelectionColor(settings.
						selectionColor);
		keepField.setFont(settings.
						textFont);
		


		
		okButton.setBackground(settings.
						objectColor);
		okButton.setForeground(settings.
						textColor);
		okButton.setFont(settings.
						textFont);

		cancelButton.setBackground(settings.
						objectColor);
		cancelButton.setForeground(settings.
						textColor);
		cancelButton.setFont(settings.
						textFont);
		
	}
//read the values from the files
private final void setValues() {
	// The path is server, the server number, the platform separator, then .info. For
	// selectedServer 2 on Unix this is server2/.info, relative to the working directory.
	File file = new File("server"+settings.selectedServer+System.getProperty("file.separator")+".info");
	try {
		RandomAccessFile raf = new RandomAccessFile(file,"r");
		// Line one is split on =, so maxnumber=50 gives the tokens maxnumber and 50, and only the
		// second is kept. The name is never checked, so line order alone decides which field gets
		// which value.
		String st = raf.readLine();
		StringTokenizer stk = new StringTokenizer(st, "=",false);
		stk.nextToken();
		maxField.setText(stk.nextToken());
		st = raf.readLine();
		stk = new StringTokenizer(st, "=",false);
		stk.nextToken();
		keepField.setText(stk.nextToken());
		raf.close();
	}
	catch (Exception ioe) {
		// When the file is missing, unreadable or short of a value the fields stay empty and the
		// dialog still opens.
		new JPDialog(gui, "Cannot read file "+file.getAbsolutePath(), screenSize, settings);
	}

}

//Put the components into the frame
	private final void addComponents(){

//Set up the layout manager
		GridBagConstraints constraints = new
			GridBagConstraints();
		GridBagLayout gridBag = new
			GridBagLayout();
		// One GridBagConstraints object is refilled for each component; setConstraints stores a
		// copy, so components already placed are not disturbed.
		this.getContentPane().setLayout(gridBag);
//		vLabel
		buildConstraints(constraints,0,0,1,1,0,0,
			GridBagConstraints.NONE,
			GridBagConstraints.CENTER,0,0);
		gridBag.setConstraints(vLabel,constraints);
		this.getContentPane().add(vLabel);

//		maxLabel
		buildConstraints(constraints,0,1,3,1,0,0,
			GridBagConstraints.NONE,
			GridBagConstraints.EAST,
			5,5);
		// Rows 1 and 2 share one pattern: the label spans columns 0 to 2 aligned east, the field
		// sits in column 3 and the suffix label in column 4, so the two fields line up.
		gridBag.setConstraints(maxLabel,constraints);
		this.getContentPane().add(maxLabel);
//		maxField
		buildConstraints(constraints,3,1,1,1,0,0,
			GridBagConstraints.NONE,
			GridBagConstraints.WEST,5,5);
		gridBag.setConstraints(maxField,constraints);
		this.getContentPane().add(maxField);
//		maxLabel2
		buildConstraints(constraints,4,1,1,1,0,0,
			GridBagConstraints.NONE,
			GridBagConstraints.WEST,
			5,5);
		gridBag.setConstraints(maxLabel2,constraints);
		this.getContentPane().add(maxLabel2);


//		keepLabel
		buildConstraints(constraints,0,2,3,1,0,0,
			GridBagConstraints.NONE,
			GridBagConstraints.EAST,
			5,5);
		gridBag.setConstraints(keepLabel,constraints);
		this.getContentPane().add(keepLabel);

//		keepField
		buildConstraints(constraints,3,2,1,1,0,0,
			GridBagConstraints.NONE,
			GridBagConstraints.WEST,5,5);
		gridBag.setConstraints(keepField,constraints);
		this.getContentPane().add(keepField);

//		keepLabel2
		buildConstraints(constraints,4,2,1,1,0,0,
			GridBagConstraints.NONE,
			GridBagConstraints.WEST,
			5,5);
		gridBag.setConstraints(keepLabel2,constraints);
		this.getContentPane().add(keepLabel2);


//		spaceLabel
		buildConstraints(constraints,0,3,1,1,0,0,
			GridBagConstraints.NONE,
			GridBagConstraints.CENTER,20,40);
		// This wide, padded blank label in row 3, column 0 pushes Ok and Cancel into columns 1 and
		// 2.
		gridBag.setConstraints(spaceLabel, constraints);
		this.getContentPane().add(spaceLabel);
//		okButton
		buildConstraints(constraints,1,3,1,1,0,0,
			GridBagConstraints.NONE,
			GridBagConstraints.EAST,0,0);
		gridBag.setConstraints(okButton,constraints);
		this.getContentPane().add(okButton);
//		cancelButton
		buildConstraints(constraints,2,3,1,1,0,0,
			GridBagConstraints.NONE,
			GridBagConstraints.WEST,0,0);
		gridBag.setConstraints(cancelButton,constraints);
		this.getContentPane().add(cancelButton);

	}
//write the properties
private final void writeProperties() {
	// The string ok is the success marker from verifyProperties; any other return value is the
	// message to show.
	if (verifyProperties().equals("ok")) {
		File file = new File("server"+settings.selectedServer+System.getProperty("file.separator")+".info");
	
		try {
			// The file is deleted first because opening with rw does not truncate, and a shorter
			// new text would leave the tail of the old contents behind.
			file.delete();
			RandomAccessFile raf = new RandomAccessFile(file,"rw");
			// Written in the order setValues reads: the download limit, then the keep count.
			raf.writeBytes("maxnumber="+maxField.getText()+"\n");
			raf.writeBytes("keepnumber="+keepField.getText()+"\n");
			raf.close();
		}
		catch (IOException ioe) {
			new JPDialog(gui, "Cannot write to file "+file.getAbsolutePath(), screenSize, settings);
		}
		// Reached even after a write failure, so the dialog closes once the error message is
		// raised.
		this.dispose();
	}
	else
		new JPDialog(gui, verifyProperties(), screenSize, settings);
}

/**
 * Both fields must parse as int. Empty text, letters, decimals and values beyond int range fail,
 * while a leading minus passes, so -5 is accepted.
 */
private final String verifyProperties() {
		try {
			// Only whether parsing throws matters.
			Integer.parseInt(maxField.getText());
			Integer.parseInt(keepField.getText());
		}
		catch (NumberFormatException nfe) {
			return "Please insert only numbers";
		}
	return "ok";
}


//Action performed when button is pressed
	public void actionPerformed(ActionEvent e){
		String actionCommand = e.getActionCommand();
		if (actionCommand.equals("Cancel"))
			this.dispose();
		if (actionCommand.equals("Ok"))
			writeProperties();
	}

//Easy GridBagConstraints Setting just like in Visual basic
	void buildConstraints(GridBagConstraints gbc,
		int gx,int gy, int gw,int gh,int wx,int wy,
		int fill,int aligment, int padx,int pady){
		// Every field except insets is overwritten, so nothing carries over between components;
		// insets keep the object's default zero. The int weights are widened to double, and each
		// call here passes 0.
		gbc.gridx = gx;
		gbc.gridy = gy;
		gbc.gridwidth = gw;
		gbc.gridheight = gh;
		gbc.weightx = wx;
		gbc.weighty = wy;
		gbc.fill = fill;
		gbc.anchor = aligment;
		gbc.ipadx = padx;
		gbc.ipady = pady;
	}
}
