/*
 * Reads a config file line by line, splits each line on the grammar's separator into a key and a
 * value, and stores the pairs for lookup through getKeyValue, which only returns meaningful values
 * after run reports success. The grammar decides which keys are legal and how many distinct keys
 * must be present.
 */
package com.garvilix;

import com.java_polytech.pipeline_interfaces.RC;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Scanner;

public class SyntaxAnalyzer
{
    /**
     * A later duplicate key overwrites the earlier value, so the final size check counts distinct
     * keys.
     */
    private final HashMap<String, String> keyValue = new HashMap<>();

    public RC run(RC.RCWho who, IGrammar grammar, String configName)
    {
        Scanner scanner;
        File config = new File(configName);

        try
        {
            scanner = new Scanner(config);
        }
        catch (FileNotFoundException exception)
        {
            return new RC(who, RC.RCType.CODE_CONFIG_FILE_ERROR, "ERROR: Incorrectly entered config");
        }
        while (scanner.hasNextLine())
        {
            String str = scanner.nextLine();
            String[] tokens;

            // split takes a regular expression and drops trailing empty strings, so a blank line
            // or a line with an empty value gives one token and fails the check below.
            tokens = str.split(grammar.getSeparator());
            if (tokens.length != 2)
            {
                scanner.close();
                return new RC(who, RC.RCType.CODE_CONFIG_FILE_ERROR, "ERROR: Incorrectly entered config");
            }
            if(!grammar.isTrueGrammarKey(tokens[0]))
            {
                scanner.close();
                return new RC(who, RC.RCType.CODE_CONFIG_GRAMMAR_ERROR , "ERROR: In config file not correct key");
            }

            keyValue.put(tokens[0], tokens[1]);
        }
        scanner.close();
        if(keyValue.size() != grammar.getNumKeys())
            return new RC(who, RC.RCType.CODE_CONFIG_GRAMMAR_ERROR, "ERROR: Not enough keys in config file");

        return RC.RC_SUCCESS;
    }
    public String getKeyValue(String key)
    {
        return keyValue.get(key);
    }
}
