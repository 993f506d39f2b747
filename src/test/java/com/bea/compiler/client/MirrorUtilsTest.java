/*
 * Compiles a fixed set of sample sources into one ToolEnvironment before all tests and keeps
 * mirrors of three types in static fields. The tests check MirrorUtils answers for annotations,
 * modifiers, names, kinds, member lookup, hierarchy, origin, signatures, equality, refusal of
 * foreign mirrors, null input, unresolved types, binary types and duplicate names. The tests only
 * read the shared environment, so they may run in any order. The class-path test builds its own
 * environment over a freshly compiled folder. Private helpers find fields, methods and annotations
 * by name and fail the calling test with AssertionError when none matches.
 */
package com.bea.compiler.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bea.compiler.IJavelinFile;
import com.sun.mirror.declaration.AnnotationMirror;
import com.sun.mirror.declaration.AnnotationTypeElementDeclaration;
import com.sun.mirror.declaration.AnnotationValue;
import com.sun.mirror.declaration.ClassDeclaration;
import com.sun.mirror.declaration.ConstructorDeclaration;
import com.sun.mirror.declaration.Declaration;
import com.sun.mirror.declaration.EnumConstantDeclaration;
import com.sun.mirror.declaration.FieldDeclaration;
import com.sun.mirror.declaration.MethodDeclaration;
import com.sun.mirror.declaration.PackageDeclaration;
import com.sun.mirror.declaration.ParameterDeclaration;
import com.sun.mirror.declaration.TypeDeclaration;
import com.sun.mirror.declaration.TypeParameterDeclaration;
import com.sun.mirror.type.ArrayType;
import com.sun.mirror.type.DeclaredType;
import com.sun.mirror.type.PrimitiveType;
import com.sun.mirror.type.TypeMirror;
import com.sun.mirror.util.SourcePosition;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.tools.ToolProvider;
import javelin.mirror.ToolEnvironment;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Tests MirrorUtils on mirrors of the sources in src/test/resources. */
class MirrorUtilsTest {

  /**
   * A relative path, so the tests must run with the project root as working directory.
   */
  private static final String ROOT = "src/test/resources/";

  /**
   * Set once in compile and only read afterwards by every test.
   */
  private static ToolEnvironment environment;
  private static TypeDeclaration widget;
  private static TypeDeclaration gadget;
  private static TypeDeclaration box;

  @BeforeAll
  static void compile() {
    List<File> files = new ArrayList<>();
    // Sources are handed to the environment in this order; "sub/Gadget" places Gadget in package
    // acme.sub.
    for (String name : new String[] {"Info", "Color", "Shape", "Box", "Widget", "Twin", "sub/Gadget"}) {
      files.add(new File(ROOT + "acme/" + name + ".java"));
    }
    // declares acme.Twin a second time
    files.add(new File(ROOT + "other/acme/Twin.java"));
    // No class path entries beyond the sources themselves.
    environment = new ToolEnvironment(files, Collections.emptyList());
    // type() asserts each lookup is non-null, so a missing sample type fails setup at once.
    widget = type("acme.Widget");
    gadget = type("acme.sub.Gadget");
    box = type("acme.Box");
  }

