package unnamed;

/** A reservation of a step's time: a described span, which may be switched off. */
public class Reservation {

    private final String id;
    private final String description;
    private final long created;
    private final boolean active;
    private final long start;
    private final long end;

    /**
     * @param id the id of the reservation (its number in its step)
     * @param description what it is for
     * @param created when it was made, in milliseconds since the epoch
     * @param active whether it is in force
     * @param start the start of the span, in milliseconds since the epoch
     * @param end the end of the span, in milliseconds since the epoch
     */
    public Reservation(String id, String description, long created, boolean active, long start, long end) {
        this.id = id;
        this.description = description == null ? "" : description;
        this.created = created;
        this.active = active;
        this.start = start;
        this.end = Math.max(start, end);
    }

    public String getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public boolean isActive() {
        return active;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }
}
