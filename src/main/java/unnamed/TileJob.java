package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import math.Matrix;
import math.Matrix2;
import math.Point3;

import value.Kind;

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
import javax.imageio.event.IIOReadProgressListener;
import javax.imageio.stream.ImageInputStream;

import org.apache.commons.io.FilenameUtils;
import org.apache.logging.log4j.Logger;

/**
 * Splits an image into tiles and writes a scaled copy of it.
 */
public class TileJob {
	private int rotation;
	Document2 project;
	private BufferedImage sourceImage;
	@NotNull
	private Path outputRoot;
	@NotNull
	private File sourceFile;
	public ColorMode layerInfo;
	private int layerIndex;
	@NotNull
	private String imageName;
	private int counter;
	public boolean blendEdges = true;
	public boolean saveDebugImage = false;
	/** Width of the debug image. */
	public int tileSize = 4096;
	/** Width of a tile including its borders. */
	private static int maxTileSize;
	/** Width of the scaled copy per tile. */
	private static int minTileSize;
	/** Minimum width of the scaled copy. */
	public int minPixels;
	/** Width of the border added around each tile. */
	private static int borderWidth;
	/** Margin used when scaling the copy. */
	private static int margin;
	public int tilesPerSide = -1;
	public int version;
	public String name;
	public String description;
	public String label;
	private String tilesubdir;
	private String suffix;
	public Date timestamp;
	private int gamma;
	private int maxValue;
	public int minWidth;
	private double threshold;
	private Point3 origin;
	private Matrix axisX;
	private Matrix axisY;
	private Matrix axisZ;
	@Nullable
	private ResourceUtil progressTracker;
	@NotNull
	private ProgressListener log;
	float progress;
	private static boolean headless;


	public Point3 getOrigin() {
		return origin;
	}

	public void setOrigin(Point3 origin) {
		this.origin = origin;
	}

	private double getThreshold() {
		return threshold;
	}

	/** Returns the output root resolved with the image name. */
	public Path getOutputDir() {
		return outputRoot.resolve(getImageName());
	}

	/**
	 * Returns the directory for the tiles of this job inside the output directory.
	 */
	public Path getTileDir() {
		Path imageDataDir = getOutputDir();
		return imageDataDir.resolve(Document2.NAMING.resolveName(getImageName(), true));
	}

	/**
	 * Instantiates an empty TileJob
	 */
	protected TileJob() {
		suffix = strings[27];
		counter = 0;
		name = "";
		description = "";
		version = 0;
		label = "";
		timestamp = new Date();
		rotation = 0;
		gamma = 1;
		maxValue = 255;
		minWidth = 35000;
		threshold = -1.25;
		origin = new Point3(0.0, 0.0, 0.0);
		axisX = new Matrix(1.0, 0.0, 0.0);
		axisY = new Matrix(0.0, 1.0, 0.0);
		axisZ = new Matrix(0.0, 0.0, 1.0);
		minPixels = 5000;
		log = CopyMode.DEFAULT;
	}

	/**
	 * Instantiates a TileJob for an image file.
	 */
	public TileJob(int layerIndex, @NotNull String imageName, @NotNull ColorMode layerInfo, @NotNull File imageFile, @NotNull Path outputRoot) {
		this.suffix = strings[27];
		this.counter = 0;
		this.name = "";
		this.description = "";
		this.version = 0;
		this.label = "";
		this.timestamp = new Date();
		this.rotation = 0;
		this.gamma = 1;
		this.maxValue = 255;
		this.minWidth = 35000;
		this.threshold = -1.25;
		this.origin = new Point3(0.0, 0.0, 0.0);
		this.axisX = new Matrix(1.0, 0.0, 0.0);
		this.axisY = new Matrix(0.0, 1.0, 0.0);
		this.axisZ = new Matrix(0.0, 0.0, 1.0);
		this.minPixels = 5000;
		this.log = CopyMode.DEFAULT;
		this.layerIndex = layerIndex;
		this.imageName = Objects.requireNonNull(imageName);
		this.sourceFile = Objects.requireNonNull(imageFile);
		this.outputRoot = Objects.requireNonNull(outputRoot);
		this.layerInfo = Objects.requireNonNull(layerInfo);
	}

