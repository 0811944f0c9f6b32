package unnamed;

import annotations.Nullable;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.FileSystems;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

/**
 * Keeps track of plugins.
 */
public class PluginRegistry
{
    /**
     * Global instance for application use.
     */
    public static final PluginRegistry INSTANCE;

    /**
     * Application environment.
     */
    @Nullable
    private App2 env;

    /**
     * Installed plugins.
     */
    private final Map<String, Plugin> plugins;

    /**
     * Keys for folder watches.
     */
    private final WatchKey[] watchKeys;

    /**
     * Text table decoded at class initialization.
     */
    private static final String[] STRINGS;

    static
    {
        final String[] decoded = new String[57];
        final int count = decodeInto(decoded, 0, "", '\u0003', 20);
        decodeInto(decoded, count, "", '\u0002', 38);
        STRINGS = decoded;
        INSTANCE = new PluginRegistry(null, new File[0], new File[0]);
    }

    /**
     * Decodes the length-prefixed segments of the given data into the target table.
     * @param target the table to fill
     * @param count the number of entries already filled
     * @param data the encoded segments
     * @param firstLength the length of the first segment
     * @param key the key mixed into every character
     * @return the number of entries filled afterwards
     */
    private static int decodeInto(final String[] target, int count, final String data, final char firstLength,
        final int key)
    {
        char length = firstLength;
        int position = -1;
        while (true)
        {
            ++position;
            final char[] chars = data.substring(position, position + length).toCharArray();
            int index = 0;
            do
            {
                final int mask;
                switch (index % 7)
                {
                    case 0:
                        mask = 36;
                        break;
                    case 1:
                        mask = 93;
                        break;
                    case 2:
                        mask = 15;
                        break;
                    case 3:
                        mask = 3;
                        break;
                    case 4:
                        mask = 58;
                        break;
                    case 5:
                        mask = 19;
                        break;
                    default:
                        mask = 8;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                ++index;
            }
            while (index < chars.length);
            target[count++] = new String(chars).intern();
            // the character after a segment holds the length of the next one
            position += length;
            if (position >= data.length())
                return count;
            length = data.charAt(position);
        }
    }

    /**
     * Filter installable plugins.
     * @return the installable plugin filter.
     */
    private FilenameFilter createFilter()
    {
        if (Feature.DebugMode.isEnabled())
            return (dir, name)  ->
            STRINGS[20].equals(FilenameUtils.getExtension(name)) || STRINGS[36].equals(FilenameUtils.getExtension(name));
        return (dir, name) -> STRINGS[33].equals(FilenameUtils.getExtension(name));
    }

    /**
     * Inaccessible.
     */
    private PluginRegistry()
    {
        throw new IllegalAccessError(STRINGS[4]);
    }

    /**
     * Creates an instance.
     * @param env the application environment
     * @param libraryFolders folders offering installable plugins
     * @param watchFolders folders to watch for plugins
     */
    public PluginRegistry(@Nullable App2 env, File[] libraryFolders, File[] watchFolders)
    {
        this.plugins = new HashMap<>();
        this.env = env;
        for (File folder : libraryFolders)
        {
            Log.logger.debug(STRINGS[40] + folder);
            scan(folder);
        }
        WatchKey[] watchKeys1 = new WatchKey[watchFolders.length];
        try
        {
            if (watchFolders.length > 0)
            {
                WatchService service = FileSystems.getDefault().newWatchService();
                for (int index = 0; index < watchFolders.length; ++index)
                {
                    File folder = watchFolders[index];
                    Log.logger.debug(STRINGS[48] + folder);
                    scan(folder);
                    WatchKey key = folder.toPath().register(
                        service, StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_MODIFY);
                    watchKeys1[index] = key;
                    Scheduler.schedule(this::processEvents, 500L);
                }
            }
        }
        catch (final NoSuchFileException noFile)
        {
            Log.logger.warn(STRINGS[27]);
            watchKeys1 = Arrays.stream(watchKeys1).filter(Objects::nonNull).toArray(WatchKey[]::new);
        }
        catch (Exception e)
        {
            Log.logger.error(Log.stackTraceOf(e));
            watchKeys1 = new WatchKey[0];
        }
        watchKeys = watchKeys1;

        if (AssertionSettings.isEnabled())
        {
            final String[] desc = new String[0];
            for (String d : desc)
            {
                String[] parts = d.split(STRINGS[55]);
                String jar = parts[0];
                String id = parts[1];
                final Path at = Paths.get(STRINGS[34] + jar);
                String resources = parts.length == 3 ? parts[2] : null;
                loadPluginFromDir(at, id, resources);
            }
        }
    }

    /**
     * Processes events from watched content.
     */
    private void processEvents()
    {
        // when forced, the first key and the first event are taken without checking that one exists
        final boolean firstPassForced = App.options.isFirstPassForced();
        if (watchKeys == null)
            return;
        final WatchKey[] keys = watchKeys;
        Iterator<WatchEvent<?>> events;
        boolean checkKey = !firstPassForced;
        for (int index = 0; !checkKey || index < keys.length; ++index)
        {
            checkKey = true;
            final WatchKey key = keys[index];
            events = key.pollEvents().iterator();
            boolean checkEvent = !firstPassForced;
            while (!checkEvent || events.hasNext())
            {
                checkEvent = true;
                final WatchEvent<?> event = events.next();

                final Path path = ((Path) key.watchable()).resolve((Path) event.context());
                if (event.kind() == StandardWatchEventKinds.ENTRY_CREATE)
                    install(path.toAbsolutePath().toFile());
                else if (event.kind() == StandardWatchEventKinds.ENTRY_DELETE)
                    unregister(pluginIdFromFile(path.toAbsolutePath().toFile()));
            }
        }
    }

    /**
     * Loads a plugin by ID through the registry's own class loader.
     * @param id the plugin ID
     * @return <code>true</code> if successful, <code>false</code> otherwise
     */
    public boolean loadPlugin(final String id)
    {
        if (isRegistered(id))
            return true;
        final ClassLoader loader = getClass().getClassLoader();
        try
        {
            final Class<?> clazz = loader.loadClass(ClassNames.toClassName(id));
            if (clazz != null)
            {
                final Plugin plugin = instantiate(clazz, loader);
                return id.equals(register(plugin, loader)) && plugin.isActive();
            }
        }
        // class is not known
        catch (final ClassNotFoundException cnf)
        {
            Log.logger.debug(STRINGS[15] + id);
        }
        // class could not be created
        catch (final InstantiationException ie)
        {
            Log.logger.debug(STRINGS[18] + id);
        }
        // class is not accessible
        catch (final IllegalAccessException iae)
        {
            Log.logger.debug(STRINGS[21] + id);
        }
        // security manager prevents creating instances
        catch (final SecurityException se)
        {
            Log.logger.debug(STRINGS[24] + id);
        }
        catch (IllegalArgumentException | InvocationTargetException e)
        {
            Log.logger.debug(STRINGS[42] + id);
        }
        return false;
    }

    /**
     * Loads a plugin from a ".jar" file and returns the instance.
     * @param source the JAR location.
     * @return the plugin instance, <code>null</code> if none could be loaded
     */
    private Plugin loadPluginFromJar(final File source)
    {
        try (
            final JarFile jar = new JarFile(source);
        )
        {
            final Manifest manifest = jar.getManifest();
            final Attributes attributes = manifest.getMainAttributes();
            final String initializer = attributes.getValue(STRINGS[25]);
            if (initializer == null)
                return null;
            final URL pluginUrl = new URL(STRINGS[23] + source.getAbsolutePath() + STRINGS[12]);
            final URLClassLoader loader =
                URLClassLoader.newInstance(new URL[] { pluginUrl }, Thread.currentThread().getContextClassLoader());
            if (initializer != null)
            {
                final Class<?> clazz = loader.loadClass(ClassNames.toClassName(initializer));
                Log.logger.debug(STRINGS[9] + describe(clazz));
                return instantiate(clazz, loader);
            }
            Log.logger.error(String.format(STRINGS[5]));
        }
        catch (ClassNotFoundException clsNotFound)
        {
            Log.logger.error(String.format(STRINGS[28]));
        }
        catch (IOException io)
        {
            Log.logger.error(String.format(STRINGS[30]));
        }
        catch (InstantiationException e1)
        {
            Log.logger.error(String.format(STRINGS[13]));
            Log.logger.error(Log.stackTraceOf(e1));

        }
        catch (IllegalAccessException e2)
        {
            Log.logger.error(String.format(STRINGS[6]));

            Log.logger.error(Log.stackTraceOf(e2));
        }
        catch (Exception oops)
        {
            Log.logger.error(String.format(STRINGS[46]));
            Log.logger.error(Log.stackTraceOf(oops));
        }
        Log.logger.error(String.format(STRINGS[43]));
        return null;
    }

    /**
     * Loads a plugin from a directory on disk.
     * @param at the dir containing plugin files
     * @param what the ID of the plugin class to load
     * @param resources the resources dir to include
     * @return the plugin instance, <code>null</code> if loading failed
     */
    private Plugin loadPluginFromDir(final Path at, final String what, final String resources)
    {
        try
        {
            final List<URL> resourceUrls = new ArrayList<>();
            resourceUrls.add(at.resolve(STRINGS[41]).toUri().toURL());

            if (resources != null)
            {
                for (final String resourceDir : resources.split(""))
                {
                    resourceUrls.addAll(collectUrls(at.resolve(resourceDir).toFile(), at.resolve(STRINGS[38]).toFile()));
                }
            }

            URL[] urls = new URL[resourceUrls.size()];
            for (int index = 0; index < resourceUrls.size(); ++index)
                urls[index] = resourceUrls.get(index);

            final URLClassLoader loader =
                URLClassLoader.newInstance(urls, Thread.currentThread().getContextClassLoader());
            final Class<?> clazz = loader.loadClass(ClassNames.toClassName(what));
            final Plugin plugin = instantiate(clazz, loader);
            register(plugin, loader);
            return plugin;
        }
        catch (MalformedURLException e)
            { e.printStackTrace(System.err); }
        catch (ClassNotFoundException e)
            { e.printStackTrace(System.err); }
        catch (InstantiationException e)
            { e.printStackTrace(System.err); }
        catch (IllegalAccessException e)
            { e.printStackTrace(System.err); }
        catch (IOException e)
            { e.printStackTrace(System.err); }
        catch (SecurityException e)
            { e.printStackTrace(System.err); }
        catch (IllegalArgumentException e)
            { e.printStackTrace(System.err); }
        catch (InvocationTargetException e)
            { e.printStackTrace(System.err); }

        return null;
    }

    /**
     * Collects URLs from everything in a given directory.
     * @param src the source folder
     * @param dest the destination folder
     * @return a collection of URLs
     * @throws IOException if a file cannot be copied
     */
    public Collection<? extends URL> collectUrls(final File src, final File dest) throws IOException
    {
        final List<URL> resourceUrls = new ArrayList<>();
        // copy matching files from the source dir to the plugin dir if they don't exist already
        if (src.isDirectory())
        {
            final String[] toCopy = src.list((dir, name) -> name.toLowerCase().endsWith(STRINGS[45]));
            final Path pluginDir = pluginDir();
            if (!pluginDir.toFile().exists())
                pluginDir.toFile().mkdirs();
            final Path source = src.toPath();
            for (final String file : toCopy)
            {
                final File from = source.resolve(file).toFile();
                final File to = pluginDir.resolve(file).toFile();
                if (!to.exists())
                    FileUtils.copyFile(from, to);
            }

            // collect URLs of the other matching files in place
            final String[] linked = src.list((dir, name) -> name.toLowerCase().endsWith(STRINGS[53]));
            dest.toPath();
            for (final String file : linked)
            {
                resourceUrls.add(source.resolve(file).toUri().toURL());
            }
        }
        return resourceUrls;
    }

    /**
     * Instantiates a plugin, copying its bundled resources beforehand when assertions are enabled.
     * @param clazz the class to instantiate
     * @param loader the loader to use
     * @return the plugin instance
     * @throws InstantiationException if the attempt failed
     * @throws IllegalAccessException if the attempt failed
     * @throws SecurityException if the attempt failed
     * @throws IllegalArgumentException if the attempt failed
     * @throws InvocationTargetException if the attempt failed
     */
    private Plugin instantiate(Class<?> clazz, final ClassLoader loader)
        throws InstantiationException, IllegalAccessException, SecurityException,
        IllegalArgumentException, InvocationTargetException
    {
        Plugin plugin = null;
        final ClassLoader original = Thread.currentThread().getContextClassLoader();
        try
        {
            // require dependencies, if any
            if (AssertionSettings.isEnabled() && clazz.isAnnotationPresent(Bundled.class))
            {
                final File pluginDir = pluginDir().toFile();
                for (final String resource : clazz.getAnnotation(Bundled.class).value())
                {
                    final File src = Paths.get(STRINGS[50] + resource).toFile();
                    try
                    {
                        collectUrls(src, pluginDir);
                    }
                    catch (IOException e1)
                    {
                        Log.logger.debug(String.format(STRINGS[8], src, pluginDir));
                    }
                }
            }
            // ensure it's an assignable class
            if (!Plugin.class.isAssignableFrom(clazz))
                Log.logger.error(String.format(STRINGS[29], describe(clazz)));
            // create the plugin instance
            Thread.currentThread().setContextClassLoader(loader);
            final Object obj = clazz.newInstance();
            if (Plugin.class.isInstance(obj))
                plugin = Plugin.class.cast(obj);
            else
                Log.logger.warn(String.format(STRINGS[39], describe(clazz)));
        }
        catch (Throwable failure)
        {
            Thread.currentThread().setContextClassLoader(original);
            if (plugin == null)
            {
                Log.logger.debug(STRINGS[16]);
                // get all methods
                for (final Method method : clazz.getDeclaredMethods())
                    Log.logger.debug(STRINGS[2] + describe(method));
                // get all interfaces
                Log.logger.debug(STRINGS[17]);
                for (final Class<?> interfaze : clazz.getInterfaces())
                    Log.logger.debug(STRINGS[47] + describe(interfaze));
                // walk up the super classes
                while (clazz != null && !clazz.equals(Object.class))
                {
                    clazz = clazz.getSuperclass();
                    Log.logger.debug(STRINGS[51] + describe(clazz));
                }
            }
            else
            {
                Log.logger.debug(STRINGS[1]);
            }
            throw failure;
        }
        Thread.currentThread().setContextClassLoader(original);
        if (plugin == null)
        {
            Log.logger.debug(STRINGS[11]);
            // get all methods
            for (final Method method : clazz.getDeclaredMethods())
                Log.logger.debug(STRINGS[47] + describe(method));
            // get all interfaces
            Log.logger.debug(STRINGS[44]);
            for (final Class<?> interfaze : clazz.getInterfaces())
                Log.logger.debug(STRINGS[47] + describe(interfaze));
            // walk up the super classes
            while (clazz != null && !clazz.equals(Object.class))
            {
                clazz = clazz.getSuperclass();
                Log.logger.debug(STRINGS[10] + describe(clazz));
            }
        }
        else
        {
            Log.logger.debug(STRINGS[54]);
        }
        return plugin;
    }

    /**
     * Captures method details for reporting.
     * @param method the method to describe
     * @return a description of the method
     */
    private static String describe(final Method method)
    {
        return MessageFormat.format(STRINGS[0], method.toGenericString());
    }

    /**
     * Captures class details for reporting.
     * @param clazz the class to describe
     * @return a description of the class
     */
    private static String describe(final Class<?> clazz)
    {
        return MessageFormat.format(STRINGS[37],
            clazz.getSimpleName(), clazz.getCanonicalName(), clazz);
    }

    /**
     * Computes the plugin ID associated with a ".jar" file.
     * @param source File containing the plugin
     * @return the plugin ID, <code>null</code> if none can be determined
     */
    private String pluginIdFromFile(final File source)
    {
        final Plugin plugin = loadPluginFromJar(source);
        return plugin != null ? plugin.getId() : null;
    }

    /**
     * Gets the directory where application plugins target.
     * @return the path to the directory
     */
    private Path pluginDir()
    {
        if (AssertionSettings.isEnabled())
            return new File(STRINGS[56]).toPath();
        final AppContext2 context = AppContext2.getInstance();
        return context.getWorkDir().resolve(STRINGS[26]);
    }

    /**
     * Placeholder for removing a plugin; does nothing.
     * @param id the plugin ID
     */
    public void unregister(final String id)
    {
    }

    /**
     * Registers a plugin and hands it its loader and environment.
     * @param plugin the plugin to register
     * @param loader the loader of the plugin
     * @return the plugin's ID, <code>null</code> if there is no plugin
     */
    private String register(final Plugin plugin, final ClassLoader loader)
    {
        String result = null;
        if (plugin != null)
        {
            plugins.put(plugin.getId(), plugin);
            plugin.attachLoader(loader);
            plugin.initialize(env, this);
            Log.logger.debug(STRINGS[14] + plugin.getClass().getSimpleName());
            result = plugin.getId();
        }
        return result;
    }

    /**
     * Installs a plugin.
     * @param source <code>File</code> reference to the plugin
     * @return the plugin's ID (<code>null</code> if installation was unsuccessful)
     */
    public String install(final File source)
    {
        Log.logger.debug(STRINGS[31] + source);
        Plugin plugin = loadPluginFromJar(source);
        if (!isValid(plugin))
        {
            Log.logger.error(String.format(STRINGS[22], source.toString()));
            return null;
        }
        if (isRegistered(plugin.getId()))
        {
            Log.logger.error(String.format(STRINGS[3], plugin.getId()));
            return plugin.getId();
        }
        if (!extractResources(source))
        {
            Log.logger.error(String.format(STRINGS[7], plugin.getId()));
            return null;
        }
        String id = register(plugin, plugin.getClass().getClassLoader());
        return id;
    }

    /**
     * Checks if a plugin with the specified ID has been registered.
     * @param id the plugin ID
     * @return <code>true</code> if the plugin is known, <code>false</code> otherwise
     */
    private boolean isRegistered(final String id)
    {
        return plugins.getOrDefault(id, null) != null;
    }

    /**
     * Extracts resources from a plugin bundle jar.
     * @param source source of the plugin
     * @return <code>false</code> if the bundle could not be read, <code>true</code> otherwise;
     * failures to copy single files are only logged
     */
    private boolean extractResources(File source)
    {
        try (
            final JarFile jar = new JarFile(source);
        )
        {
            final Enumeration<JarEntry> jarEntries = jar.entries();
            final Path target = pluginDir();
            // ensure the directory exists
            final File parent = target.toFile();
            if (!parent.exists())
                parent.mkdir();
            // examine jar entries, then extract as needed
            while (jarEntries.hasMoreElements())
            {
                final JarEntry entry = jarEntries.nextElement();
                final String name = entry.getName();
                if (name.endsWith(STRINGS[35]))
                {
                    final File extracted = target.resolve(FilenameUtils.getName(name)).toFile();
                    // write the file
                    if (!extracted.exists())
                    {
                        // copy the entry out of the jar
                        try (
                            final InputStream stream = jar.getInputStream(entry);
                        )
                        {
                            extracted.createNewFile();
                            OutputStream output = new BufferedOutputStream(new FileOutputStream(extracted), 4096);
                            IOUtils.copy(stream, output);
                            output.close();
                        }
                        catch (Exception e1)
                        {
                            Log.logger.debug(Log.stackTraceOf(e1));
                            // keep trying on remaining resources
                        }
                    }
                }
            }
            System.out.println(STRINGS[52] + System.getProperty(STRINGS[19]));
        }
        catch (IOException e)
        {
            Log.logger.debug(Log.stackTraceOf(e));
            return false;
        }
        return true;
    }

    /**
     * Checks if a plugin is valid for use in the application.
     * @param plugin the plugin to check
     * @return <code>true</code> if the plugin is valid for use, <code>false</code> otherwise
     */
    private boolean isValid(final Plugin plugin)
    {
        return plugin != null && plugin.isUsable();
    }

    /**
     * Installs plugins from a source.
     * @param source a plugin file or a folder holding plugin files
     */
    public void scan(final File source)
    {
        if (!source.exists())
            return;
        if (source.isDirectory())
        {
            File[] plugins = source.listFiles(createFilter());
            for (final File plugin : plugins)
                install(plugin);
        }
        else
            install(source);
    }

    /**
     * Gets a registry instance for the app.
     * @param m the application
     * @return a registry instance
     */
    static PluginRegistry create(final App2 m)
    {
        boolean debugMode = App.options.isDevMode();
        final PluginRegistry registry = new PluginRegistry(m, new File[0], new File[0]);
        if (!debugMode)
            Checks.reset(new int[4]);
        return registry;
    }

    /**
     * Test bed for the enclosing type.
     * @param args command-line arguments
     */
    public static void main(final String[] args)
    {
        boolean debugMode = App.options.isDevMode();
        System.out.println(STRINGS[49]);
        PluginRegistry registry = PluginRegistry.create(null);
        // install a plugin
        registry.install(new File(STRINGS[32]));
        if (Checks.current() != null)
            return;
        App.options.setDevMode(!debugMode);
    }

    /**
     * Collects menu entries from the plugin registry.
     * @param target the primary form to attach to
     * @return menu entries from all loaded plugins
     */
    public List<MenuEntry> collect(final Object target)
    {
        final List<MenuEntry> list = new ArrayList<>();
        collect(target, list);
        return list;
    }

    /**
     * Collects menu entries from all loaded plugins, incorporating additions
     * into the given container.
     * @param target the form to which new components will be attached
     * @param subjects containing menu entries
     */
    public void collect(final Object target, final List<MenuEntry> subjects)
    {
        // when forced, the first entry is taken without checking that one exists
        final boolean firstPassForced = App.options.isFirstPassForced();
        final Iterator<Map.Entry<String, Plugin>> entries = plugins.entrySet().iterator();
        boolean checkEntry = !firstPassForced;
        while (!checkEntry || entries.hasNext())
        {
            checkEntry = true;
            entries.next().getValue().contribute(target, subjects);
        }
    }

    /**
     * Adds a new plugin path.
     * @param path the path to add
     * @throws IOException if a file to be copied isn't accessible
     */
    public void addPath(final String path) throws IOException
    {
        collectUrls(new File(path), new File(""));
    }
}
