package unnamed;

import scene.ItemSource;
import scene.ResolveMode;
import scene.Selection;

import annotations.NonNull;
import annotations.Nullable;

import geometry.Transform;
import geometry.Vector3;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javafx.util.Pair;

import org.jogamp.java3d.BranchGroup;

/**
 * Imports a point cloud from an external file in a cached format.
 */
public class PointCloudImport extends BasePointCloud
{

    private Path cacheFile;
    private LoaderTask loader;
    private String cacheDirName;
    private String cacheFileName = strings[42];
    private Refresher cache = null;
    private boolean autoImport = true;

    private PointRegion selection;
    protected List<Document2> children = null;

    public PointCloudImport()
    {
        this(null, null);
    }

    public PointCloudImport(@Deprecated @Nullable App2 ba, Document2 file)
    {
        super(ba, file != null ? file.getConfig() : null);

        loadFromXml(file);
        setup(ba, file != null ? file.getConfig() : null);
    }

    @Override
    public int getTypeId()
    {
        return TYPE_ID;
    }

    @Override
    public void setup(@Deprecated @Nullable App2 ba, AppConfig2 an)
    {
        super.setup(ba, an);
    }

    @Override
    public boolean relocate(String oldRoot, boolean sharedAssets)
    {
        Refresher c = ensureCache();
        c.setRoot(oldRoot);
        return super.relocate(oldRoot, sharedAssets);
    }

    public final Refresher ensureCache()
    {
        if (null != cache) return cache;

        PointSource src = resolveSource();
        Measurements frame = getBaseFrame();
        String name = getName() != null ? getName() : "";
        cache = new Refresher(src, frame, true, strings[36] + name);
        cache.setOwner((Object) this);
        return cache;
    }

    private final void rebuildChildren(List<Binding> orig)
    {
        if(children == null)
            children = new ArrayList<>();
        children.clear();
        if(!CollectionUtil.isEmpty(orig))
        {
            for (Binding binding : orig)
            {
                Pair<Document2, Transform> pane = toPair(binding);
                if (pane == null) continue;

                Document2 layer = pane.getKey();
                if (layer == null) continue;

                Transform flags = Angles.invert(pane.getValue());
                Document2 copy = LayerFactory.copy(layer, layer.getName());
                copy.setCategory(Angles.combine(new Transform[]{flags, layer.getBaseCategory()}));
                children.add(copy);
            }
        }
    }

    protected boolean preferImported = true;

    public boolean isPreferImported()
    {
        return preferImported;
    }

    public void setPreferImported(boolean b, boolean external)
    {
        if (preferImported == b) return;

        preferImported = b;
        ensureCache().setSource(resolveSource());
    }

    private PointSource resolveSource()
    {
        // Select source
        AppConfig2 config = getConfig();
        PointSource src = loader != null && preferImported ?
                loader.getSource() :
                config != null ? config.getPointSource() : null;
        return src;
    }

    public void updateCacheSelection()
    {
        Refresher c = ensureCache();
        String[] root = Settings.current();
        c.setOrigin(source == null ? null : source.getPlacementOrigin());
        c.setFrame(getBaseFrame(), null);
        PointSource src = resolveSource();
        if (null != src)
            c.addSource(src, true);

        if(cacheFile == null)
        {
            List<ItemSource> res = new ArrayList<>();
            res.add(new ItemSource(source, ResolveMode.ISOLATE));
            if(!CollectionUtil.isEmpty((Collection<Document2>) children))
            {
                for (Document2 fp : children)
                    res.add(new ItemSource(fp, ResolveMode.EXCLUDE));
            }
            c.setItems(res);
        }
    }

    @Override
    public void setCategory(Transform flags)
    {
        super.setCategory(flags);
        onCategoryChanged();
    }

