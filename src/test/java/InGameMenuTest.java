/*
 * Opens the in-game menu with a soft key, continues the same game at its cell, then reaches the
 * vendor page through the menu and leaves it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class InGameMenuTest extends Phone {

	@Test
	public void softKeyOpensMenuThatContinuesTheGame() throws Exception {

		GameScreen game = newGame();
		press( "RIGHT", "SOFT2" );
		assertEquals( "继续游戏", menu().menuItems[ 0 ] );
		// -1 means no item is stepped over, unlike the title menu's 2.
		assertEquals( -1, menu().skipIndex );
		assertSame( game, menu().parentScreen );

		press( "SELECT" );
		assertSame( game, current() );
		assertEquals( 2, GameScreen.scrollX );

		// SOFT1 also opens the menu from the game, and its fourth item shows the vendor page.
		press( "SOFT1", "DOWN", "DOWN", "DOWN", "SELECT" );
		assertEquals( GameMidlet.vendorName + "\r\n", menu().textBody );

		press( "SOFT1" );
		assertNull( menu().textBody );
	}
}
