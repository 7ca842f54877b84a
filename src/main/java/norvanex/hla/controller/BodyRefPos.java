/*
 * Holds a six-element reference pose (x, y, z, roll, pitch, and heading in radians at index 5) and
 * edits it in place. Distance queries compare the pose with given coordinates, and the move and
 * rotate methods change the array and return this for chaining. The constructor keeps the caller's
 * array, so a controller's refPos passed in sees every move.
 */
package norvanex.hla.controller;

class BodyRefPos {
    private double[] _refPosition = new double[6];


    public static double DECIMETER = 0.1;

    /**
     * Stores the reference itself, not a copy, so later moves write into the caller's array.
     */
    public BodyRefPos(double[] refPos) {
        this._refPosition = refPos;
    }


    public double[] getRefPosition() {
        return this._refPosition;
    }

    public double getXYDistance(double x, double y) {
        return Math.sqrt(
                (this._refPosition[0] - x) * (this._refPosition[0] - x) +
                        (this._refPosition[1] - y) * (this._refPosition[1] - y));
    }

    public double getZDistance(double z) {
        return Math.abs(this._refPosition[2] - z);
    }

    public double getRotationDistance(double heading) {
        // The difference is wrapped into one turn, so headings just either side of 0° give a
        // small distance.
        double d = Math.abs((this._refPosition[5] - heading)) % (2 * Math.PI);
        return Math.min(d, 2 * Math.PI - d);
    }

    public BodyRefPos moveRefPosGlobalDirection(double heading, double distance) {
        this.setHeading(heading);
        if (distance > 0.0) {
            // The heading is in degrees here. For example, heading 90 with distance 50 gives an x
            // step of about 3e-15, zeroed by checkDistanceValue, and a y step of 50.
            this._refPosition[0] += checkDistanceValue(distance * Math.cos(Math.toRadians(-heading)));
            this._refPosition[1] += checkDistanceValue(distance * Math.sin(Math.toRadians(heading)));
        } else {
            // A zero or negative distance moves the point 10000 units along the heading instead.
            this._refPosition[0] += checkDistanceValue(10000 * Math.cos(Math.toRadians(-heading)));
            this._refPosition[1] += checkDistanceValue(10000 * Math.sin(Math.toRadians(heading)));
        }

        return this;
    }

    public BodyRefPos rotateRefPosLocalXY(double heading, double dx, double dy) {
        this.rotate(heading);
        return this.moveRefPosLocalXY(dx, dy);
    }

    public BodyRefPos moveRefPosLocalXY(double dx, double dy) {
        // Rotates the body-frame offset by the stored heading. At heading 0, dx=2 and dy=1 add 2
        // to x and 1 to y.
        this._refPosition[0] += checkDistanceValue((dx * Math.cos(-this._refPosition[5]) + dy * Math.sin(-this._refPosition[5])));
        this._refPosition[1] += checkDistanceValue((-dx * Math.sin(-this._refPosition[5]) + dy * Math.cos(-this._refPosition[5])));
        return this;
    }

    private BodyRefPos rotate(double deltaHeading) {
        // Takes degrees and stores radians.
        this._refPosition[5] += Math.toRadians(deltaHeading);
        return this;
    }

    public BodyRefPos moveRefPosGlobalXY(double x, double y) {
        this._refPosition[0] = x;
        this._refPosition[1] = y;
        return this;
    }

    public BodyRefPos rotateRefPosGlobalXY(double heading, double x, double y) {
        this.setHeading(heading);
        return this.moveRefPosGlobalXY(x, y);
    }


    private BodyRefPos setHeading(double heading) {
        double cHeading;
        if (Math.abs(heading) <= 360) {
            // The target is first brought into 0..360, and the rotation then takes the shorter
            // way. From 350° to 10°, the difference is -340, so rotate(360-350+10) adds 20°,
            // leaving 370° stored without wrapping.
            cHeading = (heading >= 0) ? heading : heading + 360;
        } else {
            // Large angles are folded into 0..360: 400 becomes 40, and -400 becomes
            // -400+2*360=320.
            cHeading = (heading > 0) ? heading % 360 : heading + (Math.floor(Math.abs(heading) / 360.0) + 1.0) * 360;
        }
        double currHeading = Math.toDegrees(this._refPosition[5]);
        if (Math.abs(cHeading - currHeading) < 180.0) {
            return this.rotate(cHeading - currHeading);
        } else if (cHeading - Math.toDegrees(this._refPosition[5]) > 0) {
            return this.rotate(cHeading - currHeading - 360);
        } else {
            return this.rotate(360 - currHeading + cHeading);
        }
    }


    public String toString() {
        return "x= " + this._refPosition[0] +
                "   y= " + this._refPosition[1] +
                "   heading = " + Math.toDegrees(this._refPosition[5]);
    }

    private double checkDistanceValue(double value) {
        // Offset components under 0.1 in magnitude are dropped to 0.
        if (Math.abs(value) < DECIMETER) {
            return 0.0;
        } else {
            return value;
        }
    }
}
