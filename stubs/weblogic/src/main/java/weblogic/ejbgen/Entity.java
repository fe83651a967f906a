/* Stand-in for the ejbgen annotation type of the application server, with the members beans use. */
package weblogic.ejbgen;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
public @interface Entity {
  String ejbName();
}
