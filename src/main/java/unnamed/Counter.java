package unnamed;

/** A count that a loop or a callback adds to (it may be handed to a lambda, unlike an int). */
public class Counter {

    private int value;

    public Counter() {
        this(0);
    }

    public Counter(int value) {
        this.value = value;
    }

    public int get() {
        return value;
    }

    public void set(int value) {
        this.value = value;
    }

    /** Adds one; returns the new count. */
    public int increment() {
        return ++value;
    }
}
