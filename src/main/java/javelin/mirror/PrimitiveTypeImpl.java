/*
 * Wraps a primitive class as a mirror primitive type, deriving its kind from the class's display
 * name.
 */
package javelin.mirror;

import java.util.Locale;

import com.sun.mirror.type.PrimitiveType;
import com.sun.mirror.util.TypeVisitor;

import javelin.java.typesystem.IClass;

/**
 * A primitive type.
 */
public class PrimitiveTypeImpl extends MirrorImpl implements PrimitiveType {

  private final IClass type;

  public PrimitiveTypeImpl(IClass type, ToolEnvironment env) {
    super(env);
    this.type = type;
  }

  public int getInstanceType() {
    return 0;
  }

  public IClass getType() {
    return type;
  }

  protected Object getEntity() {
    return type;
  }

  public PrimitiveType.Kind getKind() {
    // Upper-casing maps "int" to Kind.INT. Locale.ROOT keeps that mapping the same under every
    // default locale. valueOf throws IllegalArgumentException for a name with no matching
    // constant.
    return PrimitiveType.Kind.valueOf(type.getDisplayName().toUpperCase(Locale.ROOT));
  }

  public void accept(TypeVisitor visitor) {
    visitor.visitPrimitiveType(this);
  }

}
