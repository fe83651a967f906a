/*
 * getEJBList chooses by the shape of the source: a file is streamed as a zip, a folder holding
 * META-INF/ejb-jar.xml is one exploded module, and any other folder is read like an exploded EAR
 * whose sub-folders and .jar files are handled recursively. Zip streams are read once; a nested
 * jar is buffered and read the same way. readModule maps ejb-name to jndi-name from the vendor
 * descriptor, then makes one EJBProperty per session or entity bean, appending to the shared list
 * so results follow module order, then descriptor order.
 */
package com.bea.workshop.wls.core.server;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads EJBs from a deployment source: an EJB jar, an exploded EJB module, or an EAR, archived or
 * exploded, whose modules are read in turn. Beans come from META-INF/ejb-jar.xml, their JNDI names
 * from META-INF/weblogic-ejb-jar.xml; the jar or folder name of the module is their jar file.
 */
public class EJBHelper implements IEJBHelper {
    private static final String EJB_JAR = "META-INF/ejb-jar.xml";
    private static final String WEBLOGIC_EJB_JAR = "META-INF/weblogic-ejb-jar.xml";

    public List<EJBProperty> getEJBList(File source, Library[] libraries) throws IOException {
        List<EJBProperty> ejbs = new ArrayList<EJBProperty>();
        // Anything that is not a directory is opened as a zip, whatever its extension; its file
        // name, e.g. orders-ejb.jar, becomes the jarFile of its beans.
        if (!source.isDirectory()) {
            try (ZipInputStream archive = new ZipInputStream(new FileInputStream(source))) {
                readArchive(source.getName(), archive, ejbs);
            }
        } else if (new File(source, EJB_JAR).isFile()) {
            File weblogicEjbJar = new File(source, WEBLOGIC_EJB_JAR);
            readModule(source.getName(), Files.readAllBytes(new File(source, EJB_JAR).toPath()),
                    weblogicEjbJar.isFile() ? Files.readAllBytes(weblogicEjbJar.toPath()) : null, ejbs);
        } else {
            File[] modules = source.listFiles();
            // listFiles gives no set order, so sorting keeps the result the same between runs,
            // e.g. a.jar before lib before z.jar.
            Arrays.sort(modules);
            for (File module : modules) {
                // Only sub-folders and .jar files are followed; a sub-folder without its own
                // ejb-jar.xml is in turn read like an EAR folder, so nesting is followed to any
                // depth.
                if (module.isDirectory() || module.getName().endsWith(".jar"))
                    ejbs.addAll(getEJBList(module, libraries));
            }
        }
        return ejbs;
    }

    /**
     * An archive is an EJB jar when it holds an ejb-jar.xml; any jar inside it is read as a module.
     */
    private void readArchive(String name, ZipInputStream archive, List<EJBProperty> ejbs) throws IOException {
        byte[] ejbJar = null;
        byte[] weblogicEjbJar = null;
        // Both descriptors are only known once the stream has been read, since
        // weblogic-ejb-jar.xml may come before or after ejb-jar.xml; the module is therefore built
        // after the loop.
        for (ZipEntry entry = archive.getNextEntry(); entry != null; entry = archive.getNextEntry()) {
            // Names are compared exactly, so a descriptor stored with another case or a leading
            // slash is not found.
            if (entry.getName().equals(EJB_JAR))
                ejbJar = archive.readAllBytes();
            else if (entry.getName().equals(WEBLOGIC_EJB_JAR))
                weblogicEjbJar = archive.readAllBytes();
            else if (entry.getName().endsWith(".jar"))
                readArchive(new File(entry.getName()).getName(),
                        new ZipInputStream(new ByteArrayInputStream(archive.readAllBytes())), ejbs);
        }
        // An archive without an ejb-jar.xml, such as an EAR or a plain library jar, adds no beans
        // of its own, only those of jars inside it.
        if (ejbJar != null)
            readModule(name, ejbJar, weblogicEjbJar, ejbs);
    }

    private void readModule(String jarFile, byte[] ejbJar, byte[] weblogicEjbJar, List<EJBProperty> ejbs) throws IOException {
        // If the vendor descriptor lists one ejb-name twice, the later jndi-name wins.
        Map<String, String> jndiNames = new HashMap<String, String>();
        if (weblogicEjbJar != null) {
            NodeList beans = parse(weblogicEjbJar).getElementsByTagName("weblogic-enterprise-bean");
            for (int i = 0; i < beans.getLength(); i++)
                jndiNames.put(text(beans.item(i), "ejb-name"), text(beans.item(i), "jndi-name"));
        }
        // Only the first enterprise-beans element is read; when there is none the loop below runs
        // zero times and the module adds nothing.
        Node beans = parse(ejbJar).getElementsByTagName("enterprise-beans").item(0);
        // Walks the direct children only, so text nodes and other bean kinds are dropped by the
        // name test below.
        for (Node bean = beans == null ? null : beans.getFirstChild(); bean != null; bean = bean.getNextSibling()) {
            // A bean is marked entity exactly when it is not session, because only those two
            // element names pass the test.
            boolean session = bean.getNodeName().equals("session");
            if (session || bean.getNodeName().equals("entity")) {
                EJBProperty ejb = new EJBProperty();
                ejb.ejbName = text(bean, "ejb-name");
                ejb.remoteHomeName = text(bean, "home");
                ejb.remoteClassName = text(bean, "remote");
                ejb.localClassName = text(bean, "local");
                // Null when there is no vendor descriptor or it has no entry for this ejb-name.
                ejb.jndiNameRemote = jndiNames.get(ejb.ejbName);
                ejb.jarFile = jarFile;
                ejb.sessionBean = session;
                ejb.entityBean = !session;
                ejbs.add(ejb);
            }
        }
    }

    /**
     * Any parser creation or parse failure becomes an IOException with the cause kept, so callers
     * handle a single exception type.
     */
    private static Element parse(byte[] descriptor) throws IOException {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(descriptor)).getDocumentElement();
        } catch (Exception e) {
            throw new IOException("Cannot read a deployment descriptor", e);
        }
    }

    /** The trimmed text of the first element of that name below the node, or null. */
    private static String text(Node node, String name) {
        // Searches all descendants, not only direct children, and takes the first in document
        // order; the cast holds because only element nodes are passed here.
        Node child = ((Element) node).getElementsByTagName(name).item(0);
        return child == null ? null : child.getTextContent().trim();
    }
}
