package com.dorrerio.autoRca.utility;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class Graph {

  /**
   * Keys are parent nodes, and values are their direct children. The map is stored by reference,
   * not copied.
   */
  HashMap<String, HashSet<String>> adjacacencyList;
  
  public Graph(HashMap<String, HashSet<String>> adjList)
  {
    adjacacencyList = adjList;
  }

  /**
   * method for getting edges of all components connected to the given transaction
   * @param trTxn
   * @return edges in the form parent->child
   */
  public HashSet<String> getconnectedComponent(String trTxn)
  {
    // Each key is explored as its own root with a fresh visited map, so the cost grows with the
    // number of roots times the edges reachable from each.
    HashSet<String> parsedMap = new HashSet<>();
    for(Map.Entry<String, HashSet<String>> kVp : adjacacencyList.entrySet()) // key is root
    {

      HashMap<String,HashSet<String>> visitedEntry = new HashMap<>();
      // adjList starts with the root's own edges, and dfs appends the edges of every reachable
      // child.
      HashSet<String> adjList = getedges(kVp.getKey(),kVp.getValue());
      HashSet<String> entries = dfs(kVp.getKey(),kVp.getValue(),adjList,visitedEntry);
      // The returned edges are "parent->child" strings. Example: root A with child B, and B with
      // child C, gives {"A->B","B->C"} when trTxn is A, B or C.
      if(entries.contains(trTxn)|| kVp.getKey().equals(trTxn)) // root is transaction or transaction is reachable from root
      {
        parsedMap.addAll(adjList); // collect all edges reachable from this root
      }
    }
    return parsedMap;
  }


  /**
   * this method check for values of all the components with respect to given root node, also does the dfs traversal
   * @param rootNode
   * @param children
   * @param adjList
   * @param visitedEntry
   * @return nodes visited from the root node
   */

  private HashSet<String> dfs(String rootNode, HashSet<String> children, HashSet<String> adjList, HashMap<String,HashSet<String>> visitedEntry)
  {
    // visitedEntry keeps one set per root, so each child is expanded at most once for that root.
    for(String child : children)
    {
      if(visitedEntry.containsKey(rootNode)){
        HashSet<String> traversed = visitedEntry.get(rootNode);
        if(!traversed.add(child))
          continue; // already visited, avoids endless recursion on cycles
        visitedEntry.put(rootNode,traversed);
      }else {
        HashSet<String> traversed = new HashSet<>();
        traversed.add(child);
        visitedEntry.put(rootNode,traversed);
      }
      // A child that is not a key has no children and adds no edges.
      if(adjacacencyList.containsKey(child)) {
        adjList.addAll(getedges(child,adjacacencyList.get(child)));
        dfs(rootNode, adjacacencyList.get(child), adjList, visitedEntry);
      }
    }
    if(visitedEntry.containsKey(rootNode))
    return visitedEntry.get(rootNode);
    // This happens only when the root has no children.
    return new HashSet<String>();
  }

  /**
   * this method returns all edges from parent to its children
   * vector to vector
   * @param parent
   * @param children
   */
  public HashSet<String> getedges(String parent, HashSet<String> children)
  {
    HashSet<String> list = new HashSet<>();
    for(String child : children)
    {
      // Example: parent "A" with children {"B","C"} gives {"A->B","A->C"}. Empty children give an
      // empty set.
      list.add(parent+"->"+child);
    }
    return list;
  }
}
