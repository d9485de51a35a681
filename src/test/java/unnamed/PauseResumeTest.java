/*
 * Drives the emulator host directly. pauseApp must open the game's pause menu and freeze its
 * slide, and startApp lets the slide go on. The display is then resized to landscape, painted into
 * an offscreen image and checked for black corners with some white drawn on them. Finally it is
 * resized back to portrait, where the checked pixel must not be black.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEMutableImage;

// the host hides and shows the game; a landscape screen asks to turn the handset back
public class PauseResumeTest
{
    /**
     * Sets both the display and paintable rectangles of the emulated device, then tells the
     * display access the size changed, so the game sees the new size.
     */
    private static void resize(int width, int height)
    {
        J2SEDeviceDisplay display = (J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay();
        display.setDisplayRectangle(new Rectangle(0, 0, width, height));
        display.setDisplayPaintable(new Rectangle(0, 0, width, height));
        MIDletBridge.getMIDletAccess().getDisplayAccess().sizeChanged();
    }

    /**
     * Paints the current displayable into a mutable image of the given size and unwraps the AWT
     * image under it so its pixels can be read.
     */
    private static BufferedImage screen(int width, int height)
    {
        Image image = Image.createImage(width, height);
        MIDletBridge.getMIDletAccess().getDisplayAccess().paint(image.getGraphics());
        return (BufferedImage) ((J2SEMutableImage) image).getImage();
    }

    private static int whitePixels(BufferedImage image)
    {
        int n = 0;
        for (int y = 0; y < image.getHeight(); y++)
        {
            for (int x = 0; x < image.getWidth(); x++)
            {
                // Only pure white counts; the mask drops the alpha byte.
                n += (image.getRGB(x, y) & 0xFFFFFF) == 0xFFFFFF ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void hidingPausesShowingGoesOnLandscapeAsksToTurn() throws Exception
    {
        final GameRunner runner = new GameRunner();
        runner.reachMainMenu(0, false);
        runner.startFirstLevel(false);
        MIDletAccess host = MIDletBridge.getMIDletAccess();
        host.pauseApp();
        runner.waitFor("the pause menu", new GameRunner.Condition() { public boolean holds() { return GameScreen.pauseMenuOpen; } });
        runner.frames(3);
        // The slide width is taken once the pause menu is open; five frames later it must be
        // unchanged, so nothing moves while paused.
        final int slide = runner.canvas.gameScreen.slideWidth;
        runner.frames(5);
        assertEquals(slide, runner.canvas.gameScreen.slideWidth);
        host.startApp();
        runner.waitFor("the game going on", new GameRunner.Condition() { public boolean holds() { return runner.canvas.gameScreen.slideWidth > slide; } });

        resize(400, 240);
        runner.frames(3);
        BufferedImage landscape = screen(400, 240);
        // In landscape the corners are black and more than 50 pixels are white, which is what the
        // portrait prompt draws here.
        assertEquals(0, landscape.getRGB(5, 5) & 0xFFFFFF);
        assertEquals(0, landscape.getRGB(395, 235) & 0xFFFFFF);
        assertTrue(whitePixels(landscape) > 50);
        resize(240, 400);
        runner.frames(3);
        assertTrue((screen(240, 400).getRGB(1, 20) & 0xFFFFFF) != 0);
    }
}
