/* Scanner for K path conditions (KIL syntax), the terminals of PathConditionParserSym. */
package landezo;

import java_cup.runtime.Symbol;

%%

%public
%class PathConditionScanner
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
"notBool"         { return symbol(PathConditionParserSym.NOT_BOOL); }
"andBool"         { return symbol(PathConditionParserSym.AND_BOOL); }
"orBool"          { return symbol(PathConditionParserSym.OR_BOOL); }
"==Bool"          { return symbol(PathConditionParserSym.EQUAL_BOOL); }
"=/=Bool"         { return symbol(PathConditionParserSym.NOT_EQUAL_BOOL); }
"<=Int"           { return symbol(PathConditionParserSym.LESS_EQUAL_INT); }
"<Int"            { return symbol(PathConditionParserSym.LESS_INT); }
">=Int"           { return symbol(PathConditionParserSym.GREATER_EQUAL_INT); }
">Int"            { return symbol(PathConditionParserSym.GREATER_INT); }
"==Int"           { return symbol(PathConditionParserSym.EQUAL_INT); }
"=/=Int"          { return symbol(PathConditionParserSym.NOT_EQUAL_INT); }
"+Int"            { return symbol(PathConditionParserSym.ADD_INT); }
"-Int"            { return symbol(PathConditionParserSym.SUBTRACT_INT); }
"*Int"            { return symbol(PathConditionParserSym.PRODUCT_INT); }
"/Int"            { return symbol(PathConditionParserSym.DIVISION_INT); }
"true"            { return symbol(PathConditionParserSym.BOOLEAN_VALUE, Boolean.TRUE); }
"false"           { return symbol(PathConditionParserSym.BOOLEAN_VALUE, Boolean.FALSE); }
{Integer}         { return symbol(PathConditionParserSym.INTEGER_VALUE, Integer.valueOf(yytext())); }
{SymbolicInteger} { return symbol(PathConditionParserSym.SYMBOLIC_INTEGER_VARIABLE, symbolicName()); }
[^]               { return symbol(PathConditionParserSym.error); }
<<EOF>>           { return symbol(PathConditionParserSym.EOF); }