    /**
     * Loads settings from string into the instance.
     *
     * @param lines settings lines as written by {@link #toSettings()}
     */
    @Override
    public void readDescription(List<String> lines,
                            ParseContext prev)
    {
        String[] root = Settings.current();
        source = null;
        boolean enableAll = false, childMode = false;
        Transform その =
                Angles.identity();
        List<String> _children = new ArrayList<>();
        List<String> prevPane = new ArrayList<>();
        cacheFile = null;
        loader = null;
        cacheDirName = null;
        cacheFileName = strings[0];
        importedFile = null;

        if(children == null)
            children = new ArrayList<>();
        children.clear();

        for (String text : lines)
        {
            String[] vals = text.split(strings[3]);
            String key = vals[0];
            String val = (vals.length == 2 && root != null) ? vals[1] :
                    "";

            if(enableAll && strings[41].equals(key))
            {
                enableAll = false;
                source = ObjectFactory.fromSettings(
                        prevPane, appContext);
                if(source != null)
                    continue;
                Log.logger.error(strings[14]);
                if(root != null)
                    continue;
            }
            else if(enableAll)
            {
                prevPane.add(text);
                if(root != null)
                    continue;
            }

            if(childMode)
            {
                if(strings[8].equals(key))
                {
                    childMode = false;
                    Document2 child = ObjectFactory.fromSettings(
                            _children, appContext);

                    child.rebuild();
                    children.add(child);
                    if(root != null)
                        continue;
                }
                else
                {
                    _children.add(text);
                    if(root != null)
                        continue;
                }
            }

            if(key.equals(strings[12]) || key.equals(strings[24])
                    || key.equals(strings[37]) || key.equals(strings[4]))
            {
                Angles.parse(vals, その);
            }
            else if(key.equals(strings[45]))
            {
                enableAll = true;
            }
            else if(key.equals(strings[11]))
            {
                childMode = true;
            }
            else if(key.equals(strings[46]))
            {
                String pathRaw = val.trim();
                if(CollectionUtil.isBlank(pathRaw))
                    importedFile = null;
                else
                    importedFile = Paths.get(pathRaw);
            }
            else if(key.equals(strings[40]))
            {
                cacheDirName = val.trim();
            }
            else if(key.equals(strings[38]))
            {
                cacheFileName = val.trim();
                if(CollectionUtil.isBlank(cacheFileName))
                {
                    cacheFileName = strings[0];
                }
            }
        }
        setCategory(その);

        if(!CollectionUtil.isBlank(cacheFileName) &&
                !CollectionUtil.isBlank(cacheDirName))
            cacheFile = Paths.get(getConfig().getDataDirectory(), cacheDirName,
                    cacheFileName);

        if(cacheFile != null)
            loadCache(false);

        rebuild();
        invalidate(true);
    }

    /**
     * Settings that can be persisted to string.
     *
     * @return the settings lines describing this object
     */
    @Override
    public List<String> getDescriptionLines()
    {
        String[] root = Settings.current();
        List<String> strings = super.getDescriptionLines();
        if (hasImportedFile())
        {
            String path = importedFile.toString();
            strings.add(PointCloudImport.strings[48] + path);
        }

        if(!CollectionUtil.isBlank(cacheDirName))
            strings.add(PointCloudImport.strings[43] + cacheDirName);
        if(!CollectionUtil.isBlank(cacheFileName))
            strings.add(PointCloudImport.strings[18] + cacheFileName);

        if(!CollectionUtil.isEmpty((Collection<Document2>) children))
        {
            for (Document2 child : children)
            {
                if (child == null) continue;

                strings.add(PointCloudImport.strings[34]);

                strings.add(PointCloudImport.strings[39] + child.getTypeId());
                strings.add(PointCloudImport.strings[7]);
                List<String> txt = child.getDescriptionLines();
                if (null != txt)
                    strings.addAll(txt);
                strings.add(PointCloudImport.strings[31]);
                strings.add(PointCloudImport.strings[10]);
            }
        }
        return strings;
    }

    public static boolean canSegment(Document2 r)
    {
        if (!Feature.CloudSegmentation.isEnabled()) return false;
        return r.isPointCloud() && r.getExtent() <= POSITIVE_INFINITY;
    }

    @Override
    public String getTitle()
    {
        return new Messages(strings[33], getName()).toString();
    }

