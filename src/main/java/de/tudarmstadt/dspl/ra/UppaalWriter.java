/*
 * Turns an RA into an UPPAAL XML network. writeTo builds a core automaton with one location per
 * configuration and edges from the RA's transition matrix, then hands it to write together with
 * the RA's other automata. write and addEdges are static and package-private, so they work for any
 * core and any list of automata. Every channel used by a synchronising edge is declared globally
 * before any template is written. Location ids are numbered across all templates, so each id is
 * distinct in the document.
 */
package de.tudarmstadt.dspl.ra;

import de.evdaro.parser.pcc.EmptyPCC;
import de.evdaro.parser.pcc.ParametricClockConstraint;
import de.tudarmstadt.ta.Action;
import de.tudarmstadt.ta.ActionType;
import de.tudarmstadt.ta.TA;
import de.tudarmstadt.ta.TALocation;
import de.tudarmstadt.ta.Transition;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Writes an RA and the automata of its network as an UPPAAL model. The serializer also writes the
 * product of ProductWriter.
 */
public class UppaalWriter {

	private final RA ra;

	public UppaalWriter(RA ra) {
		this.ra = ra;
	}

	public void writeTo(File file) throws IOException {
		List<TALocation> locations = new ArrayList<>();
		// Location i stands for configuration i, so the matrix indices and getInitialConfiguration
		// index this list directly.
		for (int i = 0; i < ra.getNumOfConfigs(); i++) {
			locations.add(new TALocation(RA.genLocationName(i), new EmptyPCC(), null));
		}
		List<Transition> edges = new ArrayList<>();
		List<String>[][] transitions = ra.getTransitionMatrix();
		for (int s = 0; s < ra.getNumOfConfigs(); s++) {
			for (int t = 0; t < ra.getNumOfConfigs(); t++) {
				// A null cell means there is no move from s to t. A non-null but empty list still
				// yields one unsynchronised edge through addEdges.
				if (transitions[s][t] != null) {
					addEdges(edges, locations.get(s), locations.get(t), new EmptyPCC(), transitions[s][t], "");
				}
			}
		}
		TA core = new TA(ra.getName(), locations, locations.get(ra.getInitialConfiguration()), edges, "");
		write(file, ra, core, ra.getNet().getAutomata());
	}

	/**
	 * Adds the edges of one RA move: one without synchronisation when no action is on it, else one
	 * receiving each action.
	 */
	static void addEdges(List<Transition> edges, TALocation source, TALocation target, ParametricClockConstraint guard,
			List<String> actions, String update) {
		// An empty list gives one edge with no action. A list of two actions gives two parallel
		// edges, one receiving on each channel.
		if (actions.isEmpty()) {
			edges.add(new Transition(source, target, guard, null, update));
		}
		for (String action : actions) {
			edges.add(new Transition(source, target, guard, new Action(action, ActionType.IN), update));
		}
	}

	/**
	 * Writes the core automaton and the others as one network, with a channel for every action
	 * they use and the declarations of the RA.
	 */
	static void write(File file, RA ra, TA core, List<TA> others) throws IOException {
		List<TA> automata = new ArrayList<>();
		automata.add(core);
		automata.addAll(others);
		// The LinkedHashSet keeps each channel once, in order of first use, even when several
		// automata use it.
		Set<String> channels = new LinkedHashSet<>();
		automata.forEach(ta -> ta.getTransitions().stream().filter(t -> t.getAction() != null)
				.forEach(t -> channels.add(t.getAction().getName())));

		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
				+ "<!DOCTYPE nta PUBLIC '-//Uppaal Team//DTD Flat System 1.1//EN' "
				+ "'http://www.it.uu.se/research/group/darts/uppaal/flat-1_2.dtd'>\n<nta>\n<declaration>");
		if (!channels.isEmpty()) {
			xml.append("chan ").append(String.join(", ", channels)).append(";\n");
		}
		// Declarations are escaped so that any <, > or & in them cannot break the XML.
		ra.getDeclarations().values().forEach(d -> xml.append(escape(d)).append('\n'));
		xml.append("</declaration>\n");

		// id keeps counting across templates: with automata of 3 and 2 locations the ids are id0
		// to id2, then id3 to id4. ids is rebuilt for each template, so initial, source and target
		// must be location objects of that same automaton.
		int id = 0;
		for (TA ta : automata) {
			xml.append("<template>\n<name>").append(ta.getName()).append("</name>\n<declaration>")
					.append(escape(ta.getDeclaration())).append("</declaration>\n");
			Map<TALocation, String> ids = new HashMap<>();
			for (TALocation location : ta.getLocations()) {
				ids.put(location, "id" + id++);
				xml.append("<location id=\"").append(ids.get(location)).append("\"><name>").append(location.getName())
						.append("</name>");
				label(xml, "invariant", location.getInvariant());
				if (location.getRate() != null) {
					xml.append("<label kind=\"exponentialrate\">").append(location.getRate()).append("</label>");
				}
				xml.append("</location>\n");
			}
			xml.append("<init ref=\"").append(ids.get(ta.getInitial())).append("\"/>\n");
			for (Transition t : ta.getTransitions()) {
				xml.append("<transition><source ref=\"").append(ids.get(t.getSource())).append("\"/><target ref=\"")
						.append(ids.get(t.getTarget())).append("\"/>");
				label(xml, "guard", t.getGuard());
				if (t.getAction() != null) {
					xml.append("<label kind=\"synchronisation\">").append(t.getAction().getName())
							.append(t.getAction().getType() == ActionType.IN ? "?" : "!").append("</label>");
				}
				if (!t.getUpdate().isEmpty()) {
					xml.append("<label kind=\"assignment\">").append(escape(t.getUpdate())).append("</label>");
				}
				xml.append("</transition>\n");
			}
			xml.append("</template>\n");
		}
		// The system line lists the core first, then the others in the order given.
		xml.append("<system>system ").append(automata.stream().map(TA::getName).collect(Collectors.joining(", ")))
				.append(";</system>\n</nta>\n");
		Files.writeString(file.toPath(), xml);
	}

	private static void label(StringBuilder xml, String kind, ParametricClockConstraint pcc) {
		// An EmptyPCC is written as no label at all.
		if (!(pcc instanceof EmptyPCC)) {
			xml.append("<label kind=\"").append(kind).append("\">").append(escape(pcc.toString())).append("</label>");
		}
	}

	private static String escape(String text) {
		// & is replaced first. Replacing it last would turn the &lt; made for < into &amp;lt;.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
