/*
 * Static helpers answer questions about mirror declarations and types that the mirror interfaces
 * themselves cannot answer. They do this by unwrapping the javelin wrapper classes (MirrorImpl and
 * its subclasses) to reach the underlying type-system objects. When a result is itself a mirror,
 * they wrap it again with the source wrapper's tool environment. The nested classes group the
 * helpers by kind of element, and Field, Executable, Method and Type extend DeclaredEntity so its
 * static checks can also be called through them. The usual pattern answers null, false, -1 or an
 * empty collection for a null argument, and throws NonJavelinImplemetationException for a
 * non-javelin implementation. Many helpers switch on MirrorImpl.getInstanceType(), an integer code
 * whose case groups decide which wrapper class the mirror is cast to.
 */
package com.bea.compiler.client;

import com.bea.compiler.IAstNode;
import com.bea.compiler.IJavelinFile;
import com.bea.wlw.filesystem.IFile;
import com.sun.mirror.declaration.AnnotationMirror;
import com.sun.mirror.declaration.AnnotationTypeDeclaration;
import com.sun.mirror.declaration.AnnotationTypeElementDeclaration;
import com.sun.mirror.declaration.AnnotationValue;
import com.sun.mirror.declaration.ClassDeclaration;
import com.sun.mirror.declaration.ConstructorDeclaration;
import com.sun.mirror.declaration.Declaration;
import com.sun.mirror.declaration.EnumDeclaration;
import com.sun.mirror.declaration.ExecutableDeclaration;
import com.sun.mirror.declaration.FieldDeclaration;
import com.sun.mirror.declaration.InterfaceDeclaration;
import com.sun.mirror.declaration.MemberDeclaration;
import com.sun.mirror.declaration.MethodDeclaration;
import com.sun.mirror.declaration.Modifier;
import com.sun.mirror.declaration.PackageDeclaration;
import com.sun.mirror.declaration.ParameterDeclaration;
import com.sun.mirror.declaration.TypeDeclaration;
import com.sun.mirror.declaration.TypeParameterDeclaration;
import com.sun.mirror.type.AnnotationType;
import com.sun.mirror.type.ArrayType;
import com.sun.mirror.type.ClassType;
import com.sun.mirror.type.DeclaredType;
import com.sun.mirror.type.EnumType;
import com.sun.mirror.type.InterfaceType;
import com.sun.mirror.type.PrimitiveType;
import com.sun.mirror.type.TypeMirror;
import com.sun.mirror.type.VoidType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javelin.java.IJavaLocator;
import javelin.java.JavaScope;
import javelin.java.typesystem.DuplicateType;
import javelin.java.typesystem.IAnnotation;
import javelin.java.typesystem.IAnnotationValue;
import javelin.java.typesystem.IClass;
import javelin.java.typesystem.IDeclaredEntity;
import javelin.java.typesystem.IField;
import javelin.java.typesystem.IMethod;
import javelin.java.typesystem.IPackage;
import javelin.java.typesystem.IParamType;
import javelin.java.typesystem.ITypeInfo;
import javelin.java.typesystem.ITypeSet;
import javelin.java.typesystem.ITypeVariable;
import javelin.java.typesystem.IWildcardType;
import javelin.java.typesystem.Name;
import javelin.mirror.AnnotationElementDeclarationImpl;
import javelin.mirror.AnnotationMirrorImpl;
import javelin.mirror.AnnotationValueImpl;
import javelin.mirror.ArrayTypeImpl;
import javelin.mirror.ConstructorDeclarationImpl;
import javelin.mirror.ErrorType;
import javelin.mirror.ExecutableDeclarationImpl;
import javelin.mirror.FieldDeclarationImpl;
import javelin.mirror.MemberDeclarationImpl;
import javelin.mirror.MethodDeclarationImpl;
import javelin.mirror.MirrorImpl;
import javelin.mirror.PackageDeclarationImpl;
import javelin.mirror.ParameterDeclarationImpl;
import javelin.mirror.PrimitiveTypeImpl;
import javelin.mirror.TypeDeclarationImpl;
import javelin.mirror.TypeParameterDeclarationImpl;
import javelin.mirror.Utilities;
import javelin.mirror.VoidTypeImpl;
import javelin.mirror.WildcardTypeImpl;

/**
 * This class provides static utility methods that expose additional utility operations on the JSR-175 mirror
 * objects.  These operations are not defined on the JSR-175 API, and alternate implementations or APIs will 
 * need to offer equivalents of these operations.
 * 
 */
public class MirrorUtils {
  
  /**
   * Readers for an AnnotationMirrorImpl's underlying IAnnotation instance. Each method answers
   * null for a null mirror and throws NonJavelinImplemetationException for any other
   * AnnotationMirror implementation. The three value readers build their AnnotationValueImpl
   * wrappers the same way: they find the source file of the annotated type and ask the
   * environment's locator for the AST node of each value.
   */
  public static class Annotation {
    
    /**
     * Returns the values of all elements that have explicitly been set in the annotation.
     *  
     * @param anno The anotation mirror to get all the values for
     * @return The map that contains all the values for each of the element declarations that have 
     *         explicitly been set for AnnotationMirror
     */
    public static Map<AnnotationTypeElementDeclaration, com.sun.mirror.declaration.AnnotationValue> getAllElementValues(AnnotationMirror anno) {
      if (anno == null)
        return null;
      // Only the javelin wrapper exposes getAnnotationInstance(), so any other AnnotationMirror
      // falls through to the exception after this block.
      if (anno instanceof AnnotationMirrorImpl) {
        AnnotationMirrorImpl impl = (AnnotationMirrorImpl) anno;
        IAnnotation instance = impl.getAnnotationInstance();
        // getAnnotationMembers() supplies the element values present on the instance. The javadoc
        // describes these as the explicitly set elements, and no default values are added anywhere
        // in this method.
        List<? extends IAnnotationValue> values = instance.getAnnotationMembers();            
        int size = values.size();
        // An annotation with no values returns the shared immutable empty map, so callers must not
        // add entries to the result.
        if (size == 0)
          return Collections.emptyMap();
        // The capacity keeps size entries under HashMap's default 0.75 load factor without a
        // rehash. For 3 values it is 3*4/3+1 = 5; for 1 value integer division gives 1*4/3+1 = 2.
        Map<AnnotationTypeElementDeclaration, AnnotationValue> results = new HashMap<AnnotationTypeElementDeclaration, AnnotationValue>((size*4/3) + 1);      
        // The annotation's type is needed to find, by name, the IMethod that declares each
        // element, which becomes the map key.
        IClass annoType = instance.getAnnotationType();
        
        // Determine what the primary java file is for the source annotation
        IDeclaredEntity annotated = impl.getAnnotationInstance().getDeclaration();        
        // ifile stays null when the annotation is attached to no known entity or to a type not
        // compiled from source, and each value wrapper is then built without a file.
        IFile ifile = null;
        if (annotated != null) {
          ITypeInfo type;
          // A type owns its declaring file directly; for a member or other non-type entity the
          // enclosing outer type is asked instead.
          if (annotated.isType())
            type = (ITypeInfo)annotated;
          else
            type = annotated.getOuterType();
          // The isSource() check guards getDeclaringFile(), so binary types never reach that call
          // and leave ifile null.
          if (type != null && type.isSource())
            ifile = type.getDeclaringFile().getIFile();
        }
        // The locator maps type-system values back to AST nodes. When the tool environment
        // supplies none, every value in this call gets a null node rather than failing.
        IJavaLocator locator = Utilities.getLocator(impl.getToolEnvironment());
        for (int i = 0; i < size; i++) {
          IAnnotationValue value = values.get(i);
          // Null entries in the member list are skipped rather than mapped, so the result can hold
          // fewer entries than size.
          if (value != null) {
            IMethod method = annoType.getMethod(value.getName());
            // A new declaration wrapper is created for each value, so the keys belong to this
            // call, and lookups with other wrappers depend on how AnnotationElementDeclarationImpl
            // defines equals and hashCode.
            AnnotationElementDeclarationImpl declImpl = new AnnotationElementDeclarationImpl(method,impl.getToolEnvironment());          
            IAstNode node = (locator == null) ? null : locator.getAstNode(value);
            // Each value wrapper carries four inputs: the value, its AST node (possibly null), the
            // source file (possibly null) and the tool environment. The other two value readers in
            // this class pass the same four.
            AnnotationValueImpl valueImpl = new AnnotationValueImpl(value,node,ifile,impl.getToolEnvironment());                    
            results.put(declImpl,valueImpl);
          }
        }
        
        return results;
      }
      throw new NonJavelinImplemetationException("only applicable to javelin type system objects");
    }
    
    /**
     * Returns the declaration and value of a given annotation element.
     * 
     * @param anno The annotation mirror to get the annotation from
     * @param name The name of the annotation element to retrieve
     * @return A map holding the element declaration and its value if the element exists on the 
     *         annotation with the given name, or an empty map if no such
     *         annotation element exists on the annotation mirror
     */
    public static Map<AnnotationTypeElementDeclaration,com.sun.mirror.declaration.AnnotationValue> getAnnotationElement(AnnotationMirror anno, String name) {
      if (anno == null)
        return null;
      if (anno instanceof AnnotationMirrorImpl) {
        AnnotationMirrorImpl impl = (AnnotationMirrorImpl) anno;
        IAnnotation instance = impl.getAnnotationInstance();
        // The value and its declaring method are looked up independently by the same name, and the
        // element is reported only when both lookups succeed.
        IAnnotationValue value = instance.getAnnotationMember(name);
        IMethod method = instance.getAnnotationType().getMethod(name);        
        // A missing element returns the immutable empty map, while a null mirror returns null, so
        // callers can tell the two cases apart.
        if (value == null || method == null)
          return Collections.emptyMap();                  
        AnnotationElementDeclarationImpl declImpl = new AnnotationElementDeclarationImpl(method,impl.getToolEnvironment());          
        // The source file is resolved the same way as in getAllElementValues: from the annotated
        // type itself, or from the outer type of a member, and only when that type was compiled
        // from source.
        IDeclaredEntity annotated = impl.getAnnotationInstance().getDeclaration();        
        IFile ifile = null;
        if (annotated != null) {
          ITypeInfo type;
          if (annotated.isType())
            type = (ITypeInfo)annotated;
          else
            type = annotated.getOuterType();
          if (type != null && type.isSource())
            ifile = type.getDeclaringFile().getIFile();
        }
        IJavaLocator locator = Utilities.getLocator(impl.getToolEnvironment());
        // With no locator the node is null, and AnnotationValueImpl is still built.
        IAstNode node = (locator == null) ? null : locator.getAstNode(value);
        AnnotationValueImpl valueImpl = new AnnotationValueImpl(value,node,ifile,impl.getToolEnvironment());        
        // A capacity of 1 with load factor 1.0 holds the single entry without triggering a resize.
        Map<AnnotationTypeElementDeclaration,com.sun.mirror.declaration.AnnotationValue> results = new HashMap<AnnotationTypeElementDeclaration,com.sun.mirror.declaration.AnnotationValue>(1,1.0f);
        results.put(declImpl,valueImpl);
        return results;
      }
      throw new NonJavelinImplemetationException("only applicable to javelin type system objects");
    }
    
    /**
     * Returns the value of an annotation element.
     * 
     * @param anno The annotation mirror to get the annotation from
     * @param name The name of the annotation element to retrieve
     * @return The value for the annotation element if the element exists on the 
     *         annotation with the given name, or null if no such
     *         annotation element exists on the annotation mirror
     */
    public static AnnotationValue getAnnotationValue(AnnotationMirror anno, String name) {
      if (anno == null)
        return null;
      if (anno instanceof AnnotationMirrorImpl) {
        AnnotationMirrorImpl impl = (AnnotationMirrorImpl) anno;
        IAnnotation instance = impl.getAnnotationInstance();
        // Unlike getAnnotationElement, no declaring method is looked up, so a value is returned
        // even when the annotation type's getMethod(name) would find nothing.
        IAnnotationValue value = instance.getAnnotationMember(name);
        // An absent element answers null, the same answer as a null mirror, so callers of this
        // method cannot distinguish the two cases.
        if (value == null)
          return null;
              
        // The source file and AST node are resolved exactly as in the two map-building readers
        // above, so all three produce equivalent value wrappers for the same element.
        IDeclaredEntity annotated = impl.getAnnotationInstance().getDeclaration();        
        IFile ifile = null;
        if (annotated != null) {
          ITypeInfo type;
          if (annotated.isType())
            type = (ITypeInfo)annotated;
          else
            type = annotated.getOuterType();
          if (type != null && type.isSource())
            ifile = type.getDeclaringFile().getIFile();
        }
        IJavaLocator locator = Utilities.getLocator(impl.getToolEnvironment());
        IAstNode node = (locator == null) ? null : locator.getAstNode(value);
        return new AnnotationValueImpl(value,node,ifile,impl.getToolEnvironment());
      }
      throw new NonJavelinImplemetationException("only applicable to javelin type system objects");
    }
    
