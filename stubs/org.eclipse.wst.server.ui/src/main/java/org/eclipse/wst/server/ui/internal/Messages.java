/*
 * Stand-in for org.eclipse.wst.server.ui.internal.Messages of WTP's server UI: the labels the server
 * page shows.
 */
package org.eclipse.wst.server.ui.internal;

public class Messages {
  public static String elementUnknownName = "Unknown";
  public static String wizNewServerSelectExisting = "Select the server:";
  public static String name = "Name";
  public static String host = "Host";
  public static String vendor = "Vendor";
  public static String version = "Version";
}
