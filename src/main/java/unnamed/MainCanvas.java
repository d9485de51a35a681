/*
 * Canvas that drives the whole game. It reacts to lifecycle events, turns pointer presses and
 * releases into key codes for either the main menu or the in-game screen, updates the active
 * screen, paints it, and wraps a shared sound player. The mode field picks the target: 0 routes
 * everything to mainMenu and 1 routes it to gameScreen. Startup (event 0) has to run before input
 * or painting, because it builds mainMenu and the buttonX, buttonY and slotYs tables that the hit
 * tests read. Most touch layout and sound state is static, so it is shared through the class
 * rather than held per instance.
 */
package unnamed;

import game.GameMIDlet;

import javax.microedition.lcdui.Graphics;

public final class MainCanvas extends TextGame {

    private static final int ROW_SPACING = 5;
    /**
     * Null until initSounds runs. The play and stop helpers catch and print the resulting
     * exception, but volumeUp and volumeDown have no catch.
     */
    private static SoundPlayer sound;
    /**
     * Read from the platform on every system event, narrowed through a short cast, and used for
     * layout, hit tests and the background fill.
     */
    public static int screenWidth;
    public static int screenHeight;
	/* Screen center */
	public static int centerX;
	public static int centerY;

    
	/**
	 * Anchor values built from the standard MIDP Graphics flags: 17 is TOP|HCENTER, 20 is
	 * TOP|LEFT, 24 is TOP|RIGHT, 36 is BOTTOM|LEFT, 40 is BOTTOM|RIGHT and 33 is BOTTOM|HCENTER.
	 */
	public static int anchorTopCenter = 17;

	public static int anchorTopLeft = 20;

	public static int anchorTopRight = 24;

	public static int anchorBottomLeft =  36;
    public static int anchorBottomRight = 40;
    public static int anchorBottomCenter = 33;

    public MainMenuScreen mainMenu;
    public GameScreen gameScreen;
    /**
     * With 0, input, updates and painting go to mainMenu; with 1 they go to gameScreen. With any
     * other value, processInput and drawScreen do nothing for either screen. It is also read at
     * startup to decide whether the game screen is built at once.
     */
    public byte mode = 0;
    public GameMIDlet midlet;
    /**
     * Checked by playSound after it records the request; while this is false no sound is started.
     */
    public static boolean soundEnabled = false;
    /**
     * Set by every playSound call that gets past its first check, even when sound is disabled.
     * While it is true, further requests for sound 0 are dropped.
     */
    public  static boolean soundRequested ;
    /**
     * Kept between 0 and 100, in steps of 30, by volumeUp and volumeDown.
     */
    static int volume = 0;
    /**
     * When true, each frame starts by clearing the whole screen to black before the menu or game
     * paints.
     */
    public boolean drawBackground = true;
    /**
     * Index of the GameScreen touch button being held. It is set on press and reset to -1 on a
     * release over a button.
     */
    public static int selectedIndex = -1;

    /**
     * Guards the one-time resource and text load done by the rotate prompt in drawScreen.
     */
    public boolean assetsLoaded = false;

    /**
     * Hands the MIDlet to the superclass and runs initialize before the midlet field is assigned,
     * so that field is still null while initialize runs.
     */
    public MainCanvas(GameMIDlet midlet) {
        super(midlet);
        initialize();
        this.midlet = midlet;
	}

