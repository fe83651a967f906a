package com.bea.workshop.common.util.wtp;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;

public class WtpProjectUtil {
    private static final String EAR_FACET = "jst.ear";

    /**
     * True for a project with the EAR facet; a project that is not faceted, or cannot be read, is
     * none.
     */
    public static boolean isEarProject(IProject project) {
        try {
            IFacetedProject faceted = ProjectFacetsManager.create(project);
            return faceted != null && faceted.hasProjectFacet(ProjectFacetsManager.getProjectFacet(EAR_FACET));
        } catch (CoreException e) {
            return false;
        }
    }
}
