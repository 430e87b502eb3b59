/*
 * Shows a full-screen menu inside a frame tiled from one image and handles its keys. The screen is
 * in one of five states, checked by both keyPressed and paint: splash image, code entry, scrolling
 * text page, one-shot message, or the six-item list. When parentScreen is set, item 0 returns to
 * it and item 2 saves. When it is null, item 0 starts a new game and slot 2 is marked by
 * skipIndex. A new game, a loaded game or an accepted code switches the display to the GameScreen.
 */
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public class MenuCanvas extends GameCanvas {

	public Displayable parentScreen;

	public static Font menuFont = Font.getFont( Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM );
	public static Image cursorImage;
	public static Image splashImage;
	public Image backgroundTile;

	public static int inputValue;
	public static byte cursorAnimFrame;

	public String[] menuItems = {
		"开始游戏", "读取进度", "保存进度", "帮助信息", "公司信息", "退出程序",
	};
	public static String infoText;

	public int cursorPos;
	public int skipIndex = -1;

	public boolean showMessage = false;
	public String messageTitle;
	public String messageDetail;

	public String textBody;
	public Displayable returnScreen;
	public int scrollRow;
	/**
	 * paint sets this to true when the last page drawn showed five rows or fewer, which stops
	 * further down-scrolling.
	 */
	public boolean atMaxScroll;

	public boolean inputMode = false;
	public String inputBuffer = "";

	/**
	 * This reads parentScreen, so call it after that field is set. With no parent, slot 2 becomes
	 * skipIndex, which the cursor steps over and paint draws in red.
	 */
	public void refreshStartLabel() {

		if ( parentScreen != null ) {

			menuItems[ 0 ] = "继续游戏";

		} else {

			menuItems[ 0 ] = "开始游戏";
			skipIndex = 2;
		}
	}

	public MenuCanvas() {

		super( false );
		setFullScreenMode( true );
	}

	public void showText( String text, Displayable dest ) {

		textBody = text + "\r\n";
		returnScreen = dest;
		scrollRow = 0;
		repaint();
	}

	public void keyPressed( int keyCode ) {

		if ( GameMidlet.loading ) {

			return;
		}

		if ( splashImage != null ) {

			splashImage = null;
			textBody = null;
			repaint();
			System.gc();
			return;
		}

		if ( inputMode ) {

			if ( keyCode == -22 || keyCode == -20 ) {

				inputMode = false;

				if ( !inputBuffer.trim().equals( "" ) ) {

					// The digits decode into two levels. For example, with 123456 the top byte is
					// 0, so nothing is subtracted, and XOR with 0xf0f0 gives 70320. head 0 is not
					// above tail 20, and block is 70320 / 4000 = 17. The remainders run 2320, 120,
					// 0, 0, so level[0] = 1 + 4 / 8 + 17 / 13 = 2 and level[1] = 3.
					int num = ( int )Long.parseLong( inputBuffer );

					num -= ( ( num & ~0xffffff ) >> 24 ) * 0x01010101;
					num ^= 0xf0f0;

					int head = num / 100000;
					int tail = num % 100;

					num %= 100000;

					if ( head > tail ) {

						num += 100000;
					}

					int block = num / 4000;
					num %= 4000;
					num %= 200;
					num %= 60;
					num %= 20;

					GameMidlet.instance.game.level[ 0 ] = 1 + ( num + 4 ) / 8 + block / 13;
					GameMidlet.instance.game.level[ 1 ] = 3 + num / 8;

					inputValue = 0;
					GameMidlet.instance.game.initHeroes();
					GameMidlet.instance.game.clearSprites();
					GameMidlet.instance.game.reloadScene();

					showText( GameMidlet.gameTitle, GameMidlet.instance.game );
				}
			}

			// Key -21 deletes the last digit, or leaves code entry when the buffer is already
			// empty.
			if ( keyCode == -21 ) {

				if ( inputBuffer.length() == 0 ) {

					inputMode = false;

				} else {

					inputBuffer = inputBuffer.substring( 0, inputBuffer.length() - 1 );
				}
			}

			if ( keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9 ) {

				// KEY_NUM0..KEY_NUM9 equal the character codes '0'..'9' (48..57), so subtracting
				// KEY_NUM0 appends the digit itself.
				inputBuffer += keyCode - KEY_NUM0;
			}

			repaint();
			return;
		}

		if ( showMessage ) {

			showMessage = false;
			repaint();
			return;
		}

		// Select keys open the highlighted item. On a text page they scroll down one row unless
		// the end is already shown.
		if ( keyCode == KEY_NUM5 || keyCode == -22 || keyCode == -20 ) {

			if ( textBody == null ) {

				activateItem( cursorPos );

			} else {

				if ( !atMaxScroll ) scrollRow++;
			}

			repaint();
			return;
		}

		// Key -21 leaves a text page, going to returnScreen if one was given or else back to the
		// list. With no page open it goes to parentScreen if that is set. There is no return here,
		// so the key still passes through the direction checks below.
		if ( keyCode == -21 ) {

			if ( textBody != null ) {

				textBody = null;

				if ( returnScreen != null ) {

					GameScreen.display.setCurrent( returnScreen );
					// Dropping the tile makes paint decode it again from ojp the next time this
					// menu is shown.
					backgroundTile = null;

				} else {

					repaint();
				}

			} else if ( null != parentScreen ) {

				GameScreen.display.setCurrent( parentScreen );
				backgroundTile = null;
			}
		}

		int action = getGameAction( keyCode );

		// On a text page only scrollRow moves. In the list the cursor wraps, and the skip check
		// runs on both sides of the wrap, so moving up from 3 with skipIndex 2 lands on 1.
		if ( UP == action ) {

			if ( textBody == null ) cursorPos--;

			if ( cursorPos == skipIndex ) {

				cursorPos--;
			}

			if ( cursorPos < 0 ) {

				cursorPos = menuItems.length - 1;
			}

			if ( cursorPos == skipIndex ) {

				cursorPos--;
			}

			if ( scrollRow > 0 ) scrollRow--;

		} else if ( DOWN == action ) {

			if ( textBody == null ) cursorPos++;

			if ( cursorPos == skipIndex ) {

				cursorPos++;
			}

			if ( cursorPos > menuItems.length - 1 ) {

				cursorPos = 0;
			}

			if ( cursorPos == skipIndex ) {

				cursorPos++;
			}

			if ( !atMaxScroll ) scrollRow++;
		}

		repaint();
	}

	public void activateItem( int item ) {

		if ( cursorPos == 0 ) {

			// A new game uses fixed levels 1 and 3, then shows the title page, whose back key goes
			// to the game.
			if ( null == parentScreen ) {

				inputValue = 0;
				GameMidlet.instance.game.level[ 0 ] = 1;
				GameMidlet.instance.game.level[ 1 ] = 3;
				GameMidlet.instance.game.initHeroes();
				GameMidlet.instance.game.clearSprites();
				GameMidlet.instance.game.reloadScene();

				showText( GameMidlet.gameTitle, GameMidlet.instance.game );

			} else {

				GameScreen.display.setCurrent( parentScreen );
			}

			backgroundTile = null;
		}

		if ( cursorPos == 1 ) {

			if ( GameScreen.instance.loadGame() ) {

				GameScreen game;

				if ( null == parentScreen ) {

					game = GameMidlet.instance.game;

				} else {

					game = ( GameScreen )parentScreen;
				}

				// These values are copied out before loadMap and activateSprites and written back
				// after, so those calls cannot replace what loadGame set.
				short dx = GameScreen.scrollX;
				short dy = GameScreen.scrollY;
				short dir = GameScreen.facing;

				game.loadMap( game.currentMap );
				game.activateSprites();

				GameScreen.scrollX = dx;
				GameScreen.scrollY = dy;
				GameScreen.facing = dir;

				GameScreen.display.setCurrent( game );
				backgroundTile = null;

			} else {

				showMessage = true;
				messageTitle = "无可用的记录！";
				messageDetail = "";
			}
		}

		if ( cursorPos == 2 ) {

			if ( null != parentScreen ) {

				showMessage = true;

				if (	GameScreen.instance.saveGame() ) {

					messageTitle = "保存成功！";
					messageDetail = "";

				} else {

					messageTitle = "保存失败！";
					messageDetail = "请释放存储空间";
				}

			} else {

				// Without a parent, slot 2 starts code entry with an empty buffer.
				inputMode = true;
				inputBuffer = "";
				repaint();
			}
		}

		if ( cursorPos == 3 ) {

			showText( GameMidlet.vendorName, null );
		}

		if ( cursorPos == 4 ) {

			showText( GameMidlet.copyrightText, null );
		}

		if ( cursorPos == 5 ) {

			GameMidlet.instance.destroyApp( false );
			GameMidlet.instance.notifyDestroyed();
		}
	}

	public final void showNotify() {

		System.gc();
		showMessage = false;
	}

	public void paint( Graphics g ) {

		g.setFont( menuFont );
		g.setColor( 0xffffff );
		g.fillRect( 0, 0, getWidth(), getHeight() );

		if ( splashImage != null ) {

			if ( GameMidlet.ready ) {

				g.setColor( 23, 48, 127 );
				g.fillRect( 0, 0, getWidth(), getHeight() );
			}

			g.drawImage( splashImage, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER );
			return;
		}

		// The images are decoded lazily. loadImage keeps entries 3 and 20 in ojp, so this works
		// again after backgroundTile is cleared.
		if ( backgroundTile == null ) {

			cursorImage = GameMidlet.loadImage( 20 );
			backgroundTile = GameMidlet.loadImage( 3 );
		}

		// Each 16x16 clip window picks one cell of a 3x3 grid in the tile image. Drawing at -16
		// shows the middle cell across the interior, drawing at 0 shows the top or left cell along
		// the edges, and drawing at width or height minus 48 shows the right or bottom cell. The
		// four corners are drawn last, over these.
		for ( int x = 0; x < getWidth() / 16 + 1; x++ ) {

			for ( int y = 0; y < getHeight() / 16 + 1; y++ ) {

				g.setClip( 16 * x, 16 * y, 16, 16 );
				g.drawImage( backgroundTile, 16 * x - 16, 16 * y - 16, Graphics.TOP | Graphics.LEFT );
			}

			g.setClip( 16 * x, 0, 16, 16 );
			g.drawImage( backgroundTile, 16 * x - 16, 0, Graphics.TOP | Graphics.LEFT );

			g.setClip( 16 * x, getHeight() - 16, 16, 16 );
			g.drawImage( backgroundTile, 16 * x - 16, getHeight() - 16 - 32, Graphics.TOP | Graphics.LEFT );
		}

		for ( int y = 0; y < getHeight() / 16 + 1; y++ ) {

			g.setClip( 0, 16 * y, 16, 16 );
			g.drawImage( backgroundTile, 0, 16 * y - 16, Graphics.TOP | Graphics.LEFT );

			g.setClip( getWidth() - 16, 16 * y, 16, 16 );
			g.drawImage( backgroundTile, getWidth() - 16 - 32, 16 * y - 16, Graphics.TOP | Graphics.LEFT );
		}

		g.setClip( 0, 0, 16, 16 );
		g.drawImage( backgroundTile, 0, 0, Graphics.TOP | Graphics.LEFT );

		g.setClip( getWidth() - 16, 0, 16, 16 );
		g.drawImage( backgroundTile, getWidth() - 16 - 32, 0, Graphics.TOP | Graphics.LEFT );

		g.setClip( 0, getHeight() - 16, 16, 16 );
		g.drawImage( backgroundTile, 0, getHeight() - 16 - 32, Graphics.TOP | Graphics.LEFT );

		g.setClip( getWidth() - 16, getHeight() - 16, 16, 16 );
		g.drawImage( backgroundTile, getWidth() - 16 - 32, getHeight() - 16 - 32, Graphics.TOP | Graphics.LEFT );

		g.setClip( 12, 8, getWidth() - 24, getHeight() - 16 );

		final int lineHeight = menuFont.getHeight() - 3;

		if ( inputMode ) {
			// nothing is drawn over the background while a code is entered

		} else if ( textBody != null ) {

			int row = 0;
			int yPos = 0;

			// GameScreen's text reader works on texts[0], so that slot is overwritten here. Rows
			// before scrollRow are still wrapped but not drawn.
			GameScreen.texts[ 0 ] = textBody;
			GameScreen.textOffset = 0;

			while ( !GameScreen.isAtEnd( ( byte )0 ) ) {

				String s = GameScreen.wrapText( ( byte )0, getWidth() - 24 + 3 );

				if ( row >= scrollRow ) {

					g.setColor( 0x666666 );
					g.drawString( s, 12, 8 + yPos * lineHeight, Graphics.TOP | Graphics.LEFT );
					yPos++;
				}

				row++;
			}

			if ( yPos > 5 ) {

				atMaxScroll = false;

			} else {

				atMaxScroll = true;
			}

		} else if ( showMessage ) {

			g.setColor( 0x666666 );
			g.drawString( messageTitle, getWidth() / 2, 35, Graphics.HCENTER | Graphics.TOP );
			g.drawString( messageDetail, getWidth() / 2, 55, Graphics.HCENTER | Graphics.TOP );
			g.drawString( "按任意键返回", getWidth() / 2, getHeight() - 50, Graphics.HCENTER | Graphics.TOP );

		} else {

			for ( int i = 0; i < menuItems.length; i++ ) {

				if ( i == skipIndex ) {

					g.setColor( 0xff0000 );
				} else {

					g.setColor( 0x666666 );
				}

				// Rows are centred on the screen: with six items, item i sits (i - 3) line heights
				// from the middle, and the cursor image uses the same offset plus 2 pixels.
				g.drawString( menuItems[ i ], getWidth() / 2, getHeight() / 2 + ( i - menuItems.length / 2 ) * lineHeight, Graphics.HCENTER | Graphics.TOP );
			}

			g.drawImage( cursorImage, 20, getHeight() / 2 + ( cursorPos - menuItems.length / 2 ) * lineHeight + 2, Graphics.TOP | Graphics.LEFT );
		}
	}
}
