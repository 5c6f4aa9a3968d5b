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

    /** The skills the player does not hold, that the server described (Integer id → Equipment). */
    public Hashtable skillDefs = new Hashtable();

    /** The definition of a skill the player does not hold (a treasure's skill above its level), or null. */
    public final Equipment loadSkill(int id) {
        return (Equipment) skillDefs.get(new Integer(id));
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

    /**
     * The player's magic treasure (record "fb" of the role: its "level", and the lists "juex" of
     * its arts, each with the skills "jej" it teaches), null before entering the world.
     */
    public static DataRecord findPlayerSkill() {
        return current == null ? null : current.getRecord("fb");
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

    /** The player's pet with this id, or null. */
    public final Pet findPet(int id) {
        for (int i = 0; i < pets.size(); i++) {
            Pet pet = (Pet) pets.elementAt(i);
            if (pet.getPetId() == id) {
                return pet;
            }
        }
        return null;
    }

    /** The player's pets as a list (get(i) gives the i-th). */
    public final EntryList getPets() {
        EntryList list = new EntryList();
        for (int i = 0; i < pets.size(); i++) {
            list.addValue(pets.elementAt(i));
        }
        return list;
    }

    /** A pet comes to the player (taken off the stall). */
    public static void addPet(Pet pet) {
        if (!current.pets.contains(pet)) {
            current.pets.addElement(pet);
        }
    }

    /** A pet leaves the player's list (put on the stall). */
    public static void removePet(Pet pet) {
        current.pets.removeElement(pet);
    }

    /** The pet on show follows its master on the map. */
    public final MapActor getFollower() {
        for (int i = 0; i < pets.size(); i++) {
            Pet pet = (Pet) pets.elementAt(i);
            if (pet.isShown()) {
                return pet;
            }
        }
        return null;
    }

    /** The fourth pack (3) is the player's when the role record has "xbag". */
    public final boolean hasExtraBag() {
        return getInt("xbag") != 0;
    }

    /** Shows the bags again. */
    public final void refreshBag() {
        InventoryManager.getInstance().reload();
    }

    // ---------------------------------------------------------------- map, state

    /** The player's place and walk on the map. */
    public final MapActor getRole() {
        return this;
    }

    /** Puts the player on the current map (a new map was entered). */
    public static void refreshPlayer() {
        if (player != null && MapScene.current != null) {
            MapScene.current.add(player);
        }
    }

    public final boolean isPathfinding() {
        return !isIdle();
    }

    /** The role's state (a stall opened or closed sends it too). */
    public final void setStatus(short status) {
        setState(status);
    }

    /** A bit of the role's state, such as 6, under which the role may not leave the game. */
    public final boolean hasFlag(int bit) {
        return (getState() & (1 << bit)) != 0;
    }

    public final void setFacing(short facing) {
        setInt("face", facing);
    }

    /** The player's pending walk and stall setup are dropped. */
    public final void cancelActions() {
        stop();
        cancelTrade();
    }

    public final void refreshState() {
        MainMIDlet.refreshScreen();
    }

    /** The flight ("flyf") the figure is drawn on: its animation, or the role's own without one. */
    public final void reloadFlight() {
        String fly = getString("flyf");
        Picture model = ResourceManager.INSTANCE.getResourceOrLoad(("".equals(fly) ? getString("look") : fly) + ".anmt");
        if (model != null) {
            getSprite().getNode().setModel((AnimationModel) model.toAnimation(null, false));
        }
    }

    /** The treasure ("fbxx" naming a "fabao_") around the figure, "" when it has none. */
    public String treasureId = "";
    /** The aura ("fbxx" naming no treasure) around the figure. */
    public String auraId = "";

    public final void reloadTreasure() {
        String id = getString("fbxx");
        treasureId = id.startsWith("fabao_") ? id : "";
    }

    public final void reloadAura() {
        auraId = getString("fbxx");
    }

    public final String getDetail() {
        return getInt("grade") + "级 " + TextUtil.jobName(getString("job"));
    }

    public final String getOption(String key) {
        return getString(key);
    }

    public final int getUserId() {
        return getId();
    }

    // ---------------------------------------------------------------- stall

    /** The stall's name ("stanm"), "" without a stall. */
    public final String getStallName() {
        return getString("stanm");
    }

    public final String getAlias() {
        return getStallName();
    }

    public final boolean hasStall() {
        return !"".equals(getStallName());
    }

    /** The player keeps the stall open: its goods and prices stay as they are. */
    public final boolean isChief() {
        return hasStall();
    }

    /**
     * The stall set up on the open "stal" screen is given up: its items go back to the packs they
     * came from ("packid") and its pets to the player.
     */
    public final void resetStall() {
        go stall = MainMIDlet.findWidget("stal");
        go items = stall == null ? null : stall.findChild("wplist");
        for (go row = items == null ? null : items.getFirstChild(); row != null; row = row.nextSibling) {
            if (row.getData() instanceof ItemSlot && !row.getData().isEmpty()) {
                ItemSlot slot = (ItemSlot) row.getData();
                getBag(slot.getInt("packid")).addItem(slot);
                slot.clear();
            }
        }
        go stallPets = stall == null ? null : stall.findChild("ptlist");
        for (go row = stallPets == null ? null : stallPets.getFirstChild(); row != null; row = row.nextSibling) {
            if (row.getData() instanceof Pet) {
                addPet((Pet) row.getData());
            }
        }
    }

    public final void cancelStall() {
        resetStall();
    }

    public final void refreshStall() {
        MainMIDlet.refreshScreen();
    }

    public final void cancelTrade() {
        resetStall();
    }

    public final void clearTrade() {
        refreshBag();
    }

    // ---------------------------------------------------------------- team

    /** The formation tags the player can give the team (16,40): the role record's "zfs". */
    public final EntryList titles = new EntryList();

    public final EntryList getTitles() {
        return titles;
    }

    public final EntryList getMemberList() {
        return titles;
    }

    /** The id of a role or team-list row (the team list gives members' ids). */
    public final int getTeamId() {
        return getId();
    }

    /** The role's team ("tmid", 0 for none). */
    public final boolean hasTeam() {
        return getInt("tmid") != 0;
    }

    public final boolean isTeammate() {
        return hasTeam() && getInt("tmid") == player.getInt("tmid");
    }

    /** The role's flags in its team ("tmfl", from its row of the team list 4110): 1 away, 2 heads it. */
    public final boolean isLeader() {
        return (getInt("tmfl") & 1) != 0;
    }

    public final boolean isCaptain() {
        return (getInt("tmfl") & 2) != 0;
    }

    public final boolean isManager() {
        return isCaptain();
    }

    // ---------------------------------------------------------------- tasks

    /** The player's tasks in order, and the ones with a state by id (Integer). */
    public Vector tasks = new Vector();
    public Hashtable taskMap = new Hashtable();

    public final TaskInfo findTask(int id) {
        return (TaskInfo) taskMap.get(new Integer(id));
    }

    /**
     * The role's record came: its tasks ("task") are the player's tasks, by id too; its "pets"
     * and packs "bag0" to "bag2" (also in a deal's reply, schema purse) are the player's pets and
     * bag packs; its formations ("zfs") its titles.
     */
    @Override
    public void onInit() {
        tasks.removeAllElements();
        taskMap.clear();
        for (ListNode node = getChild("task").getEntries().first(); node != null; node = node.next()) {
            TaskInfo task = (TaskInfo) node;
            tasks.addElement(task);
            taskMap.put(new Integer(task.getId()), task);
        }
        pets.removeAllElements();
        for (ListNode n = getChild("pets").getEntries().first(); n != null; n = n.next()) {
            pets.addElement(n);
        }
        for (int pack = 0; pack < 3; pack++) {
            Bag bag = new Bag();
            for (ListNode n = getChild("bag" + pack).getEntries().first(); n != null; n = n.next()) {
                bag.addItem((ItemSlot) n);
            }
            bags.put(new Integer(pack), bag);
        }
        // Its formations ("zfs", tags joined by commas) are the player's titles; a deal's purse
        // keeps the role's "zfs", so they are read anew, not added again.
        titles.clear();
        String[] tags = getString("zfs").split(",");
        for (int i = 0; i < tags.length; i++) {
            if (tags[i].length() > 0) {
                titles.addValue(tags[i]);
            }
        }
    }

    /** A workshop's back button: its screen closes. */
    public final void onBack() {
        MainMIDlet.closeDialog();
    }
}
