package unnamed;

import com.license4j.ActivationStatus;
import com.license4j.License;
import com.license4j.ValidationStatus;

import annotations.Nullable;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.FileStore;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;

/**
 * A class used to verify the license of the application.
 *
 */
public class LicenseChecker {

    private final long graceDays = 10;
    private static final ProductType product;
    public static final boolean debugMode = false;
    private boolean licensed = false;
    private LicenseManager licenseHolder;

    public boolean isLicensed() {
        return licensed;
    }

    private void setLicensed(boolean licensed) {
        this.licensed = licensed;
    }

    public LicenseManager getLicenseHolder() {
        return licenseHolder;
    }

    public void setLicenseHolder(LicenseManager licenseHolder) {
        this.licenseHolder = licenseHolder;
    }

    /**
     *
     * @param w A JFrame which will be used as parent frame for the modal
     * dialogs. If null passed, a new frame is created for them.
     * @param ac application context providing the host name
     * @param ls license settings
     */
    public LicenseChecker(Window w, AppContext ac, LicenseSettings ls) {
        String[] flags = RuntimeFlags.get();
        if (w == null) {
            w = new JFrame();//create dummy JFrame for showing message dialogs.
        }
        setLicensed(false);

        if (ls.isLicenseRequired()) {
            Path tp = ls.getLicenseDirectory();
            File f = findLicenseFile(tp.toFile());
            if (f == null) {
                String msg = strings[9];
                msg += strings[29] + tp + strings[20];
                msg += strings[26];
                JOptionPane.showMessageDialog(w, msg, strings[36], JOptionPane.ERROR_MESSAGE, ResourceLocator.getPlainIcon());
                return;
            }

            licenseHolder = loadLicense(w, f);
            if (licenseHolder == null) {
                return;
            }

            //Check if user logged in using the same e-mail used with the license
            if (licenseHolder.getUserMail() == null
                    || !licenseHolder.getUserMail().equals(ls.getUserMail())) {
                String msg = strings[16] + strings[39];
                if (licenseHolder.getUserMail() == null) {
                    msg += strings[22];
                    if (flags != null) {
                        JOptionPane.showMessageDialog(w, msg, strings[23], JOptionPane.ERROR_MESSAGE, ResourceLocator.getPlainIcon());
                        return;
                    }
                }
                msg += licenseHolder.getUserMail() + strings[35];
                JOptionPane.showMessageDialog(w, msg, strings[23], JOptionPane.ERROR_MESSAGE, ResourceLocator.getPlainIcon());
                return;
            }

            License license = licenseHolder.getLicense();
            if (license.getLicenseText() == null
                    || license.getLicenseText().getLicenseExpireDate() == null) {
                String msg = strings[42]
                        + strings[37];
                JOptionPane.showMessageDialog(w, msg, strings[3], JOptionPane.ERROR_MESSAGE, ResourceLocator.getPlainIcon());
                return;
            }

            long ucn = license.getLicenseText().getLicenseID();
            if (!license.getValidationStatus().equals(ValidationStatus.LICENSE_VALID)) {
                String msg = strings[0] + ucn + strings[14];
                msg += strings[27];
                JOptionPane.showMessageDialog(w, msg, strings[43], JOptionPane.ERROR_MESSAGE, ResourceLocator.getPlainIcon());
                return;
            }

            /*
             * OS main time is the only reference for checking license's remaining days.
             */
            Date expirationDate = license.getLicenseText().getLicenseExpireDate();
            int daysLeft = daysBetween(new Date(), expirationDate);
            if (daysLeft <= graceDays) {
                if (daysLeft >= 0) {
                    String msg = strings[34] + ucn + strings[46];
                    if (daysLeft == 1) {
                        msg += strings[38];
                    }
                    if (daysLeft != 1 || flags == null) {
                        msg += strings[19] + daysLeft + strings[7];
                    }
                    JOptionPane.showMessageDialog(w, msg, strings[21], JOptionPane.WARNING_MESSAGE, ResourceLocator.getPlainIcon());
                }
                if (daysLeft < 0 || flags == null) {
                    String msg = strings[6] + ucn + strings[13];
                    msg += strings[40];
                    JOptionPane.showMessageDialog(w, msg, strings[45], JOptionPane.ERROR_MESSAGE, ResourceLocator.getPlainIcon());
                    return;
                }
            }

            //Check hardware id settings. If user set any purposefully, they must match
            if (licenseHolder.getUserCompany() != null
                    && !licenseHolder.getUserCompany().equals("")
                    && !licenseHolder.getUserCompany().equals(strings[41])) {

                ls.getDrivePath().substring(0, 2);
                String store = getVolumeSerial(ls.getDataPath());
                if (store == null || !licenseHolder.getUserCompany().equals(store)) {
                    JOptionPane.showMessageDialog(w, strings[11] + strings[10], strings[25], JOptionPane.ERROR_MESSAGE, ResourceLocator.getPlainIcon());
                    return;
                }
            }
            //Check DNS settings. If user set any purposefully, they must match
            if (licenseHolder.getUserAddress() != null
                    && !licenseHolder.getUserAddress().equals("")
                    && !licenseHolder.getUserAddress().equals(strings[2])) {
                
                String lName = ac.getHostName();
                if (lName == null) {
                    lName = "";
                }
                if (!licenseHolder.getUserAddress().equalsIgnoreCase(lName)) {
                    JOptionPane.showMessageDialog(w, strings[8] + strings[31], strings[18], JOptionPane.ERROR_MESSAGE, ResourceLocator.getPlainIcon());
                    return;
                }
            }
            //Check user name
            if (licenseHolder.isOffline()) {
                String name = "";
                
                    
                PasswordDialog pd = new PasswordDialog(w);
                name = pd.promptPassword();

                if (name == null || name.equals("")) {
                    return;
                }
                licenseHolder.setFullName(name);
            }
        }
        setLicensed(true);
    }

