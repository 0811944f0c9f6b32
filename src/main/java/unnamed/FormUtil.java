package unnamed;

import java.io.DataOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import geometry.Matrix;
import geometry.Point3;
import geometry.TranslationVector;

public class FormUtil{
	private static final String EMPTY = "";
	private static final String NEWLINE = "\n";
	private static int[] guard;
	private static final String[] strings;

	// Decodes the class's string table
	static{
		String[] decoded = new String[35];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		char partLength = '\u0007';
		setGuard(null);
		int position = -1;
		int key = 110;
		boolean lastTable = false;
		while (true) {
			String part = encoded.substring(++position, position + partLength);
			char[] chars = part.toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:mask = 103;break;
					case 1:mask = 53;break;
					case 2:mask = 63;break;
					case 3:mask = 101;break;
					case 4:mask = 2;break;
					case 5:mask = 111;break;
					default:mask = 116;break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += partLength) < encodedLength) {
				partLength = encoded.charAt(position);
			} else if (!lastTable) {
				encoded = "";
				encodedLength = encoded.length();
				partLength = '\u0003';
				position = -1;
				key = 12;
				lastTable = true;
			} else {
				break;
			}
		}
		strings = decoded;
	}

	public static float truncate3(double v){
		return ((int) (v * 1000)) / 1000f;
	}

	public static CoordinateRow addCoordinateRow(JPanel mainPanel,
			String title, final String name, Matrix transform,
			AtomicInteger rowIndex) {
		return addCoordinateRowWithDeltas(mainPanel, title, name,
				transform, rowIndex, true);
	}
	public static CoordinateRow addCoordinateRowWithDeltas(JPanel mainPanel,
			String title, final String name, Matrix transform,
			AtomicInteger rowIndex, boolean addDeltas) {
		CoordinateRow coordRow = new CoordinateRow();

		coordRow.label = new JLabel(title + EMPTY);
		coordRow.name = name;
		// deltas are measured from the transform: without one there are none
		addDeltas &= transform != null;
		coordRow.withDeltas = addDeltas;

		mainPanel.add(coordRow.label, strings[16]
				+ (rowIndex.get())
				+ strings[34]);

		coordRow.transform = transform;

		// X coord
		coordRow.xField = new JTextField();
		coordRow.xField.setColumns(10);
		coordRow.xField.setText((transform != null ? EMPTY
				+ truncate3(transform.m03) : EMPTY));

		mainPanel.add(coordRow.xField, strings[3]
				+ (rowIndex.get())
				+ strings[5]);

		if (addDeltas) {
			float curXValue = Float.parseFloat(coordRow.xField
					.getText());

			coordRow.xDeltaLabel = new JLabel();
			coordRow.xDeltaLabel
					.setText(name
							+ strings[26]
							+ (curXValue - transform.m03 >= 0 ? strings[21]
									: EMPTY)
							+ truncate3(curXValue - transform.m03) + EMPTY);
			mainPanel.add(coordRow.xDeltaLabel,
					strings[9] + (rowIndex.get() + 1)
							+ strings[32]);
		}

		// Y Coord
		coordRow.yField = new JTextField();
		coordRow.yField.setColumns(10);
		coordRow.yField.setText((transform != null ? EMPTY
				+ truncate3(transform.m13) : EMPTY));

		mainPanel.add(coordRow.yField, strings[0]
				+ (rowIndex.get())
				+ strings[32]);

		if (addDeltas) {
			float curYValue = Float.parseFloat(coordRow.yField
					.getText());

			coordRow.yDeltaLabel = new JLabel();
			coordRow.yDeltaLabel
					.setText(name
							+ strings[33]
							+ (curYValue - transform.m13 >= 0 ? strings[18]
									: EMPTY)
							+ truncate3(curYValue - transform.m13) + EMPTY);
			mainPanel.add(coordRow.yDeltaLabel,
					strings[14] + (rowIndex.get() + 1)
							+ strings[32]);
		}

		// Z Coord
		coordRow.zField = new JTextField();
		coordRow.zField.setColumns(10);
		coordRow.zField.setText((transform != null ? EMPTY
				+ truncate3(transform.m23) : EMPTY));

		mainPanel.add(coordRow.zField, strings[28]
				+ (rowIndex.get())
				+ strings[32]);

		if (addDeltas) {
			float curZValue = Float.parseFloat(coordRow.zField
					.getText());

			coordRow.zDeltaLabel = new JLabel();
			coordRow.zDeltaLabel
					.setText(name
							+ strings[22]
							+ (curZValue - transform.m23 >= 0 ? strings[18]
									: EMPTY)
							+ truncate3(curZValue - transform.m23) + EMPTY);
			mainPanel.add(coordRow.zDeltaLabel,
					strings[27]
							+ (rowIndex.get() + 1) + strings[32]);
		}

		rowIndex.set(rowIndex.get() + 2);
		return coordRow;
	}
	public static CheckRow addCheckRow(JPanel panelMain,
			final String name, int row) {
		return addCheckRowWithFields(panelMain, name, row, EMPTY, EMPTY,
				EMPTY, true, true);
	}

	public static CheckRow addCheckRowWithFields(JPanel panelMain,
			final String name, int row, String fieldOneDefault,
			String fieldTwoDefault, String fieldThreeDefault,
			boolean enableDefault, boolean fieldDefault) {
		CheckRow newRow = new CheckRow();
		newRow.name = name;
		// Enable Checkbox
		final JCheckBox enableBox = new JCheckBox(name, false);
		newRow.enableBox = enableBox;
		newRow.enableBox.setSelected(enableDefault);

		// Extra fields checkbox
		final JCheckBox fieldsBox = new JCheckBox(strings[20], false);
		newRow.fieldsBox = fieldsBox;
		newRow.fieldsBox.setSelected(fieldDefault);

		// Extra fields
		final JLabel label = new JLabel(strings[2]);
		label.setEnabled(false);

		final JTextField fieldOne = new JTextField(fieldOneDefault);
		newRow.fieldOne = fieldOne;
		newRow.fieldOne.setColumns(10);
		newRow.fieldOne.setEnabled(false);

		final JTextField fieldTwo = new JTextField(fieldTwoDefault);
		newRow.fieldTwo = fieldTwo;
		newRow.fieldTwo.setColumns(10);
		newRow.fieldTwo.setEnabled(false);

		final JTextField fieldThree = new JTextField(fieldThreeDefault);
		newRow.fieldThree = fieldThree;
		newRow.fieldThree.setColumns(10);
		newRow.fieldThree.setEnabled(false);

		fieldsBox.addActionListener(e -> {
			JCheckBox current = (JCheckBox) e.getSource();
			boolean newState = current.isSelected();
			label.setEnabled(newState);
			fieldOne.setEnabled(newState);
			fieldTwo.setEnabled(newState);
			fieldThree.setEnabled(newState);
		});

		enableBox.addActionListener(e -> {
			JCheckBox current = (JCheckBox) e.getSource();
			boolean newState = current.isSelected();
			fieldsBox.setEnabled(newState);
			fieldsBox.setSelected(false);
			if (!newState) {
				label.setEnabled(newState);
				fieldOne.setEnabled(newState);
				fieldTwo.setEnabled(newState);
				fieldThree.setEnabled(newState);
			}
		});

		panelMain.add(newRow.enableBox, strings[10] + row
				+ strings[32]);
		if(fieldDefault) {
			panelMain.add(newRow.fieldsBox, strings[9] + row
					+ strings[32]);
			panelMain.add(label, strings[14] + row + strings[32]);
			panelMain.add(newRow.fieldOne, strings[27] + row
					+ strings[32]);
			panelMain.add(newRow.fieldTwo, strings[4] + row
					+ strings[32]);
			panelMain.add(newRow.fieldThree, strings[19] + row
					+ strings[32]);
		}

		return newRow;
	}
	public static void readCheckRow(CheckRow row,
			ArcSettings settings) {
		if(row != null && settings != null) {
			settings.set(row.name, row.enableBox.isSelected(),
					row.fieldsBox.isSelected(),
					Float.parseFloat(row.fieldOne.getText().isBlank() ? "0" : row.fieldOne.getText()),
					Float.parseFloat(row.fieldTwo.getText().isBlank() ? "0" : row.fieldTwo
							.getText()),
					Float.parseFloat(row.fieldThree.getText().isBlank() ? "0" : row.fieldThree
							.getText()));
		}
	}
	public static void fillCheckRow(ArcSettings arc, CheckRow check) {
		check.enableBox.setSelected(arc.enabled);
		check.fieldsBox.setSelected(arc.fieldsEnabled);
		
		check.fieldOne.setText(EMPTY + arc.valueOne);
		check.fieldTwo.setText(EMPTY + arc.valueTwo);
		check.fieldThree.setText(EMPTY + arc.valueThree);
		
		check.fieldsBox.setEnabled(false);
		check.fieldOne.setEnabled(false);
		check.fieldTwo.setEnabled(false);
		check.fieldThree.setEnabled(false);

		if (arc.enabled ) {
			check.fieldsBox.setEnabled(true);
			if (arc.fieldsEnabled) {
				check.fieldOne.setEnabled(true);
				check.fieldTwo.setEnabled(true);
				check.fieldThree.setEnabled(true);
			}
		}
	}

	/**
	 * Formats a duration as days, hours, minutes, seconds and milliseconds,
	 * leaving out the parts that are zero.
	 */
	public static String formatDuration(long time) {
		long days = (long) (time / TimeUnit2
				.lengthOf(1, TimeUnit2.DAY));
		long remainderDays = (long) (time % TimeUnit2
				.lengthOf(1, TimeUnit2.DAY));

		long hours = (long) (remainderDays / TimeUnit2
				.lengthOf(1, TimeUnit2.HOURS));
		long remainderHours = (long) (remainderDays % TimeUnit2
				.lengthOf(1, TimeUnit2.HOURS));

		long minutes = (long) (remainderHours / TimeUnit2
				.lengthOf(1, TimeUnit2.MINUTES));
		long remainderMinutes = (long) (remainderHours % TimeUnit2
				.lengthOf(1, TimeUnit2.MINUTES));

		long seconds = (long) (remainderMinutes / TimeUnit2
				.lengthOf(1, TimeUnit2.SECONDS));
		long remainderSeconds = (long) (remainderMinutes % TimeUnit2
				.lengthOf(1, TimeUnit2.SECONDS));

		long milliseconds = (long) (remainderSeconds / TimeUnit2
				.lengthOf(1, TimeUnit2.MILLISECONDS));

		remainderSeconds = (long) (remainderSeconds % TimeUnit2
				.lengthOf(1, TimeUnit2.MILLISECONDS));

		String timeString = (days != 0 ? days + strings[6] : EMPTY)
				+ (hours != 0 ? hours + strings[8] : EMPTY)
				+ (minutes != 0 ? minutes + strings[7] : EMPTY)
				+ (seconds != 0 ? seconds + strings[11] : EMPTY)
				+ (milliseconds != 0 ? milliseconds + strings[24] : EMPTY);
		if (ArrayUtil.getGuard() == null) {
			setGuard(new int[3]);
		}
		return timeString;
	}

	public static TimeUnit2 largestTimeUnit(long time) {
		TimeUnit2 toRet = TimeUnit2.SECONDS;
		long days = (long) (time / TimeUnit2
				.lengthOf(1, TimeUnit2.DAY));
		long remainderDays = (long) (time % TimeUnit2
				.lengthOf(1, TimeUnit2.DAY));
		if (days != 0) {
			return TimeUnit2.DAY;
		}

		long hours = (long) (remainderDays / TimeUnit2
				.lengthOf(1, TimeUnit2.HOURS));
		long remainderHours = (long) (remainderDays % TimeUnit2
				.lengthOf(1, TimeUnit2.HOURS));
		if (hours != 0) {
			return TimeUnit2.HOURS;
		}

		long minutes = (long) (remainderHours / TimeUnit2
				.lengthOf(1, TimeUnit2.MINUTES));
		long remainderMinutes = (long) (remainderHours % TimeUnit2
				.lengthOf(1, TimeUnit2.MINUTES));
		if (minutes != 0) {
			return TimeUnit2.MINUTES;
		}

		long seconds = (long) (remainderMinutes / TimeUnit2
				.lengthOf(1, TimeUnit2.SECONDS));
		long remainderSeconds = (long) (remainderMinutes % TimeUnit2
				.lengthOf(1, TimeUnit2.SECONDS));
		if (seconds != 0) {
			return TimeUnit2.SECONDS;
		}

		long milliseconds = (long) (remainderSeconds / TimeUnit2
				.lengthOf(1, TimeUnit2.MILLISECONDS));
		long remainderMilliseconds = (long) (remainderSeconds % TimeUnit2
				.lengthOf(1, TimeUnit2.MILLISECONDS));
		if (milliseconds != 0) {
			return TimeUnit2.MILLISECONDS;
		}

		return toRet;
	}
	public static void parseDateInto(String input, Calendar cal) {
		SimpleDateFormat sdf = new SimpleDateFormat(strings[25], Locale.FRANCE);
		Date d = new Date();
		try {
			d = sdf.parse(input);
			cal.setTime(d);
		} catch (ParseException p) {
			sdf = new SimpleDateFormat(strings[12], Locale.FRANCE);
			try {
				d = sdf.parse(input);
				cal.setTime(d);
			} catch (ParseException e) {
				String datetimeArr[] = input.split(" ");
				String dateArr[] = datetimeArr[1].split(strings[17]);
				int day = Integer.parseInt(dateArr[0]);
				int month = Integer.parseInt(dateArr[1]) - 1;
				String year = dateArr[2];

				cal.set(Integer.parseInt(strings[23] + year),
						month, day);
				month = cal.get(Calendar.MONTH) + 1;
				int hours = cal.get(Calendar.HOUR_OF_DAY);
				cal.get(Calendar.YEAR);
				day = cal.get(Calendar.DAY_OF_MONTH);
			}
		}
	}
	public static String formatDate(Calendar cal) {
		String result = EMPTY;
		int month = cal.get(Calendar.MONTH) + 1;
		int hours = -1;
		int year = cal.get(Calendar.YEAR);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		hours = cal.get(Calendar.HOUR_OF_DAY);
		int minutes = cal.get(Calendar.MINUTE);
		result += (day < 10 ? EMPTY : EMPTY)
				+ day
				+ EMPTY
				+ (month < 10 ? EMPTY : EMPTY)
				+ month + EMPTY
				+ year;
		result += (hours < 10 ? strings[13] : " ") + hours
				+ EMPTY
				+ (minutes < 10 ? EMPTY : EMPTY)
				+ minutes;
		return result;
	}
	public static boolean writeMap(DataOutputStream writer,
			HashMap<String, Integer> srcMap) {
		// new Map that is sorted by the source map's values
		TreeMap<Integer, String> map = new TreeMap<>();

		// put the source map's stuff into the new one
		for (Map.Entry<String, Integer> entry : srcMap.entrySet()) {
			map.put(entry.getValue(), entry.getKey());
		}

		String word = EMPTY;
		try {
			// iterate over all...
			for (Map.Entry<Integer, String> entry : map.entrySet()) {
				word += entry.getValue() + EMPTY;

				word += EMPTY;
			}
			word += NEWLINE;

			writer.writeBytes(word);
		} catch (Exception e) {
			Log2.logger.debug(Log2.stackTrace(e));
		}
		return true;
	}

	public static boolean writeHeader(DataOutputStream writer) {
		try {
			String word = EMPTY;
			word += strings[1];
			word += EMPTY;
			word += strings[29];
			word += EMPTY;
			word += strings[30];
			word += EMPTY;
			word += strings[31];
			word += EMPTY;
			word += strings[15];
			word += EMPTY;
			word += NEWLINE;

			writer.writeBytes(word);
		} catch (Exception e) {
			Log2.logger.debug(Log2.stackTrace(e));
		}
		return true;
	}

	/**
	 * Builds a {@link Matrix} that simulates the movement along an arc from
	 * (startX, startY) towards (x2, y2) with the given radius.
	 * 
	 * @param angleFractionOfArc
	 *            Fraction of the arc we move along
	 */
	@Deprecated
	public static Matrix buildArcMatrix(double startX, double startY,
			double x2, double y2, double radius, double angleFractionOfArc) {
		// Difference of x- and y-coordinates of the start- and end-points
		float xDiff = (float) x2 - (float) startX;
		float yDiff = (float) y2 - (float) startY;

		// Distance between the start- and end-points
		float distance = (float) Math.sqrt(xDiff * xDiff + yDiff * yDiff);

		float vectLength = (distance - yDiff) / (float) radius;

		// Create result matrix
		Matrix a1 = new Matrix();
		a1.setIdentity();

		// Values for rotation matrix
		float cosXDir = 0.0f;
		float sinXDir = 0.0f;

		if (angleFractionOfArc <= vectLength) {
			// Calculate x-coord of new Point
			float x1 = (float) Math.sqrt(distance * distance
					- (yDiff + angleFractionOfArc * (float) radius)
					* (yDiff + angleFractionOfArc * (float) radius));

			float xDir = ((yDiff * (xDiff - x1)) + ((float) angleFractionOfArc
					* (float) radius * xDiff)) / (distance * distance);
			float yDir = (xDir * yDiff + x1) / xDiff;

			cosXDir = xDir;
			sinXDir = yDir;
			if (getGuard() != null) {
				cosXDir = xDiff / distance;
				sinXDir = yDiff / distance;
			}
		} else {
			cosXDir = xDiff / distance;
			sinXDir = yDiff / distance;
		}

		a1.m00 = sinXDir;
		a1.m01 = -cosXDir;

		a1.m10 = cosXDir;
		a1.m11 = sinXDir;

		float dx = (float) x2 * (1.0f - sinXDir) + (float) y2 * cosXDir;
		float dy = (float) y2 * (1.0f - sinXDir) - (float) x2 * cosXDir;

		a1.m03 = dx;
		a1.m13 = dy;
		return a1;
	}

	/**
	 * Calculates a transformation matrix describing the movement along an arc
	 * in the plane spanned by the two given directions. The movement along the
	 * arc is specified via percentageArc.
	 * 
	 * @param isInterior
	 *            true if the movement is measured back from the complete arc
	 * @return 4x4 Transform matrix
	 */
	@Deprecated
	public static Matrix buildArcTransform(Point3 centerPoint,
			Point3 linePointOne, TranslationVector startTrack, TranslationVector endTrack,
			double angle, double percentageArc, boolean isInterior) {
		TranslationVector startPlane = startTrack;
		TranslationVector endPlane = endTrack;

		TranslationVector rotationPlane = Geometry2.cross(startPlane,
				endPlane);

		Matrix a1 = new Matrix();
		a1.setIdentity();
		a1.m00 = startPlane.x;
		a1.m01 = startPlane.y;
		a1.m02 = startPlane.z;

		a1.m10 = endPlane.x;
		a1.m11 = endPlane.y;
		a1.m12 = endPlane.z;

		a1.m20 = rotationPlane.x;
		a1.m21 = rotationPlane.y;
		a1.m22 = rotationPlane.z;

		Matrix rotMatrix = new Matrix(a1);
		rotMatrix.invert();

		double xOne = centerPoint.x * a1.m00 + centerPoint.y * a1.m01
				+ centerPoint.z * a1.m02;
		double yOne = centerPoint.x * a1.m10 + centerPoint.y * a1.m11
				+ centerPoint.z * a1.m12;

		double xTwo = linePointOne.x * a1.m00 + linePointOne.y * a1.m01
				+ linePointOne.z * a1.m02;
		double yTwo = linePointOne.x * a1.m10 + linePointOne.y * a1.m11
				+ linePointOne.z * a1.m12;

		Matrix arcMatrix;
		double percentage = percentageArc;
		if (isInterior) {
			percentage = (1 - percentageArc);
			arcMatrix = buildArcMatrix(xOne, yOne, xTwo, yTwo, angle,
					percentage);

			Matrix arcCompleteMatrix = buildArcMatrix(xOne, yOne, xTwo, yTwo,
					angle, 1);
			Matrix arcCompleteInverse = new Matrix(arcCompleteMatrix);
			arcCompleteInverse.invert();
			arcMatrix.mul(arcCompleteInverse);
		} else {
			percentage = percentageArc;
			arcMatrix = buildArcMatrix(xOne, yOne, xTwo, yTwo, angle,
					percentage);
		}

		Matrix toRet = new Matrix();
		toRet.setIdentity();

		toRet.mul(rotMatrix);
		toRet.mul(arcMatrix);
		toRet.mul(a1);
		if(getGuard() != null) {
			ArrayUtil.setGuard(new ArrayUtil[4]);
		}
		return toRet;
	}

	public static void setGuard(int[] g){
		guard = g;
	}

	public static int[] getGuard(){
		return guard;
	}

}
