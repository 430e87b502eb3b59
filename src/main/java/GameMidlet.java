/*
 * Starts the MIDlet. loadResources unpacks the packed "/ojp" resource into palettes and the ojp
 * byte arrays. startApp then shows a MenuCanvas splash, builds the GameScreen, copies its first
 * four texts into static fields and decodes the images the game needs. loadImage turns one ojp
 * entry into an Image and frees some of those entries, and loadImageWithHeader first patches
 * palette bytes into the entry. MenuCanvas reads the static loading and ready flags to ignore keys
 * and to pick the splash background.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet {

	public static GameMidlet instance;
	public static String gameTitle;
	public static String vendorName;
	public static String copyrightText;
	public static Image logoImage;
	public static Image[] imageCache = new Image[ 32 ];

	public GameScreen game;

	public static boolean loading = true;

	public static byte[][] ojp;
	public static byte[][] palettes;

	public static boolean ready;

	public GameMidlet() {

		instance = this;
	}

	public void startApp() {

		// ojp is null only before the first load, so a later startApp call keeps the running state
		// instead of rebuilding it.
		if ( ojp != null ) return;

		// A mask with the low 40 bits set selects the first 40 entries from index 0.
		loadResources( 0, ( 1L << 40 ) - 1 );

			loading = true;

			long start = System.currentTimeMillis();

			GameScreen.display = Display.getDisplay( this );

			MenuCanvas menu = new MenuCanvas();
			menu.refreshStartLabel();
			MenuCanvas.splashImage = loadImage( 0 );

			Display.getDisplay( this ).setCurrent( menu );

			game = new GameScreen();

			game.currentMap = 240;
			game.loadTexts();
			MenuCanvas.splashImage = loadImage( 1 );

			// These are copied out because MenuCanvas later overwrites GameScreen.texts[0] with
			// each text page it draws.
			gameTitle = GameScreen.texts[ 0 ];
			vendorName = GameScreen.texts[ 1 ];
			copyrightText = GameScreen.texts[ 2 ];
			MenuCanvas.infoText = GameScreen.texts[ 3 ];

			System.gc();

			// keep the splash screen up for at least two seconds
			while ( true ) {

				long now = System.currentTimeMillis();

				if ( now - start >= 2 * 1000 ) break;
			}

			menu.repaint();

			// From here on MenuCanvas paints a blue fill behind the splash image.
			ready = true;

			GameScreen.loadTiles();

			GameScreen.helpIcon = loadImageWithHeader( 4, 2 );
			GameScreen.overlayImage = loadImageWithHeader( 5, 1 );

			GameScreen.tileFloor = loadImage( 29 );

		// This flag is cleared last, so key presses are ignored until every image above is
		// decoded.
		loading = false;
	}

	public final void showTextPage( byte offset ) {

		GameScreen.actionCount = 4;

		MenuCanvas menu = new MenuCanvas();
		menu.refreshStartLabel();
		Display.getDisplay( this ).setCurrent( menu );
		menu.showText( GameScreen.texts[ offset ], null );
		game.initHeroes();
		game.clearSprites();
	}

	public final void pauseApp() {

	}

	public final void destroyApp( boolean unconditional ) {

	}

	public final static Image loadImage( int index ) {

		Image img = Image.createImage( ojp[ index ], 0, ojp[ index ].length );

		// Entries 0-2 and 6 are dropped after one decode. Entries 3, 4, 5 and every index from 7
		// stay, so MenuCanvas can decode entries 3 and 20 again whenever it reloads them.
		if ( index < 7 && index != 3 && index != 4 && index != 5 ) {

			ojp[ index ] = null;
		}

		return img;
	}

	public final static Image loadImageWithHeader( int index, int palette ) {

		if ( palette != 255 ) {

			// The first two bytes of a palette entry are a big-endian offset into the image data.
			// For example, bytes 0x01, 0x2C give 300: PLTE goes into bytes 296-299, and the
			// palette's bytes from its index 2 on are copied starting at 300.
			int offset = ( ( palettes[ palette ][ 0 ] & 0xff ) * 256 + ( palettes[ palette ][ 1 ] & 0xff ) );

			ojp[ index ][ offset - 4 ] = 'P';
			ojp[ index ][ offset - 3 ] = 'L';
			ojp[ index ][ offset - 2 ] = 'T';
			ojp[ index ][ offset - 1 ] = 'E';

			for ( int j = 2; j < palettes[ palette ].length; j++ ) {

				ojp[ index ][ offset - 2 + j ] = palettes[ palette ][ j ];
			}
		}

		return loadImage( index );
	}

	/**
	 * Stream layout: three ignored bytes, the entry count, the header count, two-byte big-endian
	 * sizes, then each entry after one skipped byte. Headers go to palettes and the rest to ojp[i -
	 * headers]. Bit k of entryMask selects the k-th entry from startIndex.
	 */
	public final static void loadResources( int startIndex, long entryMask ) {

		try {

			logoImage = Image.createImage( "/s.png" );

			DataInputStream in = new DataInputStream( instance.getClass().getResourceAsStream( "/ojp" ) );

			in.read();
			in.read();
			in.read();

			int total = in.read();
			int headers = in.read();

			// ojp is sized only on the first call, so later calls fill slots of the same array,
			// while palettes is replaced each time.
			if ( ojp == null ) {

				ojp = new byte[ total - headers ][];
			}

			palettes = new byte[ headers ][];

			short[] sizes = new short[ total ];
			long mask = 1;

			for ( int i = 0; i < total; i++ ) {

				sizes[ i ] = ( short )( in.read() * 256 + in.read() );

				if ( i < headers ) palettes[ i ] = new byte[ sizes[ i ] ];

				if ( i >= startIndex + headers ) {

					if ( ( mask & entryMask ) > 0 ) {

						ojp[ i - headers ] = new byte[ sizes[ i ] ];
					}

					mask <<= 1;
				}
			}

			mask = 1;

			// Each entry that is read clears its bit in entryMask, so the loop stops as soon as
			// every selected entry is in.
			for ( int i = 0; i < total && entryMask > 0; i++ ) {

				in.read();

				if ( i >= startIndex + headers ) {

					if ( ( mask & entryMask ) > 0 ) {

						in.readFully( ojp[ i - headers ] );
						entryMask &= ~mask;

					} else {

						in.skipBytes( sizes[ i ] );
					}

					mask <<= 1;

				} else if ( i < headers ) {

					in.readFully( palettes[ i ] );

				} else {

					in.skipBytes( sizes[ i ] );
				}
			}

			in.close();

			in = null;
			sizes = null;
			System.gc();

		} catch ( Exception e ) { }
	}
}
