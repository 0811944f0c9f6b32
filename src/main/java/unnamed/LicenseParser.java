package unnamed;

import com.license4j.License;
import com.license4j.LicenseText;
import com.license4j.LicenseValidator;
import com.license4j.ValidationStatus;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * Reads the text of a licence of the program with the licence library, and keeps the licences
 * that the run uses. The library decides whether a licence is valid; this class only reads it.
 */
public class LicenseParser {

    /** The name of the key that the program's licences are checked with (the library's default key). */
    public static final String KEY = "default";

    /** The signed field of a licence that names the edition it grants. */
    private static final String EDITION_FIELD = "EDITION";

    /** The licences in use by the run. */
    private static final Set<License> registered = Collections.newSetFromMap(new IdentityHashMap<>());

    private final String text;
    private final int formatVersion;
    private final String key;
    private final ProductType product;

    /** A parser of a licence text of the product, in the current format, checked with {@link #KEY}. */
    public LicenseParser(final String text, final ProductType product) {
        this(text, 0, KEY, product);
    }

    /**
     * @param text the licence text
     * @param formatVersion the version of the licence format the text is written in (0: current)
     * @param key the name of the key the licence is checked with
     * @param product the product the licence is for
     */
    public LicenseParser(final String text, final int formatVersion, final String key, final ProductType product) {
        this.text = text;
        this.formatVersion = formatVersion;
        this.key = key;
        this.product = product;
    }

    /** Reads the licence; an invalid licence is logged as an error. */
    public License parse() {
        return parse(true);
    }

    /**
     * Reads the licence with the licence library.
     *
     * @param report whether an invalid licence is logged as an error (else as information)
     * @return the licence as the library read it (valid or not), or null if there is no text
     */
    public License parse(final boolean report) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        final License license = LicenseValidator.validate(text.trim());
        if (license.getValidationStatus() != ValidationStatus.LICENSE_VALID) {
            final String message = "Licence of " + product + " (format " + formatVersion + ", key " + key
                    + ") is not valid: " + license.getValidationStatus();
            if (report) {
                Log.logger.error(message);
            } else {
                Log.logger.info(message);
            }
        }
        return license;
    }

    /** The signed field of the licence under the name, or null if it has none. */
    public static String getProperty(final License license, final String name) {
        final LicenseText licenseText = license == null ? null : license.getLicenseText();
        if (licenseText == null || licenseText.getCustomSignedFeatures() == null) {
            return null;
        }
        return licenseText.getCustomSignedFeatures().get(name);
    }

    /** The edition the licence grants, or null if it names none. */
    public static Distribution getStatus(final License license) {
        final String edition = getProperty(license, EDITION_FIELD);
        if (edition == null) {
            return null;
        }
        for (final Distribution distribution : Distribution.values()) {
            if (distribution.getLabel().equalsIgnoreCase(edition.trim())) {
                return distribution;
            }
        }
        return null;
    }

    /**
     * Takes the licence in use by the run.
     *
     * @param autoActivate whether the licence is activated online with the licence library when it
     *                     needs activation
     */
    public static void register(final License license, final boolean autoActivate) {
        if (license == null) {
            return;
        }
        License used = license;
        if (autoActivate && license.isActivationRequired() && !license.isActivationCompleted()) {
            used = LicenseValidator.autoActivate(license);
            Log.logger.info("Licence activation: " + used.getActivationStatus());
        }
        synchronized (registered) {
            registered.add(used);
        }
    }

    /**
     * Gives the licence back: the run no longer uses it.
     *
     * @param report whether the release is logged
     */
    public static void release(final License license, final boolean report) {
        if (license == null) {
            return;
        }
        final boolean removed;
        synchronized (registered) {
            removed = registered.remove(license);
        }
        if (report && removed) {
            Log.logger.info("Licence released");
        }
    }
}
