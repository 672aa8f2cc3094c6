/*
 * Stand-in for FeatureIDE's FMCoreLibrary, which no registry serves. The feature models are read
 * by de.tudarmstadt.fm.FMFactory, so installing the library has nothing to set up.
 */
package de.ovgu.featureide.fm.core.init;

public class FMCoreLibrary {

	private static final FMCoreLibrary INSTANCE = new FMCoreLibrary();

	public static FMCoreLibrary getInstance() {
		return INSTANCE;
	}

	public void install() {
	}
}
