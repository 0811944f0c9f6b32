package unnamed;

/** Follows a value measured again and again (a fitted radius along a path): its mean and count. */
public class Tracker2 {

    private double sum;
    private int count;

    /** Adds one measurement. */
    public void add(double value) {
        sum += value;
        count++;
    }

    /** The mean of the measurements, 0 before the first one. */
    public double getValue() {
        return count == 0 ? 0 : sum / count;
    }

    public int getCount() {
        return count;
    }
}
