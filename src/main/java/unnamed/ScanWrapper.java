package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import value.Resolution;

import java.awt.Color;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

import geometry.Transform;
import math.WorldTransform;

import export.ExportJob;

import org.jogamp.vecmath.Point2d;

/**
 * Subclass of {@link Document2} tailored to define a rough scan only described by its acquisition properties.
 * It must be initialized with a "locator" {@link Document2}.
 */
public class ScanWrapper extends Document2
{
	/** Actual object where the scan is anchored */
	@NotNull
	final Document2 inner;

	private List<ImportStep> properties;

	/**
	 * True if the anchor point is located in the inner image pixels, instead of the inner image topic physical location
	 */
	private boolean inPixels = false;

	/** Non null if the coordinates entered by operators are in pixels */
	private Point2d anchorPoint;

	/** Text constants, decoded when the class is loaded */
	private static final String[] STRINGS;

	static
	{
		int[] mask = {69, 73, 47, 71, 122, 99, 73};
		String[] decoded = new String[56];
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		char chunkLength = '\u0002';
		int position = -1;
		int key = 45;
		boolean lastBlock = false;
		while (true)
		{
			position++;
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do
			{
				chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
				index++;
			}
			while (index < chars.length);
			decoded[count++] = new String(chars).intern();

			position += chunkLength;
			if (position < length)
			{
				chunkLength = encoded.charAt(position);
				continue;
			}
			if (lastBlock)
				break;

			// Switch to the second encoded block
			lastBlock = true;
			encoded = "";
			length = encoded.length();
			chunkLength = '\u0007';
			position = -1;
			key = 53;
		}
		STRINGS = decoded;
	}

	public ScanWrapper()
	{
		this(new Document2());
	}

	public ScanWrapper(@NotNull Document2 inner)
	{
		this.inner = Objects.requireNonNull(inner);
		setBin(inner);

		this.properties = new ArrayList<>();
		this.properties.add(LocatorKey.LOC_ID);
		this.properties.add(CommonKey.NAME);
		this.properties.add(LocatorKey.LOC_STATUS);
		this.properties.addAll(Arrays.asList(FieldKey.values()));
		this.properties.add(CommonKey.COMMENT);
		this.properties.addAll(Arrays.asList(MetadataKey.values()));

		this.refreshState();
	}

	public ScanWrapper(@NotNull Path plainFile)
	{
		this();

		if (!this.load(plainFile, false))
			setStorePath(plainFile);
		else
			reload((Reporter) null);

		this.refreshState();
	}

	@Override
	public boolean reload(Reporter r)
	{
		if (this.inner.reload(r))
		{
			// Update bin instance
			setBin(this.inner);

			return true;
		}
		else
			return false;
	}

	@Override
	public boolean load(@Nullable Path storeFile, boolean exportThumbnails)
	{
		return super.load(storeFile, exportThumbnails) && this.inner.load(storeFile, exportThumbnails);
	}

	@Override
	public boolean equals(Object o)
	{
		if (!super.equals(o))
			return false;
		else if (o instanceof ScanWrapper)
		{
			ScanWrapper that = (ScanWrapper)o;
			return this.inner == that.inner;
		}
		else
			return false;
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(super.hashCode(), this.inner);
	}

	/** Hides from image table */
	public boolean detach()
	{
		this.inner.setBin(this);
		return true;
	}

	/** Show in image table */
	public boolean attach()
	{
		this.setBin(inner);
		return true;
	}

	@Override
	public Object getValue(ImportStep key)
	{
		Object result = null;

		FieldKey attribute = key.asType(FieldKey.class);
		if (attribute != null)
			result = getFieldValue(attribute);

		if (result == null)
		{
			MetadataKey metadataKey = key.asType(MetadataKey.class);
			if (metadataKey != null)
				result = getMetadataValue(metadataKey);
		}

		if (result == null)
			result = super.getValue(key);

		if (result == null)
			result = "";

		return result;
	}

