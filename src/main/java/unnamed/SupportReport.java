package unnamed;

import com.license4j.HardwareID;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JOptionPane;

/**
 * Simple report to send for support
 *
 */
public class SupportReport {

    public static final SimpleDateFormat EXPIRY_FORMAT;
    public static final SimpleDateFormat TIMESTAMP_FORMAT;

    private String key = "";
    private String productName = "";
    private String userName = "";
    private String userEmail = "";
    private String userCompany = "";
    private String licenseEdition = "";
    private String productVersion = "";
    private String licenseType = "";
    private String serialNumber = null;
    private String hardwareId = "";
    private String timestamp = "";
    private int daysLeft = 0;
    private Date expiryDate = null;
    private String notes = "";
    private String extra = "";

    private boolean activated = false;
    private String status = "";

    private String subject = STRINGS[5];
    private String recipient = STRINGS[10];
    private Component parentComponent;
    private AppContext2 licenseInfo;

    private File outputFile = null;

    private static final String[] STRINGS;

    static {
        String[] strings = new String[53];
        int count = 0;
        // Encoded string tables; every chunk after the first is preceded by its length
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\n';
        int position = -1;
        int key = 18;
        boolean lastTable = false;
        while ( true ) {
            position++;
            strings[count++] = decode( encoded.substring( position, position + chunkLength ), key );
            if ( ( position += chunkLength ) < encodedLength ) {
                chunkLength = encoded.charAt( position );
                continue;
            }
            if ( lastTable ) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = '\u0007';
            position = -1;
            key = 44;
            lastTable = true;
        }
        STRINGS = strings;
        EXPIRY_FORMAT = new SimpleDateFormat( STRINGS[11] );
        TIMESTAMP_FORMAT = new SimpleDateFormat( STRINGS[4] );
    }

    private static String decode( String chunk, int key ) {
        char[] chars = chunk.toCharArray();
        int position = 0;
        do {
            int mask;
            switch ( position % 7 ) {
            case 0 :
                mask = 32;
                break;
            case 1 :
                mask = 35;
                break;
            case 2 :
                mask = 65;
                break;
            case 3 :
                mask = 117;
                break;
            case 4 :
                mask = 21;
                break;
            case 5 :
                mask = 56;
                break;
            default :
                mask = 89;
                break;
            }
            chars[position] = (char) ( chars[position] ^ ( key ^ mask ) );
            position++;
        } while ( position < chars.length );
        return new String( chars ).intern();
    }

    /**
     * Constructor
     *
     * @param parentComponent
     * @param licenseInfo
     * @param key
     */
    public SupportReport( Component parentComponent, AppContext2 licenseInfo, String key ) {
    }

    /**
     * Constructor
     *
     * @param parentComponent
     * @param licenseInfo
     * @param key
     * @param reportFile report file
     */
    public SupportReport( Component parentComponent, AppContext2 licenseInfo, String key, File reportFile ) {

        this.outputFile = reportFile;

        loadReport( outputFile );
    }

    /**
     * Constructor
     *
     * @param parentComponent
     * @param licenseInfo
     * @param key
     * @param profile
     */
    public SupportReport( Component parentComponent, AppContext2 licenseInfo, String key,
            PlayerProfile profile ) {
        this.parentComponent = parentComponent;
        this.licenseInfo = licenseInfo;
        this.key = key;

        AppInfo ai = licenseInfo.getAppInfo();
        productName = ai.getProductName();
        userName = ai.getUserField( UserField.USER_NAME );
        userEmail = ai.getUserField( UserField.USER_MAIL );
        userCompany = ai.getUserField( UserField.USER_COMPANY );
        licenseEdition = licenseInfo.getLicenseEdition();
        productVersion = licenseInfo.getProductVersion();
        licenseType = licenseInfo.getLicenseType();
        serialNumber = profile.getSerialNumber( true );
        hardwareId = HardwareID.getHardwareIDFromHostName();
        timestamp = TIMESTAMP_FORMAT.format( new Date() );

        recipient = STRINGS[10];
        subject = STRINGS[5];
    }

