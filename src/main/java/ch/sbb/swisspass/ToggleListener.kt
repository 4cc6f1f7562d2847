/*
 * Notifies of an on/off switch change with the new state.
 */
package ch.sbb.swisspass

interface ToggleListener {
    fun onToggled(toggledOn: Boolean)
}
