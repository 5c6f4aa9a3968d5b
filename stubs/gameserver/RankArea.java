/*
 * Game server stand-in (not part of the program): the rankings, activities and rewards area. A
 * game's server is not rebuilt; this part keeps a small state and answers each request of group 16
 * below from it. The roles are the player, SocialArea's and MapArea's roles; the gangs are
 * SocialArea's; the pets and the bag are ShopArea's.
 *
 *   stats      per role: money, cultivation days, minutes played, charm (the player's money is
 *              ShopArea's silver)
 *   activities id, name, type, grades, players, time, NPC (MapArea's), reward, the weekdays
 *   rewards    id, kind ("code" asks a code), name, item, count, code, claimed
 *   gifts      activity point gifts: id, name, points needed, item, count, claimed
 *   login      the login reward of each day (item, count) and the login day
 *
 * (16,44) [String kind, short page] -> 4140 [String kind, short page, short pages, short n, n x
 *         (int id, String name, short rank, the kind's fields)], PAGE rows a page, best first
 * (16,45) [String kind, int id, short value] -> 4141 [String] the entry's text
 * (16,50) [int id, String gift, int count] gives flowers (charm up) or eggs (charm down)
 * (16,51) [int pet, String kind] -> [String] the pet's place in the pet ranking (free code)
 * (16,20) -> 4116 [7 x (short n, n x (int id, String name, String time, String grades, String type))]
 * (16,21) [int id] -> 4117 the activity (schema acti)
 * (16,53) [String category, String page] -> [String] a category page: "acti" and an activity id
 *         (free code)
 * (16,46) -> 4142 [short n, n x (int id, String kind, String name, String state)]
 * (16,47) [int id, String code] claims a reward: marked, its item put in the bag; a wrong code or
 *         a claimed reward is refused (a 4141 alert)
 * (16,48) -> 4144 [short n, n x (String goal, short done, short total, String text), short points,
 *         short m, m x (int id, String name, byte state: 0 short of points, 1 ready, 2 claimed)]
 * (16,49) [int id] claims a gift whose points are reached (else a 4141 alert)
 * (16,52) [int id] -> [String] the detail of a reward, gift or login reward (free code)
 * (16,54) -> [short day, short n, n x (String day, String state, String text)] the login rewards
 *         (free code)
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

public class RankArea implements Area
{
    public static final int PAGE = 5, PLAYER_GRADE = 26;
    public static final String[] DAYS = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    /** The activities: id, name, type, min grade, max grade, players, time, NPC map, NPC index, item, weekdays (bits from Monday). */
    public static final Object[][] ACTIVITIES = {
        {701, "药王试炼", "日常", 10, 60, "单人", "10:00-22:00", 0, 0, 1, 0x7f},
        {702, "守城之战", "帮派", 20, 80, "组队", "20:00-21:00", 1, 0, 3, 0x15},
        {703, "丰收节", "节日", 1, 99, "不限", "全天", 1, 1, 2, 0x60}};

    /** Per role id: money, days, minutes, charm. */
    public final Map<Integer, int[]> stats = new LinkedHashMap<>();
    /** The rewards: id, kind, name, item, count, code ("" none), claimed (0/1). */
    public final List<Object[]> rewards = new ArrayList<>();
    /** The activity point gifts: id, name, points, item, count, claimed (0/1). */
    public final List<Object[]> gifts = new ArrayList<>();
    /** The login rewards of days 1 to 7: item, count; the player's login day (from 0). */
    public final int[][] login = {{1, 2}, {2, 1}, {1, 5}, {2, 3}, {5, 2}, {6, 2}, {3, 1}};
    public int loginDay = 2;
    /** The flowers and eggs the player gave. */
    public int given;

    private final GameServer server;

    public RankArea(GameServer server)
    {
        this.server = server;
        rewards.add(new Object[] {1, "gift", "新手礼包", 1, 5, "", 0});
        rewards.add(new Object[] {2, "code", "媒体礼包", 3, 1, "VIP888", 0});
        rewards.add(new Object[] {3, "code", "回归礼包", 2, 2, "BACK66", 0});
        gifts.add(new Object[] {11, "20点礼包", 20, 1, 3, 0});
        gifts.add(new Object[] {12, "40点礼包", 40, 2, 2, 0});
        gifts.add(new Object[] {13, "60点礼包", 60, 4, 1, 0});
    }

    /** Every role: id, name, grade, job (the player first). */
    private List<Object[]> roles()
    {
        List<Object[]> all = new ArrayList<>();
        all.add(new Object[] {server.playerId, server.account, PLAYER_GRADE, "js"});
        for (SocialArea.Role r : server.social.roles.values())
        {
            all.add(new Object[] {r.id, r.name, r.grade, r.job});
        }
        for (Object[][] map : MapArea.ROLES)
        {
            for (Object[] r : map)
            {
                all.add(new Object[] {r[0], r[1], r[2], r[3]});
            }
        }
        return all;
    }

    /** A role's money, days, minutes and charm, first made from its grade and id. */
    public int[] stats(Object[] role)
    {
        int id = (Integer) role[0], grade = (Integer) role[2];
        int[] s = stats.computeIfAbsent(id, k -> new int[] {grade * 40 + id % 97 * 7, grade * 3 + id % 5, grade * 25 + id % 60, id % 13 * 5});
        if (id == server.playerId)
        {
            s[0] = server.shop.silver;
        }
        return s;
    }

    private String roleName(int id)
    {
        for (Object[] r : roles())
        {
            if ((Integer) r[0] == id)
            {
                return (String) r[1];
            }
        }
        return "";
    }

    /** The ranking's entries, best first: {id, name, sort value, the row's fields writer data}. */
    private List<Object[]> ranking(String kind)
    {
        List<Object[]> rows = new ArrayList<>();
        if (kind.startsWith("f"))
        {
            for (SocialArea.Gang g : server.social.gangs.values())
            {
                String boss = "";
                for (SocialArea.Member m : g.members)
                {
                    boss = "boss".equals(m.post) ? (m.id == 0 ? server.account : roleName(m.id)) : boss;
                }
                rows.add(new Object[] {g.id, g.name, "fgrade".equals(kind) ? g.grade : g.funds, boss, g.grade, g.funds});
            }
        }
        else if ("pet".equals(kind))
        {
            for (Map.Entry<Integer, Object[]> p : server.shop.pets.entrySet())
            {
                int grade = (Integer) p.getValue()[1];
                rows.add(new Object[] {p.getKey(), p.getValue()[0], grade, grade, String.valueOf(grade * 12), server.account});
            }
        }
        else
        {
            int column = "money".equals(kind) ? 0 : "day".equals(kind) ? 1 : "time".equals(kind) ? 2 : "charm".equals(kind) ? 3 : -1;
            for (Object[] r : roles())
            {
                rows.add(new Object[] {r[0], r[1], column < 0 ? (Integer) r[2] : stats(r)[column], r[2], r[3], column});
            }
        }
        rows.sort((a, b) -> (Integer) b[2] - (Integer) a[2]);
        return rows;
    }

    private void writeRow(DataOutputStream b, String kind, Object[] row, int rank) throws IOException
    {
        b.writeInt((Integer) row[0]);
        b.writeUTF((String) row[1]);
        b.writeShort(rank);
        if (kind.startsWith("f"))
        {
            b.writeUTF((String) row[3]);
            if ("fgrade".equals(kind))
            {
                b.writeShort((Integer) row[4]);
            }
            else
            {
                b.writeInt((Integer) row[5]);
            }
            return;
        }
        b.writeShort((Integer) row[3]);
        if ("pet".equals(kind))
        {
            b.writeUTF((String) row[4]);
            b.writeUTF((String) row[5]);
        }
        else if ("grade".equals(kind))
        {
            b.writeUTF((String) row[4]);
        }
        else if ("time".equals(kind))
        {
            b.writeUTF(row[2] + "分钟");
        }
        else
        {
            b.writeInt((Integer) row[2]);
            if ("charm".equals(kind))
            {
                b.writeInt((Integer) row[0]);
            }
        }
    }

    private int rankOf(String kind, int id)
    {
        List<Object[]> rows = ranking(kind);
        for (int i = 0; i < rows.size(); i++)
        {
            if ((Integer) rows.get(i)[0] == id)
            {
                return i + 1;
            }
        }
        return 0;
    }

    private static String itemText(GameServer server, int item, int count)
    {
        return server.shop.items.get(item)[0] + "x" + count;
    }

    private int points()
    {
        int claimed = 0;
        for (Object[] r : rewards)
        {
            claimed += (Integer) r[6];
        }
        return Math.min(claimed, 2) * 10 + Math.min(given, 3) * 10 + 20;
    }

    private Object[] find(List<Object[]> list, int id)
    {
        for (Object[] o : list)
        {
            if ((Integer) o[0] == id)
            {
                return o;
            }
        }
        return null;
    }

    private static void alert(DataOutputStream out, String text) throws IOException
    {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        new DataOutputStream(body).writeUTF(text);
        GameServer.send(out, (byte) 16, (byte) 45, 0, body);
    }

    @Override
    public boolean answer(int group, int code, int id, DataInputStream in, DataOutputStream out) throws IOException
    {
        if (group != 16)
        {
            return false;
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream b = new DataOutputStream(body);
        if (code == 44)
        {
            String kind = in.readUTF();
            List<Object[]> rows = ranking(kind);
            int pages = Math.max(1, (rows.size() + PAGE - 1) / PAGE);
            int page = Math.max(1, Math.min(in.readShort(), pages));
            int from = (page - 1) * PAGE, to = Math.min(rows.size(), from + PAGE);
            b.writeUTF(kind);
            b.writeShort(page);
            b.writeShort(pages);
            b.writeShort(to - from);
            for (int i = from; i < to; i++)
            {
                writeRow(b, kind, rows.get(i), i + 1);
            }
        }
        else if (code == 45 || code == 51)
        {
            String kind = code == 45 ? in.readUTF() : null;
            int entry = in.readInt();
            kind = code == 45 ? kind : in.readUTF();
            Object[] row = find(ranking(kind), entry);
            b.writeUTF(row == null ? "没有这个排名" : row[1] + ("pet".equals(kind) ? " 等级" + row[3] + " 妖力" + row[4]
                + " 主人" + row[5] : kind.startsWith("f") ? " 帮主" + row[3] + " 等级" + row[4] + " 资金" + row[5] : "")
                + " 排名第" + rankOf(kind, entry) + "名");
        }
        else if (code == 50)
        {
            int role = in.readInt();
            String gift = in.readUTF();
            int n = in.readInt();
            for (Object[] r : roles())
            {
                if ((Integer) r[0] == role)
                {
                    stats(r)[3] = Math.max(0, stats(r)[3] + (gift.contains("鸡蛋") ? -n : n));
                    given++;
                }
            }
        }
        else if (code == 20)
        {
            for (int day = 0; day < 7; day++)
            {
                List<Object[]> today = new ArrayList<>();
                for (Object[] a : ACTIVITIES)
                {
                    if (((Integer) a[10] >> day & 1) != 0)
                    {
                        today.add(a);
                    }
                }
                b.writeShort(today.size());
                for (Object[] a : today)
                {
                    b.writeInt((Integer) a[0]);
                    b.writeUTF((String) a[1]);
                    b.writeUTF((String) a[6]);
                    b.writeUTF(a[3] + "-" + a[4] + "级");
                    b.writeUTF((String) a[2]);
                }
            }
        }
        else if (code == 21)
        {
            Object[] a = find(java.util.Arrays.asList(ACTIVITIES), in.readInt());
            if (a == null)
            {
                return false;
            }
            Object[] npc = MapArea.NPCS[(Integer) a[7]][(Integer) a[8]];
            b.writeInt((Integer) a[0]);
            b.writeUTF((String) a[1]);
            b.writeUTF((String) a[2]);
            b.writeShort((Integer) a[3]);
            b.writeShort((Integer) a[4]);
            b.writeUTF((String) a[5]);
            b.writeUTF((String) a[6]);
            b.writeUTF((String) npc[1]);
            b.writeInt((Integer) a[7]);
            b.writeShort((Integer) npc[3]);
            b.writeShort((Integer) npc[4]);
            b.writeUTF(itemText(server, (Integer) a[9], 1) + " <a href=\"cats(acti," + a[0] + ")\" ct=\"cgreen\">规则</a>");
        }
        else if (code == 53)
        {
            String category = in.readUTF();
            Object[] a = "acti".equals(category) ? find(java.util.Arrays.asList(ACTIVITIES), Integer.parseInt(in.readUTF())) : null;
            if (a == null)
            {
                return false;
            }
            StringBuilder days = new StringBuilder();
            for (int day = 0; day < 7; day++)
            {
                days.append(((Integer) a[10] >> day & 1) != 0 ? DAYS[day] + " " : "");
            }
            b.writeUTF(a[1] + "规则:<br/>开放:" + days + (String) a[6] + "<br/>" + a[3] + "级到" + a[4] + "级" + (String) a[5]
                + "参加,完成可得" + itemText(server, (Integer) a[9], 1));
        }
        else if (code == 46)
        {
            b.writeShort(rewards.size());
            for (Object[] r : rewards)
            {
                b.writeInt((Integer) r[0]);
                b.writeUTF((String) r[1]);
                b.writeUTF((String) r[2]);
                b.writeUTF((Integer) r[6] == 1 ? "已领取" : "可领取");
            }
        }
        else if (code == 47)
        {
            Object[] r = find(rewards, in.readInt());
            String typed = in.readUTF();
            if (r == null || (Integer) r[6] == 1 || !r[5].equals(typed))
            {
                alert(out, r != null && (Integer) r[6] == 1 ? "奖励已经领取过了" : "验证码错误");
                GameServer.send(out, (byte) -3, (byte) group, (byte) code, id, body);
                return true;
            }
            r[6] = 1;
            server.shop.bag.merge((Integer) r[3], (Integer) r[4], Integer::sum);
        }
        else if (code == 48)
        {
            int claimed = 0;
            for (Object[] r : rewards)
            {
                claimed += (Integer) r[6];
            }
            String[][] goals = {{"领取奖励", "" + claimed, "2", "在奖励中领取礼包,每个10点"},
                {"赠送鲜花", "" + given, "3", "在排行榜中送花或扔鸡蛋,每次10点"}, {"每日登录", "1", "1", "登录游戏得20点"}};
            b.writeShort(goals.length);
            for (String[] g : goals)
            {
                b.writeUTF(g[0]);
                b.writeShort(Integer.parseInt(g[1]));
                b.writeShort(Integer.parseInt(g[2]));
                b.writeUTF(g[3]);
            }
            b.writeShort(points());
            b.writeShort(gifts.size());
            for (Object[] g : gifts)
            {
                b.writeInt((Integer) g[0]);
                b.writeUTF((String) g[1]);
                b.writeByte((Integer) g[5] == 1 ? 2 : points() >= (Integer) g[2] ? 1 : 0);
            }
        }
        else if (code == 49)
        {
            Object[] g = find(gifts, in.readInt());
            if (g == null || (Integer) g[5] == 1 || points() < (Integer) g[2])
            {
                alert(out, "活跃度不足或已领取");
                GameServer.send(out, (byte) -3, (byte) group, (byte) code, id, body);
                return true;
            }
            g[5] = 1;
            server.shop.bag.merge((Integer) g[3], (Integer) g[4], Integer::sum);
        }
        else if (code == 52)
        {
            int detail = in.readInt();
            Object[] r = find(rewards, detail), g = find(gifts, detail);
            b.writeUTF(r != null ? r[2] + ":" + itemText(server, (Integer) r[3], (Integer) r[4]) + ((Integer) r[6] == 1 ? " 已领取" : "")
                : g != null ? g[1] + ":" + itemText(server, (Integer) g[3], (Integer) g[4]) + " 需要活跃度" + g[2]
                : detail > 20 && detail <= 20 + login.length ? "第" + (detail - 20) + "天登录奖励:"
                + itemText(server, login[detail - 21][0], login[detail - 21][1]) : "没有这个奖励");
        }
        else if (code == 54)
        {
            b.writeShort(loginDay);
            b.writeShort(login.length);
            for (int day = 0; day < login.length; day++)
            {
                b.writeUTF("第" + (day + 1) + "天");
                b.writeUTF(day < loginDay ? "已领取" : day == loginDay ? "今日" : "");
                b.writeUTF("第" + (day + 1) + "天登录可得 <a href=\"sech(" + (21 + day) + ")\" ct=\"cgreen\">"
                    + itemText(server, login[day][0], login[day][1]) + "</a>");
            }
        }
        else
        {
            return false;
        }
        GameServer.send(out, (byte) group, (byte) code, id, body);
        return true;
    }
}