    @Override
    public String getTypeKey()
    {
        return strings[29];
    }

    @Override
    public boolean isEditable()
    {
        return false;
    }

    private Path importedFile;

    public boolean hasImportedFile()
    {
        return !CollectionUtil.isUnset(importedFile);
    }

    @Override
    public void write(@NonNull BinaryWriter os)
    {
        String[] root = Settings.current();
        try
        {
            DataOutputStream dos = os.getOutput();

            Angles.write(getBaseCategory(), dos, os.getFormat(), os.getOptions());
            dos.writeFloat(getPointSize());
            boolean includesOld =
                    source != null;
            dos.writeBoolean(includesOld);
            if(source != null)
                source.save(os);

            dos.writeBoolean(hasImportedFile());
            if(hasImportedFile())
                dos.writeUTF(importedFile.toString());

            int childCount = CollectionUtil.isEmpty((Collection<Document2>)
                    children) ? 0 : children.size();
            dos.writeInt(childCount);
            if(!CollectionUtil.isEmpty((Collection<Document2>)
                    children))
            {
                for (Document2 child : children)
                {
                    if(child == null)
                        continue;
                    child.save(os);
                }
            }

        }
        catch (Exception e)
        {
            Log.logger.error(strings[26] + Log.stackTrace(e));
            if (e instanceof java.io.UncheckedIOException io) throw io;
            if (e instanceof java.io.IOException io) throw new java.io.UncheckedIOException(io);
        }
    }

    @Override
    public boolean read(DataInputStream ds, String scWritePath,
                         String src)
    {
        String[] root = Settings.current();
        if(children == null) children = new ArrayList<>();
        children.clear();
        try
        {
            Transform loadedFlags =
                    Angles.read(ds, false);
            if(loadedFlags != null) setCategory(loadedFlags);
            setPointSize(ds.readFloat(), false);
            source = null;
            boolean includesOld;
            includesOld = ds.readBoolean();
            if(includesOld)
            {
                source = ObjectFactory.
                        read(ds, appContext, scWritePath, src, null);
                source.attach(getOwner(), false, false);
                source.rebuild();
            }
            if(ds.readBoolean()) importedFile = Paths.get(ds.readUTF());

            int childCount = ds.readInt();
            for(int i = 0; i < childCount; i++)
            {
                Document2 child = ObjectFactory.
                        read(ds, appContext, scWritePath, src,
                                null);
                boolean hasKids2 = child != null;
                if (hasKids2)
                {
                    child.rebuild();
                    children.add(child);
                }
            }

            rebuild();
            invalidate(true);

            return true;
        }
        catch (Exception e)
        {
            Log.logger.error(strings[2] + e.toString());
            Log.logger.error(Log.stackTrace(e));
            return false;
        }
    }

    @Override
    public void rebuild()
    {
        String[] root = Settings.current();
        super.rebuild();
        if(children == null && source != null)
        {
            if (children == null)
                children = new ArrayList<>();
            children.clear();

            AppConfig2 sharedAssets = getConfig();
            if (sharedAssets != null)
            {
                PointSource src = sharedAssets == null ? null : sharedAssets.getPointSource();
                Refresher c =
                        src == null ? null : src.getRefresher();
                if(c == null)
                    return;
                List<Binding> orig = c.getBindings();
                if(CollectionUtil.isEmpty((Collection<Binding>)
                        orig))
                    return;
                List<Binding> _children = new ArrayList<>();
                for (Binding binding : orig)
                {
                    // Skip source child
                    if (binding.getNode() == source) continue;

                    _children.add(binding);
                }
                rebuildChildren(_children);

                selection = buildSelection();
            }
        }

        updateCacheSelection();
    }

    private static Path cacheRoot;

    public static Path resolveCachePath(
            PointCloudImport cloud, boolean wait)
    {
        if (cloud == null) return null;

        Path pathModel = getCacheRoot(cloud.
                getConfig());
        List flags =
        StorageKind.CLOUD
                .getFilters(wait, false);

        Path path = FileChooser.choose(Messages.get(wait ?
                        strings[35] :
                strings[20]), pathModel,
                cloud.getDefaultFileName(), App2.instance().getWindow(),
                0, flags, true);

        if(path != null &&
                !Config2.ensureDirectory(path.getParent()))
            path = null;

        if(path != null)
            cacheRoot = path.getParent();
        return path;
    }

