/*
 * Builds a Swing settings dialog that edits one shared Configuration, with one tab for three
 * application fonts and five colours and four identical tabs that each hold one news server's
 * host, port, optional login and poster identity. The constructor first builds the font, colour
 * and server panels, then nests them into the tabbed pane, and only then calls applyPreferences,
 * which styles every component from the current settings and so needs every panel to exist. Each
 * combo, colour button, login box and the Ok button sends its action command to actionPerformed.
 * That method routes the command to font rebuilding, a colour chooser, enabling of the login
 * fields, or validation and closing. Font and colour edits go into settings at once and restyle
 * the dialog, while server fields are copied only when Ok passes validation; readSettings and
 * saveSettings load and store the object through ObjectStorer.
 */
package galnedor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * The dialog is its own ActionListener, so the command string selects what happens, not the source
 * component. That is why all nine font combos can share the single command "change", while each
 * colour button needs a distinct one.
 */
public class Configurator extends JDialog implements ActionListener {

    /**
     * Screen dimensions supplied by the caller. They are used to centre the dialog and are passed
     * on to every JPDialog error message.
     */
    private Dimension screenSize;
    /**
     * The owning frame, cast from the constructor's Frame argument. It is the parent of every
     * error dialog shown during validation and saving.
     */
    private GUI gui;
    /**
     * The same Configuration object that was passed in, not a copy. Font and colour edits and
     * validated server fields are written into it directly, so the caller sees them without any
     * return value.
     */
    private Configuration settings;

    private JTabbedPane tabbedPane;
    /**
     * One GridBagConstraints is reused for every component. Reuse works because buildConstraints
     * resets all ten fields on each call and GridBagLayout.setConstraints keeps its own copy of
     * the values.
     */
    private GridBagConstraints constr;
    private GridBagLayout layout;

    private JPanel colorsAndFontsPanel;
    private JPanel fontsPanel;
    private JPanel colorsPanel;
    private GridBagLayout colorsAndFontsPanellayout;
    private GridBagLayout fontsPanelLayout;
    private GridBagLayout colorsPanelLayout;

    private JLabel textFontLabel;
    private JLabel menuFontLabel;
    private JLabel messageFontLabel;
    private JLabel normalTextLabel;
    private JLabel selectedTextLabel;
    private JPanel textFontLabelPanel;
    private JPanel menuFontLabelPanel;
    private JPanel messageFontLabelPanel;
    private JPanel normalTextLabelPanel;
    private JPanel selectedTextLabelPanel;
    /**
     * The family combos list the Toolkit font names, and the style and size combos show fixed
     * strings. All nine send "change", which makes changeSettings rebuild all three fonts from all
     * nine combos, not only the one that changed.
     */
    private JComboBox textFontCombo;
    private JComboBox textFontStyleCombo;
    private JComboBox textFontSizeCombo;
    private JComboBox menuFontCombo;
    private JComboBox menuFontStyleCombo;
    private JComboBox menuFontSizeCombo;
    private JComboBox messageFontCombo;
    private JComboBox messageFontStyleCombo;
    private JComboBox messageFontSizeCombo;
    /**
     * Each colour button's action command is also the name of the settings field it edits; for
     * example, "selectionColor" edits settings.selectionColor. openColorChooser depends on that
     * match.
     */
    private JButton normalTextColorButton;
    private JButton normalTextBackgroundColorButton;
    private JButton selectedTextColorButton;
    private JButton selectedTextBackgroundColorButton;
    private JButton objectsColorButton;

    /**
     * The "Server1" tab, with hostPanel1 above userPanel1, assembled in addComponents. The
     * suffixes 1 to 4 in the names below tie each control to the settings fields with the same
     * number; for example, portField3 maps to settings.port3.
     */
    private JPanel serverPanel1;

    private JPanel hostPanel1;
    private JPanel userPanel1;
    private GridBagLayout serverPanel1Layout;

    private GridBagLayout hostPanel1Layout;
    private GridBagLayout userPanel1Layout;

    private JLabel serverLabel1;
    private JLabel portLabel1;
    private JLabel loginLabel1;
    private JLabel usernameLabel1;
    private JLabel passwordLabel1;
    private JLabel emailLabel1;
    private JLabel replyToLabel1;
    private JLabel fullNameLabel1;
    private JLabel organizationLabel1;
    private JLabel signatureLabel1;
    private JTextField serverNameField1;
    private JTextField portField1;
    private JTextField usernameField1;
    private JTextField emailField1;
    private JTextField replyToField1;
    private JTextField fullNameField1;
    private JTextField organizationField1;
    private JTextArea signatureArea1;
    private JPasswordField passwordField1;
    /**
     * Sends the command "login1". When it fires, toggleLogin enables or disables the username and
     * password rows of all four tabs according to their own boxes.
     */
    private JCheckBox loginCheckBox1;

    /**
     * The second server tab follows the same layout and rules as the first, bound to the settings
     * fields that end in 2.
     */
    private JPanel serverPanel2;

    private JPanel hostPanel2;
    private JPanel userPanel2;

    private GridBagLayout serverPanel2Layout;
    private GridBagLayout hostPanel2Layout;
    private GridBagLayout userPanel2Layout;

    private JLabel serverLabel2;
    private JLabel portLabel2;
    private JLabel loginLabel2;
    private JLabel usernameLabel2;
    private JLabel passwordLabel2;
    private JLabel emailLabel2;
    private JLabel replyToLabel2;
    private JLabel fullNameLabel2;
    private JLabel organizationLabel2;
    private JLabel signatureLabel2;
    private JTextField serverNameField2;
    private JTextField portField2;
    private JTextField usernameField2;
    private JTextField emailField2;
    private JTextField replyToField2;
    private JTextField fullNameField2;
    private JTextField organizationField2;
    private JTextArea signatureArea2;
    private JPasswordField passwordField2;
    private JCheckBox loginCheckBox2;

    /**
     * The third server tab, bound to the settings fields that end in 3.
     */
    private JPanel serverPanel3;

    private JPanel hostPanel3;
    private JPanel userPanel3;

    private GridBagLayout serverPanel3Layout;
    private GridBagLayout hostPanel3Layout;
    private GridBagLayout userPanel3Layout;

    private JLabel serverLabel3;
    private JLabel portLabel3;
    private JLabel loginLabel3;
    private JLabel usernameLabel3;
    private JLabel passwordLabel3;
    private JLabel emailLabel3;
    private JLabel replyToLabel3;
    private JLabel fullNameLabel3;
    private JLabel organizationLabel3;
    private JLabel signatureLabel3;
    private JTextField serverNameField3;
    private JTextField portField3;
    private JTextField usernameField3;
    private JTextField emailField3;
    private JTextField replyToField3;
    private JTextField fullNameField3;
    private JTextField organizationField3;
    private JTextArea signatureArea3;
    private JPasswordField passwordField3;
    private JCheckBox loginCheckBox3;

    /**
     * The fourth server tab, bound to the settings fields that end in 4.
     */
    private JPanel serverPanel4;

    private JPanel hostPanel4;
    private JPanel userPanel4;

    private GridBagLayout serverPanel4Layout;
    private GridBagLayout hostPanel4Layout;
    private GridBagLayout userPanel4Layout;

    private JLabel serverLabel4;
    private JLabel portLabel4;
    private JLabel loginLabel4;
    private JLabel usernameLabel4;
    private JLabel passwordLabel4;
    private JLabel emailLabel4;
    private JLabel replyToLabel4;
    private JLabel fullNameLabel4;
    private JLabel organizationLabel4;
    private JLabel signatureLabel4;
    private JTextField serverNameField4;
    private JTextField portField4;
    private JTextField usernameField4;
    private JTextField emailField4;
    private JTextField replyToField4;
    private JTextField fullNameField4;
    private JTextField organizationField4;
    private JTextArea signatureArea4;
    private JPasswordField passwordField4;
    private JCheckBox loginCheckBox4;

    /**
     * Holds only okButton; addComponents places it below the tabs.
     */
    private JPanel buttonsPanel;
    /**
     * Its "Ok" command validates the four server tabs and closes the dialog only if they all pass.
     */
    private JButton okButton;

    /**
     * Builds no components and leaves settings, gui and screenSize null. Of the methods here, only
     * readSettings and a saveSettings call whose write succeeds avoid reading those fields.
     */
    public Configurator() {
    }

    /**
     * frame must be a GUI, and settings must already hold non-null fonts and colours, because the
     * build steps read them at once, e.g. settings.textFont.getName(). The order is: build the
     * leaf panels, nest them, style, pack, then centre using the packed size.
     */
    public Configurator(Frame frame, String heading, boolean modal, Dimension screenSize, Configuration settings) {

        super(frame, heading, modal);
        this.screenSize = screenSize;
        this.settings = settings;
        // If the frame is not a GUI, this cast throws ClassCastException and no dialog is built.
        gui = (GUI) frame;

        // Created before any build step, because every build step places its components through
        // this one object.
        constr = new GridBagConstraints();

        // These three calls create the leaf components that addComponents nests. addComponents
        // reads fontsPanel, colorsPanel, hostPanel1 to 4, userPanel1 to 4 and okButton, so it must
        // run after them.
        buildColorsAndFontsPane();
        buildServerPanes();
        buildButtons();

        // Creates colorsAndFontsPanel, serverPanel1 to 4, tabbedPane and buttonsPanel, all of
        // which applyPreferences then styles.
        addComponents();

        // Needs every container from addComponents; calling it earlier would dereference fields
        // that are still null.
        applyPreferences();

        // pack sizes the dialog to its preferred size before the centring below reads getSize.
        // Without it, the dialog size would still be zero and the window's corner, not its middle,
        // would land at the screen centre.
        pack();

        // Centres the dialog on the given screen. For a 1024x768 screen and a 400x300 packed
        // dialog, the location is (512-200, 384-150) = (312, 234).
        setLocation(this.screenSize.width / 2 - getSize().width / 2, this.screenSize.height / 2
                - getSize().height / 2);

        // Index 1 is the "Server1" tab, because index 0 is Colors and Fonts. A configuration that
        // saveSettings marked as having no active server therefore opens directly on the first
        // server form.
        if (!this.settings.configured) {
            tabbedPane.setSelectedIndex(1);
        }
    }

