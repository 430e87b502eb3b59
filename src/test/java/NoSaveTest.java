/*
 * With a record store that starts empty, loading from the title menu shows the no-record message,
 * and SELECT dismisses it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class NoSaveTest extends Phone {

	@Test
	public void loadingWithNoSaveSaysSo() throws Exception {

		press( "SELECT", "DOWN", "SELECT" );
		assertEquals( "无可用的记录！", menu().messageTitle );

		press( "SELECT" );
		assertFalse( menu().showMessage );
	}
}
