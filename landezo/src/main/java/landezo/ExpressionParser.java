/*
 * Turns a textual condition into a Z3 expression with a CUP LR parser. Tokens come from an
 * ExpressionScanner through scan(), and the parse tables drive shifts and reductions. Each
 * reduction runs one case of the nested action class, which builds Z3 terms in the Context held by
 * the enclosing parser. Values flow bottom-up: factors become integer numerals or integer
 * constants, arithmetic and relational rules combine them, and logic rules join boolean terms
 * until the start rule hands back the finished Expr and ends the parse. Operator tokens are first
 * reduced to Integer codes from ExpressionParserSym, and the combining rules then switch on those
 * codes. The scanner field and the Context are set only by the package-private ExpressionScanner
 * constructor, so that constructor must be used before parsing.
 */
package landezo;

import com.microsoft.z3.ArithExpr;
import com.microsoft.z3.BoolExpr;
import com.microsoft.z3.Context;
import com.microsoft.z3.Expr;
import com.microsoft.z3.IntExpr;
import com.microsoft.z3.IntNum;
import com.microsoft.z3.Z3Exception;

/**
 * Extends CUP's lr_parser, which runs the parse loop. This class supplies the tables, the start
 * and end-of-input numbering, a token source, and the Z3 Context that the action object builds
 * into.
 */
@SuppressWarnings("all")
public class ExpressionParser extends java_cup.runtime.lr_parser
{

	/** 
	 * This method returns the symbol container class associated with this parser. 
	 * This is the class where all symbol "constants" are defined and stored.
	 */ 
	public final Class getSymbolContainer()
	{
		// The action cases below read their operator codes, such as AND_BOOL, EQUAL_INT and
		// ADD_INT, from this same symbol class.
		return ExpressionParserSym.class;
	}

	/** Default constructor. */
	@Deprecated
	public ExpressionParser()
	{
		// Sets neither the scanner field that scan() reads nor z3Context; both are assigned only
		// by the ExpressionScanner constructor.
		super();
	}

	/** 
	 * Constructor which sets the default scanner. 
	 *
	 * @deprecated Use {@link #ExpressionParser(java_cup.runtime.Scanner,java_cup.runtime.SymbolFactory) } instead!
	 */
	@Deprecated
	public ExpressionParser(java_cup.runtime.Scanner s)
	{
		// The scanner goes to lr_parser, but scan() below reads this class's own scanner field,
		// which stays unset here, and no Context is created.
		super(s);
	}

	/** Constructor which sets the default scanner and {@link java_cup.runtime.SymbolFactory }. */
	public ExpressionParser(java_cup.runtime.Scanner s, java_cup.runtime.SymbolFactory sf)
	{
		// The symbol factory given here is the one the action cases use to build each
		// left-hand-side Symbol. As with the other public constructors, the scanner field and
		// z3Context stay unset.
		super(s,sf);
	}

	/** Production table. */
	protected static final short _production_table[][] =
	unpackFromStrings(new String[]{"\000\034\000\002\002\005\000\002\002\004\000\002\002" +
    "\003\000\002\002\003\000\002\006\003\000\002\006\003" +
    "\000\002\006\003\000\002\006\003\000\002\003\004\000" +
    "\002\003\005\000\002\003\003\000\002\007\003\000\002" +
    "\007\003\000\002\007\003\000\002\007\003\000\002\007" +
    "\003\000\002\007\003\000\002\004\005\000\002\004\003" +
    "\000\002\010\003\000\002\010\003\000\002\010\003\000" +
    "\002\010\003\000\002\005\003\000\002\005\003\000\002" +
    "\005\003\000\002\005\003\000\002\005\003"
	});

	/** Access to production table. */
	public short[][] production_table() {return _production_table;}