    /**
     * Builds the Fonts grid and the Colors grid. The Fonts grid has rows for text, menu and
     * message fonts, with columns for label, family, style and size. Every control is preselected
     * from settings and given this dialog as its listener. The titled borders get menuFont and
     * textColor here, and again in applyPreferences after each change.
     */
    private final void buildColorsAndFontsPane() {
        fontsPanelLayout = new GridBagLayout();
        fontsPanel = new JPanel(fontsPanelLayout);
        fontsPanel.setBorder(BorderFactory.createTitledBorder(null, "Fonts",
                TitledBorder.LEFT, TitledBorder.TOP, settings.menuFont,
                settings.textColor));

        textFontLabel = new JLabel("Text Font");
        // The label sits in its own JPanel so that a background colour can be painted behind it. A
        // plain JLabel is non-opaque by default and would not show one.
        textFontLabelPanel = new JPanel();
        textFontLabelPanel.add(textFontLabel);
        // Column 0, row 0. The BOTH fill lets the label panel stretch to the row height, while the
        // combos use NONE, keep their preferred size and are anchored west.
        buildConstraints(constr, 0, 0, 1, 1, 0, 0, GridBagConstraints.BOTH,
                GridBagConstraints.WEST, 0, 0);
        fontsPanelLayout.setConstraints(textFontLabelPanel, constr);
        fontsPanel.add(textFontLabelPanel);

        // Here the selection is set before the listener is added; the other combos add the
        // listener first. Either way, actionPerformed ignores events while the dialog is not yet
        // visible.
        textFontCombo = new JComboBox<>(Toolkit.getDefaultToolkit().getFontList());
        // The combo is not editable, so a font name missing from the list leaves the current
        // selection, the first entry, in place.
        textFontCombo.setSelectedItem(settings.textFont.getName());
        textFontCombo.setActionCommand("change");
        textFontCombo.addActionListener(this);
        buildConstraints(constr, 1, 0, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST, 0,
                0);
        fontsPanelLayout.setConstraints(textFontCombo, constr);
        fontsPanel.add(textFontCombo);

        // The order matches the AWT style constants: "Plain" is Font.PLAIN (0), "Bold" is
        // Font.BOLD (1), "Italic" is Font.ITALIC (2), and "Bold + Italic" is their sum (3). All
        // three style combos share this array, and changeSettings compares against the same
        // strings, so both places must stay identical.
        String[] styles = {"Plain", "Bold", "Italic", "Bold + Italic"};
        textFontStyleCombo = new JComboBox<>(styles);
        textFontStyleCombo.setActionCommand("change");
        textFontStyleCombo.addActionListener(this);
        // Maps the style number back to its label; for example, a bold font (style 1) selects
        // "Bold". Any other value matches no case and leaves "Plain", the first item, selected.
        switch (settings.textFont.getStyle()) {
            case (0) : {
                textFontStyleCombo.setSelectedItem("Plain");
                break;
            }
            case (1) : {
                textFontStyleCombo.setSelectedItem("Bold");
                break;
            }
            case (2) : {
                textFontStyleCombo.setSelectedItem("Italic");
                break;
            }
            case (3) : {
                textFontStyleCombo.setSelectedItem("Bold + Italic");
                break;
            }
        }
        buildConstraints(constr, 2, 0, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST, 0,
                0);
        fontsPanelLayout.setConstraints(textFontStyleCombo, constr);
        fontsPanel.add(textFontStyleCombo);

        // Sizes are held as strings, so a settings size is matched through String.valueOf, and
        // changeSettings turns the selected string back into an int with Integer.parseInt.
        String[] sizes = {"6", "8", "10", "12", "14", "16", "18", "20", "22", "24", "26", "28"};
        textFontSizeCombo = new JComboBox<>(sizes);
        textFontSizeCombo.setActionCommand("change");
        textFontSizeCombo.addActionListener(this);
        // For example, size 12 becomes "12" and is selected. A size that is not in the list, such
        // as 13, leaves "6" selected, and the next changeSettings call builds that font at 6.
        textFontSizeCombo.setSelectedItem(String.valueOf(settings.textFont.getSize()));
        buildConstraints(constr, 3, 0, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST, 0,
                0);
        fontsPanelLayout.setConstraints(textFontSizeCombo, constr);
        fontsPanel.add(textFontSizeCombo);

        menuFontLabel = new JLabel("Menu Font");
        menuFontLabelPanel = new JPanel();
        menuFontLabelPanel.add(menuFontLabel);
        buildConstraints(constr, 0, 1, 1, 1, 0, 0, GridBagConstraints.BOTH,
                GridBagConstraints.WEST, 0, 0);
        fontsPanelLayout.setConstraints(menuFontLabelPanel, constr);
        fontsPanel.add(menuFontLabelPanel);

        // Same steps as the text font row, one row down. The family, style and size arrays are
        // shared, but each JComboBox builds its own model from them, so selections stay
        // independent.
        menuFontCombo = new JComboBox<>(Toolkit.getDefaultToolkit().getFontList());
        menuFontCombo.setActionCommand("change");
        menuFontCombo.addActionListener(this);
        menuFontCombo.setSelectedItem(settings.menuFont.getName());
        buildConstraints(constr, 1, 1, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST, 0,
                0);
        fontsPanelLayout.setConstraints(menuFontCombo, constr);
        fontsPanel.add(menuFontCombo);

        menuFontStyleCombo = new JComboBox<>(styles);
        menuFontStyleCombo.setActionCommand("change");
        menuFontStyleCombo.addActionListener(this);
        // The same style mapping as the text row, applied to the menu font.
        switch (settings.menuFont.getStyle()) {
            case (0) : {
                menuFontStyleCombo.setSelectedItem("Plain");
                break;
            }
            case (1) : {
                menuFontStyleCombo.setSelectedItem("Bold");
                break;
            }
            case (2) : {
                menuFontStyleCombo.setSelectedItem("Italic");
                break;
            }
            case (3) : {
                menuFontStyleCombo.setSelectedItem("Bold + Italic");
                break;
            }
        }
        buildConstraints(constr, 2, 1, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST, 0,
                0);
        fontsPanelLayout.setConstraints(menuFontStyleCombo, constr);
        fontsPanel.add(menuFontStyleCombo);

        menuFontSizeCombo = new JComboBox<>(sizes);
        menuFontSizeCombo.setActionCommand("change");
        menuFontSizeCombo.addActionListener(this);
        menuFontSizeCombo.setSelectedItem(String.valueOf(settings.menuFont.getSize()));
        buildConstraints(constr, 3, 1, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST, 0,
                0);
        fontsPanelLayout.setConstraints(menuFontSizeCombo, constr);
        fontsPanel.add(menuFontSizeCombo);

        messageFontLabel = new JLabel("Message Font");
        messageFontLabelPanel = new JPanel();
        messageFontLabelPanel.add(messageFontLabel);
        buildConstraints(constr, 0, 2, 1, 1, 0, 0, GridBagConstraints.BOTH,
                GridBagConstraints.WEST, 0, 0);
        fontsPanelLayout.setConstraints(messageFontLabelPanel, constr);
        fontsPanel.add(messageFontLabelPanel);

        // The message font row fills grid row 2 with the same four columns.
        messageFontCombo = new JComboBox<>(Toolkit.getDefaultToolkit().getFontList());
        messageFontCombo.setActionCommand("change");
        messageFontCombo.addActionListener(this);
        messageFontCombo.setSelectedItem(settings.messageFont.getName());
        buildConstraints(constr, 1, 2, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST, 0,
                0);
        fontsPanelLayout.setConstraints(messageFontCombo, constr);
        fontsPanel.add(messageFontCombo);

        messageFontStyleCombo = new JComboBox<>(styles);
        messageFontStyleCombo.setActionCommand("change");
        messageFontStyleCombo.addActionListener(this);
        switch (settings.messageFont.getStyle()) {
            case (0) : {
                messageFontStyleCombo.setSelectedItem("Plain");
                break;
            }
            case (1) : {
                messageFontStyleCombo.setSelectedItem("Bold");
                break;
            }
            case (2) : {
                messageFontStyleCombo.setSelectedItem("Italic");
                break;
            }
            case (3) : {
                messageFontStyleCombo.setSelectedItem("Bold + Italic");
                break;
            }
        }
        buildConstraints(constr, 2, 2, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST, 0,
                0);
        fontsPanelLayout.setConstraints(messageFontStyleCombo, constr);
        fontsPanel.add(messageFontStyleCombo);

        messageFontSizeCombo = new JComboBox<>(sizes);
        messageFontSizeCombo.setActionCommand("change");
        messageFontSizeCombo.addActionListener(this);
        messageFontSizeCombo.setSelectedItem(String.valueOf(settings.messageFont.getSize()));
        buildConstraints(constr, 3, 2, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST, 0,
                0);
        fontsPanelLayout.setConstraints(messageFontSizeCombo, constr);
        fontsPanel.add(messageFontSizeCombo);

        // The Colors grid has three rows: normal text in row 0, selected text in row 1, and a
        // single objects-colour button in row 2. Its coordinates start again at (0,0) because it
        // has its own layout.
        colorsPanelLayout = new GridBagLayout();
        colorsPanel = new JPanel(colorsPanelLayout);
        colorsPanel.setBorder(BorderFactory.createTitledBorder(null, "Colors",
                TitledBorder.LEFT, TitledBorder.TOP, settings.menuFont,
                settings.textColor));

        normalTextLabelPanel = new JPanel();
        normalTextLabel = new JLabel("Normal Text");
        normalTextLabelPanel.add(normalTextLabel);

        buildConstraints(constr, 0, 0, 1, 1, 0, 0, GridBagConstraints.BOTH, GridBagConstraints.WEST,
                0, 0);
        colorsPanelLayout.setConstraints(normalTextLabelPanel, constr);
        colorsPanel.add(normalTextLabelPanel);

        // "textColor" is both the command and the settings field name. The selected-text row uses
        // "selectedTextColor" for text and "selectionColor" for the background.
        normalTextColorButton = new JButton("Text Color...");
        normalTextColorButton.setActionCommand("textColor");
        normalTextColorButton.addActionListener(this);
        buildConstraints(constr, 1, 0, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST, 0,
                0);
        colorsPanelLayout.setConstraints(normalTextColorButton, constr);
        colorsPanel.add(normalTextColorButton);

        normalTextBackgroundColorButton = new JButton("Background Color...");
        normalTextBackgroundColorButton.setActionCommand("backgroundColor");
        normalTextBackgroundColorButton.addActionListener(this);
        buildConstraints(constr, 2, 0, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST, 0,
                0);
        colorsPanelLayout.setConstraints(normalTextBackgroundColorButton, constr);
        colorsPanel.add(normalTextBackgroundColorButton);

        selectedTextLabelPanel = new JPanel();
        selectedTextLabel = new JLabel("Selected Text");
        selectedTextLabelPanel.add(selectedTextLabel);
        buildConstraints(constr, 0, 1, 1, 1, 0, 0, GridBagConstraints.BOTH,
                GridBagConstraints.WEST, 0, 0);
        colorsPanelLayout.setConstraints(selectedTextLabelPanel, constr);
        colorsPanel.add(selectedTextLabelPanel);

        selectedTextColorButton = new JButton("Text Color...");
        selectedTextColorButton.setActionCommand("selectedTextColor");
        selectedTextColorButton.addActionListener(this);
        buildConstraints(constr, 1, 1, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST, 0,
                0);
        colorsPanelLayout.setConstraints(selectedTextColorButton, constr);
        colorsPanel.add(selectedTextColorButton);

        selectedTextBackgroundColorButton = new JButton("Background Color...");
        selectedTextBackgroundColorButton.setActionCommand("selectionColor");
        selectedTextBackgroundColorButton.addActionListener(this);
        buildConstraints(constr, 2, 1, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST, 0,
                0);
        colorsPanelLayout.setConstraints(selectedTextBackgroundColorButton, constr);
        colorsPanel.add(selectedTextBackgroundColorButton);

        // Placed in column 0 of row 2, the column the row labels occupy, so it lines up under
        // "Normal Text" and "Selected Text".
        objectsColorButton = new JButton("Objects Color...");
        objectsColorButton.setActionCommand("objectColor");
        objectsColorButton.addActionListener(this);
        buildConstraints(constr, 0, 2, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST, 0,
                0);
        colorsPanelLayout.setConstraints(objectsColorButton, constr);
        colorsPanel.add(objectsColorButton);
    }

