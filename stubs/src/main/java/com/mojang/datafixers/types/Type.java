// Stand-in for DataFixerUpper's Type (not the real library): only a parameter type; the mod passes null.
package com.mojang.datafixers.types;

/**
 * An empty interface here, unlike DataFixerUpper, where Type is an abstract class.
 */
public interface Type<A> {
}
