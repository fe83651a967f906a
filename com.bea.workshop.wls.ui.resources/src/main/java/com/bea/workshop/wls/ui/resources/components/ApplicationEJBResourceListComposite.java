package com.bea.workshop.wls.ui.resources.components;

import com.bea.workshop.wls.ui.resources.model.ApplicationEJBServerResourceModel;

import org.eclipse.swt.widgets.Composite;

/**
 * Lists the EJBs of the workspace's EJB projects that share the model's project's EARs; no server
 * is needed.
 */
public class ApplicationEJBResourceListComposite extends ResourceListComposite {
    public ApplicationEJBResourceListComposite(Composite parent, int style, ApplicationEJBServerResourceModel model) {
        super(parent, style, model);
    }
}
