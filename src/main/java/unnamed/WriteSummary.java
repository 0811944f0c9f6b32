package unnamed;

/** What a write produced: the bytes written and the number of entries. */
public class WriteSummary {

    public final long size;
    public final long count;

    public WriteSummary(long size, long count) {
        this.size = size;
        this.count = count;
    }
}
