/*
 * Holds a single name string and returns it unchanged from toString.
 */
package javelin.java.typesystem;

/**
 * A qualified name, made once per distinct string by the Application.
 */
public class Name {

  private final String name;

  public Name(String name) {
    this.name = name;
  }

  public String toString() {
    return name;
  }

}