	/**
	 * Instantiates a TileJob for a document.
	 */
	public TileJob(@NotNull Document2 document, @Nullable ProgressListener progressListener) {
		this(document.getLayerIndex(), document.getImageName(), document.getColorMode(), document.getImagePath().toFile(), document.getDocumentPath().getParent());
		this.project = document;
		this.label = Document2.labelOf(this.project);
		this.blendEdges = true;
		this.saveDebugImage = false;
		this.tileSize = 4096;
		this.minPixels = 4096;
		if (progressListener != null) {
			this.log = progressListener;
		}
		this.setOrigin(document.getPosition());
	}

	/**
	 * Instantiates a TileJob for an image already held in memory.
	 */
	public TileJob(@NotNull Document2 document, @NotNull BufferedImage image, Path outDir, String imageName) {
		suffix = strings[12];
		counter = 0;
		name = "";
		description = "";
		version = 0;
		label = "";
		boolean graphical = isGraphical();
		timestamp = new Date();
		rotation = 0;
		gamma = 1;
		maxValue = 255;
		minWidth = 35000;
		threshold = -1.25;
		origin = new Point3(0.0, 0.0, 0.0);
		axisX = new Matrix(1.0, 0.0, 0.0);
		axisY = new Matrix(0.0, 1.0, 0.0);
		axisZ = new Matrix(0.0, 0.0, 1.0);
		minPixels = 5000;
		log = CopyMode.DEFAULT;
		this.project = document;
		this.sourceImage = image;
		this.outputRoot = outDir;
		this.imageName = document.getName();
		this.sourceFile = outDir.resolve(imageName).toFile();
		this.axisX = document.getAxisX();
		this.axisY = document.getAxisY();
		this.axisZ = document.getAxisZ();
		this.origin = document.getOrigin();
		if (!graphical) {
			ArrayUtil.init(new ArrayUtil[4]);
		}
	}

	/**
	 * Instantiates a TileJob that reports to a progress tracker.
	 */
	public TileJob(@NotNull ResourceUtil progress, @NotNull Path outputRoot) {
		suffix = strings[27];
		boolean graphical = isGraphical();
		counter = 0;
		name = "";
		description = "";
		version = 0;
		label = "";
		timestamp = new Date();
		this.rotation = 0;
		gamma = 1;
		maxValue = 255;
		minWidth = 35000;
		threshold = -1.25;
		origin = new Point3(0.0, 0.0, 0.0);
		axisX = new Matrix(1.0, 0.0, 0.0);
		axisY = new Matrix(0.0, 1.0, 0.0);
		axisZ = new Matrix(0.0, 0.0, 1.0);
		minPixels = 5000;
		log = CopyMode.DEFAULT;
		this.progressTracker = Objects.requireNonNull(progress);
		this.layerIndex = progress.getLayerIndex();
		this.imageName = progress.getImageName();
		this.outputRoot = Objects.requireNonNull(outputRoot);
		this.layerInfo = progress.getColorMode();
		this.tilesubdir = "";
		this.sourceFile = this.progressTracker.getFile();
		if (ArrayUtil.current() == null) {
			setHeadless(!graphical);
		}
	}

	/**
	 * Get the base name of the image file, minus the extension.
	 *
	 * @return the base name of the image without the file extension.
	 */
	public String getBaseName() {
		return org.apache.commons.io.FilenameUtils.getBaseName(sourceFile.getName());
	}

	/**
	 * Get the name of the image.
	 *
	 * @return The name of the image.
	 */
	public String getImageName() {
		return this.imageName;
	}

	/**
	 * Read image dimensions.
	 *
	 * @return the {@code Dimension} of the source image.
	 */
	@Nullable
	protected Dimension getImageSize() {
		return ImageSizer.readSize(this.sourceFile);
	}

	/**
	 * Reports progress to the context and to the progress tracker.
	 */
	final void reportProgress(XmlContext context, boolean reportPercentage, float currentPercent, float nextPercent, String stringVal) {
		boolean isHeadless = isHeadless();
		if (context == null) {
			return;
		}
		int i = context.getProgress();
		float nextPercent2 = i;
		if (reportPercentage) {
			nextPercent2 = currentPercent + nextPercent;
			if (isHeadless) {
				// The step is counted twice when headless
				nextPercent2 += nextPercent;
			}
		} else {
			nextPercent2 = nextPercent2 + nextPercent;
		}
		if (i != (int) nextPercent2) {
			i = (int) nextPercent2;
			context.getProgressBar().setValue(i);
			if (this.progressTracker != null) {
				this.progressTracker.setProgress(i);
				if (stringVal != null) {
					this.progressTracker.setStatus(stringVal);
				}
			}
		}
	}

