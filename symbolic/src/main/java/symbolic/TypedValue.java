/*
 * Pairs a type name with a Value and parses the text form tv(type, value) into that pair.
 * fromString normalizes the spacing of the type and value, then picks a Value kind through
 * DataSpecializationFactory from the shape of the value text. Values holding #symInt are cleaned,
 * simplified through LandeZo into a Z3 expression, turned into an Expression and sorted before
 * being wrapped. toKILString and toString write the pair back in the same tv(...) shape, and copy
 * and equality cover both type and value.
 */
package symbolic;

import com.microsoft.z3.Expr;

import java.io.Serializable;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import landezo.LandeZo;

import symbolic.specializations.DataSpecializationFactory;
import symbolic.specializations.Value;

/**
 * This class represents an assigned value during the state execution. The main
 * goal of this class is properly organize type-value pairs, so it supports in
 * the proper manipulation of the recorded symbolic values.
 *
 */
public class TypedValue implements Serializable {
    
    private static final long serialVersionUID = 1009L;
    
    /**
     * Matches #symInt( ... ) whose body holds only word characters, spaces, parentheses, braces,
     * '*', '.', ';' and '_'. A match stops at any other character, such as an operator or '#'.
     * It may run past the parenthesis that closes the body, so fromString cuts it back there.
     */
    public static final String SYMBOLIC_INT_REGEX = "#symInt\\([\\{\\(\\*\\w\\)\\.\\;\\_\\} ]+\\)";
    
    private String type;
    private Value value;
    
