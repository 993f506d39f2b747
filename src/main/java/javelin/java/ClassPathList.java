/*
 * Runs javac once, in the constructor, over the given source files and class path, and keeps the
 * resulting Elements, Types and Trees. After analysis it indexes each compilation unit: the file
 * of each accepted top-level type, every file that declares each top-level name (to spot
 * duplicates), and every source class by binary name. The package tree is built lazily on first
 * use from the source units, the class path's class files and the JDK runtime image. getType,
 * getClass, getMethod and getField wrap compiler objects in a new entity on every call, while
 * getPackage returns the shared, built-once package entity.
 */
package javelin.java;

import com.bea.compiler.IJavelinFile;
import com.bea.compiler.JavelinFile;
import com.bea.wlw.filesystem.LocalFile;
import com.sun.source.tree.ClassTree;
import com.sun.source.tree.CompilationUnitTree;
import com.sun.source.tree.Tree;
import com.sun.source.util.JavacTask;
import com.sun.source.util.TreePath;
import com.sun.source.util.TreePathScanner;
import com.sun.source.util.Trees;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.lang.model.element.Element;
import javax.lang.model.element.ElementKind;
import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.PackageElement;
import javax.lang.model.element.TypeElement;
import javax.lang.model.element.TypeParameterElement;
import javax.lang.model.element.VariableElement;
import javax.lang.model.type.DeclaredType;
import javax.lang.model.type.ExecutableType;
import javax.lang.model.type.TypeKind;
import javax.lang.model.type.TypeMirror;
import javax.lang.model.type.TypeVariable;
import javax.lang.model.type.WildcardType;
import javax.lang.model.util.Elements;
import javax.lang.model.util.Types;
import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.StandardLocation;
import javax.tools.ToolProvider;

import javelin.java.typesystem.IClass;
import javelin.java.typesystem.IDeclaredEntity;
import javelin.java.typesystem.IPackage;
import javelin.java.typesystem.ITypeInfo;
import javelin.java.typesystem.JavaClass;
import javelin.java.typesystem.JavaField;
import javelin.java.typesystem.JavaMethod;
import javelin.java.typesystem.JavaPackage;
import javelin.java.typesystem.JavaParamType;
import javelin.java.typesystem.JavaParameter;
import javelin.java.typesystem.JavaTypeVariable;
import javelin.java.typesystem.JavaWildcardType;

/**
 * The class path of one compilation: runs javac once over the source files, against the class
 * path and the JDK, and makes the type system's entities from what it compiled.
 */
public class ClassPathList {

  /**
   * One Application per ClassPathList, so names are interned per compilation.
   */
  private final Application application = new Application();
  /**
   * Kept after construction because packages() later lists the class path through it.
   */
  private final StandardJavaFileManager fileManager;
  // Takes javac's messages, so errors in the caller's sources do not go to stderr.
  private final DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<JavaFileObject>();
  /**
   * Elements, types and trees are assigned only inside the try, after analyze; the constructor
   * either sets them or throws.
   */
  private final Elements elements;
  private final Types types;
  private final Trees trees;
  /**
   * Parsed units in parse order; index and packages() both read them.
   */
  private final List<CompilationUnitTree> units = new ArrayList<CompilationUnitTree>();
  // The source file of each top-level type declared in source.
  private final Map<Element,IJavelinFile> declaringFile = new HashMap<Element,IJavelinFile>();
  // The source files that declare each top-level qualified name; two or more make a duplicate.
  private final Map<String,List<IJavelinFile>> declaringFiles = new HashMap<String,List<IJavelinFile>>();
  // Every class declared in source, local and anonymous ones included, by binary name.
  private final Map<String,TypeElement> sourceTypes = new HashMap<String,TypeElement>();
  /**
   * Null until packages() first runs; after that it holds the whole tree.
   */
  private Map<String,IPackage> packages;

