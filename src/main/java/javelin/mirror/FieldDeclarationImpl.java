/*
 * Wraps one IField as a field mirror. The type is given both as a mirror and as a display name,
 * and the constant value and expression come straight from the field.
 */
package javelin.mirror;

import com.sun.mirror.declaration.FieldDeclaration;
import com.sun.mirror.type.TypeMirror;
import com.sun.mirror.util.DeclarationVisitor;

import javelin.java.typesystem.IDeclaredEntity;
import javelin.java.typesystem.IField;
import javelin.java.typesystem.ITypeInfo;

/**
 * A field.
 */
public class FieldDeclarationImpl extends MemberDeclarationImpl implements FieldDeclaration {

  private final IField field;

  public FieldDeclarationImpl(IField field, ToolEnvironment env) {
    super(env);
    this.field = field;
  }

  public int getInstanceType() {
    return 12;
  }

  public IField getField() {
    return field;
  }

  public IDeclaredEntity getDeclaredEntity() {
    return field;
  }

  /**
   * Converts the type through Utilities on every call.
   */
  public TypeMirror getType() {
    return Utilities.createMirrorType(field.getType(), getToolEnvironment());
  }

  /** The display name of the field's type. */
  public String getTypeName() {
    // An unresolved field type gives null.
    ITypeInfo type = field.getType();
    if (type == null) return null;
    return type.getDisplayName();
  }

  /**
   * Returns the field's value as is; no conversion into mirror types is done here.
   */
  public Object getConstantValue() {
    return field.getConstantValue();
  }

  public String getConstantExpression() {
    return field.getConstantExpression();
  }

  public void accept(DeclarationVisitor visitor) {
    visitor.visitFieldDeclaration(this);
  }

}
