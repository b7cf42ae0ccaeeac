/*
 * Parses a textual path condition into one Z3 boolean expression by running an LR parse over
 * tokens from a PathConditionScanner. The packed tables drive shifts and reductions, and each
 * reduction calls into the inner action class, which builds Z3 terms bottom-up from the values
 * already on the parse stack. Terminals and operator codes come from PathConditionParserSym, and
 * every term is made in the single Z3 Context owned by the parser instance. Build the parser
 * through the PathConditionScanner constructor, because the scanner and the Z3 context that
 * parsing relies on are set only there.
 */
package landezo;

import com.microsoft.z3.ArithExpr;
import com.microsoft.z3.BoolExpr;
import com.microsoft.z3.Context;
import com.microsoft.z3.Expr;
import com.microsoft.z3.IntExpr;
import com.microsoft.z3.IntNum;
import com.microsoft.z3.Z3Exception;

import java.util.Stack;

public class PathConditionParser extends java_cup.runtime.lr_parser {
	/**
	 * Names the class whose constants number the terminals, so the runtime can map token ids back
	 * to symbol names.
	 */
	public final Class getSymbolContainer() {
		return PathConditionParserSym.class;
	}

	/** Default constructor. */
	@Deprecated
	public PathConditionParser() {
		// Sets neither scanner nor z3Context; scan() and the semantic actions depend on both, and
		// only the PathConditionScanner constructor assigns them.
		super();
	}

	/** Constructor which sets the default scanner. */
	@Deprecated
	public PathConditionParser(java_cup.runtime.Scanner s) {
		// Registers the scanner with the base parser only; the scan() override below reads the
		// scanner field instead, which this constructor leaves unset.
		super(s);
	}

	/** Constructor which sets the default scanner and symbol factory. */
	public PathConditionParser(java_cup.runtime.Scanner s,
			java_cup.runtime.SymbolFactory sf) {
		// Also leaves the scanner field and z3Context unset, so the same precondition as the other
		// inherited constructors holds.
		super(s, sf);
	}

	/** Production table. */
	protected static final short _production_table[][] = unpackFromStrings(new String[] { "\000\034\000\002\002\005\000\002\002\004\000\002\002" +
    "\003\000\002\003\005\000\002\003\003\000\002\004\005" +
    "\000\002\004\003\000\002\010\003\000\002\010\003\000" +
    "\002\010\003\000\002\010\003\000\002\005\004\000\002" +
    "\005\005\000\002\005\003\000\002\011\003\000\002\011" +
    "\003\000\002\011\003\000\002\011\003\000\002\011\003" +
    "\000\002\011\003\000\002\006\005\000\002\006\003\000" +
    "\002\012\003\000\002\012\003\000\002\012\003\000\002" +
    "\012\003\000\002\007\003\000\002\007\003"
	});

	/**
	 * Returned unchanged on every call; the runtime reads it on each reduce to know how many
	 * symbols to pop.
	 */
	public short[][] production_table() {
		return _production_table;
	}

