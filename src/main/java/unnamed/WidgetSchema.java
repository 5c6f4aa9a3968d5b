/*
 * Holds the widget name tables: attribute names, tag names and a class table that lines up index
 * for index with the tag names. The class table is built once, when the interface is initialized,
 * by createClassTable, which keeps each class in a cache field so a class already loaded is
 * reused. A widget's type id is its index here; for example the tab folder class in this package
 * passes 25 to its parent constructor, and classTable[25] and tagNames[25] are its class and the
 * tag "tabfolder".
 */
package unnamed;

public interface WidgetSchema
{

    /**
     * Fourteen attribute keys, kept exactly as spelled, short forms included.
     */
    public static final String attributeNames[] =
            {
                    "id", "name", "src", "image", "seled", "value", "text", "fcusd", "visible", "datapd", 
                    "fcuswt", "amodel", "action", "selewt"
            };

    /**
     * Filled by createClassTable when the interface is first initialized, so every class in the
     * table is resolved at that moment rather than when a tag is looked up.
     */
    public static final Class classTable[] = createClassTable();

    /**
     * Thirty-two tag names; position i names the widget whose class is classTable[i], and the same
     * number is the type id the widget classes pass to their parent constructors, e.g. 1 text, 2
     * textfield, 3 textarea, 23 tabitem, 24 tabitembutton, 25 tabfolder for the classes in this
     * package.
     */
    public static final String tagNames[] =
            {
                    "widget", "text", "textfield", "textarea", "button", "listitem", "list", "popupbox", "pattern", "animation", 
                    "desktop", "screen", "action", "line", "rect", "chip", "label", "menu", "menupopup", "inline", 
                    "scrollbar", "menuitem", "checkbox", "tabitem", "tabitembutton", "tabfolder", "scrollpane", "radiobutton", "radiogroup", "gauge", 
                    "window", "dnd"
            };

