/*
 * Drives a level to a perfect finish by consuming every cell and forcing the hit count to match,
 * then throws a dart and checks the 100 percent score, the bonus animation reaching its looping
 * part and, after the left soft key, the move to the next level's screen with the animation reset
 * to 0.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// a level ended with every target hit plays the bonus animation, then goes on to the next level
public class BonusTest
{
    @Test
    public void aPerfectLevelPlaysTheBonus() throws Exception
    {
        final GameRunner runner = new GameRunner();
        runner.reachMainMenu(0, false);
        runner.startFirstLevel(false);
        CellTable table = runner.canvas.gameScreen.stage.cells;
        Object[] cells = new Object[table.size];
        table.copyValues(cells);
        for (int i = 0; i < cells.length; i++)
        {
            ((Cell) cells[i]).consume();
        }
        // hitCount is a private static field, so it is set through reflection with a null target.
        java.lang.reflect.Field hits = Dart.class.getDeclaredField("hitCount");
        hits.setAccessible(true);
        hits.setInt(null, cells.length);
        runner.throwDart(5);
        assertTrue(Dart.isLevelComplete());
        assertEquals(100, runner.canvas.gameScreen.stage.hitPercent);
        final AnimatedSprite bonus = (AnimatedSprite) GameRunner.field(runner.canvas.gameScreen, "bonusAnimation");
        runner.waitFor("the bonus loop", new GameRunner.Condition() { public boolean holds() { return bonus.animationIndex == 1; } });
        runner.tapLeftSoftKey();
        runner.waitFor("the next level", new GameRunner.Condition() { public boolean holds() { return GameScreen.screenId == 5134; } });
        assertEquals(0, bonus.animationIndex);
    }
}
