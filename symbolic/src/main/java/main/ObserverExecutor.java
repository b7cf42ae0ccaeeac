package main;

import auxiliary.TimeTracker;

import java.util.List;

import main.data.ObserverCallParameters;

/**
 * Compiles and executes the source code of a program.
 * 
 */
public abstract class ObserverExecutor {

    /** Execution environment where the modifier is being run. */
    protected final ExecutionEnvironment ENVIRONMENT;
    /** Parameters used for the execution of the target function. */
    protected final ObserverCallParameters PARAMETERS;
    /** Tool to track the execution time along the analysis. */
    protected final TimeTracker TIME_TRACKER;
    
    /** Results from running the executable. */
    protected List<String> executionResults;
    
    
    /**
     * Initializes the attributes, with some of them to be set after the runObserver()
     * method execution.
     * 
     * @param environment  environment for the function where the inference process will take place
     * @param parameters  parameters used for the execution of the target function
     */
    public ObserverExecutor(ExecutionEnvironment environment, ObserverCallParameters parameters) {
        
        this.ENVIRONMENT = environment;
        this.PARAMETERS = parameters;
        this.TIME_TRACKER = new TimeTracker();
        // Stays null until a subclass's runObserver assigns it, so getExecutionResults returns
        // null before that.
        executionResults = null;
    }

    
    /**
     * Starts the execution of the indicated program observer.
     */
    public void start() {
        
        // Runs on the calling thread; no new thread is created here.
        runObserver();
    }
    
    
    /**
     * Runs the indicated program observer.
     */
    public abstract void runObserver();
    
    
    /**
     * Obtains the results of the execution for the indicated observer.
     * 
     * @return results of the execution for the indicated observer
     */
    public List<String> getExecutionResults() {
        return executionResults;
    }
    
    
    /**
     * Obtains the time required to run the observer.
     * 
     * @return  time required to run the observer
     */
    public TimeTracker getTimeTracker() {
        return TIME_TRACKER;
    }
}