  @Test
  void annotationValues() {
    AnnotationMirror info = annotation(widget, "acme.Info");
    Map<String, Object> values = new HashMap<>();
    // Keys are element declarations and values are wrappers. Reducing both to a simple name and a
    // raw value makes them easy to compare.
    for (Map.Entry<AnnotationTypeElementDeclaration, AnnotationValue> entry : MirrorUtils.Annotation.getAllElementValues(info).entrySet()) {
      values.put(entry.getKey().getSimpleName(), entry.getValue().getValue());
    }
    assertEquals(Set.of("name", "level", "colors", "kind"), values.keySet());
    assertEquals(3, values.get("level"));
    List<String> colors = new ArrayList<>();
    // An array value is a collection of AnnotationValue wrappers, each wrapping an enum constant
    // declaration.
    for (Object color : (Collection<?>) values.get("colors")) {
      colors.add(((EnumConstantDeclaration) ((AnnotationValue) color).getValue()).getSimpleName());
    }
    assertEquals(List.of("RED", "GREEN"), colors);
    // A class-literal value comes back as a TypeMirror.
    assertEquals("java.lang.String", MirrorUtils.Type.getFullyQualifiedDisplayName((TypeMirror) values.get("kind")));
    Map<AnnotationTypeElementDeclaration, AnnotationValue> level = MirrorUtils.Annotation.getAnnotationElement(info, "level");
    assertEquals("level", level.keySet().iterator().next().getSimpleName());
    // An unknown element name answers an empty map, not null.
    assertTrue(MirrorUtils.Annotation.getAnnotationElement(info, "none").isEmpty());
    AnnotationValue name = MirrorUtils.Annotation.getAnnotationValue(info, "name");
    assertEquals("widget", name.getValue());
    assertEquals(path(new File(ROOT + "acme/Widget.java")), path(name.getPosition().file()));
    assertEquals(5, name.getPosition().line());
    // only the values written count: the field's @Info sets no level
    assertNull(MirrorUtils.Annotation.getAnnotationValue(annotation(field(widget, "count"), "acme.Info"), "level"));
  }

  @Test
  void annotatedEntity() {
    // The annotation maps back to the declaration it sits on, equal to the mirror found by lookup.
    assertEquals(widget, MirrorUtils.Annotation.getAnnotationEntity(annotation(widget, "acme.Info")));
    FieldDeclaration count = field(widget, "count");
    assertEquals(count, MirrorUtils.Annotation.getAnnotationEntity(annotation(count, "acme.Info")));
    MethodDeclaration resize = method(widget, "resize", 2);
    assertEquals(resize, MirrorUtils.Annotation.getAnnotationEntity(annotation(resize, "java.lang.Deprecated")));
  }

  @Test
  void modifiers() {
    // Nested types are looked up by dotted names such as "acme.Widget.Part".
    TypeDeclaration part = type("acme.Widget.Part");
    TypeDeclaration base = type("acme.Widget.Base");
    assertTrue(MirrorUtils.DeclaredEntity.isAbstract(widget));
    assertFalse(MirrorUtils.DeclaredEntity.isFinal(widget));
    assertTrue(MirrorUtils.DeclaredEntity.isFinal(part));
    assertTrue(MirrorUtils.DeclaredEntity.isStatic(part));
    assertTrue(MirrorUtils.DeclaredEntity.isPackage(base));
    assertTrue(MirrorUtils.DeclaredEntity.isProtected(field(widget, "count")));
    assertTrue(MirrorUtils.DeclaredEntity.isPrivate(field(widget, "grid")));
    assertTrue(MirrorUtils.DeclaredEntity.isPackage(field(widget, "label")));
    assertTrue(MirrorUtils.DeclaredEntity.isStrictFP(method(widget, "ratio", 0)));
    assertFalse(MirrorUtils.DeclaredEntity.isStrictFP(method(widget, "handle", 0)));
    // Box has only its default constructor, Widget only written ones
    assertTrue(MirrorUtils.DeclaredEntity.isSynthetic(((ClassDeclaration) box).getConstructors().iterator().next()));
    assertFalse(MirrorUtils.DeclaredEntity.isSynthetic(((ClassDeclaration) widget).getConstructors().iterator().next()));
    // The cast picks the overload that takes a type; Widget's mirror is both a declaration and a
    // type.
    assertTrue(MirrorUtils.DeclaredEntity.isPublic((TypeMirror) widget));
    assertFalse(MirrorUtils.DeclaredEntity.isPublic((TypeMirror) base));
    assertTrue(MirrorUtils.DeclaredEntity.isStatic((TypeMirror) base));
    // A primitive field type such as int counts as final.
    assertTrue(MirrorUtils.DeclaredEntity.isFinal(field(widget, "count").getType()));
    // A top-level type has no outer type, and a missing declaration has no modifiers
    TypeDeclaration none = MirrorUtils.DeclaredEntity.getOuterType(widget);
    assertFalse(MirrorUtils.DeclaredEntity.isPublic(none));
    assertFalse(MirrorUtils.DeclaredEntity.isProtected(none));
  }

