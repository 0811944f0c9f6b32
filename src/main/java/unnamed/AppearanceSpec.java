/*
 * Holds the settings for one Java 3D Appearance: line width, point size, polygon mode,
 * transparency, material colours, lighting and texture. An instance is filled either through its
 * setters or by parsing key/value text lines, and toLines/toText write it back out in the same
 * line form. toAppearance turns the stored fields into a live Appearance, loading the texture from
 * a base directory when one is known. Static helpers build an Appearance from spec text using
 * shared attribute maps (buildAppearance), compose such spec text from a selection state
 * (buildAppearanceKey), recolour a material, and copy texture files. Every key, separator and
 * prefix comes from the STRINGS table, which the first static block fills before any other static
 * field reads it.
 */
package unnamed;

import annotation.NonNull;
import annotation.Nullable;

import java.awt.Color;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

import texture.TextureLoader;

public class AppearanceSpec
{
    /**
     * Holds 61 interned strings used by index as keys, separators and output prefixes throughout
     * the class; the indexes are fixed, so reordering the tables shifts every lookup.
     */
    private static final String[] STRINGS;

    /**
     * This block must stay textually above the constants at 44 onwards, because Java runs static
     * initializers in source order and those constants index STRINGS.
     */
    static
    {
        String[] strings = new String[ 61 ];
        int count = 0;
        // The first table fills slots from index 0, and the count it returns becomes the starting
        // slot for the second table, so both tables share one array without overlapping.
        count = decodeTable( strings, count, "", 3, 41 );
        decodeTable( strings, count, "", 14, 6 );
        STRINGS = strings;
    }

    private static final String KEY_SEPARATOR = STRINGS[ 30 ];
    public static final String FIELD_SEPARATOR = STRINGS[ 59 ];
    public static final String HEADER_NAME = STRINGS[ 2 ];
    public static final String COLOR_KEY = STRINGS[ 25 ];
    public static final String SHININESS_KEY = STRINGS[ 26 ];
    public static final String TEXTURE_KEY = STRINGS[ 39 ];
    public static final String MATERIAL_KEY = STRINGS[ 44 ];
    public static final String ENABLED_KEY = STRINGS[ 37 ];

    /**
     * Filled by the next static block with seven entries keyed from STRINGS, each holding the same
     * value literal.
     */
    private static final Map<String, String> DEFAULT_VALUES = new HashMap<>();

    static
    {
        DEFAULT_VALUES.put( STRINGS[ 12 ], "" );
        DEFAULT_VALUES.put( STRINGS[ 49 ], "" );
        DEFAULT_VALUES.put( STRINGS[ 36 ], "" );
        DEFAULT_VALUES.put( STRINGS[ 58 ], "" );
        DEFAULT_VALUES.put( STRINGS[ 50 ], "" );
        DEFAULT_VALUES.put( STRINGS[ 46 ], "" );
        DEFAULT_VALUES.put( STRINGS[ 17 ], "" );
    }

    // Reads a table of length-prefixed, XOR-encoded strings into out, starting at count.
    private static int decodeTable( String[] out, int count, String table, int firstLength, int key )
    {
        // The first chunk's length comes from the parameter; every later length is the char that
        // follows the previous chunk. For example, with firstLength 3, chars 0..2 form one entry,
        // the char at 3 gives the next length n, and chars 4..3+n form the next.
        int length = firstLength;
        int pos = 0;
        while ( true )
        {
            out[ count++ ] = decode( table.substring( pos, pos + length ), key );
            pos += length;
            // The loop ends only when a chunk finishes at or past the table end, so the last chunk
            // must fill the table exactly.
            if ( pos >= table.length() )
                return count;
            length = table.charAt( pos );
            pos++;
        }
    }

    /**
     * Each char is XORed with key ^ mask, where mask is chosen by the char's position modulo 7;
     * position 6 falls to the default and so reuses the same mask as position 0. The result is
     * interned so every use shares one String instance.
     */
    private static String decode( String chunk, int key )
    {
        char[] chars = chunk.toCharArray();
        for ( int i = 0; i < chars.length; ++i )
        {
            int mask;
            switch ( i % 7 )
            {
            case 0:
                mask = 83;
                break;
            case 1:
                mask = 37;
                break;
            case 2:
                mask = 2;
                break;
            case 3:
                mask = 92;
                break;
            case 4:
                mask = 1;
                break;
            case 5:
                mask = 77;
                break;
            default:
                mask = 83;
                break;
            }
            chars[ i ] = (char) ( chars[ i ] ^ ( key ^ mask ) );
        }
        return new String( chars ).intern();
    }

    //+*****************************************************************
    //+* Appearance components
    //+*****************************************************************
    private String name;

    /**
     * Each has-flag decides whether its section is written by toLines and built by toAppearance;
     * the companion spec string, when non-empty, is written in place of the numeric value.
     */
    private boolean hasLine;
    private String lineSpec;
    private float lineWidth;

    private boolean hasPoint;
    private String pointSpec;
    private float pointSize;

    private boolean hasPolygon;
    private String polygonSpec;
    private boolean backFaceNormalFlip;
    /**
     * Polygon defaults match PolygonAttributes constants: no culling and filled polygons, and
     * these are written out even when never set.
     */
    private int cullFace = PolygonAttributes.CULL_NONE;
    private int polygonMode = PolygonAttributes.POLYGON_FILL;

    private boolean hasTransparency;
    private String transparencySpec;
    private float transparency;

