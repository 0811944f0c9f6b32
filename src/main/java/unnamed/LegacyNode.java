package unnamed;

import java.util.function.Function;

/** Legacy node */
@Deprecated
public class LegacyNode extends BaseNode {

    /**
     * Constructs the node with the given context.
     */
    public LegacyNode(final Envelope context) {
        super(context);
    }

    /** {@inheritDoc} */
    @Override
    public Envelope resolveContext(final boolean recursive) {
        final Envelope result = super.getContext();

        return result;
    }

    /** Standard factory */
    public static Function<Envelope, BaseNode> factory() {
        return LegacyNode::new;
    }

}
