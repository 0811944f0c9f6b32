package unnamed;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import math.Matrix2;
import math.Matrix4;
import math.Point3;

import org.jogamp.vecmath.Tuple3f;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes project data to external files — reports, XML exports, formatted values, and grouped output.
 */
public class ExportUtils {
	private ExportUtils() {
	}

	public static boolean writeXmlDocument(File fileIo, Document2 doc, Matrix2 alignXform) {
		try {
			Document w3cDoc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = w3cDoc.createElement(stringTable[114]);
			w3cDoc.appendChild(root);

			if (doc instanceof Document3 d3) {
				d3.forEachGroup(e -> {
					Element el = w3cDoc.createElement(e.getName());
					root.appendChild(el);
				});
			}

			for (Entity entity : Document3.childrenOf(doc)) {
				Element el = w3cDoc.createElement(entity.getLabel());
				root.appendChild(el);
			}

			TransformerFactory tf = TransformerFactory.newInstance();
			Transformer transformer = tf.newTransformer();
			transformer.setOutputProperty(stringTable[38], stringTable[58]);
			transformer.setOutputProperty(stringTable[111], "");
			transformer.transform(new DOMSource(w3cDoc), new StreamResult(fileIo));
		} catch (ParserConfigurationException | TransformerException e) {
			Log2.logger.debug(Log2.stackTrace(e));
			return false;
		}
		return true;
	}

	private static Charset defaultCharset() {
		return Charset.forName(stringTable[96]);
	}

	public static BufferedWriter openWriter(Path p) throws IOException {
		return new BufferedWriter(new FileWriter(resolveFile(p), defaultCharset()));
	}

	private static File resolveFile(Path p) {
		return gbAreaType.resolvePath(p, true).toFile();
	}

	public static BufferedReader openReader(Path p) throws IOException {
		return new BufferedReader(new FileReader(resolveFile(p), defaultCharset()));
	}

	public static List<String> readAllLines(Path p) throws IOException {
		return Files.readAllLines(p, defaultCharset());
	}

	public static boolean writeGroupedFiles(Path basePath,
			Map<String, List<Entity>> groups) {
		for (Map.Entry<String, List<Entity>> e : groups.entrySet()) {
			String category = e.getKey();
			List<Entity> items = e.getValue();

			Log2.logger.info(stringTable[88], category);
			boolean ok = SectionWriter.writeSection(basePath, category, items, CopyMode.DEFAULT);
			if (!ok) {
				Log2.logger.error(stringTable[92], category);
				return false;
			}
		}
		return true;
	}

	/**
	 * Stores the formatted value under the given step.
	 */
	public static void putFormattedValue(ImportStep step, Object value,
			Map<ImportStep, String> rowMap) {
		rowMap.put(step, formatValue(value, frenchLocale, defaultPrecision));
	}

	/**
	 * Formats an object as a display string; returns null for null.
	 */
	public static String formatValue(Object value, Locale locale, int precision) {
		if (value == null)
			return null;
		String text;
		if (value instanceof Quantity<?> quantity) {
			text = formatQuantity(quantity, locale, precision);
		} else if (value instanceof java.awt.Color color) {
			text = ColorFormatter.format(color);
		} else if (value instanceof Number number) {
			text = ColorFormatter.isInteger(number)
					? number.toString()
					: NumberFormatter.format(number, precision, 1, locale);
		} else if (value instanceof Clipboard2) {
			text = value.toString();
		} else if (value instanceof String s) {
			return s;
		} else if (value instanceof Boolean || value instanceof Path || value.getClass().isEnum()) {
			return value.toString();
		} else {
			Log2.logger.error(stringTable[130], value);
			text = value.toString();
		}
		return Checks.clean(text);
	}

	private static String formatQuantity(Quantity<?> qty, Locale locale, int precision) {
		return switch (qty.getKind()) {
		case LENGTH -> qty.asLength(LengthUnit.METRE).format(precision, locale);
		case SURFACE -> qty.asSurface(SurfaceUnit.METRE2).format(precision, locale);
		case VOLUME -> qty.asVolume(VolumeUnit.METRE3).format(precision, locale);
		case ANGLE -> qty.asAngle(AngleUnit.RADIAN).format(precision, locale);
		case TIME -> qty.asDuration(DurationUnit.SECONDS).format(precision, locale);
		default -> qty.format(precision, locale);
		};
	}

