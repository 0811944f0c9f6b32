/*
 * Builds ImportItem objects for a path, or for none, and gives every one the same fixed flags, so
 * only the settings and error sink differ between the overloads. Settings come from a Registry:
 * one passed in directly, one built by a LayerFactory, or a default Registry(false, null) when no
 * factory is given. createDefault returns a FileWriteJob whose configure step changes nothing.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.nio.file.Path;

public class FileFactory2 {

	public static ImportItem create(@NonNull Path path) {
		// The cast selects the ErrorSink overload, so the item gets no error sink and the default
		// registry.
		return create(path, (ErrorSink) null);
	}

	public static ImportItem create(@NonNull Path path, @Nullable ErrorSink errorSink) {
		ImportItem file = new ImportItem(path.toFile(), errorSink);
		configure(file, (LayerFactory) null);
		return file;
	}

	public static ImportItem create(@NonNull Path path, @Nullable LayerFactory layerFactory, @Nullable ErrorSink errorSink) {
		ImportItem file = new ImportItem(path.toFile(), errorSink);
		configure(file, layerFactory);
		return file;
	}

	/**
	 * Here the caller's Registry supplies the settings directly, and the item is built without an
	 * error sink.
	 */
	public static ImportItem create(@NonNull Path path, Registry options) {
		ImportItem file = new ImportItem(path.toFile());
		configure(file, options);
		return file;
	}

	public static ImportItem create() {
		ImportItem file = new ImportItem();
		configure(file, (LayerFactory) null);
		return file;
	}

	private static void configure(@NonNull ImportItem file, @Nullable LayerFactory layerFactory) {
		// A null factory yields a fresh Registry(false, null) for each call instead of a shared
		// one.
		Registry reg = null == layerFactory ? new Registry(false, null) : layerFactory.createRegistry();
		configure(file, reg);
	}

	/**
	 * Only the settings depend on the registry; the other flags are the same for every item this
	 * class creates.
	 */
	private static void configure(@NonNull ImportItem file, @NonNull Registry svg) {
		file.setSettings(svg.getSettings());
		file.setReadOnly(false);
		file.setValidation(false, false, false);
		file.setAutoFlush(true);
		file.setVerbose(false);
		file.setCreateMissing(true);
		file.setStrict(false);
		file.setCaseSensitive(false);
	}

	/**
	 * The job is returned as its constructor left it, because its configure method has an empty
	 * body.
	 */
	public static FileWriteJob createDefault() {
		FileWriteJob file = new FileWriteJob();
		configure(file);
		return file;
	}

	private static void configure(FileWriteJob file) {}
	
	private FileFactory2() {
	}

}
