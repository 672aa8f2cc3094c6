package de.tudarmstadt.dspl.ra;

import de.tudarmstadt.fm.Configuration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A group of configurations that behave alike under all reconfiguration constraints. It answers as
 * its representative, the first member.
 */
public class AbstractConfiguration extends Configuration implements Iterable<Configuration> {

	private final List<Configuration> configs = new ArrayList<>();

	public AbstractConfiguration(Configuration representative) {
		super(representative.getFeatures());
		configs.add(representative);
	}

	public boolean add(Configuration config) {
		return configs.add(config);
	}

	public boolean contains(Configuration config) {
		return configs.contains(config);
	}

	public List<Configuration> getConfigs() {
		return configs;
	}

	@Override
	public Iterator<Configuration> iterator() {
		return configs.iterator();
	}
}
