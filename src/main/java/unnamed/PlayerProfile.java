package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.UUID;

/**
 * A project profile: a project folder with its profile file, which holds the project's id, its
 * licence and protection flags and its pages. The profile file is a properties file.
 */
public class PlayerProfile extends AppConfig2 implements Context {

    /** Extension of profile files. */
    public static final String FILE_TYPE = ".profile";

    private static final String FILE_NAME = "project" + FILE_TYPE;

    private final Properties values = new Properties();
    private final Registry registry = new Registry(this);
    private Path baseDir;

    public PlayerProfile(final Path directory) {
        super(null, directory, false);
        this.baseDir = directory;
    }

    /**
     * Reads the profile of a project folder, or of the folder of a profile file.
     *
     * @param create whether to write a new profile file when there is none
     */
    public static PlayerProfile load(final Path path, final boolean create) {
        final Path folder = Files.isDirectory(path) ? path : path.toAbsolutePath().getParent();
        final PlayerProfile profile = new PlayerProfile(folder);
        if (!profile.load() && create) {
            profile.save();
        }
        return profile;
    }

    /** Reads the profile file; false if there is none or it can't be read. */
    public boolean load() {
        final Path file = getSettingKey();
        if (!Files.isRegularFile(file)) {
            return false;
        }
        try (InputStream in = Files.newInputStream(file)) {
            values.load(in);
            return true;
        } catch (IOException e) {
            Log.logger.warn(Log.stackTraceOf(e));
            return false;
        }
    }

    /** Writes the profile file; false if it can't be written. */
    public boolean save() {
        try (OutputStream out = Files.newOutputStream(getSettingKey())) {
            values.setProperty("id", getProjectId());
            values.store(out, null);
            return true;
        } catch (IOException e) {
            Log.logger.warn(Log.stackTraceOf(e));
            return false;
        }
    }

    /** The profile file. */
    public Path getSettingKey() {
        return getDirectory().resolve(FILE_NAME);
    }

    /** The project's name: the name of its folder. */
    public String getName() {
        final Path name = getDirectory().getFileName();
        return name == null ? "" : name.toString();
    }

    /** The project's id: the one in the profile file, else one made from its folder. */
    public String getProjectId() {
        final String id = values.getProperty("id");
        return id != null ? id : UUID.nameUUIDFromBytes(
                getDirectory().toAbsolutePath().toString().getBytes(StandardCharsets.UTF_8)).toString();
    }

    /** The project settings in the project folder, or null if they can't be read. */
    public Settings2 getProjectSettings() {
        final Settings2 settings = new Settings2(this);
        return settings.load(false) ? settings : null;
    }

    /** The profile's id (the same as {@link #getProjectId()}). */
    public String getId() {
        return getProjectId();
    }

    /** The revision of the profile, as its profile file gives it, or an empty text. */
    public String getRevision() {
        return values.getProperty("revision", "");
    }

    /** Makes this the profile of the run. */
    public void activate() {
        AppContext2.getInstance().setProfileName(getName());
    }

    /** The suffix that this profile adds to bookmark keys and file names. */
    public String getSelector(final boolean withSeparator) {
        return (withSeparator ? "_" : "") + AppContext2.normalizeName(getName());
    }

    /** The folder where the project is opened. */
    public Path getBaseDir() {
        return baseDir;
    }

    public void setDirectory(final Path directory) {
        this.baseDir = directory;
    }

    @Override
    public boolean includesAll() {
        return flag("includeAll");
    }

    @Override
    public Registry getRegistry() {
        return registry;
    }

    public boolean isProtected() {
        return flag("protected");
    }

    public boolean isRestricted() {
        return flag("restricted");
    }

    public boolean isRegistered() {
        return flag("registered");
    }

    public boolean isTrial() {
        return flag("trial");
    }

    public Distribution getEdition() {
        final String edition = values.getProperty("edition");
        for (final Distribution distribution : Distribution.values()) {
            if (distribution.name().equalsIgnoreCase(edition)) {
                return distribution;
            }
        }
        return Distribution.UNDEFINED;
    }

    public String getSerial() {
        return values.getProperty("serial", "");
    }

    public String getInstallPath() {
        return values.getProperty("installPath", AppContext2.getInstance().getRootPath());
    }

    public Path getDataPath() {
        return getDirectory().resolve(values.getProperty("dataFolder", "data"));
    }

    /** Whether the project may only be opened with a project licence. */
    public boolean isLicenseRequired() {
        return flag("licenseRequired");
    }

    /** The folder of the project's licence files. */
    public Path getLicenseDirectory() {
        return getDirectory().resolve(values.getProperty("licenseFolder", "license"));
    }

    /** The e-mail address the user is known by in this project, or null. */
    public String getUserMail() {
        return values.getProperty("userMail");
    }

    /** The data folder as an absolute path text, beginning with its drive where there are drives. */
    public String getDrivePath() {
        return getDataPath().toAbsolutePath().toString();
    }

    public String getHomePage() {
        return values.getProperty("homePage", "");
    }

    public String getLastPage() {
        return values.getProperty("lastPage", "");
    }

    public Path getSupportFolder() {
        return getDirectory().resolve(values.getProperty("supportFolder", "support"));
    }

    public int getQueueSize() {
        return Integer.parseInt(values.getProperty("queueSize", "1"));
    }

    private boolean flag(final String key) {
        return Boolean.parseBoolean(values.getProperty(key, "false"));
    }
}
