// Stand-in for UPPAAL's command-line model checker verifyta (served by no registry).
// It explores the network untimed: guards, invariants, assignments, declarations and rates
// are ignored; a state is the tuple of current locations, one per process.
// Usage: java Verifyta.java <model.xml> <queries.q>

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Verifyta {

    /** An edge; chan is null for an unsynchronised edge, send tells c! from c?. */
    record Edge(String target, String chan, boolean send) {}

    /** A query: kind is "E", "A" (not deadlock) or "Pr"; atoms are process index and location name. */
    record Query(int line, String kind, List<Map.Entry<Integer, String>> atoms) {}

    static final Map<String, String> locationNames = new HashMap<>();   // location id -> name
    static final Map<String, List<Edge>> edges = new HashMap<>();       // source id -> edges
    static final Map<String, Set<String>> namesOf = new HashMap<>();    // template -> location names
    static final List<String> processes = new ArrayList<>();
    static final List<String> inits = new ArrayList<>();                // init id per process

    public static void main(String[] args) {
        // Only exactly two arguments are accepted, so any option fails here, unlike verifyta,
        // which takes options before the model and query files.
        if (args.length != 2) fail("usage: verifyta <model.xml> <queries.q>");
        List<String> lines;
        try {
            loadModel(Path.of(args[0]));
        } catch (Exception e) {
            fail("cannot read model " + args[0] + ": " + e.getMessage());
        }
        try {
            lines = Files.readAllLines(Path.of(args[1]));
        } catch (Exception e) {
            fail("cannot read query file " + args[1] + ": " + e.getMessage());
            return;
        }
        List<Query> queries = new ArrayList<>();
        for (int i = 0; i < lines.size(); i++) {
            String text = lines.get(i).trim();
            if (text.isEmpty() || text.startsWith("//")) continue;
            queries.add(parseQuery(i + 1, text, args[1]));
        }
        List<String[]> reachable = new ArrayList<>();
        boolean deadlock = explore(reachable);
        int number = 1;
        for (Query q : queries) {
            System.out.println("Verifying formula " + number++ + " at " + args[1] + ":" + q.line());
            boolean found = reachable.stream().anyMatch(s -> holds(q.atoms(), s));
            switch (q.kind()) {
                case "E" -> System.out.println(found ? " -- Formula is satisfied." : " -- Formula is NOT satisfied.");
                case "A" -> System.out.println(deadlock ? " -- Formula is NOT satisfied." : " -- Formula is satisfied.");
                // A Pr query prints [1,1] if some untimed reachable state satisfies it and [0,0]
                // otherwise, ignoring the time bound, unlike verifyta, which estimates the
                // probability within that bound by simulation runs.
                default -> System.out.println(" -- Pr(<> ...) in " + (found ? "[1,1]" : "[0,0]"));
            }
        }
    }

    static void fail(String message) {
        System.err.println(message);
        System.exit(1);
    }

    static void loadModel(Path file) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setValidating(false);
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Document doc = factory.newDocumentBuilder().parse(file.toFile());
        Map<String, String> initOf = new LinkedHashMap<>();              // template name -> init id
        NodeList templates = doc.getElementsByTagName("template");
        for (int t = 0; t < templates.getLength(); t++) {
            Element template = (Element) templates.item(t);
            String name = childText(template, "name");
            NodeList locations = template.getElementsByTagName("location");
            for (int i = 0; i < locations.getLength(); i++) {
                Element loc = (Element) locations.item(i);
                locationNames.put(loc.getAttribute("id"), childText(loc, "name"));
                namesOf.computeIfAbsent(name, k -> new HashSet<>()).add(childText(loc, "name"));
            }
            NodeList init = template.getElementsByTagName("init");
            if (init.getLength() == 0) throw new Exception("template " + name + " has no init");
            initOf.put(name, ((Element) init.item(0)).getAttribute("ref"));
            NodeList transitions = template.getElementsByTagName("transition");
            for (int i = 0; i < transitions.getLength(); i++) {
                Element tr = (Element) transitions.item(i);
                String source = ((Element) tr.getElementsByTagName("source").item(0)).getAttribute("ref");
                String target = ((Element) tr.getElementsByTagName("target").item(0)).getAttribute("ref");
                String chan = null;
                boolean send = false;
                NodeList labels = tr.getElementsByTagName("label");
                for (int l = 0; l < labels.getLength(); l++) {
                    Element label = (Element) labels.item(l);
                    String sync = label.getTextContent().trim();
                    if (label.getAttribute("kind").equals("synchronisation") && !sync.isEmpty()) {
                        send = sync.endsWith("!");
                        chan = sync.substring(0, sync.length() - 1).trim();
                    }
                }
                edges.computeIfAbsent(source, k -> new ArrayList<>()).add(new Edge(target, chan, send));
            }
        }
        NodeList system = doc.getElementsByTagName("system");
        Matcher m = Pattern.compile("\\bsystem\\s+([^;]+);")
                .matcher(system.getLength() > 0 ? system.item(0).getTextContent() : "");
        if (m.find()) {
            for (String p : m.group(1).split(",")) processes.add(p.trim());
        } else {
            processes.addAll(initOf.keySet());
        }
        for (String p : processes) {
            if (!initOf.containsKey(p)) throw new Exception("unknown template " + p + " in system");
            inits.add(initOf.get(p));
        }
    }

    static String childText(Element parent, String tag) {
        for (var n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element e && e.getTagName().equals(tag)) return e.getTextContent().trim();
        }
        return "";
    }

    static final Pattern E = Pattern.compile("E<>\\s*(.+)");
    static final Pattern DEADLOCK = Pattern.compile("A\\[\\]\\s*not\\s+deadlock");
    static final Pattern PR = Pattern.compile("Pr\\s*\\[\\s*<=\\s*\\d+(\\.\\d+)?\\s*\\]\\s*\\(\\s*<>(.+)\\)");
    static final Pattern ATOM = Pattern.compile("(\\w+)\\s*\\.\\s*(\\w+)");

    static Query parseQuery(int line, String text, String file) {
        Matcher m;
        // Only A[] not deadlock, E<> and Pr[<=n](<> ...) are read, each with a disjunction of
        // Process.location atoms, and anything else exits with code 1, unlike verifyta, whose
        // query language also covers other path formulas, conjunctions and clock or variable
        // conditions.
        if (DEADLOCK.matcher(text).matches()) return new Query(line, "A", List.of());
        if ((m = E.matcher(text)).matches()) return new Query(line, "E", parseFormula(m.group(1), line, file));
        if ((m = PR.matcher(text)).matches()) return new Query(line, "Pr", parseFormula(m.group(2), line, file));
        fail("error: " + file + ":" + line + ": cannot read query: " + text);
        return null;
    }

    /** Parses atoms Process.location joined with ||, optionally wrapped in parentheses. */
    static List<Map.Entry<Integer, String>> parseFormula(String text, int line, String file) {
        List<Map.Entry<Integer, String>> atoms = new ArrayList<>();
        String body = text.trim();
        while (body.startsWith("(") && body.endsWith(")")) body = body.substring(1, body.length() - 1).trim();
        for (String part : body.split("\\|\\|")) {
            String atom = part.trim();
            while (atom.startsWith("(") && atom.endsWith(")")) atom = atom.substring(1, atom.length() - 1).trim();
            Matcher m = ATOM.matcher(atom);
            int process = m.matches() ? processes.indexOf(m.group(1)) : -1;
            if (process < 0) fail("error: " + file + ":" + line + ": cannot read formula part: " + atom);
            String location = m.group(2);
            if (!namesOf.getOrDefault(processes.get(process), Set.of()).contains(location)) {
                fail("error: " + file + ":" + line + ": unknown location " + atom);
            }
            atoms.add(Map.entry(process, location));
        }
        return atoms;
    }

    static boolean holds(List<Map.Entry<Integer, String>> atoms, String[] state) {
        return atoms.stream().anyMatch(a -> a.getValue().equals(locationNames.get(state[a.getKey()])));
    }

    /** Breadth-first search over untimed states; fills reachable, returns whether some state deadlocks. */
    static boolean explore(List<String[]> reachable) {
        Set<List<String>> visited = new HashSet<>();
        Deque<String[]> queue = new ArrayDeque<>();
        String[] start = inits.toArray(new String[0]);
        visited.add(List.of(start));
        queue.add(start);
        boolean deadlock = false;
        while (!queue.isEmpty()) {
            String[] state = queue.poll();
            reachable.add(state);
            List<String[]> next = successors(state);
            if (next.isEmpty()) deadlock = true;
            for (String[] s : next) {
                if (visited.add(List.of(s))) queue.add(s);
            }
        }
        return deadlock;
    }

    static List<String[]> successors(String[] state) {
        List<String[]> result = new ArrayList<>();
        for (int i = 0; i < state.length; i++) {
            for (Edge e : edges.getOrDefault(state[i], List.of())) {
                if (e.chan() == null) {
                    String[] s = state.clone();
                    s[i] = e.target();
                    result.add(s);
                } else if (e.send()) {
                    for (int j = 0; j < state.length; j++) {
                        if (j == i) continue;
                        for (Edge f : edges.getOrDefault(state[j], List.of())) {
                            if (f.send() || !e.chan().equals(f.chan())) continue;
                            String[] s = state.clone();
                            s[i] = e.target();
                            s[j] = f.target();
                            result.add(s);
                        }
                    }
                }
            }
        }
        return result;
    }
}