    private String renderingSpec;

    /**
     * Colours are kept as 0..255 java.awt.Color values; the ambient default of 51 per channel
     * equals 0.2 of full intensity, and toAppearance converts them through
     * AppearanceFactory.toColorVector.
     */
    private Color ambientColor = new Color( 51, 51, 51 );
    private Color emissiveColor = new Color( 0, 0, 0 );
    private Color diffuseColor = new Color( 255, 255, 255 );
    private Color specularColor = new Color( 255, 255, 255 );
    private float shininess = 64f;

    private boolean hasTexture;
    private String textureSpec;
    private String textureName;
    private Path basePath;          // 基準ディレクトリ
    private Path textureFile;       //画像ファイルパス(絶対パス or 相対パス)

    /**
     * When true, toAppearance attaches a default TexCoordGeneration, but only if a texture was
     * actually loaded.
     */
    private boolean texCoordGeneration;
    /**
     * Null means no lighting value was given; getLighting unboxes it and throws
     * NullPointerException in that case, so hasLighting must be checked first.
     */
    private Integer lighting;

    public String getName() { return this.name; }
    public boolean hasTexture() { return this.hasTexture; }
    public void setTexCoordGeneration( boolean b ) { this.texCoordGeneration = b; }
    public boolean isTexCoordGeneration() { return this.texCoordGeneration; }

    public void setLighting( int i ) { this.lighting = i; }
    public boolean hasLighting() { return ( this.lighting != null ); }
    public int getLighting() { return this.lighting; }

    /**
     * Each spec setter sets its section flag too, so calling it is enough for toLines to emit the
     * section with the given spec text.
     */
    public void setLineSpec( String spec ) { this.hasLine = true; this.lineSpec = spec; }
    public void setPointSpec( String spec ) { this.hasPoint = true; this.pointSpec = spec; }
    public void setPolygonSpec( String spec ) { this.hasPolygon = true; this.polygonSpec = spec; }
    public void setTransparencySpec( String spec ) { this.hasTransparency = true; this.transparencySpec = spec; }
    public void setRenderingSpec( String spec ) { this.renderingSpec = spec; }

    /**
     * Marks the texture section present; toLines writes this spec when it is non-empty, otherwise
     * it writes the separate name, base path and file fields.
     */
    public void setTexture( String texPathOrName )
    {
        this.hasTexture = true;
        this.textureSpec = texPathOrName;
    }

    public AppearanceSpec()
    {
    }

    /**
     * lineSeparator is used as a regular expression by String.split. If either argument is null,
     * the instance keeps all field defaults and no parsing happens.
     */
    public AppearanceSpec( String lines, boolean loadTexture, @Nullable Path appearanceBaseDir, String lineSeparator )
    {
        if ( ( lines != null ) && ( lineSeparator != null ) )
        {
            String[] elem = lines.split( lineSeparator );
            this.parseLines( elem, loadTexture, appearanceBaseDir );
        }
    }