	/** Parse-action table. */
	protected static final short[][] _action_table =
	unpackFromStrings(new String[]{"\000\042\000\020\010\013\023\010\024\016\025\007\026" +
    "\004\027\005\030\015\001\002\000\040\002\uffe9\004\uffe9" +
    "\005\uffe9\006\uffe9\007\uffe9\011\uffe9\012\uffe9\013\uffe9\014" +
    "\uffe9\015\uffe9\016\uffe9\017\uffe9\020\uffe9\021\uffe9\022\uffe9" +
    "\001\002\000\040\002\uffea\004\uffea\005\uffea\006\uffea\007" +
    "\uffea\011\uffea\012\uffea\013\uffea\014\uffea\015\uffea\016\uffea" +
    "\017\uffea\020\uffea\021\uffea\022\uffea\001\002\000\014\002" +
    "\043\004\036\005\040\006\041\007\042\001\002\000\040" +
    "\002\uffe7\004\uffe7\005\uffe7\006\uffe7\007\uffe7\011\uffe7\012" +
    "\uffe7\013\uffe7\014\uffe7\015\uffe7\016\uffe7\017\uffe7\020\uffe7" +
    "\021\uffe7\022\uffe7\001\002\000\040\002\uffe8\004\uffe8\005" +
    "\uffe8\006\uffe8\007\uffe8\011\uffe8\012\uffe8\013\uffe8\014\uffe8" +
    "\015\uffe8\016\uffe8\017\uffe8\020\uffe8\021\uffe8\022\uffe8\001" +
    "\002\000\040\002\ufff7\004\ufff7\005\ufff7\006\ufff7\007\ufff7" +
    "\011\ufff7\012\ufff7\013\ufff7\014\ufff7\015\ufff7\016\ufff7\017" +
    "\031\020\030\021\033\022\034\001\002\000\030\002\uffff" +
    "\004\uffff\005\uffff\006\uffff\007\uffff\011\025\012\020\013" +
    "\026\014\022\015\024\016\021\001\002\000\016\010\013" +
    "\023\010\024\016\025\007\026\004\027\005\001\002\000" +
    "\040\002\uffef\004\uffef\005\uffef\006\uffef\007\uffef\011\uffef" +
    "\012\uffef\013\uffef\014\uffef\015\uffef\016\uffef\017\uffef\020" +
    "\uffef\021\uffef\022\uffef\001\002\000\014\002\ufffe\004\ufffe" +
    "\005\ufffe\006\ufffe\007\ufffe\001\002\000\040\002\uffe6\004" +
    "\uffe6\005\uffe6\006\uffe6\007\uffe6\011\uffe6\012\uffe6\013\uffe6" +
    "\014\uffe6\015\uffe6\016\uffe6\017\uffe6\020\uffe6\021\uffe6\022" +
    "\uffe6\001\002\000\030\002\ufff9\004\ufff9\005\ufff9\006\ufff9" +
    "\007\ufff9\011\025\012\020\013\026\014\022\015\024\016" +
    "\021\001\002\000\014\023\ufff5\024\ufff5\025\ufff5\026\ufff5" +
    "\027\ufff5\001\002\000\014\023\ufff1\024\ufff1\025\ufff1\026" +
    "\ufff1\027\ufff1\001\002\000\014\023\ufff3\024\ufff3\025\ufff3" +
    "\026\ufff3\027\ufff3\001\002\000\014\023\010\024\016\025" +
    "\007\026\004\027\005\001\002\000\014\023\ufff2\024\ufff2" +
    "\025\ufff2\026\ufff2\027\ufff2\001\002\000\014\023\ufff6\024" +
    "\ufff6\025\ufff6\026\ufff6\027\ufff6\001\002\000\014\023\ufff4" +
    "\024\ufff4\025\ufff4\026\ufff4\027\ufff4\001\002\000\040\002" +
    "\ufff8\004\ufff8\005\ufff8\006\ufff8\007\ufff8\011\ufff8\012\ufff8" +
    "\013\ufff8\014\ufff8\015\ufff8\016\ufff8\017\031\020\030\021" +
    "\033\022\034\001\002\000\014\023\uffed\024\uffed\025\uffed" +
    "\026\uffed\027\uffed\001\002\000\014\023\uffee\024\uffee\025" +
    "\uffee\026\uffee\027\uffee\001\002\000\014\023\010\024\016" +
    "\025\007\026\004\027\005\001\002\000\014\023\uffec\024" +
    "\uffec\025\uffec\026\uffec\027\uffec\001\002\000\014\023\uffeb" +
    "\024\uffeb\025\uffeb\026\uffeb\027\uffeb\001\002\000\040\002" +
    "\ufff0\004\ufff0\005\ufff0\006\ufff0\007\ufff0\011\ufff0\012\ufff0" +
    "\013\ufff0\014\ufff0\015\ufff0\016\ufff0\017\ufff0\020\ufff0\021" +
    "\ufff0\022\ufff0\001\002\000\020\010\ufffc\023\ufffc\024\ufffc" +
    "\025\ufffc\026\ufffc\027\ufffc\030\ufffc\001\002\000\020\010" +
    "\013\023\010\024\016\025\007\026\004\027\005\030\015" +
    "\001\002\000\020\010\ufffd\023\ufffd\024\ufffd\025\ufffd\026" +
    "\ufffd\027\ufffd\030\ufffd\001\002\000\020\010\ufffb\023\ufffb" +
    "\024\ufffb\025\ufffb\026\ufffb\027\ufffb\030\ufffb\001\002\000" +
    "\020\010\ufffa\023\ufffa\024\ufffa\025\ufffa\026\ufffa\027\ufffa" +
    "\030\ufffa\001\002\000\004\002\000\001\002\000\014\002" +
    "\001\004\001\005\001\006\001\007\001\001\002"
	});

