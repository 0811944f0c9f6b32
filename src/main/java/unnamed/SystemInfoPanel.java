package unnamed;

/**
 * What the program runs on: the Java runtime, the system, its processors and the memory the
 * program may use, read when the panel is made. The values can be selected and copied.
 */
public class SystemInfoPanel extends InfoRowsPanel {

    private static final long serialVersionUID = 1L;

    public SystemInfoPanel() {
        App2.RuntimeInfo runtime = App2.getRuntimeInfo();
        Runtime memory = Runtime.getRuntime();
        addRuntimeRows(runtime);
        addRow("Memory in use", megabytes(memory.totalMemory() - memory.freeMemory()));
        addRow("Memory available", megabytes(runtime.maxMemory()));
        addRow("Folder", System.getProperty("user.dir"));
    }
}