    /**
     * Each trimmed line must contain the marker STRINGS[51] and split into exactly one key and one
     * value on KEY_SEPARATOR. The first if-chain sets the name or a section flag. A single-token
     * value is then stored as that section's spec, while a multi-token value is scanned as sub
     * key/value pairs holding numbers, colours and texture paths. Malformed numbers throw
     * NumberFormatException out of the constructor. Texture entries are ignored whenever
     * loadTexture is false.
     */
    private void parseLines( List<String> lineList, boolean loadTexture, @Nullable Path appearanceBaseDir )
    {
        if ( CollectionUtil.isEmpty( lineList ) ) return;

        // Set before the loop so a caller-supplied directory is kept; the base-directory token at
        // 360 can only substitute its own path when appearanceBaseDir is null.
        this.basePath = appearanceBaseDir;

        for ( String str : lineList )
        {
            String s = str.trim();
            if ( s == null || !s.contains( STRINGS[ 51 ] ) ) continue;

            String[] keyValElem = s.split( KEY_SEPARATOR );
            // A line containing the separator more than once splits into more than two parts and
            // is skipped entirely.
            if ( keyValElem.length != 2 ) continue;

            String key = keyValElem[ 0 ].trim();
            String val = keyValElem[ 1 ].trim();
            String[] t = val.split( "" );	// tokens

            if ( ( t == null ) || ( t.length == 0 ) ) continue;

            //+*****************************************************************
            //+* name and section flags
            //+*****************************************************************
            if ( key.equals( STRINGS[ 56 ] ) )
            {
                this.name = val;
            }
            else if ( key.equals( "" ) )
            {
                this.hasLine = true;
            }
            else if ( key.equals( "" ) )
            {
                this.hasPoint = true;
            }
            else if ( key.equals( "" ) )
            {
                this.hasPolygon = true;
            }
            else if ( key.equals( "" ) )
            {
                this.hasTransparency = true;
            }
            else if ( key.equals( "" ) )
            {
                if ( loadTexture )
                    this.hasTexture = true;
            }

            // A single token is treated as a named spec, and the continue skips the token loop, so
            // numeric fields keep their defaults for that line.
            if ( t.length == 1 &&
                !t[ 0 ].contains( "" ) )
            {
                String spec = t[ 0 ];
                if ( key.equals( "" ) )
                {
                    this.lineSpec = spec;
                }
                else if ( key.equals( "" ) )
                {
                    this.pointSpec = spec;
                }
                else if ( key.equals( "" ) )
                {
                    this.polygonSpec = spec;
                }
                else if ( key.equals( "" ) )
                {
                    this.transparencySpec = spec;
                }
                else if ( key.equals( "" ) )
                {
                    this.renderingSpec = spec;
                }
                else if ( key.equals( "" ) )
                {
                    if ( loadTexture )
                        this.textureSpec = spec;
                }
                continue;
            }

            for ( int i = 0; i < t.length; ++i )
            {
                keyValElem = t[ i ].trim().split( "" );
                if ( keyValElem == null || ( keyValElem.length != 2 ) ) continue;

                key = keyValElem[ 0 ].trim();
                val = keyValElem[ 1 ].trim();

                if ( key.equals( "" ) )
                {
                    this.lineWidth = Float.parseFloat( val );
                }
                else if ( key.equals( "" ) )
                {
                    this.pointSize = Float.parseFloat( val );
                }
                else if ( key.equals( STRINGS[ 16 ] ) )
                {
                    // Only the integer 1 turns the flip on; any other integer turns it off.
                    this.backFaceNormalFlip = ( Integer.parseInt( val ) == 1 );
                }
                else if ( key.equals( "" ) )
                {
                    // cullFace and polygonMode are stored as given and only checked later, when
                    // PolygonAttributes receives them in toAppearance.
                    this.cullFace = Integer.parseInt( val );
                }
                else if ( key.equals( "" ) )
                {
                    this.polygonMode = Integer.parseInt( val );
                }
                else if ( key.equals( "" ) )
                {
                    this.transparency = Float.parseFloat( val );
                }
                else if ( key.equals( "" ) )
                {
                    // A colour value must be three space-separated integers; any other count skips
                    // just this token. java.awt.Color rejects components outside 0..255 with
                    // IllegalArgumentException.
                    String[] rgb = val.split( " " );
                    if ( ( rgb == null ) || ( rgb.length != 3 ) ) continue;
                    this.ambientColor = new Color(
                        Integer.parseInt( rgb[ 0 ].trim() ),
                        Integer.parseInt( rgb[ 1 ].trim() ),
                        Integer.parseInt( rgb[ 2 ].trim() )
                    );
                }
                else if ( key.equals( "" ) )
                {
                    String[] rgb = val.split( " " );
                    if ( ( rgb == null ) || ( rgb.length != 3 ) ) continue;
                    this.diffuseColor = new Color(
                        Integer.parseInt( rgb[ 0 ].trim() ),
                        Integer.parseInt( rgb[ 1 ].trim() ),
                        Integer.parseInt( rgb[ 2 ].trim() )
                    );
                }
                else if ( key.equals( "" ) )
                {
                    String[] rgb = val.split( " " );
                    if ( ( rgb == null ) || ( rgb.length != 3 ) ) continue;
                    this.emissiveColor = new Color(
                        Integer.parseInt( rgb[ 0 ].trim() ),
                        Integer.parseInt( rgb[ 1 ].trim() ),
                        Integer.parseInt( rgb[ 2 ].trim() )
                    );
                }
                else if ( key.equals( STRINGS[ 53 ] ) )
                {
                    String[] rgb = val.split( " " );
                    if ( ( rgb == null ) || ( rgb.length != 3 ) ) continue;
                    this.specularColor = new Color(
                        Integer.parseInt( rgb[ 0 ].trim() ),
                        Integer.parseInt( rgb[ 1 ].trim() ),
                        Integer.parseInt( rgb[ 2 ].trim() )
                    );
                }
                else if ( key.equals( STRINGS[ 33 ] ) )
                {
                    this.shininess = Float.parseFloat( val );
                }
                else if ( key.equals( STRINGS[ 45 ] ) )
                {
                    this.lighting = Integer.parseInt( val );
                }
                else if ( key.equals( "" ) )
                {
                    // This continue skips only the current token, so the remaining tokens on the
                    // line are still parsed.
                    if ( !loadTexture ) continue;
                    this.textureName = val;
                }
                else if ( key.equals( "" ) )
                {
                    if ( !loadTexture ) continue;
                    this.basePath = ( appearanceBaseDir != null ) ?
                        appearanceBaseDir : Paths.get( val );
                }
                else if ( key.equals( STRINGS[ 6 ] ) )
                {
                    if ( !loadTexture ) continue;
                    this.textureFile = Paths.get( val );
                }
            } // end for
        } // end for
    } //end parseLines(List<String>)

    /**
     * Returns without touching any field when the array is null or empty, which matters because
     * basePath would otherwise be overwritten by the list overload.
     */
    private void parseLines( String[] lines, boolean loadTexture, @Nullable Path appearanceBaseDir )
    {
        if ( CollectionUtil.isNullOrEmpty( lines ) ) return;

        this.parseLines( Arrays.asList( lines ), loadTexture, appearanceBaseDir );
    }

    public void setName( String name ) { this.name = name; }

    /**
     * Clearing polygonSpec makes toLines write the explicit flip/cull/mode values instead of a
     * named spec.
     */
    public void setPolygonAttributes( boolean backFaceNormalFlip, int cullFace, int polygonMode )
    {
        this.hasPolygon = true;
        this.polygonSpec = null;
        this.backFaceNormalFlip = backFaceNormalFlip;
        this.cullFace = cullFace;
        this.polygonMode = polygonMode;
    }

