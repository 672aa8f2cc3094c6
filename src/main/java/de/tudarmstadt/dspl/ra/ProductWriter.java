/*
 * Explores breadth-first every reachable pair of a configuration index and one location per merged
 * automaton, so each product edge joins a move from ra's transition matrix with one choice of
 * edges the merged automata take on that move's actions. Actions that no merged automaton uses
 * stay on the edge. build fills merged and the location maps, which are fields that are never
 * cleared; writeTo and buildProduct both call build and hand out those fields.
 */
package de.tudarmstadt.dspl.ra;

import de.evdaro.parser.pcc.AndPCC;
import de.evdaro.parser.pcc.AtomarPCC;
import de.evdaro.parser.pcc.ClockOperator;
import de.evdaro.parser.pcc.EmptyPCC;
import de.evdaro.parser.pcc.ParametricClockConstraint;
import de.tudarmstadt.dspl.rrcl.ReconfigurationConstraint;
import de.tudarmstadt.fm.Configuration;
import de.tudarmstadt.ta.Node;
import de.tudarmstadt.ta.TA;
import de.tudarmstadt.ta.TALocation;
import de.tudarmstadt.ta.TANetwork;
import de.tudarmstadt.ta.Transition;

import java.io.File;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

/**
 * Builds the product of the RA with the automata of the constraints in the blocking sets and
 * writes it, with the other automata as processes of their own, as an UPPAAL model.
 */
public class ProductWriter {

	/**
	 * Used only with smc: every product edge resets it and every location invariant bounds it by
	 * maxSetup + 1, so no product location is held longer than that.
	 */
	private static final String RA_CLOCK = "x_ra";

	private final RA ra;
	private final boolean smc;
	private final int maxSetup;
	private final Map<ReconfigurationConstraint, TA> taMap;
	private final List<Set<ReconfigurationConstraint>> blockingSet;
	private final BiConsumer<ProductWriter, TA> coreTransformer;

	/**
	 * The automata merged into the product, in the order of the RA's network.
	 */
	private final List<TA> merged = new ArrayList<>();
	/**
	 * For each product location, its configuration node comes first, then the locations of the
	 * merged automata in the order of merged; build relies on this order.
	 */
	private final Map<Node, List<Node>> locMap = new LinkedHashMap<>();
	private final Map<TALocation, Configuration> locationToConfig = new LinkedHashMap<>();
	private final Map<TALocation, Integer> configIndex = new HashMap<>();
	/**
	 * Maps a configuration index to the names of its product locations; an index that is never
	 * reached has no key.
	 */
	private final Map<Integer, List<String>> locationMap = new HashMap<>();

	public ProductWriter(RA ra, boolean smc, int maxSetup, Map<ReconfigurationConstraint, TA> taMap,
			List<Set<ReconfigurationConstraint>> blockingSet, BiConsumer<ProductWriter, TA> coreTransformer) {
		this.ra = ra;
		this.smc = smc;
		this.maxSetup = maxSetup;
		this.taMap = taMap;
		this.blockingSet = blockingSet;
		this.coreTransformer = coreTransformer;
	}

	public ProductWriter(RA ra, boolean smc, int maxSetup, Map<ReconfigurationConstraint, TA> taMap,
			List<Set<ReconfigurationConstraint>> blockingSet) {
		this(ra, smc, maxSetup, taMap, blockingSet, (writer, product) -> {
		});
	}

	/**
	 * Writes the product and the separate automata; returns, per configuration index, the names of
	 * the product locations of that configuration (none for one the product never reaches).
	 */
	public Map<Integer, List<String>> writeTo(File file) throws IOException {
		TA product = build();
		// Runs after build, so the writer's maps are already filled when the transformer receives
		// it, and before the product is written.
		coreTransformer.accept(this, product);
		UppaalWriter.write(file, ra, product, separate());
		return locationMap;
	}

	public Product buildProduct() {
		TA product = build();
		List<TA> automata = new ArrayList<>();
		automata.add(product);
		automata.addAll(separate());
		// Maps each automaton that stays separate back to its constraint; automata merged into the
		// product are left out.
		Map<TA, ReconfigurationConstraint> rrclMap = new LinkedHashMap<>();
		taMap.forEach((rc, ta) -> {
			if (!merged.contains(ta)) {
				rrclMap.put(ta, rc);
			}
		});
		return new Product(product, new TANetwork(ra.getName(), automata), locMap, locationToConfig, rrclMap);
	}

	private List<TA> separate() {
		return ra.getNet().getAutomata().stream().filter(ta -> !merged.contains(ta)).collect(Collectors.toList());
	}

