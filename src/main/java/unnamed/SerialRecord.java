/*
 * Holds one named, tagged value tied to an owner and turns it into a semicolon-separated text
 * line. resolve hands path lookups to the evaluator, and writeTo sends the serialized line to a
 * byte stream.
 */
package unnamed;

import annotations.Localized;

import java.io.DataOutputStream;

public class SerialRecord {
	
	private static final String separator = ";";
	private static final String lineSeparator = "\n";
	
	public Object resolve(String path) {
		return Evaluator.evaluate(path, this);
	}
	
	@Localized
	public Object resolveText(String path) {
		// A null lookup result becomes an empty string.
		Object o = resolve(path);
		if (o == null) {
			return new String("");
		} else {
			return o.toString();
		}
	}

	private String name = "";
	@Localized
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	private String tag = "";
	@Localized
	public String getTag() {
		return tag;
	}
	
	String value = "";
	@Localized
	public String getValue() {
		return value;
	}
	
	Owner owner;
	
	@Localized
	public String getOwnerPath() {
		// Dereferences owner directly, so a record built with a null owner throws here and in
		// serialize.
		return owner.getPath();
	}
	
	@Localized
	public String getOwnerLabel() {
		return owner.getLabel();
	}
	
	public Owner getOwner() {
		return owner;
	}
	
	public SerialRecord(String name, String tag, String value, Owner owner) {
		this.name = name;
		this.tag = tag;
		this.value = value;
		this.owner = owner;
	}
	
	public String serialize() {
		// For name a, owner label L, path /p, tag t and value v, this yields a;L;/p;t;v; followed
		// by a newline.
		String o = "";
		o += name + separator;
		o += this.getOwnerLabel();
		o += separator + this.getOwnerPath();
		o += separator + tag;
		o += separator + value;
		o += separator;
		o += lineSeparator;
		return o;
	}

	public boolean writeTo(DataOutputStream dos) {
		try {
			// writeBytes keeps only the low byte of each char. Any exception is logged and
			// reported as false.
			dos.writeBytes(this.serialize());
		} catch (Exception e) {
			Log2.logger.error(Log2.describe(e));
			return false;
		}
		return true;
	}
	
	private static String[] cache;

	public static void setCache(String[] cache) {
		SerialRecord.cache = cache;
	}

	public static String[] getCache() {
		return cache;
	}
	
	static {
		if (SerialRecord.getCache() != null) {
			SerialRecord.setCache(new String[5]);
		}
	}
}
