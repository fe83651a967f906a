/*
 * Lets the user pick one WebLogic server from a list supplied by the caller and, before moving on,
 * makes sure that server is running. ServerComposite shows the servers in a tree grouped by host,
 * vendor or version, and keeps the chosen server. It reports each choice back to the page, which
 * marks itself complete once a server is chosen. ServerTreeContentProvider builds the tree from
 * the page's server list each time a provider is created. When the wizard asks for the next page,
 * the user is asked to start a stopped server, and a start job chained to a publish job runs under
 * a cancelable progress monitor. A polling thread watches that monitor, and the page advances only
 * if the server ends up started.
 */
package com.bea.workshop.wls.ui.resources.wizards.browse.pages;

import com.bea.workshop.common.util.ResourceLoader;
import com.bea.workshop.common.util.logging.LoggingService;
import com.bea.workshop.wls.core.server.internal.WeblogicServer;
import com.bea.workshop.wls.ui.resources.WLSResourcesPlugin;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.wst.server.core.IRuntimeType;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.IServerType;
import org.eclipse.wst.server.core.internal.PublishServerJob;
import org.eclipse.wst.server.core.internal.StartServerJob;
import org.eclipse.wst.server.ui.internal.ImageResource;
import org.eclipse.wst.server.ui.internal.Messages;
import org.eclipse.wst.server.ui.internal.viewers.AbstractTreeComposite;
import org.eclipse.wst.server.ui.internal.viewers.AbstractTreeLabelProvider;

public class SelectServerPage extends WizardPage
{
  /**
   * Static so that TITLE can be read from it during class initialisation; it also supplies the
   * dialog and progress strings used further down.
   */
  private static ResourceLoader _resourceLoader = new ResourceLoader(SelectServerPage.class);
  public static final String TITLE = _resourceLoader.resource("title");
  
  /**
   * Read by every ServerTreeContentProvider when it fills its tree; a null list gives an empty
   * tree rather than an error.
   */
  private List<WeblogicServer> _supportedServers;
  private ServerComposite _serverComposite ;
  
  public SelectServerPage(List<WeblogicServer> supportedServers)
  {
    // The same localized title serves as both the page name and the page title, with no image.
    super(TITLE, TITLE, null);

    _supportedServers = supportedServers;

    // Starts incomplete so the wizard cannot advance until a server has been selected.
    setPageComplete(false);
  }
  
  @Override
  public void createControl(Composite parent)
  {
    Composite composite = new Composite(parent, SWT.NONE);
    composite.setLayout(new GridLayout(1, false));

    // The composite calls this only when a WeblogicServer node is selected. Selecting a grouping
    // node afterwards does not call it, so the page stays complete with the last server chosen.
    _serverComposite = new ServerComposite(composite, SWT.NONE, new ServerSelectionListener()
    {
      @Override
      public void serverSelected(WeblogicServer selectedServer)
      {
        setPageComplete(selectedServer != null);
      }
    });
    _serverComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
    setControl(composite);
  }
  /**
   * The page's control is the outer composite, so the server composite is shown here, which
   * applies its initial selection.
   */
  @Override
  public void setVisible(boolean visible)
  {
    super.setVisible(visible);
    _serverComposite.setVisible(visible);
  }

  /**
   * Returns null until a server has been selected, and needs createControl to have run first.
   */
  public WeblogicServer getServer()
  {
    return _serverComposite.getSelectedServer();
  }
 
  private interface ServerSelectionListener
  {
    public void serverSelected(WeblogicServer selectedServer);
  }
  
  private class ServerComposite extends AbstractTreeComposite 
  {
    /**
     * The last server selected in the tree; selecting a group node later leaves it unchanged.
     */
    protected WeblogicServer selection;
    protected ServerSelectionListener listener;
    protected ServerTreeContentProvider contentProvider;
    
    /**
     * Cleared the first time the composite is shown, so the provider's initial selection is
     * applied only once.
     */
    protected boolean initialSelection = true;
    
    /**
     * Remembers the current grouping so that refreshAll rebuilds the tree with the same style.
     */
    protected byte viewOption;
    
    protected String launchMode;
    
    protected boolean includeIncompatibleVersions;

