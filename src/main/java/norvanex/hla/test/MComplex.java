package norvanex.hla.test;

/**
 * light-weight complex type - public memeber domain
 */
public class MComplex implements Comparable {

  // less/equal/greater - similar to compareTo method
  private static final int LESS = -1;
  /**
   * Only the sign of these values matters to sorting.
   */
  private static final int EQUAL = 0;
  private static final int GREATER = 1;
  
  /**
   * real part
   */
  public float re;
  /**
   * imaginary part
   */
  public float im;

  /**
   * constructor
   * @param _re real part
   * @param _im imaginary part
   */
  public MComplex(float _re, float _im) {
    re = _re;
    im = _im;
  }

  
  /**
   * returns the modulo of the complex number
   * @return modulo
   */
  public float modulo() {
    return (float) Math.sqrt(re*re +im*im);
  }

  /**
   * returns the phase of the complex number
   * @return phase
   */
  public float phase() {
    return (float) Math.atan2(im,re);
  }

  /**
   * Orders by modulo alone. Distinct numbers with equal modulo, such as 1+0i and 0+1i, compare as
   * EQUAL. A non-MComplex argument throws ClassCastException.
   */
  public int compareTo(Object obj) {
    if (this == obj)
      return EQUAL;

    // we know that complex numbers cannot be compared so easily
    // we do it anyhow and compare just on the modulo
    MComplex comp = (MComplex) obj;
    if (this.modulo() < comp.modulo())
      return LESS;
    if (this.modulo() > comp.modulo())
      return GREATER;
    return EQUAL;
  }
}
