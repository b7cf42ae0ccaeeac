package main;

import inference.Axiom;

import java.io.File;
import java.util.List;
import java.util.Map;

import symbolic.Argument;
import symbolic.FunctionProfile;

/**
 * Compiles and executes the source code of a program to try to falsify the previously derived 
 * axioms for a correct and valid explanation.
 * 
 */
public abstract class FalsificationExecutor {

    /** Execution environment where the modifier is being run. */
    protected final ExecutionEnvironment ENVIRONMENT;
    /** Axiom that might define the behaviour of the target modifier function. */
    protected final Axiom CANDIDATE_AXIOM;
    /** Profile of the modifier function that defines the structure of the states obtained through symbolic
     * execution. */
    protected final FunctionProfile MODIFIER_PROFILE;
    /** Program functions that might act as observers, being analysed for falsification purposes. */
    protected final List<FunctionProfile> FUNCTION_REPOSITORY;
    
    /** Matchings between parameters and arguments in each function of the repository, 
     * to apply them to both the preconditions and postconditions. */
    protected Map<String, String> parametersToArguments;
    /** Matchings between arguments and parameters in each function of the repository, 
     * to apply them to both the preconditions and postconditions. */
    protected Map<String, Argument> argumentsToParameters;
    
    
    /**
     * Initializes all the attributes. Maps of parameters to arguments and vice versa need
     * to be provided apart before any execution can be done.
     * 
     * @param environment  environment for the function where the inference process will take place
     * @param candidateAxiom  axiom to verify for falsification
     * @param modifierProfile  profile of the target modifier function
     * @param functionRepository  program functions that might act as observers, being analysed 
     * for falsification purposes
     */
    public FalsificationExecutor(ExecutionEnvironment environment,
            Axiom candidateAxiom, FunctionProfile modifierProfile,
            List<FunctionProfile> functionRepository) {
        
        // The argument maps start null. provideArgumentMaps has to be called before any
        // preparation or test run, as the constructor documentation states.
        this.ENVIRONMENT = environment;
        this.CANDIDATE_AXIOM = candidateAxiom;
        this.MODIFIER_PROFILE = modifierProfile;
        // The repository list is kept by reference, so changes the caller makes to it later are
        // visible to this executor.
        this.FUNCTION_REPOSITORY = functionRepository;
        // Subclasses reading the maps before provideArgumentMaps get null.
        this.parametersToArguments = null;
        this.argumentsToParameters = null;
    }
    
    
    /**
     * Provides the parameter-to-argument and argument-to-parameter matchings required
     * to apply observer preconditions and postconditions.
     * 
     * @param parameterToArgument  matchings between parameters and arguments
     * @param argumentToParameter  matchings between arguments and parameters
     */
    public void provideArgumentMaps(Map<String, String> parameterToArgument,
            Map<String, Argument> argumentToParameter) {
        
        // Both maps are stored by reference, not copied, so changes the caller makes later are
        // seen here. Calling again replaces both maps together, and a null argument is stored as
        // null.
        this.parametersToArguments = parameterToArgument;
        this.argumentsToParameters = argumentToParameter;
    }
    
    
    /**
     * Restores the program to a point just before the relevant call for the target 
     * source code mutation. The rest of the program is left intact. Call chains 
     * are created as well as needed or process-specific code is prepared before
     * the relevant call is performed.
     * This method returns the command to call to perform the modification.
     * 
     * @param modificationIteration  relevant modification to insert for
     * this round of the harness program
     * 
     * @return command used to perform the modification
     */
    public abstract String prepareFunctionCalls(int modificationIteration);
    
    
    /**
     * Checks the precondition of the observers, employed to notice disparities between the target
     * modifier function and the observer precondition, or as a way to escape out of erroneous traces.
     * 
     * @param modifierTrace  observer trace to check for precondition compliance
     * 
     * @return the output for the precondition check
     */
    public abstract String runPreconditionTest(File modifierTrace);
    
    
    /**
     * Executes the target modification to see if the axiom is maintained or not. If not,
     * the falsifier program is left in a state where the postconditions of every observer hold, 
     * but not the ones in the axiom.
     * 
     * @param modifierTrace  observer trace to check for postcondition fulfillment
     * 
     * @return the output for the postcondition check
     */
    public abstract String runPostconditionTest(File modifierTrace);
}
