/*
 * Tests LandeZo's three parsers of K constraint text: path conditions, plain expressions and
 * struct path conditions. Each parse result goes to assertEquivalent, which has Z3 compare it with
 * an expected formula written in SMT-LIB. The tests also require that malformed text parses to
 * null rather than to an expression.
 */
package landezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.microsoft.z3.BoolExpr;
import com.microsoft.z3.Context;
import com.microsoft.z3.Expr;
import com.microsoft.z3.Solver;
import com.microsoft.z3.Status;

import org.junit.Test;

public class LandeZoTest {

    /** Asks Z3 whether the parsed formula and the expected one, written in SMT-LIB, are equivalent. */
    private static void assertEquivalent(String expectedSmt, Expr parsed) {
        assertNotNull(parsed);
        Context context = new Context();
        // The parsed expression is moved into the fresh context because Z3 expressions from
        // different contexts cannot be combined in one formula.
        parsed = parsed.translate(context);
        // Declares every constant the expected formulas use, so the SMT-LIB text parses. The
        // abstract name {n1;n2} needs the quoted form |{n1;n2}|, and null, undef and uninit are
        // declared as plain Int constants.
        String declarations = "(declare-const x Int) (declare-const y Int) (declare-const |{n1;n2}| Int)"
                + " (declare-const p Int) (declare-const q Int) (declare-const null Int)"
                + " (declare-const undef Int) (declare-const uninit Int)";
        // The text holds a single assert, so element 0 is the expected formula.
        BoolExpr expected = context.parseSMTLIB2String(declarations + " (assert " + expectedSmt + ")",
                null, null, null, null)[0];
        Solver solver = context.mkSolver();
        // Asserting that the two formulas differ is unsatisfiable exactly when they agree for
        // every value of the constants.
        if (parsed.isBool()) {
            solver.add(context.mkNot(context.mkEq(expected, parsed)));
        } else {
            solver.add(context.mkNot(expected));
        }
        assertEquals(Status.UNSATISFIABLE, solver.check());
    }

    @Test
    public void pathConditionsJoinConstraintsComparedWithBooleans() {
        // A comparison followed by ==Bool false is read as its negation, and *Int is applied to
        // the sum (x + 2). In the expected formula, orBool joins only the last two comparisons.
        assertEquivalent("(and (> x 0) (not (= (* (+ x 2) y) 7)) (or (<= y 3) (>= (- x y) -1)))",
                LandeZo.parseAndSimplifyPathCondition("#symInt(x) >Int 0 ==Bool true andBool "
                        + "#symInt(x) +Int 2 *Int #symInt(y) ==Int 7 ==Bool false andBool "
                        + "#symInt(y) <=Int 3 orBool #symInt(x) -Int #symInt(y) >=Int -1 ==Bool true"));
        // A bare literal is accepted as a whole path condition.
        assertEquivalent("true", LandeZo.parseAndSimplifyPathCondition("true"));
    }

    @Test
    public void notBoolTakesTheComparisonAndBindsTighterThanLogicOperators() {
        // notBool negates only x < 1, not the conjunction that follows it.
        assertEquivalent("(and (not (< x 1)) (= y 2))",
                LandeZo.parseAndSimplifyPathCondition("notBool #symInt(x) <Int 1 andBool #symInt(y) ==Int 2 ==Bool true"));
        // The expression parser accepts the same text without the ==Bool true suffix.
        assertEquivalent("(and (not (< x 1)) (= y 2))",
                LandeZo.parseAndSimplifyExpression("notBool #symInt(x) <Int 1 andBool #symInt(y) ==Int 2"));
    }

    @Test
    public void expressionsReadValuesAbstractNamesAndMarkers() {
        // Arithmetic groups from the left, as the grammar has no precedence between its operators.
        assertEquivalent("(= (* (+ |{n1;n2}| 1) 2) 8)",
                LandeZo.parseAndSimplifyExpression("#symInt({n1;n2}) +Int 1 *Int 2 ==Int 8"));
        // /Int is read as integer division, and ==Int splits its two arithmetic sides.
        assertEquivalent("(= (- x 3) (div y 2))",
                LandeZo.parseAndSimplifyExpression("#symInt(x) -Int 3 ==Int #symInt(y) /Int 2"));
        assertEquivalent("(or (= null undef) (= uninit 0))",
                LandeZo.parseAndSimplifyExpression("null ==Int undef orBool uninit ==Int 0"));
        // Negative literals are accepted, and the comparison holds with either side first.
        assertEquivalent("(= x -4)", LandeZo.parseAndSimplifyExpression("-4 ==Int #symInt(x)"));
    }

    @Test
    public void structPathConditionsComparePointers() {
        // =/=K becomes a negated equality, and #symId(p) becomes the constant p.
        assertEquivalent("(and (not (= p null)) (= q p))",
                LandeZo.parseAndSimplifyStructPathCondition("#symId(p) =/=K null andBool #symId(q) ==K #symId(p)"));
        // notBool over ==K gives the same formula as =/=K.
        assertEquivalent("(not (= p null))", LandeZo.parseAndSimplifyStructPathCondition("notBool #symId(p) ==K null"));
    }

    @Test
    public void malformedTextGivesNull() {
        // A comparison with a missing operand makes the whole parse null.
        assertNull(LandeZo.parseAndSimplifyPathCondition("#symInt(x) >Int ==Bool true"));
        // Parentheses are not part of the expression grammar, so grouping them gives null.
        assertNull(LandeZo.parseAndSimplifyExpression("(#symInt(x) +Int 1)"));
        // The struct parser must reject ==Int, which is not one of its pointer comparisons.
        assertNull(LandeZo.parseAndSimplifyStructPathCondition("#symId(p) ==Int null"));
    }
}
