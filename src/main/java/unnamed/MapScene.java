package unnamed;

import com.ea.product.MainMIDlet;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The map screen: it shows the map's Board with the roles on it, the view following the player.
 * The player walks with the arrow keys (or 2, 4, 6, 8) one tile at a time, and to a touched tile
 * along the way the board's path finder finds around blocked tiles; each walk is sent to the
 * server as (2,2) [short x, short y].
 */
public class MapScene extends GameScene implements MessageListener {
    public static MapScene current, pending;
    /** The size of the map's view; the screen's when 0. */
    public static int viewWidth, viewHeight;

    private String mapId;
    /** The map's number in the route requests; 0 when only the name is known. */
    private int number;
    private Board board;
    private Camera camera;
    private int mode;
    private final Vector actors = new Vector();
    private final Hashtable roles = new Hashtable();
    /** The roles of the player's group by id, as the last (3,3) report [771] gave them. */
    private Hashtable group = new Hashtable();
    /** The big map window while it is open. */
    private go bigMap;
    /**
     * The small map, drawn in the main screen's "smap" while it is on (系统 → 地图显示): the
     * board's tiles, open or blocked, and the roles on it as dots, the player's yellow.
     */
    public final GameScene smallMap = new GameScene() {
        @Override
        protected void onStart(Graphics g) {
            if (GameState2.showMap != 1 || board == null) {
                return;
            }
            int size = Math.max(1, Math.min(g.getClipWidth() / board.columns, g.getClipHeight() / board.rows));
            for (int ty = 0; ty < board.rows; ty++) {
                for (int tx = 0; tx < board.columns; tx++) {
                    g.setColor(board.canMoveTo(tx, ty) ? 0x608048 : 0x303030);
                    g.fillRect(tx * size, ty * size, size, size);
                }
            }
            for (int i = 0; i < actors.size(); i++) {
                MapActor actor = (MapActor) actors.elementAt(i);
                g.setColor(actor == GameState.player ? 0xFFFF00 : 0xFF4040);
                g.fillRect(actor.getTileX() * size, actor.getTileY() * size, size, size);
            }
        }
    };

    public MapScene() {
    }

    /**
     * The scene of a map entered [767]: int map number, String map name. Its play state becomes
     * current; its board is the one kept in the record store, else the scene asks for it [763].
     */
    public MapScene(DataInputStream in) throws IOException {
        number = in.readInt();
        mapId = in.readUTF();
        new GameState2(this).makeCurrent();
        loadStored();
    }

    /**
     * Makes the pending scene (or a new one) the current scene of a map. Its board is the one
     * kept in the record store under the map's name, or the server is asked for it with (3,8)
     * [map name]: the reply is the board model, which is kept in the record store and shown.
     */
    public static void prepare(String mapId) {
        MapScene scene = pending != null ? pending : new MapScene();
        scene.mapId = mapId;
        current = scene;
        new GameState2(scene).makeCurrent();
        if (scene.loadStored()) {
            return;
        }
        Packet request = MainMIDlet.channel.newMessage((byte) 3, (byte) 8).writeString(mapId);
        request.listener = scene;
        request.send();
    }

