/*
 * Decides whether a hypothesis covers the observer antecedents of an axiom family by asking Z3 if
 * two formulas are equivalent, and stores the verdict on the family with setCoverageCheck. A is a
 * disjunction built from the family's observer antecedent constraints, H a conjunction built from
 * the hypothesis left-hand side, and both constrain one integer constant named after the family's
 * observer. The constructor points the native library path at the Z3 libraries, and check resets
 * it again once the family has more than one axiom.
 */
package main.languages;

import com.microsoft.z3.ArithExpr;
import com.microsoft.z3.BoolExpr;
import com.microsoft.z3.Context;
import com.microsoft.z3.Expr;
import com.microsoft.z3.Solver;
import com.microsoft.z3.Status;
import com.microsoft.z3.Z3Exception;

import inference.AxiomFamily;
import inference.Constraint;

import java.lang.reflect.Field;
import java.util.Arrays;

import main.ExecutionEnvironment;

import symbolic.Expression;
import symbolic.ExpressionType;

/**
 * This class contains methods for checking the coverage of the hypothesis
 */
public class CheckCoverageHypothesis {

    protected final ExecutionEnvironment ENVIRONMENT;
    /**
     * Supplies the axioms, antecedent constraints, range, hypothesis and observer, and receives
     * the coverage verdict.
     */
    protected final AxiomFamily AXIOM_FAMILY;


    /* METHOD: CONSTRUCTOR
     */

    public CheckCoverageHypothesis(ExecutionEnvironment environment, AxiomFamily axiomFamily){
        this.ENVIRONMENT = environment;
        this.AXIOM_FAMILY = axiomFamily;
        // Done here so the library path is already set before check first builds a Context.
        this.loadZ3DynamicLibraries(environment.getZ3LibraryPath());
    }