  @Test
  void names() {
    TypeMirror boxOfInteger = field(widget, "box").getType();
    // The fully qualified form includes the type arguments; the simple form drops the packages
    // from every part.
    assertEquals("acme.Box<java.lang.Integer>", MirrorUtils.Type.getFullyQualifiedDisplayName(boxOfInteger));
    assertEquals("Box<Integer>", MirrorUtils.Type.getSimpleDisplayName(boxOfInteger));
    // The simple name of an array keeps its brackets, as in "int[][]".
    assertEquals("int[][]", MirrorUtils.Type.getSimpleName(field(widget, "grid").getType()));
    assertEquals("void", MirrorUtils.Type.getFullyQualifiedDisplayName(method(widget, "resize", 1).getReturnType()));
    TypeDeclaration inner = type("acme.Widget.Inner");
    assertEquals("acme.Widget.Inner", MirrorUtils.Type.getFullyQualifiedDisplayName(inner));
    assertEquals("Inner", MirrorUtils.Type.getSimpleDisplayName(inner));
    assertEquals("Inner", MirrorUtils.Type.getSimpleName(inner));
    assertEquals("acme.Box", MirrorUtils.Type.getFullyQualifiedDisplayName(box));
    TypeParameterDeclaration parameter = typeParameter();
    assertEquals("T", MirrorUtils.Type.getSimpleDisplayName(parameter));
    // The fully qualified form of a type parameter includes its bound; the simple form gives only
    // its name.
    assertEquals("T extends java.lang.Number", MirrorUtils.Type.getFullyQualifiedDisplayName(parameter));
  }

  @Test
  void declarationKinds() {
    FieldDeclaration count = field(widget, "count");
    MethodDeclaration make = method(widget, "make", 0);
    // The first constructor is enough here, because only its kind is checked.
    ConstructorDeclaration constructor = ((ClassDeclaration) widget).getConstructors().iterator().next();
    assertEquals(widget, MirrorUtils.DeclaredEntity.getOuterType(count));
    assertEquals(widget, MirrorUtils.DeclaredEntity.getOuterType((TypeMirror) type("acme.Widget.Inner")));
    // A top-level type has no outer type, so this answers null.
    assertNull(MirrorUtils.DeclaredEntity.getOuterType((TypeMirror) widget));
    assertTrue(MirrorUtils.DeclaredEntity.isType(widget));
    assertFalse(MirrorUtils.DeclaredEntity.isType(count));
    assertTrue(MirrorUtils.DeclaredEntity.isField(count));
    assertFalse(MirrorUtils.DeclaredEntity.isField(make));
    assertTrue(MirrorUtils.DeclaredEntity.isMethod(make));
    assertFalse(MirrorUtils.DeclaredEntity.isMethod(constructor));
    assertTrue(MirrorUtils.DeclaredEntity.isConstructor(constructor));
    // Widget and its count field each carry one annotation, @Info; the int type carries none.
    assertEquals(1, MirrorUtils.DeclaredEntity.getAnnotationMirrors((TypeMirror) widget).size());
    assertEquals(1, MirrorUtils.DeclaredEntity.getAnnotationMirrors(count).size());
    assertTrue(MirrorUtils.DeclaredEntity.getAnnotationMirrors(count.getType()).isEmpty());
  }

  @Test
  void fields() {
    FieldDeclaration count = field(widget, "count");
    FieldDeclaration label = field(widget, "label");
    assertTrue(MirrorUtils.Field.isTransient(count));
    assertFalse(MirrorUtils.Field.isTransient(label));
    assertTrue(MirrorUtils.Field.isVolatile(label));
    assertFalse(MirrorUtils.Field.isVolatile(count));
    assertEquals("int", MirrorUtils.Field.getTypeName(count));
    // Field type names come back fully qualified, including their type arguments.
    assertEquals("java.util.List<java.lang.String>", MirrorUtils.Field.getTypeName(field(widget, "names")));
  }