    /**
     * Returns the declaration that the annotation mirror is attached to.
     * 
     * @param anno  The annotation mirror to get the annotated entity for
     * @return The declaration is returned for the annotated entity (could be a package, type, executable, or field)
     */
    public static Declaration getAnnotationEntity(AnnotationMirror anno) {
      if (anno == null)
        return null;
      if (anno instanceof AnnotationMirrorImpl) {
        AnnotationMirrorImpl impl = (AnnotationMirrorImpl) anno;
        IAnnotation instance = impl.getAnnotationInstance();
        // The annotated entity goes to Utilities.createWrapper together with the mirror's tool
        // environment, and that call chooses the declaration wrapper class. The javadoc lists the
        // possibilities as package, type, executable or field.
        return Utilities.createWrapper(instance.getDeclaration(),impl.getToolEnvironment());        
      }
      throw new NonJavelinImplemetationException("only applicable to javelin type system objects");
    }
    
  }
  
  /**
   * This class contains the utility operations that can be applied
   * onto any JSR-175 declared entity.
   * 
   */
  public static class DeclaredEntity {
    
    /** 
     * Answers whether this used type is public
     * 
     * @return true if the type is public
     */
    public static boolean isPublic(Declaration decl) {
      if (decl == null)
        return false;
      // This overload and the isProtected, isPrivate, isAbstract, isStatic, isFinal and isStrictFP
      // Declaration overloads read getModifiers() and scan for one enum constant. Because of that
      // they accept any mirror implementation and never throw NonJavelinImplemetationException.
      Collection<Modifier> modifiers = decl.getModifiers();
      // An empty modifier set answers false straight away, so a declaration with package access
      // and no modifiers answers false here.
      if (modifiers.isEmpty())
        return false;
      for (Iterator<Modifier> it = modifiers.iterator(); it.hasNext(); ) {
        Modifier mod = it.next();
        // Modifier values are enum constants, so the identity comparison is exact.
        if (mod == Modifier.PUBLIC)
          return true;
      }
      return false;
    }
    
    /** 
     * Answers whether this used type is public
     * 
     * @return true if the type is public
     */
    public static boolean isPublic(TypeMirror type) {
      if (type == null)
        return false;
      else if (type instanceof MirrorImpl) {
        // Only TypeDeclarationImpl has a declared entity with access flags. Its answer comes from
        // the type-system entity's isPublic(), not from a modifier scan.
        if (type instanceof TypeDeclarationImpl) {
          TypeDeclarationImpl declImpl = (TypeDeclarationImpl)type;          
          return declImpl.getDeclaredEntity().isPublic();                
        }
        else {
          // Every other javelin mirror answers true here, for example the primitive, array,
          // wildcard and void wrappers. isProtected, isPackage and isPrivate answer false for the
          // same mirrors.
          return true;
        }
      }
      else {
        // A non-javelin TypeMirror is rejected, and its class name is placed in the exception
        // message.
        throw new NonJavelinImplemetationException("only applicable to javelin type system objects.  Found " + ((type != null) ? type.getClass().getName() : "null"));
      }      
    }
        
    /** 
     * Answers whether this used type is protected
     * 
     * @return true if the type is protected
     */
    public static boolean isProtected(Declaration decl) {
      if (decl == null)
        return false;
      // Same modifier scan as isPublic(Declaration), looking for PROTECTED.
      Collection<Modifier> modifiers = decl.getModifiers();
      if (modifiers.isEmpty())
        return false;
      for (Iterator<Modifier> it = modifiers.iterator(); it.hasNext(); ) {
        Modifier mod = it.next();
        if (mod == Modifier.PROTECTED)
          return true;
      }
      return false;      
    }
    
    /** 
     * Answers whether this used type is protected
     * 
     * @return true if the type is protected
     */
    public static boolean isProtected(TypeMirror type) {
      if (type == null)
        return false;
      else  if (type instanceof MirrorImpl) {
        if (type instanceof TypeDeclarationImpl) {
          TypeDeclarationImpl declImpl = (TypeDeclarationImpl)type;
          // The flag comes from the declared entity of the type declaration wrapper.
          return declImpl.getDeclaredEntity().isProtected();        
        }
        else {
          // Non-declaration javelin mirrors answer false.
          return false;
        }
      }
      else {
        throw new NonJavelinImplemetationException("only applicable to javelin type system objects.  Found " + ((type != null) ? type.getClass().getName() : "null"));
      }
    }
    
    /** 
     * Answers whether this used type is package access
     * 
     * @return true if the type is package access
     */
    public static boolean isPackage(Declaration decl) {
      if (decl == null)
        return false;
      else if (decl instanceof MirrorImpl) {
        MirrorImpl impl = (MirrorImpl) decl;
        // Package access is not a Modifier constant, so this overload does not scan modifiers. It
        // switches on the wrapper's instance code and asks the underlying type, method or field.
        // Each case group fixes which wrapper class the declaration is cast to.
        switch (impl.getInstanceType()) {    
          case 1:
          case 2:
          case 3:
          case 4:
          case 7:
          {
            // Codes 1, 2, 3, 4 and 7 are cast to TypeDeclarationImpl, and the answer comes from
            // its getType().
            TypeDeclarationImpl typeImpl = (TypeDeclarationImpl) decl;
            return typeImpl.getType().isPackage();                        
          }      
          case 9:
          case 10:
          case 11:                    
          {
            // Codes 9, 10 and 11 are cast to ExecutableDeclarationImpl and answer from the
            // underlying IMethod.
            ExecutableDeclarationImpl methodImpl = (ExecutableDeclarationImpl) decl;
            return methodImpl.getMethod().isPackage();                    
          }
          case 12:
          case 13:
          {
            // Codes 12 and 13 are cast to FieldDeclarationImpl and answer from the underlying
            // IField. isField uses the same pair of codes.
            FieldDeclarationImpl fieldImpl = (FieldDeclarationImpl) decl;
            return fieldImpl.getField().isPackage();            
          }
          // Codes 14, 17 and 18 answer false without consulting the type system.
          case 14:
          case 17:                    
          case 18:
            return false;
        }
        // A javelin declaration whose code is not listed throws IllegalStateException instead of
        // answering false. A new wrapper kind therefore needs its own case here.
        throw new IllegalStateException("unrecognized declaration :" + decl.getClass().getName()); 
      }
      else {
        throw new NonJavelinImplemetationException("only applicable to javelin type system objects.  Found " +  ((decl != null) ? decl.getClass().getName() : "null"));    
      }
    }
    
    /** 
     * Answers whether this used type is package access
     * 
     * @return true if the type is package access
     */
    public static boolean isPackage(TypeMirror type) {
      if (type == null)
        return false;
      else if (type instanceof MirrorImpl) {
        if (type instanceof TypeDeclarationImpl) {
          TypeDeclarationImpl declImpl = (TypeDeclarationImpl)type;
          // Only type declaration wrappers consult the entity's package flag; any other javelin
          // mirror answers false.
          return declImpl.getDeclaredEntity().isPackage();
        }
        else {
          return false;
        }
      }
      else {
        throw new NonJavelinImplemetationException("only applicable to javelin type system objects.  Found " +  ((type != null) ? type.getClass().getName() : "null"));
      }
    }
    
    /** 
     * Answers whether this used type is private
     * 
     * @return true if the type is private
     */
    public static boolean isPrivate(Declaration decl) {
      if (decl == null)
        return false;
      // Same modifier scan as isPublic(Declaration), looking for PRIVATE.
      Collection<Modifier> modifiers = decl.getModifiers();
      if (modifiers.isEmpty())
        return false;
      for (Iterator<Modifier> it = modifiers.iterator(); it.hasNext(); ) {
        Modifier mod = it.next();
        if (mod == Modifier.PRIVATE)
          return true;
      }
      return false;      
    }
    
    /** 
     * Answers whether this used type is private
     * 
     * @return true if the type is private
     */
    public static boolean isPrivate(TypeMirror type) {
      if (type == null)
        return false;
      else if (type instanceof MirrorImpl) {
        if (type instanceof TypeDeclarationImpl) {
          TypeDeclarationImpl declImpl = (TypeDeclarationImpl)type;          
          return declImpl.getDeclaredEntity().isPrivate();        
        }
        // Non-declaration javelin mirrors answer false.
        return false;
      }
      else {
        throw new NonJavelinImplemetationException("only applicable to javelin type system objects.  Found " +  ((type != null) ? type.getClass().getName() : "null"));
      }
      
    }
    
    /** 
     * Answers whether this used type is abstract
     * 
     * @return true if the type is abstract
     */
    public static boolean isAbstract(Declaration decl) {
      if (decl == null)
        return false;
      // Same modifier scan as isPublic(Declaration), looking for ABSTRACT.
      Collection<Modifier> modifiers = decl.getModifiers();
      if (modifiers.isEmpty())
        return false;
      for (Iterator<Modifier> it = modifiers.iterator(); it.hasNext(); ) {
        Modifier mod = it.next();
        if (mod == Modifier.ABSTRACT)
          return true;
      }
      return false;      
    }
    
    /** 
     * Answers whether this used type is abstract
     * 
     * @return true if the type is abstract
     */
    public static boolean isAbstract(TypeMirror type) {
      if (type == null)
        return false;
      else if (type instanceof MirrorImpl) {
        if (type instanceof TypeDeclarationImpl) {
          TypeDeclarationImpl declImpl = (TypeDeclarationImpl)type;
          return declImpl.getDeclaredEntity().isAbstract();                
        }
        // Non-declaration javelin mirrors answer false.
        return false;
      }
      else {
        throw new NonJavelinImplemetationException("only applicable to javelin type system objects.  Found " +  ((type != null) ? type.getClass().getName() : "null"));
      }      
    }
    
    /** 
     * Answers whether this used type is static
     * 
     * @return true if the type is static
     */
    public static boolean isStatic(Declaration decl) {
      if (decl == null)
        return false;
      // Same modifier scan as isPublic(Declaration), looking for STATIC.
      Collection<Modifier> modifiers = decl.getModifiers();
      if (modifiers.isEmpty())
        return false;
      for (Iterator<Modifier> it = modifiers.iterator(); it.hasNext(); ) {
        Modifier mod = it.next();
        if (mod == Modifier.STATIC)
          return true;
      }
      return false;
    }
    
    /** 
     * Answers whether this used type is static
     * 
     * @return true if the type is static
     */
    public static boolean isStatic(TypeMirror type) {
      if (type == null) {
        return false;
      }
      else if (type instanceof MirrorImpl) {
        if (type instanceof TypeDeclarationImpl) {
          TypeDeclarationImpl declImpl = (TypeDeclarationImpl) type;
          return declImpl.getDeclaredEntity().isStatic();
        }
        else {
          // Non-declaration javelin mirrors answer false.
          return false;
        }
      }
      else {
        throw new NonJavelinImplemetationException("only applicable to javelin type system objects.  Found " +  ((type != null) ? type.getClass().getName() : "null"));
      }
    }
    
    /** 
     * Answers whether this used type is final
     * 
     * @return true if the type is final
     */
    public static boolean isFinal(Declaration decl) {
      if (decl == null)
        return false;
      // Same modifier scan as isPublic(Declaration), looking for FINAL.
      Collection<Modifier> modifiers = decl.getModifiers();
      if (modifiers.isEmpty())
        return false;
      for (Iterator<Modifier> it = modifiers.iterator(); it.hasNext(); ) {
        Modifier mod = it.next();
        if (mod == Modifier.FINAL)
          return true;
      }
      return false;
    }
    
    /** 
     * Answers whether this used type is final
     * 
     * @return true if the type is final
     */
    public static boolean isFinal(TypeMirror type) {
      if (type == null)
        return false;
      else if (type instanceof MirrorImpl) {
        if (type instanceof TypeDeclarationImpl) {
          TypeDeclarationImpl declImpl = (TypeDeclarationImpl)type;
          return declImpl.getDeclaredEntity().isFinal();                
        }
        // Non-declaration javelin mirrors answer true here, like isPublic(TypeMirror), whereas
        // isAbstract and isStatic answer false for the same mirrors.
        return true;
      }
      else {
        throw new NonJavelinImplemetationException("only applicable to javelin type system objects.  Found " +  ((type != null) ? type.getClass().getName() : "null"));
      }
    }
    
    /** 
     * Answers whether this used type is strictfp
     * 
     * @return true if the type is strictfp
     */
    public static boolean isStrictFP(Declaration decl) {
      // There is only a Declaration overload; no TypeMirror counterpart exists for strictfp.
      if (decl == null)
        return false;
      Collection<Modifier> modifiers = decl.getModifiers();
      if (modifiers.isEmpty())
        return false;
      for (Iterator<Modifier> it = modifiers.iterator(); it.hasNext(); ) {
        Modifier mod = it.next();
        if (mod == Modifier.STRICTFP)
          return true;
      }
      return false;
    }
    
    /**
     * Member wrappers (MemberDeclarationImpl) answer from the type-system entity's synthetic flag.
     * Any other javelin declaration answers false, and a non-javelin declaration throws.
     */
    public static boolean isSynthetic(Declaration decl) {
      if (decl == null) {
        return false;
      }
      if (decl instanceof MirrorImpl) {
        if (decl instanceof MemberDeclarationImpl) {
          IDeclaredEntity entity = ((MemberDeclarationImpl)decl).getDeclaredEntity();
          return entity.isSynthetic();          
        }
        return false;
      }
      else {
        throw new NonJavelinImplemetationException("only applicable to javelin type system objects.  Found " +  ((decl != null) ? decl.getClass().getName() : "null"));
      }
    }
    
