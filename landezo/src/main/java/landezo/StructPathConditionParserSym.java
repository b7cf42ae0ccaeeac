/*
 * Token numbers shared by the scanner, the parse tables and the action switches. EOF and error
 * take 0 and 1, matching the parser's EOF_sym and error_sym.
 */
package landezo;

public class StructPathConditionParserSym {

  public final static int EOF = 0;
  public final static int error = 1;
  public final static int AND_BOOL = 2;
  public final static int OR_BOOL = 3;
  public final static int EQUAL_BOOL = 4;
  public final static int NOT_EQUAL_BOOL = 5;
  public final static int NOT_BOOL = 6;
  public final static int EQUAL_POINTER = 7;
  public final static int NOT_EQUAL_POINTER = 8;
  public final static int NULL = 9;
  public final static int SYMBOLIC_POINTER = 10;
  public final static int BOOLEAN_VALUE = 11;

  /**
   * These names are indexed by the constants above, so their order must match the constant values.
   */
  public final static String[] terminalNames = new String[] {
  				  "EOF",
  				  "error",
  				  "AND_BOOL",
  				  "OR_BOOL",
  				  "EQUAL_BOOL",
  				  "NOT_EQUAL_BOOL",
  				  "NOT_BOOL",
  				  "EQUAL_POINTER",
  				  "NOT_EQUAL_POINTER",
  				  "NULL",
  				  "SYMBOLIC_POINTER",
  				  "BOOLEAN_VALUE"
  };

}