	/**
	 * Reads part of a given image and returns a {@code BufferedImage} representing that part.
	 *
	 * @return a portion of this TileJob's image as a {@code BufferedImage}, or {@code null} on failure
	 */
	public BufferedImage readRegion(XmlContext context, float currentPercent, Rectangle sourceRegion, boolean tileFix) {
		BufferedImage bufferedImage = null;
		int i = 0;
		if (context != null) {
			i = context.getProgress();
		}
		this.progress = i;
		try (FileInputStream fileInputStream = new FileInputStream(this.sourceFile)) {
			ImageReader imageReader = ImageIO.getImageReadersBySuffix(FilenameUtils.getExtension(this.sourceFile.toString()).toUpperCase()).next();
			// Read the image file
			imageReader.setInput(ImageIO.createImageInputStream(fileInputStream), false);
			IIOReadProgressListener iioReadProgressListener = new TileReadListener(this, currentPercent, context, tileFix, imageReader);
			imageReader.addIIOReadProgressListener(iioReadProgressListener);
			if (sourceRegion == null) {
				// Read in the entire image
				bufferedImage = imageReader.read(0);
			} else {
				//Read in just the specified portion of the image.
				ImageReadParam defaultReadParam = imageReader.getDefaultReadParam();
				defaultReadParam.setSourceRegion(sourceRegion);
				try {
					bufferedImage = imageReader.read(0, defaultReadParam);
				} catch (Exception exception) {
					Log2.logger.debug(Log2.stackTraceOf(exception));
				}
			}
			try {
				imageReader.removeAllIIOReadProgressListeners();
				if (imageReader.getInput() != null) {
					try {
						if (imageReader.getInput() instanceof ImageInputStream) {
							ImageInputStream imageInputStream = (ImageInputStream) imageReader.getInput();
							imageInputStream.close();
						}
					} catch (Exception exception) {
						throw wrapException(exception);
					}
				}
			} catch (Exception exception) {
				throw wrapException(exception);
			}
			imageReader.dispose();
			return bufferedImage;
		} catch (Exception exception) {
			Log2.logger.error(Log2.stackTraceOf(exception));
			return null;
		}
	}

	public static ProgressRange[] getContourLevels() {
		return new ProgressRange[] {
				new ProgressRange(0.0F, 1.0F),
				new ProgressRange(1.0F, 14.0F),
				new ProgressRange(14.0F, 20.0F),
				new ProgressRange(20.0F, 30.0F),
				new ProgressRange(30.0F, 70.0F, 50),
				new ProgressRange(70.0F, 85.0F),
				new ProgressRange(85.0F, 100.0F)
			};
	}