	/** Access to action table. */
	protected static final short _action_table[][] = unpackFromStrings(new String[] { "\000\045\000\012\010\012\023\004\024\005\025\015\001" +
    "\002\000\036\004\uffe6\005\uffe6\006\uffe6\007\uffe6\011\uffe6" +
    "\012\uffe6\013\uffe6\014\uffe6\015\uffe6\016\uffe6\017\uffe6\020" +
    "\uffe6\021\uffe6\022\uffe6\001\002\000\036\004\uffe7\005\uffe7" +
    "\006\uffe7\007\uffe7\011\uffe7\012\uffe7\013\uffe7\014\uffe7\015" +
    "\uffe7\016\uffe7\017\uffe7\020\uffe7\021\uffe7\022\uffe7\001\002" +
    "\000\012\004\017\005\021\006\046\007\023\001\002\000" +
    "\036\004\ufff4\005\ufff4\006\ufff4\007\ufff4\011\ufff4\012\ufff4" +
    "\013\ufff4\014\ufff4\015\ufff4\016\ufff4\017\036\020\035\021" +
    "\040\022\041\001\002\000\026\004\ufffb\005\ufffb\006\ufffb" +
    "\007\ufffb\011\032\012\025\013\033\014\027\015\031\016" +
    "\026\001\002\000\006\002\044\004\043\001\002\000\010" +
    "\010\012\023\004\024\005\001\002\000\036\004\uffec\005" +
    "\uffec\006\uffec\007\uffec\011\uffec\012\uffec\013\uffec\014\uffec" +
    "\015\uffec\016\uffec\017\uffec\020\uffec\021\uffec\022\uffec\001" +
    "\002\000\006\002\uffff\004\uffff\001\002\000\006\002\ufffd" +
    "\004\ufffd\001\002\000\026\004\ufff6\005\ufff6\006\ufff6\007" +
    "\ufff6\011\ufff6\012\ufff6\013\ufff6\014\ufff6\015\ufff6\016\ufff6" +
    "\001\002\000\010\010\ufff9\023\ufff9\024\ufff9\001\002\000" +
    "\010\010\012\023\004\024\005\001\002\000\010\010\ufffa" +
    "\023\ufffa\024\ufffa\001\002\000\010\010\ufff8\023\ufff8\024" +
    "\ufff8\001\002\000\010\010\ufff7\023\ufff7\024\ufff7\001\002" +
    "\000\026\004\ufffc\005\ufffc\006\ufffc\007\ufffc\011\032\012" +
    "\025\013\033\014\027\015\031\016\026\001\002\000\006" +
    "\023\ufff2\024\ufff2\001\002\000\006\023\uffee\024\uffee\001" +
    "\002\000\006\023\ufff0\024\ufff0\001\002\000\006\023\004" +
    "\024\005\001\002\000\006\023\uffef\024\uffef\001\002\000" +
    "\006\023\ufff3\024\ufff3\001\002\000\006\023\ufff1\024\ufff1" +
    "\001\002\000\036\004\ufff5\005\ufff5\006\ufff5\007\ufff5\011" +
    "\ufff5\012\ufff5\013\ufff5\014\ufff5\015\ufff5\016\ufff5\017\036" +
    "\020\035\021\040\022\041\001\002\000\006\023\uffea\024" +
    "\uffea\001\002\000\006\023\uffeb\024\uffeb\001\002\000\006" +
    "\023\004\024\005\001\002\000\006\023\uffe9\024\uffe9\001" +
    "\002\000\006\023\uffe8\024\uffe8\001\002\000\036\004\uffed" +
    "\005\uffed\006\uffed\007\uffed\011\uffed\012\uffed\013\uffed\014" +
    "\uffed\015\uffed\016\uffed\017\uffed\020\uffed\021\uffed\022\uffed" +
    "\001\002\000\012\010\012\023\004\024\005\025\015\001" +
    "\002\000\004\002\000\001\002\000\006\002\001\004\001" +
    "\001\002\000\012\010\ufff8\023\ufff8\024\ufff8\025\047\001" +
    "\002\000\006\002\ufffe\004\ufffe\001\002"
	});

	/**
	 * Returns the shared static table, so all parser instances read the same array.
	 */
	public short[][] action_table() {
		return _action_table;
	}

	/** Reduce-goto table. */
	protected static final short _reduce_table[][] = unpackFromStrings(new String[] { "\000\045\000\016\002\010\003\013\004\005\005\007\006" +
    "\006\007\012\001\001\000\002\001\001\000\002\001\001" +
    "\000\004\010\017\001\001\000\004\012\036\001\001\000" +
    "\004\011\027\001\001\000\002\001\001\000\012\004\015" +
    "\005\007\006\006\007\012\001\001\000\002\001\001\000" +
    "\002\001\001\000\002\001\001\000\004\010\017\001\001" +
    "\000\002\001\001\000\010\005\023\006\006\007\012\001" +
    "\001\000\002\001\001\000\002\001\001\000\002\001\001" +
    "\000\004\011\027\001\001\000\002\001\001\000\002\001" +
    "\001\000\002\001\001\000\006\006\033\007\012\001\001" +
    "\000\002\001\001\000\002\001\001\000\002\001\001\000" +
    "\004\012\036\001\001\000\002\001\001\000\002\001\001" +
    "\000\004\007\041\001\001\000\002\001\001\000\002\001" +
    "\001\000\002\001\001\000\014\003\044\004\005\005\007" +
    "\006\006\007\012\001\001\000\002\001\001\000\002\001" +
    "\001\000\002\001\001\000\002\001\001"
	});

	/**
	 * Consulted after every reduction.
	 */
	public short[][] reduce_table() {
		return _reduce_table;
	}

