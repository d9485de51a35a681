package unnamed;

import game.GameMIDlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HighScoreScreen extends TextInput {

    public static int pressedKey;
    private long lastTick;
    private int score = 0;
    private String playerName;
    private int lastLength = 0;
    private int[] keyX;
    private int[] keyY;
    private Image frameImage;
    private Image selectorImage;
    private byte selected;
    private byte gapX = 10;
    private byte cellW = 45;
    private byte cellH = 45;
    private byte rows = 3;
    private byte cols = 4;
    private byte slotTotal = 11;
    public static int maxNameLength = 5;
    private MainCanvas owner2;
    private Sprite sprites[];
    private int slotCount = 8;
    private Token[] entries;

    public HighScoreScreen(MainCanvas owner) {
        super(owner);
        owner2 = owner;
        entries = new Token[slotCount];

        String key;
        TextGame.nameIndex = 0;
        TextGame.scoreStore = TextGame.openStore();
        if (TextGame.scoreStore != null) {
            GameState.unlockedLevels = TextGame.readInt();
            for (int i = 0; i < entries.length; i++) {
                key = TextGame.readString();
                if (!key.equals("")) {
                    if (entries[i] == null) {
                        entries[i] = new Token();
                        entries[i].text = key;
                        entries[i].value = TextGame.readInt();
                    }
                }
            }
        } else {
            for (int i = 0; i < entries.length; i++) {
                if (entries[i] != null) {
                    entries[i].text = null;
                    entries[i].value = 0;
                }
            }
        }

    }

    public final void startRound(int score) {
        ensureBuffer();
        lastTick = System.currentTimeMillis();
        modified = true;
        this.score = score;
        begin("");
    }

    public final void update() {

        if (handleInput()) {
            playerName = getBuffer();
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
                if (!playerName.equals("") && !" ".equals(this.playerName.charAt(0) + "")) {
                    insertScore(playerName.trim(), score);
                    MainMenuScreen.subMenuIndex = 0;

                } else {
                    this.begin("");
                }
            }
            if (System.currentTimeMillis() - lastTick > 500 && modified) {
                modified = false;
            } else if (System.currentTimeMillis() - lastTick > 1000) {
                lastTick = System.currentTimeMillis();
                modified = true;
            }
        }

    }

    public final void paintEntry(Graphics g) {
        owner2.setFont(MainMenuScreen.uiSprites);
        int fontH = owner2.getFontHeight();
        sprites[0].draw(g, MainCanvas.centerX - (sprites[0].getWidth(0) >> 1),
                MainCanvas.centerY - (sprites[0].getHeight(0) >> 1) - 85, 0);
        sprites[1].draw(g, MainCanvas.centerX - (sprites[1].getWidth(0) >> 1),
                MainCanvas.centerY - sprites[1].getHeight(0) - 85, 0);
        g.setColor(0x000000);


        owner2.setFont(MainMenuScreen.fonts);
        String s = owner2.getText(15);
        owner2.drawText(g, s, MainCanvas.centerX - (owner2.stringWidth(s) >> 1),
                (MainCanvas.centerY - ((owner2.getFontHeight() << 1) + sprites[1].getHeight(0) >> 1) - 85),
                MainCanvas.anchorTopLeft);
        s = score + "";
        owner2.drawText(g, s, MainCanvas.centerX - (owner2.stringWidth(s) >> 1),
                (MainCanvas.centerY - (sprites[1].getHeight(0) >> 1) - 85),
                MainCanvas.anchorTopLeft);
        owner2.setFont(MainMenuScreen.uiSprites);

        // rect
        g.setColor(0x6f4a2f);
        TextGame.strokeRoundRect(g, MainCanvas.centerX - (sprites[1].getWidth(0) >> 1), (MainCanvas.centerY + 2 - 85),
                (sprites[1].getWidth(0) - 1), sprites[1].getHeight(0), 5, 5);

        s = (owner2.getText(16));
        owner2.drawText(g, s, MainCanvas.centerX, MainCanvas.centerY + 8 - 85,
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

        owner2.drawText(g, playerName, x + 4, y + (h >> 3),
                MainCanvas.anchorTopLeft);
        // lay out the on-screen keys once
        if (frameImage == null) {
            frameImage = SpriteLoader.loadImage(17411);
            selectorImage = SpriteLoader.loadImage(17412);

            int keyPosX = (MainCanvas.screenWidth - frameImage.getWidth()) >> 1;

            int keyPosY = MainCanvas.screenHeight - ((fontH << 1) + frameImage.getHeight());

            int yy = keyPosX;
            int n = 0;

            keyX = new int[slotTotal];
            keyY = new int[slotTotal];
            for (int i = 0; i < rows; i++) {
                for (int j = 0; j < cols; j++) {
                    if (n < slotTotal) {
                        keyX[n] = keyPosX;
                        keyY[n] = keyPosY;
                        n++;
                        keyPosX += cellW + gapX;
                    }
                }
                // center a last, shorter row
                if (slotTotal - n < cols) {
                    int m = slotTotal - n;
                    keyPosX = yy + (((frameImage.getWidth() - ((m * cellW) + ((m - 1) * gapX))) >> 1) + 1);
                } else {
                    keyPosX = yy;
                }
                keyPosY += cellH + gapX;
            }
        }
        int frameY = MainCanvas.screenHeight - ((fontH << 1) + frameImage.getHeight());
        g.drawImage(frameImage, (MainCanvas.screenWidth - frameImage.getWidth()) >> 1, frameY, 20);
        if (MainCanvas.keypadKeyDown && selected != -1) {
            g.drawImage(selectorImage, keyX[selected] - ((selectorImage.getWidth() - cellW) >> 1),
                    keyY[selected] - ((selectorImage.getHeight() - cellH) >> 1), 20);
        }
        // blink cursor
        if (modified) {
            TextGame.fillBox(g, x + 4 + owner2.stringWidth(playerName),
                    y + (h >> 3), 2, owner2.getFontHeight());
        }

        owner2.drawText(g, owner2.getText(55),
                MainCanvas.centerX, (y + h) + 2 - 2,
                MainCanvas.anchorTopCenter);


        if (owner2.mainMenu.returnToMain) {
            if (playerName.length() > 0) {
                owner2.mainMenu.drawSoftLabels(g, 6, 2);
            } else {
                owner2.mainMenu.drawSoftLabels(g, 79, 2);
            }
        } else {
            if (playerName.length() > 0) {
                owner2.mainMenu.drawSoftLabels(g, 6, 5);
            } else {
                owner2.mainMenu.drawSoftLabels(g, 79, 5);
            }
        }
    }

    /**
     * adds or updates the player's entry, keeps the list sorted by score and saves it.
     */
    private void insertScore(String name, int score) {
        boolean insert = false;
        int i = 0;
        for (i = 0; i < entries.length; i++) {
            if (entries[i] == null) {
                entries[i] = new Token();
                entries[i].text = name;
                entries[i].value = score;
                ensureBuffer();
                owner2.mainMenu.state = 10;
                insert = true;
                break;
            } else if (entries[i].text.equals(name)) {
                ensureBuffer();
                if (entries[i].value <= score) {
                    entries[i].text = name;
                    entries[i].value = score;
                }
                owner2.mainMenu.state = 10;
                insert = true;
                break;
            } else {
                if (i == entries.length - 1) {
                    if (entries[i].value < score) {
                        entries[i].text = name;
                        entries[i].value = score;
                    }
                    ensureBuffer();
                    owner2.mainMenu.state = 10;
                    insert = true;

                }
            }
        }
        for (i = 0; i < entries.length; i++) {
            for (int j = i + 1; j < entries.length; j++) {
                if (entries[i] != null && entries[j] != null) {
                    if (entries[i].value < entries[j].value) {
                        Token tmp = entries[i];
                        entries[i] = entries[j];
                        entries[j] = tmp;
                    }
                }

            }
        }
        if (insert) {
            saveScores();
        }

    }

    public final void paintScores(Graphics g) {
        owner2.mainMenu.drawCenteredTitle(g, 10, MainCanvas.centerX);

        owner2.setFont(MainMenuScreen.uiSprites);
        int fontH = owner2.getFontHeight();

        sprites[0].draw(g, MainCanvas.centerX - (sprites[0].getWidth(0) >> 1),
                MainCanvas.centerY - (sprites[0].getHeight(0) >> 1), 0);

        int x = MainCanvas.centerX - (sprites[0].getWidth(0) >> 1);
        int y = MainCanvas.centerY - (sprites[0].getHeight(0) >> 1) + 4;
        owner2.drawText(g, owner2.getText(17), x + 20,
                y, MainCanvas.anchorTopLeft);
        x = MainCanvas.centerX + (sprites[0].getWidth(0) >> 1);
        String w = owner2.getText(18);
        owner2.drawText(g, owner2.getText(18).substring(0, w.length() - 2), x - 20,
                y, MainCanvas.anchorBottomCenter);
        y += fontH + 8;
        if (entries[0] != null) {
            for (int i = 0; i < entries.length; i++) {
                if (entries[i] != null) {
                    x = MainCanvas.centerX - (sprites[0].getWidth(0) >> 1);
                    owner2.drawText(g, entries[i].text, x + 20, y + (fontH * i),
                            MainCanvas.anchorTopLeft);
                    owner2.drawText(g, entries[i].text, x + 20, y + (fontH * i),
                            MainCanvas.anchorTopLeft);
                    x = MainCanvas.centerX + (sprites[0].getWidth(0) >> 1);
                    owner2.drawText(g, entries[i].value + "", x - 20, y + (fontH * i),
                            MainCanvas.anchorBottomCenter);

                }
            }
        } else {
            owner2.drawText(g, owner2.getText(60), MainCanvas.centerX, MainCanvas.centerY - fontH, MainCanvas.anchorTopCenter);
        }
        if (owner2.mainMenu.returnToMain) {
            owner2.mainMenu.drawSoftLabels(g, 79, 2);
        } else {
            owner2.mainMenu.drawSoftLabels(g, 79, 5);
        }


    }

    /**
     * maps a touch point to the key code of the on-screen key under it, or -1.
     */
    public final int getItemAt(int x, int y) {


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
        TextGame.writeOffset = 0;
        TextGame.writeBuffer = new byte[size * 2];


        if (GameMIDlet.cheatEnabled.equals("true") || GameMIDlet.cheatEnabled.equals("TRUE")) {
            System.out.println("cheat activateddddddddddddddddddddddddd");
            TextGame.writeInt(50);
        } else {
            System.out.println("cheat deactivatedddddddddddddddddddddddd");
            TextGame.writeInt(GameState.unlockedLevels);
        }
        for (int i = 0; i < entries.length; i++) {
            if (entries[i] != null) {
                TextGame.writeString(entries[i].text);
                TextGame.writeInt(entries[i].value);
            }
        }

        TextGame.saveRecord(TextGame.writeBuffer);
    }

    public final void releaseBuffer() {
        sprites = null;

    }

    public final void ensureBuffer() {
        if (sprites == null) {
            sprites = SpriteLoader.loadSprites(6144);


        }
        SpriteLoader.flush();
    }
}
