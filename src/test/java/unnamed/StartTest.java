/*
 * Polls the game's menu every 10 ms for up to 20 seconds and records each distinct state it passes
 * through before state 4. It then checks that fonts, sprites, screens and six locales were loaded,
 * and that text 0 asks about sound.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

import game.GameMIDlet;

// the host starts the MIDlet, which loads in nine steps, shows the title splash, then the languages
public class StartTest
{
    @Test
    public void loadsShowsTheSplashThenTheLanguages() throws Exception
    {
        GameRunner runner = new GameRunner();
        Vector states = new Vector();
        // This deadline makes the loop fail with "still loading" instead of hanging if state 4
        // never comes.
        long end = System.currentTimeMillis() + 20000;
        while (runner.menu() == null || runner.menu().state != 4)
        {
            // The menu can still be null on early polls. The contains check keeps each state once,
            // in the order first seen, so Vector.toString prints "[0, 2]".
            if (runner.menu() != null && !states.contains(new Integer(runner.menu().state)))
            {
                states.addElement(new Integer(runner.menu().state));
            }
            assertTrue("still loading", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
        assertEquals("[0, 2]", states.toString());
        assertNotNull(MainMenuScreen.fonts);
        assertNotNull(MainMenuScreen.uiSprites);
        assertNotNull(MainMenuScreen.animSprites);
        assertNotNull(runner.menu().listScreen);
        assertNotNull(runner.menu().textPanel);
        assertEquals(6, GameMIDlet.locales.size());
        assertEquals("Enable sound?", runner.canvas.getText(0));
    }
}
