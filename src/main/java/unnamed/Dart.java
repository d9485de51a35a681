/*
 * Simulates one throwable dart on a tile board in 16.16 fixed point. While aiming, the heading
 * turns by key or tutorial sweep and a charge pulses; releasing the launch key turns that charge
 * into speed along the heading. Each flight update adds constant downward gravity, ray-casts the
 * step against nearby tiles and applies the tile's effect (consume, bounce, stop, split into
 * shots, drop flames, blast or harden neighbours), then re-derives speed and heading from the
 * velocity. Shots, flames, queued blasts, hit and launch counters and the end-of-level flags are
 * static and shared by every dart, and checkLevelEnd runs once all darts are resting. render also
 * advances the shake countdown, so update and render must both run each frame.
 */
package unnamed;

import static unnamed.HudMenu.fixedAbs;
import static unnamed.HudMenu.fixedDiv;
import static unnamed.HudMenu.fixedMul;
import static unnamed.HudMenu.fixedSqrt;
import static unnamed.HudMenu.fixedToInt;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Each instance owns its aim and flight state. GameScreen reaches this class through its dart,
 * leftDart and rightDart fields, whose private fields are read and written here.
 */
public final class Dart {
	
	// angles are degrees in 16.16 fixed point; the value 4 stands for a zero angle
	private static int angle90 = 5898240;

	private static int angle180 = 11796480;

	private static int angle270 = 17694720;
	
	private static int angle360 = 23592960;
	
	/**
	 * 2.0 in 16.16, used to halve the guide widths in updateAimGuide.
	 */
	private static int fixedTwo = 2 << 16;
	
	/**
	 * Speed in pixels per update as 16.16. Launch sets it from charge, each bounce cuts it, and it
	 * is recomputed from the velocity after every move; resetBall stores 4 for a resting dart.
	 */
	private int power = 35*65536;
	
	/**
	 * Current direction. reset(), called by the constructor, replaces this initial value with
	 * savedHeading, so the first aim starts at 4, the zero angle.
	 */
	private int heading = 40*65536;
	
	/**
	 * Direction of the automatic sweep in update's tutorial branch; it flips near 90 degrees and
	 * again near 0 or at 350 and above.
	 */
	private boolean turningClockwise;
	
	/**
	 * Per-update displacement as 16.16 pixels, rebuilt from power, heading and gravity before each
	 * collision test.
	 */
	private int velocityX = 0;
	
	private int velocityY = 0;
	
	/**
	 * Gravity direction. At 180 degrees scaledCos gives 0 and scaledSin gives the full scale, so
	 * gravity only adds to velocityY, which points down on screen.
	 */
	private static int halfTurn = 180*65536;
	
	/**
	 * True at the launcher and while resting after a throw, false in flight; update's flight
	 * branch runs only while this is false.
	 */
	private boolean aiming = true;
	
	/**
	 * Landing limit of 4.0: a dart that hits a tile's top with power at or below this stops
	 * instead of bouncing.
	 */
	private int baseStopThreshold = 4 << 16;
	
	/**
	 * Reset to baseStopThreshold at the start of every update. The bounce re-anchoring may raise
	 * it by one raw unit, which lasts only for the rest of that update.
	 */
	private int stopThreshold;
	
	/**
	 * Throw strength that pulse moves between minCharge and maxCharge while the launch key is
	 * held. Launch turns it straight into power, so charge 25 gives 25 pixels per update.
	 */
	int charge = 1;
	
	int minCharge = 1;
	
	/**
	 * Direction of the charge oscillation: pulse counts up to maxCharge, then down to minCharge,
	 * then up again.
	 */
	private boolean growing = true;
	
	/**
	 * Dart tip in pixels. At the launcher it sits one offset ahead of originX/originY; in flight
	 * it sits half an offset ahead of centerX/centerY. Collision rays start here.
	 */
	private int aimX = 100;
	
	private int aimY = 300;
	
	/**
	 * Dart tail, one offset behind the tip; the launcher arrow is placed from it.
	 */
	private int originX = 0;
	
	private int originY = 0;
	
	/**
	 * Dart midpoint. In flight velocity moves this point, and updateGeometry derives tip and tail
	 * from it.
	 */
	private int centerX = 100;
	
	private int centerY = 300;
	
	/**
	 * Corners of the aim guide band, drawn as two triangles in render. A and B lie at the far end
	 * and C and D at the tip; each pair is split sideways by half of arcWidth.
	 */
	private int guideAX;
	
	private int guideAY;
	
	private int guideBX;
	
	private int guideBY;
	
	private int guideCX;
	
	private int guideCY;
	
	private int guideDX;
	
	private int guideDY;
	
	/**
	 * Apex of the aim arrowhead. updateGeometry puts it one offset past the tip, and pulse pushes
	 * it farther as charge grows.
	 */
	private int tipX;
	
	private int tipY;
	
	/**
	 * Base corners of the arrowhead triangle, set in updateAimGuide.
	 */
	private int headLeftX;
	
	private int headLeftY;
	
	private int headRightX;
	
	private int headRightY;
	
	/**
	 * Heading vector in whole pixels, scaled to radius plus radiusBoost while aiming and to radius
	 * in flight.
	 */
	private int offsetX;
	
	private int offsetY;

	/**
	 * Dart length in flight; it is also the margin past the screen edges before checkOffscreen
	 * ends a throw.
	 */
	private int radius = 20;
	
	/**
	 * Upper limit of charge, and the charge a tutorial throw uses.
	 */
	private int maxCharge = 40;
	
	/**
	 * 1.5 in 16.16, added to velocityY in every flight update.
	 */
	private int gravity = safeDiv(15 << 16, 10 << 16);
	
	/**
	 * Width in pixels of the aim guide band; the arrowhead uses one pixel more.
	 */
	private int arcWidth = 6;
	
	/**
	 * Set by prepareLaunch when the launch key goes down and cleared on release; while set, update
	 * calls pulse.
	 */
	public boolean charging;
	
	/**
	 * Gives access to the game screen, the stage tiles, the sibling darts and the menu state.
	 */
	private MainCanvas host;
	
	/**
	 * Scratch segment and points for the dart's collision ray. They are reused every update, so
	 * each probe overwrites the previous one.
	 */
	private Segment aimSegment;
	
	private Point aimStart;
	
	private Point aimEnd;

	/**
	 * Scratch segment and points for shot rays.
	 */
	private Segment sweepSegment;
	
	/**
	 * Scratch segment for flame rays; its ends come from probeStart and probeEnd.
	 */
	private Segment sweepLine;
	
	private Point sweepStart;
	
	private Point sweepEnd;
	
	private Point probeStart;
	
	private Point probeEnd;
	
	/**
	 * Scratch edge segment that probeHit slides across a tile.
	 */
	private Segment hitSegment;
	
	private Point hitStart;
	
	private Point hitEnd;
	
	/**
	 * Result of the latest probeHit; (-1, -1) means no hit. handleTileHit snaps the dart tip to
	 * this point.
	 */
	private Point hitPoint;
	
	/**
	 * Tile being tested by the current collision loop.
	 */
	private Cell currentCell;
	
	/**
	 * Set by handleTileHit only for '1', '2', '3', '6', '8', '9' and 'a'. When a hit leaves it
	 * false, the dart collision loop returns from update, so the dart stops there.
	 */
	private boolean hitThisTick;
	
	/**
	 * Throws counted against the stage's dartCount; practice mode and demo throws are not counted.
	 */
	private static int launchCount;
	
	/**
	 * Hits on scoring tiles from every dart, shot, flame and blast. checkLevelEnd turns it into
	 * hitPercent and compares it with hitsNeeded.
	 */
	private static int hitCount;
	
	/**
	 * Set by checkLevelEnd when throws run out short of hitsNeeded outside practice mode. It
	 * blocks key handling and hides the guide and the dart.
	 */
	static boolean gameOver;
	
	/**
	 * Set by checkLevelEnd on a win. It stops turning and launch input and hides the guide and the
	 * dart.
	 */
	static boolean levelComplete;
	
	/**
	 * Shots split from '2' tiles. Each moves 15 pixels per update and lives five updates. The
	 * vector is static, so reset() on any dart clears the shots of all darts.
	 */
	private static Vector shots = new Vector();
	
	/**
	 * Projectiles dropped by 'a' tiles. They speed up as they fall until they pass the screen
	 * bottom or a blocking tile removes them.
	 */
	private static Vector flames = new Vector();
	
	/**
	 * Neighbour tiles queued by a '5' blast. The next update handles them with blast set, which
	 * lets one blast chain through other '5' tiles.
	 */
	private static Vector pendingBlasts = new Vector();
	
	/**
	 * Set when the dart ray hits a blocking tile without landing; the next update's flight branch
	 * applies bounceOffTile before moving.
	 */
	private boolean bouncePending;
	
	/**
	 * Set at launch when the tip starts inside a tile, so probeHit tests all four edges whatever
	 * the heading. It is cleared after the first completed flight step.
	 */
	private boolean forceRoute;
	
	// side of the tile that was hit: 1 left, 2 right, 3 top, 4 bottom
	private int hitSide;
	
	/**
	 * False from launch until reset(). While false, a resting dart keeps its landing position and
	 * the level-end test may run.
	 */
	static boolean aimReady;
	
	/**
	 * Set when the dart stops on a 'j' or 'k' tile, or on any blocking tile while spinning. For
	 * the next six updates tapTile hits the tile under the tip again.
	 */
	private boolean dragging;
	
	private int dragTicks;
	
	/**
	 * Per-step sprite offsets with 19 entries, one per 5-degree step from 0 to 90. paintDart
	 * chooses per quadrant whether ringRadii and the three shift tables apply to x or to y.
	 */
	private static final byte ringRadii[] = {4,5,8,10,12,14,15,17,18,19,21,22,23,24,24,25,25,25,25};

	private static final byte ringShiftA[] = {0,0,0,1,1,1,1,1,1,1,1,1,1,1,0,1,2,2,4};

	private static final byte ringShiftB[] = {2,2,1,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};

	private static final byte ringShiftC[] = {15,15,15,15,14,13,12,11,10,9,8,6,6,5,4,3,2,2,1};
	
	/**
	 * Draw offsets of the seven spin sprite frames, indexed by spinTicks % 7.
	 */
	private static final byte spinDrawOffsetX[] = {19,3,4,16,14,13,16};
	
	private static final byte spinDrawOffsetY[] = {12,19,11,3,12,17,11};
	
	/**
	 * End offsets of the two extra collision rays a spinning dart casts, indexed by spinIndex;
	 * entry 0 also offsets their start.
	 */
	private static final byte spinOffsetX[] = {-18,0,15,15,0,-12,-16};
	
	private static final byte spinOffsetY[] = {-10,-19,-10,8,15,-8,-4};
	
	private static final byte kickOffsetX[] = {16,16,-1,-15,-14,1,11};
	
	private static final byte kickOffsetY[] = {-9,10,17,8,-10,-17,-11};
	
	/**
	 * Launcher arrow position, sprite and transform. They are static, so all darts share them, and
	 * they change only while aiming with aimReady, so the arrow keeps its last aim pose during
	 * flight.
	 */
	private static int arrowX;
	
	private static int arrowY;

	private static int arrowFrame;
	
	private static int arrowSprite;
	
	/**
	 * Extra dart length while aiming, which makes the aim offset 27 pixels instead of 20.
	 */
	private static int radiusBoost = 7;
	
	/**
	 * Heading saved at each launch and restored by reset(), so the next throw starts from the
	 * previous aim. It starts at 4, the zero angle.
	 */
	private int savedHeading = 4;
	
	/**
	 * Set by activate(). Until then update skips projectiles, blasts, guide and pulse, and render
	 * draws only the dart.
	 */
	private boolean active;
	
    /**
     * Shake countdown advanced by render, not by update. After a '5' blast, shaking stays set for
     * shakeMax more render calls, and the level-end test waits for it to clear.
     */
    public static int shakeTicks = 0;
    
    public static int shakeMax = 9;
    