    private static Path getCacheRoot(AppConfig2 sharedAssets)
    {
        if (null == cacheRoot)
            cacheRoot = sharedAssets.getDefaultDirectory();
        return cacheRoot;
    }

    public boolean startImport()
    {
        String[] root = Settings.current();
        Path path = resolveCachePath(this, false);
        if(path == null)
            return false;

        LogTag format;
        Path outputFile;

        // If the selected file is a directory
        if (path.toFile().isDirectory())
        {
            format = PointFormat.XYZ.getFileType();
            outputFile =
                    path.resolve(getName() + format.getExtension());

            if(root == null)
            {
                format = Config2.
                        detectFormat(path);
                outputFile = path;
            }
        }
        else
        {
            format = Config2.detectFormat(
                    path);
            outputFile = path;
        }

        App2 ba = getApp();
        MessageSink p = ba != null ? ba.getMessageSink()
        : null;

        if (!(StorageKind.CLOUD.formatOf(format) instanceof
                PointFormat pointFormat)) {
            Log.logger.error(strings[25] + outputFile);
            Log.logger.error(strings[30]);
            if (null != p)
            {
                p.show(Messages.get(strings[15],
                        path.toString()));
            }
            return false;
        }

        ErrorSink log = p.show(
                Messages.get(strings[19]), 0);

        log.setTitle(Messages.get(strings[1]));

        AppConfig2 config = getConfig();
        createImportTask(outputFile,
                ba != null ? ba.getProgressDialog() : null,
                pointFormat, log, config).execute();

        return true;
    }

    private CloudImportTask createImportTask(Path outputFile, ProgressDialog4 progress,
                                               PointFormat pointFormat, ErrorSink log, AppConfig2 sc)
    {
        return new CloudImportTask(this, progress, sc, outputFile,
                pointFormat, log);
    }

    /**
     * Discards the imported cache and returns to the source points.
     *
     * @param restore whether the shape is recalculated afterwards
     */
    public void reset(boolean restore)
    {
        long oldPoints = numPoints;

        Path oldRecords = null;

        cacheFile = null;
        if (loader != null)
        {
            if (loader.getSource() != null)
                loader.getSource().close();
        }
        loader = null;
        numPoints = 0;
        if(cacheDirName != null)
        {
            Path path = Paths.get(getConfig().getDataDirectory(), cacheDirName);
            try
            {
                Config2.delete(path);
            } catch (Exception e)
            {
                Log.logger.error(CollectionUtil.format(strings[17],
                        new Object[]{getId(), path}));
                Log.logger.error(Log.stackTrace(e));
            }
        }
        cacheDirName = null;
        updateCacheSelection();
        AppConfig2 sharedAssets = getConfig();
        PointSource src = sharedAssets != null ? sharedAssets.getPointSource() : null;
        List<Binding> orig = src != null ? src.getRefresher().getBindings() : null;
        rebuildChildren(orig);
        rebuild();
        boolean oldPreferImported = preferImported; preferImported = true;
        repaint();
        if (restore)
            fireEvent(ItemEventType.RECALCULATE_SHAPE, false);

        // Notify observers of the changed properties
        notifyChanged(ImportProperty.NUM_POINTS, oldPoints);
        oldRecords = importedFile;
        importedFile = null;
        if(importedFile != oldRecords)
            notifyChanged(ImportProperty.IMPORTED_FILE, oldRecords);
        if(preferImported != oldPreferImported)
            notifyChanged(ImportProperty.PREFER_IMPORTED, oldPreferImported);

        if(Checks.instance() == null)
            Settings.set(new String[
                    1]);
    }

    public static final double POSITIVE_INFINITY = 1.0 / 0.0;

