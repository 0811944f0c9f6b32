package unnamed;

/** A record of a step's booking: a coded, titled value over a span of time, for an item. */
public class BookingRecord {

    private final String code;
    private final String title;
    private final NamedItem item;
    private final double value;
    private final long startTime;
    private final long endTime;

    /**
     * @param code the record's code
     * @param title its title
     * @param item the item it is for, or null
     * @param value the value booked
     * @param startTime the start of its span, in milliseconds since the epoch
     * @param endTime the end of its span
     */
    public BookingRecord(String code, String title, NamedItem item, double value, long startTime, long endTime) {
        this.code = code;
        this.title = title == null ? "" : title;
        this.item = item;
        this.value = value;
        this.startTime = startTime;
        this.endTime = Math.max(startTime, endTime);
    }

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    /** The item the record is for, or null. */
    public NamedItem getItem() {
        return item;
    }

    public double getValue() {
        return value;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
