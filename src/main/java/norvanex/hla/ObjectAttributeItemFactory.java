/*
 * Maps each AttributeType to a fresh ObjectAttributeItem subclass that keeps a typed array of
 * values next to the inherited byte buffer bArr. The typed classes move data in two directions:
 * updateByteRep encodes the array into bArr for sending or logging, and updateAttribute decodes
 * received bytes back into the array. An item can be sized ahead of time with
 * initialize(nElements) or lazily on its first updateAttribute call. The byte variant has no
 * separate array and works on bArr directly.
 */
package norvanex.hla;

/**
 * Factory for ObjectAttributeItems.
 *
 */
class ObjectAttributeItemFactory {

	private static final ObjectAttributeItemFactory instance = new ObjectAttributeItemFactory();

	private ObjectAttributeItemFactory() {
	}

	public static ObjectAttributeItemFactory getInstance() {
		return instance;
	}

	/**
	 * Returns a new ObjectAttributeItem for the given AttributeType
	 *
	 * @param type
	 * @return
	 */
	public ObjectAttributeItem getAttributeItem(AttributeType type) {
		if (type == AttributeType.INT) {
			return new IntegerAttributeItem();
		} else if (type == AttributeType.FLOAT) {
			return new FloatAttributeItem();
		} else if (type == AttributeType.DOUBLE) {
			return new DoubleAttributeItem();
		} else if (type == AttributeType.CHAR) {
			return new CharAttributeItem();
		} else if (type == AttributeType.BYTE) {
			return new ByteAttributeItem();
		}
		// Any type not matched above yields null, and HLAObject.initAttributes stores that null in
		// its attribute map unchanged.
		return null;
	}

	/**
	 * Unlike the other items, the value buffer here is bArr itself, so no array conversion is
	 * needed in either direction.
	 */
	private static class ByteAttributeItem extends ObjectAttributeItem {

		public ByteAttributeItem() {
			this.type = AttributeType.BYTE;
		}

		@Override
		public void initialize(int nElements) {
			super.initialize(nElements);
			this.bArr = new byte[nElements];
		}

		/**
		 * Left empty because bArr already holds the value that the caller wrote through
		 * getByteArray.
		 */
		@Override
		public void updateByteRep() {
			// do nothing
		}

		@Override
		public void updateAttribute(byte[] attrBuff) {
			// A negative nelem is taken to mean initialize was never called, so the buffer is
			// sized from the first incoming update.
			if (this.nelem < 0) {
				this.nelem = attrBuff.length;
				this.bArr = new byte[nelem];
			}
			// Exactly bArr.length bytes are copied, so attrBuff must hold at least that many and
			// any extra bytes are ignored.
			System.arraycopy(attrBuff, 0, this.bArr, 0, this.bArr.length);
		}

		public byte[] getByteArray() {
			return this.bArr;
		}

	}

	private static class CharAttributeItem extends ObjectAttributeItem {

		private char[] arr;

		public CharAttributeItem() {
			this.type = AttributeType.CHAR;
		}

		@Override
		public void initialize(int nElements) {
			this.arr = new char[nElements];
			super.initialize(nElements);
		}

		@Override
		public void updateByteRep() {
			this.bArr = ByteArray.toArray(this.arr);
		}

		@Override
		public void updateAttribute(byte[] attrBuff) {
			// Lazy sizing happens only when no array exists yet; after that, later buffers are
			// decoded into the same array.
			if (this.arr == null) {
				// Integer division drops any trailing partial element; for example, with a type
				// size of 2, a 7-byte buffer gives 3 elements.
				this.nelem = attrBuff.length / AttributeType.CHAR.getTypeSize();
				this.arr = new char[nelem];
			}
			ByteArray.fromArray(this.arr, attrBuff);
		}

		public char[] getCharArray() {
			return this.arr;
		}

	}

	private static class DoubleAttributeItem extends ObjectAttributeItem {

		private double[] arr;

		public DoubleAttributeItem() {
			this.type = AttributeType.DOUBLE;
		}

		@Override
		public void initialize(int nElements) {
			super.initialize(nElements);
			this.arr = new double[nElements];
		}

		@Override
		public void updateByteRep() {
			this.bArr = ByteArray.toArray(this.arr);
		}

		@Override
		public void updateAttribute(byte[] attrBuff) {
			if (this.arr == null) {
				this.nelem = attrBuff.length / AttributeType.DOUBLE.getTypeSize();
				this.arr = new double[nelem];
			}
			ByteArray.fromArray(this.arr, attrBuff);
		}

		public double[] getDoubleArray() {
			return this.arr;
		}

	}

	private static class FloatAttributeItem extends ObjectAttributeItem {

		private float[] arr;

		public FloatAttributeItem() {
			this.type = AttributeType.FLOAT;
		}

		@Override
		public void initialize(int nElements) {
			super.initialize(nElements);
			this.arr = new float[nElements];
		}

		@Override
		public void updateByteRep() {
			this.bArr = ByteArray.toArray(this.arr);
		}

		@Override
		public void updateAttribute(byte[] attrBuff) {
			if (this.arr == null) {
				this.nelem = attrBuff.length / AttributeType.FLOAT.getTypeSize();
				this.arr = new float[nelem];
			}
			ByteArray.fromArray(this.arr, attrBuff);
		}

		public float[] getFloatArray() {
			return this.arr;
		}

	}

	private static class IntegerAttributeItem extends ObjectAttributeItem {

		private int[] arr;

		public IntegerAttributeItem() {
			this.type = AttributeType.INT;
		}

		@Override
		public void initialize(int nElements) {
			super.initialize(nElements);
			this.arr = new int[nElements];
		}

		@Override
		public void updateByteRep() {
			this.bArr = ByteArray.toArray(this.arr);
		}

		@Override
		public void updateAttribute(byte[] attrBuff) {
			if (this.arr == null) {
				this.nelem = attrBuff.length / AttributeType.INT.getTypeSize();
				this.arr = new int[nelem];
			}
			ByteArray.fromArray(this.arr, attrBuff);
		}

		public int[] getIntArray() {
			return this.arr;
		}

	}

}
