/*
 * Describes one channel of binary record data taken from a DOM element and builds readers that
 * turn raw buffer bytes into numbers. The constructor reads the element's type, bias, width,
 * offset, stride and scale attributes and, when text is present, parses a constant value from it.
 * read later uses the stored type and bits to choose a float, double, whole-word integer or
 * bit-packed source over the buffer. Decoded values pass through applyScale, and for one type also
 * applyBias, so the fields the constructor sets are state that read depends on.
 */
package unnamed;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;
import java.util.function.Supplier;

import org.w3c.dom.Element;

class Channel {
	/**
	 * Table of attribute names and log message prefixes, filled once by the static block and
	 * indexed by fixed positions throughout the class.
	 */
	private final static String[] strings;
	/**
	 * True when assertions are off for NumberUtil; read throws AssertionError for an unsupported
	 * float width only when this is false.
	 */
	static final boolean assertionsDisabled;
	String tag;
	private String type;
	/**
	 * Element width in bits: 32 or 64 selects float or double reads, 8, 16, 32 and 64 select
	 * whole-word integer reads, and any other width selects bit-packed reading.
	 */
	private int bits = "".length();
	double scale;
	long offset;
	long stride;
	private double bias;
	/**
	 * When set, read adds one extra value to the bit-packed count; the constructor sets it for the
	 * first kind and whenever a parsed offset is negative.
	 */
	private boolean hasTail;
	/**
	 * Constant parsed from the element text and returned by getValue; it starts as an Integer
	 * until a branch below replaces it.
	 */
	private Number value;

