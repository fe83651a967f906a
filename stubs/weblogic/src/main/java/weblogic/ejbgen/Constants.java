/* Stand-in for the ejbgen constants of the application server, with the members beans use. */
package weblogic.ejbgen;

public interface Constants {
  enum Bool { TRUE, FALSE }
}
