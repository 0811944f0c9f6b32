package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import geometry.Positionable;

import media.Resolution;

import scene.Exporter;

import java.awt.Color;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

import org.jogamp.vecmath.Point2d;

public class ScanFile extends Record {
	@NonNull
	final Record delegate;

	private boolean handpicked = false;

	private Point2d pixelPoint;

	@SuppressWarnings("unchecked")
	private List<Payload> columns;

	@SuppressWarnings("unchecked")
	public ScanFile(@NonNull Record delegate) {
		super();
		this.delegate = Objects.requireNonNull(delegate);
		copyFrom(delegate);
		columns = new ArrayList<>();
		columns.add(LocatorField.LOC_ID);
		columns.add(SourceType.NAME);
		columns.add(LocatorField.LOC_STATUS);
		columns.addAll(Arrays.asList(ScanField.values()));
		columns.add(SourceType.COMMENT);
		columns.addAll(Arrays.asList(SurveyField.values()));
		initialize();
	}

	public ScanFile() {
		this(new Record());
	}

	@SuppressWarnings("unchecked")
	public ScanFile(@NonNull Path path) {
		this();
		if (!accept(path, false))
			assignPath(path);
		else
			save(null);
		initialize();
	}

	@Override
	public boolean save(ExportSink sink) {
		if (delegate.save(sink))
			copyFrom(delegate);
		else
			return false;
		return true;
	}

	@Override
	public boolean accept(@Nullable Path path, boolean forceOverwrite) {
		if (!super.accept(path, forceOverwrite))
			return false;
		if (!delegate.accept(path, forceOverwrite))
			return false;
		return true;
	}

	@Override
	public boolean equals(Object object) {
		if (!super.equals(object))
			return false;
		else if (object instanceof ScanFile other)
			return delegate == other.delegate;
		return false;
	}

	@Override
	public int hashCode() {
		return Objects.hash(super.hashCode(), delegate);
	}

	public boolean attachToDelegate() {
		delegate.copyFrom(this);
		return true;
	}

	public boolean attachDelegate() {
		copyFrom(delegate);
		return true;
	}

	@SuppressWarnings({ "boxing" })
	@Override
	public Object lookup(Payload property) {
		var scanField = property.getAs(ScanField.class);
		Object value = null;
		if (scanField != null) {
			value = getFieldValue(scanField);
		}
		if (value == null) {
			var surveyField = property.getAs(SurveyField.class);
			if (surveyField != null) {
				value = getSurveyValue(surveyField);
			}
		}
		if (value == null)
			value=super.lookup(property);
		if(value==null)
			value="";
		return value;
	}

	@SuppressWarnings("boxing")
	private Object getFieldValue(ScanField scanField) {
		switch (scanField) {
			case HANDPICKED:
				return String.format(strings[31], handpicked);
			case PIXEL_X:
				return (pixelPoint != null ? Math.round(pixelPoint.x) : "");
			case PIXEL_Y:
				return (pixelPoint != null ? Math.round(pixelPoint.y) : "");

			case PRODUCER_NAME:
				return getProducerName();
			case EXTENSION:
			case PATH:
			case FILENAME: {
				var p = getMode() == ProcessState.UNCONVERTED ? getOriginalPath() : getFilePath();
				if (p != null) {
					if (scanField == ScanField.PATH)
						return p.getParent();
					else if (scanField == ScanField.FILENAME)
						return FileMatcher.baseName(p.getFileName()).toString();
					else if (scanField == ScanField.EXTENSION)
						return LogTag.extension(p).toString();
				}
				break;
			}
			case TYPE:

				return isScan() ? strings[52] : isPoi() ? strings[53] : strings[42];
			case LEVEL:
				return getLevel().getName();
			case X,Y,Z: {
				var info = DefaultRoot.toMatrix(getPose());
				return scanField == ScanField.X ? info.m03 : scanField == ScanField.Y ? info.m13 : scanField == ScanField.Z ? info.m23 : null;
			}
			case NORTH_ANGLE:
				return isScan() ? Angles.toDisplay(getNorthAngle()) : 0d;
			case LINKED_LOCATOR: {
				var linkedScan = getLinkedLocator();
				return linkedScan == null ? null : linkedScan.getId();
			}
			case COLOR:
				var c = getColor();
				return String.format(strings[25], c.getRed(), c.getGreen(), c.getBlue());
			default:
				break;
		}
		return null;
	}