    /**
     * As with polygons, clearing transparencySpec makes toLines write the numeric transparency.
     */
    public void setTransparency( float trans )
    {
        this.hasTransparency = true;
        this.transparencySpec = null;
        this.transparency = trans;
    }

    /**
     * Components are floats in 0..1, which java.awt.Color scales and rounds to 0..255; for example
     * 0.2f becomes 51, which is the value toLines later writes.
     */
    public void setAmbientColor( float r, float g, float b )
    {
        this.ambientColor = new Color( r, g, b );
    }

    public void setDiffuseColor( float r, float g, float b )
    {
        this.diffuseColor = new Color( r, g, b );
    }

    public void setSpecularColor( float r, float g, float b )
    {
        this.specularColor = new Color( r, g, b );
    }

    public void setShininess( float s )
    {
        this.shininess = s;
    }

    /**
     * Sets hasTexture together with all three path fields; toAppearance later loads textureFile
     * relative to baseDir.
     */
    public void setTextureInfo( String name, Path baseDir, Path texFile )
    {
        this.hasTexture = true;
        this.textureName = name;
        this.basePath = baseDir;
        this.textureFile = texFile;
    }

    /**
     * The name line is always first, even when the name is null, and the rendering/material line
     * is always last. Each optional section in between appears only when its flag is set, using
     * the spec text when non-empty and the numeric fields otherwise, so the result always has at
     * least two lines.
     */
    public List<String> toLines()
    {
        List<String> lines = new ArrayList<>();
        String s;

        s = ( this.name != null ) ? this.name : "";
        lines.add( STRINGS[ 31 ] + s );

        if ( this.hasLine )
        {
            if ( !CollectionUtil.isNullOrEmpty( this.lineSpec ) )
            {
                s = this.lineSpec;
                lines.add( STRINGS[ 28 ] + s );
            }
            else
            {
                float f = CollectionUtil.round( this.lineWidth );
                lines.add( STRINGS[ 42 ] + f );
            }
        }

        if ( this.hasPoint )
        {
            if ( !CollectionUtil.isNullOrEmpty( this.pointSpec ) )
            {
                s = this.pointSpec;
                lines.add( STRINGS[ 21 ] + s );
            }
            else
            {
                float f = CollectionUtil.round( this.pointSize );
                lines.add( STRINGS[ 1 ] + f );
            }
        }

        if ( this.hasPolygon )
        {
            if ( !CollectionUtil.isNullOrEmpty( this.polygonSpec ) )
            {
                s = this.polygonSpec;
                lines.add( STRINGS[ 27 ] + s );
            }
            else
            {
                // The flip flag is written as 1 or 0, matching parseLines, which reads only 1 as
                // true.
                int i = this.backFaceNormalFlip ? 1 : 0;
                int j = this.cullFace;
                int k = this.polygonMode;
                lines.add( STRINGS[ 8 ] + i +
                    STRINGS[ 10 ] + j +
                    STRINGS[ 40 ] + k
                );
            }
        }

        if ( this.hasTransparency )
        {
            if ( !CollectionUtil.isNullOrEmpty( this.transparencySpec ) )
            {
                s = this.transparencySpec;
                lines.add( STRINGS[ 52 ] + s );
            }
            else
            {
                float f = CollectionUtil.round( this.transparency );
                lines.add( STRINGS[ 41 ] + f );
            }
        }

        if ( this.hasTexture )
        {
            if ( !CollectionUtil.isNullOrEmpty( this.textureSpec ) )
            {
                s = this.textureSpec;
                lines.add( STRINGS[ 0 ] + s );
            }
            else
            {
                // Starts from the texture prefix and appends each texture field that is non-null,
                // in the order name, base path, file.
                s = STRINGS[ 14 ];
                boolean b = false;
                if ( this.textureName != null )
                {
                    s += (b ? "" : "") + STRINGS[ 43 ] + this.textureName;
                    b = true;
                }
                if ( this.basePath != null )
                {
                    s += (b ? "" : "") + STRINGS[ 22 ] + this.basePath.toString();
                    b = true;
                }
                if ( this.textureFile != null )
                {
                    s += (b ? "" : "") + STRINGS[ 23 ] + (this.textureFile).toString();
                    b = true;
                }
                lines.add( s );
            }
        }

        // A rendering spec replaces the whole colour line; otherwise ambient, diffuse, emissive
        // and specular are written as space-separated 0..255 integers, followed by shininess and,
        // when set, lighting.
        if ( this.renderingSpec != null )
        {
            s = this.renderingSpec;
            lines.add( STRINGS[ 60 ] + s );
        }
        else
        {
            //+*********************************************************
            //+* ambient色
            //+*********************************************************
            s = STRINGS[ 20 ] + STRINGS[ 7 ] +
                this.ambientColor.getRed() + " " +
                this.ambientColor.getGreen() + " " +
                this.ambientColor.getBlue();
            s += STRINGS[ 18 ] +
                this.diffuseColor.getRed() + " " +
                this.diffuseColor.getGreen() + " " +
                this.diffuseColor.getBlue();
            s += STRINGS[ 34 ] +
                this.emissiveColor.getRed() + " " +
                this.emissiveColor.getGreen() + " " +
                this.emissiveColor.getBlue();
            s += STRINGS[ 38 ] +
                this.specularColor.getRed() + " " +
                this.specularColor.getGreen() + " " +
                this.specularColor.getBlue();
            float f = CollectionUtil.round( this.shininess );
            s += STRINGS[ 24 ] + f;
            if ( this.lighting != null )
            {
                String t = String.valueOf( this.lighting );
                s += STRINGS[ 54 ] + t;
            }
            lines.add( s );
        }
        return lines;
    }

