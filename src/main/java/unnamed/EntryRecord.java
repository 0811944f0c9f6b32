package unnamed;

import model.Category;

/** A booking entry of a step: a summary in a category over a span of time, available or not. */
public class EntryRecord {

    private final String id;
    private final String summary;
    private final Category category;
    private final long created;
    private final boolean available;
    private final long startTime;
    private final long endTime;

    /**
     * @param id the id of the entry (its number in its step)
     * @param summary what it is
     * @param category its category
     * @param created when it was made, in milliseconds since the epoch
     * @param available whether the booked time is available
     * @param startTime the start of its span, in milliseconds since the epoch
     * @param endTime the end of its span
     */
    public EntryRecord(String id, String summary, Category category, long created, boolean available,
            long startTime, long endTime) {
        this.id = id;
        this.summary = summary == null ? "" : summary;
        this.category = category == null ? Category.STANDARD : category;
        this.created = created;
        this.available = available;
        this.startTime = startTime;
        this.endTime = Math.max(startTime, endTime);
    }

    public String getId() {
        return id;
    }

    public String getSummary() {
        return summary;
    }

    public Category getCategory() {
        return category;
    }

    /** Whether the booked time is available. */
    public boolean getStatus() {
        return available;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
