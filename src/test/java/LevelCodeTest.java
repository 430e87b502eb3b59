/*
 * Enters a level code on the title menu. An empty code leaves entry, SOFT1 deletes a digit, and
 * SOFT2 confirms code 13, which starts the game with both levels at 4.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LevelCodeTest extends Phone {

	@Test
	public void codeThirteenStartsWithLevelsFourAndFour() throws Exception {

		press( "SELECT" );
		MenuCanvas menu = menu();
		// Set directly because the cursor never stops on item 2.
		menu.cursorPos = 2;

		// an empty code leaves code entry, whether confirmed or deleted
		menu.activateItem( 2 );
		press( "SELECT" );
		assertFalse( menu.inputMode );

		menu.activateItem( 2 );
		press( "SOFT1" );
		assertFalse( menu.inputMode );

		menu.activateItem( 2 );
		// SOFT1 removes the 9 typed before it, so the buffer ends as 13.
		press( "1", "9", "SOFT1", "3" );
		assertTrue( menu.inputMode );
		assertEquals( "13", menu.inputBuffer );

		// Confirming shows the title page, as a new game does.
		press( "SOFT2" );
		assertEquals( GameMidlet.gameTitle + "\r\n", menu.textBody );

		press( "SOFT1" );
		assertArrayEquals( new int[] { 4, 4 }, ( ( GameScreen )current() ).heroes );
	}
}
