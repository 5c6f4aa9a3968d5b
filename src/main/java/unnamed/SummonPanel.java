package unnamed;

/**
 * The battle's pet picker: the player's pets in the two-column list "ptst" (ChatService.showList,
 * as the other pet pickers open it); the pet picked comes back as "stobj" with its row ("cid",
 * "right" its level), which PetActionHandler checks before the pet is called in.
 */
public final class SummonPanel
{
    private SummonPanel()
    {
    }

    public static void open()
    {
        ChatService.showList("\u5ba0\u7269\u5217\u8868", "\u5ba0\u7269\u540d\u79f0", "\u5ba0\u7269\u7b49\u7ea7", new DataRecord());
    }
}
