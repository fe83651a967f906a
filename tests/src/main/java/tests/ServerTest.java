/*
 * Drives the server browse dialog through its server page, its Next button and its listings for
 * data sources and JMS names. The tests check how it groups defined servers, how it starts a
 * stopped one, how it reads JMS names from a domain file, and what it shows for a wrong password.
 * Before each test, withoutServers stops and deletes every server, and each test then defines its
 * own servers on distinct ports. Dialog tests register a Dialogs.when callback before the modal
 * doWizard call. The callback reads and drives the widgets and then presses Cancel, so doWizard
 * returns null, and Dialogs.rethrow follows each call.
 */
package tests;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bea.workshop.wls.core.server.internal.WeblogicServer;
import com.bea.workshop.wls.ui.resources.wizards.browse.BrowseServerResourcesWizard;
import com.bea.workshop.wls.ui.resources.wizards.browse.BrowseServerResourcesWizard.Mode;
import com.bea.workshop.wls.ui.resources.wizards.browse.BrowseServerResourcesWizardDialog;

import example.Setup;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.IServerWorkingCopy;
import org.eclipse.wst.server.core.ServerCore;
import org.eclipse.wst.server.core.internal.ServerWorkingCopy;
import org.junit.Before;
import org.junit.Test;

/**
 * Choosing and starting a server, and the JMX listings, against the stand-in server.
 */
public class ServerTest {
  /**
   * Several servers in one test may point at this same domain file.
   */
  static final File ORDERS = new File(Setup.EXAMPLE_HOME, "domains/orders/domain.xml");


  /**
   * EJBTest also calls this directly. Servers are stopped before they are deleted.
   */
  @Before
  public void withoutServers() throws Exception {
    Setup.stopServers();
    for (IServer server : ServerCore.getServers())
      server.delete();
  }

  /**
   * Starts synchronously in run mode, so the returned server is already started; every caller uses
   * the name "Started" and port 7310.
   */
  static IServer started(File domain) throws Exception {
    IServer server = Setup.defineServer("Started", "localhost", 7310, domain);
    server.synchronousStart(ILaunchManager.RUN_MODE, null);
    return server;
  }

  /**
   * Sorting makes comparisons ignore tree order; items "wls.example" and "localhost" give
   * ["localhost", "wls.example"].
   */
  static List<String> texts(TreeItem[] items) {
    List<String> texts = new ArrayList<String>();
    for (TreeItem item : items)
      texts.add(item.getText());
    Collections.sort(texts);
    return texts;
  }

  @Test
  public void serverPageGroupsByTheComboOption() throws Throwable {
    // Two servers share a host and the third has another, so grouping by host gives two groups.
    Setup.defineServer("Orders", "localhost", 7301, ORDERS);
    Setup.defineServer("Billing", "localhost", 7302, ORDERS);
    Setup.defineServer("Remote", "wls.example", 7303, ORDERS);
    final List<List<String>> trees = new ArrayList<List<String>>();
    final BrowseServerResourcesWizardDialog dialog = new BrowseServerResourcesWizardDialog(Mode.DB, Dialogs.PROJECT);
    Dialogs.when(BrowseServerResourcesWizard.TITLE_SERVER, shell -> {
      trees.add(asList(String.valueOf(dialog.getCurrentPage().isPageComplete())));
      Tree tree = Dialogs.find(shell, Tree.class).get(0);
      Combo combo = Dialogs.find(shell, Combo.class).get(0);
      // By default the tree groups by host, and the first host's children are the two localhost
      // servers, Billing and Orders.
      trees.add(texts(tree.getItems()));
      trees.add(texts(tree.getItems()[0].getItems()));
      // Each of the four combo options regroups the tree; the expected results are a flat list of
      // names, then hosts, then a single vendor name, then a single version.
      for (int option = 0; option < 4; option++) {
        combo.select(option);
        Dialogs.notify(combo, SWT.Selection);
        trees.add(texts(tree.getItems()));
      }
      Dialogs.press(shell, IDialogConstants.CANCEL_LABEL);
    });
    assertNull(dialog.doWizard());
    Dialogs.rethrow();
    assertEquals(asList(asList("true"), asList("localhost", "wls.example"), asList("Billing", "Orders"),
            asList("Billing", "Orders", "Remote"), asList("localhost", "wls.example"),
            asList("BEA Systems"), asList("10.0")), trees);
  }

