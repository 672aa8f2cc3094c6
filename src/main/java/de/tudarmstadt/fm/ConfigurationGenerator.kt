package de.tudarmstadt.fm

/**
 * Enumerates the valid configurations of a feature model.
 */
class ConfigurationGenerator {

    /**
     * Every valid configuration of [fm], in a fixed order.
     */
    fun getAllConfigurations(fm: FM): List<Configuration> =
        selections(fm.root).map { Configuration(it) }.filter { conf -> fm.constraints.all { conf.eval(it) } }

    fun countConfigurations(fm: FM): Int = getAllConfigurations(fm).size

    /**
     * Every selection of the subtree of [feature] in which [feature] is selected.
     */
    private fun selections(feature: Feature): List<Set<String>> {
        val own = listOf(linkedSetOf(feature.name))
        if (feature.children.isEmpty()) return own
        val none = listOf(emptySet<String>())
        val childSelections = when (feature.group) {
            GroupType.AND -> product(feature.children.map { if (it.mandatory) selections(it) else none + selections(it) })
            GroupType.OR -> product(feature.children.map { none + selections(it) }).filter { it.isNotEmpty() }
            GroupType.ALTERNATIVE -> feature.children.flatMap { selections(it) }
        }
        return product(listOf(own, childSelections))
    }

    private fun product(choices: List<List<Set<String>>>): List<Set<String>> =
        choices.fold(listOf(emptySet())) { acc, options -> acc.flatMap { chosen -> options.map { chosen + it } } }
}
