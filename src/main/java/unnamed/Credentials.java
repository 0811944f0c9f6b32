package unnamed;

/**
 * The account and licence key with which a hosted licence is asked for.
 */
public class Credentials {

    private final String user;
    private final String licenseKey;

    public Credentials(final String user, final String licenseKey) {
        this.user = user;
        this.licenseKey = licenseKey;
    }

    public String getUser() {
        return user;
    }

    public String getLicenseKey() {
        return licenseKey;
    }
}
