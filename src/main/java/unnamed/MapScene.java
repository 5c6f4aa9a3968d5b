package unnamed;

import com.ea.android.eadroid.core.PluginManager;
import com.ea.product.MainMIDlet;

import java.io.IOException;
import java.io.InputStream;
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
    private Board board;
    private Camera camera;
    private int mode;
    private final Vector actors = new Vector();
    private final Hashtable roles = new Hashtable();

    /**
     * Makes the pending scene (or a new one) the current scene of a map. Its board is the one
     * kept in the record store under the map's name, or the server is asked for it with (3,8)
     * [map name]: the reply is the board model, which is kept in the record store and shown.
     */
    public static void prepare(String mapId) {
        MapScene scene = pending != null ? pending : new MapScene();
        scene.mapId = mapId;
        current = scene;
        InputStream stored = ResourceManager.getRmsStream(mapId);
        if (stored != null) {
            Picture model = ResourceManager.INSTANCE.createModel(stored);
            if (model instanceof Board) {
                scene.setBoard((Board) model);
                return;
            }
        }
        Packet request = MainMIDlet.channel.newMessage((byte) 3, (byte) 8).writeString(mapId);
        request.listener = scene;
        request.send();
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
        SceneManager.attach(PluginManager.getInstance().getPlugin()).changeScene(this);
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
        piece.setModel((AnimationModel) ResourceManager.INSTANCE.getResourceOrLoad(sprite.name).toAnimation(null, false));
        int col = sprite.getCol(), row = sprite.getRow();
        board.addPiece(piece);
        sprite.setPosition(col, row);
        if (actor == GameState.player) {
            board.setFocus(piece);
            board.centerOn(piece.x, piece.y);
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
    }

    @Override
    protected void onStart(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
        if (board != null) {
            board.paint(g);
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
        Piece piece = playerPiece();
        if (piece != null) {
            int[] tile = board.toTileCoords(x, y);
            int[][] path = board.findPath(piece.tileX, piece.tileY, tile[0], tile[1]);
            if (path != null && path.length > 0) {
                walk(piece, path);
            }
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
