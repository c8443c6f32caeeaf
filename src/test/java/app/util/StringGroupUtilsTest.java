package app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The membership number on the card is shown in groups of four. */
@RunWith(RobolectricTestRunner.class)
public class StringGroupUtilsTest {

    @Test
    public void groupsEveryFourWithoutTrailingSeparator() {
        assertEquals("1234 5678", StringGroupUtils.insertSeparatorEvery("12345678", 4, " "));
        assertEquals("1234 567", StringGroupUtils.insertSeparatorEvery("1234567", 4, " "));
        assertEquals("123", StringGroupUtils.insertSeparatorEvery("123", 4, " "));
        assertEquals("", StringGroupUtils.insertSeparatorEvery("", 4, " "));
    }
}
