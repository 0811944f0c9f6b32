package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.Properties;

import java.util.Date;

/**
 * A record of the project's record table: one document filed by the user, with its name,
 * description, comment, version, last change, category, state and kind.
 */
public class Record {

    private final String id;
    private final RecordContext context;
    private final ContentKind type;
    private String name;
    private String description;
    private String comment;
    private int version;
    private Date modifiedDate;
    private RecordCategory category;
    private RecordState status;

    public Record(String id, RecordContext context, ContentKind type) {
        this.id = id;
        this.context = context;
        this.type = type;
        this.modifiedDate = new Date();
        this.category = new RecordCategory("");
    }

    public String getId() {
        return id;
    }

    public RecordContext getContext() {
        return context;
    }

    public ContentKind getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getVersion() {
        return version;
    }

    public Date getModifiedDate() {
        return modifiedDate;
    }

    public RecordCategory getCategory() {
        return category;
    }

    public void setCategory(RecordCategory category) {
        this.category = category;
    }

    public RecordState getStatus() {
        return status;
    }

    public void setStatus(RecordState status) {
        this.status = status;
    }

    /*
     * How the record is shown in a view (see AppState#getRecord): the part of its document in
     * view, the scale and the point the view looks at.
     */
    private java.awt.geom.Rectangle2D extent;
    private Double scale;
    private geometry.Point3d lookAtPoint;
    private boolean readOnly;

    /** The document the record shows, when it is not the document of its context. */
    private Document2 shown;

    /**
     * What the record shows: its document (the one given with {@link #setDocument}, else that of
     * its context), or null when it has none.
     */
    public Entity getEntity() {
        Document2 document = shown != null ? shown : context == null ? null : context.getDocument();
        return document == null ? null : new Shown(document);
    }

    /** Makes the record show a document (one that is not the document of its context). */
    public void setDocument(Document2 document) {
        this.shown = document;
    }

    /** The document of a record, as the thing a view shows. */
    private static final class Shown implements Entity {

        private final Document2 document;

        Shown(Document2 document) {
            this.document = document;
        }

        @Override
        public Document2 getDocument() {
            return document;
        }
    }

    /** The part of the document in view, or null for the whole document. */
    public java.awt.geom.Rectangle2D getExtent() {
        return extent;
    }

    public void setExtent(java.awt.geom.Rectangle2D extent) {
        this.extent = extent;
    }

    /** The scale the document is shown at, or null to fit it (its extent) into the view. */
    public Double getScale() {
        return scale;
    }

    public void setScale(Double scale) {
        this.scale = scale;
    }

    /** Turns the record's view to look at a point (in the project's coordinates). */
    public void lookAt(geometry.Point3d point) {
        this.lookAtPoint = point == null ? null : new geometry.Point3d(point);
    }

    /** The point the record's view looks at, or null if it was not turned to one. */
    public geometry.Point3d getLookAt() {
        return lookAtPoint == null ? null : new geometry.Point3d(lookAtPoint);
    }

    /** Whether the record may not be changed in its view. */
    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    // ----- the record of a submitted document (see ValidationDialog): its file and the record file beside it

    /** The extension of a record file (added to the record's file name). */
    public static final String RECORD_EXTENSION = ".record";

    private Path path;
    private String hash;
    private String creator;
    private String owner;
    private String account;
    private String folder;
    private String note;
    private Defaults defaults;
    private ConnectionConfig connection;
    private SyncState syncState = SyncState.MODIFIED;
    private Document3 document;

    /** A new record of the file at {@code path}, of a kind, for a project (null: none). */
    public static Record create(Path path, ContentKind kind, ConnectionConfig connection) {
        Record record = new Record(path.toAbsolutePath().normalize().toString(), null, kind);
        record.path = path;
        record.connection = connection;
        return record;
    }