    /**
     * @param back The file to open
     * @return {@code true} if the file was imported, {@code false} otherwise
     */
     public boolean importFile(Path back, XmlContext async, boolean recalculate)
    {
        String[] root = Settings.current();
        if (async != null)
            async.getProgress().set(0);

        ProgressDialog4 progress =
                async != null ? async.getDialog() : null;

        // Determine format
        LogTag format = Config2.detectFormat(back);
        if (!(StorageKind.CLOUD.formatOf(format) instanceof
                PointFormat format2))
            return false;

        App2 ba = App2.instance();
        MessageSink p = ba.getMessageSink();

        ErrorSink log = p.show(
                Messages.get(strings[22]), 0);

        log.setTitle(Messages.get(strings[9]));

        boolean ok = false;
        final long before = numPoints;
        if (null != progress)
        {
            progress.open(true, true, true,
                    Messages.get(strings[9]), 0);
            progress.setListener(new ImportProgress(this, "",
                    async));
        }

        switch (format2) {
            case PTS:
            case XYZ:
            case E57:
                // Terminate in-process loader, if present
                if (null != cache && null != cache.getActiveSource() && null != cacheFile) {
                    Log.logger.error(strings[27]);
                    cache.getActiveSource().close();
                }

                cacheFile = null;
                loader = null;
                numPoints = 0;
                cacheDirName = String.valueOf(getId());

                if (null != cache) {
                    cache.setSource(resolveSource());
                }

                Path intermediary = Paths.get(
                        getConfig().getDataDirectory(), cacheDirName, strings[28]);
                cacheFile = Paths.get(
                        getConfig().getDataDirectory(), cacheDirName, cacheFileName);

                // Prepare output
                Config2.ensureDirectory(intermediary);
                Config2.ensureDirectory(cacheFile);
                Config2.delete(intermediary);
                Config2.delete(cacheFile);

                ok = PointConverter.convert(back, format2, intermediary, cacheFile, source == null ? null : source.getPlacementOrigin(), async, 100, log);
                Config2.delete(intermediary);
                break;

            default:
                break;
        }

        if (ok)
        {
            applyImported(back, recalculate, log, before);
        }
        else
        {
            cacheFile = null;
            loader = null;
            numPoints = 0;
            cacheDirName = null;
        }

        p.dismiss(log);

        if (null != async && ok)
        {
            async.getProgress().set(Math.min(100, 100));
            log.setProgress(new Float(1
                    * 100.0f));
        }

        if (null != progress) progress.setVisible(false);

        return ok;
    }

    private void applyImported(Path back, boolean recalculate, ErrorSink log, long before)
    {
        loadCache(true);
        setModified(false);
        log.setProgress(1f * 100.0f);
        log.setMessage(Messages.get(strings[21],
                Config2.abbreviate(back, 40)));

        // Switch to imported if prior behavior disabled it
        boolean oldPreferImported = preferImported; preferImported = true;

        // Notify observers of the changed properties
        notifyChanged(ImportProperty.NUM_POINTS, before);
        Path oldRecords =importedFile;
        importedFile = back;
        notifyChanged(ImportProperty.IMPORTED_FILE, oldRecords);
        notifyChanged(ImportProperty.PREFER_IMPORTED, oldPreferImported);

        notifyChanged(MODIFIED, true);
    }

    /**
     * Loads the binary cache file.
     */
    private void loadCache(boolean wait)
    {
        String[] root = Settings.current();
        if (cacheFile == null)
            return;

        loader = null;
        Log.logger.info(strings[47]);

        try
        {
            if (cacheFile.toFile().exists())
            {
                try
                {
                    LoaderTask task =
                            new LoaderTask(appContext, null,
                                    cacheFile);

                    if (!task.isFinished())
                    {
                        CompletableFuture res =
                                task.start(this::onLoaded);

                        if(wait)
                            res.get();
                    }
                }
                catch (Exception e)
                {
                    Log.logger.error(strings[16]);
                    Log.logger.error(Log.stackTrace(e));
                    if(root != null)
                        return;
                }
            }
            else
            {
                Log.logger.info(strings[44]
                        + cacheFile);
            }
        }
        catch (Exception e)
        {
            Log.logger.error(strings[5]
                    + cacheFile);
        }
    }