      public ServerComposite(Composite parent, int style, ServerSelectionListener listener)
      {
        super(parent, style);
        this.listener = listener;
        // Host grouping is the starting view, and viewOption is set to match it.
        contentProvider = new ServerTreeContentProvider(ServerTreeContentProvider.STYLE_HOST);
        viewOption = ServerTreeContentProvider.STYLE_HOST;
        treeViewer.setContentProvider(contentProvider);
        treeViewer.setLabelProvider(new ServerTreeLabelProvider());
        // The input is only a sentinel; the content provider ignores it and returns the elements
        // it built in its constructor.
        treeViewer.setInput(ServerTreeContentProvider.ROOT);
        // Level 2 opens every group node, so the servers under each group are visible at once.
        treeViewer.expandToLevel(2);
        
        // add listener
        treeViewer.addSelectionChangedListener(new ISelectionChangedListener()
        {
          public void selectionChanged(SelectionChangedEvent event) 
          {
            Object object = getSelection(event.getSelection());
            
            if (object instanceof WeblogicServer) 
            {
              selection = (WeblogicServer) object;
              // The description shown is that of the runtime type behind the selected server's
              // type.
              setDescription(selection.getServer().getServerType().getRuntimeType().getDescription());
              
              if (listener != null)
                listener.serverSelected(selection);
            } 
            else 
            {
              setDescription("");
            }
          }
        });
      }
      public void setVisible(boolean visible)
      {
        super.setVisible(visible);
        // JFace's setSelection fires the selection listener, so showing the page with an initial
        // server also sets selection and completes the page.
        if (visible && initialSelection) 
        {
          initialSelection = false;
          if (contentProvider.getInitialSelection() != null)
            treeViewer.setSelection(new StructuredSelection(contentProvider.getInitialSelection()), true);
        }
      }

      public void refreshAll()
      {
        ISelection sel = treeViewer.getSelection();
        // A new provider runs fillTree again, so changes in the server list appear; the old
        // selection is then re-applied to the new tree.
        contentProvider = new ServerTreeContentProvider(viewOption);
        treeViewer.setContentProvider(contentProvider);
        treeViewer.setSelection(sel);
      }

      protected String getDescriptionLabel()
      {
        // to override super
        return null;
      }
      
      protected String getTitleLabel()
      {
          return Messages.wizNewServerSelectExisting;
      }

      
      protected String[] getComboOptions()
      {
        // Listed in the same order as the style constants 0 to 3: flat, host, vendor, version.
        return new String[] {
            Messages.name,
            Messages.host,
            Messages.vendor,
            Messages.version
        };
      }
      
      protected void viewOptionSelected(byte option)
      {
        // The selection is captured before the content provider is swapped, so the same server
        // stays selected under the new grouping.
        ISelection sel = treeViewer.getSelection();
        viewOption = option;
        contentProvider = new ServerTreeContentProvider(option);
        treeViewer.setContentProvider(contentProvider);
        treeViewer.setSelection(sel);
      }

      public WeblogicServer getSelectedServer()
      {
         return selection;
      }
      
      public void setSelection(WeblogicServer server)
      {
          // Revealing the server expands its group, and the selection listener then updates
          // selection and the page state.
          treeViewer.setSelection(new StructuredSelection(server), true);
      }

  }
  
  protected class ServerTreeContentProvider implements ITreeContentProvider
      {
          
        /**
         * With this style there is no grouping: the provider reports no children, no parents and
         * nothing to expand.
         */
        private static final byte STYLE_FLAT = 0;

        public final static String ROOT = "root";
        
          protected byte style;
          
          /**
           * The server with the highest order seen so far; clean resets the order to -1000 so the
           * first server always beats it.
           */
          protected Object initialSelection;
          protected int initialSelectionOrder;
          
          
          public final static byte STYLE_HOST = 1;
          public final static byte STYLE_VENDOR = 2;
          public final static byte STYLE_VERSION = 3;
          
          
          protected Object[] elements;
          

              /**
               * A group node: its label text and the servers placed under it.
               */
              public class TreeElement {
                  public String text;
                  public List contents;
              }
              
              /**
               * elementToParentMap maps each server to its group node; textMap maps a group key to
               * its node so that each key gets only one node.
               */
              protected Map elementToParentMap = new HashMap(2);
              protected Map textMap = new HashMap(2);
              
              
              public ServerTreeContentProvider(byte style) {
                  this.style = style;
                  fillTree();
              }
              
              protected void clean() {
                  elements = null;
                  elementToParentMap = new HashMap(2);
                  textMap = new HashMap(2);
                  
                  initialSelection = null;
                  initialSelectionOrder = -1000;
              }
              /**
               * Returns the node already registered for this text, or creates one, registers it
               * and appends it to the top-level list. For example, two servers on host "localhost"
               * share one node whose contents hold both.
               */
              protected TreeElement getOrCreate(List list, String text) {
                  try {
                      Object obj = textMap.get(text);
                      if (obj != null)
                          return (TreeElement) obj;
                  } catch (Exception e) {
                      return null;
                  }
                  TreeElement element = new TreeElement();
                  element.text = text;
                  element.contents = new ArrayList();
        
                  textMap.put(text, element);
                  list.add(element);
                  return element;
              }
              
