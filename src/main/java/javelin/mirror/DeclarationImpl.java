/*
 * Serves as the base of every declaration mirror. Each Declaration property, such as doc comment,
 * annotations, modifiers, name and position, is read from the entity that getDeclarationEntity
 * returns. A missing entity gives an empty or null answer instead of an exception. The static
 * getFile and createPosition helpers are shared with annotation and value mirrors to turn an
 * entity or node into a SourcePosition.
 */
package javelin.mirror;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import com.bea.compiler.IAstNode;
import com.bea.compiler.IJavelinFile;
import com.bea.wlw.filesystem.IFile;
import com.sun.mirror.declaration.AnnotationMirror;
import com.sun.mirror.declaration.Declaration;
import com.sun.mirror.declaration.Modifier;
import com.sun.mirror.util.SourcePosition;

import javelin.java.IJavaLocator;
import javelin.java.typesystem.IAnnotation;
import javelin.java.typesystem.IClass;
import javelin.java.typesystem.IDeclaredEntity;
import javelin.java.typesystem.IField;
import javelin.java.typesystem.IMethod;
import javelin.java.typesystem.ITypeInfo;

/**
 * The base of every declaration mirror: answers the Declaration methods from the wrapped entity.
 */
public abstract class DeclarationImpl extends MirrorImpl implements Declaration {

  protected DeclarationImpl(ToolEnvironment env) {
    super(env);
  }

  public abstract IDeclaredEntity getDeclaredEntity();

  protected Object getEntity() {
    return getDeclaredEntity();
  }

  /** The entity that the declaration's own properties are read from. */
  protected IDeclaredEntity getDeclarationEntity() {
    return getDeclaredEntity();
  }

  public String getDocComment() {
    IDeclaredEntity entity = getDeclarationEntity();
    if (entity == null) return null;
    return entity.getDocComment();
  }

  public Collection<AnnotationMirror> getAnnotationMirrors() {
    IDeclaredEntity entity = getDeclarationEntity();
    // Returns an empty list rather than null, so callers can iterate without checking.
    if (entity == null) return Collections.emptyList();
    List<IAnnotation> annotations = entity.getAnnotations();
    // A fresh AnnotationMirrorImpl is made for each annotation, in the entity's order.
    List<AnnotationMirror> results = new ArrayList<AnnotationMirror>(annotations.size());
    for (int i = 0; i < annotations.size(); i++) {
      results.add(new AnnotationMirrorImpl(annotations.get(i), getToolEnvironment()));
    }
    return results;
  }

  public <A extends Annotation> A getAnnotation(Class<A> annotationClass) {
    IDeclaredEntity entity = getDeclarationEntity();
    if (entity == null) return null;
    return entity.getAnnotation(annotationClass);
  }

  public Collection<Modifier> getModifiers() {
    // An EnumSet iterates in Modifier declaration order, whatever order the flags are added in. A
    // missing entity returns the empty set.
    EnumSet<Modifier> modifiers = EnumSet.noneOf(Modifier.class);
    IDeclaredEntity entity = getDeclarationEntity();
    if (entity == null) return modifiers;
    if (entity.isPublic()) modifiers.add(Modifier.PUBLIC);
    if (entity.isProtected()) modifiers.add(Modifier.PROTECTED);
    if (entity.isPrivate()) modifiers.add(Modifier.PRIVATE);
    if (entity.isAbstract()) modifiers.add(Modifier.ABSTRACT);
    if (entity.isStatic()) modifiers.add(Modifier.STATIC);
    if (entity.isFinal()) modifiers.add(Modifier.FINAL);
    // Transient and volatile are only checked on fields, and synchronized and native only on
    // methods; other entities never report them.
    if (entity instanceof IField) {
      IField field = (IField) entity;
      if (field.isTransient()) modifiers.add(Modifier.TRANSIENT);
      if (field.isVolatile()) modifiers.add(Modifier.VOLATILE);
    }
    if (entity instanceof IMethod) {
      IMethod method = (IMethod) entity;
      if (method.isSynchronized()) modifiers.add(Modifier.SYNCHRONIZED);
      if (method.isNative()) modifiers.add(Modifier.NATIVE);
    }
    if (entity.isStrictFP()) modifiers.add(Modifier.STRICTFP);
    return modifiers;
  }

  public String getSimpleName() {
    IDeclaredEntity entity = getDeclarationEntity();
    if (entity == null) return null;
    return entity.getName();
  }

  public SourcePosition getPosition() {
    IDeclaredEntity entity = getDeclarationEntity();
    if (entity == null) return null;
    IJavaLocator locator = Utilities.getLocator(getToolEnvironment());
    if (locator == null) return null;
    // Returns null if the entity, the locator, the entity's node or its file is missing.
    return createPosition(locator.getAstNode(entity), getFile(entity));
  }

  /** The file on disk of the source file that declares the entity, or null. */
  static IFile getFile(IDeclaredEntity entity) {
    if (entity == null) return null;
    IClass topType = entity.getTopType();
    IJavelinFile javelinFile = null;
    if (topType != null) {
      javelinFile = topType.getDeclaringFile();
    } else if (entity instanceof ITypeInfo) {
      javelinFile = ((ITypeInfo) entity).getDeclaringFile();
    }
    return javelinFile == null ? null : javelinFile.getIFile();
  }

  /** The position of a node in a file, or null when either is missing. */
  static SourcePosition createPosition(IAstNode node, IFile file) {
    if (node == null || file == null || file.getFile() == null) return null;
    return new SourcePositionImpl(file.getFile(), node.getLine(), node.getColumn());
  }

}
