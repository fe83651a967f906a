/*
 * Stand-in for org.eclipse.wst.server.ui.internal.ImageResource of WTP's server UI. Images are kept
 * in JFace's image registry under their key; an unregistered key gives null.
 */
package org.eclipse.wst.server.ui.internal;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Image;

public class ImageResource {
  public static Image getImage(String key) {
    return JFaceResources.getImageRegistry().get(key);
  }
}