    /**
     * Only type declaration wrappers consult the entity's synthetic flag; other javelin mirrors
     * answer false.
     */
    public static boolean isSynthetic(TypeMirror type) {
      if (type == null) {
        return false;
      }
      if (type instanceof MirrorImpl) {
        if (type instanceof TypeDeclarationImpl) {
          TypeDeclarationImpl declImpl = (TypeDeclarationImpl)type;
          return declImpl.getDeclaredEntity().isSynthetic();                
        }
        return false;
      }
      else {
        throw new NonJavelinImplemetationException("only applicable to javelin type system objects.  Found " +  ((type != null) ? type.getClass().getName() : "null"));
      }                 
    }
    
    /**
     * Returns the simple name of this declaration.  For fully qualified names use
     * "getFullyQualifiedDisplayName".
     * 
     * @param type the type mirror to retrieve the simple name for
     * @return the simple name of this declaration
     */
    public static String getSimpleName(TypeMirror type) {
      if (type == null) {
        return null;
      }
      if (type instanceof MirrorImpl) {
        // The instance code selects both the wrapper class to cast to and the type-system object
        // whose simple name is returned. getFullyQualifiedDisplayName, getSimpleDisplayName,
        // getNamedTypes and getCanonicalizedName use the same code grouping.
        int instanceType = ((MirrorImpl)type).getInstanceType();
        switch (instanceType) {
          // Code 0 is cast to PrimitiveTypeImpl.
          case 0: {
            PrimitiveTypeImpl primitveType = (PrimitiveTypeImpl) type;
            return primitveType.getType().getSimpleName();              
          }
          // Code 6 is cast to ArrayTypeImpl. The name comes from the array's own type-system
          // object, not from its element type.
          case 6: {
            ArrayTypeImpl arrayType = (ArrayTypeImpl) type;
            return arrayType.getType().getSimpleName();
          }
          // Code 5 reads the underlying wildcard type.
          case 5: {
            WildcardTypeImpl wildcardImpl = (WildcardTypeImpl) type;
            return wildcardImpl.getWildcardType().getSimpleName();                            
          }
          // Code 17 reads the type variable behind a TypeParameterDeclarationImpl.
          case 17: {
            TypeParameterDeclarationImpl paramImpl = (TypeParameterDeclarationImpl) type;
            return paramImpl.getTypeVariable().getSimpleName();
          }
          // Codes 1, 2, 3, 4 and 7 are type declarations, and their declared entity is cast to
          // IClass.
          case 1:
          case 2:
          case 3:
          case 4:
          case 7:
          {
            TypeDeclarationImpl typeImpl = (TypeDeclarationImpl) type;
            return ((IClass)typeImpl.getDeclaredEntity()).getSimpleName();              
          }
          // Code 8 has no wrapped object to ask, so the shared IClass.Types.VOID constant supplies
          // the name.
          case 8: {
            return IClass.Types.VOID.getSimpleName();            
          }                    
        }
        // A javelin mirror with any other code throws IllegalStateException.
        throw new IllegalStateException("unrecognized mirror type: " + type.getClass().getName());
      }
      else {
        throw new NonJavelinImplemetationException("only applicable to javelin type system objects.  Found " +  ((type != null) ? type.getClass().getName() : "null")); 
      }      
    }
        
    /**
     * Delegates to the mirror interface, so it accepts any implementation and adds only the null
     * check.
     */
    public static String getSimpleName(Declaration decl)  {
      if (decl == null) {
        return null;
      }
      return decl.getSimpleName();
    }
    
    /**
     * Returns the fully qualified name for the given type mirror
     * 
     * @param type The type mirror to retrieve the fully qualified name for
     * @return The fully qualified name of this type
     */
    public static String getFullyQualifiedDisplayName(TypeMirror type) {
      if (type == null) {
        return null;
      }
      if (type instanceof MirrorImpl) {
        // Uses the same code grouping as getSimpleName, but each branch returns getDisplayName(),
        // the qualified form.
        int instanceType = ((MirrorImpl)type).getInstanceType();
        switch (instanceType) {
          case 0: {
            PrimitiveTypeImpl primitveType = (PrimitiveTypeImpl) type;
            return primitveType.getType().getDisplayName();              
          }
          case 6: {
            ArrayTypeImpl arrayType = (ArrayTypeImpl) type;
            return arrayType.getType().getDisplayName();
          }
          case 5:  {
            WildcardTypeImpl wildcardImpl = (WildcardTypeImpl) type;
            return wildcardImpl.getWildcardType().getDisplayName();                            
          }
          case 17: {
            TypeParameterDeclarationImpl paramImpl = (TypeParameterDeclarationImpl) type;
            return paramImpl.getTypeVariable().getDisplayName();
          }
          case 1:
          case 2:
          case 3:
          case 4:
          case 7:
          {
            TypeDeclarationImpl typeImpl = (TypeDeclarationImpl) type;
            return ((IClass)typeImpl.getDeclaredEntity()).getDisplayName();              
          }
          case 8: {
            return IClass.Types.VOID.getDisplayName();            
          }
        }
        throw new IllegalStateException("unrecognized mirror type: " + type.getClass().getName());
      }
      else {
        throw new NonJavelinImplemetationException("only applicable to javelin type system objects.  Found " +  ((type != null) ? type.getClass().getName() : "null")); 
      }      
    }
    
    /**
     * Accepts only the type declaration codes 1, 2, 3, 4 and 7. A javelin declaration with any
     * other code throws IllegalStateException.
     */
    public static String getFullyQualifiedDisplayName(TypeDeclaration type) {
      if (type == null) {
        return null;
      }
      if (type instanceof MirrorImpl) {
        int instanceType = ((MirrorImpl)type).getInstanceType();
        switch (instanceType) {
          case 1:
          case 2:
          case 3:
          case 4:
          case 7: {
            TypeDeclarationImpl typeImpl = (TypeDeclarationImpl) type;
            return ((IClass)typeImpl.getDeclaredEntity()).getDisplayName();              
          }          
        }
        throw new IllegalStateException("unrecognized type declaration: " + type.getClass().getName());
      }
      else {
        throw new NonJavelinImplemetationException("only applicable to javelin type system objects.  Found " +  ((type != null) ? type.getClass().getName() : "null")); 
      }              
    }
    
    /**
     * Returns the simple name of this declaration. For fully qualified names use
     * "getFullyQualifiedDisplayName".
     * 
     * @param type The type mirror to retrieve the simple name for
     * @return the simple name of this declaration
     */
    public static String getSimpleDisplayName(TypeMirror type) {
      if (type == null) {
        return null;
      }
      if (type instanceof MirrorImpl) {
        // Every branch returns the same simple name that getSimpleName(TypeMirror) returns for
        // that code, so the two methods answer alike.
        int instanceType = ((MirrorImpl)type).getInstanceType();
        switch (instanceType) {
          case 0: {
            PrimitiveTypeImpl primitveType = (PrimitiveTypeImpl) type;
            return primitveType.getType().getSimpleName();              
          }
          case 6: {
            ArrayTypeImpl arrayType = (ArrayTypeImpl) type;
            return arrayType.getType().getSimpleName();
          }
          case 5: {
            WildcardTypeImpl wildcardImpl = (WildcardTypeImpl) type;
            return wildcardImpl.getWildcardType().getSimpleName();                            
          }
          case 17: {
            TypeParameterDeclarationImpl paramImpl = (TypeParameterDeclarationImpl) type;
            return paramImpl.getTypeVariable().getSimpleName();
          }
          case 1:
          case 2:
          case 3:
          case 4:
          case 7:
          {
            TypeDeclarationImpl typeImpl = (TypeDeclarationImpl) type;
            return ((IClass)typeImpl.getDeclaredEntity()).getSimpleName();              
          }
          case 8: {
            return IClass.Types.VOID.getSimpleName();            
          }
        }
        throw new IllegalStateException("unrecognized mirror type: " + type.getClass().getName());
      }
      else {
        throw new NonJavelinImplemetationException("only applicable to javelin type system objects.  Found " +  ((type != null) ? type.getClass().getName() : "null")); 
      }      
    }
    
    /**
     * Any TypeDeclarationImpl is accepted without checking its instance code, unlike
     * getFullyQualifiedDisplayName(TypeDeclaration). The declared entity is cast to IClass.
     */
    public static String getSimpleDisplayName(TypeDeclaration type) {
      if (type == null) {
        return null;
      }
      if (type instanceof TypeDeclarationImpl) {
        TypeDeclarationImpl typeImpl = (TypeDeclarationImpl) type;
        return ((IClass)typeImpl.getDeclaredEntity()).getSimpleName();      
      }
      throw new NonJavelinImplemetationException("only applicable to javelin type system objects.  Found " +  ((type != null) ? type.getClass().getName() : "null"));            
    }
    
    /**
     * Answers the simple name of the type variable behind the parameter wrapper.
     */
    public static String getSimpleDisplayName(TypeParameterDeclaration param) {
      if (param == null) {
        return null;
      }
      if (param instanceof TypeParameterDeclarationImpl) {
        ITypeVariable var = ((TypeParameterDeclarationImpl)param).getTypeVariable();
        return var.getSimpleName();
      }
      throw new NonJavelinImplemetationException("only applicable to javelin type system objects.  Found " +  ((param != null) ? param.getClass().getName() : "null"));            
    }
    
    public static String getFullyQualifiedDisplayName(TypeParameterDeclaration param) {
      if (param == null) {
        return null;
      }
      if (param instanceof TypeParameterDeclarationImpl) {
        // The qualified form comes from the wrapper's own format(), not from a getDisplayName()
        // call as in the TypeMirror overloads.
        return ((TypeParameterDeclarationImpl)param).format();
      }
      throw new NonJavelinImplemetationException("only applicable to javelin type system objects.  Found " +  ((param != null) ? param.getClass().getName() : "null"));            
    }
    
    /**
     * Returns the declaring type for this declaration, or
     * null if the declaration is not a member if its
     * parents declaration.
     * 
     * @return the declaring type for this declaration, or
     *         null if the declaration is not a member of
     *         its parents declaration
     */
    public static TypeDeclaration getOuterType(Declaration decl) {
      if (decl == null) {
        return null;
      }
      else if (decl instanceof MirrorImpl) {
        // Member wrappers report their declaring type; any other javelin declaration answers null.
        if (decl instanceof MemberDeclarationImpl) {        
          return ((MemberDeclarationImpl)decl).getDeclaringType();                  
        }
        else {
          return null;
        }
      }
      else {
        throw new NonJavelinImplemetationException("only applicable to javelin type system objects.  Found " +  ((decl != null) ? decl.getClass().getName() : "null"));            
      }
    }
    
    /**
     * Returns the declaring type for this declaration, or
     * null if the declaration is not a member of its
     * parents declaration.
     * 
     * @return the declaring type for this declaration, or
     *         null if the declaration is not a member of
     *         its parents declaration
     */
    public static TypeDeclaration getOuterType(TypeMirror type) {
      if (type == null) {
        return null;
      }
      if (type instanceof MirrorImpl) {
        if (type instanceof TypeDeclarationImpl) {
          TypeDeclarationImpl declImpl = (TypeDeclarationImpl) type;
          // Asks the type declaration wrapper for its declaring type; non-declaration mirrors
          // answer null.
          return declImpl.getDeclaringType();
        }
        return null;
      }
      throw new NonJavelinImplemetationException("only applicable to javelin type system objects.  Found " +  ((type != null) ? type.getClass().getName() : "null"));                  
    }
    
    /**
     * get whether the entity can be casted to a TypeMirror
     * @return Whether it's a TypeMirror
     */
    public static boolean isType(Declaration decl) {
      if (decl == null)
        return false;
      if (decl instanceof MirrorImpl) {
        MirrorImpl declImpl = (MirrorImpl)decl;
        // Codes 1, 2, 3, 4, 7 and 17 count as types, so a type parameter declaration answers true.
        // Every other javelin code answers false rather than throwing.
        switch (declImpl.getInstanceType()) { 
          case 1:
          case 2: 
          case 3: 
          case 4: 
          case 7:
          case 17: 
            return true;
        }
        return false;
      }
      else {
        throw new NonJavelinImplemetationException("only applicable to javelin type system objects.  Found " +  ((decl != null) ? decl.getClass().getName() : "null"));            
      }
    }
    
 
    /**
     * Codes 12 and 13 count as fields; these are the same codes isPackage(Declaration) casts to
     * FieldDeclarationImpl. Other javelin codes answer false.
     */
    public static boolean isField(Declaration decl) {
      if (decl == null)
        return false;
      if (decl instanceof MirrorImpl) {
        MirrorImpl declImpl = (MirrorImpl)decl;
        switch (declImpl.getInstanceType()) { 
          case 12:
          case 13: 
            return true;
        }
        return false;
      }
      else {
        throw new NonJavelinImplemetationException("only applicable to javelin type system objects.  Found " +  ((decl != null) ? decl.getClass().getName() : "null"));            
      }      
    }
    
    /**
     * isMethod and isConstructor are plain interface checks. They accept any implementation and
     * answer false for null, because instanceof is false for null.
     */
    public static boolean isMethod(Declaration decl) {
      return decl instanceof com.sun.mirror.declaration.MethodDeclaration;      
    }
    
    public static boolean isConstructor(Declaration decl) {
      return decl instanceof ConstructorDeclaration;      
    }
    
