/*
 * Models a symbolic path condition as a tree of Expression nodes, converts it to and from Z3
 * solver terms, and renders it as KIL text or as readable text. Each node carries a kind from
 * ExpressionType; operator nodes hold their operands in the factors array, while leaves hold an
 * int, a boolean or a name. fromZ3Expression and toZ3Expression recurse through the same kinds in
 * opposite directions, and the printers, the symbolic-variable queries and equals likewise recurse
 * into factors. Factor arrays are kept by reference, so the in-place reordering done by
 * sortBySymbolic is seen by every holder of the same array; copy builds an independent tree.
 */
package symbolic;

import com.google.common.collect.Lists;
import com.microsoft.z3.ArithExpr;
import com.microsoft.z3.BoolExpr;
import com.microsoft.z3.Context;
import com.microsoft.z3.Expr;
import com.microsoft.z3.IntNum;
import com.microsoft.z3.Z3Exception;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Serializable as a whole tree: the factors are Expressions too, so writing a root also writes
 * every node beneath it.
 */
public class Expression implements Serializable {

    /**
     * Changing this value makes trees serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1008L; //identifier for the serialization process

    /**
     * Kind of this node; it selects which of the other fields are meaningful, and it is null when
     * the operator constructor rejected the number of factors.
     */
    private ExpressionType type;

    /**
     * Operands in order; null for leaves. The array passed in is stored as is, not copied, and
     * getFactors hands out the same array.
     */
    private Expression[] factors;

    /**
     * Payload of an INT node; zero in nodes of other kinds unless set explicitly.
     */
    private int intValue;

    /**
     * Payload of a BOOL node; false elsewhere unless set explicitly.
     */
    private boolean boolValue;

    /**
     * Name of an ID or SYMBOLIC_INT node; null elsewhere unless set explicitly.
     */
    private String idValue;

