package de.tudarmstadt.dspl.ra;

import de.tudarmstadt.fm.Configuration;
import de.tudarmstadt.fm.ConfigurationGenerator;
import de.tudarmstadt.fm.FM;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The context side of a feature model, as the environment of a timed game.
 */
public class TGA {

	private final FM fm;

	public TGA(FM fm) {
		this.fm = fm;
	}

	/**
	 * The distinct context parts of all valid configurations.
	 */
	public List<Configuration> getContextConfigs() {
		Set<String> context = fm.getContextFeatures();
		return new ConfigurationGenerator().getAllConfigurations(fm).stream()
				.map(c -> new Configuration(c.getFeatures().stream().filter(context::contains)
						.collect(Collectors.toCollection(LinkedHashSet::new))))
				.distinct()
				.collect(Collectors.toList());
	}
}
