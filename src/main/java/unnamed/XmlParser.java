package unnamed;

import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads markup text with the platform's SAX parser, telling the handler its elements and text.
 */
public final class XmlParser
{
    private XmlParser()
    {
    }

    public static void parse(InputStream in, String encoding, DefaultHandler handler) throws Exception
    {
        InputSource source = new InputSource(in);
        source.setEncoding(encoding);
        SAXParserFactory.newInstance().newSAXParser().parse(source, handler);
    }
}
