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

/**
 * Used to display information about the application.
 */
public class AboutFrame extends JFrame implements ProgressView, KeyHandler {

   private static final long serialVersionUID = 1L;

   private AppContext2 session;
   static ResourceLocator iconLoader;
   static boolean shown;
   private PopupHelper progress;
   private JLabel statusLabel;
   // Point where a drag of the undecorated frame started; managed by the drag listeners.
   static Point dragPoint;

   @Override
   public void setStatus(String description) {
      statusLabel.setText(description + " ");
   }

   @Override
   public void setProgress(double d) {
      int n = this.progress.getBar().getMaximum();
      int m = this.progress.getBar().getMinimum();
      int p = (int) (m + (n - m) * d);
      this.progress.getBar().setValue(p);
   }

   @Override
   public void dismiss() {
      this.setVisible(false);
   }

   public AboutFrame(AppContext2 context, String title, PlayerProfile info) {
      try {
         setIconImage(Toolkit.getDefaultToolkit().getImage(ResourceLocator.getDefaultUrl()));
         this.session = context;
         final Container contentPane                = getContentPane();
                         setDefaultCloseOperation   (JFrame.EXIT_ON_CLOSE);
                         setTitle                   (title);
                         setUndecorated             (true);
                         AboutFrame.dragPoint       = null;
                         
                        addMouseListener             (new FrameDragListener(this));
                        addMouseMotionListener       (new FrameDragMotionListener(this));

                        getContentPane().setLayout    (new MigLayout("", AboutFrame.strings[43], AboutFrame.strings[42]));
         final JPanel       achievementPanel             = new JPanel();
                            achievementPanel            .setBorder              ( new EtchedBorder(EtchedBorder.LOWERED, null, null));
                            achievementPanel            .setBackground          (UIManager.getColor(strings[13]));
       
                            contentPane                 .add                    (achievementPanel, strings[10]);
                            achievementPanel            .setLayout              (new MigLayout("", AboutFrame.strings[21] , AboutFrame.strings[46] ));
         final JPanel       profilePanel                = new JPanel();
                            achievementPanel            .add                    ( profilePanel  , AboutFrame.strings[22]);
                            profilePanel                .setLayout              ( new MigLayout("", AboutFrame.strings[14], AboutFrame.strings[39]));
      
         if (info == null) {
                            Log2.logger.error(AboutFrame.strings[1]);
                            System.exit(1);
         }
         
         final JLabel       profileNameLabel            = new JLabel( info.getDisplayName());
                            profilePanel                .add(profileNameLabel, AboutFrame.strings[40]);
                            profileNameLabel            .setHorizontalAlignment(SwingConstants.CENTER);
                            profileNameLabel            .setFont(new Font(AboutFrame.strings[24], Font.BOLD, 14));

         final String        acct                        = info.getFirstName() + AboutFrame.strings[4] + info.getLastName();
         final JLabel        accountName                 = new JLabel(acct);
                             profilePanel                .add(accountName, AboutFrame.strings[11] );
                             accountName                 .setHorizontalAlignment(SwingConstants.CENTER);
                             accountName                 .setFont(new Font( AboutFrame.strings[0] , Font.BOLD, 14));
    
         final JLabel       emailAddress                = new JLabel ( Localizer.translate( AboutFrame.strings[31]) + AboutFrame.strings[27] + info.getLastName() );
                            profilePanel                .add(emailAddress, AboutFrame.strings[49]);
                            emailAddress                .setHorizontalAlignment(SwingConstants.CENTER);
                            emailAddress                .setFont( new Font( AboutFrame.strings[0] , Font.BOLD, 14));

         final JPanel      licensePanel                 =  new JPanel();
                           achievementPanel             .add                   (licensePanel, AboutFrame.strings[6] );
                           licensePanel                 .setLayout             ( new MigLayout("", AboutFrame.strings[16], AboutFrame.strings[23]));
      
         final JLabel       lblVersion                  = new JLabel(Localizer.translate(AboutFrame.strings[5]));                  
                            licensePanel                .add(lblVersion, AboutFrame.strings[36]);
                            lblVersion                  .setFont( new Font( AboutFrame.strings[3] , Font.PLAIN, 10));
     
         final JLabel        lid                        = new JLabel(this.session.getMachineId());
                             licensePanel               .add(lid, AboutFrame.strings[37]);            
                             lid.setFont(new Font(AboutFrame.strings[18], Font.PLAIN, 10));              
 

         final JLabel        lblAuthoredBy               = new JLabel(Localizer.translate( AboutFrame.strings[12]));
                             licensePanel                .add(lblAuthoredBy, AboutFrame.strings[41]);
                             lblAuthoredBy               .setFont(new Font(AboutFrame.strings[18], Font.PLAIN, 10));

         final JLabel        lblAuthor                   = new JLabel(info.getCompany());
                             licensePanel                .add(lblAuthor, AboutFrame.strings[20]);
                             lblAuthor                   .setToolTipText( lblAuthor.getText());
                             lblAuthor                   .setFont(new Font( AboutFrame.strings[18], Font.PLAIN, 10));
                             lblAuthor                   .setMaximumSize(new Dimension(430, 20));
                             
                             Borders.decorate            (this, lblAuthor, info.getCompanyUrl());

         final JLabel        lblVersionabove             = new JLabel(Localizer.translate( AboutFrame.strings[32]));
                             licensePanel                .add(lblVersionabove, AboutFrame.strings[15]);
                             lblVersionabove             .setFont(new Font(AboutFrame.strings[18], Font.PLAIN, 10));

         final Path          cfgpath                     = this.session.getLicensePath(info, false);
         final JLabel        lblLicensePath              = new JLabel(cfgpath.toString());
                             licensePanel                .add(lblLicensePath, AboutFrame.strings[33]);
                             lblLicensePath              .setToolTipText(lblLicensePath.getText());
                             lblLicensePath              .setFont(new Font(AboutFrame.strings[18], Font.PLAIN, 10));
                             lblLicensePath              .setMaximumSize(new Dimension(430, 20));
                             
                             Borders.decorate            (this, lblLicensePath, cfgpath );
        
         final JPanel       cm                          = new JPanel();
                            cm                          .setBorder(null);
                            getContentPane()            .add(cm, AboutFrame.strings[44]); 
                            cm                          .setLayout(new MigLayout("", AboutFrame.strings[19], AboutFrame.strings[30]));
                                                                                
         final JLabel       lblIcon                     = new JLabel("");
                            lblIcon                     .setIcon( ResourceLocator.getIcon( false ) );
                            
                            cm                          .add(lblIcon, AboutFrame.strings[34]);

         final Locale        locale                     = Localizer.currentLocale();
         final String        f                          = locale.getDisplayLanguage(locale);
         final JLabel        localeLabel                = new JLabel();
                             localeLabel                .setText              (f);
                             localeLabel                .setHorizontalAlignment(SwingConstants.LEFT);
                             localeLabel                .setFont(new Font(AboutFrame.strings[0], Font.ITALIC, 9));
                             cm                         .add(localeLabel, AboutFrame.strings[26]);
 
        
         final JLabel        l22                        = new JLabel();
         
         final String        edition                    = this.session.getLicense().getEdition().getName();
         final String        ver                        = BuildInfo.getVersionInfo();
         final String        d8te                       = BuildInfo.getBuildDate();

         String              buildText                  = Messages.format(AboutFrame.strings[48]) + 
                                                           edition      + 
                                                           AboutFrame.strings[45]  + 
                                                           ver + 
                                                           AboutFrame.strings[45]  + 
                                                           d8te;

         if ( Feature.SafeMode.isEnabled()) {
         
            final String safemode = Messages.format(AboutFrame.strings[7]);
                  buildText                              = buildText + AboutFrame.strings[2] + safemode + "";
         }

                             l22.setText(buildText);
                             l22.setHorizontalAlignment(SwingConstants.RIGHT);
                             l22.setFont(new Font(strings[0], Font.ITALIC , 9));     
                             cm.add(l22, strings[28]);

         final JPanel progressPanel =  new JPanel();
                             getContentPane().add        ( progressPanel, strings[8]);
                             progressPanel.setLayout     ( new MigLayout ( strings[17], strings[35], strings[47]) );
    
                             statusLabel    = new JLabel ( strings[38] );
                             statusLabel.setFont( new Font( strings[18], Font.ITALIC, 10 ));
                             progressPanel.add           ( statusLabel, strings[25]);
                             progress       = new        PopupHelper(); 
                             progress       .setCursor   ( Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));  
                             progress       .getBar().setBounds(10, 260, 348, 18);
                             progressPanel.add           (progress.getBar(), strings[9] );
       
                             setSize(508, 375);
                             pack();
                             setLocationRelativeTo(null);

         if (Feature.TOUCH_SCREEN.isEnabled()) {

            setAlwaysOnTop(true);
            toFront();
         }
      } catch (IllegalArgumentException  | SecurityException x) {
               
               Log2.logger.error(x.getMessage());
               Log2.logger.info(AboutFrame.strings[29]);
               System.exit(0);
      }
   }
   
   @Override
   public boolean handleKey(KeyEvent keyEvent) {

        return true;
   } 
   
   
   private static final String strings[];
   
   static {
       String[] decoded = new String[50];
       int count = 0;
       String packed = "";
       int packedLength = "".length();
       char chunkLength = '\u0007';
       int pos = -1;
       decoding: while (true) {
           int key = 47;
           pos++;
           String chunk = packed.substring(pos, pos + chunkLength);
           int stage = -1;
           while (true) {
               char[] chars = chunk.toCharArray();
               int length = chars.length;
               int index = 0;
               boolean checkEnd = length > 1;
               while (true) {
                   if (checkEnd && length <= index) {
                       String value = new String(chars).intern();
                       switch (stage) {
                       case 0:
                           decoded[count++] = value;
                           if ((pos += chunkLength) < packedLength) {
                               chunkLength = packed.charAt(pos);
                               break;
                           }
                           strings = decoded;
                           iconLoader = new ResourceLocator();
                           break decoding;
                       default:
                           decoded[count++] = value;
                           if ((pos += chunkLength) < packedLength) {
                               chunkLength = packed.charAt(pos);
                               continue decoding;
                           }
                           packed = "";
                           packedLength = "".length();
                           chunkLength = '#';
                           pos = -1;
                           break;
                       }
                       key = 116;
                       pos++;
                       chunk = packed.substring(pos, pos + chunkLength);
                       stage = 0;
                       break;
                   }
                   int mask;
                   switch (index % 7) {
                   case 0:
                       mask = 52;
                       break;
                   case 1:
                       mask = 23;
                       break;
                   case 2:
                       mask = 41;
                       break;
                   case 3:
                       mask = 25;
                       break;
                   case 4:
                       mask = 118;
                       break;
                   case 5:
                       mask = 96;
                       break;
                   default:
                       mask = 29;
                       break;
                   }
                   chars[index] = (char) (chars[index] ^ (key ^ mask));
                   index++;
                   checkEnd = true;
               }
           }
       }
   }
}
