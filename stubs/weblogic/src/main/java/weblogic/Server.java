/*
 * Stand-in for the application server process. It reads a domain file and serves the domain's
 * configuration MBeans over JMX RMI at host:port under weblogic.management.mbeanservers.domainruntime,
 * checking the user and password. It runs until its standard input closes, that is until the
 * process that started it ends or closes it.
 *
 * usage: weblogic.Server <domain.xml> <host> <port> <user> <password>
 *
 * The domain file: each element is an MBean, its root the domain that DomainRuntimeService's
 * DomainConfiguration names. An XML attribute is a String attribute ("true" and "false" give a
 * Boolean, an empty value stands for an unset one, a *SourcePath is resolved against the domain
 * file's folder); a child element is an ObjectName attribute under the child's element name. The
 * names in ARRAYS hold several values: ObjectName[] of all such children, or String[] of the XML
 * attribute's space-separated words. An attribute the domain does not hold is not found, except the
 * domain's own collections, which are empty.
 */
package weblogic;

import java.io.File;
import java.rmi.registry.LocateRegistry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.JMException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.management.remote.JMXAuthenticator;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;
import javax.security.auth.Subject;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class Server {
  private static final String JNDI_NAME = "weblogic.management.mbeanservers.domainruntime";
  private static final String DOMAIN_SERVICE =
          "com.bea:Name=DomainRuntimeService,Type=weblogic.management.mbeanservers.domainruntime.DomainRuntimeServiceMBean";
  private static final String[] DOMAIN_COLLECTIONS = {
      "JDBCSystemResources", "JMSSystemResources", "JMSInteropModules", "AppDeployments", "Libraries"};
  private static final Set<String> ARRAYS = new HashSet<String>(Arrays.asList(DOMAIN_COLLECTIONS));
  static {
    ARRAYS.addAll(Arrays.asList("Queues", "Topics", "ConnectionFactories", "ForeignServers",
            "ForeignDestinations", "ForeignConnectionFactories", "JNDINames"));
  }

  private final MBeanServer fMBeanServer = MBeanServerFactory.newMBeanServer();
  private final File fDomainFolder;
  private int fCount;

  private Server(File domainFolder) {
    fDomainFolder = domainFolder;
  }

  public static void main(String[] args) throws Exception {
    File domainFile = new File(args[0]).getAbsoluteFile();
    String host = args[1];
    int port = Integer.parseInt(args[2]);
    final String user = args[3];
    final String password = args[4];

    Server server = new Server(domainFile.getParentFile());
    Element domain = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(domainFile).getDocumentElement();
    Map<String, Object> service = new HashMap<String, Object>();
    service.put("DomainConfiguration", server.register(domain, DOMAIN_COLLECTIONS));
    server.fMBeanServer.registerMBean(new ConfigurationMBean(service), new ObjectName(DOMAIN_SERVICE));

    System.setProperty("java.rmi.server.hostname", host);
    LocateRegistry.createRegistry(port);
    Map<String, Object> environment = new HashMap<String, Object>();
    environment.put(JMXConnectorServer.AUTHENTICATOR, new JMXAuthenticator() {
      public Subject authenticate(Object credentials) {
        String[] pair = credentials instanceof String[] ? (String[]) credentials : new String[0];
        if (pair.length != 2 || !user.equals(pair[0]) || !password.equals(pair[1]))
          throw new SecurityException("Invalid user name or password");
        return new Subject();
      }
    });
    String address = host + ":" + port;
    JMXConnectorServerFactory.newJMXConnectorServer(
            new JMXServiceURL("service:jmx:rmi://" + address + "/jndi/rmi://" + address + "/" + JNDI_NAME),
            environment, server.fMBeanServer).start();
    System.out.println("Domain " + domainFile + " served at " + address);

    while (System.in.read() != -1) {
      // runs until standard input closes
    }
    System.exit(0);
  }

  /**
   * Registers the element and, first, its child elements; returns the element's MBean name.
   */
  private ObjectName register(Element element, String... emptyCollections) throws JMException {
    Map<String, Object> attributes = new HashMap<String, Object>();
    for (String collection : emptyCollections)
      attributes.put(collection, new ObjectName[0]);
    NamedNodeMap xmlAttributes = element.getAttributes();
    for (int i = 0; i < xmlAttributes.getLength(); i++) {
      Node attribute = xmlAttributes.item(i);
      attributes.put(attribute.getNodeName(), value(attribute.getNodeName(), attribute.getNodeValue()));
    }
    Map<String, List<ObjectName>> children = new LinkedHashMap<String, List<ObjectName>>();
    for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child instanceof Element) {
        if (!children.containsKey(child.getNodeName()))
          children.put(child.getNodeName(), new ArrayList<ObjectName>());
        children.get(child.getNodeName()).add(register((Element) child));
      }
    }
    for (Map.Entry<String, List<ObjectName>> child : children.entrySet()) {
      List<ObjectName> names = child.getValue();
      attributes.put(child.getKey(), ARRAYS.contains(child.getKey()) ? names.toArray(new ObjectName[names.size()]) : names.get(0));
    }
    ObjectName name = new ObjectName("com.bea:Type=" + element.getNodeName() + ",Id=" + (++fCount));
    fMBeanServer.registerMBean(new ConfigurationMBean(attributes), name);
    return name;
  }

  private Object value(String attribute, String text) {
    if (ARRAYS.contains(attribute))
      return text.trim().isEmpty() ? new String[0] : text.trim().split("\\s+");
    if (text.isEmpty())
      return null;
    if (text.equals("true") || text.equals("false"))
      return Boolean.valueOf(text);
    if (attribute.endsWith("SourcePath") && !new File(text).isAbsolute())
      return new File(fDomainFolder, text).getAbsolutePath();
    return text;
  }

  /**
   * A read-only MBean over a fixed set of attributes.
   */
  private static class ConfigurationMBean implements DynamicMBean {
    private final Map<String, Object> fAttributes;

    ConfigurationMBean(Map<String, Object> attributes) {
      fAttributes = attributes;
    }

    public Object getAttribute(String attribute) throws AttributeNotFoundException {
      if (!fAttributes.containsKey(attribute))
        throw new AttributeNotFoundException(attribute);
      return fAttributes.get(attribute);
    }

    public AttributeList getAttributes(String[] attributes) {
      AttributeList list = new AttributeList();
      for (String attribute : attributes)
        if (fAttributes.containsKey(attribute))
          list.add(new Attribute(attribute, fAttributes.get(attribute)));
      return list;
    }

    public void setAttribute(Attribute attribute) throws AttributeNotFoundException {
      throw new AttributeNotFoundException("Read-only: " + attribute.getName());
    }

    public AttributeList setAttributes(AttributeList attributes) {
      return new AttributeList();
    }

    public Object invoke(String operation, Object[] params, String[] signature) throws ReflectionException {
      throw new ReflectionException(new NoSuchMethodException(operation));
    }

    public MBeanInfo getMBeanInfo() {
      List<MBeanAttributeInfo> infos = new ArrayList<MBeanAttributeInfo>();
      for (Map.Entry<String, Object> attribute : fAttributes.entrySet()) {
        String type = attribute.getValue() == null ? String.class.getName() : attribute.getValue().getClass().getName();
        infos.add(new MBeanAttributeInfo(attribute.getKey(), type, attribute.getKey(), true, false, false));
      }
      return new MBeanInfo(getClass().getName(), "Configuration MBean", infos.toArray(new MBeanAttributeInfo[infos.size()]), null, null, null);
    }
  }
}