    /**
     * Only type declaration wrappers carry annotations. Other javelin mirrors answer the immutable
     * empty list, while null answers null.
     */
    public static Collection<AnnotationMirror> getAnnotationMirrors(TypeMirror type) {
      if (type == null) {
        return null;
      }
      if (type instanceof MirrorImpl) {
        if (type instanceof TypeDeclarationImpl) {
          return ((TypeDeclarationImpl)type).getAnnotationMirrors();
        }
        return Collections.emptyList();
      }
      throw new NonJavelinImplemetationException("only applicable to javelin type system objects.  Found " +  ((type != null) ? type.getClass().getName() : "null"));            
    }    
    
    /**
     * Delegates to the mirror interface, so any implementation works.
     */
    public static Collection<AnnotationMirror> getAnnotationMirrors(Declaration decl) {
      if (decl == null) {
        return null;
      }
      return decl.getAnnotationMirrors();
    }
    
  }
  
  /**
   * Field helpers that need the underlying javelin IField. Because it extends DeclaredEntity, the
   * modifier and name checks can also be called as Field.isStatic and similar.
   */
  public static class Field extends DeclaredEntity {
        
    public static final boolean isTransient(FieldDeclaration fieldDecl) {
      if (fieldDecl == null)
        return false;
      // The transient flag is read from the underlying IField, not from the modifier collection.
      if (fieldDecl instanceof FieldDeclarationImpl)
        return ((FieldDeclarationImpl)fieldDecl).getField().isTransient();
      throw new NonJavelinImplemetationException("only applicable to javelin type system objects");
    }

    public static final boolean isVolatile(FieldDeclaration fieldDecl) {
      if (fieldDecl == null)
        return false;
      // The volatile flag is read from the underlying IField.
      if (fieldDecl instanceof FieldDeclarationImpl)
        return ((FieldDeclarationImpl)fieldDecl).getField().isVolatile();
      throw new NonJavelinImplemetationException("only applicable to javelin type system objects");
    }
    
    public static final String getTypeName(FieldDeclaration field) {
      if (field == null) {
        return null;
      }
      if (field instanceof FieldDeclarationImpl) {
        // The type name is produced by FieldDeclarationImpl.getTypeName().
        return ((FieldDeclarationImpl)field).getTypeName();
      }
      throw new NonJavelinImplemetationException("only applicable to javelin type system objects.  Found " +  ((field != null) ? field.getClass().getName() : "null"));      
    }
    
  }
  
  /**
   * Helpers for methods and constructors that need the underlying IMethod. Extending
   * DeclaredEntity makes the general checks reachable through this class as well.
   */
  public static class Executable extends DeclaredEntity {
    
    /**
     * A null declaration answers -1, which keeps it distinct from a declaration with zero
     * parameters.
     */
    public static int getParameterCount(ExecutableDeclaration decl) {
      if (decl == null)
        return -1;
      if (decl instanceof ExecutableDeclarationImpl)  
        return ((ExecutableDeclarationImpl)decl).getMethod().getParameterCount();
      throw new NonJavelinImplemetationException("only applicable to javelin type system objects.  Found " +  ((decl != null) ? decl.getClass().getName() : "null"));
    }
    
    /**
     * A null declaration answers an empty list, whereas getParameterTypeNames answers null for the
     * same input.
     */
    public static List<String> getParameterNames(ExecutableDeclaration decl) {
      if (decl == null)
        return Collections.emptyList();
      if (decl instanceof ExecutableDeclarationImpl)
        return ((ExecutableDeclarationImpl)decl).getMethod().getParameterNames();
      throw new NonJavelinImplemetationException("only applicable to javelin type system objects.  Found " +  ((decl != null) ? decl.getClass().getName() : "null"));      
    }
    
    public static final boolean isSynchronized(ExecutableDeclaration decl) {
      if (decl == null)
        return false;
      // The synchronized flag is read from the underlying IMethod.
      if (decl instanceof ExecutableDeclarationImpl)
        return ((ExecutableDeclarationImpl)decl).getMethod().isSynchronized();
      throw new NonJavelinImplemetationException("only applicable to javelin type system objects.  Found " +  ((decl != null) ? decl.getClass().getName() : "null"));
    }
    
    public static final boolean isNative(ExecutableDeclaration decl) {
      if (decl == null)
        return false;
      // The native flag is read from the underlying IMethod.
      if (decl instanceof ExecutableDeclarationImpl)      
        return ((ExecutableDeclarationImpl)decl).getMethod().isNative();
      throw new NonJavelinImplemetationException("only applicable to javelin type system objects.  Found " +  ((decl != null) ? decl.getClass().getName() : "null"));
    }
    
    public static final Collection<String> getParameterTypeNames(ExecutableDeclaration decl) {
      if (decl == null) {
        return null;
      }
      // The type names come from ExecutableDeclarationImpl.getParameterTypeNames().
      if (decl instanceof ExecutableDeclarationImpl)
        return ((ExecutableDeclarationImpl)decl).getParameterTypeNames();
      throw new NonJavelinImplemetationException("only applicable to javelin type system objects.  Found " +  ((decl != null) ? decl.getClass().getName() : "null"));      
    }
    
  }
  
  /**
   * Extends Executable, so the parameter helpers and the DeclaredEntity checks can also be called
   * through Method.
   */
  public static class Method extends Executable {
    
    public static final String getReturnTypeName(MethodDeclaration method) {
      if (method == null) {
        return null;
      }
      if (method instanceof MethodDeclarationImpl) {
        // The return type name is produced by MethodDeclarationImpl.getReturnTypeName().
        return ((MethodDeclarationImpl)method).getReturnTypeName();
      }
      throw new NonJavelinImplemetationException("only applicable to javelin type system objects.  Found " +  ((method != null) ? method.getClass().getName() : "null"));      
    }
    
  }
  
  /**
   * Does not extend DeclaredEntity, so only its own helper can be called through this class.
   */
  public static class FormalParameter {
    
    public static final String getTypeName(ParameterDeclaration param) {
      if (param == null) {
        return null;
      }
      if (param instanceof ParameterDeclarationImpl) {
        return ((ParameterDeclarationImpl)param).getTypeName();
      }
      throw new NonJavelinImplemetationException("only applicable to javelin type system objects.  Found " +  ((param != null) ? param.getClass().getName() : "null"));      
    }
    
  }
  
  public static class Package {
    
    public static PackageDeclaration getParentPackage(PackageDeclaration pkg) {
      if (pkg == null) {
        return null;
      }
      if (pkg instanceof PackageDeclarationImpl) {
        PackageDeclarationImpl pkgImpl = (PackageDeclarationImpl)pkg;
        // A new PackageDeclarationImpl is built around the parent package with the same tool
        // environment. The third constructor argument is null, as in every package wrapper this
        // class creates.
        return new PackageDeclarationImpl(pkgImpl.getPackage().getParentPackage(),pkgImpl.getToolEnvironment(),null);
      }
      throw new NonJavelinImplemetationException("only applicable to javelin type system objects");            
    }
    
    public static ClassDeclaration getClass(PackageDeclaration pkg, String name) {
      if (pkg == null) {
        return null;
      }
      if (pkg instanceof PackageDeclarationImpl) {
        PackageDeclarationImpl pkgImpl = (PackageDeclarationImpl)pkg;
        // The name is first looked up in this package's type set, and the set is then resolved
        // against the tool environment's CPL.
        ITypeSet typeSet =  pkgImpl.getPackage().getTypeSet(name);
        ITypeInfo type = typeSet.getType(pkgImpl.getToolEnvironment().getCPL());
        // An unresolved name or an error type answers null rather than throwing.
        if (type == null || type.isErrorType()) {
          return null;
        }
        // The type is resolved through JavaScope.resolveToPhase with phase MEMBERS_ENTERED before
        // the class check. The result must be a class, and its reference type must not have
        // instance code 7; otherwise the answer is null.
        IClass clazz = JavaScope.resolveToPhase(type,JavaScope.MEMBERS_ENTERED);
        if (!clazz.isClass()) {
          return null;
        }
        TypeDeclarationImpl result = Utilities.createReferenceType(clazz,pkgImpl.getToolEnvironment());
        if (result.getInstanceType() == 7) {
          return null;
        }        
        return (com.sun.mirror.declaration.ClassDeclaration) result;
      }
      throw new NonJavelinImplemetationException("only applicable to javelin type system objects");            
    }
    
    public static Collection<PackageDeclaration> getSubPackages(PackageDeclaration pkg) {      
      if (pkg == null) {
        return null;
      }
      if (pkg instanceof PackageDeclarationImpl) {
        PackageDeclarationImpl pkgImpl = (PackageDeclarationImpl) pkg;
        IPackage packages[] = pkgImpl.getPackage().getSubPackages();
        // A package with no sub-packages answers the immutable empty list.
        if (packages.length == 0) {
          return Collections.emptyList();
        }
        List<PackageDeclaration> results = new ArrayList<PackageDeclaration>(packages.length);
        // One wrapper is created per sub-package, in the array's order, each sharing the tool
        // environment of pkg.
        for (int i = 0; i < packages.length; i++) {
          results.add(new PackageDeclarationImpl(packages[i],pkgImpl.getToolEnvironment(),null));
        }
        return results;      
      }
      throw new NonJavelinImplemetationException("only applicable to javelin type system objects");      
    }
    
    public static PackageDeclaration getSubPackage(PackageDeclaration pkg, String name) {
      if (pkg == null) {
        return null;
      }
      if (pkg instanceof PackageDeclarationImpl) {
        PackageDeclarationImpl pkgImpl = (PackageDeclarationImpl)pkg;
        IPackage match = pkgImpl.getPackage().getSubPackage(name);
        // An unknown sub-package name answers null.
        if (match == null) {
          return null;
        }
        return new PackageDeclarationImpl(match,pkgImpl.getToolEnvironment(),null);
      }
      throw new NonJavelinImplemetationException("only applicable to javelin type system objects");      
    }
    
  }
  
  /**
   * Type queries that reach the underlying IClass or ITypeInfo of a TypeDeclarationImpl and wrap
   * any results back into mirrors. Extending DeclaredEntity makes the access and name checks
   * reachable through this class too.
   */
  public static class Type extends DeclaredEntity {
            
    /**
     * Works with any implementation. Only a PrimitiveType yields a kind; every other mirror, and
     * null, answers null.
     */
    public static PrimitiveType.Kind getTypeCode(TypeMirror type) {
      if (type == null) {
        return null;
      }
      else if (type instanceof PrimitiveType) {
        return ((PrimitiveType)type).getKind();
      }
      else {
        return null;
      }
    }
    
    /**
     * The isClass through isAnnotation checks are plain instanceof tests against the mirror
     * interfaces. They accept any implementation and answer false for null.
     */
    public static boolean isClass(TypeMirror type) {
      return (type instanceof ClassType);
    }
    
    public static boolean isClass(TypeDeclaration type) {
      return (type instanceof ClassDeclaration);
    }
    
    public static boolean isInterface(TypeMirror type) {
      return (type instanceof InterfaceType);
    }
    
    public static boolean isInterface(TypeDeclaration type) {
      return (type instanceof InterfaceDeclaration);
    }
    
    public static boolean isArray(TypeMirror type) {
      return (type instanceof ArrayType);
    }
    
    public static boolean isPrimitive(TypeMirror type) {
      return (type instanceof PrimitiveType);
    }
    
    public static boolean isVoid(TypeMirror type) {
      return (type instanceof VoidType);
    }
    
    public static boolean isEnum(TypeMirror type) {
      return (type instanceof EnumType);
    }
    
    public static boolean isEnum(TypeDeclaration type) {
      return (type instanceof com.sun.mirror.declaration.EnumDeclaration);
    }
    
    public static boolean isAnnotation(TypeMirror type) {
      return (type instanceof com.sun.mirror.type.AnnotationType);
    }
    
    public static boolean isAnnotation(TypeDeclaration type) {
      return (type instanceof com.sun.mirror.declaration.AnnotationTypeDeclaration);      
    }
    
    public static boolean isNested(TypeMirror type) {
      if (type == null) {
        return false;
      }
      if (type instanceof MirrorImpl) {
        if (type instanceof TypeDeclarationImpl) {
          return isNested((TypeDeclarationImpl)type);
        }
        // Non-declaration javelin mirrors answer false.
        return false;
      }
      throw new NonJavelinImplemetationException("only applicable to javelin type system objects. Found " +  ((type != null) ? type.getClass().getName() : "null"));      
    }
    
    public static boolean isNested(TypeDeclaration type) {
      if (type == null) {
        return false;
      }
      if (type instanceof TypeDeclarationImpl) {
        return isNested((TypeDeclarationImpl)type);
      }
      throw new NonJavelinImplemetationException("only applicable to javelin type system objects. Found " +  ((type != null) ? type.getClass().getName() : "null"));            
    }
    
    /**
     * Shared by both isNested overloads. The declared entity is cast to IClass, so it must be a
     * class-like type-system object.
     */
    private static boolean isNested(TypeDeclarationImpl typeImpl) {
      if (typeImpl == null) {
        return false;
      }
      IClass jType = (IClass) typeImpl.getDeclaredEntity();
      return jType.isNested();
    }    
    
    public static boolean isInnerClass(TypeMirror type) {
      if (type == null) {
        return false;
      }
      if (type instanceof MirrorImpl) {
        if (type instanceof TypeDeclarationImpl) {
          return isInnerClass((TypeDeclarationImpl)type);
        }
        return false;
      }
      throw new NonJavelinImplemetationException("only applicable to javelin type system objects. Found " +  ((type != null) ? type.getClass().getName() : "null"));      
    }
    
