/*
 * Simulates a thrown object's flight from one ground point to another using FixedMath fixed-point
 * arithmetic. launch projects both points into an isometric 3D space, derives heading, speed and
 * flight time, and precomputes the landing point. step advances a time-scaled clock, places
 * curPoint on a parabola until the flight time is reached, then snaps to the target and sets
 * landed. curPoint, position and startState are shared by launch, step and updateBody. updateBody
 * turns the current height into a clamped size and screen position on endState; step does nothing
 * while the public active flag is false.
 */
package unnamed;

public final class BallPhysics {

    /**
     * Static, so one value is shared by every instance; reset recomputes it from the same
     * constants each time.
     */
    private static int peakHeight;
    private int launchSpeed;
    private int horizontalSpeed;
    private int verticalSpeed;
    private int velX;
    private int velY;
    private Point position = new Point();
    /**
     * Holds the previous ground position during step, then the per-step change of startState's
     * ground position; cleared on landing.
     */
    public Point trail = new Point();
    private Point lastPos = new Point();
    private Point3 restPoint = new Point3();
    /**
     * Current isometric point of the flight; z is the height above ground and feeds updateBody.
     */
    private Point3 curPoint = new Point3();
    private int floor;                 // minimum body height
    private Point3 prevPoint = new Point3();         // movement of the 3D position in the last step
    private int power;

    public boolean active;
    private int duration;
    /**
     * Fixed-point multiplier applied to every step delta; both the constructor and launch set it
     * back to 8192.
     */
    private int timeScale;
    private int pitch;
    private int heading;
    /**
     * startState carries the ground x/y and a height of power; endState receives the height and
     * screen position from updateBody.
     */
    private Body startState;
    private Body endState;

    public BallPhysics() {
        startState = new Body();
        endState = new Body();
        segments = new Point[3];
        for (int i = 0; i < 3; i++) {
            segments[i] = new Point();
        }
        active = false;
        elapsed = 0;
        accum = 0;
        duration = 0;
        bounces = 0;
        position.clear();
        curPoint.clear();
        // Field initializers run before the constructor body regardless of where the fields are
        // declared, so these points already exist here.
        landingPos.clear();
        targetPoint.clear();
        originPos.clear();
        originPoint.clear();
        trail.clear();
        prevPoint.clear();
        lastPos.clear();
        restPoint.clear();
        landed = false;
        setOrigin(0, 0);
        computeVelocity(0);
        setAim(0, 0);
        power = 4;
        floor = 1;
        // Must follow the power assignment, because reset gives endState a height of power.
        reset();
        timeScale = 8192;
        startState.setHeight(4);
    }

    /**
     * set the launch position on the ground.
     */
    private void setOrigin(int x, int y) {
        originPos.x = x;
        originPos.y = y;

        // Cached projection that launch and step add to every relative flight point.
        originPoint = projectIso(originPos);
    }

    /**
     * compute velocity from projectile parameters.
     */
    private void computeVelocity(int speed) {
        // pitch and heading are whole degrees and must be set first, which is why launch calls
        // setAim before this method.
        int pitchAngle = FixedMath.toFixed(pitch);
        int headingAngle = FixedMath.toFixed(heading);

        launchSpeed = speed;

        // launchSpeed is a plain integer, so multiplying it by a fixed-point cosine or sine gives
        // a fixed-point speed.
        horizontalSpeed = launchSpeed * FixedMath.cos(pitchAngle);
        verticalSpeed = launchSpeed * FixedMath.sin(pitchAngle);

        // Splits the horizontal speed into x and y parts along the heading.
        velX = FixedMath.mul(horizontalSpeed, FixedMath.cos(headingAngle)); 
        velY = FixedMath.mul(horizontalSpeed, FixedMath.sin(headingAngle)); 
    }

    /**
     * set desired heading and pitch.
     */
    private void setAim(int pitch, int heading) {
        // limit pitch.
        if (pitch < 0) {
            pitch = 0;
        } else if (pitch > 70) {
            pitch = 70;
        }

        // normalize heading.
        if (heading > 360) {
            // Only one 360 is subtracted: 370 becomes 10; values at or below 360, including
            // negatives, pass unchanged.
            heading -= 360;
        }

        this.pitch = pitch;
        this.heading = heading;
    }

