package de.tudarmstadt.dspl.ra;

import de.tudarmstadt.fm.Configuration;

import java.util.ArrayList;
import java.util.List;

/**
 * Patterns for reconfigurable automata that are easier to verify than using naive state space exploration or model checking
 */
public class TAPattern {
	private RA ra;
	private List<String>[][] transitions;
	private List<Configuration> configs;
	private int numOfConfigs;

	/**
	 * Constructor for a Reconfigurable Automaton
	 * @param ra reconfigurable automaton
	 */
	public TAPattern(RA ra) {
		this.ra = ra;
		transitions = ra.getTransitionMatrix();
		this.configs = ra.getConfigs();
		this.numOfConfigs = configs.size();
	}

	/**
	 * Checks the given reconfigurable automaton regarding the pattern "reachability"
	 * @return
	 */
	public List<Configuration> reachability() {
		// Breadth-first search from the initial configuration. The result lists the configurations
		// never visited, so an empty list means all are reachable.
		boolean[] visited = new boolean[numOfConfigs];
		List<Integer> queue = new ArrayList<>();
		queue.add(ra.getInitialConfiguration());
		while (!queue.isEmpty()) {
			int config = queue.remove(0);
			// A configuration can be queued several times before its first visit; this check stops
			// it being expanded again.
			if (!visited[config]) // can't visit a state twice!
			{
				visited[config] = true;
				for (int t = 0; t < numOfConfigs; t++) {
					if (transitions[config][t] != null) {
						if (!visited[t]) {
							queue.add(t);
						}
					}
				}
			}
		}

		List<Configuration> result = new ArrayList<>();
		for (int i = 0; i < numOfConfigs; i++) {
			if (!visited[i]) {
				result.add(configs.get(i));
			}
		}
		return result;
	}

	/**
	 * Checks the given reconfigurable automaton regarding the pattern "deadlock"
	 *
	 * @return configurations that lead to deadlock.
	 */
	public List<Configuration> deadlocks() {
		List<Configuration> result = new ArrayList<>();
		// if there is only one state, this is not a deadlock. 
		if (numOfConfigs == 1) {
			return result;
		}
		for (int s = 0; s < numOfConfigs; s++) {
			boolean foundTrans = false;
			for (int t = 0; t < numOfConfigs; t++) {
				// Self-transitions are ignored, so a configuration whose only transition leads
				// back to itself counts as a deadlock.
				if (s != t && transitions[s][t] != null) {
					foundTrans = true;
					break;
				}
			}
			// no transition to any other than s found
			if (!foundTrans) {
				result.add(ra.getIndex(s));
			}
		}
		return result;
	}

	/**
	 * Checks the given reconfigurable automaton regarding the pattern "liveness"
	 * @return
	 */
	public List<List<Configuration>> liveness() {
		// One component containing all configurations means every configuration can reach every
		// other.
		return new Tarjan(configs, transitions).run();
	}

}
