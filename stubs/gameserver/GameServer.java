/*
 * Game server stand-in: not part of the program. A game's server is not rebuilt; this plain TCP
 * server on localhost speaks the game's frame format (int 0x3EA9BDF5, int length, payload with
 * the client's XOR step, whose key is all zero; the payload is a packet: byte type, byte group,
 * byte code, byte flags, int id, int seq, body) so that the program's own network code runs. It
 * keeps a small state (the player, one map with its blocked cells) and answers from the request:
 *
 *   (2,1)  enter world [String account]   -> (2,1) [int id, String name, String map, short x,
 *                                            short y, String look (the figure: look + ".anmt"),
 *                                            the tasks (MapArea.writeTasks), the purse
 *                                            (ShopArea.writePurse): money, bag, pets, short
 *                                            pets carried at most, String formations (tags
 *                                            joined by commas)]
 *                                            then (2,248) [String map], (2,249) [short x, short y],
 *                                            (2,250) [byte 0] show the map (taken once it has its board);
 *                                            before the map the areas get (2,1) too, to send what
 *                                            the player has in them
 *   (2,2)  walk to [short x, short y]     -> (2,2) [short x, short y]: the tile if it is on the
 *                                            map and free, else where the player stands; then
 *                                            the map area's gate, the shop and social areas'
 *                                            NPC talks
 *   (3,8)  board [String map]             -> (3,8) the map's board model (tag, body, trailer),
 *                                            then the roles (MapArea.roles), (2,250) [byte 0] and
 *                                            what the map shows (MapArea.show)
 *   (1,1)  resource [String name, String root] -> (1,1) [int length, model bytes]: a placeholder
 *                                            image, one solid colour per name; for "x.anmt" an
 *                                            animation of the one picture "x.cpng"; "text.bprp"
 *                                            the names of the tags the state uses (text()); any
 *                                            other ".bprp" property table is empty
 *   (7,6)  pet depot                      -> (7,6) [short n, n x (int id, String name, short grade,
 *                                            short carry level), short capacity]
 *   other  -> the first of the areas (stubs/gameserver/*Area.java, one per set of panels) that
 *             answers it, else type -3 (acknowledge) with the request's id
 *
 * Answers have type 0 and the request's id, group and code. A batch (type -1) is split and each
 * member answered. startHttp also serves the same over HTTP POST (frames in, frames out).
 */
package gameserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpServer;

public class GameServer implements Runnable
{
    public static final int MAGIC = 0x3EA9BDF5;
    public static final int COLUMNS = 20, ROWS = 15, TILE = 16;
    public static final String MAP = "town";
    /** The player's formations (tags joined by commas; their names are in NAMES). */
    public static final String FORMATIONS = "fsz,ylz";
    /**
     * The names of the tags the roles, arts and items use, by TextUtil's keys "group.tag": jobs
     * (MapArea's and SocialArea's roles; text() puts them under the bare tag too, which 排行榜
     * looks up), sexes, mental arts and item types (ShopArea's "prop" and its items' types); the
     * formations by the bare tag.
     */
    public static final String[][] NAMES = {{"job.js", "剑士"}, {"job.fs", "法师"}, {"job.ws", "武士"},
        {"job.jk", "剑客"}, {"job.xy", "逍遥"}, {"sex.m", "男"}, {"sex.f", "女"}, {"xf.lhj", "烈火诀"},
        {"xf.qxj", "清心诀"}, {"prop.prop", "道具"}, {"prop.1", "装备"}, {"prop.11", "药品"}, {"prop.13", "货物"},
        {"fsz", "锋矢阵"}, {"ylz", "鱼鳞阵"}};

    private final ServerSocket socket;
    private final Thread acceptor = new Thread(this, "game server");
    private final List<Socket> clients = new ArrayList<>();
    private HttpServer http;
    /** Where the player stands, in tiles. */
    public int playerX = 2, playerY = 2;
    /** The account that entered the world (the player's name) and the player's id. */
    public String account = "";
    public int playerId;
    /** The player's grade, HP and MP (now and most): a duel's fighter starts from them. */
    public int playerGrade = 25, playerHp = 120, playerMaxHp = 120, playerMp = 40, playerMaxMp = 40;
    /** The maps, their characters and roles, routes and flights. */
    public final MapArea maps;
    public int requests;
    /** The pets in the player's depot (name, grade) and its capacity. */
    public Object[][] depot = {{"小白", 12}, {"阿黄", 30}};
    public int depotCapacity = 10;
    /** The parts that answer the panels' requests, tried in turn. */
    public final List<Area> areas = new ArrayList<>();
    public final PayArea pay;
    /** The shops, and the player's money, bag and pets (which entering the world gives too). */
    public final ShopArea shop = new ShopArea(this);
    /** The friends, teams, gangs and mentors. */
    public final SocialArea social;
    /** The players in the world: each connected client's output and its role's name. */
    public final Map<DataOutputStream, String> players = new ConcurrentHashMap<>();

