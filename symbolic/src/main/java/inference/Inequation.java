/*
 * A ">=" constraint between an expression and a value, with a copy and a text form joining both
 * sides around " >= ".
 */
package inference;

import symbolic.Expression;
import symbolic.specializations.ExpressionValue;
import symbolic.specializations.Value;

public class Inequation extends Constraint{
	
	private static final long serialVersionUID = 1005L;


	public Inequation(Expression leftValue, Value rightValue){
		super(leftValue, rightValue, ">=");
	}	
	
	
	/**
	 * True when the name occurs in the left tag. Otherwise only an expression value on the right
	 * is searched, and any other kind of right value also counts as true.
	 */
	public boolean containsSymbolicVariable(String name){
		return !super.getLeftTag().containsSymbolicVariable(name) ? (super.getRightValue() instanceof ExpressionValue ? ((ExpressionValue)super.getRightValue()).getInnerExpression().containsSymbolicVariable(name) : true) : true;
	}
	
	@Override
	public Constraint copy(){
		return new Inequation(super.getLeftTag().copy(), super.getRightValue().copy());
	}
	
	
	@Override
	public String toString(){
		return super.getLeftTag() + " >= " + super.getRightValue();
	}
	
}
