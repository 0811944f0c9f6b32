package unnamed;

/** The category a record is filed under; its label is what the tables store. */
public final class RecordCategory {

    private final String label;

    public RecordCategory(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return label;
    }
}
