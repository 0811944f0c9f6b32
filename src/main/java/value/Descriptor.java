package value;

import java.util.Objects;

/**
 * Describes a property's value: either the value itself (a constant) or the location of the
 * content that a {@link ResourceFactory} opens.
 */
public final class Descriptor {

    /** The constant value, or the location of the content. */
    public final Object value;

    private final boolean constant;

    private Descriptor(Object value, boolean constant) {
        this.value = Objects.requireNonNull(value);
        this.constant = constant;
    }

    /** A constant descriptor: its value is the property's value. */
    public static Descriptor of(Object value) {
        return new Descriptor(value, true);
    }

    /** The descriptor of a descriptor is that descriptor. */
    public static Descriptor of(Descriptor descriptor) {
        return Objects.requireNonNull(descriptor);
    }

    public boolean isConstant() {
        return constant;
    }

    public Descriptor copy() {
        return new Descriptor(value, constant);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Descriptor d && d.constant == constant && d.value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode() * 31 + Boolean.hashCode(constant);
    }

    @Override
    public String toString() {
        return (constant ? "constant " : "at ") + value;
    }
}
