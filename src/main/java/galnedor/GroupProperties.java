/*
 * Modal dialog for per-group overrides of the download limit and keep count, stored in a .info
 * file named after the selected group inside the selected server's directory. The number rows
 * start disabled. Ticking the override checkbox fires itemStateChanged, which enables or disables
 * them, and setValues takes the same path by clicking the box when the file says override=true. Ok
 * validates only while override is ticked, then rewrites all three lines and closes; Cancel closes
 * without writing.
 */
package galnedor;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Create a dialog frame for the properties of the selected group.
 */

public class GroupProperties extends JDialog implements ActionListener, ItemListener {
	/**
	 * Supplies colours and fonts, selectedServer for the directory, and selectedGroup, a one-based
	 * position in gui.groupModel.
	 */
	Configuration settings;
	GUI gui;
	Dimension screenSize;

//Components
	JLabel overrideLabel;
	JLabel maxLabel;
	JLabel spaceLabel;
	JLabel maxLabel2;
	JLabel keepLabel;
	JLabel keepLabel2;

	/**
	 * Its state is saved as the file's first line and decides whether the number rows are editable
	 * and validated.
	 */
	JCheckBox overrideCheckBox;
	
	JTextField maxField;
	JTextField keepField;
	
	JButton okButton;
	JButton cancelButton;

//Implement the Dialog Window Constructor
	public GroupProperties (GUI gui,Configuration settings,Dimension screenSize){
		// selectedGroup is one-based: a value of 1 reads element 0 of groupModel, and that text
		// appears in both the title and the file name.
		super(gui,"Properties of "+gui.groupModel.elementAt(settings.selectedGroup-1), true);
		this.settings = settings;
		this.gui = gui;
		// setValues must follow buildComponents, because it clicks the checkbox and fills fields
		// created there.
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
		// Placed from the provisional one-third size, for example (334, 300) on a 1200x900 screen;
		// pack then resizes to the preferred size and keeps that corner.
		setLocation(
			this.screenSize.width /2 -
				(int)(this.getSize().width/1.5),
			this.screenSize.height/2 -
				this.getSize().height/2);
		pack();
		show();
	}
	private final void buildComponents(){
		overrideLabel = new JLabel("Override Default Properties?");
		overrideCheckBox = new JCheckBox();
		overrideCheckBox.addItemListener(this);

		maxLabel = new JLabel("Max n° of Messages to Download each Session:");
		// The number rows stay disabled until the checkbox is selected, either by the user or by
		// setValues.
		maxLabel.setEnabled(false);
		maxField = new JTextField(5);
		maxField.setEnabled(false);
		maxLabel2 = new JLabel("(0 = no limits)");
		maxLabel2.setEnabled(false);
		spaceLabel = new JLabel("                                   ");
		keepLabel = new JLabel("Keep only the latest ");
		keepLabel.setEnabled(false);
		keepLabel2 = new JLabel(" messages");
		keepLabel2.setEnabled(false);
		keepField = new JTextField(5);
		keepField.setEnabled(false);
		okButton = new JButton("Ok");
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


//		overrideLabel
		overrideLabel.setFont(settings.
						textFont);
		overrideLabel.setForeground(settings.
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

		overrideCheckBox.setBackground(settings.
						objectColor);
		overrideCheckBox.setForeground(settings.
						textColor);
		overrideCheckBox.setFont(settings.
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
	// The path is server, the server number, the separator, a dot, the group name, then .info.
	// Server 1 and group g give server1/.g.info on Unix.
	File file = new File("server"+settings.selectedServer+System.getProperty("file.separator")+"."+gui.groupModel.elementAt(settings.selectedGroup-1)+".info");
	try {
		RandomAccessFile raf = new RandomAccessFile(file,"r");
		String st = raf.readLine();
		StringTokenizer stk = new StringTokenizer(st, "=",false);
		stk.nextToken();
		// Only the exact text true counts as an override; any other value leaves the box clear.
		boolean override = stk.nextToken().equals("true");
		if (override) {
			// doClick selects the box and fires itemStateChanged, enabling the number rows before
			// they are filled.
			overrideCheckBox.doClick();
			// The two number lines are read only when override is on; otherwise the fields stay
			// empty even though the file holds those lines.
			st = raf.readLine();
			stk = new StringTokenizer(st, "=",false);
			stk.nextToken();
			maxField.setText(stk.nextToken());
			st = raf.readLine();
			stk = new StringTokenizer(st, "=",false);
			stk.nextToken();
			keepField.setText(stk.nextToken());
		}
		raf.close();
	}
	catch (IOException ioe) {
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
		// One constraints object is refilled for each component; setConstraints keeps a copy, so
		// earlier placements are unaffected.
		this.getContentPane().setLayout(gridBag);
//		overrideLabel
		buildConstraints(constraints,0,0,3,1,0,0,
			GridBagConstraints.NONE,
			GridBagConstraints.EAST,5,20);
		// Row 0 puts the override question across columns 0 to 2 and the checkbox in column 3,
		// above the two number rows.
		gridBag.setConstraints(overrideLabel,constraints);
		this.getContentPane().add(overrideLabel);
//		overrideCheckBox
		buildConstraints(constraints,3,0,1,1,0,0,
			GridBagConstraints.NONE,
			GridBagConstraints.WEST,5,20);
		gridBag.setConstraints(overrideCheckBox,constraints);
		this.getContentPane().add(overrideCheckBox);
//		maxLabel
		buildConstraints(constraints,0,1,3,1,0,0,
			GridBagConstraints.NONE,
			GridBagConstraints.EAST,
			5,5);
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
		// The wide blank label in row 3, column 0 pushes Ok and Cancel into columns 1 and 2.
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
	// ok is the success marker; any other string from verifyProperties is shown as the error.
	if (verifyProperties().equals("ok")) {
		File file = new File("server"+settings.selectedServer+System.getProperty("file.separator")+"."+gui.groupModel.elementAt(settings.selectedGroup-1)+".info");
	
		try {
			// Deleted first because rw does not truncate, and shorter new content would leave old
			// bytes at the end.
			file.delete();
			RandomAccessFile raf = new RandomAccessFile(file,"rw");
			// All three lines are written whatever the override state, in the order setValues
			// reads them. With override off, the number lines carry whatever the disabled fields
			// hold, often empty text.
			raf.writeBytes("override="+String.valueOf(overrideCheckBox.isSelected())+"\n");
			raf.writeBytes("maxnumber="+maxField.getText()+"\n");
			raf.writeBytes("keepnumber="+keepField.getText()+"\n");
			raf.close();
		}
		catch (IOException ioe) {
			new JPDialog(gui, "Cannot write to file "+file.getAbsolutePath(), screenSize, settings);
		}
		// Reached even when the write failed, after the error message is raised.
		this.dispose();
	}
	else
		new JPDialog(gui, verifyProperties(), screenSize, settings);
}

/**
 * With override off nothing is checked and ok is returned, so empty number fields are saved. With
 * it on, both fields must parse as int: -5 passes, while 1.5 or empty text fail.
 */
private final String verifyProperties() {
	if (overrideCheckBox.isSelected()) {
		try {
			Integer.parseInt(maxField.getText());
			Integer.parseInt(keepField.getText());
		}
		catch (NumberFormatException nfe) {
			return "Please insert only number.";
		}
	}
	return "ok";
}


/**
 * Implement ItemStateChanged for overrideCheckBox
 */

	public void itemStateChanged (ItemEvent ie) {
		// The event is not inspected; the checkbox's current state sets all six components of the
		// number rows together, so each change resyncs them.
		if (overrideCheckBox.isSelected()) {
			maxLabel.setEnabled(true);
			maxField.setEnabled(true);
			maxLabel2.setEnabled(true);
			keepLabel.setEnabled(true);
			keepLabel2.setEnabled(true);
			keepField.setEnabled(true);
		}
		else {
			maxLabel.setEnabled(false);
			maxField.setEnabled(false);
			maxLabel2.setEnabled(false);
			keepLabel.setEnabled(false);
			keepLabel2.setEnabled(false);
			keepField.setEnabled(false);
		}
	} 

//Action performed when button is pressed
	public void actionPerformed(ActionEvent e){
		String actionCommand = e.getActionCommand();
		// The commands come from setActionCommand in buildComponents; the two strings differ, so
		// at most one branch runs.
		if (actionCommand.equals("Cancel"))
			this.dispose();
		if (actionCommand.equals("Ok"))
			writeProperties();
	}

//Easy GridBagConstraints Setting just like in Visual basic
	void buildConstraints(GridBagConstraints gbc,
		int gx,int gy, int gw,int gh,int wx,int wy,
		int fill,int aligment, int padx,int pady){
		// Every field except insets is overwritten on each call, so earlier settings do not leak;
		// insets stay at the default zero.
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
