/*
 * Contract shared by the translation backends: set a listener, then start a translation whose
 * outcome arrives through that listener.
 */
package ir.allario.keyboard.translator;

public interface Translator {
	public void translate(long sourceLang, long targetLang, String text) ;
	public void setListener(TranslationListener listener);
}