  @Test
  public void nextStartsAStoppedServerThenListsDataSources() throws Throwable {
    IServer server = Setup.defineServer("Orders", "localhost", 7311, ORDERS);
    final List<String> items = new ArrayList<String>();
    Dialogs.when(BrowseServerResourcesWizard.TITLE_SERVER, shell -> {
      Tree tree = Dialogs.find(shell, Tree.class).get(0);
      // A programmatic setSelection fires no SWT event, so the test builds one whose item is the
      // first server under the first group and sends it itself.
      Event event = new Event();
      event.item = tree.getItems()[0].getItems()[0];
      tree.setSelection((TreeItem) event.item);
      tree.notifyListeners(SWT.Selection, event);
      // This is registered before Next is pressed, so the start question raised for the stopped
      // server is answered Yes.
      Dialogs.when("Start Server", question -> Dialogs.press(question, IDialogConstants.YES_LABEL));
      Dialogs.press(shell, IDialogConstants.NEXT_LABEL);
      items.addAll(asList(Dialogs.find(shell, org.eclipse.swt.widgets.List.class).get(0).getItems()));
      Dialogs.press(shell, IDialogConstants.CANCEL_LABEL);
    });
    assertNull(new BrowseServerResourcesWizardDialog(Mode.DB, Dialogs.PROJECT).doWizard());
    Dialogs.rethrow();
    // The server is started only if the Yes answer took effect.
    assertEquals(IServer.STATE_STARTED, server.getServerState());
    assertEquals(asList("jdbc/OrdersDS", "jdbc/OrdersReadOnlyDS", "jdbc/AuditDS"), items);
  }

  @Test
  public void theOnlyStartedServerListsJMSModulesThenInteropModules() throws Throwable {
    started(ORDERS);
    // System modules are listed before interop modules, which supply PartnerQueue and LegacyQueue.
    assertEquals(asList("jms/OrderQueue", "jms/InvoiceQueue", "jms/PartnerQueue", "jms/LegacyQueue"),
            Dialogs.list(Mode.JMSQueue, Dialogs.PROJECT).items);
    assertEquals(asList("jms/PriceTopic", "jms/StockTopic", "jms/PartnerQueue", "jms/LegacyTopic"),
            Dialogs.list(Mode.JMSTopic, Dialogs.PROJECT).items);
    // Within each module, topics come before queues: Price and Stock topics, then the Order and
    // Invoice queues, and so on.
    assertEquals(asList("jms/PriceTopic", "jms/StockTopic", "jms/OrderQueue", "jms/InvoiceQueue", "jms/PartnerQueue",
            "jms/LegacyTopic", "jms/LegacyQueue"), Dialogs.list(Mode.JMSQueueAndTopic, Dialogs.PROJECT).items);
    assertEquals(asList("jms/OrdersFactory", "jms/OrdersXAFactory", "jms/PartnerFactory", "jms/LegacyFactory",
            "weblogic.jms.ConnectionFactory", "weblogic.jms.XAConnectionFactory"),
            Dialogs.list(Mode.JMSConnectionFactory, Dialogs.PROJECT).items);
  }

  @Test
  public void jmsPathsFanOutSkipMissingAttributesAndKeepNullsOfDomainModules() throws Throwable {
    // In the first system module, a queue with an empty name gives "<null>" and a queue without
    // the attribute is skipped. The empty name in the interop module adds nothing, which leaves
    // four entries.
    File domain = Files.createTempFile("rules", ".xml").toFile();
    Files.writeString(domain.toPath(), "<domain>"
            + "<JMSSystemResources><JMSResource><Queues JNDIName=''/><Queues/><Queues JNDIName='jms/a'/></JMSResource></JMSSystemResources>"
            + "<JMSSystemResources><JMSResource><Queues JNDIName='jms/b'/></JMSResource></JMSSystemResources>"
            + "<JMSInteropModules><JMSResource><Queues JNDIName=''/><Queues JNDIName='jms/c'/></JMSResource></JMSInteropModules>"
            + "</domain>");
    started(domain);
    assertEquals(asList("<null>", "jms/a", "jms/b", "jms/c"), Dialogs.list(Mode.JMSQueue, Dialogs.PROJECT).items);
  }

  @Test
  public void aWrongPasswordShowsAsThePageError() throws Throwable {
    // The password is changed only after the server has started, so the listing fails with an
    // error and no items.
    IServerWorkingCopy server = started(ORDERS).createWorkingCopy();
    ((ServerWorkingCopy) server).setAttribute(WeblogicServer.PASSWORD, "wrong");
    server.save(true, null);
    Dialogs.Listing listing = Dialogs.list(Mode.DB, Dialogs.PROJECT);
    assertNotNull(listing.error);
    assertTrue(listing.items.isEmpty());
  }
}
