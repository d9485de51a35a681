/*
 * Draws the main menu's item list as a column of slots built from sprites, each with a centred
 * text label, and offers static 16.16 fixed-point math helpers. The constructor loads the normal
 * and selected font sprite sets and the slot sprites, then places the menu's base Y above the
 * screen centre. drawItems reads its layout from host.mainMenu and stores each slot's bounds in
 * MainCanvas static fields. It switches to the selected font for the item equal to selection and
 * picks each label: items 13 and 71 blink, while items 9 and 72 show a localised sound on/off
 * text. The fixed-point helpers share no state with the menu code.
 */
package unnamed;

import game.GameMIDlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HudMenu {
        public Sprite[] menuSprites;
        MainCanvas host;
        int slideOffset = 0;
        /**
         * Flipped by startSlide; together with moving it marks the direction of a slide requested
         * while slideOffset is zero.
         */
        boolean returning = true;
        boolean moving = false;
        boolean slidingUp = false;
        public static Sprite[] normalSprites;
        private static Sprite[] selectedSprites;
        public static Image bannerImage;
        private static Image iconImage;
        /**
         * Survives across calls so the blink spans frames: values 0 to 5 draw the label and 6 to 9
         * draw nothing, then it resets at 10. Each blinking item drawn bumps it once, so six
         * visible draws are followed by four hidden ones.
         */
        private int blinkCounter = 0;

        public HudMenu(MainCanvas canvas)
        {
            host = canvas;
            normalSprites = SpriteLoader.loadSprites(3072);
            selectedSprites = SpriteLoader.loadSprites(3073);
            host.setFont(normalSprites);
            host.setFont(selectedSprites);
            menuSprites = SpriteLoader.loadSprites(3074);
            // Puts the menu eight font heights above centre, e.g. centerY 160 and font height 12
            // give baseY 160 - 96 = 64.
            canvas.mainMenu.baseY = MainCanvas.centerY - (canvas.getFontHeight() << 3);
            SpriteLoader.flush();
        }

        public final void startSlide()
        {
            // A new slide is accepted only when the offset is zero, so repeated calls in mid-slide
            // are ignored.
            if (slideOffset == 0)
            {
                returning = !returning;
                moving = true;
            }
        }

        final void drawItems(Graphics g, int minItem, int maxItem)
        {
        	String soundStr = "";
            host.setFont(normalSprites);
            int index = 0;
            int item;
            for (item = minItem; item <= maxItem; item++)
            {
                if (GameMIDlet.upsellEnabled)
                {
                	host.mainMenu.stride = host.mainMenu.stride;
                }
                else
                {
                	// When upsell is off, the gap between rows is one eighth of the right slot
                	// piece's width; otherwise the existing stride is kept.
                	host.mainMenu.stride = menuSprites[2].getWidth(0) >> 3;
                }
                // Row offset grows by slot height plus stride per row, e.g. height 20, stride 4,
                // index 2 and sprite 3 height 50 give 24*2 + 10 - 10 = 48.
                final int y = (menuSprites[0].getHeight(0) + host.mainMenu.stride)
                		* index + (menuSprites[3].getHeight(0) / 5) - 10;
                final int gfxX = host.mainMenu.baseX + menuSprites[0].getWidth(0) + 0;
                // Loaded lazily once and kept in a static, so later menus reuse it.
                if (iconImage == null)
                {
                    iconImage = SpriteLoader.loadImage(3080);
                }
                // Each slot is the left piece, two copies of the middle piece and then the right
                // piece, placed edge to edge.
                menuSprites[0].draw(g, host.mainMenu.baseX, host.mainMenu.baseY + y, 0);
                menuSprites[1].draw(g, gfxX, host.mainMenu.baseY + y, 0);
                
                menuSprites[1].draw(g, gfxX + menuSprites[1].getWidth(0), host.mainMenu.baseY + y, 0);
                menuSprites[2].draw(g, gfxX + menuSprites[1].getWidth(0)+ menuSprites[1].getWidth(0), host.mainMenu.baseY + y, 0);

                // The icon sits 15 and 20 pixels in from the bottom-right corner, except on
                // 176-pixel-wide screens, and is redrawn on every row.
                if (MainCanvas.screenWidth != 176)
                	g.drawImage(iconImage, MainCanvas.screenWidth - 15, MainCanvas.screenHeight - 20, Graphics.BOTTOM | Graphics.RIGHT);

                if (host.mainMenu.selection == item)
                {
                    host.setFont(selectedSprites);
                }
                else
                {
                    host.setFont(normalSprites);
                }
                MainCanvas.slotWidth = gfxX + menuSprites[1].getWidth(0);
                MainCanvas.slotHeight = menuSprites[0].height;
                MainCanvas.slotX = host.mainMenu.baseX;
                // slotYs is indexed from row 0, not from minItem, so it needs at least maxItem -
                // minItem + 1 entries.
                MainCanvas.slotYs[index] = host.mainMenu.baseY + y;

                final int ys = host.mainMenu.baseY
                + ((host.getFontHeight() >> 1) + ((host.mainMenu.stride + menuSprites[0].getHeight(0)) * index))
                + menuSprites[3].getHeight(0) / 6 - 5;
                
                // Items 9 and 72 take the sound-state text, and items 13 and 71 take the blinking
                // label.
                if (item != 9 && item != 72)
                {
                	if (item != 13 && item != 71)
                	{
                		// The x centres the text on a point twice the right piece's width from
                		// baseX, e.g. piece width 30 and text width 40 give baseX + 60 - 20.
                		host.drawText(g,
                				host.getText(item),
                				host.mainMenu.baseX + (menuSprites[2].getWidth(0) << 2 >> 1) - (host.stringWidth(host.getText(item)) >> 1), ys, MainCanvas.anchorTopLeft);
                	}
                	else if (blinkCounter <= 5)
                	{
                		// blinking entry: the label shown depends on moreGamesName
                		if (GameMIDlet.moreGamesName.equals(GameMIDlet.moreGamesLabel))
                		{
                			host.drawText(g,
                					host.getText(76),
                					host.mainMenu.baseX + (menuSprites[2].getWidth(0) << 2 >> 1) - (host.stringWidth(host.getText(76)) >> 1), ys, MainCanvas.anchorTopLeft);
                		}
                		else if (GameMIDlet.moreGamesName.equals(GameMIDlet.getMoreGamesLabel))
                		{
                			host.drawText(g,
                					host.getText(77),
                					host.mainMenu.baseX + (menuSprites[2].getWidth(0) << 2 >> 1) - (host.stringWidth(host.getText(77)) >> 1), ys, MainCanvas.anchorTopLeft);
                		}
                		else
                		{
                			host.drawText(g,
                					host.getText(71),
                					host.mainMenu.baseX + (menuSprites[2].getWidth(0) << 2 >> 1) - (host.stringWidth(host.getText(71)) >> 1), ys, MainCanvas.anchorTopLeft);
                		}
                		blinkCounter++;
                	}
                	else
                	{
                		// hidden phase of the blink
                		host.drawText(g,
                				"",
                				host.mainMenu.baseX + (menuSprites[2].getWidth(0) << 2 >> 1) - (host.stringWidth(host.getText(item)) >> 1), ys, MainCanvas.anchorTopLeft);
                		blinkCounter++;
                		if (blinkCounter == 10)
                		{
                			blinkCounter = 0;
                		}
                	}
                }
                else
                {
                	host.getText(item);
                	// If the locale matches none of these, soundStr keeps its initial value and
                	// that is drawn.
                	if (GameMIDlet.forceLocale.equals("en"))
                	{
                		if (MainCanvas.soundEnabled)
                			soundStr = "SOUND ON";
                		else
                			soundStr = "SOUND OFF";
                	}
                	else if (GameMIDlet.forceLocale.equals("fr"))
                	{
                		if (MainCanvas.soundEnabled)
                			soundStr = "SON ACTIV\u00c9";
                		else
                			soundStr = "SON D\u00c9SACTIV\u00c9";
                	}
                	else if (GameMIDlet.forceLocale.equals("it"))
                	{
                		if (MainCanvas.soundEnabled)
                			soundStr = "SUONI ON";
                		else
                			soundStr = "SUONI OFF";
                	}
                	else if (GameMIDlet.forceLocale.equals("de"))
                	{
                		if (MainCanvas.soundEnabled)
                			soundStr = "SOUND AN";
                		else
                			soundStr = "SOUND AUS";
                	}
                	else if (GameMIDlet.forceLocale.equals("es"))
                	{
                		if (MainCanvas.soundEnabled)
                			soundStr = "ENCENDER SONIDO";
                		else
                			soundStr = "APAGAR SONIDO";
                	}
                	else if (GameMIDlet.forceLocale.equals("ptbr"))
                	{
                		if (MainCanvas.soundEnabled)
                			soundStr = "SOM LIGADO";
                		else
                			soundStr = "SOM DESLIGADO";
                	}
                	host.drawText(g,
                			soundStr,
                			host.mainMenu.baseX + (menuSprites[2].getWidth(0) << 2 >> 1) - (host.stringWidth(soundStr) >> 1),
                			ys, MainCanvas.anchorTopLeft);
                }
                // Rows are counted separately from item numbers, which start at minItem.
                index++;
            }
        }

        // 16.16 fixed-point to int, rounding towards zero
        public static int fixedToInt(int fixed)
        {
            if (fixed >= 0)
            {
                return fixed >> 16;
            }
            // For negative values, adding 0xFFFF before the arithmetic shift rounds towards zero:
            // -1.5 is -98304, plus 65535 is -32769, which shifts to -1.
            return fixed + 0xFFFF >> 16;
        }

        public static int fixedMul(int a, int b)
        {
            // The long product avoids overflow: 2.0 times 3.0 is 131072 * 196608, and shifting
            // right by 16 gives 393216, which is 6.0.
            return (int) ((((long) a) * b) >> 16);
        }

        public static int fixedDiv(int a, int b)
        {
            // Widening to long before the shift keeps the top bits; e.g. 1.0 / 2.0 gives 65536 <<
            // 16 / 131072 = 32768, which is 0.5. A zero b throws ArithmeticException.
            return (int) ((((long) a) << 16) / b);
        }

        public static int fixedAbs(int x)
        {
            int mask = x >> 31;
            // The mask is -1 for negatives and 0 otherwise, so negatives become (x - 1) ^ -1 = -x.
            // Integer.MIN_VALUE maps to itself.
            return (x + mask) ^ mask;
        }

        // square root by eight Newton iterations
        public static int fixedSqrt(int x)
        {
            // The first guess is (x + 1.0) / 2; e.g. x = 4.0 gives 2.5, then about 2.05,
            // converging towards 131072, which is 2.0.
            int result = (x + 65536) >> 1;
            for (int i = 0; i < 8; i++)
            {
                result = (result + fixedDiv(x, result)) >> 1;
            }
            return result;
        }

        private HudMenu()
        {
        }
    }
