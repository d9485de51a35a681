/*
 * Starts the game, taps row 3 of the language list, and checks that the German locale is forced,
 * that texts come back in German and that the assets were loaded.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import game.GameMIDlet;

// the language list; a tap on a row puts every text in that language
public class LanguageTest
{
    @Test
    public void aTappedLanguageIsUsedForEveryText() throws Exception
    {
        final GameRunner runner = new GameRunner();
        runner.waitFor("the language list", new GameRunner.Condition() { public boolean holds() { return runner.menu().state == 4 && MainCanvas.slotHeight > 0; } });
        runner.tapRow(3);
        assertEquals(5, runner.menu().state);
        assertEquals("de", GameMIDlet.forceLocale);
        assertEquals("Sound einschalten?", runner.canvas.getText(0));
        assertEquals("SPIELEN", runner.canvas.getText(70));
        assertEquals(true, runner.canvas.assetsLoaded);
    }
}
