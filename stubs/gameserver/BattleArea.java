/*
 * Game server stand-in (not part of the program): the battle's part. A game's server is not
 * rebuilt; this keeps one duel in its state and applies each command with plain rules. The tree
 * has no battle packets, so the battle uses group 4, which no other request uses:
 *
 *   (4,1) duel [int role id] -> (4,1) [byte 1] the fighters [byte n, n x (int id, String name,
 *         byte side, short grade, int hp, int max hp, int mp, int max mp)] (the player first, side 0;
 *         the other role, side 1), skills [byte n, n x (int id, String name, String kind, short mp,
 *         String desc, byte key)], the bag's items [byte n, n x (int packageID (the item's id),
 *         short count, int id, String name, String colour, int price, String desc, byte tradable,
 *         short wear, short most wear, short grade, short level)];
 *         [byte 0, String why] while a duel goes on
 *   (4,2) command [byte command, int argument] -> (4,2) [byte end (0 on, 1 win, 2 loss, 3 fled),
 *         String what happened, the fighters]
 *
 * Rules: damage is the attacker's attack (a skill's power) less the defender's defence, at least
 * 1; a skill costs its MP; a drug heals (it leaves the bag); defending halves the damage taken; protecting takes the
 * blows aimed at the player's pets; a pet called in fights from then on; catching works only on a
 * pet; fleeing ends it. After the player's command the pets attack, then the other role hits the
 * weakest of the player's side. The other role down is a win, the player down a loss. The
 * player's pets and bag are the shop area's (ShopArea), which entering the world gives too.
 */
