// Part of the office engine stand-in (see MainController.java): the engine keeps no annotations.
package annotation;

public class AnnotationManager {
}
