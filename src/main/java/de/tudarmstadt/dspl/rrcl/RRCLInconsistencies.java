package de.tudarmstadt.dspl.rrcl;

import de.evdaro.parser.fc.FeatureConstraint;
import de.tudarmstadt.fm.Configuration;
import de.tudarmstadt.fm.ConfigurationGenerator;
import de.tudarmstadt.fm.FM;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.function.BiPredicate;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Finds inconsistencies among reconfiguration constraints over C(f), the valid configurations of
 * the feature model that satisfy f. Each method returns one entry per finding.
 */
public class RRCLInconsistencies {

	private static final Logger logger = LoggerFactory.getLogger(RRCLInconsistencies.class);

	private final List<Configuration> configs;

	public RRCLInconsistencies(FM fm) {
		configs = new ConfigurationGenerator().getAllConfigurations(fm);
	}

	/**
	 * Constraints whose source and target share a configuration; each is logged as a warning.
	 */
	public List<String> checkDisjointness(List<ReconfigurationConstraint> rcList) {
		List<String> result = new ArrayList<>();
		for (ReconfigurationConstraint rc : rcList) {
			if (configs(rc.getSrc()).stream().anyMatch(c -> c.eval(rc.getTarget()))) {
				String finding = rc + ": source and target share a configuration";
				logger.warn(finding);
				result.add(finding);
			}
		}
		return result;
	}

	/**
	 * Constraints whose source and target hold in the same configurations.
	 */
	public List<String> equivalentFC(List<ReconfigurationConstraint> rcList) {
		return rcList.stream().filter(rc -> configs(rc.getSrc()).equals(configs(rc.getTarget())))
				.map(rc -> rc + ": source and target hold in the same configurations")
				.collect(Collectors.toList());
	}

	/**
	 * setup [A>>B] >= n and progress [C>>D] <= m, where a configuration in B and C but not in D
	 * has to wait n and to leave within m.
	 */
	public List<String> setupProgress(List<ReconfigurationConstraint> rcList) {
		return conflicts(rcList, EnumSet.of(Requirement.Type.SETUP), Requirement.Type.PROGRESS, (setup, progress) -> {
			Requirement s = setup.getRequirement();
			Requirement p = progress.getRequirement();
			boolean tooLate = p.n < s.n || p.n == s.n && (s.strict || p.strict);
			return tooLate && configs(setup.getTarget()).stream()
					.anyMatch(c -> c.eval(progress.getSrc()) && !c.eval(progress.getTarget()));
		});
	}

	/**
	 * reside [A>>B] and progress [C>>D], where B and C share a configuration and C(C) and C(D) lie
	 * in C(B): the reside bound forces leaving B, the progress bound forbids it.
	 */
	public List<String> resideProgress(List<ReconfigurationConstraint> rcList) {
		return conflicts(rcList, EnumSet.of(Requirement.Type.RESIDE), Requirement.Type.PROGRESS, (reside, progress) -> {
			Set<Configuration> b = configs(reside.getTarget());
			Set<Configuration> c = configs(progress.getSrc());
			return c.stream().anyMatch(b::contains) && b.containsAll(c) && b.containsAll(configs(progress.getTarget()));
		});
	}

	/**
	 * A timed constraint [A>>B] and a false one [E>>F] that forbids all its moves: C(A) lies in
	 * C(E) and C(B) in C(F).
	 */
	public List<String> withFalse(List<ReconfigurationConstraint> rcList) {
		return conflicts(rcList, EnumSet.of(Requirement.Type.SETUP, Requirement.Type.RESIDE, Requirement.Type.PROGRESS),
				Requirement.Type.FALSE,
				(timed, forbidding) -> configs(forbidding.getSrc()).containsAll(configs(timed.getSrc()))
						&& configs(forbidding.getTarget()).containsAll(configs(timed.getTarget())));
	}

	private List<String> conflicts(List<ReconfigurationConstraint> rcList, Set<Requirement.Type> firstTypes,
			Requirement.Type secondType, BiPredicate<ReconfigurationConstraint, ReconfigurationConstraint> conflict) {
		List<String> result = new ArrayList<>();
		for (ReconfigurationConstraint first : rcList) {
			for (ReconfigurationConstraint second : rcList) {
				if (firstTypes.contains(first.getRequirement().type) && second.getRequirement().type == secondType
						&& conflict.test(first, second)) {
					result.add(first + " conflicts with " + second);
				}
			}
		}
		return result;
	}

	private Set<Configuration> configs(FeatureConstraint fc) {
		return configs.stream().filter(c -> c.eval(fc)).collect(Collectors.toSet());
	}
}
