/*
 * Walks through level 1's tutorial by tapping the screen and checks that Dart.tutorialStep counts
 * 1 to 3 while the first text row matches texts 44 to 46. It then waits for the demonstration
 * throw to finish and makes one throw of its own. A second test steps BallPhysics directly to
 * check the direction of a flat throw.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

// level 1 shows the tutorial pages one after another, throws for the player, then lets them play
public class TutorialTest
{
    @Test
    public void pagesThenTheDemonstrationThenPlay() throws Exception
    {
        final GameRunner runner = new GameRunner();
        runner.reachMainMenu(0, false);
        runner.tapRow(0);
        runner.frames(3);
        runner.tapBoardCell(0);
        for (int page = 0; page < 3; page++)
        {
            // A page counts as shown once its slide has settled, with slideX back at 0.
            runner.waitFor("tutorial page " + page, new GameRunner.Condition() { public boolean holds() { return runner.menu().slideX == 0; } });
            assertEquals(page + 1, Dart.tutorialStep);
            TextLayout layout = (TextLayout) GameRunner.field(runner.menu().textPanel, "layout");
            assertEquals(runner.canvas.getText(44 + page), ((Vector) GameRunner.field(layout, "rows")).elementAt(0));
            // Each tap at (120, 250) moves to the next page. After the third page, tutorialStep
            // drops back to 0.
            runner.tap(120, 250);
        }
        assertEquals(0, Dart.tutorialStep);
        assertTrue(Dart.demoThrow);
        // Aiming stays off while the demonstration throw runs.
        assertFalse(Dart.aimReady);
        runner.waitFor("the end of the demonstration", new GameRunner.Condition() { public boolean holds() { return !Dart.demoThrow && Dart.aimReady; } });
        runner.throwDart(10);
        // Exactly one launch is counted once the player's own throw has been made.
        assertEquals(1, Dart.getLaunchCount());
    }

    // the demonstration throw flies towards its target, also when start and target share a row
    @Test
    public void aLevelThrowFliesTowardsItsTarget()
    {
        BallPhysics ball = new BallPhysics();
        // Start and target share y = 200, with the target 90 to the left. After one 0.1 step, the
        // trail's x must be negative, pointing left.
        ball.launch(new Point(150, 200), new Point(60, 200), 30);
        ball.active = true;
        ball.step(FixedMath.parseFixed("0.1"));
        assertTrue(ball.trail.x < 0);
    }
}
