package unnamed;

import java.io.DataOutputStream;

/** Where items write their binary form. */
public class BinaryWriter {

    private final DataOutputStream output;

    public BinaryWriter(DataOutputStream output) {
        this.output = output;
    }

    public DataOutputStream getOutput() {
        return output;
    }
}
