import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEMutableImage;

public class StartTest extends Phone {

	@Test
	public void splashOnReadyBackgroundThenTitleMenu() throws Exception {

		current();
		int[] screen = ( ( J2SEMutableImage )DeviceImpl.getEmulatorContext().getDisplayComponent().getDisplayImage() ).getData();

		// entry 1 in the middle of the 176 x 220 screen, the "ready" blue around it
		assertEquals( 0xf0d040, screen[ 110 * 176 + 88 ] & 0xffffff );
		assertEquals( 0x17307f, screen[ 2 * 176 + 2 ] & 0xffffff );

		press( "DOWN" );
		assertEquals( "开始游戏", menu().menuItems[ 0 ] );
		assertEquals( 2, menu().skipIndex );
		assertEquals( 0, menu().cursorPos );
	}
}
