/*
 * Checks the title menu's cursor across six items, wrapping at both ends and never stopping on
 * item 2.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MenuTest extends Phone {

	@Test
	public void cursorWrapsAndStepsOverItemTwo() throws Exception {

		press( "SELECT", "UP" );
		assertEquals( 5, menu().cursorPos );

		press( "DOWN", "DOWN" );
		assertEquals( 1, menu().cursorPos );

		press( "DOWN" );
		assertEquals( 3, menu().cursorPos );

		press( "UP" );
		assertEquals( 1, menu().cursorPos );
	}
}
