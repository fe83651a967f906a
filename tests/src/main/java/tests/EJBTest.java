/*
 * Checks the EJB listings that the browse dialog returns in its server mode and its application
 * mode, using ServerTest's helpers to clear and start servers. The server test builds a temporary
 * domain file whose deployments point at a jar zipped from the example project's descriptor and at
 * a deployed folder. It then starts a server on that file and compares the listed beans. The
 * application test compares the listing for the example project and then checks that a bare Java
 * project yields no items.
 */
package tests;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bea.workshop.wls.ui.resources.wizards.browse.BrowseServerResourcesWizard.Mode;

import example.Setup;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jdt.core.JavaCore;
import org.junit.Test;

/**
 * The EJBs deployed on a server, and those of the application's EJB projects.
 */
public class EJBTest {
  @Test
  public void serverEJBsOfTheNonInternalDeploymentsFoundHere() throws Throwable {
    // This class has no setup method of its own, so it calls withoutServers directly to stop and
    // delete servers left by earlier tests before started defines one on port 7310.
    new ServerTest().withoutServers();
    File folder = Files.createTempDirectory("ejb-domain").toFile();
    // Try-with-resources closes the zip before the server starts, so the jar is complete when its
    // descriptor is read.
    try (ZipOutputStream jar = new ZipOutputStream(new FileOutputStream(new File(folder, "orders.jar")))) {
      jar.putNextEntry(new ZipEntry("META-INF/ejb-jar.xml"));
      // The jar holds a single entry, the example EJB project's deployment descriptor.
      jar.write(Files.readAllBytes(new File(Setup.EXAMPLE_HOME, "projects/orders-ejb/ejbModule/META-INF/ejb-jar.xml").toPath()));
    }
    File apps = new File(Setup.EXAMPLE_HOME, "domains/orders/apps");
    File domain = new File(folder, "domain.xml");
    // Of the four deployments, only the relative orders.jar beside this file and the orders-ejb
    // folder show up in the expected list; the internal apps folder, gone.ear and the library add
    // nothing.
    Files.writeString(domain.toPath(), "<domain>"
            + "<AppDeployments InternalApp='false' AbsoluteSourcePath='orders.jar'/>"
            + "<AppDeployments InternalApp='true' AbsoluteSourcePath='" + apps + "'/>"
            + "<AppDeployments InternalApp='false' AbsoluteSourcePath='" + new File(apps, "orders-ejb") + "'/>"
            + "<AppDeployments InternalApp='false' AbsoluteSourcePath='gone.ear'/>"
            + "<Libraries Name='orders-lib' AbsoluteSourcePath='orders-lib.jar'/></domain>");
    ServerTest.started(domain);
    // Beans come in deployment order: both orders.jar beans first, then the two from the
    // orders-ejb folder.
    assertEquals(asList(
            "OrderService [JNDI_TYPE, remote, session, localHome=null, remoteHome=orders.OrderServiceHome, local=orders.OrderServiceLocal, remote=orders.OrderService, jndiLocal=null, jndiRemote=null, jar=orders.jar]",
            "Customer [JNDI_TYPE, remote, entity, localHome=null, remoteHome=null, local=orders.CustomerLocal, remote=null, jndiLocal=null, jndiRemote=null, jar=orders.jar]",
            "Shipping [JNDI_TYPE, remote, session, localHome=null, remoteHome=orders.ShippingHome, local=null, remote=orders.Shipping, jndiLocal=null, jndiRemote=ejb/Shipping, jar=orders-ejb]",
            "Invoice [JNDI_TYPE, remote, entity, localHome=null, remoteHome=null, local=orders.InvoiceLocal, remote=null, jndiLocal=null, jndiRemote=null, jar=orders-ejb]"),
            Dialogs.list(Mode.ServerEJB, Dialogs.PROJECT).resources);
  }

  @Test
  public void applicationEJBsOfTheEJBProjectsSharingTheEAR() throws Throwable {
    // The four OrderService entries share this tail and differ only in lookup type and local or
    // remote access.
    String session = ", session, localHome=orders.OrderServiceLocalHome, remoteHome=orders.OrderServiceHome, local=orders.OrderServiceLocal, remote=orders.OrderService, jndiLocal=ejb/OrderServiceLocal, jndiRemote=ejb/OrderService, jar=orders-ejb.jar]";
    // Customer, which has local interfaces only, appears once as a local EJB link, while
    // OrderService appears in all four lookup and access combinations.
    assertEquals(asList(
            "Customer [EJB_LINK_TYPE, local, entity, localHome=orders.CustomerLocalHome, remoteHome=null, local=orders.CustomerLocal, remote=null, jndiLocal=null, jndiRemote=null, jar=orders-ejb.jar]",
            "OrderService [JNDI_TYPE, local" + session, "OrderService [EJB_LINK_TYPE, local" + session,
            "OrderService [JNDI_TYPE, remote" + session, "OrderService [EJB_LINK_TYPE, remote" + session),
            Dialogs.list(Mode.ApplicationEJB, Dialogs.PROJECT).resources);

    // A fresh project outside the example application must give an empty listing.
    IProject loner = ResourcesPlugin.getWorkspace().getRoot().getProject("loner");
    loner.create(null);
    loner.open(null);
    IProjectDescription description = loner.getDescription();
    // Setting the Java nature lets JavaCore.create treat the project as a Java project.
    description.setNatureIds(new String[] {JavaCore.NATURE_ID});
    loner.setDescription(description, null);
    assertTrue(Dialogs.list(Mode.ApplicationEJB, JavaCore.create(loner)).items.isEmpty());
  }
}