    /**
     * The separator goes between lines only, so three lines produce exactly two separators and no
     * trailing one.
     */
    public String toText( String lineSeparator )
    {
        List<String> lineList = this.toLines();
        if ( CollectionUtil.isEmpty( lineList ) ) return null;

        StringBuilder result = new StringBuilder( "" );
        final int last = ( lineList.size() - 1 );
        for ( int i = 0; i <= last; ++i )
        {
            String line = lineList.get( i );
            result.append( line );
            // 最終行以外の行末に毎行、セパレータを追加する。
            if ( i < last )
                result.append( lineSeparator );
        }
        return result.toString();
    }

    //+*****************************************************************
    //+* Stringと描画オブジェクト間の変換
    //+*****************************************************************
    public Appearance toAppearance( Selection selection, Path baseDir )
    {
        Appearance appearance = new Appearance();

        //+*********************************************************
        //+* キャパビリティを設定
        //+*********************************************************
        appearance.setCapability( Appearance.ALLOW_MATERIAL_READ );
        appearance.setCapability( Appearance.ALLOW_MATERIAL_WRITE );
        appearance.setCapability( Appearance.ALLOW_POLYGON_ATTRIBUTES_READ );
        appearance.setCapability( Appearance.ALLOW_POLYGON_ATTRIBUTES_WRITE );
        appearance.setCapability( Appearance.ALLOW_COLORING_ATTRIBUTES_READ );
        appearance.setCapability( Appearance.ALLOW_COLORING_ATTRIBUTES_WRITE );
        appearance.setCapability( Appearance.ALLOW_LINE_ATTRIBUTES_READ );
        appearance.setCapability( Appearance.ALLOW_LINE_ATTRIBUTES_WRITE );
        appearance.setCapability( Appearance.ALLOW_POINT_ATTRIBUTES_READ );
        appearance.setCapability( Appearance.ALLOW_POINT_ATTRIBUTES_WRITE );
        appearance.setCapability( Appearance.ALLOW_RENDERING_ATTRIBUTES_READ );
        appearance.setCapability( Appearance.ALLOW_RENDERING_ATTRIBUTES_WRITE );
        appearance.setCapability( Appearance.ALLOW_TRANSPARENCY_ATTRIBUTES_READ );
        appearance.setCapability( Appearance.ALLOW_TRANSPARENCY_ATTRIBUTES_WRITE );
        appearance.setCapability( Appearance.ALLOW_TEXTURE_ATTRIBUTES_READ );
        appearance.setCapability( Appearance.ALLOW_TEXTURE_ATTRIBUTES_WRITE );
        appearance.setCapability( Appearance.ALLOW_TEXTURE_READ );
        appearance.setCapability( Appearance.ALLOW_TEXTURE_WRITE );

        // A null argument falls back to the base path stored at parse or setter time; if both are
        // null, no texture is loaded.
        if ( baseDir == null )
            baseDir = this.basePath;

        if ( this.name != null )
            appearance.setName( this.name );

        if ( this.hasLine )
        {
            LineAttributes a = new LineAttributes();
            a.setLineWidth( this.lineWidth );
            appearance.setLineAttributes( a );
        }

        if ( this.hasPoint )
        {
            PointAttributes a = new PointAttributes();
            a.setPointSize( this.pointSize );
            appearance.setPointAttributes( a );
        }

        if ( this.hasPolygon )
        {
            PolygonAttributes a = new PolygonAttributes();
            a.setBackFaceNormalFlip( this.backFaceNormalFlip );
            a.setCullFace( this.cullFace );
            a.setPolygonMode( this.polygonMode );
            appearance.setPolygonAttributes( a );
        }

        // The transparency mode is fixed to FASTEST; only the amount comes from the spec.
        if ( this.hasTransparency )
        {
            TransparencyAttributes a = new TransparencyAttributes();
            a.setTransparencyMode( TransparencyAttributes.FASTEST );
            a.setTransparency( this.transparency );
            appearance.setTransparencyAttributes( a );
        }

        if ( this.hasTexture && ( baseDir != null ) )
        {
            // A null loader or a loader that reports not loaded leaves the Appearance without a
            // texture, and no error is raised.
            TextureLoader texLoader = TextureLoader.load( baseDir, this.textureFile );
            Texture tex = ( texLoader != null && texLoader.isLoaded() ) ?
                texLoader.getTexture() : null;

            if ( tex != null )
            {
                if ( this.texCoordGeneration )
                    appearance.setTexCoordGeneration ( new TexCoordGeneration() );

                if ( this.textureName != null )
                    tex.setName( this.textureName );

                appearance.setTexture( tex );
            }
        }

        // no specular highlight when lighting is 1 or less
        if ( this.lighting != null && this.lighting <= 1 )
        {
            // This changes the spec's own fields, so a later toLines or toAppearance on the same
            // instance also sees black specular and shininess 1.
            this.setSpecularColor( 0.0f, 0.0f, 0.0f );
            this.setShininess( 1.0f );
        }

            Material m = new Material();
            m.setAmbientColor( AppearanceFactory.toColorVector( this.ambientColor ) );
            m.setEmissiveColor( AppearanceFactory.toColorVector( this.emissiveColor ) );
            m.setDiffuseColor( AppearanceFactory.toColorVector( this.diffuseColor ) );
            m.setSpecularColor( AppearanceFactory.toColorVector( this.specularColor ) );
            m.setShininess( this.shininess );
            // Lighting stays on when unset or at least 1. For example, 1 keeps lighting on but
            // without highlights, 0 switches lighting off, and null keeps the stored specular
            // colour.
            m.setLightingEnable( ( this.lighting == null || this.lighting >= 1 ) );
            appearance.setMaterial( m );

        return appearance;
    } //end toAppearance()

