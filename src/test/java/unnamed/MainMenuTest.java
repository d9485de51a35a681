package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// the main menu draws its six items as touch rows; a tapped row runs its item
public class MainMenuTest
{
    @Test
    public void rowsAreLaidOutAndATapRunsTheirItem() throws Exception
    {
        GameRunner runner = new GameRunner();
        runner.reachMainMenu(0, false);
        for (int i = 1; i < 6; i++)
        {
            // Each row starts at least one row height below the one above, so no two rows overlap.
            assertTrue("row " + i + " below row " + (i - 1), MainCanvas.slotYs[i] >= MainCanvas.slotYs[i - 1] + MainCanvas.slotHeight);
        }
        runner.tapRow(0);
        // Row 0 opens the level board (state 8). The right soft key returns to the main menu
        // (state 7).
        assertEquals(8, runner.menu().state);
        runner.tapRightSoftKey();
        assertEquals(7, runner.menu().state);
        runner.frames(3);
        runner.tapRow(3);
        assertEquals(10, runner.menu().state);
    }
}