    public String buildReport() {
        String body = "";
        body += STRINGS[47];

        body = subject + STRINGS[38];

        String expiryDateStr = "";
        if ( daysLeft > 0 ) {
            expiryDateStr = EXPIRY_FORMAT.format( expiryDate );
            expiryDateStr += STRINGS[7] + daysLeft + "";
        }

        body += STRINGS[20] + getKey() + STRINGS[38];
        body += STRINGS[52] + timestamp + STRINGS[38];
        body += STRINGS[3] + productVersion + "" + licenseType + "" + licenseEdition + STRINGS[38];
        body += STRINGS[45] + hardwareId + STRINGS[38];
        body += STRINGS[41] + productName + STRINGS[38];
        body += STRINGS[34] + userName + STRINGS[18] + userCompany + STRINGS[38];
        body += STRINGS[42] + userEmail + STRINGS[38];
        body += STRINGS[26] + serialNumber + STRINGS[38];
        body += STRINGS[50] + expiryDateStr + STRINGS[38];
        body += STRINGS[48] + notes + STRINGS[38];
        body += STRINGS[0] + extra + STRINGS[38];
        body += STRINGS[8] + activated + STRINGS[38];
        body += STRINGS[9];

        return body;
    }

    public void copyToClipboard() {
        String body = buildReport();

        StringSelection selection = new StringSelection( body );
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents( selection, null );
    }

    public void openMailClient() throws IOException, URISyntaxException {
        String body = buildReport();
        composeMail( recipient, subject, body );
    }

    public void composeMail( String recipient, String subject, String body )
            throws IOException, URISyntaxException {
        String uriStr = String.format( STRINGS[12], recipient, urlEncode( subject ),
                urlEncode( body ) );

        Desktop.getDesktop().browse( new URI( uriStr ) );
    }

    private static final String urlEncode( String s ) {
        try {
            return URLEncoder.encode( s, STRINGS[39] ).replace( "", STRINGS[19] );
        } catch ( UnsupportedEncodingException e ) {
            throw new RuntimeException( e );
        }
    }

    public boolean saveReport( File parentDir ) {
        boolean result = false;
        if ( parentDir != null ) {
            String fileTimestamp = timestamp.replace( "", "" ).replace( " ", "" );
            String fileName = licenseEdition + "" + fileTimestamp + STRINGS[33];
            String reportFilePath = parentDir.getAbsolutePath() + File.separator + fileName;

            try ( FileWriter fileWriter = new FileWriter( reportFilePath ) ) {
                PrintWriter out = new PrintWriter( fileWriter );
                String reportData = buildReport();
                out.println( reportData );
                out.close();

                outputFile = new File( reportFilePath );
                result = true;
            } catch ( IOException ioe ) {
                JOptionPane.showMessageDialog( parentComponent, STRINGS[1] + reportFilePath,
                        STRINGS[28], JOptionPane.WARNING_MESSAGE );

                Log2.logger.error( STRINGS[22] + Log2.formatException( ioe ) );
                result = false;
            }
        }
        return result;
    }

    public void loadReport( File reportFile ) {
        String currentLine = "";
        if ( reportFile.exists() ) {
            try {
                try ( FileReader fileReader = new FileReader( reportFile ) ) {
                    BufferedReader br = new BufferedReader( fileReader );
                    parseReport( br );
                }
            } catch ( Exception e ) {
                if ( Log2.logger != null ) {
                    Log2.logger.error( STRINGS[43] + currentLine + STRINGS[16]
                            + reportFile.getAbsolutePath() );
                    Log2.logger.error( Log2.formatException( e ) );
                } else {
                    System.err.println(
                            STRINGS[23] + currentLine + STRINGS[24] + reportFile.getAbsolutePath() );
                }
            }
        } else {
            if ( Log2.logger != null ) {
                Log2.logger.error( STRINGS[13] + reportFile.getAbsolutePath() );
            } else {
                System.err
                        .println( STRINGS[6] + reportFile.getAbsolutePath() );
            }
        }
    }