    public static boolean shaking = false;
    
    /**
     * Time of the last accepted turn step. Both directions and all darts share it, which limits
     * turning to one 5-degree step per 60 ms.
     */
    private static long lastTickMs = 0;
    
    /**
     * Tile whose bounce is pending; an 'l' tile is also told through setDartStuck when the dart
     * sticks to it or leaves it.
     */
    private Cell bounceCell;
    
    /**
     * Eye-blink overlays for the launcher, loaded on the first render that needs them.
     */
    private Image blinkImage0;
    
    private Image blinkImage1;
    
    private Image blinkImage2;
    
    /**
     * Blink countdown. render draws nothing, then image 2, then image 1, and repeats every three
     * calls.
     */
    private int blinkFrame = 3;
    
    /**
     * Levels on which a bounce off an 'l' tile re-anchors the dart like a blocking tile; on other
     * levels that step is skipped.
     */
    private String[] specialLevelNames = {"Parallel", "D in the D"};
    
	/**
	 * Shared counter that reset() and resetBall set to 0. While charging, the guide and pulse run
	 * only when it is even.
	 */
	public static int tick = 0;
	
	/**
	 * Spin mode of a power-up throw. Phase 1 flies normally; phase 2 follows spinPath instead and
	 * starts once spinTicks passes two thirds of charge while the dart is falling.
	 */
	private boolean spinning = false;
	
	private int spinPhase = 1;
	
	/**
	 * Counts spinning flight updates and collision returns; it also picks the spin sprite frame.
	 */
	private int spinTicks = 0;
	
	/**
	 * Path used in spin phase 2. It is built on the first phase-2 update and cleared by
	 * prepareLaunch.
	 */
	private BallPhysics spinPath;
	
	/**
	 * Cycles 0 to 6 on each phase-2 update to pick the extra rays' end offsets.
	 */
	private int spinIndex;
	
	/**
	 * Set by hitting an '8' tile; the next launch turns it into spinning and clears it.
	 */
	public static boolean powerUp = false;

	/**
	 * Tutorial stage. 0 is normal play and 1 sweeps the aim. Steps 2 and 3 sweep until the heading
	 * reaches 35 degrees, then start charging. Once a release pushes it past 3, that release
	 * launches at full charge.
	 */
	public static int tutorialStep = 0;
	
	/**
	 * True between a handled key press and the release of lastKey.
	 */
	public static boolean keyHeld = false;
	
	/**
	 * Marks a demonstration throw, which is not counted and skips tile collisions; resetBall
	 * clears it and moves the banner.
	 */
	public static boolean demoThrow = false;
	
	/**
	 * Key kept from the last press. While a key is held, a different key pressed is replaced by
	 * this one.
	 */
	private byte pendingKey = 0;
	/**
	 * The only key whose release is acted on.
	 */
	private byte lastKey = 0;
	
	/**
	 * While set, releasing the launch key does not launch.
	 */
	public static boolean splitPending = false;
	
	/**
	 * Set by a '5' blast; it hides the aim guide and the dart until reset().
	 */
	private boolean blocked = false;
	
	/**
	 * Set when a throw launches straight up; updateVelocity then pins velocityX to 4.
	 */
	private boolean stuck = false;
	
	/**
	 * Tile hash table that tileAt reads. Every caller first loads it from the current stage.
	 */
	private CellTable tileTable;
	
	/**
	 * Allocates the scratch geometry once, then reset() puts the dart at the launcher with empty
	 * projectile lists.
	 */
	public Dart(MainCanvas host, int originX, int originY) {
		blocked = false;
		this.host = host;
		this.originX = originX;
		this.originY = originY;
		aimSegment = new Segment();
		aimStart = new Point();
		aimEnd = new Point();
		sweepSegment = new Segment();
		sweepLine = new Segment();
		sweepStart = new Point();
		sweepEnd = new Point();
		probeStart = new Point();
		probeEnd = new Point();
		hitSegment = new Segment();
		hitStart = new Point();
		hitEnd = new Point();
		hitPoint = new Point();
		reset();
	}
	
	/**
	 * Returns the dart to aiming at the launcher. shots, flames, pendingBlasts, tick, aimReady,
	 * keyHeld and tutorialStep are static, so resetting any dart clears them for every dart.
	 */
	final void reset() {
		dragging = false;
		blocked = false;
		turningClockwise = true;
		keyHeld = false;
		charging = false;
		aiming = true;
		tick = 0;
		charge = 1;
		heading = savedHeading;
		aimReady = true;
		forceRoute = false;
		flames.removeAllElements();
		shots.removeAllElements();
		pendingBlasts.removeAllElements();           
		tutorialStep = 0;    
	}

	// piecewise polynomial asin in 16.16 fixed point, converted from radians to degrees
	private static int arcSin(int arg) {
		int i = arg;
        // Arguments outside -1.0 to 1.0 (±65536) throw. updateHeading clamps its ratio to 1.0
        // first, because rounding can push it slightly above.
        if (arg < -65536 || i > 65536)
            throw new IllegalArgumentException("asin() invalid argument: " + (i / 65536.0F));
		// Works on the absolute value and restores the sign at the end, since asin is odd.
		int sign = 0;
		if (i < 0) {
			i = -i;
			sign = 1;
		}
        int result;
        // Three polynomial pieces, each expanded around its own point, cover up to 48168, up to
        // 62095 and the rest below 1.0; exactly 1.0 returns a fixed value.
        if (i == 65536) {
            result = 102870;
        } else if (i <= 48168) {
            int d = i - 16384;
            int p = fixedMul(14439, d) + 9024;
            p = fixedMul(p, d) + 67685;
            result = fixedMul(p, d) + 16559;
        } else if (i <= 62095) {
            int d = i - 55705;
            int p = fixedMul(658341, d) + 190534;
            p = fixedMul(p, d) + 124408;
            result = fixedMul(p, d) + 66583;
        } else {
            int d = i - 63897;
            int p = fixedMul(58498680, d) + 2912020;
            p = fixedMul(p, d) + 294934;
            result = fixedMul(p, d) + 88258;
        }
		if (sign != 0)
			result = -result;
		// The result is in heading units, so asin(1.0) comes out near 90 << 16 and updateHeading
		// can subtract it from the quadrant angles directly.
		result = fixedMul(result, 3754936);
        return result;
    }
	
	// converts degrees to radians and folds the argument into the first quadrant
	private static int cosine(int arg) {
		// These two loops wrap the radian value into 0 up to 411774, one full turn; a very large
		// argument takes many passes.
		for (arg = fixedMul(1143, arg); arg < 0; arg += 411774)
  			;
		for (; arg >= 411774; arg -= 411774)
  			;
		// Folds each quadrant onto the first and keeps cosine's sign, with 102943, 205887 and
		// 308830 as the quarter-turn boundaries.
		int sign = 1;
		if (arg > 102943 && arg <= 205887) {
  			arg = 205887 - arg;
  			sign = -1;
		} else if (arg > 102943 && arg <= 308830) {
			arg -= 205887;
			sign = -1;
		} else if (arg > 308830) {
			arg = 411774 - arg;
		}
		// An even polynomial in the square of the folded angle, with the sign applied at the end.
		int square = fixedMul(arg, arg);
		int p = fixedMul(-91, square) + 2730;
		p = fixedMul(p, square) - 32768;
		return (fixedMul(p, square) + 65536) * sign;
    }
	
	private static int sine(int arg) {
        // Same wrapping and folding as cosine, but with sine's signs, negative in the third and
        // fourth quadrants.
        for (arg = fixedMul(1143, arg); arg < 0; arg += 411774)
        	;
        for (; arg >= 411774; arg -= 411774)
        	;
		int sign = 1;
  		if (arg > 102943 && arg <= 205887) {
    		arg = 205887 - arg;
  		} else if (arg > 205887 && arg <= 308830) {
    		arg -= 205887;
    		sign = -1;
  		} else if (arg > 308830) {
  			arg = 411774 - arg;
  			sign = -1;
  		}
        // An odd polynomial: a polynomial in the square, times the folded angle.
        int square = fixedMul(arg, arg);
        int p = fixedMul(-13, square) + 546;
        p = fixedMul(p, square) - 10922;
        return sign * fixedMul(fixedMul(p, square) + 65536, arg);
	}

	/**
	 * Scale times the heading's x component, found per quadrant by feeding cosine or sine an angle
	 * from 0 to 90 degrees. Outside 4 to 360 degrees it returns 4. Example: heading 40 and scale
	 * 35 give cosine(50) * 35, about 22.5.
	 */
	private static int scaledCos(int arg, int scale)
    {
		if(arg >= 4 && arg <= angle90)
    		return	 fixedMul(cosine(angle90 - arg),scale);
  		if(arg > angle90 && arg <= angle180)
    		return	 fixedMul(sine(angle180 - arg),scale);
  		if(arg > angle180 && arg <= angle270)
    		return	fixedMul( fixedMul(-65536, cosine(angle270 - arg)), scale);
  		if(arg > angle180 && arg <= angle360)
    		return	fixedMul( fixedMul(-65536, sine(angle360 - arg)), scale);
  		else
    			return 4;
	}

	/**
	 * Scale times the heading's y component in screen coordinates, negative when the heading
	 * points up. Example: heading 40 and scale 35 give -sine(50) * 35, about -26.8; 180 degrees
	 * gives +scale.
	 */
	private static int scaledSin(int arg, int scale)
	{
		if(arg >= 4 && arg <= angle90)
    		return  fixedMul( fixedMul(-65536, sine(angle90 - arg)), scale);
  		if(arg > angle90 && arg <= angle180)
    		return fixedMul(cosine(angle180 - arg), scale);
  		if(arg > angle180 && arg <= angle270)
    		return fixedMul(sine(angle270 - arg), scale);
  		if(arg > angle180 && arg <= angle360)
    		return fixedMul(fixedMul(-65536, cosine(angle360 - arg)), scale);
  		else
  		return 4;
	}
	
	/**
	 * Builds the next step from power along heading plus gravity. Heading 40 and power 35 give
	 * about (22.5, -26.8 + 1.5) = (22.5, -25.3) pixels. A straight-up throw (stuck) drops the
	 * sideways part.
	 */
	private void updateVelocity() {
		velocityX = scaledCos(heading, power) + scaledCos(halfTurn, gravity);
		if (stuck) {
			velocityX = 4;
		}
		velocityY = scaledSin(heading, power) + scaledSin(halfTurn, gravity);
	}
  
  /**
   * Gathers the 5 x 5 block around the tile containing (x, y), with 18 x 24 pixel tiles counted
   * from the board offset. Missing tiles stay null in the 25 slots. With sortByDistance, each
   * present tile gets its top-left distance to the point written into its distance field. The
   * array is then selection-sorted, comparing only non-null pairs; on ties the later index wins.
   */
  private Cell[] collectNearbyTiles(int x, int y, boolean sortByDistance) {
		Cell[] cells = new Cell[25];
		tileTable = host.gameScreen.stage.cells;
		int centerCol = (x - Cell.boardOffsetX) / 18;
		int centerRow = (y - Cell.boardOffsetY) / 24;
		int count = 0;
		for (int colIndex = centerCol - 2; colIndex <= centerCol + 2; colIndex++) {
			for (int rowIndex = centerRow - 2; rowIndex <= centerRow + 2; rowIndex++) {
				cells[count++] = tileAt(colIndex, rowIndex);
			}
		}
		if (sortByDistance) {
  			for (int i = 0; i < cells.length; i++) {
    			if (cells[i] != null) {
      				int dx = (cells[i].x << 16) - (x << 16);
      				int dy = (cells[i].y << 16) - (y << 16);
      				cells[i].distance = fixedToInt(fixedSqrt(fixedMul(dx, dx) + fixedMul(dy, dy)));
    			} 
  			}
		}				
		if (sortByDistance) {
			// selection sort by ascending distance
	    	for (int i = 0; i < cells.length - 1; i++) {
	      		int nearest = i;
	      		for (int j = i + 1; j < cells.length; j++) {
		        	if (cells[j] != null && cells[nearest] != null 
		        			&& cells[j].distance <= cells[nearest].distance) {
		          		nearest = j;
		        	}  
		      	}
	    		Cell c = cells[i];
	    		cells[i] = cells[nearest];
	      		cells[nearest] = c;
			}
  		}
		return cells;
	}
	