  @Test
  void executables() {
    MethodDeclaration resize = method(widget, "resize", 2);
    MethodDeclaration handle = method(widget, "handle", 0);
    assertEquals(2, MirrorUtils.Executable.getParameterCount(resize));
    // Parameter names come back in declaration order.
    assertEquals(List.of("width", "height"), MirrorUtils.Executable.getParameterNames(resize));
    assertEquals(List.of("int", "int"), new ArrayList<>(MirrorUtils.Executable.getParameterTypeNames(resize)));
    assertTrue(MirrorUtils.Executable.isSynchronized(resize));
    assertFalse(MirrorUtils.Executable.isSynchronized(handle));
    assertTrue(MirrorUtils.Executable.isNative(handle));
    assertFalse(MirrorUtils.Executable.isNative(resize));
    assertEquals("long", MirrorUtils.Method.getReturnTypeName(handle));
    // A type variable return type prints by its own name, such as "S".
    assertEquals("S", MirrorUtils.Method.getReturnTypeName(method(box, "take", 1)));
    ParameterDeclaration item = method(box, "put", 1).getParameters().iterator().next();
    assertEquals("T", MirrorUtils.FormalParameter.getTypeName(item));
  }

  @Test
  void packages() {
    PackageDeclaration acme = widget.getPackage();
    PackageDeclaration root = MirrorUtils.Package.getParentPackage(acme);
    // The parent of acme is the root package, whose qualified name is empty.
    assertEquals("", root.getQualifiedName());
    // The chain root, then "java", then "util" shows that sub-package lookup also reaches library
    // packages.
    assertNotNull(MirrorUtils.Package.getSubPackage(MirrorUtils.Package.getSubPackage(root, "java"), "util"));
    PackageDeclaration sub = MirrorUtils.Package.getSubPackage(acme, "sub");
    assertEquals("acme.sub", sub.getQualifiedName());
    // The parent of acme.sub equals acme even though it is a separate mirror object.
    assertEquals(acme, MirrorUtils.Package.getParentPackage(sub));
    assertNull(MirrorUtils.Package.getSubPackage(acme, "none"));
    List<String> subPackages = new ArrayList<>();
    for (PackageDeclaration subPackage : MirrorUtils.Package.getSubPackages(acme)) {
      subPackages.add(subPackage.getQualifiedName());
    }
    // acme.sub is expected as the only sub-package of acme.
    assertEquals(List.of("acme.sub"), subPackages);
    assertEquals(widget, MirrorUtils.Package.getClass(acme, "Widget"));
    assertEquals(gadget, MirrorUtils.Package.getClass(sub, "Gadget"));
    // an interface is not a class
    assertNull(MirrorUtils.Package.getClass(acme, "Shape"));
  }

  @Test
  void typeKinds() {
    TypeMirror count = field(widget, "count").getType();
    TypeMirror grid = field(widget, "grid").getType();
    assertEquals(PrimitiveType.Kind.INT, MirrorUtils.Type.getTypeCode(count));
    // A non-primitive type has no primitive kind, so this answers null.
    assertNull(MirrorUtils.Type.getTypeCode((TypeMirror) widget));
    assertTrue(MirrorUtils.Type.isPrimitive(count));
    assertTrue(MirrorUtils.Type.isArray(grid));
    assertEquals(2, MirrorUtils.Type.getDimension((ArrayType) grid));
    assertTrue(MirrorUtils.Type.isVoid(method(widget, "resize", 1).getReturnType()));
    assertTrue(MirrorUtils.Type.isClass((TypeMirror) widget));
    assertTrue(MirrorUtils.Type.isInterface(type("acme.Shape")));
    assertTrue(MirrorUtils.Type.isEnum((TypeMirror) type("acme.Color")));
    assertTrue(MirrorUtils.Type.isAnnotation(type("acme.Info")));
    TypeDeclaration inner = type("acme.Widget.Inner");
    assertTrue(MirrorUtils.Type.isNested(inner));
    assertFalse(MirrorUtils.Type.isNested((TypeMirror) widget));
    assertTrue(MirrorUtils.Type.isInnerClass(inner));
    assertFalse(MirrorUtils.Type.isInnerClass(type("acme.Widget.Part")));
    // Local and anonymous classes are found by binary names with "$", such as
    // "acme.Widget$1Local".
    TypeDeclaration local = type("acme.Widget$1Local");
    assertTrue(MirrorUtils.Type.isLocal(local));
    assertFalse(MirrorUtils.Type.isAnonymous(local));
    assertTrue(MirrorUtils.Type.isAnonymous((TypeMirror) type("acme.Widget$1")));
  }