	private Object getFieldValue(FieldKey field)
	{
		Object result = null;

		switch (field)
		{
			case TYPE:
				result = this.isOriented() ? STRINGS[7] : this.isPlaced() ? STRINGS[21] : STRINGS[17];
				break;
			case FILENAME:
			case PATH:
			case EXTENSION:
				Path path = this.getStatus()==ScanState.UNCONVERTED? this.getSourcePath() : this.getStoredFile();
				if (path != null)
					result = field== FieldKey.PATH ? path.getParent() :
							field== FieldKey.FILENAME ? PathNames.removeExtension(path.getFileName()).toString() :
									field== FieldKey.EXTENSION ? ArchiveFilter.getExtension(path).toString() : null;
				break;
			case LEVEL:
				result = this.getLevel().getName();
				break;
			case X:
			case Y:
			case Z:
				Transform camSpaceToWorldTransform = Converter.toMatrix(this.getPose());
				result = field== FieldKey.X? camSpaceToWorldTransform.m03 :
						field== FieldKey.Y? camSpaceToWorldTransform.m13 :
								field== FieldKey.Z? camSpaceToWorldTransform.m23 : null;
				break;
			case NORTH_ANGLE:
				result = this.isOriented()? AngleConversion.toDisplay(this.getRotation()).doubleValue() : 0.0;
				break;
			case LINKED_LOCATOR:
				Document3 picture = this.getLinkedLocator();
				result = picture==null? null : picture.getId();
				break;
			case COLOR:
				Color color = this.getColor();
				result = String.format(STRINGS[19], color.getRed(), color.getGreen(), color.getBlue());
				break;
			case HANDPICKED:
				result = String.format(STRINGS[0], this.inPixels);
				break;
			case PIXEL_X:
				if (this.anchorPoint != null)
					result = Math.round(anchorPoint.x);
				else
					result = "";
				break;
			case PIXEL_Y:
				if (this.anchorPoint != null)
					result = Math.round(anchorPoint.y);
				else
					result = "";
				break;
			case PRODUCER_NAME:
				result = this.getProducerName();
				break;
		}

		return result;
	}

	private Object getMetadataValue(MetadataKey metadataKey)
	{
		Object result = null;

		switch (metadataKey)
		{
			case SURVEY_NAME:
				result = getMetadata(STRINGS[52]);
				break;
			case EDF_PALIER:
				result = getMetadata(STRINGS[42]);
				break;
			case EDF_CNPE:
				result = getMetadata(STRINGS[4]);
				break;
			case EDF_TRANCHE:
				result = getMetadata(STRINGS[27]);
				break;
			case EDF_BATIMENT:
				result = getMetadata(STRINGS[22]);
				break;
			case EDF_PLANCHER:
				result = getMetadata(STRINGS[31]);
				break;
			case EDF_LOCAL:
				result = getMetadata(STRINGS[44]);
				break;
			case EDF_INDEX:
				result = getMetadata(STRINGS[28]);
				break;
			case EDF_NIVEAU:
				result = getMetadata(STRINGS[30]);
				break;
			case EDF_DED:
				result = getMetadata(STRINGS[54]);
				break;
			case EDF_DATESCAN:
				result = getMetadata(STRINGS[50]);
				break;
			case SCANNER_MODEL:
				result = getMetadata(STRINGS[29]);
				break;
		}

		return result;
	}

	@Override
	public Stream<ImportStep> getProperties()
	{
		return this.properties.stream();
	}

	public void importRow(List<String> properties, TableReader reader, int rowIdx)
	{
		List<String> strings = properties;
		for (int i = 0; i < strings.size(); i++)
		{
			String key = strings.get(i);
			String value = reader.getCell(rowIdx, i);

			this.applyColumn(key, value);

			ImportStep.prepare(this, key, value);

			ImportStep property = ImportStep.forName(key, this);
			if (property == null)
			{
				Log2.logger.error(STRINGS[18] + key + STRINGS[53] + this.getName());
				continue;
			}

			this.setValue(property, value, false);
		}
	}

