/*
 * Draws a framed, scrollable block of wrapped text centred on the screen, or into an area the
 * caller gives. A setText overload must run before paint or paintArea. It sets the font, turns
 * each "<br>" into a newline, wraps the text at a width through TextLayout, and decides whether it
 * overflows the visible rows. scroll moves scrollY a line at a time within the overflow. Painting
 * offsets the layout by scrollY, draws up and down arrows where more text lies, and writes scroll
 * button positions into MainCanvas's shared arrays.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextPanel
{
    private MainCanvas parent;

    private int width = 160;

    private int lineHeight = 0;
    private Sprite[] arrows;

    private TextLayout layout;
    private int visibleRows = 10;

    /**
     * Static, so one value is shared by every TextPanel; the last setText or reset on any instance
     * decides it.
     */
    private static boolean overflow = false;
    /**
     * Pixel offset of the text: 0 at the top and negative once scrolled down.
     */
    private int scrollY = 0;
    private boolean canScrollUp;
    private boolean canScrollDown;

    public TextPanel ( MainCanvas canvas )
    {
        reset();

        if (arrows == null)
            arrows = SpriteLoader.loadSprites(20480);

        parent = canvas;
    }

    public final void reset()
    {
        scrollY = 0;
        overflow = false;
    }

    public final void paint(Graphics g)
    {
        // With width 160, lineHeight 12 and 10 rows, the text area is 160 by 120 and starts 80
        // left of and 60 above the screen centre.
        int px = MainCanvas.centerX - (width >> 1);
        int py = MainCanvas.centerY - ((lineHeight * visibleRows) >> 1);

        final int h = lineHeight * visibleRows;

        // border and background

        g.setColor(0x361F0B);
        // Two filled boxes, the outer 2 pixels larger on every side, form the border around the
        // text area.
        TextGame.fillBox(g, px - 16, py - 16, width + 30, h + 34);

        g.setColor(0x986846);
        TextGame.fillBox(g, px - 14, py - 14, width + 26, h + 30);

        // text

        g.setClip
        (
            MainCanvas.centerX - (width >> 1),
            py,
            width,
            lineHeight * visibleRows
        );

        // Drawing at py + scrollY under the clip hides rows scrolled above or below the area.
        layout.paint
        (
            g, MainCanvas.centerX - (width >> 1), py + scrollY,
            4
        );

        // arrows

        if (canScrollUp == true)
        {
            drawArrow(g, 0, MainCanvas.centerX, py + 2, true);
        }
        if (canScrollDown == true)
        {
            drawArrow(g, 1, MainCanvas.centerX, py + h, false);
        }

        // buttons

        MainCanvas.buttonX[MainCanvas.scrollUpButtonIndex] = (MainCanvas.screenWidth >> 1) - (MainCanvas.buttonWidth >> 1);
        // The buttons are centred horizontally on the screen and vertically on the top and bottom
        // edges of the text area.
        MainCanvas.buttonY[MainCanvas.scrollUpButtonIndex] = py - (MainCanvas.buttonHeight >> 1);

        MainCanvas.buttonX[MainCanvas.scrollDownButtonIndex] = (MainCanvas.screenWidth >> 1) - (MainCanvas.buttonWidth >> 1);
        MainCanvas.buttonY[MainCanvas.scrollDownButtonIndex] = py + h - (MainCanvas.buttonHeight >> 1);
    }

    public final void setText(int rows)
    {
        visibleRows = rows;
        if (layout == null)
            layout = new TextLayout(parent);
        else
            layout.clear();

        parent.setFont(MainMenuScreen.uiSprites);
        lineHeight = parent.getFontHeight();

        // Uses a fixed text id at the fixed width 160 with uiSprites. The overloads that take a
        // width use MainMenuScreen.fonts instead.
        StringBuffer m = new StringBuffer(parent.getText(68));

        CellTable.replaceAll(m, "<br>", "\n");
        layout.wrap(m.toString(), width);

        // Overflow means more wrapped rows than visible ones, given a positive lineHeight. New
        // text can only scroll down, and scrollY is left as it was; reset sets it back to 0.
        if (lineHeight * layout.getRowCount() > lineHeight * visibleRows)
        {
            overflow = true;
            canScrollUp = false;
            canScrollDown = true;
        }
        else
        {
            overflow = false;
            canScrollUp = false;
            canScrollDown = false;
        }
    }

    public final void setText(String m, int rows)
    {
        visibleRows = rows;

        if (layout == null)
            layout = new TextLayout(parent);
        else
            layout.clear();

        parent.setFont(MainMenuScreen.uiSprites);
        lineHeight = parent.getFontHeight();

        StringBuffer s = new StringBuffer(m);
        CellTable.replaceAll(s, "<br>", "\n");
        layout.wrap(s.toString(), width);

        if (lineHeight * layout.getRowCount() > lineHeight * visibleRows)
        {
            overflow = true;
            canScrollUp = false;
            canScrollDown = true;
        }
        else
        {
            overflow = false;
            canScrollUp = false;
            canScrollDown = false;
        }
    }

    public final void setText(int textId, int w, int rows)
    {
        visibleRows = rows;
        if (layout == null)
            layout = new TextLayout(parent);
        else
            layout.clear();

        parent.setFont(MainMenuScreen.fonts);
        lineHeight = parent.getFontHeight();

        StringBuffer m = new StringBuffer(parent.getText(textId));
        CellTable.replaceAll(m, "<br>", "\n");
        layout.wrap(m.toString(), w);

        if (lineHeight * layout.getRowCount() > lineHeight * visibleRows)
        {
            overflow = true;
            canScrollUp = false;
            canScrollDown = true;
        }
        else
        {
            overflow = false;
            canScrollUp = false;
            canScrollDown = false;
        }
    }

    public final void setText(String m, int w, int rows)
    {
        visibleRows = rows;

        if (layout == null)
            layout = new TextLayout(parent);
        else
            layout.clear();

        parent.setFont(MainMenuScreen.fonts);
        lineHeight = parent.getFontHeight();

        StringBuffer s = new StringBuffer(m);
        CellTable.replaceAll(s, "<br>", "\n");
        layout.wrap(s.toString(), w);

        if (lineHeight * layout.getRowCount() > lineHeight * visibleRows)
        {
            overflow = true;
            canScrollUp = false;
            canScrollDown = true;
        }
        else
        {
            overflow = false;
            canScrollUp = false;
            canScrollDown = false;
        }
    }

    public final void scroll(boolean up)
    {
        // No movement unless the last text set overflowed.
        if (overflow == false)
            return;

        if (up == true) // up
        {
            // Scrolling up moves the text down one line, stopping at 0, the top.
            scrollY += lineHeight;
            if (scrollY >= 0)
            {
                scrollY = 0;
                canScrollUp = false;
                canScrollDown = true;
                return;
            }
            else
            {
                canScrollUp = true;
                canScrollDown = true;
            }
        }
        else
        {
            scrollY -= lineHeight;
            if (scrollY <= -(lineHeight * (layout.getRowCount() - visibleRows)))
            {
                canScrollUp = true;
                canScrollDown = false;

                // The lowest offset is lineHeight times the hidden rows. With 14 rows, 10 visible
                // and lineHeight 12, it is -48, reached after four downward scrolls.
                scrollY = -(lineHeight * (layout.getRowCount() - visibleRows));
            }
            else
            {
                canScrollUp = true;
                canScrollDown = true;
            }
        }
    }

    public final void paintArea(Graphics g, int px, int py, int w, int h, int anchor)
    {
        // The text is centred on py using the actual row count when there are fewer than 3 rows,
        // and 3 rows otherwise. At font height 12, 2 rows start 12 above py and 5 rows start 18
        // above it.
        if (layout.getRowCount() < 3)
        {
            py = py - ((parent.getFontHeight() * layout.getRowCount()) >> 1);

            g.setClip(px, py, w, h);
            layout.paint(g, px, py + scrollY, anchor);
        }
        else
        {
            py = py - ((3 * parent.getFontHeight()) >> 1);

            g.setClip(px, py, w, h);
            layout.paint(g, px, py + scrollY, anchor);
        }

        // Unlike paint, arrows and button positions are set only when the text overflows.
        if (overflow == true)
        {
            // arrows

            if (canScrollUp == true)
            {
                drawArrow(g, 0, px + (w >> 1), py, true);
            }
            if (canScrollDown == true)
            {
                drawArrow(g, 1, px + (w >> 1), py + h, false);
            }

            // buttons

            MainCanvas.buttonX[MainCanvas.scrollUpButtonIndex] = (MainCanvas.screenWidth >> 1) - (MainCanvas.buttonWidth >> 1);
            MainCanvas.buttonY[MainCanvas.scrollUpButtonIndex] = py - (MainCanvas.buttonHeight >> 1);
            
            MainCanvas.buttonX[MainCanvas.scrollDownButtonIndex] = (MainCanvas.screenWidth >> 1) - (MainCanvas.buttonWidth >> 1);
            MainCanvas.buttonY[MainCanvas.scrollDownButtonIndex] = py + h - (MainCanvas.buttonHeight >> 1);
        }
    }

    public final int getTextWidth ()
    {
        return layout.getTextWidth();
    }

    private void drawArrow (Graphics g, int index, int x, int y, boolean up)
    {
        // Each arrow is clipped to frame 0 of its sprite, with its right edge at x. The up arrow
        // sits two sprite heights above y and the down arrow one height below y. The clip stays
        // set after the method returns.
        if (up)
        {
            g.setClip
            (
                x - arrows[index].getWidth(0),
                y - (arrows[index].getHeight(0) << 1),
                arrows[index].getWidth(0),
                arrows[index].getHeight(0)
            );

            arrows[index].draw(g, x - arrows[index].getWidth(0), y - (arrows[index].getHeight(0) << 1), 0);
        }
        else
        {
            g.setClip
            (
                x - arrows[index].getWidth(0),
                y + arrows[index].getHeight(0),
                arrows[index].getWidth(0),
                arrows[index].getHeight(0)
            );

            arrows[index].draw(g, x - arrows[index].getWidth(0), y + arrows[index].getHeight(0), 0);
        }
    }
}