    public static boolean isInnerClass(TypeDeclaration type) {
      if (type == null) {
        return false;
      }
      if (type instanceof TypeDeclarationImpl) {
        return isInnerClass((TypeDeclarationImpl)type);
      }
      throw new NonJavelinImplemetationException("only applicable to javelin type system objects. Found " +  ((type != null) ? type.getClass().getName() : "null"));            
    }
    
    /**
     * Shared by both isInnerClass overloads, with the same IClass cast as isNested.
     */
    private static boolean isInnerClass(TypeDeclarationImpl typeImpl) {
      if (typeImpl == null) {
        return false;
      }
      IClass jType = (IClass) typeImpl.getDeclaredEntity();
      return jType.isInnerClass();
    }    
    
    public static int getDimension(ArrayType arrayType) {
      if (arrayType == null) {
        return -1;
      }
      if (arrayType instanceof ArrayTypeImpl) {
        ArrayTypeImpl typeImpl = (ArrayTypeImpl) arrayType;
        ITypeInfo type = typeImpl.getType();
        int dimension = 0;
        // Nesting is counted by following element types until a non-array is reached. For int[][]
        // the loop runs twice and returns 2. A null argument answers -1 instead.
        while (type.isArray()) {
          dimension++;
          type = ((IClass)type).getElementType();
        }
        return dimension;
      }
      throw new NonJavelinImplemetationException("only applicable to javelin type system objects. Found " +  ((arrayType != null) ? arrayType.getClass().getName() : "null"));
    }
    
    public static TypeMirror getTopType(TypeMirror type) {
      if (type == null) {
        return null;
      }
      if (type instanceof MirrorImpl) {
        if (type instanceof TypeDeclarationImpl) {
          TypeDeclarationImpl typeImpl =  (TypeDeclarationImpl) type;
          // getTopType() of the declared entity is converted back into a mirror with
          // createMirrorType and the wrapper's tool environment.
          ITypeInfo topType = typeImpl.getDeclaredEntity().getTopType();
          if (topType == null) {
            return null;
          }
          TypeMirror result = Utilities.createMirrorType(topType,typeImpl.getToolEnvironment());
          // An ErrorType produced by the conversion is reported as null, so callers see one "no
          // top type" answer.
          return (result instanceof ErrorType) ? null : result;
        }
        else {
          return null;
        }
      }
      throw new NonJavelinImplemetationException("only applicable to javelin type system objects. Found " +  ((type != null) ? type.getClass().getName() : "null"));      
    }
    
    /**
     * Applies the same conversion as getTopType(TypeMirror) to any member wrapper, including its
     * ErrorType-to-null rule.
     */
    public static TypeMirror getTopType(MemberDeclaration decl) {
      if (decl == null) {
        return null;
      }
      if (decl instanceof MemberDeclarationImpl) {
        MemberDeclarationImpl declImpl =   (MemberDeclarationImpl) decl;
        ITypeInfo topType = declImpl.getDeclaredEntity().getTopType();
        if (topType == null) {
          return null;
        }
        TypeMirror result = Utilities.createMirrorType(topType,declImpl.getToolEnvironment());
        return (result instanceof ErrorType) ? null : result;        
      }
      throw new NonJavelinImplemetationException("only applicable to javelin type system objects. Found " +  ((decl != null) ? decl.getClass().getName() : "null"));      
    }
      
    public static List<MethodDeclaration> getAllMethods(TypeMirror type) {      
      if (type == null) {
        return Collections.emptyList();
      }
      if (type instanceof MirrorImpl) {
        if (type instanceof TypeDeclarationImpl) {          
          return getAllMethodsImpl((TypeDeclarationImpl)type);
        }
        // Other javelin mirrors answer a new, mutable empty list, while a null argument answers
        // the immutable empty list.
        return new ArrayList<MethodDeclaration>(0);
      }
      throw new NonJavelinImplemetationException("only applicable to javelin type system objects. Found " +  ((type != null) ? type.getClass().getName() : "null"));            
    }
    
    public static List<MethodDeclaration> getAllMethods(TypeDeclaration type) {      
      if (type == null) {
        return Collections.emptyList();
      }      
      if (type instanceof TypeDeclarationImpl) {
        return getAllMethodsImpl((TypeDeclarationImpl)type);
      }
      throw new NonJavelinImplemetationException("only applicable to javelin type system objects. Found " +  ((type != null) ? type.getClass().getName() : "null"));         
    }
    
    private static List<MethodDeclaration> getAllMethodsImpl(TypeDeclarationImpl declImpl) {
      if (declImpl == null) {
        return Collections.emptyList();
      }
      IClass clazz = declImpl.getTypeDeclaration();
      // Every IMethod from getTypeDeclaration().getMethods() is wrapped, in order, with the
      // declaration's tool environment. The wrapper's own getMethods() is not used here.
      List<IMethod> methods = clazz.getMethods();
      int size = methods.size();
      if (size == 0) {
        return Collections.emptyList();
      }
      List<MethodDeclaration> result = new ArrayList<MethodDeclaration>(size);
      for (int i = 0; i < size; i++) {
        result.add(new MethodDeclarationImpl(methods.get(i),declImpl.getToolEnvironment()));
      }
      return result;
    }
    
    /**
     * Delegates to the mirror interface, so any implementation is accepted.
     */
    public static Collection<? extends MethodDeclaration> getMethods(com.sun.mirror.declaration.TypeDeclaration type) {
      if (type == null) {
        return Collections.emptyList();
      }
      return type.getMethods();
    }
      
    public static MethodDeclaration getMethod(TypeDeclaration type, String name) {
      if (type == null) {
        return null;
      }
      if (type instanceof TypeDeclarationImpl) {
        return _getMethod((TypeDeclarationImpl)type,name);
      }
      throw new NonJavelinImplemetationException("only applicable to javelin type system objects. Found " +  ((type != null) ? type.getClass().getName() : "null"));      
    }
      
    public static MethodDeclaration getMethod(TypeMirror type, String name) {
      if (type == null) {
        return null;
      }
      if (type instanceof MirrorImpl) {
        if (type instanceof TypeDeclarationImpl) {
          return _getMethod((TypeDeclarationImpl)type,name);
        }
        return null;
      }
      throw new NonJavelinImplemetationException("only applicable to javelin type system objects. Found " +  ((type != null) ? type.getClass().getName() : "null"));      
    }
    
    private static MethodDeclaration _getMethod(TypeDeclarationImpl declImpl, String name) {
      if (declImpl == null) {
        return null;
      }
      IClass clazz = declImpl.getTypeDeclaration();
      // Which method IClass.getMethod(String) picks among overloads is decided by the type system.
      // A missing name answers null.
      IMethod method = clazz.getMethod(name);
      if (method == null) {
        return null;
      }
      return new MethodDeclarationImpl(method,declImpl.getToolEnvironment());
    }
        
    public static List<MethodDeclaration> getMethods(TypeMirror type) {      
      if (type == null) {
        return Collections.emptyList();
      }
      if (type instanceof MirrorImpl) {
        if (type instanceof TypeDeclarationImpl) {
          Collection<? extends MethodDeclaration> methods = ((TypeDeclarationImpl)type).getMethods();
          // The wrapper's own method collection is copied into a new ArrayList, so the caller may
          // modify the result.
          return new ArrayList<MethodDeclaration>(methods);
        }
        // Non-declaration javelin mirrors answer the immutable empty list.
        return Collections.<MethodDeclaration>emptyList();
      }
      throw new NonJavelinImplemetationException("only applicable to javelin type system objects. Found " +  ((type != null) ? type.getClass().getName() : "null"));      
    }
    
    public static List<MethodDeclaration> getMethods(com.sun.mirror.declaration.TypeDeclaration type, String name) {      
      if (type == null) {
        return Collections.emptyList();
      }
      if (type instanceof TypeDeclarationImpl) {
        // Passing -1 asks the private helper for every method with this name, regardless of
        // parameter count.
        return getMethods((TypeDeclarationImpl)type,name,-1);
      }
      throw new NonJavelinImplemetationException("only applicable to javelin type system objects. Found " +  ((type != null) ? type.getClass().getName() : "null"));               
    }
    
    public static List<MethodDeclaration> getMethods(TypeMirror type, String name) {      
      if (type == null) {
        return Collections.emptyList();
      }
      if (type instanceof MirrorImpl) {
        if (type instanceof TypeDeclarationImpl) {
          return getMethods((TypeDeclarationImpl)type,name,-1);
        }
        return Collections.emptyList();
      }
      throw new NonJavelinImplemetationException("only applicable to javelin type system objects. Found " +  ((type != null) ? type.getClass().getName() : "null"));                                           
    }
    
    public static List<MethodDeclaration> getMethods(com.sun.mirror.declaration.TypeDeclaration type, String name, int paramCount) {      
      if (type == null) {
        return Collections.emptyList();
      }
      // A null type returns the empty list before paramCount is checked, so a negative count
      // throws only for a non-null type. Rejecting negatives keeps -1 reserved as the "any count"
      // marker of the private helper.
      if (paramCount < 0) {
        throw new IllegalArgumentException("paramCount must be non-negative");
      }
      if (type instanceof TypeDeclarationImpl) {
        return getMethods((TypeDeclarationImpl)type,name,paramCount);
      }
      throw new NonJavelinImplemetationException("only applicable to javelin type system objects. Found " +  ((type != null) ? type.getClass().getName() : "null"));            
    }
    
    public static List<MethodDeclaration> getMethods(TypeMirror type, String name, int paramCount) {      
      if (type == null) {
        return Collections.emptyList();
      }
      // Same ordering as the TypeDeclaration overload: the null check comes first, then paramCount
      // is validated.
      if (paramCount < 0) {
        throw new IllegalArgumentException("paramCount must be non-negative");
      }
      if (type instanceof MirrorImpl) {
        if (type instanceof TypeDeclarationImpl) {
          return getMethods((TypeDeclarationImpl)type,name,paramCount);
        }
        return Collections.emptyList();
      }
      throw new NonJavelinImplemetationException("only applicable to javelin type system objects. Found " +  ((type != null) ? type.getClass().getName() : "null"));            
    }
    
    private static List<MethodDeclaration> getMethods(TypeDeclarationImpl declImpl, String name, int paramCount) {
      if (declImpl == null) {
        return Collections.emptyList();
      }
      IClass clazz = declImpl.getTypeDeclaration();
      List<IMethod> methods;
      // paramCount -1 selects the name-only lookup. Any other value asks for exactly that count,
      // with false passed as the third argument to IClass.getMethods.
      if (paramCount == -1) {
        methods = clazz.getMethods(name);
      } else {
        methods = clazz.getMethods(name,paramCount,false);
      }
      int size = methods.size();
      if (size == 0) {
        // No matches answers the immutable empty list; otherwise the matches are wrapped in the
        // order the type system returns them.
        return Collections.emptyList();
      }
      List<MethodDeclaration> result = new ArrayList<MethodDeclaration>(size);
      for (int i = 0; i < size; i++) {
        IMethod method = methods.get(i);
        result.add(new MethodDeclarationImpl(method,declImpl.getToolEnvironment()));
      }
      return result;
    }
       
    public static MethodDeclaration getMethod(com.sun.mirror.declaration.TypeDeclaration type, String name, List paramTypes) {      
      if (type == null) {
        return null;
      }
      if (type instanceof TypeDeclarationImpl) {
        return _getMethod((TypeDeclarationImpl)type,name,paramTypes);
      }
      throw new NonJavelinImplemetationException("only applicable to javelin type system objects. Found " +  ((type != null) ? type.getClass().getName() : "null"));                  
    }
    
    public static MethodDeclaration getMethod(TypeMirror type, String name, List paramTypes) {      
      if (type == null) {
        return null;
      }
      if (type instanceof MirrorImpl) {
        if (type instanceof TypeDeclarationImpl) {
          return _getMethod((TypeDeclarationImpl)type,name,paramTypes);
        }
        return null;
      }
      throw new NonJavelinImplemetationException("only applicable to javelin type system objects Found " +  ((type != null) ? type.getClass().getName() : "null"));            
    }
    
