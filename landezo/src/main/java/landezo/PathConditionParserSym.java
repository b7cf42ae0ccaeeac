/*
 * Gives each token of the path-condition language an integer code and keeps the token names in an
 * array indexed by that code.
 */
package landezo;

public class PathConditionParserSym {
  public final static int LESS_INT = 8;
  public final static int EQUAL_INT = 11;
  public final static int SUBTRACT_INT = 14;
  public final static int ADD_INT = 13;
  public final static int OR_BOOL = 3;
  public final static int GREATER_INT = 10;
  public final static int NOT_BOOL = 6;
  public final static int GREATER_EQUAL_INT = 9;
  public final static int EQUAL_BOOL = 4;
  public final static int AND_BOOL = 2;
  public final static int EOF = 0;
  public final static int NOT_EQUAL_BOOL = 5;
  /**
   * The variable and value tokens follow DIVISION_INT directly at 17–19, so the same names carry
   * different codes here than in ExpressionParserSym (20–22). Codes from the two sets are not
   * interchangeable.
   */
  public final static int SYMBOLIC_INTEGER_VARIABLE = 17;
  public final static int DIVISION_INT = 16;
  public final static int INTEGER_VALUE = 18;
  public final static int error = 1;
  public final static int PRODUCT_INT = 15;
  public final static int NOT_EQUAL_INT = 12;
  public final static int LESS_EQUAL_INT = 7;
  public final static int BOOLEAN_VALUE = 19;

  /**
   * The position equals the code: terminalNames[19] is "BOOLEAN_VALUE". The array has 20 entries,
   * one for each code from 0 to 19.
   */
  public final static String[] terminalNames = new String[] {
  "EOF",
  "error",
  "AND_BOOL",
  "OR_BOOL",
  "EQUAL_BOOL",
  "NOT_EQUAL_BOOL",
  "NOT_BOOL",
  "LESS_EQUAL_INT",
  "LESS_INT",
  "GREATER_EQUAL_INT",
  "GREATER_INT",
  "EQUAL_INT",
  "NOT_EQUAL_INT",
  "ADD_INT",
  "SUBTRACT_INT",
  "PRODUCT_INT",
  "DIVISION_INT",
  "SYMBOLIC_INTEGER_VARIABLE",
  "INTEGER_VALUE",
  "BOOLEAN_VALUE"
  };
}
