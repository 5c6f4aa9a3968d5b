package unnamed;

import com.ea.product.MainMIDlet;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The player: the role record that entering the world loads (schema "role"), and the player's
 * figure on the map. The game files reach the one instance as current, instance, mainState and
 * player.
 */
public class GameState extends MapActor {
    public static GameState current, instance, mainState, player;

    /** True while the player's group is being placed on the map. */
    public boolean loading;

    /** Makes this the player under all four names. */
    public final void makeCurrent() {
        current = instance = mainState = player = this;
    }

    // ---------------------------------------------------------------- equipment (item records)

    /** The keys of the equip slots in the role record, each holding the equipped item's record. */
    public String[] equipSlots = {};
    /** The suits by suit id (Integer), each a record with "size" and its members in "eidn". */
    public Hashtable suits;
    /** Enchantments by item id (Integer): {attribute tag, value}. */
    public Hashtable enchants = new Hashtable();

    public final Hashtable getSuits() {
        return suits;
    }

    /** The item in an equip slot, an empty record when the slot is free. */
    public final DataRecord getEquippedItem(String slot) {
        DataRecord item = getRecord(slot);
        return item == null ? new DataRecord() : item;
    }

    public final DataRecord findEquipped(int id) {
        for (int i = 0; i < equipSlots.length; i++) {
            DataRecord item = getEquippedItem(equipSlots[i]);
            if (!item.isEmpty() && item.getId() == id) {
                return item;
            }
        }
        return null;
    }

    /** 1 when the item is equipped, else 0. */
    public final int getEquipState(int id) {
        return findEquipped(id) == null ? 0 : 1;
    }

    public final String[] getEnchant(int id) {
        return (String[]) enchants.get(new Integer(id));
    }

    /** The player's magic treasure (record "fb" of the role), null before entering the world. */
    public static DataRecord getTreasure() {
        return current == null ? null : current.getRecord("fb");
    }

    // ---------------------------------------------------------------- skills

    /** The player's skills by id (Integer → Equipment). */
    public Hashtable skillTable = new Hashtable();
    /** The life skills by tag (String → DataRecord of schema "pskil"). */
    public Hashtable lifeSkills = new Hashtable();
    /** The mental arts: {tag, level (Integer)} each, and the skill ids each one teaches. */
    public Object[][] xfEntries = {};
    public int[][] xfSkillIds = {};

    /** A text of the game's text table (text.bprp). */
    public final String getConfigText(String key) {
        return TextUtil.lookupText(key);
    }

    /** A bound value changed: widgets showing it take it again. */
    public final void notifyChange(String key) {
        invalidateAttribute(key);
    }

    public final void updateLifeSkill(DataRecord skill) {
        lifeSkills.put(skill.getString("tag"), skill);
    }

    /** The definition of a skill the player does not hold: the client has none, so null. */
    public final Equipment loadSkill(int id) {
        return null;
    }

    /** The skill whose tag is key, an empty skill when the player has none. */
    public final DataRecord findSkill(String key) {
        for (java.util.Enumeration e = skillTable.elements(); e.hasMoreElements();) {
            DataRecord skill = (DataRecord) e.nextElement();
            if (key.equals(skill.getString("tag"))) {
                return skill;
            }
        }
        return new Equipment();
    }

    /** The player's skill record (record "skil" of the role: "level", the lists "juex"). */
    public static DataRecord findPlayerSkill() {
        return current == null ? null : current.getRecord("skil");
    }

    // ---------------------------------------------------------------- pets, bags, slots

    /** The player's pets, in order. */
    public Vector pets = new Vector();
    /** The bag packs by id (Integer → Bag). */
    public Hashtable bags = new Hashtable();

    public final Vector getPetList() {
        return pets;
    }

    /** The pet becomes the player's selected one. */
    public static void selectPet(Pet pet) {
        for (int i = 0; i < current.pets.size(); i++) {
            Pet p = (Pet) current.pets.elementAt(i);
            p.setSelected(p == pet);
        }
    }

    public final Bag getBag(int pack) {
        Bag bag = (Bag) bags.get(new Integer(pack));
        if (bag == null) {
            bag = new Bag();
            bags.put(new Integer(pack), bag);
        }
        return bag;
    }

    /** The slot record kept under a key (the workshops' "zb00" ...), empty at first. */
    public final DataRecord findSlot(String key) {
        DataRecord slot = getRecord(key);
        if (slot == null) {
            slot = new ItemSlot();
            put(key, slot);
        }
        return slot;
    }

    /** A workshop's back button: its screen closes. */
    public final void onBack() {
        MainMIDlet.closeDialog();
    }
}
