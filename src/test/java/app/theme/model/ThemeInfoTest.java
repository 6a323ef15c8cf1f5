/*
 * Checks that ThemeInfo's equality and hash follow only its key.
 */
package app.theme.model;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

/** Themes as set or map keys: equal, and hashed, by their key. */
public class ThemeInfoTest {

    @Test
    public void themesWithOneKeyAreOneInAHashSet() {
        ThemeInfo first = new ThemeInfo();
        first.setKey("neon");
        ThemeInfo second = new ThemeInfo();
        second.setKey("neon");
        second.setName("Neon");
        // The two themes differ in name, so a set of size one shows that the name takes no part in
        // equals or hashCode.
        assertEquals(1, new HashSet<>(Arrays.asList(first, second)).size());
    }
}