	/**
	 * Returns the tiles in the heading's quadrant, starting with the tile under (x, y). distance 1
	 * gives a 2 x 2 block, 2 a 3 x 3 block and 3 a 4 x 4 block; distance 4 adds 8 more and leaves
	 * one of its 25 slots null. distance must be 1 to 4. A heading outside 4 to 360 degrees leaves
	 * every slot null.
	 */
	private Cell[] collectDirectionalTiles(int x, int y, int distance, int heading) {
		Cell[] cells = null;
		byte index = 0;
		tileTable = host.gameScreen.stage.cells;
		
		int centerCol;
		int centerRow;
		
		if (distance == 1) {
			cells = new Cell[4];
		} else if (distance == 2) {
			cells = new Cell[9];
		} else if (distance == 3) {
			cells = new Cell[16];
		} else if (distance == 4) {
			cells = new Cell[25];
		}
		centerCol = (x - Cell.boardOffsetX) / 18;
		centerRow = (y - Cell.boardOffsetY) / 24;
		index = 0;
		// Up-right: columns grow rightward and rows upward. The three later branches mirror this
		// for down-right, down-left and up-left.
		if (heading >= 4 && heading <= angle90) {
			cells[index++] = tileAt(centerCol, centerRow);            
			cells[index++] = tileAt(centerCol, centerRow - 1);
			cells[index++] = tileAt(centerCol + 1, centerRow);			
			cells[index++] = tileAt(centerCol + 1, centerRow - 1);    
			if (distance > 1) {
				cells[index++] = tileAt(centerCol, centerRow - 2);
				cells[index++] = tileAt(centerCol + 1, centerRow - 2);
				cells[index++] = tileAt(centerCol + 2, centerRow);
				cells[index++] = tileAt(centerCol + 2, centerRow - 1);
				cells[index++] = tileAt(centerCol + 2, centerRow - 2);
			}
			if (distance >= 3) {
				cells[index++] = tileAt(centerCol, centerRow - 3);
				cells[index++] = tileAt(centerCol + 1, centerRow - 3);
				cells[index++] = tileAt(centerCol + 2, centerRow - 3);
				for (int i = 0; i < 4; i++) {
					cells[index++] = tileAt(centerCol + 3, centerRow - i);
				}
			}
			if (distance >= 4) {
				cells[index++] = tileAt(centerCol, centerRow - 4);
				cells[index++] = tileAt(centerCol + 1, centerRow - 4);
				cells[index++] = tileAt(centerCol + 2, centerRow - 4);
				for (int i = 0; i < 5; i++) {
					cells[index++] = tileAt(centerCol + 4, centerRow - i);
				}
				return cells;
			}
		} else if (heading > angle90 && heading <= angle180) {
			cells[index++] = tileAt(centerCol, centerRow);
			cells[index++] = tileAt(centerCol, centerRow + 1);
			cells[index++] = tileAt(centerCol + 1, centerRow);
			cells[index++] = tileAt(centerCol + 1, centerRow + 1);
			if (distance > 1) {
				cells[index++] = tileAt(centerCol + 1, centerRow + 2);
				cells[index++] = tileAt(centerCol, centerRow + 2);
				cells[index++] = tileAt(centerCol + 2, centerRow);
				cells[index++] = tileAt(centerCol + 2, centerRow + 1);
				cells[index++] = tileAt(centerCol + 2, centerRow + 2);
			}
			if (distance >= 3) {
				cells[index++] = tileAt(centerCol, centerRow + 3);
				cells[index++] = tileAt(centerCol + 1, centerRow + 3);
				cells[index++] = tileAt(centerCol + 2, centerRow + 3);
				for (int j = 0; j < 4; j++) {
					cells[index++] = tileAt(centerCol + 3, centerRow + j);
				}
			}
			if (distance >= 4) {
				cells[index++] = tileAt(centerCol, centerRow + 4);
				cells[index++] = tileAt(centerCol + 1, centerRow + 4);
				cells[index++] = tileAt(centerCol + 2, centerRow + 4);
				for (int j = 0; j < 5; j++) {
					cells[index++] = tileAt(centerCol + 4, centerRow + j);
				}
				return cells;
			}
		} else if (heading > angle180 && heading <= angle270) {
			cells[index++] = tileAt(centerCol, centerRow);
			cells[index++] = tileAt(centerCol, centerRow + 1);
			cells[index++] = tileAt(centerCol - 1, centerRow);
			cells[index++] = tileAt(centerCol - 1, centerRow + 1);
			if (distance > 1) {
				cells[index++] = tileAt(centerCol, centerRow + 2);
				cells[index++] = tileAt(centerCol - 1, centerRow + 2);
				cells[index++] = tileAt(centerCol - 2, centerRow);
				cells[index++] = tileAt(centerCol - 2, centerRow + 1);
				cells[index++] = tileAt(centerCol - 2, centerRow + 2);
			}
			if (distance >= 3) {
				cells[index++] = tileAt(centerCol, centerRow + 3);
				cells[index++] = tileAt(centerCol - 1, centerRow + 3);
				cells[index++] = tileAt(centerCol - 2, centerRow + 3);
				for (int j = 0; j < 4; j++) {
					cells[index++] = tileAt(centerCol - 3, centerRow + j);
				}
			}
			if (distance >= 4) {
				cells[index++] = tileAt(centerCol, centerRow + 4);
				cells[index++] = tileAt(centerCol - 1, centerRow + 4);
				cells[index++] = tileAt(centerCol - 2, centerRow + 4);
				for (int j = 0; j < 5; j++) {
					cells[index++] = tileAt(centerCol - 4, centerRow + j);
				}
				return cells;
			}
		} else if (heading > angle270 && heading <= angle360) {
			cells[index++] = tileAt(centerCol, centerRow);
			cells[index++] = tileAt(centerCol, centerRow - 1);
			cells[index++] = tileAt(centerCol - 1, centerRow);
			cells[index++] = tileAt(centerCol - 1, centerRow - 1);
			if (distance > 1) {
				cells[index++] = tileAt(centerCol, centerRow - 2);
				cells[index++] = tileAt(centerCol - 1, centerRow - 2);
				cells[index++] = tileAt(centerCol - 2, centerRow);
				cells[index++] = tileAt(centerCol - 2, centerRow - 1);
				cells[index++] = tileAt(centerCol - 2, centerRow - 2);
			}
			if (distance >= 3) {
				cells[index++] = tileAt(centerCol, centerRow - 3);
				cells[index++] = tileAt(centerCol - 1, centerRow - 3);
				cells[index++] = tileAt(centerCol - 2, centerRow - 3);
				for (int j = 0; j < 4; j++) {
					cells[index++] = tileAt(centerCol - 3, centerRow - j);
				}
			}
			if (distance >= 4) {
				cells[index++] = tileAt(centerCol, centerRow - 4);
				cells[index++] = tileAt(centerCol - 1, centerRow - 4);
				cells[index++] = tileAt(centerCol - 2, centerRow - 4);
				for (int j = 0; j < 5; j++) {
					cells[index++] = tileAt(centerCol - 4, centerRow - j);
				}
				return cells;
			}
		} 
		return cells;
	}
	
	// looks the tile up in the hash table keyed by (col << 8) + row
	private Cell tileAt(int col, int row) {
    // Packs column and row into one key. A row of -1 gives the same key as the previous column's
    // row 255, so distinct tiles need rows from 0 to 255.
    int i = ((col << 8) + row);
    Object obj = null;
    
    // Clearing the sign bit before the modulo keeps negative keys in bucket range. The lookup
    // depends on the caller having set tileTable.
    for (HashEntry e = tileTable.buckets[(i & 2147483647) % tileTable.buckets.length]; e != null; e = e.next) {
      if (e.key == i) {
        obj = e.value;
        break;
      }
    } 
    // Null when no tile has this key.
    return (Cell)obj;
	}
	
	/**
	 * Moves each flame straight down and tests a ray from its bottom middle (x + 9, y + 24) over
	 * this update's step. Speed grows by 1.0 after each step, and the search reaches farther with
	 * it: distance 1 under 12, 2 under 24, 3 under 48, otherwise 4. Hits go through handleTileHit
	 * with the flame, which may remove it. The loop runs backwards, so removing the current flame
	 * skips no other.
	 */
	private void updateFlames() {
		Flame flame;
		for(int i = flames.size() - 1; i >= 0; i--) {
			flame = (Flame) flames.elementAt(i);
		    flame.dx = scaledCos(angle180, flame.speed);
			flame.dy = scaledSin(angle180, flame.speed);
			flame.speed += 65536;
			probeStart.set(flame.x + 9, flame.y + 24);
			probeEnd.set(flame.x + 9 + fixedToInt(flame.dx), flame.y + 24 + fixedToInt(flame.dy));
			sweepLine.set(probeStart, probeEnd);
			Cell[] cells;
		    if (fixedToInt(flame.speed) < 12) {
				cells = collectDirectionalTiles(flame.x, flame.y, 1, angle180);
		    } else if (fixedToInt(flame.speed) < 24) {
				cells = collectDirectionalTiles(flame.x, flame.y, 2, angle180);
		    } else if (fixedToInt(flame.speed) < 48) {
				cells = collectDirectionalTiles(flame.x, flame.y, 3, angle180);
		    } else {
				cells = collectDirectionalTiles(flame.x, flame.y, 4, angle180);
		    }
		    currentCell = null;
		    for (int j = 0; j < cells.length; j++) {
		      Cell cell;
		      if ((cell = cells[j]) != null && cell.isActive()) {
		        probeHit(cell, sweepLine, angle180);
		        if (hitPoint.x != -1 || hitPoint.y != -1) {
		          hitThisTick = false;
		          handleTileHit(cell, false, null, flame, false);
		        }  
		      }
		    }
		    flame.x += fixedToInt(flame.dx);
		    flame.y += fixedToInt(flame.dy);
		    // A flame is dropped once its top is more than one tile height below the screen.
		    if (flame.y > MainCanvas.screenHeight + 24) {
		      flames.removeElement(flame);
		    }
		}
	}
	
