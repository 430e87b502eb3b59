/*
 * SELECT twice from the splash starts a new game on the title page. SOFT1 then puts the party on
 * (1, 1) facing DOWN, with levels 1 and 3.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NewGameTest extends Phone {

	@Test
	public void titlePageThenPartyOnStartCell() throws Exception {

		press( "SELECT", "SELECT" );
		assertEquals( GameMidlet.gameTitle + "\r\n", menu().textBody );

		press( "SOFT1" );
		GameScreen game = ( GameScreen )current();
		assertEquals( 1, GameScreen.scrollX );
		assertEquals( 1, GameScreen.scrollY );
		assertEquals( GameScreen.DOWN, GameScreen.facing );
		assertArrayEquals( new int[] { 1, 3 }, game.heroes );
	}
}