    public GameServer(int port) throws IOException
    {
        areas.add(shop);
        socket = new ServerSocket(port, 10, InetAddress.getLoopbackAddress());
        areas.add(maps = new MapArea(this));
        areas.add(pay = new PayArea(this));
        areas.add(new SkillArea(this));
        areas.add(new StallArea(this));
        areas.add(new BattleArea(this));
        areas.add(social = new SocialArea(this));
        areas.add(new RankArea(this));
        areas.add(new ChatArea(this));
        // Clients are served once every area is in place.
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public String getAddress()
    {
        return "localhost:" + socket.getLocalPort();
    }

    /**
     * Also answers over HTTP (the game's connection type 2): a POST's body holds request frames,
     * the response's body the answers. Returns the address "localhost:port".
     */
    public String startHttp() throws IOException
    {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 10);
        http.createContext("/", exchange -> {
            DataInputStream in = new DataInputStream(exchange.getRequestBody());
            ByteArrayOutputStream answers = new ByteArrayOutputStream();
            try
            {
                while (true)
                {
                    if (in.readInt() != MAGIC)
                    {
                        break;
                    }
                    byte[] payload = new byte[in.readInt()];
                    in.readFully(payload);
                    answer(payload, new DataOutputStream(answers));
                }
            }
            catch (IOException end)
            {
            }
            exchange.sendResponseHeaders(200, answers.size());
            exchange.getResponseBody().write(answers.toByteArray());
            exchange.close();
        });
        http.start();
        this.http = http;
        return "localhost:" + http.getAddress().getPort();
    }

    /** A wall down column 8, rows 0-11, with a gap below it. */
    public static boolean isBlocked(int x, int y)
    {
        return x == 8 && y < 12;
    }

    @Override
    public void run()
    {
        try
        {
            while (true)
            {
                final Socket client = socket.accept();
                synchronized (clients)
                {
                    clients.add(client);
                }
                Thread t = new Thread(() -> serve(client), "game client");
                t.setDaemon(true);
                t.start();
            }
        }
        catch (IOException closed)
        {
        }
    }

    /** Drops every client connection, as a lost network would. */
    public void dropClients() throws IOException
    {
        synchronized (clients)
        {
            for (Socket c : clients)
            {
                c.close();
            }
            clients.clear();
        }
    }

    public void close() throws IOException
    {
        if (http != null)
        {
            http.stop(0);
        }
        socket.close();
        // The port takes connections until the thread blocked in accept() has left it (the JDK
        // closes a socket in use only then): a client that connects meanwhile would be served.
        try
        {
            acceptor.join();
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
        dropClients();
    }

    private void serve(Socket client)
    {
        try
        {
            DataInputStream in = new DataInputStream(client.getInputStream());
            DataOutputStream out = new DataOutputStream(client.getOutputStream());
            while (true)
            {
                if (in.readInt() != MAGIC)
                {
                    return;
                }
                byte[] payload = new byte[in.readInt()];
                in.readFully(payload);
                answer(payload, out);
            }
        }
        catch (IOException gone)
        {
        }
    }

    private void answer(byte[] wire, DataOutputStream out) throws IOException
    {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(wire));
        byte type = in.readByte();
        int command = in.readUnsignedShort();
        byte group = (byte) (command >> 8), code = (byte) command;
        in.readByte();
        int id = in.readInt();
        in.readInt();
        if (type == -1)
        {
            for (int n = in.readShort(); n > 0; n--)
            {
                byte[] member = new byte[in.readInt()];
                in.readFully(member);
                answer(member, out);
            }
            return;
        }
        requests++;
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream b = new DataOutputStream(body);
        if (group == 2 && code == 1)
        {
            String account = in.readUTF();
            this.account = account;
            b.writeInt(playerId = account.hashCode() & 0xffff);
            b.writeUTF(account);
            b.writeUTF(MAP);
            b.writeShort(playerX);
            b.writeShort(playerY);
            b.writeUTF("hero");
            maps.writeTasks(b);
            shop.writePurse(b);
            b.writeShort(shop.petCapacity);
            b.writeUTF(FORMATIONS);
            players.put(out, account);
            send(out, group, code, id, body);
            for (Area area : areas)
            {
                area.answer(2, 1, 0, in, out); // the areas send what the player has in them
            }
            send(out, (byte) 2, (byte) 248, 0, utf(MAP));
            send(out, (byte) 2, (byte) 249, 0, position());
            send(out, (byte) 2, (byte) 250, 0, bytes(new byte[1]));
        }
        else if (group == 2 && code == 2)
        {
            int x = in.readShort(), y = in.readShort();
            if (x >= 0 && x < COLUMNS && y >= 0 && y < ROWS && !isBlocked(x, y))
            {
                playerX = x;
                playerY = y;
            }
            send(out, group, code, id, position());
            maps.walked(out);
            shop.walked(out);
            social.walked(out);
        }
        else if (group == 3 && code == 8)
        {
            send(out, group, code, id, bytes(board(in.readUTF())));
            maps.roles(out);
            send(out, (byte) 2, (byte) 250, 0, bytes(new byte[1]));
            maps.show(out);
        }
        else if (group == 1 && code == 1)
        {
            String name = in.readUTF();
            byte[] model = "text.bprp".equals(name) ? text() : model(name);
            b.writeInt(model.length);
            b.write(model);
            send(out, group, code, id, body);
        }
        else if (group == 7 && code == 6)
        {
            b.writeShort(depot.length);
            for (int i = 0; i < depot.length; i++)
            {
                int grade = (Integer) depot[i][1];
                b.writeInt(100 + i);
                b.writeUTF((String) depot[i][0]);
                b.writeShort(grade);
                b.writeShort(grade / 10 * 10);
            }
            b.writeShort(depotCapacity);
            send(out, group, code, id, body);
        }
        else
        {
            for (Area area : areas)
            {
                if (area.answer(group & 0xff, code & 0xff, id, in, out))
                {
                    return;
                }
            }
            send(out, (byte) -3, group, code, id, body);
        }
    }

