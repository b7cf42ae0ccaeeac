package landezo;

import com.microsoft.z3.ArithExpr;
import com.microsoft.z3.BoolExpr;
import com.microsoft.z3.Context;
import com.microsoft.z3.Expr;
import com.microsoft.z3.IntExpr;
import com.microsoft.z3.IntNum;
import com.microsoft.z3.Z3Exception;

@SuppressWarnings("all")
public class ExpressionParser extends java_cup.runtime.lr_parser
{

	/** 
	 * This method returns the symbol container class associated with this parser. 
	 * This is the class where all symbol "constants" are defined and stored.
	 */ 
	public final Class getSymbolContainer()
	{
		return ExpressionParserSym.class;
	}

	/** Default constructor. */
	@Deprecated
	public ExpressionParser()
	{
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
		super(s);
	}

	/** Constructor which sets the default scanner and {@link java_cup.runtime.SymbolFactory }. */
	public ExpressionParser(java_cup.runtime.Scanner s, java_cup.runtime.SymbolFactory sf)
	{
		super(s,sf);
	}

	/** Production table. */
	protected static final short _production_table[][] =
	unpackFromStrings(new String[]{""
	});

	/** Access to production table. */
	public short[][] production_table() {return _production_table;}

	/** Parse-action table. */
	protected static final short[][] _action_table =
	unpackFromStrings(new String[]{""
	});

	/** Access to parse-action table. */
	public short[][] action_table() {return _action_table;}

	/** <code>reduce_goto</code> table. */
	protected static final short[][] _reduce_table =
	unpackFromStrings(new String[]{""
	});

	/** Access to <code>reduce_goto</code> table. */
	public short[][] reduce_table() {return _reduce_table;}

