package norvanex.utility.kinematics;

/**
 * Matrix3 - a 3x3 matrix class.
 *
 * <p>Description: A 3x3 matrix class</p>
 */

public class Matrix3 {

	/** The identity matrix */
	public static final Matrix3 IDENTITY = new Matrix3 (1, 0, 0, 0, 1, 0, 0, 0, 1);

	/** Element [1][1] */
	double g11;
	
	/** Element [2][1] */
	double g21;

	/** Element [3][1] */
	double g31;

	/** Element [1][2] */
	double g12;

	/** Element [2][2] */
	double g22;

	/** Element [3][2] */
	double g32;

	/** Element [1][3] */
	double g13;

	/** Element [2][3] */
	double g23;

	/** Element [3][3] */
	double g33;

	/** Default Constructor */
	public Matrix3 () { }

	/**
	 * Constructor with element values.
	 * @param m11 The [1][1] element value
	 * @param m21 The [2][1] element value
	 * @param m31 The [3][1] element value
	 * @param m12 The [1][2] element value
	 * @param m22 The [2][2] element value
	 * @param m32 The [3][2] element value
	 * @param m13 The [1][3] element value
	 * @param m23 The [2][3] element value
	 * @param m33 The [3][3] element value
	 */
	public Matrix3 (double m11, double m21, double m31,
					double m12, double m22, double m32,
					double m13, double m23, double m33) {
		// Arguments are taken column by column (m11, m21, m31 is the first column), so a
		// row-by-row argument list yields the transpose.
		this.g11 = m11; this.g21 = m21; this.g31 = m31;
		this.g12 = m12; this.g22 = m22; this.g32 = m32;
		this.g13 = m13; this.g23 = m23; this.g33 = m33;
	}

	/**
	 * Multiplies two matrixes together - non-permiting so the result
	 * sets this matrix
	 */
	public final Matrix3 mult (Matrix3 m1, Matrix3 m2) {
		// This sets this = m1 * m2. The receiver must not be m1 or m2, because g11 and the other
		// fields are overwritten here while later lines still read them from the inputs.
		this.g11 = m1.g11 * m2.g11 + m1.g12 * m2.g21 + m1.g13 * m2.g31;
		this.g21 = m1.g21 * m2.g11 + m1.g22 * m2.g21 + m1.g23 * m2.g31;
		this.g31 = m1.g31 * m2.g11 + m1.g32 * m2.g21 + m1.g33 * m2.g31;

		this.g12 = m1.g11 * m2.g12 + m1.g12 * m2.g22 + m1.g13 * m2.g32;
		this.g22 = m1.g21 * m2.g12 + m1.g22 * m2.g22 + m1.g23 * m2.g32;
		this.g32 = m1.g31 * m2.g12 + m1.g32 * m2.g22 + m1.g33 * m2.g32;

		this.g13 = m1.g11 * m2.g13 + m1.g12 * m2.g23 + m1.g13 * m2.g33;
		this.g23 = m1.g21 * m2.g13 + m1.g22 * m2.g23 + m1.g23 * m2.g33;
		this.g33 = m1.g31 * m2.g13 + m1.g32 * m2.g23 + m1.g33 * m2.g33;

		return this;
	}

	/**
	 * Multiplies a matrixs by a vector - non-permiting so the result
	 * set the input vector.
	 */
	public final Vector3 mult (Vector3 v) {
		// All three results are computed before v is written, so v can be input and output at
		// once; the return value is v itself.
		double xx = g11 * v.x + g12 * v.y + g13 * v.z;
		double yy = g21 * v.x + g22 * v.y + g23 * v.z;
		double zz = g31 * v.x + g32 * v.y + g33 * v.z;

		v.x = xx;
		v.y = yy;
		v.z = zz;

		return v;
	}

