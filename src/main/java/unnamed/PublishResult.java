package unnamed;

/**
 * The names under which the steps that make pictures (exports, renderings) give their
 * {@link Outcome}; {@link FrameResult} carries it.
 */
public final class PublishResult {

    public static final Outcome SUCCESS = Outcome.SUCCESS;

    private PublishResult() {
    }
}