    /**
     * This method provides the translation from the Z3 internal expression
     * representation to this type of expressions.
     *
     * @param z3expression Z3 expression to be translated.
     * @return An expression of type {@link Expression} that is compatible with
     * the Z3 expression.
     */
    public static Expression fromZ3Expression(Expr z3expression) {

        // Each recursive call has its own handler, so a Z3Exception while translating one argument
        // makes only that argument's translation null rather than aborting the caller.
        try {
            Expression translatedExpression = null;
            Expression[] factors;
            // Argument count of the outer term; the NOT branch sizes its array from the negated
            // term instead when that term is an equality.
            int numFactors = z3expression.getNumArgs();
            // Conjunctions keep all their arguments: (and a b c) becomes one AND_BOOL node with
            // three translated factors; the constructor rejects a conjunction of fewer than two.
            if (z3expression.isAnd()) {
                factors = new Expression[numFactors];
                for (int i = 0; i < numFactors; i++) {
                    factors[i] = fromZ3Expression(z3expression.getArgs()[i]);
                }
                translatedExpression = new Expression(ExpressionType.AND_BOOL, factors);
            } else if (z3expression.isNot()) {
                //We have to exclude here the case of "NOT EQUALS" that is not implicitly processed
                Expr negatedExpression = z3expression.getArgs()[0];
                // Sized by the negated term's arguments, which the equality branch fills; the
                // other branch replaces this array with one of the outer count.
                factors = new Expression[negatedExpression.getNumArgs()];
                // A not over an equality becomes one NOT_EQUALS node holding the equality's two
                // operands, which is also the shape toZ3Expression emits for inequality: (not (= x
                // 3)) becomes NOT_EQUALS_INT with factors ?x and 3.
                if (negatedExpression.isEq()) {
                    for (int i = 0; i < factors.length; i++) {
                        factors[i] = fromZ3Expression(negatedExpression.getArgs()[i]);
                    }
                    // The choice looks only at the first operand: it counts as boolean when it is
                    // a BOOL literal or a boolean-valued operator; a named constant translates to
                    // SYMBOLIC_INT, which is not boolean, so a comparison of two named constants
                    // becomes NOT_EQUALS_INT.
                    if (factors[0].isBoolExpression()) {
                        translatedExpression = new Expression(ExpressionType.NOT_EQUALS_BOOL, factors);
                    } else {
                        translatedExpression = new Expression(ExpressionType.NOT_EQUALS_INT, factors);
                    }
                } else {
                    // Any other negation keeps the not as a NOT_BOOL node whose single factor is
                    // the translated operand; numFactors here is the not's own argument count, 1.
                    factors = new Expression[numFactors];
                    for (int i = 0; i < numFactors; i++) {
                        factors[i] = fromZ3Expression(z3expression.getArgs()[i]);
                    }
                    translatedExpression = new Expression(ExpressionType.NOT_BOOL, factors);
                }

            } else if (z3expression.isOr()) {
                factors = new Expression[numFactors];
                for (int i = 0; i < numFactors; i++) {
                    factors[i] = fromZ3Expression(z3expression.getArgs()[i]);
                }
                translatedExpression = new Expression(ExpressionType.OR_BOOL, factors);
            } else if (z3expression.isLE()) {
                // The four comparisons map one to one onto binary kinds; the constructor accepts
                // exactly two factors for each of them.
                factors = new Expression[numFactors];
                for (int i = 0; i < numFactors; i++) {
                    factors[i] = fromZ3Expression(z3expression.getArgs()[i]);
                }
                translatedExpression = new Expression(ExpressionType.LESS_EQUAL_INT, factors);
            } else if (z3expression.isLT()) {
                factors = new Expression[numFactors];
                for (int i = 0; i < numFactors; i++) {
                    factors[i] = fromZ3Expression(z3expression.getArgs()[i]);
                }
                translatedExpression = new Expression(ExpressionType.LESS_INT, factors);
            } else if (z3expression.isGE()) {
                factors = new Expression[numFactors];
                for (int i = 0; i < numFactors; i++) {
                    factors[i] = fromZ3Expression(z3expression.getArgs()[i]);
                }
                translatedExpression = new Expression(ExpressionType.GREATER_EQUAL_INT, factors);
            } else if (z3expression.isGT()) {
                factors = new Expression[numFactors];
                for (int i = 0; i < numFactors; i++) {
                    factors[i] = fromZ3Expression(z3expression.getArgs()[i]);
                }
                translatedExpression = new Expression(ExpressionType.GREATER_INT, factors);
            } else if (z3expression.isEq()) {
                factors = new Expression[numFactors];
                for (int i = 0; i < numFactors; i++) {
                    factors[i] = fromZ3Expression(z3expression.getArgs()[i]);
                }
                // As in the negated case, the first operand alone decides between EQUALS_BOOL and
                // EQUALS_INT.
                if (factors[0].isBoolExpression()) {
                    translatedExpression = new Expression(ExpressionType.EQUALS_BOOL, factors);
                } else {
                    translatedExpression = new Expression(ExpressionType.EQUALS_INT, factors);
                }


            } else if (z3expression.isAdd()) {
                // Addition, subtraction and multiplication stay n-ary, so (- a b c) becomes one
                // SUBTRACT_INT with three factors, read left to right as (a - b) - c.
                factors = new Expression[numFactors];
                for (int i = 0; i < numFactors; i++) {
                    factors[i] = fromZ3Expression(z3expression.getArgs()[i]);
                }
                translatedExpression = new Expression(ExpressionType.ADD_INT, factors);
            } else if (z3expression.isSub()) {
                factors = new Expression[numFactors];
                for (int i = 0; i < numFactors; i++) {
                    factors[i] = fromZ3Expression(z3expression.getArgs()[i]);
                }
                translatedExpression = new Expression(ExpressionType.SUBTRACT_INT, factors);
            } else if (z3expression.isMul()) {
                factors = new Expression[numFactors];
                for (int i = 0; i < numFactors; i++) {
                    factors[i] = fromZ3Expression(z3expression.getArgs()[i]);
                }
                translatedExpression = new Expression(ExpressionType.MULTIPLY_INT, factors);
            } else if (z3expression.isDiv()) {
                // Division is binary; the constructor rejects any other argument count.
                factors = new Expression[numFactors];
                for (int i = 0; i < numFactors; i++) {
                    factors[i] = fromZ3Expression(z3expression.getArgs()[i]);
                }
                translatedExpression = new Expression(ExpressionType.DIVIDE_INT, factors);
            } else if (z3expression.isIntNum()) {
                // Numerals are tested before the boolean and constant branches below, so the order
                // of these tests decides which branch a leaf reaches.
                int integerValue = ((IntNum) z3expression).getInt();
                translatedExpression = new Expression(integerValue);
            } else if (z3expression.isBool() && (!z3expression.isConst() || z3expression.isTrue() || z3expression.isFalse())) {
                // The value comes from the printed form: "true" in any letter case gives true, and
                // any other text gives false. A named boolean constant is left to the next test.
                boolean booleanValue = Boolean.parseBoolean(z3expression.getSExpr());
                translatedExpression = new Expression(booleanValue);
            } else if (z3expression.isConst()) {

                // Three reserved names, matched in any letter case, become payload-less NULL,
                // UNINIT and UNDEF leaves; the constructor skips its arity check for these kinds,
                // so null factors are accepted.
                if (z3expression.getSExpr().equalsIgnoreCase("null")) {

                    translatedExpression = new Expression(ExpressionType.NULL, null);

                } else if (z3expression.getSExpr().equalsIgnoreCase("uninit")) {

                    translatedExpression = new Expression(ExpressionType.UNINIT, null);

                } else if (z3expression.getSExpr().equalsIgnoreCase("undef")) {

                    translatedExpression = new Expression(ExpressionType.UNDEF, null);

                } else {

                    // Every other named constant becomes a SYMBOLIC_INT leaf. The vertical bars
                    // SMT-LIB uses to quote symbol names are removed, so a printed |a b| is stored
                    // as a b.
                    translatedExpression = new Expression(z3expression.getSExpr().replace("|", ""), true);

                }

            } else {
                // Terms of any other shape print an error and leave the result null, which the
                // caller receives.
                System.err.println("ERROR: Found unexpected Z3 Expression while storing in internal format");
            }
            return translatedExpression;
        } catch (Z3Exception ex) {
            System.err.println("ERROR: Exception thrown while processing Z3 path condition expressions:");
            System.err.println(ex.getMessage());
            ex.printStackTrace();
            System.err.println();
            return null;
        }

    }