	/**
	 * Advances one frame in fixed order: shots, flames, queued blasts, aim sweep, then the flight
	 * step or the post-landing drag, the level-end test, geometry, aim guide, charge pulse and
	 * spin phase. A dart hit that stops the dart returns from inside the flight step and skips
	 * everything after it.
	 */
	public final void update() {
	    stopThreshold = baseStopThreshold;
	    if (active) {
    		if (shots.size() > 0) {
		        for (int i = shots.size() - 1; i >= 0; i--) {
		          Shot shot = (Shot)shots.elementAt(i);
		          // 983040 is 15 << 16, so shots move 15 pixels per update along their fixed
		          // angle; they are removed after five updates, about 75 pixels.
		          shot.dx = scaledCos(shot.angle, 983040);
		          shot.dy = scaledSin(shot.angle, 983040);
		          sweepStart.set(shot.x, shot.y);
		          sweepEnd.set(shot.x + fixedToInt(shot.dx), shot.y + fixedToInt(shot.dy));
		          sweepSegment.set(sweepStart, sweepEnd);
		          // A 15-pixel step crosses at most one column (18 pixels) and one row (24 pixels)
		          // boundary, so the 2 x 2 block ahead covers it.
		          Cell[] cells = collectDirectionalTiles(shot.x, shot.y, 1, shot.angle);
		          currentCell = null;
		          for (int k = 0; k < cells.length; k++) {
		            Cell cell;
		            if ((cell = cells[k]) != null && cell.isActive()) {
		              probeHit(cell, sweepSegment, shot.angle);
		              if (hitPoint.x != -1 || hitPoint.y != -1) {
		                hitThisTick = false;
		                handleTileHit(cell, false, shot, null, false);
		              } 
		            } 
		          } 
		          shot.x += fixedToInt(shot.dx);
		          shot.y += fixedToInt(shot.dy);
		          shot.age++;
		          // The tail is recomputed after the move, so render draws a 7-pixel streak ending
		          // at the new position.
		          computeShotTail(shot);
		          if (shot.age >= 5) {
		            shots.removeElement(shot);
		          }
		        } 
    		}
    		if (flames.size() > 0) {
	        	updateFlames();
	    	}
	    } 
	    // Tiles queued while this loop runs are appended at higher indices; the downward loop
	    // never reaches them, so they wait for the next update.
	    if (active && pendingBlasts.size() > 0) {
	        for (int i = pendingBlasts.size() - 1; i >= 0; i--) {
	        	Cell cell = (Cell)pendingBlasts.elementAt(i);
	            handleTileHit(cell, false, null, null, true);
	            pendingBlasts.removeElement(cell);
	        } 
	    } 
	    // With tutorialStep 0 nothing happens here, so the aim moves only by key presses. Step 1
	    // always sweeps. Steps 2 and 3 sweep until the whole-degree heading reads 35, then start
	    // charging; step 2 first sets the heading to exactly 35.
	    if (tutorialStep != 1 && (fixedToInt(heading) == 35 || tutorialStep == 0)) {
	    	if (tutorialStep == 2) {
		        heading = 35 * 65536;
		        prepareLaunch();
        	} else if (tutorialStep == 3) {
		        prepareLaunch();  
		    }
	    } else if (turningClockwise) {
	        turnRight();
	        if (fixedToInt(heading) >= 90 && fixedToInt(heading) <= 100) {
	            turningClockwise = false;
	        } 
	    } else {
	        turnLeft();
	        if (heading <= 4 || fixedToInt(heading) >= 350) {
	            turningClockwise = true;
	        } 
	    }
	    if (!aiming) {
	    	// A bounce flagged by the previous update's collision comes first: heading is mirrored
	    	// and power cut before the velocity is rebuilt.
	    	if (bouncePending) {
	    		bounceOffTile();
	    		checkBlocked: {
	    			// On 'l' tiles outside specialLevelNames the re-anchoring is skipped, so
	    			// midpoint and tail stay where the hit placed them along the old heading.
	    			if (bounceCell.getType() == 'l') {
	    				// 'l' tiles only re-anchor the dart on the listed levels
	    				String levelName = host.gameScreen.getStage().levelName;
	    				boolean special = false;
	    				if (levelName != null) {
	    					for (int i = 0; i < specialLevelNames.length; i++) {
	    						if (levelName.equals(specialLevelNames[i])) {
	    							special = true;
	    							break;
	    						}
	    					}
	    				}
	    				if (!special) {
	    					break checkBlocked;
	    				}
	    			}
	    			// After a top-edge bounce the dart is re-anchored only when a blocking tile
	    			// sits above: one of three tiles two rows up, or either diagonal neighbour one
	    			// row up. Side and bottom bounces always re-anchor. resetPosition rebuilds
	    			// midpoint and tail behind the tip along the new heading.
	    			if (hitSide == 3) {
		    			Cell cell = this.bounceCell;
		    			boolean hitDetected = false;
		    			tileTable = host.gameScreen.stage.cells;
		    			int row = cell.row;
		    			int col = cell.col;
		    			if (isSolidCell(tileAt(col - 1, row - 2)) 
		    					|| isSolidCell(tileAt(col, row - 2))
		    					|| isSolidCell(tileAt(col + 1, row - 2))
		    					|| isSolidCell(tileAt(col - 1, row - 1)) 
		    					|| isSolidCell(tileAt(col + 1, row - 1)))
		    			{ 
		    					stopThreshold = baseStopThreshold + 1; 
		    					hitDetected = true;
		    			}  else {
		    				   hitDetected = false;
		    			} 
		    			if (hitDetected)
		    				resetPosition();
	    			} else {
	    				resetPosition();
	    			}
	    		}
	    		bouncePending = false;
	            // The tile is told the dart has left it once the bounce is done.
	            this.bounceCell.setDartStuck(false, hitSide);
	    	}
	    	// In spin phase 2 the velocity comes from spinPath. The path is launched once with the
	    	// tip, the launcher arrow position and charge + 20, then stepped by 0.1 per update;
	    	// spinIndex advances to rotate the extra rays.
	    	if (spinning && spinPhase == 2) {
	          if (spinPath == null) {
	            spinPath = new BallPhysics();
	            spinPath.launch(new Point(aimX, aimY), new Point(arrowX, arrowY), charge + 20);
	            spinPath.active = true;
	          } 
	          spinPath.step(FixedMath.parseFixed("0.1"));
	          velocityX = spinPath.trail.x << 16;
	          velocityY = spinPath.trail.y << 16;
	          spinIndex++;
	          if (spinIndex > spinDrawOffsetX.length - 1)
	            spinIndex = 0; 
	        } else { 
	           updateVelocity(); 
	        }                                
	        // Search depth follows speed so a long step still reaches the tiles it crosses: power
	        // 35 searches 3 deep and 36 or more searches 4. A spinning dart uses the
	        // distance-sorted 5 x 5 block instead.
	        if (!demoThrow) {
		          Cell[] cells = null;
		          if (spinning) {                            
		                cells = collectNearbyTiles(aimX, aimY, true);
		          } else if (fixedToInt(power) < 9) {
		        	  cells = collectDirectionalTiles(aimX, aimY, 1, heading);
		          } else if (fixedToInt(power) < 18) {
		        	  cells = collectDirectionalTiles(aimX, aimY, 2, heading);
		          } else if (fixedToInt(power) < 36) {
		        	  cells = collectDirectionalTiles(aimX, aimY, 3, heading);
		          } else {
		        	  cells = collectDirectionalTiles(aimX, aimY, 4, heading);
		          }
		          // the spinning dart also checks two extra rays offset from the centre
		          for (int i = 0; i < 3 && (spinning || i <= 0); i++) {
		              currentCell = null;
		              if (i == 0) {
		                aimStart.set(aimX, aimY);
		                aimEnd.set(aimX + fixedToInt(velocityX), aimY + fixedToInt(velocityY));
		                aimSegment.set(aimStart, aimEnd);
		              } else if (i == 1) {
		                aimStart.set(aimX + spinOffsetX[0], aimY + spinOffsetY[0]);
		                aimEnd.set(aimX + fixedToInt(velocityX) + spinOffsetX[spinIndex],
		                		aimY + fixedToInt(velocityY) + spinOffsetY[spinIndex]);
		                aimSegment.set(aimStart, aimEnd);
		              } else if (i == 2) {
		                aimStart.set(aimX + kickOffsetX[0], aimY + kickOffsetY[0]);
		                aimEnd.set(aimX + fixedToInt(velocityX) + kickOffsetX[spinIndex],
		                		aimY + fixedToInt(velocityY) + kickOffsetY[spinIndex]);
		                aimSegment.set(aimStart, aimEnd);
		              } 
		              // Tiles are tried in array order, and the first stopping hit ends the
		              // update. A hit on a consumable target sets hitThisTick, so the dart passes
		              // through and keeps testing.
		              for (int j = 0; j < cells.length; j++) {
	                	currentCell = cells[j];
	                    if (currentCell != null && currentCell.isActive()) {
	                      probeHit(currentCell, aimSegment, heading);                       
	                      if (hitPoint.x != -1 || hitPoint.y != -1) {
	                        hitThisTick = false;
	                        handleTileHit(currentCell, true, null, null, false);
	                        if (!hitThisTick) {
	                          if (spinning) {
	                            spinTicks++;
	                          }
	                          // Skips the move, heading update, offscreen check and level-end
	                          // test; the dart waits at the snapped hit point until the next
	                          // update.
	                          return;
	                        } 
	                      } 
	                    } 
		              } 
		          }
	        }
	        // Moves the midpoint; tip and tail follow later in this update through updateGeometry.
	        centerX += fixedToInt(velocityX);
	        centerY += fixedToInt(velocityY);
	        // In spin phase 2 the heading is left unchanged, so spinPath's velocity is never
	        // turned back into power and heading.
	        if (!spinning || spinPhase == 1) updateHeading();
	        checkOffscreen();
	        // forceRoute covers only the first completed step after launch.
	        forceRoute = false;
        } else if (dragging) {
	          tapTile();
	          dragTicks++;
	          if (dragTicks > 5) {
	            dragTicks = 0;
	            dragging = false;
	          } 
        } 
	    // The level-end test needs every dart in play back to aiming and not dragging: all three
	    // while side darts are in flight, otherwise just the main dart.
	    if ((GameScreen.sideDartsInFlight && host.gameScreen.leftDart != null && 
	          host.gameScreen.leftDart.aiming && host.gameScreen.rightDart.aiming && 
	          host.gameScreen.dart.aiming && !host.gameScreen.dart.dragging && 
	          !host.gameScreen.leftDart.dragging && 
	          !host.gameScreen.rightDart.dragging) || (
	        !GameScreen.sideDartsInFlight || host.gameScreen.leftDart == null) && 
	      host.gameScreen.dart.aiming && !host.gameScreen.dart.dragging) {
	      // It also needs a throw to have happened (aimReady false) and no shots, flames, queued
	      // blasts or shake left.
	      if (!aimReady && pendingBlasts.size() <= 0 && 
	        shots.size() <= 0 && flames.size() <= 0 && !shaking)
	        checkLevelEnd(); 
	    } 
	    // Runs every update so tip and tail follow the midpoint in flight, or follow the heading
	    // while aiming.
	    updateGeometry();
	    if (aiming && aimReady && 
	      active) {
	      // While charging, the guide and the pulse run only on even ticks; when not charging the
	      // guide refreshes every update.
	      if (tick % 2 == 0 || !charging)
	        updateAimGuide(); 
	    } 
	    if (charging && active) {
	      if (tick % 2 == 0 || !charging)
	        pulse(); 
	    } 
	    if (spinning && !aiming)
	      spinTicks++; 
	    // Example: with charge 30, phase 2 starts once spinTicks passes 20 and velocityY is
	    // positive, that is, once the dart is falling.
	    if (spinTicks > charge * 2 / 3 && velocityY > 0 && 
	      spinning) {
	      spinPhase = 2;
	    }  
  } 
	
	/**
	 * Scans the 12 x 9 board for the first active tile whose box from (x, y) to (x + 19, y + 25)
	 * inclusive holds the tip, and hits it as the dart ray would.
	 */
	private void tapTile() {
	    tileTable = host.gameScreen.stage.cells;
	    for (int i = 0; i < 12; i++) {
	      for (int j = 0; j < 9; j++) { 
	        Cell cell;
	        if ((cell = tileAt(i, j)) != null && cell.isActive() && 
	          aimX >= cell.x && aimX <= cell.x + 18 + 1 && 
	          aimY >= cell.y && aimY <= cell.y + 24 + 1) {
	          handleTileHit(cell, true, null, null, false);
	          return;
	        } 
	      } 
	    } 
	}
	
	/**
	 * Ends a throw: power drops to 4 and aiming resumes, but aimReady stays false, so
	 * updateGeometry keeps the dart where it stopped until reset() brings it back to the launcher.
	 */
	private void resetBall() {
	      if (demoThrow) {
	        demoThrow = false;
	        GameScreen.bannerX = MainCanvas.screenWidth;
	      } 
	      tick = 0;
	      power = 4;
	      aiming = true;
	      updateGeometry();
	}
	
