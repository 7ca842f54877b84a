/*
 * Serializable metadata types kept in the log file's info map. Cls lists a class's attributes;
 * Attr records a type and whether the attribute is a static update; Obj ties an object ID to its
 * Cls, its attributes and per-attribute byte counts. The XY position fields on Attr are transient,
 * and Cls.readResolve recomputes them from FOMInfo when the metadata is deserialized.
 */
package norvanex.hla.log;

import java.io.ObjectStreamException;

import norvanex.hla.AttributeType;
import norvanex.hla.FOMInfo;

/**
 * Supporting class with useful data types for creating logfile meta data.
 */
public class LogItems {
	
	public static class Obj extends InfoItem {
		private static final long serialVersionUID = -2204093109297228178L;
		private Cls cls;
		private Attr [] attr;
		/**
		 * Runs parallel to attr; LogFileReader and LogFileTransformer treat each entry as that
		 * attribute's byte count within a record.
		 */
		private int [] nelems;
		
		public Obj(String id, Cls cls, Attr [] attr, int [] nelems) {
			super(id);
			this.cls = cls;
			this.attr = attr;
			this.nelems = nelems;
		}
		
		public Cls getCls() {
			return cls;
		}

		public Attr[] getAttributes() {
			return attr;
		}

		public int[] getNElems() {
			return nelems;
		}

	}
	
	public static class Attr extends InfoItem {
		private static final long serialVersionUID = 1568648795377302399L;
		public Attr (String id, AttributeType type, boolean staticUpdate) {
			super(id);
			this.type = type;
			this.staticUpdate = staticUpdate;
			
		}
		private AttributeType type;
		/**
		 * Static-update attributes are stored in the initial record and left out of each time-step
		 * record.
		 */
		private boolean staticUpdate;

		/**
		 * These fields are not serialized, so they stay false or 0 until set, as Cls.readResolve
		 * does.
		 */
		transient boolean isXYPos;
		transient int xyIndex;
		transient boolean isXYMulti;
		transient int xyStride;
		
		public AttributeType getType() {
			return type;
		}

		public boolean isStaticUpdate() {
			return staticUpdate;
		}	
		
		public int getXYIndex() {
			return xyIndex;
		}

		public int getXYStride() {
			return xyStride;
		}
	}
	
	public static class Cls extends InfoItem {
		private static final long serialVersionUID = -4321144131417754649L;
		private Attr [] attr;

		public Cls (String id, Attr [] attr) {
			super(id);
			this.attr = attr;
		}
		
		public Attr [] getAttributes() {
			return attr;
		}
		
		/**
		 * Restores the transient x-y position info of the attributes
		 * from FOMInfo when a Cls is de-serialized.
		 * @throws ObjectStreamException
		 */
		private Object readResolve() throws ObjectStreamException {
			// Runs as each Cls is deserialized; it changes the Attr objects in place and returns
			// this, so the deserialized instance itself is kept.
			FOMInfo fomi = FOMInfo.getInstance();
			
			String clsID = getID();
			for (int ix = 0; ix < attr.length; ix++) {
				Attr a = attr[ix];
				String attrID = a.getID();
				
				a.isXYPos = fomi.isXYPos(clsID, attrID);
				a.xyIndex = fomi.getXYIndex(clsID, attrID);
				a.isXYMulti = fomi.isXYMulti(clsID, attrID);
				a.xyStride = fomi.getXYStride(clsID, attrID);
			}
			
			return this;
		}
		
        
	}
	
}