    /**
     * Builds an operator node or a payload-less leaf after checking the factor count against the
     * kind: one for NOT_BOOL, two for division, comparisons and (in)equalities, at least two for
     * any kind not listed, none checked for leaf kinds. A failed check prints an error and leaves
     * type and factors null rather than throwing, so callers detect it through getType().
     */
    public Expression(ExpressionType type, Expression[] factors) {

        boolean conceptualError = false;

        switch (type) {

            case NOT_BOOL:
                if (factors.length != 1) {
                    conceptualError = true;
                    System.err.println("ERROR: Trying to store a NOT Expression with unsuitable number of arguments");
                }
                break;
            case DIVIDE_INT:
            case EQUALS_INT:
            case NOT_EQUALS_INT:
            case LESS_EQUAL_INT:
            case LESS_INT:
            case GREATER_EQUAL_INT:
            case GREATER_INT:
            case EQUALS_BOOL:
            case NOT_EQUALS_BOOL:
                if (factors.length != 2) {
                    conceptualError = true;
                    System.err.println("ERROR: Trying to store an Expression with unsuitable number of arguments");
                }
                break;
            // Leaf kinds skip the check, which lets copy rebuild leaves through this constructor
            // with null factors.
            case ID:
            case INT:
            case SYMBOLIC_INT:
            case BOOL:
            case NULL:
            case UNINIT:
            case UNDEF:
                break;

            // Any kind not listed above, such as ADD_INT or OR_BOOL, needs two or more factors: a
            // single-factor sum is rejected.
            default:
                if (factors.length <= 1) {
                    conceptualError = true;
                    System.err.println("ERROR: Trying to store an Expression with unsuitable number of arguments");
                }
        }

        if (!conceptualError) {
            this.type = type;
            this.factors = factors;
        } else {
            this.type = null;
            this.factors = null;
        }

    }

    /**
     * BOOL leaf; factors stay null, which is how factorToKILString and copy tell a leaf from an
     * operator.
     */
    public Expression(boolean boolValue) {
        this.boolValue = boolValue;
        this.type = ExpressionType.BOOL;
    }

    /**
     * Name leaf: isSymbolic true gives SYMBOLIC_INT, false gives ID; both keep the name in
     * idValue.
     */
    public Expression(String idValue, boolean isSymbolic) {
        this.idValue = idValue;
        if (isSymbolic) {
            this.type = ExpressionType.SYMBOLIC_INT;
        } else {
            this.type = ExpressionType.ID;
        }
    }

    /**
     * INT leaf with null factors.
     */
    public Expression(int intValue) {
        this.intValue = intValue;
        this.type = ExpressionType.INT;
    }

    public ExpressionType getType() {
        return this.type;
    }

    /**
     * Returns the live array, not a copy: writing into it or sorting it changes this node.
     */
    public Expression[] getFactors() {
        return factors;
    }

    public int getIntValue() {
        return intValue;
    }

    public boolean getBoolValue() {
        return boolValue;
    }

    public String getIdValue() {
        return idValue;
    }

    /**
     * No arity check here, unlike the constructor; the caller must keep the count fitting the
     * kind.
     */
    public void setFactors(Expression[] factors) {
        this.factors = factors;
    }

    public void setIntValue(int intValue) {
        this.intValue = intValue;
    }

    public void setBoolValue(boolean boolValue) {
        this.boolValue = boolValue;
    }

    public void setIdValue(String idValue) {
        this.idValue = idValue;
    }

    /**
     * Factors that are operators print between parentheses. n-ary operators join all factors:
     * [x, 1, ?y] under ADD_INT gives "x +Int 1 +Int #symInt(y)".
     */
    public String toKILString() {

        // Builds the text recursively by string concatenation; leaves print their payload and
        // operators print their factors through factorToKILString.
        String KILResult = "";
        int i;

        switch (this.type) {

            case NOT_BOOL:
                KILResult += "notBool ";
                // Example: NOT_BOOL over LESS_INT(?x, 5) gives notBool (#symInt(x) <Int 5).
                KILResult += factorToKILString(factors[0]);
                break;
            case DIVIDE_INT:
                KILResult += factorToKILString(factors[0]);
                KILResult += " /Int ";
                KILResult += factorToKILString(factors[1]);
                break;
            case EQUALS_INT:
                KILResult += factorToKILString(factors[0]);
                KILResult += " ==Int ";
                KILResult += factorToKILString(factors[1]);
                break;
            case NOT_EQUALS_INT:
                KILResult += factorToKILString(factors[0]);
                KILResult += " =/=Int ";
                KILResult += factorToKILString(factors[1]);
                break;
            case LESS_EQUAL_INT:
                KILResult += factorToKILString(factors[0]);
                KILResult += " <=Int ";
                KILResult += factorToKILString(factors[1]);
                break;
            case LESS_INT:
                KILResult += factorToKILString(factors[0]);
                KILResult += " <Int ";
                KILResult += factorToKILString(factors[1]);
                break;
            case GREATER_EQUAL_INT:
                KILResult += factorToKILString(factors[0]);
                KILResult += " >=Int ";
                KILResult += factorToKILString(factors[1]);
                break;
            case GREATER_INT:
                KILResult += factorToKILString(factors[0]);
                KILResult += " >Int ";
                KILResult += factorToKILString(factors[1]);
                break;
            case EQUALS_BOOL:
                KILResult += factorToKILString(factors[0]);
                KILResult += " ==Bool ";
                KILResult += factorToKILString(factors[1]);
                break;
            case NOT_EQUALS_BOOL:
                KILResult += factorToKILString(factors[0]);
                KILResult += " =/=Bool ";
                KILResult += factorToKILString(factors[1]);
                break;
            // An ID prints its bare name, while a SYMBOLIC_INT is wrapped, so the same name gives
            // x or #symInt(x).
            case ID:
                KILResult += this.idValue;
                break;
            case INT:
                KILResult += this.intValue;
                break;
            case SYMBOLIC_INT:
                KILResult += "#symInt(" + this.idValue + ")";
                break;
            case BOOL:
                // Booleans print as true or false.
                KILResult += this.boolValue;
                break;
            case NULL:
                KILResult += "null";
                break;
            case UNINIT:
                KILResult += "uninit";
                break;
            case UNDEF:
                KILResult += "undef";
                break;
            case ADD_INT:
                for (i = 0; i < factors.length - 1; i++) {
                    KILResult += factorToKILString(factors[i]);
                    KILResult += " +Int ";
                }
                KILResult += factorToKILString(factors[factors.length - 1]);
                break;

            // Subtraction joins its factors left to right, so factors a, b, c print as a -Int b
            // -Int c.
            case SUBTRACT_INT:
                for (i = 0; i < factors.length - 1; i++) {
                    KILResult += factorToKILString(factors[i]);
                    KILResult += " -Int ";
                }
                KILResult += factorToKILString(factors[factors.length - 1]);
                break;

            case MULTIPLY_INT:
                for (i = 0; i < factors.length - 1; i++) {
                    KILResult += factorToKILString(factors[i]);
                    KILResult += " *Int ";
                }
                KILResult += factorToKILString(factors[factors.length - 1]);
                break;

            case AND_BOOL:
                for (i = 0; i < factors.length - 1; i++) {
                    KILResult += factorToKILString(factors[i]);
                    KILResult += " andBool ";
                }
                KILResult += factorToKILString(factors[factors.length - 1]);
                break;

            case OR_BOOL:
                for (i = 0; i < factors.length - 1; i++) {
                    KILResult += factorToKILString(factors[i]);
                    KILResult += " orBool ";
                }
                KILResult += factorToKILString(factors[factors.length - 1]);
                break;

            // A kind not handled above prints an error and yields an empty string.
            default:
                System.err.println("ERROR: Unidentified type of expression");
                break;
        }
        return KILResult;
    }

