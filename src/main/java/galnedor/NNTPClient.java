package galnedor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;

public class NNTPClient implements Runnable {

	// VARIABLES
	// general purpose variables
	boolean canContinue;
	boolean fromGui = false;
	int threadCommand;
	GUI gui;
	Outbox outbox;
	// connection variables
	private Socket connection;
	private PrintWriter out;
	private BufferedReader in;
	private String temp;
	private StringTokenizer tokenizer;
 	// objects
	private Configuration settings;

	/**
	 * Constructor.
	 *
	 * @param	set			Configuration object
	 */
	public NNTPClient(Configuration set) {
		settings = set;
	}

	/**
	 * Run method used to call the sendUnsentMessages() method
	 * in a separated Thread.
	 *
	 */
	public void run() {
		if (threadCommand == 1) {
			sendUnsentMessages();
		}
	}

	/**
	 * Opens a connection with the specified server and port.
	 *
	 * @param	server	The server name or ip number.
	 * @param	port	The port number.
	 * @return	String	"true" if the server is ready, otherwise an error message.
	 */
	public final String openConnection(String server, int port) {
		try {
			// FORMAT CONNECTION
			connection = new Socket(server, port);
			out = new PrintWriter(connection.getOutputStream(), true);
			in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			// CHECK FOR VALIDITY
			if (in.readLine().startsWith("20") == false) {
				connection.close();
				return "Server not ready";
			}
			// RETURN SUCCESS
			return "true";
		}
		// CATCH ERRORS
		catch (UnknownHostException unhe) {
			return "Unknown Host";
		}
		catch (IOException ioe) {
			return "Unable to connect";
		}
	}

	/**
	 * Log in to the selected server using the given user name
	 * and, if the server asks for it, the password.
	 *
	 * @param	user	The user name for the newsgroup server.
	 * @param	password	The password for the newsgroup server.
	 * @return	String	"true" if successful or an error message if it fails.
	 */
	public final String logIn(String user, String password) {
		try {
			// SEND USER NAME
			out.println("authinfo user " + user);
			temp = in.readLine();
			// AUTHENTICATION ERROR
			if (temp.startsWith("502")){
				return "Authentication Error";
			}
			// SUCCESS
			if (temp.startsWith("281")) {
				return "true";
			}
			// NEED PASSWORD
			if (temp.startsWith("381")) {
				out.println("authinfo pass " + password);
				temp = in.readLine();
				// AUTHENTICATION ERROR
				if (temp.startsWith("502")){
					return "Authentication Error";
				}
				// SUCCESS 
				if (temp.startsWith("281")) {
					return "true";
				}
			}
			// FAILURE
			return "Unable to log in";
		}
		// FAILURE 
		catch (Exception e) {
			return "Unable to log in";
		}
	}

	/** 
   *	Retrieves a list of all the existing newsgroups on the server.
   *
	 * @param		ngs			Reference to the vector to add newsgroups to
	 * @param		waiter	JPDialog object to update
	 *
   */
	protected final void retrieveGroupsList(Vector ngs, JPDialog waiter) {
		try {
			// REQUEST GROUPS
			out.println("list");
			if (!in.readLine().startsWith("215")) return;
			// PROCESS RESPONSE
			int cont = 1;
			while (!(temp = in.readLine()).equals(".")) {
				if (temp.indexOf(" ")!=-1) {
					// UPDATE PROGRESS CHART
					waiter.setLabelText("Retrieving group list... " + cont);
					// ADD GROUP TO VECTOR
					ngs.addElement(temp.substring(0, temp.indexOf(" ")));
				}
				cont = cont + 1;
			}
		}
		// FAILURE 
		catch (Exception e) {
			e.printStackTrace(System.out);
		}
	}

