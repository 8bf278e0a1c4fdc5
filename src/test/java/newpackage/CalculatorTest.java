/*
 * Drives the calculator MIDlet end to end inside MicroEmulator's headless host. One class-wide
 * start launches it, and the numbered jobs run in name order against that same instance, so the
 * selected key, the last answer and the shown screen carry from one job to the next. Helpers press
 * raw key codes on the canvas, walk the keypad selection to a label, fire commands by label
 * through the host and fill form text fields. They also poll the display until the expected screen
 * appears.
 */
package newpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * The jobs, in order, through the MIDlet running in MicroEmulator's headless host, driven by the
 * keys and commands the host hands on.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CalculatorTest {

    /**
     * Keypad labels in row order, four per row, so the label at index i sits at row i / 4, column
     * i % 4; "=" at index 19 is row 4, column 3, the starting selection.
     */
    static final String[] KEYS = {"<--", "-->", "Del", "+", "Sin", "Cos", "Tan", "-", "Rad", "SQR", "Pow", "*",
        "Deg", "F^1", "F^2", "/", "Exp", ".", "Ans", "="};
    /**
     * Key codes sent to the canvas; SELECT on the expression row opens the input form, and
     * RIGHT_SOFT turns the expression back into "0", as job04 checks.
     */
    static final int SELECT = -5, DOWN = -2, RIGHT = -4, RIGHT_SOFT = -7;
    static CalculatorUI ui;
    static ExpressionCanvas canvas;
    /** The selected key, as the canvas moves it; the expression line is row -1. */
    static int row = 4, column = 3;
    /**
     * The alert last returned by alert; await skips it, so a dismissed alert that is still current
     * is not taken for a new one.
     */
    static Alert lastAlert;

    @BeforeClass
    public static void start() {
        // Uses an in-memory record store and the system class loader, so the MIDlet class comes
        // from the test's own loader and the cast below and direct field reads work.
        Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system", "newpackage.CalculatorUI"});
        ui = (CalculatorUI) MIDletBridge.getCurrentMIDlet();
        // The canvas may not be current yet when main returns, so this polls for it.
        canvas = (ExpressionCanvas) await(ExpressionCanvas.class);
    }

    @After
    public void backToKeypad() {
        // Each job starts from the keypad, whatever form, list or alert the previous one left; row
        // and column are not reset, so they must keep matching the canvas across jobs.
        ui.display.setCurrent(canvas);
        await(ExpressionCanvas.class);
    }

    static Displayable await(Class type) {
        // Polls for up to five seconds, yielding between reads; a timeout fails naming the type
        // wanted and the screen actually current.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.yield()) {
            Displayable current = ui.display.getCurrent();
            if (type.isInstance(current) && current != lastAlert) {
                return current;
            }
        }
        throw new AssertionError("no " + type.getName() + " but " + ui.display.getCurrent());
    }

    static String alert(AlertType type) {
        lastAlert = (Alert) await(Alert.class);
        // The alert text is the failure message, so a wrong type shows what the calculator said;
        // alert(null) expects an alert with no type.
        assertSame(lastAlert.getString(), type, lastAlert.getType());
        return lastAlert.getString();
    }

    static void press(int... keys) {
        for (int key : keys) {
            canvas.keyPressed(key);
        }
    }

    static void select(int toRow, int toColumn) {
        // Rows cycle 4, -1, 0 … 4 on DOWN and columns cycle 0 … 3, 0 on RIGHT, mirroring the
        // canvas; from row 4, column 3, "Sin" (row 1, column 0) takes three DOWN and one RIGHT. If
        // the canvas moved differently the tracked position would drift and later keys would hit
        // the wrong label.
        for (; row != toRow; row = row == 4 ? -1 : row + 1) {
            press(DOWN);
        }
        for (; column != toColumn; column = (column + 1) % 4) {
            press(RIGHT);
        }
        press(SELECT);
    }

    /** Digits, brackets and keypad labels, as a user types them. */
    static void type(String... keys) {
        for (String key : keys) {
            int index = Arrays.asList(KEYS).indexOf(key);
            if (index >= 0) {
                select(index / 4, index % 4);
            } else {
                for (int i = 0; i < key.length(); i++) {
                    char c = key.charAt(i);
                    // Other strings are typed character by character as key codes, with the star
                    // and pound keys standing for the brackets, so "(2" presses '*' then '2'.
                    press(c == '(' ? '*' : c == ')' ? '#' : c);
                }
            }
        }
    }

    static DisplayAccess host() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static void command(String label) {
        Displayable current = ui.display.getCurrent();
        // The host's view of the current screen lists its commands; the first one whose label
        // matches is fired at the current displayable, as a soft-key press would be.
        Vector commands = host().getCurrentUI().getCommandsUI();
        for (int i = 0; i < commands.size(); i++) {
            Command command = ((CommandUI) commands.elementAt(i)).getCommand();
            if (command.getLabel().equals(label)) {
                host().commandAction(command, current);
                return;
            }
        }
        throw new AssertionError("no command " + label);
    }

    /** Types text in the "Input expression:" form, as a user edits the expression line. */
    static void enter(String text) {
        // Keeping the current column means only DOWN presses are needed to reach the expression
        // row.
        select(-1, column);
        Form form = (Form) await(Form.class);
        assertEquals("Input expression:", form.getTitle());
        ((TextField) form.get(0)).setString(text);
        command("DONE");
        await(ExpressionCanvas.class);
    }

    static Form form(String key, String title) {
        type(key);
        Form form = (Form) await(Form.class);
        assertEquals(title, form.getTitle());
        return form;
    }

    /**
     * Sets consecutive text fields from item index first onward; an empty string leaves a field
     * blank, which job06 uses to trigger the missing-value error.
     */
    static void fill(Form form, int first, String... values) {
        for (int i = 0; i < values.length; i++) {
            ((TextField) form.get(first + i)).setString(values[i]);
        }
    }

    static String text(Form form, int item) {
        return ((TextField) form.get(item)).getString();
    }

    /** The pixels of the lines above the keys: the answer and the expression. */
    static int[] paintTop() {
        // Two default-font lines tall, covering the answer and the expression; the whole canvas is
        // painted off-screen but only those rows are read back.
        int width = canvas.getWidth(), height = 2 * Font.getDefaultFont().getHeight();
        Image image = Image.createImage(width, canvas.getHeight());
        canvas.paint(image.getGraphics());
        int[] pixels = new int[width * height];
        image.getRGB(pixels, 0, width, 0, 0, width, height);
        return pixels;
    }

    @Test
    public void job01StartShowsKeypadWithEqualsSelected() {
        assertEquals("0", canvas.expression);
        // Equals is selected at start, so SELECT here evaluates the typed 2.
        press('2', SELECT);
        assertEquals("2.0", alert(AlertType.INFO));
    }

    @Test
    public void job02KeysTypeTheExpression() {
        type("1", "+", "(2", "-", "3)", "*", "4", "/", "Sin", "Cos", "Tan", "Rad", "Deg", "SQR", "Pow", "Exp", ".", "Ans");
        // The expected text shows what each function key inserts, for example SQR as "sqrt(", Pow
        // as "^(" and Exp as "*10^(".
        assertEquals("1+(2-3)*4/Sin(Cos(Tan(Rad(Deg(sqrt(^(*10^(.Ans", canvas.expression);
    }

    @Test
    public void job03EqualsShowsTheValueOrTheError() {
        enter("0");
        type("2", "+", "3", "*", "4", "=");
        assertEquals("14.0", alert(AlertType.INFO));
        // A successful evaluation resets the expression to "0", while the error below keeps the
        // faulty text.
        assertEquals("0", canvas.expression);
        type("2)", "=");
        assertEquals("Bracket not valid", alert(AlertType.ERROR));
        assertEquals("2)", canvas.expression);
        enter("0");
        // Pow opens a bracket that ")" closes: 4^(0.5) = 2 and 2^(-1) = 0.5.
        type("4", "Pow", "0", ".", "5)", "=");
        assertEquals("2.0", alert(AlertType.INFO));
        type("2", "Pow", "-", "1)", "=");
        assertEquals("0.5", alert(AlertType.INFO));
    }

    @Test
    public void job04DeleteAndScroll() {
        enter("12");
        type("Del");
        assertEquals("1", canvas.expression);
        press(RIGHT_SOFT);
        assertEquals("0", canvas.expression);
        enter("1234567890123456789012345678901234567890");
        paintTop(); // as the host's screen does before the next key
        type("<--");
        int[] left = paintTop();
        type("-->");
        // Scrolling right must change the painted top lines, and scrolling back left must restore
        // them exactly.
        assertFalse(Arrays.equals(left, paintTop()));
        type("<--");
        assertTrue(Arrays.equals(left, paintTop()));
    }

    @Test
    public void job05InputFormPutsTheTextBack() {
        enter("7*(6)");
        assertEquals("7*(6)", canvas.expression);
        type("=");
        assertEquals("42.0", alert(AlertType.INFO));
    }

    @Test
    public void job06QuadraticAndImaginaryRoots() {
        Form form = form("F^2", "F^2");
        // Coefficients 1, -3, 2 go into items 1 to 3, and the roots of x² - 3x + 2 come back in
        // items 4 and 5.
        fill(form, 1, "1", "-3", "2");
        command("Evaluate!");
        assertEquals("2.0", text(form, 4));
        assertEquals("1.0", text(form, 5));
        fill(form, 1, "1", "2", "3");
        command("Evaluate!");
        assertEquals("x1 and x2 are imaginary number", alert(AlertType.ERROR));
        // Dismissing through the host returns to the same form, whose other fields keep the values
        // filled above.
        host().commandAction(Alert.DISMISS_COMMAND, lastAlert);
        await(Form.class);
        fill(form, 3, "");
        command("Evaluate!");
        assertEquals("Enter a number for every value", alert(AlertType.ERROR));
    }

    @Test
    public void job07LinearTwoAndThreeVariables() {
        type("F^1");
        List list = (List) await(List.class);
        assertEquals("Linear Equation Type:", list.getTitle());
        // SELECT on the list takes its default first entry, the two-variable form.
        host().keyPressed(SELECT);
        Form form = (Form) await(Form.class);
        assertEquals("F^1-2V", form.getTitle());
        // Six values from item 2, laid out like the three-variable case below as x + y = 3 and x -
        // y = 1, give x = 2 and y = 1 in items 8 and 9.
        fill(form, 2, "1", "1", "3", "1", "-1", "1");
        command("Evaluate!");
        assertEquals("2.0", text(form, 8));
        assertEquals("1.0", text(form, 9));

        type("F^1");
        list = (List) await(List.class);
        list.setSelectedIndex(1, true);
        host().keyPressed(SELECT);
        form = (Form) await(Form.class);
        assertEquals("F^1-3V", form.getTitle());
        // x + y + z = 6, 2y + 5z = -4, 2x + 5y - z = 27: x = 5, y = 3, z = -2
        fill(form, 3, "1", "1", "1", "6", "0", "2", "5", "-4", "2", "5", "-1", "27");
        command("Evaluate!");
        assertEquals("5.0", text(form, 15));
        assertEquals("3.0", text(form, 16));
        assertEquals("-2.0", text(form, 17));
    }

    @Test
    public void job08HelpThenBackToTheForm() {
        Form form = form("F^2", "F^2");
        command("Help");
        // Help opens an alert with no type whose text begins with the key legend.
        assertTrue(alert(null).startsWith("*=opening bracket"));
        host().commandAction(Alert.DISMISS_COMMAND, lastAlert);
        assertSame(form, await(Form.class));
    }

    @Test
    public void job09BackFromFormAndList() {
        form("F^2", "F^2");
        command("Back");
        await(ExpressionCanvas.class);
        type("F^1");
        await(List.class);
        command("Back");
        await(ExpressionCanvas.class);
    }

    @Test
    public void job10AnsIsTheLastAnswer() {
        enter("0");
        type("5", "+", "1", "=");
        assertEquals("6.0", alert(AlertType.INFO));
        type("Ans", "*", "2", "=");
        assertEquals("12.0", alert(AlertType.INFO));
        type("2", "-", "20", "=");
        assertEquals("-18.0", alert(AlertType.INFO));
        // With Ans = -18: 3*Ans + sqrt(Ans*Ans) = -54 + 18 = -36; the ")" closes the bracket that
        // SQR opened.
        type("3", "*", "Ans", "+", "SQR", "Ans", "*", "Ans", ")", "=");
        assertEquals("-36.0", alert(AlertType.INFO));
    }

    @Test
    public void job11Factorial() {
        // Factorial binds before multiplication: 2 + 3! * 2 = 2 + 6 * 2 = 14.
        enter("2+3!*2");
        type("=");
        assertEquals("14.0", alert(AlertType.INFO));
    }

    @Test
    public void job12ExitQuits() {
        command("Exit");
        // Runs last by name order, since the MIDlet is gone afterwards; passes once the bridge
        // reports a different current MIDlet and fails after five seconds.
        for (long end = System.currentTimeMillis() + 5000; MIDletBridge.getCurrentMIDlet() == ui; Thread.yield()) {
            assertTrue("still running", System.currentTimeMillis() < end);
        }
    }
}
