/*
 * Starts the desktop program: main reads command-line options into static fields and hands over to
 * initialize. initialize checks for an install marker file, backs up the XML data files and merges
 * any new templates from an XMLNEW folder into the XML folder, then applies the configured Swing
 * look and feel. It then runs a periodic licence check against an encrypted date stored in the
 * parameters, which can end the program with a dialog. After a three-second splash screen and a
 * 30-day upgrade check, it either opens a language dialog on first start or calls start. start
 * requires a system tray, builds the static controller and opens the licence dialog.
 */
package Application;

import Application.Controller.CL_Controller;
import Application.Model.CL_Logs;
import Application.Model.CL_Parameters;
import Application.Model.CL_Parameters3;
import Application.Model.CL_Translations;
import Application.Model.CL_Videos;
import Application.Model.CL_Videos3;

import Bean.CL_BeanParameter;
import Bean.CL_BeanVideo;

import Constants.CL_Constants;

import IP.CL_IP2;

import Licence.CL_LicenceDialog;
import Licence.CL_RegistryUser;

import Options.CL_StartLangDialog;

import Pirates.CL_PiratesDlg;

import SplashScreen.CL_AsyncImageLoader;
import SplashScreen.CL_SplashScreen;

import Upgrade.CL_AutomaticUpgradeThread;

import Util.CL_AWT;
import Util.CL_CryptoAES;
import Util.CL_Dateformat;
import Util.CL_File;
import Util.CL_OptionPane;
import Util.CL_Path;

import java.awt.SystemTray;
import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * Implementing CL_Constants brings its constants, such as DATEFORMATyyyyMMdd, into scope
 * unqualified.
 */
public class CL_Application implements CL_Constants {
	
	// controller object
	
	public static CL_Controller m_controller = null;
	
	// current language
	
	public static String m_sLang = null;
	
	// look and feel style
	
	public static String m_sStyle = null;
	
	/**
	 * Defaults to the working directory; main overwrites it when a -p= option is given.
	 */
	public static String DEFAULT_JAR = System.getProperty("user.dir");
	
	/**
	 * Becomes true only when the -close option is passed to main.
	 */
	public static boolean m_bClose = false;
	
	/**
	 * Set from the -t= option; a value that is not a float makes parseFloat throw, which ends main
	 * before initialize runs.
	 */
	public static float m_fTempo = 0.0f;
	
	/**
	 * Initialize application: migrate XML files, apply style, check licence
	 */
	