    /**
     * Builds four Host panels and then four User panels, one of each per server tab, each filled
     * from the settings fields with the same number. The Host rows are server, port, login box,
     * username and password; the User rows are e-mail, reply-to, full name, organization and
     * signature. Labels are right-anchored in column 0, and the fields in column 1 take all extra
     * width (weightx 100).
     */
    private final void buildServerPanes() {

        hostPanel1Layout = new GridBagLayout();
        hostPanel1 = new JPanel(hostPanel1Layout);
        hostPanel1.setBorder(BorderFactory.createTitledBorder(null, "Host",
                TitledBorder.LEFT, TitledBorder.TOP, settings.menuFont,
                settings.textColor));

        serverLabel1 = new JLabel("NNTP Server: ");
        buildConstraints(constr, 0, 0, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.EAST, 0,
                0);
        hostPanel1Layout.setConstraints(serverLabel1, constr);
        hostPanel1.add(serverLabel1);
        // 25 is the column count that sets the preferred width; the initial text comes from
        // settings.host1.
        serverNameField1 = new JTextField(settings.host1, 25);
        buildConstraints(constr, 1, 0, 1, 1, 100, 0, GridBagConstraints.HORIZONTAL,
                GridBagConstraints.WEST, 0, 0);
        hostPanel1Layout.setConstraints(serverNameField1, constr);
        hostPanel1.add(serverNameField1);

        portLabel1 = new JLabel("Port Number: ");
        buildConstraints(constr, 0, 1, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.EAST, 0,
                0);
        hostPanel1Layout.setConstraints(portLabel1, constr);
        hostPanel1.add(portLabel1);
        // The port int is shown as text and is parsed back only when Ok is pressed.
        portField1 = new JTextField(String.valueOf(settings.port1), 25);
        buildConstraints(constr, 1, 1, 1, 1, 100, 0, GridBagConstraints.HORIZONTAL,
                GridBagConstraints.WEST, 0, 0);
        hostPanel1Layout.setConstraints(portField1, constr);
        hostPanel1.add(portField1);

        loginLabel1 = new JLabel("Require Login? ");
        buildConstraints(constr, 0, 2, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.EAST, 0,
                0);
        hostPanel1Layout.setConstraints(loginLabel1, constr);
        hostPanel1.add(loginLabel1);
        // setSelected below fires no action event, so toggleLogin is not triggered. The username
        // and password rows are therefore enabled or disabled explicitly further down.
        loginCheckBox1 = new JCheckBox();
        loginCheckBox1.setActionCommand("login1");
        loginCheckBox1.addActionListener(this);
        if (settings.login1) {
            loginCheckBox1.setSelected(true);
        }
        buildConstraints(constr, 1, 2, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST, 0,
                0);
        hostPanel1Layout.setConstraints(loginCheckBox1, constr);
        hostPanel1.add(loginCheckBox1);

        // Each of the next four components starts disabled when settings.login1 is false. After
        // that, toggleLogin keeps them in step with the box.
        usernameLabel1 = new JLabel("Username: ");
        if (!settings.login1) {
            usernameLabel1.setEnabled(false);
        }

        buildConstraints(constr, 0, 3, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.EAST, 0,
                0);
        hostPanel1Layout.setConstraints(usernameLabel1, constr);
        hostPanel1.add(usernameLabel1);
        usernameField1 = new JTextField(settings.username1, 25);
        if (!settings.login1) {
            usernameField1.setEnabled(false);
        }
        buildConstraints(constr, 1, 3, 1, 1, 100, 0, GridBagConstraints.HORIZONTAL,
                GridBagConstraints.WEST, 0, 0);
        hostPanel1Layout.setConstraints(usernameField1, constr);
        hostPanel1.add(usernameField1);

        passwordLabel1 = new JLabel("Password: ");
        if (!settings.login1) {
            passwordLabel1.setEnabled(false);
        }
        buildConstraints(constr, 0, 4, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.EAST, 0,
                0);
        hostPanel1Layout.setConstraints(passwordLabel1, constr);
        hostPanel1.add(passwordLabel1);
        // Shows masked text. Validation reads it back through getPassword and turns the char array
        // into a String.
        passwordField1 = new JPasswordField(settings.password1, 25);
        if (!settings.login1) {
            passwordField1.setEnabled(false);
        }
        buildConstraints(constr, 1, 4, 1, 1, 100, 0, GridBagConstraints.HORIZONTAL,
                GridBagConstraints.WEST, 0, 0);
        hostPanel1Layout.setConstraints(passwordField1, constr);
        hostPanel1.add(passwordField1);


        // The second server's Host panel has the same rows as hostPanel1 but is bound to the
        // fields ending in 2 and uses the command "login2".
        hostPanel2Layout = new GridBagLayout();
        hostPanel2 = new JPanel(hostPanel2Layout);
        hostPanel2.setBorder(BorderFactory.createTitledBorder(null, "Host",
                TitledBorder.LEFT, TitledBorder.TOP, settings.menuFont,
                settings.textColor));

        serverLabel2 = new JLabel("NNTP Server: ");
        buildConstraints(constr, 0, 0, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.EAST, 0,
                0);
        hostPanel2Layout.setConstraints(serverLabel2, constr);
        hostPanel2.add(serverLabel2);
        serverNameField2 = new JTextField(settings.host2, 25);
        buildConstraints(constr, 1, 0, 1, 1, 100, 0, GridBagConstraints.HORIZONTAL,
                GridBagConstraints.WEST, 0, 0);
        hostPanel2Layout.setConstraints(serverNameField2, constr);
        hostPanel2.add(serverNameField2);

        portLabel2 = new JLabel("Port Number: ");
        buildConstraints(constr, 0, 1, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.EAST, 0,
                0);
        hostPanel2Layout.setConstraints(portLabel2, constr);
        hostPanel2.add(portLabel2);
        portField2 = new JTextField(String.valueOf(settings.port2), 25);
        buildConstraints(constr, 1, 1, 1, 1, 100, 0, GridBagConstraints.HORIZONTAL,
                GridBagConstraints.WEST, 0, 0);
        hostPanel2Layout.setConstraints(portField2, constr);
        hostPanel2.add(portField2);

        loginLabel2 = new JLabel("Require Login? ");
        buildConstraints(constr, 0, 2, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.EAST, 0,
                0);
        hostPanel2Layout.setConstraints(loginLabel2, constr);
        hostPanel2.add(loginLabel2);
        loginCheckBox2 = new JCheckBox();
        loginCheckBox2.setActionCommand("login2");
        loginCheckBox2.addActionListener(this);
        if (settings.login2) {
            loginCheckBox2.setSelected(true);
        }
        buildConstraints(constr, 1, 2, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST, 0,
                0);
        hostPanel2Layout.setConstraints(loginCheckBox2, constr);
        hostPanel2.add(loginCheckBox2);

        usernameLabel2 = new JLabel("Username: ");
        if (!settings.login2) {
            usernameLabel2.setEnabled(false);
        }
        buildConstraints(constr, 0, 3, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.EAST, 0,
                0);
        hostPanel2Layout.setConstraints(usernameLabel2, constr);
        hostPanel2.add(usernameLabel2);
        usernameField2 = new JTextField(settings.username2, 25);
        if (!settings.login2) {
            usernameField2.setEnabled(false);
        }
        buildConstraints(constr, 1, 3, 1, 1, 100, 0, GridBagConstraints.HORIZONTAL,
                GridBagConstraints.WEST, 0, 0);
        hostPanel2Layout.setConstraints(usernameField2, constr);
        hostPanel2.add(usernameField2);

        passwordLabel2 = new JLabel("Password: ");
        if (!settings.login2) {
            passwordLabel2.setEnabled(false);
        }
        buildConstraints(constr, 0, 4, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.EAST, 0,
                0);
        hostPanel2Layout.setConstraints(passwordLabel2, constr);
        hostPanel2.add(passwordLabel2);
        passwordField2 = new JPasswordField(settings.password2, 25);
        if (!settings.login2) {
            passwordField2.setEnabled(false);
        }
        buildConstraints(constr, 1, 4, 1, 1, 100, 0, GridBagConstraints.HORIZONTAL,
                GridBagConstraints.WEST, 0, 0);
        hostPanel2Layout.setConstraints(passwordField2, constr);
        hostPanel2.add(passwordField2);

        // The third server's Host panel uses the fields ending in 3 and the command "login3".
        hostPanel3Layout = new GridBagLayout();
        hostPanel3 = new JPanel(hostPanel3Layout);
        hostPanel3.setBorder(BorderFactory.createTitledBorder(null, "Host",
                TitledBorder.LEFT, TitledBorder.TOP, settings.menuFont,
                settings.textColor));

        serverLabel3 = new JLabel("NNTP Server: ");
        buildConstraints(constr, 0, 0, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.EAST, 0,
                0);
        hostPanel3Layout.setConstraints(serverLabel3, constr);
        hostPanel3.add(serverLabel3);
        serverNameField3 = new JTextField(settings.host3, 25);
        buildConstraints(constr, 1, 0, 1, 1, 100, 0, GridBagConstraints.HORIZONTAL,
                GridBagConstraints.WEST, 0, 0);
        hostPanel3Layout.setConstraints(serverNameField3, constr);
        hostPanel3.add(serverNameField3);

        portLabel3 = new JLabel("Port Number: ");
        buildConstraints(constr, 0, 1, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.EAST, 0,
                0);
        hostPanel3Layout.setConstraints(portLabel3, constr);
        hostPanel3.add(portLabel3);
        portField3 = new JTextField(String.valueOf(settings.port3), 25);
        buildConstraints(constr, 1, 1, 1, 1, 100, 0, GridBagConstraints.HORIZONTAL,
                GridBagConstraints.WEST, 0, 0);
        hostPanel3Layout.setConstraints(portField3, constr);
        hostPanel3.add(portField3);

        loginLabel3 = new JLabel("Require Login? ");
        buildConstraints(constr, 0, 2, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.EAST, 0,
                0);
        hostPanel3Layout.setConstraints(loginLabel3, constr);
        hostPanel3.add(loginLabel3);
        loginCheckBox3 = new JCheckBox();
        loginCheckBox3.setActionCommand("login3");
        loginCheckBox3.addActionListener(this);
        if (settings.login3) {
            loginCheckBox3.setSelected(true);
        }
        buildConstraints(constr, 1, 2, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST, 0,
                0);
        hostPanel3Layout.setConstraints(loginCheckBox3, constr);
        hostPanel3.add(loginCheckBox3);

        usernameLabel3 = new JLabel("Username: ");
        if (!settings.login3) {
            usernameLabel3.setEnabled(false);
        }
        buildConstraints(constr, 0, 3, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.EAST, 0,
                0);
        hostPanel3Layout.setConstraints(usernameLabel3, constr);
        hostPanel3.add(usernameLabel3);
        usernameField3 = new JTextField(settings.username3, 25);
        if (!settings.login3) {
            usernameField3.setEnabled(false);
        }

        buildConstraints(constr, 1, 3, 1, 1, 100, 0, GridBagConstraints.HORIZONTAL,
                GridBagConstraints.WEST, 0, 0);
        hostPanel3Layout.setConstraints(usernameField3, constr);
        hostPanel3.add(usernameField3);

        passwordLabel3 = new JLabel("Password: ");
        if (!settings.login3) {
            passwordLabel3.setEnabled(false);
        }
        buildConstraints(constr, 0, 4, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.EAST, 0,
                0);
        hostPanel3Layout.setConstraints(passwordLabel3, constr);
        hostPanel3.add(passwordLabel3);
        passwordField3 = new JPasswordField(settings.password3, 25);
        if (!settings.login3) {
            passwordField3.setEnabled(false);
        }
        buildConstraints(constr, 1, 4, 1, 1, 100, 0, GridBagConstraints.HORIZONTAL,
                GridBagConstraints.WEST, 0, 0);
        hostPanel3Layout.setConstraints(passwordField3, constr);
        hostPanel3.add(passwordField3);

        // The fourth server's Host panel uses the fields ending in 4 and the command "login4".
        hostPanel4Layout = new GridBagLayout();
        hostPanel4 = new JPanel(hostPanel4Layout);
        hostPanel4.setBorder(BorderFactory.createTitledBorder(null, "Host",
                TitledBorder.LEFT, TitledBorder.TOP, settings.menuFont,
                settings.textColor));

        serverLabel4 = new JLabel("NNTP Server: ");
        buildConstraints(constr, 0, 0, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.EAST, 0,
                0);
        hostPanel4Layout.setConstraints(serverLabel4, constr);
        hostPanel4.add(serverLabel4);
        serverNameField4 = new JTextField(settings.host4, 25);
        buildConstraints(constr, 1, 0, 1, 1, 100, 0, GridBagConstraints.HORIZONTAL,
                GridBagConstraints.WEST, 0, 0);
        hostPanel4Layout.setConstraints(serverNameField4, constr);
        hostPanel4.add(serverNameField4);

        portLabel4 = new JLabel("Port Number: ");
        buildConstraints(constr, 0, 1, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.EAST, 0,
                0);
        hostPanel4Layout.setConstraints(portLabel4, constr);
        hostPanel4.add(portLabel4);
        portField4 = new JTextField(String.valueOf(settings.port4), 25);
        buildConstraints(constr, 1, 1, 1, 1, 100, 0, GridBagConstraints.HORIZONTAL,
                GridBagConstraints.WEST, 0, 0);
        hostPanel4Layout.setConstraints(portField4, constr);
        hostPanel4.add(portField4);

        loginLabel4 = new JLabel("Require Login? ");
        buildConstraints(constr, 0, 2, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.EAST, 0,
                0);
        hostPanel4Layout.setConstraints(loginLabel4, constr);
        hostPanel4.add(loginLabel4);
        loginCheckBox4 = new JCheckBox();
        loginCheckBox4.setActionCommand("login4");
        loginCheckBox4.addActionListener(this);
        if (settings.login4) {
            loginCheckBox4.setSelected(true);
        }
        buildConstraints(constr, 1, 2, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST, 0,
                0);
        hostPanel4Layout.setConstraints(loginCheckBox4, constr);
        hostPanel4.add(loginCheckBox4);

        usernameLabel4 = new JLabel("Username: ");
        if (!settings.login4) {
            usernameLabel4.setEnabled(false);
        }
        buildConstraints(constr, 0, 3, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.EAST, 0,
                0);
        hostPanel4Layout.setConstraints(usernameLabel4, constr);
        hostPanel4.add(usernameLabel4);
        usernameField4 = new JTextField(settings.username4, 25);
        if (!settings.login4) {
            usernameField4.setEnabled(false);
        }
        buildConstraints(constr, 1, 3, 1, 1, 100, 0, GridBagConstraints.HORIZONTAL,
                GridBagConstraints.WEST, 0, 0);
        hostPanel4Layout.setConstraints(usernameField4, constr);
        hostPanel4.add(usernameField4);

        passwordLabel4 = new JLabel("Password: ");
        if (!settings.login4) {
            passwordLabel4.setEnabled(false);
        }
        buildConstraints(constr, 0, 4, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.EAST, 0,
                0);
        hostPanel4Layout.setConstraints(passwordLabel4, constr);
        hostPanel4.add(passwordLabel4);
        passwordField4 = new JPasswordField(settings.password4, 25);
        if (!settings.login4) {
            passwordField4.setEnabled(false);
        }
        buildConstraints(constr, 1, 4, 1, 1, 100, 0, GridBagConstraints.HORIZONTAL,
                GridBagConstraints.WEST, 0, 0);
        hostPanel4Layout.setConstraints(passwordField4, constr);
        hostPanel4.add(passwordField4);

        // The User panels follow. All five inputs are plain text and are checked only when Ok is
        // pressed.
        userPanel1Layout = new GridBagLayout();
        userPanel1 = new JPanel(userPanel1Layout);
        userPanel1.setBorder(BorderFactory.createTitledBorder(null, "User",
                TitledBorder.LEFT, TitledBorder.TOP, settings.menuFont,
                settings.textColor));

        emailLabel1 = new JLabel("E-Mail Address: ");
        buildConstraints(constr, 0, 0, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.EAST, 0,
                0);
        userPanel1Layout.setConstraints(emailLabel1, constr);
        userPanel1.add(emailLabel1);
        emailField1 = new JTextField(settings.email1, 25);
        buildConstraints(constr, 1, 0, 1, 1, 100, 0, GridBagConstraints.HORIZONTAL,
                GridBagConstraints.WEST, 0, 0);
        userPanel1Layout.setConstraints(emailField1, constr);
        userPanel1.add(emailField1);

        replyToLabel1 = new JLabel("Reply-To Address: ");
        buildConstraints(constr, 0, 1, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.EAST, 0,
                0);
        userPanel1Layout.setConstraints(replyToLabel1, constr);
        userPanel1.add(replyToLabel1);
        replyToField1 = new JTextField(settings.replyTo1, 25);
        buildConstraints(constr, 1, 1, 1, 1, 100, 0, GridBagConstraints.HORIZONTAL,
                GridBagConstraints.WEST, 0, 0);
        userPanel1Layout.setConstraints(replyToField1, constr);
        userPanel1.add(replyToField1);


        fullNameLabel1 = new JLabel("Full Name: ");
        buildConstraints(constr, 0, 2, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.EAST, 0,
                0);
        userPanel1Layout.setConstraints(fullNameLabel1, constr);
        userPanel1.add(fullNameLabel1);
        fullNameField1 = new JTextField(settings.name1, 25);
        buildConstraints(constr, 1, 2, 1, 1, 100, 0, GridBagConstraints.HORIZONTAL,
                GridBagConstraints.WEST, 0, 0);
        userPanel1Layout.setConstraints(fullNameField1, constr);
        userPanel1.add(fullNameField1);

        organizationLabel1 = new JLabel("Organization: ");
        buildConstraints(constr, 0, 3, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.EAST, 0,
                0);
        userPanel1Layout.setConstraints(organizationLabel1, constr);
        userPanel1.add(organizationLabel1);
        organizationField1 = new JTextField(settings.organization1, 25);
        buildConstraints(constr, 1, 3, 1, 1, 100, 0, GridBagConstraints.HORIZONTAL,
                GridBagConstraints.WEST, 0, 0);
        userPanel1Layout.setConstraints(organizationField1, constr);
        userPanel1.add(organizationField1);

        signatureLabel1 = new JLabel("Signature: ");
        buildConstraints(constr, 0, 4, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.EAST, 0,
                0);
        userPanel1Layout.setConstraints(signatureLabel1, constr);
        userPanel1.add(signatureLabel1);
        // 6 rows by 30 columns set the preferred size; the area is added to the grid directly,
        // with no scroll pane.
        signatureArea1 = new JTextArea(settings.signature1, 6, 30);
        buildConstraints(constr, 1, 4, 1, 1, 100, 0, GridBagConstraints.HORIZONTAL,
                GridBagConstraints.WEST, 0, 0);
        userPanel1Layout.setConstraints(signatureArea1, constr);
        userPanel1.add(signatureArea1);


        // User panel for server 2, same rows and constraints as userPanel1.
        userPanel2Layout = new GridBagLayout();
        userPanel2 = new JPanel(userPanel2Layout);
        userPanel2.setBorder(BorderFactory.createTitledBorder(null, "User",
                TitledBorder.LEFT, TitledBorder.TOP, settings.menuFont,
                settings.textColor));

        emailLabel2 = new JLabel("E-Mail Address: ");
        buildConstraints(constr, 0, 0, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.EAST, 0,
                0);
        userPanel2Layout.setConstraints(emailLabel2, constr);
        userPanel2.add(emailLabel2);
        emailField2 = new JTextField(settings.email2, 25);
        buildConstraints(constr, 1, 0, 1, 1, 100, 0, GridBagConstraints.HORIZONTAL,
                GridBagConstraints.WEST, 0, 0);
        userPanel2Layout.setConstraints(emailField2, constr);
        userPanel2.add(emailField2);

        replyToLabel2 = new JLabel("Reply-To Address: ");
        buildConstraints(constr, 0, 1, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.EAST, 0,
                0);
        userPanel2Layout.setConstraints(replyToLabel2, constr);
        userPanel2.add(replyToLabel2);
        replyToField2 = new JTextField(settings.replyTo2, 25);
        buildConstraints(constr, 1, 1, 1, 1, 100, 0, GridBagConstraints.HORIZONTAL,
                GridBagConstraints.WEST, 0, 0);
        userPanel2Layout.setConstraints(replyToField2, constr);
        userPanel2.add(replyToField2);


        fullNameLabel2 = new JLabel("Full Name: ");
        buildConstraints(constr, 0, 2, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.EAST, 0,
                0);
        userPanel2Layout.setConstraints(fullNameLabel2, constr);
        userPanel2.add(fullNameLabel2);
        fullNameField2 = new JTextField(settings.name2, 25);
        buildConstraints(constr, 1, 2, 1, 1, 100, 0, GridBagConstraints.HORIZONTAL,
                GridBagConstraints.WEST, 0, 0);
        userPanel2Layout.setConstraints(fullNameField2, constr);
        userPanel2.add(fullNameField2);

        organizationLabel2 = new JLabel("Organization: ");
        buildConstraints(constr, 0, 3, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.EAST, 0,
                0);
        userPanel2Layout.setConstraints(organizationLabel2, constr);
        userPanel2.add(organizationLabel2);
        organizationField2 = new JTextField(settings.organization2, 25);
        buildConstraints(constr, 1, 3, 1, 1, 100, 0, GridBagConstraints.HORIZONTAL,
                GridBagConstraints.WEST, 0, 0);
        userPanel2Layout.setConstraints(organizationField2, constr);
        userPanel2.add(organizationField2);

        signatureLabel2 = new JLabel("Signature: ");
        buildConstraints(constr, 0, 4, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.EAST, 0,
                0);
        userPanel2Layout.setConstraints(signatureLabel2, constr);
        userPanel2.add(signatureLabel2);
        signatureArea2 = new JTextArea(settings.signature2, 6, 30);
        buildConstraints(constr, 1, 4, 1, 1, 100, 0, GridBagConstraints.HORIZONTAL,
                GridBagConstraints.WEST, 0, 0);
        userPanel2Layout.setConstraints(signatureArea2, constr);
        userPanel2.add(signatureArea2);

        // User panel for server 3.
        userPanel3Layout = new GridBagLayout();
        userPanel3 = new JPanel(userPanel3Layout);
        userPanel3.setBorder(BorderFactory.createTitledBorder(null, "User",
                TitledBorder.LEFT, TitledBorder.TOP, settings.menuFont,
                settings.textColor));

        emailLabel3 = new JLabel("E-Mail Address: ");
        buildConstraints(constr, 0, 0, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.EAST, 0,
                0);
        userPanel3Layout.setConstraints(emailLabel3, constr);
        userPanel3.add(emailLabel3);
        emailField3 = new JTextField(settings.email3, 25);
        buildConstraints(constr, 1, 0, 1, 1, 100, 0, GridBagConstraints.HORIZONTAL,
                GridBagConstraints.WEST, 0, 0);
        userPanel3Layout.setConstraints(emailField3, constr);
        userPanel3.add(emailField3);

        replyToLabel3 = new JLabel("Reply-To Address: ");
        buildConstraints(constr, 0, 1, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.EAST, 0,
                0);
        userPanel3Layout.setConstraints(replyToLabel3, constr);
        userPanel3.add(replyToLabel3);
        replyToField3 = new JTextField(settings.replyTo3, 25);
        buildConstraints(constr, 1, 1, 1, 1, 100, 0, GridBagConstraints.HORIZONTAL,
                GridBagConstraints.WEST, 0, 0);
        userPanel3Layout.setConstraints(replyToField3, constr);
        userPanel3.add(replyToField3);


        fullNameLabel3 = new JLabel("Full Name: ");
        buildConstraints(constr, 0, 2, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.EAST, 0,
                0);
        userPanel3Layout.setConstraints(fullNameLabel3, constr);
        userPanel3.add(fullNameLabel3);
        fullNameField3 = new JTextField(settings.name3, 25);
        buildConstraints(constr, 1, 2, 1, 1, 100, 0, GridBagConstraints.HORIZONTAL,
                GridBagConstraints.WEST, 0, 0);
        userPanel3Layout.setConstraints(fullNameField3, constr);
        userPanel3.add(fullNameField3);

        organizationLabel3 = new JLabel("Organization: ");
        buildConstraints(constr, 0, 3, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.EAST, 0,
                0);
        userPanel3Layout.setConstraints(organizationLabel3, constr);
        userPanel3.add(organizationLabel3);
        organizationField3 = new JTextField(settings.organization3, 25);
        buildConstraints(constr, 1, 3, 1, 1, 100, 0, GridBagConstraints.HORIZONTAL,
                GridBagConstraints.WEST, 0, 0);
        userPanel3Layout.setConstraints(organizationField3, constr);
        userPanel3.add(organizationField3);

        signatureLabel3 = new JLabel("Signature: ");
        buildConstraints(constr, 0, 4, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.EAST, 0,
                0);
        userPanel3Layout.setConstraints(signatureLabel3, constr);
        userPanel3.add(signatureLabel3);
        signatureArea3 = new JTextArea(settings.signature3, 6, 30);
        buildConstraints(constr, 1, 4, 1, 1, 100, 0, GridBagConstraints.HORIZONTAL,
                GridBagConstraints.WEST, 0, 0);
        userPanel3Layout.setConstraints(signatureArea3, constr);
        userPanel3.add(signatureArea3);

        // User panel for server 4.
        userPanel4Layout = new GridBagLayout();
        userPanel4 = new JPanel(userPanel4Layout);
        userPanel4.setBorder(BorderFactory.createTitledBorder(null, "User",
                TitledBorder.LEFT, TitledBorder.TOP, settings.menuFont,
                settings.textColor));

        emailLabel4 = new JLabel("E-Mail Address: ");
        buildConstraints(constr, 0, 0, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.EAST, 0,
                0);
        userPanel4Layout.setConstraints(emailLabel4, constr);
        userPanel4.add(emailLabel4);
        emailField4 = new JTextField(settings.email4, 25);
        buildConstraints(constr, 1, 0, 1, 1, 100, 0, GridBagConstraints.HORIZONTAL,
                GridBagConstraints.WEST, 0, 0);
        userPanel4Layout.setConstraints(emailField4, constr);
        userPanel4.add(emailField4);

        replyToLabel4 = new JLabel("Reply-To Address: ");
        buildConstraints(constr, 0, 1, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.EAST, 0,
                0);
        userPanel4Layout.setConstraints(replyToLabel4, constr);
        userPanel4.add(replyToLabel4);
        replyToField4 = new JTextField(settings.replyTo4, 25);
        buildConstraints(constr, 1, 1, 1, 1, 100, 0, GridBagConstraints.HORIZONTAL,
                GridBagConstraints.WEST, 0, 0);
        userPanel4Layout.setConstraints(replyToField4, constr);
        userPanel4.add(replyToField4);

        fullNameLabel4 = new JLabel("Full Name: ");
        buildConstraints(constr, 0, 2, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.EAST, 0,
                0);
        userPanel4Layout.setConstraints(fullNameLabel4, constr);
        userPanel4.add(fullNameLabel4);
        fullNameField4 = new JTextField(settings.name4, 25);
        buildConstraints(constr, 1, 2, 1, 1, 100, 0, GridBagConstraints.HORIZONTAL,
                GridBagConstraints.WEST, 0, 0);
        userPanel4Layout.setConstraints(fullNameField4, constr);
        userPanel4.add(fullNameField4);

        organizationLabel4 = new JLabel("Organization: ");
        buildConstraints(constr, 0, 3, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.EAST, 0,
                0);
        userPanel4Layout.setConstraints(organizationLabel4, constr);
        userPanel4.add(organizationLabel4);
        organizationField4 = new JTextField(settings.organization4, 25);
        buildConstraints(constr, 1, 3, 1, 1, 100, 0, GridBagConstraints.HORIZONTAL,
                GridBagConstraints.WEST, 0, 0);
        userPanel4Layout.setConstraints(organizationField4, constr);
        userPanel4.add(organizationField4);

        signatureLabel4 = new JLabel("Signature: ");
        buildConstraints(constr, 0, 4, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.EAST, 0,
                0);
        userPanel4Layout.setConstraints(signatureLabel4, constr);
        userPanel4.add(signatureLabel4);
        signatureArea4 = new JTextArea(settings.signature4, 6, 30);
        buildConstraints(constr, 1, 4, 1, 1, 100, 0, GridBagConstraints.HORIZONTAL,
                GridBagConstraints.WEST, 0, 0);
        userPanel4Layout.setConstraints(signatureArea4, constr);
        userPanel4.add(signatureArea4);

    }