    /**
     * A factor that is itself an operator prints between parentheses, so that K reads the
     * grouping of the tree.
     */
    private static String factorToKILString(Expression factor) {
        // Leaves have null factors and print bare; operator nodes get the parentheses. Example:
        // ADD_INT(x, MULTIPLY_INT(2, y)) prints x +Int (2 *Int y).
        return factor.factors == null ? factor.toKILString() : "(" + factor.toKILString() + ")";
    }

    /**
     * This method returns the translation to the Z3 expression representation
     * of this expression.
     *
     * @return A Z3 expression compatible with this expression.
     */
    public Expr toZ3Expression() throws Z3Exception {

        // Each call makes a fresh Context, and the result belongs to it; to combine several
        // translated expressions, pass one shared Context to the overload instead.
        Context z3Context = new Context();
        return toZ3Expression(z3Context);

    }

    /**
     * This method returns the translation to the Z3 expression representation
     * of this expression.
     *
     * @return A Z3 expression compatible with this expression.
     */
    public Expr toZ3Expression(Context z3Context) throws Z3Exception {

        // Each case translates its factors recursively with the same Context, checks that Z3
        // returned the expression class the operator needs, and throws Z3Exception naming the
        // operator otherwise.
        switch (this.type) {
            case NOT_BOOL: {
                Expr factor1 = factors[0].toZ3Expression(z3Context);
                if (factor1 instanceof BoolExpr) {
                    return z3Context.mkNot((BoolExpr) factor1);
                } else {
                    throw new Z3Exception("Incompatible factor types: ! requires a boolean expression");
                }
            }
            case DIVIDE_INT: {
                Expr factor1 = factors[0].toZ3Expression(z3Context);
                Expr factor2 = factors[1].toZ3Expression(z3Context);
                if (factor1 instanceof ArithExpr && factor2 instanceof ArithExpr) {
                    return z3Context.mkDiv((ArithExpr) factor1, (ArithExpr) factor2);
                } else {
                    throw new Z3Exception("Incompatible factor types: / requires arithmetic expressions");
                }
            }
            case EQUALS_INT:
            case EQUALS_BOOL: {
                Expr factor1 = factors[0].toZ3Expression(z3Context);
                Expr factor2 = factors[1].toZ3Expression(z3Context);
                // Equality applies to both sorts, so no class check is made here; both kinds map
                // to the same mkEq.
                return z3Context.mkEq(factor1, factor2);
            }
            case NOT_EQUALS_INT:
            case NOT_EQUALS_BOOL: {
                Expr factor1 = factors[0].toZ3Expression(z3Context);
                Expr factor2 = factors[1].toZ3Expression(z3Context);
                // Inequality is emitted as not(eq); fromZ3Expression reads that shape back as a
                // NOT_EQUALS kind.
                return z3Context.mkNot(z3Context.mkEq(factor1, factor2));
            }
            case LESS_EQUAL_INT: {
                Expr factor1 = factors[0].toZ3Expression(z3Context);
                Expr factor2 = factors[1].toZ3Expression(z3Context);
                if (factor1 instanceof ArithExpr && factor2 instanceof ArithExpr) {
                    return z3Context.mkLe((ArithExpr) factor1, (ArithExpr) factor2);
                } else {
                    throw new Z3Exception("Incompatible factor types: <= requires arithmetic expressions");
                }
            }
            case LESS_INT: {
                Expr factor1 = factors[0].toZ3Expression(z3Context);
                Expr factor2 = factors[1].toZ3Expression(z3Context);
                if (factor1 instanceof ArithExpr && factor2 instanceof ArithExpr) {
                    return z3Context.mkLt((ArithExpr) factor1, (ArithExpr) factor2);
                } else {
                    throw new Z3Exception("Incompatible factor types: < requires arithmetic expressions");
                }
            }
            case GREATER_EQUAL_INT: {
                Expr factor1 = factors[0].toZ3Expression(z3Context);
                Expr factor2 = factors[1].toZ3Expression(z3Context);
                if (factor1 instanceof ArithExpr && factor2 instanceof ArithExpr) {
                    return z3Context.mkGe((ArithExpr) factor1, (ArithExpr) factor2);
                } else {
                    throw new Z3Exception("Incompatible factor types: >= requires arithmetic expressions");
                }
            }
            case GREATER_INT: {
                Expr factor1 = factors[0].toZ3Expression(z3Context);
                Expr factor2 = factors[1].toZ3Expression(z3Context);
                if (factor1 instanceof ArithExpr && factor2 instanceof ArithExpr) {
                    return z3Context.mkGt((ArithExpr) factor1, (ArithExpr) factor2);
                } else {
                    throw new Z3Exception("Incompatible factor types: > requires arithmetic expressions");
                }
            }
            case ID: {
                // ID and SYMBOLIC_INT both become integer constants named by idValue, so an ID and
                // a symbolic leaf with the same name denote the same Z3 constant.
                return z3Context.mkIntConst(this.idValue);
            }
            case INT: {
                return z3Context.mkInt(this.intValue);
            }
            case SYMBOLIC_INT: {
                return z3Context.mkIntConst(this.idValue);
            }
            case BOOL: {
                return z3Context.mkBool(this.boolValue);
            }
            // The n-ary kinds pass all factors at once: SUBTRACT_INT(?a, 1, 2) becomes a - 1 - 2
            // in Z3, and any single non-arithmetic factor aborts the whole translation with
            // Z3Exception.
            case ADD_INT: {
                ArithExpr[] arithmeticZ3Factors = new ArithExpr[factors.length];
                for (int i = 0; i < factors.length; i++) {
                    Expr translatedFactor = factors[i].toZ3Expression(z3Context);
                    if (translatedFactor instanceof ArithExpr) {
                        arithmeticZ3Factors[i] = (ArithExpr) translatedFactor;
                    } else {
                        throw new Z3Exception("Incompatible factor types: + requires arithmetic expressions");
                    }
                }
                return z3Context.mkAdd(arithmeticZ3Factors);
            }
            case SUBTRACT_INT: {
                ArithExpr[] arithmeticZ3Factors = new ArithExpr[factors.length];
                for (int i = 0; i < factors.length; i++) {
                    Expr translatedFactor = factors[i].toZ3Expression(z3Context);
                    if (translatedFactor instanceof ArithExpr) {
                        arithmeticZ3Factors[i] = (ArithExpr) translatedFactor;
                    } else {
                        throw new Z3Exception("Incompatible factor types: - requires arithmetic expressions");
                    }
                }
                return z3Context.mkSub(arithmeticZ3Factors);
            }
            case MULTIPLY_INT: {
                ArithExpr[] arithmeticZ3Factors = new ArithExpr[factors.length];
                for (int i = 0; i < factors.length; i++) {
                    Expr translatedFactor = factors[i].toZ3Expression(z3Context);
                    if (translatedFactor instanceof ArithExpr) {
                        arithmeticZ3Factors[i] = (ArithExpr) translatedFactor;
                    } else {
                        throw new Z3Exception("Incompatible factor types: * requires arithmetic expressions");
                    }
                }
                return z3Context.mkMul(arithmeticZ3Factors);
            }
            case AND_BOOL: {
                BoolExpr[] booleanZ3Factors = new BoolExpr[factors.length];
                for (int i = 0; i < factors.length; i++) {
                    Expr translatedFactor = factors[i].toZ3Expression(z3Context);
                    if (translatedFactor instanceof BoolExpr) {
                        booleanZ3Factors[i] = (BoolExpr) translatedFactor;
                    } else {
                        throw new Z3Exception("Incompatible factor types: && requires boolean expressions");
                    }
                }
                return z3Context.mkAnd(booleanZ3Factors);
            }
            case OR_BOOL: {
                BoolExpr[] booleanZ3Factors = new BoolExpr[factors.length];
                for (int i = 0; i < factors.length; i++) {
                    Expr translatedFactor = factors[i].toZ3Expression(z3Context);
                    if (translatedFactor instanceof BoolExpr) {
                        booleanZ3Factors[i] = (BoolExpr) translatedFactor;
                    } else {
                        throw new Z3Exception("Incompatible factor types: || requires boolean expressions");
                    }
                }
                return z3Context.mkOr(booleanZ3Factors);

            }
            default: {
                // NULL, UNINIT and UNDEF have no case above and land here.
                throw new Z3Exception("Invalid type of expression: " + this.type + " cannot be translated to Z3");
            }
        }
    }

