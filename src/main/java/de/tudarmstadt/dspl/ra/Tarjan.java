package de.tudarmstadt.dspl.ra;

import de.tudarmstadt.fm.Configuration;

import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Helper class to compute strongly connected components using Tarjan's algorithm
 *
 */
public class Tarjan {
	/**
	 * Next DFS index. It keeps increasing across all searches started by run, so indexes stay
	 * unique.
	 */
	private int maxdfs = 0;

	/**
	 * Set of unvisited nodes, which still have to be expanded
	 */
	private Set<Integer> unvisited;
	/**
	 * Stack that contains the nodes to be processed
	 */
	private Deque<Integer> stack;
	/**
	 * DFS index and lowlink of each node
	 */
	private int[][] nodes;
	/**
	 * Configurations to be checked
	 */
	private List<Configuration> configs;
	/**
	 * Transitions between the configurations
	 */
	private List<String>[][] transitions;
	/**
	 * Boolean flag to indicate if a node is part of the stack
	 */
	private boolean[] inStack;
	/**
	 * The number of strongly connected components
	 */
	private int numberOfComponents;
	/**
	 * List of strongly connected components to be returned
	 */
	private List<List<Configuration>> components;

	/**
	 * Constructor to create Tarjan with a given set of configurations and their transitions
	 * @param configs
	 * @param transitions
	 */
	public Tarjan(List<Configuration> configs, List<String>[][] transitions) {
		this.configs = configs;
		this.transitions = transitions;
		unvisited = new HashSet<>(configs.size());
		for (int i = 0; i < configs.size(); i++) {
			unvisited.add(i);
		}
		nodes = new int[configs.size()][2];
		stack = new LinkedList<>();
		inStack = new boolean[configs.size()];
		numberOfComponents = 0;
		components = new ArrayList<>();
	}

	/**
	 * Executes the search and returns the strongly connected components
	 * 
	 * @return
	 */
	public List<List<Configuration>> run() {
		while (!unvisited.isEmpty()) {
			// Restarts from any unvisited node, so parts of the graph not reachable from the first
			// start are still covered.
			tarjanSearch(unvisited.iterator().next());
		}
		return components;
	}

	/**
	 * Implements the actual search algorithm
	 * @param index
	 */
	private void tarjanSearch(int index) {
		// Column 0 holds the DFS index and column 1 the lowlink. Both start at the discovery
		// index.
		nodes[index][0] = maxdfs;
		nodes[index][1] = maxdfs;
		maxdfs++;
		stack.push(index);
		inStack[index] = true;
		unvisited.remove(index);
		for (int i = 0; i < configs.size(); i++) {
			// Self-transitions cannot change a component, so they are skipped.
			if (i != index) {
				List<String> actions = transitions[index][i];
				if (actions != null) {
					if (unvisited.contains(i)) {
						tarjanSearch(i);
						// After the recursive call, the child's lowlink flows up to this node.
						nodes[index][1] = Math.min(nodes[index][1], nodes[i][1]);
					} else if (inStack[i]) {
						// An edge to a node still on the stack lowers the lowlink to that node's
						// DFS index. Nodes already assigned to an earlier component are off the
						// stack and ignored.
						nodes[index][1] = Math.min(nodes[index][1], nodes[i][0]);
					}
				}
			}
		}
		// Lowlink equal to own index means this node is the root of a component. Everything above
		// it on the stack belongs to that component. Components come out in reverse topological
		// order.
		if (nodes[index][0] == nodes[index][1]) {
			List<Configuration> scc = new ArrayList<>();
			int idx;
			do {
				idx = stack.pop();
				inStack[idx] = false;
				scc.add(configs.get(idx));
			} while (index != idx);
			components.add(scc);
			numberOfComponents++;
		}
	}

	/**
	 * Returns the number of strongly connected components
	 * @return
	 */
	public int getNumberOfComponents() {
		return numberOfComponents;
	}
}
