package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public final class BookmarkLibrary implements BookmarkSource
{
    // region Private Fields
    private final static Comparator<Bookmark> byTypeDescending = Comparator.comparing(Bookmark::getType).reversed();
    private Map<String, Bookmark> bookmarks;
    @SuppressWarnings({"WeakerAccess", "RedundantSuppression"})
    public final static Location context;
    private boolean dirty = false;
    private UUID uuid = null;
    private String title = "";
    private String normalizedName = "";
    private String author = "";
    private String description = "";
    private String url = "";
    private String note = "";
    private boolean enabled = false;
    private Distribution type;
    private boolean hidden;
    private boolean locked;
    private final static String[] strings;
    // endregion

    static
    {
        // Decodes the string table from two blobs; every chunk after the first one is preceded by its length.
        String[] decoded = new String[51];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        int chunkLength = 7;
        int key = 75;
        boolean lastBlob = false;
        int position = -1;

        while (true)
        {
            position++;
            char[] chars = blob.substring(position, position + chunkLength).toCharArray();

            int index = 0;
            do
            {
                int mask;
                switch (index % 7)
                {
                    case 0:
                        mask = 94;
                        break;
                    case 1:
                        mask = 42;
                        break;
                    case 2:
                        mask = 11;
                        break;
                    case 3:
                        mask = 9;
                        break;
                    case 4:
                        mask = 34;
                        break;
                    case 5:
                        mask = 66;
                        break;
                    default:
                        mask = 10;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            }
            while (index < chars.length);

            decoded[count++] = new String(chars).intern();

            position += chunkLength;
            if (position < blobLength)
            {
                chunkLength = blob.charAt(position);
                continue;
            }

            if (lastBlob)
            {
                break;
            }

            blob = "";
            blobLength = "".length();
            chunkLength = 11;
            key = 28;
            lastBlob = true;
            position = -1;
        }

        strings = decoded;
        context = new BasicLocation(strings[12]);
    }

    // region Static Methods
    @SuppressWarnings("unused")
    private static BookmarkLibrary[] createDefaults()
    {
        BookmarkLibrary[] tempLibraries = new BookmarkLibrary[15];
		
		tempLibraries[0] = new BookmarkLibrary(strings[6], strings[1], strings[36], "", "", false, Distribution.EDFSTANDARD);
		tempLibraries[1] = new BookmarkLibrary(strings[35], strings[47], strings[18], "", "", false, Distribution.EDFSTANDARD);
		tempLibraries[2] = new BookmarkLibrary(strings[19], strings[23], strings[13], "", "", true, Distribution.EDFAVANCEE);
		tempLibraries[3] = new BookmarkLibrary(strings[7], strings[8], strings[24], "", "", false, Distribution.EDFAVANCEE);
		tempLibraries[4] = new BookmarkLibrary(strings[43], strings[28], strings[49], "", "", false, Distribution.EDFSTANDARD);
		tempLibraries[5] = new BookmarkLibrary(strings[2], strings[42], strings[9], "", "", false, Distribution.EDFSTANDARD);
		tempLibraries[6] = new BookmarkLibrary(strings[25], strings[4], strings[22], "", "", false, Distribution.EDFSTANDARD);
		tempLibraries[7] = new BookmarkLibrary(strings[5], strings[50], strings[33], "", "", true, Distribution.EDFAVANCEE);
		tempLibraries[8] = new BookmarkLibrary(strings[41], strings[0], strings[15], "", "", false, Distribution.EDFAVANCEE);
		tempLibraries[9] = new BookmarkLibrary(strings[21], strings[39], strings[3], "", "", false, Distribution.EDFSTANDARD);
        
		tempLibraries[10] = new BookmarkLibrary(strings[2], strings[42], strings[9], "", "", false, Distribution.EDFSTANDARD);
		tempLibraries[11] = new BookmarkLibrary(strings[25], strings[4], strings[22], "", "", false, Distribution.EDFSTANDARD);
		tempLibraries[12] = new BookmarkLibrary(strings[5], strings[50], strings[33], "", "", true, Distribution.EDFAVANCEE);
		tempLibraries[13] = new BookmarkLibrary(strings[41], strings[0], strings[15], "", "", false, Distribution.EDFAVANCEE);
		tempLibraries[14] = new BookmarkLibrary(strings[21], strings[39], strings[3], "", "", false, Distribution.EDFSTANDARD);
        return tempLibraries;
    }
    // endregion

    // region Constructors
    public BookmarkLibrary(String title, String name)
    {
        this(title, name, name, "", "", "", false, Distribution.UNDEFINED);
    }

    private BookmarkLibrary(String title, String author, String description, String url, String note, boolean enabled, Distribution type)
    {
        this(title, title, author, description, url, note, enabled, type);
    }

    private BookmarkLibrary(String title, String name, String author, String description, String url, String note, boolean enabled, Distribution type)
    {
        this.setNormalizedName(name);
        this.setTitle(title);
        this.setAuthor(author);
        this.setDescription(description);
        this.setUrl(url);
        this.setNote(note);
        this.setEnabled(enabled);
        this.setType(type);
		
        this.uuid = UUID.randomUUID();
		
		this.bookmarks = new HashMap<>();
    }
    // endregion

    // region Public Properties
    public void setHidden(boolean hidden)
	{
		this.hidden = hidden;
	}
    public boolean isHidden()
	{
		return hidden;
	}
	
	public void setLocked(boolean locked)
	{
		this.locked = locked;
	}
	public boolean isLocked()
	{
		return locked;
	}
	
	public String getTitle()
    {
        return this.title;
    }
    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getNormalizedName() { return this.normalizedName; }
	public void setNormalizedName(String name) { this.normalizedName = AppContext2.normalizeName(name); }

    public String getAuthor() { return this.author; }
	public void setAuthor(String author) { this.author = author; }

    public String getDescription() { return this.description; }
	public void setDescription(String description) { this.description = description; }

    public String getUrl() { return this.url; }
	public void setUrl(String url) { this.url = url; }

    public String getNote() { return this.note; }
	public void setNote(String note) { this.note = note; }

    public boolean isEnabled() { return this.enabled; }
	public void setEnabled(boolean enabled) { this.enabled = enabled; }
    
	public Distribution getType() { return this.type; }
    public void setType(Distribution type) { this.type = type; }
	
    public boolean isDirty() { return this.dirty; }
	public void setDirty(boolean dirty) { this.dirty = dirty; }

    public UUID getUuid() { return uuid; }
	public void setUuid(UUID value) { this.uuid = value; }
    
	/**
     * Get a list of all Bookmarks in this BookmarkLibrary, sorted by type, descending.
     *
     * @return a new list of the bookmarks
     */
    public List<Bookmark> getSortedBookmarks()
    {
		List<Bookmark> list = new ArrayList<>(this.bookmarks.values());
        list.sort(byTypeDescending);
        return list;
    }
    // endregion

    // region Public Methods
    public String fileNameFor(PlayerProfile globalSettings)
    {
		return BookmarkLibrary.buildFileName(this.getTitle(), globalSettings);
    }

    /**
     * Builds a filename for a bookmark library using the normalized title.
     *
     * @param title          The title of the library.
     * @param globalSettings Settings whose selector is added to the name; may be null.
     * @return the file name
     */
    public static String buildFileName(String title, PlayerProfile globalSettings)
    {
        String sNormalizedName = AppContext2.normalizeName(title);

        if (globalSettings != null)
        {
            return sNormalizedName + "" + globalSettings.getSelector(true) + strings[44];
        }

        return sNormalizedName + strings[30];
    }

    public static boolean fileExists(Path bookmarkLibraryDirectory, String title, PlayerProfile currentSettings)
    {
        Path libraryFile = bookmarkLibraryDirectory.resolve(buildFileName(title, currentSettings));
        return libraryFile.toFile().exists();
    }

    /**
     * Finds the bookmark for the given key, combined with the selector of the player profile if one is given.
     * Does not add a new bookmark.
     *
     * @param bookmarkKey          The key string of the bookmark.
     * @param currentPlayerProfile Profile whose selector is appended to the key; may be null.
     * @return the bookmark, or null if none is found
     */
    public Bookmark findBookmark(final String bookmarkKey, final PlayerProfile currentPlayerProfile)
    {
        if (currentPlayerProfile != null)
		{
			return BookmarkLibrary.this.findBookmarkByKey(bookmarkKey, currentPlayerProfile.getSelector(true));
		}
		else
		{
			return BookmarkLibrary.this.findBookmarkByKey(bookmarkKey, "");
		}
    }

	public Bookmark findBookmarkByKey(final String key, final String suffix)
	{
		String sCombinedKey = key.toUpperCase();

        if (!Checks.isBlank(suffix))
        {
            sCombinedKey = (key + "" + suffix).toUpperCase();
        }

        Bookmark foundBookmark;

        foundBookmark = this.bookmarks.get(key.toUpperCase());

        foundBookmark = this.bookmarks.getOrDefault(sCombinedKey, foundBookmark);

        return foundBookmark;
	}

	/**
     * Finds the bookmark for the key of <code>appContext</code> and the given player profile.
     * If none is found, a bookmark is created from them and added to this library.
     *
	 * @param appContext    Source of the key and the initial values of a new bookmark.
     * @param playerProfile The player profile used in the lookup and for initialization of a new bookmark.
     * @return Bookmark whether found or created from the parameters; cannot be null.
     */
    public Bookmark getOrCreateBookmark(AppContext2 appContext, PlayerProfile playerProfile)
    {
        String level = appContext.getKey();

        Bookmark bookmark = this.findBookmark(level, playerProfile);

        if (bookmark == null)
        {
			String key = appContext.getKey();

            bookmark = new Bookmark(key, playerProfile);
            bookmark.setPosition(appContext.getPosition(playerProfile, true));
            bookmark.setStatus(appContext.getStatus(playerProfile));
            bookmark.setLevel(key);
            bookmark.setProgress(appContext.getProgress(playerProfile));

            this.putBookmark(bookmark);
        }

        return bookmark;
    }
    
	public Bookmark putBookmark(final Bookmark bookmark)
    {
        String sKey = bookmark.getKey().toUpperCase();

        this.bookmarks.put(sKey, bookmark);
		
		return bookmark;
    }

    public void loadFromSource(AppContext2 context)
    {
        this.loadFromDirectory(context.getBookmarkDirectory(), false);
    }

    /**
     * Loads the bookmarks of all matching files in the directory <code>path</code>.
     *
     * @param path The source directory.
     * @param recursive If true, include any subdirectories in the search.
     */
    public void loadFromDirectory(Path path, boolean recursive)
    {
        if (Checks.isMissing(path))
        {
            return;
        }

        List<File> files = AppPaths.listFiles(path.toFile(), context, recursive);
        if (!Checks.isEmpty(files))
        {
            for (File file : files)
            {
                this.loadFile(file);
            }
        }
        else
        {
            Log2.LOGGER.info(strings[10], context, path);
        }
    }

    /**
     * Loads the bookmarks of a single file into this library.
     *
     * @param file The source file.
     */
    public void loadFile(File file)
    {
        loadFileInto(file, null);
    }

    /**
     * Loads the bookmarks of a single file into this library and assigns them the given player profile.
     * The library's normalized name is taken from the first bookmark of the file.
     *
     * @param file The source file.
     * @param playerProfile The profile given to each loaded bookmark; may be null.
     */
    public void loadFileInto(File file, PlayerProfile playerProfile)
    {
        BookmarkLibrary library;

        List<Bookmark> bookmarksFromFile = null;

        try
        {
            bookmarksFromFile = Bookmark.loadFromFile(file, null);
        }
        catch (ParserConfigurationException | SAXException | IOException e)
        {
            Log2.LOGGER.debug(Log2.describe(e));
        }

        if (!Checks.isEmpty(bookmarksFromFile))
        {
            library = this;

            library.setNormalizedName(bookmarksFromFile.get(0).getLibraryName());

            for (Bookmark bookmark : bookmarksFromFile)
            {
                bookmark.setPlayerProfile(playerProfile);
				
                this.putBookmark(bookmark);
            }
        }
    }

    /**
     * Writes bookmarks of this library as XML into a file in <code>directory</code>.
     *
     * @param currentPlayerProfile Used for the lookup of a single bookmark and for the file name.
     * @param appendAll If true, writes all bookmarks; otherwise only the one found for <code>normalizedName</code>.
     * @param normalizedName The key of the single bookmark to write.
     * @param directory The target directory.
     * @see #fileNameFor
     */
    public void saveToXml(PlayerProfile currentPlayerProfile, boolean appendAll, String normalizedName, Path directory)
    {
        Bookmark tempBookmark;
			
		try
		{
			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

			// root elements
			Document doc = docBuilder.newDocument();
				
			Element root = doc.createElement(strings[46]);
				
			doc.appendChild(root);
				
			root.setAttribute(strings[38], BuildInfo.getVersionInfo());
			root.setAttribute(strings[14], BuildInfo.getBuildDate());
				
			if (appendAll) 
			{
				List<Bookmark> sortedBookmarks = this.getSortedBookmarks();

				for (Bookmark bookmark : sortedBookmarks)
				{
					this.appendBookmarkElement(doc, root, bookmark, "");
				}
			}
			else 
			{
				tempBookmark = this.findBookmark(normalizedName, currentPlayerProfile);

				if (tempBookmark != null)
				{
					this.appendBookmarkElement(doc, root, tempBookmark, "");
				}
				else if (currentPlayerProfile != null)
				{
					Log2.logInfo(strings[31], currentPlayerProfile.getSelector(true));
				}
			}
				
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(strings[32], strings[48]);
			transformer.setOutputProperty(strings[17], "");
					
			DOMSource domSource = new DOMSource(doc);
			File file = FileLocator.resolveFile(directory, this.fileNameFor(currentPlayerProfile));
			StreamResult sr = new StreamResult(file);
			transformer.transform(domSource, sr);
		}
		catch (ParserConfigurationException e)
		{
			Log2.LOGGER.debug(Log2.describe(e));
		}
		catch (TransformerException tfe)
		{
			Log2.LOGGER.debug(Log2.describe(tfe));
		}
    }
    
	private void appendTextElement(final Document doc, final Element parent, final String tagName, final String textContents)
    {
		Element element = doc.createElement(tagName);
        element.appendChild(doc.createTextNode(textContents));
		parent.appendChild(element);
    }
	
    protected void appendBookmarkElement(final Document doc, final Element parent, final Bookmark bookmark, final String playerProfileKey)
    {
		Element bookmarkElement = doc.createElement(strings[40]);
		
		parent.appendChild(bookmarkElement);
			
		bookmarkElement.setAttribute(strings[34], bookmark.getId());
		bookmarkElement.setAttribute(strings[27], bookmark.getName());
			
		this.appendTextElement(doc, bookmarkElement, strings[26], this.getNormalizedName());
		this.appendTextElement(doc, bookmarkElement, strings[16], bookmark.getDescription());
		this.appendTextElement(doc, bookmarkElement, strings[20], bookmark.getPosition().toString());
		this.appendTextElement(doc, bookmarkElement, strings[45], String.valueOf(bookmark.getProgress()));
		this.appendTextElement(doc, bookmarkElement, strings[37], bookmark.getStatus().toString());

		this.appendTextElement(doc, bookmarkElement, strings[11], bookmark.getComment());

		// Without an explicit key the key of the current profile is written.
		String pkey;
		if (playerProfileKey != null && !playerProfileKey.equals(""))
		{
			pkey = playerProfileKey;
		}
		else
		{
			pkey = AppContext2.getCurrent().getProfileKey();
		}

		this.appendTextElement(doc, bookmarkElement, strings[29], pkey);
    }
	// endregion
}
