/*
 * Builds a specification whose postcondition holds three axioms about length(l), takes the first
 * axiom family computed from it, and checks the hypothesis that family generalises to. It then
 * runs the coverage check for that family against an execution environment. The third axiom's
 * length is a NULL-typed expression rather than an integer, and the test expects the coverage
 * check to fail.
 */
package main.languages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import inference.Axiom;
import inference.AxiomFamily;
import inference.Constraint;
import inference.Equation;
import inference.Inequation;
import inference.Specification;

import java.util.List;

import main.ExecutionEnvironment;
import main.data.Abstraction;
import main.data.Language;

import org.junit.Test;

import symbolic.Expression;
import symbolic.ExpressionType;
import symbolic.specializations.ExpressionValue;
import symbolic.specializations.Value;

/**
 * The coverage of a family's hypothesis, as the falsification job checks it.
 */
public class CheckCoverageHypothesisTest {

    /**
     * Gives the constraint length(l)=value; the false flag keeps length(l) a plain name, whereas a
     * true flag, as for l0, makes a symbol shown as ?l0.
     */
    private static Equation length(Value value) {
        return new Equation(new Expression("length(l)", false), value);
    }

    private static ExpressionValue value(Expression expression) {
        return new ExpressionValue(expression);
    }

    /**
     * Antecedent constraints go to the left side and consequent ones to the right; every axiom
     * returns 1, which shows up as ret=1 in the hypothesis.
     */
    private static Axiom axiom(List<Constraint> antecedent, List<Constraint> consequent) {
        Axiom axiom = new Axiom();
        antecedent.forEach(axiom::addToLeftSide);
        consequent.forEach(axiom::addToRightSide);
        axiom.setReturnValue(value(new Expression(1)));
        return axiom;
    }

    @Test
    public void aValueThatIsNoIntegerAmongTheObservedOnesLeavesCoverageFailed() throws Exception {
        Expression l0 = new Expression("l0", true);
        Inequation atLeastTwo = new Inequation(l0, value(new Expression(2)));
        // A NULL-typed expression with no content, so this length is not an integer.
        Value none = value(new Expression(ExpressionType.NULL, null));
        Specification specification = new Specification();
        specification.getContract().getPostcondition().addAll(List.of(
                axiom(List.of(length(value(new Expression(1)))), List.of(length(value(new Expression(2))))),
                axiom(List.of(length(value(l0)), atLeastTwo), List.of(length(value(new Expression(
                        ExpressionType.ADD_INT, new Expression[] { l0, new Expression(1) }))), atLeastTwo)),
                axiom(List.of(length(none)), List.of(length(none)))));
        AxiomFamily family = specification.computeAxiomFamilies().get(0);
        // Points the check at the push function of the KernelC list example, with lists abstracted
        // by summary nodes.
        ExecutionEnvironment environment = new ExecutionEnvironment("../examples/list.c", Language.KERNELC, "push",
                false, false, Abstraction.SUMMARY_NODE_LISTS, "", "../stubs/krun", "", false);

        // The bound widens from 2 to 1 because the first axiom, length 1 then 2, fits the pattern
        // l0 then l0 + 1 with l0 = 1.
        assertEquals("(length(l)=?l0 ^ ?l0 >= 1) => (length(l)=?l0 + 1 ^ ?l0 >= 1 ^ ret=1)",
                family.computeHypothesis().toString());
        assertFalse(new CheckCoverageHypothesis(environment, family).check());
    }
}
