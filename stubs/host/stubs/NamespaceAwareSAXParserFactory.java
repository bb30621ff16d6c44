/*
 * Stand-in for the device's SAX parser under Robolectric. Android's own parser needs native code that
 * Robolectric lacks, and the JDK's default one, not namespace-aware, passes every element with an empty
 * localName. This factory hands out the JDK's parser made namespace-aware, as Android's is; the system
 * property javax.xml.parsers.SAXParserFactory chooses it.
 */
package stubs;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

public class NamespaceAwareSAXParserFactory extends SAXParserFactory {
    private final SAXParserFactory jdk = SAXParserFactory.newDefaultInstance();

    public NamespaceAwareSAXParserFactory() {
        jdk.setNamespaceAware(true);
    }

    @Override
    public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
        // setNamespaceAware and setValidating called on this factory never reach jdk, so its
        // parsers stay namespace-aware whatever is set. A standard factory applies such settings
        // to the parsers it makes.
        return jdk.newSAXParser();
    }

    @Override
    public void setFeature(String name, boolean value)
            throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        jdk.setFeature(name, value);
    }

    @Override
    public boolean getFeature(String name)
            throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        return jdk.getFeature(name);
    }
}