    /**
     *
     * @return true if this expression is of boolean type, false otherwise.
     */
    public boolean isBoolExpression() {
        // True for literals and for the kinds whose value is boolean: negation, every comparison
        // and equality, and the connectives. Names, numbers, arithmetic and NULL, UNINIT, UNDEF
        // yield false, including SYMBOLIC_INT leaves that stand for boolean Z3 constants.
        switch (this.type) {
            case NOT_BOOL:
            case EQUALS_INT:
            case NOT_EQUALS_INT:
            case LESS_EQUAL_INT:
            case LESS_INT:
            case GREATER_EQUAL_INT:
            case GREATER_INT:
            case EQUALS_BOOL:
            case NOT_EQUALS_BOOL:
            case BOOL:
            case AND_BOOL:
            case OR_BOOL:
                return true;
        }
        return false;
    }

    /**
     * Only this node's own factor array is reordered; nested factors keep their order. Subtraction
     * and division are not listed, so their operands stay in place. A factor counts as symbolic
     * only when it is itself a SYMBOLIC_INT leaf, not when it merely contains one.
     */
    public void sortBySymbolic() {
        //Moves symbolic factors ahead of non-symbolic ones; relational expressions
        //are flipped so that a symbolic factor comes first
        switch (this.type) {
            case EQUALS_INT:
            case NOT_EQUALS_INT:
            case EQUALS_BOOL:
            case NOT_EQUALS_BOOL:
            case ADD_INT:
            case MULTIPLY_INT:
            case AND_BOOL:
            case OR_BOOL:

                // Each symbolic factor trades places with the first non-symbolic factor before it.
                // Trace [3, ?x, 4, ?y]: i=1 swaps with index 0 giving [?x, 3, 4, ?y]; i=3 swaps
                // with index 1 giving [?x, ?y, 4, 3]. Non-symbolic factors may change their
                // relative order.
                for (int i = 1; i < factors.length; i++) {
                    if (factors[i].getType().equals(ExpressionType.SYMBOLIC_INT)) {
                        int swapIndex = firstNonSymbolicIndex(factors, i);
                        if (swapIndex != -1) {
                            Expression temp = factors[swapIndex];
                            factors[swapIndex] = factors[i];
                            factors[i] = temp;
                        }
                    }
                }
                break;
            case LESS_EQUAL_INT:
            case LESS_INT:
            case GREATER_EQUAL_INT:
            case GREATER_INT:
                // Comparisons have exactly two factors and are not symmetric, so they are flipped
                // with the relation mirrored instead of swapped freely.
                sortRelationalFactors();
                break;
            default:
        }
    }

