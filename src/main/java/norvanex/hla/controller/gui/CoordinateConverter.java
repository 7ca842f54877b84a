package norvanex.hla.controller.gui;

import norvanex.hla.utility.HLAConfiguration;

/**
 * Converts between simulation coordinates and nautical or UTM plot coordinates. Every mapping
 * depends on whether the configured x-axis points east.
 */
public class CoordinateConverter {
	
	private HLAConfiguration hlaConfig=null;
	private boolean xAxisEast;
	
	public CoordinateConverter(HLAConfiguration hlaConfig){
		this.hlaConfig=hlaConfig;
		if (this.hlaConfig!=null){
			xAxisEast=hlaConfig.get_xAxis().equals("EAST");
		}
		else {
			// With no configuration the x-axis is taken as not east, so both UTM conversions
			// throw.
			xAxisEast=false;
		}
	}
	
	public boolean isUTMEnabled(){
		return xAxisEast;
	}
	
	/**
	 * Reads x, y and the heading in radians from a 6-element pose. Returns x, y and the heading in
	 * degrees. Example with x not east: (10, 5) becomes (-5, 10).
	 */
	public double[] simo2nautical(double[] pos){
	    if(pos.length!=6){
		  throw new IllegalArgumentException("pos must be 6dof");	
		}
		double[] result=new double[3];
	    if (xAxisEast) {
		   //normal nautical system
		   result[0]=pos[0];
		   result[1]=pos[1];
		} else{
		   //West is horizontal axis
		   result[0]=-pos[1];	
		   result[1]=pos[0];
		}
		result[2]=getNauticalHeading(pos[5]);
		return result;
	}
	
	public double[] simo2UTM(double[] pos){
		if(!xAxisEast){
		   //only possible on UTM-enabled systems, where x-axis points east
		   throw new IllegalStateException("x-axis must be east for UTM operation");
		}
		double[] result=simo2nautical(pos);
		if(xAxisEast){
			result[0]=result[0] +  hlaConfig.getOriginEasting();	
			result[1]=result[1] + hlaConfig.getOriginNorthing();
		}
		return result;
	}
	
	public double[] nautical2simo(double plotX, double plotY, double heading){
		double[] result=new double[3];
		if(xAxisEast){
			result[0]=plotX;
			result[1]=plotY;
		}
		else {
			// Inverse of the axis mapping in simo2nautical.
			result[0]=plotY;
			result[1]=-plotX;
		}
		// The heading here is taken in degrees and returned in degrees; it is never converted to
		// or from radians.
		result[2]=getSimoHeading(heading);
		return result;
	}
	
	public double[] utm2simo(double easting, double northing, double heading){
	    if(!xAxisEast){
		 //only possible on UTM-enabled systems, where x-axis points east
		 throw new IllegalStateException("x-axis must be east for UTM operation");
		}
		double[] result=new double[3];
		result[0]=easting- hlaConfig.getOriginEasting();
		result[1]=northing- hlaConfig.getOriginNorthing();
		result[2]=getSimoHeading(heading);
		return result;
	}
	
	public double[] local2simo(double local_x, double local_y, double bodyAngleZ){
		double[] result=new double[3];
		//local axis are always relative to body axis system
		if (xAxisEast){
		  //x-axis is east...	
		  result[0]=local_y;
		  result[1]=local_x;
		}
		else{
		  //west is horizontal axis
		  result[0]=local_x;
		  result[1]=-local_y;
		}
		// The heading is negated but not wrapped into [0, 360].
		result[2]=-bodyAngleZ;
		return result;
	}
	
	/**
	 * Get the nautical heading (internal Sesam format in RAD) in degrees
	 */
	public double getNauticalHeading(double heading){
		// Example with x east: 0 rad gives 90 and π/2 gives 0. With x not east, 0 gives 360,
		// because 360 is kept rather than folded to 0.
		double result;
		double headingDeg = (Math.toDegrees(heading));
		if (xAxisEast){
		  result=90-headingDeg;
		  if(result<0){
		  	result=360+result;
		  }
		}
		else{
		  result=360-headingDeg;			
		}
		//make sure result is within bounds
		if(result>360){
		  result=result-360;
		}
		if(result<0){
		  result=360+result;
		}
		return result;
	}
	
	public double getSimoHeading(double heading){
		// Same mapping as getNauticalHeading, applied to degrees. Applying it to its own output
		// gives back the input modulo 360.
		double result;
		double headingDeg=heading;
		if (xAxisEast){
		  result=90-headingDeg;
		  if(result<0){
		  	result=360+result;
		  }
		}
		else{
		  result=360-headingDeg;			
		}
		//make sure result is within bounds
		if(result>360){
		  result=result-360;
		}
		if(result<0){
		  result=360+result;
		}
		return result;
	}
	
	
	
}
