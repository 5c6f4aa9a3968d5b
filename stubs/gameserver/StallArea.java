/*
 * Game server stand-in, stall area (not part of the program): the player's stall, the stalls of
 * other roles (the map area's roles with a stall name), the day's stall deals, and the wear of the
 * player's equipment. The player's money, bag and pets are the shop area's (GameServer.shop).
 * Plain rules: opening a stall takes its goods out of the bag (a pet out of the pets), closing it
 * gives them back; a purchase the money covers moves the goods from the stall to the bag (or the
 * pets) and takes their price; a refused deal changes nothing.
 *
 *   (16,36) open [String name, short n, n x (byte pack, short index, String cate, int item or pet
 *           id, short count, int price)] -> (16,36) [short status 1, String name]
 *   (16,37) close                        -> (16,37) [short status 0]
 *   (16,39) look [int role id]           -> (16,39) [String name, byte n, n x (itmz, int price),
 *           byte m, m x (itmz of cate "pet", int price), int stall id (the owner's id)]
 *   (16,38) buy [int role id, long stall, int index, (index -1: int pet id), short count]
 *           -> (16,38) the purse (ShopArea.writePurse; the client then looks again)
 *   (16,43) deals [short page]           -> (16,43) [short page, short pages, short n, n x
 *           (String goods, short count, int paid)], PAGE a page
 *   (14,18) repair [int item id]         -> (14,18) the purse (ShopArea.writePurse): the item's
 *           wear back to its most for (most - wear) x grade silver; a repair the money does not
 *           cover, or of an item that does not wear, changes nothing. (14,18) is a free code of
 *           the shops' group 14: the tree has no repair request.
 *   (14,19) to (14,24) a workshop's work (fbtl, fblh, zblj, zbxh, zbql, zbfh, in turn) [int item
 *           id] -> the purse: an item of the bag that has a grade (the wear table) goes up one
 *           grade for grade x 10 silver, one the money does not cover or without a grade changes
 *           nothing. Free codes of group 14 as well: the tree has no workshop request.
 */