	private Object getSurveyValue(SurveyField property) {
		switch (property) {
			case SURVEY_NAME:
				return getAttribute(strings[39]);
			case EDF_PALIER:
				return getAttribute(strings[22]);
			case EDF_CNPE:
				return getAttribute(strings[5]);

			case EDF_TRANCHE:
				return getAttribute(strings[27]);
			case EDF_BATIMENT:
				return getAttribute(strings[9]);
			case EDF_PLANCHER:
				return getAttribute(strings[51]);
			case EDF_LOCAL:
				return getAttribute(strings[10]);
			case EDF_INDEX:
				return getAttribute(strings[18]);
			case EDF_NIVEAU:
				return getAttribute(strings[2]);
			case EDF_DED:
				return getAttribute(strings[14]);
			case EDF_DATESCAN:
				return getAttribute(strings[19]);
			case SCANNER_MODEL:
				return getAttribute(strings[7]);
			default:
				return null;
		}
	}

	@Override
	public Stream<Payload> payloads() {
		return columns.stream();
	}

	private static final String[] strings;
	// Decodes the two obfuscated string tables into the strings array.
	static {
		String[] ss = new String[56];
		int stringIndex = 0;
		String stringTable = "";
		int stringTableLength = stringTable.length();
		char currentChar = '\u000e';
		int key = 78;
		boolean secondTable = false;
		int offset = -1;
		while (true) {
			offset++;
			char[] parArray = stringTable.substring(offset, offset + currentChar).toCharArray();
			for (int parCount = 0; parCount < parArray.length; parCount++) {
				int mask = switch (parCount % 7) {
					case 0 -> 44;
					case 1 -> 50;
					case 2 -> 84;
					case 3 -> 69;
					case 4 -> 105;
					case 5 -> 109;
					default -> 17;
				};
				parArray[parCount] = (char) (parArray[parCount] ^ (key ^ mask));
			}
			ss[stringIndex++] = new String(parArray).intern();
			if ((offset += currentChar) < stringTableLength) {
				currentChar = stringTable.charAt(offset);
				continue;
			}
			if (secondTable)
				break;
			secondTable = true;
			stringTable = "";
			stringTableLength = stringTable.length();
			currentChar = 'a';
			key = 23;
			offset = -1;
		}
		strings = ss;
	}


	public void readRow(List<String> values, SourceData parser, int row) {
		for (int i = 0; i < values.size(); i++) {
			var key = values.get(i);
			var value = parser.getCell(row, i);
			applyOption(key, value);
			Payload.bind(this, key,value);
			var payload = Payload.find(key, this);
			if (payload == null){
				Log.logger.error(strings[55]+key + strings[35]+ getName());
			} else
				setValue(payload, value, false);
		}
	}

	private void applyOption(String key, String value) {
		if ("".equals(value))
			return;
		if (key.equals(strings[48]))
			setAttribute(strings[48], value, false);
		else if (key.equals(strings[4]))
			setHandpicked(Boolean.parseBoolean(value));
		else if (key.equals(strings[40]))
			setAttribute(strings[37], value, false);
		else if (key.equals(strings[3])) {
			setAttribute(strings[3], value, false);
			setAttribute(strings[29], DateFormats.reformat(value, strings[6], strings[20]), false);
		} else if (key.equals(strings[36]))
			setAttribute(strings[36], value, false);
		else if (key.equals(strings[8]))
			setAttribute(strings[8], value, false);
		else if (key.equals(strings[44]))
			setAttribute(strings[44], value, false);
		else if (key.equals(strings[21]))
			setAttribute(strings[21], value, false);
		else if (key.equals(strings[34]))
			setAttribute(strings[34], value, false);
		else if (key.equals(strings[32])) {
			if (!isScan()) return;
			setNorthAngle(Angles.fromDisplay(Double.parseDouble(value.replace(',', '.'))), true);
		} else if (key.equals(strings[26]))
			setColor(Color.decode(value));
		else if (key.equals(strings[11]))
			setPixelPoint(Double.parseDouble(value), pixelPoint == null ? 0 : pixelPoint.y);
		else if (key.equals(strings[15]))
			setPixelPoint(pixelPoint == null ? 0 : pixelPoint.x, Double.parseDouble(value));
		else if (key.equals(strings[24]))
			setReference(value);
		else if (key.equals(strings[49]))
			setAttribute(strings[49], value, false);
		else if (key.equals(strings[16]))
			setAttribute(strings[16], value, false);
		else if (key.equals(strings[12]))
			setAttribute(strings[12], value, false);
		else if (key.equals(strings[46]))
			setAttribute(strings[45], value, false);
	}

	public void setHandpicked(boolean handpicked) {
		this.handpicked = handpicked;
		pixelPoint = null;
	}

	private void setPixelPoint(double i, double j) {
		pixelPoint = new Point2d(i, j);
	}


	@Override
	public boolean isHandpicked() {
		return handpicked;
	}

	public Point2d getPixelPoint() {
		return pixelPoint;
	}

