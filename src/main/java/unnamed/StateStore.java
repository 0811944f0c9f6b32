package unnamed;

/** Another name of {@link StateHolder}. */
public final class StateStore extends StateHolder {

    private StateStore() {
    }
}
