/*
 * Parses levels by id with StageFactory.create. It checks the name, dart, hit and target counts,
 * the launcher position and a cell's placement. It also checks that walls of type 'l' aren't
 * counted as targets and that an id with no level gives an empty stage.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

// the level parser: level entries of /RP5.rp read into stages
public class StageFactoryTest
{
    /**
     * Looks a cell up in the stage's hash table by hand: the key is col shifted left by 8 plus
     * row, so col 1 row 3 gives 259, and the bucket is the key modulo the bucket count, whose
     * chain is then walked.
     */
    private static Cell cellAt(Stage stage, int col, int row)
    {
        for (HashEntry e = stage.cells.buckets[((col << 8) + row) % stage.cells.buckets.length]; e != null; e = e.next)
        {
            if (e.key == (col << 8) + row)
            {
                return (Cell) e.value;
            }
        }
        return null;
    }

    @Test
    public void readsTheGridLauncherAndCounts()
    {
        Stage stage = StageFactory.create(5133);
        assertEquals("First Throw", stage.levelName);
        assertEquals(10, stage.dartCount);
        assertEquals(3, stage.hitsNeeded);
        assertEquals(10, stage.targetCount);
        assertEquals(10, stage.cells.size);
        // Launcher position in pixels on a grid of cells 18 wide and 24 high: column 4 is x 72 and
        // row 8 is y 192.
        assertEquals(4 * 18, StageFactory.launcherX);
        assertEquals(8 * 24, StageFactory.launcherY);
        Cell cell = cellAt(stage, 1, 3);
        assertEquals('1', cell.getType());
        assertEquals(1, cell.col);
        assertEquals(3, cell.row);
        // A cell's pixels are the board offset plus col times 18 and row times 24.
        assertEquals(Cell.boardOffsetX + 18, cell.x);
        assertEquals(Cell.boardOffsetY + 3 * 24, cell.y);
        assertNull(cellAt(stage, 0, 3));
    }

    @Test
    public void wallsAreNoTargetsAndTheNamedLevelsExist()
    {
        Stage stage = StageFactory.create(5152);
        assertEquals("Parallel", stage.levelName);
        assertEquals("D in the D", StageFactory.create(5167).levelName);
        int walls = 0;
        Object[] cells = new Object[stage.cells.size];
        stage.cells.copyValues(cells);
        for (int i = 0; i < cells.length; i++)
        {
            walls += ((Cell) cells[i]).getType() == 'l' ? 1 : 0;
        }
        assertEquals(cells.length - walls, stage.targetCount);
    }

    @Test
    public void anIdWithoutALevelGivesAnEmptyStage()
    {
        Stage stage = StageFactory.create(0);
        assertNotNull(stage);
        assertEquals(0, stage.cells.size);
        // Even with no cells, targetCount is 1.
        assertEquals(1, stage.targetCount);
    }
}