    /**
     * Input not starting with tv yields an Error value for EXCEPTION or ERROR text and null
     * otherwise; the type is taken between the first '(' and the first ',', and the value between
     * that comma and the last ')'.
     */
    public static TypedValue fromString(String element) {
        if(!element.startsWith("tv")){
            if(element.startsWith("EXCEPTION") || element.startsWith("ERROR")){
                return new TypedValue("Error", DataSpecializationFactory.newErrorValue(element));
            }
            return null;
        }
        int separatorIndex = element.indexOf(",");
        String type = element.substring(element.indexOf("(") + 1, separatorIndex);
        String rawValue = element.substring(separatorIndex + 1, element.lastIndexOf(")")).trim();
        String[] typeSplitted = type.split(" ");
        type = "";
        String[] valueSplitted;
        String cleanValue;
        // Rejoins the type tokens with single spaces but none after a '*', so "int  * *" becomes
        // "int **" and "struct node" stays as it is.
        for(int i = 0; i < typeSplitted.length; i++){
            if(!typeSplitted[i].equals(" ") && !typeSplitted[i].isEmpty()){
                type += typeSplitted[i];
                if(!typeSplitted[i].equals("*") && i < typeSplitted.length - 1){
                    type += " ";
                }
            }
        }
        // The prefixes are tested before the OR check, so pointer or objectValues text holding OR
        // keeps its kind; any other value containing OR is treated as abstract.
        if(rawValue.startsWith("pointer")){
            return new TypedValue(type, DataSpecializationFactory.newPointerValue(rawValue));
        }
        if(rawValue.startsWith("objectValues")){
            return new TypedValue(type, DataSpecializationFactory.newObjectValue(rawValue));
        }
        if(rawValue.contains("OR")){
            return new TypedValue(type, DataSpecializationFactory.newAbstractValue(rawValue));
        }
        valueSplitted = rawValue.split(" ");
        cleanValue = "";
        // Rejoins value tokens, dropping the space next to '(', ')' or '.' but keeping it between
        // ')' and an arithmetic operator; for example "#symInt( x ) + 1" becomes "#symInt(x) + 1".
        for(int i = 0; i < valueSplitted.length; i++){
            if(!valueSplitted[i].equals(" ") && !valueSplitted[i].isEmpty()){
                cleanValue += valueSplitted[i];
                if(i < valueSplitted.length - 1){
                    if(!(valueSplitted[i].endsWith("(") || valueSplitted[i].endsWith(")") || valueSplitted[i].endsWith(".")) && !(valueSplitted[i + 1].startsWith("(") || valueSplitted[i + 1].startsWith(")") || valueSplitted[i + 1].startsWith("."))){
                        cleanValue += " ";
                    }
                    else if(valueSplitted[i].endsWith(")") && (valueSplitted[i + 1].startsWith("+") || valueSplitted[i + 1].startsWith("-") || valueSplitted[i + 1].startsWith("*") || valueSplitted[i + 1].startsWith("/"))){
                        cleanValue += " ";
                    }
                }
            }
        }
        rawValue = cleanValue.trim();
        if(rawValue.contains("#symInt")){
            Expression structuredValue;

            // Strip spaces and parentheses inside each symbolic integer
            Pattern symbolicIntPattern = Pattern.compile(SYMBOLIC_INT_REGEX);
            Matcher symbolicIntMatcher = symbolicIntPattern.matcher(rawValue);
            symbolicIntMatcher.reset(rawValue);
            cleanValue = "";

            // Walks the text once: each #symInt(...) matched by the pattern is rewritten with
            // spaces and inner parentheses removed, and every other character is copied as is. An
            // occurrence whose body has a character outside the pattern fails to match and is
            // copied unchanged, one character per step.
            while (!rawValue.isEmpty()) {
                // The match is tried only when the remaining text starts with #symInt, and must
                // begin there. It ends at the parenthesis that closes "#symInt(".
                if (rawValue.startsWith("#symInt") && symbolicIntMatcher.reset(rawValue).lookingAt()) {
                    String extractedSymbolicValue = symbolicIntMatcher.group();
                    int end = "#symInt(".length();
                    // Counts parentheses from depth 1 after "#symInt(" and stops just past the one
                    // that brings depth back to 0; for "#symInt(x)*(y)" the match is cut back to
                    // "#symInt(x)".
                    for (int depth = 1; depth > 0 && end < extractedSymbolicValue.length(); end++) {
                        depth += extractedSymbolicValue.charAt(end) == '(' ? 1 : extractedSymbolicValue.charAt(end) == ')' ? -1 : 0;
                    }
                    extractedSymbolicValue = extractedSymbolicValue.substring(0, end);
                    String symbolicValueContents = extractedSymbolicValue.replace("#symInt(", "");
                    // Drops the closing parenthesis, leaving only the body, which the next loop
                    // strips of spaces and of any '(' or ')'.
                    symbolicValueContents = symbolicValueContents.substring(0, symbolicValueContents.lastIndexOf(")"));
                    String cleanSubValue = "";

                    for (int i = 0; i < symbolicValueContents.length(); i++) {
                        char currentCharacter = symbolicValueContents.charAt(i);
                        if (currentCharacter != ' ' && currentCharacter != '(' && currentCharacter != ')') {
                            cleanSubValue += currentCharacter;
                        }
                    }

                    cleanValue += "#symInt(" + cleanSubValue + ")";
                    rawValue = rawValue.substring(extractedSymbolicValue.length());
                } else {
                    cleanValue += rawValue.charAt(0);
                    rawValue = rawValue.substring(1);
                }
            }

            rawValue = cleanValue;
            // The rebuilt text, with every matched symbolic integer in compact form, is what
            // LandeZo parses and simplifies.
            Expr z3SimplifiedStructure = LandeZo.parseAndSimplifyExpression(rawValue);
            structuredValue = Expression.fromZ3Expression(z3SimplifiedStructure);

            structuredValue.sortBySymbolic();
            return new TypedValue(type, DataSpecializationFactory.newProcessedExpressionValue(structuredValue));
        }
        // Values with no pointer, objectValues, OR or #symInt shape stay as plain expression text.
        return new TypedValue(type, DataSpecializationFactory.newExpressionValue(rawValue));
    }

    public TypedValue(String type, Value value) {
        this.type = type;
        this.value = value;
    }
    
    public String getType() {
        return type;
    }
    
    public void setType(String type) {
        this.type = type;
    }
    
    public Value getValue() {
        return value;
    }

    public void setValue(Value value) {
        this.value = value;
    }
    
    public String toKILString() {
        return "tv(" + getType() + ", " + getValue().toKILString() + ")";
    }
    
    /**
     * The type string is reused as is, since a String cannot change; the value goes through
     * Value.copy.
     */
    public TypedValue copy(){
        return new TypedValue(type, value.copy());
    }

    @Override
    public int hashCode() {
        int hash = 3;
        hash = 47 * hash + Objects.hashCode(this.type);
        hash = 47 * hash + Objects.hashCode(this.value);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares type and value with Objects.equals, the same two fields hashCode mixes, so
        // equal pairs hash alike.
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final TypedValue other = (TypedValue) obj;
        if (!Objects.equals(this.type, other.type)) {
            return false;
        }
        return Objects.equals(this.value, other.value);
    }

    @Override
    public String toString() {
        return "tv(" + getType() + ", " + getValue() + ")";
    }
       
}
