/*
 * Drives the emulator for the tests: start launches it, press sends named buttons, and current
 * waits for the event thread before reading the shown screen. press calls current after every
 * button, so each step of a test sees the state after that key was handled.
 */
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Displayable;

import org.junit.BeforeClass;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Starts the MIDlet in headless MicroEmulator with the shipped device descriptor, once for each
 * test class (each runs in a JVM of its own), and presses the device's buttons by name.
 */
public abstract class Phone {

	@BeforeClass
	public static void start() throws Exception {

		// The in-memory record store means each test class starts with no save.
		Headless.main( new String[] { "--rms", "memory", "--device", "org/microemu/device/default/game.xml", "--appclassloader", "system", "GameMidlet" } );

		// Polls every 50 ms until the MIDlet clears loading, so no key is pressed early.
		while ( GameMidlet.loading ) {

			Thread.sleep( 50 );
		}
	}

	public static void press( String... names ) throws Exception {

		J2SEInputMethod input = ( J2SEInputMethod )DeviceFactory.getDevice().getInputMethod();

		for ( String name : names ) {

			// A name that matches no button presses nothing.
			for ( Object button : DeviceFactory.getDevice().getButtons() ) {

				if ( ( ( J2SEButton )button ).getName().equals( name ) ) {

					input.buttonPressed( ( J2SEButton )button, '\0' );
					input.buttonReleased( ( J2SEButton )button, '\0' );
				}
			}

			current();
		}
	}

	/**
	 * What the screen shows once the events queued so far are handled; a MIDlet that has ended
	 * handles none.
	 */
	public static Displayable current() throws Exception {

		// callSerially runs its callback after the events already queued, so each round waits for
		// those, and the second round also covers events they queued. If the callback never runs,
		// await just times out after 2 seconds.
		for ( int i = 0; i < 2; i++ ) {

			CountDownLatch done = new CountDownLatch( 1 );
			GameScreen.display.callSerially( done::countDown );
			done.await( 2, TimeUnit.SECONDS );
		}

		return GameScreen.display.getCurrent();
	}

	public static MenuCanvas menu() throws Exception {

		return ( MenuCanvas )current();
	}

	/**
	 * Dismisses the splash and starts a new game from the title menu.
	 */
	public static GameScreen newGame() throws Exception {

		press( "SELECT", "SELECT", "SOFT1" );
		return ( GameScreen )current();
	}
}
