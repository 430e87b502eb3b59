/*
 * Checks the text pages reached from the title menu, their scrolling and return, and wrapText's
 * line breaking.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TextPageTest extends Phone {

	@Test
	public void helpAndCompanyPagesScrollAndReturn() throws Exception {

		// Three UPs from item 0 land on item 3, the vendor page.
		press( "SELECT", "UP", "UP", "UP" );
		press( "SELECT" );
		assertEquals( GameMidlet.vendorName + "\r\n", menu().textBody );

		// DOWN and 5 each scroll one row down.
		press( "DOWN", "5" );
		assertEquals( 2, menu().scrollRow );

		press( "UP" );
		assertEquals( 1, menu().scrollRow );

		press( "SOFT1" );
		assertNull( menu().textBody );
		// Leaving the page keeps the menu's cursor where it was.
		assertEquals( 3, menu().cursorPos );

		press( "DOWN", "SELECT" );
		assertEquals( GameMidlet.copyrightText + "\r\n", menu().textBody );
	}

	@Test
	public void wrapTextFitsTheWidthAndStepsOverLineBreaks() throws Exception {

		GameScreen.texts[ 0 ] = "甲乙丙\r\n\r\n丁";
		GameScreen.textOffset = 0;

		// The width is exactly two characters, so a third no longer fits.
		int width = MenuCanvas.menuFont.stringWidth( "甲乙" );

		assertEquals( "甲乙", GameScreen.wrapText( ( byte )0, width ) );
		assertEquals( "丙", GameScreen.wrapText( ( byte )0, width ) );
		// The blank line between the two "\r\n" pairs comes back empty.
		assertEquals( "", GameScreen.wrapText( ( byte )0, width ) );
		assertEquals( "丁", GameScreen.wrapText( ( byte )0, width ) );
		assertTrue( GameScreen.isAtEnd( ( byte )0 ) );
	}
}
