package unnamed;

import geometry.Point3;

/**
 * Holds points, weights and transform values.
 */
public class PathTransform {

	private Point3[] points = null;
	private float[] weights = null;

	private float originX;
	private float originY;
	private float scaleX;
	private float scaleY;

	public Point3[] getPoints() {
		return points;
	}

	public float[] getWeights() {
		return weights;
	}

	public float getOriginX() {
		return originX;
	}

	public float getOriginY() {
		return originY;
	}

	public float getScaleX() {
		return scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	public void setPointsAndWeights(Point3[] points, float[] weights, boolean loadCallback) {
		this.points = points;
		this.weights = weights;
		
		if(loadCallback) {
			Log2.logger.debug(strings[0]);
		}
	}

	public void setTransform(float originX, float originY, float scaleX, float scaleY, boolean loadCallback) {
		int flag = SceneLoader.getFlag();
		this.originX = originX;
		this.originY = originY;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		
		if(loadCallback) {
			Log2.logger.debug(strings[1]);
		}
		
		if(AppState2.getCurrent() == null) {
			flag++;
			SceneLoader.setFlag(flag);
		}
	}

	private static final String[] strings;

	// Decodes the string table.
	static {
		String[] stringArray = new String[2];
		int constructLength = 0;
		String rawData = "";
		int rawLength = "".length();
		char keyLength = '3';
		int segmentLength = -1;
		while(true) {
			++segmentLength;
			char[] rawBytes = rawData.substring(segmentLength, segmentLength + keyLength).toCharArray();
			int index = 0;
			// The first character is transformed before the length is checked.
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 79;
						break;
					case 1:
						mask = 4;
						break;
					case 2:
						mask = 38;
						break;
					case 3:
						mask = 52;
						break;
					case 4:
						mask = 55;
						break;
					case 5:
						mask = 92;
						break;
					default:
						mask = 72;
						break;
				}
				rawBytes[index] = (char) (rawBytes[index] ^ (122 ^ mask));
				index++;
			} while (index < rawBytes.length);

			String builtString = new String(rawBytes).intern();
			stringArray[constructLength++] = builtString;
			if ((segmentLength += keyLength) < rawLength) {
				keyLength = rawData.charAt(segmentLength);
			} else {
				break;
			}
		}

		strings = stringArray;
	}
}
