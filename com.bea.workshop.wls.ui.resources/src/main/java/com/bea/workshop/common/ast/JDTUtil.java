package com.bea.workshop.common.ast;

import org.eclipse.jdt.core.dom.AbstractTypeDeclaration;
import org.eclipse.jdt.core.dom.Annotation;
import org.eclipse.jdt.core.dom.ITypeBinding;

public class JDTUtil {
    /**
     * The annotation on the type whose resolved annotation type has the qualified name, or null.
     * The type's AST must have been parsed with bindings.
     */
    public static Annotation getAnnotation(String qualifiedName, AbstractTypeDeclaration type) {
        for (Object modifier : type.modifiers()) {
            if (modifier instanceof Annotation) {
                ITypeBinding binding = ((Annotation) modifier).resolveTypeBinding();
                if (binding != null && qualifiedName.equals(binding.getQualifiedName()))
                    return (Annotation) modifier;
            }
        }
        return null;
    }
}
