package unnamed;

import com.license4j.ActivationStatus;
import com.license4j.HardwareID;
import com.license4j.License;
import com.license4j.LicenseValidator;
import com.license4j.ValidationStatus;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * The licence session of a run: the licence text of the program (from the work folder, a
 * licence file or none) and the result of its validation by the licence library. Without a
 * licence text the licence has to be activated online, in the licence window.
 */
public class AppInfo {

    private static String[] info = new String[0];

    private final AppContext2 context;
    private final ProductType product;
    private final String licenseText;
    private final boolean fromFile;
    private LicenseVendor vendor;
    private boolean validated;
    private boolean valid;
    private boolean activated;
    private boolean interactive = true;
    private boolean confirmed;

    /** A session with the licence text kept in the work folder. */
    public AppInfo(final AppContext2 context, final String licenseText) {
        this(context, ProductType.MYSURVEYAPPLICATION, licenseText, false);
    }

    /** A session without a licence text: the licence is activated online. */
    public AppInfo(final AppContext2 context, final ProductType product) {
        this(context, product, null, false);
    }

    /**
     * @param licenseText the licence text, or null
     * @param fromFile    whether the text comes from a licence file named at the start
     */
    public AppInfo(final AppContext2 context, final ProductType product, final String licenseText,
                   final boolean fromFile) {
        this.context = context;
        this.product = product;
        this.licenseText = licenseText;
        this.fromFile = fromFile;
        this.vendor = licenseText == null ? LicenseVendor.CRYPTLEX : LicenseVendor.LICENSE_FILE;
    }

    /** The build number of the program's jar, or null when it runs from classes. */
    public static String getBuildNumber() {
        final Package pkg = AppInfo.class.getPackage();
        return pkg == null ? null : pkg.getImplementationVersion();
    }

    /**
     * The obfuscator's value that the export tool fetches and does not use: the build number
     * (null when the program runs from classes).
     */
    public static String getValue() {
        return getBuildNumber();
    }

    /**
     * A leftover of the obfuscator that the licence dialogs read and then only test for null: the
     * info array. It is set, the value under which they take their normal path.
     */
    public static String[] loadInfo() {
        return info;
    }

    /** The version of the program, which the licence dialogs read (never null once loaded). */
    public static String getInfo() {
        return BuildInfo.getVersionInfo();
    }

    /** The e-mail address of the holder of the program's licence, or null if it is not known. */
    public static String getEmail() {
        final String mail = AppContext2.getInstance().getLicenseManager().getUserInfo(UserField.USER_MAIL);
        return mail == null || mail.isEmpty() ? null : mail;
    }

    /** The distribution (edition) that the licence puts in force. */
    public Distribution getDistribution() {
        return LevelGate.current();
    }

    /** The user of the licence: the holder it names, else the user of this machine. */
    public java.security.Principal getUser() {
        final String holder = AppContext2.getInstance().getLicenseManager().getUserInfo(UserField.USER_NAME);
        final String name = holder == null || holder.isEmpty() ? System.getProperty("user.name") : holder;
        return () -> name;
    }

    /** The name of the licensed program (the same as {@link #getAppName()}). */
    public String getProductName() {
        return getAppName();
    }

    /** The user data that the program's licence holds, or an empty text. */
    public String getValue(final UserField field) {
        return AppContext2.getInstance().getLicenseManager().getUserInfo(field);
    }

    /** The name of the licensed program. */
    public String getAppName() {
        return BuildInfo.getProductName();
    }

    /** The system the program runs on, for licence requests. */
    public String getSystemInfo() {
        return System.getProperty("os.name") + ' ' + System.getProperty("os.version") + ' '
                + System.getProperty("os.arch") + ", Java " + System.getProperty("java.version");
    }

    /** The installation of the program, for licence requests. */
    public String getInstallInfo() {
        final AppContext2 owner = context != null ? context : AppContext2.getInstance();
        return owner.getInstallPath() + ", " + owner.getWorkDir();
    }

    /**
     * The page where a licence is requested (or given back): the licence vendor's page that the
     * system property {@code license.url} names, else the folder where the licence file goes.
     *
     * @param activation whether a licence is requested (else given back)
     */
    public URL getLicenseUrl(final boolean activation) {
        final String page = System.getProperty("license.url");
        try {
            if (page != null && !page.isEmpty()) {
                return new URL(page);
            }
            final AppContext2 owner = context != null ? context : AppContext2.getInstance();
            return owner.getDataPath().toUri().toURL();
        } catch (MalformedURLException e) {
            throw new IllegalStateException("Bad licence page " + page, e);
        }
    }

