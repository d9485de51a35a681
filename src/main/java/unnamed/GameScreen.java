package unnamed;

import game.GameMIDlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen
{

	public Panel panel;
	public Panel leftPanel;
	public Panel rightPanel;
	public Stage stage;
	public static int screenId;
	public static Sprite[] tiles;
	public static Sprite[] fonts;
	public static Sprite[] icons;
	public static Sprite[] digits;
	public static Sprite[] labels;
	private Sprite[] hudSprites;
	private Sprite[] mapSprites;
	private String text;
	private long lastBlinkTime = 0L;
	private static byte blinkDelay = 100;
	public static int valueX = Display2.screenWidth;
	public int sliderTicks = 0;
	public Display2 canvas;
	private int tickCount = 0;
	private static int offsetX = -3;
	private static int offsetY = -7;
	public static boolean showBanner = false;
	public static boolean confirming = false;
	public static int score = 0;
	private TileMap renderer;
	private MenuBar bonusMenu;
	public static boolean gameOver = false;
	/** When score is given to be Submit.. */
	private boolean scoreSubmitted = false;
	/** To show Stats */
	private boolean showingStats = false;
	/** paused game */
	public boolean paused = false;
	public boolean bannerVisible = false;
	private int slideOffset = Display2.screenWidth;
	private static Image shadowImage;
	private int blinkTick;
	private int topMargin = 10;
	public static Sprite[] buttons;
	public static int[] buttonX;
	public static int[] buttonY;
	private static int pulseTick = 0;
	private static int pulseMax = 20;
	int slideWidth = 0;
	private int lineHeight = 0;


	public GameScreen(Display2 canvas, int levelId)
	{
		this.canvas = canvas;
		GameScreen screen = this;
		screenId = levelId;

		Display2.stopSound();
		screen.stage = StageFactory.create(screenId);
		if (screen.hudSprites == null)
		{
			screen.hudSprites = SpriteLoader.loadSprites(5125);
		}

		if (screen.mapSprites == null)
		{
			screen.mapSprites = SpriteLoader.loadSprites(5124);
			screen.renderer = SpriteLoader.createTileMap();
			screen.renderer.setSprites(screen.mapSprites);
			screen.bonusMenu = new MenuBar();
			screen.bonusMenu.tileMap = screen.renderer;
			screen.resetMenu();
		}

		if (tiles == null)
		{
			tiles = SpriteLoader.loadSprites(2048);
		}

		if (digits == null)
		{
			digits = SpriteLoader.loadSprites(5121);
		}

		if (fonts == null)
		{
			fonts = SpriteLoader.loadSprites(5123);
		}

		if (icons == null)
		{
			icons = SpriteLoader.loadSprites(5126);
		}

		if (labels == null)
		{
			labels = SpriteLoader.loadSprites(5122);
		}

		screen.lastBlinkTime = System.currentTimeMillis();
		SpriteLoader.finishLoading();
		if (buttons == null)
		{
			buttons = SpriteLoader.loadSprites(17408);
			buttonX = new int[2];
			buttonY = new int[2];
			buttonX[0] = screen.topMargin;
			buttonY[0] = screen.topMargin;
			buttonX[1] = Display2.screenWidth - (screen.topMargin + buttons[0].width);
			buttonY[1] = screen.topMargin;
		}

		if (screen.panel == null)
		{
			screen.panel = new Panel(screen.canvas, StageFactory.originX + 18 + Item.marginX + offsetX, StageFactory.originY + 24 + Item.marginY + offsetY);
			screen.panel.activate();
		}

		if (levelId == 5133)
		{
			screen.canvas.gameScreen.resetPopup();
			screen.canvas.gameScreen.popup.open(44 + Panel.menuState, Display2.screenWidth - (screen.canvas.gameScreen.popupMargin << 1), screen.canvas.gameScreen.popupStyle);
			++Panel.menuState;
			Panel.launchPending = true;
		}
	}


	private void resetMenu()
	{
		if (this.bonusMenu != null)
		{
			this.bonusMenu.setState(0);
		}
	}

	public final void relayout()
	{
		if (this.panel != null)
		{
			this.panel.reset();
			this.panel.setOrigin(StageFactory.originX + 18 + Item.marginX + offsetX, StageFactory.originY + 24 + Item.marginY + offsetY);
			this.panel.activate();
			if (confirming)
			{
				this.leftPanel = new Panel(this.canvas, StageFactory.originX + 18 + Item.marginX + offsetX, StageFactory.originY + 24 + Item.marginY + offsetY);
				this.rightPanel = new Panel(this.canvas, StageFactory.originX + 18 + Item.marginX + offsetX, StageFactory.originY + 24 + Item.marginY + offsetY);
				this.leftPanel.reset();
				this.leftPanel.setOrigin(StageFactory.originX + 18 + Item.marginX + offsetX, StageFactory.originY + 24 + Item.marginY + offsetY);
				this.rightPanel.reset();
				this.rightPanel.setOrigin(StageFactory.originX + 18 + Item.marginX + offsetX, StageFactory.originY + 24 + Item.marginY + offsetY);
			}
			else
			{
				this.leftPanel = null;
				this.rightPanel = null;
			}

		}
	}

	public final void reset()
	{
		this.bannerVisible = false;
		Display2.stopSound();
		Panel.flashing = false;
		confirming = false;
		this.stage = null;
		System.gc();
		this.stage = StageFactory.create(screenId);
		if (this.panel != null)
		{
			Panel.powerUp = false;
			Panel.resetShotCount();
			Panel.resetLaunchCount();
			Panel.clearLevelComplete();
			Panel.clearGameOver();
			valueX = Display2.screenWidth;
			this.sliderTicks = 0;
		}

		this.relayout();
		gameOver = false;
		scoreSubmitted = false;
		showingStats = false;
		this.resetMenu();
	}

	public final void setScreen(int levelId)
	{
		this.slideOffset = Display2.screenWidth;
		screenId = levelId;
		this.reset();
		if (screenId == 5133)
		{
			this.canvas.gameScreen.resetPopup();
			this.canvas.gameScreen.popup.open(44 + Panel.menuState, Display2.screenWidth - (this.canvas.gameScreen.popupMargin << 1), this.canvas.gameScreen.popupStyle);
			++Panel.menuState;
			Panel.launchPending = true;
		}

	}

	public final void advance()
	{
		Display2.stopSound();
		if (!this.paused)
		{
			Panel.flashing = false;
			confirming = false;
			this.resetMenu();
			if (++screenId > 5182)
			{
				screenId = 5182;
				Progress.unlockedLevels = 50;
			}

			this.stage = StageFactory.create(screenId);
			if (this.panel != null)
			{
				Panel.resetShotCount();
				Panel.resetLaunchCount();
				Panel.clearLevelComplete();
				Panel.clearGameOver();
				valueX = Display2.screenWidth;
				this.sliderTicks = 0;
			}

			this.relayout();
		}
	}

	public final void clampScreen()
	{
		if (screenId + 1 - 5133 == Progress.unlockedLevels)
		{
			++Progress.unlockedLevels;
		}

		if (screenId + 1 > 5182)
		{
			screenId = 5182;
			Progress.unlockedLevels = 50;
		}

		this.canvas.gameScreen.scoreBar.reset();
		valueX = Display2.screenWidth;
	}

	final void paint(Graphics graphics)
	{
		Assets.drawArrows(graphics, Assets.backBuffer);
		Item[] items;
		if (Panel.flashing)
		{
			if (Panel.flashTicks % 2 == 0)
			{
				graphics.translate(0, Panel.flashMax - Panel.flashTicks);
			}
			else
			{
				graphics.translate(0, -1 * (Panel.flashMax - Panel.flashTicks));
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

		if (this.stage != null && this.stage.bonusPercent != 100 && !Panel.launchPending)
		{
			ItemList list;
			items = new Item[(list = this.stage.items).size];
			list.copyInto(items);
			if (shadowImage == null)
			{
				shadowImage = SpriteLoader.loadImage(10240);
			}

			graphics.drawImage(shadowImage, 0, Display2.screenHeight - shadowImage.getHeight(), 20);
			for (int i = 0; i < items.length; ++i)
			{
				items[i].paint(graphics);
			}

			if (!Panel.levelComplete && !Panel.gameOver)
			{
				if (Display2.selectedIndex == 0)
				{
					buttons[10].draw(graphics, buttonX[0], buttonY[0], 0);
				}
				else
				{
					buttons[2].draw(graphics, buttonX[0], buttonY[0], 0);
				}

				if (Display2.selectedIndex == 1)
				{
					buttons[11].draw(graphics, buttonX[1], buttonY[1], 0);
				}
				else
				{
					buttons[3].draw(graphics, buttonX[1], buttonY[1], 0);
				}
			}
		}

		if (this.panel != null)
		{
			if (this.stage.bonusPercent != 100)
			{
				this.panel.render(graphics);
			}

			if (showBanner && !Panel.aimReady && this.leftPanel != null && this.rightPanel != null && this.stage.bonusPercent != 100)
			{
				this.leftPanel.render(graphics);
				this.rightPanel.render(graphics);
			}

			int iconWidth = Assets.animSprites[3].frameWidth(0);
			long now = System.currentTimeMillis();

			if (confirming)
			{
				Assets.animSprites[3].draw(graphics, Display2.screenWidth - (iconWidth + 1), 1, 0);
			}
			else if (Panel.powerUp)
			{
				Assets.animSprites[4].draw(graphics, Display2.screenWidth - (iconWidth + 1), 1, 0);
			}

			if (confirming || Panel.powerUp)
			{
				if (now - this.lastBlinkTime < (long) (blinkDelay << 1))
				{
					graphics.setColor(16711680);
					TextGame.drawRect(graphics, Display2.screenWidth - (iconWidth + 1), 1, iconWidth - 1, Assets.animSprites[3].frameHeight(0) - 1);
				}
				else if (now - this.lastBlinkTime > (long) (blinkDelay << 2))
				{
					this.lastBlinkTime = System.currentTimeMillis();
				}
			}

			if (gameOver)
			{
				if (!this.showingStats && !this.scoreSubmitted)
				{
					this.paintStats(graphics);
					return;
				}
				this.canvas.gameScreen.drawFrame(graphics, 1, 3, 79, 5);
			}
			else
			{
				((TextGame) this.canvas).setFont(Messages.font);
				if (this.paused)
				{
					return;
				}

				if (Panel.isLevelComplete())
				{
					if (this.stage.bonusPercent == 100)
					{
						this.bonusMenu.paint(graphics);
						if (this.canvas.gameScreen.scoreBar != null && !this.paused)
						{
							this.canvas.gameScreen.scoreBar.paint(graphics);
						}

						if (this.bonusMenu.state == 1)
						{
							Assets.drawArrows(graphics, 3);
						}
					}
					else
					{
						this.hudSprites[0].draw(graphics, valueX, Display2.centerY - (this.hudSprites[0].frameHeight(0) >> 1) - 5, 0);
						if ((valueX -= 10) <= Display2.centerX - (this.hudSprites[0].frameWidth(0) >> 1))
						{
							System.out.println("Value = " + this.stage.bonusPercent);
							valueX = Display2.centerX - (this.hudSprites[0].frameWidth(0) >> 1);
							int lineY = Display2.centerY - (this.hudSprites[0].frameHeight(0) >> 1) + (this.hudSprites[0].frameHeight(0) >> 2);
							this.text = ((TextGame) this.canvas).getText(21);
							((TextGame) this.canvas).drawText(graphics, this.text, Display2.centerX - (((TextGame) this.canvas).stringWidth(this.text) >> 1), lineY, Display2.rowGap);
							this.text = ((TextGame) this.canvas).getText(22);
							lineY += ((TextGame) this.canvas).getFontHeight();
							((TextGame) this.canvas).drawText(graphics, this.text, Display2.centerX - (((TextGame) this.canvas).stringWidth(this.text) >> 1), lineY, Display2.rowGap);
							((TextGame) this.canvas).setFont(Assets.fonts);
							this.text = ((TextGame) this.canvas).getText(23) + this.stage.bonusPercent + "%";
							((TextGame) this.canvas).drawText(graphics, this.text, Display2.centerX - (((TextGame) this.canvas).stringWidth(this.text) >> 1), lineY + (((TextGame) this.canvas).getFontHeight() << 1), Display2.rowGap);
						}

						if (this.canvas.gameScreen.scoreBar != null && !this.paused && this.stage.bonusPercent != 100)
						{
							this.canvas.gameScreen.scoreBar.paint(graphics);
						}

						if (valueX == Display2.centerX - (this.hudSprites[0].frameWidth(0) >> 1))
						{
							Assets.drawArrows(graphics, 3);
						}
					}
				}
				else if (Panel.isGameOver())
				{
					int boxY = Display2.centerY - (Assets.animSprites[6].frameHeight(0) >> 1);
					Panel.endRound();
					Assets.animSprites[6].draw(graphics, Display2.centerX - (Assets.animSprites[6].frameWidth(0) >> 1), boxY, 0);
					this.text = ((TextGame) this.canvas).getText(24);
					((TextGame) this.canvas).drawText(graphics, this.text, Display2.centerX - (Assets.animSprites[6].frameWidth(0) >> 1) + (Assets.animSprites[6].frameWidth(0) >> 1), boxY + ((TextGame) this.canvas).getFontHeight(), Display2.textY);
					this.text = ((TextGame) this.canvas).getText(25);
					((TextGame) this.canvas).drawText(graphics, this.text, Display2.centerX - (Assets.animSprites[6].frameWidth(0) >> 1) + (Assets.animSprites[6].frameWidth(0) >> 1), boxY + ((TextGame) this.canvas).getFontHeight() + ((TextGame) this.canvas).getFontHeight(), Display2.textY);
				tickCount++;
					if (this.canvas.gameScreen.scoreBar != null && !this.paused && this.stage.bonusPercent != 100)
					{
						this.canvas.gameScreen.scoreBar.paint(graphics);
					}
				}
				else if (Panel.menuState != 0)
				{
					this.canvas.gameScreen.drawFrame(graphics, 79, 79, 37, 4);
				}
				else if (!Panel.launchPending)
				{
					if (this.canvas.gameScreen.scoreBar != null && !this.paused && this.stage.bonusPercent != 100)
					{
						this.canvas.gameScreen.scoreBar.paint(graphics);
					}

					Assets.drawArrows(graphics, 4);
				}

				((TextGame) this.canvas).setFont(Assets.uiSprites);

				if (!Panel.launchPending)
				{
					this.text = ((TextGame) this.canvas).getText(19);
					((TextGame) this.canvas).drawText(graphics, this.text + Panel.getShotCount() + "/" + this.stage.shotLimit, Display2.centerX - (((TextGame) this.canvas).stringWidth(this.text) >> 1), Display2.screenHeight - (((TextGame) this.canvas).getFontHeight() << 1) - 2, Display2.rowGap);
					this.text = ((TextGame) this.canvas).getText(18);
					((TextGame) this.canvas).drawText(graphics, this.text + score, Display2.centerX - (((TextGame) this.canvas).stringWidth(this.text) >> 1), Display2.screenHeight - ((TextGame) this.canvas).getFontHeight() - 2, Display2.rowGap);
					this.text = ((TextGame) this.canvas).getText(21);
					((TextGame) this.canvas).drawText(graphics, this.text + (screenId - 5133 + 1), 1, Display2.screenHeight - (((TextGame) this.canvas).getFontHeight() << 1) - 2, Display2.rowGap);
					if (!this.canvas.gameScreen.scoreBar.hidden && this.canvas.gameScreen.scoreBar != null)
					{
						int countX = this.canvas.gameScreen.scoreBar.paintAfter(graphics, ((TextGame) this.canvas).stringWidth(this.text));
						this.text = " = " + (this.stage.ballCount - Panel.getLaunchCount());
						((TextGame) this.canvas).drawText(graphics, this.text, countX, Display2.screenHeight - ((TextGame) this.canvas).getFontHeight() - 2, Display2.rowGap);
					}
				}
			}
		}
	}

	private void paintDialog(Graphics graphics)
	{
		if (this.paused)
		{
			this.slideOffset -= 20;
			if (this.slideOffset < 0)
			{
				this.slideOffset = 0;
			}
		}

		((TextGame) this.canvas).setFont(Messages.font);
		int boxHeight;
		int fontHeight = ((TextGame) this.canvas).getFontHeight();
		boxHeight = 60 + (fontHeight << 1) + (fontHeight + 2 << 1);
		if (boxHeight % 2 != 0)
		{
			++boxHeight;
		}

		int boxTop = Display2.centerY - (boxHeight >> 1);
		if (this.paused)
		{
			graphics.setColor(0);
			graphics.fillRoundRect(this.slideOffset + 1, boxTop, Display2.screenWidth - 2, boxHeight, 10, 10);
			graphics.setColor(15055992);
			graphics.fillRoundRect(this.slideOffset + 1 + 2, boxTop + 2, Display2.screenWidth - 2 - 4, boxHeight - 4, 5, 5);
			((TextGame) this.canvas).setFont(Assets.fonts);
			this.text = ((TextGame) this.canvas).getText(49);
			((TextGame) this.canvas).drawText(graphics, this.text, this.slideOffset + Display2.centerX - (((TextGame) this.canvas).stringWidth(this.text) >> 1), Display2.centerY - (boxHeight >> 2), Display2.rowGap);
			this.text = ((TextGame) this.canvas).getText(50);
			((TextGame) this.canvas).drawText(graphics, this.text, this.slideOffset + (Display2.centerX - (((TextGame) this.canvas).stringWidth(this.text) >> 1)), Display2.centerY - (boxHeight >> 2) + fontHeight + fontHeight / 2, Display2.rowGap);
		}

		((TextGame) this.canvas).setFont(Assets.fonts);
		((TextGame) this.canvas).stringWidth(this.text);
		((TextGame) this.canvas).stringWidth(this.text);
		int y;
		if (this.slideOffset == 0)
		{
			y = Display2.centerY - (boxHeight >> 1);
			this.canvas.gameScreen.drawArrow(graphics, Display2.screenWidth - Assets.animSprites[1].frameWidth(0), y - (Assets.animSprites[1].frameHeight(0) >> 1) - 6);
		}

		if (this.paused)
		{
			((TextGame) this.canvas).setFont(Assets.fonts);
			boxHeight = ((TextGame) this.canvas).getFontHeight();
			y = Display2.screenHeight;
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
					((TextGame) this.canvas).drawText(graphics, ((TextGame) this.canvas).getText(37), Display2.centerX, y, Display2.textYOffset);
				}

				++this.blinkTick;
			}
		}
	}

	public final void update()
	{
		Assets.advanceLayers();
		if (!gameOver)
		{
			if (this.panel != null)
			{
				if (this.paused)
				{
					return;
				}
				if (Panel.isLevelComplete())
				{
					if (this.stage.bonusPercent == 100)
					{
						if (this.bonusMenu.getTimer() == 0)
						{
							switch (this.bonusMenu.state)
							{
							case 0:
								if (this.bonusMenu.getTimer() == 0)
								{
									this.bonusMenu.setState(1);
								}
								break;
							case 1:
								this.bonusMenu.setState(1);
								break;
							case 2:
								this.advance();
								this.panel.update();
							}
						}
						this.bonusMenu.tick(40);
						return;
					}
				}
				else if (Panel.isGameOver())
				{
					if (valueX + (Assets.animSprites[6].frameWidth(0) >> 1) <= Display2.centerX && this.sliderTicks < 10)
					{
						++this.sliderTicks;
					}
					else
					{
						valueX -= 80;
					}

					if (valueX + Assets.animSprites[6].frameWidth(0) <= 0)
					{
						this.reset();
						this.panel.update();
						return;
					}
				}
				else
				{
					this.panel.update();
					if (showBanner && !Panel.aimReady && this.leftPanel != null && this.rightPanel != null)
					{
						if (this.leftPanel != null)
						{
							this.leftPanel.update();
						}

						if (this.rightPanel != null)
						{
							this.rightPanel.update();
						}
					}
				}
			}
		}
	}

	public final void handleKey(byte key)
	{
		if (gameOver)
		{
			switch (key)
			{
			case 1:
			case 18:
				if (this.showingStats || this.scoreSubmitted || this.slideWidth < (Display2.screenWidth << 1) / 3)
				{
					return;
				}

				this.canvas.gameScreen.menuItem--;
				if (this.canvas.gameScreen.menuItem < 32)
				{
					this.canvas.gameScreen.menuItem = 35;
					return;
				}
				return;
			case 6:
			case 24:
				if (this.showingStats || this.scoreSubmitted || this.slideWidth < (Display2.screenWidth << 1) / 3)
				{
					return;
				}

				this.canvas.gameScreen.menuItem++;
				if (this.canvas.gameScreen.menuItem > 35)
				{
					this.canvas.gameScreen.menuItem = 32;
					return;
				}
				return;
			case 8:
			case 21:
				break;
			case 27:
				if (this.showingStats)
				{
					if (this.canvas.gameScreen.animationTicks != 0)
					{
						return;
					}

					this.showingStats = false;
					if (score != 0)
					{
						this.scoreSubmitted = true;
						this.canvas.gameScreen.resetPopup();
						this.canvas.gameScreen.popup.open(31, (Display2.screenWidth << 1) / 3, this.canvas.gameScreen.popupStyle);
					}
					else
					{
						Assets.subMenuIndex = 0;
						score = 0;
						this.releaseShadow();
						Display2.playSound(0);
						this.canvas.mode = 0;
						this.canvas.gameScreen.screenState = 7;
						if (GameMIDlet.upsellEnabled)
						{
							this.canvas.gameScreen.menuItem = 70;
						}
						else
						{
							this.canvas.gameScreen.menuItem = 8;
						}
						gameOver = false;
						this.showingStats = false;
						this.scoreSubmitted = false;
					}
				}
				else
				{
					if (this.scoreSubmitted)
					{
						System.out.println("submitScoreConfirmation--->" + this.scoreSubmitted);
						if (this.canvas.gameScreen.animationTicks != 0)
						{
							return;
						}

						Assets.subMenuIndex = score;
						score = 0;
						this.canvas.mode = 0;
						if (Assets.subMenuIndex != 0)
						{
							this.canvas.gameScreen.returning = true;
							((TextGame) this.canvas).setFont(Assets.uiSprites);
							this.canvas.gameScreen.scoreEntry.submit(Assets.subMenuIndex);
							this.canvas.gameScreen.screenState = 9;
							this.releaseShadow();
						}
						else
						{
							this.canvas.gameScreen.returning = true;
							this.canvas.gameScreen.screenState = 10;
						}

						gameOver = false;
						this.scoreSubmitted = false;
					}
				}
				break;
			case 29:
				if (this.showingStats)
				{
					if (this.canvas.gameScreen.animationTicks != 0)
					{
						return;
					}

					this.showingStats = false;
					this.scoreSubmitted = false;
					return;
				}

				if (this.scoreSubmitted)
				{
					if (this.canvas.gameScreen.animationTicks != 0)
					{
						return;
					}

					Assets.subMenuIndex = 0;
					score = 0;
					this.releaseShadow();
					Display2.playSound(0);
					this.canvas.mode = 0;
					this.canvas.gameScreen.screenState = 7;
					if (GameMIDlet.upsellEnabled)
					{
						this.canvas.gameScreen.menuItem = 70;
					}
					else
					{
						this.canvas.gameScreen.menuItem = 8;
					}
					gameOver = false;
					this.showingStats = false;
					this.scoreSubmitted = false;
					return;
				}
				return;
			default:
				return;
			}

			// keys 8, 21 and 27 fall through to here and act on the highlighted menu entry
			if (this.showingStats || this.scoreSubmitted || this.slideWidth < (Display2.screenWidth << 1) / 3)
			{
				return;
			}

			this.canvas.gameScreen.menuItem = 32;
			this.canvas.gameScreen.menuItem += Display2.selectedItem;
			switch (this.canvas.gameScreen.menuItem)
			{
			case 32:
				gameOver = false;
				this.scoreSubmitted = false;
				this.showingStats = false;
				break;
			case 33:
				if (Display2.soundEnabled = !Display2.soundEnabled)
				{
					Display2.playSound(3);
				}
				else
				{
					Display2.stopSound();
				}
				break;
			case 34:
				this.canvas.mode = 0;
				this.canvas.gameScreen.screenState = 11;
				this.canvas.gameScreen.resetPopup();
				this.canvas.gameScreen.popup.restore(this.canvas.gameScreen.savedPopup);
				break;
			case 35:
				Panel.menuState = 0;
				this.showingStats = true;
				this.canvas.gameScreen.resetPopup();
				this.canvas.gameScreen.popup.open(51, Display2.screenWidth - (this.canvas.gameScreen.popupMargin << 2), this.canvas.gameScreen.popupStyle);
			}

		}
		else if (this.panel != null)
		{
			this.panel.onKeyReleased(key);
			if (this.paused)// flag enabled for game paused
			{
				if (key == 8 || key == 21)
				{
					this.canvas.gameScreen.scoreEntry.clear();
					Panel.clearLevelComplete();
					this.bannerVisible = false;
					this.paused = false;
					Panel.menuState = 0;
					this.scoreSubmitted = true;
					gameOver = true;
					this.canvas.gameScreen.resetPopup();
					this.canvas.gameScreen.popup.open(31, (Display2.screenWidth << 1) / 3, this.canvas.gameScreen.popupStyle);
				}

				return;
			}

			switch (key)
			{
			case 8:
				break;
			case 21:
				break;
			case 29:
				if (this.stage.bonusPercent == 100)
				{
					if (this.bonusMenu.state == 1)
					{
						this.reset();
						this.canvas.gameScreen.scoreEntry.clear();
					}

					return;
				}

				if (valueX <= Display2.centerX - (this.hudSprites[0].frameWidth(0) >> 1))
				{
					this.reset();
					this.canvas.gameScreen.scoreEntry.clear();
					return;
				}
				break;
			case 27:
				if (Panel.isLevelComplete())
				{
					if (this.stage.bonusPercent == 100)
					{
						if (this.bonusMenu.state == 1)
						{
							this.bonusMenu.setState(2);
							valueX = Display2.screenWidth;
							this.sliderTicks = 0;
							this.canvas.gameScreen.scoreEntry.clear();
						}

						return;
					}

					if (valueX <= Display2.centerX - (this.hudSprites[0].frameWidth(0) >> 1))
					{
						this.advance();
						this.panel.update();
						valueX = Display2.screenWidth;
						this.sliderTicks = 0;
						this.canvas.gameScreen.scoreEntry.clear();
						return;
					}

					return;
				}

				if (key == 27)
				{
					if (Panel.menuState == 0 && !Panel.isGameOver() && key != 8 && key != 8 && !Panel.launchPending)
					{
						gameOver = true;
						Display2.stopSound();
						this.slideWidth = 0;
						this.canvas.gameScreen.menuItem = 32;
						return;
					}

					return;
				}
				break;
			default:
				return;
			}
			if (Panel.isLevelComplete())
			{
				if (this.stage.bonusPercent == 100)
				{
					if (this.bonusMenu.state == 1)
					{
						this.bonusMenu.setState(2);
						valueX = Display2.screenWidth;
						this.sliderTicks = 0;
						this.canvas.gameScreen.scoreEntry.clear();
					}

					return;
				}

				if (valueX <= Display2.centerX - (this.hudSprites[0].frameWidth(0) >> 1))
				{
					this.advance();
					this.panel.update();
					valueX = Display2.screenWidth;
					this.sliderTicks = 0;
					this.canvas.gameScreen.scoreEntry.clear();
					return;
				}

				return;
			}
		}

	}

	public final void handleKeyReleased(byte key)
	{
		if (!gameOver && !this.paused)
		{
			switch (key)
			{
			case 3:
				if (this.stage.ballCount > 1 && !Panel.launchPending && Assets.cheatUnlocked)
				{
					this.stage.ballCount--;
				}
				break;
			case 10:
				if (!Panel.launchPending && Assets.cheatUnlocked)
				{
					this.stage.ballCount++;
				}
				break;
			}

			if (this.panel != null)
			{
				if (key == 29)
				{
					if (!Panel.isLevelComplete())
					{
						this.panel.onKeyPressed(key);
						return;
					}
					if (this.stage.bonusPercent == 100 ? (this.bonusMenu.state != 1) : ( valueX > Display2.centerX - (this.hudSprites[0].frameWidth(0) >> 1)))
					{
						return;
					}
				}
				this.panel.onKeyPressed(key);
			}
		}

	}

	public final Stage getStage()
	{
		return this.stage;
	}

	private void paintStats(Graphics graphics)
	{
		((TextGame) this.canvas).setFont(Assets.fonts);
		this.lineHeight = (((TextGame) this.canvas).getFontHeight() << 1) + (((TextGame) this.canvas).getFontHeight() >> 1);
		String label;
		int item;
		int rows;
		int boxTop;

		if (System.currentTimeMillis() > (long) (blinkDelay >> 1))
		{
			this.slideWidth += 15;
		}

		if (this.slideWidth > Display2.screenWidth - 10)
		{
			this.slideWidth = Display2.screenWidth - 10;
		}

		int startX = -Display2.screenWidth - 2;
		byte boxLeft = 5;
		rows = 6;
		boxTop = Display2.screenHeight - this.lineHeight * (rows + 1);
		graphics.setColor(0);
		TextGame.fillRoundRect(graphics, boxLeft, boxTop, this.slideWidth, this.lineHeight * rows, 8, 8);
		graphics.setColor(9988166);
		TextGame.fillRoundRect(graphics, boxLeft + 2, boxTop + 2, this.slideWidth - (2 << 1), this.lineHeight * rows - (2 << 1), 4, 4);
		int textX = startX + this.slideWidth;
		boxTop += this.lineHeight >> 1;
		String title = ((TextGame) this.canvas).getText(62);
		((TextGame) this.canvas).drawText(graphics, title, textX + (this.slideWidth >> 1) - (((TextGame) this.canvas).stringWidth(title) >> 1) + 4, boxTop, Display2.rowGap);
		graphics.setColor(0);
		TextGame.drawLine(graphics, boxLeft + 2, boxTop + ((TextGame) this.canvas).getFontHeight() + 2, this.slideWidth + 2, boxTop + ((TextGame) this.canvas).getFontHeight() + 2);
		int firstRowY = boxTop + this.lineHeight;
		int row = 0;

		for (item = 32; item <= 35; ++item)
		{
			if (this.canvas.gameScreen.menuItem == item)
			{
				graphics.setColor(12555637);
				graphics.fillRect(boxLeft + 2, firstRowY + this.lineHeight * row, this.slideWidth - (2 << 1), this.lineHeight);
				label = ((TextGame) this.canvas).getText(item);
				if (this.canvas.gameScreen.menuItem == 33)
				{
					if (Display2.soundEnabled)
					{
						label = label + ((TextGame) this.canvas).getText(56);
					}
					else
					{
						label = label + ((TextGame) this.canvas).getText(58);
					}
				}

				Assets.animSprites[0].draw(graphics, textX + (this.slideWidth >> 1) - (((TextGame) this.canvas).stringWidth(label) >> 1) + ((TextGame) this.canvas).stringWidth(label) + 10, firstRowY + this.lineHeight * row + ((this.lineHeight >> 1) - (Assets.animSprites[0].frameHeight(0) >> 1)), 0);
			}
			else
			{
				label = ((TextGame) this.canvas).getText(item);
				if (item == 33)
				{
					if (Display2.soundEnabled)
					{
						label = label + ((TextGame) this.canvas).getText(56);
					}
					else
					{
						label = label + ((TextGame) this.canvas).getText(58);
					}
				}
			}

			((TextGame) this.canvas).drawText(graphics, label, textX + (this.slideWidth >> 1) - (((TextGame) this.canvas).stringWidth(label) >> 1) + (2 << 1), firstRowY + this.lineHeight * row + ((this.lineHeight >> 1) - (((TextGame) this.canvas).getFontHeight() >> 1)), Display2.rowGap);
			Display2.originX = Display2.screenWidth - Display2.areaWidth >> 1;
			Display2.originYs[row] = firstRowY + this.lineHeight * row;
			Display2.areaHeight = this.lineHeight;
			++row;
		}

	}

	private static void releaseShadow()
	{
		if (shadowImage != null)
		{
			shadowImage = null;
		}

	}
}