  public ClassPathList(Collection<File> sourceFiles, Collection<File> classPath) {
    // Needs a runtime that includes the system Java compiler.
    JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
    // Sources are read as UTF-8 whatever the platform default is, and file manager messages also
    // go to the collector.
    fileManager = compiler.getStandardFileManager(diagnostics,null,StandardCharsets.UTF_8);
    // Maps each source file object back to its JavelinFile, so index can find the file of a parsed
    // unit through unit.getSourceFile().
    Map<JavaFileObject,IJavelinFile> files = new HashMap<JavaFileObject,IJavelinFile>();
    List<JavaFileObject> objects = new ArrayList<JavaFileObject>();
    try {
      // Throws IOException for a class path the file manager rejects, which the catch below turns
      // unchecked.
      fileManager.setLocation(StandardLocation.CLASS_PATH,classPath);
      for (File file : sourceFiles) {
        // One File gives one file object, so only the first is taken.
        JavaFileObject object = fileManager.getJavaFileObjects(file).iterator().next();
        objects.add(object);
        files.put(object,new JavelinFile(new LocalFile(file)));
      }
      // javac stops attributing at the first error unless told to go on, and the model of a
      // source with an unresolved name or a duplicate class must stay complete.
      List<String> options = Arrays.asList("-proc:none","-XDshould-stop.ifError=FLOW");
      // The cast to JavacTask holds for the system compiler, and it is needed for parse, analyze
      // and Trees.instance.
      JavacTask task = (JavacTask) compiler.getTask(null,fileManager,diagnostics,options,null,objects);
      // Parsing separately keeps the units for indexing; analyze then works on these same trees.
      for (CompilationUnitTree unit : task.parse()) {
        units.add(unit);
      }
      // Elements, Types and Trees are read only after analyze, so the symbols they answer are
      // entered and attributed.
      task.analyze();
      elements = task.getElements();
      types = task.getTypes();
      trees = Trees.instance(task);
    }
    catch (IOException e) {
      // Wrapped unchecked so the constructor declares no checked exception.
      throw new UncheckedIOException(e);
    }
    // Indexing must follow analyze, because trees.getElement needs the entered symbols.
    for (CompilationUnitTree unit : units) {
      index(unit,files.get(unit.getSourceFile()));
    }
  }

  /**
   * Records one unit in the three indexes: top-level class trees go into declaringFiles and
   * declaringFile, and the scanner puts every class tree into sourceTypes.
   */
  private void index(CompilationUnitTree unit, IJavelinFile file) {
    // A unit with no package clause belongs to the root package "".
    String packageName = (unit.getPackageName() == null) ? "" : unit.getPackageName().toString();
    TreePath unitPath = new TreePath(unit);
    for (Tree declaration : unit.getTypeDecls()) {
      // Only ClassTree entries are declarations (classes, interfaces, enums, annotation types);
      // other entries such as a stray semicolon are skipped.
      if (!(declaration instanceof ClassTree)) continue;
      // For example, package acme with class Order gives "acme.Order".
      String name = qualify(packageName,((ClassTree) declaration).getSimpleName().toString());
      List<IJavelinFile> files = declaringFiles.get(name);
      if (files == null) {
        files = new ArrayList<IJavelinFile>();
        declaringFiles.put(name,files);
      }
      // Files are appended in unit order, so the first entry is the first declaring file and a
      // name declared twice ends up with two entries.
      files.add(file);
      Element element = trees.getElement(new TreePath(unitPath,declaration));
      // A second declaration of a name only has an error symbol.
      if (element != null && element.asType().getKind() != TypeKind.ERROR) {
        declaringFile.put(element,file);
      }
    }
    // The scanner descends through every class tree, nested, local and anonymous alike, because
    // visitClass returns super.visitClass, which keeps scanning.
    new TreePathScanner<Void,Void>() {
      public Void visitClass(ClassTree tree, Void unused) {
        Element element = trees.getElement(getCurrentPath());
        if (element instanceof TypeElement && element.asType().getKind() != TypeKind.ERROR) {
          // Keyed by binary name, for example acme.Order$1 for the first anonymous class in Order.
          // Skipping error types keeps the entry of the declaration the compiler accepted.
          sourceTypes.put(elements.getBinaryName((TypeElement) element).toString(),(TypeElement) element);
        }
        return super.visitClass(tree,unused);
      }
    }.scan(unitPath,null);
  }

