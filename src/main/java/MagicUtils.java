/*
 * Static helpers for the command language: they find a character outside single-quoted literals,
 * split command lists at balanced parentheses, locate a target=frame suffix, and evaluate value
 * expressions. In evaluateString, parts joined by & are either quoted literals or control names.
 * Literals have their doubled quotes collapsed and their %name% pairs replaced via
 * getPercentLocation and getStringInPercents; control names are resolved by getValueOfParam.
 * Control values come from the ControlClass name and value vectors, matched by index. Most
 * failures are printed and shown in the applet status bar instead of being thrown.
 */
import java.util.Vector;

public class MagicUtils {

    /**
     * Resolves the first %name% pair found by getPercentLocation; with no pair, the whole input is
     * taken as the name. An empty name yields a literal %: for "%%" the text between the signs is
     * "", so "%" is returned.
     */
    public static String getStringInPercents(String inString, ControlClass inControlClass) {
        String valueString = inString;
        int percentLocation = MagicUtils.getPercentLocation(valueString, inControlClass);

        if (percentLocation != -1) {
            valueString = valueString.substring(percentLocation + 1);
            valueString = valueString.substring(0, valueString.indexOf("%"));
        }
        if (valueString.length() < 1) {
            valueString = "%";
        }
        else {
            valueString = getValueOfParam(valueString, inControlClass);
        }
        return valueString;
    }

    /**
     * Returns the index of the first token outside a single-quoted literal, or -1; inside a
     * literal, '' is an escaped quote and does not close it. For "'a,b',c" with ',' the comma at 2
     * is skipped and 5 is returned, loc - 1 undoing the for loop's final increment. A quote is
     * never itself matched as the token.
     */
    public static int getStrToken(String inString, char token) {
        int loc = 0;
        char nextCharacter;
        char aheadCharacter;
        boolean found = false;
        boolean isInsideString = false;

        for (loc = 0; (loc < inString.length()) && (!found); loc++) {
            nextCharacter = inString.charAt(loc);

            // Check for the special ' character:
            if (nextCharacter == '\'') {
                // If we are inside the string put the variable back to false,
                // Otherwise put it to true:
                if (isInsideString == false) {
                    isInsideString = true;
                }
                else {
                    // Are we at the end of the string?
                    if (loc + 1 == inString.length()) {
                        isInsideString = false;
                    }
                    else {
                        aheadCharacter = inString.charAt(loc + 1);

                        // Check wether the next character is also
                        // another ' char. In this case it was just
                        // an escaped ' and not a 'real' one:
                        if (aheadCharacter == '\'') {
                            loc++;
                        }
                        else {
                            isInsideString = false;
                        }
                    }
                }
            }
            else
            // Now find the token in case we are not inside
            // a string literal expression:
            if ((nextCharacter == token) && (isInsideString == false)) {
                found = true;
            }
        }
        if (found) {
            return loc - 1;
        }
        else {
            return -1;
        }
    }

    /**
     * Returns the value of the named control, found by index in mControlsOnScreenNameVector and
     * read from mControlsOnScreenValueVector. An unknown name makes indexOf return -1 and
     * elementAt throw; the error is reported and the trimmed name itself is returned, so a bare
     * word such as abc evaluates to abc.
     */
    public static String getValueOfParam(String inString, ControlClass inControlClass) {
        String valueString = inString;
        int index;

        // A reference is unwrapped to the plain name first:
        if (isReference(inString)) {
            // Cut off the leading '% and the trailing %'
            valueString = valueString.substring(2, valueString.length() - 2);
        }
        valueString = valueString.trim();

        // Look up the value of the named control:
        try {
            index = inControlClass.mControlsOnScreenNameVector.indexOf(valueString);
            valueString = (String) inControlClass.mControlsOnScreenValueVector.elementAt(index);
        }
        catch (Exception e) {
            // Tell status bar:
            inControlClass.mAppletContext.showStatus("Can not get the value of the param: " + valueString);

            // Also put message into console:
            System.out.println("Can not get the value of the param: " + valueString);
            System.out.println(e.toString());
        }
        return valueString;
    }


    /**
     * Copies the text around each %name% and appends the control value in its place. For "Hi
     * %name%!" with name holding Bob, "Hi " is copied, Bob appended, and "!" remains, giving "Hi
     * Bob!". Scanning stops at the first % pair that encloses a space, and the rest is copied as
     * it is.
     */
    public static String evaluatePercentString(String inString, ControlClass inControlClass) {
        String outString = new String();
        int percentLocation = MagicUtils.getPercentLocation(inString, inControlClass);

        while ((percentLocation != -1)) {
            outString += inString.substring(0, percentLocation);
            inString = inString.substring(percentLocation, inString.length());
            outString += MagicUtils.getStringInPercents(inString, inControlClass);
            // Adjust the string data:
            inString = inString.substring(1, inString.length());
            inString = inString.substring(inString.indexOf("%") + 1, inString.length());
            // Find out another %variable% variable to interpret later:
            percentLocation = MagicUtils.getPercentLocation(inString, inControlClass);
        }

        if ((percentLocation == -1) && (inString.length() > 0)) {
            outString += inString;
        }
        return outString;
    }