    private ByteArrayOutputStream position() throws IOException
    {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream b = new DataOutputStream(body);
        b.writeShort(playerX);
        b.writeShort(playerY);
        return body;
    }

    private static ByteArrayOutputStream utf(String s) throws IOException
    {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        new DataOutputStream(body).writeUTF(s);
        return body;
    }

    private static ByteArrayOutputStream bytes(byte[] data) throws IOException
    {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(data);
        return body;
    }

    public static void send(DataOutputStream out, byte group, byte code, int id, ByteArrayOutputStream body)
        throws IOException
    {
        send(out, (byte) 0, group, code, id, body);
    }

    public static synchronized void send(DataOutputStream out, byte type, byte group, byte code, int id,
        ByteArrayOutputStream body) throws IOException
    {
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        DataOutputStream w = new DataOutputStream(wire);
        w.writeByte(type);
        w.writeByte(group);
        w.writeByte(code);
        w.writeByte(0);
        w.writeInt(id);
        w.writeInt(0);
        w.write(body.toByteArray());
        out.writeInt(MAGIC);
        out.writeInt(wire.size());
        out.write(wire.toByteArray());
        out.flush();
    }

    /** The name NAMES gives the tag of the group (e.g. "job", "ws"), else the tag. */
    public static String name(String group, String tag)
    {
        for (String[] n : NAMES)
        {
            if (n[0].equals(group + "." + tag))
            {
                return n[1];
            }
        }
        return tag;
    }

    /**
     * The text table "text.bprp" (tag "SPRP", short n, n x (String key, String name), trailer):
     * NAMES (a job also by its bare tag), the skill area's skills ("skill.tag"), life skills
     * ("lifeskill.tag") and treasure arts (fbjx00 to fbjx03, the rows of the skills window's
     * treasure list) by the names it keeps, and the social area's gang posts and halls (POSTS) and
     * buildings (BUILDINGS).
     */
    private byte[] text() throws IOException
    {
        Map<String, String> names = new java.util.LinkedHashMap<>();
        for (String[] n : NAMES)
        {
            names.put(n[0], n[1]);
            if (n[0].startsWith("job."))
            {
                names.put(n[0].substring(4), n[1]);
            }
        }
        for (Area area : areas)
        {
            if (area instanceof SkillArea)
            {
                for (Object[] skill : ((SkillArea) area).skills)
                {
                    names.put("skill." + skill[1], (String) skill[2]);
                }
                for (Object[] skill : ((SkillArea) area).lifeSkills)
                {
                    names.put("lifeskill." + skill[0], (String) skill[1]);
                }
                Object[][] arts = ((SkillArea) area).treasureArts;
                for (int i = 0; i < arts.length; i++)
                {
                    names.put("fbjx0" + i, (String) arts[i][0]);
                }
            }
        }
        for (String[][] list : new String[][][] {SocialArea.POSTS, SocialArea.BUILDINGS})
        {
            for (String[] n : list)
            {
                names.put(n[0], n[1]);
            }
        }
        ByteArrayOutputStream model = new ByteArrayOutputStream();
        DataOutputStream m = new DataOutputStream(model);
        m.writeInt(0x53505250);
        m.writeShort(names.size());
        for (Map.Entry<String, String> n : names.entrySet())
        {
            m.writeUTF(n.getKey());
            m.writeUTF(n.getValue());
        }
        m.writeInt(0);
        return model.toByteArray();
    }