    public void parseReport( BufferedReader br ) {
        String line;
        String currentKey = "";
        try {
            if ( br != null ) {
                while ( ( line = br.readLine() ) != null ) {
                    String[] tokens = line.split( STRINGS[15] );
                    String value = "";
                    if ( tokens.length > 0 ) {
                        currentKey = tokens[0];
                        if ( tokens.length == 1 ) {
                            value = "";
                        } else {
                            value = tokens[1].trim();
                        }

                    } else {
                        continue;
                    }

                    if ( currentKey.equals( STRINGS[46] ) ) {
                        timestamp = value;
                    } else if ( currentKey.equals( STRINGS[32] ) ) {
                        String[] tokens3 = value.split( "" );

                        if ( tokens3.length > 0 ) {
                            productVersion = tokens3[0].trim();
                        }

                        if ( tokens3.length > 1 ) {
                            String[] tokens4 = tokens3[1].split( STRINGS[21] );

                            if ( tokens4.length > 0 ) {
                                licenseType = tokens4[0].trim();
                            }

                            if ( tokens4.length > 1 ) {
                                licenseEdition = tokens4[1].trim();
                            }
                        }
                    } else if ( currentKey.equals( STRINGS[25] ) ) {
                        hardwareId = value;
                    } else if ( currentKey.equals( STRINGS[30] ) ) {
                        productName = value;
                    } else if ( currentKey.equals( STRINGS[51] ) ) {
                        String[] tokens2 = value.split( "" );
                        if ( tokens2.length > 0 ) {
                            userName = tokens2[0].trim();
                        }
                        if ( tokens2.length > 1 ) {
                            userCompany = tokens2[1].trim();
                        }
                    } else if ( currentKey.equals( STRINGS[37] ) ) {
                        userEmail = value;
                    } else if ( currentKey.equals( STRINGS[35] ) ) {
                        serialNumber = value;
                    } else if ( currentKey.equals( STRINGS[27] ) ) {
                        // Expiry date followed by the remaining days
                        String[] status = value.split( " " );
                        String s1 = "";
                        if ( status.length > 0 ) {
                            s1 = status[0].trim();
                        }

                        if ( status.length > 1 ) {
                            int s1Start = status[1].indexOf( "" );
                            int s1End = status[1].indexOf( "" );
                            String daysLeftStr = status[1].substring( s1Start + 1, s1End ).trim();

                            daysLeft = Integer.valueOf( daysLeftStr );

                        }

                        try {
                            expiryDate = EXPIRY_FORMAT.parse( s1 );
                        } catch ( Exception e ) {
                            Log2.logger.error( STRINGS[14] );

                        }
                    } else if ( currentKey.equals( STRINGS[29] ) ) {
                        notes = value;
                    } else if ( currentKey.equals( STRINGS[49] ) ) {
                        extra = value;
                    } else if ( currentKey.equals( STRINGS[31] ) ) {
                        activated = value.toLowerCase().equals( STRINGS[40] );
                    }
                }

                br.close();
            } else {
                if ( Log2.logger != null ) {
                    Log2.logger.error( STRINGS[6] + outputFile.getAbsolutePath() );
                } else {
                    System.err
                            .println( STRINGS[6] + outputFile.getAbsolutePath() );
                }
            }
        } catch ( Exception e ) {
            Log2.logger.error( STRINGS[17] + currentKey + STRINGS[24] + outputFile.getAbsolutePath() );
            Log2.logger.error( e.getStackTrace() );
        }
    }

    public int getDaysLeft() {
        return daysLeft;
    }

    public void setDaysLeft( int daysLeft ) {
        this.daysLeft = daysLeft;
    }

    public Date getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate( Date expiryDate ) {
        this.expiryDate = expiryDate;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes( String notes ) {
        this.notes = notes;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra( String extra ) {
        this.extra = extra;
    }

    public boolean isActivated() {
        return activated;
    }

    public void setActivated( boolean activated ) {
        this.activated = activated;
    }

    public File getOutputFile() {
        return outputFile;
    }

    public void setOutputFile( File outputFile ) {
        this.outputFile = outputFile;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus( String status ) {
        this.status = status;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getProductName() {
        return productName;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getLicenseEdition() {
        return licenseEdition;
    }

    public String getProductVersion() {
        return productVersion;
    }

    public String getLicenseType() {
        return licenseType;
    }

    public String getKey() {
        return key;
    }

    public void setKey( String key ) {
        this.key = key;
    }

}
