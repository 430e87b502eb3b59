/*
 * Checks the splash by reading emulator pixels and then the title menu's initial state. It also
 * builds an image whose palette sits past offset 127 and checks that loading it yields the
 * expected colour.
 */
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Arrays;
import java.util.zip.CRC32;

import org.junit.Test;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEMutableImage;

public class StartTest extends Phone {

	@Test
	public void splashOnReadyBackgroundThenTitleMenu() throws Exception {

		current();
		// The pixel array is row-major with index y * 176 + x, so 110 * 176 + 88 is the centre and
		// 2 * 176 + 2 is near the top-left; & 0xffffff drops alpha.
		int[] screen = ( ( J2SEMutableImage )DeviceImpl.getEmulatorContext().getDisplayComponent().getDisplayImage() ).getData();

		// entry 1 in the middle of the 176 x 220 screen, the "ready" blue around it
		assertEquals( 0xf0d040, screen[ 110 * 176 + 88 ] & 0xffffff );
		assertEquals( 0x17307f, screen[ 2 * 176 + 2 ] & 0xffffff );

		press( "DOWN" );
		assertEquals( "开始游戏", menu().menuItems[ 0 ] );
		assertEquals( 2, menu().skipIndex );
		assertEquals( 0, menu().cursorPos );
	}

	@Test
	public void paletteOffsetAbove127IsPatchedInPlace() throws Exception {

		// entry 4 with a 100-byte text chunk after IHDR moves its palette from offset 41 to 153 (0x99)
		byte[] text = ( "tEXtComment\0" + new String( new char[ 92 ] ).replace( '\0', ' ' ) ).getBytes( "ISO-8859-1" );
		CRC32 crc = new CRC32();
		crc.update( text );
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream( bytes );
		// The first 33 bytes are the PNG signature and IHDR chunk, so the new chunk follows IHDR.
		// It adds 4 + 104 + 4 = 112 bytes, moving offset 41 to 153.
		out.write( GameMidlet.ojp[ 4 ], 0, 33 );
		out.writeInt( text.length - 4 );
		out.write( text );
		out.writeInt( ( int )crc.getValue() );
		out.write( GameMidlet.ojp[ 4 ], 33, GameMidlet.ojp[ 4 ].length - 33 );

		GameMidlet.ojp[ 6 ] = bytes.toByteArray();
		// Blanks bytes 149 to 159, the four before offset 153 and seven from it.
		Arrays.fill( GameMidlet.ojp[ 6 ], 149, 160, ( byte )0 );
		GameMidlet.palettes[ 0 ] = GameMidlet.palettes[ 2 ].clone();
		// 153 doesn't fit a signed byte and is stored as -103, so this entry names offset 153 only
		// when read as unsigned.
		GameMidlet.palettes[ 0 ][ 1 ] = ( byte )153;

		int[] pixel = new int[ 1 ];
		GameMidlet.loadImageWithHeader( 6, 0 ).getRGB( pixel, 0, 1, 0, 0, 1, 1 );
		assertEquals( 0x4080ff, pixel[ 0 ] & 0xffffff );
	}
}