    /**
     * A model by its name's extension: ".cpng" is tag "CPNG", int length, PNG bytes, trailer; a
     * ".png" is the PNG bytes alone. Each name gets its own solid colour. An ".anmt" is tag
     * "ANMT", byte 1, the picture's name, short 200 ms a frame, trailer. A ".bprp" property table
     * is empty.
     */
    public static byte[] model(String name) throws IOException
    {
        if (name.endsWith(".bprp"))
        {
            ByteArrayOutputStream model = new ByteArrayOutputStream();
            DataOutputStream m = new DataOutputStream(model);
            m.writeInt(0x53505250);
            m.writeShort(0);
            m.writeInt(0);
            return model.toByteArray();
        }
        if (name.endsWith(".anmt"))
        {
            ByteArrayOutputStream model = new ByteArrayOutputStream();
            DataOutputStream m = new DataOutputStream(model);
            m.writeInt(0x414E4D54);
            m.writeByte(1);
            m.writeUTF(name.substring(0, name.length() - 5) + ".cpng");
            m.writeShort(200);
            m.writeInt(0);
            return model.toByteArray();
        }
        BufferedImage image = new BufferedImage(TILE, TILE, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x406040 + (name.hashCode() & 0x3f3f3f);
        for (int y = 0; y < TILE; y++)
        {
            for (int x = 0; x < TILE; x++)
            {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        if (name.endsWith(".png"))
        {
            return png.toByteArray();
        }
        ByteArrayOutputStream model = new ByteArrayOutputStream();
        DataOutputStream m = new DataOutputStream(model);
        m.writeInt(0x43504E47);
        m.writeInt(png.size());
        m.write(png.toByteArray());
        m.writeInt(0);
        return model.toByteArray();
    }

    /**
     * The board model of a map, in the format Board.load reads: tag "BORD", name, a byte, tile
     * width and height, columns, rows, one picture by name ("grass", fetched as grass.cpng) with
     * its offsets, the renderer's tile grid (a picture index per cell), no props, no animations,
     * no pieces, one blocked map cell placed on every wall tile and a gate cell (naming the other map
     * of MapArea) on the map's gate tile, then the trailer.
     */
    public static byte[] board(String map) throws IOException
    {
        ByteArrayOutputStream model = new ByteArrayOutputStream();
        DataOutputStream m = new DataOutputStream(model);
        m.writeInt(0x424F5244);
        m.writeUTF(map);
        m.writeByte(0);
        m.writeByte(TILE);
        m.writeByte(TILE);
        m.writeShort(COLUMNS);
        m.writeShort(ROWS);
        m.writeShort(1);
        m.writeUTF("grass");
        m.writeByte(0);
        m.writeByte(0);
        for (int i = 0; i < COLUMNS * ROWS; i++)
        {
            m.writeByte(0);
        }
        m.writeByte(0); // prop grid: no rows
        m.writeByte(0); // prop definitions
        m.writeByte(0); // placed props
        m.writeByte(0); // animation models
        m.writeByte(0); // pieces
        int number = java.util.Arrays.asList(MapArea.MAPS).indexOf(map);
        m.writeByte(2); // map cells: blocked, and the gate to the other map (passable)
        m.writeByte(0);
        m.writeByte(3);
        m.writeUTF(MapArea.MAPS[1 - Math.max(number, 0)]);
        int walls = 1;
        for (int y = 0; y < ROWS; y++)
        {
            for (int x = 0; x < COLUMNS; x++)
            {
                walls += isBlocked(x, y) ? 1 : 0;
            }
        }
        m.writeByte(walls);
        for (int y = 0; y < ROWS; y++)
        {
            for (int x = 0; x < COLUMNS; x++)
            {
                if (isBlocked(x, y))
                {
                    m.writeByte(0);
                    m.writeByte(x);
                    m.writeByte(y);
                }
            }
        }
        m.writeByte(1);
        m.writeByte(MapArea.GATES[Math.max(number, 0)][0]);
        m.writeByte(MapArea.GATES[Math.max(number, 0)][1]);
        m.writeInt(0);
        return model.toByteArray();
    }
}