package gameserver;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BattleArea implements Area
{
    /** A fighter: id, name, side, grade, hp, max hp, mp, max mp, attack, defence. */
    public static class Fighter
    {
        public final int id, side, grade, maxHp, maxMp, attack, defence;
        public final String name;
        public int hp, mp;

        Fighter(int id, String name, int side, int grade, int hp, int mp, int attack, int defence)
        {
            this.id = id;
            this.name = name;
            this.side = side;
            this.grade = grade;
            this.hp = this.maxHp = hp;
            this.mp = this.maxMp = mp;
            this.attack = attack;
            this.defence = defence;
        }
    }

    /** The player's skills: id, name, MP, power, shortcut key. */
    public Object[][] skills = {{1, "烈焰斩", 10, 50, 1}, {2, "冰封术", 25, 70, 0}};
    /** The drugs by item id: the HP each heals. */
    public final Map<Integer, Integer> heals = new HashMap<>(Map.of(1, 50, 2, 30));
    private final ShopArea shop;
    private final GameServer server;
    /** The duel going on: its fighters (the player first), null between duels. */
    public List<Fighter> fighters;
    public int turns;

    public BattleArea(GameServer server)
    {
        shop = server.shop;
        this.server = server;
    }

    @Override
    public boolean answer(int group, int code, int id, DataInputStream in, DataOutputStream out) throws IOException
    {
        if (group != 4 || code != 1 && code != 2)
        {
            return false;
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream b = new DataOutputStream(body);
        if (code == 1)
        {
            start(in.readInt(), b);
        }
        else
        {
            turn(in.readByte(), in.readInt(), b);
        }
        GameServer.send(out, (byte) 4, (byte) code, id, body);
        return true;
    }

    private void start(int role, DataOutputStream b) throws IOException
    {
        if (fighters != null)
        {
            b.writeByte(0);
            b.writeUTF("正在战斗中");
            return;
        }
        fighters = new ArrayList<>();
        fighters.add(new Fighter(1, "玩家", 0, 25, 120, 40, 30, 10));
        // The other role: one of the map's roles (MapArea), else a stranger of grade 24.
        String name = "对手" + role;
        int grade = 24;
        for (Object[][] roles : MapArea.ROLES)
        {
            for (Object[] r : roles)
            {
                if ((Integer) r[0] == role)
                {
                    name = (String) r[1];
                    grade = (Integer) r[2];
                }
            }
        }
        fighters.add(new Fighter(role, name, 1, grade, grade * 15 / 4, 0, grade, grade / 3));
        turns = 0;
        b.writeByte(1);
        writeFighters(b);
        b.writeByte(skills.length);
        for (Object[] skill : skills)
        {
            b.writeInt((Integer) skill[0]);
            b.writeUTF((String) skill[1]);
            b.writeUTF("");
            b.writeShort((Integer) skill[2]);
            b.writeUTF("威力" + skill[3]);
            b.writeByte((Integer) skill[4]);
        }
        b.writeByte(shop.bag.size());
        for (Map.Entry<Integer, Integer> slot : shop.bag.entrySet())
        {
            Object[] item = shop.items.get(slot.getKey());
            b.writeInt(slot.getKey());
            b.writeShort(slot.getValue());
            b.writeInt(slot.getKey());
            b.writeUTF((String) item[0]);
            b.writeUTF("white");
            b.writeInt((Integer) item[1]);
            b.writeUTF("");
            b.writeByte(StallArea.BOUND.contains(slot.getKey()) ? 0 : 1);
            for (int w : StallArea.wear(server, slot.getKey()))
            {
                b.writeShort(w);
            }
        }
    }

    /** Applies the command, then the pets' and the other role's blows; writes the outcome. */
    private void turn(int command, int argument, DataOutputStream b) throws IOException
    {
        Fighter player = fighters.get(0), other = fighters.get(1);
        StringBuilder text = new StringBuilder();
        int end = 0;
        turns++;
        if (command == 1)
        {
            text.append(hit(player, other, player.attack));
        }
        else if (command == 3)
        {
            end = 3;
            text.append("你逃离了战斗");
        }
        else if (command == 4)
        {
            // The other side of a duel is a role, not a pet.
            text.append("对方不是宠物，捕捉失败");
        }
        else if (command == 6)
        {
            String name = (String) shop.items.get(argument)[0];
            if (shop.bag.getOrDefault(argument, 0) > 0 && heals.containsKey(argument))
            {
                shop.take(argument, 1);
                player.hp = Math.min(player.maxHp, player.hp + heals.get(argument));
                text.append("你使用了").append(name).append("，恢复").append(heals.get(argument)).append("点生命");
            }
            else
            {
                text.append(name).append("不能在战斗中使用");
            }
        }
        else if (command == 7)
        {
            Object[] skill = find(skills, argument);
            if (skill != null && player.mp >= (Integer) skill[2])
            {
                player.mp -= (Integer) skill[2];
                text.append(skill[1]).append("：").append(hit(player, other, (Integer) skill[3]));
            }
        }
        else if (command == 8)
        {
            Object[] pet = shop.pets.get(argument);
            int grade = (Integer) pet[1];
            fighters.add(new Fighter(argument, (String) pet[0], 0, grade, grade * 5, 0, grade * 2, grade / 3));
            text.append(pet[0]).append("出战");
        }
        else if (command == 2)
        {
            text.append("你进行防御");
        }
        else if (command == 5)
        {
            text.append("你保护宠物");
        }
        if (end == 0)
        {
            for (Fighter f : fighters)
            {
                if (f.side == 0 && f != player && f.hp > 0 && other.hp > 0)
                {
                    text.append("；").append(hit(f, other, f.attack));
                }
            }
            Fighter target = player;
            for (Fighter f : fighters)
            {
                target = f.side == 0 && f.hp > 0 && f.hp < target.hp ? f : target;
            }
            if (other.hp > 0)
            {
                target = command == 5 ? player : target;
                int blow = Math.max(1, other.attack - target.defence) / (command == 2 && target == player ? 2 : 1);
                target.hp = Math.max(0, target.hp - blow);
                text.append("；").append(other.name).append("攻击").append(target.name).append(blow).append("点");
            }
            end = other.hp == 0 ? 1 : player.hp == 0 ? 2 : 0;
        }
        b.writeByte(end);
        b.writeUTF(text.toString());
        writeFighters(b);
        if (end != 0)
        {
            fighters = null;
        }
    }

    private static String hit(Fighter attacker, Fighter defender, int power)
    {
        int damage = Math.min(defender.hp, Math.max(1, power - defender.defence));
        defender.hp -= damage;
        return attacker.name + "对" + defender.name + "造成" + damage + "点伤害";
    }

    private static Object[] find(Object[][] table, int id)
    {
        for (Object[] row : table)
        {
            if ((Integer) row[0] == id)
            {
                return row;
            }
        }
        return null;
    }

    private void writeFighters(DataOutputStream b) throws IOException
    {
        b.writeByte(fighters.size());
        for (Fighter f : fighters)
        {
            b.writeInt(f.id);
            b.writeUTF(f.name);
            b.writeByte(f.side);
            b.writeShort(f.grade);
            b.writeInt(f.hp);
            b.writeInt(f.maxHp);
            b.writeInt(f.mp);
            b.writeInt(f.maxMp);
        }
    }
}
