package main;

import inference.Axiom;

import java.util.List;

import main.data.ObserverCallParameters;
import main.languages.KernelCFalsificationExecutor;
import main.languages.KernelCModifierExecutor;
import main.languages.KernelCObserverExecutor;

import symbolic.FunctionProfile;

/**
 * Obtains the correct execution components of programs in different languages.
 * 
 */
public class ExecutorFactory {
    
    
    /**
     * Obtains the modifier executor to compile and run a supported program.
     * 
     * @param environment  execution environment where the program will be run
     * 
     * @return the correct modifier executor
     */
    public static ModifierExecutor getModifierExecutor(ExecutionEnvironment environment) {
        
        // Only KERNELC has executors. Every other language returns null, so callers must check for
        // null. A null language throws NullPointerException from the enum switch.
        switch (environment.getLanguage()) {
        
            case KERNELC:
                return new KernelCModifierExecutor(environment);
                
            default:
                return null;
        }
    }
    
    
    /**
     * Obtains the observer executor to compile and run a supported program.
     * 
     * @param environment  execution environment where the program will be run
     * @param parameters  parameters to use in the observer call
     * 
     * @return the correct observer executor
     */
    public static ObserverExecutor getObserverExecutor(ExecutionEnvironment environment,
            ObserverCallParameters parameters) {
        
        switch (environment.getLanguage()) {
        
            case KERNELC:
                // A new executor is built on every call, so callers get separate instances that do
                // not share state.
                return new KernelCObserverExecutor(environment, parameters);
                
            default:
                return null;
        }
    }
    
    
    /**
     * Obtains the falsification executor to compile and run a supported program.
     * 
     * @param environment  execution environment where the program will be run
     * @param axiom  axiom being falsified
     * @param modifierProfile  profile of the target modifier function
     * @param functionRepository  the functional profiles of all the functions in the program
     * 
     * @return the correct falsification executor
     */
    public static FalsificationExecutor getFalsificationExecutor(ExecutionEnvironment environment,
            Axiom axiom, FunctionProfile modifierProfile, List<FunctionProfile> functionRepository) {
        
        switch (environment.getLanguage()) {
        
            case KERNELC:
                // The repository list is passed by reference, not copied.
                return new KernelCFalsificationExecutor(environment, axiom, modifierProfile, 
                        functionRepository);
                
            default:
                return null;
        }
    }
}