    /**
     * Replaces both texture location fields at once without touching hasTexture.
     */
    public void setPaths( Path miqmBaseDir, Path textureFile )
    {
        this.basePath = miqmBaseDir;
        this.textureFile = textureFile;
    }

    /**
     * Returns null for an empty source path, a null target directory, a missing source file, or
     * any failure while creating directories or copying, which is logged. Otherwise the file is
     * copied into targetDir under its own name; for example, a source ending in tex.png and target
     * dir out gives out/tex.png.
     */
    public static Path copyTextureFile( final String originalAbsoluteFilePath,
        final Path targetDir
        )
    {
        if ( CollectionUtil.isNullOrEmpty( originalAbsoluteFilePath ) ) return null;
        if ( targetDir == null ) return null;

        File orgAbsFile = new File( originalAbsoluteFilePath );
        if ( !orgAbsFile.exists() ) return null;

        Path baseTexFile = targetDir.resolve( orgAbsFile.getName() );
        try
        {
            PathUtil.createDirectories( targetDir );
            FileUtils.copyFile(
                new File( originalAbsoluteFilePath ),
                baseTexFile.toFile()
            );
        }
        catch (Exception e)
        {
            Log.LOGGER.error( STRINGS[ 13 ] + originalAbsoluteFilePath +
                STRINGS[ 19 ] + baseTexFile
            );
            baseTexFile = null;
        }

        return baseTexFile;
    }

    private static Object lookup( String name, Map<String, ?> map )
    {
        return map.get( name );
    }

    /**
     * Checks names in array order and returns the value of the first key present, so earlier, more
     * specific names win even if a later one also exists.
     */
    private static Object lookupFirst( String[] names, Map<String, ?> map )
    {
        for ( int i = 0; i < names.length; ++i )
        {
            if ( map.containsKey( names[ i ] ) )
                return map.get( names[ i ] );
        } // end for
        return null;
    }

    /**
     * Same search order as lookupFirst, but it returns the matching key itself, which
     * buildAppearanceKey then writes into the spec text.
     */
    private static String findFirstKey( String[] names, Map<String, ?> map )
    {
        for ( int i = 0; i < names.length; ++i )
        {
            if ( map.containsKey( names[ i ] ) )
                return names[ i ];
        } // end for
        return null;
    }

