/*
 * Loads, caches and stores the program's models (Picture objects) from several sources.
 * getResource looks in the in-memory caches first, then the record store under "/resor", then the
 * classpath, then the sdcard. If still nothing is found, it can make a placeholder from the file
 * name and ask the server for the data. Every stream path ends in createModel, which picks the
 * model class from a four-byte type tag. Shared static state covers the lazily opened FileSystem,
 * the root path and the store name, while each instance keeps caches by base name plus fixed-size
 * groups of models.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class ResourceManager {
    /**
     * Shared instance; getJarResource also uses its class to resolve classpath resources.
     */
    public static final ResourceManager INSTANCE = new ResourceManager();
    public static boolean initialized;
    public static boolean cacheEnabled;
    /**
     * When false, getResource and openResourceStream never try the sdcard.
     */
    public static boolean sdcardEnabled;
    /**
     * Optional classpath prefix tried before the bare path, and also sent with each server
     * request.
     */
    private static String rootPath = "";
    private static boolean jarLookupDisabled;
    private static FileSystem fileSystem;
    /**
     * Base name of the record-store file system (numbered variants like "modeldb#2" are also
     * scanned), and the sdcard folder name.
     */
    public static String storeName = "modeldb";
    /**
     * Started at most once, by the first getResourceAsync call that queues a model.
     */
    public Thread loaderThread;
    /**
     * Template for server requests; it must be set before fetchFromServer runs, or the call fails
     * and only logs.
     */
    public Packet netRequest;
    private Vector pendingResources = new Vector();
    /**
     * Holds models of kind 1; cacheModel routes every other kind to resourceCache. clearCache,
     * removeFromCache and evictExpired never touch this table.
     */
    private Hashtable namedCache = new Hashtable();
    private Hashtable resourceCache = new Hashtable();
    private int maxCacheBytes = 1048576;
    private int reservedCount = 0;
    /**
     * Ten minutes; evictExpired drops entries whose lastAccess is at least this old.
     */
    private int maxAgeMillis = 600000;
    /**
     * Group name mapped to a Hashtable of path to model, filled by getGroupResource.
     */
    private Hashtable groupCache = new Hashtable();
    private GroupSizes groupSizes = new GroupSizes();

    static {
        "0123456789abcdef".getBytes();
    }

    // A header of -1 means the four-byte type tag is read from the stream; -1991225785 is the PNG signature.
    private static Picture createModel(InputStream source, int header) throws Exception {
        // A DataInputStream is reused as is, so the tag and the body are read from the same
        // buffered stream.
        DataInputStream input;
        if (source instanceof DataInputStream) {
            input = (DataInputStream)source;
        } else {
            input = new DataInputStream(source);
        }

        boolean readHeader = header == -1;
        // Recorded only so the exception message can report how many bytes were available before
        // parsing.
        int available = input.available();
        boolean failed = false;

        try {
            header = readHeader ? input.readInt() : header;
            // Each case builds the model from the rest of the stream. When the tag came from the
            // stream, one more int is read afterwards as a trailer, and a failure there is only
            // logged. An unknown tag yields null.
            return switch (header) {
                case -1991225785 -> {
                    PngModel model = new PngModel(input);
                    if (readHeader) {
                        try {
                            input.readInt();
                        } catch (Exception e) {
                            Log.error("EOF with header " + header, e);
                        }
                    }

                    yield model;
                }
                case 1095650644 -> {
                    // Models built from a stream-read tag get false here, models given an explicit
                    // header get true.
                    AnimationModel model = new AnimationModel(input, !readHeader);
                    if (readHeader) {
                        try {
                            input.readInt();
                        } catch (Exception e) {
                            Log.error("EOF with header " + header, e);
                        }
                    }

                    yield model;
                }
                case 1112494660 -> {
                    Board model = new Board(input, !readHeader);
                    if (readHeader) {
                        try {
                            input.readInt();
                        } catch (Exception e) {
                            Log.error("EOF with header " + header, e);
                        }
                    }

                    yield model;
                }
                case 1112757325, 1113083212, 1195594579 -> {
                    BxmlModel model = new BxmlModel(input, !readHeader);
                    if (readHeader) {
                        try {
                            input.readInt();
                        } catch (Exception e) {
                            Log.error("EOF with header " + header, e);
                        }
                    }

                    yield model;
                }
                case 1129336391 -> {
                    CompressedPngModel model = new CompressedPngModel(input, !readHeader);
                    if (readHeader) {
                        try {
                            input.readInt();
                        } catch (Exception e) {
                            Log.error("EOF with header " + header, e);
                        }
                    }

                    yield model;
                }
                case 1129860428 -> {
                    XmlModel model = new XmlModel(input, !readHeader);
                    if (readHeader) {
                        try {
                            input.readInt();
                        } catch (Exception e) {
                            Log.error("EOF with header " + header, e);
                        }
                    }

                    yield model;
                }
                case 1346454347 -> {
                    PackModel model = new PackModel(input, !readHeader);
                    if (readHeader) {
                        try {
                            input.readInt();
                        } catch (Exception e) {
                            Log.error("EOF with header " + header, e);
                        }
                    }

                    yield model;
                }
                case 1346458702 -> {
                    PatternModel model = new PatternModel(input, !readHeader);
                    if (readHeader) {
                        try {
                            input.readInt();
                        } catch (Exception e) {
                            Log.error("EOF with header " + header, e);
                        }
                    }

                    yield model;
                }
                case 1397772880 -> {
                    Counter model = new Counter(input, !readHeader);
                    if (readHeader) {
                        try {
                            input.readInt();
                        } catch (Exception e) {
                            Log.error("EOF with header " + header, e);
                        }
                    }

                    yield model;
                }
                default -> null;
            } ;
        } catch (Exception e) {
            throw new Exception("createModel with header " + header + "," + available + "," + readHeader + "," + e.toString());
        } catch (Throwable t) {
            failed = true;
            throw t;
        } finally {
            // Because Exceptions are caught above, the trailer read here happens only after a
            // non-Exception Throwable.
            if (readHeader && failed) {
                try {
                    input.readInt();
                } catch (Exception e) {
                    Log.error("EOF with header " + header, e);
                }
            }

        }

    }

    /**
     * A path ending in ".png" skips the tag read, and any other path reads the tag. The result is
     * cached only when a path is given, and parse errors are logged with null returned.
     */
    private Picture loadFromStream(String path, InputStream stream) {
        Picture model = null;

        try {
            if (path != null && path.endsWith(".png")) {
                model = createModel(stream, -1991225785);
            } else {
                model = createModel(stream, -1);
            }

            if (path != null) {
                this.cacheResource(path, model);
            }
        } catch (Exception e) {
            Log.error("getResource异常 " + path, e);
        }

        return model;
    }

    /**
     * Lookup order is cache, record store, classpath, sdcard. A cache hit is acquired and returned
     * without touching the stores.
     */
    private Picture getResource(String path, boolean fetchIfMissing, boolean cache) {
        if (path == null) {
            return null;
        } else {
            Picture model = this.getCachedResource(path);
            if (model != null) {
                Log.debug("获取到缓存资源 " + path);
                return model;
            } else {
                if ((model = this.getResourceFromRms(path, cache)) != null) {
                    Log.info();
                    return model;
                } else {
                    // A classpath hit falls through to the final return, so it skips the sdcard
                    // and the placeholder steps.
                    if ((model = getResourceFromJar(path, cache)) != null) {
                        Log.info();
                    } else {
                        if (sdcardEnabled && (model = getResourceFromSdcard(path, cache)) != null) {
                            Log.info();
                            return model;
                        }

                        // With fetchIfMissing false, a miss returns null. With it true, a
                        // placeholder named by its base name is cached if asked, then requested
                        // from the server. An unsupported extension gives null and no request.
                        if (fetchIfMissing) {
                            model = createModelFromFile(path);
                            if (cache) {
                                this.cacheResource(path, model);
                            }

                            this.fetchFromServer(model);
                        }
                    }
                }

                return model;
            }
        }
    }

    /**
     * Static accessor for the queue that getResourceAsync fills.
     */
    static Vector getPendingResources(ResourceManager manager) {
        return manager.pendingResources;
    }

    /**
     * The request carries the model name and then rootPath, in that order, and has the model
     * attached. Any failure, including an unset netRequest, is logged and not thrown.
     */
    private void fetchFromServer(Picture model) {
        if (model != null) {
            Log.info();

            try {
                Packet request = this.netRequest.serverUrl.buildRequest(this.netRequest);
                request.writeString(model.name);
                request.writeString(rootPath);
                request.model = model;
                request.send();
            } catch (Exception e) {
                Log.error("从服务器获取" + model.name + "异常", e);
            }

        }
    }

    /**
     * Synchronized on the manager, so record-store reads for models do not overlap.
     */
    private synchronized Picture getResourceFromRms(String path, boolean cache) {
        Picture model = null;
        InputStream stream = getRmsResource(path);
        if (stream != null) {
            try {
                model = createModel(stream, path.endsWith(".png") ? -1991225785 : -1);
                if (path.endsWith(".png")) {
                    // The name is the base name, as in createModelFromFile ("/a/b.png" gives
                    // "b.png").
                    model.name = baseName(path);
                }

                if (cache) {
                    this.cacheResource(path, model);
                }
            } catch (Exception e) {
                Log.error("getResourceFromRms异常" + path, e);
            } finally {
                try {
                    // The stream is closed whether parsing succeeded or not, and close errors are
                    // ignored.
                    stream.close();
                } catch (IOException e) {
                }

            }
        }

        return model;
    }

    /**
     * A pack is not cached itself. Each of its entries is cached under its own path, recursing
     * into nested packs, and models of kind 0 are never cached. Errors are logged so that caching
     * never breaks a load.
     */
    private void cacheResource(String path, Picture model) {
        if (path != null && model != null) {
            try {
                if (model instanceof PackModel) {
                    Hashtable entries = ((PackModel)model).getEntries();
                    if (entries != null) {
                        Enumeration keys = entries.keys();
                        Enumeration values = entries.elements();

                        while(keys.hasMoreElements()) {
                            String entryPath = (String)keys.nextElement();
                            Picture entry = (Picture)values.nextElement();
                            this.cacheResource(entryPath, entry);
                        }
                    }
                } else if (model.kind != 0) {
                    this.cacheModel(path, model);
                }
            } catch (Exception e) {
                Log.error("tryCacheResource " + path + " " + model.name, e);
            }

        }
    }

    public static void disableJarLookup(boolean disabled) {
        jarLookupDisabled = disabled;
    }

    /**
     * Same steps as getResourceFromRms, but the stream comes from the classpath.
     */
    private Picture getResourceFromJar(String path, boolean cache) {
        Picture model = null;
        InputStream stream = getJarResource(path);
        if (stream != null) {
            try {
                model = createModel(stream, path.endsWith(".png") ? -1991225785 : -1);
                if (path.endsWith(".png")) {
                    model.name = baseName(path);
                }

                if (cache) {
                    this.cacheResource(path, model);
                }
            } catch (Exception e) {
                Log.error("getResourceFromJar异常 " + path, e);
            } finally {
                try {
                    stream.close();
                } catch (IOException e) {
                }

            }
        }

        return model;
    }

    /**
     * Same steps again, with the stream read from the sdcard.
     */
    private Picture getResourceFromSdcard(String path, boolean cache) {
        Picture model = null;
        InputStream stream = getSdcardResource(path);
        if (stream != null) {
            try {
                model = createModel(stream, path.endsWith(".png") ? -1991225785 : -1);
                if (path.endsWith(".png")) {
                    model.name = baseName(path);
                }

                if (cache) {
                    this.cacheResource(path, model);
                }
            } catch (Exception e) {
                Log.error("getResourceFromSdcard异常 " + path, e);
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                    }
                }

            }
        }

        return model;
    }

    /**
     * Returns false if close throws. In that case the old instance stays cached and getFileSystem
     * keeps returning it.
     */
    public static final boolean closeFileSystem() {
        boolean closed = true;

        try {
            if (fileSystem != null) {
                fileSystem.close();
                fileSystem = null;
            }
        } catch (Exception e) {
            Log.warn("closeFileSystem", e);
            closed = false;
        }

        return closed;
    }

    /**
     * Opened once and reused. Store names containing storeName are scanned for a "#n" suffix and
     * the highest n is used, so "modeldb#1" and "modeldb#3" open "modeldb#3". With no numbered
     * name, plain "modeldb" is opened.
     */
    private static synchronized FileSystem getFileSystem() throws FileSystemException {
        if (fileSystem != null) {
            return fileSystem;
        } else {
            String[] names = SystemFacade.getNames();
            if (names == null) {
                names = new String[0];
            }

            int maxIndex = 0;

            for(int i = 0; i < names.length; ++i) {
                if (names[i].indexOf(storeName) != -1) {
                    int hashIndex;
                    // A matching name without '#' ends the scan, keeping whatever index was found
                    // so far.
                    if ((hashIndex = names[i].indexOf("#")) == -1) {
                        break;
                    }

                    int index;
                    // The suffix must be digits, or parseInt throws a NumberFormatException out of
                    // this method.
                    if (maxIndex < (index = Integer.parseInt(names[i].substring(hashIndex + 1)))) {
                        maxIndex = index;
                    }
                }
            }

            String name = storeName + (maxIndex > 0 ? "#" + maxIndex : "");

            try {
                fileSystem = openFileSystem(name);
            } catch (FileSystemException e) {
                try {
                    try {
                        SystemFacade.close(name);
                    } catch (StateException stateError) {
                        throw new FileSystemException(1);
                    } catch (ServiceException serviceError) {
                        throw new FileSystemException(serviceError);
                    }
                } catch (Exception killError) {
                    Log.warn("FileSystem.kill " + name, killError);
                }

                name = storeName + "#" + ++maxIndex;
                Log.warn("getFileSystem " + name, e);
                fileSystem = openFileSystem(name);
            }

            return fileSystem;
        }
    }

    /**
     * Builds an empty placeholder from the file extension alone, with no data read. For example
     * "/x/y.cpng" gives a CompressedPngModel named "y.cpng", and an unknown extension logs and
     * returns null.
     */
    public static Picture createModelFromFile(String path) {
        Picture model = null;
        if (path.endsWith(".pack")) {
            model = PackModel.fromFile(path);
        } else if (path.endsWith(".png")) {
            model = PngModel.fromFile(path);
        } else if (path.endsWith(".cpng")) {
            model = CompressedPngModel.fromFile(path);
        } else if (path.endsWith(".anmt")) {
            model = AnimationModel.fromFile(path);
        } else if (path.endsWith(".bprp")) {
            model = Counter.fromFile(path);
        } else if (path.endsWith(".cxml")) {
            model = XmlModel.fromFile(path);
        } else if (path.endsWith(".patn")) {
            model = PatternModel.fromFile(path);
        } else if (path.endsWith(".bxml")) {
            model = new BxmlModel();
            model.name = path;
        } else {
            Log.warn("不支持的Model类型" + path);
        }

        // This overrides the full path given to BxmlModel above, so every returned model is named
        // by its base name.
        if (model != null) {
            model.name = baseName(path);
        }

        return model;
    }

    public static void setRootPath(String path) {
        rootPath = path;
    }

    /**
     * Like getRmsResource but without the "/resor" prefix, so "cfg" opens "/cfg" at the store
     * root. Any failure, including one opening the file system, returns null.
     */
    public static final synchronized InputStream getRmsStream(String path) {
        try {
            if (!path.startsWith("/")) {
                path = "/" + path;
            }

            FileSystem fs;
            if ((fs = getFileSystem()).exists(path)) {
                return fs.get(path).open();
            }
        } catch (Exception e) {
            Log.debug();
        }

        return null;
    }

    public static final FileSystem openFileSystem(String name) throws FileSystemException {
        // The name alone decides, through FileSystem.isRmsPath, whether a record-store or a plain
        // file system is created.
        return FileSystem.isRmsPath(name) ? FileSystem.createRmsFileSystem(name) : FileSystem.createFileSystem(name);
    }

    /**
     * Raw stream in the same source order as getResource, with no cache and no parsing. The caller
     * owns and must close the returned stream, which is null if no source has the path.
     */
    public static final InputStream openResourceStream(String path) {
        InputStream stream;
        if ((stream = getRmsResource(path)) != null) {
            Log.info();
        } else if ((stream = getJarResource(path)) != null) {
            Log.info();
        } else if (sdcardEnabled && (stream = getSdcardResource(path)) != null) {
            Log.info();
        }

        return stream;
    }

    /**
     * Keys are base names, so "/a/b.png" and "b.png" hit the same entry. Each hit calls acquire,
     * which matches the release in releaseResource.
     */
    private Picture getCachedResource(String path) {
        String key = baseName(path);
        Picture model;
        if ((model = (Picture)this.namedCache.get(key)) == null) {
            model = (Picture)this.resourceCache.get(key);
        }

        if (model != null) {
            model.acquire();
        }

        return model;
    }

    private static String baseName(String path) {
        // Character 47 is '/'. A path with no slash gives lastIndexOf -1 and is returned whole.
        return path.substring(path.lastIndexOf(47) + 1);
    }

    private static InputStream getJarResource(String path) {
        try {
            if (!path.startsWith("/")) {
                path = "/" + path;
            }

            InputStream stream = null;
            // With rootPath "hd", path "a.png" tries "/hd/a.png" first and then "/a.png". The
            // prefixed try is skipped when lookup is disabled or rootPath is empty.
            if (!jarLookupDisabled && !"".equals(rootPath)) {
                stream = INSTANCE.getClass().getResourceAsStream("/" + rootPath + path);
            }

            if (stream == null) {
                stream = INSTANCE.getClass().getResourceAsStream(path);
            }

            if (stream == null) {
                Log.debug();
            }

            return stream;
        } catch (Exception e) {
            Log.error("获取jar流异常 " + path, e);
            return null;
        }
    }

    private static InputStream getSdcardResource(String path) {
        try {
            // The file connection class (lm, here StreamResource) is only present on devices that support it.
            Class.forName("unnamed.StreamResource");
            if (!path.startsWith("/")) {
                path = "/" + path;
            }
        } catch (Throwable t) {
            return null;
        }

        Releasable connection = null;

        try {
            StreamResource file = (StreamResource)ConnectionFactory.openConnection("file:///sdcard/" + storeName + path);
            connection = file;
            if (file.isValid()) {
                InputStream stream = file.openInput();
                if (stream == null) {
                    Log.debug();
                }

                return stream;
            }

            return null;
        } catch (Exception e) {
            Log.error("获取sdcard流异常 " + path, e);
            return null;
        } catch (Throwable t) {
            return null;
        } finally {
            // The connection is closed in every path once it was opened, including after a stream
            // was returned.
            if (connection != null) {
                try {
                    connection.close();
                } catch (IOException e) {
                }
            }

        }
    }

    private static synchronized InputStream getRmsResource(String path) {
        try {
            if (!path.startsWith("/")) {
                path = "/" + path;
            }

            // Model resources live under "/resor", so "a.png" becomes "/resor/a.png". syncRms and
            // deleteRmsResources clear this same folder.
            path = "/resor" + path;
            FileSystem fs;
            if ((fs = getFileSystem()).exists(path)) {
                return fs.get(path).open();
            }
        } catch (Exception e) {
            Log.debug();
        }

        return null;
    }

    /**
     * Parses with no path, so the result is neither cached nor renamed.
     */
    public final Picture createModel(InputStream stream) {
        return this.loadFromStream((String)null, stream);
    }

    /**
     * If the main path is missing, the fallback is resolved with true, renamed to the main path's
     * base name, cached under it and requested from the server. A found main model is resolved
     * with false. Both lookups only log on a miss.
     */
    public final Picture loadResource(String path, String fallbackPath) {
        Picture model = this.getClientResource(path, true);
        if (model == null) {
            model = this.getClientResource(fallbackPath, true);
            if (model == null) {
                return null;
            }
            Picture resolved = model.resolve((Picture)null, true);
            resolved.name = baseName(path);
            this.cacheResource(path, resolved);
            this.fetchFromServer(resolved);
            return resolved;
        } else {
            model = model.resolve((Picture)null, false);
            return model;
        }
    }

    /**
     * Groups hold at most the size set by setGroupSize. A size of zero or less, or an unknown
     * group, throws.
     */
    public final Picture getGroupResource(String group, String path, boolean evict) {
        int size;
        if ((size = this.groupSizes.get(group)) <= 0) {
            throw new RuntimeException(group + "缓存资源组大小非法或未指定");
        } else {
            Hashtable groupTable;
            if ((groupTable = (Hashtable)this.groupCache.get(group)) == null) {
                groupTable = new Hashtable();
                this.groupCache.put(group, groupTable);
            }

            Picture model = (Picture)groupTable.get(path);
            if (model != null) {
                model.acquire();
            } else if (groupTable.size() < size || !evict) {
                model = this.getResource(path, true, true);
                groupTable.put(path, model);
            } else {
                // When the table is full, the walk stops at the first pinned entry, replaces it
                // with the loaded path and drops the old one from resourceCache. If no entry is
                // pinned, nothing is loaded and the entry at the random index is returned instead.
                if (evict) {
                    int randomIndex = Geometry.randomIndex(size);
                    Enumeration elements = groupTable.elements();
                    Enumeration keys = groupTable.keys();
                    int index = 0;

                    while(elements.hasMoreElements()) {
                        Picture candidate;
                        String key = (String)keys.nextElement();
                        if ((candidate = (Picture)elements.nextElement()).pinned) {
                            groupTable.remove(key);
                            model = this.getResource(path, true, true);
                            groupTable.put(path, model);
                            this.removeFromCache(candidate.name);
                            break;
                        }

                        if (index == randomIndex) {
                            model = candidate;
                        }

                        ++index;
                    }
                }

            }

            return model;
        }
    }

    /**
     * Never asks the server: a miss is logged and null returned.
     */
    public final Picture getClientResource(String path, boolean cache) {
        Picture model = this.getResource(path, false, cache);
        if (model == null) {
            Log.error("未获取客户端资源 " + path);
        }

        return model;
    }

    /**
     * Parses the bytes as a stream from Picture.fromBytes, caching under path when it is not null.
     */
    public final Picture createModelFromBytes(String path, byte[] data) {
        return this.loadFromStream(path, Picture.fromBytes(data));
    }

    public final Picture createModelFromBytes(byte[] data) {
        return this.createModelFromBytes((String)null, data);
    }

    /**
     * Loads the pack (a placeholder plus server request if missing), then swaps each entry for the
     * record-store copy where one exists, leaving others as they are. The path must yield a
     * PackModel with entries.
     */
    public final PackModel loadPackModel(String path) {
        PackModel pack;
        Hashtable entries = (pack = (PackModel)this.getResource(path, true, true)).getEntries();
        Enumeration keys = entries.keys();

        while(keys.hasMoreElements()) {
            String entryPath = (String)keys.nextElement();
            Picture entry = this.getResourceFromRms(entryPath, true);
            if (entry != null) {
                entries.put(entryPath, entry);
            }
        }

        return pack;
    }

    /**
     * Removes entries that are pinned, were last accessed at least maxAgeMillis ago, or have kind
     * 2 or 0. For example, an entry last used 700000 ms ago is removed.
     */
    public final void evictExpired() {
        this.resourceCache.size();
        Log.debug();
        Enumeration elements = this.resourceCache.elements();

        while(elements.hasMoreElements()) {
            Picture model;
            if ((model = (Picture)elements.nextElement()).pinned || System.currentTimeMillis() - model.lastAccess >= (long)this.maxAgeMillis || model.kind == 2 || model.kind == 0) {
                this.removeFromCache(model.name);
                Log.debug();
            } else {
                Log.debug();
            }
        }

        Log.debug();
        // If under 204800 bytes (200 KB) of heap are free after the sweep, all of resourceCache is
        // dropped.
        if (Runtime.getRuntime().freeMemory() < 204800L) {
            this.resourceCache.clear();
        }

    }

    public final void setCacheSize(int kilobytes) {
        // Shifting by ten turns kilobytes into bytes, so 1024 gives 1048576, the default. Values
        // of 2097152 or more overflow int.
        this.maxCacheBytes = kilobytes << 10;
    }

    public final void setGroupSize(String group, int size) {
        this.groupSizes.put(group, size);
    }

    public final void cacheModel(String path, Picture model) {
        // lastAccess is stamped on every cache insert and is what evictExpired measures age from.
        model.lastAccess = System.currentTimeMillis();
        if (path != null) {
            String key = baseName(path);
            if (model.kind == 1) {
                this.namedCache.put(key, model);
            } else {
                this.resourceCache.put(key, model);
            }
        }

    }

    public final void fetchAll(Picture[] models) {
        for(int i = 0; i < models.length; ++i) {
            this.fetchFromServer(models[i]);
        }

    }

    /**
     * Syncs the store, and when asked also deletes the "/resor" folder. Any failure is logged and
     * reported as false.
     */
    public final synchronized boolean syncRms(boolean clearResources) {
        try {
            getFileSystem().sync(clearResources);
            if (clearResources) {
                getFileSystem().deleteRecursive("/resor");
            }

            return true;
        } catch (Exception e) {
            Log.fatal("syncRmsResource异常 " + clearResources, e);
            return false;
        }
    }

    public final Picture getResourceOrLoad(String path) {
        return this.getResource(path, true, true);
    }

    public final void clearCache() {
        this.resourceCache.clear();
    }

    /**
     * Only calls release on a group entry. The entry stays in its group table.
     */
    public final void releaseResource(String group, String path) {
        Hashtable groupTable;
        if ((groupTable = (Hashtable)this.groupCache.get(group)) != null) {
            Picture model;
            if ((model = (Picture)groupTable.get(path)) != null) {
                model.release();
            }
        }

    }

    /**
     * Writes the data as record "resor/<name>", creating it if needed. File-system errors are
     * logged as warnings and other errors as errors, and both return false.
     */
    public final synchronized boolean saveToRms(String name, byte[] data) {
        RecordStore2 record = null;
        FileSystem fs = null;

        try {
            fs = getFileSystem();
            record = fs.getOrCreateRecord("resor/" + name);
            record.write(data);
            return true;
        } catch (FileSystemException e) {
            Log.warn("保存 " + name + " 到rms异常 " + fs + " " + record, e);
        } catch (Exception e) {
            Log.error("保存 " + name + " 到rms异常 " + fs + " " + record, e);
        }

        return false;
    }

    /**
     * A miss returns a placeholder at once, caches it, queues it in pendingResources and starts
     * the loader thread once. The returned object is the one later filled in, not a copy.
     */
    public final Picture getResourceAsync(String path) {
        Picture model;
        if ((model = this.getCachedResource(path)) == null) {
            model = createModelFromFile(path);
            this.cacheResource(path, model);
            this.pendingResources.addElement(model);
            if (this.loaderThread == null) {
                (this.loaderThread = new Thread(new LoaderTask(this))).start();
            }
        }

        return model;
    }

    public final void clearGroups() {
        this.groupCache.clear();
    }

    /**
     * Like saveToRms but writes name exactly as given, with no "resor/" prefix.
     */
    public final synchronized boolean saveRoot(String name, byte[] data) {
        try {
            getFileSystem().getOrCreateRecord(name).write(data);
            return true;
        } catch (FileSystemException e) {
            Log.warn("保存Root " + name + " 到rms异常", e);
        } catch (Exception e) {
            Log.error("保存Root " + name + " 到rms异常", e);
        }

        return false;
    }

    /**
     * Returns -1 on success and the FileSystemException error code on failure.
     */
    public final synchronized int deleteRmsResources() {
        try {
            getFileSystem().getRecordStore("/resor").delete();
            return -1;
        } catch (FileSystemException e) {
            Log.fatal("删除rms资源异常", e);
            return e.errorCode;
        }
    }

    public final Picture getRequiredResource(String path) {
        return this.getClientResource(path, true);
    }

    public final boolean removeFromCache(String path) {
        // Keys by base name like the cache insert, and reports whether an entry was removed.
        // namedCache is not touched.
        return this.resourceCache.remove(baseName(path)) != null;
    }

    /**
     * Picks from a snapshot of the group's models. Returns null for an unknown or empty group and
     * does not acquire the model.
     */
    public final Picture getRandomGroupResource(String group) {
        Vector models = new Vector();
        Hashtable groupTable = (Hashtable)this.groupCache.get(group);
        Picture model;
        if (groupTable == null) {
            model = null;
        } else {
            Enumeration elements = groupTable.elements();
            while(elements.hasMoreElements()) {
                models.addElement((Picture)elements.nextElement());
            }

            model = models.size() == 0 ? null : (Picture)models.elementAt(Geometry.randomIndex(models.size()));
        }

        return model;
    }
}