	/** Access to parse-action table. */
	public short[][] action_table() {return _action_table;}

	/** <code>reduce_goto</code> table. */
	protected static final short[][] _reduce_table =
	unpackFromStrings(new String[]{"\000\042\000\012\002\005\003\011\004\010\005\013\001" +
    "\001\000\002\001\001\000\002\001\001\000\004\006\036" +
    "\001\001\000\002\001\001\000\002\001\001\000\004\010" +
    "\031\001\001\000\004\007\022\001\001\000\010\003\016" +
    "\004\010\005\013\001\001\000\002\001\001\000\002\001" +
    "\001\000\002\001\001\000\004\007\022\001\001\000\002" +
    "\001\001\000\002\001\001\000\002\001\001\000\006\004" +
    "\026\005\013\001\001\000\002\001\001\000\002\001\001" +
    "\000\002\001\001\000\004\010\031\001\001\000\002\001" +
    "\001\000\002\001\001\000\004\005\034\001\001\000\002" +
    "\001\001\000\002\001\001\000\002\001\001\000\002\001" +
    "\001\000\012\002\043\003\011\004\010\005\013\001\001" +
    "\000\002\001\001\000\002\001\001\000\002\001\001\000" +
    "\002\001\001\000\004\006\036\001\001"
	});

	/** Access to <code>reduce_goto</code> table. */
	public short[][] reduce_table() {return _reduce_table;}

	/** Initialize the action object. This is called before the
	*   parser does anything.
	*/
	protected void init_actions()
	{
		// This must run before the first reduction, because do_action forwards every reduction to
		// action_obj. Being an instance of the inner class, it reads z3Context from this parser
		// instance.
		action_obj = new CUP$ExpressionParser$actions(this);
	}

	/** Invoke a user supplied parse action. 
	 * @param act_num      unique index of the action to be performed.
	 * @param parser       a reference to the {@link java_cup.runtime.lr_parser} object 
	 *                     which queued for this action.
	 * @param stack        the parse stack.
	 * @param top          index of the top of the parse stack.
	 * @return             a {@link java_cup.runtime.Symbol} object representing the LHS 
	 *                     symbol of the production.
	 * @throws Exception   if thrown, this triggers CUP's error recovery code.
	 */
	public java_cup.runtime.Symbol do_action(int act_num, java_cup.runtime.lr_parser parser, java.util.Stack stack, int top) throws java.lang.Exception
	{
		// act_num is the production number and matches the case labels in the action class. For
		// example, 17 is the rule that combines an arithmetic expression, an arithmetic operator
		// and a factor.
		return action_obj.CUP$ExpressionParser$do_action(act_num, parser, stack, top);
	}

	/** action object reference */
	protected CUP$ExpressionParser$actions action_obj;

	/** Indicates start state. */
	public int start_state() {return 0;}

	/** Indicates start production. */
	public int start_production() {return 1;}

	/** <code>EOF</code> Symbol number. */
	public int EOF_sym() {return 0;}

	/** <code>error</code> Symbol number. */
	public int error_sym() {return 1;}

	/**
	 * Overrides lr_parser.scan, so tokens come from this class's ExpressionScanner field and not
	 * from any scanner passed to the lr_parser constructors.
	 */
	public java_cup.runtime.Symbol scan() throws Exception{
			       							// Each returned Symbol carries its token value. The
			       							// factor and boolean cases later cast that value to
			       							// Integer, String or Boolean.
			       							return scanner.next_token();
				}

	/**
	 * The only token source scan() reads; it is assigned only in the constructor below.
	 */
	ExpressionScanner scanner;

	/**
	 * The lr_parser constructor is called implicitly without arguments, so the symbol factory is
	 * whatever lr_parser sets up by default. Creating the Context can throw Z3Exception.
	 */
	ExpressionParser(ExpressionScanner s) throws Z3Exception{
		scanner = s;
		// There is one Context per parser, and every term of every parse made with this instance
		// lives in it. Two occurrences of a symbol x, in this parse or a later one, therefore
		// refer to the same Z3 constant.
		z3Context = new Context();
	}

	/**
	 * Package-visible. Z3 terms are combined only with terms from the same Context, so any code
	 * that checks or extends a parse result has to use this instance.
	 */
	Context z3Context;

	/**
	 * A nested class of {@link ExpressionParser}
	 * Implements all functionality for the generated {@link java_cup.runtime.lr_parser}
	 * class with which it is instantiated.
	 */
	class CUP$ExpressionParser$actions
	{
		/** Constructor */
		CUP$ExpressionParser$actions(ExpressionParser parser)
		{
			// The case code uses its own parser parameter for the symbol factory and the enclosing
			// instance's z3Context for terms; this field is not read there.
			this.parser = parser;
		}

