/*
 * Collects the results of a whole run: the list of final StatePattern objects, the FunctionProfile
 * of the modifier, and the lists of function and struct profiles. The three lists start as empty
 * ArrayLists and the modifier profile starts null. Adders append to the lists in place, and the
 * list setters replace them by reference, so callers share whatever list they pass in or get back.
 */
package symbolic;

import com.google.common.collect.Lists;

import java.io.Serializable;
import java.util.List;

/**
 * This class is meant to contain a collection of all relevant and recorded
 * information related to an entire symbolic execution. This includes all final
 * states, as well as the definitions of structs and functions inside the
 * analyzed program.
 *
 */
public class SymbolicExecution implements Serializable {

    private static final long serialVersionUID = 1019L;

    private List<StatePattern> finalStates;
    private FunctionProfile modifierProfile;
    private List<FunctionProfile> programFunctions;
    private List<StructProfile> programStructures;

    public SymbolicExecution() {
        this.finalStates = Lists.newArrayList();
        this.programFunctions = Lists.newArrayList();
        this.programStructures = Lists.newArrayList();
    }

    public List<StatePattern> getFinalStates() {
        return finalStates;
    }

    public boolean addFinalState(StatePattern newFinalState) {
        return finalStates.add(newFinalState);
    }

    /**
     * Removes the first element equal to the argument; StatePattern does not override equals, so
     * this matches only that same object.
     */
    public boolean removeFinalState(StatePattern finalState) {
        return finalStates.remove(finalState);
    }

    /**
     * An int argument picks this overload, which removes by position and throws
     * IndexOutOfBoundsException when the index is outside the list.
     */
    public StatePattern removeFinalState(int index) {
        return finalStates.remove(index);
    }

    /**
     * Replaces the list by reference; passing null makes later add and remove calls throw.
     */
    public void setFinalStates(List<StatePattern> finalStates) {
        this.finalStates = finalStates;
    }

    public FunctionProfile getModifierProfile() {
        return modifierProfile;
    }

    public void setModifierProfile(FunctionProfile modifierProfile) {
        this.modifierProfile = modifierProfile;
    }

    public List<FunctionProfile> getProgramFunctions() {
        return programFunctions;
    }

    public boolean addProgramFunction(FunctionProfile newFunction) {
        return programFunctions.add(newFunction);
    }

    public boolean removeProgramFunction(FunctionProfile function) {
        return programFunctions.remove(function);
    }

    public FunctionProfile removeProgramFunction(int index) {
        return programFunctions.remove(index);
    }

    public void setProgramFunctions(List<FunctionProfile> programFunctions) {
        this.programFunctions = programFunctions;
    }

    public List<StructProfile> getProgramStructures() {
        return programStructures;
    }

    public boolean addProgramStructure(StructProfile newStruct) {
        return programStructures.add(newStruct);
    }

    public boolean removeProgramStructure(StructProfile struct) {
        return programStructures.remove(struct);
    }

    public StructProfile removeProgramStructure(int index) {
        return programStructures.remove(index);
    }

    public void setProgramStructures(List<StructProfile> programStructures) {
        this.programStructures = programStructures;
    }
}