              /**
               * Like the two-argument form, but the node is keyed by id and labelled with text, so
               * two groups can show the same label under different ids.
               */
              protected TreeElement getOrCreate(List list, String id, String text) {
                  try {
                      Object obj = textMap.get(id);
                      if (obj != null)
                          return (TreeElement) obj;
                  } catch (Exception e) {
                      return null;
                  }
                  TreeElement element = new TreeElement();
                  element.text = text;
                  element.contents = new ArrayList();
        
                  textMap.put(id, element);
                  list.add(element);
                  return element;
              }
        
              /**
               * Only servers are keys in the map, so group nodes and unknown objects get null as
               * their parent.
               */
              protected TreeElement getParentImpl(Object element) {
                  try {
                      return (TreeElement) elementToParentMap.get(element);
                  } catch (Exception e) {
                      return null;
                  }
              }
              
              public void dispose() {
                  // do nothing
              }
              
              /**
               * The argument is ignored; the array is the one fillTree built.
               */
              public Object[] getElements(Object element) {
                  return elements;
              }
              
              /**
               * Only group nodes have children; servers are leaves and get null.
               */
              public Object[] getChildren(Object element) {
                  if (style == STYLE_FLAT)
                      return null;
                  
                  if (!(element instanceof TreeElement))
                      return null;
                  
                  TreeElement treeElement = (TreeElement) element;
                  return treeElement.contents.toArray();
              }
              
              public Object getParent(Object element) {
                  if (style == STYLE_FLAT)
                      return null;
                  return getParentImpl(element);
              }
              
              /**
               * True only for a group node that holds at least one server.
               */
              public boolean hasChildren(Object element) {
                  if (style == STYLE_FLAT)
                      return false;
                  Object[] children = getChildren(element);
                  return (children != null && children.length > 0);
              }
              
              public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
                // do nothing  
              } 
              
              public Object getInitialSelection() {
                  return this.initialSelection;
              }
              
              protected void fillTree() {
                  // Resets the maps, the elements and the initial selection, so each fill starts
                  // from nothing.
                  clean();
                  
                  List list = new ArrayList();
                  
                  if (style != STYLE_FLAT) {
                    if(_supportedServers != null)
                    {
                      
                      for (WeblogicServer server : _supportedServers) 
                      {
                          TreeElement te = null;
                          IServerType serverType = server.getServer().getServerType();
                          IRuntimeType rt = serverType.getRuntimeType();
                          
                          // getServerOrder gives 0 for every type, so the first server wins (0 >
                          // -1000) and later ones never replace it, since the test is strictly
                          // greater.
                          int ord = getServerOrder(serverType);
                          if (ord > initialSelectionOrder) {
                              initialSelection = server;
                              initialSelectionOrder = ord;
                          }
                            
                          // Host groups use the host string as key; the vendor and version groups
                          // fall back to the unknown-name label when the server type has no
                          // runtime type.
                          if (style == STYLE_HOST) {
                              te = getOrCreate(list, server.getServer().getHost());
                          } else if (style == STYLE_VERSION) {
                              String ver = Messages.elementUnknownName;
                              if (rt != null)
                                  ver = rt.getVersion();
                              te = getOrCreate(list, ver);
                          } else if (style == STYLE_VENDOR) {
                              String vendor = Messages.elementUnknownName;
                              if (rt != null)
                                  vendor = rt.getVendor();
                              te = getOrCreate(list, vendor);
                          }
                          // Adding the server to its group and recording the group as its parent
                          // lets getChildren and getParent answer both ways.
                          te.contents.add(server);
                          elementToParentMap.put(server, te); 
                      }                     
                    }
                  }
                  else
                  {
                    if(_supportedServers != null)
                    {
                      for (WeblogicServer server : _supportedServers) 
                      { 
                          IServerType serverType = server.getServer().getServerType();
                             
                          list.add(server);
                          
                          int ord = getServerOrder(serverType);
                          if (ord > initialSelectionOrder) {
                              initialSelection = server;
                              initialSelectionOrder = ord;
                          }
                      }
                    }
                  }

                  // The top-level elements are group nodes, or the servers themselves in flat
                  // style.
                  elements = list.toArray();
              }
              
              private int getServerOrder(IServerType serverType)
              {
                return 0;
              }
          }
  
  private class ServerTreeLabelProvider extends AbstractTreeLabelProvider
{

  public ServerTreeLabelProvider() 
    {
       // do nothing
    }
    
    public Image getImageImpl(Object element) {
        if (element instanceof WeblogicServer)
        {
            WeblogicServer server = (WeblogicServer) element;
            // The image is looked up by the server type id.
            return ImageResource.getImage(server.getServer().getServerType().getId());
        }
        return null;
    }
    
