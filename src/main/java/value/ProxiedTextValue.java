/*
 * Gives a text property whose content lives in a Resource that the owner's factory opens from a
 * descriptor. Type, size, revision, writability and descriptor all come straight from that
 * resource. readContent asks the resource for a Source and joins the stream's lines into one
 * string. Equality means the two resources report sameAs.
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

public class ProxiedTextValue extends TextValue implements Binding<Source> {
    private static final String[] messages;

    // Decodes the message table at class load
    static {
        String[] table = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = 6;
        int position = -1;
        int seed = 67;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 17;
                        break;
                    case 1:
                        key = 72;
                        break;
                    case 2:
                        key = 117;
                        break;
                    case 3:
                        key = 34;
                        break;
                    case 4:
                        key = 99;
                        break;
                    case 5:
                        key = 51;
                        break;
                    default:
                        key = 110;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < packedLength) {
                segmentLength = packed.charAt(position);
            } else if (lastPart) {
                break;
            } else {
                packed = "";
                packedLength = packed.length();
                segmentLength = 5;
                position = -1;
                seed = 83;
                lastPart = true;
            }
        }
        messages = table;
    }

    @NotNull
    private final Resource binding;

    protected ProxiedTextValue(Descriptor descriptor, Owner owner) {
        super(owner);
        // A binding over a new Integer is bound to the freshly opened resource. It is attached
        // again only after the resource has also been bound to this property.
        Binding weak = Binding.of(new Integer(1));
        this.binding = owner.factory.open(descriptor).bindTo(weak);

        // The null-check message joins a fixed prefix with the descriptor's text.
        Objects.requireNonNull(binding, messages[3] + descriptor.toString());

        this.binding.bindTo(this);
        this.binding.attach(weak);
    }

    @Override
    public StorageType getType() {
        return binding.getType();
    }

    @Override
    protected String readContent() throws IOException {
        return readText(binding.openSource());
    }

    @Override
    String readText(Source source) {
        // Closing the reader through try-with-resources also closes the Source's stream. The
        // default charset is used for decoding.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(source.openStream()))) {
            // Line terminators are replaced by the platform separator, and a trailing one is
            // dropped, so "a\r\nb\n" becomes "a" + separator + "b".
            return reader.lines().collect(Collectors.joining(Strings.LINE_SEPARATOR));
        }
        catch (IOException e) {
            // On an I/O failure the stack trace is logged and null is returned instead of
            // throwing.
            Log2.logger.error(Log2.stackTrace(e));
            return null;
        }
    }

    @Override
    protected <R> boolean sameValue(Property<R> that) {
        if (that instanceof ProxiedTextValue) {
            // Compares the backing resources rather than loaded text, so two values can match
            // before either is read.
            return binding.sameAs(((ProxiedTextValue) that).binding);
        }
        else {
            return false;
        }
    }

    @Override
    public long getSize(boolean lock) {
        return binding.getSize(lock);
    }

    @Override
    public long getRevision() {
        return binding.getRevision();
    }

    @Override
    public String toString(){
        // The null branch keeps toString usable even when no binding is set.
        return messages[1] + super.toString() + messages[0] +
                (binding == null ? messages[2] : binding.toString());
    }

    @Override
    public boolean isWritable(boolean lock) {
        return binding.isWritable(lock);
    }

    @Override
    public boolean isReady(Property<? extends Source> store) {
        // The given store is ignored; readiness depends only on whether this property has loaded.
        return isLoaded();
    }

    @Override
    public int textLength() {
        // Returns 0 for content that is not yet loaded or could not be read, and does not throw.
        return getValue() == null ? 0 : getValue().length();
    }

    @Override
    public Descriptor getDescriptor() {
        // Builds a new Descriptor on each call from the copy returned by the resource's
        // descriptor.
        return Descriptor.of(binding.getDescriptor().copy());
    }
}