    private static MethodDeclaration _getMethod(TypeDeclarationImpl typeDecl, String name, List paramTypes) {
      if (typeDecl == null) {
        return null;
      }
      // paramTypes is read with size() before anything else, so callers must pass a list, possibly
      // empty. Each element must be a javelin mirror.
      int numParam = paramTypes.size();
      // Zero parameters use the immutable empty list, which the loop never writes to because it
      // runs zero times.
      List<ITypeInfo> jParamTypes = (numParam == 0) ? Collections.<ITypeInfo>emptyList() : new ArrayList<ITypeInfo>(numParam);
      for (int i = 0; i < numParam; i++) {
        Object type = paramTypes.get(i);
        // A null or non-javelin element ends the lookup with null instead of throwing.
        if (type == null || !(type instanceof MirrorImpl)) {
          return null;
        }
        // Each mirror is converted to its type-system type using the same code grouping as
        // getSimpleName.
        int instanceType = ((MirrorImpl)type).getInstanceType();
        switch (instanceType) {
          case 0: {
            PrimitiveTypeImpl primitiveType = (PrimitiveTypeImpl) type;
            jParamTypes.add(primitiveType.getType());
            break;
          }
          case 6: {
            ArrayTypeImpl arrayType = (ArrayTypeImpl) type;
            jParamTypes.add(arrayType.getType());
            break;
          }
          case 5: {
            WildcardTypeImpl wildcard = (WildcardTypeImpl) type;
            jParamTypes.add(wildcard.getWildcardType());
            break;
          }
          case 17: {
            TypeParameterDeclarationImpl paramImpl = (TypeParameterDeclarationImpl) type;
            jParamTypes.add(paramImpl.getTypeVariable());
            break;
          }
          case 1:
          case 2:
          case 3:
          case 4:
          case 7:
          {
            TypeDeclarationImpl paramType = (TypeDeclarationImpl) type;
            jParamTypes.add(paramType.getType());
            break;
          }        
          // A void element makes the whole lookup answer null.
          case 8: {
            return null;
          }
          // Any other code throws IllegalStateException and names the element's class.
          default:  
            throw new IllegalStateException("unrecognized type mirror " + type.getClass().getName());                          
        }
      }      
      
      // The converted types are matched by the underlying type's getMethod(name, types). For
      // mirrors of (int, String) the list holds the primitive int type followed by String's
      // type-system type.
      IMethod method = typeDecl.getType().getMethod(name,jParamTypes);
      if (method == null) {
        return null;
      }
      // A parameterized method match is replaced by its declared method, so the returned wrapper
      // refers to the declaration rather than the parameterized form.
      if (method.isParameterizedMethod()) {
        method = ((IMethod.IParamMethod)method).getDeclaredMethod();
      }
      return new MethodDeclarationImpl(method,typeDecl.getToolEnvironment());
    }
    
    public static Collection<ConstructorDeclaration> getConstructors(TypeMirror type) {
      if (type == null) {
        return Collections.emptyList();
      }
      if (type instanceof MirrorImpl) {
        if (type instanceof TypeDeclarationImpl) {
          return ((TypeDeclarationImpl)type).getConstructors();
        }
        // Non-declaration javelin mirrors answer the immutable empty list.
        return Collections.emptyList();
      }
      throw new NonJavelinImplemetationException("only applicable to javelin type system objects Found " +  ((type != null) ? type.getClass().getName() : "null"));            
    }
    
    public static Collection<ConstructorDeclaration> getConstructors(com.sun.mirror.declaration.TypeDeclaration type) {
      if (type == null) {
        return Collections.emptyList();
      }
      if (type instanceof TypeDeclarationImpl) {
        return ((TypeDeclarationImpl)type).getConstructors();
      }
      throw new NonJavelinImplemetationException("only applicable to javelin type system objects. Found " +  ((type != null) ? type.getClass().getName() : "null"));
    }
    
    public static Collection<ConstructorDeclaration> getConstructors(TypeMirror type, int numParam) {
      if (type == null) {
        return Collections.emptyList();
      }
      if (type instanceof MirrorImpl) {
        if (type instanceof TypeDeclarationImpl) {
          return getConstructors((TypeDeclarationImpl)type,numParam);
        }
        return Collections.emptyList();
      }
      throw new NonJavelinImplemetationException("only applicable to javelin type system objects Found " +  ((type != null) ? type.getClass().getName() : "null"));            
    }
    
    public static Collection<ConstructorDeclaration> getConstructors(com.sun.mirror.declaration.TypeDeclaration type, int numParam) {
      if (type == null) {
        return Collections.emptyList();
      }
      if (type instanceof TypeDeclarationImpl) {
        return getConstructors((TypeDeclarationImpl)type,numParam);
      }
      throw new NonJavelinImplemetationException("only applicable to javelin type system objects. Found " +  ((type != null) ? type.getClass().getName() : "null"));
    }
    
    private static Collection<ConstructorDeclaration> getConstructors(TypeDeclarationImpl type, int numParam) {
      if (type == null) {
        return Collections.emptyList();
      }
      // numParam is passed to IClass.getConstructors without validation. The matching constructors
      // are wrapped in the order returned.
      List<IMethod> methods = type.getTypeDeclaration().getConstructors(numParam);
      int size = methods.size();
      if (size == 0) {
        return Collections.emptyList();
      }
      List<ConstructorDeclaration> results = new ArrayList<ConstructorDeclaration>(size);
      for (int i = 0; i < size; i++) {
        IMethod method = methods.get(i);
        results.add(new ConstructorDeclarationImpl(method,type.getToolEnvironment()));         
      }
      return results;  
    }
       
    public static ConstructorDeclaration getConstructor(TypeMirror type, List paramTypes) {            
      if (type == null) {
        return null;
      }
      if (type instanceof MirrorImpl) {
        if (type instanceof TypeDeclarationImpl) {
          return getConstructor((TypeDeclarationImpl)type,paramTypes);
        }
        return null;
      }
      throw new NonJavelinImplemetationException("only applicable to javelin type system objects Found " +  ((type != null) ? type.getClass().getName() : "null"));                  
    }
    
    public static ConstructorDeclaration getConstructor(com.sun.mirror.declaration.TypeDeclaration type, List paramTypes) {            
      if (type == null) {
        return null;
      }
      if (type instanceof TypeDeclarationImpl) {
        return getConstructor((TypeDeclarationImpl)type,paramTypes);
      }
      throw new NonJavelinImplemetationException("only applicable to javelin type system objects. Found " +  ((type != null) ? type.getClass().getName() : "null"));            
    }
  
    private static ConstructorDeclaration getConstructor(TypeDeclarationImpl typeDecl, List paramTypes) {      
      if (typeDecl == null) {
        return null;
      }
      // Parameter mirrors are converted exactly as in _getMethod: null or non-javelin elements and
      // void answer null, and unknown codes throw.
      int numParam = paramTypes.size();
      // Zero parameters use the raw immutable empty list, which is never written because the loop
      // runs zero times.
      List<IClass> jParamTypes = (numParam == 0) ? Collections.EMPTY_LIST : new ArrayList<IClass>(numParam);
      for (int i = 0; i < numParam; i++) {
        Object type = paramTypes.get(i);
        if (type == null || !(type instanceof MirrorImpl)) {
          return null;
        }
        int instanceType = ((MirrorImpl)type).getInstanceType();
        switch (instanceType) {
          case 0: {
            PrimitiveTypeImpl primitiveType = (PrimitiveTypeImpl) type;
            jParamTypes.add(primitiveType.getType());
            break;
          }
          case 6: {
            ArrayTypeImpl arrayType = (ArrayTypeImpl) type;
            jParamTypes.add(arrayType.getType());
            break;
          }
          case 5: {
            WildcardTypeImpl wildcard = (WildcardTypeImpl) type;
            jParamTypes.add(wildcard.getWildcardType());
            break;
          }
          case 17: {
            TypeParameterDeclarationImpl paramImpl = (TypeParameterDeclarationImpl) type;
            jParamTypes.add(paramImpl.getTypeVariable());
            break;
          }
          case 1:
          case 2:
          case 3:
          case 4:
          case 7:
          {
            TypeDeclarationImpl paramType = (TypeDeclarationImpl) type;
            jParamTypes.add(paramType.getType());
            break;
          }        
          case 8: {
            return null;
          }
          default:  
            throw new IllegalStateException("unrecognized type mirror " + type.getClass().getName());
        }
      }
      // Asks the underlying type for a constructor with the converted types. A missing match
      // answers null, and a parameterized match is replaced by its declared method.
      IMethod method = typeDecl.getType().getConstructor(jParamTypes);
      if (method == null) {
        return null;
      }
      if (method.isParameterizedMethod()) {
        method = ((IMethod.IParamMethod)method).getDeclaredMethod();
      }
      return new ConstructorDeclarationImpl(method,typeDecl.getToolEnvironment());
    }
   
    public static List<FieldDeclaration> getAllFields(TypeMirror type) {
      if (type == null) {
        return Collections.emptyList();
      }
      if (type instanceof MirrorImpl) {
        if (type instanceof TypeDeclarationImpl) {          
          return getAllFields((TypeDeclarationImpl)type);
        }
        return Collections.emptyList();
      }
      throw new NonJavelinImplemetationException("only applicable to javelin type system objects Found " +  ((type != null) ? type.getClass().getName() : "null"));            
    }
    
    public static List<FieldDeclaration> getAllFields(com.sun.mirror.declaration.TypeDeclaration type) {
      if (type == null) {
        return Collections.emptyList();
      }
      if (type instanceof TypeDeclarationImpl) {
        return getAllFields((TypeDeclarationImpl)type);
      }
      throw new NonJavelinImplemetationException("only applicable to javelin type system objects. Found " +  ((type != null) ? type.getClass().getName() : "null"));
    }    
    
    private static List<FieldDeclaration> getAllFields(TypeDeclarationImpl declImpl) {
      if (declImpl == null) {
        return Collections.emptyList();
      }
      IClass clazz = (IClass) declImpl.getDeclaredEntity();
      // Every IField of the declared class is wrapped in order. A class without fields answers the
      // immutable empty list.
      List<IField> fields = clazz.getFields();
      int size = fields.size();
      if (size == 0) {
        return Collections.emptyList();
      }
      List<FieldDeclaration> result = new ArrayList<FieldDeclaration>(size);
      for (int i = 0; i < size; i++) {
        result.add(new FieldDeclarationImpl(fields.get(i),declImpl.getToolEnvironment()));
      }
      return result;
    }
    
    /**
     * Returns a list holding at most one field. It is empty when the name is unknown or the type
     * is null.
     */
    public static List<FieldDeclaration> getField(com.sun.mirror.declaration.TypeDeclaration type, String name) {
      if (type == null) {
        return Collections.emptyList();
      }
      if (type instanceof TypeDeclarationImpl) {
        return getField((TypeDeclarationImpl)type,name);
      }
      throw new NonJavelinImplemetationException("only applicable to javelin type system objects. Found " +  ((type != null) ? type.getClass().getName() : "null"));      
    }
    
    public static List<FieldDeclaration> getField(TypeMirror type, String name) {
      if (type == null) {
        return Collections.emptyList();
      }
      if (type instanceof MirrorImpl) {
        if (type instanceof TypeDeclarationImpl) {          
          return getField((TypeDeclarationImpl)type,name);
        }
        return Collections.emptyList();
      }
      throw new NonJavelinImplemetationException("only applicable to javelin type system objects. Found " +  ((type != null) ? type.getClass().getName() : "null"));      
    }
    
    private static List<FieldDeclaration> getField(TypeDeclarationImpl declImpl, String name) {
      if (declImpl == null) {
        return Collections.emptyList();
      }
      IClass clazz = (IClass) declImpl.getDeclaredEntity();
      IField field = clazz.getField(name);
      if (field == null) {
        return Collections.emptyList();
      }
      // A single-slot list holds the one matching field wrapper.
      List<FieldDeclaration> result = new ArrayList<FieldDeclaration>(1);
      result.add(new FieldDeclarationImpl(field,declImpl.getToolEnvironment()));
      return result;
    }
    
    /**
     * Gets the package under which this type is declared.
     * 
     * @return the package under which this type is declared, or
     *         null if the mirror is not a type declaration
     */
    public static PackageDeclaration getPackage(TypeMirror type) {
      if (type == null) {
        return null;
      }
      if (type instanceof MirrorImpl) {
        if (type instanceof TypeDeclarationImpl) {          
          // The package comes from the wrapper's own getPackage(); non-declaration javelin mirrors
          // answer null.
          return ((TypeDeclarationImpl)type).getPackage();          
        }
        return null;
      }
      throw new NonJavelinImplemetationException("only applicable to javelin type system objects. Found " +  ((type != null) ? type.getClass().getName() : "null"));      
    }
    
    /**
     * Gets the package under which this type is declared.
     * 
     * @return the package under which this type is declared
     */
    public static PackageDeclaration getPackage(com.sun.mirror.declaration.TypeDeclaration type) {
      if (type == null) {
        return null;
      }
      if (type instanceof TypeDeclarationImpl) {
        return ((TypeDeclarationImpl)type).getPackage();
      }
      throw new NonJavelinImplemetationException("only applicable to javelin type system objects. Found " +  ((type != null) ? type.getClass().getName() : "null"));                  
    }
    
    public static Collection<TypeDeclaration> getNestedTypes(TypeMirror type) {
      if (type == null) {
        return Collections.emptyList();
      }
      if (type instanceof MirrorImpl) {
        if (type instanceof TypeDeclarationImpl) {
          return getNestedTypes((TypeDeclarationImpl)type);
        }
        return Collections.emptyList();
      }
      throw new NonJavelinImplemetationException("only applicable to javelin type system objects. Found " +  ((type != null) ? type.getClass().getName() : "null"));            
    }
    
    public static Collection<TypeDeclaration> getNestedTypes(com.sun.mirror.declaration.TypeDeclaration type) {
      if (type == null) {
        return Collections.emptyList();
      }
      if (type instanceof TypeDeclarationImpl) {
        return getNestedTypes((TypeDeclarationImpl)type);
      }
      throw new NonJavelinImplemetationException("only applicable to javelin type system objects. Found " +  ((type != null) ? type.getClass().getName() : "null"));      
    }
 
