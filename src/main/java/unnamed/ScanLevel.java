package unnamed;

/** The level (floor) of the building a scan was taken on. */
public class ScanLevel {

    private final int number;

    public ScanLevel(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

    /** The level's name as the tables show it. */
    public String getName() {
        return Integer.toString(number);
    }

    @Override
    public String toString() {
        return getName();
    }
}
