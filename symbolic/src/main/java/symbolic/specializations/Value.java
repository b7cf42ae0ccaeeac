package symbolic.specializations;

import java.io.Serializable;

/**
 * This class represents the abstract concept of a Value,
 * that is, different specializations of the execution
 * might be considered.
 * 
 */
public abstract class Value implements Serializable {
    
    private static final long serialVersionUID = 1010L;

    /**
     * Set once by the constructor. Subclasses may override getValue to return their own field
     * instead.
     */
    private final Object VALUE;

    public Value(Object value) {
        this.VALUE = value;
    }

    public Object getValue() {
        return VALUE;
    }
    
    public abstract String toKILString();
    
    public abstract Value copy();
    
}
