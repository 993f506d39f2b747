/*
 * Interns names: equal strings always get the same Name object, so Names from one Application can
 * be compared by identity.
 */
package javelin.java;

import java.util.HashMap;
import java.util.Map;

import javelin.java.typesystem.Name;

/**
 * Hands out one Name per distinct string.
 */
public class Application {

  private final Map<String,Name> names = new HashMap<String,Name>();

  /**
   * synchronized, so two threads asking for a new string at once never create two Names for it.
   */
  public synchronized Name toName(String name) {
    Name result = names.get(name);
    if (result == null) {
      result = new Name(name);
      names.put(name,result);
    }
    return result;
  }

}