	/** 
   *	Retrieves a list of all the new newsgroups on the server.
   *
	 * @param		ngs			Reference to the vector to add newsgroups to
	 * @param		waiter	JPDialog object to update
   */
	protected final void retrieveNewGroups(Vector ngs, JPDialog waiter) {
		try {
			// REQUEST NEW NEWSGROUPS 
			System.out.println("newgroups " + settings.extraProperties.get("newsDate" + settings.selectedServer));
			out.println("newgroups " + settings.extraProperties.get("newsDate" + settings.selectedServer));
			temp = in.readLine();
			if (!(temp.startsWith("231")) && !(temp.startsWith("215"))) { 
				System.out.println(temp);
				return;
			}
			// PROCESS RESPONSE
			int cont = 1;
			while (!(temp = in.readLine()).equals(".")) {
				if (temp.indexOf(" ")!=-1) {
					// UPDATE PROGRESS CHART
					waiter.setLabelText("Retrieving New Newsgroups... " + cont);
					// ADD GROUP TO VECTOR
					ngs.addElement(temp.substring(0, temp.indexOf(" ")));
				}
				cont = cont + 1;
			}
		}
		// FAILURE
		catch (Exception e) {
			e.printStackTrace(System.out);
		}
	}

	/** 
   *	Retrieves articles from the selected newsgroup.
	 *	The method only returns the list of numbers for articles that were retrieved and stores 
   *	all the articles in a file. You can specify the maximum number of articles to download.
	 *	The method stores a reference (file pointer) to the begin of each article
	 *	as a Long in the offsets Vector passed. 
   *
	 * @param		offsets	A reference to the vector to add the offsets to
	 * @param		minimum	The minimum article number to download.
	 * @param		maximum	The maximum number of articles to download (0 for no limit).
	 * @param		waiter	A reference to a JPDialog object to update the progress chart
	 * @param			mw			A reference to the main form
   */
	protected final Vector retrieveArticlesInSelectedGroup(Vector offsets, long minimum, long maximum, JPDialog waiter, GUI mw) {
		// VARIABLES
		// article variables
		long firstAvailable;
		long lastAvailable;
		long activeArticles;
		long current;
		// file variables
		RandomAccessFile fs = null;
		File articles;
		File indx;
		// return variable
		Vector articleNumbers = new Vector();
		// SETUP VARIABLES
		current = minimum;
		articles = new File("server" + settings.selectedServer + System.getProperty("file.separator") + mw.groupModel.elementAt(settings.selectedGroup-1));
		indx = new File("server" + settings.selectedServer + System.getProperty("file.separator") + "." + mw.groupModel.elementAt(settings.selectedGroup-1) + ".index");
		// DOWNLOAD ARTICLES
		if (canContinue) {
		// SELECT GROUP
			try {
				File serverDir = new File("server" + settings.selectedServer);
				if (!isInsideFolder(serverDir, articles) || !isInsideFolder(serverDir, indx)) {
					waiter.setLabelText("Server Error");
					return articleNumbers;
				}
				out.println("group " + mw.groupModel.elementAt(settings.selectedGroup-1));
				temp = in.readLine();
				if (temp.startsWith("211")) {
					tokenizer = new StringTokenizer(temp, " ", false);
					tokenizer.nextToken();
					// CALCULATE FIRST AND LAST ARTICLES
					activeArticles = Long.parseLong(tokenizer.nextToken());
					firstAvailable = Long.parseLong(tokenizer.nextToken());
					lastAvailable = Long.parseLong(tokenizer.nextToken());
					// CALCULATE NUMBER OF ARTICLES TO DOWNLOAD
					if (maximum != 0) {
						if (lastAvailable - minimum >= maximum) {
							current = lastAvailable - maximum + 1;
						}
					}
				}
				else {
					waiter.setLabelText("Server Error");	
					return articleNumbers; 
				}
			}
			// FAILURE TO PROCESS RESPONSE STRING
			catch (Exception ioe) { 
				waiter.setLabelText("Server Error");	
				return articleNumbers; 
			}
			// DOWNLOAD ARTICLES
			try {
				fs = new RandomAccessFile(articles, "rw");
				fs.seek(fs.length());
				for (; (current <= lastAvailable) && canContinue; current++) {
					// UPDATE PROGRESS CHART
					waiter.setLabelText("Retrieving Articles... " + current);
					// REQUEST ARTICLE
					out.println("article " + current);
					if (!(in.readLine().startsWith("220"))) continue;
					// WRITE SEPARATOR FOR ARTICLE BODY
					fs.writeBytes("\n###<JAGUI>###$$$BEGIN%%%ARTICLE_" + current + "_$$$\n");
					// STORE OFFSET FOR ARTICLE
					offsets.addElement(new Long(fs.getFilePointer()));
					// STORE ARTICLE
					while (!(temp = in.readLine()).equals(".")) {
						fs.writeBytes(temp + "\n");
					}
					fs.writeBytes(".\n");
					articleNumbers.addElement(new Long(current)); // THIS CONTAINS THE NUMBERS THAT WERE DOWNLOADED
				}
				fs.close();
			}
			// FAILURE TO PROCESS RESPONSE STRING
			catch (Exception ioe) {
				try { fs.close(); } catch (Exception closeError) { }
				waiter.setLabelText("Server Error");	
				return articleNumbers;
			}
			// RETURN SUCCESS 
			waiter.setLabelText("Done");	
		} 
		return articleNumbers; 
	}

