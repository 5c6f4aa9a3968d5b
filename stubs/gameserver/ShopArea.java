/*
 * Game server stand-in, shop area (not part of the program): the NPC shops, the mall, the
 * exchange board, the timed market, the pet exchange, and THE PLAYER'S MONEY, BAG AND PETS for the
 * whole stand-in (public, for the other areas). Plain rules: a purchase takes the money and puts
 * the item in the bag, a sale the reverse; an order shows in the lists until it is bought or
 * cancelled. Each deal's reply is the purse [int silver, int gold, the bag's packs 0, 1 and 2
 * (each: short n, n x slot (short index, String cate, short count, String name, item: int id,
 * String name, String type, String color, int sell price, String text, String use text, byte
 * tradable (StallArea.BOUND), short wear, short most wear, short grade, short level
 * (StallArea.wear))), short m, m x pet (int id, String name, short grade, short carry, int
 * price)]: pack 2 holds the
 * market's goods (type 13), pack 0 the other items (pack 1 those past a page of 25); a refused
 * deal changes nothing. A drug (type 11) restores the player's HP (GameServer.playerHp): its use
 * text names how much.
 *
 *   a walk (2,2) that ends on a shop's NPC in the town (map 0): the player talks to it; its list
 *           (14,2) [short n, n x item (int id, String name, String type, short grade, String
 *           color, String icon, String currency, String price, short stock, String text)]
 *   (14,3)  buy [short npc, short shop, String name, short id, int n] -> (14,3) purse, (14,2) list
 *   (14,4)  sell [short npc, byte pack, int index, String cate, short id, int n] -> (14,4) purse
 *   (14,9)  mall tab [String tab]         -> (14,9) the tab's items
 *   (14,10) mall buy [String tab, String name, short id, int n] -> (14,10) purse
 *   (14,6)  board [byte kind, int page]   -> (14,6) [short page, short pages, short n, n x order
 *                                            (int id, String owner, int price, int count, String
 *                                            text)]: kind 1 the orders selling gold, 0 buying gold
 *   (14,7)  take an order [short id, short n] -> (14,7) purse
 *   (14,8)  place an order [byte kind, short price, short n] -> (14,8) purse (fee: total / 50)
 *   (14,11) my orders                     -> (14,11) [short n, n x order]
 *   (14,12) cancel my order [short id]    -> (14,12) purse (the goods or money back, not the fee)
 *   (14,13) market [short npc, String page] -> (14,13) [short n, n x item, int silver, int seconds
 *                                            left]; a run of MARKET_SECONDS starts at the first
 *   (14,14) market buy, (14,15) market sell -> purse, then the market again
 *   (14,17) sell all goods                -> the market again, then (14,17) purse; the run ends
 *   (13,18) exchange a pet [short id]     -> (13,18) purse (the pet's price paid, the pet gone)
 *   (5,3)   use an item [int id]          -> (5,3) purse: one drug used, the HP restored
 *   (5,6)   restore                       -> (5,6) purse: the bag's drugs used till the HP is full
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

public class ShopArea implements Area
{
    public static final int MARKET_SECONDS = 600, PAGE = 2;

    /** The player's money: silver ("slver") and gold ("jyb", 金元). */
    public int silver = 1000, gold = 30;
    /** The player's bag (its packs: writePurse): item id -> count. */
    public final Map<Integer, Integer> bag = new LinkedHashMap<>();
    /** The player's pets: id -> {name, grade, exchange price (0: none)}. */
    public final Map<Integer, Object[]> pets = new LinkedHashMap<>();
    /** How many pets the player can carry ("peba" in the role record). */
    public int petCapacity = 5;
    /** The items: id -> {name, the price a shop pays for one, type, the HP a drug restores}. */
    public final Map<Integer, Object[]> items = new LinkedHashMap<>();
    /**
     * The NPC shops: {npc id, cell x, cell y} (the town's 药店老板 of the map area), and each one's
     * offers (item id, price, stock).
     */
    public final int[][] shops = {{1001, 4, 3}};
    public final int[][][] offers = {{{1, 20, 50}, {2, 35, 20}}};
    /** The shop the player talks to (an index into shops), -1: none. */
    public int talking = -1;
    /** The mall's tabs: tab -> offers (item id, price, 1 in gold / 0 in silver). */
    public final Map<String, int[][]> mall = new LinkedHashMap<>();
    /** The exchange board's orders: {id, kind (1 sells gold, 0 buys gold), price, count, mine (1/0)}. */
    public final List<int[]> orders = new ArrayList<>();
    public final Map<Integer, String> owners = new LinkedHashMap<>();
    private int nextOrder = 5;
    /** The timed market's goods: item id, buying price, stock, the price it pays. */
    public final int[][] market = {{5, 40, 100, 55}, {6, 30, 100, 45}};
    /** When the market run ends (ms), 0: no run. */
    public long marketEnd;

    private final GameServer server;

    public ShopArea(GameServer server)
    {
        this.server = server;
        items.put(1, new Object[] {"金疮药", 10, "11", 50});
        items.put(2, new Object[] {"回灵丹", 15, "11", 30});
        items.put(3, new Object[] {"铁剑", 100, "1", 0});
        items.put(4, new Object[] {"布衣", 80, "1", 0});
        items.put(5, new Object[] {"丝绸", 20, "13", 0});
        items.put(6, new Object[] {"茶叶", 15, "13", 0});
        bag.put(2, 3);
        bag.put(4, 1);
        pets.put(300, new Object[] {"火狐", 15, 500});
        pets.put(301, new Object[] {"石龟", 5, 0});
        mall.put("meqst", new int[][] {{3, 20, 1}, {4, 12, 1}});
        mall.put("mdaily", new int[][] {{1, 15, 0}, {2, 250, 0}});
        order(1, 100, 10, "张三");
        order(1, 120, 5, "李四");
        order(1, 110, 8, "王五");
        order(0, 90, 6, "赵六");
    }

    private int[] order(int kind, int price, int count, String owner)
    {
        int[] o = {nextOrder++, kind, price, count, owner == null ? 1 : 0};
        orders.add(o);
        owners.put(o[0], owner == null ? "我" : owner);
        return o;
    }

    @Override
    public boolean answer(int group, int code, int id, DataInputStream in, DataOutputStream out) throws IOException
    {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream b = new DataOutputStream(body);
        if (group == 13 && code == 18)
        {
            Object[] pet = pets.get((int) in.readShort());
            if (pet != null && (Integer) pet[2] > 0)
            {
                pets.values().remove(pet);
                silver += (Integer) pet[2];
            }
        }
        else if (group == 5 && (code == 3 || code == 6))
        {
            int used = 0;
            for (int item : code == 3 ? new Integer[] {in.readInt()} : bag.keySet().toArray(new Integer[0]))
            {
                int heal = items.containsKey(item) ? (Integer) items.get(item)[3] : 0;
                while (heal > 0 && bag.getOrDefault(item, 0) > 0 && (code == 3 ? used == 0 : server.playerHp < server.playerMaxHp))
                {
                    take(item, 1);
                    server.playerHp = Math.min(server.playerMaxHp, server.playerHp + heal);
                    used++;
                }
            }
        }
        else if (group != 14)
        {
            return false;
        }
        else if (code == 3 || code == 14)
        {
            in.readShort();
            in.readShort();
            in.readUTF();
            int item = in.readShort(), n = in.readInt();
            int[] offer = null;
            for (int[] o : code == 3 ? (talking < 0 ? new int[0][] : offers[talking]) : marketOpen() ? market : new int[0][])
            {
                offer = o[0] == item ? o : offer;
            }
            if (offer != null && n > 0 && n <= offer[2] && offer[1] * n <= silver)
            {
                silver -= offer[1] * n;
                offer[2] -= n;
                bag.merge(item, n, Integer::sum);
            }
        }
        else if (code == 4 || code == 15)
        {
            in.readShort();
            if (code == 15)
            {
                in.readShort();
            }
            in.readByte();
            in.readInt();
            in.readUTF();
            int item = in.readShort(), n = in.readInt();
            int price = code == 4 ? (Integer) items.get(item)[1] : marketOpen() ? marketPrice(item) : 0;
            if (price > 0 && n > 0 && n <= bag.getOrDefault(item, 0))
            {
                take(item, n);
                silver += price * n;
            }
        }
        else if (code == 9)
        {
            int[][] tab = mall.getOrDefault(in.readUTF(), new int[0][]);
            b.writeShort(tab.length);
            for (int[] o : tab)
            {
                item(b, o[0], o[1], o[2] == 1 ? "金元" : "银两", 99);
            }
        }
        else if (code == 10)
        {
            int[][] tab = mall.getOrDefault(in.readUTF(), new int[0][]);
            in.readUTF();
            int item = in.readShort(), n = in.readInt();
            for (int[] o : tab)
            {
                if (o[0] == item && n > 0 && o[1] * n <= (o[2] == 1 ? gold : silver))
                {
                    gold -= o[2] == 1 ? o[1] * n : 0;
                    silver -= o[2] == 1 ? 0 : o[1] * n;
                    bag.merge(item, n, Integer::sum);
                }
            }
        }
        else if (code == 6)
        {
            int kind = in.readByte(), page = Math.max(1, in.readInt());
            List<int[]> list = new ArrayList<>();
            for (int[] o : orders)
            {
                if (o[1] == kind)
                {
                    list.add(o);
                }
            }
            int pages = Math.max(1, (list.size() + PAGE - 1) / PAGE);
            page = Math.min(page, pages);
            List<int[]> shown = list.subList((page - 1) * PAGE, Math.min(list.size(), page * PAGE));
            b.writeShort(page);
            b.writeShort(pages);
            b.writeShort(shown.size());
            for (int[] o : shown)
            {
                order(b, o, owners.get(o[0]));
            }
        }
        else if (code == 7)
        {
            int[] o = find(in.readShort());
            int n = in.readShort();
            if (o != null && o[4] == 0 && n > 0 && n <= o[3] && (o[1] == 1 ? o[2] * n <= silver : n <= gold))
            {
                silver += o[1] == 1 ? -o[2] * n : o[2] * n;
                gold += o[1] == 1 ? n : -n;
                o[3] -= n;
                orders.removeIf(left -> left[3] == 0);
            }
        }
        else if (code == 8)
        {
            int kind = in.readByte(), price = in.readShort(), n = in.readShort();
            int fee = price * n / 50, cost = fee + (kind == 1 ? 0 : price * n);
            if (price > 0 && n > 0 && cost <= silver && (kind == 0 || n <= gold))
            {
                silver -= cost;
                gold -= kind == 1 ? n : 0;
                order(kind, price, n, null);
            }
        }
        else if (code == 11)
        {
            List<int[]> mine = new ArrayList<>();
            for (int[] o : orders)
            {
                if (o[4] == 1)
                {
                    mine.add(o);
                }
            }
            b.writeShort(mine.size());
            for (int[] o : mine)
            {
                order(b, o, o[1] == 1 ? "出售金元" : "求购金元");
            }
        }
        else if (code == 12)
        {
            int[] o = find(in.readShort());
            if (o != null && o[4] == 1)
            {
                gold += o[1] == 1 ? o[3] : 0;
                silver += o[1] == 1 ? 0 : o[2] * o[3];
                orders.remove(o);
            }
        }
        else if (code == 13)
        {
            in.readShort();
            marketPage(b, in.readUTF());
        }
        else if (code == 17)
        {
            for (int[] g : market)
            {
                if (marketOpen() && bag.containsKey(g[0]))
                {
                    silver += g[3] * bag.get(g[0]);
                    bag.remove(g[0]);
                }
            }
            marketPage(b, "psmc");
            GameServer.send(out, (byte) 14, (byte) 13, 0, body);
            body.reset();
            marketEnd = 0;
        }
        else
        {
            return false;
        }
        if (body.size() == 0)
        {
            writePurse(b);
        }
        GameServer.send(out, (byte) group, (byte) code, id, body);
        if (group == 14 && code == 3)
        {
            sendList(out);
        }
        else if (code == 14 || code == 15)
        {
            body.reset();
            marketPage(b, code == 14 ? "psgm" : "psmc");
            GameServer.send(out, (byte) 14, (byte) 13, 0, body);
        }
        return true;
    }

    /** A walk (2,2) that ends on a shop's NPC in the town: the player talks to it, its list comes. */
    public void walked(DataOutputStream out) throws IOException
    {
        for (int i = 0; i < shops.length; i++)
        {
            if (server.maps.map == 0 && shops[i][1] == server.playerX && shops[i][2] == server.playerY)
            {
                talking = i;
                sendList(out);
            }
        }
    }

    /** The player's money, bag and pets, as the role record and each deal's reply carry them. */
    public void writePurse(DataOutputStream b) throws IOException
    {
        b.writeInt(silver);
        b.writeInt(gold);
        List<List<Integer>> packs = List.of(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
        for (int id : bag.keySet())
        {
            packs.get("13".equals(items.get(id)[2]) ? 2 : packs.get(0).size() < 25 ? 0 : 1).add(id);
        }
        for (List<Integer> pack : packs)
        {
            b.writeShort(pack.size());
            int index = 0;
            for (int id : pack)
            {
                Object[] item = items.get(id);
                int heal = (Integer) item[3];
                b.writeShort(index++);
                b.writeUTF("prop");
                b.writeShort(bag.get(id));
                b.writeUTF((String) item[0]);
                b.writeInt(id);
                b.writeUTF((String) item[0]);
                b.writeUTF((String) item[2]);
                b.writeUTF("white");
                b.writeInt((Integer) item[1]);
                b.writeUTF("");
                b.writeUTF(heal > 0 ? "恢复" + heal + "点生命" : "");
                b.writeByte(StallArea.BOUND.contains(id) ? 0 : 1);
                for (int w : StallArea.wear(server, id))
                {
                    b.writeShort(w);
                }
            }
        }
        b.writeShort(pets.size());
        for (Map.Entry<Integer, Object[]> pet : pets.entrySet())
        {
            int grade = (Integer) pet.getValue()[1];
            b.writeInt(pet.getKey());
            b.writeUTF((String) pet.getValue()[0]);
            b.writeShort(grade);
            b.writeShort(grade / 10 * 10);
            b.writeInt((Integer) pet.getValue()[2]);
        }
    }

    /** Takes n of the item from the bag. */
    public void take(int item, int n)
    {
        bag.merge(item, -n, Integer::sum);
        bag.remove(item, 0);
    }

    private void sendList(DataOutputStream out) throws IOException
    {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream b = new DataOutputStream(body);
        b.writeShort(offers[talking].length);
        for (int[] o : offers[talking])
        {
            item(b, o[0], o[1], "银两", o[2]);
        }
        GameServer.send(out, (byte) 14, (byte) 2, 0, body);
    }

    private void item(DataOutputStream b, int id, int price, String currency, int stock) throws IOException
    {
        b.writeInt(id);
        b.writeUTF((String) items.get(id)[0]);
        b.writeUTF("prop");
        b.writeShort(1);
        b.writeUTF("white");
        b.writeUTF("");
        b.writeUTF(currency);
        b.writeUTF(String.valueOf(price));
        b.writeShort(stock);
        b.writeUTF("");
    }

    private static void order(DataOutputStream b, int[] o, String text) throws IOException
    {
        b.writeInt(o[0]);
        b.writeUTF(text);
        b.writeInt(o[2]);
        b.writeInt(o[3]);
        b.writeUTF(o[1] == 1 ? "出售" : "求购");
    }

    private int[] find(int id)
    {
        for (int[] o : orders)
        {
            if (o[0] == id)
            {
                return o;
            }
        }
        return null;
    }

    /** The market's goods (psgm: its prices and stock; psmc: what it pays), the silver, the time left. */
    private void marketPage(DataOutputStream b, String page) throws IOException
    {
        if (marketEnd == 0)
        {
            marketEnd = System.currentTimeMillis() + MARKET_SECONDS * 1000L;
        }
        b.writeShort(market.length);
        for (int[] g : market)
        {
            item(b, g[0], "psgm".equals(page) ? g[1] : g[3], "银两", g[2]);
        }
        b.writeInt(silver);
        b.writeInt((int) Math.max(0, (marketEnd - System.currentTimeMillis()) / 1000));
    }

    private boolean marketOpen()
    {
        return marketEnd > System.currentTimeMillis();
    }

    private int marketPrice(int item)
    {
        for (int[] g : market)
        {
            if (g[0] == item)
            {
                return g[3];
            }
        }
        return 0;
    }
}
