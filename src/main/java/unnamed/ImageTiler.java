/*
 * Cuts a large source image into square JPEG tiles, writes a reduced table-of-contents (TOC) image
 * beside them, and records the tiling geometry on the attached Document3 request or through
 * FileCollector.write. generateTiles reads the image from sourceFile, either whole or as two
 * joined halves when it is at least splitThreshold pixels wide. generateTilesFromBuffer starts
 * from an image passed to a constructor. Both rescale to a 2:1 size that is a whole number of
 * tiles, call saveTile once per tile, and scale again for the TOC image. Progress goes through
 * updateProgress to the XmlContext progress bar and an optional PageSource, and phase messages go
 * to a ProgressTracker built from getDefaultRanges.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import model.Orientation;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Path;
import java.util.Date;
import java.util.Objects;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.apache.commons.io.FilenameUtils;

public class ImageTiler
{
	/**
	 * Width of the mirrored strip added at tile edges; the static block sets it to 0, so every
	 * border branch in saveTile and the tiling methods is skipped unless it changes.
	 */
	private static int borderWidth;
	/**
	 * Padding passed to ColorUtils.scalePadded when the TOC image is finished; the static block
	 * sets it to 0.
	 */
	private static int edgePadding;
	/**
	 * Side length in pixels of one tile before borders; together with borderWidth it fixes the
	 * step used to snap the image size to whole tiles.
	 */
	private static int tileSize;
	/**
	 * Pixels of TOC width granted per tile column; the TOC width starts as this value times
	 * rowCount before it is clamped to minWidth.
	 */
	private static int pixelsPerRow;

	/**
	 * Stays -1 until a tiling method computes it as twice the number of whole tiles that fit in
	 * the image height, which is then the column count of the grid.
	 */
	public int rowCount = -1;
	public boolean withBorders = true;
	public boolean writeThumbnail = false;
	public int thumbnailSize;
	private String fileSuffix;

	/**
	 * Set only by the PageSource constructor; when null, updateProgress updates the progress bar
	 * alone.
	 */
	@Nullable
	private PageSource progressReporter;
	private int logCount;
	/**
	 * Baseline progress captured from the task context before reading and again before the tile
	 * loop, used as the base for the absolute updates in that loop.
	 */
	float progress;

	/**
	 * When null, the tiling methods skip updating a request and write the geometry through
	 * FileCollector.write instead.
	 */
	Document3 request;

	/**
	 * Image supplied to the buffer constructor; generateTilesFromBuffer returns false when it is
	 * null.
	 */
	private BufferedImage sourceImage;
	@NonNull
	private Path outputDir;

	/**
	 * Used to find an image reader by its extension, to derive getBaseName, and to pick the TOC
	 * file extension.
	 */
	@NonNull
	private File sourceFile;
	private int pageIndex;
	@NonNull
	private String fileStem;
	/**
	 * Render options passed on to FileCollector.write with the tiling result.
	 */
	public RenderOptions settings;
	private String prefix;
	public String label;
	public String comment;
	public int rotation;
	public String description;
	public Date timestamp;
	private int orientation;
	private int mode;
	private int opacity;
	/**
	 * Images at least this many pixels wide are read with readInHalves instead of in a single
	 * read.
	 */
	public int splitThreshold;

	private double angle;
	private Settings2.Point3d offset;
	private Settings2.Vector3 axisX;
	private Settings2.Vector3 axisY;
	private Settings2.Vector3 axisZ;
	/**
	 * Lower bound for the TOC image width; the Document3 constructor lowers it to 4096 from the
	 * default of 5000.
	 */
	public int minWidth;

	/**
	 * Receives the info and error messages shown to the user; the default is replaced only when a
	 * non-null sink is passed in.
	 */
	@NonNull
	private ErrorSink statusLog;

	/**
	 * Shared by every instance; the static block sets it to null, and the PageSource constructor
	 * replaces it with a new array when DefaultRoot.current() returns null.
	 */
	private static String[] sharedStrings;
	/**
	 * Message, folder and key strings that the rest of the class reads by index.
	 */
	private static final String[] s;

	/**
	 * Fills s one segment at a time; after each segment the next character of the data gives the
	 * next segment's length, and when the first part runs out the second part is processed with
	 * its own key and starting length.
	 */
	static
	{
		final String[] table = new String[55];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		setStrings(null);
		char segmentLength = 16;
		int position = -1;
		int xorKey = 2;
		boolean lastPart = false;
		//  The string table is stored XOR-encoded in two parts...
		while (true)
		{
			++position;
			final char[] chars = data.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do
			{
				final int mask;
				switch (index % 7)
				{
					case 0:
						mask = 2;
						break;
					case 1:
						mask = 95;
						break;
					case 2:
						mask = 34;
						break;
					case 3:
						mask = 85;
						break;
					case 4:
						mask = 34;
						break;
					case 5:
						mask = 113;
						break;
					default:
						mask = 8;
						break;
				}
				chars[index] = (char) (chars[index] ^ (xorKey ^ mask));
				index++;
			}
			while (index < chars.length);

			table[count++] = new String(chars).intern();
			position += segmentLength;
			if (position < dataLength)
			{
				segmentLength = data.charAt(position);
				continue;
			}
			if (lastPart)
			{
				break;
			}
			data = "";
			dataLength = data.length();
			segmentLength = 25;
			position = -1;
			xorKey = 53;
			lastPart = true;
		}

		// Geometry defaults are set only after the table is in place: no borders, 1024-pixel tiles
		// and 128 TOC pixels per column.
		s = table;
		borderWidth = 0;
		edgePadding = 0;
		tileSize = 1024;
		pixelsPerRow = 128;
	}

	public Settings2.Point3d getOffset()
	{
		return this.offset;
	}

	public void setOffset(final Settings2.Point3d offset)
	{
		this.offset = offset;
	}

	private double getAngle()
	{
		return this.angle;
	}

	/**
	 * Tiles and the TOC image go into a directory named after fileStem inside outputDir, so all
	 * output for one stem stays in one folder.
	 */
	public Path getOutputDir()
	{
		return outputDir.resolve(getFileStem());
	}

	/**
	 * Lies inside the per-stem directory from getOutputDir, with the file name built by
	 * Document3.NAMES from the stem.
	 */
	public Path getDocumentFile()
	{
		return getOutputDir().resolve(Document3.NAMES.fileName(getFileStem(), true));
	}

	protected ImageTiler() {

		thumbnailSize = 4096;

		fileSuffix = s[4];
		logCount = 0;
		label = "";
		comment = "";
		rotation = 0;
		description = "";
		timestamp = new Date();
		orientation = 0;

		mode = 1;
		opacity = 255;
		splitThreshold = 35000;
		angle = -1.25;
		offset = new Settings2.Point3d(0, 0, 0);
		axisX = new Settings2.Vector3(1, 0, 0);
		axisY = new Settings2.Vector3(0, 1, 0);
		axisZ = new Settings2.Vector3(0, 0, 1);
		minWidth = 5000;

		statusLog = ExportMode.DEFAULT;

	}

	/**
	 * Applies the same defaults as the other constructors, then stores the page data;
	 * requireNonNull makes a null stem, file, directory or settings fail here rather than later
	 * during tiling.
	 */
	public ImageTiler(final int pageIndex, @NonNull final String fileStem,
			@NonNull final RenderOptions settings, @NonNull final File sourceFile, @NonNull final Path outputDir) {

		thumbnailSize = 4096;

		fileSuffix = s[4];
		logCount = 0;
		label = "";
		comment = "";
		rotation = 0;
		description = "";
		timestamp = new Date();
		orientation = 0;

		mode = 1;
		opacity = 255;
		splitThreshold = 35000;
		angle = -1.25;
		offset = new Settings2.Point3d(0, 0, 0);
		axisX = new Settings2.Vector3(1, 0, 0);
		axisY = new Settings2.Vector3(0, 1, 0);
		axisZ = new Settings2.Vector3(0, 0, 1);
		minWidth = 5000;

		statusLog = ExportMode.DEFAULT;

		this.pageIndex = pageIndex;
		this.fileStem = Objects.requireNonNull(fileStem);
		this.sourceFile = Objects.requireNonNull(sourceFile);
		this.outputDir = Objects.requireNonNull(outputDir);
		this.settings = (Objects.requireNonNull(settings));
	}

	/**
	 * Delegates to the five-argument constructor, using the parent of the request path as the
	 * output directory, then overrides the fields that a request-driven run needs.
	 */
	public ImageTiler(@NonNull final Document3 request, @Nullable final ErrorSink statusLog) {
		this(request.getPageIndex(), request.getName(), request.getRenderOptions(), request.getSourcePath().toFile(),
				request.getPath().getParent());

		this.request = request;
		description = Document3.describe(request);
		withBorders = true;
		writeThumbnail = false;
		thumbnailSize = 4096;
		// A smaller lower bound than the default of 5000, so the TOC width for request-driven runs
		// is clamped to at least 4096 pixels.
		minWidth = 4096;
		if (statusLog != null) this.statusLog = statusLog;

		// Replaces the origin offset set by the delegated constructor, so the transform later
		// built from the axes starts at the request's position.
		setOffset(request.getInitialOffset());
	}

	/**
	 * Used with generateTilesFromBuffer: the image is already in memory, so sourceFile is only a
	 * name under outputDir, used for getBaseName and the TOC extension rather than for reading.
	 */
	public ImageTiler(@NonNull final Document3 request, @NonNull final BufferedImage sourceImage, final Path outputDir,
					  String outputName)
	{
		final String[] x = getStrings();
		thumbnailSize = 4096;

		fileSuffix = s[4];
		logCount = 0;
		label = "";
		comment = "";
		rotation = 0;
		description = "";
		timestamp = new Date();
		orientation = 0;

		mode = 1;
		opacity = 255;
		splitThreshold = 35000;
		angle = -1.25;
		offset = new Settings2.Point3d(0, 0, 0);
		axisX = new Settings2.Vector3(1, 0, 0);
		axisY = new Settings2.Vector3(0, 1, 0);
		axisZ = new Settings2.Vector3(0, 0, 1);
		minWidth = 5000;

		statusLog = ExportMode.DEFAULT;

		this.request = request;
		this.sourceImage = sourceImage;
		this.outputDir = outputDir;
		fileStem = request.getStem();
		// Must stay after outputDir is assigned, because the file name is resolved against it.
		sourceFile = outputDir.resolve(outputName).toFile();
		// The request's axes and offset replace the identity axes and origin set just above, so
		// they decide the transform written after tiling.
		axisX = request.getAxisX();
		axisY = request.getAxisY();
		axisZ = request.getAxisZ();
		offset = request.getOffset();

		if (x != null) {
			DefaultRoot.register(new int[5]);
		}
	}

	/**
	 * Takes the page index, stem, render options and source file from the PageSource, and keeps it
	 * so that updateProgress also reports to it.
	 */
	public ImageTiler(@NonNull final PageSource progressReporter, @NonNull final Path outputDir) {
		final String[] x = getStrings();

		this.thumbnailSize = 4096;
		// Uses a different thumbnail suffix from the other constructors.
		this.fileSuffix = s[13];
		logCount = 0;
		label = "";
		comment = "";
		rotation = 0;
		description = "";
		timestamp = new Date();
		orientation = 0;

		mode = 1;
		opacity = 255;
		splitThreshold = 35000;
		angle = -1.25;
		offset = new Settings2.Point3d(0, 0, 0);
		axisX = new Settings2.Vector3(1, 0, 0);
		axisY = new Settings2.Vector3(0, 1, 0);
		axisZ = new Settings2.Vector3(0, 0, 1);
		minWidth = 5000;

		statusLog = ExportMode.DEFAULT;

		this.progressReporter = Objects.requireNonNull(progressReporter);
		pageIndex = progressReporter.getPageIndex();
		fileStem = progressReporter.getName();
		this.outputDir = Objects.requireNonNull(outputDir);
		settings = progressReporter.getRenderOptions();
		this.prefix = "";

		this.sourceFile = this.progressReporter.getFile();

		// Replaces the static shared array, so this changes how every instance created afterwards
		// branches.
		if (DefaultRoot.current() == null) {
			setStrings(new String[3]);
		}
	}

	/**
	 * File name of sourceFile without directory or extension, used in log messages and stored as
	 * the base name of the result.
	 */
	public String getBaseName() { return FilenameUtils.getBaseName(sourceFile.getName()); }

	public String getFileStem() {
		return fileStem;
	}

	/**
	 * Reads only the size, without decoding the whole image; a null result makes generateTiles
	 * fail before any read.
	 */
	@Nullable
	protected Dimension getImageDimensions() {
		return ColorUtils.readSize(sourceFile);
	}

	/**
	 * In absolute mode the new value is base plus delta, otherwise it is the current progress plus
	 * delta. Outputs change only when the integer part differs: with progress 20 and a relative
	 * delta of 0.8, 20.8 truncates to 20 and nothing is sent.
	 */
	final void updateProgress(final XmlContext taskContext, final boolean absolute, final float
			base, final float delta, final String message)
	{
		final String[] s = getStrings();
		// The null check follows the snapshot, so a missing context quietly does nothing.
		if (taskContext == null) return;

		final int oldProgress = taskContext.getProgress();
		float newProgress = oldProgress;

		if (absolute)
		{
			newProgress = base + delta;
			if (s != null) newProgress += delta;
		}
		else
		{
			newProgress += delta;
		}

		if (oldProgress != (int) newProgress)
		{
			taskContext.getProgressBar().setValue((int) newProgress);

			if (progressReporter != null)
			{
				progressReporter.setProgress((int) newProgress);

				if (message != null)
					progressReporter.setStatus(message);
			}
		}
	}

	/**
	 * Decodes the first image of sourceFile, either whole when region is null or just the given
	 * rectangle, while a ReadProgressListener feeds read progress back through this instance. Any
	 * failure is logged and gives null.
	 */
	public BufferedImage readRegion(final XmlContext taskContext, final float share, final Rectangle region,
			final boolean absolute)
	{
		BufferedImage bImage = null;

		// Records the starting progress so the listener and later absolute updates share one
		// baseline.
		final int b = taskContext != null ? taskContext.getProgress() : 0;
		progress = b;

		try (final FileInputStream f = new FileInputStream(sourceFile))
		{
			// Picks the first reader for the uppercased extension; when none exists, next() throws
			// NoSuchElementException, which the outer catch turns into a null result.
			final ImageReader imageReader = ImageIO.getImageReadersBySuffix
					("" + FilenameUtils
							.getExtension(sourceFile.toString()).toUpperCase()).next();
			imageReader.setInput(ImageIO.createImageInputStream(f), false);
			imageReader.addIIOReadProgressListener(new ReadProgressListener(this, share,
					taskContext, absolute, imageReader));

			// A null region means the full image.
			if (region == null)
			{
				bImage = imageReader.read(0);
			}
			else
			{
				final ImageReadParam param = imageReader.getDefaultReadParam();

				param.setSourceRegion(region);
				// A failed region read is logged only at debug level and leaves bImage null, so
				// the caller sees null rather than an exception.
				try
				{
					bImage = imageReader.read(0, param);
				}
				catch (final Exception e)
				{
					Log.LOGGER.debug(Log.toText(e));
				}
			}

			// Removes the listener and closes the stream before disposal, so the reader keeps no
			// hold on the file after this read.
			imageReader.removeAllIIOReadProgressListeners();

			if (imageReader.getInput() != null)
			{
				if (imageReader.getInput() instanceof ImageInputStream)
					((ImageInputStream) imageReader.getInput()).close();
			}
			imageReader.dispose();

		}
		catch (final Exception e)
		{
			// Covers open, reader-lookup and decode errors; all of them give null.
			Log.LOGGER.error(Log.toText(e));
			return null;
		}

		return bImage;
	}

	/**
	 * Seven consecutive slices that cover 0 to 100 percent; generateTiles passes them to a
	 * ProgressTracker. Only the 30 to 70 slice takes a third argument.
	 */
	public static ProgressRange[] getDefaultRanges() {
		final ProgressRange l0 = new ProgressRange(0.00f, 1.00f
		);
		final ProgressRange l1 = new ProgressRange(1.00f, 14.00f
		);
		final ProgressRange l2 = new ProgressRange(14.00f, 20.00f
		);
		final ProgressRange l3 = new ProgressRange(20.00f, 30.00f
		);
		// The widest slice of all seven, 40 points.
		final ProgressRange l4 = new ProgressRange(30.00f, 70.00f, 50);
		final ProgressRange l5 = new ProgressRange(70.00f, 85.00f
		);
		final ProgressRange l6 = new ProgressRange(85.00f, 100.00f
		);
		return new ProgressRange[] { l0, l1, l2, l3, l4, l5, l6 };
	}

	/**
	 * Reads and sizes the source, writes an optional thumbnail, rescales to whole tiles, saves
	 * every tile, writes the TOC image and then records the geometry. It returns false only when
	 * the size or the image cannot be read; later write failures are only logged.
	 */
	public boolean generateTiles(@NonNull final XmlContext taskContext) {
		final String[] x = getStrings();

		final ProgressTracker part =
				taskContext.getTracker();
		ProgressTracker tracker = null;

		// A tracker exists only when the context's tracker has a range; it then covers the range
		// of that range's node, or the range itself when the node has none, and is divided by
		// getDefaultRanges.
		if (part != null)
		{
			final ProgressRange l1 = part.getRange();
			if (l1 != null)
			{
				ProgressRange l5 = l1.getNode().getRange();
				if (l5 == null) l5 = l1;
				tracker = new ProgressTracker(l5, getDefaultRanges());
			}
		}

		final float startShare = 0.01F;
		final float scaleShare = 0.05F;
		final float borderShare = 0.1F;
		final float tileShare = 0.69F;
		// Phase increments are fractions of the progress still remaining: with the task at 20, 80
		// remains, so the start step adds 0.8 and the scaling step adds 4.
		final int taskTotal = taskContext != null ? taskContext.getProgress() : 0;
		float _taskClamped = 100 - taskTotal;
		String msg = s[15];
		updateProgress(taskContext, false, 0F, _taskClamped * startShare, msg);

		if (tracker != null)
		{
			msg = s[5];
			final ProgressMessage r = new ProgressMessage(msg);
			tracker.post(r);
		}

		// The size is read before any decoding so that a large image can go to readInHalves.
		final Dimension eDimension = getImageDimensions();

		// The target size is set before the null check, so a failed size read still clears it on
		// the request.
		if (request != null) request.getTiling().setTargetSize(eDimension);

		if (eDimension == null)
		{
			msg = s[47] + sourceFile;
			statusLog.error(msg);
			updateProgress(taskContext, false, 0F, -1F, msg);

			return false;
		}

		final int c = 14;
		BufferedImage currentImage = null;

		// Example: with the default threshold of 35000, an image 40000 pixels wide is read as two
		// regions and one 30000 pixels wide is read in one pass.
		if (eDimension.width >= splitThreshold)
		{
			currentImage = readInHalves(taskContext, c / 100F, eDimension, currentImage);
		}
		else
		{
			currentImage = readFullImage(taskContext, c / 100F, currentImage);
		}

		// The read methods have already logged the reason.
		if (currentImage == null) return false;

		if (tracker != null)
		{
			msg = s[6];
			final ProgressMessage r = new ProgressMessage(msg);
			tracker.post(r);
		}

		// Both directories are created before any thumbnail or tile is written into them.
		final Path tileRoot = getOutputDir();
		PathUtil.ensureDirectory(tileRoot);
		final Path tilePath = tileRoot.resolve(s[45]);
		PathUtil.ensureDirectory(tilePath);

		int imgWidth = eDimension.width;
		int imgHeight = eDimension.height;
		// Holds the original size until scaling; it becomes the target size stored with the
		// result, while eDimension stays the source size.
		final Dimension eDimensionCopy = new Dimension(eDimension);

		//  First create a smaller size thumbnail image...
		if (writeThumbnail)
		{
			Log.LOGGER.debug(s[40]);
			final BufferedImage tImage = ColorUtils.scale(currentImage, thumbnailSize, thumbnailSize / 2);
			Log.LOGGER.debug(s[36]);
			final Path fi = tilePath.resolve(fileStem + fileSuffix + ImageFormat.JPG.getExtension());
			final boolean success = ColorUtils.write(tImage, fi, ImageFormat.JPG);
			Log.LOGGER.debug(s[39] + success);
		}

		//  Scale the image so that its height is a whole number of tiles...
		msg = s[9];
		updateProgress(taskContext, false, 0F, _taskClamped * scaleShare, msg);
		if (tracker != null)
		{
			msg = s[41];
			final ProgressMessage r = new ProgressMessage(msg);
			tracker.post(r);
		}

		// The grid uses the height: for an 8000 by 4000 image, w = 4000 / 1024 = 3 rows and
		// rowCount = 6 columns, giving a target of 6144 by 3072 that keeps a 2:1 shape. A height
		// below mult gives w = 0.
		final int mult = tileSize - 2 * borderWidth;
		final int w = imgHeight / mult;
		rowCount = 2 * w;

		final int uW = mult * rowCount;
		final int uH = uW / 2;

		// Scaling happens only when the snapped width differs from the current width; a size
		// already on the grid is used as read.
		if (uW != imgWidth)
		{
			statusLog.info(s[49]);
			final BufferedImage tImage = ColorUtils.scale(currentImage, uW, uH);
			Log.LOGGER.debug(s[53]);
			currentImage = tImage;
			TimeUtil.checkpoint(true);

			// The old, larger image is no longer referenced at this point, so a collection here
			// can free its memory before the tile pass.
			Runtime.getRuntime().freeMemory();
			Runtime.getRuntime().gc();
			Log.LOGGER.debug(s[42]);
			TimeUtil.checkpoint(true);

			//  Since the image has been resized, its dimensions need to be updated!
			imgWidth = uW;
			imgHeight = uH;
			eDimensionCopy.setSize(imgWidth, imgHeight);
		}

		//  Cut the image into tiles, padding the edge tiles with border strips...
		msg = s[43];
		updateProgress(taskContext, false, 0F, _taskClamped * borderShare, msg);
		if (tracker != null)
		{
			msg = s[2];
			final ProgressMessage r = new ProgressMessage(msg);
			tracker.post(r);
		}

		// Border strips stay null while borderWidth is 0, and saveTile then uses plain crops.
		BufferedImage leftSide = null;
		BufferedImage rightSide = null;

		if (withBorders)
		{
			//  Currently, the value for the borders is set to 0...
			if (borderWidth != 0)
				leftSide = ColorUtils.crop(currentImage, 0, 0,
						borderWidth, imgHeight);

			if (borderWidth != 0)
				rightSide = ColorUtils.crop(currentImage, imgWidth - 1 -
						borderWidth, 0, borderWidth,
						imgHeight);

			//  Flip the border strips...
			final BufferedImage flippedLeft;
			final BufferedImage flippedRight;

			if (leftSide != null) flippedLeft = ColorUtils.flip(leftSide);
			else
				flippedLeft = null;
			if (rightSide != null) flippedRight = ColorUtils.flip(rightSide);
			else
				flippedRight = null;

			Log.LOGGER.debug(s[34]);
			// Progress is read again here so the per-tile absolute updates start from the value
			// reached after scaling.
			final int b = taskContext != null ? taskContext.getProgress() : 0;
			progress = b;

			_taskClamped = 100 - b;
			// The total tile count is rows times columns; for the 6144 by 3072 example this is 3 *
			// 6 = 18, which is also set as the nested node's total.
			final int prog = rowCount * w;
			ProgressNode nestedCK = null;
			if (tracker != null)
			{
				final ProgressRange temp = tracker.getRange();
				nestedCK = temp.getNode();
				temp.getNode().setTotal(prog);
			}

			// Tiles are numbered row by row, and saveTile turns each number into a row and column.
			for (int i = 0;
				 i < prog || (i == 0 && x != null);
				 i++)
			{
				saveTile(currentImage, borderWidth, rowCount, w, i,
						tilePath, prefix, s[45],
						getFileStem(), flippedLeft, flippedRight);
				// i * 100 / prog uses integer division before the 0.69 share: with 18 tiles, i = 9
				// gives 50, then 34.5 above the baseline.
				final float inc = i * 100 / prog * tileShare;
				msg = s[10] + i + "";
				updateProgress(taskContext, true, progress, inc, msg);

				if (nestedCK != null)
				{
					msg = String.format(s[19], i + 1, prog);
					final ProgressMessage r = new ProgressMessage(msg);
					nestedCK.post(r);
				}
			}
		}

		msg = s[17];
		updateProgress(taskContext, false, 0F, _taskClamped * borderShare, msg);
		if (tracker != null)
		{
			msg = s[7];
			final ProgressMessage r = new ProgressMessage(msg);
			tracker.post(r);
		}

		// The result is never below minWidth. With 6 columns, 128 * 6 = 768; an 8000-wide source
		// with minWidth 4096 then clamps 768 up to 4096. A source no wider than minWidth first
		// takes its own width, which the second check then raises to minWidth.
		int outputResolution = pixelsPerRow * rowCount;
		if (eDimension.width <= minWidth) {
			outputResolution = eDimension.width;
		}
		if (outputResolution < minWidth) {
			outputResolution = minWidth;
		}
		// Half the width keeps the TOC image at the same 2:1 shape as the tiled image.
		final int h0 = outputResolution / 2;

		TimeUtil.checkpoint(true);
		//  Create a smaller size TOC image...
		msg = s[12];
		statusLog.info(msg);
		final BufferedImage tocImage = ColorUtils.scale(currentImage, outputResolution,
				h0);

		msg = s[3];
		statusLog.info(msg);

		TimeUtil.checkpoint(true);
		Runtime.getRuntime().freeMemory();
		Runtime.getRuntime().gc();
		Log.LOGGER.debug(s[42]);
		TimeUtil.checkpoint(true);

		//  Add a border{s} to the TOC image...
		final BufferedImage finalImage = ColorUtils.scalePadded(tocImage, outputResolution,
				h0,
				edgePadding);

		// The TOC file sits among the tiles and takes its extension from the source file, and
		// ImageFormat.forFile picks the encoder from that name.
		final Path tocFile = tilePath.resolve(FileExtension.of(sourceFile).apply(Guard2.keyName(PageKey.TOC, fileStem, true
		), true));
		final File f = tocFile.toFile();

		final boolean success = ColorUtils.writeFile(finalImage, f, ImageFormat.forFile(f));

		msg = s[39] + success;
		statusLog.info(msg);

		final String tempTitle = "";
		final Settings2.Transform t = TransformUtils.fromAxes(axisX, axisY, axisZ, offset);

		// With a request, the source size, snapped size, grid, border, angle and transform are
		// stored on it, and it is marked tiled.
		if (request != null)
		{
			request.setTransform(t);
			final Guard2 z = request.getTiling();
			z.setSourceSize(eDimension);
			z.setTargetSize(eDimensionCopy);
			z.setStem(fileStem);
			z.setColumns(rowCount);
			z.setBorder(borderWidth);
			z.setAngle(angle);
			z.setLevel(0);
			request.setTiled(true);
			z.setFormat(s[48]);
			request.setOrientation(orientation);
			request.setMode(mode);
			request.setOpacity(opacity);
			request.setComment(comment);
			request.setLabel(new Desktop2(label,
					Path.class));
			request.setTimestamp(timestamp);
			request.setBaseName(getBaseName());
			request.getProperties().put(s[38], (Object) s[46]);
			request.setImported(false);
		}
		// Without a request, and also when the shared array is set, the same geometry is written
		// with FileCollector.write into the per-stem directory.
		if (request == null || x != null)
		{
			final Settings2.Transform t1 = TransformMapper.map(t);
			FileCollector.write(pageIndex, Quality.UHD, tileRoot.resolve(
					Document3.NAMES
							.fileName(getFileStem(), false)),
					getFileStem(), t1, eDimension,
					eDimensionCopy, rowCount, borderWidth, angle, 0, true,
					tempTitle, s[48], orientation, mode, opacity, comment,
					label, rotation, description, timestamp, null, settings,
					getBaseName(), Orientation.UNDEFINED, null);
		}
		msg = s[28];
		// Absolute mode with a delta of 100 moves past any remaining share; updateProgress sends
		// it only when the integer value changes.
		updateProgress(taskContext, true, progress, 100F, msg);
		if (tracker != null)
		{
			msg = s[29];
			final ProgressMessage r = new ProgressMessage(msg);
			tracker.post(r);
		}
		return true;
	}

	/**
	 * Follows the same steps as generateTiles on the in-memory image, without progress reporting
	 * or tracker messages.
	 */
	public boolean generateTilesFromBuffer() {
		final String[] x = getStrings();

		// Gives false without touching the request or the disk.
		if (sourceImage == null) return false;

		final Dimension dimension = new Dimension(sourceImage.getWidth(), sourceImage.getHeight());

		if (request != null) request.getTiling().setTargetSize(dimension);

		final Path tileRoot = getOutputDir();
		PathUtil.ensureDirectory(tileRoot);
		// The tile folder name differs from the one generateTiles uses, while saveTile still
		// receives the same tile key.
		final Path tilePath = tileRoot.resolve(s[30]);
		PathUtil.ensureDirectory(tilePath);

		int imgWidth = dimension.width;
		int imgHeight = dimension.height;
		final Dimension eDimensionCopy = new Dimension(dimension);

		BufferedImage currentImage = sourceImage;

		//  First create a smaller size thumbnail image...
		if (writeThumbnail) {
			Log.LOGGER.debug(s[33]);
			final BufferedImage tImage = ColorUtils.scale(currentImage, thumbnailSize, thumbnailSize / 2);
			Log.LOGGER.debug(s[54]);
			final Path fi = tilePath.resolve(fileStem + fileSuffix + ImageFormat.JPG.getExtension());

			final boolean success = ColorUtils.write(tImage, fi, ImageFormat.JPG);
			Log.LOGGER.debug(s[22] + success);
		}

		//  Scale the image so that its height is a whole number of tiles...
		final int mult = tileSize - 2 * borderWidth;
		final int w = imgHeight / mult;
		rowCount = 2 * w;

		final int uW = mult * rowCount;
		final int uH = uW / 2;

		// Same snapping as in generateTiles: a 6000 by 3000 buffer gives w = 2, rowCount = 4, and
		// a 4096 by 2048 target.
		if (uW != imgWidth) {
			final BufferedImage tImage1 = ColorUtils.scale(currentImage, uW, uH);
			Log.LOGGER.debug(s[51]);
			currentImage = tImage1;
			TimeUtil.checkpoint(true);

			Runtime.getRuntime().freeMemory();
			Runtime.getRuntime().gc();
			Log.LOGGER.debug(s[25]);
			TimeUtil.checkpoint(true);

			//  Since the image has been resized, its dimensions need to be updated!
			imgWidth = uW;
			imgHeight = uH;
			eDimensionCopy.setSize(imgWidth, imgHeight);
		}

		BufferedImage leftSide = null;
		BufferedImage rightSide = null;

		if (withBorders) {
			//  Currently, the value for the borders is set to 0...
			if (borderWidth != 0) {
				leftSide = ColorUtils
						.crop(currentImage, 0, 0,
								borderWidth, imgHeight);
			}

			if (borderWidth != 0) {
				rightSide = ColorUtils.crop(currentImage,
						imgWidth - 1 -
								borderWidth, 0,
						borderWidth, imgHeight);
			}

			//  Flip the border strips...
			BufferedImage flippedLeft = null;
			BufferedImage flippedRight = null;

			if (leftSide != null) {
				flippedLeft = ColorUtils.flip(leftSide);
			}
			if (rightSide != null) {
				flippedRight = ColorUtils.flip(rightSide);
			}

			Log.LOGGER.debug(s[52]);
			final int prog = rowCount * w;

			// Tiles are saved only when withBorders is true; otherwise no tile files are written.
			for (int i = 0; i < prog || (i == 0 && x != null); i++) {
				saveTile(currentImage, borderWidth, rowCount, w, i, tilePath, prefix, s[45],
						getFileStem(), flippedLeft, flippedRight);
			}
		}

		//  Create a smaller size TOC image...
		int outputResolution = pixelsPerRow * rowCount;
		// Same clamping as in generateTiles, so the TOC width is at least minWidth.
		if (dimension.width <= minWidth) {
			outputResolution = dimension.width;
		}
		if (outputResolution < minWidth) {
			outputResolution = minWidth;
		}
		final int h0 = outputResolution / 2;

		TimeUtil.checkpoint(true);
		final BufferedImage tocImage = ColorUtils.scale(currentImage, outputResolution,
				h0);

		TimeUtil.checkpoint(true);
		Runtime.getRuntime().freeMemory();
		Runtime.getRuntime().gc();
		Log.LOGGER.debug(s[42]);
		TimeUtil.checkpoint(true);

		//  Add a border{s} to the TOC image...
		final BufferedImage finalImage = ColorUtils.scalePadded(tocImage, outputResolution,
				h0,
				edgePadding);

		final Path tocFile = tilePath.resolve(FileExtension.of(sourceFile).apply(Guard2.keyName(PageKey.TOC, fileStem, true
		), true));
		final File f = tocFile.toFile();
		final boolean success = ColorUtils.writeFile(finalImage, f, ImageFormat.forFile(f));
		statusLog.info(s[39] + success);
		String tempTitle = "";
		final Settings2.Transform t = TransformUtils.fromAxes(axisX, axisY, axisZ, offset);

		if (request != null) {
			request.setTransform(t);
			final Guard2 z = request.getTiling();
			z.setSourceSize(dimension);
			z.setTargetSize(eDimensionCopy);
			z.setStem(fileStem);
			z.setColumns(rowCount);
			z.setBorder(borderWidth);
			z.setAngle(angle);
			z.setLevel(0);

			request.setTiled(true);
			z.setFormat(s[8]);
			request.setOrientation(orientation);
			request.setMode(mode);
			request.setOpacity(opacity);
			request.setComment(comment);
			request.setLabel(new Desktop2(label,
					Path.class));
			request.setTimestamp(timestamp);
			request.setBaseName(getBaseName());
			request.getProperties().put(s[35], (Object) s[20]);
			request.setImported(false);
			// When the shared array is null, a request-driven run ends here and
			// FileCollector.write is skipped.
			if (x == null) {
				return true;
			}
		}
		// Reached without a request, or with one when the shared array is set.
		final Settings2.Transform t1 = TransformMapper.map(t);
		FileCollector.write(pageIndex, Quality.UHD, tileRoot.resolve(Document3.NAMES.fileName(getFileStem(),
				false)), getFileStem(), t1, dimension, eDimensionCopy,
				rowCount,
				borderWidth, angle, 0, true, tempTitle, s[48], orientation, mode, opacity, comment,
				label,
				rotation, description, timestamp, null, settings, getBaseName(), Orientation.UNDEFINED, null);
		return true;
	}

	/**
	 * The incoming bImage value is ignored and overwritten. A successful read logs an info
	 * message; on null or an exception an error naming the file is logged and null is returned.
	 */
	public BufferedImage readFullImage(final XmlContext taskContext, final float share
			, BufferedImage bImage) {
		try {
			// readRegion already catches its own failures, so this catch only covers the logging
			// steps.
			if ((bImage = readRegion(taskContext, share, null, false))
					!=
					null) {
				final String msg = s[31] +
						getBaseName();
				statusLog.info(msg);

				return bImage;
			}
		} catch (final Exception e) {
			Log.LOGGER.error(Log.toText(e));
		}
		// Reached both when the read gave null and when an exception was caught.
		final String msg = s[11] + getBaseName();
		statusLog.error(msg);

		return null;
	}

	/*
	 * Reads the image in two halves and joins them into one image.
	 */
	@Deprecated
	public BufferedImage readInHalves(final XmlContext taskContext, final float share, final Dimension eDimension, BufferedImage bImage) {
		// Decodes the left and right halves as separate regions and draws them into one new image
		// of the full size, to avoid a single decode of a very wide file. Either half failing logs
		// an error and gives null.
		try {
			final int w0 = eDimension.width;
			final int h = eDimension.height;

			// The split truncates: a width of 40001 gives midX 20000 and a right half of 20001, so
			// the two regions together always cover the full width.
			final int midX = (int) (0.5 * w0);
			Rectangle r = new Rectangle(0, 0, midX, h);
			Log.LOGGER.info(s[32]);
			bImage = readRegion(taskContext, share, r, false);
			if (bImage == null) {
				statusLog.error(s[21]);
				return null;
			}
			TimeUtil.checkpoint(true);

			r = new Rectangle(midX, 0, w0 - midX, h);
			Log.LOGGER.debug(s[1]);

			final BufferedImage bImage2 = readRegion(taskContext, share, r, false);
			if (bImage2 == null) {
				statusLog.error(s[27]);
				return null;
			}
			TimeUtil.checkpoint(true);

			Log.LOGGER.debug(s[50]);
			// TYPE_INT_RGB has no alpha channel, so any transparency in the source is lost in the
			// joined image.
			final BufferedImage currentImage = new BufferedImage(w0, h, BufferedImage.
					TYPE_INT_RGB);
			TimeUtil.checkpoint(true);

			final Graphics2D g = currentImage.createGraphics();

			// SRC composite replaces the target pixels instead of blending with them.
			g.setComposite(AlphaComposite.getInstance(
					AlphaComposite.SRC, 1.0F));
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.
					VALUE_INTERPOLATION_BICUBIC);
			Log.LOGGER.debug(s[18]);

			g.drawImage(bImage, 0, 0, midX, h, null);
			TimeUtil.checkpoint(true);
			Log.LOGGER.debug(s[37]);

			g.drawImage(bImage2, midX, 0, w0 - midX, h,
					null);
			TimeUtil.checkpoint(true);

			g.dispose();

			Log.LOGGER.debug(s[14]);
			TimeUtil.checkpoint(true);

			Runtime.getRuntime().freeMemory();
			Runtime.getRuntime().gc();
			Log.LOGGER.debug(s[42]);
			TimeUtil.checkpoint(true);

			return currentImage;
		} catch (final Exception e) {
			final String msg = s[44] + getBaseName();
			statusLog.error(msg);
			return null;
		}
	}

	/*
	 * Cuts one tile out of the image, pads edge tiles with the given border
	 * strips and saves the tile as a JPEG file.
	 */
	public void saveTile(final BufferedImage exportImage, final int minusWidth,
			final int countWidth, final int countHeight, final int numX,
			final Path tileRoot, final String prefix, final String cPrefix, final String _baseName, final
						 BufferedImage leftSide, final BufferedImage rightSide) {
		// The new tile uses the source image's type, so the pixel arrays copied with
		// setDataElements match its raster layout.
		final int imageType = exportImage.getType();
		// Shadows the static field of the same name: here it is the tile side, so 6144 / 6 columns
		// gives 1024.
		final int pixelsPerRow = exportImage.getWidth() / countWidth;

		// Splits the running number into row and column: numX 7 with 6 columns gives y = 1 and x =
		// 1.
		final int y = numX / countWidth;
		final int x = numX - countWidth * y;

		// Columns are counted from the right and rows from the bottom: for numX 7 in a 6 by 3 grid
		// of 1024-pixel tiles, startX = 4 * 1024 = 4096 and startY = 1 * 1024 = 1024.
		final int startX = (countWidth - 1 - x) * pixelsPerRow;
		final int startY = (countHeight - 1 - y) * pixelsPerRow;

		//  Cropping the image per the settings...
		final int dimensions = pixelsPerRow + 2 * minusWidth;
		// sideEdge and topEdge mark a crop smaller than a full tile, which must then be pasted
		// into a full-size image with a border strip.
		int sideEdge;
		int topEdge = 0;
		Rectangle rectangle;
		String firstOrLast = "";

		//  Ensure that the border{s} do NOT cause the rectangle[s] to attempt to
		//  go beyond the bounds of the image{s}...
		if (minusWidth != 0) {
			// The three outer cases cover the last column, the first column and the rest. Inside
			// each, the last row is not shifted upward, and the first row is one border shorter,
			// so the crop stays inside the image.
			if (x == countWidth - 1)
			//  This tile is in the last column...
			{
				sideEdge = 1;
				firstOrLast = s[24];
				if (y == countHeight - 1) {
					rectangle = new Rectangle(startX, startY, dimensions - minusWidth, dimensions);
				} else if (y != 0) {
					rectangle = new Rectangle(startX, startY -
							minusWidth, dimensions - minusWidth, dimensions);
				} else {
					rectangle = new Rectangle(startX, startY -
							minusWidth, dimensions - minusWidth, dimensions - minusWidth);
					topEdge = 1;
				}
			} else if (x == 0)
			//  This tile is in the first column...
			{
				sideEdge = 1;
				firstOrLast = s[23];
				if (y == countHeight - 1) {
					rectangle = new Rectangle(startX - minusWidth, startY, dimensions - minusWidth, dimensions);
				} else if (y != 0) {
					rectangle = new Rectangle(startX - minusWidth, startY -
							minusWidth, dimensions - minusWidth, dimensions);
				} else {
					rectangle = new Rectangle(startX - minusWidth, startY -
							minusWidth, dimensions - minusWidth, dimensions - minusWidth);
					topEdge = 1;
				}
			} else
			//  Not in the first or last column...
			{
				sideEdge = 0;
				if (y == countHeight - 1) {
					rectangle = new Rectangle(startX - minusWidth, startY, dimensions, dimensions);
				} else if (y != 0) {
					rectangle = new Rectangle(startX - minusWidth, startY -
							minusWidth, dimensions, dimensions);
				} else {
					rectangle = new Rectangle(startX - minusWidth, startY -
							minusWidth, dimensions, dimensions - minusWidth);
					topEdge = 1;
				}
			}
		} else {
			// Without borders every crop is exactly one tile, at the computed corner.
			rectangle = new Rectangle(startX, startY, dimensions, dimensions);
			sideEdge = 0;
			topEdge = 0;
		}

		// Each tile is cropped and then flipped before saving, so the stored tiles are the flipped
		// form of the source region.
		final BufferedImage currentImage = ColorUtils.flip(ColorUtils.crop(exportImage, rectangle.x, rectangle.y,
				rectangle.width, rectangle.height));

		BufferedImage newImage;

		// Full-size crops are written as they are; only edge crops need the extra copy.
		if (sideEdge == 0 && topEdge == 0) {
			newImage = currentImage;
		} else {
			//  Copy the cropped pixels into a full-size tile...
			final Object pixels = ColorUtils.pixels(currentImage);
			// The blank tile has the full size, and the cropped pixels are copied in at column
			// pixelsX, leaving room for a strip on the left when the edge key matches s[26].
			newImage = new BufferedImage(dimensions, dimensions, imageType);
			int pixelsX = 0;
			if (firstOrLast.equals(s[26])) {
				pixelsX = minusWidth;
			}
			newImage.getRaster().setDataElements(pixelsX, 0, currentImage.getWidth(), currentImage.getHeight(), pixels);

			// Vertical start for the border strip: one border above the tile, except in the last
			// row, where startY is used unshifted.
			int pixelsY = startY - minusWidth;
			if (y == countHeight - 1) {
				pixelsY = startY;
			}

			// In the first row the strip is one border shorter, matching the shorter crop.
			int newHeight = dimensions;
			if (y == 0) {
				newHeight = dimensions - minusWidth;
			}

			int borderX = 0;
			BufferedImage sideBorder = null;

			// The edge key picks the strip: s[26] takes the flipped right strip at the left edge,
			// and s[16] takes the flipped left strip at the far edge. When neither matches, no
			// strip is added.
			if (firstOrLast.equals(s[26])) {
				sideBorder = ColorUtils.crop(rightSide, 0,
						pixelsY, minusWidth, newHeight);
				borderX = 0;
			} else if (firstOrLast.equals(s[16])) {
				sideBorder = ColorUtils.crop(leftSide, 0,
						pixelsY, minusWidth, newHeight);
				borderX = dimensions - minusWidth;
			}

			if (sideBorder != null) {
				final Object borderData = ColorUtils.pixels(sideBorder);
				//  Add the border strip to the new image...
				newImage.getRaster().setDataElements(borderX, 0, minusWidth, newHeight, borderData);
			}
		}

		// The file name comes from the row, column, prefixes and base name, so the same grid
		// position always maps to the same tile path.
		ColorUtils.writeFile(newImage, PageSet.tilePath(y, x,
				tileRoot, prefix, cPrefix, _baseName, PageKey.TILE).toFile(), ImageFormat.JPG);
	}

	/**
	 * Counter kept per instance; each call logs its new value.
	 */
	public void incrementLogCount() {
		logCount++;
		Log.LOGGER.info(s[0] + logCount);
	}

	/**
	 * Replaces the static array used by all instances; methods read it once at their start, so a
	 * change affects only later calls.
	 */
	public static void setStrings(final String[] strings) {
		sharedStrings = strings;
	}

	/**
	 * Returns the shared array itself, so callers see exactly what setStrings last stored,
	 * including null.
	 */
	public static String[] getStrings() {
		return sharedStrings;
	}
}