	/**
	 * Applies a tile's effect for one of four sources: the dart ray (hitRay), a shot, a flame or a
	 * queued blast. Blocking tiles stop projectiles and stop or bounce the dart. Target types are
	 * consumed and counted; '2' splits into shots, '5' blasts its neighbours and '6' hardens them,
	 * while 'j', 'k' and 'l' each follow their own rules.
	 */
	private void handleTileHit(Cell cell, boolean hitRay, Shot shot, Flame flame, boolean blast) {
		if (!cell.isActive()) {
			return;
		}
		// For the dart ray on a blocking tile, the tip snaps to the hit point and the body is
		// rebuilt behind it. Shots and flames are just removed, and a blast does nothing.
		if (cell.isSolid()) {
		  if (!hitRay) {
		    if (shot != null)
		      shots.removeElement(shot); 
		    if (flame != null)
		      flames.removeElement(flame);
		    return;
		  } 
		  aimX = hitPoint.x;
		  aimY = hitPoint.y;
		  resetPosition();
		  if (spinning) {  
		    dragging = true;
		    resetBall();
		    return;
		  }
		  // A top-edge hit with power at most 4.0 lands the dart. Any other hit schedules a bounce
		  // for the next update.
		  if (hitSide == 3 && power <= stopThreshold) {
		    bouncePending = false;
		    resetBall();
		    return;
		  }
		  bounceCell = cell;
		  bouncePending = true;
		  return;
		} 
		switch (cell.getType()) { 
		// Plain targets are counted and consumed. '9' arms the triple dart, '8' grants the spin
		// power-up and 'a' drops a flame; '3', '8' and '9' also give the stage one more dart.
		case '1':
		case '3':
		case '8':
		case '9':
		case 'a':
		  hitCount++;
		  hitThisTick = true;
		  cell.consume();
		  if (cell.getType() == '9')
		    GameScreen.tripleDartArmed = true; 
		  if (cell.getType() == '8')
		    powerUp = true; 
		  if (cell.getType() == 'a') {
		    flames.addElement(new Flame(cell.x, cell.y));
		  } 
		  if (cell.getType() != '9' && cell.getType() != '3' && cell.getType() != '8')
		    break;
		  host.gameScreen.getStage().dartCount++; 
		  return;
		// Splits into eight shots from the tile centre, at 0, 45, 90, 135, 180, 230, 270 and 315
		// degrees. Every shot's tail is then refreshed, older shots included.
		case '2':
		  hitCount++;
		  hitThisTick = true;
		  cell.consume();
		  shots.addElement(new Shot(cell.x + 9, cell.y + 12, 4));
		  shots.addElement(new Shot(cell.x + 9, cell.y + 12, 2949120));
		  shots.addElement(new Shot(cell.x + 9, cell.y + 12, angle90));
		  shots.addElement(new Shot(cell.x + 9, cell.y + 12, 8847360));
		  shots.addElement(new Shot(cell.x + 9, cell.y + 12, angle180));
		  shots.addElement(new Shot(cell.x + 9, cell.y + 12, 15073280));
		  shots.addElement(new Shot(cell.x + 9, cell.y + 12, angle270));
		  shots.addElement(new Shot(cell.x + 9, cell.y + 12, 20643840));
		  for (int j = 0; j < shots.size(); j++) {
		    computeShotTail((Shot)shots.elementAt(j));
		  } 
		  if (GameScreen.screenId == 5182) {
		    host.gameScreen.bannerVisible = true; 
		    return;
		  }
		  break;
		case '5': {
		  // Starts the shake, hides dart and guide through blocked, ends the throw and queues
		  // every active tile in the 5 x 5 block for the next update's blast pass. hitThisTick
		  // stays false, so a dart that triggers this stops. A blast reaching another '5' repeats
		  // all of this.
		  shakeTicks = 0;
		  shaking = true;
		  blocked = true;
		  hitCount++;
		  cell.consume();
		  resetBall();
		  Cell[] cells = collectNearbyTiles(cell.x, cell.y, false);
		  for (int j = 0; j < cells.length; j++) {
		    if (cells[j] != null && cells[j].isActive())
		      pendingBlasts.addElement(cells[j]); 
		  } 
		  if (flame != null)
		    flames.removeElement(flame); 
		  if (GameScreen.screenId == 5182) {
		    host.gameScreen.bannerVisible = true;
		    return;
		  }
		  break;
		}
		// Consumed and counted. Unless the hit comes from a blast, every active neighbour in the 5
		// x 5 block is hardened except 'l', 'j', 'k' and other '6' tiles.
		case '6': {
		  hitCount++;
		  hitThisTick = true;
		  cell.consume();
		  Cell[] cells = collectNearbyTiles(cell.x, cell.y, false);
		  if (blast) {
		    return;
		  }
		  for (int j = 0; j < cells.length; j++) {
		    Cell neighbor;
		    if ((neighbor = cells[j]) != null && neighbor.isActive() && neighbor.getType() != 'l'
		        && neighbor.getType() != 'j' && neighbor.getType() != 'k' && cells[j].getType() != '6') {
		      cells[j].harden();
		    }
		  }
		  return;
		}
		// A blast consumes it outright. Otherwise the dart stops on it and starts dragging, a shot
		// is removed, and the tile is consumed in every case.
		case 'j':  
		  if (blast) {
		    cell.consume();
		    return;
		  } 
		  if (hitRay) {
		    dragging = true;
		    aimX = hitPoint.x;
		    aimY = hitPoint.y;
		    resetPosition();
		    resetBall();
		  } else if (shot != null) {
		    shots.removeElement(shot);
		  } 
		  cell.consume();
		  break;
		// This method never consumes it. A blast ignores it; the dart stops on it and starts
		// dragging; shots and flames are removed.
		case 'k':  
		  if (blast) {
		    return;
		  }
		  if (hitRay) {
		    dragging = true;
		    aimX = hitPoint.x;
		    aimY = hitPoint.y;
		    resetPosition();
		    resetBall();
		    return;
		  }
		  if (shot != null) {
		    shots.removeElement(shot);
		  }
		  if (flame != null) {
		    flames.removeElement(flame);
		    return;
		  }
		  break;
		// Acts as a blocking tile for the dart and for projectiles and ignores blasts. It also
		// tells the tile whether the dart is stuck: true while a bounce is pending, false when the
		// dart lands on its top.
		case 'l':
		  if (blast)
		    return; 
		  if (!hitRay) {
		    if (shot != null)
		      shots.removeElement(shot); 
		    if (flame != null)
		      flames.removeElement(flame); 
		    return;
		  } 
		  aimX = hitPoint.x;
		  aimY = hitPoint.y;
		  resetPosition();
		  if (spinning) {  
		    dragging = true;
		    resetBall();
		    return;
		  }
		  if (hitSide == 3 && power <= stopThreshold) {
		    bouncePending = false;
		    resetBall();
		    cell.setDartStuck(false, hitSide);
		    return;
		  }
		  bounceCell = cell;
		  bouncePending = true;
		  cell.setDartStuck(true, hitSide);
		  return; 
		default:
		  break;
		} 
	}
	
	// mirrors the heading on the side that was hit and loses a seventh of the power
	private void bounceOffTile() {
		// In each quadrant, a hit on a side edge the heading can reach gives 360 minus heading;
		// any other side gives 180 minus heading, kept between 0 and 360. Example: heading 40
		// striking a tile's underside becomes 140.
		if (heading >= 4 && heading <= angle90) {
		  if (hitSide == 1) { 
		    heading = (angle360 - heading);
		  } else {
		    heading = (angle180 - heading);
		  } 
		  // Keeps 6/7 of the power, about 86 percent, so power 35 becomes 30.
		  power = fixedMul(power, safeDiv(0x60000, 0x70000));
		} else if (heading > angle90 && heading <= angle180) { 
		  if (hitSide == 1) {
		    heading = (angle270 - (heading - angle90));
		  } else {
		    heading = (angle90 - (heading - angle90));
		  } 
		  power = fixedMul(power, safeDiv(0x60000, 0x70000));
		} else if (heading > angle180 && heading <= angle270) { 
		  if (hitSide == 2) {
		    heading = (angle90 + (angle270 - heading));
		  } else {
		    heading = (angle270 + (angle270 - heading));
		  } 
		  power = fixedMul(power, safeDiv(0x60000, 0x70000));
		} else if (heading >= angle270 && heading <= angle360) { 
		  if (hitSide == 2) {
		    heading = (angle360 - heading);
		  } else {
		    heading = (angle270 - (heading - angle270));
		  } 
		  power = fixedMul(power, safeDiv(0x60000, 0x70000));
		} 
	}
	
	/**
	 * Active 'l' tiles and active solid tiles block; null and inactive tiles never do. Used by the
	 * re-anchoring check after a top-edge bounce.
	 */
	private static boolean isSolidCell(Cell cell) {
		if (cell != null) {
		  if (cell.isActive() && (cell.getType() == 'l' || cell.isSolid()))
		    return true; 
		} 
		return false;
	}
	
	/**
	 * Like isSolidCell but also counts 'j' and 'k'; probeHit skips an edge shared by two such
	 * tiles.
	 */
	private static boolean isHazardCell(Cell cell) {
		if (cell != null && cell.isActive()) {
		  if (cell.getType() == 'l' || cell.getType() == 'j' || cell.getType() == 'k' || cell.isSolid()) {
		    return true;
		  }
		}
		return false;
	}
	
	// tests the path against the tile edges facing the direction of travel
	private Point probeHit(Cell cell, Segment second, int heading) {    
    // Each later block runs only while this no-hit mark still holds, so at most one edge yields
    // the hit.
    hitPoint.set(-1, -1);
    tileTable = host.gameScreen.stage.cells;
	Cell neighborLeft = tileAt((cell.col - 1), cell.row);
	// Left edge, tested for headings 4 to 180 or with forceRoute unless this tile and its left
	// neighbour both count as hazards. Three vertical lines at x, x + 2 and x + 4 span the tile's
	// height.
	if ((!isHazardCell(cell) || !isHazardCell(neighborLeft)) && 
      (forceRoute || 
      heading >= 4 && heading <= angle180)) {
	    for (int j = 0; j < 6; j += 2) {
	      // When a line hits, the next pass shifts the point outward by that pass's offset and
	      // stops. A hit on the x line moves 2 pixels left; a hit on the last line is not shifted.
	      if (hitPoint.x != -1 && hitPoint.y != -1) {
	        hitPoint.x -= j;   
	        break;
	      }
	      hitStart.set(cell.x + j, cell.y);
	      hitEnd.set(cell.x + j, cell.y + 24);
	      hitSegment.set(hitStart, hitEnd);
	      hitPoint = Segment.intersect(second, hitSegment);
	      // Records the edge of the last line tried; because later blocks are skipped, that is the
	      // hitting edge whenever a hit exists.
	      hitSide = 1;
	    }
    }
    Cell neighborUp = tileAt(cell.col, (cell.row - 1));
    // Top edge for headings 90 to 270: seven horizontal lines from y to y + 12, halfway into the
    // tile.
    if ((!isHazardCell(cell) || !isHazardCell(neighborUp)) && 
      (forceRoute || 
      heading >= angle90 && heading <= angle270) && 
      hitPoint.x == -1 && hitPoint.y == -1) {
	    for (int j = 0; j < 14; j += 2) {
	      if (hitPoint.x != -1 && hitPoint.y != -1) {
	        hitPoint.y -= j;
	        break;
	      } 
	      hitStart.set(cell.x, (cell.y + j));
	      hitEnd.set(cell.x + 18, (cell.y + j));
	      hitSegment.set(hitStart, hitEnd);
	      hitPoint = Segment.intersect(second, hitSegment);
	      hitSide = 3;
	    }
    }
    Cell neighborDown = tileAt(cell.col, (cell.row + 1));
    // Bottom edge for headings of 270 and above or 90 and below, with lines at y + 24, y + 22 and
    // y + 20.
    if ((!isHazardCell(cell) || !isHazardCell(neighborDown)) && 
	  (forceRoute || 
	  heading >= angle270 || heading <= angle90) && 
	  hitPoint.x == -1 && hitPoint.y == -1) {
	    for (int j = 0; j < 6; j += 2) {
	      if (hitPoint.x != -1 && hitPoint.y != -1) {
	        hitPoint.y += j;
	        break;
	      } 
	      hitStart.set(cell.x, (cell.y + 24 - j));
	      hitEnd.set(cell.x + 18, (cell.y + 24 - j));
	      hitSegment.set(hitStart, hitEnd);
	      hitPoint = Segment.intersect(second, hitSegment);
	      hitSide = 4;
	    }
	}
	Cell neighborRight = tileAt((cell.col + 1), cell.row);
    // Right edge for headings 180 to 360, with lines at x + 18, x + 15 and x + 12.
    if ((!isHazardCell(cell) || !isHazardCell(neighborRight)) && 
      (forceRoute || 
      heading >= angle180 && heading <= angle360) && 
      hitPoint.x == -1 && hitPoint.y == -1) {
	    for (int j = 0; j < 9; j += 3) {
	      if (hitPoint.x != -1 && hitPoint.y != -1) {
	        hitPoint.x += j;
	        break;
	      }
	      hitStart.set((cell.x + 18 - j), cell.y);
	      hitEnd.set((cell.x + 18 - j), cell.y + 24);
	      hitSegment.set(hitStart, hitEnd);
	      hitPoint = Segment.intersect(second, hitSegment);
	      hitSide = 2;
	    }
    }
    return hitPoint;
  }
	
