package unnamed;

import java.io.DataInputStream;

/**
 * The factories of the project files' document types that have no class of their own (see
 * {@link PacketRegistry#registerTypes()} and {@link MessageHandler}). Each reads a document of
 * its kind from the source through the readers of {@link Document2}; the types that share a
 * factory share its kind, and each document keeps the number of the type it was read as.
 */
public final class MessageHandlers {

    private MessageHandlers() {
    }

    public static Document2 createHandshake(MessageSource source, ExportSink sink) {
        return read("Handshake", source);
    }

    public static Document2 createLogin(MessageSource source, ExportSink sink) {
        return read("Login", source);
    }

    public static Document2 createChat(MessageSource source, ExportSink sink) {
        return read("Chat", source);
    }

    public static Document2 createMove(MessageSource source, ExportSink sink) {
        return read("Move", source);
    }

    public static Document2 createSpawn(MessageSource source, ExportSink sink) {
        return read("Spawn", source);
    }

    public static Document2 createDespawn(MessageSource source, ExportSink sink) {
        return read("Despawn", source);
    }

    public static Document2 createInventory(MessageSource source, ExportSink sink) {
        return read("Inventory", source);
    }

    public static Document2 createHealth(MessageSource source, ExportSink sink) {
        return read("Health", source);
    }

    public static Document2 createStatus(MessageSource source, ExportSink sink) {
        return read("Status", source);
    }

    public static Document2 createVersion(MessageSource source, ExportSink sink) {
        return read("Version", source);
    }

    public static Document2 createWorld(MessageSource source, ExportSink sink) {
        return read("World", source);
    }

    public static Document2 createEntity(MessageSource source, ExportSink sink) {
        return read("Entity", source);
    }

    public static Document2 createChunk(MessageSource source, ExportSink sink) {
        return read("Chunk", source);
    }

    public static Document2 createBlock(MessageSource source, ExportSink sink) {
        return read("Block", source);
    }

    /**
     * A document of the kind, read from the source as the registry reads the types that have a
     * class: lines as a text form, a map's values, or a binary stream. Null for any other source.
     */
    private static Document2 read(String kind, MessageSource input) {
        Object source = input.source;
        KindDocument document = new KindDocument(kind);
        if (source instanceof StreamSource stream) {
            source = stream.getStream();
        }
        Selection selection = input.config != null ? input.config.getSelection() : null;
        if (source instanceof String[] lines) {
            document.loadFromString(document.joinLines(lines), selection);
        } else if (source instanceof Placement placement) {
            document.fillFrom(placement, selection);
        } else if (source instanceof DataInputStream stream) {
            document.readData(stream, input.first, input.second, false, input.path);
        } else {
            return null;
        }
        return document;
    }

    /** A document of a type without a class of its own: named by its factory's kind, numbered as its type. */
    static final class KindDocument extends Document2 {

        private final String kind;
        /** The number of the type the document was read as (set by its {@link MessageHandler}). */
        int typeId = -1;

        KindDocument(String kind) {
            this.kind = kind;
        }

        @Override
        public int getTypeId() {
            return typeId;
        }

        @Override
        public String getTypeName() {
            return kind;
        }
    }
}
