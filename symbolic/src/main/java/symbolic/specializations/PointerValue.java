/*
 * Parses text of the form "pointer ( ... )" into a reference Expression and wraps it as a Value.
 * The spacing between tokens is rebuilt before the Expression is created. Equality, hashing and
 * copying go by that reference. The string forms print it inside "pointer(...)".
 */
package symbolic.specializations;

import java.util.Objects;

import symbolic.Expression;

/**
 * Represents the specialization of Value class for the memory pointers.
 * The REFERENCE attribute is encapsulated as an Expression so that
 * symbolic pointers could be considered.
 *
 */
public class PointerValue extends Value {
    
    private static final long serialVersionUID = 1017L;
    
    public static PointerValue fromString(String referenceToClean) {
        String pointerReference = referenceToClean;
        // replace removes every occurrence of the prefix, not just the first.
        pointerReference = pointerReference.replace("pointer ( ", "");
        // Cuts at the last ")", dropping the closing parenthesis and anything after it; a text
        // with no ")" throws StringIndexOutOfBoundsException.
        pointerReference = pointerReference.substring(0, pointerReference.lastIndexOf(")"));
        
        // Incorporate blankspaces between the reference values
        String[] valueSplitted = pointerReference.split(" ");
        pointerReference = "";
        for (int i=0; i<valueSplitted.length; i++) {
            // Runs of spaces produce empty tokens, which are skipped here.
            if (!valueSplitted[i].equals(" ") && !valueSplitted[i].isEmpty()) {
                pointerReference += valueSplitted[i];
                // A space is kept only when neither the token's end nor the next token's start is
                // "(", ")" or ".". For example, tokens x, ., f give "x.f", while 1, +, 2 give "1 +
                // 2". The last token never gets a trailing space.
                if (!valueSplitted[i].endsWith("(") && !valueSplitted[i].endsWith(")") && !valueSplitted[i].endsWith(".")
                        && i < valueSplitted.length-1 && !valueSplitted[i+1].startsWith("(") && !valueSplitted[i+1].startsWith(")") && !valueSplitted[i+1].startsWith(".")) {
                    pointerReference += " ";
                }
            }
        }
        
        // The rebuilt text goes straight to the Expression constructor, with no LandeZo
        // simplification.
        Expression encapsulatedReference = new Expression(pointerReference, false);
        return new PointerValue(encapsulatedReference);
    }
    
    /**
     * The memory index where the pointer points to. It is defined as an expression
     * since it can be symbolic.
     */
    private final Expression REFERENCE;

    private PointerValue(Expression pointerReference) {
        super(pointerReference);
        this.REFERENCE = pointerReference;
    }
    
    public Expression getReference() {
        return this.REFERENCE;
    }

    @Override
    public Object getValue() {
        // Returns a newly built String rather than the stored Expression, while the base VALUE
        // holds the Expression itself.
        return "pointer(" + REFERENCE + ")";
    }

    @Override
    public String toString() {
        return "pointer(" + REFERENCE + ")";
    }

    @Override
    public String toKILString() {
        return "pointer(" + REFERENCE.toKILString() + ")";
    }
    
    @Override
    public int hashCode() {
        int hash = 7;
        hash = 79 * hash + Objects.hashCode(this.REFERENCE);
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
        final PointerValue other = (PointerValue) obj;
        return Objects.equals(this.REFERENCE, other.REFERENCE);
    }

    @Override
    public Value copy() {
        // Copies the reference Expression as well, so the copy does not share it.
        return new PointerValue(REFERENCE.copy());
    }
    
}