    /**
     * Only the button is created here. addComponents puts it into buttonsPanel, and
     * applyPreferences styles it.
     */
    private final void buildButtons() {

        // "Ok" is also the action command; actionPerformed compares against it case-sensitively.
        okButton = new JButton("Ok");
        okButton.setActionCommand("Ok");
        okButton.addActionListener(this);
    }

    /**
     * Copies the current fonts and colours from settings onto every component, including the
     * titled border captions. It runs once at construction and again after every font or colour
     * change, so it only sets properties and never adds components. Containers and buttons get
     * objectColor, text inputs get backgroundColor, and text uses textColor.
     */
    private final void applyPreferences() {

        // Setting the content pane background alone would not be enough, because each nested
        // JPanel is opaque and paints its own background. That is why the calls go panel by panel.
        getContentPane().setBackground(settings.objectColor);
        colorsAndFontsPanel.setBackground(settings.objectColor);
        tabbedPane.setBackground(settings.objectColor);
        tabbedPane.setForeground(settings.textColor);
        buttonsPanel.setBackground(settings.objectColor);

        okButton.setFont(settings.textFont);
        okButton.setForeground(settings.textColor);
        okButton.setBackground(settings.objectColor);

        // The borders keep the font and colour they were created with. Their captions are updated
        // through TitledBorder, the type that BorderFactory.createTitledBorder returned in the
        // build steps.
        fontsPanel.setBackground(settings.objectColor);
        ((TitledBorder) fontsPanel.getBorder()).setTitleColor(settings.textColor);
        ((TitledBorder) fontsPanel.getBorder()).setTitleFont(settings.menuFont);
        ((TitledBorder) colorsPanel.getBorder()).setTitleColor(settings.textColor);
        ((TitledBorder) colorsPanel.getBorder()).setTitleFont(settings.menuFont);

        // The text row's label panel gets backgroundColor, while the label itself shows textFont
        // in textColor.
        textFontLabelPanel.setBackground(settings.backgroundColor);
        textFontLabel.setFont(settings.textFont);
        textFontLabel.setForeground(settings.textColor);
        textFontCombo.setFont(settings.textFont);
        textFontCombo.setForeground(settings.textColor);
        textFontCombo.setBackground(settings.objectColor);
        textFontStyleCombo.setFont(settings.textFont);
        textFontStyleCombo.setForeground(settings.textColor);
        textFontStyleCombo.setBackground(settings.objectColor);
        textFontSizeCombo.setFont(settings.textFont);
        textFontSizeCombo.setForeground(settings.textColor);
        textFontSizeCombo.setBackground(settings.objectColor);

        // The menu label shows menuFont, but the menu row's combos still use textFont, and its
        // label panel takes objectColor.
        menuFontLabel.setFont(settings.menuFont);
        menuFontLabel.setForeground(settings.textColor);
        menuFontLabelPanel.setBackground(settings.objectColor);
        menuFontCombo.setFont(settings.textFont);
        menuFontCombo.setForeground(settings.textColor);
        menuFontCombo.setBackground(settings.objectColor);
        menuFontStyleCombo.setFont(settings.textFont);
        menuFontStyleCombo.setForeground(settings.textColor);
        menuFontStyleCombo.setBackground(settings.objectColor);
        menuFontSizeCombo.setFont(settings.textFont);
        menuFontSizeCombo.setForeground(settings.textColor);
        menuFontSizeCombo.setBackground(settings.objectColor);

        // The whole message row, label and combos alike, is drawn in messageFont, so a message
        // font change shows up in its own row.
        messageFontLabelPanel.setBackground(settings.backgroundColor);
        messageFontLabel.setFont(settings.messageFont);
        messageFontLabel.setForeground(settings.textColor);
        messageFontCombo.setFont(settings.messageFont);
        messageFontCombo.setForeground(settings.textColor);
        messageFontCombo.setBackground(settings.objectColor);
        messageFontStyleCombo.setFont(settings.messageFont);
        messageFontStyleCombo.setForeground(settings.textColor);
        messageFontStyleCombo.setBackground(settings.objectColor);
        messageFontSizeCombo.setFont(settings.messageFont);
        messageFontSizeCombo.setForeground(settings.textColor);
        messageFontSizeCombo.setBackground(settings.objectColor);

        // The Colors section uses textFont throughout; only the label panels take the edited
        // background colours.
        colorsPanel.setBackground(settings.objectColor);
        normalTextLabel.setFont(settings.textFont);
        normalTextLabel.setForeground(settings.textColor);
        normalTextLabelPanel.setBackground(settings.backgroundColor);
        normalTextColorButton.setFont(settings.textFont);
        normalTextColorButton.setForeground(settings.textColor);
        normalTextColorButton.setBackground(settings.objectColor);
        normalTextBackgroundColorButton.setFont(settings.textFont);
        normalTextBackgroundColorButton.setForeground(settings.textColor);
        normalTextBackgroundColorButton.setBackground(settings.objectColor);
        // The "Selected Text" row shows the selection colours: the label text is in
        // selectedTextColor over a panel in selectionColor. A change from either selected-text
        // button appears here.
        selectedTextLabel.setFont(settings.textFont);
        selectedTextLabel.setForeground(settings.selectedTextColor);
        selectedTextLabelPanel.setBackground(settings.selectionColor);
        selectedTextColorButton.setFont(settings.textFont);
        selectedTextColorButton.setForeground(settings.textColor);
        selectedTextColorButton.setBackground(settings.objectColor);
        selectedTextBackgroundColorButton.setFont(settings.textFont);
        selectedTextBackgroundColorButton.setForeground(settings.textColor);
        selectedTextBackgroundColorButton.setBackground(settings.objectColor);
        objectsColorButton.setFont(settings.textFont);
        objectsColorButton.setForeground(settings.textColor);
        objectsColorButton.setBackground(settings.objectColor);

        // In the server tabs, panels get objectColor, labels get textFont and textColor, and
        // inputs get backgroundColor. The enabled state is not touched, so the login rows keep
        // what toggleLogin set.
        serverPanel1.setBackground(settings.objectColor);
        hostPanel1.setBackground(settings.objectColor);
        ((TitledBorder) hostPanel1.getBorder()).setTitleColor(settings.textColor);
        ((TitledBorder) hostPanel1.getBorder()).setTitleFont(settings.menuFont);
        serverLabel1.setFont(settings.textFont);
        serverLabel1.setForeground(settings.textColor);
        portLabel1.setFont(settings.textFont);
        portLabel1.setForeground(settings.textColor);
        loginLabel1.setFont(settings.textFont);
        loginLabel1.setForeground(settings.textColor);
        usernameLabel1.setFont(settings.textFont);
        usernameLabel1.setForeground(settings.textColor);
        passwordLabel1.setFont(settings.textFont);
        passwordLabel1.setForeground(settings.textColor);
        serverNameField1.setFont(settings.textFont);
        serverNameField1.setForeground(settings.textColor);
        serverNameField1.setBackground(settings.backgroundColor);
        portField1.setFont(settings.textFont);
        portField1.setForeground(settings.textColor);
        portField1.setBackground(settings.backgroundColor);
        usernameField1.setFont(settings.textFont);
        usernameField1.setForeground(settings.textColor);
        usernameField1.setBackground(settings.backgroundColor);
        passwordField1.setFont(settings.textFont);
        passwordField1.setForeground(settings.textColor);
        passwordField1.setBackground(settings.backgroundColor);
        // The check box gets the panel colour so that it blends into the Host panel behind it.
        loginCheckBox1.setBackground(settings.objectColor);
        loginCheckBox1.setForeground(settings.textColor);
        userPanel1.setBackground(settings.objectColor);
        ((TitledBorder) userPanel1.getBorder()).setTitleColor(settings.textColor);
        ((TitledBorder) userPanel1.getBorder()).setTitleFont(settings.menuFont);
        emailLabel1.setFont(settings.textFont);
        emailLabel1.setForeground(settings.textColor);
        replyToLabel1.setFont(settings.textFont);
        replyToLabel1.setForeground(settings.textColor);
        fullNameLabel1.setFont(settings.textFont);
        fullNameLabel1.setForeground(settings.textColor);
        organizationLabel1.setFont(settings.textFont);
        organizationLabel1.setForeground(settings.textColor);
        signatureLabel1.setFont(settings.textFont);
        signatureLabel1.setForeground(settings.textColor);
        emailField1.setFont(settings.textFont);
        emailField1.setForeground(settings.textColor);
        emailField1.setBackground(settings.backgroundColor);
        replyToField1.setFont(settings.textFont);
        replyToField1.setForeground(settings.textColor);
        replyToField1.setBackground(settings.backgroundColor);
        fullNameField1.setFont(settings.textFont);
        fullNameField1.setForeground(settings.textColor);
        fullNameField1.setBackground(settings.backgroundColor);
        organizationField1.setFont(settings.textFont);
        organizationField1.setForeground(settings.textColor);
        organizationField1.setBackground(settings.backgroundColor);
        signatureArea1.setFont(settings.textFont);
        signatureArea1.setForeground(settings.textColor);
        signatureArea1.setBackground(settings.backgroundColor);

        // Same styling for server tab 2.
        serverPanel2.setBackground(settings.objectColor);
        hostPanel2.setBackground(settings.objectColor);
        ((TitledBorder) hostPanel2.getBorder()).setTitleColor(settings.textColor);
        ((TitledBorder) hostPanel2.getBorder()).setTitleFont(settings.menuFont);
        serverLabel2.setFont(settings.textFont);
        serverLabel2.setForeground(settings.textColor);
        portLabel2.setFont(settings.textFont);
        portLabel2.setForeground(settings.textColor);
        loginLabel2.setFont(settings.textFont);
        loginLabel2.setForeground(settings.textColor);
        usernameLabel2.setFont(settings.textFont);
        usernameLabel2.setForeground(settings.textColor);
        passwordLabel2.setFont(settings.textFont);
        passwordLabel2.setForeground(settings.textColor);
        serverNameField2.setFont(settings.textFont);
        serverNameField2.setForeground(settings.textColor);
        serverNameField2.setBackground(settings.backgroundColor);
        portField2.setFont(settings.textFont);
        portField2.setForeground(settings.textColor);
        portField2.setBackground(settings.backgroundColor);
        usernameField2.setFont(settings.textFont);
        usernameField2.setForeground(settings.textColor);
        usernameField2.setBackground(settings.backgroundColor);
        passwordField2.setFont(settings.textFont);
        passwordField2.setForeground(settings.textColor);
        passwordField2.setBackground(settings.backgroundColor);
        loginCheckBox2.setBackground(settings.objectColor);
        loginCheckBox2.setForeground(settings.textColor);
        userPanel2.setBackground(settings.objectColor);
        ((TitledBorder) userPanel2.getBorder()).setTitleColor(settings.textColor);
        ((TitledBorder) userPanel2.getBorder()).setTitleFont(settings.menuFont);
        emailLabel2.setFont(settings.textFont);
        emailLabel2.setForeground(settings.textColor);
        replyToLabel2.setFont(settings.textFont);
        replyToLabel2.setForeground(settings.textColor);
        fullNameLabel2.setFont(settings.textFont);
        fullNameLabel2.setForeground(settings.textColor);
        organizationLabel2.setFont(settings.textFont);
        organizationLabel2.setForeground(settings.textColor);
        signatureLabel2.setFont(settings.textFont);
        signatureLabel2.setForeground(settings.textColor);
        emailField2.setFont(settings.textFont);
        emailField2.setForeground(settings.textColor);
        emailField2.setBackground(settings.backgroundColor);
        replyToField2.setFont(settings.textFont);
        replyToField2.setForeground(settings.textColor);
        replyToField2.setBackground(settings.backgroundColor);
        fullNameField2.setFont(settings.textFont);
        fullNameField2.setForeground(settings.textColor);
        fullNameField2.setBackground(settings.backgroundColor);
        organizationField2.setFont(settings.textFont);
        organizationField2.setForeground(settings.textColor);
        organizationField2.setBackground(settings.backgroundColor);
        signatureArea2.setFont(settings.textFont);
        signatureArea2.setForeground(settings.textColor);
        signatureArea2.setBackground(settings.backgroundColor);

        // Same styling for server tab 3.
        serverPanel3.setBackground(settings.objectColor);
        hostPanel3.setBackground(settings.objectColor);
        ((TitledBorder) hostPanel3.getBorder()).setTitleColor(settings.textColor);
        ((TitledBorder) hostPanel3.getBorder()).setTitleFont(settings.menuFont);
        serverLabel3.setFont(settings.textFont);
        serverLabel3.setForeground(settings.textColor);
        portLabel3.setFont(settings.textFont);
        portLabel3.setForeground(settings.textColor);
        loginLabel3.setFont(settings.textFont);
        loginLabel3.setForeground(settings.textColor);
        usernameLabel3.setFont(settings.textFont);
        usernameLabel3.setForeground(settings.textColor);
        passwordLabel3.setFont(settings.textFont);
        passwordLabel3.setForeground(settings.textColor);
        serverNameField3.setFont(settings.textFont);
        serverNameField3.setForeground(settings.textColor);
        serverNameField3.setBackground(settings.backgroundColor);
        portField3.setFont(settings.textFont);
        portField3.setForeground(settings.textColor);
        portField3.setBackground(settings.backgroundColor);
        usernameField3.setFont(settings.textFont);
        usernameField3.setForeground(settings.textColor);
        usernameField3.setBackground(settings.backgroundColor);
        passwordField3.setFont(settings.textFont);
        passwordField3.setForeground(settings.textColor);
        passwordField3.setBackground(settings.backgroundColor);
        loginCheckBox3.setBackground(settings.objectColor);
        loginCheckBox3.setForeground(settings.textColor);
        userPanel3.setBackground(settings.objectColor);
        ((TitledBorder) userPanel3.getBorder()).setTitleColor(settings.textColor);
        ((TitledBorder) userPanel3.getBorder()).setTitleFont(settings.menuFont);
        emailLabel3.setFont(settings.textFont);
        emailLabel3.setForeground(settings.textColor);
        replyToLabel3.setFont(settings.textFont);
        replyToLabel3.setForeground(settings.textColor);
        fullNameLabel3.setFont(settings.textFont);
        fullNameLabel3.setForeground(settings.textColor);
        organizationLabel3.setFont(settings.textFont);
        organizationLabel3.setForeground(settings.textColor);
        signatureLabel3.setFont(settings.textFont);
        signatureLabel3.setForeground(settings.textColor);
        emailField3.setFont(settings.textFont);
        emailField3.setForeground(settings.textColor);
        emailField3.setBackground(settings.backgroundColor);
        replyToField3.setFont(settings.textFont);
        replyToField3.setForeground(settings.textColor);
        replyToField3.setBackground(settings.backgroundColor);
        fullNameField3.setFont(settings.textFont);
        fullNameField3.setForeground(settings.textColor);
        fullNameField3.setBackground(settings.backgroundColor);
        organizationField3.setFont(settings.textFont);
        organizationField3.setForeground(settings.textColor);
        organizationField3.setBackground(settings.backgroundColor);
        signatureArea3.setFont(settings.textFont);
        signatureArea3.setForeground(settings.textColor);
        signatureArea3.setBackground(settings.backgroundColor);

        // Same styling for server tab 4.
        serverPanel4.setBackground(settings.objectColor);
        hostPanel4.setBackground(settings.objectColor);
        ((TitledBorder) hostPanel4.getBorder()).setTitleColor(settings.textColor);
        ((TitledBorder) hostPanel4.getBorder()).setTitleFont(settings.menuFont);
        serverLabel4.setFont(settings.textFont);
        serverLabel4.setForeground(settings.textColor);
        portLabel4.setFont(settings.textFont);
        portLabel4.setForeground(settings.textColor);
        loginLabel4.setFont(settings.textFont);
        loginLabel4.setForeground(settings.textColor);
        usernameLabel4.setFont(settings.textFont);
        usernameLabel4.setForeground(settings.textColor);
        passwordLabel4.setFont(settings.textFont);
        passwordLabel4.setForeground(settings.textColor);
        serverNameField4.setFont(settings.textFont);
        serverNameField4.setForeground(settings.textColor);
        serverNameField4.setBackground(settings.backgroundColor);
        portField4.setFont(settings.textFont);
        portField4.setForeground(settings.textColor);
        portField4.setBackground(settings.backgroundColor);
        usernameField4.setFont(settings.textFont);
        usernameField4.setForeground(settings.textColor);
        usernameField4.setBackground(settings.backgroundColor);
        passwordField4.setFont(settings.textFont);
        passwordField4.setForeground(settings.textColor);
        passwordField4.setBackground(settings.backgroundColor);
        loginCheckBox4.setBackground(settings.objectColor);
        loginCheckBox4.setForeground(settings.textColor);
        userPanel4.setBackground(settings.objectColor);
        ((TitledBorder) userPanel4.getBorder()).setTitleColor(settings.textColor);
        ((TitledBorder) userPanel4.getBorder()).setTitleFont(settings.menuFont);
        emailLabel4.setFont(settings.textFont);
        emailLabel4.setForeground(settings.textColor);
        replyToLabel4.setFont(settings.textFont);
        replyToLabel4.setForeground(settings.textColor);
        fullNameLabel4.setFont(settings.textFont);
        fullNameLabel4.setForeground(settings.textColor);
        organizationLabel4.setFont(settings.textFont);
        organizationLabel4.setForeground(settings.textColor);
        signatureLabel4.setFont(settings.textFont);
        signatureLabel4.setForeground(settings.textColor);
        emailField4.setFont(settings.textFont);
        emailField4.setForeground(settings.textColor);
        emailField4.setBackground(settings.backgroundColor);
        replyToField4.setFont(settings.textFont);
        replyToField4.setForeground(settings.textColor);
        replyToField4.setBackground(settings.backgroundColor);
        fullNameField4.setFont(settings.textFont);
        fullNameField4.setForeground(settings.textColor);
        fullNameField4.setBackground(settings.backgroundColor);
        organizationField4.setFont(settings.textFont);
        organizationField4.setForeground(settings.textColor);
        organizationField4.setBackground(settings.backgroundColor);
        signatureArea4.setFont(settings.textFont);
        signatureArea4.setForeground(settings.textColor);
        signatureArea4.setBackground(settings.backgroundColor);
    }

