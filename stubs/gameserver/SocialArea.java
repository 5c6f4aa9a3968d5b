/*
 * Game server stand-in (not part of the program): the social panels' area. A game's server is not
 * rebuilt; this part keeps a small state and answers each request of groups 12 and 16 from it:
 *
 *   roles      other players: id, name, grade, job, sex, online
 *   friends    the player's friends and blacklist (role ids), FRIEND_PAGE rows a page
 *   teams      member lists, the head first; the player's team, who is away, its formation
 *   gangs      name, grade, boss, members (post, hall, contribution, task), applicants, funds, materials,
 *              buildings; the player's gang (0 for none)
 *   mentors    the roles the player may take as mentor (16,29) and the player's pupils (16,33)
 *
 * Friends: (16,8)/(16,10) [int page] -> [short page, short pages, short n, rows]; (16,12)/(16,13)
 * [String name] add a known name to the friends/blacklist; (16,9)/(16,11) [int id] remove.
 * Team: (16,14) -> the player's team (alone, the player's own row; a member's job by its name,
 * which the row shows as it comes); (16,15) the other teams;
 * (16,16) [int head] joins that team; (16,3) [int id] joins a friend's team; (16,4) [int id]
 * brings the role into the player's team; (16,5) [int id] the player leaves (own id) or the head
 * puts a member out; (16,17)/(16,19) away/back; (16,18) [int id] a member's text; (16,40) [String
 * tag] the formation. Gang: (12,13) -> the player's gang (schema gang), or an empty one and the
 * gang list (12,11) when the player has none; (12,3)/(12,15) [short page] members/applicants; (12,9) [int id] a member's card;
 * (12,8) [int id, String hall, String post]; (12,7) [int id] leave (own id) or put out; (12,2)
 * disband; (12,14) [int sqid, byte yes] take or refuse an applicant; (12,16) clear the
 * applicants; (12,11) [short page] the gangs; (12,17) [int id] the gang of that number; (12,12)
 * [int id] apply (the stand-in's gangs take an applicant at once); (12,29) [String tag, byte]
 * builds a building a grade up from the funds and materials; (12,34) [int amount] signs up for the
 * gang war with funds; (12,19)/(12,20) [int id, String side] gives/takes back a trade ("ps") or
 * escort ("hs") task. A walk (2,2) that ends on a gang NPC of the town (walked) opens its screen:
 * 建筑总管 the buildings (12,30, bpjs), 帮战使者 the sign-up (12,33 [int funds], bjbm), 委派总管
 * the members to give tasks to (12,3, wptk), 任务执事 the tasks given (12,18, wpfn).
 * Roles: (16,29) [byte kind, short page],
 * (16,33) [short page]; (16,32) [int id] takes the role as mentor, or sends a pupil out into the
 * world (the role leaves its list). Details:
 * (2,40) [int id] -> [String name, short grade, String job, String sex, String gang, String
 * team] (the panel magm).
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

public class SocialArea implements Area
{
    public static final int FRIEND_PAGE = 4, GANG_PAGE = 4, ROLE_PAGE = 4;

    /** A role: id, name, grade, job, sex, online. */
    public static final class Role
    {
        public final int id;
        public final String name, job, sex;
        public final int grade;
        public final boolean online;

        Role(int id, String name, int grade, String job, String sex, boolean online)
        {
            this.id = id;
            this.name = name;
            this.grade = grade;
            this.job = job;
            this.sex = sex;
            this.online = online;
        }
    }

    /** The names of the gang posts and halls (the client looks them up by the bare tag). */
    public static final String[][] POSTS = {{"boss", "帮主"}, {"vboss", "副帮主"}, {"tz", "堂主"}, {"bz", "帮众"},
        {"zq", "朱雀"}, {"bh", "白虎"}, {"xw", "玄武"}, {"ql", "青龙"}};

    /** The names of the gang's buildings (their tags). */
    public static final String[][] BUILDINGS = {{"jyt", "聚义厅"}, {"cjk", "藏金库"}, {"lzf", "炼制坊"}};

    /**
     * The town's gang NPCs (MapArea.NPCS): a walk that ends on one talks to it, and it sends what
     * opens its screen: the buildings (12,30), the gang war's sign-up (12,33), the members to give
     * tasks to (12,3), the tasks given (12,18).
     */
    public static final int BUILDER = 1005, WAR_ENVOY = 1006, TASK_GIVER = 1007, TASK_KEEPER = 1008;

    /** A gang member: post ("boss", "vboss", "tz", "bz"), hall ("zq", "bh", "xw", "ql" or "无"). */
    public static final class Member
    {
        public int id;
        public String post, hall;
        public int contribution;
        public String task = "";

        Member(int id, String post, String hall, int contribution)
        {
            this.id = id;
            this.post = post;
            this.hall = hall;
            this.contribution = contribution;
        }
    }

    public static final class Gang
    {
        public final int id;
        public final String name;
        public int grade, funds, materials, warFunds;
        public final List<Member> members = new ArrayList<>();
        /** Applicants' role ids; an applicant's sqid is 500 + its role id. */
        public final List<Integer> applicants = new ArrayList<>();
        /** Buildings: tag, grade. */
        public final Map<String, Integer> buildings = new LinkedHashMap<>();

        Gang(int id, String name, int grade, int funds)
        {
            this.id = id;
            this.name = name;
            this.grade = grade;
            this.funds = funds;
        }

        public Member member(int role)
        {
            for (Member m : members)
            {
                if (m.id == role)
                {
                    return m;
                }
            }
            return null;
        }
    }

    private final GameServer server;
    public final Map<Integer, Role> roles = new LinkedHashMap<>();
    public final List<Integer> friends = new ArrayList<>(), blacklist = new ArrayList<>();
    /** The teams by their head's id; each list starts with the head. */
    public final Map<Integer, List<Integer>> teams = new LinkedHashMap<>();
    public final List<Integer> away = new ArrayList<>();
    public String formation = "";
    public final Map<Integer, Gang> gangs = new LinkedHashMap<>();
    public int playerGang = 1;
    public final List<Integer> mentors = new ArrayList<>(), pupils = new ArrayList<>();

    public SocialArea(GameServer server)
    {
        this.server = server;
        String[][] names = {{"林风", "js", "m"}, {"苏雪", "fs", "f"}, {"王虎", "ws", "m"}, {"赵灵", "fs", "f"},
            {"陈默", "js", "m"}, {"李月", "ws", "f"}, {"周云", "js", "m"}, {"吴双", "fs", "f"}, {"郑山", "ws", "m"},
            {"钱多", "js", "m"}};
        for (int i = 0; i < names.length; i++)
        {
            int id = 1001 + i;
            roles.put(id, new Role(id, names[i][0], 20 + i * 3, names[i][1], names[i][2], i % 3 != 2));
        }
        for (int id = 1001; id <= 1006; id++)
        {
            friends.add(id);
        }
        blacklist.add(1010);
        teams.put(1003, new ArrayList<>(List.of(1003, 1008)));
        teams.put(1007, new ArrayList<>(List.of(1007)));
        Gang mine = new Gang(1, "青龙帮", 3, 150000);
        mine.materials = 3000;
        mine.members.add(new Member(0, "boss", "无", 900));
        mine.members.add(new Member(1002, "vboss", "无", 600));
        mine.members.add(new Member(1004, "tz", "zq", 300));
        mine.members.add(new Member(1005, "bz", "bh", 200));
        mine.members.add(new Member(1006, "bz", "无", 80));
        mine.members.add(new Member(1009, "bz", "无", 40));
        mine.applicants.add(1007);
        mine.applicants.add(1008);
        int[] grades = {1, 2, 0};
        for (int i = 0; i < BUILDINGS.length; i++)
        {
            mine.buildings.put(BUILDINGS[i][0], grades[i]);
        }
        gangs.put(1, mine);
        Gang other = new Gang(2, "白虎堂", 2, 1200);
        other.members.add(new Member(1003, "boss", "无", 500));
        gangs.put(2, other);
        Gang third = new Gang(3, "朱雀门", 1, 300);
        third.members.add(new Member(1007, "boss", "无", 100));
        gangs.put(3, third);
        mentors.addAll(List.of(1007, 1010, 1003, 1001, 1005));
        pupils.addAll(List.of(1002, 1004, 1006, 1008, 1009));
    }

    /** The player's role id, as the server gave it on entering the world. */
    public int player()
    {
        return server.playerId;
    }

    private String name(int id)
    {
        Role r = roles.get(id);
        return id == player() ? server.account : r == null ? "" : r.name;
    }

    private Role byName(String name)
    {
        for (Role r : roles.values())
        {
            if (r.name.equals(name))
            {
                return r;
            }
        }
        return null;
    }

    /** The team the role is in, or null. */
    public List<Integer> teamOf(int id)
    {
        for (List<Integer> t : teams.values())
        {
            if (t.contains(id))
            {
                return t;
            }
        }
        return null;
    }

    private void leaveTeam(int id)
    {
        List<Integer> t = teamOf(id);
        if (t == null)
        {
            return;
        }
        teams.remove(t.get(0));
        t.remove((Integer) id);
        away.remove((Integer) id);
        if (!t.isEmpty() && (t.size() > 1 || t.get(0) != player()))
        {
            teams.put(t.get(0), t);
        }
    }

    private void joinTeam(int id, int head)
    {
        leaveTeam(id);
        List<Integer> t = teamOf(head);
        if (t == null)
        {
            t = new ArrayList<>(List.of(head));
            teams.put(head, t);
        }
        if (t.size() < 5)
        {
            t.add(id);
        }
    }

    /** The player's gang, or null; the player's membership (id 0 at the start) gets the player's id. */
    public Gang gang()
    {
        Gang g = gangs.get(playerGang);
        Member start = g == null ? null : g.member(0);
        if (start != null)
        {
            start.id = player();
        }
        return g;
    }

    @Override
    public boolean answer(int group, int code, int id, DataInputStream in, DataOutputStream out) throws IOException
    {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream b = new DataOutputStream(body);
        if (group == 16)
        {
            if (!friends(code, in, b) && !team(code, in, b) && !mentors(code, in, b))
            {
                return false;
            }
            if (code == 4 || code == 3)
            {
                // Joined or brought in: the team panel follows as it does after (16,16).
                code = 16;
            }
        }
        else if (group == 12)
        {
            int reply = gang(code, in, b, out);
            if (reply < 0)
            {
                return false;
            }
            code = reply;
        }
        else if (group == 2 && code == 40)
        {
            int role = in.readInt();
            Role r = roles.get(role);
            Gang g = gangOf(role);
            List<Integer> t = teamOf(role);
            b.writeUTF(name(role));
            b.writeShort(r == null ? 10 : r.grade);
            b.writeUTF(r == null ? "js" : r.job);
            b.writeUTF(r == null ? "m" : r.sex);
            b.writeUTF(g == null ? "无" : g.name);
            b.writeUTF(t == null ? "无" : name(t.get(0)));
        }
        else
        {
            return false;
        }
        GameServer.send(out, (byte) group, (byte) code, id, body);
        return true;
    }

    private Gang gangOf(int role)
    {
        gang();
        for (Gang g : gangs.values())
        {
            if (g.member(role) != null)
            {
                return g;
            }
        }
        return null;
    }

    private static void page(DataOutputStream b, int page, int size, int per) throws IOException
    {
        int pages = Math.max(1, (size + per - 1) / per);
        b.writeShort(Math.min(Math.max(page, 1), pages));
        b.writeShort(pages);
    }

    private static <T> List<T> slice(List<T> all, int page, int per)
    {
        int pages = Math.max(1, (all.size() + per - 1) / per);
        int from = (Math.min(Math.max(page, 1), pages) - 1) * per;
        return all.subList(Math.min(from, all.size()), Math.min(from + per, all.size()));
    }

    private boolean friends(int code, DataInputStream in, DataOutputStream b) throws IOException
    {
        if (code == 8 || code == 10)
        {
            List<Integer> list = code == 8 ? friends : blacklist;
            int page = in.readInt();
            page(b, page, list.size(), FRIEND_PAGE);
            List<Integer> rows = slice(list, page, FRIEND_PAGE);
            b.writeShort(rows.size());
            for (int rid : rows)
            {
                Role r = roles.get(rid);
                b.writeInt(r.id);
                b.writeUTF(r.name);
                if (code == 8)
                {
                    b.writeInt(r.grade * 7 % 100);
                    b.writeShort(r.grade);
                    b.writeUTF(r.job);
                }
                else
                {
                    b.writeUTF(r.job);
                    b.writeShort(r.grade);
                }
                b.writeUTF(r.sex);
                b.writeByte(r.online ? 1 : 0);
            }
        }
        else if (code == 9 || code == 11)
        {
            (code == 9 ? friends : blacklist).remove((Integer) in.readInt());
        }
        else if (code == 12 || code == 13)
        {
            Role r = byName(in.readUTF());
            if (r != null)
            {
                friends.remove((Integer) r.id);
                blacklist.remove((Integer) r.id);
                (code == 12 ? friends : blacklist).add(r.id);
            }
        }
        else
        {
            return false;
        }
        return true;
    }

    private boolean team(int code, DataInputStream in, DataOutputStream b) throws IOException
    {
        int me = player();
        if (code == 14)
        {
            List<Integer> t = teamOf(me);
            if (t == null)
            {
                t = List.of(me);
            }
            b.writeShort(t.size());
            for (int m : t)
            {
                Role r = roles.get(m);
                b.writeInt(m);
                b.writeUTF(name(m));
                b.writeShort((m == t.get(0) ? 1 : 0) | (away.contains(m) ? 2 : 0));
                b.writeUTF(String.valueOf(r == null ? 10 : r.grade));
                b.writeUTF(GameServer.name("job", r == null ? "js" : r.job));
                b.writeInt(0);
            }
            b.writeUTF(t.size() > 1 ? formation : "");
        }
        else if (code == 15)
        {
            List<Integer> heads = new ArrayList<>();
            for (List<Integer> t : teams.values())
            {
                if (!t.contains(me))
                {
                    heads.add(t.get(0));
                }
            }
            b.writeShort(heads.size());
            for (int h : heads)
            {
                b.writeInt(h);
                b.writeUTF(name(h));
                b.writeUTF(teams.get(h).size() + "/5");
                b.writeUTF(String.valueOf(roles.get(h).grade));
            }
        }
        else if (code == 16 || code == 3)
        {
            int head = in.readInt();
            List<Integer> t = teamOf(head);
            if (t != null && !t.contains(me))
            {
                joinTeam(me, t.get(0));
            }
        }
        else if (code == 4)
        {
            int role = in.readInt();
            List<Integer> mine = teamOf(me);
            if (mine == null || mine.get(0) == me)
            {
                joinTeam(role, me);
            }
        }
        else if (code == 5)
        {
            int role = in.readInt();
            List<Integer> t = teamOf(me);
            if (role == me || t != null && t.get(0) == me && t.contains(role))
            {
                leaveTeam(role);
            }
        }
        else if (code == 17 || code == 19)
        {
            away.remove((Integer) me);
            if (code == 17 && teamOf(me) != null)
            {
                away.add(me);
            }
        }
        else if (code == 18)
        {
            int role = in.readInt();
            Role r = roles.get(role);
            b.writeUTF(r == null ? name(role) : r.name + " " + r.grade + "级 " + GameServer.name("job", r.job) + (r.online ? "" : " (离线)"));
        }
        else if (code == 40)
        {
            formation = in.readUTF();
        }
        else
        {
            return false;
        }
        return true;
    }

    private boolean mentors(int code, DataInputStream in, DataOutputStream b) throws IOException
    {
        if (code == 29 || code == 33)
        {
            if (code == 29)
            {
                in.readByte();
            }
            int page = in.readShort();
            List<Integer> list = code == 29 ? mentors : pupils;
            page(b, page, list.size(), ROLE_PAGE);
            List<Integer> rows = slice(list, page, ROLE_PAGE);
            b.writeShort(rows.size());
            for (int rid : rows)
            {
                Role r = roles.get(rid);
                b.writeInt(r.id);
                b.writeUTF(r.name);
                b.writeShort(r.grade);
                b.writeUTF(r.job);
            }
        }
        else if (code == 32)
        {
            int role = in.readInt();
            if (!mentors.remove((Integer) role))
            {
                pupils.remove((Integer) role);
            }
        }
        else
        {
            return false;
        }
        return true;
    }

    /** Answers a gang request into b; the reply's code, or -1 when it is not a gang request. */
    private int gang(int code, DataInputStream in, DataOutputStream b, DataOutputStream out) throws IOException
    {
        int me = player();
        Gang g = gang();
        if (code == 13)
        {
            in.readInt();
            if (g == null)
            {
                // No gang: an empty one for the panel, then the gangs to apply to.
                ByteArrayOutputStream none = new ByteArrayOutputStream();
                DataOutputStream n = new DataOutputStream(none);
                n.writeInt(0);
                n.writeUTF("");
                n.writeShort(0);
                n.writeUTF("");
                n.writeShort(0);
                n.writeUTF("none");
                n.writeUTF("无帮派");
                GameServer.send(out, (byte) 12, (byte) 13, 0, none);
                gangList(b, 1, new ArrayList<>(gangs.values()));
                return 11;
            }
            Member boss = g.members.get(0);
            b.writeInt(g.id);
            b.writeUTF(g.name);
            b.writeShort(g.grade);
            b.writeUTF(name(boss.id));
            b.writeShort(g.members.size());
            b.writeUTF(g.member(me).post);
            b.writeUTF("资金 " + g.funds);
        }
        else if (code == 3 || code == 15)
        {
            int page = in.readShort();
            if (code == 3)
            {
                members(b, g, page);
            }
            else
            {
                List<Integer> all = g == null ? List.of() : g.applicants;
                page(b, page, all.size(), GANG_PAGE);
                List<Integer> rows = slice(all, page, GANG_PAGE);
                b.writeShort(rows.size());
                for (int rid : rows)
                {
                    Role r = roles.get(rid);
                    b.writeInt(500 + rid);
                    b.writeInt(rid);
                    b.writeUTF(r.name);
                    b.writeShort(r.grade);
                    b.writeUTF(r.job);
                }
            }
        }
        else if (code == 9)
        {
            int role = in.readInt();
            Member m = g == null ? null : g.member(role);
            Role r = roles.get(role);
            b.writeInt(role);
            b.writeUTF(name(role));
            b.writeUTF(r == null ? "m" : r.sex);
            b.writeUTF(r == null ? "js" : r.job);
            b.writeInt(m == null ? 0 : m.contribution);
            b.writeInt(m == null ? 0 : m.contribution * 2);
            b.writeUTF("2026-12-01");
            b.writeUTF(m == null ? "无" : m.post);
            b.writeUTF(m == null ? "无" : m.hall);
        }
        else if (code == 8)
        {
            Member m = g == null ? null : g.member(in.readInt());
            String hall = in.readUTF(), post = in.readUTF();
            if (m != null && m != g.members.get(0))
            {
                m.hall = hall.isEmpty() ? "无" : hall;
                m.post = post;
            }
        }
        else if (code == 7)
        {
            int role = in.readInt();
            if (g != null && (role == me || g.member(me) == g.members.get(0)) && g.member(role) != null)
            {
                g.members.remove(g.member(role));
                if (role == me)
                {
                    playerGang = 0;
                }
            }
        }
        else if (code == 2)
        {
            if (g != null && g.member(me) == g.members.get(0))
            {
                gangs.remove(g.id);
                playerGang = 0;
            }
        }
        else if (code == 14)
        {
            int role = in.readInt() - 500;
            boolean yes = in.readByte() == 1;
            if (g != null && g.applicants.remove((Integer) role) && yes)
            {
                g.members.add(new Member(role, "bz", "无", 0));
            }
        }
        else if (code == 16)
        {
            if (g != null)
            {
                g.applicants.clear();
            }
        }
        else if (code == 11 || code == 17)
        {
            int key = code == 11 ? in.readShort() : in.readInt();
            List<Gang> list = new ArrayList<>();
            for (Gang each : gangs.values())
            {
                if (code == 11 || each.id == key)
                {
                    list.add(each);
                }
            }
            gangList(b, code == 11 ? key : 1, list);
        }
        else if (code == 12)
        {
            Gang to = gangs.get(in.readInt());
            if (g == null && to != null)
            {
                to.members.add(new Member(me, "bz", "无", 0));
                playerGang = to.id;
            }
        }
        else if (code == 29)
        {
            String tag = in.readUTF();
            in.readByte();
            Integer grade = g == null ? null : g.buildings.get(tag);
            if (grade != null && g.funds >= cost(grade) && g.materials >= cost(grade) / 10)
            {
                g.funds -= cost(grade);
                g.materials -= cost(grade) / 10;
                g.buildings.put(tag, grade + 1);
            }
        }
        else if (code == 34)
        {
            int amount = in.readInt();
            if (g != null && amount > 0 && amount <= g.funds)
            {
                g.funds -= amount;
                g.warFunds += amount;
            }
        }
        else if (code == 19 || code == 20)
        {
            Member m = g == null ? null : g.member(in.readInt());
            String side = in.readUTF();
            if (m != null)
            {
                m.task = code == 19 ? side : "";
            }
        }
        else
        {
            return -1;
        }
        return code;
    }

    /** The members' page [short page, short pages, short n, n x (int id, String name, short grade,
     * String post, String hall), byte trade tasks, byte escort tasks]. */
    private void members(DataOutputStream b, Gang g, int page) throws IOException
    {
        List<Member> all = g == null ? List.of() : g.members;
        page(b, page, all.size(), GANG_PAGE);
        List<Member> rows = slice(all, page, GANG_PAGE);
        b.writeShort(rows.size());
        int trade = 0, escort = 0;
        for (Member m : rows)
        {
            b.writeInt(m.id);
            b.writeUTF(name(m.id));
            b.writeShort(roles.containsKey(m.id) ? roles.get(m.id).grade : 10);
            b.writeUTF(m.post);
            b.writeUTF(m.hall);
        }
        for (Member m : all)
        {
            trade += "ps".equals(m.task) ? 1 : 0;
            escort += "hs".equals(m.task) ? 1 : 0;
        }
        b.writeByte(trade);
        b.writeByte(escort);
    }

    /** A walk (2,2) that ends on one of the town's gang NPCs: the player talks to it. */
    public void walked(DataOutputStream out) throws IOException
    {
        Gang g = gang();
        if (g == null || server.maps.map != 0)
        {
            return;
        }
        for (Object[] npc : MapArea.NPCS[0])
        {
            if ((Integer) npc[3] != server.playerX || (Integer) npc[4] != server.playerY)
            {
                continue;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            DataOutputStream b = new DataOutputStream(body);
            int code;
            switch ((Integer) npc[0])
            {
                case BUILDER:
                    buildings(b, g);
                    code = 30;
                    break;
                case WAR_ENVOY:
                    b.writeInt(g.funds);
                    code = 33;
                    break;
                case TASK_GIVER:
                    members(b, g, 1);
                    code = 3;
                    break;
                case TASK_KEEPER:
                    tasks(b, g);
                    code = 18;
                    break;
                default:
                    continue;
            }
            GameServer.send(out, (byte) 12, (byte) code, 0, body);
        }
    }

    private static int cost(int grade)
    {
        return (grade + 1) * 1000;
    }

    private void gangList(DataOutputStream b, int page, List<Gang> list) throws IOException
    {
        page(b, page, list.size(), GANG_PAGE);
        List<Gang> rows = slice(list, page, GANG_PAGE);
        b.writeShort(rows.size());
        for (Gang each : rows)
        {
            b.writeInt(each.id);
            b.writeUTF(each.name);
            b.writeShort(each.grade);
            b.writeUTF(name(each.members.get(0).id));
            b.writeShort(each.members.size());
        }
    }

    /**
     * The buildings (12,30) [byte n, n x (String tag, int cost in funds, int cost in materials,
     * short grade), String the building being built ("": none, as (12,29) builds at once),
     * String its progress, int funds, int materials].
     */
    private void buildings(DataOutputStream b, Gang g) throws IOException
    {
        b.writeByte(g.buildings.size());
        String building = "";
        for (Map.Entry<String, Integer> e : g.buildings.entrySet())
        {
            b.writeUTF(e.getKey());
            b.writeInt(cost(e.getValue()));
            b.writeInt(cost(e.getValue()) / 10);
            b.writeShort(e.getValue());
        }
        b.writeUTF(building);
        b.writeUTF("");
        b.writeInt(g.funds);
        b.writeInt(g.materials);
    }

    /** The tasks given (12,18): trade runs, then escorts, each [byte n, n x (int id, String name,
     * String post, String hall, short count, short grade)]. */
    private void tasks(DataOutputStream b, Gang g) throws IOException
    {
        for (String side : new String[] {"ps", "hs"})
        {
            List<Member> rows = new ArrayList<>();
            for (Member m : g.members)
            {
                if (side.equals(m.task))
                {
                    rows.add(m);
                }
            }
            b.writeByte(rows.size());
            for (Member m : rows)
            {
                b.writeInt(m.id);
                b.writeUTF(name(m.id));
                b.writeUTF(m.post);
                b.writeUTF(m.hall);
                b.writeShort(1);
                b.writeShort(roles.containsKey(m.id) ? roles.get(m.id).grade : 10);
            }
        }
    }
}
