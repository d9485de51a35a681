/*
 * Runs the level-select screen: a grid of numbered tiles whose last row holds a single tile, plus
 * a practice box on that row at the far column. The cursor (col, row) or practiceBoxFocused marks
 * the focused item; handleKey moves it and, on select, toggles practice mode or starts an unlocked
 * level through the canvas. paint draws the grid, locking tiles beyond unlockedLevels, and on its
 * first call records each tile position in the static cellXs and cellYs. toggleBlink flips blinkOn
 * at most every 200 ms, and paint draws the yellow focus frame only while it is on.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GameState
{
    private Sprite[] sprites;
    private Sprite overlay;
    private int boardX, boardY;
    private byte gap = 2;
    private MainCanvas canvas;
    private long lastToggle;
    private boolean blinkOn = false;
    private int blinkInterval = 200;
    public int col = 0, row = 0;
    /**
     * Count of playable levels, shared by all instances; tiles numbered above it are drawn locked
     * and cannot be selected.
     */
    public static int unlockedLevels = 1;
    public boolean practiceBoxFocused = false;
    public boolean practiceMode = false;
    /**
     * Filled by the first paint of any instance: index r * cols + c holds the top-left of that
     * tile, and the last index holds the practice box instead.
     */
    public static int[] cellXs;
    public static int[] cellYs;
    public static int cellWidth, cellHeight;
    public static int rows = 8, cols = 7;

    public GameState(MainCanvas canvas)
    {
        this.canvas = canvas;
        sprites = SpriteLoader.loadSprites(4097);
        overlay = sprites[4].copy();
        overlay.setOpacity(160);

        // Centres the grid: width is tile width * 7 plus 6 gaps of 2, halved from the spare space;
        // e.g. 28-pixel tiles give 208, and a 240-wide screen gives boardX = 16.
        boardX = (MainCanvas.screenWidth - (sprites[0].getWidth(0) * cols + gap * (cols - 1))) >> 1;
        boardY = (MainCanvas.screenHeight - (sprites[0].getHeight(0) * rows + gap * (rows - 1))) >> 1;

        SpriteLoader.flush();

        lastToggle = System.currentTimeMillis();
        blinkOn = true;

        reset();
    }

    /**
     * Puts the cursor on the highest unlocked level by stepping forward from the first tile; e.g.
     * unlockedLevels 3 gives two advances, ending at col 2, row 0.
     */
    final void reset()
    {
        col = 0;
        row = 0;

        for (int i = 0; i < unlockedLevels - 1; i++)
        {
            advance();
            System.out.println(new StringBuffer("X ").append(col).append("Y ").append(row).toString());
        }
    }

    /**
     * Moves right, wrapping to the start of the next row; on the last row it stays put. Because
     * the last row has only its first tile, any move into it past column 0 snaps back to col 0 and
     * moves focus to the practice box.
     */
    public final void advance()
    {
        col++;

        if (col > cols - 1)
        {
            if (row < rows - 1)
            {
                row++;
                col = 0;
            }
            else
            {
                col = cols - 1;
            }
        }

        // E.g. from col 0 of the last row, col becomes 1, so focus jumps to the practice box.
        if (row == rows - 1 && col > 0)
        {
            col = 0;
            practiceBoxFocused = true;
        }
    }

    public final void toggleBlink()
    {
        long currentTime = System.currentTimeMillis();
        // Flips only when more than 200 ms have passed since the last flip, so calling it every
        // frame gives a steady blink independent of frame rate.
        if (currentTime - lastToggle > blinkInterval)
        {
            if (blinkOn)
            {
                blinkOn = false;
            }
            else
            {
                blinkOn = true;
            }
            lastToggle = currentTime;
        }
    }

    public final void paint(Graphics graphics)
    {
        boolean firstRun = false;
        // Lazy first-time setup; the arrays are static, so later GameState instances reuse the
        // positions recorded by the first.
        if (cellXs == null || cellYs == null)
        {
            cellXs = new int[rows * cols];
            cellYs = new int[rows * cols];
            cellWidth = sprites[0].getWidth(0);
            cellHeight = sprites[0].getHeight(0);
            firstRun = true;
        }

        MainMenuScreen.drawLayeredBackground(graphics, MainMenuScreen.backBuffer);
        canvas.mainMenu.drawHeader(graphics);

        canvas.mainMenu.drawCenteredTitle(graphics, 27, MainCanvas.centerX);

        int tileSize = sprites[0].getWidth(0);
        int startX = boardX, startY = boardY;
        // Flips after each tile of a row but is not reset per row; with 7 columns each row starts
        // on the opposite sprite, giving a checkerboard.
        boolean evenTile = true;
        byte r, c;
        int counter = 0;

        canvas.setFont(MainMenuScreen.uiSprites);

        // Game Tiles
        for (r = 0; r < rows; r++)
        {
            for (c = 0; c < cols; c++)
            {
                if (firstRun)
                {
                    cellXs[r * cols + c] = startX;
                    cellYs[r * cols + c] = startY;
                }

                //draws tile
                if (evenTile)
                {
                    sprites[0].draw(graphics, startX, startY, 0);
                }
                else
                {
                    sprites[1].draw(graphics, startX, startY, 0);
                }

                // counter counts unlocked tiles drawn so far and is only incremented on them, so
                // tiles are numbered 1 to unlockedLevels in reading order and every later tile
                // gets the translucent overlay and the centred sprites[2].
                if (counter > unlockedLevels - 1)
                {
                    overlay.draw(graphics, startX, startY, 0);
                    sprites[2].draw(graphics,
                            startX + ((tileSize >> 1) - (sprites[2].getWidth(0) >> 1)),
                            startY + ((tileSize >> 1) - (sprites[2].getHeight(0) >> 1)),
                            0);
                }
                else
                {
                    canvas.drawNumber(graphics, ++counter,
                            startX + (tileSize >> 1),
                            startY + (tileSize >> 1) - (canvas.getFontHeight() >> 1),
                            MainCanvas.anchorTopCenter);
                }

                // the last row holds only its first tile
                if (r == rows - 1)
                {
                    // Stops after column 0 of the last row, so evenTile and startX are left as
                    // they are; the outer loop still ends with r equal to rows.
                    break;
                }

                evenTile = !evenTile;
                startX = boardX + (tileSize + gap) * (c + 1);
            }

            startX = boardX;
            startY = boardY + (tileSize + gap) * (r + 1);
        }

        // r is rows after the loop, so r - 1 is the last row; the box sits a quarter tile in from
        // the top-left of the undrawn last-column cell of that row.
        int practiceBoxY = boardY + (tileSize + gap) * (r - 1) + ((tileSize) >> 2);
        int practiceBoxX = boardX + (tileSize + gap) * (cols - 1) + ((tileSize) >> 2);

        //store bounds of marker
        if (firstRun)
        {
            // The slot of the last cell, which is never drawn as a tile, holds the practice box
            // position instead.
            cellXs[rows * cols - 1] = practiceBoxX;
            cellYs[rows * cols - 1] = practiceBoxY;
        }

        graphics.setColor(0xcccccc);
        // The box is two thirds of a tile square, e.g. (28 << 1) / 3 = 18 pixels for a 28-pixel
        // tile.
        graphics.fillRect(practiceBoxX, practiceBoxY, (tileSize << 1) / 3, (tileSize << 1) / 3);
        graphics.setColor(0x00000);
        TextGame.drawFrame(graphics, practiceBoxX - 1, practiceBoxY - 1, ((tileSize << 1) / 3) + 1, ((tileSize << 1) / 3) + 1);
        canvas.setFont(MainMenuScreen.uiSprites);
        // Both label lines are right-aligned to the box using the width of text 47, so the second
        // line starts where the first does.
        canvas.drawText(graphics,
                canvas.getText(47),
                practiceBoxX - canvas.stringWidth(canvas.getText(47)), practiceBoxY,
                MainCanvas.anchorTopLeft);
        canvas.drawText(graphics,
                canvas.getText(48),
                practiceBoxX - canvas.stringWidth(canvas.getText(47)), practiceBoxY + canvas.getFontHeight(),
                MainCanvas.anchorTopLeft);

        // With blink on, a double yellow frame marks either the practice box or the tile at col,
        // row, never both.
        if (blinkOn)
        {
            if (practiceBoxFocused)
            {
                graphics.setColor(0xffff00);
                TextGame.drawFrame(graphics, practiceBoxX - 1, practiceBoxY - 1, ((tileSize << 1) / 3) + 1, ((tileSize << 1) / 3) + 1);
                TextGame.drawFrame(graphics, practiceBoxX, practiceBoxY, ((tileSize << 1) / 3) - 1, ((tileSize << 1) / 3) - 1);
            }
            else
            {
                int highlightX = boardX + (tileSize + gap) * col;
                int highlightY = boardY + (tileSize + gap) * row;

                graphics.setColor(0xffff00);
                TextGame.drawFrame(graphics, highlightX - 1, highlightY - 1, tileSize + 1, tileSize + 1);
                TextGame.drawFrame(graphics, highlightX, highlightY, tileSize - 1, tileSize - 1);
            }
        }

        // The marker is placed a quarter of the box width in from its left edge.
        if (practiceMode)
        {
            practiceBoxY = boardY + (tileSize + gap) * (r - 1) + ((tileSize) >> 2);
            practiceBoxX = boardX + (tileSize + gap) * (cols - 1) + ((tileSize) >> 2);
            MainMenuScreen.animSprites[3].draw(graphics,
                    practiceBoxX + (((tileSize << 1) / 3) >> 2),
                    practiceBoxY,
                    0);
        }

        canvas.mainMenu.drawSoftLabels(graphics, 79, 5);
    }

    public final void paintFooter(Graphics graphics)
    {
        sprites[3].draw(graphics, 0, MainCanvas.screenHeight - sprites[3].getHeight(0), 0);
    }

    /**
     * Skips four icon widths past x before drawing and returns the icon's right edge, so callers
     * can chain items; e.g. width 10 and x 0 draw at 40 and return 50.
     */
    public final int paintDartIcon(Graphics graphics, int x)
    {
        x = x + (sprites[5].getWidth(0) << 2);
        sprites[5].draw(graphics, x, MainCanvas.screenHeight - sprites[5].getHeight(0) - 2, 0);

        return x + sprites[5].getWidth(0);
    }

    public final void handleKey(int keyCode)
    {
        switch (keyCode)
        {
            // right
            case 5:
            case 22:
            {
                advance();
                return;
            }
            // select
            case 8:
            {
                if (practiceBoxFocused)
                {
                    practiceMode = !practiceMode;
                    return;
                }

                // Levels are numbered from 5133 in reading order; e.g. col 2, row 1 gives 5133 + 2
                // + 7 = 5142, which starts only when unlockedLevels is at least 10.
                int levelId = (5133 + col + (row * cols));

                if (levelId < 5133 + unlockedLevels)
                {
                    canvas.mode = 1;

                    // The game screen is created once and reused; later selections call startLevel
                    // on the same instance.
                    if (canvas.gameScreen == null)
                    {
                        canvas.gameScreen = new GameScreen(canvas, levelId);
                    }
                    else
                    {
                        canvas.gameScreen.startLevel(levelId);
                    }
                }

                return;
            }
            // left
            case 2:
            case 20:
            {
                // Leaving the box to the left lands on the last row's only tile.
                if (practiceBoxFocused)
                {
                    col = 0;
                    row = rows - 1;
                    practiceBoxFocused = false;
                    return;
                }

                // Steps back with row wrap-around, e.g. col 0, row 2 becomes col 6, row 1; at col
                // 0, row 0 the cursor stays.
                col--;
                if (col < 0)
                {
                    if (row > 0)
                    {
                        col = cols - 1;
                        row--;
                    }
                    else
                    {
                        col = 0;
                    }
                }
                return;
            }
            // down
            case 6:
            case 24:
            {
                // Down from the box wraps to the top-right tile.
                if (practiceBoxFocused)
                {
                    row = 0;
                    col = cols - 1;
                    practiceBoxFocused = false;
                    return;
                }

                // The box lies below the last column of the second-to-last row, so moving down
                // from there focuses it.
                if (row == rows - 2 && col == cols - 1)
                {
                    practiceBoxFocused = true;
                    return;
                }

                // Moving down from the last row wraps to row 0; landing on the last row from any
                // column but 0 snaps to its only tile.
                row++;

                if (row > rows - 1)
                {
                    row = 0;
                }

                if (row == rows - 1 && col > 0)
                {
                    col = 0;
                    return;
                }

                return;
            }
            // up
            case 1:
            case 18:
            {
                // Up from the box returns to the tile directly above it.
                if (practiceBoxFocused)
                {
                    row = rows - 2;
                    col = cols - 1;
                    practiceBoxFocused = false;
                    return;
                }

                // From the top-right tile, up wraps to the practice box, mirroring the down move
                // from it.
                if (row == 0 && col == cols - 1)
                {
                    practiceBoxFocused = true;
                    return;
                }

                // Middle columns of row 0 wrap to the second-to-last row, skipping the last row,
                // where only column 0 exists.
                if (row == 0 && col > 0 && col < cols - 1)
                {
                    row = rows - 2;
                    return;
                }

                // Only col 0 of row 0 reaches the wrap below, landing on the last row's single
                // tile.
                row--;

                if (row < 0)
                {
                    row = rows - 1;
                }
                return;
            }
        }
    }
}
