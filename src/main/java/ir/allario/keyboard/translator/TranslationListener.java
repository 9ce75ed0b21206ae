/*
 * Receives a translation outcome; success says whether result is translated text or an error
 * message.
 */
package ir.allario.keyboard.translator;

public interface TranslationListener {
	public void onResult(boolean success, String result) ;
}