    /**
     * Scans positions 0 to limit-1 and returns the first that is not a SYMBOLIC_INT leaf, or -1
     * when all are symbolic, in which case the caller leaves the factor where it is.
     */
    private int firstNonSymbolicIndex(Expression[] factors, int limit) {
        for (int i = 0; i < limit; i++) {
            if (!factors[i].getType().equals(ExpressionType.SYMBOLIC_INT)) {
                return i;
            }
        }
        return -1;
    }

    private void sortRelationalFactors() {
        // Flips only when the symbolic leaf is second and the first is not one; two symbolic or
        // two non-symbolic factors stay put.
        if (!(factors[0].getType().equals(ExpressionType.SYMBOLIC_INT)) && (factors[1].getType().equals(ExpressionType.SYMBOLIC_INT))) {
            Expression temp = factors[0];
            factors[0] = factors[1];
            factors[1] = temp;
            //Then rename relation type accordingly
            switch (this.type) {
                case LESS_EQUAL_INT:
                    this.type = ExpressionType.GREATER_EQUAL_INT;
                    break;
                case LESS_INT:
                    this.type = ExpressionType.GREATER_INT;
                    break;
                case GREATER_EQUAL_INT:
                    this.type = ExpressionType.LESS_EQUAL_INT;
                    break;
                case GREATER_INT:
                    this.type = ExpressionType.LESS_INT;
                    break;
            }
        }
    }

    /**
     * Deep copy: every factor is copied recursively, so reordering or setting values on the copy
     * leaves this tree untouched. All three payload fields are copied whatever the kind, so equals
     * and hashCode see the same values in both.
     */
    public Expression copy() {
        Expression[] copiedFactors = null;
        // Leaf expressions have no factors
        if (this.factors != null) {
            copiedFactors = new Expression[this.factors.length];
            for (int i = 0; i < this.factors.length; i++) {
                copiedFactors[i] = factors[i].copy();
            }
        }
        // Goes through the checking constructor; leaves pass null factors, which their kinds
        // allow.
        Expression copy = new Expression(this.type, copiedFactors);
        copy.setBoolValue(this.boolValue);
        copy.setIntValue(this.intValue);
        copy.setIdValue(this.idValue);
        return copy;
    }

    /**
     * One list is shared through the whole walk so that each name counts once: ?x + ?x * ?y gives
     * 2, since the second ?x is already listed.
     */
    public int countDifferentSymbolicVariables() {
        List<String> nameRegistry = Lists.newArrayList();
        return countSymbolicVariablesWithRegister(nameRegistry);
    }

    private int countSymbolicVariablesWithRegister(List<String> registry) {
        // This function registers all the elements of a Symbolic type that it has
        // met until now with this expression tree.
        switch (this.type) {
            case ID:
            case INT:
            case BOOL:
            case NULL:
            case UNINIT:
            case UNDEF: {
                return 0;
            }
            case SYMBOLIC_INT: {
                // Names already in the shared list count zero, so repeats anywhere in the tree are
                // counted once.
                if (registry.contains(this.getIdValue())) {
                    return 0;
                } else {
                    registry.add(idValue);
                    return 1;
                }
            }
            // Operators sum the counts of their factors, left to right, all adding to the same
            // list.
            default: {
                int partialCount = 0;
                for (int i = 0; i < factors.length; i++) {
                    partialCount += factors[i].countSymbolicVariablesWithRegister(registry);
                }
                return partialCount;
            }
        }
    }

