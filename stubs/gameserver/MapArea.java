/*
 * Game server stand-in (not part of the program): the map area. Two maps, numbered by their
 * place in MAPS (0 "town", where the player enters, and 1 "field"), each with its characters
 * (NPCs), a few other roles, a gate to the other map and a fly point. It answers from that state:
 *
 *   after a map's board (3,8), a fly and a gate: before its (2,250) 762, (3,3) 771 the roles in
 *            view [one group, the player's own; then the named roles: int id, String name, short
 *            grade, String job, String sex, String stall name]; after it,
 *            (2,251) 763 the map's NPCs [byte n, n x (int id, String name, String look, short x,
 *            short y)], (11,255) 3071 the action points [short], and once (15,255) 4095 the
 *            online-time counter [short minutes]
 *   (3,4)  route [int map, byte x, byte y] -> 772 [short n, n x String map to pass, short x,
 *            short y]: the other map's name when the place is there; an unknown map or a place
 *            off the map or on a wall gets no route
 *   (3,6)  map [int map]                 -> 774 [String]: the map's name, its NPCs and gate
 *   (3,7)  map's NPCs [int map]          -> 775 [int map, short n, n x (String name, int x, int y)]
 *   (2,31) fly                           -> the player lands on the other map's fly point, for an
 *            action point: 767 [int number, String name, short x, short y], then the map as
 *            above with its 762 [byte 0]; with no point left the fly is refused (the points are sent again)
 *   (2,2)  a walk that ends on a gate   -> the player enters the other map beside its gate (767 ...)
 *   (2,12) role info [int id]            -> [int id, String name, short grade, String job,
 *            String sex, String map] (a free code of the roles' group 2, as no request is in the tree),
 *            and (2,11) game info [int id] -> the same: for a map's role its map, for SocialArea's
 *            roles 在线 or 离线
 *   (1,10) step [int direction 1 up, 2 down, 4 left, 8 right] -> 761 [short x, short y], the next
 *            free tile that way; (1,11) give up -> 761 the map's entry point
 *   (2,1)  entering: the role's record ends with the player's tasks (writeTasks)
 *   (2,23) auto settings [7 bytes] and (9,12) follow [int id] are kept (no reply is read)
 */
