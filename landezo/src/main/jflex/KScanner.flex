/*
 * Scanner for struct path conditions, the terminals of StructPathConditionParserSym. Pointers are
 * compared with K's ==K and =/=K, and are either null or #symId(name), as KernelCProcessor's
 * patterns show them.
 */
package landezo;

import java_cup.runtime.Symbol;

%%

%public
%class KScanner
%cup
%unicode

%{
  private Symbol symbol(int type) {
    return new Symbol(type);
  }

  private Symbol symbol(int type, Object value) {
    return new Symbol(type, value);
  }
%}

WhiteSpace = [ \t\r\n\f]+
SymbolicPointer = "#symId" [ ]* "(" [^()]* ")"

%%

{WhiteSpace}      { }
"notBool"         { return symbol(StructPathConditionParserSym.NOT_BOOL); }
"andBool"         { return symbol(StructPathConditionParserSym.AND_BOOL); }
"orBool"          { return symbol(StructPathConditionParserSym.OR_BOOL); }
"==Bool"          { return symbol(StructPathConditionParserSym.EQUAL_BOOL); }
"=/=Bool"         { return symbol(StructPathConditionParserSym.NOT_EQUAL_BOOL); }
"==K"             { return symbol(StructPathConditionParserSym.EQUAL_POINTER); }
"=/=K"            { return symbol(StructPathConditionParserSym.NOT_EQUAL_POINTER); }
"null"            { return symbol(StructPathConditionParserSym.NULL, yytext()); }
"true"            { return symbol(StructPathConditionParserSym.BOOLEAN_VALUE, Boolean.TRUE); }
"false"           { return symbol(StructPathConditionParserSym.BOOLEAN_VALUE, Boolean.FALSE); }
{SymbolicPointer} {
                    String text = yytext();
                    return symbol(StructPathConditionParserSym.SYMBOLIC_POINTER,
                            text.substring(text.indexOf("(") + 1, text.lastIndexOf(")")).trim());
                  }
[^]               { return symbol(StructPathConditionParserSym.error); }
<<EOF>>           { return symbol(StructPathConditionParserSym.EOF); }
