/*
 * Wraps an array IClass as an ArrayType mirror. The component type is mapped back into a mirror on
 * each call.
 */
package javelin.mirror;

import com.sun.mirror.type.ArrayType;
import com.sun.mirror.type.TypeMirror;
import com.sun.mirror.util.TypeVisitor;

import javelin.java.typesystem.IClass;

/**
 * An array type.
 */
public class ArrayTypeImpl extends MirrorImpl implements ArrayType {

  private final IClass type;

  public ArrayTypeImpl(IClass type, ToolEnvironment env) {
    super(env);
    this.type = type;
  }

  public int getInstanceType() {
    return 6;
  }

  public IClass getType() {
    return type;
  }

  protected Object getEntity() {
    return type;
  }

  /**
   * Maps the wrapped class's element type to a mirror through Utilities.
   */
  public TypeMirror getComponentType() {
    return Utilities.createMirrorType(type.getElementType(), getToolEnvironment());
  }

  public void accept(TypeVisitor visitor) {
    visitor.visitArrayType(this);
  }

}
