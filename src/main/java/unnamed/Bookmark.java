package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * A bookmark of a project in a bookmark library: where the project was last opened with a
 * profile, how often, and in which state. Applying it opens the project where it was left.
 */
public class Bookmark {

    private final String key;
    private String id = UUID.randomUUID().toString();
    private String libraryName = "";
    private String description = "";
    private String comment = "";
    private String status = "";
    private String level;
    private Path position;
    private int progress;
    private PlayerProfile playerProfile;
    private Path outputDir;
    private String profileId;
    private String customPath;
    private boolean profileFolder;

    public Bookmark(final String key, final PlayerProfile playerProfile) {
        this.key = key;
        this.level = key;
        this.playerProfile = playerProfile;
    }

    /**
     * Reads the bookmarks of a library file, as {@link BookmarkLibrary} writes them: one element
     * per bookmark below the root, with its id and name as attributes and, in this order, the
     * library name, description, position, progress, status, comment and profile key.
     *
     * @param playerProfile the profile given to each bookmark; may be null
     */
    public static List<Bookmark> loadFromFile(final File file, final PlayerProfile playerProfile)
            throws ParserConfigurationException, SAXException, IOException {
        final Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
                .getDocumentElement();
        final List<Bookmark> loaded = new ArrayList<>();
        for (final Element element : children(root)) {
            String id = null;
            String name = null;
            final NamedNodeMap attributes = element.getAttributes();
            for (int i = 0; i < attributes.getLength(); i++) {
                final String value = attributes.item(i).getNodeValue();
                if (id == null && isUuid(value)) {
                    id = value;
                } else {
                    name = value;
                }
            }
            final List<Element> fields = children(element);
            if (name == null || fields.size() < 6) {
                continue;
            }
            final Bookmark bookmark = new Bookmark(name, playerProfile);
            if (id != null) {
                bookmark.id = id;
            }
            bookmark.libraryName = fields.get(0).getTextContent();
            bookmark.description = fields.get(1).getTextContent();
            bookmark.position = Paths.get(fields.get(2).getTextContent());
            bookmark.progress = Integer.parseInt(fields.get(3).getTextContent().trim());
            bookmark.status = fields.get(4).getTextContent();
            bookmark.comment = fields.get(5).getTextContent();
            loaded.add(bookmark);
        }
        return loaded;
    }

    private static List<Element> children(final Element parent) {
        final List<Element> elements = new ArrayList<>();
        final NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
                elements.add((Element) nodes.item(i));
            }
        }
        return elements;
    }

    private static boolean isUuid(final String value) {
        try {
            return UUID.fromString(value).toString().equalsIgnoreCase(value);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** Opens the project where it was left: the remembered folder, if it still exists. */
    public void apply() {
        if (position != null && Files.isDirectory(position)) {
            outputDir = position;
        }
        position = outputDir;
        progress++;
    }

    public String getKey() {
        return key;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return key;
    }

    public String getLibraryName() {
        return libraryName;
    }

    public String getDescription() {
        return description;
    }

    public String getComment() {
        return comment;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(final String status) {
        this.status = status;
    }

    public void setLevel(final String level) {
        this.level = level;
    }

    public Path getPosition() {
        return position;
    }

    public void setPosition(final Path position) {
        this.position = position;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(final int progress) {
        this.progress = progress;
    }

    public void setPlayerProfile(final PlayerProfile playerProfile) {
        this.playerProfile = playerProfile;
    }

    /** The distribution of the bookmark's profile. */
    public Distribution getType() {
        return playerProfile == null ? Distribution.UNDEFINED : playerProfile.getEdition();
    }

    public Path getOutputDir() {
        return outputDir;
    }

    public void setOutputDir(final Path outputDir) {
        this.outputDir = outputDir;
    }

    /** The folder where the project is opened. */
    public Path getDirectory() {
        return outputDir;
    }

    /** The folder where the project was last opened (the same as {@link #getPosition()}). */
    public Path getPath() {
        return position;
    }

    /** Sets the folder where the project is opened (the same as {@link #setPosition(Path)}). */
    public void setPath(final Path path) {
        this.position = path;
    }

    /** The revision of the bookmark's profile, or an empty text. */
    public String getRevision() {
        return playerProfile == null ? "" : playerProfile.getRevision();
    }

    /** Records the id of the profile the project was opened with. */
    public void setProfileId(final String profileId) {
        this.profileId = profileId;
    }

    /** The folder chosen by hand for the project, or null when none was. */
    public String getCustomPath() {
        return customPath;
    }

    public void setCustomPath(final String customPath) {
        this.customPath = customPath;
    }

    /** Whether the project is kept in the folder of its profile (else in a folder chosen by hand). */
    public boolean isProfileFolder() {
        return profileFolder;
    }

    public void setProfileFolder(final boolean profileFolder) {
        this.profileFolder = profileFolder;
    }
}
