/*
 * Builds the main window of a media conversion queue and drives the queue. The constructor lays
 * out a toolbar of FileAction buttons, a 200x200 preview panel with a progress bar and
 * success/error/total counters, and two tables: queued jobs and log entries. Each job row comes
 * from CL_Videos.selectAll into m_alVideos, and displayAllDatas rebuilds the table from it. Start
 * runs CL_RunNextProcess, which launches one conversion thread per waiting row (status 0) and then
 * polls until runEndOfProcess marks it finished. setProgress, setProgressJPEG and
 * MyVideoPanel.setImage take updates from those threads for the row at m_iProcess. The panel can
 * also save shown frames as numbered JPEG files.
 */
package Application.Controller;

import Application.CL_Application;
import Application.Model.CL_Logs;
import Application.Model.CL_Translations;
import Application.Model.CL_Videos;
import Application.View.CL_StatusBar;

import Bean.CL_BeanAudioCodec;
import Bean.CL_BeanLog;
import Bean.CL_BeanVideo;
import Bean.CL_BeanVideoCodec;

import Constants.CL_Constants;

import Conversions.CL_ConvertAudioToAudio;
import Conversions.CL_ConvertVideoToImages;
import Conversions.CL_ConvertVideoToVideo;
import Conversions.CL_MergeAudioAndAudio;
import Conversions.CL_MergeVideoAndAudio;
import Conversions.CL_MergeVideoAndVideo;

import Dialogs.CL_ConvertAudioToAudioDialog;
import Dialogs.CL_ConvertDirectoryDialog;
import Dialogs.CL_ConvertVideoToAudioDialog;
import Dialogs.CL_ConvertVideoToImagesDialog;
import Dialogs.CL_ConvertVideoToVideoDialog;
import Dialogs.CL_MergeAudioAndAudioDialog;
import Dialogs.CL_MergeVideoAndAudioDialog;
import Dialogs.CL_MergeVideoAndVideoDialog;

import Help.CL_AboutDialog;

import Options.CL_StyleDialog;

import Upgrade.CL_AutomaticUpgradeThread;

import Util.CL_AWT;
import Util.CL_AWT2;
import Util.CL_Array;
import Util.CL_Delete;
import Util.CL_File;
import Util.CL_OS;
import Util.CL_Path;

import com.xuggle.xuggler.ICodec;
import com.xuggle.xuggler.IContainer;
import com.xuggle.xuggler.IStream;
import com.xuggle.xuggler.IStreamCoder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.EventObject;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Holds every piece of shared queue state; conversion threads get this frame as their callback
 * target.
 */
public class CL_Controller extends JFrame implements CL_Constants
{
	private static final long serialVersionUID = -2482392353143829231L;
	/**
	 * Self reference handed to the dialogs and conversion threads so they can call back into this
	 * frame.
	 */
	private CL_Controller m_controller = null;
	
	/**
	 * One dialog per job type, built once in the constructor and reused on each toolbar click.
	 */
	private CL_ConvertDirectoryDialog       m_dlgConvertDirectory = null;
	private CL_ConvertVideoToVideoDialog    m_dlgConvertVideoToVideo = null;
	private CL_ConvertVideoToAudioDialog    m_dlgConvertVideoToAudio = null;       
	private CL_ConvertAudioToAudioDialog    m_dlgConvertAudioToAudio = null;
	private CL_ConvertVideoToImagesDialog   m_dlgConvertVideoToImages = null;
	private CL_MergeAudioAndAudioDialog     m_dlgMergeAudioAndAudio = null;
	private CL_MergeVideoAndVideoDialog     m_dlgMergeVideoAndVideo = null;
	private CL_MergeVideoAndAudioDialog     m_dlgMergeVideoAndAudio = null;
	
	/**
	 * Preview panel fed by setImage; its paint also triggers frame saving.
	 */
	private MyVideoPanel                    video                  = null;
	private JProgressBar                    pb                     = null;
	
	/**
	 * Index into m_alVideos and into the table rows of the job being processed; setProgress,
	 * setProgressJPEG and runEndOfProcess all write to this row.
	 */
	private int                             m_iProcess             = 0;
	/**
	 * True while a saveThread is writing a frame; paint starts no new save while it is set, so at
	 * most one save runs at a time.
	 */
	private boolean                         isRunning              = false;
	/**
	 * Set through setSaveToFile; when true, each painted frame may be written to m_sDirectory.
	 */
	private boolean                         m_isSaveToFile         = false;
	/**
	 * Sequence number for saved frame files, reset to 0 by setSaveToFileDirectory and incremented
	 * once per save.
	 */
	private int                             m_intIndexImages       = 0;
	/**
	 * Target directory for saved frames; saveThread creates it if it does not exist.
	 */
	private String                          m_sDirectory           = null;
	
	//-----------------
	// About Dialog
	private CL_AboutDialog                  m_dlgAbout             = null;
	/**
	 * Style options dialog, shown as-is by the style toolbar action.
	 */
	private CL_StyleDialog                  m_dlgStyle             = null;
	
	//--------------
	// Toolbar actions
	private JToolBar                        m_toolbar              = new JToolBar(); 
	/**
	 * Every toolbar command is a FileAction; actionPerformed tells them apart only by their NAME
	 * strings.
	 */
	private FileAction                      m_actConvertDirectory  = null;
	private FileAction                      m_actConvertVideoToVideo = null;
	private FileAction                      m_actConvertVideoToAudio = null;
	private FileAction                      m_actConvertAudioToAudio = null;
	private FileAction                      m_actConvertVideoToImages = null;
	private FileAction                      m_actMergeAudioAndAudio = null;
	private FileAction                      m_actMergeVideoAndVideo = null;
	private FileAction                      m_actMergeVideoAndAudio = null;
	private FileAction                      m_actDeleteVideo      = null;
	private FileAction                      m_actStartEncodeVideo = null;
	private FileAction                      m_actStopEncodeVideo  = null;
	private FileAction                      m_actInitVideo        = null;
	private FileAction                      m_actHelp             = null;
	private FileAction                      m_actAbout            = null;
	
	private FileAction                      m_actLastVersion      = null;
	private FileAction                      m_actBuy              = null;
	
	private FileAction                      m_actStyle            = null;
	
	/**
	 * Status bar handed out through getStatusBar.
	 */
	private CL_StatusBar                    m_statusBar           = null;
		
	//--------------
	// Table for Videos
	private ArrayList<CL_BeanVideo>           m_alVideos               = null;
	private JScrollPane                       m_scrVideo               = null;
	private JTable                            m_tabVideo               = null;
	private DefaultTableModel                 m_tabVideoModel          = null;
	/**
	 * Number of rows filled so far while displayAllDatas builds the arrays.
	 */
	private int                               m_iDataLine              = 0;
	/**
	 * Database ID of each table row, parallel to m_sDatas.
	 */
	private int                               m_iDatas[]               = null;
	/**
	 * Cell strings for the job table, 13 columns per row, handed to the model by displayAllDatas.
	 */
	private String                            m_sDatas[][]             = null;
	/**
	 * Thirteen headers: only the first is set, the rest are blank.
	 */
	private String[]                          m_sColDatas              = new String[]{"#","","","","","","","","","","","",""};
	
	//--------------
	// Table for Logs
	private JScrollPane                    m_scrLog                    = null;
	private JTable                         m_tabLog                    = null;
	private DefaultTableModel              m_tabLogModel               = null;
	/**
	 * Log table counterparts of the job table arrays, three columns per row: number, date,
	 * message.
	 */
	private int                            m_iLogLine                  = 0;
	private int                            m_iLogs[]                   = null;
	private String                         m_sLogs[][]                 = null;
	private String[]                       m_sColLogs                  = new String[]{"","",""};
	
	/**
	 * Counters under the preview: success (status 1), errors (status 3) and total rows; the queue
	 * runner parses them back as integers for the exit check.
	 */
	private JLabel                         m_lblSuccess                = null;
	private JLabel                         m_lblErrors                 = null;
	private JLabel                         m_lblAll                    = null;
	/**
	 * When ticked, the runner calls CL_OS.shutdown once every row has ended in success or error.
	 */
	private JCheckBox                      m_chkExit                   = null;
	private JButton                        m_btnDeleteAllLogs          = null;
	
	
	//-----------------------
	// Thread to stop
	public static boolean                  m_isAllThreadsEnabledRunning = true;
	/**
	 * Handshake flag between the queue runner and runEndOfProcess: false while a conversion is
	 * running, true once it has ended or when nothing was launched.
	 */
	private boolean                        m_isEndOfProcess = false;
	
