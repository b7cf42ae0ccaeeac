package main;

import java.io.Serializable;

import main.data.Abstraction;
import main.data.Language;

/**
 * Stores all information needed to track a specific function in the program
 * being analysed.
 * 
 */
public class ExecutionEnvironment implements Serializable {

    /**
     * Changing this value makes instances serialized under the old value fail to deserialize.
     * InferenceData serializes this class as one of its fields.
     */
    private static final long serialVersionUID = 1050L;

    /** Path to the file containing instrumentalized code. */
    private final String FILE_PATH;
    /** Language used in the source code. */
    private final Language LANGUAGE;
    /** Target function to analyse. */
    private final String FUNCTION_NAME;
    /** Indicates whether function parameters with compatibles types should be compared. */
    private final boolean APPLY_ALIASING;
    /** Indicates whether redundancies should be removed from observers. */
    private final boolean APPLY_SUBSUMPTION;
    /** Abstraction level to apply. */
    private final Abstraction ABSTRACTION;
    /** Path to the Z3 library. */
    private final String Z3_LIBRARY_PATH;
    /** Path to the KRun executable. */
    private final String KRUN_PATH;
    /** Path to the root of the language being analysed. */
    private final String LANGUAGE_ROOT;
    /** Indicates whether the debug mode is active. */
    private final boolean DEBUG_MODE_ACTIVE;
    
    
    /**
     * Initializes all the attributes.
     * 
     * @param filePath  path to the file containing instrumentalized code
     * @param language  language used in the source code
     * @param functionName  target function to analyse
     * @param applyAliasing  indicates whether function parameters with compatibles types
     * should be compared
     * @param applySubsumption  indicates whether redundancies should be removed from observers
     * @param abstraction  abstraction level to apply
     * @param z3LibraryPath  path to the Z3 library
     * @param krunPath  path to the KRun executable
     * @param languageRoot  path to the root of the language being analysed
     * @param debugModeActive  indicates whether the debug mode is active
     */
    public ExecutionEnvironment(String filePath, Language language,
            String functionName, boolean applyAliasing, boolean applySubsumption,
            Abstraction abstraction, String z3LibraryPath, String krunPath,
            String languageRoot, boolean debugModeActive) {
        
        // Values are stored exactly as given. Nulls, empty strings and paths that do not exist are
        // not checked here.
        this.FILE_PATH = filePath;
        // The language selects the executors in ExecutorFactory. A language with no case there
        // gets null executors.
        this.LANGUAGE = language;
        this.FUNCTION_NAME = functionName;
        this.APPLY_ALIASING = applyAliasing;
        this.APPLY_SUBSUMPTION = applySubsumption;
        // All fields are final and set only in this constructor. One instance can therefore be
        // handed to every StateExplainer without copying, and no later change can reach it.
        this.ABSTRACTION = abstraction;
        this.Z3_LIBRARY_PATH = z3LibraryPath;
        this.KRUN_PATH = krunPath;
        this.LANGUAGE_ROOT = languageRoot;
        // After construction, nothing in this class can switch the debug flag. A different mode
        // needs a new instance.
        this.DEBUG_MODE_ACTIVE = debugModeActive;
    }
    
    
    /**
     * Obtains the path to the file containing instrumentalized code.
     * 
     * @return path to the file containing instrumentalized code
     */
    public String getFilePath() {
        return FILE_PATH;
    }
    
    /**
     * Obtains the language used in the source code.
     * 
     * @return  language used in the source code
     */
    public Language getLanguage(){
        return LANGUAGE;
    }
    
    /**
     * Obtains the target function to analyse.
     * 
     * @return target function to analyse
     */
    public String getFunctionName() {
        return FUNCTION_NAME;
    }
    
    /**
     * Obtains whether function parameters with compatibles types should be compared.
     * 
     * @return  true if function parameters with compatibles types should be compared,
     * and false otherwise
     */
    public boolean isApplyAliasing() {
        return APPLY_ALIASING;
    }
    
    /**
     * Obtains whether redundancies should be removed from observers.
     * 
     * @return  true if redundancies should be removed from observers, and false otherwise
     */
    public boolean isApplySubsumption() {
        return APPLY_SUBSUMPTION;
    }
    
    /**
     * Obtains the abstraction level to apply.
     * 
     * @return  abstraction level to apply
     */
    public Abstraction getAbstraction() {
        return ABSTRACTION;
    }
    
    /**
     * Obtains the path to the Z3 library.
     * 
     * @return  path to the Z3 library folder
     */
    public String getZ3LibraryPath() {
        return Z3_LIBRARY_PATH;
    }
    
    /**
     * Obtains the path to the KRun executable.
     * 
     * @return  path to the KRun executable
     */
    public String getKrunPath() {
        return KRUN_PATH;
    }
    
    /**
     * Obtains whether the debug mode is active or not.
     * 
     * @return  true if the debug mode is active, and false otherwise
     */
    public boolean isDebugModeActive() {
        return DEBUG_MODE_ACTIVE;
    }
    
    /**
     * Obtains the path to the root of the language being analysed.
     * 
     * @return  path to the root of the language being analysed
     */
    public String getLanguageRoot() {
        return LANGUAGE_ROOT;
    }
}