  @Test
  void memberLookup() {
    // getAllMethods includes methods inherited from Widget and from java.lang.Object, such as
    // hashCode.
    assertTrue(names(MirrorUtils.Type.getAllMethods(gadget)).containsAll(List.of("area", "describe", "resize", "hashCode")));
    assertEquals(2, MirrorUtils.Type.getMethods(gadget, "resize").size());
    // The count argument keeps only the resize overload with one parameter.
    List<MethodDeclaration> resizeOne = MirrorUtils.Type.getMethods(gadget, "resize", 1);
    assertEquals(1, resizeOne.size());
    assertEquals(1, resizeOne.get(0).getParameters().size());
    // declared before inherited
    assertEquals(gadget, MirrorUtils.Type.getMethod(gadget, "describe").getDeclaringType());
    TypeMirror intType = field(widget, "count").getType();
    // resize(int) found through Gadget is Widget's own declaration, matched by parameter types.
    assertEquals(method(widget, "resize", 1), MirrorUtils.Type.getMethod(gadget, "resize", List.of(intType)));
    assertEquals(2, MirrorUtils.Type.getConstructors(widget).size());
    // The count argument keeps only the constructor with one parameter.
    assertEquals(1, MirrorUtils.Type.getConstructors(widget, 1).size());
    assertEquals(1, MirrorUtils.Executable.getParameterCount(MirrorUtils.Type.getConstructor(widget, List.of(intType))));
    // No constructor takes label's type, so the lookup answers null.
    assertNull(MirrorUtils.Type.getConstructor(widget, List.of(field(widget, "label").getType())));
    assertTrue(names(MirrorUtils.Type.getAllFields(gadget)).containsAll(List.of("count", "box")));
    // getField answers a list, and the field found through Gadget is the one Widget declares.
    assertEquals(field(widget, "count"), MirrorUtils.Type.getField(gadget, "count").get(0));
    assertTrue(MirrorUtils.Type.getField(gadget, "none").isEmpty());
    // A HashSet is used because the order of nested types is not asserted.
    assertEquals(Set.of("Part", "Inner", "Base"), new HashSet<>(names(MirrorUtils.Type.getNestedTypes(widget))));
    assertEquals(type("acme.Widget.Inner"), MirrorUtils.Type.getNestedType(widget, "Inner"));
  }

  @Test
  void hierarchy() {
    assertEquals("acme.Widget", MirrorUtils.Type.getFullyQualifiedDisplayName(MirrorUtils.Type.getSuperType(gadget)));
    assertEquals("java.lang.Object", MirrorUtils.Type.getFullyQualifiedDisplayName(MirrorUtils.Type.getSuperType((TypeMirror) widget)));
    // An interface has no super type, so this answers null.
    assertNull(MirrorUtils.Type.getSuperType(type("acme.Shape")));
    assertTrue(MirrorUtils.Type.isSubclassOf(gadget, "acme.Widget"));
    // isSubclassOf follows the class chain only; an interface Gadget implements is found by
    // isImplementorOf instead.
    assertFalse(MirrorUtils.Type.isSubclassOf(gadget, "acme.Shape"));
    assertTrue(MirrorUtils.Type.isImplementorOf((TypeMirror) gadget, "acme.Shape"));
    assertFalse(MirrorUtils.Type.isImplementorOf(widget, "acme.Shape"));
    assertEquals(widget, MirrorUtils.Type.getTopType((TypeMirror) type("acme.Widget.Inner")));
    // For a member, getTopType answers the outermost type that encloses it.
    assertEquals(widget, MirrorUtils.Type.getTopType(field(widget, "count")));
    assertEquals("acme.sub", MirrorUtils.Type.getPackage(gadget).getQualifiedName());
    // getTypeMirror answers the same object it was given.
    assertSame(gadget, MirrorUtils.Type.getTypeMirror(gadget));
  }