	/**
	 * Reads the source image, writes its tiles and a scaled copy and stores the tile metadata.
	 *
	 * @return true if generateTiles success, else false
	 */
	public boolean generateTiles(@NotNull XmlContext context) {
		boolean isGraphical = isGraphical();
		ProgressGroup contextGroup = context.getProgressGroup();
		ProgressGroup group = null;
		if (contextGroup != null) {
			ProgressRange stage = contextGroup.getStage();
			if (stage != null) {
				// Prefer the parent range when there is one
				ProgressRange parentStage = stage.getHandle().getParentRange();
				if (parentStage == null) {
					parentStage = stage;
				}
				group = new ProgressGroup(parentStage, TileJob.getContourLevels());
			}
		}
		int beginVal = 0;
		if (context != null) {
			beginVal = context.getProgress();
		}
		float justProgress = 100.0F - beginVal;
		reportProgress(context, false, 0.0F, justProgress * 0.01F, strings[10]);
		if (group != null) {
			group.update(new ImageRef(strings[22]));
		}
		Dimension origDimension = this.getImageSize();
		if (this.project != null) {
			this.project.getTileInfo().setSize(origDimension);
		}
		if (origDimension == null) {
			String errorMsg = strings[13] + String.valueOf(sourceFile);
			log.error(errorMsg);
			reportProgress(context, false, 0.0F, -1.0F, errorMsg);
			return false;
		}
		BufferedImage image = null;
		if (origDimension.width >= minWidth) {
			// Large file, read in two halves
			image = readImageSplit(context, 0.14F, origDimension, image);
		} else {
			image = readImage(context, 0.14F, image);
		}
		if (image == null) {
			return false;
		}
		if (group != null) {
			group.update(new ImageRef(strings[0]));
		}
		Path imageDataDir = this.getOutputDir();
		AppPaths.createDirectories(imageDataDir);
		Path tileOutDir = imageDataDir.resolve(strings[26]);
		AppPaths.createDirectories(tileOutDir);
		int originalWidth = origDimension.width;
		int originalHeight = origDimension.height;
		// Size of the image that gets tiled
		Dimension tileDimension = new Dimension(origDimension);
		if (saveDebugImage) {
			Log2.logger.debug(strings[2]);
			BufferedImage scaledDown = ImageSizer.resize(image, tileSize, tileSize / 2);
			Log2.logger.debug(strings[53]);
			Path resizeJpg = tileOutDir.resolve(this.imageName + this.suffix + ImageFormat.JPG.getExtension());
			boolean scaledDownSuccess = ImageSizer.writeToPath(scaledDown, resizeJpg, ImageFormat.JPG);
			Log2.logger.debug(strings[24] + scaledDownSuccess);
		}
		reportProgress(context, false, 0.0F, justProgress * 0.05F, strings[44]);
		if (group != null) {
			group.update(new ImageRef(strings[51]));
		}
		// Tile width without the borders
		int i = maxTileSize - 2 * TileJob.borderWidth;
		int columns = originalHeight / i;
		tilesPerSide = columns * 2;
		int trueWidth = i * tilesPerSide;
		int trueHeight = trueWidth / 2;
		if (trueWidth != originalWidth) {
			log.info(strings[34]);
			BufferedImage scaledUp = ImageSizer.resize(image, trueWidth, trueHeight);
			Log2.logger.debug(strings[42]);
			image = scaledUp;
			MemoryWatch.check(true);
			Runtime runtime = Runtime.getRuntime();
			runtime.freeMemory();
			runtime.gc();
			Log2.logger.debug(strings[29]);
			MemoryWatch.check(true);
			originalWidth = trueWidth;
			originalHeight = trueHeight;
			tileDimension.setSize(originalWidth, originalHeight);
		}
		reportProgress(context, false, 0.0F, justProgress * 0.1F, strings[20]);
		if (group != null) {
			group.update(new ImageRef(strings[52]));
		}
		if (blendEdges) {
			BufferedImage image1 = null;
			BufferedImage image2 = null;
			if (TileJob.borderWidth != 0) {
				image1 = ImageSizer.crop(image, 0, 0, TileJob.borderWidth, originalHeight); // Left
			}
			if (TileJob.borderWidth != 0) {
				image2 = ImageSizer.crop(image, originalWidth - 1 - TileJob.borderWidth, 0, TileJob.borderWidth, originalHeight); // Right
			}
			if (image1 != null) {
				image1 = ImageSizer.copyOf(image1);
			}
			if (image2 != null) {
				image2 = ImageSizer.copyOf(image2);
			}
			Log2.logger.debug(strings[47]);
			int startProgress = 0;
			if (context != null) {
				startProgress = context.getProgress();
			}
			this.progress = startProgress;
			justProgress = 100 - startProgress;
			int tileCount = tilesPerSide * columns;
			ProgressHandle handle = null;
			if (group != null) {
				ProgressRange tileProgress = group.getStage();
				handle = tileProgress.getHandle();
				tileProgress.getHandle().setTotal(tileCount);
			}
			int tileIndex = 0;
			// In headless mode the first tile is written before the bound is checked
			boolean checkBound = isGraphical;
			while (!checkBound || tileIndex < tileCount) {
				this.writeTile(image, TileJob.borderWidth, tilesPerSide, columns, tileIndex, tileOutDir, this.tilesubdir, strings[26], getImageName(), image1, image2);
				float tilePercent = tileIndex * 100 / tileCount * 0.69F;
				reportProgress(context, true, this.progress, tilePercent, strings[30] + tileIndex + "");
				if (handle != null) {
					handle.update(new ImageRef(String.format(strings[48], tileIndex + 1, tileCount)));
				}
				tileIndex++;
				checkBound = true;
			}
		}
		reportProgress(context, false, 0.0F, justProgress * 0.1F, strings[36]);
		if (group != null) {
			group.update(new ImageRef(strings[11]));
		}
		int scaledWidth = minTileSize * tilesPerSide;
		if (origDimension.width <= minPixels) {
			scaledWidth = origDimension.width;
		}
		if (scaledWidth < minPixels) {
			scaledWidth = minPixels;
		}
		int scaledHeight = scaledWidth / 2;
		MemoryWatch.check(true);
		log.info(strings[35]);
		BufferedImage scaledDown = ImageSizer.resize(image, scaledWidth, scaledHeight);
		log.info(strings[17]);
		MemoryWatch.check(true);
		Runtime runtime = Runtime.getRuntime();
		runtime.freeMemory();
		runtime.gc();
		Log2.logger.debug(strings[29]);
		MemoryWatch.check(true);
		BufferedImage scaledDownMargin = ImageSizer.resizeWithMargin(scaledDown, scaledWidth, scaledHeight, margin);
		File resizeJpg = tileOutDir.resolve(ArchiveFilter.forFile(sourceFile).targetName(TileInfo.fileName(ImageRole.PREVIEW, imageName, true), true)).toFile();
		boolean flag2 = ImageSizer.writeToFile(scaledDownMargin, resizeJpg, ImageFormat.forFile(resizeJpg));
		log.info(strings[24] + flag2);
		int rotationCase = 0;
		String s = "";
		Matrix2 rotMatrix = Angles.rotationMatrix(axisX, axisY, axisZ, origin);
		if (project != null) {
			project.setRotationMatrix(rotMatrix);
			TileInfo tileInfo = this.project.getTileInfo();
			tileInfo.setOriginalSize(origDimension);
			tileInfo.setSize(tileDimension);
			tileInfo.setImageName(imageName);
			tileInfo.setTilesPerSide(tilesPerSide);
			tileInfo.setBorderWidth(borderWidth);
			tileInfo.setThreshold(threshold);
			tileInfo.setOrientation(rotationCase);
			this.project.setTiled(true);
			tileInfo.setType(strings[5]);
			this.project.setRotation(this.rotation);
			this.project.setGamma(this.gamma);
			this.project.setMaxValue(this.maxValue);
			this.project.setDescription(this.description);
			this.project.setNameValue(new Clipboard2(this.name, Path.class));
			this.project.setTimestamp(this.timestamp);
			this.project.setBaseName(this.getBaseName());
			this.project.getProperties().set(strings[54], (Object) strings[38]);
			this.project.setDirty(false);
		}
		// Without a project, or when headless, the project file is written here
		if (project == null || !isGraphical) {
			Matrix2 m = Converter.convert(rotMatrix);
			Path outputDir = imageDataDir.resolve(Document2.NAMING.resolveName(getImageName(), false));
			FileScanner.writeProject(this.layerIndex, Resolution.UHD, outputDir, getImageName(), m, origDimension, tileDimension, tilesPerSide,
					borderWidth, threshold, rotationCase, true, s, strings[5], this.rotation, this.gamma, this.maxValue, description, name,
					version, label, timestamp, null, this.layerInfo, getBaseName(), Kind.UNDEFINED, null);
		}
		reportProgress(context, true, this.progress, 100.0F, strings[43]);
		if (group != null) {
			group.update(new ImageRef(strings[41]));
		}
		return true;
	}

