/*
 * Checks that direction keys and 2, 4, 6 and 8 move the party one cell each and stop at the map's
 * edges.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MoveTest extends Phone {

	@Test
	public void directionKeysMoveWithinTheMap() throws Exception {

		newGame();
		// The second UP is refused at row 0 but still sets facing.
		press( "UP", "UP" );
		assertEquals( 0, GameScreen.scrollY );
		assertEquals( GameScreen.UP, GameScreen.facing );

		// 6 and 4 act as RIGHT and LEFT, so x goes 2, 3, 2.
		press( "RIGHT", "6", "4" );
		assertEquals( 2, GameScreen.scrollX );

		press( "LEFT", "LEFT", "LEFT" );
		assertEquals( 0, GameScreen.scrollX );
		assertEquals( GameScreen.LEFT, GameScreen.facing );

		press( "8", "8", "2" );
		assertEquals( 1, GameScreen.scrollY );

		// Twelve steps from column 0 stop at 11, the last column before the line break.
		for ( int i = 0; i < 12; i++ ) {

			press( "RIGHT" );
		}

		assertEquals( 11, GameScreen.scrollX );
	}
}
