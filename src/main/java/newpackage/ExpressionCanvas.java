/*
 * Draws the calculator screen and turns key presses into edits of the expression string. The
 * screen shows the last answer, the expression being typed and a 5x4 grid of key labels. A
 * selection (selectedRow, selectedColumn) moves over the grid, with row -1 standing for the
 * expression line itself, and the select key acts on whatever is selected. Editing the expression
 * and the equation keys hand over to forms on the owning CalculatorUI, whose DONE command writes
 * back into expression. The "=" key substitutes the last answer, evaluates through Tokenizer and
 * PostfixEvaluator, and stores the result in answer for the top line.
 */
package newpackage;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class ExpressionCanvas extends Canvas {

    private CalculatorUI ui;
    String expression;
    /**
     * Indexed [row][column] like the selection; keyPressed picks actions by position, and only the
     * operator, Sin/Cos/Tan and Rad/Deg labels are appended as text.
     */
    private String keyLabels[][] = {{"<--", "-->", "Del", "+"},
                                    {"Sin", "Cos", "Tan", "-"},
                                    {"Rad", "SQR", "Pow", "*"},
                                    {"Deg", "F^1", "F^2", "/"},
                                    {"Exp", " . ", "Ans", "="}};
    private double answer;
    private Font font = Font.getDefaultFont();
    /**
     * The selection starts on the "=" key; row -1 selects the expression line, which paint then
     * greys out.
     */
    private int selectedColumn = 3;
    private int selectedRow = 4;
    /**
     * Indexed by key code minus one, so codes 1 to 4 give the column and row steps for up, down,
     * left and right.
     */
    private int directions[][] = {{0, -1}, {0, 1}, {-1, 0}, {1, 0}};
    /**
     * scrollOffset is how many pixels the expression is shifted right, kept between 0 and
     * maxScroll+charWidth by keyPressed.
     */
    private int scrollOffset = 0,maxScroll,charWidth;

    public ExpressionCanvas(String expression, double anserwer, CalculatorUI ui) {
        this.expression = new String(expression);
        this.answer = 0;
        this.ui = ui;
    }

    public final void paint(Graphics g) {
        if (expression.length() == 0){//Prevent ArithmeticException
            charWidth = 8;
        }
        else{ 
            // Average width per character, used as the scroll step and as a right-hand margin.
            charWidth = font.stringWidth(expression) / expression.length();//Size of each character
        }    
        // With a 240-pixel screen, 300-pixel text and charWidth 10, maxScroll is 70, so
        // scrollOffset may reach 80 and the text's left edge lands at 240-10+80-300 = 10.
        maxScroll = font.stringWidth(expression) - getWidth()+charWidth;//Set the max-scroll for the input term
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0, 0, 0);
        // The expression is drawn right-aligned with its bottom at two font heights. A larger
        // scrollOffset shifts it right to reveal its start.
        int y = font.getHeight();//font height
        g.drawString("Ans = " + this.answer, 2, 1, 0);
        if (selectedRow == -1) {
            g.setGrayScale(200);
        }
        //Draw input term on screen
        g.drawString(expression,getWidth()-charWidth+scrollOffset, y << 1, Graphics.BOTTOM | Graphics.RIGHT);
        g.setGrayScale(0);
        g.drawLine(0, y + 4 + y, getWidth(), y + 4 + y);
        for (int j = 0; j < 5; j++) {//loop row
            for (int i = 0; i < 4; i++) {//loop column
                g.setColor(10, 180, 200);
                // The scroll-left key is dimmed once fully scrolled or when the text already fits,
                // and the scroll-right key when nothing is scrolled.
                if ((i == 0 && j == 0 && (scrollOffset >= maxScroll+charWidth || font.stringWidth(expression) < getWidth()-charWidth)) || (i == 1 && j == 0 && scrollOffset == 0)) {
                    g.setColor(10, 150, 150);
                }
                if (i == selectedColumn && j == selectedRow) {
                    g.setColor(255, 100, 100);
                }
                //Draw buttons
                g.drawString(keyLabels[j][i], gridCoordinate(i + 1, 26, 4, getWidth(), 5) + 2, y + y + gridCoordinate(j + 1, y, 5, getHeight() - y - y, 10), 0);
            }
        }
    }

    protected final void keyPressed(int key) {
        int selector = Math.abs(key);//Key codes may be negative

        // A lone "0" is a placeholder, so clearing it first lets a digit replace it, and the check
        // at the end puts it back if the press leaves nothing.
        if (expression.equals("0")) {//Clear previous answer
            expression = "";
        }
        if (selector == 5) {//Key code 5: select
            if (selectedRow == -1) {//Edit input's term
                ui.newInputForm(expression);
                ui.display.setCurrent(ui.form);
            }
            else if (selectedColumn == 3 && selectedRow != 4) {// Column 4: +, -, *, /
                // Row 4 of this column is "=", which is handled below instead of being appended.
                expression += keyLabels[selectedRow][selectedColumn];
            } else if ((selectedRow == 1 && selectedColumn != 3) || (selectedColumn == 0 && (selectedRow == 2 || selectedRow == 3))) {
                //Trigonometry: 
                expression += keyLabels[selectedRow][selectedColumn] + "(";                
            } else if (selectedRow == 0) {
                //Delete & Scroll left & Scrolll right
                if (selectedColumn == 2) {//Delete
                    if (expression.length() > 0) {
                        expression = expression.substring(0, expression.length() - 1);
                        // Resetting the scroll after a deletion brings the end of the text back
                        // into view.
                        scrollOffset = 0;
                    }
                } else if (font.stringWidth(expression) > getWidth()-(charWidth<<1)) {
                    // Scrolling acts only while the text is wider than the screen less two
                    // characters.
                    if (selectedColumn == 0) {//Scroll left
                        scrollOffset += charWidth;
                        if (scrollOffset > maxScroll+charWidth) {
                            scrollOffset = maxScroll+charWidth;
                        }                       
                    } else if (selectedColumn == 1) {//Scroll right
                        scrollOffset -= charWidth;
                        if (scrollOffset < 0) {
                            scrollOffset = 0;
                        }    
                    }
                }
            } else if (selectedRow == 2) {//Row 3 in keyLabels
                //Square root &Power
                if (selectedColumn == 1) {//Square root
                    expression += "sqrt" + "(";
                } else if (selectedColumn == 2) {//Power
                    expression += "^" + "(";
                }
            } else if (selectedRow == 3 && selectedColumn == 2) {
                //Quadratic Equation
                ui.newPK();
                ui.display.setCurrent(ui.form);
            } else if (selectedRow == 3 && selectedColumn == 1) {
                //Linear Equation
                ui.newSPL();
            } else if (selectedRow == 4) {
                if (selectedColumn == 0) {//Exponent
                    expression += "*10^(";
                } else if (selectedColumn == 1) {//Decimal point
                    expression += ".";
                } else if (selectedColumn == 2) {//Previous Answer
                    expression += "Ans";
                } else if (selectedColumn == 3) {//Calculate answer
                    try {
                        String exp = expression;
                        // Each "Ans" stands for the last answer, bracketed so that a negative one
                        // keeps its sign after an operator; the text on screen stays as typed.
                        for (int i; (i = exp.indexOf("Ans")) >= 0; ) {
                            // Each pass replaces the first remaining "Ans", so with answer -2 the
                            // text "3-Ans" becomes "3-(-2.0)".
                            exp = exp.substring(0, i) + "(" + answer + ")" + exp.substring(i + 3);
                        }
                        double result = PostfixEvaluator.evaluate(PostfixEvaluator.toPostfix(Tokenizer.tokenize(exp)));
						//Calculate answer
                        answer = result;
                        // The alert is shown over the canvas and returns to it when dismissed.
                        ui.display.setCurrent(new Alert(null , answer+"", null, AlertType.INFO), this);
                        expression = new String("0");
                        maxScroll = 0;
                        scrollOffset = 0;
                    } catch (Exception ex) {
						//Catch error
                        ui.display.setCurrent(new Alert(null, ex.getMessage(), null, AlertType.ERROR), this);
                        ex.printStackTrace();
                        // Returning skips the final empty check and the repaint, so the expression
                        // is left as it was when evaluation failed.
                        return;
                    }

                }
            }
        }
        else if (selector == Canvas.KEY_POUND) {//User pressed #
            expression += ")";
        } else if (selector == Canvas.KEY_STAR) {//User pressed *
            expression += "(";
        } else if (selector == 7) {//Key code 7: delete last character
            if (expression.length() > 0) {
                expression = expression.substring(0, expression.length() - 1);
            }
        } else {
            //Move the selection
            for (int i = 1; i <= 4; i++) {
                if (selector == i) {//User Press UP,DOWN,LEFT,RIGHT
                    selectedColumn += directions[i - 1][0];
                    selectedRow += directions[i - 1][1];
                    // Java's % keeps the sign, so moving left from column 0 gives -1, and the
                    // check below turns that into 3. Rows cycle from -1 to 4, so moving down from
                    // 4 goes to -1 and moving up from -1 goes to -2 and then to 4.
                    selectedColumn = selectedColumn % 4;
                    if (selectedRow > 4) {
                        selectedRow = -1;
                    }
                    if (selectedRow < -1) {
                        selectedRow = 6 + selectedRow;
                    }
                    if (selectedColumn < 0) {
                        selectedColumn = 4 + selectedColumn;
                    }
                    break;
                }
            }
            //User input a number
            for (int i = Canvas.KEY_NUM0; i <= Canvas.KEY_NUM9; i++) {//Check 0~9
                if (selector == i) {
                    expression += (i - Canvas.KEY_NUM0) + "";
                    break;
                }
            }
        }
        if (expression.equals("")) {
            expression = "0";
        }
        this.repaint();
        
    }

    /**
     * Holding the select key on "=" evaluates again, as each repeat goes through the same path as
     * a press.
     */
    public final void keyRepeated(int key) {
		//Allow user to hold the key
        this.keyPressed(key);
    }
    
    /**
     * Leaves a margin of subdivision percent of l at the start, then spreads n cells of size w
     * evenly over the remaining (100-2*subdivision) percent. For columns on a 240-pixel screen,
     * space is floor((216-104)/3) = 37, so column x starts at 12+(x-1)*63, giving 12 to 201.
     */
    private static int gridCoordinate(int x, int w, int n, int l, final int subdivision) {
		//Translate UI layout coordinate to screen display coordinate
        int space = (int)Math.floor(((double) l*(100-(subdivision<<1)) / 100.0 - n*w)/(n-1));
        int result = (l*subdivision/100) + (x-1)*(w + space);
        return result;
    }
}