    /**
     * Nests the built panels: Fonts over Colors in one tab, and Host over User in each server tab.
     * The tabbed pane sits in row 0 of the content pane, with the Ok button centred in row 1.
     */
    private final void addComponents() {
        layout = new GridBagLayout();
        getContentPane().setLayout(layout);

        colorsAndFontsPanel = new JPanel();
        colorsAndFontsPanellayout = new GridBagLayout();
        colorsAndFontsPanel.setLayout(colorsAndFontsPanellayout);
        // A weighty of 50 on each of the two panels splits extra height equally between Fonts and
        // Colors. ipadx and ipady of 10 add 10 pixels to each panel's minimum width and height.
        buildConstraints(constr, 0, 0, 1, 1, 100, 50, GridBagConstraints.BOTH,
                GridBagConstraints.WEST, 10, 10);
        colorsAndFontsPanellayout.setConstraints(fontsPanel, constr);
        colorsAndFontsPanel.add(fontsPanel);
        buildConstraints(constr, 0, 1, 1, 1, 100, 50, GridBagConstraints.BOTH,
                GridBagConstraints.WEST, 10, 10);
        colorsAndFontsPanellayout.setConstraints(colorsPanel, constr);
        colorsAndFontsPanel.add(colorsPanel);

        // Server tab 1: the Host panel in row 0 and the User panel in row 1, each stretched to the
        // tab width.
        serverPanel1 = new JPanel();
        serverPanel1Layout = new GridBagLayout();
        serverPanel1.setLayout(serverPanel1Layout);
        // The Host row has weighty 0 and the User row below has 100, so any extra height in a
        // server tab goes to the User panel with its signature area.
        buildConstraints(constr, 0, 0, 1, 1, 100, 0, GridBagConstraints.BOTH, GridBagConstraints.WEST,
                10, 10);
        serverPanel1Layout.setConstraints(hostPanel1, constr);
        serverPanel1.add(hostPanel1);
        buildConstraints(constr, 0, 1, 1, 1, 100, 100, GridBagConstraints.BOTH,
                GridBagConstraints.WEST, 10, 10);
        serverPanel1Layout.setConstraints(userPanel1, constr);
        serverPanel1.add(userPanel1);

        serverPanel2 = new JPanel();
        serverPanel2Layout = new GridBagLayout();
        serverPanel2.setLayout(serverPanel2Layout);
        buildConstraints(constr, 0, 0, 1, 1, 100, 0, GridBagConstraints.BOTH, GridBagConstraints.WEST,
                10, 10);
        serverPanel2Layout.setConstraints(hostPanel2, constr);
        serverPanel2.add(hostPanel2);
        buildConstraints(constr, 0, 1, 1, 1, 100, 100, GridBagConstraints.BOTH,
                GridBagConstraints.WEST, 10, 10);
        serverPanel2Layout.setConstraints(userPanel2, constr);
        serverPanel2.add(userPanel2);

        serverPanel3 = new JPanel();
        serverPanel3Layout = new GridBagLayout();
        serverPanel3.setLayout(serverPanel3Layout);
        buildConstraints(constr, 0, 0, 1, 1, 100, 0, GridBagConstraints.BOTH, GridBagConstraints.WEST,
                10, 10);
        serverPanel3Layout.setConstraints(hostPanel3, constr);
        serverPanel3.add(hostPanel3);
        buildConstraints(constr, 0, 1, 1, 1, 100, 100, GridBagConstraints.BOTH,
                GridBagConstraints.WEST, 10, 10);
        serverPanel3Layout.setConstraints(userPanel3, constr);
        serverPanel3.add(userPanel3);

        serverPanel4 = new JPanel();
        serverPanel4Layout = new GridBagLayout();
        serverPanel4.setLayout(serverPanel4Layout);
        buildConstraints(constr, 0, 0, 1, 1, 100, 0, GridBagConstraints.BOTH, GridBagConstraints.WEST,
                10, 10);
        serverPanel4Layout.setConstraints(hostPanel4, constr);
        serverPanel4.add(hostPanel4);
        buildConstraints(constr, 0, 1, 1, 1, 100, 100, GridBagConstraints.BOTH,
                GridBagConstraints.WEST, 10, 10);
        serverPanel4Layout.setConstraints(userPanel4, constr);
        serverPanel4.add(userPanel4);

        // The add order fixes the indices: 0 is Colors and Fonts and 1 is Server1, which the
        // constructor relies on when it preselects index 1.
        tabbedPane = new JTabbedPane();
        tabbedPane.add("Colors and Fonts", colorsAndFontsPanel);
        tabbedPane.add("Server1", serverPanel1);
        tabbedPane.add("Server2", serverPanel2);
        tabbedPane.add("Server3", serverPanel3);
        tabbedPane.add("Server4", serverPanel4);
        // All weights in the content pane are 0, so when the dialog is made larger, the extra
        // space goes around the grid rather than into the tabs or the button row.
        buildConstraints(constr, 0, 0, 1, 1, 0, 0, GridBagConstraints.BOTH, GridBagConstraints.WEST, 10,
                10);
        layout.setConstraints(tabbedPane, constr);
        getContentPane().add(tabbedPane);

        // JPanel's default FlowLayout centres the single button.
        buttonsPanel = new JPanel();
        buttonsPanel.add(okButton);
        buildConstraints(constr, 0, 1, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.CENTER, 0,
                0);
        layout.setConstraints(buttonsPanel, constr);
        getContentPane().add(buttonsPanel);

    }

