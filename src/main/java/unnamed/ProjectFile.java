package unnamed;

import geometry.Transform;
import org.jogamp.vecmath.Matrix3f;
import org.jogamp.vecmath.Quat4f;
import geometry.Vector3;

import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.ByteOrder;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

import org.apache.commons.io.FilenameUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ProjectFile {
	
	public long getTotalFrames() {
		if(this.sequences != null && this.sequences.size() > 0) {
			long total = 0;
			for(CaptureSequence seq : this.sequences.values()) {
				total += seq.sampleCount;
			}
			return total;
		}
		return -1;
	}
	
	static int sampleLimit = 1000;
	public static boolean strictMode;
	public static float parseFloatOr(String value, String defTitle, boolean addToLog) {
		float extracted = 0;
		try {
			extracted = Float.parseFloat(value);
		} catch (NumberFormatException e) {
			if(addToLog) {
				String status = "";
				if(value != null) {
					status += strings[10]+value+"";
				}
				if(defTitle == null || defTitle.equals("")) {
					Log2.logger.warn(strings[55]+status);
				} else {
					Log2.logger.warn(strings[14]+defTitle+status);
				}
			}
		}
		return extracted;
	}
	public static double parseDoubleOr(String value, String defTitle, boolean addToLog) {
		double extracted = 0;
		try {
			extracted = Double.parseDouble(value);
		} catch (NumberFormatException e) {
			if(addToLog) {
				String status = "";
				if(value != null) {
					status += strings[54]+value+"";
				}
				if(defTitle == null || defTitle.equals("")) {
					Log2.logger.warn(strings[73]+status);
				} else {
					Log2.logger.warn(strings[52]+defTitle+status);
				}
			}
		}
		return extracted;
	}
	public static int parseIntOr(String value, String defTitle, boolean addToLog) {
		int extracted = 0;
		try {
			extracted = Integer.parseInt(value);
		} catch (NumberFormatException e) {
			if(addToLog) {
				String status = "";
				if(value != null) {
					status += strings[10]+value+"";
				}
				if(defTitle == null || defTitle.equals("")) {
					Log2.logger.warn(strings[16]+status);
				} else {
					Log2.logger.warn(strings[65]+defTitle+status);
				}
			}
		}
		return extracted;
	}
	public static long parseLongOr(String value, String defTitle, boolean addToLog) {
		long extracted = 0;
		try {
			extracted = Long.parseLong(value);
		} catch (NumberFormatException e) {
			if(addToLog) {
				String status = "";
				if(value != null) {
					status += strings[10]+value+"";
				}
				if(defTitle == null || defTitle.equals("")) {
					Log2.logger.warn(strings[22]+status);
				} else {
					Log2.logger.warn(strings[3]+defTitle+status);
				}
			}
		}
		return extracted;
	}
	
	final static ByteOrder byteOrder = ByteOrder.LITTLE_ENDIAN;
	public File getFile() {
		return file;
	}
	public void setFile(File file) {
		this.file = file;
	}
	
	public String title = strings[20];
	File file = null;
	FileInfo source = null;
	
	private Map<String, Layout> streams    = new TreeMap<String, Layout>();
	private Map<String, CaptureSequence> sequences = new TreeMap<String, CaptureSequence>();
	private CaptureSequence defaultSequence;
	private List<CaptureItem> items;
	private IndexResult table;
	
	public Collection<CaptureSequence> getEntries() {
		return this.sequences.values();
	}
	public CaptureSequence getEntry(String entryName) {
		if(this.sequences.containsKey(entryName)) {
			return this.sequences.get(entryName);
		}
		return defaultSequence;
	}
	private ProjectFile(File file) {
		this.setFile(file);
	}
	
	@SuppressWarnings("unused")
	private static long lowBitsMask(int bits) {
		long mask = 0;
		for(int i = 0; i < bits; i++) {
			mask |= (1 << i);
		}
		return mask;
	}
	
	private void openReader() throws FileNotFoundException, IOException {
		this.source = XmlFiles.readInfo(getFile());
	};
	
	private String loadDocument(boolean writeFile) throws FileNotFoundException, IOException {
		String loadedXML = "";
		
		byte[] contents = XmlFiles.readContent(this.getFile(), this.source);
		if(writeFile) {
			loadedXML = new String(contents);
			String backupFileName = FilenameUtils.getBaseName(this.file.getName()) + strings[33];
			File docFile = this.file.toPath().getParent().resolve(backupFileName).toFile();
			try {
				if(!docFile.exists())
					docFile.createNewFile();
			} catch (IOException e1) {
				Log2.logger.debug(Log2.stackTrace(e1));
			}
			try(PrintWriter out = new PrintWriter(docFile)){
			    out.println(loadedXML);
			} catch(FileNotFoundException e2) {
				Log2.logger.debug(Log2.stackTrace(e2));
			}
		}
		Document doc = XmlFiles.parse(contents);
		if(doc == null) {
			return null;
		}
    	doc.getDocumentElement().normalize();

		Element rootNode = doc.getDocumentElement();
		Element config = (Element) rootNode.getElementsByTagName(strings[45]).item(0);
		
		try {
			NodeList temp;
			temp = config.getElementsByTagName(strings[59]);
			Element docsNode = (Element) temp.item(0);
			if(docsNode != null) {
				Element media = (Element) ((Element)docsNode.getElementsByTagName(strings[50]).item(0)).getElementsByTagName(strings[0]).item(0);
				Layout theStream = new Layout(this, media);
				streams.put(strings[25], theStream);
			}
			table = new IndexResult();
			temp = config.getElementsByTagName(strings[68]);
			for (int index = 0; index < temp.getLength(); index++) {
		        Node node = temp.item(index);
		        if(node instanceof Element) {
		        	Element entry = (Element)node;
			        String entryNumber = "";
			        NodeList entryNumbers = entry.getElementsByTagName(strings[8]);
			        if(entryNumbers != null && entryNumbers.getLength() > 0) {
			        	entryNumber = entryNumbers.item(0).getTextContent();
			        	while(entryNumber.startsWith("")) {
			        		entryNumber = entryNumber.substring(1);
			        	}
			        	while(entryNumber.length() < 3) {
				        	entryNumber = "" + entryNumber;
				        }
			        }
			        String nameWithEntry = FilenameUtils.getBaseName(this.file.getName());
			        NodeList nameOf = entry.getElementsByTagName(strings[17]);
			        if(nameOf != null && nameOf.getLength() > 0) {
			        	nameWithEntry = nameOf.item(0).getTextContent();
			        	// several entries: make the name unique
			        	if(temp.getLength() > 1) {
			        		if(strictMode && !entryNumber.equals("")) {
			        			nameWithEntry += ""+entryNumber;
			        		}
			        		String entryName = nameWithEntry;
			        		int entryIndex = 0;
			        		while(sequences.containsKey(entryName)) {
			        			entryIndex++;
			        			entryName = nameWithEntry + strings[58] + entryIndex;
			        		}
			        		nameWithEntry = entryName;
			        	}
			        }
			        
			        NodeList nodeList2 = entry.getElementsByTagName(strings[1]);
			        if(nodeList2 != null && nodeList2.getLength() > 0) {
			        	CaptureSequence seqt = new CaptureSequence(this, (Element) nodeList2.item(0), entry, nameWithEntry, entryNumber);
			        	sequences.put(nameWithEntry, seqt);
			        	if(defaultSequence == null) {
			        		defaultSequence = seqt;
			        	}
			        }
			        
			        Element cameraDoc = (Element) config.getElementsByTagName(strings[12]).item(0);
			        if(cameraDoc != null) {
			        	NodeList cameras = cameraDoc.getChildNodes();
			        	double
			        		zoomA = 0, panA = 0, tiltA = 0,
			        		zoomB = 0, panB = 0, tiltB = 0;
			        	for(int i = 0; i < cameras.getLength(); i++) {
			        		Node k = cameras.item(i);
			        		if(k instanceof Element) {
			        			Property2 prop = new Property2((Element)k);
			        			String six = k.getNodeName();
			        			if(six.equals(strings[18]))      panA  = prop.value().doubleValue();
			        			else if(six.equals(strings[2]))  tiltA = prop.value().doubleValue();
			        			else if(six.equals(strings[15])) zoomA = prop.value().doubleValue();
			        			else if(six.equals(strings[42])) panB  = prop.value().doubleValue();
			        			else if(six.equals(strings[27])) tiltB = prop.value().doubleValue();
			        			else if(six.equals(strings[5]))  zoomB = prop.value().doubleValue();
			        		}
			        	}
			        	Transform matrixd = sequences.get(nameWithEntry).transform();
			        	Matrix3f matrixA = Angles.fromPanTiltZoom(panA, tiltA, zoomA, matrixd);
			        	Matrix3f matrixB = Angles.fromPanTiltZoom(panB, tiltB, zoomB, matrixd);
			        	table.add(Converter.fromRotation(matrixA));
			        	table.add(Converter.fromRotation(matrixB));
			        }
		        }
		    }
		} catch (IOException e) {
			Log2.logger.debug(Log2.stackTrace(e));
		}
		
		NodeList ffmpegSection = rootNode.getElementsByTagName(strings[67]);
		Element converter = (Element) ffmpegSection.item(0);
		if(converter != null) {
			NodeList ffmpegNodes = converter.getElementsByTagName(strings[31]);
			Log2.logger.info(strings[62] + ffmpegNodes.getLength());
			items = new ArrayList<CaptureItem>(ffmpegNodes.getLength());
			for (int index = 0; index < ffmpegNodes.getLength(); index++) {
		        Node node = ffmpegNodes.item(index);
		        items.add(new CaptureItem(this, node));
		    }
		}
		return new String(contents);
	}
	public Sample[] readSamples(Layout stream, int sampleCount) throws IOException {
		Sample[] samps = new Sample[sampleCount < 0 || sampleCount > stream.sampleCount ? (int) stream.sampleCount : sampleCount];
		SampleReader sampleReader;
		try {
			sampleReader = new SampleReader(this.getFile(), stream, source.format);
			int i = 0;
		    while(i < samps.length) {
		    	samps[i++] = sampleReader.next();
		    }
		    return samps;
		} catch (IOException e) {
			throw e;
		}
	}
	public long streamSamples(Layout stream, Consumer<Sample> consumer, long sampleCount) throws IOException, Exception {
		sampleCount = sampleCount < 0 || sampleCount > stream.sampleCount ? (int) stream.sampleCount : sampleCount;
		SampleReader sampleReader;
		try {
			sampleReader = new SampleReader(this.getFile(), stream, source.format);
			int accessOffset = 0;
			while(accessOffset < sampleCount && sampleReader.hasNext()) {
				Sample e = sampleReader.next();
				consumer.accept(e);
				accessOffset++;
			}
		    return sampleReader.readCount;
		} catch (IOException e) {
			throw e;
		}
		
	}
	public long streamBatches(Layout stream, Consumer<Batch> consumer, int sampleCount, long sampleLimit) throws IOException, Exception {
		sampleLimit = sampleLimit < 0 || sampleLimit > stream.sampleCount ? (int) stream.sampleCount : sampleLimit;
		SampleReader sampleReader;
		try {
			sampleReader = new SampleReader(this.getFile(), stream, source.format);
				do {
					Batch b = sampleReader.nextBatch(sampleCount);
					consumer.accept(b);
					sampleLimit -= sampleCount;
				} while (sampleLimit > 0 && sampleReader.hasNext());
			return sampleReader.readCount;
		} catch (IOException e) {
			throw e;
		}
		
	}
	
	private void writeHeader(PrintWriter out, CaptureSequence stream) {
		out.println(String.format(strings[39], stream.width()).replace("", ""));
	    out.println(String.format(strings[24], stream.height()).replace("", ""));
	    out.println(String.format(strings[32], stream.position.x, stream.position.y, stream.position.z).replace("", ""));
	    out.println(String.format(strings[6], stream.orientation.m00, stream.orientation.m01, stream.orientation.m02).replace("", ""));
	    out.println(String.format(strings[6], stream.orientation.m10, stream.orientation.m11, stream.orientation.m12).replace("", ""));
	    out.println(String.format(strings[6], stream.orientation.m20, stream.orientation.m21, stream.orientation.m22).replace("", ""));
	    out.println(String.format(strings[34], stream.orientation.m00, stream.orientation.m01, stream.orientation.m02).replace("", ""));
	    out.println(String.format(strings[72], stream.orientation.m10, stream.orientation.m11, stream.orientation.m12).replace("", ""));
	    out.println(String.format(strings[72], stream.orientation.m20, stream.orientation.m21, stream.orientation.m22).replace("", ""));
	    out.println(String.format(strings[35], stream.position.x, stream.position.y, stream.position.z).replace("", ""));
	}
	
	public static ProjectFile open(Path path, boolean b) {
		return open(path.toFile(), b);
	}
	public static ProjectFile open(File file, boolean b) {
		if(file == null)
			throw new IllegalArgumentException(strings[38]);
		if(!file.exists())
			throw new IllegalArgumentException(strings[64]);
		if(!file.toString().toLowerCase().endsWith(strings[43]))
			throw new IllegalArgumentException(strings[56]);
		
		Log2.logger.info(strings[37] + file.getAbsolutePath());
		ProjectFile documentUnit = null;
		try {
			documentUnit = new ProjectFile(file);
			documentUnit.openReader();
			documentUnit.loadDocument(b);
		} catch (IOException e) {
			Log2.logger.error(strings[48]);
			Log2.logger.error(Log2.stackTrace(e));
			return null;
		}
		return documentUnit;
	}
	
	public static void main(String[] args) {
		if(Checks.isEmpty(args)) exitWithMessage(strings[66]);
		
    	Path sourceFile = null;
    	Path outputFolder = null;
    	ProjectFile documentUnit = null;
    	try {
    		sourceFile = Paths.get(args[0]);
        	if(args.length > 1) {
        		outputFolder = Paths.get(args[1]);
        	} else {
        		outputFolder = sourceFile.getParent().resolve(strings[70]);
        	}
			documentUnit = open(sourceFile, true);
			System.out.println(strings[26]);
			
			Sample[] samples = documentUnit.readSamples(documentUnit.getDefaultEntry(), 50);
			for(Sample samp : samples) {
				System.out.println(samp);
			}
		} catch (IOException e) {
			Log2.logger.error(strings[19]);
			Log2.logger.error(Log2.stackTrace(e));
			exitWithMessage(strings[69]);
		} catch (NullPointerException e) {
			System.out.println(strings[23]);
		} catch (InvalidPathException e) {
			exitWithMessage(strings[13]);
		}
		
		try {
			long countA = 0;
			long duration = 0;
			final int sampleCount = 1000;
			int batchSize = 125376;
			int trials = 10;
			long[] times = new long[trials];
			AtomicLong atomicLong = new AtomicLong();
			CaptureSequence stream = documentUnit.getDefaultEntry();
			if(stream.hasField(strings[40])) {
				Consumer<Sample> sampleConsumer = sample -> { 
					if(sample.value(strings[40]).doubleValue() == 0.0) {
						atomicLong.incrementAndGet();
					}
				};
				Consumer<Batch> batchConsumer = b -> {
					for(int sampleNumber = 0; sampleNumber < b.size; sampleNumber++) {
						if(b.value(sampleNumber, strings[29]).doubleValue() == 0.0)
							atomicLong.incrementAndGet();
					}
				};
				
				for(int i = 0; i < times.length; i++) {
					duration = System.currentTimeMillis();
					countA = documentUnit.streamSamples(stream, sampleConsumer, batchSize);
					times[i] = System.currentTimeMillis() - duration;
				}
				
				printStats(strings[11], trials, batchSize, times);
				System.out.println(strings[46] + atomicLong.getAndSet(0));
				
				int batchRetries = 10;
				for(int i = 0; i < times.length; i++) {
					duration = System.currentTimeMillis();
					countA = documentUnit.streamBatches(stream, batchConsumer, batchRetries, batchSize);
					times[i] = System.currentTimeMillis() - duration;
				}
				
				printStats(strings[63], trials, batchSize, times);
				System.out.println(strings[4] + atomicLong.getAndSet(0));
				
				batchRetries = 100;
				for(int i = 0; i < times.length; i++) {
					duration = System.currentTimeMillis();
					countA = documentUnit.streamBatches(stream, batchConsumer, batchRetries, batchSize);
					times[i] = System.currentTimeMillis() - duration;
				}
				
				printStats(strings[57], trials, batchSize, times);
				System.out.println(strings[4] + atomicLong.getAndSet(0));
				
				batchRetries = sampleCount;
				for(int i = 0; i < times.length; i++) {
					duration = System.currentTimeMillis();
					countA = documentUnit.streamBatches(stream, batchConsumer, batchRetries, batchSize);
					times[i] = System.currentTimeMillis() - duration;
				}
				
				printStats(strings[51], trials, batchSize, times);
				System.out.println(strings[4] + atomicLong.getAndSet(0));
				
				duration = System.currentTimeMillis();
			}
			
			Folders.create(outputFolder);
			CaptureSequence exportStream = documentUnit.getDefaultEntry();
			if(exportStream.isExportable()) {
				String fileName = FilenameUtils.getBaseName(sourceFile.toString());
				File outFileTxt = outputFolder.resolve(fileName + strings[49]).toFile();
				countA = 0;
				try(PrintWriter out = new PrintWriter(new BufferedOutputStream(new FileOutputStream(outFileTxt), 4096*1024))){
					int width = exportStream.width();
					int height = exportStream.height();
					int y = exportStream.height()-1;
					BufferedImage bufferedImageG = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
					BufferedImage bufferedImagePoints = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
					Consumer<Batch> batchConsumer = b -> {
						StringBuilder sb = new StringBuilder(50);
						for(int e = 0; e < b.size; e++) {
							sb.setLength(0);
							appendFixed(b.value(e, stream.xField).doubleValue(), 5, sb);
							sb.append(" ");
							appendFixed(b.value(e, stream.yField).doubleValue(), 5, sb);
							sb.append(" ");
							appendFixed(b.value(e, stream.zField).doubleValue(), 5, sb);
							sb.append(" ");
							
							double mag = b.value(e, stream.intensityField).doubleValue();
							appendFixed(mag, 5, sb);
							sb.append(" ");
							
							int red = b.value(e, stream.redField).intValue();
							int grn = b.value(e, stream.greenField).intValue();
							int blu = b.value(e, stream.blueField).intValue();
							sb.append(String.valueOf(red));
							sb.append(" ");
							sb.append(String.valueOf(grn));
							sb.append(" ");
							sb.append(String.valueOf(blu));
							sb.append(" ");
							
							int pointX = b.value(e, stream.rowField).intValue();
							int pointY = b.value(e, stream.columnField).intValue();
							bufferedImagePoints.setRGB(pointY, y-pointX, (0xFF000000) | ((red & 0xff) << 16) | ((grn & 0xff) << 8) | ((blu & 0xff) << 0         ));
							int warmth = (int) (mag * 255d) & 0xff;
							bufferedImageG.setRGB(pointY, y-pointX, (0xFF000000) | (warmth << 16) | (warmth << 8) | (warmth << 0));
							
							out.println(sb.toString());
						}
					};
					documentUnit.writeHeader(out, exportStream);
					countA = documentUnit.streamBatches(stream, batchConsumer, sampleCount, -1);
		    		ImageSizer.write(bufferedImageG, outFileTxt.toPath().getParent().resolve(fileName + strings[44]).toFile(), ImageFormat.PNG);
		    		ImageSizer.write(bufferedImagePoints, outFileTxt.toPath().getParent().resolve(fileName + strings[7]).toFile(), ImageFormat.PNG);
				}
				times = new long[] {System.currentTimeMillis()-duration};
				printStats(strings[71], 1, countA, times);
			} else {
				for (CaptureItem item : documentUnit.items) {
					if(item.isScan()) {
						ScanWrapper S = ScanWrapper.fromName(item.name);

						Transform m1 = Angles.identity();
						Matrix3f m2 = Angles.toMatrix(item.orientation);
						Angles.translate(m1, item.position);
						Angles.rotate(m1, m2);
						
						S.setTransform(Converter.fromMatrix(m1));
						BufferedImage B = item.loadImage();
						if(B != null)
							ScanExporter.export(S, B, outputFolder, item.name);
						else
							Log.shared.warn(strings[47], item.name);
						
						continue;
					}
					try {
						File outputFile = outputFolder.resolve(item.format.fileName(item.name, true)).toFile();
						
						long time = System.currentTimeMillis();
						BufferedImage B =  item.loadImage();
						time = System.currentTimeMillis() - time;
						ImageSizer.write(B, outputFile, item.format);
						
						System.out.format(strings[53], B.getWidth(), B.getHeight(), time);
						System.out.println();
					} catch(Exception e) {
						Log.shared.warn(strings[36], item.format.fileName(item.name, true));
						Log2.logger.error(Log2.stackTrace(e));
					}
				}
			}
		} catch (Exception e) {
			Log2.logger.error(strings[41]);
			Log2.logger.error(Log2.stackTrace(e));
			exitWithMessage(strings[21]);
		}

		System.exit(0);
	}
	
	public CaptureSequence getDefaultEntry() {
		return defaultSequence;
	}
	private static void printStats(String description, int repeatCount, long sampleCount, long[] times) {
		System.out.format(strings[30], description, sampleCount*repeatCount, sampleCount, repeatCount);
		long totalLong = Arrays.stream(times).sum();
		System.out.format(strings[60], (double)totalLong/1000d);
		double avg = Arrays.stream(times).average().getAsDouble();
		System.out.format(strings[28], avg/1000d);
		System.out.format(strings[9], totalLong*1E6/(sampleCount*repeatCount));
		System.out.format(strings[61], Long.valueOf((int)(sampleCount*repeatCount/(totalLong/1000d))));
	}
	
	
	private static void exitWithMessage(String message) {
		System.out.println(message);
		try {
			System.in.read();
		} catch (IOException e) {
			Log2.logger.debug(Log2.stackTrace(e));
		}
		System.exit(1);
	}
	static Matrix3f quaternionToMatrix(float x, float y, float z, float w) {
		Matrix3f returnValue = new Matrix3f();
		Quat4f q = new Quat4f(x, y, z, w);
		q.normalize();
		
		final float q0 = q.w;
		final float q1 = q.x;
		final float q2 = q.y;
		final float q3 = q.z;
		returnValue.m00 = q0 * q0 + q1 * q1 - q2 * q2 - q3 * q3;
		returnValue.m01 = 2f * q1 * q2 - 2f * q0 * q3;
		returnValue.m02 = 2f * q0 * q2 + 2f * q1 * q3;
		returnValue.m10 = 2f * q0 * q3 + 2f * q1 * q2;
		returnValue.m11 = q0 * q0 - q1 * q1 + q2 * q2 - q3 * q3;
		returnValue.m12 = 2f * q2 * q3 - 2f * q0 * q1;
		returnValue.m20 = 2f * q1 * q3 - 2f * q0 * q2;
		returnValue.m21 = 2f * q0 * q1 + 2f * q2 * q3;
		returnValue.m22 = q0 * q0 - q1 * q1 - q2 * q2 + q3 * q3;
		return returnValue;
	}
	private static final int[] scales;
	static {
		scales = new int[] {1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000, 1000000000};
	}
	public static String formatFixed(double value, int precision) {
		StringBuilder valueText = new StringBuilder(21);
		appendFixed(value, precision, valueText);
		return valueText.toString();
	}
	public static void appendFixed(double value, int precision, StringBuilder valueText) {
		if (value < 0) {
			valueText.append('-');
			value = -value;
		}
		
		int scale = scales[precision];
		long prewhole = (long) (value * scale + 0.5);
		
		valueText.append(prewhole / scale).append('.');
		
		long whole = prewhole % scale;
		for (int p = precision - 1; p > 0 && whole < scales[p]; p--) {
			valueText.append('0');
		}
		valueText.append(whole);
	}
	
	
	
	static int highestBitIndex(long first, long second) {
		long signum = second - first;
		int r = 0;
		if ((signum & 0xFFFFFFFF00000000L) != 0) {
			signum >>= 32;
			r += 32;
		}
		if ((signum & 0xFFFF0000L) != 0) {
			signum >>= 16;
			r += 16;
		}
		if ((signum & 0xFF00L) != 0) {
			signum >>= 8;
			r += 8;
		}
		if ((signum & 0xF0L) != 0) {
			signum >>= 4;
			r += 4;
		}
		if ((signum & 0xCL) != 0) {
			signum >>= 2;
			r += 2;
		}
		if ((signum & 2L) != 0) {
			signum >>= 1;
			r += 1;
		}
		if ((signum & 1L) != 0) {
			r += 1;
		}
		return r;
	}
	public IndexResult getTable() {
		if(this.table != null) {
			return this.table;
		} else {
			return new IndexResult();
		}
	}
	
	private static int[] roundingTable;
	private static final String[] strings;
	static {
		String[] decoded = new String[74];
		int count = 0;
		setRoundingTable(new int[5]);
		// the strings are kept as length-prefixed, XOR-masked runs in two blobs
		String blob = "";
		int blobLength = blob.length();
		char entryLength = '\u0006';
		int offset = -1;
		int key = 52;
		boolean lastBlob = false;
		while (true) {
			offset++;
			char[] chars = blob.substring(offset, offset + entryLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 95;
					break;
				case 1:
					mask = 114;
					break;
				case 2:
					mask = 99;
					break;
				case 3:
					mask = 122;
					break;
				case 4:
					mask = 95;
					break;
				case 5:
					mask = 87;
					break;
				default:
					mask = 93;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			offset += entryLength;
			if (offset < blobLength) {
				entryLength = blob.charAt(offset);
				continue;
			}
			if (lastBlob) {
				break;
			}
			lastBlob = true;
			blob = "";
			blobLength = blob.length();
			entryLength = '\n';
			offset = -1;
			key = 81;
		}
		strings = decoded;
	}
	public static void setRoundingTable(int[] roundingTable) {
		ProjectFile.roundingTable = roundingTable;
	}
	public static int[] getRoundingTable() {
		return roundingTable;
	}
}