	public void initialize() {

		// The marker file must exist under the default path; if it is missing, or any exception
		// occurs while checking, the user sees the launch command and the program exits.
		try {
			
			if (!new File(CL_Path.getDefault()+"XML/VIDEOCONVERTER.HERE").exists()) {				
				
				JOptionPane.showMessageDialog(null,"java -jar '$INSTALL_PATH"+File.separator+"src"+File.separator+"videoconverter.jar' '$INSTALL_PATH"+File.separator+"src"+File.separator+"'","VideoConverter",JOptionPane.ERROR_MESSAGE);
				
				System.exit(0);
				
			}
			
		} catch (Exception e) {

			JOptionPane.showMessageDialog(null,"java -jar '$INSTALL_PATH"+File.separator+"src"+File.separator+"videoconverter.jar' '$INSTALL_PATH"+File.separator+"src"+File.separator+"'","VideoConverter",JOptionPane.ERROR_MESSAGE);
			
			System.exit(0);
			
		}
		
		// Backups are taken before any merge below overwrites the XML files.
		CL_Parameters.makeBak();
		
		CL_Logs.makeBak();
		
		CL_Videos.makeBak();
		
		// A leftover VIDEOS3.XML is removed so the merge always starts from a fresh copy of the
		// new template.
		if (new File(CL_Path.getDefault()+"XML/VIDEOS3.XML").exists()) {
			
			new File(CL_Path.getDefault()+"XML/VIDEOS3.XML").delete();
			
		}
		
		// The new template goes to VIDEOS3.XML, the user's records are read from the old
		// VIDEOS.XML and re-added to it, and the result replaces VIDEOS.XML. selectAll must run
		// before that final copy, or the records would be read from the template.
		if (new File(CL_Path.getDefault()+"XMLNEW/VIDEOS.XML").exists()) {
			
			if (new File(CL_Path.getDefault()+"XML/VIDEOS.XML").exists()) {
				
				CL_File.copy(new File(CL_Path.getDefault()+"XMLNEW/VIDEOS.XML"),new File(CL_Path.getDefault()+"XML/VIDEOS3.XML"));
				
				new File(CL_Path.getDefault()+"XMLNEW/VIDEOS.XML").delete();
				
				ArrayList<CL_BeanVideo> videos = CL_Videos.selectAll();
				
				CL_Videos3.deleteAll();
				
				for (int i=0;i<videos.size();i++) {
					
					CL_Videos3.addRecord(videos.get(i));
					
				}
				
				CL_File.copy(new File(CL_Path.getDefault()+"XML/VIDEOS3.XML"),new File(CL_Path.getDefault()+"XML/VIDEOS.XML"));
				
			} else {
			
				// With no existing video file there are no records to keep, so the template is
				// copied straight in.
				CL_File.copy(new File(CL_Path.getDefault()+"XMLNEW/VIDEOS.XML"),new File(CL_Path.getDefault()+"XML/VIDEOS.XML"));
				
			}
			
		}
		
		if (new File(CL_Path.getDefault()+"XML/PARAMETERS3.XML").exists()) {
			
			new File(CL_Path.getDefault()+"XML/PARAMETERS3.XML").delete();
			
		}
		
		// Each existing name/value pair is written into the new template, so parameters new to the
		// template keep their default values while existing ones keep the user's values.
		if (new File(CL_Path.getDefault()+"XMLNEW/PARAMETERS.XML").exists()) {
			
			if (new File(CL_Path.getDefault()+"XML/PARAMETERS.XML").exists()) {
				
				CL_File.copy(new File(CL_Path.getDefault()+"XMLNEW/PARAMETERS.XML"),new File(CL_Path.getDefault()+"XML/PARAMETERS3.XML"));
				
				new File(CL_Path.getDefault()+"XMLNEW/PARAMETERS.XML").delete();
				
				ArrayList<CL_BeanParameter> parameters = CL_Parameters.selectAll();
				
				for (int i=0;i<parameters.size();i++) {
					
					CL_Parameters3.updateRecord(parameters.get(i).getName(),parameters.get(i).getValue());
					
				}
				
				CL_File.copy(new File(CL_Path.getDefault()+"XML/PARAMETERS3.XML"),new File(CL_Path.getDefault()+"XML/PARAMETERS.XML"));
	
			} else {
			
				CL_File.copy(new File(CL_Path.getDefault()+"XMLNEW/PARAMETERS.XML"),new File(CL_Path.getDefault()+"XML/PARAMETERS.XML"));
				
				new File(CL_Path.getDefault()+"XMLNEW/PARAMETERS.XML").delete();
				
			}
			
		}
		
		// Licence, language and log files are copied only when missing, so existing user files are
		// never overwritten.
		if (!new File(CL_Path.getDefault()+"XML/LICENCE.XML").exists() && new File(CL_Path.getDefault()+"XMLNEW/LICENCE.XML").exists()) {
			
			CL_File.copy(new File(CL_Path.getDefault()+"XMLNEW/LICENCE.XML"),new File(CL_Path.getDefault()+"XML/LICENCE.XML"));
			
		}
		
		if (!new File(CL_Path.getDefault()+"XML/LANGUAGES.XML").exists() && new File(CL_Path.getDefault()+"XMLNEW/LANGUAGES.XML").exists()) {
			
			CL_File.copy(new File(CL_Path.getDefault()+"XMLNEW/LANGUAGES.XML"),new File(CL_Path.getDefault()+"XML/LANGUAGES.XML"));
			
		}
		
		if (!new File(CL_Path.getDefault()+"XML/LOGS.XML").exists() && new File(CL_Path.getDefault()+"XMLNEW/LOGS.XML").exists()) {
			
			CL_File.copy(new File(CL_Path.getDefault()+"XMLNEW/LOGS.XML"),new File(CL_Path.getDefault()+"XML/LOGS.XML"));
			
		}
		
		// Removing XMLNEW after merging means the next start finds no templates and skips all of
		// the merging above.
		if (new File(CL_Path.getDefault()+"XMLNEW").exists()) {
			
			new File(CL_Path.getDefault()+"XMLNEW/PARAMETERS.XML").delete();
			
			new File(CL_Path.getDefault()+"XMLNEW/LOGS.XML").delete();
			
			new File(CL_Path.getDefault()+"XMLNEW/VIDEOS.XML").delete();
			
			new File(CL_Path.getDefault()+"XMLNEW/LICENCE.XML").delete();
			
			new File(CL_Path.getDefault()+"XMLNEW/LANGUAGES.XML").delete();
			
			new File(CL_Path.getDefault()+"XMLNEW").delete();
			
			if (new File(CL_Path.getDefault()+"advertising.jar").exists()) {
				
				new File(CL_Path.getDefault()+"advertising.jar").delete();
				
			}
			
		}
		
		// Read after the merge, so the values come from the merged parameter file.
		m_sLang = CL_Parameters.get("LANG");
		    				
		m_sStyle = CL_Parameters.get("STYLE");
		
		// set look and feel from configuration
		
		if (m_sStyle.equals("Java")) {
			
			// The "Java" style keeps the default look and feel and only decorates frames and
			// dialogs; a style matching no branch leaves the default look unchanged.
			JFrame.setDefaultLookAndFeelDecorated(true);
			
			JDialog.setDefaultLookAndFeelDecorated(true);
	    	
	    } else if (m_sStyle.equals("Windows")) {
	    	
			try {			
				
				// A look-and-feel failure is only printed; startup continues with the current
				// look.
				UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
				
			} catch (ClassNotFoundException e) {
				
				e.printStackTrace();
				
			} catch (InstantiationException e) {
				
				e.printStackTrace();
				
			} catch (IllegalAccessException e) {
				
				e.printStackTrace();
				
			} catch (UnsupportedLookAndFeelException e) {
				
				e.printStackTrace();
				
			}
		
	    } else if (m_sStyle.equals("Motif")) {
	    	
			try {			
				
				UIManager.setLookAndFeel("com.sun.java.swing.plaf.motif.MotifLookAndFeel");
				
			} catch (ClassNotFoundException e) {
				
				e.printStackTrace();
				
			} catch (InstantiationException e) {
				
				e.printStackTrace();
				
			} catch (IllegalAccessException e) {
				
				e.printStackTrace();
				
			} catch (UnsupportedLookAndFeelException e) {
				
				e.printStackTrace();
				
			}
	    	
	    } else if (m_sStyle.equals("GTK")) {
	    	
			try {			
				
				UIManager.setLookAndFeel("com.sun.java.swing.plaf.gtk.GTKLookAndFeel");
				
			} catch (ClassNotFoundException e) {
				
				e.printStackTrace();
				
			} catch (InstantiationException e) {
				
				e.printStackTrace();
				
			} catch (IllegalAccessException e) {
				
				e.printStackTrace();
				
			} catch (UnsupportedLookAndFeelException e) {
				
				e.printStackTrace();
				
			}
	    	
	    } else if (m_sStyle.equals("MacOS")) {
	    	
			try {			
				
				UIManager.setLookAndFeel("com.sun.java.swing.plaf.macos.MacOsLookAndFeel");
				
			} catch (ClassNotFoundException e) {
				
				e.printStackTrace();
				
			} catch (InstantiationException e) {
				
				e.printStackTrace();
				
			} catch (IllegalAccessException e) {
				
				e.printStackTrace();
				
			} catch (UnsupportedLookAndFeelException e) {
				
				e.printStackTrace();
				
			}
	    	
	    } else if (m_sStyle.equals("Kunststoff")) {
	    	
			try {			
				
				UIManager.setLookAndFeel("com.incors.plaf.kunststoff.KunststoffLookAndFeel");
				
			} catch (ClassNotFoundException e) {
				
				e.printStackTrace();
				
			} catch (InstantiationException e) {
				
				e.printStackTrace();
				
			} catch (IllegalAccessException e) {
				
				e.printStackTrace();
				
			} catch (UnsupportedLookAndFeelException e) {
				
				e.printStackTrace();
				
			}
	    	
	    } else if (m_sStyle.equals("Metal")) {
	    	
			try {			
				
				UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
				
			} catch (ClassNotFoundException e) {
				
				e.printStackTrace();
				
			} catch (InstantiationException e) {
				
				e.printStackTrace();
				
			} catch (IllegalAccessException e) {
				
				e.printStackTrace();
				
			} catch (UnsupportedLookAndFeelException e) {
				
				e.printStackTrace();
				
			}
	    	
	    }
		
		// The licence check runs only when a registered user name is stored.
		if (!CL_RegistryUser.getName().equals("")) {
			
			Calendar cal = Calendar.getInstance();
			
			Calendar cal2 = Calendar.getInstance();
			
			cal.setTime(new Date());
			
            try {
            	
        	    // BASE holds the encrypted yyyyMMdd date of the last successful server check; cal2
        	    // becomes that date plus one day. If the last check was two days ago, cal2 is
        	    // before now and the server is queried.
        	    cal2.setTime(DATEFORMATyyyyMMdd.parse(CL_CryptoAES.decrypt(CL_Parameters.get("BASE"))));
        	    
        	    cal2.add(Calendar.DAY_OF_YEAR,1);
        	    
    			if (cal2.getTime().before(cal.getTime())) {
    				
    				/*
    				 * Query server
    				 */
    				
    				CL_IP2.verify(CL_RegistryUser.getName(),CL_RegistryUser.getLicence());
    				
    				// Offline, the grace period is 1 + 29 = 30 days after BASE: a last check 10
    				// days ago is allowed, 31 days ago exits.
    				if (CL_IP2.isNotConnected()) {
    					    					
    					cal2.add(Calendar.DAY_OF_YEAR,29);
    					
    	    			if (cal2.getTime().before(cal.getTime())) {
    	    				
    	    				JOptionPane.showMessageDialog(null,CL_AWT.createLabel("LICENCE VERIFICATION. CONNECTION INTERNET REQUIRED !"),"VideoConverter",JOptionPane.INFORMATION_MESSAGE);
    	    				
    	    				System.exit(0);
    	    				
    	    			}
    					
    				} else if (CL_IP2.isExpired()) {
    					
    					// Stored keys are cleared before exiting.
    					CL_RegistryUser.resetKEYS();
    					
    					JOptionPane.showMessageDialog(null,CL_AWT.createLabel("LICENCE - EXPIRED !"),"VideoConverter",JOptionPane.ERROR_MESSAGE);
    					
    					System.exit(0);
    					
    				} else if (CL_IP2.isDeprecated()) {
    					
    					JOptionPane.showMessageDialog(null,CL_AWT.createLabel("SOFTWARE (VERSION) - DEPRECATED !"),"VideoConverter",JOptionPane.ERROR_MESSAGE);
    					
    					System.exit(0);
    					
    				} else if (CL_IP2.isNotOK()) {
    					
    					CL_RegistryUser.resetKEYS();
    					
    					JOptionPane.showMessageDialog(null,CL_AWT.createLabel("LICENCE UNINSTALLED BY INTERNET !"),"VideoConverter",JOptionPane.INFORMATION_MESSAGE);
    					
    					System.exit(0);
    					
    				} else if (CL_IP2.isOK()) {
    					
						// Success stores today as BASE, restarting both the one-day and the 30-day
						// windows.
						CL_Parameters.set("BASE",CL_CryptoAES.encrypt(""+CL_Dateformat.getyyyyMMdd().format(cal.getTime())));
    					
    				}
    				
    			} else {
    				
        			// Here BASE is less than a day old; cal2 becomes BASE minus 30 days. If that
        			// is still after now, the stored date lies more than 30 days ahead of the
        			// clock, so it is reset to a fixed early date and the next start queries the
        			// server.
        			cal2.add(Calendar.DAY_OF_YEAR,-31);
        			
        			if (cal2.getTime().after(cal.getTime())) {
        				
        				CL_Parameters.set("BASE",CL_CryptoAES.encrypt("20000101"));
        				
    				}
    				
    			}
            	
            } catch (ParseException e) {

				// A BASE that does not parse as yyyyMMdd is reset to the same early date, and the
				// program exits.
				CL_Parameters.set("BASE",CL_CryptoAES.encrypt("20000101"));
				
				JOptionPane.showMessageDialog(null,CL_AWT.createLabel("LICENCE VERIFICATION. CONNECTION INTERNET REQUIRED !"),"VideoConverter",JOptionPane.INFORMATION_MESSAGE);
				
				System.exit(0);
				
			}
            			
		}
		
		// When TRYS is true, the dialog stays up for 30 seconds and the program exits; an
		// interrupted sleep only shortens the wait.
		if (Boolean.parseBoolean(CL_Parameters.get("TRYS"))) {
			
			CL_PiratesDlg piratesDlg = new CL_PiratesDlg();
			
			piratesDlg.setVisible(true);
			
			try {
				
				Thread.sleep(30000);
				
			} catch (InterruptedException e) {
				
				// lost sleep
				
			}
			
			piratesDlg.setVisible(false);
			
			System.exit(0);
			
		}
		
		// The splash is shown while the image loads in the background; the 3-second sleep below
		// runs regardless of whether loading has finished.
		CL_SplashScreen splashScreen = new CL_SplashScreen();
		
		splashScreen.setUndecorated(true);
		
		splashScreen.positionAtCenter(1,1);
		
		splashScreen.setVisible(true);
		
		// use image asynchronous loading
		
		CL_AsyncImageLoader loader = new CL_AsyncImageLoader(splashScreen,CL_Path.getDefault()+"Images/splashimage.gif");
		
		// start loader
		
		loader.start();
		
		try {
			
			Thread.sleep(3000);
			
		} catch (InterruptedException e) {
			
			// lost sleep
			
			e.printStackTrace();
			
		}
		
		splashScreen.setVisible(false);
		
		// AUTOMATICDOWNLOAD holds the yyyyMMdd date of the last upgrade check. Once 30 days have
		// passed, an upgrade thread is created and today is stored. A missing or unparseable date
		// also stores today, which delays the first check by 30 days.
		try {
			
    	    Calendar cal = Calendar.getInstance();
    	    
    	    cal.setTime(DATEFORMATyyyyMMdd.parse(CL_Parameters.get("AUTOMATICDOWNLOAD")));
    	    
    	    cal.add(Calendar.DAY_OF_YEAR,30);
    	    
    		if (cal.getTime().before(new Date())) {
    			
    			new CL_AutomaticUpgradeThread(true);
    			
    			CL_Parameters.set("AUTOMATICDOWNLOAD",DATEFORMATyyyyMMdd.format(new Date()));
    			
    		}
    		
		} catch (Exception e) {
			
			CL_Parameters.set("AUTOMATICDOWNLOAD",DATEFORMATyyyyMMdd.format(new Date()));
			
		}
		
		// first start
		
		if (Boolean.parseBoolean(CL_Parameters.get("FIRSTSTART"))) {
			
			// start is not called here; the dialog receives this application object instead.
			CL_StartLangDialog startDlg = new CL_StartLangDialog(this);
			
			startDlg.setVisible(true);
			
		} else {
			
			start();
						
		}
		
	}
	
