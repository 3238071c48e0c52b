package galnedor;

/********************************************************************************************************************************
* 																																*
*  														class JPMessage  													*
*																																*
*********************************************************************************************************************************
* This is the class that contains all informations about a single message. In this way we can	*
* access easilly to all informations about a message depending on its number or its MesageID although we don't load all that	*
* infomations on Vectors or arrays									*
*																																*
********************************************************************************************************************************/

public class JPMessage
  {
/* package variables */
    boolean read;
    boolean toBeIndented;
    String messageID;
    String references;
    String subject;
    String author;
    String date;
    String followupTo;
    String replyTo;
    String fatherMessageID;
    long articleNumber;
    long filePointer;
    long linePointer;
    int indentingLevel;


/*constructor */
    public JPMessage (String read, String messageID, String references, String subject, String author,
    					String date, String followupTo, String replyTo, String articleNumber, String filePointer, String fatherMessageID, String linePointer)
      {
        // Only the exact text "false" marks the message unread. Any other string, such as "False"
        // or "", counts as read, and a null read throws.
        if (read.equals("false"))
          this.read = false;
        else
          this.read = true;
        this.messageID = messageID;
        this.references = references;
        this.subject = subject;
        this.author = author;
        this.date = date;
        this.followupTo = followupTo;
        this.replyTo = replyTo;
        // Numeric fields are parsed as decimal text, so "1024" gives 1024. Non-numeric or null
        // text throws NumberFormatException.
        this.articleNumber = Long.valueOf(articleNumber).longValue();
        this.filePointer = Long.valueOf(filePointer).longValue();
        this.fatherMessageID = fatherMessageID;
        this.indentingLevel = 0;
        this.linePointer = Long.parseLong(linePointer);
        // True until insertMessage pads the subject, so the padding is added only once.
        toBeIndented = true;
      } // constructor
  } // class JPMessage
