/*
 * An entity bean named Customer whose annotations ask for a local home to be generated but no
 * remote home.
 */
package orders;

import javax.ejb.EntityBean;
import javax.ejb.EntityContext;

import weblogic.ejbgen.Constants;
import weblogic.ejbgen.Entity;
import weblogic.ejbgen.FileGeneration;

@Entity(ejbName = "Customer")
@FileGeneration(localHome = Constants.Bool.TRUE, remoteHome = Constants.Bool.FALSE)
public abstract class CustomerBean implements EntityBean {
}