package gameserver;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class MapArea implements Area
{
    public static final String[] MAPS = {GameServer.MAP, "field"};
    /** Per map: its NPCs {id, name, look, x, y}. */
    public static final Object[][][] NPCS = {
        {{1001, "药店老板", "npc1", 4, 3}, {1002, "铁匠", "npc2", 12, 5}, {SocialArea.BUILDER, "建筑总管", "npc5", 1, 7},
            {SocialArea.WAR_ENVOY, "帮战使者", "npc6", 3, 7}, {SocialArea.TASK_GIVER, "委派总管", "npc7", 5, 7},
            {SocialArea.TASK_KEEPER, "任务执事", "npc8", 7, 7}},
        {{1003, "守卫", "npc3", 6, 6}, {1004, "老农", "npc4", 14, 9}}};
    /** Per map: the named roles in view {id, name, grade, job, sex, stall name}. */
    public static final Object[][][] ROLES = {
        {{2001, "阿飞", 25, "jk", "m", ""}, {2002, "小青", 18, "xy", "f", ""}, {2003, "老王", 30, "jk", "m", "老王杂货"}},
        {{2004, "阿秀", 22, "xy", "f", ""}}};
    /** Per map: the gate tile {x, y} to the other map, and where one arrives from it. */
    public static final int[][] GATES = {{19, 13}, {0, 13}};
    public static final int[][] ARRIVALS = {{18, 13}, {1, 13}};
    /** Per map: where a fly lands, and where the map is entered. */
    public static final int[][] FLY_POINTS = {{10, 3}, {5, 2}};
    /**
     * The player's tasks {id, optional, state, text, map, x, y, the NPCs of a finished one {map,
     * npc}}: where each is done.
     */
    public static final Object[][] TASKS = {
        {501, 1, "nfin", "找铁匠打造兵器", 0, 12, 5, new int[0][]},
        {502, 1, "fin", "帮老农收麦子", 1, 14, 9, new int[][] {{1, 1}}}};

    private final GameServer server;
    /** The map the player is on (0 town, 1 field). */
    public int map;
    public int actionPoints = 3;
    /** The last auto settings (2,23), the role followed (9,12) and the last control (1,10). */
    public byte[] settings;
    public int following;
    private boolean counterSent;

    public MapArea(GameServer server)
    {
        this.server = server;
    }

    public static boolean onMap(int x, int y)
    {
        return x >= 0 && x < GameServer.COLUMNS && y >= 0 && y < GameServer.ROWS && !GameServer.isBlocked(x, y);
    }

    @Override
    public boolean answer(int group, int code, int id, DataInputStream in, DataOutputStream out) throws IOException
    {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream b = new DataOutputStream(body);
        if (group == 3 && code == 4)
        {
            int to = in.readInt(), x = in.readByte(), y = in.readByte();
            if (to < 0 || to >= MAPS.length || !onMap(x, y))
            {
                return false;
            }
            b.writeShort(to == map ? 0 : 1);
            if (to != map)
            {
                b.writeUTF(MAPS[to]);
            }
            b.writeShort(x);
            b.writeShort(y);
        }
        else if (group == 3 && (code == 6 || code == 7))
        {
            int of = in.readInt();
            if (of < 0 || of >= MAPS.length)
            {
                return false;
            }
            if (code == 6)
            {
                StringBuilder text = new StringBuilder(MAPS[of]).append(":");
                for (Object[] npc : NPCS[of])
                {
                    text.append(npc[1]).append("(").append(npc[3]).append(",").append(npc[4]).append(") ");
                }
                b.writeUTF(text.append("通往").append(MAPS[1 - of]).toString());
            }
            else
            {
                b.writeInt(of);
                b.writeShort(NPCS[of].length);
                for (Object[] npc : NPCS[of])
                {
                    b.writeUTF((String) npc[1]);
                    b.writeInt((Integer) npc[3]);
                    b.writeInt((Integer) npc[4]);
                }
            }
        }
        else if (group == 2 && code == 31)
        {
            if (actionPoints > 0)
            {
                actionPoints--;
                enter(1 - map, FLY_POINTS[1 - map], out);
            }
            else
            {
                sendPoints(out);
            }
            return true;
        }
        else if (group == 2 && (code == 12 || code == 11))
        {
            Object[] role = findRole(in.readInt());
            if (role == null)
            {
                return false;
            }
            b.writeInt((Integer) role[0]);
            b.writeUTF((String) role[1]);
            b.writeShort((Integer) role[2]);
            b.writeUTF((String) role[3]);
            b.writeUTF((String) role[4]);
            b.writeUTF((String) role[5]);
        }
        else if (group == 1 && (code == 10 || code == 11))
        {
            int direction = in.readInt();
            int x = server.playerX, y = server.playerY;
            if (code == 11)
            {
                x = FLY_POINTS[map][0];
                y = FLY_POINTS[map][1];
            }
            else
            {
                int dx = direction == 4 ? -1 : direction == 8 ? 1 : 0, dy = direction == 1 ? -1 : direction == 2 ? 1 : 0;
                if (onMap(x + dx, y + dy))
                {
                    x += dx;
                    y += dy;
                }
            }
            server.playerX = x;
            server.playerY = y;
            GameServer.send(out, (byte) 2, (byte) 249, 0, position(x, y));
            return true;
        }
        else if (group == 2 && code == 23)
        {
            settings = new byte[7];
            in.readFully(settings);
            GameServer.send(out, (byte) -3, (byte) group, (byte) code, id, body);
            return true;
        }
        else if (group == 9 && code == 12)
        {
            following = in.readInt();
            GameServer.send(out, (byte) -3, (byte) group, (byte) code, id, body);
            return true;
        }
        else
        {
            return false;
        }
        GameServer.send(out, (byte) group, (byte) code, id, body);
        return true;
    }

    /**
     * The tasks in the role's record: [short n, n x (int id, byte optional, String state, String
     * text, int map, short x, short y, short m, m x (int map, String map name, int npc id, String
     * npc name, short x, short y))].
     */
    public void writeTasks(DataOutputStream b) throws IOException
    {
        b.writeShort(TASKS.length);
        for (Object[] task : TASKS)
        {
            b.writeInt((Integer) task[0]);
            b.writeByte((Integer) task[1]);
            b.writeUTF((String) task[2]);
            b.writeUTF((String) task[3]);
            b.writeInt((Integer) task[4]);
            b.writeShort((Integer) task[5]);
            b.writeShort((Integer) task[6]);
            int[][] npcs = (int[][]) task[7];
            b.writeShort(npcs.length);
            for (int[] at : npcs)
            {
                Object[] npc = NPCS[at[0]][at[1]];
                b.writeInt(at[0]);
                b.writeUTF(MAPS[at[0]]);
                b.writeInt((Integer) npc[0]);
                b.writeUTF((String) npc[1]);
                b.writeShort((Integer) npc[3]);
                b.writeShort((Integer) npc[4]);
            }
        }
    }

    /** After a walk (2,2): one that ended on the map's gate takes the player to the other map. */
    public void walked(DataOutputStream out) throws IOException
    {
        if (server.playerX == GATES[map][0] && server.playerY == GATES[map][1])
        {
            enter(1 - map, ARRIVALS[1 - map], out);
        }
    }

    /**
     * The player enters a map at a place: 767 (the client asks for a board it lacks), the roles,
     * 762, which shows the map and goes on with a route, then what the map shows.
     */
    private void enter(int to, int[] at, DataOutputStream out) throws IOException
    {
        map = to;
        server.playerX = at[0];
        server.playerY = at[1];
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream b = new DataOutputStream(body);
        b.writeInt(to);
        b.writeUTF(MAPS[to]);
        b.writeShort(at[0]);
        b.writeShort(at[1]);
        GameServer.send(out, (byte) 2, (byte) 255, 0, body);
        roles(out);
        body = new ByteArrayOutputStream();
        body.write(0);
        GameServer.send(out, (byte) 2, (byte) 250, 0, body);
        show(out);
    }

    /**
     * The roles in view (771); sent before the map shows (762): after it, the report of the
     * player's group would stop a walk going on.
     */
    public void roles(DataOutputStream out) throws IOException
    {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream b = new DataOutputStream(body);
        b.writeByte(1);
        b.writeInt(server.playerId);
        b.writeUTF("");
        b.writeByte(1);
        b.writeShort(server.playerX);
        b.writeShort(server.playerY);
        b.writeByte(1);
        b.writeInt(server.playerId);
        b.writeInt(0);
        b.writeShort(0);
        b.writeByte(ROLES[map].length);
        for (Object[] role : ROLES[map])
        {
            b.writeInt((Integer) role[0]);
            b.writeUTF((String) role[1]);
            b.writeShort((Integer) role[2]);
            b.writeUTF((String) role[3]);
            b.writeUTF((String) role[4]);
            b.writeUTF((String) role[5]);
        }
        GameServer.send(out, (byte) 3, (byte) 3, 0, body);
    }

    /** What the map shows once it shows (762): its NPCs (763), the action points, the online-time counter. */
    public void show(DataOutputStream out) throws IOException
    {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream b = new DataOutputStream(body);
        b.writeByte(NPCS[map].length);
        for (Object[] npc : NPCS[map])
        {
            b.writeInt((Integer) npc[0]);
            b.writeUTF((String) npc[1]);
            b.writeUTF((String) npc[2]);
            b.writeShort((Integer) npc[3]);
            b.writeShort((Integer) npc[4]);
        }
        GameServer.send(out, (byte) 2, (byte) 251, 0, body);

        sendPoints(out);
        if (!counterSent)
        {
            counterSent = true;
            body = new ByteArrayOutputStream();
            new DataOutputStream(body).writeShort(30);
            GameServer.send(out, (byte) 15, (byte) 255, 0, body);
        }
    }

    private void sendPoints(DataOutputStream out) throws IOException
    {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        new DataOutputStream(body).writeShort(actionPoints);
        GameServer.send(out, (byte) 11, (byte) 255, 0, body);
    }

    /** A role of the maps, else of SocialArea: {id, name, grade, job, sex, where it is}. */
    private Object[] findRole(int id)
    {
        for (int m = 0; m < ROLES.length; m++)
        {
            for (Object[] role : ROLES[m])
            {
                if ((Integer) role[0] == id)
                {
                    return new Object[] {role[0], role[1], role[2], role[3], role[4], MAPS[m]};
                }
            }
        }
        SocialArea.Role r = server.social.roles.get(id);
        return r == null ? null : new Object[] {r.id, r.name, r.grade, r.job, r.sex, r.online ? "在线" : "离线"};
    }

    private static ByteArrayOutputStream position(int x, int y) throws IOException
    {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream b = new DataOutputStream(body);
        b.writeShort(x);
        b.writeShort(y);
        return body;
    }
}
