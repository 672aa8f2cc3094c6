package de.tudarmstadt.dspl.ra;

import de.tudarmstadt.dspl.rrcl.ReconfigurationConstraint;
import de.tudarmstadt.fm.Configuration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Minimizes the number of reconfigurable automata that are generated for a list of configurations by aggregating 
 * all configurations that behave equal under the same set of reconfiguration constraints to a representative configuration 
 */
public class RAminimizer {
	private List<Configuration> configs;
	private Map<Configuration, AbstractConfiguration> map;
	private final int numOfConfigs;

	/**
	 * Constructor; initializes the minimizer for a list of configuration
	 * @param configs a list of configurations
	 */
	public RAminimizer(List<Configuration> configs) {
		this.configs = configs;
		numOfConfigs = configs.size();
		map = new HashMap<>();
	}

	/**
	 * create a list of abstract configurations {the resulting list of configurations from merger etc.}
	 * @param rcList the reconfiguration constraints
	 * @return
	 */
	public List<Configuration> mergeConfigurations(Iterable<ReconfigurationConstraint> rcList) { 
		List<Configuration> result = new ArrayList<>();
		Set<Integer> merged = new HashSet<>();
		for (int i = 0; i < numOfConfigs; i++) { 
			// Configurations already absorbed into an earlier group are skipped, so each one lands
			// in exactly one group, led by its lowest index.
			if (!merged.contains(i)) { 
				AbstractConfiguration list = new AbstractConfiguration(configs.get(i));
				for (int j = i + 1; j < numOfConfigs; j++) {
					// check equivalence of config j wrt. all reconfiguration 
					// constraints w.r.t. config i
					boolean eq = true;
					for (ReconfigurationConstraint rc : rcList) {
						List<Integer> lambda = RA.getLambda(configs,rc);
						List<Integer> lambdaPrime = RA.getLambdaPrime(configs,rc);
						List<Integer> lambdaNot = RA.getNot(configs,rc);
						// Two configurations are equivalent under a constraint only if both sit in
						// the same one of the three index lists. They merge only if this holds for
						// every constraint, so an empty constraint list merges everything into one
						// group.
						boolean rcEq = lambda.contains(i) && lambda.contains(j) ||
							lambdaPrime.contains(i) && lambdaPrime.contains(j) ||
							lambdaNot.contains(i) && lambdaNot.contains(j);
						if (!rcEq) {
							eq = false;
							break;
						}
					}
					// if i and j are equivalent: add j to the list and register the minimization
					if (eq) {
						merged.add(j);
						list.add(configs.get(j));
					}
				}
				result.add(list);
				// Every member, including the representative, maps to its group.
				for (Configuration conf : list) {
					map.put(conf, list);
				}
			}
		}
		return result;
	}
}