  @Test
  void origin() {
    TypeParameterDeclaration parameter = typeParameter();
    assertTrue(MirrorUtils.Type.isSource(widget));
    // A type parameter counts as source, and its file is the file of the type that declares it.
    assertTrue(MirrorUtils.Type.isSource((TypeMirror) parameter));
    assertEquals(path(new File(ROOT + "acme/Widget.java")), path(MirrorUtils.Type.getJavelinFile(widget)));
    assertEquals(path(new File(ROOT + "acme/Box.java")), path(MirrorUtils.Type.getJavelinFile((TypeMirror) parameter)));
    // Signatures use the JVM descriptor form: "$" for nesting, "[" for each array dimension,
    // "<...>" for type arguments and "T...;" for type variables.
    assertEquals("Lacme/Widget$Inner;", MirrorUtils.Type.getSignature(type("acme.Widget.Inner")));
    assertEquals("[[I", MirrorUtils.Type.getSignature(field(widget, "grid").getType()));
    assertEquals("Lacme/Box<Ljava/lang/Integer;>;", MirrorUtils.Type.getSignature(field(widget, "box").getType()));
    assertEquals("TT;", MirrorUtils.Type.getSignature((TypeMirror) parameter));
    assertTrue(MirrorUtils.Type.isReferenceType(widget));
    assertFalse(MirrorUtils.Type.isReferenceType(field(widget, "count").getType()));
    assertTrue(MirrorUtils.Type.isReferenceType(field(widget, "grid").getType()));
  }

  @Test
  void canonicalNames() {
    TypeParameterDeclaration parameter = typeParameter();
    // getNamedTypes collects every named type inside a type, and for a type parameter that
    // includes both the variable and its bound.
    assertEquals(Set.of("acme.Box", "java.lang.Integer"), MirrorUtils.Type.getNamedTypes(field(widget, "box").getType()).keySet());
    assertEquals(Set.of("int"), MirrorUtils.Type.getNamedTypes(field(widget, "grid").getType()).keySet());
    assertEquals(Set.of("T", "java.lang.Number"), MirrorUtils.Type.getNamedTypes(parameter).keySet());
    Map<String, String> shortNames = new HashMap<>();
    shortNames.put("java.util.List", "List");
    shortNames.put("java.lang.Number", "Number");
    // Only names in the map are shortened; java.lang.String is not a key, so it stays fully
    // qualified.
    assertEquals("List<java.lang.String>", MirrorUtils.Type.getCanonicalizedName(field(widget, "names").getType(), shortNames));
    // A type parameter is written in angle brackets with its bound shortened through the map.
    assertEquals("<T extends Number>", MirrorUtils.Type.getCanonicalizedName(parameter, shortNames));
  }

  @Test
  void mirrorsOfOneEntityAreEqual() {
    Map<Declaration, String> keys = new HashMap<>();
    keys.put(widget, "widget");
    keys.put(field(widget, "count"), "count");
    // A second lookup of the same entity gives an equal mirror with an equal hash, so the HashMap
    // finds it.
    assertEquals("widget", keys.get(environment.getTypeDeclaration("acme.Widget")));
    assertEquals("count", keys.get(MirrorUtils.Type.getField(widget, "count").get(0)));
    assertNotEquals(widget, gadget);
  }

