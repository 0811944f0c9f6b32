package unnamed;

/** A {@link SerialRecord} as an entry of a data tree: it is shown by the record's name. */
public class RecordNode {

    private final SerialRecord record;

    public RecordNode(SerialRecord record) {
        this.record = record;
    }

    public SerialRecord getRecord() {
        return record;
    }

    @Override
    public String toString() {
        return record.getName();
    }
}
