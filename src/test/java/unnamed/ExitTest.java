/*
 * Checks that the right soft key puts the menu in state 16 showing text 14, waits for the dialog
 * to slide fully in, then confirms with the left soft key and waits until the emulator bridge no
 * longer holds a context for the MIDlet, leaving the menu in state 19.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

// the right soft key asks "exit the game?"; yes ends the MIDlet
public class ExitTest
{
    @Test
    public void yesEndsTheMidlet() throws Exception
    {
        final GameRunner runner = new GameRunner();
        runner.reachMainMenu(0, false);
        final MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        runner.tapRightSoftKey();
        assertEquals(16, runner.menu().state);
        assertEquals("Exit the game?", runner.canvas.getText(14));
        runner.waitFor("the dialog", new GameRunner.Condition() { public boolean holds() { return runner.menu().slideX == 0; } });
        runner.tapLeftSoftKey();
        runner.waitFor("the end of the MIDlet", new GameRunner.Condition() { public boolean holds() { return MIDletBridge.getMIDletContext(midlet) == null; } });
        assertEquals(19, runner.menu().state);
    }
}
