package galnedor;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;

/** Main object of J-Press that takes care of creating all other objects, lauching
*   and showing them in order to properly work.
*/
public class Main
  {
/*private variables */
    private static Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();	// we need screen info to make MAIN_FRAME calculate the position of its children
    /**
     * Static fields are set in order, so screenSize is filled in before the splash screen is built
     * with it.
     */
    private static Splash splashScreen = new Splash(screenSize);     //start the creation of the splash screen...
    private static Thread splashScreenThread;  //here we create a thread for the splash screen
	private static Configuration settings;
    private static GUI galnedorGUI;			// the object that contains all informations an methods about J-Press; we use to create GUI objects for panels and methods, threads and other informations
    private static File dir;			// we use that to check for existence of directories


/*******************************************************************************************************************************/
/*                                 testDirs                                                                                 */
/********************************************************************************************************************************
* This method tests existence of directories used by J-Press and creates them when they are missing or are not directories *
********************************************************************************************************************************/
    private static final void testDirs()
      {
/* testing for the existence of the "server" directory where we store our messages */
        for(int i = 1; i <= 4; i++)
          {
            // Makes directories server1 to server4, relative to the working directory.
            dir = new File(new StringBuffer("server").append(i).toString());
            if(dir.exists() == false)
			  dir.mkdir();
            else if (dir.isDirectory() == false)
              {
                // A plain file with the directory's name is deleted so that mkdir can reuse the
                // name.
                dir.delete();
                dir.mkdir();
              } // else
		  } // for
/* testing for the existence of the "attach" directory where we store our attachments */
        dir = new File("attach");
        // Handled the same way as the server directories: created if missing, or deleted and
        // recreated if it is a file.
        if(dir.exists() == false)
          dir.mkdir();
        else if (dir.isDirectory() == false)
          {
            dir.delete();
            dir.mkdir();
		  } // else
      } // testDirs


/*******************************************************************************************************************************/
/*                                 showSplashScreen                                                                         */
/********************************************************************************************************************************
* The splash screen shows up here
********************************************************************************************************************************/
    private static final void showSplashScreen()
      {
        // The splash screen runs on its own thread, and its text is set after that thread starts.
        splashScreenThread = new Thread(splashScreen);
        splashScreenThread.start();
        splashScreen.setInfoLabelText ("Starting...           ");	// the trailing spaces pad the label
      } // showSplashScreen


/*******************************************************************************************************************************/
/*                                 readSettings                                                                             */
/********************************************************************************************************************************
* J-Press settings are loaded here
********************************************************************************************************************************/
    private static final void readSettings()
      {
        splashScreen.setInfoLabelText ("Reading Settings...           ");
        // The config file is read from the working directory.
        settings = new Configurator().readSettings("galnedor.config");			// load settings from config file
      } // readSettings

/*******************************************************************************************************************************/
/*                                 buildGUI                                                                             */
/********************************************************************************************************************************
* J-Press Graphical User Interface is built here
********************************************************************************************************************************/
    private static final void buildGUI()
      {
/* graphics */
        splashScreen.setInfoLabelText ("Opening Main Window...           ");
        // The GUI is built while the splash screen is still visible, and the splash screen is
        // removed once the GUI exists.
        galnedorGUI = new GUI(screenSize, settings);	// we build the window in order to progressively load panels and components
        splashScreen.dispose();
        // dispose() closes the splash window before its thread is stopped.
        splashScreenThread.stop();   // stop the splash screen
/*now we wait for input in order to continue*/
		if(settings.configured == false)		// we just started or configuration is wrong
          galnedorGUI.GF.configure();
        // When settings are not configured, configure() runs before the main window is shown.
        galnedorGUI.show();
      } // buiildGUI

/**				main
* This method is a sequence of method calls, plain and simple as that.
*/
      public static void main(String[] args)
        {
          // Order matters: directories exist first, the splash screen then shows progress, and
          // settings must be read before the GUI that uses them is built.
          testDirs();
          showSplashScreen();
          readSettings();
          buildGUI();
         } // main
  } //class Main