	// =========================================================================
	// Bulk export helpers
	// =========================================================================

	/**
	 * Groups a document's direct-child entities by label (category).
	 */
	public static Map<String, List<Entity>> groupItemsByName(Document2 document) {
		return groupListByName(Document3.childrenOf(document));
	}

	/**
	 * Groups a list of entities by label (category).
	 */
	public static Map<String, List<Entity>> groupListByName(List<Entity> list) {
		Map<String, List<Entity>> map = new HashMap<>();
		if (list == null)
			return map;
		for (Entity e : list) {
			String name = e.getLabel();
			if (map.get(name) == null) {
				map.put(name, new ArrayList<>());
			}
			map.get(name).add(e);
		}
		return map;
	}

	/**
	 * Writes a detailed report for a document with per-item colors.
	 */
	public static boolean writeReportWithColors(File file, Document2 doc,
			ArrayList<Color> colors, Matrix2 worldToUscs) {
		List<String> lines = new ArrayList<>();
		Environment2 env = Environment2.current();
		String appName = env.getName();
		String appVer = env.getVersion();
		lines.add(stringTable[40] + appName + stringTable[87] + appVer + "");
		lines.add("");
		lines.add((new SimpleDateFormat(stringTable[8])).format(new java.util.Date()));
		lines.add(stringTable[77]);
		lines.add(stringTable[83]);
		lines.add(stringTable[120]);
		lines.add(stringTable[37]);
		lines.add(stringTable[94]);
		lines.add("" + doc.getName());
		doc.writeTo(lines, 0, doc, colors, worldToUscs);
		lines.add(stringTable[44]);
		lines.add(stringTable[79]);
		lines.add("");
		String textReport = String.join("\n", lines);
		try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
			writer.write(textReport);
			return true;
		} catch (IOException ioe) {
			String stackTrace = Log2.stackTrace(ioe);
			Log2.logger.error(stringTable[107] + stackTrace);
			return false;
		}
	}

	// =========================================================================
	// Report writers
	// =========================================================================

	public static boolean isMszOrVszType(ListItem t) {
		return FileValidator.MSZ.equals(t) || FileValidator.VSZ.equals(t);
	}

	public static boolean isMszOrVszGz(Location f) {
		if (FileValidator.MSZ.accepts(f) || FileValidator.MSZ2.accepts(f) || FileValidator.VSZ.accepts(f))
			return true;
		return false;
	}

	/**
	 * Writes a detailed report for a document.
	 */
	public static boolean writeReport(File file, Document2 doc, Matrix2 worldToUscs) {
		ArrayList<Color> colors = new ArrayList<>(64);
		colors.add(null);
		return writeReportWithColors(file, doc, colors, worldToUscs);
	}

	/** Writes the detailed report, ignoring the result. */
	public static void writeReportQuietly(File file, Document2 doc, Matrix2 worldToUscs,
			boolean applyYScaling) {
		writeDetailedReport(file, doc, worldToUscs, applyYScaling);
	}

	/**
	 * Writes a detailed report including per-creature wing data.
	 */
	public static boolean writeDetailedReport(File file, Document2 doc, Matrix2 worldToUscs,
			boolean applyYScaling) {
		boolean success = true;

		SimpleDateFormat sdf = new SimpleDateFormat(stringTable[31]);

		List<String> lines = new ArrayList<>();
		String archivePath = CacheLocator.home();
		CacheLocator locator = CacheLocator.find();
		if (locator != null)
			archivePath = locator.root() + "" + locator.suffix();
		lines.add(stringTable[11]);

		Environment2 env2 = Environment2.current();
		String appName = env2.getName();
		lines.add(stringTable[84] + appName);
		lines.add(stringTable[47]);
		lines.add(stringTable[13]);
		String dateStr = sdf.format(new java.util.Date());
		lines.add(stringTable[64] + dateStr);
		lines.add(stringTable[59] + archivePath);
		lines.add(stringTable[116]);
		lines.add(stringTable[125]);
		doc.writeDetailed(lines, 0, doc, worldToUscs, stringTable[128], applyYScaling);

		String strReport = String.join("\n", lines);

		try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
			writer.write(strReport);
		} catch (IOException ioe) {
			String stackTrace = Log2.stackTrace(ioe);
			String msg = stringTable[99];
			Log2.logger.error(msg + stackTrace);
			success = false;
		}

		// Now write out per-creature detail data
		Document3 sortie = null;
		List<Creature> wings = new ArrayList<>();
		if (doc instanceof Creature cr) {
			sortie = cr.getSurface();
			wings.add(cr);
		} else if (doc instanceof Document3 d3) {
			d3.forEachElement(e -> {
				if (e instanceof Creature c2)
					wings.add(c2);
			});
			sortie = d3;
		}

		if (Checks.isEmpty(wings) || sortie == null) {
			return success;
		}

		String strSeparator = "\t";
		String strBlank = "";
		boolean originalValue = false;
		List<String> secondaryLines = new ArrayList<>();
		secondaryLines.add(stringTable[63]);
		secondaryLines.add(stringTable[65] + Environment2.current().getName());
		secondaryLines.add(stringTable[101]);
		secondaryLines.add(stringTable[118]);
		secondaryLines.add(stringTable[43] + sdf.format(new java.util.Date()));
		secondaryLines.add(stringTable[29] + archivePath);
		secondaryLines.add(stringTable[14]);
		for (Creature cr : wings) {
			if (!cr.isVisible()) {
				continue;
			}

			List<Tuple3f> pts = cr.getPoints(false);
			if (Checks.isEmpty(pts) || pts.size() < 2) {
				continue;
			}

			originalValue = true;
			String prefix = cr.getSurface().getKey().relativeTo(sortie.getKey());
			String label = cr.getName().replaceAll(" ", ""); // NON-NLS
			String strLabel = cleanText(cr.getUnitCode());
			String strLine1 = stringTable[26] + label
					+ strSeparator + stringTable[33]
					+ strBlank + prefix + strBlank;

			if (!Checks.isBlank(strLabel)) {
				strLabel = strLabel.replace(strBlank, "");
				strLine1 += strSeparator + stringTable[124]
						+ strBlank + strLabel + strBlank;
			}
			secondaryLines.add(strLine1);

			// Write out path information
			int numPoints = pts.size() + (cr.isClosed() ? 1 : 0);
			for (int k = 0; k < numPoints - 1; k++) {
				Point3 p0 = new Point3(pts.get(k));
				Point3 p1 = new Point3(pts.get((k + 1) % pts.size()));
				String str0 = formatPoint(p0, cr.getDocumentFile(), worldToUscs, null);
				String str1 = formatPoint(p1, cr.getDocumentFile(), worldToUscs, null);
				double length = p0.distance(p1);
				String strLength = formatScaledDouble(length, worldToUscs);
				String strLine = stringTable[9] + strSeparator
						+ stringTable[109] + str0 + strSeparator
						+ stringTable[12] + str1 + strSeparator
						+ stringTable[69] + strBlank + strLength
						+ strBlank;
				secondaryLines.add(strLine);
			}
		}

		if (originalValue) {
			String parentPath = AppPaths.parentOf(file.getAbsolutePath());
			File detailFile = new File(parentPath + stringTable[97]);
			String strReport2 = String.join("\n", secondaryLines);
			try (BufferedWriter writer = new BufferedWriter(new FileWriter(detailFile))) {
				writer.write(strReport2);
			} catch (IOException ioe) {
				String stackTrace = Log2.stackTrace(ioe);
				String msg = stringTable[36];
				Log2.logger.error(msg + stackTrace);
				success = false;
			}
		}

		return success;
	}

	/** Formats entity name with document prefix for display. */
	public static String formatNamedValue(String name, int index, Document2 doc, boolean includePrefix) {
		String baseName = Checks.normalize(!Checks.isBlank(name) ? name : Entity.defaultName(index));
		String strName = "" + baseName;
		if (includePrefix && doc instanceof Document3 d3) {
			String prefix = d3.getPrefix(doc, includePrefix);
			strName = prefix + strName;
		}

		strName = strName.replaceAll(" ", ""); // NON-NLS
		return strName;
	}

	/** Cleans text for reports (removes newlines, normalizes). */
	public static String cleanText(String text) {
		return (text != null) ? Checks.normalize(text.replace("\n", "")) : "";
	}

	/** Formats a projected point, scaled by 1000, with an optional label. */
	public static String formatPoint(Point3 pt, DocumentFile documentFile,
			Matrix2 worldToUscs, String strLabel) {

		Point3 projected = Converter.project(
				new Point3(pt),
				worldToUscs);

		float x = (float) projected.x * 1000;
		float y = (float) projected.y * 1000;
		float z = (float) projected.z * 1000;

		String xs = String.format(Locale.US, stringTable[16], x);
		String ys = String.format(Locale.US, stringTable[16], y);
		String zs = String.format(Locale.US, stringTable[16], z);
		String strExtra = !Checks.isBlank(strLabel)
				? (stringTable[56] + strLabel) : "";
		String str = stringTable[100] + xs + stringTable[45] + ys + stringTable[127] + zs
				+ stringTable[54] + strExtra;

		if (ArrayUtil.current() == null)
			TableReader.reset(new String[1]);

		return str;
	}

	/**
	 * Formats the given matrix combined with the transform and the document's transform.
	 */
	public static String formatSurface(Matrix4 source, Matrix2 worldToUscs, DocumentFile documentFile) {

		Matrix2 preTransform = Angles.compose(new Object[] { worldToUscs, source });
		Matrix2 uscsTransform = Angles.multiply(new Matrix2[] { documentFile.getTransform(false), preTransform });

		Matrix4 matrix4 = new Matrix4(uscsTransform);
		String surface = Converter.toText(matrix4, true, false);
		return surface;
	}

	public static String formatDouble(double d) {
		double val = Geometry2.roundTo(d);
		String s = String.format(Locale.US, stringTable[75], val) + stringTable[48];
		return s;
	}

	public static String formatScaledDouble(double d, Matrix2 transform) {
		double scale = (transform != null) ? transform.getScale() : 1.0;
		d = scale * d * 1000.0;
		String s = String.format(Locale.US, stringTable[16], d) + stringTable[132];
		return s;
	}

	/**
	 * Maps a unit code to its report label.
	 */
	public static String unitCodeFor(String rawUnit) {
		String upper = rawUnit.toUpperCase();
		if (upper.equals(stringTable[60]))
			return stringTable[74];
		if (upper.equals(stringTable[6]))
			return stringTable[112];
		if (upper.equals(stringTable[112]))
			return stringTable[133];
		return stringTable[74];
	}

	/**
	 * Writes each category's header file into {@code pth}.
	 */
	public static boolean writeGroupedTexts(Path pth, Map<String, List<Entity>> data) {
		for (Map.Entry<String, List<Entity>> entry : data.entrySet()) {
			String category = entry.getKey();
			List<Entity> entities = entry.getValue();
			if (!writeHeaderFile(pth, category, entities)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Writes each category's data file into {@code pth}.
	 */
	public static boolean writeGroupedTextsAll(Path pth, Map<String, List<Entity>> data) {
		for (Map.Entry<String, List<Entity>> entry : data.entrySet()) {
			String category = entry.getKey();
			List<Entity> entities = entry.getValue();
			if (!writeDataFile(pth, category, entities)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Compares a file with a directory using FileComparator; true if the result is 0.
	 */
	public static boolean compareFiles(File dir, Path relPath) {
		java.nio.file.Path resultPathRef = dir.toPath().resolve(stringTable[53]);

		if (!Checks.isUsable(relPath) && relPath.toFile().exists()) {
			if (!AppPaths.ensureDir(resultPathRef, true)) {
				return false;
			}

			int result = FileComparator.compare(
					relPath.toString(),
					dir.toString(),
					resultPathRef.toString());

			if (result == 0)
				return true;

		} else {
			String pathStr = String.valueOf(relPath);
			Log2.logger
					.error(stringTable[23] + pathStr);
		}
		return false;
	}

	/**
	 * Writes a header file for a category.
	 */
	public static boolean writeHeaderFile(Path pth, String dName,
			List<Entity> list) {
		if (list.isEmpty())
			return true;

		Entity first = list.get(0);
		if (!first.isExportable())
			return true;

		String dataFileName = gbLengthType.fileName(dName, true);
		java.io.File targetFile = pth.resolve(dataFileName).toFile();
		try (BufferedWriter writer = new BufferedWriter(new FileWriter(targetFile))) {
			writer.write(HeaderWriter.DEFAULT.banner()
					+ stringTable[25]
					+ DateFormats.timestamp() + "\n");
			writer.write(HeaderWriter.DEFAULT.banner() + Checks.join("\t", first.getColumns()) + stringTable[41]);
			for (Entity entity : list) {
				entity.writeHeader(writer);
			}
			return true;
		} catch (IOException ioe) {
			String stackTrace = Log2.stackTrace(ioe);
			String msg = stringTable[66];
			Log2.logger.error(msg + stackTrace);
		}
		return false;
	}

	/**
	 * Writes a data file for a category.
	 */
	public static boolean writeDataFile(Path pth, String dName,
			List<Entity> list) {
		if (list.isEmpty())
			return true;

		Entity first = list.get(0);
		if (!first.isWriteable())
			return true;

		String dataFileName = gbVolumeType.fileName(dName, true);
		java.io.File targetFile = pth.resolve(dataFileName).toFile();
		try (BufferedWriter writer = new BufferedWriter(new FileWriter(targetFile))) {
			writer.write(FooterWriter.DEFAULT.banner() + FooterWriter.DEFAULT.format(stringTable[49], DateFormats.timestamp()) + "\n");
			writer.write("\n");
			for (Entity entity : list) {
				entity.writeBody(writer);
			}
			return true;
		} catch (IOException ioe) {
			String stackTrace = Log2.stackTrace(ioe);
			String msg = stringTable[71];
			Log2.logger.error(msg + stackTrace);
		}
		return false;
	}

	/**
	 * Exports all children of a document through an {@link ExportWriter} on the given file.
	 *
	 * @param outputArchive the output file to write
	 * @param document      the document whose children to export
	 * @param transform     the transform passed to each entity (may be null)
	 * @return true if all writes succeeded
	 */
	public static boolean writeEntries(File outputArchive, Document2 document,
			Matrix2 transform) {
		try (ExportWriter writer = new ExportWriter(outputArchive)) {
			java.util.List<Entity> items = Document3.childrenOf(document);
			if (items != null) {
				for (Entity obj : items) {
					obj.export(writer, transform);
				}
			}
			return true;
		} catch (IOException e) {
			Log2.logger.debug(Log2.stackTrace(e));
			return false;
		}
	}

	/**
	 * Delegates to the detailed report writer.
	 */
	public static boolean writeEntriesCopy(File detailFile, Document2 document,
			Matrix2 worldToUscs,
			boolean mstDimension) {
		return writeDetailedReport(detailFile, document, worldToUscs, mstDimension);
	}

	/**
	 * Always returns false.
	 */
	public static boolean skipExport(File outputArchive, Document2 document, Matrix2 unitToWorld) {
		return false;
	}

	public static final Messages lengthUnits;
	public static final Messages areaUnits;
	public static final Messages massUnits;
	public static final Messages volumeUnits;
	public static final Messages angleUnits;
	public static final Messages timeUnits;
	public static final Messages speedUnits;
	public static final Messages forceUnits;
	public static final Messages pressureUnits;
	public static final Messages energyUnits;
	public static final Messages powerUnits;
	public static final Messages densityUnits;
	public static final Messages temperatureUnits;
	public static final Messages frequencyUnits;
	public static final Messages electricUnits;
	public static final Messages currentUnits;
	public static final Messages voltageUnits;
	public static final Messages resistanceUnits;
	public static final Messages illuminanceUnits;

	private static final Locale frenchLocale;
	private static final int defaultPrecision = 5;

	public static final String footerText;
	public static final String csvSeparator;
	public static final String valueSeparator;
	public static final String xmlAttributeName;

	public static final String emptyText = "";
	public static final String nameSeparator;
	public static final String keySeparator;
	public static final String emptyTextB = "";
	public static final String emptyTextC = "";
	public static final String newline = "\n";
	public static final String headerText;
	public static final String lineSeparator;
	public static final String tab = "\t";

	// ArchiveFilter category types
	public static final ArchiveFilter gbLengthType;
	public static final ArchiveFilter gbAreaType;
	public static final ArchiveFilter gbVolumeType;
	public static final ArchiveFilter gbMassType;
	public static final ArchiveFilter gbForceType;
	public static final ArchiveFilter gbPressureType;
	public static final ArchiveFilter gbEnergyType;
	public static final ArchiveFilter gbPowerType;
	public static final ArchiveFilter gbSpeedType;
	public static final ArchiveFilter gbAngleType;
	public static final ArchiveFilter gbTemperatureType;
	public static final ArchiveFilter gbFrequencyType;
	public static final ArchiveFilter gbDensityType;
	public static final ArchiveFilter gbMassFlowType;
	public static final ArchiveFilter gbTorqueType;
	public static final ArchiveFilter gbStressType;
	public static final ArchiveFilter gbHeatType;
	public static final ArchiveFilter gbElectricType;
	public static final ArchiveFilter gbCurrentType;
	public static final ArchiveFilter gbMiscType;
	public static final ArchiveFilter gbOtherType;
	public static final ArchiveFilter gbVoltageType;
	public static final ArchiveFilter gbResistanceType;
	public static final ArchiveFilter gbCapacitanceType;
	public static final ArchiveFilter gbInductanceType;
	public static final ArchiveFilter gbIlluminanceType;
	public static final ArchiveFilter gbFluxType;
	public static final ArchiveFilter gbSurfaceType;
	public static final ArchiveFilter gbLinearType;
	public static final ArchiveFilter gbRatioType;
	public static final ArchiveFilter gbPercentType;
	public static final ArchiveFilter gbDoseType;
	public static final ArchiveFilter gbViscosityType;
	public static final ArchiveFilter gbConcentrationType;
	public static final ArchiveFilter gbFlowType;
	public static final ArchiveFilter gbWeightType;
	public static final ArchiveFilter gbDefaultType;
	public static final ArchiveFilter gbAltType;
	public static final ArchiveFilter gbExtraType;
	public static final ArchiveFilter gbMetricType;
	public static final ArchiveFilter gbImperialType;
	public static final ArchiveFilter activeGbType;

	public static final ListItem[] defaultSrTypes;

	// ================================================================
	// String table, decoded once when the class is initialised
	// ================================================================

	private static final String[] stringTable;
	static {
		String[] t = new String[134];
		int idx = 0;
		String _encoded = "";
		int _et = "".length();
		int _ci = -1;
		int _range = '\u0003';
		int _seed = 43;
		boolean _lastPart = false;
		while (true) {
			_ci++;
			char[] _dc = _encoded.substring(_ci, _ci + _range).toCharArray();
			// each character is XORed with the seed and a key that repeats every 7 characters
			int _sp = 0;
			do {
				_dc[_sp] ^= (_seed ^ (_sp % 7 == 0 ? 0x49 : _sp % 7 == 1 ? 0x3B : _sp % 7 == 2 ? 0x24 : _sp % 7 == 3 ? 0x63 : _sp % 7 == 4 ? 0x4F : _sp % 7 == 5 ? 0x19 : 0x30));
				_sp++;
			} while (_sp < _dc.length);
			String _resolved = new String(_dc).intern();
			t[idx++] = _resolved;
			if ((_ci += _range) < _et) {
				_range = _encoded.charAt(_ci);
				continue;
			}
			if (_lastPart)
				break;
			// second encoded part, decoded with another seed
			_encoded = "";
			_et = "".length();
			_range = '\u0002';
			_ci = -1;
			_seed = 37;
			_lastPart = true;
		}
		stringTable = t;
		footerText = stringTable[95];
		csvSeparator = stringTable[10];
		valueSeparator = stringTable[105];
		xmlAttributeName = stringTable[34];
		headerText = stringTable[20];
		nameSeparator = stringTable[103];
		keySeparator = stringTable[22];
		frenchLocale = Locale.FRENCH;
		lengthUnits = new Messages(stringTable[18]);
		areaUnits = new Messages(stringTable[121]);
		massUnits = new Messages(stringTable[70]);
		volumeUnits = new Messages(stringTable[117]);
		angleUnits = new Messages(stringTable[113]);
		timeUnits = new Messages(stringTable[119]);
		speedUnits = new Messages(stringTable[30]);
		forceUnits = new Messages(stringTable[7]);
		pressureUnits = new Messages(stringTable[85]);
		energyUnits = new Messages(stringTable[35]);
		powerUnits = new Messages(stringTable[61]);
		densityUnits = new Messages(stringTable[39]);
		temperatureUnits = new Messages(stringTable[104]);
		frequencyUnits = new Messages(stringTable[52]);
		electricUnits = new Messages(stringTable[122]);
		currentUnits = new Messages(stringTable[3]);
		voltageUnits = new Messages(stringTable[5]);
		resistanceUnits = new Messages(stringTable[51]);
		illuminanceUnits = new Messages(stringTable[21]);
		lineSeparator = System.lineSeparator();
		gbLengthType = new ArchiveFilter(stringTable[81]);
		gbAreaType = new ArchiveFilter(stringTable[1]);
		gbVolumeType = new ArchiveFilter(stringTable[27]);
		gbMassType = new ArchiveFilter(stringTable[126]);
		gbForceType = new ArchiveFilter(stringTable[123]);
		gbPressureType = new ArchiveFilter(stringTable[46]);
		gbEnergyType = new ArchiveFilter(stringTable[32]);
		gbPowerType = new ArchiveFilter(stringTable[131]);
		gbSpeedType = new ArchiveFilter(stringTable[102]);
		gbAngleType = new ArchiveFilter(stringTable[82]);
		gbTemperatureType = new ArchiveFilter(stringTable[42]);
		gbFrequencyType = new ArchiveFilter(stringTable[115]);
		gbDensityType = new ArchiveFilter(stringTable[108]);
		gbMassFlowType = new ArchiveFilter(stringTable[28]);
		gbTorqueType = new ArchiveFilter(stringTable[110]);
		gbStressType = new ArchiveFilter(stringTable[17]);
		gbHeatType = new ArchiveFilter(stringTable[72]);
		gbElectricType = new ArchiveFilter(stringTable[62]);
		gbCurrentType = new ArchiveFilter(stringTable[78]);
		gbMiscType = new ArchiveFilter(stringTable[50]);
		gbOtherType = new ArchiveFilter(stringTable[91]);
		gbVoltageType = new ArchiveFilter(stringTable[76]);
		gbResistanceType = new ArchiveFilter(stringTable[90]);
		gbCapacitanceType = new ArchiveFilter(stringTable[15]);
		gbInductanceType = new ArchiveFilter(stringTable[73]);
		gbIlluminanceType = new ArchiveFilter(stringTable[89]);
		gbFluxType = new ArchiveFilter(stringTable[55]);
		gbSurfaceType = new ArchiveFilter(stringTable[2]);
		gbLinearType = new ArchiveFilter(stringTable[86]);
		gbRatioType = new ArchiveFilter(stringTable[80]);
		gbPercentType = new ArchiveFilter(stringTable[93]);
		gbDoseType = new ArchiveFilter(stringTable[67]);
		gbViscosityType = new ArchiveFilter(stringTable[106]);
		gbConcentrationType = new ArchiveFilter(stringTable[57]);
		gbFlowType = new ArchiveFilter(stringTable[4]);
		gbWeightType = new ArchiveFilter(stringTable[0]);
		gbDefaultType = new ArchiveFilter(stringTable[68]);
		gbAltType = new ArchiveFilter(stringTable[98]);
		gbExtraType = new ArchiveFilter(stringTable[129]);
		gbMetricType = new ArchiveFilter(stringTable[19]);
		gbImperialType = new ArchiveFilter(stringTable[24]);
		activeGbType = DisplayCheck.isActive() ? gbMetricType : gbImperialType;
		defaultSrTypes = new ListItem[] { ListItem.DEFAULT };
	}
}
