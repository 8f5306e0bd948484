/*
 * Declares an empty final class with no members or behavior.
 */
package io.taltarel.oraciones;

public final class BaseApplication_ComponentTreeDeps {
}
