package at.talrerix.ts.views.widget.format;

/**
 * Each formatter keeps state from the last format call; isInputComplete and getRawText describe
 * that call.
 */
public interface TextFormatter {
	/**
	 * Gibt den übergebenen Code formatiert zurück und kapselt die Formatierung.
	 */
    public CharSequence format(CharSequence rawText);
    
    /**
     * @return {@code true} Wenn die Texteingabe akzeptable Grenzen erreicht hat
     */
    public boolean isInputComplete();
    
    /**
     * Solete ein bestimmter Text immer am Beginnen Stehen, so wird dieser verwendet 
     */
    public void setFixedPrefix(String prefix);
    
    /**
     * @return Der zu formatierene Text ohne Fortmatierung
     */
    public CharSequence getRawText();
    
}
