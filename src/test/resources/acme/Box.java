/*
 * Generic holder bounded to Number; take returns its argument without reading value.
 */
package acme;

public class Box<T extends Number> {
  protected T value;

  public void put(T item) { value = item; }

  public <S extends T> S take(S fallback) { return fallback; }
}
