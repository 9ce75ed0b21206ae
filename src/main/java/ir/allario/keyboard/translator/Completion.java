/*
 * Callback with no arguments that signals that some work has finished.
 */
package ir.allario.keyboard.translator;

interface Completion {
	public void onDone();
}
