package unnamed;

import annotations.NotNull;

import java.nio.file.Path;
import java.util.Map;

public class ProjectSettings {

	private double scale;
	private int indent;
	private boolean compact;
	private Path outputPath;
	private Document2 target;
	private final AppSettings context;
	private ClashMode mode;

	public ProjectSettings(@NotNull Document2 target) {
		this.indent = (int) target.getIndentation();
		this.compact = (target instanceof Entity);

		this.outputPath = null;

		this.target = target;
		this.context = target.getSettings();

		this.mode = ClashMode.CLASH;
		this.scale = AppController.getInstance().getDefaultScale();
	}

	public ProjectSettings(Map<String, Object> jsonAttributes, @NotNull AppSettings context){
		this.context = context;
		applySettings(jsonAttributes);
	}

	protected void applySettings(Map<String, Object> jsonAttributes){
		for(Map.Entry<String, Object> attribute : jsonAttributes.entrySet()){
			String key = attribute.getKey();
			Object value = attribute.getValue();
			if (key.equals(strings[2])) {
				setCompact(value != null);
			} else if (key.equals(strings[12])) {
				setOutputPath(value);
			} else if (key.equals(strings[6])) {
				setScale((double) value);
			} else if (key.equals(strings[14])) {
				setIndent((int) value);
			} else if (key.equals(strings[4])) {
				setMode((boolean) value ? ClashMode.CLASH : ClashMode.NONE);
			}
		}

		applyDefaults();
	}

	private void applyDefaults(){
		final Visuals visuals = context.getAppearance().getVisuals();

		if(isCompact()){
			setIndent(visuals.compactIndent(getIndent()));
		} else {
			setScale(visuals.scaleFor((long) getIndent()));
		}
	}

	public Document2 getTarget(){
		return target;
	}

	private void setTarget(Document2 target){
		this.target = target;
	}

	public double getScale() {
		return scale;
	}

	private void setScale(double scale) {
		this.scale = scale;
	}

	public boolean isClash() {
		return mode == ClashMode.CLASH;
	}

	public boolean isCompact() {
		return compact;
	}

	private void setCompact(boolean compact) {
		this.compact = compact;
	}

	private int getIndent() {
		return indent;
	}

	private void setIndent(int indent) {
		this.indent = indent;
	}

	private Path getOutputPath() {
		return outputPath;
	}

	private void setOutputPath(Object path) {
		this.outputPath = PathConverter.toPath(path);
	}

	public ClashMode getMode() {
		return mode;
	}

	private void setMode(ClashMode mode) {
		this.mode = mode;
	}

	public String getDisplayName() {
		return target != null ? target.getName() : "";
	}

	public Object getProperty(String key, String... index){
		if (key.equals(strings[0])) {
			return getDisplayName();
		}
		if (key.equals(strings[1])) {
			return isClash();
		}
		if (key.equals(strings[9])) {
			return getModeString();
		}
		if (key.equals(strings[10])) {
			return target != null ? target.getReport() : null;
		}
		if (key.equals(strings[16])) {
			return getSourceText();
		}
		return target != null ? target.getProperty(key, index) : null;
	}

	private Object getModeString() {
		return getMode() != null ? getMode().toString() : "";
	}

	private String getSourceText() {
		if(this.target == null){
			return null;
		}

		if(this.target instanceof Document3 entity){
			entity.getSourceText();
		}
		return this.target.getSourceText();
	}

	public void toggleMode() {
		if(getMode() == ClashMode.CLASH) setMode(ClashMode.NONE);
		else setMode(ClashMode.CLASH);

		AppController.getInstance().refresh();
		AppController.getInstance().settingsChanged(this);
	}

	private static int guard;

	public static void setGuard(int guard) {
		ProjectSettings.guard = guard;
	}

	public static int getGuard() {
		return guard;
	}

	public static int guardLevel() {
		return getGuard() != 0 ? 0 : 6;
	}

	private static final String tableKey8;
	private static final String tableKey5;
	private static final String tableKey13;
	private static final String tableKey3;
	private static final String tableKey17;
	private static final String tableKey11;
	private static final String tableKey15;
	private static final String tableKey7;

	private static final String[] strings;

	// Decodes the string table, which is stored in two parts with different seeds.
	static {
		String[] stringArray = new String[18];
		int constructLength = 0;
		String rawData = "";
		int rawLength = "".length();
		char keyLength = '\u0004';
		int segmentLength = -1;
		setGuard(78);
		int seed = 100;
		boolean secondPart = false;
		while(true) {
			++segmentLength;
			char[] rawBytes = rawData.substring(segmentLength, segmentLength + keyLength).toCharArray();
			int index = 0;
			// The first character is transformed before the length is checked.
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 16;
						break;
					case 1:
						mask = 8;
						break;
					case 2:
						mask = 22;
						break;
					case 3:
						mask = 6;
						break;
					case 4:
						mask = 5;
						break;
					case 5:
						mask = 33;
						break;
					default:
						mask = 70;
						break;
				}
				rawBytes[index] = (char) (rawBytes[index] ^ (seed ^ mask));
				index++;
			} while (index < rawBytes.length);

			String builtString = new String(rawBytes).intern();
			stringArray[constructLength++] = builtString;
			if ((segmentLength += keyLength) < rawLength) {
				keyLength = rawData.charAt(segmentLength);
			} else if (!secondPart) {
				rawData = "";
				rawLength = "".length();
				keyLength = '\u0014';
				segmentLength = -1;
				seed = 58;
				secondPart = true;
			} else {
				break;
			}
		}

		strings = stringArray;
		tableKey13 = stringArray[13];
		tableKey11 = stringArray[11];
		tableKey3 = stringArray[3];
		tableKey15 = stringArray[15];
		tableKey5 = stringArray[5];
		tableKey7 = stringArray[7];
		tableKey17 = stringArray[17];
		tableKey8 = stringArray[8];
	}
}
