package main.data;

/**
 * Code that uses ordinal() or values() depends on the order of these constants, so reordering them
 * changes those results.
 */
public enum Abstraction {
    
    /**
     * This abstraction, below SUMMARY_NODE, gives a single abstraction for
     * linked lists and trees, considering their homogeneous properties, with
     * respect to their size.
     */
    SUMMARY_NODE_LISTS,
    
    /**
     * This abstraction, above SUMMARY_NODE_LISTS, produces multiple abstractions
     * for tree structures, if they have homogeneous children (a child for each 
     * direction left and right).
     */
    SUMMARY_NODE_TREES,
    
    /**
     * This abstraction considers that all elements are different, meaning that
     * if a summary node currently exists, the explored elements are different to
     * it, resulting in two separate iHeaps.
     */
    SUMMARY_NODE,
    
    /**
     * This abstraction is NONE, in which all the elements have unambiguous
     * representation during the execution.
     */
    NONE,
    
}
