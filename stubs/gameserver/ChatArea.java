/*
 * Game server stand-in (not part of the program): the chat. A game's server is not rebuilt; this
 * part passes the players' messages on by plain rules, from the server's players (the clients
 * that entered the world, GameServer.players) and the channels' members:
 *
 *   (15,1) say [String channel, String target, String text]
 *          "world", "map": every player in the world (there is one map) gets (14,255)
 *          [String channel, int sender id, String sender, String text, String job, String sex],
 *          the sender included; "factn", "group": the players that members lists on it;
 *          "prvte": the player named target gets (14,255) on "prvte", and the sender the answer
 *          (15,1) [int target id, String job, String sex] (also for an online role of the social
 *          area, SocialArea, which hears it without an answer); the request is acknowledged
 *          otherwise (a private one to a role not in the world goes nowhere).
 *
 * The text goes on as it came: an item's or a pet's link is the code's own markup. A role's id is
 * the social area's role's of that name, else its account's as (2,1) gives it; every stand-in
 * role is of job 1, sex 0.
 *
 * Run alone (java gameserver.ChatArea HOST:PORT ACCOUNT CHANNEL TARGET TEXT [SECONDS]) it is a
 * second player: it enters the world on that server as ACCOUNT, says TEXT and prints what it is
 * told until it hears nothing for SECONDS (2).
 */
package gameserver;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChatArea implements Area
{
    public static final String JOB = "1", SEX = "0";

    private final GameServer server;

    /** The faction's and team's channels: channel → the names of the roles on it. */
    public final Map<String, Set<String>> members = new HashMap<>();

    /** What was said, in order: {channel, sender, target, text}. */
    public final List<String[]> said = new ArrayList<>();

    public ChatArea(GameServer server)
    {
        this.server = server;
        members.put("factn", new HashSet<>());
        members.put("group", new HashSet<>());
    }

    /** A role's id: the social area's role of that name, else the account's as (2,1) gives it. */
    public int roleId(String name)
    {
        SocialArea.Role role = role(name);
        return role != null ? role.id : name.hashCode() & 0xffff;
    }

    /** The social area's role of that name, or null. */
    private SocialArea.Role role(String name)
    {
        for (SocialArea.Role role : server.social.roles.values())
        {
            if (role.name.equals(name))
            {
                return role;
            }
        }
        return null;
    }

    @Override
    public boolean answer(int group, int code, int id, DataInputStream in, DataOutputStream out) throws IOException
    {
        if (group != 15 || code != 1)
        {
            return false;
        }
        String channel = in.readUTF(), target = in.readUTF(), text = in.readUTF();
        String sender = server.players.get(out);
        if (sender != null)
        {
            said.add(new String[] {channel, sender, target, text});
            if ("prvte".equals(channel))
            {
                DataOutputStream partner = find(target);
                SocialArea.Role role = role(target);
                if (partner != null || role != null && role.online)
                {
                    if (partner != null)
                    {
                        tell(partner, channel, sender, text);
                    }
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    DataOutputStream b = new DataOutputStream(body);
                    b.writeInt(roleId(target));
                    b.writeUTF(JOB);
                    b.writeUTF(SEX);
                    GameServer.send(out, (byte) group, (byte) code, id, body);
                    return true;
                }
            }
            else
            {
                for (Map.Entry<DataOutputStream, String> player : server.players.entrySet())
                {
                    Set<String> on = members.get(channel);
                    if ("world".equals(channel) || "map".equals(channel) || on != null && on.contains(player.getValue()))
                    {
                        tell(player.getKey(), channel, sender, text);
                    }
                }
            }
        }
        GameServer.send(out, (byte) -3, (byte) group, (byte) code, id, new ByteArrayOutputStream());
        return true;
    }

    private DataOutputStream find(String name)
    {
        for (Map.Entry<DataOutputStream, String> player : server.players.entrySet())
        {
            if (player.getValue().equals(name))
            {
                return player.getKey();
            }
        }
        return null;
    }

    /** The message to a player; one whose connection is gone leaves the world. */
    private void tell(DataOutputStream to, String channel, String sender, String text)
    {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream b = new DataOutputStream(body);
        try
        {
            b.writeUTF(channel);
            b.writeInt(roleId(sender));
            b.writeUTF(sender);
            b.writeUTF(text);
            b.writeUTF(JOB);
            b.writeUTF(SEX);
            GameServer.send(to, (byte) 14, (byte) 255, 0, body);
        }
        catch (IOException gone)
        {
            server.players.remove(to);
        }
    }

    /** A second player: enters the world as account and says text, printing what it is told. */
    public static void main(String[] args) throws Exception
    {
        String[] address = args[0].split(":");
        try (Socket socket = new Socket(address[0], Integer.parseInt(address[1])))
        {
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            request(out, 2, 1, args[1]);
            request(out, 15, 1, args[2], args[3], args[4]);
            socket.setSoTimeout(1000 * (args.length > 5 ? Integer.parseInt(args[5]) : 2));
            DataInputStream in = new DataInputStream(socket.getInputStream());
            try
            {
                while (in.readInt() == GameServer.MAGIC)
                {
                    DataInputStream packet = new DataInputStream(new java.io.ByteArrayInputStream(in.readNBytes(in.readInt())));
                    byte type = packet.readByte();
                    int group = packet.readUnsignedByte(), code = packet.readUnsignedByte();
                    packet.skipBytes(9);
                    if (group == 14 && code == 255)
                    {
                        String channel = packet.readUTF();
                        packet.readInt();
                        System.out.println("[" + channel + "] " + packet.readUTF() + ": " + packet.readUTF());
                    }
                    else if (type == 0 && group == 15)
                    {
                        System.out.println("-> " + args[3]);
                    }
                }
            }
            catch (IOException quiet)
            {
            }
        }
    }

    /** A request frame as the game's client writes it (its XOR key is all zero). */
    public static void request(DataOutputStream out, int group, int code, String... strings) throws IOException
    {
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        DataOutputStream w = new DataOutputStream(wire);
        w.writeByte(1);
        w.writeByte(group);
        w.writeByte(code);
        w.writeByte(0);
        w.writeInt(1);
        w.writeInt(1);
        for (String s : strings)
        {
            w.writeUTF(s);
        }
        out.writeInt(GameServer.MAGIC);
        out.writeInt(wire.size());
        out.write(wire.toByteArray());
        out.flush();
    }
}
