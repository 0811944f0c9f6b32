package unnamed;

import java.io.DataOutputStream;

/** Where items write their binary form, in which file format and with which options. */
public class BinaryWriter {

    /** An option: transforms are written in single precision. */
    public static final int SINGLE_PRECISION = 1;

    private final DataOutputStream output;
    private final FlagPair format;
    private final int options;

    /** A writer in the registry's own format (see {@link PacketRegistry#defaultContext}), without options. */
    public BinaryWriter(DataOutputStream output) {
        this(output, null, 0);
    }

    /**
     * @param format the file format (null: the registry's own)
     * @param options the writing options ({@link #SINGLE_PRECISION})
     */
    public BinaryWriter(DataOutputStream output, FlagPair format, int options) {
        this.output = output;
        this.format = format;
        this.options = options;
    }

    public DataOutputStream getOutput() {
        return output;
    }

    /** The file format written, or null for the registry's own. */
    public FlagPair getFormat() {
        return format;
    }

    public int getOptions() {
        return options;
    }
}
