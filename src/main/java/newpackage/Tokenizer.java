package newpackage;

import java.util.Vector;

/**
 * The token list is this Vector itself, holding Token elements.
 */
final class Tokenizer extends Vector {

    static boolean isDigit(char c) {
        if (c < '0' || c > '9') {
            return false;
        }
        return true;
    }

    static boolean isLetter(char c) {
        if ((c < 'a' || c > 'z') && (c < 'A' || c > 'Z')) {
            return false;
        }
        return true;
    }
    
    public static Tokenizer tokenize(String input) throws Exception {
        Tokenizer tokens = new Tokenizer();
        //Tokenize the expression
        char buffer;
        
        
        // Count of '(' not yet closed.
        int openBrackets = 0;

        for (int i = 0; i < input.length(); i++) {
            if (isDigit((buffer = input.charAt(i)))) {//checking for digit 
                int k;
                
                // Digits and dots are taken greedily, so "3.14" is one token. A number must start
                // with a digit; a leading '.' falls to the Syntax Error branch.
                for (k = i + 1; k < input.length() && (input.charAt(k) == '.' || isDigit(input.charAt(k))); k++) {
                    //To allow digit un multiple character
                }

                tokens.addElement(new Token(input.substring(i, k), (short) 1));
                // The loop's i++ then moves past the last consumed character.
                i = k - 1;
            } 
            else if(buffer=='!'){
                        // On an empty list lastElement throws NoSuchElementException, so a leading
                        // '!' fails.
                        switch(((Token) tokens.lastElement()).getType()){
                            case 1://
                            case 9://
                                tokens.addElement(new Token(String.valueOf(buffer), (short) 2));break;
                            default:
                                throw new Exception("Missing expression before\"!\"");
                        }                
                    } 
            else if (buffer == '-' && (tokens.isEmpty() || ((Token) tokens.lastElement()).getType() == 8
                    || ((Token) tokens.lastElement()).getType() == 5 || ((Token) tokens.lastElement()).getType() == 6
                    || ((Token) tokens.lastElement()).getType() == 7 || ((Token) tokens.lastElement()).getType() == 3)) {
                //Minus at the start or after an opening bracket, comma, operator or sign is a negative sign
                tokens.addElement(new Token(String.valueOf('~'), (short) 3));
            }
            else if (isLetter(buffer)) {//TO separate function
                int k;
                
                // Consecutive letters form one word, so "sqrt" or "Ans" is a single type-4 token.
                for (k = i + 1; k < input.length() && isLetter(input.charAt(k)); k++);
                
                tokens.addElement(new Token(input.substring(i, k), (short) 4));
                i = k - 1;
            } else if (buffer == ',') {
                    tokens.addElement(new Token(String.valueOf(buffer), (short) 5));
            } else if (Token.precedenceOf(buffer) > 0 && Token.precedenceOf(buffer) <= 3) {
            
                        //An operator must follow a number, a "!" or a closing bracket
                        switch(((Token) tokens.lastElement()).getType()){
                            // Only a number, '!' or ')' may come before an operator. A leading '+'
                            // fails through lastElement on the empty list, while a leading '-' was
                            // already turned into '~' above.
                            case 1://Normal number
                            case 2://Factorial
                            case 9://Closing bracket
                        //Power operator gets its own type
                        if (buffer == '^') {
                            // '^' gets type 7, apart from + - * / (type 6). A '-' after either
                            // becomes a sign.
                            tokens.addElement(new Token(String.valueOf(buffer), (short) 7));
                        } else {
                            tokens.addElement(new Token(String.valueOf(buffer), (short) 6));
                        }
                            break;
                            default:
                                throw new Exception("Syntax Error");
                        }         
                        
                        
            } else if (buffer == '(') {
                    tokens.addElement(new Token(String.valueOf(buffer), (short) 8));
                    openBrackets++;
            } else if (buffer == ')') {
                    //Closing bracket
                    tokens.addElement(new Token(String.valueOf(buffer), (short) 9));
                    // A ')' with no open '(' is rejected.
                    if (openBrackets > 0) {
                        openBrackets--;
                    } else {
                        throw new Exception("Bracket not valid");
                    }
            }else{
                        throw new Exception("Syntax Error");
            }
            
        }//End of for loop
        return tokens;
        
        
    }

}