    /**
     * Public although it takes the wrapper class. A caller whose static type is
     * TypeDeclarationImpl gets this most specific overload directly at compile time.
     */
    public static Collection<com.sun.mirror.declaration.TypeDeclaration> getNestedTypes(TypeDeclarationImpl type) {
      if (type == null) {
        return Collections.emptyList();
      }
      List<IClass> classes = type.getTypeDeclaration().getTypes();
      int size = classes.size();
      if (size == 0) {
        return Collections.emptyList();
      }
      List<TypeDeclaration> results = new ArrayList<TypeDeclaration>(size);
      for (int i = 0; i < size; i++) {
        ITypeInfo jType = classes.get(i);
        // Each nested IClass is wrapped with createReferenceType, and wrappers whose instance code
        // is 7 are left out. The result can therefore be shorter than getTypes().
        TypeDeclarationImpl typeDecl = Utilities.createReferenceType(jType,type.getToolEnvironment());
        if (typeDecl.getInstanceType() != 7) {
          results.add(typeDecl);
        }
      }
      return results;      
    }
   
    public static TypeDeclaration getNestedType(TypeMirror type, String name) {
      if (type == null) {
        return null;
      }
      if (type instanceof MirrorImpl) {
        if (type instanceof TypeDeclarationImpl) {
          return getNestedTypes((TypeDeclarationImpl)type,name);          
        }
        return null;
      }
      throw new NonJavelinImplemetationException("only applicable to javelin type system objects. Found " +  ((type != null) ? type.getClass().getName() : "null"));            
    }
    
    public static TypeDeclaration getNestedType(com.sun.mirror.declaration.TypeDeclaration type, String name) {
      if (type == null) {
        return null;
      }
      if (type instanceof TypeDeclarationImpl) {
        return getNestedTypes((TypeDeclarationImpl)type,name);
      }
      throw new NonJavelinImplemetationException("only applicable to javelin type system objects. Found " +  ((type != null) ? type.getClass().getName() : "null"));      
    }
    
    /**
     * Looks up one nested type by name. It applies the same instance-code-7 filter as the
     * collection form, answering null in that case.
     */
    public static TypeDeclaration getNestedTypes(TypeDeclarationImpl type, String name) {
      if (type == null) {
        return null;
      }
      ITypeInfo match = type.getTypeDeclaration().getType(name);
      if (match == null) {
        return null;
      }
      TypeDeclarationImpl result = Utilities.createReferenceType(match,type.getToolEnvironment());
      return result.getInstanceType() == 7 ? null : result;
    }
    
    /**
     * Answers whether the source for this type declaration was available at compile time.
     * @return true if the source for this classes was available at the time the compile started
     */
    public static boolean isSource(TypeMirror type) {
      if (type == null) {
        return false;
      }
      if (type instanceof MirrorImpl) {
        // Codes 1 to 4 and 7 ask the declaration's type, and 5, 6 and 17 ask their own type-system
        // object. Primitives (0) and void (8) answer false, and any other code throws.
        switch (((MirrorImpl)type).getInstanceType()) {
          case 1:
          case 2:
          case 3:
          case 4:
          case 7: {
            return ((TypeDeclarationImpl)type).getType().isSource();
          }
          case 6: {
            return ((ArrayTypeImpl)type).getType().isSource();
          }
          case 5: {
            return ((WildcardTypeImpl)type).getWildcardType().isSource();
          }            
          case 8:
          case 0: {
            return false;
          }
          case 17: {
            return ((TypeParameterDeclarationImpl)type).getTypeVariable().isSource();
          }
          default:
            throw new IllegalStateException("unrecognized type mirror " + type.getClass().getName());
        }        
      }
      throw new NonJavelinImplemetationException("only applicable to javelin type system objects. Found " +  ((type != null) ? type.getClass().getName() : "null"));            
    }
    
    /**
     * Answers whether the source for this type declaration was available at compile time.
     * @return true if the source for this classes was available at the time the compile started
     */
    public static boolean isSource(com.sun.mirror.declaration.TypeDeclaration type) {
      if (type == null) {
        return false;
      }
      if (type instanceof TypeDeclarationImpl) {
        return ((TypeDeclarationImpl)type).getType().isSource();
      }
      throw new NonJavelinImplemetationException("only applicable to javelin type system objects. Found " +  ((type != null) ? type.getClass().getName() : "null"));                  
    }
    
    /**
     * Returns the file that declares this type.
     * @return the declaring file, or null if the type has none
     */
    public static IJavelinFile getJavelinFile(TypeMirror type) {
      if (type == null) {
        return null;
      }
      if (type instanceof MirrorImpl) {
        // Only codes 1 to 4 and 17 report a declaring file. Code 7 answers null here, although
        // isSource asks its type, and an unknown code throws.
        switch (((MirrorImpl)type).getInstanceType()) {
          case 1:
          case 2:
          case 3:
          case 4: {
            return ((TypeDeclarationImpl)type).getType().getDeclaringFile();
          }
          case 0:
          case 5:
          case 6:
          case 7:
          case 8: {
            return null;
          }
          case 17: {
            return ((TypeParameterDeclarationImpl)type).getTypeVariable().getDeclaringFile();
          }
          default:
            throw new IllegalStateException("unrecognized type mirror " + type.getClass().getName());
        }        
      }
      throw new NonJavelinImplemetationException("only applicable to javelin type system objects. Found " +  ((type != null) ? type.getClass().getName() : "null"));            
    }
    
    /**
     * Returns the file that declares this type.
     * @return the declaring file of this type
     */
    public static IJavelinFile getJavelinFile(com.sun.mirror.declaration.TypeDeclaration type) {
      if (type == null) {
        return null;
      }
      if (type instanceof TypeDeclarationImpl) {
        return ((TypeDeclarationImpl)type).getType().getDeclaringFile();
      }
      throw new NonJavelinImplemetationException("only applicable to javelin type system objects. Found " +  ((type != null) ? type.getClass().getName() : "null"));                  
    }
    
    /**
     * Answers whether this type represents a reference type
     * @return true if the type is a refernece type
     */
    public static boolean isReferenceType(TypeMirror type) {
      if (type == null) {
        return false;
      }
      // Only the listed reference-capable wrappers consult the type system; any other code falls
      // through to false.
      if (type instanceof MirrorImpl) {
        // Codes not listed, including 0 and 8, answer false instead of throwing.
        switch (((MirrorImpl)type).getInstanceType()) {
          case 1:
          case 2:
          case 3:
          case 4:
          case 7: {
            return ((TypeDeclarationImpl)type).getType().isReferenceType();
          }
          case 17: {
            return ((TypeParameterDeclarationImpl)type).getTypeVariable().isReferenceType();
          }
          case 5: {
            return ((WildcardTypeImpl)type).getWildcardType().isReferenceType();
          }            
          case 6: {
            return ((ArrayTypeImpl)type).getType().isReferenceType();
          }
        }
        return false;        
      }
      throw new NonJavelinImplemetationException("only applicable to javelin type system objects. Found " +  ((type != null) ? type.getClass().getName() : "null"));      
    }
    
    /**
     * Answers whether this type represents a reference type
     * @return true if the type is a refernece type
     */
    public static boolean isReferenceType(com.sun.mirror.declaration.TypeDeclaration type) {
      if (type == null) {
        return false;
      }
      if (type instanceof TypeDeclarationImpl) {
        return ((TypeDeclarationImpl)type).getType().isReferenceType();
      }
      throw new NonJavelinImplemetationException("only applicable to javelin type system objects. Found " +  ((type != null) ? type.getClass().getName() : "null"));                  
    }
  
    /**
     * True if the class is anonymous
     * 
     * @param type the entity be to considered for anonymous
     * @return true if the class is anonymous, otherwise false
     */
    public static boolean isAnonymous(TypeMirror type) {
      if (type == null) {
        return false;
      }
      if (type instanceof MirrorImpl) {
        if (type instanceof TypeDeclarationImpl) {
          // The answer comes from the underlying class declaration; non-declaration javelin
          // mirrors answer false.
          return ((TypeDeclarationImpl)type).getTypeDeclaration().isAnonymous();
        }
        return false;
      }
      throw new NonJavelinImplemetationException("only applicable to javelin type system objects. Found " +  ((type != null) ? type.getClass().getName() : "null"));            
    }
    
    /**
     * True if the class is anonymous
     * 
     * @param type the entity be to considered for anonymous
     * @return true if the class is anonymous, otherwise false
     */
    public static boolean isAnonymous(com.sun.mirror.declaration.TypeDeclaration type) {
      if (type == null) {
        return false;
      }
      if (type instanceof TypeDeclarationImpl) {
        return ((TypeDeclarationImpl)type).getTypeDeclaration().isAnonymous();
      }
      throw new NonJavelinImplemetationException("only applicable to javelin type system objects. Found " +  ((type != null) ? type.getClass().getName() : "null"));                  
    }
    
    /** 
     * True if the class is a local type
     *
     * @param type the entity to be considered
     * @return true if the class is a local type, otherwise false
     */
    public static boolean isLocal(TypeMirror type) {
      if (type == null) {
        return false;
      }
      if (type instanceof MirrorImpl) {
        if (type instanceof TypeDeclarationImpl) {
          // The answer comes from the underlying class declaration; non-declaration javelin
          // mirrors answer false.
          return ((TypeDeclarationImpl)type).getTypeDeclaration().isLocal();
        }
        return false;
      }
      throw new NonJavelinImplemetationException("only applicable to javelin type system objects. Found " +  ((type != null) ? type.getClass().getName() : "null"));            
    }
    
    /** 
     * True if the class is a local type
     *
     * @param type the entity to be considered
     * @return true if the class is a local type, otherwise false
     */
    public static boolean isLocal(com.sun.mirror.declaration.TypeDeclaration type) {
      if (type == null) {
        return false;
      }
      if (type instanceof TypeDeclarationImpl) {
        return ((TypeDeclarationImpl)type).getTypeDeclaration().isLocal();
      }
      throw new NonJavelinImplemetationException("only applicable to javelin type system objects. Found " +  ((type != null) ? type.getClass().getName() : "null"));                  
    }
       
    /** 
     * True if the class is a duplicate type (i.e. two or more classes that live in the same namespace)
     *
     * @param type the entity to be considered
     * @return true if the class is a duplicate type, otherwise false
     */
    public static boolean isDuplicateType(TypeMirror type) {
      if (type == null) {
        return false;
      }
      if (type instanceof MirrorImpl) {
        if (type instanceof TypeDeclarationImpl) {
          // Answers from the runtime class of the underlying declaration: true only when it is a
          // DuplicateType instance.
          return ((TypeDeclarationImpl)type).getTypeDeclaration() instanceof DuplicateType;
        }
        return false;
      }
      throw new NonJavelinImplemetationException("only applicable to javelin type system objects. Found " +  ((type != null) ? type.getClass().getName() : "null"));            
    }
    
    /** 
     * True if the class is a duplicate type (i.e. two or more classes that live in the same namespace)
     *
     * @param type the entity to be considered
     * @return true if the class is a duplicate type, otherwise false
     */
    public static boolean isDuplicateType(com.sun.mirror.declaration.TypeDeclaration type) {
      if (type == null) {
        return false;
      }
      if (type instanceof TypeDeclarationImpl) {
        return ((TypeDeclarationImpl)type).getTypeDeclaration() instanceof DuplicateType;
      }
      throw new NonJavelinImplemetationException("only applicable to javelin type system objects. Found " +  ((type != null) ? type.getClass().getName() : "null"));                  
    }
    
    /**
     * Returns the JVM signature for this type
     * @return The signature in JVM type descriptor form for this class
     */
    public static String getSignature(TypeMirror type) {
      if (type == null) {
        return null;
      }
      if (type instanceof MirrorImpl) {
        // Each kind reads getSignature() from its own type-system object. Code 7 answers null
        // rather than a signature.
        switch (((MirrorImpl)type).getInstanceType()) {
          case 1:
          case 2:
          case 3:
          case 4: {
            return ((TypeDeclarationImpl)type).getType().getSignature();            
          }
          case 7: {
            return null;
          }
          case 8: {
            return ((VoidTypeImpl)type).getType().getSignature(); 
          }
          case 6: {
            return ((ArrayTypeImpl)type).getType().getSignature();
          }
          case 0: {
            return ((PrimitiveTypeImpl)type).getType().getSignature(); 
          }
          case 5: {
            return ((WildcardTypeImpl)type).getWildcardType().getSignature();                                      
          }
          case 17: {
            return ((TypeParameterDeclarationImpl)type).getTypeVariable().getSignature();
          }
        }
        // An unlisted code throws, with the numeric code in the message rather than the class
        // name.
        throw new IllegalStateException("unknown type " + ((MirrorImpl)type).getInstanceType()); 
      }
      throw new NonJavelinImplemetationException("only applicable to javelin type system objects. Found " +  ((type != null) ? type.getClass().getName() : "null"));            
    }
    
    /**
     * Returns the JVM signature for this type
     * @return The signature in JVM type descriptor form for this class
     */
    public static String getSignature(com.sun.mirror.declaration.TypeDeclaration type) {
      if (type == null) {
        return null;
      }
      if (type instanceof TypeDeclarationImpl) {
        return ((TypeDeclarationImpl)type).getType().getSignature();         
      }
      throw new NonJavelinImplemetationException("only applicable to javelin type system objects. Found " +  ((type != null) ? type.getClass().getName() : "null"));            
    }
    
