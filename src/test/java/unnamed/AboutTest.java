/*
 * Opens the about screen from menu row 5, checks that its first text row carries the MIDlet
 * version, and that the right soft key returns to menu state 7.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import game.GameMIDlet;

// the about text with the MIDlet-Version of the JAD
public class AboutTest
{
    @Test
    public void aboutShowsTheVersion() throws Exception
    {
        GameRunner runner = new GameRunner();
        runner.reachMainMenu(0, false);
        runner.tapRow(5);
        assertEquals(14, runner.menu().state);
        assertEquals("1.0.0", GameMIDlet.version);
        // The layout and its rows are read by reflection because TextLayout keeps them private.
        TextLayout layout = (TextLayout) GameRunner.field(runner.menu().textPanel, "layout");
        assertEquals("Dart Puzzle Version 1.0.0", ((java.util.Vector) GameRunner.field(layout, "rows")).elementAt(0));
        runner.tapRightSoftKey();
        assertEquals(7, runner.menu().state);
    }
}