    /**
     * Returns the Configuration that ObjectStorer reads from fileName. Both checked exceptions are
     * caught and replaced by a new Configuration(), so neither reaches the caller.
     */
    public final Configuration readSettings(String fileName) {
        try {
            // The stored object is cast, so it must have been written as a Configuration.
            return (Configuration) new ObjectStorer().readObject(fileName);
        } catch (IOException e) {
            // A read failure produces the same fresh default as an unknown class below.
            return new Configuration();
        } catch (ClassNotFoundException e) {
            return new Configuration();
        }
    }

    /**
     * Marks the configuration as configured when at least one of the four servers is active, then
     * writes the whole object. For example, with only active2 true, configured becomes true; with
     * all four false it becomes false, and the next Configurator built from it opens on the
     * Server1 tab.
     */
    public final void saveSettings(Configuration settings) {

        if (settings.active1 || settings.active2 || settings.active3 || settings.active4) {
            settings.configured = true;
        } else {
            settings.configured = false;
        }
        ObjectStorer saver = new ObjectStorer();
        // This always writes the fixed name "galnedor.config", whatever file name readSettings was
        // given. A failed write is only reported with a message; the method does not throw and
        // does not retry.
        if (!saver.writeObject("galnedor.config", settings)) {
            // The error dialog uses this instance's gui and screenSize fields. The settings passed
            // here is the method parameter, which shadows the field.
            new JPDialog(gui, "Unable to write file galnedor.config", screenSize, settings);
        }
    }

