/*
 * Prints an outline of one type on standard output. Every argument but the last names a source
 * file, and the last argument names the type. The code builds a ToolEnvironment over those files
 * and looks the type up. It then prints one line each for the type's qualified name, its modifiers
 * and its super type, then one line per method, field and annotation. Each annotation is followed
 * by its element values.
 */
import com.bea.compiler.client.MirrorUtils;
import com.bea.compiler.client.MirrorUtils.DeclaredEntity;
import com.sun.mirror.declaration.*;
import com.sun.mirror.type.DeclaredType;
import java.io.File;
import java.util.*;
import javelin.mirror.ToolEnvironment;

/** Prints the outline of a type through MirrorUtils. */
public class Describe {

  public static void main(String[] args) {
    // At least one source file and the type name are needed, so fewer than two arguments exit with
    // status 2.
    if (args.length < 2) {
      System.err.println("usage: Describe <source files...> <type name>");
      System.exit(2);
    }
    List<File> files = new ArrayList<>();
    // The loop stops before the last index because that argument is the type name. For example,
    // {A.java, B.java, acme.Order} gives two files.
    for (int i = 0; i < args.length - 1; i++) {
      files.add(new File(args[i]));
    }
    // The second collection is always passed empty.
    ToolEnvironment environment = new ToolEnvironment(files, Collections.emptyList());
    TypeDeclaration type = environment.getTypeDeclaration(args[args.length - 1]);
    // A name the environment does not know exits with status 1 before anything is printed.
    if (type == null) {
      System.err.println("no type " + args[args.length - 1]);
      System.exit(1);
    }
    System.out.println("type " + MirrorUtils.Type.getFullyQualifiedDisplayName(type));
    // names and flags are parallel arrays: names[i] labels flags[i], so the two must list the
    // modifiers in the same order.
    String[] names = {"public", "protected", "private", "package", "abstract", "static", "final", "strictfp"};
    boolean[] flags = {DeclaredEntity.isPublic(type), DeclaredEntity.isProtected(type), DeclaredEntity.isPrivate(type),
        DeclaredEntity.isPackage(type), DeclaredEntity.isAbstract(type), DeclaredEntity.isStatic(type),
        DeclaredEntity.isFinal(type), DeclaredEntity.isStrictFP(type)};
    // A type with none of the eight modifiers prints the bare word "modifiers".
    StringBuilder modifiers = new StringBuilder("modifiers");
    for (int i = 0; i < names.length; i++) {
      if (flags[i]) {
        modifiers.append(' ').append(names[i]);
      }
    }
    System.out.println(modifiers);
    DeclaredType superType = MirrorUtils.Type.getSuperType(type);
    // A null super type is printed as "none".
    System.out.println("super type " + (superType == null ? "none" : MirrorUtils.Type.getFullyQualifiedDisplayName(superType)));
    for (MethodDeclaration method : type.getMethods()) {
      String parameters = String.join(", ", MirrorUtils.Method.getParameterTypeNames(method));
      System.out.println("method " + method.getSimpleName() + "(" + parameters + ") : " + MirrorUtils.Method.getReturnTypeName(method));
    }
    for (FieldDeclaration field : type.getFields()) {
      System.out.println("field " + field.getSimpleName() + " : " + MirrorUtils.Field.getTypeName(field));
    }
    for (AnnotationMirror annotation : type.getAnnotationMirrors()) {
      System.out.println("annotation @" + MirrorUtils.Type.getFullyQualifiedDisplayName(annotation.getAnnotationType()));
      // sorted, for a stable output
      Map<String, AnnotationValue> values = new TreeMap<>();
      // Each entry is re-keyed by its element's simple name, so the TreeMap prints values
      // alphabetically whatever order the source map has.
      for (Map.Entry<AnnotationTypeElementDeclaration, AnnotationValue> entry : MirrorUtils.Annotation.getAllElementValues(annotation).entrySet()) {
        values.put(entry.getKey().getSimpleName(), entry.getValue());
      }
      for (Map.Entry<String, AnnotationValue> entry : values.entrySet()) {
        System.out.println("  " + entry.getKey() + " = " + entry.getValue());
      }
    }
  }
}