	private void applyColumn(String name, String value)
	{
		if ("".equals(value))
			return;

		if (name.equals(STRINGS[20]))
			setProperty(STRINGS[20], value, false);
		else if (name.equals(STRINGS[51]))
			setProperty(STRINGS[15], value, false);
		else if (name.equals(STRINGS[45]))
		{
			setProperty(STRINGS[45], value, false);
			setProperty(STRINGS[2], DateFormats.convert(value, STRINGS[46], STRINGS[34]), false);
		}
		else if (name.equals(STRINGS[43]))
			this.setAnchorPoint(this.anchorPoint!=null? this.anchorPoint.x : 0.0,
					Double.parseDouble(value));
		else if (name.equals(STRINGS[12]))
			this.setAnchorPoint(Double.parseDouble(value), this.anchorPoint!=null? this.anchorPoint.y : 0.0);
		else if (name.equals(STRINGS[14]))
			setProperty(STRINGS[14], value, false);
		else if (name.equals(STRINGS[48]))
			setProperty(STRINGS[48], value, false);
		else if (name.equals(STRINGS[1]))
			this.setColor(Color.decode(value));
		else if (name.equals(STRINGS[24]))
			setProperty(STRINGS[24], value, false);
		else if (name.equals(STRINGS[13]))
			setProperty(STRINGS[13], value, false);
		else if (name.equals(STRINGS[5]))
			setProperty(STRINGS[5], value, false);
		else if (name.equals(STRINGS[3]))
			this.setInPixels(Boolean.parseBoolean(value));
		else if (name.equals(STRINGS[33]))
			setProperty(STRINGS[33], value, false);
		else if (name.equals(STRINGS[35]))
		{
			if (isOriented())
				setRotation(AngleConversion.fromDisplay(Double.parseDouble(value.replace(',','.'))).doubleValue(), true);
		}
		else if (name.equals(STRINGS[36]))
			setDescription(value);
		else if (name.equals(STRINGS[41]))
			setProperty(STRINGS[41], value, false);
		else if (name.equals(STRINGS[55]))
			setProperty(STRINGS[55], value, false);
		else if (name.equals(STRINGS[23]))
			setProperty(STRINGS[9], value, false);
	}

	public void setInPixels(boolean inPixels)
	{
		this.inPixels = inPixels;
		this.anchorPoint = null;
	}

	private void setAnchorPoint(double anchorX, double anchorY)
	{
		this.anchorPoint = new Point2d(anchorX, anchorY);
	}

	/** Allows to trigger status change */
	public void setStatus(ScanState status)
	{
		this.status = status;
	}

	public static ScanWrapper fromName(String name)
	{
		return create(name, 0);
	}

	public static ScanWrapper create(String name, int level)
	{
		ScanWrapper scan = new ScanWrapper(new Document2(name));

		scan.setColorMode(CellValue.UHD);
		scan.setQuality(ImageQuality.UHD);
		scan.setLevelNumber(level);
		scan.resetDefaults();
		scan.setStatus(ScanState.UNCONVERTED);

		return scan;
	}

	/**
	 * @param progressListener receives the transparency warning
	 * @param targetFolder the folder where the scan files should be organized
	 * @return true if the files have been moved or copied from outside targetFolder to targetFolder
	 * */
	public boolean publish(ProgressListener progressListener, Path targetFolder)
	{
		if (hasStatus(new ScanState[]{ScanState.PATCH}))
			return true;

		boolean shouldBeTransparent = Album.isTransparent(this);
		if (shouldBeTransparent)
		{
			String msg = String.format(STRINGS[6], this);
			Log2.logger.warn(msg);
			progressListener.warn(msg);
		}

		Path oldFolder = this.getFolder();
		if (!Path2.isUndefined(oldFolder)
			&& !targetFolder.equals(oldFolder))
		{
			Log2.logger.info(STRINGS[40] + oldFolder + STRINGS[11] + targetFolder);

			Path oldFile = this.getStoredFile();
			if (!this.setLocation(targetFolder))
				return false;

			// Move or copy the scan files into the target folder
			boolean analyzerNotMoving = false;
			if (shouldBeTransparent
					|| !hasStatus(new ScanState[] {ScanState.LOC_RAW}))
			{
				if (AppPaths.move(oldFolder.toFile(), targetFolder.toFile(), true))
					analyzerNotMoving = true;
			}
			else if (AppPaths.copy(oldFolder.toFile(), targetFolder.toFile(), true))
				analyzerNotMoving = true;

			if (!analyzerNotMoving)
			{
				this.setLocation(oldFile);
				return analyzerNotMoving;
			}

			Path newFile = targetFolder.resolve(oldFile.getFileName());
			AppPaths.touch(newFile.toFile(), true);
			if (this.checkFile(true)
                    && !newFile.equals(this.getStoredFile()))
                AppPaths.delete(newFile);

			// Update image storage paths
			this.updatePaths(null, this.getContainer(), null);

			this.setStatus(ScanState.PUBLISHED);
			this.setDirty(false);

			return analyzerNotMoving;
		}

		return false;
	}

