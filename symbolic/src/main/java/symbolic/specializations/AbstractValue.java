package symbolic.specializations;

import com.google.common.collect.Lists;
import com.microsoft.z3.Expr;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import landezo.LandeZo;

import symbolic.Expression;

/**
 * This class models the abstract value (that is, an encapsulated representation
 * of several possible values that might be reached in a branch).
 *
 */
public class AbstractValue extends Value {
    
    private static final long serialVersionUID = 1011L;
    
    /**
     * The set of possible values.
     */
    private final List<Expression> VALUES;

    /**
     * Parses a sequence such as "{a OR b}" into one expression per alternative. The first and last
     * characters are cut off as braces without checking, and a text shorter than two characters
     * throws.
     */
    public static AbstractValue fromString(String rawValueSequence) {
        rawValueSequence = cleanValueBlanks(rawValueSequence);
        
        // Remove the curly braces at the beginning and the end of the sequence
        rawValueSequence = rawValueSequence.substring(1, rawValueSequence.length() - 1);
        
        // Alternatives are split on the literal "OR". toKILString joins with " OR ", so its output
        // can be read back here, but the " || " of toString cannot.
        String[] splittedSubValues = rawValueSequence.split("OR");
        List<Expression> subValues = Lists.newArrayListWithExpectedSize(splittedSubValues.length);
        for (String subValue : splittedSubValues) {
            subValue = cleanValueBlanks(subValue);
            
            Expr z3SimplifiedStructure = LandeZo.parseAndSimplifyExpression(subValue);
            Expression structuredValue = Expression.fromZ3Expression(z3SimplifiedStructure);
            // Sorted the same way as in ExpressionValue.fromString, so alternatives and plain
            // expression values share one form.
            structuredValue.sortBySymbolic();
            subValues.add(structuredValue);
        }
        
        return new AbstractValue(subValues);
    }
    
    /**
     * Drops runs of blanks and keeps a single space only between plain words, or after a ")" that
     * is followed by an arithmetic operator. Example: "f ( x ) + 1" becomes "f(x) + 1".
     */
    private static String cleanValueBlanks(String source) {
        String[] textSplitted = source.split(" ");
        String cleanText = "";
        for (int i=0; i<textSplitted.length; i++) {
            if (!textSplitted[i].equals(" ") && !textSplitted[i].isEmpty()) {
                cleanText += textSplitted[i];
                if (i < textSplitted.length - 1) {
                    if (!textSplitted[i].endsWith("(") && !textSplitted[i].endsWith(")") && !textSplitted[i].endsWith(".")
                            && !textSplitted[i + 1].startsWith("(") && !textSplitted[i + 1].startsWith(")") && !textSplitted[i + 1].startsWith(".")) {
                        cleanText += " ";
                    } else if (textSplitted[i].endsWith(")") && (textSplitted[i + 1].startsWith("+") || textSplitted[i + 1].startsWith("-") || textSplitted[i + 1].startsWith("*") || textSplitted[i + 1].startsWith("/"))) {
                        cleanText += " ";
                    }
                }
            }
        }
        return cleanText;
    }
    
    /**
     * The same list instance becomes both the superclass value and VALUES; it is not copied.
     */
    private AbstractValue(List<Expression> values) {
        super(values);
        this.VALUES = values;
    }
    
    @Override
    public Object getValue() {
        return VALUES;
    }

    /**
     * Needs at least one sub-value; with an empty list get(-1) throws.
     */
    @Override
    public String toString() {
        String text = "{";
        for (int i=0; i<VALUES.size()-1; i++) {
            text += VALUES.get(i) + " || ";
        }
        text += VALUES.get(VALUES.size()-1);
        text += "}";
        return text;
    }

    @Override
    public String toKILString() {
        String text = "{";
        for (int i=0; i<VALUES.size()-1; i++) {
            text += VALUES.get(i).toKILString() + " OR ";
        }
        text += VALUES.get(VALUES.size()-1).toKILString();
        text += "}";
        return text;
    }
    
    @Override
    public int hashCode() {
        int hash = 7;
        // Hashed as a set, since equals ignores the order of the alternatives.
        hash = 67 * hash + Objects.hashCode(new HashSet<>(this.VALUES));
        return hash;
    }

    /**
     * Order does not matter here: the sizes must match and each value on either side must equal
     * some value on the other.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        AbstractValue other = (AbstractValue) obj;
        
        // Check if both abstract values have the same size
        if (VALUES.size() != other.VALUES.size()) {
            return false;
        }
        
        // Check if all values of this object have an equivalent value in the other object
        for (Expression thisValue : VALUES) {
            boolean equalFound = false;
            for (Expression otherValue : other.VALUES) {
                if (thisValue.equals(otherValue)) {
                    equalFound = true;
                    break;
                }
            }
            if (!equalFound) {
                return false;
            }
        }
        
        return VALUES.containsAll(other.VALUES);
    }

    /**
     * Deep copy: every expression is copied into a new list.
     */
    @Override
    public Value copy() {
        List<Expression> copiedValues = Lists.newArrayListWithCapacity(VALUES.size());
        for (Expression value : VALUES) {
            copiedValues.add(value.copy());
        }
        return new AbstractValue(copiedValues);
    }
    
}
