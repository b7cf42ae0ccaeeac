/*
 * A constraint that binds an expression to a value with "="; copy rebuilds it from copies of both
 * sides.
 */
package inference;

import symbolic.Expression;
import symbolic.specializations.Value;

public class Equation extends Constraint{
	
	private static final long serialVersionUID = 1004L;


	public Equation(Expression leftTag, Value rightValue){
		super(leftTag, rightValue, "=");
	}
	
	@Override
	public Constraint copy(){
		return new Equation(super.getLeftTag().copy(), super.getRightValue().copy());
	}
	
}
