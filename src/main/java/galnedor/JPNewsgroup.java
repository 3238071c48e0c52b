package galnedor;

import java.util.Vector;

/**
 * Keeps the shown messages in messageVector and messageIDVector, whose indexes match the rows of
 * gui.headerModel. Loaded but hidden messages are kept in the three hidden vectors, also matched
 * by index.
 */
public class JPNewsgroup
  {
/*private variables */
    private GUI gui;
    private Configuration settings;
    private String fatherID;					// we use this one to temporatily store an id in the addHiddenMessage methods
    private JPMessage tempMessage;		// we use this one to temporatily store a Message object in the insertMessage method

/* package variables */
    protected Vector messageVector;				// this vector contains the objects of JPMessage class as its elements. Those are the messages shown in headerTable
    protected Vector hiddenMessageVector;		// messages loaded but not shown in headerTable
    protected Vector headerObjectsVector;		// vector with objects we are going to insert
    protected Vector messageIDVector;			// message IDs of the shown messages
    protected Vector hiddenMessageIDVector;		// message IDs of the hidden messages
    protected Vector hiddenFatherIdVector;		// father message IDs of the hidden messages
    protected int unreadMessages;


/* constructor */
    public JPNewsgroup(GUI gui, Configuration settings)
      {
        this.gui = gui;
        this.settings = settings;
        messageVector = new Vector();
        unreadMessages = 0;
        hiddenMessageVector = new Vector();
        messageIDVector = new Vector();
        hiddenMessageIDVector = new Vector();
        hiddenFatherIdVector = new Vector();
        // Clears any rows left in the table, so gui.headerModel and gui.headerTable must already
        // exist.
        removeAllHeaders();
      } // JPNewsgroup


/********************************************************************************************************************************
* 															removeAllHeaders																	*
*********************************************************************************************************************************
* Take all rows out of headerTable 																										*
********************************************************************************************************************************/
    private final void removeAllHeaders()
      {
        // The count is read once: each removeRow(0) shrinks the model, so max removals of row 0
        // empty it. A condition on the live count would stop halfway.
        int max = gui.headerModel.getRowCount();
        // The selection goes first: rows taken out under it would move it onto rows that are
        // about to go, and their messages would be shown.
        gui.headerTable.clearSelection();
        for (int i = 1; i <= max; i++)
          {
              gui.headerModel.removeRow(0);
          } //for
          gui.headerTable.repaint();
      } // removeAllHeaders


/********************************************************************************************************************************
* 																removeRow																		*
*********************************************************************************************************************************
* Take out the row specified. 																										*
********************************************************************************************************************************/
    final protected void removeRow (int row)
      {
        // Removes the row from the model and both shown vectors together so their indexes stay
        // matched. The hidden vectors are left unchanged.
        gui.headerModel.removeRow(row);
        messageVector.removeElementAt(row);
        messageIDVector.removeElementAt(row);
      } // removeRow


/********************************************************************************************************************************
* 																insertMessage																		*
*********************************************************************************************************************************
* Takes a hidden message (a message not shown in our headerTable) and put it in the headerTabel and messageVector			*
********************************************************************************************************************************/
    final protected void insertMessage (int hiddenRow, int newRow, String fatherMessageID)
      {
        // The father must be a shown message: if its id is not in messageIDVector, indexOf gives
        // -1 and elementAt throws.
        tempMessage = (JPMessage)hiddenMessageVector.elementAt(hiddenRow);
        tempMessage.indentingLevel = ((JPMessage) messageVector.elementAt(messageIDVector.indexOf(fatherMessageID))).indentingLevel + 1;
        headerObjectsVector = new Vector();
        if(tempMessage.read == false)
          headerObjectsVector.addElement(gui.unreadMessageIcon);
        else
          headerObjectsVector.addElement(null);
        // Column 1 holds the expand or collapse icon and starts empty.
        headerObjectsVector.addElement(null);// this is the icon
        // Two spaces per level, so level 2 turns "Re: x" into "    Re: x". The flag is cleared so
        // a message inserted again is not padded twice.
        if(tempMessage.toBeIndented == true)
          {
            for(int i = tempMessage.indentingLevel; i > 0; i--)			//we add 2 spaces to the message subject for every indenting level
              tempMessage.subject = new StringBuffer("  ").append(tempMessage.subject).toString();
            ((JPMessage)hiddenMessageVector.elementAt(hiddenRow)).toBeIndented = false;
          } //if
        headerObjectsVector.addElement(tempMessage.subject);
        headerObjectsVector.addElement(tempMessage.author);
        headerObjectsVector.addElement(tempMessage.date);
        // Message, id and table row go in at the same index so the three stay matched.
        messageVector.insertElementAt(tempMessage, newRow);
        messageIDVector.insertElementAt(tempMessage.messageID, newRow);
        gui.headerModel.insertRow(newRow, headerObjectsVector);
      } // insertMessage


/********************************************************************************************************************************
* 															addMessage																			*
*********************************************************************************************************************************
* We use this method to addMessage in the headerTable and the messageVector rather than populating them subsequently               *
* We are given the fields of a line of a file containing infos about messages									 													* 
********************************************************************************************************************************/
    protected final void addMessage(String[] fields)
      {
/* add message in messageVector - see JPMessage for definitions*/
        messageVector.addElement(new JPMessage(fields[1], fields[2], fields[3], fields[4], fields[5], fields[6], fields[7], fields[8], fields[9], fields[10], "this", fields[11]));
        // Top-level messages get "this" as their father id. fields needs at least 12 entries and
        // fields[0] is not read.
        messageIDVector.addElement(fields[2]);
/* add message in headerTabel */
        headerObjectsVector = new Vector();
        if(fields[1].equals("false"))
          {
            headerObjectsVector.addElement(gui.unreadMessageIcon);
            // Counts unread messages as they are loaded, both shown and hidden. Nothing here
            // decreases the count.
            unreadMessages++;
          } // if
        else
          headerObjectsVector.addElement(null);
        headerObjectsVector.addElement(null);
        // Columns 2 to 4 hold subject, author and date.
        headerObjectsVector.addElement(fields[4]);
        headerObjectsVector.addElement(fields[5]);
        headerObjectsVector.addElement(fields[6]);
        gui.headerModel.addRow(headerObjectsVector);
      } //addMessage


/********************************************************************************************************************************
* 															addHiddenMessage																		*
*********************************************************************************************************************************
* Here we add a row in HiddenMessageVector using infos from messageVector														*
********************************************************************************************************************************/
    protected final void addHiddenMessage(String[] fields, int father)
      {
/* addHiddenMessage in hiddenMessageVector */
        fatherID = (String) messageIDVector.elementAt(father);
        // father is a row index into the shown vectors, so the father id comes from
        // messageIDVector.
        hiddenMessageVector.addElement(new JPMessage(fields[1], fields[2], fields[3], fields[4], fields[5], fields[6], fields[7], fields[8], fields[9], fields[10], fatherID, fields[11]));
        hiddenMessageIDVector.addElement(fields[2]);
        hiddenFatherIdVector.addElement(fatherID);
        if(fields[1].equals("false"))
          unreadMessages++;
      } // addHiddenMessage


/********************************************************************************************************************************
* 															addHiddenMessage																		*
*********************************************************************************************************************************
* Here we add a row in HiddenMessageVector using infos from another hiddenMessageVector 										*
********************************************************************************************************************************/
    protected final void addHiddenMessage(String[] fields, int father, boolean takeFromHiddens)
      {
/* addHiddenMessage in hiddenMessageVector */
        fatherID = (String) hiddenMessageIDVector.elementAt(father);
        // Here father indexes the hidden vectors. The value of takeFromHiddens is never read; it
        // only selects this overload.
        hiddenMessageVector.addElement(new JPMessage(fields[1], fields[2], fields[3], fields[4], fields[5], fields[6], fields[7], fields[8], fields[9], fields[10], fatherID, fields[11]));
        hiddenMessageIDVector.addElement(fields[2]);
        hiddenFatherIdVector.addElement(fatherID);
        if(fields[1].equals("false"))
          unreadMessages++;
      } // addHiddenMessage
  } // class JPNewsgroup