	/**
	 * Builds the whole window but leaves it hidden; the caller must make it visible. The _theApp
	 * argument is not used here.
	 */
	public CL_Controller(CL_Application _theApp)
	{
		setTitle("VideoConverter");
		setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() + "Images/splashimage.gif"));
		addWindowListener( new WindowHandler() );
		
		// Set before the dialogs are built, because they receive m_controller as their owner.
		m_controller = this;
		
		//-------------
		// About
		m_dlgAbout = new CL_AboutDialog();
		
		//-------------
		// Style User
		m_dlgStyle = new CL_StyleDialog();
		
		//-------------
		// Dialogs
		m_dlgConvertDirectory    = new CL_ConvertDirectoryDialog(m_controller);
		// Dialogs are built before the actions, and actionPerformed assumes both exist.
		m_dlgConvertVideoToVideo = new CL_ConvertVideoToVideoDialog(m_controller);
		m_dlgConvertVideoToAudio = new CL_ConvertVideoToAudioDialog(m_controller);          
		m_dlgConvertAudioToAudio = new CL_ConvertAudioToAudioDialog(m_controller);
		m_dlgConvertVideoToImages = new CL_ConvertVideoToImagesDialog(m_controller);
		m_dlgMergeAudioAndAudio = new CL_MergeAudioAndAudioDialog(m_controller);
		m_dlgMergeVideoAndVideo = new CL_MergeVideoAndVideoDialog(m_controller);
		m_dlgMergeVideoAndAudio = new CL_MergeVideoAndAudioDialog(m_controller);
		
		//-------------
		// Actions
		m_actStartEncodeVideo    = new FileAction(CL_Translations.translateByID(60, CL_Application.m_sLang), CL_Translations.translateByID(60, CL_Application.m_sLang));
		// Labels come from CL_Translations in the current language; each label must differ from
		// every other action's label, since dispatch compares names.
		m_actStopEncodeVideo     = new FileAction(CL_Translations.translateByID(63, CL_Application.m_sLang), CL_Translations.translateByID(63, CL_Application.m_sLang));
		m_actConvertDirectory    = new FileAction(CL_Translations.translateByID(68, CL_Application.m_sLang), CL_Translations.translateByID(68, CL_Application.m_sLang));
		m_actConvertAudioToAudio = new FileAction("AUDIO > AUDIO (A>A)", "AUDIO > AUDIO (A>A)");
		m_actConvertVideoToVideo = new FileAction("VIDEO > VIDEO (V>V)", "VIDEO > VIDEO (V>V)");
		m_actConvertVideoToAudio = new FileAction("VIDEO > AUDIO (V>A)", "VIDEO > AUDIO (V>A)");
		m_actConvertVideoToImages = new FileAction("VIDEO > IMAGES (V>I)", "VIDEO > IMAGES (V>I)");
		m_actMergeAudioAndAudio = new FileAction("AUDIO + AUDIO (A+A)", "AUDIO + AUDIO (A+A)");
		m_actMergeVideoAndVideo = new FileAction("VIDEO + VIDEO (V+V)", "VIDEO + VIDEO (V+V)");
		m_actMergeVideoAndAudio = new FileAction("VIDEO + AUDIO (V+A)", "VIDEO + AUDIO (V+A)");
		m_actDeleteVideo         = new FileAction(CL_Translations.translateByID(61, CL_Application.m_sLang), CL_Translations.translateByID(61, CL_Application.m_sLang));
		m_actInitVideo           = new FileAction(CL_Translations.translateByID(62, CL_Application.m_sLang), CL_Translations.translateByID(62, CL_Application.m_sLang));
		m_actHelp = new FileAction(CL_Translations.translateByID(2, CL_Application.m_sLang), CL_Translations.translateByID(2, CL_Application.m_sLang));
		m_actAbout = new FileAction(CL_Translations.translateByID(13, CL_Application.m_sLang), CL_Translations.translateByID(13, CL_Application.m_sLang));
		
		m_actLastVersion = new FileAction(CL_Translations.translateByID(44, CL_Application.m_sLang), CL_Translations.translateByID(44, CL_Application.m_sLang));
		m_actBuy = new FileAction(CL_Translations.translateByID(4, CL_Application.m_sLang), CL_Translations.translateByID(4, CL_Application.m_sLang));
		
		m_actStyle = new FileAction(CL_Translations.translateByID(15, CL_Application.m_sLang), CL_Translations.translateByID(15, CL_Application.m_sLang));
		
		//-------------------
		// Images tools button
		m_actStartEncodeVideo.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "Images/startencoding.png"));
		// Icons load from the Images folder under CL_Path.getDefault(); addToolBarButton later
		// clears the button text, so the icon and tooltip are all the user sees.
		m_actStopEncodeVideo.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "Images/stopencoding.png"));
		m_actConvertDirectory.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "Images/convdirectory.png"));
		m_actConvertVideoToVideo.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "Images/convvideo.png"));
		m_actConvertVideoToAudio.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "Images/convvideoaudio.png"));
		m_actConvertAudioToAudio.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "Images/convaudio.png"));
		m_actConvertVideoToImages.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "Images/convimages.png"));
		m_actMergeAudioAndAudio.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "Images/mergeaudio.png"));
		m_actMergeVideoAndVideo.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "Images/mergevideo.png"));
		m_actMergeVideoAndAudio.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "Images/mergevideoaudio.png"));
		m_actDeleteVideo.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "Images/deletevideo.png"));
		m_actInitVideo.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "Images/initvideo.png"));
		m_actHelp.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "Images/help.png"));
		m_actAbout.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "Images/version.png"));
		
		m_actLastVersion.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "Images/telechargement.png"));
		m_actBuy.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "Images/buy.png"));
		
		m_actStyle.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "Images/style.png"));
		
		//-------------
		// Toolbar
		addToolBarButton(m_actStartEncodeVideo);
		// Separators group the buttons: run control, queue editing, conversions, merges, style,
		// purchase/upgrade, about, help.
		addToolBarButton(m_actStopEncodeVideo);
		m_toolbar.addSeparator();
		
		addToolBarButton(m_actConvertDirectory);
		addToolBarButton(m_actDeleteVideo);
		addToolBarButton(m_actInitVideo);
		m_toolbar.addSeparator();
		
		addToolBarButton(m_actConvertAudioToAudio);
		addToolBarButton(m_actConvertVideoToVideo);
		addToolBarButton(m_actConvertVideoToAudio);
		addToolBarButton(m_actConvertVideoToImages);
		m_toolbar.addSeparator();
		
		addToolBarButton(m_actMergeAudioAndAudio);
		addToolBarButton(m_actMergeVideoAndVideo);
		addToolBarButton(m_actMergeVideoAndAudio);
		m_toolbar.addSeparator();
		
		addToolBarButton(m_actStyle);
		m_toolbar.addSeparator();
		addToolBarButton(m_actBuy);
		addToolBarButton(m_actLastVersion);
		m_toolbar.addSeparator();
		addToolBarButton(m_actAbout);
		m_toolbar.addSeparator();
		addToolBarButton(m_actHelp);
		
		m_toolbar.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.darkGray), BorderFactory.createEmptyBorder(2, 2, 4, 2)));
		m_toolbar.setFloatable(false);
		getContentPane().add(m_toolbar, BorderLayout.NORTH);
		
		// East column stacks the preview, the progress bar and the counters in a one-column
		// GridBag layout.
		JPanel pnlEast = new JPanel();
		pnlEast.setLayout(new GridBagLayout());
		
		GridBagConstraints ce = new GridBagConstraints();
		ce.fill = GridBagConstraints.NONE;
		ce.anchor = GridBagConstraints.WEST;
		ce.ipadx = 3;
		ce.ipady = 3;
		
			// The panel's preferred size matches the 200x200 preview image that setImage produces,
			// so the preview fills it exactly.
			ce.gridx = 0;
			ce.gridy = 0;
			video = new MyVideoPanel();
			video.setPreferredSize(new Dimension(200, 200));
			pnlEast.add(video, ce);
			
			ce.gridx = 0;
			ce.gridy = 1;
			// Range 0..100 with a time text; the code that updates it is not in this class, only
			// getProgressBar exposes it.
			pb = new JProgressBar(JProgressBar.HORIZONTAL);
			pb.setPreferredSize(new Dimension(200, 30));
			pb.setMaximum(100);
			pb.setString("00:00:00/00:00:00");
			pb.setStringPainted(true);
			pnlEast.add(pb, ce);
			
			ce.gridx = 0;
			ce.gridy = 2;
			ce.anchor = GridBagConstraints.CENTER;
			
			JPanel pnlCounter = new JPanel();
			// Green count of successes, then red count of errors, then grey total, separated by
			// grey slashes; displayAllDatas overwrites all three.
			pnlCounter.add(m_lblSuccess = CL_AWT.createLabel("0", Color.GREEN, 34, true, false));
			pnlCounter.add(CL_AWT.createLabel("/", Color.GRAY, 22, true, false));
			                               
			pnlCounter.add(m_lblErrors = CL_AWT.createLabel("0", Color.RED, 34, true, false));
			pnlCounter.add(CL_AWT.createLabel("/", Color.GRAY, 22, true, false));
			                               
			pnlCounter.add(m_lblAll = CL_AWT.createLabel("0", Color.GRAY, 22, true, false));
			pnlEast.add(pnlCounter, ce);
			
		getContentPane().add(pnlEast, BorderLayout.EAST);
		
		// Centre area holds the two-tab pane and, under it, the shutdown-when-done checkbox.
		JPanel pnlCenter = new JPanel();
		pnlCenter.setLayout(new GridBagLayout());
		
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		c.ipadx = 3;
		c.ipady = 3;
		
			// ---------------------------------------------------------------------------------------------
			// Videos tab
			JPanel pnlVideos = new JPanel();
			// The jobs tab holds only the scrolling job table.
			pnlVideos.setPreferredSize(new Dimension(800, 500));
			pnlVideos.setLayout(new GridBagLayout());
		
				GridBagConstraints cv = new GridBagConstraints();
				cv.fill = GridBagConstraints.NONE;
				cv.anchor = GridBagConstraints.WEST;
				cv.ipadx = 3;
				cv.ipady = 3;
				
				cv.gridx = 0;
				cv.gridy = 0;
				
				m_tabVideoModel = new DefaultTableModel();
				m_tabVideo = new JTable(m_tabVideoModel);
				// Auto resize is off so the fixed widths set in displayAllDatas apply and the
				// table scrolls horizontally.
				m_tabVideo.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
				m_tabVideo.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
				m_tabVideo.setRowHeight(30);
			
			    // These editor and renderer classes are registered for Object, so they apply to
			    // every column, because DefaultTableModel reports Object as each column's class.
			    m_tabVideo.setDefaultEditor(Object.class, new VideoCellEditor());
		        m_tabVideo.setDefaultRenderer(Object.class, new VideoCellRenderer());
			    
				m_scrVideo = new JScrollPane(m_tabVideo);
				m_scrVideo.setPreferredSize(new Dimension(800, 500));
				pnlVideos.add(m_scrVideo, cv);
			
		
			// ---------------------------------------------------------------------------------------------
			// Logs tab
			JPanel pnlLogs = new JPanel();
			// The logs tab stacks the log table, 30 pixels shorter than the jobs table, above a
			// delete-all button.
			pnlLogs.setPreferredSize(new Dimension(800, 500));
			pnlLogs.setLayout(new GridBagLayout());
			
				GridBagConstraints cl = new GridBagConstraints();
				cl.fill = GridBagConstraints.NONE;
				cl.anchor = GridBagConstraints.WEST;
				cl.ipadx = 3;
				cl.ipady = 3;
				
				cl.gridx = 0;
				cl.gridy = 0;
				
				m_tabLogModel = new DefaultTableModel();
				m_tabLog = new JTable(m_tabLogModel);
				m_tabLog.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
				m_tabLog.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
				m_tabLog.setRowHeight(30);
				
				// Same read-only editor and striped renderer scheme as the jobs table, but with no
				// status colours.
				m_tabLog.setDefaultEditor(Object.class, new LogCellEditor());
		        m_tabLog.setDefaultRenderer(Object.class, new LogCellRenderer());
				
		        m_scrLog = new JScrollPane(m_tabLog);
		        m_scrLog.setPreferredSize(new Dimension(800, 470));
				pnlLogs.add(m_scrLog, cl);
				
				cl.gridx = 0;
				cl.gridy = 1;
				cl.anchor = GridBagConstraints.CENTER;
				
				// Clears all log records, then reloads the table so it shows the empty result.
				pnlLogs.add(m_btnDeleteAllLogs = CL_AWT2.createButton(null, FONT_ARIAL_PLAIN_14, null, 300, 25, CL_Translations.translateByID(83, CL_Application.m_sLang), null), cl);
				m_btnDeleteAllLogs.addActionListener(new ActionListener() 
	        	{ 
	        		@Override
					public void actionPerformed(ActionEvent e) 
	        		{
	        			CL_Logs.deleteAll();
	        			displayAllLogs();
	        		}
	        	} );
		
			// Switching tabs reloads both tables from storage.
			JTabbedPane tab = new JTabbedPane();
			tab.setFont(CL_AWT.getFont(FONT_ARIAL_BOLD_14));
			tab.add("AUDIO / VIDEO", pnlVideos);
			tab.add("Logs", pnlLogs);
			tab.addChangeListener(new ChangeListener() 
			{ 
			    public void stateChanged(ChangeEvent e) 
			    { 
			    	// Fires on every tab change, so the tab being shown always has fresh data.
			    	displayAll();
			    }
			});
			
			c.gridx = 0;
			c.gridy = 0;
			pnlCenter.add(tab, c);
			
			c.gridx = 0;
			c.gridy = 1;
			// The checkbox is read only by CL_RunNextProcess after the queue loop ends.
			pnlCenter.add(m_chkExit = CL_AWT.createCheckBox(CL_Translations.translateByID(74, CL_Application.m_sLang)), c);
			
		getContentPane().add(pnlCenter, BorderLayout.CENTER);	
		
		m_statusBar = new CL_StatusBar();
		getContentPane().add(m_statusBar, BorderLayout.SOUTH);
		
		// Fixed size after packing; centred on screen.
		pack();
		setResizable(false);
		setLocationRelativeTo(null);
		// Stop starts disabled because nothing runs yet; setMenusEnabled later toggles it opposite
		// to the other actions.
		setVisible(false);
		
		//--------------------
		// At start of the software
		m_actStopEncodeVideo.setEnabled(false);
		// Must run after the counter labels and the table exist, because it writes to both.
		displayAllDatas();
	}
	
	/**
	 * Empty hook; the constructor already does all setup.
	 */
	public void initialize()
	{
		
	}
	
	/**
	 * Closing the main window ends the whole JVM at once, including any running conversion
	 * threads.
	 */
	class WindowHandler extends WindowAdapter 
	{
		public void windowClosing(WindowEvent e) { System.exit(0); }
	}
	
	/**
	 * Adds the action to the toolbar and returns the created button; blanking the text leaves an
	 * icon-only button whose tooltip stays from SHORT_DESCRIPTION.
	 */
	private JButton addToolBarButton(Action _action)
	{
    	JButton button = m_toolbar.add(_action);
    	button.setBorder(BorderFactory.createRaisedBevelBorder());
    	button.setFont(CL_AWT.getFont(FONT_ARIAL_PLAIN_14));
    	button.setText(null);
    	
    	return button;
	}
	
	/**
	 * One class serves every toolbar command; the instance's name picks the behaviour.
	 */
	public class FileAction extends AbstractAction
	{
		private static final long serialVersionUID = 1L;
	  /**
	   * Kept for matching in actionPerformed; it equals the NAME value passed to super.
	   */
	  private String m_strName = null;
	  FileAction(String _strName, String _strTooltip)
	  {
	      super(_strName);
	      m_strName = _strName;
	      
	      // A null tooltip leaves SHORT_DESCRIPTION unset; every caller here passes the same text
	      // for both arguments.
	      if ( _strTooltip != null ) putValue(Action.SHORT_DESCRIPTION, _strTooltip);
	  }

	  /**
	   * Walks an if/else chain comparing this action's name with each action's NAME. The first
	   * equal name wins, so two actions with the same label would both run the earlier branch.
	   */
	  public void actionPerformed(ActionEvent e) 
	  {
		// -------------------------------------------------------------------------------------------------
		// Alright now, looking for the action launched by the user
		if ( m_strName.equals(m_actConvertDirectory.getValue(Action.NAME)) == true )
		{
			// Each dialog is centred on the main frame before being shown; whatever the dialog
			// does next is handled inside it.
			m_dlgConvertDirectory.setLocationRelativeTo(m_controller);
			m_dlgConvertDirectory.setVisible(true);
		}
		else
		if ( m_strName.equals(m_actConvertVideoToVideo.getValue(Action.NAME)) == true )
		{
			m_dlgConvertVideoToVideo.setLocationRelativeTo(m_controller);
			m_dlgConvertVideoToVideo.setVisible(true);
		}
		else
		if ( m_strName.equals(m_actConvertVideoToAudio.getValue(Action.NAME)) == true )
		{
			m_dlgConvertVideoToAudio.setLocationRelativeTo(m_controller);
			m_dlgConvertVideoToAudio.setVisible(true);
		}
		else
		if ( m_strName.equals(m_actConvertAudioToAudio.getValue(Action.NAME)) == true )
		{
			m_dlgConvertAudioToAudio.setLocationRelativeTo(m_controller);
			m_dlgConvertAudioToAudio.setVisible(true);
		}
		else
		if ( m_strName.equals(m_actConvertVideoToImages.getValue(Action.NAME)) == true )
		{
			m_dlgConvertVideoToImages.setLocationRelativeTo(m_controller);
			m_dlgConvertVideoToImages.setVisible(true);
		}
		else
		if ( m_strName.equals(m_actMergeAudioAndAudio.getValue(Action.NAME)) == true )
		{
			m_dlgMergeAudioAndAudio.setLocationRelativeTo(m_controller);
			m_dlgMergeAudioAndAudio.setVisible(true);
		}
		else
		if ( m_strName.equals(m_actMergeVideoAndVideo.getValue(Action.NAME)) == true )
		{
			m_dlgMergeVideoAndVideo.setLocationRelativeTo(m_controller);
			m_dlgMergeVideoAndVideo.setVisible(true);
		}
		else
		if ( m_strName.equals(m_actMergeVideoAndAudio.getValue(Action.NAME)) == true )
		{
			m_dlgMergeVideoAndAudio.setLocationRelativeTo(m_controller);
			m_dlgMergeVideoAndAudio.setVisible(true);
		}
		else
		if ( m_strName.equals(m_actDeleteVideo.getValue(Action.NAME)) == true )
		{
			// With nothing selected this branch does nothing, not even a reload.
			if ( m_tabVideo.getSelectedRowCount() > 0 )
			{
				// Selected row indices are mapped to beans through m_alVideos, which matches the
				// table as long as no reload has happened since the selection. Each bean's record
				// is deleted by its ID.
				for (int i = 0; i < m_tabVideo.getSelectedRowCount(); i++)
				{
				   CL_Videos.deleteRecord(m_alVideos.get(m_tabVideo.getSelectedRows()[i]).getID());
				}

				// Reloading rebuilds the table and renumbers the remaining rows from 1.
				displayAllDatas();
			}

		}
		else
		if ( m_strName.equals(m_actInitVideo.getValue(Action.NAME)) == true )
		{
			// Resets each selected row to waiting (status 0) at 0%, so the next Start will process
			// it again.
			if ( m_tabVideo.getSelectedRowCount() > 0 )
			{
				for (int i = 0; i < m_tabVideo.getSelectedRowCount(); i++)
				{
					// Status 0 is the only state the queue runner acts on; rows left at 1, 2 or 3
					// are skipped.
					m_alVideos.get(m_tabVideo.getSelectedRows()[i]).setStatus(0);
					m_alVideos.get(m_tabVideo.getSelectedRows()[i]).setPourcent("0%");
					CL_Videos.updateRecord(m_alVideos.get(m_tabVideo.getSelectedRows()[i]));
				}
				

				displayAllDatas();
			}

		}
		else
		if ( m_strName.equals(m_actStartEncodeVideo.getValue(Action.NAME)) == true )
		{
			// The flag is raised again first, because a previous Stop left it false and the new
			// runner would otherwise exit at once.
			m_isAllThreadsEnabledRunning = true;
			// Runs on a new thread, so the toolbar returns at once; setMenusEnabled(false) in the
			// runner turns Stop on and Start off.
			new CL_RunNextProcess().start();
		}
		else
		if ( m_strName.equals(m_actStopEncodeVideo.getValue(Action.NAME)) == true )
		{
			// Only clears the shared flag; the runner checks it before each job, so no new job is
			// started after the current one.
			m_isAllThreadsEnabledRunning = false;
		}
		else
		if ( m_strName.equals(m_actAbout.getValue(Action.NAME)) == true )
		{
			// initialize is called before each showing of the about dialog.
			m_dlgAbout.initialize();
			m_dlgAbout.setVisible(true);
		}
		else
		if ( m_strName.equals(m_actStyle.getValue(Action.NAME)) == true )
		{
			m_dlgStyle.setVisible(true);
		}
		else
		if ( m_strName.equals(m_actLastVersion.getValue(Action.NAME)) == true )
		{
			// Constructing the upgrade thread object is the whole action; false is passed as its
			// only argument.
			new CL_AutomaticUpgradeThread(false);
		}
		else
		if ( m_strName.equals(m_actHelp.getValue(Action.NAME)) == true )
		{
			// Opens the help page in the default browser with the current language code appended
			// as a query value; nothing happens when browsing is unsupported.
			if (Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) 
			{
				try 
				{
				    // An I/O failure while launching the browser is swallowed with no message.
				    Desktop.getDesktop().browse(new URI("https://help.vendor.example/default.aspx?SOFTWARE=VC&LANGUAGE=" + CL_Application.m_sLang));
				} 
				catch (URISyntaxException e1)
				{
					e1.printStackTrace();
				} catch (IOException _ex) {
				}
			}
		}
		else
		if ( m_strName.equals(m_actBuy.getValue(Action.NAME)) == true )
		{
		  	// Opens the address held in URL_SOFTWARE from CL_Constants, printing the stack trace
		  	// on failure.
		  	if (Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) 
          	{
          		try {
					Desktop.getDesktop().browse(new URI(URL_SOFTWARE));
				} 
          		catch (IOException e1)
		        {
					e1.printStackTrace();
		        } catch (URISyntaxException e1) {
					e1.printStackTrace();
				}
          	}
		}
	  }
	}
	
	/**
	 * Queue runner: walks m_alVideos in order, starts one conversion thread at a time and blocks
	 * until it ends.
	 */
	public class CL_RunNextProcess extends Thread implements Runnable
	{
		/**
		 * Runs on its own thread, so the one-second sleeps below never block the Swing event
		 * thread.
		 */
		public void run()
		{
			//------
			// Process the queued files one after the other
			m_iProcess = 0;
			// Locks editing and enables Stop for the length of the run.
			setMenusEnabled(false);
			
				// Stops at the list end or when Stop cleared the static flag; the list is the one
				// loaded before the run, and runEndOfProcess replaces it after each job.
				while ( m_iProcess < m_alVideos.size() && CL_Controller.m_isAllThreadsEnabledRunning == true )
				{
					// Defaults to finished so that skipped rows, missing inputs and unknown modes
					// fall straight through the wait loop.
					m_isEndOfProcess = true;
					
					// -------------------------------------------------------------------------------------------------
					// Launch the conversion matching the mode of the waiting file
					if ( m_alVideos.get(m_iProcess).getStatus() == 0 )
					{
						// Status 2 shows the row orange while it runs and is saved so the state
						// survives a reload.
						m_alVideos.get(m_iProcess).setStatus(2);
						CL_Videos.updateRecord(m_alVideos.get(m_iProcess));
						m_tabVideo.repaint();
						
						// Video-to-audio jobs use the same audio converter class as A>A jobs, with
						// the same arguments. Start and end times are sent as whole seconds:
						// 01:02:03 becomes 1*3600 + 2*60 + 3 = 3723.
						if ( m_alVideos.get(m_iProcess).getMode().equals("V>A") == true )
						{
							// A missing input file marks the row as an error (status 3) without
							// starting any thread.
							if ( new File(m_alVideos.get(m_iProcess).getIN1()).exists() )
							{
								// Cleared before start() so the wait loop below blocks until
								// runEndOfProcess sets it again.
								m_isEndOfProcess = false;
								//---------------------------------------
								// ConvertVideoToAudio And AudioToAudio
								new CL_ConvertAudioToAudio(m_controller,
														  m_iProcess,
														  m_alVideos.get(m_iProcess).getIN1(),
														  m_alVideos.get(m_iProcess).getOUT(),
														  m_alVideos.get(m_iProcess).getQuality(),
														  m_alVideos.get(m_iProcess).getSampleRate(),
														  m_alVideos.get(m_iProcess).getChannels(),
														  m_alVideos.get(m_iProcess).isTimeStampChanged(),
														  m_alVideos.get(m_iProcess).getStartHH() * 60 * 60 + m_alVideos.get(m_iProcess).getStartMM() * 60 + m_alVideos.get(m_iProcess).getStartSS(),
														  m_alVideos.get(m_iProcess).getEndHH() * 60 * 60 + m_alVideos.get(m_iProcess).getEndMM() * 60 + m_alVideos.get(m_iProcess).getEndSS()
														  ).start();
							}
							else
							{
								// The error is written to storage and repainted here; the error
								// counter catches up in the displayAllDatas call after the loop.
								m_alVideos.get(m_iProcess).setStatus(3);
								CL_Videos.updateRecord(m_alVideos.get(m_iProcess));
								m_tabVideo.repaint();
							}
						}
						else if ( m_alVideos.get(m_iProcess).getMode().equals("A>A") == true )
						{
							// Same checks and arguments as the V>A branch: input file exists, then
							// quality, sample rate, channels and trim range in seconds.
							if ( new File(m_alVideos.get(m_iProcess).getIN1()).exists() )
							{
								m_isEndOfProcess = false;
								//-----------------------------
								// ConvertAudioToAudio
								new CL_ConvertAudioToAudio(m_controller,
														  m_iProcess,
														  m_alVideos.get(m_iProcess).getIN1(),
														  m_alVideos.get(m_iProcess).getOUT(),
														  m_alVideos.get(m_iProcess).getQuality(),
														  m_alVideos.get(m_iProcess).getSampleRate(),
														  m_alVideos.get(m_iProcess).getChannels(),
														  m_alVideos.get(m_iProcess).isTimeStampChanged(),
														  m_alVideos.get(m_iProcess).getStartHH() * 60 * 60 + m_alVideos.get(m_iProcess).getStartMM() * 60 + m_alVideos.get(m_iProcess).getStartSS(),
														  m_alVideos.get(m_iProcess).getEndHH() * 60 * 60 + m_alVideos.get(m_iProcess).getEndMM() * 60 + m_alVideos.get(m_iProcess).getEndSS()
														  ).start();
							}
							else
							{
								m_alVideos.get(m_iProcess).setStatus(3);
								CL_Videos.updateRecord(m_alVideos.get(m_iProcess));
								m_tabVideo.repaint();
							}
						}
						else if ( m_alVideos.get(m_iProcess).getMode().equals("V>V") == true )
						{
							// Video-to-video also passes the images-only flag and the target width
							// and height.
							if ( new File(m_alVideos.get(m_iProcess).getIN1()).exists() )
							{
								m_isEndOfProcess = false;
								//----------------
								// VideoToVideo
								new CL_ConvertVideoToVideo(m_controller, 
														  m_iProcess, 
														  m_alVideos.get(m_iProcess).getIN1(), 
														  m_alVideos.get(m_iProcess).getOUT(), 
														  m_alVideos.get(m_iProcess).getQuality(),
														  m_alVideos.get(m_iProcess).getSampleRate(),
														  m_alVideos.get(m_iProcess).getChannels(),
														  m_alVideos.get(m_iProcess).isImagesOnly(),
														  m_alVideos.get(m_iProcess).getWidth(),
														  m_alVideos.get(m_iProcess).getHeight(),
														  m_alVideos.get(m_iProcess).isTimeStampChanged(),
														  m_alVideos.get(m_iProcess).getStartHH() * 60 * 60 + m_alVideos.get(m_iProcess).getStartMM() * 60 + m_alVideos.get(m_iProcess).getStartSS(),
														  m_alVideos.get(m_iProcess).getEndHH() * 60 * 60 + m_alVideos.get(m_iProcess).getEndMM() * 60 + m_alVideos.get(m_iProcess).getEndSS()
														  ).start();
							}
							else
							{
								m_alVideos.get(m_iProcess).setStatus(3);
								CL_Videos.updateRecord(m_alVideos.get(m_iProcess));
								m_tabVideo.repaint();
							}
						}
						else if ( m_alVideos.get(m_iProcess).getMode().equals("V>I") == true )
						{
							// Frame extraction passes the target size and the image count shown as
							// "1/N" in the format column, plus the trim range in seconds.
							if ( new File(m_alVideos.get(m_iProcess).getIN1()).exists() )
							{
								m_isEndOfProcess = false;
								//--------------------
								// ConvertVideoToImages
								new CL_ConvertVideoToImages(m_controller,
														   m_iProcess,
														   m_alVideos.get(m_iProcess).getIN1(),
														   m_alVideos.get(m_iProcess).getOUT(),
														   m_alVideos.get(m_iProcess).getWidth(),
														   m_alVideos.get(m_iProcess).getHeight(),
														   m_alVideos.get(m_iProcess).getNumberOfImages(),
														   m_alVideos.get(m_iProcess).isTimeStampChanged(),
														   m_alVideos.get(m_iProcess).getStartHH() * 60 * 60 + m_alVideos.get(m_iProcess).getStartMM() * 60 + m_alVideos.get(m_iProcess).getStartSS(),
														   m_alVideos.get(m_iProcess).getEndHH() * 60 * 60 + m_alVideos.get(m_iProcess).getEndMM() * 60 + m_alVideos.get(m_iProcess).getEndSS()
														   ).start();
							}
							else
							{
								m_alVideos.get(m_iProcess).setStatus(3);
								CL_Videos.updateRecord(m_alVideos.get(m_iProcess));
								m_tabVideo.repaint();
							}
						}
						else if ( m_alVideos.get(m_iProcess).getMode().equals("A+A") == true )
						{
							// Merges need both inputs on disk; if either one is missing the whole
							// row fails.
							if ( new File(m_alVideos.get(m_iProcess).getIN1()).exists() && new File(m_alVideos.get(m_iProcess).getIN2()).exists() )
							{
								m_isEndOfProcess = false;
								//----------------
								// MergeAudioAndAudio
								new CL_MergeAudioAndAudio(m_controller, 
														  m_iProcess,
														  m_alVideos.get(m_iProcess).getIN1(),
														  m_alVideos.get(m_iProcess).getIN2(),
														  m_alVideos.get(m_iProcess).getOUT()).start();
							}
							else
							{
								m_alVideos.get(m_iProcess).setStatus(3);
								CL_Videos.updateRecord(m_alVideos.get(m_iProcess));
								m_tabVideo.repaint();
							}
						}
						else if ( m_alVideos.get(m_iProcess).getMode().equals("V+V") == true )
						{
							// Video merge passes the images-only flag after the two inputs and the
							// output.
							if ( new File(m_alVideos.get(m_iProcess).getIN1()).exists() && new File(m_alVideos.get(m_iProcess).getIN2()).exists() )
							{
								m_isEndOfProcess = false;
								//----------------
								// MergeVideoAndVideo
								new CL_MergeVideoAndVideo(m_controller,
														 m_iProcess,
														 m_alVideos.get(m_iProcess).getIN1(),
														 m_alVideos.get(m_iProcess).getIN2(),
														 m_alVideos.get(m_iProcess).getOUT(),
														 m_alVideos.get(m_iProcess).isImagesOnly()).start();
							}
							else
							{
								m_alVideos.get(m_iProcess).setStatus(3);
								CL_Videos.updateRecord(m_alVideos.get(m_iProcess));
								m_tabVideo.repaint();
							}
						}
						else if ( m_alVideos.get(m_iProcess).getMode().equals("V+A") == true )
						{
							// Video plus audio merge takes the video as IN1 and the audio as IN2.
							if ( new File(m_alVideos.get(m_iProcess).getIN1()).exists() && new File(m_alVideos.get(m_iProcess).getIN2()).exists() )
							{
								m_isEndOfProcess = false;
								//-----------------
								// MergeVideoAndAudio
								new CL_MergeVideoAndAudio(m_controller, 
														  m_iProcess,
														  m_alVideos.get(m_iProcess).getIN1(),
														  m_alVideos.get(m_iProcess).getIN2(),
														  m_alVideos.get(m_iProcess).getOUT()).start();
							}
							else
							{
								m_alVideos.get(m_iProcess).setStatus(3);
								CL_Videos.updateRecord(m_alVideos.get(m_iProcess));
								m_tabVideo.repaint();
							}
						}
					}

	
					//---------------------
					// Wait until the current conversion ends, checking every second
					while ( m_isEndOfProcess == false )
					{
						// Polls once a second until runEndOfProcess flips the flag; an interrupt
						// is ignored and the wait continues.
						try 
						{
							Thread.sleep(1000);
						} 
						catch (Exception e) 
						{
						}
					}
					
					// Moves to the next row only after the current job has ended, so m_iProcess
					// still points at the right row when runEndOfProcess runs.
					m_iProcess++;
				}
			
			// Unlocks the toolbar and table whether the loop ended by reaching the end or by Stop.
			setMenusEnabled(true);
			// A row whose input was missing ended red without runEndOfProcess: recount.
			displayAllDatas();
			
			// The counters were just refreshed from storage. Example: 5 rows with 3 successes and
			// 2 errors gives 3 + 2 = 5, so the machine shuts down; after an early Stop with 2 rows
			// still waiting, 3 + 0 is not 5, so it does not.
			if ( m_chkExit.isSelected() == true && Integer.parseInt(m_lblSuccess.getText()) + Integer.parseInt(m_lblErrors.getText()) == Integer.parseInt(m_lblAll.getText()) )
			{
				CL_OS.shutdown();
			}

			// Runs a forced collection after the run; this blocks the runner thread until gc()
			// returns.
			CL_Controller.gc();
		}
	}
	
	/**
	 * Completion callback for the job at m_iProcess: it judges success from the table, saves the
	 * status, refreshes, then releases the runner's wait loop.
	 */
	public void runEndOfProcess()
	{
		// Forces a collection before reading the results.
		CL_Controller.gc();
		//-------------------------------
		// Update the datas into the screen
		m_alVideos.get(m_iProcess).setPourcent(m_tabVideo.getValueAt(m_iProcess, 12).toString());
		
		// Only an exact "100%" counts as success; any other last value, such as "97%", becomes an
		// error.
		if ( m_alVideos.get(m_iProcess).getPourcent().equals("100%") )
		{
		    m_alVideos.get(m_iProcess).setStatus(1);
			// Bumps the label at once, though displayAllDatas below recounts from storage and
			// overwrites it.
			m_lblSuccess.setText((Integer.parseInt(m_lblSuccess.getText()) + 1) + "");
		}
		else
		{
			m_alVideos.get(m_iProcess).setStatus(3);
			m_lblErrors.setText((Integer.parseInt(m_lblErrors.getText()) + 1) + "");
		}

		// Saves the final status and the percentage copied from the table.
		CL_Videos.updateRecord(m_alVideos.get(m_iProcess));
		m_tabVideo.repaint();
			
		// Reloads m_alVideos from storage; the runner reads the new list on its next pass.
		displayAllDatas();
		// Must come last: once set, the runner advances m_iProcess, and the earlier steps above
		// rely on the old index.
		m_isEndOfProcess = true;
	}
	
	/**
	 * Counts entries in a directory whose names start with "VC" and whose extension is "jpg", the
	 * same naming saveThread uses for frames.
	 */
	private int countFilesJPG(File _f)
	{
		int c = 0;
		// Expects a directory, since listFiles is used directly with no check on its result.
		File[] f = _f.listFiles();
		for (int i = 0; i < f.length; i++)
		{
			if ( f[i].getName().startsWith("VC") && CL_File.getExtension(f[i]).equals("jpg") ) 
			   c++;
		}
		
		return c;
	}
	
	/**
	 * Refreshes both tables; used on tab change.
	 */
	public void displayAll()
	{
		displayAllDatas();
		displayAllLogs();
	}
	
	/**
	 * Reloads all jobs from storage and rebuilds the 13 table columns. It counts status 1 and
	 * status 3 rows into the labels on the calling thread, then posts the model swap to the Swing
	 * event thread.
	 */
	public void displayAllDatas()
	{
		// Row builders start empty; each loop pass writes at index m_iDataLine after both arrays
		// pass through CL_Array.arrayExpand.
		m_iDataLine = 0;
		int iSuccess = 0;
		int iErrors = 0;
		
		m_sDatas = new String[0][13];
		m_iDatas = new int[0];

		// Replaces the bean list the renderer and the runner read.
		m_alVideos = CL_Videos.selectAll();
		for (int i = 0; i < m_alVideos.size(); i++)
		{
			m_sDatas = CL_Array.arrayExpand(m_sDatas);
			m_iDatas = CL_Array.arrayExpand(m_iDatas);
			
			// Column 0 is the 1-based row number, not the database ID, which is kept apart in
			// m_iDatas.
			m_iDatas[m_iDataLine] = m_alVideos.get(i).getID();
			m_sDatas[m_iDataLine][0] = (m_iDataLine + 1) + "";
			m_sDatas[m_iDataLine][1] = m_alVideos.get(i).getMode();
			// Columns 2 and 3 hold the first input path and its size; a missing file shows "0 o".
			m_sDatas[m_iDataLine][2] = m_alVideos.get(i).getIN1();
			
			if ( new File(m_alVideos.get(i).getIN1()).exists() )
		      m_sDatas[m_iDataLine][3] = cvtToOctet(new File(m_alVideos.get(i).getIN1()).length() + "");
			else m_sDatas[m_iDataLine][3] = cvtToOctet("0");
			
			// The second input only exists for merge jobs; an empty path shows size "0 o" without
			// touching the disk.
			m_sDatas[m_iDataLine][4] = m_alVideos.get(i).getIN2();
			if ( !m_alVideos.get(i).getIN2().equals("") )
		    {
      		  if ( new File(m_alVideos.get(i).getIN2()).exists() )
  			   m_sDatas[m_iDataLine][5] = cvtToOctet(new File(m_alVideos.get(i).getIN2()).length() + "");
	    	  else m_sDatas[m_iDataLine][5] = cvtToOctet("0");
		    }
			else
		      m_sDatas[m_iDataLine][5] = cvtToOctet("0");
			
			// Column 7 shows the output size, or, when the output path has no extension, the count
			// of VC*.jpg files inside it.
			m_sDatas[m_iDataLine][6] = m_alVideos.get(i).getOUT();
		    
			if ( new File(m_alVideos.get(i).getOUT()).exists() )
			{
				if ( CL_File.getExtension(new File(m_alVideos.get(i).getOUT())) == null )
			      m_sDatas[m_iDataLine][7] = countFilesJPG(new File(m_alVideos.get(i).getOUT())) + "";
				else m_sDatas[m_iDataLine][7] = cvtToOctet(new File(m_alVideos.get(i).getOUT()).length() + "");
			}
			else
		      m_sDatas[m_iDataLine][7] = cvtToOctet("0");
			
			String sIN = "";
			String sOUT = "";
			
			if ( CL_File.getExtension(new File(m_alVideos.get(i).getIN1())) != null )
		      sIN = CL_File.getExtension(new File(m_alVideos.get(i).getIN1())).toUpperCase();
			
			if ( m_alVideos.get(i).getMode().equals("V>I") )
		      sOUT =  "JPEG - 1/" + m_alVideos.get(i).getNumberOfImages();
			else
		      sOUT =  CL_File.getExtension(new File(m_alVideos.get(i).getOUT())).toUpperCase();
			
			m_sDatas[m_iDataLine][8] = "[" + sIN + ">" + sOUT + "]";
		    
			// Size column stays blank when both dimensions are 0 or less, or when the job only
			// keeps images; otherwise it shows e.g. "640 x 480".
			if ( m_alVideos.get(i).getWidth() <= 0 && m_alVideos.get(i).getHeight() <= 0 )
				m_sDatas[m_iDataLine][9] = "";
			else if ( m_alVideos.get(i).isImagesOnly() == true )
				m_sDatas[m_iDataLine][9] = "";
			else
		        m_sDatas[m_iDataLine][9] = m_alVideos.get(i).getWidth() + " x " + m_alVideos.get(i).getHeight();
		    
			// Blank when quality, sample rate and channels are all 0 or less; otherwise e.g.
			// "44100 Hz / 2". Quality is tested but never shown.
			if ( m_alVideos.get(i).getQuality() <= 0 && m_alVideos.get(i).getSampleRate() <= 0 && m_alVideos.get(i).getChannels() <= 0 )
				m_sDatas[m_iDataLine][10] = "";
			else
		        m_sDatas[m_iDataLine][10] = m_alVideos.get(i).getSampleRate() + " Hz / " + m_alVideos.get(i).getChannels();
		    
			// Trim range with two-digit fields, for example "00:01:05 > 00:02:30".
			m_sDatas[m_iDataLine][11] = addZero(m_alVideos.get(i).getStartHH()) + ":" + addZero(m_alVideos.get(i).getStartMM()) + ":" + addZero(m_alVideos.get(i).getStartSS()) + " > " + addZero(m_alVideos.get(i).getEndHH()) + ":" + addZero(m_alVideos.get(i).getEndMM()) + ":" + addZero(m_alVideos.get(i).getEndSS());
			m_sDatas[m_iDataLine][12] = m_alVideos.get(i).getPourcent();

			// Status 2 (running) and 0 (waiting) count only toward the total.
			if ( m_alVideos.get(i).getStatus() == 1 ) iSuccess++;
			if ( m_alVideos.get(i).getStatus() == 3 ) iErrors++;
			
			m_iDataLine++;
		}
		
		m_lblSuccess.setText(iSuccess + "");
		m_lblErrors.setText(iErrors + "");
		// The total is the number of rows built, which equals the number of records loaded.
		m_lblAll.setText(m_sDatas.length + "");
		
		// The model is swapped later on the Swing event thread; it reads the m_sDatas field at
		// that moment, so if two reloads are queued, both show the newest arrays.
		SwingUtilities.invokeLater(new Runnable() 
		{
			public void run()
			{
				// setDataVector rebuilds the columns, which drops their widths, so every width is
				// set again right after.
				m_tabVideoModel.setDataVector(m_sDatas, m_sColDatas);
			    TableColumn col0 = m_tabVideo.getColumnModel().getColumn(0);
			    col0.setPreferredWidth(30);
			    TableColumn col1 = m_tabVideo.getColumnModel().getColumn(1);
				col1.setPreferredWidth(45);
				TableColumn col2 = m_tabVideo.getColumnModel().getColumn(2);
				col2.setPreferredWidth(300);
				TableColumn col3 = m_tabVideo.getColumnModel().getColumn(3);
				col3.setPreferredWidth(75);
				TableColumn col4 = m_tabVideo.getColumnModel().getColumn(4);
				col4.setPreferredWidth(300);
				TableColumn col5 = m_tabVideo.getColumnModel().getColumn(5);
				col5.setPreferredWidth(75);
				TableColumn col6 = m_tabVideo.getColumnModel().getColumn(6);
				col6.setPreferredWidth(300);
				TableColumn col7 = m_tabVideo.getColumnModel().getColumn(7);
				col7.setPreferredWidth(75);
				TableColumn col8 = m_tabVideo.getColumnModel().getColumn(8);
				col8.setPreferredWidth(150);
				TableColumn col9 = m_tabVideo.getColumnModel().getColumn(9);
				col9.setPreferredWidth(95);
				TableColumn col10 = m_tabVideo.getColumnModel().getColumn(10);
				col10.setPreferredWidth(100);
				TableColumn col11 = m_tabVideo.getColumnModel().getColumn(11);
				col11.setPreferredWidth(150);
				TableColumn col12 = m_tabVideo.getColumnModel().getColumn(12);
				col12.setPreferredWidth(45);
			}
		});

		
	}
	
	/**
	 * Reloads log records into a three-column table: row number, date, message. The model update
	 * is posted to the Swing event thread, as for the job table.
	 */
	public void displayAllLogs()
	{
		m_iLogLine = 0;
		m_sLogs = new String[0][3];
		m_iLogs = new int[0];

		ArrayList<CL_BeanLog> arlLogs = CL_Logs.selectAll();
		for (int i = 0; i < arlLogs.size(); i++)
		{
			// Arrays are grown through CL_Array.arrayExpand before each row is written at
			// m_iLogLine.
			m_sLogs = CL_Array.arrayExpand(m_sLogs);
			m_iLogs = CL_Array.arrayExpand(m_iLogs);
			
			m_iLogs[m_iLogLine] = arlLogs.get(i).getID();
			m_sLogs[m_iLogLine][0] = (m_iLogLine + 1) + "";
			m_sLogs[m_iLogLine][1] = arlLogs.get(i).getDate();
			m_sLogs[m_iLogLine][2] = arlLogs.get(i).getMessage();
			
			m_iLogLine++;
		}
		
		SwingUtilities.invokeLater(new Runnable() 
		{
			public void run()
			{
				// Widths are set again after each setDataVector because it recreates the columns.
				m_tabLogModel.setDataVector(m_sLogs, m_sColLogs);
			    TableColumn col0 = m_tabLog.getColumnModel().getColumn(0);
			    col0.setPreferredWidth(30);
			    TableColumn col1 = m_tabLog.getColumnModel().getColumn(1);
				col1.setPreferredWidth(160);
				TableColumn col2 = m_tabLog.getColumnModel().getColumn(2);
				col2.setPreferredWidth(600);
			}
		});
	}
	
	/**
	 * Editor that blocks editing: isCellEditable always returns false, so no editor component
	 * (null here) is ever requested, and the listener methods do nothing.
	 */
	class VideoCellEditor extends JLabel implements TableCellEditor 
	{
		public VideoCellEditor() 
		{
		    setOpaque(true);
		}

		private static final long serialVersionUID = 966306323481420694L;

		/**
		 * Returns no component; reached only if editing were allowed, which isCellEditable
		 * prevents.
		 */
		public Component getTableCellEditorComponent(JTable arg0, Object arg1, boolean arg2, int arg3, int arg4) 
		{
			return null;
		}

		public void addCellEditorListener(CellEditorListener arg0) 
		{
		}

		public void cancelCellEditing() 
		{
		}

		public Object getCellEditorValue() 
		{
			return null;
		}

		public boolean isCellEditable(EventObject e) 
		{
			
			return false;
		}

		public void removeCellEditorListener(CellEditorListener arg0) 
		{
		}

		public boolean shouldSelectCell(EventObject arg0) 
		{
			return false;
		}

		public boolean stopCellEditing() 
		{
			return false;
		}
	}
	
	/**
	 * One shared label paints every job cell; it is recoloured on each call, so every call must
	 * set all the state the cell needs.
	 */
	class VideoCellRenderer extends JLabel implements TableCellRenderer 
	{
		private static final long serialVersionUID = -6021478807915090L;

		public VideoCellRenderer() 
		{
		    setOpaque(true);
		}

		/**
		 * Colour choice in order: even rows light grey, odd rows white; a selected row turns cyan;
		 * otherwise a status of 1, 2 or 3 turns the row green, orange or red. Status 0 keeps the
		 * stripe.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			// A null value skips all updates, so the cell keeps whatever text and colour the label
			// last had.
			if ( value != null ) 
		    {
		    	setText(value.toString());
		    	setFont(CL_AWT.getFont(FONT_ARIAL_PLAIN_16));
		    	
			      if ((row % 2) == 0) 
			    	  setBackground(Color.LIGHT_GRAY);
			      else 
			    	  setBackground(Color.WHITE);

			      // Selection is checked first so that selected rows stay visible even when their
			      // status is coloured.
			      if ( isSelected == true ) 
			      {
			    	  setBackground(Color.CYAN);
			      }
			      else if ( m_alVideos.get(row).getStatus() == 1 ) 
			    	  setBackground(Color.GREEN);
			      else if ( m_alVideos.get(row).getStatus() == 2 )
			    	  setBackground(Color.ORANGE);
			      else if ( m_alVideos.get(row).getStatus() == 3 ) 
			    	  setBackground(Color.RED);
				
		    }

		    return this;
		}
	}
	
	/**
	 * Same read-only editor as the job table, kept separate for the log table.
	 */
	class LogCellEditor extends JLabel implements TableCellEditor 
	{
		public LogCellEditor() 
		{
		    setOpaque(true);
		}

		private static final long serialVersionUID = 966306323481420694L;

		public Component getTableCellEditorComponent(JTable arg0, Object arg1, boolean arg2, int arg3, int arg4) 
		{
			return null;
		}

		public void addCellEditorListener(CellEditorListener arg0) 
		{
		}

		public void cancelCellEditing() 
		{
		}

		public Object getCellEditorValue() 
		{
			return null;
		}

		public boolean isCellEditable(EventObject e) 
		{
			
			return false;
		}

		public void removeCellEditorListener(CellEditorListener arg0) 
		{
		}

		public boolean shouldSelectCell(EventObject arg0) 
		{
			return false;
		}

		public boolean stopCellEditing() 
		{
			return false;
		}
	}
	
	/**
	 * Striped log renderer with selection in cyan and no status colours.
	 */
	class LogCellRenderer extends JLabel implements TableCellRenderer 
	{
		private static final long serialVersionUID = -6021478807915090L;

		public LogCellRenderer() 
		{
		    setOpaque(true);
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			if ( value != null ) 
		    {
		    	setText(value.toString());
		    	setFont(CL_AWT.getFont(FONT_ARIAL_PLAIN_16));
		    	
			      if ((row % 2) == 0) 
			    	  setBackground(Color.LIGHT_GRAY);
			      else 
			    	  setBackground(Color.WHITE);

			      if ( isSelected == true ) 
			      {
			    	  setBackground(Color.CYAN);
			      }
				
		    }

		    return this;
		}
	}
	
	//--------------------
	// Size formatting (Go / Mo / Ko / o)
		private String cvtToOctet(String _sValue)
		{
			// Formats a byte count from a decimal string using powers of 1000. Examples:
			// "2500000000" becomes dec(2.5) + " Go", "1500000" becomes "1.5 Mo", "1500" becomes
			// "1.5 Ko", "0" becomes "0 o". Parsing fails on text that is not a whole number.
			float f = Long.parseLong(_sValue);
			
			// Cut-offs are strictly greater than 1000000000, 1000001 and 1001, so for example
			// 1000001 itself falls to the Ko branch as 1000.0 Ko.
			if ( f > 1000000000 )
			{
				return (dec(f / 1000000000) + " Go");
			}
			else if ( f > 1000001 )
			{
				return (dec(f / 1000000) + " Mo");
			}
			else if ( f > 1001 )
			{
				return (dec(f / 1000) + " Ko");
			}
			else if ( f > 0 )
			{
				// Byte values in the last branch print as a float, so 500 shows as "500.0 o".
				return f + " o";
			}
			else
			{
				return "0 o";
			}
		}
		
		/**
		 * Cuts a float's text to at most one digit after the point, without rounding: 1.2345 gives
		 * "1.2", 2.99 gives "2.9", 1.5 stays "1.5".
		 */
		private String dec(float _s)
	    {
	    	String s = _s + "";
	    	
	    	if ( s.indexOf(".") > 0 )
	    	{
	    		// The substring starting at the point includes the point, so a length above 2
	    		// means more than one decimal digit.
	    		if ( s.substring(s.indexOf(".")).length() > 2)
	    		{
	    			return s.substring(0, s.indexOf(".") + 2);
	    		}
	    		else
	    		{
	    			return s;
	    		}
	    	}
	    	else
	    	    return s;
	    }
		
		/**
		 * Pads values 0 to 9 to two digits: 5 becomes "05", 12 stays "12"; negative values also
		 * get a leading zero, e.g. "0-1".
		 */
		private String addZero(long _l)
	    {
	    	if ( _l > 9 )
	    		return _l + "";
	    	else
	    		return "0" + _l;
	    }
		
		/**
		 * Preview panel; it also decides when a frame is saved, because saving happens from paint.
		 */
		public class MyVideoPanel extends JPanel
	    {
			private static final long serialVersionUID = -5587093421926977484L;
			/**
			 * Full-size frame kept for saving, scaled to the caller's size when one is given.
			 */
			private BufferedImage image = null;
	        /**
	         * 200x200 preview, drawn once and then cleared by paint.
	         */
	        private BufferedImage imageToDisplay = null;

	        /**
	         * Can be called from any thread; both images are replaced on the Swing event thread,
	         * and a repaint is requested there.
	         */
	        public void setImage(final BufferedImage _image, final int _iWidth, final int _iHeight)
	        {
	        	SwingUtilities.invokeLater(new Runnable() 
	    		{
	    			public void run()
	    			{
			        	// A width or height of 0 keeps the frame's own size for the saved copy.
			        	if ( _iWidth != 0 && _iHeight != 0 )
			        	    image = resizeImage(_image, _iWidth, _iHeight);
			        	else
			        		image = _image;
			        	
			        	// A frame that is already 200x200 is shown as-is; any other size is scaled
			        	// to 200x200.
			        	if ( _image.getWidth() == 200 && _image.getHeight() == 200 )
			        		imageToDisplay = _image;
			        	else
			        	    imageToDisplay = resizeImage(_image,  200, 200);
			            repaint();
			        	
	    			}
	    		});
	        }

	        /**
	         * Stretches the whole source into a new image of the given size and the same image
	         * type, with nearest-neighbour sampling; the aspect ratio is not kept.
	         */
	        public BufferedImage resizeImage(BufferedImage bImage, int _iWidth, int _iHeight) 
	        {
	        	BufferedImage bImageNew = new BufferedImage(_iWidth, _iHeight, bImage.getType());
	            Graphics2D graphics = bImageNew.createGraphics(); 
	            graphics.setRenderingHint(RenderingHints.KEY_RENDERING,RenderingHints.VALUE_RENDER_QUALITY); 
	            graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION,RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR); 
	            graphics.drawImage(bImage, 0, 0, _iWidth, _iHeight, 0, 0, bImage.getWidth(), bImage.getHeight(), null);
	            graphics.dispose();
	            graphics = null;
	            
	            return bImageNew; 
	        } 

	        /**
	         * Draws the pending preview, then clears it, so a later repaint with no new frame
	         * shows only the empty panel.
	         */
	        public void paint(Graphics g)
	        {
	        	super.paint(g);
	        	if ( imageToDisplay != null )
	        	{
	        		// Drawn at the top-left with no scaling, since the preview is already 200x200.
	        		g.drawImage(imageToDisplay, 0, 0, null);
	        		imageToDisplay = null;
	        		//-------
	        		// Add the picture at the directory choiced into the dialog
	        		if ( isRunning == false && m_isSaveToFile == true )
	        		{
	        			// Set before the start, so a frame painted before run() starts no second save.
	        			isRunning = true;
	        		    // Saves the full-size image kept by setImage, not the 200x200 preview;
	        		    // frames painted while a save is in progress are not written.
	        		    new saveThread(image).start();
	        		}
	        	}
	        }
	    }
		
		//------------------------
		// Intern class for saving the JPEG
	    class saveThread extends Thread implements Runnable 
	    {
	    	/**
	    	 * Frame to write; released in the finally block after writing.
	    	 */
	    	BufferedImage bi = null;
	    	
	    	public saveThread(BufferedImage _bi)
		    {
	    		bi = _bi;
		    }
	    	
			/**
			 * Pads the index to five digits: 7 becomes "00007", 123 becomes "00123"; 10000 and
			 * above are used as-is.
			 */
			private String addZeros(int _i)
			{
				if ( _i < 10 )
					return "0000" + _i;
				else if ( _i < 100 )
					return "000" + _i;
				else if ( _i < 1000 )
					return "00" + _i;
				else if ( _i < 10000 )
					return "0" + _i;
				else
				    return _i + "";
			}
			
			/**
			 * Writes one JPEG named VC plus the padded index into m_sDirectory, then clears
			 * isRunning so the next painted frame may be saved.
			 */
			public void run() 
			{
				isRunning = true;
				
				// Creates the directory tree on first use.
				if ( !new File(m_sDirectory).exists() ) new File(m_sDirectory).mkdirs();
				
				OutputStream fos = null;
				// The index is read and incremented here, on this thread; paint starts no other
				// save while isRunning is set, so two saves do not take the same number.
				File f = new File(m_sDirectory + "/" + "VC" + addZeros(m_intIndexImages++) + ".jpg");
				
				try 
				{
					// Any failure while opening or writing is ignored; the index has already
					// advanced, so that number is skipped.
					fos = new FileOutputStream(f);
			        ImageIO.write(bi, "jpg", fos);
				} 
				catch (Exception e) 
				{
				}
				finally
				{
					// The stream is closed in finally, even after a failed write.
					bi = null;
					
					try
					{
						if ( fos != null ) fos.close();
					}
					catch (IOException ioe)
					{}
					
					fos = null;
				}
				
				// Reached after any outcome, so a failed save does not block later saves.
				isRunning = false;
			}
	    }
	
	   
	    
	    /**
	     * Permet de definir la position d'avancement (_s en pourcentage) de la video
	     * 
	     * @param _s
	     */
	    public void setProgress(String _s, String _l)
	    {
	    	// Called with the current job's percentage and output byte count. Both go to row
	    	// m_iProcess, column 12 as e.g. "45%" and column 7 formatted by cvtToOctet; _l must be
	    	// a whole number in text form.
	    	m_tabVideo.setValueAt(_s + "%", m_iProcess, 12);
		    // runEndOfProcess later reads column 12 back to decide success.
		    m_tabVideo.setValueAt(cvtToOctet(_l), m_iProcess, 7);
	    }
	    
	    /**
	     * Permet de definir la position d'avancement (_s en pourcentage) du convertisseur JPEGS
	     * 
	     * @param _s
	     */
	    public void setProgressJPEG(String _s, File _d)
	    {
	    	// For frame extraction, column 7 holds the count of VC*.jpg files in _d instead of a
	    	// byte size.
	    	m_tabVideo.setValueAt(_s + "%", m_iProcess, 12);
	    	m_tabVideo.setValueAt(countFilesJPG(_d), m_iProcess, 7);
	    }
	    
	    /**
	     * Permet de definir la demande de sauvegarde
	     * 
	     * @param _b
	     */
	    public void setSaveToFile(boolean _b)
	    {
	    	// Only a flag; frames are saved later when paint sees it set and no save is in
	    	// progress.
	    	m_isSaveToFile = _b;
	    }
	    
	    /**
	     * Saving in the directory into _s
	     * 
	     * @param _s
	     */
	    public void setSaveToFileDirectory(String _s)
	    {
	    	// Restarts numbering so the first saved frame is VC00000.jpg.
	    	m_sDirectory = _s;
	    	m_intIndexImages = 0;
	    	
	    	// A message window stays up while old .jpg files are removed; JDialog is non-modal by
	    	// default, so setVisible returns and the deletion runs on.
	    	JDialog d = new JDialog();
	    	d.setTitle("VideoConverter");
	    	
	    		JLabel l = new JLabel(CL_Translations.translateByID(21, CL_Application.m_sLang));
	    		l.setFont(FONT_ARIAL_BOLD_16);
	    		l.setPreferredSize(new Dimension(300, 30));
	    		l.setAlignmentX(LEFT_ALIGNMENT);
	    		d.add(l);
	    		
	       d.pack();
	       d.setLocationRelativeTo(null);
	       d.setVisible(true);
	    	
	    	// Clears every .jpg in the target directory, not just VC files, so earlier frames
	    	// cannot mix with new ones.
	    	CL_Delete.deleteFilesWithExtension(m_sDirectory, ".jpg");
	    	
	    	// Hidden but not disposed; each call builds a new dialog.
	    	d.setVisible(false);
	    }
	    
	    /**
	     * Rendre les actions de la barre d'outils ENABLED ou DISABLED
	     * @param _b
	     */
	    public void setMenusEnabled(boolean _b)
	    {
	    	// Disables the job table too, so rows cannot be selected during a run.
	    	m_tabVideo.setEnabled(_b);
	    	m_actConvertDirectory.setEnabled(_b);
			m_actConvertAudioToAudio.setEnabled(_b);
			m_actConvertVideoToVideo.setEnabled(_b);
			m_actConvertVideoToAudio.setEnabled(_b);
			m_actConvertVideoToImages.setEnabled(_b);
			m_actMergeAudioAndAudio.setEnabled(_b);
			m_actMergeVideoAndVideo.setEnabled(_b);
			m_actMergeVideoAndAudio.setEnabled(_b);
			m_actDeleteVideo.setEnabled(_b);
			m_actInitVideo.setEnabled(_b);
	    	m_actStartEncodeVideo.setEnabled(_b);
	    	// Stop is always the opposite of the rest: usable only while a run is active.
	    	m_actStopEncodeVideo.setEnabled(!_b);
	    }
	    
	    /**
	     * Permet de recuperer le pourcentage
	     * 
	     * @param _i
	     * @return
	     */
	    public String getProgress(int _i)
	    {
	    	//--------------------------------
	    	// Recuperer le pourcentage
	    	return (String)m_tabVideo.getValueAt(_i, 12);
	    }
	    
	    /**
	     * Permet de determiner si CODEC Audio du fichier
	     * 
	     * @param _file
	     * @return
	     */
	    public CL_BeanAudioCodec getAudioCodecFromFile(File _file)
	    {
	    	// Reads the container's duration and the audio stream's codec ID, global quality,
	    	// channel count and sample rate. If several audio streams exist, the last one wins. A
	    	// file with no audio gives a bean with only the duration set.
	    	IContainer container = IContainer.make();
			// The result of open is not checked; the stream count read next depends on it.
			container.open(_file.getPath(), IContainer.Type.READ, null);
					
			CL_BeanAudioCodec bc = new CL_BeanAudioCodec();
			// Xuggler reports duration in microseconds, so dividing by 1000 gives milliseconds:
			// 5000000 becomes 5000.
			bc.setDuration(container.getDuration() / 1000);
			
			// Loops over every stream; the audio fields come from each audio stream's coder in
			// turn.
			int numStreams = container.getNumStreams();
			for(int i = 0; i < numStreams; i++)
			{
				IStream stream         = container.getStream(i);
				IStreamCoder coder     = stream.getStreamCoder();
				
				if (coder.getCodecType() == ICodec.Type.CODEC_TYPE_AUDIO)
				{
					bc.setID(coder.getCodecID());
					bc.setQuality(stream.getStreamCoder().getGlobalQuality());
					bc.setChannels(stream.getStreamCoder().getChannels());
					bc.setSampleRate(stream.getStreamCoder().getSampleRate());
				}
			}
			
			// Closes the container before returning; the bean holds only copied values.
			if (container !=null)
			{
				container.close();
				container = null;
			}
	    	
			return bc;
	    }
	    
	    /**
	     * Permet de determiner si CODEC Video du fichier
	     * 
	     * @param _file
	     * @return
	     */
	    public CL_BeanVideoCodec getVideoCodecFromFile(File _file)
	    {
	    	// Like getAudioCodecFromFile, but the video stream gives the ID, width and height,
	    	// while the audio stream gives the audio ID, quality, channels and sample rate. For
	    	// each kind the last matching stream wins.
	    	IContainer container = IContainer.make();
			container.open(_file.getPath(), IContainer.Type.READ, null);
					
			CL_BeanVideoCodec bc = new CL_BeanVideoCodec();
			// Duration in milliseconds, from Xuggler's microseconds.
			bc.setDuration(container.getDuration() / 1000);
			
			int numStreams = container.getNumStreams();
			for(int i = 0; i < numStreams; i++)
			{
				IStream stream         = container.getStream(i);
				IStreamCoder coder     = stream.getStreamCoder();
				
				// The two tests are not exclusive branches, but one stream has only one codec
				// type.
				if (coder.getCodecType() == ICodec.Type.CODEC_TYPE_VIDEO)
				{
					bc.setID(coder.getCodecID());
					bc.setWidth(stream.getStreamCoder().getWidth());
					bc.setHeight(stream.getStreamCoder().getHeight());
				}
				
				// Audio details go to separate audio fields, so the video ID is not overwritten.
				if (coder.getCodecType() == ICodec.Type.CODEC_TYPE_AUDIO)
				{
					bc.setAudioID(coder.getCodecID());
					bc.setQuality(stream.getStreamCoder().getGlobalQuality());
					bc.setChannels(stream.getStreamCoder().getChannels());
					bc.setSampleRate(stream.getStreamCoder().getSampleRate());
				}
			}
			
			if (container !=null)
			{
				container.close();
				container = null;
			}
	    	
			return bc;
	    }
	    
	    /**
	     * Permet de determiner si le fichier a un CODEC_Type_Audio
	     * 
	     * @param _file
	     * @return
	     */
	    public boolean isCodecAudioFromFile(File _file)
	    {
	    	// Returns true when at least one stream of the file is audio; each stream coder is
	    	// closed after it is checked.
	    	IContainer container = IContainer.make();
			container.open(_file.getPath(), IContainer.Type.READ, null);
					
			boolean isAudio = false;
			
			int numStreams = container.getNumStreams();
			for(int i = 0; i < numStreams; i++)
			{
				IStream stream         = container.getStream(i);
				IStreamCoder coder     = stream.getStreamCoder();
				
				if (coder.getCodecType() == ICodec.Type.CODEC_TYPE_AUDIO)
				{
					isAudio = true;
				}
				
				// Only the close call depends on the null test; the two assignments after it run
				// every time.
				if ( coder != null ) coder.close(); coder = null; stream = null;
			}
			
			if (container !=null)
			{
				container.close();
				container = null;
			}
	    	
			return isAudio;
	    }
	    
	    /**
	     * Permet de determiner si le fichier a un CODEC_Type_Video
	     * 
	     * @param _file
	     * @return
	     */
	    public boolean isCodecVideoFromFile(File _file)
	    {
	    	// Returns true when at least one stream of the file is video, closing each coder as it
	    	// goes.
	    	IContainer container = IContainer.make();
			container.open(_file.getPath(), IContainer.Type.READ, null);
					
			boolean isVideo = false;
			
			int numStreams = container.getNumStreams();
			for(int i = 0; i < numStreams; i++)
			{
				IStream stream         = container.getStream(i);
				IStreamCoder coder     = stream.getStreamCoder();
				
				if (coder.getCodecType() == ICodec.Type.CODEC_TYPE_VIDEO)
				{
					isVideo = true;
				}
				
				if ( coder != null ) coder.close(); coder = null; stream = null;
			}
			
			if (container !=null)
			{
				container.close();
				container = null;
			}
	    	
			return isVideo;
	    }
	    
	    /**
		 * Recuperer la duree de la video
		 * 
		 * @param _file
		 * @return
		 */
	    public long getDurationFromFile(File _file)
		{
	    	// Returns the container duration divided by 1000, milliseconds from Xuggler's
	    	// microseconds, or whatever getDuration yields when the file cannot be read.
	    	long lDuration = 0;
	    	
			IContainer container = IContainer.make();
			container.open(_file.getPath(), IContainer.Type.READ, null);
			
			//-------------------
			// recuperer la duree de la video
			lDuration = container.getDuration() / 1000;
			
			if (container !=null)
			{
				container.close();
				container = null;
			}
			
			return lDuration;
		}
	
	    /**
	     * Conversion code reaches the preview panel through this getter to push frames with
	     * setImage.
	     */
	    public MyVideoPanel getVideoPanel()
	    {
	    	return video;	
	    }
	    
	    public JProgressBar getProgressBar()
	    {
	    	return pb;
	    }
	    
	    public CL_StatusBar getStatusBar()
	    {
	    	return m_statusBar;
	    }

		/**
		 * Loads Images/audio.png from the default path; returns null if it cannot be read, since
		 * every exception is swallowed.
		 */
		public BufferedImage getAudioImage()
		{
			BufferedImage audio = null;
			FileInputStream is = null;
			
			try 
			{
				is = new FileInputStream(CL_Path.getDefault() + "Images/audio.png");
				// ImageIO.read also returns null for data it does not recognise as an image.
				audio = ImageIO.read(is);
			} 
			catch (Exception e) 
			{
			}
			finally
			{
				if ( is != null )
					try{ is.close(); } catch(Exception ee) {}
					
				is = null;
			}
			
			// Callers must allow for a null image.
			return audio;
		}
		
		/**
		 * Blocks until at least one collection has run. It keeps calling System.gc until a weakly
		 * held throwaway object is cleared, which happens only when the collector has actually
		 * run.
		 */
		public static void gc()
	    {
	    	//-------------------------
	    	// To force the Garbage Collector Job
	    	Object obj = new Object();
	    	// The weak reference alone cannot keep the object alive once the strong reference is
	    	// dropped.
	    	WeakReference<Object> ref = new WeakReference<Object>(obj);
	    	obj = null;
	    	// Loops with no pause or limit; on a JVM that ignores System.gc requests this call can
	    	// spin for a long time.
	    	while(ref.get() != null)
	    		System.gc();
	    	
	    }
}