	/** Instance of action encapsulation class. */
	protected CUP$PathConditionParser$actions action_obj;
	/**
	 * Token source for scan(); assigned only by the PathConditionScanner constructor.
	 */
	PathConditionScanner scanner;
	/**
	 * Owner of every Z3 term the actions build; Z3 combines only terms from the same context, so
	 * all parts of one path condition must come from this field.
	 */
	Context z3Context;

	/** Action encapsulation object initializer. */
	protected void init_actions() {
		// The runtime calls this before parsing; passing this ties the actions to the same parser
		// whose z3Context they use.
		action_obj = new CUP$PathConditionParser$actions(this);
	}

	/**
	 * Invoke a user supplied parse action.
	 */
	public java_cup.runtime.Symbol do_action(int act_num,
			java_cup.runtime.lr_parser parser, Stack stack, int top)
			throws Exception {
		// The runtime passes the number of the production being reduced and the index of the
		// topmost stack entry; the action object turns both into the symbol that replaces the
		// popped right-hand side.
		return action_obj.CUP$PathConditionParser$do_action(act_num, parser, stack, top);
	}

	/**
	 * Indicates start state.
	 */
	public int start_state() {
		// The LR automaton always begins in state 0, which the tables assume.
		return 0;
	}

	/**
	 * Indicates start production.
	 */
	public int start_production() {
		// Production 1 is the start rule; reducing it ends the parse through done_parsing in
		// action case 1.
		return 1;
	}

	/**
	 * <code>EOF</code> Symbol index.
	 */
	public int EOF_sym() {
		// Terminal 0 marks end of input; the scanner must return it when tokens run out, or the
		// start rule cannot be reduced.
		return 0;
	}

	/**
	 * <code>error</code> Symbol index.
	 */
	public int error_sym() {
		// Terminal 1 is the error symbol used by the runtime during error recovery.
		return 1;
	}

	public java_cup.runtime.Symbol scan() throws Exception {
		// Pulls each lookahead token straight from the scanner field rather than from the scanner
		// held by the base class.
		return scanner.next_token();
	}

	/**
	 * The only constructor that stores the scanner and makes the Z3 context, so parsers meant to
	 * produce Z3 terms should be built this way.
	 */
	PathConditionParser(PathConditionScanner s) throws Z3Exception {
		this.scanner = s;
		// A fresh context per parser means terms from two parser instances cannot be combined
		// directly.
		this.z3Context = new Context();
	}

	/**
	 * Non-static inner class, so the actions read the enclosing parser's z3Context directly while
	 * building terms.
	 */
	class CUP$PathConditionParser$actions {
		private final PathConditionParser parser;

		CUP$PathConditionParser$actions(PathConditionParser parser) {
			this.parser = parser;
		}

