/*
 * Keeps a static registry that turns numeric message type ids into message objects of the
 * Document2 family, and writes ids back out. Two lookups are kept side by side: packetClasses maps
 * an id to a class that is built by reflection and then filled from the input, and
 * handlerFactories maps an id to a MessageHandler whose factory builds the message itself. Reading
 * goes readMessage, then resolveMessage, which finds an id and class from lines, a Placement, a
 * stream or a StreamSource, then either buildMessage or a handler. For any context other than
 * defaultContext, idRemapTable rewrites or drops ids in isAllowed and writeId. All tables are
 * filled once in the static initializer, before any method can run.
 */
package unnamed;

import annotations.Nullable;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

public class PacketRegistry {

    /**
     * Each of these ids is registered with a handler factory in registerTypes, and none of them is
     * also registered as a packet class, so messages with these ids are always built through the
     * handler path of resolveMessage.
     */
    public static final int MSG_ID_HANDSHAKE = 3103;
    public static final int MSG_ID_LOGIN = 3101;
    public static final int MSG_ID_LOGOUT = 3102;
    public static final int MSG_ID_DISCONNECT = 3104;
    public static final int MSG_ID_CHAT = 3303;
    public static final int MSG_ID_MOVE = 3301;
    public static final int MSG_ID_ACTION = 3302;
    public static final int MSG_ID_SYNC = 3304;
    public static final int MSG_ID_SPAWN = 3401;
    public static final int MSG_ID_DESPAWN = 3417;
    public static final int MSG_ID_INVENTORY = 3403;
    public static final int MSG_ID_HEALTH = 3402;
    public static final int MSG_ID_STATUS = 3420;
    public static final int MSG_ID_PING = 3421;
    public static final int MSG_ID_PONG = 3422;
    public static final int MSG_ID_VERSION = 1003;
    public static final int MSG_ID_WORLD = 3404;
    public static final int MSG_ID_CHUNK = 3407;
    public static final int MSG_ID_ENTITY = 3405;
    public static final int MSG_ID_BLOCK = 3406;

    /**
     * Handler registrations keyed by message id; filled only through registerHandler, where a
     * later put for the same id replaces the earlier one.
     */
    private static final Map<Integer, MessageHandler> handlerFactories;
    /**
     * Classes built by reflection, keyed by message id; resolveMessage tries this table first and
     * only falls back to handlerFactories when it yields no class.
     */
    private static final Map<Integer, Class<? extends Document2>> packetClasses;
    /**
     * Context for which ids pass through unchanged: filterAllowed, isAllowed and writeId all skip
     * remapping when FlagPair.matches reports the given context equal to this one.
     */
    public static final FlagPair defaultContext;
    /**
     * Id rewrites for non-default contexts: a key maps to the id written in its place, and a value
     * of -1 means the message has no counterpart and is rejected.
     */
    private static final Map<Integer, Integer> idRemapTable;
    /**
     * The literal -1 used throughout the lookups and the remap table plays this no-id role.
     */
    private static final int NO_ID = -1;

    /**
     * Strings for log texts, line keys and class names, reached by fixed index across the class;
     * the index layout is set by the decode order in the static initializer.
     */
    private static final String[] messageStrings;