    /**
     * Rebuilds textFont, menuFont and messageFont from the nine combos, writes each one straight
     * into settings, then restyles and repacks. It runs on every "change" event from any font
     * combo and once more when Ok passes validation.
     */
    private final void changeSettings() {

        // These hold one font's parts at a time and are reassigned for each of the three fonts in
        // turn.
        String fontName = "";
        int fontStyle = 0;
        int fontSize = 0;

        // getSelectedItem returns Object; the cast works because the combo was built from Toolkit
        // font names, which are Strings.
        fontName = (String) textFontCombo.getSelectedItem();
        String unparsedTextFontStyle = (String) textFontStyleCombo.getSelectedItem();
        // The label is mapped back with four separate ifs. Each entry of the styles array matches
        // exactly one of them; for example, "Bold + Italic" gives Font.BOLD + Font.ITALIC = 3.
        if (unparsedTextFontStyle.equals("Plain")) {
            fontStyle = Font.PLAIN;
        }
        if (unparsedTextFontStyle.equals("Bold")) {
            fontStyle = Font.BOLD;
        }
        if (unparsedTextFontStyle.equals("Italic")) {
            fontStyle = Font.ITALIC;
        }
        if (unparsedTextFontStyle.equals("Bold + Italic")) {
            fontStyle = Font.BOLD + Font.ITALIC;
        }
        // The size strings come only from the sizes array, so each one parses; for example, "14"
        // gives 14.
        fontSize = Integer.parseInt((String) textFontSizeCombo.getSelectedItem());
        // Replaces the Font object in settings. Components that already hold the old Font keep it
        // until applyPreferences runs below.
        settings.textFont = new Font(fontName, fontStyle, fontSize);

        fontName = (String) menuFontCombo.getSelectedItem();
        // The same mapping is repeated for the menu font; fontStyle is overwritten by whichever if
        // matches.
        String unparsedMenuFontStyle = (String) menuFontStyleCombo.getSelectedItem();
        if (unparsedMenuFontStyle.equals("Plain")) {
            fontStyle = Font.PLAIN;
        }
        if (unparsedMenuFontStyle.equals("Bold")) {
            fontStyle = Font.BOLD;
        }
        if (unparsedMenuFontStyle.equals("Italic")) {
            fontStyle = Font.ITALIC;
        }
        if (unparsedMenuFontStyle.equals("Bold + Italic")) {
            fontStyle = Font.BOLD + Font.ITALIC;
        }
        fontSize = Integer.parseInt((String) menuFontSizeCombo.getSelectedItem());
        settings.menuFont = new Font(fontName, fontStyle, fontSize);

        fontName = (String) messageFontCombo.getSelectedItem();
        // The same mapping again for the message font.
        String unparsedMessageFontStyle = (String) messageFontStyleCombo.getSelectedItem();
        if (unparsedMessageFontStyle.equals("Plain")) {
            fontStyle = Font.PLAIN;
        }
        if (unparsedMessageFontStyle.equals("Bold")) {
            fontStyle = Font.BOLD;
        }
        if (unparsedMessageFontStyle.equals("Italic")) {
            fontStyle = Font.ITALIC;
        }
        if (unparsedMessageFontStyle.equals("Bold + Italic")) {
            fontStyle = Font.BOLD + Font.ITALIC;
        }
        fontSize = Integer.parseInt((String) messageFontSizeCombo.getSelectedItem());
        settings.messageFont = new Font(fontName, fontStyle, fontSize);
        // Restyles with the new fonts. pack follows because a font change alters every preferred
        // size; for example, moving from 12 to 24 point makes labels and combos taller, and pack
        // grows the dialog to fit.
        applyPreferences();
        pack();
    }

