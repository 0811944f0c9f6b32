/*
 * Builds a list of export parts in memory, writes them behind a header line as a state file, and
 * loads that file into a session. It then checks the context tree, objects, node kinds, routes,
 * sequences and the booked timeline that loading builds from them. Further tests cover a round
 * trip of the session's stored parts, a context name prefix passed as a load option, refusal of a
 * missing or truncated file with the old data kept, and filtering the context table on the Swing
 * event thread.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The timeline window opens a state file: its entries fill the tabs, the project and the timeline. */
class TimelineSessionTest {

    /**
     * Base time in epoch milliseconds; every span in the sample is an offset from it.
     */
    private static final long T0 = 1_700_000_000_000L;

    @TempDir
    Path dir;

    @Test
    void aStateFileFillsTheTabsTheProjectAndTheTimeline() throws Exception {
        final Session2 session = new Session2(AppContext2.getInstance());
        session.attachObjectModel(session.getObjectModel());
        session.attachNodeModel(session.getNodeModel());
        assertTrue(session.load(file(sample()).toString()));

        final EntryNode site = child(session.getContextModel().getRoot(), 0);
        assertEquals("Site", site.getName());
        assertEquals("North", site.getValue("place"));
        // Room has parent id c1, so loading nests it under Site instead of at the root.
        assertEquals("Room", child(site, 0).getName());
        assertEquals("Crane", child(session.getObjectModel().getRoot(), 0).getName());
        assertEquals("Sensors", session.getNodeKinds().get(0).getName());
        // The Sensors node's two values, a and b, become its two named items.
        assertEquals(2, session.getNodeKinds().get(0).getNamedItems().size());

        final FolderNode route = session.getRoutes().get(0);
        assertEquals("first", route.getMeasurements().get(0).getStatement());
        // The measurement's z value, stored as the string 3, becomes the z of its position.
        assertEquals(3.0, route.getMeasurements().get(0).getPosition().z);
        final TreeNode tour = session.getNodes().get(0);
        assertEquals(SequenceType.Sequenceur_Camera, tour.getType());
        // The transform string is read row by row, so row 0, column 3 is its fourth number, 5.
        assertEquals(5.0, tour.getTransform().getElement(0, 3));
        // The step's folder value f1 resolves to the very route object loaded above.
        assertSame(route, ((ItemNode) tour.getSteps().get(0)).getFolder());
        assertEquals(30_000L, ((ItemNode) tour.getSteps().get(0)).getDuration());

        // the tour and the crane are booked; the timeline spans both, in 100 steps
        assertEquals(2, session.getBookings().size());
        // The tour starts at T0 and the crane ends at T0 plus 600000, so the span is 600000 ms and
        // a hundredth of it gives 6000 ms per step.
        assertEquals(T0, session.getStartTime());
        assertEquals(T0 + 600_000L, session.getEndTime());
        assertEquals(6_000L, session.getStepTime());
        session.layoutGrid(GridPanel.firstColumn, GridPanel.lastColumn, GridPanel.firstRow, GridPanel.lastRow,
                GridPanel.columnWidth, GridPanel.rowHeight);
        final Booking crane = session.findBookings(b -> b.getName().equals("Crane")).get(0);
        // The crane starts 60000 ms after T0, which is 10 steps, and lasts 540000 ms, which is 90
        // steps; it sits in the row after the first grid row.
        assertEquals(new java.awt.Rectangle(10 * GridPanel.columnWidth, (GridPanel.firstRow + 1) * GridPanel.rowHeight,
                90 * GridPanel.columnWidth, GridPanel.rowHeight), crane.getBounds());

        // what the session stores reads back the same
        final Session2 again = new Session2(AppContext2.getInstance());
        // Loads the parts the first session stores and checks that the second session's parts
        // write the same bytes, so storing and loading lose nothing.
        assertTrue(again.load(file(session.getParts()).toString()));
        assertArrayEquals(bytes(session.getParts()), bytes(again.getParts()));
    }

    @Test
    void theContextsOptionsKeepOnlyTheEntriesNamedWithItsPrefix() throws Exception {
        final Session2 session = new Session2(AppContext2.getInstance());
        final DataReader reader = new DataReader(new ByteArrayInputStream(Files.readAllBytes(file(sample()))));
        // The option maps the context kind to the prefix Ro, so of the context entries only Room
        // is kept.
        assertTrue(session.loadStream(reader, null, Map.of(ContextModel.KIND, "Ro")));
        assertEquals(List.of("Room"), names(session.getContextModel().getParts()));
        assertEquals(1, session.getRoutes().size(), "other kinds are all kept");
    }

    @Test
    void aMissingOrDamagedFileIsRefusedAndTheSessionKeepsItsData() throws Exception {
        final Session2 session = new Session2(AppContext2.getInstance());
        final Path good = file(sample());
        assertTrue(session.load(good.toString()));
        // Neither the missing file nor the file cut short by five bytes loads, and after both the
        // session still has its two bookings and the good file's path.
        assertFalse(session.load(dir.resolve("none").toString()));
        final byte[] all = Files.readAllBytes(good);
        final Path cut = Files.write(dir.resolve("cut"), Arrays.copyOf(all, all.length - 5));
        assertFalse(session.load(cut.toString()));
        assertEquals(2, session.getBookings().size());
        assertEquals(good.toString(), session.getLoadedPath());
    }