	/** 
	 * Retrieves the Outbox index from every active server and sends unsent
	 * messages.
	 *
	 */
	protected final void sendUnsentMessages() {
		// VARIABLES
		// counts
		int count = 0;
		int count2 = 0;
		// offsets
		Hashtable offsets = new Hashtable();
		// errors table for output 
		Hashtable errors = new Hashtable();
		// transfer dialog
		TransferDialog pd = new TransferDialog(gui, settings);
		pd.threadCommand = 1;
		pd.nntpClient = this;
		// THREAD INFORMATION 
		Thread smThread = new Thread(pd);
		smThread.start();
		canContinue = false;
		while (canContinue == false) {
			try {
				Thread.sleep(10);					
			} 
			catch (Exception interruptedException) { }
		}
		pd.messageLabel.setText("Building list...");
		pd.packAndCenter();
		// BUILD LIST
		for (int ctr = 1; ctr <= 4 ; ctr++) {
			// GET INDEX FILE IF SERVER IS ACTIVE
			if (((Boolean)settings.servers.get("active" + ctr)).booleanValue()) {
				File outboxIndexFile = new File("server" + ctr + gui.fileSeparator + ".outbox.index");
				if (outboxIndexFile.exists()) {
					// LOCAL VARIABLES
					String offsetsz = "";
					String offsetsm = "";
					long offsetPointer;
					try {
						// READ FROM INDEX FILE: LOOK FOR LINES THAT ARE SET
						// TO BE SENT TO A CERTAIN SERVER
						RandomAccessFile outbox = new RandomAccessFile(outboxIndexFile, "r");
						offsetPointer = outbox.getFilePointer();
						String indexLine;
						while ((indexLine = outbox.readLine()) != null) {
							if (indexLine.startsWith("false" + '\u000C' + "false")) {
								offsetsz	+= (offsetPointer + "-");
								offsetsm	+= (offsetPointer + "-");
								count +=1;
								count2 +=1;
							}
							else if (indexLine.startsWith("false" + '\u000C' + "falsn")) {
								count +=1;
								offsetsz += (offsetPointer + "-");
							}
							else if (indexLine.startsWith("false" + '\u000C' + "falsm")) {
								count2 +=1;	
								offsetsm += (offsetPointer + "-");
							}
						offsetPointer = outbox.getFilePointer();
						}
						outbox.close();
					} 
					// FAILURE 
					catch (IOException ioe) {
						new JPDialog(gui, "Can't read file " + outboxIndexFile.getAbsolutePath(), gui.screenSize, settings);		
					}
					// STORE LISTS OF OFFSETS
					offsets.put("news" + ctr, offsetsz);
					offsets.put("mail" + ctr, offsetsm);
				}
			}
		}
		// PROGRESS INCREMENT PER ARTICLE/MAIL
		int increment = 100;
		if (count + count2 > 0) {
			increment = 100/(count + count2);
			if (increment < 1) increment = 1;
		}
		Calendar cal = new GregorianCalendar();
		int m, y;
		String day4Index = "";
		// FORMAT DATE FOR INDEX FILE: SENT DATE
		// day
		if ((m = cal.get(Calendar.DATE)) < 10) {
			day4Index += "0" + m;
		}
		else {
			day4Index += m;
		}
		// month
		if ((y = (cal.get(Calendar.MONTH) + 1)) < 10) {
			day4Index += "/0" + y;
		}
		else
			day4Index += "/" + y;
		// year
		y = cal.get(Calendar.YEAR);
		day4Index += "/" + y;
		// UPDATE ARTICLES
		if (count > 0) {
			File tempFile = new File("server" + settings.selectedServer + gui.fileSeparator + ".temp");
			File tempFile2 = new File("server" + settings.selectedServer + gui.fileSeparator + ".temp2");
			String msg2BSent = "";
			String soff;
			for (int ctr2 = 1; ctr2 <= 4 && canContinue; ctr2++) {
				if ((soff = (String)offsets.get("news" + ctr2)) == "" || soff == null) continue;
				pd.packAndCenter();
				// OPEN CONNECTION
				String ok = "";
				pd.messageLabel.setText("Connecting to: " + settings.servers.get("host" + ctr2));
				ok = openConnection((String)settings.servers.get("host" + ctr2), ((Integer)settings.servers.get("port" + ctr2)).intValue());
				if (ok != "true") {
					errors.put("conn" + ctr2, ok);
					continue;
				}
				// LOG IN TO SERVER
				if (((Boolean)settings.servers.get("login" + ctr2)).booleanValue()) {
					pd.messageLabel.setText("Logging in: " + settings.servers.get("host" + ctr2));
						ok = logIn((String)settings.servers.get("username" + ctr2), (String)settings.servers.get("password" + ctr2));
					if (ok != "true") {
						errors.put("login" + ctr2, ok);
						closeConnection();
						continue;
					}
				}
				File outbox = new File("server" + ctr2 + gui.fileSeparator + ".outbox.index");
				File mailMessages = new File("server" + ctr2 + gui.fileSeparator + "outbox");
				long offPtr;
				// OFFPTRS OF ARTICLES TO POST
				StringTokenizer stok = new StringTokenizer(soff, "-", false);
				try {
					RandomAccessFile index = new RandomAccessFile(outbox, "rw");
					RandomAccessFile txt = new RandomAccessFile(mailMessages, "r");
					boolean cont = true;
					int cont2 = 0;
					while (stok.hasMoreTokens() && cont == true && canContinue) {
						// UPDATE PROGRESS ELEMENTS
						cont2+=1;
						pd.messageLabel.setText(settings.servers.get("host" + ctr2) + ": " + cont2);
						// GET ARTICLE FROM INDEX FILE
						offPtr = Long.parseLong(stok.nextToken());
						index.seek(offPtr);
						String offsetString = index.readLine();
						StringTokenizer toks = new StringTokenizer(offsetString, "\f", false);
						for (int ctr3 = 0; ctr3 <= 4; ctr3++) {
							toks.nextToken();
						}
						// GET OFFSET OF ARTICLE TEXT
						long textOff = Long.parseLong(toks.nextToken());
						String response = "";
						// POST
						out.println("post");
						response = in.readLine();
						if (!response.startsWith("340")) {
							errors.put("post" + ctr2, response);
							cont = false;
							continue;
						}
						// WRITE ARTICLE TO SERVER
						try {
							txt.seek(textOff);
							tempFile.delete();
							RandomAccessFile temp = new RandomAccessFile(tempFile, "rw");
							String line;
							while (!(line = txt.readLine()).equals('\u000C'+"")) {
								temp.writeBytes(line + "\n");
							}
							temp.writeBytes('\u000C'+"\n");
							temp.close();
							FileInputStream fis = new FileInputStream(tempFile);
							MimeMessage msg = new MimeMessage(null, fis);
							Object content = msg.getContent();
							if (content instanceof MimeMultipart) {
								MimeMultipart mmP = (MimeMultipart)content;
								for (int mp = 0; mp < mmP.getCount(); mp++) {
									MimeBodyPart part = (MimeBodyPart)mmP.getBodyPart(mp);
									if (part.getContentType().indexOf("text/plain") != -1) {
										// a text part with no disposition is inline
										if (part.getDisposition() == null || part.getDisposition().indexOf("inline") != -1) {
											String msgPart = (String)part.getContent();
											msg2BSent = "";
											int idx1 = 0;
											int idx2;
											while ((idx2 = msgPart.indexOf("\n", idx1)) != -1) {
												if ((idx2 - idx1) > 78) {
													msg2BSent += wrapLine(msgPart.substring(idx1, idx2)) + "\n";
												}
												else {
													msg2BSent += msgPart.substring(idx1, idx2) + "\n";
												}
												idx1 = idx2 + 1;											
											}
											// a last line without its line break is kept too
											if (idx1 < msgPart.length())
												msg2BSent += msgPart.substring(idx1) + "\n";
											if (((String)settings.servers.get("host" + ctr2)).equals("forum.mclink.it"))
												msg2BSent += "[ GalneDor 0.1 beta 2 ]";
											MimeBodyPart newPart = new MimeBodyPart();
											newPart.setContent(msg2BSent, "text/plain");
											mmP.removeBodyPart(mp);
											mmP.addBodyPart(newPart, mp);
										}
									}
								}
								msg.setContent(mmP);
								msg.saveChanges();
								tempFile2.delete();
								RandomAccessFile temp2 = new RandomAccessFile(tempFile2, "rw");
								Enumeration en = msg.getAllHeaderLines();
								while (en.hasMoreElements()) {
									byte[] b = ((String)en.nextElement()).getBytes();
									for (int ctr = 0; ctr < b.length ; ctr++) {
										temp2.write(b[ctr]);
									}
									temp2.writeBytes("\n");
								}
								temp2.writeBytes("\n");
								InputStream stream = msg.getInputStream();
								int k;										
								while ((k = stream.read()) != -1) {
									temp2.write(k);
								}
								temp2.seek(0);
								String articleLine;
								while ((articleLine = temp2.readLine()) != null) {
									if (articleLine.startsWith(".")) {
										out.println("." + articleLine);
									}
									else {
										out.println(articleLine);
									}
								}
								temp2.close();
							}
							else {
								RandomAccessFile temp2 = new RandomAccessFile(tempFile, "rw");								
								String articleLine;
								while (!(articleLine = temp2.readLine()).equals("")) {
									out.println(articleLine);
								}
								out.println(articleLine);
								while (!(articleLine = temp2.readLine()).equals('\u000C'+"")) {
									if (articleLine.startsWith(".")) {
										out.println("." + articleLine);
									}
									else if (articleLine.length() > 78) {
										out.println(wrapLine(articleLine));
									}
									else {
										out.println(articleLine);
									}
								}
								if (((String)settings.servers.get("host" + ctr2)).equals("forum.mclink.it")) {
									out.println();
									out.println("[ GalneDor 0.1 beta 2 ]");
								}
								temp2.close();
							}
							out.println(".");
							tempFile.delete();
							tempFile2.delete();
							fis.close();
							temp = null;
							fis = null;	
							response = in.readLine();
							if (!response.startsWith("240")) {
								errors.put("post" + ctr2, response);
								cont = false;
								continue;
							}
							// UPDATE INDEX FILE
							index.seek(offPtr);
							if (offsetString.startsWith("false" + '\u000C' + "false")) {
								index.writeBytes("false" + '\u000C' + "falsm");
							}
							else if (offsetString.startsWith("false" + '\u000C' + "falsn")) {							
								index.writeBytes("false" + '\u000C' + "true ");
							}
							long dateOffset = 0;
							for (int ctr4 = 0; ctr4 < 4; ctr4++) {
								dateOffset = offsetString.indexOf('\u000C'+"", (int)(dateOffset + 1));
							}
							index.seek(offPtr+dateOffset);
							index.writeBytes('\u000C'+day4Index);
							pd.progressBar.setValue(pd.progressBar.getValue() + increment);
						}
						// The article cannot be sent: the error is shown, and this server's posting
						// ends with its connection.
						catch (MessagingException me) {
							errors.put("post" + ctr2, me.getMessage());
							cont = false;
						}
					}
					index.close();
					txt.close();
					closeConnection();
				}
				catch (IOException ioe) {
					errors.put("news" + ctr2, ioe.getMessage());
					closeConnection();
				}
			}
		}
		// DISPLAY ERRORS IF NECESSARY
		if (errors.size() > 0) {
			pd.becomeErrorDialog();
			String error;
			pd.bodyArea.setText("THE FOLLOWING ERRORS OCCURRED:");
			for (int ctr6 = 1; ctr6 <= 4 ;ctr6++) {
				if (((Boolean)settings.servers.get("active" + ctr6)).booleanValue() == false) continue;
				pd.bodyArea.append("\n\n---- " + settings.servers.get("host" + ctr6) + " ----");									
				if ((error = (String)errors.get("news" + ctr6)) != null) {
					pd.bodyArea.append("\n  " + error);
				}
				if ((error = (String)errors.get("mail" + ctr6)) != null) {
					pd.bodyArea.append("\n  " + error);
				}
				if ((error = (String)errors.get("conn" + ctr6)) != null) {
					pd.bodyArea.append("\n  " + error);
				}
				if ((error = (String)errors.get("login" + ctr6)) != null) {
					pd.bodyArea.append("\n  " + error);
				}
				if ((error = (String)errors.get("post" + ctr6)) != null) {
					pd.bodyArea.append("\n  " + error);
				}
			}
		}
		// DISPOSE DIALOG IF NECESSARY
		else {
			pd.dispose();
			smThread.stop();
		}
		if (!fromGui) {
			outbox.rebuildHeadersList();
		}
	}
		
