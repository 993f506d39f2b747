/*
 * Serves as the root of all mirrors. It holds the shared ToolEnvironment and bases equals,
 * hashCode and a default toString on the single object each subclass exposes through getEntity.
 * Because a new wrapper is created on every lookup, this value equality is what lets separate
 * wrappers of the same entity match in collections.
 */
package javelin.mirror;

import javelin.java.typesystem.IDeclaredEntity;
import javelin.java.typesystem.ITypeInfo;

/**
 * The base of every mirror: it wraps one type system object and is equal to any mirror of the
 * same kind that wraps an equal object.
 */
public abstract class MirrorImpl {

  private final ToolEnvironment env;

  protected MirrorImpl(ToolEnvironment env) {
    this.env = env;
  }

  /** The code of the concrete kind, as MirrorUtils switches on it. */
  public abstract int getInstanceType();

  public ToolEnvironment getToolEnvironment() {
    return env;
  }

  /** The wrapped type system object. */
  protected abstract Object getEntity();

  public boolean equals(Object other) {
    if (other == this) return true;
    // The classes must match exactly, so, for example, an EnumDeclarationImpl and a
    // ClassDeclarationImpl wrapping the same IClass are never equal.
    if (other == null || other.getClass() != getClass()) return false;
    Object entity = getEntity();
    Object otherEntity = ((MirrorImpl) other).getEntity();
    return entity == null ? otherEntity == null : entity.equals(otherEntity);
  }

  /**
   * Agrees with equals: a null entity hashes to 0, and any other entity uses its own hash.
   */
  public int hashCode() {
    Object entity = getEntity();
    return entity == null ? 0 : entity.hashCode();
  }

  public String toString() {
    Object entity = getEntity();
    // Types print their display name, declarations their simple name, and anything else prints
    // through String.valueOf, which gives "null" when there is no entity.
    if (entity instanceof ITypeInfo) return ((ITypeInfo) entity).getDisplayName();
    if (entity instanceof IDeclaredEntity) return ((IDeclaredEntity) entity).getName();
    return String.valueOf(entity);
  }

}