    @Test
    void aTabsFilterShowsTheMatchingEntriesWithTheirParents() throws Exception {
        final Session2 session = new Session2(AppContext2.getInstance());
        assertTrue(session.load(file(sample()).toString()));
        final ContextModel contexts = session.getContextModel();
        final String[] columns = { "name", "place" };
        final TimelineTable table = new TimelineTable(contexts, new TreeTableModel(contexts.getRoot(), columns), columns,
                new Placement(), false, 0, null, null, null, null);
        session.setContextTable(table);
        // as the filter bar joins the checked columns: any of them may match
        final ConditionGroup conditions = new ConditionGroup(new Condition("place", null, "EAST", null));
        conditions.append(new ConditionGroup(new Condition(PartTreeModel.ID, null, "c2", FilterOperand.EQUALS)),
                FilterJoin.L_OR);
        final Placement filter = new Placement();
        filter.put("conditions", conditions);
        // the tree table passes the model's changes on through the event queue: act and read there
        SwingUtilities.invokeAndWait(() -> table.filterApplied(new FilterEvent(filter)));
        // Yard matches although the filter says EAST and its value is East, so the match ignores
        // case; Room matches by id c2 and brings its parent Site along.
        assertEquals(List.of("Site", "Room", "Yard"), rows(table), "Site as the parent of a match, no Shed");
        SwingUtilities.invokeAndWait(() -> table.filterCleared(new FilterEvent(null)));
        // With the filter cleared the rows are the top-level entries again; Room, a child of Site,
        // is not among them.
        assertEquals(List.of("Site", "Yard", "Shed"), rows(table));
    }

    /**
     * Four contexts with Room under Site, one object with a span, a node kind with two values, a
     * folder with one measurement, and a camera sequence with a span, a transform and one step
     * pointing at the folder. Only the crane and the tour have spans, which makes them the two
     * bookings.
     */
    private static List<ExportPart> sample() {
        final List<ExportPart> parts = new ArrayList<>();
        final ExportPart site = part(parts, ContextModel.KIND, "c1", "Site", null);
        site.setValue("place", "North");
        part(parts, ContextModel.KIND, "c2", "Room", "c1");
        part(parts, ContextModel.KIND, "c3", "Yard", null).setValue("place", "East");
        part(parts, ContextModel.KIND, "c4", "Shed", null);
        part(parts, ObjectModel.KIND, "o1", "Crane", null).setSpan(T0 + 60_000L, T0 + 600_000L);
        final ExportPart node = part(parts, NodeModel.KIND, "n1", "Sensors", null);
        node.setValue("a", "1");
        node.setValue("b", "2");
        part(parts, "folder", "f1", "Route", null);
        final ExportPart stop = part(parts, "measurement", "f1/1", "first", "f1");
        stop.setValue("z", "3");
        stop.setValue("statement", "first");
        final ExportPart tour = part(parts, "sequence", "s1", "Tour", null);
        tour.setSpan(T0, T0 + 120_000L);
        tour.setValue("type", SequenceType.Sequenceur_Camera.name());
        tour.setValue("transform", "1 0 0 5 0 1 0 6 0 0 1 7 0 0 0 1");
        final ExportPart step = part(parts, "step", "s1/1", "Stop", "s1");
        step.setValue("duration", "30000");
        step.setValue("folder", "f1");
        return parts;
    }

    /**
     * Creates a part, sets its parent id, null for a root entry, and appends it to the list.
     */
    private static ExportPart part(List<ExportPart> parts, String kind, String id, String name, String parent) {
        final ExportPart part = new ExportPart(kind, id, name);
        part.setParentId(parent);
        parts.add(part);
        return part;
    }

    /** A state file: a header line, then the entries. */
    private Path file(List<ExportPart> parts) throws Exception {
        // The header goes first in ISO-8859-1 and the parts are appended after it, the layout that
        // the session's load accepts.
        final Path file = Files.createTempFile(dir, "state", ".dat");
        Files.write(file, ("STATE 1\n").getBytes("ISO-8859-1"));
        Files.write(file, bytes(parts), java.nio.file.StandardOpenOption.APPEND);
        return file;
    }

    /**
     * Every part writes itself to one data stream in turn; closing the stream flushes all bytes
     * before they are returned.
     */
    private static byte[] bytes(List<ExportPart> parts) throws Exception {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            for (ExportPart part : parts) {
                part.write(out);
            }
        }
        return bytes.toByteArray();
    }

    private static EntryNode child(EntryNode node, int index) {
        return (EntryNode) node.getChildAt(index);
    }

    private static List<String> rows(TimelineTable table) throws Exception {
        final List<String> rows = new ArrayList<>();
        // Rows are read on the event thread, where the filter changes were applied.
        SwingUtilities.invokeAndWait(() -> {
            for (int row = 0; row < table.getRowCount(); row++) {
                rows.add(String.valueOf(table.getValueAt(row, 0)));
            }
        });
        return rows;
    }

    private static List<String> names(List<ExportPart> parts) {
        final List<String> names = new ArrayList<>();
        parts.forEach(p -> names.add(p.getName()));
        return names;
    }
}
