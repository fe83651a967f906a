/*
 * Stand-in for the application server's JMX client provider for the "rmi" protocol. It reads
 * service:jmx:rmi://host:port/jndi/<name> as the connector bound under <name> in the RMI registry
 * at host:port, and hands the JNDI user and password on as the connector's credentials.
 */
package weblogic.management.remote.rmi;

import java.io.IOException;
import java.net.MalformedURLException;
import java.rmi.NotBoundException;
import java.rmi.registry.LocateRegistry;
import java.util.HashMap;
import java.util.Map;

import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorProvider;
import javax.management.remote.JMXServiceURL;
import javax.management.remote.rmi.RMIConnector;
import javax.management.remote.rmi.RMIServer;
import javax.naming.Context;

public class ClientProvider implements JMXConnectorProvider {
  private static final String JNDI_PATH = "/jndi/";

  public JMXConnector newJMXConnector(JMXServiceURL url, Map<String, ?> environment) throws IOException {
    if (!url.getURLPath().startsWith(JNDI_PATH))
      throw new MalformedURLException("Expected " + JNDI_PATH + "<name> in " + url);
    RMIServer server;
    try {
      server = (RMIServer) LocateRegistry.getRegistry(url.getHost(), url.getPort())
              .lookup(url.getURLPath().substring(JNDI_PATH.length()));
    } catch (NotBoundException e) {
      throw new IOException("Nothing is bound at " + url, e);
    }
    Map<String, Object> connectorEnvironment = new HashMap<String, Object>();
    connectorEnvironment.put(JMXConnector.CREDENTIALS, new String[] {
        (String) environment.get(Context.SECURITY_PRINCIPAL),
        (String) environment.get(Context.SECURITY_CREDENTIALS)});
    return new RMIConnector(server, connectorEnvironment);
  }
}
