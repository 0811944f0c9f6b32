package unnamed;

import java.nio.file.Path;

/**
 * The profile of the project that the launcher opens, with its licence and protection flags.
 */
public class LicenseSettings extends PlayerProfile {

    /** Key under which the launcher records the project folder given on the command line. */
    public static final String projectSettingKey = "project";

    public LicenseSettings(final Path directory) {
        super(directory);
    }

    /**
     * The key of the program's licence.
     *
     * @param orEmpty whether no key is given as an empty text (else as null)
     */
    public String getActivationKey(final boolean orEmpty) {
        final String key = AppContext2.getInstance().getLicenseManager().getLicenseKey();
        return key == null && orEmpty ? "" : key;
    }

    /** The licence's title (the same as {@link #getHeading()}). */
    public String getTitle() {
        return getHeading();
    }

    /** The licence's subtitle (the same as {@link #getSubheading()}). */
    public String getSubtitle() {
        return getSubheading();
    }

    /** The heading shown for the project: the name of the program. */
    public String getHeading() {
        return BuildInfo.getProductName();
    }

    /** The line below the heading: the project's name. */
    public String getSubheading() {
        return getName();
    }

    /** The detail shown with the project: its edition. */
    public String getDetail() {
        return getEdition().getLabel();
    }

    /** Where the project's profile file is, as text. */
    public String getLocationText() {
        return String.valueOf(getLocation());
    }

    /** The project's profile file. */
    public Path getLocation() {
        return getSettingKey();
    }
}
