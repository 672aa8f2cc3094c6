package de.tudarmstadt.ta

/**
 * Direction of a synchronisation: IN receives (UPPAAL `?`), OUT sends (`!`).
 */
enum class ActionType { IN, OUT }

/**
 * A synchronisation on the channel [name].
 */
data class Action(val name: String, val type: ActionType)