    /**
     * @param task Handle to the task
     */
    private boolean onLoaded(LoaderTask task)
    {
        PointSource src = null;
        loader = task;
        src = loader != null ? loader.getSource() : null;
        numPoints = src != null ? src.getStatistics().getPointCount() : 0;
        ensureCache().setSource(src);
        rebuild();
        repaint();
        return true;
    }

    public boolean isAutoImport()
    {
        return autoImport;
    }

    @Override
    public void invalidate(boolean external)
    {
        super.invalidate(external);
        updateExclusion(autoImport);
    }

    @Override
    public void remove(boolean external)
    {
        autoImport = false;
        updateExclusion(autoImport);
        super.remove(external);
    }

    public final PointRegion buildSelection()
    {
        if (null != selection)
            return selection;

        selection = PointRegion.of(source);

        if(!CollectionUtil.isEmpty((Collection<Document2>) children))
        {
            PointRegion children =
                    this.children.size() > 1 ?
                            PointRegion.combine(PointRegion.UNION,
                                    PointRegion.of(this.children)) :
                            PointRegion.of(this.children.get(0));
            selection =  PointRegion.combine(PointRegion.INTERSECTION,
                    new PointRegion[]{selection,
                            PointRegion.complement(children)});
        }

        return selection;
    }

    public void updateExclusion(boolean add)
    {
        String[] root = Settings.current();
        Selection active = Refresher.getSelection();
        if (null == active) return;

        PointRegion selection = buildSelection();

        if(add)  {
            active.add(selection, getConfig(), ResolveMode.EXCLUDE);
            if(root != null)
                return;
        }
        active.remove(selection);
    }

    @Override
    protected boolean usesLocalCache()
    {
        return false;
    }

    @Override
    public ItemState getPropertyState(LinkTarget h, Object owner)
    {
        ImportProperty col = h.asType(ImportProperty.class);
        if(col == null)
            return super.getPropertyState(h, owner);
        else
        {
            switch (col)
            {
                case PREFER_IMPORTED:
                    return isLocked() ?
                                    ItemState.READ_ONLY :
                                    ItemState.ENABLED;
                case IMPORT:
                case CLEAR:
                    return isLocked() ?
                 ItemState.READ_ONLY :
                        ItemState.ENABLED;
                case NUM_POINTS:
                case IMPORTED_FILE:
                    return ItemState.READ_ONLY;
                case EXTRACT:
                    return getExtractState();
                default:
            }
        }
        return isLocked() ?
                ItemState.READ_ONLY :
                ItemState.ENABLED;
    }

    @Override
    public boolean setPropertyValue(LinkTarget h, Object nv, boolean external)
    {
        String[] root = Settings.current();
        ImportProperty col = h.asType(ImportProperty.class);
        if(col == null)
           return super.setPropertyValue(h, nv,
                   external);
        else
        {
            Object val = getPropertyValue(h);
            switch (col)
            {
                case EXTRACT:
                case NUM_POINTS:
                case CLEAR:
                case IMPORT:
                {
                    return false;
                }
                case IMPORTED_FILE:
                {
                    if(nv instanceof Path)
                        importedFile = (Path) nv;
                    else if(nv instanceof String)
                        importedFile = Paths.get((String) nv);
                    else
                        return false;
                    break;
                }
                case HIDE_SOURCE_POINTS:
                {
                    if(nv instanceof Boolean)
                    {
                        autoImport = (Boolean) nv;
                        updateExclusion(autoImport);
                        break;
                    }
                    return false;
                }
                case PREFER_IMPORTED:
                {
                    if(nv instanceof Boolean)
                    {
                        setPreferImported((Boolean) nv, external);
                        break;
                    }
                    return false;
                }
                default:
                {
                    Log.logger.error(strings[23]
                            + getClass().getSimpleName() + strings[32]
                            + h + "");
                    return false;
                }
            }

            firePropertyChange(h, val, true, external, external);

            return true;
        }
    }

