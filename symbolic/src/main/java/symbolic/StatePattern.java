/*
 * Holds one execution state under a fixed id: two path conditions, a return value, an
 * abstract-subsumption flag, a list of locations, and five MemoryMapping instances for the
 * environment and for the concrete and abstract initial and final heaps. Each mapping has its own
 * group of add, remove, lookup, key, print, KIL and reset methods that pass straight through to
 * it. The constructor sets only the id, so each mapping must be given through its setter before
 * its delegating methods are called, or they throw NullPointerException. Setters keep the passed
 * references, so caller and state share them.
 */
package symbolic;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

/**
 * This class records the relevant information in an execution state, such as
 * locations, environments, initial and final heaps. This is also able to return
 * representations of this state in text or KIL format.
 *
 */ 
public class StatePattern implements Serializable {

    private static final long serialVersionUID = 1007L;

    /**
     * Fixed at construction; no setter changes it.
     */
    private final int STATE_ID;
    private Expression primitivePathCondition;
    private Expression structPathCondition;
    private TypedValue returnValue;
    private boolean abstractSubsumptionFlag;
    /**
     * Stored and returned by reference, so changes made to the list from getLocations are seen by
     * this state.
     */
    private List<String> locations;
    private MemoryMapping environment;
    private MemoryMapping initialHeap;
    private MemoryMapping finalHeap;
    private MemoryMapping abstractInitialHeap;
    private MemoryMapping abstractFinalHeap;

    public StatePattern(int id) {
        this.STATE_ID = id;
    }

    public int getStateId() {
        return STATE_ID;
    }

    public Expression getPrimitivePathCondition() {
        return primitivePathCondition;
    }

    public void setPrimitivePathCondition(Expression primitivePathCondition) {
        this.primitivePathCondition = primitivePathCondition;
    }

    public Expression getStructPathCondition() {
        return structPathCondition;
    }

    public void setStructPathCondition(Expression structPathCondition) {
        this.structPathCondition = structPathCondition;
    }
    
    public TypedValue getReturnValue() {
        return returnValue;
    }

    public void setReturnValue(TypedValue returnValue) {
        this.returnValue = returnValue;
    }
    
    public boolean getAbstractSubsumptionFlag() {
        return abstractSubsumptionFlag;
    }

    public void setAbstractSubsumptionFlag(boolean abstractSubsumptionFlag) {
        this.abstractSubsumptionFlag = abstractSubsumptionFlag;
    }
    
    public List<String> getLocations() {
        return locations;
    }

    public void setLocations(List<String> locations) {
        this.locations = locations;
    }

    /**
     * Returns the value previously bound to the key, or null if there was none or it was null.
     */
    public TypedValue addEntryToEnvironment(String key, TypedValue value) {
        return environment.addEntry(key, value);
    }

    public TypedValue removeEntryFromEnvironment(String key) {
        return environment.removeEntry(key);
    }

    /**
     * Removes the binding only if the key currently maps to an equal value, and reports whether it
     * did.
     */
    public boolean removeEntryFromEnvironment(String key, TypedValue value) {
        return environment.removeEntry(key, value);
    }

    /**
     * Live view of the environment's keys; removing a key from it removes the binding.
     */
    public Set<String> getEnvironmentKeys() {
        return environment.getKeys();
    }

    public TypedValue getEnvironmentEntry(String key) {
        return environment.getAssignedValue(key);
    }

    /**
     * One binding per line, or EMPTY when the environment has no keys.
     */
    public String prettyPrintEnvironment() {
        return environment.toString();
    }

    /**
     * KIL map form with |-> bindings, or .Map when empty.
     */
    public String environmentToKILString() {
        return environment.toKILString();
    }
    
    /**
     * Swaps in a new empty map inside the same MemoryMapping object, so a caller holding that
     * MemoryMapping sees the reset, but key sets taken earlier do not.
     */
    public void resetEnvironment() {
        environment.reset();
    }

    /**
     * Same delegation pattern as the environment methods, aimed at the concrete initial heap.
     */
    public TypedValue addEntryToInitialHeap(String key, TypedValue value) {
        return initialHeap.addEntry(key, value);
    }

    public TypedValue removeEntryFromInitialHeap(String key) {
        return initialHeap.removeEntry(key);
    }

    public boolean removeEntryFromInitialHeap(String key, TypedValue value) {
        return initialHeap.removeEntry(key, value);
    }