    /**
     * Refreshes screen size and centre first for every event type, then runs the event-specific
     * work, and finally passes the same event to the superclass.
     */
    public final void handleSystemEvent(int eventType) {
        
        screenWidth = (short) getScreenWidth();
		screenHeight = (short) getScreenHeight();

		centerX = screenWidth >> 1;
		centerY = screenHeight >> 1;

        System.out.println(" in ON SYSTEM EVENT");

        // start
        if (eventType == 0) {
            System.out.println(" in SYSTEM_EVENT_START");

            prepareScreen();
            prepareText();
           
            // With a non-zero mode, the menu's ten loading steps run at once, its screens are
            // initialised, and a resource is loaded before the game screen is built. With mode 0,
            // only the menu object is created.
            if (mode != 0) {

                mainMenu = new MainMenuScreen(this);
                for (int i = 0; i < 10; i++) {
                    
                    mainMenu.advanceLoading();
                }

                mainMenu.initScreens();

                loadResource(9216);
                gameScreen = new GameScreen(this,5133);
                System.out.println("oInGame ------> "+gameScreen);
            } else {
                mainMenu = new MainMenuScreen(this);
            }
            InputHandler.setEnabled(true);

            // The touch button tables have buttonCount (19) entries; only indexes 0 to 5 get
            // positions here and the rest stay at 0. Buttons are buttonWidth by buttonHeight (50
            // by 25), so on a 240 by 400 screen the left soft button sits at (0, 375) and the
            // right one at (190, 375), both flush with the bottom corners.
            buttonX = new int[buttonCount];
            buttonY = new int[buttonCount];

            int leftX = 0;
            int rightX = screenWidth - rightInset;
            int bottomY = (screenHeight - bottomInset);
            int leftY = 0;

            buttonX[scrollUpButtonIndex] = leftX;
            buttonY[scrollUpButtonIndex] = leftY;

            buttonX[scrollDownButtonIndex] = leftX;
            buttonY[scrollDownButtonIndex] = 0;

            buttonX[0] = leftX;
            buttonY[0] = bottomY;

            buttonX[rightButtonIndex] = rightX;
            buttonY[rightButtonIndex] = bottomY;

            buttonX[spareButtonIndex1] = leftX;
            buttonY[spareButtonIndex1] = 0;

            buttonX[spareButtonIndex2] = leftX;
            buttonY[spareButtonIndex2] = 0;

            // Seven menu slot rows whose y values start at 0; isPointInSlot reads them together
            // with slotX, slotWidth and slotHeight.
            slotYs = new int[7];
        } else if (eventType == 1) {
            // stop the sound and pause a running game
            stopSound();
            // Clears the held-key flag, and drops a dart that was charging back to minCharge so
            // that no charge in progress is kept.
            if (mode == 1) {
                Dart.keyHeld = false;
                if (gameScreen != null) {
                    if (gameScreen.dart != null && gameScreen.dart.charging) {
                        gameScreen.dart.charging = false;
                        gameScreen.dart.charge = gameScreen.dart.minCharge;
                    }
                }
                // The pause menu opens only when the game is not over, no tutorial step is active,
                // the level is not complete, the menu is not already open and no demo throw is
                // running. Opening it resets slideWidth and sets the menu selection to 32.
                if (!Dart.isGameOver()) {
                    if (Dart.tutorialStep == 0 && Dart.isLevelComplete() == false) {
                        if (GameScreen.pauseMenuOpen == false) {
                            if (!Dart.demoThrow) {
                                stopSound();
                                GameScreen.pauseMenuOpen = true;
                                gameScreen.slideWidth = 0;
                                gameScreen.canvas.mainMenu.selection = 32;
                            }
                        }
                    }
                }
            }
            System.currentTimeMillis();
            if (sound != null) {
                sound.stop();
                sound.setEnabled(false);
            }
        } else if (eventType != 2) {
            // Event 5 matters only on the menu: in states 1, 2 and 3 it restamps stateTime with
            // the current time.
            if (eventType == 5) {

                if (mode == 0) {
                    if (mainMenu.state == 1 || mainMenu.state == 3
                            || mainMenu.state == 2) {
                        long timeInMilliSec = System.currentTimeMillis();
                        mainMenu.stateTime = timeInMilliSec;
                    }
                }

            } else if (eventType == 3) {
                // Needs initSounds to have created the player. After stopping it, the key list
                // screen is reset if one exists.
                sound.stop();

                if (mainMenu != null && mainMenu.listScreen != null) {
                    mainMenu.listScreen.reset();
                }
            } else if (eventType == 4) {
                // Event 4 is redirected by width: any width other than 240 is handled as event 1,
                // and a width of 240 as event 5. On a 320-wide screen, for example, this calls
                // handleSystemEvent(1), which passes 1 to the superclass itself; the superclass
                // then also receives 4 below.
                if (240 != getWidth()) {
                    System.out.println("1111111111111111111111111111111111111111111");
                    
                    handleSystemEvent(1);
                } else {
                    handleSystemEvent(5);
                }
            }
        }

        // Reached for every event type, including after the recursive call made for event 4.
        super.handleSystemEvent(eventType);
    }