		/**
		 * Runs the semantic action of the given production and builds its symbol.
		 */
		public final java_cup.runtime.Symbol CUP$PathConditionParser$do_action_part00000000(final int actNum,
				final java_cup.runtime.lr_parser lrParser, final Stack stack,
				final int top) throws Exception {
			// Here top indexes the newest stack entry, so for a right-hand side of n symbols they
			// sit at top-n+1 through top, and stack.peek() equals elementAt(top).
			switch (actNum) {
			// The conjunction grows to the left: for constraints c1, c2, c3 the first reduction
			// gives And(c1, c2) and the next gives And(And(c1, c2), c3); both sides are cast to
			// BoolExpr.
			case 0: { // path_condition: conjunction of a path condition and a constraint
				Expr result = null;
				int pccleft = ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).left;
				int pccright = ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).right;
				Expr pcc = (Expr) ((java_cup.runtime.Symbol) stack
						.elementAt(top - 2)).value;
				int pcleft = ((java_cup.runtime.Symbol) stack.peek()).left;
				int pcright = ((java_cup.runtime.Symbol) stack.peek()).right;
				Expr pc = (Expr) ((java_cup.runtime.Symbol) stack.peek()).value;

				BoolExpr[] constraints = new BoolExpr[] { (BoolExpr) pcc,
						(BoolExpr) pc };
				// The array holds exactly two elements, so each reduction adds one level of And
				// rather than flattening.
				result = z3Context.mkAnd(constraints);

				// The new symbol spans from the leftmost popped symbol to the rightmost, keeping
				// source positions for later diagnostics; the 0 is the nonterminal id the
				// reduce-goto table expects.
				final java_cup.runtime.Symbol symbol = parser.getSymbolFactory()
						.newSymbol("path_condition", 0,
								((java_cup.runtime.Symbol) stack
										.elementAt(top - 2)),
								((java_cup.runtime.Symbol) stack.peek()), result);
				return symbol;
			}
			// The start rule is the whole path condition followed by end of input, so its value
			// lies one below the top, under the end-of-input symbol.
			case 1: { // $START: accepts the parsed value
				Object result = null;
				int start_valleft = ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).left;
				int start_valright = ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).right;
				Expr start_val = (Expr) ((java_cup.runtime.Symbol) stack
						.elementAt(top - 1)).value;
				result = start_val;
				final java_cup.runtime.Symbol symbol = parser.getSymbolFactory()
						.newSymbol("$START", 0,
								((java_cup.runtime.Symbol) stack
										.elementAt(top - 1)),
								((java_cup.runtime.Symbol) stack.peek()), result);
				// Stops the parse loop, so the returned symbol's value is the final expression the
				// parse hands back.
				lrParser.done_parsing();
				return symbol;
			}
			// A path condition of one constraint passes that constraint's term through unchanged.
			case 2: { // path_condition: single constraint
				Expr result = null;
				int pcleft = ((java_cup.runtime.Symbol) stack.peek()).left;
				int pcright = ((java_cup.runtime.Symbol) stack.peek()).right;
				Expr pc = (Expr) ((java_cup.runtime.Symbol) stack.peek()).value;
				result = pc;
				final java_cup.runtime.Symbol symbol = parser.getSymbolFactory()
						.newSymbol("path_condition", 0,
								((java_cup.runtime.Symbol) stack.peek()),
								((java_cup.runtime.Symbol) stack.peek()), result);
				return symbol;
			}
			// The operand sits two below the top and the boolean one on top; the middle symbol
			// carries no value here. For x > 0 followed by false, the result is Eq(x > 0, false),
			// which forces the comparison to be false.
			case 3: { // pc_constraint: logic expression compared to a boolean value
				Expr result = null;
				int leleft = ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).left;
				int leright = ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).right;
				Expr le = (Expr) ((java_cup.runtime.Symbol) stack
						.elementAt(top - 2)).value;
				int bvleft = ((java_cup.runtime.Symbol) stack.peek()).left;
				int bvright = ((java_cup.runtime.Symbol) stack.peek()).right;
				// The scanner must supply a Boolean value for this terminal, otherwise the cast
				// throws ClassCastException.
				Boolean bv = (Boolean) ((java_cup.runtime.Symbol) stack.peek()).value;
				result = z3Context.mkEq(le, z3Context.mkBool(bv));
				final java_cup.runtime.Symbol symbol = parser.getSymbolFactory()
						.newSymbol("pc_constraint", 1,
								((java_cup.runtime.Symbol) stack
										.elementAt(top - 2)),
								((java_cup.runtime.Symbol) stack.peek()), result);
				return symbol;
			}
			case 4: { // pc_constraint: boolean value
				Expr result = null;
				int bvleft = ((java_cup.runtime.Symbol) stack.peek()).left;
				int bvright = ((java_cup.runtime.Symbol) stack.peek()).right;
				Boolean bv = (Boolean) ((java_cup.runtime.Symbol) stack.peek()).value;
				// A lone true or false becomes a Z3 boolean literal, letting a path condition hold
				// constant constraints.
				result = z3Context.mkBool(bv);
				final java_cup.runtime.Symbol symbol = parser.getSymbolFactory()
						.newSymbol("pc_constraint", 1,
								((java_cup.runtime.Symbol) stack.peek()),
								((java_cup.runtime.Symbol) stack.peek()), result);
				return symbol;
			}
			// Left-recursive, with no precedence between operators: a || b && c is built as
			// And(Or(a, b), c), always grouping from the left.
			case 5: { // logic_expression: logic operator applied to two operands
				Expr result = null;
				int leleft = ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).left;
				int leright = ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).right;
				Expr le = (Expr) ((java_cup.runtime.Symbol) stack
						.elementAt(top - 2)).value;
				int loleft = ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).left;
				int loright = ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).right;
				Integer lo = (Integer) ((java_cup.runtime.Symbol) stack
						.elementAt(top - 1)).value;
				int releft = ((java_cup.runtime.Symbol) stack.peek()).left;
				int reright = ((java_cup.runtime.Symbol) stack.peek()).right;
				Expr re = (Expr) ((java_cup.runtime.Symbol) stack.peek()).value;

				// The operator code comes from an earlier logic_operator reduction, not from the
				// token itself; a code outside these four cases leaves result null.
				switch (lo) {
				case PathConditionParserSym.AND_BOOL:
					BoolExpr[] andFactors = new BoolExpr[] { (BoolExpr) le,
							(BoolExpr) re };
					result = z3Context.mkAnd(andFactors);
					break;
				case PathConditionParserSym.OR_BOOL:
					BoolExpr[] orFactors = new BoolExpr[] { (BoolExpr) le,
							(BoolExpr) re };
					result = z3Context.mkOr(orFactors);
					break;
				case PathConditionParserSym.EQUAL_BOOL:
					result = z3Context.mkEq((BoolExpr) le, (BoolExpr) re);
					break;
				case PathConditionParserSym.NOT_EQUAL_BOOL:
					// Z3 has no direct not-equal builder here, so inequality is written as
					// Not(Eq(le, re)).
					result = z3Context.mkNot(z3Context.mkEq((BoolExpr) le,
							(BoolExpr) re));
					break;
				}

				final java_cup.runtime.Symbol symbol = parser.getSymbolFactory()
						.newSymbol("logic_expression", 2,
								((java_cup.runtime.Symbol) stack
										.elementAt(top - 2)),
								((java_cup.runtime.Symbol) stack.peek()), result);
				return symbol;
			}
			// A relational expression counts as a logic expression, so comparisons can be chained
			// with logic operators.
			case 6: { // logic_expression: relational expression
				Expr result = null;
				int releft = ((java_cup.runtime.Symbol) stack.peek()).left;
				int reright = ((java_cup.runtime.Symbol) stack.peek()).right;
				Expr re = (Expr) ((java_cup.runtime.Symbol) stack.peek()).value;
				result = re;
				final java_cup.runtime.Symbol symbol = parser.getSymbolFactory()
						.newSymbol("logic_expression", 2,
								((java_cup.runtime.Symbol) stack.peek()),
								((java_cup.runtime.Symbol) stack.peek()), result);
				return symbol;
			}
			// Operator reductions turn a token into one of the PathConditionParserSym codes, which
			// the binary cases then switch on.
			case 7: { // logic_operator: or
				Integer result = null;
				result = PathConditionParserSym.OR_BOOL;
				final java_cup.runtime.Symbol symbol = parser.getSymbolFactory()
						.newSymbol("logic_operator", 6,
								((java_cup.runtime.Symbol) stack.peek()),
								((java_cup.runtime.Symbol) stack.peek()), result);
				return symbol;
			}
			case 8: { // logic_operator: and
				Integer result = null;
				result = PathConditionParserSym.AND_BOOL;
				final java_cup.runtime.Symbol symbol = parser.getSymbolFactory()
						.newSymbol("logic_operator", 6,
								((java_cup.runtime.Symbol) stack.peek()),
								((java_cup.runtime.Symbol) stack.peek()), result);
				return symbol;
			}
			case 9: { // logic_operator: equal
				Integer result = null;
				result = PathConditionParserSym.EQUAL_BOOL;
				final java_cup.runtime.Symbol symbol = parser.getSymbolFactory()
						.newSymbol("logic_operator", 6,
								((java_cup.runtime.Symbol) stack.peek()),
								((java_cup.runtime.Symbol) stack.peek()), result);
				return symbol;
			}
			case 10: { // logic_operator: not equal
				Integer result = null;
				result = PathConditionParserSym.NOT_EQUAL_BOOL;
				final java_cup.runtime.Symbol symbol = parser.getSymbolFactory()
						.newSymbol("logic_operator", 6,
								((java_cup.runtime.Symbol) stack.peek()),
								((java_cup.runtime.Symbol) stack.peek()), result);
				return symbol;
			}
			// The negation token sits one below the top, so the symbol's left position starts
			// there while the operand value is on top.
			case 11: { // relational_expression: negated logic expression
				Expr result = null;
				int leleft = ((java_cup.runtime.Symbol) stack.peek()).left;
				int leright = ((java_cup.runtime.Symbol) stack.peek()).right;
				Expr le = (Expr) ((java_cup.runtime.Symbol) stack.peek()).value;
				// The operand must already be boolean; an arithmetic term here would fail the
				// BoolExpr cast.
				result = z3Context.mkNot((BoolExpr) le);
				final java_cup.runtime.Symbol symbol = parser.getSymbolFactory()
						.newSymbol("relational_expression", 3,
								((java_cup.runtime.Symbol) stack
										.elementAt(top - 1)),
								((java_cup.runtime.Symbol) stack.peek()), result);
				return symbol;
			}
			// The left side is a relational expression and the right an arithmetic one, both cast
			// to ArithExpr; for x + 1 < 5 the result is Lt(x + 1, 5).
			case 12: { // relational_expression: comparison of two arithmetic operands
				Expr result = null;
				int releft = ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).left;
				int reright = ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).right;
				Expr re = (Expr) ((java_cup.runtime.Symbol) stack
						.elementAt(top - 2)).value;
				int roleft = ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).left;
				int roright = ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).right;
				Integer ro = (Integer) ((java_cup.runtime.Symbol) stack
						.elementAt(top - 1)).value;
				int aeleft = ((java_cup.runtime.Symbol) stack.peek()).left;
				int aeright = ((java_cup.runtime.Symbol) stack.peek()).right;
				Expr ae = (Expr) ((java_cup.runtime.Symbol) stack.peek()).value;

				switch (ro) {
				case PathConditionParserSym.LESS_EQUAL_INT:
					result = z3Context.mkLe((ArithExpr) re, (ArithExpr) ae);
					break;
				case PathConditionParserSym.LESS_INT:
					result = z3Context.mkLt((ArithExpr) re, (ArithExpr) ae);
					break;
				case PathConditionParserSym.GREATER_EQUAL_INT:
					result = z3Context.mkGe((ArithExpr) re, (ArithExpr) ae);
					break;
				case PathConditionParserSym.GREATER_INT:
					result = z3Context.mkGt((ArithExpr) re, (ArithExpr) ae);
					break;
				case PathConditionParserSym.EQUAL_INT:
					result = z3Context.mkEq((ArithExpr) re, (ArithExpr) ae);
					break;
				case PathConditionParserSym.NOT_EQUAL_INT:
					// Integer inequality is likewise Not(Eq(re, ae)).
					result = z3Context.mkNot(z3Context.mkEq((ArithExpr) re,
							(ArithExpr) ae));
					break;
				}
				final java_cup.runtime.Symbol symbol = parser.getSymbolFactory()
						.newSymbol("relational_expression", 3,
								((java_cup.runtime.Symbol) stack
										.elementAt(top - 2)),
								((java_cup.runtime.Symbol) stack.peek()), result);
				return symbol;
			}
			// A bare arithmetic term passes through unchanged, so it only makes sense as a
			// constraint once something compares it.
			case 13: { // relational_expression: arithmetic expression
				Expr result = null;
				int aeleft = ((java_cup.runtime.Symbol) stack.peek()).left;
				int aeright = ((java_cup.runtime.Symbol) stack.peek()).right;
				Expr ae = (Expr) ((java_cup.runtime.Symbol) stack.peek()).value;
				result = ae;
				final java_cup.runtime.Symbol symbol = parser.getSymbolFactory()
						.newSymbol("relational_expression", 3,
								((java_cup.runtime.Symbol) stack.peek()),
								((java_cup.runtime.Symbol) stack.peek()), result);
				return symbol;
			}
			// Each relational code is handed to case 12, which chooses the matching Z3 comparison
			// from it.
			case 14: { // relational_operator: less or equal
				Integer result = null;
				result = PathConditionParserSym.LESS_EQUAL_INT;
				final java_cup.runtime.Symbol symbol = parser.getSymbolFactory()
						.newSymbol("relational_operator", 7,
								((java_cup.runtime.Symbol) stack.peek()),
								((java_cup.runtime.Symbol) stack.peek()), result);
				return symbol;
			}
			case 15: { // relational_operator: less than
				Integer result = null;
				result = PathConditionParserSym.LESS_INT;
				final java_cup.runtime.Symbol symbol = parser.getSymbolFactory()
						.newSymbol("relational_operator", 7,
								((java_cup.runtime.Symbol) stack.peek()),
								((java_cup.runtime.Symbol) stack.peek()), result);
				return symbol;
			}
			case 16: { // relational_operator: greater or equal
				Integer result = null;
				result = PathConditionParserSym.GREATER_EQUAL_INT;
				final java_cup.runtime.Symbol symbol = parser.getSymbolFactory()
						.newSymbol("relational_operator", 7,
								((java_cup.runtime.Symbol) stack.peek()),
								((java_cup.runtime.Symbol) stack.peek()), result);
				return symbol;
			}
			case 17: { // relational_operator: greater than
				Integer result = null;
				result = PathConditionParserSym.GREATER_INT;
				final java_cup.runtime.Symbol symbol = parser.getSymbolFactory()
						.newSymbol("relational_operator", 7,
								((java_cup.runtime.Symbol) stack.peek()),
								((java_cup.runtime.Symbol) stack.peek()), result);
				return symbol;
			}
			case 18: { // relational_operator: equal
				Integer result = null;
				result = PathConditionParserSym.EQUAL_INT;
				final java_cup.runtime.Symbol symbol = parser.getSymbolFactory()
						.newSymbol("relational_operator", 7,
								((java_cup.runtime.Symbol) stack.peek()),
								((java_cup.runtime.Symbol) stack.peek()), result);
				return symbol;
			}
			case 19: { // relational_operator: not equal
				Integer result = null;
				result = PathConditionParserSym.NOT_EQUAL_INT;
				final java_cup.runtime.Symbol symbol = parser.getSymbolFactory()
						.newSymbol("relational_operator", 7,
								((java_cup.runtime.Symbol) stack.peek()),
								((java_cup.runtime.Symbol) stack.peek()), result);
				return symbol;
			}
			// Every arithmetic operator shares one level and groups from the left, with only a
			// factor on the right: 2 + 3 * x is built as Mul(Add(2, 3), x), not 2 + 3x.
			case 20: { // arithmetic_expression: arithmetic operator applied to two operands
				Expr result = null;
				int aeleft = ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).left;
				int aeright = ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).right;
				Expr ae = (Expr) ((java_cup.runtime.Symbol) stack
						.elementAt(top - 2)).value;
				int aoleft = ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).left;
				int aoright = ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).right;
				Integer ao = (Integer) ((java_cup.runtime.Symbol) stack
						.elementAt(top - 1)).value;
				int fleft = ((java_cup.runtime.Symbol) stack.peek()).left;
				int fright = ((java_cup.runtime.Symbol) stack.peek()).right;
				Expr f = (Expr) ((java_cup.runtime.Symbol) stack.peek()).value;

				// A code outside these four cases leaves result null, so the symbol carries no
				// term.
				switch (ao) {
				case PathConditionParserSym.ADD_INT:
					ArithExpr[] sumFactors = new ArithExpr[] { (ArithExpr) ae,
							(ArithExpr) f };
					result = z3Context.mkAdd(sumFactors);
					break;
				case PathConditionParserSym.SUBTRACT_INT:
					ArithExpr[] subFactors = new ArithExpr[] { (ArithExpr) ae,
							(ArithExpr) f };
					// With two elements, mkSub gives ae minus f, keeping the left-to-right order
					// of the source.
					result = z3Context.mkSub(subFactors);
					break;
				case PathConditionParserSym.PRODUCT_INT:
					ArithExpr[] mulFactors = new ArithExpr[] { (ArithExpr) ae,
							(ArithExpr) f };
					result = z3Context.mkMul(mulFactors);
					break;
				case PathConditionParserSym.DIVISION_INT:
					// Both operands are integer terms, so Z3 reads this as integer division.
					result = z3Context.mkDiv((ArithExpr) ae, (ArithExpr) f);
					break;
				}
				final java_cup.runtime.Symbol symbol = parser.getSymbolFactory()
						.newSymbol("arithmetic_expression", 4,
								((java_cup.runtime.Symbol) stack
										.elementAt(top - 2)),
								((java_cup.runtime.Symbol) stack.peek()), result);
				return symbol;
			}
			// A single factor becomes an arithmetic expression, which is the base case of the left
			// recursion in case 20.
			case 21: { // arithmetic_expression: factor
				Expr result = null;
				int fleft = ((java_cup.runtime.Symbol) stack.peek()).left;
				int fright = ((java_cup.runtime.Symbol) stack.peek()).right;
				Expr f = (Expr) ((java_cup.runtime.Symbol) stack.peek()).value;
				result = f;
				final java_cup.runtime.Symbol symbol = parser.getSymbolFactory()
						.newSymbol("arithmetic_expression", 4,
								((java_cup.runtime.Symbol) stack.peek()),
								((java_cup.runtime.Symbol) stack.peek()), result);
				return symbol;
			}
			// These codes are what case 20 switches on to choose the Z3 operation.
			case 22: { // arithmetic_operator: addition
				Integer result = null;
				result = PathConditionParserSym.ADD_INT;
				final java_cup.runtime.Symbol symbol = parser.getSymbolFactory()
						.newSymbol("arithmetic_operator", 8,
								((java_cup.runtime.Symbol) stack.peek()),
								((java_cup.runtime.Symbol) stack.peek()), result);
				return symbol;
			}
			case 23: { // arithmetic_operator: subtraction
				Integer result = null;
				result = PathConditionParserSym.SUBTRACT_INT;
				final java_cup.runtime.Symbol symbol = parser.getSymbolFactory()
						.newSymbol("arithmetic_operator", 8,
								((java_cup.runtime.Symbol) stack.peek()),
								((java_cup.runtime.Symbol) stack.peek()), result);
				return symbol;
			}
			case 24: { // arithmetic_operator: multiplication
				Integer result = null;
				result = PathConditionParserSym.PRODUCT_INT;
				final java_cup.runtime.Symbol symbol = parser.getSymbolFactory()
						.newSymbol("arithmetic_operator", 8,
								((java_cup.runtime.Symbol) stack.peek()),
								((java_cup.runtime.Symbol) stack.peek()), result);
				return symbol;
			}
			case 25: { // arithmetic_operator: division
				Integer result = null;
				result = PathConditionParserSym.DIVISION_INT;
				final java_cup.runtime.Symbol symbol = parser.getSymbolFactory()
						.newSymbol("arithmetic_operator", 8,
								((java_cup.runtime.Symbol) stack.peek()),
								((java_cup.runtime.Symbol) stack.peek()), result);
				return symbol;
			}
			// The Integer is unboxed into a Z3 integer numeral; the term built here, not the
			// unused result variable, becomes the symbol's value.
			case 26: { // factor: integer literal
				Expr result = null;
				int ivleft = ((java_cup.runtime.Symbol) stack.peek()).left;
				int ivright = ((java_cup.runtime.Symbol) stack.peek()).right;
				Integer iv = (Integer) ((java_cup.runtime.Symbol) stack.peek()).value;
				IntNum num = z3Context.mkInt(iv);
				final java_cup.runtime.Symbol symbol = parser.getSymbolFactory()
						.newSymbol("factor", 5,
								((java_cup.runtime.Symbol) stack.peek()),
								((java_cup.runtime.Symbol) stack.peek()), num);
				return symbol;
			}
			// Z3 identifies constants by name and sort within a context, so every occurrence of
			// the same name, such as x in x > 0 and x < 5, refers to one integer unknown.
			case 27: { // factor: symbolic integer constant
				Expr result = null;
				int sivleft = ((java_cup.runtime.Symbol) stack.peek()).left;
				int sivright = ((java_cup.runtime.Symbol) stack.peek()).right;
				String siv = (String) ((java_cup.runtime.Symbol) stack.peek()).value;
				IntExpr expr = z3Context.mkIntConst(siv);
				final java_cup.runtime.Symbol symbol = parser.getSymbolFactory()
						.newSymbol("factor", 5,
								((java_cup.runtime.Symbol) stack.peek()),
								((java_cup.runtime.Symbol) stack.peek()), expr);
				return symbol;
			}
			// Reached only if the tables name a production with no case here, which signals that
			// the tables and this switch are out of step.
			default:
				throw new Exception("Invalid action number " + actNum
						+ "found in internal parse table");

			}
		}

		/**
		 * Dispatches a parse action.
		 */
		public final java_cup.runtime.Symbol CUP$PathConditionParser$do_action(final int actNum,
				final java_cup.runtime.lr_parser lrParser, final Stack stack,
				final int top) throws Exception {

			// Every action number goes to the single part method, so new productions must add
			// their case there.
			return CUP$PathConditionParser$do_action_part00000000(actNum, lrParser, stack, top);
		}

	}

}