	/**
	 * Create the controller and show the licence dialog
	 */
	
	public void start() {
				
		// start is public and the language dialog holds this object, so LANG is read again rather
		// than relying on the value read in initialize.
		m_sLang = CL_Parameters.get("LANG");

		// a system tray is needed
		
		if (!SystemTray.isSupported()) {					
			
			// Message 51 is shown in the current language with the Java version appended, then the
			// program exits, because the controller cannot work without a tray.
			CL_OptionPane.showMessageDialog(null,CL_AWT.createLabel(CL_Translations.translateByID(51,m_sLang)+" ("+System.getProperty("java.version")+")"),"VideoConverter",JOptionPane.INFORMATION_MESSAGE);
			
			System.exit(0);
			
		}
		
		// create controller
		
		m_controller = new CL_Controller(this);
		
		// show license dialog
		
		CL_LicenceDialog licenceDialog = new CL_LicenceDialog(m_controller);
		
		// The licence dialog gets the controller just built, so the controller must exist before
		// this call.
		licenceDialog.start();
		
	}
	
	/**
	 * Main: parse command line options and initialize the application
	 * @param args command line options (-p=, -t=, -close)
	 */
	
	public static void main(String[] args) {
				
		// The main thread runs at the lowest priority for all of initialization.
		Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
		
		for (int i=0;i<args.length;i++) {
			
			// Each option keeps the text after its three-character prefix; a repeated option
			// overrides the earlier one, and unknown arguments are ignored.
			if (args[i].startsWith("-p=")) {
				
				CL_Application.DEFAULT_JAR = args[i].substring(args[i].indexOf("-p=")+3,args[i].length());
				
			} else if (args[i].startsWith("-t=")) {
				
				m_fTempo = Float.parseFloat(args[i].substring(args[i].indexOf("-t=")+3,args[i].length()));
				
			} else if (args[i].equals("-close")) {
				
				m_bClose = true;
				
			}
			
		}
		
		// initialize runs on the main thread, so every blocking dialog and sleep above holds up
		// startup in order.
		CL_Application theApp = new CL_Application();
		
		theApp.initialize();
		
	}
		
}
