package symbolic.specializations;

import java.util.Objects;

import parsing.languages.KernelCProcessor;

import symbolic.MemoryMapping;

/**
 * This class models the specialization of the Value class for the case that
 * the value is an object of the language, that is, an object with attributes
 * (class or struct)
 *
 */
public class ObjectValue extends Value {
    
    private static final long serialVersionUID = 1016L;

    /**
     * Creates a new ObjectValue by extracting the values inside a text like that:
     * objectValues ( mapping ( MappingItem1 MappingItem2 )
     * )
     * 
     * where each mapping item has the structure:
     * 
     *          attributeName |-> mapping ( MappingItem1 MappingItem2 )
     * 
     * @return the object value corresponding to the text
     */
    public static ObjectValue fromString(String values) {
        // Example: "objectValues ( mapping ( a |-> 1 ) )" loses the "objectValues ( " prefix and
        // its last ")", leaving "mapping ( a |-> 1 ) " for the parser. Only the first occurrence
        // of the prefix is removed, so nested objects stay whole, and a text without ")" throws.
        String instanceValues = values;
        instanceValues = instanceValues.replaceFirst("objectValues \\( ", "");
        instanceValues = instanceValues.substring(0, instanceValues.lastIndexOf(")"));
        
        MemoryMapping processedValues = (new KernelCProcessor()).parseVariableMapping(instanceValues);
        
        return new ObjectValue(processedValues);
    }
    
    /**
     * The map of the fields of the object. The keys are the names of the
     * fields, and the values, their corresponding values.
     */
    private final MemoryMapping FIELD_VALUES;

    /**
     * The mapping is stored as given and serves as both the superclass value and FIELD_VALUES.
     */
    private ObjectValue(MemoryMapping instanceValues) {
        super(instanceValues);
        FIELD_VALUES = instanceValues;
    }
    
    public MemoryMapping getFieldValues() {
        return FIELD_VALUES;
    }

    @Override
    public Object getValue() {
        return FIELD_VALUES;
    }

    /**
     * Prints only the inner map, while toKILString uses the KIL form of the mapping.
     */
    @Override
    public String toString() {
        return "objectValues(" + FIELD_VALUES.toStringInnerMap() + ")";
    }

    @Override
    public String toKILString() {
        return "objectValues(" + FIELD_VALUES.toKILString() + ")";
    }

    @Override
    public int hashCode() {
        int hash = 3;
        hash = 97 * hash + Objects.hashCode(this.FIELD_VALUES);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        
        ObjectValue other = (ObjectValue) obj;
        return Objects.equals(FIELD_VALUES, other.FIELD_VALUES);
    }

    /**
     * The copy is built from MemoryMapping.copy() rather than from this mapping object.
     */
    @Override
    public Value copy() {
        return new ObjectValue(FIELD_VALUES.copy());
    }
    
}
