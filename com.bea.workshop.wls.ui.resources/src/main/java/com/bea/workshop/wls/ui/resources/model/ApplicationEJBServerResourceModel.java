/*
 * Finds EJBGen-annotated bean classes in the EJB projects that share the EARs of a chosen project,
 * and turns each bean into EJB resource entries. getResources calls createResources twice, first
 * with the entity annotation and then with the session annotation, and both calls append to one
 * list. setProject must be called first. createResources then picks the candidate EJB projects and
 * reads each one's deployment descriptor into a map from bean class name to interface names. Next
 * it searches those projects for uses of the annotation and parses each matched type's file with
 * the shared parser. Each bean can produce up to two resources per enabled home.
 */
package com.bea.workshop.wls.ui.resources.model;

import com.bea.workshop.common.ast.JDTUtil;
import com.bea.workshop.common.util.wtp.WtpProjectUtil;
import com.bea.workshop.wls.ui.resources.common.IEJBServerResource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.ITypeHierarchy;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.AbstractTypeDeclaration;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.MemberValuePair;
import org.eclipse.jdt.core.dom.NormalAnnotation;
import org.eclipse.jdt.core.dom.PackageDeclaration;
import org.eclipse.jdt.core.dom.QualifiedName;
import org.eclipse.jdt.core.dom.StringLiteral;
import org.eclipse.jdt.core.search.IJavaSearchConstants;
import org.eclipse.jdt.core.search.IJavaSearchScope;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jdt.core.search.SearchMatch;
import org.eclipse.jdt.core.search.SearchParticipant;
import org.eclipse.jdt.core.search.SearchPattern;
import org.eclipse.jdt.core.search.SearchRequestor;
import org.eclipse.jst.j2ee.ejb.EnterpriseBean;
import org.eclipse.jst.j2ee.ejb.componentcore.util.EJBArtifactEdit;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.IProjectFacet;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;

public class ApplicationEJBServerResourceModel implements IServerResourceModel<IEJBServerResource>
{
    /**
     * Fully qualified names. getResources passes the first two as annotationType. The others are
     * read from, or checked on, each matched type.
     */
    private static final String ENTITY_ANNOTATION = "weblogic.ejbgen.Entity";
    private static final String SESSION_ANNOTATION = "weblogic.ejbgen.Session";
    private static final String JNDI_NAME_ANNOTATION = "weblogic.ejbgen.JndiName";
    private static final String FILE_GENERATION_ANNOTATION = "weblogic.ejbgen.FileGeneration";
    private static final String ENTITY_BEAN_INTERFACE = "javax.ejb.EntityBean";
    private static final String SESSION_BEAN_INTERFACE = "javax.ejb.SessionBean";

    /**
     * One parser is shared by every createResources call, and its source and settings are set
     * again for each matched type.
     */
    private ASTParser fParser = ASTParser.newParser(AST.JLS3);
    /**
     * The project whose EARs define the search. createResources adds nothing while this is null.
     */
    private IProject fProject;

    /**
     * Collects the projects that reference the given one and that WtpProjectUtil reports as EARs,
     * in getReferencingProjects order. The result is an empty array when there are none.
     */
    public IProject[] getEARsForProject(IProject project)
    {
        List<IProject> ears =new ArrayList<IProject>();
        for ( IProject referencingProject : project.getReferencingProjects() )
        {
            if ( WtpProjectUtil.isEarProject(referencingProject) )
            {
                ears.add(referencingProject);
            }
        }
        return ears.toArray(new IProject[ears.size()]);
    }

    public void setProject(IProject project)
    {
        fProject = project;
    }

    /**
     * Interface names for one bean, as the EJB deployment descriptor returns them. createResources
     * keys these entries by the bean's class name.
     */
    private static class EJBDescriptorEntry
    {
        public String remoteInterfaceName;
        public String remoteHomeName;
        public String localInterfaceName;
        public String localHomeName;
    }

