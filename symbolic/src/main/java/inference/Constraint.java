/*
 * Holds one relation between a left expression and a right value, joined by an operator string. A
 * constraint counts as an observer when its left expression has type ID. findSymbolicVariable
 * looks for a symbolic variable on the right side only. Equality and hashing cover all three
 * fields, so constraint lists can be searched with contains.
 */
package inference;

import java.io.Serializable;
import java.util.Objects;

import symbolic.Expression;
import symbolic.ExpressionType;
import symbolic.specializations.Value;

public class Constraint implements Serializable{
    private static final long serialVersionUID = 1003l;
    
    private Expression leftTag;
    
    private Value rightValue;
    
    private String constraintOperator;

    public Constraint(Expression leftTag,Value rightValue,String constraintOperator){
       this.leftTag = leftTag;
       this.rightValue = rightValue;
       this.constraintOperator = constraintOperator;
    }
    
    /**
     * @return the leftTag
     */
    public Expression getLeftTag() {
        return leftTag;
    }

    /**
     * @param leftTag the leftTag to set
     */
    public void setLeftTag(Expression leftTag) {
        this.leftTag = leftTag;
    }

    /**
     * @return the rightValue
     */
    public Value getRightValue() {
        return rightValue;
    }

    /**
     * @param rightValue the rightValue to set
     */
    public void setRightValue(Value rightValue) {
        this.rightValue = rightValue;
    }
    
     /**
     *
     * Tests if the leftTag is a Observator
     */
    public boolean isObserver(){
        // The left tag must be non-null, because its type is read directly.
        if(this.getLeftTag().getType().equals(ExpressionType.ID)){
            return true;
        }
        return false;
    }
    
    /**
     * @return the constraintOperator
     */
    public String getConstraintOperator() {
        return constraintOperator;
    }

    /**
     * @param constraintOperator the constraintOperator to set
     */
    public void setConstraintOperator(String constraintOperator) {
        this.constraintOperator = constraintOperator;
    }
    
    /**
     * Creates a copy of this constraint from copies of its left tag and right value
     * @return 
     */
    public Constraint copy(){
        // The operator string is shared, since Java strings are immutable. How deep the tag and
        // value copies go depends on their own copy methods.
        return new Constraint(this.leftTag.copy(),this.rightValue.copy(),this.constraintOperator);
    }

    
    @Override
    public String toString(){
        // Concatenates the parts with no separators, so any spacing comes only from the parts' own
        // toString.
        return this.getLeftTag() + this.getConstraintOperator() + this.getRightValue();
    }

    @Override
    public int hashCode() {
        int hash = 3;
        hash = 17 * hash + Objects.hashCode(this.leftTag);
        hash = 17 * hash + Objects.hashCode(this.rightValue);
        hash = 17 * hash + Objects.hashCode(this.constraintOperator);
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
        final Constraint other = (Constraint) obj;
        if (!Objects.equals(this.constraintOperator, other.constraintOperator)) {
            return false;
        }
        if (!Objects.equals(this.leftTag, other.leftTag)) {
            return false;
        }
        return Objects.equals(this.rightValue, other.rightValue);
    }

    public Expression findSymbolicVariable(){
        // Only a right value wrapping an Expression can hold a symbolic variable; any other value
        // yields null. rightValue itself must be non-null.
        if(this.getRightValue().getValue() instanceof Expression){
            Expression eValue = (Expression) this.getRightValue().getValue();
            return eValue.findSymbolicVariable();     
        }            
        return null;
    }
}