    /**
     * launch projectile.
     */
    public final void launch(Point from, Point to, int pitch) {
        // set
        // origin.
        setOrigin(from.x, from.y);

        // distance between the isometric points of from & to.
        Point3 fromIso = projectIso(from);
        Point3 toIso = projectIso(to);

        int dx = toIso.x - fromIso.x;
        int dy = toIso.y - fromIso.y;
        // Straight-line distance in isometric units, e.g. dx 3 and dy 4 give the square root of
        // 25.
        int dist = IntMath.sqrt(dx * dx + dy * dy);

        // compute heading ///////////////////////////////////
        Point3 fromIso2 = projectIso(from);
        Point3 toIso2 = projectIso(to);

        int isoDx = toIso2.x - fromIso2.x;
        int isoDy = toIso2.y - fromIso2.y;

        int baseAngle;
        if (isoDx == 0 && isoDy == 0) {
            baseAngle = 0;
        } else {

            if (isoDy == 0) {
                // isoDy becomes fixed-point while isoDx stays a plain integer, so isoDy / isoDx is
                // a fixed-point slope; a zero isoDy is replaced by the small value 0.005.
                isoDy = FixedMath.parseFixed("0.005");
            } else {
                isoDy = FixedMath.toFixed(isoDy);
            }
            long ratio;
            if (isoDx == 0) {
                int epsilon = FixedMath.parseFixed("0.005");
                // A zero isoDx would divide by zero, so the slope is approximated by dividing by
                // 0.005 instead, which gives a large ratio.
                ratio = FixedMath.div(isoDy, epsilon);
            } else {
                ratio = isoDy / isoDx;
            }

            int slopeAngle = FixedMath.atanDegrees(ratio);

            // Picks the heading from the slope angle and which side of the origin the target lies
            // in iso y; a zero slope maps to 180 when the target lies to the left (smaller iso x),
            // otherwise to 0.
            if (toIso2.y > fromIso2.y) {

                if (slopeAngle <= 205) {

                    baseAngle = FixedMath.toInt(0xb4000 + slopeAngle);
                } else {
                    baseAngle = ((slopeAngle == 0)
                            ? (fromIso2.x > toIso2.x ? 180 : 0)
                            : FixedMath.toInt(slopeAngle));
                }

            } else if (toIso2.y < fromIso2.y) {

                if (slopeAngle >= 205) {

                    baseAngle = FixedMath.toInt(0xb4000 + slopeAngle);
                } else {
                    baseAngle = ((slopeAngle == 0)
                            ? (fromIso2.x > toIso2.x ? 180 : 0)
                            : FixedMath.toInt(slopeAngle));
                }
            } else {
                baseAngle = ((slopeAngle == 0)
                        ? (fromIso2.x > toIso2.x ? 180 : 0)
                        : FixedMath.toInt(slopeAngle));
            }
        }
        ///////////////////////////////////////////////////////////////

        // launch speed needed to cover the distance at this pitch
        int rangeFactor = FixedMath.div(FixedMath.toFixed(10),
                FixedMath.sin(FixedMath.toFixed(pitch << 1)));
        long scaledDist;
        scaledDist = dist * rangeFactor;


        int speed = FixedMath.toInt(FixedMath.longToInt(scaledDist));



        // Clears the timers, the bounce count and the landed flag so that a repeated launch starts
        // a fresh flight.
        accum = 0;
        bounces = 0;
        timeScale = 8192;

        originPos.copyFrom(from);
        originPoint = projectIso(originPos);

        elapsed = 0;
        duration = 0;
        landed = false;

        // clear

        position.clear();

        curPoint.clear();

        targetPoint.clear();

        landingPos.clear();

        trail.clear();

        prevPoint.clear();

        // set
        // params

        setAim(pitch, baseAngle);
        // Runs after setAim so the velocity uses the clamped pitch and the computed heading.
        computeVelocity(speed);
        // compute flight time.


        duration = IntMath.abs(FixedMath.mul(verticalSpeed, 819));

        // compute target position.
        targetPoint.x = FixedMath.toInt(FixedMath.mul(velX, duration));
        targetPoint.y = FixedMath.toInt(FixedMath.mul(velY, duration));
        targetPoint.z = 0;
        targetPoint.add(originPoint);
        // compute target ground position.
        landingPos = unprojectIso(targetPoint);

        Point3 startPoint = new Point3();

        startPoint.clear();

        if (duration >= 0) {

            // Every term is multiplied by zero, so the start point equals originPoint at height 0.
            startPoint.x = FixedMath.toInt(FixedMath.mul(velX, 0));
            startPoint.y = FixedMath.toInt(FixedMath.mul(velY, 0));
            startPoint.z = FixedMath.toInt(FixedMath.mul(0, verticalSpeed));

            if (startPoint.z < 0) {
                startPoint.z = 0;
            }

            startPoint.add(originPoint);
        }
        curPoint = startPoint;
        // compute ground position.
        position = unprojectIso(curPoint);
////////////////////////////////////////////////////////////////////////////

        int lengthX;
        int lengthY;

        int pitchAngle = FixedMath.toFixed(this.pitch);
        int headingAngle = FixedMath.toFixed(heading);

        int pitchX = (launchSpeed * FixedMath.cos(pitchAngle)); 
        int pitchY = (launchSpeed * FixedMath.sin(pitchAngle)); 

        int scaledX = FixedMath.mul(pitchX, FixedMath.cos(headingAngle)); 
        int scaledY = FixedMath.mul(pitchX, FixedMath.sin(headingAngle)); 
        int halfScale = IntMath.abs(FixedMath.mul(pitchY, 819));

        lengthX = FixedMath.toInt(FixedMath.mul(scaledX, halfScale));
        lengthY = FixedMath.toInt(FixedMath.mul(scaledY, halfScale));

        int distSquared = lengthX * lengthX + lengthY * lengthY;
        IntMath.sqrt(distSquared);
/////////////////////////////////////////////////////////////////////////////////

        // set body size and position. 
        startState.setHeight(this.power);
        // reset height limits.

        reset();
        // update end body.


        updateBody(endState);
        // save current ground position. 
        startState.x = position.x;
        startState.y = position.y;


        lastPos.clear();
        restPoint.clear();


        // Keeps copies of the landing point in 3D and on the ground.
        restPoint.copyFrom(targetPoint);
        lastPos.copyFrom(landingPos);
    }
    private Point3 originPoint = new Point3();

