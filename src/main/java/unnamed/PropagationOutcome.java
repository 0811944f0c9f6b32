package unnamed;

public class PropagationOutcome extends ReportOutcome {
	private int stage;
	private double amount;
	
	public PropagationOutcome(ReportContext ctx) {
		super(ctx);
	}
	
	public void setStage(int stage) {
		this.stage = stage;
	}
	
	public void setAmount(double amount) {
		this.amount = amount;
	}
	
	public static void report(ReportContext ctx, ScanPhase phase, ScanState state, Document2 doc, String bogusFilter) {
		PropagationOutcome out = new PropagationOutcome(ctx);
		
		out.setPhase(phase);
		out.setState(state);
		out.setDocument(doc);
		if (doc != null) {
			double amount = (doc instanceof ScalarMeasurement ? ((ScalarMeasurement) doc).getValue() : ((RangeMeasurement) doc).getValue(false));
			int stage = (doc instanceof ScalarMeasurement ? ((ScalarMeasurement) doc).getCount() - 1 : 1);
			
			out.setAmount(amount);
			out.setStage(stage);
		}
		TaskQueue.enqueue(new ReportTask(out));
	}
	
	@Override
	public String describe(boolean small) {
		String[] flags = Lookup.getFlags();
		String buf = new Messages(textParts[8]).toString() + "";
		
		switch (phase) {
		case DETECT:
			buf += new Messages(textParts[3]).toString();
			if (flags != null)
				break;
		
		case PROPAG:
			buf += new Messages(textParts[2]).toString();
			if (flags != null)
				break;
		
		case TEXTURING:
			buf += new Messages(textParts[7]).toString();
		}
		
		String final_ = null;
		switch (state) {
		case DONE_SUCCESS:
			final_ = buf + new Messages(textParts[11]).toString() + textParts[0] + textParts[5] + String.format(textParts[1], amount)
					+ textParts[6]
					+ stage + textParts[15];
			break;
		
		case DONE_FAIL:
			final_ = buf + new Messages(textParts[14]).toString() + "";
			break;
		
		case ONGOING:
			final_ = buf + new Messages(textParts[12]).toString();
			if (amount != 0.0 && stage != 0) {
				final_ += textParts[4] + textParts[19] + String.format(textParts[16], amount) + textParts[17]
						+ stage + textParts[10];
			}
			
			if (progress > 0.0) {
				final_ += textParts[9] + (int) progress + textParts[13];
			}
			break;
		}
		
		if (small && detail != null) {
			final_ += textParts[18] + detail;
		}
		
		return final_;
	}
	
	@Override
	public int getKind() {
		return 1;
	}
	
	private static final String[] textParts;
	// decodes the string table: each slice is XORed with a key and a 7-step pattern
	static {
		String[] parts = new String[20];
		int partIndex = 0;
		String data = "";
		int length = data.length();
		char delim = '\u0002';
		int index = -1;
		outer:
		for (;;) {
			int hash = 81;
			index++;
			String slice = data.substring(index, index + delim);
			int mask = -1;
			for (;;) {
				int method = mask;
				char[] chars = slice.toCharArray();
				int len = chars.length;
				int charIndex = 0;
				do {
					int keyHash;
					switch (charIndex % 7) {
					case 0:
						keyHash = 125;
						break;
					
					case 1:
						keyHash = 43;
						break;
					
					case 2:
						keyHash = 85;
						break;
					
					case 3:
						keyHash = 22;
						break;
					
					case 4:
						keyHash = 84;
						break;
					
					case 5:
						keyHash = 72;
						break;
					
					default:
						keyHash = 52;
					}
					
					chars[charIndex] = (char) (chars[charIndex] ^ (hash ^ keyHash));
					charIndex++;
				} while (charIndex < len);
				
				String text = new String(chars).intern();
				
				switch (method) {
				case 0:
					parts[partIndex++] = text;
					if ((index += delim) < length) {
						delim = data.charAt(index);
						break;
					}
					textParts = parts;
					break outer;
				
				default:
					parts[partIndex++] = text;
					if ((index += delim) < length) {
						delim = data.charAt(index);
						continue outer;
					}
					data = "";
					length = data.length();
					delim = '\u0003';
					index = -1;
					break;
				}
				
				hash = 105;
				index++;
				slice = data.substring(index, index + delim);
				mask = 0;
			}
		}
	}
}
