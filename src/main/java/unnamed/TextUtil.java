/*
 * Looks up the names the game shows for tags in a text table that is loaded on first need and
 * cached in a static field. Each public method calls lookup, either with no group or with a fixed
 * group prefix. A null tag gives "", and a tag the table does not name gives the tag itself.
 */
package unnamed;

/**
 * The names the game shows for its tags (clans, attributes, item types, skills, ...), from the
 * text table "text.bprp" (keys "group.tag", or the tag alone); a tag without a name shows as
 * itself.
 */
public final class TextUtil {
    /**
     * Stays null until a load yields a Counter; a resource of any other type leaves it null.
     */
    private static Counter table;

    private static String lookup(String group, String tag) {
        if (tag == null) {
            return "";
        }
        // Loading is tried again on each call while the table is missing or not yet loaded, so a
        // later call picks up a table that finished loading after an earlier one.
        if (table == null || !table.loaded) {
            Picture model = ResourceManager.INSTANCE.getResourceOrLoad("text.bprp");
            table = model instanceof Counter ? (Counter) model : null;
        }
        String name = null;
        if (table != null && table.loaded) {
            // The key is the group, a dot and the tag: group "clan" with tag "3" reads "clan.3",
            // and a null group reads "3".
            name = table.getString(group == null ? tag : group + "." + tag);
        }
        return name == null ? tag : name;
    }

    /** Asks for the text table ahead of its first name (entering the world). */
    public static void load() {
        // The empty tag only triggers the load; the name it returns is thrown away.
        lookup(null, "");
    }

    public static String lookupName(String tag) {
        return lookup(null, tag);
    }

    public static String lookupText(String tag) {
        return lookup(null, tag);
    }

    public static String translate(String tag) {
        return lookup(null, tag);
    }

    public static String findName(String tag) {
        return lookup(null, tag);
    }

    public static String getLabel(String tag) {
        return lookup("label", tag);
    }

    public static String getAttrName(String tag) {
        return lookup("attr", tag);
    }

    public static String getClanName(String tag) {
        return lookup("clan", tag);
    }

    public static String getEquipTypeName(String tag) {
        return lookup("equip", tag);
    }

    public static String getPropTypeName(String tag) {
        return lookup("prop", tag);
    }

    public static String getSexName(String tag) {
        return lookup("sex", tag);
    }

    public static String sexName(String tag) {
        return lookup("sex", tag);
    }

    public static String getSkillName(String tag) {
        return lookup("skill", tag);
    }

    public static String getLifeSkillName(String tag) {
        return lookup("lifeskill", tag);
    }

    /** The icon's name, without ".cpng". */
    public static String getLifeSkillIcon(String tag) {
        return lookup("lifeskillicon", tag);
    }

    public static String getXfName(String tag) {
        return lookup("xf", tag);
    }

    public static String getXfIcon(String tag) {
        return lookup("xficon", tag);
    }

    public static String lookupJob(String tag) {
        return lookup("job", tag);
    }

    public static String lookupJobName(String tag) {
        return lookup("job", tag);
    }

    public static String jobName(String tag) {
        return lookup("job", tag);
    }

    public static String nameOf(String tag) {
        return lookup(null, tag);
    }
}