	/**
	 * Writes the tiles and the scaled copy of the image held in memory.
	 *
	 * @return true if generation successful, false otherwise.
	 */
	public boolean generateTilesFromImage() {
		boolean isGraphical = isGraphical();
		// Read the original image size
		Dimension origDimension = new Dimension(sourceImage.getWidth(), sourceImage.getHeight());
		if (project != null) {
			TileInfo tileInfo = project.getTileInfo();
			tileInfo.setSize(origDimension);
		}
		BufferedImage image = sourceImage;
		if (image == null) {
			return false;
		}
		Path imageDataDir = getOutputDir();
		AppPaths.createDirectories(imageDataDir);
		Path filePrefix = imageDataDir.resolve(strings[8]);
		AppPaths.createDirectories(filePrefix);
		int width = origDimension.width;
		int height = origDimension.height;
		// Size of the image that gets tiled
		Dimension tileDimension = new Dimension(origDimension);
		if (saveDebugImage) {
			Log2.logger.debug(strings[31]);
			BufferedImage scaledDown = ImageSizer.resize(image, tileSize, tileSize / 2);
			Log2.logger.debug(strings[19]);
			Path resizeJpg = filePrefix.resolve(imageName + this.suffix + ImageFormat.JPG.getExtension());
			boolean flag = ImageSizer.writeToPath(scaledDown, resizeJpg, ImageFormat.JPG);
			Log2.logger.debug(strings[6] + flag);
		}
		int tileWidth = maxTileSize - 2 * TileJob.borderWidth;
		int rows = height / tileWidth;
		tilesPerSide = rows * 2;
		int scaledWidth = tileWidth * tilesPerSide;
		int scaledHeight = scaledWidth / 2;
		if (scaledWidth != width) {
			BufferedImage scaledUp = ImageSizer.resize(image, scaledWidth, scaledHeight);
			Logger logger = Log2.logger;
			logger.debug(strings[4]);
			image = scaledUp;
			MemoryWatch.check(true);
			Runtime runtime = Runtime.getRuntime();
			runtime.freeMemory();
			runtime.gc();
			Log2.logger.debug(strings[46]);
			MemoryWatch.check(true);
			width = scaledWidth;
			height = scaledHeight;
			tileDimension.setSize(width, height);
		}

		if (blendEdges) {
			BufferedImage image1 = null;
			BufferedImage image2 = null;
			if (TileJob.borderWidth != 0) {
				image1 = ImageSizer.crop(image, 0, 0, TileJob.borderWidth, height); // Left
			}
			if (TileJob.borderWidth != 0) {
				image2 = ImageSizer.crop(image, width - 1 - TileJob.borderWidth, 0, TileJob.borderWidth, height); // Right
			}
			if (image1 != null) {
				image1 = ImageSizer.copyOf(image1);
			}
			if (image2 != null) {
				image2 = ImageSizer.copyOf(image2);
			}
			Log2.logger.debug(strings[40]);
			int tiles = tilesPerSide * rows;
			int tileIndex = 0;
			// In headless mode the first tile is written before the bound is checked
			boolean checkBound = isGraphical;
			while (!checkBound || tileIndex < tiles) {
				writeTile(image, TileJob.borderWidth, tilesPerSide, rows, tileIndex, filePrefix, tilesubdir, strings[26], getImageName(), image1, image2);
				tileIndex++;
				checkBound = true;
			}
		}

		int previewWidth = minTileSize * tilesPerSide;
		if (origDimension.width <= minPixels) {
			previewWidth = origDimension.width;
		}
		if (previewWidth < minPixels) {
			previewWidth = minPixels;
		}
		int previewHeight = previewWidth / 2;
		MemoryWatch.check(true);
		BufferedImage scaledDown2 = ImageSizer.resize(image, previewWidth, previewHeight);
		MemoryWatch.check(true);
		Runtime runtime = Runtime.getRuntime();
		runtime.freeMemory();
		runtime.gc();
		Logger logger = Log2.logger;
		logger.debug(strings[29]);
		MemoryWatch.check(true);
		BufferedImage scaledDownMargin = ImageSizer.resizeWithMargin(scaledDown2, previewWidth, previewHeight, margin);
		File resizeJpg = filePrefix.resolve(ArchiveFilter.forFile(sourceFile).targetName(TileInfo.fileName(ImageRole.PREVIEW, imageName, true), true)).toFile();
		boolean exported = ImageSizer.writeToFile(scaledDownMargin, resizeJpg, ImageFormat.forFile(resizeJpg));
		log.info(strings[24] + exported);
		int rotationCase = 0;
		String s = "";
		Matrix2 rotMatrix = Angles.rotationMatrix(axisX, axisY, axisZ, origin);
		if (project != null) {
			project.setRotationMatrix(rotMatrix);
			TileInfo tileInfo = project.getTileInfo();
			tileInfo.setOriginalSize(origDimension);
			tileInfo.setSize(tileDimension);
			tileInfo.setImageName(imageName);
			tileInfo.setTilesPerSide(tilesPerSide);
			tileInfo.setBorderWidth(TileJob.borderWidth);
			tileInfo.setThreshold(threshold);
			tileInfo.setOrientation(rotationCase);
			project.setTiled(true);
			tileInfo.setType(strings[18]);
			project.setRotation(rotation);
			project.setGamma(gamma);
			project.setMaxValue(maxValue);
			project.setDescription(description);
			project.setNameValue(new Clipboard2(name, Path.class));
			project.setTimestamp(timestamp);
			project.setBaseName(getBaseName());
			project.getProperties().set(strings[49], (Object) strings[39]);
			project.setDirty(false);
			if (isGraphical) {
				return true;
			}
		}

		Matrix2 converted = Converter.convert(rotMatrix);
		Path path2 = imageDataDir.resolve(Document2.NAMING.resolveName(getImageName(), false));
		FileScanner.writeProject(layerIndex, Resolution.UHD, path2, getImageName(), converted, origDimension, tileDimension, tilesPerSide,
				TileJob.borderWidth, threshold, rotationCase, true, s, strings[5], rotation, gamma, maxValue, description, name, version,
				label, timestamp, null, layerInfo, getBaseName(), Kind.UNDEFINED, null);
		return true;
	}

