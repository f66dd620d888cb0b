// Stand-in of net.minecraft.advancements.CriterionProgress for this project: whether and when a criterion was done.
package net.minecraft.advancements;

import java.time.Instant;

public class CriterionProgress {
    private Instant obtained;

    public boolean isDone() { return obtained != null; }
    public void grant() { obtained = Instant.now(); }
}
