/*
 * Defines five shared constants for the primitive element types an attribute can hold, each with
 * its size in bytes. Callers can look a constant up by a 1-based code, check whether a primitive
 * array matches it, or list all of them. The constants are built in declaration order, so each
 * one's index equals its position in ALL, and readResolve uses that index to map a deserialized
 * copy back to the shared instance so that == comparisons keep working.
 */
package norvanex.hla;

import java.io.ObjectStreamException;

import norvanex.utility.TypeSafeConstant;

public class AttributeType extends TypeSafeConstant
{
    public static final AttributeType INT = new AttributeType("int", 4);
    public static final AttributeType FLOAT = new AttributeType("float", 4);
    public static final AttributeType DOUBLE = new AttributeType("double", 8);
    public static final AttributeType CHAR = new AttributeType("char", 2);
    public static final AttributeType BYTE = new AttributeType("byte", 1);
    
    /**
     * These codes match getAttributeType, which reads ALL[n - 1]; for example, code 3 (i_DOUBLE)
     * returns DOUBLE.
     */
    public static final int i_INT = 1;
    public static final int i_FLOAT = 2;
    public static final int i_DOUBLE = 3;
    public static final int i_CHAR = 4;
    public static final int i_BYTE = 5;
    
    private static final AttributeType[] ALL = { 
        INT, FLOAT, DOUBLE, CHAR, BYTE 
    };
    
    /**
     * Static fields initialize in textual order, so this initializer runs after the five constants
     * are built; they still get 0 to 4 from the field's default of zero.
     */
    private static int nextIndex = 0;
    
    private final int index;
    private int typeSize;
    
    private AttributeType(String id, int typeSize)
    {
        super(id, "");
        this.typeSize = typeSize;
        index = nextIndex++;
    }
    
    public static AttributeType getAttributeType(int n)
    {
        // Codes outside 1 to 5, such as 0 or 6, give null rather than an exception.
        if ( n >= 1 && n <= ALL.length ){
            return ALL[n - 1];
        } else {
            return null;
        }
    }

    public TypeSafeConstant[] getAll()
    {
        // Returns a clone, so callers cannot reorder or replace entries in ALL.
        return (TypeSafeConstant[]) ALL.clone();
    }

    public TypeSafeConstant getDefault()
    {
        return INT;
    }

    public int getTypeSize (){
        return typeSize;
    }
    
    /**
     * Overloading picks the method by array type, and the array itself is never read; for example,
     * DOUBLE.typeOK(new double[2]) is true and INT.typeOK(new double[2]) is false.
     */
    public boolean typeOK(int[] primitive){
        return this == INT;        
    }

    public boolean typeOK(float[] primitive){
        return this == FLOAT;
    }

    public boolean typeOK(double[] primitive){
        return this == DOUBLE;
    }

    public boolean typeOK(char[] primitive){
        return this == CHAR;
    }

    public boolean typeOK(byte[] primitive){
        return this == BYTE;
    }
    
    private Object readResolve() throws ObjectStreamException
    {
    	// Returns the shared constant at the stored index, so a deserialized copy is never kept as
    	// a separate object.
    	return ALL[index];
    }
}
