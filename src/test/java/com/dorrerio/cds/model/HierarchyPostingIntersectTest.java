/*
 * Checks that HierarchyPosting.intersect, given one map per level from a key name to its values
 * and their positions, hangs Host nodes under the account's existing subject and Disk nodes under
 * each Host node.
 */
package com.dorrerio.cds.model;

import static org.junit.jupiter.api.Assertions.*;

import com.dorrerio.tsdb.dto.hierarchical.HierarchicalNodeDTO;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import org.junit.jupiter.api.Test;

class HierarchyPostingIntersectTest {

    @Test
    void twoKeysWithTwoValuesEachKeepEveryCombination() {
        // positions: Host a at 0,1 and b at 2,3; Disk x at 0,2 and y at 1,3
        ConcurrentHashMap<String, List<Integer>> host = new ConcurrentHashMap<>(Map.of("a", List.of(0, 1), "b", List.of(2, 3)));
        ConcurrentHashMap<String, List<Integer>> disk = new ConcurrentHashMap<>(Map.of("x", List.of(0, 2), "y", List.of(1, 3)));
        HierarchicalNodeDTO account = new HierarchicalNodeDTO();
        HierarchicalNodeDTO region = new HierarchicalNodeDTO();
        account.getSubjects().add(region);

        HierarchyPosting.intersect(List.of(new ConcurrentHashMap<>(Map.of("Host", host)), new ConcurrentHashMap<>(Map.of("Disk", disk))),
                List.of("Host", "Disk"), List.of(account), 0);

        // A sorted set of path strings makes the check independent of the order in which the child
        // nodes are added.
        Set<String> paths = new TreeSet<>();
        for (HierarchicalNodeDTO h : region.getSubjects()) {
            for (HierarchicalNodeDTO d : h.getSubjects()) {
                paths.add(h.getMetadata() + "=" + h.getVector() + ">" + d.getMetadata() + "=" + d.getVector());
            }
        }
        // The position lists overlap pairwise as a∩x={0}, a∩y={1}, b∩x={2}, b∩y={3}, so every pair
        // shares exactly one position and all four paths are expected.
        assertEquals(Set.of("Host=a>Disk=x", "Host=a>Disk=y", "Host=b>Disk=x", "Host=b>Disk=y"), paths);
    }
}