    /**
     * Handles at most one pending input event per call, then updates the active screen and
     * advances Dart.tick. Starting from 0, the tick takes the values 1 to 5 with an early return,
     * and on reaching 6 it is reset to 0. Every exception from input or update is swallowed.
     */
    public final void processInput() {
        try {

            if (InputHandler.hasEvent()) {
                events:
                switch (InputHandler.getEventType()) {
                    // Event type 3 is passed to handlePointerReleased with the stored coordinates.
                    case 3:
                        touchX = InputHandler.getX();
                        touchY = InputHandler.getY();
                        handlePointerReleased(touchX, touchY);
                        break;

                    // Event type 1 is the press path. Any split request left from the previous
                    // touch is cleared first, and menu state 6 takes any touch as key 8 regardless
                    // of position.
                    case 1:
                        touchX = InputHandler.getX();
                        touchY = InputHandler.getY();

                        int pointerX = touchX;
                        int pointerY = touchY;

                        int softKeyCode = -1;
                        Dart.splitPending = false;

                        if (mainMenu.state == 6) {
                            mainMenu.handleKey(8);
                            break;
                        }

                        // A soft button is tested only when its key is not -1. The right button is
                        // tested second, so if both rectangles held the point, 29 would win over
                        // 27.
                        if (leftSoftKey != -1) {
                            if (isPointInButton(pointerX, pointerY, 0, 0)) {
                                System.out.println("lsk Pressedddddddddddddd 111111111111111111111");
                                softKeyCode = 27;
                            }
                        }

                        if (rightSoftKey != -1) {
                            if (isPointInButton(pointerX, pointerY, rightButtonIndex, 0)) {
                                softKeyCode = 29;
                            }
                        }

                        // A soft button hit goes to the active screen as a key and skips all the
                        // area tests below.
                        if (softKeyCode != -1) {
                            if (mode == 0) {
                                mainMenu.handleKey(softKeyCode);
                            } else if (mode == 1) {
                                gameScreen.handleKeyPressed((byte) softKeyCode);
                            }
                        } else if (mode == 0) {
                            // In menu states 7 and 4, a touch on slot i records selectedItem = i
                            // and sends 27. The labelled break ends the whole switch at the first
                            // matching slot.
                            if (mainMenu.state == 7) {
                                for (int i = 0; i < slotYs.length; i++) {
                                    if (isPointInSlot(pointerX, pointerY, i)) {
                                        selectedItem = i;
                                        mainMenu.handleKey(27);
                                        break events;

                                    }
                                }
                            } else if (mainMenu.state == 4) {

                                for (int i = 0; i < slotYs.length; i++) {
                                    if (isPointInSlot(pointerX, pointerY, i)) {
                                        selectedItem = i;
                                        mainMenu.handleKey(27);
                                        break events;

                                    }
                                }
                            }

                            // In states 14 and 11, the scroll buttons are hit-tested with a
                            // 20-pixel margin: the scrollUp index sends 1 and the scrollDown index
                            // sends 6.
                            if (mainMenu.state == 14 || mainMenu.state == 11) {
                                if (isPointInButton(pointerX, pointerY, scrollUpButtonIndex, 20)) {
                                    mainMenu.handleKey(1);
                                    break;
                                } else if (isPointInButton(pointerX, pointerY, scrollDownButtonIndex, 20)) {
                                    mainMenu.handleKey(6);
                                    break;
                                }
                            }

                            if (mainMenu.state == 8) {

                                // Tests the level grid of rows*cols cells, laid out row-major. The
                                // last cell is the practice box and is stored with row set to the
                                // raw index; any other cell i maps to row i / cols and column i %
                                // cols. With 3 rows of 4, cell 6 gives row 1, column 2, and cell
                                // 11 is the practice box.
                                for (int i = 0; i < (GameState.rows * GameState.cols); i++) {

                                    if (isPointInRect(pointerX, pointerY, GameState.cellXs[i], GameState.cellYs[i], GameState.cellWidth, GameState.cellHeight)) {
                                        if (i == GameState.rows * GameState.cols - 1) {
                                            mainMenu.levelSelect.practiceBoxFocused = true;
                                            mainMenu.levelSelect.row = i;
                                            mainMenu.handleKey(27);
                                            break events;
                                        } else {
                                            mainMenu.levelSelect.practiceBoxFocused = false;
                                            mainMenu.levelSelect.row = i / GameState.cols;
                                            mainMenu.levelSelect.col = i % GameState.cols;

                                            System.out.println("oMenu.oLevelSelection.currentCursorY :: " + mainMenu.levelSelect.row);
                                            mainMenu.handleKey(27);
                                            break events;
                                        }

                                    }
                                }

                            }

                            // In state 9, the list screen maps the point to a keypad key. On a
                            // hit, the code held in HighScoreScreen.pressedKey is sent and
                            // keypadKeyDown stays set until the release.
                            if (mainMenu.state == 9) {
                                int indexHit = mainMenu.listScreen.getKeyAt(pointerX, pointerY);
                                if (indexHit != -1) {
                                    int keyCode1 = HighScoreScreen.pressedKey;
                                    System.out.println("keyCode ----------------> " + keyCode1);
                                    mainMenu.handleKey(keyCode1);
                                    keypadKeyDown = true;
                                    break;
                                }
                            }
                        }

                        if (mode == 1) {

                            // While the pause menu is open, only its slots respond. The plain
                            // break leaves just the for loop, and the switch then ends at the
                            // break that follows.
                            if (GameScreen.pauseMenuOpen) {
                                for (int i = 0; i < slotYs.length; i++) {
                                    if (isPointInSlot(pointerX, pointerY, i)) {
                                        selectedItem = i;
                                        gameScreen.handleKeyPressed((byte) 27);

                                        break;

                                    }
                                }
                            } else {

                                // During a tutorial step, the scroll buttons (with a 20-pixel
                                // margin) send 1 or 6, and any other point on screen requests a
                                // split and sends 8.
                                if (Dart.tutorialStep != 0) {
                                    if (isPointInButton(pointerX, pointerY, scrollUpButtonIndex, 20)) {
                                        gameScreen.handleKeyPressed((byte) 1);
                                    } else if (isPointInButton(pointerX, pointerY, scrollDownButtonIndex, 20)) {
                                        gameScreen.handleKeyPressed((byte) 6);
                                    } else if (isPointInRect(pointerX, pointerY, 0, 0, screenWidth, screenHeight)) {
                                        Dart.splitPending = true;
                                        gameScreen.handleKeyPressed((byte) 8);
                                    }
                                } else {
                                    // Outside tutorials, the GameScreen buttons are checked in
                                    // order: index 0 sends 2, every other index sends 5, and
                                    // selectedIndex remembers which one is held.
                                    for (int index = 0; index < GameScreen.buttonX.length; index++) {
                                        if (isPointInRect(pointerX, pointerY, GameScreen.buttonX[index], GameScreen.buttonY[index],
                                                GameScreen.buttons[index].width, GameScreen.buttons[index].height)) {
                                            selectedIndex = index;
                                            int key;
                                            if (index == 0) {
                                                key = 2;
                                            } else {
                                                key = 5;
                                            }
                                            gameScreen.handleKeyPressed((byte) key);
                                            break events;
                                        }
                                    }
                                    // Touches below the first game button also request a split and
                                    // send 8. The area starts at twice buttonY[0] plus that
                                    // button's height, and is screenWidth wide and screenHeight
                                    // minus bottomInset (25) tall. For example, with buttonY[0] =
                                    // 10 and a height of 40, it starts at y = 60.
                                    if (isPointInRect(pointerX, pointerY, 0, (GameScreen.buttonY[0] << 1) + GameScreen.buttons[0].height, screenWidth, screenHeight - bottomInset)) {
                                        System.out.println("its coming here.................");
                                        if (!GameScreen.pauseMenuOpen) {
                                            Dart.splitPending = true;
                                            gameScreen.handleKeyPressed((byte) 8);
                                        }
                                    }

                                }
                            }

                        }
                        break;

                    default:
                        break;
                }
            }

            // The screen update runs on every call, whether or not an input event was handled. Its
            // exceptions are caught separately, so a failing update still lets the tick advance.
            try {
                if (mode == 0) {
                    mainMenu.update();
                } else if (mode == 1) {

                    if (gameScreen != null) {

                        gameScreen.update();
                    }
                }
            } catch (Exception e2) {
            }
            if (++Dart.tick < 6) {
                return;
            }
            Dart.tick = 0;
        } catch (Exception e) {
        }
    }

