/*
 * Turns a text expression into a simplified Z3 expression through three entry points that differ
 * only in the parser and scanner they pair. Each one builds its parser with a null argument, sets
 * a scanner over a StringReader of the input as the parser's scanner, parses, casts the result's
 * value to Expr and asks Z3 to simplify it. Every failure is printed to standard output and
 * reported as a null return, so callers must check for null before using the result.
 */
package landezo;

import com.microsoft.z3.Expr;
import com.microsoft.z3.Z3Exception;

import java.io.StringReader;

public class LandeZo {

    public static Expr parseAndSimplifyPathCondition(String textExpression) {

        Expr z3Expression;
        try {
            PathConditionParser parser = new PathConditionParser(null);
            StringReader pathConditionBuffer = new StringReader(textExpression);
            PathConditionScanner scanner = new PathConditionScanner(pathConditionBuffer);
            parser.scanner = scanner;
            // The parse result carries the built tree in its value field; if that value is not an
            // Expr, the cast throws ClassCastException, which lands in the generic catch below.
            z3Expression = (Expr) parser.parse().value;

            return z3Expression.simplify();
        } catch (Z3Exception ex) {
            System.out.println("Exception rose when trying to access Z3 capabilities");
            return null;
        } catch (Exception ex) {
            System.out.println("Unidentified exception produced by Z3 library");
            System.out.println(ex.getMessage());
            ex.printStackTrace();
            return null;
        }
    }

    public static Expr parseAndSimplifyStructPathCondition(String textExpression) {

        Expr z3Expression;
        try {
            StructPathConditionParser parser = new StructPathConditionParser(null);
            StringReader pathConditionBuffer = new StringReader(textExpression);
            // This entry point pairs its parser with KScanner instead of a scanner named after the
            // parser, as the other two do.
            KScanner scanner = new KScanner(pathConditionBuffer);
            parser.scanner = scanner;
            z3Expression = (Expr) parser.parse().value;

            return z3Expression.simplify();

        } catch (Z3Exception ex) {
            System.out.println("Exception rose when trying to access Z3 capabilities");
            return null;
        } catch (Exception ex) {
            System.out.println("Unidentified exception produced by Z3 library");
            System.out.println(ex.getMessage());
            ex.printStackTrace();
            return null;
        }
    }

    public static Expr parseAndSimplifyExpression(String textExpression) {

        Expr z3Expression;
        try {
            ExpressionParser parser = new ExpressionParser(null);
            StringReader expressionBuffer = new StringReader(textExpression);
            ExpressionScanner scanner = new ExpressionScanner(expressionBuffer);
            parser.scanner = scanner;
            z3Expression = (Expr) parser.parse().value;

            return z3Expression.simplify();
        } catch (Z3Exception ex) {
            System.out.println("Exception rose when trying to access Z3 capabilities");
            return null;
        } catch (Exception ex) {
            System.out.println("Unidentified exception produced by Z3 library");
            System.out.println(ex.getMessage());
            ex.printStackTrace();
            return null;
        }
    }

}
