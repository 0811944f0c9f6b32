/*
 * Static helpers that turn a node hierarchy, passed in as FileOptions, into files: an XML
 * skeleton, plain-text reports, per-group text and data files, a serial dump, and a tab-separated
 * segment file for enabled measurements. Values for reports pass through formatValue, which picks
 * a text form by runtime type and converts measures to base units first. All literal texts, file
 * suffixes and unit labels are read from the allStrings table. The static initializer fills that
 * table before it assigns the public constants that read from it. groupByName buckets nodes by
 * type key and feeds the writeGroups family, each of which stops at the first group that fails to
 * save. The report writers build their lines in a list, join them with "\n" and write the result
 * in one call; on an I/O failure they return false rather than throw.
 */
package unnamed;

import geometry.Matrix;
import geometry.Point3d;
import geometry.Transform;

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
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.logging.log4j.Logger;
import org.jogamp.vecmath.Tuple3f;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ReportExporter {

    /**
     * Assigned Locale.FRENCH in the static block; putFormatted passes it to formatValue, so every
     * value stored through the put helpers uses this locale and not the caller's.
     */
    private static final Locale defaultLocale;
    /**
     * Decimal count that putFormatted requests; formatValue and formatMeasure take their own
     * precision parameter, which shadows this field inside them.
     */
    private static final int precision = 5;
    public static final Messages lengthUnit;
    public static final Messages areaUnit;
    public static final Messages volumeUnit;
    public static final Messages massUnit;
    public static final Messages timeUnit;
    public static final Messages angleUnit;
    public static final Messages pressureUnit;
    public static final Messages speedUnit;
    public static final Messages densityUnit;
    public static final Messages forceUnit;
    public static final Messages energyUnit;
    public static final Messages powerUnit;
    public static final Messages flowUnit;
    public static final Messages temperatureUnit;
    public static final Messages frequencyUnit;
    public static final Messages torqueUnit;
    public static final Messages stressUnit;
    public static final Messages accelerationUnit;
    public static final Messages rateUnit;

    public static final String xmlIndentKey;
    public static final String fileHeaderKey;
    public static final String reportTitleKey;
    public static final String reportFooterKey;
    public static final String sectionKey;
    public static final String emptyPrefix = "";
    public static final String emptySuffix = "";
    public static final String emptyIndent = "";
    public static final String newline = "\n";
    public static final String lineSeparatorKey;
    /**
     * Platform separator from System.lineSeparator(); the report writers below join their lines
     * with "\n" regardless of it.
     */
    public static final String lineSeparator;
    public static final String tab = "\t";
    public static final String separatorKey;
    /**
     * Each suffix below is built from one table entry; writeTextFile uses meterValueType,
     * writeOtherFile uses areaValueType and resolveFile uses lengthValueType.
     */
    public static final FileExtension meterValueType;
    public static final FileExtension lengthValueType;
    public static final FileExtension areaValueType;
    public static final FileExtension volumeValueType;

    public static final FileExtension massValueType;
    public static final FileExtension timeValueType;
    public static final FileExtension angleValueType;
    public static final FileExtension pressureValueType;
    public static final FileExtension speedValueType;
    public static final FileExtension densityValueType;
    public static final FileExtension forceValueType;
    public static final FileExtension energyValueType;
    public static final FileExtension powerValueType;
    public static final FileExtension flowValueType;
    public static final FileExtension temperatureValueType;
    public static final FileExtension frequencyValueType;
    public static final FileExtension torqueValueType;
    public static final FileExtension stressValueType;
    public static final FileExtension accelerationValueType;
    public static final FileExtension rateValueType;
    public static final FileExtension ratioValueType;
    public static final FileExtension countValueType;
    public static final FileExtension weightValueType;
    public static final FileExtension widthValueType;
    public static final FileExtension heightValueType;
    public static final FileExtension depthValueType;
    public static final FileExtension radiusValueType;
    public static final FileExtension diameterValueType;
    public static final FileExtension surfaceValueType;
    public static final FileExtension pitchValueType;
    public static final FileExtension offsetValueType;
    public static final FileExtension slopeValueType;
    public static final FileExtension curvatureValueType;
    public static final FileExtension thicknessValueType;
    public static final FileExtension clearanceValueType;
    public static final FileExtension gapValueType;
    public static final FileExtension loadValueType;
    public static final FileExtension strainValueType;

    public static final FileExtension modulusValueType;
    public static final FileExtension metricSystemType;
    public static final FileExtension imperialSystemType;
    /**
     * Chosen once at class load from UnitPreferences.isMetric(); a later change to that preference
     * does not update it.
     */
    public static final FileExtension defaultSystemType;
    public static final StorageItem[] defaultUnitSet;

    /**
     * Private and empty, because every field and method of the class is static.
     */
    private ReportExporter() {
    }

    /**
     * Builds a DOM with a single root element, then appends one empty child per bone name (only
     * when options is a Bone), then one per collected node's type key, and serializes the DOM
     * straight to the file. Children carry no attributes or text. Element names come directly from
     * getName and getTypeKey; a DOMException from createElement is not one of the caught types and
     * propagates to the caller.
     */
    public static boolean exportXml(File file, FileOptions options, Transform parentWorld) {
        boolean exported = false;
        try {
            DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = builderFactory.newDocumentBuilder();
            Document doc = builder.newDocument();

            Element root = doc.createElement(allStrings[78]);
            doc.appendChild(root);

            // Bone children are appended before the loop over collected nodes, so they come first
            // in the output.
            if (options instanceof Bone) {
                ((Bone) options).forEachBone(node -> {
                    Element element = doc.createElement(node.getName());
                    root.appendChild(element);
                });
            }

            List<Document2> nodes = Bone.collectNodes(options);

            // One element per node, in list order; nodes that share a type key give repeated
            // sibling elements with the same name.
            for (Document2 node : nodes) {
                Element elem = doc.createElement(node.getTypeKey());
                root.appendChild(elem);
            }

            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            // Both output properties must be set before transform() runs; the second one takes
            // emptyIndent as its value.
            transformer.setOutputProperty(allStrings[97], allStrings[94]);
            transformer.setOutputProperty(allStrings[125], emptyIndent);
            // StreamResult on a File writes directly to that file and replaces any earlier
            // content.
            transformer.transform(new DOMSource(doc), new StreamResult(file));

            // Set only after transform returns, so false means parser setup or serialization
            // failed; both cases are logged at debug level only.
            exported = true;
        } catch (ParserConfigurationException | TransformerException e) {
            Log.LOGGER.debug(Log.stackTrace(e));
        }
        return exported;
    }

    /**
     * Looked up by name on every call; Charset.forName throws an unchecked exception for an
     * unknown or unsupported name.
     */
    private static Charset defaultCharset() {
        return Charset.forName(allStrings[71]);
    }

    /**
     * The path first goes through resolveFile, so it may not be the exact path given. FileWriter
     * truncates an existing file, and the caller owns and must close the returned writer.
     */
    public static BufferedWriter openWriter(Path path) throws IOException {
        File file = resolveFile(path);
        Charset charset = defaultCharset();
        FileWriter fileWriter = new FileWriter(file, charset);
        return new BufferedWriter(fileWriter);
    }

    /**
     * openWriter and openReader both go through here, so for the same argument they address the
     * same file.
     */
    private static File resolveFile(Path path) {
        Path p = lengthValueType.applyTo(path, true);
        return p.toFile();
    }

    public static BufferedReader openReader(Path path) throws IOException {
        File file = resolveFile(path);
        Charset charset = defaultCharset();
        FileReader fileReader = new FileReader(file, charset);
        return new BufferedReader(fileReader);
    }

    /**
     * Unlike openReader, this reads the path as given without resolveFile. Files.readAllLines
     * throws a MalformedInputException (an IOException) when the bytes are not valid in the
     * charset.
     */
    public static List<String> readLines(Path path) throws IOException {
        Charset charset = defaultCharset();
        return Files.readAllLines(path, charset);
    }

    /**
     * For each group it logs the name, then saves the group with SourceData.write in STANDARD
     * mode. It returns false at the first failure. Groups written before that stay on disk, and
     * later groups are not attempted. With a HashMap from groupByName, which groups come before
     * the failure is unspecified.
     */
    public static boolean writeGroups(Path path, Map<String, List<Document2>> groups) {
        for (Map.Entry<String, List<Document2>> e : groups.entrySet()) {
            String groupName = e.getKey();
            List<Document2> list = e.getValue();
            Logger logger = Log.LOGGER;
            String[] strings = allStrings;
            String message = strings[26];
            logger.info(message, groupName);

            boolean saved = SourceData.write(path, groupName, list, ExportMode.STANDARD);
            if (!saved) {
                String message2 = strings[16];
                Log.LOGGER.error(message2, groupName);
                return false;
            }
        }
        return true;
    }

    /**
     * The text from formatValue is stored under key; a null value gives null from formatValue, and
     * whether the map accepts a null value depends on its type.
     */
    public static void putFormatted(LinkTarget key, Object value, Map<LinkTarget, String> values) {
        String formatted = formatValue(value, defaultLocale, precision);
        values.put(key, formatted);
    }

    /** Same as {@link #putFormatted}. */
    public static void put(LinkTarget key, Object value, Map<LinkTarget, String> values) {
        putFormatted(key, value, values);
    }

    /** Same as {@link #putFormatted}. */
    public static void putValue(LinkTarget key, Object value, Map<LinkTarget, String> values) {
        putFormatted(key, value, values);
    }

    /**
     * A length (in metres, or in pixels when a pixel transform is given) as report text: scaled by
     * the transform's scale when there is one, with three decimals.
     */
    public static String formatLength(double length, Transform pixelToMM) {
        // Example: 120 pixels with a transform scale of 0.25 gives 30 before formatting; with no
        // transform the length passes through unchanged.
        double value = pixelToMM != null ? length * pixelToMM.getScale() : length;
        return NumberFormatter.format(value, 3, 0, Locale.ROOT);
    }

    /** A text for a report line: backslashes, quotes and line breaks escaped. */
    public static String escape(String text) {
        if (text == null) {
            return "";
        }
        // Backslashes are doubled first; if quotes were escaped first, the backslash each one
        // gains would be doubled again. Example: a"b becomes a\"b, not a\\"b.
        return text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Dispatches on runtime type in a fixed order. Measure is tested before Number, so a value
     * that is both goes through formatMeasure. Strings, booleans, paths and enums return at once
     * without CollectionUtil.sanitize; every other branch is sanitized. A type matched by no
     * branch is logged as an error but still rendered with toString. A null value returns null
     * instead of a text.
     */
    public static String formatValue(Object value, Locale locale, int precision) {
        if (value == null) {
            return null;
        }

        String formatted;
        if (value instanceof Measure) {
            Measure<?> measure = (Measure<?>) value;
            formatted = formatMeasure(measure, locale, precision);
        } else if (value instanceof Color) {
            Color color = (Color) value;
            formatted = Checks.toHex(color);
        } else if (value instanceof Number) {
            Number number = (Number) value;

            // Whole numbers print through toString, so an Integer 3 gives "3" and ignores locale
            // and precision; other numbers go to NumberFormatter with the given precision and
            // locale.
            if (Checks.isWholeNumber(number)) {
                formatted = number.toString();
            } else {
                formatted = NumberFormatter.format(number, precision, 1, locale);
            }
        } else if (value instanceof Desktop2) {
            // A Desktop2 value is rendered by its own toString and still passes through sanitize
            // below.
            Desktop2 date = (Desktop2) value;
            formatted = date.toString();
        } else if (value instanceof String) {
            return (String) value;
        } else if (value instanceof Boolean || value instanceof Path || value.getClass().isEnum()) {
            return value.toString();
        } else {
            String message = allStrings[7];
            Log.LOGGER.error(message, value);
            formatted = value.toString();
        }
        return CollectionUtil.sanitize(formatted);
    }

    /**
     * Lengths, surfaces, volumes, angles and times are converted to metre, square metre, cubic
     * metre, radian and seconds before formatting. Any other unit type is formatted in the unit it
     * already has.
     */
    private static String formatMeasure(Measure<?> measure, Locale locale, int precision) {
        NotifyTopic unitType = measure.getUnitType();
        String formatted;
        switch (unitType) {
            case LENGTH:
                formatted = measure.to(LengthUnit.METRE).format(precision, locale);
                break;

            case SURFACE:
                formatted = measure.to(AreaUnit.METRE2).format(precision, locale);
                break;

            case VOLUME:
                formatted = measure.to(VolumeUnit.METRE3).format(precision, locale);
                break;

            case ANGLE:
                formatted = measure.to(AngleUnit.RADIAN).format(precision, locale);
                break;

            case TIME:
                formatted = measure.to(TimeUnit2.SECONDS).format(precision, locale);
                break;

            default:
                formatted = measure.format(precision, locale);
                break;
        }
        return formatted;
    }

    /**
     * Groups by getTypeKey, as groupByName does, and not by node name.
     */
    public static Map<String, List<Document2>> groupNodesByName(FileOptions options) {
        List<Document2> nodes = Bone.collectNodes(options);
        return groupByName(nodes);
    }

    /**
     * Example: nodes n0, n1 and n2 with type keys A, B and A give {A: [n0, n2], B: [n1]}. Nodes
     * keep their list order within a group, but group order follows HashMap and is unspecified. A
     * null list gives an empty map, and a null type key becomes a key of its own.
     */
    public static Map<String, List<Document2>> groupByName(List<Document2> nodes) {
        Map<String, List<Document2>> grouped = new HashMap<>();

        if (nodes != null) {
            for (Document2 node : nodes) {
                String name = node.getTypeKey();
                List<Document2> group = grouped.get(name);

                if (group == null) {
                    group = new ArrayList<>();
                    grouped.put(name, group);
                }

                group.add(node);
            }
        }
        return grouped;
    }

    /**
     * Builds a header first: product name and version, a blank line, a timestamp, fixed table
     * lines and the options name. appendReportLines then adds the body into the same list at depth
     * 0, and footer lines follow. The last empty entry makes the joined text end with "\n". The
     * file is written with the platform default charset, not defaultCharset().
     */
    public static boolean writeReport(File file, FileOptions options, java.util.ArrayList<Color> includeTypes, Transform worldTransform) {
        List<String> lines = new ArrayList<>();
        String[] strings = allStrings;

        AppContext2 app = AppContext2.getInstance();
        String appName = app.getProductName();
        String appVersion = app.getVersionString();

        String appVersion2 = strings[22] + appName + strings[37] + appVersion + "";
        lines.add(appVersion2);
        lines.add("");

        // A new SimpleDateFormat is made on each call, so no formatter instance is shared between
        // threads.
        SimpleDateFormat dateFormat = new SimpleDateFormat(strings[99]);
        String timestamp = dateFormat.format(new Date());
        lines.add(timestamp);

        lines.add(strings[128]);

        lines.add(strings[120]);
        lines.add(strings[13]);
        lines.add(strings[116]);
        lines.add(strings[52]);
        // Concatenating with "" turns a null name into the text "null" instead of adding a null
        // entry.
        lines.add("" + options.getName());

        // Body lines go into the same list in place, so they land between the header above and the
        // footer below.
        options.appendReportLines(lines, 0, options, includeTypes, worldTransform);
        lines.add(strings[12]);
        lines.add(strings[105]);
        lines.add("");

        String text = String.join("\n", lines);

        boolean saved = false;
        // A write failure is logged together with its stack trace and makes the method return
        // false; it is not rethrown.
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
            writer.write(text);
            saved = true;
        } catch (IOException e) {
            Logger logger = Log.LOGGER;
            String trace = Log.stackTrace(e);
            String message = allStrings[10] + trace;
            logger.error(message);
        }
        return saved;
    }

    public static boolean isSizeType(StorageItem item) {
        return FileFormat.MSZ.equals(item) || FileFormat.VSZ.equals(item);
    }

    /**
     * Unlike isSizeType, this tests by matches() and also accepts MSZ2.
     */
    public static boolean isSizeValue(FileMatcher file) {
        return FileFormat.MSZ.matches(file) || FileFormat.MSZ2.matches(file) || FileFormat.VSZ.matches(file);
    }

    /**
     * Passes a filter list whose only element is null; appendReportLines decides how that list is
     * read. The capacity of 64 only preallocates space.
     */
    public static boolean writeBasicReport(File file, FileOptions options, Transform worldTransform) {
        java.util.ArrayList<Color> types = new java.util.ArrayList<>(64);
        types.add(null);

        return writeReport(file, options, types, worldTransform);
    }

    /**
     * Discards the boolean result of writeDetailedReport, so the caller cannot tell whether either
     * file was saved.
     */
    public static void saveReport(File file, FileOptions options, Transform worldTransform, boolean saveToDisk) {
        writeDetailedReport(file, options, worldTransform, saveToDisk);
    }

    /**
     * Writes the main report to file, then may write a second tab-separated segment file next to
     * it. The second file is written only if options is a ScalarMeasurement or a Bone and at least
     * one measurement yields a segment. The method returns true only if the main write succeeded
     * and the segment file was either not needed or saved. The segment file is still attempted
     * when the main write failed.
     */
    public static boolean writeDetailedReport(File file, FileOptions options, Transform worldTransform, boolean saveToDisk) {
        SimpleDateFormat formatter = new SimpleDateFormat(allStrings[53]);

        List<String> reportLines = new ArrayList<>();
        String computerName = AppContext2.getComputerName();
        AppContext2 ctx = AppContext2.getInstance();

        // Whenever an instance exists, computerName is replaced by the user name and domain joined
        // with nothing in between.
        if (ctx != null) {
            String userName = ctx.getUserName();
            String userDomain = ctx.getUserDomain();
            computerName = userName + "" + userDomain;
        }

        String[] strings = allStrings;
        reportLines.add(strings[0]);

        String appVersion2 = AppContext2.getInstance().getProductName();
        reportLines.add(strings[9] + appVersion2);
        reportLines.add(strings[66]);

        reportLines.add(strings[17]);
        String timestamp = formatter.format(new Date());
        reportLines.add(strings[81] + timestamp);
        reportLines.add(strings[65] + computerName);
        reportLines.add(strings[79]);
        reportLines.add(strings[109]);
        // Detailed lines are appended at depth 0, with a table entry and the saveToDisk flag
        // passed through.
        options.appendDetailedReportLines(reportLines, 0, options, worldTransform, strings[96], saveToDisk);

        String text = String.join("\n", reportLines);
        boolean saved = false;

        try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
            writer.write(text);
            saved = true;
        } catch (IOException e) {
            Log.LOGGER.error(strings[92] + Log.stackTrace(e));
        }

        boolean success = true;
        Bone bone = null;
        List<ScalarMeasurement> measurements = new ArrayList<>();

        // A ScalarMeasurement contributes only itself, with its own bone as reference. A Bone
        // contributes every ScalarMeasurement found by forEachNode and is itself the reference.
        // Any other type adds no measurements, so no segment file is written.
        if (options instanceof ScalarMeasurement) {
            bone = ((ScalarMeasurement) options).getBone();
            measurements.add((ScalarMeasurement) options);
        } else if (options instanceof Bone) {
            bone = (Bone) options;

            ((Bone) options).forEachNode(node -> {
                if (node instanceof ScalarMeasurement) {
                    measurements.add((ScalarMeasurement) node);
                }
            });
        }

        if (!CollectionUtil.isEmpty(measurements) && bone != null) {
            boolean hasData = false;
            List<String> node = new ArrayList<>();
            String text2 = "\t";
            String empty1 = "";
            String empty2 = "";
            strings = allStrings;
            node.add(strings[89]);
            String appVersion3 = AppContext2.getInstance().getProductName();

            node.add(strings[2] + appVersion3);
            node.add(strings[36]);
            node.add(strings[35]);

            String timestamp2 = formatter.format(new Date());
            node.add(strings[90] + timestamp2);
            node.add(strings[117] + computerName);
            node.add(strings[3]);

            for (ScalarMeasurement measure : measurements) {
                // Disabled measurements and those with fewer than two points are skipped. Any
                // measurement that passes gives at least one segment row, which is why hasData is
                // set here.
                if (!measure.isEnabled()) {
                    continue;
                }
                List<?> points2d = measure.getPoints(false);

                if (CollectionUtil.isEmpty(points2d) || points2d.size() < 2) {
                    continue;
                }

                hasData = true;

                Bone owner = measure.getBone();
                // The owner's location is expressed relative to the reference bone, so segments
                // under nested bones still get a location against the same base.
                String compact = owner.getLocation().relativeTo(bone.getLocation());
                // Every literal space is removed from the name; replaceAll treats " " as a regex
                // that matches a single space.
                String flattened = measure.getName().replaceAll(" ", "");
                String metaText = compact;
                String source = empty1;
                String mid = metaText;
                String separator = empty1;
                String tailSource = text2;
                String head = flattened;
                String tail = strings[124] + head + tailSource + strings[47] + separator + mid + source;

                // A comment that is non-blank after cleanText is added as one more tab-separated
                // column on the header line.
                String content = cleanText(measure.getComment());

                if (!CollectionUtil.isBlank(content)) {
                    String cleanContent = content.replace(empty2, "");
                    tail = tail + text2 + strings[51] + empty2 + cleanContent + empty2;
                }

                node.add(tail);
                // An open polyline with n points has n-1 segments; a closed one adds a segment
                // back to the start. Example: with 4 closed points, total is 5 and i runs 0..3. At
                // i=3 it pairs point 3 with point (4 % 4) = 0.
                int total = points2d.size() + (measure.isClosed() ? 1 : 0);

                for (int i = 0; i < total - 1; i++) {
                    // Points must be Tuple3f instances; any other element type throws
                    // ClassCastException here.
                    Point3d a = new Point3d((Tuple3f) points2d.get(i));
                    Point3d b = new Point3d((Tuple3f) points2d.get((i + 1) % points2d.size()));
                    String startText = formatPoint(a, measure.getContext(), worldTransform, null);
                    String endText = formatPoint(b, measure.getContext(), worldTransform, null);

                    // The width is the same for every segment of a measurement: twice the radius,
                    // passed through formatScaled. Example: radius 0.002 with no transform gives
                    // 4.0 before formatting.
                    String width = formatScaled(2.0F * measure.getRadius(false), worldTransform);

                    // One row per segment: a table prefix, then labelled start point, end point
                    // and width, separated by tabs.
                    node.add(strings[11] + text2 + strings[70] + startText + text2 + strings[67] + endText + text2 + strings[132] + empty2 + width + empty2);
                }
            }

            if (hasData) {
                // The segment file is placed beside the main file. Its name is the main file's
                // absolute path passed through FileUtil.removeExtension, plus a table suffix.
                String outputDir = FileUtil.removeExtension(file.getAbsolutePath());
                File reportFile = new File(outputDir + strings[73]);
                String contents = String.join("\n", node);

                try (BufferedWriter writer = new BufferedWriter(new FileWriter(reportFile))) {
                    writer.write(contents);
                } catch (IOException e) {
                    Logger logger = Log.LOGGER;
                    String trace = Log.stackTrace(e);
                    String message = strings[14] + trace;
                    logger.error(message);
                    // Only a failure to write the segment file clears success; skipping that file
                    // leaves it true.
                    success = false;
                }
            }
        }
        return saved && success;
    }

    /**
     * A blank value is replaced by Document2.defaultName(defaultNumber) and then cleaned. In punch
     * format with a Bone, the bone's path prefix is put in front. All spaces are removed last,
     * including any inside the prefix.
     */
    public static String formatName(String value, int defaultNumber, FileOptions hierarchyNode, boolean punchFormat) {
        String safeValue = !CollectionUtil.isBlank(value) ? value : Document2.defaultName(defaultNumber);
        String clean = "" + CollectionUtil.clean(safeValue);

        if (punchFormat && hierarchyNode instanceof Bone) {
            Bone bone = (Bone) hierarchyNode;
            String ownerText = bone.getPathPrefix(hierarchyNode, punchFormat);
            clean = ownerText + clean;
        }
        clean = clean.replaceAll(" ", "");
        return clean;
    }

    /**
     * Line feeds are removed, not turned into spaces, so "a\nb" becomes "ab" before
     * CollectionUtil.clean; carriage returns are not touched by this replace. Null gives an empty
     * text.
     */
    public static String cleanText(String input) {
        if (input != null) {
            input = CollectionUtil.clean(input.replace("\n", ""));
            return input;
        } else {
            return "";
        }
    }

    /**
     * Converts the point to world coordinates and multiplies each axis by 1000. Each axis is then
     * formatted in Locale.US with the same table pattern, and the result is assembled between
     * labels. Example: x = 0.0125 becomes 12.5 before formatting. The values are cast to float
     * first, so only about seven significant digits survive. The link key part is added only when
     * linkKey is non-blank.
     */
    public static String formatPoint(Point3d point, Context context, Transform worldTransform, String linkKey) {
        Point3d p = new Point3d(point);
        p = DefaultRoot.toWorld(p, worldTransform);

        float fixedX = (float) p.x * 1000.0F;
        float fixedY = (float) p.y * 1000.0F;
        float fixedZ = (float) p.z * 1000.0F;

        String strings = String.format(Locale.US, allStrings[46], fixedX);
        String formattedY = String.format(Locale.US, allStrings[46], fixedY);
        String formattedZ = String.format(Locale.US, allStrings[46], fixedZ);
        String keyPart = emptyIndent;

        if (!CollectionUtil.isBlank(linkKey)) {
            keyPart = allStrings[100] + linkKey;
        }
        String xPart = strings;
        String yPart = formattedY;
        String zPart = formattedZ;
        String keyText = keyPart;

        return allStrings[58] + xPart + allStrings[111] + yPart + allStrings[6] + zPart + allStrings[112] + keyText;
    }

    /**
     * The context transform is listed first and the world-plus-matrix composite second; swapping
     * them can change the result, because transform composition is not commutative in general.
     */
    public static String formatTransformed(Matrix point, Transform worldTransform, Context context) {
        Transform transform = TransformUtils.compose(new Object[]{worldTransform, point});
        Transform combined = TransformUtils.composeAll(new Transform[]{context.getTransform(false), transform});

        return DefaultRoot.formatMatrix(new Matrix(combined), true, false);
    }

    /**
     * Rounds with GeometryUtil.round and then appends a unit suffix; unlike formatPoint and
     * formatScaled, it does not multiply by 1000.
     */
    public static String formatMeters(double value) {
        double fixedValue = GeometryUtil.round(value);
        return String.format(Locale.US, allStrings[46], fixedValue) + allStrings[115];
    }

    /**
     * A null transform means a scale of 1. The result is width × scale × 1000; for example, 0.004
     * at scale 2 gives 8.0 before the pattern and suffix are applied.
     */
    public static String formatScaled(double width, Transform worldTransform) {
        double multiplier = 1;

        if (worldTransform != null) {
            multiplier = worldTransform.getScale();
        }
        double fixedWidth = width * multiplier * 1000F;
        return String.format(Locale.US, allStrings[129], fixedWidth) + allStrings[48];
    }

    /**
     * The match ignores case because the word is upper-cased first; toUpperCase uses the default
     * locale. A word matched by no branch gets the same symbol as the first branch. A null word
     * throws NullPointerException.
     */
    public static String unitSymbol(String word) {
        String upperWord = word.toUpperCase();
        String symbol;
        if (upperWord.equals(allStrings[119])) {
            symbol = allStrings[44];
        } else if (upperWord.equals(allStrings[42])) {
            symbol = allStrings[106];
        } else if (upperWord.equals(allStrings[106])) {
            symbol = allStrings[24];
        } else {
            symbol = allStrings[44];
        }
        return symbol;
    }

    /**
     * Stops at the first group that fails; empty groups, and groups whose first node has no text
     * export, count as success.
     */
    public static boolean writeGroupsPlain(Path path, Map<String, List<Document2>> groups) {
        for (Map.Entry<String, List<Document2>> entry : groups.entrySet()) {
            String groupName = entry.getKey();
            List<Document2> nodes = entry.getValue();

            boolean ok = writeTextFile(path, groupName, nodes);
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same loop as writeGroupsPlain, but through writeOtherFile.
     */
    public static boolean writeGroupsDat(Path path, Map<String, List<Document2>> groups) {
        for (Map.Entry<String, List<Document2>> entry : groups.entrySet()) {
            String groupKey = entry.getKey();
            List<Document2> groupNodes = entry.getValue();

            boolean saved = writeOtherFile(path, groupKey, groupNodes);
            if (!saved) {
                return false;
            }
        }
        return true;
    }

    /**
     * The archive path is resolved as a child of file's own path. The source path must be present
     * and must exist; both checks run before anything is deleted. Any existing archive is removed
     * first, and the method stops if that delete fails. Archiver.run must return exit code 0 for
     * success. Only a missing source is logged.
     */
    public static boolean archiveFile(File file, Path path) {
        Path src = file.toPath();
        Path zip = src.resolve(allStrings[107]);

        if (CollectionUtil.isMissing(path)) {
            String errorMessage = allStrings[68] + path;
            Log.LOGGER.error(errorMessage);
            return false;
        }
        File fileObj = path.toFile();

        if (!fileObj.exists()) {
            String errorMessage = allStrings[68] + path;
            Log.LOGGER.error(errorMessage);
            return false;
        }
        boolean result = FileUtil.delete(zip, true);

        if (!result) {
            return false;
        }
        int code = Archiver.run(path.toString(), file.toString(), zip.toString());

        if (code != 0) {
            return false;
        }
        return true;
    }

    /**
     * The first node's hasTextExport decides for the whole group, and an empty list returns true
     * without creating a file. The header line holds a prefix, a label and a timestamp. The column
     * line uses the first node's headers joined by tabs. Each node then writes its own rows. The
     * file uses the platform default charset.
     */
    public static boolean writeTextFile(Path dir, String groupName, List<Document2> list) {
        if (list.isEmpty()) {
            return true;
        }

        Document2 first = list.get(0);

        if (!first.hasTextExport()) {
            return true;
        }
        Path p = dir.resolve(meterValueType.appendTo(groupName, true));
        File file = p.toFile();

        try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
            String fileTitleSection = TextFormat.INSTANCE.linePrefix();
            String timestamp = DateFormats.timestamp();
            writer.write(fileTitleSection + allStrings[118] + timestamp + "\n");

            String headerSection = TextFormat.INSTANCE.linePrefix();
            String headerFields = CollectionUtil.join("\t", first.getColumnHeaders());
            writer.write(headerSection + headerFields + allStrings[122]);

            for (Document2 node : list) {
                node.writeText(writer);
            }
        } catch (IOException e) {
            Log.LOGGER.error(allStrings[103] + Log.stackTrace(e));
            return false;
        }
        return true;
    }

    /**
     * Follows the same rules as writeTextFile, but uses hasOtherExport and writeOther. The header
     * is made by TextFormat.format from a label and a timestamp, and a blank line follows it.
     */
    public static boolean writeOtherFile(Path outputDir, String groupKey, List<Document2> nodes) {
        if (nodes.isEmpty()) {
            return true;
        }

        Document2 first = nodes.get(0);

        if (!first.hasOtherExport()) {
            return true;
        }
        Path outPath = outputDir.resolve(areaValueType.appendTo(groupKey, true));
        File file = outPath.toFile();

        try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
            String sectionName = TextFormat.INSTANCE.headerPrefix();
            String label = allStrings[34];
            String timestamp = DateFormats.timestamp();
            String header = TextFormat.INSTANCE.format(label, timestamp);
            writer.write(sectionName + header + "\n");
            writer.write("\n");

            for (Document2 node : nodes) {
                node.writeOther(writer);
            }
        } catch (IOException e) {
            Log.LOGGER.error(allStrings[88] + Log.stackTrace(e));
            return false;
        }
        return true;
    }

    /**
     * Writer2 is closed by try-with-resources even when a node throws. A null node list writes no
     * nodes and still returns true. Errors are logged at debug level only.
     */
    public static boolean writeSerialReport(File file, FileOptions options, Transform worldTransform) {
        try (Writer2 writer = new Writer2(file)) {
            List<Document2> nodes = Bone.collectNodes(options);

            if (nodes != null) {
                for (Document2 node : nodes) {
                    node.writeSerial(writer, worldTransform);
                }
            }
        } catch (IOException e) {
            Log.LOGGER.debug(Log.stackTrace(e));
            return false;
        }
        return true;
    }

    /**
     * Delegates unchanged and returns the combined result of the main report and the segment file.
     */
    public static boolean writeFlaggedReport(File file, FileOptions options, Transform worldTransform, boolean saveToDisk) {
        return writeDetailedReport(file, options, worldTransform, saveToDisk);
    }

    /**
     * Returns false without touching the file or using its arguments.
     */
    public static boolean writeStub(File file, FileOptions options, Transform worldTransform) {
        return false;
    }

    /**
     * Filled once in the static block below; every allStrings index used in the methods depends on
     * the order in which entries are stored there.
     */
    private static final String[] allStrings;

    static {
        // Decodes the packed string table: two blocks of length-prefixed parts, each XOR-masked with its block key.
        String[] data = new String[134];
        // count is the next free slot in data, so parts are stored in the order they are read.
        int count = 0;
        String s = "";
        int offset = s.length();
        int index = 2;
        int pos = -1;
        int key = 7;
        boolean lastBlock = false;
        while (true) {
            pos += 1;
            String part = s.substring(pos, pos + index);
            char[] c = part.toCharArray();
            for (int i = 0; i < c.length; i++) {
                int mask = (i % 7 == 0) ? 24 : (i % 7 == 1) ? 85 : (i % 7 == 2) ? 63 : (i % 7 == 3) ? 42 : (i % 7 == 4) ? 82 : (i % 7 == 5) ? 113 : 49;
                c[i] = (char) (c[i] ^ (key ^ mask));
            }
            data[count] = new String(c).intern();
            count += 1;
            pos += index;

            // While characters remain in the current block, the character just after a part gives
            // the length of the next part.
            if (pos < offset) {
                index = s.charAt(pos);
                continue;
            }
            // The end of the second block stops the loop; the end of the first switches to a new
            // source, start length and key.
            if (lastBlock) {
                break;
            }
            s = "";
            offset = s.length();
            index = 5;
            pos = -1;
            key = 42;
            lastBlock = true;
        }
        allStrings = data;

        // These constants are assigned only after allStrings is set, because each one reads from
        // it.
        fileHeaderKey = allStrings[74];
        reportFooterKey = allStrings[93];
        separatorKey = allStrings[84];
        xmlIndentKey = allStrings[98];
        reportTitleKey = allStrings[21];
        lineSeparatorKey = allStrings[20];
        sectionKey = allStrings[72];
        defaultLocale = Locale.FRENCH;
        lengthUnit = new Messages(allStrings[38]);
        areaUnit = new Messages(allStrings[55]);
        volumeUnit = new Messages(allStrings[49]);
        massUnit = new Messages(allStrings[59]);
        timeUnit = new Messages(allStrings[80]);
        angleUnit = new Messages(allStrings[29]);
        pressureUnit = new Messages(allStrings[56]);
        speedUnit = new Messages(allStrings[82]);
        densityUnit = new Messages(allStrings[5]);
        forceUnit = new Messages(allStrings[40]);
        energyUnit = new Messages(allStrings[83]);
        powerUnit = new Messages(allStrings[28]);
        flowUnit = new Messages(allStrings[110]);
        temperatureUnit = new Messages(allStrings[43]);
        frequencyUnit = new Messages(allStrings[95]);
        torqueUnit = new Messages(allStrings[113]);
        stressUnit = new Messages(allStrings[30]);
        accelerationUnit = new Messages(allStrings[91]);
        rateUnit = new Messages(allStrings[61]);
        lineSeparator = System.lineSeparator();
        meterValueType = new FileExtension(allStrings[33]);
        lengthValueType = new FileExtension(allStrings[130]);
        areaValueType = new FileExtension(allStrings[39]);
        volumeValueType = new FileExtension(allStrings[27]);
        massValueType = new FileExtension(allStrings[31]);
        timeValueType = new FileExtension(allStrings[101]);
        angleValueType = new FileExtension(allStrings[87]);
        pressureValueType = new FileExtension(allStrings[76]);
        speedValueType = new FileExtension(allStrings[85]);
        densityValueType = new FileExtension(allStrings[127]);
        forceValueType = new FileExtension(allStrings[60]);
        energyValueType = new FileExtension(allStrings[126]);
        powerValueType = new FileExtension(allStrings[8]);
        flowValueType = new FileExtension(allStrings[63]);
        temperatureValueType = new FileExtension(allStrings[41]);
        frequencyValueType = new FileExtension(allStrings[25]);
        torqueValueType = new FileExtension(allStrings[15]);
        stressValueType = new FileExtension(allStrings[102]);
        accelerationValueType = new FileExtension(allStrings[62]);
        rateValueType = new FileExtension(allStrings[19]);
        ratioValueType = new FileExtension(allStrings[86]);
        countValueType = new FileExtension(allStrings[131]);
        weightValueType = new FileExtension(allStrings[64]);
        widthValueType = new FileExtension(allStrings[50]);
        heightValueType = new FileExtension(allStrings[121]);
        depthValueType = new FileExtension(allStrings[32]);
        radiusValueType = new FileExtension(allStrings[18]);
        diameterValueType = new FileExtension(allStrings[75]);
        surfaceValueType = new FileExtension(allStrings[4]);
        pitchValueType = new FileExtension(allStrings[77]);
        offsetValueType = new FileExtension(allStrings[114]);
        slopeValueType = new FileExtension(allStrings[45]);
        curvatureValueType = new FileExtension(allStrings[108]);
        thicknessValueType = new FileExtension(allStrings[23]);
        clearanceValueType = new FileExtension(allStrings[104]);
        gapValueType = new FileExtension(allStrings[1]);
        loadValueType = new FileExtension(allStrings[57]);
        strainValueType = new FileExtension(allStrings[133]);
        modulusValueType = new FileExtension(allStrings[54]);
        metricSystemType = new FileExtension(allStrings[123]);
        imperialSystemType = new FileExtension(allStrings[69]);
        // Evaluated once at class load, after both candidate constants above have been built.
        defaultSystemType = UnitPreferences.isMetric() ? metricSystemType : imperialSystemType;
        // Single-entry array that holds StorageItem.DEFAULT.
        defaultUnitSet = new StorageItem[]{StorageItem.DEFAULT};
    }

}
