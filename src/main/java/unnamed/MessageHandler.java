package unnamed;

import java.util.function.BiFunction;

/** Makes the documents of a type that has no class of its own, from what a project file holds. */
public class MessageHandler {

    /** The type's number in project files. */
    public final int id;
    /** The type's name. */
    public final String name;
    private final BiFunction<MessageSource, ExportSink, Document2> factory;

    public MessageHandler(int id, String name, BiFunction<MessageSource, ExportSink, Document2> factory) {
        this.id = id;
        this.name = name;
        this.factory = factory;
    }

    /** The document the source holds, or null; a document of its factory's kind keeps this type's number. */
    public Document2 create(MessageSource source, ExportSink sink) {
        Document2 document = factory.apply(source, sink);
        if (document instanceof MessageHandlers.KindDocument kindDocument) {
            kindDocument.typeId = id;
        }
        return document;
    }
}
