package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** A data source fills the texts of its menus with the values of its node. */
class DataSource2Test {

    @Test
    void theNodesNameIsFilledInAsItIsWritten() {
        final DataSource2 source = new DataSource2(new Document2("Bob's scan {draft}"), null);

        assertEquals("Bob's scan {draft} (2 files)", source.evaluate("${name} ({0} files)", "2"));
    }
}
