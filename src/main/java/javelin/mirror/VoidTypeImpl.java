/*
 * Wraps the void class as a mirror void type. A null class is replaced by IClass.Types.VOID, so
 * getType and getEntity never answer null.
 */
package javelin.mirror;

import com.sun.mirror.type.VoidType;
import com.sun.mirror.util.TypeVisitor;

import javelin.java.typesystem.IClass;

/**
 * The void type.
 */
public class VoidTypeImpl extends MirrorImpl implements VoidType {

  private final IClass type;

  public VoidTypeImpl(IClass type, ToolEnvironment env) {
    super(env);
    this.type = (type == null) ? IClass.Types.VOID : type;
  }

  public int getInstanceType() {
    return 8;
  }

  public IClass getType() {
    return type;
  }

  protected Object getEntity() {
    return type;
  }

  public void accept(TypeVisitor visitor) {
    visitor.visitVoidType(this);
  }

}