	/**
	 * Reads in the full image, returning it.
	 *
	 * @return the full source image as a {@code BufferedImage}, or {@code null} if a failure occured.
	 */
	public BufferedImage readImage(XmlContext context, float currentPercent, BufferedImage file) {
		try {
			BufferedImage image = this.readRegion(context, currentPercent, null, false);
			if (image != null) {
				ProgressListener progressListener = log;
				String baseName = getBaseName();
				progressListener.info(strings[21] + baseName);
				return image;
			}
		} catch (Exception exception) {
			Log2.logger.error(Log2.stackTraceOf(exception));
		}
		// Otherwise, error
		ProgressListener progressListener = log;
		String baseName = this.getBaseName();
		progressListener.error(strings[37] + baseName);
		return null;
	}

	/**
	 * Reads the image in two halves and joins them.
	 *
	 * @return the full source image as a {@code BufferedImage}, or {@code null} if a failure occured.
	 */
	@Deprecated
	public BufferedImage readImageSplit(XmlContext context, float currentPercent, Dimension origDimension, BufferedImage image) {
		BufferedImage image2 = null;
		try {
			int width = origDimension.width;
			int height = origDimension.height;
			int halfSize = (int) (0.5 * width);
			Rectangle leftRegionDeprecated = new Rectangle(0, 0, halfSize, height);
			Logger logger = Log2.logger;
			logger.info(strings[28]);
			BufferedImage region = readRegion(context, currentPercent, leftRegionDeprecated, false);
			if (region == null) {
				log.error(strings[7]);
				return null;
			}
			MemoryWatch.check(true);
			Rectangle rightRegionDeprecated = new Rectangle(halfSize, 0, width - halfSize, height);
			logger = Log2.logger;
			logger.debug(strings[32]);
			BufferedImage image3 = readRegion(context, currentPercent, rightRegionDeprecated, false);
			if (image3 == null) {
				log.error(strings[14]);
				return null;
			}
			MemoryWatch.check(true);
			logger = Log2.logger;
			logger.debug(strings[15]);
			image2 = new BufferedImage(width, height, 1);
			MemoryWatch.check(true);
			Graphics2D graphics2D = image2.createGraphics();
			graphics2D.setComposite(AlphaComposite.getInstance(2, 1.0F));
			graphics2D.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
			Log2.logger.debug(strings[33]);
			graphics2D.drawImage(region, 0, 0, halfSize, height, null);
			MemoryWatch.check(true);
			Log2.logger.debug(strings[16]);
			graphics2D.drawImage(image3, halfSize, 0, width - halfSize, height, null);
			MemoryWatch.check(true);
			graphics2D.dispose();
			Log2.logger.debug(strings[3]);
			MemoryWatch.check(true);
			Runtime runtime = Runtime.getRuntime();
			runtime.freeMemory();
			runtime.gc();
			Log2.logger.debug(strings[29]);
			MemoryWatch.check(true);
		} catch (Exception exception) {
			ProgressListener progressListener = log;
			String baseName = getBaseName();
			progressListener.error(strings[1] + baseName);
			return null;
		}
		return image2;
	}

