/*
 * Builds a 3x3 matrix from three angles and applies it to 3-element arrays. The matrix fields
 * start at zero, so update or updateTranspose must run before rotate, or rotate returns all zeros.
 */
package norvanex.utility.kinematics;

/**
 * Title:        RotationMatrix
 * Description:  A 3x3 rotation matrix built from the angles fi, theta and psi
 */
public class RotationMatrix
{
    private double a11,a12,a13				;
    private double a21,a22,a23				;
    private double a31,a32,a33				;

    /**
     * With angles (0, pi/4, 0) the matrix turns x toward -z, so the first line printed is about
     * 0.707 0 -0.707, and after eight steps v returns to 1 0 0.
     */
    public static void main (String [] args) {
    	RotationMatrix matrix = new RotationMatrix();
    	double [] v = {1,0,0};
		matrix.update(0,Math.PI/4,0);
    	for (int i=0;i<10;i++){
    		v = matrix.rotate(v);
    		System.out.println("v: "+v[0]+" "+v[1]+" "+v[2]);
    	}
    }

    public void update(double fi, double theta, double psi )
    {
    	double si = Math.cos(fi);
    	double so = Math.sin(fi);

    	double ka = Math.cos(theta);
    	double sk = Math.sin(theta);

    	double st = Math.cos(psi);
    	double ct = Math.sin(psi);

        a11	=  st*ka					;
        a12	= -ct*si + st*sk*so			;
        a13	=  ct*so + st*si*sk			;

        a21 =  ct*ka					;
        a22 =  st*si + so*sk*ct			;
        a23	= -st*so + ct*sk*si			;

        a31	= -sk						;
        a32	=  ka*so					;
        a33	=  ka*si					;
    }

    /**
     * Writes the same entries as update with row and column swapped, so rotate then applies the
     * transpose.
     */
    public void updateTranspose(double fi, double theta, double psi )
    {
    	double si = Math.cos(fi);
    	double so = Math.sin(fi);

    	double ka = Math.cos(theta);
    	double sk = Math.sin(theta);

    	double st = Math.cos(psi);
    	double ct = Math.sin(psi);

        a11	=  st*ka					;
        a21	= -ct*si + st*sk*so			;
        a31	=  ct*so + st*si*sk			;

        a12 =  ct*ka					;
        a22 =  st*si + so*sk*ct			;
        a32	= -st*so + ct*sk*si			;

        a13	= -sk						;
        a23	=  ka*so					;
        a33	=  ka*si					;
    }

	/**
	 * Returns a new array and leaves v unchanged; v needs at least three elements.
	 */
	public double [] rotate(double [] v) {
		double x = a11*v[0]+a12*v[1]+a13*v[2];
		double y = a21*v[0]+a22*v[1]+a23*v[2];
		double z = a31*v[0]+a32*v[1]+a33*v[2];

    	return new double [] {x,y,z};
    }
}
