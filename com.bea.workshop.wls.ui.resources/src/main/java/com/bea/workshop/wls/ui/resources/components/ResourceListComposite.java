package com.bea.workshop.wls.ui.resources.components;

import com.bea.workshop.wls.core.server.internal.WeblogicServer;
import com.bea.workshop.wls.ui.resources.common.IBasicServerResource;
import com.bea.workshop.wls.ui.resources.model.IServerResourceModel;
import com.bea.workshop.wls.ui.resources.model.ResourceModelException;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.List;

/**
 * A list of the resources a resource model gives, shown by their text.
 */
public class ResourceListComposite extends Composite {
    private final IServerResourceModel<? extends IBasicServerResource> fModel;
    private final List fList;
    private IBasicServerResource[] fResources = new IBasicServerResource[0];
    private IBasicServerResource fSelection;

    public ResourceListComposite(Composite parent, int style, IServerResourceModel<? extends IBasicServerResource> model) {
        super(parent, style);
        fModel = model;
        setLayout(new FillLayout());
        fList = new List(this, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL);
        fList.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                int index = fList.getSelectionIndex();
                fSelection = index < 0 ? null : fResources[index];
            }
        });
    }

    public List getSWTList() {
        return fList;
    }

    /**
     * The resource last selected in the list, or null; kept once the list is disposed, so it can be
     * read after the dialog has closed.
     */
    public IBasicServerResource getSelectedResource() {
        return fSelection;
    }

    /**
     * Lists the resources of the server, read in a forked thread of the context with progress. A
     * failure is thrown as it came, leaving the list empty.
     */
    public void loadData(final WeblogicServer server, IRunnableContext context) throws Exception {
        fList.removeAll();
        fResources = new IBasicServerResource[0];
        fSelection = null;
        final IBasicServerResource[][] resources = new IBasicServerResource[1][];
        try {
            context.run(true, false, new IRunnableWithProgress() {
                public void run(IProgressMonitor monitor) throws InvocationTargetException {
                    monitor.beginTask("", IProgressMonitor.UNKNOWN);
                    try {
                        resources[0] = readResources(server);
                    } catch (ResourceModelException e) {
                        throw new InvocationTargetException(e);
                    } finally {
                        monitor.done();
                    }
                }
            });
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        }
        if (resources[0] != null) {
            fResources = resources[0];
            for (IBasicServerResource resource : fResources)
                fList.add(resource.toString());
        }
    }

    /**
     * Reads the model's resources; runs outside the UI thread.
     */
    protected IBasicServerResource[] readResources(WeblogicServer server) throws ResourceModelException {
        return fModel.getResources();
    }
}
