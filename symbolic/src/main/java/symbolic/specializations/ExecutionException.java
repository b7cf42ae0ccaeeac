package symbolic.specializations;

/**
 * A constant added here needs a case in ExceptionValue.messageToCode before any message can
 * produce it. It also needs a case in DataSpecializationFactory.exceptionCodeToString, or it
 * prints as "EXC".
 */
public enum ExecutionException {
    
    /**
     * Code for any exception that is not otherwise identified.
     */
    UnknownException,
    
    /**
     * Code for NULL POINTER ACCESS exception.
     */
    NullPointerException,
    
    /**
     * Code for DIVISION BY ZERO exception.
     */
    DivisionByZero,
    
    /**
     * Code for TRIED TO ACCESS UNDEFINED MEMORY exception.
     * An undefined memory reading occurs when you are trying to
     * read a variable that has not been assigned previously.
     * 
     */
    UndefinedMemoryReading,
    
    /**
     * Code for TRIED TO ASSIGN UNDEFINED MEMORY exception.
     * An undefined memory writing occurs when you are trying to
     * assign a value to an undefined variable whose name is not
     * previously defined in the current or a previous scope.
     * For instance, x++ in a piece of code where the variable x
     * has not previously been defined.
     */
    UndefinedMemoryWriting,
    
    /**
     * Code when the operation has been called out of the
     * body of a function (that is, a return statement was found
     * in the body of the program, functions not included)
     */
    OutOfScope,
    
    /**
     * Code when it is issued an INCORRECT RETURN TYPE
     * syntactic exception.
     */
    IncorrectReturnType,
    
    /**
     * Code when the function called does not exist
     */
    NonExistingFunction,
    
    /**
     * Code when the function was called with unsuitable
     * arguments
     */
    UnsuitableArgumentsException,
    
}
