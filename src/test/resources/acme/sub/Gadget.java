/*
 * Final concrete Widget and Shape; its constructor sets count to 2 via the protected constructor.
 */
package acme.sub;

import acme.Shape;
import acme.Widget;

public final class Gadget extends Widget implements Shape {
  public Gadget() { super(2); }

  public String describe() { return "gadget"; }

  public double area() { return 0; }
}
