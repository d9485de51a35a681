/*
 * Runs the play screen of a level-based dart game. The constructor builds the Stage for a level id
 * and loads each sprite set not yet loaded, keeping most of them in static fields. The canvas then
 * calls update each frame to move the darts and the end-of-level sequences, and calls paint to
 * draw the board, darts, HUD and one overlay. The key handlers switch between play, a pause menu
 * of text ids 32 to 35, quit and submit-score prompts, and the level-complete and game-over
 * banners. Much of the state is static and shared with Dart, MainCanvas and MainMenuScreen, such
 * as screenId, score, bannerX, pauseMenuOpen and tripleDartArmed, so each reset path clears these
 * together with Dart's counters.
 */
package unnamed;

import game.GameMIDlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen
{

	/**
	 * Main dart, created in the constructor and aimed again at the launcher by relayout. Paint and
	 * update skip their dart, HUD and overlay work while it is null.
	 */
	public Dart dart;
	/**
	 * Side darts exist only after relayout runs with tripleDartArmed set; otherwise relayout nulls
	 * them. They are drawn and updated only while sideDartsInFlight is true and Dart.aimReady is
	 * false.
	 */
	public Dart leftDart;
	public Dart rightDart;
	public Stage stage;
	/**
	 * Current level id. The first level is 5133 and advance clamps the id at 5182, so screenId -
	 * 5133 + 1 is the 1-based level number shown in the HUD, running 1 to 50.
	 */
	public static int screenId;
	/**
	 * The static sprite sets are loaded by the first constructor that finds them null and are
	 * reused by every later instance.
	 */
	public static Sprite[] tiles;
	public static Sprite[] dartSprites;
	public static Sprite[] icons;
	public static Sprite[] breakSprites;
	public static Sprite[] spinSprites;
	/**
	 * hudSprites[0] is the level-complete banner; its width and height set the slide target and
	 * text lines in paint.
	 */
	private Sprite[] hudSprites;
	private Sprite[] bonusSprites;
	private String text;
	/**
	 * Start of the current blink cycle of the power-up frame drawn in paint.
	 */
	private long lastBlinkTime = 0L;
	/**
	 * Blink unit in milliseconds. The frame shows for the first 2 * 100 = 200 ms of a cycle, and
	 * the cycle restarts once 4 * 100 = 400 ms have passed.
	 */
	private static byte blinkDelay = 100;
	/**
	 * Left edge of the sliding banner. It starts off-screen at screenWidth. Paint moves it 10 px
	 * left per frame after a partial clear, and update moves it 80 px left per frame after game
	 * over.
	 */
	public static int bannerX = MainCanvas.screenWidth;
	/**
	 * Frames the game-over banner has been held after reaching the centre; update holds it for 10
	 * frames before moving it on.
	 */
	public int sliderTicks = 0;
	public MainCanvas canvas;
	private int tickCount = 0;
	/**
	 * offsetX and offsetY, with the fixed +18 and +24 and the board offset, turn the launcher cell
	 * position into the dart origin used by the constructor and relayout.
	 */
	private static int offsetX = -3;
	private static int offsetY = -7;
	public static boolean sideDartsInFlight = false;
	/**
	 * Creates the two side darts in relayout; reset and advance clear it. It takes priority over
	 * Dart.powerUp for the top-right indicator.
	 */
	public static boolean tripleDartArmed = false;
	/**
	 * Running score shown in the HUD. Leaving through the pause menu either discards it or moves
	 * it into MainMenuScreen.pendingScore for name entry.
	 */
	public static int score = 0;
	private TileMap bonusTileMap;
	private AnimatedSprite bonusAnimation;
	/**
	 * While true, update only advances the background layers, and key releases drive the pause
	 * menu instead of the dart.
	 */
	public static boolean pauseMenuOpen = false;
	/** the submit-score prompt is shown */
	private boolean submitPromptOpen = false;
	/** the quit prompt is shown */
	private boolean quitPromptOpen = false;
	/** all levels are complete: the congratulations dialog */
	public boolean gameFinished = false;
	/**
	 * Read only together with screenId 5182 in paint, to decide whether the final dialog is drawn.
	 */
	public boolean bannerVisible = false;
	/**
	 * Horizontal offset of the final dialog. It starts at screenWidth, and paintDialog lowers it
	 * by 20 per frame while gameFinished, clamped at 0. The icon and the blinking prompt appear
	 * only at 0.
	 */
	private int slideOffset = MainCanvas.screenWidth;
	private static Image shadowImage;
	/**
	 * Frame counter of the final prompt; the prompt is hidden whenever blinkTick % 5 == 0, so it
	 * disappears for one frame in five.
	 */
	int blinkTick;
	private int topMargin = 10;
	/**
	 * Corner buttons. Index 0 sits topMargin from the top-left corner, and index 1 sits at the top
	 * right with its right edge topMargin from the screen edge.
	 */
	public static Sprite[] buttons;
	public static int[] buttonX;
	public static int[] buttonY;
	private static int pulseTick = 0;
	private static int pulseMax = 20;
	/**
	 * Current width of the pause panel. It grows by 15 per paint up to screenWidth - 10, and menu
	 * keys are ignored until it reaches two thirds of the screen width.
	 */
	int slideWidth = 0;
	/**
	 * Height of one pause-menu row, 2.5 font heights, recomputed on every paint of the panel.
	 */
	private int lineHeight = 0;


	public GameScreen(MainCanvas canvas, int levelId)
	{
		this.canvas = canvas;
		screenId = levelId;

		// Sound is stopped before the stage is built.
		MainCanvas.stopSound();
		this.stage = StageFactory.create(screenId);
		if (this.hudSprites == null)
		{
			this.hudSprites = SpriteLoader.loadSprites(5125);
		}

		if (this.bonusSprites == null)
		{
			// The bonus sequence draws through a tile map built over bonusSprites;
			// resetBonusAnimation then selects animation 0, the first stage that update steps
			// through.
			this.bonusSprites = SpriteLoader.loadSprites(5124);
			this.bonusTileMap = SpriteLoader.createTileMap();
			this.bonusTileMap.setSprites(this.bonusSprites);
			this.bonusAnimation = new AnimatedSprite();
			this.bonusAnimation.tileMap = this.bonusTileMap;
			this.resetBonusAnimation();
		}

		if (tiles == null)
		{
			tiles = SpriteLoader.loadSprites(2048);
		}

		if (breakSprites == null)
		{
			breakSprites = SpriteLoader.loadSprites(5121);
		}

		if (dartSprites == null)
		{
			dartSprites = SpriteLoader.loadSprites(5123);
		}

		if (icons == null)
		{
			icons = SpriteLoader.loadSprites(5126);
		}

		if (spinSprites == null)
		{
			spinSprites = SpriteLoader.loadSprites(5122);
		}

		this.lastBlinkTime = System.currentTimeMillis();
		SpriteLoader.flush();
		if (buttons == null)
		{
			buttons = SpriteLoader.loadSprites(17408);
			buttonX = new int[2];
			buttonY = new int[2];
			// Example: with topMargin 10, a 30 px button and a 240 px screen, buttonX[1] = 240 -
			// (10 + 30) = 200.
			buttonX[0] = this.topMargin;
			buttonY[0] = this.topMargin;
			buttonX[1] = MainCanvas.screenWidth - (this.topMargin + buttons[0].width);
			buttonY[1] = this.topMargin;
		}

		if (this.dart == null)
		{
			// Example: launcher at (50, 100) with a zero board offset gives a dart origin of (50 +
			// 18 - 3, 100 + 24 - 7) = (65, 117).
			this.dart = new Dart(this.canvas, StageFactory.launcherX + 18 + Cell.boardOffsetX + offsetX, StageFactory.launcherY + 24 + Cell.boardOffsetY + offsetY);
			this.dart.activate();
		}

		// On level 5133 the menu text panel shows text 44 + tutorialStep, wrapped to the screen
		// width minus two pads. The step then advances and demoThrow is set, which hides the board
		// and HUD in paint and blocks pausing.
		if (levelId == 5133)
		{
			this.canvas.mainMenu.resetSlide();
			this.canvas.mainMenu.textPanel.setText(44 + Dart.tutorialStep, MainCanvas.screenWidth - (this.canvas.mainMenu.textPad << 1), this.canvas.mainMenu.dialogRows);
			++Dart.tutorialStep;
			Dart.demoThrow = true;
		}
	}


	/**
	 * Returns the bonus sequence to animation 0, so that update starts the full-clear sequence
	 * from its first stage.
	 */
	private void resetBonusAnimation()
	{
		if (this.bonusAnimation != null)
		{
			this.bonusAnimation.setAnimation(0);
		}
	}

	/**
	 * Aims the darts again at the launcher of the current stage, so it must run after a new Stage
	 * has been created. reset and advance clear tripleDartArmed before calling it, so on those
	 * paths the side darts end up null.
	 */
	public final void relayout()
	{
		if (this.dart != null)
		{
			this.dart.reset();
			this.dart.setOrigin(StageFactory.launcherX + 18 + Cell.boardOffsetX + offsetX, StageFactory.launcherY + 24 + Cell.boardOffsetY + offsetY);
			this.dart.activate();
			if (tripleDartArmed)
			{
				// Each side dart is a new Dart at the same origin as the main dart.
				this.leftDart = new Dart(this.canvas, StageFactory.launcherX + 18 + Cell.boardOffsetX + offsetX, StageFactory.launcherY + 24 + Cell.boardOffsetY + offsetY);
				this.rightDart = new Dart(this.canvas, StageFactory.launcherX + 18 + Cell.boardOffsetX + offsetX, StageFactory.launcherY + 24 + Cell.boardOffsetY + offsetY);
				this.leftDart.reset();
				this.leftDart.setOrigin(StageFactory.launcherX + 18 + Cell.boardOffsetX + offsetX, StageFactory.launcherY + 24 + Cell.boardOffsetY + offsetY);
				this.rightDart.reset();
				this.rightDart.setOrigin(StageFactory.launcherX + 18 + Cell.boardOffsetX + offsetX, StageFactory.launcherY + 24 + Cell.boardOffsetY + offsetY);
			}
			else
			{
				this.leftDart = null;
				this.rightDart = null;
			}

		}
	}

	/**
	 * Restarts the current level. The old stage is dropped before System.gc so its memory can be
	 * reclaimed before the new one is built. Dart's static hit, launch, completion and game-over
	 * state is cleared only when a dart exists. The pause menu and both prompts are then closed.
	 */
	public final void reset()
	{
		this.bannerVisible = false;
		MainCanvas.stopSound();
		Dart.shaking = false;
		tripleDartArmed = false;
		this.stage = null;
		System.gc();
		this.stage = StageFactory.create(screenId);
		if (this.dart != null)
		{
			Dart.powerUp = false;
			Dart.resetHitCount();
			Dart.resetLaunchCount();
			Dart.clearLevelComplete();
			Dart.clearGameOver();
			bannerX = MainCanvas.screenWidth;
			this.sliderTicks = 0;
		}

		this.relayout();
		pauseMenuOpen = false;
		submitPromptOpen = false;
		quitPromptOpen = false;
		this.resetBonusAnimation();
	}

	/**
	 * Moves slideOffset back to screenWidth so the final dialog slides in again, then sets the
	 * level and resets.
	 */
	public final void startLevel(int levelId)
	{
		this.slideOffset = MainCanvas.screenWidth;
		screenId = levelId;
		this.reset();
		if (screenId == 5133)
		{
			this.canvas.mainMenu.resetSlide();
			this.canvas.mainMenu.textPanel.setText(44 + Dart.tutorialStep, MainCanvas.screenWidth - (this.canvas.mainMenu.textPad << 1), this.canvas.mainMenu.dialogRows);
			++Dart.tutorialStep;
			Dart.demoThrow = true;
		}

	}

	/**
	 * Moves to the next level unless gameFinished is set. Unlike reset, it leaves Dart.powerUp and
	 * the pause flags as they are.
	 */
	public final void advance()
	{
		MainCanvas.stopSound();
		if (!this.gameFinished)
		{
			Dart.shaking = false;
			tripleDartArmed = false;
			this.resetBonusAnimation();
			// Example: from 5182, the increment gives 5183, which is above 5182, so the id stays
			// at 5182 and unlockedLevels becomes 50, the full count of 5182 - 5133 + 1.
			if (++screenId > 5182)
			{
				screenId = 5182;
				GameState.unlockedLevels = 50;
			}

			this.stage = StageFactory.create(screenId);
			if (this.dart != null)
			{
				Dart.resetHitCount();
				Dart.resetLaunchCount();
				Dart.clearLevelComplete();
				Dart.clearGameOver();
				bannerX = MainCanvas.screenWidth;
				this.sliderTicks = 0;
			}

			this.relayout();
		}
	}

	/**
	 * Unlocks a level only when the current level is the highest one unlocked. Example: at 5135
	 * with unlockedLevels 3, 5136 - 5133 = 3 matches, so the count becomes 4; replaying an earlier
	 * level changes nothing. The screen id itself changes only in the last-level clamp.
	 */
	public final void unlockNextLevel()
	{
		if (screenId + 1 - 5133 == GameState.unlockedLevels)
		{
			++GameState.unlockedLevels;
		}

		if (screenId + 1 > 5182)
		{
			screenId = 5182;
			GameState.unlockedLevels = 50;
		}

		this.canvas.mainMenu.levelSelect.reset();
		bannerX = MainCanvas.screenWidth;
	}

	/**
	 * Draws one frame in layers: background, optional shake, the final dialog, the board and
	 * buttons, the darts, the power-up indicator, then a single overlay chosen by pause, finished,
	 * level-complete, game-over, tutorial or play state, and finally the HUD. The HUD is skipped
	 * while paused and when the game is finished.
	 */
	final void paint(Graphics graphics)
	{
		MainMenuScreen.drawLayeredBackground(graphics, MainMenuScreen.backBuffer);
		Cell[] items;
		if (Dart.shaking)
		{
			// The shake offset flips sign each tick and shrinks as shakeTicks approaches shakeMax.
			// Example: with shakeMax 6, tick 2 shifts by +4 and tick 3 by -3.
			if (Dart.shakeTicks % 2 == 0)
			{
				graphics.translate(0, Dart.shakeMax - Dart.shakeTicks);
			}
			else
			{
				graphics.translate(0, -1 * (Dart.shakeMax - Dart.shakeTicks));
			}
		}
		else
		{
			graphics.translate(0, 0);
		}

		if (screenId == 5182 && this.bannerVisible)
		{
			this.paintDialog(graphics);
		}

		// The board, the shadow strip and the buttons are hidden once the stage is fully hit and
		// during the demo throw. Cells are copied into a new array each frame and painted in table
		// order.
		if (this.stage != null && this.stage.hitPercent != 100 && !Dart.demoThrow)
		{
			CellTable list;
			items = new Cell[(list = this.stage.cells).size];
			list.copyValues(items);
			// The shadow image loads on first use and is anchored to the bottom edge;
			// releaseShadow drops it, so a later paint loads it again.
			if (shadowImage == null)
			{
				shadowImage = SpriteLoader.loadImage(10240);
			}

			graphics.drawImage(shadowImage, 0, MainCanvas.screenHeight - shadowImage.getHeight(), Graphics.TOP | Graphics.LEFT);
			for (int i = 0; i < items.length; ++i)
			{
				items[i].paint(graphics);
			}

			if (!Dart.levelComplete && !Dart.gameOver)
			{
				// Each corner button switches to its highlighted sprite, 10 or 11 instead of 2 or
				// 3, when MainCanvas.selectedIndex points at it.
				if (MainCanvas.selectedIndex == 0)
				{
					buttons[10].draw(graphics, buttonX[0], buttonY[0], 0);
				}
				else
				{
					buttons[2].draw(graphics, buttonX[0], buttonY[0], 0);
				}

				if (MainCanvas.selectedIndex == 1)
				{
					buttons[11].draw(graphics, buttonX[1], buttonY[1], 0);
				}
				else
				{
					buttons[3].draw(graphics, buttonX[1], buttonY[1], 0);
				}
			}
		}

		if (this.dart != null)
		{
			if (this.stage.hitPercent != 100)
			{
				this.dart.render(graphics);
			}

			// Uses the same condition as update, so the side darts are drawn only while they are
			// also being moved.
			if (sideDartsInFlight && !Dart.aimReady && this.leftDart != null && this.rightDart != null && this.stage.hitPercent != 100)
			{
				this.leftDart.render(graphics);
				this.rightDart.render(graphics);
			}

			int iconWidth = MainMenuScreen.animSprites[3].getWidth(0);
			long now = System.currentTimeMillis();

			// Both indicators share the top-right slot, whose size comes from animSprites[3].
			if (tripleDartArmed)
			{
				MainMenuScreen.animSprites[3].draw(graphics, MainCanvas.screenWidth - (iconWidth + 1), 1, 0);
			}
			else if (Dart.powerUp)
			{
				MainMenuScreen.animSprites[4].draw(graphics, MainCanvas.screenWidth - (iconWidth + 1), 1, 0);
			}

			if (tripleDartArmed || Dart.powerUp)
			{
				// Example with blinkDelay 100: at 150 ms into the cycle the frame is drawn, at 300
				// ms nothing is drawn, and after 400 ms the cycle restarts from now.
				if (now - this.lastBlinkTime < blinkDelay << 1)
				{
					graphics.setColor(16711680);
					TextGame.drawFrame(graphics, MainCanvas.screenWidth - (iconWidth + 1), 1, iconWidth - 1, MainMenuScreen.animSprites[3].getHeight(0) - 1);
				}
				else if (now - this.lastBlinkTime > blinkDelay << 2)
				{
					this.lastBlinkTime = System.currentTimeMillis();
				}
			}

			if (pauseMenuOpen)
			{
				// With a prompt open, the option menu shows the prompt text instead of the pause
				// panel.
				if (!this.quitPromptOpen && !this.submitPromptOpen)
				{
					this.paintPauseMenu(graphics);
					return;
				}
				this.canvas.mainMenu.drawOptionMenu(graphics, 1, 3, 79, 5);
			}
			else
			{
				this.canvas.setFont(MainMenuScreen.fonts);
				if (this.gameFinished)
				{
					return;
				}

				if (Dart.isLevelComplete())
				{
					// A full clear plays the bonus animation and shows the arrows once it reaches
					// animation 1. Any other clear slides in the banner.
					if (this.stage.hitPercent == 100)
					{
						this.bonusAnimation.draw(graphics);
						if (this.canvas.mainMenu.levelSelect != null && !this.gameFinished)
						{
							this.canvas.mainMenu.levelSelect.paintFooter(graphics);
						}

						if (this.bonusAnimation.animationIndex == 1)
						{
							MainMenuScreen.drawArrows(graphics, 3);
						}
					}
					else
					{
						this.hudSprites[0].draw(graphics, bannerX, MainCanvas.centerY - (this.hudSprites[0].getHeight(0) >> 1) - 5, 0);
						// Example: on a 240 px screen with a 120 px banner the target is 60;
						// starting from 240 the banner arrives after 18 frames, is clamped there,
						// and only then is the text drawn.
						if ((bannerX -= 10) <= MainCanvas.centerX - (this.hudSprites[0].getWidth(0) >> 1))
						{
							System.out.println("Value = " + this.stage.hitPercent);
							bannerX = MainCanvas.centerX - (this.hudSprites[0].getWidth(0) >> 1);
							// The first line starts a quarter of the banner height below its top.
							// Texts 21 and 22 go on consecutive lines, and text 23 with the hit
							// percentage two lines lower.
							int lineY = MainCanvas.centerY - (this.hudSprites[0].getHeight(0) >> 1) + (this.hudSprites[0].getHeight(0) >> 2);
							this.text = this.canvas.getText(21);
							this.canvas.drawText(graphics, this.text, MainCanvas.centerX - (this.canvas.stringWidth(this.text) >> 1), lineY, MainCanvas.anchorTopLeft);
							this.text = this.canvas.getText(22);
							lineY += this.canvas.getFontHeight();
							this.canvas.drawText(graphics, this.text, MainCanvas.centerX - (this.canvas.stringWidth(this.text) >> 1), lineY, MainCanvas.anchorTopLeft);
							this.canvas.setFont(MainMenuScreen.fonts);
							this.text = this.canvas.getText(23) + this.stage.hitPercent + "%";
							this.canvas.drawText(graphics, this.text, MainCanvas.centerX - (this.canvas.stringWidth(this.text) >> 1), lineY + (this.canvas.getFontHeight() << 1), MainCanvas.anchorTopLeft);
						}

						if (this.canvas.mainMenu.levelSelect != null && !this.gameFinished && this.stage.hitPercent != 100)
						{
							this.canvas.mainMenu.levelSelect.paintFooter(graphics);
						}

						// The arrows appear only after the banner has settled, which is the same
						// point at which the release handler accepts keys 27 and 29.
						if (bannerX == MainCanvas.centerX - (this.hudSprites[0].getWidth(0) >> 1))
						{
							MainMenuScreen.drawArrows(graphics, 3);
						}
					}
				}
				else if (Dart.isGameOver())
				{
					int boxY = MainCanvas.centerY - (MainMenuScreen.animSprites[6].getHeight(0) >> 1);
					Dart.sleepBriefly();
					MainMenuScreen.animSprites[6].draw(graphics, MainCanvas.centerX - (MainMenuScreen.animSprites[6].getWidth(0) >> 1), boxY, 0);
					this.text = this.canvas.getText(24);
					// Left edge plus half the width equals centerX, and the top-centre anchor
					// centres the game-over text on it.
					this.canvas.drawText(graphics, this.text, MainCanvas.centerX - (MainMenuScreen.animSprites[6].getWidth(0) >> 1) + (MainMenuScreen.animSprites[6].getWidth(0) >> 1), boxY + this.canvas.getFontHeight(), MainCanvas.anchorTopCenter);
					this.text = this.canvas.getText(25);
					this.canvas.drawText(graphics, this.text, MainCanvas.centerX - (MainMenuScreen.animSprites[6].getWidth(0) >> 1) + (MainMenuScreen.animSprites[6].getWidth(0) >> 1), boxY + this.canvas.getFontHeight() + this.canvas.getFontHeight(), MainCanvas.anchorTopCenter);
				tickCount++;
					if (this.canvas.mainMenu.levelSelect != null && !this.gameFinished && this.stage.hitPercent != 100)
					{
						this.canvas.mainMenu.levelSelect.paintFooter(graphics);
					}
				}
				else if (Dart.tutorialStep != 0)
				{
					// While a tutorial step is active, the option menu shows tutorial text in
					// place of the footer and arrows.
					this.canvas.mainMenu.drawOptionMenu(graphics, 79, 79, 37, 4);
				}
				else if (!Dart.demoThrow)
				{
					if (this.canvas.mainMenu.levelSelect != null && !this.gameFinished && this.stage.hitPercent != 100)
					{
						this.canvas.mainMenu.levelSelect.paintFooter(graphics);
					}

					MainMenuScreen.drawArrows(graphics, 4);
				}

				this.canvas.setFont(MainMenuScreen.uiSprites);

				if (!Dart.demoThrow)
				{
					this.text = this.canvas.getText(19);
					// Only the label width is used for centring, so the appended number extends to
					// the right of centre.
					this.canvas.drawText(graphics, this.text + Dart.getHitCount() + "/" + this.stage.hitsNeeded, MainCanvas.centerX - (this.canvas.stringWidth(this.text) >> 1), MainCanvas.screenHeight - (this.canvas.getFontHeight() << 1) - 2, MainCanvas.anchorTopLeft);
					this.text = this.canvas.getText(18);
					this.canvas.drawText(graphics, this.text + score, MainCanvas.centerX - (this.canvas.stringWidth(this.text) >> 1), MainCanvas.screenHeight - this.canvas.getFontHeight() - 2, MainCanvas.anchorTopLeft);
					this.text = this.canvas.getText(21);
					// Example: screenId 5140 shows level 5140 - 5133 + 1 = 8.
					this.canvas.drawText(graphics, this.text + (screenId - 5133 + 1), 1, MainCanvas.screenHeight - (this.canvas.getFontHeight() << 1) - 2, MainCanvas.anchorTopLeft);
					// Darts left, dartCount minus launches, are shown only outside practice mode;
					// paintDartIcon returns the x position at which the count is drawn.
					if (this.canvas.mainMenu.levelSelect != null && !this.canvas.mainMenu.levelSelect.practiceMode)
					{
						int countX = this.canvas.mainMenu.levelSelect.paintDartIcon(graphics, this.canvas.stringWidth(this.text));
						this.text = " = " + (this.stage.dartCount - Dart.getLaunchCount());
						this.canvas.drawText(graphics, this.text, countX, MainCanvas.screenHeight - this.canvas.getFontHeight() - 2, MainCanvas.anchorTopLeft);
					}
				}
			}
		}
	}

	/**
	 * Draws the final congratulations box, which slides in from the right while gameFinished is
	 * set. Once slideOffset is 0, it adds the animated icon above the box and a blinking prompt at
	 * the bottom.
	 */
	private void paintDialog(Graphics graphics)
	{
		if (this.gameFinished)
		{
			this.slideOffset -= 20;
			if (this.slideOffset < 0)
			{
				this.slideOffset = 0;
			}
		}

		this.canvas.setFont(MainMenuScreen.fonts);
		int boxHeight;
		int fontHeight = this.canvas.getFontHeight();
		// Example: a font height of 13 gives 60 + 26 + 30 = 116 px of box height.
		boxHeight = 60 + (fontHeight << 1) + (fontHeight + 2 << 1);
		if (boxHeight % 2 != 0)
		{
			++boxHeight;
		}

		int boxTop = MainCanvas.centerY - (boxHeight >> 1);
		if (this.gameFinished)
		{
			graphics.setColor(0);
			// Outer rounded rectangle with an inner fill inset by 2 px, both moved by slideOffset.
			graphics.fillRoundRect(this.slideOffset + 1, boxTop, MainCanvas.screenWidth - 2, boxHeight, 10, 10);
			graphics.setColor(15055992);
			graphics.fillRoundRect(this.slideOffset + 1 + 2, boxTop + 2, MainCanvas.screenWidth - 2 - 4, boxHeight - 4, 5, 5);
			this.canvas.setFont(MainMenuScreen.fonts);
			this.text = this.canvas.getText(49);
			this.canvas.drawText(graphics, this.text, this.slideOffset + MainCanvas.centerX - (this.canvas.stringWidth(this.text) >> 1), MainCanvas.centerY - (boxHeight >> 2), MainCanvas.anchorTopLeft);
			this.text = this.canvas.getText(50);
			this.canvas.drawText(graphics, this.text, this.slideOffset + (MainCanvas.centerX - (this.canvas.stringWidth(this.text) >> 1)), MainCanvas.centerY - (boxHeight >> 2) + fontHeight + fontHeight / 2, MainCanvas.anchorTopLeft);
		}

		this.canvas.setFont(MainMenuScreen.fonts);
		this.canvas.stringWidth(this.text);
		this.canvas.stringWidth(this.text);
		int y;
		if (this.slideOffset == 0)
		{
			y = MainCanvas.centerY - (boxHeight >> 1);
			this.canvas.mainMenu.drawAnimatedIcon(graphics, MainCanvas.screenWidth - MainMenuScreen.animSprites[1].getWidth(0), y - (MainMenuScreen.animSprites[1].getHeight(0) >> 1) - 6);
		}

		if (this.gameFinished)
		{
			this.canvas.setFont(MainMenuScreen.fonts);
			boxHeight = this.canvas.getFontHeight();
			y = MainCanvas.screenHeight;
			if (this.slideOffset == 0)
			{
				if (pulseTick < pulseMax)
				{
					++pulseTick;
				}
				else
				{
					pulseTick = 0;
				}

				if (this.blinkTick % 5 != 0)
				{
					this.canvas.drawText(graphics, this.canvas.getText(37), MainCanvas.centerX, y, MainCanvas.anchorBottomCenter);
				}

				++this.blinkTick;
			}
		}
	}

	/**
	 * Per-frame logic. While a level is complete after a partial clear, nothing runs here, because
	 * paint moves the banner itself.
	 */
	public final void update()
	{
		MainMenuScreen.advanceLayers();
		if (!pauseMenuOpen)
		{
			if (this.dart != null)
			{
				if (this.gameFinished)
				{
					return;
				}
				if (Dart.isLevelComplete())
				{
					if (this.stage.hitPercent == 100)
					{
						// When getLoops returns 0, animation 0 moves to 1, animation 1 is
						// restarted, and animation 2 moves to the next level; the key handlers set
						// animation 2. The sequence then advances by 40.
						if (this.bonusAnimation.getLoops() == 0)
						{
							switch (this.bonusAnimation.animationIndex)
							{
							case 0:
								if (this.bonusAnimation.getLoops() == 0)
								{
									this.bonusAnimation.setAnimation(1);
								}
								break;
							case 1:
								this.bonusAnimation.setAnimation(1);
								break;
							case 2:
								this.advance();
								this.dart.update();
							}
						}
						this.bonusAnimation.advance(40);
						return;
					}
				}
				else if (Dart.isGameOver())
				{
					// Example with a 240 px screen and a 160 px box: bannerX goes 240, 160, 80, 0.
					// At 0 the box centre of 80 is at or left of centre 120, so it holds for 10
					// frames, then moves to -80 and -160, where -160 + 160 <= 0 restarts the
					// level.
					if (bannerX + (MainMenuScreen.animSprites[6].getWidth(0) >> 1) <= MainCanvas.centerX && this.sliderTicks < 10)
					{
						++this.sliderTicks;
					}
					else
					{
						bannerX -= 80;
					}

					if (bannerX + MainMenuScreen.animSprites[6].getWidth(0) <= 0)
					{
						this.reset();
						this.dart.update();
						return;
					}
				}
				else
				{
					this.dart.update();
					if (sideDartsInFlight && !Dart.aimReady && this.leftDart != null && this.rightDart != null)
					{
						if (this.leftDart != null)
						{
							this.leftDart.update();
						}

						if (this.rightDart != null)
						{
							this.rightDart.update();
						}
					}
				}
			}
		}
	}

	/**
	 * Key codes are handled by value. In the pause menu, 1 or 18 moves the selection back and 6 or
	 * 24 moves it forward, wrapping within 32 to 35. Keys 8, 21 and 27 act on the highlighted
	 * entry, while 27 also confirms a prompt and 29 cancels one.
	 */
	public final void handleKeyReleased(byte key)
	{
		if (pauseMenuOpen)
		{
			switch (key)
			{
			case 1:
			case 18:
				// Example: on a 240 px screen the panel must reach 160 px, which takes 11 paints
				// of +15 from 0.
				if (this.quitPromptOpen || this.submitPromptOpen || this.slideWidth < (MainCanvas.screenWidth << 1) / 3)
				{
					return;
				}

				this.canvas.mainMenu.selection--;
				// Example: 32 minus 1 is 31, which is below 32, so the selection wraps to 35.
				if (this.canvas.mainMenu.selection < 32)
				{
					this.canvas.mainMenu.selection = 35;
					return;
				}
				return;
			case 6:
			case 24:
				if (this.quitPromptOpen || this.submitPromptOpen || this.slideWidth < (MainCanvas.screenWidth << 1) / 3)
				{
					return;
				}

				this.canvas.mainMenu.selection++;
				if (this.canvas.mainMenu.selection > 35)
				{
					this.canvas.mainMenu.selection = 32;
					return;
				}
				return;
			case 8:
			case 21:
				break;
			case 27:
				// Prompt actions wait until the menu slide has finished (slideX 0). A nonzero
				// score switches to the submit prompt with text 31; a zero score returns straight
				// to menu state 7, with selection 70 or 8 depending on GameMIDlet.upsellEnabled.
				if (this.quitPromptOpen)
				{
					if (this.canvas.mainMenu.slideX != 0)
					{
						return;
					}

					this.quitPromptOpen = false;
					if (score != 0)
					{
						this.submitPromptOpen = true;
						this.canvas.mainMenu.resetSlide();
						this.canvas.mainMenu.textPanel.setText(31, (MainCanvas.screenWidth << 1) / 3, this.canvas.mainMenu.dialogRows);
					}
					else
					{
						MainMenuScreen.pendingScore = 0;
						score = 0;
						this.releaseShadow();
						MainCanvas.playSound(0);
						this.canvas.mode = 0;
						this.canvas.mainMenu.state = 7;
						if (GameMIDlet.upsellEnabled)
						{
							this.canvas.mainMenu.selection = 70;
						}
						else
						{
							this.canvas.mainMenu.selection = 8;
						}
						pauseMenuOpen = false;
						this.quitPromptOpen = false;
						this.submitPromptOpen = false;
					}
				}
				else
				{
					if (this.submitPromptOpen)
					{
						System.out.println("submitScoreConfirmation--->" + this.submitPromptOpen);
						if (this.canvas.mainMenu.slideX != 0)
						{
							return;
						}

						// The score moves into pendingScore and is cleared. A nonzero value starts
						// name entry in state 9; zero goes to state 10.
						MainMenuScreen.pendingScore = score;
						score = 0;
						this.canvas.mode = 0;
						if (MainMenuScreen.pendingScore != 0)
						{
							this.canvas.mainMenu.returnToMain = true;
							this.canvas.setFont(MainMenuScreen.uiSprites);
							this.canvas.mainMenu.listScreen.startNameEntry(MainMenuScreen.pendingScore);
							this.canvas.mainMenu.state = 9;
							this.releaseShadow();
						}
						else
						{
							this.canvas.mainMenu.returnToMain = true;
							this.canvas.mainMenu.state = 10;
						}

						pauseMenuOpen = false;
						this.submitPromptOpen = false;
					}
				}
				break;
			case 29:
				// From the quit prompt, key 29 goes back to the pause menu. From the submit
				// prompt, it discards the score and leaves exactly as a zero-score quit does.
				if (this.quitPromptOpen)
				{
					if (this.canvas.mainMenu.slideX != 0)
					{
						return;
					}

					this.quitPromptOpen = false;
					this.submitPromptOpen = false;
					return;
				}

				if (this.submitPromptOpen)
				{
					if (this.canvas.mainMenu.slideX != 0)
					{
						return;
					}

					MainMenuScreen.pendingScore = 0;
					score = 0;
					this.releaseShadow();
					MainCanvas.playSound(0);
					this.canvas.mode = 0;
					this.canvas.mainMenu.state = 7;
					if (GameMIDlet.upsellEnabled)
					{
						this.canvas.mainMenu.selection = 70;
					}
					else
					{
						this.canvas.mainMenu.selection = 8;
					}
					pauseMenuOpen = false;
					this.quitPromptOpen = false;
					this.submitPromptOpen = false;
					return;
				}
				return;
			default:
				return;
			}

			// keys 8, 21 and 27 fall through to here and act on the highlighted menu entry
			if (this.quitPromptOpen || this.submitPromptOpen || this.slideWidth < (MainCanvas.screenWidth << 1) / 3)
			{
				return;
			}

			// Example: selectedItem 2 gives entry 34. Entry 32 closes the pause menu, 33 toggles
			// sound, 34 switches to menu state 11 with the panel text, and 35 clears the tutorial
			// step and opens the quit prompt with text 51.
			this.canvas.mainMenu.selection = 32;
			this.canvas.mainMenu.selection += MainCanvas.selectedItem;
			switch (this.canvas.mainMenu.selection)
			{
			case 32:
				pauseMenuOpen = false;
				this.submitPromptOpen = false;
				this.quitPromptOpen = false;
				break;
			case 33:
				// The assignment flips soundEnabled and the if tests the new value: turning sound
				// on plays sound 3, turning it off stops sound.
				if (MainCanvas.soundEnabled = !MainCanvas.soundEnabled)
				{
					MainCanvas.playSound(3);
				}
				else
				{
					MainCanvas.stopSound();
				}
				break;
			case 34:
				this.canvas.mode = 0;
				this.canvas.mainMenu.state = 11;
				this.canvas.mainMenu.resetSlide();
				this.canvas.mainMenu.textPanel.setText(this.canvas.mainMenu.panelRows);
				break;
			case 35:
				Dart.tutorialStep = 0;
				this.quitPromptOpen = true;
				this.canvas.mainMenu.resetSlide();
				this.canvas.mainMenu.textPanel.setText(51, MainCanvas.screenWidth - (this.canvas.mainMenu.textPad << 2), this.canvas.mainMenu.dialogRows);
			}

		}
		else if (this.dart != null)
		{
			// Outside the pause menu, each release goes to the dart first and is then handled at
			// screen level.
			this.dart.onKeyReleased(key);
			if (this.gameFinished)// all levels are complete
			{
				// Key 8 or 21 clears the completion state and opens the pause menu directly on the
				// submit-score prompt with text 31.
				if (key == 8 || key == 21)
				{
					this.canvas.mainMenu.listScreen.reset();
					Dart.clearLevelComplete();
					this.bannerVisible = false;
					this.gameFinished = false;
					Dart.tutorialStep = 0;
					this.submitPromptOpen = true;
					pauseMenuOpen = true;
					this.canvas.mainMenu.resetSlide();
					this.canvas.mainMenu.textPanel.setText(31, (MainCanvas.screenWidth << 1) / 3, this.canvas.mainMenu.dialogRows);
				}

				return;
			}

			// Keys 8 and 21 go on to the shared level-complete block after the switch, 29 may
			// restart, 27 may advance or pause, and all other keys end here.
			switch (key)
			{
			case 8:
				break;
			case 21:
				break;
			case 29:
				// After a full clear, restarting needs the bonus sequence to be at animation 1.
				// Otherwise bannerX must be at or left of the banner's centred position, which
				// holds after the level-complete slide or once the game-over banner has moved in.
				if (this.stage.hitPercent == 100)
				{
					if (this.bonusAnimation.animationIndex == 1)
					{
						this.reset();
						this.canvas.mainMenu.listScreen.reset();
					}

					return;
				}

				if (bannerX <= MainCanvas.centerX - (this.hudSprites[0].getWidth(0) >> 1))
				{
					this.reset();
					this.canvas.mainMenu.listScreen.reset();
					return;
				}
				break;
			case 27:
				// After a full clear, key 27 sets animation 2 once animation 1 is showing, and
				// update then advances. After a partial clear, it advances immediately once the
				// banner has settled.
				if (Dart.isLevelComplete())
				{
					if (this.stage.hitPercent == 100)
					{
						if (this.bonusAnimation.animationIndex == 1)
						{
							this.bonusAnimation.setAnimation(2);
							bannerX = MainCanvas.screenWidth;
							this.sliderTicks = 0;
							this.canvas.mainMenu.listScreen.reset();
						}

						return;
					}

					if (bannerX <= MainCanvas.centerX - (this.hudSprites[0].getWidth(0) >> 1))
					{
						this.advance();
						this.dart.update();
						bannerX = MainCanvas.screenWidth;
						this.sliderTicks = 0;
						this.canvas.mainMenu.listScreen.reset();
						return;
					}

					return;
				}

				if (key == 27)
				{
					// Pausing is refused during the tutorial, after game over and during the demo
					// throw. Opening the pause menu sets slideWidth to 0 so the panel slides in,
					// and highlights entry 32.
					if (Dart.tutorialStep == 0 && !Dart.isGameOver() && key != 8 && key != 8 && !Dart.demoThrow)
					{
						pauseMenuOpen = true;
						MainCanvas.stopSound();
						this.slideWidth = 0;
						this.canvas.mainMenu.selection = 32;
						return;
					}

					return;
				}
				break;
			default:
				return;
			}
			// Repeats key 27's level-complete handling for keys 8 and 21.
			if (Dart.isLevelComplete())
			{
				if (this.stage.hitPercent == 100)
				{
					if (this.bonusAnimation.animationIndex == 1)
					{
						this.bonusAnimation.setAnimation(2);
						bannerX = MainCanvas.screenWidth;
						this.sliderTicks = 0;
						this.canvas.mainMenu.listScreen.reset();
					}

					return;
				}

				if (bannerX <= MainCanvas.centerX - (this.hudSprites[0].getWidth(0) >> 1))
				{
					this.advance();
					this.dart.update();
					bannerX = MainCanvas.screenWidth;
					this.sliderTicks = 0;
					this.canvas.mainMenu.listScreen.reset();
					return;
				}

				return;
			}
		}

	}

	/**
	 * When cheatUnlocked is set outside the demo, keys 3 and 10 lower or raise the stage's dart
	 * count, with a floor of 1. Key 29 reaches the dart during play, but after a level is complete
	 * it does so only under the same readiness rule the release handler uses.
	 */
	public final void handleKeyPressed(byte key)
	{
		if (!pauseMenuOpen && !this.gameFinished)
		{
			switch (key)
			{
			case 3:
				if (this.stage.dartCount > 1 && !Dart.demoThrow && MainMenuScreen.cheatUnlocked)
				{
					this.stage.dartCount--;
				}
				break;
			case 10:
				if (!Dart.demoThrow && MainMenuScreen.cheatUnlocked)
				{
					this.stage.dartCount++;
				}
				break;
			}

			if (this.dart != null)
			{
				if (key == 29)
				{
					if (!Dart.isLevelComplete())
					{
						this.dart.onKeyPressed(key);
						return;
					}
					// A full clear needs animation 1 to be showing, and any other clear needs the
					// banner at or left of its centred position; otherwise the key is dropped.
					if (this.stage.hitPercent == 100 ? (this.bonusAnimation.animationIndex != 1) : ( bannerX > MainCanvas.centerX - (this.hudSprites[0].getWidth(0) >> 1)))
					{
						return;
					}
				}
				this.dart.onKeyPressed(key);
			}
		}

	}

	public final Stage getStage()
	{
		return this.stage;
	}

	/**
	 * Draws a pause panel six rows tall that ends one row above the bottom of the screen, with a
	 * title (text 62), a divider, and one row each for entries 32 to 35. The text x follows
	 * slideWidth, so the labels slide in with the box. Each row's position is stored in MainCanvas
	 * slot fields for later use.
	 */
	private void paintPauseMenu(Graphics graphics)
	{
		this.canvas.setFont(MainMenuScreen.fonts);
		this.lineHeight = (this.canvas.getFontHeight() << 1) + (this.canvas.getFontHeight() >> 1);
		String label;
		int item;
		int rows;
		int boxTop;

		if (System.currentTimeMillis() > blinkDelay >> 1)
		{
			this.slideWidth += 15;
		}

		if (this.slideWidth > MainCanvas.screenWidth - 10)
		{
			this.slideWidth = MainCanvas.screenWidth - 10;
		}

		int startX = -MainCanvas.screenWidth - 2;
		byte boxLeft = 5;
		rows = 6;
		// Example: a 12 px font gives lineHeight 24 + 6 = 30; on a 320 px screen boxTop = 320 - 7
		// * 30 = 110, with a panel 180 px high.
		boxTop = MainCanvas.screenHeight - this.lineHeight * (rows + 1);
		graphics.setColor(0);
		TextGame.fillRoundRect(graphics, boxLeft, boxTop, this.slideWidth, this.lineHeight * rows, 8, 8);
		graphics.setColor(9988166);
		TextGame.fillRoundRect(graphics, boxLeft + 2, boxTop + 2, this.slideWidth - (2 << 1), this.lineHeight * rows - (2 << 1), 4, 4);
		int textX = startX + this.slideWidth;
		boxTop += this.lineHeight >> 1;
		String title = this.canvas.getText(62);
		this.canvas.drawText(graphics, title, textX + (this.slideWidth >> 1) - (this.canvas.stringWidth(title) >> 1) + 4, boxTop, MainCanvas.anchorTopLeft);
		graphics.setColor(0);
		TextGame.drawLine(graphics, boxLeft + 2, boxTop + this.canvas.getFontHeight() + 2, this.slideWidth + 2, boxTop + this.canvas.getFontHeight() + 2);
		int firstRowY = boxTop + this.lineHeight;
		int row = 0;

		for (item = 32; item <= 35; ++item)
		{
			if (this.canvas.mainMenu.selection == item)
			{
				graphics.setColor(12555637);
				graphics.fillRect(boxLeft + 2, firstRowY + this.lineHeight * row, this.slideWidth - (2 << 1), this.lineHeight);
				label = this.canvas.getText(item);
				// The sound entry gets a suffix, text 56 when sound is on and 58 when off, and the
				// marker sprite is placed 10 px to the right of the full label.
				if (this.canvas.mainMenu.selection == 33)
				{
					if (MainCanvas.soundEnabled)
					{
						label = label + this.canvas.getText(56);
					}
					else
					{
						label = label + this.canvas.getText(58);
					}
				}

				MainMenuScreen.animSprites[0].draw(graphics, textX + (this.slideWidth >> 1) - (this.canvas.stringWidth(label) >> 1) + this.canvas.stringWidth(label) + 10, firstRowY + this.lineHeight * row + ((this.lineHeight >> 1) - (MainMenuScreen.animSprites[0].getHeight(0) >> 1)), 0);
			}
			else
			{
				label = this.canvas.getText(item);
				if (item == 33)
				{
					if (MainCanvas.soundEnabled)
					{
						label = label + this.canvas.getText(56);
					}
					else
					{
						label = label + this.canvas.getText(58);
					}
				}
			}

			this.canvas.drawText(graphics, label, textX + (this.slideWidth >> 1) - (this.canvas.stringWidth(label) >> 1) + (2 << 1), firstRowY + this.lineHeight * row + ((this.lineHeight >> 1) - (this.canvas.getFontHeight() >> 1)), MainCanvas.anchorTopLeft);
			// Subtraction binds tighter than the shift, so this centres the slot: (screenWidth -
			// slotWidth) / 2.
			MainCanvas.slotX = MainCanvas.screenWidth - MainCanvas.slotWidth >> 1;
			MainCanvas.slotYs[row] = firstRowY + this.lineHeight * row;
			MainCanvas.slotHeight = this.lineHeight;
			++row;
		}

	}

	/**
	 * Drops the shadow image on paths that leave play for the menus; the next paint that needs it
	 * loads it again.
	 */
	private static void releaseShadow()
	{
		if (shadowImage != null)
		{
			shadowImage = null;
		}

	}
}
