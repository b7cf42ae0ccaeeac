/*
 * Checks that Refiner.removeDuplicates treats two axioms as different when one has an extra
 * antecedent constraint, in either order. Also checks that equal sums, axioms, abstract values and
 * exception values hash alike, so a HashSet finds them whatever the order of operands, constraints
 * or alternatives, while a repeated operand or alternative is not merged with a different one.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.Lists;

import inference.Axiom;
import inference.Constraint;
import inference.Equation;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

import symbolic.Expression;
import symbolic.ExpressionType;
import symbolic.specializations.DataSpecializationFactory;
import symbolic.specializations.ExpressionValue;

/**
 * The refinement's removal of repeated axioms, and the equality and hashing of the parts that
 * axioms and the explainers' sets of constraints are made of.
 */
public class RefinerTest {

    /**
     * Pairs an observer call with the value it gives.
     */
    private static Equation observed(String observer, Expression value) {
        return new Equation(new Expression(observer, false), new ExpressionValue(value));
    }

    /**
     * Every axiom built here has the same right side, length(l)=2, and ret=1, so any two differ
     * only in their antecedent.
     */
    private static Axiom axiom(Constraint... antecedent) {
        Axiom axiom = new Axiom();
        for (Constraint constraint : antecedent) {
            axiom.addToLeftSide(constraint);
        }
        axiom.addToRightSide(observed("length(l)", new Expression(2)));
        axiom.setReturnValue(new ExpressionValue(new Expression(1)));
        return axiom;
    }

    /**
     * An ADD_INT expression over the two named operands, in the order given.
     */
    private static Expression sum(String first, String second) {
        return new Expression(ExpressionType.ADD_INT,
                new Expression[] { new Expression(first, true), new Expression(second, true) });
    }

    @Test
    public void anAxiomWithAnExtraConstraintIsNoRepetition() {
        Axiom fewer = axiom(observed("length(l)", new Expression(1)));
        Axiom more = axiom(observed("length(l)", new Expression(1)), observed("first(l)", new Expression(3)));

        // Both orders give 2, so the axiom with fewer constraints does not stand in for the one
        // with more.
        assertEquals(2, new Refiner().removeDuplicates(Lists.newArrayList(fewer, more)).size());
        assertEquals(2, new Refiner().removeDuplicates(Lists.newArrayList(more, fewer)).size());
    }

    @Test
    public void equalPartsHashAlikeInAnyOrderAndRepeatsCount() {
        // A single HashSet of mixed types, so each lookup below needs both equal hash codes and
        // equals.
        Set<Object> seen = new HashSet<>(List.of(
                sum("x", "y"),
                axiom(observed("length(l)", new Expression(1)), observed("first(l)", new Expression(3))),
                DataSpecializationFactory.newAbstractValue("{ #symInt(a) OR #symInt(b) }"),
                DataSpecializationFactory.newExceptionValue("EXCEPTION: NULL POINTER ACCESS", "#symInt(15)")));

        // y + x is found for x + y, so addition compares its operands without order.
        assertTrue(seen.contains(sum("y", "x")));
        // The same two constraints in reverse order find the stored axiom.
        assertTrue(seen.contains(axiom(observed("first(l)", new Expression(3)), observed("length(l)", new Expression(1)))));
        // The alternatives of an OR value are compared without order.
        assertTrue(seen.contains(DataSpecializationFactory.newAbstractValue("{ #symInt(b) OR #symInt(a) }")));
        // Found although the second argument differs, 21 against the stored 15, so that argument
        // takes no part in equality.
        assertTrue(seen.contains(DataSpecializationFactory.newExceptionValue("EXCEPTION: NULL POINTER ACCESS", "#symInt(21)")));
        // a + a is not a + b, read either way
        assertFalse(sum("a", "a").equals(sum("a", "b")));
        assertFalse(sum("a", "b").equals(sum("a", "a")));
        // { a OR a } differs from { a OR b } in both directions, so a repeated alternative counts
        // as written.
        assertFalse(DataSpecializationFactory.newAbstractValue("{ #symInt(a) OR #symInt(a) }")
                .equals(DataSpecializationFactory.newAbstractValue("{ #symInt(a) OR #symInt(b) }")));
        assertFalse(DataSpecializationFactory.newAbstractValue("{ #symInt(a) OR #symInt(b) }")
                .equals(DataSpecializationFactory.newAbstractValue("{ #symInt(a) OR #symInt(a) }")));
    }
}
