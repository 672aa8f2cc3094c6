package de.tudarmstadt.dspl.ra;

import de.tudarmstadt.dspl.rrcl.ReconfigurationConstraint;
import de.tudarmstadt.fm.Configuration;
import de.tudarmstadt.fm.FM;
import de.tudarmstadt.uppaal.Uppaal;
import de.tudarmstadt.uppaal.UppaalUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Analyzer that checks the reconfiguration automaton for deadlocks, reachability and liveness
 * with UPPAAL's verifyta on the model written to uppaalInput.
 */
public class RAanalyzer {

	protected static final Logger logger = LoggerFactory.getLogger(RAanalyzer.class);

	protected final RA ra;
	protected final FM fm;
	protected final List<ReconfigurationConstraint> rcList;
	protected final File uppaalInput;
	/**
	 * The queries, written beside the model.
	 */
	protected final File queryFile;
	/**
	 * The model of each automaton that liveness builds from another initial configuration, written
	 * beside uppaalInput so that the analyzed model stays in place.
	 */
	protected final File livenessInput;

	public RAanalyzer(RA ra, List<ReconfigurationConstraint> rcList, File uppaalInput) {
		this.ra = ra;
		this.fm = ra.getFM();
		this.rcList = rcList;
		this.uppaalInput = uppaalInput;
		this.queryFile = new File(uppaalInput.getAbsoluteFile().getParentFile(),
				uppaalInput.getName().replaceFirst("\\.xml$", "") + ".q");
		this.livenessInput = new File(uppaalInput.getAbsoluteFile().getParentFile(), "liveness_" + uppaalInput.getName());
	}

	/**
	 * Writes the queries to the query file, one a line.
	 */
	public void generateQuery(List<String> queries) {
		try {
			Files.write(queryFile.toPath(), queries);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Runs verifyta on the model and the queries; one flag per query, true when it is satisfied.
	 */
	public List<Boolean> runUppaal() {
		List<String> uppaalOutput = new Uppaal().setModelFile(uppaalInput)
				.setQueryFile(queryFile)
				.run(60);
		List<Boolean> result = new ArrayList<>();
		for (String line : uppaalOutput) {
			if (line.contains("Formula is satisfied")) {
				result.add(true);
			} else if (line.contains("Formula is NOT satisfied")) {
				result.add(false);
			}
		}
		return result;
	}

	/**
	 * Returns true when the automaton can deadlock.
	 */
	public boolean deadlocks() {
		generateQuery(List.of("A[] not deadlock"));
		return !runUppaal().get(0);
	}

	/**
	 * The n-th flag tells whether the configuration with index n is reachable from the initial one.
	 */
	public List<Boolean> reachability() {
		// one query per configuration; null where the product has no location of it
		List<String> queries = new ArrayList<>();
		for (int i = 0; i < ra.getNumOfConfigs(); i++) {
			List<String> locations = ra.isProductAutomata() ? ra.genLocationNameProduct(i) : List.of(RA.genLocationName(i));
			queries.add(locations == null ? null : "E<> " + locations.stream()
					.map(location -> UppaalUtil.nameToUppaal(ra.getName(), location))
					.collect(Collectors.joining(" || ")));
		}
		generateQuery(queries.stream().filter(Objects::nonNull).collect(Collectors.toList()));
		Iterator<Boolean> answers = runUppaal().iterator();
		List<Boolean> result = new ArrayList<>();
		for (String query : queries) {
			result.add(query != null && answers.next());
		}
		return result;
	}

	/**
	 * The n-th flag tells whether every configuration can be reached from the configuration with
	 * index n.
	 */
	public List<Boolean> liveness() {
		List<Boolean> result = new ArrayList<>(ra.getNumOfConfigs());
		for (Configuration config : ra.getConfigs()) {
			RA tmp = RAfactory.create(fm, ra.getConfigs(), config, rcList, livenessInput, ra.isProductAutomata());
			result.add(new RAanalyzer(tmp, rcList, livenessInput).reachability().stream().allMatch(reachable -> reachable));
		}
		return result;
	}
}
