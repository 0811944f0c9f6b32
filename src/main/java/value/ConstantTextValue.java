/*
 * Holds a text property whose value is fixed when it is built: the constructor copies the
 * descriptor's String value into the base property. Nothing here changes it later. isWritable is
 * always false, readContent always throws, and warnOnSet only logs. Storage is reported as RAM,
 * and size as the byte length of the held string.
 */
package value;

import java.io.IOException;
import java.util.Objects;

import annotation.NotNull;
import unnamed.Log2;

class ConstantTextValue extends TextValue {
    private static final String[] messages;

    // Decodes the message table at class load
    static {
        String[] table = new String[6];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = 14;
        int position = -1;
        int seed = 78;
        boolean lastPart = false;
        // Each pass cuts the next segment, starting just after position, and XORs every char with
        // seed ^ key, where key cycles through seven values by index modulo 7. The char after a
        // segment gives the next segment's length. When one packed string runs out, the loop
        // switches once to a second string with its own length and seed, and it stops when that
        // string ends.
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 113;
                        break;
                    case 1:
                        key = 122;
                        break;
                    case 2:
                        key = 45;
                        break;
                    case 3:
                        key = 37;
                        break;
                    case 4:
                        key = 77;
                        break;
                    case 5:
                        key = 53;
                        break;
                    default:
                        key = 121;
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
                segmentLength = 52;
                position = -1;
                seed = 88;
                lastPart = true;
            }
        }
        messages = table;
    }

    @NotNull final Descriptor source;

    public ConstantTextValue(Descriptor descriptor, Context owner) {
        super(owner);
        // The descriptor is stored before setValue reads source.value. If value is not a String,
        // the cast throws ClassCastException.
        this.source = Objects.requireNonNull(descriptor, messages[1]);
        super.setValue((String)source.value);
    }

    @Override
    synchronized public void warnOnSet(boolean flag) {
        if (flag) {
            Log2.logger.warn(messages[4]);
        }
    }

    @Override
    public StorageType getType() {
        return StorageType.RAM;
    }

    @Override
    protected <R> boolean sameValue(Property<R> that) {
        // Returns false for any other subclass, even one holding equal text.
        if (!(that instanceof ConstantTextValue)) return false;
        // Compares with ==, so the result is true only when both properties hold the same String
        // instance.
        return (this.getValue() == ((ConstantTextValue) that).getValue());
    }

    @Override
    public long getSize(boolean lock) {
        // Counts bytes in the platform default charset, so under UTF-8 the string "héllo" gives 6,
        // not 5. A null value gives 0.
        return getValue() != null
                ? getValue().getBytes().length
                : 0
                ;
    }

    @Override
    public String toString(){
        // A null value is shown with a fixed suffix instead of the text.
        return messages[5] + super.toString() +
                (getValue() != null ? messages[2] + getValue() : messages[0]);
    }

    @Override
    public int textLength() {
        return getValue().length();
    }

    @Override
    void onDetach() {
        // Ignored
    }

    @Override
    public boolean isWritable(boolean lock) {
        return false;
    }

    @Override
    protected String readContent() throws IOException {
        throw new UnsupportedOperationException(messages[3]);
    }

    @Override
    public Descriptor getDescriptor() {
        return source;
    }
}
