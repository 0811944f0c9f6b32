package unnamed;

import java.util.Calendar;

/** A dated entry of a booking: a summary and the time span it covers. */
public class EntryModel {

    private String summary = "";
    private final Calendar start = Calendar.getInstance();
    private final Calendar end = Calendar.getInstance();

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary == null ? "" : summary;
    }

    /** The start of the entry; change it in place. */
    public Calendar getStart() {
        return start;
    }

    /** The end of the entry; change it in place. */
    public Calendar getEnd() {
        return end;
    }
}
