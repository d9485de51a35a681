/*
 * Runs the game's front end as a state machine in which the int state picks the branch taken by
 * update, paint and handleKey. The flow goes from the loading bar to a client logo or title
 * splash, then language choice, a sound prompt, a press-key splash, the main menu and its
 * sub-screens: play, scores, help, an about page with a key-code entry, a dialog that can start
 * UpsellLauncher, and exit confirmation. Loading is spread over paints: each paint in state 0 runs
 * one advanceLoading step until frame passes 9, and update then leaves state 0 once the bar fill
 * is wide enough. Sprites and images are mostly static, loaded lazily on first use and set to null
 * again to free memory when a screen no longer needs them. Menu selections use one of two value
 * ranges, 8 to 12 or 70 to 75, depending on GameMIDlet.upsellEnabled.
 */
package unnamed;

import game.GameMIDlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainMenuScreen
{
	/**
	 * Canvas that owns this screen; it supplies fonts, text lookup, drawing and language
	 * switching.
	 */
	private MainCanvas canvas;
	/**
	 * Current screen; every switch in update, paint, handleKey, handleBackKey and moveSelection
	 * branches on it.
	 */
	public int state;
	/**
	 * Highlighted item: a locale index in state 4, or a menu value (8 to 12, or 70 to 75 with
	 * upsell) in state 7.
	 */
	public int selection;
	/**
	 * Loading bar fill width in pixels, drawn from x 32; update compares it with screenWidth - 65
	 * to end loading.
	 */
	private int progress;
	/**
	 * Loading step counter: 0 means nothing is painted yet, 1 to 9 pick the advanceLoading step,
	 * and above 9 loading is done.
	 */
	private int frame;
	/**
	 * Timestamp shared by the splash timers in update and by drawAnimatedIcon, so each of them
	 * restarts the other's timing when it resets it.
	 */
	public long stateTime;
	private static int splashDelay;
	private static int logoTimeout;
	private static int animPeriod;
	/**
	 * False while animSprites[1] is shown and true while animSprites[2] is shown; drawAnimatedIcon
	 * flips it.
	 */
	private boolean animPhase;
	private static int scrollInterval;
	/**
	 * When set, leaving the score list goes back to the first menu item instead of the scores
	 * item; it is cleared on every exit from scores.
	 */
	public boolean returnToMain;
	private static Image titleBarImage;
	private int blinkTick;
	private static String upsellUrl;
	private boolean upsellEnabled;
	private boolean clientLogo;
	private int wapType;
	private int langCode;
	public int stride;
	public int baseY;
	public int baseX;
	private static Image titleImage;
	private static Image brandedBottomImage;
	private static Image brandedTopLeftImage;
	private static Image bottomImage;
	private static Image topLeftImage;
	private static Image smallLogoImage;
	private static Image clientLogoImage;
	private HudMenu hudMenu;
	public GameState levelSelect;
	public HighScoreScreen listScreen;
	private GameScreen optionsMenu;
	private static Sprite[] scrollLayers;
	private static int[] layerX;
	private static int[] layerY;
	public static Sprite[] fonts;
	public static Sprite[] iconSprites;
	public static Sprite[] animSprites;
	public static Sprite[] uiSprites;
	public static int pendingScore;
	public TextPanel textPanel;
	/**
	 * Row count passed to the text panel for help and about; it stays 0 until loading step 9 sets
	 * it to 15.
	 */
	public int panelRows;
	public int dialogRows;
	public int textPad;
	/**
	 * Holds up to seven entered key values in state 14; it is compared against codeUnlock or
	 * codeRelock once it is full.
	 */
	private short[] codeInput;
	/**
	 * Number of filled slots in codeInput; no key is stored once it reaches codeInput.length.
	 */
	private short codeCount;
	/**
	 * Static, so the toggle survives new instances of this screen; only the state 14 code entry
	 * changes it.
	 */
	public static boolean cheatUnlocked;
	private short[] codeUnlock;
	private short[] codeRelock;
	/**
	 * Time of the last stored code key; 0 means no sequence is in progress, and the one-second gap
	 * check is skipped for the first key.
	 */
	private long lastKeyTime;
	/**
	 * While true, handleKey ignores everything except the dismiss keys in state 14, and paint
	 * draws the message box.
	 */
	private boolean showingMessage;
	private String messageText;
	private AnimatedSprite popup;
	private boolean scrollingBack;
	private int dialogY;
	private int scrollOffset;
	private static int blinkCounter;
	private static int blinkLimit;
	private String[] languageNames;
	private String[] selectLabels;
	public static Image backBuffer;
	/**
	 * Horizontal offset of the sliding dialog: resetSlide sets it to the screen width, and each
	 * paint subtracts 20 until it reaches 0; confirm and back only act on several dialogs once it
	 * is 0.
	 */
	public int slideX;
	
	/**
	 * Static accessor for the private canvas field, for code that holds only a reference to this
	 * screen.
	 */
	static MainCanvas getCanvas(MainMenuScreen screen) {
		return screen.canvas;
	}
	
	/**
	 * Starts in state 0 with an empty code buffer, and sets language code 9216, the code
	 * languageCodeFor gives for "en", until a locale is chosen.
	 */
	public MainMenuScreen(MainCanvas base) {
		progress = 0;
		upsellEnabled = false;
		clientLogo = false;
		wapType = 0;
		langCode = 0;
		stride = 5;
		// Half of centerY.
		baseY = MainCanvas.centerY >> 1;
		baseX = 15;
		panelRows = 0;
		dialogRows = 3;
		textPad = 4;
		codeInput = new short[7];
		codeCount = 0;
		// Both sequences are compared element by element with codeInput, where digits are stored
		// as 0 to 9 and the pound key as 35.
		codeUnlock = new short[] { 1, 4, 7, 4, 7, 6, 35 };
		codeRelock = new short[] { 3, 4, 7, 4, 7, 6, 35 };
		lastKeyTime = 0L;
		messageText = "";
		scrollingBack = false;
		dialogY = 0;
		scrollOffset = 0;
		slideX = 0;
		progress = 0;
		canvas = base;
		state = 0;
		base.setLanguage(9216);
	}
	
	/**
	 * Runs one loading step chosen by frame and then increments frame; paint calls it once per
	 * frame while frame is 1 to 9, so steps 1 to 9 run on nine successive paints. Each step calls
	 * SpriteLoader.flush, and the null checks mean a resource that is already loaded is not loaded
	 * again.
	 */
	public final void advanceLoading() {
		// Each call first resets the bar to 10; steps that set no value of their own, such as step
		// 1, leave it at 10.
		progress = 10;
		switch (frame) {
			case 1: {
				if (MainMenuScreen.uiSprites == null) {
					MainMenuScreen.uiSprites = SpriteLoader.loadSprites(4096);
				}
				if (MainMenuScreen.fonts == null) {
					MainMenuScreen.fonts = SpriteLoader.loadSprites(2050);
				}
				SpriteLoader.flush();
				canvas.drawBackground = false;
				break;
			}
			case 2: {
				// The background is loaded here only in canvas mode 1; step 5 calls loadBackground
				// in every mode, and its null check makes the second call do no more than flush.
				if (canvas.mode == 1) {
					loadBackground();
				}
				if (MainMenuScreen.fonts == null) {
					MainMenuScreen.fonts = SpriteLoader.loadSprites(2050);
				}
				progress = 30;
				SpriteLoader.flush();
				break;
			}
			case 3: {
				// Builds display names in the same order as GameMIDlet.locales; a locale outside
				// the six handled ones leaves a null entry, and state 4 then draws that null.
				if (languageNames == null) {
					languageNames = new String[GameMIDlet.locales.size()];
					for (int i = 0; i < languageNames.length; ++i) {
						final String lang = (String) GameMIDlet.locales.elementAt(i);
						if (lang.equals("en")) {
							languageNames[i] = "ENGLISH";
						} else if (lang.equals("fr")) {
							languageNames[i] = "FRAN\u00c7AIS";
						} else if (lang.equals("it")) {
							languageNames[i] = "ITALIANO";
						} else if (lang.equals("de")) {
							languageNames[i] = "DEUTSCH";
						} else if (lang.equals("es")) {
							languageNames[i] = "ESPA\u00d1OL";
						} else if (lang.equals("ptbr")) {
							languageNames[i] = "PROTUGUES BR";
						}
					}
				}
				if (selectLabels == null) {
					selectLabels = new String[GameMIDlet.locales.size()];
					// The loop bound is languageNames.length, which equals locales.size(), so both
					// arrays stay parallel to the locale list.
					for (int j = 0; j < languageNames.length; ++j) {
						final String lang2 = (String) GameMIDlet.locales.elementAt(j);
						if (lang2.equals("en")) {
							selectLabels[j] = "Select";
						} else if (lang2.equals("fr")) {
							selectLabels[j] = "Selectionnez";
						} else if (lang2.equals("it")) {
							selectLabels[j] = "Selezionare";
						} else if (lang2.equals("de")) {
							selectLabels[j] = "AUSW\u00c4HLEN";
						} else if (lang2.equals("es")) {
							selectLabels[j] = "Seleccionar";
						} else if (lang2.equals("ptbr")) {
							selectLabels[j] = "Selecionar";
						}
					}
				}
				progress = 40;
				canvas.initSounds();
				SpriteLoader.flush();
				break;
			}
			case 4: {
				canvas.setFont(MainMenuScreen.uiSprites);
				progress = 50;
				SpriteLoader.flush();
				break;
			}
			case 5: {
				canvas.setFont(MainMenuScreen.fonts);
				loadBackground();
				progress = 55;
				SpriteLoader.flush();
				break;
			}
			case 6: {
				if (popup == null) {
					popup = new AnimatedSprite();
				}
				MainMenuScreen.pendingScore = 0;
				progress = 60;
				SpriteLoader.flush();
				break;
			}
			case 7: {
				if (MainMenuScreen.titleImage == null) {
					MainMenuScreen.titleImage = SpriteLoader.loadImage(1028);
				}
				progress = 65;
				SpriteLoader.flush();
				break;
			}
			case 8: {
				if (listScreen == null) {
					listScreen = new HighScoreScreen(canvas);
				}
				progress = 70;
				SpriteLoader.flush();
				break;
			}
			case 9: {
				if (MainMenuScreen.animSprites == null) {
					MainMenuScreen.animSprites = SpriteLoader.loadSprites(21504);
				}
				// iconSprites is loaded here without a null check, unlike the other sprite sets.
				MainMenuScreen.iconSprites = SpriteLoader.loadSprites(7168);
				if (textPanel == null) {
					textPanel = new TextPanel(canvas);
				}
				SpriteLoader.flush();
				progress = 80;
				// Sets the bar to 80 at the last step; from here paint adds 2 per frame. For
				// example, with a screen width of 240 the threshold is 175, which is passed after
				// 48 more paints (80 + 96 = 176).
				panelRows = 15;
				break;
			}
		}
		++frame;
	}
	
	/**
	 * Creates the level select, HUD menu and options screen only if they are missing; the options
	 * screen is built with the current selection value.
	 */
	public final void initScreens() {
		if (levelSelect == null) {
			levelSelect = new GameState(canvas);
		}
		if (hudMenu == null) {
			hudMenu = new HudMenu(canvas);
		}
		if (optionsMenu == null) {
			optionsMenu = new GameScreen(canvas, selection);
		}
	}
	
	/**
	 * On the first call it loads the scrolling layer sprites, sets six start positions and paints
	 * the static backdrop once into backBuffer; drawLayeredBackground draws that buffer under the
	 * layers each frame. Later calls only flush.
	 */
	private static void loadBackground() {
		if (MainMenuScreen.scrollLayers == null) {
			MainMenuScreen.scrollLayers = SpriteLoader.loadSprites(2049);
			MainMenuScreen.layerX = new int[] { 0, MainCanvas.centerX, MainCanvas.centerX >> 1, 0, MainCanvas.centerX, MainCanvas.centerX >> 1 };
			// Shift binds looser than + and -, so index 2 is (screenHeight - centerY) >> 1 and
			// index 5 is (screenHeight + centerY) >> 1; for example, with a height of 320 and
			// centerY 160 these are 80 and 240.
			MainMenuScreen.layerY = new int[] { 0, MainCanvas.centerY >> 1, MainCanvas.screenHeight - MainCanvas.centerY >> 1, MainCanvas.centerY, 0, MainCanvas.screenHeight + MainCanvas.centerY >> 1 };
			MainMenuScreen.backBuffer = Image.createImage(MainCanvas.screenWidth, MainCanvas.screenHeight);
			final Graphics g = MainMenuScreen.backBuffer.getGraphics();
			TextGame.fillBackdrop(g, MainCanvas.screenWidth, MainCanvas.screenHeight);
		}
		SpriteLoader.flush();
	}
	
	/**
	 * Paints state 18: the background and header, then a three-line dialog that slides in from the
	 * right and sits near the bottom of the screen, with the popup animation drawn under it.
	 */
	private void drawTransition(final Graphics g) {
		drawLayeredBackground(g, MainMenuScreen.backBuffer);
		drawHeader(g);
		slideX -= 20;
		if (slideX < 0) {
			slideX = 0;
		}
		canvas.setFont(MainMenuScreen.fonts);
		final int h = canvas.getFontHeight();
		// Three lines plus 2*(h+2) of padding, since << binds looser than +; for example h = 12
		// gives 36 + 28 = 64, and an odd total is bumped by one so that the halving below is
		// exact.
		int height = h * 3 + (h + 2 << 1);
		if (height % 2 != 0) {
			++height;
		}
		// Places the box so that a line's height plus 4 pixels stays free below it for the soft
		// key label.
		final int y = MainCanvas.screenHeight - (height + (h + 4));
		popup.draw(g);
		g.setColor(0);
		g.fillRoundRect(slideX + 1, y, MainCanvas.screenWidth - 2, height, 10, 10);
		g.setColor(9988166);
		g.fillRoundRect(slideX + 2 + 1, y + 2, MainCanvas.screenWidth - 2 - textPad, height - textPad, 5, 5);
		final int textX = slideX + (MainCanvas.centerX - (textPanel.getTextWidth() >> 1));
		final int textY = MainCanvas.screenHeight - ((height >> 1) + (h + 2));
		textPanel.paintArea(g, textX, textY, MainCanvas.screenWidth, h * 3, 5);
		g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
		canvas.setFont(MainMenuScreen.fonts);
		final int softHeight = canvas.getFontHeight();
		final int softY = MainCanvas.screenHeight - (softHeight + 4);
		// The label is drawn only after the slide has finished, so it never moves with the box.
		if (slideX == 0) {
			canvas.drawText(g, canvas.getText(2), MainCanvas.screenWidth - 2, softY + softHeight + 2, MainCanvas.anchorBottomRight);
		}
	}
	
	/**
	 * Sets the popup animation back to 0; the null check is needed because clearScreens sets popup
	 * to null.
	 */
	private void closeDialog() {
		if (popup != null) {
			popup.setAnimation(0);
		}
	}
	
	/**
	 * Handles one key. The values are the MIDP Canvas game actions UP 1, LEFT 2, RIGHT 5, DOWN 6
	 * and FIRE 8, paired with the keypad codes 50, 52, 54, 56 and 53, plus 27 and 29, which are
	 * handled on their own. Code entry and score name entry run first; then navigation keys return
	 * at once, and only FIRE or 5 (outside states 5, 12, 16 and 18) or key 27 reach the per-state
	 * confirm switch.
	 */
	public final void handleKey(final int key) {
		// In the menu, selection is first set back to the first item of the active range, and in
		// language select canvas.mainMenu.selection is set to 0; then canvas.mainMenu.selection is
		// offset by MainCanvas.selectedItem.
		if (state == 7) {
			if (GameMIDlet.upsellEnabled) {
				selection = 70;
			} else {
				selection = 8;
			}
		} else if (state == 4) {
			canvas.mainMenu.selection = 0;
		}
		canvas.mainMenu.selection += MainCanvas.selectedItem;
		if (state == 14) {
			// a full key sequence matching a code toggles the unlock
			if ((key == 53 || key == 8) && showingMessage) {
				showingMessage = false;
			}
			// 100 marks a key that is not part of a code; keypad 0 to 9 (48 to 57) become 0 to 9,
			// and pound (35) stays 35.
			short digit = 100;
			if (key >= 48 && key <= 57) {
				digit = (short) (key - 48);
			} else if (key == 35) {
				digit = (short) key;
			}
			// A key is stored only if it comes within one second of the previous one, or is the
			// first key, and the buffer still has room. Keypad 2, 4, 6 and 8 are stored and also
			// scroll or navigate below.
			if (digit != 100 && (System.currentTimeMillis() - lastKeyTime <= 1000L || lastKeyTime == 0L) && codeCount < codeInput.length) {
				codeInput[codeCount] = digit;
				lastKeyTime = System.currentTimeMillis();
				codeCount++;
				if (codeCount == codeInput.length) {
					// A full buffer is checked against the unlock sequence only while locked, and
					// against the relock sequence only while unlocked. On a match the method
					// returns so that the key goes no further; with no match the buffer stays full
					// until update clears it after one idle second.
					if (!cheatUnlocked) {
						int i;
						for (i = 0; i < codeInput.length && codeInput[i] == codeUnlock[i]; i++) {
						}
						if (i == codeInput.length) {
							cheatUnlocked = true;
							showingMessage = true;
							messageText = canvas.getText(61);
							return;
						}
					}
					if (cheatUnlocked) {
						int i;
						for (i = 0; i < codeInput.length && codeInput[i] == codeRelock[i]; i++) {
						}
						if (i == codeInput.length) {
							cheatUnlocked = false;
							showingMessage = true;
							messageText = canvas.getText(57);
							return;
						}
					}
				}
			}
		}
		// While the code message is up, every other key is swallowed.
		if (showingMessage) {
			return;
		}
		// Score name entry: key 29 drops the pending score and the game score and returns to the
		// first menu item; every other key goes to the score screen.
		if (state == 9) {
			if (key == 29) {
				pendingScore = 0;
				GameScreen.score = 0;
				state = 7;
				if (GameMIDlet.upsellEnabled) {
					selection = 70;
				} else {
					selection = 8;
				}
				listScreen.releaseSprites();
				MainCanvas.playSound(0);
				returnToMain = false;
				return;
			}
			HighScoreScreen.pressedKey = key;
			listScreen.handleKey(key);
			return;
		}
		switch (key) {
			case 1:
			case 50:
				moveSelection(true);
				return;
			case 2:
			case 52:
				if (state == 8) {
					levelSelect.handleKey(2);
				}
				return;
			case 5:
			case 54:
				if (state == 8) {
					levelSelect.handleKey(5);
				}
				return;
			case 6:
			case 56:
				moveSelection(false);
				return;
			case 8:
			case 53:
				// In these dialog states FIRE and 5 do nothing; they confirm only through key 27.
				if (state != 5 && state != 16 && state != 12 && state != 18) {
					break;
				}
				return;
			case 27:
				break;
			case 29:
				System.out.println("handleKeyPressed Else");
				handleBackKey();
				return;
			default:
				return;
		}
		if (state == 6 && key == 27) {
			return;
		}
		System.out.println("Hellllllllllllllooooooooooo");
		switch (state) {
			// Language chosen: sets the language code and the matching forced locale, then opens
			// the state 5 dialog with text 0. The code table is not in list order (9220 is ptbr
			// and 9221 is es), so it must stay in step with languageCodeFor. An unknown locale
			// gives -1 and leaves forceLocale unchanged.
			case 4: {
				canvas.assetsLoaded = true;
				final int code = languageCodeFor(selection);
				langCode = code;
				canvas.setLanguage(code);
				switch (code) {
					case 9216:
						GameMIDlet.forceLocale = "en";
						break;
					case 9217:
						GameMIDlet.forceLocale = "fr";
						break;
					case 9218:
						GameMIDlet.forceLocale = "it";
						break;
					case 9219:
						GameMIDlet.forceLocale = "de";
						break;
					case 9220:
						GameMIDlet.forceLocale = "ptbr";
						break;
					case 9221:
						GameMIDlet.forceLocale = "es";
						break;
					default:
						break;
				}
				SpriteLoader.flush();
				state = 5;
				resetSlide();
				textPanel.setText(0, (MainCanvas.screenWidth << 1) / 3, dialogRows);
				return;
			}
			// Confirming the state 5 dialog turns sound on and moves to state 6; handleBackKey
			// makes the same move with sound off. Before the slide ends the key is ignored.
			case 5:
				if (slideX == 0) {
					MainCanvas.soundEnabled = true;
					MainCanvas.playSound(0);
					state = 6;
					stateTime = System.currentTimeMillis();
					SpriteLoader.flush();
					closeDialog();
					return;
				}
				break;
			// Any confirm on the state 6 screen opens the main menu at its first item and drops
			// the title, popup and logo images.
			case 6:
				if (hudMenu == null) {
					hudMenu = new HudMenu(canvas);
				}
				state = 7;
				if (GameMIDlet.upsellEnabled) {
					selection = 70;
				} else {
					selection = 8;
				}
				clearScreens();
				return;
			case 7:
				// Each menu action is listed under both value ranges, so it works with upsell on
				// or off.
				switch (selection) {
					case 8:
					case 70:
						canvas.setFont(MainMenuScreen.uiSprites);
						if (levelSelect == null) {
							System.out.println("Hiiiiiiiiiiiiiiiiiiiii");
							levelSelect = new GameState(canvas);
						} else {
							levelSelect.reset();
						}
						state = 8;
						MainCanvas.stopSound();
						levelSelect.practiceBoxFocused = false;
						levelSelect.practiceMode = false;
						return;
					// Turns sound on or off; when turning it on, it plays sound 3 if
					// MainCanvas.soundRequested is set, and sound 0 otherwise.
					case 9:
					case 72:
						MainCanvas.soundEnabled = !MainCanvas.soundEnabled;
						if (MainCanvas.soundEnabled) {
							if (MainCanvas.soundRequested) {
								MainCanvas.playSound(3);
								return;
							}
							MainCanvas.playSound(0);
							return;
						}
						MainCanvas.stopSound();
						return;
					case 10:
					case 73:
						// A nonzero pending score opens name entry in state 9 first; otherwise the
						// score list in state 10 is shown.
						if (pendingScore != 0) {
							canvas.setFont(MainMenuScreen.uiSprites);
							listScreen.startNameEntry(pendingScore);
							state = 9;
						} else {
							System.out.println("CMENUuuuuuuuuuuuuuuuuuuu 2222222222222");
							listScreen.ensureSprites();
							state = 10;
						}
						MainCanvas.stopSound();
						return;
					case 11:
					case 74:
						System.out.println(new StringBuffer().append("in help").append(GameMIDlet.forceLocale).toString());
						state = 11;
						MainCanvas.stopSound();
						resetSlide();
						textPanel.setText(panelRows);
						return;
					case 12:
					case 75: {
						state = 14;
						MainCanvas.stopSound();
						resetSlide();
						// The about text is built from four text entries with GameMIDlet.version
						// placed between them.
						final String about = new StringBuffer().append(canvas.getText(78)).append(" ")
								.append(canvas.getText(28)).append(GameMIDlet.version).append(canvas.getText(29))
								.append(canvas.getText(30)).toString();
						textPanel.setText(about, panelRows);
						return;
					}
					// Value 71 in the upsell range shares the state 12 dialog (text 63) with the
					// other values listed here.
					case 13:
					case 71:
					case 76:
					case 77: {
						state = 12;
						MainCanvas.stopSound();
						resetSlide();
						final String text = canvas.getText(63);
						textPanel.setText(text, MainCanvas.screenWidth - (textPad << 2), dialogRows);
						break;
					}
					default:
						break;
				}
				return;
			case 8:
				// Passes FIRE on to the level select, then zeroes the code buffer contents and
				// hides any code message; codeCount is not changed here.
				MainCanvas.stopSound();
				levelSelect.handleKey(8);
				for (int i = 0; i < codeInput.length; i++) {
					codeInput[i] = 0;
				}
				showingMessage = false;
				GameState.cellXs = null;
				GameState.cellYs = null;
				return;
			// Confirming the state 12 dialog starts UpsellLauncher on a new thread when upsell is
			// on, and returns to the menu at once in either case.
			case 12:
				if (GameMIDlet.upsellEnabled) {
					new Thread(new UpsellLauncher(this)).start();
				}
				state = 7;
				return;
			// State 16 is the exit prompt opened by back in the menu; confirming moves to state
			// 19, and the next update calls canvas.exitGame.
			case 16:
				state = 19;
				break;
			default:
				break;
		}
	}
	
	/**
	 * Empties the code buffer; setting lastKeyTime to 0 lets the next key start a new sequence
	 * without the one-second gap check.
	 */
	private void resetCodeInput() {
		lastKeyTime = 0L;
		codeCount = 0;
		for (int i = 0; i < codeInput.length; i++) {
			codeInput[i] = 0;
		}
	}
	
	/**
	 * Advances timers and animations once per tick according to state; most states also scroll the
	 * background layers.
	 */
	public final void update() {
		switch (state) {
			case 0:
				// Loading ends only after all nine steps have run and the bar has grown past
				// screenWidth - 65 through paint's +2 per frame.
				if (progress > MainCanvas.screenWidth - 65 && frame > 9) {
					// Reads the logo flag from the app descriptor, using a second property name as
					// a fallback; only a case-insensitive "true" selects the client logo in state
					// 3 before the title in state 2.
					String logoEnabled = canvas.midlet.getAppProperty("Client-Logo-Enabled");
					if (logoEnabled == null) {
						logoEnabled = canvas.midlet.getAppProperty("Logo-Enabled");
					}
					if (logoEnabled != null && CellTable.equalsIgnoreCase(logoEnabled, "true")) {
						clientLogo = true;
						System.out.println(new StringBuffer().append("Client-Logo-Enabled = ").append(clientLogo).toString());
					}
					if (clientLogo) {
						state = 3;
					} else {
						state = 2;
					}
					stateTime = System.currentTimeMillis();
					System.out.println(stateTime);
					return;
				}
				break;
			case 1:
				if (System.currentTimeMillis() - stateTime > MainMenuScreen.logoTimeout) {
					state = 3;
					stateTime = System.currentTimeMillis();
					return;
				}
				break;
			case 2:
				advanceLayers();
				// Once the title has shown for splashDelay ms, it waits until the popup reports no
				// loops left and advances the popup by 30 in the meantime. It then goes to
				// language select, or, when a locale is forced, straight to the sound dialog using
				// the first locale.
				if (System.currentTimeMillis() - stateTime > MainMenuScreen.splashDelay) {
					final int current = state;
					if (popup.getLoops() == 0) {
						if (current != 6 && current != 18) {
							if (GameMIDlet.forceLocale == null) {
								state = 4;
								selection = 0;
							} else {
								// Uses index 0 of GameMIDlet.locales, not the value of
								// forceLocale.
								langCode = languageCodeFor(0);
								canvas.setLanguage(langCode);
								state = 5;
								resetSlide();
								textPanel.setText(0, (MainCanvas.screenWidth << 1) / 3, dialogRows);
							}
							clearScreens();
						} else {
							closeDialog();
						}
					} else if (popup != null) {
						popup.advance(30);
					}
					if (current == 6) {
						if (scrollingBack) {
							if (scrollOffset < -(canvas.getFontHeight() >> 1)) {
								scrollingBack = false;
							}
							if (System.currentTimeMillis() - stateTime > MainMenuScreen.scrollInterval << 2) {
								scrollOffset--;
								stateTime = System.currentTimeMillis();
								return;
							}
						} else {
							if (scrollOffset > 0) {
								scrollingBack = true;
							}
							if (System.currentTimeMillis() - stateTime > MainMenuScreen.scrollInterval << 2) {
								scrollOffset++;
								stateTime = System.currentTimeMillis();
							}
						}
					}
					return;
				}
				break;
			case 3:
				if (System.currentTimeMillis() - stateTime > MainMenuScreen.splashDelay) {
					state = 2;
					stateTime = System.currentTimeMillis();
					return;
				}
				break;
			// Falls through on purpose: the level select blinks and then the background scrolls
			// like the other listed states.
			case 8:
				levelSelect.toggleBlink();
			case 4:
			case 5:
			case 10:
			case 11:
			case 12:
			case 16:
				advanceLayers();
				return;
			case 6:
			case 18:
				advanceLayers();
				return;
			case 7: {
				advanceLayers();
				// HUD slide: while moving, slideOffset drops by 8 per tick; when it goes below 0
				// it is clamped, the selection steps one item, and the returning phase starts,
				// adding 8 until it passes 0.
				if (hudMenu.returning) {
					hudMenu.slideOffset += 8;
					if (hudMenu.slideOffset > 0) {
						hudMenu.slideOffset = 0;
						hudMenu.returning = false;
						return;
					}
					break;
				}
				if (hudMenu.moving) {
					hudMenu.slideOffset -= 8;
					if (hudMenu.slideOffset < 0) {
						hudMenu.slideOffset = 0;
						hudMenu.returning = true;
						hudMenu.moving = false;
						// wrap the menu selection around its range
						if (hudMenu.slidingUp) {
							// For example, with upsell on, moving up from 70 gives 69, which wraps
							// to 75; with it off, moving down from 12 gives 13, which wraps to 8.
							hudMenu.host.mainMenu.selection--;
							if (GameMIDlet.upsellEnabled) {
								if (hudMenu.host.mainMenu.selection < 70) {
									hudMenu.host.mainMenu.selection = 75;
									return;
								}
								break;
							}
							if (hudMenu.host.mainMenu.selection < 8) {
								hudMenu.host.mainMenu.selection = 12;
								return;
							}
							break;
						}
						hudMenu.host.mainMenu.selection++;
						if (GameMIDlet.upsellEnabled) {
							if (hudMenu.host.mainMenu.selection > 75) {
								hudMenu.host.mainMenu.selection = 70;
								return;
							}
							break;
						}
						if (hudMenu.host.mainMenu.selection > 12) {
							hudMenu.host.mainMenu.selection = 8;
						}
					}
				}
				break;
			}
			case 9:
				advanceLayers();
				listScreen.update();
				return;
			case 14:
				advanceLayers();
				// Clears a partly typed code once more than one second passes with no new key.
				if (System.currentTimeMillis() - lastKeyTime > 1000L && lastKeyTime != 0L) {
					resetCodeInput();
					return;
				}
				break;
			case 19:
				canvas.exitGame();
				return;
			default:
				break;
		}
	}
	
	/**
	 * Draws the current state; state 0 also drives loading by calling advanceLoading.
	 */
	public final void paint(final Graphics g) {
		switch (state) {
			case 0: {
				// The first paint only clears the screen and moves frame to 1, so loading step 1
				// runs on the next paint.
				if (frame == 0) {
					fillScreen(g, 0);
					frame++;
					return;
				}
				fillScreen(g, 0);
				g.setColor(16777215);
				// A 20-pixel-high outline centred vertically, with the fill inset by 2 pixels
				// inside it.
				TextGame.drawFrame(g, 30, MainCanvas.centerY - 10, MainCanvas.screenWidth - 60, 20);
				g.setColor(9744895);
				g.fillRect(32, MainCanvas.centerY - 10 + 2, progress, 16);
				if (progress >= 80) {
					progress += 2;
				}
				if (frame <= 9) {
					advanceLoading();
				}
				return;
			}
			case 1:
			case 19:
				return;
			case 2:
				g.setColor(16777215);
				g.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
				g.drawImage(MainMenuScreen.titleImage, MainCanvas.centerX, MainCanvas.centerY, Graphics.HCENTER | Graphics.VCENTER);
				return;
			case 3:
				fillScreen(g, 16777215);
				if (MainMenuScreen.clientLogoImage == null) {
					MainMenuScreen.clientLogoImage = SpriteLoader.loadImage(1026);
				}
				g.drawImage(MainMenuScreen.clientLogoImage, MainCanvas.centerX, MainCanvas.centerY, Graphics.HCENTER | Graphics.VCENTER);
				return;
			case 4: {
				drawLayeredBackground(g, MainMenuScreen.backBuffer);
				canvas.setFont(MainMenuScreen.fonts);
				// Row pitch of three font heights, stored in a byte, so a font taller than 42
				// pixels wraps it negative (43 gives 129, which becomes -127).
				final byte spacing = (byte) ((canvas.getFontHeight() << 1) + canvas.getFontHeight());
				// Centres the block of locale rows: (screenHeight - (n*h + (n-1)*spacing)) >> 1.
				// For example, six locales with h = 12 and a pitch of 36 on a 320-pixel screen
				// give (320 - 252) >> 1 = 34, and row i is drawn at 34 + 36*(i+1).
				final int top = MainCanvas.screenHeight - (GameMIDlet.locales.size() * canvas.getFontHeight() + (GameMIDlet.locales.size() - 1) * spacing) >> 1;
				for (int i = 0; i < GameMIDlet.locales.size(); i++) {
					if (selection == i) {
						canvas.drawText(g, new StringBuffer().append("< ").append(languageNames[i]).append(" >").toString(), MainCanvas.centerX, top + (spacing + spacing * i), MainCanvas.anchorTopCenter);
						drawSoftKeyText(g, " ", null);
					} else {
						canvas.drawText(g, languageNames[i], MainCanvas.centerX, top + (spacing + spacing * i), MainCanvas.anchorTopCenter);
					}
					// Records each row's slot rectangle in MainCanvas: a quarter of the width in
					// from the left, half the width wide, and one pitch high.
					MainCanvas.slotX = MainCanvas.screenWidth >> 2;
					MainCanvas.slotYs[i] = top + ((spacing >> 1) + spacing * i);
					MainCanvas.slotHeight = spacing;
					MainCanvas.slotWidth = MainCanvas.screenWidth >> 1;
				}
				GameMIDlet.moreGamesLabel = canvas.getText(76);
				GameMIDlet.getMoreGamesLabel = canvas.getText(77);
				canvas.getText(13);
				return;
			}
			case 5:
				drawOptionMenu(g, 1, 3, 79, 5);
				return;
			case 6: {
				// Both branches load the same two resource ids, but into different static fields,
				// chosen by the splash flag; the branched fields are set to null again when state
				// 7 paints.
				if (!GameMIDlet.splashName.equals("true") && !GameMIDlet.splashName.equals("TRUE")) {
					if (MainMenuScreen.bottomImage == null) {
						MainMenuScreen.bottomImage = SpriteLoader.loadImage(19456);
					}
					if (MainMenuScreen.topLeftImage == null) {
						MainMenuScreen.topLeftImage = SpriteLoader.loadImage(19457);
					}
					g.drawImage(MainMenuScreen.bottomImage, MainCanvas.screenWidth >> 1, MainCanvas.screenHeight - MainMenuScreen.bottomImage.getHeight(), Graphics.HCENTER | Graphics.TOP);
					g.drawImage(MainMenuScreen.topLeftImage, 0, 0, Graphics.TOP | Graphics.LEFT);
				} else {
					if (MainMenuScreen.brandedBottomImage == null) {
						MainMenuScreen.brandedBottomImage = SpriteLoader.loadImage(19456);
					}
					if (MainMenuScreen.smallLogoImage == null) {
						MainMenuScreen.smallLogoImage = SpriteLoader.loadImage(2053);
					}
					if (langCode == 9221) {
						if (MainMenuScreen.brandedTopLeftImage == null) {
							MainMenuScreen.brandedTopLeftImage = SpriteLoader.loadImage(19457);
						}
					} else if (MainMenuScreen.brandedTopLeftImage == null) {
						MainMenuScreen.brandedTopLeftImage = SpriteLoader.loadImage(19457);
					}
					g.drawImage(MainMenuScreen.brandedBottomImage, MainCanvas.screenWidth >> 1, MainCanvas.screenHeight - MainMenuScreen.brandedBottomImage.getHeight(), Graphics.HCENTER | Graphics.TOP);
					g.drawImage(MainMenuScreen.brandedTopLeftImage, 0, 0, Graphics.TOP | Graphics.LEFT);
				}
				if (state == 6) {
					canvas.setFont(MainMenuScreen.fonts);
					dialogY = MainCanvas.screenHeight - (canvas.getFontHeight() << 1);
					if (MainMenuScreen.blinkCounter < MainMenuScreen.blinkLimit) {
						MainMenuScreen.blinkCounter++;
					} else {
						MainMenuScreen.blinkCounter = 0;
					}
					// The prompt is hidden on every fifth frame (ticks 0, 5, 10 and so on), which
					// makes it blink.
					if (blinkTick % 5 != 0) {
						canvas.drawText(g, canvas.getText(37), MainCanvas.centerX - 10, dialogY, MainCanvas.anchorTopCenter);
					}
					blinkTick++;
				}
				return;
			}
			case 7: {
				// The splash images are no longer needed once the menu shows, so they are set to
				// null here.
				if (!GameMIDlet.splashName.equals("true") && !GameMIDlet.splashName.equals("TRUE")) {
					if (MainMenuScreen.bottomImage != null) {
						MainMenuScreen.bottomImage = null;
					}
					if (MainMenuScreen.topLeftImage != null) {
						MainMenuScreen.topLeftImage = null;
					}
				} else {
					if (MainMenuScreen.brandedBottomImage != null) {
						MainMenuScreen.brandedBottomImage = null;
					}
					if (MainMenuScreen.smallLogoImage != null) {
						MainMenuScreen.smallLogoImage = null;
					}
					if (MainMenuScreen.brandedTopLeftImage != null) {
						MainMenuScreen.brandedTopLeftImage = null;
					}
				}
				drawLayeredBackground(g, MainMenuScreen.backBuffer);
				hudMenu.host.mainMenu.drawHeader(g);
				if (GameMIDlet.upsellEnabled) {
					hudMenu.drawItems(g, 70, 75);
				} else {
					hudMenu.drawItems(g, 8, 12);
				}
				hudMenu.host.mainMenu.drawSoftLabels(g, 79, 7);
				return;
			}
			case 8:
				releaseMenuImages();
				levelSelect.paint(g);
				return;
			case 9:
				drawLayeredBackground(g, MainMenuScreen.backBuffer);
				listScreen.paintEntry(g);
				return;
			// The score list is updated from paint as well as being drawn.
			case 10:
				drawLayeredBackground(g, MainMenuScreen.backBuffer);
				releaseMenuImages();
				listScreen.update();
				listScreen.paintScores(g);
				return;
			case 11: {
				releaseMenuImages();
				releaseMenuImages();
				drawLayeredBackground(g, MainMenuScreen.backBuffer);
				drawHeader(g);
				drawCenteredTitle(g, 11, MainCanvas.centerX);
				textPanel.paint(g);
				g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
				drawSoftLabels(g, 79, 5);
				return;
			}
			case 12:
				drawOptionMenu(g, 1, 3, 79, 5);
				return;
			case 14: {
				releaseMenuImages();
				releaseMenuImages();
				drawLayeredBackground(g, MainMenuScreen.backBuffer);
				drawHeader(g);
				drawCenteredTitle(g, 12, MainCanvas.centerX);
				textPanel.paint(g);
				g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
				drawSoftLabels(g, 79, 5);
				if (showingMessage) {
					canvas.setFont(MainMenuScreen.fonts);
					final int textWidth = canvas.stringWidth(messageText);
					final int boxWidth = textWidth + 6;
					final int boxHeight = canvas.getFontHeight() + 6;
					// Centres a box 6 pixels wider than the text; for example, 100-pixel text on a
					// 240-pixel screen gives boxX 67 and a width of 106, with two darker frames 3
					// and 6 pixels wider drawn around it.
					final int boxX = (MainCanvas.screenWidth - textWidth) / 2 - 3;
					final int boxY = (MainCanvas.screenHeight - canvas.getFontHeight()) / 2 - 3;
					g.setColor(79, 79, 79);
					g.fillRoundRect(boxX - 6, boxY - 6, boxWidth + 12, boxHeight + 12, 0, 0);
					g.setColor(33, 33, 33);
					g.fillRoundRect(boxX - 3, boxY - 3, boxWidth + 6, boxHeight + 6, 0, 0);
					g.setColor(200, 200, 200);
					g.fillRoundRect(boxX, boxY, boxWidth, boxHeight, 0, 0);
					canvas.drawText(g, messageText, boxX + 3, boxY + 3, MainCanvas.anchorTopLeft);
					canvas.drawText(g, canvas.getText(37), MainCanvas.centerX, MainCanvas.screenHeight, MainCanvas.anchorBottomCenter);
				}
				return;
			}
			case 15:
				return;
			case 16:
				releaseMenuImages();
				drawOptionMenu(g, 1, 3, 79, 5);
				return;
			case 18:
				drawTransition(g);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Drops the header sprites; drawHeader loads them again the next time it draws.
	 */
	private void releaseMenuImages() {
		HudMenu.bannerImage = null;
		if (hudMenu.menuSprites != null) {
			hudMenu.menuSprites = null;
		}
	}
	
	/**
	 * Draws the back buffer, then the layers from the last index down to 0, so layer 0 ends up on
	 * top.
	 */
	public static void drawLayeredBackground(final Graphics g, final Image buffer) {
		g.drawImage(buffer, 0, 0, MainCanvas.anchorTopLeft);
		for (byte i = (byte) (MainMenuScreen.scrollLayers.length - 1); i >= 0; --i) {
			MainMenuScreen.scrollLayers[i].draw(g, MainMenuScreen.layerX[i], MainMenuScreen.layerY[i], 0);
		}
	}
	
	/**
	 * Draws the header sprite and the bottom banner, loading them if they were dropped. In canvas
	 * mode 1 it draws only when there is no game screen or its game has finished, and outside mode
	 * 1 states 8, 10, 11, 14 and 18 get no header.
	 */
	public final void drawHeader(final Graphics g) {
		if (canvas.mode == 1) {
			if (canvas.gameScreen != null && !canvas.gameScreen.gameFinished) {
				return;
			}
		} else {
			switch (state) {
				case 8:
				case 10:
				case 11:
				case 14:
				case 18: {
					return;
				}
				default: {
					if (hudMenu == null) {
						break;
					}
					// Centre x for the header sprite; for example, centerX 120 gives 80.
					final int pos1 = (MainCanvas.centerX >> 1) + 20;
					if (hudMenu.menuSprites == null) {
						hudMenu.menuSprites = SpriteLoader.loadSprites(3074);
					}
					if (HudMenu.bannerImage == null) {
						HudMenu.bannerImage = SpriteLoader.loadImage(3079);
					}
					hudMenu.menuSprites[3].draw(g, pos1 - (hudMenu.menuSprites[3].getWidth(0) >> 1), 0, 0);
					g.drawImage(HudMenu.bannerImage, 0, MainCanvas.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
					break;
				}
			}
		}
	}
	
	private static void fillScreen(final Graphics g, final int color) {
		g.setColor(color);
		g.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
	}
	
	/**
	 * Paints a three-line dialog centred vertically that slides in from the right by 20 pixels per
	 * call, and sets the canvas soft keys. Text id 79 means no label: when centerKey is 79, the
	 * left and right labels are drawn unless they are 79 themselves; otherwise only the centre
	 * label is drawn.
	 */
	public final void drawOptionMenu(final Graphics g, final int leftKey, final int rightKey, final int centerKey, final int textMode) {
		MainCanvas.leftSoftKey = leftKey;
		MainCanvas.rightSoftKey = rightKey;
		// The layered background is drawn only when Dart.tutorialStep is 0.
		if (Dart.tutorialStep == 0) {
			drawLayeredBackground(g, MainMenuScreen.backBuffer);
		}
		slideX -= 20;
		if (slideX < 0) {
			slideX = 0;
		}
		canvas.setFont(MainMenuScreen.fonts);
		final int lineHeight = canvas.getFontHeight();
		int dialogHeight = lineHeight * 3 + (lineHeight + 2 << 1);
		if (dialogHeight % 2 != 0) {
			++dialogHeight;
		}
		final int dialogTop = MainCanvas.centerY - (dialogHeight >> 1);
		g.setColor(3546891);
		g.fillRoundRect(slideX + 1, dialogTop, MainCanvas.screenWidth - 2, dialogHeight, 10, 10);
		g.setColor(9988166);
		g.fillRoundRect(slideX + 2 + 1, dialogTop + 2, MainCanvas.screenWidth - 2 - textPad, dialogHeight - textPad, 5, 5);
		final int textX = slideX + (MainCanvas.centerX - (textPanel.getTextWidth() >> 1));
		final int textY = MainCanvas.centerY;
		textPanel.paintArea(g, textX + 2, textY, MainCanvas.screenWidth, lineHeight * 3, textMode);
		g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
		// The animated icon and the labels appear only once the slide has finished.
		if (slideX == 0) {
			final int iconTop = MainCanvas.centerY - (dialogHeight >> 1);
			drawAnimatedIcon(g, MainCanvas.screenWidth - MainMenuScreen.animSprites[1].getWidth(0), iconTop - (MainMenuScreen.animSprites[1].getHeight(0) >> 1) - 6);
		}
		canvas.setFont(MainMenuScreen.fonts);
		canvas.getFontHeight();
		final int y = MainCanvas.screenHeight;
		if (slideX == 0) {
			if (centerKey == 79) {
				if (leftKey != 79) {
					if (GameMIDlet.softkeyReversed) {
						canvas.drawText(g, canvas.getText(leftKey), MainCanvas.screenWidth - 2, y, MainCanvas.anchorBottomRight);
					} else {
						canvas.drawText(g, canvas.getText(leftKey), 2, y, MainCanvas.anchorBottomLeft);
					}
				}
				if (rightKey != 79) {
					if (GameMIDlet.softkeyReversed) {
						canvas.drawText(g, canvas.getText(rightKey), 2, y, MainCanvas.anchorBottomLeft);
					} else {
						canvas.drawText(g, canvas.getText(rightKey), MainCanvas.screenWidth - 2, y, MainCanvas.anchorBottomRight);
					}
				}
			} else {
				canvas.drawText(g, canvas.getText(centerKey), MainCanvas.centerX, y, MainCanvas.anchorBottomCenter);
			}
		}
	}
	
	/**
	 * Shows animSprites[1] for animPeriod (2000 ms) and animSprites[2] for a tenth of that (200
	 * ms), switching when the time since stateTime passes the limit for the current phase and
	 * restarting stateTime at each switch.
	 */
	public final void drawAnimatedIcon(final Graphics g, final int x, final int y) {
		if (System.currentTimeMillis() - stateTime > MainMenuScreen.animPeriod && !animPhase) {
			stateTime = System.currentTimeMillis();
			animPhase = true;
		} else if (System.currentTimeMillis() - stateTime > MainMenuScreen.animPeriod / 10 && animPhase) {
			stateTime = System.currentTimeMillis();
			animPhase = false;
		}
		if (!animPhase) {
			MainMenuScreen.animSprites[1].draw(g, x, y, 0);
		} else {
			MainMenuScreen.animSprites[2].draw(g, x, y, 0);
		}
	}
	
	/**
	 * Starts a slide-in: clears the text panel and moves the dialog to the right edge; when a game
	 * screen exists, its banner is also reset to the right edge and its blink counter to 0.
	 */
	public final void resetSlide() {
		textPanel.reset();
		slideX = MainCanvas.screenWidth;
		if (canvas.gameScreen != null) {
			GameScreen.bannerX = MainCanvas.screenWidth;
		}
		if (canvas.gameScreen != null) {
			canvas.gameScreen.blinkTick = 0;
		}
	}
	
	/**
	 * Draws an arrow of the given type in the left soft key corner (the right one when reversed)
	 * and a type 2 arrow in the opposite corner.
	 */
	public static void drawArrows(final Graphics g, int arrowType) {
		drawArrow(g, arrowType, true);
		drawArrow(g, 2, false);
	}
	
	/**
	 * Type 0 draws nothing; types 2, 3 and 4 map to icon sprites 2, 0 and 1, and any other type is
	 * used directly as the sprite index.
	 */
	private static void drawArrow(final Graphics g, int arrowType, final boolean dir) {
		if (arrowType == 0) {
			return;
		}
		int spr = arrowType;
		switch (arrowType) {
			case 2: {
				spr = 2;
				break;
			}
			case 3: {
				spr = 0;
				break;
			}
			case 4: {
				spr = 1;
				break;
			}
		}
		int x;
		if (dir) {
			if (GameMIDlet.softkeyReversed) {
				x = MainCanvas.screenWidth - (MainMenuScreen.iconSprites[spr].getWidth(0) + 2);
			} else {
				x = 2;
			}
			final int y = MainCanvas.screenHeight - (MainMenuScreen.iconSprites[spr].getHeight(0) + 2);
			MainMenuScreen.iconSprites[spr].draw(g, x, y, 0);
		} else if (GameMIDlet.softkeyReversed) {
			x = 2;
		} else {
			x = MainCanvas.screenWidth - (MainMenuScreen.iconSprites[spr].getWidth(0) + 2);
		}
		MainMenuScreen.iconSprites[spr].draw(g, x, MainCanvas.screenHeight - (MainMenuScreen.iconSprites[spr].getHeight(0) + 2), 0);
	}
	
	/**
	 * Text id 79 again means no label for that side.
	 */
	public final void drawSoftLabels(final Graphics g, int softKey1, int softKey2) {
		String s = null;
		String s2 = null;
		if (softKey1 != 79) {
			s = canvas.getText(softKey1);
		}
		if (softKey2 != 79) {
			s2 = canvas.getText(softKey2);
		}
		drawSoftKeyText(g, s, s2);
	}
	
	/**
	 * Draws the labels on the bottom line; GameMIDlet.softkeyReversed swaps which side each label
	 * goes on.
	 */
	private void drawSoftKeyText(final Graphics g, final String softKey1label, final String softKey2label) {
		canvas.setFont(MainMenuScreen.fonts);
		final int y = MainCanvas.screenHeight - 2;
		if (softKey1label != null) {
			if (GameMIDlet.softkeyReversed) {
				canvas.drawText(g, softKey1label, MainCanvas.screenWidth - softKey1label.length(), y, MainCanvas.anchorBottomRight);
			} else {
				canvas.drawText(g, softKey1label, 2, y, MainCanvas.anchorBottomLeft);
			}
		}
		if (softKey2label != null) {
			if (GameMIDlet.softkeyReversed) {
				canvas.drawText(g, softKey2label, 2, y, MainCanvas.anchorBottomLeft);
			} else {
				canvas.drawText(g, softKey2label, MainCanvas.screenWidth - softKey2label.length(), y, MainCanvas.anchorBottomRight);
			}
		}
	}
	
	/**
	 * Maps the locale at index to the language code used by setLanguage, and reloads the upsell
	 * settings for any recognised locale; an unknown locale returns -1, and an index outside the
	 * Vector throws ArrayIndexOutOfBoundsException.
	 */
	private int languageCodeFor(final int index) {
		final String locale = (String) GameMIDlet.locales.elementAt(index);
		if (locale != null) {
			if (locale.equals("en")) {
				loadUpsellSettings();
				return 9216;
			}
			if (locale.equals("fr")) {
				loadUpsellSettings();
				return 9217;
			}
			if (locale.equals("it")) {
				loadUpsellSettings();
				return 9218;
			}
			if (locale.equals("de")) {
				loadUpsellSettings();
				return 9219;
			}
			if (locale.equals("es")) {
				loadUpsellSettings();
				return 9221;
			}
			if (locale.equals("ptbr")) {
				loadUpsellSettings();
				return 9220;
			}
		}
		return -1;
	}
	
	/**
	 * Reads the upsell URL, the WAP type and the upsell flag from the app descriptor, each with a
	 * fallback property name.
	 */
	private void loadUpsellSettings() {
		upsellUrl = null;
		upsellUrl = canvas.midlet.getAppProperty("Glu-Upsell-URL");
		if (upsellUrl == null) {
			upsellUrl = canvas.midlet.getAppProperty("Upsell-URL");
		}
		System.out.println(new StringBuffer().append("strMoreGameURL : ").append(MainMenuScreen.upsellUrl).toString());
		String wapTypeStr = canvas.midlet.getAppProperty("Glu-Wap-Type");
		if (wapTypeStr == null) {
			wapTypeStr = canvas.midlet.getAppProperty("Wap-Type");
		}
		if (wapTypeStr != null) {
			// A non-numeric value throws NumberFormatException from Integer.parseInt.
			wapType = Integer.parseInt(wapTypeStr.trim());
		} else {
			wapType = 0;
		}
		String upsellStr = canvas.midlet.getAppProperty("Glu-Upsell-Enabled");
		if (upsellStr == null) {
			upsellStr = canvas.midlet.getAppProperty("Upsell-Enabled");
		}
		// The instance flag is only ever set to true here and never cleared.
		if (upsellStr != null && CellTable.equalsIgnoreCase(upsellStr, "true")) {
			upsellEnabled = true;
		}
		System.out.println(new StringBuffer().append("strMoreGameURL ").append(upsellUrl).toString());
		GameMIDlet.upsellUrl = upsellUrl;
		// Upsell is switched on only for WAP type 2 with the flag set and a URL longer than one
		// character; a one-character URL leaves GameMIDlet.upsellEnabled as it was.
		if (wapType == 2 && upsellEnabled && upsellUrl != null && !upsellUrl.equals("")) {
			if (upsellUrl.length() > 1) {
				GameMIDlet.upsellEnabled = true;
			}
		} else {
			GameMIDlet.upsellEnabled = false;
		}
	}
	
	/**
	 * Handles the back key per state, usually returning to the menu with the item that opened the
	 * screen highlighted so that the user lands where they left.
	 */
	private void handleBackKey() {
		switch (state) {
			case 5: {
				if (slideX == 0) {
					MainCanvas.soundEnabled = false;
					state = 6;
					stateTime = System.currentTimeMillis();
					SpriteLoader.flush();
					closeDialog();
					return;
				}
				break;
			}
			// Back in the menu opens the exit prompt in state 16 with text 14.
			case 7: {
				state = 16;
				MainCanvas.stopSound();
				resetSlide();
				textPanel.setText(14, (MainCanvas.screenWidth << 1) / 3, dialogRows);
				return;
			}
			case 8: {
				GameState.cellXs = null;
				GameState.cellYs = null;
				state = 7;
				MainCanvas.playSound(0);
				if (GameMIDlet.upsellEnabled) {
					selection = 70;
					return;
				}
				selection = 8;
				return;
			}
			case 10: {
				state = 7;
				MainCanvas.playSound(0);
				// Goes to the first menu item after a return requested through returnToMain, and
				// otherwise to the scores item.
				if (returnToMain) {
					if (GameMIDlet.upsellEnabled) {
						selection = 70;
					} else {
						selection = 8;
					}
				} else if (GameMIDlet.upsellEnabled) {
					selection = 73;
				} else {
					selection = 10;
				}
				listScreen.releaseSprites();
				returnToMain = false;
				return;
			}
			case 11: {
				// Help opened from the in-game pause menu returns to canvas mode 1 with selection
				// 34 and leaves state unchanged.
				if (GameScreen.pauseMenuOpen) {
					canvas.mode = 1;
					selection = 34;
					return;
				}
				state = 7;
				MainCanvas.playSound(0);
				if (GameMIDlet.upsellEnabled) {
					selection = 74;
					return;
				}
				selection = 11;
				return;
			}
			case 12: {
				if (slideX == 0) {
					state = 7;
					MainCanvas.playSound(0);
					if (GameMIDlet.upsellEnabled) {
						selection = 71;
						return;
					}
					selection = 13;
					return;
				}
				break;
			}
			case 14: {
				state = 7;
				MainCanvas.playSound(0);
				if (GameMIDlet.upsellEnabled) {
					selection = 75;
					return;
				}
				selection = 12;
				return;
			}
			case 16: {
				if (slideX == 0) {
					state = 7;
					MainCanvas.playSound(0);
					return;
				}
				break;
			}
			case 18: {
				if (slideX == 0) {
					clearScreens();
					MainCanvas.playSound(0);
					state = 7;
					if (GameMIDlet.upsellEnabled) {
						selection = 70;
						return;
					}
					selection = 8;
				}
				break;
			}
		}
	}
	
	/**
	 * Moves up when dir is true and down otherwise: locale indexes wrap in state 4, the HUD starts
	 * a slide in state 7, the level select gets UP or DOWN in state 8, and text states scroll the
	 * panel.
	 */
	private void moveSelection(final boolean dir) {
		if (dir) {
			switch (state) {
				case 4: {
					--selection;
					if (selection < 0) {
						selection = GameMIDlet.locales.size() - 1;
						return;
					}
					return;
				}
				case 7: {
					hudMenu.slidingUp = dir;
					hudMenu.startSlide();
					return;
				}
				case 8: {
					levelSelect.handleKey(1);
					return;
				}
				case 11:
				case 12:
				case 14:
				case 18: {
					textPanel.scroll(dir);
					break;
				}
			}
			return;
		}
		switch (state) {
			case 4: {
				if (++selection >= GameMIDlet.locales.size()) {
					selection = 0;
					return;
				}
				break;
			}
			case 7: {
				hudMenu.slidingUp = dir;
				hudMenu.startSlide();
				return;
			}
			case 8: {
				levelSelect.handleKey(6);
				return;
			}
			case 11:
			case 12:
			case 14:
			case 18: {
				textPanel.scroll(dir);
				break;
			}
		}
	}
	
	/**
	 * Moves layers 2 and 3 by 2 pixels per tick and the others by 1; a layer that passes the right
	 * edge restarts just off the left edge.
	 */
	public static void advanceLayers() {
		for (byte i = 0; i < MainMenuScreen.scrollLayers.length; ++i) {
			switch (i) {
				case 0:
				case 1: {
					++MainMenuScreen.layerX[i];
					break;
				}
				case 2:
				case 3: {
					MainMenuScreen.layerX[i] += 2;
					break;
				}
				case 4:
				case 5: {
					++MainMenuScreen.layerX[i];
					break;
				}
			}
			if (MainMenuScreen.layerX[i] > MainCanvas.screenWidth) {
				MainMenuScreen.layerX[i] = -MainMenuScreen.scrollLayers[i].getWidth(0);
				// Layer 1 switches its row at each wrap between centerY >> 1 and (centerY +
				// centerY) >> 1, which equals centerY because shift binds looser than +; for
				// example, 80 and 160 when centerY is 160.
				if (i == 1) {
					if (MainMenuScreen.layerY[i] == MainCanvas.centerY >> 1) {
						MainMenuScreen.layerY[i] = MainCanvas.centerY + MainCanvas.centerY >> 1;
					} else {
						MainMenuScreen.layerY[i] = MainCanvas.centerY >> 1;
					}
				}
			}
		}
	}
	
	/**
	 * Draws the title bar image at the top centre and the title text centred on pos at y 12, after
	 * resetting the clip to the full screen.
	 */
	public final void drawCenteredTitle(final Graphics g, final int textIndex, final int pos) {
		g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
		final String text = canvas.getText(textIndex);
		final String backCommand = canvas.getText(59);
		canvas.stringWidth(backCommand);
		if (MainMenuScreen.titleBarImage == null) {
			MainMenuScreen.titleBarImage = SpriteLoader.loadImage(3075);
		}
		g.drawImage(MainMenuScreen.titleBarImage, MainCanvas.centerX, 0, MainCanvas.anchorTopCenter);
		canvas.drawText(g, text, pos - (canvas.stringWidth(text) >> 1), 12, MainCanvas.anchorTopLeft);
	}
	
	static {
		MainMenuScreen.splashDelay = 3500;
		MainMenuScreen.logoTimeout = 3500;
		MainMenuScreen.animPeriod = 2000;
		MainMenuScreen.scrollInterval = 30;
		MainMenuScreen.pendingScore = 0;
		MainMenuScreen.cheatUnlocked = false;
		MainMenuScreen.blinkCounter = 0;
		MainMenuScreen.blinkLimit = 20;
	}
	
	/**
	 * Drops the title image, the popup and the client logo; popup is null afterwards, which
	 * closeDialog allows for.
	 */
	private void clearScreens() {
		MainMenuScreen.titleImage = null;
		this.popup = null;
		if (MainMenuScreen.clientLogoImage != null) {
			MainMenuScreen.clientLogoImage = null;
		}
	}
}
