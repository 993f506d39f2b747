/*
 * Single-method interface for area, implemented by Gadget alongside Widget.
 */
package acme;

public interface Shape {
  double area();
}