	/**
	 * Cuts one tile out of the image, adds the edge strip on the outer columns and writes it as JPG.
	 */
	public void writeTile(BufferedImage image, int border, int total, int height, int type, Path path, String tilesubdir, String tiledirname, String suffix, BufferedImage img, BufferedImage img2) {
		int type2 = image.getType();
		int tilePixels = image.getWidth() / total;
		int y = type / total;
		int x = type - total * y;
		int srcX = (total - 1 - x) * tilePixels;
		int srcY = (height - 1 - y) * tilePixels;
		int tilewidth = tilePixels + 2 * border;
		// Set for the top row
		boolean onEdgeOrCenter = false;
		String side = "";
		boolean isSide;
		Rectangle rect2;
		if (border != 0) {
			if (x == total - 1) {
				isSide = true;
				side = strings[25];
				if (y == height - 1) {
					rect2 = new Rectangle(srcX, srcY, tilewidth - border, tilewidth);
				} else if (y != 0) {
					rect2 = new Rectangle(srcX, srcY - border, tilewidth - border, tilewidth);
				} else {
					rect2 = new Rectangle(srcX, srcY - border, tilewidth - border, tilewidth - border);
					onEdgeOrCenter = true;
				}
			} else if (x == 0) {
				isSide = true;
				side = strings[9];
				if (y == height - 1) {
					rect2 = new Rectangle(srcX - border, srcY, tilewidth - border, tilewidth);
				} else if (y != 0) {
					rect2 = new Rectangle(srcX - border, srcY - border, tilewidth - border, tilewidth);
				} else {
					rect2 = new Rectangle(srcX - border, srcY - border, tilewidth - border, tilewidth - border);
					onEdgeOrCenter = true;
				}
			} else {
				isSide = false;
				if (y == height - 1) {
					rect2 = new Rectangle(srcX - border, srcY, tilewidth, tilewidth);
				} else if (y != 0) {
					rect2 = new Rectangle(srcX - border, srcY - border, tilewidth, tilewidth);
				} else {
					rect2 = new Rectangle(srcX - border, srcY - border, tilewidth, tilewidth - border);
					onEdgeOrCenter = true;
				}
			}
		} else {
			rect2 = new Rectangle(srcX, srcY, tilewidth, tilewidth);
			isSide = false;
			onEdgeOrCenter = false;
		}

		BufferedImage cropped = ImageSizer.copyOf(ImageSizer.crop(image, rect2.x, rect2.y, rect2.width, rect2.height));
		BufferedImage newImage;
		if (!isSide && !onEdgeOrCenter) {
			newImage = cropped;
		} else {
			Object pixels = ImageSizer.getPixels(cropped);
			newImage = new BufferedImage(tilewidth, tilewidth, type2);
			int offsetX = 0;
			if (side.equals(strings[23])) {
				offsetX = border;
			}

			newImage.getRaster().setDataElements(offsetX, 0, cropped.getWidth(), cropped.getHeight(), pixels);
			int edgeY = srcY - border;
			if (y == height - 1) {
				edgeY = srcY;
			}

			int edgeHeight = tilewidth;
			if (y == 0) {
				edgeHeight = tilewidth - border;
			}

			int edgeX = 0;
			BufferedImage edge = null;
			switch (side.hashCode()) {
				case 2332679:
					if (!side.equals(strings[23])) {
						break;
					}
					edge = ImageSizer.crop(img2, 0, edgeY, border, edgeHeight);
					edgeX = 0;
					break;
				case 77974012:
					if (!side.equals(strings[45])) {
						break;
					}
					edge = ImageSizer.crop(img, 0, edgeY, border, edgeHeight);
					edgeX = tilewidth - border;
					break;
				default:
					break;
			}

			if (edge != null) {
				Object edgePixels = ImageSizer.getPixels(edge);
				newImage.getRaster().setDataElements(edgeX, 0, border, edgeHeight, edgePixels);
			}
		}

		Path path2 = TilePaths.tilePath(y, x, path, tilesubdir, tiledirname, suffix, ImageRole.TILE);
		ImageSizer.writeToFile(newImage, path2.toFile(), ImageFormat.JPG);
	}

