package ir.allario.keyboard.translator;

public interface Translator {
	public void translate(long lang, long l2, String text) ;
	public void setListener(TranslationListener listener);
}
