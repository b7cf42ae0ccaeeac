/*
 * Checks that the expression x + 3 =/= y comes back unchanged after conversion to Z3 and back, and
 * that the copy prints its nested sum in parentheses in KIL.
 */
package symbolic;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ExpressionTest {

    @Test
    public void z3RoundTripKeepsNumeralsSymbolsSumsAndNegatedEqualities() throws Exception {
        // x is a symbol, so KIL prints it as #symInt(x).
        Expression sum = new Expression(ExpressionType.ADD_INT,
                new Expression[] { new Expression("x", true), new Expression(3) });
        Expression original = new Expression(ExpressionType.NOT_EQUALS_INT,
                new Expression[] { sum, new Expression("y", true) });

        Expression back = Expression.fromZ3Expression(original.toZ3Expression());

        assertEquals(original, back);
        // A nested operator keeps its grouping in the KIL text
        assertEquals("(#symInt(x) +Int 3) =/=Int #symInt(y)", back.toKILString());
    }
}