    // Decodes the packed string table, then fills the registries.
    static {
        // The array size must cover every decoded chunk, since count is only ever incremented and
        // is never checked against the bound.
        String[] decoded = new String[81];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // The packed text is read as length-prefixed chunks: the character at the current position
        // gives the length of the chunk that starts right after it.
        char chunkLength = '\r';
        int position = -1;
        decode:
        while (true) {
            // Chunks of the first packed segment use key 34; after the switch below moves to the
            // second segment, key 40 is used instead.
            int key = 34;
            position++;
            String chunk = packed.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int index = 0;
                boolean firstPass = chars.length <= 1;
                while (firstPass || index < chars.length) {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 55;
                            break;
                        case 1:
                            mask = 79;
                            break;
                        case 2:
                            mask = 52;
                            break;
                        case 3:
                            mask = 40;
                            break;
                        case 4:
                            mask = 89;
                            break;
                        case 5:
                            mask = 126;
                            break;
                        default:
                            mask = 114;
                            break;
                    }
                    // Each character is XORed with the key combined with a mask that cycles
                    // through seven constants by index modulo 7, so index 7 reuses the mask of
                    // index 0.
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                    firstPass = false;
                }
                // Interning makes later equals checks against these strings, as in typeIdForName,
                // match identical literals by reference as well.
                String value = new String(chars).intern();
                // Stage -1 handles chunks of the first segment and restarts the outer loop for
                // each new chunk; stage 0 handles the second segment inside the inner loop and
                // leaves the whole decode once that segment is used up.
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((position += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(position);
                            break;
                        }
                        break decode;
                    default:
                        decoded[count++] = value;
                        if ((position += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(position);
                            continue decode;
                        }
                        // When the first segment is exhausted, position and length are reset for
                        // the second segment, which starts with a fixed chunk length of nine
                        // characters.
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\t';
                        position = -1;
                        break;
                }
                key = 40;
                position++;
                chunk = packed.substring(position, position + chunkLength);
                stage = 0;
            }
        }
        // The decoded strings must be published before the registries are filled, because
        // registerTypes reads handler names from messageStrings.
        messageStrings = decoded;
        handlerFactories = new HashMap<>();
        packetClasses = new HashMap<>();
        defaultContext = new FlagPair(1, 1);
        idRemapTable = new HashMap<>();
        // Remaps are registered before types; neither registration reads the other table, so this
        // order only matters to code that later combines them, such as isKnownId.
        registerIdRemaps();
        registerTypes();
    }

    /**
     * Public and repeatable: calling it again re-puts the same pairs and leaves the table
     * unchanged. For example, in a non-default context 3431 is written as 3419 and 1004 is
     * dropped.
     */
    public static void registerIdRemaps() {
        idRemapTable.put(1004, -1);
        idRemapTable.put(3424, -1);
        idRemapTable.put(3425, 3408);
        idRemapTable.put(3430, 3403);
        idRemapTable.put(3431, 3419);
    }

    /**
     * Fills both registries: twenty handler factories for the MSG_ID_ ids and thirty-two
     * reflective classes; re-running it replaces each entry with an identical one.
     */
    public static void registerTypes() {
        String[] names = messageStrings;
        // Several ids share one factory, for instance 3103, 3102 and 3104 all use createHandshake;
        // each handler still keeps its own id and name.
        registerHandler(3103, names[43], MessageHandlers::createHandshake);
        registerHandler(3101, names[26], MessageHandlers::createLogin);
        registerHandler(3102, names[8], MessageHandlers::createHandshake);
        registerHandler(3104, names[50], MessageHandlers::createHandshake);
        registerHandler(3303, names[22], MessageHandlers::createChat);
        registerHandler(3301, names[49], MessageHandlers::createMove);
        registerHandler(3302, names[18], MessageHandlers::createChat);
        registerHandler(3304, names[58], MessageHandlers::createChat);
        registerHandler(3401, names[35], MessageHandlers::createSpawn);
        registerHandler(3417, names[54], MessageHandlers::createDespawn);
        registerHandler(3403, names[42], MessageHandlers::createInventory);
        registerHandler(3402, names[78], MessageHandlers::createHealth);
        registerHandler(3420, names[69], MessageHandlers::createStatus);
        registerHandler(3421, names[16], MessageHandlers::createStatus);
        registerHandler(3422, names[74], MessageHandlers::createStatus);
        registerHandler(1003, names[72], MessageHandlers::createVersion);
        registerHandler(3404, names[53], MessageHandlers::createWorld);
        registerHandler(3405, names[2], MessageHandlers::createEntity);
        registerHandler(3407, names[40], MessageHandlers::createChunk);
        registerHandler(3406, names[19], MessageHandlers::createBlock);
        // Annotation under 3427 is found only through this table; neither classNameForId nor
        // typeIdForName has an entry for 3427.
        registerType(1001, HelloMessage.class);
        registerType(1004, RetiredMessage.class);
        registerType(1002, GoodbyeMessage.class);
        registerType(1005, MailboxFolder.class);
        registerType(3105, ChatMessage.class);
        registerType(3202, ColorSurface.class);
        registerType(3203, MediaDocument.class);
        registerType(3201, ActionMessage.class);
        registerType(3204, SyncMessage.class);
        registerType(3205, SpawnMessage.class);
        registerType(3306, StatusMessage.class);
        registerType(3410, InventoryMessage.class);
        registerType(3414, PongMessage.class);
        registerType(3307, MoveMessage.class);
        registerType(3431, SegmentBase.class);
        registerType(3413, WorldMessage.class);
        registerType(3430, RangeMeasurement.class);
        registerType(3419, ChunkMessage.class);
        registerType(3424, ScalarMeasurement.class);
        registerType(3416, EntityMessage.class);
        registerType(3415, PingMessage.class);
        registerType(3418, BlockMessage.class);
        registerType(3412, HealthMessage.class);
        registerType(3408, PolygonSphere.class);
        registerType(3502, GridSurface.class);
        registerType(3504, ParametricSurface.class);
        registerType(3503, AxisFrame.class);
        registerType(3505, TextureSurface.class);
        registerType(3501, QuadSurface.class);
        registerType(3425, CameraMessage.class);
        registerType(3427, Annotation.class);
        registerType(3426, PointCloudImport.class);
    }

    /**
     * An id counts as known if it has a packet class, a handler, or a remap to a real id; 3424,
     * for example, is known through its class even though it remaps to -1.
     */
    private static boolean isKnownId(int id) {
        if (packetClasses.get(id) != null) {
            return true;
        }
        if (handlerFactories.get(id) != null) {
            return true;
        }
        // This step only matters for ids found in neither registry: such an id is known only when
        // it remaps to a value other than -1.
        Integer mapped = idRemapTable.get(id);
        return mapped != null && mapped.intValue() != -1;
    }

    // Maps a (possibly qualified) class name to its type id, or -1.
    public static int typeIdForName(String className) {
        String name = className;
        if (name.contains("")) {
            name = name.substring(name.lastIndexOf("") + 1);
        }
        // Switching on the hash first narrows each name to one candidate, and the equals check
        // then rejects other names that share the same hash, which also return -1.
        switch (name.hashCode()) {
            case -2101739041:
                return name.equals(messageStrings[51]) ? 3504 : -1;
            case -2061467122:
                return name.equals(messageStrings[77]) ? 3505 : -1;
            case -1931932997:
                return name.equals(messageStrings[11]) ? 3419 : -1;
            case -1879225759:
                return name.equals(messageStrings[59]) ? 3203 : -1;
            case -1875398534:
                return name.equals(messageStrings[14]) ? 3205 : -1;
            case -1850981505:
                return name.equals(messageStrings[5]) ? 3418 : -1;
            case -1819641767:
                return name.equals(messageStrings[38]) ? 3426 : -1;
            case -1560443605:
                return name.equals(messageStrings[25]) ? 3431 : -1;
            case -1419154863:
                return name.equals(messageStrings[47]) ? 3414 : -1;
            case -1414237434:
                return name.equals(messageStrings[70]) ? 1001 : -1;
            case -538327535:
                return name.equals(messageStrings[28]) ? 3204 : -1;
            case -507490389:
                return name.equals(messageStrings[76]) ? 3105 : -1;
            case -340886077:
                return name.equals(messageStrings[64]) ? 3415 : -1;
            case -340085175:
                return name.equals(messageStrings[34]) ? 3501 : -1;
            case -75462395:
                return name.equals(messageStrings[55]) ? 3410 : -1;
            case 77324804:
                return name.equals(messageStrings[57]) ? 3408 : -1;
            case 141289367:
                return name.equals(messageStrings[27]) ? 3202 : -1;
            case 167328683:
                return name.equals(messageStrings[36]) ? 3503 : -1;
            case 351999177:
                return name.equals(messageStrings[73]) ? 3413 : -1;
            case 389009756:
                return name.equals(messageStrings[63]) ? 1004 : -1;
            case 464530299:
                return name.equals(messageStrings[80]) ? 1002 : -1;
            case 533299903:
                return name.equals(messageStrings[33]) ? 3201 : -1;
            case 601508778:
                return name.equals(messageStrings[39]) ? 3424 : -1;
            case 861964924:
                return name.equals(messageStrings[6]) ? 3430 : -1;
            case 942304971:
                return name.equals(messageStrings[23]) ? 3425 : -1;
            case 962454285:
                return name.equals(messageStrings[0]) ? 3307 : -1;
            case 1132308878:
                return name.equals(messageStrings[20]) ? 3412 : -1;
            case 1230417796:
                return name.equals(messageStrings[7]) ? 1005 : -1;
            case 1290272135:
                return name.equals(messageStrings[9]) ? 3306 : -1;
            case 2083999351:
                return name.equals(messageStrings[12]) ? 3502 : -1;
            case 2126188836:
                return name.equals(messageStrings[30]) ? 3416 : -1;
            default:
                return -1;
        }
    }

    /**
     * Gives the fully qualified class name for the thirty-one reflectively built ids; any other
     * id, including the handler-only MSG_ID_ ids and 3427, yields null.
     */
    private static String classNameForId(int id) {
        switch (id) {
            case 1001:
                return HelloMessage.class.getName();
            case 1002:
                return GoodbyeMessage.class.getName();
            case 1004:
                return RetiredMessage.class.getName();
            case 1005:
                return MailboxFolder.class.getName();
            case 3105:
                return ChatMessage.class.getName();
            case 3201:
                return ActionMessage.class.getName();
            case 3202:
                return ColorSurface.class.getName();
            case 3203:
                return MediaDocument.class.getName();
            case 3204:
                return SyncMessage.class.getName();
            case 3205:
                return SpawnMessage.class.getName();
            case 3306:
                return StatusMessage.class.getName();
            case 3307:
                return MoveMessage.class.getName();
            case 3408:
                return PolygonSphere.class.getName();
            case 3410:
                return InventoryMessage.class.getName();
            case 3412:
                return HealthMessage.class.getName();
            case 3413:
                return WorldMessage.class.getName();
            case 3414:
                return PongMessage.class.getName();
            case 3415:
                return PingMessage.class.getName();
            case 3416:
                return EntityMessage.class.getName();
            case 3418:
                return BlockMessage.class.getName();
            case 3419:
                return ChunkMessage.class.getName();
            case 3424:
                return ScalarMeasurement.class.getName();
            case 3425:
                return CameraMessage.class.getName();
            case 3426:
                return PointCloudImport.class.getName();
            case 3430:
                return RangeMeasurement.class.getName();
            case 3431:
                return SegmentBase.class.getName();
            case 3501:
                return QuadSurface.class.getName();
            case 3502:
                return GridSurface.class.getName();
            case 3503:
                return AxisFrame.class.getName();
            case 3504:
                return ParametricSurface.class.getName();
            case 3505:
                return TextureSurface.class.getName();
            default:
                return null;
        }
    }

    /**
     * For an empty input or the default context the same list object is returned; otherwise a new
     * list holds only the documents accepted by isAllowed, in their original order.
     */
    public static List<Document2> filterAllowed(List<Document2> documents, FlagPair context) {
        if (CollectionUtil.isEmpty(documents)) {
            return documents;
        }
        // No filtering is needed here, because isAllowed accepts every non-null document in the
        // default context.
        if (FlagPair.matches(context, defaultContext)) {
            return documents;
        }

        // In other contexts null entries are dropped too, because isAllowed rejects null.
        List<Document2> allowed = new ArrayList<>();
        for (Document2 document : documents) {
            if (isAllowed(document, context)) {
                allowed.add(document);
            }
        }
        return allowed;
    }

    /**
     * Rejects null, accepts everything in the default context, and otherwise rejects only
     * documents whose id remaps to -1, logging a warning with the document and type names. An id
     * that is absent from every table passes.
     */
    public static boolean isAllowed(Document2 document, FlagPair context) {
        if (document == null) {
            return false;
        }
        if (FlagPair.matches(context, defaultContext)) {
            return true;
        }

        // Example: a document with type id 1004 remaps to -1 and is rejected, while 3425 remaps to
        // 3408 and is accepted.
        Integer id = remapId(document.getTypeId());
        if (id.intValue() == -1) {
            String documentName = document.getDocumentName();
            String typeName = document.getTypeName();
            Log.logger.warn(messageStrings[75] + documentName + messageStrings[44] + typeName + messageStrings[29]);
            return false;
        }
        return true;
    }

    /**
     * Ids missing from the remap table map to themselves, so remapping is the identity for every
     * id except the five keys of idRemapTable.
     */
    private static Integer remapId(int id) {
        Integer mapped = idRemapTable.get(id);
        return mapped == null ? Integer.valueOf(id) : mapped;
    }

    /**
     * In the default context the id is written unchanged. Otherwise the remapped id is written,
     * and false is returned only when the id remaps to -1. A write failure is logged and the
     * method still returns true.
     */
    public static boolean writeId(DataOutputStream stream, int id, FlagPair context) {
        if (FlagPair.matches(context, defaultContext)) {
            try {
                stream.writeInt(id);
                return true;
            } catch (Exception e) {
                Log.logger.error(messageStrings[68] + id);
                return true;
            }
        }

        // Example: in a non-default context 3430 is written as 3403, and 3424 writes nothing, logs
        // the context and id, and returns false.
        try {
            Integer mapped = remapId(id);
            if (mapped.intValue() != -1) {
                stream.writeInt(mapped);
                return true;
            }
            Log.logger.error(messageStrings[1] + context.toString() + messageStrings[3] + id);
            return false;
        } catch (Exception e) {
            Log.logger.error(messageStrings[13] + id);
            return true;
        }
    }

    /**
     * Resolves an id through its class name and Class.forName, so classes are loaded by name at
     * run time; a ClassNotFoundException is logged at debug level and gives null.
     */
    public static Class<? extends Document2> classForId(int id) {
        String className = classNameForId(id);
        Class<?> type = null;

        try {
            // The simple class name from classNameForId goes through ClassNames.qualify before it
            // is loaded.
            type = Class.forName(ClassNames.qualify(className));
        } catch (ClassNotFoundException e) {
            Log.logger.debug(Log.stackTraceOf(e));
        }

        // Besides a failed load, reaching this point with null means classNameForId did not know
        // the id.
        if (type == null) {
            return null;
        }

        // Only types that derive from Document2 are accepted.
        for (Class<?> current = type; current != Object.class; current = current.getSuperclass()) {
            if (current == Document2.class) {
                return type.asSubclass(Document2.class);
            }
        }
        return null;
    }

    /**
     * Goes through classForId, so it yields null for ids without a class name, including every
     * MSG_ID_ handler id.
     */
    public static Document2 createMessage(int id, String name, App2 app, AppConfig2 config) {
        return createMessage(classForId(id), name, app, config);
    }

    /**
     * Needs a public or accessible constructor taking App2 and AppConfig2; after construction the
     * name is set and rebuild runs before the document is handed back.
     */
    public static Document2 createMessage(Class<? extends Document2> type, String name, App2 app, AppConfig2 config) {
        if (type == null) {
            return null;
        }

        Document2 document = null;

        try {
            // If a listed exception is raised after construction, by setName or rebuild, the
            // partly prepared document is still returned; if construction fails, null is returned.
            document = type.getDeclaredConstructor(App2.class, AppConfig2.class).newInstance(app, config);
            document.setName(name);
            document.rebuild();
        } catch (NoSuchMethodException | SecurityException | InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            Log.logger.debug(Log.stackTraceOf(e));
        }

        return document;
    }

    /**
     * Throws when no class or handler could be found, and also when the id that was found is not
     * known to isKnownId; otherwise returns the built message, which may still be null if building
     * failed.
     */
    public static Document2 readMessage(MessageSource source) throws Exception {
        ParseResult result = resolveMessage(source, null);
        if (result == null) {
            String message = messageStrings[60];
            Log.logger.error(message);
            throw new Exception(message);
        }
        // This catches results whose handler or class exists but whose id is registered nowhere;
        // the id is placed in the exception message.
        if (!isKnownId(result.id)) {
            int id = result.id;
            String message = messageStrings[37] + id;
            throw new Exception(message);
        }
        return result.message;
    }

    /**
     * Wraps the stream in a MessageSource with verify set, so line input is parsed fully, and
     * passes the two strings and the optional path through to readData.
     */
    public static Document2 readMessage(DataInputStream stream, AppConfig2 config, String first, String second, @Nullable Path path) throws Exception {
        if (stream == null) {
            return null;
        }
        return readMessage(new MessageSource(stream, config, true, first, second, path));
    }

    /**
     * Unlike the stream version, failures are logged with their stack trace and end in null
     * instead of an exception.
     */
    public static Document2 readMessage(Placement placement, AppConfig2 config) {
        if (placement == null) {
            return null;
        }

        MessageSource source = new MessageSource(placement, config, true, null, null, null);
        Document2 document = null;
        try {
            document = readMessage(source);
        } catch (Exception e) {
            Log.logger.error(messageStrings[24]);
            Log.logger.error(Log.stackTraceOf(e));
        }
        return document;
    }

    /**
     * Copies the collection into an array and, on success, runs rebuild once more, which the
     * String[] overload does not do.
     */
    public static Document2 readMessage(Collection<String> lines, AppConfig2 config) {
        if (lines == null) {
            return null;
        }

        Document2 document = readMessage(lines.toArray(new String[lines.size()]), config);
        if (document != null) {
            document.rebuild();
        }
        return document;
    }

    /**
     * Parse errors are caught here, including NumberFormatException from a malformed id value, and
     * give null after logging.
     */
    public static Document2 readMessage(String[] lines, AppConfig2 config) {
        if (lines == null) {
            return null;
        }

        MessageSource source = new MessageSource(lines, config, true, null, null, null);
        Document2 document = null;
        try {
            document = readMessage(source);
        } catch (Exception e) {
            Log.logger.error(messageStrings[48]);
            Log.logger.error(Log.stackTraceOf(e));
        }
        return document;
    }

    /**
     * Uses the no-argument constructor and then initialize; exceptions are logged at debug level.
     * A ClassCastException raised by initialize still returns the created but uninitialized
     * instance.
     */
    private static Document2 instantiateMessage(Class<? extends Document2> type, App2 app, AppConfig2 config) {
        if (type == null) {
            return null;
        }

        Document2 document = null;
        try {
            // Class.newInstance rethrows checked exceptions from the constructor without wrapping
            // them, so such exceptions are not among the ones caught below.
            document = type.newInstance();
            document.initialize(app, config);
        } catch (InstantiationException e) {
            String simpleName = type.getSimpleName();
            Log.logger.debug(messageStrings[61] + simpleName + messageStrings[62]);
        } catch (ClassCastException e) {
            String simpleName = type.getSimpleName();
            Log.logger.debug(messageStrings[71] + simpleName + messageStrings[66]);
        } catch (IllegalAccessException e) {
            String simpleName = type.getSimpleName();
            Log.logger.debug(messageStrings[56] + simpleName);
        }
        return document;
    }

    /**
     * Turns the input into a ParseResult in two stages: find an id and class, and build by
     * reflection when a class is found; otherwise pick a handler and let its factory build the
     * message.
     */
    private static ParseResult resolveMessage(MessageSource input, ExportSink sink) {
        Object source = input.source;
        boolean verify = input.verify;
        String first = input.first;
        String second = input.second;
        AppConfig2 config = input.config;
        Path path = input.path;
        Object content = source;

        // A reader is consumed up to the end marker line (inclusive) or end of input.
        if (source instanceof BufferedReader reader) {
            List<String> lines = new ArrayList<>();
            try {
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    lines.add(line);
                    if (line.startsWith(messageStrings[46])) {
                        break;
                    }
                }
                String[] array = new String[lines.size()];
                lines.toArray(array);
                content = array;
            } catch (Exception e) {
                Log.logger.error(messageStrings[45]);
                return null;
            }
        }

        // An input of any other type keeps this empty result, whose type is null, so only the
        // handler stage can resolve it.
        ParseResult result = new ParseResult();
        if (content instanceof String[] lines) {
            result = resolveFromStrings(lines);
        } else if (content instanceof Placement) {
            result = resolveFromReader((Placement) content);
        } else if (content instanceof DataInputStream) {
            result = resolveFromStream((DataInputStream) content);
        } else if (content instanceof StreamSource) {
            result = resolveById(((StreamSource) content).getId());
        }

        // A found class always wins over a handler registered for the same id; the content passed
        // on is the converted line array when the input was a reader.
        if (result.type != null) {
            result.message = buildMessage(result.type, content, config, verify, first, second, path);
            return result;
        }

        // The handler is chosen by the original source rather than the converted content, so for a
        // reader the lines are not searched again and the id from the first stage decides.
        MessageHandler handler;
        if (source instanceof String[]) {
            handler = handlerFromStrings((String[]) source);
        } else if (source instanceof Placement) {
            handler = handlerFromReader((Placement) source);
        } else {
            // For streams, readers and StreamSources this uses the id read in the first stage; an
            // id that failed to read stays -1 and has no handler.
            handler = handlerFactories.get(result.id);
        }

        if (handler == null) {
            return null;
        }

        // The result takes the handler's own id, which for a match by name can differ from any id
        // found in the first stage.
        result.id = handler.id;
        result.message = handler.create(input, sink);
        return result;
    }

    /**
     * Wraps the factory together with its id and name; the name is what handlerFromStrings matches
     * when lines carry a name key.
     */
    private static void registerHandler(int id, String name, BiFunction<MessageSource, ExportSink, Document2> factory) {
        handlerFactories.put(id, new MessageHandler(id, name, factory));
    }

    /**
     * Public, so callers can add or replace a reflective class for an id at run time, which
     * classForId does not see because it goes by classNameForId.
     */
    public static void registerType(int id, Class<? extends Document2> type) {
        packetClasses.put(id, type);
    }

    /**
     * Scans the lines in order and stops at the first line whose key is the id key or a class name
     * key that matches; with no match the result keeps a null type.
     */
    private static ParseResult resolveFromStrings(String[] lines) {
        if (lines == null) {
            return null;
        }

        ParseResult result = new ParseResult();
        for (String line : lines) {
            // A line without the separator leaves parts with one element, so a matching key then
            // throws ArrayIndexOutOfBoundsException when parts[1] is read.
            String[] parts = line.split(messageStrings[21]);
            String key = parts[0].trim().toUpperCase();
            // For an id key the scan stops even if the id has no class, so the type may be null
            // and the handler stage decides.
            if (key.equals(messageStrings[67])) {
                int id = Integer.parseInt(parts[1].trim());
                result.id = id;
                result.type = packetClasses.get(id);
                return result;
            }

            // The class name must equal the fully qualified getName() of a registered class; a
            // non-matching name does not stop the scan.
            if (key.equals(messageStrings[10])) {
                String className = parts[1].trim();
                for (Map.Entry<Integer, Class<? extends Document2>> entry : packetClasses.entrySet()) {
                    if (entry.getValue().getName().equals(className)) {
                        result.id = entry.getKey();
                        result.type = entry.getValue();
                        return result;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Reads the id from the placement with -1 as default, so a missing id gives -1 and a null
     * type.
     */
    private static ParseResult resolveFromReader(Placement placement) {
        if (placement == null) {
            return null;
        }

        // This key is also used by handlerFromReader and handlerFromStrings, so both stages read
        // the id from the same field.
        int id = placement.getInt(messageStrings[65], -1);
        ParseResult result = new ParseResult();
        result.id = id;
        Class<? extends Document2> type = packetClasses.get(id);
        if (type == null) {
            Log.logger.debug(messageStrings[4] + id);
            return result;
        }

        result.type = type;
        return result;
    }

    /**
     * A failed read is logged at debug level and leaves the id at -1, which has no registered
     * class.
     */
    private static ParseResult resolveFromStream(DataInputStream stream) {
        if (stream == null) {
            return null;
        }

        // Exactly four bytes are consumed on success, so the stream is positioned at the message
        // body when buildMessage reads it.
        int id = -1;
        try {
            id = stream.readInt();
        } catch (Exception e) {
            Log.logger.debug(messageStrings[41]);
        }
        return resolveById(id);
    }

    /**
     * Never returns null: an unregistered id gives a result with that id and a null type.
     */
    public static ParseResult resolveById(int id) {
        ParseResult result = new ParseResult();
        result.id = id;
        result.type = packetClasses.get(id);
        return result;
    }

    /**
     * Finds a handler by id or by name from the first line with a matching key. Ids that already
     * have a packet class are refused with a warning, because the class path handles them.
     */
    private static MessageHandler handlerFromStrings(String[] lines) {
        if (lines == null) {
            return null;
        }

        for (String line : lines) {
            String[] parts = line.split(messageStrings[52]);
            String key = parts[0].trim().toUpperCase();
            if (key.equals(messageStrings[65])) {
                int id = Integer.parseInt(parts[1].trim());
                // A non-null class would already have won in resolveMessage; reaching here with
                // such an id means its class resolved to null through a different line key.
                if (packetClasses.containsKey(id)) {
                    Log.logger.warn(messageStrings[31] + id);
                    return null;
                }
                return handlerFactories.get(id);
            }

            // Handler names are compared exactly after trimming, and the first handler with an
            // equal name in HashMap order is returned.
            if (key.equals(messageStrings[79])) {
                String name = parts[1].trim();
                for (Map.Entry<Integer, MessageHandler> entry : handlerFactories.entrySet()) {
                    if (entry.getValue().name.equals(name)) {
                        return entry.getValue();
                    }
                }
            }
        }

        return null;
    }

    /**
     * Reads the same id key as resolveFromReader; the default -1 finds no handler, giving null.
     */
    private static MessageHandler handlerFromReader(Placement placement) {
        if (placement == null) {
            return null;
        }

        int id = placement.getInt(messageStrings[65], -1);
        return handlerFactories.get(id);
    }

    /**
     * Creates the instance with App2.getInstance() and the given config, then fills it from the
     * content in a way that depends on the content's type.
     */
    private static Document2 buildMessage(Class<? extends Document2> type, Object content, AppConfig2 config, boolean verify, String first, String second, @Nullable Path path) {
        Document2 document = instantiateMessage(type, App2.getInstance(), config);
        if (document == null) {
            return null;
        }

        // A null content gives back the bare initialized instance after a notice, not null.
        if (content == null) {
            Log.notice(messageStrings[17]);
            return document;
        }

        // A null config gives a null selection, which is passed on to the loading methods.
        Selection selection = config != null ? config.getSelection() : null;

        // Lines are first joined into one text by the document itself.
        if (content instanceof String[] lines) {
            String text = document.joinLines(lines);
            // With verify, the text is parsed into the document; without it the raw text is only
            // stored as a property, so it is not parsed here.
            if (verify) {
                document.loadFromString(text, selection);
                return document;
            }
            document.setProperty(messageStrings[32], (Object) text, false);
            return document;
        }

        if (content instanceof Placement placement) {
            document.fillFrom(placement, selection);
            return document;
        }

        // Both stream cases read with the same trailing arguments, and a StreamSource is first
        // reduced to its underlying stream.
        if (content instanceof DataInputStream stream) {
            document.readData(stream, first, second, false, path);
            return document;
        }

        if (content instanceof StreamSource streamSource) {
            document.readData(streamSource.getStream(), first, second, false, path);
            return document;
        }

        // An unsupported content type is reported with its class, and the initialized but unfilled
        // document is still returned.
        Log.notice(messageStrings[15], content.getClass());
        return document;
    }
}
