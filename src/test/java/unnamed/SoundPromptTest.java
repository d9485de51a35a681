/*
 * Picks language row 0, answers yes to sound with the left soft key and checks that sound is on.
 * It then taps the press-to-continue screen and checks that the main menu opens with selection 70.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// after the language, yes to sound, the press-to-continue screen, a tap opens the main menu
public class SoundPromptTest
{
    @Test
    public void yesTurnsSoundOnAndATapOpensTheMenu() throws Exception
    {
        final GameRunner runner = new GameRunner();
        runner.waitFor("the language list", new GameRunner.Condition() { public boolean holds() { return runner.menu().state == 4 && MainCanvas.slotHeight > 0; } });
        runner.tapRow(0);
        runner.waitFor("the sound question", new GameRunner.Condition() { public boolean holds() { return runner.menu().state == 5 && runner.menu().slideX == 0; } });
        runner.tapLeftSoftKey();
        assertEquals(6, runner.menu().state);
        assertTrue(MainCanvas.soundEnabled);
        // A few frames pass before the tap on the continue screen, as reachMainMenu also does.
        runner.frames(3);
        runner.tap(120, 200);
        assertEquals(7, runner.menu().state);
        assertEquals(70, runner.menu().selection);
    }
}
