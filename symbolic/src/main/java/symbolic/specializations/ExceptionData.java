package symbolic.specializations;

import com.google.common.collect.Lists;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * This class represents the "data model" for exception values: the
 * EXCEPTION_CODE of the exception and the program counters that share it.
 *
 */
public class ExceptionData implements Serializable {
    
    private static final long serialVersionUID = 1014L;
    
    private final ExecutionException EXCEPTION_CODE;
    private final List<Integer> PROGRAM_COUNTERS;

    /**
     * The constructor stores the first counter, so the list starts with one entry and
     * getFirstProgramCounter has something to read.
     */
    public ExceptionData(ExecutionException exceptionCode, int firstProgramCounter) {
        this.EXCEPTION_CODE = exceptionCode;
        this.PROGRAM_COUNTERS = Lists.newArrayList();
        PROGRAM_COUNTERS.add(firstProgramCounter);
    }
    
    public ExecutionException getExceptionCode() {
        return EXCEPTION_CODE;
    }
    
    /**
     * Returns the live list, not a copy. Changes made by the caller show up here.
     */
    public List<Integer> getProgramCounters() {
        return PROGRAM_COUNTERS;
    }
    
    public int getFirstProgramCounter() {
        return PROGRAM_COUNTERS.get(0);
    }
    
    public void addProgramCounter(int newProgramCounter) {
        PROGRAM_COUNTERS.add(newProgramCounter);
    }
    
    /**
     * Prints the short code and then all counters in insertion order, for example "(DBZ, {3, 7})".
     */
    @Override
    public String toString() {
        String prettyPrint = "(";
        prettyPrint += DataSpecializationFactory.exceptionCodeToString(this.EXCEPTION_CODE);
        prettyPrint += ", {";
        for (int i=0; i<PROGRAM_COUNTERS.size(); i++) {
            prettyPrint += PROGRAM_COUNTERS.get(i);
            if (i < PROGRAM_COUNTERS.size() - 1) {
                prettyPrint += ", ";
            }
        }
        prettyPrint += "})";
        return prettyPrint;
    }

    @Override
    public int hashCode() {
        int hash = 3;
        // Only the code, as in equals: the program counters tell where, not which, exception.
        hash = 97 * hash + Objects.hashCode(this.EXCEPTION_CODE);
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
        
        ExceptionData other = (ExceptionData) obj;
        return this.EXCEPTION_CODE == other.EXCEPTION_CODE;
    }
    
}
