/*
 * Stand-in for org.eclipse.wst.server.ui.internal.viewers.AbstractTreeLabelProvider of WTP's server
 * UI: a label provider whose subclasses give the image and text of each element.
 */
package org.eclipse.wst.server.ui.internal.viewers;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public abstract class AbstractTreeLabelProvider extends LabelProvider {
  public Image getImage(Object element) {
    return getImageImpl(element);
  }

  public String getText(Object element) {
    return getTextImpl(element);
  }

  protected abstract Image getImageImpl(Object element);

  protected abstract String getTextImpl(Object element);
}