    public Set<String> getInitialHeapKeys() {
        return initialHeap.getKeys();
    }

    public TypedValue getInitialHeapEntry(String key) {
        return initialHeap.getAssignedValue(key);
    }

    public String prettyPrintInitialHeap() {
        return initialHeap.toString();
    }

    public String initialHeapToKILString() {
        return initialHeap.toKILString();
    }
    
    public void resetInitialHeap() {
        initialHeap.reset();
    }

    /**
     * Final-heap counterpart of the initial-heap group.
     */
    public TypedValue addEntryToFinalHeap(String key, TypedValue value) {
        return finalHeap.addEntry(key, value);
    }

    public TypedValue removeEntryFromFinalHeap(String key) {
        return finalHeap.removeEntry(key);
    }

    public boolean removeEntryFromFinalHeap(String key, TypedValue value) {
        return finalHeap.removeEntry(key, value);
    }

    public Set<String> getFinalHeapKeys() {
        return finalHeap.getKeys();
    }

    public TypedValue getFinalHeapEntry(String key) {
        return finalHeap.getAssignedValue(key);
    }

    public String prettyPrintFinalHeap() {
        return finalHeap.toString();
    }

    public String finalHeapToKILString() {
        return finalHeap.toKILString();
    }
    
    public void resetFinalHeap() {
        finalHeap.reset();
    }

    /**
     * Abstract initial heap, kept apart from the concrete initial heap; writes here reach it only
     * if both setters were given the same MemoryMapping.
     */
    public TypedValue addEntryToAbstractInitialHeap(String key, TypedValue value) {
        return abstractInitialHeap.addEntry(key, value);
    }

    public TypedValue removeEntryFromAbstractInitialHeap(String key) {
        return abstractInitialHeap.removeEntry(key);
    }

    public boolean removeEntryFromAbstractInitialHeap(String key, TypedValue value) {
        return abstractInitialHeap.removeEntry(key, value);
    }

    public Set<String> getAbstractInitialHeapKeys() {
        return abstractInitialHeap.getKeys();
    }

    public TypedValue getAbstractInitialHeapEntry(String key) {
        return abstractInitialHeap.getAssignedValue(key);
    }

    public String prettyPrintAbstractInitialHeap() {
        return abstractInitialHeap.toString();
    }

    public String abstractInitialHeapToKILString() {
        return abstractInitialHeap.toKILString();
    }

    public void resetAbstractInitialHeap() {
        abstractInitialHeap.reset();
    }
    
    /**
     * Abstract final heap, with the same delegation and the same need for a prior setter call as
     * the other four mappings.
     */
    public TypedValue addEntryToAbstractFinalHeap(String key, TypedValue value) {
        return abstractFinalHeap.addEntry(key, value);
    }

    public TypedValue removeEntryFromAbstractFinalHeap(String key) {
        return abstractFinalHeap.removeEntry(key);
    }

    public boolean removeEntryFromAbstractFinalHeap(String key, TypedValue value) {
        return abstractFinalHeap.removeEntry(key, value);
    }

    public Set<String> getAbstractFinalHeapKeys() {
        return abstractFinalHeap.getKeys();
    }

    public TypedValue getAbstractFinalHeapEntry(String key) {
        return abstractFinalHeap.getAssignedValue(key);
    }

    public String prettyPrintAbstractFinalHeap() {
        return abstractFinalHeap.toString();
    }

    public String abstractFinalHeapToKILString() {
        return abstractFinalHeap.toKILString();
    }

    public void resetAbstractFinalHeap() {
        abstractFinalHeap.reset();
    }
    
    /**
     * Stores the reference without copying; later changes through addEntryToEnvironment also
     * appear in the caller's MemoryMapping.
     */
    public void setEnvironment(MemoryMapping environment) {
        this.environment = environment;
    }

    public void setInitialHeap(MemoryMapping initialHeap) {
        this.initialHeap = initialHeap;
    }

    public void setFinalHeap(MemoryMapping finalHeap) {
        this.finalHeap = finalHeap;
    }
    
    public void setAbstractInitialHeap(MemoryMapping abstractInitialHeap) {
        this.abstractInitialHeap = abstractInitialHeap;
    }

    public void setAbstractFinalHeap(MemoryMapping abstractFinalHeap) {
        this.abstractFinalHeap = abstractFinalHeap;
    }

}
