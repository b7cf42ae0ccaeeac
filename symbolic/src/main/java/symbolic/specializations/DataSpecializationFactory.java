/*
 * Gives one static entry point for building each Value subtype, handing the raw text to that
 * subtype's own fromString method, which does the parsing. An already-processed Expression takes a
 * separate path with no parsing. It also maps exception codes to the short tags that ExceptionData
 * prints.
 */
package symbolic.specializations;

import symbolic.Expression;

/**
 * The purpose of this class is to centralize the creation of the different
 * data specializations.
 *
 */
public class DataSpecializationFactory {
    
    public static PointerValue newPointerValue(String referenceToClean) {
        return PointerValue.fromString(referenceToClean);
    }
    
    public static ObjectValue newObjectValue(String rawObject) {
        return ObjectValue.fromString(rawObject);
    }
    
    public static AbstractValue newAbstractValue(String rawValueSequence) {
        return AbstractValue.fromString(rawValueSequence);
    }
    
    public static ExceptionValue newExceptionValue(String exceptionMessage, String rawProgramCounter) {
        return ExceptionValue.fromString(exceptionMessage, rawProgramCounter);
    }
    
    /**
     * Wraps the given Expression as it is, without the LandeZo simplification and sorting that
     * newExpressionValue applies to raw text.
     */
    public static ExpressionValue newProcessedExpressionValue(Expression processedExpression) {
        return new ExpressionValue(processedExpression);
    }
    
    public static ExpressionValue newExpressionValue(String rawExpression) {
        return ExpressionValue.fromString(rawExpression);
    }
    
    public static ErrorValue newErrorValue(String textError) {
        return new ErrorValue(textError);
    }
    
    /**
     * A null code throws NullPointerException at the switch.
     */
    public static String exceptionCodeToString(ExecutionException exceptionCode) {
        switch (exceptionCode) {
            case NullPointerException:          return "NPE";
            case DivisionByZero:                return "DBZ";
            case UndefinedMemoryReading:        return "UMR";
            case UndefinedMemoryWriting:        return "UMW";
            case OutOfScope:                    return "OOS";
            case IncorrectReturnType:           return "IRT";
            case NonExistingFunction:           return "NEF";
            case UnsuitableArgumentsException:  return "UAE";
            // UnknownException has no case of its own, so it lands here along with any code added
            // to the enum later.
            default:                            return "EXC";
        }
    }
    
}