    /**
     * Creates the shared player once, then loads sound slots 0 to 4 from resource ids and enables
     * playback. Calling it again reloads the slots into the same player.
     */
    public final void initSounds() {
        if (sound == null) {
            sound = new SoundPlayerImpl(this, 5);
        }

        sound.load(0, 8193);
        sound.load(1, 8196);
        sound.load(2, 8192);
        sound.load(2, 8192);
        sound.load(3, 8194);
        sound.load(4, 8195);
        sound.setEnabled(true);

    }

    /**
     * Paints one frame. A screen whose width is not 240 and whose height is not 400 gets a rotate
     * prompt instead of the menu or game, so 400 by 240 shows the prompt while 240 by 320 paints
     * normally.
     */
    public final void drawScreen(Graphics g) {
        getWidth();
        if (drawBackground) {
            g.setColor(0);
            g.fillRect(0, 0, screenWidth, screenHeight);
        }

        if (240 != getWidth() && 400 != getHeight()) {
            // ask the user to turn the handset back to portrait
            g.setColor(0);
            // Draws white text on black. The localized strings need the fonts table, and the first
            // such frame loads resources and text once, guarded by assetsLoaded; without fonts,
            // built-in English text is shown.
            TextGame.fillBox(g, 0, 0, screenHeight, screenWidth);
            g.setColor(16777215);
            String line1;
            String line2;
            if (MainMenuScreen.fonts != null) {
                if (!assetsLoaded) {
                    loadResource(9216);
                    TextResources.load();
                    assetsLoaded = true;
                }
                line1 = getText(64);
                line2 = getText(65);
            } else {
                line1 = "Please switch your handset";
                line2 = "to portrait mode";
            }
            // Both lines use TOP|HCENTER anchoring with positions built from the screen centre,
            // and the first line is offset by one font height.
            getFontRenderer().setFont(2);
            drawText(g, line1, centerY, centerX - getFontHeight(), anchorTopCenter);
            drawText(g, line2, centerY, centerX, anchorTopCenter);
            // Sound is kept off for as long as the prompt is shown.
            if (sound != null) {
                sound.stop();
                sound.setEnabled(false);
                return;
            }
        } else {

            // Only the menu or the game is painted per frame, chosen by mode. With mode 1 and no
            // game screen yet, only the background is drawn.
            if (mode == 0) {

                mainMenu.paint(g);
                return;
            }

            if (mode == 1 && gameScreen != null) {

                gameScreen.paint(g);
                return;
            }
        }
    }