	/**
	 * Multiplies a matrixs by a vector and adds the result to the vector.
	 */
	public final Vector3 multAdd (Vector3 v) {
		// The result is v + M·v, that is (I + M)·v, because the product uses the original v before
		// anything is added.
		double xx = g11 * v.x + g12 * v.y + g13 * v.z;
		double yy = g21 * v.x + g22 * v.y + g23 * v.z;
		double zz = g31 * v.x + g32 * v.y + g33 * v.z;

		v.x += xx;
		v.y += yy;
		v.z += zz;

		return v;
	}

	/**
	 * Multiplies a matrixs by a vector - non-permiting so the result
	 * set the output vector.
	 */
	public final void mult (Vector3 v1, Vector3 out) {
		// out may be the same object as v1, because the temporaries are filled first.
		double xx = g11 * v1.x + g12 * v1.y + g13 * v1.z;
		double yy = g21 * v1.x + g22 * v1.y + g23 * v1.z;
		double zz = g31 * v1.x + g32 * v1.y + g33 * v1.z;

		out.x = xx;
		out.y = yy;
		out.z = zz;
	}

	/**
	 * Multiplies a matrixs by a vector and adds the result to the out vector.
	 */
	public final void multAdd (Vector3 v1, Vector3 out) {
		// out keeps its previous value and gains M·v1, so clear it first if a plain product is
		// wanted.
		double xx = g11 * v1.x + g12 * v1.y + g13 * v1.z;
		double yy = g21 * v1.x + g22 * v1.y + g23 * v1.z;
		double zz = g31 * v1.x + g32 * v1.y + g33 * v1.z;

		out.x += xx;
		out.y += yy;
		out.z += zz;
	}

	/**
	 * Multiplies the transpose of this matrix by a vector - non-permiting so the result
     sets the input vector.
	 */
	public final Vector3 multT (Vector3 v) {
		// Rows and columns are swapped relative to mult. For an orthogonal matrix such as a
		// TransformationMatrix this applies the inverse rotation.
		double xx = g11 * v.x + g21 * v.y + g31 * v.z;
		double yy = g12 * v.x + g22 * v.y + g32 * v.z;
		double zz = g13 * v.x + g23 * v.y + g33 * v.z;

		v.x = xx;
		v.y = yy;
		v.z = zz;

		return v;
	}

	/**
	 * Multiplies the transpose of this matrix by a vector and
     adds the result to the vector.
	 */
	public final Vector3 multTAdd (Vector3 v) {
		double xx = g11 * v.x + g21 * v.y + g31 * v.z;
		double yy = g12 * v.x + g22 * v.y + g32 * v.z;
		double zz = g13 * v.x + g23 * v.y + g33 * v.z;

		v.x += xx;
		v.y += yy;
		v.z += zz;

		return v;
	}

	/**
	 * Multiplies the transpose of this matrix by a vector - non-permiting so the result
	 * sets the output vector.
	 */
	public final void multT (Vector3 v1, Vector3 out) {
		double xx = g11 * v1.x + g21 * v1.y + g31 * v1.z;
		double yy = g12 * v1.x + g22 * v1.y + g32 * v1.z;
		double zz = g13 * v1.x + g23 * v1.y + g33 * v1.z;

		out.x = xx;
		out.y = yy;
		out.z = zz;
	}

	/**
	 * Multiplies the transpose of this matrix by a vector and
     adds the result to the out vector.
	 */
	public final void multTAdd (Vector3 v1, Vector3 out) {
		double xx = g11 * v1.x + g21 *  v1.y + g31 * v1.z;
		double yy = g12 * v1.x + g22 * v1.y + g32 * v1.z;
		double zz = g13 * v1.x + g23 * v1.y + g33 * v1.z;

		out.x += xx;
		out.y += yy;
		out.z += zz;
	}

	/**
	 * Set this matrix to be the identity matrix.
	 */
	public final void setIdentity() {
		g11 = 1; g21 = 0; g31 = 0;
		g12 = 0; g22 = 1; g32 = 0;
		g13 = 0; g23 = 0; g33 = 1;
	}
}