    /** The record of the file at {@code path} as its record file holds it, or null when it has none (or it can not be read). */
    public static Record load(Path path) {
        Path file = recordFileOf(path);
        if (!Files.isRegularFile(file)) {
            return null;
        }
        Properties stored = new Properties();
        try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            stored.load(in);
        }
        catch (IOException | IllegalArgumentException e) {
            Log.logger.error(Log.stackTrace(e));
            return null;
        }
        ContentKind kind = ContentKind.NULL;
        try {
            kind = ContentKind.valueOf(stored.getProperty("kind", ContentKind.NULL.name()));
        }
        catch (IllegalArgumentException e) {
            Log.logger.warn("Unknown kind in {}", file);
        }
        Record record = create(path, kind, null);
        record.name = stored.getProperty("name");
        record.comment = stored.getProperty("comment", "");
        record.hash = stored.getProperty("hash");
        String state = stored.getProperty("state");
        try {
            record.status = state == null ? null : RecordState.valueOf(state);
            record.version = Integer.parseInt(stored.getProperty("version", "0"));
            record.modifiedDate = new Date(Long.parseLong(stored.getProperty("modified", "0")));
        }
        catch (IllegalArgumentException e) {
            Log.logger.error(Log.stackTrace(e));
            return null;
        }
        record.creator = stored.getProperty("creator");
        record.owner = stored.getProperty("owner");
        record.account = stored.getProperty("account");
        record.folder = stored.getProperty("folder");
        record.note = stored.getProperty("note");
        record.syncState = SyncState.UP_TO_DATE;
        return record;
    }

    private static Path recordFileOf(Path path) {
        return path.resolveSibling(path.getFileName() + RECORD_EXTENSION);
    }

    /** The hash the records keep of a file's content: SHA-256, in hexadecimal. */
    public static String hashOf(Path file) {
        try (InputStream in = Files.newInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] buffer = new byte[65536];
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                digest.update(buffer, 0, n);
            }
            return HexFormat.of().formatHex(digest.digest());
        }
        catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
            return null;
        }
        catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The record's file, or null for a record of the record table only. */
    public Path getPath() {
        return path;
    }

    /** The hash of the file's content when it was submitted, or null. */
    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
        syncState = SyncState.MODIFIED;
    }

    /** Where the record stands in its publication (the same as {@link #getStatus()}). */
    public RecordState getState() {
        return status;
    }

    /** Sets where the record stands (null: nowhere particular); with {@code markModified} its record file is out of date. */
    public void setState(RecordState state, boolean markModified) {
        this.status = state;
        if (markModified) {
            syncState = SyncState.MODIFIED;
        }
    }

    /** Records when the record's document last changed. */
    public void setModified(Date date) {
        this.modifiedDate = date;
        syncState = SyncState.MODIFIED;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    /** The service defaults the record was made with. */
    public void setDefaults(Defaults defaults) {
        this.defaults = defaults;
    }

    /** The name of the workspace folder the record's file lies in. */
    public void setFolder(String folder) {
        this.folder = folder;
    }

    /** The note of the record's validation phase. */
    public void setNote(String note) {
        this.note = note;
    }

    public SyncState getSyncState() {
        return syncState;
    }

    public void setSyncState(SyncState syncState) {
        this.syncState = syncState;
    }

    /** The record's number in its sequence of versions. */
    public long getSequence() {
        return version;
    }

    /** The record's values, as its record file holds them. */
    public Properties toProperties() {
        Properties stored = new Properties();
        put(stored, "name", name);
        put(stored, "comment", comment);
        put(stored, "hash", hash);
        put(stored, "state", status == null ? null : status.name());
        put(stored, "kind", type == null ? null : type.name());
        put(stored, "creator", creator);
        put(stored, "owner", owner);
        put(stored, "account", account);
        put(stored, "folder", folder);
        put(stored, "note", note);
        put(stored, "project", connection == null ? null : String.valueOf(connection.getRootPath()));
        put(stored, "service", defaults == null ? null : Defaults.getLabel());
        put(stored, "version", Integer.toString(version));
        put(stored, "modified", Long.toString(modifiedDate == null ? 0L : modifiedDate.getTime()));
        return stored;
    }

    private static void put(Properties stored, String key, String value) {
        if (value != null) {
            stored.setProperty(key, value);
        }
    }

    /** Writes the record file beside the record's file. @return whether it was written */
    public boolean persist() {
        if (path == null) {
            return false;
        }
        try {
            Files.createDirectories(path.toAbsolutePath().getParent());
            try (Writer out = Files.newBufferedWriter(recordFileOf(path), StandardCharsets.UTF_8)) {
                toProperties().store(out, null);
            }
            syncState = SyncState.UP_TO_DATE;
            return true;
        }
        catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
            return false;
        }
    }

    /** Deletes the record's file and its record file. @return whether the record had them and they are gone */
    public boolean delete() {
        if (path == null) {
            return false;
        }
        try {
            boolean file = Files.deleteIfExists(path);
            boolean recordFile = Files.deleteIfExists(recordFileOf(path));
            return file || recordFile;
        }
        catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
            return false;
        }
    }

    /** The document of the record's file; made when asked for with {@code create} (else null until then). */
    public synchronized Document3 getDocument(boolean create) {
        if (document == null && create && path != null) {
            document = new Document3(version, name != null ? name : String.valueOf(path.getFileName()), path);
        }
        return document;
    }

    /** The document the record stands for (that of its context), or null when it has none. */
    public Document3 getSource() {
        return context == null ? null : context.getDocument();
    }

    /** The value the record's file holds under the key (see {@link #toProperties()}), or null. */
    public String getProperty(String key) {
        return toProperties().getProperty(key);
    }

    /** Who owns the record, or null. */
    public String getOwner() {
        return owner;
    }

    /**
     * Whether the record may be changed in a view that shows it in the given mode: not when it is
     * read-only, nor in a view pinned to it.
     */
    public boolean canWrite(PageKey mode) {
        return !isReadOnly() && mode != null && !mode.isPinnedMode();
    }

    /**
     * Whether the record's document may be edited in a view that shows it in the given mode: when
     * the record may be changed there ({@link #canWrite}) and its document is editable.
     */
    public boolean canEdit(PageKey mode) {
        final Entity entity = getEntity();
        final Document2 document = entity == null ? null : entity.getDocument();
        return canWrite(mode) && (document == null || document.isEditable());
    }
}
