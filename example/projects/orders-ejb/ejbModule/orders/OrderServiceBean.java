/*
 * A session bean named OrderService with both local and remote homes generated and a JNDI name for
 * each.
 */
package orders;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import weblogic.ejbgen.Constants;
import weblogic.ejbgen.FileGeneration;
import weblogic.ejbgen.JndiName;
import weblogic.ejbgen.Session;

@Session(ejbName = "OrderService")
@JndiName(local = "ejb/OrderServiceLocal", remote = "ejb/OrderService")
@FileGeneration(localHome = Constants.Bool.TRUE, remoteHome = Constants.Bool.TRUE)
public class OrderServiceBean implements SessionBean {
  /**
   * Empty lifecycle callbacks that satisfy SessionBean; the bean keeps no context.
   */
  public void setSessionContext(SessionContext context) {}
  public void ejbRemove() {}
  public void ejbActivate() {}
  public void ejbPassivate() {}
}
