/*
 * Runs the game's map walk. It reads a numbered map and its text lines from resources, keeps the
 * party's cell and facing in static fields, moves the party on direction keys and draws a view of
 * 16-pixel tiles centred on the party. loadMap must run before activateSprites, keyPressed or
 * paint, since all of them index mapData through mapWidth, and initHeroes must run before paint,
 * which prints heroes. Reaching an 'E' cell hands control to GameMidlet's text page, and raw key
 * codes -21 and -22 hand it to a MenuCanvas. saveGame and loadGame store and restore the map
 * number, levels, cell and facing as a single record.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordStore;

public class GameScreen extends GameCanvas {

	public static GameScreen instance;
	public static Display display;

	public static String[] texts;
	/**
	 * This is one read position shared by whichever texts entry wrapText is walking, so reset it
	 * to 0 before starting a different entry; wrapText and isAtEnd keep no position of their own.
	 */
	public static int textOffset;

	public static Image tileFloor;
	public static Image overlayImage;
	public static Image helpIcon;

	public static int actionCount;

	/**
	 * These hold the party's cell as a column and row, not a pixel offset; paint turns them into
	 * the view's offset.
	 */
	public static short scrollX;
	public static short scrollY;
	/**
	 * Holds a Canvas game action (UP, LEFT, RIGHT or DOWN), which also serves as an offset into
	 * the image cache.
	 */
	public static short facing;

	public int currentMap;
	/**
	 * Hero levels as saved and restored; heroes is a separate array built by initHeroes, so
	 * changes here show only after it runs.
	 */
	public int[] level = new int[ 2 ];
	public int[] heroes;

	// One row a line: '#' a rock, 'S' the start cell, 'E' the exit cell, any other character floor.
	// mapWidth counts the line break too, so cell ( x, y ) is at y * mapWidth + x.
	public String mapData;
	public int mapWidth;
	public boolean partyOnMap;

	public GameScreen() {

		// Passing false keeps key events flowing to keyPressed.
		super( false );
		setFullScreenMode( true );
		instance = this;
	}

	/**
	 * Entries 21 and 22 are the rock and exit tiles, 22 + facing the party's figure for each game
	 * action UP, LEFT, RIGHT and DOWN.
	 */
	public static void loadTiles() {

		// Loads the eight entries 21 to 28. With MIDP's action values UP 1, LEFT 2, RIGHT 5 and
		// DOWN 6, the figures are entries 23, 24, 27 and 28.
		for ( int i = 21; i < 29; i++ ) {

			GameMidlet.imageCache[ i ] = GameMidlet.loadImage( i );
		}
	}

	public static boolean isAtEnd( byte i ) {

		// True once wrapText has consumed the whole entry.
		return textOffset >= texts[ i ].length();
	}

	/**
	 * The next line of texts[i] from textOffset that fits width, up to a "\r\n", which is stepped
	 * over.
	 */
	public static String wrapText( byte i, int width ) {

		String s = texts[ i ];
		int end = textOffset;

		// Grows the line one character at a time while the text from textOffset through end still
		// fits, stopping at the text's end or at a '\r'.
		while ( end < s.length() && s.charAt( end ) != '\r' && MenuCanvas.menuFont.substringWidth( s, textOffset, end + 1 - textOffset ) <= width ) {

			end++;
		}

		String line = s.substring( textOffset, end );
		// With "甲乙丙\r\n\r\n丁" and a two-character width, the second call stops at the '\r' at 3
		// and jumps to 5. The third call meets a '\r' at once, returns "" for the blank line and
		// moves to 7.
		textOffset = s.startsWith( "\r\n", end ) ? end + 2 : end;
		return line;
	}

	private String readResource( String suffix ) {

		try {

			// The name is the map number plus the suffix, e.g. map 3 with ".map" gives "/3.map",
			// so currentMap must be set first.
			InputStream in = getClass().getResourceAsStream( "/" + currentMap + suffix );
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();

			// Buffers the whole resource and decodes once at the end, so multi-byte UTF-8
			// characters are never split.
			for ( int b = in.read(); b >= 0; b = in.read() ) {

				bytes.write( b );
			}

			in.close();
			return new String( bytes.toByteArray(), "UTF-8" );

		} catch ( IOException e ) {

			// Read errors become unchecked, and callers see only the message.
			throw new RuntimeException( e.getMessage() );
		}
	}

	public void loadTexts() {

		String s = readResource( ".txt" );
		Vector lines = new Vector();

		// Each line ends at a '\n' and keeps any '\r' before it; text after the last '\n' is not
		// kept. For example, "a\r\nb\n" gives "a\r" and "b".
		for ( int start = 0, end; ( end = s.indexOf( '\n', start ) ) >= 0; start = end + 1 ) {

			lines.addElement( s.substring( start, end ) );
		}

		texts = new String[ lines.size() ];
		lines.copyInto( texts );
	}

	public void loadMap( int n ) {

		// Set before the reads because readResource builds its names from it.
		currentMap = n;
		loadTexts();
		mapData = readResource( ".map" );
		// Row length plus one for the '\n', e.g. 12-character rows give 13.
		mapWidth = mapData.indexOf( '\n' ) + 1;
	}

	public void reloadScene() {

		loadMap( currentMap );
		activateSprites();
	}

	public void initHeroes() {

		// Builds a new array on each call, so heroes doesn't follow later changes to level.
		heroes = new int[] { level[ 0 ], level[ 1 ] };
	}

	public void clearSprites() {

		partyOnMap = false;
	}

	public void activateSprites() {

		// Index to cell: with mapWidth 13, an 'S' at index 14 is column 1, row 1.
		int start = mapData.indexOf( 'S' );

		scrollX = ( short )( start % mapWidth );
		scrollY = ( short )( start / mapWidth );
		facing = DOWN;
		partyOnMap = true;
	}

	public boolean saveGame() {

		try {

			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream( bytes );

			// The record layout is three ints then three shorts, 18 bytes, and loadGame reads it
			// back in the same order.
			out.writeInt( currentMap );
			out.writeInt( level[ 0 ] );
			out.writeInt( level[ 1 ] );
			out.writeShort( scrollX );
			out.writeShort( scrollY );
			out.writeShort( facing );

			byte[] data = bytes.toByteArray();
			RecordStore store = RecordStore.openRecordStore( "save", true );

			// An empty store gets its first record, which is id 1 in a new store; later saves
			// overwrite record 1.
			if ( store.getNumRecords() == 0 ) {

				store.addRecord( data, 0, data.length );

			} else {

				store.setRecord( 1, data, 0, data.length );
			}

			store.closeRecordStore();
			return true;

		} catch ( Exception e ) {

			// Any failure, including record store errors, yields false instead of an exception.
			return false;
		}
	}

	/**
	 * Reads the saved game back into this game and says whether there was one.
	 */
	public boolean loadGame() {

		try {

			// Passing false stops the store from being created, so with no save this throws and
			// the method returns false.
			RecordStore store = RecordStore.openRecordStore( "save", false );
			DataInputStream in = new DataInputStream( new ByteArrayInputStream( store.getRecord( 1 ) ) );

			// getRecord has already returned the bytes, so the store can close before they are
			// parsed.
			store.closeRecordStore();

			currentMap = in.readInt();
			level[ 0 ] = in.readInt();
			level[ 1 ] = in.readInt();
			// Rebuilds heroes from the levels just read.
			initHeroes();

			scrollX = in.readShort();
			scrollY = in.readShort();
			facing = in.readShort();
			return true;

		} catch ( Exception e ) {

			return false;
		}
	}

	public void keyPressed( int keyCode ) {

		// Opens a fresh menu over this screen with this screen as its parentScreen.
		if ( keyCode == -21 || keyCode == -22 ) {

			MenuCanvas menu = new MenuCanvas();
			menu.parentScreen = this;
			menu.refreshStartLabel();
			display.setCurrent( menu );
			return;
		}

		// 2, 4, 6 and 8 move the party too, also where the phone gives them no game action
		int action = keyCode == KEY_NUM2 ? UP : keyCode == KEY_NUM4 ? LEFT : keyCode == KEY_NUM6 ? RIGHT : keyCode == KEY_NUM8 ? DOWN : getGameAction( keyCode );

		// Keys with no direction end here and leave facing and position unchanged.
		if ( action != UP && action != DOWN && action != LEFT && action != RIGHT ) return;

		int x = scrollX + ( action == RIGHT ? 1 : 0 ) - ( action == LEFT ? 1 : 0 );
		int y = scrollY + ( action == DOWN ? 1 : 0 ) - ( action == UP ? 1 : 0 );

		// Facing turns even when the step is refused at the map's edge.
		facing = ( short )action;

		// Only the map's bounds stop a step: columns end before mapWidth - 1, the '\n' column, and
		// the row count is mapData.length() / mapWidth. The cell's character is not checked here.
		if ( x >= 0 && x < mapWidth - 1 && y >= 0 && y < mapData.length() / mapWidth ) {

			scrollX = ( short )x;
			scrollY = ( short )y;
		}

		repaint();

		// texts[4] is the map's closing text
		if ( mapData.charAt( scrollY * mapWidth + scrollX ) == 'E' ) {

			GameMidlet.instance.showTextPage( ( byte )4 );
		}
	}

	public void paint( Graphics g ) {

		// the view keeps the party's cell in the middle of the screen
		int left = getWidth() / 2 - 8 - scrollX * 16;
		// Cells are 16 pixels wide, and the party's cell sits at the screen centre minus 8. On a
		// 176-pixel-wide screen with scrollX 1, left is 88 - 8 - 16 = 64, so column 1 lands at 80.
		int top = getHeight() / 2 - 8 - scrollY * 16;

		g.setColor( 0 );
		g.fillRect( 0, 0, getWidth(), getHeight() );

		// Cells are placed by string index, so each row's '\n' takes a column that draws nothing.
		for ( int i = 0; i < mapData.length(); i++ ) {

			char c = mapData.charAt( i );
			int x = left + i % mapWidth * 16;
			int y = top + i / mapWidth * 16;

			// Floor goes under every cell except the line break, and rock and exit tiles are drawn
			// over it.
			if ( c != '\n' ) g.drawImage( tileFloor, x, y, Graphics.TOP | Graphics.LEFT );

			if ( c == '#' || c == 'E' ) g.drawImage( GameMidlet.imageCache[ c == '#' ? 21 : 22 ], x, y, Graphics.TOP | Graphics.LEFT );
		}

		if ( partyOnMap ) {

			// Picks the figure for the current facing, e.g. DOWN gives entry 28, and always draws
			// it at the centre cell.
			g.drawImage( GameMidlet.imageCache[ 22 + facing ], getWidth() / 2 - 8, getHeight() / 2 - 8, Graphics.TOP | Graphics.LEFT );
		}

		g.setFont( MenuCanvas.menuFont );
		g.setColor( 0xffffff );
		g.drawImage( overlayImage, 0, 0, Graphics.TOP | Graphics.LEFT );
		// heroes must be set by this point, or this line throws.
		g.drawString( "Lv " + heroes[ 0 ] + "    Lv " + heroes[ 1 ], 4, 2, Graphics.TOP | Graphics.LEFT );
		g.drawImage( helpIcon, 2, getHeight() - 2, Graphics.BOTTOM | Graphics.LEFT );
		// The info text starts right of the help icon, and both are anchored 2 pixels above the
		// bottom.
		g.drawString( MenuCanvas.infoText, 4 + helpIcon.getWidth(), getHeight() - 2, Graphics.BOTTOM | Graphics.LEFT );
	}
}
