/*
 * Holds a piece of expression text with a short type code that Tokenizer assigns: 1 number, 2 '!',
 * 3 '~', 4 word, 5 comma, 6 operator, 7 '^', 8 '(' and 9 ')'. precedenceOf ranks + and - at 1, *
 * and / at 2, ^ and ~ at 3, brackets at 0, and anything else at -1.
 */
package newpackage;

class Token {//Token class generate simple object container for string

    private String text;
    private short type;

    Token() {
    }
    //For prioritizing different operator  
    public static short precedenceOf(char operator) {
        switch (operator) {
            case '-':
            case '+':
                return 1;
            case '*':
            case '/':
                return 2;
            case '^':
            case '~':
                return 3;
            case '(':
            case ')':
                return 0;
            default:
                return  -1;
        }
    }

    public Token(String text, short type) {
        this.text = text;
        this.type = type;
    }

    public String getText() {
        return this.text;
    }
    
    public short getType() {
        return this.type;
    }
    
    public short getPrecedence() {
        // Numbers such as "12" and names such as "sin" rank -1, the same as an unknown character.
        if (this.text.length() != 1) {
            return -1;
        }
        char operator = this.text.charAt(0);
        
        return precedenceOf(operator);
    }
}
