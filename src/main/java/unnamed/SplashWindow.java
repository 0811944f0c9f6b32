package unnamed;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.nio.file.Path;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class SplashWindow extends JFrame implements ProgressView, KeyHandler {
  
  private static final long serialVersionUID = 1L;
     private AppEnvironment installation;
    static ResourceLocator iconLoader;
    static boolean ready;
    private ProgressDialog4 progress;
    private JLabel statusLabel;
  
  @Override
    public void setStatus(String s) {
        statusLabel.setText(s + " ");
    }

  @Override
    public void setProgress(double d) {
        int maximum = progress.getProgressBar().getMaximum();
        int minimum = progress.getProgressBar().getMinimum();
        progress.getProgressBar().setValue((int)(minimum + (maximum - minimum) * d));
    }
    
  @Override
    public void hideWindow() {
        this.setVisible(false);
    }
    static Point dragOrigin;
    
    public SplashWindow(AppEnvironment installation, final String title, LicenseSettings settings) {
    try {
    	  setIconImage(Toolkit.getDefaultToolkit().getImage(ResourceLocator.getDefaultUrl())); 
        this.installation = installation;
            Container c = this.getContentPane();
            
            this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            this.setTitle(title);
            this.setUndecorated(true);
        dragOrigin = null;
        this.addMouseListener(new WindowDragStart(this));
        this.addMouseMotionListener(new WindowDragMotion(this));
            
        this.getContentPane().setLayout(new MigLayout("", strings[33], strings[32]));
            
            {
                JPanel panel = new JPanel();
                panel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
            panel.setBackground(UIManager.getColor(strings[27]));
            c.add(panel, strings[49]);
            
            panel.setLayout(new MigLayout("", strings[22], strings[21]));
                {
                    JPanel panel_4 = new JPanel();
                try {
                    panel.add(panel_4, strings[34]);
                    panel_4.setLayout(new MigLayout("", strings[0], strings[16]));
                    if (settings == null) {
                        Log.logger.error(strings[15]);
                        System.exit(1);
                    }
                } catch (IllegalArgumentException e) {
                    throw unwrap(e);
                }
                
                    JLabel lblProduct = new JLabel(settings.getHeading());
                panel_4.add(lblProduct, strings[6]);
                    lblProduct.setHorizontalAlignment(SwingConstants.CENTER);
                lblProduct.setFont(new Font(strings[38], Font.BOLD, 14));
            
                    JLabel lblVersion = new JLabel(settings.getSubheading() + strings[24] + settings.getDetail());
                panel_4.add(lblVersion, strings[44]);
                    lblVersion.setHorizontalAlignment(SwingConstants.CENTER);
                lblVersion.setFont(new Font(strings[39], Font.BOLD, 14));

                
                    JLabel lblWriting = new JLabel(Messages2.text(strings[28]) + strings[11] + settings.getDetail());
                panel_4.add(lblWriting, strings[1]);
                    lblWriting.setHorizontalAlignment(SwingConstants.CENTER);
                lblWriting.setFont(new Font(strings[39], Font.BOLD, 14));
            }
                {
                    JPanel panel_5 = new JPanel();
                panel.add(panel_5, strings[48]);
                    panel_5.setLayout(new MigLayout("", strings[40], strings[10]));
                {
                        JLabel lblRelease = new JLabel(Messages2.text(strings[37]));
                    panel_5.add(lblRelease, strings[25]);
                        lblRelease.setFont(new Font(strings[29], Font.PLAIN, 10));
                }
                {
                        JLabel lblV = new JLabel(installation.getVersion());
                    panel_5.add(lblV, strings[2]);

                        lblV.setFont(new Font(strings[9], Font.PLAIN, 10));
                    }
                
                {
                        JLabel lblConfFile = new JLabel(Messages2.text(strings[47]));
                    panel_5.add(lblConfFile, strings[31]);
                        lblConfFile.setFont(new Font(strings[9], Font.PLAIN, 10));
                }
                {
                        JLabel lblM = new JLabel(settings.getLocationText());
                    panel_5.add(lblM, strings[35]);
                        lblM.setToolTipText(lblM.getText());
                        lblM.setFont(new Font(strings[9], Font.PLAIN, 10));
                    lblM.setMaximumSize(new Dimension(430, 20));
                    BorderUtil.install(this, lblM, settings.getLocation());
                }
            
                {
                        JLabel lblStateFile = new JLabel(Messages2.text(strings[5]));
                    panel_5.add(lblStateFile, strings[13]);
                        lblStateFile.setFont(new Font(strings[9], Font.PLAIN, 10));
                }
                {
                    Path path = installation.resolvePath(settings, false);
                        JLabel lblState = new JLabel(path.toString());
                    panel_5.add(lblState, strings[23]);
                        lblState.setToolTipText(lblState.getText());
                        lblState.setFont(new Font(strings[9], Font.PLAIN, 10));
                    lblState.setMaximumSize(new Dimension(430, 20));
                    
                    BorderUtil.install(this, lblState, path);
                    }
                }
            }
            
            {
                JPanel panel = new JPanel();
                panel.setBorder(null);
                getContentPane().add(panel, strings[20]);
                panel.setLayout(new MigLayout("", strings[46], strings[17]));
                
                JLabel lblSideImage = new JLabel("");
                lblSideImage.setIcon(ResourceLocator.getVariantIcon(false));
                panel.add(lblSideImage, strings[3]);
                
                Locale locale = Messages2.getLocale();
                String lang = locale.getDisplayLanguage(locale);
            
                    JLabel lblLang = new JLabel();
                lblLang.setText(lang);
                lblLang.setHorizontalAlignment(SwingConstants.LEFT);
                lblLang.setFont(new Font(strings[39], Font.ITALIC, 9));
                panel.add(lblLang, strings[14]);
                    
                    JLabel lblUser = new JLabel();
                    String userPrefix = Messages.format(strings[7]);
                
                    String username = installation.getSession().getUser().getName();
                    String v = BuildInfo.getVersionInfo();
                    String bd = BuildInfo.getBuildDate();
                    String info = userPrefix + username + strings[30] + v + strings[30] + bd;
                    if (Feature.SafeMode.isEnabled()) {
                    String s = Messages.format(strings[26]);
                    info += strings[45] + s + "";
                }
                    lblUser.setText(info);
                
                lblUser.setHorizontalAlignment(SwingConstants.RIGHT);
                lblUser.setFont(new Font(strings[39], Font.ITALIC, 9));
                panel.add(lblUser, strings[43]);
            }
            
            {
                JPanel panel2 = new JPanel();
            getContentPane().add(panel2, strings[36]);
                panel2.setLayout(new MigLayout(strings[4], strings[42], strings[8]));
                {
                    statusLabel = new JLabel(strings[12]);
                    statusLabel.setFont(new Font(strings[9], Font.ITALIC, 10));
                panel2.add(statusLabel, strings[19]);
            }
                {
                progress = new ProgressDialog4();
                progress.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                progress.getProgressBar().setBounds(10, 260, 348, 18);
                panel2.add(progress.getProgressBar(), strings[41]);
                }

            }
	        this.setSize(508, 375);
	        this.pack();
	        
            this.setLocationRelativeTo(null);
          if (Feature.TOUCH_SCREEN.isEnabled()) {
        	  setAlwaysOnTop(true);
        	  toFront();
          }
       } catch (IllegalArgumentException | SecurityException e2) {
	    	  Log.logger.error(e2.getMessage());
	    	  Log.logger.info(strings[18]);
	    	  System.exit(0);
       }
       
    }

  @Override
    public boolean handleKey(KeyEvent ke) {
        return true;
    }
   
    private static IllegalArgumentException unwrap(IllegalArgumentException e) {
        return e;
    }
    
    static {
        decrypt();
        iconLoader = new ResourceLocator();
    }
    private static String[] strings; 

    // Decodes the two packed string blocks into the string table
    private static void decrypt() {
        String[] decoded = new String[50];
        int count = 0;
        String data = "";
        int length = "".length();
        char chunk = '\u0006';
        int pos = -1;
        int key = 119;
        boolean lastBlock = false;
        
        while (true) {
            pos++;
            char[] ca = data.substring(pos, pos + chunk).toCharArray();
            
            int i3 = 0;
            do {
                int mask;
                switch (i3 % 7) {
                    case 0:
                        mask = 85;
                        break;
                    case 1:
                        mask = 117;
                        break;
                    case 2:
                        mask = 32;
                        break;
                    case 3:
                        mask = 74;
                        break;
                    case 4:
                        mask = 3;
                        break;
                    case 5:
                        mask = 25;
                        break;
                    default:
                        mask = 47;
                        break;
                }
                ca[i3] = (char) (ca[i3] ^ (key ^ mask));
                i3++;
            } while (i3 < ca.length);
            
            decoded[count++] = new String(ca).intern();
            pos += chunk;
            if (pos < length) {
                chunk = data.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            
            // switch to the second block
            data = "";
            length = "".length();
            chunk = '\r';
            pos = -1;
            key = 117;
            lastBlock = true;
        }

    strings = decoded;
    }
   }
