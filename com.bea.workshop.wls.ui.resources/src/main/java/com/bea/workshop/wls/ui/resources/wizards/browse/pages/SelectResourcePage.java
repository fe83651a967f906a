/*
 * Shows a list of server resources of the wizard's Mode and reports the one selected.
 * createControl picks a list composite and model for the mode. setVisible then loads that list
 * from the server the wizard currently selects, reloading only when that server differs from the
 * last one loaded. The page becomes complete once the list has a selection, and a double-click
 * closes the enclosing dialog. getSelectedResource reads straight from the composite, so it
 * requires createControl to have run.
 */
package com.bea.workshop.wls.ui.resources.wizards.browse.pages;

import com.bea.workshop.common.util.ResourceLoader;
import com.bea.workshop.wls.core.server.internal.WeblogicServer;
import com.bea.workshop.wls.ui.resources.common.IBasicServerResource;
import com.bea.workshop.wls.ui.resources.components.ApplicationEJBResourceListComposite;
import com.bea.workshop.wls.ui.resources.components.ConnectedResourceListComposite;
import com.bea.workshop.wls.ui.resources.components.ResourceListComposite;
import com.bea.workshop.wls.ui.resources.components.ServerEJBResourceListComposite;
import com.bea.workshop.wls.ui.resources.model.ApplicationEJBServerResourceModel;
import com.bea.workshop.wls.ui.resources.model.DataSourceServerResourceModel;
import com.bea.workshop.wls.ui.resources.model.JMSConnectionFactoryServerResourceModel;
import com.bea.workshop.wls.ui.resources.model.JMSQueueAndTopicServerResourceModel;
import com.bea.workshop.wls.ui.resources.model.JMSQueueServerResourceModel;
import com.bea.workshop.wls.ui.resources.model.JMSTopicServerResourceModel;
import com.bea.workshop.wls.ui.resources.model.ServerEJBServerResourceModel;
import com.bea.workshop.wls.ui.resources.wizards.browse.BrowseServerResourcesWizard;
import com.bea.workshop.wls.ui.resources.wizards.browse.BrowseServerResourcesWizardDialog;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class SelectResourcePage extends WizardPage {
  private static ResourceLoader _resourceLoader =
          new ResourceLoader(SelectResourcePage.class);

  private BrowseServerResourcesWizard.Mode _mode;
  private ResourceListComposite _comp;
  private WeblogicServer _cachedSelectedServer;

  /**
   * All seven modes map to one of four descriptions, and the four JMS modes share one. The page
   * starts incomplete, and only the list's selection listener changes that.
   */
  public SelectResourcePage(BrowseServerResourcesWizard.Mode mode) {
    super("");
    _mode = mode;

    if (_mode == BrowseServerResourcesWizard.Mode.ApplicationEJB) {
      setDescription(_resourceLoader.resource("title-app-ejb"));
    } else if (_mode == BrowseServerResourcesWizard.Mode.ServerEJB) {
      setDescription(_resourceLoader.resource("title-server-ejb"));
    } else if (_mode == BrowseServerResourcesWizard.Mode.JMSConnectionFactory ||
            _mode == BrowseServerResourcesWizard.Mode.JMSQueue ||
            _mode == BrowseServerResourcesWizard.Mode.JMSQueueAndTopic ||
            _mode == BrowseServerResourcesWizard.Mode.JMSTopic) {
      setDescription(_resourceLoader.resource("title-jms"));
    } else if (_mode == BrowseServerResourcesWizard.Mode.DB) {
      setDescription(_resourceLoader.resource("title-jdbc"));
    }


    _mode = mode;
    setPageComplete(false);
  }

  /**
   * Loading runs each time the page is shown, once the wizard's server choice is known.
   * ApplicationEJB always reloads with a null server. Other modes compare servers by identity:
   * coming back to this page with the same server keeps the list, and picking a different one
   * reloads it. Any exception becomes the page's error message, and the page is still shown.
   */
  @Override
  public void setVisible(boolean b) {
    if (b) {
      try {
        WeblogicServer currentSelectedServer =
                ((BrowseServerResourcesWizard) getWizard()).getSelectedServer();

        if (_mode == BrowseServerResourcesWizard.Mode.ApplicationEJB) {
          // _comp is set in createControl, which runs when the dialog's create() builds the page
          // controls, before the page is shown.
          _comp.loadData(null, getWizard().getContainer());
        } else if (currentSelectedServer == _cachedSelectedServer) {
          // do nothing
        } else {
          _cachedSelectedServer = currentSelectedServer;
          _comp.loadData(_cachedSelectedServer, getWizard().getContainer());
        }
      } catch (Exception e) {
        String msg = "An unexpected error occured." + e.getMessage();
        setErrorMessage(msg);
      }
    }

    // Called both when showing and when hiding; only showing triggers a load.
    super.setVisible(b);
  }

  public void createControl(Composite parent) {
    Composite composite = new Composite(parent, SWT.NONE);
    GridLayout layout = new GridLayout(1, false);
    composite.setLayout(layout);


    // DB and every JMS mode share ConnectedResourceListComposite, each with a different model,
    // while the two EJB modes get their own composites. ApplicationEJB's model is bound to the
    // wizard's project instead of a server.
    if (_mode == BrowseServerResourcesWizard.Mode.DB) {
      _comp = new ConnectedResourceListComposite(composite, SWT.NONE,
              new DataSourceServerResourceModel());
    } else if (_mode == BrowseServerResourcesWizard.Mode.ServerEJB) {
      _comp = new ServerEJBResourceListComposite(composite, SWT.NONE,
              new ServerEJBServerResourceModel());
    } else if (_mode == BrowseServerResourcesWizard.Mode.ApplicationEJB) {
      ApplicationEJBServerResourceModel model =
              new ApplicationEJBServerResourceModel();
      model.setProject(((BrowseServerResourcesWizard)
              getWizard()).getJavaProject().getProject());

      _comp =
              new ApplicationEJBResourceListComposite(composite, SWT.NONE,
                      model);
    } else if (_mode == BrowseServerResourcesWizard.Mode.JMSQueue) {
      _comp = new ConnectedResourceListComposite(composite, SWT.NONE,
              new JMSQueueServerResourceModel());
    } else if (_mode == BrowseServerResourcesWizard.Mode.JMSTopic) {
      _comp = new ConnectedResourceListComposite(composite, SWT.NONE,
              new JMSTopicServerResourceModel());
    } else if (_mode ==
            BrowseServerResourcesWizard.Mode.JMSQueueAndTopic) {
      _comp = new ConnectedResourceListComposite(composite, SWT.NONE,
              new JMSQueueAndTopicServerResourceModel());
    } else if (_mode ==
            BrowseServerResourcesWizard.Mode.JMSConnectionFactory) {
      _comp = new ConnectedResourceListComposite(composite, SWT.NONE,
              new JMSConnectionFactoryServerResourceModel());
    }

    // _comp is non-null here because every Mode value has a branch above.
    _comp.setLayoutData(new GridData(GridData.FILL_BOTH));

    // Completion follows the selection, so with nothing selected Finish stays disabled. A default
    // selection, such as Enter, is handled the same way.
    _comp.getSWTList().addSelectionListener(new SelectionListener() {
      public void widgetSelected(SelectionEvent e) {
        setPageComplete(_comp.getSelectedResource() != null);
      }

      public void widgetDefaultSelected(SelectionEvent e) {
        widgetSelected(e);
      }
    });

    _comp.getSWTList().addMouseListener(new MouseAdapter() {
      // A double-click closes the dialog directly rather than through Finish. The assert checks
      // the container type only when assertions are enabled.
      public void mouseDoubleClick(MouseEvent e) {
        assert (getWizard().getContainer() instanceof BrowseServerResourcesWizardDialog);
        ((BrowseServerResourcesWizardDialog) getWizard().getContainer()).close();
      }
    });

    setControl(composite);
  }

  /**
   * Returns whatever the composite reports; the wizard reads this after the dialog closes.
   */
  public IBasicServerResource getSelectedResource() {
    return _comp.getSelectedResource();
  }


}
