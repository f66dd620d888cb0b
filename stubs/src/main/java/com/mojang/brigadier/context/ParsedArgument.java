// Stand-in of com.mojang.brigadier.context.ParsedArgument for this project: a read argument value.
package com.mojang.brigadier.context;

public class ParsedArgument<S, T> {
    private final T result;

    public ParsedArgument(int start, int end, T result) {
        this.result = result;
    }

    public T getResult() { return result; }
}
