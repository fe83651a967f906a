/*
 * Stand-in for org.eclipse.jst.j2ee.ejb.EnterpriseBean of WTP's J2EE tooling. The served
 * org.eclipse.jst.j2ee:core cannot resolve beside the modern EMF (it needs org.eclipse.jem and
 * emf.common [2.2,2.4)), so this holds one session or entity bean of an ejb-jar.xml, read from its
 * descriptor element.
 */
package org.eclipse.jst.j2ee.ejb;

import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class EnterpriseBean extends EObjectImpl {
  private final Element fElement;

  public EnterpriseBean(Element element) {
    fElement = element;
  }

  public String getEjbClassName() {
    return child("ejb-class");
  }

  public String getHomeInterfaceName() {
    return child("home");
  }

  public String getRemoteInterfaceName() {
    return child("remote");
  }

  public String getLocalHomeInterfaceName() {
    return child("local-home");
  }

  public String getLocalInterfaceName() {
    return child("local");
  }

  /** The trimmed text of the named child element, or null when the bean has none. */
  private String child(String name) {
    NodeList nodes = fElement.getElementsByTagName(name);
    return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
  }
}