	/**
	 * Tells whether the given file lies inside the given folder.
	 *
	 * @param		base	The folder.
	 * @param		f		The file to check.
	 * @return		boolean	true if f is inside base.
	 */
	private static boolean isInsideFolder(File base, File f) throws IOException {
		String basePath = base.getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath += File.separator;
		}
		return f.getCanonicalPath().startsWith(basePath);
	}

	/** 
   *	Closes the connection with the server.
   */
	protected final void closeConnection() {
		// QUIT AND CLOSE CONNECTION
		try {
			out.println("quit");
			in.close();
			out.close();
			connection.close();
		} 
		catch (Exception ioe)	{ }
	}

	/**
	 * Breaks the line lt into lines of at most 78 characters,
	 * splitting at spaces where possible.
	 * 
	 * @param		lt		The line to format.
	 * @return		String	The formatted line.
	 */
	private final String wrapLine(String lt) {
		// VARIABLES
		String finalText = "";
		try {
			JTextArea area = new JTextArea(lt);
			int startofline = area.getLineStartOffset(0);
			int endofline = area.getLineEndOffset(0);
			int lineLength = endofline-startofline;
			int counter = 0;
			int start = startofline;
			int maxPosition = start+78;
			int lineEnd = maxPosition;
			boolean foundEOL;
			while (lineLength > 78) {
				foundEOL = false;
				while (!foundEOL && lineEnd > start) {
					if (area.getText(lineEnd, 1).equals(" ")){
						foundEOL = true;
					}
					else {
						lineEnd--;	
					}
				}
				if (foundEOL) {
					if (counter != 0) {
						finalText += "\n";
					}
					counter += lineEnd-start;
					// the space at the break gives way to the line break
					lineLength -= lineEnd-start+1;
					finalText += area.getText(start, lineEnd-start);
					start = lineEnd + 1;
					maxPosition = start + 78;
					if (maxPosition > endofline) {
						maxPosition = endofline;
					}
					lineEnd = maxPosition;
				}
				else {
					if (counter != 0) {
						finalText += "\n";
					}
					counter += maxPosition-start;
					lineLength -= maxPosition-start;
					finalText += area.getText(start, maxPosition-start);					
					start = maxPosition;
					maxPosition = start + 78;
					if (maxPosition > endofline) {
						maxPosition = endofline;
					}
					lineEnd = maxPosition;
				}				
			}
			if (lineLength > 0) {
				finalText += "\n" + area.getText(start, endofline-start);
			}
			return finalText;
		}
		catch (BadLocationException ble) { ble.printStackTrace(System.out); }
		return finalText;
	}
}
