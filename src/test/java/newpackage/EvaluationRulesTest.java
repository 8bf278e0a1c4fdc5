/*
 * Checks the evaluator without the UI by chaining tokenize, toPostfix and evaluate as "=" does.
 * Each check asserts either a value within 1e-9 or the exact exception message.
 */
package newpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/** The rules behind "=", through the same calls the keypad makes. */
public class EvaluationRulesTest {

    static double evaluate(String expression) throws Exception {
        return PostfixEvaluator.evaluate(PostfixEvaluator.toPostfix(Tokenizer.tokenize(expression)));
    }

    static void assertValue(double expected, String expression) throws Exception {
        assertEquals(expression, expected, evaluate(expression), 1e-9);
    }

    static void assertError(String message, String expression) {
        try {
            // fail throws an AssertionError, which is not an Exception, so it escapes the catch
            // and an expression that evaluates without error fails the test.
            fail(expression + " gave " + evaluate(expression));
        } catch (Exception e) {
            assertEquals(expression, message, e.getMessage());
        }
    }

    @Test
    public void precedenceAndGrouping() throws Exception {
        assertValue(14, "2+3*4");
        assertValue(20, "(2+3)*4");
        assertValue(3, "8-3-2");
        assertValue(2, "8/2/2");
        assertValue(18, "2*3^2");
        // Power groups from the right: 2^(3^2) = 512, not (2^3)^2 = 64, while - and / group from
        // the left.
        assertValue(512, "2^3^2");
    }

    @Test
    public void signs() throws Exception {
        assertValue(2, "-3+5");
        assertValue(-6, "2*-3");
        assertValue(-5, "-(2+3)");
        assertValue(1, "2^(-1+1)");
    }

    @Test
    public void functions() throws Exception {
        assertValue(1, "Sin(Rad(90))");
        assertValue(1, "Cos(0)");
        assertValue(1, "Tan(Rad(45))");
        assertValue(180, "Deg(Rad(180))");
        assertValue(7, "3+sqrt(16)");
    }

    @Test
    public void factorial() throws Exception {
        assertValue(24, "4!");
        assertValue(1, "0!");
        assertValue(6, "(1+2)!");
        // Factorial binds tighter than power: (3!)^2 = 36; a leading ! throws with no message.
        assertValue(36, "3!^2");
        assertError(null, "!3");
    }

    @Test
    public void bracketAndSyntaxErrors() {
        assertError("Bracket not valid", "(2))");
        assertError("Syntax Error", "2++3");
        assertError("Syntax Error", ".5");
        // Messages are compared exactly, and a trailing operator reports a lower-case "error".
        assertError("Syntax error", "2+");
        assertError("Syntax Error", "()");
        assertError("Unknown Unary Operator: Log", "Log(2)");
    }
}