	/**
	 * X part of a vector of the given length at right angles to the heading, a quarter turn
	 * counterclockwise on screen. Example: heading 90 (right) and length 3 give 0 here and -3 from
	 * arcOffsetY, pointing up.
	 */
	private static int arcOffsetX(int angle, int length)
	{
		if(angle >= 4 && angle <= angle90) {
	    return fixedMul(fixedMul(-65536, cosine(angle)), length); }
  		if(angle > angle90 && angle <= angle180) { 
    	return fixedMul(sine(angle - angle90), length); }
  		if(angle > angle180 && angle <= angle270) {
    	return fixedMul(cosine(angle - angle180), length); }
  		if(angle > angle180 && angle <= angle360) { 
    	return fixedMul(fixedMul(-65536, sine(angle - angle270)),length); }
  			else
  				return 4;
	}

	/**
	 * Matching y part. With arcOffsetX it spreads the guide corners to either side of the aim
	 * line.
	 */
	private static int arcOffsetY(int angle, int length)
	{
		if(angle >= 4 && angle <= angle90) {
    	return fixedMul(fixedMul(-65536, sine(angle)), length); }
  		if(angle > angle90 && angle <= angle180) { 
    	return fixedMul(fixedMul(-65536, cosine(angle - angle90)), length); }
  		if(angle > angle180 && angle <= angle270) {
    	return fixedMul(sine(angle - angle180), length); }
  		if(angle > angle180 && angle <= angle360) {
    	return fixedMul(cosine(angle - angle270), length); }
  		else
  		return 4;
	}
		
	/**
	 * Builds the guide band and arrowhead from the tip and the aim offset. Three pixels go to each
	 * side. The band reaches offset * (charge + 11) / 20 past the tip and starts one offset past
	 * the tail, which while aiming is the tip itself. The arrowhead base sits at offset * (charge
	 * + 10) / 20; pulse puts the apex at offset * (charge + 20) / 20. Example: offset 27 and
	 * charge 9 give a band 27 pixels long and an apex 39 out.
	 */
	private void updateAimGuide() {
	    int rayEndX = fixedToInt(arcOffsetX(heading, safeDiv(arcWidth << 16, fixedTwo)));
	    int rayEndY = fixedToInt(arcOffsetY(heading, safeDiv(arcWidth << 16, fixedTwo)));
	    int spreadX = (offsetX * (charge + 11)) / 20;
	    int spreadY = (offsetY * (charge + 11)) / 20;
	    guideAX = aimX + rayEndX + spreadX;
	    guideAY = aimY + rayEndY + spreadY;
	    guideBX = aimX - rayEndX + spreadX;
		guideBY = aimY - rayEndY + spreadY;
		guideCX = originX + rayEndX + offsetX;
		guideCY = originY + rayEndY + offsetY;
		guideDX = originX - rayEndX + offsetX;
		guideDY = originY - rayEndY + offsetY;
		rayEndX = fixedToInt(arcOffsetX(heading, safeDiv((arcWidth + 1) << 16, fixedTwo)));
		rayEndY = fixedToInt(arcOffsetY(heading, safeDiv((arcWidth + 1) << 16, fixedTwo)));
		headLeftX = aimX + (rayEndX << 1) + (offsetX * (charge + 10)) / 20;
		headLeftY = aimY + (rayEndY << 1) + (offsetY * (charge + 10)) / 20;
		headRightX = aimX - (rayEndX << 1) + (offsetX * (charge + 10)) / 20;
		headRightY = aimY - (rayEndY << 1) + (offsetY * (charge + 10)) / 20;
    }
	
	  /**
	   * Keeps tip, midpoint and tail on one line along the heading. At the launcher the tail is
	   * fixed and the tip and midpoint follow the heading. Otherwise the midpoint is fixed and tip
	   * and tail sit half an offset on either side: heading 90 and midpoint (100, 300) give offset
	   * (20, 0), tip (110, 300) and tail (90, 300).
	   */
	  private void updateGeometry() {
	    if (aiming) {
	      this.offsetX = fixedToInt(scaledCos(heading, (this.radius + radiusBoost) << 16));
	      this.offsetY = fixedToInt(scaledSin(heading, (this.radius + radiusBoost) << 16));
	    } else {
	      this.offsetX = fixedToInt(scaledCos(heading, this.radius << 16));
	      this.offsetY = fixedToInt(scaledSin(heading, this.radius << 16));
	    } 
	    if (aiming && aimReady) {
	      this.centerX = this.originX + this.offsetX / 2;
	      this.centerY = this.originY + this.offsetY / 2;
	      this.aimX = this.originX + this.offsetX;
	      this.aimY = this.originY + this.offsetY;
          // While charging on odd ticks, the apex keeps the value pulse gave it.
          if (tick % 2 == 0 || !charging) {
	        this.tipX = this.aimX + this.offsetX;
	        this.tipY = this.aimY + this.offsetY;
          }	
	    } else {
	      this.aimX = this.centerX + this.offsetX / 2;
	      this.aimY = this.centerY + this.offsetY / 2;
	      this.originX = this.centerX - this.offsetX / 2;
	      this.originY = this.centerY - this.offsetY / 2;
	    } 
	  }
	  
	  /**
	   * Puts the tail 7 pixels behind the shot along its angle; render draws the shot as a line
	   * between the two.
	   */
	  private static void computeShotTail(Shot shot)
	  {
	    int offsetX = fixedToInt(scaledCos(shot.angle, 7 << 16));
	    int offsetY = fixedToInt(scaledSin(shot.angle, 7 << 16));
	    shot.tailX = shot.x - offsetX;
	    shot.tailY = shot.y - offsetY;
	  }
	  
	  /**
	   * Rebuilds the body behind a fixed tip at flight length, the reverse of updateGeometry's
	   * flight case. Tip (110, 300) at heading 90 gives midpoint (100, 300) and tail (90, 300).
	   */
	  private void resetPosition() {
	    this.offsetX = fixedToInt(scaledCos(heading, this.radius << 16));
	    this.offsetY = fixedToInt(scaledSin(heading, this.radius << 16));
	    this.centerX = this.aimX - this.offsetX / 2;
	    this.centerY = this.aimY - this.offsetY / 2;
	    this.originX = this.centerX - this.offsetX / 2;
	    this.originY = this.centerY - this.offsetY / 2;
	  }
	  
	  /**
	   * Decides the outcome once every dart has stopped. While throws remain outside practice
	   * mode, the level is won only if no active tile of the listed target types is left;
	   * otherwise the board is relaid. With no throws left, or in practice mode, reaching
	   * hitsNeeded wins. Missing it ends the game outside practice mode and relays in practice.
	   * Once levelComplete is set, later calls return at once.
	   */
	  private void checkLevelEnd() {
	    if (levelComplete) return; 
	    Stage stats = this.host.gameScreen.getStage();
	    // Integer percentage: 6 hits out of 8 targets gives 75, and 7 out of 9 gives 77.
	    stats.hitPercent = hitCount * 100 / stats.targetCount;
	    if (launchCount < stats.dartCount && !this.host.mainMenu.levelSelect.practiceMode) {    
	      boolean win = true;		
	      CellTable table = this.host.gameScreen.getStage().cells;
	      Cell[] cells = new Cell[table.size];
	      table.copyValues(cells);
	      for (int i = 0; i < cells.length; i++) {
	        Cell cell = cells[i];
	        if ((cell.getType() == '5' || cell.getType() == '8' || cell.getType() == '3' || 
	          cell.getType() == '6' || cell.getType() == '1' || cell.getType() == 'a' || cell.getType() == '2' || 
	          cell.getType() == '9') && cell.isActive())
	          win = false; 
	      } 
	      if (win) {
	        GameScreen.score += stats.hitPercent;
	        levelComplete = true;
	        this.host.gameScreen.unlockNextLevel();
	        if (GameScreen.screenId == 5182)
	          this.host.gameScreen.gameFinished = true; 
	        GameScreen.sideDartsInFlight = false;
	      } else {
	        GameScreen.sideDartsInFlight = false;
	        this.host.gameScreen.relayout();
	      } 
	    } else if (hitCount >= stats.hitsNeeded) {
	      GameScreen.score += stats.hitPercent;
	      levelComplete = true;
	      this.host.gameScreen.unlockNextLevel();
	      if (GameScreen.screenId == 5182)
	        this.host.gameScreen.gameFinished = true; 
	      GameScreen.sideDartsInFlight = false;
	    } else if (!this.host.mainMenu.levelSelect.practiceMode) {
	      gameOver = true;
	      GameScreen.bannerX = MainCanvas.screenWidth;
	      this.host.gameScreen.sliderTicks = 0;
	      GameScreen.sideDartsInFlight = false;
	      sleepBriefly();
	    } else {
	      GameScreen.sideDartsInFlight = false;
	      this.host.gameScreen.relayout();
	    } 
	    if (levelComplete) {
	      MainCanvas.playSound(1);
	      this.spinning = false;
	      powerUp = false;
	      GameScreen.sideDartsInFlight = false;
	      GameScreen.tripleDartArmed = false;
	    } else if (gameOver) {
	      MainCanvas.playSound(2);
	      this.spinning = false;
	      powerUp = false;
	      GameScreen.sideDartsInFlight = false;
	      GameScreen.tripleDartArmed = false;
	    } 
	  }																

	/**
	 * Ends a throw once the tip is more than radius past the bottom, left or right edge and no
	 * shots are left. The top has no limit, so the dart can fall back in. A spinning dart ends
	 * only when its path reports landed.
	 */
	private void checkOffscreen() {    
	    if (spinning) {	
	      if (spinPath != null && spinPath.landed && shots.size() == 0)
	        resetBall(); 
	    } else if ((aimY >= MainCanvas.screenHeight + radius || 
	      aimX <= -radius || aimX >= MainCanvas.screenWidth + radius) && shots
	      .size() == 0) {
	      resetBall();
	    } 
	} 
	
	// derives power and heading from the current velocity
	private void updateHeading() {
		// Power becomes the velocity's length, so each update folds the added gravity back into
		// speed and direction.
		power = fixedSqrt(fixedMul(velocityX, velocityX) + fixedMul(velocityY, velocityY));
		if (power < 4) {
			power = fixedMul(-65536, power);
		}
		int absX = fixedAbs(velocityX);
		int absY = fixedAbs(velocityY);
		if (power == 4) {
			return;
		}
		// With exactly one negative component (up-right or down-left) the angle comes from |vy|,
		// otherwise from |vx|; each branch below subtracts it from its own quadrant edge. The
		// ratio is clamped to 1.0 for arcSin.
		if (velocityX >= 4 && velocityY < 4 || velocityX < 4 && velocityY >= 4) {
			int sinValue;
			if ((sinValue = safeDiv(absY, power)) > 65536) {
				sinValue = 65536;
			}
			heading = arcSin(sinValue);
		} else {
			int sinValue;
			if ((sinValue = safeDiv(absX, power)) > 65536) {
				sinValue = 65536;
			}
			heading = arcSin(sinValue);
		}
		// Example: velocity (22.5, -25.3) has length about 33.9; asin(25.3 / 33.9) is about 48.3,
		// so heading becomes 90 - 48.3 = 41.7, bent slightly down by gravity.
		if (velocityX >= 4 && velocityY < 4) {
			heading = angle90 - heading;
			return;
		}
		if (velocityX >= 4 && velocityY > 4) {
			heading = angle180 - heading;
			return;
		}
		if (velocityX < 4 && velocityY >= 4) {
			heading = angle270 - heading;
			return;
		}
		heading = angle360 - heading;
	}
	
