// Stand-in of com.mojang.datafixers.types.Type for this project: a data-fixer type (only ever passed as null here).
package com.mojang.datafixers.types;

public abstract class Type<A> {}
