/*
 * Gives each token of the expression language an integer code and lists the token names in an
 * array whose position matches each code, so a numeric code can be turned back into its readable
 * name.
 */
package landezo;

public class ExpressionParserSym {
  public final static int LESS_INT = 8;
  public final static int EQUAL_INT = 11;
  public final static int SUBTRACT_INT = 14;
  public final static int ADD_INT = 13;
  public final static int OR_BOOL = 3;
  public final static int GREATER_INT = 10;
  public final static int NOT_BOOL = 6;
  public final static int GREATER_EQUAL_INT = 9;
  public final static int UNINIT = 19;
  public final static int EQUAL_BOOL = 4;
  public final static int AND_BOOL = 2;
  public final static int EOF = 0;
  public final static int NOT_EQUAL_BOOL = 5;
  public final static int SYMBOLIC_INTEGER_VARIABLE = 20;
  /**
   * NULL, UNDEF and UNINIT take codes 17–19, between the operators and the value tokens, which
   * pushes the variable and value codes up to 20–22.
   */
  public final static int UNDEF = 18;
  public final static int DIVISION_INT = 16;
  public final static int INTEGER_VALUE = 21;
  public final static int error = 1;
  public final static int PRODUCT_INT = 15;
  public final static int NULL = 17;
  public final static int NOT_EQUAL_INT = 12;
  public final static int LESS_EQUAL_INT = 7;
  public final static int BOOLEAN_VALUE = 22;

  /**
   * The index equals the token code: terminalNames[20] is "SYMBOLIC_INTEGER_VARIABLE", matching
   * SYMBOLIC_INTEGER_VARIABLE = 20. A new code needs its name inserted at that same position.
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
  "NULL",
  "UNDEF",
  "UNINIT",
  "SYMBOLIC_INTEGER_VARIABLE",
  "INTEGER_VALUE",
  "BOOLEAN_VALUE"
  };
}
