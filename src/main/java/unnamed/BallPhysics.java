package unnamed;

public final class BallPhysics {

    private static int baseSpeed;
    private int speedScale;
    private int offsetX;
    private int offsetY;
    private int velX;
    private int velY;
    private Point position = new Point();
    public Point trail = new Point();
    private Point lastPos = new Point();
    private Point3 restPoint = new Point3();
    private Point3 curPoint = new Point3();
    private int floor;                 // minimum body height
    private Point3 prevPoint = new Point3();         // movement of the 3D position in the last step
    private int power;

    public boolean active;
    private int duration;
    private int scale;
    private int pitch;
    private int heading;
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
        launchPos.clear();
        targetPoint.clear();
        workPos.clear();
        aimPoint.clear();
        trail.clear();
        prevPoint.clear();
        lastPos.clear();
        restPoint.clear();
        landed = false;
        setTarget(0, 0);
        computeVelocity(0);
        setAim(0, 0);
        power = 4;
        floor = 1;
        reset();
        scale = 8192;
        startState.setSize(4);
    }

    /**
     * set desired target position on ground.
     */
    private void setTarget(int x, int y) {
        workPos.x = x;
        workPos.y = y;

        aimPoint = projectIso(workPos);
    }

    /**
     * compute velocity from projectile parameters.
     */
    private void computeVelocity(int speed) {
        int pitchAngle = FixedMath.toFixed(pitch);
        int headingAngle = FixedMath.toFixed(heading);

        speedScale = speed;

        offsetX = speedScale * FixedMath.cos(pitchAngle);
        offsetY = speedScale * FixedMath.sin(pitchAngle);

        velX = FixedMath.mul(offsetX, FixedMath.cos(headingAngle)); 
        velY = FixedMath.mul(offsetX, FixedMath.sin(headingAngle)); 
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
        // target.
        setTarget(from.x, from.y);

        // distance between the isometric points of from & to.
        Point3 fromIso = projectIso(from);
        Point3 toIso = projectIso(to);

        Point3 fromCopy = fromIso;
        int dx = toIso.x - fromCopy.x;
        int dy = toIso.y - fromCopy.y;
        int dist = IntMath.sqrt(dx * dx + dy * dy);

        // compute heading ///////////////////////////////////
        Point3 fromIso2 = projectIso(from);
        Point3 toIso2 = projectIso(to);

        fromCopy = fromIso2;
        int isoDx = toIso2.x - fromCopy.x;
        int isoDy = toIso2.y - fromCopy.y;

        int baseAngle;
        if (isoDx == 0 && isoDy == 0) {
            baseAngle = 0;
        } else {

            if (isoDy == 0) {
                isoDy = FixedMath.parseFixed("0.005");
            } else {
                isoDy = FixedMath.toFixed(isoDy);
            }
            long ratio;
            if (isoDx == 0) {
                int epsilon = FixedMath.parseFixed("0.005");
                ratio = FixedMath.div(isoDy, epsilon);
            } else {
                ratio = isoDy / isoDx;
            }

            int slopeAngle = FixedMath.toDegrees(ratio);

            if (toIso2.y > fromCopy.y) {

                if (slopeAngle <= 205) {

                    baseAngle = FixedMath.toInt(0xb4000 + slopeAngle);
                } else {
                    baseAngle = ((slopeAngle == 0)
                            ? (fromCopy.x > toIso2.x ? 180 : 0)
                            : FixedMath.toInt(slopeAngle));
                }

            } else if (toIso2.y < fromCopy.y) {

                if (slopeAngle >= 205) {

                    baseAngle = FixedMath.toInt(0xb4000 + slopeAngle);
                } else {
                    baseAngle = ((slopeAngle == 0)
                            ? (fromCopy.x > toIso2.x ? 180 : 0)
                            : FixedMath.toInt(slopeAngle));
                }
            } else {
                baseAngle = ((slopeAngle == 0)
                        ? (fromCopy.x > toIso2.x ? 180 : 0)
                        : FixedMath.toInt(slopeAngle));
            }
        }
        ///////////////////////////////////////////////////////////////

        int angle = baseAngle;
        // launch speed needed to cover the distance at this pitch
        int divided = FixedMath.div(FixedMath.toFixed(10),
                FixedMath.sin(FixedMath.toFixed(pitch << 1)));
        long dist2;
        dist2 = (long) (dist * divided);


        int power = FixedMath.toInt(FixedMath.longToFixed(dist2));


        int angleCopy = angle;
        int pitchCopy = pitch;
        int powerCopy = power;

        accum = 0;
        bounces = 0;
        scale = 8192;

        workPos.copyFrom(from);
        aimPoint = projectIso(workPos);

        elapsed = 0;
        duration = 0;
        landed = false;

        // clear

        position.clear();

        curPoint.clear();

        targetPoint.clear();

        launchPos.clear();

        trail.clear();

        prevPoint.clear();

        // set
        // params

        setAim(pitchCopy, angleCopy);
        computeVelocity(powerCopy);
        // compute flight time.


        duration = IntMath.abs(FixedMath.mul(offsetY, 819));

        // compute target position.
        targetPoint.x = FixedMath.toInt(FixedMath.mul(velX, duration));
        targetPoint.y = FixedMath.toInt(FixedMath.mul(velY, duration));
        targetPoint.z = 0;
        targetPoint.add(aimPoint);
        // compute target ground position.
        launchPos = unprojectIso(targetPoint);

        Point3 startPoint = new Point3();

        startPoint.clear();

        if (duration >= 0) {

            startPoint.x = FixedMath.toInt(FixedMath.mul(velX, 0));
            startPoint.y = FixedMath.toInt(FixedMath.mul(velY, 0));
            startPoint.z = FixedMath.toInt(FixedMath.mul(0, offsetY));

            if (startPoint.z < 0) {
                startPoint.z = 0;
            }

            startPoint.add(aimPoint);
        }
        curPoint = startPoint;
        // compute ground position.
        position = unprojectIso(curPoint);
////////////////////////////////////////////////////////////////////////////

        int lengthX;
        int lengthY;

        int pitchLocal = this.pitch;
        int headingLocal = heading;
        int pitchAngle = FixedMath.toFixed(pitchLocal);
        int headingAngle = FixedMath.toFixed(headingLocal);

        int pitchX = (speedScale * FixedMath.cos(pitchAngle)); 
        int pitchY = (speedScale * FixedMath.sin(pitchAngle)); 

        int scaledX = FixedMath.mul(pitchX, FixedMath.cos(headingAngle)); 
        int scaledY = FixedMath.mul(pitchX, FixedMath.sin(headingAngle)); 
        int halfScale = IntMath.abs(FixedMath.mul(pitchY, 819));

        lengthX = FixedMath.toInt(FixedMath.mul(scaledX, halfScale));
        lengthY = FixedMath.toInt(FixedMath.mul(scaledY, halfScale));

        int distSquared = lengthX * lengthX + lengthY * lengthY;
        IntMath.sqrt(distSquared);
/////////////////////////////////////////////////////////////////////////////////

        // set body size and position. 
        startState.setSize(this.power);
        // reset height limits.

        reset();
        // update end body.


        updateCamera(endState);
        // save current ground position. 
        startState.x = position.x;
        startState.y = position.y;


        lastPos.clear();
        restPoint.clear();


        restPoint.copyFrom(targetPoint);
        lastPos.copyFrom(launchPos);
    }
    private Point3 aimPoint = new Point3();

    public final void step(int delta) {


        if (active) {
            delta = FixedMath.mul(scale, delta);
            elapsed += delta;
            if (!landed) {
                accum += delta;
            }

            if (!landed && elapsed >= duration) {
                accum -= elapsed - duration;
                elapsed = duration;

                // transition to restPoint state.
                landed = true;
                curPoint.copyFrom(targetPoint);
                position.copyFrom(launchPos);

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
                trail.set(startState.x, startState.y);
                prevPoint.copyFrom(curPoint);

                curPoint.x = FixedMath.toInt(FixedMath.mul(velX, elapsed));
                curPoint.y = FixedMath.toInt(FixedMath.mul(velY, elapsed));
                curPoint.z = FixedMath.toInt(FixedMath.mul(elapsed, offsetY - 5 * elapsed));
                curPoint.add(aimPoint);


                position = unprojectIso(curPoint);


                prevPoint.x = (curPoint.x - prevPoint.x);
                prevPoint.y = (curPoint.y - prevPoint.y);
                prevPoint.z = (curPoint.z - prevPoint.z);



                startState.x = position.x;
                startState.y = position.y;

                trail.x = startState.x - trail.x;
                trail.y = startState.y - trail.y;
            }
            updateCamera(endState);
        }
    }
    private Point[] segments;
    private Point3 targetPoint = new Point3();
    private int elapsed;
    private int accum;
    public boolean landed;
    private int bounces;
    private Point launchPos = new Point();
    private Point workPos = new Point();

    private static Point3 projectIso(Point p) {
        Point3 out = new Point3();

        out.x = p.x + p.y;
        out.y = -FixedMath.toInt(p.y * 5793);
        out.z = 0;
        return out;
    }

    private static Point unprojectIso(Point3 p) {
        Point out = new Point();
        {
            int k = FixedMath.toInt(p.y * 2896);
            out.x = p.x + k;
            out.y = -(k - p.z);
        }
        return out;
    }

    private void reset() {
        endState.setSize(power);

        {
            int iLen = 40;
            int iAngle = 70;
            int liftSpeed = iLen * FixedMath.sin(FixedMath.toFixed(iAngle));
            baseSpeed = FixedMath.toInt(FixedMath.mul(
                    FixedMath.mul(liftSpeed, liftSpeed), FixedMath.mul(1024, 819)));


            dragTerm = 0;
            dragAmount = 0;
        }

    }

    private int dragTerm;
    private int dragAmount;

    private void updateCamera(Body body) {

        dragTerm = FixedMath.div(FixedMath.toFixed(curPoint.z),
                FixedMath.toFixed(baseSpeed));
        dragAmount = FixedMath.toInt(power * dragTerm);
        body.height = power - dragAmount;

        // clamp camera height.
        if (body.height < floor) {
            body.height = floor;
        } else if (body.height > power) {
            body.height = power;
        }

        // update body position.

        body.x = position.x;
        body.y = position.y + curPoint.z;

    }
}
