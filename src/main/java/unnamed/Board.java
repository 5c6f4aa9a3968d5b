/*
 * Holds a tile map read from a stream: a grid of cells, movable pieces and props, drawn through a
 * BoardRenderer inside a scrollable view rectangle. load reads every section in a fixed order and
 * can block until fetched images report back through handleMessage code 1. paint clips to the view
 * and draws tiles, props and pieces; its first call schedules this board on the main worker, whose
 * execute calls then update pieces and fixed props and keep the view centred on the focus piece.
 * pieceGrid and propGrid index occupants by tile for the movement checks and overlap drawing.
 */
package unnamed;

import com.ea.engine.core.EngineCallback;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public final class Board extends Picture implements EngineCallback, Task,
		Dispatcher {
	/**
	 * Images still being fetched during load; static, so shared by all boards, reset to zero at
	 * the start of each load and lowered by handleMessage code 1.
	 */
	private static int pendingImages;

	private Vector pieces, props;

	/**
	 * Per-tile cells copied from the loaded cell table; null where no cell was placed, and the
	 * whole array stays null when the stream places none.
	 */
	private MapCell[][] tiles;

	/**
	 * Impassable pieces by [row][column], created lazily by addPiece; one piece per tile, a later
	 * one overwriting an earlier one.
	 */
	private Piece[][] pieceGrid;

	/**
	 * Non-fixed props entered at every tile their tile rectangle covers, built by addProp and read
	 * by drawPropsAbove.
	 */
	private Prop[][] propGrid;

	/**
	 * drawList is rebuilt by each drawPieces call with the visible non-overlay pieces and fixed
	 * props in y order, and getPieceAt hit-tests it.
	 */
	private Vector drawList, fixedProps;

	private Piece focusPiece;

	/**
	 * Set by the first paint, which schedules this board as a task; execute does nothing until
	 * then, and reset clears it.
	 */
	private boolean started;

	private PathFinder pathFinder;

	private boolean scrolling;

	private Scroller scroller;

	/**
	 * Effect code drawn by Effects.drawEffect after a normal paint; zero means none.
	 */
	private int effect;

	/**
	 * columns and rows count tiles; the rest are pixel sizes, the halves being right shifts, so a
	 * 15-pixel tile gives 7.
	 */
	public short columns, rows, tileWidth, tileHeight, halfTileWidth,
			halfTileHeight;

	public int pixelWidth, pixelHeight;

	protected BoardRenderer renderer;

	/**
	 * Top-left of the view in board pixels; -1 until scrollTo sets it.
	 */
	protected int viewX = -1, viewY = -1;

	protected int viewWidth;

	protected int viewHeight;

	private String name;

	/**
	 * When false, drawPieces draws nothing and execute stops updating pieces, while fixed props
	 * keep updating.
	 */
	private boolean autoUpdate = true;

	/** The version of the board's data, kept with the stored copy (FindWaysController). */
	public int version;

	/**
	 * Value given to g.setValue before paint draws a rounded frame around the view; -1 skips the
	 * frame.
	 */
	protected int overlayIndex = -1;

	private Board() {
	}

	public Board(InputStream stream, boolean video) {
		super(stream, video);
	}

	public Board(String name) {
		super(name);
	}

	/**
	 * Fixed props go only to fixedProps. Others are written into propGrid at each tile of their
	 * rectangle [x, y, width, height], so a later prop replaces an earlier one in shared tiles; a
	 * rect {2, 3, 2, 1} sets [3][2] and [3][3].
	 */
	private void addProp(Prop p) {
		p.setBoard(this);
		if (p.isFixed()) {
			fixedProps.addElement(p);
		} else {
			props.addElement(p);
			if (propGrid == null) {
				propGrid = new Prop[rows][columns];
			}
			int[] rect = p.getTileRect();
			int tileStartY = rect[1];
			int tileEndY = tileStartY + rect[3];
			for (int y = tileStartY; y < tileEndY; y++) {
				int tileStartX = rect[0];
				int tileEndX = tileStartX + rect[2];
				for (int x = tileStartX; x < tileEndX; x++) {
					propGrid[y][x] = p;
				}
			}
		}
	}

	/**
	 * Bubble sort by ascending y, swapping neighbours by removing both and reinserting them
	 * reversed; a pass without swaps ends it, and equal y keeps order. For y {5, 2, 9} the first
	 * pass gives {2, 5, 9} and the second finds nothing to swap. An empty or one-element list is
	 * left as is.
	 */
	private static void sortByLayer(Vector v) {
		int count = v.size() - 1;
		for (int i = 0; i < count; i++) {
			boolean swapped = false;
			for (int j = 0; j < count - i; j++) {
				Prop a = (Prop) v.elementAt(j);
				Prop b = (Prop) v.elementAt(j + 1);
				if (b.y < a.y) {
					swapped = true;
					v.removeElementAt(j);
					v.removeElementAt(j);
					v.insertElementAt(a, j);
					v.insertElementAt(b, j);
				}
			}
			if (!swapped) {
				break;
			}
		}
	}

	/**
	 * Draws, in list order, each non-fixed prop whose bounds overlap the pixel rectangle; fixed
	 * props are drawn in drawPieces instead.
	 */
	private void drawPropsIn(Graphics g, int x, int y, int width, int height) {
		if (props != null) {
			int[] propbounds;
			for (int i = 0, count = props.size(); i < count; i++) {
				Prop p = (Prop) props.elementAt(i);
				propbounds = p.getBounds();
				if (Geometry.overlapsRect(propbounds, new int[] { x, y, width,
						height })) {
					p.draw(g);
				}
			}
		}
	}

	/**
	 * Splits pieces that Geometry.overlaps places in the view into normal and overlay lists and
	 * deactivates the others. Normal pieces and visible fixed props are sorted together by y, so
	 * those further down draw over those above; overlays are then drawn over all of them, also in
	 * y order.
	 */
	private void drawPieces(Graphics g) {
		if (pieces != null && autoUpdate) {
			drawList = new Vector();
			Vector overlays = new Vector();
			for (int i = 0, count = pieces.size(); i < count; i++) {
				Piece p = (Piece) pieces.elementAt(i);
				if (Geometry.overlaps(p.x, p.y, viewX, viewY, viewWidth,
						viewHeight)) {
					if (p.isOverlay()) {
						overlays.addElement(p);
					} else {
						drawList.addElement(p);
					}
				} else {
					p.deactivate();
				}
			}
			for (int i = 0, count = fixedProps.size(); i < count; i++) {
				Prop p = (Prop) fixedProps.elementAt(i);
				if (Geometry.overlaps(p.x, p.y, viewX, viewY, viewWidth,
						viewHeight)) {
					drawList.addElement(p);
				}
			}
			sortByLayer(drawList);
			for (int i = 0, count = drawList.size(); i < count; i++) {
				((Prop) drawList.elementAt(i)).draw(g);
			}
			sortByLayer(overlays);
			for (int i = 0, count = overlays.size(); i < count; i++) {
				((Prop) overlays.elementAt(i)).draw(g);
			}
		}
	}

	/**
	 * Tiles off the board are never movable. Otherwise any cell getTile finds with the usage bits
	 * must be passable, and then the renderer decides; an exception is logged and counts as
	 * blocked.
	 */
	private boolean canTileMove(int tileX, int tileY, int usage) {
		boolean retval = false;
		if (tileX >= 0 && tileX < columns && tileY >= 0 && tileY < rows) {
			try {
				MapCell tile = getTile(tileX, tileY, usage);
				if (tile == null || tile.isPassable()) {
					retval = renderer.isWalkable(tileX, tileY);
				}
			} catch (Exception x) {
				Log.error("DBoard.canTileMove", x);
			}
		}
		return retval;
	}

	@Override
	public final int getTypeId() {
		return 1112494660;
	}

	/**
	 * Hint bit 2 consults pieceGrid and bit 4 consults tiles, pieces first, so hint 6 returns a
	 * blocking piece if present, else the cell. Out-of-range coordinates or unset bits give null.
	 */
	public final MapCell getTile(int tx, int ty, int hint) {
		MapCell cell = null;
		if (tx >= 0 && tx < columns && ty >= 0 && ty < rows) {
			if ((hint & 2) != 0 && pieceGrid != null
					&& pieceGrid[ty][tx] != null) {
				cell = pieceGrid[ty][tx];
			} else if ((hint & 4) != 0 && tiles != null
					&& tiles[ty][tx] != null) {
				cell = tiles[ty][tx];
			}
		}
		return cell;
	}

	@Override
	public final Object handleCommand(int code, Object data, Object event) {
		return handleMessage(code, data, event);
	}

	@Override
	public final Object handleMessage(int code, Object data, Object event) {
		Boolean val = null;
		// Code 0 tests the tile point data[0], data[1] against pieces only; code 1 counts one
		// fetched image and wakes the waiting load when none remain; code -1 toggles
		// BoardRenderer.flipped when data's text equals the fixed literal. Code 1 and unknown
		// codes return null.
		switch (code) {
		case 0:
			int[] point = (int[]) data;
			val = canTileMove(point[0], point[1], 0x2) ? Flags.TRUE
					: Flags.FALSE;
			break;
		case 1:
			pendingImages--;
			if (pendingImages <= 0) {
				// notify needs the board's monitor, the same one load waits on.
				synchronized (this) {
					this.notify();
				}
			}
			break;
		case -1:
			/** 碰撞 **/
			if ("碰撞".equals(data.toString())) {
				BoardRenderer.flipped = !BoardRenderer.flipped;
				val = Flags.TRUE;
			} else {
				val = Flags.FALSE;
			}
			break;
		}
		return val;
	}

	/**
	 * 设置视口尺寸,向上取整到整格
	 * 
	 * @param width
	 * @param height
	 */
	public final void setSnappedPosition(int width, int height) {
		// Rounds each size up to whole tiles: width 100 with 32-pixel tiles gives 96 + 32 = 128,
		// while 96 stays 96.
		this.viewWidth = width / tileWidth * tileWidth
				+ (width % tileWidth == 0 ? 0 : tileWidth);
		this.viewHeight = height / tileHeight * tileHeight
				+ (height % tileHeight == 0 ? 0 : tileHeight);
	}

	@Override
	public final void onEvent(int evt, Graphics g, int xOffset, int yOffset) {
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		g.translate(xOffset, yOffset);
		renderer.drawTiles(g, clipX - xOffset, clipY - yOffset, clipWidth, clipHeight);
		drawPropsIn(g, clipX - xOffset, clipY - yOffset, clipWidth, clipHeight);
		g.translate(-xOffset, -yOffset);
	}

	/**
	 * Pieces already present are ignored. Only impassable pieces enter pieceGrid at their tile, so
	 * passable ones never show up through getTile hint bit 2.
	 */
	public final void addPiece(Piece p) {
		if (pieces == null) {
			pieces = new Vector();
		}
		if (!hasPiece(p)) {
			p.setBoard(this);
			if (!p.isPassable()) {
				if (pieceGrid == null) {
					pieceGrid = new Piece[rows][columns];
				}
				pieceGrid[p.tileY][p.tileX] = p;
			}
			pieces.addElement(p);
		}
	}

	/**
	 * Reads name, version, tile sizes, columns and rows, the picture table, renderer data, prop
	 * grid, prop definitions, placed props, animation models, pieces, cell definitions and placed
	 * cells, in that order. Table indexes pass through checkIndex and negative sizes are rejected,
	 * so a bad stream fails with IOException.
	 */
	@Override
	protected final void load(DataInputStream stream) throws IOException {
		props = new Vector();
		fixedProps = new Vector();
		pieces = new Vector();
		name = stream.readUTF();
		int i, count, size;
		// One header byte: the board's version.
		version = stream.readByte();
		tileWidth = (short) stream.readByte();
		tileHeight = (short) stream.readByte();
		halfTileWidth = (short) (tileWidth >> 1);
		halfTileHeight = (short) (tileHeight >> 1);
		columns = stream.readShort();
		rows = stream.readShort();
		if (tileWidth <= 0 || tileHeight <= 0 || columns < 0 || rows < 0) {
			throw new IOException("Invalid board dimensions");
		}
		// For example 20 columns of 16 pixels give a pixelWidth of 320.
		pixelWidth = columns * tileWidth;
		pixelHeight = rows * tileHeight;
		size = stream.readShort();
		if (size < 0) {
			throw new IOException("Invalid picture count");
		}
		Picture[] pictures = new Picture[size];
		byte[][] offsets = new byte[size][2];
		String[] rmsNames = new String[size];
		Vector needToFetch = new Vector();
		pendingImages = 0;
		for (i = 0; i != size; i++) {
			// With flag bit 1 each image is embedded as length-prefixed bytes; otherwise a name
			// gets ".cpng" appended, is looked up in the cache and, if absent, created from file,
			// registered as a listener and queued for fetching.
			if ((flags & 1) != 0) {
				int length = stream.readInt();
				if (length < 0) {
					throw new IOException("Invalid image length");
				}
				byte[] imageBytes = new byte[length];
				stream.readFully(imageBytes);
				pictures[i] = ResourceManager.INSTANCE
						.createModelFromBytes(imageBytes);
			} else {
				String name = stream.readUTF();
				rmsNames[i] = name + ".cpng";
				pictures[i] = ResourceManager.INSTANCE
						.getRequiredResource(rmsNames[i]);
				if (pictures[i] == null) {
					pictures[i] = ResourceManager
							.createModelFromFile(rmsNames[i]);
					// Registering before fetchAll lets each completion reach handleMessage code 1
					// and count down pendingImages.
					pictures[i].addListener(this);
					pendingImages++;
					needToFetch.addElement(pictures[i]);
				}
			}
			// Two signed offset bytes per picture, passed on to the renderer.
			offsets[i][0] = stream.readByte();
			offsets[i][1] = stream.readByte();
		}
		// All missing pictures are fetched in one call, preceded by syncRms(false); syncRms(true)
		// follows the wait at the end of load.
		if (needToFetch.size() > 0) {
			ResourceManager.INSTANCE.syncRms(false);
			Picture[] models = new Picture[needToFetch.size()];
			needToFetch.copyInto(models);
			ResourceManager.INSTANCE.fetchAll(models);
		}
		// The renderer needs pictures and offsets set before its own load reads its part of the
		// stream.
		renderer = new BoardRenderer(this);
		renderer.pictures = pictures;
		renderer.offsets = offsets;
		renderer.load(stream);
		short[][] grid = Prop.loadPropGrid(stream);
		Prop loadProp = null;
		size = stream.readUnsignedByte();
		Prop[] props = new Prop[size];
		for (i = 0, count = props.length; i < count; i++) {
			loadProp = new Prop(this);
			loadProp.pictures = pictures;
			loadProp.grid = grid;
			loadProp.loadDefinition(stream);
			props[i] = loadProp;
		}
		// Each placed prop has a type byte and an id byte, the id read even for type 1. Types 0
		// and 2 duplicate a definition; type 1 builds a prop from a named ".anmt" animation. Each
		// then reads its own data and goes through addProp.
		i = stream.readUnsignedByte();
		for (; --i >= 0;) {
			int type = stream.readByte();
			int id = stream.readUnsignedByte();
			if (type == 0) {
				loadProp = props[checkIndex(id, props.length)]
						.duplicate((Prop) null);
			} else if (type == 1) {
				loadProp = new Prop(this);
				loadProp.setType(type);
				loadProp.setModel((AnimationModel) ResourceManager.INSTANCE
						.getResourceOrLoad(stream.readUTF() + ".anmt")
						.toAnimation((Picture) null, false));
			} else if (type == 2) {
				loadProp = props[checkIndex(id, props.length)]
						.duplicate((Prop) null);
			} else {
				loadProp = null;
			}
			loadProp.load(stream);
			addProp(loadProp);
		}
		// Animation models that each following piece selects by index.
		AnimationModel[] as = new AnimationModel[stream.readUnsignedByte()];
		for (i = 0, size = as.length; i < size; i++) {
			as[i] = new AnimationModel(stream);
		}
		for (count = stream.readUnsignedByte(); --count >= 0;) {
			int id = stream.readUnsignedByte();
			Piece p = new Piece(this);
			p.setModel(as[checkIndex(id, as.length)]);
			p.load(stream);
			addPiece(p);
		}
		// Cell definitions; each placed cell copies one and takes a column and row checked against
		// the board size.
		MapCell[] cells = new MapCell[stream.readUnsignedByte()];
		MapCell cell;
		for (i = 0, size = cells.length; i < size; i++) {
			cell = new MapCell(this);
			cell.load(stream);
			cells[i] = cell;
		}
		// tiles is allocated only when at least one cell is placed.
		if ((count = stream.readUnsignedByte()) > 0) {
			tiles = new MapCell[rows][columns];
		}
		for (; --count >= 0;) {
			int id = stream.readUnsignedByte();
			cell = cells[checkIndex(id, cells.length)].copy((MapCell) null);
			cell.tileX = checkIndex(stream.readUnsignedByte(), columns);
			cell.tileY = checkIndex(stream.readUnsignedByte(), rows);
			cell.setTile(cell.tileX, cell.tileY);
			tiles[cell.tileY][cell.tileX] = cell;
		}
		if (pendingImages > 0) {
			// wait for the fetched images to report back, at most one minute
			synchronized (this) {
				try {
					// Checked again under the lock: the last image may have come since, and its
					// notify would be missed.
					if (pendingImages > 0)
						this.wait(60000);
				} catch (InterruptedException x) {
					// An interrupt is logged and load continues as after a timeout, even with
					// images still pending.
					Log.warn("DBord wait Images", x);
				}
			}
			ResourceManager.INSTANCE.syncRms(true);
		}
	}

	/**
	 * Returns index unchanged when 0 <= index < length, otherwise throws; with length 0 every
	 * index fails.
	 */
	private static int checkIndex(int index, int length) throws IOException {
		if (index < 0 || index >= length) {
			throw new IOException("Index out of range: " + index);
		}
		return index;
	}

	@Override
	protected final void loadStream(InputStream stream, boolean owned) {
		super.loadStream(stream, owned);
	}

	/**
	 * Translates so board pixel (viewX, viewY) lands at the origin, clips to the view when its
	 * size is positive and to the board area. When scrolling, only a finished scroller draws its
	 * frame plus pieces; otherwise tiles, props, pieces and any effect are drawn. Translate and
	 * clip are restored before returning.
	 */
	public final void paint(Graphics g) {
		int x = this.viewX;
		int y = this.viewY;
		int width = this.viewWidth;
		int height = this.viewHeight;
		int translateX = 0;
		int translateY = 0;
		if (!started) {
			started = true;
			WorkerThread.mainWorker.schedule(this, 0);
		}
		int prevClipWidth, prevClipHeight, prevClipX, prevClipY;
		prevClipWidth = g.getClipWidth();
		prevClipHeight = g.getClipHeight();
		prevClipX = g.getClipX();
		prevClipY = g.getClipY();
		g.translate(-x + translateX, -y + translateY);
		if (width > 0 && height > 0) {
			g.clipRect(x, y, width, height);
		}
		if (overlayIndex != -1) {
			g.setValue(overlayIndex);
			g.drawRoundRect(x, y, width, height);
		}
		g.clipRect(0, 0, pixelWidth, pixelHeight);
		if (scrolling && scroller != null) {
			if (scroller.isDone()) {
				// Negative view coordinates become 0, since translateY is 0 here.
				scroller.draw(g, x < 0 ? 0 : x, y >= 0 ? y : translateY);
				drawPieces(g);
			}
		} else {
			renderer.draw(g, x, y, width, height);
			drawPropsIn(g, x, y, width, height);
			drawPieces(g);
			if (effect != 0) {
				Effects.drawEffect(g, effect, x, y, width, height);
			}
		}
		g.translate(x + translateX, y + translateY);
		g.setClip(prevClipX, prevClipY, prevClipWidth, prevClipHeight);
	}

	/**
	 * Gathers distinct props from propGrid over the given prop's tiles whose y is greater, sets
	 * each one's bounds to its intersection with the given prop's bounds, and paints them in
	 * props-list order. With Effects.enabled the given prop's bounds are set to that intersection
	 * too.
	 */
	protected final void drawPropsAbove(Graphics g, Prop prop) {
		if (propGrid != null) {
			Vector propList = new Vector();
			int[] bounds = prop.getBounds();
			int[] rect = prop.getTileRect();
			for (int y = rect[1]; y < rect[1] + rect[3]; y++) {
				for (int x = rect[0]; x < rect[0] + rect[2]; x++) {
					Prop p = propGrid[y][x];
					if (p != null && p.y > prop.y) {
						if (!propList.contains(p)) {
							int[] pointList = Geometry.intersection(p
									.getBounds(), bounds);
							p.setBounds(pointList);
							propList.addElement(p);
							if (Effects.enabled) {
								prop.setBounds(pointList);
							}
						}
					}
				}
			}
			Vector sortedProps = new Vector(propList.size());
			for (int count = props.size(), i = 0; i < count; i++) {
				Prop p = (Prop) props.elementAt(i);
				if (propList.contains(props.elementAt(i))) {
					sortedProps.addElement(p);
				}
				if (sortedProps.size() == count) {
					break;
				}
			}
			for (int i = 0; i < sortedProps.size(); i++) {
				Prop p = (Prop) sortedProps.elementAt(i);
				p.paint(g);
				p.finishPaint();
			}
		}
	}

	/**
	 * @param autoUpdate
	 *            the autoUpdate to set
	 */
	public final void setAutoUpdate(boolean autoUpdate) {
		this.autoUpdate = autoUpdate;
	}

	@Override
	public final boolean execute(int location) {
		if (!started) {
			return true;
		}
		try {
			if (autoUpdate) {
				for (int i = 0, count = pieces.size(); i < count; i++) {
					((Piece) pieces.elementAt(i)).update();
				}
			}
			for (int i = 0, count = fixedProps.size(); i < count; i++) {
				((Prop) fixedProps.elementAt(i)).update();
			}

			followFocus();
		} catch (Exception x) {
			Log.error("DBoard.run", x);
		}
		return false;
	}

	@Override
	public final boolean handleKey(int eventType, byte keyCode, int time) {
		return false;
	}

	@Override
	public final boolean handleKeyWithFlags(int eventType, byte keyCode,
			int data, int time) {
		return false;
	}

	/**
	 * Clamps the pixel rectangle to the board and returns [firstColumn, firstRow, columnCount,
	 * rowCount], rounding the far edge up. srcX 40, w 100, 32-pixel tiles: column 40/32 = 1, end
	 * (140 + 31)/32 = 5, count 4.
	 */
	protected final int[] computeVisibleTiles(int srcX, int srcY, int w, int h) {
		final int maxX = Math.min(srcX + w, pixelWidth + 0);
		final int maxY = Math.min(srcY + h, pixelHeight + 0);
		final int minX = Math.max(srcX, 0);
		final int minY = Math.max(srcY, 0);
		int[] retval = new int[4];
		retval[0] = minX / tileWidth;
		retval[1] = minY / tileHeight;
		retval[2] = (maxX + tileWidth - 1) / tileWidth - retval[0];
		retval[3] = (maxY + tileHeight - 1) / tileHeight - retval[1];
		// compute the # of tiles
		retval[2] = retval[0] + retval[2] > columns ? columns - retval[0]
				: retval[2];
		retval[3] = retval[1] + retval[3] > rows ? rows - retval[1] : retval[3];
		retval[0] = retval[0] < 0 ? 0 : retval[0];
		retval[1] = retval[1] < 0 ? 0 : retval[1];
		return retval;
	}

	@Override
	public final int getKindId() {
		return 1111838276;
	}

	@Override
	public final void onFinished(int event) {
	}

	/**
	 * The grid cell is cleared only if it still refers to this piece, since another may have
	 * overwritten it; the piece is then disposed.
	 */
	public final void removePiece(Piece p) {
		if (pieces != null) {
			if (!p.isPassable() && pieceGrid[p.tileY][p.tileX] == p) {
				pieceGrid[p.tileY][p.tileX] = null;
			}
			pieces.removeElement(p);
			p.dispose();
		}
	}

	/**
	 * With the renderer not ready, builds a new Scroller sized to the smaller of board and view;
	 * otherwise BoardRenderer prepares scrolling.
	 */
	public final void setScrolling(boolean bool) {
		scrolling = bool;
		if (!renderer.isReady()) {
			int scrollWidth = pixelWidth < viewWidth ? pixelWidth : viewWidth;
			int scrollHeight = pixelHeight < viewHeight ? pixelHeight
					: viewHeight;
			scroller = new Scroller(this, pixelWidth, pixelHeight, scrollWidth,
					scrollHeight, tileWidth, tileHeight);
		} else {
			BoardRenderer.prepareScrolling();
		}
	}

	/**
	 * With viewWidth 240, centring on x 500 asks for viewX 380.
	 */
	public final boolean centerOn(int x, int y) {
		return scrollTo(x - (viewWidth >> 1), y - (viewHeight >> 1));
	}

	public final int[][] findPath(int x1, int y1, int x2, int y2) {
		if (pathFinder == null) {
			pathFinder = new PathFinder();
			pathFinder.setBoard(this);
		}
		return pathFinder.find(x1, y1, x2, y2);
	}

	public final String getName() {
		return name;
	}

	public final void showOverlay(int color) {
		this.overlayIndex = color;
	}

	/**
	 * A board larger than the view clamps the request into [0, pixelSize - viewSize]; a smaller
	 * one centres it, so a 200-pixel board in a 240 view gives x = -20. Returns true whenever the
	 * request differed from the current view, even if clamping then leaves it unchanged.
	 */
	public final boolean scrollTo(int x, int y) {
		boolean scrolled = false;
		if (viewX != x || viewY != y) {
			if (pixelWidth > viewWidth) {
				if (x < 0) {
					x = 0;
				} else if (x > pixelWidth - viewWidth) {
					x = pixelWidth - viewWidth;
				}
			} else {
				x = pixelWidth - viewWidth >> 1;
			}
			if (pixelHeight > viewHeight) {
				if (y < 0) {
					y = y >= 0 ? y : 0;
				} else if (y > pixelHeight - viewHeight) {
					y = pixelHeight - viewHeight;
				}
			} else {
				y = pixelHeight - viewHeight >> 1;
			}
			if (viewX != x || viewY != y) {
				if (scrolling) {
					if (scroller != null) {
						scroller.moveTo(x, y);
					}
				}
				viewX = x;
				viewY = y;
			}
			scrolled = true;
		}
		return scrolled;
	}

	public final boolean hasPiece(Piece p) {
		return pieces == null ? false : pieces.contains(p);
	}

	/**
	 * While scrolling, a nonzero effect is drawn at once onto the scroller frame and zero cancels
	 * the scroller.
	 */
	public final void setEffect(int effect) {
		this.effect = effect;
		if (scrolling && scroller != null) {
			if (effect != 0) {
				Effects.drawEffect(Scroller.getFrameGraphics(), effect, 0, 0,
						Scroller.getFrameWidth(), Scroller.getFrameHeight());
			} else {
				if (scroller != null) {
					scroller.cancel();
				}
			}
		}
	}

	public final void setFocus(Piece p) {
		this.focusPiece = p;
	}

	/**
	 * Adds the view offset before dividing: viewX 64, screenX 40, 32-pixel tiles give column
	 * 104/32 = 3.
	 */
	public final int[] toTileCoords(int screenX, int screenY) {
		int[] out = { (viewX + screenX) / tileWidth,
				(viewY + screenY) / tileHeight };
		return out;
	}

	public final Vector getPieces() {
		return pieces;
	}

	/**
	 * Gives the tile centre relative to the view: column 3, 32-pixel tiles, viewX 64 give 96 + 16
	 * - 64 = 48.
	 */
	public final int[] toScreenCoords(int tileX, int tileY) {
		return new int[] {
				tileX * tileWidth + halfTileWidth - viewX,
				tileY * tileHeight + halfTileHeight - viewY
		};
	}

	/**
	 * Takes board pixels. A blocking piece or cell (hint 6) refuses the spot; otherwise the
	 * renderer may accept either the tile or the exact pixel.
	 */
	public final boolean canPlaceAt(int x, int y) {
		final int tx = x / tileWidth;
		final int ty = y / tileHeight;
		MapCell cell = getTile(tx, ty, 6);
		if (cell == null || cell.isPassable()) {
			return renderer.isWalkable(tx, ty) || renderer.isWalkablePixel(x, y);
		}
		return false;
	}

	public final MapCell[][] getTiles() {
		return tiles;
	}

	public final Vector getProps() {
		return props;
	}

	/**
	 * Checks pieces and cells, unlike message code 0, which checks pieces only.
	 */
	public final boolean canMoveTo(int tileX, int tileY) {
		return canTileMove(tileX, tileY, 0x2 | 0x4);
	}

	public final int getViewX() {
		return viewX;
	}

	public final MapCell getTileAt(int px, int py) {
		return getTile(px / tileWidth, py / tileHeight, 6);
	}

	public final int getViewY() {
		return viewY;
	}

	/**
	 * Converts a view point to board pixels and searches from the last added prop backwards,
	 * non-fixed props before fixed ones.
	 */
	public final Prop getPropAt(int x, int y) {
		x += viewX;
		y += viewY;
		for (int i = props.size(); --i >= 0;) {
			Prop p = (Prop) props.elementAt(i);
			int[] bounds = p.getBounds();
			if (Geometry.overlaps(x, y, bounds[0], bounds[1], bounds[2],
					bounds[3])) {
				return p;
			}
		}
		for (int i = fixedProps.size(); --i >= 0;) {
			Prop p = (Prop) fixedProps.elementAt(i);
			int[] bounds = p.getBounds();
			if (Geometry.overlaps(x, y, bounds[0], bounds[1], bounds[2],
					bounds[3])) {
				return p;
			}
		}
		return null;
	}

	/**
	 * Searches only what the last drawPieces drew, from greatest y down, so the piece drawn on top
	 * wins; passable pieces and overlays are never returned.
	 */
	public final Piece getPieceAt(int x, int y) {
		Piece retval = null;
		if (drawList != null) {
			x += viewX;
			y += viewY;
			for (int i = drawList.size(); --i >= 0;) {
				Object obj = drawList.elementAt(i);
				if (obj instanceof Piece) {
					Piece p = (Piece) obj;
					int[] bounds = p.getBounds();
					if (!p.isPassable()
							&& Geometry.overlaps(x, y, bounds[0], bounds[1],
									bounds[2], bounds[3])) {
						retval = p;
						break;
					}
				}
			}
		}
		return retval;
	}

	/**
	 * Same result as computeVisibleTiles for the view, but the start tile is clamped to zero
	 * instead of the pixel rectangle.
	 */
	public final int[] getViewTileBounds() {
		int[] retval = new int[4];
		retval[0] = viewX / tileWidth;
		retval[1] = viewY / tileHeight;
		retval[0] = retval[0] < 0 ? 0 : retval[0];
		retval[1] = retval[1] < 0 ? 0 : retval[1];
		retval[2] = (viewX + viewWidth + tileWidth - 1) / tileWidth - retval[0];
		retval[3] = (viewY + viewHeight + tileHeight - 1) / tileHeight - retval[1];
		retval[2] = retval[0] + retval[2] > columns ? columns - retval[0]
				: retval[2];
		retval[3] = retval[1] + retval[3] > rows ? rows - retval[1] : retval[3];
		return retval;
	}

	public final Piece getFocus() {
		return focusPiece;
	}

	/**
	 * Re-centres on the focus, then stops the scroller and moves it straight to the current view.
	 */
	public final void refreshScroll() {
		if (scroller != null) {
			followFocus();
			scroller.stop();
			scroller.moveTo(viewX, viewY);
		}
	}

	/**
	 * Passes a direction to renderer.scroll: 4 or 8 when viewX fell or rose, else 1 or 2 when
	 * viewY fell or rose, 0 when neither moved; horizontal change takes priority.
	 */
	public final void followFocus() {
		if (focusPiece != null) {
			int isScrolling = 0;
			int prevX = viewX;
			int prevY = viewY;
			if (centerOn(focusPiece.x, focusPiece.y)) {
				if (viewX != prevX) {
					isScrolling = viewX < prevX ? 4 : 8;
				} else if (viewY != prevY) {
					isScrolling = viewY < prevY ? 1 : 2;
				}
				renderer.scroll((byte) isScrolling);
			}
		}
	}

	@Override
	public final String getTaskName() {
		return new StringBuffer("DBoradTask ").append(name).toString();
	}

	/**
	 * Drops all board content and releases scroller and renderer; with started cleared, execute
	 * returns true until the next paint.
	 */
	public final void reset() {
		started = false;
		props = null;
		fixedProps = null;
		propGrid = null;
		pieces = null;
		drawList = null;
		tiles = null;
		pieceGrid = null;
		focusPiece = null;
		if (scroller != null) {
			scroller.dispose();
		}
		scroller = null;
		pathFinder = null;
		if (renderer != null) {
			renderer.release();
		}
		renderer = null;
	}

	/**
	 * Removes each renderer picture from the ResourceManager cache by name; does nothing without a
	 * renderer.
	 */
	public final void releaseImages() {
		if (renderer != null) {
			for (int i = renderer.pictures.length; --i >= 0;) {
				ResourceManager.INSTANCE
						.removeFromCache(renderer.pictures[i].name);
			}
		}
	}
}
