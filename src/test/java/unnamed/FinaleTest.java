/*
 * Unlocks all 50 levels, opens the level list from menu row 0 and picks board cell 49, which loads
 * screen 5182. Consuming the target cells and throwing completes the level and sets gameFinished
 * while unlocked levels stay at 50; a tap then opens the pause menu, whose first text row is text
 * 31.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

// completing level 50 shows the congratulations, then offers to submit the score
public class FinaleTest
{
    @Test
    public void theLastLevelEndsTheGame() throws Exception
    {
        final GameRunner runner = new GameRunner();
        runner.reachMainMenu(0, false);
        GameState.unlockedLevels = 50;
        runner.tapRow(0);
        runner.frames(3);
        runner.tapBoardCell(49);
        assertEquals(5182, GameScreen.screenId);
        // every target already hit: the next throw ends the level
        CellTable table = runner.canvas.gameScreen.stage.cells;
        Object[] cells = new Object[table.size];
        table.copyValues(cells);
        for (int i = 0; i < cells.length; i++)
        {
            // Only target types are consumed, so walls and other tiles stay on the board.
            if ("1235689a".indexOf(((Cell) cells[i]).getType()) >= 0)
            {
                ((Cell) cells[i]).consume();
            }
        }
        runner.throwDart(5);
        assertTrue(Dart.isLevelComplete());
        assertTrue(runner.canvas.gameScreen.gameFinished);
        assertEquals(50, GameState.unlockedLevels);
        runner.tap(120, 250);
        assertTrue(GameScreen.pauseMenuOpen);
        TextLayout layout = (TextLayout) GameRunner.field(runner.menu().textPanel, "layout");
        assertEquals(runner.canvas.getText(31), ((Vector) GameRunner.field(layout, "rows")).elementAt(0));
    }
}
