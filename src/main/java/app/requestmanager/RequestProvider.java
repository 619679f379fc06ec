/*
 * Exposes a set of requests through one raw-typed getter.
 */
package app.requestmanager;

import java.util.Set;

public interface RequestProvider {
  Set getRequests();
}
