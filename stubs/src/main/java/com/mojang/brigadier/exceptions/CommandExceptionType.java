// Stand-in of com.mojang.brigadier.exceptions.CommandExceptionType for this project: a kind of command error.
package com.mojang.brigadier.exceptions;

public interface CommandExceptionType {}
