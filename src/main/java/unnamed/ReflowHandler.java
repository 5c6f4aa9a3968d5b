package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Lays a text area's marked-up caption out: text runs wrap to the area's width, <br/> starts a
 * new line, <sp l="layout" ct="template">text</sp> sets the layout bits and the item template
 * of its text (the game's text names its colours so: red, green, cblue...), and the text of
 * <a href="tag(a,b)">text</a> runs that action when touched.
 */
public class ReflowHandler extends DefaultHandler
{
    private final gm box;

    private int layout;

    private String template;

    private String link;

    public ReflowHandler(gm box)
    {
        this.box = box;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
    {
        if("br".equals(qName))
        {
            gm.startNewLineOf(box);
        }
        else if("sp".equals(qName))
        {
            String l = attributes.getValue("l");
            layout = l == null ? 0 : Integer.parseInt(l);
            template = attributes.getValue("ct");
        }
        else if("a".equals(qName))
        {
            link = attributes.getValue("href");
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
    {
        if("sp".equals(qName))
        {
            layout = 0;
            template = null;
        }
        else if("a".equals(qName))
        {
            link = null;
        }
    }

    @Override
    public void characters(char[] ch, int start, int length)
    {
        int from = box.content.getChildCount();
        gm.wrapLines(box, new String(ch, start, length), layout, template);
        for(go item = box.content.getFirstChild(); link != null && item != null; item = item.nextSibling)
        {
            if(from-- <= 0)
            {
                item.setAction(link);
                item.setFocusable(true);
            }
        }
    }
}
