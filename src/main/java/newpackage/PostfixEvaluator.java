package newpackage;

import java.util.Stack;
import java.util.Vector;

/**
 * A Vector of Token objects in postfix order; toPostfix builds it and evaluate consumes it.
 */
public final class PostfixEvaluator extends Vector
{
    static PostfixEvaluator toPostfix(Tokenizer infix)
    {
        PostfixEvaluator postfix = new PostfixEvaluator();   // the output Vector
        Stack opStack = new Stack();               // Temporary stack for re-ordering

        for (int i = 0; i < infix.size(); i++)
        {
            Token token = (Token) infix.elementAt(i);
            switch (token.getType())
            {
                case 1 :
                // Type 2 also goes straight to output; evaluate pops one value for it, so it acts
                // on the operand before it.
                case 2 :

                    // numbers are always added to the postfix Vector
                    postfix.addElement(token);
                    break;

                case 3 :
                case 4 :
                case 8 :

                    // These are always saved on the stack
                    opStack.push(token);
                    break;

                case 5 :

                    // Pop all operations until we reach the left paranthesis ( ( )
                    while (!((Token) opStack.peek()).getText().equals("("))
                        postfix.addElement(opStack.pop());

                    break;

                case 6 :

                    // Pop all unary operators and binary operators of higher or equal precedence
                    while (!opStack.empty() && ((Token) opStack.peek()).getPrecedence() >= token.getPrecedence())
                        postfix.addElement(opStack.pop());

                    // Now save this binary operator on the stack
                    opStack.push(token);
                    break;
                // Strict > leaves an equal-precedence operator on the stack, so a chain of type 7
                // tokens groups from the right, while type 6 uses >= and groups from the left: a -
                // b - c becomes a b - c -.
                case 7 :
                    // Pop all unary operators and binary operators of higher precedence
                    while (!opStack.empty() && ((Token) opStack.peek()).getPrecedence() > token.getPrecedence())
                        postfix.addElement(opStack.pop());

                    // Now save this binary operator on the stack
                    opStack.push(token);
                    break;
                case 9 :
                    while (! ((Token) opStack.peek()).getText().equals("("))
                        postfix.addElement(opStack.pop());

                    // Pop the left parenthesis off the stack
                    opStack.pop();
                    // A type 4 token waiting just below the "(" is emitted as soon as its
                    // parenthesised group closes, so it follows its argument in the output.
                    if(! opStack.empty() && ((Token) opStack.peek()).getType() == 4 )
                        postfix.addElement(opStack.pop());
                    break;
            }
        }

        // After all tokens in the input stream are processed, pop the operators one by one and
        // add them to the ouput Vector
        while (!opStack.empty())
        {
            postfix.addElement(opStack.pop());
        }
        return postfix;
    }
    
    // x is the right operand (popped first), y the left one
    private static double applyBinary(double x, double y, String op) throws Exception
    {
        if (op.equals("+"))
            return (y + x);
        else if (op.equals("-"))
            return (y - x);
        else if (op.equals("*"))
            return (y * x);
        else if (op.equals("/"))
            return (y / x);
        else if (op.equals("^"))
        {
            // Multiplies y by itself for the whole part of x, then by the square roots of y that
            // make up the fraction f, one per binary digit; a negative x inverts the result, so
            // 2 ^ 3 gives 8, 4 ^ 0.5 gives 2 and 2 ^ -1 gives 0.5.
            double result = 1, e = Math.abs(x), f = e % 1, root = y;
            for (int i=1; i <= e; i++)
                result *= y;
            while (f > 0)
            {
                root = Math.sqrt(root);
                f *= 2;
                if (f >= 1)
                {
                    result *= root;
                    f -= 1;
                }
            }
            
            return x < 0 ? 1 / result : result;
        }
        else
            throw new Exception("Unknown Binary Operator: " + op);
    }

     static double evaluate(PostfixEvaluator postfix) throws Exception{
        Stack stack = new Stack();

        for (int i=0; i < postfix.size(); i++)
        {
            Token token = (Token) postfix.elementAt(i);
            // Scan through and process each token
            switch (token.getType())
            {
                case 1:
                    // parseDouble throws NumberFormatException if the token text is not a number.
                    stack.push(new Double(Double.parseDouble(token.getText())));
                    break;
                case 6:
                case 7:
                    // Needs two values; the first pop is the right operand and goes in as x, so 8
                    // 2 / gives 4.
                    if (stack.size() > 1)
                        stack.push(new Double(applyBinary(((Double)stack.pop()).doubleValue(),((Double)stack.pop()).doubleValue(),token.getText())));
                    else
                        throw new Exception("Syntax error");
                    break;

                case 2:
                case 3:
                case 4:
                    if (! stack.empty())
                    {
                        double value = ((Double)stack.pop()).doubleValue();
                        String op = token.getText();
                        double result=0.0f;
                        if(op.equals("~"))
                            result = value * -1;
                        else if(op.equals("Rad"))
                            result = Math.toRadians(value);
                        else if(op.equals("Deg"))
                            result = Math.toDegrees(value);
                        else if(op.equals("!")){
                            // Multiplies 1 by 2..value, so 4 ! gives 24 and 0 ! gives 1.
                            result = 1;
                            for (int n=2; n <= value; n++)
                                result *= n;
                        }
                        else if(op.equals("Sin"))
                            result = Math.sin(value);
                        else if(op.equals("Cos"))
                            result = Math.cos(value);
                        else if(op.equals("Tan"))
                            result = Math.tan(value);
                        else if(op.equals("sqrt"))
                            result =Math.sqrt(value);
                        else
                            throw new Exception("Unknown Unary Operator: " + op);                
                        stack.push(new Double(result));
                    }
                    else
                        throw new Exception("Syntax Error");
                    break;
            }
        }
        // The value left on the stack is the result of the calculation
        if (stack.size() == 1)
        {
            return ((Double) stack.pop()).doubleValue();
        }
        throw new Exception("Syntax Error");
    }

}
