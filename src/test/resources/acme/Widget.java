/*
 * Abstract class gathering many declaration forms: modifier mixes, generic and array field types,
 * overloads, native and strictfp methods, and local, anonymous, static and inner classes.
 */
package acme;

import java.util.List;

@Info(name = "widget", level = 3, colors = {Color.RED, Color.GREEN}, kind = String.class)
public abstract class Widget {
  // Only name is given, so level stays 1, colors empty and kind Object.class.
  @Info(name = "count")
  protected transient int count;
  volatile String label;
  private int[][] grid;
  public Box<Integer> box;
  List<String> names;
  Missing broken;

  public Widget() { }

  protected Widget(int count) { this.count = count; }

  @Deprecated
  public synchronized void resize(int width, int height) { }

  public void resize(int size) { }

  native long handle();

  public abstract String describe();

  strictfp double ratio() { return 1.0; }

  // The local class is never instantiated; callers get an anonymous Object subclass instance.
  public static Object make() {
    class Local { }
    return new Object() { };
  }

  public static final class Part { }

  public class Inner { }

  abstract static class Base { }
}
