package unnamed;

/**
 * The transform helpers under the name some callers use: the same static methods as
 * {@link Angles} (identity, combine, compose, composeAll, inverse, fromAxes, fromPath, ...).
 */
public class TransformUtils extends Angles {

	private TransformUtils() {
	}
}
