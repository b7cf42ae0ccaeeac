package main;

import inference.Axiom;
import inference.Specification;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import symbolic.FunctionProfile;
import symbolic.SymbolicExecution;

/**
 * Stores all the information collected and obtained in the inference process.
 * Data is to be ordered the following way:
 *      1. Inference date
 *      2. Environment
 *      3. Symbolic execution info
 *      4. Observers
 *      5. Axioms
 *      6. Specifications
 *      7. Statistics
 * 
 */
public class InferenceData implements Serializable {

    /**
     * Writing an instance requires every field's contents to be serializable too, or
     * NotSerializableException is thrown. Changing this value makes previously written instances
     * unreadable.
     */
    private static final long serialVersionUID = 1000L;
    
    /** Date of the inference process. */
    private final String INFERENCE_DATE;
    /** Environment where the inference process was conducted. */
    private final ExecutionEnvironment EXECUTION_ENVIRONMENT;
    /** Results of the symbolic execution inference step. */
    private final SymbolicExecution EXECUTION_INFO;
    /** Program functions that act as observers. */
    private final List<FunctionProfile> OBSERVERS;
    /** Results of the first inference step. */
    private final List<List<Axiom>> PATH_AXIOMS;
    /** Modifier specifications, related to the postconditions. */
    private final Specification SPECIFICATION; 
    /** Results of the statistics gatherer. */
    private final Map<String, String> STATISTICS;
    
    
    /**
     * Initializes all the attributes.
     * 
     * @param inferenceDate  date of the inference process
     * @param executionEnvironment  environment where the inference process was conducted
     * @param executionInfo  results of the symbolic execution inference step
     * @param observers  program functions that act as observers
     * @param pathAxioms  results of the first inference step
     * @param specification  modifier specifications, related to the postconditions
     * @param statistics  results of the statistics gatherer
     */
    public InferenceData(String inferenceDate, ExecutionEnvironment executionEnvironment,
            SymbolicExecution executionInfo, List<FunctionProfile> observers,
            List<List<Axiom>> pathAxioms, Specification specification, 
            Map<String, String> statistics) {
        
        // All values are stored as given, without copies or checks. The lists and maps stay shared
        // with the caller.
        this.INFERENCE_DATE = inferenceDate;
        this.EXECUTION_ENVIRONMENT = executionEnvironment;
        this.EXECUTION_INFO = executionInfo;
        this.OBSERVERS = observers;
        this.PATH_AXIOMS = pathAxioms;
        this.SPECIFICATION = specification;
        this.STATISTICS = statistics;
    }
    
    
    /**
     * Initializes all the attributes, keeping only the essential elements for the application
     * work.
     * 
     * @param specification  modifier specifications, related to the postconditions
     * @param executionInfo  results of the symbolic execution inference step
     */
    public InferenceData(Specification specification, SymbolicExecution executionInfo) {
        
        // Reduced form holding only the specification and symbolic execution results. Every other
        // getter returns null, and isCompletelyDefined is always false for it.
        this.EXECUTION_INFO = executionInfo;
        this.SPECIFICATION = specification;
        this.INFERENCE_DATE = null;
        this.EXECUTION_ENVIRONMENT = null;
        this.OBSERVERS = null;
        this.PATH_AXIOMS = null;
        this.STATISTICS = null;
    }
    
    
    /**
     * Obtains the date of the inference process.
     * 
     * @return date of the inference process
     */
    public String getInferenceDate() {
        return INFERENCE_DATE;
    }
    
    /**
     * Obtains the environment where the inference process was conducted.
     * 
     * @return environment where the inference process was conducted
     */
    public ExecutionEnvironment getExecutionEnvironment() {
        return EXECUTION_ENVIRONMENT;
    }
    
    /**
     * Obtains the results of the symbolic execution inference step.
     * 
     * @return results of the symbolic execution inference step
     */
    public SymbolicExecution getExecutionInfo() {
        return EXECUTION_INFO;
    }
    
    /**
     * Obtains the program functions that act as observers.
     * 
     * @return program functions that act as observers
     */
    public List<FunctionProfile> getObservers() {
        return OBSERVERS;
    }
    
    /**
     * Obtains the results of the first inference step.
     * 
     * @return results of the first inference step
     */
    public List<List<Axiom>> getPathAxioms() {
        return PATH_AXIOMS;
    }
    
    /**
     * Obtains the modifier specifications, related to the postconditions.
     * 
     * @return modifier specifications, related to the postconditions
     */
    public Specification getSpecification() {
        return SPECIFICATION;
    }
    
    /**
     * Obtains the results of the statistics gatherer.
     * 
     * @return results of the statistics gatherer
     */
    public Map<String, String> getStatistics() {
        return STATISTICS;
    }
    
    
    /**
     * Determines whether the object is completely defined or not.
     * 
     * @return  true if the object is completely defined, and false otherwise
     */
    public boolean isCompletelyDefined() {
        // An empty date fails the check. PATH_AXIOMS needs at least two entries, with the correct
        // and candidate lists first, as Explainer.inferAxioms builds it. Empty observer lists,
        // axiom lists or statistics maps still pass.
        return INFERENCE_DATE != null && !INFERENCE_DATE.isEmpty() && 
                EXECUTION_ENVIRONMENT != null && 
                EXECUTION_INFO != null && OBSERVERS != null && 
                PATH_AXIOMS != null && PATH_AXIOMS.size() >= 2 &&
                PATH_AXIOMS.get(0) != null && PATH_AXIOMS.get(1) != null &&
                SPECIFICATION != null && STATISTICS != null;
    }
}
