/*
 * Keeps build and version metadata in static fields that start from a decoded string table when
 * the class loads and are later overwritten by readManifest or readBuildProperties. buildDate,
 * versionInfo and manifestAttributes are shared mutable state, so each getter returns whatever the
 * most recent of those calls stored. manifestAttributes stays null until readManifest finds its
 * manifest section. workDir joins a table entry with fullVersion, which already carries the
 * current edition's suffix.
 */
package unnamed;

import java.io.PrintStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

public class BuildInfo
{
	public static final String productName;
	private static final String vendor;
	public static final String fullVersion;
	public static final Path workDir;
	private static final String blank = "";

	public static String getManifestAttributes()
	{
		return manifestAttributes;
	}

	/**
	 * Starts from a table entry. readManifest replaces it when the date key is present, and
	 * readBuildProperties replaces it with the time of that call.
	 */
	private static String buildDate;

	public static String getBlank()
	{
		return blank;
	}

	public static String getProductName()
	{
		// Reads table entry 14 directly, not the productName field, which is set from entry 5.
		return strings[14];
	}

	public static String getBuildDate()
	{
		return buildDate;
	}

	/**
	 * @return version information
	 */
	public static String getVersionInfo()
	{
		return versionInfo;
	}

	private static String versionInfo;
	private static String manifestAttributes;

	public final static boolean ENABLED = true;

	/**
	 * Every message, key and format in this class is looked up here by a fixed index, so the
	 * indexes must match the order in which the loop below fills the table.
	 */
	private static final String [] strings;

	// the string table is stored encoded and decoded once when the class loads
	static
	{
		String[] decoded = new String[33];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		// This is the length of the first chunk only; each later chunk's length is the char stored
		// right after the previous chunk, read by the charAt call below.
		char chunkLength = 5;
		int offset = -1;
		int key = 91;
		boolean lastBlock = false;
		while( true )
		{
			offset++;
			char[] chars = packed.substring( offset, offset + chunkLength ).toCharArray();
			int index = 0;
			do
			{
				int mask;
				// Each char is XORed with the current key combined with a mask chosen by its
				// position modulo 7, so the masks repeat every seven chars within a chunk.
				switch( index % 7 )
				{
					case 0:
						mask = 39;
						break;
					case 1:
						mask = 34;
						break;
					case 2:
						mask = 65;
						break;
					case 3:
						mask = 81;
						break;
					case 4:
						mask = 70;
						break;
					case 5:
						mask = 87;
						break;
					default:
						mask = 25;
						break;
				}
				chars[index] = (char) ( chars[index] ^ ( key ^ mask ) );
				index++;
			}
			while( index < chars.length );
			decoded[count++] = new String( chars ).intern();
			offset += chunkLength;
			if( offset < packedLength )
			{
				chunkLength = packed.charAt( offset );
				continue;
			}
			// Decoding runs over two packed strings. When the first is used up, the second is read
			// with its own key and starting chunk length; when that one is used up too, the loop
			// ends.
			if( lastBlock )
				break;
			packed = "";
			packedLength = packed.length();
			chunkLength = 12;
			offset = -1;
			key = 51;
			lastBlock = true;
		}
		strings = decoded;
		productName = strings[5];
		vendor = strings[16];
		// fullVersion must be set before workDir, which uses it as its last path element.
		fullVersion = strings[24] + Edition.CURRENT.getSuffix();
		workDir = Paths.get( strings[15], fullVersion );
		buildDate = strings[4];
		versionInfo = strings[10];
	}

	private BuildInfo()
	{
		// utility class
	}

	/**
	 * Loads build information from a named section of the manifest.
	 *
	 * @param attrInfo the manifest to read
	 */
	public static void readManifest(Manifest attrInfo)
	{
		// A non-null build number makes the manifest keys below fill fewer fields, so it outranks
		// version parts taken from the manifest.
		String buildNumberStr = AppInfo.getBuildNumber();

		PrintStream out;
		out = System.out;
		out.println(strings[17]);

		Attributes map = attrInfo.getEntries().get(strings[7]);

		String major = strings[0];
		String minor = blank;
		String buildNumber = buildNumberStr;
		String commitDate = null;

		if( map != null )
		{
			List<String> attrList = new ArrayList<>(map.size());

			for( Map.Entry<Object, Object> o : map.entrySet() )
			{
				String key = o.getKey().toString();
				String value = o.getValue().toString();
				attrList.add( key + strings[3] + value );
				// Entries are visited in the map's iteration order, and later matches overwrite
				// earlier ones. For example, with no build number this key sets buildDate, minor,
				// major and commitDate to the same value; with a build number it sets only
				// buildDate.
				if( key.equals( strings[23] ) )
				{
					buildDate = value;
					if( buildNumber != null )
						continue;
					minor = value;
					major = value;
					commitDate = value;
				}
				else if( key.equals( strings[12] ) )
				{
					minor = value;
					if( buildNumber != null )
						continue;
					major = value;
					commitDate = value;
				}
				else if( key.equals( strings[2] ) )
				{
					major = value;
					if( buildNumber != null )
						continue;
					commitDate = value;
				}
				else if( key.equals( strings[9] ) )
				{
					commitDate = value;
				}
			}

			// Sorting attributes
			attrList.sort( String::compareTo );
			// The list is sorted first, so the newline-joined text does not depend on the map's
			// order.
			manifestAttributes = String.join( "\n", attrList );
			// versionInfo is reformatted only when the section exists. Without the section it
			// keeps its previous value and commitDate stays null.
			versionInfo = String.format( strings[18], major, minor );
		}

		// A commit date that was found and is non-empty is appended through a second format
		// wrapped around versionInfo.
		if( commitDate != null && !commitDate.equals( "" ) )
		{
			versionInfo = String.format( strings[6], versionInfo, commitDate );
		}
	}

	/**
	 * Forwards only the build and git properties, swapping them into readBuildProperties's
	 * parameter order.
	 */
	public static void loadAll(Properties gitProps, Properties buildProps, Properties manifestProps)
	{
		readBuildProperties(buildProps, gitProps);
	}

	/**
	 * Builds the version information and the build date from the given properties.
	 */
	public static void readBuildProperties(Properties buildProps, Properties gitProps)
	{
		// Each of the four values must parse as an int. Otherwise Integer.parseInt throws
		// NumberFormatException before versionInfo or buildDate is touched.
		int major = Integer.parseInt(buildProps.getProperty(strings[32], blank));
		int minor = Integer.parseInt(buildProps.getProperty(strings[29], blank));
		int patch = Integer.parseInt(buildProps.getProperty(strings[31], blank));
		int revision = Integer.parseInt(gitProps.getProperty(strings[11], blank));

		String status = buildProps.getProperty(strings[27], blank);
		versionInfo = String.format(strings[19], major, minor, patch, revision);
		// The status suffix is added only when status differs from blank.
		if( status != null && !status.equals(blank) )
		{
			versionInfo = String.format(strings[13], versionInfo, status);
		}

		// buildDate records the moment this method runs, formatted with a table pattern, rather
		// than a time read from the properties.
		buildDate = new SimpleDateFormat(strings[28]).format(new Date());
		versionInfo += strings[25];
	}

}