	/** Initialize the action object. This is called before the
	*   parser does anything.
	*/
	protected void init_actions()
	{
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

	public java_cup.runtime.Symbol scan() throws Exception{
			       							return scanner.next_token();
				}

	ExpressionScanner scanner;

	ExpressionParser(ExpressionScanner s) throws Z3Exception{
		scanner = s;
		z3Context = new Context();
	}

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
			switch (actNum)
			{

				/*. . . . . . . . . . . . . . . . . . . .*/
				case 0: // logic_expression ::= logic_expression logic_operator logic_expression 
				{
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

					switch (lo){
					case 2:
						BoolExpr[] andExpr = {(BoolExpr)le, (BoolExpr)re};
						RESULT = z3Context.mkAnd(andExpr);
						break;
					case 3:
						BoolExpr[] orExpr = {(BoolExpr)le, (BoolExpr)re};
						RESULT = z3Context.mkOr(orExpr);
						break;
					case 4:
						RESULT = z3Context.mkEq((BoolExpr)le , (BoolExpr)re);
						break;
					case 5:
						RESULT = z3Context.mkNot(z3Context.mkEq((BoolExpr)le , (BoolExpr) re));
						break;
					}
					java_cup.runtime.Symbol RESULTSYM = parser.getSymbolFactory().
							newSymbol("logic_expression",
									0, ((java_cup.runtime.Symbol)stack.elementAt(top-2)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
					return RESULTSYM;
				}

				/*. . . . . . . . . . . . . . . . . . . .*/
				case 1: // $START ::= logic_expression 
				{
					Object RESULT =null;
					int eleft = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
					int eright = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
					Expr e = (Expr)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
					RESULT = e;
					java_cup.runtime.Symbol RESULTSYM = parser.getSymbolFactory().
							newSymbol("$START",
									0, ((java_cup.runtime.Symbol)stack.elementAt(top-1)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
					/* ACCEPT */
					parser.done_parsing();
					return RESULTSYM;
				}

				/*. . . . . . . . . . . . . . . . . . . .*/
				case 2: // logic_expression ::= relational_expression 
				{
					Expr RESULT =null;
					int releft = ((java_cup.runtime.Symbol)stack.peek()).left;
					int reright = ((java_cup.runtime.Symbol)stack.peek()).right;
					Expr re = (Expr)((java_cup.runtime.Symbol) stack.peek()).value;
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
					RESULT = 3;
					java_cup.runtime.Symbol RESULTSYM = parser.getSymbolFactory().
							newSymbol("logic_operator",
									4, ((java_cup.runtime.Symbol)stack.peek()), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
					return RESULTSYM;
				}

				/*. . . . . . . . . . . . . . . . . . . .*/
				case 5: // logic_operator ::= AND 
				{
					Integer RESULT =null;
					RESULT = 2;
					java_cup.runtime.Symbol RESULTSYM = parser.getSymbolFactory().
							newSymbol("logic_operator",
									4, ((java_cup.runtime.Symbol)stack.peek()), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
					return RESULTSYM;
				}

				/*. . . . . . . . . . . . . . . . . . . .*/
				case 6: // logic_operator ::= EQ 
				{
					Integer RESULT =null;
					RESULT = 4;
					java_cup.runtime.Symbol RESULTSYM = parser.getSymbolFactory().
							newSymbol("logic_operator",
									4, ((java_cup.runtime.Symbol)stack.peek()), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
					return RESULTSYM;
				}

				/*. . . . . . . . . . . . . . . . . . . .*/
				case 7: // logic_operator ::= NEQ 
				{
					Integer RESULT =null;
					RESULT = 5;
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
					Expr re = (Expr)((java_cup.runtime.Symbol) stack.elementAt(top-2)).value;
					int robleft = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
					int robright = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
					Integer ro = (Integer)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
					int aeleft = ((java_cup.runtime.Symbol)stack.peek()).left;
					int aeright = ((java_cup.runtime.Symbol)stack.peek()).right;
					Expr ae = (Expr)((java_cup.runtime.Symbol) stack.peek()).value;

					switch (ro){
					case 7:
						RESULT = z3Context.mkLe((ArithExpr) re , (ArithExpr) ae);
						break;
					case 8:
						RESULT = z3Context.mkLt((ArithExpr) re , (ArithExpr) ae);
						break;
					case 9:
						RESULT = z3Context.mkGe((ArithExpr) re , (ArithExpr) ae);
						break;
					case 10:
						RESULT = z3Context.mkGt((ArithExpr) re , (ArithExpr) ae);
						break;
					case 11:
						RESULT = z3Context.mkEq((ArithExpr) re , (ArithExpr) ae);
						break;
					case 12:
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
					RESULT = 7;
					java_cup.runtime.Symbol RESULTSYM = parser.getSymbolFactory().
							newSymbol("relational_operator",
									5, ((java_cup.runtime.Symbol)stack.peek()), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
					return RESULTSYM;
				}

				/*. . . . . . . . . . . . . . . . . . . .*/
				case 12: // relational_operator ::= LT 
				{
					Integer RESULT =null;
					RESULT = 8;
					java_cup.runtime.Symbol RESULTSYM = parser.getSymbolFactory().
							newSymbol("relational_operator",
									5, ((java_cup.runtime.Symbol)stack.peek()), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
					return RESULTSYM;
				}

				/*. . . . . . . . . . . . . . . . . . . .*/
				case 13: // relational_operator ::= GE 
				{
					Integer RESULT =null;
					RESULT = 9;
					java_cup.runtime.Symbol RESULTSYM = parser.getSymbolFactory().
							newSymbol("relational_operator",
									5, ((java_cup.runtime.Symbol)stack.peek()), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
					return RESULTSYM;
				}

				/*. . . . . . . . . . . . . . . . . . . .*/
				case 14: // relational_operator ::= GT 
				{
					Integer RESULT =null;
					RESULT = 10;
					java_cup.runtime.Symbol RESULTSYM = parser.getSymbolFactory().
							newSymbol("relational_operator",
									5, ((java_cup.runtime.Symbol)stack.peek()), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
					return RESULTSYM;
				}

				/*. . . . . . . . . . . . . . . . . . . .*/
				case 15: // relational_operator ::= EQ 
				{
					Integer RESULT =null;
					RESULT = 11;
					java_cup.runtime.Symbol RESULTSYM = parser.getSymbolFactory().
							newSymbol("relational_operator",
									5, ((java_cup.runtime.Symbol)stack.peek()), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
					return RESULTSYM;
				}

				/*. . . . . . . . . . . . . . . . . . . .*/
				case 16: // relational_operator ::= NEQ 
				{
					Integer RESULT =null;
					RESULT = 12;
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

					switch (ao){
					case 13:
						ArithExpr[] addExpr = {(ArithExpr) ae, (ArithExpr) f};
						RESULT = z3Context.mkAdd(addExpr);
						break;
					case 14:
						ArithExpr[] subExpr = {(ArithExpr) ae, (ArithExpr) f};
						RESULT = z3Context.mkSub(subExpr);
						break;
					case 15:
						ArithExpr[] mulExpr = {(ArithExpr) ae, (ArithExpr) f};
						RESULT = z3Context.mkMul(mulExpr);
						break;
					case 16:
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
					RESULT = 13;
					java_cup.runtime.Symbol RESULTSYM = parser.getSymbolFactory().
							newSymbol("arithmetic_operator",
									6, ((java_cup.runtime.Symbol)stack.peek()), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
					return RESULTSYM;
				}

				/*. . . . . . . . . . . . . . . . . . . .*/
				case 20: // arithmetic_operator ::= SUB 
				{
					Integer RESULT =null;
					RESULT = 14;
					java_cup.runtime.Symbol RESULTSYM = parser.getSymbolFactory().
							newSymbol("arithmetic_operator",
									6, ((java_cup.runtime.Symbol)stack.peek()), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
					return RESULTSYM;
				}

				/*. . . . . . . . . . . . . . . . . . . .*/
				case 21: // arithmetic_operator ::= MUL 
				{
					Integer RESULT =null;
					RESULT = 15;
					java_cup.runtime.Symbol RESULTSYM = parser.getSymbolFactory().
							newSymbol("arithmetic_operator",
									6, ((java_cup.runtime.Symbol)stack.peek()), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
					return RESULTSYM;
				}

				/*. . . . . . . . . . . . . . . . . . . .*/
				case 22: // arithmetic_operator ::= DIV 
				{
					Integer RESULT =null;
					RESULT = 16;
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
					IntExpr expr = z3Context.mkIntConst("undef");
					RESULT = expr;
					java_cup.runtime.Symbol RESULTSYM = parser.getSymbolFactory().
							newSymbol("factor",
									3, ((java_cup.runtime.Symbol)stack.peek()), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
					return RESULTSYM;
				}

				/* . . . . . .*/
				default:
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
