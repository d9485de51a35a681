package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextPanel
{
    private MainCanvas parent;

    private int width = 160;

    private int lines = 0;
    private Sprite[] arrows;

    private TextLayout layout;
    private int linespace = 10;

    private static boolean overflow = false;
    private int scrollY = 0;
    private boolean nextUp;
    private boolean nextDown;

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
        int px = MainCanvas.centerX - (width >> 1);
        int py = MainCanvas.centerY - ((lines * linespace) >> 1);

        final int h = lines * linespace;

        // border and background

        g.setColor(0x361F0B);
        TextGame.fillBox(g, px - 16, py - 16, width + 30, h + 34);

        g.setColor(0x986846);
        TextGame.fillBox(g, px - 14, py - 14, width + 26, h + 30);

        // text

        g.setClip
        (
            MainCanvas.centerX - (width >> 1),
            py,
            width,
            lines * linespace
        );

        layout.paint
        (
            g, MainCanvas.centerX - (width >> 1), py + scrollY,
            4
        );

        // arrows

        if (nextUp == true)
        {
            drawArrow(g, 0, MainCanvas.centerX, py + 2, true);
        }
        if (nextDown == true)
        {
            drawArrow(g, 1, MainCanvas.centerX, py + h, false);
        }

        // buttons

        MainCanvas.buttonX[MainCanvas.scrollUpButtonIndex] = (MainCanvas.screenWidth >> 1) - (MainCanvas.buttonWidth >> 1);
        MainCanvas.buttonY[MainCanvas.scrollUpButtonIndex] = py - (MainCanvas.buttonHeight >> 1);

        MainCanvas.buttonX[MainCanvas.scrollDownButtonIndex] = (MainCanvas.screenWidth >> 1) - (MainCanvas.buttonWidth >> 1);
        MainCanvas.buttonY[MainCanvas.scrollDownButtonIndex] = py + h - (MainCanvas.buttonHeight >> 1);
    }

    public final void setText(int spacing)
    {
        linespace = spacing;
        if (layout == null)
            layout = new TextLayout(parent);
        else
            layout.clear();

        parent.setFont(MainMenuScreen.uiSprites);
        lines = parent.getFontHeight();

        StringBuffer m = new StringBuffer(parent.getText(68));

        CellTable.replaceAll(m, "<br>", "\n");
        layout.wrap(m.toString(), width);

        if (lines * layout.getRowCount() > lines * linespace)
        {
            overflow = true;
            nextUp = false;
            nextDown = true;
        }
        else
        {
            overflow = false;
            nextUp = false;
            nextDown = false;
        }
    }

    public final void setText(String m, int spacing)
    {
        linespace = spacing;

        if (layout == null)
            layout = new TextLayout(parent);
        else
            layout.clear();

        parent.setFont(MainMenuScreen.uiSprites);
        lines = parent.getFontHeight();

        StringBuffer s = new StringBuffer(m);
        CellTable.replaceAll(s, "<br>", "\n");
        layout.wrap(s.toString(), width);

        if (lines * layout.getRowCount() > lines * linespace)
        {
            overflow = true;
            nextUp = false;
            nextDown = true;
        }
        else
        {
            overflow = false;
            nextUp = false;
            nextDown = false;
        }
    }

    public final void setText(int textId, int w, int spacing)
    {
        linespace = spacing;
        if (layout == null)
            layout = new TextLayout(parent);
        else
            layout.clear();

        parent.setFont(MainMenuScreen.fonts);
        lines = parent.getFontHeight();

        StringBuffer m = new StringBuffer(parent.getText(textId));
        CellTable.replaceAll(m, "<br>", "\n");
        layout.wrap(m.toString(), w);

        if (lines * layout.getRowCount() > lines * linespace)
        {
            overflow = true;
            nextUp = false;
            nextDown = true;
        }
        else
        {
            overflow = false;
            nextUp = false;
            nextDown = false;
        }
    }

    public final void setText(String m, int w, int spacing)
    {
        linespace = spacing;

        if (layout == null)
            layout = new TextLayout(parent);
        else
            layout.clear();

        parent.setFont(MainMenuScreen.fonts);
        lines = parent.getFontHeight();

        StringBuffer s = new StringBuffer(m);
        CellTable.replaceAll(s, "<br>", "\n");
        layout.wrap(s.toString(), w);

        if (lines * layout.getRowCount() > lines * linespace)
        {
            overflow = true;
            nextUp = false;
            nextDown = true;
        }
        else
        {
            overflow = false;
            nextUp = false;
            nextDown = false;
        }
    }

    public final void scroll(boolean up)
    {
        if (overflow == false)
            return;

        if (up == true) // up
        {
            scrollY += lines;
            if (scrollY >= 0)
            {
                scrollY = 0;
                nextUp = false;
                nextDown = true;
                return;
            }
            else
            {
                nextUp = true;
                nextDown = true;
            }
        }
        else
        {
            scrollY -= lines;
            if (scrollY <= -(lines * (layout.getRowCount() - linespace)))
            {
                nextUp = true;
                nextDown = false;

                scrollY = -(lines * (layout.getRowCount() - linespace));
            }
            else
            {
                nextUp = true;
                nextDown = true;
            }
        }
    }

    public final void paintArea(Graphics g, int px, int py, int w, int h, int anchor)
    {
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

        if (overflow == true)
        {
            // arrows

            if (nextUp == true)
            {
                drawArrow(g, 0, px + (w >> 1), py, true);
            }
            if (nextDown == true)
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

    public final int getLineCount ()
    {
        return layout.getLineCount();
    }

    private void drawArrow (Graphics g, int index, int x, int y, boolean up)
    {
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
