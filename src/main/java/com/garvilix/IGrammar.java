/*
 * Describes a key-value config grammar: its legal keys, its separator and the required key count.
 */
package com.garvilix;

public interface IGrammar
{

    boolean isTrueGrammarKey(String key);
    String getSeparator();
    int getNumKeys();
}
