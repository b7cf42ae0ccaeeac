/*
 * Parses a scanned path condition into a single Z3 boolean formula. The lr_parser base class runs
 * a table-driven shift/reduce loop over tokens that scan() pulls from the KScanner. On each
 * reduction it calls do_action, which forwards to the inner actions class. There, each case builds
 * a Z3 expression from the values already on the parse stack and wraps it in a new Symbol. Every
 * expression is created through the one Context owned by the parser instance, and pointers are
 * modelled as Z3 integer constants that are compared by equality.
 */
package landezo;

import com.microsoft.z3.ArithExpr;
import com.microsoft.z3.BoolExpr;
import com.microsoft.z3.Context;
import com.microsoft.z3.Expr;
import com.microsoft.z3.IntExpr;
import com.microsoft.z3.Z3Exception;

import java.util.Stack;

import java_cup.runtime.Scanner;
import java_cup.runtime.Symbol;
import java_cup.runtime.SymbolFactory;
import java_cup.runtime.lr_parser;

/** CUP generated parser.
  */
@SuppressWarnings({"rawtypes"})
public class StructPathConditionParser extends lr_parser {

  /** Return the class holding the symbol constants. */
  public final Class getSymbolContainer() {
    // The constants in this class are the token numbers that the operator switches in the actions
    // compare against.
    return StructPathConditionParserSym.class;
  }

  /** Default constructor. */
  @Deprecated
  public StructPathConditionParser() {super();}

  /** Constructor which sets the default scanner. */
  @Deprecated
  public StructPathConditionParser(Scanner s) {super(s);}

  /** Constructor which sets the default scanner. */
  public StructPathConditionParser(Scanner s, SymbolFactory sf) {super(s,sf);}

  /** Production table. */
  protected static final short _production_table[][] = 
    unpackFromStrings(new String[] {
    "\000\022\000\002\002\005\000\002\002\004\000\002\002" +
    "\003\000\002\003\003\000\002\003\003\000\002\004\005" +
    "\000\002\004\003\000\002\007\003\000\002\007\003\000" +
    "\002\007\003\000\002\007\003\000\002\005\004\000\002" +
    "\005\005\000\002\005\003\000\002\010\003\000\002\010" +
    "\003\000\002\006\003\000\002\006\003"});

  /** Access to production table. */
  public short[][] production_table() {return _production_table;}

  /** Parse-action table. */
  protected static final short[][] _action_table = 
    unpackFromStrings(new String[] {
    "\000\030\000\012\010\010\013\006\014\011\015\014\001" +
    "\002\000\014\002\ufffe\004\025\005\027\006\030\007\031" +
    "\001\002\000\006\002\023\004\022\001\002\000\020\002" +
    "\ufff0\004\ufff0\005\ufff0\006\ufff0\007\ufff0\011\ufff0\012\ufff0" +
    "\001\002\000\020\002\ufffb\004\ufffb\005\ufffb\006\ufffb\007" +
    "\ufffb\011\020\012\016\001\002\000\010\010\010\013\006" +
    "\014\011\001\002\000\020\002\ufff1\004\ufff1\005\ufff1\006" +
    "\ufff1\007\ufff1\011\ufff1\012\ufff1\001\002\000\020\002\ufff4" +
    "\004\ufff4\005\ufff4\006\ufff4\007\ufff4\011\ufff4\012\ufff4\001" +
    "\002\000\006\002\uffff\004\uffff\001\002\000\006\002\ufffd" +
    "\004\ufffd\001\002\000\020\002\ufff6\004\ufff6\005\ufff6\006" +
    "\ufff6\007\ufff6\011\020\012\016\001\002\000\006\013\ufff2" +
    "\014\ufff2\001\002\000\006\013\006\014\011\001\002\000" +
    "\006\013\ufff3\014\ufff3\001\002\000\020\002\ufff5\004\ufff5" +
    "\005\ufff5\006\ufff5\007\ufff5\011\ufff5\012\ufff5\001\002\000" +
    "\012\010\010\013\006\014\011\015\014\001\002\000\004" +
    "\002\000\001\002\000\006\002\001\004\001\001\002\000" +
    "\010\010\ufff9\013\ufff9\014\ufff9\001\002\000\010\010\010" +
    "\013\006\014\011\001\002\000\010\010\ufffa\013\ufffa\014" +
    "\ufffa\001\002\000\010\010\ufff8\013\ufff8\014\ufff8\001\002" +
    "\000\010\010\ufff7\013\ufff7\014\ufff7\001\002\000\014\002" +
    "\ufffc\004\ufffc\005\ufffc\006\ufffc\007\ufffc\001\002"});

