package unnamed;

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

    /** Counts a new version of the record, changed now. */
    public void newVersion() {
        version++;
        modifiedDate = new Date();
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
}
