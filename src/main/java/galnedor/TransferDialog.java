/*
 * Builds a modal progress dialog for sending articles, owned by the main window, with a message
 * label, a progress bar and a Cancel button that clears nntpClient.canContinue. threadCommand and
 * nntpClient must be assigned before run; with command 1, run builds the components and shows the
 * dialog, which blocks that thread until it closes. becomeErrorDialog can later swap the three
 * components for a read-only text area, and packAndCenter re-centres on the main window's screen
 * size after each change.
 */
package galnedor;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JViewport;
import javax.swing.SwingConstants;

public class TransferDialog extends JDialog implements Runnable {
	// a reference to the main GUI
	    GUI gui;
	// reference to configuration settings
	    Configuration settings;
	// an int value for the thread behavior
	    int threadCommand;
	// an NNTPClient for the communications
	    NNTPClient nntpClient;
	// components
	    JLabel messageLabel;
	    JProgressBar progressBar;
	    JButton cancelButton;
	    JTextArea bodyArea;
	    JViewport bodyPort;
	    JScrollPane bodyPane;
	    /**
	     * Created once in the constructor and reused by each buildConstraints call in
	     * showSendDialog.
	     */
	    private GridBagLayout layout;
	    private GridBagConstraints constr;

	public TransferDialog(final GUI gui, final Configuration settings) {
		super(gui, "Sending Messages...", true);
		this.layout = new GridBagLayout();
		this.constr = new GridBagConstraints();
		this.gui = gui;
		this.settings = settings;
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	public void run() {
		// Only command 1 does anything; any other value leaves the dialog unbuilt and hidden.
		if (this.threadCommand == 1) {
			this.showSendDialog();
		}
	}

	private final void showSendDialog() {
		this.getContentPane().setLayout(this.layout);
		this.getContentPane().setBackground(this.settings.objectColor);
		this.getContentPane().setForeground(this.settings.textColor);
		this.messageLabel = new JLabel(" ");
		this.messageLabel.setFont(this.settings.textFont);
		this.messageLabel.setForeground(this.settings.textColor);
		this.messageLabel.setPreferredSize(new Dimension(350, 30));
		this.messageLabel.setHorizontalAlignment(SwingConstants.CENTER);
		this.buildConstraints(this.constr, 0, 0, 1, 1, 0, 0, GridBagConstraints.BOTH, GridBagConstraints.WEST, 0, 0);
		this.layout.setConstraints(this.messageLabel, this.constr);
		this.getContentPane().add(this.messageLabel);
		this.progressBar = new JProgressBar();
		this.progressBar.setBackground(this.settings.backgroundColor);
		this.progressBar.setForeground(this.settings.textColor);
		this.progressBar.setPreferredSize(new Dimension(350, 30));
		this.buildConstraints(this.constr, 0, 1, 1, 1, 0, 0, GridBagConstraints.BOTH, GridBagConstraints.CENTER, 0, 0);
		this.layout.setConstraints(this.progressBar, this.constr);
		this.getContentPane().add(this.progressBar);
		this.cancelButton = new JButton("Cancel");
		this.cancelButton.setBackground(this.settings.objectColor);
		this.cancelButton.setForeground(this.settings.textColor);
		this.cancelButton.setFont(this.settings.textFont);
		// Cancel stops the sending after the article being posted, as a download is cancelled.
		this.cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent event) {
				nntpClient.canContinue = false;
				cancelButton.setEnabled(false);
			}
		});
		this.buildConstraints(this.constr, 0, 2, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.CENTER, 0, 0);
		this.layout.setConstraints(this.cancelButton, this.constr);
		this.getContentPane().add(this.cancelButton);
		this.packAndCenter();
		// canContinue is set true just before showing, so a cancel from an earlier use does not
		// stop this one; nntpClient must be non-null by now.
		this.nntpClient.canContinue = true;
		// show blocks here until the dialog is closed, because the dialog is modal.
		this.show();
	}

	/**
	 * Removes the components added by showSendDialog and fills the content pane with a read-only
	 * 400x300 text area in a scroll pane, under a one-cell GridLayout that replaces the
	 * GridBagLayout; bodyArea is left empty for the caller to fill.
	 */
	protected final void becomeErrorDialog() {
		this.getContentPane().remove(this.messageLabel);
		this.getContentPane().remove(this.progressBar);
		this.getContentPane().remove(this.cancelButton);
		this.bodyArea = new JTextArea();
		this.bodyArea.setForeground(this.settings.textColor);
		this.bodyArea.setBackground(this.settings.backgroundColor);
		this.bodyArea.setSelectedTextColor(this.settings.selectedTextColor);
		this.bodyArea.setSelectionColor(this.settings.selectionColor);
		this.bodyArea.setFont(this.settings.textFont);
		this.bodyArea.setEditable(false);
		this.bodyPort = new JViewport();
		this.bodyPort.setView(this.bodyArea);
		this.bodyPane = new JScrollPane();
		this.bodyPane.setDoubleBuffered(true);
		this.bodyPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		this.bodyPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		this.bodyPane.setViewport(this.bodyPort);
		this.bodyPane.setPreferredSize(new Dimension(400, 300));
		this.getContentPane().setLayout(new GridLayout(1, 1, 5, 5));
		this.getContentPane().add(this.bodyPane);
		this.packAndCenter();
	}

	/**
	 * Packs, then centres on gui.screenSize: a packed size of 420x340 on a 1280x1024 screen is
	 * placed at (430, 342).
	 */
	protected final void packAndCenter() {
		this.pack();
		this.setLocation(this.gui.screenSize.width / 2 - this.getSize().width / 2, this.gui.screenSize.height / 2 - this.getSize().height / 2);
	}

	void buildConstraints(final GridBagConstraints gbc, final int gx, final int gy, final int gw, final int gh, final int wx, final int wy, final int fill, final int anchor, final int padx, final int pady) {
		gbc.gridx = gx;
		gbc.gridy = gy;
		gbc.gridwidth = gw;
		gbc.gridheight = gh;
		gbc.weightx = wx;
		gbc.weighty = wy;
		gbc.fill = fill;
		gbc.anchor = anchor;
		gbc.ipadx = padx;
		gbc.ipady = pady;
	}
}