    /**
     * What the licence vendor needs to issue (or take back) the licence of this machine: the
     * product, the version, the code of this machine and the vendor of the licence.
     *
     * @param activation whether a licence is requested (else given back)
     */
    public String getRequestData(final boolean activation) {
        return (activation ? "Licence request" : "Licence return") + '\n'
                + "Product: " + product + '\n'
                + "Version: " + BuildInfo.getVersionInfo() + '\n'
                + "Machine: " + HardwareID.getHardwareIDFromHostName() + '\n'
                + "Vendor: " + vendor + '\n';
    }

    /** Sets the obfuscator's info array ({@link #loadInfo()}). */
    public static void setup(final String[] values) {
        info = values;
    }

    /**
     * Whether the start information (product and version, {@link AppContext2#getLaunchInfo()})
     * is that of this program: a licence of this program may only be used to start it.
     */
    public static boolean checkLaunch(final String launchInfo) {
        final String product = BuildInfo.getProductName();
        final boolean ok = launchInfo != null && product != null && launchInfo.startsWith(product);
        if (!ok) {
            Log.logger.error("The start information " + launchInfo + " is not that of " + product);
        }
        return ok;
    }

    /**
     * Validates the licence with the licence library: the licence is valid when the library
     * finds it valid and activated (or not needing activation). A session without a licence text
     * asks the context's licence manager (the licence the licence window activated). A valid
     * licence enables the features that its signed fields name.
     */
    public void validate(final boolean interactiveRun) {
        this.interactive = interactiveRun;
        valid = false;
        activated = false;
        License license = null;
        if (licenseText != null && !licenseText.trim().isEmpty()) {
            license = LicenseValidator.validate(licenseText.trim());
            activated = license.isActivationCompleted()
                    || license.getActivationStatus() == ActivationStatus.ACTIVATION_NOT_REQUIRED;
            valid = license.getValidationStatus() == ValidationStatus.LICENSE_VALID && activated;
        } else if (licenseText == null) {
            final LicenseManager manager = context.getLicenseManager();
            license = manager.getLicense();
            activated = manager.isActivated() || manager.isActivationNotRequired();
            valid = manager.isLicenseValid() && activated;
        }
        if (valid && license.getLicenseText() != null) {
            license.getLicenseText().getCustomSignedFeatures().keySet().stream().map(this::lookup)
                    .filter(java.util.Objects::nonNull).forEach(feature -> feature.setEnabled(true));
        }
        validated = true;
        Log.logger.info("Licence of " + product + (fromFile ? " from file" : "") + ": "
                + (valid ? "valid" : "not valid"));
    }

    /**
     * Validates the licence and tells whether it is valid; an interactive check of a licence that
     * is not valid shows the licence window, which checks the licence again.
     */
    public boolean verify(final boolean interactiveRun) {
        validate(interactiveRun);
        if (interactiveRun && !valid) {
            LaunchMain.showSurveyWindow(null, context);
        }
        return isValid();
    }

    /** Whether the licence was validated and is valid. */
    public boolean isValid() {
        return validated && valid;
    }

    /** Whether the licence can be used: it is valid, after validating it if needed. */
    public boolean isUsable() {
        if (!validated) {
            validate(interactive);
        }
        return valid;
    }

    public boolean isActivated() {
        return activated;
    }

    public void setActivated(final boolean activated) {
        this.activated = activated;
    }

    public LicenseVendor getVendor() {
        return vendor;
    }

    public void setInteractive(final boolean interactive) {
        this.interactive = interactive;
    }

    /** Whether the user has to confirm the use of an online licence on this machine. */
    public boolean needsConfirmation() {
        return isValid() && vendor == LicenseVendor.CRYPTLEX;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public void setConfirmed(final boolean confirmed) {
        this.confirmed = confirmed;
        if (confirmed && context != null) {
            context.setSession(this);
        }
    }

    /** The feature the licence lists under that name, or null if there is none. */
    public Feature lookup(final String name) {
        for (final Feature feature : Feature.values()) {
            if (feature.isListed() && feature.getName().equalsIgnoreCase(name)) {
                return feature;
            }
        }
        return null;
    }
}
