package norvanex.utility.kinematics;

import java.io.Serializable;

/**
 * Point - a 3D point.
 *
 * <p>Description: A 3D point.</p>
 */

public final class Point extends Vector3 implements Serializable {

	/** A point containing the origin = (0, 0, 0) */
	public static final Point ORIGIN = new Point(0.0, 0.0, 0.0);

   /**
    * A constructor, just calls the superclass constructor.
    * @param x X coordinate
	* @param y Y coordinate
	* @param z Z coordinate
    */
	public Point(double x, double y, double z) {
      super(x, y, z);
   }

   /**
    * Get the [1x3] double array describing this Point.
	*/
   public double [] getPos() {
      // A new array is returned on each call, so writing to it does not move the point.
      return new double[] {x, y, z};
   }

}
