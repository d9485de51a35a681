/*
 * Runs Dart's tile and level-end rules directly on small hand-built stages, with the game loop
 * suspended so nothing else touches the shared static state. The class setup starts the first
 * level once; before each test a fresh stage replaces the screen's, and the static vectors,
 * counters and flags are reset by hand. The private handleTileHit and checkLevelEnd are called
 * through reflection.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

// the rules a throw rests on: each tile type's effect, and how a throw ends the level
public class DartRulesTest
{
    private static GameRunner runner;
    private static Dart dart;
    private Stage stage;

    @BeforeClass
    public static void start() throws Exception
    {
        runner = new GameRunner();
        runner.reachMainMenu(0, false);
        runner.startFirstLevel(false);
        dart = runner.canvas.gameScreen.dart;
        // the game loop stands still while the rules run by hand
        runner.canvas.hideNotify();
        runner.frames(3);
    }

    @Before
    public void tinyStage() throws Exception
    {
        stage = new Stage();
        stage.dartCount = 5;
        stage.hitsNeeded = 2;
        // Each test builds its tiles into this empty stage, which starts with 5 darts and 2 hits
        // needed.
        runner.canvas.gameScreen.stage = stage;
        ((Vector) GameRunner.field(Dart.class, "shots")).removeAllElements();
        ((Vector) GameRunner.field(Dart.class, "flames")).removeAllElements();
        ((Vector) GameRunner.field(Dart.class, "pendingBlasts")).removeAllElements();
        Dart.resetHitCount();
        Dart.resetLaunchCount();
        Dart.clearLevelComplete();
        Dart.clearGameOver();
        // Practice mode is turned off because the level-end rules differ in it, as the last test
        // shows.
        runner.menu().levelSelect.practiceMode = false;
    }

    private Cell put(int col, int row, char type)
    {
        // Same layout as the level loader: 18 by 24 pixel cells from the board offset, keyed (col
        // << 8) + row.
        Cell cell = new Cell(Cell.boardOffsetX + col * 18, Cell.boardOffsetY + row * 24, type);
        cell.col = col;
        cell.row = row;
        stage.cells.put((col << 8) + row, cell);
        // Target types raise targetCount one at a time, as the loader's count does.
        stage.targetCount += "1235689a".indexOf(type) >= 0 ? 1 : 0;
        return cell;
    }

    // a hit from a shot (not the dart itself), or from a blast
    private void hit(Cell cell, boolean blast) throws Exception
    {
        Method handle = Dart.class.getDeclaredMethod("handleTileHit", Cell.class, boolean.class, Shot.class, Flame.class, boolean.class);
        handle.setAccessible(true);
        // The other arguments are passed as false and null; only the last, the blast flag, varies.
        handle.invoke(dart, cell, Boolean.FALSE, null, null, Boolean.valueOf(blast));
    }

    private static int size(String vector) throws Exception
    {
        return ((Vector) GameRunner.field(Dart.class, vector)).size();
    }

    @Test
    public void targetsAreRemovedAndCountedWithTheirBonus() throws Exception
    {
        Cell one = put(1, 1, '1');
        hit(one, false);
        assertFalse(one.isActive());
        assertEquals(1, Dart.getHitCount());
        hit(put(3, 1, '3'), false);
        // Hitting a '3' adds one dart to the starting five.
        assertEquals(6, stage.dartCount);
        hit(put(5, 1, '9'), false);
        assertTrue(GameScreen.tripleDartArmed);
        hit(put(7, 1, '8'), false);
        assertTrue(Dart.powerUp);
        // An '8' adds two more darts, bringing the count to 8.
        assertEquals(8, stage.dartCount);
        hit(put(9, 1, 'a'), false);
        assertEquals(1, size("flames"));
        hit(put(1, 5, '2'), false);
        // A '2' tile fires eight shots.
        assertEquals(8, size("shots"));
        // Six targets were hit, one for each tile type tried.
        assertEquals(6, Dart.getHitCount());
    }

    @Test
    public void aBombBlastsItsNeighboursAHardenerFreezesThem() throws Exception
    {
        Cell bomb = put(5, 5, '5');
        put(6, 5, '1');
        put(7, 7, 'k');
        put(9, 5, '1');
        hit(bomb, false);
        assertTrue(Dart.shaking);
        // Of the three other cells, two end up queued for a blast.
        assertEquals(2, size("pendingBlasts"));
        Cell hardener = put(2, 2, '6');
        Cell near = put(3, 3, '1');
        Cell wall = put(1, 2, 'l');
        hit(hardener, false);
        assertTrue(near.isSolid());
        // The hardener at (2,2) makes the diagonal '1' solid but not the 'l' beside it.
        assertFalse(wall.isSolid());
        hit(near, false);
        // A solid target survives a hit.
        assertTrue(near.isActive());
    }

    @Test
    public void blastsBreakOnlyTheBreakableStopper() throws Exception
    {
        Cell breakable = put(1, 1, 'j');
        Cell stopper = put(2, 1, 'k');
        Cell wall = put(3, 1, 'l');
        hit(breakable, true);
        hit(stopper, true);
        hit(wall, true);
        assertFalse(breakable.isActive());
        assertTrue(stopper.isActive());
        assertTrue(wall.isActive());
        // Blasts on these three types add no hits.
        assertEquals(0, Dart.getHitCount());
    }

    private void endThrow(int launches, int hits) throws Exception
    {
        Field launchCount = Dart.class.getDeclaredField("launchCount");
        launchCount.setAccessible(true);
        launchCount.setInt(null, launches);
        Field hitCount = Dart.class.getDeclaredField("hitCount");
        hitCount.setAccessible(true);
        hitCount.setInt(null, hits);
        // aimReady is cleared so a test can see checkLevelEnd set it again when play continues.
        Dart.aimReady = false;
        Method check = Dart.class.getDeclaredMethod("checkLevelEnd");
        check.setAccessible(true);
        check.invoke(dart);
    }

    @Test
    public void aClearedBoardWinsWhileDartsAreLeft() throws Exception
    {
        put(1, 1, '1').consume();
        put(2, 1, '1').consume();
        endThrow(1, 2);
        assertTrue(Dart.isLevelComplete());
        // Two of two targets hit gives 100 percent.
        assertEquals(100, stage.hitPercent);
    }

    @Test
    public void targetsLeftGiveTheNextThrow() throws Exception
    {
        put(1, 1, '1');
        endThrow(1, 0);
        assertFalse(Dart.isLevelComplete());
        assertFalse(Dart.isGameOver());
        assertTrue(Dart.aimReady);
    }

    @Test
    public void outOfDartsPassesWithEnoughHitsElseLoses() throws Exception
    {
        put(1, 1, '1');
        put(2, 1, '1');
        put(3, 1, '1');
        endThrow(5, 2);
        assertTrue(Dart.isLevelComplete());
        // Two of three targets is 66 percent and meets the 2 hits needed.
        assertEquals(66, stage.hitPercent);
        // The flag is cleared so the second end check starts clean.
        Dart.clearLevelComplete();
        endThrow(5, 1);
        assertFalse(Dart.isLevelComplete());
        assertTrue(Dart.isGameOver());
    }

    @Test
    public void practiceNeverRunsOutAndOnlyPasses() throws Exception
    {
        runner.menu().levelSelect.practiceMode = true;
        put(1, 1, '1').consume();
        put(2, 1, '1');
        // Nine launches, beyond the stage's five darts, neither end the level nor lose it in
        // practice.
        endThrow(9, 1);
        assertFalse(Dart.isLevelComplete());
        assertFalse(Dart.isGameOver());
        // Two hits meet hitsNeeded and pass.
        endThrow(9, 2);
        assertTrue(Dart.isLevelComplete());
    }
}
