/* Scanner for K values and expressions (KIL syntax), the terminals of ExpressionParserSym. */
package landezo;

import java_cup.runtime.Symbol;

%%

%public
%class ExpressionScanner
%cup
%unicode

%{
  private Symbol symbol(int type) {
    return new Symbol(type);
  }

  private Symbol symbol(int type, Object value) {
    return new Symbol(type, value);
  }

  /** The bare name between the parentheses of #symInt(...). */
  private String symbolicName() {
    String text = yytext();
    return text.substring(text.indexOf("(") + 1, text.lastIndexOf(")")).trim();
  }
%}

WhiteSpace = [ \t\r\n\f]+
Integer = -?[0-9]+
SymbolicInteger = "#symInt" [ ]* "(" [^()]* ")"

%%

{WhiteSpace}      { }
"notBool"         { return symbol(ExpressionParserSym.NOT_BOOL); }
"andBool"         { return symbol(ExpressionParserSym.AND_BOOL); }
"orBool"          { return symbol(ExpressionParserSym.OR_BOOL); }
"==Bool"          { return symbol(ExpressionParserSym.EQUAL_BOOL); }
"=/=Bool"         { return symbol(ExpressionParserSym.NOT_EQUAL_BOOL); }
"<=Int"           { return symbol(ExpressionParserSym.LESS_EQUAL_INT); }
"<Int"            { return symbol(ExpressionParserSym.LESS_INT); }
">=Int"           { return symbol(ExpressionParserSym.GREATER_EQUAL_INT); }
">Int"            { return symbol(ExpressionParserSym.GREATER_INT); }
"==Int"           { return symbol(ExpressionParserSym.EQUAL_INT); }
"=/=Int"          { return symbol(ExpressionParserSym.NOT_EQUAL_INT); }
"+Int"            { return symbol(ExpressionParserSym.ADD_INT); }
"-Int"            { return symbol(ExpressionParserSym.SUBTRACT_INT); }
"*Int"            { return symbol(ExpressionParserSym.PRODUCT_INT); }
"/Int"            { return symbol(ExpressionParserSym.DIVISION_INT); }
"null"            { return symbol(ExpressionParserSym.NULL); }
"undef"           { return symbol(ExpressionParserSym.UNDEF); }
"uninit"          { return symbol(ExpressionParserSym.UNINIT); }
"true"            { return symbol(ExpressionParserSym.BOOLEAN_VALUE, Boolean.TRUE); }
"false"           { return symbol(ExpressionParserSym.BOOLEAN_VALUE, Boolean.FALSE); }
{Integer}         { return symbol(ExpressionParserSym.INTEGER_VALUE, Integer.valueOf(yytext())); }
{SymbolicInteger} { return symbol(ExpressionParserSym.SYMBOLIC_INTEGER_VARIABLE, symbolicName()); }
[^]               { return symbol(ExpressionParserSym.error); }
<<EOF>>           { return symbol(ExpressionParserSym.EOF); }
