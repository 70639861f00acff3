/*
 * Evaluates the condition of an if command once, inside the constructor, and keeps the boolean for
 * isExpressionTrue. parseMultiExpression splits the text at && and || and hands each term to
 * parseExpression. parseExpression finds the comparison operator and fills the shared fields
 * mLeftSideValue, mCondition and mRightSideValue. evaluateExpression then resolves both sides
 * through MagicUtils.evaluateString and compares them. Term results are folded strictly left to
 * right, and the three shared fields are overwritten by every term.
 */
import java.util.Vector;

//
// This class evaluates logical expressions in the "if" command.
//
public class ExpressionEvaluator {

    /**
     * Fixed at construction; a null expression gives true.
     */
    private boolean mExpressionValue;
    /**
     * Scratch values for the comparison being evaluated: parseExpression sets the raw sides, and
     * evaluateExpression replaces them with the evaluated, trimmed sides that the error messages
     * print.
     */
    private String mLeftSideValue;
    private String mRightSideValue;
    /**
     * Holds one of the literals "=", ">", "<" or "<>" assigned in parseExpression;
     * evaluateExpression matches it against those same literals.
     */
    private String mCondition;
    /**
     * Supplies control values for evaluating both sides and the status bar for errors.
     */
    private ControlClass mControlClassApplet;

    /**
     * Returns false unless the comparison holds; an unmatched condition or an exception inside the
     * try also gives false. = and <> ignore case, while < and > use case-sensitive string order.
     * For "b>a", left is b and right is a, and "a".compareTo("b") is negative, so > is true.
     */
    private boolean evaluateExpression() {
        String rightSide;
        String leftSide;
        boolean value = false;

        rightSide = MagicUtils.evaluateString(mRightSideValue, mControlClassApplet);
        rightSide = rightSide.trim();
        // Stored back so the error message below shows evaluated values rather than the raw text.
        mRightSideValue = rightSide;
        leftSide = MagicUtils.evaluateString(mLeftSideValue, mControlClassApplet);
        leftSide = leftSide.trim();
        mLeftSideValue = leftSide;

        try {
            if (mCondition == "=") {
                if (rightSide.equalsIgnoreCase(leftSide)) {
                    value = true;
                }
            }
            else if (mCondition == ">") {
                if (rightSide.compareTo(leftSide) < 0) {
                    value = true;
                }
            }
            else if (mCondition == "<") {
                if (rightSide.compareTo(leftSide) > 0) {
                    value = true;
                }
            }
            else if (mCondition == "<>") {
                if (!rightSide.equalsIgnoreCase(leftSide)) {
                    value = true;
                }
            }
        }
        catch (Exception e) {
            System.out.println("Error in expression evaluation:" + mLeftSideValue + mCondition + mRightSideValue);
            System.out.println(e.toString());

            // Display the error in the status window:
            mControlClassApplet.mAppletContext.showStatus("Error in expression evaluation:" + mLeftSideValue + mCondition + mRightSideValue);
        }
        return value;
    }