	/**
	 * Explores the product from the RA's initial location and the merged automata's initial ones.
	 */
	private TA build() {
		Set<TA> blocking = new HashSet<>();
		// A constraint in a blocking set that has no automaton in taMap is dropped by the null
		// filter.
		blockingSet.forEach(set -> set.stream().map(taMap::get).filter(Objects::nonNull).forEach(blocking::add));
		ra.getNet().getAutomata().stream().filter(blocking::contains).forEach(merged::add);
		// ownActions.get(m) belongs to merged.get(m); their union, mergedActions, decides which
		// actions are removed from product edges.
		List<Set<String>> ownActions = merged.stream().map(ProductWriter::actions).collect(Collectors.toList());
		Set<String> mergedActions = new HashSet<>();
		ownActions.forEach(mergedActions::addAll);

		Map<String, TALocation> locations = new LinkedHashMap<>();
		Deque<TALocation> work = new ArrayDeque<>();
		List<Transition> edges = new ArrayList<>();
		TALocation initial = location(ra.getInitialConfiguration(),
				merged.stream().map(TA::getInitial).collect(Collectors.toList()), locations, work);
		List<String>[][] transitions = ra.getTransitionMatrix();
		while (!work.isEmpty()) {
			TALocation from = work.remove();
			int s = configIndex.get(from);
			// Skipping the configuration node leaves parts aligned with merged by index.
			List<TALocation> parts = locMap.get(from).stream().skip(1).map(TALocation.class::cast)
					.collect(Collectors.toList());
			for (int t = 0; t < ra.getNumOfConfigs(); t++) {
				List<String> actions = transitions[s][t];
				// Only null means there is no move; an empty action list still yields one edge on
				// which every merged automaton stays.
				if (actions == null) {
					continue;
				}
				// each combination of the edges the merged automata take on this move
				List<List<Transition>> choices = new ArrayList<>();
				choices.add(new ArrayList<>());
				for (int m = 0; m < merged.size(); m++) {
					TA ta = merged.get(m);
					TALocation at = parts.get(m);
					List<Transition> options = new ArrayList<>();
					// If an automaton shares an action with the move but has no matching edge from
					// its current location, options is empty and so is the product of choices,
					// which blocks the move here; options of sizes 1 and 2 give 2 combinations,
					// and a size of 0 gives none.
					if (actions.stream().noneMatch(ownActions.get(m)::contains)) {
						options.add(null); // the automaton stays
					} else {
						ta.getTransitions().stream()
								.filter(e -> e.getSource() == at && e.getAction() != null && actions.contains(e.getAction().getName()))
								.forEach(options::add);
					}
					List<List<Transition>> extended = new ArrayList<>();
					for (List<Transition> choice : choices) {
						for (Transition option : options) {
							List<Transition> next = new ArrayList<>(choice);
							next.add(option);
							extended.add(next);
						}
					}
					choices = extended;
				}
				// Actions owned by a merged automaton are realized inside the product; only the
				// others are kept on the edge.
				List<String> remaining = actions.stream().filter(a -> !mergedActions.contains(a)).collect(Collectors.toList());
				for (List<Transition> taken : choices) {
					List<TALocation> next = new ArrayList<>();
					List<ParametricClockConstraint> guards = new ArrayList<>();
					List<String> updates = new ArrayList<>();
					for (int m = 0; m < merged.size(); m++) {
						Transition e = taken.get(m);
						next.add(e == null ? parts.get(m) : e.getTarget());
						if (e != null) {
							guards.add(e.getGuard());
							updates.add(e.getUpdate());
						}
					}
					if (smc) {
						updates.add(RA_CLOCK + " = 0");
					}
					// location() reuses a known name and queues only new locations, so the loop
					// ends once every reachable combination has been seen.
					TALocation to = location(t, next, locations, work);
					// Empty updates are dropped before joining, so ["", "x_1 = 0", "x_ra = 0"]
					// gives "x_1 = 0, x_ra = 0".
					UppaalWriter.addEdges(edges, from, to, and(guards), remaining,
							updates.stream().filter(u -> !u.isEmpty()).collect(Collectors.joining(", ")));
				}
			}
		}
		return new TA(ra.getName(), new ArrayList<>(locations.values()), initial, edges,
				smc ? "clock " + RA_CLOCK + ";" : "");
	}

	/**
	 * The product location of configuration i and the parts' locations; a new one is queued.
	 */
	private TALocation location(int i, List<TALocation> parts, Map<String, TALocation> locations, Deque<TALocation> work) {
		StringBuilder name = new StringBuilder(RA.genLocationName(i));
		for (int m = 0; m < merged.size(); m++) {
			// The name is the deduplication key: the configuration's location name, then "_", the
			// automaton name, "_" and the location name for each merged automaton.
			name.append('_').append(merged.get(m).getName()).append('_').append(parts.get(m).getName());
		}
		TALocation known = locations.get(name.toString());
		if (known != null) {
			return known;
		}
		List<ParametricClockConstraint> invariants = parts.stream().map(TALocation::getInvariant).collect(Collectors.toList());
		if (smc) {
			invariants.add(new AtomarPCC(RA_CLOCK, ClockOperator.LESS_EQUAL, maxSetup + 1));
		}
		// Only the first part that has a rate counts; the rates of later parts are ignored.
		Double rate = parts.stream().map(TALocation::getRate).filter(Objects::nonNull).findFirst().orElse(null);
		TALocation location = new TALocation(name.toString(), and(invariants), rate);
		locations.put(name.toString(), location);
		List<Node> nodes = new ArrayList<>();
		nodes.add(new Node(RA.genLocationName(i)));
		nodes.addAll(parts);
		locMap.put(location, nodes);
		locationToConfig.put(location, ra.getIndex(i));
		configIndex.put(location, i);
		// A name is added only when its location is created, so no index lists the same name
		// twice.
		locationMap.computeIfAbsent(i, index -> new ArrayList<>()).add(name.toString());
		work.add(location);
		return location;
	}

	private static Set<String> actions(TA ta) {
		return ta.getTransitions().stream().filter(e -> e.getAction() != null).map(e -> e.getAction().getName())
				.collect(Collectors.toSet());
	}

	/**
	 * The conjunction of the constraints that are not empty.
	 */
	private static ParametricClockConstraint and(List<ParametricClockConstraint> constraints) {
		// Empty constraints are dropped, so [EmptyPCC, one AtomarPCC] gives an AndPCC holding that
		// single atom, not the atom itself.
		List<ParametricClockConstraint> parts = constraints.stream().filter(c -> !(c instanceof EmptyPCC))
				.collect(Collectors.toList());
		return parts.isEmpty() ? new EmptyPCC() : new AndPCC(parts);
	}
}
