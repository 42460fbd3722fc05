// Stand-in for the pipeline interface library, which no registry serves.
package com.java_polytech.pipeline_interfaces;

/**
 * Return code of a pipeline call: who answered, what kind of answer it is, and a message to print.
 */
public class RC
{
    public enum RCWho
    {
        UNKNOWN,
        EXECUTOR,
        WRITER
    }

    public enum RCType
    {
        CODE_SUCCESS,
        CODE_CONFIG_FILE_ERROR,
        CODE_CONFIG_GRAMMAR_ERROR,
        CODE_CONFIG_SEMANTIC_ERROR,
        CODE_FAILED_TO_WRITE,
        CODE_CUSTOM_ERROR
    }

    public static final RC RC_SUCCESS = new RC(RCWho.UNKNOWN, RCType.CODE_SUCCESS, "Success");

    public final RCWho who;
    public final RCType type;
    public final String info;

    public RC(RCWho who, RCType type, String info)
    {
        this.who = who;
        this.type = type;
        this.info = info;
    }

    public boolean isSuccess()
    {
        return type == RCType.CODE_SUCCESS;
    }
}
