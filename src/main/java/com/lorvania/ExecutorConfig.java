/*
 * Grammar for the executor config: lines of the form KEY = VALUE, where MODE is the only legal
 * key, so a valid file holds exactly one distinct key, MODE.
 */
package com.lorvania;

import com.garvilix.IGrammar;

public class ExecutorConfig implements IGrammar
{
    /**
     * The spaces belong to the separator, so a line such as MODE=COMPRESSION splits into one token
     * and is rejected.
     */
    private static final String SEPARATOR = " = ";

    public enum Configuration {
        MODE("MODE");

        private final String conf;
        Configuration(String conf) {this.conf = conf;}
        public String getConfKey() {return conf;}
    }

    @Override
    public boolean isTrueGrammarKey(String key)
    {
        for (Configuration conf : Configuration.values())
        {
            if (conf.getConfKey().equals(key))
                return true;
        }

        return false;
    }

    @Override
    public String getSeparator()
    {
        return SEPARATOR;
    }

    @Override
    public int getNumKeys()
    {
        return Configuration.values().length;
    }
}