	/**
	 * Steps charge toward the current limit and reverses at either end, so from 1 to 40 and back
	 * takes 78 calls. The apex goes offset * (charge + 20) / 20 past the tip, three offsets at
	 * charge 40.
	 */
	private void pulse() {
		if (growing) {
			charge++;
			if (charge >= maxCharge) {
				growing = false;
			}
		} else {
			charge--;
			if (charge <= minCharge) {
				growing = true;
			}
		}
		tipX = aimX + offsetX * (charge + 20) / 20;
		tipY = aimY + offsetY * (charge + 20) / 20;
	}
	
	/**
	 * Draws shots as black lines and flames with a tile sprite, then the aim guide, the launcher
	 * with its eye blink, and the dart unless a banner shows. It ends by advancing the shake
	 * countdown that the level-end test waits on.
	 */
	public final void render(Graphics g) {
		if (active) {
			for (int i = 0; i < shots.size(); i++) {
				Shot shot = (Shot) shots.elementAt(i);
				g.setColor(0, 0, 0);
				TextGame.drawLine(g, shot.x, shot.y, shot.tailX, shot.tailY);
			}
			for (int i = 0; i < flames.size(); i++) {
				Flame flame = (Flame) flames.elementAt(i);
				GameScreen.tiles[24].draw(g, flame.x, flame.y, 0);
			}
		}
		// The two band triangles share corners B and C; the third triangle is the arrowhead.
		if ((!shaking || aimReady) && !gameOver && !levelComplete && !blocked && aiming && aimReady && active
				&& aimY <= MainCanvas.screenHeight + radius) {
			g.setColor(216, 28, 45);
			g.fillTriangle(guideAX, guideAY, guideBX, guideBY, guideCX, guideCY);
			g.setColor(216, 28, 45);
			g.fillTriangle(guideBX, guideBY, guideCX, guideCY, guideDX, guideDY);
			g.setColor(216, 28, 45);
			g.fillTriangle(tipX, tipY, headLeftX, headLeftY, headRightX, headRightY);
		}
		if (active && !host.gameScreen.bannerVisible) {
			if (blinkFrame == 0) {
				blinkFrame = 3;
			}
			if (blinkImage0 == null) {
				blinkImage0 = SpriteLoader.loadImage(11264);
			}
			if (blinkImage1 == null) {
				blinkImage1 = SpriteLoader.loadImage(11265);
			}
			if (blinkImage2 == null) {
				blinkImage2 = SpriteLoader.loadImage(11266);
			}
			// On these screens, and on 5133 outside a demo throw, the launcher is drawn without
			// the blink overlay.
			if (GameScreen.screenId == 5133 && !demoThrow || GameScreen.screenId == 5134
					|| GameScreen.screenId == 5139 || GameScreen.screenId == 5141 || GameScreen.screenId == 5142
					|| GameScreen.screenId == 5143 || GameScreen.screenId == 5145 || GameScreen.screenId == 5152
					|| GameScreen.screenId == 5157 || GameScreen.screenId == 5158 || GameScreen.screenId == 5159
					|| GameScreen.screenId == 5162 || GameScreen.screenId == 5165 || GameScreen.screenId == 5167
					|| GameScreen.screenId == 5169 || GameScreen.screenId == 5171 || GameScreen.screenId == 5174
					|| GameScreen.screenId == 5176) {
				GameScreen.icons[19].draw(g, StageFactory.launcherX + Cell.boardOffsetX, StageFactory.launcherY + Cell.boardOffsetY, 0);
			} else {
				GameScreen.icons[19].draw(g, StageFactory.launcherX + Cell.boardOffsetX, StageFactory.launcherY + Cell.boardOffsetY, 0);
				// The two overlays sit 10 pixels apart near the launcher icon's horizontal middle,
				// with their tops at its bottom edge.
				int leftX = StageFactory.launcherX + Cell.boardOffsetX + (GameScreen.icons[19].getWidth(0) >> 1) - 2;
				int rightX = StageFactory.launcherX + Cell.boardOffsetX + (GameScreen.icons[19].getWidth(0) >> 1) + 8;
				int eyeY = StageFactory.launcherY + Cell.boardOffsetY + GameScreen.icons[19].getHeight(0);
				switch (blinkFrame) {
					case 0:
						g.drawImage(blinkImage0, leftX, eyeY, Graphics.TOP | Graphics.LEFT);
						g.drawImage(blinkImage0, rightX, eyeY, Graphics.TOP | Graphics.LEFT);
						break;
					case 1:
						g.drawImage(blinkImage1, leftX, eyeY, Graphics.TOP | Graphics.LEFT);
						g.drawImage(blinkImage1, rightX, eyeY, Graphics.TOP | Graphics.LEFT);
						break;
					case 2:
						g.drawImage(blinkImage2, leftX, eyeY, Graphics.TOP | Graphics.LEFT);
						g.drawImage(blinkImage2, rightX, eyeY, Graphics.TOP | Graphics.LEFT);
						break;
					default:
						break;
				}
				blinkFrame--;
			}
		}
		if (!host.gameScreen.bannerVisible) {
			paintDart(g);
		}
		// Counts render calls while shaking; after shakeMax of them, the next call clears the
		// shake.
		if (shaking && shakeTicks < shakeMax) {
			shakeTicks++;
			return;
		}
		shakeTicks = 0;
		shaking = false;
	}
	
	/**
	 * Picks one of 19 sprites for 0 to 90 degrees in 5-degree steps plus a transform per quadrant,
	 * then places dart and launcher arrow from the per-step tables. Heading 137 rounds to 135 in
	 * the second quadrant and uses frame 8, transform 5 and step (135 - 90) / 5 = 9.
	 */
	private void paintDart(Graphics g) {
		int frame = 0;
		int bucket;
		// heading rounded down to 5 degree steps
		if ((bucket = fixedToInt(heading) / 5 * 5) == 360) {
			bucket = 0;
		}
		int transform = 0;
		// Buckets 90 degrees apart share a frame because the transform supplies the quadrant;
		// frame numbers do not follow bucket order.
		switch (bucket) {
			case 0:
			case 180:
			case 360:
				frame = 0;
				if (aiming && aimReady) {
					arrowSprite = 0;
				}
				break;
			case 5:
			case 95:
			case 185:
			case 275:
				frame = 9;
				if (aiming && aimReady) {
					arrowSprite = 9;
				}
				break;
			case 10:
			case 100:
			case 190:
			case 280:
				frame = 1;
				if (aiming && aimReady) {
					arrowSprite = 1;
				}
				break;
			case 15:
			case 105:
			case 195:
			case 285:
				frame = 2;
				if (aiming && aimReady) {
					arrowSprite = 2;
				}
				break;
			case 20:
			case 110:
			case 200:
			case 290:
				frame = 3;
				if (aiming && aimReady) {
					arrowSprite = 3;
				}
				break;
			case 25:
			case 115:
			case 205:
			case 295:
				frame = 4;
				if (aiming && aimReady) {
					arrowSprite = 4;
				}
				break;
			case 30:
			case 120:
			case 210:
			case 300:
				frame = 5;
				if (aiming && aimReady) {
					arrowSprite = 5;
				}
				break;
			case 35:
			case 125:
			case 215:
			case 305:
				frame = 6;
				if (aiming && aimReady) {
					arrowSprite = 6;
				}
				break;
			case 40:
			case 130:
			case 220:
			case 310:
				frame = 7;
				if (aiming && aimReady) {
					arrowSprite = 7;
				}
				break;
			case 45:
			case 135:
			case 225:
			case 315:
				frame = 8;
				if (aiming && aimReady) {
					arrowSprite = 8;
				}
				break;
			case 50:
			case 140:
			case 230:
			case 320:
				frame = 10;
				if (aiming && aimReady) {
					arrowSprite = 10;
				}
				break;
			case 55:
			case 145:
			case 235:
			case 325:
				frame = 11;
				if (aiming && aimReady) {
					arrowSprite = 11;
				}
				break;
			case 60:
			case 150:
			case 240:
			case 330:
				frame = 12;
				if (aiming && aimReady) {
					arrowSprite = 12;
				}
				break;
			case 65:
			case 155:
			case 245:
			case 335:
				frame = 13;
				if (aiming && aimReady) {
					arrowSprite = 13;
				}
				break;
			case 70:
			case 160:
			case 250:
			case 340:
				frame = 14;
				if (aiming && aimReady) {
					arrowSprite = 14;
				}
				break;
			case 75:
			case 165:
			case 255:
			case 345:
				frame = 15;
				if (aiming && aimReady) {
					arrowSprite = 15;
				}
				break;
			case 80:
			case 170:
			case 260:
			case 350:
				frame = 16;
				if (aiming && aimReady) {
					arrowSprite = 16;
				}
				break;
			case 85:
			case 175:
			case 265:
			case 355:
				frame = 17;
				if (aiming && aimReady) {
					arrowSprite = 17;
				}
				break;
			case 90:
			case 270:
				frame = 18;
				if (aiming && aimReady) {
					arrowSprite = 18;
				}
				break;
			default:
				break;
		}
		int index = bucket / 5;
		int drawX;
		int drawY;
		if (bucket > 90 && bucket < 180) {
			int step = (bucket - 90) / 5;
			transform = 5;
			drawX = aimX - (GameScreen.dartSprites[frame].getWidth(5) - ringShiftA[step]);
			drawY = aimY - ringRadii[step];
			if (aiming && aimReady) {
				arrowX = originX - (GameScreen.icons[arrowSprite].getWidth(5) - ringShiftC[step]);
				arrowY = originY - ringShiftB[step];
			}
		} else if (bucket >= 180 && bucket <= 270) {
			int step = (bucket - 180) / 5;
			transform = 3;
			drawX = aimX - (GameScreen.dartSprites[frame].getWidth(3) - ringRadii[step]);
			drawY = aimY - (GameScreen.dartSprites[frame].getHeight(3) - ringShiftA[step]);
			if (aiming && aimReady) {
				arrowX = originX - (GameScreen.icons[arrowSprite].getWidth(3) - ringShiftB[step]);
				arrowY = originY - (GameScreen.icons[arrowSprite].getHeight(3) - ringShiftC[step]);
			}
		} else if (bucket > 270 && bucket < 360) {
			int step = (bucket - 270) / 5;
			transform = 6;
			drawX = aimX - ringShiftA[step];
			drawY = aimY - (GameScreen.dartSprites[frame].getHeight(6) - ringRadii[step]);
			if (aiming && aimReady) {
				arrowX = originX - ringShiftC[step];
				arrowY = originY - (GameScreen.icons[arrowSprite].getHeight(6) - ringShiftB[step]);
			}
		} else {
			drawX = aimX - ringRadii[index];
			drawY = aimY - ringShiftA[index];
			if (aiming && aimReady) {
				arrowX = originX - ringShiftB[index];
				arrowY = originY - ringShiftC[index];
			}
		}
		if (aiming && aimReady) {
			arrowFrame = transform;
		}
		// The arrow is drawn on every call, frozen during flight because its statics change only
		// while aiming.
		GameScreen.icons[arrowSprite].draw(g, arrowX - GameScreen.icons[arrowSprite].getPivotX(arrowFrame),
				arrowY - GameScreen.icons[arrowSprite].getPivotY(arrowFrame), arrowFrame);
		// From here on, the dart is hidden during a shake after launch, after the level ends
		// either way, and while blocked.
		if (shaking && !aimReady || gameOver || levelComplete || blocked) {
			return;
		}
		// A spinning dart in flight shows one of seven spin frames chosen by spinTicks instead of
		// the dart sprite.
		if (spinning && (!aiming || !aimReady)) {
			int phase = spinTicks % 7;
			int spinFrame = 0;
			switch (phase) {
				case 0:
					spinFrame = 0;
					break;
				case 1:
					spinFrame = 1;
					break;
				case 2:
					spinFrame = 2;
					break;
				case 3:
					spinFrame = 3;
					break;
				case 4:
					spinFrame = 4;
					break;
				case 5:
					spinFrame = 5;
					break;
				case 6:
					spinFrame = 6;
					break;
				default:
					break;
			}
			GameScreen.spinSprites[spinFrame].draw(g, aimX - spinDrawOffsetX[phase], aimY - spinDrawOffsetY[phase], 0);
			return;
		}
		GameScreen.dartSprites[frame].draw(g, drawX - GameScreen.dartSprites[frame].getPivotX(transform),
				drawY - GameScreen.dartSprites[frame].getPivotY(transform), transform);
	}
	