  public Application getApplication() {
    return application;
  }

  public Elements getElements() {
    return elements;
  }

  public Types getTypes() {
    return types;
  }

  public Trees getTrees() {
    return trees;
  }

  /** The source file that declares this top-level type, or null. */
  public IJavelinFile getDeclaringFile(Element topLevelType) {
    // Keyed by the compiler's element, and only top-level source types without an error type were
    // recorded; anything else gives null.
    return declaringFile.get(topLevelType);
  }

  /** The source files that declare this top-level qualified name. */
  public List<IJavelinFile> getDeclaringFiles(String qualifiedName) {
    // An unknown name gives an empty list. A known name gives the internal list itself, not a
    // copy.
    List<IJavelinFile> files = declaringFiles.get(qualifiedName);
    if (files == null) return Collections.emptyList();
    return files;
  }

  /**
   * The type of that qualified name, through its package's type set when it is a top-level
   * name; a local or anonymous class by its binary name. Null when there is none.
   */
  public ITypeInfo findType(String name) {
    // Splits at the last dot: "acme.Order" looks in package "acme" for "Order", and "Order" looks
    // in the root package.
    int dot = name.lastIndexOf('.');
    IPackage pkg = getPackage((dot < 0) ? "" : name.substring(0,dot));
    if (pkg != null) {
      // getTypeSet never answers null, so only getType's result needs a check.
      ITypeInfo type = pkg.getTypeSet(name.substring(dot + 1)).getType(this);
      if (type != null) return type;
    }
    // Falls back to source classes by binary name, which covers local and anonymous classes such
    // as "acme.Order$1".
    TypeElement element = sourceTypes.get(name);
    // A name with '$' is looked up only among source classes. Any other name falls back to the
    // compiler's canonical-name lookup, which also reaches class path and JDK types.
    if (element == null && name.indexOf('$') < 0) {
      element = elements.getTypeElement(name);
    }
    if (element == null) return null;
    // getClass erases the type, so the result is the declaration without type arguments.
    return getClass(element);
  }

  /** The package of that qualified name, or null when the package tree has none. */
  public IPackage getPackage(String name) {
    // The first call builds the whole package tree.
    return packages().get(name);
  }

  /** The direct sub-packages of the package of that name, sorted by name. */
  public List<IPackage> getSubPackages(String name) {
    // Scans every package; the root is excluded because it has no parent. For name "acme",
    // "acme.sub" matches but "acme.sub.deep" does not, since its parent is "acme.sub".
    List<String> names = new ArrayList<String>();
    for (String candidate : packages().keySet()) {
      if (candidate.length() > 0 && parent(candidate).equals(name)) {
        names.add(candidate);
      }
    }
    Collections.sort(names);
    List<IPackage> result = new ArrayList<IPackage>(names.size());
    for (int i = 0; i < names.size(); i++) {
      // Reads the field directly, which is valid because packages() has already filled it above.
      result.add(packages.get(names.get(i)));
    }
    return result;
  }