    /**
     * Each line of spec is split on the same separator used by KEY_SEPARATOR; lines with fewer
     * than two parts are skipped and parts beyond the second are ignored. Attribute objects from
     * the maps are set on the Appearance as-is and so are shared between Appearances. The one
     * exception is the line default, which is cloned so that width changes do not reach
     * defLineAttr.
     */
    public static Appearance buildAppearance(
        String spec, //Appearanceの記述
        Map<String, TransparencyAttributes> map_from_keyText_to_TransparencyAttributes,
        Map<String, PolygonAttributes> map_from_keyText_to_PolygonAttributes,
        Map<String, LineAttributes> map_from_keyText_to_LineAttributes,
        Map<String, PointAttributes> map_from_keyText_to_PointAttributes,
        Map<String, Material> map_from_keyText_to_Material,
        LineAttributes defLineAttr,
        RenderingAttributes defRenderingAttr,
        float default_line_width,
        float small_line_width,
        float large_line_width,
        float materialAlpha
       )
    {
        Appearance appearance = new Appearance();

        //+*********************************************************
        //+* キャパビリティを設定
        //+*********************************************************
        appearance.setCapability( Appearance.ALLOW_MATERIAL_READ );
        appearance.setCapability( Appearance.ALLOW_MATERIAL_WRITE );
        appearance.setCapability( Appearance.ALLOW_POLYGON_ATTRIBUTES_READ );
        appearance.setCapability( Appearance.ALLOW_POLYGON_ATTRIBUTES_WRITE );
        appearance.setCapability( Appearance.ALLOW_COLORING_ATTRIBUTES_READ );
        appearance.setCapability( Appearance.ALLOW_COLORING_ATTRIBUTES_WRITE );
        appearance.setCapability( Appearance.ALLOW_LINE_ATTRIBUTES_READ );
        appearance.setCapability( Appearance.ALLOW_LINE_ATTRIBUTES_WRITE );
        appearance.setCapability( Appearance.ALLOW_POINT_ATTRIBUTES_READ );
        appearance.setCapability( Appearance.ALLOW_POINT_ATTRIBUTES_WRITE );
        appearance.setCapability( Appearance.ALLOW_RENDERING_ATTRIBUTES_READ );
        appearance.setCapability( Appearance.ALLOW_RENDERING_ATTRIBUTES_WRITE );
        appearance.setCapability( Appearance.ALLOW_TRANSPARENCY_ATTRIBUTES_READ );
        appearance.setCapability( Appearance.ALLOW_TRANSPARENCY_ATTRIBUTES_WRITE );
        appearance.setCapability( Appearance.ALLOW_TEXTURE_ATTRIBUTES_READ );
        appearance.setCapability( Appearance.ALLOW_TEXTURE_ATTRIBUTES_WRITE );
        appearance.setCapability( Appearance.ALLOW_TEXTURE_READ );
        appearance.setCapability( Appearance.ALLOW_TEXTURE_WRITE );

        //+*********************************************************
        //+* 分析
        //+*********************************************************
        String[] lines = spec.split( "\n" );

        for ( int i = 0; i < lines.length; ++i )
        {
            String[] tokens = lines[ i ].trim().split( STRINGS[ 30 ] );
            if ( tokens == null || tokens.length < 2 )
                continue;

            String key = tokens[ 0 ].trim();
            String val = tokens[ 1 ].trim();

            if ( key.equals( "" ) )
            {
                if ( val.equals( "" ) || val.equals( STRINGS[ 32 ] ) || val.equals( STRINGS[ 9 ] ) )
                {
                    // A deep clone of the default line attributes is made so each Appearance gets
                    // its own width: STRINGS[32] selects the small width, STRINGS[9] the large
                    // width, and anything else the default width.
                    LineAttributes lineAttr = (LineAttributes) defLineAttr.cloneNodeComponent( true );
                    if ( val.equals( STRINGS[ 32 ] ) )
                        lineAttr.setLineWidth( small_line_width );
                    else if ( val.equals( STRINGS[ 9 ] ) )
                        lineAttr.setLineWidth( large_line_width );
                    else
                        lineAttr.setLineWidth( default_line_width );
                    appearance.setLineAttributes( lineAttr );
                }
                else
                {
                    LineAttributes lineAttr = (LineAttributes) lookup( val, map_from_keyText_to_LineAttributes );
                    if ( lineAttr != null )
                        appearance.setLineAttributes( lineAttr );
                }
            }
            else if ( key.equals( "" ) )
            {
                if ( !( val.equals( "" ) ||
                    val.equals( STRINGS[ 32 ] ) ||
                    val.equals( STRINGS[ 9 ] ) ||
                    val.equals( STRINGS[ 11 ] ) ) )
                {
                    // A key absent from the map yields null, which is passed straight to the
                    // setter.
                    appearance.setPointAttributes( (PointAttributes) lookup( val, map_from_keyText_to_PointAttributes ) );
                }
            }
            else if ( key.equals( "" ) )
            {
                if ( !val.equals( "" ) )
                    appearance.setPolygonAttributes( (PolygonAttributes) lookup( val, map_from_keyText_to_PolygonAttributes ) );
            }
            else if ( key.equals( "" ) )
            {
                TransparencyAttributes t = (TransparencyAttributes) lookup( val, map_from_keyText_to_TransparencyAttributes );
                if ( val.equals( "" ) )
                {
                    // For this value the looked-up transparency is applied only when it is exactly
                    // 0 or exactly 1; any other value leaves the Appearance without transparency
                    // attributes.
                    if ( t != null &&
                        ( t.getTransparency() == 0.0f ||
                         t.getTransparency() == 1.0f )
                    )
                        appearance.setTransparencyAttributes( t );
                }
                else
                {
                    appearance.setTransparencyAttributes( t );
                }
            }
            else if ( key.equals( "" ) )
            {
                if ( !val.equals( "" ) )
                    appearance.setRenderingAttributes( defRenderingAttr );
            }
            else if ( key.equals( "" ) )
            {
                // The text after the first STRINGS[35].length() characters is split into three
                // integer colour components, which become a material with the caller's
                // materialAlpha; anything else is looked up in the material map.
                if ( val.startsWith( STRINGS[ 15 ] ) )
                {
                    String[] v = val.substring( STRINGS[ 35 ].length() ).trim().split( "" );
                    Material m = AppearanceFactory.createMaterialRgbAlpha(
                        Integer.parseInt( v[ 0 ].trim() ),
                        Integer.parseInt( v[ 1 ].trim() ),
                        Integer.parseInt( v[ 2 ].trim() ),
                        materialAlpha
                    );
                    appearance.setMaterial( m );
                }
                else
                {
                    appearance.setMaterial( (Material) lookup( val, map_from_keyText_to_Material ) );
                }
            }
        } // end for

        return appearance;
    } // end buildAppearance()

    /**
     * An Appearance without a material gets a new default material in the given colour; an
     * existing material is recoloured in place, which affects every Appearance sharing it. The
     * same Appearance is returned in both cases.
     */
    public static Appearance applyColorVector( @NonNull Appearance a, @NonNull Color3f cv )
    {
        Material m = null;
        if ( ( m = a.getMaterial() ) == null )
        {
            m = AppearanceFactory.createDefaultMaterial( cv );
            a.setMaterial( m );
            return a;
        }
        AppearanceFactory.applyColors( m, cv );
        return a;
    }

    public static Appearance applyColor( @NonNull Appearance a, @NonNull Color c )
    {
        return AppearanceSpec.applyColorVector( a, AppearanceFactory.toColorVector( c ) );
    }

