/*
 * Starts level 1, opens the pause menu with the left soft key and checks each row. Row 1 turns
 * sound on; row 2 opens help in menu mode, and its right soft key returns to the game; row 0
 * resumes. Row 3 shows the quit question, and yes to it goes back to the main menu.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

// the left soft key pauses a level: resume, sound, help and back, quit with its question
public class PauseMenuTest
{
    /**
     * After the pause flag is set, waits until the menu has slid within 10 pixels of the screen
     * width, so its rows are in place before a tap.
     */
    private void pause(final GameRunner runner) throws InterruptedException
    {
        runner.tapLeftSoftKey();
        assertTrue(GameScreen.pauseMenuOpen);
        runner.waitFor("the pause menu", new GameRunner.Condition() { public boolean holds() { return runner.canvas.gameScreen.slideWidth >= MainCanvas.screenWidth - 10; } });
        runner.frames(2);
    }

    @Test
    public void pauseMenuItems() throws Exception
    {
        final GameRunner runner = new GameRunner();
        runner.reachMainMenu(0, false);
        runner.startFirstLevel(false);
        pause(runner);
        runner.tapRow(1);
        assertTrue(MainCanvas.soundEnabled);
        runner.tapRow(2);
        assertEquals(0, runner.canvas.mode);
        assertEquals(11, runner.menu().state);
        runner.tapRightSoftKey();
        assertEquals(1, runner.canvas.mode);
        runner.frames(2);
        runner.tapRow(0);
        assertFalse(GameScreen.pauseMenuOpen);
        pause(runner);
        runner.tapRow(3);
        TextLayout layout = (TextLayout) GameRunner.field(runner.menu().textPanel, "layout");
        // The quit question's first text row must be text 51 of the game's strings.
        assertEquals(runner.canvas.getText(51), ((Vector) GameRunner.field(layout, "rows")).elementAt(0));
        runner.waitFor("the question", new GameRunner.Condition() { public boolean holds() { return runner.menu().slideX == 0; } });
        runner.tapLeftSoftKey();
        assertEquals(0, runner.canvas.mode);
        assertEquals(7, runner.menu().state);
    }
}