    /**
     * Records and returns true only when Z3 finds the negated equivalence query unsatisfiable.
     * Fewer than two axioms, no A operands, no H, a satisfiable or unknown result, or a
     * Z3Exception all record false. The Z3 context is closed on every return.
     */
    public boolean check() throws Z3Exception
    {
        try (Context ctx = new Context()) {
            int currentIndex = 0;

            // With zero or one axiom there is nothing to compare, so control falls through to
            // record false.
            if (AXIOM_FAMILY.getAxioms().size() > 1) {
                loadZ3DynamicLibraries(ENVIRONMENT.getZ3LibraryPath());

                //Build A conjuncts
                BoolExpr[] aOperands = new BoolExpr[AXIOM_FAMILY.getObserverAntDiscNOVAR().size()];

                try {
                    // A and H both constrain this same integer constant v.
                    Expr v = ctx.mkConst(AXIOM_FAMILY.findObserver().toString(), ctx.mkIntSort());


                    // Non-observer constraints are skipped; each observer constraint adds at most
                    // one disjunct to A, and currentIndex counts the filled slots of aOperands.
                    for (Constraint c : AXIOM_FAMILY.getObserverAntDiscNOVAR()) {
                        if (c.isObserver()) {
                            //How to deal with this symbolic variable?
                            if (c.findSymbolicVariable() == null) {
                                // Without a symbolic variable, only an INT right value gives a
                                // disjunct, so observer = 3 becomes v = 3; other types add
                                // nothing.
                                if (c.getRightValue().getValue() instanceof Expression) {
                                    Expression eValue = (Expression) c.getRightValue().getValue();
                                    if (eValue.getType().equals(ExpressionType.INT)) {
                                        Expr rhsExpr = ctx.mkInt(eValue.getIntValue());
                                        aOperands[currentIndex] = ctx.mkEq(v, rhsExpr);
                                        currentIndex ++;
                                    }
                                }
                                continue;
                            }else{
                                if (c.getRightValue().getValue() instanceof Expression) {
                                    Expression eValue = (Expression) c.getRightValue().getValue();
                                    // An ADD_INT right value such as x + 1, with range bound 0,
                                    // becomes v = x + 1 and x >= 0, where x is the first argument
                                    // of the Z3 expression; other types add nothing.
                                    if (eValue.getType().equals(ExpressionType.ADD_INT)) {
                                        //rhs1 (o=x+1,)
                                        Expr rhs1 = eValue.toZ3Expression(ctx);
                                        BoolExpr[] operands = new BoolExpr[2];
                                        operands[0] = ctx.mkEq(v, rhs1);
                                        // The bound is the integer on the right of the family's
                                        // range constraint, which must hold an Expression.
                                        Expr rhs2 = ctx.mkInt(((Expression) AXIOM_FAMILY.getRange().getRightValue().getValue()).getIntValue());
                                        operands[1] = ctx.mkGe((ArithExpr) rhs1.getArgs()[0], (ArithExpr) rhs2);
                                        aOperands[currentIndex] = ctx.mkAnd(operands);
                                        currentIndex ++;
                                    }
                                }
                            }
                        }
                    }

                    // If no disjunct was built, A is empty and the method records false.
                    if (currentIndex > 0) {
                        // Only the first currentIndex slots were filled, so the copy leaves out
                        // the unused trailing slots.
                        BoolExpr aConst = ctx.mkOr(Arrays.copyOf(aOperands, currentIndex));

                        BoolExpr[] operands = new BoolExpr[2];
                        Expr rhsExpr = null;

                        // When several observer constraints match, the last one sets rhsExpr and
                        // operands[0].
                        for(Constraint c: AXIOM_FAMILY.getHypothesis().getLeftHandSide()){
                            if(c.isObserver() && c.getLeftTag().equals(AXIOM_FAMILY.findObserver())){
                                //What happens when there are multiple h lhs contraints for same sv?
                                rhsExpr = ctx.mkConst(((Expression)c.getRightValue().getValue()).toZ3Expression().toString(), ctx.mkIntSort());
                                operands[0]= ctx.mkEq(v, rhsExpr);
                            }
                        }

                        // Runs after the first loop because it needs rhsExpr; the last
                        // non-observer constraint sets the bound, for example k >= 0.
                        for(Constraint c: AXIOM_FAMILY.getHypothesis().getLeftHandSide()){
                            if(!c.isObserver() && rhsExpr != null){
                                Expr rhs2 = ctx.mkInt(((Expression)c.getRightValue().getValue()).getIntValue());
                                operands[1]= ctx.mkGe((ArithExpr) rhsExpr, (ArithExpr) rhs2);
                            }
                        }

                        // Without both an observer and a bound, H stays null and coverage is recorded
                        // as failed.
                        BoolExpr hConst = (operands[0] == null || operands[1] == null) ? null : ctx.mkAnd(operands);
                        Solver z3Solver = ctx.mkSolver();

                        if (aConst != null && hConst != null) {
                            BoolExpr b1 = ctx.mkImplies(aConst, hConst);
                            BoolExpr b2 = ctx.mkImplies(hConst, aConst);
                            // An unsatisfiable Not(b1 and b2) means no assignment tells A and H apart.
                            BoolExpr q = ctx.mkAnd(b1, b2);
                            z3Solver.add(ctx.mkNot(q));
                            Status firstSolution = z3Solver.check();

                            //An unknown result from Z3 counts as failed coverage
                            switch (firstSolution) {
                                case SATISFIABLE:
                                    //Coverage has failed
                                    AXIOM_FAMILY.setCoverageCheck(false);
                                    return false;
                                case UNSATISFIABLE:
                                    //Coverage has passed
                                    AXIOM_FAMILY.setCoverageCheck(true);
                                    return true;
                                default:
                                    AXIOM_FAMILY.setCoverageCheck(false);
                                    return false;
                            }
                        }
                    }
                } catch (Z3Exception e) {
                    // The trace is printed and the exception is not rethrown, so control reaches
                    // the final record of false.
                    e.printStackTrace();
                }
            }
            AXIOM_FAMILY.setCoverageCheck(false);
            return false;
        }
    }
    
    /**
     * Sets java.library.path and clears the ClassLoader's cached sys_paths through reflection, so
     * the next native library load reads the new path; a reflection failure is printed and
     * ignored, and the old path stays in effect.
     */
    private void loadZ3DynamicLibraries(String path) {
        try {
            System.setProperty("java.library.path", path);
            Field fieldSysPath;
            fieldSysPath = ClassLoader.class.getDeclaredField("sys_paths");
            fieldSysPath.setAccessible(true);
            fieldSysPath.set(null, null);
        } catch (NoSuchFieldException | SecurityException | IllegalArgumentException | IllegalAccessException ex) {
            System.err.println("ERROR: Trying to load Z3 dynamic libraries threw an exception: " + ex.getMessage());
        }
    }
    
}
