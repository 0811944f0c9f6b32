package unnamed;

/**
 * What a detection, propagation or texturing step works on; the status reports of the step
 * name it. Its members come with the code that uses them.
 */
public interface Target {
}