  @Test
  void mirrorsOfAnotherImplementationAreRefused() {
    // foreign builds proxies that answer null to every call; MirrorUtils must refuse them with
    // NonJavelinImplemetationException.
    TypeMirror type = foreign(TypeMirror.class);
    AnnotationMirror annotation = foreign(AnnotationMirror.class);
    MethodDeclaration method = foreign(MethodDeclaration.class);
    assertThrows(NonJavelinImplemetationException.class, () -> MirrorUtils.Type.getSignature(type));
    assertThrows(NonJavelinImplemetationException.class, () -> MirrorUtils.Annotation.getAllElementValues(annotation));
    assertThrows(NonJavelinImplemetationException.class, () -> MirrorUtils.Method.getReturnTypeName(method));
  }

  @Test
  void negativeParameterCountIsRefused() {
    // A negative parameter count is refused by both the declaration and the TypeMirror overload.
    assertThrows(IllegalArgumentException.class, () -> MirrorUtils.Type.getMethods(widget, "resize", -1));
    assertThrows(IllegalArgumentException.class, () -> MirrorUtils.Type.getMethods((TypeMirror) widget, "resize", -2));
  }

  @Test
  void nullArgumentsGiveDocumentedAnswers() {
    // Each method answers null input with a fixed result: null, false, -1 or an empty collection,
    // never an exception.
    assertNull(MirrorUtils.Annotation.getAllElementValues(null));
    assertNull(MirrorUtils.Package.getSubPackage(null, "sub"));
    assertFalse(MirrorUtils.Type.isSource((TypeMirror) null));
    assertEquals(-1, MirrorUtils.Executable.getParameterCount(null));
    assertEquals(-1, MirrorUtils.Type.getDimension(null));
    assertTrue(MirrorUtils.Executable.getParameterNames(null).isEmpty());
    assertTrue(MirrorUtils.Type.getAllMethods((TypeDeclaration) null).isEmpty());
  }

  @Test
  void unresolvedType() {
    // The broken field's type cannot be resolved, and every query on it answers false or null
    // instead of throwing.
    TypeMirror missing = field(widget, "broken").getType();
    assertFalse(MirrorUtils.Type.isClass(missing));
    assertFalse(MirrorUtils.Type.isInterface(missing));
    assertNull(MirrorUtils.Type.getTopType(missing));
    assertNull(MirrorUtils.Type.getSignature(missing));
    assertNull(MirrorUtils.Package.getClass(widget.getPackage(), "Missing"));
  }

  @Test
  void binaryType() {
    TypeMirror string = field(widget, "label").getType();
    // String comes only from a compiled class, so it is not source and has no file.
    assertFalse(MirrorUtils.Type.isSource(string));
    assertNull(MirrorUtils.Type.getJavelinFile(string));
    TypeDeclaration documented = type("java.lang.annotation.Documented");
    AnnotationValue retention = MirrorUtils.Annotation.getAnnotationValue(annotation(documented, "java.lang.annotation.Retention"), "value");
    assertEquals("RUNTIME", ((EnumConstantDeclaration) retention.getValue()).getSimpleName());
    SourcePosition position = retention.getPosition();
    // A value inside a binary annotation has either no position or a position with no file, and
    // the test accepts both.
    assertNull(position == null ? null : position.file());
  }

  @Test
  void duplicatedTypeName() {
    TypeDeclaration twin = type("acme.Twin");
    // acme.Twin is declared in two source files, so its lookup answers a DuplicateType.
    assertTrue(MirrorUtils.Type.isDuplicateType(twin));
    assertFalse(MirrorUtils.Type.isDuplicateType((TypeMirror) widget));
    // the duplicate acts as the first declaration
    assertEquals(path(new File(ROOT + "acme/Twin.java")), path(MirrorUtils.Type.getJavelinFile(twin)));
  }

