/*
 * Saves at a cell, walks to the exit to end the game, then loads from the title menu and checks
 * that the same screen gets back the saved cell, facing and levels.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class LoadTest extends Phone {

	@Test
	public void loadingFromTheTitleMenuRestoresTheSavedCell() throws Exception {

		GameScreen game = newGame();
		// Two steps right leave the party at (3, 1) facing RIGHT. The menu's third item saves, 5
		// dismisses the message, and SOFT1 returns to the game.
		press( "RIGHT", "RIGHT", "SOFT2", "DOWN", "DOWN", "SELECT", "5", "SOFT1" );

		// walk to the exit, which ends the game, and load from the title menu
		press( "LEFT", "LEFT", "DOWN", "DOWN", "DOWN", "DOWN", "SOFT1", "DOWN", "SELECT" );
		assertSame( game, current() );
		assertEquals( 3, GameScreen.scrollX );
		assertEquals( 1, GameScreen.scrollY );
		assertEquals( GameScreen.RIGHT, GameScreen.facing );
		assertArrayEquals( new int[] { 1, 3 }, game.heroes );
	}
}