  // The package tree: every package of the source files, the class path and the JDK's modules,
  // and every prefix of those.
  private synchronized Map<String,IPackage> packages() {
    // Later calls return the built map; the method is synchronized so two threads never build it
    // twice.
    if (packages != null) return packages;
    packages = new HashMap<String,IPackage>();
    // The root package is always present, even with no source units.
    addPackage("");
    for (CompilationUnitTree unit : units) {
      addPackage((unit.getPackageName() == null) ? "" : unit.getPackageName().toString());
    }
    try {
      // Recursive listing of every class file on the class path, so packages with only nested
      // directories are found too.
      for (JavaFileObject file : fileManager.list(StandardLocation.CLASS_PATH,"",EnumSet.of(JavaFileObject.Kind.CLASS),true)) {
        // The package is the part of the binary name before the last dot; a class in the default
        // package gives "".
        addPackage(parent(fileManager.inferBinaryName(StandardLocation.CLASS_PATH,file)));
      }
      // The runtime image lists the packages of all its modules under /packages.
      Path root = FileSystems.getFileSystem(URI.create("jrt:/")).getPath("/packages");
      // Each entry under /packages is named after one package, for example java.util.
      DirectoryStream<Path> stream = Files.newDirectoryStream(root);
      try {
        for (Path path : stream) {
          addPackage(path.getFileName().toString());
        }
      }
      finally {
        // Closed in finally, so the directory handle is released even when addPackage throws.
        stream.close();
      }
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    return packages;
  }

  /**
   * Adds a package and, recursively, each of its prefixes. For example, "a.b.c" adds "a.b.c",
   * "a.b", "a" and "".
   */
  private void addPackage(String name) {
    // Stops the recursion at the first prefix already present, so each package is created once.
    if (packages.containsKey(name)) return;
    packages.put(name,new JavaPackage(this,name));
    // Recursion ends at the root "", which has no parent.
    if (name.length() > 0) {
      addPackage(parent(name));
    }
  }

  /**
   * "a.b.c" gives "a.b", and "a" gives "".
   */
  private static String parent(String name) {
    int dot = name.lastIndexOf('.');
    return (dot < 0) ? "" : name.substring(0,dot);
  }

  /**
   * An empty package name gives the bare simple name: ("", "Order") gives "Order", and ("acme",
   * "Order") gives "acme.Order".
   */
  public static String qualify(String packageName, String simpleName) {
    return (packageName.length() == 0) ? simpleName : packageName + "." + simpleName;
  }

  /** The entity of any type the compiler made. */
  public ITypeInfo getType(TypeMirror type) {
    // A null type gives null.
    if (type == null) return null;
    switch (type.getKind()) {
      case DECLARED: {
        DeclaredType declared = (DeclaredType) type;
        TypeElement element = (TypeElement) declared.asElement();
        // A non-generic declaration becomes a JavaClass. A generic one becomes a JavaParamType,
        // with or without type arguments.
        if (element.getTypeParameters().isEmpty()) {
          return new JavaClass(this,type,element);
        }
        return new JavaParamType(this,declared);
      }
      case ERROR:
        // An unresolved name keeps whatever element Types.asElement finds for it.
        return new JavaClass(this,type,types.asElement(type));
      case TYPEVAR:
        return new JavaTypeVariable(this,(TypeVariable) type);
      case WILDCARD:
        return new JavaWildcardType(this,(WildcardType) type);
      default:
        // Primitives, void, arrays and every other kind not listed become a JavaClass with no
        // element.
        return new JavaClass(this,type,null);
    }
  }

  /** The declaration of a type: its own name, with no type arguments. */
  public IClass getClass(TypeElement element) {
    if (element == null) return null;
    // Erasure turns a generic declaration such as List<E> into raw List, so the entity has no type
    // arguments.
    return new JavaClass(this,types.erasure(element.asType()),element);
  }

  public JavaMethod getMethod(ExecutableElement element) {
    // An ExecutableElement's asType is an ExecutableType, so this cast always holds.
    return new JavaMethod(this,element,(ExecutableType) element.asType(),null);
  }

  public JavaField getField(VariableElement element) {
    return new JavaField(this,element,element.asType());
  }

  /** The entity of any declaration the compiler made. */
  public IDeclaredEntity getEntity(Element element) {
    if (element == null) return null;
    if (element instanceof TypeElement) return getClass((TypeElement) element);
    // A type parameter becomes its type variable entity through getType.
    if (element instanceof TypeParameterElement) return getType(element.asType());
    if (element instanceof ExecutableElement) return getMethod((ExecutableElement) element);
    if (element instanceof PackageElement) return getPackage(((PackageElement) element).getQualifiedName().toString());
    // A parameter is wrapped with its enclosing method, which is built from the parameter's
    // enclosing element.
    if (element.getKind() == ElementKind.PARAMETER) {
      JavaMethod method = getMethod((ExecutableElement) element.getEnclosingElement());
      return new JavaParameter(this,method,(VariableElement) element,element.asType());
    }
    // Every remaining element is taken as a field; fields and enum constants reach here.
    return getField((VariableElement) element);
  }

}