    public static boolean isImplementorOf(com.sun.mirror.declaration.TypeDeclaration decl, String name) {
      if (decl == null) {
        return false;
      }
      if (decl instanceof TypeDeclarationImpl) {
        TypeDeclarationImpl declImpl = (TypeDeclarationImpl)decl;
        // The string name is converted to a type-system Name through the CPL's application before
        // the check, so the comparison is done with type-system names, not strings.
        Name typeName = declImpl.getToolEnvironment().getCPL().getApplication().toName(name);
        return declImpl.getTypeDeclaration().isImplementorOf(typeName);                
      }
      throw new NonJavelinImplemetationException("only applicable to javelin type system objects. Found " +  ((decl != null) ? decl.getClass().getName() : "null"));      
    }
    
    public static boolean isImplementorOf(TypeMirror type, String name) {
      if (type == null) {
        return false;
      }
      if (type instanceof MirrorImpl) {
        if (type instanceof TypeDeclarationImpl) {
          TypeDeclarationImpl declImpl = (TypeDeclarationImpl)type;
          // Uses the same name conversion as the TypeDeclaration overload; non-declaration javelin
          // mirrors answer false.
          Name typeName = declImpl.getToolEnvironment().getCPL().getApplication().toName(name);
          return declImpl.getTypeDeclaration().isImplementorOf(typeName);
        }
        return false;
      }
      throw new NonJavelinImplemetationException("only applicable to javelin type system objects. Found " +  ((type != null) ? type.getClass().getName() : "null"));      
    }
    
    public static boolean isSubclassOf(com.sun.mirror.declaration.TypeDeclaration decl, String name) {
      if (decl == null) {
        return false;
      }
      if (decl instanceof TypeDeclarationImpl) {
        TypeDeclarationImpl declImpl = (TypeDeclarationImpl)decl;
        // The string is converted to a Name the same way as in isImplementorOf before asking
        // isSubclassOf.
        Name typeName = declImpl.getToolEnvironment().getCPL().getApplication().toName(name);
        return declImpl.getTypeDeclaration().isSubclassOf(typeName);        
      }
      throw new NonJavelinImplemetationException("only applicable to javelin type system objects. Found " +  ((decl != null) ? decl.getClass().getName() : "null"));            
    }
    
    public static boolean isSubclassOf(TypeMirror type, String name) {
      if (type == null) {
        return false;
      }
      if (type instanceof MirrorImpl) {
        if (type instanceof TypeDeclarationImpl) {
          TypeDeclarationImpl declImpl = (TypeDeclarationImpl)type;
          Name typeName = declImpl.getToolEnvironment().getCPL().getApplication().toName(name);
          return declImpl.getTypeDeclaration().isSubclassOf(typeName);                    
        }
        return false;
      }
      throw new NonJavelinImplemetationException("only applicable to javelin type system objects. Found " +  ((type != null) ? type.getClass().getName() : "null"));      
    }
    
    public static DeclaredType getSuperType(com.sun.mirror.declaration.TypeDeclaration type) {
      if (type == null) {
        return null;
      }
      if (type instanceof TypeDeclarationImpl) {
        TypeDeclarationImpl declImpl = (TypeDeclarationImpl)type;
        // The superclass comes from the underlying class, and a null superclass answers null.
        IClass superType = declImpl.getTypeDeclaration().getSuperclass();
        if (superType == null) {
          return null;
        }
        // Unlike getNestedTypes, the wrapper from createReferenceType is returned without checking
        // its instance code.
        return Utilities.createReferenceType(superType,declImpl.getToolEnvironment());
      }
      throw new NonJavelinImplemetationException("only applicable to javelin type system objects. Found " +  ((type != null) ? type.getClass().getName() : "null"));      
    }
    
    public static DeclaredType getSuperType(TypeMirror type) {
      if (type == null) {
        return null;
      }
      if (type instanceof MirrorImpl) {
        if (type instanceof TypeDeclarationImpl) {
          TypeDeclarationImpl declImpl = (TypeDeclarationImpl)type;
          IClass superType = declImpl.getTypeDeclaration().getSuperclass();
          if (superType == null) {
            return null;
          }
          return Utilities.createReferenceType(superType,declImpl.getToolEnvironment());
        }
        return null;
      }
      throw new NonJavelinImplemetationException("only applicable to javelin type system objects. Found " +  ((type != null) ? type.getClass().getName() : "null"));      
    }
    
    public static TypeMirror getTypeMirror(com.sun.mirror.declaration.TypeDeclaration type) {
      // A plain cast. createReferenceType results serve as both declaration and DeclaredType, so
      // the same object comes back. A declaration that is not a TypeMirror raises
      // ClassCastException, and null stays null.
      return (TypeMirror) type;
    }
    
    /**
     * Generates a map of the named types used in the javelin type system, by
     * walking the type and all the type arguments, adding any class or type
     * variable used in the type.
     * 
     * @param type The type to walk the type statement for
     * @return The map where the unique names are both the keys and the values
     */
    public static Map<String,String> getNamedTypes(TypeMirror type) {
      if (type == null) {
        return null;
      }
      if (type instanceof MirrorImpl) {
        Map<String,String> names = new HashMap<String,String>();
        // The mirror is reduced to its type-system object with the shared code grouping, then
        // walked with isTypeParameter false. A top-level type variable's bounds are therefore not
        // included.
        switch (((MirrorImpl)type).getInstanceType()) {
          case 0: {
            PrimitiveTypeImpl primitveType = (PrimitiveTypeImpl) type; 
            getNamedTypes(primitveType.getType(),names,false);
            break;
          }
          case 6: {
            ArrayTypeImpl arrayType = (ArrayTypeImpl) type;
            getNamedTypes(arrayType.getType(),names,false);
            break;
          }
          case 5: {
            WildcardTypeImpl wildcardImpl = (WildcardTypeImpl) type;
            getNamedTypes(wildcardImpl.getWildcardType(),names,false);
            break;                            
          }
          case 17: {
            TypeParameterDeclarationImpl paramImpl = (TypeParameterDeclarationImpl) type;
            getNamedTypes(paramImpl.getTypeVariable(),names,false);
            break;
          }
          case 1:
          case 2:
          case 3:
          case 4:
          case 7:
          {
            TypeDeclarationImpl typeImpl = (TypeDeclarationImpl) type;
            getNamedTypes(typeImpl.getType(),names,false);
            break;              
          }
          case 8: {
            // Void contributes the display name of the shared void constant.
            getNamedTypes(IClass.Types.VOID,names,false);
            break;
          }
          default:
            throw new IllegalStateException("unrecognized mirror type: " + type.getClass().getName());
        }
        return names;
      }
      throw new NonJavelinImplemetationException("only applicable to javelin type system objects. Found " +  ((type != null) ? type.getClass().getName() : "null"));      
    }
    
    /**
     * Generates a map of the named types used in the javelin type system, by
     * walking the type parameter and its bounds, adding any class or type
     * variable used in the parameter.
     * 
     * @param param The type parameter to walk the type statement for
     * @return The map where the unique names are both the keys and the values
     */
    public static Map<String,String> getNamedTypes(TypeParameterDeclaration param) {
      if (param == null) {
        return null;
      }
      if (param instanceof TypeParameterDeclarationImpl) {
        ITypeVariable typeVariable = ((TypeParameterDeclarationImpl)param).getTypeVariable();
        Map<String,String> names = new HashMap<String,String>();
        // Passing true makes the walk include the parameter's bounds. For T extends Comparable<T>
        // the map gets T and Comparable's base name, and the inner T adds nothing new.
        getNamedTypes(typeVariable,names,true);
        return names;
      }
      throw new NonJavelinImplemetationException("only applicable to javelin type system objects. Found " +  ((param != null) ? param.getClass().getName() : "null"));            
    }
    
    /**
     * Recursive walker shared by both public getNamedTypes methods. Each name is stored as both
     * key and value, so repeated names collapse into one entry.
     */
    @SuppressWarnings("unchecked")  
    private static void getNamedTypes(ITypeInfo clazz, Map names, boolean isTypeParameter) {
      // Primitives contribute their display name.
      if (clazz.isPrimitive()) {
        String name = clazz.getDisplayName();
        names.put(name,name);
      }
      else if (clazz.isArray()) {
        // All array dimensions are stripped first, so String[][] contributes only String's name.
        while (clazz.isArray()) {
          clazz = ((IClass)clazz).getElementType();
        }
        getNamedTypes(clazz,names,false);
      } 
      else if (clazz.isWildcardType()) {
        IWildcardType wildcard = (IWildcardType) clazz;
        // An unbounded wildcard adds nothing; a bounded one contributes the names found in its
        // bound.
        if (wildcard.hasBound()) {
          getNamedTypes(wildcard.getBound(),names,false);
        }
      } 
      else if (clazz.isParameterizedClass()) {
        IParamType paramType = (IParamType) clazz;
        // Only the generic declaration's display name is stored, not the argument-qualified form.
        // List<String> therefore adds List's name, and the argument walk then adds String's.
        String baseName = paramType.getTypeDeclaration().getDisplayName();
        names.put(baseName,baseName);
        // Don't walk the type aguments if the type is raw
        if (!clazz.isRawType()) {
          List<ITypeInfo> typeArgs = paramType.getTypeArguments();              
          int size = typeArgs.size();
          for (int i = 0; i < size; i++) {
            ITypeInfo typeArg = typeArgs.get(i);
            getNamedTypes(typeArg,names,false);
          }
        }
      }
      else if (clazz.isTypeVariable()) {
        ITypeVariable typeVar = (ITypeVariable) clazz;
        // Type variables are stored by their local name.
        String varName = typeVar.getLocalName();
        names.put(varName,varName);
        // Walk the bound if we're looking at a type parameter 
        if (isTypeParameter) {
          // The recursion into bounds passes false. A bound that mentions the variable itself, as
          // in T extends Comparable<T>, stops at the variable's name instead of recursing again.
          List<IClass> bounds = typeVar.getBounds();
          int size = bounds.size();
          for (int i = 0; i < size; i++) {
            ITypeInfo bound = bounds.get(i);
            getNamedTypes(bound,names,false);
          }
        }
      } else {
        // Any other type, such as a non-generic class, contributes its display name.
        String name = clazz.getDisplayName();
        names.put(name,name);
      }
    }    
    
    /**
     * Canonicalizes the fully qualified names of the classes that live in the same class
     * name.
     * 
     * @param type The type to canonicalize the declaration for
     * 
     * @param map  The context map for defining the short names for classes that live with
     *             duplicate simple names
     * 
     * @return The canonicalized name of the type
     */
    public static String getCanonicalizedName(TypeMirror type, Map<String,String> map) {
      if (type == null) {
        return null;
      }
      if (type instanceof MirrorImpl) {
        ITypeInfo clazz;
        // The mirror is resolved to its type-system object with the shared code grouping.
        // TypeDeclarationImpl.format then writes the name, using map for the short names of
        // classes whose simple names clash.
        switch (((MirrorImpl)type).getInstanceType()) {
          case 0: {
            PrimitiveTypeImpl primitveType = (PrimitiveTypeImpl) type;
            clazz = primitveType.getType();
            break;
          }
          case 6: {
            ArrayTypeImpl arrayType = (ArrayTypeImpl) type;
            clazz = arrayType.getType();
            break;
          }
          case 5: {
            WildcardTypeImpl wildcardImpl = (WildcardTypeImpl) type;
            clazz = wildcardImpl.getWildcardType();
            break;                            
          }
          case 17: {
            TypeParameterDeclarationImpl paramImpl = (TypeParameterDeclarationImpl) type;
            clazz = paramImpl.getTypeVariable();
            break;
          }
          case 1:
          case 2:
          case 3:
          case 4:
          case 7:
          {
            TypeDeclarationImpl typeImpl = (TypeDeclarationImpl) type;
            clazz = typeImpl.getType();
            break;              
          }
          case 8: {
            clazz = IClass.Types.VOID;
            break;
          }
          default:
            throw new IllegalStateException("unrecognized mirror type: " + type.getClass().getName());
        }
        StringBuilder buffer = new StringBuilder();
        // Passes false, whereas the TypeParameterDeclaration overload passes true for its type
        // variable.
        TypeDeclarationImpl.format(clazz,map,buffer,false);
        return buffer.toString();                       
      }
      throw new NonJavelinImplemetationException("only applicable to javelin type system objects. Found " +  ((type != null) ? type.getClass().getName() : "null")); 
    }
    
    /**
     * Canonicalizes the fully qualified names of the classes that live in the same class
     * name.
     * 
     * @param param The parameter type variable to canonicalize the declaration for
     * 
     * @param map The context map for defining the short names for classes that live with
     *            duplicate simple names
     *            
     * @return The canonicalized name of the parameter type variable
     */
    public static String getCanonicalizedName(TypeParameterDeclaration param, Map<String,String> map) {
      if (param == null) {
        return null;
      }
      if (param instanceof TypeParameterDeclarationImpl) {
        ITypeVariable typeVariable = ((TypeParameterDeclarationImpl)param).getTypeVariable();        
        StringBuilder buffer = new StringBuilder();
        // The formatted variable is wrapped in angle brackets, so parameter T is written as T's
        // formatted text between '<' and '>'.
        buffer.append('<');
        TypeDeclarationImpl.format(typeVariable,map,buffer,true);
        buffer.append('>');
        return buffer.toString();
      }
      throw new NonJavelinImplemetationException("only applicable to javelin type system objects. Found " +  ((param != null) ? param.getClass().getName() : "null")); 
    }
    
  }
    
}