	/**
	 * Turns 5 degrees counterclockwise, only at the launcher and at most once per 60 ms. Exactly 5
	 * degrees becomes 4; below that the heading wraps past 360, so 4 becomes 355 degrees plus 4
	 * raw units.
	 */
	private void turnLeft() {
	    if (levelComplete) return; 
	    if ((System.currentTimeMillis() - lastTickMs) < 60L) return;
	      lastTickMs = System.currentTimeMillis();
	    if (aiming && aimReady){
	      if (heading == 327680) { heading = 4; return; }
	      heading -= 327680;
	      if (heading < 4)
	        heading = angle360 + heading; 
	    } 
	}
  
	/**
	 * Turns 5 degrees clockwise under the same limits. Exactly 355 degrees becomes 4 rather than
	 * 360, and anything above 360 wraps.
	 */
	private void turnRight() {
	    if (levelComplete) return; 
	    if ((System.currentTimeMillis() - lastTickMs) < 60L) return;
	      lastTickMs = System.currentTimeMillis();
	    if (aiming && aimReady) {
	      if (heading == 23265280) { heading = 4; return; } 
	      heading += 327680;
	      if (heading > angle360)  
	        heading -= angle360; 
	    } 
	}
  
	/**
	 * Starts charging when the launch key goes down. With the triple dart armed, the side darts
	 * aim 20 degrees either side of this one, wrapped into range; if there is no left dart it
	 * returns before charging. A held power-up switches this throw to spin mode.
	 */
	private void prepareLaunch() {		
	    if (aiming) {     
	      updateGeometry();
	      if (GameScreen.tripleDartArmed) {
	        if (host.gameScreen.leftDart == null) return; 
	        host.gameScreen.leftDart.heading = heading - 1310720;
	        host.gameScreen.rightDart.heading = heading + 1310720;
	        if (host.gameScreen.leftDart.heading < 4)
	          host.gameScreen.leftDart.heading = angle360 + host.gameScreen.leftDart.heading; 
	        if (host.gameScreen.rightDart.heading > angle360)     
	          host.gameScreen.rightDart.heading = host.gameScreen.rightDart.heading - angle360; 
	        host.gameScreen.leftDart.updateGeometry();                      
	        host.gameScreen.rightDart.updateGeometry();
	      } 
	      if (powerUp) {
	        this.spinning = true;
	        this.spinTicks = 0;
	        this.spinPhase = 1;
	        this.spinPath = null;
	      } else {
	        this.spinning = false;
	      } 
	      pulse();
	      this.charging = true;
	    } 
	}

	/**
	 * Key 21 counts as 8 and key 0 clears pendingKey. While a key is held, another key is replaced
	 * by pendingKey. In tutorial steps presses are only remembered. 1, 2, 18 and 20 call
	 * volumeDown and turn left; 5, 6, 22 and 24 call volumeUp and turn right. 8 starts charging,
	 * 16 advances when cheatUnlocked is set, and 29 restarts the level.
	 */
	public final void onKeyPressed(byte key) { 
			if (key == 21)
				key = 8;
		    if (key == 0) {
		      this.pendingKey = 0;
		      return;
		    }
		    if (keyHeld && this.pendingKey != key && this.pendingKey != 0)
		    	key = this.pendingKey;
		    this.lastKey = key;
		    if (gameOver) {
		      this.pendingKey = key;
		      return;
		    }
		    keyHeld = true;
		    switch (key) {
		    case 1:
		    case 2:
		    case 18:
		    case 20:
		    	MainCanvas.volumeDown();
		      if (tutorialStep != 0) {
		        this.pendingKey = key;
		        return;
		      } 
		      turnLeft();
		      break;
		    case 5: 
		    case 6: 
			case 22:
			case 24:
              	MainCanvas.volumeUp();
			    if (tutorialStep != 0) {
			      this.pendingKey = key; 
			      return;
			    }
			    turnRight();
			    break;
		    case 8: 
		    case 21:
		      if (tutorialStep == 0 && !levelComplete) {
			      prepareLaunch();
			      break;
		      }
		      this.pendingKey = key;
		      return;
			case 16:  
			  if (MainMenuScreen.cheatUnlocked && !demoThrow && tutorialStep == 0) {
				  host.gameScreen.advance();
			  }
		      break;
		    case 29: {
		       if (tutorialStep != 0) return; 
		       Stage stats = this.host.gameScreen.getStage();
		       resetBall();
		       // Restarting a won level takes its hitPercent back out of the score, undoing what
		       // checkLevelEnd added.
		       if (levelComplete)
			      GameScreen.score -= stats.hitPercent;
			   this.host.gameScreen.reset();
			   break;
		    }
		    default:
		      break;
		    } 
		    this.pendingKey = key;
		}
		
		/**
		 * Acts only on the release of lastKey while keyHeld is set and the level is still running.
		 * Releasing 1/18 or 6/24 scrolls the tutorial text; releasing 8 either advances the
		 * tutorial or launches.
		 */
		public final void onKeyReleased(byte key) {
		System.out.println("in keyRelease Dart.java");
			  if (key == 21)
				  key = 8;
		    if (gameOver || levelComplete)
		      return;
		    if (!keyHeld || key != this.lastKey) {
		      return;
		    }
		    keyHeld = false;
		    switch (key) {
		    case 1:
		    case 18:
		      if (tutorialStep != 0) {
		        host.mainMenu.textPanel.scroll(true);
		        return;
		      } 
		      break;
		    case 6:
		    case 24: 
		      if (tutorialStep != 0) {
		        host.mainMenu.textPanel.scroll(false);
		        return;
		      } 
		      break;
		    case 8: 
			case 21:
		      if (splitPending) break;
		      // If the tip starts inside a nearby tile's box, forceRoute makes the first flight
		      // step test every edge.
		      Cell[] cells = collectNearbyTiles(this.aimX, this.aimY, false);
		      for (int i = 0; i < cells.length; i++) {
		        if (cells[i] != null && aimX >= cells[i].x && 
		          aimX <= cells[i].x + 18 && aimY >= cells[i].y && 
		          aimY <= cells[i].y + 24) {
		          forceRoute = true;
		          break;
		        } 
		      }
		      // In the tutorial, a release while the slide is at 0 shows text 44 + step and
		      // advances the step. Once the step passes 3, the dart launches at maxCharge.
		      if (tutorialStep != 0) {
		        if (host.mainMenu.slideX == 0) {    
		        	host.mainMenu.resetSlide();    
		        	host.mainMenu.textPanel.setText(44 + tutorialStep, MainCanvas.screenWidth - (host.mainMenu.textPad << 1), host.mainMenu.dialogRows);   
		          	tutorialStep++;
				}
		        if (tutorialStep > 3) {
		          charge = maxCharge;
		          if (!aiming || !aimReady) {
                    tutorialStep = 0;
                    return;
                  }
		          aimReady = false;
		          if (!host.mainMenu.levelSelect.practiceMode && !demoThrow) {
		            launchCount++;
		            sleepBriefly(); 
		          }
		          aiming = false;
		          power = charge << 16;
		          MainCanvas.playSound(4);
		          if (GameScreen.tripleDartArmed) {
		            host.gameScreen.leftDart.power = charge << 16;
		            host.gameScreen.rightDart.power = charge << 16;
		            host.gameScreen.rightDart.aiming = false;
		            host.gameScreen.leftDart.aiming = false;
		            GameScreen.sideDartsInFlight = true;
		            GameScreen.tripleDartArmed = false;
		          } 
		          if (powerUp) powerUp = false;
		          // Saved so reset() restores the same aim for the next throw.
		          savedHeading = heading;    
		          // A straight-up heading becomes 5 degrees for the trig helpers, and stuck makes
		          // updateVelocity drop the sideways part.
		          if (heading == 0 || heading == 4) {       
		            stuck = true;
		            heading = 327680;      
		          } else {
		            stuck = false;
		          } 
		          charging = false;
		          System.out.println("angle is " + heading + "," + power);
		          tutorialStep = 0;
		          return;
		        }
		        break;
		      } 
		      // Launch needs the dart at the launcher. Power becomes charge in pixels per update,
		      // so charge 25 gives 25 << 16.
		      if (!aiming || !aimReady) break; 
		      aimReady = false;
		      if (!host.mainMenu.levelSelect.practiceMode && !demoThrow)
		        launchCount++;  
		      aiming = false;
		      power = charge << 16;
		      MainCanvas.playSound(4);
		      // With the triple dart armed, the side darts launch with the same power at their own
		      // headings and the arming is used up.
		      if (GameScreen.tripleDartArmed) {
		        host.gameScreen.leftDart.power = charge << 16;
		        host.gameScreen.rightDart.power = charge << 16;
		        host.gameScreen.rightDart.aiming = false;
		        host.gameScreen.leftDart.aiming = false;
		        GameScreen.sideDartsInFlight = true;
		        GameScreen.tripleDartArmed = false;
		      } 
		      if (powerUp) powerUp = false;
		      savedHeading = heading;
		      if (heading == 0 || heading == 4) {
		        heading = 327680;
		        stuck = true;
		      } else {
		        stuck = false;
		      }
		      charging = false;
		      System.out.println("angle is " + heading + "," + power);
		      break;
		    default:
		      break;
		    } 
		}
		
		/**
		 * Moves the tail anchor; at the launcher, updateGeometry rebuilds tip and midpoint from
		 * it.
		 */
		public final void setOrigin(int x, int y) {
		    this.originX = x;
		    this.originY = y;
		}
		
		public static int getLaunchCount()      
		{
		    return launchCount;
		}
		  
		public static int getHitCount() {
		    return hitCount;
		}
		
		/**
		 * The counters and flags are static, so these accessors act on all darts at once.
		 */
		public static void resetLaunchCount() {
		    launchCount = 0;
		}
		  
		public static void resetHitCount() {
		    hitCount = 0;
		}
		  
		public static boolean isLevelComplete() {
		    return levelComplete;
		}
		
		public static boolean isGameOver() {
		    return gameOver;
		}
		  
		public static void clearLevelComplete() {
		    levelComplete = false;
		}
		
		public static void clearGameOver() {
		    gameOver = false;
		}
		  
		/**
		 * Until this is called, update skips projectiles, blasts, guide and pulse, and render
		 * draws only the dart.
		 */
		public final void activate() {
		    active = true;
		}
	
	// fixed-point division that yields 0 for a zero divisor or any failure
	private static int safeDiv(int dividend, int divisor) {
		if (divisor == 0)
			return 0; 
		try {
			return fixedDiv(dividend, divisor);
		} catch (Exception exception) {
			return 0;
		}
	}
  
  /**
   * Blocks the calling thread for 50 ms and ignores interruption; it is called on a counted
   * tutorial launch and on game over.
   */
  public static void sleepBriefly() {
		try {
			Thread.sleep(50L);			  
		} catch (InterruptedException ex) {   
		}
	} 
  
}
