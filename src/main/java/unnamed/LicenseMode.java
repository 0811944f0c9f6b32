package unnamed;

import com.license4j.LicenseValidator;
import com.license4j.ValidationStatus;

/**
 * How the program is licensed: by a licence file on this machine, or by a licence hosted on a
 * licence server for an account. The licence library validates the licence key either way.
 */
public enum LicenseMode {
    LOCAL,
    HOSTED;

    private String server;
    private Credentials credentials;
    private boolean offline;
    private boolean valid;

    /**
     * @param serverAddress the licence server, or null for the default one
     * @param account       the account and licence key
     * @param offlineOnly   whether to use only what was validated before
     */
    public void init(final String serverAddress, final Credentials account, final boolean offlineOnly) {
        this.server = serverAddress;
        this.credentials = account;
        this.offline = offlineOnly;
        this.valid = false;
    }

    /** Validates the licence key of the account again. */
    public void refresh() {
        valid = false;
        if (offline || credentials == null || credentials.getLicenseKey() == null) {
            return;
        }
        valid = LicenseValidator.validate(credentials.getLicenseKey()).getValidationStatus()
                == ValidationStatus.LICENSE_VALID;
        Log.logger.info("Licence " + name() + (server == null ? "" : " at " + server) + " for "
                + credentials.getUser() + ": " + (valid ? "valid" : "not valid"));
    }

    public boolean isValid() {
        return valid;
    }
}
