/*
 * Models reconfiguration between configurations as an automaton whose locations are configuration
 * indices, and turns reconfiguration constraints into edge labels and extra timed automata.
 * addTimedBehavior fills the n-by-n transition matrix and the network: FALSE constraints delete
 * edges, and the other kinds label edges with per-constraint action names and add a generated
 * automaton. The writer methods then pass this object, its maximum setup time and its
 * constraint-to-automaton map to UppaalWriter or ProductWriter, so constraints must be added
 * before writing.
 */
package de.tudarmstadt.dspl.ra;

import de.evdaro.parser.fc.FeatureConstraint;
import de.tudarmstadt.dspl.rrcl.NormalTaskExpr;
import de.tudarmstadt.dspl.rrcl.ProgressSubstitution;
import de.tudarmstadt.dspl.rrcl.ReconfigurationConstraint;
import de.tudarmstadt.dspl.rrcl.Requirement;
import de.tudarmstadt.fm.Configuration;
import de.tudarmstadt.fm.FM;
import de.tudarmstadt.ta.Action;
import de.tudarmstadt.ta.ActionType;
import de.tudarmstadt.ta.TA;
import de.tudarmstadt.ta.TANetwork;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RA {

    private static final Logger logger = LoggerFactory.getLogger(RA.class);

    // list of configurations
    private List<Configuration> configs;

    /**
     * Passed to TGA during validation to obtain the context configurations.
     */
    private FM fm;

    /**
     * Fixed at configs.size() on construction; it sizes both dimensions of the transition matrix
     * and bounds the search in getIndex.
     */
    private final int numOfConfigs;

    private Configuration initialConfig;

    /**
     * Index of the start configuration in configs; the constructor looks it up, so it must lie in
     * 0..size-1.
     */
    private final int initialConfiguration;
    
    // used by setup constraints to determine max/worst-case reconfiguration time
    // (maximum over all setup constraints)
    private int maxSetup = 0;

    /**
     * Entry [s][t] lists the action names on the edge from configuration s to t, with the diagonal
     * included. Each entry starts as an empty list, and null marks an edge removed by a FALSE
     * constraint.
     */
    private List<String>[][] transitions;

    /*
     * Making the ra a product automata forces it to be nondeterministic,
     * when multiple edges with the same action emanate from a single location
     * of the ra.
     */
    private boolean productAutomata = false;

    private TANetwork net;

    /**
     * Filled for every constraint kind except FALSE and task expressions, and handed to
     * ProductWriter.
     */
    private Map<ReconfigurationConstraint, TA> taMap = new HashMap<>();

    private Map<String, String> declarations = new HashMap<>();

    // Maps the location names used in the product automata to the location names of the
    // original RA. When the RA is one part of a product automata, multiple locations of
    // the regular/original RA may share the same name (e.g. "sys_idle").
    // This map maps the product location names to the original RA location names.
    //
    // Format: [loc_0 |-> [sys_1, ta_1], loc_1 |-> [sys_0, ta_0], ...]
    private Map<Integer,List<String>> locationMap;

    RA(List<Configuration> configs, FM fm, int initialConfiguration) {
        this.configs = configs;
        this.fm = fm;
        numOfConfigs = configs.size();
        this.initialConfiguration = initialConfiguration;
        initialConfig = configs.get(initialConfiguration);
        net = new TANetwork("nameOfModel", new ArrayList<>());
        logger.info("Initial configuration = {}", initialConfig);
        // The array is created raw because Java cannot create arrays of a generic type.
        // parallelSetAll then gives every cell its own ArrayList, so no two cells share a list.
        transitions = new List[numOfConfigs][numOfConfigs];
        for(List<String>[] row : transitions) {
            Arrays.parallelSetAll(row, i -> new ArrayList<>());
        }

    }

    /**
     * Takes constraints in queue order after ProgressSubstitution has rewritten them, and numbers
     * them from 1 upward. That number names each constraint's actions and automaton. The smc flag
     * is only forwarded to TAfactory.
     */
    public void addTimedBehavior(List<ReconfigurationConstraint> rcList, boolean smc) {
        // counts the constraints already added (useful for giving the automatons unique names)
        int rcCounter = 1;
        Queue<ReconfigurationConstraint> worklist = ProgressSubstitution.apply(rcList);
        // Validation checks the caller's original list, not the substituted queue, and throws
        // before this method adds any edge or automaton.
        validateStochasticConstraints(rcList);

        while(!worklist.isEmpty()) {
            ReconfigurationConstraint rc = worklist.remove();
            Requirement req = rc.getRequirement();

            // encode all tasks for each configuration which is used in the given constraint
            if(rc instanceof NormalTaskExpr) {
                TaskFactory fac = new TaskFactory(((NormalTaskExpr) rc).getTask(), this, rcCounter);
                // annotate core model with progress and setup/reside constraints
                fac.annotateCoreModel();
                fac.addDeclarations();
                net.add(fac.normal());
            }

            else {
				/*
				 * if not defined by setup NOT(i) or reside NOT(i) allow transition from every state 
				 * S(i) to every state T(i) where there is no overlap with i
				 */
                List<Integer> siList = getLambda(rc);
                // S holds the configurations satisfying the source, T those satisfying the target,
                // and N those satisfying neither; a configuration may be in both S and T.
                List<Integer> tiList = getLambdaPrime(rc);
                List<Integer> niList = getNot(rc);

                switch (req.type) {
                    case FALSE:
                        // Every edge from a source configuration to a target configuration is
                        // deleted; for example, S={0} and T={1,2} delete the edges (0,1) and
                        // (0,2).
                        for(int sIdx : siList) {
                            for(int tIdx : tiList) {
                                removeTransition(sIdx,tIdx);
                            }
                        }
                        break;
                    case SETUP: {
                        annotateRA(siList, tiList, niList, rcCounter);
                        TA sys = new TAfactory(this, rc, rcCounter, smc).setup();
                        // maxSetup keeps the largest setup bound seen: setups with n=3 and n=7
                        // leave 7, and it stays 0 when there are none.
                        if(maxSetup < req.n)
                            maxSetup = req.n;
                        net.add(sys);
                        taMap.put(rc, sys);
                        break;
                    }
                    case RESIDE: {
                        annotateRA(siList, tiList, niList, rcCounter);
                        TA sys = new TAfactory(this, rc, rcCounter, smc).reside();
                        net.add(sys);
                        taMap.put(rc, sys);
                        break;
                    }
                    case PROGRESS:
                        throw new Error("All progress constraints should be substituted at this point");
                    case NORMAL:
                        annotateRA(siList, tiList, niList, rcCounter);
                        // sys is declared in this case without its own block, so it stays in scope
                        // for the following cases that assign it. Wrapping this case in braces
                        // would break them.
                        TA sys = new TAfactory(this, rc, rcCounter, smc).normal();
                        net.add(sys);
                        taMap.put(rc, sys);
                        break;
                    case TRIANGULAR:
                        annotateRA(siList, tiList, niList, rcCounter);
                        sys = new TAfactory(this, rc, rcCounter, smc).triangular();
                        net.add(sys);
                        taMap.put(rc,sys);
                        break;
                    case UNIFORM:
                        annotateRA(siList, tiList, niList, rcCounter);
                        sys = new TAfactory(this, rc, rcCounter, smc).uniform();
                        net.add(sys);
                        taMap.put(rc,sys);
                        break;
                    case POISSON:
                        annotateRA(siList, tiList, niList, rcCounter);
                        sys = new TAfactory(this, rc, rcCounter, smc).poisson();
                        net.add(sys);
                        taMap.put(rc,sys);
                        break;

                    default: throw new Error("Unknown constraint type");
                }
            }

            // Incremented for every constraint, FALSE ones and task expressions included, so some
            // numbers appear in no generated action name.
            rcCounter++;
        }
    }

    /**
     * Labels each edge by the class of its target: entering S uses lambdaN, entering T uses
     * lambdaPrimeN, and entering N uses notN, where N is rcCounter. With S={0}, T={1}, N={2} and
     * rcCounter 3, edge 0 to 1 gets lambdaPrime3, 1 to 0 gets lambda3, 0 to 2 and 1 to 2 get not3,
     * 2 to 0 gets lambda3, and 2 to 1 gets lambdaPrime3. Edges between two N configurations, or
     * between two configurations that are only in S, get nothing from this constraint.
     */
    void annotateRA(List<Integer> siList, List<Integer> tiList, List<Integer> niList, int rcCounter) {
        Action lambdaAction = new Action("lambda" + rcCounter, ActionType.IN);
        // we want to avoid edges in the RA where both constraints overlap from state S(i) to state T(i)
        Action lambdaPrimeAction = new Action("lambdaPrime" + rcCounter, ActionType.IN);
        Action notAction = new Action("not" + rcCounter, ActionType.IN);

        for(int sIdx : siList) {
            // exists S(i)-config
            for(int tIdx : tiList) {
                addAction(sIdx, tIdx, lambdaPrimeAction);
                addAction(tIdx, sIdx, lambdaAction);
            }
            for(int nIdx : niList) {
                // doesn't exist N(i)-config
                addAction(sIdx, nIdx, notAction);
                addAction(nIdx, sIdx, lambdaAction);
            }
        }
        // exists T(i)-configs
        for(int tIdx : tiList) {
            for(int nIdx : niList) {
                // doesn't exists N(i)-config
                addAction(tIdx, nIdx, notAction);
                addAction(nIdx, tIdx, lambdaPrimeAction);
            }
        }
    }


    public List<Integer> getNot(ReconfigurationConstraint rc) {
        return getNot(configs, rc);
    }

    /**
     * Returns the indices, in ascending order, of configurations satisfying neither the source nor
     * the target. The static form works on any configuration list without an RA.
     */
    public static List<Integer> getNot(List<Configuration> configs, ReconfigurationConstraint rc) {
        return IntStream.range(0, configs.size())
                        .filter(i -> ! configs.get(i).eval(rc.getSrc()))
                        .filter(i -> ! configs.get(i).eval(rc.getTarget()))
                        .boxed()
                        .collect(Collectors.toList());
    }

    public List<Integer> getLambdaPrime(ReconfigurationConstraint rc) {
        return getLambdaPrime(configs, rc);
    }

    public static List<Integer> getLambdaPrime(List<Configuration> configs, ReconfigurationConstraint rc) {
        return IntStream.range(0, configs.size())
                        .filter(i -> configs.get(i).eval(rc.getTarget()))
                        .boxed()
                        .collect(Collectors.toList());
    }

    public List<Integer> getLambda(ReconfigurationConstraint rc) {
        return getLambda(configs, rc);
    }

    public static List<Integer> getLambda(List<Configuration> configs, ReconfigurationConstraint rc) {
        return IntStream.range(0, configs.size())
                        .filter(i -> configs.get(i).eval(rc.getSrc()))
                        .boxed()
                        .collect(Collectors.toList());
    }

    public void writeToFile(File uppaalInput) {
        try {
            new UppaalWriter(this).writeTo(uppaalInput);
        }catch(IOException e) {
            // The checked IOException is rethrown unchecked, so callers need no throws clause.
            throw new RuntimeException(e);
        }
    }

    public void writeToFileProduct(File uppaalInput, boolean smc, List<Set<ReconfigurationConstraint>> blockingSet,
                                   BiConsumer<ProductWriter, TA> coreTransformer) {
        try {
            // make the ra a nondeterministic automata
            productAutomata = true;
            // writer has to write the file
            ProductWriter writer = new ProductWriter(this, smc, maxSetup, taMap, blockingSet, coreTransformer);
            // The product location names returned by the writer become locationMap, which
            // genLocationNameProduct reads. The flag set above is never reset, so later writes
            // also run in product mode.
            locationMap = writer.writeTo(uppaalInput);
        }catch(IOException e) {
            throw new RuntimeException(e);
        }
    }

    public Product buildProduct(List<Set<ReconfigurationConstraint>> blockingSet) {
        // make the ra a nondeterministic automata
        productAutomata = true;
        // Unlike writeToFileProduct, this passes smc as true and leaves locationMap untouched.
        ProductWriter writer = new ProductWriter(this, true, maxSetup, taMap, blockingSet);

        return writer.buildProduct();
    }

    /**
     * Index 4, for example, gives loc_4.
     */
    public static String genLocationName(int index) {
        return "loc_" + index;
    }

    /**
     * Requires a prior writeToFileProduct, since locationMap is assigned only there.
     */
    public List<String> genLocationNameProduct(int index) {
        return locationMap.get(index);
    }

    public static String genSystemName(int rcCounter) {
        return "system_" + rcCounter;
    }

    void addAction(int s, int t, Action action) {
        // transitions removed by FALSE constraints are null and stay removed
        List<String> actions = transitions[s][t];
        if(actions != null)
            actions.add(action.getName());
    }

    /**
     * Nulls the cell and discards any actions already added, so the removal holds whether the
     * FALSE constraint comes before or after others touching the same edge.
     */
    public void removeTransition(int src, int target) {
        transitions[src][target] = null;
    }

    public Configuration getIndex(int index) {
        return configs.get(index);
    }

    /**
     * Searches linearly and returns the first index whose configuration equals conf or, for an
     * AbstractConfiguration, contains it, or -1 when none matches. An earlier entry wins, so the
     * order of configs decides between overlapping abstract configurations.
     */
    public int getIndex(Configuration conf) {
        for(int i = 0; i < numOfConfigs; i++) {
            Configuration c = configs.get(i);
            if(c.equals(conf))
                return i;

            if(c instanceof AbstractConfiguration) {
                AbstractConfiguration abstractConf = (AbstractConfiguration) c;
                if(abstractConf.contains(conf))
                    return i;
            }
        }
        return -1;
    }

    public List<Configuration> getConfigs() {
        return configs;
    }

    public int getInitialConfiguration() {
        return initialConfiguration;
    }

    public Configuration getInitialConfig() {
        return initialConfig;
    }

    public int getNumOfConfigs() {
        return numOfConfigs;
    }

    public String getName() {
        return "RA";
    }

    public TANetwork getNet() {
        return net;
    }

    public Map<String, String> getDeclarations() {
        return declarations;
    }

    /**
     * Returns the live matrix, so callers must expect null cells for removed edges.
     */
    public List<String>[][] getTransitionMatrix() {
        return transitions;
    }

    public FM getFM() {
        return fm;
    }

    public int getMaxSetup() {
        return maxSetup;
    }

    public Map<Integer, List<String>> getLocationMap() {
        return locationMap;
    }

    public boolean isProductAutomata() {
        return productAutomata;
    }


    /**
     * Checks only the constraints whose type is not SETUP, RESIDE, PROGRESS or FALSE, and skips
     * task expressions among them. Each remaining constraint must have its source or target
     * satisfied by every context configuration from TGA. Each uncovered configuration adds one
     * message, so a single constraint can contribute several.
     */
    private void validateStochasticConstraints(List<ReconfigurationConstraint> rcList) {
        Set<Requirement.Type> typeFilter = new HashSet<>();
        typeFilter.add(Requirement.Type.SETUP);
        typeFilter.add(Requirement.Type.RESIDE);
        typeFilter.add(Requirement.Type.PROGRESS);
        typeFilter.add(Requirement.Type.FALSE);
        List<ReconfigurationConstraint> stochConst = rcList
                                                     .stream()
                                                     .filter(c -> !typeFilter.contains(c.getRequirement().type))
                                                     .collect(Collectors.toList());

        // Returning here avoids building the TGA when nothing needs checking.
        if(stochConst.isEmpty())
            return;

        /*
         * Use TGA to collect the possible context configurations.
         */
        TGA tga = new TGA(fm);
        List<Configuration> contextConfigs = tga.getContextConfigs();

        List<String> errorMessages = new ArrayList<>();

        for(ReconfigurationConstraint c : stochConst) {

            if(c instanceof NormalTaskExpr)
                continue;

            FeatureConstraint srcFC = c.getSrc();
            FeatureConstraint targetFC = c.getTarget();


            for(Configuration conf : contextConfigs) {
                if(!conf.eval(srcFC) && !conf.eval(targetFC)) {
                    String message = "Stochastic Constraint " + c + " does not cover the context configuration space";
                    errorMessages.add(message);
                }
            }


			/* Now check if the other configurations overlap */
            for(ReconfigurationConstraint otherC : stochConst.stream().filter(obj -> !c.equals(obj)).collect(Collectors.toList())) {
                Set<Configuration> srcOverlap = new HashSet<>();
                Set<Configuration> targetOverlap = new HashSet<>();

                for(Configuration conf2 : contextConfigs) {
                    if(conf2.eval(srcFC) && conf2.eval(otherC.getSrc()))
                        srcOverlap.add(conf2);
                    if(conf2.eval(targetFC) && conf2.eval(otherC.getTarget()))
                        targetOverlap.add(conf2);
                }
            }
        }

        if(errorMessages.size() > 0) {
            // All collected messages are reported together in one exception instead of failing at
            // the first.
            throw new IllegalArgumentException(errorMessages.toString());
        }
    }

}