    /**
     * Walks the four server tabs in order and copies each into settings, showing a JPDialog and
     * returning false at the first problem. A tab with a non-empty server name needs e-mail,
     * reply-to and full name, two addresses of valid shape, a username and password when login is
     * ticked, and a numeric port. A tab with an empty server name is cleared to defaults and
     * marked inactive. Fields are copied as each check passes, so on a false return the earlier
     * tabs, and the earlier fields of the failing tab, are already in settings.
     */
    private final boolean validateAndChangeServersSettings() {

        // Only an exactly empty name marks a tab as unused; a name made of spaces is stored as a
        // host.
        if (!serverNameField1.getText().equals("")) {
            settings.host1 = serverNameField1.getText();
            // Organization and signature are optional; these three become required once a host is
            // given.
            if (emailField1.getText().equals("") || replyToField1.getText().equals("")
                    || fullNameField1.getText().equals("")) {
                new JPDialog(gui, "You must enter at least E-Mail, Reply-To and Full Name for Server1",
                        screenSize, settings);
                return false;
            }
            if ((emailField1.getText().indexOf(" ") != -1) || (emailField1.getText().indexOf("@") == -1)
                    || (emailField1.getText().indexOf(".") == -1) || (emailField1.getText().indexOf("@.") != -1)
                    || (emailField1.getText().indexOf(".@") != -1) || (emailField1.getText().endsWith("@"))
                    || (emailField1.getText().startsWith("@")) || (emailField1.getText().startsWith("."))
                    || (emailField1.getText().endsWith("."))) {
                new JPDialog(gui, emailField1.getText() + " does not appear to be a valid e-mail address.",
                        screenSize, settings);
                return false;
            }
            // Stored only after its shape check passed; a reply-to failure below leaves this new
            // value in settings.
            settings.email1 = emailField1.getText();
            // Applies the same nine conditions as the e-mail check to the reply-to address.
            if ((replyToField1.getText().indexOf(" ") != -1) || (replyToField1.getText().indexOf("@") == -1)
                    || (replyToField1.getText().indexOf(".") == -1)
                    || (replyToField1.getText().indexOf("@.") != -1)
                    || (replyToField1.getText().indexOf(".@") != -1)
                    || (replyToField1.getText().endsWith("@")) || (replyToField1.getText().startsWith("@"))
                    || (replyToField1.getText().startsWith(".")) || (replyToField1.getText().endsWith("."))) {
                new JPDialog(gui, replyToField1.getText() + " does not appear to be a valid e-mail address.",
                        screenSize, settings);
                return false;
            }
            settings.replyTo1 = replyToField1.getText();
            settings.name1 = fullNameField1.getText();
            // Username and password are required only when the box is ticked. An empty password is
            // detected by turning the char array into a String and comparing it with "".
            if (loginCheckBox1.isSelected() && (usernameField1.getText().equals("") || new String(
                    passwordField1.getPassword()).equals(""))) {
                new JPDialog(gui, "Please enter username and password for Server1", screenSize,
                        settings);
                return false;
            } else {
                // This branch also runs when the box is unticked, so the disabled username and
                // password text is still stored alongside login1 = false.
                settings.login1 = loginCheckBox1.isSelected();
                settings.username1 = usernameField1.getText();
                settings.password1 = new String(passwordField1.getPassword());
            }
            // For example, "119" stores 119, while "" or "nntp" throws NumberFormatException. The
            // exception is caught here to show the error dialog and return false.
            try {
                settings.port1 = Integer.parseInt(portField1.getText());
            } catch (NumberFormatException e) {
                new JPDialog(gui, portField1.getText() + " does not appear to be a valid port number.",
                        screenSize, settings);
                return false;
            }
            settings.organization1 = organizationField1.getText();
            settings.signature1 = signatureArea1.getText();
            // Marks slot 1 as in use; saveSettings derives configured from the four active flags.
            settings.active1 = true;
        } else {
            // An empty server name clears every field of slot 1 and resets the port to 119, so
            // values from an earlier configuration do not survive in an unused slot.
            settings.active1 = false;
            settings.host1 = "";
            settings.port1 = 119;
            settings.login1 = false;
            settings.username1 = "";
            settings.password1 = "";
            settings.email1 = "";
            settings.replyTo1 = "";
            settings.name1 = "";
            settings.organization1 = "";
            settings.signature1 = "";
        }
        // Server 2 goes through the same checks, with dialog texts that name Server2, and writes
        // the fields ending in 2. It is reached only if server 1 passed, so at most one error
        // dialog appears per Ok press.
        if (!serverNameField2.getText().equals("")) {
            settings.host2 = serverNameField2.getText();
            if (emailField2.getText().equals("") || replyToField2.getText().equals("")
                    || fullNameField2.getText().equals("")) {
                new JPDialog(gui, "You must enter at least E-Mail, Reply-To and Full Name for Server2",
                        screenSize, settings);
                return false;
            }
            if ((emailField2.getText().indexOf(" ") != -1) || (emailField2.getText().indexOf("@") == -1)
                    || (emailField2.getText().indexOf(".") == -1) || (emailField2.getText().indexOf("@.") != -1)
                    || (emailField2.getText().indexOf(".@") != -1) || (emailField2.getText().endsWith("@"))
                    || (emailField2.getText().startsWith("@")) || (emailField2.getText().startsWith("."))
                    || (emailField2.getText().endsWith("."))) {
                new JPDialog(gui, emailField2.getText() + " does not appear to be a valid e-mail address.",
                        screenSize, settings);
                return false;
            }
            settings.email2 = emailField2.getText();
            if ((replyToField2.getText().indexOf(" ") != -1) || (replyToField2.getText().indexOf("@") == -1)
                    || (replyToField2.getText().indexOf(".") == -1)
                    || (replyToField2.getText().indexOf("@.") != -1)
                    || (replyToField2.getText().indexOf(".@") != -1)
                    || (replyToField2.getText().endsWith("@")) || (replyToField2.getText().startsWith("@"))
                    || (replyToField2.getText().startsWith(".")) || (replyToField2.getText().endsWith("."))) {
                new JPDialog(gui, replyToField2.getText() + " does not appear to be a valid e-mail address.",
                        screenSize, settings);
                return false;
            }
            settings.replyTo2 = replyToField2.getText();
            settings.name2 = fullNameField2.getText();
            if (loginCheckBox2.isSelected() && (usernameField2.getText().equals("") || new String(
                    passwordField2.getPassword()).equals(""))) {
                new JPDialog(gui, "Please enter username and password for Server2", screenSize,
                        settings);
                return false;
            } else {
                settings.login2 = loginCheckBox2.isSelected();
                settings.username2 = usernameField2.getText();
                settings.password2 = new String(passwordField2.getPassword());
            }
            try {
                settings.port2 = Integer.parseInt(portField2.getText());
            } catch (NumberFormatException e) {
                new JPDialog(gui, portField2.getText() + " does not appear to be a valid port number.",
                        screenSize, settings);
                return false;
            }
            settings.organization2 = organizationField2.getText();
            settings.signature2 = signatureArea2.getText();
            settings.active2 = true;
        } else {
            settings.active2 = false;
            settings.host2 = "";
            settings.port2 = 119;
            settings.login2 = false;
            settings.username2 = "";
            settings.password2 = "";
            settings.email2 = "";
            settings.replyTo2 = "";
            settings.name2 = "";
            settings.organization2 = "";
            settings.signature2 = "";
        }
        // Server 3 goes through the same checks and writes the fields ending in 3.
        if (!serverNameField3.getText().equals("")) {
            settings.host3 = serverNameField3.getText();
            if (emailField3.getText().equals("") || replyToField3.getText().equals("")
                    || fullNameField3.getText().equals("")) {
                new JPDialog(gui, "You must enter at least E-Mail, Reply-To and Full Name for Server3",
                        screenSize, settings);
                return false;
            }
            if ((emailField3.getText().indexOf(" ") != -1) || (emailField3.getText().indexOf("@") == -1)
                    || (emailField3.getText().indexOf(".") == -1) || (emailField3.getText().indexOf("@.") != -1)
                    || (emailField3.getText().indexOf(".@") != -1) || (emailField3.getText().endsWith("@"))
                    || (emailField3.getText().startsWith("@")) || (emailField3.getText().startsWith("."))
                    || (emailField3.getText().endsWith("."))) {
                new JPDialog(gui, emailField3.getText() + " does not appear to be a valid e-mail address.",
                        screenSize, settings);
                return false;
            }
            settings.email3 = emailField3.getText();
            if ((replyToField3.getText().indexOf(" ") != -1) || (replyToField3.getText().indexOf("@") == -1)
                    || (replyToField3.getText().indexOf(".") == -1)
                    || (replyToField3.getText().indexOf("@.") != -1)
                    || (replyToField3.getText().indexOf(".@") != -1)
                    || (replyToField3.getText().endsWith("@")) || (replyToField3.getText().startsWith("@"))
                    || (replyToField3.getText().startsWith(".")) || (replyToField3.getText().endsWith("."))) {
                new JPDialog(gui, replyToField3.getText() + " does not appear to be a valid e-mail address.",
                        screenSize, settings);
                return false;
            }
            settings.replyTo3 = replyToField3.getText();
            settings.name3 = fullNameField3.getText();
            if (loginCheckBox3.isSelected() && (usernameField3.getText().equals("") || new String(
                    passwordField3.getPassword()).equals(""))) {
                new JPDialog(gui, "Please enter username and password for Server3", screenSize,
                        settings);
                return false;
            } else {
                settings.login3 = loginCheckBox3.isSelected();
                settings.username3 = usernameField3.getText();
                settings.password3 = new String(passwordField3.getPassword());
            }
            try {
                settings.port3 = Integer.parseInt(portField3.getText());
            } catch (NumberFormatException e) {
                new JPDialog(gui, portField3.getText() + " does not appear to be a valid port number.",
                        screenSize, settings);
                return false;
            }
            settings.organization3 = organizationField3.getText();
            settings.signature3 = signatureArea3.getText();
            settings.active3 = true;
        } else {
            settings.active3 = false;
            settings.host3 = "";
            settings.port3 = 119;
            settings.login3 = false;
            settings.username3 = "";
            settings.password3 = "";
            settings.email3 = "";
            settings.replyTo3 = "";
            settings.name3 = "";
            settings.organization3 = "";
            settings.signature3 = "";
        }
        // Server 4 goes through the same checks and writes the fields ending in 4.
        if (!serverNameField4.getText().equals("")) {
            settings.host4 = serverNameField4.getText();
            if (emailField4.getText().equals("") || replyToField4.getText().equals("")
                    || fullNameField4.getText().equals("")) {
                new JPDialog(gui, "You must enter at least E-Mail, Reply-To and Full Name for Server4",
                        screenSize, settings);
                return false;
            }
            if ((emailField4.getText().indexOf(" ") != -1) || (emailField4.getText().indexOf("@") == -1)
                    || (emailField4.getText().indexOf(".") == -1) || (emailField4.getText().indexOf("@.") != -1)
                    || (emailField4.getText().indexOf(".@") != -1) || (emailField4.getText().endsWith("@"))
                    || (emailField4.getText().startsWith("@")) || (emailField4.getText().startsWith("."))
                    || (emailField4.getText().endsWith("."))) {
                new JPDialog(gui, emailField4.getText() + " does not appear to be a valid e-mail address.",
                        screenSize, settings);
                return false;
            }
            settings.email4 = emailField4.getText();
            if ((replyToField4.getText().indexOf(" ") != -1) || (replyToField4.getText().indexOf("@") == -1)
                    || (replyToField4.getText().indexOf(".") == -1)
                    || (replyToField4.getText().indexOf("@.") != -1)
                    || (replyToField4.getText().indexOf(".@") != -1)
                    || (replyToField4.getText().endsWith("@")) || (replyToField4.getText().startsWith("@"))
                    || (replyToField4.getText().startsWith(".")) || (replyToField4.getText().endsWith("."))) {
                new JPDialog(gui, replyToField4.getText() + " does not appear to be a valid e-mail address.",
                        screenSize, settings);
                return false;
            }
            settings.replyTo4 = replyToField4.getText();
            settings.name4 = fullNameField4.getText();
            if (loginCheckBox4.isSelected() && (usernameField4.getText().equals("") || new String(
                    passwordField4.getPassword()).equals(""))) {
                new JPDialog(gui, "Please enter username and password for Server4", screenSize,
                        settings);
                return false;
            } else {
                settings.login4 = loginCheckBox4.isSelected();
                settings.username4 = usernameField4.getText();
                settings.password4 = new String(passwordField4.getPassword());
            }
            try {
                settings.port4 = Integer.parseInt(portField4.getText());
            } catch (NumberFormatException e) {
                new JPDialog(gui, portField4.getText() + " does not appear to be a valid port number.",
                        screenSize, settings);
                return false;
            }
            settings.organization4 = organizationField4.getText();
            settings.signature4 = signatureArea4.getText();
            settings.active4 = true;
        } else {
            settings.active4 = false;
            settings.host4 = "";
            settings.port4 = 119;
            settings.login4 = false;
            settings.username4 = "";
            settings.password4 = "";
            settings.email4 = "";
            settings.replyTo4 = "";
            settings.name4 = "";
            settings.organization4 = "";
            settings.signature4 = "";
        }
        // Reached only when every tab either passed all its checks or had an empty server name.
        return true;
    }

    /**
     * Handles Ok. The server tabs are validated and copied first, and only if all pass are the
     * fonts rebuilt and the dialog disposed. On failure the dialog stays open behind the error
     * dialog.
     */
    private final void changeSettingsAndExit() {
        if (validateAndChangeServersSettings()) {
            changeSettings();
            // After dispose, isVisible is false, so any events that still reach actionPerformed
            // are ignored.
            dispose();
        }
    }

    /**
     * command names the settings field to edit, and the chooser opens on that field's current
     * colour. The result, or on Cancel the colour it had, is stored straight into settings.
     */
    private final void openColorChooser(String command) {
        // The five ifs test distinct strings, so at most one settings field is updated per call.
        if (command.equals("backgroundColor")) {
            settings.backgroundColor = chooseColor(settings.backgroundColor);
        }
        if (command.equals("objectColor")) {
            settings.objectColor = chooseColor(settings.objectColor);
        }
        if (command.equals("textColor")) {
            settings.textColor = chooseColor(settings.textColor);
        }
        if (command.equals("selectedTextColor")) {
            settings.selectedTextColor = chooseColor(settings.selectedTextColor);
        }
        if (command.equals("selectionColor")) {
            settings.selectionColor = chooseColor(settings.selectionColor);
        }
        // Restyles and repacks so the chosen colour shows at once. This also runs when Cancel kept
        // the old colour, which then reapplies the same values.
        applyPreferences();
        pack();
    }

    /**
     * The chooser opens on color; Cancel keeps it.
     */
    private final Color chooseColor(Color color) {
        // showDialog is modal and returns null when the chooser is cancelled or closed.
        Color chosen = JColorChooser.showDialog(this, "Choose Color", color);
        return (chosen == null) ? color : chosen;
    }

    /**
     * Re-reads all four login boxes, whichever one fired, and sets each tab's username and
     * password labels and fields to match its box. Running it again with no change has no effect.
     */
    private final void toggleLogin() {

        if (!loginCheckBox1.isSelected()) {
            usernameLabel1.setEnabled(false);
            usernameField1.setEnabled(false);
            passwordLabel1.setEnabled(false);
            passwordField1.setEnabled(false);
        } else {
            usernameLabel1.setEnabled(true);
            usernameField1.setEnabled(true);
            passwordLabel1.setEnabled(true);
            passwordField1.setEnabled(true);
        }

        if (!loginCheckBox2.isSelected()) {
            usernameLabel2.setEnabled(false);
            usernameField2.setEnabled(false);
            passwordLabel2.setEnabled(false);
            passwordField2.setEnabled(false);
        } else {
            usernameLabel2.setEnabled(true);
            usernameField2.setEnabled(true);
            passwordLabel2.setEnabled(true);
            passwordField2.setEnabled(true);
        }

        if (!loginCheckBox3.isSelected()) {
            usernameLabel3.setEnabled(false);
            usernameField3.setEnabled(false);
            passwordLabel3.setEnabled(false);
            passwordField3.setEnabled(false);
        } else {
            usernameLabel3.setEnabled(true);
            usernameField3.setEnabled(true);
            passwordLabel3.setEnabled(true);
            passwordField3.setEnabled(true);
        }

        if (!loginCheckBox4.isSelected()) {
            usernameLabel4.setEnabled(false);
            usernameField4.setEnabled(false);
            passwordLabel4.setEnabled(false);
            passwordField4.setEnabled(false);
        } else {
            usernameLabel4.setEnabled(true);
            usernameField4.setEnabled(true);
            passwordLabel4.setEnabled(true);
            passwordField4.setEnabled(true);
        }
    }

    /**
     * Dispatches on the command string. The checks are independent ifs, but the strings are
     * distinct, so at most one branch runs: "change", one of the five colour names, a "login"
     * prefix, or "Ok".
     */
    public void actionPerformed(ActionEvent event) {
        String command = event.getActionCommand();
        // During construction, selection calls on combos that already have this listener can fire
        // action events. Returning while not visible keeps changeSettings from running before
        // colorsAndFontsPanel and the other containers exist.
        if (!this.isVisible()) {
            return;
        }
        // Comes from any of the nine font combos; all three fonts are rebuilt each time.
        if (command.equals("change")) {
            changeSettings();
        }
        if (command.equals("textColor") || command.equals("objectColor")
                || command.equals("backgroundColor") || command.equals("selectedTextColor")
                || command.equals("selectionColor")) {
            openColorChooser(command);
        }
        // startsWith covers "login1" through "login4" with one branch.
        if (command.startsWith("login")) {
            toggleLogin();
        }
        // Validation and closing happen only here; font and colour edits above are already in
        // settings.
        if (command.equals("Ok")) {
            changeSettingsAndExit();
        }
    }

    /**
     * Copies ten layout values into the shared constraints object, overwriting every field on each
     * call, so nothing from the previous component's placement carries over.
     */
    void buildConstraints(GridBagConstraints constraints, int gridx, int gridy, int gridwidth,
            int gridheight, int weightx, int weighty, int fill, int anchor, int ipadx, int ipady) {
        constraints.gridx = gridx;
        constraints.gridy = gridy;
        constraints.gridwidth = gridwidth;
        constraints.gridheight = gridheight;
        // The int weights widen to GridBagConstraints' double fields; for example, 100 becomes
        // 100.0.
        constraints.weightx = weightx;
        constraints.weighty = weighty;
        constraints.fill = fill;
        constraints.anchor = anchor;
        constraints.ipadx = ipadx;
        constraints.ipady = ipady;
    }
}
