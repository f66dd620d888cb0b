// Stand-in of com.mojang.brigadier.Message for this project: a text message.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