    // widget classes, in the same order as tagNames; loaded by name on first use
    public static Class[] createClassTable()
    {
        // Sized 32 to match tagNames; a tag added there needs a slot and a line here at the same
        // index, or the two tables fall out of step.
        Class classes[] = new Class[32];
        // Each line reads the cached class field and loads by name only while it is still null,
        // storing the result back so a later call of this method skips the load.
        classes[0] = ((WidgetClassCache.widgetClass == null) ? (WidgetClassCache.widgetClass = WidgetClassCache.forName("go")) : WidgetClassCache.widgetClass);
        classes[1] = ((WidgetClassCache.textClass == null) ? (WidgetClassCache.textClass = WidgetClassCache.forName("gl")) : WidgetClassCache.textClass);
        classes[2] = ((WidgetClassCache.textFieldClass == null) ? (WidgetClassCache.textFieldClass = WidgetClassCache.forName("gn")) : WidgetClassCache.textFieldClass);
        classes[3] = ((WidgetClassCache.textAreaClass == null) ? (WidgetClassCache.textAreaClass = WidgetClassCache.forName("gm")) : WidgetClassCache.textAreaClass);
        classes[4] = ((WidgetClassCache.buttonClass == null) ? (WidgetClassCache.buttonClass = WidgetClassCache.forName("fi")) : WidgetClassCache.buttonClass);
        classes[5] = ((WidgetClassCache.listItemClass == null) ? (WidgetClassCache.listItemClass = WidgetClassCache.forName("ft")) : WidgetClassCache.listItemClass);
        classes[6] = ((WidgetClassCache.listClass == null) ? (WidgetClassCache.listClass = WidgetClassCache.forName("fs")) : WidgetClassCache.listClass);
        classes[7] = ((WidgetClassCache.popupBoxClass == null) ? (WidgetClassCache.popupBoxClass = WidgetClassCache.forName("fy")) : WidgetClassCache.popupBoxClass);
        classes[8] = ((WidgetClassCache.patternClass == null) ? (WidgetClassCache.patternClass = WidgetClassCache.forName("fx")) : WidgetClassCache.patternClass);
        classes[9] = ((WidgetClassCache.animationClass == null) ? (WidgetClassCache.animationClass = WidgetClassCache.forName("fh")) : WidgetClassCache.animationClass);
        classes[10] = ((WidgetClassCache.desktopClass == null) ? (WidgetClassCache.desktopClass = WidgetClassCache.forName("fl")) : WidgetClassCache.desktopClass);
        classes[11] = ((WidgetClassCache.screenClass == null) ? (WidgetClassCache.screenClass = WidgetClassCache.forName("gb")) : WidgetClassCache.screenClass);
        classes[12] = ((WidgetClassCache.actionClass == null) ? (WidgetClassCache.actionClass = WidgetClassCache.forName("fg")) : WidgetClassCache.actionClass);
        // Indices 13 and 14, the tags "line" and "rect", share one cache field and so one class;
        // the second line finds the field already set unless the first load gave null.
        classes[13] = ((WidgetClassCache.shapeClass == null) ? (WidgetClassCache.shapeClass = WidgetClassCache.forName("gh")) : WidgetClassCache.shapeClass);
        classes[14] = ((WidgetClassCache.shapeClass == null) ? (WidgetClassCache.shapeClass = WidgetClassCache.forName("gh")) : WidgetClassCache.shapeClass);
        classes[15] = ((WidgetClassCache.chipClass == null) ? (WidgetClassCache.chipClass = WidgetClassCache.forName("fk")) : WidgetClassCache.chipClass);
        classes[16] = ((WidgetClassCache.labelClass == null) ? (WidgetClassCache.labelClass = WidgetClassCache.forName("fr")) : WidgetClassCache.labelClass);
        classes[17] = ((WidgetClassCache.menuClass == null) ? (WidgetClassCache.menuClass = WidgetClassCache.forName("fu")) : WidgetClassCache.menuClass);
        classes[18] = ((WidgetClassCache.menuPopupClass == null) ? (WidgetClassCache.menuPopupClass = WidgetClassCache.forName("fv")) : WidgetClassCache.menuPopupClass);
        classes[19] = ((WidgetClassCache.inlineClass == null) ? (WidgetClassCache.inlineClass = WidgetClassCache.forName("fq")) : WidgetClassCache.inlineClass);
        classes[20] = ((WidgetClassCache.scrollBarClass == null) ? (WidgetClassCache.scrollBarClass = WidgetClassCache.forName("ge")) : WidgetClassCache.scrollBarClass);
        classes[21] = ((WidgetClassCache.menuItemClass == null) ? (WidgetClassCache.menuItemClass = WidgetClassCache.forName("fw")) : WidgetClassCache.menuItemClass);
        classes[22] = ((WidgetClassCache.checkBoxClass == null) ? (WidgetClassCache.checkBoxClass = WidgetClassCache.forName("fj")) : WidgetClassCache.checkBoxClass);
        classes[23] = ((WidgetClassCache.tabItemClass == null) ? (WidgetClassCache.tabItemClass = WidgetClassCache.forName("gj")) : WidgetClassCache.tabItemClass);
        classes[24] = ((WidgetClassCache.tabItemButtonClass == null) ? (WidgetClassCache.tabItemButtonClass = WidgetClassCache.forName("gk")) : WidgetClassCache.tabItemButtonClass);
        classes[25] = ((WidgetClassCache.tabFolderClass == null) ? (WidgetClassCache.tabFolderClass = WidgetClassCache.forName("gi")) : WidgetClassCache.tabFolderClass);
        classes[26] = ((WidgetClassCache.scrollPaneClass == null) ? (WidgetClassCache.scrollPaneClass = WidgetClassCache.forName("gf")) : WidgetClassCache.scrollPaneClass);
        classes[27] = ((WidgetClassCache.radioButtonClass == null) ? (WidgetClassCache.radioButtonClass = WidgetClassCache.forName("fz")) : WidgetClassCache.radioButtonClass);
        classes[28] = ((WidgetClassCache.radioGroupClass == null) ? (WidgetClassCache.radioGroupClass = WidgetClassCache.forName("ga")) : WidgetClassCache.radioGroupClass);
        classes[29] = ((WidgetClassCache.gaugeClass == null) ? (WidgetClassCache.gaugeClass = WidgetClassCache.forName("fp")) : WidgetClassCache.gaugeClass);
        classes[30] = ((WidgetClassCache.windowClass == null) ? (WidgetClassCache.windowClass = WidgetClassCache.forName("gq")) : WidgetClassCache.windowClass);
        classes[31] = ((WidgetClassCache.dndClass == null) ? (WidgetClassCache.dndClass = WidgetClassCache.forName("fo")) : WidgetClassCache.dndClass);
        return classes;
    }

}
