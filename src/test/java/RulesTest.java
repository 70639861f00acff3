/*
 * Checks ExpressionEvaluator's conditions and MagicUtils.evaluateString's text on one page, which
 * the first call of holds opens; evaluate calls holds(null) only to open it. Conditions compare
 * strings: = and <> ignore case, while < and > go by character order, so '10' is less than '9'.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// The rules that the conditions and the commands' arguments rest on, on a page with name=Bob,
// price=10 and total=0.
public class RulesTest {

	private ControlClass mApplet;

	private boolean holds (String inCondition) throws Exception {
		if (mApplet==null)
			mApplet = Page.open().mApplet;
		return new ExpressionEvaluator(inCondition,mApplet).isExpressionTrue();
	}

	private String evaluate (String inText) throws Exception {
		holds(null);
		return MagicUtils.evaluateString(inText,mApplet);
	}

	@Test
	public void equalityIgnoresCase () throws Exception {
		assertTrue(holds("name='bOB'"));
		assertFalse(holds("name<>'BOB'"));
		assertTrue(holds("name<>'Ann'"));
	}

	@Test
	public void lessAndGreaterGoByCharacterOrder () throws Exception {
		assertFalse(holds("price>'9'"));
		assertTrue(holds("price<'9'"));
		assertTrue(holds("name>'Ann'"));
		assertFalse(holds("name<'Ann'"));
	}

	@Test
	public void andAndOrGoFromLeftToRight () throws Exception {
		assertTrue(holds("(name='Bob')&&(price='10')"));
		assertTrue(holds("(name='Bob') && (price='10')"));
		// There is no precedence between the two: (true||false)&&false is false, and
		// (false&&false)||true is true.
		assertFalse(holds("(name='Bob')||(price='1')&&(total='5')"));
		assertTrue(holds("(name='Ann')&&(price='1')||(total='0')"));
	}

	@Test
	public void quotedLiteralsKeepDoubledQuotesAsOne () throws Exception {
		assertEquals("It's Bob's",evaluate("'It''s Bob''s'"));
		assertTrue(holds("'O''Neil'='o''neil'"));
	}

	@Test
	public void namesInPercentSignsAreReplacedInsideQuotedText () throws Exception {
		// %% gives a single %, and a lone % with no closing sign stays as it is.
		assertEquals("Dear Bob, 10% off",evaluate("'Dear %name%, %price%%% off'"));
		assertEquals("%",evaluate("'%'"));
	}

	@Test
	public void ampersandJoinsParts () throws Exception {
		assertEquals("Hi Bob!",evaluate("'Hi '&name&'!'"));
		assertEquals("Bob10",evaluate("name & price"));
	}

	@Test
	public void unknownWordsActAsLiterals () throws Exception {
		// A word that names no control evaluates to itself.
		assertEquals("nobody",evaluate("nobody"));
		assertTrue(holds("nobody='NOBODY'"));
	}
}
