/*
 * Saves from the in-game menu's third item and checks the success message, then checks that 5
 * dismisses it with the cursor still on that item.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class SaveTest extends Phone {

	@Test
	public void savingInAGameSucceeds() throws Exception {

		newGame();
		press( "RIGHT", "RIGHT", "SOFT2", "DOWN", "DOWN", "SELECT" );
		assertEquals( "保存成功！", menu().messageTitle );

		press( "5" );
		assertFalse( menu().showMessage );
		assertEquals( 2, menu().cursorPos );
	}
}
