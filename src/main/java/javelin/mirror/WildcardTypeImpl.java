/*
 * Wraps a wildcard type argument. The upper-bound and lower-bound listings share one helper, which
 * answers the single bound only when its direction matches the one asked for.
 */
package javelin.mirror;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.sun.mirror.type.ReferenceType;
import com.sun.mirror.type.TypeMirror;
import com.sun.mirror.type.WildcardType;
import com.sun.mirror.util.TypeVisitor;

import javelin.java.typesystem.IWildcardType;

/**
 * A wildcard type argument.
 */
public class WildcardTypeImpl extends MirrorImpl implements WildcardType {

  private final IWildcardType wildcard;

  public WildcardTypeImpl(IWildcardType wildcard, ToolEnvironment env) {
    super(env);
    this.wildcard = wildcard;
  }

  public int getInstanceType() {
    return 5;
  }

  public IWildcardType getWildcardType() {
    return wildcard;
  }

  protected Object getEntity() {
    return wildcard;
  }

  /** The "extends" bound, or an empty collection. */
  public Collection<ReferenceType> getUpperBounds() {
    return getBounds(false);
  }

  /** The "super" bound, or an empty collection. */
  public Collection<ReferenceType> getLowerBounds() {
    return getBounds(true);
  }

  private Collection<ReferenceType> getBounds(boolean superBound) {
    List<ReferenceType> results = new ArrayList<ReferenceType>(1);
    // For a super bound on Integer, getLowerBounds gives [Integer] and getUpperBounds gives an
    // empty list. An unbounded "?" gives empty lists for both, with no implicit Object upper
    // bound.
    if (!wildcard.hasBound() || wildcard.isSuperBound() != superBound) return results;
    TypeMirror bound = Utilities.createMirrorType(wildcard.getBound(), getToolEnvironment());
    // A bound whose mirror is not a ReferenceType is dropped, so the list holds at most one
    // element.
    if (bound instanceof ReferenceType) results.add((ReferenceType) bound);
    return results;
  }

  public void accept(TypeVisitor visitor) {
    visitor.visitWildcardType(this);
  }

}
