package unnamed;

import java.math.BigInteger;
import java.util.function.Supplier;

/**
 * Reads values packed at a bit width that is not a whole word: the words of the buffer are
 * taken as unsigned, joined lowest bit first and cut into values of {@code bits} bits, each scaled and shifted
 * ({@code raw * scale + bias}). Bits left over at the end of a buffer are carried into the
 * reader of the next buffer of the same field.
 */
public class BitValueReader extends ValueReader {

    private final int bits;
    private final Supplier<Number> words;
    private final int wordBits;
    private final double bias;
    private final double scale;
    private final BigInteger mask;
    private final BigInteger wordMask;
    private BigInteger buffer;
    /** The number of read but unused bits. */
    int carryBits;

    public BitValueReader(int bits, Supplier<Number> words, int count, int wordBits, BitValueReader previous,
            double bias, double scale) {
        super(null, count);
        this.bits = bits;
        this.words = words;
        this.wordBits = wordBits;
        this.bias = bias;
        this.scale = scale;
        this.mask = BigInteger.ONE.shiftLeft(bits).subtract(BigInteger.ONE);
        this.wordMask = BigInteger.ONE.shiftLeft(wordBits).subtract(BigInteger.ONE);
        this.buffer = previous == null ? BigInteger.ZERO : previous.buffer;
        this.carryBits = previous == null ? 0 : previous.carryBits;
    }

    @Override
    protected Number value() {
        while (carryBits < bits) {
            Number word = words.get();
            BigInteger next = word instanceof BigInteger ? (BigInteger) word : BigInteger.valueOf(word.longValue());
            buffer = buffer.or(next.and(wordMask).shiftLeft(carryBits));
            carryBits += wordBits;
        }
        long raw = buffer.and(mask).longValue();
        buffer = buffer.shiftRight(bits);
        carryBits -= bits;
        return raw * scale + bias;
    }
}
