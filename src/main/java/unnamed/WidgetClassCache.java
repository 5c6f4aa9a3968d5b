package unnamed;

/**
 * The widget classes of WidgetSchema, loaded by their short names on first use.
 */
final class WidgetClassCache
{
    static Class widgetClass;

    static Class textClass;

    static Class textFieldClass;

    static Class textAreaClass;

    static Class buttonClass;

    static Class listItemClass;

    static Class listClass;

    static Class popupBoxClass;

    static Class patternClass;

    static Class animationClass;

    static Class desktopClass;

    static Class screenClass;

    static Class actionClass;

    static Class shapeClass;

    static Class chipClass;

    static Class labelClass;

    static Class menuClass;

    static Class menuPopupClass;

    static Class inlineClass;

    static Class scrollBarClass;

    static Class menuItemClass;

    static Class checkBoxClass;

    static Class tabItemClass;

    static Class tabItemButtonClass;

    static Class tabFolderClass;

    static Class scrollPaneClass;

    static Class radioButtonClass;

    static Class radioGroupClass;

    static Class gaugeClass;

    static Class windowClass;

    static Class dndClass;

    private WidgetClassCache()
    {
    }

    /**
     * The class of a short name. The widgets live in this package, so the name is looked up in
     * it.
     */
    static Class forName(String name)
    {
        try
        {
            return Class.forName(WidgetClassCache.class.getPackage().getName() + "." + name);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(name);
        }
    }
}