    public String getTextImpl(Object element) {
        // A group node shows its key text; anything else is expected to be a WeblogicServer and
        // shows the server's name.
        if (element instanceof ServerTreeContentProvider.TreeElement){
          return ((ServerTreeContentProvider.TreeElement) element).text;
        }
        assert (element instanceof WeblogicServer);
        WeblogicServer server = (WeblogicServer) element;
        return server.getServer().getName();
    }
}  
  
  
  
  /**
   * Next is enabled once a server is chosen. Unlike the default, this does not call getNextPage,
   * which may ask to start the server; only the Next button does.
   */
  @Override
  public boolean canFlipToNextPage()
  {
    return isPageComplete();
  }

  @Override
  public IWizardPage getNextPage()
  {
    // prompt to start server here
    if (promptAndStartServer(getServer()))
      return super.getNextPage();
    else
      return this;
  }

  private boolean promptAndStartServer(final WeblogicServer server)
  {
    int state = server.getServer().getServerState();
    // A server that is already started needs no prompt and lets the wizard advance straight away.
    if(state != IServer.STATE_STARTED)
    {
      boolean startServer =
        MessageDialog.openQuestion(getWizard().getContainer().getShell(),
          _resourceLoader.resource("start-server"),
          _resourceLoader.resource("start-server-msg"));

      // A one-element array lets the runnable set the outcome; it stays false if the user declines
      // the prompt.
      final boolean[] result = new boolean[1];

      if (startServer)
      {
       
        final PublishServerJob publishJob = new PublishServerJob(server.getServer()); 
         final StartServerJob startServerJob = 
             new StartServerJob(server.getServer(),ILaunchManager.RUN_MODE);
         
        IRunnableWithProgress runnable = new IRunnableWithProgress()
        {
          public void run(IProgressMonitor pm) throws InterruptedException
          {
            PollForCancelThread pollThread = null;

            // The total is UNKNOWN because the length of the start is not known in advance.
            pm.beginTask(_resourceLoader.resource("starting", server.getServer().getName()), IProgressMonitor.UNKNOWN);
            try
            {
              // The publish job is chained before scheduling, so that publishing follows the
              // start.
              startServerJob.setNextJob(publishJob);
              startServerJob.schedule();
              // This thread blocks in join, so a separate thread watches the monitor to carry a
              // cancel request through to the jobs.
              pollThread = new PollForCancelThread(pm, startServerJob, publishJob);
              pollThread.start();
              startServerJob.join();
              // The publish job is waited for only when the start job is no longer waiting,
              // sleeping or running after its join.
              if(startServerJob.getState() == Job.NONE)
              {
                publishJob.join();
              }
            }
            finally
            {
              // In finally, so the polling thread ends even when a join is interrupted.
              pollThread.stopPolling();
            }

            // Success is judged by the server's state after the jobs, not by the jobs' results.
            if (server.getServer().getServerState() == IServer.STATE_STARTED)
              result[0] = true;

        
            pm.done();
          }
        };

        try
        {
          // fork=true runs the runnable off the UI thread, and cancelable=true turns on the cancel
          // button that the polling thread reacts to.
          getWizard().getContainer().run(true,true, runnable);
        }
        catch (InvocationTargetException e)
        {
          // Failures are logged and count as the server not having started, which keeps the wizard
          // on this page.
          LoggingService.logFatal(WLSResourcesPlugin.getDefault(), e);
          result[0] = false;
        }
        catch (InterruptedException e)
        {
          LoggingService.logFatal(WLSResourcesPlugin.getDefault(), e);
          result[0] = false;
        }

      }
      return result[0];
    }
    else
    {
      return true;
    }
  }
  
  
  
  
  private class PollForCancelThread extends Thread
  {
    /**
     * Volatile so the loop sees stopPolling when it is called from the thread running the
     * runnable.
     */
    private volatile boolean _polling = true;

    private IProgressMonitor _monitor;
    private PublishServerJob _publishJob;
    private StartServerJob _startJob;

    public PollForCancelThread(IProgressMonitor monitor, StartServerJob start, PublishServerJob publish)
    {
      assert (monitor != null);
      assert(start != null);
      assert(publish != null);

      _monitor = monitor;
      _publishJob = publish;
      _startJob = start;
    }

    public void run()
    {
      while (_polling)
      {
        try
        {
          // Checks every 250 ms, so the loop ends at most about that long after stopPolling. An
          // interrupt only shortens one wait.
          Thread.sleep(250);
        }
        catch (InterruptedException e)
        {
        }
        // While the monitor stays canceled, every pass renames the task and cancels both jobs
        // again.
        if (_monitor.isCanceled())
        {
          _monitor.setTaskName(_resourceLoader.resource("canceling"));
          _startJob.cancel();
          _publishJob.cancel();
        }
      }
    }

    public void stopPolling()
    {
      _polling = false;
    }
  }
}
