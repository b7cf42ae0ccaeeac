/*
 * Holds five strings for one observer call (observer name, arguments, abstraction, induction heap
 * and path condition), set once in the constructor and read back through getters, with no parsing
 * or checking of their content.
 */
package main.data;

public class ObserverCallParameters {
    
    private final String OBSERVER_NAME;
    private final String ARGUMENTS;
    private final String ABSTRACTION;
    private final String IHEAP;
    private final String PATH_CONDITION;
    
    
    /**
     * Values are stored exactly as passed, nulls included; the inductionHeap argument is the value
     * getIHeap returns.
     */
    public ObserverCallParameters(String observerName, String arguments, String abstraction, String inductionHeap, String pathCondition) {
        this.OBSERVER_NAME = observerName;
        this.ARGUMENTS = arguments;
        this.ABSTRACTION = abstraction;
        this.IHEAP = inductionHeap;
        this.PATH_CONDITION = pathCondition;
    }
    
    
    public String getObserverName() {
        return this.OBSERVER_NAME;
    }
    
    public String getArguments() {
        return this.ARGUMENTS;
    }
    
    public String getAbstraction() {
        return this.ABSTRACTION;
    }
    
    public String getIHeap() {
        return this.IHEAP;
    }
    
    public String getPathCondition() {
        return this.PATH_CONDITION;
    }
    
}
