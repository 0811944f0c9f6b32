/*
 * AppearanceStyle holds a description of a Java 3D appearance that can be written as text: line,
 * point, polygon, transparency, texture and material settings, each group with its own enabled
 * flag and optional named spec. Delimited text enters through the constructor, which hands off to
 * parseArray and parseLines to fill the fields; toLines and toText write them back out, and
 * toAppearance builds a live Appearance from them. Static helpers work without an instance:
 * buildAppearance assembles an Appearance from a spec and maps of prebuilt attributes, and
 * describeStyle picks spec names for a selection state and renders them as text. Keys and labels
 * come from the static strings table, which the static initializer fills before any method can
 * run.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Color;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import math.Point3;
import org.apache.commons.io.FileUtils;
import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.PointAttributes;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.RenderingAttributes;
import org.jogamp.java3d.TexCoordGeneration;
import org.jogamp.java3d.Texture;
import org.jogamp.java3d.TransparencyAttributes;
import org.jogamp.vecmath.Color3f;
import value.TextureSource;

public class AppearanceStyle {
	private String name;
	private boolean lineEnabled;
	private String lineSpec;
	private float lineWidth;
	private boolean pointEnabled;
	private String pointSpec;
	private float pointSize;
	private boolean polygonEnabled;
	private String polygonSpec;
	/**
	 * Java 3D's PolygonAttributes defines 0 as CULL_NONE and 2 as POLYGON_FILL, so an unparsed
	 * style culls nothing and fills its polygons.
	 */
	private int cullFace = 0;
	private int polygonMode = 2;
	private boolean backFaceNormalFlip;
	private boolean transparencyEnabled;
	private String transparencySpec;
	private float transparency;
	private String description;
	/**
	 * These material defaults are kept when no material attributes are parsed, or when a parsed
	 * color does not have three components.
	 */
	private Color ambientColor = new Color(51, 51, 51);
	private Color emissiveColor = new Color(0, 0, 0);
	private Color diffuseColor = new Color(255, 255, 255);
	private Color specularColor = new Color(255, 255, 255);
	private float shininess = 64.0F;
	private boolean textureEnabled;
	private String textureSpec;
	private String textureName;
	/**
	 * This is the base path for texture loading; parseLines seeds it with the caller's basePath,
	 * and toAppearance uses it only when no basePath is passed.
	 */
	private Path texturePath;
	private Path textureSourcePath;
	/**
	 * This is null when unset, which is why it is an Integer and not an int. toAppearance turns
	 * lighting on when it is null or at least 1, and removes specular highlights when it is 1 or
	 * less.
	 */
	private Integer lighting;
	private boolean texCoordGeneration;

	private static final String keySeparator;
	public static final String specKey;
	public static final String optionKey;
	public static final String entryKey;
	public static final String attributeKey;
	public static final String settingKey;
	public static final String propertyKey;
	public static final String fieldKey;
	private static final Map<String, String> defaults;
	private static final String[] strings;

	static {
		// The first call fills slots starting at 0, and the second carries on from the index the
		// first returns, so the two segment streams share one array. The key constants below are
		// read from it only after both calls finish.
		String[] decoded = new String[61];
		int next = decodeStrings(decoded, 0, "", 3, 105);
		decodeStrings(decoded, next, "", 15, 83);
		strings = decoded;

		keySeparator = AppearanceStyle.strings[19];
		fieldKey = strings[4];
		specKey = AppearanceStyle.strings[55];
		optionKey = AppearanceStyle.strings[16];
		entryKey = AppearanceStyle.strings[35];
		attributeKey = AppearanceStyle.strings[26];
		settingKey = AppearanceStyle.strings[52];
		propertyKey = AppearanceStyle.strings[38];
		
		defaults = new HashMap<>();
		defaults.put(AppearanceStyle.strings[39], "");
		defaults.put(AppearanceStyle.strings[59], "");
		defaults.put(AppearanceStyle.strings[44], "");
		defaults.put(AppearanceStyle.strings[32], "");
		defaults.put(AppearanceStyle.strings[8], "");
		defaults.put(AppearanceStyle.strings[2], "");
		defaults.put(AppearanceStyle.strings[9], "");
	}

	// decodes the length-prefixed segments of data into out, starting at index; returns the next free index
	private static int decodeStrings(String[] out, int index, String data, int firstLength, int seed) {
		// The first segment's length is firstLength; after that, the char that follows each
		// segment gives the next segment's length. Each char is XORed with seed ^ mask, where the
		// mask cycles through seven constants by its position inside the segment. Each result is
		// interned and stored at out[index++], and the method returns once position reaches the
		// end of data.
		int length = firstLength;
		int position = -1;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + length).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
					case 0:
						mask = 35;
						break;
					case 1:
						mask = 83;
						break;
					case 2:
						mask = 5;
						break;
					case 3:
						mask = 85;
						break;
					case 4:
						mask = 5;
						break;
					case 5:
						mask = 99;
						break;
					default:
						mask = 41;
						break;
				}
				chars[j] = (char) (chars[j] ^ (seed ^ mask));
				j++;
			} while (j < chars.length);
			out[index++] = new String(chars).intern();
			position += length;
			if (position >= data.length()) {
				return index;
			}
			// A length is read only after the end-of-data check, so the last segment needs no
			// trailing length char.
			length = data.charAt(position);
		}
	}

	public String getName() {
		return name;
	}

	public boolean isTextureEnabled() {
		return textureEnabled;
	}

	/**
	 * Despite the parameter's name, only texCoordGeneration changes here. It decides whether
	 * toAppearance attaches a default TexCoordGeneration to a loaded texture.
	 */
	public void setTexCoordGeneration(boolean textureEnabled) {
		texCoordGeneration = textureEnabled;
	}

	public boolean isTexCoordGeneration() {
		return texCoordGeneration;
	}
	
	public void setLighting(int i) {
		lighting = i;
	}

	public boolean hasLighting() {
		return lighting != null;
	}

	/**
	 * This unboxes the field, so it throws NullPointerException when lighting was never set;
	 * callers should check hasLighting first.
	 */
	public int getLighting() {
		return lighting;
	}
	
	/**
	 * Each spec setter also enables its group, and toLines then writes the spec name in place of
	 * the numeric fields, unless Checks reports the name as blank.
	 */
	public void setLineSpec(String spec) {
		lineEnabled = true;
		lineSpec = spec;
	}

	public void setPointSpec(String spec) {
		pointEnabled = true;
		pointSpec = spec;
	}

	public void setPolygonSpec(String spec) {
		polygonEnabled = true;
		polygonSpec = spec;
	}

	public void setTransparencySpec(String spec) {
		transparencyEnabled = true;
		transparencySpec = spec;
	}

	public void setDescription(String value) {
		description = value;
	}

	public void setTextureSpec(String spec) {
		textureEnabled = true;
		textureSpec = spec;
	}

	public AppearanceStyle() {
	}

	/**
	 * A null text or delimiter leaves the defaults untouched. The delimiter is a regular
	 * expression, because String.split is used.
	 */
	public AppearanceStyle(String text, boolean inspector, @Nullable Path basePath,
			String delimiter) {
		if (text == null || delimiter == null) {
			return;
		}

		String[] lines = text.split(delimiter);
		parseArray(lines, inspector, basePath);
	}

	// string switch: hash code first, then equality
	private static boolean matches(String value, int hash, String expected) {
		// This mirrors how Java compiles a switch on strings: the cheap hashCode comparison
		// filters out most keys before equals is called.
		return value.hashCode() == hash && value.equals(expected);
	}

	// parses three space separated components into a color, or null if there are not three
	private static Color parseColor(String value) {
		// Each of the three space-separated parts is trimmed and parsed as an int.
		// NumberFormatException propagates, and AWT's Color constructor throws
		// IllegalArgumentException for components outside 0 to 255.
		String[] rgb = value.split(" ");
		if (rgb == null || rgb.length != 3) {
			return null;
		}
		return new Color(Integer.parseInt(rgb[0].trim()), Integer.parseInt(rgb[1].trim()),
				Integer.parseInt(rgb[2].trim()));
	}

	private void parseLines(List<String> lines, boolean inspector,
			@Nullable Path basePath) {
		String[] dummy = Drawer.getFlags();
		if (Checks.isEmpty(lines)) {
			return;
		}

		// texturePath is set before the loop, so a non-null basePath is kept even when a line
		// later supplies a path attribute.
		texturePath = basePath;
		for (String rawLine : lines) {
			String line = rawLine.trim();
			if (line == null || !line.contains(strings[34])) {
				continue;
			}

			// Lines that do not split into exactly one key and one value are ignored, not
			// reported.
			String[] parts = line.split(strings[19]);
			if (parts.length != 2) {
				continue;
			}

			String key = parts[0].trim();
			String value = parts[1].trim();
			String[] values = value.split("");
			if (values == null || values.length == 0) {
				continue;
			}

			// which attribute groups are present
			if (matches(key, 76, "")) {
				lineEnabled = true;
			} else if (matches(key, 80, "")) {
				pointEnabled = true;
			} else if (matches(key, 83, "")) {
				polygonEnabled = true;
			} else if (matches(key, 84, "")) {
				transparencyEnabled = true;
			} else if (matches(key, 73, "")) {
				// Texture settings are honored only in inspector mode; otherwise texture keys and
				// attributes are parsed but dropped.
				if (inspector) {
					textureEnabled = true;
				}
			} else if (matches(key, 3373707, strings[60])) {
				name = value;
			}

			// a single value names a predefined spec
			if (values.length == 1 && !values[0].contains("")) {
				String spec = values[0];
				if (matches(key, 76, "")) {
					lineSpec = spec;
				} else if (matches(key, 80, "")) {
					pointSpec = spec;
				} else if (matches(key, 83, "")) {
					polygonSpec = spec;
				} else if (matches(key, 84, "")) {
					transparencySpec = spec;
				} else if (matches(key, 77, "")) {
					description = spec;
				} else if (matches(key, 73, "")) {
					if (inspector) {
						textureSpec = spec;
					}
				}
				continue;
			}

			// Each item must split into exactly one attribute and one setting, or it is skipped.
			// Float and Integer parse failures are not caught, so one bad number aborts the whole
			// parse.
			for (String item : values) {
				String[] pair = item.trim().split("");
				if (pair == null || pair.length != 2) {
					continue;
				}

				String attribute = pair[0].trim();
				String setting = pair[1].trim();
				Color color;
				if (matches(attribute, 119, "")) {
					lineWidth = Float.parseFloat(setting);
				} else if (matches(attribute, 115, "")) {
					pointSize = Float.parseFloat(setting);
				} else if (matches(attribute, 3512, strings[42])) {
					// Only the setting 1 turns the flip on; any other integer turns it off.
					backFaceNormalFlip = Integer.parseInt(setting) == 1;
				} else if (matches(attribute, 99, "")) {
					cullFace = Integer.parseInt(setting);
				} else if (matches(attribute, 109, "")) {
					polygonMode = Integer.parseInt(setting);
				} else if (matches(attribute, 116, "")) {
					transparency = Float.parseFloat(setting);
				} else if (matches(attribute, 97, "")) {
					color = parseColor(setting);
					if (color != null) {
						ambientColor = color;
					}
				} else if (matches(attribute, 100, "")) {
					color = parseColor(setting);
					if (color != null) {
						diffuseColor = color;
					}
				} else if (matches(attribute, 101, "")) {
					color = parseColor(setting);
					if (color != null) {
						emissiveColor = color;
					}
				} else if (matches(attribute, 3677, strings[30])) {
					color = parseColor(setting);
					if (color != null) {
						specularColor = color;
					}
				} else if (matches(attribute, 3669, strings[6])) {
					shininess = Float.parseFloat(setting);
				} else if (matches(attribute, 3363, strings[21])) {
					lighting = Integer.parseInt(setting);
				} else if (matches(attribute, 110, "")) {
					if (inspector) {
						textureName = setting;
					}
				} else if (matches(attribute, 102, "")) {
					if (inspector) {
						// When basePath was given, it wins over the path in the text, matching the
						// seeding done before the loop.
						texturePath = basePath != null ? basePath : Paths.get(setting);
					}
				} else if (matches(attribute, 3284, strings[37])) {
					if (inspector) {
						textureSourcePath = Paths.get(setting);
					}
				}
			}
		}
	}

	private void parseArray(String[] lines, boolean inspector,
			@Nullable Path basePath) {
		if (Checks.isEmpty(lines)) {
			return;
		}

		parseLines(Arrays.asList(lines), inspector, basePath);
	}

	public void setName(String value) {
		name = value;
	}

	/**
	 * This clears polygonSpec so that toLines writes the three numeric values instead of a named
	 * spec.
	 */
	public void setPolygon(boolean backFaceNormalFlip, int cullFace, int polygonMode) {
		polygonEnabled = true;
		polygonSpec = null;
		this.backFaceNormalFlip = backFaceNormalFlip;
		this.cullFace = cullFace;
		this.polygonMode = polygonMode;
	}

	/**
	 * This clears transparencySpec so that the numeric transparency is written by toLines and used
	 * by toAppearance.
	 */
	public void setTransparency(float transparency) {
		transparencyEnabled = true;
		transparencySpec = null;
		this.transparency = transparency;
	}

	/**
	 * AWT's float Color constructor expects each component in 0 to 1 and throws outside that
	 * range.
	 */
	public void setAmbientColor(float r, float g, float b) {
		ambientColor = new Color(r, g, b);
	}

	public void setDiffuseColor(float r, float g, float b) {
		diffuseColor = new Color(r, g, b);
	}

	public void setSpecularColor(float r, float g, float b) {
		specularColor = new Color(r, g, b);
	}

	public void setShininess(float shininess) {
		this.shininess = shininess;
	}

	/**
	 * Setting a texture enables the texture group but leaves textureSpec alone, so an earlier spec
	 * name still takes precedence in toLines.
	 */
	public void setTexture(String name, Path texturePath, Path textureSourcePath) {
		textureEnabled = true;
		textureName = name;
		this.texturePath = texturePath;
		this.textureSourcePath = textureSourcePath;
	}

	public List<String> toLines() {
		String[] dummy = Drawer.getFlags();
		List list = new ArrayList();
		// The name line is always the first entry, with an empty name when none is set, so the
		// list is never empty.
		String displayName = ((name) != null) ? name: "";
		list.add(strings[20] + displayName);
	
		if (lineEnabled) {
			// For each enabled group, a non-blank spec name replaces its numeric values. Values
			// pass through Checks.round before being written.
			if (!Checks.isBlank(lineSpec)) {
				String spec = lineSpec;
				list.add(strings[50] + spec);
			} else {
				float roundedLineWidth = Checks.round(lineWidth);
				list.add(strings[11] + roundedLineWidth);
			}
		}

		if (pointEnabled) {
			if (!Checks.isBlank(pointSpec)) {
				String spec = pointSpec;
				list.add(strings[25] + spec);
			} else {
				float roundedPointSize = Checks.round(pointSize);
				list.add(strings[56] + roundedPointSize);
			}
		}

		if (polygonEnabled) {
			if (!Checks.isBlank(polygonSpec)) {
				String spec = polygonSpec;
				list.add(strings[54] + spec);
			} else {
				int flip = (backFaceNormalFlip) ? 1: 0;
				int cull = cullFace;
				int mode = polygonMode;
				// All three polygon values go on one line: the flip as 1 or 0, then the cull mode,
				// then the polygon mode. For example, true, 0 and 2 are written as 1, 0 and 2 with
				// their labels in between.
				list.add(strings[43] + flip + strings[33] + cull + strings[14] + mode);
			}
		}

		if (transparencyEnabled) {
			if (!Checks.isBlank(transparencySpec)) {
				String spec = transparencySpec;
				list.add(strings[45] + spec);
			} else {
				float roundedTransparency = Checks.round(transparency);
				list.add(strings[3] + roundedTransparency);
			}
		}

		if (textureEnabled) {
			if (!Checks.isBlank(textureSpec)) {
				String spec = textureSpec;
				list.add(strings[1] + spec);
			} else {
				// The texture line starts with its label and adds the name, path and source path,
				// each only when it is non-null.
				String str2 = strings[46];
				boolean sep = false;
				if (textureName != null) {
					String texName = textureName;
					str2 = str2 + ((sep) ? "": "") + strings[17] + texName;
					sep = true;
				}

				if (texturePath != null) {
					String pathText = texturePath.toString();
					str2 = str2 + ((sep) ? "": "") + strings[47] + pathText;
					sep = true;
				}

				if (textureSourcePath != null) {
					String sourceText = textureSourcePath.toString();
					str2 = str2 + ((sep) ? "": "") + strings[31] + sourceText;
					sep = true;
				}

				list.add(str2);
			}
		}

		String descriptionText;
		// A description replaces the whole material line and returns early, so the colors,
		// shininess and lighting are not written in that case.
		if (description != null) {
			descriptionText = description;
			list.add(strings[36] + descriptionText);
			return list;
		}

		// Colors are written as integer RGB components separated by spaces, the same form
		// parseColor reads back.
		String materialLine = strings[57] + strings[48] + ambientColor.getRed() + " " + ambientColor.getGreen() + " " + ambientColor.getBlue() + strings[5] + diffuseColor.getRed() + " " + diffuseColor.getGreen() + " " + diffuseColor.getBlue() + strings[49] + emissiveColor.getRed() + " " + emissiveColor.getGreen() + " " + emissiveColor.getBlue() + strings[24] + specularColor.getRed() + " " + specularColor.getGreen() + " " + specularColor.getBlue() + strings[15] + Checks.round(shininess);
		if (lighting != null) {
			String lightingText = String.valueOf(lighting);
			materialLine = materialLine + strings[58] + lightingText;
		}

		list.add(materialLine);
		return list;
	}

	public String toText(String separator) {
		List<String> lines = toLines();
		// toLines always adds the name line, so the null branch depends only on how Checks treats
		// a list.
		if (Checks.isEmpty(lines)) {
			return null;
		}
		return String.join(separator, lines);
	}
	
	public Appearance toAppearance(Filter filter, Path basePath) {
		Appearance appearance = new Appearance();
		// Java 3D requires capability bits to be set before an object becomes live or compiled, or
		// its components cannot be read or replaced afterwards. buildAppearance sets the same
		// bits.
		appearance.setCapability(0);
		appearance.setCapability(1);
		appearance.setCapability(14);
		appearance.setCapability(15);

		appearance.setCapability(8);
		appearance.setCapability(9);
		appearance.setCapability(16);
		appearance.setCapability(17);
		appearance.setCapability(18);
		appearance.setCapability(19);
		appearance.setCapability(12);
		appearance.setCapability(13);
		appearance.setCapability(10);
		appearance.setCapability(11);
		appearance.setCapability(6);
		appearance.setCapability(7);
		appearance.setCapability(2);
		appearance.setCapability(3);

		// A basePath passed by the caller overrides the stored texturePath for this build only;
		// the field itself is not changed.
		Path path = (basePath != null) ? basePath: texturePath;

		if (name != null) {
			appearance.setName(name);
		}

		if (lineEnabled) {
			LineAttributes attr = new LineAttributes();
			attr.setLineWidth(lineWidth);
			appearance.setLineAttributes(attr);
		}

		if (pointEnabled) {
			PointAttributes attr = new PointAttributes();
			attr.setPointSize(pointSize);
			appearance.setPointAttributes(attr);
		}

		if (polygonEnabled) {
			PolygonAttributes attr = new PolygonAttributes();
			attr.setBackFaceNormalFlip(backFaceNormalFlip);
			attr.setCullFace(cullFace);
			attr.setPolygonMode(polygonMode);
			appearance.setPolygonAttributes(attr);
		}

		if (transparencyEnabled) {
			TransparencyAttributes attr = new TransparencyAttributes();
			attr.setTransparencyMode(0);
			attr.setTransparency(transparency);
			appearance.setTransparencyAttributes(attr);
		}

		// The texture is attached only when TextureSource yields a loaded source. If loading
		// fails, the appearance is built without a texture, and no error is raised.
		if (textureEnabled && path != null) {
			TextureSource source = TextureSource.of(path,
					textureSourcePath);
			Texture texture = source != null ? (source.isLoaded() ?
					source.getTexture(): null): null;
			if (texture != null) {
				if (texCoordGeneration) {
					appearance.setTexCoordGeneration(new TexCoordGeneration());
				}
				if (textureName != null) {
					texture.setName(textureName);
				}
				appearance.setTexture(texture);
			}
		}

		//turn off specular highlights for lighting values of 1 or less
		if (lighting != null && lighting <= 1) {
			setSpecularColor(0, 0, 0);
			setShininess(1f);
		}

		Material mat = new Material();
		mat.setAmbientColor(AppearanceFactory.colorToRgb(ambientColor));
		mat.setEmissiveColor(AppearanceFactory.colorToRgb(emissiveColor));
		mat.setDiffuseColor(AppearanceFactory.colorToRgb(diffuseColor));
		mat.setSpecularColor(AppearanceFactory.colorToRgb(specularColor));
		mat.setShininess(shininess);
		// When lighting is null, lighting stays enabled. Only values below 1 turn it off.
		mat.setLightingEnable(lighting == null || lighting >= 1);

		appearance.setMaterial(mat);

		return appearance;
	}

	/**
	 * Both paths are replaced, including with null, and the texture-enabled flag is left
	 * unchanged.
	 */
	public void setTexturePaths(Path texturePath2, Path textureSourcePath2) {
		texturePath = texturePath2;
		textureSourcePath = textureSourcePath2;
	}

	/**
	 * This copies the file at path into the directory texturePath and keeps its file name. It
	 * returns the destination, or null when the path is blank, the directory is null, the source
	 * is missing or the copy throws. A failure is logged, not rethrown.
	 */
	public static Path copyTexture(String path, Path texturePath) {
		if (Checks.isBlank(path) || texturePath == null) {
			return null;
		}

		File f = new File(path);
		if (!f.exists()) {
			return null;
		}

		// The destination is computed before the try block so the error log can name it.
		Path destination = texturePath.resolve(f.getName());
		try {
			AppPaths.ensureDirectory(texturePath);
			FileUtils.copyFile(new File(path), destination.toFile());
			return destination;
		} catch (Exception e) {
			Log2.logger.error(AppearanceStyle.strings[51] + path + AppearanceStyle.strings[12]
					+ destination);
		}

		return null;
	}

	private static Object lookup(String style, Map<String, ?> map) {
		return map.get(style);
	}

	/**
	 * Keys are tried in array order, and the first one the map contains wins. A key mapped to null
	 * still counts, and then null is returned.
	 */
	private static Object lookupFirst(String[] keys, Map<String, ?> map) {
		String[] dummy = Drawer.getFlags();
		for (String key : keys) {
			if (map.containsKey(key)) {
				return map.get(key);
			}
		}

		return null;
	}

	/**
	 * This uses the same order as lookupFirst but returns the matching key, which describeStyle
	 * then stores as a spec name.
	 */
	private static String findFirstKey(String[] keys, Map<String, ?> map) {
		String[] dummy = Drawer.getFlags();
		for (String key : keys) {
			if (map.containsKey(key)) {
				return key;
			}
		}

		return null;
	}

	/**
	 * Each newline-separated row of spec names a style and a value, split on keySeparator. The
	 * value selects a prebuilt component from the matching map or a state-dependent line width,
	 * and rows with fewer than two parts are skipped. A later row for the same style overwrites an
	 * earlier one.
	 */
	public static Appearance buildAppearance(String spec,
			Map<String, TransparencyAttributes> transparency, Map<String, PolygonAttributes> polygon, Map<String, LineAttributes> line,
			Map<String, PointAttributes> pointAttr, Map<String, Material> materials, LineAttributes baseline, RenderingAttributes base,
			float lineWidth0, float lineWidthHover, float lineWidthSelected, float diameter) {
		Appearance appearance = new Appearance();
		appearance.setCapability(0);
		appearance.setCapability(1);
		appearance.setCapability(14);
		appearance.setCapability(15);

		String[] dummy = Drawer.getFlags();
		appearance.setCapability(8);
		appearance.setCapability(9);
		appearance.setCapability(16);
		appearance.setCapability(17);

		appearance.setCapability(18);
		appearance.setCapability(19);
		appearance.setCapability(12);
		appearance.setCapability(13);
		appearance.setCapability(10);
		appearance.setCapability(11);
		appearance.setCapability(6);
		appearance.setCapability(7);
		appearance.setCapability(2);
		appearance.setCapability(3);

		for (String row : spec.split("\n")) {
			String[] values = row.trim().split(AppearanceStyle.keySeparator);
			if (values == null || values.length < 2) {
				continue;
			}

			String style = values[0].trim();
			String name = values[1].trim();
			if (matches(style, 76, "")) {
				if (matches(name, 110, "")) {
					continue;
				}
				boolean hover = matches(name, 3172, AppearanceStyle.strings[41]);
				boolean selected = matches(name, 3183, AppearanceStyle.strings[18]);
				if (hover || selected || matches(name, 100, "")) {
					// The baseline is deep-cloned so that setting the width for a state never
					// changes the shared baseline or other appearances built from it.
					LineAttributes attr = (LineAttributes)baseline.cloneNodeComponent(true);
					if (hover) {
						attr.setLineWidth(lineWidthHover);
					} else if (selected) {
						attr.setLineWidth(lineWidthSelected);
					} else {
						attr.setLineWidth(lineWidth0);
					}
					appearance.setLineAttributes(attr);
				} else {
					// An unknown line name leaves the line attributes unset instead of clearing
					// them.
					LineAttributes l2 = (LineAttributes) lookup(name, line);
					if (l2 != null) {
						appearance.setLineAttributes(l2);
					}
				}
			} else if (matches(style, 80, "")) {
				if (!(matches(name, 100, "")
						|| matches(name, 110, "")
						|| matches(name, 3172, AppearanceStyle.strings[41])
						|| matches(name, 3183, AppearanceStyle.strings[18])
						|| matches(name, 98759, AppearanceStyle.strings[28]))) {
					// Unlike lines, point and polygon names are applied even when the map has no
					// entry, which sets the component to null.
					PointAttributes p = (PointAttributes) lookup(name, pointAttr);
					appearance.setPointAttributes(p);
				}
			} else if (matches(style, 83, "")) {
				if (!matches(name, 110, "")) {
					PolygonAttributes pa = (PolygonAttributes) lookup(name, polygon);
					appearance.setPolygonAttributes(pa);
				}
			} else if (matches(style, 82, "")) {
				if (!matches(name, 110, "")) {
					appearance.setRenderingAttributes(base);
				}
			} else if (matches(style, 84, "")) {
				TransparencyAttributes transp = (TransparencyAttributes)lookup(
						name, transparency);
				// For this name, the mapped transparency is applied only when its value is exactly
				// 0 or 1. Any other value leaves the appearance without transparency attributes.
				if (matches(name, 110, "")) {
					if (transp != null
							&& (transp.getTransparency() == 0f || transp
									.getTransparency() == 1f)) {
						appearance.setTransparencyAttributes(transp);
					}
				} else {
					appearance.setTransparencyAttributes(transp);
				}
			} else if (matches(style, 77, "")) {
				// A prefixed value carries an inline color: the three parsed integers and diameter
				// go to AppearanceFactory.createMaterial. Any other value is looked up in the
				// materials map.
				if (name.startsWith(AppearanceStyle.strings[10])) {
					String[] rgb = name.substring(AppearanceStyle.strings[13].length()).trim().split("");
					appearance.setMaterial(AppearanceFactory.createMaterial(Integer.parseInt(rgb[0].trim()), Integer.parseInt(rgb[1].trim()), Integer.parseInt(rgb[2].trim()), diameter));
				} else {
					appearance.setMaterial((Material) lookup(name, materials));
				}
			}
		}

		return appearance;
	}

	/**
	 * If the appearance has no material, a new one is created from the color. Otherwise the
	 * existing Material is passed to setMaterialColors instead of being replaced. The same
	 * appearance is returned so calls can be chained.
	 */
	public static Appearance applyMaterial(@NotNull Appearance appearance, @NotNull Point3 color) {
		String[] dummy = Drawer.getFlags();
		if (appearance.getMaterial() == null) {
			appearance.setMaterial(AppearanceFactory.createMaterial(color));
		} else {
			AppearanceFactory.setMaterialColors(appearance.getMaterial(), color);
		}
		return appearance;
	}

	/**
	 * The AWT color is converted through colorToRgb, so both entry points share applyMaterial's
	 * create-or-update logic.
	 */
	public static Appearance applyColor(@NotNull Appearance appearance, @NotNull Color color) {
		return applyMaterial(appearance, AppearanceFactory.colorToRgb(color));
	}

	/**
	 * For each component map, this finds the most specific key present and uses it as the spec
	 * name, falling back to a per-selection default when none matches. The resulting style is
	 * rendered as newline-joined text by toText.
	 */
	public static String describeStyle(SelectionState selection, String key, String fullSelector,
			boolean colorOption, String selector, Color shapeColor, Filter filter, boolean includeTexture,
			Map<String, TransparencyAttributes> transparency, Map<String, PolygonAttributes> polygon,
			Map<String, LineAttributes> line, Map<String, PointAttributes> pointAttr,
			Map<String, Material> materials) {
		String tex = null;
		String[] dummy = Drawer.getFlags();

		//lookup keys, most specific first
		String[] keys = new String[]{
			key + "" + Environment2.keyFor(selection) + "" + fullSelector,
			key + "" + Environment2.keyFor(selection),
			key + "" + fullSelector,
			key};

		AppearanceStyle style = new AppearanceStyle();

		// When no line key is present, the line spec is chosen from the selection state. States
		// not listed fall through to the default.
		String line2 = findFirstKey(keys, line);
		if (line2 == null) {
			switch (selection) {
				case SELECTED:
					line2 = AppearanceStyle.strings[40];
					break;
				case SELECTED_VERTEX:
					line2 = AppearanceStyle.strings[18];
					break;
				case HOVERED:
					line2 = AppearanceStyle.strings[27];
					break;
				default:
					line2 = "";
					break;
			}
		}
		style.setLineSpec(line2);

		String point = findFirstKey(keys, pointAttr);
		if (point == null) {
			switch (selection) {
				case SELECTED:
					point = AppearanceStyle.strings[18];
					break;
				case SELECTED_VERTEX:
					point = AppearanceStyle.strings[0];
					break;
				case HOVERED:
					point = AppearanceStyle.strings[41];
					break;
				default:
					point = "";
					break;
			}
		}
		style.setPointSpec(point);

		String poly = findFirstKey(keys, polygon);

		// Polygon has no per-state fallback; a missing key still enables the group, with an empty
		// spec.
		style.setPolygonSpec(poly != null ? poly: "");

		// One specific fullSelector bypasses the map and picks its transparency spec only by
		// whether the selection is UNSELECTED.
		if (AppearanceStyle.strings[7].equals(fullSelector)) {
			tex = (selection == SelectionState.UNSELECTED) ? AppearanceStyle.strings[53]: AppearanceStyle.strings[29];
		} else {
			tex = findFirstKey(keys, transparency);
		}
		// With a filter present, that filter option off and no texture included, the transparency
		// spec is reset whenever the most specific mapped transparency is not exactly 1.
		if (filter != null && !filter.isEnabled(AppearanceStyle.strings[22])
				&& !includeTexture) {
			TransparencyAttributes defTransp = (TransparencyAttributes)lookupFirst(keys, transparency);
			if (defTransp != null && defTransp.getTransparency() != 1f) {
				tex = "";
			}
		}
		style.setTransparencySpec(tex != null ? tex: "");

		String material = findFirstKey(keys, materials);
		// A selected vertex always gets a computed color, even when a material key exists.
		if (material == null || selection == SelectionState.SELECTED_VERTEX) {
			Color3f c = AppearanceFactory.colorRgbFor(selection, colorOption,
					key, shapeColor, filter);
			// Float components from 0 to 1 are scaled to 0 to 255 and truncated; for example, 0.5
			// becomes 127.
			int r = (int)(255f * c.x);
			int g = (int)(255f * c.y);
			int b = (int)(255f * c.z);

			material = AppearanceStyle.strings[23] + r + "" + g + "" + b;
		}
		// The material goes into description, so toLines writes it in place of the numeric
		// material line.
		style.setDescription(material);
		style.setTextureSpec("");

		return style.toText("\n");
	}

	public Path getTexturePath() {
		return texturePath;
	}

	/**
	 * The style always has a polygon group with back-face normal flip on, cull mode 0 and polygon
	 * mode 2. Transparency is set to 1 only when requested.
	 */
	public static AppearanceStyle fromTexture(String name, boolean transparency, String path) {
		AppearanceStyle appearance = new AppearanceStyle();
		if (transparency) {
			appearance.setTransparency(1f);
		}
		appearance.setPolygon(true, 0, 2);
		appearance.setName(name);
		// The path string serves as both the texture name and its path, and no source path is set.
		Path p = Paths.get(path);
		appearance.setTexture(p.toString(), p, null);
		return appearance;
	}

}