	public void setMode(ProcessState mode) {
		this.mode = mode;
	}

	public static ScanFile fromString(String specimen) {
		return (create(specimen, 0));
	}

	public static ScanFile create(String specimen, int id) {

		var scan = new ScanFile(new Record(specimen));
		scan.setFormat(CellValue.UHD);
		scan.setScanType(ScanType.UHD);
		scan.setId(id);
		scan.initDefaults();
		scan.setMode(ProcessState.UNCONVERTED);
		return scan;

	}

	/**
	 * Copies or moves the scan folder to the received location.
	 *
	 * @param receivedPath
	 */
	public boolean relocate(ErrorSink list, Path receivedPath) {
		if (hasMode(new ProcessState[] { ProcessState.PATCH }))
			return true;
		boolean selected = Selection.isSelected(this);
		if (selected) {
			var error = String.format(strings[54], this);
			Log.logger.warn(error);
			list.warn(error);
		}
		var entity = getFolder();
		if (!CollectionUtil.isEmpty(entity) && !receivedPath.equals(entity)) {
			Log.logger.info(strings[17] + entity + strings[38] + receivedPath);

			var oldPath = getFilePath();
			if (!setFilePath(receivedPath))
				return false;

			boolean relocated;
			if (selected || !hasMode(new ProcessState[] { ProcessState.LOC_RAW }))
				relocated = Config2.copy(entity.toFile(), receivedPath.toFile(), true);
			else
				relocated = Config2.move(entity.toFile(), receivedPath.toFile(), true);

			if (!relocated) {
				setFilePath(oldPath);
				return relocated;
			}

			var newPath = receivedPath.resolve(oldPath.getFileName());
			Config2.clean(newPath.toFile(), true);
			if (refresh(true) && !newPath.equals(getFilePath()))
				Config2.track(newPath);
			attach(null, getOwner(), null);

			setMode(ProcessState.PUBLISHED);
			setDirty(false);

			return relocated;
		}
		return false;
	}

	public boolean exportWith(ExportOptions options, XmlContext report) {
		if (!hasMode(new ProcessState[] { ProcessState.PUBLISHED, ProcessState.DE, ProcessState.LOC_RAW }) && !isReadOnly()) {
			if (!hasMode(new ProcessState[] { ProcessState.UNCONVERTED })) {
				report.getSink().error(strings[43] + ScanFile.this + strings[41]);
				return false;
			} else if (options == null) {
				report.getSink().error(strings[47] + ScanFile.this + strings[13]);
				return false;
			} else {
				switch (getFormat()) {
					case POI -> {
						if (!exportPhotoToScene(report))
							return false;
					}
					case UHD, PANO -> {
						if (!PanoramaExporter.export(this, options, report))
							return false;
					}
					default -> {
						return false;
					}
				}
			}

			setDirty(true);
			if (!attachToDelegate() || !getOwner().commit(report.getSink()))
				return false;
			exportCache = null;
			save(null);
			setDirty(false);
			notifyChanged();
		}
		return true;

	}

	private boolean exportPhotoToScene(XmlContext report) {
		report.getSink()
				.post(strings[0], new Notice(strings[28] + getName() + strings[30]));

		var calibration = Exporter.create(getOwner(), getTarget(), CellValue.POI, Resolution._8K, getName(), false, true);

		calibration.origin(getOrigin())
				.key(getKey().toString())//
				.overwrite(true);

		var exportOK = calibration.run(new Result2(null, null, null, Outcome.SUCCESS), null, report.getSink(), false)
				;
		setReference(calibration.getOutput());

		if (!exportOK)
			report.getSink().post(new Notice(ScanFile.strings[23]));
		else {
			report.getSink()
					.post(strings[50], new Notice(strings[1] + getName() + strings[33]));
			setMode(ProcessState.DE);
		}
		return exportOK;
	}

	public static ScanFile createEmpty() {
		var file = new ScanFile();
		file.setEnabled(false);
		return file;
	}

	@Override
	public boolean place(@Nullable Positionable origin) {
		return place(origin, false);
	}

	@SuppressWarnings("boxing")
	@Override
	public boolean place(@Nullable Positionable origin, boolean original) {
		if (original) {
			setHandpicked(origin instanceof HandpickedPosition);
			if (isHandpicked()) {
				setPixelPoint(origin.getX(), origin.getY());
				return true;
			}
			pixelPoint = null;
		}
		setDirty(true);
		return super.place(origin);
	}

	@Override
	public boolean setValue(Payload property, Object value, boolean forceIt) {
		super.setValue(property, value, forceIt);
		return isValid();
	}

	@Override
	public boolean isValid() {
		valid = delegate == null ? true : !conflictsWith(delegate);
		return valid;
	}

}
