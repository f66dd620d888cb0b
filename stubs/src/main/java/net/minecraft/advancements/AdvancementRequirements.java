// Stand-in of net.minecraft.advancements.AdvancementRequirements for this project: groups of criteria; an
// advancement is done when every group has one criterion done.
package net.minecraft.advancements;

import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

public record AdvancementRequirements(List<List<String>> requirements) {
    public static final AdvancementRequirements EMPTY = new AdvancementRequirements(List.of());

    /** Every criterion is required (each is its own group). */
    public static AdvancementRequirements allOf(java.util.Collection<String> criteria) {
        return new AdvancementRequirements(criteria.stream().map(List::of).toList());
    }

    public boolean test(Predicate<String> done) {
        if (requirements.isEmpty()) return false;
        for (List<String> group : requirements) if (group.stream().noneMatch(done)) return false;
        return true;
    }

    public Set<String> names() {
        return requirements.stream().flatMap(List::stream).collect(java.util.stream.Collectors.toCollection(java.util.LinkedHashSet::new));
    }
}
