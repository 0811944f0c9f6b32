package unnamed;

public class DetectOutcome extends ReportOutcome {
	private double amount;
	
	public DetectOutcome(ReportContext ctx) {
		super(ctx);
	}
	
	public void setAmount(double amount) {
		this.amount = amount;
	}
	
	public static void reportFailure(ReportContext ctx) {
		DetectOutcome out = new DetectOutcome(ctx);
		
		out.setPhase(ScanPhase.DETECT);
		out.setState(ScanState.DONE_FAIL);
		TaskQueue.enqueue(new ReportTask(out));
	}
	
	public static void reportSuccess(ReportContext ctx, double amount) {
		DetectOutcome out = new DetectOutcome(ctx);
		
		out.setPhase(ScanPhase.DETECT);
		out.setState(ScanState.DONE_SUCCESS);
		out.setAmount(amount);
		TaskQueue.enqueue(new ReportTask(out));
	}
	
	@Override
	public String describe(boolean small) {
		String[] flags = Lookup.getFlags();
		String buf = new Messages(textParts[10]).toString() + "";
		
		switch (phase) {
		case DETECT:
			buf += new Messages(textParts[6]).toString();
			if (flags != null)
				break;
	
		case TEXTURING:
			buf += new Messages(textParts[9]).toString();
		}
		
		String final_ = null;
		switch (state) {
		case DONE_SUCCESS:
			final_ = buf + new Messages(textParts[1]).toString() + textParts[15] + textParts[7] + String.format(textParts[8], amount)
					+ textParts[13];
			break;
		
		case DONE_FAIL:
			final_ = buf + new Messages(textParts[4]).toString() + "";
			break;
		
		case ONGOING:
			final_ = buf + new Messages(textParts[16]).toString();
			if (amount != 0.0) {
				final_ += textParts[3] + textParts[2] + String.format(textParts[11], amount)
						+ textParts[12];
			}
			
			if (progress > 0.0) {
				final_ += textParts[0] + (int) progress + textParts[5];
			}
			break;
		}
		
		if (small && detail != null) {
			final_ += textParts[14] + detail;
		}
		
		return final_;
	}
	
	@Override
	public int getKind() {
		return 3;
	}
	
	private static final String[] textParts;
	// decodes the string table: each slice is XORed with a key and a 7-step pattern
	static {
		String[] parts = new String[17];
		int partIndex = 0;
		String data = "";
		int length = data.length();
		char delim = '\u0003';
		int index = -1;
		outer:
		for (;;) {
			int hash = 116;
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
						keyHash = 62;
						break;
					
					case 1:
						keyHash = 120;
						break;
					
					case 2:
						keyHash = 52;
						break;
					
					case 3:
						keyHash = 102;
						break;
					
					case 4:
						keyHash = 34;
						break;
					
					case 5:
						keyHash = 5;
						break;
					
					default:
						keyHash = 23;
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
					delim = '\u0002';
					index = -1;
					break;
				}
				
				hash = 97;
				index++;
				slice = data.substring(index, index + delim);
				mask = 0;
			}
		}
	}
}