    /**
     * Set to the touched slot's index just before key 27 is sent for a slot touch.
     */
    public static int selectedItem;

    /**
     * Indexes into buttonX and buttonY: 0 is the left soft button, 1 is the right soft button, 2
     * and 3 are the scroll buttons, and 4 and 5 are placed at the top left.
     */
    private static int buttonCount = 19;
    private static byte rightButtonIndex = 1;
    public static byte scrollUpButtonIndex = 2;
    public static byte scrollDownButtonIndex = 3;
    private static byte spareButtonIndex1 = 4;
    private static byte spareButtonIndex2 = 5;
    public static int slotX = 0;
    public static int[] slotYs;

    // Size of each slot
    public static int slotWidth;
    public static int slotHeight;

    /**
     * Space reserved at the right and bottom edges. The right soft button's left edge is
     * screenWidth minus rightInset, and both soft buttons start bottomInset above the bottom.
     */
    private static int rightInset = 50;
    private static int bottomInset = 25;

    public static int[] buttonX;
    public static int[] buttonY;

    public static int buttonWidth = 50;
    public static int buttonHeight = 25;

    public static boolean keypadKeyDown;
    private static int touchX;
    private static int touchY;

    /**
     * A value of -1 turns off hit testing for that soft button in both press and release handling.
     */
    public static int leftSoftKey;
    public static int rightSoftKey;

