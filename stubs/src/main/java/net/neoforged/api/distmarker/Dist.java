// Stand-in of net.neoforged.api.distmarker.Dist for this project: the physical side the game runs as.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
