package newpackage;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class CalculatorUI extends MIDlet implements CommandListener {

    /**
     * The canvas reads display and form through ui, so both stay package-visible.
     */
    Display display = Display.getDisplay(this);
    /**
     * "0" is the canvas's placeholder for an empty expression.
     */
    private ExpressionCanvas canvas = new ExpressionCanvas("0",0,this);
    private TextField inputField;
    

    /**
     * SPL and newPK rebuild these for each form. commandAction reads whichever set the current
     * form created, so its indices must match that form's layout.
     */
    private TextField[] inputFields, resultFields;
    /**
     * The title of the form held here selects the formula in commandAction.
     */
    Form form;
    private List menu;

    public CalculatorUI() {
        canvas.addCommand(new Command("Exit", Command.EXIT, 1));
        canvas.setCommandListener(this);
        canvas.setFullScreenMode(true);
    }

    public void startApp() {
        display.setCurrent(canvas);
        canvas.repaint();
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    /**
     * Shows the menu itself. List index 0 maps to 2 variables and index 1 to 3, through
     * SPL(index+2).
     */
    public void newSPL(){
        //Display the list menu for selection
            menu = new List("Linear Equation Type:", List.IMPLICIT);
            menu.append("2 Variable", null);
            menu.append("3 Variable", null);
            menu.setSelectCommand(new Command("OK", Command.OK, 1));
            menu.addCommand(new Command("Back",Command.BACK,1));
            menu.setCommandListener(this);
            display.setCurrent(menu);
    }
    
    /**
     * Only 2 and 3 build a form; any other value leaves the screen unchanged.
     */
    public void SPL(int variable) {
        //Set up the input form and init the objects inside it(TextBox,Command)
        if (variable == 2) {
            // commandAction matches this exact title; changing it here stops evaluation.
            form = new Form("F^1-2V");
            form.append("a1X+b1Y=c1");
            form.append("a2X+b2Y=c2");
            inputFields = new TextField[6];
            int count = 0;//To track the TextBox
            for (int j=0;j < 2 ; j++) { //Loop to print: 1,2
                for (int i=0; i<3 ; i++) { //Loop to print: a,b,c
                    // i=0..2 gives 'a'..'c', so field 3*j+i holds coefficient i of equation j+1.
                    // For example, i=1, j=0 is labelled "Enter Value ofb1".
                    Character c = new Character((char) (i+97));//Get Lowercase English character
                    inputFields[count] = new TextField("Enter Value of"+c.toString()+(j+1), null, 10, TextField.DECIMAL);
                    form.append(inputFields[count]);
                    count++;
                }
            }
            resultFields = new TextField[]{new TextField("x=", "null", 20, TextField.UNEDITABLE),
                new TextField("y=", "null", 20, TextField.UNEDITABLE)};
                        
            form.append(resultFields[0]);
            form.append(resultFields[1]);
            form.addCommand(new Command("Evaluate!", Command.OK, 1));
            form.addCommand(new Command("Back", Command.BACK, 1));//To exit the form
            form.addCommand(new Command("Help",Command.HELP,1));//To look up help
            form.setCommandListener(this);
            display.setCurrent(form);
        }
        else if(variable == 3){
            form = new Form("F^1-3V");
            form.append("a1X+b1Y+c1Z=d1");
            form.append("a2X+b2Y+c2Z=d2");
            form.append("a3X+b3Y+c3Z=d3");
            // Only entries 0..11 are filled: field 4*j+i holds coefficient i (a, b, c, d) of
            // equation j+1, and the evaluator reads those twelve.
            inputFields = new TextField[16];
            int count = 0;//To track the TextBox
            for (int j=0;j < 3 ; j++) { //Loop to print: 1,2,3
                for (int i=0; i<4 ; i++) { //Loop to print: a,b,c,d
                    Character c = new Character((char) (i+97));//Get Lowercase English character
                    inputFields[count] = new TextField("Enter Value of"+c.toString()+(j+1), null, 10, TextField.DECIMAL);
                    form.append(inputFields[count]);
                    count++;
                }
            }
            resultFields = new TextField[]{new TextField("x=", "null", 20, TextField.UNEDITABLE),
                new TextField("y=", "null", 20, TextField.UNEDITABLE),
                new TextField("z=", "null", 20, TextField.UNEDITABLE)};
                        
            form.append(resultFields[0]);
            form.append(resultFields[1]);
            form.append(resultFields[2]);
            form.addCommand(new Command("Evaluate!", Command.OK, 1));
            form.addCommand(new Command("Back", Command.BACK, 1));//To exit the form
            form.addCommand(new Command("Help",Command.HELP,1));//To look up help
            form.setCommandListener(this);
            display.setCurrent(form);
        }
        
        
    }

    /**
     * Unlike SPL, this does not show the form; the caller sets it current. Any text up to 50
     * characters may be typed.
     */
    public void newInputForm(String exp) {
		//Set up the input form and init the objects inside it(TextBox,Command)
        form = new Form("Input expression:");
        inputField = new TextField(null, exp, 50, TextField.ANY);
        form.append(inputField);
        // This command is typed BACK but is recognised by its label in commandAction.
        form.addCommand(new Command("DONE", Command.BACK, 1));
        form.setCommandListener(this);
    }

    /**
     * Builds the quadratic form but does not display it; the canvas does that after the call.
     */
    public void newPK(){
        //Set up the input form and init the objects inside it(TextBox,Command)
        form = new Form("F^2");
        form.append("ax^2+bx+c=0");
        inputFields = new TextField[]{ new TextField("Value of a:",null, 10, TextField.DECIMAL),
                                            new TextField("Value of b:",null, 10, TextField.DECIMAL),
                                            new TextField("Value of c:",null, 10, TextField.DECIMAL)};
        form.append(inputFields[0]);
        form.append(inputFields[1]);
        form.append(inputFields[2]);
        resultFields = new TextField[]{new TextField("x1=", "null", 20, TextField.UNEDITABLE),
                                        new TextField("x2=", "null", 20, TextField.UNEDITABLE)};
        form.append(resultFields[0]);
        form.append(resultFields[1]);
        form.addCommand(new Command("Evaluate!", Command.OK, 1));
        form.addCommand(new Command("Back", Command.BACK, 1));//To exit the form
        form.addCommand(new Command("Help",Command.HELP,1));//To look up help
        form.setCommandListener(this);
    }
    
    public void commandAction(Command command, Displayable disp) {
        
        // Tested first so Help works on any screen. After dismissal, the alert returns to the
        // screen that was current.
        if(command.getCommandType() == Command.HELP){//User pressed to look up help
            Alert alert = new Alert(null);
            alert.setString("*=opening bracket\n"+"#=closing bracket\n"+"F^1=Linear Equation\n"+"F^2=Quadratic Equation\n"+"" +
                    "Rad=Convert to radian\n"+"Deg=Convert to Degree");
            alert.setTimeout(Alert.FOREVER);//Keep Alert on display until user press ok
            display.setCurrent(alert);
        }
        else if (command.getLabel().equals("DONE")) {
            canvas.expression = inputField.getString();
            display.setCurrent(canvas);
            canvas.repaint();
        } else if (disp.equals(menu)) {//Event trigger if user selection on the selection menu
            if (command.getCommandType() == Command.OK){
                SPL(menu.getSelectedIndex()+2);//Linear Equation selection
            } else if (command.getCommandType() == Command.BACK) {
                display.setCurrent(canvas);//Return to the calculator
            }
        } else if (disp.equals(form)) {
            // An empty field, or one holding only "-" or ".", holds no number; the catch shows an
            // alert over the form, so the user can fill it in.
            if (command.getLabel().equals("Evaluate!")) try {
                //Different type of equation require different set of formula to calculate
                if(form.getTitle().equals("F^2")){//Quadratic Equation
                    double a=Double.parseDouble(inputFields[0].getString());
                    double b=Double.parseDouble(inputFields[1].getString());
                    double c=Double.parseDouble(inputFields[2].getString());
                    double x[] = new double[2];
                    // Only the thrown ArithmeticException reaches this catch. Double division with
                    // a = 0 yields Infinity or NaN without throwing.
                    try{
                    if ((b*b-4.0*a*c) < 0) {//Negative discriminant: no real roots
                        throw new ArithmeticException();
                    }
                    // For example, a=1, b=-3, c=2 gives discriminant 1, so x1=(3+1)/2=2 and
                    // x2=(3-1)/2=1.
                    x[0] = (-1.0*b+Math.sqrt((b*b-4.0*a*c)))/(2.0*a);
                    x[1] = (-1.0*b-Math.sqrt((b*b-4*a*c)))/(2.0*a);
                    }catch(Exception e){
                        Alert alert= new Alert(null,"x1 and x2 are imaginary number",null,AlertType.ERROR);//Remind the user that there is an error in thier input
                        display.setCurrent(alert);
                        return;
                    }

                    resultFields[0].setString(x[0]+"");
                    resultFields[1].setString(x[1]+"");
                }
                else if(form.getTitle().equals("F^1-2V")){
                    double x[] = new double[2];
                    
                    double buff[] = new double[6];
                    for(int i=0;i<6;i++){
                        buff[i] = Double.parseDouble(inputFields[i].getString());
                    }
                    
                    // Cramer's rule with buff = a1,b1,c1,a2,b2,c2 gives
                    // x=(c1*b2-c2*b1)/(a1*b2-a2*b1). For x+y=3, x-y=1: D=-2, so x=-4/-2=2 and
                    // y=-2/-2=1.
                    x[0]=buff[4]*buff[2]-buff[5]*buff[1];
                    x[0]/=buff[0]*buff[4]-buff[3]*buff[1];
                    
                    // y=(a1*c2-c1*a2)/D, with the same denominator as x.
                    x[1]=buff[0]*buff[5]-buff[2]*buff[3];
                    x[1]/=buff[0]*buff[4]-buff[3]*buff[1];
                    System.out.println(""+x[0]+" "+x[1]);
                    String result[]={x[0]+"",x[1]+""};
                    resultFields[0].setString(result[0]);
                    resultFields[1].setString(result[1]);
                }
                else if(form.getTitle().equals("F^1-3V")){
                    double x[] = new double[4];
                    
                    double buff[] = new double[12];
                    for(int i=0;i<12;i++){
                        buff[i] = Double.parseDouble(inputFields[i].getString());
                    }

                    // buff is row-major, with four values per equation. Row 0 takes the a, b, c
                    // columns for the determinant D. Rows 1-3 replace the x, y or z column with
                    // the d column (indices 3, 7, 11), as in Cramer's rule.
                    int mx[][]={{0,1,2,4,5,6,8,9,10},//D
                                {3,1,2,7,5,6,11,9,10},//x
                                {0,3,2,4,7,6,8,11,10},//y
                                {0,1,3,4,5,7,8,9,11}};//z
                    
                        for(int i=0;i<4;i++){
                         double m[]=new double[9];
                        for(int j=0;j<9;j++){m[j]=buff[mx[i][j]];}//Separate into 4 group for calculation
                        // Rule of Sarrus, reading m row by row as a 3x3 matrix.
                        x[i] = m[0]*m[4]*m[8]+ m[1]*m[5]*m[6]+ m[2]*m[3]*m[7]- m[2]*m[4]*m[6]- m[0]*m[5]*m[7]- m[1]*m[3]*m[8];

                    }//Formula for 3x3 matrix in general 
                    
                    // x[0] holds D, so it stays undivided until all three quotients are taken; the
                    // results sit at indices 1-3.
                    x[1]/=x[0];
                    x[2]/=x[0];
                    x[3]/=x[0];
                    
                    
                    resultFields[0].setString(x[1]+"");
                    resultFields[1].setString(x[2]+"");
                    resultFields[2].setString(x[3]+"");
                }
            } catch (NumberFormatException e) {
                display.setCurrent(new Alert(null, "Enter a number for every value", null, AlertType.ERROR));
            } else  if (command.getCommandType() == Command.BACK) {
                display.setCurrent(canvas);//Return to the calculator
            }
        }
        // Checked after the other branches, whatever screen sent the command.
        if ((command.getCommandType() == Command.EXIT)) {//User quit the program
            destroyApp(true);
            notifyDestroyed();
        }
    }
}
