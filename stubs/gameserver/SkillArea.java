/*
 * Game server stand-in (not part of the program): the skills part. It keeps the player's skills,
 * treasure, mental arts, shortcut keys, life skills, materials and products, and answers the
 * skill panels' requests from them (group 6, and the keys (2,22)). Once the world is entered
 * (GameServer hands it (2,1)) it sends (6,1) with the player's skills, as the program reads them.
 *
 *   (6,2)  life skills            -> [byte n, n x pskil (tag, name, grade, level text, exp,
 *                                    proficiency, its maximum)]
 *   (6,3)  learn/raise [tag]      -> [pskil]: the grade goes up by one (to 5), the maximum with it
 *   (6,4)  product types [tag]    -> [short n, n x (tag, name)]
 *   (6,5)  products [tag, type, page] -> [short page 1, short pages 1, short n, n x product]: the
 *                                    skill's recipes of the type ("" all); a product is (int id,
 *                                    name, icon, short vigour, byte m, m x material, byte graded,
 *                                    graded ? 3 x short : short how many can be made); a material
 *                                    (name, icon, byte held, byte graded, graded ? 3 x short :
 *                                    short needed)
 *   (6,7)  make one [int id, byte grade] -> [byte ok, ok: int proficiency, byte m, m x material]:
 *                                    with the materials, they are taken and the product added
 *   (6,9)  gather [tag]           -> [byte ok, int proficiency, String text]: a gathering skill
 *                                    learnt and its material below 20 gives one more
 *   (6,10) mental arts            -> [short n, n x (tag, int points, int cost of the next level)]
 *   (6,11) practise [tag]         -> [tag, int level, int points, int cost]: with the points, the
 *                                    level goes up and the cost grows by half
 *   (2,22) keys [short n, n x (int key, int skill, 0 for none)] -> kept; acknowledged
 * Each made or gathered thing raises the life skill's proficiency by one (to its maximum).
 */