    /**
     * Slot rows share one x and size and differ only in their y from slotYs, so i must be below
     * slotYs.length.
     */
    private static boolean isPointInSlot(int x, int y, int i) {
        return isPointInRect(x, y, slotX, slotYs[i], slotWidth, slotHeight);
    }

    /**
     * Edges are inclusive, so a rectangle at 0 with width 50 accepts x from 0 to 50, which is 51
     * pixels.
     */
    public static boolean isPointInRect(int x, int y, int rx, int ry, int rectWidth, int rectHeight) {
        return x >= rx && x <= (rx + rectWidth) && y >= ry && y <= (ry + rectHeight);

    }

    /**
     * Grows the button by offset on every side. With offset 20, a 50 by 25 button at (0, 375)
     * accepts points from (-20, 355) to (70, 420).
     */
    private static boolean isPointInButton(int x, int y, int buttonIndex, int offset) {
        return isPointInRect(x, y, buttonX[buttonIndex] - offset, buttonY[buttonIndex] - offset, buttonWidth + (offset << 1),
                buttonHeight + (offset << 1));
    }

    /**
     * Release counterpart of the press path. It always clears keypadKeyDown and any split request,
     * then sends the matching key release to the active screen.
     */
    private void handlePointerReleased(int pX, int pY) {
        keypadKeyDown = false;
        Dart.splitPending = false;
        int softKeyCode = -1;
        if (leftSoftKey != -1) {
            if (isPointInButton(pX, pY, 0, 0)) {
                System.out.println("lsk Pressedddddddddddddd 22222222222");
                softKeyCode = 27;
            }
        }

        if (rightSoftKey != -1) {
            if (isPointInButton(pX, pY, rightButtonIndex, 0)) {
                softKeyCode = 29;
            }
        }

        // On the menu a soft button release is ignored; only the game receives it.
        if (softKeyCode != -1) {
            if (mode == 1) {
                gameScreen.handleKeyReleased((byte) softKeyCode);
                return;
            }
        } else {
            if (mode == 0) {
                // A release over a keypad key in state 9 resets the list screen.
                if (mainMenu.state == 9) {
                    int indexHit = mainMenu.listScreen.getKeyAt(pX, pY);

                    if (indexHit != -1) {
                        mainMenu.listScreen.reset();
                        return;
                    }
                }
            } else if (mode == 1) {
                // A release over a pause slot sends 27 and returns. A release elsewhere while the
                // pause menu is open falls through to the checks below.
                if (GameScreen.pauseMenuOpen) {
                    for (int i = 0; i < slotYs.length; i++) {
                        if (isPointInSlot(pX, pY, i)) {
                            selectedItem = i;
                            gameScreen.handleKeyReleased((byte) 27);

                            return;

                        }
                    }

                }

                // Outside tutorials, a button release sends 2 or 5, as on press, and clears
                // selectedIndex. Any other on-screen release sends 21 when the pause menu is
                // closed.
                if (Dart.tutorialStep == 0) {
                    for (int i = 0; i < GameScreen.buttonX.length; i++) {
                        if (isPointInRect(pX, pY, GameScreen.buttonX[i], GameScreen.buttonY[i], GameScreen.buttons[i].width,
                                GameScreen.buttons[i].height)) {
                            selectedIndex = -1;
                            int key;
                            if (i == 0) {
                                key = 2;
                            } else {
                                key = 5;
                            }
                            gameScreen.handleKeyReleased((byte) key);

                            return;
                        }
                    }
                    if (GameScreen.pauseMenuOpen == false) {
                        if (isPointInRect(pX, pY, 0, 0, screenWidth, screenHeight)) {
                            gameScreen.handleKeyReleased((byte) 21);
                        }
                    }
                } else {

                    // In a tutorial, the scroll buttons, with the same 20-pixel margin as on
                    // press, send releases 1 and 6; anywhere else on screen sends 8.
                    if (isPointInButton(pX, pY, scrollUpButtonIndex, 20)) {
                        gameScreen.handleKeyReleased((byte) 1);
                    } else if (isPointInButton(pX, pY, scrollDownButtonIndex, 20)) {
                        gameScreen.handleKeyReleased((byte) 6);
                    } else if (isPointInRect(pX, pY, 0, 0, screenWidth, screenHeight)) {
                        Dart.splitPending = false;
                        gameScreen.handleKeyReleased((byte) 8);
                    }
                }

            }

        }
    }

