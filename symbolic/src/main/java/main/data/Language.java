package main.data;

/**
 * These are the source languages the tool handles, and KERNELC is the only one.
 */
public enum Language {
    
    /**
     * This represents the KERNELC language.
     */
    KERNELC,
    
}