package gameserver;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StallArea implements Area
{
    public static final int PAGE = 2;
    /** Items bound to the player: the bag gives them as not tradable (ShopArea.writePurse). */
    public static final Set<Integer> BOUND = Set.of(3);

    /** A stall: its name, its goods {item id, count, price} by slot, its pets id -> {name, grade, price}. */
    public static class Stall
    {
        public String name = "";
        public final Map<Integer, int[]> goods = new LinkedHashMap<>();
        public final Map<Integer, Object[]> pets = new LinkedHashMap<>();
    }

    /** The stalls by their owner's id (the player's own among them once opened). */
    public final Map<Integer, Stall> stalls = new LinkedHashMap<>();
    /** The player's deals at the stalls today: {goods, count, paid}. */
    public final List<Object[]> deals = new ArrayList<>();
    /** The wear of the items that wear: item id -> {wear, most wear, grade}. */
    public final Map<Integer, int[]> wear = new LinkedHashMap<>();

    private final GameServer server;

    public StallArea(GameServer server)
    {
        this.server = server;
        Stall wang = new Stall();
        wang.name = "老王杂货";
        wang.goods.put(0, new int[] {1, 5, 12});
        wang.goods.put(1, new int[] {3, 1, 150});
        wang.pets.put(310, new Object[] {"灵猴", 20, 300});
        stalls.put(2003, wang);
        wear.put(3, new int[] {90, 100, 5});
        wear.put(4, new int[] {60, 100, 3});
    }

    /**
     * An item's record's last fields (schema prop): {wear, most wear, grade, level}, the level (its
     * text's 等级) being the grade; {0, 0, 0, 0} for one that does not wear.
     */
    public static int[] wear(GameServer server, int item)
    {
        for (Area area : server.areas)
        {
            if (area instanceof StallArea)
            {
                int[] w = ((StallArea) area).wear.getOrDefault(item, new int[3]);
                return new int[] {w[0], w[1], w[2], w[2]};
            }
        }
        return new int[4];
    }

    @Override
    public boolean answer(int group, int code, int id, DataInputStream in, DataOutputStream out) throws IOException
    {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream b = new DataOutputStream(body);
        ShopArea shop = server.shop;
        if (group == 14 && code == 18)
        {
            int[] w = wear.getOrDefault(in.readInt(), new int[3]);
            int price = (w[1] - w[0]) * w[2];
            if (price > 0 && price <= shop.silver)
            {
                shop.silver -= price;
                w[0] = w[1];
            }
            shop.writePurse(b);
        }
        else if (group == 14 && code > 18 && code <= 24)
        {
            int item = in.readInt();
            int[] w = wear.getOrDefault(item, new int[3]);
            if (w[2] > 0 && w[2] * 10 <= shop.silver && shop.bag.containsKey(item))
            {
                shop.silver -= w[2] * 10;
                w[2]++;
            }
            shop.writePurse(b);
        }
        else if (group != 16)
        {
            return false;
        }
        else if (code == 36)
        {
            Stall mine = new Stall();
            mine.name = in.readUTF();
            for (int n = in.readShort(); n > 0; n--)
            {
                in.readByte();
                in.readShort();
                String cate = in.readUTF();
                int thing = in.readInt(), count = in.readShort(), price = in.readInt();
                if ("pet".equals(cate) && shop.pets.containsKey(thing))
                {
                    Object[] pet = shop.pets.remove(thing);
                    mine.pets.put(thing, new Object[] {pet[0], pet[1], price, pet[2]});
                }
                else if (!"pet".equals(cate) && count > 0 && count <= shop.bag.getOrDefault(thing, 0))
                {
                    shop.take(thing, count);
                    mine.goods.put(mine.goods.size(), new int[] {thing, count, price});
                }
            }
            close();
            stalls.put(server.playerId, mine);
            b.writeShort(1);
            b.writeUTF(mine.name);
        }
        else if (code == 37)
        {
            close();
            b.writeShort(0);
        }
        else if (code == 39)
        {
            int owner = in.readInt();
            Stall stall = stalls.getOrDefault(owner, new Stall());
            b.writeUTF(stall.name);
            b.writeByte(stall.goods.size());
            for (Map.Entry<Integer, int[]> g : stall.goods.entrySet())
            {
                int[] v = g.getValue();
                itmz(b, g.getKey(), "prop", v[1], v[0], (String) shop.items.get(v[0])[0], 1);
                b.writeInt(v[2]);
            }
            b.writeByte(stall.pets.size());
            for (Map.Entry<Integer, Object[]> p : stall.pets.entrySet())
            {
                itmz(b, -1, "pet", 1, p.getKey(), (String) p.getValue()[0], (Integer) p.getValue()[1]);
                b.writeInt((Integer) p.getValue()[2]);
            }
            b.writeInt(owner);
        }
        else if (code == 38)
        {
            Stall stall = stalls.get(in.readInt());
            in.readLong();
            int index = in.readInt();
            int pet = index == -1 ? in.readInt() : 0, n = in.readShort();
            int[] g = stall == null ? null : stall.goods.get(index);
            Object[] p = stall == null ? null : stall.pets.get(pet);
            if (g != null && n > 0 && n <= g[1] && g[2] * n <= shop.silver)
            {
                shop.silver -= g[2] * n;
                shop.bag.merge(g[0], n, Integer::sum);
                g[1] -= n;
                stall.goods.values().remove(g[1] == 0 ? g : null);
                deals.add(new Object[] {shop.items.get(g[0])[0], n, g[2] * n});
            }
            else if (p != null && (Integer) p[2] <= shop.silver)
            {
                shop.silver -= (Integer) p[2];
                shop.pets.put(pet, new Object[] {p[0], p[1], p.length > 3 ? p[3] : 0});
                stall.pets.remove(pet);
                deals.add(new Object[] {p[0], 1, p[2]});
            }
            shop.writePurse(b);
        }
        else if (code == 43)
        {
            int pages = Math.max(1, (deals.size() + PAGE - 1) / PAGE), page = Math.min(Math.max(1, in.readShort()), pages);
            List<Object[]> shown = deals.subList((page - 1) * PAGE, Math.min(deals.size(), page * PAGE));
            b.writeShort(page);
            b.writeShort(pages);
            b.writeShort(shown.size());
            for (Object[] d : shown)
            {
                b.writeUTF((String) d[0]);
                b.writeShort((Integer) d[1]);
                b.writeInt((Integer) d[2]);
            }
        }
        else
        {
            return false;
        }
        GameServer.send(out, (byte) group, (byte) code, id, body);
        return true;
    }

    /** The player's stall closes: its goods go back to the bag, its pets to the player. */
    private void close()
    {
        Stall mine = stalls.remove(server.playerId);
        for (int[] g : mine == null ? new ArrayList<int[]>() : mine.goods.values())
        {
            server.shop.bag.merge(g[0], g[1], Integer::sum);
        }
        for (Map.Entry<Integer, Object[]> p : mine == null ? new LinkedHashMap<Integer, Object[]>().entrySet() : mine.pets.entrySet())
        {
            server.shop.pets.put(p.getKey(), new Object[] {p.getValue()[0], p.getValue()[1], p.getValue()[3]});
        }
    }

    /** A slot as schema itmz gives it: index, cate, count, the item (sitm). */
    private static void itmz(DataOutputStream b, int index, String cate, int count, int item, String name, int grade) throws IOException
    {
        b.writeShort(index);
        b.writeUTF(cate);
        b.writeShort(count);
        b.writeInt(item);
        b.writeUTF(name);
        b.writeUTF(cate);
        b.writeShort(grade);
        b.writeUTF("white");
        b.writeUTF("");
        b.writeUTF("");
        b.writeUTF("");
        b.writeShort(count);
        b.writeUTF("");
    }
}
