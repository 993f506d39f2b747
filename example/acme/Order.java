/*
 * Sample input for Describe: a final class marked deprecated for removal, with two class-level
 * annotations, fields at three access levels, a transient field and a synchronized method.
 */
package acme;

import java.util.ArrayList;
import java.util.List;

/** A small annotated class for the Describe example. */
@Deprecated(since = "2.0", forRemoval = true)
@SuppressWarnings({"unchecked", "rawtypes"})
public final class Order implements Comparable<Order> {
  private final String id;
  protected List<String> items = new ArrayList<>();
  private transient int quantity;

  public Order(String id) {
    this.id = id;
  }

  public synchronized void add(String item, int count) {
    items.add(item);
    quantity += count;
  }

  public int getQuantity() {
    return quantity;
  }

  public int compareTo(Order other) {
    return id.compareTo(other.id);
  }
}
