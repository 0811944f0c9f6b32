/*
 * Serves as the abstract base for String-valued properties. Its create factory picks a fixed value
 * for constant descriptors and a resource-backed one otherwise. readText here turns a Source's
 * stream into one string, and subclasses may override it.
 */
package value;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.logging.log4j.util.Strings;

import annotation.NotNull;
import unnamed.Log2;

public abstract class TextValue extends Property<String> {
    private static final String decoded2;

    // Decodes the message at class load
    static {
        // Every char is XORed with 40 ^ key, where key cycles by index modulo 7. The result
        // becomes the message for the descriptor null check in create.
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 61;
                    break;
                case 1:
                    key = 108;
                    break;
                case 2:
                    key = 10;
                    break;
                case 3:
                    key = 8;
                    break;
                case 4:
                    key = 127;
                    break;
                case 5:
                    key = 71;
                    break;
                default:
                    key = 90;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (40 ^ key));
            index++;
        } while (index < chars.length);
        decoded2 = new String(chars).intern();
    }

    static TextValue create(Context options, @NotNull Descriptor descriptor) {
        Objects.requireNonNull(descriptor, decoded2);
        // The constant branch binds the new value to a binding of the descriptor after
        // construction. A proxied value binds its resource inside its own constructor.
        if (descriptor.isConstant()) {
            ConstantTextValue constant = new ConstantTextValue(descriptor, options);
            constant.bindTo(Binding.of(descriptor));
            return constant;
        }
        else {
            return new ProxiedTextValue(descriptor, options);
        }
    }

    protected TextValue(Owner owner) {
        super(String.class, owner);
    }

    String readText(Source source) {
        // Lines are joined with the platform separator, and any trailing terminator is lost. On an
        // IOException the stack trace is logged and null is returned.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(source.openStream()))) {
            return reader.lines().collect(Collectors.joining(Strings.LINE_SEPARATOR));
        }
        catch (IOException e) {
            Log2.logger.error(Log2.stackTrace(e));
            return null;
        }
    }

    public abstract int textLength();

    @Override
    public abstract Descriptor getDescriptor();
}
