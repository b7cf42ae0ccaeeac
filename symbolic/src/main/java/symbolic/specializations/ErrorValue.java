/*
 * Wraps an error message as a Value. Equality, hashing and copying go by the message text alone.
 * Both string forms print the message after an "ERROR: " prefix.
 */
package symbolic.specializations;

import java.util.Objects;

/**
 * This class models the error value that a variable might take, usually
 * appearing in a symbolic branching
 */
public class ErrorValue extends Value {
    
    private static final long serialVersionUID = 1012L;
    
    private final String ERROR_MESSAGE;

    public ErrorValue(String errorMessage) {
        super(errorMessage);
        this.ERROR_MESSAGE = errorMessage;
    }
    
    public String getErrorMessage() {
        return ERROR_MESSAGE;
    }

    @Override
    public String toString() {
        return "ERROR: " + ERROR_MESSAGE;
    }

    @Override
    public String toKILString() {
        // Both string forms are the same, since an error has no separate KIL syntax here.
        return this.toString();
    }

    @Override
    public int hashCode() {
        int hash = 7;
        // Objects.hashCode gives 0 for a null message, which matches equals using Objects.equals.
        hash = 23 * hash + Objects.hashCode(this.ERROR_MESSAGE);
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
        
        ErrorValue other = (ErrorValue) obj;
        return Objects.equals(ERROR_MESSAGE, other.ERROR_MESSAGE);
    }

    @Override
    public Value copy() {
        // The String is shared rather than duplicated; strings are immutable, so the copy stays
        // independent.
        return new ErrorValue(ERROR_MESSAGE);
    }
    
}
