/*
 * Checks that the title menu's last item ends the MIDlet; UP wraps the cursor from the first item
 * to the last.
 */
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest extends Phone {

	@Test
	public void lastItemEndsTheMidlet() throws Exception {

		press( "SELECT", "UP", "SELECT" );
		Thread.sleep( 500 );
		assertNotSame( GameMidlet.instance, MIDletBridge.getCurrentMIDlet() );
	}
}
