package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;

/** A file in a list of files to process: its kind, path, id, output name, position, status, state and comment. */
public class FileEntry {

    private CellValue fileType;
    private String filePath;
    private Integer id;
    private String outputName;
    private String position;
    private Integer status;
    private Integer state;
    private String comment;

    /** For a file to bring into the project: the file found, or null for a file of a list. */
    public PhotoSource source;
    /** For a file to bring into the project: where it goes, or null for a file of a list. */
    public Path target;

    /** A file found outside the project and the place in the project it goes to. */
    public FileEntry(PhotoSource source, Path target) {
        this(null, source.getFile().toString());
        this.source = source;
        this.target = target;
    }

    public FileEntry(CellValue fileType, String filePath) {
        this.fileType = fileType;
        this.filePath = filePath;
    }

    public CellValue getFileType() {
        return fileType;
    }

    public void setFileType(CellValue fileType) {
        this.fileType = fileType;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /** The file's name without its folder and extension. */
    public String getFileName() {
        String name = fileNameOf(filePath);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** The file's extension without the dot, or an empty text. */
    public String getFileExt() {
        String name = fileNameOf(filePath);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(dot + 1) : "";
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getOutputName() {
        return outputName;
    }

    public void setOutputName(String outputName) {
        this.outputName = outputName;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    private static String fileNameOf(String path) {
        if (path == null || path.isEmpty()) {
            return "";
        }
        Path name = Paths.get(path).getFileName();
        return name == null ? "" : name.toString();
    }
}