    /**
     * True only for a name wrapped as '%name%' with no further % inside: "'%x%'" qualifies, while
     * "'%a%b%'" and "'%'" do not.
     */
    public static boolean isReference(String inString) {
        boolean valueBoolean = true;
        String innerString = inString;

        if (innerString.startsWith("'") && (innerString.endsWith("'"))) {
            innerString = innerString.substring(1, innerString.length() - 1);
            if (innerString.length() > 1 && innerString.startsWith("%") && (innerString.endsWith("%"))) {
                innerString = innerString.substring(1, innerString.length() - 1);
                if (innerString.indexOf("%") != -1) {
                    valueBoolean = false;
                }
            }
            else {
                valueBoolean = false;
            }
        }
        else {
            valueBoolean = false;
        }
        return valueBoolean;
    }

    /**
     * A quoted literal is trimmed text in single quotes that is not a reference.
     */
    public static boolean isString(String inString) {
        String trimmedString = inString.trim();
        if (isReference(trimmedString)) {
            return false;
        }
        else if (trimmedString.startsWith("'") && (trimmedString.endsWith("'"))) {
            return true;
        }
        return false;
    }

    /**
     * Collapses each doubled token into one, left to right: "it''s" becomes "it's", while "'''"
     * becomes "''" because only the first two quotes form a pair.
     */
    private static String removeDoubleSpecialChar(String inString, char token) {
        String outString = new String();
        int preIndex = 0;
        int index;

        for (index = 0; index < inString.length(); index++) {
            // A doubled token stands for a single one:
            if ((index + 1 != inString.length()) && (inString.charAt(index) == token) && (inString.charAt(index + 1) == token)) {
                index++;
                outString = outString.concat(inString.substring(preIndex, index));
                preIndex = index + 1;
            }
        }
        outString = outString.concat(inString.substring(preIndex, index));
        return outString;
    }

    /**
     * Returns the text after the first = outside quotes, counted from the comma at loc, or
     * "_blank" when loc is -1. With loc 14 on "open('x.html'),target=main", the slice is
     * ",target=main", its = is at 7, and "main" is returned.
     */
    public static String getTargetFrameName(String inString, int loc) {
        String frameName = new String("_blank");
        if (loc != -1) {
            frameName = inString.substring(loc);
            frameName = frameName.substring(getStrToken(frameName, '=') + 1);
        }
        return frameName;
    }

    /**
     * Returns the first % index only if another % follows and the text between them has no space,
     * otherwise -1. secondPercent counts from just after the first %: "a%b c%d" gives -1, "a%bc%d"
     * gives 1.
     */
    public static int getPercentLocation(String inString, ControlClass inControlClass) {
        int percentLocation = -1;

        // Check for % signs:
        try {
            int firstPercent = inString.indexOf("%");
            int secondPercent = inString.substring(firstPercent + 1).indexOf("%");

            // And make sure the %...% encloses a name without spaces:
            if ((firstPercent != -1) && (secondPercent != -1) && (inString.substring(firstPercent + 1).substring(0, secondPercent).indexOf(" ") == -1)) {
                percentLocation = firstPercent;
            }
        }
        catch(Exception e) {
            // Let the user know about the error:
            System.out.println("Error: Parameter in % could not be processed, assuming:" + percentLocation);
            System.out.println(e.toString());

            // Display in status bar:
            inControlClass.mAppletContext.showStatus("Error: Parameter in % could not be processed");
        }
        return percentLocation;
    }

    /**
     * Returns the first command up to, not including, the , or ; after its outermost closing
     * parenthesis, skipping quoted literals: "show('a,b'),hide(x)" gives "show('a,b')".
     * IfCommandClass takes this as the true branch and the rest after the separator as the false
     * branch. Text that runs out before such a separator makes charAt throw, and null is returned.
     */
    public static String getCommandParts(String inString) {
        int bracketsFound=0;
        int bufferCount=0;
        char nextCharacter;
		try {
			for (bufferCount=0; bufferCount <= inString.length(); bufferCount++) {
				nextCharacter = inString.charAt(bufferCount);
				if ((nextCharacter =='\'') && (inString.charAt(bufferCount+1)=='\'')) {
					bufferCount++;
					continue;
				}
				if (nextCharacter == '\'') {
					while (inString.charAt(++bufferCount) != '\'');
					continue;
				}
				if (nextCharacter == '(') {
					bracketsFound++;
				}
				if (nextCharacter == ')') {
					bracketsFound--;
					if (bracketsFound == 0) {
						while (inString.charAt(bufferCount) != ',' && inString.charAt(bufferCount) != ';') {
							bufferCount++;
						}
						break;
					}
				}
			}
			return inString.substring(0,bufferCount);
		} catch (Exception e) {
			return null;
		}
    }