	/**
	 * Convert scans to picture and reset state
	 * */
	public boolean convert(ExportTarget target, XmlContext context)
	{
		if (hasStatus(new ScanState[]{ScanState.PUBLISHED, ScanState.DE, ScanState.LOC_RAW}) || isLocked())
			return true;

		if (!hasStatus(new ScanState[] {ScanState.UNCONVERTED}))
		{
			context.getListener().fail(STRINGS[37] + this + STRINGS[26]);
			return false;
		}
		if (target==null)
		{
			context.getListener().fail(STRINGS[25] + this + STRINGS[49]);
			return false;
		}

		switch (this.getColorMode())
		{
			case UHD:
			case PANO:
				if (!ConvertStep.convert(this, target, context))
					return false;
				break;
			case POI:
				if (!exportPoi(context))
					return false;
				break;
			default:
				return false;
		}

		this.setDirty(true);
		if (!this.detach())
			return false;
		if (!this.getContainer().commit(context.getListener()))
			return false;
		this.cache = null;

		this.reload((Reporter) null);
		this.setDirty(false);
		this.notifyChanged();
		return true;
	}

	private boolean exportPoi(XmlContext context)
	{
		context.getListener().step(STRINGS[32], new Message(STRINGS[38] + this.getName() + STRINGS[8]));
		ExportJob builder = ExportJob.create(this.getContainer(),
                getSourcePath(),
                CellValue.POI, Resolution._8K, this.getName(),
                false, true);
		builder.frame(this.getFrame()).camera(getPhysicalCamera().toString()).overwrite(true);

        boolean exportOk = builder.run(new FrameResult(null, null, null, PublishResult.SUCCESS), null, context.getListener(), false);
		this.setExportOutput(builder.getOutput());
		if (exportOk)
		{
			context.getListener().step(STRINGS[10], new Message(STRINGS[16] + this.getName() + STRINGS[47]));
			this.setStatus(ScanState.DE);
			return exportOk;
		}
		context.getListener().message(new Message(STRINGS[39]));

		return exportOk;
	}

	public static ScanWrapper createEmpty()
	{
		ScanWrapper scan = new ScanWrapper();
		scan.setVisible(false);
		return scan;
	}

	@Override
	public boolean isInPixels()
	{
		return this.inPixels;
	}

	public Point2d getAnchorPoint()
	{
		return anchorPoint;
	}

	@Override
	public boolean setTransform(@Nullable WorldTransform worldTr)
	{
		return this.applyTransform(worldTr, false);
	}

	@Override
	public boolean applyTransform(@Nullable WorldTransform worldTr, boolean tryAnchorPoint)
	{
		if (tryAnchorPoint)
		{
            this.setInPixels(worldTr instanceof TileSource);
			if (this.isInPixels())
			{
                this.setAnchorPoint(worldTr.getX(), worldTr.getY());
                return true;
			}
			else
                this.anchorPoint = null;
		}

		this.setDirty(true);
		return super.setTransform(worldTr);
	}

	@Override
	public boolean setValue(ImportStep property, Object value, boolean strict)
	{
		super.setValue(property, value, strict);
		return this.updateState();
	}

	@Override
	public boolean updateState()
	{
		this.updated = this.inner==null ? true : !isSynchronizedWith(this.inner);
		return this.updated;
	}
}
