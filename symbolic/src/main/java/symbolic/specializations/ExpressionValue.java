/*
 * Holds a single symbolic Expression as a Value. Raw text goes through LandeZo, which returns a
 * simplified Z3 expression. That result is converted back into an Expression and sorted before
 * being wrapped. The constructor gives the expression both to the base class and to a mutable
 * field. getValue, equals, hashCode and the string forms all read the field. findSymbolicVariable
 * walks operator nodes to pull out the first symbolic variable found.
 */
package symbolic.specializations;

import com.microsoft.z3.Expr;

import java.util.Objects;

import landezo.LandeZo;

import symbolic.Expression;
import symbolic.ExpressionType;

/**
 * This class models a C expression that might be processed by the KCP
 * by the means of the Expression class.
 *
 */
public class ExpressionValue extends Value {
    
    private static final long serialVersionUID = 1015L;
    
    /**
     * Represents the (processed) expression that this object represents.
     */
    private Expression innerExpression;
    
    public static ExpressionValue fromString(String rawExpression) {
        Expr z3SimplifiedExpression = LandeZo.parseAndSimplifyExpression(rawExpression);
        Expression structuredExpression = Expression.fromZ3Expression(z3SimplifiedExpression);
        // Sorting happens before construction, so equals and hashCode always see the sorted form
        // of parsed values.
        structuredExpression.sortBySymbolic();
        
        return new ExpressionValue(structuredExpression);
    }

    /**
     * Does no parsing or sorting of its own; callers such as newProcessedExpressionValue pass
     * expressions already in their final shape.
     */
    public ExpressionValue(Expression innerExpression) {
        // The base VALUE keeps this first expression even after setInnerExpression replaces the
        // field.
        super(innerExpression);
        this.innerExpression = innerExpression;
    }

    public Expression getInnerExpression() {
        return innerExpression;
    }
    
    /**
     * Replaces the reference to the inner expression.
     */
    public void setInnerExpression(Expression innerExpression) {
        // From here on, getValue, equals, hashCode and both string forms use the new expression.
        this.innerExpression = innerExpression;
    }

    @Override
    public Object getValue() {
        // Reads the field, not the base VALUE, so it reflects setInnerExpression.
        return innerExpression;
    }

    @Override
    public String toString() {
        return this.innerExpression.toString();
    }

    @Override
    public String toKILString() {
        return this.innerExpression.toKILString();
    }

    @Override
    public int hashCode() {
        int hash = 7;
        hash = 37 * hash + Objects.hashCode(this.innerExpression);
        return hash;
    }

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
        final ExpressionValue other = (ExpressionValue) obj;
        return Objects.equals(this.innerExpression, other.innerExpression);
    }

    @Override
    public Value copy() {
        // The copy gets its own Expression copy, so later changes to one ExpressionValue's
        // expression do not reach the other.
        return new ExpressionValue(innerExpression.copy());
    }
    
    public ExpressionValue findSymbolicVariable(){
        // A root of SYMBOLIC_INT returns this same object, not a new wrapper.
        if(this.getInnerExpression().getType().equals(ExpressionType.SYMBOLIC_INT)){
            return this;
        }
        else if((this.getInnerExpression().getType().equals(ExpressionType.ADD_INT))|| 
                (this.getInnerExpression().getType().equals(ExpressionType.AND_BOOL))||
                (this.getInnerExpression().getType().equals(ExpressionType.DIVIDE_INT))||
                (this.getInnerExpression().getType().equals(ExpressionType.EQUALS_BOOL))||
                (this.getInnerExpression().getType().equals(ExpressionType.EQUALS_INT))||
                (this.getInnerExpression().getType().equals(ExpressionType.GREATER_EQUAL_INT))||
                (this.getInnerExpression().getType().equals(ExpressionType.GREATER_INT))||
                (this.getInnerExpression().getType().equals(ExpressionType.LESS_EQUAL_INT))||
                (this.getInnerExpression().getType().equals(ExpressionType.LESS_INT))||
                (this.getInnerExpression().getType().equals(ExpressionType.MULTIPLY_INT))||
                (this.getInnerExpression().getType().equals(ExpressionType.NOT_BOOL))||
                (this.getInnerExpression().getType().equals(ExpressionType.NOT_EQUALS_BOOL))||
                (this.getInnerExpression().getType().equals(ExpressionType.NOT_EQUALS_INT))||
                (this.getInnerExpression().getType().equals(ExpressionType.OR_BOOL))||
                (this.getInnerExpression().getType().equals(ExpressionType.SUBTRACT_INT)))
               
        {
            // Only for the listed arithmetic, comparison and boolean node types, the factors are
            // tried in order. The first non-null result of Expression.findSymbolicVariable is
            // wrapped in a new ExpressionValue. For example, with factors [a, b], where a yields
            // null and b yields s, the result wraps s.
            for(Expression e : this.getInnerExpression().getFactors()){
                Expression exp = e.findSymbolicVariable();
                if(exp!=null){
                    return new ExpressionValue(exp);
                }
            }
            
        }
        
        // Reached when the root type is none of those listed, or when no factor yields a symbolic
        // variable.
        return null;
    }
    
}
