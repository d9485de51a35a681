package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// a text broken into rows that fit a width in the font current when it was wrapped
public final class TextLayout
{
    private TextGame canvas;
    private Vector rows = new Vector();
    private Font font;
    private int color;
    private int widest;

    public TextLayout(TextGame canvas)
    {
        this.canvas = canvas;
    }

    public final void clear()
    {
        rows.removeAllElements();
        widest = 0;
    }

    // breaks at '\n' and between words where a row would grow wider than width
    public final void wrap(String text, int width)
    {
        // Font and colour are taken now so paint draws in them even after the canvas changes font.
        font = canvas.font;
        color = canvas.textColor;
        int start = 0;
        // <= lets "" and a trailing '\n' each add one empty row.
        while (start <= text.length())
        {
            int end = text.indexOf('\n', start);
            if (end < 0)
            {
                end = text.length();
            }
            String line = text.substring(start, end);
            start = end + 1;
            while (canvas.stringWidth(line) > width)
            {
                int cut = line.length();
                while (cut > 0 && canvas.stringWidth(line.substring(0, cut)) > width)
                {
                    // Backs off to the previous space; -1 when none is left.
                    cut = line.lastIndexOf(' ', cut - 1);
                }
                if (cut <= 0)
                {
                    // one word wider than the row: break it where it no longer fits
                    cut = 1;
                    // Always keeps at least one character, so every pass shortens the line.
                    while (cut < line.length() && canvas.stringWidth(line.substring(0, cut + 1)) <= width)
                    {
                        cut++;
                    }
                }
                addRow(line.substring(0, cut));
                // Trimming drops the space at the break.
                line = line.substring(cut).trim();
            }
            addRow(line);
        }
    }

    private void addRow(String row)
    {
        rows.addElement(row);
        widest = Math.max(widest, canvas.stringWidth(row));
    }

    public final int getRowCount()
    {
        return rows.size();
    }

    // align 4: each row left at x; 5: the rows centred on the widest, whose left edge is x
    public final void paint(Graphics g, int x, int y, int align)
    {
        Font current = canvas.font;
        int currentColor = canvas.textColor;
        // The wrap-time font and colour are lent to the canvas and given back below.
        canvas.font = font;
        canvas.textColor = color;
        int rowHeight = canvas.getFontHeight();
        for (int i = 0; i < rows.size(); i++)
        {
            String row = (String) rows.elementAt(i);
            // Centred: a row 20 px narrower than the widest starts 10 px right of x.
            int rowX = align == 5 ? x + ((widest - canvas.stringWidth(row)) >> 1) : x;
            canvas.drawText(g, row, rowX, y + i * rowHeight, Graphics.TOP | Graphics.LEFT);
        }
        canvas.font = current;
        canvas.textColor = currentColor;
    }

    // the width in pixels of the widest row
    public final int getTextWidth()
    {
        return widest;
    }
}
