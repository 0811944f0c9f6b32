/*
 * Declares toString as this type's text form; Object's version already satisfies it.
 */
package unnamed;

interface TextRepresentable {
	@Override
	public abstract String toString();
}
