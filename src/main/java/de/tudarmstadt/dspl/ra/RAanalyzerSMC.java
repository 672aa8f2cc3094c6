package de.tudarmstadt.dspl.ra;

import de.tudarmstadt.dspl.rrcl.ReconfigurationConstraint;
import de.tudarmstadt.fm.Configuration;
import de.tudarmstadt.uppaal.Uppaal;
import de.tudarmstadt.uppaal.UppaalUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Analyzer that checks the reconfiguration automaton for liveness and reachability using Statistical Model Checking
 */
public class RAanalyzerSMC extends RAanalyzer {
	/**
	 * Constructor to create an analyzer for a given reconfiguration automaton, a list of reconfiguration constraints,
	 * and the input file that includes the uppaal model of the automaton
	 * 
	 * @param ra automaton
	 * @param rcList reconfiguration constraints
	 * @param uppaalInput input file
	 */
	public RAanalyzerSMC(RA ra, List<ReconfigurationConstraint> rcList, File uppaalInput) {
		super(ra, rcList, uppaalInput);
	}

	/**
	 * Returns a list of Boolean flags that inform, it is possible to reach every configuration from every other (livenes). The n-th element indicates,
	 * if it is possible to reach every configuration from the configuration with index n.
	 * 
	 * @return
	 */
	public List<Boolean> livenessSMC() {
		List<Boolean> result = new ArrayList<>(ra.getConfigs().size());
		for (Configuration config : ra.getConfigs()) {
			// Rebuilds the automaton once per configuration, passing that configuration in, so
			// each entry reports whether every configuration can be reached from it.
			RA tmp = RAfactory.create(fm, ra.getConfigs(), config, rcList, livenessInput, true, true);
			boolean live = true;
			for (Boolean reachable : new RAanalyzerSMC(tmp, rcList, livenessInput).reachability()) {
				if (!reachable) {
					live = false;
					break;
				}
			}
			result.add(live);
		}
		return result;
	}

	/**
	 * The returned list of flags informs, it is possible to reach the corresponding configuration from the initial configuration of the RA
	 */
	@Override
	public List<Boolean> reachability() {
		return reachability(ra);
	}

	private List<Boolean> reachability(RA ra) {
		List<String> queries = new ArrayList<>();
		List<Integer> notReachable = new ArrayList<>();
		for (int i = 0; i < ra.getNumOfConfigs(); i++) {
			// Configurations without a location product get no query. They are recorded here and
			// reported as unreachable without asking Uppaal.
			if (ra.genLocationNameProduct(i) != null) {
				queries.add(reachability(ra,generateLocations(ra.genLocationNameProduct(i))));
			} else {
				notReachable.add(i);
			}
		}
		generateQuery(queries);
		List<Boolean> resultUppaal = runUppaal();
		List<Boolean> result = new ArrayList<>();
		int added = 0;
		// Merges the Uppaal answers with the skipped indexes. The offset `added` keeps Uppaal
		// results aligned, e.g. skipped {1} and answers [a, b] give [a, false, b]. This relies on
		// Uppaal returning one answer per query, in query order.
		for (int i = 0; i <= resultUppaal.size() + notReachable.size() - 1; i++) {
			if (notReachable.contains(i)) {
				result.add(false);
				added++;
			} else {
				result.add(resultUppaal.get(i - added));
			}
		}
		int i = 0;
		for (Boolean reachable : result) {
			if (!reachable) {
				logger.warn("Configuration {} is not reachable from the initial configuration", i);
			}
			i++;
		}
		return result;
	}

	private String generateLocations(List<String> list) {
		StringBuilder result = new StringBuilder();
		// Joins the locations with " || ", so the query holds if any one of them is reached. A
		// single location gets no separator.
		for (int i = 0; i < list.size() - 1; i++) {
			result.append(UppaalUtil.nameToUppaal(ra.getName(), list.get(i))).append(" || ");
		}
		result.append(UppaalUtil.nameToUppaal(ra.getName(), list.get(list.size() - 1)));
		return result.toString();
	}

	private String reachability(RA ra, String locations) {
		// The time bound grows with automaton size, e.g. 3 configurations and max setup 4 give
		// 3*(4+1)*2 = 30.
		return "Pr[<=" + ra.getNumOfConfigs()*(ra.getMaxSetup()+1)*2 + "] (<> " + locations + ")";
	}

	/**
	 * Invokes Uppaal to check for liveness and reachability through the use of statistical model checking
	 */
	@Override
	public List<Boolean> runUppaal() {
		List<String> uppaalOutput = new Uppaal().setModelFile(uppaalInput)
				.setQueryFile(queryFile)
				.run(60);
		List<Boolean> result = new ArrayList<>();
		for (String line : uppaalOutput) {
		// Only probability result lines are counted. The last token is a bracketed pair "[x,y]",
		// and the configuration counts as reachable when its first number is above zero.
		if(line.contains("Pr(<> ...)")){
			String[] splitString = line.split(" ");
			String[] values = splitString[splitString.length -1].replace("[", "").replace("]", "").split(",");
				if(Double.parseDouble(values[0]) > 0){
					result.add(true);
				} else{
					result.add(false);
				}
			}
		}
		return result;
	}
}
