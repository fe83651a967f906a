/*
 * Stand-in for org.eclipse.jst.j2ee.ejb.componentcore.util.EJBArtifactEdit of WTP's J2EE tooling
 * (see EnterpriseBean for why). Reads the EJB project's ejbModule/META-INF/ejb-jar.xml; the
 * descriptor root holds one EnterpriseBean per session or entity bean.
 */
package org.eclipse.jst.j2ee.ejb.componentcore.util;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.ECollections;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.jst.j2ee.ejb.EnterpriseBean;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class EJBArtifactEdit {
  private final IProject fProject;

  public EJBArtifactEdit(IProject project, boolean readOnly) {
    fProject = project;
  }

  /**
   * The beans of the descriptor, or an empty root when the project has none.
   */
  public EObject getDeploymentDescriptorRoot() {
    final EList<EObject> beans = new BasicEList<EObject>();
    IFile descriptor = fProject.getFile("ejbModule/META-INF/ejb-jar.xml");
    if (descriptor.exists()) {
      try (InputStream in = descriptor.getContents()) {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        Node beanList = doc.getElementsByTagName("enterprise-beans").item(0);
        for (Node n = beanList == null ? null : beanList.getFirstChild(); n != null; n = n.getNextSibling()) {
          if (n.getNodeName().equals("session") || n.getNodeName().equals("entity"))
            beans.add(new EnterpriseBean((Element) n));
        }
      } catch (Exception e) {
        throw new IllegalStateException("Cannot read " + descriptor.getFullPath(), e);
      }
    }
    return new EObjectImpl() {
      public EList<EObject> eContents() {
        return ECollections.unmodifiableEList(beans);
      }
    };
  }

  /**
   * Releases the edit. This stand-in reads the descriptor on each call and holds no shared model.
   */
  public void dispose() {
  }
}
