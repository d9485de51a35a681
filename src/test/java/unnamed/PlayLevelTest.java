/*
 * Starts level 1 with the practice box ticked, turns the aim, then throws at power 36 until the
 * level completes or six throws are made. It then checks the hits, score and unlocked levels, and
 * that the left soft key on the banner starts the next level with the hit count cleared.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// turn the aim, throw until the level is complete, then go on to the next level, now open
public class PlayLevelTest
{
    @Test
    public void aimThrowCompleteAndGoOn() throws Exception
    {
        final GameRunner runner = new GameRunner();
        runner.reachMainMenu(0, false);
        runner.startFirstLevel(true);
        Dart dart = runner.canvas.gameScreen.dart;
        // the left button turns the aim 5 degrees towards the top, the right one back
        int heading = ((Integer) GameRunner.field(dart, "heading")).intValue();
        runner.tap(GameScreen.buttonX[1] + 5, GameScreen.buttonY[1] + 5);
        // heading holds degrees times 65536, so a 5-degree turn adds 327680 and a shift right by
        // 16 gives whole degrees.
        assertEquals(heading + 5 * 65536, ((Integer) GameRunner.field(dart, "heading")).intValue());
        // Button 0 is tapped until the whole degrees are 15 or fewer.
        while (((Integer) GameRunner.field(dart, "heading")).intValue() >> 16 > 15)
        {
            runner.tap(GameScreen.buttonX[0] + 5, GameScreen.buttonY[0] + 5);
        }
        for (int i = 0; i < 6 && !Dart.isLevelComplete(); i++)
        {
            runner.throwDart(36);
            // After each throw, button 1 adds 5 degrees, so the next throw takes another path.
            runner.tap(GameScreen.buttonX[1] + 5, GameScreen.buttonY[1] + 5);
        }
        assertTrue(Dart.isLevelComplete());
        assertTrue(Dart.getHitCount() >= 3);
        // Each hit is worth 10, so 3 hits give hitPercent 30, and that is also the score.
        assertEquals(Dart.getHitCount() * 10, runner.canvas.gameScreen.stage.hitPercent);
        assertEquals(runner.canvas.gameScreen.stage.hitPercent, GameScreen.score);
        assertEquals(2, GameState.unlockedLevels);
        runner.waitFor("the level banner", new GameRunner.Condition() { public boolean holds() { return GameScreen.bannerX <= 20; } });
        runner.tapLeftSoftKey();
        assertEquals(5134, GameScreen.screenId);
        assertEquals(0, Dart.getHitCount());
    }
}