    /**
     * Builds four candidate keys from most to least specific: mask+state+tail, mask+state,
     * mask+tail, mask alone. For each attribute kind it takes the first candidate present in that
     * kind's map, falling back to state-based keys for lines and points. The result is spec text
     * in toText form, joined with "\n", which buildAppearance can parse.
     */
    public static String buildAppearanceKey( SelectionState state,
        String maskText,
        String keyTail,
        boolean effectiveLut,
        String lutKey,
        Color lutDefault,
        Selection selection,
        boolean theAlwaysApplyTransparencyAttributes,
        Map<String, TransparencyAttributes> map_from_keyText_to_TransparencyAttributes,
        Map<String, PolygonAttributes> map_from_keyText_to_PolygonAttributes,
        Map<String, LineAttributes> map_from_keyText_to_LineAttributes,
        Map<String, PointAttributes> map_from_keyText_to_PointAttributes,
        Map<String, Material> map_from_keyText_to_Material
        )
    {
        String[] defaultKeyText = new String[ 4 ];
        int keyTextIndex = 0;
        defaultKeyText[ keyTextIndex++ ] = maskText + "" +
            SelectionState.toKeyText( state ) + "" +
            keyTail;
        defaultKeyText[ keyTextIndex++ ] = maskText + "" +
            SelectionState.toKeyText( state );
        defaultKeyText[ keyTextIndex++ ] = maskText + "" +
            keyTail;
        // maskText alone is the last and broadest fallback key.
        defaultKeyText[ keyTextIndex++ ] = maskText;

        AppearanceSpec spec = new AppearanceSpec();
        String keyText; // keyText to select the appearances
        float r, g, b; // color triplet

        keyText = findFirstKey( defaultKeyText, map_from_keyText_to_LineAttributes );
        if ( keyText == null )
        {
            switch ( state )
            {
            case SELECTED:
                keyText = STRINGS[ 3 ];
                break;
            case HOVERED:
                keyText = STRINGS[ 5 ];
                break;
            case SELECTED_VERTEX:
                keyText = STRINGS[ 9 ];
                break;
            default:
                keyText = "";
            }
        }
        // setLineSpec also sets hasLine, so the line section is always written, even when the key
        // text is an empty fallback.
        spec.setLineSpec( keyText );

        keyText = findFirstKey( defaultKeyText, map_from_keyText_to_PointAttributes );
        if ( keyText == null )
        {
            switch ( state )
            {
            case SELECTED:
                keyText = STRINGS[ 9 ];
                break;
            case HOVERED:
                keyText = STRINGS[ 32 ];
                break;
            case SELECTED_VERTEX:
                keyText = STRINGS[ 48 ];
                break;
            default:
                keyText = "";
            }
        }
        spec.setPointSpec( keyText );

        keyText = findFirstKey( defaultKeyText, map_from_keyText_to_PolygonAttributes );
        spec.setPolygonSpec( ( keyText == null ) ? "" : keyText );

        // When keyTail equals STRINGS[4], the transparency key depends only on whether the state
        // is UNSELECTED, and the map is not consulted.
        keyText = (STRINGS[ 4 ].equals( keyTail )) ?
            ((state == SelectionState.UNSELECTED) ?
             STRINGS[ 55 ] :
             STRINGS[ 29 ]) :
            findFirstKey( defaultKeyText, map_from_keyText_to_TransparencyAttributes );
        // These checks run after the key choice above and can override it; the attributes tested
        // are the first candidate found in the map, which may differ from the key picked by the
        // keyTail branch.
        if ( selection != null &&
            !selection.contains( STRINGS[ 57 ] ) &&
            !theAlwaysApplyTransparencyAttributes )
        {
            TransparencyAttributes t = (TransparencyAttributes) lookupFirst(
                defaultKeyText,
                map_from_keyText_to_TransparencyAttributes );
            // drop the transparency spec unless the attributes are fully transparent
            if ( t != null && t.getTransparency() != 1.0f )
                keyText = "";
        }
        spec.setTransparencySpec( ( keyText == null ) ? "" : keyText );

        // A missing material key, or the SELECTED_VERTEX state, replaces the key with an explicit
        // colour. Components in 0..1 are scaled to 0..255 and truncated, so 0.5 becomes 127.
        keyText = findFirstKey( defaultKeyText, map_from_keyText_to_Material );
        // 色
        if ( keyText == null ||
            state == SelectionState.SELECTED_VERTEX
        )
        {
            Color3f c = AppearanceFactory.resolveHighlightColor(
                state,
                effectiveLut,
                maskText, lutDefault, selection
            );
            r = c.x * 255.0f;
            g = c.y * 255.0f;
            b = c.z * 255.0f;
            keyText = STRINGS[ 47 ] + (int) r + "" + (int) g + "" + (int) b;
        }
        spec.setRenderingSpec( keyText );
        // Marks the texture section present so toLines emits a texture line; no texture fields are
        // set on this instance.
        spec.setTexture( "" );

        return spec.toText( "\n" );
    } //end buildAppearanceKey()

    public Path getBasePath() { return this.basePath; }

    /**
     * When surface is true the transparency is set to 1.0. Polygons flip back-face normals, are
     * not culled and are filled. The full texture path is stored as both the texture name and the
     * base path, with no separate texture file.
     */
    public static AppearanceSpec create( String textureName, boolean surface, String absoluteTextureFilePath )
    {
        AppearanceSpec appearances = new AppearanceSpec();
        if ( surface )
            appearances.setTransparency( 1.0f );
        appearances.setPolygonAttributes( true, ( PolygonAttributes.CULL_NONE ), ( PolygonAttributes.POLYGON_FILL ) );
        appearances.setName( textureName );
        Path path = Paths.get( absoluteTextureFilePath );
        appearances.setTextureInfo( path.toString(), path, null );
        return appearances;
    }
}