  @Test
  void genericMethodThroughParameterizedType() {
    DeclaredType boxOfInteger = (DeclaredType) field(widget, "box").getType();
    TypeMirror integer = boxOfInteger.getActualTypeArguments().iterator().next();
    // Looking up put through Box<Integer> with Integer finds the generic put, equal to the one
    // read from Box itself, and its parameter type still reads "T".
    MethodDeclaration put = MirrorUtils.Type.getMethod(boxOfInteger, "put", List.of(integer));
    assertEquals(method(box, "put", 1), put);
    assertEquals(List.of("T"), new ArrayList<>(MirrorUtils.Executable.getParameterTypeNames(put)));
  }

  @Test
  void classPathTypesAreBinary(@TempDir Path folder) throws Exception {
    // Writes a one-class source, compiles it into the temporary folder (a result of 0 means
    // success), then deletes the source so only the class file remains.
    Path source = Files.writeString(folder.resolve("Tool.java"), "package lib.tools; public class Tool { public int size; }");
    assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", folder.toString(), source.toString()));
    Files.delete(source);
    // The folder is the class path, so lib.tools.Tool can be read only from its class file.
    ToolEnvironment binary = new ToolEnvironment(List.of(new File(ROOT + "acme/Color.java")), List.of(folder.toFile()));
    // The root package is reached as the parent of acme, the package of the one source.
    PackageDeclaration root = MirrorUtils.Package.getParentPackage(binary.getTypeDeclaration("acme.Color").getPackage());
    PackageDeclaration tools = MirrorUtils.Package.getSubPackage(MirrorUtils.Package.getSubPackage(root, "lib"), "tools");
    ClassDeclaration tool = MirrorUtils.Package.getClass(tools, "Tool");
    assertFalse(MirrorUtils.Type.isSource(tool));
    // A type read from a class file has no source position.
    assertNull(tool.getPosition());
    assertEquals("int", MirrorUtils.Field.getTypeName(MirrorUtils.Type.getField(tool, "size").get(0)));
  }

  private static TypeDeclaration type(String name) {
    TypeDeclaration result = environment.getTypeDeclaration(name);
    // The type name is the failure message, so a failed lookup names the missing type.
    assertNotNull(result, name);
    return result;
  }

  private static TypeParameterDeclaration typeParameter() {
    // Box's first type parameter, which the other tests expect to be T bounded by
    // java.lang.Number.
    return box.getFormalTypeParameters().iterator().next();
  }

  private static FieldDeclaration field(TypeDeclaration type, String name) {
    for (FieldDeclaration field : type.getFields()) {
      if (field.getSimpleName().equals(name)) {
        return field;
      }
    }
    throw new AssertionError("no field " + name);
  }

  private static MethodDeclaration method(TypeDeclaration type, String name, int parameterCount) {
    for (MethodDeclaration method : type.getMethods()) {
      // Matching on both name and parameter count tells overloads such as resize(int) and
      // resize(int, int) apart.
      if (method.getSimpleName().equals(name) && method.getParameters().size() == parameterCount) {
        return method;
      }
    }
    throw new AssertionError("no method " + name);
  }

  private static AnnotationMirror annotation(Declaration declaration, String typeName) {
    for (AnnotationMirror mirror : declaration.getAnnotationMirrors()) {
      // Annotations are matched by the fully qualified name of their type.
      if (typeName.equals(MirrorUtils.Type.getFullyQualifiedDisplayName(mirror.getAnnotationType()))) {
        return mirror;
      }
    }
    throw new AssertionError("no annotation " + typeName);
  }

  private static List<String> names(Collection<? extends Declaration> declarations) {
    List<String> names = new ArrayList<>();
    for (Declaration declaration : declarations) {
      names.add(declaration.getSimpleName());
    }
    return names;
  }

  private static Path path(File file) {
    // Absolute, normalized paths let relative and absolute File forms compare equal.
    return file.toPath().toAbsolutePath().normalize();
  }

  private static Path path(IJavelinFile file) {
    // Unwraps the compiler's file down to a java.io.File before comparing.
    return path(file.getIFile().getFile());
  }

  private static <T> T foreign(Class<T> type) {
    // A dynamic proxy that implements only the given interface and answers null to every call.
    return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, arguments) -> null));
  }
}