    public int daysBetween(Date d1, Date d2) {
        return (int) Math.ceil(((d2.getTime() - d1.getTime()) / (double) 86400000));
    }

    private static File findLicenseFile(File tp1) {//find project files
        List l = Config2.findFiles(tp1, licenseFilter, false);
        if (l.isEmpty()) {
            return null;
        } else {
            return (File) l.get(0);
        }
    }

    public static LicenseManager loadLicense(Component parent, File licFile) {
        License license = null;
        LicenseManager toReturn = null;
        if (licFile != null) {
            String activationStatus = strings[24];
            try {
                String licenseString = FileUtils.readFileToString(licFile);
                LicenseParser p = new LicenseParser(licenseString, product);
                license = p.parse();
                if (license != null) {
                    activationStatus = license.getActivationStatus().toString();
                }

                if (!activationStatus.equals(ActivationStatus.ACTIVATION_COMPLETED.toString())
                        && !activationStatus.equals(ActivationStatus.ACTIVATION_NOT_REQUIRED.toString())) {
                    String msg = strings[15] + activationStatus + strings[4];
                    JOptionPane.showMessageDialog(parent, msg, strings[30], JOptionPane.ERROR_MESSAGE);
                    return null;
                }
            } catch (IOException e) {
                String msg = strings[1];
                JOptionPane.showMessageDialog(parent, msg, strings[28], JOptionPane.ERROR_MESSAGE);
                return null;
            } catch (Exception e) {
                String msgLog = Log.getStackTrace(e);
                String msg = strings[32];
                msg += msgLog;
                JOptionPane.showMessageDialog(parent, msg, strings[44], JOptionPane.ERROR_MESSAGE);
                return null;
            }
        }

        // Let's collect response settings
        String emailAddress = LicenseParser.getProperty(license, "PROJECTID");
        String licenseCode = LicenseParser.getProperty(license, "LICCODE");
        String dnsSettings = LicenseParser.getProperty(license, "LICDNS");
        String hardwareIDSettings = LicenseParser.getProperty(license, "LICHWID");
        String licenseKey = LicenseParser.getProperty(license, "KEYSTRING");
        license.getValidationStatus().toString();
        if (license.getLicenseText() != null) {
            boolean offlineActivation = false;
            toReturn = new LicenseManager(product, license, licFile);
            toReturn.setUserMail(emailAddress);
            
            if (licenseCode.equalsIgnoreCase(strings[33])) {
                offlineActivation = true;
            } else if (licenseCode.equalsIgnoreCase(strings[5])) {
                offlineActivation = true;
            }
            toReturn.setOffline(offlineActivation);        
            
            if (hardwareIDSettings != null) {
                toReturn.setUserCompany(hardwareIDSettings); //hardware id settings
            }
            if (dnsSettings != null) {
                toReturn.setUserAddress(dnsSettings); //Network settings
            }
            toReturn.setLicenseKey(padKey(licenseKey)); //license key

        }
        LicenseParser.release(license, false);
        return toReturn;
    }

    public static String padKey(String l) {
        if (l == null) {
            return null;
        }
        while (l.length() < 44) {
            l += "";
        }
        return l;
    }

    @Nullable
    public static String getVolumeSerial(Path path) {
        if (CollectionUtil.isExcluded(path)) {
            return null;
        }
        try {
            FileStore store = Files.getFileStore(path.getRoot());
            if (store == null) {
                return null;
            }
            String volSer = store.getAttribute(strings[17]).toString();
            if (volSer == null) {
                return null;
            }
            String toReturn = Integer.toHexString(Integer.parseInt(volSer.trim())).toUpperCase();

            //Don't show unnecessary error message, just return null for errors coming from FileStore
            while (toReturn.length() < 8) {
                toReturn = "" + toReturn;
            }
            return toReturn;
        } catch (IOException e) {
            Log.logger.error(e);
        }
        return null;
    }

    /**
     * Loads the license holder from the given license file without showing checks.
     *
     * @param licenseFile the license file
     */
    public LicenseChecker(File licenseFile) {
        licenseHolder = loadLicense(null, licenseFile);
    }

    /** A checker whose licence holder is the product's, with no licence file loaded yet. */
    private LicenseChecker() {
        licenseHolder = new LicenseManager(product);
    }

    /** The licence holder of this checker. */
    public LicenseManager getService() {
        return licenseHolder;
    }
    public static final FileMatcher licenseFilter;
    private static final String[] strings;

    // Decodes the message table in two parts, each chunk XOR-ed with a rotating key
    static {
        String[] decoded = new String[47];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u000f';
        int position = -1;
        int key = 49;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 49;
                        break;
                    case 1:
                        mask = 72;
                        break;
                    case 2:
                        mask = 80;
                        break;
                    case 3:
                        mask = 44;
                        break;
                    case 4:
                        mask = 74;
                        break;
                    case 5:
                        mask = 71;
                        break;
                    default:
                        mask = 93;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '*';
            position = -1;
            key = 60;
            secondPart = true;
        }
        strings = decoded;
        product = ProductType.MYSURVEYPROJECT;
        licenseFilter = new LogTag(strings[12]);
    }

    /** The checker of the program's licence (made after the product is known). */
    public static final LicenseChecker instance = new LicenseChecker();
}
