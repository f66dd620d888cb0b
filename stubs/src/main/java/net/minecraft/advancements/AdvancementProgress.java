// Stand-in of net.minecraft.advancements.AdvancementProgress for this project: which criteria of an advancement a
// player has done.
package net.minecraft.advancements;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdvancementProgress {
    private final Map<String, CriterionProgress> criteria = new LinkedHashMap<>();
    private AdvancementRequirements requirements = AdvancementRequirements.EMPTY;

    public void update(AdvancementRequirements requirements) {
        this.requirements = requirements;
        criteria.keySet().retainAll(requirements.names());
        for (String name : requirements.names()) criteria.computeIfAbsent(name, n -> new CriterionProgress());
    }

    public boolean isDone() { return requirements.test(name -> getCriterion(name) != null && getCriterion(name).isDone()); }

    public boolean grantProgress(String name) {
        CriterionProgress progress = criteria.get(name);
        if (progress == null || progress.isDone()) return false;
        progress.grant();
        return true;
    }

    public CriterionProgress getCriterion(String name) { return criteria.get(name); }

    public Iterable<String> getCompletedCriteria() {
        return criteria.entrySet().stream().filter(e -> e.getValue().isDone()).map(Map.Entry::getKey).toList();
    }

    @Override public String toString() { return "AdvancementProgress{criteria=" + criteria.keySet() + ", done=" + isDone() + "}"; }
}