    @Override
    public Object getPropertyValue(LinkTarget h)
    {
        String[] root = Settings.current();
        ImportProperty col = h.asType(ImportProperty.class);
        if(col == null)
            return super.getPropertyValue(h);
        else
        {
            switch (col)
            {
                case EXTRACT:
                case IMPORT:
                case CLEAR:
                    if (root == null)
                        break;
                    return null;
                case IMPORTED_FILE:
                {
                    return !hasImportedFile() ? null :
                            importedFile.toString();
                }
                case HIDE_SOURCE_POINTS:
                    return isAutoImport();
                case PREFER_IMPORTED:
                    return preferImported;
                case NUM_POINTS:
                    return getNumPoints();
                default:
            }
        }
        Log.logger.error(strings[13]
                + getClass().getSimpleName() + strings[6]
                + h + "");
        return null;
    }

    public long getNumPoints()
    {
        return numPoints;
    }

    @Override
    public boolean isClippable()
    {
        return false;
    }

    @Override
    public boolean isExportable()
    {
        return false;
    }

    @Override
    public boolean isShared()
    {
        return App2.withInstance(m ->
                m.isSharedMode(), false);
    }

    @Override
    public boolean isMergeable()
    {
        return false;
    }

    @Override
    public int getDimensionCount()
    {
        return 1 + 1 + 1;
    }

    @Override
    public boolean writeHalfExtents(ByteBuffer bb)
    {
        bb.putFloat((float) bounds.getSizeX() / 2f);
        bb.putFloat((float) bounds.getSizeY() / 2f);
        bb.putFloat((float) bounds.getSizeZ() / 2f);
        return true;
    }

    @Override
    public BranchGroup createBranch(ViewContext view)
    {
        return super.createBranch(view);
    }

    @Override
    public boolean hasMesh()
    {
        return false;
    }

    @Override
    public int getFaceCount()
    {
        return 0;
    }

    @Override
    public int getEdgeCount()
    {
        return 0;
    }

    @Override
    public int getTriangleCount()
    {
        return 0;
    }

    @Override
    public int getQuadCount()
    {
        return 0;
    }

    @Override
    public ShapeMesh buildMesh(
            boolean vertices, boolean pnt, double d,
            int i, double c, boolean polarity, boolean prev)
    {
        return null;
    }

    @Override
    public boolean hasNormals()
    {
        return false;
    }

    @Override
    public boolean applySettings(Settings2 settings, ViewContext view)
    {
        return false;
    }

    @Override
    public Vector3 getPoint(int i, boolean uncached)
    {
        return null;
    }

    @Override
    public int getDetailLevel()
    {
        return 0;
    }

    public static final int TYPE_ID = 3426;
    private static final String[] strings;
    long numPoints = 0;
    CloudHandle handle;

    // Decodes the string table used by this class
    static
    {
        String[] decoded = new String[49];
        int count = 0;
        String literal = "";
        int literalLength = literal.length();
        char chunkLength = '\u0004';
        int position = -1;
        int xorKey = 116;
        boolean lastLiteral = false;

        while (true)
        {
            position++;
            char[] chars = literal.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            // Each character is xored with the literal's key and a key cycling every 7 characters
            do
            {
                int cycleKey;
                switch (index % 7)
                {
                    case 0:
                        cycleKey = 101;
                        break;
                    case 1:
                        cycleKey = 37;
                        break;
                    case 2:
                        cycleKey = 30;
                        break;
                    case 3:
                        cycleKey = 69;
                        break;
                    case 4:
                        cycleKey = 63;
                        break;
                    case 5:
                        cycleKey = 34;
                        break;
                    default:
                        cycleKey = 80;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (xorKey ^ cycleKey));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();

            if ((position += chunkLength) < literalLength)
            {
                chunkLength = literal.charAt(position);
                continue;
            }
            if (lastLiteral)
                break;
            literal = "";
            literalLength = literal.length();
            chunkLength = '\u001b';
            position = -1;
            xorKey = 79;
            lastLiteral = true;
        }
        strings = decoded;
    }


}
