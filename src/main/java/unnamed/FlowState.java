package unnamed;

/**
 * A leftover of the obfuscator: a state array that a licence dialog hands over only on a path its
 * flag holder never takes. It stores the array.
 */
public final class FlowState {

    private static int[] state;

    private FlowState() {
    }

    /** Stores the state array. */
    public static void update(final int[] newState) {
        state = newState;
    }
}
