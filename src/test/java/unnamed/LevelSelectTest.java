/*
 * Walks from the main menu into the level board, state 8, and checks three things: a locked cell
 * leaves the canvas in menu mode, the practice box flips on each tap, and cell 0 starts the level
 * with id 5133 in game mode.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// the board of levels: locked levels stay shut, the practice box toggles, an open level starts
public class LevelSelectTest
{
    @Test
    public void onlyOpenLevelsStartAndThePracticeBoxToggles() throws Exception
    {
        GameRunner runner = new GameRunner();
        runner.reachMainMenu(0, false);
        runner.tapRow(0);
        runner.frames(3);
        assertEquals(8, runner.menu().state);
        // Pins the board at 56 cells, since the last index, rows times cols minus one, is the
        // practice box.
        assertEquals(50, GameState.rows * GameState.cols - 6);
        runner.tapBoardCell(1);
        // On a fresh start cell 1 is locked, so mode stays 0.
        assertEquals(0, runner.canvas.mode);
        runner.tapBoardCell(GameState.rows * GameState.cols - 1);
        assertTrue(runner.menu().levelSelect.practiceMode);
        runner.tapBoardCell(GameState.rows * GameState.cols - 1);
        assertFalse(runner.menu().levelSelect.practiceMode);
        runner.tapBoardCell(0);
        assertEquals(1, runner.canvas.mode);
        assertEquals(5133, GameScreen.screenId);
    }
}