    /**
     * Depth-first, left to right, returning the first SYMBOLIC_INT name met, or null when there is
     * none; for LESS_INT(3 + ?y, ?x) it returns y.
     */
    public String getFirstSymbolicVariable() {
        switch (this.type) {
            case ID:
            case INT:
            case BOOL:
            case NULL:
            case UNINIT:
            case UNDEF: {
                return null;
            }
            case SYMBOLIC_INT: {
                return this.idValue;
            }
            default: {
                String foundVariableName;
                for (int i = 0; i < factors.length; i++) {
                    foundVariableName = factors[i].getFirstSymbolicVariable();
                    if (foundVariableName != null) {
                        return foundVariableName;
                    }
                }
                return null;
            }
        }
    }

    /**
     * Walks the whole tree through the counting method; a count above zero means at least one
     * symbolic leaf.
     */
    public boolean containsAnySymbolicVariable() {
        return (countDifferentSymbolicVariables() > 0);
    }

    public boolean containsSymbolicVariable(String name) {
        // This function returns true if the symbolic variable is present in the parse 
        // tree below this expression.
        switch (this.type) {
            case ID:
            case INT:
            case BOOL:
            case NULL:
            case UNINIT:
            case UNDEF: {
                return false;
            }
            case SYMBOLIC_INT: {
                // Matches by name only among SYMBOLIC_INT leaves; an ID leaf with the same name
                // does not count.
                if (this.idValue.equals(name)) {
                    return true;
                } else {
                    return false;
                }
            }
            // Stops at the first factor whose subtree holds the name.
            default: {
                for (int i = 0; i < factors.length; i++) {
                    boolean variableNameFound = factors[i].containsSymbolicVariable(name);
                    if (variableNameFound) {
                        return true;
                    }
                }
                return false;
            }
        }
    }

    /**
     * Readable form: ? marks symbolic names, operators use C-like symbols, and only NOT_BOOL wraps
     * its operand in parentheses; other nested factors print without them, unlike toKILString.
     */
    @Override
    public String toString() {

        String prettyPrint = "";
        int i;

        switch (type) {

            case NOT_BOOL:
                prettyPrint += "!(";
                prettyPrint += factors[0].toString();
                prettyPrint += ")";
                break;
            case DIVIDE_INT:
                prettyPrint += factors[0].toString();
                prettyPrint += " / ";
                prettyPrint += factors[1].toString();
                break;
            case EQUALS_INT:
            case EQUALS_BOOL:
                prettyPrint += factors[0].toString();
                prettyPrint += " == ";
                prettyPrint += factors[1].toString();
                break;
            case NOT_EQUALS_INT:
            case NOT_EQUALS_BOOL:
                prettyPrint += factors[0].toString();
                prettyPrint += " != ";
                prettyPrint += factors[1].toString();
                break;
            case LESS_EQUAL_INT:
                prettyPrint += factors[0].toString();
                prettyPrint += " <= ";
                prettyPrint += factors[1].toString();
                break;
            case LESS_INT:
                prettyPrint += factors[0].toString();
                prettyPrint += " < ";
                prettyPrint += factors[1].toString();
                break;
            case GREATER_EQUAL_INT:
                prettyPrint += factors[0].toString();
                prettyPrint += " >= ";
                prettyPrint += factors[1].toString();
                break;
            case GREATER_INT:
                prettyPrint += factors[0].toString();
                prettyPrint += " > ";
                prettyPrint += factors[1].toString();
                break;
            case ID:
                prettyPrint += this.idValue;
                break;
            case INT:
                prettyPrint += this.intValue;
                break;
            case SYMBOLIC_INT:
                prettyPrint += "?" + this.idValue;
                break;
            case BOOL:
                prettyPrint += this.boolValue;
                break;
            case NULL:
                prettyPrint += "null";
                break;
            case UNINIT:
                prettyPrint += "uninit";
                break;
            case UNDEF:
                prettyPrint += "undef";
                break;
            case ADD_INT:
                for (i = 0; i < factors.length - 1; i++) {
                    prettyPrint += factors[i].toString();
                    prettyPrint += " + ";
                }
                prettyPrint += factors[factors.length - 1].toString();
                break;

            case SUBTRACT_INT:
                for (i = 0; i < factors.length - 1; i++) {
                    prettyPrint += factors[i].toString();
                    prettyPrint += " - ";
                }
                prettyPrint += factors[factors.length - 1].toString();
                break;

            case MULTIPLY_INT:
                for (i = 0; i < factors.length - 1; i++) {
                    prettyPrint += factors[i].toString();
                    prettyPrint += " * ";
                }
                prettyPrint += factors[factors.length - 1].toString();
                break;

            case AND_BOOL:
                for (i = 0; i < factors.length - 1; i++) {
                    prettyPrint += factors[i].toString();
                    prettyPrint += " && ";
                }
                prettyPrint += factors[factors.length - 1].toString();
                break;

            case OR_BOOL:
                for (i = 0; i < factors.length - 1; i++) {
                    prettyPrint += factors[i].toString();
                    prettyPrint += " || ";
                }
                prettyPrint += factors[factors.length - 1].toString();
                break;

            // Kinds not handled print an error and give an empty string.
            default:
                System.err.println("ERROR: Unidentified type of expression");
                break;
        }

        return prettyPrint;

    }