    /** Shows the board kept in the record store under the map's name, if there is one. */
    private boolean loadStored() {
        InputStream stored = ResourceManager.getRmsStream(mapId);
        if (stored != null) {
            Picture model = ResourceManager.INSTANCE.createModel(stored);
            if (model instanceof Board) {
                setBoard((Board) model);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onReceive(Packet packet) {
        return false;
    }

    @Override
    public boolean onSend(Packet packet) {
        try {
            byte[] bytes = new byte[packet.length()];
            packet.stream.readFully(bytes);
            Picture model = ResourceManager.INSTANCE.createModelFromBytes(bytes);
            if (model instanceof Board) {
                ResourceManager.INSTANCE.saveRoot(mapId, bytes);
                setBoard((Board) model);
            }
        } catch (IOException e) {
            Log.error("board " + mapId, e);
        }
        return true;
    }

    public final String getMapId() {
        return mapId;
    }

    public final int getNumber() {
        return number;
    }

    public final Board getBoard() {
        return board;
    }

    /** The view of the board; null until the board is there. */
    public final Camera getCamera() {
        return camera;
    }

    public final Vector getPieces() {
        return board == null ? null : board.getPieces();
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    public final int getMode() {
        return mode;
    }

    /** Outside the normal mode (0) the map sets factions against each other: lists leave out the player's own. */
    public final boolean isFactionFiltered() {
        return mode != 0;
    }

    /** The role of this id on the map: the player, one met before, or a new one of that kind. */
    public final GameState obtainRole(int id, int kind, boolean ownGroup) {
        if (GameState.player != null && GameState.player.getId() == id) {
            return GameState.player;
        }
        Integer key = new Integer(id);
        GameState role = (GameState) roles.get(key);
        if (role == null) {
            role = new GameState();
            role.setInt("id", id);
            role.setInt("kind", kind);
            roles.put(key, role);
        }
        return role;
    }

    /** Shows the map with the view on the player. */
    public final void init() {
        if (camera != null) {
            camera.setActive(true);
            camera.update();
        }
        refresh();
    }

    /** Draws the map again. */
    public final void refresh() {
        enter();
    }

    /** Shows the board, with the roles added so far on it. */
    public final void setBoard(Board board) {
        if (this.board != null) {
            this.board.reset();
        }
        this.board = board;
        camera = new Camera(board);
        board.setSnappedPosition(viewWidth > 0 ? viewWidth : getWidth(), viewHeight > 0 ? viewHeight : getHeight());
        for (int i = 0; i < actors.size(); i++) {
            place((MapActor) actors.elementAt(i));
        }
    }

    /** Puts a role on the map; the player's figure is the one the view follows. */
    public final void add(MapActor actor) {
        if (!actors.contains(actor)) {
            actors.addElement(actor);
        }
        if (board != null) {
            place(actor);
        }
    }

    private void place(MapActor actor) {
        Sprite sprite = actor.getSprite();
        Piece piece = sprite.getNode();
        piece.setEntity(actor);
        piece.setModel((AnimationModel) ResourceManager.INSTANCE.getResourceOrLoad(sprite.name).toAnimation(null, false));
        int col = sprite.getCol(), row = sprite.getRow();
        board.addPiece(piece);
        sprite.setPosition(col, row);
        if (actor == GameState.player) {
            board.setFocus(piece);
            board.centerOn(piece.x, piece.y);
        }
    }

    /** Takes a role off the map. */
    public final void remove(MapActor actor) {
        actors.removeElement(actor);
        if (board != null) {
            board.removePiece(actor.getSprite().getNode());
        }
    }

    /** The figure walks behind the piece, on the tiles the piece leaves. */
    public final void link(Piece leader, Sprite follower) {
        follower.follow(leader);
    }

    public final void link(Sprite leader, Sprite follower) {
        link(leader.getNode(), follower);
    }

    /**
     * The roles by id that a (3,3) report [771] gave, the player's group (own) or all in view: a
     * role that left the group walks on its own again, one that left the view leaves the map.
     */
    public final void updateRoles(Hashtable now, boolean own) {
        Hashtable before = own ? group : roles;
        Vector gone = new Vector();
        for (Enumeration e = before.keys(); e.hasMoreElements();) {
            Object id = e.nextElement();
            if (!now.containsKey(id)) {
                gone.addElement(id);
            }
        }
        for (int i = 0; i < gone.size(); i++) {
            GameState role = (GameState) before.remove(gone.elementAt(i));
            if (own) {
                role.getSprite().follow(null);
            } else if (role != GameState.player) {
                remove(role);
            }
        }
        if (own) {
            group = (Hashtable) now.clone();
        }
    }

    /**
     * Opens the big map, the "bmap" window of the map page: the map's characters, each a place to
     * walk to ("findways" with the row's map number, x and y).
     */
    public final void openBigMap() {
        bigMap = MainMIDlet.findSubScreenByName("risk", "bmap");
        if (bigMap != null) {
            fs places = (fs) bigMap.findChild("bmlt");
            places.clear();
            for (int i = 0; i < actors.size(); i++) {
                MapActor actor = (MapActor) actors.elementAt(i);
                if (!(actor instanceof GameState) && !(actor instanceof Pet) && actor.isListed()) {
                    DataRecord place = new DataRecord();
                    place.put("left", actor.getName());
                    place.put("right", actor.getTileX() + "," + actor.getTileY());
                    place.put("mapid", new Integer(number));
                    place.put("x", new Integer(actor.getTileX()));
                    place.put("y", new Integer(actor.getTileY()));
                    places.addItem(place);
                }
            }
            MainMIDlet.showScreen(bigMap);
        }
    }

    public final void closeBigMap() {
        if (bigMap != null && bigMap.isShown()) {
            bigMap.close();
        }
        bigMap = null;
    }

    /** Sends a control of the map's game: (group, code) [int value], e.g. a direction (1,10) [1 up]. */
    public final void sendControl(int group, byte code, int value) {
        MainMIDlet.channel.newMessage((byte) group, code).writeInt(value).send();
    }

    /** Walks the player to the tile along the way the board finds around blocked tiles. */
    public final void walkTo(int x, int y) {
        Piece piece = playerPiece();
        if (piece != null) {
            int[][] path = board.findPath(piece.tileX, piece.tileY, x, y);
            if (path != null && path.length > 0) {
                walk(piece, path);
            }
        }
    }

    public final void dispose() {
        if (board != null) {
            board.reset();
        }
        board = null;
        camera = null;
        actors.removeAllElements();
        roles.clear();
        group.clear();
    }

    @Override
    protected void onStart(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
        if (board != null) {
            board.paint(g);
        }
        // The place reached ends the route, on whichever map (a figure stands on its new tile once
        // the step is done); while the route's panel is the top window, a stop short of it shows
        // the route's second panel.
        Vector route = FindWaysController.pendingItems;
        Piece piece = playerPiece();
        Object last = route == null || route.size() != 1 ? null : route.elementAt(0);
        if (piece != null && last instanceof int[] && !piece.isMoving()
                && piece.tileX == ((int[]) last)[0] && piece.tileY == ((int[]) last)[1]) {
            FindWaysController.resetPanels();
        } else if (FindWaysController.activeScreen != null && DialogManager.getCurrent() == FindWaysController.activeScreen) {
            FindWaysController.processQueue();
        }
    }

    @Override
    protected void onKeyDown(int keyCode) {
        int dx = 0, dy = 0;
        if (keyCode == -1 || keyCode == '2') {
            dy = -1;
        } else if (keyCode == -2 || keyCode == '8') {
            dy = 1;
        } else if (keyCode == -3 || keyCode == '4') {
            dx = -1;
        } else if (keyCode == -4 || keyCode == '6') {
            dx = 1;
        } else {
            return;
        }
        Piece piece = playerPiece();
        if (piece != null && !piece.isMoving() && board.canMoveTo(piece.tileX + dx, piece.tileY + dy)) {
            walk(piece, new int[][] {{piece.tileX + dx, piece.tileY + dy}});
        }
    }

    @Override
    protected void onPointerDown(int x, int y) {
        if (board != null) {
            int[] tile = board.toTileCoords(x, y);
            walkTo(tile[0], tile[1]);
        }
    }

    private Piece playerPiece() {
        if (board == null || GameState.player == null || !actors.contains(GameState.player)) {
            return null;
        }
        return GameState.player.getSprite().getNode();
    }

    private void walk(Piece piece, int[][] path) {
        piece.setPath(path);
        int[] to = path[path.length - 1];
        MainMIDlet.channel.newMessage((byte) 2, (byte) 2).writeShort(to[0]).writeShort(to[1]).send();
    }
}
