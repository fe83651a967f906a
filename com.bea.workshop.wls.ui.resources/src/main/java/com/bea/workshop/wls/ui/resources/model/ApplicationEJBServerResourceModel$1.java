/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.bea.workshop.wls.ui.resources.model;

class ApplicationEJBServerResourceModel$1
{
}