    public final void step(int delta) {


        if (active) {
            // The raw delta is scaled by timeScale before it is added to the clock.
            delta = FixedMath.mul(timeScale, delta);
            elapsed += delta;
            if (!landed) {
                accum += delta;
            }

            if (!landed && elapsed >= duration) {
                // Trims the overshoot so that accum stops at exactly the flight time, e.g.
                // duration 100, elapsed 95, delta 10: elapsed becomes 105, accum drops by 5, and
                // elapsed is set to 100.
                accum -= elapsed - duration;
                elapsed = duration;

                // transition to restPoint state.
                landed = true;
                // Snaps to the precomputed landing point instead of evaluating the parabola past
                // its end.
                curPoint.copyFrom(targetPoint);
                position.copyFrom(landingPos);

                // clear trail.
                trail.clear();
                prevPoint.clear();

                reset();
                // save position.
                startState.x = position.x;
                startState.y = position.y;
// increment bounce counter.
                bounces++;


            }

            if (!landed) {
                // Stores the previous positions first, so the lines below can turn them into
                // per-step differences.
                trail.set(startState.x, startState.y);
                prevPoint.copyFrom(curPoint);

                curPoint.x = FixedMath.toInt(FixedMath.mul(velX, elapsed));
                curPoint.y = FixedMath.toInt(FixedMath.mul(velY, elapsed));
                // The height follows elapsed·(verticalSpeed − 5·elapsed): it is zero at the start,
                // peaks at half of verticalSpeed/5, and returns to zero at verticalSpeed/5.
                curPoint.z = FixedMath.toInt(FixedMath.mul(elapsed, verticalSpeed - 5 * elapsed));
                curPoint.add(originPoint);


                position = unprojectIso(curPoint);


                prevPoint.x = (curPoint.x - prevPoint.x);
                prevPoint.y = (curPoint.y - prevPoint.y);
                prevPoint.z = (curPoint.z - prevPoint.z);



                startState.x = position.x;
                startState.y = position.y;

                trail.x = startState.x - trail.x;
                trail.y = startState.y - trail.y;
            }
            // Called on every active step, including after landing, so endState keeps following
            // curPoint.
            updateBody(endState);
        }
    }
    private Point[] segments;
    private Point3 targetPoint = new Point3();
    private int elapsed;
    private int accum;
    public boolean landed;
    private int bounces;
    private Point landingPos = new Point();
    private Point originPos = new Point();

    private static Point3 projectIso(Point p) {
        Point3 out = new Point3();

        // Ground x and y add up to iso x; iso y is a negated, scaled ground y; the height starts
        // at zero.
        out.x = p.x + p.y;
        out.y = -FixedMath.toInt(p.y * 5793);
        out.z = 0;
        return out;
    }

    private static Point unprojectIso(Point3 p) {
        Point out = new Point();
        {
            // The inverse mapping folds the height z into ground y (out.y = z − k), so a higher
            // point appears further along y.
            int k = FixedMath.toInt(p.y * 2896);
            out.x = p.x + k;
            out.y = -(k - p.z);
        }
        return out;
    }

    private void reset() {
        endState.setHeight(power);

        {
            int iLen = 40;
            int iAngle = 70;
            // The lift speed and peak height come from a fixed length of 40 at 70 degrees, not
            // from the current launch.
            int liftSpeed = iLen * FixedMath.sin(FixedMath.toFixed(iAngle));
            peakHeight = FixedMath.toInt(FixedMath.mul(
                    FixedMath.mul(liftSpeed, liftSpeed), FixedMath.mul(1024, 819)));


            heightRatio = 0;
            heightDrop = 0;
        }

    }

    private int heightRatio;
    private int heightDrop;

    private void updateBody(Body body) {

        // Ratio of current height to peakHeight; e.g. with power 4, half the peak gives a drop of
        // 2 and a height of 2.
        heightRatio = FixedMath.div(FixedMath.toFixed(curPoint.z),
                FixedMath.toFixed(peakHeight));
        heightDrop = FixedMath.toInt(power * heightRatio);
        body.height = power - heightDrop;

        // clamp body height.
        if (body.height < floor) {
            body.height = floor;
        } else if (body.height > power) {
            body.height = power;
        }

        // update body position.

        body.x = position.x;
        // The screen y is lifted by the flight height on top of the ground position.
        body.y = position.y + curPoint.z;

    }
}
