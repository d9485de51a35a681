/*
 * Declines sound on the way to the main menu, then taps the sound row twice, checking it turns
 * sound on and off again.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// the menu's sound item turns sound on and off
public class SoundToggleTest
{
    @Test
    public void theSoundItemFlipsSound() throws Exception
    {
        GameRunner runner = new GameRunner();
        runner.reachMainMenu(0, false);
        assertFalse(MainCanvas.soundEnabled);
        // Row 2 of the main menu is the sound item; each tap flips soundEnabled.
        runner.tapRow(2);
        assertTrue(MainCanvas.soundEnabled);
        runner.tapRow(2);
        assertFalse(MainCanvas.soundEnabled);
    }
}
