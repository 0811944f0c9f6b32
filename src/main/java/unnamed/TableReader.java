package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

/**
 * A table read from a file: a header row and the data rows below it, as texts. A spreadsheet
 * (xlsx, xls) is read from its first sheet; any other file as text, one row a line, the cells
 * separated by tabs, semicolons or commas (whichever the header row holds).
 */
public class TableReader {

    private final List<String> headers;
    private final String[][] rows;

    private TableReader(List<String> headers, String[][] rows) {
        this.headers = headers;
        this.rows = rows;
    }

    /**
     * Reads the table in the file.
     *
     * @throws IOException if the file can not be read
     */
    public static TableReader open(Path file) throws IOException {
        String name = file.getFileName().toString().toLowerCase(Locale.ROOT);
        List<String[]> lines = name.endsWith(".xlsx") || name.endsWith(".xls") ? readSheet(file) : readText(file);
        if (lines.isEmpty()) {
            return new TableReader(Collections.emptyList(), new String[0][]);
        }
        List<String> headers = Arrays.asList(lines.get(0));
        return new TableReader(headers, lines.subList(1, lines.size()).toArray(new String[0][]));
    }

    private static List<String[]> readSheet(Path file) throws IOException {
        List<String[]> lines = new ArrayList<>();
        DataFormatter formatter = new DataFormatter(Locale.US);
        try (InputStream in = Files.newInputStream(file); Workbook workbook = WorkbookFactory.create(in)) {
            Sheet sheet = workbook.getNumberOfSheets() == 0 ? null : workbook.getSheetAt(0);
            if (sheet == null) {
                return lines;
            }
            for (Row row : sheet) {
                int width = Math.max(0, row.getLastCellNum());
                String[] cells = new String[width];
                for (int i = 0; i < width; i++) {
                    Cell cell = row.getCell(i);
                    cells[i] = cell == null ? "" : formatter.formatCellValue(cell);
                }
                lines.add(cells);
            }
        }
        return lines;
    }

    private static List<String[]> readText(Path file) throws IOException {
        List<String[]> lines = new ArrayList<>();
        String separator = null;
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.isBlank()) {
                continue;
            }
            if (separator == null) {
                separator = line.contains("\t") ? "\t" : line.contains(";") ? ";" : ",";
            }
            lines.add(line.split(java.util.regex.Pattern.quote(separator), -1));
        }
        return lines;
    }

    /** The texts of the header row. */
    public List<String> getHeaders() {
        return headers;
    }

    /** The data rows (without the header row), each as its cells' texts. */
    public String[][] getRows() {
        return rows;
    }

    /** The text of a cell of a data row (both counted from 0); empty where the row is shorter. */
    public String getCell(int row, int column) {
        String[] cells = rows[row];
        return column < cells.length ? cells[column] : "";
    }
}
