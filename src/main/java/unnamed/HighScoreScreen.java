/*
 * Manages the stored high-score table and the name-entry screen shown after a game. The
 * constructor reads the unlocked-level count and up to eight name/score pairs from the TextGame
 * store. startNameEntry opens text input through the TextInput base; update polls it and, once
 * input ends, passes a valid name to insertScore. insertScore updates and sorts the table and
 * saves it. paintEntry draws the entry form and, on its first call, lays out the touch keypad that
 * getKeyAt uses. ensureSprites must run before either paint method, since both index sprites.
 */
package unnamed;

import game.GameMIDlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HighScoreScreen extends TextInput {

    /**
     * Key code of the last touched on-screen key, or -1; set by getKeyAt.
     */
    public static int pressedKey;
    private long lastTick;
    private int score = 0;
    private String playerName;
    private int lastLength = 0;
    /**
     * Allocated on the first paintEntry call, so getKeyAt needs paintEntry to have run before it.
     */
    private int[] keyX;
    private int[] keyY;
    private Image keypadImage;
    private Image selectorImage;
    /**
     * Index of the touched key, or -1; it positions the selector image.
     */
    private byte selected;
    private byte keyGap = 10;
    private byte cellW = 45;
    private byte cellH = 45;
    private byte rows = 3;
    private byte cols = 4;
    /**
     * Eleven keys in a 3×4 grid leave the last row one key short, which paintEntry centres.
     */
    private byte keyCount = 11;
    public static int maxNameLength = 5;
    private MainCanvas canvas;
    private Sprite sprites[];
    private int slotCount = 8;
    /**
     * Slots are filled from the front; a null entry is an empty slot.
     */
    private Token[] entries;

    public HighScoreScreen(MainCanvas owner) {
        super(owner);
        canvas = owner;
        entries = new Token[slotCount];

        String name;
        // The read order is a level count, then a name followed by a score per slot, matching what
        // saveScores writes.
        TextGame.readOffset = 0;
        TextGame.scoreStore = TextGame.openStore();
        if (TextGame.scoreStore != null) {
            GameState.unlockedLevels = TextGame.readInt();
            for (int i = 0; i < entries.length; i++) {
                name = TextGame.readString();
                if (!name.equals("")) {
                    if (entries[i] == null) {
                        entries[i] = new Token();
                        entries[i].name = name;
                        entries[i].score = TextGame.readInt();
                    }
                }
            }
        } else {
            for (int i = 0; i < entries.length; i++) {
                if (entries[i] != null) {
                    entries[i].name = null;
                    entries[i].score = 0;
                }
            }
        }

    }

    public final void startNameEntry(int score) {
        ensureSprites();
        lastTick = System.currentTimeMillis();
        cursorVisible = true;
        this.score = score;
        // Starts editing with an empty buffer; lastTick restarts the cursor blink cycle.
        begin("");
    }

    public final void update() {

        if (handleInput()) {
            playerName = getBuffer();
            // Records a length past the limit; once the buffer shrinks below it, editing restarts
            // with the current text and the record is cleared. For example, 6 characters, then a
            // deletion to 5, calls begin with those 5.
            if (playerName.length() > maxNameLength) {
                lastLength = playerName.length();
            } else {
                if (lastLength > playerName.length()) {
                    lastLength = 0;
                    this.begin(playerName);
                }
            }
            if (!isActive()) {
                this.playerName = this.getCommitted();
                System.out.println("name ------------------>" + playerName);
                // A name is accepted only if it is non-empty and does not start with a space;
                // otherwise editing restarts empty.
                if (!playerName.equals("") && !" ".equals(this.playerName.charAt(0) + "")) {
                    insertScore(playerName.trim(), score);
                    MainMenuScreen.pendingScore = 0;

                } else {
                    this.begin("");
                }
            }
            // The cursor hides 500 ms after lastTick and shows again, restarting the cycle, after
            // 1000 ms; this runs only when handleInput returns true.
            if (System.currentTimeMillis() - lastTick > 500 && cursorVisible) {
                cursorVisible = false;
            } else if (System.currentTimeMillis() - lastTick > 1000) {
                lastTick = System.currentTimeMillis();
                cursorVisible = true;
            }
        }

    }

    public final void paintEntry(Graphics g) {
        canvas.setFont(MainMenuScreen.uiSprites);
        int fontH = canvas.getFontHeight();
        // Title sprites are centred horizontally and raised 85 pixels above the screen centre; the
        // later text uses the same offset.
        sprites[0].draw(g, MainCanvas.centerX - (sprites[0].getWidth(0) >> 1),
                MainCanvas.centerY - (sprites[0].getHeight(0) >> 1) - 85, 0);
        sprites[1].draw(g, MainCanvas.centerX - (sprites[1].getWidth(0) >> 1),
                MainCanvas.centerY - sprites[1].getHeight(0) - 85, 0);
        g.setColor(0x000000);


        canvas.setFont(MainMenuScreen.fonts);
        String s = canvas.getText(15);
        canvas.drawText(g, s, MainCanvas.centerX - (canvas.stringWidth(s) >> 1),
                (MainCanvas.centerY - ((canvas.getFontHeight() << 1) + sprites[1].getHeight(0) >> 1) - 85),
                MainCanvas.anchorTopLeft);
        s = score + "";
        canvas.drawText(g, s, MainCanvas.centerX - (canvas.stringWidth(s) >> 1),
                (MainCanvas.centerY - (sprites[1].getHeight(0) >> 1) - 85),
                MainCanvas.anchorTopLeft);
        canvas.setFont(MainMenuScreen.uiSprites);

        // rect
        g.setColor(0x6f4a2f);
        TextGame.strokeRoundRect(g, MainCanvas.centerX - (sprites[1].getWidth(0) >> 1), (MainCanvas.centerY + 2 - 85),
                (sprites[1].getWidth(0) - 1), sprites[1].getHeight(0), 5, 5);

        s = (canvas.getText(16));
        canvas.drawText(g, s, MainCanvas.centerX, MainCanvas.centerY + 8 - 85,
                MainCanvas.anchorTopCenter);

        // name input
        int w = MainCanvas.centerX;
        int h = fontH + (fontH >> 1);

        int x = MainCanvas.centerX >> 1;
        int y = MainCanvas.centerY + fontH + 8 + (h >> 3) - 85;

        g.setColor(0xb17b54);
        TextGame.fillRoundRect(g, x, y, w, h, 2, 2);
        g.setColor(0x6f4a2f);
        TextGame.strokeRoundRect(g, x, y, w, h, 2, 2);

        canvas.drawText(g, playerName, x + 4, y + (h >> 3),
                MainCanvas.anchorTopLeft);
        // lay out the on-screen keys once
        if (keypadImage == null) {
            keypadImage = SpriteLoader.loadImage(17411);
            selectorImage = SpriteLoader.loadImage(17412);

            // The keypad image is centred horizontally and sits two font heights above the bottom
            // edge.
            int keyPosX = (MainCanvas.screenWidth - keypadImage.getWidth()) >> 1;

            int keyPosY = MainCanvas.screenHeight - ((fontH << 1) + keypadImage.getHeight());

            int rowStartX = keyPosX;
            int n = 0;

            keyX = new int[keyCount];
            keyY = new int[keyCount];
            for (int i = 0; i < rows; i++) {
                for (int j = 0; j < cols; j++) {
                    if (n < keyCount) {
                        keyX[n] = keyPosX;
                        keyY[n] = keyPosY;
                        n++;
                        keyPosX += cellW + keyGap;
                    }
                }
                // center a last, shorter row
                if (keyCount - n < cols) {
                    int m = keyCount - n;
                    keyPosX = rowStartX + (((keypadImage.getWidth() - ((m * cellW) + ((m - 1) * keyGap))) >> 1) + 1);
                } else {
                    keyPosX = rowStartX;
                }
                keyPosY += cellH + keyGap;
            }
        }
        // Recomputed on each paint with the same formula as the layout start, so the image lines
        // up with the key cells.
        int frameY = MainCanvas.screenHeight - ((fontH << 1) + keypadImage.getHeight());
        g.drawImage(keypadImage, (MainCanvas.screenWidth - keypadImage.getWidth()) >> 1, frameY, Graphics.TOP | Graphics.LEFT);
        if (MainCanvas.keypadKeyDown && selected != -1) {
            // Centres the selector image over the selected cell; it is drawn only while a keypad
            // key is held.
            g.drawImage(selectorImage, keyX[selected] - ((selectorImage.getWidth() - cellW) >> 1),
                    keyY[selected] - ((selectorImage.getHeight() - cellH) >> 1), Graphics.TOP | Graphics.LEFT);
        }
        // blink cursor
        if (cursorVisible) {
            TextGame.fillBox(g, x + 4 + canvas.stringWidth(playerName),
                    y + (h >> 3), 2, canvas.getFontHeight());
        }

        canvas.drawText(g, canvas.getText(55),
                MainCanvas.centerX, (y + h) + 2 - 2,
                MainCanvas.anchorTopCenter);


        // The soft-label pair depends on whether any name text exists and whether the menu returns
        // to main.
        if (canvas.mainMenu.returnToMain) {
            if (playerName.length() > 0) {
                canvas.mainMenu.drawSoftLabels(g, 6, 2);
            } else {
                canvas.mainMenu.drawSoftLabels(g, 79, 2);
            }
        } else {
            if (playerName.length() > 0) {
                canvas.mainMenu.drawSoftLabels(g, 6, 5);
            } else {
                canvas.mainMenu.drawSoftLabels(g, 79, 5);
            }
        }
    }

    /**
     * adds or updates the player's entry, keeps the list sorted by score and saves it.
     */
    private void insertScore(String name, int score) {
        boolean insert = false;
        int i = 0;
        // Scans the slots in order: an empty slot takes the new entry; a matching name is replaced
        // only by an equal or higher score; when the last slot is reached, it is replaced only by
        // a strictly higher score.
        for (i = 0; i < entries.length; i++) {
            if (entries[i] == null) {
                entries[i] = new Token();
                entries[i].name = name;
                entries[i].score = score;
                ensureSprites();
                canvas.mainMenu.state = 10;
                insert = true;
                break;
            } else if (entries[i].name.equals(name)) {
                ensureSprites();
                if (entries[i].score <= score) {
                    entries[i].name = name;
                    entries[i].score = score;
                }
                canvas.mainMenu.state = 10;
                insert = true;
                break;
            } else {
                if (i == entries.length - 1) {
                    if (entries[i].score < score) {
                        entries[i].name = name;
                        entries[i].score = score;
                    }
                    ensureSprites();
                    canvas.mainMenu.state = 10;
                    insert = true;

                }
            }
        }
        // Swaps out-of-order pairs to sort by score, highest first; pairs involving empty slots
        // are left as they are.
        for (i = 0; i < entries.length; i++) {
            for (int j = i + 1; j < entries.length; j++) {
                if (entries[i] != null && entries[j] != null) {
                    if (entries[i].score < entries[j].score) {
                        Token tmp = entries[i];
                        entries[i] = entries[j];
                        entries[j] = tmp;
                    }
                }

            }
        }
        // Saves only when the scan reached one of its three cases above.
        if (insert) {
            saveScores();
        }

    }

    public final void paintScores(Graphics g) {
        canvas.mainMenu.drawCenteredTitle(g, 10, MainCanvas.centerX);

        canvas.setFont(MainMenuScreen.uiSprites);
        int fontH = canvas.getFontHeight();

        sprites[0].draw(g, MainCanvas.centerX - (sprites[0].getWidth(0) >> 1),
                MainCanvas.centerY - (sprites[0].getHeight(0) >> 1), 0);

        int x = MainCanvas.centerX - (sprites[0].getWidth(0) >> 1);
        int y = MainCanvas.centerY - (sprites[0].getHeight(0) >> 1) + 4;
        canvas.drawText(g, canvas.getText(17), x + 20,
                y, MainCanvas.anchorTopLeft);
        x = MainCanvas.centerX + (sprites[0].getWidth(0) >> 1);
        String w = canvas.getText(18);
        // Draws text 18 without its last two characters.
        canvas.drawText(g, canvas.getText(18).substring(0, w.length() - 2), x - 20,
                y, MainCanvas.anchorBottomCenter);
        y += fontH + 8;
        // An empty first slot means the table is empty, because slots fill from the front.
        if (entries[0] != null) {
            for (int i = 0; i < entries.length; i++) {
                if (entries[i] != null) {
                    x = MainCanvas.centerX - (sprites[0].getWidth(0) >> 1);
                    canvas.drawText(g, entries[i].name, x + 20, y + (fontH * i),
                            MainCanvas.anchorTopLeft);
                    canvas.drawText(g, entries[i].name, x + 20, y + (fontH * i),
                            MainCanvas.anchorTopLeft);
                    x = MainCanvas.centerX + (sprites[0].getWidth(0) >> 1);
                    canvas.drawText(g, entries[i].score + "", x - 20, y + (fontH * i),
                            MainCanvas.anchorBottomCenter);

                }
            }
        } else {
            canvas.drawText(g, canvas.getText(60), MainCanvas.centerX, MainCanvas.centerY - fontH, MainCanvas.anchorTopCenter);
        }
        if (canvas.mainMenu.returnToMain) {
            canvas.mainMenu.drawSoftLabels(g, 79, 2);
        } else {
            canvas.mainMenu.drawSoftLabels(g, 79, 5);
        }


    }

    /**
     * maps a touch point to the key code of the on-screen key under it, or -1.
     */
    public final int getKeyAt(int x, int y) {


        // Clears both fields first, so a touch outside every key returns -1 with no selection.
        pressedKey = -1;
        selected = -1;
        for (int i = 0; i < keyX.length; i++) {
            if (MainCanvas.isPointInRect(x, y, keyX[i], keyY[i],
                    cellW, cellH)) {
                // key codes of '1'..'9', '0' and '#'
                switch (i) {
                    case 0:
                        pressedKey = 49;
                        break;
                    case 1:
                        pressedKey = 50;
                        break;
                    case 2:
                        pressedKey = 51;
                        break;
                    case 3:
                        System.out.println("key 4 is pressssssssssssseeddddddddddddddddd");
                        pressedKey = 52;
                        break;
                    case 4:
                        pressedKey = 53;
                        break;
                    case 5:
                        pressedKey = 54;
                        break;
                    case 6:
                        pressedKey = 55;
                        break;
                    case 7:
                        pressedKey = 56;
                        break;
                    case 8:
                        pressedKey = 57;
                        break;
                    case 9:
                        pressedKey = 48;
                        break;
                    case 10:
                        pressedKey = 35;
                        break;
                }

            }
            // Stops at the first key whose rectangle holds the point.
            if (pressedKey != -1) {
                selected = (byte) i;
                break;
            }
        }


        return pressedKey;
    }

    public final void reset() {
        pressedKey = -1;
        selected = -1;
        MainCanvas.keypadKeyDown = false;
    }

    public final void saveScores() {
        int size = 256;
        // Starts a fresh 512-byte buffer written from offset 0.
        TextGame.writeOffset = 0;
        TextGame.writeBuffer = new byte[size * 2];


        // The level count comes first: 50 when the flag reads "true" or "TRUE", otherwise the
        // stored unlocked count.
        if (GameMIDlet.cheatEnabled.equals("true") || GameMIDlet.cheatEnabled.equals("TRUE")) {
            System.out.println("cheat activateddddddddddddddddddddddddd");
            TextGame.writeInt(50);
        } else {
            System.out.println("cheat deactivatedddddddddddddddddddddddd");
            TextGame.writeInt(GameState.unlockedLevels);
        }
        // Writes only filled slots, as name then score, in the same order the constructor reads
        // them back.
        for (int i = 0; i < entries.length; i++) {
            if (entries[i] != null) {
                TextGame.writeString(entries[i].name);
                TextGame.writeInt(entries[i].score);
            }
        }

        TextGame.saveRecord(TextGame.writeBuffer);
    }

    public final void releaseSprites() {
        sprites = null;

    }

    public final void ensureSprites() {
        // Loads the sprites only when they are absent; the flush runs on every call.
        if (sprites == null) {
            sprites = SpriteLoader.loadSprites(6144);


        }
        SpriteLoader.flush();
    }
}