    /**
     * Keeps every match the search engine reports, in report order, so createResources can process
     * them after search returns.
     */
    private static class ListSearchRequestor extends SearchRequestor
    {
        private List<SearchMatch> fResults = new ArrayList<SearchMatch>();

        @Override
        public void acceptSearchMatch( SearchMatch match ) throws CoreException
        {
            fResults.add(match);
        }

        public List<? extends SearchMatch> getResults()
        {
            return fResults;
        }

        public boolean hasResults()
        {
            return !fResults.isEmpty();
        }
    }

    /**
     * How a FileGeneration member must print, through QualifiedName.toString, for localHome or
     * remoteHome to count as enabled. Any other qualified name counts as off.
     */
    private static final String TRUE_Q_NAME = "Constants.Bool.TRUE";

    /**
     * Appends resources for each top-level type in the chosen EJB projects whose annotationType
     * annotation has an ejbName. Because resources is supplied by the caller, it can collect
     * results across several annotation types. Nothing is added when no project is set or the
     * project has no EAR.
     */
    @SuppressWarnings("unchecked")
    public void createResources(String annotationType, List<IEJBServerResource> resources) throws ResourceModelException
    {
        // With assertions disabled, a missing project is not reported and the list is simply left
        // unchanged.
        if ( fProject == null )
        {
            assert false : "A project must be set before requesting resources";
            return;
        }
        List<IProject> searchableProjects = new ArrayList<IProject>();

        IProject[] ears = getEARsForProject(fProject);
        // Without an EAR there are no sibling EJB projects to search.
        if ( ears.length == 0 )
        {
            return;
        }

        try
        {
            // Only projects referenced by the first EAR are candidates. A project that only a
            // later EAR references is never considered.
            for ( IProject referencedProject : ears[0].getReferencedProjects() )
            {
                //only consider ejb projects that have all the EARs referencing this project.
                if ( hasAllEARS(referencedProject, ears) )
                {
                    if ( isEJBProject(referencedProject) )
                    {
                        searchableProjects.add(referencedProject);
                    }
                }
            }
        }
        catch ( CoreException e )
        {
            throw new ResourceModelException("Search failed", e);
        }

        // javaProjects is filled in step with searchableProjects, so index i names the same
        // project in both.
        IJavaElement[] javaProjects = new IJavaElement[searchableProjects.size()];
        // Maps a bean class's fully qualified name to its descriptor interfaces. If two beans
        // share a class name, the later one replaces the earlier entry.
        Map<String, EJBDescriptorEntry> descriptors = new HashMap<String, EJBDescriptorEntry>();
        for ( int i = 0; i < searchableProjects.size(); i++ )
        {
            EJBArtifactEdit edit = new EJBArtifactEdit(searchableProjects.get(i), true);
            // Only direct children of the descriptor root that are EnterpriseBean instances are
            // recorded.
            for ( Object object : edit.getDeploymentDescriptorRoot().eContents() )
            {
                if ( object instanceof EnterpriseBean )
                {
                    EnterpriseBean bean = (EnterpriseBean)object;
                    EJBDescriptorEntry entry = new EJBDescriptorEntry();
                    entry.remoteHomeName = bean.getHomeInterfaceName();
                    entry.remoteInterfaceName = bean.getRemoteInterfaceName();
                    entry.localHomeName = bean.getLocalHomeInterfaceName();
                    entry.localInterfaceName = bean.getLocalInterfaceName();
                    descriptors.put(bean.getEjbClassName(), entry);
                }
            }
            // The descriptor edit is released before moving on to the next project.
            edit.dispose();
            javaProjects[i] = JavaCore.create(searchableProjects.get(i));
        }
        // The scope covers only the EJB projects chosen above. If none qualified, the array is
        // empty and so is the scope.
        IJavaSearchScope scope = SearchEngine.createJavaSearchScope(javaProjects);
        SearchEngine engine = new SearchEngine();
        ListSearchRequestor annotationResults = new ListSearchRequestor();
        // Exact-match search for references to the annotation type by its full name, e.g.
        // weblogic.ejbgen.Session. Each use of the annotation is reported as a match.
        SearchPattern searchPattern= SearchPattern.createPattern(annotationType, IJavaSearchConstants.ANNOTATION_TYPE,
                              IJavaSearchConstants.REFERENCES, SearchPattern.R_EXACT_MATCH);
        try
        {
            // The monitor is null, and results go into annotationResults before search returns.
            engine.search(searchPattern, new SearchParticipant[] {SearchEngine.getDefaultSearchParticipant()}, scope, annotationResults, null);
        }
        catch ( CoreException e )
        {
            throw new ResourceModelException("Search failed", e);
        }

        List<? extends SearchMatch> results = annotationResults.getResults();

        //compute the set of all types of concern

        Set<IType> matchedTypes = new HashSet<IType>();
        // A set removes duplicates when one type yields several matches. Matches whose element is
        // not a type, such as those on methods or fields, are dropped.
        for ( SearchMatch match : results )
        {
            Object element = match.getElement();
            if (element instanceof IType)
            {
                matchedTypes.add((IType)element);
            }
        }

        // HashSet iteration order is unspecified, so the order of resources across types is not
        // fixed.
        for ( IType type : matchedTypes )
        {
            ICompilationUnit javaFile = type.getCompilationUnit();
            // ASTParser resets its settings after each createAST, so the source and binding
            // resolution must be set again before every parse.
            fParser.setSource(javaFile);
            fParser.setResolveBindings(true);
            CompilationUnit wholeFile = (CompilationUnit)fParser.createAST(null);
            // Every top-level type in the file is examined, not only the matched one. A file
            // holding two annotated beans therefore yields resources for both.
            List<AbstractTypeDeclaration> types = wholeFile.types();
            for ( int i = 0; i < types.size(); i++ )
            {
                AbstractTypeDeclaration testType = types.get(i);
                // If the annotation is absent, getValueMapForAnnotation receives null and returns
                // an empty map. ejbName is then null and the type is skipped.
                NormalAnnotation beanAnnotation = (NormalAnnotation)JDTUtil.getAnnotation(annotationType, testType);
                Map<String, Expression> entityMap = getValueMapForAnnotation(beanAnnotation);
                String ejbName = getLiteralValue(entityMap.get("ejbName"));
                // A type without an ejbName, such as a helper class beside the bean, is skipped.
                if ( ejbName == null )
                {
                    //need at least an ejb name for this one
                    continue;
                }

                PackageDeclaration pkg = wholeFile.getPackage();
                // Builds the class name in the form the descriptor map uses. For example, package
                // pkg.beans with type FooBean gives pkg.beans.FooBean, and the default package
                // gives just FooBean.
                String pkgName = pkg != null ? pkg.getName().getFullyQualifiedName() + "." : "";
                String ejbType = pkgName + testType.getName();
                // With no descriptor entry, all four interface names stay null. Both branches
                // below need a home name, so such a type adds no resource.
                EJBDescriptorEntry entry = descriptors.get(ejbType);
                String remoteHomeName = null;
                String remoteClassName = null;
                String localHomeName = null;
                String localClassName = null;
                if ( entry != null )
                {
                    remoteHomeName = entry.remoteHomeName;
                    remoteClassName = entry.remoteInterfaceName;
                    localHomeName = entry.localHomeName;
                    localClassName = entry.localInterfaceName;
                }

                NormalAnnotation fileGenAnnotation = (NormalAnnotation)JDTUtil.getAnnotation(FILE_GENERATION_ANNOTATION, testType);
                Map<String, Expression> fileGenMap = getValueMapForAnnotation(fileGenAnnotation);

                NormalAnnotation jndiNameAnnotation = (NormalAnnotation)JDTUtil.getAnnotation(JNDI_NAME_ANNOTATION, testType);
                Map<String, Expression> jndiNameMap = getValueMapForAnnotation(jndiNameAnnotation);
                String localJndi = getLiteralValue(jndiNameMap.get("local"));
                String remoteJndi = getLiteralValue(jndiNameMap.get("remote"));

                // A FileGeneration member that is absent leaves its flag false.
                QualifiedName isLocalHomeQName = (QualifiedName)fileGenMap.get("localHome");
                boolean isLocalHome = isLocalHomeQName != null && TRUE_Q_NAME.equals(isLocalHomeQName.toString());

                QualifiedName isRemoteHomeQName = (QualifiedName)fileGenMap.get("remoteHome");
                boolean isRemoteHome = isRemoteHomeQName != null && TRUE_Q_NAME.equals(isRemoteHomeQName.toString());

                // The jar name is the owning project's name plus .jar, e.g. project beans gives
                // beans.jar.
                String jarName = type.getJavaProject().getProject().getName() + ".jar";
                boolean isSessionBean = false;
                boolean isEntityBean = false;
                try
                {
                    // Both checks use the type's supertype hierarchy, so interfaces reached
                    // indirectly also count.
                    isSessionBean = implementsInterface(type, SESSION_BEAN_INTERFACE);
                    isEntityBean = implementsInterface(type, ENTITY_BEAN_INTERFACE);
                }
                catch ( JavaModelException e )
                {
                    throw new ResourceModelException("Failed to look up bean type", e);
                }

                // For an enabled local home with a known name, a JNDI-lookup resource is added
                // only when a local JNDI name is set, and an ejb-link resource is always added.
                // For example, localHome true with a local JNDI name and remoteHome false gives
                // two resources.
                if ( isLocalHome && localHomeName != null)
                {
                    if ( localJndi != null )
                    {
                        resources.add(createResource(ejbName, localHomeName, remoteHomeName, localClassName, remoteClassName,
                            localJndi, remoteJndi, jarName, false, IEJBServerResource.LookupType.JNDI_TYPE, isSessionBean, isEntityBean));
                    }
                    resources.add(createResource(ejbName, localHomeName, remoteHomeName, localClassName, remoteClassName,
                        localJndi, remoteJndi, jarName, false, IEJBServerResource.LookupType.EJB_LINK_TYPE, isSessionBean, isEntityBean));
                }

                // Same rule for the remote side, with remote set to true. A bean with both homes
                // enabled and both JNDI names set yields four resources in all.
                if ( isRemoteHome && remoteHomeName != null)
                {
                    if ( remoteJndi != null )
                    {
                        resources.add(createResource(ejbName, localHomeName, remoteHomeName, localClassName, remoteClassName,
                            localJndi, remoteJndi, jarName, true, IEJBServerResource.LookupType.JNDI_TYPE, isSessionBean, isEntityBean));
                    }
                    resources.add(createResource(ejbName, localHomeName, remoteHomeName, localClassName, remoteClassName,
                        localJndi, remoteJndi, jarName, true, IEJBServerResource.LookupType.EJB_LINK_TYPE, isSessionBean, isEntityBean));
                }
            }
        }
    }