    /**
     * Splits at ; after balanced parentheses, and each stored command keeps its trailing ;. An
     * empty string gives an empty vector. With withNameAndEvent, each command is led by its
     * "control,event;", which it keeps and the parenthesis count skips.
     */
    public static Vector parseStringToCommands(String command, boolean withNameAndEvent) {
        Vector commandVector = new Vector();
        int index = 0;
        String currentCommand;
        char evaluationCharacter;
        int bracketsFound = 0;

        if (command.equals("")) {
            return commandVector;
        }

        // Starting at the ; of the control,event prefix keeps the prefix out of the parenthesis
        // count.
        if (withNameAndEvent == true) {
            //First of all, check wether we maybe have another command anyway.
            for (index = 0; (index < command.length()) && (command.charAt(index) != ';'); index++) {}
        }

        // The loop goes one step past the last character, using ' ' there, so the end check can
        // fire without charAt failing. Because && short-circuits, the count drops only on ')' or
        // at the end, and a command closes when it reaches zero; text with no parentheses never
        // reaches zero.
        for (; index <= command.length(); index++) {
            //Understand command:
            evaluationCharacter = (index < command.length()) ? command.charAt(index) : ' ';

            if (evaluationCharacter == '(') {
                bracketsFound++;
            }

            // Check for the end of the current command:
            if (((evaluationCharacter == ')') || (index == command.length())) && (--bracketsFound == 0)) {
                try {
                    while (index < command.length() && (command.charAt(index) != ';')) {
                        index++;
                    }
                    // The command keeps its ;, so "a(x);b(y);" yields "a(x);" then "b(y);". If no
                    // ; follows, the substring runs past the end and the catch prints a syntax
                    // error.
                    currentCommand = command.substring(0, index + 1).trim();
                    command = command.substring(index + 1, command.length()).trim();
                    commandVector.addElement(currentCommand);
                    // Reset the index value to zero:
                    index = 0;
                    // Scanning restarts at the front of the shortened text; with withNameAndEvent
                    // it moves to the ; ending the next prefix.
                    if (withNameAndEvent == true) {
                        while (index < command.length() && (command.charAt(index) != ';')) {
                            index++;
                        }
                    }
                }
                catch (Exception e) {
                    System.out.println("Syntax error in command: " + command);
                    System.out.println(e.toString());
                }
            }
        }
        return commandVector;
    }

    /**
     * Splits at & outside quotes and concatenates the parts: "'Hello ' & name" with name holding
     * Ann gives "Hello Ann". The result is trimmed at the end, so spaces at its edges are lost
     * even when they come from literals.
     */
    public static String evaluateString(String testString, ControlClass inControlClass) {
        String remainingString;
        String outString = new String();
        String literalString = new String();
        int currLocation;
        boolean running = true;

        testString = testString.trim();
        remainingString = testString;

        while (running == true) {
            currLocation = MagicUtils.getStrToken(remainingString, '&');
            if (currLocation != -1) {
                testString = remainingString.substring(0, currLocation).trim();
            }
            else {
                testString = remainingString;
                currLocation = remainingString.length();
            }
            if (MagicUtils.isString(testString)) {
                literalString = removeDoubleSpecialChar(testString.substring(1, testString.length() - 1), '\'');
                outString = outString.concat(literalString);
                // Substitution runs over everything built so far, so a control value appended
                // earlier that contains a %name% pair is replaced here as well.
                outString = evaluatePercentString(outString, inControlClass);
            }
            else {
                outString = outString.concat(getValueOfParam(testString, inControlClass));
            }
            if (currLocation != remainingString.length()) {
                remainingString = remainingString.substring(currLocation + 1).trim();
            }
            else {
                running = false;
            }
        }
        outString = outString.trim();
        return outString;
    }

    /**
     * Returns the index of the last comma in the trimmed text when what follows has the form
     * target=..., the part before = being trimmed and compared ignoring case; otherwise -1. For
     * "open('x.html'),target=main" it returns 14.
     */
    public static int getTargetFrameLocation(String commandString) {
        int targetLoc;
        int tokenLoc;

        commandString = commandString.trim();
        targetLoc = commandString.lastIndexOf(",");

        if (targetLoc != -1) {
            commandString = commandString.substring(targetLoc + 1);

            tokenLoc = MagicUtils.getStrToken(commandString, '=');

            if (tokenLoc != -1) {
                commandString = commandString.substring(0, tokenLoc);
                commandString = commandString.trim();
                if (!commandString.equalsIgnoreCase("target")) {
                    targetLoc = -1;
                }
            }
            else {
                targetLoc = -1;
            }
        }
        return targetLoc;
    }
}
