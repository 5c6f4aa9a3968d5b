/*
 * Lays out a caption as wrapped lines of gl items inside an inner content node, padded on each
 * side, and draws the lines that meet the clip area. Setting a caption marks it pending;
 * onChildSet then sets the wrap width to the inner width and reflow rebuilds the lines, either
 * directly through wrapText or by parsing the caption as markup with a handler given this area. A
 * shared cursor (cursorX, cursorY, lineWidth, rowHeight) carries the position from item to item,
 * and static helpers expose it and wrapText to other code in the package. getBounds then grows the
 * area to fit or aligns the content within it.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public class gm extends fr
{

    private boolean parseHtml;

    /**
     * Wrap width; reflow builds nothing while it is 0 or less.
     */
    private int maxWidth;

    /**
     * Width used on the current line, including a character that overflowed it until startNewLine
     * resets it.
     */
    private int lineWidth;

    /**
     * Tallest item on the current line; startNewLine moves cursorY down by it.
     */
    private int rowHeight;

    private int cursorX;

    private int cursorY;

    private boolean autoSize;

    private boolean clipOutside;

    /**
     * True once a caption is set and not yet reflowed; onChildSet reflows only then.
     */
    private boolean contentSet;

    protected go content;

    /** Space kept free on each side of the text. */
    private int padding;

    /** When the area hides itself (System.currentTimeMillis), or 0 for never. */
    private long hideAt;

    public gm()
    {
        this(3);
    }

    private gm(int id)
    {
        super(id);
        parseHtml = true;
        autoSize = false;
        clipOutside = true;
        content = new go();
        // super.addChild is needed here: this class's addChild puts children into content and
        // would try to add content to itself.
        super.addChild(content);
    }

    static int addLineWidth(gm t, int w)
    {
        return t.lineWidth += w;
    }

    static void wrapLines(gm reflowBox, String text, int layout, String template)
    {
        reflowBox.wrapText(text, layout, template);
    }

    private void wrapText(String text, int layout, String template)
    {
        char[] buffer = text.toCharArray();
        int start = 0;
        int startIdx = 0;
        // emit one text item per run of characters that fits on the current line
        while(start != buffer.length)
        {
            gl ci;
            // Each item is a copy of the named template gl when one is found, otherwise a new gl
            // with a blank label carrying this area's style and colours.
            if(template != null)
            {
                if((ci = (gl) (DialogManager.findByName(template))) != null)
                {
                    ci = (gl) ci.copyInto(null);
                }
            }
            else
            {
                ci = null;
            }
            if(ci == null)
            {
                ci = new gl();
                ci.addChild(createBlank());
            }
            ci.setFocusable(false);
            int length = buffer.length;
            // Example: maxWidth 100, each character 30 wide, text "abcd": a, b and c bring
            // lineWidth to 90, d makes 120 and breaks at start 3, so the item holds "abc", a new
            // line starts, and d is measured again for the next item.
            for(; start < length; start++)
            {
                int charWidth = ci.getLabel().getFont().measureChars(buffer, start, 1);
                lineWidth += charWidth;
                if(lineWidth > maxWidth)
                {
                    // A character wider than maxWidth on an empty line is kept there alone;
                    // without start++ the loop would emit empty items forever. If the line already
                    // held earlier items, an empty item is emitted and the character retried on a
                    // new line.
                    if(start == startIdx && lineWidth == charWidth)
                    {
                        start++;
                    }
                    break;
                }
            }
            ci.setText(new String(buffer, startIdx, start - startIdx));
            if(layout != 0 && ci.getLabel() != null)
            {
                ci.getLabel().setLayout(layout);
            }
            int bounds[] = ci.getBounds();
            // The item goes at the cursor; addChild then sets cursorX to lineWidth, the end of
            // this item, where the next one goes.
            ci.setBounds(cursorX, cursorY, bounds[2], bounds[3]);
            addChild(ci);
            // lineWidth past maxWidth means the run stopped at an overflow, so the next run starts
            // a new line; a run that reached the end of the text leaves the line open for what
            // follows.
            if(lineWidth > maxWidth)
            {
                startNewLine();
            }
            startIdx = start;
        }

    }

    static boolean isAutoSize(gm t)
    {
        return t.autoSize;
    }

    static int getLineWidth(gm t)
    {
        return t.lineWidth;
    }

    static int getMaxWidth(gm t)
    {
        return t.maxWidth;
    }

    static void startNewLineOf(gm t)
    {
        t.startNewLine();
    }

    static int getCursorX(gm t)
    {
        return t.cursorX;
    }

    static int getCursorY(gm t)
    {
        return t.cursorY;
    }

    static fr createCopy(gm t)
    {
        return t.createBlank();
    }

    private void reflow()
    {
        // contentSet is cleared first so onChildSet does not reflow again until a new caption is
        // set.
        contentSet = false;
        cursorX = 0;
        cursorY = 0;
        lineWidth = 0;
        rowHeight = 0;
        content.reset();
        // An empty or null caption, or a non-positive wrap width, leaves the content empty.
        if(caption == null || caption.length() == 0 || maxWidth <= 0)
        {
            return;
        }
        if(!parseHtml)
        {
            wrapText(caption, 0, null);
        }
        else
        {
            // The caption is wrapped in a t element so it parses as one document; a parse error is
            // logged and the lines built before it stay.
            String controlString = (new StringBuffer()).append("<t>").append(caption).append("</t>").toString();
            try
            {
                XmlParser.parse(go.openStream(controlString.getBytes("UTF-8")), "UTF-8", new ReflowHandler(this));
            }
            catch(Exception ex)
            {
                Log.error("reflow.parse", ex);
            }
        }
        // Called for its side effect: it resizes the content and, if needed, the area to the new
        // lines.
        getBounds();
    }

    private void startNewLine()
    {
        cursorX = 0;
        cursorY += rowHeight;
        lineWidth = 0;
        rowHeight = 0;
    }

    private fr createBlank()
    {
        fr c = new fr();
        c.style = style;
        c.alignment = alignment;
        c.textColor = textColor;
        c.fillColor = fillColor;
        c.frameColor = frameColor;
        c.shadowColor = shadowColor;
        return c;
    }

    @Override
    public final void readState(DataInputStream infile) throws IOException
    {
        super.readState(infile);
    }

    @Override
    public final void paint(Graphics g)
    {
        // The first paint at or after the setDuration deadline clears it and hides the area
        // instead of drawing; setDuration(0) therefore hides it on the next paint.
        if(hideAt != 0 && System.currentTimeMillis() >= hideAt)
        {
            hideAt = 0;
            setVisible(false);
            return;
        }
        // Items are positioned relative to content, so the origin is shifted by content's offset
        // and shifted back at the end.
        g.translate(content.x, content.y);
        int clipTop = g.getClipY();
        int clipBottom = clipTop + g.getClipHeight();
        for(go next = content.getFirstChild(); next != null; next = next.nextSibling)
        {
            // With clipOutside any item that overlaps the clip is drawn, without it only items
            // wholly inside; with a clip from 0 to 100, an item at y 90 and 20 high is drawn in
            // the first case and skipped in the second.
            if(clipOutside && next.y + next.getHeight() >= clipTop && next.y < clipBottom)
            {
                next.draw(g);
                continue;
            }
            if(!clipOutside && next.y >= clipTop && next.y + next.getHeight() <= clipBottom)
            {
                next.draw(g);
            }
        }

        g.translate(-content.x, -content.y);
    }

    public final void setClipOutside(boolean flag)
    {
        clipOutside = flag;
    }

    @Override
    protected final void onChildChanged(go child, boolean change)
    {
    }

    @Override
    public final void readExtras(DataInputStream infile) throws IOException
    {
        // The auto-size flag comes before the parent's fields in both this and the links form.
        autoSize = infile.readBoolean();
        super.readExtras(infile);
    }

    @Override
    public final void readLinks(DataInputStream infile) throws IOException
    {
        autoSize = infile.readBoolean();
        super.readLinks(infile);
    }

    @Override
    public final synchronized void setCaption(String text)
    {
        super.setCaption(text);
        // The new caption is not wrapped here; contentSet makes the next onChildSet reflow it.
        contentSet = true;
        valid = false;
    }

    @Override
    public final go copyInto(go e)
    {
        gm copy = (gm) e;
        if(copy == null)
            copy = new gm(typeId);
        super.copyInto(copy);
        return copy;
    }

    @Override
    public final go addChild(go child)
    {
        // rowHeight keeps the tallest item of the current line so startNewLine knows how far to
        // move down.
        rowHeight = Math.max(rowHeight, child.getHeight());
        cursorX = lineWidth;
        return content.addChild(child);
    }

    @Override
    public final synchronized void layoutContent()
    {
        // Content shorter than the inner height is placed by alignX and alignY within the padded
        // box; taller content is pinned at the top-left padding corner.
        if(content.height < height - 2 * padding)
        {
            content.setPosition(padding + alignX(width - 2 * padding, content.width), padding + alignY(height - 2 * padding, content.height));
        }
        else
        {
            content.setPosition(padding, padding);
        }
        refresh();
    }

    /** Keeps this much free space on each side of the text; the text is wrapped again. */
    public final void setPadding(int value)
    {
        padding = value;
        valid = false;
    }

    @Override
    public int getInnerWidth()
    {
        return width - 2 * padding;
    }

    /** The area shows for this many milliseconds from now, then hides itself. */
    public final void setDuration(int millis)
    {
        hideAt = System.currentTimeMillis() + millis;
        setVisible(true);
    }

    public final synchronized void setMaxWidth(int newMaxWidth)
    {
        maxWidth = newMaxWidth;
        reflow();
    }

    @Override
    public final synchronized int[] getBounds()
    {
        prepareLayout();
        int bounds[] =
                {0, 0, 0, 0};
        // The union of the items' bounds gives the width and height; the position is then set to
        // the area's own.
        for(go next = content.getFirstChild(); next != null; next = next.nextSibling)
        {
            Geometry.union(bounds, next.getBounds());
        }

        bounds[0] = x;
        bounds[1] = y;
        // Example: items 120 high with padding 5 need 130, so an area 100 high grows to 130 and
        // tells its parent; content that fits is laid out within the current size instead.
        if(bounds[3] + 2 * padding > height)
        {
            content.setSize(bounds[2], bounds[3]);
            setSize(width, bounds[3] + 2 * padding);
            if(parent != null)
            {
                parent.onChildResized(this);
            }
        }
        else
        {
            content.setSize(bounds[2], bounds[3]);
            layoutContent();
        }
        return bounds;
    }

    @Override
    public final synchronized void onChildSet(go child)
    {
        if(contentSet)
        {
            super.onChildSet(child);
            // The wrap width follows the inner width, so width 120 with padding 10 wraps at 100.
            maxWidth = getInnerWidth();
            reflow();
        }
    }

}