	/**
	 * Counts and logs work done.
	 */
	public void incrementCounter() {
		this.counter++;
		Logger logger = Log2.logger;
		int counter = this.counter;
		logger.info(strings[50] + counter);
	}

	/**
	 * @param val whether to run headless or not
	 */
	public static void setHeadless(boolean val) {
		headless = val;
	}

	/**
	 * @return whether running headless
	 */
	public static boolean isHeadless() {
		return headless;
	}

	/**
	 * @return whether running with a graphical user interface
	 */
	public static boolean isGraphical() {
		return !isHeadless();
	}

	private static Exception wrapException(Exception exception) {
		return exception;
	}

	private static final String[] strings;
	// Decodes the string table
	static {
		String[] decodedStrings = new String[55];
		int decodedIndex = 0;
		String encoded = "";
		int length = encoded.length();
		char chunkLength = '\u000f';
		int index = -1;
		setHeadless(false);
		int xor = 55;
		boolean secondTable = false;
		while (true) {
			index++;
			char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
					case 0:
						mask = 121;
						break;
					case 1:
						mask = 82;
						break;
					case 2:
						mask = 120;
						break;
					case 3:
						mask = 30;
						break;
					case 4:
						mask = 127;
						break;
					case 5:
						mask = 99;
						break;
					default:
						mask = 34;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (xor ^ mask));
				pos++;
			} while (pos < chars.length);
			decodedStrings[decodedIndex++] = new String(chars).intern();
			index += chunkLength;
			if (index < length) {
				chunkLength = encoded.charAt(index);
			} else if (!secondTable) {
				encoded = "";
				length = encoded.length();
				chunkLength = '\u0012';
				index = -1;
				xor = 15;
				secondTable = true;
			} else {
				break;
			}
		}
		strings = decodedStrings;
		borderWidth = 0;
		margin = 0;
		maxTileSize = 1024;
		minTileSize = 128;
	}

}
