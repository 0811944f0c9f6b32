package unnamed;

/**
 * What a model tells its {@link ChangeListener2}s of a change (the model, the session, the item
 * concerned, ...): named values, as the steps of a state's life carry them ({@link Attributes2}).
 */
public class Event extends Attributes2 {
}