  /** Access to parse-action table. */
  public short[][] action_table() {return _action_table;}

  /** <code>reduce_goto</code> table. */
  protected static final short[][] _reduce_table = 
    unpackFromStrings(new String[] {
    "\000\030\000\014\002\004\003\012\004\003\005\006\006" +
    "\011\001\001\000\004\007\025\001\001\000\002\001\001" +
    "\000\002\001\001\000\004\010\016\001\001\000\006\005" +
    "\014\006\011\001\001\000\002\001\001\000\002\001\001" +
    "\000\002\001\001\000\002\001\001\000\004\010\016\001" +
    "\001\000\002\001\001\000\004\006\020\001\001\000\002" +
    "\001\001\000\002\001\001\000\012\003\023\004\003\005" +
    "\006\006\011\001\001\000\002\001\001\000\002\001\001" +
    "\000\002\001\001\000\010\004\031\005\006\006\011\001" +
    "\001\000\002\001\001\000\002\001\001\000\002\001\001" +
    "\000\004\007\025\001\001"});

  /** Access to <code>reduce_goto</code> table. */
  public short[][] reduce_table() {return _reduce_table;}

  /** Instance of action encapsulation class. */
  protected CUP$StructPathConditionParser$actions action_obj;

  /** Action encapsulation object initializer. */
  protected void init_actions()
    {
      // lr_parser.parse calls init_actions before it performs any reduction, so action_obj is set
      // whenever do_action runs.
      action_obj = new CUP$StructPathConditionParser$actions(this);
    }

  /** Invoke a user supplied parse action. */
  public Symbol do_action(
    int                        act_num,
    lr_parser                  parser,
    Stack                      stack,
    int                        top)
    throws Exception
  {
    /* call code in generated class */
    return action_obj.CUP$StructPathConditionParser$do_action(act_num, parser, stack, top);
  }

  /** Indicates start state. */
  public int start_state() {return 0;}
  /** Indicates start production. */
  public int start_production() {return 1;}

  /** <code>EOF</code> Symbol index. */
  public int EOF_sym() {return 0;}

  /** <code>error</code> Symbol index. */
  public int error_sym() {return 1;}

  /** Scan to get the next Symbol. */
  public Symbol scan() throws java.lang.Exception
    {
                // Reads from the KScanner field assigned by the package-private constructor, not
                // from a scanner given to the base-class constructors.
                return scanner.next_token();
            }

  // Token source for scan(); only the KScanner constructor assigns it.
  KScanner scanner;

    // Every action creates its expressions through this context, and Z3 expressions can only be
    // combined with others from the same context.
    Context z3Context;

    /** Constructor */
    StructPathConditionParser(KScanner s) throws Z3Exception {
  super();
        scanner = s;
        // Each parser gets a fresh Context, so formulas from two parser instances live in separate
        // Z3 contexts.
        z3Context = new Context();
    }


  /** Parser actions encapsulation. */
  @SuppressWarnings("NonStaticNestedClass")
  class CUP$StructPathConditionParser$actions {
    /**
     * Used only to reach the symbol factory when building result symbols; the Z3 calls reach the
     * enclosing parser's z3Context directly, because this is an inner class.
     */
    private final StructPathConditionParser parser;

    /** Constructor */
    CUP$StructPathConditionParser$actions(
      StructPathConditionParser parser) {
      this.parser = parser;
    }