    /**
     * Resets the key list screen, then handles the hide as event 3, which stops the player and
     * resets that list again.
     */
    public final void onHide() {

        if (mainMenu != null && mainMenu.listScreen != null) {

            mainMenu.listScreen.reset();
        }

        handleSystemEvent(3);
    }

    /**
     * Sound 0 is skipped while soundRequested is already true. Every other id, and the first sound
     * 0, marks the request and then plays only if soundEnabled is set. Playing first stops and
     * disables the current sound, then re-enables the player. For example, two calls to
     * playSound(0) in a row play at most once.
     */
    public static void playSound(int id) {
        try {
            System.out.println("vol is " + sound.getVolume());
            if (id == 0 && soundRequested == true) {
                return;
            }

            soundRequested = true;
            if (!soundEnabled) {
                return;
            }
            stopSound();
            sound.setEnabled(true);
            if (id == 0) {
                sound.play(id);
            } else {
                sound.play(id);
            }
        } catch (Exception e) {
            System.out.println("error while playing the sound " + e);
        }
    }

    /**
     * Any exception, such as a null player before initSounds, is printed and ignored.
     */
    public static void stopSound() {
        try {

            sound.stop();
            sound.setEnabled(false);

        } catch (Exception e) {
            System.out.println("error while stopping the sound " + e);
        }

    }

    /**
     * Raises volume by 30, capped at 100: from 0 it goes to 30, 60, 90, then 100. The player is
     * then told to apply the new level.
     */
    public static void volumeUp() {
        volume += 30;

        if (volume > 100) {
            volume = 100;
        }

        sound.applyVolume();
    }

    /**
     * Lowers volume by 30, floored at 0: from 100 it goes to 70, 40, 10, then 0.
     */
    public static void volumeDown() {
        volume -= 30;
        if (volume < 0) {
            volume = 0;
        }
        sound.applyVolume();
    }

}
