/*
 * Walks from the start cell onto the exit and checks the closing text page. Then it checks that
 * leaving the page returns to a title menu with no game behind it, and that a new game can start
 * again.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class GameEndTest extends Phone {

	@Test
	public void exitCellShowsClosingTextThenTitleMenu() throws Exception {

		newGame();
		press( "DOWN", "DOWN", "DOWN", "DOWN" );
		assertEquals( GameScreen.texts[ 4 ] + "\r\n", menu().textBody );

		press( "SOFT1" );
		assertEquals( "开始游戏", menu().menuItems[ 0 ] );
		assertNull( menu().parentScreen );

		// The menu is already showing, so one SELECT starts a game and SOFT1 leaves the title
		// page, putting the party back on the start row.
		press( "SELECT", "SOFT1" );
		assertEquals( 1, GameScreen.scrollY );
	}
}