    /** Method to encapsulate user supplied action code. */
    @SuppressWarnings({ "MethodCanBeStatic", "NonStaticNestedClass" })
    public final Symbol CUP$StructPathConditionParser$do_action_part00000000(
      int                        actionNumber,
      lr_parser                  lrParser,
      Stack                      stack,
      int                        top)
      throws Exception
      {

          // actionNumber is the index of the production being reduced. The right-hand-side symbols
          // sit on the stack with the last one at top (peek) and earlier ones below it. The
          // returned Symbol replaces them and spans from the first to the last. The second
          // argument to newSymbol is the nonterminal index that the reduce_goto table is keyed by.
          switch (actionNumber)
            {

    case 0:
        //struct_pc ::= struct_pc ... pc_constraint
    {
        Expr RESULT=null;
      int spcleft = ((Symbol)stack.elementAt(top-2)).left;
      int spcright = ((Symbol)stack.elementAt(top-2)).right;
      Expr spc = (Expr)((Symbol) stack.elementAt(top-2)).value;
      int pcleft = ((Symbol)stack.peek()).left;
      int pcright = ((Symbol)stack.peek()).right;
      Expr pc = (Expr)((Symbol) stack.peek()).value;
		// Only the first and third stack entries are read; the middle symbol supplies nothing but
		// its position. Because the rule is left-recursive, a chain of constraints c1, c2, c3
		// reduces left first, giving And(And(c1, c2), c3).
		BoolExpr[] constraints = {(BoolExpr)spc, (BoolExpr)pc};
		RESULT = z3Context.mkAnd(constraints);
              Symbol result = parser.getSymbolFactory().newSymbol("struct_pc",0, ((Symbol)stack.elementAt(top-2)), ((Symbol)stack.peek()), RESULT);
      return result;
    }

    case 1:
        //$START ::= struct_pc EOF
    {
         Object RESULT=null;
      int start_valleft = ((Symbol)stack.elementAt(top-1)).left;
      int start_valright = ((Symbol)stack.elementAt(top-1)).right;
      Expr start_val = (Expr)((Symbol) stack.elementAt(top-1)).value;
         RESULT = start_val;
              Symbol result = parser.getSymbolFactory().newSymbol("$START", 0, ((Symbol)stack.elementAt(top-1)), ((Symbol)stack.peek()), RESULT);
      // done_parsing stops the lr_parser loop, and the value of this $START symbol is the finished
      // formula that parse returns; the EOF symbol at top is used only for the span.
      lrParser.done_parsing();
      return result;
    }

    case 2:
        //struct_pc ::= pc_constraint
    {
        Expr RESULT=null;
              int pcleft = ((Symbol)stack.peek()).left;
              int pcright = ((Symbol)stack.peek()).right;
              Expr pc = (Expr)((Symbol) stack.peek()).value;
		// A lone constraint passes through unchanged and becomes the innermost operand of the And
		// chain that case 0 builds.
		RESULT = pc;
              Symbol result = parser.getSymbolFactory().newSymbol("struct_pc",0, ((Symbol)stack.peek()), ((Symbol)stack.peek()), RESULT);
      return result;
    }

    case 3:
        //pc_constraint ::= logic_expression
    {
        Expr RESULT=null;
              int leleft = ((Symbol)stack.peek()).left;
              int leright = ((Symbol)stack.peek()).right;
              Expr le = (Expr)((Symbol) stack.peek()).value;
                RESULT = le;
              Symbol result = parser.getSymbolFactory().newSymbol("pc_constraint",1, ((Symbol)stack.peek()), ((Symbol)stack.peek()), RESULT);
              return result;
    }

    case 4:
        //pc_constraint ::= BOOLEAN_VALUE
    {
        Expr RESULT=null;
              int bvleft = ((Symbol)stack.peek()).left;
              int bvright = ((Symbol)stack.peek()).right;
              Boolean bv = (Boolean)((Symbol) stack.peek()).value;
		// The token's value must be a Boolean, which mkBool turns into the Z3 constant true or
		// false; a null value would fail on unboxing.
		RESULT = z3Context.mkBool(bv);
              Symbol result = parser.getSymbolFactory().newSymbol("pc_constraint",1, ((Symbol)stack.peek()), ((Symbol)stack.peek()), RESULT);
      return result;
    }

    case 5:
        //logic_expression ::= logic_expression logic_operator logic_expression
    {
        Expr RESULT=null;
              int leleft = ((Symbol)stack.elementAt(top-2)).left;
              int leright = ((Symbol)stack.elementAt(top-2)).right;
              Expr le = (Expr)((Symbol) stack.elementAt(top-2)).value;
              int loleft = ((Symbol)stack.elementAt(top-1)).left;
              int loright = ((Symbol)stack.elementAt(top-1)).right;
              Integer lo = (Integer)((Symbol) stack.elementAt(top-1)).value;
              int releft = ((Symbol)stack.peek()).left;
              int reright = ((Symbol)stack.peek()).right;
              Expr re = (Expr)((Symbol) stack.peek()).value;
		// lo is the token constant stored by cases 7 to 10, and this switch maps it to the
		// matching Z3 operator. Each branch casts both operands to BoolExpr, so both sides must
		// already be boolean expressions.
		switch (lo) {
		case StructPathConditionParserSym.AND_BOOL:
		BoolExpr[] andFactors = {(BoolExpr) le, (BoolExpr) re};
		RESULT = z3Context.mkAnd(andFactors);
		break;
		case StructPathConditionParserSym.OR_BOOL:
		BoolExpr[] orFactors = {(BoolExpr) le, (BoolExpr) re};
		RESULT = z3Context.mkOr(orFactors);
		break;
        case StructPathConditionParserSym.EQUAL_BOOL:
		RESULT = z3Context.mkEq((BoolExpr) le, (BoolExpr) re);
		break;
        case StructPathConditionParserSym.NOT_EQUAL_BOOL:
		// Inequality is built as Not(Eq(le, re)).
		RESULT = z3Context.mkNot(z3Context.mkEq((BoolExpr) le, (BoolExpr)re));
		break;
        }
              Symbol result = parser.getSymbolFactory().newSymbol("logic_expression",2, ((Symbol)stack.elementAt(top-2)), ((Symbol)stack.peek()), RESULT);
              return result;
    }

    case 6:
        //logic_expression ::= relational_expression
    {
        Expr RESULT=null;
              int releft = ((Symbol)stack.peek()).left;
              int reright = ((Symbol)stack.peek()).right;
              Expr re = (Expr)((Symbol) stack.peek()).value;
                RESULT = re;
              Symbol result = parser.getSymbolFactory().newSymbol("logic_expression",2, ((Symbol)stack.peek()), ((Symbol)stack.peek()), RESULT);
              return result;
    }

    case 7:
        //logic_operator ::= OR_BOOL
    {
        Integer RESULT=null;
		// Each operator production returns the token constant itself as its value, and case 5
		// switches on that value.
		RESULT =StructPathConditionParserSym.OR_BOOL;
              Symbol result = parser.getSymbolFactory().newSymbol("logic_operator",5, ((Symbol)stack.peek()), ((Symbol)stack.peek()), RESULT);
              return result;
    }

    case 8:
        //logic_operator ::= AND_BOOL
    {
        Integer RESULT=null;
		RESULT =StructPathConditionParserSym.AND_BOOL;
              Symbol result = parser.getSymbolFactory().newSymbol("logic_operator",5, ((Symbol)stack.peek()), ((Symbol)stack.peek()), RESULT);
              return result;
    }

    case 9:
        //logic_operator ::= EQUAL_BOOL
    {
        Integer RESULT=null;
		RESULT =StructPathConditionParserSym.EQUAL_BOOL;
              Symbol result = parser.getSymbolFactory().newSymbol("logic_operator",5, ((Symbol)stack.peek()), ((Symbol)stack.peek()), RESULT);
              return result;
    }

    case 10:
        //logic_operator ::= NOT_EQUAL_BOOL
    {
        Integer RESULT=null;
		RESULT =StructPathConditionParserSym.NOT_EQUAL_BOOL;
              Symbol result = parser.getSymbolFactory().newSymbol("logic_operator",5, ((Symbol)stack.peek()), ((Symbol)stack.peek()), RESULT);
              return result;
    }

    case 11:
        //relational_expression ::= NOT_BOOL relational_expression
    {
        Expr RESULT=null;
              int leleft = ((Symbol)stack.peek()).left;
              int leright = ((Symbol)stack.peek()).right;
              Expr le = (Expr)((Symbol) stack.peek()).value;
		// The operand is the expression after NOT_BOOL; the result's span starts at the NOT_BOOL
		// token one slot below top.
		RESULT = z3Context.mkNot((BoolExpr)le);
              Symbol result = parser.getSymbolFactory().newSymbol("relational_expression",3, ((Symbol)stack.elementAt(top-1)), ((Symbol)stack.peek()), RESULT);
              return result;
    }

    case 12:
        //relational_expression ::= relational_expression relational_operator factor
    {
        Expr RESULT=null;
              int releft = ((Symbol)stack.elementAt(top-2)).left;
              int reright = ((Symbol)stack.elementAt(top-2)).right;
              Expr re = (Expr)((Symbol) stack.elementAt(top-2)).value;
              int roleft = ((Symbol)stack.elementAt(top-1)).left;
              int roright = ((Symbol)stack.elementAt(top-1)).right;
              Integer ro = (Integer)((Symbol) stack.elementAt(top-1)).value;
              int fleft = ((Symbol)stack.peek()).left;
              int fright = ((Symbol)stack.peek()).right;
              Expr f = (Expr)((Symbol) stack.peek()).value;
		// Pointer comparisons compare both sides as integers. For example, SYMBOLIC_POINTER a,
		// EQUAL_POINTER and NULL with value n reduce to factor Int a, operator 7 and factor Int n.
		// This case then reduces them to Eq(a, n).
		switch (ro) {
		case StructPathConditionParserSym.EQUAL_POINTER:
		RESULT = z3Context.mkEq((ArithExpr) re, (ArithExpr) f);
		break;
		case StructPathConditionParserSym.NOT_EQUAL_POINTER:
		RESULT = z3Context.mkNot(z3Context.mkEq((ArithExpr) re, (ArithExpr)f));
		break;
        }
              Symbol result = parser.getSymbolFactory().newSymbol("relational_expression",3, ((Symbol)stack.elementAt(top-2)), ((Symbol)stack.peek()), RESULT);
              return result;
    }

    case 13:
        //relational_expression ::= factor
    {
        Expr RESULT=null;
              int fleft = ((Symbol)stack.peek()).left;
              int fright = ((Symbol)stack.peek()).right;
              Expr f = (Expr)((Symbol) stack.peek()).value;
                // A factor passes up unchanged, so a relational_expression may hold an integer
                // rather than a boolean.
                RESULT = f;
              Symbol result = parser.getSymbolFactory().newSymbol("relational_expression",3, ((Symbol)stack.peek()), ((Symbol)stack.peek()), RESULT);
              return result;
    }

    case 14:
        //relational_operator ::= EQUAL_POINTER
    {
        Integer RESULT=null;
		// As with the logic operators, the token constant becomes the value that case 12 switches
		// on.
		RESULT =StructPathConditionParserSym.EQUAL_POINTER;
              Symbol result = parser.getSymbolFactory().newSymbol("relational_operator",6, ((Symbol)stack.peek()), ((Symbol)stack.peek()), RESULT);
              return result;
    }

    case 15:
        //relational_operator ::= NOT_EQUAL_POINTER
    {
        Integer RESULT=null;
		RESULT =StructPathConditionParserSym.NOT_EQUAL_POINTER;
              Symbol result = parser.getSymbolFactory().newSymbol("relational_operator",6, ((Symbol)stack.peek()), ((Symbol)stack.peek()), RESULT);
              return result;
    }

    case 16:
        //factor ::= SYMBOLIC_POINTER
    {
        Expr RESULT=null;
              int sypleft = ((Symbol)stack.peek()).left;
              int sypright = ((Symbol)stack.peek()).right;
              String syp = (String)((Symbol) stack.peek()).value;
              // Within one context, mkIntConst returns the same constant for the same name, so
              // every mention of a pointer name refers to one Z3 variable. The symbol's value is
              // expr, not RESULT.
              IntExpr expr = z3Context.mkIntConst(syp);
              Symbol result = parser.getSymbolFactory().newSymbol("factor",4, ((Symbol)stack.peek()), ((Symbol)stack.peek()), expr);
              return result;
    }

    case 17:
        //factor ::= NULL
    {
        Expr RESULT=null;
              int nleft = ((Symbol)stack.peek()).left;
              int nright = ((Symbol)stack.peek()).right;
              String n = (String)((Symbol) stack.peek()).value;
              // NULL is turned into a named integer constant from the token's string value, so
              // every NULL with that text is one shared value that pointers can be equated with.
              IntExpr expr = z3Context.mkIntConst(n);
              Symbol result = parser.getSymbolFactory().newSymbol("factor",4, ((Symbol)stack.peek()), ((Symbol)stack.peek()), expr);
              return result;
    }

  default:
			// Reached only if the tables name an action outside 0 to 17.
			throw new Exception(
				"Invalid action number "+actionNumber+"found in internal parse table");

		}
	    }


	/** Dispatches a parse action to the action method. */
	public final Symbol CUP$StructPathConditionParser$do_action(
		int                        actionNumber,
		lr_parser                  lrParser,
		Stack                      stack,
		int                        top)
		throws Exception
		{
		// The single part method holds every case, so this method only forwards the call.
		return CUP$StructPathConditionParser$do_action_part00000000(actionNumber,lrParser,stack,top);
		}
  }

}