		/** Reference to the parser object. */
		private final ExpressionParser parser;

		/**
		 * Method with the actual generated action code for actions <code>0 to 27</code>.
		 * @param actNum  the number of the action to be performed
		 * @param parser  a reference to the parser object, which queued for this action
		 * @param stack   the parse stack of that object.
		 * @param top     the index of the top element of the parse stack.
		 * @throws Exception     if this results in a fatal error.
		 */
		public final java_cup.runtime.Symbol CUP$ExpressionParser$do_action_part00000000(
				int actNum,
				java_cup.runtime.lr_parser parser,
				java.util.Stack stack,
				int top)
						throws java.lang.Exception
		{
			// No case pops the stack itself. Each reads its right-hand-side symbols with peek()
			// for the last symbol of the rule and elementAt(top-k) for the one k places below it.
			// It then returns a new Symbol whose second argument is the nonterminal number: 0 for
			// logic_expression and $START, 1 relational, 2 arithmetic, 3 factor, 4 to 6 the three
			// operator kinds.
			switch (actNum)
			{

				/*. . . . . . . . . . . . . . . . . . . .*/
				case 0: // logic_expression ::= logic_expression logic_operator logic_expression 
				{
					// le is the left operand two below the top, lo is the operator code one below,
					// and re is the right operand on top.
					Expr RESULT =null;
					int left = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).left;
					int right = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).right;
					Expr le = (Expr)((java_cup.runtime.Symbol) stack.elementAt(top-2)).value;
					int losleft = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
					int losright = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
					Integer lo = (Integer)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
					int releft = ((java_cup.runtime.Symbol)stack.peek()).left;
					int reright = ((java_cup.runtime.Symbol)stack.peek()).right;
					Expr re = (Expr)((java_cup.runtime.Symbol) stack.peek()).value;

					// lo always holds one of the four codes produced by cases 4 to 7, so exactly
					// one branch runs. Boolean EQ and NEQ become Z3 equality and its negation.
					switch (lo){
					case ExpressionParserSym.AND_BOOL:
						// Both operands are cast to BoolExpr, so each side must be a comparison, a
						// negation, a boolean literal or an earlier logic combination. A bare
						// arithmetic term passed up through case 2 fails this cast.
						BoolExpr[] andExpr = {(BoolExpr)le, (BoolExpr)re};
						// mkAnd and mkOr take arrays, so the pair is wrapped. Chained connectives
						// give nested two-operand terms, not one flat term, and how they nest is
						// fixed by the parse tables.
						RESULT = z3Context.mkAnd(andExpr);
						break;
					case ExpressionParserSym.OR_BOOL:
						BoolExpr[] orExpr = {(BoolExpr)le, (BoolExpr)re};
						RESULT = z3Context.mkOr(orExpr);
						break;
					case ExpressionParserSym.EQUAL_BOOL:
						RESULT = z3Context.mkEq((BoolExpr)le , (BoolExpr)re);
						break;
					case ExpressionParserSym.NOT_EQUAL_BOOL:
						RESULT = z3Context.mkNot(z3Context.mkEq((BoolExpr)le , (BoolExpr) re));
						break;
					}
					// The new symbol's span runs from the left operand's start to the right
					// operand's end.
					java_cup.runtime.Symbol RESULTSYM = parser.getSymbolFactory().
							newSymbol("logic_expression",
									0, ((java_cup.runtime.Symbol)stack.elementAt(top-2)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
					return RESULTSYM;
				}

				/*. . . . . . . . . . . . . . . . . . . .*/
				case 1: // $START ::= logic_expression 
				{
					Object RESULT =null;
					// In CUP's start rule the expression is followed by one more stack entry, the
					// end-of-input symbol. That is why the expression is read one below the top.
					int eleft = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
					int eright = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
					Expr e = (Expr)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
					RESULT = e;
					java_cup.runtime.Symbol RESULTSYM = parser.getSymbolFactory().
							newSymbol("$START",
									0, ((java_cup.runtime.Symbol)stack.elementAt(top-1)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
					/* ACCEPT */
					parser.done_parsing();
					// done_parsing above stops the parse loop, so this Symbol, with the Expr as
					// its value, is what the parse returns.
					return RESULTSYM;
				}

				/*. . . . . . . . . . . . . . . . . . . .*/
				case 2: // logic_expression ::= relational_expression 
				{
					Expr RESULT =null;
					int releft = ((java_cup.runtime.Symbol)stack.peek()).left;
					int reright = ((java_cup.runtime.Symbol)stack.peek()).right;
					Expr re = (Expr)((java_cup.runtime.Symbol) stack.peek()).value;
					// The relational term passes through unchanged. It may be a plain arithmetic
					// term from case 10 rather than a boolean one.
					RESULT = re;
					java_cup.runtime.Symbol RESULTSYM = parser.getSymbolFactory().
							newSymbol("logic_expression",
									0, ((java_cup.runtime.Symbol)stack.peek()), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
					return RESULTSYM;
				}

				/*. . . . . . . . . . . . . . . . . . . .*/
				case 3: // logic_expression ::= boolean_value 
				{
					Expr RESULT =null;
					int bleft = ((java_cup.runtime.Symbol)stack.peek()).left;
					int bright = ((java_cup.runtime.Symbol)stack.peek()).right;
					Boolean b = (Boolean)((java_cup.runtime.Symbol) stack.peek()).value;
					// b is the token's Boolean value; mkBool makes the Z3 literal true or false
					// from it.
					RESULT = z3Context.mkBool(b);
					java_cup.runtime.Symbol RESULTSYM = parser.getSymbolFactory().
							newSymbol("logic_expression",
									0, ((java_cup.runtime.Symbol)stack.peek()), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
					return RESULTSYM;
				}

				/*. . . . . . . . . . . . . . . . . . . .*/
				case 4: // logic_operator ::= OR 
				{
					Integer RESULT =null;
					// Operator rules carry no Z3 term and read no token value, only an Integer
					// code that case 0 later switches on.
					RESULT = ExpressionParserSym.OR_BOOL;
					java_cup.runtime.Symbol RESULTSYM = parser.getSymbolFactory().
							newSymbol("logic_operator",
									4, ((java_cup.runtime.Symbol)stack.peek()), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
					return RESULTSYM;
				}

				/*. . . . . . . . . . . . . . . . . . . .*/
				case 5: // logic_operator ::= AND 
				{
					Integer RESULT =null;
					RESULT = ExpressionParserSym.AND_BOOL;
					java_cup.runtime.Symbol RESULTSYM = parser.getSymbolFactory().
							newSymbol("logic_operator",
									4, ((java_cup.runtime.Symbol)stack.peek()), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
					return RESULTSYM;
				}

				/*. . . . . . . . . . . . . . . . . . . .*/
				case 6: // logic_operator ::= EQ 
				{
					Integer RESULT =null;
					// Yields the boolean equality code, which is distinct from the EQUAL_INT code
					// that case 15 gives relational_operator.
					RESULT = ExpressionParserSym.EQUAL_BOOL;
					java_cup.runtime.Symbol RESULTSYM = parser.getSymbolFactory().
							newSymbol("logic_operator",
									4, ((java_cup.runtime.Symbol)stack.peek()), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
					return RESULTSYM;
				}

				/*. . . . . . . . . . . . . . . . . . . .*/
				case 7: // logic_operator ::= NEQ 
				{
					Integer RESULT =null;
					RESULT = ExpressionParserSym.NOT_EQUAL_BOOL;
					java_cup.runtime.Symbol RESULTSYM = parser.getSymbolFactory().
							newSymbol("logic_operator",
									4, ((java_cup.runtime.Symbol)stack.peek()), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
					return RESULTSYM;
				}

				/*. . . . . . . . . . . . . . . . . . . .*/
				case 8: // relational_expression ::= NOT relational_expression 
				{
					Expr RESULT =null;
					int leleft = ((java_cup.runtime.Symbol)stack.peek()).left;
					int leright = ((java_cup.runtime.Symbol)stack.peek()).right;
					Expr le = (Expr)((java_cup.runtime.Symbol) stack.peek()).value;
					// The operand is cast to BoolExpr, so it must already be a comparison or
					// another negation. The span starts at the NOT token one below the top, so the
					// result covers it.
					RESULT = z3Context.mkNot((BoolExpr)le);
					java_cup.runtime.Symbol RESULTSYM = parser.getSymbolFactory().
							newSymbol("relational_expression",
									1, ((java_cup.runtime.Symbol)stack.elementAt(top-1)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
					return RESULTSYM;
				}

				/*. . . . . . . . . . . . . . . . . . . .*/
				case 9: // relational_expression ::= relational_expression relational_operator arithmetic_expression 
				{
					Expr RESULT =null;
					int releft = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).left;
					int reright = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).right;
					// re is the left side, ro the comparison code and ae the right side. re is
					// cast to ArithExpr, so the left side must be an arithmetic term passed up
					// through case 10, not an earlier comparison.
					Expr re = (Expr)((java_cup.runtime.Symbol) stack.elementAt(top-2)).value;
					int robleft = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
					int robright = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
					Integer ro = (Integer)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
					int aeleft = ((java_cup.runtime.Symbol)stack.peek()).left;
					int aeright = ((java_cup.runtime.Symbol)stack.peek()).right;
					Expr ae = (Expr)((java_cup.runtime.Symbol) stack.peek()).value;

					// For x + 1 <= 5, case 17 builds (+ x 1), case 10 passes it up, and
					// LESS_EQUAL_INT here builds (<= (+ x 1) 5). NOT_EQUAL_INT is built as the
					// negation of equality, e.g. (not (= x 5)).
					switch (ro){
					case ExpressionParserSym.LESS_EQUAL_INT:
						RESULT = z3Context.mkLe((ArithExpr) re , (ArithExpr) ae);
						break;
					case ExpressionParserSym.LESS_INT:
						RESULT = z3Context.mkLt((ArithExpr) re , (ArithExpr) ae);
						break;
					case ExpressionParserSym.GREATER_EQUAL_INT:
						RESULT = z3Context.mkGe((ArithExpr) re , (ArithExpr) ae);
						break;
					case ExpressionParserSym.GREATER_INT:
						RESULT = z3Context.mkGt((ArithExpr) re , (ArithExpr) ae);
						break;
					case ExpressionParserSym.EQUAL_INT:
						RESULT = z3Context.mkEq((ArithExpr) re , (ArithExpr) ae);
						break;
					case ExpressionParserSym.NOT_EQUAL_INT:
						RESULT = z3Context.mkNot(z3Context.mkEq((ArithExpr) re , (ArithExpr) ae));
						break;
					}

					java_cup.runtime.Symbol RESULTSYM = parser.getSymbolFactory().
							newSymbol("relational_expression",
									1, ((java_cup.runtime.Symbol)stack.elementAt(top-2)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
					return RESULTSYM;
				}

				/*. . . . . . . . . . . . . . . . . . . .*/
				case 10: // relational_expression ::= arithmetic_expression 
				{
					Expr RESULT =null;
					int aeleft = ((java_cup.runtime.Symbol)stack.peek()).left;
					int aeright = ((java_cup.runtime.Symbol)stack.peek()).right;
					Expr ae = (Expr)((java_cup.runtime.Symbol) stack.peek()).value;
					// An arithmetic term promoted unchanged, so relational_expression can hold
					// either an integer term or a comparison.
					RESULT = ae;
					java_cup.runtime.Symbol RESULTSYM = parser.getSymbolFactory().
							newSymbol("relational_expression",
									1, ((java_cup.runtime.Symbol)stack.peek()), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
					return RESULTSYM;
				}

				/*. . . . . . . . . . . . . . . . . . . .*/
				case 11: // relational_operator ::= LE 
				{
					Integer RESULT =null;
					// Relational operator rules, like the logic ones, reduce to an Integer code
					// only, here for the less-than-or-equal comparison that case 9 builds.
					RESULT = ExpressionParserSym.LESS_EQUAL_INT;
					java_cup.runtime.Symbol RESULTSYM = parser.getSymbolFactory().
							newSymbol("relational_operator",
									5, ((java_cup.runtime.Symbol)stack.peek()), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
					return RESULTSYM;
				}

				/*. . . . . . . . . . . . . . . . . . . .*/
				case 12: // relational_operator ::= LT 
				{
					Integer RESULT =null;
					RESULT = ExpressionParserSym.LESS_INT;
					java_cup.runtime.Symbol RESULTSYM = parser.getSymbolFactory().
							newSymbol("relational_operator",
									5, ((java_cup.runtime.Symbol)stack.peek()), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
					return RESULTSYM;
				}

				/*. . . . . . . . . . . . . . . . . . . .*/
				case 13: // relational_operator ::= GE 
				{
					Integer RESULT =null;
					RESULT = ExpressionParserSym.GREATER_EQUAL_INT;
					java_cup.runtime.Symbol RESULTSYM = parser.getSymbolFactory().
							newSymbol("relational_operator",
									5, ((java_cup.runtime.Symbol)stack.peek()), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
					return RESULTSYM;
				}

				/*. . . . . . . . . . . . . . . . . . . .*/
				case 14: // relational_operator ::= GT 
				{
					Integer RESULT =null;
					RESULT = ExpressionParserSym.GREATER_INT;
					java_cup.runtime.Symbol RESULTSYM = parser.getSymbolFactory().
							newSymbol("relational_operator",
									5, ((java_cup.runtime.Symbol)stack.peek()), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
					return RESULTSYM;
				}

				/*. . . . . . . . . . . . . . . . . . . .*/
				case 15: // relational_operator ::= EQ 
				{
					Integer RESULT =null;
					RESULT = ExpressionParserSym.EQUAL_INT;
					java_cup.runtime.Symbol RESULTSYM = parser.getSymbolFactory().
							newSymbol("relational_operator",
									5, ((java_cup.runtime.Symbol)stack.peek()), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
					return RESULTSYM;
				}

				/*. . . . . . . . . . . . . . . . . . . .*/
				case 16: // relational_operator ::= NEQ 
				{
					Integer RESULT =null;
					RESULT = ExpressionParserSym.NOT_EQUAL_INT;
					java_cup.runtime.Symbol RESULTSYM = parser.getSymbolFactory().
							newSymbol("relational_operator",
									5, ((java_cup.runtime.Symbol)stack.peek()), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
					return RESULTSYM;
				}

				/*. . . . . . . . . . . . . . . . . . . .*/
				case 17: // arithmetic_expression ::= arithmetic_expression arithmetic_operator factor 
				{
					Expr RESULT =null;
					int aeleft = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).left;
					int aeright = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).right;
					Expr ae = (Expr)((java_cup.runtime.Symbol) stack.elementAt(top-2)).value;
					int aoleft = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
					int aoright = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
					Integer ao = (Integer)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
					int fleft = ((java_cup.runtime.Symbol)stack.peek()).left;
					int fright = ((java_cup.runtime.Symbol)stack.peek()).right;
					Expr f = (Expr)((java_cup.runtime.Symbol) stack.peek()).value;

					// The rule is left-recursive with a single factor on the right, and all four
					// operators share it. Operators therefore group strictly left to right with no
					// precedence: 1 + 2 * 3 reduces 1 + 2 first and builds (* (+ 1 2) 3), which is
					// 9, not 7.
					switch (ao){
					case ExpressionParserSym.ADD_INT:
						// mkAdd, mkSub and mkMul take arrays, so each pair is wrapped. With two
						// elements mkSub gives ae minus f, so 7 - 2 becomes (- 7 2).
						ArithExpr[] addExpr = {(ArithExpr) ae, (ArithExpr) f};
						RESULT = z3Context.mkAdd(addExpr);
						break;
					case ExpressionParserSym.SUBTRACT_INT:
						ArithExpr[] subExpr = {(ArithExpr) ae, (ArithExpr) f};
						RESULT = z3Context.mkSub(subExpr);
						break;
					case ExpressionParserSym.PRODUCT_INT:
						ArithExpr[] mulExpr = {(ArithExpr) ae, (ArithExpr) f};
						RESULT = z3Context.mkMul(mulExpr);
						break;
					case ExpressionParserSym.DIVISION_INT:
						// Dividing two integer terms gives Z3 integer division, so 7 / 2 becomes
						// (div 7 2), which Z3 evaluates as 3.
						RESULT = z3Context.mkDiv((ArithExpr) ae , (ArithExpr) f);
						break;
					}

					java_cup.runtime.Symbol RESULTSYM = parser.getSymbolFactory().
							newSymbol("arithmetic_expression",
									2, ((java_cup.runtime.Symbol)stack.elementAt(top-2)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
					return RESULTSYM;
				}

				/*. . . . . . . . . . . . . . . . . . . .*/
				case 18: // arithmetic_expression ::= factor 
				{
					Expr RESULT =null;
					int fleft = ((java_cup.runtime.Symbol)stack.peek()).left;
					int fright = ((java_cup.runtime.Symbol)stack.peek()).right;
					Expr f = (Expr)((java_cup.runtime.Symbol) stack.peek()).value;
					// A single factor becomes an arithmetic expression unchanged; this is the base
					// of the left recursion in case 17.
					RESULT = f;
					java_cup.runtime.Symbol RESULTSYM = parser.getSymbolFactory().
							newSymbol("arithmetic_expression",
									2, ((java_cup.runtime.Symbol)stack.peek()), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
					return RESULTSYM;
				}

				/*. . . . . . . . . . . . . . . . . . . .*/
				case 19: // arithmetic_operator ::= ADD 
				{
					Integer RESULT =null;
					// Arithmetic operator rules reduce to an Integer code that case 17 switches
					// on; the token's own value is not read.
					RESULT = ExpressionParserSym.ADD_INT;
					java_cup.runtime.Symbol RESULTSYM = parser.getSymbolFactory().
							newSymbol("arithmetic_operator",
									6, ((java_cup.runtime.Symbol)stack.peek()), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
					return RESULTSYM;
				}

				/*. . . . . . . . . . . . . . . . . . . .*/
				case 20: // arithmetic_operator ::= SUB 
				{
					Integer RESULT =null;
					RESULT = ExpressionParserSym.SUBTRACT_INT;
					java_cup.runtime.Symbol RESULTSYM = parser.getSymbolFactory().
							newSymbol("arithmetic_operator",
									6, ((java_cup.runtime.Symbol)stack.peek()), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
					return RESULTSYM;
				}

				/*. . . . . . . . . . . . . . . . . . . .*/
				case 21: // arithmetic_operator ::= MUL 
				{
					Integer RESULT =null;
					RESULT = ExpressionParserSym.PRODUCT_INT;
					java_cup.runtime.Symbol RESULTSYM = parser.getSymbolFactory().
							newSymbol("arithmetic_operator",
									6, ((java_cup.runtime.Symbol)stack.peek()), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
					return RESULTSYM;
				}

				/*. . . . . . . . . . . . . . . . . . . .*/
				case 22: // arithmetic_operator ::= DIV 
				{
					Integer RESULT =null;
					RESULT = ExpressionParserSym.DIVISION_INT;
					java_cup.runtime.Symbol RESULTSYM = parser.getSymbolFactory().
							newSymbol("arithmetic_operator",
									6, ((java_cup.runtime.Symbol)stack.peek()), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
					return RESULTSYM;
				}

				/*. . . . . . . . . . . . . . . . . . . .*/
				case 23: // factor ::= integer_value 
				{
					Expr RESULT =null;
					int ivleft = ((java_cup.runtime.Symbol)stack.peek()).left;
					int ivright = ((java_cup.runtime.Symbol)stack.peek()).right;
					Integer iv = (Integer)((java_cup.runtime.Symbol) stack.peek()).value;
					// iv is the Integer token value, unboxed to int for mkInt, so the numeral is
					// whatever int the scanner produced.
					IntNum num = z3Context.mkInt(iv);
					RESULT = num;
					java_cup.runtime.Symbol RESULTSYM = parser.getSymbolFactory().
							newSymbol("factor",
									3, ((java_cup.runtime.Symbol)stack.peek()), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
					return RESULTSYM;
				}

				/*. . . . . . . . . . . . . . . . . . . .*/
				case 24: // factor ::= symbol_value 
				{
					Expr RESULT =null;
					int sivleft = ((java_cup.runtime.Symbol)stack.peek()).left;
					int sivright = ((java_cup.runtime.Symbol)stack.peek()).right;
					String siv = (String)((java_cup.runtime.Symbol) stack.peek()).value;
					// Each identifier becomes an integer-sorted Z3 constant named by its text, so
					// identifiers are never boolean. The same name always denotes the same
					// constant within this Context.
					IntExpr expr = z3Context.mkIntConst(siv);
					RESULT = expr;
					java_cup.runtime.Symbol RESULTSYM = parser.getSymbolFactory().
							newSymbol("factor",
									3, ((java_cup.runtime.Symbol)stack.peek()), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
					return RESULTSYM;
				}

				/*. . . . . . . . . . . . . . . . . . . .*/
				case 25: // factor ::= null_value 
				{
					Expr RESULT =null;
					// This rule reads no token value. It always yields the integer constant named
					// null, so every such value in a parse is the same constant, and an identifier
					// with that text would map to it as well.
					IntExpr expr = z3Context.mkIntConst("null");
					RESULT = expr;
					java_cup.runtime.Symbol RESULTSYM = parser.getSymbolFactory().
							newSymbol("factor",
									3, ((java_cup.runtime.Symbol)stack.peek()), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
					return RESULTSYM;
				}

				/*. . . . . . . . . . . . . . . . . . . .*/
				case 26: // factor ::= uninitialized_value 
				{
					Expr RESULT =null;
					// Same pattern as case 25: a fixed integer constant named uninit, shared by
					// every occurrence.
					IntExpr expr = z3Context.mkIntConst("uninit");
					RESULT = expr;
					java_cup.runtime.Symbol RESULTSYM = parser.getSymbolFactory().
							newSymbol("factor",
									3, ((java_cup.runtime.Symbol)stack.peek()), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
					return RESULTSYM;
				}

				/*. . . . . . . . . . . . . . . . . . . .*/
				case 27: // factor ::= undefined_value 
				{
					Expr RESULT =null;
					// Same pattern again, with the integer constant named undef.
					IntExpr expr = z3Context.mkIntConst("undef");
					RESULT = expr;
					java_cup.runtime.Symbol RESULTSYM = parser.getSymbolFactory().
							newSymbol("factor",
									3, ((java_cup.runtime.Symbol)stack.peek()), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
					return RESULTSYM;
				}

				/* . . . . . .*/
				default:
					// Reached for any action number that has no case above; action numbers come
					// from the parse tables.
					throw new Exception(
							"Invalid action number "+actNum+"found in internal parse table");

			}
		}

		/**
		 * Merged method with the actual generated action code.
		 * @param actNum  the number of the action to be performed
		 * @param parser  a reference to the parser object, which queued for this action
		 * @param stack   the parse stack of that object.
		 * @param top     the index of the top element of the parse stack.
		 * @throws Exception     if this results in a fatal error.
		 */
		public final java_cup.runtime.Symbol CUP$ExpressionParser$do_action(
				int actNum,
				java_cup.runtime.lr_parser parser,
				java.util.Stack stack,
				int top)
				throws java.lang.Exception
		{
			/* call code in generated class */
			return CUP$ExpressionParser$do_action_part00000000(actNum,parser,stack,top);
		}
	}

}