    /**
     * Returns the index of the first character of the first && or ||, or -1. The for loop has
     * already stepped past the match when it stops, hence charLocation - 1: in "(a=b)&&(c=d)" the
     * first & is at 5 and 5 is returned. A single & or | as the last character makes the lookahead
     * throw, and the catch prints a trace and returns -1.
     */
    private int getFirstExpressionDelimitor(String testExpression) {
        int charLocation = 0;
        char nextCharacter;
        boolean found = false;

        // An empty expression fails here:
        nextCharacter = testExpression.charAt(0);
        try {
            //Find the first occurance of && or ||
            for (charLocation = 0; (charLocation < testExpression.length()) && (!found); charLocation++) {
                nextCharacter = testExpression.charAt(charLocation);
                if ((nextCharacter == '&') && (testExpression.charAt(charLocation + 1) == '&')) {
                    found = true;
                }
                if ((nextCharacter == '|') && (testExpression.charAt(charLocation + 1) == '|')) {
                    found = true;
                }
            }
            if (found) {
                return charLocation - 1;
            }
            else {
                return -1;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * A term before an operator loses its first and last character unconditionally, which assumes
     * parentheses; the last term loses them only if present. Results are kept as "true"/"false"
     * strings beside the operator list and folded left to right without precedence.
     * "(a=a)||(a=b)&&(b=c)" gives [true,false,false] with [||,&&], then true||false is true, then
     * true&&false gives false.
     */
    private boolean parseMultiExpression(String multiExpression) {
        Vector expressionResults = new Vector();
        Vector operators = new Vector();
        int firstExpressionDelimitor = -1;
        String subExpression;
        String currentExpression;
        String currentOperator;
        String front;
        String back;
        boolean booleanExpression = true;
        boolean subResult;
        int fTemp;
        int bTemp;

        //Parse the expression into terms delimited by && or ||
        firstExpressionDelimitor = getFirstExpressionDelimitor(multiExpression);

        // An empty text, including what is left after a trailing operator, makes
        // getFirstExpressionDelimitor throw, and that exception leaves the constructor.
        while (firstExpressionDelimitor != -1) {
            currentExpression = multiExpression.substring(0, firstExpressionDelimitor).trim();
            subExpression = currentExpression.substring(1, currentExpression.length() - 1);
            currentOperator = multiExpression.substring(firstExpressionDelimitor, firstExpressionDelimitor + 2);
            subResult = parseExpression(subExpression);
            expressionResults.addElement(String.valueOf(subResult));
            operators.addElement(currentOperator);
            // The operator's two characters are dropped; a space left in front of the next term is
            // removed by its trim.
            multiExpression = multiExpression.substring(firstExpressionDelimitor + 2, multiExpression.length());
            firstExpressionDelimitor = getFirstExpressionDelimitor(multiExpression);
        }

        if (firstExpressionDelimitor == -1) {
            multiExpression = multiExpression.trim();
            if ((multiExpression.startsWith("(")) && (multiExpression.endsWith(")"))) {
                multiExpression = multiExpression.substring(1, multiExpression.length() - 1);
            }
            subResult = parseExpression(multiExpression);
            expressionResults.addElement(String.valueOf(subResult));
        }

        // With a single term its result is used directly.
        if (expressionResults.size() > 1) {
            while (operators.size() > 0) {
                currentOperator = (String) operators.elementAt(0);
                front = (String) expressionResults.elementAt(0);
                back = (String) expressionResults.elementAt(1);

                //now process the next operator
                fTemp = 1;
                if (front.equalsIgnoreCase("false")) {
                    fTemp = 0;
                }
                bTemp = 1;
                if (back.equalsIgnoreCase("false")) {
                    bTemp = 0;
                }
                // Both operands are taken off and the combined result is pushed back at the front,
                // so each operator shrinks the list by one and exactly one result remains.
                operators.removeElementAt(0);
                expressionResults.removeElementAt(0);
                expressionResults.removeElementAt(0);
                booleanExpression = true;
                if (currentOperator.equals("&&")) {
                    booleanExpression = ((fTemp != 0) && (bTemp != 0));
                }
                else if (currentOperator.equals("||")) {
                    booleanExpression = ((fTemp != 0) || (bTemp != 0));
                }
                expressionResults.insertElementAt(String.valueOf(booleanExpression), 0);
            }
        }
        if (((String) expressionResults.elementAt(0)).equalsIgnoreCase("false")) {
            booleanExpression = false;
        }
        else {
            booleanExpression = true;
        }
        return booleanExpression;
    }

    /**
     * Splits at the first <, = or > and evaluates that comparison; text without any of them
     * returns true. "<>" is found by looking one character ahead, so a < as the last character
     * throws there; the catch reports it and value stays true.
     */
    private boolean parseExpression(String expression) {
        int expLoc = 0;
        char evalCharacter;
        boolean isFound = false;
        boolean value = true;

        try {
            for (expLoc = 0; (expLoc < expression.length()) && (!isFound); expLoc++) {
                evalCharacter = expression.charAt(expLoc);
                switch (evalCharacter) {
                    case '<':
                        mLeftSideValue = expression.substring(0, expLoc);
                        if (expression.charAt(expLoc + 1) == '>') {
                            mRightSideValue = expression.substring(expLoc + 2);
                            mCondition = "<>";
                            value = evaluateExpression();
                        }
                        else {
                            mRightSideValue = expression.substring(expLoc + 1);
                            mCondition = "<";
                            value = evaluateExpression();
                        }
                        isFound = true;
                        break;
                    case '=':
                        mLeftSideValue = expression.substring(0, expLoc);
                        mRightSideValue = expression.substring(expLoc + 1);
                        mCondition = "=";
                        value = evaluateExpression();
                        isFound = true;
                        break;
                    case '>':
                        mLeftSideValue = expression.substring(0, expLoc);
                        mRightSideValue = expression.substring(expLoc + 1);
                        mCondition = ">";
                        value = evaluateExpression();
                        isFound = true;
                        break;
                }
            }
        }
        catch (Exception e) {
            System.out.println("Error in expression syntax:" + expression);
            System.out.println(e.toString());

            // Tell user about error as well:
            mControlClassApplet.mAppletContext.showStatus("Error in expression syntax:" + expression);
        }
        return value;
    }

    /**
     * All parsing runs here, and exceptions from it are not caught; IfCommandClass.checkTermResult
     * catches them and treats the term as false.
     */
    public ExpressionEvaluator(String expression, ControlClass inControlClassApplet) {
        mControlClassApplet = inControlClassApplet;
        if (expression == null) {
            mExpressionValue = true;
        }
        else {
            mExpressionValue = parseMultiExpression(expression);
        }
    }

    public boolean isExpressionTrue() {
        return mExpressionValue;
    }
}