package gameserver;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class SkillArea implements Area
{
    /**
     * The skills: id, tag, name, type (fb treasure; qt, bp, fq others; xf mental art), zylx (bdjn
     * passive, huic return), grade needed, level, caus (0 locked), mana, description; held or
     * only known (the treasure's skill above its level).
     */
    public final Object[][] skills = {
        {101, "lhzj", "烈火掌", "xf", "zdjn", 1, 3, 1, 10, "火焰伤害敌人", true},
        {102, "bfj", "冰封剑", "xf", "zdjn", 5, 2, 1, 12, "冰冻敌人一回合", true},
        {103, "lyht", "烈焰护体", "xf", "bdjn", 1, 1, 1, 0, "提高防御", true},
        {104, "ltwj", "雷霆万钧", "xf", "zdjn", 30, 0, 0, 40, "群体雷击，尚未领悟", true},
        {201, "hcs", "回春术", "xf", "huic", 1, 2, 1, 8, "恢复生命", true},
        {202, "jfb", "疾风步", "xf", "zdjn", 1, 1, 1, 6, "提高速度", true},
        {301, "fbtl", "天雷", "fb", "zdjn", 1, 1, 1, 15, "法宝天雷", true},
        {302, "fbdh", "地火", "fb", "zdjn", 5, 1, 1, 20, "法宝地火，法宝五级可用", true},
        {303, "fbjx", "九霄", "fb", "zdjn", 10, 1, 1, 30, "法宝九霄，法宝十级可用", false},
        {304, "fbxb", "玄冰", "fb", "zdjn", 3, 1, 1, 18, "法宝玄冰，冰冻敌人", true},
        {305, "fbzd", "紫电", "fb", "zdjn", 10, 1, 1, 35, "法宝紫电，法宝十级可用", false},
        {401, "dz", "打坐", "qt", "zdjn", 1, 1, 1, 0, "恢复法力", true},
        {402, "mpcs", "门派传送", "bp", "huic", 1, 1, 1, 0, "回到门派", true}};
    /**
     * The treasure's level, and its arts: name, then the skills (tag, level needed). The skills
     * window lists four arts (the fourth from level 10).
     */
    public int treasureLevel = 3;
    public final Object[][] treasureArts = {{"天雷诀", "fbtl", 1, "fbdh", 5}, {"九霄诀", "fbjx", 10},
        {"玄冰诀", "fbxb", 3}, {"紫电诀", "fbzd", 10}};
    /** The mental arts: tag, level, points, cost of the next level, skill ids. */
    public final Object[][] arts = {{"lhj", 5, 120, 100, new int[] {101, 102, 103, 104}},
        {"qxj", 2, 30, 80, new int[] {201, 202}}};
    /** The shortcut keys: key → skill id (303 is the treasure's, above its level). */
    public final Map<Integer, Integer> keys = new LinkedHashMap<>(Map.of(1, 101, 3, 303));
    /** The life skills: tag, name, grade, proficiency; the maximum is grade * 10 + 10. */
    public final Object[][] lifeSkills = {{"sl", "狩猎", 0, 0}, {"ck", "采矿", 1, 0}, {"fm", "伐木", 1, 0},
        {"dz", "锻造", 1, 0}, {"pr", "烹饪", 1, 0}};
    /** What each gathering skill gives. */
    public final Map<String, String> gathers = Map.of("sl", "兽肉", "ck", "铁矿", "fm", "木材");
    /** The product types of the producing skills that have them: skill, tag, name. */
    public final Object[][] types = {{"dz", "wq", "武器"}, {"dz", "fj", "防具"}};
    /**
     * The recipes: id, skill, type, name, vigour, graded, then per material its name and the
     * numbers needed (three for a graded material, one for the rest).
     */
    public final Object[][] recipes = {
        {501, "dz", "wq", "铁剑", 5, true, new Object[] {"铁矿", new int[] {2, 3, 4}, "木材", new int[] {1}}},
        {502, "dz", "wq", "铁枪", 5, false, new Object[] {"铁矿", new int[] {1}, "木材", new int[] {1}}},
        {503, "dz", "fj", "铁甲", 8, false, new Object[] {"铁矿", new int[] {3}}},
        {601, "pr", "", "烤肉", 2, false, new Object[] {"兽肉", new int[] {1}}},
        {602, "pr", "", "肉汤", 3, false, new Object[] {"兽肉", new int[] {2}, "木材", new int[] {1}}}};
    /** The materials and the products the player has, by name. */
    public final Map<String, Integer> materials = new LinkedHashMap<>(Map.of("铁矿", 5, "木材", 3, "兽肉", 3));
    public final Map<String, Integer> products = new LinkedHashMap<>();

    public SkillArea(GameServer server)
    {
    }

    @Override
    public boolean answer(int group, int code, int id, DataInputStream in, DataOutputStream out) throws IOException
    {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream b = new DataOutputStream(body);
        if (group == 2 && code == 1)
        {
            writeSkills(b);
            GameServer.send(out, (byte) 6, (byte) 1, 0, body);
            return false;
        }
        if (group == 2 && code == 22)
        {
            for (int n = in.readShort(); n > 0; n--)
            {
                int key = in.readInt(), skill = in.readInt();
                if (skill == 0)
                {
                    keys.remove(key);
                }
                else
                {
                    keys.put(key, skill);
                }
            }
            GameServer.send(out, (byte) -3, (byte) group, (byte) code, id, body);
            return true;
        }
        if (group != 6)
        {
            return false;
        }
        if (code == 2)
        {
            b.writeByte(lifeSkills.length);
            for (Object[] skill : lifeSkills)
            {
                writeLifeSkill(b, skill);
            }
        }
        else if (code == 3)
        {
            Object[] skill = lifeSkill(in.readUTF());
            skill[2] = Math.min(5, (Integer) skill[2] + 1);
            writeLifeSkill(b, skill);
        }
        else if (code == 4)
        {
            String tag = in.readUTF();
            int n = 0;
            for (Object[] type : types)
            {
                n += tag.equals(type[0]) ? 1 : 0;
            }
            b.writeShort(n);
            for (Object[] type : types)
            {
                if (tag.equals(type[0]))
                {
                    b.writeUTF((String) type[1]);
                    b.writeUTF((String) type[2]);
                }
            }
        }
        else if (code == 5)
        {
            String tag = in.readUTF(), type = in.readUTF();
            int n = 0;
            for (Object[] recipe : recipes)
            {
                n += tag.equals(recipe[1]) && ("".equals(type) || type.equals(recipe[2])) ? 1 : 0;
            }
            b.writeShort(1);
            b.writeShort(1);
            b.writeShort(n);
            for (Object[] recipe : recipes)
            {
                if (tag.equals(recipe[1]) && ("".equals(type) || type.equals(recipe[2])))
                {
                    writeProduct(b, recipe);
                }
            }
        }
        else if (code == 7)
        {
            Object[] recipe = recipe(in.readInt());
            int grade = in.readByte();
            Object[] needs = (Object[]) recipe[6];
            boolean made = makeable(recipe, grade) > 0;
            b.writeByte(made ? 1 : 0);
            if (made)
            {
                for (int i = 0; i < needs.length; i += 2)
                {
                    materials.merge((String) needs[i], -need(needs, i, grade), Integer::sum);
                }
                products.merge((String) recipe[3], 1, Integer::sum);
                b.writeInt(practise(lifeSkill((String) recipe[1])));
            }
            writeMaterials(b, needs);
        }
        else if (code == 9)
        {
            Object[] skill = lifeSkill(in.readUTF());
            String thing = gathers.get(skill[0]);
            boolean got = thing != null && (Integer) skill[2] > 0 && materials.getOrDefault(thing, 0) < 20;
            if (got)
            {
                materials.merge(thing, 1, Integer::sum);
            }
            b.writeByte(got ? 1 : 0);
            b.writeInt(got ? practise(skill) : (Integer) skill[3]);
            b.writeUTF(thing == null ? "不能采集" : (Integer) skill[2] == 0 ? "尚未学会" + skill[1]
                : got ? "采集到" + thing + "，共" + materials.get(thing) : thing + "已满");
        }
        else if (code == 10)
        {
            b.writeShort(arts.length);
            for (Object[] art : arts)
            {
                b.writeUTF((String) art[0]);
                b.writeInt((Integer) art[2]);
                b.writeInt((Integer) art[3]);
            }
        }
        else if (code == 11)
        {
            String tag = in.readUTF();
            Object[] art = arts[0];
            for (Object[] a : arts)
            {
                art = tag.equals(a[0]) ? a : art;
            }
            int points = (Integer) art[2], cost = (Integer) art[3];
            if (points >= cost)
            {
                art[1] = (Integer) art[1] + 1;
                art[2] = points - cost;
                art[3] = cost * 3 / 2;
            }
            b.writeUTF((String) art[0]);
            b.writeInt((Integer) art[1]);
            b.writeInt((Integer) art[2]);
            b.writeInt((Integer) art[3]);
        }
        else
        {
            return false;
        }
        GameServer.send(out, (byte) group, (byte) code, id, body);
        return true;
    }

    /** (6,1): the skills held, the ones known only, the treasure, the arts, the keys, the life skills. */
    private void writeSkills(DataOutputStream b) throws IOException
    {
        for (boolean held : new boolean[] {true, false})
        {
            int n = 0;
            for (Object[] skill : skills)
            {
                n += skill[10].equals(held) ? 1 : 0;
            }
            b.writeShort(n);
            for (Object[] skill : skills)
            {
                if (skill[10].equals(held))
                {
                    b.writeInt((Integer) skill[0]);
                    b.writeUTF((String) skill[1]);
                    b.writeUTF((String) skill[2]);
                    b.writeUTF(skill[1] + ".cpng");
                    b.writeUTF((String) skill[3]);
                    b.writeUTF((String) skill[4]);
                    b.writeShort((Integer) skill[5]);
                    b.writeByte((Integer) skill[6]);
                    b.writeByte((Integer) skill[7]);
                    b.writeInt((Integer) skill[8]);
                    b.writeInt(0);
                    b.writeInt(0);
                    b.writeUTF((String) skill[9]);
                    b.writeInt((Integer) skill[5] * 10);
                    b.writeInt((Integer) skill[5] * 100);
                    b.writeInt((Integer) skill[5] * 50);
                }
            }
        }
        b.writeInt(900);
        b.writeUTF("玄天镜");
        b.writeByte(treasureLevel);
        b.writeShort(treasureArts.length);
        for (Object[] art : treasureArts)
        {
            b.writeUTF((String) art[0]);
            b.writeShort((art.length - 1) / 2);
            for (int i = 1; i < art.length; i += 2)
            {
                b.writeUTF((String) art[i]);
                b.writeShort((Integer) art[i + 1]);
            }
        }
        b.writeUTF("上古法宝");
        b.writeShort(arts.length);
        for (Object[] art : arts)
        {
            int[] ids = (int[]) art[4];
            b.writeUTF((String) art[0]);
            b.writeByte((Integer) art[1]);
            b.writeShort(ids.length);
            for (int skill : ids)
            {
                b.writeInt(skill);
            }
        }
        b.writeShort(keys.size());
        for (Map.Entry<Integer, Integer> key : keys.entrySet())
        {
            b.writeInt(key.getKey());
            b.writeInt(key.getValue());
        }
        b.writeByte(lifeSkills.length);
        for (Object[] skill : lifeSkills)
        {
            writeLifeSkill(b, skill);
        }
    }

    private static void writeLifeSkill(DataOutputStream b, Object[] skill) throws IOException
    {
        int grade = (Integer) skill[2];
        b.writeUTF((String) skill[0]);
        b.writeUTF((String) skill[1]);
        b.writeByte(grade);
        b.writeUTF(grade + "级");
        b.writeInt(grade * 100);
        b.writeInt((Integer) skill[3]);
        b.writeInt(grade * 10 + 10);
    }

    private void writeProduct(DataOutputStream b, Object[] recipe) throws IOException
    {
        boolean graded = (Boolean) recipe[5];
        b.writeInt((Integer) recipe[0]);
        b.writeUTF((String) recipe[3]);
        b.writeUTF(recipe[1] + "_" + recipe[0] + ".cpng");
        b.writeShort((Integer) recipe[4]);
        writeMaterials(b, (Object[]) recipe[6]);
        b.writeByte(graded ? 1 : 0);
        for (int grade = graded ? 1 : 0; grade <= (graded ? 3 : 0); grade++)
        {
            b.writeShort(makeable(recipe, grade));
        }
    }

    private void writeMaterials(DataOutputStream b, Object[] needs) throws IOException
    {
        b.writeByte(needs.length / 2);
        for (int i = 0; i < needs.length; i += 2)
        {
            int[] counts = (int[]) needs[i + 1];
            b.writeUTF((String) needs[i]);
            b.writeUTF("cl_" + needs[i] + ".cpng");
            b.writeByte(materials.getOrDefault(needs[i], 0));
            b.writeByte(counts.length == 3 ? 1 : 0);
            for (int count : counts)
            {
                b.writeShort(count);
            }
        }
    }

    /** How many of the recipe the materials make at a grade (0 for an ungraded recipe). */
    private int makeable(Object[] recipe, int grade)
    {
        Object[] needs = (Object[]) recipe[6];
        int most = Integer.MAX_VALUE;
        for (int i = 0; i < needs.length; i += 2)
        {
            most = Math.min(most, materials.getOrDefault(needs[i], 0) / need(needs, i, grade));
        }
        return most;
    }

    private static int need(Object[] needs, int i, int grade)
    {
        int[] counts = (int[]) needs[i + 1];
        return counts.length == 3 ? counts[Math.max(1, grade) - 1] : counts[0];
    }

    /** The life skill's proficiency grows by one, to its maximum; the new value. */
    private static int practise(Object[] skill)
    {
        skill[3] = Math.min((Integer) skill[3] + 1, (Integer) skill[2] * 10 + 10);
        return (Integer) skill[3];
    }

    private Object[] lifeSkill(String tag)
    {
        for (Object[] skill : lifeSkills)
        {
            if (skill[0].equals(tag))
            {
                return skill;
            }
        }
        return new Object[] {tag, tag, 0, 0};
    }

    private Object[] recipe(int id)
    {
        for (Object[] recipe : recipes)
        {
            if (recipe[0].equals(id))
            {
                return recipe;
            }
        }
        return recipes[0];
    }
}
