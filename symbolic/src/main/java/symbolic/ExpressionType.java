/*
 * Lists expression kinds: integer arithmetic and comparisons, boolean operators and equalities,
 * and leaf kinds such as literals and identifiers.
 */
package symbolic;

public enum ExpressionType {
    ADD_INT,
    SUBTRACT_INT,
    MULTIPLY_INT,
    DIVIDE_INT,
    LESS_EQUAL_INT,
    LESS_INT,
    GREATER_EQUAL_INT,
    GREATER_INT,
    EQUALS_INT,
    NOT_EQUALS_INT,
    NOT_BOOL,
    AND_BOOL,
    OR_BOOL,
    EQUALS_BOOL,
    NOT_EQUALS_BOOL,
    INT,
    SYMBOLIC_INT,
    BOOL,
    ID,
    NULL,
    UNINIT,
    UNDEF
}