    /**
     * Two nodes are equal when their kinds match and their payload or factors match by the rule of
     * that kind; mirrored comparisons have different kinds, so ?x > 5 does not equal 5 < ?x.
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
        final Expression other = (Expression) obj;
        if (this.type != other.type) {
            return false;
        }
        switch (this.type) {
            // Kinds whose operand order matters compare factor by factor in position.
            case NOT_BOOL:
            case DIVIDE_INT:
            case LESS_EQUAL_INT:
            case LESS_INT:
            case GREATER_EQUAL_INT:
            case GREATER_INT:
            case SUBTRACT_INT: {
                if (this.factors.length != other.factors.length) {
                    return false;
                }
                for (int i = 0; i < this.factors.length; i++) {
                    if (!this.factors[i].equals(other.factors[i])) {
                        return false;
                    }
                }
                return true;
            }
            case EQUALS_INT:
            case NOT_EQUALS_INT:
            case EQUALS_BOOL:
            case NOT_EQUALS_BOOL:
            case ADD_INT:
            case MULTIPLY_INT:
            case AND_BOOL:
            case OR_BOOL: {
                // Commutative kinds compare without regard to order: each factor of this
                // expression must equal its own, not yet matched factor of the other.
                if (this.factors.length != other.factors.length) {
                    return false;
                }
                // matched marks factors of the other node already used, so duplicates must pair
                // one for one: [?x, ?x, 1] against [?x, 1, 1] fails, because the second ?x finds
                // only the used ?x and two 1s.
                boolean[] matched = new boolean[other.factors.length];
                for (Expression thisFactor : this.factors) {
                    boolean equalFound = false;
                    for (int j = 0; j < other.factors.length; j++) {
                        if (!matched[j] && thisFactor.equals(other.factors[j])) {
                            equalFound = matched[j] = true;
                            break;
                        }
                    }
                    if (!equalFound) {
                        return false;
                    }
                }
                return true;
            }
            case ID:
            case SYMBOLIC_INT: {
                // Name leaves compare by name only; ID and SYMBOLIC_INT with one name already
                // differ by kind.
                return this.idValue.equals(other.idValue);
            }
            case INT: {
                // Value leaves compare only the payload of their kind.
                return this.intValue == other.intValue;
            }
            case BOOL: {
                return this.boolValue == other.boolValue;
            }
            case NULL:
            case UNINIT:
            case UNDEF: {
                // These kinds carry no payload, so matching kinds suffice.
                return true;
            }
            default: {
                return false;
            }
        }
    }

    /**
     * Mixes kind, factors and all payload fields in a multiply-by-89 chain; int overflow wraps
     * around as Java arithmetic does.
     */
    @Override
    public int hashCode() {
        int hash = 5;
        hash = 89 * hash + Objects.hashCode(this.type);
        // Summed, so that commutative kinds hash their factors in any order alike.
        hash = 89 * hash + (this.factors == null ? 0 : Arrays.stream(this.factors).mapToInt(Objects::hashCode).sum());
        hash = 89 * hash + this.intValue;
        hash = 89 * hash + (this.boolValue ? 1 : 0);
        hash = 89 * hash + Objects.hashCode(this.idValue);
        return hash;
    }

    /**
     * Returns this node when it is a SYMBOLIC_INT leaf; for an operator it returns the first
     * direct factor whose subtree holds one, which is that factor itself rather than the leaf
     * inside it; other leaves give null.
     */
    public Expression findSymbolicVariable() {

        if (this.getType().equals(ExpressionType.SYMBOLIC_INT)) {
            return this;
        }
        if (this.getType().equals(ExpressionType.ADD_INT)
                || this.getType().equals(ExpressionType.AND_BOOL)
                || this.getType().equals(ExpressionType.DIVIDE_INT)
                || this.getType().equals(ExpressionType.EQUALS_BOOL)
                || this.getType().equals(ExpressionType.EQUALS_INT)
                || this.getType().equals(ExpressionType.GREATER_EQUAL_INT)
                || this.getType().equals(ExpressionType.GREATER_INT)
                || this.getType().equals(ExpressionType.LESS_EQUAL_INT)
                || this.getType().equals(ExpressionType.LESS_INT)
                || this.getType().equals(ExpressionType.MULTIPLY_INT)
                || this.getType().equals(ExpressionType.NOT_BOOL)
                || this.getType().equals(ExpressionType.NOT_EQUALS_BOOL)
                || this.getType().equals(ExpressionType.NOT_EQUALS_INT)
                || this.getType().equals(ExpressionType.OR_BOOL)
                || this.getType().equals(ExpressionType.SUBTRACT_INT)) {

            // Example: for ADD_INT(3, MULTIPLY_INT(2, ?x)) the MULTIPLY_INT node is returned,
            // since its own search finds ?x; 3 gives null and is passed over.
            for (Expression e : this.getFactors()) {
                if (e.findSymbolicVariable() != null) {
                    return e;
                }
            }
        }

        // Reached by non-symbolic leaves and by operators without any symbolic leaf beneath them.
        return null;
    }
}
