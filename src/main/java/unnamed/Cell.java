/*
 * Represents one cell of the game board: its pixel position, a type character, whether it is still
 * alive and whether it has been hardened. The constructor picks a random look variant and the
 * length of the break animation from the type. consume() marks the cell dead and, for most
 * unhardened types, starts that animation. After that, paint() draws one animation frame per call
 * and advances it, and once the frames run out it draws nothing. Live cells are drawn from
 * GameScreen.tiles, and hardened cells and stuck darts use other sprites.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

public final class Cell
{
    /**
     * Pixel position that every sprite of this cell is drawn at; animation frames add the
     * per-frame offsets below to it.
     */
    public int x;
    public int y;
    private char type;
    /**
     * Centres a 216-pixel square (three 72-pixel blocks) on the screen, e.g. width 240 gives (240
     * - 216) / 2 = 12; being static final, it is computed once when the class is initialized, from
     * the screen size at that moment.
     */
    public static final int boardOffsetX = (MainCanvas.screenWidth - (72 * 3)) / 2;
    public static final int boardOffsetY = (MainCanvas.screenHeight - (72 * 3)) / 2;
    /**
     * False once consume() has run; paint() then shows only the break animation, if any.
     */
    private boolean alive;
    public int row, col, distance;
    private boolean hardened;
    private int variant;
    /**
     * One generator shared by every cell, so each new cell draws the next value in a single
     * sequence.
     */
    private static Random random = new Random();
    /**
     * Only consume() sets this, so animating implies the cell is no longer alive.
     */
    private boolean animating;
    private int animFrame;
    /**
     * Number of paint calls the break animation lasts; 2 matches the two generic debris frames,
     * and the constructor raises it for types with longer effects.
     */
    private int frameCount = 2;
    /**
     * Pixel offsets added to x and y for each animation frame, indexed by animFrame; each letter
     * or digit suffix pairs an x table with its y table for the type of the same character, and
     * the A tables serve the generic two-frame debris.
     */
    private static int[] xOffsA =
    {
        -5, -9
    };
    private static int[] yOffsA =
    {
        -4, -6
    };
    private static int[] xOffs5 =
    {
        -3, -27, -33, -34, -37, -41, -36, -26
    };
    private static int[] yOffs5 =
    {
        5, -4, -30, -48, -46, -55, -44, -47
    };
    private static int[] xOffsJ =
    {
        -11, -13, -15, -17
    };
    private static int[] yOffsJ =
    {
        -2, -4, -6, -8
    };
    private static int[] xOffs3 =
    {
        -12
    };
    private static int[] yOffs3 =
    {
        -10
    };
    private static int[] xOffs9 =
    {
        -23
    };
    private static int[] yOffs9 =
    {
        -21
    };
    private static int[] xOffs8 =
    {
        -9
    };
    private static int[] yOffs8 =
    {
        -9
    };
    /**
     * Frames 2 to 7 of a '6' cell use these, indexed by animFrame - 2.
     */
    private static int[] xOffs6 =
    {
        -4, -9, -15, -19, -25, -30
    };
    private static int[] yOffs6 =
    {
        -2, -6, -11, -16, -23, -25
    };
    /**
     * When set on an 'l' cell, paint() draws one of four dart sprites chosen by stuckSide instead
     * of the plain tile.
     */
    private boolean dartStuck;
    private int stuckSide;

    public Cell(int x, int y, char t)
    {
        this.x = x;
        this.y = y;
        type = t;
        alive = true;
        // The remainder of nextInt() by 13 lies in -12..12, so its absolute value is 0..12; the
        // chain below buckets that into 1 (0-2), 2 (3-5), 3 (6-9) or 4 (10-12), so variants 3 and
        // 4 are slightly likelier. Only '1' cells read it.
        variant = Math.abs(random.nextInt() % 13);

        if (variant < 3)
        {
            variant = 1;
        }
        else if (variant < 6)
        {
            variant = 2;
        }
        else if (variant < 10)
        {
            variant = 3;
        }
        else
        {
            variant = 4;
        }

        // Types not listed keep the default of 2 frames; these longer counts must cover the
        // highest frame the type-specific switch in paint() draws, e.g. '5' draws frames 0 to 7,
        // so 8.
        if (t == '3')
        {
            frameCount = 10;
        }
        else if (t == '9')
        {
            frameCount = 10;
        }
        else if (t == '8')
        {
            frameCount = 10;
        }
        else if (t == '5')
        {
            frameCount = 8;
        }
        else if (t == 'j')
        {
            frameCount = 4;
        }
        else if (t == '6')
        {
            frameCount = 8;
        }
    }

    public final char getType()
    {
        return type;
    }

    /**
     * Kills the cell. 'k' and 'l' cells and hardened cells vanish at once on the next paint,
     * because no animation is started for them.
     */
    public final void consume()
    {
        alive = false;

        if (type != 'k' && type != 'l')
        {
            if (!hardened)
            {
                animating = true;
                // Restarting at frame 0 lets a cell consumed again replay the animation from the
                // beginning.
                animFrame = 0;
            }
        }
    }

    public final boolean isActive()
    {
        return alive;
    }

    public final void harden()
    {
        hardened = true;
    }

    public final boolean isSolid()
    {
        return hardened;
    }

    public final void paint(Graphics graphics)
    {
        // Dead cells draw nothing unless a break animation still has frames left; e.g. a consumed
        // '5' cell is drawn on 8 more paints, and from the ninth this returns at once.
        if (!alive && (!animating || animFrame >= frameCount))
        {
            return;
        }
        else
        {
            int px = x,
                    py = y;

            // Animation frames replace the normal tile: the branch draws debris and then returns
            // without reaching the type switch.
            if (animating)
            {
                // 'j' cells have their own four-frame break sequence, which fills their frameCount
                // of 4.
                if (type == 'j')
                {
                    if (animFrame == 0)
                    {
                        GameScreen.breakSprites[0].draw(graphics, px + xOffsJ[animFrame], py + yOffsJ[animFrame], 0);
                    }
                    else if (animFrame == 1)
                    {
                        GameScreen.breakSprites[1].draw(graphics, px + xOffsJ[animFrame], py + yOffsJ[animFrame], 0);
                    }
                    else if (animFrame == 2)
                    {
                        GameScreen.breakSprites[2].draw(graphics, px + xOffsJ[animFrame], py + yOffsJ[animFrame], 0);
                    }
                    else if (animFrame == 3)
                    {
                        GameScreen.breakSprites[3].draw(graphics, px + xOffsJ[animFrame], py + yOffsJ[animFrame], 0);
                    }

                }
                else
                {
                    // Every other type shows the two generic debris tiles on frames 0 and 1, then
                    // relies on the type-specific layer below.
                    if (animFrame == 0)
                    {
                        GameScreen.tiles[22].draw(graphics, px + xOffsA[animFrame], py + yOffsA[animFrame], 0);
                    }
                    else if (animFrame == 1)
                    {
                        GameScreen.tiles[23].draw(graphics, px + xOffsA[animFrame], py + yOffsA[animFrame], 0);
                    }
                }

                // The type-specific layer is drawn after the generic debris, so it appears on top
                // of it in the same frame.
                if (type == '5')
                {
                    switch (animFrame)
                    {
                        case 0:
                            GameScreen.breakSprites[4].draw(graphics, px + xOffs5[animFrame], py + yOffs5[animFrame], 0);
                            break;
                        case 1:
                            GameScreen.breakSprites[5].draw(graphics, px + xOffs5[animFrame], py + yOffs5[animFrame], 0);
                            break;
                        case 2:
                            GameScreen.breakSprites[6].draw(graphics, px + xOffs5[animFrame], py + yOffs5[animFrame], 0);
                            break;
                        case 3:
                            GameScreen.breakSprites[7].draw(graphics, px + xOffs5[animFrame], py + yOffs5[animFrame], 0);
                            break;
                        case 4:
                            GameScreen.breakSprites[8].draw(graphics, px + xOffs5[animFrame], py + yOffs5[animFrame], 0);
                            break;
                        case 5:
                            GameScreen.breakSprites[9].draw(graphics, px + xOffs5[animFrame], py + yOffs5[animFrame], 0);
                            break;
                        case 6:
                            GameScreen.breakSprites[10].draw(graphics, px + xOffs5[animFrame], py + yOffs5[animFrame], 0);
                            break;
                        case 7:
                            GameScreen.breakSprites[11].draw(graphics, px + xOffs5[animFrame], py + yOffs5[animFrame], 0);
                            break;
                    }
                }
                else if ((type == '3' || type == '9' || type == '8') && animFrame >= 4)
                {
                    // For these three types frames 2 and 3 show nothing extra, then frames 4 to 9
                    // repeat one fixed tile at a fixed offset, ending at their frameCount of 10.
                    if (type == '3')
                    {
                        GameScreen.tiles[25].draw(graphics, px + xOffs3[0], py + yOffs3[0], 0);
                    }
                    else if (type == '9')
                    {
                        GameScreen.tiles[26].draw(graphics, px + xOffs9[0], py + yOffs9[0], 0);
                    }
                    else if (type == '8')
                    {
                        GameScreen.tiles[28].draw(graphics, px + xOffs8[0], py + yOffs8[0], 0);
                    }

                }
                else if (type == '6')
                {
                    // A '6' cell shows nothing on frames 0 and 1 beyond the generic debris; its
                    // own sprites run from frame 2 to 7, and frameCount 8 stops it there.
                    switch (animFrame)
                    {
                        case 2:
                            GameScreen.breakSprites[12].draw(graphics, px + xOffs6[animFrame - 2], py + yOffs6[animFrame - 2], 0);
                            break;
                        case 3:
                            GameScreen.breakSprites[13].draw(graphics, px + xOffs6[animFrame - 2], py + yOffs6[animFrame - 2], 0);
                            break;
                        case 4:
                            GameScreen.breakSprites[14].draw(graphics, px + xOffs6[animFrame - 2], py + yOffs6[animFrame - 2], 0);
                            break;
                        case 5:
                            GameScreen.breakSprites[15].draw(graphics, px + xOffs6[animFrame - 2], py + yOffs6[animFrame - 2], 0);
                            break;
                        case 6:
                            GameScreen.breakSprites[16].draw(graphics, px + xOffs6[animFrame - 2], py + yOffs6[animFrame - 2], 0);
                            break;
                        case 7:
                            GameScreen.breakSprites[17].draw(graphics, px + xOffs6[animFrame - 2], py + yOffs6[animFrame - 2], 0);
                            break;
                    }
                }
                // The animation advances exactly one frame per paint call, so its speed follows
                // the repaint rate.
                animFrame++;
                return;
            }
            // Live cells: the tile depends on type and, for most types, on hardened. Types with no
            // case here, and a stuck 'l' cell whose stuckSide is outside 1 to 4, draw nothing.
            switch (type)
            {
                case 'j':
                    GameScreen.tiles[3].draw(graphics, px, py, 0);
                    break;
                case 'k':
                    GameScreen.tiles[9].draw(graphics, px, py, 0);
                    break;
                case '5':
                    if (hardened)
                    {
                        GameScreen.tiles[29].draw(graphics, px, py, 0);
                    }
                    else
                    {
                        GameScreen.tiles[0].draw(graphics, px, py, 0);
                    }
                    break;
                case '6':
                    GameScreen.tiles[27].draw(graphics, px, py, 0);
                    break;
                case '1':
                    // A '1' cell draws one of four tiles picked by its random variant, with a
                    // separate set of four for the hardened state.
                    if (hardened)
                    {
                        if (variant == 1)
                        {
                            GameScreen.tiles[17].draw(graphics, px, py, 0);
                        }
                        else if (variant == 2)
                        {
                            GameScreen.tiles[13].draw(graphics, px, py, 0);
                        }
                        else if (variant == 3)
                        {
                            GameScreen.tiles[16].draw(graphics, px, py, 0);
                        }
                        else if (variant == 4)
                        {
                            GameScreen.tiles[21].draw(graphics, px, py, 0);
                        }
                    }
                    else
                    {
                        if (variant == 1)
                        {
                            GameScreen.tiles[7].draw(graphics, px, py, 0);
                        }
                        else if (variant == 2)
                        {
                            GameScreen.tiles[5].draw(graphics, px, py, 0);
                        }
                        else if (variant == 3)
                        {
                            GameScreen.tiles[6].draw(graphics, px, py, 0);
                        }
                        else if (variant == 4)
                        {
                            GameScreen.tiles[8].draw(graphics, px, py, 0);
                        }
                    }
                    break;
                case 'a':
                    if (hardened)
                    {
                        GameScreen.tiles[18].draw(graphics, px, py, 0);
                    }
                    else
                    {
                        GameScreen.tiles[10].draw(graphics, px, py, 0);
                    }
                    break;
                case '8':
                    if (hardened)
                    {
                        GameScreen.tiles[14].draw(graphics, px, py, 0);
                    }
                    else
                    {
                        GameScreen.tiles[1].draw(graphics, px, py, 0);
                    }
                    break;
                case '3':
                    if (hardened)
                    {
                        GameScreen.tiles[15].draw(graphics, px, py, 0);
                    }
                    else
                    {
                        GameScreen.tiles[4].draw(graphics, px, py, 0);
                    }
                    break;
                case '9':
                    if (hardened)
                    {
                        GameScreen.tiles[20].draw(graphics, px, py, 0);
                    }
                    else
                    {
                        GameScreen.tiles[12].draw(graphics, px, py, 0);
                    }
                    break;
                case '2':
                    if (hardened)
                    {
                        GameScreen.tiles[19].draw(graphics, px, py, 0);
                    }
                    else
                    {
                        GameScreen.tiles[11].draw(graphics, px, py, 0);
                    }
                    break;
                case 'l':
                    // stuckSide 1 to 4 select dartSprites 19, 20, 22 and 21 respectively.
                    if (dartStuck)
                    {
                        if (stuckSide == 1)
                        {
                            GameScreen.dartSprites[19].draw(graphics, px, py, 0);
                        }
                        else if (stuckSide == 3)
                        {
                            GameScreen.dartSprites[22].draw(graphics, px, py, 0);
                        }
                        else if (stuckSide == 2)
                        {
                            GameScreen.dartSprites[20].draw(graphics, px, py, 0);
                        }
                        else if (stuckSide == 4)
                        {
                            GameScreen.dartSprites[21].draw(graphics, px, py, 0);
                        }
                    }
                    else
                    {
                        GameScreen.tiles[2].draw(graphics, px, py, 0);
                    }

                    break;
            }

        }
    }

    /**
     * Only paint() of an 'l' cell reads these values; passing false restores the plain tile
     * regardless of side.
     */
    public final void setDartStuck(boolean stuck, int side)
    {
        dartStuck = stuck;
        stuckSide = side;
    }
}
