/*
 * Checks getFrameName: an item marked isNone reads "None", the "_default_frame" id reads
 * "Default", and any other id comes back unchanged.
 */
package filter.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FilterItemTest {

    @Test
    public void frameNameNamesNoneDefaultOrTheId() {
        FilterItem none = new FilterItem(0);
        none.isNone = true;
        assertEquals("None", none.getFrameName());
        assertEquals("Default", new FilterItem("a", "_default_frame", false).getFrameName());
        assertEquals("frame_7", new FilterItem("b", "frame_7", true).getFrameName());
    }
}