	static {
		// Each chunk is decoded by XORing every char with the block key combined with a mask
		// picked by the char's index modulo 7; the char after a chunk gives the next chunk's
		// length, and when one block runs out the second block is loaded with its own first length
		// and key.
		final String[] decoded = new String[25];
		int count = 0;
		// two encoded blocks of length-prefixed chunks, each block with its own key
		String data = "";
		int dataLength = data.length();
		int chunkLength = 5;
		int position = -1;
		int key = 77;
		boolean lastBlock = false;
		while (true) {
			position++;
			final char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 108;
					break;
				case 1:
					mask = 122;
					break;
				case 2:
					mask = 5;
					break;
				case 3:
					mask = 36;
					break;
				case 4:
					mask = 109;
					break;
				case 5:
					mask = 55;
					break;
				default:
					mask = 119;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < dataLength) {
				chunkLength = data.charAt(position);
			} else if (!lastBlock) {
				data = "";
				dataLength = data.length();
				chunkLength = 6;
				position = -1;
				key = 53;
				lastBlock = true;
			} else {
				break;
			}
		}
		strings = decoded;
		assertionsDisabled = !NumberUtil.class.desiredAssertionStatus();
	}

	public Channel(final Element element) {
		final int[] flags = NumberUtil.flags();
		this.scale = 1.0;
		this.offset = 0L;
		this.stride = 0L;
		this.bias = 0.0;
		this.hasTail = ("".length() != 0);
		this.tag = element.getNodeName();
		this.value = Integer.valueOf("".length());
		// Elements without this attribute keep only the defaults set above and leave type unset.
		if (!element.hasAttribute(Channel.strings[10])) {
			return;
		}
		this.type = element.getAttribute(Channel.strings[24]);
		final String textContent = element.getTextContent();
		if (element.hasAttribute(Channel.strings[3])) {
			this.bias = Double.valueOf(element.getAttribute(Channel.strings[8]));
		}
		// Maps the type string to one of three known kinds; kind 3 is unknown and is only logged.
		final int kind;
		if (this.type.equals(Channel.strings[0])) {
			kind = 0;
		} else if (this.type.equals(Channel.strings[16])) {
			kind = 1;
		} else if (this.type.equals(Channel.strings[22])) {
			kind = 2;
		} else {
			kind = 3;
		}
		// without flags each branch falls through into the next one
		switch (kind) {
		case 0:
			if (element.hasAttribute(Channel.strings[5])) {
				final String attribute = element.getAttribute(Channel.strings[6]);
				// A recognized width attribute gives 32 or 64; an unrecognized one is logged and
				// falls back to 64, as does a missing attribute.
				if (attribute.equals(Channel.strings[15]) && flags != null) {
					this.bits = 32;
				} else if (attribute.equals(Channel.strings[7]) && flags != null) {
					this.bits = 64;
				} else {
					this.bits = 64;
					AppLog.LOGGER.warn(Channel.strings[20] + attribute);
				}
			} else {
				this.bits = 64;
			}
			this.value = NumberUtil.parse(textContent, this.tag + Channel.strings[23], false);
			this.hasTail = (" ".length() != 0);
			if (flags != null) {
				return;
			}
		case 1:
			if (element.hasAttribute(Channel.strings[11]) && element.hasAttribute(Channel.strings[2])) {
				this.offset = Long.parseLong(element.getAttribute(Channel.strings[19]));
				this.stride = Long.parseLong(element.getAttribute(Channel.strings[4]));
				// The width is derived by NumberUtil from the parsed offset and stride.
				this.bits = NumberUtil.bitWidth(this.offset, this.stride);
				if (Long.parseLong(element.getAttribute(Channel.strings[19])) < 0L) {
					this.hasTail = (" ".length() != 0);
				}
			}
			// Empty or missing text leaves value at its default and ends construction.
			if (textContent == null || textContent.length() <= 0) {
				return;
			}
			this.value = Long.valueOf(Long.parseLong(textContent));
			if (flags != null) {
				return;
			}
		case 2:
			if (element.hasAttribute(Channel.strings[19]) && element.hasAttribute(Channel.strings[4]) && element.hasAttribute(Channel.strings[14])) {
				this.offset = Long.parseLong(element.getAttribute(Channel.strings[19]));
				this.stride = Long.parseLong(element.getAttribute(Channel.strings[4]));
				if (this.offset < 0L) {
					this.hasTail = (" ".length() != 0);
				}
				this.scale = Double.parseDouble(element.getAttribute(Channel.strings[12]));
				this.bits = NumberUtil.bitWidth(this.offset, this.stride);
				if (textContent == null || textContent.length() <= 0) {
					return;
				}
				// Raw integer text is scaled and then biased, e.g. text 10, scale 0.5 and bias 2
				// give 7.0.
				this.value = Double.valueOf(Long.parseLong(textContent) * this.scale + this.bias);
				if (flags != null) {
					return;
				}
			}
			// Reached when any of the three required attributes is missing.
			AppLog.LOGGER.warn(Channel.strings[9] + element);
			if (flags != null) {
				return;
			}
		default: {
			AppLog.LOGGER.warn(Channel.strings[21] + this.type);
		}
		}
	}

	/**
	 * Builds a reader over byteBuffer for this channel's type and width. valueReader is used only
	 * when it is a BitValueReader, whose carried-over bits are counted and which is passed on, so
	 * packed values can continue across buffers. Returns null for types not handled here.
	 */
	public ValueReader read(final ByteBuffer byteBuffer, final ValueReader valueReader) throws IOException {
		final int[] flags = NumberUtil.flags();
		if (this.type.equals(Channel.strings[17])) {
			if (this.bits == 32) {
				final FloatBuffer asFloatBuffer = byteBuffer.asFloatBuffer();
				// Float and double views read in the buffer's current byte order, and their
				// capacity sets how many values the reader yields.
				return new ValueReader(() -> this.applyScale(Float.valueOf(asFloatBuffer.get())), asFloatBuffer.capacity());
			}
			if (this.bits == 64) {
				final DoubleBuffer asDoubleBuffer = byteBuffer.asDoubleBuffer();
				return new ValueReader(() -> this.applyScale(Double.valueOf(asDoubleBuffer.get())), asDoubleBuffer.capacity());
			}
			if (!assertionsDisabled) {
				throw new AssertionError(Channel.strings[18]);
			}
			return null;
		}
		if (!this.type.equals(Channel.strings[13]) && !this.type.equals(Channel.strings[1])) {
			return null;
		}
		Supplier<Number> supplier = null;
		int limit = "".length();
		// without flags each width falls through into the next one
		switch (this.bits) {
		case 8: {
			// Masking keeps bytes unsigned, so a byte of -1 yields 255; the 16- and 32-bit cases
			// do the same with 0xffff and toUnsignedLong.
			supplier = (() -> byteBuffer.get() & 0xff);
			limit = byteBuffer.limit();
			if (flags != null) {
				break;
			}
		}
		case 16: {
			// order() changes the byte order of byteBuffer itself, so views created from it
			// afterwards also read little-endian.
			final ShortBuffer asShortBuffer = byteBuffer.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
			supplier = (() -> asShortBuffer.get() & 0xffff);
			limit = asShortBuffer.limit();
			if (flags != null) {
				break;
			}
		}
		case 32: {
			final IntBuffer asIntBuffer = byteBuffer.order(ByteOrder.LITTLE_ENDIAN).asIntBuffer();
			supplier = (() -> Integer.toUnsignedLong(asIntBuffer.get()));
			limit = asIntBuffer.limit();
			if (flags != null) {
				break;
			}
		}
		case 64: {
			final LongBuffer asLongBuffer = byteBuffer.asLongBuffer();
			supplier = (() -> asLongBuffer.get());
			limit = asLongBuffer.limit();
			if (flags != null) {
				break;
			}
		}
		default: {
			Supplier<Number> supplier2 = null;
			int wordBits = 0;
			boolean chosen = false;
			// Picks the smallest word wider than the packed width, e.g. width 12 reads 16-bit
			// words; widths of 32 and above use 64-bit words.
			if (this.bits < 8) {
				supplier2 = (() -> byteBuffer.get() & 0xff);
				wordBits = 8;
				chosen = flags != null;
			}
			if (!chosen && this.bits < 16) {
				final ShortBuffer asShortBuffer2 = byteBuffer.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
				supplier2 = (() -> asShortBuffer2.get() & 0xffff);
				wordBits = 16;
				chosen = flags != null;
			}
			if (!chosen && this.bits < 32) {
				final IntBuffer asIntBuffer2 = byteBuffer.asIntBuffer();
				supplier2 = (() -> asIntBuffer2.get() & 0xffffffff);
				wordBits = 32;
				chosen = flags != null;
			}
			if (!chosen) {
				final LongBuffer asLongBuffer2 = byteBuffer.asLongBuffer();
				// 64-bit words pass through an unsigned string into BigInteger, so words with the
				// top bit set stay positive.
				supplier2 = (() -> new BigInteger(Long.toUnsignedString(asLongBuffer2.get())));
				wordBits = 64;
			}
			BitValueReader chained = null;
			final int count;
			if (valueReader instanceof BitValueReader) {
				chained = (BitValueReader) valueReader;
				// The count is the total available bits divided by the width, plus one for a tail;
				// e.g. a 3-byte buffer with 4 carried bits and width 12 gives (24 + 4) / 12 = 2.
				count = (8 * byteBuffer.limit() + chained.carryBits) / this.bits + (this.hasTail ? 1 : 0);
			} else {
				count = 8 * byteBuffer.limit() / this.bits + (this.hasTail ? 1 : 0);
			}
			return new BitValueReader(this.bits, supplier2, count, wordBits, chained, this.bias, this.scale);
		}
		}
		final Supplier<Number> source = supplier;
		// For this type each value is scaled and then biased; the reader built below for other
		// types only scales.
		if (Channel.strings[22].equals(this.type)) {
			final ValueReader biased = new ValueReader(() -> this.applyBias(this.applyScale(source.get())), limit);
			if (flags != null) {
				return biased;
			}
		}
		return new ValueReader(() -> this.applyScale(source.get()), limit);
	}

	/**
	 * Adds the offset before multiplying, e.g. offset -100, raw 300 and scale 0.5 give 100.0; the
	 * result is a boxed Double.
	 */
	public Number applyScale(final Number number) {
		return (this.offset + number.doubleValue()) * this.scale;
	}

	/**
	 * Adds the bias read from the element, which stays 0.0 when the attribute is absent.
	 */
	public Number applyBias(final Number number) {
		return number.doubleValue() + this.bias;
	}

	public Number getValue() {
		return this.value;
	}
}
