package main;

import auxiliary.TimeTracker;

import java.util.List;

/**
 * Compiles and executes the source code of a program.
 * 
 */
public abstract class ModifierExecutor {

    /** Execution environment where the modifier is being run. */
    protected final ExecutionEnvironment ENVIRONMENT;
    /** Tool to track the execution time along the analysis. */
    protected final TimeTracker TIME_TRACKER;
    
    
    /**
     * Initializes the attributes.
     * 
     * @param environment  environment for the function where the inference process will take place
     */
    public ModifierExecutor(ExecutionEnvironment environment) {
        
        // The environment is shared, not copied.
        this.ENVIRONMENT = environment;
        // Each executor owns its own tracker, which is read through getTimeTracker after
        // runModifier.
        this.TIME_TRACKER = new TimeTracker();
    }
    
    
    /**
     * Performs the required calls to compile and run the indicated program modifier.
     * 
     * @return console output of the executable, including the output for the errors 
     * thrown by it, and null if a compilation error occurs 
     */
    public abstract List<String> runModifier();
    
    
    /**
     * Obtains the time required to run the modifier.
     * 
     * @return time required to run the modifier
     */
    public TimeTracker getTimeTracker() {
        return TIME_TRACKER;
    }
}