    /**
     * Returns true when the project is faceted and one of its facets has id jst.ejb from the
     * org.eclipse.jst.j2ee.ejb plug-in. A project that is not faceted gives false.
     */
    private boolean isEJBProject( IProject referencedProject ) throws CoreException
    {
        IFacetedProject project = ProjectFacetsManager.create(referencedProject);
        if ( project != null )
        {
            Set<IProjectFacetVersion> facets = project.getProjectFacets();
            for ( IProjectFacetVersion facetVersion : facets )
            {
                IProjectFacet facet = facetVersion.getProjectFacet();
                if ( facet.getId().equals("jst.ejb") &&
                        facet.getPluginId().equals("org.eclipse.jst.j2ee.ejb") )
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true when every EAR referencing the candidate is among ears, compared by workspace
     * path. For example, with ears {A, B}, a candidate in A alone passes, while one in A and C
     * fails.
     */
    private boolean hasAllEARS( IProject referencedProject, IProject[] ears )
    {
        IProject[] referencedEARs = getEARsForProject(referencedProject);
        for ( IProject referencedEAR : referencedEARs )
        {
            boolean hasEAR = false;
            for ( IProject ear : ears )
            {
                if ( referencedEAR.getFullPath().equals(ear.getFullPath() ))
                {
                    hasEAR = true;
                    break;
                }
            }
            if ( !hasEAR )
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Copies every argument onto a new resource. Among the resources made for one bean, only
     * remote and type differ.
     */
    private EJBServerResource createResource( String name, String localHomeName,
        String remoteHomeName, String localClassName, String remoteClassName, String localJndi, String remoteJndi,
        String jarFile, boolean remote, IEJBServerResource.LookupType type, boolean sessionBean, boolean entityBean )
    {
        EJBServerResource resource = new EJBServerResource(name);
        resource.setLocalHome(localHomeName);
        resource.setJndiNameRemote(remoteJndi);
        resource.setRemoteHome(remoteHomeName);
        resource.setRemoteClassName(remoteClassName);
        resource.setLocalClassName(localClassName);
        resource.setJndiNameLocal(localJndi);
        resource.setRemote(remote);
        resource.setType(type);
        resource.setJarFile(jarFile);
        resource.setSessionBean(sessionBean);
        resource.setEntityBean(entityBean);
        return resource;
    }

    /**
     * Entity-bean resources come first, then session-bean resources, all in one array. With
     * assertions disabled, an unset project or a project with no EAR gives an empty array.
     */
    public IEJBServerResource[] getResources() throws ResourceModelException
    {
        List<IEJBServerResource> resources = new ArrayList<IEJBServerResource>();
        createResources(ENTITY_ANNOTATION, resources);
        createResources(SESSION_ANNOTATION, resources);
        return resources.toArray(new IEJBServerResource[resources.size()]);
    }

    /**
     * Null gives null. Otherwise the expression must be a string literal, e.g. ejbName = "Foo"
     * yields Foo without quotes.
     */
    public static String getLiteralValue(Expression expression)
    {
        StringLiteral literal = (StringLiteral)expression;
        return literal != null ? literal.getLiteralValue() : null;
    }

    /**
     * Keys are member names such as ejbName or local, and values are the unevaluated expressions.
     * When there are no members, the shared empty map is returned, and callers must not add to it.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Expression> getValueMapForAnnotation(NormalAnnotation annotation)
    {
        // A type without the annotation, such as a bean without @JndiName, has no values.
        List<MemberValuePair> pairs = annotation != null ? annotation.values() : Collections.<MemberValuePair>emptyList();
        if ( pairs.isEmpty() )
        {
            return Collections.emptyMap();
        }
        Map<String, Expression> map = new HashMap<String, Expression>();
        for ( MemberValuePair pair : pairs )
        {
            // If a member name repeats, the last value wins.
            map.put(pair.getName().getFullyQualifiedName(), pair.getValue());
        }
        return map;
    }

    /**
     * Builds a new supertype hierarchy on each call and compares names by their fully qualified
     * form, e.g. javax.ejb.SessionBean.
     */
    private static boolean implementsInterface( IType type, String interfaceName ) throws JavaModelException
    {
        ITypeHierarchy hierarchy = type.newSupertypeHierarchy(null);
        IType[] interfaces = hierarchy.getAllSuperInterfaces(type);

        for ( IType ifc : interfaces )
        {
            if ( ifc.getFullyQualifiedName().equals(interfaceName ))
            {
                return true;
            }
        }
        return false;
    }
}
